/*
 * Builds the code, enid and itoid parameters for a merchant ticket check; setItemId stores its int
 * under itoid.
 */
package com.quavira.qinzi.factory;

import com.loopj.android.http.RequestParams;

/**
 * 商家验票
 */
public class BusinessVerifyFactory extends BaseFactory{

	public void setCode(String code) {
		mRequestParams.put("code", code);
	}

	public void setEnId(String enid) {
		mRequestParams.put("enid", enid);		
	}
	
	public void setItemId(int itoid) {
		mRequestParams.put("itoid", itoid);		
	}
	
	@Override
	public RequestParams create() {
		return mRequestParams;
	}
	
	
	
}
