/*
 * Number formatting for on-screen text.
 */
package com.fs.starfarer.util;

import java.text.NumberFormat;

public class TextFormat {

	/** The number with grouping separators, e.g. 12,000. */
	public static String formatNumber(Number number) {
		return NumberFormat.getIntegerInstance().format(number);
	}
}
