package com.ixtalin.ssg.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.stage.BattleStage;
import com.ixtalin.ssg.stage.UpgradeStage;
import com.ixtalin.ssg.view.battle.BattleEndView;
import com.ixtalin.ssg.view.upgrade.OfficerUpgradeSkillView;
import com.ixtalin.ssg.view.upgrade.UpgradeView;

import gameserver.GameServer;

import org.junit.Test;

/**
 * Varro's skill demo: the battle stage plays the fight the stand-in sends to its end; OK goes
 * back to the skill panel with Varro picked.
 */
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
		// the sides as the summary names them: Varro with his skill's level, against Galba
		game.pumpUntil("the officers of the battle", () -> game.findText("Varro") != null
				&& game.findText("Shield Wall Lv.1") != null && game.findText("Galba") != null);
		game.pumpUntil("the end of the battle", () -> game.find(BattleEndView.class) != null);
		assertNotNull(game.findText("Battle with Galba: succeeded"));

		game.clickMethod("doBackAction");
		game.waitStage(UpgradeStage.class);
		game.pumpUntil("Varro's skill again", () -> game.findText("Shield Wall 1 Lv") != null);
	}
}
