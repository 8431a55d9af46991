/*
 * Displays the event recommendation page in a WebView and lets that page start payments through a
 * JavaScript bridge. The page calls app_pay.combo_pay, which reaches pay. pay builds a bill as
 * JSON, installs a bundled trust store as the process-wide HTTPS socket factory and starts the
 * payment library's PayActivity. When that activity returns, onActivityResult calls the page's
 * combo_pay_complete function. onActivityCreated sets the library's static channel and timeout
 * options beforehand.
 */
package com.zallator.dianshi.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.zallator.dianshi.R;
import com.zallator.dianshi.base.BaseFragment;
import com.zallator.dianshi.volley.BitherTrustManager;
import com.pingplusplus.android.PingppLog;
import com.pingplusplus.libone.PayActivity;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页值得推荐界面
 */
@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" }) 
public class EventRecommendFragment extends BaseFragment {

	/** The event site; only its pages open in the WebView that carries the payment bridge. */
	private static final String EVENT_SITE = "https://app-api.example:1443/";
	private WebView mWebView;
	private ProgressBar mProgressBar;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// These are static fields, so they apply to every later use of PayActivity in the process:
		// WeChat, UPMP and Alipay shown, BFB hidden, debug logging on, both timeouts 20000.
		PayActivity.SHOW_CHANNEL_WECHAT = true;
		PayActivity.SHOW_CHANNEL_UPMP = true;
		PayActivity.SHOW_CHANNEL_BFB = false;
		PayActivity.SHOW_CHANNEL_ALIPAY = true;
		PingppLog.DEBUG = true;
		PayActivity.CONNECT_TIMEOUT = 20000;
		PayActivity.READ_TIMEOUT = 20000;
	}

	@Override
	public View initRootView(LayoutInflater inflater) {
		View v = inflater.inflate(R.layout.fragment_event_recommend, null);
		mWebView = (WebView) v.findViewById(R.id.event_content);
		mProgressBar = (ProgressBar) v.findViewById(R.id.event_progress);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// 开启DOM storage API功能
		mWebView.getSettings().setDomStorageEnabled(true);
		String cacheDirPath = mContext.getCacheDir().getAbsolutePath() + "/webViewCache";
		// 设置Application Cache缓存路径
		mWebView.getSettings().setAppCachePath(cacheDirPath);
		// 开启Application Cache功能
		mWebView.getSettings().setAllowFileAccess(true);
		mWebView.getSettings().setAppCacheEnabled(true);
		// 将支付接口映射到页面，javascript中可使用app_pay.xxx方法
		mWebView.addJavascriptInterface(new PayInterface(this),"app_pay");
		
		mWebView.setWebViewClient(new WebViewClient() {
			//处理https请求
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler,
					SslError error) { 
				// The default WebViewClient handling cancels the load on an SSL error, so a page
				// with a certificate problem does not display.
				super.onReceivedSslError(view, handler, error);
			}
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Links to other sites go to the browser, away from the payment bridge.
				if (!url.startsWith(EVENT_SITE)) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					return true;
				}
				// Same-site links are loaded explicitly with the bar reset to 0 and shown;
				// returning true stops the WebView from loading the URL a second time itself.
				view.loadUrl(url);
				mProgressBar.setVisibility(View.VISIBLE);
				mProgressBar.setProgress(0);
				return true;
			}
		});
		
		mWebView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// newProgress runs from 0 to 100 and is multiplied by 100, so 40 sets 4000; the
				// bar hides once loading reaches 100.
				mProgressBar.setProgress(newProgress*100);
				if (newProgress==100) {
					mProgressBar.setVisibility(View.GONE);
				}
			}
		});
		mWebView.loadUrl(EVENT_SITE + "activity/index.html");
		return v;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mWebView!=null) {
			// Passing true also deletes the cache files on disk, not only the in-memory cache.
			mWebView.clearCache(true);
		}
		mWebView = null;
	};
	
	@Override
	public void getData() {
	}

	private void pay(String subject, String params, String serialNum) {
		// 产生个订单号
		String order_no = new SimpleDateFormat("yyyyMMddhhmmssSS",Locale.CHINA).format(new Date());
		// 构建账单json对象
		JSONObject bill = new JSONObject();
		// 自定义的额外信息
		JSONObject extras = new JSONObject();
		JSONObject display = new JSONObject();
		JSONArray contents = new JSONArray();
		contents.put(subject);
		JSONArray js = new JSONArray();
		// JSONArray keeps a reference to display, so the name and contents put into it later
		// inside the try still appear in the bill.
		js.put(display);
		try {
			extras.put("uid", mBaseUserId);// 用户ID
			extras.put("subject", subject);// 商品名称
			extras.put("params", "1");
			extras.put("ownerFrom", "2");// 来源
			extras.put("serialNum", serialNum);// 机顶盒编号
			extras.put("cardId", "");// 卡号
			// params must be an integer string in yuan: "30" gives payMoney 30 and amount 3000
			// fen. A non-numeric value throws NumberFormatException, which the JSONException catch
			// does not handle, so pay ends before the payment screen opens.
			extras.put("payMoney", Integer.parseInt(params));// 支付金额 以元为单位
			display.put("name", "商品名称");
			display.put("contents", contents);
			bill.put("order_no", order_no);
			bill.put("amount", Integer.parseInt(params) * 100);// 支付金额 以分为单位
			bill.put("extras", extras);
			bill.put("display", js);
			bill.put("channel", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		InputStream in = null;
		try {
			// Loads the BKS store from the raw resource and wraps it in BitherTrustManager;
			// setDefaultSSLSocketFactory then changes the factory for every later
			// HttpsURLConnection in the process. Failures are only printed, and the payment still
			// starts with the previous default factory.
			KeyStore localTrustStore = KeyStore.getInstance("BKS");
			in = mContext.getResources().openRawResource(
					R.raw.bithertruststore);

			localTrustStore.load(in, "YOUR_KEYSTORE_PASSWORD".toCharArray());
			BitherTrustManager bither = new BitherTrustManager(localTrustStore);
			SSLContext sc = SSLContext.getInstance("SSL");
			sc.init(null, new TrustManager[] { bither }, new SecureRandom());
			HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			// 将资源释放放在最后
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			in = null;
		}
		// 启动支付插件
		PayActivity.CallPayActivity(getActivity(), bill.toString(),"https://app-api.example:1443/v1/pay/payment");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs for any request and result code, so the page's combo_pay_complete is called
		// whatever the payment outcome.
		if (mWebView != null) {
			mWebView.loadUrl("javascript:combo_pay_complete()");
		}
	}

	public class PayInterface {
		/**
		 * Held so the bridge can reach the fragment's private pay method.
		 */
		private EventRecommendFragment fragment;
		public PayInterface(EventRecommendFragment fragment) {
			this.fragment = fragment;
		}

		@JavascriptInterface
		public void combo_pay(String subject, String params, String serialNum) {
			fragment.pay(subject, params, serialNum);
		}

		@JavascriptInterface
		public String combo_uid() {
			return mBaseUserId;
		}
	}
}
