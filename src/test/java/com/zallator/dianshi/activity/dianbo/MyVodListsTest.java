/*
 * Drives the VOD tab's watch-history and favourites screens through the UI under Robolectric, as a
 * signed-in user whose lists come from the test backend. Each test opens its screen from a button
 * in the VOD tab's search popup. It reads the list's row texts through the adapter and checks that
 * a row click starts a title page carrying that row's programme id. It then empties the list
 * through the option button, and a confirmation dialog where one is shown. The helpers keep no
 * state between calls, and every call builds fresh activities.
 */
package com.zallator.dianshi.activity.dianbo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.zallator.dianshi.AppTestBase;
import com.zallator.dianshi.R;
import com.zallator.dianshi.view.MyDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class MyVodListsTest extends AppTestBase {

	/** The texts of the list's rows (section titles and names), once it shows any. */
	private String rows(ListView list, int nameId) throws Exception {
		// The adapter fills asynchronously, so the list must first lay out a row. Every adapter
		// position is then built with a null convertView, so rows scrolled off screen are read
		// too. A row that is itself a TextView is a section header; any other row is searched for
		// nameId.
		waitFor(() -> list.getChildCount() > 0);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			TextView name = row instanceof TextView ? (TextView) row : (TextView) row.findViewById(nameId);
			// Positions after the first are preceded by a comma, so three rows give "a,b,c" with
			// no leading or trailing separator.
			sb.append(i == 0 ? "" : ",").append(name.getText());
		}
		return sb.toString();
	}

	/** Starts the screen a button of the VOD tab's search popup opens. */
	private <T extends Activity> T openFromPopup(int buttonId, Class<T> screen) {
		DianBoActivity vod = Robolectric.setupActivity(DianBoActivity.class);
		vod.findViewById(R.id.dianbo_search).performClick();
		// The click does not bring up the next screen by itself; it only records a start intent on
		// the VOD activity, which the next line uses to build and set up the screen.
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(buttonId).performClick();
		return Robolectric.buildActivity(screen, shadowOf(vod).getNextStartedActivity()).setup().get();
	}

	/**
	 * The most recent dialog must be a MyDialog, so this is only called right after an action that
	 * shows one.
	 */
	private void confirm() {
		((MyDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.btn_sure).performClick();
	}

	@Test
	public void watchHistoryListsTodayAndEarlierThenClears() throws Exception {
		signIn("u1001", "8002004000000001");
		PlayRecordActivity activity = openFromPopup(R.id.search_history, PlayRecordActivity.class);
		ListView list = (ListView) activity.findViewById(R.id.program_plan_list);
		assertEquals("今天,流浪地球,更早,人世间,熊出没", rows(list, R.id.record_cotent));
		// Positions count the header rows, so position 3 is the first title under the second
		// header, after header, title and header at 0 to 2.
		list.performItemClick(list.getChildAt(3), 3, 3);
		assertEquals("v5", shadowOf(activity).getNextStartedActivity().getStringExtra("programId"));

		// The clearing finishes asynchronously, so the empty view is awaited rather than asserted
		// at once.
		activity.findViewById(R.id.baseactivity_option).performClick();
		confirm();
		View noData = activity.findViewById(R.id.program_plan_nodata);
		waitFor(() -> noData.getVisibility() == View.VISIBLE);
		// A fresh instance must also show no data, which proves the clearing outlived the screen
		// rather than only emptying its adapter.
		PlayRecordActivity again = Robolectric.setupActivity(PlayRecordActivity.class);
		waitFor(() -> again.findViewById(R.id.program_plan_nodata).getVisibility() == View.VISIBLE);
	}

	@Test
	public void aTitleFavouritedOnItsPageShowsThenGoesOnDeleteAndClear() throws Exception {
		signIn("u1001", "8002004000000001");
		Intent title = new Intent(app, DianBoProgramDetailActivity.class).putExtra("programId", "v1");
		DianBoProgramDetailActivity page = Robolectric.buildActivity(DianBoProgramDetailActivity.class, title).setup().get();
		Button collect = (Button) page.findViewById(R.id.dianbo_detail_collect);
		// The title's name is awaited before the collect button is pressed, so the click acts on a
		// loaded page.
		waitFor(() -> "流浪地球".equals(((TextView) page.findViewById(R.id.dianbo_detail_name)).getText().toString()));
		collect.performClick();
		waitFor(() -> "已收藏".equals(collect.getText().toString()));

		UserCollectActivity activity = openFromPopup(R.id.search_collect, UserCollectActivity.class);
		ListView list = (ListView) activity.findViewById(R.id.user_collect_list);
		// The title favourited just above heads the list, ahead of two favourites the user already
		// had.
		assertEquals("流浪地球,战狼2,琅琊榜", rows(list, R.id.collect_item_name));
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertEquals("v2", shadowOf(activity).getNextStartedActivity().getStringExtra("programId"));

		// The first option click enters edit mode. In edit mode a row click toggles the row's
		// checkbox instead of opening the title, and delete removes the checked rows.
		activity.findViewById(R.id.baseactivity_option).performClick();
		list.performItemClick(list.getChildAt(0), 0, 0);
		waitFor(() -> ((CheckBox) list.getChildAt(0).findViewById(R.id.collect_item_status)).isChecked());
		activity.findViewById(R.id.user_collect_delete).performClick();
		waitFor(() -> rows(list, R.id.collect_item_name).equals("战狼2,琅琊榜"));

		// A second option click shows the clear button, which asks for confirmation before
		// emptying the list.
		activity.findViewById(R.id.baseactivity_option).performClick();
		activity.findViewById(R.id.user_collect_clear).performClick();
		confirm();
		waitFor(() -> activity.findViewById(R.id.user_collect_nodata).getVisibility() == View.VISIBLE);
		assertEquals(0, list.getChildCount());
	}
}
