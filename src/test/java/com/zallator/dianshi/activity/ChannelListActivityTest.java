/*
 * Robolectric tests of ChannelListActivity that sign a user in, open the activity and drive its
 * channel grids. A tap on a channel must reach the connected StbStandIn as a live-channel command.
 * Editing the favourites grid must store the new ids in SPUtils and on the backend user record,
 * and a fresh activity must show them. The helpers all read the activity field, so each test
 * assigns it before calling grid, tap or name.
 */
package com.zallator.dianshi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.zallator.dianshi.AppTestBase;
import com.zallator.dianshi.R;
import com.zallator.dianshi.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import stubs.stb.StbStandIn;

public class ChannelListActivityTest extends AppTestBase {
	/**
	 * Read by grid and name rather than passed to them; a second setupActivity replaces it, and
	 * the helpers then act on the new screen.
	 */
	private ChannelListActivity activity;

	/**
	 * Waits until the grid has at least one child, because its items appear after the activity
	 * starts and tap and name index children directly.
	 */
	private GridView grid(int id) throws Exception {
		GridView gv = (GridView) activity.findViewById(id);
		waitFor(() -> gv.getChildCount() > 0);
		return gv;
	}

	/**
	 * Uses position both as the child index and as the adapter position and id, which match only
	 * while the grid shows its first item at child 0.
	 */
	private void tap(GridView gv, int position) {
		gv.performItemClick(gv.getChildAt(position), position, position);
	}

	private String name(GridView gv, int position) {
		return ((TextView) gv.getChildAt(position).findViewById(R.id.channel_item_name)).getText().toString();
	}

	@Test
	public void tappingAChannelSwitchesTheTv() throws Exception {
		signIn("u1001", "8002004000000001");
		StbStandIn box = connectBox("8002004000000001");
		activity = Robolectric.setupActivity(ChannelListActivity.class);
		GridView cctv = grid(R.id.channel_cctv_gv);
		// The CCTV grid and the second grid are checked by label before any tap, so the taps below
		// hit known channels.
		assertEquals("CCTV-5 体育", name(cctv, 1));
		assertEquals("湖南卫视", name(grid(R.id.channel_start_gv), 0));
		tap(cctv, 1);
		waitFor(() -> box.received.contains("live channel CCTV5"));

		// After this click the CCTV grid must be GONE.
		activity.findViewById(R.id.channel_ys_rl).performClick();
		assertEquals(View.GONE, cctv.getVisibility());
	}

	@Test
	public void editedFavouritesAreKeptForTheUser() throws Exception {
		signIn("u1001", "8002004000000001");
		// Seeds the stored favourites before the activity starts, so the favourites grid opens
		// with these two ids in this order.
		SPUtils.putString(app, "channelIds", "cctv1,hunan");
		activity = Robolectric.setupActivity(ChannelListActivity.class);
		GridView fav = grid(R.id.channel_common_gv);
		assertEquals("CCTV-1 综合", name(fav, 0));
		assertEquals("湖南卫视", name(fav, 1));

		// Between the two channel_button clicks the edits run: starting from cctv1,hunan, the tap
		// on favourite 0 drops cctv1, the tap on CCTV item 1 adds cctv5, and the tap on hunan only
		// toasts because it is already a favourite, leaving hunan,cctv5.
		activity.findViewById(R.id.channel_button).performClick();
		tap(fav, 0);
		tap(grid(R.id.channel_cctv_gv), 1);
		tap(grid(R.id.channel_start_gv), 0);
		assertEquals("该频道已收藏！", ShadowToast.getTextOfLatestToast());
		activity.findViewById(R.id.channel_button).performClick();
		waitFor(() -> "hunan,cctv5".equals(SPUtils.getString(app, "channelIds")));

		// POSTs the user id straight to the backend and expects the saved channelIds in the JSON
		// it returns.
		HttpURLConnection c = (HttpURLConnection) new URL("http://api.example:3001/v1/user/getUserInfo").openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write("id=u1001".getBytes("UTF-8"));
		// The \A delimiter makes the Scanner return the whole response as one token.
		assertTrue(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next().contains("\"channelIds\":\"hunan,cctv5\""));

		// A new activity must read the edited list back, so index 1 is now the CCTV-5 entry.
		activity = Robolectric.setupActivity(ChannelListActivity.class);
		fav = grid(R.id.channel_common_gv);
		assertEquals("CCTV-5 体育", name(fav, 1));
	}
}
