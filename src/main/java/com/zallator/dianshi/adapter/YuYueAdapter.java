/*
 * Lists reserved programs grouped under day headers, with the headers pinned by
 * PinnedSectionListView. The constructor flattens the three day lists of the search result into
 * mDatas once. getView then inflates or reuses a row for each view type and binds either a header
 * title or a program row. A program that has not started gets a cancel button that posts a
 * cancellation, deletes the matching YuYueDao record and tells the DataSetChangedListener. That
 * listener must be set before any cancel succeeds, because it is called without a null check.
 */
package com.zallator.dianshi.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zallator.dianshi.R;
import com.zallator.dianshi.bean.PlanAndSearchHelper;
import com.zallator.dianshi.bean.ProgramInfo;
import com.zallator.dianshi.bean.SearchAndTvPlan;
import com.zallator.dianshi.database.YuYueDao;
import com.zallator.dianshi.interfaces.DataSetChangedListener;
import com.zallator.dianshi.utils.DateUtils;
import com.zallator.dianshi.utils.ResultUtil;
import com.zallator.dianshi.utils.SPUtils;
import com.zallator.dianshi.view.PinnedSectionListView;
import com.zallator.dianshi.volley.HttpCallBack;
import com.zallator.dianshi.volley.VolleyUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

public class YuYueAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private SearchAndTvPlan.SearchResult mData;
	private ArrayList<PlanAndSearchHelper> mDatas;

	public YuYueAdapter(Context context, SearchAndTvPlan.SearchResult bean) {
		mContext = context;
		mData = bean;
		mInflater = LayoutInflater.from(context);
		mDao = new YuYueDao(context);
		// mDatas is built only here; nothing in this class rebuilds it, so new data needs a new
		// adapter.
		processData();
	}

	// Flattens the three day lists into one list: a title row (type 1) followed by content rows (type 0)
	private void processData() {
		// A null result leaves mDatas null and getCount returns 0. Each of jin, ming and hou must
		// be non-null, since size() is called on it. A day with no programs gets no header: for
		// example, jin of 2, ming empty and hou of 1 give header, item, item, header, item, which
		// is five rows.
		if (null != mData) {
			mDatas = new ArrayList<PlanAndSearchHelper>();
			if (0 != mData.jin.size()) {
				mDatas.add(new PlanAndSearchHelper(PlanAndSearchHelper.SECTION, "今天", null));
				for (ProgramInfo info : mData.jin) {
					mDatas.add(new PlanAndSearchHelper(PlanAndSearchHelper.ITEM, "", info));
				}
			}

			if (0 != mData.ming.size()) {
				mDatas.add(new PlanAndSearchHelper(PlanAndSearchHelper.SECTION, "明天", null));
				for (ProgramInfo info : mData.ming) {
					mDatas.add(new PlanAndSearchHelper(PlanAndSearchHelper.ITEM, "", info));
				}
			}

			if (0 != mData.hou.size()) {
				mDatas.add(new PlanAndSearchHelper(PlanAndSearchHelper.SECTION, "后天", null));
				for (ProgramInfo info : mData.hou) {
					mDatas.add(new PlanAndSearchHelper(PlanAndSearchHelper.ITEM, "", info));
				}
			}

		}
	}

	@Override
	public int getCount() {
		return null == mDatas ? 0 : mDatas.size();
	}

	public void setDataChangedListener(DataSetChangedListener dataChanged) {
		changedListener = dataChanged;
	}

	private void cancelOneOrder(final ProgramInfo info) {
		HashMap<String, String> param = new HashMap<String, String>();
		// The server is sent oId while the local record is deleted by the program id, so both
		// fields must be set on the ProgramInfo.
		param.put("id", info.oId);
		VolleyUtils.sendPostRequest(mContext, "http://api.example:3001/v1/order/cancel", param, new HttpCallBack<String>() {

			@Override
			public void onSuccess(String result) {
				if (ResultUtil.isSuccess(result)) {
					mDao.del(SPUtils.getString(mContext, "id"), info.id);
					// The row stays in mDatas; only the listener can refresh the list. A failed
					// response or request does nothing.
					changedListener.onDataChanged();
				}
			}

			@Override
			public void onFail(String errorMsg) {

			}
		});
	}

	@Override
	public PlanAndSearchHelper getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		TagsViewHolder tagViewHolder = null;
		int itemType = getItemViewType(position);

		// ListView only passes back a convertView of the same view type, so the tag cast in the
		// else branch matches the row kind.
		if (null == convertView) {
			switch (itemType) {
			case PlanAndSearchHelper.ITEM:
				convertView = mInflater.inflate(R.layout.item_yuyue_program_info, null);
				holder = new ViewHolder();
				holder.icon = (ImageView) convertView.findViewById(R.id.program_yuyue_info_icon);
				holder.option = (TextView) convertView.findViewById(R.id.program_yuyue_info_option);
				holder.name = (TextView) convertView.findViewById(R.id.program_yuyue_info_name);
				holder.time = (TextView) convertView.findViewById(R.id.program_yuyue_info_time);
				holder.channelIcon = (ImageView) convertView.findViewById(R.id.program_yuyue_info_channelimg);
				holder.channelName = (TextView) convertView.findViewById(R.id.program_yuyue_info_channelname);
				convertView.setTag(holder);
				break;

			case PlanAndSearchHelper.SECTION:
				convertView = mInflater.inflate(R.layout.plan_tag_text, null);
				tagViewHolder = new TagsViewHolder();
				tagViewHolder.tv_tag = (TextView) convertView;
				convertView.setTag(tagViewHolder);
				break;
			}
		} else {
			switch (itemType) {
			case PlanAndSearchHelper.ITEM:
				holder = (ViewHolder) convertView.getTag();
				break;
			case PlanAndSearchHelper.SECTION:
				tagViewHolder = (TagsViewHolder) convertView.getTag();
				break;
			}
		}

		final PlanAndSearchHelper bean = getItem(position);
		switch (itemType) {
		case PlanAndSearchHelper.ITEM:
			holder.name.setText(bean.info.title);
			// sTime must contain a space: the second space-separated token is shown, for example
			// "<date> 20:00" shows "20:00". Without a space, index 1 throws.
			holder.time.setText(bean.info.sTime.split(" ")[1]);
			holder.channelName.setText(bean.info.channelName);

			if (!TextUtils.isEmpty(bean.info.chanIconUrl)) {
				Glide.with(mContext)
						.load("http://api.example:3001/" + URLEncoder.encode(bean.info.chanIconUrl))
						.centerCrop().placeholder(R.drawable.img_program_list_defult)
						.error(R.drawable.img_program_list_defult).into(holder.channelIcon);
			}

			if (TextUtils.isEmpty(bean.info.iconUrl)) {
				if (!TextUtils.isEmpty(bean.info.chanIconUrl)) {
					Glide.with(mContext)
							.load("http://api.example:3001/" + URLEncoder.encode(bean.info.chanIconUrl))
							.centerCrop().placeholder(R.drawable.img_program_list_defult)
							.error(R.drawable.img_program_list_defult).into(holder.icon);
				}
			} else {
				Glide.with(mContext)
						.load("http://api.example:3001/imgs/admin/" + URLEncoder.encode(bean.info.iconUrl))
						.centerCrop().placeholder(R.drawable.img_program_list_defult)
						.error(R.drawable.img_program_list_defult).into(holder.icon);
			}

			// A program that has already started shows 已开播, and the listener a recycled row may
			// hold is removed.
			if (DateUtils.isBeforNow(bean.info.sTime)) {
				holder.option.setText("已开播");
				holder.option.setBackgroundResource(R.drawable.shape_yuyue_playing);
				holder.option.setOnClickListener(null);
			} else {
				holder.option.setText("取消");
				holder.option.setBackgroundResource(R.drawable.shape_yuyue_cancel);
				// A new listener is set on each bind, so the click cancels the program now in the
				// row, not one from an earlier binding.
				holder.option.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						cancelOneOrder(bean.info);
					}
				});
			}

			break;

		case PlanAndSearchHelper.SECTION:
			tagViewHolder.tv_tag.setText(bean.title);
			break;
		}

		return convertView;
	}

	@Override
	public boolean isItemViewTypePinned(int viewType) {
		// Only header rows stick to the top while scrolling.
		return viewType == PlanAndSearchHelper.SECTION;
	}

	@Override
	public int getItemViewType(int position) {
		return getItem(position).type;
	}

	@Override
	public int getViewTypeCount() {
		// Every getItemViewType value must be below this count, so ITEM and SECTION must stay
		// within 0 and 1.
		return 2;
	}

	@Override
	public boolean isEnabled(int position) {
		int itemViewType = getItemViewType(position);
		// Header rows cannot be clicked or selected.
		return itemViewType != PlanAndSearchHelper.SECTION;
	}

	private YuYueDao mDao;
	private DataSetChangedListener changedListener;

	/**
	 * Holds a program row's views so a recycled row skips findViewById.
	 */
	static class ViewHolder {
		ImageView icon;
		TextView option;
		TextView name;
		TextView time;
		ImageView channelIcon;
		TextView channelName;
	}

	/**
	 * The header layout's root is itself the TextView, so the holder keeps that view.
	 */
	static class TagsViewHolder {
		public TextView tv_tag;
	}
}
