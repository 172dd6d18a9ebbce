/*
 * Enters the city and opens the storehouse through building 41. It selects the gold pouch in the
 * bag's grid, uses it through its confirmation, and checks that the overflow notice was alerted.
 * The icon search is polled until the grid holds the pouch, so the press reaches an icon that is
 * there.
 */
package com.ixtalin.ssg.city;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.ixtalin.ssg.GameHarness;
import com.ixtalin.ssg.GameTest;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameUI.ItemIconView;
import com.ixtalin.ssg.stage.StorehouseStage;
import com.ixtalin.ssg.util.Language;
import com.ixtalin.ssg.view.city.CityView;
import com.ixtalin.ssg.view.shop.ItemBagView;

import org.junit.Test;

/**
 * Using a gold pouch that gives seven things (more than the reward popup's six) from the
 * storehouse shows the reward overflow notice (ALERT_QUEST_8) besides the popup.
 */
public class ItemRewardOverflowTest extends GameTest {

	/**
	 * The pouch's item id, used both by the icon search and by the count wait.
	 */
	private static final int GOLD_POUCH = 30601;

	@Override
	protected String dataCase() {
		return "src/test/resources/cases/city-bag-gift-seven.json";
	}

	@Test
	public void aGiftOfMoreThanSixThingsShowsTheOverflowNotice() throws Exception {
		game.enterCityReady();
		// Both conditions must hold, the map present and the loading mask gone, before the
		// building is tapped.
		game.pumpUntil("the city's map", () -> game.find(CityView.class) != null
				&& game.activity.findViewById(GameHarness.CITY_LOADING_MASK_ID) == null);
		game.tapBuilding(41);
		game.clickMethod("doEnter");
		game.waitStage(StorehouseStage.class);
		game.pumpUntil("the bag", () -> game.find(ItemBagView.class) != null && icon(game.find(ItemBagView.class)) != null);
		game.press(icon(game.find(ItemBagView.class)));
		game.clickMethod("doUse");
		game.pumpUntil("the confirmation", () -> game.findText("Use Gold Pouch?") != null);
		game.clickMethod("doConfirmAction");
		// The count shows that the pouch was used: it drops to 2, and one item 10604 appears.
		game.pumpUntil("the pouch used", () -> GameContext.getInstance().getItemCount(GOLD_POUCH) == 2
				&& GameContext.getInstance().getItemCount(10604) == 1);
		// Half a second more of frames passes before the alert check, because reaching the counts
		// does not by itself mean the notice was raised.
		game.pumpFor(500);
		assertTrue(game.alerted(Language.LKString("ALERT_QUEST_8")));
	}

	/** The gold pouch's icon in the bag's grid, or null. */
	private static ItemIconView icon(View root) {
		// Only icons that hold an item, and whose item is the pouch, match; empty slots with a
		// null playerItem are skipped.
		if (root instanceof ItemIconView && ((ItemIconView) root).playerItem != null
				&& ((ItemIconView) root).playerItem.itemID == GOLD_POUCH) {
			return (ItemIconView) root;
		}
		// The search goes depth first through the children and returns the first match it finds.
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				ItemIconView found = icon(((ViewGroup) root).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
