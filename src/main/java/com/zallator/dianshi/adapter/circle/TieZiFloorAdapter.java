/*
 * Binds each floor (reply) row of a thread: author, floor number, level, owner badge, message and
 * up to two nested replies rendered as styled, clickable text. A single options popup is shared by
 * all rows. The option button stores its row in mCurrentItem before showing the popup, and the
 * popup's buttons route to this adapter's onClick, which acts on that stored row. Taps on the info
 * area, the reply block, the "more" label or the popup's reply button all go through openActivity
 * to the floor detail screen. Taps on a name or avatar open that user's home page.
 */
package com.zallator.dianshi.adapter.circle;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zallator.dianshi.R;
import com.zallator.dianshi.activity.circle.FloorDetailActivity;
import com.zallator.dianshi.activity.circle.JvBaoActivity;
import com.zallator.dianshi.activity.circle.OtherHomePageActivity;
import com.zallator.dianshi.base.TieziBaseAdapter;
import com.zallator.dianshi.base.ViewHolder;
import com.zallator.dianshi.bean.circle.JvBaoHelper;
import com.zallator.dianshi.bean.circle.TieziReplyBean;
import com.zallator.dianshi.utils.CircleDateFormat;
import com.zallator.dianshi.utils.CommonUtil;
import com.zallator.dianshi.utils.PopUtils;
import com.zallator.dianshi.view.CircleTransform;
import com.zallator.dianshi.view.LinkMovementMethod;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 话题楼层适配器
 */
public class TieZiFloorAdapter extends TieziBaseAdapter<TieziReplyBean.FloorInfo> implements View.OnClickListener {

    /**
     * Created on first use in showPopupWindow and reused afterwards; it stays null until an option
     * button is tapped.
     */
    private PopupWindow mPopupWindow;
    /**
     * The row whose option button was tapped last. onClick has no other way to know which floor
     * the popup belongs to, so this must be set before the popup shows.
     */
    private TieziReplyBean.FloorInfo mCurrentItem;

    public TieZiFloorAdapter(Context context, List<TieziReplyBean.FloorInfo> mDatas, int mItemLayoutId) {
        super(context, mDatas, mItemLayoutId);
    }

