/*
 * Stand-in for the private tincent library: input checks that toast what is wrong.
 */
package com.tincent.android.util;

import android.widget.TextView;

public class TXVerifyUtil {

	/** True when the field is empty; then the user is told that the named field must be filled. */
	public static boolean isEmpty(TextView view, String label) {
		if (view.getText().toString().trim().length() == 0) {
			TXToastUtil.getInstatnce().showMessage(label + "不能为空");
			return true;
		}
		return false;
	}

	/** True when the field holds a mainland mobile number (11 digits starting with 1[3-9]). */
	public static boolean checkCellphone(TextView view) {
		String phone = view.getText().toString().trim();
		if (phone.length() == 0) {
			TXToastUtil.getInstatnce().showMessage("手机号不能为空");
			return false;
		}
		if (!phone.matches("1[3-9]\\d{9}")) {
			TXToastUtil.getInstatnce().showMessage("请输入正确的手机号");
			return false;
		}
		return true;
	}
}
