/*
 * Turns the screen into a remote gamepad: a direction pad, OK/BACK/EXIT keys and a number keyboard
 * from 0 to 9, each sending one ControlOrder command as text. Commands go over the XMPP connection
 * held in MyApplication to the user stored in MyApplication.toUser, so that shared state must be
 * set before any key is pressed. onCreate inflates the layout and then calls initView, which finds
 * every view, routes all clicks to onClick and applies the first keyboard state. The arrow key
 * flips mIsShowing and calls changeStatus, which swaps the tips text for the number keyboard.
 */
package com.zallator.dianshi.activity;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallator.dianshi.MyApplication;
import com.zallator.dianshi.R;
import com.zallator.dianshi.base.BaseActivity;
import com.zallator.dianshi.manager.ControlOrder;
import com.zallator.dianshi.utils.XmppUtil;

import org.jivesoftware.smack.XMPPException;

/**
 * 游戏摇杆界面
 *
 */
public class GameControlActivity extends BaseActivity {
	private RelativeLayout mOrientationLayout;//摇杆
	private TextView mTips;//提示
	private ImageButton mArrow;//展开箭头
	private LinearLayout mSkillNumber;//游戏键盘
	private ImageButton mLeft;//方向键-左
	private ImageButton mTop;//方向键-上
	private ImageButton mRight;//方向键-右
	private ImageButton mBottom;//方向键-下
	private ImageButton mOk;//OK
	private ImageButton mBack;//BACK
	private ImageButton mExit;//EXIT
	private ImageButton mZero;//0
	private ImageButton mOne;//1
	private ImageButton mTwo;//2
	private ImageButton mThree;//3
	private ImageButton mFour;//4
	private ImageButton mFive;//5
	private ImageButton mSix;//6
	private ImageButton mSeven;//7
	private ImageButton mEight;//8
	private ImageButton mNine;//9
	/**
	 * Starts false, so the number keyboard is hidden and the tips are shown at first; only the
	 * arrow click in onClick flips it.
	 */
	private boolean mIsShowing;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, because findViewById searches it; called
		// earlier, every lookup would return null.
		setContentView(R.layout.activity_game_control);
		initView();
	}

	@Override
	protected void getData() {

	}

	@Override
	protected void initView() {
		mOrientationLayout = (RelativeLayout) findViewById(R.id.game_orientation_layout);
		// Animates the pad's rotation from 0 to 45 degrees with the animator's default duration;
		// the pad ends turned by 45 degrees.
		ObjectAnimator.ofFloat(mOrientationLayout, "rotation", 0F, 45F).start();
		mOrientationLayout.setVisibility(View.VISIBLE);
		mTips = (TextView) findViewById(R.id.game_tips);
		mArrow = (ImageButton) findViewById(R.id.game_arrow);
		mSkillNumber = (LinearLayout) findViewById(R.id.game_skill_number);
		mLeft = (ImageButton) findViewById(R.id.game_left);
		mTop = (ImageButton) findViewById(R.id.game_top);
		mRight = (ImageButton) findViewById(R.id.game_right);
		mBottom = (ImageButton) findViewById(R.id.game_bottom);
		mOk = (ImageButton) findViewById(R.id.game_ok);
		mBack = (ImageButton) findViewById(R.id.game_back);
		mExit = (ImageButton) findViewById(R.id.game_exit);
		mZero = (ImageButton) findViewById(R.id.game_zero);
		mOne = (ImageButton) findViewById(R.id.game_one);
		mTwo = (ImageButton) findViewById(R.id.game_two);
		mThree = (ImageButton) findViewById(R.id.game_three);
		mFour = (ImageButton) findViewById(R.id.game_four);
		mFive = (ImageButton) findViewById(R.id.game_five);
		mSix = (ImageButton) findViewById(R.id.game_six);
		mSeven = (ImageButton) findViewById(R.id.game_seven);
		mEight = (ImageButton) findViewById(R.id.game_eight);
		mNine = (ImageButton) findViewById(R.id.game_nine);
		
		// Every button reports to this activity, so all presses reach onClick; a button left off
		// this list would send nothing.
		mLeft.setOnClickListener(this);
		mTop.setOnClickListener(this);
		mRight.setOnClickListener(this);
		mBottom.setOnClickListener(this);
		mOk.setOnClickListener(this);
		mBack.setOnClickListener(this);
		mExit.setOnClickListener(this);
		mZero.setOnClickListener(this);
		mOne.setOnClickListener(this);
		mTwo.setOnClickListener(this);
		mThree.setOnClickListener(this);
		mFour.setOnClickListener(this);
		mFive.setOnClickListener(this);
		mSix.setOnClickListener(this);
		mSeven.setOnClickListener(this);
		mEight.setOnClickListener(this);
		mNine.setOnClickListener(this);
		mArrow.setOnClickListener(this);
		// Runs last because it uses mArrow, mTips and mSkillNumber, which are only assigned above;
		// with mIsShowing still false it hides the keyboard.
		changeStatus();
	}
	
	@Override
	public void onClick(View v) {
		// The clicked view's id picks the command; each command button has its own case.
		int viewID = v.getId();
		switch (viewID) {
		case R.id.game_top:
			try {
				// Adding the ControlOrder constant to an empty string gives the text sent; the
				// connection and receiver come from MyApplication at the moment of the click. An
				// XMPPException is only printed, so a failed send gives the user no sign and the
				// next press is tried anew.
				XmppUtil.sendMessageQuietly(this,
						MyApplication.xmppConnection, ""
								+ ControlOrder.XMPPORDER_up,
						MyApplication.toUser);
			} catch (XMPPException e) {
				e.printStackTrace();
			}
			break;
		case R.id.game_left:
			try {
				XmppUtil.sendMessageQuietly(this,
						MyApplication.xmppConnection, ""
								+ ControlOrder.XMPPORDER_left,
						MyApplication.toUser);
			} catch (XMPPException e) {
				e.printStackTrace();
			}
			break;
		case R.id.game_right:
			try {
				XmppUtil.sendMessageQuietly(this,
						MyApplication.xmppConnection, ""
								+ ControlOrder.XMPPORDER_right,
						MyApplication.toUser);
			} catch (XMPPException e) {
				e.printStackTrace();
			}
			
			break;
		case R.id.game_bottom:
			try {
				XmppUtil.sendMessageQuietly(this,
						MyApplication.xmppConnection, ""
								+ ControlOrder.XMPPORDER_down,
						MyApplication.toUser);
			} catch (XMPPException e) {
				e.printStackTrace();
			}
			
			break;
		case R.id.game_ok:
			try {
				XmppUtil.sendMessageQuietly(this,
						MyApplication.xmppConnection, ""
								+ ControlOrder.XMPPORDER_ok,
						MyApplication.toUser);
			} catch (XMPPException e) {
				e.printStackTrace();
			}
			break;
		case R.id.game_back:
			try {
				XmppUtil.sendMessageQuietly(this,
						MyApplication.xmppConnection, ""
								+ ControlOrder.XMPPORDER_back,
						MyApplication.toUser);
			} catch (XMPPException e) {
				e.printStackTrace();
			}
			break;
		case R.id.game_exit:
			try {
				XmppUtil.sendMessageQuietly(this,
						MyApplication.xmppConnection, ""
								+ ControlOrder.XMPPORDER_exit,
						MyApplication.toUser);
			} catch (XMPPException e) {
				e.printStackTrace();
			}
			break;
		case R.id.game_arrow:
			// Each arrow press inverts the flag. For example, the first press sets it to true and
			// shows the keyboard, and a second press hides it again; nothing is sent to the other
			// side.
			mIsShowing = !mIsShowing;
			changeStatus();
			break;
		// Number keys 0 to 9 send XMPPORDER_jump_0 to XMPPORDER_jump_9, one to one, following the
		// same send-and-print pattern as the keys above.
		case R.id.game_zero:
			try {
				XmppUtil.sendMessageQuietly(this,
						MyApplication.xmppConnection, ""
								+ ControlOrder.XMPPORDER_jump_0,
						MyApplication.toUser);
			} catch (XMPPException e) {
				e.printStackTrace();
			}
			break;
		case R.id.game_one:
			try {
				XmppUtil.sendMessageQuietly(this,
						MyApplication.xmppConnection, ""
								+ ControlOrder.XMPPORDER_jump_1,
						MyApplication.toUser);
			} catch (XMPPException e) {
				e.printStackTrace();
			}
			break;
		case R.id.game_two:
			try {
				XmppUtil.sendMessageQuietly(this,
						MyApplication.xmppConnection, ""
								+ ControlOrder.XMPPORDER_jump_2,
						MyApplication.toUser);
			} catch (XMPPException e) {
				e.printStackTrace();
			}
			break;
		case R.id.game_three:
			try {
				XmppUtil.sendMessageQuietly(this,
						MyApplication.xmppConnection, ""
								+ ControlOrder.XMPPORDER_jump_3,
						MyApplication.toUser);
			} catch (XMPPException e) {
				e.printStackTrace();
			}
			break;
		case R.id.game_four:
			try {
				XmppUtil.sendMessageQuietly(this,
						MyApplication.xmppConnection, ""
								+ ControlOrder.XMPPORDER_jump_4,
						MyApplication.toUser);
			} catch (XMPPException e) {
				e.printStackTrace();
			}
			break;
		case R.id.game_five:
			try {
				XmppUtil.sendMessageQuietly(this,
						MyApplication.xmppConnection, ""
								+ ControlOrder.XMPPORDER_jump_5,
						MyApplication.toUser);
			} catch (XMPPException e) {
				e.printStackTrace();
			}
			break;
		case R.id.game_six:
			try {
				XmppUtil.sendMessageQuietly(this,
						MyApplication.xmppConnection, ""
								+ ControlOrder.XMPPORDER_jump_6,
						MyApplication.toUser);
			} catch (XMPPException e) {
				e.printStackTrace();
			}
			break;
		case R.id.game_seven:
			try {
				XmppUtil.sendMessageQuietly(this,
						MyApplication.xmppConnection, ""
								+ ControlOrder.XMPPORDER_jump_7,
						MyApplication.toUser);
			} catch (XMPPException e) {
				e.printStackTrace();
			}
			break;
		case R.id.game_eight:
			try {
				XmppUtil.sendMessageQuietly(this,
						MyApplication.xmppConnection, ""
								+ ControlOrder.XMPPORDER_jump_8,
						MyApplication.toUser);
			} catch (XMPPException e) {
				e.printStackTrace();
			}
			break;
         case R.id.game_nine:
        	 try {
				XmppUtil.sendMessageQuietly(this,
						MyApplication.xmppConnection, ""
								+ ControlOrder.XMPPORDER_jump_9,
						MyApplication.toUser);
			} catch (XMPPException e) {
				e.printStackTrace();
			}
			break;
		// Ids with no case, such as those of views that did not register this listener, send
		// nothing here.
		default:
			break;
		}
		// Called after every case, including the arrow and unknown ids, so the base class sees
		// every click after any command has been sent.
		super.onClick(v);

	}
	
	/**
	 * Maps mIsShowing onto three views. INVISIBLE keeps each hidden view's space in the layout, so
	 * the tips and the keyboard can swap without moving the other controls.
	 */
	private void changeStatus(){
		if(mIsShowing){
			// Keyboard shown: the arrow shows the up drawable and the tips are hidden.
			mArrow.setBackgroundResource(R.drawable.select_game_up);
			mTips.setVisibility(View.INVISIBLE);
			mSkillNumber.setVisibility(View.VISIBLE);
		}else {
			// Keyboard hidden: the arrow shows the down drawable and the tips are visible again.
			mArrow.setBackgroundResource(R.drawable.select_game_down);
			mTips.setVisibility(View.VISIBLE);
			mSkillNumber.setVisibility(View.INVISIBLE);
		}
	}
}
