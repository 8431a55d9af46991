/*
 * Robolectric tests of MainActivity's tabs, the My tab, SettingActivity and switching account.
 * main signs a user in and returns a set-up MainActivity. openMy selects the My tab and runs the
 * main looper so the tab's views exist before lookup. badgeBeside finds a BadgeView next to a
 * view. The tests check volume keys, which tab fragment shows, the unread badge and its stored
 * flag, the points, level and card summary, the share toast, what account switching leaves in
 * SPUtils, the reminder switch keeping NotifyService from starting, and the FAQ, about and
 * cache-clearing actions.
 */
package com.zallator.dianshi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;
import com.zallator.dianshi.AppTestBase;
import com.zallator.dianshi.R;
import com.zallator.dianshi.activity.circle.MessageActivity;
import com.zallator.dianshi.service.NotifyService;
import com.zallator.dianshi.utils.SPUtils;
import com.zallator.dianshi.view.BadgeView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** The tabs, the My tab, settings and switching account, against the backend stand-in. */
public class MyTabTest extends AppTestBase {

	/**
	 * Signs in before building, so the activity starts with that user; each call builds a new
	 * activity, which is how mySummaryShowsPointsAndCard changes user.
	 */
	private MainActivity main(String user, String card) {
		signIn(user, card);
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Opens the My tab. */
	private static void openMy(MainActivity main) {
		main.findViewById(R.id.rdtn_find).performClick();
		// The tab change is posted, so the looper must run before the My views are looked up.
		ShadowLooper.idleMainLooper();
	}

	private static String className(Intent intent) {
		return intent.getComponent().getClassName();
	}

	/**
	 * Scans target's parent and returns the first BadgeView child, or null when none is attached
	 * yet; the tests wait past null because badges are added after start-up.
	 */
	private static View badgeBeside(View target) {
		ViewGroup parent = (ViewGroup) target.getParent();
		for (int i = 0; i < parent.getChildCount(); i++) {
			if (parent.getChildAt(i) instanceof BadgeView) {
				return parent.getChildAt(i);
			}
		}
		return null;
	}

	@Test
	public void theMainScreenLeavesVolumeKeysToTheSystem() {
		MainActivity main = main("u1001", "8002004000000001");
		// False means MainActivity did not consume volume up, so the system handles it.
		assertFalse(main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
	}

	@Test
	public void theTabsSwitch() {
		MainActivity main = main("u1001", "8002004000000001");
		// Parallel arrays: clicking tabs[i] must show the fragment tagged tags[i].
		int[] tabs = { R.id.rdtn_guide, R.id.rbtn_dianbo, R.id.rdtn_circle, R.id.rdtn_find, R.id.rdtn_control };
		String[] tags = { "guide", "dianbo", "circle", "find", "home" };
		for (int i = 0; i < tabs.length; i++) {
			main.findViewById(tabs[i]).performClick();
			ShadowLooper.idleMainLooper();
			// Only tabs clicked so far are checked, since later fragments may not exist yet; of
			// those, only the last clicked may be shown, and the tag is the failure message.
			for (int j = 0; j <= i; j++) {
				assertEquals(tags[j], i == j, !main.getSupportFragmentManager().findFragmentByTag(tags[j]).isHidden());
			}
		}
		// The floating remote button is visible on the main screen and its click starts
		// ControlActivity.
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_drag_imageview).getVisibility());
		main.findViewById(R.id.main_drag_imageview).performClick();
		assertEquals(ControlActivity.class.getName(), className(shadowOf(main).getNextStartedActivity()));
	}

	@Test
	public void anUnreadMessageBadgesMyAndOpeningMessagesClearsIt() throws Exception {
		MainActivity main = main("u1001", "8002004000000001");
		final View tips = main.findViewById(R.id.bt_tips);
		// The tips badge appears first; opening My hides it and the message row gets its own
		// badge.
		waitFor(() -> badgeBeside(tips) != null);
		openMy(main);
		assertEquals(View.GONE, badgeBeside(tips).getVisibility());
		final View message = main.findViewById(R.id.my_message);
		waitFor(() -> badgeBeside(message) != null);
		// Opening messages must hide that badge, store hasNewMessage as false and start
		// MessageActivity.
		message.performClick();
		assertEquals(View.GONE, badgeBeside(message).getVisibility());
		assertFalse(SPUtils.getBoolean(app, "hasNewMessage"));
		assertEquals(MessageActivity.class.getName(), className(shadowOf(main).getNextStartedActivity()));
	}

