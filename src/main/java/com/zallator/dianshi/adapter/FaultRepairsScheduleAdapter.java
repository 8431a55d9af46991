/*
 * Shows the progress timeline of one repair ticket, with the newest step at position 0 in
 * highlight colours and the others greyed. convert maps each reply keyword to a fixed message. For
 * an assignment step it builds text whose phone number is a clickable span, and tapping the number
 * opens a confirm dialog that places the call. MyClickable is an inner class so that it can use
 * the adapter's mContext.
 */
package com.zallator.dianshi.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallator.dianshi.R;
import com.zallator.dianshi.base.UniversalBaseAdapter;
import com.zallator.dianshi.base.ViewHolder;
import com.zallator.dianshi.bean.FaultRepairsScheduleBean;
import com.zallator.dianshi.view.LinkMovementMethod;
import com.zallator.dianshi.view.MyDialog;

import java.util.List;

public class FaultRepairsScheduleAdapter extends UniversalBaseAdapter<FaultRepairsScheduleBean.SheetInfo>{
 
	/**
	 * Set only by the four-argument constructor; with the three-argument one it stays null and the
	 * "受理" message ends in "null".
	 */
	private String mSheetId;

	public FaultRepairsScheduleAdapter(Context context,	List<FaultRepairsScheduleBean.SheetInfo> mDatas, int mItemLayoutId) {
		super(context, mDatas, mItemLayoutId);
	}
	

	public FaultRepairsScheduleAdapter(Context context, List<FaultRepairsScheduleBean.SheetInfo> mDatas, String sheetId, int mItemLayoutId) {
		super(context, mDatas, mItemLayoutId);
		mSheetId = sheetId;
	}

	@Override
	public void convert(ViewHolder helper, FaultRepairsScheduleBean.SheetInfo item, int position) {
		ImageView tips = helper.getView(R.id.item_schedule_tips);
		TextView content = helper.getView(R.id.item_schedule_content);
		TextView time = helper.getView(R.id.item_schedule_time);
		
		// Position 0 is treated as the current step: it shows the item_schedule_zezao view and the
		// "now" icon, while every other position hides that view and uses the past icon.
		if(position == 0){
			helper.getView(R.id.item_schedule_zezao).setVisibility(View.VISIBLE);
			tips.setImageResource(R.drawable.img_schedule_now);
			content.setTextColor(Color.parseColor("#0099ff"));
			time.setTextColor(Color.parseColor("#0099ff"));
		}else{
			helper.getView(R.id.item_schedule_zezao).setVisibility(View.GONE);
			tips.setImageResource(R.drawable.img_schedule_befor);
			content.setTextColor(Color.parseColor("#b2b2b2"));
			time.setTextColor(Color.parseColor("#b2b2b2"));
		}

		time.setText(item.actTime);
		// Switching on a String calls equals on item.reply, and unknown replies leave the content
		// text as it was.
		switch (item.reply) {
		case "催办":
			content.setText("您发出的催单请求已成功响应");
			break;
		case "受理":
			content.setText("工单已受理，报修编号" + mSheetId);
			break;
		case "响应":
			content.setText("维修人员已响应");
			break;
		case "指派":
			SpannableString ss = getClickableSpan(item.name, item.mobile);
			content.setText(ss);
			// The movement method must be set, or taps never reach the ClickableSpan.
			content.setMovementMethod(LinkMovementMethod.getInstance());
			break;
		case "解决":
			content.setText("您报修的故障已解决");
			break;	
		default:
			break;
		}
		
	}
	
	/**
	 * 获取含有电话的SpannableString文本
	 * 实现拨号事件
	 * @param name 维修人员姓名
	 * @param mobile 维修人员电话
	 * @return　SpannableString
	 */
	private SpannableString getClickableSpan(String name, String mobile){
		// The prefix plus the name is the part that cannot be clicked, and its length marks where
		// the span begins.
		String text = "维修中心已指派给维修人员： " + name;
		
		SpannableString spanableInfo = new SpannableString(text + mobile);
        // Only the phone number is clickable: with a 2-character name the prefix is 16 characters,
        // so an 11-digit number spans [16, 27). EXCLUSIVE_EXCLUSIVE keeps text inserted at either
        // edge out of the span.
        spanableInfo.setSpan(new MyClickable(mobile), text.length(),spanableInfo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        
        return spanableInfo;
	}
	
	/**
	 * 设置可点击的ClickSpan
	 * 实现拨打电话操作
	 */
	 class MyClickable extends ClickableSpan{
		private String phone;

		public MyClickable(String phone) {
			this.phone = phone;
		}

		@Override
		public void onClick(View widget) {
			MyDialog myDialog = new MyDialog(mContext);
			myDialog.show();
			myDialog.setMessage("拨打电话?  " + phone);
			myDialog.showTwoBtn();
			myDialog.OnSure(new MyDialog.DialogSureListener() {
				@Override
				public void OnSureClick(View v) {
					// ACTION_CALL dials straight away instead of opening the dialer, and Android
					// allows it only when the app holds the CALL_PHONE permission.
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
					mContext.startActivity(intent);
				}
			});
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			// Gives the number link colour without an underline; without this the span would use
			// the default link style.
			ds.setColor(Color.parseColor("#3399ff"));
			ds.setUnderlineText(false);
		}
	}
}
