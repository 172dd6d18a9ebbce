package com.ixtalin.ssg.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.view.upgrade.OfficerUpgradeSkillView;
import com.ixtalin.ssg.view.upgrade.UpgradeView;

import gameserver.GameServer;

import org.junit.Test;

/**
 * Varro's skill, Shield Wall, rises from level 1 to 2; the panel then names the new level. The
 * picker offers the officers held (1155), the lineup's Brannoc among them.
 */
public class OfficerSkillUpgradeTest extends GameTest {

	@Override
	protected String dataCase() {
		return UpgradeSteps.PROGRESS;
	}

	@Test
	public void upgradeRaisesTheOfficersSkill() throws Exception {
		UpgradeSteps.openBar(game, UpgradeView.BAR_INDEX_UPGRADE_OFFICER_SKILL);
		OfficerUpgradeSkillView panel = UpgradeSteps.panel(game, OfficerUpgradeSkillView.class);
		UpgradeSteps.pickOfficer(game, panel.getSelectedOfficerButton(), 6951);
		assertNotNull(UpgradeSteps.officer(panel, 6301));
		game.pumpUntil("Shield Wall at level 1", () -> game.findText("Shield Wall 1 Lv") != null);

		game.clickMethod("doUpgrade");
		game.pumpUntil("Shield Wall at level 2", () -> game.findText("Shield Wall 2 Lv") != null);
		assertEquals(6951, GameServer.intOf(game.server.lastRequest(4350), "oid", -1));
		assertEquals(2, UpgradeSteps.officer(panel, 6951).skillLevel);
	}
}
