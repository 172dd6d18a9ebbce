package com.ixtalin.ssg.battle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.gameUI.FormationNewView;
import com.ixtalin.ssg.stage.FormationStage;
import com.ixtalin.ssg.stage.NewArenaStage;

import org.junit.Test;

/**
 * NA6: my arena officer's head opens the formation screen on that officer; closing it unchanged
 * returns to the arena with no save (1414 is sent only for a changed formation).
 */
public class ArenaFormationTest extends GameTest {

	@Override
	protected String dataCase() {
		return BattleSteps.VETERAN;
	}

	@Test
	public void theOfficersHeadOpensItsFormation() throws Exception {
		game.enterCityReady();
		BattleSteps.openArena(game);
		game.clickMethod("doViewMyOfficer");
		game.waitStage(FormationStage.class);
		game.pumpUntil("the formation", () -> game.find(FormationNewView.class) != null);

		assertNotNull(BattleSteps.find(game.find(FormationNewView.class), v -> v instanceof android.widget.TextView
				&& "Cassian".contentEquals(((android.widget.TextView) v).getText())));
		assertNotNull(game.findText("40/40"));

		game.click("OK");
		game.waitStage(NewArenaStage.class);
		assertEquals(0, game.server.count(1414));
	}
}