	@Test
	public void mySummaryShowsPointsAndCard() throws Exception {
		MainActivity main = main("u1001", "8002004000000001");
		openMy(main);
		final TextView points = (TextView) main.findViewById(R.id.my_integral_count);
		// Points arrive later, so their text is waited for; card and level are then read directly.
		waitFor(() -> "120".equals(points.getText().toString()));
		assertEquals("8002004000000001", ((TextView) main.findViewById(R.id.my_smart_card)).getText().toString());
		assertEquals("LV.3", ((TextView) main.findViewById(R.id.my_level)).getText().toString());
		// u1004 signs in with an empty card, and the new activity must show the not-bound text.
		main = main("u1004", "");
		openMy(main);
		final TextView card = (TextView) main.findViewById(R.id.my_smart_card);
		waitFor(() -> "暂未绑定智能卡".equals(card.getText().toString()));
	}

	@Test
	public void sharingTheAppIsUnavailable() {
		MainActivity main = main("u1001", "8002004000000001");
		openMy(main);
		main.findViewById(R.id.my_share_app).performClick();
		assertEquals("分享功能不可用", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void switchingAccountLeavesOnlyLogin() {
		MainActivity main = main("u1001", "8002004000000001");
		openMy(main);
		main.findViewById(R.id.my_setting).performClick();
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		setting.findViewById(R.id.setting_change_account).performClick();
		// Confirms the switch in the dialog it opens.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
		Intent login = shadowOf(setting).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), className(login));
		assertTrue(login.getBooleanExtra("isChangeAcount", false));
		assertTrue(main.isFinishing() && setting.isFinishing());
		// The stored id must be an empty string, and isFirstInto must be stored false, since its
		// default of true would make a missing key fail.
		assertEquals("", SPUtils.getString(app, "id", ""));
		assertFalse(SPUtils.getBoolean(app, "isFirstInto", true));
	}

	@Test
	public void settingsTurnOffRemindersAndOpenFaqAndAbout() {
		signIn("u1001", "8002004000000001");
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		SwitchButton reminders = (SwitchButton) setting.findViewById(R.id.setting_switch);
		// Reminders start on; one click must store open_warn false, and the default of true means
		// the key has to be written.
		assertTrue(reminders.isChecked());
		reminders.performClick();
		assertFalse(SPUtils.getBoolean(app, "open_warn", true));
		// A MainActivity started after the switch must not start NotifyService; the loop drains
		// every service intent the application has started.
		Robolectric.buildActivity(MainActivity.class).setup();
		Intent started;
		while ((started = shadowOf(app).getNextStartedService()) != null) {
			assertFalse(NotifyService.class.getName().equals(className(started)));
		}
		setting.findViewById(R.id.setting_question).performClick();
		Intent faq = shadowOf(setting).getNextStartedActivity();
		assertEquals(ProtocolActivity.class.getName(), className(faq));
		// The FAQ opens ProtocolActivity with type 6; the default of 0 makes a missing extra fail.
		assertEquals(6, faq.getIntExtra("type", 0));
		setting.findViewById(R.id.setting_about).performClick();
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(setting).getNextStartedActivity())
				.setup().get();
		assertEquals("关于我们", ((TextView) about.findViewById(R.id.baseactivity_name)).getText().toString());
		setting.findViewById(R.id.setting_share).performClick();
		assertEquals("分享功能不可用", ShadowToast.getTextOfLatestToast());
		setting.findViewById(R.id.setting_clean_cache).performClick();
		// The cleaning result comes after a delay, so the main looper is advanced two seconds
		// before the toast is read.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertEquals("清理完成", ShadowToast.getTextOfLatestToast());
	}
}
