/*
 * Shows one program from a channel's schedule beside the programs before and after it, and lets
 * the user step between them, open related screens, share the program and act on it by its air
 * time. onCreate reads the channel, program, date and channel name from the launching intent,
 * builds the views, then getData posts them to the entrance endpoint. On a zero status setData
 * copies the response into mCurrentInfo, mPreviousInfo and mNextInfo, fills the views and picks
 * doWhat. Stepping replaces mEpgId with a neighbour's id and calls getData again, so the whole
 * screen reloads for that program, and the play button then runs playAction with the branch the
 * last setData chose.
 */
package com.zallator.dianshi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zallator.dianshi.MyApplication;
import com.zallator.dianshi.R;
import com.zallator.dianshi.activity.circle.CircleDetailActivity;
import com.zallator.dianshi.base.BaseActivity;
import com.zallator.dianshi.bean.EntranceInfoBean;
import com.zallator.dianshi.utils.DateUtils;
import com.zallator.dianshi.utils.ReplayUtil;
import com.zallator.dianshi.utils.ResultUtil;
import com.zallator.dianshi.utils.ToastUtil;
import com.zallator.dianshi.utils.UmengShareUtils;
import com.zallator.dianshi.utils.XmppUtil;
import com.zallator.dianshi.volley.HttpCallBack;
import com.zallator.dianshi.volley.VolleyUtils;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.utils.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.jivesoftware.smack.XMPPException;

public class EntranceActivity extends BaseActivity {

	/**
	 * mEpgId is the only request value that stepping changes; addOrder also sends it as the
	 * program to book, while mChanId and mDate stay as the intent gave them.
	 */
	private String mChanId;
	private String mEpgId;
	private String mDate;
	private String mTitle;
	private Intent mIntent;
	private String mchannelName;

	private ImageView mItemPoster;// 海报
	private RelativeLayout mPreviousItem;// 上一个
	private RelativeLayout mNowItem;// 当前
	private RelativeLayout mNextItem;// 下一个
	private RelativeLayout mQuanZi;// 圈子

	private TextView mPreviousTime;// 上一个开始时间
	private TextView mCurrentTime;// 当前开始时间
	private TextView mNextTime;// 下一个开始时间
	private ImageView mPlay;// 播放按钮

	private RelativeLayout mItemDetil;// 详情
	private RelativeLayout mItemPlan;// 节目预告
	private RelativeLayout mItemShare;// 分享
	private RelativeLayout mItemChannelPlan;// 频道预告

	private TextView mPreviousName;// 上一个节目名字
	private TextView mChannleName;
	private TextView mNextName;// 下一个节目名字

	private TextView mFavCount;

	private String mProgId;
	private String mParentId;

	/**
	 * Action picked by setData for the play button; it stays -1 until a load succeeds, and
	 * playAction matches no case for -1, so the button does nothing before then.
	 */
	private int doWhat = -1;
	private final int REPLAY = 0;
	private final int YUYUE = 1;
	private final int PLAY = 2;
	private final int YIYUYUE = 3;
	private final int YIBOWAN = 4;

