/*
 * Holds the proportion parameter for listing exchanged products, plus any inherited paging keys
 * set on it.
 */
package com.quavira.qinzi.factory;

import com.loopj.android.http.RequestParams;

/**
 * 获取已兑换的产品
 */
public class GetExchangedPrdFactory extends BaseFactory {
	
	public void setProportion(String proportion) {
		mRequestParams.put("proportion", proportion); 
	}

	@Override
	public RequestParams create() {
		return mRequestParams;
	}

}
