/*
 * Renders each floor reply as one TextView built by getClickableSpan. The nickname is a blue link
 * to that user's home page and may be followed by an owner badge image. Then come the reply
 * target, the message and a small gray time. Tapping the row outside the link stores the reply in
 * the activity's mCurrentUser. It also prefills the activity's reply box with a prefix naming that
 * user, with the cursor at the end.
 */
package com.zallator.dianshi.adapter.circle;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zallator.dianshi.R;
import com.zallator.dianshi.activity.circle.FloorDetailActivity;
import com.zallator.dianshi.activity.circle.OtherHomePageActivity;
import com.zallator.dianshi.base.MyBaseAdapter;
import com.zallator.dianshi.bean.circle.TieziReplyBean;
import com.zallator.dianshi.utils.CircleDateFormat;
import com.zallator.dianshi.utils.CommonUtil;
import com.zallator.dianshi.view.LinkMovementMethod;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FloorDetailAdapter extends MyBaseAdapter<TieziReplyBean.ReplyInfo> {

	/**
	 * Host activity; row taps write its mCurrentUser and fill its mReplyContent, so both must
	 * exist by the time a row is tapped.
	 */
	private FloorDetailActivity mActivity;

	public FloorDetailAdapter(Context context, List<TieziReplyBean.ReplyInfo> datas,FloorDetailActivity ac) {
		super(context, datas);
		this.mActivity = ac;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh TextView is inflated on every call and convertView is ignored, so nothing from
		// an earlier row carries over.
		TextView tv = (TextView) View.inflate(mContext, R.layout.textview_tiezi_huifu, null);
		tv.setText(getClickableSpan(mDatas.get(position)));
		tv.setMovementMethod(LinkMovementMethod.getInstance());
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Recorded before the prefix is written, so the activity and the prefix both refer
				// to the tapped reply.
				mActivity.mCurrentUser = mDatas.get(position);
				setEditTextCursorLocation(mActivity.mReplyContent, mActivity.mCurrentUser.nickName);
			}
		});
		return tv;
	}
	
	/**
	 * 设置回复前缀，并把光标移到末尾
	 * @param editText
	 * @param name
	 */
	private void setEditTextCursorLocation(EditText editText,String name) {
		// Replaces anything already typed; for name "Tom" the text becomes 回复, a space, the marker
		// character, Tom and a colon.
		editText.setText("回复 \uf8ff"+name+":");
		CharSequence text = editText.getText();
		if (text instanceof Spannable) {
			Spannable spanText = (Spannable) text;
			// The cursor goes to text.length(), just after the trailing colon, so typing continues
			// after the prefix.
			Selection.setSelection(spanText, text.length());
		}
	}

	private SpannableString getClickableSpan(TieziReplyBean.ReplyInfo info) {
		String name = info.nickName;
		String rexgString;
		// Only owner == 1 adds the #lz# token, which the loop below turns into the badge image;
		// other replies get just a space, the marker and a colon.
		if (info.owner == 1) {
			rexgString =  "#lz# \uf8ff:";
		}else{
			rexgString =  " \uf8ff:";
		}
		String replyWho;
		if (TextUtils.isEmpty(info.replyId)) {
			replyWho = " \uf8ff";
		}else{
			// With a replyId the target segment holds the ceshi string resource, the target's name
			// and a colon between marker characters; without one it is only a space and the
			// marker.
			replyWho = " \uf8ff"+mContext.getResources().getString(R.string.ceshi) + info.replyName + " \uf8ff: \uf8ff";
		}
		String content = info.message;
		String time = " \uf8ff"+CircleDateFormat.format(info.createdTime);
		SpannableString spanableName = new SpannableString(name+rexgString+replyWho+ content+time);
		// The link spans the name plus its suffix, so the badge token and colon open the profile
		// too.
		spanableName.setSpan(new MyClickable(info.uId), 0, (name+rexgString).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// The summed lengths give the offset where the time starts in any order of addition; with
		// parts of 3, 5, 7 and 4 characters the gray and small text run from index 19 to the end,
		// covering only the time.
		spanableName.setSpan(new ForegroundColorSpan(Color.parseColor("#cccccc")), (name+rexgString+content+replyWho).length(), spanableName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanableName.setSpan(new AbsoluteSizeSpan(CommonUtil.dip2px(mContext, 12)), (name+rexgString+content+replyWho).length(), spanableName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Every #lz# in the whole text is drawn as the badge, including one typed inside a
		// nickname or message.
		Pattern pattern = Pattern.compile("#lz#");
		Matcher matcher = pattern.matcher(spanableName);
		while(matcher.find()){
			spanableName.setSpan(new ImageSpan(mContext,R.drawable.img_tiezi_detail_louzhu), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spanableName;
	}

	class MyClickable extends ClickableSpan {

		/**
		 * Sent to the home-page activity under the extra key tagetId.
		 */
		private String uId;

		public MyClickable(String uId) {
			this.uId = uId;
		}

		@Override
		public void onClick(View widget) {
			Intent intent = new Intent(mContext, OtherHomePageActivity.class);
			intent.putExtra("tagetId", uId);
			mContext.startActivity(intent);
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			// 不调用父类，去掉默认下划线
			ds.setColor(Color.parseColor("#3399ff"));
			ds.setUnderlineText(false);
		}
	}

}
