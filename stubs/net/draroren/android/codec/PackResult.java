package net.draroren.android.codec;

/**
 * Stand-in for the channel SDK's native packet codec result: code 0 and the packet to send, or an
 * error code and message.
 */
public class PackResult {

	private int code;
	private String message;
	private byte[] data;

	PackResult(int code, String message, byte[] data) {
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

	public byte[] getData() {
		return data;
	}
}
