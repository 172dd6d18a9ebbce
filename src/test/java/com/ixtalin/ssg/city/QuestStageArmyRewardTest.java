package com.ixtalin.ssg.city;

import static org.junit.Assert.assertEquals;

import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.gameData.DesignData;
import com.ixtalin.ssg.gameData.questMission.RewardData;
import com.ixtalin.ssg.stage.CityStage;
import com.ixtalin.ssg.stage.QuestStage;
import com.ixtalin.ssg.view.ActionConfirmView;

import org.junit.Test;

/**
 * With room for the people the city holds (50 of 200) but not for the 200 riflemen (51, one
 * person each) the met Gold Mine quest gives, Collect in the quest stage first shows the
 * population notice (ALERT_QUEST_6) and sends nothing; its Confirm then asks for the reward (1120).
 */
public class QuestStageArmyRewardTest extends GameTest {

	@Override
	protected String dataCase() {
		return "src/test/resources/cases/city-quest-stage-met.json";
	}

	@Test
	public void collectingTroopsBeyondTheCitysRoomAsksFirstThenSendsTheRewardRequest() throws Exception {
		game.enterCity();
		game.waitStage(QuestStage.class);
		DesignData.getInstance().getQuestInfo(70002).reward = new RewardData(new int[] {2, 300, 3, 300, 51, 200});
		game.click("Collect");
		game.pumpUntil("the population notice", () -> game.find(ActionConfirmView.class) != null
				&& game.findText("The city's population is full. Continue anyway?") != null);
		assertEquals(0, game.server.count(1120));
		game.clickMethod("doConfirmAction");
		game.waitStage(CityStage.class);
		assertEquals(70002, ((Number) game.server.lastRequest(1120).get("qid")).intValue());
	}
}
