/*
 * Binds another user's collected topics, showing title, favourite count and a collect icon. Only
 * topics whose isFav is "0" get a click listener. It sends the current user's id and the topic id
 * to the favourites endpoint. On success the item is marked "1" and the list is redrawn, so the
 * row shows the collected icon and loses its listener.
 */
package com.zallator.dianshi.adapter.circle;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallator.dianshi.R;
import com.zallator.dianshi.base.UniversalBaseAdapter;
import com.zallator.dianshi.base.ViewHolder;
import com.zallator.dianshi.utils.ResultUtil;
import com.zallator.dianshi.utils.SPUtils;
import com.zallator.dianshi.volley.HttpCallBack;
import com.zallator.dianshi.volley.VolleyUtils;

import java.util.HashMap;
import java.util.List;

public class OtherCollectThemeAdapter extends UniversalBaseAdapter<UserCollectThemeBean.CollectThemeInfo> {

	public OtherCollectThemeAdapter(Context context, List<UserCollectThemeBean.CollectThemeInfo> mDatas, int mItemLayoutId) {
		super(context, mDatas, mItemLayoutId);
	}

	@Override
	public void convert(ViewHolder helper, final UserCollectThemeBean.CollectThemeInfo item, int position) {
		TextView title = helper.getView(R.id.item_other_home_collect_name);
		TextView collectNum = helper.getView(R.id.item_other_home_collect_collectnum);
		ImageView isCollect = helper.getView(R.id.item_other_home_collect_collect);

		title.setText(item.title);
		collectNum.setText(item.favCount);
		// Any isFav other than "0", including null, takes the collected branch.
		if ("0".equals(item.isFav)) {
			isCollect.setBackgroundResource(R.drawable.img_circle_uncollect);
			isCollect.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					addCollect(item);
				}
			});
		} else {
			isCollect.setBackgroundResource(R.drawable.img_circle_collect);
			// Removes a listener left from an earlier binding, so collected topics ignore taps
			// instead of sending another request.
			isCollect.setOnClickListener(null);

		}

	}

	private void addCollect(final UserCollectThemeBean.CollectThemeInfo item) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uId", SPUtils.getString(mContext, "id"));
		params.put("parentId", item.id);
		VolleyUtils.sendPostRequest(mContext, "http://api.example:3001/v1/topic/favorites", params, new HttpCallBack<String>() {
			@Override
			public void onSuccess(String message) {
				if (ResultUtil.isSuccess(message)) {
					// Setting "1" locally makes the next bind take the collected branch without
					// reloading the list.
					item.isFav = "1";
					notifyDataSetChanged();
				}
			}

			@Override
			public void onFail(String error) {

			}
		});
	}

}
