/*
 * Builds a playback URL for a finished programme and sends it as an XMPP message to
 * MyApplication.toUser over the app's shared connection.
 */
package com.zallator.dianshi.utils;

import android.content.Context;
import android.net.Uri;

import com.zallator.dianshi.MyApplication;
import com.zallator.dianshi.manager.UrlManager;

import org.jivesoftware.smack.XMPPException;

/**
 * 回看：让机顶盒播放已播完的节目
 */
public class ReplayUtil {

	public static void replay(Context context, String pmId, String serviceId, String sTime, String eTime, String resourceId) {
		// Each value is URL-encoded, and basePlayUrl must already end where query parameters can
		// be appended.
		String url = UrlManager.basePlayUrl + "pmId=" + Uri.encode(pmId) + "&serviceId=" + Uri.encode(serviceId)
				+ "&sTime=" + Uri.encode(sTime) + "&eTime=" + Uri.encode(eTime) + "&resourceId=" + Uri.encode(resourceId);
		try {
			// A send failure is only logged, so the caller gets no signal.
			XmppUtil.sendMessage(context, MyApplication.xmppConnection, url, MyApplication.toUser);
		} catch (XMPPException e) {
			e.printStackTrace();
		}
	}
}
