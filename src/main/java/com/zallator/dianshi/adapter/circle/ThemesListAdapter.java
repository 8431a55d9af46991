/*
 * Binds each topic row's avatar, author name, praise and reply counts, title, content and
 * formatted time. It also lays out a strip of at most three thumbnails for the row. convert runs
 * for one row and first hands the image strip to createImage, which defers its work until the
 * strip has a width. Remote images are loaded through Glide by joining a fixed server base to the
 * path stored on the item. Tapping the name or the avatar opens the author's home page.
 */
package com.zallator.dianshi.adapter.circle;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zallator.dianshi.R;
import com.zallator.dianshi.activity.circle.OtherHomePageActivity;
import com.zallator.dianshi.base.TieziBaseAdapter;
import com.zallator.dianshi.base.ViewHolder;
import com.zallator.dianshi.bean.circle.ThemesDetailBodyBean;
import com.zallator.dianshi.utils.CircleDateFormat;
import com.zallator.dianshi.utils.CommonUtil;
import com.zallator.dianshi.view.CircleTransform;

import java.util.List;

/**
 * 话题列表适配器
 */
public class ThemesListAdapter extends TieziBaseAdapter<ThemesDetailBodyBean.ThemesDetailBody> {

    public ThemesListAdapter(Context context, List<ThemesDetailBodyBean.ThemesDetailBody> mDatas, int mItemLayoutId) {
        super(context, mDatas, mItemLayoutId);
    }

    /**
     * Listeners are set again on every bind, so each one captures that bind's item and a recycled
     * row never opens the previous author.
     */
    @Override
    public void convert(ViewHolder helper, final ThemesDetailBodyBean.ThemesDetailBody item, int position) {

        ImageView portraitImg = helper.getView(R.id.item_circle_detail_touxiang);
        TextView name = helper.getView(R.id.item_circle_detail_name);
        TextView time = helper.getView(R.id.item_circle_detail_time);
        TextView zanNum = helper.getView(R.id.item_circle_detail_dz);
        TextView plNum = helper.getView(R.id.item_circle_detail_pl);
        TextView title = helper.getView(R.id.item_circle_detail_title);
        TextView content = helper.getView(R.id.item_circle_detail_content);
        ImageView jpImg = helper.getView(R.id.item_circle_detail_jpimg);
        final LinearLayout imgs = helper.getView(R.id.item_circle_detail_imgscontent);

        createImage(item, imgs);

        // The avatar is cropped to a circle, and the default portrait shows while loading and when
        // the load fails.
        Glide.with(mContext).load("http://api.example:3001/" + item.portraitUrl).
                placeholder(R.drawable.img_personal_defult).error(R.drawable.img_personal_defult).transform(new CircleTransform(mContext)).into(portraitImg);
        name.setText(item.nickName);
        zanNum.setText(item.praiseNum);
        plNum.setText(item.replyNum);
        title.setText(item.title);
        content.setText(item.content);
        time.setText(CircleDateFormat.format(item.createdTime));
        // Only type "2" shows this marker; INVISIBLE rather than GONE keeps its space, so the
        // other views do not shift between rows.
        jpImg.setVisibility("2".equals(item.type) ? View.VISIBLE : View.INVISIBLE);

        name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, OtherHomePageActivity.class);
                // The receiving activity must read the same "tagetId" key, spelled as it stands
                // here.
                intent.putExtra("tagetId", item.uId);
                mContext.startActivity(intent);
            }
        });

        portraitImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, OtherHomePageActivity.class);
                intent.putExtra("tagetId", item.uId);
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * item.imgs must be non-null because its size is read; an empty list leaves the strip empty.
     */
    private void createImage(final ThemesDetailBodyBean.ThemesDetailBody item, final LinearLayout imgsContent) {
        // Rows are recycled, so the previous row's thumbnails are removed first; without this they
        // would pile up.
        imgsContent.removeAllViews();//移除所有图片

        // Posting defers the work until after the strip is laid out, because getWidth can still
        // return 0 during binding.
        imgsContent.post(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imgsContent.getWidth() / 3, imgsContent.getWidth() / 3);
                int p = 0;

                // Caps the count at three: a list of 5 shows 3, and a list of 2 shows 2.
                int size = item.imgs.size() < 3 ? item.imgs.size() : 3;

                for (int j = 0; j < size; j++) {
                    switch (j) {
                        case 0:
                            params.rightMargin = CommonUtil.dip2px(mContext, 8);
                            params.leftMargin = 0;
                            p = params.rightMargin + params.leftMargin;
                            break;

                        case 1:
                            params.rightMargin = CommonUtil.dip2px(mContext, 8);
                            params.leftMargin = CommonUtil.dip2px(mContext, 8);
                            p = params.rightMargin + params.leftMargin;
                            break;

                        case 2:
                            params.rightMargin = 0;
                            params.leftMargin = CommonUtil.dip2px(mContext, 8);
                            p = params.rightMargin + params.leftMargin;
                            break;
                        default:
                            break;
                    }
                    ImageView i = new ImageView(mContext);
                    // The side of each square is the strip width minus that image's own margins,
                    // divided by 3. With a 900 px strip and 8dp equal to 24 px, the first image is
                    // (900-24)/3=292 and the middle one is (900-48)/3=284.
                    params.height = params.width = (imgsContent.getWidth() - p) / 3;
                    // A new LayoutParams is built from the shared one, so each image keeps the
                    // margins set in its own switch case.
                    i.setLayoutParams(new LinearLayout.LayoutParams(params));
                    i.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    Glide.with(mContext).load("http://api.example:3001/" + item.imgs.get(j).url).into(i);
                    imgsContent.addView(i);

                    i.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                        }
                    });

                }

            }
        });
    }

}
