/*
 * Part of the replacement for the app's HTTP backend (see QinZiServer): accounts by phone (the
 * Base64 password ciphertext is stored and compared as sent, never decrypted), verification codes,
 * tokens, third-party accounts and binding, profile and head image, messages, feedback.
 */
package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Each handler reads its parameters from the Req and answers with Json.ok or Json.fail, and those
 * that read fields of r.user without a null check rely on it being set. register, bind,
 * updatePhone and resetPassword call db.useCode only after every other check has passed. A
 * third-party account is found in db.third under login_from, a colon and open_id (login_from qq
 * and open_id abc give the key qq:abc). bind repoints such keys to an existing phone account and
 * removes the old token. Uploads go into db.uploads under "u", db.next() and the extension, and
 * edit takes a filename only if it is one of those keys.
 */
final class AccountApi {

	private final Db db;

	AccountApi(Db db) {
		this.db = db;
	}

	JsonObject getVcode(QinZiServer.Req r) {
		if (r.param("phone").isEmpty()) {
			return Json.fail("请输入手机号");
		}
		db.sendCode(r.param("phone"));
		return Json.ok(null);
	}

	/** For a password reset: only registered phones get a code. */
	JsonObject sendCode(QinZiServer.Req r) {
		if (db.userByPhone(r.param("phone")) == null) {
			return Json.fail("该手机号未注册");
		}
		db.sendCode(r.param("phone"));
		return Json.ok(null);
	}

	JsonObject register(QinZiServer.Req r) {
		String phone = r.param("phone");
		if (phone.isEmpty() || r.param("password").isEmpty()) {
			return Json.fail("请输入手机号和密码");
		}
		if (db.userByPhone(phone) != null) {
			return Json.fail("该手机号已注册");
		}
		if (!db.useCode(phone, r.param("code"))) {
			return Json.fail("验证码错误");
		}
		return Json.ok(Json.object("token", db.login(db.newUser(phone, r.param("password")))));
	}

	JsonObject login(QinZiServer.Req r) {
		Db.User u = db.userByPhone(r.param("phone"));
		if (u == null) {
			return Json.fail("该手机号未注册");
		}
		if (u.password.isEmpty() || !u.password.equals(r.param("password"))) {
			return Json.fail("密码错误");
		}
		return Json.ok(db.userJson(u, db.login(u)));
	}

	/** By open id and login source; a new one gets an account whose is_bind "1" asks for a phone. */
	JsonObject thirdLogin(QinZiServer.Req r) {
		if (r.param("open_id").isEmpty() || r.param("login_from").isEmpty()) {
			return Json.fail("登录失败");
		}
		String key = r.param("login_from") + ":" + r.param("open_id");
		Db.User u = db.third.containsKey(key) ? db.users.get(db.third.get(key)) : null;
		if (u == null) {
			u = db.newUser("", "");
			db.third.put(key, u.uid);
		}
		return Json.ok(db.userJson(u, db.login(u)));
	}

	/**
	 * Binds a phone and password to the token's third-party account. A phone that already has an
	 * account takes the third-party login over when the password matches that account's.
	 */
	JsonObject bind(QinZiServer.Req r) {
		String phone = r.param("phone");
		if (phone.isEmpty() || r.param("password").isEmpty()) {
			return Json.fail("请输入手机号和密码");
		}
		Db.User owner = db.userByPhone(phone);
		if (owner != null && owner != r.user && !owner.password.equals(r.param("password"))) {
			return Json.fail("该手机号已注册，密码错误");
		}
		if (!db.useCode(phone, r.param("code"))) {
			return Json.fail("验证码错误");
		}
		if (owner == null || owner == r.user) {
			r.user.phone = phone;
			r.user.password = r.param("password");
			return Json.ok(db.userJson(r.user, r.token));
		}
		for (Map.Entry<String, Integer> e : db.third.entrySet()) {
			if (e.getValue() == r.user.uid) {
				e.setValue(owner.uid);
			}
		}
		db.tokens.remove(r.token);
		return Json.ok(db.userJson(owner, db.login(owner)));
	}

	JsonObject resetPassword(QinZiServer.Req r) {
		Db.User u = db.userByPhone(r.param("phone"));
		if (u == null) {
			return Json.fail("该手机号未注册");
		}
		if (r.param("password").isEmpty()) {
			return Json.fail("请输入新密码");
		}
		if (!db.useCode(u.phone, r.param("code"))) {
			return Json.fail("验证码错误");
		}
		u.password = r.param("password");
		return Json.ok(null);
	}

	JsonObject updatePassword(QinZiServer.Req r) {
		if (r.user.password.isEmpty() || !r.user.password.equals(r.param("password"))) {
			return Json.fail("原密码错误");
		}
		if (r.param("newpassword").isEmpty()) {
			return Json.fail("请输入新密码");
		}
		r.user.password = r.param("newpassword");
		return Json.ok(null);
	}

	JsonObject updatePhone(QinZiServer.Req r) {
		String phone = r.param("phone");
		Db.User owner = db.userByPhone(phone);
		if (phone.isEmpty() || (owner != null && owner != r.user)) {
			return Json.fail(phone.isEmpty() ? "请输入手机号" : "该手机号已注册");
		}
		if (!db.useCode(phone, r.param("code"))) {
			return Json.fail("验证码错误");
		}
		r.user.phone = phone;
		return Json.ok(db.userJson(r.user, r.token));
	}

