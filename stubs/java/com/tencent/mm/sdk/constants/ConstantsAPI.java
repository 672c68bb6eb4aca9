/*
 * Stand-in for the WeChat SDK (old com.tencent.mm.sdk packages, not served): the request/response
 * type of a payment.
 */
package com.tencent.mm.sdk.constants;

public interface ConstantsAPI {

	int COMMAND_PAY_BY_WX = 5;
}
