/*
 * Runs the city officer screen. Static fields set before entry configure the CityOfficerView that
 * getDefaultView builds, and those fields are then reset. User actions from the view become
 * RequestSender calls. Each request helper shows a loading indicator when the send succeeds, or a
 * connection-error alert when it fails, and returns STAGE_NO_CHANGE. Server replies reach
 * processResponseAction, which updates the view and stops the loading that the matching request
 * started.
 */
package com.ixtalin.ssg.stage;

import android.view.View;

import com.ixtalin.engine.main.Action;
import com.ixtalin.engine.main.Stage;
import com.ixtalin.engine.main.UIView;
import com.ixtalin.ssg.gameData.avatar.Officer;
import com.ixtalin.ssg.gameUI.FormationNewView;
import com.ixtalin.ssg.gameUI.common.AlertView;
import com.ixtalin.ssg.gameUI.tutorial.TutorialsManager;
import com.ixtalin.ssg.main.GameAction;
import com.ixtalin.ssg.main.GameStage;
import com.ixtalin.ssg.network.RequestSender;
import com.ixtalin.ssg.util.DataConvertUtil;
import com.ixtalin.ssg.util.Language;
import com.ixtalin.ssg.view.officer.CityOfficerView;
import com.ixtalin.ssg.view.shop.ItemLogicUtil;

import java.util.ArrayList;
import java.util.List;

public class OfficerStage extends GameStage {

	/**
	 * The selected officer, together with the two flags below, acts as a one-shot input. Set them
	 * before this stage builds its view; getDefaultView restores null, false and true afterwards.
	 */
	private static Officer selectedOfficer = null;

	public static boolean singleMode = false;
	public static boolean enableFormationButton = true;

	public static Officer getSelectedOfficer() {
		return OfficerStage.selectedOfficer;
	}

	public static void setSelectedOfficer(Officer selectedOfficer) {
		OfficerStage.selectedOfficer = selectedOfficer;
	}

	@Override
	public void init() {

	}

	@Override
	protected UIView getDefaultView() {

		// The view captures the current static configuration at construction, so later changes to
		// the statics do not affect it.
		UIView officerView = new CityOfficerView(OfficerStage.selectedOfficer,OfficerStage.singleMode,OfficerStage.enableFormationButton);
		// Resetting here means a later entry without setup opens the default view instead of
		// reusing a stale officer or mode.
		OfficerStage.selectedOfficer = null;
		OfficerStage.singleMode = false;
		OfficerStage.enableFormationButton = true;
		return officerView;
	}

	@Override
	public void viewWillAppear() {
		// This cast relies on mainView being the CityOfficerView created by getDefaultView; the
		// same holds for the other casts below.
		CityOfficerView theView = (CityOfficerView) mainView;
		theView.viewWillShow();
		theView.handleBackEquipUpdate();
	}

	private Class<? extends Stage> requestForEquip(Action action){
		// The item position comes from int1 and the type from int2, as packed by the view;
		// requestForDiscard reads the same layout.
		int pos = action.int1;
		int type = action.int2;
		boolean done = RequestSender.requestEquipItem(pos, type);
		if (done){
			this.mainView.startLoading(Language.LKString("LOADING_EQUIP_ITEM"),true);
		} else{
			AlertView.showAlert(Language.LKString("ERROR_CONNECT_SERVER"));
		}
		return STAGE_NO_CHANGE;
	}

	private Class<? extends Stage> requestForDiscard(Action action){
		int pos = action.int1;
		int type = action.int2;
		boolean done = RequestSender.requestDiscardItem(pos, type);
		if (done){
			this.mainView.startLoading(Language.LKString("LOADING_DISCARD_ITEM"),true);
		} else{
			AlertView.showAlert(Language.LKString("ERROR_CONNECT_SERVER"));
		}
		return STAGE_NO_CHANGE;
	}

	private Class<? extends Stage> requestForUse(Action action){
		int pos = action.int1;
		int type = action.int2;
		// With no list, amount 0 and a null unit are passed. ItemLogicUtil handles the request and
		// its feedback, so no alert is shown here.
		int amount = 0;
		String unit = null;
		// When present, list element 0 holds the amount and element 1 the unit.
		List list = action.list;
		if(list != null){
			amount = DataConvertUtil.getIntValue(list, 0);
			unit = DataConvertUtil.getStringValue(list, 1);
		}

		ItemLogicUtil.requestUseWithView(this.mainView, pos, type, unit, amount);
		return STAGE_NO_CHANGE;
	}

	private Class<? extends Stage> doActionRequestRegionList(Action action) {
		boolean done = RequestSender.requestRegionList();
		if (done){
			// Unlike the other requests, this starts loading without the second argument.
			this.mainView.startLoading(Language.LKString("LOADING"));
		} else{
			AlertView.showAlert(Language.LKString("ERROR_CONNECT_SERVER"));
		}
		return STAGE_NO_CHANGE;
	}


