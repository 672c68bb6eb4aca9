/*
 * Part of the replacement for the app's HTTP backend (see QinZiServer): types, activity lists and
 * details, banners, the holiday picture, comments, collects, enrolments and orders, business
 * verification, and the share pages.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Serves activity data from db.acts and the seed JSON, with per-request figures from db.fact; the
 * four field lists tell Json.shape which keys and types each answer keeps. Lists are filtered,
 * sorted when orders is lately, new or hot, then paged by Json.page; records gathered with add(0,
 * ...) come out latest first. enrol and createOrder both pass refuse first, which checks, in
 * order, existence, need of enrolment, start of a time-limited activity, count, the one-enrolment
 * rule, free slots and the period. enrol then accepts only free activities without ticket specs
 * and marks them paid at once, while createOrder prices by the chosen spec or the activity price
 * and sets no paystatus. businessVerify compares the business's verify_code before marking an
 * enrolment used.
 */
final class ActivityApi {

	static final String LIST = "actid:S title:S pic:S type_id:I age_type_id:I age_name:S is_need_enroll:S business_name:S longitude:S"
			+ " latitude:S address:S distance:D slots:I total_slots:I readnum:S commentnum:S favournum:S is_time_limit:S is_multiple_spe:S"
			+ " price:D start_time:L end_time:L";
	static final String DETAIL = "actid:S title:S pic:S type_id:S age_type_id:S is_need_enroll:S business_name:S longitude:S latitude:S"
			+ " address:S slots:I total_slots:I readnum:S commentnum:S favournum:S is_time_limit:S content:S age_name:S type_name:S"
			+ " is_multiple_spe:I is_multiple_enroll:I price:D start_time:L end_time:L";
	static final String FAVORITE = "actid:S title:S type_id:S total_slots:S slots:S pic:S age_type_id:S business_name:S longitude:S"
			+ " latitude:S address:S distance:L readnum:S commentnum:S favournum:S is_time_limit:S is_multiple_spe:I price:D"
			+ " start_time:S end_time:S age_name:S";
	static final String SIGNUP = "orderid:S enid:S re_status:S actid:S title:S type_id:S type_name:S total_slots:S slots:S distance:I"
			+ " age_type_id:S pic:S business_name:S longitude:S latitude:S address:S is_need_verify:I validatestatus:S start_time:S"
			+ " end_time:S readnum:S commentnum:S favournum:S is_time_limit:S paystatus:S payfrom:S is_multiple_spe:I price:D"
			+ " totalprice:D age_name:S num:S total:D";

	private final Db db;

	ActivityApi(Db db) {
		this.db = db;
	}

	JsonObject types(QinZiServer.Req r) {
		JsonArray types = new JsonArray(), ages = new JsonArray();
		for (JsonElement e : db.seed.getAsJsonArray("types")) {
			types.add(Json.object("type_id", e.getAsJsonObject().get("type_id").getAsInt(), "name", e.getAsJsonObject().get("name"), "type", "1"));
		}
		for (JsonElement e : db.seed.getAsJsonArray("ages")) {
			ages.add(Json.object("type_id", e.getAsJsonObject().get("type_id").getAsInt(), "name", e.getAsJsonObject().get("name"), "type", "2"));
		}
		return Json.ok(Json.object("type_list", types, "age_list", ages));
	}

	private static boolean flag(JsonObject a, String k) {
		return "1".equals(a.get(k).getAsString());
	}

