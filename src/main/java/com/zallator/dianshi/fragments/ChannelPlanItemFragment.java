/*
 * Shows one day's programme schedule for a channel. onCreate() reads the date label, date, channel
 * id and page number from the arguments. initRootView() builds a list with pull-to-refresh
 * disabled and calls getData(), which fetches the schedule for that channel, date and stored user
 * id. On a zero status the list goes to ChannelPlanAdapter with status and page number, and
 * today's tab scrolls to the programme airing now. Tapping a programme opens EntranceActivity with
 * its details.
 */
package com.zallator.dianshi.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.zallator.dianshi.R;
import com.zallator.dianshi.activity.EntranceActivity;
import com.zallator.dianshi.adapter.ChannelPlanAdapter;
import com.zallator.dianshi.base.BaseFragment;
import com.zallator.dianshi.bean.ChannelPlanBean;
import com.zallator.dianshi.bean.ProgramInfo;
import com.zallator.dianshi.pulltorefresh.PullToRefreshBase;
import com.zallator.dianshi.pulltorefresh.PullToRefreshListView;
import com.zallator.dianshi.utils.DateUtils;
import com.zallator.dianshi.utils.SPUtils;
import com.zallator.dianshi.volley.HttpCallBack;
import com.zallator.dianshi.volley.VolleyUtils;

import java.util.ArrayList;

/**
 * 频道节目单fragment
 */
public class ChannelPlanItemFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    // 对应日期
    private String mDateName;
    /**
     * Sent as a path segment of the schedule request.
     */
    private String mDate;
    private View mRootView;
    // 频道ID
    private String mChannelId;
    private PullToRefreshListView mListView;
    /**
     * Null until a schedule response with status 0 arrives.
     */
    private ArrayList<ProgramInfo> mData;

    /**
     * 记录状态 今天---1   明天、后天---2   其他---0
     */
    private int status = 0;
    private ChannelPlanAdapter mAdapter;
    /**
     * 当前页码
     */
    private int mPagerNumber;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be set before this fragment is created; a missing string key gives null
        // and a missing page number gives 0.
        Bundle mBundle = getArguments();
        mDateName = mBundle.getString("dateName");
        mDate = mBundle.getString("date");
        mChannelId = mBundle.getString("chanId");
        mPagerNumber = mBundle.getInt("currentPager");
        // A label that matches none of the three texts leaves status at 0.
        if ("今天".equals(mDateName)) {
            status = 1;
        } else if ("明天".equals(mDateName) || "后天".equals(mDateName)) {
            status = 2;
        }
    }

    @Override
    public View initRootView(LayoutInflater inflater) {
        mRootView = inflater.inflate(R.layout.fragment_playing_item, null);
        mListView = (PullToRefreshListView) mRootView.findViewById(R.id.playing_item_lv);
        // Pull gestures are turned off, so the list loads only once, here, when the view is built.
        mListView.setMode(PullToRefreshBase.Mode.DISABLED);
        mListView.setOnItemClickListener(this);
        getData();
        return mRootView;
    }

    @Override
    public void getData() {
        showProgressDialog();
        // The user id comes from SPUtils and is an empty path segment if none is stored.
        String url = "http://api.channels.example:3001/v1/home/getSchedule/" +
                mChannelId + "/" + mDate + "/" + SPUtils.getString(mContext,"id","");

        VolleyUtils.sendGetRequest(mContext, ChannelPlanBean.class, url, new HttpCallBack<ChannelPlanBean>() {
            @Override
            public void onSuccess(ChannelPlanBean response) {
                // A non-zero status leaves the list without an adapter; the dialog is hidden
                // either way.
                if (response.statusCode == 0) {
                    mData = response.data;
                    fillData();
                }
                hideProgressDialog();
            }

            @Override
            public void onFail(String error) {
                hideProgressDialog();
            }
        });
    }

    private void fillData() {
        mAdapter = new ChannelPlanAdapter(getActivity(), mData, R.layout.item_program_info, status, mPagerNumber);
        mListView.setAdapter(mAdapter);
        //当类型是今天时,判断出正在播出的节目并让其显示在listView的前几个位置
        if (status == 1) {
            for (int i = 0; i < mData.size(); i++) {
                ProgramInfo info = mData.get(i);
                // Only the first programme that DateUtils reports as airing is used. From index 5
                // on, the one before it is selected: a match at 7 selects 6, while a match at 3
                // selects 3.
                if (DateUtils.isBetween(info.sTime, info.eTime)) {
                    if (i >= 5) {
                        mListView.getRefreshableView().setSelection(i-1);
                    } else {
                        mListView.getRefreshableView().setSelection(i);
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The extras go to EntranceActivity under the keys chanId, title, date, epgId and
        // chanName.
        ProgramInfo info = (ProgramInfo) parent.getItemAtPosition(position);
        Intent intent = new Intent();
        intent.putExtra("chanId", info.channelId);
        intent.putExtra("title", info.title);
        intent.putExtra("date", info.date);
        intent.putExtra("epgId", info.id);
        intent.putExtra("chanName", info.channelName);
        intent.setClass(getActivity(), EntranceActivity.class);
        startActivity(intent);
    }

}
