/*
 * Puts the activity id under actid for a detail request, and create returns that parameter set.
 */
package com.quavira.qinzi.factory;

import com.loopj.android.http.RequestParams;

/**
 * 获取活动详情所需的参数
 */
public class ActivityDetailFactory extends BaseFactory{
	
	/**
	 * @param actid 活动id
	 */
	public void setActId(String actid){
		mRequestParams.put("actid", actid);
	}
	
	@Override
	public RequestParams create() {
		return mRequestParams;
	}

}
