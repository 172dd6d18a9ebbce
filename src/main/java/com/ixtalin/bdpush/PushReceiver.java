package com.ixtalin.bdpush;

import android.content.Context;

import com.baidu.android.pushservice.PushMessageReceiver;

/**
 * Receives the push service's results: a bound device's push user and channel are kept, and the
 * game binds them to the player when it enters (RequestSender.requestBindBDPush).
 */
public class PushReceiver extends PushMessageReceiver {

	@Override
	public void onBind(Context context, int errorCode, String appid, String userId, String channelId, String requestId) {
		if (errorCode == 0) {
			PushUtil.setBindUser(context, userId, channelId);
		}
	}
}
