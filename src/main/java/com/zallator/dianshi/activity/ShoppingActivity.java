/*
 * Shows the points mall as a static background with a tips overlay: tapping the background makes
 * the overlay visible, and tapping the overlay hides it again.
 */
package com.zallator.dianshi.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zallator.dianshi.R;
import com.zallator.dianshi.base.BaseActivity;

/**
 * 积分商城
 */
public class ShoppingActivity extends BaseActivity {

    private ImageView mBg;
    private ImageButton mHow;
    private RelativeLayout mTipsBg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping);
        setTitleView(R.id.shopping_title, "积分商城");
        // Views are bound here in onCreate, so getData and initView are left empty.
        mBg = (ImageView) findViewById(R.id.shopping_bg);
        mHow = (ImageButton) findViewById(R.id.shopping_how);
        mTipsBg = (RelativeLayout) findViewById(R.id.shopping_tips_bg);

        mBg.setOnClickListener(this);
        mHow.setOnClickListener(this);
        mTipsBg.setOnClickListener(this);
    }

    @Override
    protected void getData() {

    }

    @Override
    protected void initView() {

    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first for every click; the help button has no case below, so
        // super.onClick is all it gets.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.shopping_bg:
                mTipsBg.setVisibility(View.VISIBLE);
                break;
            case R.id.shopping_tips_bg:
                mTipsBg.setVisibility(View.GONE);
                break;
        }
    }
}
