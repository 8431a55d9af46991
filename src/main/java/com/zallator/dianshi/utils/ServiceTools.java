/*
 * Checks by fully qualified class name whether a service is running, using the application context
 * so callers need none.
 */
package com.zallator.dianshi.utils;

import android.app.ActivityManager;
import android.content.Context;

import com.zallator.dianshi.MyApplication;

import java.util.List;

public class ServiceTools {

	/**
	 * True when a service of this class name is running in the app.
	 */
	public static boolean isServiceRunning(String className) {
		ActivityManager manager = (ActivityManager) MyApplication.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE asks for every running service, so none is cut off before the match.
		List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
		for (ActivityManager.RunningServiceInfo info : services) {
			if (className.equals(info.service.getClassName())) {
				return true;
			}
		}
		return false;
	}
}
