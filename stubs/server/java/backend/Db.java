/*
 * Part of the replacement for the app's HTTP backend (see QinZiServer): the in-memory state (the
 * seed an operator would enter, plus accounts, codes, tokens, collects, comments, enrolments and
 * orders, points, exchanges, messages, feedback, uploads) and what the answers share.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

final class Db {

	static final class User {
		int uid, integral, total, checkDay;
		String phone = "", password = "", nickname = "", head = "", sex = "2", birthday = "", pushId = "";
		LocalDate lastCheck;
	}

	static final class Enrol {
		int enid, uid, actid, num;
		String speid = "", period = "", orderid = "", payfrom = "", paystatus = "0", reStatus = "";
		double unit, total;
		long time;
	}

	static final class Comment {
		int cid, uid, actid;
		String content;
		long time;
	}

	static final class Collect {
		int fid, uid, actid;
	}

	static final class Msg {
		int msid, uid, actid;
		String type, title, content = "", body = "", reply = "", mnickname = "";
		long time;
		boolean read;
	}

	static final class Exchange {
		int itoid, uid, itemid;
		String reStatus = "2";
		long time;
	}

	static final class Log {
		int id, uid, integral;
		String type, record;
		long time;
	}

	final String base;
	final Random random = new Random();
	JsonObject seed;
	long t0;
	int seq;
	final Map<Integer, JsonObject> acts = new LinkedHashMap<Integer, JsonObject>();
	final Map<Integer, JsonObject> businesses = new HashMap<Integer, JsonObject>();
	final Map<Integer, JsonObject> products = new LinkedHashMap<Integer, JsonObject>();
	final Map<Integer, Integer> stock = new HashMap<Integer, Integer>();
	final Map<Integer, Integer> reads = new HashMap<Integer, Integer>();
	final Map<Integer, User> users = new LinkedHashMap<Integer, User>();
	final Map<String, Integer> tokens = new HashMap<String, Integer>();
	final Map<String, Integer> third = new HashMap<String, Integer>();
	final Map<String, String> codes = new HashMap<String, String>();
	final Map<String, String> sentCodes = new HashMap<String, String>();
	final List<Enrol> enrols = new ArrayList<Enrol>();
	final List<Comment> comments = new ArrayList<Comment>();
	final List<Collect> collects = new ArrayList<Collect>();
	final List<Msg> msgs = new ArrayList<Msg>();
	final List<Exchange> exchanges = new ArrayList<Exchange>();
	final List<Log> logs = new ArrayList<Log>();
	final List<String[]> feedback = new ArrayList<String[]>();
	final Set<String> shares = new HashSet<String>();
	final Map<String, byte[]> uploads = new HashMap<String, byte[]>();

	Db(String base) throws Exception {
		this.base = base;
		reset();
	}

	void reset() {
		try (Reader in = new InputStreamReader(Db.class.getResourceAsStream("/backend/seed.json"), StandardCharsets.UTF_8)) {
			seed = new JsonParser().parse(in).getAsJsonObject();
		} catch (Exception e) {
			throw new IllegalStateException("seed backend/seed.json", e);
		}
		t0 = now();
		seq = 0;
		for (Map<?, ?> m : new Map<?, ?>[] { acts, businesses, products, stock, reads, users, tokens, third, codes, sentCodes, uploads }) {
			m.clear();
		}
		for (List<?> l : new List<?>[] { enrols, comments, collects, msgs, exchanges, logs, feedback }) {
			l.clear();
		}
		shares.clear();
		for (JsonElement e : seed.getAsJsonArray("businesses")) {
			businesses.put(e.getAsJsonObject().get("busid").getAsInt(), e.getAsJsonObject());
		}
		for (JsonElement e : seed.getAsJsonArray("activities")) {
			acts.put(e.getAsJsonObject().get("actid").getAsInt(), e.getAsJsonObject());
		}
		for (JsonElement e : seed.getAsJsonArray("products")) {
			JsonObject p = e.getAsJsonObject();
			products.put(p.get("itemid").getAsInt(), p);
			stock.put(p.get("itemid").getAsInt(), p.get("num").getAsInt());
		}
	}

	static long now() {
		return System.currentTimeMillis() / 1000;
	}

	int next() {
		return ++seq;
	}

	int points(String kind) {
		return seed.getAsJsonObject("points").get(kind).getAsInt();
	}

	String pic(String color, String proportion) {
		return base + "/img/" + color + ".png" + (proportion.matches("\\d+_\\d+") ? "?size=" + proportion : "");
	}

	// ---- accounts ----

	User userByToken(String token) {
		Integer uid = tokens.get(token);
		return uid == null ? null : users.get(uid);
	}

	User userByPhone(String phone) {
		for (User u : users.values()) {
			if (!phone.isEmpty() && u.phone.equals(phone)) {
				return u;
			}
		}
		return null;
	}

	/** A new account, with the messages the operator gives every new account. */
	User newUser(String phone, String password) {
		User u = new User();
		u.uid = next();
		u.phone = phone;
		u.password = password;
		users.put(u.uid, u);
		for (JsonElement e : seed.getAsJsonArray("new_user_messages")) {
			JsonObject s = e.getAsJsonObject();
			Msg m = new Msg();
			m.msid = next();
			m.uid = u.uid;
			m.type = s.get("type").getAsString();
			m.title = s.get("title").getAsString();
			m.time = now();
			if (s.has("body")) {
				m.body = s.get("body").getAsString();
			}
			if (s.has("actid")) {
				m.actid = s.get("actid").getAsInt();
				m.content = s.get("content").getAsString();
				m.reply = s.get("reply").getAsString();
				m.mnickname = s.get("mnickname").getAsString();
			}
			msgs.add(m);
		}
		return u;
	}

	String login(User u) {
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, u.uid);
		return token;
	}

	/** Random per request, logged, kept for the one check that uses it and for lastCode. */
	String sendCode(String phone) {
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(phone, code);
		sentCodes.put(phone, code);
		System.out.println("[qinzi-server] verification code for " + phone + ": " + code);
		return code;
	}

	boolean useCode(String phone, String code) {
		if (!code.isEmpty() && code.equals(codes.get(phone))) {
			codes.remove(phone);
			return true;
		}
		return false;
	}

	JsonObject userJson(User u, String token) {
		return Json.object("token", token, "is_bind", u.phone.isEmpty() ? "1" : "0", "nickname", u.nickname, "head", u.head,
				"phone", u.phone, "integral", String.valueOf(u.integral), "total_integral", String.valueOf(u.total),
				"sex", u.sex, "background", "", "birthday", u.birthday, "isspeak", "0", "login_status", "1");
	}

	void credit(User u, String type, String record, int n) {
		u.integral += n;
		if (n > 0) {
			u.total += n;
		}
		Log l = new Log();
		l.id = next();
		l.uid = u.uid;
		l.type = type;
		l.record = record;
		l.integral = n;
		l.time = now();
		logs.add(l);
	}

	// ---- activities ----

	JsonObject business(JsonObject act) {
		return businesses.get(act.get("busid").getAsInt());
	}

	String typeName(String list, int id) {
		for (JsonElement e : seed.getAsJsonArray(list)) {
			if (e.getAsJsonObject().get("type_id").getAsInt() == id) {
				return e.getAsJsonObject().get("name").getAsString();
			}
		}
		return "";
	}

	long start(JsonObject a) {
		return t0 + Math.round(a.get("start_hours").getAsDouble() * 3600);
	}

	long end(JsonObject a) {
		return t0 + a.get("end_hours").getAsLong() * 3600;
	}

	int taken(int actid) {
		int n = 0;
		for (Enrol e : enrols) {
			if (e.actid == actid) {
				n += e.num;
			}
		}
		return n;
	}

	/** The lowest and highest ticket price, or the single price twice. */
	double[] prices(JsonObject a) {
		JsonArray spe = a.getAsJsonArray("spelist");
		if (spe.size() == 0) {
			double p = a.get("price").getAsDouble();
			return new double[] { p, p };
		}
		double min = Double.MAX_VALUE, max = 0;
		for (JsonElement e : spe) {
			double p = e.getAsJsonObject().get("price").getAsDouble();
			min = Math.min(min, p);
			max = Math.max(max, p);
		}
		return new double[] { min, max };
	}

	/** Metres from the sent user_latitude/user_longitude to the business, 0 without them. */
	static double distance(QinZiServer.Req r, JsonObject bus) {
		try {
			double la1 = Math.toRadians(Double.parseDouble(r.param("user_latitude")));
			double lo1 = Math.toRadians(Double.parseDouble(r.param("user_longitude")));
			double la2 = Math.toRadians(bus.get("latitude").getAsDouble());
			double lo2 = Math.toRadians(bus.get("longitude").getAsDouble());
			double h = Math.pow(Math.sin((la2 - la1) / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin((lo2 - lo1) / 2), 2);
			return Math.round(2 * 6371000 * Math.asin(Math.sqrt(h)));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Every fact about an activity, in one place; the answers take the fields and types they need. */
	JsonObject fact(JsonObject a, QinZiServer.Req r) {
		int actid = a.get("actid").getAsInt();
		JsonObject bus = business(a);
		int total = a.get("total_slots").getAsInt();
		int favour = 0, comment = 0;
		for (Collect c : collects) {
			favour += c.actid == actid ? 1 : 0;
		}
		for (Comment c : comments) {
			comment += c.actid == actid ? 1 : 0;
		}
		double[] prices = prices(a);
		int type = a.get("type_id").getAsInt(), age = a.get("age_type_id").getAsInt();
		JsonObject f = Json.object("actid", actid, "title", a.get("title"), "pic", pic(a.get("color").getAsString(), r.param("proportion")),
				"type_id", type, "age_type_id", age, "type_name", typeName("types", type), "age_name", typeName("ages", age),
				"is_need_enroll", a.get("is_need_enroll"), "business_name", bus.get("name"), "longitude", bus.get("longitude"),
				"latitude", bus.get("latitude"), "address", bus.get("address"), "distance", distance(r, bus),
				"slots", total == 0 ? 0 : Math.max(0, total - taken(actid)), "total_slots", total,
				"readnum", reads.containsKey(actid) ? reads.get(actid) : 0, "commentnum", comment, "favournum", favour,
				"is_time_limit", a.get("is_time_limit"), "is_multiple_spe", a.getAsJsonArray("spelist").size() > 0 ? 1 : 0,
				"is_multiple_enroll", a.get("is_multiple_enroll"), "is_need_verify", a.get("is_need_verify"), "price", prices[0],
				"start_time", start(a), "end_time", end(a), "content", a.get("content"));
		f.add("scope", Json.object("min_price", prices[0], "max_price", prices[1]));
		return f;
	}

	Enrol enrolByOrder(String orderid) {
		for (Enrol e : enrols) {
			if (!orderid.isEmpty() && e.orderid.equals(orderid)) {
				return e;
			}
		}
		return null;
	}

	/** re_status as the lists read it: "" unpaid, "2" signed up, "1" used, "0" expired. */
	String reStatus(Enrol e) {
		if ("2".equals(e.reStatus) && end(acts.get(e.actid)) < now()) {
			return "0";
		}
		return e.reStatus;
	}

	void markPaid(String orderid) {
		Enrol e = enrolByOrder(orderid);
		if (e == null) {
			throw new IllegalArgumentException("no order " + orderid);
		}
		e.paystatus = "1";
		e.reStatus = "2";
	}

	/** An exchange voucher is "2" valid, "1" used, or "0" once its valid days are over. */
	String reStatus(Exchange x) {
		long days = products.get(x.itemid).get("valid_days").getAsLong();
		if ("2".equals(x.reStatus) && x.time + days * 86400 < now()) {
			return "0";
		}
		return x.reStatus;
	}
}
