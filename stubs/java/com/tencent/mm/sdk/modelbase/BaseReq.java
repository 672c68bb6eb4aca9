/*
 * Stand-in for the WeChat SDK (old com.tencent.mm.sdk packages, not served): a request to WeChat.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

	public String transaction;

	public abstract int getType();
}
