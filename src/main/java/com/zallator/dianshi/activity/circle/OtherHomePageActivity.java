/*
 * Shows another user's profile, with a follow toggle and three tabs for that user's releases,
 * collections and follows. The target id comes from the intent; if it equals the current user's
 * own id, the page opens MyHomePageActivity and closes. Otherwise onCreate recovers the tagged
 * fragments, initView opens the release tab, and getData loads the header and follow state. Tab
 * clicks hide all underlines and fragments in one transaction, then show or add the chosen one;
 * each fragment is built with the target id. The follow label calls addOrDelFollow, whose
 * successful reply flips mInfos.isFollow and the label text.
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
import com.zallator.dianshi.bean.ResultBean;
import com.zallator.dianshi.bean.circle.OtherPeopleBean;
import com.zallator.dianshi.fragments.circle.OtherCollectThemeFrag;
import com.zallator.dianshi.fragments.circle.OtherFollowFrag;
import com.zallator.dianshi.fragments.circle.OtherReleaseFrag;
import com.zallator.dianshi.view.CircleTransform;
import com.zallator.dianshi.volley.HttpCallBack;
import com.zallator.dianshi.volley.VolleyUtils;

import java.util.HashMap;

public class OtherHomePageActivity extends BaseActivity {

    private FragmentManager mFragmentManager;
    private FragmentTransaction transaction;
    private ImageButton mFinish;
    private ImageView mUserImg;
    private TextView mUserName, mUserLevel, mFollowTv;
    private View mLeftLine, mCenterLine, mRightLine;
    private RadioButton mRelease, mCollect, mFollow;
    private OtherReleaseFrag mReleaseFrag;
    private OtherCollectThemeFrag mCollectFrag;
    private OtherFollowFrag mFollowFrag;
    /**
     * Profile of the viewed user. It is null until getData succeeds, and addOrDelFollow then keeps
     * its isFollow in step with the label.
     */
    private OtherPeopleBean.PeopleInfo mInfos;
    //对方的id
    private String mFollowId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_other_homgpage);
        mFollowId = getIntent().getStringExtra("tagetId");
        // On the user's own id this opens MyHomePageActivity and finishes, so none of the views,
        // fragments or requests below are set up. A missing extra gives null, which does not equal
        // the user id, so that case takes the else branch.
        if (baseUserId.equals(mFollowId)) {
            startActivity(new Intent(this, MyHomePageActivity.class));
            finish();
        } else {
            // Set before initView, whose opening click begins a transaction from this manager.
            mFragmentManager = getSupportFragmentManager();
            // After a recreation the restored tab fragments are taken up again, not added a
            // second time.
            mReleaseFrag = (OtherReleaseFrag) mFragmentManager.findFragmentByTag("release");
            mCollectFrag = (OtherCollectThemeFrag) mFragmentManager.findFragmentByTag("collect");
            mFollowFrag = (OtherFollowFrag) mFragmentManager.findFragmentByTag("follow");
            initView();
            getData();
        }

    }

    @Override
    protected void getData() {
        // GET request with the viewed id, then the current user's id, as path segments; for ids 12
        // and 34 the path ends in findUser/12/34.
        VolleyUtils.sendGetRequest(mContext, OtherPeopleBean.class, "http://service.example:3001/v1/post/main/findUser/" + mFollowId + "/" + baseUserId,
                new HttpCallBack<OtherPeopleBean>() {
                    @Override
                    public void onSuccess(OtherPeopleBean response) {
                        // Only statusCode 0 fills the header. Another code, or a failure, leaves
                        // the layout defaults and mInfos null, so the follow label does nothing
                        // when clicked.
                        if (response.statusCode == 0) {
                            mInfos = response.data;
                            mUserName.setText(mInfos.nickName);
                            mUserLevel.setText("LV." + mInfos.level);
                            // The avatar URL is the server base plus portraitUrl, with the default
                            // picture shown while loading and on error.
                            Glide.with(mContext)
                                    .load("http://service.example:3001/" + mInfos.portraitUrl)
                                    .placeholder(R.drawable.img_personal_defult)
                                    .error(R.drawable.img_personal_defult)
                                    .transform(new CircleTransform(mContext))
                                    .into(mUserImg);
                            // isFollow 0 means the user is not followed yet, so the label offers
                            // add_follow; any other value offers del_follow.
                            if (mInfos.isFollow == 0) {
                                mFollowTv.setText(R.string.add_follow);
                            } else {
                                mFollowTv.setText(R.string.del_follow);
                            }
                        }
                    }

                    @Override
                    public void onFail(String error) {

                    }
                });
    }

    @Override
    protected void initView() {
        mUserName = (TextView) findViewById(R.id.other_homgpage_name);
        mUserImg = (ImageView) findViewById(R.id.other_homgpage_touxiang);
        mUserLevel = (TextView) findViewById(R.id.other_homgpage_level);
        mFollowTv = (TextView) findViewById(R.id.other_homgpage_guanzhu);
        mRelease = (RadioButton) findViewById(R.id.other_homgpage_release);
        mCollect = (RadioButton) findViewById(R.id.other_homgpage_collect);
        mFollow = (RadioButton) findViewById(R.id.other_homgpage_follow);
        mLeftLine = findViewById(R.id.other_homgpage_left);
        mCenterLine = findViewById(R.id.other_homgpage_center);
        mRightLine = findViewById(R.id.other_homgpage_right);
        mFinish = (ImageButton) findViewById(R.id.other_homgpage_goback);

        // The follow label is clickable; what a click does depends on mInfos in onClick.
        mFollowTv.setOnClickListener(this);
        mRelease.setOnClickListener(this);
        mCollect.setOnClickListener(this);
        mFollow.setOnClickListener(this);
        mFinish.setOnClickListener(this);
        // Opens the release tab at start by going through onClick.
        mRelease.performClick();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the three tabs get a transaction, and it is begun before hideViews queues hides on
        // it.
        if (id == R.id.other_homgpage_release || id == R.id.other_homgpage_collect || id == R.id.other_homgpage_follow) {
            transaction = mFragmentManager.beginTransaction();
            this.hideViews();
        }
        switch (id) {
            case R.id.other_homgpage_goback://关闭
                finish();
                break;
            case R.id.other_homgpage_guanzhu://关注
                // The choice depends on mInfos, which is set only after getData succeeds, and on
                // the isFollow flips made by addOrDelFollow. Until then there is nothing to follow.
                if (mInfos == null) {
                    break;
                }
                if (mInfos.isFollow == 0) {
                    addOrDelFollow(true);
                } else {
                    addOrDelFollow(false);
                }
                break;
            case R.id.other_homgpage_release:
                mLeftLine.setVisibility(View.VISIBLE);
                if (mReleaseFrag == null) {
                    // Each tab fragment is built with the viewed id. The first visit adds it under
                    // the tag searched for in onCreate; later visits only show it.
                    mReleaseFrag = new OtherReleaseFrag(mFollowId);
                    transaction.add(R.id.other_homgpage_classify, mReleaseFrag, "release");
                } else {
                    transaction.show(mReleaseFrag);
                }
                break;
            case R.id.other_homgpage_collect:
                mCenterLine.setVisibility(View.VISIBLE);
                if (mCollectFrag == null) {
                    mCollectFrag = new OtherCollectThemeFrag(mFollowId);
                    transaction.add(R.id.other_homgpage_classify, mCollectFrag, "collect");
                } else {
                    transaction.show(mCollectFrag);
                }
                break;
            case R.id.other_homgpage_follow:
                mRightLine.setVisibility(View.VISIBLE);
                if (mFollowFrag == null) {
                    mFollowFrag = new OtherFollowFrag(mFollowId);
                    transaction.add(R.id.other_homgpage_classify, mFollowFrag, "follow");
                } else {
                    transaction.show(mFollowFrag);
                }
                break;
        }
        // Committed only for tab clicks, the only clicks that began a transaction.
        if (id == R.id.other_homgpage_release || id == R.id.other_homgpage_collect || id == R.id.other_homgpage_follow) {
            transaction.commit();
        }
        super.onClick(v);
    }

    /**
     * 隐藏所有的fragment
     */
    private void hideViews() {
        // Clears all underlines and queues hides for the fragments already created; the tab case
        // then shows exactly one of each.
        mLeftLine.setVisibility(View.INVISIBLE);
        mCenterLine.setVisibility(View.INVISIBLE);
        mRightLine.setVisibility(View.INVISIBLE);
        if (mReleaseFrag != null) {
            transaction.hide(mReleaseFrag);
        }
        if (mCollectFrag != null) {
            transaction.hide(mCollectFrag);
        }
        if (mFollowFrag != null) {
            transaction.hide(mFollowFrag);
        }
    }

    /**
     * follow为true表示添加关注，false表示删除关注
     */
    private void addOrDelFollow(final boolean follow) {
        // Picks the endpoint from follow; both endpoints receive the same uId and followId form
        // fields.
        String url;
        if (follow) {
            url = "http://service.example:3001/v1/post/main/addFollow";
        } else {
            url = "http://service.example:3001/v1/post/main/unfollow";
        }
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("uId", baseUserId);
        hashMap.put("followId", mFollowId);
        // Worked case: with isFollow 0, a click calls addOrDelFollow(true), which posts to
        // addFollow. A statusCode 0 reply sets isFollow to 1 and the label to del_follow, so the
        // next click unfollows. On failure or any other code, the state and label stay unchanged
        // and the user can tap again.
        VolleyUtils.sendPostRequest(this, ResultBean.class, url, hashMap, new HttpCallBack<ResultBean>() {
            @Override
            public void onSuccess(ResultBean response) {
                // Only statusCode 0 sets isFollow and the label to the requested state.
                if (response.statusCode != 0) {
                    return;
                }
                if (follow) {
                    mInfos.isFollow = 1;
                    mFollowTv.setText(R.string.del_follow);
                } else {
                    mInfos.isFollow = 0;
                    mFollowTv.setText(R.string.add_follow);
                }
            }

            @Override
            public void onFail(String error) {

            }
        });
    }

}
