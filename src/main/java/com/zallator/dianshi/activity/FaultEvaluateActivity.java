/*
 * Collects a service evaluation for one repair sheet and posts it to the server. initView binds a
 * free-text box, a three-way satisfaction radio group and three rows of five star images. onClick
 * records a 1 to 5 score per row in mSpeedPoint, mMannerPoint and mResultPoint and repaints the
 * stars. The commit button runs commitFault, which sends only when the text, the radio choice and
 * all three scores are present, then opens the repair record list and finishes on an accepted
 * reply. The sheet id comes from the launching intent and is sent with the submission.
 */
package com.zallator.dianshi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zallator.dianshi.R;
import com.zallator.dianshi.base.BaseActivity;
import com.zallator.dianshi.utils.ResultUtil;
import com.zallator.dianshi.utils.ToastUtil;
import com.zallator.dianshi.volley.HttpCallBack;
import com.zallator.dianshi.volley.VolleyUtils;

import java.util.HashMap;

/**
 * 评价
 */
public class FaultEvaluateActivity extends BaseActivity
{

    private EditText   mEvaluateStr;
    private TextView   mCounter;
    private TextView   mCommit;
    private RadioGroup mRadioGroup;

    /**
     * Star images for the three rated rows, A being the first star from the left and E the fifth;
     * one click handler serves all fifteen.
     */
    private ImageView mSpeedA, mSpeedB, mSpeedC, mSpeedD, mSpeedE;
    private ImageView mMannerA, mMannerB, mMannerC, mMannerD, mMannerE;
    private ImageView mResultA, mResultB, mResultC, mResultD, mResultE;
    /**
     * Scores held as the strings "1" to "5", null until a star in that row is tapped; commitFault
     * refuses to send while any of them is empty.
     */
    private String mSpeedPoint, mMannerPoint, mResultPoint;
    /**
     * Read once in onCreate from the "sheetId" intent extra and sent unchanged as the sheetId
     * parameter, so it is null if the extra was not supplied.
     */
    private String mSheetId;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fault_evaluate);
        setTitleView(R.id.fault_evaluate_title, "评价服务");
        mSheetId = getIntent().getStringExtra("sheetId");
        // initView must run after setContentView because each findViewById searches that layout;
        // nothing is fetched from the server before the user rates.
        initView();
    }

    /**
     * Has no body, so this screen loads nothing before the user fills in the form.
     */
    @Override
    protected void getData()
    {

    }

    /**
     * Looks up every view in the layout set by onCreate and routes all star and commit clicks to
     * this activity; it also starts the live character counter.
     */
    @Override
    protected void initView()
    {
        mEvaluateStr = (EditText) findViewById(R.id.fault_evaluate_desc);
        mCounter = (TextView) findViewById(R.id.fault_evaluate_counter);
        mCommit = (TextView) findViewById(R.id.fault_evaluate_commit);
        mRadioGroup = (RadioGroup) findViewById(R.id.fault_evaluate_radiogroup);
        //速度
        mSpeedA = (ImageView) findViewById(R.id.fault_evaluate_speed_a);
        mSpeedB = (ImageView) findViewById(R.id.fault_evaluate_speed_b);
        mSpeedC = (ImageView) findViewById(R.id.fault_evaluate_speed_c);
        mSpeedD = (ImageView) findViewById(R.id.fault_evaluate_speed_d);
        mSpeedE = (ImageView) findViewById(R.id.fault_evaluate_speed_e);
        //态度
        mMannerA = (ImageView) findViewById(R.id.fault_evaluate_manner_a);
        mMannerB = (ImageView) findViewById(R.id.fault_evaluate_manner_b);
        mMannerC = (ImageView) findViewById(R.id.fault_evaluate_manner_c);
        mMannerD = (ImageView) findViewById(R.id.fault_evaluate_manner_d);
        mMannerE = (ImageView) findViewById(R.id.fault_evaluate_manner_e);
        //效果
        mResultA = (ImageView) findViewById(R.id.fault_evaluate_result_a);
        mResultB = (ImageView) findViewById(R.id.fault_evaluate_result_b);
        mResultC = (ImageView) findViewById(R.id.fault_evaluate_result_c);
        mResultD = (ImageView) findViewById(R.id.fault_evaluate_result_d);
        mResultE = (ImageView) findViewById(R.id.fault_evaluate_result_e);
        // The activity itself is the listener, so onClick tells the sixteen clickable views apart
        // only by their view id.
        mCommit.setOnClickListener(this);
        mSpeedA.setOnClickListener(this);
        mSpeedB.setOnClickListener(this);
        mSpeedC.setOnClickListener(this);
        mSpeedD.setOnClickListener(this);
        mSpeedE.setOnClickListener(this);
        mMannerA.setOnClickListener(this);
        mMannerB.setOnClickListener(this);
        mMannerC.setOnClickListener(this);
        mMannerD.setOnClickListener(this);
        mMannerE.setOnClickListener(this);
        mResultA.setOnClickListener(this);
        mResultB.setOnClickListener(this);
        mResultC.setOnClickListener(this);
        mResultD.setOnClickListener(this);
        mResultE.setOnClickListener(this);

        // Only afterTextChanged does work; the other two callbacks are required by the TextWatcher
        // interface.
        mEvaluateStr.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Shows the current length over 100, e.g. 12 typed characters give "12/100"; the
                // 100 is display text only and this method enforces no limit.
                mCounter.setText(s.length() + "/100");
            }
        });
    }

    /**
     * Each star case sets its row's score to that star's position and shows that many filled stars
     * from the left, unfilled for the rest, so tapping a lower star after a higher one lowers both
     * the score and the display. Example: tapping speed C sets mSpeedPoint to "3", fills A, B and
     * C and clears D and E.
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // Speed row: stored in mSpeedPoint and later sent as "doorAging".
            case R.id.fault_evaluate_speed_a:
                mSpeedPoint = "1";
                mSpeedA.setImageResource(R.drawable.img_evaluate_star_checked);
                mSpeedB.setImageResource(R.drawable.img_evaluate_star_normal);
                mSpeedC.setImageResource(R.drawable.img_evaluate_star_normal);
                mSpeedD.setImageResource(R.drawable.img_evaluate_star_normal);
                mSpeedE.setImageResource(R.drawable.img_evaluate_star_normal);
                break;
            case R.id.fault_evaluate_speed_b:
                mSpeedPoint = "2";
                mSpeedA.setImageResource(R.drawable.img_evaluate_star_checked);
                mSpeedB.setImageResource(R.drawable.img_evaluate_star_checked);
                mSpeedC.setImageResource(R.drawable.img_evaluate_star_normal);
                mSpeedD.setImageResource(R.drawable.img_evaluate_star_normal);
                mSpeedE.setImageResource(R.drawable.img_evaluate_star_normal);
                break;
            case R.id.fault_evaluate_speed_c:
                mSpeedPoint = "3";
                mSpeedA.setImageResource(R.drawable.img_evaluate_star_checked);
                mSpeedB.setImageResource(R.drawable.img_evaluate_star_checked);
                mSpeedC.setImageResource(R.drawable.img_evaluate_star_checked);
                mSpeedD.setImageResource(R.drawable.img_evaluate_star_normal);
                mSpeedE.setImageResource(R.drawable.img_evaluate_star_normal);
                break;
            case R.id.fault_evaluate_speed_d:
                mSpeedPoint = "4";
                mSpeedA.setImageResource(R.drawable.img_evaluate_star_checked);
                mSpeedB.setImageResource(R.drawable.img_evaluate_star_checked);
                mSpeedC.setImageResource(R.drawable.img_evaluate_star_checked);
                mSpeedD.setImageResource(R.drawable.img_evaluate_star_checked);
                mSpeedE.setImageResource(R.drawable.img_evaluate_star_normal);
                break;
            case R.id.fault_evaluate_speed_e:
                mSpeedPoint = "5";
                mSpeedA.setImageResource(R.drawable.img_evaluate_star_checked);
                mSpeedB.setImageResource(R.drawable.img_evaluate_star_checked);
                mSpeedC.setImageResource(R.drawable.img_evaluate_star_checked);
                mSpeedD.setImageResource(R.drawable.img_evaluate_star_checked);
                mSpeedE.setImageResource(R.drawable.img_evaluate_star_checked);
                break;
            // Attitude row: stored in mMannerPoint and later sent as "attitude".
            case R.id.fault_evaluate_manner_a:
                mMannerPoint = "1";
                mMannerA.setImageResource(R.drawable.img_evaluate_star_checked);
                mMannerB.setImageResource(R.drawable.img_evaluate_star_normal);
                mMannerC.setImageResource(R.drawable.img_evaluate_star_normal);
                mMannerD.setImageResource(R.drawable.img_evaluate_star_normal);
                mMannerE.setImageResource(R.drawable.img_evaluate_star_normal);
                break;
            case R.id.fault_evaluate_manner_b:
                mMannerPoint = "2";
                mMannerA.setImageResource(R.drawable.img_evaluate_star_checked);
                mMannerB.setImageResource(R.drawable.img_evaluate_star_checked);
                mMannerC.setImageResource(R.drawable.img_evaluate_star_normal);
                mMannerD.setImageResource(R.drawable.img_evaluate_star_normal);
                mMannerE.setImageResource(R.drawable.img_evaluate_star_normal);
                break;
            case R.id.fault_evaluate_manner_c:
                mMannerPoint = "3";
                mMannerA.setImageResource(R.drawable.img_evaluate_star_checked);
                mMannerB.setImageResource(R.drawable.img_evaluate_star_checked);
                mMannerC.setImageResource(R.drawable.img_evaluate_star_checked);
                mMannerD.setImageResource(R.drawable.img_evaluate_star_normal);
                mMannerE.setImageResource(R.drawable.img_evaluate_star_normal);
                break;
            case R.id.fault_evaluate_manner_d:
                mMannerPoint = "4";
                mMannerA.setImageResource(R.drawable.img_evaluate_star_checked);
                mMannerB.setImageResource(R.drawable.img_evaluate_star_checked);
                mMannerC.setImageResource(R.drawable.img_evaluate_star_checked);
                mMannerD.setImageResource(R.drawable.img_evaluate_star_checked);
                mMannerE.setImageResource(R.drawable.img_evaluate_star_normal);
                break;
            case R.id.fault_evaluate_manner_e:
                mMannerPoint = "5";
                mMannerA.setImageResource(R.drawable.img_evaluate_star_checked);
                mMannerB.setImageResource(R.drawable.img_evaluate_star_checked);
                mMannerC.setImageResource(R.drawable.img_evaluate_star_checked);
                mMannerD.setImageResource(R.drawable.img_evaluate_star_checked);
                mMannerE.setImageResource(R.drawable.img_evaluate_star_checked);
                break;
            // Outcome row: stored in mResultPoint and later sent as "repairResult".
            case R.id.fault_evaluate_result_a:
                mResultPoint = "1";
                mResultA.setImageResource(R.drawable.img_evaluate_star_checked);
                mResultB.setImageResource(R.drawable.img_evaluate_star_normal);
                mResultC.setImageResource(R.drawable.img_evaluate_star_normal);
                mResultD.setImageResource(R.drawable.img_evaluate_star_normal);
                mResultE.setImageResource(R.drawable.img_evaluate_star_normal);
                break;
            case R.id.fault_evaluate_result_b:
                mResultPoint = "2";
                mResultA.setImageResource(R.drawable.img_evaluate_star_checked);
                mResultB.setImageResource(R.drawable.img_evaluate_star_checked);
                mResultC.setImageResource(R.drawable.img_evaluate_star_normal);
                mResultD.setImageResource(R.drawable.img_evaluate_star_normal);
                mResultE.setImageResource(R.drawable.img_evaluate_star_normal);
                break;
            case R.id.fault_evaluate_result_c:
                mResultPoint = "3";
                mResultA.setImageResource(R.drawable.img_evaluate_star_checked);
                mResultB.setImageResource(R.drawable.img_evaluate_star_checked);
                mResultC.setImageResource(R.drawable.img_evaluate_star_checked);
                mResultD.setImageResource(R.drawable.img_evaluate_star_normal);
                mResultE.setImageResource(R.drawable.img_evaluate_star_normal);
                break;
            case R.id.fault_evaluate_result_d:
                mResultPoint = "4";
                mResultA.setImageResource(R.drawable.img_evaluate_star_checked);
                mResultB.setImageResource(R.drawable.img_evaluate_star_checked);
                mResultC.setImageResource(R.drawable.img_evaluate_star_checked);
                mResultD.setImageResource(R.drawable.img_evaluate_star_checked);
                mResultE.setImageResource(R.drawable.img_evaluate_star_normal);
                break;
            case R.id.fault_evaluate_result_e:
                mResultPoint = "5";
                mResultA.setImageResource(R.drawable.img_evaluate_star_checked);
                mResultB.setImageResource(R.drawable.img_evaluate_star_checked);
                mResultC.setImageResource(R.drawable.img_evaluate_star_checked);
                mResultD.setImageResource(R.drawable.img_evaluate_star_checked);
                mResultE.setImageResource(R.drawable.img_evaluate_star_checked);
                break;
            // The commit button does no work of its own here; commitFault both validates and
            // sends.
            case R.id.fault_evaluate_commit:
                commitFault();
                break;
        }
        // Every click, including the star and commit clicks handled above, is then passed on to
        // the base class handler.
        super.onClick(v);
    }

    /**
     * 提交评价
     */
    private void commitFault()
    {
        //评价内容
        String evaluateContent = mEvaluateStr.getText().toString();
        //服务评价
        int checkId = mRadioGroup.getCheckedRadioButtonId();
        // Stays null when no radio button is checked, because getCheckedRadioButtonId then returns
        // -1 and matches no case; the check below treats null as missing.
        String evaluate = null;
        // Maps the radio choice to a code: satisfied gives "0", average gives "1", dissatisfied
        // gives "2".
        switch (checkId)
        {
            case R.id.fault_evaluate_nice:
                //满意
                evaluate = "0";
                break;
            case R.id.fault_evaluate_ok:
                //一般
                evaluate = "1";
                break;
            case R.id.fault_evaluate_bad:
                evaluate = "2";
                //不满意
                break;
        }
        // All five values must be non-empty; TextUtils.isEmpty tests only null and zero length, so
        // text made of spaces alone passes. Any missing value gives a single toast and no request.
        if (TextUtils.isEmpty(evaluateContent) || TextUtils.isEmpty(evaluate) ||
                TextUtils.isEmpty(mSpeedPoint) || TextUtils.isEmpty(mMannerPoint) || TextUtils.isEmpty(mResultPoint))
        {
            ToastUtil.showShortToast(this, "请完善评价信息后再提交");
        } else
        {
            // The progress dialog opened here is closed in both callbacks; on success it is closed
            // after the optional navigation.
            showProgressDialog("正在提交...");
            // Holds the six request fields: sheet id, free text, satisfaction code and the three
            // star scores.
            HashMap<String, String> params = new HashMap<>(6);
            params.put("sheetId", mSheetId);
            params.put("evaluateContent", evaluateContent);
            params.put("evaluate", evaluate);
            // Server field names differ from the screen rows: speed is sent as doorAging, outcome
            // as repairResult, attitude as attitude.
            params.put("doorAging", mSpeedPoint);
            params.put("repairResult", mResultPoint);
            params.put("attitude", mMannerPoint);
            VolleyUtils.sendPostRequest(this, "http://api.example:3001/v1/custService/evaluate", params, new HttpCallBack<String>()
            {
                @Override
                public void onSuccess(String response)
                {
                    // Only a reply that ResultUtil.isSuccess accepts counts as done; otherwise the
                    // dialog closes and the filled form stays with no message, so the user can
                    // submit again.
                    if (ResultUtil.isSuccess(response))
                    {
                        ToastUtil.showShortToast(FaultEvaluateActivity.this, "评价完成");
                        // Opens the repair record list and finishes this screen, so Back does not
                        // return to the form that was just submitted.
                        startActivity(new Intent(FaultEvaluateActivity.this, FaultRepairsRecordActivity.class));
                        finish();
                    }
                    hideProgressDialog();
                }

                @Override
                public void onFail(String error)
                {
                    // A network failure only closes the dialog; the entered text, choice and
                    // scores remain for another try.
                    hideProgressDialog();
                }
            });
        }
    }
}
