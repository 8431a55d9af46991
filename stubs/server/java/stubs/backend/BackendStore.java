/*
 * Stand-in for the app's HTTP backend: the in-memory store behind BackendServer, with one small
 * routing table for every route the app calls. It is loaded from stubs/backend-seed.json (times
 * there may be relative: "-2d 20:10" is two days ago at 20:10), keeps what the app posts and
 * answers from what it holds.
 * EPG: each channel's daily templates are laid out over days -7..+2 around today; an entry's id is
 * <channelId>_<yyyyMMdd>_<HHmm>. Times: EPG and faults "yyyy-MM-dd HH:mm", circle, messages and
 * watch records "yyyy-MM-dd HH:mm:ss". Lists page by 10.
 * XMPP settings (system properties): stubs.xmpp.host 127.0.0.1, stubs.xmpp.port 15222,
 * stubs.xmpp.domain stb.test, stubs.xmpp.resource stb.
 */
package stubs.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

class BackendStore {
	static final String LIKE_ID = "fcc83b96-5849-477d-b806-fab49850b50b";
	static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
	static final DateTimeFormatter MIN = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
	static final DateTimeFormatter SEC = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	static final int PAGE = 10;

	static class User { String id, phoneNum, nickName, level = "1", point = "0", portraitUrl = "", contact = "", contactPhone = "", contactAdd = "", addr = "", channelIds = "", xmppPwd, token; int sex; List<String> signIns = new ArrayList<>(); }
	static class Card { String id, uid, alias = "", companyName = ""; int isDefault; }
	static class Channel { String id, name, iconurl, group, typeid, code, chanCtrlName; boolean replay; List<Tpl> epg; }
	/** A daily EPG slot; it runs until the next slot of its channel (the last until midnight). */
	static class Tpl { String time, title, name, parentId, iconUrl, bbsId = ""; int hot; }
	static class Epg { String id, date, sTime, eTime; LocalDateTime s, e; Channel ch; Tpl t; }
	static class PlayingType { String id, name, action; List<String> groups = new ArrayList<>(); }
	static class Catalog { String id, title, icon, isFree; }
	static class LevelB { String id, title, topCataId; }
	static class Vod { String id, name, levelB, assetCode, actor, director, duration, chapterDesc, originName, isFree, price = "0", planPackId = "", publishTime; int pkgFlag, chapters; List<String> pkgIds = new ArrayList<>(); }
	static class Pkg { String id, title, icon, classifyId, parentId; }
	static class WatchRec { String uid, resId, modifiedTime; }
	static class Tag { String id, name; }
	static class Topic { String id, tagId, title, content, imgUrl, createdTime, createdBy; List<String> favUids = new ArrayList<>(); }
	static class Post { String id, topicId, uId, title, content = "", type = "1", createdTime; int isTop, isRec; boolean deleted; List<String> imgs = new ArrayList<>(), praiseUids = new ArrayList<>(), favUids = new ArrayList<>(); }
	/** A floor (floorId "0", numbered f) or a reply inside floor floorId, maybe to user replyUid. */
	static class Comment { String id, postId, floorId = "0", f = "", uId, message, replyUid = "", createdTime, userIP = ""; }
	static class Follow { String uid, followId; }
	static class Msg { String id, uid, type, fromUid = "", postId = "", commentId = "", floor = "", flag = "0", message = "", isRead = "0", createdTime; }
	static class Sheet { String id, uid, cardId, contactTel, contactName, contactAdd, productName, contentDetail, companyName, memo, createdTime; int status; List<Log> logs = new ArrayList<>(); Map<String, String> evaluation; }
	static class Log { String name = "", mobile = "", memo = "", actTime, reply; }
	static class Resv { String oId, uid, epgId, chanId, sTime, createdTime; }
	static class PayOrder { String id, uid, title, payMode, totalPrice, count = "1", createdTime, status; }
	static class Exchange { String id, uid, ticket_no, cardId, consume, title, createdTime; }
	static class Banner { String parentId, icon; int origin; }
	static class Section { int type; String title, catalogId, icon; }

	List<User> users = new ArrayList<>();
	List<Card> cards = new ArrayList<>();
	List<Channel> channels = new ArrayList<>();
	List<PlayingType> playingTypes = new ArrayList<>();
	Map<String, List<String>> hotWords = new HashMap<>();
	List<Catalog> catalogs = new ArrayList<>();
	List<LevelB> levelB = new ArrayList<>();
	List<Vod> vods = new ArrayList<>();
	List<Pkg> packages = new ArrayList<>();
	List<String> reco = new ArrayList<>();
	Map<String, List<String>> vodFavs = new HashMap<>();
	List<WatchRec> watchRecs = new ArrayList<>();
	List<Tag> tags = new ArrayList<>();
	List<Topic> topics = new ArrayList<>();
	List<Post> posts = new ArrayList<>();
	List<Comment> comments = new ArrayList<>();
	List<Follow> follows = new ArrayList<>();
	List<Msg> messages = new ArrayList<>();
	List<Sheet> sheets = new ArrayList<>();
	List<Resv> reservations = new ArrayList<>();
	List<PayOrder> payOrders = new ArrayList<>();
	List<Exchange> exchanges = new ArrayList<>();
	List<Banner> banners = new ArrayList<>();
	List<Section> home = new ArrayList<>();
	JsonObject update;
	List<Map<String, String>> feedbacks = new ArrayList<>(), reports = new ArrayList<>();

	private transient Map<String, Function<BackendServer.Req, Object>> routes = new HashMap<>();
	private transient Map<String, String> codes = new HashMap<>();
	private transient Map<String, Long> codeTimes = new HashMap<>();
	private transient Map<String, byte[]> uploads = new HashMap<>();
	private transient List<Epg> epg;
	private transient LocalDate epgDay;
	private transient int seq = 10000;
	private transient Random random = new Random();

	private static final Pattern RELATIVE = Pattern.compile("([-+]\\d+)d (\\d\\d:\\d\\d(:\\d\\d)?)");

