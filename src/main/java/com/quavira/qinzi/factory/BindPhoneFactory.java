/*
 * Builds the phone, code, password and token parameters for binding a phone; setToken writes the
 * same token key that getUrlWithQueryString fills.
 */
package com.quavira.qinzi.factory;

import com.loopj.android.http.RequestParams;

/**
 * 绑定手机号所需要的参数 
 */
public class BindPhoneFactory extends BaseFactory{

	public void setTelephone(String telephone) {
		mRequestParams.put("phone", telephone);
	}

	public void setVCode(String vcode) {
		mRequestParams.put("code", vcode);
		
	}
	public void setPassword(String password) {
		mRequestParams.put("password", password);
	  }

	public void setToken(String token) {
		mRequestParams.put("token", token);
		
	}

	
	@Override
	public RequestParams create() {
		return mRequestParams;
	}

}
