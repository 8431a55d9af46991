/*
 * Groups a flat recommendation list into one row per catalog and shows up to three programs in
 * each row. The constructor runs processData once, turning mRawData into mData, and every adapter
 * method after that reads only mData. getView builds each row with three poster slots, hides the
 * unused slots, and wires clicks. The "more" link opens the group detail page, and each slot opens
 * the detail page of its program through openActivity.
 */
package com.zallator.dianshi.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zallator.dianshi.R;
import com.zallator.dianshi.activity.dianbo.DianBoProgramDetailActivity;
import com.zallator.dianshi.activity.dianbo.GroupDetailActivity;
import com.zallator.dianshi.bean.dianbo.DBTuiJianItem;
import com.zallator.dianshi.bean.dianbo.DBTuiJianList;
import com.zallator.dianshi.view.RatioImageView;

import java.util.ArrayList;

public class DBTuiJianAdapter extends BaseAdapter{
	/**
	 * Used both to inflate rows and to start the detail activities, so it must be able to launch
	 * activities.
	 */
	private Context mContext;
	/**
	 * One entry per distinct catalogId, in the order each id first appears in mRawData; built by
	 * processData.
	 */
	private ArrayList<DBTuiJianItem> mData;
	/**
	 * The list passed in by the caller; processData reads it once and nothing else touches it.
	 */
	private ArrayList<DBTuiJianList.ItemInfo> mRawData;
	/**
	 * Distinct catalog ids, used as the grouping keys while mData is built.
	 */
	private ArrayList<String> mClassifyIds;
	
