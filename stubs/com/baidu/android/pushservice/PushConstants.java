package com.baidu.android.pushservice;

/**
 * Stand-in for the Baidu push service's constants: how the app signs in to the service.
 */
public class PushConstants {

	/** startWork's login by the app's API key. */
	public static final int LOGIN_TYPE_API_KEY = 0;
}
