/*
 * Tracks city quests as one 4-bit status per quest, indexed from quest ID 70000. setQuestStatus
 * unpacks a packed byte array and rebuilds the accepted set. setQuestID then changes single
 * entries and keeps acceptedQuests and readedQuests matched to each status. In each status the low
 * two bits hold the stage (0 none, 1 new, 2 read, 3 taken out of the accepted set) and the 4 bit
 * is a sticky finished flag. A read quest counts as done when QuestInfo.checkDoneStatus returns 0.
 */
package com.ixtalin.ssg.gameData.questMission;

import com.ixtalin.engine.util.LogUtil;
import com.ixtalin.ssg.gameData.DesignData;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.avatar.Officer;
import com.ixtalin.ssg.gameData.taskforce.FormationItem;
import com.ixtalin.ssg.gameData.taskforce.Taskforce;
import com.ixtalin.ssg.util.DataConvertUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

public class CityQuest
{
	public static final int CITY_QUEST_START_INDEX = 70000;
	public static final int CITY_QUEST_MAX_LEN = 400;

	public static final byte QUEST_STATUS_NONE = 0;
	public static final byte QUEST_STATUS_NEW =1;
	public static final byte QUEST_STATUS_READED = 2;
	public static final byte QUEST_STATUS_DONE = 7;
	public static final byte QUEST_STATUS_FINISHED = 4;


	private int mQuestMaxLen = 0;

	/**
	 * Index is questID - 70000. The array stays null with length 0 until setQuestStatus runs, so
	 * before that every lookup falls out of range.
	 */
	private byte[] mQuestStatus = null;
	public int missionProgress = 0;
	public void setQuestStatus(byte[] questByte) {
		if(questByte == null) {
			LogUtil.error("setQuestStatus: questByte is null");
			return;
		}

		if(mQuestStatus != null) {
			mQuestStatus = null;
		}
		// each byte packs two quest statuses, low nibble first
		int len = questByte.length;
		// Two statuses fit in each byte, so a 3-byte input covers quest IDs 70000 to 70005. For
		// example, byte 0x21 puts 1 at index 2i and 2 at index 2i+1. The & 0xF after the signed
		// shift drops the copied sign bits.
		mQuestMaxLen = len << 1;
		mQuestStatus = new byte[mQuestMaxLen];
		for(int i = 0; i < len; i++) {
			byte mbyte= questByte[i];
			byte b = (byte) (mbyte & 0xF);
			mQuestStatus[i<<1] = b;
			mbyte = (byte) (mbyte >> 4);
			b = (byte) (mbyte & 0xF);
			mQuestStatus[(i<<1) +1] = b;

			b = (byte) (mbyte >> 2);
		}


		// Only acceptedQuests is refilled here, with stage 1 or 2 entries whose QuestInfo exists
		// and has a title. readedQuests stays empty until setQuestID marks a quest as read.
		acceptedQuests.clear();
		readedQuests.clear();
		for(int i = 0; i < mQuestMaxLen; i++) {
			switch(mQuestStatus[i] & 3) {
				case QUEST_STATUS_NEW:
				case QUEST_STATUS_READED: {
						int questID = i + CITY_QUEST_START_INDEX;
						QuestInfo qi = DesignData.getInstance().getQuestInfo(questID);
						if(qi != null && qi.getTitle() != null) {
							acceptedQuests.add(DataConvertUtil.getIntValue(questID, 0));
						}
				}
				break;
			}
		}
	}

	/**
	 * Returns the raw nibble, finished bit included, so a finished read quest gives 6. IDs outside
	 * the loaded range give QUEST_STATUS_NONE.
	 */
	public int getQuestStatus(int questID) {
		int index = questID - CITY_QUEST_START_INDEX;
		if(index >= 0 && index < mQuestMaxLen) {
			return mQuestStatus[index];
		}
		return QUEST_STATUS_NONE;
	}

