/*
 * Carries the token parameter for logging out; create returns what setToken filled.
 */
package com.quavira.qinzi.factory;

import com.loopj.android.http.RequestParams;

/**
 * 退出登录所需的参数
 */
public class ExitLoginFactory extends BaseFactory{

	
	public void setToken(String token) {
		mRequestParams.put("token", token);
		
	}
	
	@Override
	public RequestParams create() {
		return mRequestParams;
	}

}
