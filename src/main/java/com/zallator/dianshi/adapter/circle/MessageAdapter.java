/*
 * Backs a swipeable list of circle messages: generateView inflates a row and fillValues binds one
 * MessageInfo.Infos into it. The adapter's fixed type string decides what the content line shows
 * and whether the original-post line is visible. The row background reflects the read flag. Each
 * row's delete button posts the message id to the server. Only when ResultUtil judges the reply a
 * success is the item removed from the shared list, the list refreshed, the swipe closed and a
 * toast shown.
 */
package com.zallator.dianshi.adapter.circle;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zallator.dianshi.R;
import com.zallator.dianshi.bean.circle.MessageInfo;
import com.zallator.dianshi.swipelayout.BaseSwipeAdapter;
import com.zallator.dianshi.utils.CircleDateFormat;
import com.zallator.dianshi.utils.ResultUtil;
import com.zallator.dianshi.utils.ToastUtil;
import com.zallator.dianshi.view.CircleTransform;
import com.zallator.dianshi.volley.HttpCallBack;
import com.zallator.dianshi.volley.VolleyUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 消息
 */
public class MessageAdapter extends BaseSwipeAdapter {
	private Context context;
	private ArrayList<MessageInfo.Infos> datas;
	/**
	 * Category fixed at construction, so every row takes the same branch: "2" shows the reply
	 * text, "3" a praise line, "0" hides the original post; any other value leaves the content
	 * view untouched.
	 */
	private String mType;

	public MessageAdapter(Context context, ArrayList<MessageInfo.Infos> datas, String type) {
		this.context = context;
		this.datas = datas;
		mType = type;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public MessageInfo.Infos getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		return R.id.message_layout;
	}

	@Override
	public View generateView(int position, ViewGroup parent) {
		return View.inflate(context, R.layout.item_circle_message, null);
	}

	@Override 
	public void fillValues(final int position, View convertView) {
		TextView name = (TextView) convertView.findViewById(R.id.msgitem_name);
		TextView delete = (TextView) convertView.findViewById(R.id.msgitem_delete);
		TextView time = (TextView) convertView.findViewById(R.id.msgitem_time);
		TextView content = (TextView) convertView.findViewById(R.id.msgitem_content);
		TextView location = (TextView) convertView.findViewById(R.id.msgitem_location);
		ImageView img = (ImageView) convertView.findViewById(R.id.msgitem_touxiang);
		RelativeLayout itemLayout = (RelativeLayout) convertView.findViewById(R.id.msgitem_item);
		final MessageInfo.Infos info = datas.get(position);
		//回复
		if ("2".equals(mType)) {
			content.setText("回复："+info.message);
		}
		//点赞
		else if("3".equals(mType)){
			content.setText("我赞了你的帖子");
		}
		//通知，隐藏原帖
		else if ("0".equals(mType)) {
			// INVISIBLE keeps the line's space; because mType never changes, no row in this
			// adapter needs it set back to visible.
			location.setVisibility(View.INVISIBLE);
		}
		if("1".contains(info.isRead)){
			// ARGB string with alpha 0x50 over light gray, for rows whose read flag matches "1";
			// other rows get opaque white.
			itemLayout.setBackgroundColor(Color.parseColor("#50cccccc"));
		}else{
			itemLayout.setBackgroundColor(Color.parseColor("#ffffff"));
		}
		name.setText(info.replyName);
		time.setText(CircleDateFormat.format(info.createdTime));
		location.setText("原帖：《"+info.postComment+"》");
		// portraitUrl is appended to the server base path, so it is expected to be relative; a
		// failed load shows the default avatar.
		Glide.with(context).load("http://api.example:3001/"+info.portraitUrl).transform(new CircleTransform(context)).placeholder(R.drawable.img_personal_defult).error(R.drawable.img_personal_defult).into(img);
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// One map is shared by all rows: created on the first delete tap and cleared
				// afterwards, so each request carries only the clicked message's id.
				if (params == null) {
					params = new HashMap<String, String>();
					params.put("id",info.id);
				}else{
					params.clear();
					params.put("id",info.id);
				}
				VolleyUtils.sendPostRequest(context,"http://api.example:3001/v1/post/msg/delById",params,new HttpCallBack<String>() {
					@Override
					public void onSuccess(String message) {
						if (ResultUtil.isSuccess(message)) {
							// Removed by reference rather than index, so the right entry goes even
							// if the list shifted; a failed request is ignored and the row stays.
							datas.remove(info);
							notifyDataSetChanged();
							// Closes the swipe at the row's old position after the data change.
							closeItem(position);
							ToastUtil.showShortToast(context, "删除成功");
						}
					}
					@Override
					public void onFail(String error) {
					}
				});
			}
		});
	}

	/**
	 * Request parameters reused by every delete tap; see the listener in fillValues.
	 */
	private HashMap<String, String> params;
}
