/*
 * Wraps the Smack XMPP client calls and the lifecycle of XmppService behind static helpers.
 * Startup runs registerAndStart, then register on a worker thread, then startXmpp, then
 * startService: register sends a Registration IQ over a connection from XmppConnectionManager, and
 * on success or an existing account startXmpp checks the saved password, fetches server details
 * over HTTP when no host is cached, and starts and binds the service. The shared preference keys
 * written here (xmpp_account, xmpp_pwd, xmpp_host, xmpp_port, xmpp_toDomain, xmpp_resource) are
 * read back by the send methods to build each recipient address. The other helpers act on a
 * connection or roster the caller passes in, and all shared state lives in static fields.
 */
package com.zallator.dianshi.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.zallator.dianshi.Const;
import com.zallator.dianshi.MyApplication;
import com.zallator.dianshi.bean.XmppServer;
import com.zallator.dianshi.service.XmppService;
import com.zallator.dianshi.view.MyDialog;
import com.zallator.dianshi.volley.HttpCallBack;
import com.zallator.dianshi.volley.VolleyUtils;
import com.zxing.CaptureActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.AccountManager;
import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.Registration;
import org.jivesoftware.smack.packet.Session;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.Form;
import org.jivesoftware.smackx.ReportedData;
import org.jivesoftware.smackx.search.UserSearchManager;

public class XmppUtil {

    /**
     * One shared instance, because Android's unbindService only accepts the same ServiceConnection
     * object that was passed to bindService, so startService and stopService must both use this
     * field.
     */
    public static MyServiceConnection mServiceConnection = new MyServiceConnection();
    /**
     * Holds the Intent from the most recent start in startService or login; it is replaced on each
     * start.
     */
    public static Intent intent;
    public static final String TAG = "XmppUtil";
    /**
     * Stays null until MyServiceConnection.onServiceConnected runs after a successful bind, so
     * callers must allow for a null binder right after startXmpp.
     */
    public static XmppService.MyBinder mXmppServiceBinder;

    /**
     * 注册
     *
     * @return 1、注册成功 0、服务器没有返回结果2、这个账号已经存在3、注册失败
     */
    public static int register(String account, String password) {
        try {

            // Each call initialises a connection through the manager and connects it, so this
            // blocks on network I/O and must not run on the UI thread; registerAndStart calls it
            // from a worker thread.
            XmppConnectionManager manager = XmppConnectionManager.getInstance();
            XMPPConnection connection = manager.init();
            connection.connect();

            Registration reg = new Registration();
            reg.setType(IQ.Type.SET);
            // The IQ is addressed to the server's service name, so the server itself processes the
            // in-band registration rather than a user JID.
            reg.setTo(connection.getServiceName());
            Map<String, String> attrs = new HashMap<String, String>();
            attrs.put("username", account);
            attrs.put("password", password);
            attrs.put("android", "geolo_createUser_android");
            reg.setAttributes(attrs);
            // The collector matches only IQ replies that carry this request's packet ID, so
            // unrelated traffic on the same connection cannot be taken as the result.
            PacketFilter filter = new AndFilter(new PacketIDFilter(
                    reg.getPacketID()), new PacketTypeFilter(IQ.class));
            PacketCollector collector = connection.createPacketCollector(filter);//创建一个数据包收集器
            connection.sendPacket(reg); //执行注册操作
            // Waits at most Smack's configured reply timeout; a null result means no matching
            // reply arrived in time and maps to return code 0.
            IQ result = (IQ) collector.nextResult(SmackConfiguration
                    .getPacketReplyTimeout()); //获取注册结果
            // Cancelling removes the collector from the connection; without it the collector would
            // keep gathering packets.
            collector.cancel();// 停止请求result
            if (result == null) {
                Log.i(TAG, "服务器无响应");
                return 0;
            } else if (result.getType() == IQ.Type.RESULT) {
                // Credentials are saved only on a RESULT reply, so a failed registration never
                // overwrites a previously stored account.
                SPUtils.putString(MyApplication.getApplication(), "xmpp_account", account);
                SPUtils.putString(MyApplication.getApplication(), "xmpp_pwd", password);
                Log.i(TAG, "注册成功");
                return 1;
            } else { // if result.getType is IQ.Type.ERROR
                // An error reply with condition "conflict" means the username is taken, giving 2;
                // any other error condition gives 3, the same code an XMPPException produces in
                // the catch below.
                if ("conflict".equals(result.getError().getCondition())) {
                    Log.i(TAG, "账号已存在");
                    return 2;
                } else {
                    Log.i(TAG, "注册失败，原因不详");
                    return 3;
                }
            }
        } catch (XMPPException e) {
            e.printStackTrace();
            return 3;
        }
    }

