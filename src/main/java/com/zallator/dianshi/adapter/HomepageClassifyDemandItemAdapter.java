/*
 * Fills a grid cell per on-demand program with a poster, title and badge. A poster click opens
 * DianBoProgramDetailActivity with the program's id, name and pkgFlag.
 */
package com.zallator.dianshi.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zallator.dianshi.R;
import com.zallator.dianshi.activity.dianbo.DianBoProgramDetailActivity;
import com.zallator.dianshi.base.MyBaseAdapter;
import com.zallator.dianshi.bean.HomepageBean;

import java.net.URLEncoder;
import java.util.List;

public class HomepageClassifyDemandItemAdapter extends MyBaseAdapter<HomepageBean.ClassifyItem> {

	private List<HomepageBean.ClassifyItem> datas;
	public int mType;


	
	public HomepageClassifyDemandItemAdapter(Context context, List<HomepageBean.ClassifyItem> datas) {
		super(context, datas);
		this.datas = datas;
	}

	/**
	 * Keeps its own reference to the list. getView reads items through datas, which both
	 * constructors assign.
	 */
	public HomepageClassifyDemandItemAdapter(Context context, List<HomepageBean.ClassifyItem> datas, int type) {
		super(context, datas);
		this.mType = type;
		this.datas = datas;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = View.inflate(mContext, R.layout.item_homepage_demand, null);
		ImageView img = (ImageView) v.findViewById(R.id.homepage_classify_item_img);
		ImageView tips = (ImageView) v.findViewById(R.id.homepage_classify_item_tips);
		TextView title = (TextView) v.findViewById(R.id.homepage_classify_item_title);

		// Items are read through datas rather than the base class's list. Both refer to the list
		// handed to the constructor.
		final HomepageBean.ClassifyItem item = datas.get(position);
		// A null icon falls back to iconUrl, appended to the media prefix unchanged and shown with
		// the layout's scale type.
		if(item.icon == null){
			Glide.with(mContext).load("http://media.example:3001/"+item.iconUrl).placeholder(R.drawable.img_program_list_defult)
			.error(R.drawable.img_program_list_defult).into(img);
		}else{
			img.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// URLEncoder escapes the whole icon string, so for example a space becomes "+" and "/"
			// becomes "%2F". The default poster is shown while loading and on failure.
			Glide.with(mContext).load("http://media.example:3001/"+URLEncoder.encode(item.icon)).placeholder(R.drawable.img_program_list_defult)
			.error(R.drawable.img_program_list_defult).into(img);
		}

		title.setText(item.title);
		tips.setBackgroundResource(R.drawable.img_homepage_zhibo_tips);
		
		// Only the poster image is clickable; the title and badge do nothing.
		img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("programId", item.id);
				intent.putExtra("programName", item.title);
				intent.putExtra("pkgFlag", item.pkgFlag);
				intent.setClass(mContext,DianBoProgramDetailActivity.class);
				mContext.startActivity(intent);
			}
		});


		return v;
	}

}
