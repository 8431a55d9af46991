/*
 * MainActivity hosts a bottom bar of five tabs and shows one fragment per tab inside
 * R.id.main_content. Each tab click opens one transaction that hides every known fragment, then
 * shows the chosen fragment or adds it on first use. The selected tab is kept as the string
 * checkedId. onSaveInstanceState saves it, and setListener replays it with performClick, so a
 * recreated activity reopens the same tab. Other screens switch tabs through the public go*
 * methods, which also pass options to the target fragment before clicking its button.
 */
package com.zallator.dianshi.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.Toast;

import com.zallator.dianshi.MyApplication;
import com.zallator.dianshi.R;
import com.zallator.dianshi.bean.MessageStatusInfo;
import com.zallator.dianshi.fragments.ChannelListFragment;
import com.zallator.dianshi.fragments.DianboFragment;
import com.zallator.dianshi.fragments.FindFragment;
import com.zallator.dianshi.fragments.GuidePageFragment;
import com.zallator.dianshi.fragments.HomepagerFragmentD;
import com.zallator.dianshi.fragments.circle.CircleFragment;
import com.zallator.dianshi.manager.SpKeyManager;
import com.zallator.dianshi.service.NotifyService;
import com.zallator.dianshi.utils.SPUtils;
import com.zallator.dianshi.utils.UpdateUtil;
import com.zallator.dianshi.utils.XmppUtil;
import com.zallator.dianshi.view.BadgeView;
import com.zallator.dianshi.view.DragImageView;
import com.zallator.dianshi.volley.HttpCallBack;
import com.zallator.dianshi.volley.VolleyUtils;

public class MainActivity extends FragmentActivity implements View.OnClickListener {
	private RadioButton mGuideBtn;
	private RadioButton mCircleBtn;
	private RadioButton mControlBtn;
	private RadioButton mDianboBtn;
	private RadioButton mFindBtn;
	/**
	 * Page type handed to GuidePageFragment's constructor when that fragment is first created;
	 * goXuantai and goReplay set it.
	 */
	private int showGuideWhitchPager = 0;
	
	private GuidePageFragment mGuideFragment;
	private ChannelListFragment mChannelItemFragment;
	private FindFragment  mFindFragment;
	private HomepagerFragmentD mHomepagerFragment;
	private CircleFragment mCircleFragment;
	private DianboFragment mDianboFragment;
	
