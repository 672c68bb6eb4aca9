/*
 * Holds a list of comments under data, created empty. Each comment has author profile fields,
 * content, a long timestamp and a reply.
 */
package com.quavira.qinzi.bean;

import java.util.ArrayList;

public class CommentListBean extends BaseBean {
	private static final long serialVersionUID = 1L;

	public ArrayList<CommentList> data = new ArrayList<CommentList>();

	public class CommentList {
		public String actid;
		public String cid;
		public String head;
		public String background;
		public String birthday;
		public String nickname;
		public String sex;
		public String content;
		public long createtime;
		public String is_own;// 0-否，1-是
		public String status;
		/**
		 * Created eagerly, so reply is non-null on a new comment even when all of its fields are
		 * unset.
		 */
		public Reply reply = new Reply();

		public class Reply {
			public String rcontent;
			public long rcreatetime;
			public String mnickname;
		}
	}
}
