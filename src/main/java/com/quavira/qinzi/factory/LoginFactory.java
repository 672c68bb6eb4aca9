/*
 * Puts the phone and password parameters into the inherited mRequestParams; create() returns that
 * same object, holding whatever the setters put.
 */
package com.quavira.qinzi.factory;

import com.loopj.android.http.RequestParams;

public class LoginFactory extends BaseFactory {
	
	public void setTelephone(String telephone) {
		mRequestParams.put("phone", telephone);
	}
	
	public void setPassword(String password) {
		mRequestParams.put("password", password);
	}

	@Override
	public RequestParams create() {
		return mRequestParams;
	}

}
