/*
 * Shows the recommended video-on-demand list with pull-to-refresh. The first load and every pull
 * both go through getData. It follows the same offline and online branching as the channel grid.
 * Each successful response with statusCode 0 replaces the adapter with a new one over the fresh
 * data. onRefreshComplete is called on the offline exit, on success and on failure, so the pull
 * indicator always stops.
 */
package com.zallator.dianshi.fragments.dianbo;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.zallator.dianshi.R;
import com.zallator.dianshi.adapter.DBTuiJianAdapter;
import com.zallator.dianshi.base.BaseFragment;
import com.zallator.dianshi.bean.dianbo.DBTuiJianList;
import com.zallator.dianshi.pulltorefresh.PullToRefreshBase;
import com.zallator.dianshi.pulltorefresh.PullToRefreshListView;
import com.zallator.dianshi.utils.CommonUtil;
import com.zallator.dianshi.utils.ToastUtil;
import com.zallator.dianshi.volley.HttpCallBack;
import com.zallator.dianshi.volley.VolleyUtils;

import java.util.ArrayList;

public class DianBoTuiJianFragment extends BaseFragment {

	private PullToRefreshListView mListView;

	private View mRootView;

	private View mNetWorkUnavailableLayout;
	private View mLoadAgain;

	private DBTuiJianAdapter mAdapter;

	private ArrayList<DBTuiJianList.ItemInfo> mRawData;
	

	@Override
	public View initRootView(LayoutInflater inflater) {
		mRootView = inflater.inflate(R.layout.fragment_dianbo_tuijian, null);
		mListView = (PullToRefreshListView) mRootView
				.findViewById(R.id.tuijian_list);
		mNetWorkUnavailableLayout = mRootView
				.findViewById(R.id.dianbo_tuijian_unavailable);
		mLoadAgain = mNetWorkUnavailableLayout
				.findViewById(R.id.unacailable_btn);
		// Only a pull down from the top of the list triggers a refresh.
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				getData();
			}
		});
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
			// Without this, a pull made while offline would leave the refresh indicator running.
			mListView.onRefreshComplete();
			return;
		} 
		mNetWorkUnavailableLayout.setVisibility(View.GONE);
		showProgressDialog();
		VolleyUtils.sendGetRequest(mContext, DBTuiJianList.class, "http://api.example:3001/v1/vod/reco",
				new HttpCallBack<DBTuiJianList>() {
					@Override
					public void onSuccess(DBTuiJianList response) {
						// With a nonzero status the previous list stays on screen, but the refresh
						// and the dialog still end.
						if (response.statusCode == 0) {
							mRawData = response.data;
							setadapter();
						}
						mListView.onRefreshComplete();
					   hideProgressDialog();
					}

					@Override
					public void onFail(String msg) {
						mListView.onRefreshComplete();
						hideProgressDialog();
					}
				});
	}

	private void setadapter() {
		// Builds a new adapter over the latest data each time instead of updating the old one, so
		// the previous results are dropped.
		mAdapter = new DBTuiJianAdapter(mContext, mRawData);
		mListView.setAdapter(mAdapter);
	}

}
