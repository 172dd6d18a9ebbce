package com.ixtalin.ssg.start;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.stage.ChooseSideStage;
import com.ixtalin.ssg.stage.CityStage;
import com.ixtalin.ssg.view.ChooseSideView;

import java.util.Map;

import org.junit.Test;

/**
 * A player without a side opens the side choice from the city's side button; the server's
 * recommended side (1853 rc) is preselected; tapping another side and confirming sends it (1159)
 * and returns to the city with it.
 */
public class ChooseSideTest extends GameTest {

	@Override
	protected String dataCase() {
		return "src/test/resources/cases/start-chooseside.json";
	}

	@Test
	public void thePlayerTapsASideConfirmsItAndReturnsToTheCityWithIt() throws Exception {
		game.enterCityReady();
		game.click("Side Battle");
		game.waitStage(ChooseSideStage.class);
		int recommended = ((Number) game.server.map("loginInfo").get("rc")).intValue();
		game.pumpUntil("the recommended side preselected", () -> game.server.count(1853) == 1
				&& game.findText("Recommended") != null && game.find(ChooseSideView.class).getChooseSide() == recommended);

		game.press((View) game.findText("Green Side").getParent());
		game.click("OK");
		game.waitStage(CityStage.class);
		Map<String, Object> choose = game.server.lastRequest(1159);
		assertEquals(2L, ((Number) choose.get("ctr")).longValue());
		assertEquals(0L, ((Number) choose.get("irc")).longValue());
		assertEquals(2, GameContext.getInstance().player.country);
	}
}
