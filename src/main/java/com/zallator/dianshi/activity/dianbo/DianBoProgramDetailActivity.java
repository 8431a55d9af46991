/*
 * Loads the title's detail with the user id in the path, so the response also says whether this
 * user has marked it as a favourite. setData fills the labels, poster and chapter grid; until the
 * request succeeds mDetail is null and onClick ignores the buttons. Playing builds a URL from
 * UrlManager.VOD_URL and sends it over MyApplication's XMPP connection to MyApplication.toUser;
 * for users with a stored cardId it also posts a watch-history entry. collect flips the favourite
 * on the server and then in mDetail.
 */
package com.zallator.dianshi.activity.dianbo;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zallator.dianshi.MyApplication;
import com.zallator.dianshi.R;
import com.zallator.dianshi.activity.circle.CircleDetailActivity;
import com.zallator.dianshi.base.BaseActivity;
import com.zallator.dianshi.bean.dianbo.DBProgramDetail;
import com.zallator.dianshi.manager.UrlManager;
import com.zallator.dianshi.utils.ResultUtil;
import com.zallator.dianshi.utils.SPUtils;
import com.zallator.dianshi.utils.ToastUtil;
import com.zallator.dianshi.utils.XmppUtil;
import com.zallator.dianshi.view.DianboDialog;
import com.zallator.dianshi.view.MyGridView;
import com.zallator.dianshi.volley.HttpCallBack;
import com.zallator.dianshi.volley.VolleyUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.jivesoftware.smack.XMPPException;

/**
 * 点播节目详情: one VOD title (extra programId). It plays the title, or one of its chapters, on
 * the set-top box through the VOD_URL template, keeps it in the watch history and toggles the
 * favourite.
 */
