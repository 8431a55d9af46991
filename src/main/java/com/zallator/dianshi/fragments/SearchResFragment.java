/*
 * Shows search results handed to the constructor in a pinned-section list, reusing the
 * program-plan layout with its title and drag control hidden. The adapter is built once in
 * initRootView, there is no way to replace the data afterwards, and getData does nothing. Tapping
 * a non-null row opens EntranceActivity with the program's details.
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
 * 内容摘要:搜索结果界面
 */
public class SearchResFragment extends BaseFragment implements AdapterView.OnItemClickListener{

	private PinnedSectionListView mListView;
	private ArrayList<ProgramInfo> mDataBean;
	private PlanAndSearchAdapter mAdapter;
	private View mNoData;
	private View mDragControl;

	/**
	 * The list is read only in initRootView, so it must be final by the time the view is built.
	 */
	public SearchResFragment(ArrayList<ProgramInfo> datas){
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

		//检查数据是否为空
		if(mDataBean == null){
			// Only a null list shows the tip; an empty list keeps it hidden.
			mNoData.setVisibility(View.VISIBLE);
		}else{
			mNoData.setVisibility(View.GONE);
		}
		
		mAdapter = new PlanAndSearchAdapter(getActivity(), mDataBean);
		mListView.setAdapter(mAdapter);
		// Lets the adapter scroll the list to a row it chooses.
		mAdapter.set(new ListViewSelectionListener() {
			
			@Override
			public void selection(int position) {
				mListView.setSelection(position);
			}
		});
		
		return mRootView;
	}

	@Override
	public void getData() {
		// 数据由构造方法传入
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// Items are PlanAndSearchHelper wrappers; a null item opens nothing.
		if(parent.getItemAtPosition(position)!=null){
			PlanAndSearchHelper bean = (PlanAndSearchHelper) parent.getItemAtPosition(position);
			ProgramInfo info = bean.info;
			
			Intent intent = new Intent(getActivity(),EntranceActivity.class);
			intent.putExtra("chanId", info.channelId);
			intent.putExtra("title", info.title);
			intent.putExtra("date", info.date);
			intent.putExtra("epgId", info.id);
			// Here the chanName extra is filled from info.name.
			intent.putExtra("chanName", info.name);
			startActivity(intent);
		}
		}
	
	

}