	JsonObject list(QinZiServer.Req r) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		String title = r.param("title").toLowerCase();
		for (JsonObject a : db.acts.values()) {
			JsonObject f = db.fact(a, r);
			if ((r.params.containsKey("type_id") && r.intParam("type_id", -1) != a.get("type_id").getAsInt())
					|| (r.params.containsKey("age_type_id") && r.intParam("age_type_id", -1) != a.get("age_type_id").getAsInt())
					|| (!r.param("price").isEmpty() && Double.parseDouble(r.param("price")) != f.get("price").getAsDouble())
					|| (r.intParam("is_time_limit", 0) == 1 && !flag(a, "is_time_limit"))
					|| (r.intParam("is_week_recommend", 0) == 1 && !flag(a, "is_week_recommend"))
					|| (r.intParam("is_wonderful", 0) == 1 && !flag(a, "is_wonderful"))
					|| !a.get("title").getAsString().toLowerCase().contains(title)) {
				continue;
			}
			out.add(f);
		}
		final String order = r.param("orders");
		if (order.equals("lately")) {
			// Nearest first; without a location, soonest start first.
			Collections.sort(out, Comparator.comparingDouble((JsonObject f) -> f.get("distance").getAsDouble()).thenComparingLong(f -> f.get("start_time").getAsLong()));
		} else if (order.equals("new")) {
			Collections.sort(out, Comparator.comparingInt((JsonObject f) -> -f.get("actid").getAsInt()));
		} else if (order.equals("hot")) {
			Collections.sort(out, Comparator.comparingInt((JsonObject f) -> -f.get("readnum").getAsInt()));
		}
		return Json.page(out, r, f -> {
			JsonObject o = Json.shape(f, LIST);
			o.add("scope", f.get("scope"));
			return o;
		});
	}

	JsonObject banners(QinZiServer.Req r) {
		JsonArray a = new JsonArray();
		for (JsonElement e : db.seed.getAsJsonArray("banners")) {
			JsonObject b = e.getAsJsonObject();
			String url = b.has("url") ? b.get("url").getAsString() : "";
			a.add(Json.object("banid", b.get("banid").getAsString(), "pic", db.pic(b.get("color").getAsString(), r.param("proportion")),
					"url", url.startsWith("/") ? db.base + url : url, "createtime", String.valueOf(db.t0), "type", b.get("type").getAsString(),
					"actid", b.has("actid") ? b.get("actid").getAsString() : ""));
		}
		return Json.ok(a);
	}

	/** The holiday picture while its days last; otherwise data null (nothing to show). */
	JsonObject holiday(QinZiServer.Req r) {
		JsonObject h = db.seed.getAsJsonObject("holiday");
		// The seed gives the window as day offsets from db.t0 at 86400 per day, so start_days 2
		// and end_days 5 cover t0 + 172800 to t0 + 432000, both ends included.
		long from = db.t0 + h.get("start_days").getAsLong() * 86400, to = db.t0 + h.get("end_days").getAsLong() * 86400;
		if (Db.now() < from || Db.now() > to) {
			return Json.ok(null);
		}
		return Json.ok(Json.object("id", h.get("id").getAsString(), "pic", db.pic(h.get("color").getAsString(), "480_640"), "createtime", String.valueOf(from)));
	}

	private JsonObject comment(Db.Comment c, Db.User me, boolean full) {
		Db.User u = db.users.get(c.uid);
		JsonObject o = Json.object("cid", String.valueOf(c.cid), "nickname", u.nickname, "head", u.head, "content", c.content, "createtime", c.time,
				"is_own", me != null && me.uid == c.uid ? "1" : "0");
		if (full) {
			o.addProperty("actid", String.valueOf(c.actid));
			o.addProperty("background", "");
			o.addProperty("birthday", u.birthday);
			o.addProperty("sex", u.sex);
			o.addProperty("status", "1");
		}
		return o;
	}

	private List<Db.Comment> comments(int actid, int uid) {
		List<Db.Comment> out = new ArrayList<Db.Comment>();
		for (Db.Comment c : db.comments) {
			if ((actid == 0 || c.actid == actid) && (uid == 0 || c.uid == uid)) {
				out.add(0, c);
			}
		}
		return out;
	}

	JsonObject details(QinZiServer.Req r) {
		JsonObject a = db.acts.get(r.intParam("actid", 0));
		if (a == null) {
			return Json.fail("活动不存在");
		}
		int actid = a.get("actid").getAsInt();
		db.reads.put(actid, (db.reads.containsKey(actid) ? db.reads.get(actid) : 0) + 1);
		JsonObject f = db.fact(a, r);
		JsonObject d = Json.shape(f, DETAIL);
		d.add("scope", Json.object("min_price", Json.num(db.prices(a)[0]), "max_price", Json.num(db.prices(a)[1])));
		d.add("spelist", a.get("spelist"));
		d.add("period", a.get("period"));
		boolean fav = false, enrolled = false;
		for (Db.Collect c : db.collects) {
			fav |= r.user != null && c.uid == r.user.uid && c.actid == actid;
		}
		for (Db.Enrol e : db.enrols) {
			enrolled |= r.user != null && e.uid == r.user.uid && e.actid == actid && e.paystatus.equals("1");
		}
		d.addProperty("is_favorite", fav ? "1" : "0");
		d.addProperty("is_enrolment", enrolled ? 1 : 0);
		JsonArray list = new JsonArray();
		for (Db.Comment c : comments(actid, 0)) {
			if (list.size() < 3) {
				list.add(comment(c, r.user, false));
			}
		}
		d.add("comment_list", list);
		return Json.ok(d);
	}

	JsonObject commentList(QinZiServer.Req r) {
		return Json.page(comments(r.intParam("actid", 0), 0), r, c -> comment(c, r.user, true));
	}

	JsonObject comment(QinZiServer.Req r) {
		if (!db.acts.containsKey(r.intParam("actid", 0))) {
			return Json.fail("活动不存在");
		}
		if (r.param("content").isEmpty()) {
			return Json.fail("请输入评论内容");
		}
		Db.Comment c = new Db.Comment();
		c.cid = db.next();
		c.uid = r.user.uid;
		c.actid = r.intParam("actid", 0);
		c.content = r.param("content");
		c.time = Db.now();
		db.comments.add(c);
		return Json.ok(null);
	}

	JsonObject userComments(QinZiServer.Req r) {
		return Json.page(comments(0, r.user.uid), r, c -> {
			JsonObject a = db.acts.get(c.actid);
			return Json.object("cid", String.valueOf(c.cid), "actid", String.valueOf(c.actid), "pic", db.pic(a.get("color").getAsString(), ""),
					"title", a.get("title"), "content", c.content, "createtime", c.time);
		});
	}

	private Db.Collect collected(int uid, int actid) {
		for (Db.Collect c : db.collects) {
			if (c.uid == uid && c.actid == actid) {
				return c;
			}
		}
		return null;
	}

	JsonObject collect(QinZiServer.Req r) {
		if (!db.acts.containsKey(r.intParam("actid", 0))) {
			return Json.fail("活动不存在");
		}
		if (collected(r.user.uid, r.intParam("actid", 0)) != null) {
			return Json.fail("已收藏该活动");
		}
		Db.Collect c = new Db.Collect();
		c.fid = db.next();
		c.uid = r.user.uid;
		c.actid = r.intParam("actid", 0);
		db.collects.add(c);
		return Json.ok(null);
	}

	JsonObject uncollect(QinZiServer.Req r) {
		Db.Collect c = collected(r.user.uid, r.intParam("actid", 0));
		if (c == null) {
			return Json.fail("未收藏该活动");
		}
		db.collects.remove(c);
		return Json.ok(null);
	}

	JsonObject collects(QinZiServer.Req r) {
		List<Db.Collect> mine = new ArrayList<Db.Collect>();
		for (Db.Collect c : db.collects) {
			if (c.uid == r.user.uid) {
				mine.add(0, c);
			}
		}
		return Json.page(mine, r, c -> {
			JsonObject f = db.fact(db.acts.get(c.actid), r);
			JsonObject o = Json.shape(f, FAVORITE);
			o.addProperty("fid", String.valueOf(c.fid));
			o.add("scope", f.get("scope"));
			return o;
		});
	}

	/** Checks shared by free enrolment and paid orders; null when the request may go on. */
	private String refuse(QinZiServer.Req r, JsonObject a, int num) {
		if (a == null) {
			return "活动不存在";
		}
		if (!flag(a, "is_need_enroll")) {
			return "该活动无需报名";
		}
		if (flag(a, "is_time_limit") && db.start(a) > Db.now()) {
			return "活动尚未开始报名";
		}
		if (num < 1) {
			return "报名数量有误";
		}
		int actid = a.get("actid").getAsInt();
		if (a.get("is_multiple_enroll").getAsInt() == 0) {
			for (Db.Enrol e : db.enrols) {
				if (e.uid == r.user.uid && e.actid == actid && e.paystatus.equals("1")) {
					return "您已报名该活动";
				}
			}
		}
		int total = a.get("total_slots").getAsInt();
		// A total_slots of 0 means no limit; otherwise taken plus the request must fit, e.g. total
		// 10 with 8 taken refuses num 3 (11 > 10) but accepts num 2.
		if (total > 0 && db.taken(actid) + num > total) {
			return "名额不足";
		}
		if (!r.param("period").isEmpty() && !a.getAsJsonArray("period").contains(Json.element(r.param("period")))) {
			return "请选择场次时间";
		}
		return null;
	}

	private Db.Enrol newEnrol(QinZiServer.Req r, JsonObject a, int num, double unit) {
		Db.Enrol e = new Db.Enrol();
		e.enid = db.next();
		e.uid = r.user.uid;
		e.actid = a.get("actid").getAsInt();
		e.num = num;
		e.unit = unit;
		e.total = unit * num;
		e.period = r.param("period");
		e.speid = r.param("speid");
		e.time = Db.now();
		db.enrols.add(e);
		return e;
	}

	/** Free single-ticket activities: enrolled at once. */
	JsonObject enrol(QinZiServer.Req r) {
		JsonObject a = db.acts.get(r.intParam("actid", 0));
		int num = r.intParam("num", 0);
		String no = refuse(r, a, num);
		if (no != null) {
			return Json.fail(no);
		}
		if (a.get("price").getAsDouble() > 0 || a.getAsJsonArray("spelist").size() > 0) {
			return Json.fail("该活动需要支付");
		}
		Db.Enrol e = newEnrol(r, a, num, 0);
		e.paystatus = "1";
		e.reStatus = "2";
		return Json.ok(null);
	}

	/** Paid or multi-ticket activities: an unpaid order, paid only by a test's own call. */
	JsonObject createOrder(QinZiServer.Req r) {
		JsonObject a = db.acts.get(r.intParam("actid", 0));
		int num = r.intParam("num", 0);
		String no = refuse(r, a, num);
		if (no != null) {
			return Json.fail(no);
		}
		if (!r.param("payfrom").equals("weixin") && !r.param("payfrom").equals("alipay")) {
			return Json.fail("请选择支付方式");
		}
		double unit = a.get("price").getAsDouble();
		if (a.getAsJsonArray("spelist").size() > 0) {
			JsonObject spe = spec(a, r.param("speid"));
			if (spe == null) {
				return Json.fail("请选择套票");
			}
			if (r.param("period").isEmpty() && a.getAsJsonArray("period").size() > 0) {
				return Json.fail("请选择场次时间");
			}
			unit = spe.get("price").getAsDouble();
		} else if (unit == 0) {
			return Json.fail("免费活动无需支付");
		}
		Db.Enrol e = newEnrol(r, a, num, unit);
		e.payfrom = r.param("payfrom");
		// The order id is the Db.now() value followed by the enrolment id padded to four digits:
		// enid 7 gives the suffix 0007, while 12345 stays five digits.
		e.orderid = String.valueOf(Db.now()) + String.format("%04d", e.enid);
		return Json.ok(payBlocks(e));
	}

	private static JsonObject spec(JsonObject a, String speid) {
		for (JsonElement s : a.getAsJsonArray("spelist")) {
			if (s.getAsJsonObject().get("speid").getAsString().equals(speid)) {
				return s.getAsJsonObject();
			}
		}
		return null;
	}

	private JsonObject payBlocks(Db.Enrol e) {
		JsonObject a = db.acts.get(e.actid), pay = db.seed.getAsJsonObject("pay");
		String nonce = Long.toHexString(db.random.nextLong()), time = String.valueOf(Db.now()), prepay = "wx" + e.orderid;
		String fields = "appid=" + pay.get("weixin_appid").getAsString() + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid="
				+ pay.get("weixin_partnerid").getAsString() + "&prepayid=" + prepay + "&timestamp=" + time;
		String sign;
		try {
			sign = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(fields.getBytes("UTF-8"))));
		} catch (Exception x) {
			throw new IllegalStateException(x);
		}
		JsonObject weixin = Json.object("appid", pay.get("weixin_appid"), "partnerid", pay.get("weixin_partnerid"), "prepayid", prepay,
				"noncestr", nonce, "timestamp", time, "packagevalue", "Sign=WXPay", "sign", sign);
		JsonObject alipay = Json.object("orderid", e.orderid, "actid", String.valueOf(e.actid), "title", a.get("title"), "totalprice", Json.num(e.total),
				"business_name", db.business(a).get("name"), "paystatus", e.paystatus, "payfrom", e.payfrom, "num", String.valueOf(e.num),
				"price", Json.num(e.unit), "notify_url", db.base + "/pay_notify");
		return Json.object("weixin", weixin, "alipay", alipay);
	}

	private JsonObject signUp(Db.Enrol e, QinZiServer.Req r) {
		JsonObject a = db.acts.get(e.actid);
		JsonObject f = db.fact(a, r);
		String re = db.reStatus(e);
		for (Map.Entry<String, JsonElement> kv : Json.object("orderid", e.orderid, "enid", e.enid, "re_status", re, "validatestatus", re.equals("1") ? "1" : "0",
				"paystatus", e.paystatus, "payfrom", e.payfrom, "price", e.unit, "totalprice", e.total, "num", e.num, "total", e.total).entrySet()) {
			f.add(kv.getKey(), kv.getValue());
		}
		JsonObject o = Json.shape(f, SIGNUP);
		JsonArray spe = new JsonArray(), period = new JsonArray();
		if (spec(a, e.speid) != null) {
			spe.add(spec(a, e.speid));
		}
		if (!e.period.isEmpty()) {
			period.add(e.period);
		}
		o.add("spelist", spe);
		o.add("period", period);
		return o;
	}

	private Db.Enrol mine(QinZiServer.Req r) {
		for (Db.Enrol e : db.enrols) {
			if (e.uid == r.user.uid && (e.enid == r.intParam("enid", 0) || (!r.param("orderid").isEmpty() && e.orderid.equals(r.param("orderid"))))) {
				return e;
			}
		}
		return null;
	}

	JsonObject enrolments(QinZiServer.Req r) {
		List<Db.Enrol> out = new ArrayList<Db.Enrol>();
		for (Db.Enrol e : db.enrols) {
			if (e.uid == r.user.uid && (r.param("paystatus").isEmpty() || e.paystatus.equals(r.param("paystatus")))) {
				out.add(0, e);
			}
		}
		return Json.page(out, r, e -> signUp(e, r));
	}

	JsonObject enrolment(QinZiServer.Req r) {
		Db.Enrol e = mine(r);
		return e == null ? Json.fail("报名记录不存在") : Json.ok(signUp(e, r));
	}

	JsonObject noPayment(QinZiServer.Req r) {
		Db.Enrol e = mine(r);
		if (e == null || e.orderid.isEmpty()) {
			return Json.fail("订单不存在");
		}
		return e.paystatus.equals("1") ? Json.fail("订单已支付") : Json.ok(payBlocks(e));
	}

	/** The business's code marks a paid enrolment used and credits the enrolment points. */
	JsonObject businessVerify(QinZiServer.Req r) {
		Db.Enrol e = mine(r);
		if (e == null || !e.paystatus.equals("1")) {
			return Json.fail("报名记录不存在或未支付");
		}
		if (!db.reStatus(e).equals("2")) {
			return Json.fail("该报名已使用或已过期");
		}
		JsonObject a = db.acts.get(e.actid);
		boolean ok = r.param("code").equals(db.business(a).get("verify_code").getAsString());
		if (ok) {
			e.reStatus = "1";
			db.credit(r.user, "enroll", a.get("title").getAsString(), db.points("enroll"));
		}
		return Json.ok(Json.object("status", ok));
	}

	/** SHARE_BASE_URL/activity_detail?actid= and /items?itemid=: plain pages for shared links. */
	String sharePage(String path, Map<String, String> p) {
		JsonObject x = null;
		if (path.endsWith("/activity_detail")) {
			x = db.acts.get(parse(p.get("actid")));
		} else if (path.endsWith("/items")) {
			x = db.products.get(parse(p.get("itemid")));
		}
		if (x == null) {
			return null;
		}
		String color = x.get("color").getAsString();
		return "<html><head><meta charset=\"utf-8\"><title>" + x.get("title").getAsString() + "</title></head><body><img src=\""
				+ db.pic(color, "480_320") + "\"><h1>" + x.get("title").getAsString() + "</h1>" + x.get("content").getAsString() + "</body></html>";
	}

	static int parse(String s) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
