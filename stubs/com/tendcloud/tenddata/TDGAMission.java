package com.tendcloud.tenddata;

import android.util.Log;

/**
 * Stand-in for the TalkingData game analytics missions: mission steps go to the log only.
 */
public class TDGAMission {

	public static void onBegin(String missionId) {
		Log.i("TDGAMission", "begin " + missionId);
	}

	public static void onCompleted(String missionId) {
		Log.i("TDGAMission", "completed " + missionId);
	}
}
