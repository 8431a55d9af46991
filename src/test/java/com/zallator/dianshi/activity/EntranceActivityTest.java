/*
 * Robolectric tests of EntranceActivity, the programme page, opened with an intent naming a
 * channel, a date and an epgId built from channel, date and start time. The tests cover booking an
 * upcoming programme, with the result checked in the toast, the backend order list and YuYueDao.
 * They also cover replay on StbStandIn for an ended programme, and a page that failed to load,
 * which must start nothing. Moving to neighbouring programmes by button and swipe is tested too,
 * along with the circle, detail, plan and channel-schedule screens it opens and booking from a
 * schedule row. open and text are shared by most tests; read fetches a backend URL as one string.
 */
package com.zallator.dianshi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.zallator.dianshi.AppTestBase;
import com.zallator.dianshi.R;
import com.zallator.dianshi.activity.circle.CircleDetailActivity;
import com.zallator.dianshi.bean.PlanAndSearchHelper;
import com.zallator.dianshi.bean.ProgramInfo;
import com.zallator.dianshi.database.YuYueDao;
import com.zallator.dianshi.pulltorefresh.PullToRefreshListView;
import com.zallator.dianshi.utils.DateUtils;
import com.zallator.dianshi.view.NotSlipViewpager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import stubs.stb.StbStandIn;

public class EntranceActivityTest extends AppTestBase {

