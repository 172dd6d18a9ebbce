/*
 * Converts loosely typed values, such as elements of parsed JSON Maps and Lists or split String
 * arrays, into ints, longs, floats, bytes, Strings, Maps and Lists without throwing on bad input.
 * Container overloads check for null containers, null keys and out-of-range indexes, then hand the
 * element to an Object overload that narrows a Number or parses its toString, falling back to the
 * caller's default. Colour helpers clamp channels into 0..255 before calling Color.argb, and two
 * methods pack int arrays into big-endian bytes and back.
 */
package com.ixtalin.ssg.util;

import android.graphics.Color;

import com.ixtalin.engine.util.LogUtil;

import java.util.List;
import java.util.Map;

public class DataConvertUtil {
	/**
	 * Scales a 0..1 fraction by 255, truncates, then clamps: 0.5f gives 127, 1.2f gives 306 and is
	 * clamped to 255, -0.1f gives -25 and becomes 0.
	 */
	private static int getColorValue(float f) {
		int value = (int) (f * 255);
		return getColorValue(value);
	}

	public static int getColorValue(int value) {
		if (value < 0) {
			value = 0;
		} else if (value > 255) {
			value = 255;
		}
		return value;
	}

	/**
	 * 灰色
	 */
	public static int getColorWithWhite(float f1, float f2) {
		// f1 fills red, green and blue alike and f2 is alpha, so (0.5f, 1f) yields argb(255, 127,
		// 127, 127).
		return getColor(f1, f1, f1, f2);
	}

	public static int getColor(float r, float g, float b, float alpha) {
		int a1 = getColorValue(alpha);
		int r1 = getColorValue(r);
		int g1 = getColorValue(g);
		int b1 = getColorValue(b);

		return Color.argb(a1, r1, g1, b1);
	}

	/**
	 * 从颜色中获取一个透明度的值生成新颜色 float
	 */
	public static int getNewColor(int color, float f) {
		int newValue = getColorValue(f);
		return getNewColor(color, newValue);
	}

	/**
	 * 从颜色中获取一个透明度的值生成新颜色 int
	 */
	public static int getNewColor(int color, int alpha) {
		// Only the alpha byte is replaced; the red, green and blue of color are kept and its old
		// alpha is ignored, and an alpha of 300 is clamped to 255.
		return Color.argb(getColorValue(alpha), Color.red(color), Color.green(color), Color.blue(color));
	}

	public static int getIntValue(Map map, String key) {
		return getIntValue(map, key, 0);
	}

	/*************************** 类型转换处理 ************************************/
	public static int getIntValue(Map map, String key, int nDefaultValue) {
		if (key != null && map != null) {
			// A missing key or a key mapped to null also ends in the default, through the null
			// check in the Object overload.
			return getIntValue(map.get(key), nDefaultValue);
		}

		return nDefaultValue;
	}

	public static int getIntValue(List list, int nIndex) {
		return getIntValue(list, nIndex, 0);
	}

	public static int getIntValue(List list, int nIndex, int nDefaultValue) {
		// An out-of-range index returns the default instead of throwing.
		if (list != null && nIndex >= 0 && nIndex < list.size()) {
			return getIntValue(list.get(nIndex), nDefaultValue);
		}

		return nDefaultValue;
	}

	public static int getIntValue(String[] strs, int nIndex) {
		return getIntValue(strs, nIndex, 0);
	}

	public static int getIntValue(String[] strs, int nIndex, int nDefaultValue) {
		if (strs != null && nIndex >= 0 && nIndex < strs.length) {
			return getIntValue(strs[nIndex], nDefaultValue);
		}

		return nDefaultValue;
	}

	public static int getIntValue(Object object) {
		return getIntValue(object, 0);
	}

	public static int getIntValue(Object object, int nDefaultValue) {
		int nValue = nDefaultValue;

		if (object != null) {
			// Numbers narrow with intValue, so 3.9 becomes 3; anything else is parsed from
			// toString, so "12" gives 12 but "12.5" or " 12" fail and keep the default.
			if (object instanceof Number) {
				Number n = (Number) object;
				nValue = n.intValue();
			} else {
				try {
					nValue = Integer.parseInt(object.toString());
				} catch (NumberFormatException e) {
				}
			}
		}

		return nValue;
	}

