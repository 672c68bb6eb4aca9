/*
 * Holds a title, a message and nested custom content; it does not extend BaseBean, so it has no
 * status fields.
 */
package com.quavira.qinzi.bean;

import java.io.Serializable;

public class PushMessageBean {

	public String title;
	public String message;
	public CustomContent custom_content;

	public class CustomContent implements Serializable {
		public int type;// 1:系统消息 2:未报名提醒活动 3:已报名活动开始前提醒
		public int msid; // 消息编号
		public String enid; // 报名编号
	}
}
