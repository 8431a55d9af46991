/*
 * Binds ProgramInfo rows in a ranked program list and lets the user reserve a program from its
 * row. convert fills each recycled row with a badge for the first three positions, a time label
 * using a day word for the next three days, channel and program images, and an option image chosen
 * from orderStauts. Tapping the option posts an order request. On success the program is written
 * to the local YuYueDao store and the item's fields change, so later binds show it as reserved.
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
import com.zallator.dianshi.bean.ProgramInfo;
import com.zallator.dianshi.database.YuYueDao;
import com.zallator.dianshi.utils.CommonUtil;
import com.zallator.dianshi.utils.DateUtils;
import com.zallator.dianshi.utils.ResultUtil;
import com.zallator.dianshi.utils.ToastUtil;
import com.zallator.dianshi.volley.HttpCallBack;
import com.zallator.dianshi.volley.VolleyUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

public class ReservationOrderAdapter extends UniversalBaseAdapter<ProgramInfo> {

	public ReservationOrderAdapter(Context context, List<ProgramInfo> mDatas,
			int mItemLayoutId) {
		super(context, mDatas, mItemLayoutId);
		// The DAO is created once per adapter and reused by every reservation callback.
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
		
		ImageView topImg = helper.getView(R.id.program_info_top);

		// Rows are recycled, so every position must set topImg: the default branch hides a badge
		// that a recycled top-three row would otherwise keep.
		switch (position) {
		case 0:
			topImg.setVisibility(View.VISIBLE);
			topImg.setBackgroundResource(R.drawable.img_top_one);
			break;
		case 1:
			topImg.setVisibility(View.VISIBLE);
			topImg.setBackgroundResource(R.drawable.img_top_two);
			break;
		case 2:
			topImg.setVisibility(View.VISIBLE);
			topImg.setBackgroundResource(R.drawable.img_top_three);
			break;
		default:
			topImg.setVisibility(View.INVISIBLE);
			break;
		}

		// When item.date is today, tomorrow or the day after, the first space-separated token of
		// sTime becomes a day word. For example, "<date> 20:00" becomes "今天 20:00". replace()
		// swaps every occurrence of that token. A later date shows sTime as it is.
		if (DateUtils.calculateDate(0).equals(item.date)) {
			time.setText(item.sTime.replace(item.sTime.split(" ")[0], "今天"));
		} else if (DateUtils.calculateDate(1).equals(item.date)) {
			time.setText(item.sTime.replace(item.sTime.split(" ")[0], "明天"));
		} else if (DateUtils.calculateDate(2).equals(item.date)) {
			time.setText(item.sTime.replace(item.sTime.split(" ")[0], "后天"));
		} else {
			time.setText(item.sTime);
		}

		name.setText(item.title);
		channelName.setText(item.channelName);

		if (!TextUtils.isEmpty(item.chanIconUrl)) {
			Glide.with(mContext)
					.load("http://api.example:3001/"
							+ URLEncoder.encode(item.chanIconUrl)).centerCrop()
					.placeholder(R.drawable.img_program_list_defult)
					.error(R.drawable.img_program_list_defult).into(channelIcon);
		}

		// The program image falls back to the channel icon when iconUrl is empty; when both are
		// empty, no load is started for icon.
		if (TextUtils.isEmpty(item.iconUrl)) {
			if (!TextUtils.isEmpty(item.chanIconUrl)) {
				Glide.with(mContext)
						.load("http://api.example:3001/"
								+ URLEncoder.encode(item.chanIconUrl))
						.centerCrop()
						.placeholder(R.drawable.img_program_list_defult)
						.error(R.drawable.img_program_list_defult).into(icon);
			}
		} else {
			Glide.with(mContext)
					.load("http://api.example:3001/imgs/admin/"
							+ URLEncoder.encode(item.iconUrl))
					.centerCrop()
					.placeholder(R.drawable.img_program_list_defult)
					.error(R.drawable.img_program_list_defult).into(icon);
		}

		// isCanAdd is recomputed from orderStauts on every bind, so orderStauts decides what a
		// click does: any value above zero counts as reserved.
		if (item.orderStauts > 0) {
			option.setImageResource(R.drawable.img_yiyuyue);
			item.isCanAdd = false;
		} else {
			option.setImageResource(R.drawable.img_meiyuyue);
			item.isCanAdd = true;
		}

		option.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Clicks for which CommonUtil.isFastDoubleClick returns true do nothing; otherwise
				// an already-reserved item only gets a toast.
				if (!CommonUtil.isFastDoubleClick()) {
					if (item.isCanAdd) {
						addOrder();
					} else {
						ToastUtil.showShortToast(mContext, "该节目已预约！");
					}
				}

			}

			private void addOrder() {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("id", baseUserId);
				params.put("epgId", item.id);
				VolleyUtils.sendPostRequest(mContext, "http://api.example:3001/v1/order/add",
						params, new HttpCallBack<String>() {

							@Override
							public void onSuccess(String t) {
								// On success the local record and the item fields are updated;
								// orderStauts becomes 3, which passes the > 0 test above, so the
								// next bind shows the reserved image and blocks another add.
								if (ResultUtil.isSuccess(t)) {
									notifyDataSetChanged();
									mDao.add(baseUserId, item.channelId,
											item.channelName, item.id,
											item.title, item.sTime);
									item.isCanAdd = false;
									item.orderStauts = 3;
									ToastUtil.showShortToast(mContext, "您已成功预约！");
								} else {
									ToastUtil.showShortToast(mContext, "预约失败！");
								}
							}

							// A failed request changes nothing and shows no message.
							@Override
							public void onFail(String error) {

							}
						});

			}
		});

	}

	private YuYueDao mDao;

}
