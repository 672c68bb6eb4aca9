/*
 * Stand-in for the Alipay SDK's PayTask (billing, not served). Payment is not rebuilt: pay answers
 * unpaid (resultStatus 6001, the user cancelled) unless a test's own call to setTestResult has set
 * another raw result.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private static final String UNPAID = "resultStatus={6001};memo={用户中途取消};result={}";
	private static volatile String testResult;

	public PayTask(Activity activity) {
	}

	/** For tests only: the raw result pay returns from now on; null restores the unpaid answer. */
	public static void setTestResult(String rawResult) {
		testResult = rawResult;
	}

	/** Blocking in the real SDK, so called on a worker thread; answers at once here. */
	public String pay(String orderInfo) {
		String result = testResult;
		return result != null ? result : UNPAID;
	}

	public boolean checkAccountIfExist() {
		return false;
	}
}
