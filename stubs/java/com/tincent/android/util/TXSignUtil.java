/*
 * Stand-in for the private tincent library: signs a request by adding a timestamp and the MD5 of
 * the sorted parameters followed by the app secret.
 */
package com.tincent.android.util;

import com.loopj.android.http.RequestParams;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Arrays;

public class TXSignUtil {

	private static TXSignUtil instance;

	public static TXSignUtil getInstance() {
		if (instance == null) {
			instance = new TXSignUtil();
		}
		return instance;
	}

	public void makeSign(String url, String method, RequestParams params, String appSecret, boolean flag) {
		params.remove("sign");
		params.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
		String[] pairs = params.toString().split("&");
		Arrays.sort(pairs);
		StringBuilder text = new StringBuilder(method);
		for (String pair : pairs) {
			text.append(pair);
		}
		text.append(appSecret);
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.toString().getBytes("UTF-8"));
			params.put("sign", String.format("%032x", new BigInteger(1, digest)));
		} catch (Exception e) {
			TXDebug.o(e, "sign failed");
		}
	}
}
