/*
 * Runs the shop screen, building either the new or the classic shop view depending on a
 * game-context flag. It passes buy requests to a shared buying helper and routes server responses
 * to whichever view exists. Later calls pick the view field that matches the flag, so they rely on
 * the flag staying as it was when the view was built.
 */
package com.ixtalin.ssg.stage;

import com.ixtalin.engine.main.Action;
import com.ixtalin.engine.main.Stage;
import com.ixtalin.engine.main.UIView;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameUI.tutorial.TutorialsManager;
import com.ixtalin.ssg.main.GameAction;
import com.ixtalin.ssg.main.GameStage;
import com.ixtalin.ssg.view.shop.ItemLogicUtil;
import com.ixtalin.ssg.view.shop.NewShopView;
import com.ixtalin.ssg.view.shop.ShopView;

public class ShopStage extends GameStage {
	ShopView shopView;
	NewShopView shopViewNew;
	/**
	 * Tab the classic view opens on; it is read once per view build and then reset to 0.
	 */
	public static int selectTab;

	/**
	 * A positive value selects that item once in the next classic view, then becomes -1 so later
	 * builds leave the selection alone.
	 */
	static int defaultItem = 0;

	public static void setDefaultItem(int itemID) {
		defaultItem = itemID;
	}

	@Override
	public void init() {
	}

	@Override
	protected UIView getDefaultView() {
		if (GameContext.getInstance().isShowNewShop) {
			shopViewNew = new NewShopView();

			return shopViewNew;
		} else {
			shopView = new ShopView(selectTab);
			selectTab = 0;

			if (defaultItem > 0) {
				shopView.selectItem(defaultItem);
				defaultItem = -1;
			}

			return shopView;
		}
	}

	@Override
	public void viewWillAppear() {
		if (GameContext.getInstance().isShowNewShop) {
			shopViewNew.updateResource();
		} else {
			shopView.updateResource();
		}
		super.viewWillAppear();
	}

	private Class<? extends Stage> requestForBuy(final Action action) {
		int id = action.int0;
		int count = action.int1;
		// The buy flow runs against the current main view, and the stage itself never changes
		// here.
		ItemLogicUtil.requestBuyWithView(mainView, id, count);

		return STAGE_NO_CHANGE;

	}

	private Class<? extends Stage> requestEquipMessage(final Action action) {

		return STAGE_NO_CHANGE;

	}

	@Override
	public Class<? extends Stage> handleAction(Action action) {
		Class<? extends Stage> result = STAGE_NO_CHANGE;

		switch (action.actionID) {
		case ACTION_BACK: {
			// Back returns to whichever stage opened the shop.
			result = preStage;
		}
			break;
		case ACTION_BUY_ITEM: {
			result = requestForBuy(action);
		}
			break;
		default:
			break;
		}

		return result;
	}

	@Override
	public Class<? extends Stage> processResponseAction(Action responseAction) {
		Class<? extends Stage> result = STAGE_NO_CHANGE;
		switch (responseAction.actionID) {
		// The three equip responses go only to the new view, and the exchange responses go only to
		// the classic view.
		case RESP_SHOP_LOAD_EQUIP_TAP_DONE:
		case RESP_SHOP_GET_EQUIP_DONE:
		case RESP_SHOP_REFRESH_EQUIP_DONE:
			shopViewNew.updateEquipView(responseAction);
			shopViewNew.updateResource();
			break;
		case RESP_ACTION_BUY_DONE:
			result = processBuyItemDone(responseAction);
			break;
		case RESP_ACTION_SHOP_EXCHANGE_RATE_DONE:
			shopView.processGetShopExchangeRateDone(responseAction);
			break;
		case RESP_ACTION_SHOP_EXCHANGE_RES_DONE:
			shopView.processShopExchangeResourceDone(responseAction);
			break;
		default:
			break;
		}
		return result;
	}

	private Class<? extends Stage> processBuyItemDone(Action responseAction) {
		if (GameContext.getInstance().isShowNewShop) {
			shopViewNew.updateResource();
		} else {
			// After a classic purchase, tutorials get a chance to trigger before the cost display
			// refreshes.
			TutorialsManager.getInstance().triggerTutorials(shopView);
			shopView.updateCost();
		}
		return STAGE_NO_CHANGE;
	}
}
