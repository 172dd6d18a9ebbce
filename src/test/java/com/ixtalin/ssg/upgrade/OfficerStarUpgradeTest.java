package com.ixtalin.ssg.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.avatar.Officer;
import com.ixtalin.ssg.view.upgrade.OfficerUpgradeStarView;
import com.ixtalin.ssg.view.upgrade.UpgradeEffectView;
import com.ixtalin.ssg.view.upgrade.UpgradeView;

import gameserver.GameServer;

import java.util.Map;

import org.junit.Test;

/**
 * Varro (grade 2, star 1) is raised one star with officer soul; then, the auto mode ticked, with
 * gems, which takes the 15 gems star 2's panel shows. The panel then asks the next star's price, and
 * the auto mode's summary names its count.
 */
public class OfficerStarUpgradeTest extends GameTest {

	@Override
	protected String dataCase() {
		return UpgradeSteps.PROGRESS;
	}

	@Test
	public void soulAndGemsRaiseTheOfficersStar() throws Exception {
		UpgradeSteps.openBar(game, UpgradeView.BAR_INDEX_UPGRADE_OFFICER_STAR);
		OfficerUpgradeStarView panel = UpgradeSteps.panel(game, OfficerUpgradeStarView.class);
		UpgradeSteps.pickOfficer(game, panel.getSelectedOfficerButton(), 6951);
		Officer varro = UpgradeSteps.officer(panel, 6951);
		// star 1 of grade 2: 3 units of 10 soul
		game.pumpUntil("the soul price of star 1", () -> game.findText("30") != null);

		game.clickMethod("doUpgrade");
		game.pumpUntil("star 2", () -> varro.starLevel == 2);
		Map<String, Object> sent = game.server.lastRequest(1157);
		assertEquals(6951, GameServer.intOf(sent, "oid", -1));
		assertEquals(0, GameServer.intOf(sent, "flag", -1));
		assertEquals(0, GameServer.intOf(sent, "ibs", -1));
		// star 2 of grade 2 costs 4 units of 10 soul and 3 of 5 gems; 200 - 30 soul are left
		game.pumpUntil("star 2's prices and the soul left", () -> game.findText("40") != null && game.findText("15") != null
				&& game.findText("170") != null);
		game.pumpUntil("the star's effect gone", () -> game.added(UpgradeEffectView.class) != null && game.find(UpgradeEffectView.class) == null);

		game.clickMethod("doAutoUpgrade");
		game.clickMethod("doGemUpgrade");
		game.pumpUntil("star 3", () -> varro.starLevel == 3);
		sent = game.server.lastRequest(1157);
		assertEquals(1, GameServer.intOf(sent, "flag", -1));
		assertEquals(1, GameServer.intOf(sent, "ibs", -1));
		// the auto mode's summary: one upgrade made
		game.pumpUntil("the auto mode's summary", () -> game.findText("Upgrade officer stars to level 1 automatically?") != null);
		// star 2's shown 15 gems were taken, of 100
		assertEquals(85, GameContext.getInstance().getResourceValue(4));

		// star 4, the last of grade 2 (50 soul): the next star's preview goes
		game.pumpUntil("the star's effect gone", () -> game.find(UpgradeEffectView.class) == null);
		game.clickMethod("doUpgrade");
		game.pumpUntil("the max star's notice", () -> game.alerted("This officer has max stars."));
		assertNull(game.findText("After upgrade"));
	}
}
