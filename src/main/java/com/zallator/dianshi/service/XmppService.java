package com.zallator.dianshi.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.zallator.dianshi.MyApplication;
import com.zallator.dianshi.listener.MessageHandle;
import com.zallator.dianshi.utils.SPUtils;
import com.zallator.dianshi.utils.XmppConnectionManager;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManagerListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;

/**
 * Keeps the app logged in to the XMPP server with the stored account (xmpp_account/xmpp_pwd), so
 * commands can be sent to the set-top box through MyApplication.xmppConnection. Messages from the
 * box go to MessageHandle.
 */
public class XmppService extends Service {
	private static XmppService instance;

	public static XmppService getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		login();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new MyBinder();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		synchronized (XmppService.class) {
			if (MyApplication.xmppConnection != null) {
				MyApplication.xmppConnection.disconnect();
				MyApplication.xmppConnection = null;
			}
		}
		instance = null;
	}

	/** Connects and logs in on a worker thread, unless already logged in; one login at a time. */
	private void login() {
		new Thread() {
			@Override
			public void run() {
				synchronized (XmppService.class) {
					XMPPConnection old = MyApplication.xmppConnection;
					if (old != null && old.isAuthenticated()) {
						return;
					}
					XMPPConnection connection = XmppConnectionManager.getInstance().init();
					try {
						connection.connect();
						connection.login(SPUtils.getString(XmppService.this, "xmpp_account"),
								SPUtils.getString(XmppService.this, "xmpp_pwd"), "android");
						connection.getChatManager().addChatListener(new ChatManagerListener() {
							@Override
							public void chatCreated(Chat chat, boolean createdLocally) {
								chat.addMessageListener(new MessageHandle());
							}
						});
						MyApplication.xmppConnection = connection;
					} catch (XMPPException e) {
						e.printStackTrace();
						connection.disconnect();
					}
				}
			}
		}.start();
	}

	public class MyBinder extends Binder {
		/** Logs in again when not logged in. */
		public void callLoginXmpp() {
			login();
		}
	}
}
