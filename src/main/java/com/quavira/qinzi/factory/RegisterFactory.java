/*
 * Puts phone, code, password and repassword into the inherited mRequestParams, and create()
 * returns that same object. setVCode writes its value under the key code, so the method and key
 * names differ.
 */
package com.quavira.qinzi.factory;

import com.loopj.android.http.RequestParams;

public class RegisterFactory extends BaseFactory {
	
	public void setTelephone(String telephone) {
		mRequestParams.put("phone", telephone);
	}
	
	public void setVCode(String vcode) {
		mRequestParams.put("code", vcode);
	}
	
	public void setPassword(String password) {
		mRequestParams.put("password", password);
	}
	
	public void setRepassword(String repassword) {
		mRequestParams.put("repassword", repassword);
	}

	@Override
	public RequestParams create() {
		return mRequestParams;
	}

}
