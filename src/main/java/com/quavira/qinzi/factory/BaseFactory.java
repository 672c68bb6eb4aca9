/*
 * Base for the request-parameter builders: each instance owns one RequestParams that the setters
 * fill and that create returns as-is, so values accumulate across calls.
 */
package com.quavira.qinzi.factory;

import android.text.TextUtils;

import com.loopj.android.http.RequestParams;
import com.tincent.android.util.TXDebug;
import com.tincent.android.util.TXShareFileUtil;

public abstract class BaseFactory {

	public RequestParams mRequestParams;
	public BaseFactory(){
		mRequestParams = new RequestParams();
	}
	
	public abstract RequestParams create();
	
	/** 已登录时附加 token 参数，url 为空时返回 null */
	public String getUrlWithQueryString(String url){
		// The url comes back unchanged; the stored user_token reaches the request only through
		// mRequestParams.
		if(!TextUtils.isEmpty(url)){
			String usertoken = TXShareFileUtil.getInstance().getString("user_token", "");
			if(!TextUtils.isEmpty(usertoken)){
				mRequestParams.put("token", usertoken);
			}
			// Only a masked marker is logged, never the token value.
			TXDebug.o(new Exception(),"token" + (TextUtils.isEmpty(usertoken) ? "" : "***"));
		}else{
			url = null;			
		}
	    return url;
	}
	
	public void setLastId(String lastId) {
	       mRequestParams.put("lastid", lastId); 
	}
	
	public void setPageflag(int  pageflag) {
	       mRequestParams.put("pageflag", pageflag); 
	}
}
