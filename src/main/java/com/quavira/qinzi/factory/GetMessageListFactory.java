/*
 * Carries only a token parameter, plus inherited paging keys, for fetching the message list.
 */
package com.quavira.qinzi.factory;

import com.loopj.android.http.RequestParams;

/**
 * 获取消息列表所需要的参数列表
 */
public class GetMessageListFactory extends BaseFactory{
	
	@Override
	public RequestParams create() {
		return mRequestParams;
	}
	
	public void setToken(String token) {
		   mRequestParams.put("token", token); 
		
	}
	
}
