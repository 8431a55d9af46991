/*
 * Shows a pull-to-refresh grid of on-demand programs for one package or classification, with a row
 * of filter labels above it. onCreate reads the intent extras, initView wires the buttons and pull
 * listeners, and getData() fetches the second-level types for mTopCataId. From that result
 * initFiter builds the labels and clicks the first one, which stores mCurrtenTypeId and loads page
 * 1 through changeType2GetData. Pull-down reloads page 1 and replaces the list, and pull-up
 * requests the next page and appends it. The flags isRefresh and isLoadMore are shared between the
 * pull listeners and the list response callback, so each must be set before its request is sent.
 */
package com.zallator.dianshi.activity.dianbo;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zallator.dianshi.R;
import com.zallator.dianshi.activity.SearchCenterActivity;
import com.zallator.dianshi.adapter.DBClassifyDetailAdapter;
import com.zallator.dianshi.base.BaseActivity;
import com.zallator.dianshi.base.UniversalBaseAdapter;
import com.zallator.dianshi.bean.DemandSecondTypeBean;
import com.zallator.dianshi.bean.dianbo.DBTuiJianList;
import com.zallator.dianshi.pulltorefresh.PullToRefreshBase;
import com.zallator.dianshi.pulltorefresh.PullToRefreshGridView;
import com.zallator.dianshi.utils.ToastUtil;
import com.zallator.dianshi.view.FlowViewGroup;
import com.zallator.dianshi.volley.HttpCallBack;
import com.zallator.dianshi.volley.VolleyUtils;

import java.util.ArrayList;

