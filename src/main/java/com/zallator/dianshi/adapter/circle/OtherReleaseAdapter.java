/*
 * Display-only list of another user's posts; each row shows title, formatted creation time, like
 * and reply counts, and a badge only when the post's type is 2.
 */
package com.zallator.dianshi.adapter.circle;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallator.dianshi.R;
import com.zallator.dianshi.base.UniversalBaseAdapter;
import com.zallator.dianshi.base.ViewHolder;
import com.zallator.dianshi.bean.circle.RelaseAndCollectBean;
import com.zallator.dianshi.utils.CircleDateFormat;

import java.util.List;

public class OtherReleaseAdapter extends UniversalBaseAdapter<RelaseAndCollectBean.RelaseAndCollectInfo> {

	public OtherReleaseAdapter(Context context, List<RelaseAndCollectBean.RelaseAndCollectInfo> mDatas, int mItemLayoutId) {
		super(context, mDatas, mItemLayoutId);
	}

	@Override
	public void convert(ViewHolder helper, RelaseAndCollectBean.RelaseAndCollectInfo item, int position) {
		TextView title = helper.getView(R.id.item_other_fabu_title);
		TextView time = helper.getView(R.id.item_other_fabu_time);
		TextView zan = helper.getView(R.id.item_other_fabu_zan);
		TextView pl = helper.getView(R.id.item_other_fabu_pl);
		ImageView jinghua = helper.getView(R.id.item_other_jinghua);
		// Both branches set visibility, so the badge always reflects this item; GONE collapses its
		// space when it is absent.
		if (item.type == 2) {
			jinghua.setVisibility(View.VISIBLE);
		} else {
			jinghua.setVisibility(View.GONE);
		}
		title.setText(item.title);
		time.setText(CircleDateFormat.format(item.createdTime));
		zan.setText(item.praiseNum);
		pl.setText(item.replyNum);
	}

}
