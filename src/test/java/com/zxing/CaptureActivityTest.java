/*
 * Drives the QR scanner screen end to end. Each test renders a code as a PNG, points the
 * file-reading camera at it through the camera.frame system property, and then sets up
 * CaptureActivity. Opened on its own, a scanned card number is bound on the backend and stored in
 * preferences. The XMPP account is saved and the service started, and the card management screen
 * then lists the card once its alias dialog is confirmed. Opened for a result, the number is
 * handed back instead, and a frame with no code finishes with a toast and binds nothing.
 */
package com.zxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zallator.dianshi.AppTestBase;
import com.zallator.dianshi.R;
import com.zallator.dianshi.activity.SmartCardManageActivity;
import com.zallator.dianshi.service.XmppService;
import com.zallator.dianshi.utils.SPUtils;
import com.zallator.dianshi.view.SmartCardDialog;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

public class CaptureActivityTest extends AppTestBase {
	/**
	 * The folder holds each test's PNG frame and is removed after the test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Puts a picture of the QR code of text (a blank one for null) in front of the camera. */
	private void frame(String text) throws Exception {
		// A new BitMatrix(200) is 200 by 200 with every bit clear, so null gives an all-white
		// picture with nothing to decode.
		BitMatrix code = text == null ? new BitMatrix(200) : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
		BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 200; y++) {
			for (int x = 0; x < 200; x++) {
				// Set bits become black (0) and clear ones white (0xffffff). FileCamera turns
				// these into luminance 0 and (255*3+255*6+255)/10 = 255.
				image.setRGB(x, y, code.get(x, y) ? 0 : 0xffffff);
			}
		}
		File png = tmp.newFile();
		ImageIO.write(image, "png", png);
		System.setProperty("camera.frame", png.getPath());
	}

	@After
	public void noFrame() {
		System.clearProperty("camera.frame");
	}

	@Test
	public void scanBindsTheCardAndShowsItInTheList() throws Exception {
		// The account is signed in with no card, so the scanned number becomes its first card.
		signIn("u1004", null);
		frame("8002004000000009");
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class).setup().get();
		// The bind goes to the backend off the main thread, so the test polls for the started
		// activity instead of reading it right after setup.
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(SmartCardManageActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(capture.isFinishing());
		assertEquals("8002004000000009", SPUtils.getString(app, "cardId"));
		// the XMPP account is registered with the password the reply gives, then XMPP starts
		waitFor(() -> shadowOf(app).peekNextStartedService() != null);
		assertEquals(XmppService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals("u1004", SPUtils.getString(app, "xmpp_account"));
		assertEquals("u1004pw", SPUtils.getString(app, "xmpp_pwd"));

		// The management screen is built from the exact Intent the scanner started, so it gets
		// whatever extras the scan put there.
		SmartCardManageActivity manage = Robolectric.buildActivity(SmartCardManageActivity.class, next).setup().get();
		// The alias dialog opens after the screen loads and arrives pre-filled with 客厅. Confirming
		// it must end in the 绑定成功 toast and a one-row list that shows that alias.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof SmartCardDialog);
		SmartCardDialog dialog = (SmartCardDialog) ShadowDialog.getLatestDialog();
		assertEquals("客厅", ((EditText) dialog.findViewById(R.id.dialog_alias)).getText().toString());
		dialog.findViewById(R.id.dialog_ok).performClick();
		waitFor(() -> "绑定成功".equals(ShadowToast.getTextOfLatestToast()));
		ListView list = (ListView) manage.findViewById(R.id.card_manage_list);
		waitFor(() -> list.getChildCount() == 1
				&& "客厅".equals(((TextView) list.getChildAt(0).findViewById(R.id.card_alias)).getText().toString()));
	}

	@Test
	public void scannedForAResultTheNumberComesBack() throws Exception {
		frame("8002004000000009");
		ActivityController<CaptureActivity> controller = Robolectric.buildActivity(CaptureActivity.class);
		// Setting a calling activity before setup makes the activity look as if it was started for
		// a result. That switches it from binding the card to returning the number in the result
		// extra.
		shadowOf(controller.get()).setCallingActivity(new ComponentName(app, SmartCardManageActivity.class));
		CaptureActivity capture = controller.setup().get();
		assertEquals("8002004000000009", shadowOf(capture).getResultIntent().getStringExtra("result"));
		assertTrue(capture.isFinishing());
	}

	@Test
	public void aFrameWithNoCodeBindsNothing() throws Exception {
		signIn("u1004", null);
		// A blank frame must neither bind nor return anything. Nothing is started, no card is
		// stored, and in the for-result case below no result Intent is set at all.
		frame(null);
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class).setup().get();
		assertTrue(capture.isFinishing());
		assertEquals("未识别到二维码", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedActivity());
		assertNull(SPUtils.getString(app, "cardId"));

		ActivityController<CaptureActivity> forResult = Robolectric.buildActivity(CaptureActivity.class);
		shadowOf(forResult.get()).setCallingActivity(new ComponentName(app, SmartCardManageActivity.class));
		assertNull(shadowOf(forResult.setup().get()).getResultIntent());
	}
}
