/*
 * Hosts the on-demand section: it inflates its layout, places a new recommendation fragment in its
 * content area and opens the search screen from the search button. initPopupWindow can build a
 * popup holding quick, history and collection icons, and showPopupWindow toggles it.
 * showPopupWindow relies on initPopupWindow having run first, and onDestroy dismisses the popup if
 * it exists.
 */
package com.zallator.dianshi.fragments;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.zallator.dianshi.R;
import com.zallator.dianshi.activity.SearchCenterActivity;
import com.zallator.dianshi.base.BaseFragment;
import com.zallator.dianshi.fragments.dianbo.DianBoPinDaoFragment;
import com.zallator.dianshi.fragments.dianbo.DianBoTuiJianFragment;
import com.zallator.dianshi.utils.CommonUtil;
import com.zallator.dianshi.utils.PopUtils;
import com.zallator.dianshi.utils.ToastUtil;

public class DianboFragment extends BaseFragment{
	/**
	 * Declared again here, this private field hides the inherited mRootView, so the assignment in
	 * initRootView does not reach the base class's field.
	 */
	private View mRootView;
	private RadioButton mTuiJian, mPinDao;//tab键
	private DianBoTuiJianFragment mTuiJianFragment;//推荐界面fragment
	private DianBoPinDaoFragment mPinDaoFragment;//频道界面fragment

	private FragmentManager mFragmentManager;
	private FragmentTransaction transaction;
	
	private PopupWindow mPopupWindow;//搜索对应的popuwindow
	private ImageButton mFinishSelf;//点播退出按钮
	private ImageButton mShowSearch;//点播搜索按钮
	private ImageButton mSearch_Fast,mSearch_History,mSearch_Collect,mSearch_TaoCan;//搜索popu对应的快速、历史、套餐，收藏4个图标
	@Override
	public View initRootView(LayoutInflater inflater) {
		mRootView = inflater.inflate(R.layout.activity_dianbo, null);
		mShowSearch = (ImageButton) mRootView.findViewById(R.id.dianbo_search);//搜索按钮
		mShowSearch.setOnClickListener(this);
		// The transaction comes from the activity's FragmentManager rather than a child manager,
		// and each build of the root view replaces whatever is in dianbo_content with a fresh
		// recommendation fragment.
		transaction = getActivity().getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.dianbo_content, new DianBoTuiJianFragment()).commit();
		return mRootView;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void getData() {
	}

	private void initPopupWindow() {
		View contentView = View.inflate(getActivity(), R.layout.search_pop, null);
		mPopupWindow = PopUtils.create(contentView); 
		mSearch_Fast = (ImageButton)contentView.findViewById(R.id.search_fast);
		mSearch_History = (ImageButton)contentView.findViewById(R.id.search_history);
		mSearch_Collect = (ImageButton)contentView.findViewById(R.id.search_collect);
		mSearch_TaoCan = (ImageButton)contentView.findViewById(R.id.search_taocan);
		// The package icon is hidden but still gets the listener; clicks from all four popup icons
		// reach onClick, where only dianbo_search has a case, so they fall through to default.
		mSearch_TaoCan.setVisibility(View.GONE);
		mSearch_Fast.setOnClickListener(this);
		mSearch_History.setOnClickListener(this);
		mSearch_Collect.setOnClickListener(this);
		mSearch_TaoCan.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case  R.id.dianbo_search:
			// Without a network connection only a short toast appears and the search screen is not
			// opened.
			if (!CommonUtil.isNetworkConnected(getActivity())) {
				ToastUtil.showShortToast(getActivity(), "网络异常，请检查网络设置！");
			} else {
				Intent intent = new Intent(getActivity(),SearchCenterActivity.class);
				// The flag tells SearchCenterActivity it was opened from this on-demand page.
				intent.putExtra("isOpenByDemand", true);//快捷标志，点播页面进入
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	private void showPopupWindow(){
		// isShowing is called on mPopupWindow first, so initPopupWindow must already have run; a
		// showing popup is dismissed, a hidden one drops down under the search button.
		if(mPopupWindow.isShowing()&&mPopupWindow!=null){
			mPopupWindow.dismiss();
		}else{
			mPopupWindow.showAsDropDown(mShowSearch);
		}
	}
	private void hideFragments(FragmentTransaction transaction) {
		if (mTuiJianFragment!=null) {
			transaction.hide(mTuiJianFragment);
		}
		if (mPinDaoFragment!=null) {
			transaction.hide(mPinDaoFragment);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// A popup still showing when its activity goes away is reported as a leaked window, so it
		// is closed here.
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
		}
	}
}
