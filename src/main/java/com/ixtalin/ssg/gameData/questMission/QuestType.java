/*
 * Integer codes for QuestInfo.questType, read from the quest's data row.
 */
package com.ixtalin.ssg.gameData.questMission;

public class QuestType {
public static final int QuestTypeMain = 0;
public static final int QuestTypeSub  = 1;
public static final int QuestTypeInternal = 2;
public static final int QuestTypeHide     = 3;
public static final int QuestTypeDaily    = 4;
}
