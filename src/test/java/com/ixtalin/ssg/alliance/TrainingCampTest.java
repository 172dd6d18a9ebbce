/*
 * Runs the camp upgrade from the alliance leader's state: tap town spot 16, tap the level-1 card's
 * row, wait for the success alert, then check the request's fields and the card's new label.
 */
package com.ixtalin.ssg.alliance;

import static org.junit.Assert.assertEquals;

import com.ixtalin.ssg.GameTest;

import java.util.Map;

import org.junit.Test;

/** Medals buy an army bonus at the training camp (1722); the card moves to the next level. */
public class TrainingCampTest extends GameTest {

	@Override
	protected String dataCase() {
		// Starts the game from the leader's data file, which holds the camp and its level-1 card.
		return "src/test/resources/cases/alliance-leader.json";
	}

	@Test
	public void upgradingACardRaisesItsLevel() throws Exception {
		AllianceSteps.tapTown(game, 16);
		AllianceSteps.clickInRow(game, "Infantry Drill LV1", 43974);
		AllianceSteps.waitAlert(game, "ALLIANCE_EFFECT_UPGRADE_SUCCESS");
		// This is read only after the success alert, so it is the request this tap sent.
		Map<String, Object> req = game.server.lastRequest(1722);
		assertEquals(1, ((Number) req.get("lv")).intValue());
		assertEquals(51, ((Number) req.get("at")).intValue());
		assertEquals(1, ((Number) req.get("pt")).intValue());
		// The label changes in a later frame, so the test waits for it instead of asserting at
		// once.
		game.pumpUntil("the next level's card", () -> game.findText("Infantry Drill LV2") != null);
	}
}
