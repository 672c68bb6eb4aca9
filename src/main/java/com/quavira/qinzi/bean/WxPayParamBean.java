/*
 * Holds the parameters of a WeChat payment request as strings: app and partner ids, prepay id,
 * nonce, timestamp, package value and signature.
 */
package com.quavira.qinzi.bean;

public class WxPayParamBean extends BaseBean {
	private static final long serialVersionUID = 1L;

	public String appid;

	public String partnerid;
	public String prepayid;
	/**
	 * 随机数
	 */
	public String noncestr;
	/**
	 * 时间戳
	 */
	public String timestamp;
	/**
	 * 商家根据财付通文档填写的数据和签名
	 */
	public String packagevalue;
	/**
	 * 商家根据微信开放平台文档对数据做的签名
	 */
	public String sign;
}
