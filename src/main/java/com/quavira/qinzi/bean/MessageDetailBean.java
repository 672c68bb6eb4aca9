/*
 * Reuses MessageListBean.MessageBean as the type of its single data entry.
 */
package com.quavira.qinzi.bean;

public class MessageDetailBean extends BaseBean {
	private static final long serialVersionUID = 1L;

	public MessageListBean.MessageBean data;
}
