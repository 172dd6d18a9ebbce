/*
 * Callback for receiving the quest a player selected.
 */
package com.ixtalin.ssg.view.quest;

import com.ixtalin.ssg.gameData.questMission.QuestInfo;

public interface CityQuestViewDelegate {
	public void questSelected(QuestInfo info);
}
