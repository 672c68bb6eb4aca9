/*
 * Wraps one reminder record under data, with its id, picture and creation time stored as strings.
 */
package com.quavira.qinzi.bean;

public class HomeHolidayRemindBean extends BaseBean {
	private static final long serialVersionUID = 1L;
	public HolidayRemind data;

	public class HolidayRemind {
		public String id;
		public String pic;
		public String createtime;
	}
}
