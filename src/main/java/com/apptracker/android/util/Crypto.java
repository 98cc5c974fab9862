/*
 * Hashes bytes with MD5 and returns the lowercase hex, two digits per byte, so the 16-byte digest
 * becomes 32 characters.
 */
package com.apptracker.android.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Crypto {
	/**
	 * @return the lowercase hex of the bytes' MD5 digest
	 */
	public static String digestHex(byte[] data) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
				// The & 0xff makes a negative byte such as -1 print as ff instead of a
				// sign-extended value.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
