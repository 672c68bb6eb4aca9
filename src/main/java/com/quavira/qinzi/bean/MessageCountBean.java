/*
 * Wraps one integer message_count under data, which stays null until set.
 */
package com.quavira.qinzi.bean;

public class MessageCountBean extends BaseBean {
	private static final long serialVersionUID = 1L;

	public MessageCount data;

	public class MessageCount {
		public int message_count;
	}
}
