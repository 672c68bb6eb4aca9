/*
 * Stand-in for the private tincent library: string helpers.
 */
package com.tincent.android.util;

import java.math.BigDecimal;

public class TXStringUtils {

	/** The value rounded half up to the given number of fraction digits, e.g. (1.53, 1) gives "1.5". */
	public static String numberFormat(double value, int fractionDigits) {
		return new BigDecimal(String.valueOf(value)).setScale(fractionDigits, BigDecimal.ROUND_HALF_UP).toPlainString();
	}
}
