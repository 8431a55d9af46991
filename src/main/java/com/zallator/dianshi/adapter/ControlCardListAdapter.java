package com.zallator.dianshi.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zallator.dianshi.R;
import com.zallator.dianshi.base.MyBaseAdapter;
import com.zallator.dianshi.bean.SmartCardBean;

import java.util.List;

/**
 * Card dropdown of the remote control: one row per bound smart card, showing its alias. The card
 * being controlled is shown in blue.
 */
public class ControlCardListAdapter extends MyBaseAdapter<SmartCardBean.SmartCardInfo> {

	public ControlCardListAdapter(Context context, List<SmartCardBean.SmartCardInfo> datas) {
		super(context, datas);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_control_card_list, null);
		}
		TextView alias = (TextView) convertView.findViewById(R.id.control_card_item_alias);
		SmartCardBean.SmartCardInfo info = getItem(position);
		alias.setText(TextUtils.isEmpty(info.alias) ? "未命名" : info.alias);
		alias.setTextColor(1 == info.isDefault ? Color.parseColor("#0099ff") : Color.parseColor("#333333"));
		return convertView;
	}
}