    /**
     * 在后台注册 xmpp 账号（账号已存在也可登录），保存账号后开启 xmpp
     */
    public static void registerAndStart(Context context, final String account, final String password) {
        // The application context is captured so the worker thread and the posted Runnable keep no
        // reference to a short-lived Activity.
        final Context appContext = context.getApplicationContext();
        new Thread() {
            @Override
            public void run() {
                int result = register(account, password);
                // Code 2 (account already exists) is treated as usable, so reinstalling with the
                // same account still logs in; codes 0 and 3 start nothing. For example, register
                // returning 2 saves the credentials here, since register only saved them for code
                // 1.
                if (result == 1 || result == 2) {
                    SPUtils.putString(appContext, "xmpp_account", account);
                    SPUtils.putString(appContext, "xmpp_pwd", password);
                    // The service start is handed to MyApplication.post instead of being made
                    // directly from this worker thread.
                    MyApplication.post(new Runnable() {
                        @Override
                        public void run() {
                            startXmpp(appContext);
                        }
                    });
                }
            }
        }.start();
    }

    public static void startXmpp(final Context context) {
        String xmpp_pwd = SPUtils.getString(context, "xmpp_pwd");
        // Without a saved password there is nothing to log in with, so the service is not started
        // at all; register or registerAndStart must have stored one first.
        if (TextUtils.isEmpty(xmpp_pwd)) {
            return;
        }

        String host = SPUtils.getString(context, "xmpp_host");
        // Copies the bound set-top box id into a static field of the application before the
        // service starts.
        MyApplication.toUser = SPUtils.getString(context, "cardId");
        // An empty cached host means server details were never fetched; the HTTP request then
        // fills xmpp_host, xmpp_port, xmpp_toDomain and xmpp_resource, and the service starts only
        // after that callback, so it never starts before these keys exist on that path.
        if (TextUtils.isEmpty(host)) {
            // 先获取 XMPP 服务器信息，再开启服务
            MyApplication.post(new Runnable() {
                @Override
                public void run() {
                    VolleyUtils.sendGetRequest(context, XmppServer.class, "http://api.example:3001/v1/user/getXmppServer", new HttpCallBack<XmppServer>() {
                        @Override
                        public void onSuccess(XmppServer resultObj) {
                            // A null result leaves the preferences untouched and does not start
                            // the service, so the next startXmpp call tries the request again.
                            if (resultObj != null) {
                                SPUtils.putString(context, "xmpp_host", resultObj.data.host);
                                SPUtils.putInt(context, "xmpp_port", resultObj.data.port);
                                SPUtils.putString(context, "xmpp_toDomain", resultObj.data.toDomain);
                                SPUtils.putString(context, "xmpp_resource", resultObj.data.resource);

                                // Starting only after all four values are stored means a
                                // connection set up by the service can read them from preferences.
                                startService(context);
                            }
                        }

                        @Override
                        public void onFail(String error) {

                        }
                    });
                }
            });
        } else {
            startService(context);
        }
    }

