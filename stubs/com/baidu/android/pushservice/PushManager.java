package com.baidu.android.pushservice;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Baidu push service: resuming push goes to the log only.
 */
public class PushManager {

	public static void resumeWork(Context context) {
		Log.i("PushManager", "resume work");
	}
}