public class DianBoProgramDetailActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	/**
	 * Id of the whole title from the intent. It keys the detail request, the watch history and the
	 * favourite, even when a single chapter is played.
	 */
	private String mProgramId;
	/**
	 * Null until the detail request succeeds; onClick checks it, and the chapter grid is only
	 * filled once it is set.
	 */
	private DBProgramDetail.ProgramDetail mDetail;

	private ImageView mPoster;
	private TextView mName, mType, mLocation, mDirector, mActor, mDesc, mQuanZi;
	private Button mPlay, mCollect;
	private MyGridView mChapters;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dianbo_program_detail);
		mProgramId = getIntent().getStringExtra("programId");
		// The title bar uses the name passed by the caller, so a title shows before the detail
		// arrives.
		setTitleView(R.id.dianbo_detail_title, getIntent().getStringExtra("programName"));
		initView();
		getData();
	}

	@Override
	protected void initView() {
		mPoster = (ImageView) findViewById(R.id.dianbo_detail_poster);
		mName = (TextView) findViewById(R.id.dianbo_detail_name);
		mType = (TextView) findViewById(R.id.dianbo_detail_type);
		mLocation = (TextView) findViewById(R.id.dianbo_detail_location);
		mDirector = (TextView) findViewById(R.id.dianbo_detail_director);
		mActor = (TextView) findViewById(R.id.dianbo_detail_actor);
		mDesc = (TextView) findViewById(R.id.dianbo_detail_desc);
		mPlay = (Button) findViewById(R.id.dianbo_detail_play);
		mCollect = (Button) findViewById(R.id.dianbo_detail_collect);
		mChapters = (MyGridView) findViewById(R.id.dianbo_detail_chapters);
		mQuanZi = (TextView) findViewById(R.id.dianbo_detail_quanzi);
		mPlay.setOnClickListener(this);
		mCollect.setOnClickListener(this);
		findViewById(R.id.dianbo_detail_more).setOnClickListener(this);
		mChapters.setOnItemClickListener(this);
		mQuanZi.setOnClickListener(this);
	}

	@Override
	protected void getData() {
		showProgressDialog();
		VolleyUtils.sendGetRequest(mContext, DBProgramDetail.class, UrlManager.GET_PROGRAM_DETAIL + mProgramId + "/" + baseUserId,
				new HttpCallBack<DBProgramDetail>() {

					@Override
					public void onSuccess(DBProgramDetail response) {
						// A non-zero statusCode shows the server message and leaves mDetail null,
						// so the buttons do nothing.
						if (response.statusCode == 0) {
							mDetail = response.data;
							setData();
						} else {
							ToastUtil.showShortToast(mContext, response.statusMsg);
						}
						hideProgressDialog();
					}

					@Override
					public void onFail(String error) {
						// On a network failure only the dialog closes; no message is shown and no
						// retry is made.
						hideProgressDialog();
					}
				});
	}

	private void setData() {
		mName.setText(mDetail.name);
		// Each field that is null or "" shows 未知 instead, because TextUtils.isEmpty treats both as
		// empty.
		mType.setText("类型: " + (TextUtils.isEmpty(mDetail.catalogName) ? "未知" : mDetail.catalogName));
		mLocation.setText("产地: " + (TextUtils.isEmpty(mDetail.originName) ? "未知" : mDetail.originName));
		mDirector.setText("导演: " + (TextUtils.isEmpty(mDetail.director) ? "未知" : mDetail.director));
		mActor.setText("演员: " + (TextUtils.isEmpty(mDetail.actor) ? "未知" : mDetail.actor));
		mDesc.setText("简介: " + (TextUtils.isEmpty(mDetail.chapterDesc) ? "未知" : mDetail.chapterDesc));
		// posterUrl is a path under the media host; the default image is shown while the poster
		// loads and when loading fails.
		Glide.with(mContext).load("http://media.example:3001/" + mDetail.posterUrl)
				.placeholder(R.drawable.img_dianbo_defult).error(R.drawable.img_dianbo_defult).into(mPoster);
		setCollect();
		// The circle link is shown only when the title has a bbsId to open.
		mQuanZi.setVisibility(TextUtils.isEmpty(mDetail.bbsId) ? View.GONE : View.VISIBLE);

		// 剧集: one cell per chapter, played on its own
		ArrayList<String> names = new ArrayList<String>();
		// A null chapterList gives an empty grid. Otherwise each grid position matches the
		// chapterList index that onItemClick reads.
		if (mDetail.chapterList != null) {
			for (DBProgramDetail.Program p : mDetail.chapterList) {
				names.add(p.name);
			}
		}
		mChapters.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, names));
	}

	private void setCollect() {
		// isFav is a string flag: only exactly "1" means favourite, and any other value, including
		// null, shows 收藏.
		mCollect.setText("1".equals(mDetail.isFav) ? "已收藏" : "收藏");
	}

	@Override
	public void onClick(View v) {
		if (mDetail != null) {
			switch (v.getId()) {
			case R.id.dianbo_detail_play:
				// The main button plays the title with its own id and assetCode, while chapters
				// are played with their resId.
				play(mDetail.id, mDetail.assetCode);
				break;
			case R.id.dianbo_detail_collect:
				collect();
				break;
			case R.id.dianbo_detail_more:
				new DianboDialog(this, R.style.CustomDialog, mDetail.chapterDesc).show();
				break;
			case R.id.dianbo_detail_quanzi:// 进入圈子详情
				Intent intent = new Intent(this, CircleDetailActivity.class);
				intent.putExtra("themeId", mDetail.bbsId);
				intent.putExtra("title", mDetail.name);
				startActivity(intent);
				break;
			}
		}
		super.onClick(v);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions match chapterList because setData built the grid from it in the same order.
		DBProgramDetail.Program chapter = mDetail.chapterList.get(position);
		play(chapter.resId, chapter.assetCode);
	}

	/**
	 * Sends the VOD play URL to the box (MyApplication.toUser); jid is the app's own XMPP account.
	 */
	private void play(String pmId, String assetCode) {
		// String.replace swaps every occurrence of each placeholder. (xmppCount) takes the stored
		// xmpp_account value, or an empty string when none is stored.
		String url = UrlManager.VOD_URL.replace("(pmId)", pmId).replace("(mainPmid)", mDetail.mainPmId)
				.replace("(xmppCount)", SPUtils.getString(mContext, "xmpp_account", ""))
				.replace("(assetCode)", assetCode);
		try {
			// An XMPPException from the send skips the watch record, so history only gets entries
			// for sends that did not throw.
			XmppUtil.sendMessage(this, MyApplication.xmppConnection, url, MyApplication.toUser);
			// The history entry is posted only when a cardId is stored; LoginActivity.saveUser
			// writes that value from the login response.
			if (!TextUtils.isEmpty(SPUtils.getString(mContext, "cardId"))) {
				addWatchRecord();
			}
		} catch (XMPPException e) {
			e.printStackTrace();
		}
	}

	private void addWatchRecord() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", baseUserId);
		params.put("resId", mProgramId);
		// Both callbacks are empty, so history is posted without feedback and a failure is not
		// reported.
		VolleyUtils.sendPostRequest(mContext, UrlManager.ADD_WATCH_HIS, params, new HttpCallBack<String>() {

			@Override
			public void onSuccess(String response) {
			}

			@Override
			public void onFail(String error) {
			}
		});
	}

	/** 收藏 / 取消收藏 */
	private void collect() {
		// The state is captured before the request so the callback flips from the state that was
		// sent. For example, isFav "1" calls DEL_USER_COLLECT and, on success, sets "0".
		final boolean isFav = "1".equals(mDetail.isFav);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", baseUserId);
		params.put("resId", mProgramId);
		VolleyUtils.sendPostRequest(mContext, isFav ? UrlManager.DEL_USER_COLLECT : UrlManager.POST_ADD_COLLECT, params,
				new HttpCallBack<String>() {

					@Override
					public void onSuccess(String response) {
						// Only a success changes mDetail.isFav and the button. The server message
						// is shown either way, and onFail shows nothing.
						if (ResultUtil.isSuccess(response)) {
							mDetail.isFav = isFav ? "0" : "1";
							setCollect();
		mQuanZi.setVisibility(TextUtils.isEmpty(mDetail.bbsId) ? View.GONE : View.VISIBLE);
						}
						ToastUtil.showShortToast(mContext, ResultUtil.getResultMsg(response));
					}

					@Override
					public void onFail(String error) {
					}
				});
	}
}
