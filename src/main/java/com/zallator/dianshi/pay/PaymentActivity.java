/*
 * Takes a whole-number amount typed by the user, builds a JSON order from it and hands the order
 * to the Ping++ PayActivity library together with the server URL. onCreate sets the library's
 * static channel flags and logging, then initView wires the pay button to onClick. onClick
 * assembles the order. When the payment screen finishes, onActivityResult shows the returned
 * result text and code in a toast.
 */
package com.zallator.dianshi.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.zallator.dianshi.R;
import com.zallator.dianshi.base.BaseActivity;
import com.pingplusplus.android.PingppLog;
import com.pingplusplus.libone.PayActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentActivity extends BaseActivity {
  
  private EditText mMoneyCount;
  public Button    mPay;
  /**
   * Server address sent with every order to PayActivity.CallPayActivity in onClick.
   */
  public static final String URL = "http://tvplusapi.example:3001/v1/pay";
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_payment);
    setTitleView(R.id.pay_title, "支付");

    // 设置控制台中的支付渠道选项
    PayActivity.SHOW_CHANNEL_WECHAT = true;
    PayActivity.SHOW_CHANNEL_UPMP = true;
    PayActivity.SHOW_CHANNEL_BFB = false;
    PayActivity.SHOW_CHANNEL_ALIPAY = true;
    // 定义 Log 等级
    PingppLog.DEBUG = true;
    initView();
    getData();
  }
  @Override
  protected void getData() {
    
  }
  @Override
  protected void initView() {
    mPay = (Button) findViewById(R.id.pay_gopay);
    mMoneyCount = (EditText) findViewById(R.id.pay_count);
    mPay.setOnClickListener(this);
  }
  
  @Override
  public void onClick(View v) {
    super.onClick(v);
    switch (v.getId()) {
      case R.id.pay_gopay:
        // 订单号
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddhhmmss");
        // The order number is the current local time down to the second, so two taps within the
        // same second produce the same number.
        String order_no = sdf.format(new Date());
        // 金额获取
        String t = mMoneyCount.getText().toString().trim();
        int amount;
        try {
          // The typed amount is in whole units and is multiplied by 100, e.g. "12" becomes 1200.
          // Empty or non-integer text throws, and the catch leaves the switch without starting a
          // payment.
          amount = Integer.parseInt(t) * 100;
        } catch (NumberFormatException e) {
          // 金额为空或不是整数时不发起支付
          break;
        }
        // 支付渠道
        String channel = "alipay";
        // 生成自定义的参数
        final JSONObject js = new JSONObject();
        try {
          js.put("uid", "cdfe1e6e-d840-4024-94a8-44e9086ff548");
          js.put("subject", "extra2");
          js.put("params", "extra2");
        } catch (JSONException e) {
          e.printStackTrace();
        }
        // 调用接口
        JSONObject data = new JSONObject();
        try {
          data.put("order_no", order_no);
          data.put("amount", amount);
          data.put("channel", channel);
          data.put("extras", js);
          // "display" carries the same hundredths value as "amount".
          data.put("display", amount);
        } catch (JSONException e) {
          e.printStackTrace();
        }
        System.out.println(data.toString());
        PayActivity.CallPayActivity(this, data.toString(), URL);
        break;
    }
  }
  
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Only request code 100 with result code 101 produces the toast; any other combination is
    // ignored.
    if (requestCode == 100) {
      // 支付页面返回处理
      if (resultCode == 101) {
        String result = data.getExtras().getString("result");
        int code = data.getExtras().getInt("code");
        Toast.makeText(this, result + "  " + code, Toast.LENGTH_LONG).show();
      }
    }
  }
}
