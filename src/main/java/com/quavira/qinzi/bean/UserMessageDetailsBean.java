/*
 * Wraps one message detail under data, with comment fields, activity type and age labels, and an
 * optional reply.
 */
package com.quavira.qinzi.bean;

public class UserMessageDetailsBean extends BaseBean {
	private static final long serialVersionUID = 1L;

	public UserMessageDetails data;

	public class UserMessageDetails {

		public String msid;
		public String type_id;
		public String head;
		public String pic;
		public String cid;
		public String nickname;
		public String content;
		public String createtime;
		public Reply reply;
		public String age_name;
		public String age_type_id;
		public String type_name;
		public String title;

		public class Reply {
			public String rcontent;
			/**
			 * Reply times here are strings, while the Reply in CommentListBean uses a long.
			 */
			public String rcreatetime;
			public String mnickname;
		}
	}
}
