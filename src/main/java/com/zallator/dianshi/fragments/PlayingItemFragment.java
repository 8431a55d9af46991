/*
 * Loads pages of currently playing programmes for the type id and action id passed in the
 * arguments, shows them in a pull-to-refresh list, and opens EntranceActivity for a tapped item.
 * Every load (first inflate, pull-down, pull-up, hide or show) sets isRefresh, isLoadMore and
 * mPageIndex first and then calls getData(String, int), whose callback reads those flags to
 * replace or extend mDatas. fillData then drops entries without a channel name from that list and
 * either builds the adapter over it or notifies it.
 */
package com.zallator.dianshi.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.zallator.dianshi.R;
import com.zallator.dianshi.activity.EntranceActivity;
import com.zallator.dianshi.adapter.PlayingItemAdapter;
import com.zallator.dianshi.base.BaseFragment;
import com.zallator.dianshi.bean.PlayingTvInfo;
import com.zallator.dianshi.pulltorefresh.PullToRefreshBase;
import com.zallator.dianshi.pulltorefresh.PullToRefreshListView;
import com.zallator.dianshi.utils.ToastUtil;
import com.zallator.dianshi.volley.HttpCallBack;
import com.zallator.dianshi.volley.VolleyUtils;

import java.util.ArrayList;

public class PlayingItemFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	private PullToRefreshListView mListView;
	private View mRootView;
	private String mTypeId;
	/**
	 * Only while this is true does getData show the progress dialog; fillData clears it after the
	 * first response with status 0.
	 */
	private boolean mFirstGetData = true;
	private String mActionId;
	private ArrayList<PlayingTvInfo.PlayingInfo> mDatas;
	private boolean isRefresh;
	private boolean isLoadMore;
	/**
	 * Page index of the last request. Pull-down and a change of visibility reset it to 1, and each
	 * pull-up raises it before the request goes out.
	 */
	private int mPageIndex = 1;
	private BaseAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requires an arguments bundle, since getString is called on it without a null check.
		Bundle mBundle = getArguments();
		mTypeId = mBundle.getString("typeId");
		mActionId = mBundle.getString("typeAction");
	}

	@Override
	public View initRootView(LayoutInflater inflater) {
		mRootView = inflater.inflate(R.layout.fragment_playing_item, null);
		mListView = (PullToRefreshListView) mRootView
				.findViewById(R.id.playing_item_lv);
		mListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						isRefresh = true;
						isLoadMore = false;
						mPageIndex = 1;
						getData(mTypeId, mPageIndex);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						isLoadMore = true;
						isRefresh = false;
						mPageIndex++;
						getData(mTypeId, mPageIndex);

					}
				});
		mListView.setOnItemClickListener(this);
		// The first load counts as a refresh, so its result is adopted as mDatas rather than
		// appended.
		isRefresh = true;
		getData(mTypeId, 1);

		return mRootView;
	}

	/**
	 * Left empty; loading goes through the two-argument overload.
	 */
	@Override
	public void getData() {

	}

	/**
	 * The URL is built as .../getplaying/{typeId}/{page}/{actionId}, so typeId "5", page 2 and
	 * action "a" request ".../getplaying/5/2/a". Both callbacks hide the dialog and end the pull
	 * animation.
	 */
	public void getData(String typeId, int intPageIndex) {
		if (mFirstGetData) {
			showProgressDialog("精彩节目马上看...");
		}

		VolleyUtils
				.sendGetRequest(
						mContext,
						PlayingTvInfo.class,
						"http://api.example:3001/v1/home/getplaying/" + typeId + "/" + intPageIndex + "/"
								+ mActionId,
						new HttpCallBack<PlayingTvInfo>() {

							@Override
							public void onSuccess(PlayingTvInfo response) {
								// Status 3 marks the last page and changes no data; the toast
								// appears only for a pull-up.
								if (response.statusCode == 3) {//最后一页
									if (isLoadMore) {
										ToastUtil.showShortToast(getActivity(),
												"最后一页了");
									}

								}
								if (response.statusCode == 0) {
									// The first refresh adopts the response list itself; later
									// ones clear and refill it, so the adapter built on mDatas
									// keeps seeing the same object.
									if (isRefresh) {
										if (mDatas == null) {
											mDatas = response.data;
										} else {
											mDatas.clear();
											mDatas.addAll(response.data);
										}
									}
									// Items already shown are removed (by equals) from the
									// response before it is appended. Example: mDatas [A, B] and
									// response [B, C] give [A, B, C].
									if (isLoadMore) {
										if (mDatas != null) {
											for (int i = 0; i < mDatas.size(); i++) {
												if (response.data.contains(mDatas.get(i))) {
													response.data.remove(mDatas.get(i));
												}
											}
											mDatas.addAll(mDatas.size(), response.data);
										} else {
											mDatas = response.data;
										}
									}
									fillData(mDatas);
								}
								hideProgressDialog();
								mListView.onRefreshComplete();

								
							}

							@Override
							public void onFail(String error) {
								hideProgressDialog();
								mListView.onRefreshComplete();
							}
						});
	}

	/**
	 * Entries are first collected into del and then removed in one call, so the list is not
	 * changed while it is being indexed. mDatas is only reassigned while it is null, so after the
	 * adapter exists notifyDataSetChanged is enough.
	 */
	private void fillData(

	ArrayList<PlayingTvInfo.PlayingInfo> data) {
		mFirstGetData = false;
		ArrayList<PlayingTvInfo.PlayingInfo> del = new ArrayList<PlayingTvInfo.PlayingInfo>();
		for (int i = 0; i < data.size(); i++) {
			if (TextUtils.isEmpty(data.get(i).channelName)) {
				del.add(data.get(i));
			}
		}
		data.removeAll(del);

		if (adapter == null) {
			adapter = new PlayingItemAdapter(getActivity(), mDatas,
					R.layout.item_playing);
			mListView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}

		
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		isRefresh = true;
		isLoadMore = false;
		mPageIndex = 1;
		getData(mTypeId, 1);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The item comes from the list's adapter. Its channel id, title, date, programme id (as
		// "epgId") and channel name become extras for EntranceActivity.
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