	@Override
	public Class<? extends Stage> handleAction(Action action) {
		switch (action.actionID) {
		case ACTION_BACK:
		case ACTION_VIEW_BACK:{
			return this.preStage;
		}
		case ACTION_REGION_LIST:{
			return doActionRequestRegionList(action);
		}
		case ACTION_DISMISS_OFFICER:{
			return doActionDismissOfficer(action);
		}
		case ACTION_EQUIP_ITEM:{
			return requestForEquip(action);
		}
		case ACTION_DISCARD_ITEM:{
			return requestForDiscard(action);
		}
		case ACTION_USE_ITEM:{
			return requestForUse(action);
		}
		default:
			// Actions not handled here ask the base stage to sync instead of changing stage.
			super.needSync();
			return STAGE_NO_CHANGE;
		}
	}

	private Class<? extends Stage> doActionDismissOfficer(Action action){
		// The dismiss request takes a list of IDs, so the single officer from int0 is wrapped in a
		// one-element list.
		ArrayList<Integer> list = new ArrayList<Integer>();
		int officerID = action.int0;
		list.add(officerID);
		boolean done = RequestSender.requestOfficerDismiss(list);
		if (done){
			this.mainView.startLoading(Language.LKString("LOADING_DISMISS_OFFICER"),true);
		} else{
			AlertView.showAlert(Language.LKString("ERROR_CONNECT_SERVER"));
		}
		return STAGE_NO_CHANGE;
	}

	private Class<? extends Stage> processUpdateOfficerInfo(Action responseAction){
		CityOfficerView theView = (CityOfficerView) mainView;
		theView.updateOfficerProperty();
		return STAGE_NO_CHANGE;
	}
	private Class<? extends Stage> processUpdateOfficerFormation(Action respAction){
		// 1300 is the view id of the formation view
		View view = mainView.findViewById(1300);
		// The formation view exists only while it is open; otherwise the world-map refresh is
		// ignored.
		if (null == view){
			return STAGE_NO_CHANGE;
		}
		FormationNewView worldMap = (FormationNewView)view;
		worldMap.updateOfficerFormationData();
		return STAGE_NO_CHANGE;
	}

	@Override
	public Class<? extends Stage> processResponseAction(Action responseAction) {
		GameAction actionID = responseAction.actionID;
		switch (actionID) {
		case RESP_ACTION_REGION_LIST_DONE:{
			return processRegionList(responseAction);
		}
		case RESP_ACTION_DISMISS_OFFICER_DONE:{
			return processOfficerDismissDone(responseAction);
		}
		case RESP_ACTION_SAVE_FORMATION_DONE:{
			return processSaveFormationDone(responseAction);
		}
		case RESP_ACTION_UPDATE_OFFICER_INFO:{
			return processUpdateOfficerInfo(responseAction);
		}
		case RESP_ACTION_REFRESH_STOREHOUSE:{
			return processRefreshOfficer(responseAction);
		}
		case RESP_ACTION_HIGHLIGHT_ITEM:{
			return processHighlightItem(responseAction);
		}
		case RESP_ACTION_REFRESH_WORLD_MAP:{
			return processUpdateOfficerFormation(responseAction);
		}

		default:
			return STAGE_NO_CHANGE;
		}

	}

	private Class<? extends Stage> processOfficerDismissDone(Action responseAction){
		// The reply's int0 names the dismissed officer. It is removed from the view before the
		// loading started by doActionDismissOfficer is stopped.
		int officerID = responseAction.int0;
		CityOfficerView theView = (CityOfficerView) mainView;
		theView.removeOfficer(officerID);
		mainView.stopLoading();
		return STAGE_NO_CHANGE;
	}

	private Class<? extends Stage> processSaveFormationDone(Action responseAction) {
		// The reply is consumed with no view change.
		return STAGE_NO_CHANGE;
	}

	private Class<? extends Stage> processRegionList(Action responseAction){
		CityOfficerView theView = (CityOfficerView) mainView;
		// Once the region list arrives, the view proceeds with region selection, and the loading
		// from doActionRequestRegionList is ended.
		theView.doSelectRegion();
		mainView.stopLoading();
		return STAGE_NO_CHANGE;
	}
	private Class<? extends Stage> processRefreshOfficer(Action responseAction){
		CityOfficerView theView = (CityOfficerView) mainView;
		theView.refreshView();
		// Tutorials are triggered after refreshView, so they run against the refreshed content.
		TutorialsManager.getInstance().triggerTutorials(theView);
		mainView.stopLoading();
		return STAGE_NO_CHANGE;
	}
	private Class<? extends Stage> processHighlightItem(Action responseAction){
		int pos = responseAction.int0;
		// Only int1 equal to 1 marks equipment; 0 or any other value does not.
		boolean isEquipment = responseAction.int1 == 1;
		CityOfficerView theView = (CityOfficerView) mainView;
		// A non-negative position selects that bag slot. A negative one, such as -1, just
		// refreshes the officer item view.
		if(pos >= 0){
			theView.selectItemWithBagPos(pos, isEquipment);
		}
		else{
			theView.officerItemViewRefresh();
		}
		return STAGE_NO_CHANGE;
	}
}
