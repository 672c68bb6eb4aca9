/*
 * Puts password, newpassword and token into the inherited mRequestParams; create() returns that
 * same object.
 */
package com.quavira.qinzi.factory;

import com.loopj.android.http.RequestParams;

public class UpdatePasswordFactory extends BaseFactory {

	public void setPassword(String password) {
		mRequestParams.put("password", password);
	}
	
	/**
	 * The value passed here is sent under the key newpassword, not repassword.
	 */
	public void setRepassword(String newpassword) {
		mRequestParams.put("newpassword", newpassword);
	}
	
	public void setToken(String token) {
		mRequestParams.put("token", token);
	}

	@Override
	public RequestParams create() {
		return mRequestParams;
	}

}
