/*
 * Shows one circle (theme) with two tab fragments, all posts and highlighted posts, that share one
 * container and are switched by two radio buttons. Each tab click opens a transaction in a field,
 * hides both tabs, then shows or lazily adds the chosen one and commits. A receiver for the
 * "refresh data" action reloads the all-posts fragment. The receiver is registered in onCreate and
 * unregistered in onDestroy. The header buttons finish the screen, open the posting screen with
 * themeId, or share the circle. Item clicks open a post's detail with its id.
 */
package com.zallator.dianshi.activity.circle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zallator.dianshi.R;
import com.zallator.dianshi.base.BaseActivity;
import com.zallator.dianshi.bean.circle.ThemesDetailBodyBean;
import com.zallator.dianshi.fragments.circle.CircleDetailAllFrag;
import com.zallator.dianshi.fragments.circle.CircleDetailJhFrag;
import com.zallator.dianshi.utils.UmengShareUtils;

public class CircleDetailActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	/**
	 * Shared between onClick and hideViews; only valid during a tab click, from begin to commit.
	 */
	private FragmentTransaction transaction;
	private FragmentManager mFragmentManager;
	private TextView mTitleTv;
	private View mLeftLine;
	private View mRightLine;
	private RadioButton mTiezi;
	private RadioButton mJinghua;
	private ImageButton mClose;
	private ImageButton mRelease;
	private ImageButton mShare;
	private String mThemeId;
	private CircleDetailAllFrag mAllFarg;
	private CircleDetailJhFrag mJinghuaFrag;
	private String mTitleName;
	private BroadcastReceiver broadcastReceiver;

	public class MyBroadcastReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// mAllFarg is already set here because initView's performClick adds it before the
			// receiver is registered.
			mAllFarg.refresh();
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_circle_detail);
		mFragmentManager = getSupportFragmentManager();
		// After a recreation the restored tab fragments are taken up again, not added a second time.
		mAllFarg = (CircleDetailAllFrag) mFragmentManager.findFragmentByTag("all");
		mJinghuaFrag = (CircleDetailJhFrag) mFragmentManager.findFragmentByTag("jh");
		mThemeId = getIntent().getStringExtra("themeId");
		mTitleName = getIntent().getStringExtra("title");
		initView();
		mTitleTv.setText(mTitleName);

		broadcastReceiver=new MyBroadcastReceiver();
		//只有持有相同的action的接受者才能接收此广播
		IntentFilter filter = new IntentFilter("refresh data");
		//注册广播
		registerReceiver(broadcastReceiver, filter);
	}

	@Override
	protected void getData() {
		
	}

	@Override
	protected void initView() {
		mTitleTv = (TextView) findViewById(R.id.circle_detail_name);
		mTiezi = (RadioButton) findViewById(R.id.circle_detail_tiezi);
		mJinghua = (RadioButton) findViewById(R.id.circle_detail_jinghua);
		mLeftLine = findViewById(R.id.circle_detail_leftline);
		mRightLine = findViewById(R.id.circle_detail_rightline);
		mClose = (ImageButton) findViewById(R.id.circle_detail_goback);
		mRelease = (ImageButton) findViewById(R.id.circle_detail_release);
		mShare = (ImageButton) findViewById(R.id.circle_detail_share);
		mTiezi.setOnClickListener(this);
		mJinghua.setOnClickListener(this);
		mClose.setOnClickListener(this);
		mRelease.setOnClickListener(this);
		mShare.setOnClickListener(this);
		// Selects the posts tab at start, which runs onClick and adds the all-posts fragment. This
		// works only because the listeners are set just above.
		mTiezi.performClick();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.circle_detail_tiezi || id == R.id.circle_detail_jinghua) {
			// A transaction is begun only for the two tab buttons, and the matching commit follows
			// the switch.
			transaction = mFragmentManager.beginTransaction();
			hideViews();
		}
		switch (id) {
		case R.id.circle_detail_goback:
			finish();
			break;
		case R.id.circle_detail_release:
			Intent intent = new Intent(CircleDetailActivity.this, ReleaseActivity.class);
			intent.putExtra("themeId", mThemeId);
			startActivity(intent);
			break;
		case R.id.circle_detail_share:
			// Nothing to share until the circle's head has loaded.
			if (mAllFarg.getHeadImgUrl() == null) {
				break;
			}
			// The title and message embed mTitleName, and the link carries mThemeId.
			UmengShareUtils.getInstance(CircleDetailActivity.this).
			oppenShare(mAllFarg.getHeadImgUrl(), "【"+mTitleName+"】兴趣小组", "和我一起在【"+mTitleName+"】互动吧！用好看TV，这里有最快最八卦的资讯。", "http://api.example:3001//share/bbs/topic.html?id="+mThemeId);
			break;
		case R.id.circle_detail_tiezi:
			mLeftLine.setVisibility(View.VISIBLE);
			// Creates and tags the fragment on first selection; later selections only show it
			// again.
			if (mAllFarg == null) {
				mAllFarg = new CircleDetailAllFrag(mThemeId);
				transaction.add(R.id.circle_detail_content, mAllFarg, "all");
			} else {
				transaction.show(mAllFarg);
			}
			break;
		case R.id.circle_detail_jinghua:
			mRightLine.setVisibility(View.VISIBLE);
			if (mJinghuaFrag == null) {
				mJinghuaFrag = new CircleDetailJhFrag(mThemeId);
				transaction.add(R.id.circle_detail_content, mJinghuaFrag, "jh");
			} else {
				transaction.show(mJinghuaFrag);
			}
			break;
		}
		if (id == R.id.circle_detail_tiezi || id == R.id.circle_detail_jinghua) {
			transaction.commit();
		}
	}

	/**
	 * Resets both underline views and hides both fragments, so after the caller shows one only the
	 * selected tab is visible.
	 */
	private void hideViews() {
		mLeftLine.setVisibility(View.INVISIBLE);
		mRightLine.setVisibility(View.INVISIBLE);
		if (mAllFarg != null) {
			transaction.hide(mAllFarg);
		}
		if (mJinghuaFrag != null) {
			transaction.hide(mJinghuaFrag);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The clicked row is taken as a ThemesDetailBody, and its id is passed as "tieziId".
		ThemesDetailBodyBean.ThemesDetailBody i = (ThemesDetailBodyBean.ThemesDetailBody) parent.getAdapter().getItem(position);
		Intent intent = new Intent(this,TieZiDetailActivity.class);
		intent.putExtra("tieziId", i.id);
		startActivity(intent);

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		//解除广播接受者
		if(broadcastReceiver!=null){
			unregisterReceiver(broadcastReceiver);
		}
	}
}
