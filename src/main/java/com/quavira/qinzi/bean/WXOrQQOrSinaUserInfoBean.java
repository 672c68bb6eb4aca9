/*
 * Holds a single openid string next to the BaseBean status fields.
 */
package com.quavira.qinzi.bean;

public class WXOrQQOrSinaUserInfoBean extends BaseBean {
	private static final long serialVersionUID = 1L;

	public String openid;

}
