/*
 * Puts the chosen item id under itemid for a points exchange and returns it from create.
 */
package com.quavira.qinzi.factory;

import com.loopj.android.http.RequestParams;

/**
 *积分兑换
 *
 */
public class ExchangeFactory extends BaseFactory{

	public void setItemId(int itemid) {
		mRequestParams.put("itemid", itemid);
	}

	@Override
	public RequestParams create() {
		return mRequestParams;
	}

}
