/*
 * Builds the itemid and itoid parameters, both ints, for one points product's details; create
 * returns the set those setters filled.
 */
package com.quavira.qinzi.factory;

import com.loopj.android.http.RequestParams;

/**
 * 获取积分商品详情所需的参数
 */
public class GetIntegralPrdDetailsFactory extends BaseFactory {
      
	/**
	 * 
	 * @param itemid 商品ID
	 */
	public void setItemId(int itemid) {
		mRequestParams.put("itemid", itemid); 
	}
	
	/**
	 * 
	 * @param itoid 人员ID
	 */
	public void setItoId(int itoid) {
		mRequestParams.put("itoid", itoid); 
	}
	
	
	@Override
	public RequestParams create() {
		return mRequestParams;
	}

}
