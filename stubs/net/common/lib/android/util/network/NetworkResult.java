package net.common.lib.android.util.network;

/**
 * Stand-in for a utility library's network result: why a request failed. Code 0 = the server
 * answered with an error status (name and message tell it), -100 = connect timeout,
 * -101 = connection pool timeout, -102 = other network failure.
 */
public class NetworkResult {

	private int errorCode;
	private String errorName;
	private String errorMessage;

	public void setError(int errorCode, String errorName, String errorMessage) {
		this.errorCode = errorCode;
		this.errorName = errorName;
		this.errorMessage = errorMessage;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorName() {
		return errorName;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
