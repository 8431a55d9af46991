/*
 * Builds a tabbed pager of channel types. getData checks connectivity and, when online, fetches
 * the type list under a progress dialog. On success it builds three parallel lists of ids, actions
 * and titles. It then gives the pager a TabPageIndicatorAdapter, which creates one
 * PlayingItemFragment per type, and binds the tab indicator to the pager. Being offline or a
 * failed request shows the unavailable layout with a retry that calls getData again.
 */
package com.zallator.dianshi.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zallator.dianshi.R;
import com.zallator.dianshi.base.BaseFragment;
import com.zallator.dianshi.bean.PlayingType;
import com.zallator.dianshi.utils.CommonUtil;
import com.zallator.dianshi.utils.ToastUtil;
import com.zallator.dianshi.viewpagerindicator.TabPageIndicator;
import com.zallator.dianshi.volley.HttpCallBack;
import com.zallator.dianshi.volley.VolleyUtils;

import java.util.ArrayList;

/**
 * 頻道页面
 */
public class PlayingFragment extends BaseFragment {

    private ViewPager mViewPager;
    private ArrayList<PlayingType.TypeInfo> mTypes;
    private ArrayList<String> mTitles;
    private TabPageIndicator mIndicator;
    private ArrayList<String> mIds;
    private ArrayList<String> mActions;
    private RelativeLayout mNetWorkUnavailableLayout;
    private TextView mLoadAgain;

    @Override
    public View initRootView(LayoutInflater inflater) {
        // The root view is stored in the base class field mRootView and returned below.
        mRootView = inflater.inflate(R.layout.fragment_playing, null);
        mIndicator = (TabPageIndicator) mRootView.findViewById(R.id.playing_indicator);
        mViewPager = (ViewPager) mRootView.findViewById(R.id.playing_viewpager);
        mNetWorkUnavailableLayout = (RelativeLayout) mRootView.findViewById(R.id.playing_unavailable);
        mLoadAgain = (TextView) mNetWorkUnavailableLayout.findViewById(R.id.unacailable_btn);
        getData();
        return mRootView;
    }

    @Override
    public void getData() {
        if (!CommonUtil.isNetworkConnected(getActivity())) {
            mNetWorkUnavailableLayout.setVisibility(View.VISIBLE);
            ToastUtil.showShortToast(getActivity(), "网络异常，请检查网络设置！");
            mLoadAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getData();
                }
            });
        } else {
            mNetWorkUnavailableLayout.setVisibility(View.GONE);
            showProgressDialog();
            VolleyUtils.sendGetRequest(mContext, PlayingType.class,"http://tvplus.example:3001/v1/home/types",
                    new HttpCallBack<PlayingType>() {
                        @Override
                        public void onSuccess(PlayingType response) {
                            if (response.statusCode == 0) {
                                // Fresh lists are built on each success. Index i in all three
                                // refers to the same type, so they always have the size of mTypes.
                                mIds = new ArrayList<String>();
                                mActions = new ArrayList<String>();
                                mTitles = new ArrayList<String>();
                                mTypes = response.data;
                                for (int i = 0; i < mTypes.size(); i++) {
                                    mIds.add(mTypes.get(i).id);
                                    mActions.add(mTypes.get(i).action);
                                    mTitles.add(mTypes.get(i).name);
                                }
                                // The indicator is shown only once there are types to list.
                                mIndicator.setVisibility(View.VISIBLE);
                                // The child fragment manager nests the page fragments inside this
                                // fragment. The pager gets its adapter before the indicator is
                                // bound to it.
                                mViewPager.setAdapter(new TabPageIndicatorAdapter(getChildFragmentManager()));
                                mIndicator.setViewPager(mViewPager);
                            } else {
                                // On a nonzero status the message is shown, but the retry layout
                                // is not, and any pages already shown stay as they were.
                                Toast.makeText(mContext, response.statusMsg, Toast.LENGTH_SHORT).show();
                            }
                             hideProgressDialog();
                        }

                        @Override
                        public void onFail(String error) {
                             hideProgressDialog();
                             // A failed request offers the same reload as being offline.
                             mNetWorkUnavailableLayout.setVisibility(View.VISIBLE);
                             mLoadAgain.setOnClickListener(new View.OnClickListener() {
                                 @Override
                                 public void onClick(View v) {
                                     getData();
                                 }
                             });
                        }
                    }
            );
        }
    }

    /**
     * Reads the outer lists directly, so it must be created only after they are filled.
     */
    class TabPageIndicatorAdapter extends FragmentStatePagerAdapter {

        public TabPageIndicatorAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Bundle args = new Bundle();
            // getCount equals the list size, so the modulo leaves the position unchanged: with 3
            // types, position 2 gives 2 % 3 = 2. With no types getCount is 0 and this method is
            // never reached.
            args.putString("typeId", mIds.get(position % mIds.size()));
            args.putString("typeAction", mActions.get(position % mActions.size()));
            PlayingItemFragment fragment = new PlayingItemFragment();
            // Each page learns its type only through the "typeId" and "typeAction" arguments.
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles.get(position % mTitles.size());
        }

        @Override
        public int getCount() {
            // The page count comes from the titles, which match the ids and actions in length.
            return mTitles.size();
        }

    }

}
