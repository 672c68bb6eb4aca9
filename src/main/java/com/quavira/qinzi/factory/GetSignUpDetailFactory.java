/*
 * Builds the parameters for one sign-up's details: enid, plus longitude and latitude as strings
 * under user_longitude and user_latitude.
 */
package com.quavira.qinzi.factory;

import com.loopj.android.http.RequestParams;

/**
 * 获取报名明细所需的参数
 */
public class GetSignUpDetailFactory extends BaseFactory{

	public void setEnid(String enid) {
		mRequestParams.put("enid", enid); 
	}
	

	public void setLongitude(String longitude) {
		mRequestParams.put("user_longitude", longitude); 
	}
	
	public void setLatitude(String latitude) {
		mRequestParams.put("user_latitude", latitude); 
	}
	
	@Override
	public RequestParams create() {
		return mRequestParams;
	}

}
