package com.ixtalin.ssg.battle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.gameData.avatar.Officer;
import com.ixtalin.ssg.gameData.taskforce.Taskforce;
import com.ixtalin.ssg.gameUI.common.TabPanelView;
import com.ixtalin.ssg.stage.CityStage;
import com.ixtalin.ssg.stage.TowerStage;
import com.ixtalin.ssg.view.Friend.FriendView;

import org.junit.Test;

/**
 * After a lost fight against a player (a tower slot's holder, whom the social part does not
 * list), the result screen marks that player as an enemy (3254, the player the battle's id names),
 * twice, whom the friend list's enemies (3250 rlt 4) then show once.
 */
public class BattleMarkEnemyTest extends GameTest {

	@Override
	protected String dataCase() {
		return "src/test/resources/cases/battle-seize-lost.json";
	}

	@Test
	public void theLostFightsOpponentIsMarkedAsAnEnemy() throws Exception {
		game.enterCityReady();
		BattleSteps.openTower(game);
		BattleSteps.tapFloor(game, 1);
		game.pumpUntil("the floor's holders", () -> game.findText("Eudora") != null);
		BattleSteps.clickWhere(game, "Eudora's slot", v -> v.getTag() instanceof Taskforce && ((Taskforce) v.getTag()).playerID == 20002);
		BattleSteps.clickWhere(game, "my second slot", v -> Integer.valueOf(1).equals(v.getTag()));
		BattleSteps.clickWhere(game, "Cassian", v -> v.getTag() instanceof Officer && ((Officer) v.getTag()).avatarID == 6101);
		BattleSteps.watchBattle(game);
		assertNotNull(game.findText("Battle with Eudora: Failed"));

		game.clickMethod("addEnemy");
		game.pumpUntil("the marking's alert", () -> BattleSteps.shown(game, "Added to your enemies."));

		assertEquals(20002, ((Number) game.server.lastRequest(3254).get("touid")).intValue());
		game.clickMethod("addEnemy");	// marked again: still one enemy
		game.pumpUntil("the second marking", () -> game.server.count(3254) == 2);

		game.clickMethod("doBackAction");
		game.waitStage(TowerStage.class);
		game.clickMethod("doBack");
		game.waitStage(CityStage.class);
		game.click("Friends");
		game.pumpUntil("the friend list", () -> game.find(FriendView.class) != null && game.findText("Bryce") != null);
		TabPanelView tabs = (TabPanelView) BattleSteps.find(game.find(FriendView.class), v -> v instanceof TabPanelView);
		game.press(tabs.findViewById(2));
		game.pumpUntil("the enemies", () -> game.findText("Elric") != null && game.findText("Eudora") != null);
		assertEquals(4, ((Number) game.server.lastRequest(3250).get("rlt")).intValue());
		assertEquals(1, game.dump().split("\"Eudora\"", -1).length - 1);
	}
}
