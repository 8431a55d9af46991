package com.zallator.dianshi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.telephony.SmsManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.zallator.dianshi.activity.SplashActivity;
import com.zallator.dianshi.service.XmppService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import stubs.backend.BackendServer;
import stubs.stb.StbStandIn;

/**
 * The start (run by ./start, not by the tests): the app under Robolectric from its launcher
 * activity, against the backend and set-top-box stand-ins in this JVM and Prosody beside it. It
 * prints each screen it reaches, the activity and its visible texts, numbering what can be
 * tapped, then reads commands: a number taps that view, "t N text" types into field N, "e N"
 * presses enter in field N, "b" is the back key, "w" waits for replies, "q" quits. The screen is
 * tall, so that a list shows all its rows; toasts, notifications and text messages are printed
 * as they come, and the camera and gallery answer with the image of {@code camera.frame}.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class StartApp {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Activities in launch order, the last being the one shown. Only launch() adds to it and only
	 * close() removes from it, so it stays aligned with requestCodes.
	 */
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	/**
	 * The request code each stacked activity was started with, or -1 for a plain start. close()
	 * uses it to decide whether a finished screen's result goes to the screen below.
	 */
	private final List<Integer> requestCodes = new ArrayList<>();
	/**
	 * Views numbered on the last printed screen, in print order: a command number N taps the view
	 * at index N-1.
	 */
	private final List<View> numbered = new ArrayList<>();
	/**
	 * The XmppService controller whose binder bindService hands out. follow() creates the service
	 * only when the app starts it.
	 */
	private ServiceController<XmppService> xmpp;
	/**
	 * How many of the application's shown toasts are already printed, so show() prints only the
	 * ones after them.
	 */
	private int toastsShown;
	/**
	 * Notifications already printed, compared by identity rather than equals, so each notification
	 * object is printed once.
	 */
	private final Set<Notification> notified = Collections.newSetFromMap(new IdentityHashMap<>());
	/**
	 * The last text message printed. show() compares by reference, so the same params object is
	 * not printed twice.
	 */
	private ShadowSmsManager.TextSmsParams lastSms;

	@Test
	public void start() throws Exception {
		BackendServer.start();
		// start.boxes is a comma-separated list of card ids. When the property is unset, "" splits
		// into one empty string, which the isEmpty check skips, so no box starts.
		for (String card : System.getProperty("start.boxes", "").split(",")) {
			if (!card.isEmpty()) {
				StbStandIn.start(card);
			}
		}
		// Android creates a started service and hands bindService its binder.
		xmpp = Robolectric.buildService(XmppService.class);
		// The binder is registered before anything launches so that any bindService for
		// XmppService receives it, while the service itself is created only when the app starts
		// it.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, XmppService.class),
				xmpp.get().onBind(null));
		// MediaProvider is registered under the media store authority so that a camera request
		// calling that provider gets an answer.
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
		// -1 marks the splash screen as not started for a result.
		launch(new Intent(app, SplashActivity.class), -1);
		settle();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		String line;
		// The loop ends when the app's last screen has closed, when stdin ends, or on "q".
		// Splitting with a limit of 3 keeps the spaces inside the text of "t N text".
		while (!stack.isEmpty() && (line = in.readLine()) != null && !line.trim().equals("q")) {
			command(line.trim().split(" ", 3));
			settle();
		}
		System.exit(0);
	}

	/**
	 * c[0] selects the action and c[1] is the 1-based field number. settle() runs after every
	 * command, so a plain "w" only needs to do nothing here.
	 */
	private void command(String[] c) {
		Activity top = top();
		try {
			if (c[0].equals("b")) {
				// the back key goes down and up to the dialog that shows, else to the screen
				Dialog dialog = ShadowDialog.getLatestDialog();
				// A dismissed dialog is still the latest dialog, so isShowing decides whether the
				// back key goes to it or to the screen.
				Window.Callback target = dialog != null && dialog.isShowing() ? dialog : top;
				// Both a down and an up event are sent because the activity and dialog handle back
				// on the up event that follows a tracked down.
				target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			} else if (c[0].equals("t")) {
				// "t N" with no text leaves c with two parts, so the field is set to "" and
				// cleared.
				focus(top, c[1]).setText(c.length > 2 ? c[2] : "");
			} else if (c[0].equals("e")) {
				EditText field = focus(top, c[1]);
				// Editor-action listeners get IME_ACTION_SEARCH, and key listeners get the enter
				// key events, so a field that reacts either way sees enter.
				field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
				field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
				field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
			} else if (c[0].matches("\\d+")) {
				// Numbers are 1-based as printed. "0" or a number past the last view makes get
				// throw IndexOutOfBoundsException, which is caught below.
				tap(numbered.get(Integer.parseInt(c[0]) - 1));
			} else if (!c[0].equals("w")) {
				System.out.println("? a number, t N text, e N, b, w or q");
			}
		} catch (IndexOutOfBoundsException | ClassCastException e) {
			System.out.println("? no such field");
		}
	}

	/**
	 * Android's media provider, as far as a camera request asks it: a file handed to the camera is
	 * scanned and keeps its file Uri.
	 */
	public static class MediaProvider extends ContentProvider {
		/**
		 * Answers every method the same way: the file path in arg comes back as a file Uri under
		 * EXTRA_STREAM.
		 */
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle scanned = new Bundle();
			scanned.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return scanned;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		/**
		 * Queries, inserts, updates and deletes are not served; they answer null or 0.
		 */
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}

	/** Field N, given the focus as a user's typing gives it. */
	private EditText focus(Activity top, String n) {
		// The cast throws ClassCastException when N names a view that is not a field, and
		// command() reports that.
		EditText field = (EditText) numbered.get(Integer.parseInt(n) - 1);
		field.requestFocus();
		// Setting the shadow's current focus as well means code that asks the activity for its
		// focused view gets this field too.
		shadowOf(top).setCurrentFocus(field);
		return field;
	}

	private void tap(View v) {
		// A list row is clicked through its AdapterView with its position and id, because
		// item-click listeners sit on the list and not on the row.
		if (v.getParent() instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) v.getParent();
			int position = list.getPositionForView(v);
			list.performItemClick(v, position, list.getItemIdAtPosition(position));
		} else {
			// a finger down and up in its middle, for click and touch listeners alike
			long t = SystemClock.uptimeMillis();
			// The coordinates are in the view's own frame, so they point at its centre wherever it
			// sits on screen.
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 2f, 0));
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, v.getWidth() / 2f, v.getHeight() / 2f, 0));
		}
	}

	/** Runs the app until it is quiet, following the screens and services it starts. */
	private void settle() throws Exception {
		// quiet counts consecutive rounds without a change, and any change resets it to 0. The
		// loop therefore lasts at least ten rounds: 2 s of looper time and 500 ms of real sleep.
		for (int quiet = 0; quiet < 10; ) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			// The real sleep gives the backend and network threads time to post replies to the
			// main looper before the next idle.
			Thread.sleep(50);
			quiet = follow() ? 0 : quiet + 1;
		}
		show();
	}

	/**
	 * Returns true only if screens were launched or closed; starting a service does not count as a
	 * change.
	 */
	private boolean follow() {
		boolean changed = false;
		Intent service;
		while ((service = shadowOf(app).getNextStartedService()) != null) {
			// XmppService goes to the controller prepared in start(), which is created only while
			// no instance exists. Other services get a new controller on every start.
			if (service.getComponent().getClassName().equals(XmppService.class.getName())) {
				if (XmppService.getInstance() == null) {
					xmpp.create();
				}
			} else {
				startService(service);
			}
		}
		ShadowActivity.IntentForResult started;
		// Each screen the app started is launched with its request code.
		while ((started = shadowOf(app).getNextStartedActivityForResult()) != null) {
			launch(started.intent, started.requestCode);
			changed = true;
		}
		// Walking from the top down keeps the indices below i valid while close(i) removes
		// entries.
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
			// Creates the service and delivers one start command, with flags 0 and startId 1.
			Robolectric.buildService((Class<android.app.Service>) Class.forName(intent.getComponent().getClassName()), intent)
					.create().startCommand(0, 1);
		} catch (ClassNotFoundException e) {
			System.out.println("(no such service " + intent.getComponent() + ")");
		}
	}

	@SuppressWarnings("unchecked")
	private void launch(Intent intent, int requestCode) {
		// An intent with no component, such as a camera, call or browser intent, opens no screen
		// here. It is printed, and answered when it was started for a result over an existing
		// screen.
		if (intent.getComponent() == null) {
			System.out.println("(outside the app: " + intent + ")");
			if (requestCode >= 0 && !stack.isEmpty()) {
				answer(intent);
			}
			return;
		}
		try {
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			ActivityController<? extends Activity> screen = Robolectric.buildActivity(cls, intent);
			if (!stack.isEmpty()) {
				if (requestCode >= 0) {
					// Only a screen started for a result gets a calling activity, so its
					// getCallingActivity names the screen below it.
					shadowOf(screen.get()).setCallingActivity(top().getComponentName());
				}
				// The covered screen is paused and stopped but kept on the stack, to be restarted
				// by close().
				stack.get(stack.size() - 1).pause().stop();
			}
			System.out.println("-> " + cls.getSimpleName());
			stack.add(screen.setup());
			requestCodes.add(requestCode);
		} catch (ClassNotFoundException e) {
			System.out.println("(no such screen " + intent.getComponent() + ")");
		}
	}

	/**
	 * The camera or the gallery, asked for a result, answers with the image of camera.frame: a
	 * capture is written to EXTRA_OUTPUT, a pick returns the file. With no image it is cancelled.
	 */
	private void answer(Intent intent) {
		// camera.frame is the path of an image file. When it is unset, every camera or gallery
		// request is answered as cancelled.
		String frame = System.getProperty("camera.frame");
		boolean capture = MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction());
		// Implicit intents other than capture, pick and get-content get no result at all.
		if (!capture && !Intent.ACTION_PICK.equals(intent.getAction()) && !Intent.ACTION_GET_CONTENT.equals(intent.getAction())) {
			return;
		}
		Intent data = null;
		int result = Activity.RESULT_CANCELED;
		if (frame != null) {
			try {
				if (capture) {
					Uri output = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
					// A capture copies the frame over the file at the Uri the app passed in
					// EXTRA_OUTPUT, replacing anything already there.
					Files.copy(new File(frame).toPath(), new File(output.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
				} else {
					data = new Intent().setData(Uri.fromFile(new File(frame).getAbsoluteFile()));
				}
				result = Activity.RESULT_OK;
			} catch (Exception e) {
				System.out.println("(the camera could not write " + frame + ": " + e + ")");
			}
		}
		// The answer goes to the top screen, which asked for it, because an implicit intent never
		// pushes a screen.
		shadowOf(top()).receiveResult(intent, result, data);
	}

	private void close(int i) {
		// Both lists lose the same index, which keeps them aligned.
		ActivityController<? extends Activity> closing = stack.remove(i);
		int requestCode = requestCodes.remove(i);
		Activity finished = closing.get();
		// A screen that finished itself may already be destroyed, so only one still alive is taken
		// down.
		if (!finished.isDestroyed()) {
			closing.pause().stop().destroy();
		}
		// The screen below comes back only when the closed one was on top and another remains. For
		// example, with three screens, close(2) leaves a size of 2 equal to i, so index 1 is
		// restarted; close(0) restarts nothing.
		if (i > 0 && i == stack.size()) {
			if (requestCode >= 0) {
				// The result is delivered before the restart, so the screen below handles it
				// before it resumes.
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
		// The shown-toast list only grows, so toastsShown indexes the first toast not yet printed.
		List<Toast> toasts = shadowOf(app).getShownToasts();
		for (; toastsShown < toasts.size(); toastsShown++) {
			// The toast text is read by reflection from its shadow's "text" field.
			System.out.println("(toast) " + ReflectionHelpers.getField(Shadow.extract(toasts.get(toastsShown)), "text"));
		}
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification n : shadowOf(nm).getAllNotifications()) {
			if (notified.add(n)) {
				System.out.println("(notification) " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + ": "
						+ n.extras.getCharSequence(Notification.EXTRA_TEXT));
			}
		}
		// The shadow keeps only the last sent message, and the reference check against lastSms
		// prints each one once.
		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		if (sms != null && sms != lastSms) {
			System.out.println("(text message to " + sms.getDestinationAddress() + ") " + sms.getText());
			lastSms = sms;
		}
		if (stack.isEmpty()) {
			System.out.println("== the app has closed");
			return;
		}
		// numbered is rebuilt on every show. Numbers on a dialog or popup continue after those on
		// the activity.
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
		// A view that is not visible hides its whole subtree, children included.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		boolean row = v.getParent() instanceof AdapterView;
		// A TextView, including a button or field, shows its text; any other view shows its
		// content description, or nothing.
		String text = v instanceof TextView ? ((TextView) v).getText().toString().trim()
				: v.getContentDescription() != null ? v.getContentDescription().toString() : "";
		// Rows, clickable views and fields get a number. An empty field shows its hint in
		// parentheses instead of its text.
		boolean tappable = row || v.isClickable() || v instanceof EditText;
		if (tappable) {
			numbered.add(v);
			String kind = v instanceof EditText ? " field" : row ? " row" : "";
			System.out.println(indent + "[" + numbered.size() + kind + "] " + (text.isEmpty() && v instanceof EditText
					? "(" + ((EditText) v).getHint() + ")" : text));
		} else if (!text.isEmpty()) {
			// Newlines are replaced so that each view prints on one line.
			System.out.println(indent + text.replace('\n', ' '));
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				// Children of a numbered view or a row are indented by two spaces. A clickable
				// child inside one still gets its own number.
				print(((ViewGroup) v).getChildAt(i), row || tappable ? indent + "  " : indent);
			}
		}
	}
}
