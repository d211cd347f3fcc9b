/*
 * Returns the MD5 digest of a string's UTF-8 bytes as lowercase hex.
 */
package com.garrozo.round_trip.util;

import java.security.MessageDigest;

/**
 * MD5摘要
 */
public class MD5 {

	/**
	 * 字符串UTF-8字节的MD5，小写十六进制
	 */
	public static String toMD5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// The & 0xff turns negative bytes into 0–255, and %02x pads 0x0a to "0a", so the
				// result is always 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// Checked exceptions are wrapped, so callers need no try block.
			throw new RuntimeException(e);
		}
	}
}
