/*
 * Fills a cell per live program for the home page's horizontal list. The image source depends on
 * mType and on whether item.icon is set. Tapping the badge first sends an XMPP play request for
 * the program's channel to MyApplication.toUser, then opens EntranceActivity with the channel and
 * program details.
 */
package com.zallator.dianshi.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zallator.dianshi.MyApplication;
import com.zallator.dianshi.R;
import com.zallator.dianshi.activity.EntranceActivity;
import com.zallator.dianshi.base.MyBaseAdapter;
import com.zallator.dianshi.bean.HomepageBean;
import com.zallator.dianshi.utils.XmppUtil;

import java.net.URLEncoder;
import java.util.List;

import org.jivesoftware.smack.XMPPException;

public class HomepageClassifyItemAdapter extends MyBaseAdapter<HomepageBean.ClassifyItem> {

	private List<HomepageBean.ClassifyItem> datas;
	public int mType;


	
	public HomepageClassifyItemAdapter(Context context, List<HomepageBean.ClassifyItem> datas) {
		super(context, datas);
		this.datas = datas;
	}

	public HomepageClassifyItemAdapter(Context context, List<HomepageBean.ClassifyItem> datas, int type) {
		super(context, datas);
		this.mType = type;
		this.datas = datas;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = View.inflate(mContext, R.layout.item_homepage_zhibo, null);
		ImageView img = (ImageView) v.findViewById(R.id.homepage_classify_item_img);
		ImageView tips = (ImageView) v.findViewById(R.id.homepage_classify_item_tips);
		TextView title = (TextView) v.findViewById(R.id.homepage_classify_item_title);

		final HomepageBean.ClassifyItem item = datas.get(position);
		// Type 3 always loads icon, unescaped, with the on-demand default. The home-page adapter
		// passes type 1, so there the icon null test decides the source.
		if(mType == 3){
			Glide.with(mContext).load("http://media.example:3001/"+item.icon).placeholder(R.drawable.img_dianbo_defult)
					.error(R.drawable.img_dianbo_defult).into(img);
		}else{
			// With no icon, iconUrl is appended unchanged, without forced cropping.
			if(item.icon == null){
				Glide.with(mContext).load("http://media.example:3001/"+item.iconUrl).placeholder(R.drawable.img_program_list_defult)
						.error(R.drawable.img_program_list_defult).into(img);
			}else{
				img.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// A set icon is URL-escaped and loaded from the admin images path, center-cropped.
				Glide.with(mContext).load("http://media.example:3001/imgs/admin/"+URLEncoder.encode(item.icon)).placeholder(R.drawable.img_program_list_defult)
						.error(R.drawable.img_program_list_defult).into(img);
			}
		}

		tips.setBackgroundResource(R.drawable.img_homepage_zhibo_tips);
		title.setText(item.title);
		
		// The click is bound to the badge image, not the poster, so only the badge starts
		// playback.
		tips.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The play URL carries chanCtrlName as channelName. Send failures are only
				// printed, and the activity below starts either way.
				try {
					XmppUtil.sendMessage(mContext,
							MyApplication.xmppConnection,
						"http://10.254.244.180:3050/live/play/play.htm?tag=live&channelName="+item.chanCtrlName, MyApplication.toUser);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (XMPPException e) {
					e.printStackTrace();
				}
				
				
				// EntranceActivity receives the program id under "epgId", along with the channel
				// id, channel name, title and date.
				Intent intent = new Intent();
				intent.putExtra("chanId", item.channelId);
				intent.putExtra("title", item.title);
				intent.putExtra("date", item.date);
				intent.putExtra("epgId", item.id);
				intent.putExtra("chanName", item.channelName);
				intent.setClass(mContext,EntranceActivity.class);
				mContext.startActivity(intent);
			}
		});

		return v;
	}

}
