package com.quavira.qinzi.utils;

import android.content.Context;

import com.quavira.qinzi.bean.WxPayParamBean;
import com.tencent.mm.sdk.modelpay.PayReq;

/**
 * 支付方式工具类：由服务器给出的订单字段组成微信、支付宝的支付请求
 */
public class PayWayUtil {

	/**
	 * The server has already signed the WeChat order; its fields are copied over as they are.
	 */
	public static PayReq wxPayWay(Context context, WxPayParamBean param) {
		PayReq req = new PayReq();
		req.appId = param.appid;
		req.partnerId = param.partnerid;
		req.prepayId = param.prepayid;
		req.nonceStr = param.noncestr;
		req.timeStamp = param.timestamp;
		req.packageValue = param.packagevalue;
		req.sign = param.sign;
		return req;
	}

	/**
	 * The Alipay order string built from the order's fields; it carries no signature.
	 */
	public static String setAliPayOrderInfo(String orderid, String title, String business_name,
			String totalprice, String notify_url) {
		return "out_trade_no=\"" + orderid + "\"" + "&subject=\"" + title + "\"" + "&body=\""
				+ business_name + "\"" + "&total_fee=\"" + totalprice + "\"" + "&notify_url=\""
				+ notify_url + "\"";
	}
}
