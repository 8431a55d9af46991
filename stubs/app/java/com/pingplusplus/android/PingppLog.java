package com.pingplusplus.android;

/** Stand-in for the Ping++ payment SDK's log switch (billing cannot be had here). */
public class PingppLog {
	public static boolean DEBUG;
}
