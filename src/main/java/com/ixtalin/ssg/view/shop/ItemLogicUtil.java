/*
 * Drives item use and purchase from the shop and storehouse views. Using an item starts at doUse,
 * which stores the chosen item in static fields, picks a confirmation dialog and names
 * doConfirmUse or doRequestUseItem on this class as its callback. Those callbacks read the same
 * static selection and end in requestUseWithView, which sends the request and clears the selection
 * once the send succeeds. Purchases go through checkBuyConditionFromView before
 * requestBuyWithView. Because the selection is static, a second doUse before the dialog is
 * answered replaces the first, and a callback that runs after the selection was cleared returns
 * without doing anything.
 */
package com.ixtalin.ssg.view.shop;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ixtalin.engine.main.ActionManager;
import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.engine.main.UIView;
import com.ixtalin.ssg.gameData.DesignData;
import com.ixtalin.ssg.gameData.GameConstant;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.ResourceCost;
import com.ixtalin.ssg.gameData.avatar.Officer;
import com.ixtalin.ssg.gameData.city.BuildingData;
import com.ixtalin.ssg.gameData.city.ResourceData;
import com.ixtalin.ssg.gameData.item.Item;
import com.ixtalin.ssg.gameData.item.ItemType;
import com.ixtalin.ssg.gameData.item.PlayerItem;
import com.ixtalin.ssg.gameData.taskforce.Power;
import com.ixtalin.ssg.gameUI.common.AlertView;
import com.ixtalin.ssg.main.GameAction;
import com.ixtalin.ssg.main.GameView;
import com.ixtalin.ssg.main.StageUtil;
import com.ixtalin.ssg.network.RequestSender;
import com.ixtalin.ssg.stage.AllianceStage;
import com.ixtalin.ssg.stage.UpgradeStage;
import com.ixtalin.ssg.util.Language;
import com.ixtalin.ssg.util.ResourceUtil;
import com.ixtalin.ssg.view.ActionConfirmView;
import com.ixtalin.ssg.view.resource.CityChangeNameView;

import java.util.ArrayList;

public class ItemLogicUtil implements GameConstant {
	/**
	 * Item chosen by doUse and read by every confirm callback; null means nothing is pending, and
	 * requestUseWithView resets it after a successful send.
	 */
	private static PlayerItem selectedPlayerItem = null;
	/**
	 * Officer avatarID that receives the item's effect; 0 is sent as the target when no officer
	 * was picked.
	 */
	private static int selectedOfficerID = 0;
	/**
	 * Name and icon index passed with every use request; confirmChangeName sets them, and nothing
	 * shown here resets them, so later requests reuse those values.
	 */
	private static String newName = "";
	private static int newIcon = 0;
	/**
	 * While true, checkIsUseVipGift never shows its hint.
	 */
	private static boolean isUnShowVipGiftHint = false;
	
	public void doUpgrade(View v) {
	}
	
