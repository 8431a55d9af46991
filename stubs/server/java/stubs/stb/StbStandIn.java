package stubs.stb;

import com.zallator.dianshi.manager.ControlOrder;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the set-top box (a device). It logs in to the XMPP server as the box's card
 * account, with the resource the backend names, and prints every command the app sends it,
 * classified as a key of ControlOrder, a live channel, a VOD title, a replay or the game page,
 * so a person sees what the TV would do. It never fetches the URLs it is sent.
 */
public class StbStandIn implements PacketListener {
	/** Every command received, as printed, oldest first. */
	public final List<String> received = Collections.synchronizedList(new ArrayList<String>());
	private final String cardId;
	private final XMPPConnection connection;

	private StbStandIn(String cardId, XMPPConnection connection) {
		this.cardId = cardId;
		this.connection = connection;
	}

	/** Connects as cardId@domain/resource, creating the account on first use. */
	public static StbStandIn start(String cardId) throws XMPPException {
		ConnectionConfiguration config = new ConnectionConfiguration(
				System.getProperty("xmpp.host", "127.0.0.1"), Integer.getInteger("xmpp.port", 15222),
				System.getProperty("xmpp.domain", "stb.test"));
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		config.setReconnectionAllowed(false);
		XMPPConnection connection = new XMPPConnection(config);
		connection.connect();
		String password = System.getProperty("stb.password", cardId);
		try {
			connection.getAccountManager().createAccount(cardId, password);
		} catch (XMPPException exists) {
			// the box has logged in before
		}
		StbStandIn stb = new StbStandIn(cardId, connection);
		connection.addPacketListener(stb, new MessageTypeFilter(Message.Type.chat));
		connection.login(cardId, password, System.getProperty("xmpp.resource", "stb"));
		System.out.println("[STB " + cardId + "] on " + connection.getUser());
		return stb;
	}

	public void stop() {
		connection.disconnect();
	}

	@Override
	public void processPacket(Packet packet) {
		String line = describe(((Message) packet).getBody());
		received.add(line);
		System.out.println("[STB " + cardId + "] " + line);
	}

	/** What the TV does for one message body. */
	static String describe(String body) {
		if (body == null) {
			return "empty message";
		}
		if (body.matches("\\d+")) {
			long code = Long.parseLong(body);
			String phase = (code >> 24) == 2 ? "(release)" : "(press)";
			String name = keyName((int) code);
			if (name == null) {
				name = keyName((int) ((code & 0xffffff) | 0x01000000));
			}
			return "key " + (name == null ? body : name) + " " + phase;
		}
		if (body.contains("live/play/play.htm")) {
			return "live channel " + param(body, "channelName");
		}
		if (body.contains("coship/vodauth.htm")) {
			return "VOD pmId=" + param(body, "pmId") + " mainPmId=" + param(body, "mainPmId")
					+ " jid=" + param(body, "jid") + " rtsp=" + param(body, "rtsp");
		}
		if (body.contains("coship/xjyx.html")) {
			return "game page";
		}
		if (body.startsWith("http://127.0.0.1:8080?")) {
			return "replay pmId=" + param(body, "pmId") + " serviceId=" + param(body, "serviceId") + " from "
					+ decode(param(body, "sTime")) + " to " + decode(param(body, "eTime")) + " resourceId=" + param(body, "resourceId");
		}
		return "other " + body;
	}

	private static String keyName(int code) {
		for (Field field : ControlOrder.class.getFields()) {
			try {
				if (Integer.valueOf(code).equals(field.get(null))) {
					return field.getName().replace("XMPPORDER_", "");
				}
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
		return null;
	}

	private static String param(String url, String name) {
		Matcher m = Pattern.compile("[?&]" + name + "=([^&]*)").matcher(url);
		return m.find() ? m.group(1) : "";
	}

	private static String decode(String value) {
		try {
			return URLDecoder.decode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs boxes for the given card ids until killed. */
	public static void main(String[] args) throws Exception {
		for (String cardId : args) {
			start(cardId);
		}
		Thread.sleep(Long.MAX_VALUE);
	}
}
