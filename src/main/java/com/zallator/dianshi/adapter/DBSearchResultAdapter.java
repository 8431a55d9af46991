/*
 * Binds each search hit to a row of the caller's layout. Name, classify and publish time go into
 * three text views, and Glide loads the poster from a fixed base URL plus posterUrl. The director,
 * actor and description views are hidden on every bind.
 */
package com.zallator.dianshi.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zallator.dianshi.R;
import com.zallator.dianshi.base.UniversalBaseAdapter;
import com.zallator.dianshi.base.ViewHolder;
import com.zallator.dianshi.bean.dianbo.DBSearchResult;

import java.util.List;

/**
 * VOD search hits in the favourites item layout. A hit has only a name, its classify and its
 * publish time, so the other lines of the layout stay hidden.
 */
public class DBSearchResultAdapter extends UniversalBaseAdapter<DBSearchResult.SearchResultBean> {

	public DBSearchResultAdapter(Context context, List<DBSearchResult.SearchResultBean> datas, int itemLayoutId) {
		super(context, datas, itemLayoutId);
	}

	@Override
	public void convert(ViewHolder helper, DBSearchResult.SearchResultBean item, int position) {
		TextView name = helper.getView(R.id.collect_item_name);
		TextView type = helper.getView(R.id.collect_item_type);
		TextView time = helper.getView(R.id.collect_item_location);
		ImageView img = helper.getView(R.id.collect_item_img);
		// These are hidden on every call rather than once because the holder's row may be a reused
		// one. Each id must exist in the layout, or getView returns null and this call fails.
		helper.getView(R.id.collect_item_director).setVisibility(View.GONE);
		helper.getView(R.id.collect_item_actor).setVisibility(View.GONE);
		helper.getView(R.id.collect_item_desc).setVisibility(View.GONE);

		name.setText(item.name);
		// TextUtils.isEmpty treats null and "" alike, so a missing catalogName or publishTime
		// shows the fallback label after the prefix instead of a blank.
		type.setText("类型: " + (TextUtils.isEmpty(item.catalogName) ? "未知" : item.catalogName));
		time.setText("上映: " + (TextUtils.isEmpty(item.publishTime) ? "未知" : item.publishTime));
		Glide.with(mContext)
		.load("http://media.example:3001/" + item.posterUrl)
		.placeholder(R.drawable.img_dianbo_defult)
		.error(R.drawable.img_dianbo_defult)
		.into(img);
	}
}
