package com.ixtalin.ssg.city;

import static org.junit.Assert.assertEquals;

import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.view.ActionConfirmView;

import org.junit.Test;

/**
 * With more people than the city houses, Collect in the city's quest list first shows
 * the population notice (ALERT_QUEST_6) and sends nothing; its Confirm then asks for the reward (1120).
 */
public class QuestCrowdedRewardTest extends GameTest {

	@Override
	protected String dataCase() {
		return "src/test/resources/cases/city-crowded.json";
	}

	@Test
	public void collectingInACrowdedCityAsksFirstThenSendsTheRewardRequest() throws Exception {
		game.enterCityReady();
		CitySteps.openQuest(game, "First Steps");
		game.click("Collect");
		game.pumpUntil("the population notice", () -> game.find(ActionConfirmView.class) != null
				&& game.findText("The city's population is full. Continue anyway?") != null);
		assertEquals(0, game.server.count(1120));
		game.clickMethod("doConfirmAction");
		game.pumpUntil("the reward request", () -> game.server.count(1120) == 1);
		assertEquals(70010, ((Number) game.server.lastRequest(1120).get("qid")).intValue());
	}
}
