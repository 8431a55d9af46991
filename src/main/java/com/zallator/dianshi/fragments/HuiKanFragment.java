/*
 * Shows a grid of replay channels fetched from the server, and opens ChannelPlanActivity for the
 * tapped channel. getData first checks connectivity. When offline it shows the unavailable layout,
 * a toast and a retry button that runs getData again. When online it hides that layout and sends a
 * GET request under a progress dialog, and on a zero status code it fills the grid with the
 * returned list. The dialog is hidden whether the request succeeds or fails.
 */
package com.zallator.dianshi.fragments;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.zallator.dianshi.R;
import com.zallator.dianshi.activity.ChannelPlanActivity;
import com.zallator.dianshi.adapter.ReplayChannelAdapter;
import com.zallator.dianshi.base.BaseFragment;
import com.zallator.dianshi.base.UniversalBaseAdapter;
import com.zallator.dianshi.bean.ChannelInfoModel;
import com.zallator.dianshi.bean.ReplayChannelInfo;
import com.zallator.dianshi.utils.CommonUtil;
import com.zallator.dianshi.utils.ToastUtil;
import com.zallator.dianshi.volley.HttpCallBack;
import com.zallator.dianshi.volley.VolleyUtils;

import java.util.ArrayList;

/**
 * 回看
 */
public class HuiKanFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	private GridView mGrigView;
	private UniversalBaseAdapter<ChannelInfoModel.ChannelInfos.ChannelInfo> mAdapter;
	private ArrayList<ChannelInfoModel.ChannelInfos.ChannelInfo> mChannelInfos;
	private View mNetWorkUnavailableLayout;
	private View mLoadAgain;

    @Override
    public View initRootView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_huikan, null);
        mNetWorkUnavailableLayout = view.findViewById(R.id.huikan_unavailable);
        mLoadAgain = mNetWorkUnavailableLayout.findViewById(R.id.unacailable_btn);
        mGrigView = (GridView) view.findViewById(R.id.huikan_content);
        mGrigView.setSelector(new ColorDrawable(android.R.color.transparent));
        mGrigView.setOnItemClickListener(this);
        // The load starts as soon as the views exist, because getData uses the layout and grid
        // found above and must run after them.
        getData();
        return view;
    }

    @Override
    public void getData() {
        if (!CommonUtil.isNetworkConnected(getActivity())) {
            mNetWorkUnavailableLayout.setVisibility(View.VISIBLE);
            ToastUtil.showShortToast(getActivity(), "网络异常，请检查网络设置！");
            // The listener is set again on each offline call, and a click repeats the whole check,
            // so the retry can leave the layout visible again.
            mLoadAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getData();
                }
            });
        } else {
            mNetWorkUnavailableLayout.setVisibility(View.GONE);
            showProgressDialog();
            VolleyUtils.sendGetRequest(mContext, ReplayChannelInfo.class,"http://tvplus.example:3001/v1/home/getReplyChannel",
                    new HttpCallBack<ReplayChannelInfo>() {
                        @Override
                        public void onSuccess(ReplayChannelInfo response) {
                            // On a nonzero status the grid keeps whatever adapter it had, and the
                            // dialog is still hidden below.
                            if (response.statusCode == 0) {
                                mChannelInfos = response.data;
                                // Each load brings a new list, and the grid may be new too, so both
                                // get a new adapter.
                                mAdapter = new ReplayChannelAdapter(getActivity(), mChannelInfos, R.layout.item_channel);
                                mGrigView.setAdapter(mAdapter);
                            }
                            hideProgressDialog();
                        }
                        @Override
                        public void onFail(String error) {
                            hideProgressDialog();
                        }
                    }
            );
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // getItemAtPosition returns the adapter's item for this position, so the cast holds only
        // while the adapter holds ChannelInfo items.
        ChannelInfoModel.ChannelInfos.ChannelInfo t = (ChannelInfoModel.ChannelInfos.ChannelInfo) adapterView.getItemAtPosition(i);
        Intent intent = new Intent(getActivity(), ChannelPlanActivity.class);
        // The id and name travel under the keys "chanId" and "channelName", which the opened
        // activity has to read by the same names.
        intent.putExtra("chanId",t.id);
        intent.putExtra("channelName",t.name);
        startActivity(intent);
    }
}
