/*
 * Lists the current user's watch records and lets them clear all records after confirming. getData
 * loads the records for baseUserId, and fillData switches between the list and the no-data view
 * and creates or refreshes the adapter. Tapping a record opens the program detail screen. Clicking
 * the title option asks for confirmation and then posts every record's resId in a single request.
 */
package com.zallator.dianshi.activity.dianbo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallator.dianshi.R;
import com.zallator.dianshi.adapter.PlayRecordAdapter;
import com.zallator.dianshi.base.BaseActivity;
import com.zallator.dianshi.bean.PlayRecordBean;
import com.zallator.dianshi.utils.ResultUtil;
import com.zallator.dianshi.view.MyDialog;
import com.zallator.dianshi.view.PinnedSectionListView;
import com.zallator.dianshi.volley.HttpCallBack;
import com.zallator.dianshi.volley.VolleyUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class PlayRecordActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private PinnedSectionListView mListView;
	private ArrayList<PlayRecordBean.RecordBean> mDatas;
	private PlayRecordAdapter mAdapter;
	private View mNoData;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plan_and_search);
		// The title has an option button; onClick recognises it by the id baseactivity_option.
		setTitleView(R.id.program_plan_title, "播放记录",true,"清空");
		
		initView();
		getData();
	}
	@Override
	protected void getData() {
		showProgressDialog();
		VolleyUtils.sendGetRequest(mContext, PlayRecordBean.class, "http://api.example:3001/v1/vod/watchRec/"+baseUserId, new HttpCallBack<PlayRecordBean>() {

			@Override
			public void onSuccess(PlayRecordBean response) {
				// fillData also runs when statusCode is non-zero, so a user with no records gets
				// the no-data view.
				if(response.statusCode == 0) {
					mDatas = response.data;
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
	private void fillData() {
		// With null or empty data the clear option is hidden, because there is nothing to clear.
		if(mDatas == null || mDatas.size() == 0) {
			mNoData.setVisibility(View.VISIBLE);
			mOption.setVisibility(View.GONE);
		} else {
			mNoData.setVisibility(View.GONE);
		}
		if(mAdapter == null) {
			mAdapter = new PlayRecordAdapter(this, mDatas);
			mListView.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}
	}
	@Override
	protected void initView() {
		mListView = (PinnedSectionListView) findViewById(R.id.program_plan_list);
		mNoData = findViewById(R.id.program_plan_nodata);
		// The shared no-data layout is given this screen's image and message.
		ImageView img = (ImageView) mNoData.findViewById(R.id.no_data_img);
		img.setBackgroundResource(R.drawable.tips_no_record);
		TextView view = (TextView) mNoData.findViewById(R.id.no_data_tips);
		view.setText("您没有播放记录");
		mListView.setOnItemClickListener(this);
		mOption.setOnClickListener(this);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// List rows are PlayRecordAdapter.Item objects, and the record itself is in item.info.
		PlayRecordAdapter.Item item = (PlayRecordAdapter.Item) parent.getItemAtPosition(position);
		Intent intent = new Intent(this, DianBoProgramDetailActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("programId", item.info.resId);
		intent.putExtra("programName", item.info.resName);
		intent.putExtra("pkgFlag", item.info.pkgFlag);
		mContext.startActivity(intent);
	}
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.baseactivity_option) {
			MyDialog myDialog = new MyDialog(this);
			myDialog.show();
			myDialog.setMessage("清空所有播放记录？");
			myDialog.showTwoBtn();
			// Records are cleared only when the dialog's confirm button is pressed.
			myDialog.OnSure(new MyDialog.DialogSureListener() {
				
				@Override
				public void OnSureClick(View v) {
					clearRecord();
				}
			});
		}
		super.onClick(v);
	}
	private void clearRecord() {
		// Returning early on empty data also keeps deleteCharAt below from being called on an
		// empty builder at index -1.
		if(mDatas == null || mDatas.size() == 0) return;

		// 以逗号拼接所有记录的资源id
		StringBuilder sb = new StringBuilder();
		for(PlayRecordBean.RecordBean i : mDatas) {
			sb.append(i.resId);
			sb.append(",");
		}
		 // For example, resIds 12 and 34 build "12,34,", and removing the final character sends
		 // vid "12,34".
		 String vid = sb.deleteCharAt(sb.length()-1).toString();
		HashMap<String,String> params = new HashMap<String,String>();
		params.put("uid", baseUserId);
		params.put("vid", vid);
		VolleyUtils.sendPostRequest(mContext, "http://api.example:3001/v1/vod/clearWatchRec/",params, new HttpCallBack<String>() {

			@Override
			public void onSuccess(String response) {
				// When the server reports success, the list is hidden and the no-data view is
				// shown in its place.
				if (ResultUtil.isSuccess(response)) {
					mListView.setVisibility(View.GONE);
					mNoData.setVisibility(View.VISIBLE);
					mOption.setVisibility(View.GONE);
				}
			}

			@Override
			public void onFail(String error) {
			}
		});
	}

}
