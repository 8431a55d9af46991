/*
 * Hashes an auth code joined to a phone number into a 32-character hex MD5 string.
 */
package com.zallator.dianshi.utils;

import java.security.MessageDigest;

public class Md5Utils {

	/**
	 * Lowercase hex MD5 of the UTF-8 bytes of authCode + phoneNum.
	 */
	public static String encode(String authCode, String phoneNum) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest((authCode + phoneNum).getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff makes the byte unsigned, so -1 prints as "ff" and 10 as "0a".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
