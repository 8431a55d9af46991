/*
 * Builds the user's personal page: it inflates the layout, sends every tappable view to one click
 * handler, and fills the page from two server requests. getData sends a POST for the profile and a
 * GET for the circle counts. Each callback stores its result in a field and then calls setData or
 * setCircleData to put it into the views. getData runs again when the fragment is unhidden and
 * when a screen started with request code 100 returns. onClick maps each view id to an activity,
 * to a tab switch in the host MainActivity, or to a share dialog.
 */
package com.zallator.dianshi.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zallator.dianshi.R;
import com.zallator.dianshi.activity.ChannelListActivity;
import com.zallator.dianshi.activity.ControlActivity;
import com.zallator.dianshi.activity.GDYYTHomeActivity;
import com.zallator.dianshi.activity.MainActivity;
import com.zallator.dianshi.activity.PersonInfoActivity;
import com.zallator.dianshi.activity.ReservationCenterActivity;
import com.zallator.dianshi.activity.SettingActivity;
import com.zallator.dianshi.activity.ShoppingActivity;
import com.zallator.dianshi.activity.SmartCardManageActivity;
import com.zallator.dianshi.activity.circle.MessageActivity;
import com.zallator.dianshi.activity.circle.MyHomePageActivity;
import com.zallator.dianshi.activity.dianbo.PlayRecordActivity;
import com.zallator.dianshi.activity.dianbo.UserCollectActivity;
import com.zallator.dianshi.base.BaseFragment;
import com.zallator.dianshi.bean.UserCircleData;
import com.zallator.dianshi.bean.UserInfoBean;
import com.zallator.dianshi.manager.SpKeyManager;
import com.zallator.dianshi.utils.SPUtils;
import com.zallator.dianshi.utils.UmengShareUtils;
import com.zallator.dianshi.view.BadgeView;
import com.zallator.dianshi.view.CircleTransform;
import com.zallator.dianshi.volley.HttpCallBack;
import com.zallator.dianshi.volley.VolleyUtils;
import com.zxing.CaptureActivity;

import java.util.HashMap;

/**
 * 我的fragment
 */
