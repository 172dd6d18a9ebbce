/*
 * Parses JSON bytes or strings with json-smart's JSONValue and keeps only a top-level object as a
 * Map or a top-level array as a List, returning null otherwise. The reverse methods serialize a
 * Map or List back to a JSON string.
 */
package com.ixtalin.ssg.util;

import com.ixtalin.engine.util.LogUtil;

import java.util.List;
import java.util.Map;

import net.minidev.json.JSONValue;

public class JSONUtil {

	public static Map convert2Map(byte[] data) {
		Map jObj = null;

		if (data != null) {
			Object obj = JSONValue.parse(data);
			if (obj == null) {
				// A null parse result is logged with the whole input decoded in the platform
				// charset.
				LogUtil.error("illegal Json byte format !" + new String(data));
			} else if (obj instanceof Map) {
				jObj = (Map) obj;
			} else {
				LogUtil.error("Json object is not map value!");
			}
		}

		return jObj;
	}

	public static List convert2List(byte[] data) {
		List jArray = null;

		if (data != null) {
			Object obj = JSONValue.parse(data);

			if (obj == null) {
				LogUtil.error("illegal Json byte format !" + new String(data));
			} else if (obj instanceof List) {
				jArray = (List) obj;
			} else {
				LogUtil.error("Json object is not list value!");
			}
		}

		return jArray;
	}

	public static Map convert2Map(String json) {
		if (json == null) {
			return null;
		}

		Object o = JSONValue.parse(json);

		if (o == null) {
			LogUtil.error("illegal Json string format !");
		}

		// Valid JSON of another shape, such as an array, returns null with no log.
		return o instanceof Map ? (Map) o : null;
	}

	public static String convert2Json(Map map) {
		if (map == null) {
			return null;
		}

		return JSONValue.toJSONString(map);
	}

	public static List convert2List(String json) {
		if (json == null) {
			return null;
		} else {
			List list = null;

			try {
				Object o = JSONValue.parse(json);
				// A non-list result also returns null; only a thrown exception is logged.
				list = o instanceof List ? (List) o : null;
			} catch (Exception e) {
				LogUtil.error("illegal Json string format!");
			}
			return list;
		}
	}

	public static String convert2Json(List list) {
		if (list == null) {
			return null;
		}

		return JSONValue.toJSONString(list);
	}
}
