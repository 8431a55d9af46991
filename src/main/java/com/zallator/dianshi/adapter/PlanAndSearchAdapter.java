/*
 * Turns a flat list of programs into a schedule grouped by date, for a list whose date headers
 * stay pinned at the top while scrolling. The constructor calls processData once, which fills
 * mDatas with one header row per distinct date, each followed by that date's programs, and records
 * the row of today's header in index. getView binds each program row and sorts it by the current
 * time into one of five actions: replay, book, play live, already booked or finished. It stores
 * that action in optionMap under the program id, and the row's button reads it back when tapped.
 * Booking posts to the server and, on success, saves the booking to the local YuYueDao table.
 */
package com.zallator.dianshi.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zallator.dianshi.MyApplication;
import com.zallator.dianshi.R;
import com.zallator.dianshi.bean.PlanAndSearchHelper;
import com.zallator.dianshi.bean.ProgramInfo;
import com.zallator.dianshi.database.YuYueDao;
import com.zallator.dianshi.listener.ListViewSelectionListener;
import com.zallator.dianshi.utils.DateUtils;
import com.zallator.dianshi.utils.ReplayUtil;
import com.zallator.dianshi.utils.ResultUtil;
import com.zallator.dianshi.utils.SPUtils;
import com.zallator.dianshi.utils.ToastUtil;
import com.zallator.dianshi.utils.XmppUtil;
import com.zallator.dianshi.view.PinnedSectionListView.PinnedSectionListAdapter;
import com.zallator.dianshi.volley.HttpCallBack;
import com.zallator.dianshi.volley.VolleyUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.jivesoftware.smack.XMPPException;

public class PlanAndSearchAdapter extends BaseAdapter implements PinnedSectionListAdapter {
	private LayoutInflater mInflater;
	private Context mContext;
	private ArrayList<ProgramInfo> mDataList;
	private ArrayList<PlanAndSearchHelper> mDatas;
	/**
	 * Action code last chosen for each program id by getView; the click handler reads it at tap
	 * time, so a tap acts on the state from the row's latest bind.
	 */
	private HashMap<String, Integer> optionMap;
	/**
	 * Action codes kept in optionMap and switched on in the click handler.
	 */
	private final int REPLAY = 0;
	private final int YUYUE = 1;
	private final int PLAY = 2;
	private final int YIYUYUE = 3;
	private final int YIBOWAN = 4;
	private YuYueDao mDao;
	/**
	 * Stored user id, read once in the constructor and sent with every booking request.
	 */
	private String mUserId;
	/**
	 * Row of today's header in mDatas, or 0 when no header matches today or the list is null.
	 */
	private int index;

	public PlanAndSearchAdapter(Context context, ArrayList<ProgramInfo> dataList) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		optionMap = new HashMap<String, Integer>();
		mDao = new YuYueDao(context);
		mDataList = dataList;
		mUserId = SPUtils.getString(mContext, "id", "");

