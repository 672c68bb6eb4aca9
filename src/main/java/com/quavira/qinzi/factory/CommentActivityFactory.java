/*
 * Builds the actid and content parameters for commenting on an activity; create returns the same
 * RequestParams the setters filled.
 */
package com.quavira.qinzi.factory;

import com.loopj.android.http.RequestParams;

/**
 * 评论活动所需的参数
 */
public class CommentActivityFactory extends BaseFactory{
	
	/**
	 * @param actid 活动id
	 */
	public void setActid(String actid) {
		mRequestParams.put("actid", actid);
	}

	/**
	 * 
	 * @param content 评论内容
	 */
	public void setContent(String content) {
		mRequestParams.put("content", content);
	}
	
	@Override
	public RequestParams create() {
		return mRequestParams;
	}

}
