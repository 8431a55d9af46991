/*
 * Shows one theme's posts in a pull-to-refresh list whose header holds the theme image, a column
 * of small pinned-post rows and a favorite toggle with its count. initRootView builds the header,
 * installs the refresh listener and fires the head request and the page-0 post request. Pull-down
 * resets paging, empties the header rows and refetches both; pull-up asks for the next page and
 * appends it to mData. The flags isRefresh, isLoadMore and onlySetCollect are set by the listeners
 * and read by the network callbacks to choose between replacing and appending, and between a full
 * and a partial header redraw. A favorite tap posts to an add or remove endpoint, then refetches
 * the head so that only the count and icon are redrawn.
 */
package com.zallator.dianshi.fragments.circle;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zallator.dianshi.R;
import com.zallator.dianshi.activity.circle.TieZiDetailActivity;
import com.zallator.dianshi.adapter.circle.ThemesListAdapter;
import com.zallator.dianshi.base.BaseFragment;
import com.zallator.dianshi.bean.circle.ThemesDetailBodyBean;
import com.zallator.dianshi.bean.circle.ThemesDetailHeadBean;
import com.zallator.dianshi.pulltorefresh.PullToRefreshBase;
import com.zallator.dianshi.pulltorefresh.PullToRefreshListView;
import com.zallator.dianshi.utils.CommonUtil;
import com.zallator.dianshi.utils.ResultUtil;
import com.zallator.dianshi.utils.ToastUtil;
import com.zallator.dianshi.view.RatioImageView;
import com.zallator.dianshi.volley.HttpCallBack;
import com.zallator.dianshi.volley.VolleyUtils;

import java.util.ArrayList;
import java.util.HashMap;

/** 全部帖子 */
public class CircleDetailAllFrag extends BaseFragment implements AdapterView.OnItemClickListener{

	/**
	 * Last successful head response; null until the first one arrives, and read by getHeadImgUrl,
	 * setHeadData and the favorite handling.
	 */
	private ThemesDetailHeadBean.HeadInfo mHeadData;
	/**
	 * Posts gathered across pages: refilled on refresh, extended on load-more.
	 */
	private ArrayList<ThemesDetailBodyBean.ThemesDetailBody> mData;
/**头部*/
	private View mHeadVeiw;
	private RatioImageView mHeadImg;
	private ImageView collect;
	private TextView collectNum;
	/**
	 * Container for the pinned-post rows; it is emptied only on pull-down, just before the header
	 * is fetched again.
	 */
	private LinearLayout mHeadContent;
	private ThemesListAdapter mAdapter;
	private PullToRefreshListView mContent;
	private String mThemeId;
	/**
	 * Zero-based page number put in the post URL; pull-down and refresh() reset it to 0 and
	 * pull-up adds 1.
	 */
	private int index = 0;
	private View mRootView;
	private LinearLayout.LayoutParams layoutParams;
	/**刷新*/
	private boolean isRefresh;
	/**加载更多*/
	private boolean isLoadMore;
	/**
	 * When true, setHeadData redraws only the favorite count and icon, so a favorite toggle does
	 * not append a second copy of the pinned rows.
	 */
	private boolean onlySetCollect;
	
	/**
	 * Android re-creates fragments through this constructor; mThemeId then comes from the arguments.
	 */
	public CircleDetailAllFrag(){
		
	}
	
	/**
	 * The theme id also goes into the arguments, so an instance rebuilt through the no-arg
	 * constructor can still read it in initRootView.
	 */
	public CircleDetailAllFrag(String themeId){
		mThemeId = themeId;
		Bundle args = new Bundle();
		args.putString("themeId", themeId);
		setArguments(args);
	}
	