	/**
	 * Validates the tapped view, then decides what to ask the player before using the item.
	 * Special items are handled at once, non-usable items look for a usable item that consumes
	 * them, and other items get an overflow warning, an officer experience picker, a cost or
	 * building check, or a plain confirm. Every dialog calls back into doConfirmUse, and items
	 * whose design data has useConfirm false skip the dialog entirely.
	 */
	public static void doUse(View v) {
		if (v == null) 
			return;
		
		Object tag = v.getTag();
		// The tag must carry the PlayerItem; anything else, including a null tag, means no item is
		// selected.
		if (tag instanceof PlayerItem == false) {
			AlertView.showAlert(Language.LKString("NOTICE_NOT_SELECT_ITEM"));
			return;
		}
		
		MainController mainController = MainController.instance();
		UIView view = mainController.getCurrentView();
		GameContext context = GameContext.getInstance();
		
		PlayerItem confirmItem = (PlayerItem)tag;
		// Stored before any dialog opens so the callback knows which bag slot to use.
		selectedPlayerItem = confirmItem;
		
		Item item = confirmItem.getItem();

		int itemID = confirmItem.itemID;
		int bagPos = confirmItem.bagPos;

		// Items with a fixed destination, such as relocation, renaming, upgrade or alliance
		// screens, open that screen instead of following the normal use flow.
		if (checkCustomizeItemUsing(itemID, bagPos)) 
			return;
		
		//非消耗品使用
		if(confirmItem.getItem().getItemType() == ItemType.ItemTypeNonUsable && context.city != null) {
			SparseArray<PlayerItem> bagItems = context.city.items;
			int count = bagItems.size();
			for(int i = 0; i < count; i++) {
				PlayerItem pi = bagItems.valueAt(i);
				Item checkItem = pi.getItem();
				if(checkItem.getItemType() == ItemType.ItemTypeUsable && 
						checkItem.useCost != null && checkItem.useCost.items != null && checkItem.useCost.items.size() > 0) {
					PlayerItem costItem = checkItem.useCost.items.get(0);
					if(confirmItem.itemID == costItem.itemID) {
						selectedPlayerItem = pi;
						if(confirmItem.itemCount >= costItem.itemCount) {
							ActionConfirmView.showUseCost(view, checkItem, ItemLogicUtil.class, "doConfirmUse");	
							return;
						}
					}
				}
			}
			
			AlertView.showAlert(Language.LKString("ALERT_ITEM_CANT_USE_IN_STOREHOUSE"));
			return;
		}
		else if (item.useConfirm == false) {
			doConfirmUse(v);
			return;
		}
		
		// A non-zero status from the city resource check diverts to a warning. When the 8 bit is
		// set, a warning with its own text is shown; any other non-zero status shows the
		// storehouse-full dialog from showUseConfirm.
		int resourceStatus = checkResourceOverflowWithItem(itemID);
		if (resourceStatus > 0) {
			if (8 == (resourceStatus & 8)) {
				ActionConfirmView.showConfirmView(view, Language.LKString("WARNING"),
						Language.LKString("ALERT_QUEST_6"), ItemLogicUtil.class, "doConfirmUse");
				return;
			}
			
			String itemName = item.name;
			showUseConfirm(view, itemName, bagPos, ItemLogicUtil.class, "doConfirmUse");
			return;
		}
		
		//增加officer的exp
		Power p = item.getPowerByPowerType(10);
		if (p != null) {
			Object tag1 = v.getTag(ResourceUtil.getResourceID("id", "tag_1"));
			selectedOfficerID = 0;
			Officer officer = null;
			if(tag1 instanceof Officer) {
				officer = (Officer)tag1;
				selectedOfficerID = officer.avatarID;
			}
			
			if (officer == null) {
				AlertView.showAlert(Language.LKString("ALERT_EXP_CANT_USE_IN_STOREHOUSE"));
				return;
			}
			if(officer.exp >= officer.expMax) {
				ActionConfirmView.showConfirmView(view, Language.LKString("UI_HINTS"), Language.LKString("ALERT_OFFICER_CARD"), null, null, 128);
				return;
			}
			ActionConfirmView.showAddExp(view, p.powerValue, officer, ItemLogicUtil.class, "doConfirmUse");
			return;	
		}
		
		// When the first use-cost entry has an itemID from 11 to 45, it is looked up as a building
		// and its count is read as the minimum building level. For example, a count of 5 against a
		// level-3 building shows the level requirement and stops. A missing building returns
		// silently.
		PlayerItem useCostItem = item.getFirstUseCostItem();
		if(useCostItem != null) {
			//判断使用该道具需要的建筑等级够不够
			int id = useCostItem.itemID;
			if(id >= 11 && id <= 45) {
				BuildingData building = context.getBuilding(id);
				if(building == null) {
					return;
				}
					
				if(useCostItem.itemCount > building.level) {
					String confirmMessage = String.format(Language.LKString("UI_REQUEST_BUILDING_LEVEL"), building.name, useCostItem.itemCount);
					ActionConfirmView.showConfirmView(view, Language.LKString("UI_HINTS"), confirmMessage, null, null);
					return;
				}
			}
			else {
				// For other costs, the first cost item must be owned at least once. If none is
				// held, the request-more dialog opens for that item with an X1 suffix, and
				// doConfirmUse stays the callback.
				if(item.useCost != null && item.useCost.items != null && item.useCost.items.size() > 0) {
					PlayerItem useChildItem = item.useCost.items.get(0);
					Item childItem = useChildItem.getItem();
					
					int ownCount = context.getItemCount(useChildItem.itemID);
					if(ownCount < 1) {
						String tips = String.format(Language.LKString("USE_ITEM_TIP2"),item.name , childItem.name);
						tips = tips + "X1";
						StageUtil.showRequestMoreItemConfirmView(useChildItem, ItemLogicUtil.class, "doConfirmUse", v, tips);						
						return;
					}
					
					ActionConfirmView.showUseCost(view, item, ItemLogicUtil.class, "doConfirmUse");
					return;
				}
				ActionConfirmView.showUseCost(view, item, ItemLogicUtil.class, "doConfirmUse");
				return;
			}
		}
		
		// Items with no special rule reach a plain use confirmation.
		String confirmMessage = String.format(Language.LKString("CONFIRM_TO_USE"), item.name);
		ActionConfirmView.showConfirmView(view, Language.LKString("TITLE_USE"), confirmMessage, ItemLogicUtil.class, "doConfirmUse");
	}
	
