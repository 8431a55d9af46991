/*
 * Shows one circle post: a header with the original post (author, title, body, images, praise
 * line) above a paged list of reply floors, both fetched by the post id from the starting Intent.
 * onCreate builds the header views, requests header data, wires the list and asks for the first
 * reply page. Pulling down reloads both; pulling up fetches the next page. The fields index,
 * filter, isRefresh and isLoadMore are shared state that each reload path sets before calling
 * getFloorData, whose response is merged into mFloorData, the list the adapter wraps. An options
 * popup reverses the order, reports, shares or favorites the post, and the reply box posts a
 * comment and then reloads the first page.
 */
package com.zallator.dianshi.activity.circle;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zallator.dianshi.R;
import com.zallator.dianshi.adapter.circle.TieZiFloorAdapter;
import com.zallator.dianshi.base.BaseActivity;
import com.zallator.dianshi.bean.ResultBean;
import com.zallator.dianshi.bean.circle.JvBaoHelper;
import com.zallator.dianshi.bean.circle.ThemesDetailBodyBean;
import com.zallator.dianshi.bean.circle.TieziDetailHeadBean;
import com.zallator.dianshi.bean.circle.TieziReplyBean;
import com.zallator.dianshi.pulltorefresh.PullToRefreshBase;
import com.zallator.dianshi.pulltorefresh.PullToRefreshListView;
import com.zallator.dianshi.utils.CheckSensitiveWord;
import com.zallator.dianshi.utils.CircleDateFormat;
import com.zallator.dianshi.utils.CommonUtil;
import com.zallator.dianshi.utils.PopUtils;
import com.zallator.dianshi.utils.ToastUtil;
import com.zallator.dianshi.utils.UmengShareUtils;
import com.zallator.dianshi.view.CircleTransform;
import com.zallator.dianshi.view.RatioImageView;
import com.zallator.dianshi.volley.HttpCallBack;
import com.zallator.dianshi.volley.VolleyUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 帖子详情的Activity
 */
public class TieZiDetailActivity extends BaseActivity {

