/*
 * Shows exchange records through UniversalBaseAdapter, which passes a ViewHolder for the given
 * item layout into convert. Each row shows the record's title and creation time.
 */
package com.zallator.dianshi.adapter;

import android.content.Context;
import android.widget.TextView;

import com.zallator.dianshi.R;
import com.zallator.dianshi.base.UniversalBaseAdapter;
import com.zallator.dianshi.base.ViewHolder;
import com.zallator.dianshi.bean.ExchangeRecordBean;

import java.util.List;

public class ExchangeRecordAdapter extends UniversalBaseAdapter<ExchangeRecordBean.ExchangeRecordInfo>{
	
	public ExchangeRecordAdapter(Context context, List<ExchangeRecordBean.ExchangeRecordInfo> mDatas, int mItemLayoutId) {
		super(context, mDatas, mItemLayoutId);
	}

	@Override
	public void convert(ViewHolder helper, ExchangeRecordBean.ExchangeRecordInfo item, int position) {
		TextView content =helper.getView(R.id.item_recharge_record_content);
		TextView time = helper.getView(R.id.item_recharge_record_time);
		
		content.setText(item.title);
		time.setText(item.createdTime);

	}
}