public class GroupDetailActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	/**
	 * mCurrtenTypeId is set only by clicking a filter label, and it is the list id used when
	 * openType is 3.
	 */
	private String mCurrtenTypeId, mClassifyId, mClassifyName, mTopCataId;
	private ArrayList<DBTuiJianList.ItemInfo> mDatas;
	private PullToRefreshGridView mGridView;
	private TextView mTitle;
	private UniversalBaseAdapter<DBTuiJianList.ItemInfo> mAdapter;
	private ImageButton mFinish, mSearch;
	/**
	 * Page numbers start at 1; pull-down and a filter change reset this to 1, and pull-up
	 * increments it before requesting.
	 */
	private int mPageIndex = 1;
	private int openType; //决定列表数据的请求地址：1 顶级套餐，2 子套餐，3 分类
	private FlowViewGroup mFilterGroup; //用于容纳filter的布局
	private ArrayList<DemandSecondTypeBean.SecondTypeInfo> mTypeData;
	private View mLine;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_groupdetail);
		mClassifyId = getIntent().getStringExtra("classifyId");
		mTopCataId = getIntent().getStringExtra("topCataId");
		mClassifyName = getIntent().getStringExtra("classifyName");
		// openType is -1 when the caller sent no openType extra.
		openType  = getIntent().getIntExtra("openType", -1);
		
		initView();
		getData();
	}
	@Override
	protected void getData() {
		VolleyUtils.sendGetRequest(this, DemandSecondTypeBean.class, "http://api.example:3001/v1/vod/classify/levelB/"+mTopCataId, new HttpCallBack<DemandSecondTypeBean>() {

			@Override
			public void onSuccess(DemandSecondTypeBean response) {
				if(response.statusCode == 0) {
					mTypeData = response.data;
					initFiter();
				}
			}

			@Override
			public void onFail(String error) {
			}
		});
	} 

	@Override
	protected void initView() {
		mLine = findViewById(R.id.gd_line);
		mGridView = (PullToRefreshGridView) findViewById(R.id.gd_gridview);
		mTitle = (TextView) findViewById(R.id.gd_name);
		mFinish = (ImageButton) findViewById(R.id.gd_goback);
		mSearch = (ImageButton) findViewById(R.id.gd_search);
		mTitle.setText(mClassifyName);
		mFinish.setOnClickListener(this);
		mSearch.setOnClickListener(this);
		mGridView.setOnItemClickListener(this);
		mGridView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						// Pull-down marks the response as a replacement and restarts from page 1.
						isRefresh = true;
						isLoadMore = false;
						mPageIndex = 1;
						getData(mCurrtenTypeId, mPageIndex);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						isRefresh = false;
						isLoadMore = true;
						++mPageIndex;
						getData(mCurrtenTypeId, mPageIndex);
					}
				});
	}

	/**
	 * isLoadMore hides the progress dialog and turns on the last-page toast; isRefresh chooses
	 * replace over append in onSuccess, and both false means append.
	 */
	private boolean isLoadMore, isRefresh;

	/**
	 * The id argument is used only for openType 3, and index is the page number placed at the end
	 * of every list URL.
	 */
	private void getData(String id, int index) {
		if(!isLoadMore) {
			showProgressDialog();
		}
		String url = null;
		switch (openType) {
		case 1:
			url = "http://api.example:3001/v1/vod/vodListByTopPkgId/" + mClassifyId
					+ "/" + index;
			break;
		case 2:
			url = "http://api.example:3001/v1/vod/vodListByPkgId/" + mClassifyId + "/"
					+ index;
			break;
		case 3:
			url = "http://api.example:3001/v1/vod/list/" + id + "/" + index;
			break;
		}
		VolleyUtils.sendGetRequest(mContext, DBTuiJianList.class, url,
				new HttpCallBack<DBTuiJianList>() {

					@Override
					public void onSuccess(DBTuiJianList response) {
						// During a pull-up, a non-zero statusCode is shown as the end-of-list
						// toast.
						if (isLoadMore && response.statusCode != 0) {
							ToastUtil.showShortToast(GroupDetailActivity.this, "最后一页了");
						}
						if (response.statusCode == 0) {
							if (isRefresh) {
								// The first response's list becomes mDatas; later responses copy
								// into that same list object, because fillData only notifies an
								// adapter that already exists.
								if (mDatas == null) {
									mDatas = response.data;
								} else {
									mDatas.clear();
									mDatas.addAll(response.data);
								}
							} else {
								if (mDatas == null) {
									mDatas = response.data;
								} else {
									// Inserting at mDatas.size() appends the new page after the
									// loaded ones.
									mDatas.addAll(mDatas.size(), response.data);
								}
							}
							fillData(mDatas);

						}
						// The progress dialog and refresh indicator are cleared whatever
						// statusCode came back.
						hideProgressDialog();
						mGridView.onRefreshComplete();
					}

					@Override
					public void onFail(String error) {
						mGridView.onRefreshComplete();
						hideProgressDialog();
					}
				});
	}

	/**
	 * The first call builds the adapter from datas, and later calls ignore the argument and only
	 * notify it.
	 */
	private void fillData(ArrayList<DBTuiJianList.ItemInfo> datas) {
		mGridView.onRefreshComplete();
		if (mAdapter == null) {
			mAdapter = new DBClassifyDetailAdapter(mContext, datas,
					R.layout.item_dianbo_group_detail);
			mGridView.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.gd_goback:
			finish();
			break;
		case R.id.gd_search:
			Intent intent = new Intent(this, SearchCenterActivity.class);
			intent.putExtra("isOpenByDemand", true);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Each grid item is an ItemInfo whose id, name and pkgFlag are passed to the detail
		// screen.
		DBTuiJianList.ItemInfo item = (DBTuiJianList.ItemInfo) parent
				.getItemAtPosition(position);
		Intent intent = new Intent(this, DianBoProgramDetailActivity.class);
		intent.putExtra("programId", item.id);
		intent.putExtra("programName", item.name);
		intent.putExtra("pkgFlag", item.pkgFlag);
		mContext.startActivity(intent);
	}
	/**
	 * Adds one inflated label per second-level type to gd_filter. A click colours every label grey
	 * and the clicked one blue, then reloads the list for that type.
	 */
	private void initFiter() {
		mFilterGroup = (FlowViewGroup) findViewById(R.id.gd_filter);
		LayoutInflater inflater = LayoutInflater.from(this);
		for (int i = 0; i < mTypeData.size(); i++) {
			// A final copy of i, so each listener reads its own entry from mTypeData.
			final int index = i;
				final TextView tv = (TextView) inflater.inflate(
						R.layout.item_filter_item, mFilterGroup, false);
				tv.setText(mTypeData.get(i).title);
				mFilterGroup.addView(tv);
				tv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mCurrtenTypeId = mTypeData.get(index).id;
						int size = mFilterGroup.getChildCount();
						for (int i = 0; i < size; i++) {
							TextView tv1 = (TextView) mFilterGroup.getChildAt(i);
							tv1.setTextColor(Color.parseColor("#a8a8a8"));
						}
						tv.setTextColor(Color.parseColor("#0099ff"));
						changeType2GetData();
					}
				});
				// The divider line is shown once at least one label exists.
				mLine.setVisibility(View.VISIBLE);
				// 首次进入时默认选中第一个分类
				if (isFirstIn) {
					// performClick runs the listener at once, so the first type is selected and
					// its page 1 is requested while the labels are still being added.
					tv.performClick();
					isFirstIn = false;
				}
			}
	}

	private boolean isFirstIn = true;
	/**
	 * Empties the list, returns to page 1 with both flags false so the progress dialog shows and
	 * onSuccess appends onto the empty list, then scrolls the grid to the top.
	 */
	protected void changeType2GetData() {
		if (mDatas != null) {
			mDatas.clear();
		}
		mPageIndex = 1;
		isRefresh = false;
		isLoadMore = false;
		if(mGridView != null) {
			mGridView.getRefreshableView().smoothScrollToPosition(0);
		}
		getData(mCurrtenTypeId, mPageIndex);
	}
}
