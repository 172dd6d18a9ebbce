/*
 * Uses a rename card from the storehouse (building 41). The card's Use dialog fetches a suggested
 * name with the dice, Confirm sends the card's use, and the test then checks the request along
 * with both the commander's and the city's name.
 */
package com.ixtalin.ssg.city;

import static org.junit.Assert.assertEquals;

import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.stage.StorehouseStage;

import java.util.Map;

import org.junit.Test;

/** A rename card from the storehouse renames the commander with a name the dice offers (1853, 1135 with dn). */
public class RenameTest extends GameTest {

	@Override
	protected String dataCase() {
		return "src/test/resources/cases/city-rename-card.json";
	}

	@Test
	public void theRenameCardGivesTheDicedName() throws Exception {
		game.enterCityReady();
		game.tapBuilding(41);
		game.clickMethod("doEnter");
		game.waitStage(StorehouseStage.class);
		game.click("Use");
		game.clickMethod("doRecommendName");
		// Confirm is pressed only after the suggested name shows, so the name sent is the one the
		// dice returned.
		game.pumpUntil("a name from the dice", () -> game.findText("Corwin") != null);
		game.clickMethod("doConfirm");
		game.pumpUntil("the new name", () -> "Corwin".equals(GameContext.getInstance().player.name));
		Map<String, Object> used = game.server.lastRequest(1135);
		assertEquals("Corwin", used.get("dn"));
		assertEquals(2, ((Number) used.get("slot")).intValue());
		assertEquals("Corwin", GameContext.getInstance().city.name);
		// A single dice press must give a single name request, with none repeated by the confirm.
		assertEquals(1, game.server.count(1853));
	}
}
