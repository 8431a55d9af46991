/*
 * Fills each reused row of the grid with one program's name and its poster, which Glide loads from
 * a fixed base URL plus the item's posterUrl. The caller's row layout must contain
 * group_detail_img and group_detail_name.
 */
package com.zallator.dianshi.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zallator.dianshi.R;
import com.zallator.dianshi.base.UniversalBaseAdapter;
import com.zallator.dianshi.base.ViewHolder;
import com.zallator.dianshi.bean.dianbo.DBTuiJianList;

import java.util.List;

/**
 * Poster grid of one classify: poster and name of each program.
 */
public class DBClassifyDetailAdapter extends UniversalBaseAdapter<DBTuiJianList.ItemInfo> {

	public DBClassifyDetailAdapter(Context context, List<DBTuiJianList.ItemInfo> datas, int itemLayoutId) {
		super(context, datas, itemLayoutId);
	}

	@Override
	public void convert(ViewHolder helper, DBTuiJianList.ItemInfo item, int position) {
		ImageView img = helper.getView(R.id.group_detail_img);
		TextView name = helper.getView(R.id.group_detail_name);
		name.setText(item.name);
		// The same drawable is used while loading and when the load fails, so a row always shows a
		// picture even if posterUrl is empty or broken.
		Glide.with(mContext).load("http://media.example:3001/" + item.posterUrl)
		.placeholder(R.drawable.img_dianbo_defult)
		.error(R.drawable.img_dianbo_defult)
		.into(img);
	}
}
