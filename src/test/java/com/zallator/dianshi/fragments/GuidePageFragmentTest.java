package com.zallator.dianshi.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zallator.dianshi.AppTestBase;
import com.zallator.dianshi.R;
import com.zallator.dianshi.activity.ChannelListActivity;
import com.zallator.dianshi.activity.EntranceActivity;
import com.zallator.dianshi.activity.ReservationCenterActivity;
import com.zallator.dianshi.bean.PlayingTvInfo;
import com.zallator.dianshi.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubs.stb.StbStandIn;

public class GuidePageFragmentTest extends AppTestBase {
	/**
	 * Kept so a test can recreate the activity; host must be read again from it afterwards.
	 */
	private ActivityController<FragmentActivity> screen;
	private FragmentActivity host;

	/** The guide tab as the main screen shows it. */
	private void openGuide() throws Exception {
		screen = Robolectric.buildActivity(FragmentActivity.class).setup();
		host = screen.get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new GuidePageFragment()).commit();
		// The fragment transaction commits asynchronously, so the pager is awaited rather than
		// looked up at once.
		waitFor(() -> host.findViewById(R.id.playing_viewpager) != null);
	}

	/** The now-playing list of page i of the pager, once filled. */
	private PullToRefreshListView page(int i) throws Exception {
		ViewPager pager = (ViewPager) host.findViewById(R.id.playing_viewpager);
		// The pager must have created at least i+1 pages, and that page's list must show a row,
		// before it is returned.
		waitFor(() -> pager.getChildCount() > i);
		PullToRefreshListView list = (PullToRefreshListView) pager.getChildAt(i).findViewById(R.id.playing_item_lv);
		waitFor(() -> list.getRefreshableView().getChildCount() > 0);
		return list;
	}

	@Test
	public void whatIsOnNowByTypeAndPage() throws Exception {
		signIn("u1001", "8002004000000001");
		openGuide();
		PullToRefreshListView all = page(0);
		ListView rows = all.getRefreshableView();
		// The first page lists every type: eight programmes from the backend.
		assertEquals(8, rows.getAdapter().getCount());
		ViewGroup tabs = (ViewGroup) ((ViewGroup) host.findViewById(R.id.playing_indicator)).getChildAt(0);
		assertEquals("央视", ((TextView) tabs.getChildAt(1)).getText().toString());

		// The selection and the idle scroll the list to its last row, so the upward drag below
		// reaches the pull-up refresh instead of scrolling.
		rows.setSelection(7);
		shadowOf(Looper.getMainLooper()).idle();
		long t = SystemClock.uptimeMillis();
		int y = all.getHeight() - 10;
		// The drag presses 10 px above the list's bottom, moves up in 20 px steps to 300 px with
		// rising timestamps, and releases at the top of that travel.
		all.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
		for (int d = 20; d <= 300; d += 20) {
			all.dispatchTouchEvent(MotionEvent.obtain(t, t + d, MotionEvent.ACTION_MOVE, 100, y - d, 0));
		}
		all.dispatchTouchEvent(MotionEvent.obtain(t, t + 320, MotionEvent.ACTION_UP, 100, y - 300, 0));
		// The backend has no more rows, so paging shows the last-page toast and the count stays at
		// eight.
		waitFor(() -> "最后一页了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(8, rows.getAdapter().getCount());

		// Clicking the second tab selects pager page 1, which holds only that type's four
		// programmes.
		tabs.getChildAt(1).performClick();
		assertEquals(4, page(1).getRefreshableView().getAdapter().getCount());

		// A row click starts EntranceActivity with that row's programme id as epgId.
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		Intent entrance = shadowOf(host).getNextStartedActivity();
		assertEquals(EntranceActivity.class.getName(), entrance.getComponent().getClassName());
		assertEquals(((PlayingTvInfo.PlayingInfo) rows.getAdapter().getItem(0)).id, entrance.getStringExtra("epgId"));
	}

	@Test
	public void thePlayIconSwitchesTheTvAndTheButtonsOpenChannelsAndReservations() throws Exception {
		signIn("u1001", "8002004000000001");
		StbStandIn box = connectBox("8002004000000001");
		openGuide();
		ListView rows = page(0).getRefreshableView();
		String channel = ((PlayingTvInfo.PlayingInfo) rows.getAdapter().getItem(0)).chanCtrlName;
		rows.getChildAt(0).findViewById(R.id.tv_info_play).performClick();
		// The play icon sends "live channel" followed by the row's channel control name.
		waitFor(() -> box.received.contains("live channel " + channel));

		// These buttons only record start intents on the host, which are read back in order.
		host.findViewById(R.id.home_page_normal_channel).performClick();
		assertEquals(ChannelListActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
		host.findViewById(R.id.home_page_reservation).performClick();
		assertEquals(ReservationCenterActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theTabsSwitchTheContentAndChannelsCanBeEditedBeforeTheyLoad() throws Exception {
		signIn("u1001", "8002004000000001");
		// The active network is removed before the tab opens, so the channel content starts in its
		// unavailable state.
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		openGuide();
		host.findViewById(R.id.home_page_channel).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Channel editing is switched on while nothing has loaded yet.
		host.findViewById(R.id.channel_button).performClick();
		// The network is restored before the retry button is pressed, so that this retry loads the
		// grid.
		shadowOf(cm).setActiveNetworkInfo(online);
		host.findViewById(R.id.channel_unavailable).findViewById(R.id.unacailable_btn).performClick();
		GridView channels = (GridView) host.findViewById(R.id.channel_cctv_gv);
		waitFor(() -> channels.getChildCount() > 0);
		// The first channel's tips marker is visible, so the edit state chosen before loading
		// applies to the grid once it is filled.
		assertEquals(View.VISIBLE, channels.getChildAt(0).findViewById(R.id.channel_item_tips).getVisibility());

		// The looper is idled after each tab click so that the switch of shown content takes
		// effect before visibility is checked.
		host.findViewById(R.id.home_page_replay).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		GridView replay = (GridView) host.findViewById(R.id.huikan_content);
		waitFor(() -> replay.getChildCount() > 0);
		assertTrue(replay.isShown());
		assertFalse(channels.isShown());
		host.findViewById(R.id.home_page_playing).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(host.findViewById(R.id.playing_viewpager).isShown());
		assertFalse(replay.isShown());
		// a rotation brings the live page back
		screen.recreate();
		// The recreated activity is a new instance, so host is replaced before page reads the live
		// page again.
		host = screen.get();
		assertEquals(8, page(0).getRefreshableView().getAdapter().getCount());
	}
}
