/*
 * Lists fault-repair tickets and sets an action link on each one according to its status code.
 * Status 0 links to the progress page and status 2 links to the rating page, passing the ticket id
 * as "sheetId". Status 3 hides the link.
 */
package com.zallator.dianshi.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zallator.dianshi.R;
import com.zallator.dianshi.activity.FaultEvaluateActivity;
import com.zallator.dianshi.activity.FaultRepairsScheduleActivity;
import com.zallator.dianshi.base.UniversalBaseAdapter;
import com.zallator.dianshi.base.ViewHolder;
import com.zallator.dianshi.bean.FaultRepiarsRecordBean;

import java.util.ArrayList;

public class FaultRepairsRecordAdapter  extends UniversalBaseAdapter<FaultRepiarsRecordBean.RecordInfo>{
	
	public FaultRepairsRecordAdapter(Context context,
			ArrayList<FaultRepiarsRecordBean.RecordInfo> mDatas, int mItemLayoutId) {
		super(context, mDatas, mItemLayoutId);
	}


	@Override
	public void convert(ViewHolder helper, final FaultRepiarsRecordBean.RecordInfo item, int position) {

		TextView bianhao = helper.getView(R.id.item_recrod_bianhao);
		TextView status = helper.getView(R.id.item_recrod_status);
		TextView content = helper.getView(R.id.item_recrod_content);
		TextView time = helper.getView(R.id.item_recrod_time);
		TextView info = helper.getView(R.id.item_recrod_info);
		final TextView option= helper.getView(R.id.item_recrod_option);
		
		bianhao.setText("报修编号  " + item.id);
		content.setText(item.contentDetail);
		time.setText(item.createdTime);
		// Contact name, phone and address are joined with single spaces; a null field appears as
		// "null" through string concatenation.
		info.setText(item.contactName + " " + item.contactTel + " " + item.contactAdd);
		// One Intent is made per bind and given its target class only when clicked, and each click
		// listener captures its own final item.
		final Intent intent = new Intent();
		
		// Only 0, 2 and 3 are handled; any other value, such as 1, sets neither the status text
		// nor the link's visibility.
		switch (item.status) {
		case 0: 	//处理中
			status.setText("处理中");
			option.setVisibility(View.VISIBLE);
			option.setText("查看进度");
			option.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					intent.setClass(mContext, FaultRepairsScheduleActivity.class);
					intent.putExtra("sheetId", item.id);
					mContext.startActivity(intent);
				}
			});
			
			break;
		case 2: //已完工（未评价）
			status.setText("已完工");
			option.setVisibility(View.VISIBLE);
			option.setText("评价服务");
			option.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					intent.setClass(mContext, FaultEvaluateActivity.class);
					intent.putExtra("sheetId", item.id);
					mContext.startActivity(intent);
				}
			});
			break;
		case 3: //已完工（已评价）
			status.setText("已完工");
			// INVISIBLE keeps the link's space so rows of every status line up.
			option.setVisibility(View.INVISIBLE);
			break;

		default:
			break;
		}
	}
}
