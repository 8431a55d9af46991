/*
 * Drives a points exchange screen. The user picks an amount, supplies a smart card id by scanning
 * or from a history popup, and enters an SMS exchange code before the exchange is posted to the
 * server. Choosing an amount and tapping query each send an SMS to SMS_NUMBER. Card ids are kept
 * as a JSON list in shared preferences: getData loads it while the popup is built, addHistory
 * updates it after an exchange, and onPause writes it back. showPopupWindow toggles the popup and
 * the arrow icon together, and the item, add and root clicks all route through it.
 */
package com.zallator.dianshi.fragments;

import android.content.Intent;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zallator.dianshi.R;
import com.zallator.dianshi.activity.ExchangeRecordActivity;
import com.zallator.dianshi.activity.ProtocolActivity;
import com.zallator.dianshi.base.BaseFragment;
import com.zallator.dianshi.bean.ExchangeBean;
import com.zallator.dianshi.manager.SpKeyManager;
import com.zallator.dianshi.utils.CommonUtil;
import com.zallator.dianshi.utils.SPUtils;
import com.zallator.dianshi.utils.ToastUtil;
import com.zallator.dianshi.utils.UmengShareUtils;
import com.zallator.dianshi.volley.HttpCallBack;
import com.zallator.dianshi.volley.VolleyUtils;
import com.zxing.CaptureActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 兑换馈赠
 * 
 */
public class IntegralExchangeFragment extends BaseFragment {
	private View mRoot;
	/**
	 * Both the amount messages and the points query go to this number.
	 */
	public static final String SMS_NUMBER = "10086";
	private RadioGroup mRadioGroup;
	private TextView mQueryIntegral;
	// 解绑
	private ImageButton mUnbindView;
	private ImageButton mGoBack;
	private ImageButton mShare;
	private BaseAdapter mHistroyAdapter;
	// 智能卡号
	private TextView mCardId;
	// 兑换优惠券
	private ImageButton mExchange;
	private View mPopView;
	private ListView mPopListView;
	private PopupWindow mPopupWindow;
	// 用户选择的金额数量
	private String mMoneyCount = "0";
	private ArrayList<String> mHistoryData;
	private Gson gson;
	// 兑换帮助
	private TextView mExchangeHelp;
	private TextView mPopTextView;
	private LinearLayout mHistory;
	private ImageView mJianTou;
	private RelativeLayout mBindView;
	private EditText mPhoneNum;
	private EditText mCDkey;
	/**
	 * Stays false until a radio button in the amount group is checked, and the exchange button
	 * refuses to proceed while it is false.
	 */
	private boolean canExchange;
	private TextView mExchangeRecord;
	private TextView mBindInfo;
	private SmsManager mSmsManager;

