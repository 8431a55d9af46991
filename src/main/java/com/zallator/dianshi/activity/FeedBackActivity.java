/*
 * Collects free-text feedback and posts it, with the user id, through VolleyUtils. A TextWatcher
 * on the content field keeps mCanCommit and the submit button's background in step with whether
 * the field is empty. The submit click checks that flag before it shows a progress dialog and
 * sends the POST. On success the field is cleared, which makes the watcher reset the flag and the
 * button color. On failure only the dialog is hidden.
 */
package com.zallator.dianshi.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zallator.dianshi.R;
import com.zallator.dianshi.base.BaseActivity;
import com.zallator.dianshi.bean.ResultBean;
import com.zallator.dianshi.utils.ToastUtil;
import com.zallator.dianshi.volley.HttpCallBack;
import com.zallator.dianshi.volley.VolleyUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 意见反馈
 */

public class FeedBackActivity extends BaseActivity {

    private EditText mContent;
    private TextView mCommit;
    /**
     * Starts false, so a click on an untouched field is rejected. Only the watcher below changes
     * it.
     */
    private boolean mCanCommit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        setTitleView(R.id.feedback_title, "意见反馈");
        initView();
    }

    @Override
    protected void getData() {

    }

    @Override
    protected void initView() {

        mCommit = (TextView) findViewById(R.id.feedback_tijiao);
        mCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag comes from TextUtils.isEmpty, which only checks length, so text made
                // only of spaces still passes and is sent.
                if (!mCanCommit) {
                    ToastUtil.showShortToast(FeedBackActivity.this, "请输入要反馈的意见或问题！");
                    return;
                }

                showProgressDialog("正在提交....");
                Map<String, String> params = new HashMap<String, String>();
                // baseUserId is not declared here, so it is inherited from BaseActivity.
                params.put("uId", baseUserId);
                params.put("title", "");
                params.put("content", mContent.getText().toString());
                VolleyUtils.sendPostRequest(FeedBackActivity.this, ResultBean.class,
                                            "http://feedback.example:3001/v1/user/addFeedback", params,
                                            new HttpCallBack<ResultBean>() {
                                                @Override
                                                public void onSuccess(ResultBean response) {
                                                    ToastUtil.showShortToast(FeedBackActivity.this, "提交成功！");
                                                    // Clearing the field fires afterTextChanged, which
                                                    // sets mCanCommit to false and turns the button
                                                    // grey. The same text cannot be sent twice without
                                                    // typing again.
                                                    mContent.setText("");
                                                    hideProgressDialog();
                                                }

                                                @Override
                                                public void onFail(String error) {
                                                    // The typed text is kept on failure, so the user can
                                                    // submit it again.
                                                    hideProgressDialog();
                                                }
                                            });
            }

        });
        // The click listener above reads mContent only when the button is clicked, which happens
        // after this assignment.
        mContent = (EditText) findViewById(R.id.feedback_content);
        mContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Non-empty text, even a single character, enables submit and sets the first
                // color; empty text disables it and sets the second.
                if (!TextUtils.isEmpty(mContent.getText().toString())) {
                    mCanCommit = true;
                    mCommit.setBackgroundColor(Color.parseColor("#0099ff"));
                } else {
                    mCanCommit = false;
                    mCommit.setBackgroundColor(Color.parseColor("#cccccc"));
                }
            }
        });
    }
}
