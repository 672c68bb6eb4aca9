package com.quavira.qinzi.alipay;

/**
 * 支付宝支付结果：解析 resultStatus={..};memo={..};result={..}
 */
public class AliPayResult {

	private String resultStatus;
	private String result;

	/**
	 * Each part is key={value}; the value runs to the part's last '}', so braces, '&' and quotes
	 * inside result stay whole. A null or empty input leaves both fields null.
	 */
	public AliPayResult(String rawResult) {
		if (rawResult == null || rawResult.length() == 0) {
			return;
		}
		for (String part : rawResult.split(";")) {
			int start = part.indexOf("={");
			int end = part.lastIndexOf("}");
			if (start < 0 || end < start) {
				continue;
			}
			String key = part.substring(0, start);
			String value = part.substring(start + 2, end);
			if (key.equals("resultStatus")) {
				resultStatus = value;
			} else if (key.equals("result")) {
				result = value;
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
