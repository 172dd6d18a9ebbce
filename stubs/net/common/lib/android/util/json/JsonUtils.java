package net.common.lib.android.util.json;

import org.json.JSONObject;

/**
 * Stand-in for a utility library's JSON helper: JSON text to a JSONObject, null when it is none.
 */
public class JsonUtils {

	public static JSONObject toJsonObject(String text) {
		if (text == null) {
			return null;
		}
		try {
			return new JSONObject(text);
		} catch (Throwable t) {
			return null;
		}
	}
}
