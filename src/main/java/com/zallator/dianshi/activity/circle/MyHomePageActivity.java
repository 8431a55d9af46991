/*
 * Shows the current user's own profile page: a header filled from the server and three tabs for
 * the user's releases, collections and follows. onCreate recovers the tagged fragments and reads
 * which tab to open. initView then clicks that tab, and getData fetches the profile. Each tab
 * click runs one transaction in which hideViews clears every underline and hides every existing
 * fragment. The chosen tab's underline and fragment are then shown, with the fragment added on
 * first use. The header buttons close the page or open MessageActivity.
 */
package com.zallator.dianshi.activity.circle;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zallator.dianshi.R;
import com.zallator.dianshi.base.BaseActivity;
import com.zallator.dianshi.bean.UserInfoBean;
import com.zallator.dianshi.fragments.circle.MyFollowFrag;
import com.zallator.dianshi.fragments.circle.MyReleaseAndCollectFrag;
import com.zallator.dianshi.view.CircleTransform;
import com.zallator.dianshi.volley.HttpCallBack;
import com.zallator.dianshi.volley.VolleyUtils;

import java.util.HashMap;

/**
 * 我的主页
 */
public class MyHomePageActivity extends BaseActivity {

    private FragmentManager mFragmentManager;
    private FragmentTransaction transaction;
    private ImageButton mClose, mMessage;
    private ImageView mUserImg;
    private TextView mUserName, mUserLevel, mJifen;
    private RadioButton mRelease, mCollect, mFollow;
    private View mLeftLine, mCenterLine, mRightLine;
    private MyReleaseAndCollectFrag mReleaseFrg;
    private MyReleaseAndCollectFrag mCollectFrag;
    private MyFollowFrag mFollowFrag;
    private UserInfoBean.UserInfo mUserInfo;
    /**
     * Tab to open at start, used by initView: 1 is release, 2 is collect, 3 is follow.
     */
    private int defult_show = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_my_homgpage);
        // Set before initView, because its opening click begins a transaction from this manager.
        mFragmentManager = getSupportFragmentManager();
        // After a recreation the restored tab fragments are taken up again, not added a second time.
        mReleaseFrg = (MyReleaseAndCollectFrag) mFragmentManager.findFragmentByTag("release");
        mCollectFrag = (MyReleaseAndCollectFrag) mFragmentManager.findFragmentByTag("collect");
        mFollowFrag = (MyFollowFrag) mFragmentManager.findFragmentByTag("follow");
        // A missing extra falls back to 1, the release tab.
        defult_show = getIntent().getIntExtra("defult_show", 1);
        initView();
        getData();
    }

    @Override
    protected void getData() {
        // The progress dialog is hidden on both success and failure. The header is filled only
        // when statusCode is 0; any other code leaves it empty.
        showProgressDialog();
        HashMap<String, String> params = new HashMap<>();
        params.put("id", baseUserId);
        VolleyUtils.sendPostRequest(mContext, UserInfoBean.class, "https://service.example:1443/v1/user/getUserInfo", params, new HttpCallBack<UserInfoBean>() {
            @Override
            public void onSuccess(UserInfoBean response) {
                if (response.statusCode == 0) {
                    mUserInfo = response.data;
                    setData();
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
     * 赋值
     */
    protected void setData() {
        // Called from getData only after a successful reply has set mUserInfo, so its fields are
        // read without a null check.
        mUserName.setText(mUserInfo.nickName);
        mUserLevel.setText("LV." + mUserInfo.level);
        mJifen.setText(mUserInfo.point);

        // The avatar URL is the server base with portraitUrl appended. The default picture shows
        // while loading and on error, and the image passes through CircleTransform.
        Glide.with(mContext).load("http://service.example:3001/" + mUserInfo.portraitUrl)
                .placeholder(R.drawable.img_personal_defult)
                .error(R.drawable.img_personal_defult)
                .transform(new CircleTransform(mContext))
                .into(mUserImg);

    }

    @Override
    protected void initView() {
        mUserImg = (ImageView) findViewById(R.id.my_homgpage_touxiang);
        mUserName = (TextView) findViewById(R.id.my_homgpage_name);
        mUserLevel = (TextView) findViewById(R.id.my_homgpage_level);
        mJifen = (TextView) findViewById(R.id.my_homgpage_jifen);
        mRelease = (RadioButton) findViewById(R.id.my_homgpage_release);
        mCollect = (RadioButton) findViewById(R.id.my_homgpage_collect);
        mFollow = (RadioButton) findViewById(R.id.my_homgpage_follow);
        mMessage = (ImageButton) findViewById(R.id.my_homgpage_message);
        mClose = (ImageButton) findViewById(R.id.my_homgpage_goback);
        mLeftLine = findViewById(R.id.my_homgpage_left);
        mCenterLine = findViewById(R.id.my_homgpage_center);
        mRightLine = findViewById(R.id.my_homgpage_right);
        mRelease.setOnClickListener(this);
        mCollect.setOnClickListener(this);
        mFollow.setOnClickListener(this);
        mClose.setOnClickListener(this);
        mMessage.setOnClickListener(this);
        // Performs a click so the opening tab goes through onClick like a user tap; a defult_show
        // other than 1, 2 or 3 opens no tab at all.
        switch (defult_show) {
            case 1:
                mRelease.performClick();
                break;
            case 2:
                mCollect.performClick();
                break;
            case 3:
                mFollow.performClick();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The transaction exists only for the three tab buttons. hideViews hides fragments through
        // it, so it must be begun first.
        if (id == R.id.my_homgpage_release || id == R.id.my_homgpage_collect || id == R.id.my_homgpage_follow) {
            transaction = mFragmentManager.beginTransaction();
            this.hideViews();
        }
        switch (id) {
            case R.id.my_homgpage_goback:
                finish();
                break;
            // Opens the message centre on top; this page is not finished and stays beneath it.
            case R.id.my_homgpage_message:
                startActivity(new Intent(this, MessageActivity.class));
                break;
            case R.id.my_homgpage_release:
                mLeftLine.setVisibility(View.VISIBLE);
                if (mReleaseFrg == null) {
                    // Release and collect share one fragment class, told apart by 1 and 2, the
                    // same codes as defult_show. The first visit adds the fragment under the tag
                    // onCreate searches for; later visits only show it.
                    mReleaseFrg = new MyReleaseAndCollectFrag(1);
                    transaction.add(R.id.my_homgpage_classify, mReleaseFrg, "release");
                } else {
                    transaction.show(mReleaseFrg);
                }
                break;
            case R.id.my_homgpage_collect:
                mCenterLine.setVisibility(View.VISIBLE);
                if (mCollectFrag == null) {
                    mCollectFrag = new MyReleaseAndCollectFrag(2);
                    transaction.add(R.id.my_homgpage_classify, mCollectFrag, "collect");
                } else {
                    transaction.show(mCollectFrag);
                }
                break;
            case R.id.my_homgpage_follow:
                mRightLine.setVisibility(View.VISIBLE);
                if (mFollowFrag == null) {
                    mFollowFrag = new MyFollowFrag();
                    transaction.add(R.id.my_homgpage_classify, mFollowFrag, "follow");
                } else {
                    transaction.show(mFollowFrag);
                }
                break;
        }
        // Only tab clicks began a transaction, so only they commit one.
        if (id == R.id.my_homgpage_release || id == R.id.my_homgpage_collect || id == R.id.my_homgpage_follow) {
            transaction.commit();
        }
        // Every click is passed on to the base class as well.
        super.onClick(v);
    }

    /**
     * 隐藏所有的fragment
     */
    private void hideViews() {
        // Clears every underline and queues hides for each fragment already created. The caller
        // then shows one underline and one fragment: a click on collect ends with only mCenterLine
        // visible and mCollectFrag shown.
        mLeftLine.setVisibility(View.INVISIBLE);
        mCenterLine.setVisibility(View.INVISIBLE);
        mRightLine.setVisibility(View.INVISIBLE);
        if (mReleaseFrg != null) {
            transaction.hide(mReleaseFrg);
        }
        if (mFollowFrag != null) {
            transaction.hide(mFollowFrag);
        }
        if (mCollectFrag != null) {
            transaction.hide(mCollectFrag);
        }
    }

}
