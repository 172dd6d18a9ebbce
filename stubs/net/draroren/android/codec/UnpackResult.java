package net.draroren.android.codec;

/**
 * Stand-in for the channel SDK's native packet codec result: code 0 and the gateway's answer as
 * JSON text, or the gateway's (or the codec's) error code and message.
 */
public class UnpackResult {

	private int code;
	private String message;
	private String data;

	UnpackResult(int code, String message, String data) {
		this.code = code;
		this.message = message;
		this.data = data;
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public String getData() {
		return data;
	}
}
