/*
 * Sits between a ViewPager and its user: setViewPager takes the pager's page-change listener slot,
 * so page events arrive here, update the highlighted tab and are then forwarded to the listener
 * given to setOnPageChangeListener. notifyDataSetChanged rebuilds the tabs from the adapter,
 * tagging each with its page index, and a tap only asks the pager to change page, with the
 * highlight following from onPageSelected. setViewPager has to come before any other call, since
 * the rest read mViewPager.
 */
package com.zallator.dianshi.viewpagerindicator;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs, one per page, titled by the adapter's getPageTitle. Tapping a tab selects its
 * page; the selected tab is highlighted and scrolled into view.
 */
public class TabPageIndicator extends HorizontalScrollView implements PageIndicator {
    private final LinearLayout mTabLayout;
    private ViewPager mViewPager;
    /**
     * Receives every page event after the indicator has handled it; null means nobody else is
     * told.
     */
    private ViewPager.OnPageChangeListener mListener;
    /**
     * Read by the posted scroll when it runs, so it scrolls to the latest selection even if
     * several were made before the post ran.
     */
    private int mSelectedTabIndex;

    private final OnClickListener mTabClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tag is the page index set in notifyDataSetChanged.
            mViewPager.setCurrentItem((Integer) view.getTag());
        }
    };

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Few tabs share the whole width; many tabs scroll.
        setFillViewport(true);
        mTabLayout = new LinearLayout(context);
        addView(mTabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setViewPager(ViewPager view) {
        mViewPager = view;
        // Replaces any listener already on the pager, so other code should listen through
        // setOnPageChangeListener.
        view.setOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        // The tabs are built first, so selectTab has views to mark.
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        mViewPager.setCurrentItem(item);
        selectTab(item);
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        mTabLayout.removeAllViews();
        PagerAdapter adapter = mViewPager.getAdapter();
        // 14 dp side padding and half that above and below, e.g. 28 and 14 px at density 2.
        int padding = (int) (14 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            CharSequence title = adapter.getPageTitle(i);
            TextView tab = new TextView(getContext());
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, padding / 2, padding, padding / 2);
            tab.setTag(i);
            tab.setOnClickListener(mTabClickListener);
            // Weight 1, together with the fill-viewport setting, shares leftover width equally
            // when all tabs fit; when they don't, each keeps its wrapped width and the row
            // scrolls.
            mTabLayout.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
        // Reapplies the pager's current page to the new tab views.
        selectTab(mViewPager.getCurrentItem());
        requestLayout();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        selectTab(position);
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }

    private void selectTab(int position) {
        mSelectedTabIndex = position;
        for (int i = 0; i < mTabLayout.getChildCount(); i++) {
            TextView tab = (TextView) mTabLayout.getChildAt(i);
            tab.setSelected(i == position);
            tab.setTextColor(Color.parseColor(i == position ? "#0099ff" : "#666666"));
        }
        // After layout, so the tab has its place.
        post(new Runnable() {
            @Override
            public void run() {
                View tab = mTabLayout.getChildAt(mSelectedTabIndex);
                if (tab != null) {
                    // Centres the tab: e.g. view width 360 and a tab at left 500, 100 wide,
                    // scrolls to 500 - 130 = 370; the scroll view clamps values past either end.
                    smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
                }
            }
        });
    }
}