    @Override
    public void convert(ViewHolder helper, final TieziReplyBean.FloorInfo item, int position) {
        RelativeLayout infos = helper.getView(R.id.item_tiezi_detail_infos);
        TextView name = helper.getView(R.id.item_tiezi_detail_name);
        TextView floorNum = helper.getView(R.id.item_tiezi_detail_position);
        TextView time = helper.getView(R.id.item_tiezi_detail_time);
        TextView landlord = helper.getView(R.id.item_tiezi_detail_landlord);
        TextView level = helper.getView(R.id.item_tiezi_detail_level);
        TextView content = helper.getView(R.id.item_tiezi_detail_content);
        TextView hasMore = helper.getView(R.id.item_tiezi_detail_more);
        ImageView portrait = helper.getView(R.id.item_tiezi_detail_touxiang);
        ImageButton option = helper.getView(R.id.item_tiezi_detail_option);
        LinearLayout replys = helper.getView(R.id.item_tiezi_detail_replys);
        View line = helper.getView(R.id.item_tiezi_detail_xian);
        // item.reply must not be null.
        ArrayList<TieziReplyBean.ReplyInfo> replysData = item.reply;
        Glide.with(mContext).load("http://api.example:3001/" + item.portraitUrl).
                placeholder(R.drawable.img_personal_defult).error(R.drawable.img_personal_defult).transform(new CircleTransform(mContext)).into(portrait);
        name.setText(item.nickName);
        // The floor number gets the 楼 suffix; the same f value is passed on to the detail screen.
        floorNum.setText(item.f + "楼");
        time.setText(CircleDateFormat.format(item.createdTime));
        level.setText("LV." + item.level);
        content.setText(item.message);
        // Any isOwner value other than 0 shows the landlord badge.
        landlord.setVisibility(item.isOwner == 0 ? View.GONE : View.VISIBLE);

        // With 0 replies the divider is hidden and with 1 or more it shows. With 5 replies the
        // "more" label reads 3 (5-2) more; with 2 or fewer the label is hidden.
        int replyCount = replysData.size();

        if (replyCount == 0) {
            line.setVisibility(View.GONE);
        } else {
            line.setVisibility(View.VISIBLE);
        }

        if (replyCount <= 2) {
            hasMore.setVisibility(View.GONE);
        } else {
            hasMore.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
            hasMore.setText("更多" + (replyCount - 2) + "条回复...");
        }

        // 展示回复内容
        showReplyData(replysData, replys, item);

        name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, OtherHomePageActivity.class);
                intent.putExtra("tagetId", item.uId);
                mContext.startActivity(intent);
            }
        });
        portrait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, OtherHomePageActivity.class);
                intent.putExtra("tagetId", item.uId);
                mContext.startActivity(intent);
            }
        });

        // The popup listener is the adapter itself and receives no row, so the item is stored here
        // first.
        option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCurrentItem = item;
                showPopupWindow(v);
            }
        });

        infos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(item);
            }
        });
        hasMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(item);
            }
        });
    }

    /**
     * The extras are the parent id, this floor's id and its floor number; every path that opens a
     * floor's details goes through here.
     */
    private void openActivity(TieziReplyBean.FloorInfo item) {
        Intent intent = new Intent(mContext, FloorDetailActivity.class);
        intent.putExtra("parentId", item.parentId);
        intent.putExtra("id", item.id);
        intent.putExtra("floorNum", item.f);
        mContext.startActivity(intent);
    }

    /**
     * 展示回复内容,最多展示2条
     */
    private void showReplyData(ArrayList<TieziReplyBean.ReplyInfo> replysData, LinearLayout replys, final TieziReplyBean.FloorInfo item) {
        // Rows are recycled, so the old reply views are removed before the new ones are added.
        replys.removeAllViews();//移除所有的回复View
        int showCount = 0;
        // Shows min(size, 2) replies: 1 reply shows 1, and 4 replies show 2, with the rest counted
        // in the "more" label.
        if (replysData.size() <= 2) {
            showCount = replysData.size();
        } else {
            showCount = 2;
        }

        for (int i = 0; i < showCount; i++) {
            TextView tv = (TextView) View.inflate(mContext, R.layout.textview_tiezi_huifu, null);
            tv.setText(getClickableSpan(replysData.get(i)));
            // The movement method is needed so taps reach the ClickableSpan on the name; without
            // it the name would not respond.
            tv.setMovementMethod(LinkMovementMethod.getInstance());
            replys.addView(tv);
        }

        replys.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(item);
            }
        });

    }

    /**
     * 展示单条回复的内容
     */
    private SpannableString getClickableSpan(TieziReplyBean.ReplyInfo info) {

        // The text is built as name, then lz, then replyWho, then the message, then the time; the
        // span offsets below are sums of these lengths.
        String name = info.nickName;

        String lz = " \uf8ff:";
        if (info.owner == 1) {//是否为楼主
            // When the replier owns the floor, a "#lz#" marker is put after the name and later
            // replaced by the badge image.
            lz = "#lz#" + " \uf8ff:";
        }

        String replyWho = " \uf8ff";
        // replyWho holds the replied-to user's name only when replyId is non-empty; otherwise it
        // is only the separator.
        if (!TextUtils.isEmpty(info.replyId)) {
            replyWho = " \uf8ff" + mContext.getResources().getString(R.string.ceshi) + info.replyName + " \uf8ff: \uf8ff";
        }
        String content = info.message;
        String time = " \uf8ff" + CircleDateFormat.format(info.createdTime);

        SpannableString spanableName = new SpannableString(name + lz + replyWho + content + time);
        // The clickable span covers the name and the lz segment, so the owner badge also opens the
        // replier's home page.
        spanableName.setSpan(new MyClickable(info.uId), 0, (name + lz).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The sum of the name, lz, content and replyWho lengths equals the length of everything
        // before the time. So the gray color and 12dp size cover only the time segment; with
        // lengths 2, 3, 2 and 5, both spans start at 12.
        spanableName.setSpan(new ForegroundColorSpan(Color.parseColor("#cccccc")), (name + lz + content + replyWho).length(), spanableName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanableName.setSpan(new AbsoluteSizeSpan(CommonUtil.dip2px(mContext, 12)), (name + lz + content + replyWho).length(), spanableName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The whole text is searched, so each "#lz#" becomes the badge image, including one that
        // appears in a name or message.
        Pattern pattern = Pattern.compile("#lz#");
        Matcher matcher = pattern.matcher(spanableName);
        while (matcher.find()) {
            spanableName.setSpan(new ImageSpan(mContext, R.drawable.img_tiezi_detail_louzhu), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spanableName;
    }

    /**
     * Handles the popup's two buttons for mCurrentItem. The report button sends the floor's id,
     * nickname, message and portrait path with an empty list, as a Serializable under "jvbaoInfo".
     * Both buttons dismiss the popup after starting the activity.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pop_tiezi_huifu_huifu:
                openActivity(mCurrentItem);
                mPopupWindow.dismiss();
                break;

            case R.id.pop_tiezi_huifu_jvbao:
                Intent intent = new Intent(mContext, JvBaoActivity.class);
                Bundle bundle = new Bundle();
                ArrayList<String> arrayList = new ArrayList<String>();

                JvBaoHelper jvbaoInfo = new JvBaoHelper(mCurrentItem.id, mCurrentItem.nickName,
                        mCurrentItem.message, mCurrentItem.portraitUrl, arrayList);
                bundle.putSerializable("jvbaoInfo", jvbaoInfo);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
                mPopupWindow.dismiss();
                break;
        }
    }

    /**
     * The popup is built on first call and its buttons are wired to this adapter. Each call then
     * toggles it: if it is showing it is dismissed, otherwise it opens left of the button. For a
     * button at x=1000 with width 60 px, the popup is placed at 1000-120-20=860 on the same y.
     */
    private void showPopupWindow(View tagView) {
        if (mPopupWindow == null) {
            View contentView = View.inflate(mContext, R.layout.pop_tiezi_huifu_option, null);
            mPopupWindow = PopUtils.create(contentView);
            TextView repley = (TextView) contentView.findViewById(R.id.pop_tiezi_huifu_huifu);
            TextView jvbao = (TextView) contentView.findViewById(R.id.pop_tiezi_huifu_jvbao);
            repley.setOnClickListener(this);
            jvbao.setOnClickListener(this);
        }

        if (mPopupWindow.isShowing() && mPopupWindow != null) {
            mPopupWindow.dismiss();
        } else {
            int[] location = new int[2];
            tagView.getLocationOnScreen(location);
            int x = location[0];
            int y = location[1];
            mPopupWindow.showAtLocation(tagView, Gravity.NO_GRAVITY, x - tagView.getWidth() * 2 - 20, y);
        }
    }

    /**
     * This span opens the home page of the user whose uId it was built with. It draws the name in
     * blue without an underline.
     */
    class MyClickable extends ClickableSpan {
        private String uId;

        public MyClickable(String uId) {
            this.uId = uId;
        }

        @Override
        public void onClick(View widget) {
            Intent intent = new Intent(mContext, OtherHomePageActivity.class);
            intent.putExtra("tagetId", uId);
            mContext.startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.parseColor("#3399ff"));
            ds.setUnderlineText(false); //去掉下划线


        }
    }
}
