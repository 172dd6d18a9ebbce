package com.ixtalin.ssg.upgrade;

import static org.junit.Assert.assertEquals;

import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.stage.BattleStage;
import com.ixtalin.ssg.view.upgrade.OfficerUpgradeSkillView;
import com.ixtalin.ssg.view.upgrade.UpgradeView;

import gameserver.GameServer;

import org.junit.Test;

/** U4: Varro's skill demo: the battle stage plays the fight the stand-in sends to its end. */
public class SkillDemoTest extends GameTest {

	@Override
	protected String dataCase() {
		return UpgradeSteps.PROGRESS;
	}

	@Test
	public void demoPlaysTheSentBattle() throws Exception {
		UpgradeSteps.openBar(game, UpgradeView.BAR_INDEX_UPGRADE_OFFICER_SKILL);
		OfficerUpgradeSkillView panel = UpgradeSteps.panel(game, OfficerUpgradeSkillView.class);
		UpgradeSteps.pickOfficer(game, panel.getSelectedOfficerButton(), 6951);

		game.clickMethod("doShowDemo");
		game.waitStage(BattleStage.class);
		assertEquals(6951, GameServer.intOf(game.server.lastRequest(4351), "oid", -1));
		UpgradeSteps.await(game, "the end of the battle", () -> false);
	}
}
