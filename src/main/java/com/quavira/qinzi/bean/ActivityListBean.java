/*
 * Wraps a list of activity summaries under data, next to the shared status fields of BaseBean;
 * each summary carries a Scope price range with double bounds.
 */
package com.quavira.qinzi.bean;

import java.util.ArrayList;

public class ActivityListBean extends BaseBean {
	private static final long serialVersionUID = 1L;

	/**
	 * Has no initializer, so data is null until assigned.
	 */
	public ArrayList<ActivityBean> data;

	public class ActivityBean {
		public String actid;
		public String title;
		public String pic;
		public int type_id;
		public int age_type_id;
		public String age_name;
		public String is_need_enroll;
		public String business_name;
		public String longitude;
		public String latitude;
		public String address;
		public double distance;
		public int slots;
		public int total_slots;
		public String readnum;
		public String commentnum;
		public String favournum;
		public String is_time_limit;
		public String is_multiple_spe;
		public double price;
		public long start_time;
		public long end_time;
		public Scope scope;
	}

	/**
	 * Declared on the outer bean rather than inside ActivityBean; its bounds are doubles, while
	 * the detail bean's Scope uses strings.
	 */
	public class Scope {
		public double min_price;
		public double max_price;
	}
}
