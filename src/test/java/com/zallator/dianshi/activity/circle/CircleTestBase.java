package com.zallator.dianshi.activity.circle;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.zallator.dianshi.AppTestBase;

import org.junit.Before;

/** Circle jobs as u1001. */
public abstract class CircleTestBase extends AppTestBase {

	@Before
	public void signInU1001() {
		signIn("u1001", "8002004000000001");
	}

	/**
	 * The row of a post's first floor, once the floors are in. The post's head, once its image is
	 * in, can fill the screen, so the list is scrolled to the floor first.
	 */
	protected View firstFloor(ListView floors) throws Exception {
		waitFor(() -> floors.getAdapter() != null && floors.getAdapter().getCount() > floors.getHeaderViewsCount());
		floors.setSelection(floors.getHeaderViewsCount());
		waitFor(() -> floors.getLastVisiblePosition() >= floors.getHeaderViewsCount());
		return floors.getChildAt(floors.getHeaderViewsCount() - floors.getFirstVisiblePosition());
	}

	/** Drags a pull-to-refresh list by dy and lets go (positive: pull down, negative: pull up). */
	protected static void pull(View ptr, int dy) {
		int x = ptr.getWidth() / 2, y = dy > 0 ? 5 : ptr.getHeight() - 5;
		long t = SystemClock.uptimeMillis();
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 3; i++) {
			ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, y + dy * i / 3, 0));
		}
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, x, y + dy, 0));
	}
}
