/*
 * Shows a list of program search results in a pinned-section list, reusing the program-plan layout
 * with its title bar and drag control hidden and its no-data tip set to a search message. Results
 * come from the constructor or from setData, never from a request, so getData does nothing.
 * setAdapter either builds a PlanAndSearchAdapter over mDataBean or notifies the existing one, and
 * it shows the no-data tip only when mDataBean is null. Tapping a row opens EntranceActivity with
 * the program's channel id, title, date, id and channel name as extras.
 */
package com.zallator.dianshi.fragments;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zallator.dianshi.R;
import com.zallator.dianshi.activity.EntranceActivity;
import com.zallator.dianshi.adapter.PlanAndSearchAdapter;
import com.zallator.dianshi.base.BaseFragment;
import com.zallator.dianshi.bean.PlanAndSearchHelper;
import com.zallator.dianshi.bean.ProgramInfo;
import com.zallator.dianshi.listener.ListViewSelectionListener;
import com.zallator.dianshi.view.PinnedSectionListView;

import java.util.ArrayList;

/**
 * 内容摘要:回看与预约搜索结果界面
 */
public class ReplayAndReserationSearchResFragment extends BaseFragment implements AdapterView.OnItemClickListener{

	private PinnedSectionListView mListView;
	/**
	 * The same list object is handed to the adapter, so refilling it in place and notifying is
	 * enough for the adapter to see new rows.
	 */
	private ArrayList<ProgramInfo> mDataBean;
	private PlanAndSearchAdapter mAdapter;
	private View mNoData;
	private View mDragControl;

	/**
	 * With this constructor mDataBean stays null, so the no-data tip shows until setData is
	 * called.
	 */
	public ReplayAndReserationSearchResFragment() {
	}

	public ReplayAndReserationSearchResFragment(ArrayList<ProgramInfo> datas){
		this.mDataBean = datas;
	}
	@Override
	public View initRootView(LayoutInflater inflater) {
		//重用节目表与搜索结果布局
		mRootView = inflater.inflate(R.layout.activity_plan_and_search, null);
		
		mListView = (PinnedSectionListView) mRootView.findViewById(R.id.program_plan_list);
		
		//隐藏Title头
		mRootView.findViewById(R.id.program_plan_title).setVisibility(View.GONE);
		mNoData = mRootView.findViewById(R.id.program_plan_nodata);
		((TextView)mNoData.findViewById(R.id.no_data_tips)).setText("暂无搜索结果！");
		mDragControl = mRootView.findViewById(R.id.drag_control);
		mDragControl.setVisibility(View.GONE);
		
		mListView.setOnItemClickListener(this);
		
		setAdapter();
		
		return mRootView;
	}

	@Override
	public void getData() {
		// 数据由构造方法或setData传入
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// The adapter's items are PlanAndSearchHelper wrappers whose info field holds the
		// ProgramInfo; a null item opens nothing.
		if(parent.getItemAtPosition(position)!=null){
			PlanAndSearchHelper bean = (PlanAndSearchHelper) parent.getItemAtPosition(position);
			ProgramInfo info = bean.info;
			
			Intent intent = new Intent(getActivity(),EntranceActivity.class);
			intent.putExtra("chanId", info.channelId);
			intent.putExtra("title", info.title);
			intent.putExtra("date", info.date);
			intent.putExtra("epgId", info.id);
			intent.putExtra("chanName", info.channelName);
			startActivity(intent);
		}
		}

	/**
	 * 搜索时更新数据
	 * @param list
	 */
	public void setData(ArrayList<ProgramInfo> list) {
		// The adapter builds its rows only when it is made, so new data takes a new adapter. list
		// must not be null here, or addAll throws.
		if(mDataBean!=null){
			// If list is the very object already held here, clear empties it before addAll reads
			// it, and the result is an empty list.
			mDataBean.clear();
			mDataBean.addAll(list);
		}else{
			this.mDataBean = list;
		}
		mAdapter = null;
		setAdapter();
	}
	
	/**
	 * This runs from initRootView and from setData, so setData needs initRootView to have run
	 * first. The adapter is created when mAdapter is null; otherwise it is only notified.
	 */
	private void setAdapter(){
		//检查数据是否为空
		if(mDataBean == null){
			// Only a null list shows the tip; an empty list keeps the tip hidden.
			mNoData.setVisibility(View.VISIBLE);
		}else{
			mNoData.setVisibility(View.GONE);
		}
		
		if (mAdapter == null) {
			
			mAdapter = new PlanAndSearchAdapter(getActivity(), mDataBean);
			mListView.setAdapter(mAdapter);
			
		} else {
			mAdapter.notifyDataSetChanged();
			
		}
		// This runs on each call, so the newest listener replaces the old one; it lets the adapter
		// scroll the list to a row it picks.
		mAdapter.set(new ListViewSelectionListener() {
			
			@Override
			public void selection(int position) {
				mListView.setSelection(position);
			}
		});
		
	}
	
	

}
