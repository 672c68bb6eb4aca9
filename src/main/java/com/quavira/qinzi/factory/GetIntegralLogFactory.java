/*
 * Adds no keys of its own for fetching points records.
 */
package com.quavira.qinzi.factory;

import com.loopj.android.http.RequestParams;

/**
 * 获取积分记录
 */
public class GetIntegralLogFactory extends BaseFactory{

	@Override
	public RequestParams create() {
		return mRequestParams;
	}

}
