/*
 * Builds the msid and token parameters for one message's details; setToken writes the key
 * getUrlWithQueryString also fills.
 */
package com.quavira.qinzi.factory;

import com.loopj.android.http.RequestParams;

/**
 * 获取消息详情
 */
public class GetMeaasgeDetailFactory extends BaseFactory{
	
	@Override
	public RequestParams create() {
		return mRequestParams;
	}
	
	public void setMsid(String msid) {
		mRequestParams.put("msid", msid); 
		
	}
	
	public void setToken(String token) {
		mRequestParams.put("token", token); 
		
	}
	
}