public class FindFragment extends BaseFragment {
    private ImageView mUserImg;
    private TextView mNickname, mSmartCard, mLevel, mFollowCircleCount, mReleaseInvitationCount, mCollectInvitationCount,
            mFollowUserCount, mIntegralCount, mGoIntegralMarket,mSmartCardManage;
    private RelativeLayout mControl, mChannel, mScan, mShare, mReservation, mPlayRecord, mPayment, mCollect, mIntegralExchange, mService,mActivityItem;
    private ImageButton mMessage, mSetting;
    /**
     * Set in onActivityCreated by casting the host, so this fragment must sit inside MainActivity;
     * only the followed-circles click uses it.
     */
    private MainActivity mActivity;
    /**
     * Created by setData only while the new-message preference flag is true, and stays null
     * otherwise; onClick checks it before clearing the flag.
     */
    private BadgeView badgeView;
    /**
     * Last profile received with status 0; setData reads every displayed profile value from it.
     */
    private UserInfoBean.UserInfo mUserInfo;
    /**
     * Last circle-count payload received with status 0; setCircleData reads it.
     */
    protected UserCircleData.CircleData mCircleData;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Throws ClassCastException if the host activity is not a MainActivity.
        mActivity = (MainActivity) getActivity();
    }

    @Override
    public View initRootView(LayoutInflater inflater) {
        mRootView = inflater.inflate(R.layout.fragment_my, null);
        mUserImg = (ImageView)mRootView.findViewById(R.id.my_img);
        mNickname = (TextView) mRootView.findViewById(R.id.my_nickname);
        mSmartCard = (TextView) mRootView.findViewById(R.id.my_smart_card);
        mSmartCardManage = (TextView) mRootView.findViewById(R.id.my_smart_manage);
        mMessage = (ImageButton) mRootView.findViewById(R.id.my_message);
        mSetting = (ImageButton) mRootView.findViewById(R.id.my_setting);
        mLevel = (TextView) mRootView.findViewById(R.id.my_level);
        mFollowCircleCount = (TextView) mRootView.findViewById(R.id.my_follow_circle_count);
        mReleaseInvitationCount = (TextView) mRootView.findViewById(R.id.my_relese_invitation_count);
        mCollectInvitationCount = (TextView) mRootView.findViewById(R.id.my_collect_invitation_count);
        mFollowUserCount = (TextView) mRootView.findViewById(R.id.my_follow_user_count);
        mIntegralCount = (TextView) mRootView.findViewById(R.id.my_integral_count);
        mGoIntegralMarket = (TextView) mRootView.findViewById(R.id.my_go_integral_market);
        mControl = (RelativeLayout) mRootView.findViewById(R.id.my_control);
        mChannel = (RelativeLayout) mRootView.findViewById(R.id.my_normal_channel);
        mScan = (RelativeLayout) mRootView.findViewById(R.id.my_scan_barcode);
        mShare = (RelativeLayout) mRootView.findViewById(R.id.my_share_app);
        mReservation = (RelativeLayout) mRootView.findViewById(R.id.my_reservation);
        mPlayRecord = (RelativeLayout) mRootView.findViewById(R.id.my_play_record);
        mCollect = (RelativeLayout) mRootView.findViewById(R.id.my_demand_collect);
        mActivityItem = (RelativeLayout) mRootView.findViewById(R.id.my_activity);
        mPayment = (RelativeLayout) mRootView.findViewById(R.id.my_payment);
        mIntegralExchange = (RelativeLayout) mRootView.findViewById(R.id.my_integral_exchange);
        mService = (RelativeLayout) mRootView.findViewById(R.id.my_gdkf);


        // Every view below uses this fragment as its listener, and onClick tells them apart by
        // view id.
        mControl.setOnClickListener(this);
        mChannel.setOnClickListener(this);
        mScan.setOnClickListener(this);
        mSmartCardManage.setOnClickListener(this);
        mShare.setOnClickListener(this);
        mReservation.setOnClickListener(this);
        mPlayRecord.setOnClickListener(this);
        mCollect.setOnClickListener(this);
        mPayment.setOnClickListener(this);
        mIntegralExchange.setOnClickListener(this);
        mService.setOnClickListener(this);
        mActivityItem.setOnClickListener(this);
        mUserImg.setOnClickListener(this);
        mMessage.setOnClickListener(this);
        mSetting.setOnClickListener(this);
        mFollowCircleCount.setOnClickListener(this);
        mReleaseInvitationCount.setOnClickListener(this);
        mCollectInvitationCount.setOnClickListener(this);
        mFollowUserCount.setOnClickListener(this);
        mGoIntegralMarket.setOnClickListener(this);


        // The first load starts while the view is still being built, so the callbacks write into
        // the views found above.
        getData();
        return mRootView;
    }

    @Override
    public void getData() {
        // One dialog covers two requests, and whichever callback finishes first hides it.
        showProgressDialog();
        // 加载数据
        HashMap<String, String> params = new HashMap<>();
        // The same user id keys both requests: it goes in the POST body here and is appended to
        // the GET path below.
        params.put("id", mBaseUserId);
        VolleyUtils.sendPostRequest(mContext, UserInfoBean.class, "https://api.example:1443/v1/user/getUserInfo",
                params, new HttpCallBack<UserInfoBean>() {
                    @Override
                    public void onSuccess(UserInfoBean response) {
                        // A status of 0 means success; any other code keeps the previous mUserInfo
                        // and views but still hides the dialog.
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
        VolleyUtils.sendGetRequest(mContext, UserCircleData.class,
                "http://api.example:3001/v1/post/main/confluence/" + mBaseUserId,
                new HttpCallBack<UserCircleData>() {
                    @Override
                    public void onSuccess(UserCircleData response) {
                        // As with the profile call, only status 0 replaces mCircleData and
                        // refreshes the counts.
                        if (response.statusCode == 0) {
                            mCircleData = response.data;
                            setCircleData();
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
     * 设置成员的数据
     */
    private void setCircleData() {
        // Counts are shown as received, with no formatting; each of these TextViews also opens its
        // list in onClick.
        mFollowCircleCount.setText(mCircleData.topicFavNum);
        mReleaseInvitationCount.setText(mCircleData.postNum);
        mCollectInvitationCount.setText(mCircleData.postFavNum);
        mFollowUserCount.setText(mCircleData.followsNum);
    }

    /**
     * 设置界面数据
     */
    private void setData() {
        // The badge is attached to the message button only while the stored flag is true; tapping
        // that button clears the flag and hides the badge.
        if (SPUtils.getBoolean(getActivity(), SpKeyManager.HASNEWMESSAGE)) {
            badgeView = new BadgeView(getActivity(), 0, 0);
            badgeView.setTargetView(mMessage);
        }
        mNickname.setText(mUserInfo.nickName);
        // For example, a level of 3 is shown as "LV.3".
        mLevel.setText("LV." + mUserInfo.level);
        mIntegralCount.setText(mUserInfo.point);
        // An empty or null card id shows the "no smart card bound" text instead.
        mSmartCard.setText(TextUtils.isEmpty(mUserInfo.cardId) ? "暂未绑定智能卡" : mUserInfo.cardId);
        // The card id is saved even when empty; the scan item in onClick reads this key to choose
        // between the scanner and card management.
        SPUtils.putString(mContext, "cardId", mUserInfo.cardId);
        // 相对路径的头像需拼接服务器根地址
        if (!TextUtils.isEmpty(mUserInfo.portraitUrl) && mUserInfo.portraitUrl.startsWith("http://")){
            // Both branches use the default avatar as placeholder and on error, and crop the image
            // to a circle with CircleTransform.
            Glide.with(mContext)
                    .load(mUserInfo.portraitUrl)
                    .placeholder(R.drawable.img_personal_defult)
                    .error(R.drawable.img_personal_defult)
                    .transform(new CircleTransform(mContext))
                    .into(mUserImg);
        }else {
            Glide.with(mContext)
                    .load("http://api.example:3001/" + mUserInfo.portraitUrl)
                    .placeholder(R.drawable.img_personal_defult)
                    .error(R.drawable.img_personal_defult)
                    .transform(new CircleTransform(mContext))
                    .into(mUserImg);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads both requests each time a tab switch in the host shows this fragment again.
        if (!hidden) {
            getData();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 100 is used by the avatar, card-management and scan-with-card screens; their return
        // reloads the page whatever the result code, cancel included.
        switch (requestCode) {
            case 100:
                if (requestCode == 100)
                    getData();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent = null;
        // The three post and follow counts share one intent to MyHomePageActivity and differ only
        // in the "defult_show" extra (1, 2 or 3). For every other id, intent stays null and is not
        // used.
        if (v.getId() == R.id.my_relese_invitation_count ||v.getId() == R.id.my_collect_invitation_count ||
                v.getId() == R.id.my_follow_user_count){
            intent = new Intent(mContext,MyHomePageActivity.class);
        }
        switch (v.getId()) {
            case R.id.my_img:
                startActivityForResult(new Intent(mContext, PersonInfoActivity.class), 100);
                break;
            case R.id.my_setting:
                startActivity(new Intent(mContext, SettingActivity.class));
                break;
            case R.id.my_message:  // 信息
                // The flag is cleared only if this fragment instance made a badge.
                if (badgeView != null) {
                    SPUtils.putBoolean(getActivity(), SpKeyManager.HASNEWMESSAGE, false);
                    badgeView.setVisibility(View.GONE);
                }
                startActivity(new Intent(mContext, MessageActivity.class));
                break;
            case R.id.my_follow_circle_count:  // 关注的圈子
                // Asks the host activity to switch to its circle tab instead of starting an
                // activity.
                mActivity.goCircle(true);
                break;
            case R.id.my_relese_invitation_count:  // 我发布的帖子
                intent.putExtra("defult_show", 1);
                startActivity(intent);
                break;
            case R.id.my_collect_invitation_count:  // 收藏的帖子
                intent.putExtra("defult_show", 2);
                startActivity(intent);
                break;
            case R.id.my_follow_user_count: // 我的关注
                intent.putExtra("defult_show", 3);
                startActivity(intent);
                break;
            case R.id.my_smart_manage: // 管理智能卡
                startActivityForResult(new Intent(mContext, SmartCardManageActivity.class), 100);
                break;
            case R.id.my_go_integral_market:  // 进入积分商城
                startActivity(new Intent(mContext, ShoppingActivity.class));
                break;
            case R.id.my_control:  // 控制
                startActivity(new Intent(mContext, ControlActivity.class));
                break;
            case R.id.my_scan_barcode:  // 扫码
                // With no stored card id the barcode scanner opens; with one, card management
                // opens for a result, which reloads the page on return.
                if (TextUtils.isEmpty(SPUtils.getString(mContext, "cardId")))
                    startActivity(new Intent(mContext, CaptureActivity.class));
                else
                    startActivityForResult(new Intent(mContext, SmartCardManageActivity.class), 100);
                break;
            case R.id.my_share_app: // 分享app
                // Opens the share dialog with the launcher icon, a title, a description and a
                // download link.
                UmengShareUtils.getInstance(mContext).oppenShare(R.drawable.ic_launcher, "推荐应用【好看TV】给你", "我正在用好看TV APP," +
                        "看电视不再无聊，每天推荐好节目，还有节目兴趣小组，剧透八卦交朋友。", "http://www.example/app/download.html");
                break;
            case R.id.my_reservation:  // 预约中心
                startActivity(new Intent(mContext, ReservationCenterActivity.class));
                break;
            case R.id.my_play_record:  // 观看历史
                startActivity(new Intent(mContext, PlayRecordActivity.class));
                break;
            case R.id.my_demand_collect:  // 我的收藏
                startActivity(new Intent(mContext, UserCollectActivity.class));
                break;
            case R.id.my_normal_channel: // 普通频道
                startActivity(new Intent(mContext, ChannelListActivity.class));
                break;
            case R.id.my_payment: // 我的购买
                // These four items open the same activity and choose its starting page with the
                // "currentItem" extra, 0 to 3.
                Intent it = new Intent(mContext, GDYYTHomeActivity.class);
                it.putExtra("currentItem", 0);
                startActivity(it);
                break;
            case R.id.my_integral_exchange: //积分兑换
                Intent it_1 = new Intent(mContext, GDYYTHomeActivity.class);
                it_1.putExtra("currentItem", 1);
                startActivity(it_1);
                break;
            case R.id.my_gdkf:  // 广电客服
                Intent it_2 = new Intent(mContext, GDYYTHomeActivity.class);
                it_2.putExtra("currentItem", 2);
                startActivity(it_2);
                break;
            case R.id.my_activity:  // 活动
                Intent it_3 = new Intent(mContext, GDYYTHomeActivity.class);
                it_3.putExtra("currentItem", 3);
                startActivity(it_3);
                break;
            default:
                break;
        }
    }

}
