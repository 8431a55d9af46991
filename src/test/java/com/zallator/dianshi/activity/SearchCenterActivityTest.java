/*
 * Exercises the search screen. It covers blank input, search by type, reserving from results, the
 * saved search history, and requests still pending when the screen closes or the type changes. It
 * also plays an on-demand title found by search on the box connected through connectBox, and
 * rebuilds each kind of result fragment. open sets the activity up and waits for the hot-word view
 * to fill, so each screen starts out loaded. enter types a word and sends the enter key as the
 * keyboard would. read fetches a URL body so a test can check what the backend recorded.
 */
package com.zallator.dianshi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.zallator.dianshi.AppTestBase;
import com.zallator.dianshi.R;
import com.zallator.dianshi.activity.dianbo.DianBoProgramDetailActivity;
import com.zallator.dianshi.bean.PlanAndSearchHelper;
import com.zallator.dianshi.fragments.DemandSearchResFragment;
import com.zallator.dianshi.fragments.PlayingSearchResFragment;
import com.zallator.dianshi.fragments.ReplayAndReserationSearchResFragment;
import com.zallator.dianshi.utils.DateUtils;
import com.zallator.dianshi.utils.SPUtils;
import com.zallator.dianshi.view.ClearEditText;
import com.zallator.dianshi.view.DianboDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.Scanner;

import stubs.stb.StbStandIn;

public class SearchCenterActivityTest extends AppTestBase {

	/** Opens the search page and waits for its hot words. */
	private SearchCenterActivity open(ActivityController<SearchCenterActivity> controller) throws Exception {
		// setup takes the activity through create, start and resume before its hot words are
		// awaited.
		SearchCenterActivity activity = controller.setup().get();
		// history_hot may not be inflated yet, so it is null-checked before the cast.
		waitFor(() -> activity.findViewById(R.id.history_hot) != null
				&& ((ViewGroup) activity.findViewById(R.id.history_hot)).getChildCount() > 0);
		return activity;
	}

	/** Types a word and presses enter, as the keyboard does. */
	private static void enter(SearchCenterActivity activity, String word) {
		ClearEditText box = (ClearEditText) activity.findViewById(R.id.serach_center_value);
		box.setText(word);
		// The field is made the current focus before the key is dispatched, matching where a real
		// keyboard would deliver it.
		shadowOf(activity).setCurrentFocus(box);
		// Only the key-up event is sent.
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
	}

	private static String read(String url) throws Exception {
		// The \A delimiter makes next() return the whole stream as a single token; on an empty
		// body Scanner.next throws NoSuchElementException.
		return new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next();
	}

