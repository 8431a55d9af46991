package com.pingplusplus.libone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for the Ping++ One payment SDK's pay screen (billing cannot be had here). It takes the
 * bill the app hands it and answers at once as a cancelled, unpaid order: result code 101 with
 * code 0, the result the app's callers read for a cancelled order.
 */
public class PayActivity extends Activity {
	public static boolean SHOW_CHANNEL_WECHAT;
	public static boolean SHOW_CHANNEL_UPMP;
	public static boolean SHOW_CHANNEL_BFB;
	public static boolean SHOW_CHANNEL_ALIPAY;
	public static int CONNECT_TIMEOUT;
	public static int READ_TIMEOUT;

	public static void CallPayActivity(Activity activity, String bill, String chargeUrl) {
		activity.startActivityForResult(new Intent(activity, PayActivity.class)
				.putExtra("bill", bill).putExtra("url", chargeUrl), 100);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("PayActivity", "unpaid (no payment service): " + getIntent().getStringExtra("bill"));
		setResult(101, new Intent().putExtra("code", 0).putExtra("result", "cancel"));
		finish();
	}
}
