/*
 * Builds the sign-up list filter from paystatus and the user's position under user_longitude and
 * user_latitude, all as strings. These location keys match those written by GetMyFavoriteFactory
 * and GetSignUpDetailFactory.
 */
package com.quavira.qinzi.factory;

import com.loopj.android.http.RequestParams;

/**
 * 获取我的报名所需的参数
 */
public class GetMySignUpFactory extends BaseFactory{

	/**
	 * @param paystatus 支付状态
	 */
	public void setPaysTatus(String paystatus) {
		mRequestParams.put("paystatus", paystatus); 
	}

	/**
	 * @param longitude 经度
	 */
	public void setLongitude(String longitude) {
		mRequestParams.put("user_longitude", longitude); 
	}

	/**
	 * @param latitude 纬度
	 */
	public void setLatitude(String latitude) {
		mRequestParams.put("user_latitude", latitude); 
	}

	@Override
	public RequestParams create() {
		return mRequestParams;
	}

}
