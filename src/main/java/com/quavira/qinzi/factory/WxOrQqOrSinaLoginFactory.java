/*
 * Puts open_id and login_from into the inherited mRequestParams through setOpebId and
 * setLoginfrom; create() returns that same object.
 */
package com.quavira.qinzi.factory;

import com.loopj.android.http.RequestParams;

public class WxOrQqOrSinaLoginFactory extends BaseFactory {

	public void setOpebId(String open_id) {
		mRequestParams.put("open_id", open_id);
	}

	public void setLoginfrom(String login_from) {
		mRequestParams.put("login_from", login_from);
	}

	@Override
	public RequestParams create() {
		return mRequestParams;
	}

}
