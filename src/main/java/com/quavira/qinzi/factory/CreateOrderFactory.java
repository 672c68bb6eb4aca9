/*
 * Builds order-creation parameters, all as strings, under actid, num, payfrom, speid and period;
 * setActionId and setPayFrom write actid and payfrom, which differ from their names.
 */
package com.quavira.qinzi.factory;

import com.loopj.android.http.RequestParams;

/**
 * 创建订单所需要的参数
 */
public class CreateOrderFactory extends BaseFactory{
	
	public void setActionId(String actid) {
		mRequestParams.put("actid", actid);
	}

	public void setNum(String num) {
		mRequestParams.put("num", num); 
	}
	
	public void setPayFrom(String pay_from) {
		mRequestParams.put("payfrom", pay_from); 
	}
	
	public void setSpeid(String speid) {
		mRequestParams.put("speid", speid); 
	}

	public void setPeriod(String period) {
		mRequestParams.put("period", period); 
	}

	@Override
	public RequestParams create() {
		return mRequestParams;
	}

}
