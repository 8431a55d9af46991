package com.zallator.dianshi;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.zallator.dianshi.utils.SPUtils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import stubs.backend.BackendServer;

/**
 * Jobs run against the backend stand-in, started once in this JVM and reset to its seed before
 * each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected Application app;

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
}
