/*
 * Opens training and waits until the game context names opponent 20001. It then presses refresh
 * and waits for 20002. The assertions read the context's ExperiencePlayerID and
 * ExperienceFormation, so they check stored state rather than the screen.
 */
package com.ixtalin.ssg.battle;

import static org.junit.Assert.assertEquals;

import android.util.SparseArray;

import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.taskforce.FormationItem;
import com.ixtalin.ssg.gameUI.ExperienceView;
import com.ixtalin.ssg.stage.ExperienceStage;

import org.junit.Test;

/** Training shows the opponent the server picks (4360); a refresh asks for the next one. */
public class TrainingOpponentTest extends GameTest {

	@Test
	public void refreshingTheTrainingOpponentShowsTheNextOne() throws Exception {
		game.enterCityReady();
		game.click("Training");
		game.waitStage(ExperienceStage.class);
		game.pumpUntil("the first opponent", () -> GameContext.getInstance().ExperiencePlayerID == 20001);

		game.clickId(ExperienceView.REFRESH_VIEW_ID);
		game.pumpUntil("the next opponent", () -> GameContext.getInstance().ExperiencePlayerID == 20002);

		// Two 4360 requests: one when training opened, one for the refresh.
		assertEquals(2, game.server.count(4360));
		// Eudora's one unit: 9 of army type 53 at column 2, row 0
		SparseArray<FormationItem> formation = GameContext.getInstance().ExperienceFormation;
		assertEquals(1, formation.size());
		// The formation is keyed by FormationItem.getIndex(column, row), so the unit at column 2,
		// row 0 is looked up with that same key.
		assertEquals(53, formation.get(FormationItem.getIndex(2, 0)).armyType);
		assertEquals(9, formation.get(FormationItem.getIndex(2, 0)).armyCount);
	}
}
