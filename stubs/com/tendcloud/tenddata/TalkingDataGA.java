package com.tendcloud.tenddata;

import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the TalkingData game analytics SDK: events go to the log only.
 */
public class TalkingDataGA {

	public static void onEvent(String eventId, Map<String, Object> params) {
		Log.i("TalkingDataGA", "event " + eventId + (params == null ? "" : " " + params));
	}
}
