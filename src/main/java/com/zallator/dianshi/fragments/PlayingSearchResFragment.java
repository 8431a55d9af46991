/*
 * Shows a list of playing-programme search results that is handed in from outside, and opens
 * EntranceActivity for a tapped item. The list arrives through the constructor or setData.
 * setAdapter then shows the no-data view or the list, creating PlayingItemAdapter once and only
 * notifying it afterwards. The fragment does no loading of its own.
 */
package com.zallator.dianshi.fragments;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zallator.dianshi.R;
import com.zallator.dianshi.activity.EntranceActivity;
import com.zallator.dianshi.adapter.PlayingItemAdapter;
import com.zallator.dianshi.base.BaseFragment;
import com.zallator.dianshi.bean.PlayingTvInfo;

import java.util.ArrayList;

public class PlayingSearchResFragment extends BaseFragment implements
		AdapterView.OnItemClickListener {

	private ArrayList<PlayingTvInfo.PlayingInfo> mDataBean;
	private ListView mListView;
	private PlayingItemAdapter mAdapter;
	private View mNoData;
	private View mDragControl;

	public PlayingSearchResFragment() {
	}

	public PlayingSearchResFragment(
			ArrayList<PlayingTvInfo.PlayingInfo> datas) {
		// The caller's list is kept by reference, so a later setData clears and refills that same
		// object.
		mDataBean = datas;
	}

	/**
	 * Must run after initRootView, because setAdapter uses the views found there. Refilling the
	 * existing list keeps the adapter's backing object, so a notify is enough.
	 */
	public void setData(ArrayList<PlayingTvInfo.PlayingInfo> bean_data) {
		if (mDataBean != null) {
			mDataBean.clear();
			mDataBean.addAll(bean_data);
		} else {
			mDataBean = bean_data;
		}

		setAdapter();

	}

	@Override
	public View initRootView(LayoutInflater inflater) {
		mRootView = inflater.inflate(R.layout.fragment_playing_search, null);
		mListView = (ListView) mRootView
				.findViewById(R.id.playing_search_list);
		mRootView.findViewById(R.id.playing_search_title).setVisibility(
				View.GONE);
		mNoData = mRootView.findViewById(R.id.playing_search_nodata);
		TextView nodata_content = (TextView) mNoData
				.findViewById(R.id.no_data_tips);
		nodata_content.setText("暂无搜索结果！");
		mDragControl = mRootView.findViewById(R.id.drag_control);
		mDragControl.setVisibility(View.GONE);
		mListView.setOnItemClickListener(this);
		setAdapter();
		return mRootView;
	}

	private void setAdapter() {
		// Null means no list was supplied; an empty list still takes the list branch, with no rows
		// and no no-data view.
		if (mDataBean == null) {
			mNoData.setVisibility(View.VISIBLE);
		} else {
			mNoData.setVisibility(View.GONE);
			if (mAdapter == null) {
				mAdapter = new PlayingItemAdapter(getActivity(), mDataBean,
						R.layout.item_playing);
				mListView.setAdapter(mAdapter);
			} else {
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void getData() {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		

		// Positions whose item is null are ignored.
		if (parent.getItemAtPosition(position) != null) {
			PlayingTvInfo.PlayingInfo info = (PlayingTvInfo.PlayingInfo) parent.getItemAtPosition(position);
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
}
