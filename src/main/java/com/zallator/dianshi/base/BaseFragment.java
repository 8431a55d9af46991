/*
 * Base fragment. onCreate takes the host activity as context and reads the stored user id under
 * "id". onCreateView keeps the inflater and returns whatever initRootView builds, also stored as
 * mRootView. onClick is empty here, so clicks do nothing unless a subclass overrides it. The
 * dialog helpers follow the same create, reuse and discard cycle as BaseActivity, built on
 * getActivity().
 */
package com.zallator.dianshi.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zallator.dianshi.utils.SPUtils;
import com.zallator.dianshi.view.CustomProgressDialog;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {

	protected Context mContext;//上下文

	protected View mRootView;//最外层View

	protected LayoutInflater inflater;

	protected CustomProgressDialog progressDialog = null;//自定义指示框
	
	protected String mBaseUserId;

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
    }

	/**
	 * 创建最外层View
	 */
	public abstract View initRootView(LayoutInflater inflater);

	/**
	 * 获取网络数据
	 */
	public abstract void getData();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read once here and not refreshed afterwards.
		mContext = getActivity();

		mBaseUserId = SPUtils.getString(mContext, "id");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		mRootView = initRootView(inflater);
		return mRootView;
	}

	@Override
	public void onClick(View v) {

	}

	protected void showProgressDialog() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(getActivity());
			progressDialog.setMessage("正在加载中...");
		}
		progressDialog.show();
	}

	protected void showProgressDialog(String info) {
		if (progressDialog == null) {
			// Applies only when the dialog is created. An existing dialog keeps its earlier text
			// until hideProgressDialog clears it.
			progressDialog = CustomProgressDialog.createDialog(getActivity());
			progressDialog.setMessage(info);
		}
		progressDialog.show();
	}

	protected void hideProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
