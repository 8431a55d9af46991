/*
 * Shows the user's reservations in a pull-to-refresh list backed by YuYueAdapter. getData posts
 * the user id to the order endpoint; a statusCode of 0 shows the list and the host activity's
 * option control, and any other code switches to the no-data view, deletes every local YuYueDao
 * record and hides that control. Each response builds a new adapter through setData, and that
 * adapter's data-changed callback calls getData again. A pull, the fragment being shown again, or
 * the empty-state button all lead back to a fetch or, for the button, to the activity's order
 * page.
 */
package com.zallator.dianshi.fragments;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallator.dianshi.R;
import com.zallator.dianshi.activity.EntranceActivity;
import com.zallator.dianshi.activity.ReservationCenterActivity;
import com.zallator.dianshi.adapter.YuYueAdapter;
import com.zallator.dianshi.base.BaseFragment;
import com.zallator.dianshi.bean.PlanAndSearchHelper;
import com.zallator.dianshi.bean.SearchAndTvPlan;
import com.zallator.dianshi.database.YuYueDao;
import com.zallator.dianshi.interfaces.DataSetChangedListener;
import com.zallator.dianshi.pulltorefresh.PullToRefreshBase;
import com.zallator.dianshi.pulltorefresh.PullToRefreshListView;
import com.zallator.dianshi.volley.HttpCallBack;
import com.zallator.dianshi.volley.VolleyUtils;

import java.util.HashMap;

/**
 * 内容摘要:预约列表界面
 */
public class ReservationListFragment extends BaseFragment implements AdapterView.OnItemClickListener{
	private View mRootView;
	private PullToRefreshListView mListView;
	private YuYueAdapter mAdapter;
	private RelativeLayout mNoDataView;
	private ReservationCenterActivity mReservationCenterActivity;
	private TextView mGoOrderFragment;
	private SearchAndTvPlan.SearchResult mDataBean;
	protected boolean isRefresh;
	
	@Override
	public View initRootView(LayoutInflater inflater) {
		mRootView = inflater.inflate(R.layout.fragment_reservation_view, null);
		mListView = (PullToRefreshListView) mRootView.findViewById(R.id.reservation_list);
		mNoDataView = (RelativeLayout) mRootView.findViewById(R.id.reservation_nodata_view);
		mGoOrderFragment = (TextView) mRootView.findViewById(R.id.reservation_nodata_btn);
		
		// The host must be a ReservationCenterActivity, or this cast throws; both the button and
		// the option-visibility calls depend on it.
		mReservationCenterActivity = (ReservationCenterActivity) getActivity();
		
		mGoOrderFragment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mReservationCenterActivity.goOrderFrag();
			}
		});
		mListView.setOnItemClickListener(this);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				isRefresh = true;
				// A pull runs the same request as the first load, so the list is rebuilt from the
				// server rather than appended to.
				getData();
			}
		});
		
		// The first load starts as soon as the view is built, before it is attached.
		getData();
		
		return mRootView;
	}

	@Override
	public void getData() {
		
		showProgressDialog();
		
		HashMap<String, String> params = new HashMap<String, String>();
		// The server looks up the reservations by the user id sent under the key "id".
		params.put("id", mBaseUserId);
		VolleyUtils.sendPostRequest(mContext, SearchAndTvPlan.class,
				"http://api.example:3001/v1/order/getOrder", params,
				new HttpCallBack<SearchAndTvPlan>() {

			@Override
			public void onSuccess(SearchAndTvPlan t) {
				// Any non-zero status is treated as having no reservations, so local records are
				// deleted as well.
				if(t.statusCode==0){
					mDataBean = t.data;
					mNoDataView.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
					mReservationCenterActivity.setOptionVisibility(View.VISIBLE);
				}else{
					mDataBean = null;
					mNoDataView.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
					new YuYueDao(getActivity()).delAll();
					mReservationCenterActivity.setOptionVisibility(View.GONE);
				}
				// setData runs in both branches, so after a non-zero status the new adapter is
				// built over a null mDataBean.
				setData();
				hideProgressDialog();
				// Ends the pull animation whether the request came from a pull or from a plain
				// load.
				mListView.onRefreshComplete();
			}

			@Override
			public void onFail(String result) {
				// On a network failure the list, mDataBean and the views keep their last state.
				hideProgressDialog();
				mListView.onRefreshComplete();
			}
		});
		

				
	}
	
	public void setData() {
		// A fresh adapter replaces the old one on each response instead of being notified.
		mAdapter = new YuYueAdapter(mContext, mDataBean);
		mListView.setAdapter(mAdapter);
		// Any change the adapter reports triggers a full reload, which in turn builds another
		// adapter.
		mAdapter.setDataChangedListener(new DataSetChangedListener() {
			
			@Override
			public void onDataChanged() {
				getData();
			}
		});
		
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if(!hidden){
			// The no-data view counts as shown when it is neither GONE nor INVISIBLE; the option
			// control is then set INVISIBLE rather than GONE, and the reload below may set it
			// again.
			if(mNoDataView.getVisibility()!= View.GONE&&mNoDataView.getVisibility()!=View.INVISIBLE){
				mReservationCenterActivity.setOptionVisibility(View.INVISIBLE);
			}else{
				mReservationCenterActivity.setOptionVisibility(View.VISIBLE);
			}
			getData();
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Items are cast to PlanAndSearchHelper without a null check; the extras match those the
		// search result screens send.
		PlanAndSearchHelper bean = (PlanAndSearchHelper) parent.getItemAtPosition(position);
		
		Intent intent = new Intent();
		intent.putExtra("chanId", bean.info.channelId);
		intent.putExtra("title", bean.info.title);
		intent.putExtra("date", bean.info.date);
		intent.putExtra("epgId", bean.info.id);
		intent.putExtra("chanName", bean.info.channelName);
		intent.setClass(getActivity(), EntranceActivity.class);
		startActivity(intent);
	}
}
