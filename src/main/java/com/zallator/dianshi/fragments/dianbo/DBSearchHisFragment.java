/*
 * Shows the search-history screen for DBSearchActivity. Hot search terms appear as tappable chips
 * in a FlowViewGroup, and past searches appear in a ListView. An empty-state text and a clear
 * button switch visibility depending on whether the history is empty. Tapping a hot term asks the
 * activity to record it and run the search. Tapping a history entry moves it to the top and
 * searches again. The history list object is edited in place and then the adapter is notified, so
 * the list and the adapter must stay the same object.
 */
package com.zallator.dianshi.fragments.dianbo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zallator.dianshi.R;
import com.zallator.dianshi.activity.dianbo.DBSearchActivity;
import com.zallator.dianshi.base.BaseFragment;
import com.zallator.dianshi.view.FlowViewGroup;

import java.util.ArrayList;

public class DBSearchHisFragment extends BaseFragment implements
		AdapterView.OnItemClickListener {

	private static final String TAG = "SearchHisFragment";

	private View mRootView;

	private ListView mHistoryList;

	private Button mClearHis;

	private TextView mNoData;

	private FlowViewGroup mTopSerach;

	private ArrayAdapter<String> mHistoryAdapter;

	private ArrayList<String> mHisData;

	private ArrayList<String> mTopsData;

	/**
	 * Stores the caller's lists themselves, not copies, so clearing or reordering history here
	 * also changes the list the caller holds.
	 */
	public DBSearchHisFragment(ArrayList<String> hisData, ArrayList<String> tops) {
		this.mHisData = hisData;
		this.mTopsData = tops;
	}

	/**
	 * Empty lists keep mHisData and mTopsData non-null, so setHotTops adds no chips and
	 * checkHisData shows the empty state.
	 */
	public DBSearchHisFragment() {
		this(new ArrayList<String>(), new ArrayList<String>());
	}

	/**
	 * Null until onActivityCreated runs, and the chip and item click handlers call into it.
	 */
	private DBSearchActivity activity;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		activity = (DBSearchActivity) getActivity();
	}

	@Override
	public View initRootView(LayoutInflater inflater) {
		mRootView = inflater.inflate(R.layout.fragment_db_search_history, null);
		initView();
		// Has to follow initView, because setHotTops adds chips into mTopSerach, which initView
		// looks up.
		getData();
		return mRootView;
	}

	private void initView() {
		mTopSerach = (FlowViewGroup) mRootView
				.findViewById(R.id.db_history_hot);
		mHistoryList = (ListView) mRootView.findViewById(R.id.db_history_list);
		mClearHis = (Button) mRootView.findViewById(R.id.db_histroy_clear);
		mNoData = (TextView) mRootView.findViewById(R.id.db_history_nodate);

		mHistoryList.setOnItemClickListener(this);
		mClearHis.setOnClickListener(this);
		// Must run after the four findViewById calls. Until mNoData and mClearHis are set,
		// checkHisData returns without doing anything.
		checkHisData();
		// The adapter shows the list object mHisData points to now. In-place edits to that list
		// appear after notifyDataSetChanged.
		mHistoryAdapter = new ArrayAdapter<String>(mContext,
				R.layout.search_history_item, mHisData);
		// set adapter
		mHistoryList.setAdapter(mHistoryAdapter);

	}

	/**
	 * Can be called before the view is built. The adapter null check and checkHisData's own view
	 * checks allow that.
	 */
	public void setHistroyData(ArrayList<String> hisList) {
		this.mHisData = hisList;
		if (mHistoryAdapter != null) {
			// A new adapter, since an adapter keeps showing the list it was built over.
			mHistoryAdapter = new ArrayAdapter<String>(mContext,
					R.layout.search_history_item, mHisData);
			mHistoryList.setAdapter(mHistoryAdapter);
		}
		checkHisData();
	}

	@Override
	public void getData() {
		setHotTops();
	}

	private void setHotTops() {
		// With no hot terms the chip area stays empty.
		if (mTopsData.size() == 0) {
			return;
		}
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		for (int i = 0; i < mTopsData.size(); i++) {
			// Passing mTopSerach with attachToRoot false gives the chip the group's layout params,
			// and addView then attaches it explicitly.
			final TextView tv = (TextView) inflater.inflate(
					R.layout.item_serach_hot, mTopSerach, false);
			tv.setText(mTopsData.get(i));
			mTopSerach.addView(tv);
			tv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Trims surrounding spaces, so " news " is recorded and searched as "news".
					String str = tv.getText().toString().trim();
					activity.addHisData(str);
					activity.doSearch(str);
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.db_histroy_clear:
			// Clears the list the adapter is showing, so notifyDataSetChanged empties the
			// ListView, and checkHisData then hides the clear button.
			mHisData.clear();
			checkHisData();
			mHistoryAdapter.notifyDataSetChanged();
			break;

		default:
			break;
		}
	}

	private void checkHisData() {
		if (mNoData == null ||mClearHis == null) {
			return;
		}
		// A null list is treated the same as an empty one.
		if (mHisData == null || mHisData.size() == 0) {
			mNoData.setVisibility(View.VISIBLE);
			mClearHis.setVisibility(View.GONE);
		} else {
			mNoData.setVisibility(View.GONE);
			mClearHis.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String v = (String) parent.getItemAtPosition(position);
		// Moves the tapped entry to the front, for example [a, b, c] becomes [c, a, b] after
		// tapping c. remove(Object) drops only the first equal entry.
		mHisData.remove(v);
		mHisData.add(0, v);
		mHistoryAdapter.notifyDataSetChanged();

		activity.doSearch(v);
	}

}
