/*
 * Opens the campaign on the poor data case, calls the handler doAddActionValueByDelegate directly,
 * and waits for the refusal text.
 */
package com.ixtalin.ssg.battle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.ixtalin.ssg.GameTest;

import org.junit.Test;

/** With too few gems: buying action force shows the code's own message and sends nothing. */
public class CampaignTooFewGemsTest extends GameTest {

	@Override
	protected String dataCase() {
		return "src/test/resources/cases/battle-poor.json";
	}

	@Test
	public void tooFewGemsShowTheMessageAndSendNothing() throws Exception {
		game.enterCityReady();
		BattleSteps.openCampaign(game);
		game.clickMethod("doAddActionValueByDelegate");
		game.pumpUntil("the message", () -> game.findText("Not enough gems. Recharge now?") != null);

		assertNotNull(game.findText("Not enough gems. Recharge now?"));
		// Half a second more of pumping lets a late request still be counted before asserting that
		// none numbered 2102 went out.
		game.pumpFor(500);
		assertEquals(0, game.server.count(2102));
	}
}
