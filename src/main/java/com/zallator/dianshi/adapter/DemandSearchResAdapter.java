/*
 * Binds one search result per row from the inherited mDatas list: the title, five labelled text
 * fields and a poster image loaded with Glide. Each call inflates a fresh item_collect view.
 */
package com.zallator.dianshi.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zallator.dianshi.R;
import com.zallator.dianshi.base.MyBaseAdapter;
import com.zallator.dianshi.bean.dianbo.CollectInfo;

import java.util.List;

public class DemandSearchResAdapter extends MyBaseAdapter<CollectInfo>{

	public DemandSearchResAdapter(Context context, List<CollectInfo> datas) {
		super(context, datas);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored and a new row is inflated each time.
		View rootView = View.inflate(mContext, R.layout.item_collect, null);
		TextView name = (TextView)rootView.findViewById(R.id.collect_item_name);
		TextView type = (TextView)rootView.findViewById(R.id.collect_item_type);
		TextView location = (TextView)rootView.findViewById(R.id.collect_item_location);
		TextView director = (TextView)rootView.findViewById(R.id.collect_item_director);
		TextView actor = (TextView)rootView.findViewById(R.id.collect_item_actor);
		TextView desc = (TextView)rootView.findViewById(R.id.collect_item_desc);
		// The status checkbox is found but never set here, so it keeps its state from the layout.
		CheckBox box = (CheckBox)rootView.findViewById(R.id.collect_item_status);
		ImageView img = (ImageView)rootView.findViewById(R.id.collect_item_img);
		
		CollectInfo info = mDatas.get(position);
		name.setText(info.name);
		// TextUtils.isEmpty covers both null and "", so a missing field shows "未知" instead of
		// "null" or a bare label.
		type.setText("类型: " + (TextUtils.isEmpty(info.catalogName) ? "未知" : info.catalogName));
		location.setText("产地: " + (TextUtils.isEmpty(info.originName) ? "未知" : info.originName));
		director.setText("导演: " + (TextUtils.isEmpty(info.director) ? "未知" : info.director));
		actor.setText("演员: " + (TextUtils.isEmpty(info.actor) ? "未知" : info.actor));
		desc.setText("简介: " + (TextUtils.isEmpty(info.chapterDesc) ? "未知" : info.chapterDesc));
		
		
		// posterUrl is a path appended to the fixed media server prefix; the default drawable is
		// shown while loading and on failure.
		Glide.with(mContext)
		.load("http://media.example:3001/"+ info.posterUrl)
		.placeholder(R.drawable.img_dianbo_defult)
		.error(R.drawable.img_dianbo_defult)
		.into(img);
		
		return rootView;
	}


}
