/*
 * Thin wrappers that open the private "config" preferences file on each call and read or write one
 * key. Every write commits at once.
 */
package com.zallator.dianshi.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * All app settings live in one SharedPreferences file. getString without a default returns
 * null for a missing key.
 */
public class SPUtils {
	private static final String FILE_NAME = "config";

	private static SharedPreferences getSp(Context context) {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	public static String getString(Context context, String key) {
		return getSp(context).getString(key, null);
	}

	public static String getString(Context context, String key, String defValue) {
		return getSp(context).getString(key, defValue);
	}

	public static void putString(Context context, String key, String value) {
		// commit() writes to disk on the calling thread before returning, and its success flag is
		// discarded.
		getSp(context).edit().putString(key, value).commit();
	}

	public static boolean getBoolean(Context context, String key) {
		// A missing key reads as false.
		return getSp(context).getBoolean(key, false);
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return getSp(context).getBoolean(key, defValue);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		getSp(context).edit().putBoolean(key, value).commit();
	}

	public static int getInt(Context context, String key, int defValue) {
		return getSp(context).getInt(key, defValue);
	}

	public static void putInt(Context context, String key, int value) {
		getSp(context).edit().putInt(key, value).commit();
	}

	public static String getSharePreStr(Context context, String key) {
		// Unlike getString(context, key), a missing key returns "" here rather than null.
		return getSp(context).getString(key, "");
	}

	/**
	 * Removes every stored value.
	 */
	public static void clearSharePre(Context context) {
		// This also erases the xmpp_host, xmpp_port and xmpp_toDomain values that
		// XmppConnectionManager reads.
		getSp(context).edit().clear().commit();
	}
}
