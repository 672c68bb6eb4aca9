/*
 * Puts the proportion parameter into the inherited mRequestParams; create() returns that same
 * object.
 */
package com.quavira.qinzi.factory;

import com.loopj.android.http.RequestParams;

public class HomeBannerFactory extends BaseFactory {

	public void setProportion(String proportion) {
		mRequestParams.put("proportion", proportion);
	}

	@Override
	public RequestParams create() {
		return mRequestParams;
	}

}
