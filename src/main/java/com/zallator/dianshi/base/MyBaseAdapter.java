/*
 * Backs a list widget with the caller's own list: count and items are read straight from mDatas,
 * and an item's id is its position, so ids shift when items are inserted or removed.
 */
package com.zallator.dianshi.base;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Adapter over a list; subclasses build each row in getView.
 */
public abstract class MyBaseAdapter<T> extends BaseAdapter {
	protected Context mContext;
	protected List<T> mDatas;

	public MyBaseAdapter(Context context, List<T> datas) {
		mContext = context;
		mDatas = datas;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