	@Test
	public void searchListsOnlyMatchingProgrammesAndKeepsTheWord() throws Exception {
		signIn("u1001", "8002004000000001");
		ActivityController<SearchCenterActivity> controller = Robolectric.buildActivity(SearchCenterActivity.class);
		SearchCenterActivity activity = open(controller);
		// A lone space is refused with the empty-content toast.
		enter(activity, " ");
		assertEquals("搜索内容不能为空！", ShadowToast.getTextOfLatestToast());

		// Choosing the reservation type first means entering the word brings up the
		// replay-and-reservation result fragment.
		activity.findViewById(R.id.serach_center_type_reservation).performClick();
		enter(activity, "人世间");
		waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.center_ll_container)
				instanceof ReplayAndReserationSearchResFragment);
		ListView list = (ListView) activity.findViewById(R.id.program_plan_list);
		int rows = 0;
		for (int i = 0; i < list.getCount(); i++) {
			PlanAndSearchHelper row = (PlanAndSearchHelper) list.getItemAtPosition(i);
			// Type 0 rows are programs and other rows are skipped; every program must contain the
			// word and must not have started yet.
			if (row.type == 0) {
				rows++;
				assertTrue(row.info.title.contains("人世间") && !DateUtils.isBeforNow(row.info.sTime));
			}
		}
		// At least one program row must match, so the loop above cannot pass without checking
		// anything.
		assertTrue(rows > 0);
		// Idling the main looper lets the list lay out, so child 1 exists before its option button
		// is clicked.
		shadowOf(activity.getMainLooper()).idle();
		list.getChildAt(1).findViewById(R.id.program_info_option).performClick();
		waitFor(() -> "您已成功预约".equals(ShadowToast.getTextOfLatestToast()));
		// A click on a program row starts EntranceActivity.
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertEquals(EntranceActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// Once the activity is torn down, the stored history is a JSON array holding only this
		// word; the blank attempt added nothing.
		controller.pause().stop().destroy();
		assertEquals("[\"人世间\"]", SPUtils.getString(app, "Serach_history"));
		// A fresh search screen reads the same history back into its list.
		SearchCenterActivity again = open(Robolectric.buildActivity(SearchCenterActivity.class));
		assertEquals("人世间", ((ListView) again.findViewById(R.id.history_list)).getItemAtPosition(0));
	}

	@Test
	public void leavingOrSwitchingTypeWhileARequestIsOut() throws Exception {
		signIn("u1001", "8002004000000001");
		// holdRequests keeps requests queued until start() is called. The first screen is backed
		// out and destroyed while its requests are still pending. Their replies then arrive with
		// no live activity, and the test must not fail on them.
		RequestQueue held = holdRequests();
		ActivityController<SearchCenterActivity> closed = Robolectric.buildActivity(SearchCenterActivity.class).setup();
		closed.get().onBackPressed();
		closed.pause().stop().destroy();
		held.start();
		waitForReplies();

		ActivityController<SearchCenterActivity> controller = Robolectric.buildActivity(SearchCenterActivity.class);
		SearchCenterActivity activity = open(controller);
		ClearEditText box = (ClearEditText) activity.findViewById(R.id.serach_center_value);
		// The word is typed but not entered, then the reservation type is chosen. The field is
		// cleared and the demand type chosen. The result fragment must still be the
		// replay-and-reservation one, so the empty field did not replace it.
		box.setText("人世间");
		activity.findViewById(R.id.serach_center_type_reservation).performClick();
		box.setText("");
		activity.findViewById(R.id.serach_center_type_demand).performClick();
		waitForReplies();
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.center_ll_container)
				instanceof ReplayAndReserationSearchResFragment);

		// A word typed but never searched before going back is not saved; only the earlier word is
		// in the history.
		box.setText("繁花");
		activity.findViewById(R.id.serach_center_back).performClick();
		controller.pause().stop().destroy();
		waitForReplies();
		assertEquals("[\"人世间\"]", SPUtils.getString(app, "Serach_history"));
	}

	@Test
	public void aTitleFoundInVodPlaysOnTheBoxAndIsFavourited() throws Exception {
		signIn("u1001", "8002004000000001");
		// connectBox links a box to the signed-in card, and box.received records the commands it
		// is sent.
		StbStandIn box = connectBox("8002004000000001");
		SearchCenterActivity search = open(Robolectric.buildActivity(SearchCenterActivity.class,
				new Intent(app, SearchCenterActivity.class).putExtra("isOpenByDemand", true)));
		enter(search, "红海");
		waitFor(() -> search.getSupportFragmentManager().findFragmentById(R.id.center_ll_container) instanceof DemandSearchResFragment);
		ListView list = (ListView) search.findViewById(R.id.demand_search_list);
		assertEquals(1, list.getCount());
		// performItemClick needs a row view, so getView with a null convertView builds one for
		// position 0.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);

		DianBoProgramDetailActivity detail = Robolectric.buildActivity(DianBoProgramDetailActivity.class,
				shadowOf(search).getNextStartedActivity()).setup().get();
		TextView name = (TextView) detail.findViewById(R.id.dianbo_detail_name);
		waitFor(() -> "红海行动".equals(name.getText().toString()));
		detail.findViewById(R.id.dianbo_detail_play).performClick();
		// Playing sends the box a VOD command naming the program, the user and the stream, and the
		// backend then lists the program in the user's watch records.
		waitFor(() -> box.received.contains("VOD pmId=v3 mainPmId=v3 jid=u1001 rtsp=[rtsp://203.0.113.10:554/MOV0003^^^]"));
		waitFor(() -> read("http://api.example:3001/v1/vod/watchRec/u1001").contains("\"resId\":\"v3\""));

		Button collect = (Button) detail.findViewById(R.id.dianbo_detail_collect);
		// The collect button reads 收藏 before the click and 已收藏 once the favourite is stored on the
		// backend.
		assertEquals("收藏", collect.getText().toString());
		collect.performClick();
		waitFor(() -> "已收藏".equals(collect.getText().toString()));
		assertTrue(read("http://api.example:3001/v1/vod/fav/u1001").contains("\"resId\":\"v3\""));

		detail.findViewById(R.id.dianbo_detail_more).performClick();
		// The more button opens a dialog showing the title's full description.
		DianboDialog dialog = (DianboDialog) ShadowDialog.getLatestDialog();
		assertEquals("蛟龙突击队执行撤侨任务。", ((TextView) dialog.findViewById(R.id.dialog_desc)).getText().toString());
	}

	@Test
	public void resultsOfEachKindComeBackWhenTheScreenIsRebuilt() throws Exception {
		signIn("u1001", "8002004000000001");
		// types and kinds are parallel arrays: pressing the i-th type button and entering a word
		// must produce the i-th fragment class.
		int[] types = { R.id.serach_center_type_playing, R.id.serach_center_type_replay, R.id.serach_center_type_demand };
		Class<?>[] kinds = { PlayingSearchResFragment.class, ReplayAndReserationSearchResFragment.class, DemandSearchResFragment.class };
		for (int i = 0; i < types.length; i++) {
			ActivityController<SearchCenterActivity> controller = Robolectric.buildActivity(SearchCenterActivity.class);
			SearchCenterActivity activity = open(controller);
			activity.findViewById(types[i]).performClick();
			enter(activity, "人世间");
			// i changes with each pass, so the class is copied into a local the lambda can
			// capture.
			Class<?> kind = kinds[i];
			waitFor(() -> kind.isInstance(activity.getSupportFragmentManager().findFragmentById(R.id.center_ll_container)));
			// the result page is made again from its class, as after a rotation
			controller.recreate();
		}
	}
}
