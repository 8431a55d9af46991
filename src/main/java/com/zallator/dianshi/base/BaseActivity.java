/*
 * Base screen for activities. onCreate hides the window title, keeps the context, reads the stored
 * user id from SPUtils under "id" and opens a YuYueDao. setTitleView binds an included title bar,
 * and its back button reaches onClick, which finishes the activity. The progress dialog is created
 * on first show, reused after that, and dropped by hideProgressDialog.
 */
package com.zallator.dianshi.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zallator.dianshi.R;
import com.zallator.dianshi.database.YuYueDao;
import com.zallator.dianshi.utils.SPUtils;
import com.zallator.dianshi.view.CustomProgressDialog;

public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {
	protected TextView mTitleName;
	protected View mTitleView;
	protected ImageButton mGoBack;
	protected Context mContext;
	protected String baseUserId;
	protected TextView mOption;
	protected CustomProgressDialog progressDialog = null;//自定义指示框
	protected YuYueDao mDao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs before any setContentView in subclasses, because a window feature requested after
		// content is added throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		mContext = this;
		// Falls back to an empty string, not null, when nothing is stored under "id".
		baseUserId = SPUtils.getString(mContext, "id", "");
		mDao = new YuYueDao(mContext);
	}
	/**
	 * 初始化View
	 */
	protected abstract void initView();

	/**
	 * 获取网络数据
	 */
	protected abstract void getData();

	/**
	 * 设置title
	 */
	protected void setTitleView(int id, String name) {
		setTitleView(id, name, false, "");
	}

	/**
	 * Needs setContentView first, or findViewById returns null and the next lines throw. When
	 * isOption is false, mOption is left null.
	 */
	protected void setTitleView(int id, String name, boolean isOption, String optionName) {
		mTitleView = findViewById(id);
		mTitleName = (TextView) mTitleView.findViewById(R.id.baseactivity_name);
		mGoBack = (ImageButton) mTitleView.findViewById(R.id.baseactivity_goback);
		if (isOption) {
			mOption = (TextView) mTitleView.findViewById(R.id.baseactivity_option);
			mOption.setVisibility(View.VISIBLE);
			mOption.setText(optionName);
		}
		mTitleName.setText(name);
		mGoBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.baseactivity_goback) {// 点击关闭
			finish();
		}
	}

	protected void showProgressDialog() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
			// The text is set only on creation, so a dialog that already exists keeps its old
			// message whichever overload is called.
			progressDialog.setMessage("正在加载中...");
		}
		progressDialog.show();
	}
	/**
	 * 自定义加载信息
	 * @param info
	 */
	protected void showProgressDialog(String info) {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setMessage(info);
		}
		progressDialog.show();
	}

	protected void hideProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Clearing the field makes the next show build a fresh dialog, so a new message takes
			// effect.
			progressDialog = null;
		}
	}
}
