/*
 * Moves one building through its upgrade states on the client. Each constructor fixes a target
 * state; execute then finds the building by type in the current city and updates its finishTime
 * and the city's waiting list. Progress schedules a local notification tagged with the building
 * type, complete and cancel remove it, and queue-up marks the building with finishTime -1. Each
 * handled state ends by queuing a chat event whose code comes from the number of buildings still
 * in progress.
 */
package com.ixtalin.ssg.control;

import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.UIView;
import com.ixtalin.engine.util.LogUtil;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.chat.ChatManager;
import com.ixtalin.ssg.gameData.city.BuildingData;
import com.ixtalin.ssg.gameData.city.BuildingUpgradeData;
import com.ixtalin.ssg.gameData.city.CityData;
import com.ixtalin.ssg.gameUI.common.AlertView;
import com.ixtalin.ssg.main.SettingManager;
import com.ixtalin.ssg.network.SyncManager;
import com.ixtalin.ssg.util.LKNotificationManager;
import com.ixtalin.ssg.util.Language;
import com.ixtalin.ssg.view.city.CityView;

import java.util.List;

//change the building here
public class BuildingAlterControl extends ClientControl {

	// building state changed
	public static final int BUILDING_STATE_PROGRESS = 0x02;
	public static final int BUILDING_STATE_COMPLETE = 0x03;
	public static final int BUILDING_STATE_QUEUE_UP = 0x04;
	public static final int BUILDING_STATE_CANCEL = 0x05;

	private int state = 0;
	private int buildingType = 0;
	private int level = 0;
	private long finishTime = 0;
	private BuildingUpgradeData newUpgradeData = null;

	/**
	 * The caller supplies state, type, level and finish time; no upgrade data is kept.
	 */
	public BuildingAlterControl(int newBuildingType, int newLevel, int newState,
			long newFinishTime) {
		super();

		state = newState;
		buildingType = newBuildingType;
		level = newLevel;
		finishTime = newFinishTime;
		newUpgradeData = null;
	}

	/**
	 * buildingLevel is not stored, so level stays 0, which the progress path never reads.
	 */
	public BuildingAlterControl(int newBuildingType, int buildingLevel,
			long newFinishTime) {
		super();

		state = BUILDING_STATE_PROGRESS;
		buildingType = newBuildingType;
		finishTime = newFinishTime;
	}

	/**
	 * The completion constructor: finishTime is 0 and the upgrade data is kept.
	 */
	public BuildingAlterControl(int newBuildingType, int newLevel,
			BuildingUpgradeData newUpgradeData) {
		super();

		state = BUILDING_STATE_COMPLETE;
		buildingType = newBuildingType;
		level = newLevel;
		finishTime = 0;
		this.newUpgradeData = newUpgradeData;
	}

	/**
	 * Only this constructor sets cType, to 11. state stays 0, which matches no branch, so execute
	 * returns false.
	 */
	public BuildingAlterControl() {
		super();
		cType = 11;
	}

	@Override
	public boolean execute(GameContext context) {
		if (context == null) {
			LogUtil.error("[BuildingAlterControl.execute]context is null");
			return false;
		}
		CityData city = context.city;

		if (state == BUILDING_STATE_PROGRESS) {
			// building upgrade progress
			BuildingData building = city.getBuilding(buildingType);
			if (building == null) {
				LogUtil.error("BuildingAlterControl: no building for type="
						+ buildingType);
				return false;
			}

			building.finishTime = finishTime;
			city.removeWaitingBuilding(buildingType);
			//notification here
			String msg = String.format(Language.LKString("NOTIFICATION_BUILDING"), 
						GameContext.getInstance().player.name, building.name,
						SettingManager.getInstance().serverInfo.serverName);
			// The notification fires after upgradeData.time and is tagged buildingType|0xf100000;
			// the complete and cancel paths remove it with the same expression.
			LKNotificationManager.addLocalNotification(msg, building.upgradeData.time,buildingType|0xf100000);
			
			List<BuildingData> list = city.findProgressBuildings();
			// Progress queues an event code equal to the in-progress count, so 2 buildings give 2,
			// while the other states add 11 and give 13.
			ChatManager.getInstance().doAddQueueEvent(
					list.size(), -1);
			return true;
		} else if (state == BUILDING_STATE_COMPLETE) {
			// building upgrade complete
			BuildingData building = city.getBuilding(buildingType);
			if (building == null) {
				LogUtil.error("BuildingAlterControl: no building for type="
						+ buildingType);
				return false;
			}
			// For type 44 a level-1 completion never lowers a higher level and bypasses setLevel:
			// level 3 stays 3, and level 0 becomes 1.
			if (level == 1 && buildingType == 44) {
				building.level = building.level > 1 ? building.level : level;
			} else {
				building.setLevel(level);
			}
			building.finishTime = 0;
			// Completing type 11 updates the tutorial locks by its new level, and the city view's
			// locks too when that view is current.
			if (buildingType == 11) {
				// using to tracking the tutorial
				context.updateTutorialsLockByLevel(level);
				UIView view = MainController.instance().getCurrentView();
				if (view instanceof CityView) {
					CityView cityView = (CityView) view;
					// to clear the city lock
					cityView.updateLockByCommanderCenterLevel(level);
				}
			}
			city.removeWaitingBuilding(buildingType);
			SyncManager.getInstance().updateSyncTime();
			
			// No completion alert is shown when buildingID is 11; other buildings get alert style
			// 4.
			if(building.buildingID!= 11)
				AlertView.showAlert(
						String.format(Language.LKString("BUILDING_COMPLETE"),building.name),
						4 
						);
			
			LKNotificationManager.removeLocalNotificationByTag(buildingType|0xf100000);
			
			List<BuildingData> list = city.findProgressBuildings();
			ChatManager.getInstance().doAddQueueEvent(
					11 + list.size(), -1);
			return true;
		} else if (state == BUILDING_STATE_QUEUE_UP) {
			// wait for processing
			LogUtil.debug("Setting building=" + buildingType + " as queue");

			BuildingData building = city.getBuilding(buildingType);
			if (building == null) {
				LogUtil.error("BuildingAlterControl: no building for type="
						+ buildingType);
				return false;
			}
			// finishTime -1 marks the building as queued until a progress or cancel change resets
			// it.
			building.finishTime = -1;
			city.addWaitingBuilding(buildingType);
			List<BuildingData> list = city.findProgressBuildings();
			ChatManager.getInstance().doAddQueueEvent(
					11 + list.size(), -1);
			return true;
		} else if(state == BUILDING_STATE_CANCEL){
			BuildingData building = city.getBuilding(buildingType);
			if (building == null) {
				LogUtil.error("BuildingAlterControl:BUILDING_STATE_CANCEL: no building for type="
						+ buildingType);
				return false;
			}
			building.finishTime = 0;			
			city.removeWaitingBuilding(buildingType);
			AlertView.showAlert(
					String.format(Language.LKString("BUILDING_CANCEL"),building.name),
					3 
					);
			//cancel the notification 
			LKNotificationManager.removeLocalNotificationByTag(buildingType | 0xf100000);
			List<BuildingData> list = city.findProgressBuildings();
			ChatManager.getInstance().doAddQueueEvent(
					11 + list.size(), -1);
			return true;
		}

		// Any other state, including the default 0, returns false without changing anything.
		return false;
	}

}
