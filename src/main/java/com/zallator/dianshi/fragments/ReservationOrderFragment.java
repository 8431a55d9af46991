/*
 * Lists hot programs the user can reserve, fetched by a GET with the user id appended to the path.
 * On a statusCode of 0 the data is stored in mDatas, then setAdapter drops every program whose
 * start time is already past and builds or notifies a ReservationOrderAdapter. A pull or the
 * fragment being shown again reloads the list; tapping a row opens EntranceActivity with the
 * program's details.
 */
package com.zallator.dianshi.fragments;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zallator.dianshi.R;
import com.zallator.dianshi.activity.EntranceActivity;
import com.zallator.dianshi.adapter.ReservationOrderAdapter;
import com.zallator.dianshi.base.BaseFragment;
import com.zallator.dianshi.bean.ProgramInfo;
import com.zallator.dianshi.bean.ProgramPlanBean;
import com.zallator.dianshi.pulltorefresh.PullToRefreshBase;
import com.zallator.dianshi.pulltorefresh.PullToRefreshListView;
import com.zallator.dianshi.utils.DateUtils;
import com.zallator.dianshi.volley.HttpCallBack;
import com.zallator.dianshi.volley.VolleyUtils;

import java.util.ArrayList;

/**
 * 内容摘要:预约点播界面
 */
public class ReservationOrderFragment extends BaseFragment implements AdapterView.OnItemClickListener{
	private View mRootView;
	private PullToRefreshListView mListView;
	private ReservationOrderAdapter mAdapter;
	private ArrayList<ProgramInfo> mDatas;
	/**
	 * Set to true by a pull or by a reshow and never set back to false, so every later successful
	 * load refills the existing list.
	 */
	private boolean isRefresh;
	
	@Override
	public View initRootView(LayoutInflater inflater) {
		mRootView = inflater.inflate(R.layout.fragment_reservation_view, null);
		mListView = (PullToRefreshListView) mRootView.findViewById(R.id.reservation_list);
		
		mListView.setOnItemClickListener(this);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				isRefresh = true;
				getData();
			}
		});
		
		getData();
		
		return mRootView;
	}
	
	@Override
	public void getData() {
		showProgressDialog();
		VolleyUtils.sendGetRequest(getActivity(), ProgramPlanBean.class,
				"http://api.example:3001/v1/order/getHotOrder/" + mBaseUserId, new HttpCallBack<ProgramPlanBean>() {

			@Override
			public void onSuccess(ProgramPlanBean t) {
				hideProgressDialog();
				if(t.statusCode==0){
					// Refilling in place keeps the list object the adapter already holds, so
					// notifyDataSetChanged in setAdapter shows the new rows; on the first load
					// mDatas is null and the new list is taken as it is.
					if (isRefresh && mDatas != null) {
						mDatas.clear();
						mDatas.addAll(t.data);
					} else {
						mDatas = t.data;
					}
					setAdapter();
				}
				// A non-zero status leaves the shown list unchanged but still ends the pull
				// animation.
				mListView.onRefreshComplete();
			}

			@Override
			public void onFail(String result) {
				hideProgressDialog();
				mListView.onRefreshComplete();
			}
		});
	}
	
	/**
	 * mDatas must not be null here; this is only called after a successful response has set it.
	 */
	protected void setAdapter() {
		/* 去除已经播放的节目 */
		ArrayList<ProgramInfo> temp = new ArrayList<ProgramInfo>();
		for (ProgramInfo programInfo : mDatas) {
			if (DateUtils.isBeforNow(programInfo.sTime)) {
				temp.add(programInfo);
			}
		}
		// removeAll drops every element equal to one collected, so a program that appears twice
		// and has already started goes entirely.
		mDatas.removeAll(temp);

		if (mAdapter == null) {
			mAdapter = new ReservationOrderAdapter(getActivity(), mDatas, R.layout.item_program_info);
			mListView.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if(!hidden){
			isRefresh = true;
			getData();
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Items here are plain ProgramInfo objects, not the PlanAndSearchHelper wrappers the
		// search lists use.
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
