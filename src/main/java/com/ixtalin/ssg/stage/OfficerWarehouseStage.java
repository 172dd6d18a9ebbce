/*
 * Drives the officer warehouse screen: it builds an OfficerWarehouse view, turns user actions into
 * server requests through RequestSender, and applies the matching server responses back to that
 * view. Two fields carry state from an action to a later response. targetCls remembers where a
 * world-map or officer action wants to go, and iscloseView records whether the next stock-update
 * response should leave the screen or start a seize request for the current city instead. The
 * save-battle-list action must therefore clear iscloseView before its update response arrives,
 * because that response reads the flag to choose its branch.
 */
package com.ixtalin.ssg.stage;

import com.ixtalin.engine.main.Action;
import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.Stage;
import com.ixtalin.engine.main.UIView;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.city.CityData;
import com.ixtalin.ssg.main.GameStage;
import com.ixtalin.ssg.network.RequestSender;
import com.ixtalin.ssg.util.Language;
import com.ixtalin.ssg.util.TDUtil;
import com.ixtalin.ssg.view.officer.OfficerWarehouse;

import java.util.ArrayList;
import java.util.List;

public class OfficerWarehouseStage extends GameStage {
	
	/**
	 * Destination set by the world-map and officer actions; handleAction does not move there
	 * itself, and the switch happens only when a stock-update response arrives while iscloseView
	 * is true, falling back to preStage while this is still null.
	 */
	public Class<? extends Stage> targetCls;
	
	/**
	 * True means the next stock-update response closes the screen; saving the battle list sets it
	 * false so that one response sends a seize request instead, and that branch sets it back to
	 * true.
	 */
	public boolean iscloseView;
	
	public OfficerWarehouseStage(){
		iscloseView=true;
		// Reports entry to this screen through TDUtil, using a localized event name.
		TDUtil.sendTDData(Language.LKString("TD_ENTER_OFFICERWAREHOUSE"));
	}
	
	@Override
	public void init() {
		
	}

	@Override
	protected UIView getDefaultView() {
		mainView = new OfficerWarehouse();
		return mainView;
	}
	
	@Override
	public void viewWillAppear(){
		// mainView is set only by getDefaultView, so until the view exists nothing is refreshed
		// and super.viewWillAppear is skipped as well.
		if(mainView != null){
			OfficerWarehouse warehouseView = (OfficerWarehouse)mainView;
			warehouseView.updateHouseOfficerViews();
			super.viewWillAppear();
		}
	}

	@Override
	public Class<? extends Stage> handleAction(Action action) {
		Class<? extends Stage> nextStage = Stage.STAGE_NO_CHANGE;
		
		switch (action.actionID) {
		case ACTION_OFFICER_UNLOCK_STOCK:{
			nextStage = doUnlockStock(action);
			break;
		}
		case ACTION_BACK:{
			nextStage = doBackAction(action);
			break;
		}
		// Only records the destination and returns no change; the actual move waits for the
		// stock-update response.
		case ACTION_SHOW_WORLD_MAP:{
			targetCls = WorldStage.class;
			break;
		}
		case ACTION_SHOW_OFFICER:{
			targetCls = OfficerStage.class;
			break;
		}
		case ACTION_SAVE_BATTLE_LIST:{
			// Cleared before the request goes out so that the resulting update response runs the
			// seize branch rather than leaving the screen.
			iscloseView =false;
			nextStage = dosSavBattleListeAction(action);
			break;
		} 
		default:
			break;
		}
		
		return nextStage;
	}

	//请求解锁格子
	private Class<? extends Stage> doUnlockStock(Action action) {
		RequestSender.requestOfficerUnlockStock();
		return STAGE_NO_CHANGE;
	}
	
	/**
	 * Sends the battle list carried in object0 when there is one, then returns to the previous
	 * stage at once without waiting for the server's answer.
	 */
	private Class<? extends Stage> doBackAction(Action requestAction) {
		if(requestAction.object0!=null){
			RequestSender.requestOfficerUpdateBattleList((List) requestAction.object0);
		}
		return preStage;
	}
	
	//保存出征
	private Class<? extends Stage> dosSavBattleListeAction(Action requestAction) {
		// With a null list nothing is sent, and in both cases the stage stays where it is.
		if(requestAction.list!=null){
			RequestSender.requestOfficerUpdateBattleList((ArrayList)requestAction.list);
		}
		return Stage.STAGE_NO_CHANGE;
	}
	
	
	@Override
	public Class<? extends Stage> processResponseAction(Action responseAction){
		Class<? extends Stage> nextStage = Stage.STAGE_NO_CHANGE;
		switch (responseAction.actionID) {
		case RESP_ACTION_GET_OFFICER_STOCK_LIST_DONE:{
			nextStage = processOfficerStockListDone(responseAction);
			break;
		}
		case RESP_ACTION_OFFICER_STOCK_UNLOCK_DONE:{
			nextStage = processOfficerUnlockStockDone(responseAction);
			break;
		}
		case RESP_ACTION_OFFICER_STOCK_UPDATE_DONE:{
			// A save-battle-list request reaches this branch: for a city owner it asks to seize,
			// and with no city in GameContext it stays without resetting anything else.
			if(!iscloseView){
				iscloseView = true;
				GameContext gc = GameContext.getInstance();
				CityData city = gc.city;
				if(city == null){
					return Stage.STAGE_NO_CHANGE;
				}else{
					// requestSeize reports whether the request could be sent, and the loading
					// indicator on the current view is started only in that case.
					if(RequestSender.requestSeize(city.ownerID)){
						 UIView mainView = MainController.instance().getCurrentView();
						mainView.startLoading();
					}
				}
			}else{
				return targetCls != null ? targetCls : preStage;
			}
		}
		default:
			break;
		}
		return nextStage;
	}
	
	//处理有格子的数据显示
	private Class<? extends Stage> processOfficerStockListDone(Action responseAction) {
		// Loading stops before the list from object0 is shown, so the indicator clears even if the
		// list is empty.
		mainView.stopLoading();
		OfficerWarehouse warehouseView = (OfficerWarehouse)mainView;
		warehouseView.updateOfficerList((ArrayList) responseAction.object0);
		return STAGE_NO_CHANGE;
	}
	
	//处理解锁返回的数据显示
	private Class<? extends Stage> processOfficerUnlockStockDone(Action responseAction) {
		OfficerWarehouse warehouseView = (OfficerWarehouse)mainView;
		warehouseView.updateHouseOfficerUnlock();
		return STAGE_NO_CHANGE;
	}
}
