/*
 * Replacement for the app's HTTP backend, which cannot be had: a small in-memory server on
 * com.sun.net.httpserver that answers every Constant.URL_* the app calls (plus URL_MSG_DETAILS and
 * URL_SHARE_CALLBACK), serves placeholder images, uploads and the share pages. What only an
 * operator could enter comes from backend/seed.json; every answer is computed from the requests and
 * the server's state. Started in-process by the tests and the start command on a loopback port.
 */
package backend;

import com.google.gson.JsonObject;
import com.quavira.qinzi.Constant;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class QinZiServer {

	private static QinZiServer running;

	private final HttpServer http;
	private final String base;
	final Db db;
	private final Map<String, byte[]> pngs = new ConcurrentHashMap<String, byte[]>();

	/** One request: query and form (or multipart) parameters, uploaded files, the logged-in user. */
	static final class Req {
		final Map<String, String> params = new HashMap<String, String>();
		final Map<String, byte[]> files = new HashMap<String, byte[]>();
		final Map<String, String> fileNames = new HashMap<String, String>();
		String token = "";
		Db.User user;

		String param(String k) {
			String v = params.get(k);
			return v == null ? "" : v.trim();
		}

		int intParam(String k, int def) {
			try {
				return Integer.parseInt(param(k));
			} catch (NumberFormatException e) {
				return def;
			}
		}
	}

	interface Api {
		JsonObject call(Req r) throws Exception;
	}

	/** Starts the server once per class loader and points Constant (qinzi.server) at it. */
	public static synchronized QinZiServer start() {
		if (running == null) {
			try {
				running = new QinZiServer();
			} catch (Exception e) {
				throw new IllegalStateException("backend server did not start", e);
			}
		}
		return running;
	}

	private QinZiServer() throws Exception {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		base = "http://127.0.0.1:" + http.getAddress().getPort();
		System.setProperty("qinzi.server", base);
		if (!Constant.BASE_URL.equals(base)) {
			throw new IllegalStateException("Constant was loaded before the server started: " + Constant.BASE_URL);
		}
		db = new Db(base);
		AccountApi acc = new AccountApi(db);
		ActivityApi act = new ActivityApi(db);
		PointsApi pts = new PointsApi(db);
		api(Constant.URL_TYPES_LIST, false, act::types);
		api(Constant.URL_ACTIVITY_LIST, false, act::list);
		api(Constant.URL_BANNER_LIST, false, act::banners);
		api(Constant.URL_HOLIDAY_REMIND, false, act::holiday);
		api(Constant.URL_ACTIVITY_DETAILS, false, act::details);
		api(Constant.URL_COMMENT_LIST, false, act::commentList);
		api(Constant.URL_COMMENT, true, act::comment);
		api(Constant.URL_COLLECT_ACTIVITY, true, act::collect);
		api(Constant.URL_UNCOLLECT_ACTIVITY, true, act::uncollect);
		api(Constant.URL_USER_COLLECTS, true, act::collects);
		api(Constant.URL_CREATE_ORDER, true, act::createOrder);
		api(Constant.URL_ACTIVITY_ENROLMENT, true, act::enrol);
		api(Constant.URL_MY_ENROLMENT_LIST, true, act::enrolments);
		api(Constant.URL_ENROLMENT_DETAILS, true, act::enrolment);
		api(Constant.URL_NO_PAYMENT, true, act::noPayment);
		api(Constant.URL_BUSINESS_VERIFY, true, act::businessVerify);
		api(Constant.URL_USER_COMMENTS, true, act::userComments);
		api(Constant.URL_LOGIN, false, acc::login);
		api(Constant.URL_THIRD_LOGIN, false, acc::thirdLogin);
		api(Constant.URL_REGISTER, false, acc::register);
		api(Constant.URL_GET_VCODE, false, acc::getVcode);
		api(Constant.URL_SEND_CODE, false, acc::sendCode);
		api(Constant.URL_RSET_PASSWORD, false, acc::resetPassword);
		api(Constant.URL_UPDATE_PASSWORD, true, acc::updatePassword);
		api(Constant.URL_BIND, true, acc::bind);
		api(Constant.URL_UPDATE_PHONE, true, acc::updatePhone);
		api(Constant.URL_UPLOADIMG, true, acc::uploadImg);
		api(Constant.URL_USER_UPDATE, true, acc::edit);
		api(Constant.URL_USER_EDIT, true, acc::edit);
		api(Constant.URL_UPDATE_HEAD, true, acc::updateHead);
		api(Constant.URL_USER_INFO, true, acc::info);
		api(Constant.URL_UPDATE_PUSHID, true, acc::pushId);
		api(Constant.URL_LOG_OUT, true, acc::logOut);
		api(Constant.URL_FEEDBACK, false, acc::feedback);
		api(Constant.URL_MSG_COUNT, true, acc::msgCount);
		api(Constant.URL_MSG_LIST, true, acc::msgList);
		api(Constant.URL_MSG_DETAILS, true, acc::msgDetails);
		api(Constant.URL_USER_MSG_DETAILS, true, acc::userMsgDetails);
		api(Constant.URL_CHECK, true, pts::check);
		api(Constant.URL_CHECK_RECORD, true, pts::checkRecord);
		api(Constant.URL_INTEGRAL_LOG, true, pts::log);
		api(Constant.URL_INTEGRAL_PRD_LIST, true, pts::products);
		api(Constant.URL_INTEGRAL_PRD_DETAILS, true, pts::product);
		api(Constant.URL_ITEM_EXSHOW, true, pts::exchanged);
		api(Constant.URL_EXCHANGE_ITEM, true, pts::exchange);
		api(Constant.URL_ITEM_VERIFY, true, pts::itemVerify);
		api(Constant.URL_EXCHANGED_PRD_LIST, true, pts::exchangedList);
		api(Constant.URL_SHARE_CALLBACK, true, pts::shareCallback);
		http.createContext("/img/", this::image);
		http.createContext("/upload/", this::upload);
		http.createContext(new URL(Constant.SHARE_BASE_URL).getPath() + "/", ex -> {
			Req r = params(ex);
			String html;
			synchronized (db) {
				html = act.sharePage(ex.getRequestURI().getPath(), r.params);
			}
			page(ex, html);
		});
		http.createContext("/page/msg", ex -> {
			Req r = params(ex);
			String html;
			synchronized (db) {
				html = acc.messagePage(r.intParam("msid", 0));
			}
			page(ex, html);
		});
		http.setExecutor(null);
		// The dispatcher thread inherits the daemon flag, so a running server keeps no JVM alive.
		Thread t = new Thread(http::start);
		t.setDaemon(true);
		t.start();
		t.join();
		System.out.println("[qinzi-server] listening on " + base);
	}

	private void api(String url, boolean needLogin, Api api) throws Exception {
		String path = new URL(url).getPath();
		http.createContext(path, ex -> {
			JsonObject out;
			try {
				Req r = params(ex);
				if (!ex.getRequestURI().getPath().equals(path)) {
					send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
					return;
				}
				synchronized (db) {
					r.token = r.param("token");
					r.user = db.userByToken(r.token);
					if (needLogin && r.user == null) {
						out = Json.fail("请先登录");
						out.addProperty("code", 2);
					} else {
						out = api.call(r);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				out = Json.fail("服务器错误");
			}
			send(ex, 200, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
		});
	}

	private static Req params(HttpExchange ex) throws java.io.IOException {
		Req r = new Req();
		form(ex.getRequestURI().getRawQuery(), r.params);
		byte[] body = readAll(ex.getRequestBody());
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) {
			multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), r);
		} else if (body.length > 0) {
			form(new String(body, StandardCharsets.ISO_8859_1), r.params);
		}
		return r;
	}

	private static void form(String s, Map<String, String> p) throws java.io.IOException {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
	}

	private static final Pattern NAME = Pattern.compile("(?:^|[;\\s])name=\"([^\"]*)\"");
	private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

	private static void multipart(byte[] body, String boundary, Req r) {
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length + 2;
			int next = indexOf(body, delim, start);
			int head = indexOf(body, crlf2, start);
			if (next < 0 || head < 0 || head > next) {
				break;
			}
			String headers = new String(body, start, head - start, StandardCharsets.UTF_8);
			byte[] content = Arrays.copyOfRange(body, head + 4, next - 2);
			Matcher n = NAME.matcher(headers);
			Matcher f = FILENAME.matcher(headers);
			if (n.find()) {
				if (f.find()) {
					r.files.put(n.group(1), content);
					r.fileNames.put(n.group(1), f.group(1));
				} else {
					r.params.put(n.group(1), new String(content, StandardCharsets.UTF_8));
				}
			}
			pos = next;
		}
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer: for (int i = from; i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++) {
				if (a[i + j] != b[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private static byte[] readAll(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws java.io.IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private void page(HttpExchange ex, String html) throws java.io.IOException {
		if (html == null) {
			send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		} else {
			send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
		}
	}

	/** /img/RRGGBB.png[?size=W_H]: a solid-colour placeholder PNG. */
	private void image(HttpExchange ex) throws java.io.IOException {
		Matcher m = Pattern.compile("/img/([0-9a-fA-F]{6})\\.png").matcher(ex.getRequestURI().getPath());
		if (!m.matches()) {
			send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		int w = 240, h = 160;
		String size = params(ex).param("size");
		if (size.matches("\\d{1,4}_\\d{1,4}")) {
			w = Math.max(1, Math.min(960, Integer.parseInt(size.split("_")[0])));
			h = Math.max(1, Math.min(960, Integer.parseInt(size.split("_")[1])));
		}
		String key = m.group(1) + "_" + w + "_" + h;
		byte[] png = pngs.get(key);
		if (png == null) {
			png = png(Integer.parseInt(m.group(1), 16), w, h);
			pngs.put(key, png);
		}
		send(ex, 200, "image/png", png);
	}

	/** /upload/NAME: an image stored by UPLOADIMG or UPDATE_HEAD. */
	private void upload(HttpExchange ex) throws java.io.IOException {
		String name = ex.getRequestURI().getPath().substring("/upload/".length());
		byte[] data;
		synchronized (db) {
			data = db.uploads.get(name);
		}
		if (data == null) {
			send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		} else {
			String type = URLConnection.guessContentTypeFromName(name);
			send(ex, 200, type == null ? "application/octet-stream" : type, data);
		}
	}

	static byte[] png(int rgb, int w, int h) throws java.io.IOException {
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		DeflaterOutputStream z = new DeflaterOutputStream(raw);
		byte[] row = new byte[1 + w * 3];
		for (int x = 0; x < w; x++) {
			row[1 + x * 3] = (byte) (rgb >> 16);
			row[2 + x * 3] = (byte) (rgb >> 8);
			row[3 + x * 3] = (byte) rgb;
		}
		for (int y = 0; y < h; y++) {
			z.write(row);
		}
		z.close();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(out);
		d.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
		DataOutputStream i = new DataOutputStream(ihdr);
		i.writeInt(w);
		i.writeInt(h);
		i.write(new byte[] { 8, 2, 0, 0, 0 });
		chunk(d, "IHDR", ihdr.toByteArray());
		chunk(d, "IDAT", raw.toByteArray());
		chunk(d, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(DataOutputStream d, String type, byte[] data) throws java.io.IOException {
		byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		d.writeInt(data.length);
		d.write(t);
		d.write(data);
		d.writeInt((int) crc.getValue());
	}

	// ---- test hooks (only tests call these) ----

	public String baseUrl() {
		return base;
	}

	/** The latest verification code sent to phone, or null if none was sent. */
	public String lastCode(String phone) {
		synchronized (db) {
			return db.sentCodes.get(phone);
		}
	}

	/** Marks an order paid, as the payment provider's notification would. */
	public void markOrderPaid(String orderid) {
		synchronized (db) {
			db.markPaid(orderid);
		}
	}

	/** Creates an account as REGISTER does and returns its token. */
	public String addUser(String phone, String passwordCipher) {
		synchronized (db) {
			if (db.userByPhone(phone) != null) {
				throw new IllegalArgumentException("phone already registered: " + phone);
			}
			return db.login(db.newUser(phone, passwordCipher));
		}
	}

	/** The current points of the token's account, or -1 for an unknown token. */
	public int points(String token) {
		synchronized (db) {
			Db.User u = db.userByToken(token);
			return u == null ? -1 : u.integral;
		}
	}

	/** The push client id the token's account uploaded, or null for an unknown token. */
	public String pushId(String token) {
		synchronized (db) {
			Db.User u = db.userByToken(token);
			return u == null ? null : u.pushId;
		}
	}

	/** Moves an activity's start to this many seconds from now, as an operator's edit would. */
	public void startIn(int actid, int seconds) {
		synchronized (db) {
			db.acts.get(actid).addProperty("start_hours", (Db.now() + seconds - db.t0) / 3600.0);
		}
	}

	/** Back to the seed state, with no accounts. */
	public void reset() {
		synchronized (db) {
			db.reset();
		}
	}
}
