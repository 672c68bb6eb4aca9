/*
 * Holds one activity's full detail in a single nested data object, on top of the shared status
 * fields of BaseBean. The nested types describe price tiers, a price range, and comments with an
 * optional reply. Each of them implements Serializable, so the whole tree can be serialized
 * together with the outer bean.
 */
package com.quavira.qinzi.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ActivityDetailBean extends BaseBean {
	private static final long serialVersionUID = 1L;

	/**
	 * Created eagerly, so data is non-null on a new bean until something replaces it.
	 */
	public ActivityDetail data = new ActivityDetail();

	public class ActivityDetail implements Serializable {

		/**
		 * String fields here default to the empty string rather than null, and numeric fields
		 * default to zero.
		 */
		public String actid = "";
		public String title = "";
		public String pic = "";
		public String type_id = "";
		public String age_type_id = "";
		public String is_need_enroll = "";
		public String business_name = "";
		public String longitude = "";
		public String latitude = "";
		public String address = "";
		public int slots;
		public int total_slots;
		public String readnum = "";
		public String commentnum = "";
		public String favournum = "";
		public String is_time_limit = "";
		public String content = "";
		public String age_name = "";
		public String type_name = "";
		public String is_favorite = "";
		public int is_multiple_spe;
		public int is_multiple_enroll;
		public int is_enrolment; // 0未开始报名 1报名中 2报名已结束
		public double price;
		public long start_time;
		public long end_time;
		/**
		 * Unlike the lists below, scope has no initializer and stays null unless set.
		 */
		public Scope scope;
		public ArrayList<Spel> spelist = new ArrayList<Spel>();
		public ArrayList<String> period = new ArrayList<String>();

		public ArrayList<Comment> comment_list = new ArrayList<Comment>();

		public class Spel implements Serializable {
			public String speid;
			public String content;
			public double price;

		}

		public class Scope implements Serializable {
			public String min_price;
			public String max_price;
		}

		public class Comment implements Serializable {
			public String cid;
			public String nickname;
			public String head;
			public String content;
			public long createtime;
			public String is_own;
			public Reply reply;

			public class Reply implements Serializable {
				public String rcontent;
				public long rcreatetime;
				public String mnickname;
			}
		}
	}

}
