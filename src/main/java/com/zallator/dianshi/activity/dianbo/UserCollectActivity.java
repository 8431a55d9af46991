/*
 * Lists the user's VOD favourites and lets the user remove them. getData refills mDatas from the
 * server, and fillData switches between the list and the empty view. The adapter holds the same
 * mDatas list, so notifyDataSetChanged is enough to redraw it. Edit mode is held in isEdit
 * together with the showCheckBox and isChecked flags on each CollectInfo, and setEdit resets all
 * of them together. Deleting and clearing both go through post, which on success leaves edit mode
 * and reloads the list.
 */
package com.zallator.dianshi.activity.dianbo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zallator.dianshi.R;
import com.zallator.dianshi.adapter.DemandSearchResAdapter;
import com.zallator.dianshi.base.BaseActivity;
import com.zallator.dianshi.bean.dianbo.CollectInfo;
import com.zallator.dianshi.bean.dianbo.DBUserCollectBean;
import com.zallator.dianshi.manager.UrlManager;
import com.zallator.dianshi.utils.ResultUtil;
import com.zallator.dianshi.utils.ToastUtil;
import com.zallator.dianshi.view.MyDialog;
import com.zallator.dianshi.volley.HttpCallBack;
import com.zallator.dianshi.volley.VolleyUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 我的收藏：点播收藏列表。"编辑"进入编辑模式，勾选后删除，或清空全部收藏。
 */
public class UserCollectActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private ListView mListView;
	/**
	 * Shared with mAdapter by reference and only cleared and refilled in place, so the adapter
	 * always sees the current rows.
	 */
	private ArrayList<CollectInfo> mDatas = new ArrayList<CollectInfo>();
	private DemandSearchResAdapter mAdapter;
	private View mNoData, mEditBar;
	/**
	 * True while the option button reads 完成; in that mode tapping a row toggles its check instead
	 * of opening the detail.
	 */
	private boolean isEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_collect);
		setTitleView(R.id.user_collect_title, "我的收藏", true, "编辑");

		initView();
		getData();
	}

	@Override
	protected void getData() {
		showProgressDialog();
		VolleyUtils.sendGetRequest(mContext, DBUserCollectBean.class, UrlManager.GET_USER_COLLECT + baseUserId, new HttpCallBack<DBUserCollectBean>() {

			@Override
			public void onSuccess(DBUserCollectBean response) {
				// The list is cleared before the status check, so an error status shows the empty
				// view rather than old rows; a network failure keeps the old list.
				mDatas.clear();
				if (response.statusCode == 0 && response.data != null) {
					mDatas.addAll(response.data);
				}
				fillData();
				hideProgressDialog();
			}

			@Override
			public void onFail(String error) {
				hideProgressDialog();
			}
		});
	}

	@Override
	protected void initView() {
		mListView = (ListView) findViewById(R.id.user_collect_list);
		mNoData = findViewById(R.id.user_collect_nodata);
		ImageView img = (ImageView) mNoData.findViewById(R.id.no_data_img);
		img.setBackgroundResource(R.drawable.tips_no_collect);
		((TextView) mNoData.findViewById(R.id.no_data_tips)).setText("您还没有收藏");
		mEditBar = findViewById(R.id.user_collect_edit);
		findViewById(R.id.user_collect_delete).setOnClickListener(this);
		findViewById(R.id.user_collect_clear).setOnClickListener(this);
		mOption.setOnClickListener(this);

		// 搜索结果的条目布局带勾选框，编辑模式下显示
		mAdapter = new DemandSearchResAdapter(this, mDatas) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// The inherited row layout contains the checkbox; its visibility and checked state
				// are set from the item on every call.
				View v = super.getView(position, convertView, parent);
				CheckBox box = (CheckBox) v.findViewById(R.id.collect_item_status);
				box.setVisibility(mDatas.get(position).showCheckBox ? View.VISIBLE : View.GONE);
				box.setChecked(mDatas.get(position).isChecked);
				return v;
			}
		};
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	}

	private void fillData() {
		// An empty list also leaves edit mode and hides the option button, since there is nothing
		// left to edit.
		if (mDatas.size() == 0) {
			setEdit(false);
			mNoData.setVisibility(View.VISIBLE);
			mOption.setVisibility(View.GONE);
		} else {
			mNoData.setVisibility(View.GONE);
			mOption.setVisibility(View.VISIBLE);
		}
		mAdapter.notifyDataSetChanged();
	}

	private void setEdit(boolean edit) {
		isEdit = edit;
		mOption.setText(edit ? "完成" : "编辑");
		mEditBar.setVisibility(edit ? View.VISIBLE : View.GONE);
		// Entering or leaving edit mode clears every check, so a selection never carries over into
		// the next edit.
		for (CollectInfo info : mDatas) {
			info.showCheckBox = edit;
			info.isChecked = false;
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		CollectInfo info = (CollectInfo) parent.getItemAtPosition(position);
		// In edit mode a tap only toggles the row's check and redraws the list.
		if (isEdit) {
			info.isChecked = !info.isChecked;
			mAdapter.notifyDataSetChanged();
			return;
		}
		// Outside edit mode the row opens the detail screen, which reads programId and programName
		// from the intent.
		Intent intent = new Intent(this, DianBoProgramDetailActivity.class);
		intent.putExtra("programId", info.resId);
		intent.putExtra("programName", info.name);
		intent.putExtra("pkgFlag", info.pkgFlag);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.baseactivity_option:
			setEdit(!isEdit);
			break;
		case R.id.user_collect_delete:
			deleteChecked();
			break;
		case R.id.user_collect_clear:
			// Clearing asks for confirmation first; only the confirm button sends the request,
			// which carries just the user id.
			MyDialog myDialog = new MyDialog(this);
			myDialog.show();
			myDialog.setMessage("清空所有收藏？");
			myDialog.showTwoBtn();
			myDialog.OnSure(new MyDialog.DialogSureListener() {

				@Override
				public void OnSureClick(View v) {
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("uid", baseUserId);
					post(UrlManager.CLEAR_USER_COLLECT, params);
				}
			});
			break;
		default:
			break;
		}
		super.onClick(v);
	}

	/**
	 * Joins the checked resIds with commas; for example, rows with resId 12 and 34 checked give
	 * "12,34". With nothing checked it shows a toast and sends nothing.
	 */
	private void deleteChecked() {
		StringBuilder sb = new StringBuilder();
		for (CollectInfo info : mDatas) {
			if (info.isChecked) {
				sb.append(sb.length() == 0 ? "" : ",").append(info.resId);
			}
		}
		if (sb.length() == 0) {
			ToastUtil.showShortToast(mContext, "请选择要删除的收藏");
			return;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", baseUserId);
		params.put("resId", sb.toString());
		post(UrlManager.DEL_USER_COLLECT, params);
	}

	/** 删除或清空后重新拉取收藏列表 */
	private void post(String url, HashMap<String, String> params) {
		VolleyUtils.sendPostRequest(mContext, url, params, new HttpCallBack<String>() {

			@Override
			public void onSuccess(String response) {
				ToastUtil.showShortToast(mContext, ResultUtil.getResultMsg(response));
				// The server message is shown whatever the result. Only a success leaves edit mode
				// and reloads, so after a failure the checks stay for another try.
				if (ResultUtil.isSuccess(response)) {
					setEdit(false);
					getData();
				}
			}

			@Override
			public void onFail(String error) {
				ToastUtil.showShortToast(mContext, "网络异常，请稍后重试！");
			}
		});
	}
}
