/*
 * Carries three lists for a home screen: categories, activity items and special entries, each with
 * an image URL. Unlike most beans here it has no data field, and the lists sit directly on the
 * bean.
 */
package com.quavira.qinzi.bean;

import java.util.ArrayList;

public class HomeDataBean extends BaseBean {
	private static final long serialVersionUID = 1L;

	public class Tag {
		public String text;
		public int type; // 0-主题 1-地点
	}
	public ArrayList<CategoryItem> categorylist;
	public ArrayList<AcitivityItem> activitylist;
	public ArrayList<SpecialBean> speciallist;

	public class AcitivityItem {
		public int id;
		public String imgurl;
		public int type;
		public int shopid;
	}

	public class CategoryItem {
		public int id;
		public String imgurl;
		public String name;
	}
	
	public class SpecialBean {
		public String desc;//所属专题内容
		public int shopid;
		public int activityid;
		public String url;//连接到下一页的地址
		public String imgurl;
		public String name;
		public String namecolor;
		public String desccolor;
	}
}
