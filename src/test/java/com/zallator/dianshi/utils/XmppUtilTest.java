package com.zallator.dianshi.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.zallator.dianshi.AppTestBase;
import com.zallator.dianshi.MyApplication;
import com.zallator.dianshi.R;
import com.zallator.dianshi.manager.UrlManager;
import com.zallator.dianshi.service.XmppService;
import com.zallator.dianshi.view.MyDialog;
import com.zxing.CaptureActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.stb.StbStandIn;

public class XmppUtilTest extends AppTestBase {

	@Test
	public void aChannelSwitchReachesTheBox() throws Exception {
		signIn("u1001", "8002004000000001");
		StbStandIn box = connectBox("8002004000000001");
		XmppUtil.sendMessage(app, MyApplication.xmppConnection, UrlManager.PLAYING_URL + "cctv5", MyApplication.toUser);
		// waitFor polls until the box has logged the command, which carries the channel name taken
		// from the end of the playing URL; only then is the toast read.
		waitFor(() -> box.received.contains("live channel cctv5"));
		assertEquals("切台成功，请在电视上观看！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void withNoCardTheBindDialogShows() throws Exception {
		// A null card means no set-top box is bound to the account, which makes sendMessage show
		// the dialog instead of sending.
		signIn("u1004", null);
		// A real Activity is passed so the dialog has a window, and the scanner Intent it starts
		// can be read back from this activity's shadow.
		Activity activity = Robolectric.setupActivity(Activity.class);
		XmppUtil.sendMessage(activity, MyApplication.xmppConnection, UrlManager.PLAYING_URL + "cctv5", MyApplication.toUser);
		MyDialog dialog = (MyDialog) ShadowDialog.getLatestDialog();
		assertEquals("您还没有绑定机顶盒！", ((TextView) dialog.findViewById(R.id.mydialog_alert_message)).getText().toString());
		dialog.findViewById(R.id.btn_sure).performClick();
		assertEquals(CaptureActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void logoutWithTheServiceNeverBoundStillStopsIt() {
		// what Android does on unbinding a connection it never bound
		shadowOf(app).setUnbindServiceShouldThrowIllegalArgument(true);
		XmppUtil.stopService(app);
		// The stop must be recorded even though the unbind call threw first.
		assertEquals(XmppService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}
}
