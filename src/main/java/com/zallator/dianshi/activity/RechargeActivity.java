/*
 * Runs the cable-TV top-up screen: the user picks a card number (typed, chosen from a popup
 * history list, or scanned) and an amount, then a JSON order is handed to the payment library's
 * PayActivity. onCreate builds the views first and then the popup, whose item and scan listeners
 * write into the number field. The history list is loaded from shared preferences in getData and
 * prepended to on each payment by addHistory. It is saved back as JSON in onPause. Scanner and
 * payment results come back through onActivityResult.
 */
package com.zallator.dianshi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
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
import com.zallator.dianshi.base.BaseActivity;
import com.zallator.dianshi.manager.SpKeyManager;
import com.zallator.dianshi.utils.CommonUtil;
import com.zallator.dianshi.utils.SPUtils;
import com.zallator.dianshi.utils.ToastUtil;
import com.pingplusplus.android.PingppLog;
import com.pingplusplus.libone.PayActivity;
import com.zxing.CaptureActivity;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RechargeActivity extends BaseActivity {

    private ImageButton mGoback;
    private ImageButton mWuShi;
    private ImageButton mYiBai;
    private ImageButton mErBai;
    private ImageButton mWuBai;
    private ImageButton mPay;
    private TextView mNumber;
    private TextView mMoney;
    private TextView mBindInfo;
    private TextView mUnbindView;
    private TextView mQuertion;
    private TextView mRecord;
    private LinearLayout mShowHistroy;
    private ImageView mTipsImg;

    /**
     * Recent card numbers, newest first; the popup's ArrayAdapter wraps this same list object, so
     * it must not be replaced after initPop creates the adapter.
     */
    private ArrayList<String> mHistoryData;
    private PopupWindow mPopupWindow;
    private BaseAdapter mHistroyAdapter;
    private RelativeLayout mBindView;
    private ListView mPopListView;
    private View mPopView;
    private TextView mPopTextView;
    /**
     * Created in getData and reused in onPause to write the history, so getData must run before
     * the first pause.
     */
    private Gson gson;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        // These static flags choose which payment channels PayActivity offers; they are set here
        // so they apply before pay() opens it.
        PayActivity.SHOW_CHANNEL_WECHAT = true;
        PayActivity.SHOW_CHANNEL_UPMP = true;
        PayActivity.SHOW_CHANNEL_BFB = false;
        PayActivity.SHOW_CHANNEL_ALIPAY = true;
        // 设为 true 将输出日志
        PingppLog.DEBUG = true;
        // initView must run before initPop, because the popup listeners write into mNumber and the
        // popup is anchored to mBindView.
        initView();
        initPop();
    }

    /**
     * Builds the history dropdown: tapping an entry copies it into the number field, clears the
     * chosen amount and closes the popup; the add entry closes the popup and opens the scanner
     * with request code 300.
     */
    private void initPop() {
        mPopView = View.inflate(this, R.layout.pop_payment_history, null);
        mPopListView = (ListView) mPopView.findViewById(R.id.payment_history_list);
        mPopTextView = (TextView) mPopView.findViewById(R.id.payment_history_add);
        mPopListView.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String v = (String) parent.getItemAtPosition(position);
                mNumber.setText(v);
                mMoney.setText("");
                showPopupWindow();
            }
        });
        mPopTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupWindow();
                Intent intent = new Intent(RechargeActivity.this, CaptureActivity.class);
                startActivityForResult(intent, 300);
            }
        });
        mPopupWindow = new PopupWindow(mPopView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Fixed width of 214 dp converted to pixels, overriding the WRAP_CONTENT width given to
        // the constructor.
        mPopupWindow.setWidth(CommonUtil.dip2px(this, 214));
        // Fills mHistoryData before the adapter below is given it.
        getData();
        mHistroyAdapter = new ArrayAdapter<>(mContext, R.layout.recharge_history_item, mHistoryData);
        mPopListView.setAdapter(mHistroyAdapter);
    }

    @Override
    protected void initView() {
        mNumber = (TextView) findViewById(R.id.payment_number);
        mMoney = (TextView) findViewById(R.id.payment_money);
        mBindInfo = (TextView) findViewById(R.id.payment_bind_info);
        mUnbindView = (TextView) findViewById(R.id.payment_number_unbind);
        mQuertion = (TextView) findViewById(R.id.payment_quertion);
        mRecord = (TextView) findViewById(R.id.payment_title_record);
        mGoback = (ImageButton) findViewById(R.id.payment_title_goback);
        mWuShi = (ImageButton) findViewById(R.id.payment_wushi);
        mYiBai = (ImageButton) findViewById(R.id.payment_yibai);
        mErBai = (ImageButton) findViewById(R.id.payment_erbai);
        mWuBai = (ImageButton) findViewById(R.id.payment_wubai);
        mPay = (ImageButton) findViewById(R.id.payment_pay);
        mBindView = (RelativeLayout) findViewById(R.id.payment_number_layout);
        mShowHistroy = (LinearLayout) findViewById(R.id.payment_history);
        mTipsImg = (ImageView) findViewById(R.id.payment_jiantou);
        // Prefills the number with the stored card id, or an empty string if none is saved.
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
        // Treats an empty "xmpp_pwd" preference as not bound: only the scan prompt is shown;
        // otherwise the bound card id fills the number field and the info line.
        if (TextUtils.isEmpty(SPUtils.getString(this,"xmpp_pwd"))){
            mUnbindView.setVisibility(View.VISIBLE);
        }else {
            mBindView.setVisibility(View.VISIBLE);
            mBindInfo.setVisibility(View.VISIBLE);
            mNumber.setText(SPUtils.getString(this,"cardId"));
            mBindInfo.setText("已绑定智能卡号：" + SPUtils.getString(this,"cardId"));
        }
        mTipsImg.setImageResource(R.drawable.search_ib_down);
    }

    @Override
    protected void getData() {
        Type type = new TypeToken<ArrayList<String>>() {
        }.getType();
        gson = new Gson();
        mHistoryData = gson.fromJson(SPUtils.getString(this, SpKeyManager.CARD_HISTORY), type);
        if (mHistoryData == null) {
            mHistoryData = new ArrayList<>();
        }else {
            if(mHistoryData.contains(SPUtils.getString(this,"cardId"))){
                mHistoryData.remove(SPUtils.getString(this,"cardId"));
                mHistoryData.add(0,SPUtils.getString(this,"cardId"));
            }

        }
    }

    /**
     * Runs after each payment launch. Once the list holds 10 or more entries the last one is
     * dropped. The current number is then put at the front only if it is not already present, so
     * no number is listed twice.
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
    protected void onPause() {
        super.onPause();
        // Persists the history on every pause so numbers added by addHistory survive the screen
        // closing.
        SPUtils.putString(this, SpKeyManager.CARD_HISTORY, gson.toJson(mHistoryData));
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.payment_title_goback:
                finish();
                break;
            // Opens the scanner with checkResult false; its reply arrives in onActivityResult
            // under request code 300.
            case R.id.payment_number_unbind:
                //扫描卡号
                Intent intent = new Intent(this, CaptureActivity.class);
                intent.putExtra("checkResult", false);
                startActivityForResult(intent, 300);
                break;
            case R.id.payment_history:
                showPopupWindow();
                break;
            // Each preset button only writes the amount in yuan as text; pay() converts it to fen.
            case R.id.payment_wushi:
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
            // Both fields must be non-empty before paying; the toast and break leave the screen
            // unchanged otherwise.
            case R.id.payment_pay:
                if (TextUtils.isEmpty(mNumber.getText().toString())){
                    ToastUtil.showShortToast(this,"请输入充值卡号！");
                    break;
                }
                if(TextUtils.isEmpty(mMoney.getText().toString())){
                    ToastUtil.showShortToast(this,"请选择充值金额！");
                    break;
                }
                pay();
                addHistory();
                break;
            case R.id.payment_title_record:
                ToastUtil.showShortToast(this, "缴费记录");
                break;
            case R.id.payment_quertion:
                Intent intent1 = new Intent(this, ProtocolActivity.class);
                intent1.putExtra("type", ProtocolActivity.TYPE_JIAOFEIGUIZE);
                startActivity(intent1);
                break;
        }
    }

    /**
     * Builds the order JSON and opens PayActivity with it and the payment endpoint. The order
     * number is the current time formatted as year through hundredths of a second. The top-level
     * "amount" and extras "payMoney" carry the same value. "display" is an array holding one
     * object, which lists the card number under "缴费卡号". "channel" is left empty.
     */
    private void pay() {
        String currentTime = new SimpleDateFormat("yyyyMMddhhmmssSS", Locale.CHINA).format(new Date());
        // Yuan to fen: choosing 50 gives "50" × 100 = 5000. The text must be a whole number, which
        // the preset buttons guarantee.
        int amount = Integer.parseInt(mMoney.getText().toString().trim()) * 100;//单位为分
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonObject_extras = new JSONObject();
        JSONObject jsonObject_display = new JSONObject();
        JSONArray jsonObject_contents = new JSONArray();
        jsonObject_contents.put(mNumber.getText().toString());
        JSONArray jsonObject_array_display = new JSONArray();
        // The display object is added to the array before it is filled; the array keeps a
        // reference to it, so the puts below still appear in the output.
        jsonObject_array_display.put(jsonObject_display);

        try {
            jsonObject_extras.put("uid", baseUserId);
            jsonObject_extras.put("subject", "电视+ 有线电视缴费");
            jsonObject_extras.put("params", "1");
            jsonObject_extras.put("ownerFrom", "1");
            jsonObject_extras.put("serialNum", "0");
            jsonObject_extras.put("cardId", mNumber.getText().toString());
            jsonObject_extras.put("payMoney", amount);

            jsonObject_display.put("name", "缴费卡号");
            jsonObject_display.put("contents", jsonObject_contents);

            jsonObject.put("order_no", currentTime);
            jsonObject.put("amount", amount);
            jsonObject.put("extras", jsonObject_extras);
            jsonObject.put("display", jsonObject_array_display);
            jsonObject.put("channel", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String rul = "https://api.backend.example:1443/v1/pay/payment";
        PayActivity.CallPayActivity(RechargeActivity.this, jsonObject.toString(), rul);
    }


    /**
     * 弹出PopupWindow
     */
    private void showPopupWindow() {
        if (mPopupWindow.isShowing() && mPopupWindow != null) {
            mPopupWindow.dismiss();
            mTipsImg.setImageResource(R.drawable.search_ib_down);
        } else {
            mPopupWindow.showAsDropDown(mBindView, 0, 10);
            mTipsImg.setImageResource(R.drawable.search_ib_up);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A scan reply replaces the number and switches to the number layout; only a non-null data
        // Intent is used, whatever the result code.
        if (requestCode == 300 && data != null) {
            mUnbindView.setVisibility(View.INVISIBLE);
            mBindView.setVisibility(View.VISIBLE);
            mNumber.setText(data.getStringExtra("result"));

        }
        // Request 100 with result 101 whose "code" extra is 0 shows an order-cancelled toast.
        if(requestCode==100&&resultCode==101){
            if (data.getExtras().getInt("code")== 0){
                ToastUtil.showShortToast(this,"取消订单");
            }

        }
    }
}