	static BackendStore load(String path) {
		try (InputStreamReader in = new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8)) {
			JsonElement tree = JsonParser.parseReader(in);
			resolveTimes(tree);
			BackendStore s = BackendServer.GSON.fromJson(tree, BackendStore.class);
			for (Resv r : s.reservations) {
				if (r.epgId == null) {
					r.epgId = r.chanId + "_" + r.sTime.replace("-", "").replace(" ", "_").replace(":", "");
				}
			}
			s.routes();
			return s;
		} catch (Exception e) {
			throw new IllegalStateException("cannot load the seed " + path, e);
		}
	}

	private static void resolveTimes(JsonElement e) {
		if (e.isJsonObject()) {
			for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
				Matcher m = en.getValue().isJsonPrimitive() ? RELATIVE.matcher(en.getValue().getAsString()) : null;
				if (m != null && m.matches()) {
					en.setValue(new JsonPrimitive(LocalDate.now().plusDays(Integer.parseInt(m.group(1))).format(DAY) + " " + m.group(2)));
				} else {
					resolveTimes(en.getValue());
				}
			}
		} else if (e.isJsonArray()) {
			for (JsonElement x : e.getAsJsonArray()) {
				resolveTimes(x);
			}
		}
	}

	synchronized Object route(String path, BackendServer.Req r) {
		List<String> segs = Arrays.asList(path.split("/", -1));
		for (int n = segs.size(); n > 1; n--) {
			Function<BackendServer.Req, Object> f = routes.get(String.join("/", segs.subList(0, n)));
			if (f != null) {
				r.args = segs.subList(n, segs.size());
				return f.apply(r);
			}
		}
		return null;
	}

	synchronized String smsCode(String phone) {
		return codes.get(phone);
	}

	synchronized byte[] upload(String path) {
		return uploads.get(path);
	}

	/** The share and activity pages the app links to or shows in a WebView. */
	synchronized String html(String path, Map<String, String> q) {
		String title = q.getOrDefault("title", ""), body = "";
		if (path.equals("activity/index.html")) {
			title = "活动推荐";
			body = "<p id='u'></p><button onclick=\"app_pay.combo_pay('电视+ 活动套餐','10','A001')\">10元 订购活动套餐</button><p id='r'></p>"
					+ "<script>if(window.app_pay)document.getElementById('u').innerText='用户：'+app_pay.combo_uid();"
					+ "function combo_pay_complete(){document.getElementById('r').innerText='支付已结束';}</script>";
		} else if (path.equals("share/bbs/topic.html") && topic(q.get("id")) != null) {
			title = topic(q.get("id")).title;
			body = topic(q.get("id")).content;
		} else if (path.equals("share/bbs/post.html") && post(q.get("id")) != null) {
			title = post(q.get("id")).title;
			body = post(q.get("id")).content;
		}
		return "<!doctype html><html><head><meta charset='utf-8'><title>" + title + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>";
	}

	// ---- answers ----

	static Map<String, Object> m(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	static Map<String, Object> res(int code, String msg, Object data) {
		Map<String, Object> m = m("statusCode", code, "statusMsg", msg);
		if (data != null) {
			m.put("data", data);
		}
		return m;
	}

	static Object ok(Object data) {
		return res(0, "成功", data);
	}

	static Object done(String msg) {
		return res(0, msg, null);
	}

	static Object err(int code, String msg) {
		return res(code, msg, null);
	}

	/** Search answers: data is left out when nothing matched (the app then shows "暂无搜索结果"). */
	static Object found(List<?> l) {
		return ok(l.isEmpty() ? null : l);
	}

	/** A list where "none" is code 1 with an empty list (the app shows its "nothing" tip). */
	static Object orNone(List<?> l, String msg) {
		return l.isEmpty() ? res(1, msg, l) : ok(l);
	}

	/** One page (index from 0) of a list; an empty page past the first, or any if emptyEnds, is code 3. */
	static Object page(List<?> all, int index, boolean emptyEnds) {
		List<?> l = slice(all, index);
		return l.isEmpty() && (index > 0 || emptyEnds) ? err(3, "没有更多了") : ok(l);
	}

	static List<?> slice(List<?> all, int index) {
		int from = Math.max(0, index) * PAGE;
		return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE)));
	}

	static int num(String s, int dflt) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return dflt;
		}
	}

	static <T> T first(List<T> l, Predicate<T> p) {
		for (T t : l) {
			if (p.test(t)) {
				return t;
			}
		}
		return null;
	}

	static <T> List<T> all(List<T> l, Predicate<T> p) {
		return l.stream().filter(p).collect(Collectors.toList());
	}

	static <T> List<Object> map(List<T> l, Function<T, Object> f) {
		return l.stream().map(f).collect(Collectors.toList());
	}

	static String now(DateTimeFormatter f) {
		return LocalDateTime.now().format(f);
	}

	static String md5(String s) {
		try {
			StringBuilder b = new StringBuilder();
			for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
				b.append(String.format("%02x", x));
			}
			return b.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	String next(String prefix) {
		return prefix + (++seq);
	}

	User user(String id) {
		return first(users, u -> u.id.equals(id));
	}

	String nick(String uid) {
		User u = user(uid);
		return u == null ? "" : u.nickName;
	}

	Topic topic(String id) {
		return first(topics, t -> t.id.equals(id));
	}

	Post post(String id) {
		return first(posts, p -> p.id.equals(id) && !p.deleted);
	}

	Vod vod(String id) {
		return first(vods, v -> v.id.equals(id));
	}

	Card card(String uid, String id) {
		return first(cards, c -> c.uid.equals(uid) && c.id.equals(id));
	}

	List<Card> cardsOf(String uid) {
		return all(cards, c -> c.uid.equals(uid));
	}

	Card defaultCard(String uid) {
		return first(cards, c -> c.uid.equals(uid) && c.isDefault == 1);
	}

	boolean follows(String uid, String other) {
		return first(follows, f -> f.uid.equals(uid) && f.followId.equals(other)) != null;
	}

	// ---- EPG ----

	List<Epg> epg() {
		LocalDate today = LocalDate.now();
		if (!today.equals(epgDay)) {
			List<Epg> l = new ArrayList<>();
			for (int d = -7; d <= 2; d++) {
				LocalDate day = today.plusDays(d);
				for (Channel c : channels) {
					for (int i = 0; i < c.epg.size(); i++) {
						Epg e = new Epg();
						e.ch = c;
						e.t = c.epg.get(i);
						e.s = day.atTime(LocalTime.parse(e.t.time));
						e.e = i + 1 < c.epg.size() ? day.atTime(LocalTime.parse(c.epg.get(i + 1).time)) : day.plusDays(1).atStartOfDay();
						e.date = day.format(DAY);
						e.sTime = e.s.format(MIN);
						e.eTime = e.e.format(MIN);
						e.id = c.id + "_" + e.sTime.replace("-", "").replace(" ", "_").replace(":", "");
						l.add(e);
					}
				}
			}
			l.sort(Comparator.comparing((Epg e) -> e.s));
			epg = l;
			epgDay = today;
		}
		return epg;
	}

	Epg epg(String id) {
		return first(epg(), e -> e.id.equals(id));
	}

	boolean onAir(Epg e) {
		LocalDateTime now = LocalDateTime.now();
		return !e.s.isAfter(now) && e.e.isAfter(now);
	}

	boolean booked(String uid, Epg e) {
		return first(reservations, r -> r.uid.equals(uid) && r.epgId.equals(e.id)) != null;
	}

	int hot(Epg e) {
		return e.t.hot + all(reservations, r -> r.epgId.equals(e.id)).size();
	}

	String parentId(Epg e) {
		return e.t.parentId != null ? e.t.parentId : e.ch.id + "_" + e.t.time.replace(":", "");
	}

	/** An EPG entry as ProgramInfo / PlayingInfo; name is the channel name (the entrance overrides it). */
	Map<String, Object> prog(Epg e, String uid) {
		Channel c = e.ch;
		return m("id", e.id, "title", e.t.title, "date", e.date, "sTime", e.sTime, "eTime", e.eTime,
				"iconUrl", e.t.iconUrl != null ? e.t.iconUrl : parentId(e) + ".png", "channelId", c.id, "channelName", c.name,
				"chanName", c.name, "name", c.name, "chanIconUrl", c.iconurl, "tvIcon", c.iconurl, "chanCtrlName", c.chanCtrlName,
				"code", c.code, "parentId", parentId(e), "isReplay", c.replay ? 1 : 0, "orderStauts", booked(uid, e) ? 1 : 0,
				"bbsId", e.t.bbsId, "pmId", parentId(e), "SERVICE_ID", c.code, "resourceId", e.id);
	}

	Map<String, Object> chan(Channel c) {
		return m("id", c.id, "name", c.name, "iconurl", c.iconurl, "typeid", c.typeid, "code", c.code, "chanCtrlName", c.chanCtrlName, "isCollected", false);
	}

	// ---- VOD ----

	LevelB levelB(Vod v) {
		return first(levelB, b -> b.id.equals(v.levelB));
	}

	Catalog catalog(Vod v) {
		return first(catalogs, c -> c.id.equals(levelB(v).topCataId));
	}

	Map<String, Object> vodItem(Vod v) {
		return m("id", v.id, "resId", v.id, "name", v.name, "assetCode", v.assetCode, "catalogId", catalog(v).id,
				"catalogName", catalog(v).title, "topCataId", catalog(v).id, "pkgFlag", v.pkgFlag, "posterUrl", "imgs/vod/" + v.id + ".png",
				"currChapter", v.chapters > 0 ? String.valueOf(v.chapters) : "", "actor", v.actor, "director", v.director,
				"duration", v.duration, "chapterDesc", v.chapterDesc, "originName", v.originName, "isFree", v.isFree,
				"planPackId", v.planPackId, "publishTime", v.publishTime);
	}

	Object vodPage(Predicate<Vod> p, String page) {
		return page(map(all(vods, p), this::vodItem), num(page, 1) - 1, false);
	}

	List<Pkg> subPkgs(String id) {
		return all(packages, k -> id.equals(k.parentId));
	}

	// ---- circle ----

	Map<String, Object> topicItem(Topic t, String uid) {
		return m("id", t.id, "imgUrl", t.imgUrl, "title", t.title, "content", t.content, "createdTime", t.createdTime,
				"createdBy", t.createdBy, "tagId", t.tagId, "parentId", t.id, "favCount", String.valueOf(t.favUids.size()),
				"favStatus", t.favUids.contains(uid) ? "1" : "0", "isFav", t.favUids.contains(uid) ? "1" : "0");
	}

	List<Comment> floors(Post p) {
		return all(comments, c -> c.postId.equals(p.id) && c.floorId.equals("0"));
	}

	List<Post> newest(Predicate<Post> p) {
		List<Post> l = all(posts, x -> !x.deleted && p.test(x));
		l.sort(Comparator.comparing((Post x) -> x.createdTime).reversed());
		return l;
	}

	Map<String, Object> postItem(Post p) {
		User u = user(p.uId);
		return m("id", p.id, "uId", p.uId, "type", p.type, "title", p.title, "parentId", p.topicId, "topicId", p.topicId,
				"nickName", u.nickName, "portraitUrl", u.portraitUrl, "level", u.level, "content", p.content,
				"collectNum", String.valueOf(p.favUids.size()), "praiseNum", String.valueOf(p.praiseUids.size()),
				"replyNum", String.valueOf(all(comments, c -> c.postId.equals(p.id)).size()), "createdTime", p.createdTime,
				"imgs", map(p.imgs, url -> m("url", url)));
	}

	/** A post as RelaseAndCollectInfo (type is an int there). */
	Map<String, Object> relItem(Post p) {
		Map<String, Object> m = postItem(p);
		m.put("type", num(p.type, 1));
		m.put("postIcon", p.imgs.isEmpty() ? "" : p.imgs.get(0));
		return m;
	}

	Map<String, Object> floor(Comment c, Post p) {
		User u = user(c.uId);
		List<Object> reply = map(all(comments, x -> x.floorId.equals(c.id)), x -> m("createdTime", x.createdTime, "flag", c.id,
				"message", x.message, "uId", x.uId, "nickName", nick(x.uId), "replyId", x.replyUid, "replyName", nick(x.replyUid),
				"owner", x.uId.equals(p.uId) ? 1 : 0));
		return m("id", c.id, "portraitUrl", u.portraitUrl, "uId", c.uId, "parentId", p.id, "message", c.message, "praise", "0",
				"nickName", u.nickName, "level", u.level, "f", c.f, "createdTime", c.createdTime, "isOwner", c.uId.equals(p.uId) ? 1 : 0,
				"reply", reply);
	}

	/** A message to uid, unless uid is the sender. */
	void notify(String uid, String type, String from, Post p, String commentId, String flag, String floor, String text) {
		if (uid.isEmpty() || uid.equals(from) || user(uid) == null) {
			return;
		}
		Msg m = new Msg();
		m.id = next("m");
		m.uid = uid;
		m.type = type;
		m.fromUid = from;
		m.postId = p == null ? "" : p.id;
		m.commentId = commentId;
		m.flag = flag;
		m.floor = floor;
		m.message = text;
		m.createdTime = now(SEC);
		messages.add(m);
	}

	Map<String, Object> msgItem(Msg x) {
		User from = user(x.fromUid);
		Post p = first(posts, y -> y.id.equals(x.postId));
		return m("id", x.id, "createdTime", x.createdTime, "isRead", x.isRead, "postId", x.postId, "postComment", p == null ? "" : p.title,
				"replyName", x.type.equals("0") ? x.message : from == null ? "系统消息" : from.nickName, "floor", x.floor, "portraitUrl", from == null ? "" : from.portraitUrl,
				"message", x.message, "flag", x.flag, "commentId", x.commentId);
	}

	int unread(String uid, String type) {
		return all(messages, x -> x.uid.equals(uid) && x.isRead.equals("0") && (type == null || x.type.equals(type))).size();
	}

	// ---- account ----

	Map<String, Object> xmpp() {
		return m("host", System.getProperty("stubs.xmpp.host", "127.0.0.1"), "port", Integer.getInteger("stubs.xmpp.port", 15222),
				"resource", System.getProperty("stubs.xmpp.resource", "stb"), "toDomain", System.getProperty("stubs.xmpp.domain", "stb.test"));
	}

	Map<String, Object> userInfo(User u) {
		Card c = defaultCard(u.id);
		return m("id", u.id, "nickName", u.nickName, "level", u.level, "point", u.point, "cardId", c == null ? "" : c.id,
				"cardAlias", c == null ? "" : c.alias, "phoneNum", u.phoneNum, "contact", u.contact, "contactPhone", u.contactPhone,
				"contactAdd", u.contactAdd, "addr", u.addr, "sex", u.sex, "channelIds", u.channelIds, "portraitUrl", u.portraitUrl);
	}

	/** The code getCode made for this phone, sent back as lowercase hex MD5 of code + phone. */
	boolean codeOk(String phone, String password) {
		String code = codes.get(phone);
		return code != null && System.currentTimeMillis() - codeTimes.get(phone) < 10 * 60_000 && md5(code + phone).equals(password);
	}

	Object bind(User u, String id, String alias) {
		Card c = card(u.id, id);
		if (c == null) {
			if (cardsOf(u.id).size() >= 3) {
				return err(1, "最多支持3台机顶盒绑定");
			}
			c = new Card();
			c.id = id;
			c.uid = u.id;
			c.isDefault = cardsOf(u.id).isEmpty() ? 1 : 0;
			cards.add(c);
		}
		if (alias != null) {
			c.alias = alias;
		}
		Map<String, Object> d = xmpp();
		d.put("xmppPwd", u.xmppPwd);
		d.put("cardId", c.id);
		d.put("isDefault", c.isDefault);
		return res(0, "绑定成功", d);
	}

	/**
	 * A Ping++ charge carries, in credential, the channel's payment data for the client SDK to pay
	 * with. The charge answered here has an empty credential and paid false, so no payment can
	 * follow. Each new order number also adds an unpaid order to payOrders. Its totalPrice is the
	 * amount moved two places left, so 1000 becomes "10". getMyOrder later lists these orders.
	 */
	Object pay(BackendServer.Req r) {
		JsonObject bill = r.json != null ? r.json : new JsonObject();
		JsonObject extras = bill.has("extras") ? bill.getAsJsonObject("extras") : new JsonObject();
		String orderNo = r.param("order_no").isEmpty() ? next("") : r.param("order_no");
		String amount = r.param("amount").isEmpty() ? "0" : r.param("amount");
		if (first(payOrders, o -> o.id.equals(orderNo)) == null) {
			PayOrder o = new PayOrder();
			o.id = orderNo;
			o.uid = extras.has("uid") ? extras.get("uid").getAsString() : "";
			o.title = extras.has("subject") ? extras.get("subject").getAsString() : "订单";
			o.payMode = r.param("channel");
			o.totalPrice = new BigDecimal(amount).movePointLeft(2).stripTrailingZeros().toPlainString();
			o.createdTime = now(MIN);
			o.status = "0";
			payOrders.add(o);
		}
		// A Ping++ charge object; nothing here can pay it, so it stays unpaid.
		return m("id", "ch_" + orderNo, "object", "charge", "livemode", false, "paid", false, "order_no", orderNo,
				"amount", new BigDecimal(amount).intValue(), "channel", r.param("channel"), "currency", "cny", "credential", m());
	}

	// ---- the routing table ----

	private void on(String path, Function<BackendServer.Req, Object> f) {
		routes.put(path, f);
	}

	private void routes() {
		// user / account
		on("v1/user/getXmppServer", r -> ok(xmpp()));
		on("v1/user/getCode", r -> {
			String phone = r.param("phone", "phoneNum");
			if (!phone.matches("\\d{11}")) {
				return err(1, "请输入正确的手机号码");
			}
			if (codeTimes.containsKey(phone) && System.currentTimeMillis() - codeTimes.get(phone) < 60_000) {
				return err(5, "请60秒后再试");
			}
			String code = String.format("%06d", random.nextInt(1_000_000));
			codes.put(phone, code);
			codeTimes.put(phone, System.currentTimeMillis());
			System.out.println("SMS code for " + phone + ": " + code);
			return done("验证码已发送");
		});
		on("v1/user/login", r -> {
			String phone = r.param("phoneNum", "phone");
			if (!codeOk(phone, r.param("password"))) {
				return err(1, "验证码错误");
			}
			User u = first(users, x -> phone.equals(x.phoneNum));
			if (u == null) {
				// Signing in with a code is how a new phone number becomes an account.
				u = new User();
				u.id = next("u");
				u.phoneNum = phone;
				u.nickName = "用户" + phone.substring(7);
				users.add(u);
			}
			if (u.xmppPwd == null) {
				u.xmppPwd = UUID.randomUUID().toString().substring(0, 8);
			}
			u.token = UUID.randomUUID().toString();
			Map<String, Object> d = userInfo(u);
			d.put("token", u.token);
			d.put("xmppPwd", u.xmppPwd);
			d.putAll(xmpp());
			return res(0, "登录成功", d);
		});
		on("v1/user/updatePhone", r -> {
			User u = user(r.param("id"));
			if (u == null || !codeOk(r.param("phoneNum"), r.param("password"))) {
				return err(1, "验证码错误");
			}
			u.phoneNum = r.param("phoneNum");
			return done("修改成功");
		});
		on("v1/user/getUserInfo", r -> {
			User u = user(r.param("id"));
			return u == null ? err(1, "用户不存在") : ok(userInfo(u));
		});
		on("v1/user/updateInfo", r -> {
			User u = user(r.param("id"));
			if (u == null) {
				return err(1, "用户不存在");
			}
			u.nickName = r.param("nickName");
			u.contact = r.param("contact");
			u.contactPhone = r.param("contactPhone");
			u.contactAdd = r.param("contactAdd");
			return done("修改成功");
		});
		on("v1/user/updatePortrait", r -> {
			User u = user(r.param("id"));
			if (u == null || r.files.get("avatar") == null) {
				return err(1, "上传失败");
			}
			u.portraitUrl = "imgs/portrait/" + u.id + "_" + System.currentTimeMillis() + ".png";
			uploads.put(u.portraitUrl, r.files.get("avatar"));
			return done("上传成功");
		});
		on("v1/user/addFeedback", r -> {
			feedbacks.add(new HashMap<>(r.params));
			return done("提交成功");
		});

		// smart cards
		on("v1/user/addCard", r -> {
			User u = user(r.param("uid", "uId"));
			String id = r.param("id", "cardId").trim();
			return u == null ? err(1, "用户不存在") : id.isEmpty() ? err(1, "无效的智能卡号") : bind(u, id, null);
		});
		on("v1/user/myCards", r -> ok(map(cardsOf(r.arg(0)), c -> m("id", c.id, "alias", c.alias, "isDefault", c.isDefault))));
		on("v1/user/updDefCard", r -> {
			String uid = r.param("uid"), id = r.param("id");
			if (card(uid, id) == null) {
				return err(1, "未绑定该智能卡");
			}
			for (Card c : cardsOf(uid)) {
				c.isDefault = c.id.equals(id) ? 1 : 0;
			}
			return done("设置成功");
		});
		on("v1/user/updCardAlias", r -> {
			User u = user(r.param("uid"));
			return u == null || r.param("id").isEmpty() ? err(1, "绑定失败") : bind(u, r.param("id"), r.param("alias"));
		});
		on("v1/user/unBindCard", r -> {
			Card c = card(r.param("uid"), r.param("id"));
			if (c == null) {
				return err(1, "未绑定该智能卡");
			}
			cards.remove(c);
			List<Card> left = cardsOf(c.uid);
			if (c.isDefault == 1 && !left.isEmpty()) {
				left.get(0).isDefault = 1;
			}
			return done("解绑成功");
		});

		// channels, now playing, schedules, entrance
		on("v1/home/getChannel", r -> {
			Map<String, Object> g = m("ws", new ArrayList<>(), "ys", new ArrayList<>(), "dft", new ArrayList<>(), "hd", new ArrayList<>(), "qt", new ArrayList<>());
			for (Channel c : channels) {
				((List<Object>) g.get(g.containsKey(c.group) ? c.group : "qt")).add(chan(c));
			}
			return ok(g);
		});
		on("v1/home/getChanFav", r -> {
			List<Object> l = new ArrayList<>();
			for (String id : r.param("chanIds").split(",")) {
				Channel c = first(channels, x -> x.id.equals(id.trim()));
				if (c != null && l.size() < 8) {
					l.add(chan(c));
				}
			}
			return ok(l);
		});
		on("v1/home/postChanFav", r -> {
			User u = user(r.param("uId", "uid", "id"));
			if (u == null) {
				return err(1, "用户不存在");
			}
			List<String> ids = all(Arrays.asList(r.param("chanIds").split(",")), s -> !s.trim().isEmpty());
			u.channelIds = String.join(",", ids.subList(0, Math.min(8, ids.size())));
			return done("保存成功");
		});
		on("v1/home/types", r -> ok(map(playingTypes, t -> m("id", t.id, "name", t.name, "action", t.action))));
		on("v1/home/getplaying", r -> {
			PlayingType t = first(playingTypes, x -> x.id.equals(r.arg(0)));
			List<Epg> l = all(epg(), e -> onAir(e) && (t == null || t.groups.isEmpty() || t.groups.contains(e.ch.group)));
			return page(map(l, e -> prog(e, "")), num(r.arg(1), 1) - 1, true);
		});
		on("v1/home/getReplyChannel", r -> ok(map(all(channels, c -> c.replay), this::chan)));
		on("v1/home/getSchedule", r -> ok(map(all(epg(), e -> e.ch.id.equals(r.arg(0)) && e.date.equals(r.arg(1))), e -> prog(e, r.arg(2)))));
		on("v1/program/getSchedule", r -> found(map(all(epg(), e -> parentId(e).equals(r.arg(0)) && e.ch.id.equals(r.arg(1))), e -> prog(e, r.arg(2)))));
		on("v1/program/entrance", r -> {
			Epg e = epg(r.param("epgId"));
			if (e == null) {
				return err(1, "节目不存在");
			}
			List<Epg> day = all(epg(), x -> x.ch == e.ch);
			int i = day.indexOf(e);
			Map<String, Object> d = prog(e, r.param("uId"));
			d.put("name", e.t.name != null ? e.t.name : e.t.title);
			d.put("chanId", e.ch.id);
			Topic t = topic(e.t.bbsId);
			d.put("favCount", t == null ? "0" : String.valueOf(t.favUids.size()));
			Function<Integer, Object> other = j -> j < 0 || j >= day.size() ? m() : m("id", day.get(j).id, "name", day.get(j).t.title, "sTime", day.get(j).sTime);
			return ok(m("entrance", d, "pre", other.apply(i - 1), "next", other.apply(i + 1)));
		});

		// reservations
		on("v1/order/add", r -> {
			User u = user(r.param("id"));
			Epg e = epg(r.param("epgId"));
			if (u == null || e == null) {
				return err(1, "预约失败");
			}
			if (!e.s.isAfter(LocalDateTime.now())) {
				return err(1, "节目已开始，不能预约");
			}
			if (!booked(u.id, e)) {
				Resv v = new Resv();
				v.oId = next("o");
				v.uid = u.id;
				v.epgId = e.id;
				v.createdTime = now(SEC);
				reservations.add(v);
			}
			return done("预约成功");
		});
		on("v1/order/cancel", r -> reservations.removeIf(v -> v.oId.equals(r.param("id"))) ? done("已取消预约") : err(1, "预约不存在"));
		on("v1/order/cancelAll", r -> {
			reservations.removeIf(v -> v.uid.equals(r.param("uId")));
			return done("已清空预约");
		});
		on("v1/order/getOrder", r -> {
			Map<String, List<Object>> d = new LinkedHashMap<>();
			String[] keys = { "jin", "ming", "hou" };
			for (String k : keys) {
				d.put(k, new ArrayList<>());
			}
			for (Epg e : epg()) {
				Resv v = first(reservations, x -> x.uid.equals(r.param("id")) && x.epgId.equals(e.id));
				int day = (int) (e.s.toLocalDate().toEpochDay() - LocalDate.now().toEpochDay());
				if (v != null && day >= 0 && day <= 2) {
					Map<String, Object> p = prog(e, v.uid);
					p.put("oId", v.oId);
					d.get(keys[day]).add(p);
				}
			}
			return d.get("jin").isEmpty() && d.get("ming").isEmpty() && d.get("hou").isEmpty() ? err(1, "暂无预约") : ok(d);
		});
		on("v1/order/getHotOrder", r -> {
			LocalDateTime now = LocalDateTime.now();
			List<Epg> l = all(epg(), e -> e.s.isAfter(now) && e.s.toLocalDate().isBefore(LocalDate.now().plusDays(3)) && hot(e) > 0);
			l.sort(Comparator.comparing(this::hot).reversed());
			return ok(map(l.subList(0, Math.min(20, l.size())), e -> prog(e, r.arg(0))));
		});

		// search
		on("v1/home/searchTop", r -> ok(hotWords.getOrDefault("live", new ArrayList<>())));
		on("v1/home/search", r -> found(map(all(epg(), e -> e.t.title.contains(r.arg(0))), e -> prog(e, r.arg(1)))));
		on("v1/home/globalSearch", r -> {
			String type = r.arg(0), uid = r.arg(2), kw = r.arg(3);
			if (type.equals("4")) {
				return found(map(all(vods, v -> v.name.contains(kw) || v.actor.contains(kw) || v.director.contains(kw)), this::vodItem));
			}
			LocalDateTime now = LocalDateTime.now();
			Predicate<Epg> p = type.equals("1") ? this::onAir : type.equals("2") ? e -> e.e.isBefore(now) && e.ch.replay : e -> e.s.isAfter(now);
			return found(map(all(epg(), e -> e.t.title.contains(kw) && p.test(e)), e -> prog(e, uid)));
		});
		on("v1/vod/searchTop", r -> ok(hotWords.getOrDefault("vod", new ArrayList<>())));
		on("v1/vod/search", r -> found(map(all(vods, v -> v.name.contains(r.arg(0))), this::vodItem)));

		// VOD
		on("v1/vod/reco", r -> ok(map(all(vods, v -> reco.contains(v.id)), this::vodItem)));
		on("v1/vod/classify", r -> ok(map(catalogs, c -> m("id", c.id, "title", c.title, "icon", c.icon, "isFree", c.isFree))));
		on("v1/vod/classify/levelB", r -> ok(map(all(levelB, b -> b.topCataId.equals(r.arg(0))), b -> m("id", b.id, "title", b.title))));
		on("v1/vod/list", r -> vodPage(v -> v.levelB.equals(r.arg(0)) || catalog(v).id.equals(r.arg(0)), r.arg(1)));
		on("v1/vod/subPlanPkg", r -> {
			Pkg top = first(packages, k -> k.parentId == null && (k.classifyId.equals(r.arg(0)) || k.id.equals(r.arg(0))));
			Function<Pkg, Object> item = k -> m("id", k.id, "title", k.title, "icon", k.icon);
			return top == null ? err(1, "暂无套餐") : ok(m("topPkg", item.apply(top), "subPkg", map(subPkgs(top.id), item)));
		});
		on("v1/vod/vodListByTopPkgId", r -> {
			List<String> ids = new ArrayList<>(Collections.singletonList(r.arg(0)));
			for (Pkg k : subPkgs(r.arg(0))) {
				ids.add(k.id);
			}
			return vodPage(v -> v.pkgIds.stream().anyMatch(ids::contains), r.arg(1));
		});
		on("v1/vod/vodListByPkgId", r -> vodPage(v -> v.pkgIds.contains(r.arg(0)), r.arg(1)));
		on("v1/vod/watchRec", r -> {
			if (r.method.equals("POST")) {
				String uid = r.param("uid", "uId"), resId = r.param("resId", "vid", "id");
				if (user(uid) == null || vod(resId) == null) {
					return err(1, "记录失败");
				}
				watchRecs.removeIf(w -> w.uid.equals(uid) && w.resId.equals(resId));
				WatchRec w = new WatchRec();
				w.uid = uid;
				w.resId = resId;
				w.modifiedTime = now(SEC);
				watchRecs.add(w);
				return done("记录成功");
			}
			List<WatchRec> l = all(watchRecs, w -> w.uid.equals(r.arg(0)) && vod(w.resId) != null);
			l.sort(Comparator.comparing((WatchRec w) -> w.modifiedTime).reversed());
			return ok(map(l, w -> {
				Vod v = vod(w.resId);
				return m("resId", v.id, "resName", v.name, "catalogId", catalog(v).id, "catalogName", catalog(v).title,
						"modifiedTime", w.modifiedTime, "pkgFlag", v.pkgFlag);
			}));
		});
		on("v1/vod/clearWatchRec", r -> {
			List<String> ids = Arrays.asList(r.param("vid").split(","));
			watchRecs.removeIf(w -> w.uid.equals(r.param("uid")) && ids.contains(w.resId));
			return done("已清空");
		});
		on("v1/vod/detail", r -> {
			Vod v = vod(r.arg(0).isEmpty() ? r.param("resId", "id") : r.arg(0));
			String uid = r.arg(1).isEmpty() ? r.param("uid", "uId") : r.arg(1);
			if (v == null) {
				return err(1, "节目不存在");
			}
			Map<String, Object> d = vodItem(v);
			List<Object> chapters = new ArrayList<>();
			for (int i = 1; i <= v.chapters; i++) {
				chapters.add(m("resId", v.id + "_" + i, "name", v.name + " 第" + i + "集", "assetCode", v.assetCode + "_" + i, "currChapter", String.valueOf(i)));
			}
			WatchRec w = first(watchRecs, x -> x.uid.equals(uid) && x.resId.equals(v.id));
			d.putAll(m("mainPmId", v.id, "chapterNumber", String.valueOf(v.chapters), "chapterList", chapters, "price", v.price,
					"planPkgId", v.planPackId, "lastRecord", w == null ? "" : w.modifiedTime, "bbsId", "",
					"hasPaid", "0", "remainingTime", "", "isFav", vodFavs.getOrDefault(uid, new ArrayList<>()).contains(v.id) ? "1" : "0"));
			return ok(d);
		});
		on("v1/vod/fav", r -> {
			if (!r.method.equals("POST")) {
				return ok(map(all(vods, v -> vodFavs.getOrDefault(r.arg(0), new ArrayList<>()).contains(v.id)), this::vodItem));
			}
			String uid = r.param("uid", "uId"), resId = r.param("resId", "vid", "id");
			if (user(uid) == null || vod(resId) == null) {
				return err(1, "收藏失败");
			}
			List<String> l = vodFavs.computeIfAbsent(uid, k -> new ArrayList<>());
			if (!l.contains(resId)) {
				l.add(resId);
			}
			return done("收藏成功");
		});
		on("v1/vod/delFav", r -> {
			vodFavs.getOrDefault(r.param("uid", "uId"), new ArrayList<>()).removeAll(Arrays.asList(r.param("resId", "vid", "id").split(",")));
			return done("已取消收藏");
		});
		on("v1/vod/delAllFav", r -> {
			vodFavs.remove(r.param("uid", "uId"));
			return done("已清空收藏");
		});

		// circle
		on("v1/topic/getTags", r -> ok(map(tags, t -> m("id", t.id, "name", t.name))));
		on("v1/topic/getList", r -> {
			String uid = r.param("uId"), tag = r.param("tagId");
			List<Topic> l = all(topics, t -> LIKE_ID.equals(tag) ? t.favUids.contains(uid) : t.tagId.equals(tag));
			return page(map(l, t -> topicItem(t, uid)), num(r.param("index"), 0), true);
		});
		Function<Boolean, Function<BackendServer.Req, Object>> topicFav = add -> r -> {
			Topic t = topic(r.param("parentId"));
			String uid = r.param("uId");
			if (t == null || user(uid) == null) {
				return err(1, "操作失败");
			}
			t.favUids.remove(uid);
			if (add) {
				t.favUids.add(uid);
			}
			return done(add ? "收藏成功" : "已取消收藏");
		};
		on("v1/topic/favorites", topicFav.apply(true));
		on("v1/topic/delFavo", topicFav.apply(false));
		on("v1/topic/getFavs", r -> orNone(map(all(topics, t -> t.favUids.contains(r.arg(0))), t -> topicItem(t, r.arg(2))), "暂无收藏"));
		on("v1/post/getHead", r -> {
			Topic t = topic(r.arg(0));
			if (t == null) {
				return err(1, "主题不存在");
			}
			Map<String, Object> head = topicItem(t, r.arg(1));
			head.put("favCount", t.favUids.size());
			List<Object> top = map(newest(p -> p.topicId.equals(t.id) && (p.isTop == 1 || p.isRec == 1)), p -> m("id", p.id, "title", p.title, "isRec", p.isRec, "isTop", p.isTop));
			return ok(m("topic", head, "post", top));
		});
		on("v1/post/get", r -> page(map(newest(p -> p.topicId.equals(r.arg(0)) && (!r.arg(2).equals("2") || p.type.equals("2"))), this::postItem), num(r.arg(1), 0), false));
		on("v1/post/find", r -> {
			Post p = post(r.arg(0));
			if (p == null) {
				return err(1, "帖子不存在");
			}
			String uid = r.arg(1);
			Map<String, Object> d = postItem(p);
			d.put("topic", topic(p.topicId).title);
			d.put("isPraise", p.praiseUids.contains(uid) ? 1 : 0);
			d.put("isFav", p.favUids.contains(uid) ? 1 : 0);
			List<String> names = new ArrayList<>();
			for (int i = p.praiseUids.size() - 1; i >= 0 && names.size() < 3; i--) {
				names.add(nick(p.praiseUids.get(i)));
			}
			return ok(m("post", d, "praise", m("names", String.join("、", names), "praiseNum", p.praiseUids.size())));
		});
		on("v1/post/getMsgByPost", r -> {
			Post p = post(r.arg(0));
			if (p == null) {
				return err(1, "帖子不存在");
			}
			String filter = r.arg(3);
			List<Comment> l = all(floors(p), c -> !filter.equals("1") || c.uId.equals(p.uId));
			if (filter.equals("2")) {
				Collections.reverse(l);
			}
			return page(map(l, c -> floor(c, p)), num(r.arg(1), 0), false);
		});
		on("v1/post/getMsgPostById", r -> {
			String flag = r.arg(3);
			String id = flag.isEmpty() || flag.equals("0") || flag.equals("null") ? r.arg(2) : flag;
			Comment c = first(comments, x -> x.id.equals(id) && x.floorId.equals("0"));
			Post p = c == null ? null : first(posts, x -> x.id.equals(c.postId));
			return p == null ? err(1, "楼层不存在") : ok(floor(c, p));
		});
		on("v1/post/postComment", r -> {
			User u = user(r.param("uId"));
			Post p = post(r.param("parentId"));
			String flag = r.param("flag"), to = r.param("receiverId");
			if (u == null || p == null || r.param("message").trim().isEmpty()) {
				return err(1, "回复失败");
			}
			Comment c = new Comment();
			c.id = next("c");
			c.postId = p.id;
			c.uId = u.id;
			c.message = r.param("message");
			c.createdTime = now(SEC);
			c.userIP = r.param("userIP");
			if (flag.isEmpty() || flag.equals("0")) {
				c.f = String.valueOf(floors(p).size() + 1);
				comments.add(c);
				notify(p.uId, "2", u.id, p, c.id, "0", c.f, c.message);
			} else {
				Comment floor = first(comments, x -> x.id.equals(flag) && x.floorId.equals("0"));
				if (floor == null) {
					return err(1, "楼层不存在");
				}
				c.floorId = floor.id;
				c.replyUid = to.isEmpty() || to.equals("0") ? "" : to;
				comments.add(c);
				notify(c.replyUid.isEmpty() ? floor.uId : c.replyUid, "2", u.id, p, c.id, floor.id, floor.f, c.message);
			}
			return done("回复成功");
		});
		Function<Boolean, Function<BackendServer.Req, Object>> praise = add -> r -> {
			Post p = post(r.param("postId"));
			String uid = r.param("uId");
			if (p == null || user(uid) == null) {
				return err(1, "操作失败");
			}
			if (add && !p.praiseUids.contains(uid)) {
				p.praiseUids.add(uid);
				notify(p.uId, "3", uid, p, "", "0", "", "赞了你的帖子");
			} else if (!add) {
				p.praiseUids.remove(uid);
			}
			return done(add ? "点赞成功" : "已取消点赞");
		};
		on("v1/post/doPraise", praise.apply(true));
		on("v1/post/unPraise", praise.apply(false));
		Function<Boolean, Function<BackendServer.Req, Object>> postFav = add -> r -> {
			Post p = post(r.param("parentId"));
			String uid = r.param("uId");
			if (p == null || user(uid) == null) {
				return err(1, "操作失败");
			}
			p.favUids.remove(uid);
			if (add) {
				p.favUids.add(uid);
			}
			return done(add ? "收藏成功" : "已取消收藏");
		};
		on("v1/post/favorites", postFav.apply(true));
		on("v1/post/delFavo", postFav.apply(false));
		on("v1/post/main/userDel", r -> {
			Post p = post(r.param("id"));
			if (p == null) {
				return err(1, "帖子不存在");
			}
			p.deleted = true;
			return done("删除成功");
		});
		on("v1/post/main/post", r -> orNone(map(newest(p -> p.uId.equals(r.arg(0))), this::relItem), "暂无帖子"));
		on("v1/post/main/fav", r -> orNone(map(newest(p -> p.favUids.contains(r.arg(0))), this::relItem), "暂无收藏"));
		on("v1/post/main/follows", r -> orNone(map(all(follows, f -> f.uid.equals(r.arg(0)) && user(f.followId) != null), f -> {
			User u = user(f.followId);
			return m("followId", u.id, "isFollow", follows(r.arg(2), u.id) ? 1 : 0, "nickName", u.nickName, "portraitUrl", u.portraitUrl);
		}), "暂无关注"));
		on("v1/post/main/addFollow", r -> {
			String uid = r.param("uId"), other = r.param("followId");
			if (user(uid) == null || user(other) == null || uid.equals(other)) {
				return err(1, "关注失败");
			}
			if (!follows(uid, other)) {
				Follow f = new Follow();
				f.uid = uid;
				f.followId = other;
				follows.add(f);
			}
			return done("关注成功");
		});
		on("v1/post/main/unfollow", r -> {
			follows.removeIf(f -> f.uid.equals(r.param("uId")) && f.followId.equals(r.param("followId")));
			return done("已取消关注");
		});
		on("v1/post/main/findUser", r -> {
			User u = user(r.arg(0));
			return u == null ? err(1, "用户不存在")
					: ok(m("id", u.id, "nickName", u.nickName, "level", u.level, "portraitUrl", u.portraitUrl, "isFollow", follows(r.arg(1), u.id) ? 1 : 0));
		});
		on("v1/post/main/confluence", r -> {
			String uid = r.arg(0);
			Map<String, Object> d = m("topicFavNum", String.valueOf(all(topics, t -> t.favUids.contains(uid)).size()),
					"followsNum", String.valueOf(all(follows, f -> f.uid.equals(uid)).size()),
					"postNum", String.valueOf(newest(p -> p.uId.equals(uid)).size()),
					"postFavNum", String.valueOf(newest(p -> p.favUids.contains(uid)).size()));
			return user(uid) == null ? res(1, "用户不存在", d) : ok(d);
		});
		on("v1/post/signIn", r -> {
			User u = user(r.arg(0));
			if (u == null) {
				return err(1, "用户不存在");
			}
			if (u.signIns.contains(now(DAY))) {
				return err(5, "今日已签到");
			}
			u.signIns.add(now(DAY));
			u.point = String.valueOf(num(u.point, 0) + 5);
			return done("签到成功");
		});
		on("v1/post/report", r -> {
			if (user(r.param("uId")) == null) {
				return err(1, "提交失败");
			}
			reports.add(new HashMap<>(r.params));
			notify(r.param("uId"), "0", "", null, "", "0", "", "您的举报已收到，我们会尽快处理。");
			return done("提交成功");
		});
		on("v1/post/add", r -> {
			User u = user(r.param("uId", "uid"));
			Topic t = topic(r.param("topicId", "parentId", "themeId"));
			if (u == null || t == null || r.param("title").trim().isEmpty()) {
				return err(1, "发布失败");
			}
			Post p = new Post();
			p.id = next("p");
			p.topicId = t.id;
			p.uId = u.id;
			p.title = r.param("title");
			p.content = r.param("content");
			p.createdTime = now(SEC);
			for (Map.Entry<String, byte[]> f : r.files.entrySet()) {
				String path = "imgs/post/" + p.id + "_" + p.imgs.size() + ".png";
				uploads.put(path, f.getValue());
				p.imgs.add(path);
			}
			posts.add(p);
			return done("发布成功");
		});

		// messages
		on("v1/post/msg/getMsgByUser", r -> {
			String uid = r.arg(0);
			List<Msg> l = all(messages, x -> x.uid.equals(uid) && x.type.equals(r.arg(1)));
			l.sort(Comparator.comparing((Msg x) -> x.createdTime).reversed());
			return ok(m("post", slice(map(l, this::msgItem), num(r.arg(2), 0)),
					"readCount", m("commentCount", unread(uid, "2"), "praiseCount", unread(uid, "3"), "sysCount", unread(uid, "0"))));
		});
		on("v1/post/updMsgCount", r -> {
			for (Msg x : all(messages, y -> y.id.equals(r.param("id")))) {
				x.isRead = "1";
			}
			return done("成功");
		});
		on("v1/post/msg/delById", r -> messages.removeIf(x -> x.id.equals(r.param("id"))) ? done("删除成功") : err(1, "消息不存在"));
		on("v1/post/msg/delAll", r -> {
			messages.removeIf(x -> x.uid.equals(r.param("uId")) && x.type.equals("3"));
			return done("已清空");
		});
		on("v1/home/getUserMsgStatus", r -> ok(m("readCount", unread(r.arg(0), null))));

		// fault repair
		on("v1/custService/contactInfo", r -> {
			User u = user(r.arg(0));
			if (u == null) {
				return err(1, "用户不存在");
			}
			Card c = card(u.id, r.arg(1)) != null ? card(u.id, r.arg(1)) : defaultCard(u.id);
			return ok(m("companyName", c == null ? "" : c.companyName, "nickName", u.nickName, "phoneNum", u.phoneNum,
					"contactName", u.contact, "contactTel", u.contactPhone, "address", u.addr, "contactAdd", u.contactAdd));
		});
		on("v1/custService/addSheet", r -> {
			if (user(r.param("uid")) == null) {
				return err(1, "用户不存在");
			}
			Sheet s = new Sheet();
			s.id = "GD" + now(DAY).replace("-", "") + next("");
			s.uid = r.param("uid");
			s.cardId = r.param("cardId");
			s.contactTel = r.param("contactTel");
			s.contactName = r.param("contactName");
			s.contactAdd = r.param("address");
			s.productName = r.param("productName");
			s.contentDetail = r.param("contentDetail");
			s.companyName = r.param("companyName");
			s.memo = r.param("memo");
			s.createdTime = now(MIN);
			Log l = new Log();
			l.reply = "受理";
			l.actTime = s.createdTime;
			s.logs.add(l);
			sheets.add(s);
			return done("提交成功");
		});
		on("v1/custService/sheet", r -> {
			List<Sheet> l = all(sheets, s -> s.uid.equals(r.arg(0)));
			l.sort(Comparator.comparing((Sheet s) -> s.createdTime).reversed());
			return ok(map(l, s -> m("id", s.id, "contactTel", s.contactTel, "contactName", s.contactName, "contactAdd", s.contactAdd,
					"contentDetail", s.contentDetail, "createdTime", s.createdTime, "status", s.status, "evaluation", s.evaluation)));
		});
		on("v1/custService/schedule", r -> {
			Sheet s = first(sheets, x -> x.id.equals(r.arg(0)));
			return s == null ? err(1, "工单不存在") : ok(m("sheetId", s.id, "logs", s.logs));
		});
		on("v1/custService/urgent", r -> {
			Sheet s = first(sheets, x -> x.id.equals(r.param("sheetId")));
			if (s == null) {
				return err(1, "工单不存在");
			}
			Log l = new Log();
			l.reply = "催办";
			l.actTime = now(MIN);
			s.logs.add(l);
			return done("催单成功");
		});
		on("v1/custService/evaluate", r -> {
			Sheet s = first(sheets, x -> x.id.equals(r.param("sheetId")));
			if (s == null || s.status != 2) {
				return err(1, "该工单不能评价");
			}
			s.evaluation = new HashMap<>(r.params);
			s.status = 3;
			return done("评价成功");
		});

		// pay, exchange
		on("v1/pay/payment", this::pay);
		on("v1/pay", this::pay);
		on("v1/user/pay/cmcc", r -> {
			String ticket = r.param("ticket_no").trim();
			if (user(r.param("uId")) == null || ticket.isEmpty() || r.param("cardId").isEmpty()) {
				return err(1, "兑换失败");
			}
			if (first(exchanges, x -> x.ticket_no.equals(ticket)) != null) {
				return err(1, "该兑换码已使用");
			}
			Exchange x = new Exchange();
			x.id = next("e");
			x.uid = r.param("uId");
			x.ticket_no = ticket;
			x.cardId = r.param("cardId");
			x.consume = r.param("consume");
			x.title = "移动积分兑换" + x.consume + "元";
			x.createdTime = now(MIN);
			exchanges.add(x);
			return res(0, "兑换成功", m("result", "兑换成功", "code", "0000", "message", x.title, "server_time", now(SEC)));
		});
		on("v1/user/pay/cmcc/order", r -> {
			List<Exchange> l = all(exchanges, x -> x.uid.equals(r.arg(0)));
			l.sort(Comparator.comparing((Exchange x) -> x.createdTime).reversed());
			return ok(slice(map(l, x -> m("id", x.id, "createdTime", x.createdTime, "title", x.title)), num(r.arg(1), 0)));
		});
		on("v1/vod/getMyOrder", r -> {
			List<PayOrder> l = all(payOrders, o -> o.uid.equals(r.arg(0)));
			l.sort(Comparator.comparing((PayOrder o) -> o.createdTime).reversed());
			return ok(slice(l, num(r.arg(1), 0)));
		});

		// home page, banners, update
		on("v1/home/main/init_v3", r -> {
			List<Object> l = new ArrayList<>();
			for (Section s : home) {
				List<Object> d = new ArrayList<>();
				if (s.type == 1) {
					for (Epg e : all(epg(), this::onAir)) {
						Map<String, Object> p = prog(e, "");
						p.put("icon", p.get("iconUrl"));
						d.add(p);
					}
				} else {
					for (Vod v : all(vods, v -> catalog(v).id.equals(s.catalogId))) {
						d.add(m("id", v.id, "title", v.name, "iconUrl", "imgs/vod/" + v.id + ".png", "topCataId", catalog(v).id, "pkgFlag", v.pkgFlag));
					}
				}
				l.add(m("index", l.size(), "type", s.type, "title", s.title, "detail", d.subList(0, Math.min(6, d.size())), "subdata", m("icon", s.icon)));
			}
			return ok(l);
		});
		on("v1/home/getBanners", r -> ok(map(banners, b -> {
			Topic t = b.origin == 0 ? topic(b.parentId) : null;
			Post p = b.origin == 1 ? post(b.parentId) : null;
			Vod v = b.origin == 3 ? vod(b.parentId) : null;
			return m("icon", b.icon, "parentId", b.parentId, "origin", b.origin, "pkgFlag", v == null ? 0 : v.pkgFlag,
					"title", t != null ? t.title : p != null ? p.title : v != null ? v.name : "");
		})));
		on("v1/home/getUpdateURL", r -> ok(update));
	}
}
