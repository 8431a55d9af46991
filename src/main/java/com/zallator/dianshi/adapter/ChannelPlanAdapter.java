/*
 * Binds each ProgramInfo of one channel day to a schedule row showing the time, title, channel
 * name and icons. The row also gets an option button whose action convert chooses once from the
 * day status and the show's start and end times. That action drives the click listener: replay
 * through ReplayUtil, reserve through the order API and YuYueDao, play live by sending a URL to
 * the box over MyApplication's XMPP connection, or show a toast. A successful reservation updates
 * the item in place and redraws the list.
 */
package com.zallator.dianshi.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zallator.dianshi.MyApplication;
import com.zallator.dianshi.R;
import com.zallator.dianshi.base.UniversalBaseAdapter;
import com.zallator.dianshi.base.ViewHolder;
import com.zallator.dianshi.bean.ProgramInfo;
import com.zallator.dianshi.database.YuYueDao;
import com.zallator.dianshi.utils.DateUtils;
import com.zallator.dianshi.utils.ReplayUtil;
import com.zallator.dianshi.utils.ResultUtil;
import com.zallator.dianshi.utils.ToastUtil;
import com.zallator.dianshi.utils.XmppUtil;
import com.zallator.dianshi.volley.HttpCallBack;
import com.zallator.dianshi.volley.VolleyUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

import org.jivesoftware.smack.XMPPException;

/**
 * 频道节目单适配器: one day of a channel's schedule. The option button works as in
 * PlanAndSearchAdapter; status (0 past day, 1 today, 2 tomorrow or the day after) spares the time
 * checks on the days that are wholly past or to come.
 */
public class ChannelPlanAdapter extends UniversalBaseAdapter<ProgramInfo> {
	/**
	 * Row actions chosen in convert; their values only need to be distinct for the switch in the
	 * click listener.
	 */
	private final int REPLAY = 0;
	private final int YUYUE = 1;
	private final int PLAY = 2;
	private final int YIYUYUE = 3;
	private final int YIBOWAN = 4;
	/**
	 * Set only in the constructor, so every row of this adapter uses the same day status.
	 */
	private int status;
	/**
	 * Local store of reservations, written only after the server accepts an order.
	 */
	private YuYueDao mDao;

	public ChannelPlanAdapter(Context context, List<ProgramInfo> datas, int itemLayoutId, int status, int currentPager) {
		super(context, datas, itemLayoutId);
		this.status = status;
		mDao = new YuYueDao(context);
	}

	@Override
	public void convert(ViewHolder helper, final ProgramInfo item, int position) {
		TextView time = helper.getView(R.id.program_info_time);
		TextView name = helper.getView(R.id.program_info_name);
		ImageView icon = helper.getView(R.id.program_info_icon);
		ImageView option = helper.getView(R.id.program_info_option);
		ImageView channelIcon = helper.getView(R.id.program_info_channelimg);
		TextView channelName = helper.getView(R.id.program_info_channelname);

		name.setText(item.title);
		// Shows the part of sTime after the first space; a value with no space makes the index 1
		// lookup throw ArrayIndexOutOfBoundsException.
		time.setText(item.sTime.split(" ")[1]);
		channelName.setText(item.channelName);

		if (!TextUtils.isEmpty(item.tvIcon)) {
			Glide.with(mContext).load("http://api.example:3001/" + URLEncoder.encode(item.tvIcon))
					.placeholder(R.drawable.img_program_list_defult).error(R.drawable.img_program_list_defult)
					.into(channelIcon);
		}
		// With no iconUrl the row falls back to the channel's tvIcon, and when that is empty too
		// no image is loaded. A show's own icon is fetched under imgs/admin/. Both paths are
		// URL-encoded.
		if (TextUtils.isEmpty(item.iconUrl)) {
			if (!TextUtils.isEmpty(item.tvIcon)) {
				Glide.with(mContext).load("http://api.example:3001/" + URLEncoder.encode(item.tvIcon))
						.placeholder(R.drawable.img_program_list_defult).error(R.drawable.img_program_list_defult)
						.into(icon);
			}
		} else {
			Glide.with(mContext).load("http://api.example:3001/imgs/admin/" + URLEncoder.encode(item.iconUrl))
					.placeholder(R.drawable.img_program_list_defult).error(R.drawable.img_program_list_defult)
					.into(icon);
		}

		// Trace for status 1: if eTime has passed, the show has ended; if eTime and sTime are both
		// ahead, it can be reserved; if eTime is ahead but sTime has passed, it is on now, so
		// PLAY. Status 0 always takes the first branch and status 2 always the second.
		final int doWhat;
		if (status == 0 || (status == 1 && DateUtils.isBeforNow(item.eTime))) { // 节目已经播放结束
			// isReplay 0 means no replay is available, so tapping an ended show only shows the 已播完
			// toast.
			if (item.isReplay == 0) {
				option.setImageResource(R.drawable.img_playing_end);
				doWhat = YIBOWAN;
			} else {
				option.setImageResource(R.drawable.select_rbtn_huikan);
				doWhat = REPLAY;
			}
		} else if (status == 2 || !DateUtils.isBeforNow(item.sTime)) {
			// Any orderStauts above 0 counts as reserved, so tapping again only shows a toast and
			// sends no second order.
			if (item.orderStauts > 0) {
				option.setImageResource(R.drawable.img_yiyuyue);
				doWhat = YIYUYUE;
			} else {
				option.setImageResource(R.drawable.img_meiyuyue);
				doWhat = YUYUE;
			}
		} else {
			option.setImageResource(R.drawable.select_playing_play);
			doWhat = PLAY;
		}

		option.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (doWhat) {
				case REPLAY:
					ReplayUtil.replay(mContext, item.pmId, item.SERVICE_ID, item.sTime, item.eTime, item.resourceId);
					break;
				case YUYUE:
					addOrder(item);
					break;
				case PLAY:
					try {
						// Live play sends the box a fixed live URL ending in the row's
						// chanCtrlName; an XMPPException is only printed, and the user sees no
						// message.
						XmppUtil.sendMessage(mContext, MyApplication.xmppConnection,
								"http://10.254.244.180:3050/live/play/play.htm?tag=live&channelName=" + item.chanCtrlName,
								MyApplication.toUser);
					} catch (XMPPException e) {
						e.printStackTrace();
					}
					break;
				case YIYUYUE:
					ToastUtil.showShortToast(mContext, "该节目已预约");
					break;
				case YIBOWAN:
					ToastUtil.showShortToast(mContext, "该节目已播完");
					break;
				}
			}
		});
	}

	private void addOrder(final ProgramInfo info) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", baseUserId);
		params.put("epgId", info.id);
		VolleyUtils.sendPostRequest(mContext, "http://api.example:3001/v1/order/add", params, new HttpCallBack<String>() {

			@Override
			public void onSuccess(String response) {
				if (ResultUtil.isSuccess(response)) {
					// The reservation is stored locally only after the server accepts it, using
					// the same user id and epg id that were sent.
					mDao.add(baseUserId, info.channelId, info.channelName, info.id, info.title, info.sTime);
					// Any value above 0 counts as reserved in convert, so the redraw shows the
					// reserved icon and the next tap only shows a toast.
					info.orderStauts = 3;
					notifyDataSetChanged();
					ToastUtil.showShortToast(mContext, "您已成功预约");
				} else {
					ToastUtil.showShortToast(mContext, "预约失败");
				}
			}

			// A network failure shows no message and leaves the row unreserved.
			@Override
			public void onFail(String error) {
			}
		});
	}
}
