/*
 * Drives the reservation center screen under Robolectric for a signed-in user. It checks the
 * day-grouped list of the user's own reservations, cancelling one reservation or all of them,
 * reserving from the hot list, and how recycled rows are refilled. Each test builds a fresh
 * activity and reaches rows through list, which waits until the chosen tab's fragment view exists
 * and its list has laid out at least one child. text then reads a row's TextView, and option finds
 * the title-bar action button. Replies arrive asynchronously, so every check that follows a click
 * goes through waitFor from the base class.
 */
package com.zallator.dianshi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zallator.dianshi.AppTestBase;
import com.zallator.dianshi.R;
import com.zallator.dianshi.bean.PlanAndSearchHelper;
import com.zallator.dianshi.bean.ProgramInfo;
import com.zallator.dianshi.pulltorefresh.PullToRefreshListView;
import com.zallator.dianshi.utils.DateUtils;
import com.zallator.dianshi.view.MyDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ReservationCenterActivityTest extends AppTestBase {
	private ReservationCenterActivity activity;

	/** The list of the tab's fragment (0 我的预约, 1 热门), once it holds rows. */
	private ListView list(int tab) throws Exception {
		// The tab index is used directly as the child index in the content container, so tab 1 is
		// reachable only once the container holds at least two children.
		ViewGroup content = (ViewGroup) activity.findViewById(R.id.reservation_content);
		waitFor(() -> content.getChildCount() > tab);
		ListView lv = ((PullToRefreshListView) content.getChildAt(tab).findViewById(R.id.reservation_list)).getRefreshableView();
		// Waiting for a laid-out child as well as an adapter lets callers use getChildAt as soon
		// as this returns.
		waitFor(() -> lv.getAdapter() != null && lv.getChildCount() > 0);
		return lv;
	}

	/**
	 * An id of 0 means the row itself is the TextView, as with the day header rows; any other id
	 * is looked up inside the row.
	 */
	private String text(ListView lv, int row, int id) {
		View v = lv.getChildAt(row);
		return ((TextView) (id == 0 ? v : v.findViewById(id))).getText().toString();
	}

	/**
	 * The lookup is scoped to the title view, so it finds the option button belonging to that
	 * header.
	 */
	private View option() {
		return activity.findViewById(R.id.reservation_title).findViewById(R.id.baseactivity_option);
	}

	@Test
	public void myReservationsByDayThenCancelOne() throws Exception {
		signIn("u1001", "8002004000000001");
		activity = Robolectric.setupActivity(ReservationCenterActivity.class);
		ListView lv = list(0);
		// Four rows: a header for tomorrow, its one program, a header for the day after, and that
		// day's program.
		waitFor(() -> lv.getChildCount() == 4);
		assertEquals("明天", text(lv, 0, 0));
		assertEquals("19:00", text(lv, 1, R.id.program_yuyue_info_time));
		assertEquals("CCTV-1 综合", text(lv, 1, R.id.program_yuyue_info_channelname));
		assertEquals("后天", text(lv, 2, 0));
		assertEquals(View.VISIBLE, option().getVisibility());

		// Cancelling tomorrow's only program also drops its header, so the list shrinks from four
		// rows to two and the day-after header moves to row 0.
		lv.getChildAt(1).findViewById(R.id.program_yuyue_info_option).performClick();
		waitFor(() -> lv.getChildCount() == 2 && "后天".equals(text(lv, 0, 0)));
		assertEquals("19:30", text(lv, 1, R.id.program_yuyue_info_time));
	}

	@Test
	public void cancelAllEmptiesTheListAndLeadsToHotOnes() throws Exception {
		signIn("u1001", "8002004000000001");
		activity = Robolectric.setupActivity(ReservationCenterActivity.class);
		list(0);
		// The title-bar button asks for confirmation first; only pressing the dialog's sure button
		// clears the reservations.
		option().performClick();
		MyDialog dialog = (MyDialog) ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.btn_sure).performClick();
		View noData = activity.findViewById(R.id.reservation_nodata_view);
		waitFor(() -> noData.getVisibility() == View.VISIBLE);
		// Checked as not VISIBLE, so either INVISIBLE or GONE passes once nothing is left to
		// cancel.
		assertTrue(option().getVisibility() != View.VISIBLE);

		// The empty view's button switches to the hot tab, and list(1) then waits for that tab's
		// rows.
		activity.findViewById(R.id.reservation_nodata_btn).performClick();
		assertTrue(((RadioButton) activity.findViewById(R.id.reservation_order_button)).isChecked());
		list(1);
	}

	@Test
	public void hotReservationsRankUpcomingOnesAndReserveFromThere() throws Exception {
		signIn("u1001", "8002004000000001");
		activity = Robolectric.setupActivity(ReservationCenterActivity.class);
		list(0);
		activity.findViewById(R.id.reservation_order_button).performClick();
		ListView lv = list(1);
		// The rank marker is shown on the first row and is INVISIBLE on the fourth; INVISIBLE
		// keeps the marker's space in the row layout.
		assertEquals(View.VISIBLE, lv.getChildAt(0).findViewById(R.id.program_info_top).getVisibility());
		assertEquals(View.INVISIBLE, lv.getChildAt(3).findViewById(R.id.program_info_top).getVisibility());
		ListAdapter hot = lv.getAdapter();
		int row = 0;
		// Rows with orderStauts above zero are already reserved, so the loop stops at the first
		// row still free to reserve.
		while (((ProgramInfo) hot.getItem(row)).orderStauts > 0) {
			row++;
		}
		ProgramInfo picked = (ProgramInfo) hot.getItem(row);
		// An upcoming program shows a relative day word and a 24-hour time, for example 明天 19:00.
		assertTrue(text(lv, row, R.id.program_info_time).matches("(今天|明天|后天) \\d\\d:\\d\\d"));

		lv.getChildAt(row).findViewById(R.id.program_info_option).performClick();
		waitFor(() -> "您已成功预约！".equals(ShadowToast.getTextOfLatestToast()));
		// After the success toast, switching back to the user's own tab must eventually list the
		// picked program.
		activity.findViewById(R.id.reservation_list_button).performClick();
		ListView mine = list(0);
		waitFor(() -> {
			for (int i = 0; i < mine.getAdapter().getCount(); i++) {
				// This list mixes header rows and program rows, and a row's info can be null, so
				// info is checked before its id is compared.
				ProgramInfo info = ((PlanAndSearchHelper) mine.getAdapter().getItem(i)).info;
				if (info != null && info.id.equals(picked.id)) {
					return true;
				}
			}
			return false;
		});
	}

	/** A row is reused for a program that started today, and in the hot list for one three days ahead. */
	@Test
	public void recycledRowsShowTheirOwnProgram() throws Exception {
		signIn("u1001", "8002004000000001");
		activity = Robolectric.setupActivity(ReservationCenterActivity.class);
		ListView lv = list(0);
		waitFor(() -> lv.getChildCount() == 4);
		((PlanAndSearchHelper) lv.getAdapter().getItem(3)).info.sTime = DateUtils.calculateDate(0) + " 00:00";
		// Passing row 1 as the convertView makes the adapter reuse a view that showed a different,
		// not yet started program.
		View row = lv.getAdapter().getView(3, lv.getChildAt(1), lv);
		assertEquals("已开播", ((TextView) row.findViewById(R.id.program_yuyue_info_option)).getText().toString());
		// performClick returns false when no click listener is attached, so a started program's
		// option must not be clickable.
		assertFalse(row.findViewById(R.id.program_yuyue_info_option).performClick());

		activity.findViewById(R.id.reservation_order_button).performClick();
		ListView hot = list(1);
		ProgramInfo later = (ProgramInfo) hot.getAdapter().getItem(1);
		// Three days ahead falls outside the 今天/明天/后天 words, so the row must show the stored start
		// string unchanged.
		later.date = DateUtils.calculateDate(3);
		later.sTime = later.date + " 20:00";
		row = hot.getAdapter().getView(1, hot.getChildAt(0), hot);
		assertEquals(later.sTime, ((TextView) row.findViewById(R.id.program_info_time)).getText().toString());
	}
}
