package com.ixtalin.ssg.shop;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixtalin.engine.main.MethodInvokable;
import com.ixtalin.ssg.GameHarness;
import com.ixtalin.ssg.city.CitySteps;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameUI.ItemIconView;
import com.ixtalin.ssg.gameUI.common.CommonButtonView;
import com.ixtalin.ssg.gameUI.common.LoadingView;
import com.ixtalin.ssg.stage.ChanceStage;
import com.ixtalin.ssg.stage.ResourceStage;
import com.ixtalin.ssg.stage.ShopStage;
import com.ixtalin.ssg.stage.StorehouseStage;
import com.ixtalin.ssg.view.chance.LotteryPopView;
import com.ixtalin.ssg.view.city.CityView;
import com.ixtalin.ssg.view.chance.LotteryView;
import com.ixtalin.ssg.view.officer.OfficerHeadIconView;
import com.ixtalin.ssg.view.resource.StoreView;
import com.ixtalin.ssg.view.shop.ItemBagView;


/** Steps of the shop part's tests: from the ready city to the shops' screens and their controls. */
final class ShopSteps {

	/** Item ids of the shop's design data (src/main/db/shop.sql) and the stand-in's bag. */
	static final int GOLD_POUCH = 30601;
	static final int TREASURE_CHEST = 30602;
	static final int CHEST_KEY = 20601;
	static final int BRONZE_SWORD = 10601;
	static final int IRON_HELMET = 10602;
	static final int VIOLET_ARMOR = 10603;
	static final int JADE_RING = 10604;

	/** Cases of the stand-in's data. */
	static final String LOTTERY_CASE = "src/test/resources/cases/shop-lottery.json";
	static final String LOTTERY_POOR_CASE = "src/test/resources/cases/shop-lottery-poor.json";
	static final String CHANCE_CASE = "src/test/resources/cases/shop-chance.json";
	static final String BAG_CASE = "src/test/resources/cases/shop-bag.json";

	private ShopSteps() {
	}

	/** The ready city, then a finger on the building and its "Enter" button. */
	private static void enterBuilding(GameHarness game, int building) throws Exception {
		game.enterCityReady();
		game.tapBuilding(building);
		game.clickMethod("doEnter");
	}

	/**
	 * The resource shop (building 39), once its store list has come, its tabs show and the grid of
	 * a shop tab (not the lottery's) has laid out its cells.
	 */
	static StoreView openResourceShop(GameHarness game) throws Exception {
		enterBuilding(game, 39);
		game.waitStage(ResourceStage.class);
		game.pumpUntil("the store's tabs", () -> {
			View grid = game.activity.findViewById(StoreView.ITEM_VIEW_ID);
			return game.findText("Items") != null && loadingGone(game)
					&& (grid == null || !grid.isShown() || ((ViewGroup) grid).getChildCount() > 0);
		});
		return game.find(StoreView.class);
	}

	/** The storehouse (building 41) on its items tab. */
	static ItemBagView openStorehouse(GameHarness game) throws Exception {
		game.enterCityReady();
		return storehouse(game);
	}

	/** From the city, once its map shows, the storehouse (building 41) on its items tab. */
	static ItemBagView storehouse(GameHarness game) throws Exception {
		game.pumpUntil("the city's map", () -> game.find(CityView.class) != null
				&& game.activity.findViewById(GameHarness.CITY_LOADING_MASK_ID) == null);
		game.tapBuilding(41);
		game.clickMethod("doEnter");
		game.waitStage(StorehouseStage.class);
		game.pumpUntil("the bag", () -> game.find(ItemBagView.class) != null && icon(game.find(ItemBagView.class), GOLD_POUCH) != null);
		return game.find(ItemBagView.class);
	}

	/** The equipment shop (building 44), once its draw has loaded. */
	static void openEquipShop(GameHarness game) throws Exception {
		enterBuilding(game, 44);
		game.waitStage(ShopStage.class);
		game.pumpUntil("the shop's draw", () -> game.findText("Equip") != null && loadingGone(game)
				&& game.server.count(4300) == 1);
	}

	/** The chance lottery through the city's activity button (the first of its right column). */
	static void openChance(GameHarness game) throws Exception {
		game.enterCityReady();
		game.pumpUntil("the activity button", () -> game.find(CommonButtonView.class) != null
				&& game.find(CommonButtonView.class).findViewById(100) != null);
		game.press(game.find(CommonButtonView.class).findViewById(100));
		game.waitStage(ChanceStage.class);
	}

	/** Picks the officer (0) or item (1) card of the chance lottery and waits for its prize pool. */
	static void pickChanceCard(GameHarness game, int card) throws Exception {
		game.pumpUntil("the lottery's cards", () -> findMethodWithId(game.activity.getWindow().getDecorView(), "doSelectTab", card) != null);
		game.press(findMethodWithId(game.activity.getWindow().getDecorView(), "doSelectTab", card));
		game.pumpUntil("the prize pool", () -> game.server.count(1905) == 1 && loadingGone(game)
				&& countIcons(game.find(LotteryView.class)) > 0);
	}

	/** Opens the lottery's side list of prizes (or officers) and waits until it holds n entries. */
	static LotteryPopView openPrizeList(GameHarness game, int n) throws Exception {
		game.clickMethod("doToggleView");
		LotteryPopView pop = game.find(LotteryPopView.class);
		game.pumpUntil(n + " entries in the prize list", () -> listed(pop) == n && loadingGone(game));
		return pop;
	}

	/** The entries the lottery's side list shows. */
	static int listed(LotteryPopView pop) {
		return countIcons(pop);
	}

	private static int countIcons(View view) {
		if (view instanceof ItemIconView || view instanceof OfficerHeadIconView) {
			return view.isShown() ? 1 : 0;
		}
		int n = 0;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				n += countIcons(((ViewGroup) view).getChildAt(i));
			}
		}
		return n;
	}

	/** The icon of the item in a grid of item icons, or null. */
	static ItemIconView icon(View root, int itemID) {
		if (root instanceof ItemIconView) {
			ItemIconView icon = (ItemIconView) root;
			if ((icon.playerItem != null && icon.playerItem.itemID == itemID) || (icon.item != null && icon.item.itemID == itemID)) {
				return icon;
			}
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				ItemIconView found = icon(((ViewGroup) root).getChildAt(i), itemID);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** A shown button that calls the method and has the id (the lottery's cards share a method). */
	private static View findMethodWithId(View view, String method, int id) {
		if (!view.isShown()) {
			return null;
		}
		if (view instanceof MethodInvokable && view.getId() == id && method.equals(((MethodInvokable) view).getInvokeMethod())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = findMethodWithId(((ViewGroup) view).getChildAt(i), method, id);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** A finger's tap through the window on the centre of the view (its touch, then its click). */
	static void touch(GameHarness game, View view) throws InterruptedException {
		Rect at = new Rect();
		view.getGlobalVisibleRect(at);
		CitySteps.touch(game, at.exactCenterX(), at.exactCenterY());
	}

	/** Presses the confirm button of the dialog on top. */
	static void confirm(GameHarness game) throws Exception {
		game.clickMethod("doConfirmAction");
	}

	/** No loading view (the spinner over a screen while a request is out) is shown. */
	static boolean loadingGone(GameHarness game) {
		return game.find(LoadingView.class) == null;
	}

	/** The gems the screen's resource bar shows. */
	static String gemsShown(GameHarness game) {
		return ((TextView) game.activity.findViewById(901)).getText().toString();
	}

	static GameContext context() {
		return GameContext.getInstance();
	}
}
