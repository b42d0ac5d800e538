/*
 * Hashes a string's UTF-8 bytes with SHA-1 or MD5 and renders the digest through IoUtil.byte2hex.
 */
package net.sylatec.android.util;

import java.security.MessageDigest;

/**
 * 字符串摘要工具类，结果为小写十六进制
 */
public class HashUtil {

	public static String getSHA1(String str) throws Exception {
		return digest("SHA-1", str);
	}

	public static String getMD5(String str) throws Exception {
		return digest("MD5", str);
	}

	private static String digest(String algorithm, String str) throws Exception {
		MessageDigest md = MessageDigest.getInstance(algorithm);
		// An unknown algorithm name, or a null str, surfaces as an exception to the caller.
		return IoUtil.byte2hex(md.digest(str.getBytes("UTF-8")));
	}
}
