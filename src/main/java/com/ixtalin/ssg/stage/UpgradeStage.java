/*
 * Runs the upgrade screen for items and officers. Other code primes static fields (defaultTab,
 * defaultSelect, and the item and officer set through setUpgradeItem and setUpgradeOfficer) before
 * the stage opens. getDefaultView builds an UpgradeView and, when a tab was primed, posts a
 * UI-thread task that opens that tab, applies the primed item, officer and selection, and then
 * resets every primed field. User actions go to the view's officer operations, and server
 * responses refresh the item or officer panels and usually stop the loading indicator. A
 * skill-demo response instead loads battle data into GameContext, detaches the upgrade views and
 * switches to the battle stage.
 */
package com.ixtalin.ssg.stage;

import com.ixtalin.engine.main.Action;
import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.Stage;
import com.ixtalin.engine.main.UIView;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.avatar.Officer;
import com.ixtalin.ssg.gameData.battle.BattleEvent;
import com.ixtalin.ssg.gameData.item.PlayerItem;
import com.ixtalin.ssg.gameData.taskforce.Power;
import com.ixtalin.ssg.gameUI.common.AlertView;
import com.ixtalin.ssg.main.GameStage;
import com.ixtalin.ssg.util.Language;
import com.ixtalin.ssg.util.TDUtil;
import com.ixtalin.ssg.view.upgrade.ItemUpgradeMainView;
import com.ixtalin.ssg.view.upgrade.OfficerUpgradeSelectView;
import com.ixtalin.ssg.view.upgrade.OfficerUpgradeSkillView;
import com.ixtalin.ssg.view.upgrade.UpgradeView;

import java.util.List;
import java.util.Map;

public class UpgradeStage extends GameStage {
	
	/**
	 * Created anew each time getDefaultView runs; the response handlers reach its item and officer
	 * panels through this field.
	 */
	public UpgradeView upgradeView;
	public UpgradeStage() {
		TDUtil.sendTDData(Language.LKString("TD_ENTER_UPGRADE"));
	}
	@Override
	public void init() {

	}

