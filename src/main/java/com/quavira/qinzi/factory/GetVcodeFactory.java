/*
 * Puts the phone number under the key phone for a verification-code request.
 */
package com.quavira.qinzi.factory;

import com.loopj.android.http.RequestParams;

/**
 * 获取验证码所需的参数
 */
public class GetVcodeFactory extends BaseFactory{

	public void setTelephone(String telephone) {
		mRequestParams.put("phone", telephone);
	}

	
	@Override
	public RequestParams create() {
		return mRequestParams;
	}

}
