/*
 * Checks the home tab of MainActivity: its section list and banner carousel filled from the test
 * backend, and where each tap leads. section builds MainActivity lazily on its first call and
 * caches it and its list in fields. Every later call in the same test returns a fresh row view
 * from that adapter. Tests sign in before their first section call, and one test re-signs while
 * the screen is already up.
 */
package com.zallator.dianshi.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zallator.dianshi.AppTestBase;
import com.zallator.dianshi.R;
import com.zallator.dianshi.activity.GameControlActivity;
import com.zallator.dianshi.activity.MainActivity;
import com.zallator.dianshi.activity.circle.CircleDetailActivity;
import com.zallator.dianshi.activity.dianbo.GroupDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The home tab: sections and banners from the backend stand-in, and where they lead. */
public class HomeTabTest extends AppTestBase {

	/**
	 * Stays null until the first section call. JUnit 4 makes a new test instance per test, so each
	 * test gets its own activity.
	 */
	private MainActivity main;
	private ListView list;

	private View section(int i) throws Exception {
		if (main == null) {
			main = Robolectric.buildActivity(MainActivity.class).setup().get();
			list = (ListView) main.findViewById(R.id.homepage_list);
			waitFor(() -> list.getAdapter() != null);
		}
		// A null convertView inflates a detached row each time; the tests click views inside it
		// directly.
		return list.getAdapter().getView(i, null, list);
	}

	@Test
	public void sectionsAndBannersLeadOn() throws Exception {
		signIn("u1001", "8002004000000001");
		View movies = section(1);
		// The banner's pages are laid out only while the home tab shows, so they are awaited first.
		ViewGroup banner = (ViewGroup) main.findViewById(R.id.homepage_banner);
		waitFor(() -> banner.getChildCount() > 0 && ((ViewGroup) banner.getChildAt(0)).getChildCount() > 0);
		assertEquals("电影", ((TextView) movies.findViewById(R.id.homepage_classify_type_name)).getText().toString());
		movies.findViewById(R.id.homepage_classify_type_more).performClick();
		Intent group = shadowOf(main).getNextStartedActivity();
		assertEquals(GroupDetailActivity.class.getName(), group.getComponent().getClassName());
		// The movie section's more button opens its group page keyed by the section's top
		// catalogue id.
		assertEquals("c_movie", group.getStringExtra("topCataId"));
		// The first section's more button starts no activity; it switches MainActivity to the
		// fragment tagged guide, which must be shown once the looper is idle.
		section(0).findViewById(R.id.homepage_classify_type_more).performClick();
		shadowOf(main.getMainLooper()).idle();
		assertFalse(main.getSupportFragmentManager().findFragmentByTag("guide").isHidden());
		((ViewGroup) banner.getChildAt(0)).getChildAt(0).findViewById(R.id.banner_img).performClick();
		Intent circle = shadowOf(main).getNextStartedActivity();
		assertEquals(CircleDetailActivity.class.getName(), circle.getComponent().getClassName());
		// The first banner page leads to a circle detail page for theme t3.
		assertEquals("t3", circle.getStringExtra("themeId"));
	}

	@Test
	public void theGameBannerNeedsABoundBox() throws Exception {
		// Signing in with an empty box id makes the game item show a dialog with a cancel button
		// instead of opening the game screen.
		signIn("u1004", "");
		View game = section(5);
		((ViewGroup) game.findViewById(R.id.homepage_classify_type_linear)).getChildAt(0).performClick();
		assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).getVisibility());
		// The same row view is clicked again after binding a box, so the check must read the
		// sign-in state at click time.
		signIn("u1001", "8002004000000001");
		((ViewGroup) game.findViewById(R.id.homepage_classify_type_linear)).getChildAt(0).performClick();
		assertEquals(GameControlActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theBannerHoldsStillUnderTheFinger() throws Exception {
		signIn("u1001", "8002004000000001");
		section(0);
		ViewGroup banner = (ViewGroup) main.findViewById(R.id.homepage_banner);
		waitFor(() -> banner.getChildCount() > 0 && ((ViewGroup) banner.getChildAt(0)).getChildCount() > 0);
		ViewPager pager = (ViewPager) banner.getChildAt(0);
		long t = SystemClock.uptimeMillis();
		// While the finger is down, six seconds pass without the carousel leaving page 0.
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertEquals(0, pager.getCurrentItem());
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 6000, MotionEvent.ACTION_UP, 5, 5, 0));
		// After the release, the carousel moves to page 1 within five seconds.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(1, pager.getCurrentItem());
	}
}