	private FragmentManager mFragmentManager;
	private Context mContext;
	private FragmentTransaction transaction;
	/**
	 * Tab codes: "0" guide, "1" dianbo, "2" control, "3" circle, "4" find; "-1" means nothing has
	 * been chosen yet, which setListener treats as the control tab.
	 */
	private String  checkedId = "-1";
	//双击返回退出程序
	private long firstime = 0;
	private Button mBtn;
	/**
	 * Created only when the server reports unread messages, so it stays null otherwise and every
	 * use checks for null first.
	 */
	private BadgeView tipsBadgeView;
	private DragImageView dragImageView;
	/**
	 * Read only when CircleFragment is first constructed; later changes reach it only through
	 * goCircle.
	 */
	public boolean showUserCollectTheme;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content view is set, so this runs first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// Restores the last tab so setListener can click it again after recreation.
		if(savedInstanceState != null){
			checkedId = savedInstanceState.getString("checkedId");
			savedInstanceState.putParcelable("android:support:fragments", null);
		}
		setContentView(R.layout.activity_main);
		MyApplication.getApplication().addActivity(this);
		mContext = this;
		mFragmentManager = getSupportFragmentManager();
		XmppUtil.startXmpp(mContext);
		// initView must run before setListener, because setListener attaches listeners to these
		// views and performClick then drives onClick.
		initView();
		setListener();
		// Cancelling the update check exits the whole app and stops the XMPP service, while onBack
		// only closes this activity.
		UpdateUtil.checkVersion(MainActivity.this, new UpdateUtil.OnUpdateCanelListener() {
			@Override
			public void onCanel() {
				MyApplication.getApplication().AppExit();
				XmppUtil.stopService(MainActivity.this);
				finish();
				System.exit(0);
			}

			@Override
			public void onBack() {
				finish();
			}
		});
		checkMessageStatus();
	} 
	
	@Override
	protected void onStart() {
		super.onStart();
		// Notification service starts on every onStart unless the "open_warn" preference is false;
		// a missing preference counts as true.
		if(SPUtils.getBoolean(this, "open_warn", true)){
			startService(new Intent(this, NotifyService.class));
		}
	}
	
	private void checkMessageStatus() {
		VolleyUtils.sendGetRequest(this,
				MessageStatusInfo.class,
				"http://api.example:3001/v1/home/getUserMsgStatus/" + SPUtils.getString(mContext, "id"),
				new HttpCallBack<MessageStatusInfo>() {
					@Override
					public void onSuccess(MessageStatusInfo response) {
						// With statusCode 0, a readCount above zero attaches a badge to mBtn and
						// stores the new-message flag as true, and zero stores false. Other codes
						// and failures leave the stored flag unchanged.
						if (response.statusCode == 0) {
							if (response.data.readCount >0) {
								tipsBadgeView = new BadgeView(MainActivity.this,4,8);
								tipsBadgeView.setTargetView(mBtn);
								SPUtils.putBoolean(MainActivity.this, SpKeyManager.HASNEWMESSAGE,
										true);
							} else {
								SPUtils.putBoolean(MainActivity.this, SpKeyManager.HASNEWMESSAGE,
										false);
							}
						}
					}
					@Override
					public void onFail(String error) {
						
					}
				});
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("checkedId", checkedId);
	}
 
	private void setListener() {
		mGuideBtn.setOnClickListener(this);
		mCircleBtn.setOnClickListener(this);
		mControlBtn.setOnClickListener(this);
		mFindBtn.setOnClickListener(this);
		mDianboBtn.setOnClickListener(this);
		dragImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MainActivity.this, ControlActivity.class);
				startActivity(intent);
			}
		});
		// Both "-1" and "2" open the control tab; any value outside "-1" to "4" selects no tab.
		if ("-1".equals(checkedId)) {
			mControlBtn.performClick();
		} else if("0".equals(checkedId)){
			mGuideBtn.performClick();
		} else if ("1".equals(checkedId)) {
			mDianboBtn.performClick();
		} else if ("2".equals(checkedId)) {
			mControlBtn.performClick();
		} else if("3".equals(checkedId))
			mCircleBtn.performClick();
		else if("4".equals(checkedId))
			mFindBtn.performClick();
	}

	private void initView() {
		mGuideBtn = (RadioButton) findViewById(R.id.rdtn_guide);
		mCircleBtn = (RadioButton) findViewById(R.id.rdtn_circle);
		mControlBtn = (RadioButton) findViewById(R.id.rdtn_control);
		mFindBtn = (RadioButton) findViewById(R.id.rdtn_find);
		mDianboBtn = (RadioButton) findViewById(R.id.rbtn_dianbo);
		mBtn = (Button) findViewById(R.id.bt_tips);
		dragImageView = (DragImageView) findViewById(R.id.main_drag_imageview);
	}

	public void goCircle(boolean show){
		this.showUserCollectTheme = show;
		// An existing fragment has already taken its constructor argument, so its flag is set
		// directly before the tab is shown.
		if(mCircleFragment != null){
			mCircleFragment.showUserCollectTheme = true;
		}
		if(mCircleBtn!=null)
		mCircleBtn.performClick();
	}
	
	public void goDianbo(){
		if(mDianboBtn != null)
		mDianboBtn.performClick();
	}
	
	public void goPlaying(){
		if(mGuideBtn != null)
		mGuideBtn.performClick();
	}
	
	/**
	 * goXuantai and goReplay act the same way: store the type for a fragment not yet created, pass
	 * it to an existing one, then switch to the guide tab.
	 */
	public void goXuantai(int type) {
		showGuideWhitchPager = type;
		if(mGuideBtn != null){
			if(mGuideFragment!=null)
				mGuideFragment.setOpenType(type);
			mGuideBtn.performClick();
		}
	}
	
	public void goReplay(int type) {
		showGuideWhitchPager = type;
		if(mGuideBtn != null){
			if(mGuideFragment!=null)
				mGuideFragment.setOpenType(type);
			mGuideBtn.performClick();
		}
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// A fresh transaction is needed per click. Hiding everything first means only the chosen
		// fragment stays visible after commit.
		transaction = mFragmentManager.beginTransaction(); 
		hideFragments(transaction);
		switch (id) {
		case R.id.rdtn_guide:
			// The floating drag image is shown on the guide, dianbo and control tabs and hidden on
			// the circle and find tabs.
			dragImageView.setVisibility(View.VISIBLE);
			checkedId="0";
			if (mGuideFragment == null) {
				mGuideFragment = new GuidePageFragment(showGuideWhitchPager);
				transaction.add(R.id.main_content, mGuideFragment,"guide");
			} else {
				transaction.show(mGuideFragment);

			}
			break;
			case R.id.rbtn_dianbo:
				dragImageView.setVisibility(View.VISIBLE);
				checkedId = "1";
				if(mDianboFragment == null){
					mDianboFragment = new DianboFragment();
					transaction.add(R.id.main_content, mDianboFragment, "dianbo");
				}else {
					transaction.show(mDianboFragment);
				}
				break;
		case R.id.rdtn_control:
			dragImageView.setVisibility(View.VISIBLE);
			checkedId = "2";
			if (mHomepagerFragment == null) {
				mHomepagerFragment = new HomepagerFragmentD();
				transaction.add(R.id.main_content, mHomepagerFragment, "home");
			} else {
				transaction.show(mHomepagerFragment);
			}
			break;
		case R.id.rdtn_circle:
			dragImageView.setVisibility(View.INVISIBLE);
			checkedId = "3";
			// Opening the circle or find tab clears the unread badge.
			if(tipsBadgeView!=null)
			tipsBadgeView.setVisibility(View.GONE);
			if(mCircleFragment == null){
				if(showUserCollectTheme){
					mCircleFragment = new CircleFragment(true);
				}else{
					mCircleFragment = new CircleFragment(false);
				}
				transaction.add(R.id.main_content, mCircleFragment, "circle");
			}else{
				transaction.show(mCircleFragment);
			}
			break;
		case R.id.rdtn_find:
			if(tipsBadgeView!=null)
			tipsBadgeView.setVisibility(View.GONE);
			dragImageView.setVisibility(View.INVISIBLE);
			// The find tab asks the XMPP service to log in, but only once its binder is available.
			if(XmppUtil.mXmppServiceBinder != null )
				XmppUtil.mXmppServiceBinder.callLoginXmpp();
			checkedId = "4";
			if(mFindFragment == null){
				mFindFragment = new FindFragment();
				transaction.add(R.id.main_content, mFindFragment, "find");
			}else {
				transaction.show(mFindFragment);
			}
			break;
		}
		transaction.commit();
	}

	/**
	 * When a field is null, the fragment is looked up by the tag used in onClick. After
	 * recreation, the FragmentManager's restored copy is then hidden and reused with show instead
	 * of a second instance being added.
	 */
	private void hideFragments(FragmentTransaction transaction) {
		if(mGuideFragment != null){
			transaction.hide(mGuideFragment);
		}else {
			mGuideFragment = (GuidePageFragment) mFragmentManager.findFragmentByTag("guide");
			if(mGuideFragment !=null)
				transaction.hide(mGuideFragment);
		}
		if(mChannelItemFragment!= null){
			transaction.hide(mChannelItemFragment);
		}
		if(mFindFragment != null){
			transaction.hide(mFindFragment);
		}else {
			mFindFragment = (FindFragment) mFragmentManager.findFragmentByTag("find");
			if(mFindFragment != null)
				transaction.hide(mFindFragment);
		}
		if(mHomepagerFragment != null){
			transaction.hide(mHomepagerFragment);
		}else {
			mHomepagerFragment = (HomepagerFragmentD) mFragmentManager.findFragmentByTag("home");
			if(mHomepagerFragment != null)
				transaction.hide(mHomepagerFragment);
		}
		if(mCircleFragment != null){
			transaction.hide(mCircleFragment);
		}else {
			mCircleFragment = (CircleFragment) mFragmentManager.findFragmentByTag("circle");
			if(mCircleFragment != null)
				transaction.hide(mCircleFragment);
		}
		if(mDianboFragment != null){
			transaction.hide(mDianboFragment);
		}else {
			mDianboFragment = (DianboFragment) mFragmentManager.findFragmentByTag("dianbo");
			if(mDianboFragment != null)
				transaction.hide(mDianboFragment);
		}
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Two back presses within 3000 ms exit. Example: a press at 10000 ms shows the toast and
		// records the time, a press at 12000 ms (gap 2000) exits, but a press at 14000 ms (gap
		// 4000) only shows the toast again. firstime starts at 0, so the first press always shows
		// the toast.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			long secondtime = System.currentTimeMillis();
			if (secondtime - firstime > 3000) {
				Toast.makeText(mContext, "再按一次退出应用", Toast.LENGTH_SHORT).show();
				firstime = System.currentTimeMillis();
			} else {
				MyApplication.getApplication().AppExit();
				XmppUtil.stopService(this);
				finish();
				System.exit(0);
			}
			// The back key never reaches the default finish handling.
			return true;
		}
		// Keys other than back keep their default handling.
		return super.onKeyDown(keyCode, event);
	}

}