	@Override
	public View initRootView(LayoutInflater inflater) {
		// Read from the arguments rather than the field, because a re-created fragment gets only
		// its arguments back.
		mThemeId = getArguments().getString("themeId");
		// Built once: full width and 44 dp converted to pixels, then shared by every pinned-post
		// row.
		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonUtil.dip2px(getActivity(), 44));
		initHeadView(inflater);
		mRootView = inflater.inflate(R.layout.fragment_circle_detail, null);
		mContent = (PullToRefreshListView) mRootView.findViewById(R.id.frag_circle_detail_list);
		mContent.setOnItemClickListener(this);
		mContent.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				isRefresh = true;
				isLoadMore = false;
				// Clearing the flag and the old rows makes the coming head response rebuild the
				// header instead of adding to it.
				onlySetCollect = false;
				index = 0;
				mHeadContent.removeAllViews();
				getHeadData();
				getTeiziData(index);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// isRefresh false makes the success callback append the page, and isLoadMore keeps
				// the progress dialog hidden.
				isRefresh = false;
				isLoadMore = true;
				index ++;
				getTeiziData(index);
			}
		});
		getHeadData();
		getTeiziData(index);
		// The header is added as non-selectable, so taps on it never reach onItemClick.
		mContent.getRefreshableView().addHeaderView(mHeadVeiw,null,false);
		return mRootView;
	}
	

	private void initHeadView(LayoutInflater inflater) {
		mHeadVeiw = inflater.inflate(R.layout.item_circle_detail_heard, null);
		mHeadImg = (RatioImageView) mHeadVeiw.findViewById(R.id.item_detail_head_img);
		collect = (ImageView) mHeadVeiw.findViewById(R.id.item_detail_head_collect);
		collectNum = (TextView) mHeadVeiw.findViewById(R.id.item_detail_head_collectnum);
		mHeadContent = (LinearLayout) mHeadVeiw.findViewById(R.id.item_detail_head_smalltiezi);
		collect.setOnClickListener(this);
	}


	private void getHeadData() {
		VolleyUtils.sendGetRequest(getActivity(), ThemesDetailHeadBean.class, "http://api.example:3001/v1/post/getHead/"+mThemeId+"/"+mBaseUserId, 
				new HttpCallBack<ThemesDetailHeadBean>() {

					@Override
					public void onSuccess(ThemesDetailHeadBean response) {
						// Only status 0 is applied; any other status or a failure leaves the
						// header as it was, which after a pull-down means no pinned rows.
						if(response.statusCode == 0){
							mHeadData = response.data;
							setHeadData();
						}
					}

					@Override
					public void onFail(String error) {
					}
				});
	}

	public String getHeadImgUrl(){
		// Null until head data has loaded.
		if (mHeadData == null) {
			return null;
		}
		return "http://api.example:3001/"+mHeadData.topic.imgUrl;
	}

	private void getTeiziData(int index) {
		// The dialog appears for the first load and for refreshes, but not for pull-up loads.
		if(!isLoadMore){
			showProgressDialog();
		}
		VolleyUtils.sendGetRequest(getActivity(), ThemesDetailBodyBean.class, "http://api.example:3001/v1/post/get/"+mThemeId+"/"+index+"/1",
				new HttpCallBack<ThemesDetailBodyBean>() {
					@Override
					public void onSuccess(ThemesDetailBodyBean response) {
						// Status 3 during a load-more shows a short toast and leaves the list
						// unchanged.
						if(response.statusCode == 3 && isLoadMore){
							ToastUtil.showShortToast(getActivity(), "最后一页了");
						}
						if(response.statusCode == 0){
							// The first refresh adopts the response list; later ones clear and
							// refill that same list, so the adapter keeps the object it was given.
							// For example, 10 shown items followed by an 8-item refresh leave 8.
							if(isRefresh){
								if(mData == null){
									mData = response.data;
								}else{
									mData.clear();
									mData.addAll(response.data);
								}
							}else{
								if(mData==null){
									mData = response.data;
								}else{
									// Appends at the end: 10 items plus a page of 10 gives 20.
									mData.addAll(mData.size(), response.data);
								}
							}
						}
						// Runs for every success status, so the dialog and the pull indicator are
						// ended even when mData did not change.
						setAdapter();
						hideProgressDialog();
						mContent.onRefreshComplete();
					}

					@Override
					public void onFail(String error) {
						hideProgressDialog();
						mContent.onRefreshComplete();
					}
				});
	}

	@Override
	public void getData() {
		
	}
	
	private RelativeLayout createSmallTiezi(final ThemesDetailHeadBean.HeadData data){
		RelativeLayout rootView = (RelativeLayout) View.inflate(getActivity(), R.layout.item_circle_detail_title_tiezi, null);
		ImageView img = (ImageView) rootView.findViewById(R.id.small_tiezi_img);
		TextView title = (TextView) rootView.findViewById(R.id.small_tiezi_title);
		title.setText(data.title);
		// isRec is checked first, so a post with both flags gets the isRec badge; a post with
		// neither gets no badge.
		if(data.isRec == 1){
			img.setBackgroundResource(R.drawable.img_circle_huodong);
		}else if(data.isTop == 1){
			img.setBackgroundResource(R.drawable.img_circle_top);
		}
		rootView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),TieZiDetailActivity.class);
				intent.putExtra("tieziId", data.id);
				startActivity(intent);
			}
		});
		rootView.setLayoutParams(layoutParams);
		return rootView;
	}
	
	public void setHeadData(){
		// Full build (image, pinned rows, count, icon) normally; after a favorite toggle, only the
		// count and icon.
		if(!onlySetCollect){
			Glide.with(mContext).load("http://api.example:3001/"+mHeadData.topic.imgUrl).into(mHeadImg);
			ArrayList<ThemesDetailHeadBean.HeadData> litTitleTiezi = mHeadData.post;
			for(ThemesDetailHeadBean.HeadData data : litTitleTiezi){
				mHeadContent.addView(createSmallTiezi(data));
			}
			collectNum.setText(mHeadData.topic.favCount+"");
			// favStatus "0" shows the uncollected icon; any other value, null included, shows the
			// collected one.
			collect.setBackgroundResource("0".equals(mHeadData.topic.favStatus)?R.drawable.img_circle_uncollect:R.drawable.img_circle_collect);
		}else{
			collectNum.setText(mHeadData.topic.favCount+"");
			collect.setBackgroundResource("0".equals(mHeadData.topic.favStatus)?R.drawable.img_circle_uncollect:R.drawable.img_circle_collect);
		}
	}
	
	private void setAdapter() {
		// Until a page has loaded, a new adapter over null is installed each time and mAdapter
		// stays null, so the first non-null mData creates the adapter that is kept.
		if(mData == null){
			mContent.setAdapter(new ThemesListAdapter(getActivity(), mData, R.layout.item_circle_detail));
		}else if(mAdapter == null){
			mAdapter = new ThemesListAdapter(getActivity(), mData, R.layout.item_circle_detail);
			mContent.setAdapter(mAdapter);
		}else{
			mAdapter.notifyDataSetChanged();
		}
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.item_detail_head_collect:
			// Rapid repeat taps and taps before the head has loaded are ignored; favStatus chooses
			// between the add and the remove endpoint.
			if(!CommonUtil.isFastDoubleClick() && mHeadData != null){
				if("0".equals(mHeadData.topic.favStatus)){
					addCollect("http://api.example:3001/v1/topic/favorites");
				}else{
					addCollect("http://api.example:3001/v1/topic/delFavo");
				}
			}
			break;

		default:
			break;
		}
	}
	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The item is looked up through the parent's adapter because list positions count the
		// header view, so indexing mData directly would be off by one.
		ThemesDetailBodyBean.ThemesDetailBody data = (ThemesDetailBodyBean.ThemesDetailBody) parent.getAdapter().getItem(position);
		Intent intent = new Intent(getActivity(),TieZiDetailActivity.class);
		intent.putExtra("tieziId", data.id);
		startActivity(intent);
	}
	
	/**
	 * Reloads page 0 of posts only; the header is not refetched, and isLoadMore keeps its value,
	 * so the dialog shows only if the last action was not a pull-up.
	 */
	public void refresh(){
		isRefresh = true;
		index = 0;
		getTeiziData(index);
	}
	
	/**
	 * 添加或取消收藏
	 * @param url 请求地址
	 */
	private void addCollect(String url) {
		// Needs mHeadData to be non-null, which the tap handler checks before calling this.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uId", mBaseUserId);
		params.put("parentId", mHeadData.topic.id);
		VolleyUtils.sendPostRequest(getActivity(), url, params, new HttpCallBack<String>() {

			@Override
			public void onSuccess(String response) {
				if(ResultUtil.isSuccess(response)){
					// On success the head is refetched so the count and state come from the
					// server, and onlySetCollect stops the pinned rows from being added again.
					onlySetCollect = true;
					getHeadData();
				}
			}

			@Override
			public void onFail(String error) {
				
			}
		});
	}
	
	
	
}
