/*
 * Runs the search screen: it reads saved search history from preferences, fetches a list of top
 * search terms, and only when that request answers (either way) wires the views and shows the
 * history fragment in the container. Pressing Enter in the box, or tapping a type tab while the
 * box has text, calls doSearch, which records the term in history and requests results for the
 * current type. The reply is parsed into the bean for that type, and its result fragment replaces
 * whatever the container shows. Clearing the box brings a fresh history fragment back. History
 * lives in mHisData, which addHisData, the fragments and onPause share; onPause writes it back as
 * JSON.
 */
package com.zallator.dianshi.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.RadioButton;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zallator.dianshi.R;
import com.zallator.dianshi.base.BaseActivity;
import com.zallator.dianshi.base.BaseFragment;
import com.zallator.dianshi.bean.PlayingTvInfo;
import com.zallator.dianshi.bean.ProgramPlanBean;
import com.zallator.dianshi.bean.SearchTopBean;
import com.zallator.dianshi.bean.dianbo.DBUserCollectBean;
import com.zallator.dianshi.fragments.DemandSearchResFragment;
import com.zallator.dianshi.fragments.PlayingSearchResFragment;
import com.zallator.dianshi.fragments.ReplayAndReserationSearchResFragment;
import com.zallator.dianshi.fragments.SearchHisFragment;
import com.zallator.dianshi.utils.SPUtils;
import com.zallator.dianshi.utils.ToastUtil;
import com.zallator.dianshi.view.ClearEditText;
import com.zallator.dianshi.volley.HttpCallBack;
import com.zallator.dianshi.volley.VolleyUtils;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * 搜索中心
 */
public class SearchCenterActivity extends BaseActivity {

    // 正在直播
    public static final int TYPE_PLAYING = 1;
    // 历史回看
    public static final int TYPE_REPLAY = 2;
    // 预约直播
    public static final int TYPE_RESERVATION = 3;
    // 点播
    public static final int TYPE_DEMAND = 4;
    /**
     * Assigned only in initView, which runs from the top-terms request callback; until then these
     * view fields are null.
     */
    private ClearEditText mSearchEt;
    private RadioButton mPlayinBtn, mReplayBtn, mReservationBtn, mDemandBtn;
    private ImageButton mClose;
    /**
     * Which search the next doSearch sends; it starts as TYPE_PLAYING and is changed only by the
     * tab cases in onClick.
     */
    private int mSearchType = TYPE_PLAYING;
    private Gson gson;

    private SearchHisFragment mHisFragment;
    private FragmentTransaction ft;

    private PlayingSearchResFragment mPlayingRes;
    private ReplayAndReserationSearchResFragment mReplayRes;
    private ReplayAndReserationSearchResFragment mReservationgRes;
    private DemandSearchResFragment mDemandRes;
    /**
     * Read from the "isOpenByDemand" intent extra; when true, initView selects the demand tab
     * instead of the playing tab.
     */
    private boolean mIsOpenByDemand;

