/*
 * Holds a check_day count and a list of entries whose id, time and integral are all strings; the
 * list starts null.
 */
package com.quavira.qinzi.bean;

import java.util.ArrayList;

public class CheckIntegralListBean extends BaseBean {
	private static final long serialVersionUID = 1L;

	public int check_day;
	public ArrayList<CheckIntegralBean> integral_list;

	public class CheckIntegralBean {
		public String id;
		public String createtime;
		public String integral;
	}
}
