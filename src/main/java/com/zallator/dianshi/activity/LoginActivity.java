/*
 * Signs a user in with a phone number and an SMS code. getCode checks the number, starts a
 * 60-second countdown on a worker thread and asks the server to send a code; the worker thread
 * only posts messages to handlerCountDown, which changes the button on the main thread. login
 * posts the number and the encoded code, and on success saveUser stores the profile and XMPP
 * settings through SPUtils before MainActivity opens. When the screen is opened for an account
 * switch, the previous XMPP session is stopped first.
 */
package com.zallator.dianshi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zallator.dianshi.R;
import com.zallator.dianshi.base.BaseActivity;
import com.zallator.dianshi.manager.UrlManager;
import com.zallator.dianshi.service.XmppService;
import com.zallator.dianshi.utils.Md5Utils;
import com.zallator.dianshi.utils.ResultUtil;
import com.zallator.dianshi.utils.SPUtils;
import com.zallator.dianshi.utils.ToastUtil;
import com.zallator.dianshi.utils.XmppUtil;
import com.zallator.dianshi.volley.HttpCallBack;
import com.zallator.dianshi.volley.VolleyUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录：手机号 + 短信验证码
 */
public class LoginActivity extends BaseActivity {

	private EditText mPhoneNum;
	private EditText mAuthCode;
	private TextView mLogin;
	private TextView mGetCode;

