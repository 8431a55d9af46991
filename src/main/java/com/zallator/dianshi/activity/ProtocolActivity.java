/*
 * Shows one bundled HTML page from the app assets in a WebView. The page and title bar text are
 * chosen by the int "type" extra.
 */
package com.zallator.dianshi.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.zallator.dianshi.MyApplication;
import com.zallator.dianshi.R;
import com.zallator.dianshi.base.BaseActivity;

public class ProtocolActivity extends BaseActivity
		implements View.OnClickListener {

	/** 缴费规则 */
	public static final int TYPE_JIAOFEIGUIZE = 1;
	/** 缴费 */
	public static final int TYPE_PAY = 2;
	/** 兑换 */
	public static final int TYPE_JIFENDUIHUAN = 3;
	/** 用户协议 */
	public static final int TYPE_YONGHUXIEYI = 4;
	/** 故障报修 */
	public static final int TYPE_GUZHANGBAOXIU = 5;
	public static final int TYPE_FAQ = 6;
	private String protocolName;
	private int type;
	private String protocolUri;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this activity with the application object.
		MyApplication.getApplication().addActivity(this);
		setContentView(R.layout.activity_protocol);
		// Missing extra gives 0, which matches no case.
		type = getIntent().getIntExtra("type", 0);

		// TYPE_PAY and any unlisted value fall to default, leaving protocolName and protocolUri
		// null.
		switch (type) {

		case TYPE_JIAOFEIGUIZE:
			protocolName = "缴费规则";
			protocolUri = "file:///android_asset/help_pay.html";
			break;
		case TYPE_JIFENDUIHUAN:
			protocolName = "兑换须知";
			protocolUri = "file:///android_asset/help_yidong.html";
			break;
		case TYPE_YONGHUXIEYI:
			protocolName = "用户协议";
			protocolUri = "file:///android_asset/user.html";
			break;
		case TYPE_GUZHANGBAOXIU:
			protocolName = "故障报修";
			protocolUri = "file:///android_asset/fault_repairs.html";
			break;
		case TYPE_FAQ:
			protocolName = "常见问题";
			protocolUri = "file:///android_asset/faq.html";
			break;
		default:
			break;

		}
		setTitleView(R.id.quertion_title,protocolName);
		webView = (WebView) this.findViewById(R.id.protocol);
		webView.loadUrl(protocolUri);
	}

	@Override
	protected void initView() {
	}

	@Override
	protected void getData() {
	}


	@Override
	public void onClick(View v) {
		// Any click routed to this handler closes the page.
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		webView = null;
	}
}
