/*
 * Stand-in for the WeChat SDK (old com.tencent.mm.sdk packages, not served): WeChat's answer to a
 * request (errCode 0 = done, -2 = cancelled by the user).
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

	public int errCode;
	public String errStr;

	public abstract int getType();
}
