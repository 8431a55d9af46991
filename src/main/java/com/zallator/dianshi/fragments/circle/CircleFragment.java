/*
 * Shows a pull-to-refresh list of themes. The list is filtered by a tag picked from a drop-down
 * popup, or shows the user's collected themes in liked mode, and the screen also has buttons for a
 * personal page and a daily sign-in. Building the root view wires the listeners and calls
 * initPopupWindow. That method checks the network, loads the tags, builds the popup and then asks
 * getData for the first page. getData, the pull listeners and the tag popup all share mTagId,
 * mPageIndex and the isRefresh/isLoadMore flags, which decide whether a response replaces or
 * extends mDatas. The adapter is built once over mDatas and after that is only notified of
 * changes.
 */
package com.zallator.dianshi.fragments.circle;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zallator.dianshi.R;
import com.zallator.dianshi.activity.circle.CircleDetailActivity;
import com.zallator.dianshi.activity.circle.MyHomePageActivity;
import com.zallator.dianshi.base.BaseFragment;
import com.zallator.dianshi.base.UniversalBaseAdapter;
import com.zallator.dianshi.base.ViewHolder;
import com.zallator.dianshi.bean.ResultBean;
import com.zallator.dianshi.bean.circle.HomeTags;
import com.zallator.dianshi.bean.circle.ThemesBean;
import com.zallator.dianshi.pulltorefresh.PullToRefreshBase;
import com.zallator.dianshi.pulltorefresh.PullToRefreshListView;
import com.zallator.dianshi.utils.CommonUtil;
import com.zallator.dianshi.utils.DateUtils;
import com.zallator.dianshi.utils.PopUtils;
import com.zallator.dianshi.utils.ResultUtil;
import com.zallator.dianshi.utils.SPUtils;
import com.zallator.dianshi.utils.ToastUtil;
import com.zallator.dianshi.view.BadgeView;
import com.zallator.dianshi.view.RatioImageView;
import com.zallator.dianshi.volley.HttpCallBack;
import com.zallator.dianshi.volley.VolleyUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CircleFragment extends BaseFragment {

	private PullToRefreshListView mListView;
	private TextView mTypeName;
	private ImageButton mPersonal;
	private ImageButton mQianDao;
	private RelativeLayout mTypeNameView;
	private ScaleAnimation animation;
	private PopupWindow mPopupWindow;
	/**
	 * Null until the first page arrives or a tag is picked. Once the adapter holds this list, the
	 * code only clears it and appends to it, so the adapter keeps seeing the same object.
	 */
	private ArrayList<ThemesBean.ThemeInfo> mDatas;
	private ArrayList<HomeTags.Tags> mTags;
	/**
	 * Set only by pull-down and by showing the fragment in liked mode. When true and mDatas
	 * exists, a successful page replaces the list's contents instead of appending.
	 */
	private boolean isRefresh;
	private boolean isLoadMore;// 加载更多 
	protected MyAdapter adapter;
	private View mRootView;
	private View mNoData;
	private View mNetWorkUnavailableLayout; // 网络不可用 View
	private View mLoadAgain; // 重新加载
	/**
	 * Zero-based page to request. Pull-up increments it before sending; pull-down, tag picks and
	 * liked-mode reloads set it back to 0.
	 */
	private int mPageIndex = 0;
	/**
	 * Tag sent with every page request. It is replaced by the first loaded tag, by a picked tag,
	 * or by likeId in liked mode.
	 */
	private String mTagId = "1";
	private String likeId = "fcc83b96-5849-477d-b806-fab49850b50b";
	public boolean showUserCollectTheme;
	private BadgeView badgeView; // 消息红点

	/**
	 * In liked mode, mTagId starts as likeId, so paging requests ask for collected themes. Otherwise
	 * initPopupWindow replaces mTagId with the first loaded tag.
	 */
	public CircleFragment(boolean showUserCollectTheme) {
		this.showUserCollectTheme = showUserCollectTheme;
		if (showUserCollectTheme) {
			mTagId = likeId;
		}
	}

	public CircleFragment() {
	}

	@Override
	public View initRootView(LayoutInflater inflater) {
		mRootView = inflater.inflate(R.layout.fragment_circle_home, null);
		mListView = (PullToRefreshListView) mRootView.findViewById(R.id.circle_list);
		mPersonal = (ImageButton) mRootView.findViewById(R.id.circle_person);
		mQianDao = (ImageButton) mRootView.findViewById(R.id.circle_qiandao);
		mTypeNameView = (RelativeLayout) mRootView.findViewById(R.id.circle_type_view);
		mTypeName = (TextView) mRootView.findViewById(R.id.circle_type_name);
		mNoData = mRootView.findViewById(R.id.circle_nodata);
		((TextView) mNoData.findViewById(R.id.no_data_tips)).setText("暂无该分类主题");
		mNetWorkUnavailableLayout = mRootView.findViewById(R.id.circle_unavailable);
		mLoadAgain = mNetWorkUnavailableLayout.findViewById(R.id.unacailable_btn);
		mPersonal.setOnClickListener(this);
		mQianDao.setOnClickListener(this);
		mTypeNameView.setOnClickListener(this);
		// Scales from zero to full size around the view's centre over 300 ms.
		animation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(300);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ThemesBean.ThemeInfo info = (ThemesBean.ThemeInfo) parent.getItemAtPosition(position);
				Intent intent = new Intent(getActivity(), CircleDetailActivity.class);
				intent.putExtra("themeId", info.id);
				intent.putExtra("title", info.title);
				startActivity(intent);
			}
		});
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down starts again from page 0 and, with isRefresh set, swaps the list
				// contents for the new page.
				isRefresh = true;
				isLoadMore = false;
				mPageIndex = 0;
				getData(mPageIndex, mTagId);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				isLoadMore = true;
				isRefresh = false;
				// Incremented before the request, so from page 0 the first pull-up asks for index
				// 1 and its items are appended.
				mPageIndex++;
				getData(mPageIndex, mTagId);
			}
		});
		// Besides building the popup, this starts the first theme request once the tags have
		// loaded.
		initPopupWindow();
		return mRootView;
	}

	/**
	 * Unused no-argument hook; themes load through the two-argument overload below.
	 */
	@Override
	public void getData() {

	}

	public void getData(int index, String tagId) {
		// Load-more requests skip the progress dialog; every other request shows it until a
		// callback hides it.
		if(!isLoadMore){
			showProgressDialog();
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uId", SPUtils.getString(getActivity(), "id"));
		params.put("index", index + "");
		params.put("tagId", tagId);
		VolleyUtils.sendPostRequest(getActivity(), ThemesBean.class, "http://api.example:3001/v1/topic/getList", params,
				new HttpCallBack<ThemesBean>() {

					@Override
					public void onSuccess(ThemesBean response) {
						// Status 3 only produces the last-page toast during a load-more; it then
						// falls into the non-zero branch below.
						if(response.statusCode == 3 && isLoadMore){
							ToastUtil.showShortToast(getActivity(), "最后一页了");
						}
						if (response.statusCode == 0) {
							// On success there are three cases: a refresh over an existing list
							// replaces the contents in place, a first page adopts the response
							// list itself, and any other page is appended at the end.
							if (isRefresh && mDatas != null) {
								mDatas.clear();
								mDatas.addAll(response.data);
							} else {
								if (mDatas == null) {
									mDatas = response.data;
								} else {
									mDatas.addAll(mDatas.size(), response.data);
								}
							}
							setAdapter();
							mNoData.setVisibility(View.GONE);
						} else {
							// A failed status during load-more keeps the items already shown;
							// otherwise the empty-data view is made visible.
							if(!isLoadMore){
								mNoData.setVisibility(View.VISIBLE);
							}
						}
						hideProgressDialog();
						mListView.onRefreshComplete();
					}

					@Override
					public void onFail(String error) {
						mListView.onRefreshComplete();
						hideProgressDialog();
					}
				});
	}

	/**
	 * The first call creates the adapter over the current mDatas. Later calls only notify it, so
	 * changes reach the screen only through that same list object.
	 */
	protected void setAdapter() {
		if (adapter == null) {
			adapter = new MyAdapter(getActivity(), mDatas, R.layout.item_circle_home);
			mListView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	public class MyAdapter extends UniversalBaseAdapter<ThemesBean.ThemeInfo> {

		public MyAdapter(Context context, List<ThemesBean.ThemeInfo> mDatas, int mItemLayoutId) {
			super(context, mDatas, mItemLayoutId);
		}

		@Override
		public void convert(ViewHolder helper, final ThemesBean.ThemeInfo item, int position) {
			final RatioImageView img = (RatioImageView) helper.getView(R.id.item_circle_home_img);
			TextView title = (TextView) helper.getView(R.id.item_circle_home_name);
			TextView collectNum = (TextView) helper.getView(R.id.item_circle_home_collectnum);
			ImageView collect = (ImageView) helper.getView(R.id.item_circle_home_collect);
			title.setText(item.title);
			collectNum.setText(item.favCount);
			// Only favStatus "0" counts as not collected; any other value shows the collected
			// icon.
			collect.setBackgroundResource("0".equals(item.favStatus) ? R.drawable.img_circle_uncollect : R.drawable.img_circle_collect);
			// The image path is prefixed with the server base, and the default picture serves both
			// as placeholder and as error image.
			Glide.with(mContext).load("http://api.example:3001/" + item.imgUrl).placeholder(R.drawable.img_circle_list_defult)
					.error(R.drawable.img_circle_list_defult).into(img);
			collect.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The tap toggles the item: not-yet-collected themes go to the add endpoint,
					// collected ones to the delete endpoint.
					if ("0".equals(item.favStatus)) {// 未被收藏
						addCollect("http://api.example:3001/v1/topic/favorites", item, true);
					} else {// 已经被收藏
						addCollect("http://api.example:3001/v1/topic/delFavo", item, false);
					}
				}
			});
		}
	}

	/**
	 * Posts the user id and theme id to the given add or delete URL. On a successful result it
	 * updates the item in memory and redraws, without reloading from the server; failures are
	 * ignored.
	 */
	private void addCollect(String url, final ThemesBean.ThemeInfo item, final boolean isAdd) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uId", SPUtils.getString(getActivity(), "id"));
		params.put("parentId", item.id);
		VolleyUtils.sendPostRequest(getActivity(), url, params, new HttpCallBack<String>() {
			@Override
			public void onSuccess(String response) {
				if (ResultUtil.isSuccess(response)) {
					if (isAdd) {
						item.favStatus = "1";
						// favCount is parsed as an integer and stored back as text, e.g. adding to
						// "12" gives "13".
						item.favCount = (Integer.parseInt(item.favCount) + 1) + "";
					} else {
						item.favStatus = "0";
						item.favCount = (Integer.parseInt(item.favCount) - 1) + "";
					}
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onFail(String error) {
			}
		});

	}

	private void initPopupWindow() {
		// Offline, the unavailable layout is shown, and the reload button reruns this whole
		// method, tag request included.
		if (!CommonUtil.isNetworkConnected(getActivity())) {
			mNetWorkUnavailableLayout.setVisibility(View.VISIBLE);
			ToastUtil.showShortToast(getActivity(), "网络异常，请检查网络设置！");
			mLoadAgain.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					initPopupWindow();
				}
			});
			return;
		}
		mNetWorkUnavailableLayout.setVisibility(View.GONE);
		showProgressDialog();
		VolleyUtils.sendGetRequest(getActivity(), HomeTags.class, "http://api.example:3001/v1/topic/getTags",
				new HttpCallBack<HomeTags>() {
					@Override
					public void onSuccess(HomeTags response) {
						if (response.statusCode == 0) {
							mTags = response.data;
							if (!showUserCollectTheme) {
								// mTags must hold at least one tag here, since get(0) is read
								// whenever the fragment is not in liked mode.
								mTagId = mTags.get(0).id;
							}
							ListView contentView = (ListView) View.inflate(mContext, R.layout.pop_circle_tag_content,
									null);
							contentView.setAdapter(new UniversalBaseAdapter<HomeTags.Tags>(getActivity(), mTags,
									R.layout.circle_tag_textview) {
								@Override
								public void convert(ViewHolder helper, HomeTags.Tags item,
										int position) {
									TextView tv = (TextView) helper.getView(R.id.tags_tv);
									tv.setText(item.name);
								}
							});
							contentView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
									// showPopupWindow toggles, so here it closes the open popup.
									showPopupWindow();
									// Picking a tag leaves liked mode, resets paging and empties
									// the shown list. isRefresh is not set, so the response is
									// appended to the now-empty list.
									isLoadMore = false;
									showUserCollectTheme = false;
									HomeTags.Tags item = (HomeTags.Tags) parent.getItemAtPosition(position);
									mTypeName.setText(item.name);
									mTagId = item.id;
									mPageIndex = 0;
									if(mDatas != null){
										mDatas.clear();
									}else{
										mDatas = new ArrayList<ThemesBean.ThemeInfo>();
									}
									getData(0, mTagId);
									// Runs before the response arrives, so the emptied list is
									// shown at once, or the adapter is first built over the new
									// empty list.
									setAdapter();
								}
							});
							mPopupWindow = PopUtils.create(contentView);
							// Popup width is 120 dp converted to pixels for the current screen
							// density.
							mPopupWindow.setWidth(CommonUtil.dip2px(getActivity(), 120));
						}
						hideProgressDialog();
						// The theme list is requested even when the tag request returned a
						// non-zero status. In that case there is no popup, and mTagId keeps its
						// prior value.
						if(showUserCollectTheme){
							mTypeName.setText("喜欢");
							getData(0, likeId);
						}else{
							getData(mPageIndex, mTagId);
						}
					}

					@Override
					public void onFail(String error) {
						hideProgressDialog();
					}
				});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// No button acts while offline; each tap only shows the network toast.
		if (!CommonUtil.isNetworkConnected(getActivity())) {
			ToastUtil.showShortToast(getActivity(), "网络异常，请检查网络设置！");
			return;
		}
		switch (v.getId()) {
		case R.id.circle_type_view:
			showPopupWindow();
			break;
		case R.id.circle_person:
			// Opening the personal page hides the message badge, if one is shown.
			if (badgeView != null) {
				badgeView.setVisibility(View.GONE);
			}
			startActivity(new Intent(getActivity(), MyHomePageActivity.class));
			break;
		case R.id.circle_qiandao:
			// Rapid repeat taps are dropped so that only one sign-in request goes out.
			if (!CommonUtil.isFastDoubleClick()) { 
				signIn();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Compares today's date string with the one stored under "signin_date" and calls the server
	 * only when they differ. Status 0 and status 5 both store today's date, so later taps that day
	 * answer locally. Other statuses and failures store nothing, so the next tap tries again.
	 */
	private void signIn() {
		String signDate = DateUtils.getTodayStr();
		String oldSignDate = SPUtils.getString(getActivity(), "signin_date");
		if (!signDate.equals(oldSignDate)) {
			VolleyUtils.sendGetRequest(getActivity(), ResultBean.class, "http://api.example:3001/v1/post/signIn/" + mBaseUserId,
					new HttpCallBack<ResultBean>() {
						@Override
						public void onSuccess(ResultBean response) {
							if (response.statusCode == 0) {
								SPUtils.putString(getActivity(), "signin_date", DateUtils.getTodayStr());
								ToastUtil.showShortToast(getActivity(), "签到成功！");
							} else if (response.statusCode == 5) {
								ToastUtil.showShortToast(getActivity(), "今日已签到！");
								SPUtils.putString(getActivity(), "signin_date", DateUtils.getTodayStr());
							}
						}

						@Override
						public void onFail(String error) {
						}
					});
		} else {
			ToastUtil.showShortToast(getActivity(), "今日已签到！");
		}
	}

	private void showPopupWindow() {
		// The tag popup only exists once the tag list has loaded
		if (mPopupWindow == null) {
			return;
		}
		if (mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		} else {
			// The popup is placed below the type label and shifted left by the label's own width.
			mPopupWindow.showAsDropDown(mTypeName, -mTypeName.getWidth(), 0);
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Each time the fragment is shown in liked mode, page 0 of collected themes is reloaded;
		// isRefresh makes it replace the current list.
		if (!hidden) {
			if (showUserCollectTheme) {
				mTagId = likeId;
				isRefresh = true;
				isLoadMore = false;
				mPageIndex = 0;
				mTypeName.setText("喜欢");
				getData(0, likeId);
			}
		}
	}

}
