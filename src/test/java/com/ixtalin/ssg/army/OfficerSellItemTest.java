package com.ixtalin.ssg.army;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.TextView;

import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.view.ActionConfirmSliderView;

import org.junit.Test;

/**
 * On the equipment tab a user sells the crested helmet (bag slot 41; an upgrade item of grade 2
 * at level 1, its design price 150): the dialog's total reads 150 + 2 * 1 * 10 = 170, the request
 * names the slot and the count, the gold grows by that total to 5170 and the helmet leaves the bag.
 */
public class OfficerSellItemTest extends GameTest {

	@Override
	protected String dataCase() {
		return "src/test/resources/cases/army-own.json";
	}

	@Test
	public void sellingTheHelmetGivesTheShownTotal() throws Exception {
		game.enterCityReady();
		ArmySteps.officerTab(game, "Equip");
		game.clickMethod("doSell");
		game.pumpUntil("the sale's dialog", () -> game.find(ActionConfirmSliderView.class) != null);
		// the total's label, the slider's second value label (0x10002)
		assertEquals("170", ((TextView) game.find(ActionConfirmSliderView.class).findViewById(0x10002)).getText().toString());
		game.clickMethod("doConfirmAction");
		game.pumpUntil("the gold of the sale", () -> GameContext.getInstance().city.cityResource.gold == 5170);
		assertEquals(41, ((Number) game.server.lastRequest(1130).get("slot")).intValue());
		assertEquals(1, ((Number) game.server.lastRequest(1130).get("count")).intValue());
		assertNull(GameContext.getInstance().city.getPlayerItem().get(41));
	}
}
