/*
 * Wraps a list of messages under data, which starts null; id, title, content, time, type and
 * status are all strings.
 */
package com.quavira.qinzi.bean;

import java.util.ArrayList;

public class MessageListBean extends BaseBean {
	private static final long serialVersionUID = 1L;

	public ArrayList<MessageBean> data;

	public class MessageBean {
		public String msid;
		public String title;
		public String content;
		public String createtime;
		public String type;
		public String status;

	}
}
