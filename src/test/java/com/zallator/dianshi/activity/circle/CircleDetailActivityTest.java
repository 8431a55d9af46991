/*
 * Tests the interest-circle detail screen and the post-publishing screen. It covers the circle
 * header, the all and essence post lists, the heart and share actions, refresh past the last page,
 * recreation, publishing and refusing posts, and thumbnail margins. open builds the detail
 * activity for a theme id and title and waits until the all list's adapter holds more than one
 * item, that is, the header row plus at least one post. list finds a tab's list through its
 * fragment tag, all or jh, and titles reads post titles from the items after the header rows.
 */
package com.zallator.dianshi.activity.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zallator.dianshi.R;
import com.zallator.dianshi.bean.circle.ThemesDetailBodyBean;
import com.zallator.dianshi.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class CircleDetailActivityTest extends CircleTestBase {
	/**
	 * The controller is kept so a test can recreate the activity and pick up the new instance.
	 */
	private ActivityController<CircleDetailActivity> controller;
	private CircleDetailActivity activity;


	private void open(String themeId, String title) throws Exception {
		Intent i = new Intent(app, CircleDetailActivity.class).putExtra("themeId", themeId).putExtra("title", title);
		controller = Robolectric.buildActivity(CircleDetailActivity.class, i).setup();
		activity = controller.get();
		waitFor(() -> list("all").getAdapter() != null && list("all").getAdapter().getCount() > 1);
	}

	private ListView list(String tag) {
		// findFragmentByTag returns null until the tab's fragment is added, which is why the
		// essence-tab waits check for null before calling this.
		return ((PullToRefreshListView) activity.getSupportFragmentManager().findFragmentByTag(tag).getView()
				.findViewById(R.id.frag_circle_detail_list)).getRefreshableView();
	}

	/** Post titles below the header row. */
	private static List<String> titles(ListView l) {
		List<String> t = new ArrayList<>();
		// The list's adapter counts header views too, so post items start at getHeaderViewsCount.
		for (int i = l.getHeaderViewsCount(); i < l.getAdapter().getCount(); i++) {
			t.add(((ThemesDetailBodyBean.ThemesDetailBody) l.getAdapter().getItem(i)).title);
		}
		return t;
	}

	@Test
	public void aCircleShowsItsHeadAllAndEssencePostsAndItsHeartUnlikesIt() throws Exception {
		open("t1", "新闻联播观察团");
		assertEquals("新闻联播观察团", ((TextView) activity.findViewById(R.id.circle_detail_name)).getText().toString());
		assertEquals("[焦点访谈这期讲得很透彻, 今天的新闻联播你看了吗]", titles(list("all")).toString());
		// The header's small-post strip fills in on its own, after the lists have loaded.
		waitFor(() -> ((ViewGroup) activity.findViewById(R.id.item_detail_head_smalltiezi)).getChildCount() == 2);
		assertEquals("2", ((TextView) activity.findViewById(R.id.item_detail_head_collectnum)).getText().toString());
		Thread.sleep(600);
		activity.findViewById(R.id.item_detail_head_collect).performClick();
		// The circle starts with 2 collects, and the user's heart takes theirs back, leaving 1.
		waitFor(() -> ((TextView) activity.findViewById(R.id.item_detail_head_collectnum)).getText().toString().equals("1"));

		// Position 1 is the first post after the header, and clicking it opens that post by its
		// id, p2.
		list("all").performItemClick(null, 1, 1);
		assertEquals("p2", shadowOf(activity).getNextStartedActivity().getStringExtra("tieziId"));

		// The essence fragment exists only after its tab is chosen, so the wait checks the tag
		// lookup before the list.
		activity.findViewById(R.id.circle_detail_jinghua).performClick();
		waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("jh") != null
				&& list("jh").getAdapter() != null && list("jh").getAdapter().getCount() > 0);
		assertEquals("[今天的新闻联播你看了吗]", titles(list("jh")).toString());
	}

	@Test
	public void essencePostsRefreshAfterTheLastPageAndTheScreenIsRecreated() throws Exception {
		open("t1", "新闻联播观察团");
		activity.findViewById(R.id.circle_detail_jinghua).performClick();
		waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("jh") != null
				&& list("jh").getAdapter() != null && list("jh").getAdapter().getCount() > 0);
		View jh = activity.getSupportFragmentManager().findFragmentByTag("jh").getView().findViewById(R.id.frag_circle_detail_list);
		// Pulling up 300 px past the end asks for the next page; with none left, the last-page
		// toast appears.
		pull(jh, -300);
		waitFor(() -> "最后一页了".equals(ShadowToast.getTextOfLatestToast()));
		// The essence post's praise is taken back on its page, then the essence list is pulled down.
		list("jh").performItemClick(null, 0, 0);
		TieZiDetailActivity post = Robolectric.buildActivity(TieZiDetailActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
		waitFor(() -> ((TextView) post.findViewById(R.id.tiezi_detail_zans)).getText().length() > 0);
		Thread.sleep(600);
		post.findViewById(R.id.tiezi_detail_dianzan).performClick();
		waitFor(() -> ((TextView) post.findViewById(R.id.tiezi_detail_zans)).getText().toString().equals("球迷王五觉得赞！"));
		pull(jh, 300);
		// Pulling the essence list down reloads it, and the post's praiseNum then reads 1.
		waitFor(() -> "1".equals(((ThemesDetailBodyBean.ThemesDetailBody) list("jh").getAdapter().getItem(0)).praiseNum));

		controller.recreate();
		activity = controller.get();
		assertEquals("新闻联播观察团", ((TextView) activity.findViewById(R.id.circle_detail_name)).getText().toString());
		// Each tab once, and still the circle's own posts.
		assertEquals(2, ((ViewGroup) activity.findViewById(R.id.circle_detail_content)).getChildCount());
		waitFor(() -> list("jh").getAdapter() != null && list("jh").getAdapter().getCount() > 0);
		assertEquals("[今天的新闻联播你看了吗]", titles(list("jh")).toString());
	}

	@Test
	public void theHeartAndShareOfACircleWhoseHeadDidNotLoadDoNothing() throws Exception {
		// Theme t0's header does not load, yet the post list still gets an adapter.
		Intent i = new Intent(app, CircleDetailActivity.class).putExtra("themeId", "t0").putExtra("title", "已删除的圈子");
		activity = Robolectric.buildActivity(CircleDetailActivity.class, i).setup().get();
		waitFor(() -> list("all").getAdapter() != null);
		Thread.sleep(600);
		activity.findViewById(R.id.item_detail_head_collect).performClick();
		// With no header data, the heart neither counts nor changes the empty number.
		assertEquals("", ((TextView) activity.findViewById(R.id.item_detail_head_collectnum)).getText().toString());
		activity.findViewById(R.id.circle_detail_share).performClick();
		// Shares are observed through log lines under the UMSocialService tag, and no line means
		// nothing was shared.
		assertTrue(ShadowLog.getLogsForTag("UMSocialService").isEmpty());
	}

	@Test
	public void sharingACircleSharesItsPageAndPicture() throws Exception {
		open("t1", "新闻联播观察团");
		waitFor(() -> ((ViewGroup) activity.findViewById(R.id.item_detail_head_smalltiezi)).getChildCount() == 2);
		activity.findViewById(R.id.circle_detail_share).performClick();
		String shared = ShadowLog.getLogsForTag("UMSocialService").get(0).msg;
		// The shared text is passed as the assertion message, so a failure shows what was actually
		// shared.
		assertTrue(shared, shared.contains("【新闻联播观察团】兴趣小组") && shared.contains("share/bbs/topic.html?id=t1")
				&& shared.contains("imgs/topic/t1.png"));
	}

	@Test
	public void aPublishedPostShowsInTheCircle() throws Exception {
		open("t4", "综艺快乐营");
		activity.findViewById(R.id.circle_detail_release).performClick();
		// The release button starts ReleaseActivity, which is built from the intent the detail
		// screen started.
		Intent i = shadowOf(activity).getNextStartedActivity();
		ReleaseActivity release = Robolectric.buildActivity(ReleaseActivity.class, i).setup().get();
		((EditText) release.findViewById(R.id.release_edit_title)).setText("跑男今晚更新");
		((EditText) release.findViewById(R.id.release_edit_content)).setText("一起来看吧");
		release.findViewById(R.id.baseactivity_option).performClick();
		// Publishing finishes the release screen, and the new post then heads the circle's all
		// list.
		waitFor(release::isFinishing);
		waitFor(() -> titles(list("all")).toString().equals("[跑男今晚更新, 快乐大本营今晚嘉宾]"));
	}

	@Test
	public void aPostWithoutTextOrWithASensitiveWordIsRefused() throws Exception {
		Intent i = new Intent(app, ReleaseActivity.class).putExtra("themeId", "t4");
		ReleaseActivity release = Robolectric.buildActivity(ReleaseActivity.class, i).setup().get();
		((EditText) release.findViewById(R.id.release_edit_title)).setText("出售");
		// A title alone is refused with the title-and-content toast before any word check.
		release.findViewById(R.id.baseactivity_option).performClick();
		assertEquals("请输入标题和内容！", ShadowToast.getTextOfLatestToast());
		((EditText) release.findViewById(R.id.release_edit_content)).setText("代开 发票");
		// With content filled in, the sensitive word is refused next, and the screen stays open.
		release.findViewById(R.id.baseactivity_option).performClick();
		assertEquals("内容包含敏感词汇，请重新输入！", ShadowToast.getTextOfLatestToast());
		assertFalse(release.isFinishing());
	}

	@Test
	public void aPostsThumbnailsEachKeepTheirSlotsMargins() throws Exception {
		open("t3", "追剧联盟");
		ListView l = list("all");
		// Selecting the second post scrolls to the post whose two pictures are checked.
		l.setSelection(l.getHeaderViewsCount() + 1); // 人世间大结局讨论, with two pictures
		List<ViewGroup> imgs = new ArrayList<>();
		waitFor(() -> {
			for (int i = 0; i < l.getChildCount(); i++) {
				View v = l.getChildAt(i).findViewById(R.id.item_circle_detail_imgscontent);
				if (v != null && ((ViewGroup) v).getChildCount() == 2) {
					// List.add returns true, so the lambda records the two-picture container and
					// ends the wait in one step.
					return imgs.add((ViewGroup) v);
				}
			}
			return false;
		});
		// The first thumbnail has no left margin and the second a positive one, so each slot keeps
		// its own margin.
		assertEquals(0, ((ViewGroup.MarginLayoutParams) imgs.get(0).getChildAt(0).getLayoutParams()).leftMargin);
		assertTrue(((ViewGroup.MarginLayoutParams) imgs.get(0).getChildAt(1).getLayoutParams()).leftMargin > 0);
	}
}
