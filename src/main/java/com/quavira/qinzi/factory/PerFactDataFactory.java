/*
 * Puts nickname, birthday, sex, filename and token into the inherited mRequestParams, and create()
 * returns that same object. Each setter writes one key, so a field the caller skips is simply not
 * set here.
 */
package com.quavira.qinzi.factory;

import com.loopj.android.http.RequestParams;

public class PerFactDataFactory extends BaseFactory {

	public void setNickName(String nickname) {
		mRequestParams.put("nickname", nickname);
	}

	public void setBirthday(String birthday) {
		mRequestParams.put("birthday", birthday);
	}

	public void setSex(String sex) {
		mRequestParams.put("sex", sex);
	}

	public void setFilename(String filename) {
		mRequestParams.put("filename", filename);
	}

	public void setToken(String token) {
		mRequestParams.put("token", token);
	}

	@Override
	public RequestParams create() {
		return mRequestParams;
	}

}
