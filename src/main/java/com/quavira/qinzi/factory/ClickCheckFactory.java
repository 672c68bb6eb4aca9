/*
 * Adds no keys of its own; create returns the inherited parameters.
 */
package com.quavira.qinzi.factory;

import com.loopj.android.http.RequestParams;

/**
 * 签到参数
 *
 */
public class ClickCheckFactory extends BaseFactory{

	@Override
	public RequestParams create() {
		return mRequestParams;
	}

}
