/*
 * Splits play records into at most two pinned sections, today and earlier, chosen by each record's
 * modifiedTime, and shows each record's resource name under its header. processData builds mDatas
 * once, from the constructor. A section header is added only when its group has records, and
 * today's section comes first. A null list is treated as empty, so the adapter then shows no rows.
 */
package com.zallator.dianshi.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zallator.dianshi.R;
import com.zallator.dianshi.bean.PlayRecordBean.RecordBean;
import com.zallator.dianshi.utils.DateUtils;
import com.zallator.dianshi.view.PinnedSectionListView.PinnedSectionListAdapter;

import java.util.ArrayList;

public class PlayRecordAdapter extends BaseAdapter implements PinnedSectionListAdapter {
	private ArrayList<Item> mDatas;
	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<RecordBean> mDataList;

	public PlayRecordAdapter(Context context, ArrayList<RecordBean> dataList) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mDataList = dataList;

		processData();
	}

	/**
	 * Keeps the input order inside each group. Example: records r1 (today), r2 (earlier), r3
	 * (today) give rows [today header, r1, r3, earlier header, r2].
	 */
	private void processData() {
		if (mDataList == null) {
			mDataList = new ArrayList<RecordBean>();
		}

		// 获取标签
		ArrayList<String> tags = new ArrayList<String>();
		// 获取数据
		ArrayList<ArrayList<RecordBean>> datasArr = new ArrayList<ArrayList<RecordBean>>();

		ArrayList<RecordBean> today = new ArrayList<RecordBean>();
		ArrayList<RecordBean> befor = new ArrayList<RecordBean>();

		for (int i = 0; i < mDataList.size(); i++) {
			// A record goes to the earlier group only when its modification time is before today;
			// every other record, including any dated later, goes to today.
			if (DateUtils.isBeforToday(mDataList.get(i).modifiedTime)) {
				befor.add(mDataList.get(i));
			} else {
				today.add(mDataList.get(i));
			}
		}

		// Empty groups get no header, so tags and datasArr stay the same length and keep the same
		// positions.
		if (today.size() != 0) {
			tags.add("今天");
			datasArr.add(today);
		}
		if (befor.size() != 0) {
			tags.add("更早");
			datasArr.add(befor);
		}

		mDatas = new ArrayList<Item>();
		for (int i = 0; i < tags.size(); i++) {
			// 1 and 0 match Item.SECTION and Item.ITEM, the types getItemViewType returns.
			mDatas.add(new Item(1, tags.get(i), null));
			ArrayList<RecordBean> arr = datasArr.get(i);
			for (int j = 0; j < arr.size(); j++) {
				mDatas.add(new Item(0, "", arr.get(j)));
			}
		}
	}

	@Override
	public int getCount() {
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public Item getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Recycled views keep the same type as the row, so the holder taken from the tag matches the
	 * layout.
	 */
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemViewHolder itemViewHolder = null;
		TagsViewHolder tagsViewHolder = null;
		int itemType = getItemViewType(position);
		if (convertView == null) {
			switch (itemType) {
			case Item.ITEM:
				convertView = mInflater.inflate(R.layout.item_play_record, null);
				itemViewHolder = new ItemViewHolder();
				itemViewHolder.name = (TextView) convertView.findViewById(R.id.record_cotent);
				convertView.setTag(itemViewHolder);
				break;

			case Item.SECTION:
				convertView = mInflater.inflate(R.layout.record_tag_text, null);
				tagsViewHolder = new TagsViewHolder();
				tagsViewHolder.tv_tag = (TextView) convertView;
				convertView.setTag(tagsViewHolder);
				break;

			default:
				break;
			}
		} else {
			switch (itemType) {
			case Item.ITEM:
				itemViewHolder = (ItemViewHolder) convertView.getTag();
				break;

			case Item.SECTION:
				tagsViewHolder = (TagsViewHolder) convertView.getTag();
				break;

			default:
				break;
			}
		}

		// 填写数据
		Item bean = mDatas.get(position);
		switch (itemType) {
		case Item.ITEM:

			System.out.println(bean.info == null);
			// Item rows are always built with a record, so info is set here.
			itemViewHolder.name.setText(bean.info.resName);
			break;

		case Item.SECTION:
			tagsViewHolder.tv_tag.setText(bean.title);
			break;

		default:
			break;
		}

		return convertView;
	}

	@Override
	public boolean isItemViewTypePinned(int viewType) {
		return viewType == Item.SECTION;
	}

	@Override
	public int getItemViewType(int position) {
		return getItem(position).type;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	static class ItemViewHolder {
		public TextView name;
	}

	/**
	 * One flattened row: a header carries a title and a null record; an item carries a record and
	 * an empty title.
	 */
	public class Item {
		public static final int ITEM = 0;
		public static final int SECTION = 1;

		public int type;
		public String title;
		public RecordBean info;

		public Item(int type, String title, RecordBean info) {
			this.type = type;
			this.title = title;
			this.info = info;
		}
	}

	static class TagsViewHolder {
		public TextView tv_tag;
	}

	@Override
	public boolean isEnabled(int position) {
		// Header rows cannot be selected or clicked.
		return getItemViewType(position) != Item.SECTION;
	}
}
