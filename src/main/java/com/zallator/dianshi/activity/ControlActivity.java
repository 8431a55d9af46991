/*
 * Remote-control screen that sends key commands over XMPP to the currently selected card and lets
 * the user switch cards from a dropdown list. getData fetches the user's cards and stores the
 * default card's id in MyApplication.toUser, which is the recipient of every command. It also
 * stores that id in SPUtils and fills the popup list. Picking a card posts it as the new default
 * and, on success, calls getData again. The five direction buttons show a highlight image while
 * pressed and send their command on release, while the other buttons send on click.
 */
package com.zallator.dianshi.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zallator.dianshi.MyApplication;
import com.zallator.dianshi.R;
import com.zallator.dianshi.adapter.ControlCardListAdapter;
import com.zallator.dianshi.base.BaseActivity;
import com.zallator.dianshi.bean.SmartCardBean;
import com.zallator.dianshi.manager.ControlOrder;
import com.zallator.dianshi.utils.CommonUtil;
import com.zallator.dianshi.utils.ResultUtil;
import com.zallator.dianshi.utils.SPUtils;
import com.zallator.dianshi.utils.ToastUtil;
import com.zallator.dianshi.utils.XmppUtil;
import com.zallator.dianshi.volley.HttpCallBack;
import com.zallator.dianshi.volley.VolleyUtils;
import com.zxing.CaptureActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.jivesoftware.smack.XMPPException;