	public void setQuestID(int questID, byte status) {
		int index = questID - CITY_QUEST_START_INDEX;
		if(index < 0 || index >= mQuestMaxLen) {
			return;
		}

		int oldstatus = mQuestStatus[index];
		if(oldstatus == status) {
			return;
		}

		// the finished bit is kept once set
		if(((oldstatus & QUEST_STATUS_FINISHED) != 0) && ((status & QUEST_STATUS_FINISHED) == 0)) {
			// Example: old status 6 with a requested status of 1 stores 5. Stage 1 differs from
			// stage 2, so the quest is added to acceptedQuests and stays in readedQuests.
			status |= QUEST_STATUS_FINISHED;
		}

		mQuestStatus[index] = status;

		// The sets change only when the stage changes. Stage 2 adds the quest to readedQuests but
		// keeps it in acceptedQuests, and stage 3 removes it only from acceptedQuests.
		if((status & 3) != (oldstatus & 3)) {
			Integer objInt = questID;
			switch((status & 3)) {
			case QUEST_STATUS_NONE: {
					this.readedQuests.remove(objInt);
					this.acceptedQuests.remove(objInt);
				}
				break;
			case QUEST_STATUS_NEW: {
					this.acceptedQuests.add(objInt);
				}
				break;
			case QUEST_STATUS_READED: {
					this.readedQuests.add(objInt);
				}
				break;
			case 3: {
					this.acceptedQuests.remove(objInt);
				}
				break;
			}
		}
	}

	public static final int NOT_CHECK_MISSION_ID_1 = 1328;
	public static final int NOT_CHECK_MISSION_ID_2 = 1329;
	
	/**
	 * Returns -1 for an ID out of range or without a QuestInfo, and otherwise QuestInfo's own
	 * result. Callers in this class treat 0 as done.
	 */
	public int checkDoneStatus(int questID) {
		int index = questID - CITY_QUEST_START_INDEX;
		if(index < 0 || index >= mQuestMaxLen) {
			return -1;
		}

		int nFinish = -1;
		DesignData designData = DesignData.getInstance();
		QuestInfo questInfo = designData.getQuestInfo(questID);
		if(questInfo == null) {
			LogUtil.debug(
					"DesignData. quest is nil, questID=" + questID);
			return -1;
		}
		nFinish = questInfo.checkDoneStatus();

		return nFinish;
	}

	public void clearReadedQuestList() {
		this.readedQuests.clear();
	}

	/**
	 * Compares the whole nibble, so a quest with the finished bit set (5 or 6) returns false.
	 */
	public boolean hasQuest(int questID) {
		int status = getQuestStatus(questID);
		if(status == QUEST_STATUS_READED || status == QUEST_STATUS_NEW) {
			return true;
		}
		return false;
	}


	private HashSet<Integer> acceptedQuests = new HashSet<Integer>();
	public HashSet<Integer> readedQuests = new HashSet<Integer>();

