package com.ixtalin.ssg.battle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.TextView;

import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.taskforce.ArmyData;
import com.ixtalin.ssg.stage.ArmyStage;
import com.ixtalin.ssg.stage.ClearanceStage;
import com.ixtalin.ssg.view.ArmyUnlockView;
import com.ixtalin.ssg.view.battle.PointsBattleAllDetailView;

import java.util.Map;

import org.junit.Test;

/**
 * On the first chapter, from the start's own data: Border Fort's Fight, then the notice's
 * Attack (the formation is not full), fights the level (2106) against its one wave, to the result
 * and the first difficulty's reward, which is paid; the level's action force is spent. Its first
 * clear, the level that the command center's design names for the riflemen, announces them on the
 * result screen's OK, and the campaign goes on by itself to the next chapter's level (Border asks
 * no star reward); the barracks then shows them open at level 1, while the rocket troopers, still
 * locked, name their own level (2-1). After the settings' Log Out and a new login, the level's
 * first difficulty still shows cleared: its mark, and its reward what may drop, no longer the first clear's.
 */
public class CampaignFirstLevelTest extends GameTest {

	@Test
	public void theFirstLevelIsFoughtToItsResultUnlocksItsUnitAndStaysWonAfterANewLogin() throws Exception {
		game.enterCityReady();
		int gold = GameContext.getInstance().city.cityResource.gold;
		int actionForce = GameContext.getInstance().city.cityResource.actionForce;
		BattleSteps.openCampaign(game);
		game.click("Border");
		BattleSteps.tapLevel(game, 100101);
		BattleSteps.fightGrade(game, 1);

		Map<String, Object> fight = game.server.lastRequest(2106);
		assertEquals(100101, ((Number) fight.get("cpid")).intValue());
		assertEquals(1, ((Number) fight.get("cpgid")).intValue());
		assertNotNull(game.findText("Scouting Fort Guard: succeeded"));
		assertNotNull(game.findText("+100"));
		assertEquals(gold + 100, GameContext.getInstance().city.cityResource.gold);
		assertEquals(actionForce - 5, GameContext.getInstance().city.cityResource.actionForce);

		game.clickMethod("doBackAction");
		game.pumpUntil("the riflemen's unlock", () -> game.find(ArmyUnlockView.class) != null);
		game.press(game.find(ArmyUnlockView.class));
		game.waitStage(ClearanceStage.class);
		game.pumpUntil("Mountain Pass's detail", () -> game.find(PointsBattleAllDetailView.class) != null
				&& game.find(PointsBattleAllDetailView.class).isShown() && game.find(PointsBattleAllDetailView.class).data.campaignID == 100201);
		game.clickMethod("doBack");	// closes it
		game.clickMethod("doBack");
		game.waitCityReady();

		game.tapBuilding(21);
		game.click("Enter");
		game.waitStage(ArmyStage.class);
		View riflemen = BattleSteps.clickWhere(game, "the riflemen's row", v -> v.getTag() instanceof ArmyData && ((ArmyData) v.getTag()).type == 52);
		assertEquals("1", String.valueOf(((TextView) riflemen.findViewById(0xABC2)).getText()));
		assertEquals(View.INVISIBLE, riflemen.findViewById(0xABC3).getVisibility());	// the lock
		BattleSteps.clickWhere(game, "the rocket troopers' row", v -> v.getTag() instanceof ArmyData && ((ArmyData) v.getTag()).type == 53);
		game.pumpUntil("the rocket troopers' level", () -> game.findText("Unlocks at: 2-1") != null);
		assertNotNull(game.findText("Unlocks at: 2-1"));

		game.clickMethod("doBack");
		game.waitCityReady();
		game.click("More");	// the settings
		game.clickMethod("doLogout");
		game.loginReady();
		BattleSteps.openCampaign(game);
		game.click("Border");
		BattleSteps.tapLevel(game, 100101);
		game.clickId(PointsBattleAllDetailView.LEVEL_BUTTON_VIEW_START_ID);	// the first difficulty
		assertNotNull(game.findText("Clear"));	// its mark
		assertNotNull(game.findText("May Drop"));
		assertNull(game.findText("First Clear"));
	}
}
