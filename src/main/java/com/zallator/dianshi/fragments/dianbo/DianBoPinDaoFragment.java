/*
 * Fetches the video-on-demand channel categories and shows each one's icon in a grid. Tapping a
 * cell opens GroupDetailActivity for that category. getData checks connectivity first. When
 * offline it shows the unavailable layout, with a retry button wired back to getData. When online
 * it hides that layout, shows a progress dialog and sends a GET request. The response fills the
 * grid only when statusCode is 0, and the dialog is hidden on both success and failure.
 */
package com.zallator.dianshi.fragments.dianbo;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zallator.dianshi.R;
import com.zallator.dianshi.activity.dianbo.GroupDetailActivity;
import com.zallator.dianshi.base.BaseFragment;
import com.zallator.dianshi.base.UniversalBaseAdapter;
import com.zallator.dianshi.base.ViewHolder;
import com.zallator.dianshi.bean.dianbo.DBChannelBean;
import com.zallator.dianshi.utils.CommonUtil;
import com.zallator.dianshi.utils.ToastUtil;
import com.zallator.dianshi.volley.HttpCallBack;
import com.zallator.dianshi.volley.VolleyUtils;

import java.util.ArrayList;

public class DianBoPinDaoFragment extends BaseFragment {

	private View mRootView;
	private GridView mGridView;
	private View mNetWorkUnavailableLayout;
	private View mLoadAgain;
	private ArrayList<DBChannelBean.DBChannel> mData;

	@Override
	public View initRootView(LayoutInflater inflater) {
		mRootView = inflater.inflate(R.layout.fragment_dianbo_pindao, null);
		mGridView = (GridView) mRootView.findViewById(R.id.pindao_grid);
		mNetWorkUnavailableLayout = mRootView
				.findViewById(R.id.dianbo_pindao_unavailable);
		mLoadAgain = mNetWorkUnavailableLayout
				.findViewById(R.id.unacailable_btn);
		// A transparent selector, so pressed cells show no highlight.
		mGridView.setSelector(new ColorDrawable(0));
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The item comes from the adapter built over mData in onSuccess.
				DBChannelBean.DBChannel item = (DBChannelBean.DBChannel)parent.getItemAtPosition(position);
				Intent startIntent = new Intent();
				startIntent.setClass(mContext, GroupDetailActivity.class);
				startIntent.putExtra("openType",3);
				startIntent.putExtra("classifyName",item.title);
				// The channel id is sent under two keys, classifyId and topCataId.
				startIntent.putExtra("classifyId",item.id);
				startIntent.putExtra("topCataId",item.id);
				mContext.startActivity(startIntent);
			}
		});
		getData();
		return mRootView;
	}

	@Override
	public void getData() {
		if (!CommonUtil.isNetworkConnected(getActivity())) {
			mNetWorkUnavailableLayout.setVisibility(View.VISIBLE);
			ToastUtil.showShortToast(getActivity(), "网络异常，请检查网络设置！");
			// The listener is set again on each offline attempt, and a retry reruns the whole
			// connectivity check.
			mLoadAgain.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					getData();
				}
			});
			return;
		} 	
		mNetWorkUnavailableLayout.setVisibility(View.GONE);
		showProgressDialog();
		VolleyUtils.sendGetRequest(mContext, DBChannelBean.class, "http://api.example:3001/v1/vod/classify",
				new HttpCallBack<DBChannelBean>() {
					@Override
					public void onSuccess(DBChannelBean response) {
						// With a nonzero status the grid keeps whatever adapter it already had.
						if (response.statusCode == 0) {
							mData = response.data;
							mGridView
									.setAdapter(new UniversalBaseAdapter<DBChannelBean.DBChannel>(
											mContext, mData,
											R.layout.item_dianbo_channel) {

										@Override
										public void convert(
												ViewHolder helper,
												final DBChannelBean.DBChannel item, int position) {
											ImageView img = (ImageView) helper
													.getView(R.id.db_channel_item_icon);
											
											// The icon field is appended to the server base, so it
											// is used as a path relative to that base.
											Glide.with(mContext).load("http://api.example:3001/"+item.icon).into(img);	
										}
									});
						}
						hideProgressDialog();
					}

					@Override
					public void onFail(String msg) {
						hideProgressDialog();
					}
				});
	}

}
