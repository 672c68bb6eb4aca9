/*
 * Puts token, phone and code into the inherited mRequestParams, and create() returns that same
 * object. setVcode writes its value under the key code.
 */
package com.quavira.qinzi.factory;

import com.loopj.android.http.RequestParams;

public class UpdatePhoneFactory extends BaseFactory {

	public void setToken(String token) {
		mRequestParams.put("token", token);
	}
	
	public void setPhone(String phone) {
		mRequestParams.put("phone", phone);
	}
	
	public void setVcode(String code) {
		mRequestParams.put("code", code);
	}

	@Override
	public RequestParams create() {
		return mRequestParams;
	}

}