	/**
	 * Returns true when the item was fully handled here, which stops doUse. Matches are made by
	 * fixed itemIDs and by the alliance item ids in DesignData. The relocation item is refused
	 * with an alert when the city cannot relocate, and the upgrade-stage items set
	 * UpgradeStage.defaultTab after queuing the stage.
	 */
	private static boolean checkCustomizeItemUsing(int itemID, int bagPos) {
		MainController mainController = MainController.instance();
		UIView view = mainController.getCurrentView();
		GameContext context = GameContext.getInstance();
		DesignData designData = DesignData.getInstance();
		
		if (itemID == 30003) {
			if (context.canRelocationCity() == false) {
				AlertView.showAlert(Language.LKString("ALERT_WORLD_3"));
				return true;
			}

			ActionManager.addAction(GameAction.ACTION_REGION_LIST);
			return true;
		}
		else if (itemID == 30002) {
			CityChangeNameView changeView = new CityChangeNameView();
			view.addView(changeView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
			// The rename view's id packs the bag slot above bit 24 and the itemID in the low bits.
			// For example, bagPos 3 with itemID 30002 gives 50331648 + 30002 = 50361650; the two
			// parts do not overlap while itemID stays below 16777216.
			changeView.setId((bagPos << 24) | itemID);
			return true;
		}		
		// these items open a tab of the upgrade stage
		else if (itemID == 21012 || itemID == 21097) {
			ActionManager.addAction(UpgradeStage.class);
			UpgradeStage.defaultTab = 5;
			return true;
		} 
		else if (itemID == 21096) {
			ActionManager.addAction(UpgradeStage.class);
			UpgradeStage.defaultTab = 2;
			return true;
		}
		else if (itemID == 21011) {
			ActionManager.addAction(UpgradeStage.class);
			UpgradeStage.defaultTab = 6;
			return true;
		}
		else if (itemID == 21095) {
			ActionManager.addAction(UpgradeStage.class);
			UpgradeStage.defaultTab = 3;
			return true;
		}
		else if (itemID == designData.allianceMedalID || itemID == designData.allianceTributeID || itemID == designData.allianceMaterialID) {
			ActionManager.addAction(AllianceStage.class);
			return true;
		}
		return false;
	}
	
	/**
	 * Second step after a use dialog. If the bag would overflow by this item, it asks once more
	 * with doRequestUseItem as the callback; otherwise it sends at once. It returns quietly when
	 * the selection was already cleared.
	 */
	public static void doConfirmUse(View v) {
		if (selectedPlayerItem == null)
			return;
		
		Item item = selectedPlayerItem.getItem();
		UIView mainView = MainController.instance().getCurrentView();
		GameContext gameContext = GameContext.getInstance();
		boolean overflow = gameContext.city.isBagOverflowByItem(item);
		if(overflow) {
			ActionConfirmView.showConfirmView(mainView, Language.LKString("UI_WARNING"), 
					Language.LKString("ALERT_QUEST_4"), ItemLogicUtil.class, "doRequestUseItem");
		}
		else {
			doRequestUseItem(v);
		}
	}
	
	/**
	 * Final step: sends the pending bag slot with the current officer target, name and icon.
	 */
	public static void doRequestUseItem(View v) { 
		if(selectedPlayerItem == null)
			return;

		MainController mainController = MainController.instance();
		UIView view = mainController.getCurrentView();
		requestUseWithView(view, selectedPlayerItem.bagPos, selectedOfficerID, newName, newIcon);
	}
	
	/**
	 * Sums the gold, material and energy in the item's three power slots and asks the city
	 * resource store to rate that amount. Power types 1, 2 and 3 are counted, while type 0 and
	 * other types are ignored. For powers (1, 500) and (3, 200), the amount checked is gold 500
	 * and energy 200.
	 */
	public static int checkResourceOverflowWithItem(int itemID) {
		int powerType = 0;
		int powerValue = 0;
		ResourceCost usedRes = new ResourceCost(0,0,0);
		
		DesignData designData = DesignData.getInstance();
		Item item = designData.getItemData(itemID);
		
		for (int i = 0; i < 3; i++) {
			int []powerData = new int[2];
			item.getPower(i, powerData);
			powerType = powerData[0];
			powerValue = powerData[1];
			
			if (powerType == 0)
				continue;
			
			switch (powerType) {
				case 1:
					usedRes.gold += powerValue;
					break;
				case 2:
					usedRes.material += powerValue;
					break;
				case 3:
					usedRes.energy += powerValue;
					break;
				default:
					break;
			}
		}
		
		GameContext context = GameContext.getInstance();
		
		int resourceState = context.city.cityResource.isResourceOverflow(usedRes);
		
		return resourceState;
	}
	
	/**
	 * Checks, in order, that the storehouse and shop are built, that the bag can take the
	 * purchase, and that enough pieces are owned when the item has a pieceID. Each failure shows
	 * its alert and returns false. Only when all pass does the result come from
	 * StageUtil.checkForMoreResource on totalCost.
	 */
	public static boolean checkBuyConditionFromView(GameView view, int buyItemID, int buyItemCount,
			ResourceData totalCost) {
		boolean success = false;
		
		GameContext gameContext = GameContext.getInstance();
		BuildingData storeHouse = gameContext.city.getBuilding(BUILDING_STOREHOUSE);
		
		
		if (storeHouse.level <= 0) {
			String ErrorMessage = Language.LKString("ALERT_SHOP_NO_STOREHOUSE");
			AlertView.showAlert(ErrorMessage);
		} else if (gameContext.city.getBuilding(BUILDING_SHOP).level <= 0) {
			String ErrorMessage = Language.LKString("ALERT_SHOP_NO_SHOP");
			AlertView.showAlert(ErrorMessage);
		} else {
			// The list holds the purchase as the item id followed by the count.
			ArrayList<Integer> buyItemArray = new ArrayList<Integer>();
			buyItemArray.add(buyItemID);
			buyItemArray.add(buyItemCount);
			if (gameContext.city.isBagOverflowByArray(buyItemArray)) {
				String ErrorMessage = Language.LKString("ALERT_SHOP_STOREHOUSE_FULL");
				AlertView.showAlert(ErrorMessage);
			} else {
				// 检查碎片是不是够
				DesignData designData = DesignData.getInstance();
				Item item = designData.getItemData(buyItemID);
				if (item.pieceID != 0) {
					int ownCount = gameContext.getItemCount(item.pieceID);
					if (ownCount < item.pieceCount) {
						AlertView.showAlert(Language
								.LKString("ALERT_SHOP_NOT_ENOUGH"));
						return success;
					}
				}
				
				success = StageUtil.checkForMoreResource(view, totalCost);
			}
			
		}
		
		return success;
	}

	/**
	 * Formats the SHOP_BOUGHT text with the item's display name and shows it as an alert.
	 */
	public static void showBuyItemDoneMessageWithItem(int buyItemID, UIView mainView) {
		DesignData designData = DesignData.getInstance();
		Item item = designData.getItemData(buyItemID);
		String message = String.format(Language.LKString("SHOP_BOUGHT"), item.name);
		
		AlertView.showAlert(message, 10);
	}
	
	/**
	 * Sends the use request. Only when the send succeeds does it show a loading overlay and clear
	 * the pending officer and item; on a failed send, the selection is kept and a connection error
	 * is shown.
	 */
	public static void requestUseWithView(UIView mainView, int depotPosition, int targetID, String newNickName, int newIndex) {
		boolean sendAction = RequestSender.requestUseItem(depotPosition, targetID, newNickName, newIndex);
		if (sendAction) {
			mainView.startLoading(Language.LKString("LOADING_USE_ITEM"), true);
			selectedOfficerID = 0;
			selectedPlayerItem = null;
		}else {
			String errorMessage = Language.LKString("ERROR_CONNECT_SERVER");
			AlertView.showAlert(errorMessage);
		}
	}
	
	/**
	 * Follows the same send-then-load pattern as requestUseWithView for purchases, with no
	 * selection state involved.
	 */
	public static void requestBuyWithView(UIView mainView, int buyItemID, int buyItemCount) {
		boolean sendAction = RequestSender.requestBuyItem(buyItemID, buyItemCount);
		if (sendAction) {
			mainView.startLoading(Language.LKString("LOADING_BUY_ITEM"), true);
		}else {
			String errorMessage = Language.LKString("ERROR_CONNECT_SERVER");
			AlertView.showAlert(errorMessage);
		}
	}

	public static void showBuyConfirm(ViewGroup shopView, String itemName, int itemCount,
			UIView target, String action) {
		String msg = String.format(Language.LKString("ACTION_CONFIRM_BUY_ITEM"), itemName, itemCount);
		ActionConfirmView confirmView = new ActionConfirmView();
		confirmView.showWithTitle(shopView, Language.LKString("UI_BUY_ITEM"), msg, target, action);
	}
	
	/**
	 * Builds a fixed-size confirm dialog, 380 by 250 scaled, with the storehouse-full title and
	 * message.
	 */
	public static void showUseConfirm(ViewGroup shopView, String itemName, int idx, Object target, String action) {
		String msg = Language.LKString("ALERT_QUEST_7");
		String title = Language.LKString("MSG_STOREHOUSE_FULL");
		ActionConfirmView confirmView = new ActionConfirmView(UIMainView.Scale2x(380), UIMainView.Scale2x(250));
		confirmView.showWithTitle(shopView, title, msg, target, action);
	}
	
	/**
	 * Uses the same power-slot summation as checkResourceOverflowWithItem, but returns the amount
	 * as a ResourceCost instead of checking it. An item with no resource powers yields all zeros.
	 */
	public static ResourceCost getResourceByItemResourceCard(int itemID) {
		ResourceCost costResource = new ResourceCost(0,0,0);
		Item item = DesignData.getInstance().getItemData(itemID);
		for (int i = 0; i < 3; i++) {
			int []buf = new int[2];
			item.getPower(i, buf);
			if (buf[0] != 0) {
				switch (buf[0]) {
					case 1:
						costResource.gold += buf[1];
						break;
					case 2:
					 	costResource.material += buf[1];
					 	break;
					case 3:
						costResource.energy += buf[1];
						break;
				}
			}
		}
		
		return costResource;
	}
	
	/**
	 * Called with the chosen name and icon index, which it keeps in the static fields before
	 * sending the use request for the pending item. It does nothing when no item is pending.
	 */
	public static void confirmChangeName(String nickName, int index) {
		if (selectedPlayerItem == null)
			return;
		
		newName = nickName;
		newIcon = index;
		
		UIView view = MainController.instance().getCurrentView();
		requestUseWithView(view, selectedPlayerItem.bagPos, selectedOfficerID, newName, newIcon);
	}
	
	/**
	 * Returns true only when it opened the hint. That happens when the hint is not suppressed, the
	 * player's vipLevel is below 3 and item 30560 is held.
	 */
	public static boolean checkIsUseVipGift(ViewGroup view) {
		boolean confirm = false;
		if (!isUnShowVipGiftHint) {
			GameContext context = GameContext.getInstance();
			if (context.player.vipLevel < 3 ) {
				if (context.getItemCount(30560) > 0) {
					ActionConfirmView.showConfirmView(view, Language.LKString("UI_HINTS"), Language.LKString("VIP_GIFT_HINT"),
					ItemLogicUtil.class, "confirmUseVipGift");
					confirm = true;
				}
			}
		}
		return confirm;
	}
	
	/**
	 * Callback of that hint: finds the bag slot of item 30560 and sends a use request with no
	 * officer target, an empty name and icon 0, without touching the static selection.
	 */
	public static void confirmUseVipGift(View view) {
		GameContext context = GameContext.getInstance();
		int pos = context.findItemBagPos(30560);
		requestUseWithView(MainController.instance().getCurrentView(), pos, 0, "", 0);
	}
}
