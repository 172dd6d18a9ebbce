package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the Baidu push service's receiver base: the app's subclass, declared in its manifest
 * for the action RECEIVE, is handed the results of the service's calls; here the bind's.
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {

	static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";
	static final String EXTRA_METHOD = "method";
	static final String METHOD_BIND = "method_bind";

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (METHOD_BIND.equals(intent.getStringExtra(EXTRA_METHOD))) {
			onBind(context, intent.getIntExtra("error_msg", 0), intent.getStringExtra("app_id"), intent.getStringExtra("user_id"),
					intent.getStringExtra("channel_id"), intent.getStringExtra("request_id"));
		}
	}

	/** The bind's result: error code 0 with the device's push user and channel ids. */
	public abstract void onBind(Context context, int errorCode, String appid, String userId, String channelId, String requestId);
}
