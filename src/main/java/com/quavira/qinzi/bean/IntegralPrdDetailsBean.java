/*
 * Wraps one product's detail under data, which starts null; most fields are strings, but the two
 * status flags are ints.
 */
package com.quavira.qinzi.bean;

public class IntegralPrdDetailsBean extends BaseBean {
	public IntegralPrdDetails data;

	public class IntegralPrdDetails {
		public String itemid;
		public String title;
		public String pic;
		public String integral;
		public String num;// 库存
		public String totalnum;// 已经兑换的商品
		public String content;// 介绍
		public String is_exchange;// 是否已兑换 0未兑换1已兑换
		public String createtime;
		public int re_status; // 0已领取，1未领取
		public int is_enough; // 0金币不足，1金币充足
	}
}
