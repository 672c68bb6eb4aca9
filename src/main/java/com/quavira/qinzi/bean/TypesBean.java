/*
 * Wraps two lists of Type entries under data, one for theme types and one for age types, and both
 * start empty.
 */
package com.quavira.qinzi.bean;

import java.util.ArrayList;

public class TypesBean extends BaseBean {

	/**
	 * Static, so a Type can be built without a TypesBean instance, unlike Types.
	 */
	public static class Type {
		public int type_id;
		public String name;
		public String type;//0：主题或年龄类型通用，1：主题，2：年龄
	}

	public class Types {
		public ArrayList<Type> type_list = new ArrayList<Type>();;
		public ArrayList<Type> age_list = new ArrayList<Type>();;
	}

	public Types data;
}
