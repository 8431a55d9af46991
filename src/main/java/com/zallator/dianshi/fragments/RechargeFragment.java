/*
 * Top-up screen: the user picks, scans or keeps a card number, picks or types an amount, and pay()
 * builds a JSON charge request and hands it to the payment library's PayActivity. Card numbers
 * used before are stored as a Gson-encoded string list under SpKeyManager.CARD_HISTORY. That list
 * is read in getData, reached through initPop, shown in a drop-down popup, extended by addHistory
 * after a payment starts, and written back in onPause. Scanner results come back through
 * onActivityResult with request code 300. Request 100 with result 101 carries a payment outcome.
 */
package com.zallator.dianshi.fragments;

import android.content.Intent;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zallator.dianshi.R;
import com.zallator.dianshi.activity.ExchangeRecordActivity;
import com.zallator.dianshi.activity.ProtocolActivity;
import com.zallator.dianshi.base.BaseFragment;
import com.zallator.dianshi.manager.SpKeyManager;
import com.zallator.dianshi.utils.CommonUtil;
import com.zallator.dianshi.utils.SPUtils;
import com.zallator.dianshi.utils.ToastUtil;
import com.zallator.dianshi.volley.BitherTrustManager;
import com.pingplusplus.android.PingppLog;
import com.pingplusplus.libone.PayActivity;
import com.zxing.CaptureActivity;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 缴费模块下的充值界面
 * 
 */
public class RechargeFragment extends BaseFragment {

	private View mRoot;

	private ListView mPopListView;
	private PopupWindow mPopupWindow;
	private View mPopView;
	private TextView mPopTextView;
	private EditText mMoney;
	private TextView mQuertion;
	private TextView mRecord;
	private ImageButton mGoback;
	private ImageButton mWuShi;
	private ImageButton mYiBai;
	private ImageButton mErBai;
	private ImageButton mWuBai;
	private ImageButton mPay;
	private RelativeLayout mBindView;
	private LinearLayout mShowHistroy;
	private ArrayList<String> mHistoryData;// 充值卡历史数据
	/**
	 * Created in getData and used again in onPause, so getData must have run before the fragment
	 * pauses.
	 */
	private Gson gson;
	/**
	 * An ArrayAdapter over the mHistoryData list object itself.
	 */
	private BaseAdapter mHistroyAdapter;
	private TextView mNumber;
	private TextView mBindInfo;
	private ImageView mTipsImg;
	private TextView mUnbindView;

	/**
	 * These static switches on PayActivity choose which payment channels it offers, turn on its
	 * debug log and set 20-second connect and read timeouts.
	 */
	public RechargeFragment() {
		PayActivity.SHOW_CHANNEL_WECHAT = true;
		PayActivity.SHOW_CHANNEL_UPMP = true;
		PayActivity.SHOW_CHANNEL_BFB = false;
		PayActivity.SHOW_CHANNEL_ALIPAY = true;

		PingppLog.DEBUG = true;

		// 连接与读取超时
		PayActivity.CONNECT_TIMEOUT = 20 * 1000;
		PayActivity.READ_TIMEOUT = 20 * 1000;
	}

	@Override
	public View initRootView(LayoutInflater inflater) {
		// initPop runs before the layout is inflated. It loads the history and builds the popup
		// using only mContext, and it touches mNumber and mMoney only inside listeners that fire
		// later.
		initPop();
		View v = inflater.inflate(R.layout.activity_recharge, null);
		mRoot = v.findViewById(R.id.payment_root);
		mRoot.setOnClickListener(this);
		mNumber = (TextView) v.findViewById(R.id.payment_number);
		mMoney = (EditText) v.findViewById(R.id.payment_money);
		mBindInfo = (TextView) v.findViewById(R.id.payment_bind_info);
		mUnbindView = (TextView) v.findViewById(R.id.payment_number_unbind);
		mQuertion = (TextView) v.findViewById(R.id.payment_quertion);
		mRecord = (TextView) v.findViewById(R.id.payment_title_record);
		mGoback = (ImageButton) v.findViewById(R.id.payment_title_goback);
		mWuShi = (ImageButton) v.findViewById(R.id.payment_wushi);
		mYiBai = (ImageButton) v.findViewById(R.id.payment_yibai);
		mErBai = (ImageButton) v.findViewById(R.id.payment_erbai);
		mWuBai = (ImageButton) v.findViewById(R.id.payment_wubai);
		mPay = (ImageButton) v.findViewById(R.id.payment_pay);
		mBindView = (RelativeLayout) v.findViewById(R.id.payment_number_layout);
		mShowHistroy = (LinearLayout) v.findViewById(R.id.payment_history);
		mTipsImg = (ImageView) v.findViewById(R.id.payment_jiantou);

		mNumber.setText(SPUtils.getString(mContext, "cardId", ""));

		mShowHistroy.setOnClickListener(this);
		mWuShi.setOnClickListener(this);
		mYiBai.setOnClickListener(this);
		mErBai.setOnClickListener(this);
		mWuBai.setOnClickListener(this);
		mRecord.setOnClickListener(this);
		mGoback.setOnClickListener(this);
		mPay.setOnClickListener(this);
		mUnbindView.setOnClickListener(this);
		mQuertion.setOnClickListener(this);

		String cardNum = SPUtils.getString(mContext, "cardId");
		// With no stored card id only the unbound prompt shows; otherwise the number row and the
		// "bound card" text show the stored id.
		if (TextUtils.isEmpty(cardNum)) {
			mUnbindView.setVisibility(View.VISIBLE);
		} else {
			mBindView.setVisibility(View.VISIBLE);
			mBindInfo.setVisibility(View.VISIBLE);
			mNumber.setText(SPUtils.getString(mContext, "cardId"));
			mBindInfo.setText("已绑定智能卡号："
					+ SPUtils.getString(mContext, "cardId"));
		}
		// A down arrow matches the closed popup; showPopupWindow flips it on each toggle.
		mTipsImg.setImageResource(R.drawable.search_ib_down);

		return v;
	}

