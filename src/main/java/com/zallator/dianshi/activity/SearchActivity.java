/*
 * Search screen: getData loads the saved history, then fetches the top search terms, and only when
 * that request returns, on success or failure, does initView build the input and the history
 * fragment. Pressing enter with text records it in the history and runs doSearch. Its reply
 * replaces the history fragment with a result fragment in ll_container. The history is saved as
 * JSON in onPause and reloaded in onCreate.
 */
package com.zallator.dianshi.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zallator.dianshi.R;
import com.zallator.dianshi.base.BaseActivity;
import com.zallator.dianshi.base.BaseFragment;
import com.zallator.dianshi.bean.ProgramPlanBean;
import com.zallator.dianshi.bean.SearchTopBean;
import com.zallator.dianshi.fragments.SearchHisFragment;
import com.zallator.dianshi.fragments.SearchResFragment;
import com.zallator.dianshi.utils.SPUtils;
import com.zallator.dianshi.utils.ToastUtil;
import com.zallator.dianshi.volley.HttpCallBack;
import com.zallator.dianshi.volley.VolleyUtils;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;

public class SearchActivity extends BaseActivity {

	private EditText mSearchEt;
	private ImageButton mClose;
	private ArrayList<String> mHisData;
	private ArrayList<String> mTopsData;
	private SearchHisFragment mHisFragment;
	private FragmentTransaction ft;
	private Gson gson;
	private SearchResFragment searchResFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before the content view is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		gson = new Gson();
		getData();
	}

	@Override
	public void getData() {
		Type type = new TypeToken<ArrayList<String>>() {
		}.getType();
		// A missing or unparsable saved value gives null, replaced by an empty list.
		mHisData = gson.fromJson(SPUtils.getString(this,
				"Serach_history"), type);
		if (mHisData == null) {
			mHisData = new ArrayList<>();
		}
		showProgressDialog();
		VolleyUtils.sendGetRequest(SearchActivity.this, SearchTopBean.class,
				"http://api.backend.example:3001/v1/home/searchTop", new HttpCallBack<SearchTopBean>() {
					@Override
					public void onFail(String error) {
						hideProgressDialog();
						// A failed request still builds the screen, with an empty top list.
						mTopsData = new ArrayList<>();
						initView();
					}

					@Override
					public void onSuccess(SearchTopBean response) {
						hideProgressDialog();
						if (response.statusCode == 0) {
							mTopsData = response.data;
						} else {
							mTopsData = new ArrayList<>();
						}
						initView();
					}
				});
	}

	@Override
	public void initView() {
		mSearchEt = (EditText) findViewById(R.id.serach_value);
		mSearchEt.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Acts only on the enter key's release, so one press searches once; returning
				// false lets the event continue.
				if (keyCode == KeyEvent.KEYCODE_ENTER
						&& event.getAction() == KeyEvent.ACTION_UP) {
					String value = mSearchEt.getText().toString().trim();
					if (!TextUtils.isEmpty(value)) {
						//先隐藏输入法
						InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(getCurrentFocus()
								.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
						addHisData(value);
						doSearch(value);
					} else {
						ToastUtil.showShortToast(mContext, "搜索内容不能为空！");
					}
				}
				return false;
			}
		});
		mClose = (ImageButton) findViewById(R.id.serach_back);
		mClose.setOnClickListener(this);
		// Both lists are passed to the constructor; the setter also hands over the history list.
		mHisFragment = new SearchHisFragment(mHisData, mTopsData);
		mHisFragment.setHistroyData(mHisData);
		setFragment(mHisFragment);
	}

	private void setFragment(BaseFragment fragment) {
		// A reply that arrives once the screen is closing shows nothing.
		if (isFinishing()) {
			return;
		}
		ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.ll_container, fragment).commitAllowingStateLoss();
	}

	/**
	 * Once the list holds 8 or more entries the last one is dropped; the term goes to the front
	 * only if not already present. The fragment is then given the updated list.
	 */
	public void addHisData(String value) {
		if (mHisData != null) {
			if (mHisData.size() >= 8) {
				mHisData.remove(mHisData.size() - 1);
			}
			if (!mHisData.contains(value)) {
				mHisData.add(0, value);
			}
		}
		if (mHisFragment != null) {
			mHisFragment.setHistroyData(mHisData);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		SPUtils.putString(this, "Serach_history",
				gson.toJson(mHisData));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// onPause has already saved the history by the time this runs, so clearing it loses
		// nothing.
		mHisData.clear();
		mHisData = null;
		// 热门搜索请求未返回时尚未赋值
		if (mTopsData != null) {
			mTopsData.clear();
		}
		mTopsData = null;
	}

	/**
	 * Shows the term in the box, URL-encodes it as UTF-8 (for example "a b" becomes "a+b") and
	 * requests results for it and the user id. On success the results fragment replaces whatever
	 * is shown.
	 */
	public void doSearch(String value) {
		showProgressDialog();
		mSearchEt.setText(value);
		try {
			String params = URLEncoder.encode(value, "utf-8");
			VolleyUtils.sendGetRequest(mContext, ProgramPlanBean.class,
					"http://api.backend.example:3001/v1/home/search/" + params + "/" + baseUserId,
					new HttpCallBack<ProgramPlanBean>() {
						@Override
						public void onSuccess(ProgramPlanBean response) {
							searchResFragment = new SearchResFragment(response.data);
							setFragment(searchResFragment);
							hideProgressDialog();
						}

						@Override
						public void onFail(String error) {
							hideProgressDialog();
						}
					}
			);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}


}
