/*
 * Tests the circle homepages: another user's page with its posts, liked circles and follows tabs,
 * and the signed-in user's own page with its posts, collected posts and follows. Following,
 * unfollowing, deleting, row reuse, rebuilt tab views and recreation are covered too. openOther
 * and openMine build a page into the shared field page and wait until its name is filled. text,
 * shownList and rows all read from that field, so a test must open a page first. Every tab has its
 * own list under the same id, so shownList searches the window for the single one that is shown.
 */
package com.zallator.dianshi.activity.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zallator.dianshi.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** My circle homepage and other users' homepages, with their posts, liked circles and follows tabs. */
public class HomePageTest extends CircleTestBase {
	private Activity page;


	private void openOther(String uid) throws Exception {
		// The extra key is spelled tagetId, and the screen reads its user id under that key.
		page = Robolectric.buildActivity(OtherHomePageActivity.class, new Intent().putExtra("tagetId", uid)).setup().get();
		// The name view is filled only after the profile has loaded, so waiting on it means later
		// reads see loaded data.
		waitFor(() -> text(R.id.other_homgpage_name).length() > 0);
	}

	private void openMine(int tab) throws Exception {
		// The defult_show extra picks the first tab. In these tests 1 shows posts, 2 shows
		// collected posts and 3 shows follows.
		page = Robolectric.buildActivity(MyHomePageActivity.class, new Intent().putExtra("defult_show", tab)).setup().get();
		waitFor(() -> text(R.id.my_homgpage_name).length() > 0);
	}

	private String text(int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	/** The list of the tab now shown, once it has rows. */
	private ListView shownList(int id) throws Exception {
		List<ListView> l = new ArrayList<>();
		// Idling the main looper first runs any pending tab switch, so the search below can see
		// the newly attached list.
		shadowOf(Looper.getMainLooper()).idle();
		waitFor(() -> {
			// The list is cleared on every try because find only appends. Without the clear, an
			// earlier try would leave a match behind, and the size check would fail.
			l.clear();
			find(page.getWindow().getDecorView(), id, l);
			// The wait only ends when exactly one shown list matches and it has rows. A second
			// visible match, or an empty list, keeps it waiting.
			return l.size() == 1 && l.get(0).getChildCount() > 0;
		});
		return l.get(0);
	}

	private static void find(View v, int id, List<ListView> found) {
		// isShown is false when any ancestor is hidden, so lists in tabs that are not on screen
		// are skipped. A matching view is not searched further, and the cast assumes the id
		// belongs to a ListView.
		if (v.getId() == id && v.isShown()) {
			found.add((ListView) v);
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				find(((ViewGroup) v).getChildAt(i), id, found);
			}
		}
	}

	/** The text of the given view in each row. */
	private static List<String> rows(ListView list, int textId) {
		List<String> l = new ArrayList<>();
		// Only child views are read, so rows that have not been laid out on screen are left out,
		// unlike the adapter's full item count.
		for (int i = 0; i < list.getChildCount(); i++) {
			l.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
		}
		return l;
	}

	@Test
	public void anotherUsersHomepageShowsTheirPostsLikedCirclesAndFollows() throws Exception {
		openOther("u1003");
		assertEquals("球迷王五", text(R.id.other_homgpage_name));
		assertEquals("LV.5", text(R.id.other_homgpage_level));
		assertEquals("取消关注", text(R.id.other_homgpage_guanzhu));
		assertEquals("[中超第10轮前瞻, 求推荐好看的古装剧]", rows(shownList(R.id.other_page_cotent), R.id.item_other_fabu_title).toString());
		page.findViewById(R.id.other_homgpage_collect).performClick();
		assertEquals("[追剧联盟, 足球之夜]", rows(shownList(R.id.other_page_cotent), R.id.item_other_home_collect_name).toString());
		page.findViewById(R.id.other_homgpage_follow).performClick();
		ListView follows = shownList(R.id.other_page_cotent);
		assertEquals("[追剧达人李四]", rows(follows, R.id.item_other_follow_name).toString());
		follows.performItemClick(follows.getChildAt(0), 0, 0);
		// Tapping a row of the follows tab starts that user's homepage and passes their id in
		// tagetId, here u1002.
		assertEquals("u1002", shadowOf(page).getNextStartedActivity().getStringExtra("tagetId"));

		// My own id leads to my homepage.
		Activity own = Robolectric.buildActivity(OtherHomePageActivity.class, new Intent().putExtra("tagetId", "u1001")).setup().get();
		// Opening another user's page with the signed-in user's own id starts MyHomePageActivity
		// and finishes itself.
		assertEquals(MyHomePageActivity.class.getName(), shadowOf(own).getNextStartedActivity().getComponent().getClassName());
		assertTrue(own.isFinishing());
	}