	/**
	 * Message codes for handlerCountDown: START disables the button, COUNT_DOWN carries the
	 * seconds left as a String in obj, and FINISH restores the button.
	 */
	private static final int COUNT_DOWN = 2;
	private static final int COUNT_DOWN_START = 3;
	private static final int COUNT_DOWN_FINISH = 4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// 切换账号：断开上一个账号的 xmpp 连接
		if (getIntent().getBooleanExtra("isChangeAcount", false) && XmppService.getInstance() != null) {
			// stopXmpp runs only when XmppService has an instance, so a first login with no
			// service never calls it.
			XmppUtil.stopXmpp();
		}
		initView();
	}

	@Override
	protected void getData() {

	}

	@Override
	protected void initView() {
		mPhoneNum = (EditText) findViewById(R.id.login_phonenum);
		mAuthCode = (EditText) findViewById(R.id.login_authcode);
		mLogin = (TextView) findViewById(R.id.login_entry);
		mGetCode = (TextView) findViewById(R.id.login_getCode);
		mLogin.setOnClickListener(this);
		mGetCode.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_getCode:
			getCode();
			break;
		case R.id.login_entry:
			login();
			break;
		}
		// BaseActivity.onClick still receives every click after the login and code buttons are
		// handled here.
		super.onClick(v);
	}

	private void login() {
		final String phoneNum = mPhoneNum.getText().toString().trim();
		String authCode = mAuthCode.getText().toString().trim();
		if (TextUtils.isEmpty(phoneNum)) {
			Toast.makeText(mContext, "请输入手机号码！", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(authCode)) {
			Toast.makeText(mContext, "请输入验证码！", Toast.LENGTH_SHORT).show();
		} else {
			// Both callbacks hide the dialog, so every finished request removes it.
			showProgressDialog("登录中....");
			HashMap<String, String> params = new HashMap<>();
			params.put("phoneNum", phoneNum);
			// The password field is built by Md5Utils.encode from the code and the phone number
			// together, not from the code alone.
			params.put("password", Md5Utils.encode(authCode, phoneNum));
			VolleyUtils.sendPostRequest(mContext, UrlManager.LOGIN, params, new HttpCallBack<String>() {
				@Override
				public void onSuccess(String response) {
					hideProgressDialog();
					if (ResultUtil.isSuccess(response)) {
						try {
							// A missing data object or id throws JSONException, which is only
							// printed, so the user stays on this screen with no message.
							saveUser(new JSONObject(response).getJSONObject("data"));
							startActivity(new Intent(mContext, MainActivity.class));
							finish();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						ToastUtil.showShortToast(mContext, ResultUtil.getResultMsg(response));
					}
				}

				@Override
				public void onFail(String error) {
					hideProgressDialog();
					ToastUtil.showShortToast(mContext, "登录失败！");
				}
			});
		}
	}

	/**
	 * 保存用户信息和 xmpp 信息；已绑定机顶盒时注册（或确认）xmpp 账号，账号名为用户 id
	 */
	private void saveUser(JSONObject data) throws JSONException {
		// getString makes id required, while the other fields use optString and optInt, which
		// store an empty string or 0 when the server leaves a key out.
		String id = data.getString("id");
		SPUtils.putString(mContext, "id", id);
		SPUtils.putString(mContext, "cardId", data.optString("cardId"));
		SPUtils.putString(mContext, "phoneNum", data.optString("phoneNum"));
		SPUtils.putString(mContext, "nickName", data.optString("nickName"));
		SPUtils.putString(mContext, "portraitUrl", data.optString("portraitUrl"));
		SPUtils.putString(mContext, "channelIds", data.optString("channelIds"));
		SPUtils.putString(mContext, "xmpp_host", data.optString("host"));
		SPUtils.putInt(mContext, "xmpp_port", data.optInt("port"));
		SPUtils.putString(mContext, "xmpp_toDomain", data.optString("toDomain"));
		SPUtils.putString(mContext, "xmpp_resource", data.optString("resource"));
		// XMPP starts only for users with a bound card; xmppPwd is then required, and without it
		// the JSONException stops login after the fields above are already saved.
		if (!TextUtils.isEmpty(data.optString("cardId"))) {
			XmppUtil.registerAndStart(mContext, id, data.getString("xmppPwd"));
		}
	}

	private void getCode() {
		String phoneNum = mPhoneNum.getText().toString().trim();
		if (TextUtils.isEmpty(phoneNum)) {
			Toast.makeText(this, "请输入手机号码！", Toast.LENGTH_SHORT).show();
		} else if (phoneNum.length() != 11) {
			Toast.makeText(this, "请有效的手机号码！", Toast.LENGTH_SHORT).show();
		} else {
			// The countdown starts before the request is sent and runs its full course even if the
			// request fails.
			countdown(60);
			HashMap<String, String> params = new HashMap<>();
			params.put("phone", phoneNum);
			VolleyUtils.sendPostRequest(mContext, UrlManager.GET_AUTH_CODE, params, new HttpCallBack<String>() {
				@Override
				public void onSuccess(String response) {
					try {
						JSONObject jsonObject = new JSONObject(response);
						// Status 0 confirms the send and 5 shows the server's message; any other
						// code gives the user no feedback.
						if ("0".equals(jsonObject.getString("statusCode"))) {
							Toast.makeText(mContext, "验证码已发送至您的手机！", Toast.LENGTH_SHORT).show();
						} else if ("5".equals(jsonObject.getString("statusCode"))) {
							Toast.makeText(mContext, jsonObject.getString("statusMsg"), Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFail(String error) {
					Log.e("LoginError", error);
				}
			});
		}
	}

	/**
	 * Trace with t = 60: at 60 it sends START without waiting; for 59 down to 1 it sleeps one
	 * second and then sends that number, so the button first reads 59; at 0 it sends FINISH, and
	 * -1 ends the loop. The whole run takes about 59 seconds.
	 */
	private void countdown(final int t) {
		new Thread() {
			public void run() {
				int time = t;
				while (time != -1) {
					if (time == t) {
						handlerCountDown.sendEmptyMessage(COUNT_DOWN_START);
					} else if (time == 0) {
						handlerCountDown.sendEmptyMessage(COUNT_DOWN_FINISH);
					} else {
						// An interrupt skips that second's message, but time is still decremented
						// and the loop keeps counting down.
						try {
							Thread.sleep(1000);
							handlerCountDown.obtainMessage(COUNT_DOWN, time + "").sendToTarget();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					time--;
				}
			}
		}.start();
	}

	/**
	 * 计时器
	 */
	public Handler handlerCountDown = new Handler() {
		// The handler is created without a Looper while the activity is constructed, so it is tied
		// to the main thread and the worker thread's messages change the button there.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case COUNT_DOWN:
				mGetCode.setText("重新发送( " + msg.obj + " )");
				break;
			case COUNT_DOWN_START:
				mGetCode.setEnabled(false);
				mGetCode.setBackgroundColor(getResources().getColor(R.color.login_getcode_disable));
				break;
			case COUNT_DOWN_FINISH:
				mGetCode.setEnabled(true);
				mGetCode.setBackgroundColor(getResources().getColor(R.color.login_getcode_able));
				mGetCode.setText("获取验证码");
				break;
			}
		}
	};
}
