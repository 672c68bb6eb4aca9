/*
 * Holds a list of exchangeable products that starts empty; the integral value and the counts num
 * and totalnum are strings.
 */
package com.quavira.qinzi.bean;

import java.util.ArrayList;

public class IntegralPrdBean extends BaseBean {

	public ArrayList<IntegralPrd> data = new ArrayList<IntegralPrdBean.IntegralPrd>();

	public class IntegralPrd {
		public int itemid;
		public String title;
		public String pic;
		public String integral;
		public String num;
		public String totalnum;
		public String createtime;
	}
}
