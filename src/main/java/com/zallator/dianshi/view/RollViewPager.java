/*
 * An image banner that turns to the next entry every 4 seconds, keeps a title line and indicator
 * dots in step with the page, pauses while a finger is down and opens a detail screen when a
 * picture is tapped. startRoll sets the adapter and page listener the first time only, then posts
 * the Task; Task moves mCurrentPosition on and sends a message whose handler turns the page and
 * calls startRoll again, which keeps the loop running. Every touch goes through MyOnTouchListener,
 * which clears the queue on down and starts the countdown again on up or cancel. Swiping by hand
 * updates mCurrentPosition, so rolling carries on from the page the user chose. The constructor
 * used for XML layouts sets no data, task or touch listener.
 */
package com.zallator.dianshi.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zallator.dianshi.R;
import com.zallator.dianshi.activity.circle.CircleDetailActivity;
import com.zallator.dianshi.activity.circle.TieZiDetailActivity;
import com.zallator.dianshi.activity.dianbo.DianBoProgramDetailActivity;
import com.zallator.dianshi.bean.BannerBean;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 自定义Viewpager
 *
 */
public class RollViewPager extends ViewPager {
	private Context context = null;// 上下文引用
	private ArrayList<BannerBean.BannerInfo> mDatas;// 广告图片对应的url类型数组
	private List<View> dotsLists;// 用于指示广告滚动到哪一页的点
	private TextView mTitleView;// 图片下面对应的文字描述的控件引用
	private boolean had_adapter = false;

	/**
	 * 初始化RollViewPager
	 */
	public RollViewPager(Context context, List<View> dotLists,
			ArrayList<BannerBean.BannerInfo> datas, TextView titleView) {
		super(context);
		this.context = context;
		this.dotsLists = dotLists;
		this.mDatas = datas;
		this.mTitleView = titleView;
		// The task and touch listener are created only when data is given; reading entry 0 needs
		// at least one entry and a non-null title view.
		if (mDatas != null) {
			task = new Task();
			this.mTitleView.setText(mDatas.get(0).title);
			myOnTouchListener = new MyOnTouchListener();
		}
	}

	// 使用xml形式布局文件要实现的构造方法
	public RollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设置标题的控件
	 * 
	 * @param view
	 */
	public void setTitleView(TextView view) {
		this.mTitleView = view;
	}

	private float downX;
	private float downY;

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every event of the gesture passes here, whichever page view takes it, so rolling pauses
		// while a finger is on the banner.
		if (myOnTouchListener != null) {
			myOnTouchListener.onTouch(this, ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Claims the gesture at once so a parent scroll container cannot take it before the
			// direction is known.
			getParent().requestDisallowInterceptTouchEvent(true);
			downX = ev.getX();
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float moveX = ev.getX();
			float moveY = ev.getY();
			float xDiff = Math.abs(downX - moveX);
			float yDiff = Math.abs(downY - moveY);
			// A mostly horizontal move keeps the gesture for paging; for example, 30 px across and
			// 10 px down keeps it, while 10 px across and 30 px down lets the parent scroll
			// vertically.
			if (xDiff > yDiff) {
				getParent().requestDisallowInterceptTouchEvent(true);
			} else {
				getParent().requestDisallowInterceptTouchEvent(false);
			}
			break;
		case MotionEvent.ACTION_UP:
			break;
		}

		return super.dispatchTouchEvent(ev);
	}

	public void startRoll() {
		// Guards so the adapter and page listener are set once; later calls only schedule the next
		// turn.
		if (!had_adapter) {
			had_adapter = true;
			setOnPageChangeListener(new MyOnPageChangeListener());// 设置页面滚动事件监听器
			ViewPagerAdapter pagerAdapter = new ViewPagerAdapter();// 创建适配器
			this.setAdapter(pagerAdapter);
		}
		handler.postDelayed(task, 4000);
	}

