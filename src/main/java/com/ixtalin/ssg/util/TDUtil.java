/*
 * Forwards analytics events to TalkingData, each kind gated by its own DesignData flag that must
 * equal 1. Tutorial begin and finish build the same mission string, so matching calls form a pair.
 */
package com.ixtalin.ssg.util;

import com.tendcloud.tenddata.TDGAMission;
import com.tendcloud.tenddata.TalkingDataGA;
import com.ixtalin.ssg.gameData.DesignData;

public class TDUtil {
	public static void sendTDData(String event) {
		if(DesignData.getInstance().needSendTalkingData == 1) {
			TalkingDataGA.onEvent(event, null);
		}
	}

	public static void sendTutorialBegin(int tutorialID, int taskID, boolean isSubStage) {
		if(DesignData.getInstance().needSendTalkingDataTutorial == 1) {
			// Sub-stage tutorial IDs are negated: an ID of -3 with isSubStage gives 3, key
			// SUB_TUTORIAL_3, and mission qx_new_s3_<name>_<taskID>. A missing name shows as
			// [SUB_TUTORIAL_3].
			int tutID = isSubStage ? -tutorialID : tutorialID;
			String tutName = isSubStage ? Language.LKString(String.format("SUB_TUTORIAL_%d",tutID)) : Language.LKString(String.format("TUTORIAL_%d",tutID));
			TDGAMission.onBegin((isSubStage?"qx_new_s":"qx_new_t")+tutID+"_"+tutName+"_"+taskID);
		}
	}
	
	public static void sendTutorialFinsh(int tutorialID, int taskID, boolean isSubStage) {
		if(DesignData.getInstance().needSendTalkingDataTutorial == 1) {
			int tutID = isSubStage ? -tutorialID : tutorialID;
			String tutName = isSubStage ? Language.LKString(String.format("SUB_TUTORIAL_%d",tutID)) : Language.LKString(String.format("TUTORIAL_%d",tutID));
			TDGAMission.onCompleted((isSubStage?"qx_new_s":"qx_new_t")+tutID+"_"+tutName+"_"+taskID);
		}
	}
}
