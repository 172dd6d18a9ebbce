package com.ixtalin.ssg.army;

import static org.junit.Assert.assertEquals;

import com.ixtalin.ssg.GameHarness;
import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.stage.OfficerRelativeStage;
import com.ixtalin.ssg.upgrade.UpgradeSteps;
import com.ixtalin.ssg.view.upgrade.OfficerUpgradeStarView;
import com.ixtalin.ssg.view.upgrade.UpgradeView;

import java.util.Collections;

import org.junit.Test;

/**
 * A user raises Galba (grade 3, design soul 30, in stock at star 1) to star 2 on the upgrade
 * screen (1157, 30 of the 200 souls), then on the academy's souls tab (officers held, 1155) picks
 * him (30 + 3 * 100 * 2 = 630 souls shown) and exchanges him; the request (1110) names him, the soul
 * count grows by the 630 shown, from 170 to 800, and he leaves the grid.
 */
public class OfficerSoulExchangeTest extends GameTest {

	@Override
	protected String dataCase() {
		return UpgradeSteps.PROGRESS;
	}

	@Test
	public void exchangingARaisedOfficerGivesTheShownSouls() throws Exception {
		UpgradeSteps.openBar(game, UpgradeView.BAR_INDEX_UPGRADE_OFFICER_STAR);
		UpgradeSteps.pickOfficer(game, UpgradeSteps.panel(game, OfficerUpgradeStarView.class).getSelectedOfficerButton(), 6953);
		game.clickMethod("doUpgrade");
		game.pumpUntil("his star paid", () -> GameContext.getInstance().city.cityResource.officerSoul == 170);
		game.clickMethod("closeView");
		game.clickMethod("doBack");
		game.waitCityReady();

		ArmySteps.enter(game, 35, OfficerRelativeStage.class);
		game.click("Souls");
		game.pumpUntil("Galba in the grid", () -> GameHarness.officerHead(game.activity.findViewById(7700), 6953) != null);
		game.press(GameHarness.officerHead(game.activity.findViewById(7700), 6953));
		game.pumpUntil("his souls counted", () -> "630".equals(ArmySteps.text(game.activity.findViewById(7700), 152320)));
		game.clickMethod("doExchangeOfficerSoul");
		game.clickMethod("doConfirmAction");
		game.pumpUntil("800 souls", () -> GameContext.getInstance().city.cityResource.officerSoul == 800);
		assertEquals(Collections.singletonList(6953), game.server.lastRequest(1110).get("oidList"));
		game.pumpUntil("Galba gone from the grid", () -> GameHarness.officerHead(game.activity.findViewById(7700), 6953) == null);
	}
}
