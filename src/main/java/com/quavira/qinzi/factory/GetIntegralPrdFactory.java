/*
 * Holds the proportion parameter for the points product list; any other keys come from inherited
 * setters.
 */
package com.quavira.qinzi.factory;

import com.loopj.android.http.RequestParams;

/**
 * 获取积分商品列表所需的参数
 */
public class GetIntegralPrdFactory extends BaseFactory {
	
	public void setProportion(String proportion) {
		mRequestParams.put("proportion", proportion); 
	}

	@Override
	public RequestParams create() {
		return mRequestParams;
	}

}