	@Test
	public void anotherUsersTabsShowTheirRowsWhenTheirViewsAreRebuiltAndTheScreenIsRecreated() throws Exception {
		// The controller is kept so the activity can be recreated later in the test.
		ActivityController<OtherHomePageActivity> c = Robolectric.buildActivity(OtherHomePageActivity.class, new Intent().putExtra("tagetId", "u1003")).setup();
		page = c.get();
		page.findViewById(R.id.other_homgpage_collect).performClick();
		page.findViewById(R.id.other_homgpage_follow).performClick();
		shownList(R.id.other_page_cotent);
		// The system takes down each tab's view and builds it again.
		FragmentManager fm = c.get().getSupportFragmentManager();
		for (Fragment f : fm.getFragments()) {
			// Detaching and then attaching a fragment tears down its view and builds it again,
			// while the fragment itself stays. Each tab must then fill its new list again.
			fm.beginTransaction().detach(f).attach(f).commit();
			// Running the transaction at once leaves each fragment settled before the next one is
			// rebuilt.
			fm.executePendingTransactions();
		}
		assertEquals("[追剧达人李四]", rows(shownList(R.id.other_page_cotent), R.id.item_other_follow_name).toString());
		page.findViewById(R.id.other_homgpage_collect).performClick();
		assertEquals("[追剧联盟, 足球之夜]", rows(shownList(R.id.other_page_cotent), R.id.item_other_home_collect_name).toString());
		page.findViewById(R.id.other_homgpage_release).performClick();
		assertEquals("[中超第10轮前瞻, 求推荐好看的古装剧]", rows(shownList(R.id.other_page_cotent), R.id.item_other_fabu_title).toString());

		c.recreate();
		// recreate replaces the activity instance, so page has to be read from the controller
		// again.
		page = c.get();
		waitFor(() -> text(R.id.other_homgpage_name).equals("球迷王五"));
		// Exactly three tab buttons after recreation shows that the buttons were not added a
		// second time on top of the restored ones.
		assertEquals(3, ((ViewGroup) page.findViewById(R.id.other_homgpage_classify)).getChildCount());
		assertEquals("[中超第10轮前瞻, 求推荐好看的古装剧]", rows(shownList(R.id.other_page_cotent), R.id.item_other_fabu_title).toString());
	}

	@Test
	public void myHomepageIsRecreatedWithTheTabsItHad() throws Exception {
		ActivityController<MyHomePageActivity> c = Robolectric.buildActivity(MyHomePageActivity.class, new Intent().putExtra("defult_show", 1)).setup();
		page = c.get();
		page.findViewById(R.id.my_homgpage_collect).performClick();
		shownList(R.id.my_release_and_collect_list);
		c.recreate();
		page = c.get();
		// After recreation the page has two entries under my_homgpage_classify, so the restored
		// screen does not add them a second time.
		assertEquals(2, ((ViewGroup) page.findViewById(R.id.my_homgpage_classify)).getChildCount());
		// After recreation the list shows the posts of tab 1, which the intent asked for, and not
		// the collected tab picked before.
		assertEquals("[焦点访谈这期讲得很透彻, 天下足球哪期最经典？]", rows(shownList(R.id.my_release_and_collect_list), R.id.item_fabu_title).toString());
	}