	public DBTuiJianAdapter(Context mContext,
			ArrayList<DBTuiJianList.ItemInfo> list) {
		super();
		this.mContext = mContext;
		this.mRawData = list;

		processData();
	}

	
	/**
	 *根据接口返回的数据
	 *将其重新整理成按类型区分的数据
	 */
	private void processData(){
		// List.contains gives a linear lookup, so the grouping costs about raw size times number
		// of catalogs; for example, raw ids A, B, A give [A, B].
		mClassifyIds = new ArrayList<String>(); 
		//处理分类Id，存入mClassifyIds列表中保存
		for(int i = 0; i < mRawData.size(); i++){
			if(!mClassifyIds.contains(mRawData.get(i).catalogId)){
				mClassifyIds.add(mRawData.get(i).catalogId);
			}
		}
	
		
		mData = new ArrayList<DBTuiJianItem>();
		
		
		//根据分类id，分别获取各分类下的节目信息，并将其保存如mData，以分类为一组单位进行保存
		for(int i = 0; i<mClassifyIds.size(); i++){
			String id = mClassifyIds.get(i);
			ArrayList<DBTuiJianList.ItemInfo> data = new ArrayList<DBTuiJianList.ItemInfo>();
			for(int j = 0; j<mRawData.size(); j++){
				if(id.equals(mRawData.get(j).catalogId)){
					data.add(mRawData.get(j));
				}
			}
			// data is never empty here, because each id came from at least one raw entry, so
			// get(0) is in range and supplies the catalog id and name.
			mData.add(new DBTuiJianItem( data.get(0).catalogId, data.get(0).catalogName, data));
		}
	}
	
	
	@Override
	public boolean isEnabled(int position) {
		// Rows themselves take no clicks; only the "more" link and the three slots react.
		return false;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public DBTuiJianItem getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {		
		// A new row is inflated on every call and convertView is ignored, so no visibility or
		// listener state carries over from an earlier row.
		View v = View.inflate(mContext, R.layout.item_dianbo_tuijian, null);
		TextView title = (TextView)v.findViewById(R.id.tuijian_title);
		TextView more  = (TextView)v.findViewById(R.id.tuijian_more);
		TextView a_name = (TextView)v.findViewById(R.id.tuijian_a_title);
		TextView b_name = (TextView)v.findViewById(R.id.tuijian_b_title);
		TextView c_name = (TextView)v.findViewById(R.id.tuijian_c_title);
		RatioImageView a_img = (RatioImageView)v.findViewById(R.id.tuijian_a_img);
		RatioImageView b_img = (RatioImageView)v.findViewById(R.id.tuijian_b_img);
		RatioImageView c_img = (RatioImageView)v.findViewById(R.id.tuijian_c_img);
		TextView a_plan = (TextView)v.findViewById(R.id.tuijian_a_plan);
		TextView b_plan = (TextView)v.findViewById(R.id.tuijian_b_plan);
		TextView c_plan = (TextView)v.findViewById(R.id.tuijian_c_plan);
		RelativeLayout view_a = (RelativeLayout)v.findViewById(R.id.tuijian_viewa);
		RelativeLayout view_b = (RelativeLayout)v.findViewById(R.id.tuijian_viewb);
		RelativeLayout view_c = (RelativeLayout)v.findViewById(R.id.tuijian_viewc);
		
		final DBTuiJianItem item = mData.get(position);
		
		title.setText(item.classifyName);
		int size = item.data.size();
		// With more than three programs only the first three are shown; the rest are reached
		// through "more".
		if(size >= 3){
			a_name.setText(item.data.get(0).name);
			b_name.setText(item.data.get(1).name);
			c_name.setText(item.data.get(2).name);
			
			// posterUrl is appended to a fixed server prefix, and the same default drawable serves
			// as both placeholder and error image.
			Glide.with(mContext).load("http://media.example:3001/" + item.data.get(0).posterUrl)
			.placeholder(R.drawable.img_dianbo_defult)
			.error(R.drawable.img_dianbo_defult)
			.into(a_img);
			
			Glide.with(mContext).load("http://media.example:3001/" + item.data.get(1).posterUrl)
			.placeholder(R.drawable.img_dianbo_defult)
			.error(R.drawable.img_dianbo_defult)
			.into(b_img);
			
			Glide.with(mContext).load("http://media.example:3001/" + item.data.get(2).posterUrl)
			.placeholder(R.drawable.img_dianbo_defult)
			.error(R.drawable.img_dianbo_defult)
			.into(c_img);
		}else if(size == 1){
			a_name.setText(item.data.get(0).name);
			Glide.with(mContext).load("http://media.example:3001/" + item.data.get(0).posterUrl)
			.placeholder(R.drawable.img_dianbo_defult)
			.error(R.drawable.img_dianbo_defult)
			.into(a_img);
			// INVISIBLE keeps the empty slots' space so the first slot keeps its width, and
			// invisible views get no clicks, so openActivity is never called with an index past
			// the list.
			view_b.setVisibility(View.INVISIBLE);
			view_c.setVisibility(View.INVISIBLE);
		}else if(size == 2){
			a_name.setText(item.data.get(0).name);
			b_name.setText(item.data.get(1).name);
			Glide.with(mContext).load("http://media.example:3001/" + item.data.get(0).posterUrl)
			.placeholder(R.drawable.img_dianbo_defult)
			.error(R.drawable.img_dianbo_defult)
			.into(a_img);
			
			Glide.with(mContext).load("http://media.example:3001/" + item.data.get(1).posterUrl)
			.placeholder(R.drawable.img_dianbo_defult)
			.error(R.drawable.img_dianbo_defult)
			.into(b_img);
			
			view_c.setVisibility(View.INVISIBLE);
		}
	
		
		more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, GroupDetailActivity.class);
				intent.putExtra("classifyName", item.classifyName);
				intent.putExtra("classifyId", item.classifyId);
				// topCataId comes from the group's first program, which always exists (see
				// processData).
				intent.putExtra("topCataId", item.data.get(0).topCataId);
				intent.putExtra("openType", 3);
				mContext.startActivity(intent);
			}
		});
		
		view_a.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openActivity(item, 0);
			}
		});
		
		view_b.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openActivity(item, 1);
			}
		});
		
		view_c.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openActivity(item, 2);
			}
		});
		
		
		return v;
	}
	
	/**
	 * 根据项目位置、打开对应项目详情页
	 * @param item 收到点击的项目
	 * @param index 第几个项目
	 */
	private void openActivity(final DBTuiJianItem item, final int index){
		// index matches the slot (0, 1 or 2), and only visible slots can call this, so index is
		// below item.data.size().
		Intent intent = new Intent(mContext,  DianBoProgramDetailActivity.class);
		intent.putExtra("programId", item.data.get(index).id);
		intent.putExtra("programName", item.data.get(index).name);	
		intent.putExtra("pkgFlag", item.data.get(index).pkgFlag);	
		mContext.startActivity(intent);
	}

}
