/*
 * Adds no parameters; create() returns the inherited mRequestParams as it stands.
 */
package com.quavira.qinzi.factory;

import com.loopj.android.http.RequestParams;

public class HomeHolidayRemindFactory extends BaseFactory {

	@Override
	public RequestParams create() {
		return mRequestParams;
	}

}
