/*
 * Shows a package screen with an "all" image for the top package and a grid of its sub-package
 * titles. getData fetches the package data for the classifyId extra, and setData then gives the
 * image its click handler and fills the grid. The image opens GroupDetailActivity with openType 1
 * and the grid items open it with openType 2. Both pass this screen's classifyId as topCataId,
 * which GroupDetailActivity uses to load its filter types.
 */
package com.zallator.dianshi.activity.dianbo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.zallator.dianshi.R;
import com.zallator.dianshi.base.BaseActivity;
import com.zallator.dianshi.base.MyBaseAdapter;
import com.zallator.dianshi.bean.dianbo.DBTaoCanBean;
import com.zallator.dianshi.view.RatioImageView;
import com.zallator.dianshi.volley.HttpCallBack;
import com.zallator.dianshi.volley.VolleyUtils;

import java.util.ArrayList;

public class ShuQiTaoCanActivity extends BaseActivity {
	private String mClassifyId, mClassifyName;
	private RatioImageView mAll;
	private GridView mContent;
	private DBTaoCanBean.TaoCanData mDatas;
	/**
	 * subPkg and topPkg are null until a successful response arrives.
	 */
	private ArrayList<DBTaoCanBean.TaoCanInfo> subPkg;
	private DBTaoCanBean.TaoCanInfo topPkg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shuqitaocan);

		mClassifyId = getIntent().getStringExtra("classifyId");
		mClassifyName = getIntent().getStringExtra("classifyName");
		setTitleView(R.id.taocan_title, mClassifyName);

		initView();
		getData();
	}

	@Override
	protected void getData() {
		VolleyUtils.sendGetRequest(this, DBTaoCanBean.class,
				"http://api.example:3001/v1/vod/subPlanPkg/" + mClassifyId,
				new HttpCallBack<DBTaoCanBean>() {

					@Override
					public void onSuccess(DBTaoCanBean response) {
						// If the status is non-zero or the request fails, the image gets no click
						// handler and the grid stays empty.
						if (response.statusCode == 0) {
							mDatas = response.data;
							topPkg = mDatas.topPkg;
							subPkg = mDatas.subPkg;
							setData();
						}
					}

					@Override
					public void onFail(String error) {
					}
				});
	}

	private void setData() {
		// The top package opens with openType 1, so GroupDetailActivity lists programs by top
		// package id.
		mAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, GroupDetailActivity.class);
				intent.putExtra("classifyName", topPkg.title);
				intent.putExtra("openType", 1);
				intent.putExtra("classifyId", topPkg.id);
				intent.putExtra("topCataId", mClassifyId);
				mContext.startActivity(intent);
			}
		});
		mContent.setAdapter(new MyBaseAdapter<DBTaoCanBean.TaoCanInfo>(this,subPkg) {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Each cell is a plain TextView showing the sub-package title at that position.
				TextView v=new TextView(mContext);
				v.setText(subPkg.get(position).title);
				return v;
			}
		});
	}

	@Override
	protected void initView() {
		mAll = (RatioImageView) findViewById(R.id.taocan_all);
		mContent = (GridView) findViewById(R.id.taocan_cotent);
		// The listener is set before any data exists, and the cast expects the adapter from
		// setData to return TaoCanInfo items.
		mContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				DBTaoCanBean.TaoCanInfo item = (DBTaoCanBean.TaoCanInfo) parent
						.getItemAtPosition(position);
				Intent intent = new Intent(mContext, GroupDetailActivity.class);
				intent.putExtra("classifyName", item.title);
				intent.putExtra("openType", 2);
				intent.putExtra("classifyId", item.id);
				intent.putExtra("topCataId", mClassifyId);
				mContext.startActivity(intent);
			}
		});
	}
}
