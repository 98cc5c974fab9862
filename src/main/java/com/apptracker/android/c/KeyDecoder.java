/*
 * Stand-in: the real decoder of this library's hidden strings is not part of
 * this code. This one hands its input back unchanged (see README, "Hidden strings").
 */
package com.apptracker.android.c;

public class KeyDecoder {
	public static String decode(String encoded) {
		// Gives back exactly what it is given, including null.
		return encoded;
	}
}
