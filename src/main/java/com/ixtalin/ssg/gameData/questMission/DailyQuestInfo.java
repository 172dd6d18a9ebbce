/*
 * Records a daily quest. It extends QuestInfo but also wraps a separate QuestInfo, built from the
 * data list, in info, and CityQuest's quest list returns that wrapped info. The constructor stores
 * count, progress and status as given.
 */
package com.ixtalin.ssg.gameData.questMission;

import java.util.List;

public class DailyQuestInfo extends QuestInfo {

	public int dailyquestCount = 0;
	public int missionProgress = 0;
	public int dailyquestStatus = 0; //任务的完成状态
	public QuestInfo info=null;
	public DailyQuestInfo(List datalist,int dailyquestCount,int missionProgress,int dailyquestStatus) {
		this.info=new QuestInfo(datalist);
		this.dailyquestCount = dailyquestCount;
		this.missionProgress = missionProgress;
		this.dailyquestStatus = dailyquestStatus;
	}
	
	public void updateDailyQuestInfo(){
		
	}
}
