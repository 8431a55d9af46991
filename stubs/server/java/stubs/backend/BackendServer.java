/*
 * Stand-in for the app's HTTP backend (the real one cannot be had here). It serves every route on
 * http port 3001 and https port 1443, whatever host name the app used (stubs/hosts maps them all
 * to 127.0.0.1), and answers from BackendStore, which is loaded from stubs/backend-seed.json and
 * keeps what the app posts.
 *
 * Start on its own: main(). From tests: start() (idempotent), reset() reloads the seed, and
 * smsCode(phone) gives the last SMS code made for a phone (also printed on the console).
 * Settings (system properties): stubs.backend.httpPort (3001), stubs.backend.httpsPort (1443),
 * stubs.backend.seed (stubs/backend-seed.json), stubs.keystore (the javax.net.ssl.trustStore, else
 * target/stub-keystore.jks) and stubs.keystore.password (changeit); the XMPP settings that
 * getXmppServer answers are in BackendStore.
 */
package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class BackendServer {
	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	private static final Object NONE = new Object();
	private static final Map<String, byte[]> placeholders = new ConcurrentHashMap<>();
	private static volatile BackendStore store;
	private static boolean started;

	public static void main(String[] args) throws Exception {
		start();
		Thread.currentThread().join();
	}

	/** Starts both ports once per JVM; later calls do nothing. */
	public static synchronized void start() {
		if (onSystemLoader("start") != NONE || started) {
			return;
		}
		try {
			System.setProperty("java.awt.headless", "true");
			store = BackendStore.load(seed());
			InetAddress lo = InetAddress.getLoopbackAddress();
			HttpServer http = HttpServer.create(new InetSocketAddress(lo, Integer.getInteger("stubs.backend.httpPort", 3001)), 0);
			HttpsServer https = HttpsServer.create(new InetSocketAddress(lo, Integer.getInteger("stubs.backend.httpsPort", 1443)), 0);
			https.setHttpsConfigurator(new HttpsConfigurator(ssl()));
			for (HttpServer s : new HttpServer[] { http, https }) {
				s.createContext("/", BackendServer::handle);
				s.setExecutor(Executors.newCachedThreadPool(r -> {
					Thread t = new Thread(r, "backend-stand-in");
					t.setDaemon(true);
					return t;
				}));
				s.start();
			}
			started = true;
			System.out.println("Backend stand-in: http://127.0.0.1:" + http.getAddress().getPort()
					+ "/ and https://127.0.0.1:" + https.getAddress().getPort() + "/");
		} catch (Exception e) {
			throw new IllegalStateException("backend stand-in did not start", e);
		}
	}

	/** Drops all that was posted and reloads the seed. */
	public static void reset() {
		if (onSystemLoader("reset") == NONE) {
			store = BackendStore.load(seed());
		}
	}

	/** The last SMS code made by getCode for this phone, or null. */
	public static String smsCode(String phone) {
		Object o = onSystemLoader("smsCode", phone);
		return o != NONE ? (String) o : store == null ? null : store.smsCode(phone);
	}

	/**
	 * Robolectric loads test classes again in each sandbox class loader; the calls go to the copy
	 * on the system class loader, so one server and one store serve the whole JVM.
	 */
	private static Object onSystemLoader(String name, Object... args) {
		try {
			Class<?> c = Class.forName(BackendServer.class.getName(), true, ClassLoader.getSystemClassLoader());
			if (c == BackendServer.class) {
				return NONE;
			}
			for (Method m : c.getMethods()) {
				if (m.getName().equals(name)) {
					return m.invoke(null, args);
				}
			}
			return NONE;
		} catch (ClassNotFoundException e) {
			return NONE;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String seed() {
		return System.getProperty("stubs.backend.seed", "stubs/backend-seed.json");
	}

	private static SSLContext ssl() throws Exception {
		String path = System.getProperty("stubs.keystore", System.getProperty("javax.net.ssl.trustStore", "target/stub-keystore.jks"));
		char[] pw = System.getProperty("stubs.keystore.password", "changeit").toCharArray();
		KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
		try (InputStream in = new FileInputStream(path)) {
			ks.load(in, pw);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, pw);
		SSLContext c = SSLContext.getInstance("TLS");
		c.init(kmf.getKeyManagers(), null, null);
		return c;
	}

	private static void handle(HttpExchange ex) throws IOException {
		int code = 200;
		String type = "application/json; charset=utf-8";
		byte[] out;
		try {
			// Leading slashes ("//share/..." reads as a host name in a URI) and the trailing space of
			// "v1/topic/delFavo " are taken off.
			String path = ex.getRequestURI().getRawSchemeSpecificPart().replaceFirst("\\?.*", "").replaceFirst("^/+", "").replaceFirst("(%20|\\s)+$", "");
			Req r = new Req(ex);
			if (path.startsWith("v1/")) {
				Object o = store.route(path, r);
				if (o == null) {
					System.out.println("backend stand-in: no route for " + r.method + " /" + path);
					code = 404;
					o = BackendStore.err(404, "no such route");
				}
				out = (o instanceof String ? (String) o : GSON.toJson(o)).getBytes(StandardCharsets.UTF_8);
			} else {
				// Image names may come URL-encoded as one segment (imgs%2Fchannel%2Fx.png).
				String file = URLDecoder.decode(path, "UTF-8");
				byte[] upload = store.upload(file);
				if (upload != null || file.matches("(?i).*\\.(png|jpe?g|gif|webp)$")) {
					type = "image/png";
					out = upload != null ? upload : placeholder(file);
				} else if (file.endsWith(".html")) {
					type = "text/html; charset=utf-8";
					out = store.html(file, r.params).getBytes(StandardCharsets.UTF_8);
				} else {
					code = 404;
					out = new byte[0];
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			code = 500;
			out = GSON.toJson(BackendStore.err(500, String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.getResponseHeaders().set("Cache-Control", "no-cache");
		ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
		ex.getResponseBody().write(out);
		ex.close();
	}

	/** A small solid PNG whose colour follows the name. */
	private static byte[] placeholder(String name) {
		return placeholders.computeIfAbsent(name, n -> {
			BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
			int rgb = 0x404040 | (n.hashCode() & 0xbfbfbf);
			for (int i = 0; i < 64 * 64; i++) {
				img.setRGB(i % 64, i / 64, rgb);
			}
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			try {
				ImageIO.write(img, "png", bos);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			return bos.toByteArray();
		});
	}

	/** A request: path segments after the route, and the query, form, JSON or multipart fields. */
	static class Req {
		final String method;
		final Map<String, String> params = new HashMap<>();
		final Map<String, byte[]> files = new HashMap<>();
		List<String> args = new ArrayList<>();
		JsonObject json;

		Req(HttpExchange ex) throws IOException {
			method = ex.getRequestMethod();
			form(ex.getRequestURI().getRawQuery());
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			InputStream in = ex.getRequestBody();
			for (int n; (n = in.read(buf)) > 0;) {
				bos.write(buf, 0, n);
			}
			String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
			if (ct.startsWith("multipart/form-data")) {
				multipart(new String(bos.toByteArray(), StandardCharsets.ISO_8859_1), "--" + ct.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1"));
				return;
			}
			String body = new String(bos.toByteArray(), StandardCharsets.UTF_8).trim();
			if (body.startsWith("{")) {
				json = JsonParser.parseString(body).getAsJsonObject();
				for (Map.Entry<String, JsonElement> e : json.entrySet()) {
					if (e.getValue().isJsonPrimitive()) {
						params.put(e.getKey(), e.getValue().getAsString());
					}
				}
			} else {
				form(body);
			}
		}

		private void form(String s) throws IOException {
			if (s == null || s.isEmpty()) {
				return;
			}
			for (String kv : s.split("&")) {
				int i = kv.indexOf('=');
				params.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
			}
		}

		private void multipart(String body, String boundary) {
			Pattern name = Pattern.compile("[; ]name=\"([^\"]*)\"");
			for (String part : body.split(Pattern.quote(boundary))) {
				int h = part.indexOf("\r\n\r\n");
				Matcher m = name.matcher(h < 0 ? "" : part.substring(0, h));
				if (!m.find()) {
					continue;
				}
				String v = part.substring(h + 4);
				byte[] bytes = (v.endsWith("\r\n") ? v.substring(0, v.length() - 2) : v).getBytes(StandardCharsets.ISO_8859_1);
				if (part.substring(0, h).contains("filename=")) {
					files.put(m.group(1), bytes);
				} else {
					params.put(m.group(1), new String(bytes, StandardCharsets.UTF_8));
				}
			}
		}

		/** Path segment i after the route, percent-decoded ("+" is a space), or "". */
		String arg(int i) {
			if (i >= args.size()) {
				return "";
			}
			try {
				return URLDecoder.decode(args.get(i), "UTF-8");
			} catch (Exception e) {
				return args.get(i);
			}
		}

		/** The first of these fields that was sent, or "". */
		String param(String... keys) {
			for (String k : keys) {
				if (params.get(k) != null) {
					return params.get(k);
				}
			}
			return "";
		}
	}
}
