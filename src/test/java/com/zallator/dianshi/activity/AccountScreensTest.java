package com.zallator.dianshi.activity;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.zallator.dianshi.AppTestBase;
import com.zallator.dianshi.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.BackendServer;

/** Personal info, avatar, phone number and feedback, against the backend stand-in. */
public class AccountScreensTest extends AppTestBase {

	private void waitForToast(final String text) throws Exception {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void phoneNumberChangesOnlyWithTheSmsCode() throws Exception {
		signIn("u1001", "8002004000000001");
		ModifiPhoneNumActivity a = Robolectric.buildActivity(ModifiPhoneNumActivity.class).setup().get();
		((EditText) a.findViewById(R.id.modifi_phonenum)).setText("13900000009");
		a.findViewById(R.id.modifi_getCode).performClick();
		waitForToast("验证码已发送至您的手机！");
		EditText code = (EditText) a.findViewById(R.id.modifi_authcode);
		code.setText(BackendServer.smsCode("13900000009") + "0");
		a.findViewById(R.id.modifi_entry).performClick();
		waitForToast("修改失败！");
		code.setText(BackendServer.smsCode("13900000009"));
		a.findViewById(R.id.modifi_entry).performClick();
		waitForToast("修改成功！");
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
		assertEquals("", content.getText().toString());
	}
}
