/*
 * Lists search results, and a tapped row opens the program detail screen for it. The results come
 * only from the constructor. With the no-argument constructor mDataBean stays null, so only the
 * no-data view is shown and no adapter is set.
 */
package com.zallator.dianshi.fragments.dianbo;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zallator.dianshi.R;
import com.zallator.dianshi.activity.dianbo.DianBoProgramDetailActivity;
import com.zallator.dianshi.adapter.DBSearchResultAdapter;
import com.zallator.dianshi.base.BaseFragment;
import com.zallator.dianshi.bean.dianbo.DBSearchResult;

import java.util.ArrayList;

public class DBSearchResFragment extends BaseFragment implements AdapterView.OnItemClickListener{

	private ListView mListView;

	private DBSearchResultAdapter mAdapter;

	private View mNoData;

	private ArrayList<DBSearchResult.SearchResultBean> mDataBean;

	public DBSearchResFragment(ArrayList<DBSearchResult.SearchResultBean> results) {
		this.mDataBean = results;
	}

	public DBSearchResFragment() {
	}

	@Override
	public View initRootView(LayoutInflater inflater) {
		mRootView = inflater.inflate(R.layout.fragment_db_searchresult, null);
		mNoData = mRootView.findViewById(R.id.db_searchs_nodata);
		((TextView)mNoData.findViewById(R.id.no_data_tips)).setText("暂无搜索结果！");
		mListView = (ListView) mRootView.findViewById(R.id.db_search_list);
		mListView.setOnItemClickListener(this);
		// Only null counts as no results. A non-null empty list hides the no-data view and shows
		// an empty list.
		if (mDataBean == null) {
			mNoData.setVisibility(View.VISIBLE);
		}else {
			mNoData.setVisibility(View.GONE);
			// Rows use the item_collect layout.
			mAdapter = new DBSearchResultAdapter(mContext, mDataBean,R.layout.item_collect);
			mListView.setAdapter(mAdapter);
		}
		return mRootView;
	}

	/**
	 * Has nothing to fetch, since the results are supplied when the fragment is constructed.
	 */
	@Override
	public void getData() {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		DBSearchResult.SearchResultBean searchResultBean = (DBSearchResult.SearchResultBean) parent.getItemAtPosition(position);
		Intent intent = new Intent(mContext, DianBoProgramDetailActivity.class);
		// FLAG_ACTIVITY_NEW_TASK lets startActivity succeed even when mContext is not an Activity
		// context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The detail screen receives the row's resId and name under the keys programId and
		// programName.
		intent.putExtra("programId", searchResultBean.resId);
		intent.putExtra("programName", searchResultBean.name);
		mContext.startActivity(intent);
	}
}
