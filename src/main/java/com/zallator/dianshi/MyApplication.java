package com.zallator.dianshi;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import org.jivesoftware.smack.XMPPConnection;

import java.util.ArrayList;
import java.util.List;

/**
 * Application: holds the XMPP link to the set-top box and the screens that asked to be tracked,
 * so the app can close them all on exit or account switch.
 */
public class MyApplication extends Application {
	private static MyApplication instance;
	private static Handler mHandler;
	/** Connection to the XMPP server, set by XmppService once logged in. */
	public static XMPPConnection xmppConnection;
	/** The set-top box that commands go to: the bound card id. */
	public static String toUser;
	private List<Activity> activities = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		mHandler = new Handler(Looper.getMainLooper());
	}

	public static MyApplication getApplication() {
		return instance;
	}

	/** Runs r on the main thread. */
	public static void post(Runnable r) {
		mHandler.post(r);
	}

	public void addActivity(Activity activity) {
		if (!activities.contains(activity)) {
			activities.add(activity);
		}
	}

	public Activity getActivity(Class<?> cls) {
		for (Activity activity : activities) {
			if (activity.getClass() == cls && !activity.isFinishing()) {
				return activity;
			}
		}
		return null;
	}

	/** Finishes every tracked screen. */
	public void finishOthersActivity() {
		for (Activity activity : activities) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activities.clear();
	}

	public void AppExit() {
		finishOthersActivity();
	}
}
