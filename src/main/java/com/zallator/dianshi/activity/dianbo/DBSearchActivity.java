/*
 * Runs the on-demand video search screen. It loads the saved search history, stored in preferences
 * as a JSON list of strings, then fetches the top searches and only after that builds the view
 * with a history fragment. Pressing Enter in the search box adds the term to history and requests
 * results, and those results replace the fragment in the container. History is written back on
 * every pause, and the lists are cleared on destroy.
 */
package com.zallator.dianshi.activity.dianbo;

import android.content.Context;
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
import com.zallator.dianshi.bean.SearchTopBean;
import com.zallator.dianshi.bean.dianbo.DBSearchResult;
import com.zallator.dianshi.fragments.dianbo.DBSearchHisFragment;
import com.zallator.dianshi.fragments.dianbo.DBSearchResFragment;
import com.zallator.dianshi.utils.SPUtils;
import com.zallator.dianshi.utils.ToastUtil;
import com.zallator.dianshi.volley.HttpCallBack;
import com.zallator.dianshi.volley.VolleyUtils;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * 在线电播搜索
 */
public class DBSearchActivity extends BaseActivity {


    /**
     * Preferences key for the history list as JSON; getData reads it and onPause writes it back.
     */
    private static final String HISTORY = "Serach_db_history";
    private DBSearchHisFragment mHisFragment;
    private DBSearchResFragment searchResFragment;
    private FragmentTransaction ft;
    private ArrayList<String> mHisData;
    private ArrayList<String> mTopsData;
    private EditText mSearchEt;
    private ImageButton mClose;
    private Gson gson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this call comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dianbo_search);
        gson = new Gson();
        getData();
    }

    @Override
    public void getData() {

        // The anonymous TypeToken subclass keeps the generic type ArrayList<String>, which erasure
        // would otherwise hide from Gson.
        Type type = new TypeToken<ArrayList<String>>() {
        }.getType();

        mHisData = gson.fromJson(SPUtils.getString(this, HISTORY), type);
        // Gson yields null when nothing usable is stored; starting with an empty list lets
        // addHisData and onPause work on the first run.
        if (mHisData == null){
            mHisData = new  ArrayList<String>();
        }
        // The view is built only inside this callback. Every path sets mTopsData to a non-null
        // list before initView runs, so until the request finishes the search box has no listener.
        VolleyUtils.sendGetRequest(this, SearchTopBean.class, "http://api.vod-service.example:3001/v1/vod/searchTop", new HttpCallBack<SearchTopBean>() {
            @Override
            public void onFail(String error) {
                mTopsData = new ArrayList<>();
                initView();
            }

            @Override
            public void onSuccess(SearchTopBean response) {
                // A status code of 0 counts as success; any other code falls back to an empty top
                // list, as a failed request does.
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

        mSearchEt = (EditText) findViewById(R.id.db_serach_value);
        mSearchEt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // A hardware Enter press sends both ACTION_DOWN and ACTION_UP, so checking only UP
                // starts one search per press.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    String value = mSearchEt.getText().toString().trim();
                    if (!TextUtils.isEmpty(value)) {

                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getCurrentFocus()
                                .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                        addHisData(value);
                        doSearch(value);
                    } else {
                        ToastUtil.showShortToast(mContext, "搜索内容不能为空！");
                    }
                }

                // Returning false leaves the key event unconsumed, so the EditText still gets its
                // normal handling.
                return false;
            }
        });

        mClose = (ImageButton) findViewById(R.id.db_serach_back);
        mClose.setOnClickListener(this);


        // The fragment is given the same history list object that addHisData later changes.
        mHisFragment = new DBSearchHisFragment(mHisData, mTopsData);
        mHisFragment.setHistroyData(mHisData);
        setFragment(mHisFragment);
    }

    private void setFragment(BaseFragment fragment) {
        // A reply that arrives once the screen is closing shows nothing.
        if (isFinishing()) {
            return;
        }
        ft = getSupportFragmentManager().beginTransaction();
        // Allowing state loss lets a reply that arrives after the state is saved still swap
        // fragments, though that change may not survive a restore.
        ft.replace(R.id.db_ll_container, fragment).commitAllowingStateLoss();

    }

    /**
     * Keeps at most 8 terms, newest first. With 8 stored and the new term "abc", the last entry is
     * removed and "abc" is inserted at index 0, giving 8 again. A term already present is not
     * moved or added, but when the list is full the last entry is still removed.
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

        // mHisFragment stays null until initView runs after the top-search request, so a call
        // before then only changes the list.
        if(mHisFragment != null){
            mHisFragment.setHistroyData(mHisData);

        }
    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener, so any click closes the screen.
        super.onClick(v);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // onPause runs before onDestroy, so the history is saved here before onDestroy clears and
        // nulls the list.
        SPUtils.putString(this, HISTORY, gson.toJson(mHisData));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHisData.clear();
        mHisData = null;

        if (mTopsData != null) {
            mTopsData.clear();
        }
        mTopsData = null;
    }

    public void doSearch(String value) {
        showProgressDialog("搜索中....");
        // Putting the term in the box keeps it visible when doSearch is called from outside the
        // key listener.
        mSearchEt.setText(value);

        try {
            // Encoding turns spaces and non-ASCII characters such as Chinese into escapes that are
            // valid inside the request path.
            String params = URLEncoder.encode(value, "utf-8");

            VolleyUtils.sendGetRequest(mContext, DBSearchResult.class, "http://api.vod-service.example:3001/v1/vod/search/" + params, new HttpCallBack<DBSearchResult>() {
                @Override
                public void onSuccess(DBSearchResult response) {
                    // Each successful search builds a new result fragment, which replaces the
                    // history fragment or the previous results.
                    searchResFragment = new DBSearchResFragment(response.data);
                    setFragment(searchResFragment);
                    hideProgressDialog();
                }

                @Override
                public void onFail(String error) {
                    // On failure, only the progress dialog is closed and the current fragment
                    // stays on screen.
                    hideProgressDialog();
                }
            });

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
