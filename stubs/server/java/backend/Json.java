/*
 * Part of the replacement for the app's HTTP backend (see QinZiServer): JSON helpers that build the
 * response envelope {code, msg, hasnext, lastid, data} and give each field the JSON type its bean
 * declares.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Collection;
import java.util.List;
import java.util.function.Function;

final class Json {

	/** 每页条数 */
	static final int PAGE = 5;

	private Json() {
	}

	/** Object from name/value pairs; Strings stay strings, numbers numbers, lists arrays. */
	static JsonObject object(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) {
			o.add((String) kv[i], element(kv[i + 1]));
		}
		return o;
	}

	static JsonElement element(Object v) {
		if (v == null) {
			return JsonNull.INSTANCE;
		} else if (v instanceof JsonElement) {
			return (JsonElement) v;
		} else if (v instanceof Number) {
			return new JsonPrimitive((Number) v);
		} else if (v instanceof Boolean) {
			return new JsonPrimitive((Boolean) v);
		} else if (v instanceof Collection) {
			JsonArray a = new JsonArray();
			for (Object x : (Collection<?>) v) {
				a.add(element(x));
			}
			return a;
		}
		return new JsonPrimitive(v.toString());
	}

	/**
	 * Copies the fields named in spec ("name:T ...", T = S string, I int, L long, D double) from
	 * src, each converted to the type its bean declares. A missing field becomes "" or 0.
	 */
	static JsonObject shape(JsonObject src, String spec) {
		JsonObject o = new JsonObject();
		for (String f : spec.trim().split("\\s+")) {
			String name = f.substring(0, f.length() - 2);
			char t = f.charAt(f.length() - 1);
			JsonElement v = src.get(name);
			boolean none = v == null || v.isJsonNull();
			if (t == 'S') {
				o.addProperty(name, none ? "" : v.getAsJsonPrimitive().isNumber() ? num(v.getAsDouble()) : v.getAsString());
			} else if (t == 'D') {
				o.addProperty(name, none ? 0 : v.getAsDouble());
			} else {
				o.addProperty(name, none ? 0 : Math.round(v.getAsDouble()));
			}
		}
		return o;
	}

	/** 80.0 gives "80", 99.5 gives "99.5". */
	static String num(double d) {
		return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
	}

	static JsonObject ok(Object data) {
		return object("code", 1, "msg", "", "hasnext", 0, "lastid", "0", "data", data);
	}

	static JsonObject fail(String msg) {
		return object("code", 0, "msg", msg, "hasnext", 0, "lastid", "0", "data", null);
	}

	/** One page of list after the offset in lastid (pageflag 0 or lastid "0": the first page). */
	static <T> JsonObject page(List<T> list, QinZiServer.Req r, Function<T, JsonElement> f) {
		int from = 0;
		if (r.intParam("pageflag", 0) != 0) {
			from = Math.max(0, Math.min(list.size(), r.intParam("lastid", 0)));
		}
		int to = Math.min(list.size(), from + PAGE);
		JsonArray a = new JsonArray();
		for (T x : list.subList(from, to)) {
			a.add(f.apply(x));
		}
		JsonObject env = ok(a);
		env.addProperty("hasnext", to < list.size() ? 1 : 0);
		env.addProperty("lastid", String.valueOf(to));
		return env;
	}
}
