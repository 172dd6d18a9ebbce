/*
 * Enters the city without waiting for it to be ready, in a level-5 case, and confirms the gift bag
 * offer. It then checks the gold, the slot sent with 1135 and the bag's remaining count.
 */
package com.ixtalin.ssg.city;

import static org.junit.Assert.assertEquals;

import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.gameData.GameContext;

import java.util.Map;

import org.junit.Test;

/** At level 5, the city offers to open the level-5 gift bag held, which is used (1135). */
public class LevelBagTest extends GameTest {

	@Override
	protected String dataCase() {
		return "src/test/resources/cases/city-level-bag.json";
	}

	@Test
	public void theOfferedGiftBagIsOpened() throws Exception {
		game.enterCity();
		game.pumpUntil("the gift bag's offer", () -> game.findText("At level 5 you can open Level 5 Gift Bag.") != null);
		game.clickMethod("doConfirmAction");
		// 5000 + 2000 is the starting gold plus the bag's gold, so the wait ends only once the
		// bag's content has arrived.
		game.pumpUntil("the bag's gold", () -> GameContext.getInstance().city.cityResource.gold == 5000 + 2000);
		Map<String, Object> used = game.server.lastRequest(1135);
		assertEquals(1, ((Number) used.get("slot")).intValue());
		assertEquals(0, GameContext.getInstance().getItemCount(30484));
	}
}
