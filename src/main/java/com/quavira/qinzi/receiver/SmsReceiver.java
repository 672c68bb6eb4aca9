/*
 * Reads an incoming SMS broadcast, joins the bodies of all its PDUs into one text and logs the
 * first run of four to six digits found in it; nothing else is done with the number.
 */
package com.quavira.qinzi.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import com.tincent.android.util.TXDebug;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 短信广播接收器：从收到的短信中取出 4 到 6 位验证码并记录
 */
public class SmsReceiver extends BroadcastReceiver {

	/**
	 * The lookarounds stop a match inside a longer number: "order 12345678" gives no match, while
	 * "code 4821." yields 4821.
	 */
	private static final Pattern CODE = Pattern.compile("(?<!\\d)\\d{4,6}(?!\\d)");

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if (bundle == null || bundle.get("pdus") == null) {
			return;
		}
		StringBuilder body = new StringBuilder();
		// A long message arrives as several PDUs, so the bodies are concatenated before matching
		// to catch a code split across parts.
		for (Object pdu : (Object[]) bundle.get("pdus")) {
			SmsMessage message = SmsMessage.createFromPdu((byte[]) pdu);
			body.append(message.getMessageBody());
		}
		Matcher matcher = CODE.matcher(body);
		if (matcher.find()) {
			TXDebug.o(new Exception(), "验证码：" + matcher.group());
		}
	}
}
