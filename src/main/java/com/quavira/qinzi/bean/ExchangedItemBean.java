/*
 * Wraps a list of exchanged items under data, which starts null; each item has an id, a title, a
 * picture, an integral value, content and times, and createtime is an int here.
 */
package com.quavira.qinzi.bean;

import java.util.ArrayList;

public class ExchangedItemBean extends BaseBean {

	public ArrayList<ExchangedItem> data;

	public class ExchangedItem {
		public int itemid;
		public String title;
		public String pic;
		public int integral;
		public String content;
		public int itoid;
		public int createtime;
		
	}
}
