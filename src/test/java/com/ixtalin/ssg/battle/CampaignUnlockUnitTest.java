package com.ixtalin.ssg.battle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.TextView;

import com.ixtalin.ssg.GameHarness;
import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.gameData.taskforce.ArmyData;
import com.ixtalin.ssg.stage.ArmyStage;
import com.ixtalin.ssg.stage.CityStage;
import com.ixtalin.ssg.stage.ClearanceStage;
import com.ixtalin.ssg.view.ArmyUnlockView;
import com.ixtalin.ssg.view.battle.PointsBattleAllDetailView;
import com.ixtalin.ssg.view.city.CityView;

import org.junit.Test;

/**
 * The campaign's units, from the start's own data: the first clear of Border Fort (1-1), the level
 * that the command center's design names for the riflemen, announces them on the result screen's
 * OK; the barracks then shows them open at level 1, while the rocket troopers, still locked, name
 * their own level (2-1).
 */
public class CampaignUnlockUnitTest extends GameTest {

	@Test
	public void aUnitUnlockedByItsLevelShowsOpen() throws Exception {
		game.enterCityReady();
		BattleSteps.openCampaign(game);
		game.click("Border");
		BattleSteps.tapLevel(game, 100101);
		game.clickId(PointsBattleAllDetailView.ACTION_BUTTON_START_ID);	// Fight
		game.click("Attack");
		BattleSteps.watchBattle(game);
		game.clickMethod("doBackAction");
		game.pumpUntil("the riflemen's unlock", () -> game.find(ArmyUnlockView.class) != null);
		game.press(game.find(ArmyUnlockView.class));
		game.waitStage(ClearanceStage.class);
		game.clickMethod("doBack");
		game.pumpUntil("the city ready", () -> game.stage() instanceof CityStage && game.find(CityView.class) != null
				&& game.activity.findViewById(GameHarness.CITY_LOADING_MASK_ID) == null);

		game.tapBuilding(21);
		game.click("Enter");
		game.waitStage(ArmyStage.class);
		View riflemen = BattleSteps.clickWhere(game, "the riflemen's row", v -> v.getTag() instanceof ArmyData && ((ArmyData) v.getTag()).type == 52);
		assertEquals("1", String.valueOf(((TextView) riflemen.findViewById(0xABC2)).getText()));
		assertEquals(View.INVISIBLE, riflemen.findViewById(0xABC3).getVisibility());	// the lock
		BattleSteps.clickWhere(game, "the rocket troopers' row", v -> v.getTag() instanceof ArmyData && ((ArmyData) v.getTag()).type == 53);
		game.pumpUntil("the rocket troopers' level", () -> game.findText("Unlocks at: 2-1") != null);
		assertNotNull(game.findText("Unlocks at: 2-1"));
	}
}
