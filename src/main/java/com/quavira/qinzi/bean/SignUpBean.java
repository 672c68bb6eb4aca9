/*
 * Holds one sign-up record: order and enrolment ids, activity fields, verification and payment
 * status, prices and quantity. Its price tiers reuse the Spel type from ActivityDetailBean, and
 * both lists start empty.
 */
package com.quavira.qinzi.bean;

import java.util.ArrayList;

public class SignUpBean extends BaseBean {
	private static final long serialVersionUID = 1L;

	public String orderid;// 报名订单编号
	public String enid;// 报名记录编号
	public String re_status;// 0-待领取 1-已领取
	public String actid;// 活动编号
	public String title;// 活动标题
	public String type_id;
	public String type_name;
	public String total_slots;
	public String slots;
	/**
	 * Distance is an int here, while ActivityListBean uses a double.
	 */
	public int distance;
	public String age_type_id;
	public String pic;
	public String business_name;
	public String longitude;
	public String latitude;
	public String address;
	public int is_need_verify;// 是否需要短信认证 1-需要 0-不需要
	public String validatestatus;// 0-未验证 1-已验证
	public String start_time;
	public String end_time;
	public String readnum;
	public String commentnum;
	public String favournum;
	public String is_time_limit;
	public String paystatus;// 支付状态 0-未支付 1-已支付
	public String payfrom;// 支付类型 0-未支付 1-微信 2-支付宝
	public int is_multiple_spe;// 是否为多种票 1-是 0-否
	public double price;
	public double totalprice;
	public String age_name;
	public String num;
	public double total;
	/**
	 * Spel is a non-static inner class, so each instance belongs to an ActivityDetail instance,
	 * which in turn belongs to an ActivityDetailBean.
	 */
	public ArrayList<ActivityDetailBean.ActivityDetail.Spel> spelist = new ArrayList<ActivityDetailBean.ActivityDetail.Spel>();
	public ArrayList<String> period = new ArrayList<String>();
}
