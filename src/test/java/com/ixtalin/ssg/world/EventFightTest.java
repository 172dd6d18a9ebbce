package com.ixtalin.ssg.world;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.stage.BattleStage;
import com.ixtalin.ssg.view.miniMap.MiniMapView;

import org.junit.Test;

/**
 * Fight from a player's round menu; the next sync brings the battle into my reports,
 * and the report's replay plays it (my officer 6301 against the player's officer 6311 at 4,3).
 */
public class EventFightTest extends GameTest {

	@Override
	protected String dataCase() {
		return "src/test/resources/cases/world-event.json";
	}

	@Test
	public void aFightOnTheEventMapIsReportedAndReplayed() throws Exception {
		MiniMapView map = WorldSteps.enterEventMap(game);
		WorldSteps.tapCell(game, map, 4, 3);
		game.click("Fight");
		game.pumpUntil("the fight", () -> game.server.count(3104) > 0);
		assertEquals(40001, GameServerFields.i(game.server.lastRequest(3104), "touid"));
		game.pumpUntil("the battle in my reports", () -> GameContext.getInstance().miniMapBattleList.size() == 1);

		game.clickMethod("doShowReport");
		game.pumpUntil("the report list", () -> game.find(ListView.class) != null && game.find(ListView.class).getChildCount() > 0);
		ListView list = game.find(ListView.class);
		game.betweenFrames(() -> list.performItemClick(list.getChildAt(0), 0, list.getAdapter().getItemId(0)));
		game.clickMethod("doCampaignReplay");
		game.waitStage(BattleStage.class);
		assertEquals(6311, GameContext.getInstance().battleEvent.defenderID % 10000);
		assertEquals(5000206301L, GameContext.getInstance().battleEvent.attackerID);
		// the officers' heads read their levels: mine 1, Hadrian's officer 2
		WorldSteps.assertOfficerLevels(game, "1", "2");
	}
}
