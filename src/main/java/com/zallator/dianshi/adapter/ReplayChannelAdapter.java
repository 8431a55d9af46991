/*
 * Binds channels to cells showing an icon and a name. The icon path is appended to the image host
 * without URL-encoding, and no load is started when it is null. getCount reads mDatas directly.
 */
package com.zallator.dianshi.adapter;

import android.content.Context;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zallator.dianshi.R;
import com.zallator.dianshi.base.UniversalBaseAdapter;
import com.zallator.dianshi.base.ViewHolder;
import com.zallator.dianshi.bean.ChannelInfoModel.ChannelInfos.ChannelInfo;
import com.zallator.dianshi.view.RatioImageView;

import java.util.List;

public class ReplayChannelAdapter extends UniversalBaseAdapter<ChannelInfo> {

	public ReplayChannelAdapter(Context context, List<ChannelInfo> mDatas, int mItemLayoutId) {
		super(context, mDatas, mItemLayoutId);

	}

	@SuppressWarnings("deprecation")
	@Override
	public void convert(ViewHolder helper, ChannelInfo item, int position) {
		RatioImageView icon = helper.getView(R.id.channel_item_icon);
		TextView name = helper.getView(R.id.channel_item_name);
		
		if (item.iconurl != null) {
			Glide.with(mContext)
				.load("http://api.example:3001/" + item.iconurl)
				.placeholder(R.drawable.img_gridview_loading)
				.error(R.drawable.img_gridview_loading)
				.into(icon);
		}

		name.setText(item.name);
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}
}
