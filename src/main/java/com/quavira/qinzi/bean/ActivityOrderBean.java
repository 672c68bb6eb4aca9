/*
 * Wraps the payment parameters of an order, one WxPayParamBean and one OrderBean, under data.
 */
package com.quavira.qinzi.bean;

public class ActivityOrderBean extends BaseBean {
	private static final long serialVersionUID = 1L;

	public ActivityOrder data;

	public class ActivityOrder {
		public WxPayParamBean weixin;
		public OrderBean alipay;
	}
}
