/*
 * Builds one home-page section per HomepageClassify, picking its icon and content container from
 * item.type. Types 1 to 7 hand item.detail to a nested adapter, and type 8 builds a game banner
 * from item.subdata. The "more" label leads to openActivity, which routes on the same type codes
 * as getView. Clicks start other activities through mContext, and the game banner also sends an
 * XMPP command. setListViewHeightBasedOnChildren sizes the horizontal list after its adapter is
 * set.
 */
package com.zallator.dianshi.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zallator.dianshi.MyApplication;
import com.zallator.dianshi.R;
import com.zallator.dianshi.activity.GameControlActivity;
import com.zallator.dianshi.activity.MainActivity;
import com.zallator.dianshi.activity.RechargeActivity;
import com.zallator.dianshi.activity.circle.CircleDetailActivity;
import com.zallator.dianshi.activity.circle.TieZiDetailActivity;
import com.zallator.dianshi.activity.dianbo.GroupDetailActivity;
import com.zallator.dianshi.base.MyBaseAdapter;
import com.zallator.dianshi.bean.HomepageBean;
import com.zallator.dianshi.manager.UrlManager;
import com.zallator.dianshi.utils.CommonUtil;
import com.zallator.dianshi.utils.SPUtils;
import com.zallator.dianshi.utils.ScreenUtil;
import com.zallator.dianshi.utils.XmppUtil;
import com.zallator.dianshi.view.CircleTransform;
import com.zallator.dianshi.view.HorizontalListView;
import com.zallator.dianshi.view.MyDialog;
import com.zallator.dianshi.view.MyGridView;
import com.zxing.CaptureActivity;

import java.util.List;

import org.jivesoftware.smack.XMPPException;

public class HomepageClassifyAdapter extends MyBaseAdapter<HomepageBean.HomepageClassify>  {

