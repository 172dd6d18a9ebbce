package com.ixtalin.ssg.army;

import static org.junit.Assert.assertEquals;

import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.stage.OfficerRelativeStage;
import com.ixtalin.ssg.view.chance.LotteryAnimationView;

import java.util.HashSet;
import java.util.List;

import org.junit.Test;

/**
 * R2: ten draws (60 gems) send 1900 with draw type 5 over the pool Valeria, Kaeso, Corvus, Drusa;
 * the result screen names Valeria and the gems fall from 100 to 40. The officers held already
 * (Kaeso, Drusa, and each one drawn again) turn into their soul, 160 in all, and the stock holds
 * each officer once.
 */
public class OfficerLotteryDrawTest extends GameTest {

	@Test
	public void tenDrawsTurnHeldOfficersIntoSoul() throws Exception {
		game.enterCityReady();
		ArmySteps.enter(game, 35, OfficerRelativeStage.class);
		game.click("Recruit x10");
		game.pumpUntil("the draw's result", () -> game.find(LotteryAnimationView.class) != null
				&& game.findText("Valeria") != null);
		assertEquals(5, ((Number) game.server.lastRequest(1900).get("rtype")).intValue());
		assertEquals(40, GameContext.getInstance().city.cityResource.gem);
		assertEquals(260, GameContext.getInstance().city.cityResource.officerSoul);
		List<Integer> stock = GameContext.getInstance().stockOfficerIDSet;
		assertEquals(new HashSet<Integer>(stock).size(), stock.size());
	}
}
