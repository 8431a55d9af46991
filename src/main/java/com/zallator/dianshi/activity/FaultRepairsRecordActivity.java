/*
 * Shows the current user's repair records in a list. onCreate binds the views and then calls
 * getData, which requests the records for baseUserId and passes them to setAdapter. setAdapter
 * either fills the list or shows the no-data panel, whose image and text initView sets for this
 * screen. A failed request only closes the progress dialog.
 */
package com.zallator.dianshi.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zallator.dianshi.R;
import com.zallator.dianshi.adapter.FaultRepairsRecordAdapter;
import com.zallator.dianshi.base.BaseActivity;
import com.zallator.dianshi.bean.FaultRepiarsRecordBean;
import com.zallator.dianshi.volley.HttpCallBack;
import com.zallator.dianshi.volley.VolleyUtils;

import java.util.ArrayList;

/**
 * 报修记录
 */
public class FaultRepairsRecordActivity extends BaseActivity
{


    private ListView                                            mListView;
    private View                                                mNoData;
    private FaultRepairsRecordAdapter                           mAdapter;
    private ArrayList<FaultRepiarsRecordBean.RecordInfo> mDatas;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fault_record);
        setTitleView(R.id.fault_record_title, "报修记录");
        initView();
        getData();
    }

    @Override
    protected void getData()
    {
        showProgressDialog();
        VolleyUtils.sendGetRequest(
                this, FaultRepiarsRecordBean.class, "http://api.example:3001/v1/custService/sheet/" + baseUserId,
                new HttpCallBack<FaultRepiarsRecordBean>()
                {
                    @Override
                    public void onSuccess(FaultRepiarsRecordBean response)
                    {
                        // A zero statusCode counts as success; any other value shows the empty
                        // panel and leaves mDatas as it was.
                        if (response.statusCode == 0)
                        {
                            mNoData.setVisibility(View.GONE);
                            mDatas = response.data;
                        } else
                        {
                            mNoData.setVisibility(View.VISIBLE);
                        }
                        // Runs on both branches, so setAdapter decides visibility again: null or
                        // empty data shows the panel even after it was hidden above.
                        setAdapter();
                        hideProgressDialog();
                    }

                    @Override
                    public void onFail(String error)
                    {
                        hideProgressDialog();
                    }
                }
        );

    }

    protected void setAdapter()
    {
        if (mDatas != null)
        {
            // An empty list still gets an adapter below; the panel is shown alongside the empty
            // list.
            if (mDatas.size() == 0)
            {
                mNoData.setVisibility(View.VISIBLE);
            }
            // The adapter is built on the first call that has data; later calls reuse it and only
            // notify it of changes.
            if (mAdapter == null)
            {
                mAdapter = new FaultRepairsRecordAdapter(this, mDatas, R.layout.item_repairs_record);
                mListView.setAdapter(mAdapter);
            } else
            {
                mAdapter.notifyDataSetChanged();
            }
        } else
        {
            mNoData.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initView()
    {
        mListView = (ListView) findViewById(R.id.fault_record_list);
        mNoData = findViewById(R.id.fault_record_nodata);
        ((ImageView) mNoData.findViewById(R.id.no_data_img)).setBackgroundResource(R.drawable.img_fault_repairs_null);
        ((TextView) mNoData.findViewById(R.id.no_data_tips)).setText("您没有报修记录");
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
    }
}
