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
 * R3: a user draws Valeria (Recruit x1), then on the souls tab (officers held, 1155) picks her
 * (30 souls, new at star 0) and exchanges her; the request (1110) names her, the soul count grows
 * by the 30 shown, from 100 to 130, and she leaves the grid.
 */
public class OfficerSoulExchangeTest extends GameTest {

	@Test
	public void exchangingADrawnOfficerForSouls() throws Exception {
		game.enterCityReady();
		ArmySteps.enter(game, 35, OfficerRelativeStage.class);
		game.click("Recruit x1");
		game.click("OK");
		game.click("Souls");
		game.pumpUntil("Valeria in the grid", () -> headOf(game.activity.findViewById(7700), 6003) != null);
		game.press(headOf(game.activity.findViewById(7700), 6003));
		game.pumpUntil("her souls counted", () -> "30".equals(ArmySteps.text(game.activity.findViewById(7700), 152320)));
		game.clickMethod("doExchangeOfficerSoul");
		game.clickMethod("doConfirmAction");
		game.pumpUntil("130 souls", () -> GameContext.getInstance().city.cityResource.officerSoul == 130);
		assertEquals(Collections.singletonList(6003), game.server.lastRequest(1110).get("oidList"));
		game.pumpUntil("Valeria gone from the grid", () -> headOf(game.activity.findViewById(7700), 6003) == null);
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