	/** Stores the "pic" part; the answer's filename is a handle for USER_UPDATE, picurl serves it. */
	private String store(QinZiServer.Req r) {
		byte[] data = r.files.get("pic");
		if (data == null || data.length == 0) {
			return null;
		}
		String name = r.fileNames.get("pic").toLowerCase();
		String ext = name.matches(".*\\.(jpe?g|png|gif|webp)") ? name.substring(name.lastIndexOf('.')) : ".jpg";
		String filename = "u" + db.next() + ext;
		db.uploads.put(filename, data);
		return filename;
	}

	private String uploadUrl(String filename) {
		return db.base + "/upload/" + filename;
	}

	JsonObject uploadImg(QinZiServer.Req r) {
		String f = store(r);
		return f == null ? Json.fail("请选择图片") : Json.ok(Json.object("filename", f, "picurl", uploadUrl(f)));
	}

	JsonObject updateHead(QinZiServer.Req r) {
		String f = store(r);
		if (f == null) {
			return Json.fail("请选择图片");
		}
		r.user.head = uploadUrl(f);
		return Json.ok(Json.object("filename", f, "picurl", r.user.head));
	}

	/** USER_UPDATE and USER_EDIT: changes the fields sent, answers the whole profile. */
	JsonObject edit(QinZiServer.Req r) {
		if (r.params.containsKey("nickname")) {
			r.user.nickname = r.param("nickname");
		}
		if (r.params.containsKey("birthday")) {
			r.user.birthday = r.param("birthday");
		}
		if (r.params.containsKey("sex")) {
			r.user.sex = r.param("sex");
		}
		if (db.uploads.containsKey(r.param("filename"))) {
			r.user.head = uploadUrl(r.param("filename"));
		}
		return Json.ok(db.userJson(r.user, r.token));
	}

	JsonObject info(QinZiServer.Req r) {
		return Json.ok(db.userJson(r.user, r.token));
	}

	JsonObject pushId(QinZiServer.Req r) {
		r.user.pushId = r.param("push_id");
		return Json.ok(null);
	}

	JsonObject logOut(QinZiServer.Req r) {
		db.tokens.remove(r.token);
		return Json.ok(null);
	}

	JsonObject feedback(QinZiServer.Req r) {
		if (r.param("content").isEmpty()) {
			return Json.fail("请输入反馈内容");
		}
		db.feedback.add(new String[] { r.user == null ? "" : String.valueOf(r.user.uid), r.param("contact"), r.param("content") });
		System.out.println("[qinzi-server] feedback from " + r.param("contact") + ": " + r.param("content"));
		return Json.ok(null);
	}

	private List<Db.Msg> messages(Db.User u) {
		List<Db.Msg> out = new ArrayList<Db.Msg>();
		for (Db.Msg m : db.msgs) {
			if (m.uid == u.uid) {
				out.add(0, m);
			}
		}
		return out;
	}

	private Db.Msg message(QinZiServer.Req r) {
		for (Db.Msg m : messages(r.user)) {
			if (String.valueOf(m.msid).equals(r.param("msid"))) {
				return m;
			}
		}
		return null;
	}

	/** System messages carry the URL of their page as content; user messages the user's words. */
	private JsonObject messageJson(Db.Msg m) {
		return Json.object("msid", String.valueOf(m.msid), "title", m.title, "content", m.type.equals("0") ? db.base + "/page/msg?msid=" + m.msid : m.content,
				"createtime", String.valueOf(m.time), "type", m.type, "status", m.read ? "1" : "0");
	}

	JsonObject msgCount(QinZiServer.Req r) {
		int n = 0;
		for (Db.Msg m : messages(r.user)) {
			n += m.read ? 0 : 1;
		}
		return Json.ok(Json.object("message_count", n));
	}

	JsonObject msgList(QinZiServer.Req r) {
		return Json.page(messages(r.user), r, this::messageJson);
	}

	JsonObject msgDetails(QinZiServer.Req r) {
		Db.Msg m = message(r);
		if (m == null) {
			return Json.fail("消息不存在");
		}
		m.read = true;
		return Json.ok(messageJson(m));
	}

	JsonObject userMsgDetails(QinZiServer.Req r) {
		Db.Msg m = message(r);
		if (m == null || !m.type.equals("1")) {
			return Json.fail("消息不存在");
		}
		m.read = true;
		JsonObject a = db.acts.get(m.actid);
		int type = a.get("type_id").getAsInt(), age = a.get("age_type_id").getAsInt();
		return Json.ok(Json.object("msid", String.valueOf(m.msid), "type_id", String.valueOf(type), "head", r.user.head, "pic", db.pic(a.get("color").getAsString(), ""),
				"cid", "", "nickname", r.user.nickname, "content", m.content, "createtime", String.valueOf(m.time),
				"reply", Json.object("rcontent", m.reply, "rcreatetime", String.valueOf(m.time), "mnickname", m.mnickname),
				"age_name", db.typeName("ages", age), "age_type_id", String.valueOf(age), "type_name", db.typeName("types", type), "title", a.get("title")));
	}

	/** /page/msg?msid=: the page a system message's content points at; showing it reads the message. */
	String messagePage(int msid) {
		for (Db.Msg m : db.msgs) {
			if (m.msid == msid && m.type.equals("0")) {
				m.read = true;
				return "<html><head><meta charset=\"utf-8\"><title>" + m.title + "</title></head><body><h1>" + m.title + "</h1>" + m.body + "</body></html>";
			}
		}
		return null;
	}
}
