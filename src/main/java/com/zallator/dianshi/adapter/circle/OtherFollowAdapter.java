/*
 * Lists the accounts another user follows, each with name, round avatar and a follow button. The
 * button is shown only when isFollow is 0. Tapping it posts baseUserId, inherited from the base
 * adapter, and the row's followId to the add-follow endpoint. When statusCode is 0 a toast
 * confirms, isFollow becomes 1 and the list is redrawn, hiding the button.
 */
package com.zallator.dianshi.adapter.circle;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zallator.dianshi.R;
import com.zallator.dianshi.base.UniversalBaseAdapter;
import com.zallator.dianshi.base.ViewHolder;
import com.zallator.dianshi.bean.ResultBean;
import com.zallator.dianshi.bean.circle.FollowBean;
import com.zallator.dianshi.utils.ToastUtil;
import com.zallator.dianshi.view.CircleTransform;
import com.zallator.dianshi.volley.HttpCallBack;
import com.zallator.dianshi.volley.VolleyUtils;

import java.util.HashMap;
import java.util.List;

public class OtherFollowAdapter extends UniversalBaseAdapter<FollowBean.FollowInfo> {

	public OtherFollowAdapter(Context context, List<FollowBean.FollowInfo> mDatas, int mItemLayoutId) {
		super(context, mDatas, mItemLayoutId);
	}

	@Override
	public void convert(ViewHolder helper, final FollowBean.FollowInfo item, int position) {
		ImageView touxiang = helper.getView(R.id.item_other_follow_touxiang);
		TextView name = helper.getView(R.id.item_other_follow_name);
		TextView guanzhu = helper.getView(R.id.item_other_follow_guanzhu);
		name.setText(item.nickName);
		Glide.with(mContext).load("http://api.example:3001/"+item.portraitUrl).placeholder(R.drawable.img_personal_defult)
				.error(R.drawable.img_personal_defult).transform(new CircleTransform(mContext)).into(touxiang);
		//0：未关注，显示关注按钮；否则隐藏
		if (item.isFollow == 0) {
			guanzhu.setVisibility(View.VISIBLE);
			guanzhu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					addOrDelFollow(item);
				}
			});
		} else {
			// INVISIBLE rather than GONE keeps the button's space in the row.
			guanzhu.setVisibility(View.INVISIBLE);
		}

	}

	private void addOrDelFollow(final FollowBean.FollowInfo item) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uId", baseUserId);
		params.put("followId", item.followId);
		VolleyUtils.sendPostRequest(mContext, ResultBean.class, "http://api.example:3001/v1/post/main/addFollow", params, new HttpCallBack<ResultBean>() {
			@Override
			public void onSuccess(ResultBean result) {
				if (result.statusCode == 0) {
					ToastUtil.showShortToast(mContext, "添加关注成功");
					// Setting 1 makes the redraw take the hidden-button branch; a failed request
					// leaves the button shown.
					item.isFollow = 1;
					notifyDataSetChanged();
				}
			}

			@Override
			public void onFail(String error) {
			}
		});
	}
}
