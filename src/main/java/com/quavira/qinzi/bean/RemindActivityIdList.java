/*
 * Keeps activity ids in a list that starts empty; unlike most beans here, it carries no BaseBean
 * fields.
 */
package com.quavira.qinzi.bean;

import java.util.ArrayList;

public class RemindActivityIdList {

	public ArrayList<String> remindActivityIdList = new ArrayList<String>();
}
