package com.zallator.dianshi.activity.circle;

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
}
