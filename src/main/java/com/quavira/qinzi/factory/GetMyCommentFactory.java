/*
 * Adds no keys of its own when fetching the user's comments.
 */
package com.quavira.qinzi.factory;

import com.loopj.android.http.RequestParams;

/**
 * 获取我的评论所需的参数
 */
public class GetMyCommentFactory extends BaseFactory{

	@Override
	public RequestParams create() {
		return mRequestParams;
	}

}