	public static float getFloatValue(List list, int nIndex, float fDefValue) {
		if (list != null && nIndex >= 0 && nIndex < list.size()) {
			return getFloatValue(list.get(nIndex), fDefValue);
		}

		return fDefValue;
	}

	public static float getFloatValue(Map map, String key) {
		return getFloatValue(map, key, 0f);
	}

	public static float getFloatValue(Map map, String key, float fDefValue) {
		if (map != null && key != null) {
			return getFloatValue(map.get(key), fDefValue);
		}

		return fDefValue;
	}

	/*********************** String, Byte ******************************/
	public static String getStringValue(Object object) {
		return getStringValue(object, null);
	}

	public static byte getByteValue(Map map, String key) {
		if (map != null && key != null) {
			return getByteValue(map.get(key));
		}

		return 0;
	}

	public static byte getByteValue(Object object) {
		byte value = 0;

		if (object != null) {
			if (object instanceof Number) {
				// byteValue keeps only the low eight bits, so 300 becomes 44, while the string
				// "300" fails Byte.parseByte and leaves 0; there is no caller-supplied default.
				value = ((Number) object).byteValue();
			} else {
				try {
					value = Byte.parseByte(object.toString());
				} catch (NumberFormatException e) {
				}
			}
		}

		return value;
	}

	public static long getLongValue(Map map, String key) {
		return getLongValue(map, key, 0);
	}

	public static long getLongValue(Map map, String key, long lDefaultValue) {
		if (key != null && map != null) {
			return getLongValue(map.get(key), lDefaultValue);
		}

		return lDefaultValue;
	}

	public static long getLongValue(List list, int nIndex) {
		return getLongValue(list, nIndex, 0);
	}

	public static long getLongValue(List list, int nIndex, long lDefaultValue) {
		if (list != null && nIndex >= 0 && nIndex < list.size()) {
			return getLongValue(list.get(nIndex), lDefaultValue);
		}

		return lDefaultValue;
	}

	public static long getLongValue(String[] strs, int nIndex) {
		return getLongValue(strs, nIndex, 0);
	}

	public static long getLongValue(String[] strs, int nIndex, long lDefaultValue) {
		if (strs != null && nIndex >= 0 && nIndex < strs.length) {
			return getLongValue(strs[nIndex], lDefaultValue);
		}

		return lDefaultValue;
	}

	public static long getLongValue(Object object, long lDefaultValue) {
		long value = lDefaultValue;

		if (object != null) {
			// Same pattern as the int conversion, using longValue and Long.parseLong.
			if (object instanceof Number) {
				Number n = (Number) object;
				value = n.longValue();
			} else {
				try {
					value = Long.parseLong(object.toString());
				} catch (NumberFormatException e) {
				}
			}
		}

		return value;
	}

	public static String getStringValue(Map map, String key) {
		return getStringValue(map, key, null);
	}

	public static String getStringValue(Map map, String key, String szDefaultString) {
		if (key != null && map != null) {
			return getStringValue(map.get(key), szDefaultString);
		}

		return szDefaultString;
	}

	public static String getStringValue(List list, int nIndex, String szDefaultString) {
		if (list != null && nIndex >= 0 && nIndex < list.size()) {
			return getStringValue(list.get(nIndex), szDefaultString);
		}

		return szDefaultString;
	}

	public static String getStringValue(String[] strs, int nIndex) {
		return getStringValue(strs, nIndex, null);
	}

	public static String getStringValue(String[] strs, int nIndex, String szDefaultString) {
		if (strs != null && nIndex >= 0 && nIndex < strs.length) {
			// The element is returned as it is, so a null entry yields null even when a default is
			// given; only a bad index or null array uses the default.
			return strs[nIndex];
		}

		return szDefaultString;
	}

	public static String getStringValue(List list, int nIndex) {
		return getStringValue(list, nIndex, null);
	}

	public static String getStringValue(Object object, String szDefaultString) {
		String szReturn = szDefaultString;

		if (object != null) {
			// Any non-null object is turned into text with toString, so a Number 5 gives "5"; only
			// null falls back.
			szReturn = object.toString();
		}

		return szReturn;
	}

	public static float getFloatValue(Object object) {
		return getFloatValue(object, 0f);
	}

