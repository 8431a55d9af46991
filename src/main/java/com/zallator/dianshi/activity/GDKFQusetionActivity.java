/*
 * Shows one answer from the list of common questions. The heading comes from the "gd_title" extra,
 * and the body is the string resource chosen by the "number" extra. Numbers 1 to 11 give TV
 * answers and 12 to 18 give broadband answers, as sent by GDKFAllQusetion. Any number outside 1 to
 * 18, including a missing extra (read as 0), matches no case and leaves the content view with the
 * text the layout gives it.
 */
package com.zallator.dianshi.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.zallator.dianshi.R;
import com.zallator.dianshi.base.BaseActivity;


public class GDKFQusetionActivity extends BaseActivity {

    private TextView mTitle;
    private TextView mContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qusetion);
        setTitleView(R.id.gd_qusetion_title_view, "疑问解答");
        mTitle = (TextView) findViewById(R.id.gd_qusetion_title);
        mContent = (TextView) findViewById(R.id.gd_qusetion_content);
        // If the extra is absent, getStringExtra returns null, and TextView shows that as empty
        // text.
        mTitle.setText(getIntent().getStringExtra("gd_title"));
        // Example: number 14 falls to case 14 and shows fault_question_intenet_three.
        switch (getIntent().getIntExtra("number", 0)) {
            case 1:
                mContent.setText(getResources().getString(R.string.fault_question_tv_serach));
                break;
            case 2:
                mContent.setText(getResources().getString(R.string.fault_question_tv_email));
                break;
            case 3:
                mContent.setText(getResources().getString(R.string.fault_question_tv_reset));
                break;
            case 4:
                mContent.setText(getResources().getString(R.string.fault_question_tv_langue));
                break;
            case 5:
                mContent.setText(getResources().getString(R.string.fault_question_tv_work));
                break;
            case 6:
                mContent.setText(getResources().getString(R.string.fault_question_tv_voice));
                break;
            case 7:
                mContent.setText(getResources().getString(R.string.fault_question_tv_scale));
                break;
            case 8:
                mContent.setText(getResources().getString(R.string.fault_question_tv_time));
                break;
            case 9:
                mContent.setText(getResources().getString(R.string.fault_question_tv_skip));
                break;
            case 10:
                mContent.setText(getResources().getString(R.string.fault_question_tv_small));
                break;
            case 11:
                mContent.setText(getResources().getString(R.string.fault_question_tv_unknow));
                break;
            // Case 12 starts the broadband answers, matching item L on the list page.
            case 12:
                mContent.setText(getResources().getString(R.string.fault_question_intenet_one));
                break;
            case 13:
                mContent.setText(getResources().getString(R.string.fault_question_intenet_two));
                break;
            case 14:
                mContent.setText(getResources().getString(R.string.fault_question_intenet_three));
                break;
            case 15:
                mContent.setText(getResources().getString(R.string.fault_question_intenet_four));
                break;
            case 16:
                mContent.setText(getResources().getString(R.string.fault_question_intenet_five));
                break;
            case 17:
                mContent.setText(getResources().getString(R.string.fault_question_intenet_six));
                break;
            case 18:
                mContent.setText(getResources().getString(R.string.fault_question_intenet_seven));
                break;
        }
    }

    /**
     * Left empty because everything is set up in onCreate.
     */
    @Override
    protected void getData() {

    }

    @Override
    protected void initView() {

    }
}
