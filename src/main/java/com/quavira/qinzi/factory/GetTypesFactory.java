/*
 * Adds no keys of its own when fetching activity categories.
 */
package com.quavira.qinzi.factory;

import com.loopj.android.http.RequestParams;

/**
 * 获取活动分类所需的参数
 */
public class GetTypesFactory extends BaseFactory{
	
	@Override
	public RequestParams create() {
		return mRequestParams;
	}

}
