/*
 * Builds the location parameters for the favourites list, storing longitude and latitude as
 * strings under user_longitude and user_latitude.
 */
package com.quavira.qinzi.factory;

import com.loopj.android.http.RequestParams;

/**
 *获取我的收藏需要的参数
 */
public class GetMyFavoriteFactory extends BaseFactory{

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
