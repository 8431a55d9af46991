/*
 * ModifiPhoneNumActivity changes the account's phone number. The user enters a new number and
 * requests a verification code, which starts a 60-second countdown that disables the request
 * button. Submitting sends the user id, the number, and the code hashed together with the number
 * to the update endpoint. The countdown runs on a background thread and posts messages to
 * handlerCountDown, which updates the button on the main thread.
 */
package com.zallator.dianshi.activity;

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
import com.zallator.dianshi.utils.Md5Utils;
import com.zallator.dianshi.utils.ResultUtil;
import com.zallator.dianshi.utils.ToastUtil;
import com.zallator.dianshi.volley.HttpCallBack;
import com.zallator.dianshi.volley.VolleyUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifiPhoneNumActivity extends BaseActivity {

	private EditText mPhoneNum; 
	private EditText mAuthCode;
	private TextView mLogin;
	private TextView mGetCode;

	/**
	 * Message codes for handlerCountDown: a tick carrying the remaining seconds, the start, and
	 * the end of the countdown.
	 */
	private static final int COUNT_DOWN = 2;
	private static final int COUNT_DOWN_START = 3;
	private static final int COUNT_DOWN_FINISH = 4;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_motifiphonenum);
		setTitleView(R.id.modifi_title, "更换手机号");
		initView();
	}
	
	@Override
	protected void getData() {

	}

	@Override
	protected void initView() {
		mPhoneNum = (EditText) findViewById(R.id.modifi_phonenum);
		mAuthCode = (EditText) findViewById(R.id.modifi_authcode);
		mLogin = (TextView) findViewById(R.id.modifi_entry);
		mGetCode = (TextView) findViewById(R.id.modifi_getCode);
		mLogin.setOnClickListener(this);
		mGetCode.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.modifi_getCode:
			getCode();
			break;
		case R.id.modifi_entry:
			modified();
			break;
		}
		// BaseActivity's click handling runs after this screen's own handling, for every click.
		super.onClick(v);
	}


	
	private void modified() {
		String phoneNum = mPhoneNum.getText().toString().trim();
		String authCode = mAuthCode.getText().toString().trim();
		// The number is checked before the code, so only the first empty field is reported.
		if (TextUtils.isEmpty(phoneNum)) {
			Toast.makeText(mContext, "请输入手机号码！", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(authCode)) {
			Toast.makeText(mContext, "请输入验证码！", Toast.LENGTH_SHORT).show();
		} else {
			showProgressDialog("修改中....");
			HashMap<String, String> params = new HashMap<>();
			params.put("id", baseUserId);
			params.put("phoneNum", phoneNum);
			// The code travels in the "password" field, hashed with the phone number by
			// Md5Utils.encode.
			params.put("password", Md5Utils.encode(authCode,phoneNum));
			VolleyUtils.sendPostRequest(mContext, "https://api.example:1443/v1/user/updatePhone",
					params, new HttpCallBack<String>() {
						@Override
						public void onSuccess(String response) {
							if (ResultUtil.isSuccess(response)) {
								ToastUtil.showShortToast(mContext, "修改成功！");
							} else {
								ToastUtil.showShortToast(mContext, "修改失败！");
							}
							// The progress dialog is dismissed on success and on failure.
							hideProgressDialog();
						}
						@Override
						public void onFail(String error) {
							hideProgressDialog();
						}
					});
		}
	}
	
	private void getCode() {
		String phoneNum = mPhoneNum.getText().toString().trim();
		if (TextUtils.isEmpty(phoneNum)) {
			Toast.makeText(this, "请输入手机号码！", Toast.LENGTH_SHORT).show();
		} else if (phoneNum.length() != 11) {
			Toast.makeText(this, "请有效的手机号码！", Toast.LENGTH_SHORT).show();
		} else {
			// The countdown starts before the request is sent, so the button stays disabled even
			// if the request fails.
			countdown(60);
			HashMap<String, String> params = new HashMap<>();
			params.put("id", baseUserId);
			params.put("phone", phoneNum);
			VolleyUtils.sendPostRequest(mContext, "https://api.example:1443/v1/user/getCode/", params,
					new HttpCallBack<String>() {
						@Override
						public void onSuccess(String response) {
							try {
								JSONObject jsonObject = new JSONObject(response);
								// statusCode is compared as a string: "0" confirms the code was
								// sent and "5" shows the server's statusMsg. Other codes show
								// nothing, and parse errors are only printed.
								if ("0".equals(jsonObject.getString("statusCode"))) {
									Toast.makeText(mContext, "验证码已发送至您的手机！",Toast.LENGTH_SHORT).show();
								} else if("5".equals(jsonObject.getString("statusCode"))){
									Toast.makeText(mContext, jsonObject.getString("statusMsg"),Toast.LENGTH_SHORT).show();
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
	 * Trace for t=60: time 60 sends START at once. Times 59 down to 1 each sleep one second, then
	 * send a tick with that number. Time 0 sends FINISH right after the tick for 1, and the loop
	 * ends at -1. The label therefore counts 59 to 1 over about 59 seconds.
	 */
	private void countdown(final int t) {
		new Thread(){
			public void run() {
				int time = t;
				while(time!=-1){
					if(time == t){
						Message message = Message.obtain();
						message.what = COUNT_DOWN_START;
						handlerCountDown.sendMessage(message);
					}else if(time == 0){
						Message message = Message.obtain();
						message.what = COUNT_DOWN_FINISH;
						handlerCountDown.sendMessage(message);
					}else {
						try {
							Message message = Message.obtain();
							Thread.sleep(1000);
							message.what = COUNT_DOWN;
							message.obj = time+"";
							handlerCountDown.sendMessage(message);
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
		// The Handler is built with no Looper argument while the activity is being constructed on
		// the main thread, so these view updates run there.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case COUNT_DOWN:
				mGetCode.setText("重新发送( " + msg.obj + " )");
				break;
			case COUNT_DOWN_START:
				mGetCode.setEnabled(false);
				mGetCode.setBackgroundColor(getResources().getColor(R.color.login_getcode_disable));
				break;
			// FINISH re-enables the button, restores its colour, and resets the label so another
			// code can be requested.
			case COUNT_DOWN_FINISH:
				mGetCode.setEnabled(true);
				mGetCode.setBackgroundColor(getResources().getColor(R.color.login_getcode_able));
				mGetCode.setText("获取验证码");
			default:
				break;
			}
		};
	};


	
}
