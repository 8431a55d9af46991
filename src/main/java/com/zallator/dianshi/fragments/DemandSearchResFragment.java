/*
 * Shows on-demand search results as a list and opens a program's detail screen when a row is
 * tapped. Results come in through the constructor or later through setData, and both paths end in
 * setAdapter. While the list is null, setAdapter shows the no-data view. Otherwise it creates the
 * adapter once and afterwards only notifies it. initRootView must run before setData, because
 * setAdapter uses the views that initRootView finds.
 */
package com.zallator.dianshi.fragments;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zallator.dianshi.R;
import com.zallator.dianshi.activity.dianbo.DianBoProgramDetailActivity;
import com.zallator.dianshi.adapter.DemandSearchResAdapter;
import com.zallator.dianshi.base.BaseFragment;
import com.zallator.dianshi.bean.dianbo.CollectInfo;

import java.util.ArrayList;

/**
 * 点播搜索结果页面
 */
public class DemandSearchResFragment extends BaseFragment implements AdapterView.OnItemClickListener{

	private View mDragControl;//顶部控件内容，此处用于隐藏即可
	private DemandSearchResAdapter mAdapter;
	private ArrayList<CollectInfo> mDataBean;
	private ListView mListView;
	private View mNoData;//没有结果显示的内容  

	public DemandSearchResFragment() {
	}

	/**
	 * Android recreates fragments through the empty constructor, so after a restore mDataBean is
	 * null and the no-data view shows until setData is called.
	 */
	public DemandSearchResFragment(ArrayList<CollectInfo> results) {
		this.mDataBean = results;
	}
	
	@Override
	public View initRootView(LayoutInflater inflater) {
		mRootView = inflater.inflate(R.layout.fragment_demand_search, null);
		mListView = (ListView) mRootView.findViewById(R.id.demand_search_list);
		mRootView.findViewById(R.id.demand_search_title).setVisibility(View.GONE);
		mNoData = mRootView.findViewById(R.id.demand_search_nodata);
		((TextView)mNoData.findViewById(R.id.no_data_tips)).setText("暂无搜索结果！");
		mDragControl = mRootView.findViewById(R.id.drag_control);
		mDragControl.setVisibility(View.GONE);
		mListView.setOnItemClickListener(this);
		setAdapter();
		return mRootView;
	}

	private void setAdapter() {
		// Only null counts as no result; an empty list hides the no-data view and leaves an empty
		// list on screen.
		if (mDataBean==null) {
			mNoData.setVisibility(View.VISIBLE);
		} else {
			mNoData.setVisibility(View.GONE);
			if (mAdapter==null) {
				mAdapter = new DemandSearchResAdapter(getActivity(),mDataBean);
				mListView.setAdapter(mAdapter);
			} else {
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void getData() {
	}

	/** 发送Item的点击事件 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		CollectInfo item = (CollectInfo) parent.getItemAtPosition(position);
		Intent intent = new Intent(getActivity(),DianBoProgramDetailActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("programId", item.resId);
		intent.putExtra("programName", item.name);
		intent.putExtra("pkgFlag", item.pkgFlag);
		getActivity().startActivity(intent);
	}
	/**
	 * 刷新数据
	 * @param demandSearchResList 相应条件的搜索结果
	 */
	public void setData(ArrayList<CollectInfo> demandSearchResList) {
		// Refills the list object already handed to the adapter instead of replacing it, so
		// notifyDataSetChanged in setAdapter refers to the same object; passing null here while a
		// list exists makes addAll throw.
		if (mDataBean!=null) {
			mDataBean.clear();
			mDataBean.addAll(demandSearchResList);
		} else {
			mDataBean = demandSearchResList;
		}
		setAdapter();
	}
}
