/*
 * Hosts two reservation tabs, each a fragment in reservation_content, switched by two radio
 * buttons that all go through onClick. Each fragment is added on its first selection and
 * afterwards only hidden or shown, so it keeps its state. The title's option button cancels all
 * reservations on the server after confirmation. The fragments can switch tabs through goOrderFrag
 * and toggle that button through setOptionVisibility.
 */
package com.zallator.dianshi.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;

import com.zallator.dianshi.R;
import com.zallator.dianshi.base.BaseActivity;
import com.zallator.dianshi.bean.ResultBean;
import com.zallator.dianshi.fragments.ReservationListFragment;
import com.zallator.dianshi.fragments.ReservationOrderFragment;
import com.zallator.dianshi.view.MyDialog;
import com.zallator.dianshi.volley.HttpCallBack;
import com.zallator.dianshi.volley.VolleyUtils;

import java.util.HashMap;

/**
 * 预约中心（预约管理）
 */
public class ReservationCenterActivity extends BaseActivity {
	private ReservationListFragment mListFragment;
	private ReservationOrderFragment mOrderFragment;
	private RadioButton mOrderButton;
	private RadioButton mListButton;
	private FragmentTransaction transaction;
	private boolean showOrderPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reservation_center);
		setTitleView(R.id.reservation_title, "预约中心", true, "清空");
		// Chooses the initial tab; false or missing opens the list tab.
		showOrderPage = getIntent().getBooleanExtra("showOrderPage", false);
		initView();
		getData();
	}

	@Override
	protected void initView() {
		mOrderButton = (RadioButton) findViewById(R.id.reservation_order_button);
		mListButton = (RadioButton) findViewById(R.id.reservation_list_button);
		mOption.setOnClickListener(this);
		// The clear button starts hidden; fragments reveal it through setOptionVisibility.
		mOption.setVisibility(View.INVISIBLE);
		mListButton.setOnClickListener(this);
		mOrderButton.setOnClickListener(this);
		if (showOrderPage) {
			// performClick runs onClick, so the first tab is added through the same transaction
			// path as later taps.
			mOrderButton.performClick();
		} else {
			mListButton.performClick();
		}
	}

	@Override
	protected void getData() {

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int clickId = v.getId();
		// A new transaction is begun for every click and committed at the end of the method,
		// including clicks that change no fragment.
		transaction = getSupportFragmentManager().beginTransaction();
		// Only the tab buttons hide the current fragment; the clear button must leave the visible
		// tab in place.
		if (clickId == R.id.reservation_list_button || clickId == R.id.reservation_order_button) {
			hideFragments(transaction);
		}
		switch (v.getId()) {
			case R.id.reservation_list_button:
				if (mListFragment == null) {
					mListFragment = new ReservationListFragment();
					transaction.add(R.id.reservation_content, mListFragment);
				} else {
					transaction.show(mListFragment);
				}
				break;
			case R.id.reservation_order_button:
				mOption.setVisibility(View.INVISIBLE);
				if (mOrderFragment == null) {
					mOrderFragment = new ReservationOrderFragment();
					transaction.add(R.id.reservation_content, mOrderFragment);
				} else {
					transaction.show(mOrderFragment);
				}
				break;
			case R.id.baseactivity_option:
				//清空预约
				final MyDialog myDialog = new MyDialog(ReservationCenterActivity.this);
				myDialog.show();
				myDialog.setMessage("取消所有预约？");
				myDialog.showTwoBtn();
				myDialog.OnSure(new MyDialog.DialogSureListener() {
					@Override
					public void OnSureClick(View v) {
						HashMap<String,String> params = new HashMap<>();
						params.put("uId",baseUserId);
						VolleyUtils.sendPostRequest(mContext, ResultBean.class, "http://api.backend.example:3001/v1/order/cancelAll", params, new HttpCallBack<ResultBean>() {
							@Override
							public void onSuccess(ResultBean response) {
								// Status 0 means every reservation was cancelled: the clear button
								// is hidden again and the list fragment reloads its data.
								if (response.statusCode == 0){
									mOption.setVisibility(View.INVISIBLE);
									mListFragment.getData();
								}

							}

							@Override
							public void onFail(String error) {

							}
						});
					}
				});
				break;
		}
		transaction.commit();
	}

	/**
	 * Called from outside, e.g. by a fragment, to switch to the order tab through the normal click
	 * path; nothing happens before initView has run.
	 */
	public void goOrderFrag() {
		if (mOrderButton != null) {
			mOrderButton.performClick();
		}
	}

	public void setOptionVisibility(int visibility) {
		mOption.setVisibility(visibility);
	}

	private void hideFragments(FragmentTransaction transaction) {
		if (mListFragment != null) {
			transaction.hide(mListFragment);
		}
		if (mOrderFragment != null) {
			transaction.hide(mOrderFragment);
		}
	}
}
