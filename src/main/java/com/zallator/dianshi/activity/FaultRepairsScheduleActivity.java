/*
 * Shows the progress log of one repair sheet and lets the user phone the service line or send a
 * reminder. The sheet id comes from the "sheetId" intent extra and is used in the number label,
 * the schedule request path and the reminder request. getData loads the log entries, reverses them
 * and shows them in the list. initView fills the header texts and wires the phone and reminder
 * buttons.
 */
package com.zallator.dianshi.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zallator.dianshi.R;
import com.zallator.dianshi.adapter.FaultRepairsScheduleAdapter;
import com.zallator.dianshi.base.BaseActivity;
import com.zallator.dianshi.bean.FaultRepairsScheduleBean;
import com.zallator.dianshi.utils.ResultUtil;
import com.zallator.dianshi.utils.ToastUtil;
import com.zallator.dianshi.view.MyDialog;
import com.zallator.dianshi.volley.HttpCallBack;
import com.zallator.dianshi.volley.VolleyUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * 过程进度
 */
public class FaultRepairsScheduleActivity extends BaseActivity
{

    private ListView                                                mListView;
    private TextView                                                mDianhua;
    private TextView                                                mPhone;
    private TextView                                                mGongshi;
    private TextView                                                mBianhao;
    private TextView                                                mReminder;
    private String                                                  mSheetId;
    private ArrayList<FaultRepairsScheduleBean.SheetInfo> mDatas;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fault_schedule);
        setTitleView(R.id.fault_schedule_title, "报修记录");
        // Must be read before initView, which shows it in the number label, and before getData,
        // which appends it to the request path.
        mSheetId = getIntent().getStringExtra("sheetId");
        initView();
        getData();
    }

    @Override
    protected void getData()
    {
        showProgressDialog();
        VolleyUtils.sendGetRequest(
                this,
                FaultRepairsScheduleBean.class,
                "http://api.example:3001/v1/custService/schedule/" + mSheetId,
                new HttpCallBack<FaultRepairsScheduleBean>()
                {
                    @Override
                    public void onSuccess(FaultRepairsScheduleBean response)
                    {
                        // On a non-zero statusCode no adapter is set, so the list stays empty and
                        // the user gets no message.
                        if (response.statusCode == 0)
                        {
                            mDatas = response.data.logs;
                            // Reverses the server's order in place before display, so the last
                            // entry received is shown first.
                            Collections.reverse(mDatas);
                            // A new adapter is created on each successful load, and it also
                            // receives the sheet id.
                            mListView.setAdapter(new FaultRepairsScheduleAdapter(FaultRepairsScheduleActivity.this, mDatas, mSheetId,
                                    R.layout.item_repairs_schedule));
                        }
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

    @Override
    protected void initView()
    {
        mListView = (ListView) findViewById(R.id.fault_schedule_list);
        mGongshi = (TextView) findViewById(R.id.fault_schedule_danwei);
        mBianhao = (TextView) findViewById(R.id.fault_schedule_bianhao);
        mDianhua = (TextView) findViewById(R.id.fault_schedule_dianhua);
        mPhone = (TextView) findViewById(R.id.fault_schedule_phone);
        mPhone.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The dialog asks for confirmation first; nothing is dialled unless its sure
                // button is pressed.
                MyDialog myDialog = new MyDialog(mContext);
                myDialog.show();
                myDialog.setMessage("拨打电话? 55501");
                myDialog.showTwoBtn();
                myDialog.OnSure(new MyDialog.DialogSureListener()
                {
                    @Override
                    public void OnSureClick(View v)
                    {
                        // ACTION_CALL places the call without the dialer asking again, and Android
                        // requires the CALL_PHONE permission for it.
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:55501"));
                        mContext.startActivity(intent);
                    }
                });
            }
        });

        mBianhao.setText("报修编号: " + mSheetId);
        mGongshi.setText("服务单位: 示例单位");
        mDianhua.setText("官方电话:");
        mReminder = (TextView) findViewById(R.id.fault_schedule_cuidan);
        mReminder.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Identifies the sender by baseUserId and the sheet being chased.
                HashMap<String, String> params = new HashMap<>(2);
                params.put("uid", baseUserId);
                params.put("sheetId", mSheetId);
                // No progress dialog is shown; the user sees a toast only on an accepted reply,
                // while a failed request or a rejected reply gives no feedback.
                VolleyUtils.sendPostRequest(mContext, "http://api.example:3001/v1/custService/urgent", params, new HttpCallBack<String>()
                {
                    @Override
                    public void onSuccess(String response)
                    {
                        if (ResultUtil.isSuccess(response))
                        {
                            ToastUtil.showShortToast(mContext, "催单成功");
                        }
                    }

                    @Override
                    public void onFail(String error)
                    {
                    }
                });
            }
        });

    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);

    }
}
