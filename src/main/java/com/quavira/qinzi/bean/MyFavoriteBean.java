/*
 * Wraps a list of favorites under data; each entry copies activity summary fields and adds an fid
 * and a Scope price range.
 */
package com.quavira.qinzi.bean;

import java.util.ArrayList;

public class MyFavoriteBean extends BaseBean {

	public ArrayList<MyFavorite> data;

	public class Scope {
		public double min_price;
		public double max_price;
	}

	public class MyFavorite {
		public String fid;
		public String actid;
		public String title;
		public String type_id;
		/**
		 * Here the slot counts and the start and end times are strings and distance is a long,
		 * while ActivityListBean uses int slots, long times and a double distance.
		 */
		public String total_slots;
		public String slots;
		public String pic;
		public String age_type_id;
		public String business_name;
		public String longitude;
		public String latitude;
		public String address;
		public long distance;
		public String readnum;
		public String commentnum;
		public String favournum;
		public String is_time_limit;
		public int is_multiple_spe;
		public double price;
		public String start_time;
		public String end_time;
		public String age_name;
		public Scope scope;
	}
}
