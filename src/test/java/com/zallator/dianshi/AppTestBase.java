package com.zallator.dianshi;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.zallator.dianshi.service.XmppService;
import com.zallator.dianshi.utils.SPUtils;
import com.zallator.dianshi.utils.XmppUtil;
import com.zallator.dianshi.volley.VolleyUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import stubs.backend.BackendServer;
import stubs.stb.StbStandIn;

/**
 * Jobs run against the backend stand-in, started once in this JVM and reset to its seed before
 * each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	/** Users whose XMPP account this JVM has made sure of. */
	private static final Set<String> registered = new HashSet<String>();
	protected Application app;
	private final List<StbStandIn> boxes = new ArrayList<StbStandIn>();
	private ServiceController<XmppService> xmppService;

	@Before
	public void startBackend() {
		BackendServer.start();
		BackendServer.reset();
		app = RuntimeEnvironment.getApplication();
	}

	/** The state the login screen leaves: the user's id and default card. */
	protected void signIn(String userId, String cardId) {
		SPUtils.putString(app, "id", userId);
		SPUtils.putString(app, "cardId", cardId);
	}

	/** Runs the main looper (where replies are delivered) until the condition holds. */
	protected void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** Drags a pull-to-refresh list by dy and lets go (positive: pull down, negative: pull up). */
	protected static void pull(View ptr, int dy) {
		int x = ptr.getWidth() / 2, y = dy > 0 ? 5 : ptr.getHeight() - 5;
		long t = SystemClock.uptimeMillis();
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 3; i++) {
			ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, y + dy * i / 3, 0));
		}
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, x, y + dy, 0));
	}

	/** Runs the main looper until every request the app has sent has had its reply handled. */
	protected void waitForReplies() throws Exception {
		Field queue = VolleyUtils.class.getDeclaredField("mQueue");
		Field current = RequestQueue.class.getDeclaredField("mCurrentRequests");
		queue.setAccessible(true);
		current.setAccessible(true);
		waitFor(() -> queue.get(null) == null || ((Set<?>) current.get(queue.get(null))).isEmpty());
	}

	/** From here on the app's requests stay unanswered, as on a slow network, until start() on the queue returned. */
	protected RequestQueue holdRequests() throws Exception {
		Field queue = VolleyUtils.class.getDeclaredField("mQueue");
		queue.setAccessible(true);
		queue.set(null, new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack())));
		return (RequestQueue) queue.get(null);
	}

	/**
	 * Starts the set-top box of the card and links the signed-in user's app to it as the app does
	 * (XmppUtil.startXmpp, XmppService); returns once the app is logged in.
	 */
	protected StbStandIn connectBox(String cardId) throws Exception {
		StbStandIn box = StbStandIn.start(cardId);
		boxes.add(box);
		String uid = SPUtils.getString(app, "id");
		String pwd = uid + "pw"; // the seed users' xmppPwd
		if (registered.add(uid)) {
			// as the bind flow does, on the server getXmppServer names
			SPUtils.putString(app, "xmpp_host", "127.0.0.1");
			SPUtils.putInt(app, "xmpp_port", 15222);
			SPUtils.putString(app, "xmpp_toDomain", "stb.test");
			int result = XmppUtil.register(uid, pwd);
			assertTrue("register " + result, result == 1 || result == 2);
			SPUtils.putString(app, "xmpp_host", null);
		}
		SPUtils.putString(app, "xmpp_account", uid);
		SPUtils.putString(app, "xmpp_pwd", pwd);
		xmppService = Robolectric.buildService(XmppService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, XmppService.class),
				xmppService.get().onBind(null));
		XmppUtil.startXmpp(app);
		waitFor(() -> shadowOf(app).getNextStartedService() != null);
		xmppService.create(); // what Android does for startService
		waitFor(() -> MyApplication.xmppConnection != null && MyApplication.xmppConnection.isAuthenticated());
		return box;
	}

	@After
	public void disconnectBoxes() throws Exception {
		// Each test gets a new request queue: a reply still on its way must not reach the next
		// test's screens, nor hold up its requests for the same address.
		Field queue = VolleyUtils.class.getDeclaredField("mQueue");
		queue.setAccessible(true);
		RequestQueue old = (RequestQueue) queue.get(null);
		if (old != null) {
			old.cancelAll(new RequestQueue.RequestFilter() {
				@Override
				public boolean apply(Request<?> request) {
					return true;
				}
			});
			old.stop();
			queue.set(null, null);
		}
		if (xmppService != null) {
			xmppService.destroy();
		}
		for (StbStandIn box : boxes) {
			box.stop();
		}
		MyApplication.xmppConnection = null;
		MyApplication.toUser = null;
		XmppUtil.mXmppServiceBinder = null;
		XmppUtil.intent = null;
	}
}
