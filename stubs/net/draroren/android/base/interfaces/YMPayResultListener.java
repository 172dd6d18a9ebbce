package net.draroren.android.base.interfaces;

/**
 * Stand-in for the channel SDK base library's pay result listener: code 0 = paid (desc is the
 * channel's order id), 1 = not paid (desc tells why).
 */
public interface YMPayResultListener {

	void onPayResult(int code, String desc);
}
