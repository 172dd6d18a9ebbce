package com.ixtalin.ssg.army;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.ixtalin.engine.main.MethodInvokable;
import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.gameUI.FormationNewView;
import com.ixtalin.ssg.stage.ClearanceStage;
import com.ixtalin.ssg.stage.FormationStage;
import com.ixtalin.ssg.view.battle.PointsBattleCityView;
import com.ixtalin.ssg.view.officer.OfficerHeadIconView;

import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import org.junit.Test;

/**
 * From a campaign level's officer the formation screen offers Auto Arrange, which fills
 * Brannoc's grid with the level's template (CampaignInfo 100101: a commando and an infantryman);
 * leaving by Back saves it (1414) and returns to the campaign.
 */
public class FormationAutoTest extends GameTest {

	@Test
	public void autoArrangeFillsTheLevelsTemplate() throws Exception {
		game.enterCityReady();
		game.click("Battle");
		game.waitStage(ClearanceStage.class);
		game.click("Border");
		tap("the first level", v -> v instanceof PointsBattleCityView && ((PointsBattleCityView) v).data.campaignID == 100101);
		tap("Brannoc's head", v -> v instanceof OfficerHeadIconView && ((OfficerHeadIconView) v).officer != null
				&& ((OfficerHeadIconView) v).officer.avatarID == 6301);
		game.waitStage(FormationStage.class);
		game.click("Arrange your formation automatically?");	// the tip leaves at a touch
		game.click("Auto Arrange");
		game.press(back(game.find(FormationNewView.class)));
		game.waitStage(ClearanceStage.class);

		Map<?, ?> saved = (Map<?, ?>) ((List<?>) game.server.lastRequest(1414).get("tfm")).get(0);
		assertEquals(6301, ((Number) saved.get("oid")).intValue());
		List<?> troops = (List<?>) saved.get("tf");
		assertEquals(2, troops.size());
		assertTroop(55, 4, 1, troops.get(0));
		assertTroop(51, 4, 3, troops.get(1));
	}

	private static void assertTroop(int armyType, int x, int y, Object troop) {
		Map<?, ?> t = (Map<?, ?>) troop;
		assertEquals(armyType, ((Number) t.get("at")).intValue());
		assertEquals(1, ((Number) t.get("ac")).intValue());
		assertEquals(x, ((Number) t.get("x")).intValue());
		assertEquals(y, ((Number) t.get("y")).intValue());
	}

	/** Waits for a shown view that the test names, then taps it. */
	private void tap(String what, Predicate<View> which) throws InterruptedException {
		View root = game.activity.getWindow().getDecorView();
		game.pumpUntil(what, () -> find(root, which) != null);
		game.press(find(root, which));
	}

	/** The first shown view that the test names. */
	private static View find(View view, Predicate<View> which) {
		if (!view.isShown()) {
			return null;
		}
		if (which.test(view)) {
			return view;
		}
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = find(group.getChildAt(i), which);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The formation's Back button (it closes the view as OK does, but is not the confirm button). */
	private static View back(FormationNewView formation) {
		for (int i = 0; i < formation.getChildCount(); i++) {
			View child = formation.getChildAt(i);
			if (child instanceof MethodInvokable && "closeView".equals(((MethodInvokable) child).getInvokeMethod())
					&& child.getId() != FormationNewView.CONFIRM_BTN_ID) {
				return child;
			}
		}
		throw new AssertionError("no Back button on the formation");
	}
}
