package com.testin.agent;

import android.util.Log;

/**
 * Stand-in for the Testin crash report agent: the user info goes to the log only.
 */
public class TestinAgent {

	public static void setUserInfo(String userInfo) {
		Log.i("TestinAgent", "user " + userInfo);
	}
}