	@Override
	protected UIView getDefaultView() {
		upgradeView = new UpgradeView();
		// Computed here, before the posted task resets defaultTab to -1, so afterwards it still
		// records whether this view was opened on a primed tab.
		tabViewBackToStage = defaultTab != -1;
		if(tabViewBackToStage){
			// The primed item is copied into a final local so the Runnable can pass it to
			// upgradeItem.
			final PlayerItem item = defaultUpgradeItem;
			MainController.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					upgradeView.showUpgradeViewWithType(defaultTab);
					if(defaultUpgradeItem != null)
						upgradeView.upgradeItem(item);
					if(defaultOfficer != null){
						upgradeView.upgradeOfficer(defaultOfficer);
						// defaultSelect is applied only together with a primed officer; without an
						// officer it is ignored but still reset below.
						if(defaultSelect != -1){
							upgradeView.upgradeSelectView(defaultSelect);
						}
					}
					// Resets all four primed values so a later visit without fresh priming opens
					// plainly. Example: defaultTab 2 with an officer and defaultSelect 1 opens tab
					// 2, shows that officer and selection 1, then leaves the officer and item null
					// and both ints at -1.
					defaultOfficer = null;
					defaultUpgradeItem = null;
					defaultTab = -1;
					defaultSelect = -1;
				}
			});
		}
		return upgradeView;
	}

	@Override
	public Class<? extends Stage> handleAction(Action action) {
		Class<? extends Stage>nextStage;
		switch (action.actionID) {
		case ACTION_BACK:{
			// Back goes to the stage stored in GameContext.buildingBackStage, not to preStage.
			nextStage = GameContext.getInstance().buildingBackStage;
			break;
		} 
		case ACTION_OFFICER_TRANSFER:{
			nextStage = processGotoOfficerTransfer(action);
			break;
		}
		case ACTION_OFFICER_UPGRADESTAR:{
			nextStage = processGotoOfficerStar(action);
			break;
		}
		case ACTION_OFFICER_COMPLEX:{
			nextStage = processGotoOfficerComplex(action);
			break;
		}
		case ACTION_OFFICER_UPGRADESKILL:{
			nextStage = processGotoOfficerSkill(action);
			break;
		}
		default:
			nextStage = Stage.STAGE_NO_CHANGE;
			break;
		}
		return nextStage;
	}
	
	private Class<? extends Stage> processGotoOfficerTransfer(Action action){
		if(upgradeView != null){
			upgradeView.doOfficerTransfer(null);
		}
		return Stage.STAGE_NO_CHANGE;
	}
	
	private Class<? extends Stage> processGotoOfficerStar(Action action){
		if(upgradeView != null){
			upgradeView.doOfficerUpgradeStar(null);
		}
		return Stage.STAGE_NO_CHANGE;
	}
	private Class<? extends Stage> processGotoOfficerComplex(Action action){
		if(upgradeView != null){
		}
		return Stage.STAGE_NO_CHANGE;
	}
	private Class<? extends Stage> processGotoOfficerSkill(Action action){
		if(upgradeView != null){
			upgradeView.doOfficerUpgradeSkill(null);
		}
		return Stage.STAGE_NO_CHANGE;
	}
	
	/**
	 * Refreshes resources and content, then passes int0 and int1 to setAutoUpgradeInfo when a
	 * content view exists; loading stops even when the item panel is absent.
	 */
	private Class<? extends Stage> processItemEnhanceDone(Action responseAction){
		ItemUpgradeMainView itemMainView = upgradeView.itemMainView;
		if(itemMainView != null){
			itemMainView.updateResource();
			itemMainView.updateContentView(true);
			if(itemMainView.contentView != null)
				itemMainView.contentView.setAutoUpgradeInfo(responseAction.int0, responseAction.int1);
		}
		mainView.stopLoading();
		return Stage.STAGE_NO_CHANGE;
	}
	
	private Class<? extends Stage> processItemUpgradeDone(Action responseAction){
		if(upgradeView.itemMainView != null){
			upgradeView.itemMainView.updateResource();
			upgradeView.itemMainView.updateContentView(true);
		}
		mainView.stopLoading();
		return Stage.STAGE_NO_CHANGE;
	}
	
	private Class<? extends Stage> processItemUpgradeSpecialDone(Action responseAction){
		PlayerItem playerItem = (PlayerItem) responseAction.object0;
		// object0 carries the upgraded item and object1 a map from integer keys to power lists; a
		// response holding other types fails here with a ClassCastException, while null values
		// pass the casts.
		Map<Integer, List<Power>> totalPower = 	(Map<Integer, List<Power>>) responseAction.object1;
		if(upgradeView.itemMainView != null){
			upgradeView.itemMainView.updateResource();
			upgradeView.itemMainView.updateContentViewBySpecialUpgrade(playerItem, totalPower, responseAction.list);
		}
		mainView.stopLoading();
		return Stage.STAGE_NO_CHANGE;
	}
	
	private Class<? extends Stage> processItemConfirmSpecialDone(Action responseAction){
		PlayerItem playerItem = (PlayerItem) responseAction.object0;
		if(upgradeView.itemMainView!=null){
			upgradeView.itemMainView.updateResource();
			upgradeView.itemMainView.processConfirmSpecialDone(playerItem, responseAction.list);
		}
		mainView.stopLoading();
		return Stage.STAGE_NO_CHANGE;
	}
	
	private Class<? extends Stage> processGetOfficerStockListDone(Action responseAction){
		// The officer list is stored on both the view and its panel, and the panel rebuilds its
		// selection view for the type it was already showing.
		List<Officer> list = (List<Officer>) responseAction.object0;
		upgradeView.officers = list;
		if(upgradeView.officerUpgradePanel != null){
			upgradeView.officerUpgradePanel.officers = list;
			int selectType = upgradeView.officerUpgradePanel.selectViewType;
			upgradeView.officerUpgradePanel.addOfficerSelectionView(selectType);
		}
		mainView.stopLoading();
		return Stage.STAGE_NO_CHANGE;
	}
	
	
	/**
	 * -1 means no tab is primed; any other value makes getDefaultView open that tab.
	 */
	public static int defaultTab = -1;
	public static boolean tabViewBackToStage = false;
	private static PlayerItem defaultUpgradeItem;
	private static Officer defaultOfficer;
	
	public static void setUpgradeItem(PlayerItem item){
		defaultUpgradeItem = item;
	}
	
	public static void setUpgradeOfficer(Officer officer) {
		defaultOfficer = officer;
	}
	public static Officer getUpgradeOfficer(){
		return defaultOfficer;
	}
	
	/**
	 * -1 means no selection; any other value is used only when an officer is primed as well.
	 */
	public static int defaultSelect = -1;
	
	@Override
	public void clean(){
		// The upgrade view is detached before the base stage cleans up.
		upgradeView.removeFromSuperView();
		super.clean();
	}
	
	private Class<? extends Stage> processOfficerUpgradeStarDone(Action responseAction){
		if(upgradeView.officerUpgradePanel != null){
			upgradeView.officerUpgradePanel.updateByResponseDone(responseAction);
		}
		mainView.stopLoading();
		return Stage.STAGE_NO_CHANGE;
	}
	
	private Class<? extends Stage> processOfficerTransferDone(Action responseAction){
		if(upgradeView.officerUpgradePanel != null){
			upgradeView.officerUpgradePanel.updateByResponseDone(responseAction);
		}
		return Stage.STAGE_NO_CHANGE;
	}
	
	private Class<? extends Stage> processOfficerUpgradeSkillDone(Action responseAction){
		if(upgradeView.officerUpgradePanel != null){
			upgradeView.officerUpgradePanel.updateByResponseDone(responseAction);
		}
		// Shows a fixed success alert after the panel has been updated.
		AlertView.showAlert("升级成功");
		
		return Stage.STAGE_NO_CHANGE;
	}
	
	private Class<? extends Stage> processSkillDemoDone(Action responseAction){
		// GameContext is filled with the demo battle data and event, with battlePos set to -1,-1
		// and battleID to 0, before STAGE_BATTLE is returned.
		upgradeView.stopLoading();
		GameContext gc = GameContext.getInstance();
		gc.battlePos.set(-1, -1);
		gc.battleJson = (Map<String, Object>) responseAction.object0;
		gc.battleEvent = (BattleEvent) responseAction.object1;
		gc.battleID = 0;
		
		MainController mc = MainController.instance();
		UIView mainView = mc.getCurrentView();
		
		// Each lookup may return null when that view is not attached, so every removal is guarded.
		OfficerUpgradeSelectView selectView = (OfficerUpgradeSelectView) mainView.findViewById(22223);
		if(selectView != null)
			selectView.removeFromSuperView();
		OfficerUpgradeSkillView skillView = (OfficerUpgradeSkillView) mainView.findViewById(22222);
		if(skillView != null)
			skillView.removeFromSuperView();
		
		// This local hides the field and is whatever view with id 8200 sits under the current
		// view; its panel's select view and the panel itself are detached before it.
		UpgradeView upgradeView = (UpgradeView) mainView.findViewById(8200);
		if(upgradeView != null){
			if(upgradeView.officerUpgradePanel != null && upgradeView.officerUpgradePanel.upgradeSelectView != null){
				upgradeView.officerUpgradePanel.upgradeSelectView.removeFromSuperView();
			}
			if(upgradeView.officerUpgradePanel != null){
				upgradeView.officerUpgradePanel.removeFromSuperView();
			}
			upgradeView.removeFromSuperView();
		}
		
		// The same two ids are searched again under MainController.mainView, so copies attached to
		// that root rather than to the current view are removed as well.
		OfficerUpgradeSelectView selectView2 = (OfficerUpgradeSelectView) MainController.mainView.findViewById(22223);
		if(selectView2 != null)
			selectView2.removeFromSuperView();
		OfficerUpgradeSkillView skillView2 = (OfficerUpgradeSkillView) MainController.mainView.findViewById(22222);
		if(skillView2 != null)
			skillView2.removeFromSuperView();
		
		return STAGE_BATTLE;
	}
	
	@Override
	public Class<? extends Stage> processResponseAction(Action responseAction){
		Class<? extends Stage> nextStage;
		switch (responseAction.actionID) {
		case RESP_ACTION_ENHANCE_ITEM_DONE: {
			nextStage = processItemEnhanceDone(responseAction);
			break;
		}
		case RESP_ACTION_UPGRADE_ITEM_DONE: {
			nextStage = processItemUpgradeDone(responseAction);
			break;
		}
		
		case RESP_ACTION_UPGRADE_ITEM_SPECIAL_DONE: {
			nextStage = processItemUpgradeSpecialDone(responseAction);
			break;
		}
		
		case RESP_ACTION_CONFIRM_ITEM_SPECIAL_DONE: {
			nextStage = processItemConfirmSpecialDone(responseAction);
			break;
		}
		
		case RESP_ACTION_GET_OFFICER_STOCK_LIST_DONE: {
			nextStage = processGetOfficerStockListDone(responseAction);
			break;
		}
		
		case RESP_ACTION_OFFICER_UPGRADE_STAR_DONE:{
			nextStage = processOfficerUpgradeStarDone(responseAction);
			break;
		}
		// Experience and star-experience transfer responses share one handler.
		case RESP_ACTION_OFFICER_TRANSFER_EXP_DONE:
		case RESP_ACTION_OFFICER_TRANSFER_STAR_EXP_DONE:{
			nextStage = processOfficerTransferDone(responseAction);
			break;
		}
		case RESP_UPGRADE_SKILL_DONE:{
			nextStage = processOfficerUpgradeSkillDone(responseAction);

			break;
		}
		case RESP_GET_SKILL_DEMO_DONE:{
			nextStage = processSkillDemoDone(responseAction);
			break;
		}
		default:
			nextStage = STAGE_NO_CHANGE;
			break;
		}
		return nextStage;
	}

}