	// 更新当前轮播页面，进行切换
	private int mCurrentPosition = 0;
	/**
	 * Created with no looper, so it runs on the thread that builds the view; it turns the page to
	 * mCurrentPosition and then calls startRoll to schedule the next turn 4 seconds later.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 改变位置
			setCurrentItem(mCurrentPosition);
			startRoll();
		}
	};
	private Task task;

	// 图片轮播条目
	private class ViewPagerAdapter extends PagerAdapter {

		// 获取当前窗体界面数
		@Override
		public int getCount() {
			return mDatas.size();
		}

		// 断是否由对象生成界面
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		// 销毁position位置的界面
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		// 初始化position位置的界面
		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// Each page is inflated fresh and returned as its own key, which isViewFromObject
			// compares by identity.
			View view = View.inflate(context, R.layout.item_homepage_banner,
					null);
			final BannerBean.BannerInfo info = mDatas.get(position);
			RatioImageView item_homepage_img = (RatioImageView) view
					.findViewById(R.id.banner_img);
			// The icon path is added to a fixed base address and URL-decoded as UTF-8 before Glide
			// loads it; if decoding fails the page is still added, without a picture.
			try {
				Glide.with(context)
						.load(URLDecoder.decode(
								"http://api.example:3001/" + info.icon,
								"utf-8")).into(item_homepage_img);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			container.addView(view);
			item_homepage_img.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// origin 0 opens the circle screen with themeId and title, 1 opens the post
					// screen with tieziId, 3 opens the program screen with id, name and pkgFlag;
					// any other value does nothing.
					switch (info.origin) {
					case 0:
						Intent intent = new Intent(context,
								CircleDetailActivity.class);
						intent.putExtra("themeId", info.parentId);
						intent.putExtra("title", info.title);
						context.startActivity(intent);
						break;
					case 1:
						Intent intent1 = new Intent(context,
								TieZiDetailActivity.class);
						intent1.putExtra("tieziId", info.parentId);
						context.startActivity(intent1);
						break;
					case 3:
						Intent intent3 = new Intent(context,
								DianBoProgramDetailActivity.class);
						intent3.putExtra("programId", info.parentId);
						intent3.putExtra("programName", info.title);
						intent3.putExtra("pkgFlag", info.pkgFlag);
						context.startActivity(intent3);
						break;
					}
				}
			});
			return view;
		}
	}

	/**
	 * ViewPager 翻页监听
	 */
	private class MyOnPageChangeListener implements OnPageChangeListener {

		/**
		 * Starts at 0 to match the first page, whose dot is shown as focused before any page
		 * change.
		 */
		int oldPosition = 0;

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			mCurrentPosition = position;
			// The title is updated only when dots exist as well.
			if (mTitleView != null && dotsLists != null && dotsLists.size() > 0) {
				mTitleView.setText(mDatas.get(position).title);
			}
			if (dotsLists != null && dotsLists.size() > 0) {
				dotsLists.get(position).setBackgroundResource(
						R.drawable.shape_banner_focus);
				dotsLists.get(oldPosition).setBackgroundResource(
						R.drawable.shape_banner_normal);
			}
			oldPosition = position;
		}
	}

	private class Task implements Runnable {
		@Override
		public void run() {
			// Wraps to the first entry; with 3 entries, position 2 becomes (2 + 1) % 3 = 0.
			mCurrentPosition = (mCurrentPosition + 1) % mDatas.size();
			// The page is turned through the handler's message, not here.
			handler.obtainMessage().sendToTarget();
		}
	}

	private MyOnTouchListener myOnTouchListener;

	public class MyOnTouchListener implements OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Passing null removes both the posted Task and any pending page-turn message, so
				// nothing turns while the finger is down.
				handler.removeCallbacksAndMessages(null);
				break;
			case MotionEvent.ACTION_CANCEL:
			// Cancel is handled like up, so rolling starts again even when a parent takes over the
			// gesture.
			case MotionEvent.ACTION_UP:
				startRoll();
				break;
			}
			// dispatchTouchEvent does not use the result; the pager and its pages still get the event.
			return true;
		}
	}
}
