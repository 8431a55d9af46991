/*
 * Tests the post detail screen: its head, praise line and floors, the author-only filter,
 * praising, collecting, sharing, replying, paging, reporting, and a post id that does not load.
 * open builds the screen into the shared fields activity and floors and waits until the adapter is
 * set and the praise line is filled. text, floorTexts and popup all read from those fields. popup
 * opens the option menu anew on each call and looks up the view in the app's latest popup window.
 */
package com.zallator.dianshi.activity.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zallator.dianshi.R;
import com.zallator.dianshi.bean.circle.ThemesDetailBodyBean;
import com.zallator.dianshi.bean.circle.TieziReplyBean;
import com.zallator.dianshi.pulltorefresh.PullToRefreshListView;
import com.zallator.dianshi.view.MyDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class TieZiDetailActivityTest extends CircleTestBase {
	private TieZiDetailActivity activity;
	private ListView floors;


	private void open(String postId) throws Exception {
		activity = Robolectric.buildActivity(TieZiDetailActivity.class, new Intent().putExtra("tieziId", postId)).setup().get();
		floors = ((PullToRefreshListView) activity.findViewById(R.id.tiezi_detail_list)).getRefreshableView();
		// Waiting on the praise line as well as the adapter means the head is filled before any
		// test reads it.
		waitFor(() -> floors.getAdapter() != null && text(R.id.tiezi_detail_zans).length() > 0);
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private List<String> floorTexts() {
		List<String> l = new ArrayList<>();
		// Starting after the header rows skips the post head.
		for (int i = floors.getHeaderViewsCount(); i < floors.getAdapter().getCount(); i++) {
			TieziReplyBean.FloorInfo f = (TieziReplyBean.FloorInfo) floors.getAdapter().getItem(i);
			// Items come from the adapter, so floors off screen count too. Each one reads as
			// number:message, for example "1:看了，国际新闻很精彩".
			l.add(f.f + ":" + f.message);
		}
		return l;
	}

	private View popup(int id) {
		activity.findViewById(R.id.tiezi_detail_option).performClick();
		return shadowOf(app).getLatestPopupWindow().getContentView().findViewById(id);
	}

	@Test
	public void aPostShowsItsHeadPraisesAndFloorsAndOnlyTheAuthorsFloorsOnRequest() throws Exception {
		open("p1");
		assertEquals("今天的新闻联播你看了吗", text(R.id.tiezi_detail_biaoti));
		assertEquals("追剧达人李四", text(R.id.tiezi_detail_name));
		assertEquals("球迷王五、看电视的小张觉得赞！", text(R.id.tiezi_detail_zans));
		assertEquals("[1:看了，国际新闻很精彩, 2:每天必看]", floorTexts().toString());
		View first = firstFloor(floors);
		// The first floor shows its two nested replies inside its row.
		assertEquals(2, ((ViewGroup) first.findViewById(R.id.item_tiezi_detail_replys)).getChildCount());

		activity.findViewById(R.id.tiezi_detail_only).performClick();
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("查看全部", text(R.id.tiezi_detail_only));
		// Once the loading dialog closes, the label offers 查看全部 and no floor is left, because no
		// floor of p1 was written by its author.
		assertTrue(floorTexts().isEmpty());
	}

	@Test
	public void thePraiseThumbTakesBackAndGivesAPraise() throws Exception {
		open("p1");
		Thread.sleep(600);
		activity.findViewById(R.id.tiezi_detail_dianzan).performClick();
		waitFor(() -> text(R.id.tiezi_detail_zans).equals("球迷王五觉得赞！"));
		Thread.sleep(600);
		activity.findViewById(R.id.tiezi_detail_dianzan).performClick();
		waitFor(() -> text(R.id.tiezi_detail_zans).equals("看电视的小张、球迷王五觉得赞！"));
	}

	@Test
	public void collectingAPostMarksItCollected() throws Exception {
		open("p3");
		TextView collect = (TextView) popup(R.id.pop_circle_tiezi_collect);
		assertEquals("收藏", collect.getText().toString());
		collect.performClick();
		waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("已收藏", collect.getText().toString());
	}

	@Test
	public void sharingAPostSharesItsPageAndFirstPicture() throws Exception {
		open("p1");
		popup(R.id.pop_circle_tiezi_share).performClick();
		String shared = ShadowLog.getLogsForTag("UMSocialService").get(0).msg;
		// Share content is read from the log tag. It must hold the page path with id=p1 and the
		// path of the first picture, p1_0.
		assertTrue(shared, shared.contains("share/bbs/post.html?id=p1") && shared.contains("imgs/post/p1_0.png"));
	}

	@Test
	public void aReplyShowsInTheThreadAndRaisesThePostsCount() throws Exception {
		open("p1");
		((EditText) activity.findViewById(R.id.tiezi_detail_edit)).setText("说得好");
		activity.findViewById(R.id.tiezi_detail_send).performClick();
		waitFor(() -> floorTexts().contains("3:说得好"));
		assertEquals("回复成功！", ShadowToast.getTextOfLatestToast());
		// A sent reply becomes floor 3, and the input box is emptied.
		assertEquals("", text(R.id.tiezi_detail_edit));

		Intent i = new Intent().putExtra("themeId", "t1").putExtra("title", "新闻联播观察团");
		CircleDetailActivity circle = Robolectric.buildActivity(CircleDetailActivity.class, i).setup().get();
		ListView posts = ((PullToRefreshListView) circle.findViewById(R.id.frag_circle_detail_list)).getRefreshableView();
		waitFor(() -> posts.getAdapter() != null && posts.getAdapter().getCount() == 3);
		// The third item of circle t1 is p1, and its reply count must show the reply just added.
		assertEquals("5", ((ThemesDetailBodyBean.ThemesDetailBody) posts.getAdapter().getItem(2)).replyNum);
	}

	@Test
	public void aReplyAfterPagingShowsTheThreadFromItsStart() throws Exception {
		for (int f = 3; f <= 11; f++) {
			HttpURLConnection c = (HttpURLConnection) new URL("http://api.circle.example:3001/v1/post/postComment").openConnection();
			c.setDoOutput(true);
			// Floors 3 to 11 are posted straight to the API as u1002, so p1 ends up with eleven
			// floors.
			c.getOutputStream().write(("uId=u1002&parentId=p1&flag=0&receiverId=u1002&message=" + f).getBytes("UTF-8"));
			c.getInputStream().close();
		}
		open("p1");
		// The first page holds 10 floors, so the 11th only arrives with the next page.
		assertEquals(10, floorTexts().size());
		floors.setSelection(floors.getAdapter().getCount() - 1);
		// The list is scrolled to its last item and the looper idled, since a pull up loads the
		// next page only from the end of the list.
		shadowOf(Looper.getMainLooper()).idle();
		PullToRefreshListView ptr = (PullToRefreshListView) activity.findViewById(R.id.tiezi_detail_list);
		pull(ptr, -300);
		waitFor(() -> floorTexts().size() == 11);

		((EditText) activity.findViewById(R.id.tiezi_detail_edit)).setText("说得好");
		activity.findViewById(R.id.tiezi_detail_send).performClick();
		waitFor(() -> floorTexts().size() != 11);
		// After a reply the thread is loaded again from its first page, so floor 1 leads the list.
		assertEquals("1:看了，国际新闻很精彩", floorTexts().get(0));
	}

	@Test
	public void aPostThatDidNotLoadOffersNothingToShareReportCollectOrAnswer() throws Exception {
		activity = Robolectric.buildActivity(TieZiDetailActivity.class, new Intent().putExtra("tieziId", "p404")).setup().get();
		waitForReplies();
		for (int id : new int[] { R.id.pop_circle_tiezi_share, R.id.pop_circle_tiezi_jvbao, R.id.pop_circle_tiezi_collect }) {
			popup(id).performClick();
		}
		((EditText) activity.findViewById(R.id.tiezi_detail_edit)).setText("说得好");
		activity.findViewById(R.id.tiezi_detail_send).performClick();
		activity.findViewById(R.id.tiezi_detail_name).performClick();
		// With p404 unloaded, none of share, report, collect, send or the author's name starts a
		// screen.
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void aReportNeedsAReasonAndIsThenSent() throws Exception {
		open("p1");
		popup(R.id.pop_circle_tiezi_jvbao).performClick();
		Intent i = shadowOf(activity).getNextStartedActivity();
		JvBaoActivity report = Robolectric.buildActivity(JvBaoActivity.class, i).setup().get();
		assertEquals("追剧达人李四", ((TextView) report.findViewById(R.id.jvbao_name)).getText().toString());

		report.findViewById(R.id.jvbao_tijiao).performClick();
		// Submitting with no type chosen shows a toast and does not send.
		assertEquals("请选择举报类型！", ShadowToast.getTextOfLatestToast());
		report.findViewById(R.id.jvbao_gg).performClick();
		report.findViewById(R.id.jvbao_tijiao).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof MyDialog);
		assertEquals("提交成功", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());
	}
}
