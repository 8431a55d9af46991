/*
 * Shows one channel's schedule as ten pager tabs, one per day from seven days before today to two
 * days after, and opens on today's tab. initTitle fills two parallel arrays, one with full date
 * strings and one with tab labels. The adapter reads both arrays by position, so initTitle must
 * run before initView sets the adapter. Each page is a ChannelPlanItemFragment whose arguments
 * come from those arrays plus the channel ID.
 */
package com.zallator.dianshi.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.zallator.dianshi.R;
import com.zallator.dianshi.base.BaseActivity;
import com.zallator.dianshi.fragments.ChannelPlanItemFragment;
import com.zallator.dianshi.utils.DateUtils;
import com.zallator.dianshi.view.NotSlipViewpager;
import com.zallator.dianshi.viewpagerindicator.TabPageIndicator;

public class ChannelPlanActivity extends BaseActivity {
	private String mChannelId;// 频道ID
	private TabPageIndicator mIndicator;
	private NotSlipViewpager mVeiwPager;
	private FragmentManager fragmentManager;
	private String[] mTitleNames = new String[10];
	private String[] mTitle = new String[10];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_channelplan);
		setTitleView(R.id.channelplan_title,
				getIntent().getStringExtra("channelName"));
		fragmentManager = getSupportFragmentManager();
		// Spaces in the channel ID become %20 so the ID can go into a URL as it is.
		mChannelId = getIntent().getStringExtra("chanId").replace(" ", "%20");
		initTitle();
		initView();
	}

	private void initTitle() {
		for (int i = 0; i < mTitleNames.length; i++) {
			// 显示前7天到后2天
			mTitleNames[i] = DateUtils.calculateDate(i - 7).substring(5, 10);
			mTitle[i] = DateUtils.calculateDate(i - 7);
		}
		// Indices 5 to 9 (offsets -2 to +2) overwrite the loop's date labels with relative day
		// names, so only indices 0 to 4 show a date.
		mTitleNames[5] = "前天";
		mTitleNames[6] = "昨天";
		mTitleNames[7] = "今天";
		mTitleNames[8] = "明天";
		mTitleNames[9] = "后天";
	}

	@Override
	public void initView() {
		mIndicator = (TabPageIndicator) findViewById(R.id.channelplan_indicator);
		mVeiwPager = (NotSlipViewpager) findViewById(R.id.channelplan_viewpager);
		mVeiwPager.setAdapter(new TabPageIndicatorAdapter(fragmentManager));
		// Start position 7 selects today's tab, which is offset 0 in initTitle.
		mIndicator.setViewPager(mVeiwPager, 7);
	}

	@Override
	protected void getData() {

	}

	class TabPageIndicatorAdapter extends FragmentStatePagerAdapter {

		public TabPageIndicatorAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			ChannelPlanItemFragment fragment = new ChannelPlanItemFragment();
			Bundle args = new Bundle();
			// getCount returns the array length, so position is always below 10 and the modulo
			// leaves it unchanged.
			args.putString("date", mTitle[position % mTitle.length]);
			args.putString("dateName", mTitleNames[position % mTitleNames.length]);
			args.putString("chanId", mChannelId);
			args.putInt("currentPager", position);// 加载哪一页
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return mTitleNames[position % mTitleNames.length];
		}

		@Override
		public int getCount() {
			return mTitleNames.length;
		}
	}

}