	private PullToRefreshListView mListView;
	private BaseAdapter mAdapter;
	private ImageButton mClose;
	private TextView mOnlyShowMain;
	private ImageButton mOptions;
	private PopupWindow mPopupWindow;
	private TextView mDaoxu;
	private TextView mJvbao;
	private TextView mShare;
	private TextView mCollect;
	private ImageView mReplyBtn;
	private EditText mReplyContent;
	/**
	 * True only while the reply box holds text. The TextWatcher keeps it in step, and
	 * replyLandlord checks it before sending.
	 */
	private boolean canSendMessage = false;
	/**
	 * Whether only the original poster's floors are shown. The tiezi_detail_only click toggles it
	 * together with filter "1" or "0".
	 */
	private boolean isShowMainData;
	private RelativeLayout mHeadView; // 当前Listview的HeadView
	private LinearLayout mHeadImgsView;
	private ImageView mPortrait;
	private ImageButton mDianzan; // 点赞
	private TextView mUserName;
	private TextView mUserLevel;
	private TextView mLouzhuTag; // 楼主标签
	private TextView mTime;
	private TextView mTitle;
	private TextView mContent;
	private TextView mZanInfo; // 点赞信息
	private String mTieziId;
	private boolean isRefresh;
	private boolean isLoadMore;
	private boolean isPositive = true; // 正序|还是 倒序 ,默认为正序,对应的filter是0 ,那么倒序就是2
	/**
	 * Zero-based page number sent in the floor request path. Pull-up adds one; every reload path
	 * resets it to 0.
	 */
	private int index = 0;
	/**
	 * Floor query mode sent with each page request: "0" means all floors in normal order, "1"
	 * means only the original poster, and "2" means reverse order.
	 */
	private String filter = "0";
	/**
	 * Once an adapter wraps this list, it is only cleared and refilled in place, never reassigned,
	 * so notifyDataSetChanged still sees the same object.
	 */
	private ArrayList<TieziReplyBean.FloorInfo> mFloorData;
	private TieziDetailHeadBean.TieziHeadInfo mHeadData;
	private boolean refreshPraiseData; // 是否刷新点赞数据
	private TextView orderName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.activity_circle_tiezi_detail);

		// The post id used in every request path and request body below.
		mTieziId = getIntent().getStringExtra("tieziId");

		// The header views must exist before getHeadData, because its response writes straight
		// into them.
		initHeadView();
		getHeadData();

		// initView must run first, since it assigns mListView. The header is added as not
		// selectable, so tapping it fires no floor click.
		initView();
		getFloorData(index, filter);
		mListView.getRefreshableView().addHeaderView(mHeadView, null, false);
	}

	private void getFloorData(int index, String filter) {
		// Pull-up loading shows only the list's own footer indicator. Every other reload path
		// shows the blocking progress dialog.
		if (!isLoadMore) {
			showProgressDialog();
		}
		VolleyUtils.sendGetRequest(TieZiDetailActivity.this, TieziReplyBean.class,
				"http://api.circle.example:3001/v1/post/getMsgByPost/" + mTieziId + "/" + index + "/" + baseUserId + "/" + filter,
				new HttpCallBack<TieziReplyBean>() {

					@Override
					public void onSuccess(TieziReplyBean response) {
						// Status 3 during a load-more is taken as "no more pages" and only shows a
						// toast. Any other non-zero status leaves the data untouched, and the
						// adapter and spinners are still reset below.
						if (!(response.statusCode == 3 && isLoadMore == true))
						{
							if (response.statusCode == 0)
							{
								// A refresh replaces the rows. For example, after a reply, page 0
								// overwrites whatever pages were loaded before. Otherwise the new
								// page is appended.
								if (isRefresh)
								{
									if (mFloorData == null) 
									{
										mFloorData = response.data;
									} else 
									{
										mFloorData.clear();
										mFloorData.addAll(response.data);
									}
								}
								else
								{
									if(mFloorData==null)
									{
										mFloorData = response.data;
									}
									else
									{
										mFloorData.addAll(response.data);
									}
								}
							}
						}
						else
						{
							ToastUtil.showShortToast(TieZiDetailActivity.this, "最后一页了");
						}
						setAdapter();
						mListView.onRefreshComplete();
						hideProgressDialog();
					}

					@Override
					public void onFail(String error) {
						mListView.onRefreshComplete();
						hideProgressDialog();
					}
				});
	}

	/**
	 * Until data arrives, an empty throwaway adapter is set and mAdapter stays null. The first
	 * real data creates mAdapter over mFloorData, and later calls only notify it.
	 */
	protected void setAdapter() {
		if(mFloorData == null){
			mListView.setAdapter(new TieZiFloorAdapter(this,new ArrayList<TieziReplyBean.FloorInfo>(),R.layout.item_tiezi_detail_huifu));
		} else {
			if(mAdapter == null){
				mAdapter = new TieZiFloorAdapter(this, mFloorData, R.layout.item_tiezi_detail_huifu);
				mListView.setAdapter(mAdapter);
			} else {
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	private void getHeadData() {
		VolleyUtils.sendGetRequest(this, TieziDetailHeadBean.class, "http://api.circle.example:3001/v1/post/find/" + mTieziId + "/" + baseUserId,
				new HttpCallBack<TieziDetailHeadBean>() {

					@Override
					public void onSuccess(TieziDetailHeadBean response) {
						if (response.statusCode == 0) {
							// 只刷新点赞信息时不重建图片,否则图片会丢失
							if (isRefresh && !refreshPraiseData) {
								mHeadData = null;// 释放资源
								mHeadImgsView.removeAllViews();
							}
							mHeadData = response.data;
							setHeadData();
						}
					}

					@Override
					public void onFail(String error) {
					}
				});
	}

	private void setHeadData() {
		// A full render fills every header field. With refreshPraiseData set, only the praise
		// button and the praise line are redrawn, and the flag is then cleared.
		if (!refreshPraiseData) {
			Glide.with(mContext).load("http://api.circle.example:3001/" + mHeadData.post.portraitUrl).placeholder(R.drawable.img_personal_defult)
								.error(R.drawable.img_personal_defult).transform(new CircleTransform(mContext)).into(mPortrait);
			mUserName.setText(mHeadData.post.nickName);
			mUserLevel.setText("LV." + mHeadData.post.level);
			mTime.setText(CircleDateFormat.format(mHeadData.post.createdTime));
			mTitle.setText(mHeadData.post.title);
			mContent.setText(mHeadData.post.content);// 帖子的主楼内容
			mDianzan.setBackgroundResource(mHeadData.post.isPraise == 1 ? R.drawable.img_tiezi_detail_canel : R.drawable.img_tiezi_detail_zan);
			// From three praises upward the text reads as names plus a total. For example, with
			// names "A,B" and praiseNum 5 it shows "A,B等5人觉得赞！". For 1 or 2 it shows the names
			// alone, and for 0 a prompt to praise.
			if (mHeadData.praise.praiseNum >= 3) {
				mZanInfo.setText(mHeadData.praise.names + "等" + mHeadData.praise.praiseNum + "人觉得赞！");
			} else {
				mZanInfo.setText(mHeadData.praise.praiseNum == 0 ? "觉得好?赞一个吧！" : mHeadData.praise.names + "觉得赞！");
			}

			// 设置帖子图片的相关信息
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
			// One params object is shared by every image: full width, wrapped height, weight 1 and
			// a 30-pixel top gap.
			params.topMargin = 30;
			ArrayList<RatioImageView> images = new ArrayList<RatioImageView>();
			for (int i = 0; i < mHeadData.post.imgs.size(); i++) {
				RatioImageView view = (RatioImageView) View.inflate(mContext, R.layout.tiezi_img, null);
				view.setLayoutParams(params);
				Glide.with(this).load("http://api.circle.example:3001/" + mHeadData.post.imgs.get(i).url).into(view);
				images.add(view);
			}

			for (ImageView image : images) {
				mHeadImgsView.addView(image);
			}

			// 每次进来的时候是否已经收藏
			mCollect.setText(mHeadData.post.isFav == 0 ? "收藏" : "已收藏");
		} else {
			mDianzan.setBackgroundResource(mHeadData.post.isPraise == 1 ? R.drawable.img_tiezi_detail_canel : R.drawable.img_tiezi_detail_zan);
			if (mHeadData.praise.praiseNum >= 3) {
				mZanInfo.setText(mHeadData.praise.names + "等" + mHeadData.praise.praiseNum + "人觉得赞！");
			} else {
				mZanInfo.setText(mHeadData.praise.praiseNum == 0 ? "觉得好?赞一个吧！" : mHeadData.praise.names + "觉得赞！");
			}
			refreshPraiseData = false;
		}

	}

	// 初始化帖子详情的头部
	private void initHeadView() {
		mHeadView = (RelativeLayout) View.inflate(TieZiDetailActivity.this, R.layout.item_tiezi_detail_louzhu, null);
		mHeadImgsView = (LinearLayout) mHeadView.findViewById(R.id.tiezi_detail_images);
		mPortrait = (ImageView) mHeadView.findViewById(R.id.tiezi_detail_touxiang);
		mDianzan = (ImageButton) mHeadView.findViewById(R.id.tiezi_detail_dianzan);
		mUserName = (TextView) mHeadView.findViewById(R.id.tiezi_detail_name);
		mUserLevel = (TextView) mHeadView.findViewById(R.id.tiezi_detail_level);
		mLouzhuTag = (TextView) mHeadView.findViewById(R.id.tiezi_detail_landlord);
		mTime = (TextView) mHeadView.findViewById(R.id.tiezi_detail_time);
		mTitle = (TextView) mHeadView.findViewById(R.id.tiezi_detail_biaoti);
		mContent = (TextView) mHeadView.findViewById(R.id.tiezi_detail_content);
		mZanInfo = (TextView) mHeadView.findViewById(R.id.tiezi_detail_zans);
		mDianzan.setOnClickListener(this);
		mUserName.setOnClickListener(this);
		mPortrait.setOnClickListener(this);
	}

	@Override
	protected void getData() {
	}

	@Override
	protected void initView() {
		mClose = (ImageButton) findViewById(R.id.tiezi_detail_goback);
		mOnlyShowMain = (TextView) findViewById(R.id.tiezi_detail_only);
		mOptions = (ImageButton) findViewById(R.id.tiezi_detail_option);
		mReplyBtn = (ImageView) findViewById(R.id.tiezi_detail_send);
		mReplyContent = (EditText) findViewById(R.id.tiezi_detail_edit);

		initPopupWindow();
		mOnlyShowMain.setOnClickListener(this);
		mOptions.setOnClickListener(this);
		mClose.setOnClickListener(this);
		mReplyBtn.setOnClickListener(this);

		mListView = (PullToRefreshListView) findViewById(R.id.tiezi_detail_list);
		// Both handlers set isRefresh and isLoadMore before requesting, because getFloorData's
		// callback uses them to decide between replacing rows, appending rows and the last-page
		// toast.
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				isRefresh = true;
				isLoadMore = false;
				// Pull-down always restarts at page 0, and it also reloads the header so that
				// praise and favorite state are refreshed.
				index = 0;
				getHeadData();
				getFloorData(index, filter);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				isRefresh = false;
				isLoadMore = true;
				index = index + 1;
				getFloorData(index, filter);
			}

		});

		/*
		 * 对回复的EditText进行监听,根据输入的内容改变发送图片的状态
		 */
		mReplyContent.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The send icon and canSendMessage follow whether the box is empty. Clearing the
				// text after a successful reply therefore disables sending again.
				if (!TextUtils.isEmpty(mReplyContent.getText().toString())) {
					canSendMessage = true;
					mReplyBtn.setBackgroundResource(R.drawable.img_tiezi_detail_send_ok);
				} else {
					canSendMessage = false;
					mReplyBtn.setBackgroundResource(R.drawable.img_tiezi_detail_send);
				}
			}
		});
		
		/*
		 * 跳转到帖子详情的楼层
		 */
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list's own adapter counts the header rows, so position is passed to it
				// unchanged to get the tapped floor.
				TieziReplyBean.FloorInfo info = (TieziReplyBean.FloorInfo) parent.getAdapter().getItem(position);
				Intent intent = new Intent(mContext,FloorDetailActivity.class);
				intent.putExtra("parentId", info.parentId);
				intent.putExtra("id", info.id);
				// flag "0" is the same value replyLandlord sends to mark a post-level reply.
				intent.putExtra("flag", "0");
				intent.putExtra("floorNum", info.f);
				mContext.startActivity(intent);
			}
		});
	}

	private void initPopupWindow() {
		View view = View.inflate(mContext, R.layout.pop_circle_tiezi_option, null);
		mPopupWindow = PopUtils.create(view);
		mDaoxu = (TextView) view.findViewById(R.id.pop_circle_tiezi_daoxu);
		mJvbao = (TextView) view.findViewById(R.id.pop_circle_tiezi_jvbao);
		mShare = (TextView) view.findViewById(R.id.pop_circle_tiezi_share);
		mCollect = (TextView) view.findViewById(R.id.pop_circle_tiezi_collect);
		mDaoxu.setOnClickListener(this);
		mJvbao.setOnClickListener(this);
		mShare.setOnClickListener(this);
		mCollect.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// super.onClick runs first, then this switch handles the ids registered in initHeadView,
		// initView and initPopupWindow.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tiezi_detail_goback:// 退出
			finish();
			break;
		case R.id.tiezi_detail_option:// 点击详情
			showPopupWindow();
			break;
		case R.id.tiezi_detail_only:
			// Toggling between all floors and only the poster restarts at page 0 and empties the
			// rows in place, so the next response fills a blank list.
			if (!isShowMainData) {
				mOnlyShowMain.setText("查看全部");
				isShowMainData = true;
				filter = "1";
			} else {
				mOnlyShowMain.setText("只看楼主");
				isShowMainData = false;
				filter = "0";
			}
			index = 0;
			if (mFloorData != null) {
				mFloorData.clear();
			}
			getFloorData(index, filter);
			break;
		case R.id.tiezi_detail_send:// 发送消息到楼主帖子
			replyLandlord();
			break;
		case R.id.tiezi_detail_touxiang: // 点击头像进入主页
		case R.id.tiezi_detail_name: // 点击用户名进入主页
			// Header-dependent actions are ignored until the header response has arrived.
			if (mHeadData == null) {
				break;
			}
			Intent intent = new Intent(mContext, OtherHomePageActivity.class);
			intent.putExtra("tagetId", mHeadData.post.uId);
			mContext.startActivity(intent);
			break;
		case R.id.tiezi_detail_dianzan: // 点赞或则取消点赞
			// isFastDoubleClick filters rapid repeat taps, so one praise request is sent per
			// burst.
			if(!CommonUtil.isFastDoubleClick()){
				addOrDelZan();
			}
			break;

		case R.id.pop_circle_tiezi_daoxu: // 得到相反的顺序,filter = 1表示只看楼主 ,0表示获取整个帖子信息
			// Each popup item first calls showPopupWindow, which dismisses the popup because it is
			// showing.
			showPopupWindow();
			index = 0;
			// Reversing sets filter "2", and restoring sets "0". Either choice replaces an active
			// "1" filter, while mOnlyShowMain keeps its label.
			if (isPositive) { // 倒序
				filter = "2";
				mDaoxu.setText("正序");
				isPositive = false;
			} else { // 正序
				filter = "0";
				mDaoxu.setText("倒序");
				isPositive = true;
			}
			if (mFloorData != null) {
				mFloorData.clear();
			}
			getFloorData(index, filter);
			break;

		case R.id.pop_circle_tiezi_jvbao:
			showPopupWindow();
			if (mHeadData == null) {
				break;
			}
			Intent jvbaoIntent = new Intent(this, JvBaoActivity.class);
			Bundle bundle = new Bundle();
			ArrayList<String> urls = new ArrayList<String>();
			// The report screen receives the post's id, author, text, portrait path and the
			// relative image paths, packed into a serializable JvBaoHelper.
			if (mHeadData.post.imgs != null) {
				for (ThemesDetailBodyBean.ImgUrl imgurl : mHeadData.post.imgs) {
					urls.add(imgurl.url);
				}
			}
			JvBaoHelper jvbaoInfo = new JvBaoHelper(mHeadData.post.id, mHeadData.post.nickName, mHeadData.post.content, mHeadData.post.portraitUrl,
					urls);
			bundle.putSerializable("jvbaoInfo", jvbaoInfo);
			jvbaoIntent.putExtras(bundle);
			startActivity(jvbaoIntent);
			break;

		case R.id.pop_circle_tiezi_collect:
			showPopupWindow();
			if (mHeadData == null) {
				break;
			}
			addCollect();
			break;

		case R.id.pop_circle_tiezi_share:
			showPopupWindow();
			if (mHeadData == null) {
				break;
			}
			String content = mHeadData.post.content;// 帖子内容
			// The share link carries the post id, the URL-encoded title and the topic id. The
			// share thumbnail is the post's first image, or the launcher icon when the post has
			// none.
			String url = "http://api.circle.example:3001/share/bbs/post.html?id="+mTieziId+"&topic="+URLEncoder.encode(mHeadData.post.title)+"&topicId="+mHeadData.post.topicId;
			if(mHeadData.post.imgs.size() == 0){
				UmengShareUtils.getInstance(this).oppenShare(R.drawable.ic_launcher, mHeadData.post.title, content, url);
			} else {
				UmengShareUtils.getInstance(this).oppenShare("http://api.circle.example:3001/"+mHeadData.post.imgs.get(0).url, mHeadData.post.title, content, url);
			}
			break;

		default:
			break;
		}
	}

	private void addCollect() {
		// Only an unfavorited post sends a request. On success the local isFav becomes 1, so
		// further taps send nothing.
		if (mHeadData.post.isFav != 1)
		{
			Map<String, String> params = new HashMap<String, String>();
			params.put("uId", baseUserId);
			params.put("parentId", mHeadData.post.id);
			VolleyUtils.sendPostRequest(this, ResultBean.class, "http://api.circle.example:3001/v1/post/favorites", params, new HttpCallBack<ResultBean>() {

				@Override
				public void onSuccess(ResultBean response) {
					if (response.statusCode == 0)
					{
						mHeadData.post.isFav = 1;
						mCollect.setText("已收藏");
						ToastUtil.showShortToast(mContext, response.statusMsg);
					}

				}

				@Override
				public void onFail(String error) {
				}
			});
		}
	}

	private void addOrDelZan() {
		// The current isPraise picks the endpoint, so each tap toggles: 1 sends unPraise, and
		// anything else sends doPraise.
		String url = mHeadData.post.isPraise == 1 ? "http://api.circle.example:3001/v1/post/unPraise" : "http://api.circle.example:3001/v1/post/doPraise";
		Map<String, String> params = new HashMap<String, String>();
		params.put("uId", baseUserId);
		params.put("postId", mTieziId);
		params.put("postUid", mHeadData.post.uId);
		VolleyUtils.sendPostRequest(mContext, ResultBean.class, url, params, new HttpCallBack<ResultBean>() {

			@Override
			public void onSuccess(ResultBean response) {
				if (response.statusCode == 0) {
					// The header is re-fetched to pick up the new praise state. The flag is set
					// before that response is handled, so setHeadData redraws only the praise
					// parts and keeps the images.
					getHeadData();
					refreshPraiseData = true;
				}

			}

			@Override
			public void onFail(String error) {
			}
		});
	}

	// 回复楼主的帖子
	private void replyLandlord() {
		// Sending needs both non-empty text and loaded header data, because the request uses the
		// post's id and author id.
		if (canSendMessage && mHeadData != null) {
			String reply = mReplyContent.getText().toString();
			if (TextUtils.isEmpty(reply)) {
				ToastUtil.showShortToast(TieZiDetailActivity.this, "请输入回复内容！");
			} else {
				// Spaces are removed only for the sensitive-word check. The message is sent
				// exactly as typed.
				if (CheckSensitiveWord.hasSensitiveWord(this, reply.replace(" ", ""))){
					ToastUtil.showShortToast(this, "内容包含敏感词汇，请重新输入！");
				} else {
					Map<String, String> params = new HashMap<String, String>();
					params.put("uId", baseUserId);
					params.put("parentId", mHeadData.post.id);// 帖子id
					params.put("message", reply);// 回复内容
					params.put("receiverId", mHeadData.post.uId); // 楼主id
					params.put("replyId", "0"); // 回复id,默认为0
					params.put("flag", "0"); // 0 为帖子
					params.put("userIP", CommonUtil.getLocalHostIp());
					VolleyUtils.sendPostRequest(this, ResultBean.class, "http://api.circle.example:3001/v1/post/postComment", params,
							new HttpCallBack<ResultBean>() {

								@Override
								public void onSuccess(ResultBean response) {
									if (response.statusCode == 0) {
										mReplyContent.setText("");
										// After a reply, the first page is reloaded in refresh
										// mode, so the new comment appears through a full replace
										// of the rows.
										isRefresh = true;
										index = 0;
										getFloorData(index, filter);
										ToastUtil.showShortToast(mContext, "回复成功！");
									}
								}

								@Override
								public void onFail(String error) {
								}
							});
				}
			}
		}
	}

	// 展示popupWindow
	private void showPopupWindow() {
		// Tapping the options button or any popup item toggles the popup: it is dismissed if
		// showing, and otherwise it drops down under the options button.
		if (mPopupWindow.isShowing() && mPopupWindow != null) {
			mPopupWindow.dismiss();
		} else {
			mPopupWindow.showAsDropDown(mOptions);
		}
	}
}