		processData();
	}

	/**
	 * Hands the listener the row of today's header right away, so a caller can scroll to it; index
	 * is fixed after construction.
	 */
	public void set(ListViewSelectionListener listener) {
		listener.selection(index);
	}

	/**
	 * Runs only from the constructor; a null list leaves mDatas null, and getCount then reports
	 * zero rows.
	 */
	private void processData() {

		if (mDataList != null) {
			// 获取标签
			ArrayList<String> tags = new ArrayList<String>();
			// Collects distinct dates in order of first appearance, so sections follow the input
			// order rather than sorted order.
			for (int i = 0; i < mDataList.size(); i++) {
				if (!tags.contains(mDataList.get(i).date)) {
					tags.add(mDataList.get(i).date);
				}
			}

			// 获取数据
			ArrayList<ArrayList<ProgramInfo>> datasArr = new ArrayList<ArrayList<ProgramInfo>>();
			// For each date, gathers its programs in input order. Example: dates A, B, A give
			// groups A = [p1, p3] and B = [p2].
			for (int i = 0; i < tags.size(); i++) {
				ArrayList<ProgramInfo> arr = new ArrayList<ProgramInfo>();
				for (int j = 0; j < mDataList.size(); j++) {
					if (tags.get(i).equals(mDataList.get(j).date)) {
						arr.add(mDataList.get(j));
					}
				}

				datasArr.add(arr);

			}

			// Flattens the groups into header-then-items rows; the example gives [header A, p1,
			// p3, header B, p2].
			mDatas = new ArrayList<PlanAndSearchHelper>();
			for (int i = 0; i < tags.size(); i++) {
				mDatas.add(new PlanAndSearchHelper(PlanAndSearchHelper.SECTION, tags.get(i), null));
				ArrayList<ProgramInfo> arr = datasArr.get(i);
				for (int j = 0; j < arr.size(); j++) {
					mDatas.add(new PlanAndSearchHelper(PlanAndSearchHelper.ITEM, "", arr.get(j)));
				}
			}

			// Compares header titles against today's date text; item rows carry an empty title, so
			// only a header can match, and the first match wins.
			for (int i = 0; i < mDatas.size(); i++) {
				if (DateUtils.getTodayStr().equals(mDatas.get(i).title)) {
					index = i;
					break;
				}
			}
		}
	}

	@Override
	public int getCount() {
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public PlanAndSearchHelper getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Two row layouts share one list, and a recycled view always has the same type as the row, so
	 * the holder cast in the reuse branch matches what was stored.
	 */
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemViewHolder itemViewHolder = null;
		TagsViewHolder tagsViewHolder = null;
		int itemType = getItemViewType(position);
		if (convertView == null) {
			switch (itemType) {
			case PlanAndSearchHelper.ITEM:
				convertView = mInflater.inflate(R.layout.item_program_info, null);
				itemViewHolder = new ItemViewHolder();
				itemViewHolder.icon = (ImageView) convertView.findViewById(R.id.program_info_icon);
				itemViewHolder.option = (ImageView) convertView.findViewById(R.id.program_info_option);
				itemViewHolder.name = (TextView) convertView.findViewById(R.id.program_info_name);
				itemViewHolder.time = (TextView) convertView.findViewById(R.id.program_info_time);
				itemViewHolder.channelIcon = (ImageView) convertView.findViewById(R.id.program_info_channelimg);
				itemViewHolder.channelName = (TextView) convertView.findViewById(R.id.program_info_channelname);
				convertView.setTag(itemViewHolder);
				break;

			case PlanAndSearchHelper.SECTION:
				convertView = mInflater.inflate(R.layout.plan_tag_text, null);
				tagsViewHolder = new TagsViewHolder();
				tagsViewHolder.tv_tag = (TextView) convertView;
				convertView.setTag(tagsViewHolder);
				break;

			default:
				break;
			}
		} else {
			switch (itemType) {
			case PlanAndSearchHelper.ITEM:
				itemViewHolder = (ItemViewHolder) convertView.getTag();
				break;

			case PlanAndSearchHelper.SECTION:
				tagsViewHolder = (TagsViewHolder) convertView.getTag();
				break;

			default:
				break;
			}
		}

		// 填写数据
		final PlanAndSearchHelper bean = getItem(position);
		switch (itemType) {
		case PlanAndSearchHelper.ITEM:
			itemViewHolder.name.setText(bean.info.title);
			// Shows only the text after the first space of the start time, for example the clock
			// part of a value holding a date and a time; a start time without a space makes this
			// index throw.
			itemViewHolder.time.setText(bean.info.sTime.split(" ")[1]);
			itemViewHolder.channelName.setText(bean.info.channelName);

			// The channel logo is loaded only when the program has a channel icon path; the path
			// is URL-encoded before it is appended to the image host.
			if (!TextUtils.isEmpty(bean.info.tvIcon)) {
				Glide.with(mContext).load("http://api.example:3001/" + URLEncoder.encode(bean.info.tvIcon))
						.placeholder(R.drawable.img_program_list_defult).error(R.drawable.img_program_list_defult)
						.into(itemViewHolder.channelIcon);
			}

			// When the program has no image of its own, its channel icon is used instead; the two
			// kinds of path sit under different folders on the same host.
			if (TextUtils.isEmpty(bean.info.iconUrl)) {
				if (!TextUtils.isEmpty(bean.info.tvIcon)) {
					Glide.with(mContext).load("http://api.example:3001/" + URLEncoder.encode(bean.info.tvIcon))
							.placeholder(R.drawable.img_program_list_defult).error(R.drawable.img_program_list_defult)
							.into(itemViewHolder.icon);
				}
			} else {
				Glide.with(mContext)
						.load("http://api.example:3001/imgs/admin/" + URLEncoder.encode(bean.info.iconUrl))
						.placeholder(R.drawable.img_program_list_defult).error(R.drawable.img_program_list_defult)
						.into(itemViewHolder.icon);
			}

			// Checked in order: already ended, not yet started, otherwise on air. A 20:00–21:00
			// program seen at 20:30 fails both time tests and gets PLAY.
			if (DateUtils.isBeforNow(bean.info.eTime)) { // 节目已经播放结束

				if (bean.info.isReplay == 0) {
					itemViewHolder.option.setImageResource(R.drawable.img_playing_end);
					optionMap.put(bean.info.id, YIBOWAN);
				} else {
					itemViewHolder.option.setImageResource(R.drawable.select_rbtn_huikan);
					optionMap.put(bean.info.id, REPLAY);
				}

			} else if (!DateUtils.isBeforNow(bean.info.sTime)) {

				// A positive orderStauts means the program is already booked; otherwise the row is
				// marked bookable through isCanAdd.
				if (bean.info.orderStauts > 0) { // 如果已经预约
					itemViewHolder.option.setImageResource(R.drawable.img_yiyuyue);
					optionMap.put(bean.info.id, YIYUYUE);
				} else {
					itemViewHolder.option.setImageResource(R.drawable.img_meiyuyue);
					bean.info.isCanAdd = true;
					optionMap.put(bean.info.id, YUYUE);
				}

			} else {
				// The program started before now and has not ended, so it is on air.
				itemViewHolder.option.setImageResource(R.drawable.select_playing_play);
				optionMap.put(bean.info.id, PLAY);
			}

			// A new listener is attached on each bind and captures this row's bean, so a recycled
			// view always acts on the program it shows now.
			itemViewHolder.option.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Looks the action up by program id instead of capturing it, so the tap uses
					// the value stored by the latest bind.
					int doWhat = optionMap.get(bean.info.id);
					switch (doWhat) {
					case REPLAY:
						ReplayUtil.replay(mContext, bean.info.pmId, bean.info.SERVICE_ID, bean.info.sTime,
								bean.info.eTime, bean.info.resourceId);
						break;

					case YUYUE:
						// isCanAdd turns false after a successful booking, so a second tap before
						// the row is redrawn shows the already-booked toast instead of posting
						// again.
						if (bean.info.isCanAdd) {
							addOrder(bean.info);
						} else
							ToastUtil.showShortToast(mContext, "该节目已预约");
						break;

					case PLAY:
						// Asks the paired device, over the shared XMPP connection, to play the
						// channel live by its control name; failures are only logged.
						try {
							XmppUtil.sendMessage(mContext, MyApplication.xmppConnection,
									"http://10.254.244.180:3050/live/play/play.htm?tag=live&channelName=" + bean.info.chanCtrlName,
									MyApplication.toUser);
						} catch (NumberFormatException e2) {
							e2.printStackTrace();
						} catch (XMPPException e2) {
							e2.printStackTrace();
						}
						break;

					case YIYUYUE:
						ToastUtil.showShortToast(mContext, "该节目已预约");
						break;

					case YIBOWAN:
						ToastUtil.showShortToast(mContext, "该节目已播完");
						break;

					default:
						break;
					}					
				}

				// Posts the user id and program id to the booking endpoint. The result is handled
				// in the callback; a failed request has no handling there.
				private void addOrder(final ProgramInfo info) {
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("id", mUserId);
					params.put("epgId", info.id);

					VolleyUtils.sendPostRequest(mContext, "http://api.example:3001/v1/order/add", params, new HttpCallBack<String>() {

						@Override
						public void onSuccess(String response) {
							// On success, a local booking record is saved and the program's fields
							// are set so that later binds show it as booked and stop further
							// booking.
							if (ResultUtil.isSuccess(response)) {
								notifyDataSetChanged();
								mDao.add(mUserId, info.channelId, info.name, info.id, info.title, info.sTime);
								info.isCanAdd = false;
								info.orderStauts = 3;
								ToastUtil.showShortToast(mContext, "您已成功预约");
							} else {
								ToastUtil.showShortToast(mContext, "预约失败");
							}
						}

						@Override
						public void onFail(String error) {
						}
					});
				}
			});

			break;

		case PlanAndSearchHelper.SECTION:
			tagsViewHolder.tv_tag.setText(bean.title);
			break;

		default:
			break;
		}

		return convertView;
	}

	/**
	 * Header rows are the ones the list keeps pinned at the top.
	 */
	@Override
	public boolean isItemViewTypePinned(int viewType) {
		return viewType == PlanAndSearchHelper.SECTION;
	}

	@Override
	public int getItemViewType(int position) {
		return getItem(position).type;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * Header rows cannot be selected or clicked.
	 */
	@Override
	public boolean isEnabled(int position) {
		return getItemViewType(position) != PlanAndSearchHelper.SECTION;
	}

	static class ItemViewHolder {
		public TextView name;
		public TextView time;
		public ImageView icon;
		public ImageView option;
		public ImageView channelIcon;
		public TextView channelName;
	}

	static class TagsViewHolder {
		public TextView tv_tag;
	}
}
