/*
 * Puts the activity id under actid for a favourite request and returns that set from create.
 */
package com.quavira.qinzi.factory;

import com.loopj.android.http.RequestParams;

/**
 * 收藏某个活动所需要的参数
 */
public class CollectionActivityFactory extends BaseFactory{
	
	/**
	 * @param actid 活动id
	 */
	public void setActId(String actid) {
		mRequestParams.put("actid", actid); 
	}

	
	@Override
	public RequestParams create() {
		return mRequestParams;
	}

}
