/*
 * Shows the message centre as three tabs, each a MessageItemFrag for one message type, under a
 * title bar with a clear option. A click on a tab strip begins one fragment transaction.
 * changeStatus then resets every tab's underline and text colour and hides every fragment already
 * created. The clicked tab is highlighted, its fragment is added on first use or shown again, and
 * the transaction is committed. Fragments carry tags so onCreate can recover them after
 * recreation. showBadgeView puts a badge on a tab's label by type, and opening that tab hides it;
 * clear deletes all messages on the server and reloads the praise list.
 */
package com.zallator.dianshi.activity.circle;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallator.dianshi.R;
import com.zallator.dianshi.base.BaseActivity;
import com.zallator.dianshi.fragments.circle.MessageItemFrag;
import com.zallator.dianshi.utils.ResultUtil;
import com.zallator.dianshi.view.BadgeView;
import com.zallator.dianshi.view.MyDialog;
import com.zallator.dianshi.volley.HttpCallBack;
import com.zallator.dianshi.volley.VolleyUtils;
import com.umeng.socialize.utils.Log;

import java.util.HashMap;

/**
 * 消息中心
 */

public class MessageActivity extends BaseActivity {
    /**
     * 服务
     */
    public static final String TYPE_SERVICE = "0";
    /**
     * 评论
     */
    public static final String TYPE_COMMENT = "2";
    /**
     * 点赞
     */
    public static final String TYPE_PRAISE = "3";

