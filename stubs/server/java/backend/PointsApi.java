/*
 * Part of the replacement for the app's HTTP backend (see QinZiServer): points. Daily check-in,
 * share credit, the points log, the shop's products, exchanges and their verification by the
 * business's code.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

final class PointsApi {

	private final Db db;

	PointsApi(Db db) {
		this.db = db;
	}

	/** Once a day; consecutive days count up, a missed day starts again at 1. */
	JsonObject check(QinZiServer.Req r) {
		LocalDate today = LocalDate.now();
		if (today.equals(r.user.lastCheck)) {
			return Json.fail("今天已经签到过了");
		}
		r.user.checkDay = today.minusDays(1).equals(r.user.lastCheck) ? r.user.checkDay + 1 : 1;
		r.user.lastCheck = today;
		db.credit(r.user, "check", "每日签到", db.points("check"));
		return Json.ok(Json.object("check_day", r.user.checkDay));
	}

	JsonObject checkRecord(QinZiServer.Req r) {
		LocalDate today = LocalDate.now();
		boolean going = today.equals(r.user.lastCheck) || today.minusDays(1).equals(r.user.lastCheck);
		JsonArray list = new JsonArray();
		for (Db.Log l : logs(r.user, "check")) {
			list.add(Json.object("id", String.valueOf(l.id), "createtime", String.valueOf(l.time), "integral", String.valueOf(l.integral)));
		}
		return Json.ok(Json.object("check_day", going ? r.user.checkDay : 0, "integral_list", list));
	}

	private List<Db.Log> logs(Db.User u, String type) {
		List<Db.Log> out = new ArrayList<Db.Log>();
		for (Db.Log l : db.logs) {
			if (l.uid == u.uid && (type == null || l.type.equals(type))) {
				out.add(0, l);
			}
		}
		return out;
	}

	JsonObject log(QinZiServer.Req r) {
		JsonObject env = Json.page(logs(r.user, null), r,
				l -> Json.object("id", String.valueOf(l.id), "type", l.type, "record", l.record, "integral", l.integral));
		env.add("data", Json.object("integral", r.user.integral, "record", env.get("data")));
		return env;
	}

	private int exchangedCount(int itemid) {
		int n = 0;
		for (Db.Exchange x : db.exchanges) {
			n += x.itemid == itemid ? 1 : 0;
		}
		return n;
	}

	JsonObject products(QinZiServer.Req r) {
		return Json.page(new ArrayList<JsonObject>(db.products.values()), r, p -> {
			int id = p.get("itemid").getAsInt();
			return Json.object("itemid", id, "title", p.get("title"), "pic", db.pic(p.get("color").getAsString(), r.param("proportion")),
					"integral", p.get("integral").getAsString(), "num", String.valueOf(db.stock.get(id)), "totalnum", String.valueOf(exchangedCount(id)),
					"createtime", String.valueOf(db.t0));
		});
	}

	private JsonObject productJson(QinZiServer.Req r, JsonObject p, Db.Exchange x) {
		int id = p.get("itemid").getAsInt();
		boolean exchanged = false;
		for (Db.Exchange e : db.exchanges) {
			exchanged |= e.uid == r.user.uid && e.itemid == id;
		}
		return Json.object("itemid", String.valueOf(id), "title", p.get("title"), "pic", db.pic(p.get("color").getAsString(), "480_480"),
				"integral", p.get("integral").getAsString(), "num", String.valueOf(db.stock.get(id)), "totalnum", String.valueOf(exchangedCount(id)),
				"content", p.get("content"), "is_exchange", exchanged ? "1" : "0", "createtime", String.valueOf(x == null ? db.t0 : x.time),
				"re_status", x == null ? 0 : Integer.parseInt(db.reStatus(x)), "is_enough", r.user.integral >= p.get("integral").getAsInt() ? 1 : 0);
	}

	JsonObject product(QinZiServer.Req r) {
		JsonObject p = db.products.get(r.intParam("itemid", 0));
		return p == null ? Json.fail("商品不存在") : Json.ok(productJson(r, p, null));
	}

	private Db.Exchange mine(QinZiServer.Req r) {
		for (Db.Exchange x : db.exchanges) {
			if (x.uid == r.user.uid && x.itoid == r.intParam("itoid", 0)) {
				return x;
			}
		}
		return null;
	}

	/** ITEM_EXSHOW: one of the user's exchanges, with re_status 2 valid, 1 used, 0 expired. */
	JsonObject exchanged(QinZiServer.Req r) {
		Db.Exchange x = mine(r);
		return x == null ? Json.fail("兑换记录不存在") : Json.ok(productJson(r, db.products.get(x.itemid), x));
	}

	JsonObject exchange(QinZiServer.Req r) {
		JsonObject p = db.products.get(r.intParam("itemid", 0));
		if (p == null) {
			return Json.fail("商品不存在");
		}
		int id = p.get("itemid").getAsInt(), cost = p.get("integral").getAsInt();
		if (db.stock.get(id) <= 0) {
			return Json.fail("商品已兑完");
		}
		if (r.user.integral < cost) {
			return Json.fail("积分不足");
		}
		db.stock.put(id, db.stock.get(id) - 1);
		db.credit(r.user, "exchange", p.get("title").getAsString(), -cost);
		Db.Exchange x = new Db.Exchange();
		x.itoid = db.next();
		x.uid = r.user.uid;
		x.itemid = id;
		x.time = Db.now();
		db.exchanges.add(x);
		return Json.ok(null);
	}

	/** The business's code marks a valid exchange used. */
	JsonObject itemVerify(QinZiServer.Req r) {
		Db.Exchange x = mine(r);
		if (x == null) {
			return Json.fail("兑换记录不存在");
		}
		if (!db.reStatus(x).equals("2")) {
			return Json.fail("该兑换已使用或已过期");
		}
		JsonObject bus = db.businesses.get(db.products.get(x.itemid).get("busid").getAsInt());
		if (!r.param("code").equals(bus.get("verify_code").getAsString())) {
			return Json.fail("验证码错误");
		}
		x.reStatus = "1";
		return Json.ok(null);
	}

	JsonObject exchangedList(QinZiServer.Req r) {
		List<Db.Exchange> out = new ArrayList<Db.Exchange>();
		for (Db.Exchange x : db.exchanges) {
			if (x.uid == r.user.uid) {
				out.add(0, x);
			}
		}
		return Json.page(out, r, x -> {
			JsonObject p = db.products.get(x.itemid);
			return Json.object("itemid", x.itemid, "title", p.get("title"), "pic", db.pic(p.get("color").getAsString(), r.param("proportion")),
					"integral", p.get("integral").getAsInt(), "content", p.get("content"), "itoid", x.itoid, "createtime", (int) x.time);
		});
	}

	/** A done share of an activity or a product: share points once per item per day. */
	JsonObject shareCallback(QinZiServer.Req r) {
		String type = r.param("type");
		JsonObject x = type.equals("activity") ? db.acts.get(r.intParam("id", 0)) : type.equals("items") ? db.products.get(r.intParam("id", 0)) : null;
		if (x == null) {
			return Json.fail("分享内容不存在");
		}
		if (db.shares.add(r.user.uid + "/" + type + "/" + r.intParam("id", 0) + "/" + LocalDate.now())) {
			db.credit(r.user, "share", x.get("title").getAsString(), db.points("share"));
		}
		return Json.ok(null);
	}
}
