package com.ixtalin.ssg.alliance;

import static org.junit.Assert.assertEquals;

import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.gameData.DesignData;
import com.ixtalin.ssg.gameData.GameContext;

import org.junit.Test;

/** A member donates building materials (1720); the donated count leaves the bag. */
public class DonateMaterialsTest extends GameTest {

	@Override
	protected String dataCase() {
		return "src/test/resources/cases/alliance-leader.json";
	}

	@Test
	public void theChosenCountIsDonated() throws Exception {
		AllianceSteps.openMessages(game);
		AllianceSteps.tab(game, 1);
		game.clickMethod("plusValue");
		game.clickMethod("plusValue");
		game.clickMethod("doconfirm");
		// two medals a material, as the design data's "alliance.upgrade.exp.reward" (21020,2) says
		AllianceSteps.waitAlert(game, "ALLIANCE_DONATION_REWARD_SUCCESS", 6);
		assertEquals(3, ((Number) game.server.lastRequest(1720).get("bmc")).intValue());
		assertEquals(5, GameContext.getInstance().city.getItemCount(DesignData.getInstance().allianceMaterialID));
	}
}
