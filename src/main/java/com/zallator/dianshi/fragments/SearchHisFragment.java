/*
 * Shows search history in a ListView and hot search words as TextViews in a FlowViewGroup, both
 * from lists passed to the constructor. Tapping a hot word adds it to the host activity's history
 * and runs a search; tapping a history entry moves it to the top and searches again; the clear
 * button empties the history. checkHisData keeps the no-data tip and the clear button in step with
 * whether any history is left. The host must be a SearchCenterActivity, stored in
 * onActivityCreated, before any tap can reach it.
 */
package com.zallator.dianshi.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zallator.dianshi.R;
import com.zallator.dianshi.activity.SearchCenterActivity;
import com.zallator.dianshi.base.BaseFragment;
import com.zallator.dianshi.view.FlowViewGroup;

import java.util.ArrayList;

/**
 * 内容摘要: 搜索历史
 */
public class SearchHisFragment extends BaseFragment implements AdapterView.OnItemClickListener{
	
	private static final String TAG = "SearchHisFragment";
	private View mRootView;
	private ArrayList<String> mHisData;
	private ArrayList<String> mTopsData;
	private TextView mNoData;
	private Button mClearHis;
	private FlowViewGroup mTopSerach;
	private ListView mHistoryList;
	private ArrayAdapter<String> mHistoryAdapter;
	private SearchCenterActivity activity;

	/**
	 * topsData must not be null, since setHotTops reads its size; hisData becomes the list the
	 * history adapter shows.
	 */
	public SearchHisFragment(ArrayList<String> hisData,ArrayList<String> topsData){
		this.mHisData = hisData;
		this.mTopsData = topsData;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activity = (SearchCenterActivity) getActivity();
	}
	
	@Override
	public View initRootView(LayoutInflater inflater) {
		mRootView = inflater.inflate(R.layout.fragment_search_history, null);
		
		initView();
		getData();
		
		return mRootView;
	}

	private void initView() {
		mTopSerach = (FlowViewGroup) mRootView.findViewById(R.id.history_hot);
		mHistoryList = (ListView) mRootView.findViewById(R.id.history_list);
		mClearHis = (Button) mRootView.findViewById(R.id.histroy_clear);
		mNoData = (TextView) mRootView.findViewById(R.id.history_nodate);
		
		mHistoryList.setOnItemClickListener(this);
		// Clear-button clicks go to this fragment's onClick, which handles the histroy_clear id.
		mClearHis.setOnClickListener(this);
		
		// Runs before the adapter exists, so the tip and the clear button are already right when
		// the list first draws.
		checkHisData();
		
		// The adapter keeps this list, so later edits to mHisData show once notifyDataSetChanged
		// is called.
		mHistoryAdapter = new ArrayAdapter<String>(mContext, R.layout.search_history_item, mHisData);
		mHistoryList.setAdapter(mHistoryAdapter);
	}
	
	/*更新历史数据*/
	public void setHistroyData(ArrayList<String> datas){
		// The adapter still holds the list it was built with, so notifyDataSetChanged shows new
		// entries only when datas is that same list; a different list only changes what
		// checkHisData sees.
		this.mHisData = datas;
		if(mHistoryAdapter!=null){
			mHistoryAdapter.notifyDataSetChanged();
		}
		checkHisData();
	}

	@Override
	public void getData() {
		setHotTops();
		
	}
	
	/*展示热门搜索*/
	private void setHotTops() {
		
		if(mTopsData.size()!=0){
			LayoutInflater inflater = LayoutInflater.from(getActivity());
			for(int i = 0; i< mTopsData.size(); i++){
				// Each word gets its own inflated TextView with the flow group as parent for
				// layout params but not attached, then added explicitly.
				final TextView tv = (TextView) inflater.inflate(R.layout.item_serach_hot, mTopSerach, false);
				tv.setText(mTopsData.get(i));
				mTopSerach.addView(tv);
				tv.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The word is read back from the tapped view and trimmed before it is
						// stored and searched.
						String str = tv.getText().toString().trim();
						activity.addHisData(str);
						activity.doSearch(str);
					}
				});
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.histroy_clear:
			mHisData.clear();
			checkHisData();
			mHistoryAdapter.notifyDataSetChanged();
			break;

		default:
			break;
		}
	}
	
	private void checkHisData(){
		// Returns early when called before initView, for example by setHistroyData before the view
		// is built.
		if(mNoData==null || mClearHis==null){
			return;
		}
		if(mHisData==null || mHisData.size()==0){
			mNoData.setVisibility(View.VISIBLE);
			mClearHis.setVisibility(View.GONE);
		}else{
			mNoData.setVisibility(View.GONE);
			mClearHis.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		String v = (String) parent.getItemAtPosition(position);
		
		// The entry is moved to the top: tapping "c" in ["a","b","c"] gives ["c","a","b"]; remove
		// drops only the first equal entry.
		mHisData.remove(v);
		mHisData.add(0, v);
		mHistoryAdapter.notifyDataSetChanged();
		
		// activity is set only in onActivityCreated, so this relies on that having run.
		activity.doSearch(v);		
	}
}
