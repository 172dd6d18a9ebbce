package com.ixtalin.ssg.army;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.stage.OfficerRelativeStage;
import com.ixtalin.ssg.view.officer.OfficerHeadIconView;

import java.util.Collections;

import org.junit.Test;

/**
 * R3: on the souls tab (officers held, 1155) a user picks the reserve officer Drusa (110 souls at one star)
 * and exchanges her; the request (1110) names her, the soul count grows from 100 to 210 and she
 * leaves the grid.
 */
public class OfficerSoulExchangeTest extends GameTest {

	@Test
	public void exchangingAReserveOfficerForSouls() throws Exception {
		game.enterCityReady();
		ArmySteps.enter(game, 35, OfficerRelativeStage.class);
		game.click("Souls");
		game.pumpUntil("Drusa in the grid", () -> headOf(game.activity.findViewById(7700), 6002) != null);
		game.press(headOf(game.activity.findViewById(7700), 6002));
		game.pumpUntil("her souls counted", () -> "110".equals(ArmySteps.text(game.activity.findViewById(7700), 152320)));
		game.clickMethod("doExchangeOfficerSoul");
		game.clickMethod("doConfirmAction");
		game.pumpUntil("210 souls", () -> GameContext.getInstance().city.cityResource.officerSoul == 210);
		assertEquals(Collections.singletonList(6002), game.server.lastRequest(1110).get("oidList"));
		game.pumpUntil("Drusa gone from the grid", () -> headOf(game.activity.findViewById(7700), 6002) == null);
	}

	/** The shown head of the officer with the id, within the view. */
	private static View headOf(View view, int oid) {
		if (view instanceof OfficerHeadIconView && view.isShown() && ((OfficerHeadIconView) view).officer != null
				&& ((OfficerHeadIconView) view).officer.avatarID == oid) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = headOf(((ViewGroup) view).getChildAt(i), oid);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
