package com.zallator.dianshi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zallator.dianshi.activity.SplashActivity;
import com.zallator.dianshi.service.XmppService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.backend.BackendServer;
import stubs.stb.StbStandIn;

/**
 * The start (run by ./start, not by the tests): the app under Robolectric from its launcher
 * activity, against the backend and set-top-box stand-ins in this JVM and Prosody beside it. It
 * prints each screen it reaches, the activity and its visible texts, numbering what can be
 * tapped, then reads commands: a number taps that view, "t N text" types into field N, "e N"
 * presses enter in field N, "b" is the back key, "w" waits for replies, "q" quits.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	private final Application app = RuntimeEnvironment.getApplication();
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	private final List<Integer> requestCodes = new ArrayList<>();
	private final List<View> numbered = new ArrayList<>();
	private ServiceController<XmppService> xmpp;
	private CharSequence lastToast;

	@Test
	public void start() throws Exception {
		BackendServer.start();
		for (String card : System.getProperty("start.boxes", "").split(",")) {
			if (!card.isEmpty()) {
				StbStandIn.start(card);
			}
		}
		// Android creates a started service and hands bindService its binder.
		xmpp = Robolectric.buildService(XmppService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, XmppService.class),
				xmpp.get().onBind(null));
		launch(new Intent(app, SplashActivity.class), -1);
		settle();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		String line;
		while (!stack.isEmpty() && (line = in.readLine()) != null && !line.trim().equals("q")) {
			command(line.trim().split(" ", 3));
			settle();
		}
		System.exit(0);
	}

	private void command(String[] c) {
		Activity top = top();
		try {
			if (c[0].equals("b")) {
				top.onBackPressed();
			} else if (c[0].equals("t")) {
				((EditText) numbered.get(Integer.parseInt(c[1]) - 1)).setText(c.length > 2 ? c[2] : "");
			} else if (c[0].equals("e")) {
				EditText field = (EditText) numbered.get(Integer.parseInt(c[1]) - 1);
				field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
				field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
				field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
			} else if (c[0].matches("\\d+")) {
				tap(numbered.get(Integer.parseInt(c[0]) - 1));
			} else if (!c[0].equals("w")) {
				System.out.println("? a number, t N text, e N, b, w or q");
			}
		} catch (IndexOutOfBoundsException | ClassCastException e) {
			System.out.println("? no such field");
		}
	}

	private void tap(View v) {
		if (v.getParent() instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) v.getParent();
			int position = list.getPositionForView(v);
			list.performItemClick(v, position, list.getItemIdAtPosition(position));
		} else {
			// a finger down and up in its middle, for click and touch listeners alike
			long t = SystemClock.uptimeMillis();
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 2f, 0));
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, v.getWidth() / 2f, v.getHeight() / 2f, 0));
		}
	}

	/** Runs the app until it is quiet, following the screens and services it starts. */
	private void settle() throws Exception {
		for (int quiet = 0; quiet < 10; ) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			Thread.sleep(50);
			quiet = follow() ? 0 : quiet + 1;
		}
		show();
	}

	private boolean follow() {
		boolean changed = false;
		Intent service;
		while ((service = shadowOf(app).getNextStartedService()) != null) {
			if (service.getComponent().getClassName().equals(XmppService.class.getName())) {
				if (XmppService.getInstance() == null) {
					xmpp.create();
				}
			} else {
				startService(service);
			}
		}
		ShadowActivity.IntentForResult started;
		while ((started = shadowOf(app).getNextStartedActivityForResult()) != null) {
			launch(started.intent, started.requestCode);
			changed = true;
		}
		for (int i = stack.size() - 1; i >= 0; i--) {
			Activity a = stack.get(i).get();
			if (a.isFinishing() || a.isDestroyed()) {
				close(i);
				changed = true;
			}
		}
		return changed;
	}

	@SuppressWarnings("unchecked")
	private void startService(Intent intent) {
		try {
			Robolectric.buildService((Class<android.app.Service>) Class.forName(intent.getComponent().getClassName()), intent)
					.create().startCommand(0, 1);
		} catch (ClassNotFoundException e) {
			System.out.println("(no such service " + intent.getComponent() + ")");
		}
	}

	@SuppressWarnings("unchecked")
	private void launch(Intent intent, int requestCode) {
		if (intent.getComponent() == null) {
			System.out.println("(outside the app: " + intent + ")");
			return;
		}
		try {
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			if (!stack.isEmpty()) {
				stack.get(stack.size() - 1).pause().stop();
			}
			System.out.println("-> " + cls.getSimpleName());
			stack.add(Robolectric.buildActivity(cls, intent).setup());
			requestCodes.add(requestCode);
		} catch (ClassNotFoundException e) {
			System.out.println("(no such screen " + intent.getComponent() + ")");
		}
	}

	private void close(int i) {
		ActivityController<? extends Activity> closing = stack.remove(i);
		int requestCode = requestCodes.remove(i);
		Activity finished = closing.get();
		if (!finished.isDestroyed()) {
			closing.pause().stop().destroy();
		}
		if (i > 0 && i == stack.size()) {
			if (requestCode >= 0) {
				shadowOf(top()).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
						shadowOf(finished).getResultIntent());
			}
			stack.get(i - 1).restart().start().resume();
		}
	}

	private Activity top() {
		return stack.get(stack.size() - 1).get();
	}

	private void show() {
		CharSequence toast = ShadowToast.getTextOfLatestToast();
		if (toast != null && toast != lastToast) {
			System.out.println("(toast) " + toast);
			lastToast = toast;
		}
		if (stack.isEmpty()) {
			System.out.println("== the app has closed");
			return;
		}
		numbered.clear();
		System.out.println("== " + top().getClass().getSimpleName());
		print(top().getWindow().getDecorView(), "");
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("-- dialog");
			print(dialog.getWindow().getDecorView(), "");
		}
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		if (popup != null && popup.isShowing()) {
			System.out.println("-- popup");
			print(popup.getContentView(), "");
		}
	}

	private void print(View v, String indent) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		boolean row = v.getParent() instanceof AdapterView;
		String text = v instanceof TextView ? ((TextView) v).getText().toString().trim()
				: v.getContentDescription() != null ? v.getContentDescription().toString() : "";
		boolean tappable = row || v.isClickable() || v instanceof EditText;
		if (tappable) {
			numbered.add(v);
			String kind = v instanceof EditText ? " field" : row ? " row" : "";
			System.out.println(indent + "[" + numbered.size() + kind + "] " + (text.isEmpty() && v instanceof EditText
					? "(" + ((EditText) v).getHint() + ")" : text));
		} else if (!text.isEmpty()) {
			System.out.println(indent + text.replace('\n', ' '));
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i), row || tappable ? indent + "  " : indent);
			}
		}
	}
}
