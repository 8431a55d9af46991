/*
 * Shows the static About screen: it sets the layout and titles the bar 关于我们, and it loads no data,
 * so initView and getData stay empty.
 */
package com.zallator.dianshi.activity;

import android.os.Bundle;

import com.zallator.dianshi.R;
import com.zallator.dianshi.base.BaseActivity;

/**
 * 关于我们
 */
public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		setTitleView(R.id.about_title, "关于我们");
	}

	@Override
	protected void initView() {

	}

	@Override
	protected void getData() {

	}
}
