/*
 * Shows a one-time guide page; its start button clears the first-run flag, then opens the login
 * screen or the main screen.
 */
package com.zallator.dianshi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.zallator.dianshi.R;
import com.zallator.dianshi.base.BaseActivity;
import com.zallator.dianshi.manager.SpKeyManager;
import com.zallator.dianshi.utils.SPUtils;

/**
 * 引导页：首次进入时显示，之后像启动页一样进入登录页或主页
 */
public class GuideActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		initView();
	}

	@Override
	protected void initView() {
		findViewById(R.id.guide_start).setOnClickListener(this);
	}

	@Override
	protected void getData() {

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.guide_start) {
			SPUtils.putBoolean(this, SpKeyManager.IS_FIRST_INTO, false);
			// The user id stored by LoginActivity.saveUser decides the route: no stored id opens
			// login, and any stored value opens MainActivity.
			if (TextUtils.isEmpty(SPUtils.getString(this, "id", ""))) {
				startActivity(new Intent(this, LoginActivity.class));
			} else {
				startActivity(new Intent(this, MainActivity.class));
			}
			// Finishing drops the guide from the back stack, so Back from the next screen does not
			// return here.
			finish();
		}
	}
}
