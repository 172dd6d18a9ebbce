package net.draroren.android.codec;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * Stand-in for the channel SDK's native packet codec (the real one lives in a native library).
 * p wraps a report into a gateway packet: a JSON envelope with the user id, session, app id,
 * request type, timeout, retry count and the report's JSON text as "body". up opens the gateway's
 * answer ({"code","msg","type","data"}): it checks that the answer is for this request type and
 * gives the "data" object as JSON text, or the gateway's error.
 */
public class PacketCodec {

	public static PackResult p(int userId, int timeoutSec, int retry, String appId, String appKey, String session,
			String json, int requestType) {
		try {
			if (json == null) {
				return new PackResult(1, "empty body", null);
			}
			JSONObject packet = new JSONObject();
			packet.put("uid", userId);
			packet.put("timeout", timeoutSec);
			packet.put("retry", retry);
			packet.put("appid", appId);
			packet.put("session", session);
			packet.put("type", requestType);
			packet.put("body", json);
			return new PackResult(0, "", packet.toString().getBytes(StandardCharsets.UTF_8));
		} catch (Throwable t) {
			return new PackResult(2, String.valueOf(t.getMessage()), null);
		}
	}

	public static UnpackResult up(int userId, int timeoutSec, int retry, String appId, String appKey, String session,
			byte[] packet, int requestType) {
		try {
			JSONObject answer = new JSONObject(new String(packet, StandardCharsets.UTF_8));
			if (answer.optInt("type", -1) != requestType) {
				return new UnpackResult(3, "answer is for request type " + answer.optInt("type", -1), null);
			}
			int code = answer.optInt("code", -1);
			if (code != 0) {
				return new UnpackResult(code, answer.optString("msg"), null);
			}
			JSONObject data = answer.optJSONObject("data");
			return new UnpackResult(0, "", data == null ? "{}" : data.toString());
		} catch (Throwable t) {
			return new UnpackResult(4, "bad packet: " + t.getMessage(), null);
		}
	}
}
