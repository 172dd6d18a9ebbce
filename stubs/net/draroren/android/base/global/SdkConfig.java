package net.draroren.android.base.global;

/**
 * Stand-in for the channel SDK base library's global settings: the channel adapter's SDK id and
 * whether the SDK was initialised in debug (test) mode. BaseSdkManager sets both.
 */
public class SdkConfig {

	private static boolean testMode;

	private static int sdkId;

	public static synchronized boolean isTestMode() {
		return testMode;
	}

	public static synchronized void setTestMode(boolean testMode) {
		SdkConfig.testMode = testMode;
	}

	public static synchronized int getSdkId() {
		return sdkId;
	}

	public static synchronized void setSdkId(int sdkId) {
		SdkConfig.sdkId = sdkId;
	}
}
