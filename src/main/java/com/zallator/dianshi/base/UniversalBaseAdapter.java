package com.zallator.dianshi.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zallator.dianshi.utils.SPUtils;

import java.util.List;

/**
 * Adapter over a list the caller keeps (changes to it show after notifyDataSetChanged). Each row
 * is inflated from itemLayoutId and filled by convert. A subclass may report more rows than
 * mDatas holds: those extra cells stay blank.
 */
public abstract class UniversalBaseAdapter<T> extends MyBaseAdapter<T> {
	protected String baseUserId;
	private int mItemLayoutId;

	public UniversalBaseAdapter(Context context, List<T> datas, int itemLayoutId) {
		super(context, datas);
		mItemLayoutId = itemLayoutId;
		baseUserId = SPUtils.getString(context, "id", "");
	}

	public abstract void convert(ViewHolder helper, T item, int position);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (position >= mDatas.size()) {
			// A fresh, unfilled row for a padding cell.
			return ViewHolder.get(mContext, null, parent, mItemLayoutId).getConvertView();
		}
		ViewHolder holder = ViewHolder.get(mContext, convertView, parent, mItemLayoutId);
		convert(holder, getItem(position), position);
		return holder.getConvertView();
	}
}