	/**
	 * Body of the last successful response; the three fields below are taken from it by setData.
	 */
	private EntranceInfoBean.EntranceInfo mEntranceInfo;
	private EntranceInfoBean.EntranceInfo.Entrance mCurrentInfo;
	private EntranceInfoBean.EntranceInfo.Other mPreviousInfo;
	private EntranceInfoBean.EntranceInfo.Other mNextInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_entrance);

		mIntent = getIntent();
		mChanId = mIntent.getStringExtra("chanId");
		mEpgId = mIntent.getStringExtra("epgId");
		mDate = mIntent.getStringExtra("date");
		mTitle = mIntent.getStringExtra("title");
		mchannelName = mIntent.getStringExtra("chanName");

		initView();
		getData();
	}

	@Override
	public void initView() {
		mPreviousItem = (RelativeLayout) findViewById(R.id.entrance_rl_pre);
		mNowItem = (RelativeLayout) findViewById(R.id.entrance_rl_now);
		mNextItem = (RelativeLayout) findViewById(R.id.entrance_rl_next);
		mQuanZi = (RelativeLayout) findViewById(R.id.entrance_rl_quanzi);
		mPlay = (ImageView) findViewById(R.id.entrance_play);
		mItemDetil = (RelativeLayout) findViewById(R.id.entrance_detail);
		mItemPlan = (RelativeLayout) findViewById(R.id.entrance_plan);
		mItemShare = (RelativeLayout) findViewById(R.id.entrance_share);
		mItemChannelPlan = (RelativeLayout) findViewById(R.id.entrance_channel_plan);
		mPreviousTime = (TextView) findViewById(R.id.entrance_pre_time);
		mCurrentTime = (TextView) findViewById(R.id.entrance_now_time);
		mNextTime = (TextView) findViewById(R.id.entrance_next_time);
		mNextName = (TextView) findViewById(R.id.entrance_next_name);
		mPreviousName = (TextView) findViewById(R.id.entrance_pre_name);
		mChannleName = (TextView) findViewById(R.id.entrance_now_name);
		mFavCount = (TextView) findViewById(R.id.entrance_count);
		
		mItemPoster = (ImageView) findViewById(R.id.entrance_poster);
		// A leftward drag of more than 120 pixels loads the next program and a rightward one the
		// previous. For example, down at 400 and up at 250 gives 150, so toNextProgram runs, while
		// up at 350 gives 50 and nothing happens. Returning true for every event keeps the poster
		// receiving the ACTION_UP that ends the drag.
		mItemPoster.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()){
				case MotionEvent.ACTION_DOWN :
					startX = event.getX();
					break;
				case MotionEvent.ACTION_UP :
					endX = event.getX();
					if(startX - endX > 120){
						toNextProgram();
					}
					if(startX - endX < -120){
						toPreProgram();
					}
					break;
				default :
					break;
				}
				return true;
			}
		});
		
		setListener();
	}

	/**
	 * The activity itself handles these clicks and onClick dispatches by view id; the circle row
	 * gets its own listener in setData, only when the program has a circle.
	 */
	private void setListener() {
		mPreviousItem.setOnClickListener(this);
		mNowItem.setOnClickListener(this);
		mNextItem.setOnClickListener(this);
		mPlay.setOnClickListener(this);
		mItemDetil.setOnClickListener(this);
		mItemPlan.setOnClickListener(this);
		mItemShare.setOnClickListener(this);
		mItemChannelPlan.setOnClickListener(this);
	}

	@Override
	public void getData() {
		// The dialog hides on success or failure, but the views change only on status 0; otherwise
		// the screen keeps showing the program loaded before.
		showProgressDialog();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("epgId", mEpgId);
		params.put("chanId", mChanId);
		params.put("date", mDate);
		params.put("uId", baseUserId);
		VolleyUtils.sendPostRequest(mContext, EntranceInfoBean.class,
				"http://api.service.example:3001/v1/program/entrance", params,
				new HttpCallBack<EntranceInfoBean>() {

					@Override
					public void onSuccess(EntranceInfoBean response) {
						if (response.statusCode == 0) {
							mEntranceInfo = response.data;
							setData();
						}
						hideProgressDialog();
					}

					@Override
					public void onFail(String error) {
						hideProgressDialog();

					}
				});
	}

	/**
	 * Each sTime is split at its first space and the second piece is shown, so a date, a space and
	 * 20:30 displays 20:30; an empty or null time shows blank.
	 */
	private void setData() {
		mCurrentInfo = mEntranceInfo.entrance;
		mPreviousInfo = mEntranceInfo.pre;
		mNextInfo = mEntranceInfo.next;
		mParentId = mCurrentInfo.parentId;
		mTitle = mCurrentInfo.title;

		mPreviousTime
				.setText(TextUtils.isEmpty(mPreviousInfo.sTime) ? "" : mPreviousInfo.sTime.split(" ")[1]);
		mPreviousName
				.setText(mPreviousInfo.name);
		mCurrentTime
				.setText(TextUtils.isEmpty(mCurrentInfo.sTime) ? "" : mCurrentInfo.sTime.split(" ")[1]);
		mNextTime
				.setText(TextUtils.isEmpty(mNextInfo.sTime) ? "" : mNextInfo.sTime.split(" ")[1]);
		mNextName
				.setText(mNextInfo.name);
		mChannleName
				.setText(mCurrentInfo.title);
		// The listener reads mCurrentInfo when it is clicked, not when it is set, so after a
		// reload it opens the newly loaded program's circle.
		if (TextUtils.isEmpty(mCurrentInfo.bbsId)) {
			mQuanZi.setVisibility(View.GONE);
		} else {
			mQuanZi.setVisibility(View.VISIBLE);
			// 圈子点赞
			mFavCount.setText(mCurrentInfo.favCount);
			// 进入圈子详情
			mQuanZi.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(EntranceActivity.this,
							CircleDetailActivity.class);
					intent.putExtra("themeId", mCurrentInfo.bbsId);
					intent.putExtra("title", mCurrentInfo.title);
					startActivity(intent);
				}
			});
		}

		// A disabled row ignores clicks, but a poster swipe still reaches toPreProgram or
		// toNextProgram, which check only that the neighbour object exists.
		if (mPreviousInfo.sTime == null) {
			mPreviousItem.setEnabled(false);
		} else {
			mPreviousItem.setEnabled(true);
		}
		if (mNextInfo.sTime == null) {
			mNextItem.setEnabled(false);
		} else {
			mNextItem.setEnabled(true);
		}

		// The program's own icon is loaded from under imgs/admin when iconUrl is non-empty;
		// otherwise the channel icon path is appended straight to the server root.
		Glide.with(mContext)
				.load("http://api.service.example:3001/"
						+ (TextUtils.isEmpty(mCurrentInfo.iconUrl) ? mCurrentInfo.chanIconUrl
								: ("imgs/admin/" + mCurrentInfo.iconUrl)))
				.into(mItemPoster);
		// Ended programs (eTime before now) offer replay if isReplay is non-zero and otherwise
		// show finished. Programs not yet started show booked when orderStauts is above 0 and
		// bookable otherwise. Anything else is airing now: a program with sTime before now and
		// eTime after now gets PLAY.
		if (DateUtils.isBeforNow(mCurrentInfo.eTime)) {
			if (mCurrentInfo.isReplay == 0) {
				mPlay.setBackgroundResource(R.drawable.img_entrance_end);
				doWhat = YIBOWAN;
			} else {
				mPlay.setBackgroundResource(R.drawable.select_entrance_replay);
				doWhat = REPLAY;
			}
		} else {
			if (!DateUtils.isBeforNow(mCurrentInfo.sTime)) {
				if(mCurrentInfo.orderStauts> 0 ){
					mPlay.setBackgroundResource(R.drawable.img_entrance_yiyuyue);
					doWhat = YIYUYUE;
				}else{
					mPlay.setBackgroundResource(R.drawable.img_entrance_yuyue);
					doWhat = YUYUE;
				}
			} else {
				mPlay.setBackgroundResource(R.drawable.select_entrance_play);
				doWhat = PLAY;
			}

		}
		// The title bar is set, and its click registered, only after a load succeeds; its clicks
		// reach super.onClick through the call at the end of onClick.
		setTitleView(R.id.entrance_title, mchannelName);
		mTitleName.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Until a program has loaded, only the channel plan (which needs just the intent) opens.
		if (mCurrentInfo == null && id != R.id.entrance_channel_plan) {
			return;
		}
		// One intent is shared by the branches that open another screen; every click, matched or
		// not, then goes on to super.onClick.
		Intent intent = new Intent();
		switch (id) {
		case R.id.entrance_rl_pre:
			toPreProgram();
			break;
		case R.id.entrance_rl_next:
			toNextProgram();
			break;
		case R.id.entrance_play:
			playAction();
			break;
		case R.id.entrance_detail:
			intent.setClass(mContext, ProgramDetailActivity.class);
			intent.putExtra("title", mCurrentInfo.name);
			startActivity(intent);
			break;
		case R.id.entrance_plan:
			intent.setClass(mContext, ProgramPlanActivity.class);
			intent.putExtra("chanId", mChanId);
			intent.putExtra("progId", mParentId);
			intent.putExtra("programName", mCurrentInfo.name);
			startActivity(intent);
			break;
		case R.id.entrance_channel_plan:
			intent.setClass(mContext, ChannelPlanActivity.class);
			intent.putExtra("chanId", mChanId);
			intent.putExtra("channelName", mchannelName);
			// Request code 100 makes onActivityResult reload the current program when the channel
			// plan screen returns.
			startActivityForResult(intent, 100);
			break;
		case R.id.entrance_share:// 分享
			String imgUrl;
			try {
				// The image URL is built like the poster's but branches on a null rather than an
				// empty iconUrl and encodes the path, then the whole image URL is encoded again as
				// a query value of the share page. If encoding throws, the trace is printed and no
				// share sheet opens.
				String prarms = URLEncoder.encode(mCurrentInfo.title, "utf-8");
				if (mCurrentInfo.iconUrl == null) {
					imgUrl = "http://api.service.example:3001/"
							+ URLEncoder.encode(mCurrentInfo.chanIconUrl,
									"utf-8");
				} else {
					imgUrl = "http://api.service.example:3001/imgs/admin/"
							+ URLEncoder.encode(mCurrentInfo.iconUrl, "utf-8");
				}
				String url = "http://api.service.example:3001/share/index.html?title="
						+ prarms + "&url=" + URLEncoder.encode(imgUrl, "utf-8");
				String title = "邀你一起看《" + mCurrentInfo.title + "》";
				String message = "我正在看《" + mCurrentInfo.title
						+ "》，你也快来看吧！用好看TV，1秒换台，比老遥控器快三倍。";
				UmengShareUtils.getInstance(this).oppenShare(imgUrl, title,
						message, url);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			break;
		}
		super.onClick(v);
	}

	/**
	 * REPLAY hands the program's ids and times to ReplayUtil; PLAY sends a play address carrying
	 * the channel's control name to MyApplication.toUser over the shared XMPP connection; the two
	 * finished states only show a toast.
	 */
	private void playAction() {
		switch (doWhat) {
		case REPLAY:
			ReplayUtil.replay(mContext, mCurrentInfo.pmId,
					mCurrentInfo.SERVICE_ID, mCurrentInfo.sTime,
					mCurrentInfo.eTime, mCurrentInfo.resourceId);
			break;
		case YUYUE:
			addOrder();
			break;
		case PLAY:
			try {
				XmppUtil.sendMessage(this, MyApplication.xmppConnection,
						"http://10.254.244.180:3050"
								+ "/live/play/play.htm?tag=live&channelName="
								+ mCurrentInfo.chanCtrlName,
						MyApplication.toUser);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (XMPPException e) {
				e.printStackTrace();
			}
			break;
		case YIYUYUE:
			ToastUtil.showShortToast(mContext, "该节目已预约！");
			break;
		case YIBOWAN:
			ToastUtil.showShortToast(mContext, "该节目已播完！");
			break;
		}
	}

	/**
	 * Only the epgId changes; the response for the new program brings its own previous and next,
	 * which replace these neighbours.
	 */
	private void toPreProgram() {
		if (mPreviousInfo == null) {
			return;
		}
		mEpgId = mPreviousInfo.id;
		getData();
	}

	private void toNextProgram() {
		if (mNextInfo == null) {
			return;
		}
		mEpgId = mNextInfo.id;
		getData();
	}

	/**
	 * Success switches the button to booked and records the booking in mDao with the current
	 * program's details. The fail callback is empty, so on a network error the button stays
	 * bookable, and the raw response is logged whether the booking succeeds or not.
	 */
	private void addOrder() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", baseUserId);
		params.put("epgId", mEpgId);
		VolleyUtils.sendPostRequest(mContext, "http://api.service.example:3001/v1/order/add", params,
				new HttpCallBack<String>() {

					@Override
					public void onSuccess(String response) {
						if (ResultUtil.isSuccess(response)) {
							mPlay.setBackgroundResource(R.drawable.img_entrance_yiyuyue);
							ToastUtil.showShortToast(mContext, "您已成功预约！");
							doWhat = YIYUYUE;
							mDao.add(baseUserId,mCurrentInfo.chanId,mCurrentInfo.channelName,mCurrentInfo.id,mCurrentInfo.title,mCurrentInfo.sTime);
						}else{
							ToastUtil.showShortToast(mContext, "预约失败！");
						}
						Log.e("addOrder", response);
					}

					@Override
					public void onFail(String error) {

					}
				});
	}

	/**
	 * startX keeps the ACTION_DOWN x until ACTION_UP arrives, where the poster listener compares
	 * it with endX.
	 */
	float startX = 0;
	float endX = 0;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 100) {
			getData();
		}

		/** 使用SSO授权必须添加如下代码 */
		UMSsoHandler ssoHandler = UMServiceFactory.getUMSocialService(
				"com.umeng.share").getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
}
