/*
 * Shows the broadcast schedule for one program on one channel in a pinned-section list. onCreate
 * reads the program and channel ids, builds the view, and calls getData, which fetches the
 * schedule with a GET request and passes the result to setAdapter. Tapping a row opens
 * EntranceActivity with that entry's channel, title, date, id and name.
 */
package com.zallator.dianshi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.zallator.dianshi.R;
import com.zallator.dianshi.adapter.PlanAndSearchAdapter;
import com.zallator.dianshi.base.BaseActivity;
import com.zallator.dianshi.bean.PlanAndSearchHelper;
import com.zallator.dianshi.bean.ProgramInfo;
import com.zallator.dianshi.bean.ProgramPlanBean;
import com.zallator.dianshi.listener.ListViewSelectionListener;
import com.zallator.dianshi.utils.ToastUtil;
import com.zallator.dianshi.view.PinnedSectionListView;
import com.zallator.dianshi.volley.HttpCallBack;
import com.zallator.dianshi.volley.VolleyUtils;

import java.util.ArrayList;

public class ProgramPlanActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private PlanAndSearchAdapter adapter;
    private PinnedSectionListView mListView;
    private String mProgId, mChanId;
    private View mNoData;
    private ArrayList<ProgramInfo> mDataList;
    private ArrayList<PlanAndSearchHelper> beanDatas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan_and_search);
        // Both extras must be present. Spaces are replaced with %20 because the ids go into the
        // URL path, for example "a b" becomes "a%20b".
        mProgId = getIntent().getStringExtra("progId").replace(" ", "%20");
        mChanId = getIntent().getStringExtra("chanId").replace(" ", "%20");
        setTitleView(R.id.program_plan_title, getIntent().getStringExtra("programName"));
        mNoData = findViewById(R.id.program_plan_nodata);
        mListView = (PinnedSectionListView) findViewById(R.id.program_plan_list);
        mListView.setOnItemClickListener(this);
        getData();
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void getData() {
        showProgressDialog();
        // The path carries the program id, the channel id and baseUserId, in that order.
        VolleyUtils.sendGetRequest(mContext, ProgramPlanBean.class, "http://service.example:3001/v1/program/getSchedule/" + mProgId + "/" + mChanId + "/" + baseUserId,
                new HttpCallBack<ProgramPlanBean>() {
                    @Override
                    public void onSuccess(ProgramPlanBean response) {
                        // statusCode 0 means success; otherwise the server's statusMsg is shown in
                        // a toast. The dialog is closed in every outcome.
                        if (response.statusCode == 0) {
                            mDataList = response.data;
                            setAdapter();
                        } else{
                            ToastUtil.showShortToast(mContext,response.statusMsg);
                        }
                        hideProgressDialog();
                    }

                    @Override
                    public void onFail(String error) {
                        hideProgressDialog();
                    }
                });
    }

    /**
     * @description 设置适配器
     */
    private void setAdapter() {
        // 设置数据为空时控件
        if (mDataList == null) {
            mNoData.setVisibility(View.VISIBLE);
        } else {
            mNoData.setVisibility(View.GONE);
        }

        adapter = new PlanAndSearchAdapter(this, mDataList);
        mListView.setAdapter(adapter);
        // The adapter reports a position through this listener, and the list scrolls to it.
        adapter.set(new ListViewSelectionListener() {
            @Override
            public void selection(int position) {
                mListView.setSelection(position);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows are PlanAndSearchHelper wrappers; the schedule entry is in their info field.
        PlanAndSearchHelper bean = (PlanAndSearchHelper) parent.getItemAtPosition(position);
        ProgramInfo info = bean.info;
        Intent intent = new Intent();
        intent.putExtra("chanId", info.channelId);
        intent.putExtra("title", info.title);
        intent.putExtra("date", info.date);
        intent.putExtra("epgId", info.id);
        intent.putExtra("chanName",info.name);
        intent.setClass(this, EntranceActivity.class);
        startActivity(intent);
    }
}
