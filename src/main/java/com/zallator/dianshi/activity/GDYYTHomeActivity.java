/*
 * Hosts four tabs (recharge, points, fault repair and event recommendation) in a NotSlipViewpager
 * linked to a TabPageIndicator. onCreate reads the "currentItem" extra. getData builds the title
 * and fragment lists in matching order, and initView then wires the adapter, indicator and page
 * listener and jumps to the requested tab. Each page change updates the indicator and dismisses
 * the popups of the points and recharge fragments. Results with request code 100 are passed to the
 * fragment of the page currently shown.
 */
package com.zallator.dianshi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zallator.dianshi.R;
import com.zallator.dianshi.base.BaseActivity;
import com.zallator.dianshi.base.BaseFragment;
import com.zallator.dianshi.fragments.EventRecommendFragment;
import com.zallator.dianshi.fragments.FaultRepairsFragment;
import com.zallator.dianshi.fragments.IntegralExchangeFragment;
import com.zallator.dianshi.fragments.RechargeFragment;
import com.zallator.dianshi.view.NotSlipViewpager;
import com.zallator.dianshi.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;

/**
 * 广电营业厅首页
 */
public class GDYYTHomeActivity extends BaseActivity {

    private ArrayList<String> mTabTitles;
    private ArrayList<BaseFragment> mTabPagers;
    private TabPageIndicator mIndicator;
    private EventRecommendFragment mEventRecommendFragment;
    private FaultRepairsFragment mFaultRepairsFragment;
    private RechargeFragment mRechargeFragment;
    private IntegralExchangeFragment mIntegralExchangeFragment;

    private NotSlipViewpager mViewPager;
    //  下标
    private int mCurrentItem = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gdyyt_home);
        setTitleView(R.id.gdyyt_home_title, "广电营业厅");
        mCurrentItem = getIntent().getIntExtra("currentItem", 0);
        // getData must run first because the adapter created in initView reads mTabPagers and
        // mTabTitles.
        getData();
        initView();

    }

    @Override
    protected void getData() {
        // The order of the titles must match the order of mTabPagers by index. For example, index
        // 1 pairs the points title with mIntegralExchangeFragment.
        mTabTitles = new ArrayList<String>(4);
        mTabTitles.add("充值缴费");
        mTabTitles.add("移动积分");
        mTabTitles.add("故障报修");
        mTabTitles.add("活动推荐");
        mTabPagers = new ArrayList<BaseFragment>();
        // The fragments are created in a different order than they are added. Only the add order
        // below decides their positions.
        mIntegralExchangeFragment = new IntegralExchangeFragment();//移动积分
        mRechargeFragment = new RechargeFragment();//充值缴费
        mFaultRepairsFragment = new FaultRepairsFragment();//故障报修
        mEventRecommendFragment = new EventRecommendFragment();//活动
        // The resulting positions are recharge 0, points 1, fault repair 2 and events 3.
        mTabPagers.add(mRechargeFragment);
        mTabPagers.add(mIntegralExchangeFragment);
        mTabPagers.add(mFaultRepairsFragment);
        mTabPagers.add(mEventRecommendFragment);
    }

    @Override
    protected void initView() {
        mIndicator = (TabPageIndicator) findViewById(R.id.gdyyt_home_indicator);
        mViewPager = (NotSlipViewpager) findViewById(R.id.gdyyt_home_viewpager);
        mIndicator.setVisibility(View.VISIBLE);

        mViewPager.setAdapter(new TabPageIndicatorAdapter(getSupportFragmentManager()));
        // A limit of 4 with four pages keeps every fragment attached, so the state adapter does
        // not destroy a tab when the user leaves it.
        mViewPager.setOffscreenPageLimit(4);
        mIndicator.setViewPager(mViewPager);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The indicator is told about each selection explicitly, so the highlighted tab
                // follows the page.
                if (mIndicator != null) mIndicator.onPageSelected(position);
                if (mIntegralExchangeFragment != null) mIntegralExchangeFragment.dismissPop();
                if (mRechargeFragment != null) mRechargeFragment.dismissPop();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Example: a currentItem of 2 opens the fault repair tab.
        mViewPager.setCurrentItem(mCurrentItem);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 支付插件的结果回到本页（请求码 100），交给发起支付的当前页面
        if (requestCode == 100) {
            // The index of the current page picks the fragment. For example, page 0 hands the
            // result to mRechargeFragment.
            mTabPagers.get(mViewPager.getCurrentItem()).onActivityResult(requestCode, resultCode, data);
        }
    }

    class TabPageIndicatorAdapter extends FragmentStatePagerAdapter {
        public TabPageIndicatorAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The modulo keeps the index inside the list. Because getCount equals the list size of
            // 4, positions 0 to 3 map to themselves.
            return mTabPagers.get(position % mTabPagers.size());
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTabTitles.get(position % mTabTitles.size());
        }

        @Override
        public int getCount() {
            // The count comes from the titles, so both lists must have the same length or getItem
            // will cycle through mismatched fragments.
            return mTabTitles.size();
        }
    }

}
