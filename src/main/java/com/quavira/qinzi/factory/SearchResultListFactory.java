/*
 * Puts the user's longitude, latitude and a title into the inherited mRequestParams. create() then
 * adds a proportion key built from two dp sizes converted by AndroidUtil, and returns the same
 * object.
 */
package com.quavira.qinzi.factory;

import com.loopj.android.http.RequestParams;
import com.quavira.qinzi.QinZiApplication;
import com.quavira.qinzi.utils.AndroidUtil;

public class SearchResultListFactory extends BaseFactory {

	public void setUserLongitude(String user_longitude) {
		mRequestParams.put("user_longitude", user_longitude);
	}

	public void setUserLatitude(String user_latitude) {
		mRequestParams.put("user_latitude", user_latitude);
	}

	public void setTitle(String title) {
		mRequestParams.put("title", title);
	}

	@Override
	public RequestParams create() {
		// Each create() call rewrites proportion as widthPx_heightPx from 93 by 70 dp. If dip2px
		// gave 279 and 210, the value sent would be 279_210.
		int productWidth = AndroidUtil.dip2px(
				QinZiApplication.getInstance(), 93f);
		int productHeight = AndroidUtil.dip2px(
				QinZiApplication.getInstance(), 70f);
		mRequestParams.put("proportion", productWidth + "_"
				+ productHeight);
		return mRequestParams;
	}

}