	@Test
	public void followingAndUnfollowingShowInTheFollowLists() throws Exception {
		openOther("u1004");
		// u1004 starts out not followed. After the tap, the label changes only once the reply has
		// come back, which is why the test waits for it.
		assertEquals("+ 关注", text(R.id.other_homgpage_guanzhu));
		page.findViewById(R.id.other_homgpage_guanzhu).performClick();
		waitFor(() -> text(R.id.other_homgpage_guanzhu).equals("取消关注"));

		openMine(3);
		ListView mine = shownList(R.id.my_release_and_collect_list);
		// The followed user appears last, after the two users followed before.
		assertEquals("[追剧达人李四, 球迷王五, 新用户赵六]", rows(mine, R.id.item_follow_name).toString());
		// Deleting the first row unfollows 追剧达人李四.
		mine.getChildAt(0).findViewById(R.id.item_follow_delete).performClick();
		waitFor(() -> rows(mine, R.id.item_follow_name).toString().equals("[球迷王五, 新用户赵六]"));

		openOther("u1003");
		page.findViewById(R.id.other_homgpage_follow).performClick();
		// On u1003's follows tab, the add button of 追剧达人李四 is visible again because that user was
		// just unfollowed.
		View add = shownList(R.id.other_page_cotent).getChildAt(0).findViewById(R.id.item_other_follow_guanzhu);
		assertEquals(View.VISIBLE, add.getVisibility());
		add.performClick();
		waitFor(() -> "添加关注成功".equals(ShadowToast.getTextOfLatestToast()));
		// The list is looked up again, since the row may be rebuilt after the follow. The button
		// becomes INVISIBLE, not GONE.
		assertEquals(View.INVISIBLE, shownList(R.id.other_page_cotent).getChildAt(0).findViewById(R.id.item_other_follow_guanzhu).getVisibility());
	}

	@Test
	public void followWaitsForTheProfileAndTheServersYes() throws Exception {
		page = Robolectric.buildActivity(OtherHomePageActivity.class, new Intent().putExtra("tagetId", "u9999")).setup().get();
		waitForReplies();
		// This tap comes before the u9999 profile has loaded.
		page.findViewById(R.id.other_homgpage_guanzhu).performClick();

		signIn("u9999", "8002004000000009");
		openOther("u1004");
		page.findViewById(R.id.other_homgpage_guanzhu).performClick();
		waitForReplies();
		// The label still reads "+ 关注" after all replies, so it does not change to followed until
		// the server agrees.
		assertEquals("+ 关注", text(R.id.other_homgpage_guanzhu));
	}

