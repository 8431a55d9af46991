/*
 * Binds currently airing programs into rows through the base adapter's convert hook. It loads
 * channel and program images, with the channel icon standing in when a program has no image. It
 * fills a progress bar showing how much of the broadcast has passed. The play button asks the
 * paired device, over XMPP, to play the channel live.
 */
package com.zallator.dianshi.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zallator.dianshi.MyApplication;
import com.zallator.dianshi.R;
import com.zallator.dianshi.base.UniversalBaseAdapter;
import com.zallator.dianshi.base.ViewHolder;
import com.zallator.dianshi.bean.PlayingTvInfo.PlayingInfo;
import com.zallator.dianshi.utils.XmppUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.jivesoftware.smack.XMPPException;

public class PlayingItemAdapter extends UniversalBaseAdapter<PlayingInfo> {

	public PlayingItemAdapter(Context context, List<PlayingInfo> mDatas, int mItemLayoutId) {
		super(context, mDatas, mItemLayoutId);
	}

	@Override
	public void convert(ViewHolder helper, final PlayingInfo item, int position) {
		ImageView imgIcon = helper.getView(R.id.tv_info_img);
		TextView channelName = helper.getView(R.id.tv_info_channelname);
		ProgressBar bar = helper.getView(R.id.tv_info_pgb);
		TextView name = helper.getView(R.id.tv_info_name);
		ImageView play = helper.getView(R.id.tv_info_play);
		ImageView channelimg = helper.getView(R.id.tv_info_channelimg);
		// Each bind attaches a new listener that captures this item, so a recycled row plays the
		// channel it shows now; send failures are only logged.
		play.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					XmppUtil.sendMessage(mContext, MyApplication.xmppConnection,
							"http://10.254.244.180:3050/live/play/play.htm?tag=live&channelName="
									+ item.chanCtrlName,
							MyApplication.toUser);
				} catch (NumberFormatException e2) {
					e2.printStackTrace();
				} catch (XMPPException e2) {
					e2.printStackTrace();
				}
			}
		});

		if (!TextUtils.isEmpty(item.chanIconUrl)) {
			Glide.with(mContext)
				.load("http://api.example:3001/" + URLEncoder.encode(item.chanIconUrl))
				.centerCrop()
				.placeholder(R.drawable.img_program_list_defult)
				.error(R.drawable.img_program_list_defult)
				.into(channelimg);
		}

		// With no program image, the channel icon is loaded into the main image too; with neither,
		// no image load is started for it.
		if (TextUtils.isEmpty(item.iconUrl)) {
			if (!TextUtils.isEmpty(item.chanIconUrl)) {
				Glide.with(mContext)
					.load("http://api.example:3001/" + URLEncoder.encode(item.chanIconUrl))
					.centerCrop()
					.placeholder(R.drawable.img_program_list_defult)
					.error(R.drawable.img_program_list_defult)
					.into(imgIcon);
			}
		} else {
			Glide.with(mContext)
				.load("http://api.example:3001/imgs/admin/" + URLEncoder.encode(item.iconUrl))
				.centerCrop()
				.placeholder(R.drawable.img_program_list_defult)
				.error(R.drawable.img_program_list_defult)
				.into(imgIcon);
		}

		name.setText(item.title);
		channelName.setText(item.channelName);
		setProgress(bar, item);
	}

	/**
	 * Sets the bar's maximum to the broadcast length and its progress to the time since the start,
	 * both in milliseconds. Example: 20:00–21:00 viewed at 20:15 gives max 3,600,000 and progress
	 * 900,000, a quarter full. If either time does not parse as year-month-day hour:minute, the
	 * bar is left as it was.
	 */
	public void setProgress(ProgressBar bar, PlayingInfo info) {
		try {

			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
			Date sTime = dateFormat.parse(info.sTime);
			Date eTime = dateFormat.parse(info.eTime);
			Date nTime = new Date();

			bar.setMax((int) (eTime.getTime() - sTime.getTime()));
			bar.setProgress((int) (nTime.getTime() - sTime.getTime()));
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * URL-encodes the file name between the last slash and the first dot, then puts it back in
	 * place. For "imgs/name.png", "name" is encoded and put back in place. It returns an empty
	 * string if the encoding fails.
	 */
	private String replaceChina(String url) {
		String s = "";
		try {

			int start = url.lastIndexOf("/");
			int end = url.indexOf(".");
			String name = url.substring(start + 1, end);
			String encodeName = URLEncoder.encode(name, "utf-8");
			s = url.replaceAll(name, encodeName);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return s;
	}
}
