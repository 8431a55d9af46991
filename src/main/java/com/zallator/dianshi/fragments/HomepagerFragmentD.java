/*
 * Builds the home page. On inflation it fires two independent GET requests: one fills the classify
 * list through HomepageClassifyAdapter, and the other turns the banner entries into a rolling
 * pager with one indicator dot per picture. A response is ignored unless statusCode is 0 and data
 * is present, and failures do nothing, so the list or banner simply stays empty. The two responses
 * may arrive in either order because they write to separate views.
 */
package com.zallator.dianshi.fragments;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zallator.dianshi.R;
import com.zallator.dianshi.adapter.HomepageClassifyAdapter;
import com.zallator.dianshi.base.BaseFragment;
import com.zallator.dianshi.bean.BannerBean;
import com.zallator.dianshi.bean.HomepageBean;
import com.zallator.dianshi.manager.UrlManager;
import com.zallator.dianshi.utils.CommonUtil;
import com.zallator.dianshi.view.RollViewPager;
import com.zallator.dianshi.volley.HttpCallBack;
import com.zallator.dianshi.volley.VolleyUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页：轮播图和各分类（直播、点播、游戏）
 */
public class HomepagerFragmentD extends BaseFragment {
	private ListView mListView;
	private FrameLayout mBanner;
	private TextView mBannerTitle;
	private LinearLayout mBannerDots;

	@Override
	public View initRootView(LayoutInflater inflater) {
		mRootView = inflater.inflate(R.layout.fragment_homepage, null);
		mListView = (ListView) mRootView.findViewById(R.id.homepage_list);
		mBanner = (FrameLayout) mRootView.findViewById(R.id.homepage_banner);
		mBannerTitle = (TextView) mRootView.findViewById(R.id.homepage_banner_title);
		mBannerDots = (LinearLayout) mRootView.findViewById(R.id.homepage_banner_dots);
		// Called only after all four views are looked up, because both callbacks write into them.
		getData();
		return mRootView;
	}

	@Override
	public void getData() {
		VolleyUtils.sendGetRequest(mContext, HomepageBean.class, UrlManager.GET_HOMEPAGE_CLASSIFY,
				new HttpCallBack<HomepageBean>() {
					@Override
					public void onSuccess(HomepageBean response) {
						if (response.statusCode == 0 && response.data != null) {
							// A new adapter is set on each success, so calling getData again
							// replaces the list instead of appending to it.
							mListView.setAdapter(new HomepageClassifyAdapter(mContext, response.data));
						}
					}

					@Override
					public void onFail(String error) {

					}
				});
		VolleyUtils.sendGetRequest(mContext, BannerBean.class, UrlManager.GET_BANNER, new HttpCallBack<BannerBean>() {
			@Override
			public void onSuccess(BannerBean response) {
				// An empty list is skipped as well, so setBanner always gets at least one picture
				// and dot 0 exists to be marked as selected.
				if (response.statusCode == 0 && response.data != null && response.data.size() > 0) {
					setBanner(response.data);
				}
			}

			@Override
			public void onFail(String error) {

			}
		});
	}

	/**
	 * 每张图一个圆点，第一个为选中状态
	 */
	private void setBanner(ArrayList<BannerBean.BannerInfo> banners) {
		List<View> dots = new ArrayList<View>();
		// Old dots are removed first so a reload does not double them. The dots list handed to the
		// pager matches banners by index.
		mBannerDots.removeAllViews();
		for (int i = 0; i < banners.size(); i++) {
			View dot = new View(mContext);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(CommonUtil.dip2px(mContext, 6),
					CommonUtil.dip2px(mContext, 6));
			params.leftMargin = CommonUtil.dip2px(mContext, 4);
			dot.setLayoutParams(params);
			dot.setBackgroundResource(i == 0 ? R.drawable.shape_banner_focus : R.drawable.shape_banner_normal);
			mBannerDots.addView(dot);
			dots.add(dot);
		}
		RollViewPager pager = new RollViewPager(mContext, dots, banners, mBannerTitle);
		// Any earlier pager is removed before the new one is added and started.
		mBanner.removeAllViews();
		mBanner.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		pager.startRoll();
	}
}
