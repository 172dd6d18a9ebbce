/*
 * Shows the settings screen and turns back actions and server responses into stage changes or UI
 * updates. getDefaultView builds the SettingView and readies it. handleAction converts back
 * actions into a switch to the stage stored in GameContext. processResponseAction sends each known
 * response ID to a handler; most of these stop the loading indicator, show an alert and post a
 * view update to the UI thread, and all of them keep the current stage.
 */
package com.ixtalin.ssg.stage;

import android.view.View;

import com.ixtalin.engine.main.Action;
import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.Stage;
import com.ixtalin.engine.main.UIView;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameUI.common.AlertView;
import com.ixtalin.ssg.main.GameAction;
import com.ixtalin.ssg.main.GameStage;
import com.ixtalin.ssg.view.setting.AboutView;
import com.ixtalin.ssg.view.setting.SettingView;

public class SettingStage extends GameStage {
	@Override
	public void init() {
	}
	
	@Override
	public UIView getDefaultView() {
		SettingView settingView = new SettingView(MainController.mainContext);
		// The view is readied before it is returned, so it is prepared before the engine shows it.
		settingView.viewWillShow();
		return settingView;
	}
	
	@Override
	public Class<? extends Stage> handleAction(Action action) {
		Class<? extends Stage> nextStage = STAGE_NO_CHANGE;
		
		// Both back variants are treated alike: the action is rewritten in place to a stage
		// change, so the caller sees a switch to buildingBackStage; any other action keeps the
		// stage.
		if(action.actionID == GameAction.ACTION_BACK || action.actionID == GameAction.ACTION_VIEW_BACK){
			action.actionID = GameAction.ACTION_CHANGE_STAGE;
			nextStage = GameContext.getInstance().buildingBackStage;
		}
		
		return nextStage;
	}
	
	@Override
	public Class<? extends Stage> processResponseAction(final Action responseAction) {
		Class<? extends Stage> nextStage;
		switch (responseAction.actionID) {
		case RESP_ACTION_BIND_ACCOUNT_DONE:
			nextStage = processBindAccountDone(responseAction);
			break;
		case RESP_ACTION_CHANGE_PASSWORD_DONE:
			nextStage = processChangePasswordDone(responseAction);
			break;
		case RESP_ACTION_MODIFY_ACCOUNT_DONE:
			nextStage = processModifyAccountDone(responseAction);
			break;
		case RESP_ACTION_GET_ANNOUNCEMENT:
			nextStage = processGetAnnouncementDone(responseAction);
			break;
		// Unknown response IDs are ignored and the stage stays as it is.
		default:
			nextStage = STAGE_NO_CHANGE;
			break;
		}
		
		return nextStage;
	}
	
	private Class<? extends Stage> processChangePasswordDone(Action responseAction){
		// only react while the change password view is shown
		View aView = mainView.findViewById(435509);
		if(aView != null){
			AlertView.showAlert("Change password success", 4);
			// The view update is posted to the UI thread because Android views may only be changed
			// there.
			MainController.runOnUiThread(new Runnable() {
				public void run() {
					((SettingView)mainView).changePasswordViewDone();
				}
			});
		}
		
		return STAGE_NO_CHANGE;
	}
	
	private Class<? extends Stage> processBindAccountDone(Action responseAction){
		mainView.stopLoading();
		// only react while the bind account view is shown
		View aView = mainView.findViewById(435510);
		if(aView != null){
			AlertView.showAlert("Bind account success", 4);
			MainController.runOnUiThread(new Runnable() {
				public void run() {
					((SettingView)mainView).bindAccountsDone();
				}
			});
		}
		
		return STAGE_NO_CHANGE;
	}
	
	private Class<? extends Stage> processModifyAccountDone(Action responseAction){
		mainView.stopLoading();
		// Unlike the bind and password handlers, this one alerts without first checking which
		// subview is shown.
		AlertView.showAlert("Modify account success", 4);
		MainController.runOnUiThread(new Runnable() {
			public void run() {
				((SettingView)mainView).modifyAccountDone();
			}
		});
		return STAGE_NO_CHANGE;
	}
	
	private Class<? extends Stage> processGetAnnouncementDone(final Action responseAction){
		mainView.stopLoading();
		MainController.runOnUiThread(new Runnable() {
			public void run() {
				String announcementURL = responseAction.string0;
				MainController mainContoller = MainController.instance();
				UIView currentView = mainContoller.getCurrentView();
				// If no view is current, the announcement is silently dropped.
				if(currentView != null){
					AboutView announcementView = new AboutView(6, announcementURL);
					// The back button removes the announcement view from its parent, which
					// uncovers the view that was beneath it.
					announcementView.setBackTarget(announcementView, "removeFromSuperView");
					currentView.addView(announcementView);
				}
			}
		});
		return STAGE_NO_CHANGE;
	}
}
