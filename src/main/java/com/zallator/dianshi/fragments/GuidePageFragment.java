/*
 * Home screen with three tabs (live, channels, replay/reservation) shown as child fragments in one
 * container, plus buttons that open the search, reservation and channel-list activities. The live
 * fragment is made while the view is built; the other two are created on first selection and are
 * only shown or hidden after that. Each switch starts a new transaction, hides whichever children
 * exist, then shows or adds the chosen one. openType, set by a constructor or by setOpenType,
 * picks the tab by clicking its radio button in code.
 */
package com.zallator.dianshi.fragments;

import android.content.Intent;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zallator.dianshi.R;
import com.zallator.dianshi.activity.ChannelListActivity;
import com.zallator.dianshi.activity.ReservationCenterActivity;
import com.zallator.dianshi.activity.SearchCenterActivity;
import com.zallator.dianshi.base.BaseFragment;

/**
 * 首页的fragment
 */
public class GuidePageFragment extends BaseFragment implements View.OnClickListener {
    private PlayingFragment mPlaying;
    private ChannelListFragment mChannelItemFragment;
    /**
     * Stays null until the replay tab is first selected or restored by tag.
     */
    private HuiKanFragment mReplayFragment; // 预约  回看Fragment
    private RadioButton mPlayingBtn, mchannelBtn, mReplayBtn;
    /**
     * Reassigned for every switch; each transaction is committed once.
     */
    private FragmentTransaction transaction;
    private TextView mSerachTv; // 搜索内容
    private ImageButton mSearchBtn,mYuYue,mReservation,mNormalChannel; // 进入搜索页面、预约界面
    /**
     * 0 selects live, 1 channels and 2 replay; 3 and any other value leave the live tab shown by
     * initRootView.
     */
    private int openType = 0;

    public GuidePageFragment() {
    }
    /**
     * The tab opens when the view is built.
     */
    public GuidePageFragment(int openType) {
        this.openType = openType;
    }
    /**
     * Leaves openType at 0, so the view opens on the live tab.
     */
    public GuidePageFragment(boolean b) {
    }
    @Override
    public View initRootView(LayoutInflater inflater) {
        mRootView = inflater.inflate(R.layout.fragment_guide, null);
        mPlayingBtn = (RadioButton) mRootView.findViewById(R.id.home_page_playing);
        mchannelBtn = (RadioButton) mRootView.findViewById(R.id.home_page_channel);
        mReplayBtn = (RadioButton) mRootView.findViewById(R.id.home_page_replay);
        mSearchBtn = (ImageButton) mRootView.findViewById(R.id.ib_search);
        mYuYue = (ImageButton) mRootView.findViewById(R.id.home_page_yuyue);
        mSerachTv = (TextView) mRootView.findViewById(R.id.home_page_search);
        mReservation = (ImageButton)mRootView.findViewById(R.id.home_page_reservation);
        mNormalChannel = (ImageButton) mRootView.findViewById(R.id.home_page_normal_channel);

        mSerachTv.setOnClickListener(this);
        mReservation.setOnClickListener(this);
        mNormalChannel.setOnClickListener(this);
        mPlayingBtn.setOnClickListener(this);
        mchannelBtn.setOnClickListener(this);
        mReplayBtn.setOnClickListener(this);

        // Uses this fragment's own fragment manager, which brings its tabs back after a
        // recreation; they come back hidden behind the PlayingFragment, made here the first time.
        mPlaying = (PlayingFragment) getChildFragmentManager().findFragmentByTag("playing");
        mChannelItemFragment = (ChannelListFragment) getChildFragmentManager().findFragmentByTag("channel");
        mReplayFragment = (HuiKanFragment) getChildFragmentManager().findFragmentByTag("replay");
        transaction = getChildFragmentManager().beginTransaction();
        if (mPlaying == null) {
            mPlaying = new PlayingFragment();
            transaction.add(R.id.homep_page_content, mPlaying, "playing");
        }
        // Hides any channel or replay child restored by tag, so only the live tab is visible at
        // first.
        hideFragments(transaction);
        transaction.show(mPlaying).commit();
        // Runs after the commit; performClick calls onClick right away, which starts another
        // transaction for the chosen tab.
        showWhichPage();
        return mRootView;
    }



    @Override
    public void getData() {
    }

    private void showWhichPage() {
        switch (openType) {
            case 0: // 直播
                // performClick checks the radio button and runs onClick as a tap would.
                mPlayingBtn.performClick();
                break;
            case 1: // 频道
                mchannelBtn.performClick();
                break;
            case 2: // 预约回看
                mReplayBtn.performClick();
                break;
            case 3:
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_page_search:  // 搜索
                startActivity(new Intent(getActivity(), SearchCenterActivity.class));
                break;
            case R.id.home_page_normal_channel:
                startActivity(new Intent(getActivity(), ChannelListActivity.class));
                break;
            case R.id.home_page_reservation:
                startActivity(new Intent(getActivity(), ReservationCenterActivity.class));
                break;
            case R.id.home_page_playing:
                transaction = getChildFragmentManager().beginTransaction();
                hideFragments(transaction);
                transaction.show(mPlaying).commit();
                break;
            case R.id.home_page_channel:
                transaction = getChildFragmentManager().beginTransaction();
                hideFragments(transaction);
                // On the first visit the new child is added and is visible without show; later
                // visits only show it.
                if (mChannelItemFragment == null) {
                    mChannelItemFragment = new ChannelListFragment();
                    transaction.add(R.id.homep_page_content, mChannelItemFragment, "channel");
                } else {
                    transaction.show(mChannelItemFragment);
                }
                transaction.commit();
                break;
            case R.id.home_page_replay:
                transaction = getChildFragmentManager().beginTransaction();
                hideFragments(transaction);
                if (mReplayFragment == null) {
                    mReplayFragment = new HuiKanFragment();
                    transaction.add(R.id.homep_page_content, mReplayFragment, "replay");
                } else {
                    transaction.show(mReplayFragment);
                }
                transaction.commit();
                break;
            default:
                break;
        }
    }

    /**
     * Needs the view to be built first, because showWhichPage clicks the radio buttons found in
     * initRootView.
     */
    public void setOpenType(int openType) {
        this.openType = openType;
        showWhichPage();
    }

    /**
     * Null checks are needed because the channel and replay fragments may not exist yet.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (mPlaying != null) {
            transaction.hide(mPlaying);
        }
        if (mChannelItemFragment != null) {
            transaction.hide(mChannelItemFragment);
        }
        if (mReplayFragment != null) {
            transaction.hide(mReplayFragment);
        }
    }

}
