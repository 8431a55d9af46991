/*
 * Tests the circle tab fragment hosted alone in a FragmentActivity. It covers the circles listed
 * per tag, choosing a tag from the popup, liking and unliking with the like counts, the liked-only
 * view, paging to the end and the daily sign-in. open builds a new host and list on each call and
 * replaces the fields, so titles and the assertions always read the most recently opened screen.
 * titles reads adapter items rather than views, so rows off screen count too.
 */
package com.zallator.dianshi.fragments.circle;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zallator.dianshi.activity.circle.CircleTestBase;
import com.zallator.dianshi.R;
import com.zallator.dianshi.bean.circle.ThemesBean;
import com.zallator.dianshi.pulltorefresh.PullToRefreshListView;
import com.zallator.dianshi.utils.DateUtils;
import com.zallator.dianshi.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The circle tab, hosted in a plain FragmentActivity (as MainActivity adds it). */
public class CircleFragmentTest extends CircleTestBase {
	private FragmentActivity host;
	private ListView list;


	/**
	 * When liked is true the fragment shows only the user's liked circles. Executing pending
	 * transactions runs the add at once, so the list view exists before it is looked up.
	 */
	private void open(boolean liked) throws Exception {
		host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new CircleFragment(liked)).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		list = ((PullToRefreshListView) host.findViewById(R.id.circle_list)).getRefreshableView();
		// The circles arrive asynchronously, so both the adapter and a laid-out row are awaited.
		waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
	}

	private List<String> titles() {
		List<String> l = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			l.add(((ThemesBean.ThemeInfo) list.getAdapter().getItem(i)).title);
		}
		return l;
	}

	@Test
	public void circlesOfTheFirstTagShowAndAnotherTagIsPickedFromThePopup() throws Exception {
		open(false);
		assertEquals("[新闻联播观察团, 追剧联盟]", titles().toString());

		host.findViewById(R.id.circle_type_view).performClick();
		ListView tags = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
		// The popup's content is the tag list; position 2 is the sports tag, whose name the header
		// then shows.
		tags.performItemClick(tags.getChildAt(2), 2, 2);
		waitFor(() -> titles().toString().equals("[足球之夜]"));
		assertEquals("体育", ((TextView) host.findViewById(R.id.circle_type_name)).getText().toString());

		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent detail = shadowOf(host).getNextStartedActivity();
		assertEquals("t2", detail.getStringExtra("themeId"));
		assertEquals("足球之夜", detail.getStringExtra("title"));
	}

	@Test
	public void likingACircleCountsItAndItShowsInMyLikedCircles() throws Exception {
		open(false);
		// Row 1 is the second circle; its like count is read before and after the click.
		TextView count = (TextView) list.getChildAt(1).findViewById(R.id.item_circle_home_collectnum);
		assertEquals("2", count.getText().toString());
		list.getChildAt(1).findViewById(R.id.item_circle_home_collect).performClick();
		// The count goes from 2 to 3 once the like request completes, so it is awaited.
		waitFor(() -> "3".equals(((TextView) list.getChildAt(1).findViewById(R.id.item_circle_home_collectnum)).getText().toString()));

		// The liked view, opened fresh, now includes the circle just liked.
		open(true);
		assertEquals("喜欢", ((TextView) host.findViewById(R.id.circle_type_name)).getText().toString());
		assertEquals("[新闻联播观察团, 追剧联盟]", titles().toString());

		list.getChildAt(0).findViewById(R.id.item_circle_home_collect).performClick();
		// The item's favCount is awaited after the second click, expected to reach 1.
		waitFor(() -> "1".equals(((ThemesBean.ThemeInfo) list.getAdapter().getItem(0)).favCount));
	}

	@Test
	public void unlikingMyLastLikedCircleAfterPagingShowsNoCirclesAndATagCanStillBePicked() throws Exception {
		open(true);
		// At the start of this test the user has a single liked circle.
		assertEquals("[新闻联播观察团]", titles().toString());
		// Dragging the list up by 300 px asks for the next page; the backend has none, so the
		// last-page toast follows.
		pull(host.findViewById(R.id.circle_list), -300);
		waitFor(() -> "最后一页了".equals(ShadowToast.getTextOfLatestToast()));
		list.getChildAt(0).findViewById(R.id.item_circle_home_collect).performClick();
		// Unliking sets the item's favStatus to "0" once the request completes.
		waitFor(() -> "0".equals(((ThemesBean.ThemeInfo) list.getAdapter().getItem(0)).favStatus));
		// The liked tab is left and shown again.
		FragmentManager fm = host.getSupportFragmentManager();
		// Hiding and then showing the fragment makes it show its empty view, now that no liked
		// circles are left.
		fm.beginTransaction().hide(fm.findFragmentById(android.R.id.content)).commit();
		fm.executePendingTransactions();
		fm.beginTransaction().show(fm.findFragmentById(android.R.id.content)).commit();
		fm.executePendingTransactions();
		waitFor(() -> host.findViewById(R.id.circle_nodata).getVisibility() == View.VISIBLE);

		// Opened again, it has no liked circles to show; a tag picked from the popup shows its own.
		ActivityController<FragmentActivity> c = Robolectric.buildActivity(FragmentActivity.class).setup();
		// A second host opens the liked view from scratch and also finds nothing to show.
		host = c.get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new CircleFragment(true)).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		waitFor(() -> host.findViewById(R.id.circle_nodata).getVisibility() == View.VISIBLE);
		host.findViewById(R.id.circle_type_view).performClick();
		ListView tags = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
		tags.performItemClick(tags.getChildAt(2), 2, 2);
		// list still points into the earlier host, so it is looked up again before titles is used.
		list = ((PullToRefreshListView) host.findViewById(R.id.circle_list)).getRefreshableView();
		waitFor(() -> titles().toString().equals("[足球之夜]"));
		// Recreating the activity must bring the circle list back.
		c.recreate();
		waitFor(() -> c.get().findViewById(R.id.circle_list) != null);
	}

	@Test
	public void signingInTwiceADaySaysAlreadySignedIn() throws Exception {
		open(false);
		// A successful sign-in stores today's date under signin_date.
		host.findViewById(R.id.circle_qiandao).performClick();
		waitFor(() -> "签到成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(DateUtils.getTodayStr(), SPUtils.getString(app, "signin_date"));

		Thread.sleep(600);
		// Resetting the toast log makes the next read show only what this click produced.
		ShadowToast.reset();
		host.findViewById(R.id.circle_qiandao).performClick();
		// With today's date stored, the refusal toast is read without waiting, before any server
		// reply could arrive.
		assertEquals("今日已签到！", ShadowToast.getTextOfLatestToast());

		// Another phone of the same user: the server refuses a second sign-in that day.
		SPUtils.putString(app, "signin_date", "");
		// The stored date was cleared, so this click goes to the server, which refuses; its toast
		// is awaited.
		Thread.sleep(600);
		ShadowToast.reset();
		host.findViewById(R.id.circle_qiandao).performClick();
		waitFor(() -> "今日已签到！".equals(ShadowToast.getTextOfLatestToast()));
	}
}
