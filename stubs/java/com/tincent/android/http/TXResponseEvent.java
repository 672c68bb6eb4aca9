/*
 * Stand-in for the private tincent library: the outcome of one HTTP call, posted on EventBus by
 * TXHttpUtil. statusCode is 200 on success, else the HTTP code or 0 when there was no response.
 */
package com.tincent.android.http;

public class TXResponseEvent {

	public int statusCode;
	public Object[] object;
	public String requestTag;
	public String message;

	public TXResponseEvent(int statusCode, Object[] object, String requestTag, String message) {
		this.statusCode = statusCode;
		this.object = object;
		this.requestTag = requestTag;
		this.message = message;
	}
}
