/*
 * Tests the on-demand video screens. It follows the channel grid to a category page and checks
 * package pages, recommendations grouped by catalogue, and a category's filter and paging. It also
 * covers search hot words and results, a pull with no network, closing the search before replies
 * arrive, and recreating the search screen. Each test signs in as u1001 and builds every next
 * screen from the intent the last one started. titles and recommendations wait for content before
 * reading it.
 */
package com.zallator.dianshi.activity.dianbo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.zallator.dianshi.AppTestBase;
import com.zallator.dianshi.R;
import com.zallator.dianshi.bean.dianbo.DBTuiJianList;
import com.zallator.dianshi.pulltorefresh.PullToRefreshGridView;
import com.zallator.dianshi.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class DianBoActivityTest extends AppTestBase {

	/** Names of the titles the category page shows, once it shows any. */
	private String titles(GroupDetailActivity page) throws Exception {
		GridView grid = ((PullToRefreshGridView) page.findViewById(R.id.gd_gridview)).getRefreshableView();
		// This only waits until some titles exist, so a test that expects the titles to change
		// waits on what titles returns.
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// Names come from adapter items joined by commas, for example "流浪地球,独行月球", so items
			// off screen are included.
			sb.append(i == 0 ? "" : ",").append(((DBTuiJianList.ItemInfo) grid.getAdapter().getItem(i)).name);
		}
		return sb.toString();
	}

	/** The recommendations page with its rows shown. */
	private ListView recommendations(DianBoActivity activity) throws Exception {
		// The list is looked up only once it appears in the view tree.
		waitFor(() -> activity.findViewById(R.id.tuijian_list) != null);
		ListView list = ((PullToRefreshListView) activity.findViewById(R.id.tuijian_list)).getRefreshableView();
		waitFor(() -> list.getChildCount() > 0);
		return list;
	}

	/** L5: the channel grid opens a category page that lists the titles of its first filter. */
	@Test
	public void channelTabOpensACategoryWithItsTitles() throws Exception {
		signIn("u1001", "8002004000000001");
		DianBoActivity activity = Robolectric.setupActivity(DianBoActivity.class);
		activity.findViewById(R.id.dianbo_channel).performClick();
		waitFor(() -> activity.findViewById(R.id.pindao_grid) != null);
		GridView grid = (GridView) activity.findViewById(R.id.pindao_grid);
		// The channel grid holds four cells, and the first opens 电影.
		waitFor(() -> grid.getAdapter() != null && grid.getChildCount() == 4);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		GroupDetailActivity page = Robolectric.buildActivity(GroupDetailActivity.class, intent).setup().get();
		assertEquals("电影", ((TextView) page.findViewById(R.id.gd_name)).getText().toString());
		assertEquals("流浪地球,独行月球", titles(page));
	}

	/** L5 for the package page: the whole package (openType 1) and a sub package (openType 2). */
	@Test
	public void packagePagesListTheirTitles() throws Exception {
		signIn("u1001", "8002004000000001");
		Intent open = new Intent(app, ShuQiTaoCanActivity.class).putExtra("classifyId", "c_kids").putExtra("classifyName", "少儿");
		ShuQiTaoCanActivity activity = Robolectric.buildActivity(ShuQiTaoCanActivity.class, open).setup().get();
		GridView grid = (GridView) activity.findViewById(R.id.taocan_cotent);
		waitFor(() -> grid.getChildCount() == 2);
		activity.findViewById(R.id.taocan_all).performClick();
		GroupDetailActivity all = Robolectric.buildActivity(GroupDetailActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
		assertEquals("熊出没,喜羊羊与灰太狼,大闹天宫", titles(all));
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		GroupDetailActivity sub = Robolectric.buildActivity(GroupDetailActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
		assertEquals("暑期动画", ((TextView) sub.findViewById(R.id.gd_name)).getText().toString());
		assertEquals("熊出没,喜羊羊与灰太狼", titles(sub));
	}

	@Test
	public void recommendationsGroupByCatalogAndAPosterOpensItsTitle() throws Exception {
		signIn("u1001", "8002004000000001");
		DianBoActivity activity = Robolectric.setupActivity(DianBoActivity.class);
		View row = recommendations(activity).getChildAt(0);
		assertEquals("电影", ((TextView) row.findViewById(R.id.tuijian_title)).getText().toString());
		assertEquals("独行月球", ((TextView) row.findViewById(R.id.tuijian_c_title)).getText().toString());
		row.findViewById(R.id.tuijian_viewb).performClick();
		Intent title = shadowOf(activity).getNextStartedActivity();
		assertEquals(DianBoProgramDetailActivity.class.getName(), title.getComponent().getClassName());
		assertEquals("v2", title.getStringExtra("programId"));
		assertEquals("战狼2", title.getStringExtra("programName"));
		// Because -1 is the default, a missing pkgFlag fails the check instead of reading 0.
		assertEquals(1, title.getIntExtra("pkgFlag", -1));
	}

	@Test
	public void moreOpensTheCategoryFilteredAndPagedOnPullUp() throws Exception {
		signIn("u1001", "8002004000000001");
		DianBoActivity activity = Robolectric.setupActivity(DianBoActivity.class);
		recommendations(activity).getChildAt(0).findViewById(R.id.tuijian_more).performClick();
		GroupDetailActivity page = Robolectric.buildActivity(GroupDetailActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
		assertEquals("流浪地球,独行月球", titles(page));
		ViewGroup filters = (ViewGroup) page.findViewById(R.id.gd_filter);
		assertEquals("动作", ((TextView) filters.getChildAt(1)).getText().toString());
		// Filter 1 is 动作. Tapping it reloads the grid with that category's titles.
		filters.getChildAt(1).performClick();
		waitFor(() -> titles(page).equals("战狼2,红海行动"));

		PullToRefreshGridView grid = (PullToRefreshGridView) page.findViewById(R.id.gd_gridview);
		long t = SystemClock.uptimeMillis();
		// The finger moves up from y 350 to 200 to 50, a pull up that asks for the next page.
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 350, 0));
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 200, 0));
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 100, 50, 0));
		waitFor(() -> "最后一页了".equals(ShadowToast.getTextOfLatestToast()));
		// There is no next page, so the toast shows and the titles stay the same.
		assertEquals("战狼2,红海行动", titles(page));

		// Position 1 is 红海行动, which opens v3.
		grid.getRefreshableView().performItemClick(grid.getRefreshableView().getChildAt(1), 1, 1);
		assertEquals("v3", shadowOf(page).getNextStartedActivity().getStringExtra("programId"));
	}

	@Test
	public void closingTheSearchBeforeItsHotWordsArrive() throws Exception {
		signIn("u1001", "8002004000000001");
		RequestQueue held = holdRequests();
		ActivityController<DBSearchActivity> search = Robolectric.buildActivity(DBSearchActivity.class).setup();
		search.get().onBackPressed();
		search.pause().stop().destroy();
		// The held queue is started only after the search screen is closed and destroyed, so its
		// replies arrive at a screen that is gone. The test passes if waitForReplies returns.
		held.start();
		waitForReplies();
	}

	@Test
	public void searchFromThePopupListsMatchingTitles() throws Exception {
		signIn("u1001", "8002004000000001");
		DianBoActivity activity = Robolectric.setupActivity(DianBoActivity.class);
		activity.findViewById(R.id.dianbo_search).performClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.search_fast).performClick();
		DBSearchActivity search = Robolectric.buildActivity(DBSearchActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
		waitFor(() -> search.findViewById(R.id.db_history_hot) != null);
		ViewGroup hot = (ViewGroup) search.findViewById(R.id.db_history_hot);
		// The third hot word is 琅琊榜. Tapping it swaps in a results list whose one row opens v7.
		assertEquals("琅琊榜", ((TextView) hot.getChildAt(2)).getText().toString());
		hot.getChildAt(2).performClick();
		waitFor(() -> search.findViewById(R.id.db_search_list) != null);
		ListView results = (ListView) search.findViewById(R.id.db_search_list);
		waitFor(() -> results.getChildCount() == 1);
		assertEquals("琅琊榜", ((TextView) results.getChildAt(0).findViewById(R.id.collect_item_name)).getText().toString());
		results.performItemClick(results.getChildAt(0), 0, 0);
		assertEquals("v7", shadowOf(search).getNextStartedActivity().getStringExtra("programId"));
	}

	@Test
	public void pullingTheRecommendationsWithoutNetworkStopsRefreshing() throws Exception {
		signIn("u1001", "8002004000000001");
		DianBoActivity activity = Robolectric.setupActivity(DianBoActivity.class);
		recommendations(activity);
		// With no active network info, a pull down shows the network toast, and the list is back
		// at scroll 0 straight away.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		PullToRefreshListView list = (PullToRefreshListView) activity.findViewById(R.id.tuijian_list);
		pull(list, 300);
		assertEquals("网络异常，请检查网络设置！", ShadowToast.getTextOfLatestToast());
		assertEquals(0, list.getScrollY());
	}

	@Test
	public void theSearchScreenIsRecreatedWithItsHistoryAndWithItsResults() throws Exception {
		signIn("u1001", "8002004000000001");
		ActivityController<DBSearchActivity> search = Robolectric.buildActivity(DBSearchActivity.class).setup();
		// Index 2 is used, so the wait needs more than two children before the hot word can be
		// tapped.
		search.recreate();
		// The restored history page has no hot words; the page made from the reply has them.
		waitFor(() -> search.get().findViewById(R.id.db_history_hot) != null
				&& ((ViewGroup) search.get().findViewById(R.id.db_history_hot)).getChildCount() > 2);
		((ViewGroup) search.get().findViewById(R.id.db_history_hot)).getChildAt(2).performClick();
		waitFor(() -> search.get().findViewById(R.id.db_search_list) != null
				&& ((ListView) search.get().findViewById(R.id.db_search_list)).getChildCount() == 1);
		// Recreating on the results page must still bring back the history view.
		search.recreate();
		waitFor(() -> search.get().findViewById(R.id.db_history_hot) != null);
	}
}
