package com.ixtalin.ssg.city;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.ixtalin.ssg.gameData.questMission.CityQuest;

import org.junit.Test;

/** Rules of the city's quest statuses. */
public class QuestRulesTest {

	/** Before the server's statuses arrive, a quest is simply not held. */
	@Test
	public void aQuestAskedAboutBeforeAnyStatusArrivedIsNotHeld() {
		CityQuest quest = new CityQuest();
		assertEquals(CityQuest.QUEST_STATUS_NONE, quest.getQuestStatus(70001));
		assertFalse(quest.hasQuest(70001));
	}
}
