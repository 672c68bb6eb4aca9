/*
 * Keeps recent search strings in a list that starts empty.
 */
package com.quavira.qinzi.bean;

import java.util.ArrayList;

public class RecentSearchBean extends BaseBean {
	private static final long serialVersionUID = 1L;

	public ArrayList<String> recentSearch = new ArrayList<String>();
}
