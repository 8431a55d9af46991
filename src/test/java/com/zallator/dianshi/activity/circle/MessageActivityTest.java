/*
 * Tests the message centre, whose comment, praise and service tabs are fragments found by tag,
 * each holding a pull-to-refresh list. open builds a fresh activity before each test. tab waits
 * for the tagged fragment's view and then its list adapter, so item and rowText only work after
 * tab has returned. The tests cover unread badges, marking a comment read after opening it, paging
 * and clearing praises, deleting a service message, and recreation.
 */
package com.zallator.dianshi.activity.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zallator.dianshi.R;
import com.zallator.dianshi.bean.circle.MessageInfo;
import com.zallator.dianshi.pulltorefresh.PullToRefreshListView;
import com.zallator.dianshi.view.BadgeView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MessageActivityTest extends CircleTestBase {
	private MessageActivity activity;

	@Before
	public void open() throws Exception {
		activity = Robolectric.buildActivity(MessageActivity.class).setup().get();
	}

	private PullToRefreshListView tab(String tag) throws Exception {
		// Idling lets a tab switch commit first, so the tagged fragment can be found.
		shadowOf(Looper.getMainLooper()).idle();
		waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
		PullToRefreshListView ptr = (PullToRefreshListView) activity.getSupportFragmentManager().findFragmentByTag(tag).getView()
				.findViewById(R.id.circle_message_item_lv);
		waitFor(() -> ptr.getRefreshableView().getAdapter() != null);
		return ptr;
	}

	private static MessageInfo.Infos item(PullToRefreshListView ptr, int i) {
		// Reads the message item behind a position, so read flags and ids can be checked without
		// depending on the row layout.
		return (MessageInfo.Infos) ptr.getRefreshableView().getAdapter().getItem(i);
	}

	private static String rowText(PullToRefreshListView ptr, int row, int id) {
		return ((TextView) ptr.getRefreshableView().getChildAt(row).findViewById(id)).getText().toString();
	}

	private static boolean badged(View tab) {
		for (int i = 0; i < ((ViewGroup) tab).getChildCount(); i++) {
			// A badge is a BadgeView child of the tab, and only a shown one counts as unread.
			if (((ViewGroup) tab).getChildAt(i) instanceof BadgeView && ((ViewGroup) tab).getChildAt(i).isShown()) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void commentsAreListedWithUnreadBadgesAndOneOpensItsFloorAndIsRead() throws Exception {
		PullToRefreshListView comments = tab("comment");
		waitFor(() -> comments.getRefreshableView().getChildCount() == 1);
		assertEquals("追剧达人李四", rowText(comments, 0, R.id.msgitem_name));
		assertEquals("回复：伊斯坦布尔之夜确实经典", rowText(comments, 0, R.id.msgitem_content));
		assertEquals("原帖：《天下足球哪期最经典？》", rowText(comments, 0, R.id.msgitem_location));
		// message_crl and message_lrl are the praise and service tabs. They carry badges while the
		// comment tab is open, so both hold unread messages.
		assertTrue(badged(activity.findViewById(R.id.message_crl)) && badged(activity.findViewById(R.id.message_lrl)));

		comments.getRefreshableView().performItemClick(comments.getRefreshableView().getChildAt(0), 0, 0);
		Intent i = shadowOf(activity).getNextStartedActivity();
		FloorDetailActivity floor = Robolectric.buildActivity(FloorDetailActivity.class, i).setup().get();
		waitFor(() -> ((TextView) floor.findViewById(R.id.huifu_detail_content)).getText().toString().equals("伊斯坦布尔之夜确实经典"));

		// The adapter keeps the old item until a pull down of 300 reloads the list. The reloaded
		// item then shows isRead "1" because its floor was opened.
		pull(comments, 300);
		waitFor(() -> "1".equals(item(comments, 0).isRead));
	}

	@Test
	public void praisesAreClearedAfterPagingAndAServiceMessageIsDeleted() throws Exception {
		activity.findViewById(R.id.message_crl).performClick();
		PullToRefreshListView praises = tab("praise");
		waitFor(() -> praises.getRefreshableView().getChildCount() == 1);
		assertEquals("我赞了你的帖子", rowText(praises, 0, R.id.msgitem_content));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.baseactivity_option).getVisibility());

		pull(praises, -300);
		// Pulling up asks for the next page. The list is seen moved while loading, then comes back
		// to 0, and the count stays 1 because there is no second page.
		assertTrue(praises.getScrollY() > 0);
		waitFor(() -> praises.getScrollY() == 0);
		assertEquals(1, praises.getRefreshableView().getAdapter().getCount());

		activity.findViewById(R.id.baseactivity_option).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
		waitFor(() -> praises.getRefreshableView().getAdapter().getCount() == 0);
		// Once the praises are cleared through the dialog, the option button becomes INVISIBLE.
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.baseactivity_option).getVisibility());

		activity.findViewById(R.id.message_lrl).performClick();
		PullToRefreshListView service = tab("service");
		waitFor(() -> service.getRefreshableView().getChildCount() == 2);
		assertEquals("m4", item(service, 0).id);
		assertEquals("您的报修工单已受理，维修人员将尽快联系您。", rowText(service, 0, R.id.msgitem_name));
		service.getRefreshableView().getChildAt(0).findViewById(R.id.msgitem_delete).performClick();
		waitFor(() -> service.getRefreshableView().getAdapter().getCount() == 1);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// Service messages are listed m4 then m3. Deleting the first row leaves m3 at the top.
		assertEquals("m3", item(service, 0).id);
	}

	@Test
	public void theMessageCentreIsRecreatedWithItsComments() throws Exception {
		ActivityController<MessageActivity> c = Robolectric.buildActivity(MessageActivity.class).setup();
		c.recreate();
		activity = c.get();
		// One child in the content container means the restored tab was not stacked under a new
		// copy.
		assertEquals(1, ((ViewGroup) activity.findViewById(R.id.message_content)).getChildCount());
		PullToRefreshListView comments = tab("comment");
		waitFor(() -> comments.getRefreshableView().getChildCount() == 1);
	}
}