    /**
     * Result fragment built from the most recent successful search reply; onDestroy drops it.
     */
    private BaseFragment baseFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title feature has to be requested before setContentView adds content, because the
        // window rejects feature requests after that.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_center);
        mIsOpenByDemand = getIntent().getBooleanExtra("isOpenByDemand", false);
        gson = new Gson();
        getData();
    }

    /**
     * Search history with the newest term first; getData fills it, and the history fragment,
     * addHisData and onPause all use the same list.
     */
    private ArrayList<String> mHisData;

    /**
     * 取出搜索历史数据
     */
    @Override
    public void getData() {
        Type listType = new TypeToken<ArrayList<String>>() {
        }.getType();
        // History is stored as a JSON string array under "Serach_history". If nothing parses into
        // a list, an empty list is used, so mHisData is never null from here until onDestroy.
        mHisData = gson.fromJson(SPUtils.getString(this, "Serach_history"), listType);
        if (null == mHisData) {
            mHisData = new ArrayList<String>();
        }

        showProgressDialog();
        // Both callbacks assign mTopsData before calling initView, so the history fragment never
        // gets a null top list.
        VolleyUtils.sendGetRequest(SearchCenterActivity.this, SearchTopBean.class, "http://api.example:3001/v1/home/searchTop", new
                HttpCallBack<SearchTopBean>() {
                    @Override
                    public void onFail(String error) {
                        hideProgressDialog();
                        mTopsData = new ArrayList<String>();
                        initView();
                    }

                    @Override
                    public void onSuccess(SearchTopBean response) {
                        hideProgressDialog();
                        // A non-zero statusCode is handled like a failure: the screen still opens,
                        // only without top terms.
                        if (response.statusCode == 0) {
                            mTopsData = response.data;
                        } else {
                            mTopsData = new ArrayList<String>();
                        }
                        initView();
                    }
                });
    }

    /**
     * Top search terms from the server; an empty list when the request fails or reports a non-zero
     * status.
     */
    private ArrayList<String> mTopsData;

    @Override
    public void initView() {
        mSearchEt = (ClearEditText) findViewById(R.id.serach_center_value);
        mPlayinBtn = (RadioButton) findViewById(R.id.serach_center_type_playing);
        mReplayBtn = (RadioButton) findViewById(R.id.serach_center_type_replay);
        mReservationBtn = (RadioButton) findViewById(R.id.serach_center_type_reservation);
        mDemandBtn = (RadioButton) findViewById(R.id.serach_center_type_demand);
        mClose = (ImageButton) findViewById(R.id.serach_center_back);
        mClose.setOnClickListener(this);
        mPlayinBtn.setOnClickListener(this);
        mReplayBtn.setOnClickListener(this);
        mReservationBtn.setOnClickListener(this);
        mDemandBtn.setOnClickListener(this);
        // performClick goes through onClick, which sets mSearchType. The box is still empty here,
        // so no search starts.
        if (mIsOpenByDemand) {
            mDemandBtn.performClick();
        } else {
            mPlayinBtn.performClick();
        }

        mSearchEt.setOnTextClearListener(new ClearEditText.OnTextClearListener() {
            @Override
            public void onClear() {
                // Each clear builds a new history fragment, so the container switches back from
                // any result list to history and top terms.
                mHisFragment = new SearchHisFragment(mHisData, mTopsData);
                mHisFragment.setHistroyData(mHisData);
                setFragment(mHisFragment);
            }
        });

        mSearchEt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // 回车键抬起时执行搜索
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_UP)) {
                    //隐藏键盘
                    String value = mSearchEt.getText().toString().trim();
                    if (!TextUtils.isEmpty(value)) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(SearchCenterActivity.this.getCurrentFocus().getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                        doSearch(value);
                    } else {
                        ToastUtil.showShortToast(mContext, "搜索内容不能为空！");
                    }
                }
                // Returning false leaves the key event unconsumed, so the edit text still gets to
                // handle Enter itself.
                return false;
            }
        });
        // The history fragment is what the container shows first, before any search has run.
        mHisFragment = new SearchHisFragment(mHisData, mTopsData);
        mHisFragment.setHistroyData(mHisData);
        setFragment(mHisFragment);
    }

    private void setFragment(BaseFragment fragment) {
        // A reply that arrives once the screen is closing shows nothing.
        if (fragment != null && !isFinishing()) {
            ft = getSupportFragmentManager().beginTransaction();
            // commitAllowingStateLoss lets the transaction go through even after the activity's
            // state has been saved, where a plain commit would throw; search replies arrive
            // asynchronously and can land at that point.
            ft.replace(R.id.center_ll_container, fragment).commitAllowingStateLoss();
        }
    }

    /**
     * 更行搜索历史数据
     */
    public void addHisData(String keyword) {
        // When the list already holds 8 or more entries, its last (oldest) entry is dropped first,
        // and then the keyword goes to the front unless it is already present. For example, 8
        // entries without "tv" end as 8 with "tv" first, while 8 entries that already include "tv"
        // end as 7 with "tv" left where it was.
        if (null != mHisData) {
            if (mHisData.size() >= 8) {
                mHisData.remove(mHisData.size() - 1);
            }
            if (!mHisData.contains(keyword)) {
                mHisData.add(0, keyword);
            }
        }
        // Hands the updated list to the history fragment so that it shows the new term.
        if (null != mHisFragment) {
            mHisFragment.setHistroyData(mHisData);
        }
    }

    @Override
    public void onClick(View v) {
        // With text in the box, every click but back re-runs the search, using the type the switch
        // below has just set.
        String value = mSearchEt.getText().toString().trim();
        boolean hasValue = !TextUtils.isEmpty(value);
        switch (v.getId()) {
            case R.id.serach_center_back:
                // Back returns at once, so it skips both the search and super.onClick.
                finish();
                return;
            case R.id.serach_center_type_playing:
                mSearchType = TYPE_PLAYING;
                break;
            case R.id.serach_center_type_replay:
                mSearchType = TYPE_REPLAY;
                break;
            case R.id.serach_center_type_reservation:
                mSearchType = TYPE_RESERVATION;
                break;
            case R.id.serach_center_type_demand:
                mSearchType = TYPE_DEMAND;
                break;
        }
        if (hasValue) {
            doSearch(value);
        }
        super.onClick(v);
    }

    @Override
    protected void onPause() {

        super.onPause();
        // History is saved on every pause, not only on exit, so terms added since the last pause
        // survive if the process is killed in the background.
        SPUtils.putString(this, "Serach_history", gson.toJson(mHisData));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // No null check is needed here because getData gave mHisData a list during onCreate.
        mHisData.clear();
        mHisData = null;
        if (mTopsData != null) {
            mTopsData.clear();
        }
        mTopsData = null;
        baseFragment = null;
    }

    /**
     * 根据搜索框类型，执行相应的搜索任务
     */
    public void doSearch(String value) {
        showProgressDialog("搜索中...");
        // Putting the term into the box matters when a caller other than the key listener passes
        // it in, because later tab clicks read the box and repeat the same term.
        mSearchEt.setText(value);
        addHisData(value);
        try {
            // Encodes the term as UTF-8 for the URL path; a space becomes "+", so "a b" is sent as
            // "a+b".
            String params = URLEncoder.encode(value, "utf-8");// UTF8
            // The type is copied into a final local for the callback; at this moment it equals the
            // mSearchType used in the URL.
            final int type = mSearchType;
            // The path carries the search type, then 0, then baseUserId, then the encoded term; a
            // reservation search for "a b" ends in "/globalSearch/3/0/" + baseUserId + "/a+b".
            VolleyUtils.sendGetRequest(mContext, "http://api.example:3001/v1/home/globalSearch/" + mSearchType + "/0/" + baseUserId + "/" + params, new HttpCallBack
                    <String>() {
                @Override
                public void onSuccess(String response) {
                    // The response is parsed as the type it was sent for, even if another tab has
                    // been selected since.
                    switch (type) {
                        case TYPE_PLAYING:
                            PlayingTvInfo bean = gson.fromJson(response, PlayingTvInfo.class);
                            baseFragment = new PlayingSearchResFragment(bean.data);
                            break;
                        case TYPE_REPLAY:
                        case TYPE_RESERVATION:
                            // Replay and reservation replies share one bean and one fragment
                            // class; only the type number in the URL differs.
                            ProgramPlanBean programBean = gson.fromJson(response, ProgramPlanBean.class);
                            baseFragment = new ReplayAndReserationSearchResFragment(programBean.data);
                            break;
                        case TYPE_DEMAND:
                            DBUserCollectBean collectBean = gson.fromJson(response, DBUserCollectBean.class);
                            baseFragment = new DemandSearchResFragment(collectBean.data);
                            break;
                    }
                    setFragment(baseFragment);
                    hideProgressDialog();
                }

                @Override
                public void onFail(String error) {
                    // On failure only the dialog is removed, and the container keeps what it was
                    // showing.
                    hideProgressDialog();
                }
            });
        } catch (UnsupportedEncodingException e) {
            // Every Java platform is required to support UTF-8, so this branch is not expected to
            // run.
            e.printStackTrace();
        }
    }

}