    static void startService(Context context) {
        // The running check means a second call while the service is up neither starts nor rebinds
        // it, so mServiceConnection stays unbound in that case, which is why stopService guards
        // its unbind.
        if (!ServiceTools.isServiceRunning(Const.XMPP_SERVICE_CN)) {
            // 开启服务
            intent = new Intent(context, XmppService.class);
            context.startService(intent);
            // BIND_AUTO_CREATE lets the bind create the service if needed, and the binder then
            // reaches mXmppServiceBinder through mServiceConnection.
            context.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * 登录
     */
    private static void login(final Context context) {

        // Does the same running check, start and bind as startService, but from a new thread.
        new Thread() {
            @Override
            public void run() {
                super.run();
                if (!ServiceTools.isServiceRunning(Const.XMPP_SERVICE_CN)) {
                    intent = new Intent(context, XmppService.class);
                    context.startService(intent);
                    context.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
                }
            }
        }.start();
    }

    /**
     * 退出登录
     */
    public static void stopService(Context context) {
        try {
            context.unbindService(mServiceConnection);
        } catch (IllegalArgumentException e) {
            // 未绑定过服务（startXmpp 提前返回或服务已在运行）
        }
        // Stopping runs whether or not the unbind succeeded.
        context.stopService(new Intent(context, XmppService.class));
    }

    /**
     * 查找用户
     */
    public static List<Session> searchUsers(XMPPConnection mXMPPConnection, String userName) {
        // The list is created before the try so every failure path returns it empty rather than
        // null.
        List<Session> listUser = new ArrayList<>();
        try {

            UserSearchManager search = new UserSearchManager(mXMPPConnection);

            // The search service is addressed as the subdomain "search." plus the server's service
            // name; for a service name S, the form is requested from "search.S".
            Form searchForm = search.getSearchForm("search."
                    + mXMPPConnection.getServiceName());

            Form answerForm = searchForm.createAnswerForm();

            // The form asks the server to match on the Username field, with the search term given
            // by userName.
            answerForm.setAnswer("Username", true);

            answerForm.setAnswer("search", userName);

            ReportedData data = search.getSearchResults(answerForm, "search."
                    + mXMPPConnection.getServiceName());
            Iterator<ReportedData.Row> it = data.getRows();

            while (it.hasNext()) {
                ReportedData.Row row = it.next();
                Session h = new Session();
                // Only the first Username value of each row is kept, stored as the from address of
                // an otherwise empty Session used as a carrier.
                h.setFrom(row.getValues("Username").next().toString());
                listUser.add(h);
            }

            return listUser;
        } catch (Exception e) {
            return listUser;
        }
    }

    /**
     * 删除当前用户账号
     */
    public static boolean deleteAccount(XMPPConnection mXMPPConnection) {
        boolean flag = false;
        try {
            AccountManager accountManager = mXMPPConnection.getAccountManager();
            // Deletes the account the connection is logged in as; any exception yields false, so
            // callers cannot tell why it failed.
            accountManager.deleteAccount();
            flag = true;
        } catch (Exception e) {
        }
        return flag;
    }

    /**
     * 添加好友
     */
    public static boolean addUsers(Roster roster, String userName, String name, String groupName) {
        boolean flag = true;
        try {
            // The new entry is placed in exactly one group, groupName, with name as its display
            // name.
            roster.createEntry(userName, name, new String[]{groupName});
        } catch (Exception e) {
            e.printStackTrace();
            flag = false;
            Log.e(TAG, "添加好友异常：" + e.getMessage());
        }
        return flag;
    }

    /**
     * 删除好友
     */
    public static boolean removeUser(Roster roster, String userJid) {
        boolean flag = false;
        try {

            // Any exception during lookup or removal is caught and reported as false.
            RosterEntry ropsterEntry = roster.getEntry(userJid);

            roster.removeEntry(ropsterEntry);

            flag = true;

        } catch (Exception e) {
            flag = false;
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * 发送消息
     *
     * @throws XMPPException
     */
    public static void sendMessage(final Context context, XMPPConnection mXMPPConnection, String content,
                                   String touser) throws XMPPException {
        String cardId = SPUtils.getString(context, "cardId");
        // With no bound set-top box id the method shows a dialog whose confirm button opens
        // CaptureActivity, and returns without sending or throwing, so callers cannot tell this
        // case from a sent message.
        if (TextUtils.isEmpty(cardId)) {
            MyDialog myDialog = new MyDialog(context);
            myDialog.show();
            myDialog.setMessage("您还没有绑定机顶盒！");
            myDialog.showTwoBtn();
            myDialog.setButtonName("取消", "去绑定");
            myDialog.OnSure(new MyDialog.DialogSureListener() {
                @Override
                public void OnSureClick(View view) {
                    context.startActivity(new Intent(context, CaptureActivity.class));
                }
            });
        } else {
            // A missing or disconnected connection is signalled by a bare XMPPException, letting
            // callers handle it with the same catch as send errors.
            if (mXMPPConnection == null || !mXMPPConnection.isConnected()) {
                throw new XMPPException();
            }
            ChatManager chatmanager = mXMPPConnection.getChatManager();
            // The full JID is touser, the saved domain and the saved resource; for touser "1001",
            // domain "d" and resource "r" it is "1001@d/r", so the server details from startXmpp
            // must be in preferences first.
            String to_ = touser + "@" + SPUtils.getString(MyApplication.getApplication(), "xmpp_toDomain")
                    + "/" + SPUtils.getString(MyApplication.getApplication(), "xmpp_resource");
            // The chat is created with a null listener, so replies are not received through this
            // Chat object.
            Chat newChat = chatmanager.createChat(to_, null);
            Message msg = new Message(to_, Message.Type.chat);
            msg.setBody(content);
            if (newChat != null) {
                newChat.sendMessage(msg);
                Log.i(TAG, "发送成功: " + content);
                // The toast appears only after the message has been sent; sendMessageQuietly
                // follows the same steps without this toast.
                ToastUtil.showShortToast(context, "切台成功，请在电视上观看！");
            }
        }
    }

    /**
     * Same binding check, connection check, addressing and send as sendMessage, but it shows no
     * toast when the send succeeds.
     */
    public static void sendMessageQuietly(final Context context, XMPPConnection mXMPPConnection, String content,
                                          String touser) throws XMPPException {
        String cardId = SPUtils.getString(context, "cardId");
        if (TextUtils.isEmpty(cardId)) {
            MyDialog myDialog = new MyDialog(context);
            myDialog.show();
            myDialog.setMessage("您还没有绑定机顶盒！");
            myDialog.showTwoBtn();
            myDialog.setButtonName("取消", "去绑定");
            myDialog.OnSure(new MyDialog.DialogSureListener() {
                @Override
                public void OnSureClick(View view) {
                    context.startActivity(new Intent(context, CaptureActivity.class));
                }
            });
        } else {
            if (mXMPPConnection == null || !mXMPPConnection.isConnected()) {
                throw new XMPPException();
            }
            ChatManager chatmanager = mXMPPConnection.getChatManager();
            String to_ = touser + "@" + SPUtils.getString(MyApplication.getApplication(), "xmpp_toDomain")
                    + "/" + SPUtils.getString(MyApplication.getApplication(), "xmpp_resource");
            Chat newChat = chatmanager.createChat(to_, null);
            Message msg = new Message(to_, Message.Type.chat);
            msg.setBody(content);
            if (newChat != null) {
                newChat.sendMessage(msg);
                Log.i(TAG, "发送成功: " + content);
            }
        }
    }

    /**
     * 断开连接（登出）
     */
    public static void stopXmpp() {
        // Depends on XmppService.getInstance() returning the running service; stopping it does not
        // unbind mServiceConnection, whereas stopService does.
        XmppService.getInstance().stopSelf();
    }


    /**
     * Maps a status code to a presence and sends it on the given connection: 0 available, 1
     * available for chat, 2 unavailable, 3 do not disturb, 4 away, 5 unavailable; any other code
     * sends nothing.
     */
    public static void setPresence(Context context, XMPPConnection connection, int code) {
        Presence presence = null;
        if (connection == null)
            return;
        switch (code) {
            case 0:
                presence = new Presence(Presence.Type.available);
                break;
            case 1:
                presence = new Presence(Presence.Type.available);
                presence.setMode(Presence.Mode.chat);
                break;
            case 2:
                Roster roster = connection.getRoster();
                Collection<RosterEntry> entries = roster.getEntries();
                for (RosterEntry entry : entries) {
                    presence = new Presence(Presence.Type.unavailable);
                    presence.setPacketID("ID_NOT_AVAILABLE");
                    presence.setFrom(connection.getUser());
                    presence.setTo(entry.getUser());
                }
                presence = new Presence(Presence.Type.unavailable);
                presence.setPacketID("ID_NOT_AVAILABLE");
                presence.setFrom(connection.getUser());
                // The bare address drops the resource part, so a user "u@d/r" addresses the
                // presence to "u@d".
                presence.setTo(StringUtils.parseBareAddress(connection.getUser()));
                break;
            case 3:
                presence = new Presence(Presence.Type.available);
                presence.setMode(Presence.Mode.dnd);
                break;
            case 4:
                presence = new Presence(Presence.Type.available);
                presence.setMode(Presence.Mode.away);
                break;
            case 5:
                presence = new Presence(Presence.Type.unavailable);
                break;
            default:
                break;
        }
        if (presence != null) {
            // Every presence sent here carries the saved "sign" text as its status line.
            presence.setStatus(SPUtils.getSharePreStr(context, "sign"));
            connection.sendPacket(presence);
        }
    }

    /**
     * 根据状态码获取在线状态
     *
     * @param code
     */
    public static Presence getOnlineStatus(int code) {
        // Uses the same code table as setPresence but only builds the packet: code 2 is a plain
        // unavailable presence with no sender or recipient, and an unknown code returns null.
        Presence presence = null;
        switch (code) {
            case 0:
                presence = new Presence(Presence.Type.available);
                break;
            case 1:
                presence = new Presence(Presence.Type.available);
                presence.setMode(Presence.Mode.chat);
                break;
            case 2:
                presence = new Presence(Presence.Type.unavailable);
                break;
            case 3:
                presence = new Presence(Presence.Type.available);
                presence.setMode(Presence.Mode.dnd);
                break;
            case 4:
                presence = new Presence(Presence.Type.available);
                presence.setMode(Presence.Mode.away);
                break;
            case 5:
                presence = new Presence(Presence.Type.unavailable);
                break;
            default:
                break;
        }
        return presence;
    }

    public static class MyServiceConnection implements ServiceConnection {
        // 服务bind成功回调
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

            // The cast assumes the service's onBind returns an XmppService.MyBinder; any other
            // binder type would throw ClassCastException here.
            mXmppServiceBinder = (XmppService.MyBinder) service;

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    }
}
