/*
 * English ordinal numbers: 1st, 2nd, 3rd, 4th, ..., 11th, 12th, 13th, ..., 21st.
 */
package com.fs.starfarer.util;

public class Ordinals {
	public static String toOrdinal(int n) {
		int lastTwo = n % 100;
		if (lastTwo >= 11 && lastTwo <= 13) return n + "th";
		switch (n % 10) {
		case 1: return n + "st";
		case 2: return n + "nd";
		case 3: return n + "rd";
		default: return n + "th";
		}
	}
}
