/*
 * Static string helpers for a game client: abbreviating large numbers with localized suffixes,
 * joining and splitting, number parsing that falls back to defaults, UTF and hex byte conversion,
 * simple HTML wrapping, regex matching, and trimming or padding text. The methods work on their
 * own, except for small overloads that delegate to a fuller version. Only the String[] join shares
 * state: a static buffer that it clears and refills on every call.
 */
package com.ixtalin.engine.util;

import com.ixtalin.ssg.util.DataConvertUtil;
import com.ixtalin.ssg.util.Language;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {
	/**
	 * Thresholds for formatValue. VALUE_QIANWAN works out to 10,000,000 and VALUE_YI to
	 * 100,000,000.
	 */
	public static final int VALUE_WAN = 10000;
	public static final int VALUE_QIANWAN = VALUE_WAN * 1000;
	public static final int VALUE_YI = VALUE_WAN * 10000;
	/**
	 * Default cap at or below which formatValue prints the plain number.
	 */
	public static final int DEFAULT_MAX = 99999;

	/**
	 * Buffer reused by join(String[], String). It is created on first use and emptied at the start
	 * of each call, so every call overwrites what the last one built.
	 */
	public static StringBuffer stringBuffer = null;

	public static String formatValue(int v) {
		return formatValue(v, DEFAULT_MAX);
	}
	/**
	 * format value
	 * @param v
	 * @param maxValue
	 * @return
	 */
	public static String formatValue(int v, int maxValue) {
		String valueString = "";
		// Numbers up to maxValue print unchanged. Larger ones are divided by the biggest threshold
		// they reach, rounded to a whole number by %.0f, and given the localized suffix. With the
		// default cap, 123456 reaches VALUE_WAN, and 12.3456 prints as 12 followed by the
		// UI_NUM_WAN text.
		if (v <= maxValue) {
			valueString = String.valueOf(v);
		} else if (v >= VALUE_YI) {
			float yi = v * 1.0f / VALUE_YI;
			valueString = String.format("%.0f%s", yi,
					Language.LKString("UI_NUM_YI"));
		} else if (v >= VALUE_QIANWAN) {
			float qianwan = v * 1.0f / VALUE_QIANWAN;
			valueString = String.format("%.0f%s", qianwan,
					Language.LKString("UI_NUM_QIANWAN"));
		} else if (v >= VALUE_WAN) {
			float wan = v * 1.0f / VALUE_WAN;
			valueString = String.format("%.0f%s", wan,
					Language.LKString("UI_NUM_WAN"));
		} else {
			// Reached only when maxValue is below VALUE_WAN. For example, maxValue 100 and v 500
			// still print as plain 500.
			valueString = String.valueOf(v);
		}
		return valueString;
	}

	public static String join(String[] strings, String separator) {
		if (strings == null) {
			return "";
		}
		if (stringBuffer == null) {
			stringBuffer = new StringBuffer();
		}
		// Removes the text left over from the previous call.
		if (stringBuffer.length() > 0) {
			stringBuffer.delete(0, stringBuffer.length());
		}
		for (int i = 0; i < strings.length; i++) {
			// The separator is added only once the buffer holds text, so leading empty strings add
			// nothing: {"", "a"} with "," gives "a".
			if (stringBuffer.length() == 0) {
				stringBuffer.append(strings[i]);
			} else {
				stringBuffer.append(separator).append(strings[i]);
			}
		}
		return stringBuffer.toString();
	}

	public static String join(int[] numberList, String separator) {
		StringBuffer sb = new StringBuffer();
		if (numberList == null) {
			return "";
		}
		for (int i = 0; i < numberList.length; i++) {
			// For {1, 2, 3} and "," this yields "1,2,3"; an empty array gives an empty string.
			if (i != 0) {
				sb.append(separator);
			}
			sb.append(numberList[i]);
		}
		return sb.toString();
	}

	public static final int parseInt(String text, int defaults) {
		if (text == null || text.length() <= 0) {
			return defaults;
		}
		int res = defaults;
		try {
			// Whitespace around the number is trimmed. Any parse failure keeps the default, so
			// "12a" returns defaults.
			res = Integer.parseInt(text.trim());
		} catch (Exception e) {
		}
		return res;
	}

	public static final float parseFloat(String text, float defaults) {
		if (text == null || text.length() <= 0) {
			return defaults;
		}
		float res = defaults;
		try {
			// Same approach as parseInt: trimmed text, and any failure leaves the default in
			// place.
			res = Float.parseFloat(text.trim());
		} catch (Exception e) {
		}
		return res;
	}

	public static final int parseInt(String text) {
		return parseInt(text, 0);
	}

	public static final byte[] stringToUTF(String str) {
		byte[] data = null;
		// Null or whitespace-only input yields null rather than an empty array. Any other input is
		// encoded without trimming.
		if (str == null || "".equals(str.trim())) {
			return data;
		}
		try {
			data = str.getBytes("UTF-8");
		} catch (Exception e) {
		}
		return data;
	}

	/*
	 * filter to string
	 */
	public static String getFilterString(String msg, String start, String end) {
		if (msg == null) {
			return "";
		} else if (start == null) {
			return "";
		} else if (end == null) {
			return "";
		}

		// Each occurrence of start is rewritten in turn: odd-numbered ones become the marker
		// /start and even-numbered ones become /end. The /end markers are then erased, so only
		// every other start opens a span to remove.
		int cindex = 0;
		do {
			cindex++;
			if (cindex % 2 == 1) {
				msg = msg.replaceFirst(Pattern.quote(start), "/start");
			} else {
				msg = msg.replaceFirst(Pattern.quote(start), "/end");
			}
		} while (msg.indexOf(start) != -1);

		msg = msg.replace("/end", "");

		// Each span from a /start marker to the nearest following end is removed, across line
		// breaks, and needs at least one character in between. Example: "a[x]b[y]c" with start "["
		// and end "]" becomes "a/startx]b/endy]c", then "a/startx]by]c", then "aby]c".
		Pattern p = Pattern.compile("/start.+?" + Pattern.quote(end), Pattern.DOTALL);
		Matcher m = p.matcher(msg);

		return m.replaceAll("");

	}

	/*
	 * replace the < to &lt;
	 */
	public static String filterHtmlString(String s) {
		// Only "<" is replaced, which is enough to keep the text from opening tags.
		String temp = s;
		if (temp == null) {
			temp = "";
		} else {
			temp = s.replace("<", "&lt;");
		}

		return temp;
	}

	/*
	 * replace each \n with the br tag;
	 */
	public static String getHtmlString(String str) {
		String temp = str;
		if (temp == null) {
			temp = "";
		} else {
			temp = temp.replace("\n", "<br/>");
		}

		return temp;
	}

	public static final byte[] stringToUTF(String str, boolean flag) {
		ByteArrayOutputStream byteArrayOutputStream = null;
		DataOutputStream os = null;
		byte[] result = null;
		try {
			byteArrayOutputStream = new ByteArrayOutputStream();
			os = new DataOutputStream(byteArrayOutputStream);
			// writeUTF writes a two-byte big-endian length followed by modified UTF-8, so "ab"
			// becomes {0, 2, 'a', 'b'}.
			os.writeUTF(str);
			result = byteArrayOutputStream.toByteArray();
			os.close();
			byteArrayOutputStream.close();
			// With flag false the two length bytes are dropped, leaving {'a', 'b'}. With flag true
			// the prefix is kept.
			if (!flag) {
				if (result.length < 2) {
					LogUtil.error("stringToUTF: too short array; length="
							+ result.length);
				} else {
					byte[] tmpArr = new byte[result.length - 2];
					System.arraycopy(result, 2, tmpArr, 0,
							(result.length - 2));
					result = tmpArr;
				}
			}
		} catch (Exception e) {
			LogUtil.error("stringToUTF: exception + " + e);
			// The fallback matches the two result shapes: an empty length prefix with flag true,
			// an empty array otherwise. writeUTF fails, for example, on null or on text whose
			// encoding exceeds 65535 bytes.
			result = flag ? (new byte[] { 0, 0 }) : (new byte[0]);
		}
		return result;
	}

	/**
	 * Get hex string from byte
	 * */
	public static final String byteToHex(byte[] pixel) {
		if (pixel == null) {
			return "";
		}
		String result = "";
		for (int i = 0; i < pixel.length; i++) {
			int value = (int) pixel[i];
			// Bytes are signed, so negative values are shifted into 0..255 before formatting; {-1,
			// 10} yields "FF0A".
			if (value < 0) {
				value += 256;
			}
			String str = Integer.toHexString(value).toUpperCase();
			// Pads single hex digits so every byte takes exactly two characters.
			if (str.length() < 2) {
				str = "0" + str;
			}
			result += str;
		}
		return result;
	}

	/**
	 * byte2short
	 * */
	public static final short byte2short(byte high, byte low) {
		int tmp = (int) low;
		// Adding 256 turns a negative low byte into its unsigned value; without it, the
		// sign-extended bits would overwrite high. Example: high 0x01 and low (byte) 0xFF give
		// 0x01FF, which is 511.
		if (tmp < 0) {
			tmp = tmp + 256;
		}
		return (short) ((high << 8) | tmp);
	}

	/**
	 * split string
	 * */
	public static final String[] getSplitString(String str, String split) {
		if (str == null || split == null) {
			return null;
		}
		// split is a regular expression, so characters such as "." or "|" must be escaped by the
		// caller. Trailing empty strings are dropped by String.split.
		return str.split(split);
	}

	/**
	 * count the occurrences of the special string in the target string
	 * */
	public static int getStringCount(String origin, String ch) {
		int chLength, originLength, count = 0;
		if (origin == null || ch == null) {
			return 0;
		}
		chLength = ch.length();
		originLength = origin.length();
		// An empty origin returns 0 even when ch is empty; an empty ch on non-empty text returns
		// -1.
		if (originLength == 0) {
			return 0;
		}
		if (chLength == 0) {
			return -1;
		}
		// The search resumes after each match, so matches do not overlap: "aaaa" with "aa" counts
		// 2.
		for (int index = 0; (index = origin.indexOf(ch, index)) != -1; index = index
				+ chLength) {
			count++;
		}
		return count;
	}

	public static String getFilePath(String fullPath) {
		if (fullPath == null) {
			return null;
		}
		String resultPath = fullPath.replace("\\", "/");
		// cut the file path
		int lastIndex = resultPath.lastIndexOf("/");
		// Everything up to and including the last slash is kept, so a\b\c.txt becomes "a/b/". A
		// path with no slash yields "", and a path already ending in a slash is returned as it is.
		if (lastIndex < 0) {
			resultPath = "";
		} else if (lastIndex + 1 < resultPath.length()) {
			resultPath = resultPath.substring(0, lastIndex + 1);
		}
		return resultPath;
	}

	/**
	 * get the string with color
	 * 
	 * @param msg
	 * @param color
	 * @return
	 */
	public static String getHtmlColorString(String msg, String color) {
		StringBuilder stringBuilder = new StringBuilder();
		// Neither msg nor color is escaped, so both go into the markup exactly as given.
		stringBuilder.append("<font color='");
		stringBuilder.append(color);
		stringBuilder.append("'>");
		stringBuilder.append(msg);
		stringBuilder.append("</font>");

		return stringBuilder.toString();
	}

	/**
	 * if NumberFormatException then return default
	 * 
	 * @param str
	 * @param def
	 * @return
	 */
	public static int intValue(String str, int def) {
		int v = def;
		try {
			// Unlike parseInt(String, int), the text is not trimmed and null is not tested first.
			// Integer.parseInt throws NumberFormatException for null, so null returns def, and so
			// does " 5".
			v = Integer.parseInt(str);
		} catch (NumberFormatException e) {
		}
		return v;
	}

	/**
	 * get ascii separator
	 * 
	 * @param size
	 * @return
	 */
	public static String getAsciiSeparator(int size) {
		return getAsciiSeparator("-", size);
	}

	public static String getAsciiSeparator(String style, int size) {
		StringBuffer sb = new StringBuffer();
		// A size of zero or less gives an empty string.
		for (int i = 0; i < size; i++) {
			sb.append(style);
		}

		return sb.toString();
	}

	/**
	 * E-Mail format regex
	 */
	public static boolean emailFormat(String email) {
		boolean tag = true;
		final String pattern1 = "^[a-z0-9A-Z]([-|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
		Pattern pattern = Pattern.compile(pattern1);
		Matcher mat = pattern.matcher(email);
		// Both anchors are in the pattern, so find() here requires the whole string to match.
		if (!mat.find()) {
			tag = false;
		}
		return tag;
	}

	/**
	 * return the int value of the object that should be a double string
	 * 
	 * @param object
	 *            : the object that should be a double string
	 * @return int value for the object
	 */
	public static int convertObjectToInt(Object object) {
		int i = 0;
		try {
			String str = object.toString();
			LogUtil.debug("pos=" + str.indexOf("."));

			// Keeps the text before the first '.', so "12.7" gives 12 and "-3.9" gives -3. Text
			// with no '.' makes substring throw; that is caught and logged and 0 is returned, as
			// it is for a null object.
			i = Integer
					.parseInt(object.toString().substring(0, str.indexOf(".")));
		} catch (Exception e) {
			LogUtil.error("convert from double to int error");
		}
		return i;
	}

	/**
	 * fill the input string with space to make sure the string of length fix
	 * will return.
	 * 
	 * @param str
	 * @param length
	 * @return
	 */
	public static Object stringWithFixLength(String str, int length) {
		int diffLen = 0;
		if (str == null) {
			str = "";
		}
		int myStrlen = str.length();
		diffLen = length - myStrlen;
		if (diffLen > 0) {
			Object[] array = new Object[2];
			array[0] = str;
			array[1] = ' ';
			// For diffLen 3 this builds the format "%s%3c", which writes the space right-aligned
			// in a field of 3, so "ab" with length 5 becomes "ab   ". Strings already at or over
			// length come back unchanged, not cut.
			String formatter = String.format("%%s%%%dc", diffLen);
			str = String.format(formatter, array);
		}
		return str;
	}

	/**
	 * determine if the input is a blank string
	 * 
	 * @param str
	 * @return
	 */
	public static boolean isBlank(String str) {
		// Whitespace-only text counts as blank because of the trim check.
		return (str == null || str.equals("") || str.trim().equals(""));
	}

	/**
	 * use regEx to get matched array
	 * 
	 * @param inputStr
	 * @param regExStr
	 * @return
	 */
	public static ArrayList<String> findMatch(String inputStr, String regExStr) {
		ArrayList<String> resultArray = null;
		if (inputStr == null || regExStr == null) {
			// Null inputs give null, while input with no matches gives an empty list.
			return resultArray;
		}
		resultArray = new ArrayList<String>();
		Pattern p = Pattern.compile(regExStr);
		Matcher m = p.matcher(inputStr);
		while (m.find()) {
			// Each full match is collected in order of appearance; capture groups are not
			// extracted.
			resultArray.add(m.group());
		}
		return resultArray;
	}

	/**
	 * join number array
	 * 
	 * @param numberArray
	 * @param separator
	 * @return
	 */
	public static String joinNumber(ArrayList<Integer> numberArray,
			String separator) {
		String result = "";
		for (Integer item : numberArray) {
			int num = item.intValue();
			if (result.length() > 0) {
				result += separator;
			}
			// [1, 2, 3] with "," gives "1,2,3"; an empty list gives "".
			result += String.format("%d", num);
		}
		return result;
	}

	/**
	 * to get the string was truncated with `...` by pixel and textSize
	 */
	public static String getSubString(String str, int textSize, int width) {
		// Estimates the pixel width as character count times textSize. When that reaches width, it
		// keeps width / textSize - 3 characters plus "...". Example: textSize 10, width 100 and 12
		// characters give 120 >= 100, so 7 characters plus "..." are returned.
		if (str.length() * textSize >= width) {
			str = str.substring(0, width / textSize - 3) + "...";
		}

		return str;
	}

	/**
	 * parse a dotted version string into its first three numbers
	 */
	public static void parseVersion(String versionStr, int[] vInfo) {
		// vInfo must have at least three slots. Missing parts become 0 and parts after the third
		// are ignored, so "1.2" fills {1, 2, 0}.
		String[] array = versionStr.split("\\.");
		int len = array.length;
		vInfo[0] = len <= 0 ? 0 : DataConvertUtil.getIntValue(array[0]);
		vInfo[1] = len <= 1 ? 0 : DataConvertUtil.getIntValue(array[1]);
		vInfo[2] = len <= 2 ? 0 : DataConvertUtil.getIntValue(array[2]);
	}

	/**
	 * exclude the lines that starts with // i.e. comment
	 * 
	 * @param inContent
	 * @return
	 */
	public static String filterComment(String inContent) {
		// Lines come back trimmed and joined again with \n. Only lines whose trimmed text begins
		// with // are dropped, so trailing comments on code lines remain.
		String[] lineArray = inContent.split("\n");
		StringBuffer cleanContent = new StringBuffer();
		for (String str : lineArray) {
			str = str.trim(); // clean space before text
			if (!str.startsWith("//")) {
				if (cleanContent.length() > 0) {
					cleanContent.append("\n");
				}
				cleanContent.append(str);
			}
		}
		return cleanContent.toString();
	}

}
