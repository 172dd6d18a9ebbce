package com.ixtalin.ssg.army;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.ixtalin.ssg.GameHarness;
import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.stage.OfficerRelativeStage;
import com.ixtalin.ssg.view.chance.LotteryAnimationView;
import com.ixtalin.ssg.view.officer.OfficerHeadView;
import com.ixtalin.ssg.view.officer.OfficerRelativeView;

import java.util.HashSet;
import java.util.List;

import org.junit.Test;

/**
 * Ten draws (60 gems) send 1900 with draw type 5 over the pool Valeria, Kaeso, Corvus, Drusa;
 * the result screen names Valeria and the gems fall from 100 to 40. The officers held already
 * (Kaeso, Drusa, and each one drawn again) turn into their soul, 160 in all, and the stock holds
 * each officer once. Corvus, drawn new, shows on the souls tab his troop capacity and exp bar (0/200,
 * OfficerRank grade 2, not the 9981 fallback) and his hp, attack and speed.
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
		game.click("OK");
		game.click("Souls");
		game.pumpUntil("Corvus in the grid", () -> GameHarness.officerHead(game.activity.findViewById(7700), 6004) != null);
		game.press(GameHarness.officerHead(game.activity.findViewById(7700), 6004));
		game.pumpUntil("his exp bar", () -> "0/200".equals(ArmySteps.text(game.activity.findViewById(7700), OfficerRelativeView.EXCHANGE_OFFICER_EXP_ID)));
		OfficerHeadView corvus = (OfficerHeadView) game.activity.findViewById(OfficerRelativeView.EXCHANGE_OFFICER_VIEW_ID);
		assertEquals("0/200", String.valueOf(corvus.getHeadView().populationLabel.getText()));
		View powers = corvus.findViewById(OfficerHeadView.PROPERTY_VIEW_ID);
		assertEquals("15 13 10", ArmySteps.text(powers, 100) + " " + ArmySteps.text(powers, 101) + " " + ArmySteps.text(powers, 102));
	}
}
