/*
 * Lists followed accounts in a swipeable list with name, round avatar and delete button. Tapping
 * delete closes the swipe at once, then posts the stored user id and the row's followId to the
 * unfollow endpoint. The row leaves the shared list only when the reply's statusCode is 0.
 * Failures are ignored.
 */
package com.zallator.dianshi.adapter.circle;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zallator.dianshi.R;
import com.zallator.dianshi.bean.ResultBean;
import com.zallator.dianshi.bean.circle.FollowBean;
import com.zallator.dianshi.swipelayout.BaseSwipeAdapter;
import com.zallator.dianshi.utils.SPUtils;
import com.zallator.dianshi.view.CircleTransform;
import com.zallator.dianshi.volley.HttpCallBack;
import com.zallator.dianshi.volley.VolleyUtils;

import java.util.HashMap;
import java.util.List;

public class MyFollowAdapter extends BaseSwipeAdapter {

	private List<FollowBean.FollowInfo> mDatas;
	private Context mContext;

	public MyFollowAdapter(Context context, List<FollowBean.FollowInfo> mDatas) {
		this.mDatas = mDatas;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public FollowBean.FollowInfo getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		return R.id.my_follow_swipe;
	}

	@Override
	public View generateView(int position, ViewGroup parent) {
		return View.inflate(mContext, R.layout.item_circle_myhomgpage_follow, null);
	}

	@Override
	public void fillValues(final int position, View convertView) {
		final FollowBean.FollowInfo item = mDatas.get(position);
		ImageView touxiang = (ImageView) convertView.findViewById(R.id.item_follow_touxiang);
		TextView name = (TextView) convertView.findViewById(R.id.item_follow_name);
		ImageView del = (ImageView) convertView.findViewById(R.id.item_follow_delete);
		name.setText(item.nickName);
		// The avatar path is appended to the server base path; placeholder and error both fall
		// back to the default avatar.
		Glide.with(mContext).load("http://api.example:3001/" + item.portraitUrl).placeholder(R.drawable.img_personal_defult).error(R.drawable.img_personal_defult)
				.transform(new CircleTransform(mContext)).into(touxiang);
		del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closed before the request, so the row snaps back even when the unfollow later
				// fails and the entry stays.
				closeItem(position);
				HashMap<String, String> params = new HashMap<String, String>();
				// Current user's id, read through SPUtils under the key "id".
				params.put("uId", SPUtils.getString(mContext, "id"));
				params.put("followId", item.followId);
				VolleyUtils.sendPostRequest(mContext, ResultBean.class, "http://api.example:3001/v1/post/main/unfollow", params, new HttpCallBack<ResultBean>() {
					@Override
					public void onSuccess(ResultBean result) {
						if (result.statusCode == 0) {
							// Removed by reference, so the correct entry goes even if positions
							// changed while the request ran.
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