	/**
	 * Counts accepted quests that are new and not finished, read quests (exactly 2) whose done
	 * check gives 0, and daily quests whose status is 1 or has the finished bit. A status of 1
	 * never has that bit, so each daily quest adds at most one.
	 */
	public int checkQuestStatusForFlag() {
		int questflag = 0;
		Iterator<Integer> acceptedquest = acceptedQuests.iterator();
		while(acceptedquest.hasNext()) {
			int q = acceptedquest.next();
			int index = q - CITY_QUEST_START_INDEX;
			if(index < 0 || index >= mQuestMaxLen) {
				LogUtil.error("checkQuestStatusForFlag(), wrong questID = " + q);
			}
			else {
				int status = mQuestStatus[index];
				// status | 1 equals 1 only when status is 0 or 1.
				if((status | QUEST_STATUS_NEW) == QUEST_STATUS_NEW) {
					questflag ++;
				}
				else if(status == QUEST_STATUS_READED) {
					int doneFlag = checkDoneStatus(q);
					if(doneFlag == 0) {
						questflag ++;
					}
				}
			}
		}

		if(DesignData.getInstance().dailyquests == null || DesignData.getInstance().dailyquests.size()<=0){
			return questflag;
		}
		for(int i=0;i<DesignData.getInstance().dailyquests.size();i++){
			DailyQuestInfo dailyInfo = DesignData.getInstance().dailyquests.valueAt(i);
			if(dailyInfo != null){
				if(dailyInfo.dailyquestStatus == 1){
					questflag ++;
				}
			}
			if(dailyInfo != null){
				if((dailyInfo.dailyquestStatus & QUEST_STATUS_FINISHED) == QUEST_STATUS_FINISHED){
					questflag ++;
				}
			}
		}

		return questflag;
	}
    /**
     * info must not be null. A read quest that passes the done check is reported as
     * QUEST_STATUS_DONE (7) instead of 2.
     */
    public int getQuestStatusByResource(QuestInfo info) {
        int questStatus = getQuestStatus(info.questID);
		if(questStatus == QUEST_STATUS_READED) {
			int doneFlag = checkDoneStatus(info.questID);
			if(doneFlag == 0) {
				questStatus = QUEST_STATUS_DONE;
			}
		}
		return questStatus;
    }

	/**
	 * Sorts NONE first, then DONE, then the remaining values in ascending order. Examples: (0, 2)
	 * gives -1, (2, 7) gives 1, (4, 1) gives 1.
	 */
	public static int compareStatus(int status1, int status2) {
		int ret = 1;
		if(status1 == status2) {
			ret = 0;
		}
		else if(status1 == QUEST_STATUS_NONE) {
			ret = -1;
		}
		else if(status2 == QUEST_STATUS_NONE) {
		}
		else if(status1 == QUEST_STATUS_DONE) {
			ret = -1;
		}
		else if(status2 == QUEST_STATUS_DONE) {
		}
		else if(status1 <= status2) {
			ret = -1;
		}
		return ret;
	}

	/**
	 * Lists accepted quests in HashSet order, which is unspecified, and then the info of every
	 * non-null daily quest.
	 */
	public ArrayList<QuestInfo> getTempAcceptedQuest(){
		ArrayList<QuestInfo> tempQuests = new ArrayList<QuestInfo>();
		DesignData designData = DesignData.getInstance();
		for(Integer questID : acceptedQuests) {
			QuestInfo questInfo = designData.getQuestInfo(questID);
			if( ( questInfo != null) && (questInfo.getTitle() != null) ){
				if(questInfo.questType==4){
					continue;
				}else{
					if(questInfo.requires!=null && questInfo.requires.length>0){
						for(int i=0;i<questInfo.requires.length;i++){
							int tempState = questInfo.requires[i];
							// A code from 3151 to 3169 uses the next element as an army type, so
							// such a code must not be the last entry. If the first officer's
							// taskforce, which must exist, has a formation slot of that army type,
							// ProgressMissionFinish is set to 4 on the QuestInfo shared with
							// DesignData.
							if(tempState >= 3151 && tempState <= 3169 ){
								Officer officer = GameContext.getInstance().officers.get(0);
								int armyType = questInfo.requires[i+1];
								if(officer!=null){
									Taskforce tf = GameContext.getInstance().getTaskforce(officer.avatarID);
									for (int j = 0; j < tf.formation.size(); j++) {
										FormationItem fi = tf.formation.valueAt(j);
										if (fi.armyType == armyType) {
											questInfo.ProgressMissionFinish = 4;
										}
									}
								}
							}
						}
					}
					tempQuests.add(questInfo);
				}
			}
		}
		if(designData.dailyquests == null || designData.dailyquests.size()<=0){
			return tempQuests;
		}
		for(int i=0;i<designData.dailyquests.size();i++){
			DailyQuestInfo dailyquest = designData.dailyquests.valueAt(i);
			if(dailyquest != null){
				QuestInfo dailyInfo = dailyquest.info;
				tempQuests.add(dailyInfo);
			}
		}
		return tempQuests;
	}
}