    private FragmentManager mFragmentManager;
    private FragmentTransaction transaction;
    /**
     * Tab strips: r, c and l hold the comment, praise and service tabs in that order, as onClick
     * pairs them.
     */
    private RelativeLayout mRrl, mCrl, mLrl;
    /**
     * Underline and label of each tab, in the same r, c, l order; changeStatus turns one on and
     * restoreDefaultStatus turns all of them off.
     */
    private View mRline, mCline, mLline;
    private TextView mRtv, mCtv, mLtv;
    private MessageItemFrag mPraiseFrag;//点赞
    private MessageItemFrag mCommentFrag;//评论
    private MessageItemFrag mServiceFrag;//服务
    private BadgeView mPraiseBadge;//点赞右上角的红点
    private BadgeView mCommentBadge;//评论右上角的红点
    private BadgeView mServiceBadge;//服务右上角的红点

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_message);
        // Must be set before initView, whose opening tab click begins a transaction from this
        // manager.
        mFragmentManager = getSupportFragmentManager();
        // After a recreation the restored tab fragments are taken up again, not added a second time.
        mCommentFrag = (MessageItemFrag) mFragmentManager.findFragmentByTag("comment");
        mPraiseFrag = (MessageItemFrag) mFragmentManager.findFragmentByTag("praise");
        mServiceFrag = (MessageItemFrag) mFragmentManager.findFragmentByTag("service");
        setTitleView(R.id.message_title, "消息中心", true, "清空");
        initView();
    }


    @Override
    protected void initView() {
        mRrl = (RelativeLayout) findViewById(R.id.message_rrl);
        mCrl = (RelativeLayout) findViewById(R.id.message_crl);
        mLrl = (RelativeLayout) findViewById(R.id.message_lrl);
        mRline = findViewById(R.id.message_rline);
        mCline = findViewById(R.id.message_cline);
        mLline = findViewById(R.id.message_lline);
        mRtv = (TextView) findViewById(R.id.message_rtv);
        mCtv = (TextView) findViewById(R.id.message_ctv);
        mLtv = (TextView) findViewById(R.id.message_ltv);
        mRrl.setOnClickListener(this);
        mCrl.setOnClickListener(this);
        mLrl.setOnClickListener(this);
        mOption.setOnClickListener(this);
        // Opens the comment tab at start by going through onClick. The badges are built only after
        // this line, so they are still null during that first click, which is why onClick checks
        // them for null.
        mRrl.performClick();
        mPraiseBadge = new BadgeView(this);
        mCommentBadge = new BadgeView(this);
        mServiceBadge = new BadgeView(this);
    }

    /**
     * 显示或隐藏清空按钮
     */
    public void hideOptionView(boolean isServiceFrag) {
        // Every tab switch makes mOption invisible in restoreDefaultStatus; this shows it again
        // for any tab but the service one, and does nothing while mOption is null.
        if (mOption != null) {
            if (isServiceFrag) {
                mOption.setVisibility(View.INVISIBLE);
            } else {
                mOption.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void getData() {

    }

    /**
     * Attaches the badge for a type code to its tab's label: "2" to the comment label, "3" to
     * praise and "0" to service; any other code is only logged.
     */
    public void showBadgeView(String type) {
        Log.d("MESSAGE", type);
        if (TYPE_COMMENT.equals(type)) {
            mCommentBadge.setTargetView(mRtv);
        } else if (TYPE_PRAISE.equals(type)) {
            mPraiseBadge.setTargetView(mCtv);
        } else if (TYPE_SERVICE.equals(type)) {
            mServiceBadge.setTargetView(mLtv);
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Only the three tab strips get a transaction; changeStatus hides fragments through it, so
        // it must be begun before that call.
        if (viewId == R.id.message_rrl || viewId == R.id.message_crl || viewId == R.id.message_lrl) {
            transaction = mFragmentManager.beginTransaction();
            changeStatus(viewId);
        }
        switch (v.getId()) {
            case R.id.message_rrl:
                if (mCommentBadge != null) {
                    mCommentBadge.setVisibility(View.GONE);
                }
                // The first visit creates the fragment and adds it under the tag onCreate looks
                // up; later visits only show it again and keep its state. For example, the first
                // click on message_rrl adds a fragment of type "2" tagged "comment".
                if (mCommentFrag == null) {
                    mCommentFrag = new MessageItemFrag(TYPE_COMMENT);
                    transaction.add(R.id.message_content, mCommentFrag, "comment");
                } else {
                    transaction.show(mCommentFrag);
                }
                break;
            case R.id.message_crl:
                if (mPraiseBadge != null) {
                    mPraiseBadge.setVisibility(View.GONE);
                }
                if (mPraiseFrag == null) {
                    mPraiseFrag = new MessageItemFrag(TYPE_PRAISE);
                    transaction.add(R.id.message_content, mPraiseFrag, "praise");
                } else {
                    transaction.show(mPraiseFrag);
                }
                break;
            case R.id.message_lrl:
                if (mServiceBadge != null) {
                    mServiceBadge.setVisibility(View.GONE);
                }
                if (mServiceFrag == null) {
                    mServiceFrag = new MessageItemFrag(TYPE_SERVICE);
                    transaction.add(R.id.message_content, mServiceFrag, "service");
                } else {
                    transaction.show(mServiceFrag);
                }
                break;
            // The title option opens a confirmation dialog and calls clear only when the sure
            // button is pressed.
            case R.id.baseactivity_option:
                final MyDialog dialog = new MyDialog(this);
                dialog.show();
                dialog.setMessage("清空所有点赞信息?");
                dialog.showTwoBtn();
                dialog.OnSure(new MyDialog.DialogSureListener() {
                    @Override
                    public void OnSureClick(View v) {
                        clear();
                    }
                });
                break;
        }
        // Committed only when a tab click began the transaction; other clicks have none.
        if (viewId == R.id.message_rrl || viewId == R.id.message_crl || viewId == R.id.message_lrl) {
            transaction.commit();
        }
        // Every click, tab or not, is also passed on to the base class.
        super.onClick(v);
    }

    /**
     * Posts the current user id to the delete-all endpoint. Only when ResultUtil accepts the reply
     * is the praise fragment flagged for refresh and reloaded with getData(0); a failure is
     * ignored and the lists stay as they were.
     */
    protected void clear() {
        HashMap<String, String> params = new HashMap<>(1);
        params.put("uId", baseUserId);
        VolleyUtils.sendPostRequest(this, "http://service.example:3001/v1/post/msg/delAll", params, new HttpCallBack<String>() {
            @Override
            public void onSuccess(String response) {
                if (ResultUtil.isSuccess(response)) {
                    mPraiseFrag.isRefresh = true;
                    mPraiseFrag.getData(0);
                }
            }

            @Override
            public void onFail(String error) {

            }
        });

    }

    /**
     * Resets all tabs, then highlights only the clicked one with its underline and the #0099ff
     * colour; an id outside the three tabs leaves every tab reset.
     */
    private void changeStatus(int id) {
        restoreDefaultStatus();
        switch (id) {
            case R.id.message_rrl:
                mRline.setVisibility(View.VISIBLE);
                mRtv.setTextColor(Color.parseColor("#0099ff"));
                break;
            case R.id.message_crl:
                mCline.setVisibility(View.VISIBLE);
                mCtv.setTextColor(Color.parseColor("#0099ff"));
                break;
            case R.id.message_lrl:
                mLline.setVisibility(View.VISIBLE);
                mLtv.setTextColor(Color.parseColor("#0099ff"));
                break;
        }
    }

    /**
     * Also queues a hide for each fragment already created, so the transaction must exist before
     * this runs.
     */
    private void restoreDefaultStatus() {
        mOption.setVisibility(View.INVISIBLE);
        mRline.setVisibility(View.INVISIBLE);
        mCline.setVisibility(View.INVISIBLE);
        mLline.setVisibility(View.INVISIBLE);
        mRtv.setTextColor(Color.parseColor("#cccccc"));
        mCtv.setTextColor(Color.parseColor("#cccccc"));
        mLtv.setTextColor(Color.parseColor("#cccccc"));
        if (mPraiseFrag != null) {
            transaction.hide(mPraiseFrag);
        }
        if (mServiceFrag != null) {
            transaction.hide(mServiceFrag);
        }
        if (mCommentFrag != null) {
            transaction.hide(mCommentFrag);
        }
    }
}
