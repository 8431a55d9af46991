package com.zallator.dianshi.base;

import android.content.Context;

import java.util.List;

/**
 * Adapter for posts and floors: rows from itemLayoutId are reused and filled by convert, which
 * must reset whatever it adds to a row.
 */
public abstract class TieziBaseAdapter<T> extends UniversalBaseAdapter<T> {

	public TieziBaseAdapter(Context context, List<T> datas, int itemLayoutId) {
		super(context, datas, itemLayoutId);
	}
}
