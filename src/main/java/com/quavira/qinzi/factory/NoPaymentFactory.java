/*
 * Puts orderid and payfrom into the inherited mRequestParams; create() returns that same object,
 * holding whatever the setters put.
 */
package com.quavira.qinzi.factory;

import com.loopj.android.http.RequestParams;

public class NoPaymentFactory extends BaseFactory {
	
	public void setOrderId(String orderid) {
		mRequestParams.put("orderid", orderid);
	}
	
	public void setPayfrom(String payfrom) {
		mRequestParams.put("payfrom", payfrom);
	}

	@Override
	public RequestParams create() {
		return mRequestParams;
	}

}
