package com.ixtalin.ssg.city;

import static org.junit.Assert.assertEquals;

import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.stage.CityStage;
import com.ixtalin.ssg.stage.QuestStage;
import com.ixtalin.ssg.view.ActionConfirmView;

import org.junit.Test;

/**
 * With more people than the city houses, Collect in the quest stage first shows the
 * population notice (ALERT_QUEST_6) and sends nothing; its Confirm then asks for the reward (1120).
 */
public class QuestStageCrowdedRewardTest extends GameTest {

	@Override
	protected String dataCase() {
		return "src/test/resources/cases/city-quest-stage-crowded.json";
	}

	@Test
	public void collectingInACrowdedCityAsksFirstThenSendsTheRewardRequest() throws Exception {
		game.enterCity();
		game.waitStage(QuestStage.class);
		game.click("Collect");
		game.pumpUntil("the population notice", () -> game.find(ActionConfirmView.class) != null
				&& game.findText("The city's population is full. Continue anyway?") != null);
		assertEquals(0, game.server.count(1120));
		game.clickMethod("doConfirmAction");
		game.waitStage(CityStage.class);
		assertEquals(70002, ((Number) game.server.lastRequest(1120).get("qid")).intValue());
	}
}
