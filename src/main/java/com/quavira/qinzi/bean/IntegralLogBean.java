/*
 * Wraps a total integral and a list of log records under data; record is created empty, while data
 * itself starts null.
 */
package com.quavira.qinzi.bean;

import java.util.ArrayList;

public class IntegralLogBean extends BaseBean {

	public IntegralLogReal data;

	public class IntegralLogReal {
		public int integral;
		public ArrayList<IntegralLog> record = new ArrayList<IntegralLog>();
	}

	public class IntegralLog {
		public String id;
		public String type;
		public String record;
		public int integral;
	}
}
