/*
 * Robolectric tests of ControlActivity, GameControlActivity and the floating remote button on the
 * main screen. Key presses are checked through the lines each StbStandIn records in received, and
 * these are waited for because they arrive after the click. The remote test switches boxes through
 * the card popup and checks that only the chosen box receives keys. The last test drags the button
 * and checks where it lands and that its size is unchanged.
 */
package com.zallator.dianshi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zallator.dianshi.AppTestBase;
import com.zallator.dianshi.R;
import com.zallator.dianshi.view.DragImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import stubs.stb.StbStandIn;

/** The remote and the gamepad send keys to the box stand-in through the XMPP server. */
public class RemoteControlTest extends AppTestBase {

	/**
	 * Sends a down and an up at (5, 5) 50 ms apart through the view's touch handling, for views
	 * that act on touches rather than plain clicks.
	 */
	private static void tap(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
	}

	@Test
	public void remoteKeysReachTheChosenBox() throws Exception {
		signIn("u1001", "8002004000000001");
		final StbStandIn livingRoom = connectBox("8002004000000001");
		// The second box is started here and stopped in finally, so it is stopped even when an
		// assertion fails.
		final StbStandIn bedroom = StbStandIn.start("8002004000000002");
		try {
			// the floating remote button of the home screen
			Activity home = Robolectric.buildActivity(Activity.class).setup().get();
			// A tap on a DragImageView made on a bare Activity must start ControlActivity, and the
			// remote is built from that intent.
			tap(new DragImageView(home));
			ControlActivity a = Robolectric.buildActivity(ControlActivity.class,
					shadowOf(home).getNextStartedActivity()).setup().get();
			final TextView alias = (TextView) a.findViewById(R.id.control_card_alias);
			waitFor(() -> "客厅".equals(alias.getText().toString()));
			// The up key is tapped and forward is clicked; the box records a press for up and a
			// release for FORWARD_UP.
			tap(a.findViewById(R.id.control_bt_up));
			a.findViewById(R.id.play_control_forward).performClick();
			waitFor(() -> livingRoom.received.contains("key up (press)")
					&& livingRoom.received.contains("key FORWARD_UP (release)"));

			a.findViewById(R.id.control_card_jiantou).performClick();
			ListView cards = (ListView) shadowOf(app).getLatestPopupWindow().getContentView()
					.findViewById(R.id.pop_smart_card_list);
			// Chooses position 1 in the card popup's list, after which the alias must change.
			cards.performItemClick(null, 1, 1);
			waitFor(() -> "卧室1".equals(alias.getText().toString()));
			// Marks how many lines the first box had, so only lines after the switch are checked:
			// mute must reach the bedroom box and not the first one.
			int before = livingRoom.received.size();
			a.findViewById(R.id.volum_control_mute).performClick();
			waitFor(() -> bedroom.received.contains("key silence (press)"));
			assertFalse(livingRoom.received.subList(before, livingRoom.received.size()).contains("key silence (press)"));
		} finally {
			bedroom.stop();
		}
	}

	@Test
	public void gamepadSendsArrowsAndDigits() throws Exception {
		signIn("u1001", "8002004000000001");
		final StbStandIn box = connectBox("8002004000000001");
		GameControlActivity a = Robolectric.buildActivity(GameControlActivity.class).setup().get();
		a.findViewById(R.id.game_left).performClick();
		a.findViewById(R.id.game_arrow).performClick();
		// After game_arrow the number keys must be visible; seven then sends jump_7.
		assertEquals(View.VISIBLE, a.findViewById(R.id.game_skill_number).getVisibility());
		a.findViewById(R.id.game_seven).performClick();
		waitFor(() -> box.received.contains("key left (press)") && box.received.contains("key jump_7 (press)"));
	}

	@Test
	@Config(qualifiers = "h800dp")
	public void theRemoteButtonKeepsItsSizeWhereItIsDropped() throws Exception {
		signIn("u1001", "8002004000000001");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View button = main.findViewById(R.id.main_drag_imageview);
		int width = button.getWidth(), height = button.getHeight(), from = button.getTop();
		// dropped with its middle at the middle of the screen
		int to = (((View) button.getParent()).getHeight() - height) / 2;
		long t = SystemClock.uptimeMillis();
		// Down at the button's top, then a move and an up at the target y, 50 ms apart.
		button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, from, 0));
		button.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 5, to, 0));
		button.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 5, to, 0));
		// Runs the pending main-looper work so the drop's layout is applied before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		// The top must land exactly on the target and the width and height must be unchanged.
		assertEquals(to, button.getTop());
		assertEquals(height, button.getHeight());
		assertEquals(width, button.getWidth());
	}
}