	@Test
	public void myHomepageShowsMeMyPostsCollectedPostsAndFollows() throws Exception {
		openMine(1);
		assertEquals("看电视的小张", text(R.id.my_homgpage_name));
		assertEquals("LV.3", text(R.id.my_homgpage_level));
		assertEquals("120", text(R.id.my_homgpage_jifen));
		ListView posts = shownList(R.id.my_release_and_collect_list);
		assertEquals("[焦点访谈这期讲得很透彻, 天下足球哪期最经典？]", rows(posts, R.id.item_fabu_title).toString());
		posts.performItemClick(posts.getChildAt(0), 0, 0);
		// Tapping the first post starts the post screen with that post's id, p2.
		assertEquals("p2", shadowOf(page).getNextStartedActivity().getStringExtra("tieziId"));

		page.findViewById(R.id.my_homgpage_collect).performClick();
		assertEquals("[今天的新闻联播你看了吗]", rows(shownList(R.id.my_release_and_collect_list), R.id.item_fabu_title).toString());
		page.findViewById(R.id.my_homgpage_follow).performClick();
		assertEquals("[追剧达人李四, 球迷王五]", rows(shownList(R.id.my_release_and_collect_list), R.id.item_follow_name).toString());

		page.findViewById(R.id.my_homgpage_message).performClick();
		assertEquals(MessageActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void deletingMyPostAndUncollectingAPostRemoveThem() throws Exception {
		openMine(1);
		ListView posts = shownList(R.id.my_release_and_collect_list);
		posts.getChildAt(0).findViewById(R.id.item_fabu_delete).performClick();
		// The row goes only after the server has replied, leaving the second post.
		waitFor(() -> rows(posts, R.id.item_fabu_title).toString().equals("[天下足球哪期最经典？]"));
		page.findViewById(R.id.my_homgpage_collect).performClick();
		ListView collected = shownList(R.id.my_release_and_collect_list);
		collected.getChildAt(0).findViewById(R.id.item_fabu_delete).performClick();
		waitFor(() -> collected.getChildCount() == 0);

		// Seen again later, both stay gone: no posts but one, and the "no collected posts" tip.
		openMine(2);
		// Opening again on tab 2 shows the empty tip, and the posts tab then has only the one post
		// left. So both removals were made on the server, not just in the list.
		waitFor(() -> page.findViewById(R.id.my_release_and_collect_tips).isShown());
		page.findViewById(R.id.my_homgpage_release).performClick();
		assertEquals("[天下足球哪期最经典？]", rows(shownList(R.id.my_release_and_collect_list), R.id.item_fabu_title).toString());
	}

	@Test
	public void deletingTwoRowsQuicklyRemovesBoth() throws Exception {
		openMine(1);
		ListView posts = shownList(R.id.my_release_and_collect_list);
		posts.getChildAt(0).findViewById(R.id.item_fabu_delete).performClick();
		// The second tap comes before the first reply arrives, while row 0 is still shown. Each
		// tap must remove its own item, and the list ends empty.
		posts.getChildAt(1).findViewById(R.id.item_fabu_delete).performClick();
		waitFor(() -> posts.getChildCount() == 0);
		openMine(3);
		ListView follows = shownList(R.id.my_release_and_collect_list);
		follows.getChildAt(0).findViewById(R.id.item_follow_delete).performClick();
		follows.getChildAt(1).findViewById(R.id.item_follow_delete).performClick();
		waitFor(() -> follows.getChildCount() == 0);
	}

	/** A row that showed a featured post, or an uncollected circle, is reused for another row. */
	@Test
	public void recycledRowsShowTheirOwnPost() throws Exception {
		signIn("u1002", "8002004000000002");
		openMine(1);
		ListView posts = shownList(R.id.my_release_and_collect_list);
		// The second post of u1002 is featured, so its marker is shown.
		assertEquals(View.VISIBLE, posts.getChildAt(1).findViewById(R.id.jinghua).getVisibility());
		// Passing row 1's view as the reused view for position 0 makes the adapter fill a row that
		// last showed a featured post. The marker must go back to GONE.
		View row = posts.getAdapter().getView(0, posts.getChildAt(1), posts);
		assertEquals(View.GONE, row.findViewById(R.id.jinghua).getVisibility());

		openOther("u1003");
		ListView other = shownList(R.id.other_page_cotent);
		assertEquals(View.VISIBLE, other.getChildAt(0).findViewById(R.id.item_other_jinghua).getVisibility());
		row = other.getAdapter().getView(1, other.getChildAt(0), other);
		assertEquals(View.GONE, row.findViewById(R.id.item_other_jinghua).getVisibility());
		// 追剧联盟 is one of mine, 足球之夜 is not: tapping the heart of a liked one does nothing.
		page.findViewById(R.id.other_homgpage_collect).performClick();
		other = shownList(R.id.other_page_cotent);
		row = other.getAdapter().getView(0, other.getChildAt(1), other);
		// performClick returns false when the view has no click listener. So the heart on a reused
		// row for a circle already liked keeps no listener from the row it came from.
		assertFalse(row.findViewById(R.id.item_other_home_collect_collect).performClick());
	}
}
