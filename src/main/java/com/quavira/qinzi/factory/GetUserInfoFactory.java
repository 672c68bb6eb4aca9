/*
 * Carries the token parameter for fetching user info; create returns the same RequestParams that
 * setToken filled.
 */
package com.quavira.qinzi.factory;

import com.loopj.android.http.RequestParams;

/**
 * 获取用户信息所需要的参数
 */
public class GetUserInfoFactory extends BaseFactory{
	public void setToken(String token) {
	        mRequestParams.put("token", token);
	}
	
	@Override
	public RequestParams create() {
		return mRequestParams;
	}

}