	public HomepageClassifyAdapter(Context context,List<HomepageBean.HomepageClassify> homepageClassifyList) {
		super(context, homepageClassifyList);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = View.inflate(mContext, R.layout.item_homepage_classify, null);
		TextView classifyName = (TextView) v.findViewById(R.id.homepage_classify_type_name);
		TextView more = (TextView) v.findViewById(R.id.homepage_classify_type_more);
		ImageView classifyIcon = (ImageView) v.findViewById(R.id.homepage_classify_type_icon);
		HorizontalListView classifyList = (HorizontalListView) v.findViewById(R.id.homepage_classify_type_list);
		LinearLayout classifyLinear = (LinearLayout) v.findViewById(R.id.homepage_classify_type_linear);
		MyGridView classifyGrid = (MyGridView) v.findViewById(R.id.homepage_classify_type_grid);
		
		// mDatas comes from MyBaseAdapter; position indexes it directly, so it must lie within the
		// list passed to the constructor.
		final HomepageBean.HomepageClassify item = mDatas.get(position);

		classifyName.setText(item.title);
		// Type 1 fills the horizontal list, types 2 to 7 fill the grid, and type 8 adds the game
		// banner to the linear container. Any other value sets no icon and shows no content beyond
		// the title and the "more" label.
		switch (item.type) {
		case 1:
			classifyIcon.setBackgroundResource(R.drawable.img_homepage_type_zhibo);
			// With a null or empty detail list the container keeps the visibility set in the
			// layout, and no adapter is attached.
			if(item.detail != null && item.detail.size() != 0){
				classifyList.setVisibility(View.VISIBLE);
				classifyList.setAdapter(new HomepageClassifyItemAdapter(mContext, item.detail,item.type));
				// This must come after setAdapter, because the height is measured from the
				// adapter's first row. The non-empty check above guarantees that row exists.
				setListViewHeightBasedOnChildren(classifyList);
			}
			break;
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
			classifyIcon.setBackgroundResource(R.drawable.img_homepage_type_dianbo);
			if(item.detail != null && item.detail.size() != 0){
				classifyGrid.setVisibility(View.VISIBLE);
				classifyGrid.setAdapter(new HomepageClassifyDemandItemAdapter(mContext, item.detail,item.type));
			}
			break;
		case 8:
			classifyIcon.setBackgroundResource(R.drawable.img_homepage_type_youxi);
			// The game section hides "more"; openActivity has no case for type 8 either.
			more.setVisibility(View.GONE);
			classifyLinear.setVisibility(View.VISIBLE);
			// The game banner reads subdata, not detail, so it is drawn even when detail is empty.
			fillGameData(item.subdata,classifyLinear);
			break;
		default:
			break;
		}
		
		// The listener is attached only when detail has items, which openActivity relies on when
		// it reads detail.get(0) for types 2 to 7.
		if(!(item.detail == null) && !(item.detail.size() == 0)){
			more.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					openActivity(item);
				}
			});
		}
		
		return v;
	}

	/**
	 * Routes a section's "more" click by type. Type 1 switches the main screen to its playing
	 * view, and types 2 to 7 open GroupDetailActivity for the category. Other types do nothing.
	 */
	protected void openActivity(HomepageBean.HomepageClassify item) {
		// The running MainActivity is looked up from the application and cast, and it is read
		// before the switch even for types that do not use it.
		MainActivity mainActivity = (MainActivity) MyApplication.getApplication()
				.getActivity(MainActivity.class);
		switch (item.type) {
		case 1:
			mainActivity.goPlaying();
			break;
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
			Intent intent = new Intent(mContext, GroupDetailActivity.class);
			intent.putExtra("classifyName", item.title);
			// Both classifyId and topCataId are taken from the first detail item's topCataId, so
			// the group screen gets the same value under both keys.
			intent.putExtra("classifyId", item.detail.get(0).topCataId);
			intent.putExtra("topCataId", item.detail.get(0).topCataId);
			intent.putExtra("openType",3);
			mContext.startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Adds one full-width, clickable banner image to the container. A click either prompts the
	 * user to bind a device or opens game control.
	 */
	private void fillGameData(HomepageBean.Subdata subdata,LinearLayout classifyLinear) {
		ImageView im = new ImageView(mContext);
		im.setClickable(true);
		
		im.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// An empty or missing stored "cardId" means no device is bound. A two-button
				// dialog is shown instead, and its confirm button opens the QR scanner activity.
				if (TextUtils.isEmpty(SPUtils.getString(mContext, "cardId"))) {
					final MyDialog myDialog = new MyDialog(mContext);
					myDialog.show();
					myDialog.setMessage("您还没有绑定机顶盒！");
					myDialog.showTwoBtn();
					myDialog.setButtonName("取消", "去绑定");
					myDialog.OnSure(new MyDialog.DialogSureListener() {

						@Override
						public void OnSureClick(View v) {
							mContext.startActivity(new Intent(
									mContext,
									CaptureActivity.class));

						}
					});
				} else {
					mContext.startActivity(new Intent(
							mContext,
							GameControlActivity.class));
					// GameControlActivity is already started before the GAME command is sent to
					// MyApplication.toUser. An XMPPException is only printed, so the screen opens
					// even when sending fails.
					try {
						XmppUtil.sendMessageQuietly(mContext,
								MyApplication.xmppConnection,
							UrlManager.GAME, MyApplication.toUser);
					} catch (XMPPException e) {
						e.printStackTrace();
					}
				}	
			}
		});
		
		im.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// The height is the screen width divided by 1.6, cast to int. For example, a 1080 px wide
		// screen gives a 1080 x 675 banner.
		im.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtil.getScreenWidth(mContext),(int)(ScreenUtil.getScreenWidth(mContext)/1.6)));
		// subdata.icon is appended as a relative path to the media server prefix.
		Glide.with(mContext).load("http://media.example:3001/"+subdata.icon).into(im);

		classifyLinear.addView(im);
	}

	/**
	 * Adds a recharge image and a points image side by side. Only the recharge image has a click
	 * action, which opens RechargeActivity.
	 */
	private void fillPaymentData(LinearLayout classifyLinear) {
		// One LayoutParams object, with 10 dp left/right and 5 dp top/bottom margins, is set on
		// both images, so changing it changes both.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.leftMargin = CommonUtil.dip2px(mContext, 10);
		layoutParams.rightMargin = CommonUtil.dip2px(mContext, 10);
		layoutParams.topMargin = CommonUtil.dip2px(mContext, 5);
		layoutParams.bottomMargin = CommonUtil.dip2px(mContext, 5);
		
		ImageView paymentImg = new ImageView(mContext);
		paymentImg.setBackgroundResource(R.drawable.img_homepage_payment);
		paymentImg.setClickable(true);
		ImageView jifenImg = new ImageView(mContext);
		jifenImg.setBackgroundResource(R.drawable.img_homepage_jifen);
		jifenImg.setClickable(true);
		
		paymentImg.setLayoutParams(layoutParams);
		jifenImg.setLayoutParams(layoutParams);
		classifyLinear.addView(paymentImg);
		classifyLinear.addView(jifenImg);
		
		paymentImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mContext.startActivity(new Intent(mContext,RechargeActivity.class));
			}
		});
		jifenImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
	}

	/**
	 * Inflates a circle card with the topic image and three post rows. A null subdata adds
	 * nothing. Otherwise subdata.topic must be non-null and subdata.post must hold at least three
	 * entries, or the get calls throw.
	 */
	private void fillCircleData(final HomepageBean.Subdata subdata,LinearLayout classifyLinear) {
		if (subdata != null) {
			View v = View.inflate(mContext, R.layout.item_homepage_classify_quanzi, null);
			ImageView circleImg = (ImageView) v.findViewById(R.id.item_homepage_classify_quanzi_img);
			TextView circleTitle = (TextView) v.findViewById(R.id.item_homepage_classify_quanzi_title);
			Glide.with(mContext).load("http://media.example:3001/"+subdata.topic.icon).into(circleImg);
			circleTitle.setText(subdata.topic.title);
			// A topic click opens CircleDetailActivity with the topic id as "themeId" and its
			// title.
			circleImg.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,CircleDetailActivity.class);
					intent.putExtra("themeId", subdata.topic.id);
					intent.putExtra("title", subdata.topic.title);
					mContext.startActivity(intent);
				}
			});
			
			RelativeLayout tieziA = (RelativeLayout) v.findViewById(R.id.item_homepage_classify_quanzi_tiezi_a);
			ImageView tieziA_img = (ImageView) v.findViewById(R.id.item_homepage_classify_quanzi_tiezi_a_img);
			TextView tieziA_text = (TextView) v.findViewById(R.id.item_homepage_classify_quanzi_tiezi_a_text);
			// Rows a, b and c map to post indexes 0, 1 and 2. Each loads the author portrait
			// cropped to a circle, with the default avatar as placeholder and on error, and opens
			// TieZiDetailActivity with that post's id.
			Glide.with(mContext).load("http://media.example:3001/"+subdata.post.get(0).portraitUrl).placeholder(R.drawable.img_personal_defult)
	    		.error(R.drawable.img_personal_defult).transform(new CircleTransform(mContext)).into(tieziA_img);
			tieziA_text.setText(subdata.post.get(0).title);
			tieziA.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, TieZiDetailActivity.class);
					intent.putExtra("tieziId", subdata.post.get(0).id);
					mContext.startActivity(intent);
				}
			});
			
			RelativeLayout tieziB = (RelativeLayout) v.findViewById(R.id.item_homepage_classify_quanzi_tiezi_b);
			ImageView tieziB_img = (ImageView) v.findViewById(R.id.item_homepage_classify_quanzi_tiezi_b_img);
			TextView tieziB_text = (TextView) v.findViewById(R.id.item_homepage_classify_quanzi_tiezi_b_text);
			Glide.with(mContext).load("http://media.example:3001/"+subdata.post.get(1).portraitUrl).placeholder(R.drawable.img_personal_defult)
				.error(R.drawable.img_personal_defult).transform(new CircleTransform(mContext)).into(tieziB_img);
			tieziB_text.setText(subdata.post.get(1).title);
			tieziB.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, TieZiDetailActivity.class);
					intent.putExtra("tieziId", subdata.post.get(1).id);
					mContext.startActivity(intent);
				}
			});
			
			RelativeLayout tieziC = (RelativeLayout) v.findViewById(R.id.item_homepage_classify_quanzi_tiezi_c);
			ImageView tieziC_img = (ImageView) v.findViewById(R.id.item_homepage_classify_quanzi_tiezi_c_img);
			TextView tieziC_text = (TextView) v.findViewById(R.id.item_homepage_classify_quanzi_tiezi_c_text);
			Glide.with(mContext).load("http://media.example:3001/"+subdata.post.get(2).portraitUrl).placeholder(R.drawable.img_personal_defult)
				.error(R.drawable.img_personal_defult).transform(new CircleTransform(mContext)).into(tieziC_img);
			tieziC_text.setText(subdata.post.get(2).title);
			tieziC.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, TieZiDetailActivity.class);
					intent.putExtra("tieziId", subdata.post.get(2).id);
					mContext.startActivity(intent);
				}
			});
			
			classifyLinear.addView(v);
		}
	}

	/**
	 * Sets the horizontal list's height to the measured height of its first row. This assumes all
	 * rows share that height, and a null adapter leaves the list untouched.
	 */
	public void setListViewHeightBasedOnChildren(HorizontalListView classifyList) {
		ListAdapter listAdapter = classifyList.getAdapter();
		if (listAdapter == null) {
			return;
		}
		// 计算子项View 的宽高

		View listItem = listAdapter.getView(0, null, classifyList);

		// Passing 0 for both specs means UNSPECIFIED with size 0, so the row reports its natural
		// size.
		listItem.measure(0, 0);
		
		ViewGroup.LayoutParams params = classifyList.getLayoutParams();
		 
		// The layout params must already exist, which holds once the list has been inflated into a
		// parent layout.
		params.height = listItem.getMeasuredHeight();

		classifyList.setLayoutParams(params);
	}

}
