/*
 * Wraps a single integer check_day count under data, which starts null.
 */
package com.quavira.qinzi.bean;

public class CheckBean extends BaseBean {

	public Check data;

	public class Check {
		public int check_day;
	}
}
