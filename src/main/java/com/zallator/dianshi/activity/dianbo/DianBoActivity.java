/*
 * Hosts the on-demand video home screen. It has two tabs, recommended and channel, each a fragment
 * in one container, plus a drop-down popup that opens the search, play-record and collection
 * screens. Every click goes through onClick, which opens one fragment transaction per click and
 * commits it at the end. A tab click hides both fragments, then adds the chosen one the first time
 * and shows it after that. initView selects the recommended tab at start-up by simulating a click.
 */
package com.zallator.dianshi.activity.dianbo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.zallator.dianshi.R;
import com.zallator.dianshi.base.BaseActivity;
import com.zallator.dianshi.fragments.dianbo.DianBoPinDaoFragment;
import com.zallator.dianshi.fragments.dianbo.DianBoTuiJianFragment;
import com.zallator.dianshi.utils.PopUtils;

public class DianBoActivity extends BaseActivity {


    /**
     * The four search_* buttons belong to the popup's inflated layout, not to the activity layout.
     */
    private ImageButton mShowSearch, mFinishSelf, mSearch_Fast, mSearch_History, mSearch_Collect, mSearch_TaoCan;
    private FragmentManager mFragmentManager;
    private DianBoPinDaoFragment mPinDaoFragment;
    private DianBoTuiJianFragment mTuiJianFragment;
    private RadioButton mTuiJian, mPinDao;
    private FragmentTransaction transaction;
    private PopupWindow mPopupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dianbo);
        mFragmentManager = getSupportFragmentManager();
        initView();
        getData();
    }

    @Override
    protected void getData() {

    }

    @Override
    protected void initView() {
        initPopupWindow();
        mShowSearch = (ImageButton) findViewById(R.id.dianbo_search);
        mFinishSelf = (ImageButton) findViewById(R.id.dianbo_finish);
        mTuiJian = (RadioButton) findViewById(R.id.dianbo_tuijian);
        mPinDao = (RadioButton) findViewById(R.id.dianbo_channel);


        mTuiJian.setOnClickListener(this);
        mPinDao.setOnClickListener(this);
        mShowSearch.setOnClickListener(this);
        mFinishSelf.setOnClickListener(this);

        // performClick runs onClick with the recommended tab's id, so that fragment is added
        // before the user taps anything.
        mTuiJian.performClick();

    }


    private void initPopupWindow() {
        View contentView = View.inflate(this, R.layout.search_pop, null);

        mPopupWindow = PopUtils.create(contentView);

        mSearch_Fast = (ImageButton) contentView.findViewById(R.id.search_fast);
        mSearch_History = (ImageButton) contentView.findViewById(R.id.search_history);
        mSearch_Collect = (ImageButton) contentView.findViewById(R.id.search_collect);
        mSearch_TaoCan = (ImageButton) contentView.findViewById(R.id.search_taocan);

        mSearch_Fast.setOnClickListener(this);
        mSearch_History.setOnClickListener(this);
        mSearch_Collect.setOnClickListener(this);
        mSearch_TaoCan.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        int clickId = v.getId();

        // A transaction is opened even for clicks that are not tab clicks; those commit an empty
        // transaction at the end.
        transaction = mFragmentManager.beginTransaction();

        // Hiding both fragments first ensures that only the tab selected below is visible once the
        // transaction commits.
        if (clickId == R.id.dianbo_channel || clickId == R.id.dianbo_tuijian) {
            hideFragments(transaction);
        }

        switch (clickId) {
            case R.id.dianbo_search://显示searchPop
                showPopupWindow();
                break;

            case R.id.dianbo_tuijian:

                // The fragment is created and added only once; later clicks reuse the same
                // instance, so its state is kept between tab switches.
                if (mTuiJianFragment == null) {
                    mTuiJianFragment = new DianBoTuiJianFragment();
                    transaction.add(R.id.dianbo_content, mTuiJianFragment);
                } else {
                    transaction.show(mTuiJianFragment);
                }
                break;

            case R.id.dianbo_channel:

                if (mPinDaoFragment == null) {
                    mPinDaoFragment = new DianBoPinDaoFragment();
                    transaction.add(R.id.dianbo_content, mPinDaoFragment);
                } else {
                    transaction.show(mPinDaoFragment);
                }
                break;

            case R.id.dianbo_finish: // 退出

                finish();
                break;

            case R.id.search_fast:

                mPopupWindow.dismiss();
                startActivity(new Intent(this, DBSearchActivity.class));
                break;
            case R.id.search_history:
                mPopupWindow.dismiss();
                startActivity(new Intent(this, PlayRecordActivity.class));
                break;

            case R.id.search_collect:
                mPopupWindow.dismiss();
                startActivity(new Intent(this, UserCollectActivity.class));
                break;

            // This button only closes the popup; it starts no screen.
            case R.id.search_taocan:
                mPopupWindow.dismiss();
                break;
        }


        // One commit applies the hide and the add or show together, so the container switches tabs
        // in a single step.
        transaction.commit();
    }


    /**
     * 展现搜索页面
     */
    private void showPopupWindow() {
        // Tapping the search icon toggles the popup: a second tap closes it instead of reopening
        // it.
        if (mPopupWindow.isShowing() && mPopupWindow != null) {
            mPopupWindow.dismiss();
        } else {
            mPopupWindow.showAsDropDown(mShowSearch);
        }
    }


    /**
     * A fragment that has not been created yet is skipped, because it was never added to the
     * container.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (mTuiJianFragment != null) {
            transaction.hide(mTuiJianFragment);
        }

        if (mPinDaoFragment != null) {
            transaction.hide(mPinDaoFragment);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing the popup here keeps its window from outliving the activity it is anchored
        // to.
        mPopupWindow.dismiss();
    }
}
