/*
 * Shows a second, header-less list of one theme's posts; it differs from the full list by the
 * final segment of the request URL. initRootView installs a pull-to-refresh listener and requests
 * page 0. Pull-down resets the page to 0 and replaces the list, while pull-up requests the next
 * page and appends it. The isRefresh and isLoadMore flags, set by the listener, tell the shared
 * callback whether to replace or append and whether a progress dialog is shown.
 */
package com.zallator.dianshi.fragments.circle;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zallator.dianshi.R;
import com.zallator.dianshi.activity.circle.TieZiDetailActivity;
import com.zallator.dianshi.adapter.circle.ThemesListAdapter;
import com.zallator.dianshi.base.BaseFragment;
import com.zallator.dianshi.bean.circle.ThemesDetailBodyBean;
import com.zallator.dianshi.pulltorefresh.PullToRefreshBase;
import com.zallator.dianshi.pulltorefresh.PullToRefreshListView;
import com.zallator.dianshi.utils.ToastUtil;
import com.zallator.dianshi.volley.HttpCallBack;
import com.zallator.dianshi.volley.VolleyUtils;

import java.util.ArrayList;

/** 精华帖子 */
public class CircleDetailJhFrag extends BaseFragment implements AdapterView.OnItemClickListener{

	/**
	 * Posts gathered across pages; the adapter is built over this list and later changes are made
	 * to it in place.
	 */
	private ArrayList<ThemesDetailBodyBean.ThemesDetailBody> mData;
	private ThemesListAdapter mAdapter;
	private PullToRefreshListView mContent;
	private String mThemeId;
	private int index = 0;
	private View mRootView;
	/**刷新*/
	private boolean isRefresh;
	/**加载更多*/
	private boolean isLoadMore;
	
	
	
	/**
	 * Android re-creates fragments through this constructor; mThemeId then comes from the arguments.
	 */
	public CircleDetailJhFrag(){
		
	}
	
	public CircleDetailJhFrag(String themeId){
		mThemeId = themeId;
		Bundle args = new Bundle();
		args.putString("themeId", themeId);
		setArguments(args);
	}
	
	@Override
	public View initRootView(LayoutInflater inflater) {
		mThemeId = getArguments().getString("themeId");
		mRootView = inflater.inflate(R.layout.fragment_circle_detail, null);
		mContent = (PullToRefreshListView) mRootView.findViewById(R.id.frag_circle_detail_list);
		mContent.setOnItemClickListener(this);
		mContent.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				isRefresh = true;
				isLoadMore = false;
				// Page 0 with isRefresh set makes the callback clear and refill mData rather than
				// append to it.
				index = 0;
				getData(index);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				isRefresh = false;
				isLoadMore = true;
				index ++;
				getData(index);
			}
		});
		getData(index);
		return mRootView;
	}
	
	
	/**
	 * The dialog is skipped for pull-up loads; the page index goes into the URL just before the
	 * final segment.
	 */
	private void getData(int index) {
		if(!isLoadMore){
			showProgressDialog();
		}
		VolleyUtils.sendGetRequest(getActivity(), ThemesDetailBodyBean.class, "http://api.example:3001/v1/post/get/"+mThemeId+"/"+index+"/2",
				new HttpCallBack<ThemesDetailBodyBean>() {
					@Override
					public void onSuccess(ThemesDetailBodyBean response) {
						if(response.statusCode == 3 && isLoadMore){
							ToastUtil.showShortToast(getActivity(), "最后一页了");
						}
						if(response.statusCode == 0){
							// A refresh clears and refills the existing list, for example 12 items
							// becoming the 10 just returned; a load-more appends, so 10 plus 10
							// gives 20.
							if(isRefresh){
								if(mData !=null){
									mData.clear();
									mData.addAll(response.data);
								}else{
									mData = response.data;
								}
							}else{
								if(mData==null){
									mData = response.data;
								}else{
									mData.addAll(mData.size(), response.data);
								}
							}
						}else if(mData == null){
							mData = new ArrayList<ThemesDetailBodyBean.ThemesDetailBody>();
						}
						// Reached for every success status, so the pull indicator and the dialog
						// are always ended.
						setAdapter();
						mContent.onRefreshComplete();
						hideProgressDialog();
					}

					@Override
					public void onFail(String error) {
						mContent.onRefreshComplete();
						hideProgressDialog();
					}
				});
	}
	

	@Override
	public void getData() {
		
	}

	private void setAdapter() {
		// The adapter is created once and only notified afterwards, which works because mData is
		// changed in place after it is built.
		if(mAdapter == null){
			mAdapter = new ThemesListAdapter(getActivity(), mData, R.layout.item_circle_detail);
			mContent.setAdapter(mAdapter);
		}else{
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// The item is taken from the parent's adapter so that it matches the tapped row's
		// position.
		ThemesDetailBodyBean.ThemesDetailBody data = (ThemesDetailBodyBean.ThemesDetailBody) parent.getAdapter().getItem(position);
		Intent intent = new Intent(getActivity(),TieZiDetailActivity.class);
		intent.putExtra("tieziId", data.id);
		startActivity(intent);
	}
	
	
	
}
