/*
 * Follows the app from launch. The splash screen routes to the guide, to login or to the main
 * page, depending on first run and sign-in. The file also covers SMS-code login and what it
 * stores, the version check that offers and starts a download, when the download service stops
 * itself, and exit on a double back press. splashLeadsTo builds a fresh splash each call, advances
 * the main looper and returns the intent the splash started, so repeated calls show how the route
 * changes as stored state changes.
 */
package com.zallator.dianshi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zallator.dianshi.AppTestBase;
import com.zallator.dianshi.R;
import com.zallator.dianshi.bean.HomepageBean;
import com.zallator.dianshi.service.DownLoadService;
import com.zallator.dianshi.utils.SPUtils;
import com.zallator.dianshi.utils.XmppUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.time.Duration;

import stubs.backend.BackendServer;

/** Launch, first-run guide, login, update check and exit, against the backend stand-in. */
public class StartTest extends AppTestBase {

	private Intent splashLeadsTo() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Advancing the looper by 1100 ms lets the splash's delayed step run, after which it must
		// be finishing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		assertTrue(splash.isFinishing());
		return shadowOf(splash).getNextStartedActivity();
	}

	@Test
	public void firstLaunchGoesThroughTheGuideToLoginThenStraightOn() {
		Intent guide = splashLeadsTo();
		assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
		GuideActivity a = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
		a.findViewById(R.id.guide_start).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// A second launch skips the guide and goes straight to login, so the guide appears only on
		// the first run; after signIn the splash opens the main page.
		assertEquals(LoginActivity.class.getName(), splashLeadsTo().getComponent().getClassName());
		signIn("u1001", "8002004000000001");
		assertEquals(MainActivity.class.getName(), splashLeadsTo().getComponent().getClassName());
	}

	@Test
	public void loginWithTheSmsCodeReachesTheFilledHomePage() throws Exception {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) a.findViewById(R.id.login_phonenum)).setText("13800000001");
		a.findViewById(R.id.login_getCode).performClick();
		waitFor(() -> "验证码已发送至您的手机！".equals(ShadowToast.getTextOfLatestToast()));
		EditText code = (EditText) a.findViewById(R.id.login_authcode);
		// Appending a digit to the real code makes it wrong, and the login screen must stay open.
		code.setText(BackendServer.smsCode("13800000001") + "0");
		a.findViewById(R.id.login_entry).performClick();
		waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(a.isFinishing());
		code.setText(BackendServer.smsCode("13800000001"));
		a.findViewById(R.id.login_entry).performClick();
		// A successful login finishes the screen and stores the user id, card id and channel ids.
		// The messaging credentials are written later, which is why they are awaited.
		waitFor(() -> a.isFinishing());
		assertEquals("u1001", SPUtils.getString(app, "id"));
		assertEquals("8002004000000001", SPUtils.getString(app, "cardId"));
		assertEquals("cctv1,hunan", SPUtils.getString(app, "channelIds"));
		waitFor(() -> "u1001pw".equals(SPUtils.getString(app, "xmpp_pwd")));
		assertEquals("u1001", SPUtils.getString(app, "xmpp_account"));
		waitFor(() -> XmppUtil.intent != null);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		final ListView list = (ListView) main.findViewById(R.id.homepage_list);
		waitFor(() -> list.getAdapter() != null);
		// The home list holds six sections, and the first is the live one, 正在直播.
		assertEquals(6, list.getAdapter().getCount());
		assertEquals("正在直播", ((HomepageBean.HomepageClassify) list.getAdapter().getItem(0)).title);
		final TextView banner = (TextView) main.findViewById(R.id.homepage_banner_title);
		waitFor(() -> banner.getText().length() > 0);
	}

	@Test
	public void aNewerVersionOffersTheDownloadAndTheSameVersionNothing() throws Exception {
		signIn("u1001", "8002004000000001");
		Robolectric.buildActivity(MainActivity.class).setup();
		// The installed version matches the server's here. The check is for a dialog that never
		// appears, so the loop idles the looper for a fixed 1.5 s instead of waiting on a
		// condition.
		long end = System.currentTimeMillis() + 1500;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertNull(ShadowDialog.getLatestDialog());
		// Lowering the installed versionName to 0.9 makes the server's version newer, so a second
		// main page offers the update.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9";
		Robolectric.buildActivity(MainActivity.class).setup();
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
		Intent started = shadowOf(app).getNextStartedService();
		// Other services may have been started first, so the loop skips ahead to the download
		// service's intent.
		while (!DownLoadService.class.getName().equals(started.getComponent().getClassName())) {
			started = shadowOf(app).getNextStartedService();
		}
		assertEquals("http://api.example:3001/app/dianshi.apk", started.getStringExtra("downLoadUrl"));
		// Starting the service with that intent enqueues exactly one request, for the same URL.
		Robolectric.buildService(DownLoadService.class, started).create().startCommand(0, 1);
		DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
		assertEquals(1, shadowOf(dm).getRequestCount());
		assertEquals("http://api.example:3001/app/dianshi.apk", shadowOf(shadowOf(dm).getRequest(0)).getUri().toString());
	}

	@Test
	public void theDownloadEndsQuietlyOnOtherDownloadsItsOwnEndAndARestart() {
		ServiceController<DownLoadService> s = Robolectric.buildService(DownLoadService.class, new Intent(app, DownLoadService.class)
				.putExtra("downLoadUrl", "http://api.example:3001/app/dianshi.apk")).create().startCommand(0, 1);
		DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
		// A completion broadcast for an unrelated id, 7, leaves the service running.
		app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 7L));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(shadowOf(s.get()).isStoppedBySelf());
		// The enqueued request has id 0. Only when that request reports success and a completion
		// for id 0 arrives does the service stop itself.
		shadowOf(shadowOf(dm).getRequest(0)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
		app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(s.get()).isStoppedBySelf());
		// the system restarts the sticky service with no intent
		DownLoadService restarted = Robolectric.buildService(DownLoadService.class).create().get();
		// Restarted with a null intent and START_FLAG_RETRY, the service has no URL to fetch and
		// must stop itself at once.
		restarted.onStartCommand(null, Service.START_FLAG_RETRY, 2);
		assertTrue(shadowOf(restarted).isStoppedBySelf());
	}

	@Test
	public void backTwiceExits() {
		signIn("u1001", "8002004000000001");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back press only shows the press-again toast and leaves the activity running.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		// The second press ends the process through System.exit. A security manager whose
		// checkExit throws turns that into a SecurityException, so the test survives and can check
		// that the activity was finished first. checkPermission is overridden to allow every other
		// check.
		SecurityManager old = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit");
			}
		});
		try {
			main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
			// Reaching this line means no exit was attempted.
			fail("no exit");
		} catch (SecurityException e) {
			assertTrue(main.isFinishing());
		} finally {
			// The previous security manager is restored even when an assertion fails.
			System.setSecurityManager(old);
		}
	}
}
