/*
 * Shows the user's smart cards in a swipeable list and handles unbinding them. fillValues marks
 * the card whose isDefault is 1 in blue with its box checked. Binding that card also stores its id
 * and alias through SPUtils and sets MyApplication.toUser. The unbind button opens a confirmation
 * dialog; confirming closes the swiped row and posts the unbind request, and success is reported
 * to the optional UnbindListener.
 */
package com.zallator.dianshi.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zallator.dianshi.MyApplication;
import com.zallator.dianshi.R;
import com.zallator.dianshi.bean.SmartCardBean;
import com.zallator.dianshi.swipelayout.BaseSwipeAdapter;
import com.zallator.dianshi.utils.ResultUtil;
import com.zallator.dianshi.utils.SPUtils;
import com.zallator.dianshi.utils.ToastUtil;
import com.zallator.dianshi.view.MyDialog;
import com.zallator.dianshi.volley.HttpCallBack;
import com.zallator.dianshi.volley.VolleyUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class SmartCardAdapter extends BaseSwipeAdapter {

	private Context mContext;
	private ArrayList<SmartCardBean.SmartCardInfo> mCardsList;
	private UnbindListener mUnbindListener;

	public SmartCardAdapter(Context context, ArrayList<SmartCardBean.SmartCardInfo> cards) {
		mContext = context;
		// The list is kept by reference, not copied, so changes the caller makes to it show up
		// once the list is redrawn.
		mCardsList = cards;
	}

	@Override
	public int getCount() {
		return mCardsList.size();
	}

	@Override
	public SmartCardBean.SmartCardInfo getItem(int position) {
		return mCardsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		return R.id.card_swipe_view;
	}

	@Override
	public View generateView(int position, ViewGroup parent) {
		return View.inflate(mContext, R.layout.item_smart_card_list, null);
	}

	@Override
	public void fillValues(final int position, View convertView) {
		TextView unbind = (TextView) convertView.findViewById(R.id.card_unbind);
		TextView alias = (TextView) convertView.findViewById(R.id.card_alias);
		final CheckBox chx = (CheckBox) convertView.findViewById(R.id.card_chx);
		final SmartCardBean.SmartCardInfo info = mCardsList.get(position);

		// A missing or empty alias is shown as a placeholder name.
		alias.setText(TextUtils.isEmpty(info.alias) ? "未命名" : info.alias);

		if (1 == info.isDefault) {
			alias.setTextColor(Color.parseColor("#0099ff"));
			chx.setChecked(true);

			// Every bind of the default row rewrites these stored values; binding a non-default
			// row leaves them alone.
			SPUtils.putString(mContext, "cardId", info.id);
			SPUtils.putString(mContext, "card_alias", info.alias);
			MyApplication.toUser = info.id;
		} else {
			alias.setTextColor(Color.parseColor("#333333"));
			chx.setChecked(false);
		}

		unbind.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyDialog myDialog = new MyDialog(mContext);
				myDialog.show();
				myDialog.setMessage("解绑该机顶盒?");
				myDialog.showTwoBtn();
				myDialog.OnSure(new MyDialog.DialogSureListener() {
					@Override
					public void OnSureClick(View v) {
						// The row is closed before the request is sent, whatever the request's
						// outcome.
						closeItem(position);
						unbindSmartCard(info);
					}
				});
			}
		});

	}

	public void setUnbindListener(UnbindListener unbindListener) {
		mUnbindListener = unbindListener;
	}

	private void unbindSmartCard(SmartCardBean.SmartCardInfo info) {
		HashMap<String, String> param = new HashMap<String, String>(2);
		param.put("uid", SPUtils.getString(mContext, "id"));
		param.put("id", info.id);
		// isDefault is sent as its decimal string, for example 1 becomes "1".
		param.put("isDefault", info.isDefault + "");
		VolleyUtils.sendPostRequest(mContext, "https://api.example:1443/v1/user/unBindCard", param,
				new HttpCallBack<String>() {

					@Override
					public void onSuccess(String result) {
						// The adapter never removes the card from mCardsList itself; refreshing
						// after a success is left to the listener, which may be unset.
						if (ResultUtil.isSuccess(result)) {
							if (null != mUnbindListener)
								mUnbindListener.onUnbindSuccess();

							ToastUtil.showShortToast(mContext, "解绑成功！");
						} else {
							ToastUtil.showShortToast(mContext, "解绑失败！");
						}

					}

					@Override
					public void onFail(String errorMsg) {

					}
				});
	}

	/**
	 * Callback for a successful unbind; it is the only outcome reported outside the adapter.
	 */
	public interface UnbindListener {
		void onUnbindSuccess();
	}

}
