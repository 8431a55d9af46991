/*
 * Lists the user's transaction records of one of two kinds, picked by the intent's "type" extra:
 * type 1 reads on-demand purchase orders, and any other value reads the other order endpoint with
 * its own bean and adapter. getData fetches page mPageIndex for that kind; a pull down resets to
 * page 0 and replaces the list, a pull up advances the page and appends. The isRefresh and
 * isLoadMore flags set by the pull listener decide how each response is merged, and setAdapter
 * builds an adapter once and afterwards only notifies it.
 */
package com.zallator.dianshi.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.zallator.dianshi.R;
import com.zallator.dianshi.adapter.ExchangeRecordAdapter;
import com.zallator.dianshi.adapter.IntegralExchangeRecordAdapter;
import com.zallator.dianshi.base.BaseActivity;
import com.zallator.dianshi.bean.ExchangeRecordBean;
import com.zallator.dianshi.bean.IntegralExchangeRecordBean;
import com.zallator.dianshi.pulltorefresh.PullToRefreshBase;
import com.zallator.dianshi.pulltorefresh.PullToRefreshListView;
import com.zallator.dianshi.volley.HttpCallBack;
import com.zallator.dianshi.volley.VolleyUtils;

import java.util.ArrayList;

/**
 * 交易记录
 */
public class ExchangeRecordActivity extends BaseActivity {
	/** 点播消费 */
	public static final int TYPE_EXCHANGE = 1;
	/** 积分兑换 */
	public static final int TYPE_INTEGRAL_EXCHANGE = 2;

	/**
	 * Read from the intent with -1 when absent, which falls into the non-exchange branch
	 * everywhere.
	 */
	private int type;

	/**
	 * The first response's list becomes this list itself; later responses are copied into it so
	 * the adapter keeps the same instance it was built with.
	 */
	private ArrayList<ExchangeRecordBean.ExchangeRecordInfo> mExchangeDatas;

	private ArrayList<IntegralExchangeRecordBean.IntegralExchangeRecordInfo> mIntegralExchangeDatas;

	private ExchangeRecordAdapter mExchangeAdapter;
	private IntegralExchangeRecordAdapter mIntegralExchangeAdapter;

	private PullToRefreshListView mListView;
	/**
	 * isRefresh starts true, so the first load from onCreate replaces the list; the listener sets
	 * both flags together, so they are never both true.
	 */
	private boolean isRefresh = true;
	private boolean isLoadMore;

	/**
	 * Zero-based page in the request path. A pull up increments it before the request and a failed
	 * one decrements it, so if page 2 fails the index returns to 1 and the next pull up asks for 2
	 * again.
	 */
	private int mPageIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge_record);

		setTitleView(R.id.recharge_record_title, "交易记录");
		type = getIntent().getIntExtra("type", -1);
		initView();
		getData();
	}

	@Override
	protected void getData() {
		if (type == TYPE_EXCHANGE) {
			VolleyUtils.sendGetRequest(
					this,
					ExchangeRecordBean.class,
					"http://api.service.example:3001/v1/vod/getMyOrder/" + baseUserId + "/"
							+ mPageIndex,
					new HttpCallBack<ExchangeRecordBean>() {

						@Override
						public void onSuccess(ExchangeRecordBean response) {
							if (response.statusCode == 0) {
								// With 20 items shown, a refresh returning 10 leaves 10 and a
								// load-more returning 10 leaves 30; clear and addAll keep the
								// adapter's list object.
								if (isRefresh) {
									if (mExchangeDatas == null) {
										mExchangeDatas = response.data;
									} else {
										mExchangeDatas.clear();
										mExchangeDatas.addAll(response.data);
									}
								}

								if (isLoadMore) {
									if (mExchangeDatas == null) {
										mExchangeDatas = response.data;
									} else {
										mExchangeDatas.addAll(
												mExchangeDatas.size(),
												response.data);
									}
								}
								setAdapter();
							} else if (isLoadMore) {
								// A failed pull-up asks for the same page again next time.
								mPageIndex--;
							}
							// Runs on every outcome so the pull indicator always stops.
							mListView.onRefreshComplete();
						}

						@Override
						public void onFail(String error) {
							if (isLoadMore) {
								mPageIndex--;
							}
							mListView.onRefreshComplete();
						}
					});
		} else {
			VolleyUtils.sendGetRequest(
					this,
					IntegralExchangeRecordBean.class,
					"http://api.service.example:3001/v1/user/pay/cmcc/order/" + baseUserId + "/"
							+ mPageIndex,
					new HttpCallBack<IntegralExchangeRecordBean>() {

						@Override
						public void onSuccess(IntegralExchangeRecordBean response) {
							if (response.statusCode == 0) {
								if (isRefresh) {
									if (mIntegralExchangeDatas == null) {
										mIntegralExchangeDatas = response.data;
									} else {
										mIntegralExchangeDatas.clear();
										mIntegralExchangeDatas
												.addAll(response.data);
									}
								}

								if (isLoadMore) {
									if (mIntegralExchangeDatas == null) {
										mIntegralExchangeDatas = response.data;
									} else {
										mIntegralExchangeDatas.addAll(
												mIntegralExchangeDatas.size(),
												response.data);
									}
								}
								setAdapter();
							} else if (isLoadMore) {
								mPageIndex--;
							}
							mListView.onRefreshComplete();
						}

						@Override
						public void onFail(String error) {
							if (isLoadMore) {
								mPageIndex--;
							}
							mListView.onRefreshComplete();
						}
					});
		}
	}

	/**
	 * The first call hands the adapter the current list; later calls only notify, relying on that
	 * list being updated in place.
	 */
	protected void setAdapter() {
		if (type == TYPE_EXCHANGE) {
			if (mExchangeAdapter == null) {
				mExchangeAdapter = new ExchangeRecordAdapter(this,
						mExchangeDatas, R.layout.item_exchange_record);
				mListView.setAdapter(mExchangeAdapter);
			} else {
				mExchangeAdapter.notifyDataSetChanged();
			}
		} else {
			if (mIntegralExchangeAdapter == null) {
				mIntegralExchangeAdapter = new IntegralExchangeRecordAdapter(
						this, mIntegralExchangeDatas,
						R.layout.item_exchange_record);
				mListView.setAdapter(mIntegralExchangeAdapter);
			} else {
				mIntegralExchangeAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	protected void initView() {
		mListView = (PullToRefreshListView) findViewById(R.id.recharge_record_list);
		mListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						isRefresh = true;
						isLoadMore = false;
						mPageIndex = 0;
						getData();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						isLoadMore = true;
						isRefresh = false;
						mPageIndex++;
						getData();
					}
				});
	}
}
