package com.ixtalin.ssg.util;

import android.util.Base64;

import com.ixtalin.engine.util.StringUtil;

/**
 * Base64 (standard alphabet, padded, no line breaks) for stored settings and message bodies, and
 * the hex text every request travels in.
 */
public class LKBase64 {

	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	public static String encodeByte(byte[] data) {
		return encode(data);
	}

	/**
	 * Text that is no Base64 gives an empty array.
	 */
	public static byte[] decode(String str) {
		byte[] data = decodeStr(str);
		return data != null ? data : new byte[0];
	}

	/**
	 * Null for null, empty or invalid text.
	 */
	public static byte[] decodeStr(String str) {
		if (str == null || str.length() == 0) {
			return null;
		}
		try {
			return Base64.decode(str, Base64.DEFAULT);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	public static byte[] decodeString(String str) {
		return decodeStr(str);
	}

	/**
	 * Two upper-case hex digits per byte: {0x78, 0x9C} gives "789C".
	 */
	public static String hex2String(byte[] data) {
		return StringUtil.byteToHex(data);
	}
}