	@Override
	public View initRootView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.activity_integral_exchange, null);
		mRoot = view.findViewById(R.id.integral_root);
		mRoot.setOnClickListener(this);
		mSmsManager = SmsManager.getDefault();
		// initPop runs getData, which loads the history list before the popup adapter wraps it.
		// Its listeners use mCardId and mBindView, but only at click time, after both are found
		// below.
		initPop();
		mRadioGroup = (RadioGroup) view.findViewById(R.id.integral_radio_group);
		mQueryIntegral = (TextView) view.findViewById(R.id.integral_query);
		mUnbindView = (ImageButton) view.findViewById(R.id.integral_unbind);
		mGoBack = (ImageButton) view.findViewById(R.id.integral_goback);
		mShare = (ImageButton) view.findViewById(R.id.integral_share);
		mExchange = (ImageButton) view.findViewById(R.id.integral_exchange);
		mCardId = (TextView) view.findViewById(R.id.integral_number);
		mExchangeHelp = (TextView) view
				.findViewById(R.id.integral_exchange_help);
		mExchangeRecord = (TextView) view
				.findViewById(R.id.integral_exchange_record);
		mJianTou = (ImageView) view.findViewById(R.id.integral_jiantou);
		mPhoneNum = (EditText) view.findViewById(R.id.integral_phonenum);
		mCDkey = (EditText) view.findViewById(R.id.integral_cdkey);

		mHistory = (LinearLayout) view.findViewById(R.id.integral_history);
		mBindView = (RelativeLayout) view
				.findViewById(R.id.integral_number_layout);
		mBindInfo = (TextView) view
				.findViewById(R.id.integral_exchange_bind_info);

		mGoBack.setOnClickListener(this);
		mShare.setOnClickListener(this);
		mQueryIntegral.setOnClickListener(this);
		mExchange.setOnClickListener(this);
		mExchangeHelp.setOnClickListener(this);
		mExchangeRecord.setOnClickListener(this);
		mHistory.setOnClickListener(this);
		mUnbindView.setOnClickListener(this);

		// With no stored card id only the scan button shows; otherwise the bind text and card
		// layout show the stored id.
		if (TextUtils.isEmpty(SPUtils.getString(mContext, "cardId"))) {
			mUnbindView.setVisibility(View.VISIBLE);
		} else {
			mBindInfo.setVisibility(View.VISIBLE);
			mBindInfo.setText("已绑定智能卡号："
					+ SPUtils.getString(mContext, "cardId"));
			mBindView.setVisibility(View.VISIBLE);
			mCardId.setText(SPUtils.getString(mContext, "cardId"));
		}
		mJianTou.setImageResource(R.drawable.search_ib_down);
		mRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Any change in the group enables exchange. Each known button sets the
						// amount string and at once sends its matching SMS code, so a selection
						// alone sends a message.
						canExchange = true;
						switch (checkedId) {
						case R.id.integral_exchange_wu:
							mMoneyCount = "5";
						     mSmsManager.sendTextMessage(SMS_NUMBER, null, "JFYL5", null, null);
							break;
						case R.id.integral_exchange_shi:
							mMoneyCount = "10";
							mSmsManager.sendTextMessage(SMS_NUMBER, null, "JFYL10", null, null);
							break;
						case R.id.integral_exchange_shiwu:
							mMoneyCount = "15";
							mSmsManager.sendTextMessage(SMS_NUMBER, null, "JFYL15", null, null);
							break;
						case R.id.integral_exchange_erwu:
							mMoneyCount = "25";
							mSmsManager.sendTextMessage(SMS_NUMBER, null, "JFYL25", null, null);
							break;
						default:
							break;
						}
					}
				});
		return view;
	}

	private void initPop() {
		mPopView = View.inflate(mContext, R.layout.pop_integral_history, null);
		mPopListView = (ListView) mPopView
				.findViewById(R.id.integral_history_list);
		mPopTextView = (TextView) mPopView
				.findViewById(R.id.integral_history_add);
		mPopListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String itemAtPosition = (String) parent
						.getItemAtPosition(position);
				mCardId.setText(itemAtPosition);
				// The popup is open when an item is tapped, so this call closes it and resets the
				// arrow.
				showPopupWindow();
			}
		});
		mPopTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes the popup before the scanner opens, using the same request code 100 as
				// the scan button.
				showPopupWindow();
				Intent intent = new Intent(mContext, CaptureActivity.class);
				intent.putExtra("checkResult", false);
				startActivityForResult(intent, 100);
			}
		});
		mPopupWindow = new PopupWindow(mPopView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// The width is 218 dp converted to pixels for this device.
		mPopupWindow.setWidth(CommonUtil.dip2px(mContext, 218));
		getData();
		// The adapter is built after getData so it wraps the list just loaded.
		mHistroyAdapter = new ArrayAdapter<String>(mContext,
				R.layout.recharge_history_item, mHistoryData);
		mPopListView.setAdapter(mHistroyAdapter);
	}

	private void showPopupWindow() {
		if (mPopupWindow.isShowing() && mPopupWindow != null) {
			mPopupWindow.dismiss();
			mJianTou.setImageResource(R.drawable.search_ib_down);
		} else {
			mPopupWindow.showAsDropDown(mBindView, 0, 0);
			mJianTou.setImageResource(R.drawable.search_ib_up);
		}
	}

	@Override
	public void getData() {
		Type type = new TypeToken<ArrayList<String>>() {
		}.getType();
		gson = new Gson();
		// If the stored value parses to null, an empty list replaces it below.
		mHistoryData = gson.fromJson(
				SPUtils.getString(mContext, SpKeyManager.CARD_HISTORY), type);
		if (mHistoryData == null) {
			mHistoryData = new ArrayList<String>();
		} else {
			// Moves the current card id to the front: with history [A, B, C] and card B, remove
			// drops B and the list becomes [B, A, C].
			if (mHistoryData.contains(SPUtils.getString(mContext, "cardId"))) {
				mHistoryData.remove(SPUtils.getString(mContext, "cardId"));
				mHistoryData.add(0, SPUtils.getString(mContext, "cardId"));
			}
		}
	}

	private void addHistory() {
		if (mHistoryData != null) {
			// Caps the list at ten: with ten entries the last is dropped, then a new id goes
			// first, so the list stays at ten.
			if (mHistoryData.size() >= 10) {
				mHistoryData.remove(mHistoryData.size() - 1);
			}
			// An id already in the list is neither added again nor moved.
			if (!mHistoryData.contains(mCardId.getText().toString())) {
				mHistoryData.add(0, mCardId.getText().toString());
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.integral_root:
			if (mPopupWindow != null && mPopupWindow.isShowing()) {
				showPopupWindow();
			}
			break;
		case R.id.integral_share:
			UmengShareUtils.getInstance(mContext).oppenShare("", "", "", "");
			break;
		case R.id.integral_history:
			showPopupWindow();
			break;
		case R.id.integral_unbind:
			Intent scanIntent = new Intent(mContext, CaptureActivity.class);
			scanIntent.putExtra("checkResult", false);
			startActivityForResult(scanIntent, 100);
			break;
		case R.id.integral_exchange:
			// Checks run in order: amount chosen, then card id, then exchange code, and only the
			// first missing one is reported.
			if (!canExchange) {
				ToastUtil.showShortToast(mContext, "请选择兑换金额");
			} else {
				if (TextUtils.isEmpty(mCardId.getText().toString().trim())) {
					ToastUtil.showShortToast(mContext, "请添加智能卡号");
				} else {
					if (TextUtils.isEmpty(mCDkey.getText().toString().trim())) {
						ToastUtil.showShortToast(mContext, "请输入短信兑换码");
					} else {
						// The history is updated when the request is sent, whatever the server
						// later answers.
						exchange();
						addHistory();
					}
				}
			}
			break;
		case R.id.integral_query:
			// Sends the query code to the same SMS number as the amount choices.
			mSmsManager.sendTextMessage(SMS_NUMBER, null, "JF", null, null);
			break;
		case R.id.integral_exchange_help:
			Intent intent = new Intent(mContext, ProtocolActivity.class);
			intent.putExtra("type", 3);
			startActivity(intent);
			break;
		case R.id.integral_exchange_record:
			Intent recordIntent = new Intent(mContext,
					ExchangeRecordActivity.class);
			recordIntent.putExtra("type", 2);
			startActivity(recordIntent);
			break;
		}
		super.onClick(v);
	}

	/**
	 * 兑换优惠券
	 */
	private void exchange() {
		ToastUtil.showShortToast(mContext, "兑换请求已发送");
		HashMap<String, String> params = new HashMap<String, String>(3);
		params.put("ticket_no", mCDkey.getText().toString().trim());
		params.put("uId", mBaseUserId);
		params.put("cardId", mCardId.getText().toString().trim());
		params.put("consume", mMoneyCount);
		VolleyUtils.sendPostRequest(mContext, ExchangeBean.class,
				"http://tvplus.example:3001/v1/user/pay/cmcc", params,
				new HttpCallBack<ExchangeBean>() {
					@Override
					public void onSuccess(ExchangeBean response) {
						// A zero status shows the returned code and result joined by "--"; any
						// other status shows the server's message.
						if (response.statusCode == 0) {
							ToastUtil.showShortToast(mContext,
									response.data.code + "--"
											+ response.data.result);
						} else {
							ToastUtil.showShortToast(mContext, response.statusMsg);
						}
					}

					@Override
					public void onFail(String error) {
						ToastUtil.showShortToast(mContext, "网络异常，请稍后重试！");
					}
				});
	}

	@Override
	public void onPause() {
		super.onPause();
		// gson is set in getData during initPop, so it exists here once the view has been built.
		SPUtils.putString(mContext, SpKeyManager.CARD_HISTORY,
				gson.toJson(mHistoryData));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both scan launches use request code 100. Only non-null data is checked, not the result
		// code, and the "result" extra becomes the card id. INVISIBLE hides the scan button but
		// keeps its space.
		if (requestCode == 100 && data != null) {
			mUnbindView.setVisibility(View.INVISIBLE);
			mBindView.setVisibility(View.VISIBLE);
			mCardId.setText(data.getStringExtra("result"));
		}
	}

	/**
	 * Closes the popup only if it is open, for callers outside this fragment.
	 */
	public void dismissPop() {
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			showPopupWindow();
		}
	}
}
