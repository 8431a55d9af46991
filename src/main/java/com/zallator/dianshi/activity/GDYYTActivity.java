/*
 * Shows the business-hall screen from its layout under a titled bar; it requests nothing, so
 * getData and initView are left empty.
 */
package com.zallator.dianshi.activity;

import android.os.Bundle;

import com.zallator.dianshi.R;
import com.zallator.dianshi.base.BaseActivity;

/**
 * 营业厅列表
 */
public class GDYYTActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gdyyt);
        setTitleView(R.id.gdyyt_title, "营业厅");
    }

    @Override
    protected void getData() {

    }

    @Override
    protected void initView() {

    }
}
