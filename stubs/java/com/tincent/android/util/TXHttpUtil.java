/*
 * Stand-in for the private tincent library: asynchronous HTTP through loopj's AsyncHttpClient.
 * Every request ends in one TXResponseEvent on EventBus, carrying the request's tag.
 */
package com.tincent.android.util;

import android.content.Context;
import android.os.Build;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tincent.android.http.TXResponseEvent;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.concurrent.Executors;

import cz.msebera.android.httpclient.Header;
import de.greenrobot.event.EventBus;

public class TXHttpUtil {

	private static TXHttpUtil instance;
	private final AsyncHttpClient client = new AsyncHttpClient();

	private TXHttpUtil() {
		// loopj keeps one HttpContext for all its requests, so two running side by side can read each
		// other's connection after it was released ("Connection has been shut down"): one at a time.
		client.setThreadPool(Executors.newSingleThreadExecutor());
	}

	public static TXHttpUtil getInstance() {
		if (instance == null) {
			instance = new TXHttpUtil();
		}
		return instance;
	}

	public void setHttpClientHeadInfo(Context ctx) {
		client.setUserAgent(ctx.getPackageName() + " Android/" + Build.VERSION.RELEASE + " " + Build.MODEL);
	}

	public void get(String url, RequestParams params, String tag) {
		if (url == null) {
			post(new TXResponseEvent(0, null, tag, "no url"));
		} else {
			client.get(url, params, new Handler(tag));
		}
	}

	public void post(String url, RequestParams params, String tag) {
		if (url == null) {
			post(new TXResponseEvent(0, null, tag, "no url"));
		} else {
			client.post(url, params, new Handler(tag));
		}
	}

	private static void post(TXResponseEvent event) {
		EventBus.getDefault().post(event);
	}

	private static class Handler extends JsonHttpResponseHandler {

		private final String tag;

		Handler(String tag) {
			this.tag = tag;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			post(new TXResponseEvent(200, new Object[] { response }, tag, null));
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
			post(new TXResponseEvent(200, null, tag, response.toString()));
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseString) {
			post(new TXResponseEvent(200, null, tag, responseString));
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
			post(new TXResponseEvent(statusCode, null, tag, String.valueOf(throwable)));
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
			post(new TXResponseEvent(statusCode, null, tag, String.valueOf(throwable)));
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			post(new TXResponseEvent(statusCode, null, tag, responseString));
		}
	}
}
