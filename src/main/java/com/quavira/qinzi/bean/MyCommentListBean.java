/*
 * Holds a list of comments that starts empty; each entry pairs an activity id, picture and title
 * with the comment content and a long timestamp.
 */
package com.quavira.qinzi.bean;

import java.util.ArrayList;

public class MyCommentListBean extends BaseBean {
	private static final long serialVersionUID = 1L;

	public ArrayList<MyComment> data = new ArrayList<MyComment>();

	public class MyComment {
		public String cid;// 评论编号
		public String actid;
		public String pic;
		public String title;
		public String content;
		public long createtime;
	}
}
