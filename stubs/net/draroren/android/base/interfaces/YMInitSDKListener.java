package net.draroren.android.base.interfaces;

/**
 * Stand-in for the channel SDK base library's init listener: told the result of the base init,
 * which registers the device with the gateway (code 0 = done, otherwise the report's error code).
 */
public interface YMInitSDKListener {

	void onInitResult(int code, String message);
}
