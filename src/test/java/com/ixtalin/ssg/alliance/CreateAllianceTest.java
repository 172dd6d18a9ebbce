package com.ixtalin.ssg.alliance;

import static org.junit.Assert.assertEquals;

import android.graphics.Rect;

import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.engine.widget.ColorPickerView;
import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.city.CitySteps;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.view.alliance.AllianceTownView;

import java.util.Map;

import org.junit.Test;

/**
 * A player in no alliance creates one (1700) with a name, a flag letter and a colour; a name
 * over six letters is first refused.
 */
public class CreateAllianceTest extends GameTest {

	@Test
	public void theNewAllianceCarriesTheTypedNameAndFlag() throws Exception {
		AllianceSteps.enterAlliance(game, "doAlliance");
		game.clickMethod("doCreate");
		// a name over six letters is refused with the length error, and nothing is sent
		AllianceSteps.type(game, 0, "Lionheart");
		AllianceSteps.type(game, 1, "L");
		// the right end of the colour bar is black
		ColorPickerView colour = game.find(ColorPickerView.class);
		Rect at = new Rect();
		game.pumpUntil("the colour bar", () -> colour.getGlobalVisibleRect(at) && at.width() == colour.getWidth());
		CitySteps.touch(game, at.left + UIMainView.Scale2x(84) + UIMainView.Scale2x(160) - 1, at.top + UIMainView.Scale2x(58));
		game.clickMethod("doCreate");
		AllianceSteps.waitAlert(game, "RESTRICTIONS_TEXT_ERR_7");
		assertEquals(0, game.server.count(1700));
		AllianceSteps.type(game, 0, "Lions");
		game.clickMethod("doCreate");
		AllianceSteps.waitAlert(game, "ALLIANCE_CREATE_SUCCESS");
		Map<String, Object> req = game.server.lastRequest(1700);
		assertEquals("Lions", req.get("an"));
		assertEquals("L", req.get("afn"));
		assertEquals(0, ((Number) req.get("afc")).intValue());
		game.pumpUntil("the new alliance's town", () -> game.find(AllianceTownView.class) != null);
		assertEquals("Lions", GameContext.getInstance().city.allianceName);
		assertEquals(9, GameContext.getInstance().city.alliancePosition);
	}
}
