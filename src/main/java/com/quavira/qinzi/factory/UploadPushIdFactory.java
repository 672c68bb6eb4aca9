/*
 * Puts push_id and token into the inherited mRequestParams; create() returns that same object.
 */
package com.quavira.qinzi.factory;

import com.loopj.android.http.RequestParams;

public class UploadPushIdFactory extends BaseFactory {

	public void setPushId(String push_id) {
		mRequestParams.put("push_id", push_id);
	}

	public void setToken(String token) {
		mRequestParams.put("token", token);
	}

	@Override
	public RequestParams create() {
		return mRequestParams;
	}

}
