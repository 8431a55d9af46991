/*
 * Fills each points-exchange record row with its title and creation time. The caller supplies the
 * row layout id, and that layout must contain both recharge-record TextViews.
 */
package com.zallator.dianshi.adapter;

import android.content.Context;
import android.widget.TextView;

import com.zallator.dianshi.R;
import com.zallator.dianshi.base.UniversalBaseAdapter;
import com.zallator.dianshi.base.ViewHolder;
import com.zallator.dianshi.bean.IntegralExchangeRecordBean;

import java.util.List;

public class IntegralExchangeRecordAdapter extends UniversalBaseAdapter<IntegralExchangeRecordBean.IntegralExchangeRecordInfo> {

	public IntegralExchangeRecordAdapter(Context context,
			List<IntegralExchangeRecordBean.IntegralExchangeRecordInfo> mDatas, int mItemLayoutId) {
		super(context, mDatas, mItemLayoutId);
	}

	/**
	 * Both fields are shown as given, with no formatting of the time string.
	 */
	@Override
	public void convert(ViewHolder helper, IntegralExchangeRecordBean.IntegralExchangeRecordInfo item, int position) {
		TextView content = helper.getView(R.id.item_recharge_record_content);
		TextView time = helper.getView(R.id.item_recharge_record_time);
		
		content.setText(item.title);
		time.setText(item.createdTime);
	}
	
}
