/*
 * Lists either the user's own posts or their saved posts in a swipeable list; the constructor's
 * type picks the mode. Each row shows title, time, like and reply counts, plus a badge when the
 * post's type is 2. Delete closes the swipe, then posts to one of two endpoints depending on the
 * mode. The entry is dropped from the shared list only when ResultUtil reports success.
 */
package com.zallator.dianshi.adapter.circle;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallator.dianshi.R;
import com.zallator.dianshi.bean.circle.RelaseAndCollectBean;
import com.zallator.dianshi.swipelayout.BaseSwipeAdapter;
import com.zallator.dianshi.utils.CircleDateFormat;
import com.zallator.dianshi.utils.ResultUtil;
import com.zallator.dianshi.utils.SPUtils;
import com.zallator.dianshi.volley.HttpCallBack;
import com.zallator.dianshi.volley.VolleyUtils;

import java.util.HashMap;
import java.util.List;

public class MyReleaseAndCollectAdapter extends BaseSwipeAdapter {

	private List<RelaseAndCollectBean.RelaseAndCollectInfo> mDatas;
	private Context mContext;
	/**
	 * Mode: 1 deletes one of the user's own posts by id; any other value removes a favourite
	 * instead.
	 */
	private int type;

	public MyReleaseAndCollectAdapter(Context context, List<RelaseAndCollectBean.RelaseAndCollectInfo> mDatas, int type) {
		this.mDatas = mDatas;
		this.mContext = context;
		this.type = type;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public RelaseAndCollectBean.RelaseAndCollectInfo getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		return R.id.my_homepage_release_swipe;
	}

	@Override
	public View generateView(int position, ViewGroup parent) {
		return View.inflate(mContext, R.layout.item_circle_myhomgpage_release, null);
	}

	@Override
	public void fillValues(final int position, View convertView) {
		final RelaseAndCollectBean.RelaseAndCollectInfo item = mDatas.get(position);
		TextView title = (TextView) convertView.findViewById(R.id.item_fabu_title);
		TextView time = (TextView) convertView.findViewById(R.id.item_fabu_time);
		TextView zan = (TextView) convertView.findViewById(R.id.item_fabu_zan);
		TextView pl = (TextView) convertView.findViewById(R.id.item_fabu_pl);
		ImageView jinghua = (ImageView) convertView.findViewById(R.id.jinghua);
		ImageView delete = (ImageView) convertView.findViewById(R.id.item_fabu_delete);
		// Both branches set visibility, so the badge always matches this item; GONE also removes
		// its space.
		if (item.type == 2) {
			jinghua.setVisibility(View.VISIBLE);
		} else {
			jinghua.setVisibility(View.GONE);
		}
		title.setText(item.title);
		time.setText(CircleDateFormat.format(item.createdTime));
		zan.setText(item.praiseNum);
		pl.setText(item.replyNum);
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closed before the request, so the swipe resets even if deletion fails.
				closeItem(position);
				HashMap<String, String> params = new HashMap<String, String>();
				String requestUrl;
				if (type == 1) {
					requestUrl = "http://api.example:3001/v1/post/main/userDel";
					params.put("id", item.id);
				} else {
					requestUrl = "http://api.example:3001/v1/post/delFavo";
					// A favourite is identified by the pair of current user id and post id, sent
					// as uId and parentId, not by the item id alone.
					params.put("uId", SPUtils.getString(mContext, "id"));
					params.put("parentId", item.id);
				}
				VolleyUtils.sendPostRequest(mContext, requestUrl, params, new HttpCallBack<String>() {
					@Override
					public void onSuccess(String message) {
						if (ResultUtil.isSuccess(message)) {
							// Removed by reference; failures are ignored and the row stays in the
							// list.
							mDatas.remove(item);
							notifyDataSetChanged();
						}
					}

					@Override
					public void onFail(String error) {
					}
				});
			}
		});
	}

}
