/*
 * Drives the floor screen, which shows one floor of a post and its replies, along three paths:
 * answering a reply, a floor id that does not load, and tapping a replier's nickname. openFloorOne
 * fills the shared fields floor and replies, and reply reads from replies, so it must run before
 * either is used. Each screen is built from the intent the previous screen started, so the path
 * from post to floor to homepage follows the app's own intents.
 */
package com.zallator.dianshi.activity.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zallator.dianshi.R;
import com.zallator.dianshi.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class FloorDetailActivityTest extends CircleTestBase {
	private FloorDetailActivity floor;
	private ListView replies;


	/** Opens floor 1 of p1 the way a reader does: from the post, by tapping the floor. */
	private void openFloorOne() throws Exception {
		TieZiDetailActivity post = Robolectric.buildActivity(TieZiDetailActivity.class, new Intent().putExtra("tieziId", "p1")).setup().get();
		ListView floors = ((PullToRefreshListView) post.findViewById(R.id.tiezi_detail_list)).getRefreshableView();
		firstFloor(floors).findViewById(R.id.item_tiezi_detail_infos).performClick();
		floor = Robolectric.buildActivity(FloorDetailActivity.class, shadowOf(post).getNextStartedActivity()).setup().get();
		replies = (ListView) floor.findViewById(R.id.huifu_detail_pinglun);
		// Floor 1 of p1 has two replies in the served data, so waiting for both rows means
		// reply(0) and reply(1) exist before any test reads them.
		waitFor(() -> replies.getAdapter() != null && replies.getChildCount() == 2);
	}

	private String reply(int i) {
		// Each reply row is itself a TextView, so the cast breaks if the row layout changes.
		return ((TextView) replies.getChildAt(i)).getText().toString();
	}

	@Test
	public void aReplyToAReplyShowsInTheFloorAddressedToThatUser() throws Exception {
		openFloorOne();
		assertEquals("1楼", ((TextView) floor.findViewById(R.id.baseactivity_name)).getText().toString());
		assertEquals("看了，国际新闻很精彩", ((TextView) floor.findViewById(R.id.huifu_detail_content)).getText().toString());

		// Tapping a reply fills the box with an address to that reply's author, so the text sent
		// becomes an answer to that user.
		replies.getChildAt(0).performClick();
		EditText edit = (EditText) floor.findViewById(R.id.huifu_detail_edit);
		assertEquals("回复 \uF8FF追剧达人李四:", edit.getText().toString());
		edit.append("好的");
		floor.findViewById(R.id.huifu_detail_send).performClick();
		waitFor(() -> replies.getChildCount() == 3);
		assertEquals("回复成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(reply(2), reply(2).startsWith("看电视的小张 \uF8FF: \uF8FF回复追剧达人李四 \uF8FF: \uF8FF好的"));
	}

	@Test
	public void aFloorThatDidNotLoadOffersNothingToReportOrAnswer() throws Exception {
		// c404 is a floor id that the served data does not answer, so the screen is left with no
		// floor loaded.
		Intent i = new Intent().putExtra("parentId", "p1").putExtra("id", "c404").putExtra("floorNum", "1");
		floor = Robolectric.buildActivity(FloorDetailActivity.class, i).setup().get();
		waitForReplies();
		floor.findViewById(R.id.baseactivity_option).performClick();
		floor.findViewById(R.id.huifu_detail_touxiang).performClick();
		floor.findViewById(R.id.huifu_detail_name).performClick();
		((EditText) floor.findViewById(R.id.huifu_detail_edit)).setText("好的");
		floor.findViewById(R.id.huifu_detail_send).performClick();
		assertEquals(null, shadowOf(floor).getNextStartedActivity());
	}

	@Test
	public void aRepliersNicknameOpensThatUsersHomepage() throws Exception {
		openFloorOne();
		TextView first = (TextView) replies.getChildAt(0);
		long t = SystemClock.uptimeMillis();
		// Both the down and the up land at (10, 12), near the start of the first row where the
		// nickname is drawn, so the touch reaches the nickname and not the row's own click.
		first.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 12, 0));
		first.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 12, 0));

		Intent home = shadowOf(floor).getNextStartedActivity();
		OtherHomePageActivity other = Robolectric.buildActivity(OtherHomePageActivity.class, home).setup().get();
		waitFor(() -> ((TextView) other.findViewById(R.id.other_homgpage_name)).getText().length() > 0);
		assertEquals("追剧达人李四", ((TextView) other.findViewById(R.id.other_homgpage_name)).getText().toString());
	}
}
