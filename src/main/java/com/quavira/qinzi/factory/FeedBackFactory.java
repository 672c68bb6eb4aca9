/*
 * Builds feedback parameters: setContent fills content, and setTelephone fills contact, the key
 * its value is sent under.
 */
package com.quavira.qinzi.factory;

import com.loopj.android.http.RequestParams;

/**
 * 意见反馈所需的参数
 */
public class FeedBackFactory extends BaseFactory{

	public void setTelephone(String telephone) {
		mRequestParams.put("contact", telephone);
	}

	public void setContent(String content) {
		mRequestParams.put("content", content);
	  }


	@Override
	public RequestParams create() {
		return mRequestParams;
	}

}
