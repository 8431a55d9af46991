/*
 * Shows one tab of the user's messages, chosen by a type string, as a pull-to-refresh list paged
 * from the server. Setting up the root view registers the pull and click listeners and requests
 * the first page. Each successful response reads the unread counts, turns them into badges on the
 * hosting MessageActivity, and merges the page into mMessageDatas. Tapping a row opens a floor
 * detail for type "2" or a post detail for type "3", then marks an unread message as read on the
 * server. The host activity is cast to MessageActivity, so it must be one.
 */
package com.zallator.dianshi.fragments.circle;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zallator.dianshi.R;
import com.zallator.dianshi.activity.circle.FloorDetailActivity;
import com.zallator.dianshi.activity.circle.MessageActivity;
import com.zallator.dianshi.activity.circle.TieZiDetailActivity;
import com.zallator.dianshi.adapter.circle.MessageAdapter;
import com.zallator.dianshi.base.BaseFragment;
import com.zallator.dianshi.bean.circle.MessageInfo;
import com.zallator.dianshi.pulltorefresh.PullToRefreshBase;
import com.zallator.dianshi.pulltorefresh.PullToRefreshListView;
import com.zallator.dianshi.volley.HttpCallBack;
import com.zallator.dianshi.volley.VolleyUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class MessageItemFrag extends BaseFragment implements AdapterView.OnItemClickListener {

	/**
	 * Tab type: "2" opens floor details, "3" opens post details, and "0" rows do not open
	 * anything.
	 */
	private String mType;
	private int mPageIndex = 0;
	public boolean isRefresh;
	private PullToRefreshListView mListView;
	private ArrayList<MessageInfo.Infos> mMessageDatas;
	private MessageInfo.MessageBean mDataBean;
	private MessageInfo.ReadInfo mReadInfo;
	private MessageAdapter mAdapter;
	private MessageActivity mActivity;

	public MessageItemFrag(String type) {
		this.mType = type;
		// Kept in the arguments too, so a fragment the system re-creates knows its tab.
		Bundle args = new Bundle();
		args.putString("type", type);
		setArguments(args);
	}

	public MessageItemFrag() {
	}

	@Override
	public View initRootView(LayoutInflater inflater) {
		// The type is read back from the arguments, so it replaces whatever the constructor stored
		// in the field.
		mType = getArguments().getString("type");
		View rootView = inflater.inflate(R.layout.fragment_circle_message_item, null);
		mListView = (PullToRefreshListView) rootView.findViewById(R.id.circle_message_item_lv);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down resets to page 0 and replaces the list; pull-up moves to the next page
				// and appends.
				isRefresh = true;
				mPageIndex = 0;
				getData(mPageIndex);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				isRefresh = false;
				mPageIndex++;
				getData(mPageIndex);
			}
		});
		mListView.setOnItemClickListener(this);
		getData(mPageIndex);
		mActivity = (MessageActivity) getActivity();
		return rootView;
	}

	/**
	 * Asks the host to show a badge for each count above zero: comments map to tab "2", praises to
	 * "3" and system messages to "0".
	 */
	private void checkMessage() {
		if (mReadInfo != null) {
			if (mReadInfo.commentCount > 0) {
				mActivity.showBadgeView("2");
			}
			if (mReadInfo.praiseCount > 0) {
				mActivity.showBadgeView("3");
			}
			if (mReadInfo.sysCount > 0) {
				mActivity.showBadgeView("0");
			}
		}

	}

	@Override
	public void getData() {

	}

	public void getData(int index) {
		VolleyUtils.sendGetRequest(getActivity(), MessageInfo.class, "http://api.example:3001/v1/post/msg/getMsgByUser/" + mBaseUserId + "/" + mType
				+ "/" + mPageIndex, new HttpCallBack<MessageInfo>() {

			@Override
			public void onSuccess(MessageInfo response) {
				if (response.statusCode == 0) {
					mDataBean = response.data;
					mReadInfo = mDataBean.readCount;
					checkMessage();
					// Uses the same merge as the theme list: a refresh replaces the contents, a
					// first page adopts the response list, and later pages are appended.
					if (isRefresh && mMessageDatas != null) {
						mMessageDatas.clear();
						mMessageDatas.addAll(mDataBean.post);
					} else {
						if (mMessageDatas == null) {
							mMessageDatas = mDataBean.post;
						} else {
							mMessageDatas.addAll(mMessageDatas.size(), mDataBean.post);
						}
					}
				} else if (mMessageDatas == null) {
					// The adapter is built over this list, so it must not be null.
					mMessageDatas = new ArrayList<MessageInfo.Infos>();
				}
				setAdapter();
				mListView.onRefreshComplete();
			}

			@Override
			public void onFail(String error) {
				mListView.onRefreshComplete();
			}
		});
	}

	protected void setAdapter() {
		// On tab "3" the host's option view is hidden while there are no messages and shown once
		// there are some.
		if (mType.equals("3")) {
			if (mMessageDatas == null || mMessageDatas.size() == 0) {
				mActivity.hideOptionView(true);
			} else {
				mActivity.hideOptionView(false);
			}
		}
		if (mAdapter == null) {
			mAdapter = new MessageAdapter(getActivity(), mMessageDatas, mType);
			mListView.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (hidden && mAdapter != null) {
			// Swiped-open rows are closed when the tab is hidden.
			mAdapter.closeAllItems();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		MessageInfo.Infos info = (MessageInfo.Infos) parent.getItemAtPosition(position);
		Intent intent = new Intent();
		if("2".equals(mType)){
			intent.setClass(getActivity(), FloorDetailActivity.class);
			intent.putExtra("parentId", info.postId);
			intent.putExtra("id", info.commentId);
			intent.putExtra("floorNum", info.floor);
			intent.putExtra("flag", info.flag);
		}else if("3".equals(mType)){
			intent.setClass(getActivity(), TieZiDetailActivity.class);
			intent.putExtra("tieziId", info.postId);
		}else if("0".equals(mType)){
			// Type "0" rows start nothing and are not marked read.
			return;
		}
		startActivity(intent);
		// Only messages whose isRead is "0" are reported to the server; the request's result is
		// ignored.
		if("0".equals(info.isRead)){
			changeMessageStatus(info.id);
		}
	}

	private void changeMessageStatus(String id) {
		HashMap<String, String> params = new HashMap<String, String>(1);
		params.put("id", id);
		VolleyUtils.sendPostRequest(mContext, "http://api.example:3001/v1/post/updMsgCount", params, new HttpCallBack<String>() {
			@Override
			public void onSuccess(String response) {
				
			}
			
			@Override
			public void onFail(String error) {
				
			}
		});
	}
}