	/**
	 * When nothing is stored, Gson returns null and an empty list is used. If the bound card is in
	 * the history it is moved to the front. Example: [X, Y, C] with bound card C becomes [C, X,
	 * Y].
	 */
	@Override
	public void getData() {
		// 拿历史记录
		Type listType = new TypeToken<ArrayList<String>>() {
		}.getType();
		gson = new Gson();
		mHistoryData = gson.fromJson(
				SPUtils.getString(mContext, SpKeyManager.CARD_HISTORY), listType);
		if (mHistoryData == null) {
			mHistoryData = new ArrayList<String>();
		} else {
			if(mHistoryData.contains(SPUtils.getString(mContext, "cardId"))){
				mHistoryData.remove(SPUtils.getString(mContext, "cardId"));
				mHistoryData.add(0,
						SPUtils.getString(mContext, "cardId"));
			}
			
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		SPUtils.putString(mContext, SpKeyManager.CARD_HISTORY,
				gson.toJson(mHistoryData));
	}

	/**
	 * The history is capped at 10: when it is full the last entry is dropped before the current
	 * number is put at index 0. A number already in the list is not added again.
	 */
	private void addHistory() {
		if (mHistoryData != null) {
			if (mHistoryData.size() >= 10) {
				mHistoryData.remove(mHistoryData.size() - 1);
			}
			if (!mHistoryData.contains(mNumber.getText().toString())) {
				mHistoryData.add(0, mNumber.getText().toString());
			}
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Closes an open popup when the fragment is hidden, through the same toggle.
		if (hidden) {
			if (mPopupWindow != null && mPopupWindow.isShowing()) {
				showPopupWindow();
			}
		}
	}

	// 设置历史弹窗
	private void initPop() {
		mPopView = View.inflate(mContext, R.layout.pop_payment_history, null);
		mPopListView = (ListView) mPopView
				.findViewById(R.id.payment_history_list);
		mPopTextView = (TextView) mPopView
				.findViewById(R.id.payment_history_add);

		mPopListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Picking a stored number fills the card field, clears the amount and closes the
				// popup.
				String v = (String) parent.getItemAtPosition(position);
				mNumber.setText(v);
				mMoney.setText("");
				showPopupWindow();
			}
		});

		mPopTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closes the popup and opens the scanner; its result comes back to
				// onActivityResult with request code 300.
				showPopupWindow();
				Intent intent = new Intent(mContext, CaptureActivity.class);
				startActivityForResult(intent, 300);
			}
		});
		mPopupWindow = new PopupWindow(mPopView, 
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// The popup is 214 dp wide, converted to pixels.
		mPopupWindow.setWidth(CommonUtil.dip2px(mContext, 214.0F));
		// Called here so that mHistoryData is not null when the ArrayAdapter is built over it.
		getData();
		mHistroyAdapter = new ArrayAdapter<String>(mContext,
				R.layout.recharge_history_item, mHistoryData);
		mPopListView.setAdapter(mHistroyAdapter);
	}

	// 弹窗
	private void showPopupWindow() {
		// Toggles the popup: an open popup is dismissed with a down arrow; a closed one opens 10
		// px below the number row with an up arrow.
		if (mPopupWindow.isShowing() && mPopupWindow != null) {
			mPopupWindow.dismiss();
			mTipsImg.setImageResource(R.drawable.search_ib_down);
		} else {
			mPopupWindow.showAsDropDown(mBindView,0,10);
			mTipsImg.setImageResource(R.drawable.search_ib_up);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		switch (id) {
		// Tapping the page background closes an open popup.
		case R.id.payment_root:
			if (mPopupWindow != null) {
				if (mPopupWindow.isShowing()) {
					showPopupWindow();
				}
			}
			break;
		case R.id.payment_number_unbind:
			// Opened from the unbound prompt with checkResult set to false; the number returns
			// under request code 300.
			Intent intent = new Intent(mContext, CaptureActivity.class);
			intent.putExtra("checkResult", false);
			startActivityForResult(intent, 300);
			break;
		case R.id.payment_history:
			showPopupWindow();
			break;
		case R.id.payment_wushi:
			// The preset buttons only fill the amount field, which can also be typed into.
			mMoney.setText("50");
			break;
		case R.id.payment_yibai:
			mMoney.setText("100");
			break;
		case R.id.payment_erbai:
			mMoney.setText("200");
			break;
		case R.id.payment_wubai:
			mMoney.setText("500");
			break;
		case R.id.payment_title_record:
			Intent intent2 = new Intent(mContext, ExchangeRecordActivity.class);
			intent2.putExtra("type", 1);
			startActivity(intent2);
			break;
		case R.id.payment_quertion:
			Intent intent1 = new Intent(mContext, ProtocolActivity.class);
			intent1.putExtra("type", 1);
			startActivity(intent1);
			break;
		case R.id.payment_pay:
			// The card number is checked first, then the amount. A number format error from pay()
			// becomes a toast and returns early, so addHistory runs only after pay() completes.
			if (TextUtils.isEmpty(mNumber.getText().toString())) {
				ToastUtil.showShortToast(mContext, "请输入充值卡号！");
				return;
			}
			if (TextUtils.isEmpty(mMoney.getText().toString())) {
				ToastUtil.showShortToast(mContext, "请选择充值金额！");
				return;
			}

			try {
				pay();
			} catch (NumberFormatException e) {
				ToastUtil.showShortToast(mContext, "请输入正确的充值金额！");
				return;
			}
			addHistory();
			break;
		default:
			break;
		}
	}

	/**
	 * The order number is the current local time written as digits. The amount typed in is parsed
	 * as a float.
	 */
	private void pay() {
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyyMMddhhmmssSS", Locale.CHINA);
		String orderno = sDateFormat.format(new Date());
		// Non-numeric text throws NumberFormatException here; onClick tells the user.
		Float amount = Float.parseFloat(mMoney.getText().toString().trim());
		// extras carries the user id, card and entered amount. display holds one entry whose
		// contents list the card number.
		JSONObject reqObj = new JSONObject();
		JSONObject extrasObj = new JSONObject();
		JSONObject nestedObject = new JSONObject();
		JSONArray jArray = new JSONArray();
		jArray.put(mNumber.getText().toString());
		JSONArray displayArray = new JSONArray();
		displayArray.put(nestedObject);
		try {
			extrasObj.put("uid", mBaseUserId);
			extrasObj.put("subject", "电视+ 有线电视缴费");
			extrasObj.put("params", "1");
			extrasObj.put("ownerFrom", "1");
			extrasObj.put("serialNum", "0");
			extrasObj.put("cardId", mNumber.getText().toString());
			extrasObj.put("payMoney", amount);
			nestedObject.put("name", "缴费卡号");
			nestedObject.put("contents", jArray);

			reqObj.put("order_no", orderno);
			// The request amount is the entered value times 100, so "50" sends 5000.0 here while
			// extras.payMoney keeps 50.0.
			reqObj.put("amount", amount * 100);
			reqObj.put("extras", extrasObj);
			reqObj.put("display", displayArray);
			reqObj.put("channel", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// 使用本地信任库建立 HTTPS 连接
		InputStream localTrustStoreStream = null;
		try {
			// Loads a BKS trust store from a raw resource and wraps it in BitherTrustManager. Its
			// socket factory becomes the default for every later HttpsURLConnection in the
			// process. Any failure is only logged, and the payment call still goes ahead.
			KeyStore localTrustStore = KeyStore.getInstance("BKS");
			localTrustStoreStream = mContext.getResources().openRawResource(
					R.raw.bithertruststore);
			localTrustStore.load(localTrustStoreStream,
					"TRUSTSTORE_PASSWORD".toCharArray());

			BitherTrustManager trustManager = new BitherTrustManager(
					localTrustStore);
			SSLContext sc = SSLContext.getInstance("SSL");
			sc.init(null, new TrustManager[] { trustManager },
					new SecureRandom());

			HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The resource stream is closed whether or not loading succeeded.
			if (localTrustStoreStream != null) {
				try {
					localTrustStoreStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		// Hands the JSON request and the payment endpoint to PayActivity.
		PayActivity.CallPayActivity(getActivity(), reqObj.toString(),
				"https://api.example:1443/v1/pay/payment");

	}

	// 弹窗消失
	public void dismissPop() {
		if (mPopupWindow != null) {
			if (mPopupWindow.isShowing()) {
				showPopupWindow();
			}
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A scan result hides the unbound prompt and shows the scanned number. It is not saved as
		// the card id, and it reaches the history only after a payment.
		if(requestCode == 300 && data != null){
			mUnbindView.setVisibility(View.INVISIBLE);
			mBindView.setVisibility(View.VISIBLE);
			mNumber.setText(data.getStringExtra("result"));
		}
		// For request 100 with result 101, code 0 in the extras shows an "order cancelled" toast;
		// other codes are not acted on.
		if(requestCode == 100 && resultCode == 101){
		
			int code = data.getExtras().getInt("code");
			if(code == 0){
				ToastUtil.showShortToast(mContext, "取消订单");
			}
		}
	}
}
