/*
 * Shows a splash image, warns with a toast if there is no network, and 1100 ms later routes the
 * user and finishes. A first launch (IS_FIRST_INTO, default true) goes to the guide. Otherwise an
 * empty stored "id" goes to login and a non-empty one goes to the main screen.
 */
package com.zallator.dianshi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;

import com.zallator.dianshi.R;
import com.zallator.dianshi.base.BaseActivity;
import com.zallator.dianshi.manager.SpKeyManager;
import com.zallator.dianshi.utils.CommonUtil;
import com.zallator.dianshi.utils.SPUtils;
import com.zallator.dianshi.utils.ToastUtil;

public class SplashActivity extends BaseActivity{
	
	private Handler mHandler;
	private ImageView img;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		img= (ImageView) findViewById(R.id.splash);
		img.setBackgroundResource(R.drawable.splash);
		if(!CommonUtil.isNetworkConnected(this)){
			ToastUtil.showShortToast(this, "网络异常，请检查网络设置！");
		}
		mHandler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				if(SPUtils.getBoolean(SplashActivity.this,SpKeyManager.IS_FIRST_INTO,true)){
					startActivity(new Intent(SplashActivity.this, GuideActivity.class));
				}else{
					if(TextUtils.isEmpty(SPUtils.getString(SplashActivity.this, "id", ""))){
						startActivity(new Intent(SplashActivity.this, LoginActivity.class));
					}else{
						startActivity(new Intent(SplashActivity.this, MainActivity.class));
					}
				}
				finish();
				super.handleMessage(msg);
			}
			
		};
		mHandler.sendEmptyMessageDelayed(0, 1100);
	}

	@Override
	protected void initView() {
		
	}

	@Override
	protected void getData() {
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mHandler=null;
		img=null;
	}
}
