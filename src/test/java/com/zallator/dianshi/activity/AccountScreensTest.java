/*
 * Tests the account screens, each built directly by Robolectric after signing in a seed user
 * through AppTestBase. Each test drives views by id and then waits, through the base class's
 * looper polling, for the latest toast or a field filled from a backend reply.
 */
package com.zallator.dianshi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.zallator.dianshi.AppTestBase;
import com.zallator.dianshi.R;
import com.zallator.dianshi.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import stubs.backend.BackendServer;

/** Personal info, avatar, phone number and feedback, against the backend stand-in. */
public class AccountScreensTest extends AppTestBase {

	/**
	 * Polls until the latest toast has exactly this text, failing after waitFor's ten-second
	 * limit.
	 */
	private void waitForToast(final String text) throws Exception {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aRefusedProfileFetchClosesTheProgressDialog() throws Exception {
		// The backend refuses this user's profile. Once every reply is handled, the progress
		// dialog must no longer be showing.
		signIn("u9999", "8002004000000001");
		Robolectric.buildActivity(PersonInfoActivity.class).setup();
		waitForReplies();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void phoneNumberChangesOnlyWithTheSmsCode() throws Exception {
		signIn("u1001", "8002004000000001");
		PersonInfoActivity info = Robolectric.buildActivity(PersonInfoActivity.class).setup().get();
		info.findViewById(R.id.person_phone).performClick();
		ModifiPhoneNumActivity a = Robolectric.buildActivity(ModifiPhoneNumActivity.class,
				shadowOf(info).getNextStartedActivity()).setup().get();
		((EditText) a.findViewById(R.id.modifi_phonenum)).setText("13900000009");
		a.findViewById(R.id.modifi_getCode).performClick();
		waitForToast("验证码已发送至您的手机！");
		EditText code = (EditText) a.findViewById(R.id.modifi_authcode);
		// Appending "0" gives a code one digit longer than the one sent, so it cannot match, and
		// the change must fail.
		code.setText(BackendServer.smsCode("13900000009") + "0");
		a.findViewById(R.id.modifi_entry).performClick();
		waitForToast("修改失败！");
		code.setText(BackendServer.smsCode("13900000009"));
		a.findViewById(R.id.modifi_entry).performClick();
		waitForToast("修改成功！");
		// A new PersonInfoActivity fetches the profile again, so the number appears only if the
		// backend stored it.
		final TextView phone = (TextView) Robolectric.buildActivity(PersonInfoActivity.class).setup().get()
				.findViewById(R.id.person_phone);
		waitFor(() -> "13900000009".equals(phone.getText().toString()));
	}

	@Test
	public void personalInfoIsSavedAndShownAgain() throws Exception {
		signIn("u1001", "8002004000000001");
		PersonInfoActivity a = Robolectric.buildActivity(PersonInfoActivity.class).setup().get();
		final EditText nick = (EditText) a.findViewById(R.id.person_nikename);
		waitFor(() -> "看电视的小张".equals(nick.getText().toString()));
		TextView option = (TextView) a.findViewById(R.id.baseactivity_option);
		option.performClick();
		// Seven characters exceed the six-character limit. The check runs before any request, so
		// the toast is asserted at once, without waiting.
		nick.setText("一二三四五六七");
		option.performClick();
		assertEquals("允许昵称长度为6个字符或12字节！21", ShadowToast.getTextOfLatestToast());
		nick.setText("小张");
		((EditText) a.findViewById(R.id.person_linkman_address)).setText("成都市高新区天府大道100号");
		option.performClick();
		waitForToast("修改成功");
		// Clearing shared preferences removes anything cached locally, so the address and nickname
		// shown next must come from the backend.
		SPUtils.clearSharePre(app);
		signIn("u1001", "8002004000000001");
		a = Robolectric.buildActivity(PersonInfoActivity.class).setup().get();
		final EditText address = (EditText) a.findViewById(R.id.person_linkman_address);
		waitFor(() -> "成都市高新区天府大道100号".equals(address.getText().toString()));
		assertEquals("小张", ((EditText) a.findViewById(R.id.person_nikename)).getText().toString());
	}

	@Test
	public void avatarFromTheGalleryIsUploaded() throws Exception {
		signIn("u1001", "8002004000000001");
		PersonInfoActivity a = Robolectric.buildActivity(PersonInfoActivity.class).setup().get();
		a.findViewById(R.id.person_portrait).performClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.pickPhotoBtn).performClick();
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File png = new File(app.getCacheDir(), "me.png");
		// An 8×8 RGB PNG in the cache directory is the picked image, and the pick result hands it
		// back as a file Uri.
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		waitForToast("上传成功");
		// Besides the toast, the screen must set result code 100 after the upload.
		assertEquals(100, shadowOf(a).getResultCode());
		// The saved portrait URL must point at an uploaded file named after this user.
		waitFor(() -> SPUtils.getString(app, "portraitUrl").contains("imgs/portrait/u1001_"));
	}

	@Test
	public void feedbackIsSent() throws Exception {
		signIn("u1001", "8002004000000001");
		FeedBackActivity a = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		EditText content = (EditText) a.findViewById(R.id.feedback_content);
		a.findViewById(R.id.feedback_tijiao).performClick();
		assertEquals("请输入要反馈的意见或问题！", ShadowToast.getTextOfLatestToast());
		content.setText("遥控器偶尔没反应");
		a.findViewById(R.id.feedback_tijiao).performClick();
		waitForToast("提交成功！");
		// A successful submit clears the text field.
		assertEquals("", content.getText().toString());
	}
}
