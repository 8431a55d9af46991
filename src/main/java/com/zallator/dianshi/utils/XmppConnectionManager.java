package com.zallator.dianshi.utils;

import android.content.Context;

import com.zallator.dianshi.MyApplication;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;

/**
 * Builds connections to the XMPP server named in the settings (xmpp_host, xmpp_port,
 * xmpp_toDomain). The caller connects.
 */
public class XmppConnectionManager {
	private static XmppConnectionManager instance;

	public static synchronized XmppConnectionManager getInstance() {
		if (instance == null) {
			instance = new XmppConnectionManager();
		}
		return instance;
	}

	/** A new connection, not yet connected. */
	public XMPPConnection init() {
		Context context = MyApplication.getApplication();
		ConnectionConfiguration config = new ConnectionConfiguration(SPUtils.getString(context, "xmpp_host"),
				SPUtils.getInt(context, "xmpp_port", 5222), SPUtils.getString(context, "xmpp_toDomain"));
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		return new XMPPConnection(config);
	}
}