	public static float getFloatValue(Object object, float nDefaultValue) {
		float nValue = nDefaultValue;

		if (object != null) {
			if (object instanceof Number) {
				Number n = (Number) object;
				nValue = n.floatValue();
			} else {
				try {
					// Float.parseFloat accepts text such as "1.5" or "1e3", which the int and long
					// parsers reject.
					nValue = Float.parseFloat(object.toString());
				} catch (NumberFormatException e) {
				}
			}
		}

		return nValue;
	}

	public static Map getMap(Map json, String key) {
		if (json != null && key != null) {
			Object objJson = json.get(key);
			// An absent key and a null value both return null without logging; only a value of
			// another type is logged, with its text, its class and the whole map.
			if (objJson == null) {
				return null;
			} else if (objJson instanceof Map) {
				return (Map) objJson;
			} else {
				LogUtil.log("object value:", objJson.toString());
				LogUtil.log("getHashMap from Map error: value for key is kind of class:", objJson.getClass().toString());
				LogUtil.log("Map value:", "" + json);
			}
		}

		return null;
	}

	public static Map getMap(List list, int nIndex) {
		if (list == null) {
			return null;
		} else if (nIndex < 0 || nIndex >= list.size()) {
			return null;
		}

		Object objJson = list.get(nIndex);

		if (objJson == null) {
			return null;
		} else if (objJson instanceof Map) {
			return (Map) objJson;
		} else {
			LogUtil.log("getHashMap from list error: value for key is kind of class:", objJson.getClass().toString());
			LogUtil.log("List value:", list + " index = " + nIndex);
		}

		return null;
	}

	public static List getList(Map json, String key) {
		if (json != null && key != null) {
			Object objJson = json.get(key);
			if (objJson == null) {
				return null;
			} else if (objJson instanceof List) {
				return (List) objJson;
			} else {
				LogUtil.log("getArrayList error: value for key is kind of class:", objJson.getClass().toString());
			}
		}
		return null;
	}

	public static List getList(List list, int nIndex) {
		if (list != null && nIndex >= 0 && nIndex < list.size()) {
			Object obj = list.get(nIndex);
			// Unlike the Map-keyed getList, a non-list element here returns null without logging.
			if (obj instanceof List) {
				return (List) obj;
			}
		}
		return null;
	}

	// 使用32位Integer数组元素的各个字节组成结果数组
	public static byte [] getByteArray(int[] inputs) {
		if (inputs == null) {
			return null;
		}

		// 32位=4x8位，故转换后的长度是数组长度的4倍
		int retLen = inputs.length << 2;
		byte[] ret = new byte[retLen];

		// j advances by four per int, so {0x01020304, -1} becomes {1, 2, 3, 4, -1, -1, -1, -1},
		// since 0xFF cast to byte is -1.
		for (int i = 0, j = 0; i < inputs.length; i++, j += 4) {
			// 使用大端方式存储结果，将每个元素的高位字节存储在较小下标的结果数组元素中
			ret[j] = (byte) ((inputs[i] >> 24) & 0xFF);
			ret[j + 1] = (byte) ((inputs[i] >> 16) & 0xFF);
			ret[j + 2] = (byte) ((inputs[i] >> 8) & 0xFF);
			ret[j + 3] = (byte) ((inputs[i] >> 0) & 0xFF);
		}
		return ret;
	}

	// 使用8位byte数组元素拼出32位int数值放入结果的int数组中，数组中
	// 高位字节是在原数组中的低位数组元素下标
	// 长度如果不是4的倍数则丢弃数组元素后面不能构成32位的字节
	public static int [] getIntArray(byte[] bytes) {
		if (null == bytes) {
			return null;
		}

		int len = bytes.length;
		// A length that is not a multiple of four is only logged; conversion goes on over the
		// whole groups.
		if (len % 4 != 0) {
			LogUtil.log("Convert IntArray", "Byte array length is not 4x!");
		}
		int[] result = new int[len / 4];

		for (int i = 0, j = 0; i < result.length; i++, j += 4) {
			// Masking with 0xFF stops Java's signed bytes from sign-extending; without it the byte
			// 0x80 would become 0xFFFFFF80 and overwrite the higher bytes, while with it {0, 0, 1,
			// 0x80} gives 384.
			int intval = bytes[j] & 0xFF;
			intval = (intval << 8) | (bytes[j + 1] & 0xFF);
			intval = (intval << 8) | (bytes[j + 2] & 0xFF);
			intval = (intval << 8) | (bytes[j + 3] & 0xFF);
			result[i] = intval;
		}
		return result;
	}
}
