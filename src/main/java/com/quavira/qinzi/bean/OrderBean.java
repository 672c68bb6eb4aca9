/*
 * Holds one order's id, activity, prices, payment status and source, and notify URL, all as
 * strings.
 */
package com.quavira.qinzi.bean;

public class OrderBean extends BaseBean {
	private static final long serialVersionUID = 1L;

	public String orderid;
	public String actid;
	public String title;
	public String totalprice;
	public String business_name;
	public String paystatus;
	public String payfrom;
	public String num;
	public String price;
	public String notify_url;//回调
}
