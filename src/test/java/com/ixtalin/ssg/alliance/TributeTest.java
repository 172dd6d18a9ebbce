package com.ixtalin.ssg.alliance;

import static org.junit.Assert.assertEquals;

import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.gameData.DesignData;
import com.ixtalin.ssg.gameData.GameContext;

import org.junit.Test;

/** A member offers tribute at the temple (1721); the tribute leaves the bag and the reward adds to the contribution. */
public class TributeTest extends GameTest {

	@Override
	protected String dataCase() {
		return "src/test/resources/cases/alliance-leader.json";
	}

	@Test
	public void theChosenTributeIsOffered() throws Exception {
		AllianceSteps.tapTown(game, 15);
		game.clickMethod("plusValue");
		game.clickMethod("doconfirm");
		// the stand-in's reply gives five medals a tribute ("dor")
		AllianceSteps.waitAlert(game, "ALLIANCE_DONATION_REWARD_SUCCESS", 10);
		assertEquals(2, ((Number) game.server.lastRequest(1721).get("tbc")).intValue());
		assertEquals(3, GameContext.getInstance().city.getItemCount(DesignData.getInstance().allianceTributeID));
		// the player's contribution (12 in the case) grows by the reward
		assertEquals(22, GameContext.getInstance().city.alliancedov);
	}
}