	/** The program page as a schedule row opens it: a channel's slot, days from today. */
	private EntranceActivity open(String chanId, int days, String hhmm) throws Exception {
		// The epgId joins the channel, the date without dashes and the time without its colon, so
		// cctv1, one day ahead and 22:00 give cctv1_<date digits>_2200, the same form the tests
		// rebuild to check bookings and replays.
		String date = DateUtils.calculateDate(days);
		Intent intent = new Intent(app, EntranceActivity.class).putExtra("chanId", chanId).putExtra("date", date)
				.putExtra("epgId", chanId + "_" + date.replace("-", "") + "_" + hhmm.replace(":", "")).putExtra("chanName", chanId);
		// setup takes the activity through create, start and resume; the programme loads after
		// that, so the wait on the now-playing name is what makes the page usable.
		EntranceActivity activity = Robolectric.buildActivity(EntranceActivity.class, intent).setup().get();
		waitFor(() -> text(activity, R.id.entrance_now_name).length() > 0);
		return activity;
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String read(String url) throws Exception {
		// Scanner with the \A delimiter returns the whole body; an empty body would make next
		// throw NoSuchElementException.
		return new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next();
	}

	@Test
	public void reservingAnUpcomingProgramme() throws Exception {
		signIn("u1001", "8002004000000001");
		EntranceActivity activity = open("cctv1", 1, "22:00");
		View play = activity.findViewById(R.id.entrance_play);
		// The play button's state is read from the drawable resource it was created from: the
		// reserve image before the click, the reserved image after it.
		assertEquals(R.drawable.img_entrance_yuyue, shadowOf(play.getBackground()).getCreatedFromResId());
		play.performClick();
		// The success toast is waited for, and the order list, the button image and the local row
		// are checked only after it.
		waitFor(() -> "您已成功预约！".equals(ShadowToast.getTextOfLatestToast()));
		String epgId = "cctv1_" + DateUtils.calculateDate(1).replace("-", "") + "_2200";
		assertTrue(read("http://api.example:3001/v1/order/getOrder?id=u1001").contains(epgId));
		assertEquals(R.drawable.img_entrance_yiyuyue, shadowOf(play.getBackground()).getCreatedFromResId());
		// YuYueDao is queried by user and by start time written as date plus HH:mm; its first row
		// must carry the same epgId.
		assertEquals(epgId, new YuYueDao(app).query("u1001", DateUtils.calculateDate(1) + " 22:00").get(0).epgId);
		// A second click on a booked programme must show the already-booked toast instead of the
		// success toast.
		play.performClick();
		assertEquals("该节目已预约！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anEndedProgrammeReplaysOnTheBoxUnlessTheChannelKeepsNone() throws Exception {
		signIn("u1001", "8002004000000001");
		StbStandIn box = connectBox("8002004000000001");
		// Yesterday's 19:00 slot on cctv1 has ended, so play must send a replay line that starts
		// with the programme id and ends with this epgId as resourceId.
		String epgId = "cctv1_" + DateUtils.calculateDate(-1).replace("-", "") + "_1900";
		open("cctv1", -1, "19:00").findViewById(R.id.entrance_play).performClick();
		waitFor(() -> box.received.stream().anyMatch(l -> l.startsWith("replay pmId=xwlb") && l.endsWith("resourceId=" + epgId)));

		// Yesterday's 12:00 slot on gouwu must give the finished toast; per the test name, that
		// channel keeps no replays.
		open("gouwu", -1, "12:00").findViewById(R.id.entrance_play).performClick();
		assertEquals("该节目已播完！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aProgrammeThatDidNotLoadIgnoresRowsAndSwipes() throws Exception {
		signIn("u1001", "8002004000000001");
		// The epgId none matches no programme, so no now-playing name appears and open's wait
		// cannot be used.
		Intent intent = new Intent(app, EntranceActivity.class).putExtra("chanId", "cctv1").putExtra("epgId", "none")
				.putExtra("date", DateUtils.calculateDate(0)).putExtra("chanName", "cctv1");
		EntranceActivity activity = Robolectric.buildActivity(EntranceActivity.class, intent).setup().get();
		// Lets the pending replies arrive so the clicks below run against the page as it ends up
		// after loading.
		waitForReplies();
		// Previous, next, detail and plan are each clicked on the unloaded page.
		for (int id : new int[] { R.id.entrance_rl_pre, R.id.entrance_rl_next, R.id.entrance_detail, R.id.entrance_plan }) {
			activity.findViewById(id).performClick();
		}
		View poster = activity.findViewById(R.id.entrance_poster);
		long t = SystemClock.uptimeMillis();
		// A swipe from x 200 to x 10 in 100 ms, the opposite direction to the back swipe in the
		// neighbours test.
		poster.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 50, 0));
		poster.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 50, 0));
		// Null means none of the clicks or the swipe started an activity.
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void neighboursCircleDetailAndShare() throws Exception {
		signIn("u1001", "8002004000000001");
		EntranceActivity activity = open("cctv1", 1, "19:00");
		// Tomorrow's 19:00 programme has the drama before it as its previous neighbour.
		assertEquals("新闻联播", text(activity, R.id.entrance_now_name));
		assertEquals("电视剧：人世间", text(activity, R.id.entrance_pre_name));
		// Next moves one programme on, so the former current one becomes the previous neighbour.
		activity.findViewById(R.id.entrance_rl_next).performClick();
		waitFor(() -> "焦点访谈".equals(text(activity, R.id.entrance_now_name)));
		assertEquals("新闻联播", text(activity, R.id.entrance_pre_name));
		// a swipe to the right on the poster goes back
		View poster = activity.findViewById(R.id.entrance_poster);
		long t = SystemClock.uptimeMillis();
		// Down at x 10 and up at x 200, a move to the right.
		poster.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 50, 0));
		poster.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 200, 50, 0));
		waitFor(() -> "新闻联播".equals(text(activity, R.id.entrance_now_name)));

		// The circle row shows a count of 2 for this programme, and clicking it opens
		// CircleDetailActivity with theme t1.
		assertEquals("2", text(activity, R.id.entrance_count));
		activity.findViewById(R.id.entrance_rl_quanzi).performClick();
		Intent circle = shadowOf(activity).getNextStartedActivity();
		assertEquals(CircleDetailActivity.class.getName(), circle.getComponent().getClassName());
		assertEquals("t1", circle.getStringExtra("themeId"));

		activity.findViewById(R.id.entrance_detail).performClick();
		// The detail screen is built from the intent the page started; its WebView must load the
		// lookup URL ending in the title encoded as UTF-8.
		ProgramDetailActivity detail = Robolectric.buildActivity(ProgramDetailActivity.class,
				shadowOf(activity).getNextStartedActivity()).setup().get();
		assertEquals("http://baike.baidu.com/item/" + URLEncoder.encode("新闻联播", "utf-8"),
				shadowOf((WebView) detail.findViewById(R.id.detail_webview)).getLastLoadedUrl());

		activity.findViewById(R.id.entrance_share).performClick();
		assertEquals("分享功能不可用", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void allAiringsAndTheChannelScheduleFromTheProgramPage() throws Exception {
		signIn("u1001", "8002004000000001");
		EntranceActivity activity = open("cctv1", 1, "20:00");
		activity.findViewById(R.id.entrance_plan).performClick();
		ProgramPlanActivity plan = Robolectric.buildActivity(ProgramPlanActivity.class,
				shadowOf(activity).getNextStartedActivity()).setup().get();
		ListView airings = (ListView) plan.findViewById(R.id.program_plan_list);
		// Checked once the adapter holds 40 rows: rows of type 1 are exempt, and every other row
		// must be the drama on cctv1.
		waitFor(() -> airings.getAdapter() != null && airings.getAdapter().getCount() == 40);
		for (int i = 0; i < 40; i++) {
			PlanAndSearchHelper row = (PlanAndSearchHelper) airings.getAdapter().getItem(i);
			assertTrue(row.type == 1 || "电视剧：人世间".equals(row.info.title) && "cctv1".equals(row.info.channelId));
		}
		// The list starts with the row titled with today's date selected.
		assertEquals(DateUtils.getTodayStr(), ((PlanAndSearchHelper) airings.getSelectedItem()).title);

		activity.findViewById(R.id.entrance_channel_plan).performClick();
		// The channel schedule is started for a result with request code 100;
		// peekNextStartedActivity reads the started intent without removing it.
		assertEquals(100, shadowOf(activity).getNextStartedActivityForResult().requestCode);
		ChannelPlanActivity channel = Robolectric.buildActivity(ChannelPlanActivity.class,
				shadowOf(activity).peekNextStartedActivity()).setup().get();
		// The pager opens on page 7, whose list is read as today's; page 8 holds the next day.
		assertEquals(7, ((NotSlipViewpager) channel.findViewById(R.id.channelplan_viewpager)).getCurrentItem());
		ListView today = dayList(channel, 7);
		waitFor(() -> today.getAdapter() != null && today.getAdapter().getCount() == 10);
		// Today's first programme is a replay.
		assertEquals("重播：今日说法", ((ProgramInfo) today.getAdapter().getItem(0)).title);

		// tomorrow's last programme is booked from its row
		ListView tomorrow = dayList(channel, 8);
		waitFor(() -> tomorrow.getAdapter() != null && tomorrow.getAdapter().getCount() == 10);
		// The last laid-out child is the last programme only while all ten rows are laid out, and
		// its option button books it.
		tomorrow.getChildAt(tomorrow.getChildCount() - 1).findViewById(R.id.program_info_option).performClick();
		// This toast has no exclamation mark, unlike the one on the programme page, and must match
		// exactly.
		waitFor(() -> "您已成功预约".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The list of the schedule tab at that page (the pager keeps the neighbours of the shown one). */
	private static ListView dayList(ChannelPlanActivity activity, int page) {
		// Fragments are matched on their currentPager argument; null entries in the fragment list
		// are skipped, and a page with no live fragment fails the test.
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (f != null && f.getArguments().getInt("currentPager") == page) {
				// getRefreshableView returns the inner ListView whose adapter the tests read.
				return ((PullToRefreshListView) f.getView().findViewById(R.id.playing_item_lv)).getRefreshableView();
			}
		}
		throw new AssertionError("no page " + page);
	}
}
