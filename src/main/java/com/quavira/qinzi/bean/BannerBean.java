/*
 * Wraps a list of banners under data, each with a picture, a link URL, a type and an activity id.
 */
package com.quavira.qinzi.bean;

import java.util.ArrayList;

public class BannerBean extends BaseBean {

	public ArrayList<Banner> data;

	public class Banner {
		public String banid;
		public String pic;
		public String url;
		public String createtime;
		public String type;
		public String actid; // 活动编号
	}
}