public class ControlActivity extends BaseActivity implements View.OnTouchListener {
	private Button btUp, btDown, btLeft, btRight, btCenter;
	private ImageView imUp, imDown, imLeft, imRight, imCenter;
	private ImageButton mVolumAdd, mVolumMute, mVolumCut, mForward, mPause, mBackward, mClose, mBack, mExit;
	private PopupWindow mPopupWindow;
	/**
	 * Card list from the last successful getData, null until then. The add-card check reads it to
	 * keep the three-card limit.
	 */
	private ArrayList<SmartCardBean.SmartCardInfo> mCards;
	private ListView mPopListView;
	private TextView mPopTextView;
	private ImageView mJianTou;
	private TextView mDefultCardAlias;
	private View mPopView;
	/**
	 * Anchor view the card popup drops down from.
	 */
	private View mSmartCardView;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_control_layout);
		// initView must come first because initPop calls getData, and the getData callback writes
		// to mDefultCardAlias.
		initView();
		initPop();
	}

	private void initPop() {
		mPopView = View.inflate(ControlActivity.this, R.layout.pop_smart_card_list, null);
		mPopListView = (ListView) mPopView.findViewById(R.id.pop_smart_card_list);
		mPopTextView = (TextView) mPopView.findViewById(R.id.pop_smart_card_add);
		mPopListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The popup is open when an item is tapped, so this toggle closes it before the
				// new default is posted.
				showPopupWindow();
				SmartCardBean.SmartCardInfo info = (SmartCardBean.SmartCardInfo) parent.getItemAtPosition(position);
				changeDefultCard(info);
			}
		});
		mPopTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopupWindow();
				// Exactly three cards blocks adding a card. Otherwise the CaptureActivity scan
				// screen opens, and that includes the case where the list has not loaded yet and
				// mCards is null.
				if (mCards != null && mCards.size() == 3) {
					ToastUtil.showShortToast(ControlActivity.this, "最多支持3台机顶盒绑定，新增请先解绑");
				} else {
					startActivity(new Intent(ControlActivity.this, CaptureActivity.class));
				}
			}
		});
		// 整个pop宽度
		mPopupWindow = new PopupWindow(mPopView, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		// Fixes the width at 180 dp converted to pixels, replacing the WRAP_CONTENT width given to
		// the constructor.
		mPopupWindow.setWidth(CommonUtil.dip2px(this, 180));
		getData();
	}

	/**
	 * Toggles the popup. If it is showing, it is dismissed and the down arrow is shown; otherwise
	 * it drops below mSmartCardView and the up arrow is shown, so the arrow icon tracks the popup
	 * state.
	 */
	private void showPopupWindow() {
		if (mPopupWindow.isShowing() && mPopupWindow != null) {
			mPopupWindow.dismiss();
			mJianTou.setImageResource(R.drawable.search_ib_down);
		} else {
			mPopupWindow.showAsDropDown(mSmartCardView, 0, 0);
			mJianTou.setImageResource(R.drawable.search_ib_up);
		}
	}

	@Override
	protected void getData() {
		VolleyUtils.sendGetRequest(this, SmartCardBean.class, "https://api.example:1443/v1/user/myCards/" + baseUserId,
				new HttpCallBack<SmartCardBean>() {
					@Override
					public void onSuccess(SmartCardBean response) {
						// Only statusCode 0 is handled. Other codes and request failures leave the
						// alias, target and list as they were.
						if (response.statusCode == 0) {
							mCards = response.data;
							// Each card with isDefault == 1 writes the alias, toUser and the
							// stored "cardId" and "card_alias". If several cards are flagged the
							// last one wins, and if none is flagged the earlier values stay.
							for (SmartCardBean.SmartCardInfo i : mCards) {
								if (i.isDefault == 1) {
									mDefultCardAlias.setText(i.alias);
									MyApplication.toUser = i.id;
									SPUtils.putString(ControlActivity.this, "cardId", i.id);
									SPUtils.putString(mContext, "card_alias", i.alias);
								}
							}
							// A new adapter replaces the list on every call, so reloading after
							// changeDefultCard refreshes the whole list.
							mPopListView.setAdapter(new ControlCardListAdapter(ControlActivity.this, mCards));
						}

					}

					@Override
					public void onFail(String error) {
					}
				});
	}

	protected void changeDefultCard(SmartCardBean.SmartCardInfo info) {
		HashMap<String, String> param = new HashMap<String, String>(2);
		// The user id comes from the stored "id" value, and ResultUtil.isSuccess decides success
		// from the raw response string.
		param.put("uid", SPUtils.getString(mContext, "id"));
		param.put("id", info.id);
		VolleyUtils.sendPostRequest(mContext, "https://api.example:1443/v1/user/updDefCard", param,
				new HttpCallBack<String>() {
					@Override
					public void onSuccess(String response) {
						if (ResultUtil.isSuccess(response)) {
							// Reloading from the server, rather than editing mCards locally, keeps
							// the alias, MyApplication.toUser and the stored card values in step
							// with the server's default.
							getData();
						}
					}

					@Override
					public void onFail(String error) {
					}
				});
	}

	@Override
	protected void initView() {
		mJianTou = (ImageView) findViewById(R.id.control_card_jiantou);
		mDefultCardAlias = (TextView) findViewById(R.id.control_card_alias);
		mSmartCardView = findViewById(R.id.control_card_view);
		mJianTou.setImageResource(R.drawable.search_ib_down);

		btUp = (Button) findViewById(R.id.control_bt_up);
		btDown = (Button) findViewById(R.id.control_bt_down);
		btLeft = (Button) findViewById(R.id.control_bt_left);
		btRight = (Button) findViewById(R.id.control_bt_right);
		btCenter = (Button) findViewById(R.id.control_bt_center);

		mClose = (ImageButton) findViewById(R.id.control_close);
		mBack = (ImageButton) findViewById(R.id.control_back);
		mExit = (ImageButton) findViewById(R.id.control_exit);
		mVolumAdd = (ImageButton) findViewById(R.id.volum_control_add);
		mVolumMute = (ImageButton) findViewById(R.id.volum_control_mute);
		mVolumCut = (ImageButton) findViewById(R.id.volum_control_cut);
		mForward = (ImageButton) findViewById(R.id.play_control_forward);
		mPause = (ImageButton) findViewById(R.id.play_control_pause);
		mBackward = (ImageButton) findViewById(R.id.play_control_backward);

		imUp = (ImageView) findViewById(R.id.control_im_up);
		imDown = (ImageView) findViewById(R.id.control_im_down);
		imLeft = (ImageView) findViewById(R.id.control_im_left);
		imRight = (ImageView) findViewById(R.id.control_im_right);
		imCenter = (ImageView) findViewById(R.id.control_im_center);

		btUp.setOnTouchListener(this);
		btDown.setOnTouchListener(this);
		btLeft.setOnTouchListener(this);
		btRight.setOnTouchListener(this);
		btCenter.setOnTouchListener(this);

		// Passing this as a click listener works only because BaseActivity supplies
		// View.OnClickListener, since this class itself declares only OnTouchListener.
		mClose.setOnClickListener(this);
		mBack.setOnClickListener(this);
		mExit.setOnClickListener(this);
		mVolumMute.setOnClickListener(this);
		mVolumAdd.setOnClickListener(this);
		mVolumCut.setOnClickListener(this);
		mForward.setOnClickListener(this);
		mBackward.setOnClickListener(this);
		mPause.setOnClickListener(this);

		mJianTou.setOnClickListener(this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent e) {
		if (v == btUp) {
			// Press shows imUp as a highlight. Release hides it and sends XMPPORDER_up to
			// MyApplication.toUser.
			if (e.getAction() == MotionEvent.ACTION_DOWN) {
				changeStutes(imUp, true);
			} else if (e.getAction() == MotionEvent.ACTION_UP) {
				changeStutes(imUp, false);
				try {
					// The command goes out as the constant appended to an empty string. An
					// XMPPException is only printed, and the screen shows nothing.
					XmppUtil.sendMessageQuietly(this, MyApplication.xmppConnection, ControlOrder.XMPPORDER_up + "", MyApplication.toUser);
				} catch (XMPPException e1) {
					e1.printStackTrace();
				}
			}
		}
		// Down, left, right and center follow the same press and release pattern, and center sends
		// XMPPORDER_ok.
		if (v == btDown) {
			if (e.getAction() == MotionEvent.ACTION_DOWN) {
				changeStutes(imDown, true);
			} else if (e.getAction() == MotionEvent.ACTION_UP) {
				changeStutes(imDown, false);
				try {
					XmppUtil.sendMessageQuietly(this, MyApplication.xmppConnection, ControlOrder.XMPPORDER_down + "", MyApplication.toUser);
				} catch (XMPPException e1) {
					e1.printStackTrace();
				}
			}
		}
		if (v == btLeft) {
			if (e.getAction() == MotionEvent.ACTION_DOWN) {
				changeStutes(imLeft, true);
			} else if (e.getAction() == MotionEvent.ACTION_UP) {
				changeStutes(imLeft, false);
				try {
					XmppUtil.sendMessageQuietly(this, MyApplication.xmppConnection, ControlOrder.XMPPORDER_left + "", MyApplication.toUser);
				} catch (XMPPException e1) {
					e1.printStackTrace();
				}
			}
		}
		if (v == btRight) {
			if (e.getAction() == MotionEvent.ACTION_DOWN) {
				changeStutes(imRight, true);
			} else if (e.getAction() == MotionEvent.ACTION_UP) {
				changeStutes(imRight, false);
				try {
					XmppUtil.sendMessageQuietly(this, MyApplication.xmppConnection, ControlOrder.XMPPORDER_right + "", MyApplication.toUser);
				} catch (XMPPException e1) {
					e1.printStackTrace();
				}
			}
		}
		if (v == btCenter) {
			if (e.getAction() == MotionEvent.ACTION_DOWN) {
				changeStutes(imCenter, true);
			} else if (e.getAction() == MotionEvent.ACTION_UP) {
				changeStutes(imCenter, false);
				try {
					XmppUtil.sendMessageQuietly(this, MyApplication.xmppConnection, ControlOrder.XMPPORDER_ok + "", MyApplication.toUser);
				} catch (XMPPException e1) {
					e1.printStackTrace();
				}
			}
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.control_card_jiantou:
			showPopupWindow();
			break;
		case R.id.control_close:
			finish();
			break;
		case R.id.volum_control_cut:
			try {
				XmppUtil.sendMessageQuietly(this, MyApplication.xmppConnection, ControlOrder.XMPPORDER_reduce_voice + "", MyApplication.toUser);
			} catch (XMPPException e) {
				e.printStackTrace();
			}
			break;
		case R.id.volum_control_mute:
			try {
				XmppUtil.sendMessageQuietly(this, MyApplication.xmppConnection, ControlOrder.XMPPORDER_silence + "", MyApplication.toUser);
			} catch (XMPPException e) {
				e.printStackTrace();
			}
			break;
		case R.id.volum_control_add:
			try {
				XmppUtil.sendMessageQuietly(this, MyApplication.xmppConnection, ControlOrder.XMPPORDER_add_voice + "", MyApplication.toUser);
			} catch (XMPPException e) {
				e.printStackTrace();
			}
			break;
		case R.id.play_control_backward:
			try {
				// Backward and forward each send the command and then its _UP counterpart back to
				// back in one click. The direction keys differ, sending a single command on
				// release.
				XmppUtil.sendMessageQuietly(this, MyApplication.xmppConnection, ControlOrder.XMPPORDER_BACKWARD + "", MyApplication.toUser);
				XmppUtil.sendMessageQuietly(this, MyApplication.xmppConnection, ControlOrder.XMPPORDER_BACKWARD_UP + "", MyApplication.toUser);
			} catch (XMPPException e) {
				e.printStackTrace();
			}
			break;
		// Pause, back, exit and the volume buttons send a single command per click.
		case R.id.play_control_pause:
			try {
				XmppUtil.sendMessageQuietly(this, MyApplication.xmppConnection, ControlOrder.XMPPORDER_PAUSE + "", MyApplication.toUser);
			} catch (XMPPException e) {
				e.printStackTrace();
			}
			break;
		case R.id.play_control_forward:
			try {
				XmppUtil.sendMessageQuietly(this, MyApplication.xmppConnection, ControlOrder.XMPPORDER_FORWARD + "", MyApplication.toUser);
				XmppUtil.sendMessageQuietly(this, MyApplication.xmppConnection, ControlOrder.XMPPORDER_FORWARD_UP + "", MyApplication.toUser);
			} catch (XMPPException e) {
				e.printStackTrace();
			}
			break;
		case R.id.control_back:
			try {
				XmppUtil.sendMessageQuietly(this, MyApplication.xmppConnection, ControlOrder.XMPPORDER_back + "", MyApplication.toUser);
			} catch (XMPPException e) {
				e.printStackTrace();
			}
			break;
		case R.id.control_exit:
			try {
				XmppUtil.sendMessageQuietly(this, MyApplication.xmppConnection, ControlOrder.XMPPORDER_exit + "", MyApplication.toUser);
			} catch (XMPPException e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
		// The base class's onClick runs after every case, including the default.
		super.onClick(v);
	}

	/**
	 * True shows the highlight and false hides it. INVISIBLE keeps the image's layout space, so
	 * the pad does not shift while pressed.
	 */
	private void changeStutes(ImageView view, boolean b) {
		if (b) {
			view.setVisibility(View.VISIBLE);
		} else {
			view.setVisibility(View.INVISIBLE);
		}
	}
}
