/*
 * Puts id and type into the inherited mRequestParams; create() returns that same object.
 */
package com.quavira.qinzi.factory;

import com.loopj.android.http.RequestParams;

public class ShareCallBackFactory extends BaseFactory {

	public void setId(String id) {
		mRequestParams.put("id", id);
	}

	public void setType(String type) {
		mRequestParams.put("type", type);
	}

	@Override
	public RequestParams create() {
		return mRequestParams;
	}

}
