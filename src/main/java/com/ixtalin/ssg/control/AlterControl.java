package com.ixtalin.ssg.control;

import android.graphics.Point;

import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.UIView;
import com.ixtalin.engine.util.LogUtil;
import com.ixtalin.ssg.gameData.DesignData;
import com.ixtalin.ssg.gameData.GameConstant;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.alliance.AllianceArmyUpgradeInfo;
import com.ixtalin.ssg.gameData.chat.ChatManager;
import com.ixtalin.ssg.gameData.city.BaseCityData;
import com.ixtalin.ssg.gameData.city.CityData;
import com.ixtalin.ssg.gameData.item.PlayerItem;
import com.ixtalin.ssg.gameData.questMission.DailyQuestInfo;
import com.ixtalin.ssg.gameData.questMission.QuestInfo;
import com.ixtalin.ssg.gameUI.common.AlertView;
import com.ixtalin.ssg.main.GameStage;
import com.ixtalin.ssg.main.SettingManager;
import com.ixtalin.ssg.stage.AllianceStage;
import com.ixtalin.ssg.stage.CityStage;
import com.ixtalin.ssg.util.Common;
import com.ixtalin.ssg.util.JSONUtil;
import com.ixtalin.ssg.util.Language;
import com.ixtalin.ssg.view.ActionConfirmView;

import java.util.List;

/**
 * Applies one change sent for the current game context, chosen by alterType. The payload is
 * carried in alterValue, alterValue2, string or longAlterValue, depending on the case. Every
 * constructor sets cType to 1.
 */
public class AlterControl extends ClientControl implements GameConstant {

	public int bagPos = 0;
	String string = null;
	public PlayerItem playerItem;
	
	public AlterControl() {
		super();
		cType = 1;
	}

	public AlterControl(int type, int value) {
		super();
		cType = 1;
		alterType = type;
		alterValue = value;
	}

	public AlterControl(int type, String text) {
		super();
		cType = 1;
		alterType = type;
		this.string = text;
	}
	
	/**
	 * Count and bag position are copied only for a non-null item. A null item leaves alterValue
	 * and bagPos at 0.
	 */
	public AlterControl(int type, PlayerItem alterItem) 
	{
		super();
		cType = 1;
		alterType = type;
		this.playerItem = alterItem;
		
		if (this.playerItem != null)
		{
			alterValue = this.playerItem.itemCount;
			bagPos = this.playerItem.bagPos;
		}

	}

	public AlterControl(int type, String text, int value) {
		super();
		cType = 1;
		alterType = type;
		alterValue = value;
		this.string = text;

	}

	public AlterControl(int type, String text, int value, int value2) {
		super();
		cType = 1;
		alterType = type;
		alterValue = value;
		this.string = text;
		alterValue2 = value2;
	}

	public AlterControl(int type, int value, int value2) {
		super();
		cType = 1;
		alterType = type;
		alterValue = value;
		alterValue2 = value2;
	}

	@Override
	public boolean execute(GameContext context) {
		if (context == null) {
			LogUtil.error("[AlterControl.execute]context is null");
			return false;
		}
		CityData city = context.city;

		switch (alterType) {
		case 1:
			city.cityResource.gold = alterValue;
			break;
		case 2:
			city.cityResource.material = alterValue;
			break;
		case 3:
			city.cityResource.energy = alterValue;
			break;
		case 4:
			int lastGem = city.cityResource.gem;
			city.cityResource.gem = alterValue;
			break;
		case 5:
			city.cityResource.tiger = alterValue;
			break;
		case 7:
			context.player.exp = alterValue;
			break;
		case 8:
			// The level is cast to byte, so values above 127 wrap (200 becomes -56).
			// city.ownerLevel keeps the full int.
			context.player.setLevel((byte) alterValue);
			city.ownerLevel = alterValue;
			break;
		case 9:
			context.player.expMax = alterValue;
			break;
		case 10:
			// Here alterValue is a city ID, converted to a map point before relocating.
			Point pt = BaseCityData.getPointFromCityID(alterValue);
			context.relocateCityInPoint(pt);
			break;

		case 11:
			city.cityResource.goldCap = alterValue;
			break;
		case 12:
			city.cityResource.materialCap = alterValue;
			break;
		case 13:
			city.cityResource.energyCap = alterValue;
			break;

		case 21:
			city.cityResource.goldRate = alterValue;
			break;
		case 22:
			city.cityResource.materialRate = alterValue;
			break;
		case 23:
			city.cityResource.energyRate = alterValue;
			break;

			// Population
		case 31:
			city.cityResource.populationCap = alterValue;
			break;
		case 32:
			city.cityResource.population = alterValue;
			break;

			// officer
		case 41:
			city.officerCapacity = alterValue;
			break;
		case 42:
			city.cityResource.goldPdu = alterValue;
			break;
		case 43:
			city.cityResource.materialPdu = alterValue;
			break;
		case 44:
			city.cityResource.energyPdu = alterValue;
			break;

		case 45:
			city.cityResource.goldPduCap = alterValue;
			break;
		case 46:
			city.cityResource.materialPduCap = alterValue;
			break;
		case 47:
			city.cityResource.energyPduCap = alterValue;
			break;
		case 48:
			city.protectedShieldTime = alterValue;
			break;
		case 49:
			city.protectedShieldType = alterValue;
			break;

		case 51:
		{
			// The quest ID is set even if string does not parse, in which case no quest data is
			// added.
			context.cityQuest.setQuestID(alterValue, (byte) 1);
			int questType = alterValue2;
			List<Object> objList = JSONUtil.convert2List(string);
			QuestInfo qInfo = null;
			if (objList != null) {
				qInfo = new QuestInfo(objList);
			}
			// A type 4 quest is also registered as a daily quest, with alterValue2 as its type,
			// before the regular quest entry is added.
			if (qInfo != null && qInfo.questType == 4){
				DailyQuestInfo dInfo = new DailyQuestInfo(objList, questType, 0, 1);
				DesignData data = DesignData.getInstance();
				data.addDailyQuestData(dInfo);
			}
			if (qInfo != null) {
				DesignData data = DesignData.getInstance();
				data.addQuestData(qInfo);
				MainController controller = MainController.instance();
				// A type 3 quest that arrives while the current stage is not CityStage is stored
				// in the context flags.
				if (!((GameStage)controller.currentStage instanceof CityStage)&&qInfo.questType == 3) {
					context.isNeedShowHideQuestItem = true;
					context.NeedShowHideQuestInfo = qInfo;
				}
			}
			break;
		}	
		case 52:
			context.cityQuest.clearReadedQuestList();
			break;
		case 53:
			context.setVipFunctionDataByType(10, alterValue);
			context.player.vipLevel = alterValue;
			break;
		case 54:
			context.player.totalBuyGem = alterValue;
			break;

			// officer
		case 55:
			city.maxOfficerHouseCount = alterValue;
			break;
		case 56:
			context.city.bagSize = alterValue;
			break;
		case 60:
			city.cityResource.actionForceCap = alterValue;
			break;
		case 61:
		    city.updateWithPlayerItem(playerItem);
			break;
		case 70:
		{
			String msg = String.format("City [%s] declear war to you! ", this.string);
			SettingManager settingMgr = SettingManager.getInstance();
			settingMgr.lastDeclareWarTime = alterValue;
			AlertView.showAlert(msg,2);
			break;
		}
		case 71:
		{
			city.allianceID = alterValue;
			city.allianceName = string;
			// Alliance ID 0 means no alliance, so the name is forced empty whatever string holds.
			if (alterValue == 0) {
				city.allianceName = "";
			}
			break;	
		}	
		case 73:
		{
			
			// Case 73 acts only for the leader of an existing alliance. Anyone else returns false
			// before any alert or event removal.
			if (city.allianceID == 0)
			{
				return false;
			}
			else if (!city.isLeader())
			{
				return false;
			}
			else 
			{
				context.hasAllianceEvent = true;
				AllianceStage.setAllianceStageViewType(1);
				AlertView.showAlert(String.format(Language.LKString("UI_ALLIANCE_JOIN_TIP"), string), 2);
				ChatManager.getInstance().setAllianceWaitAcceptCount(alterValue);
			}
			// ends here, skipping the invite handling below (alterValue is the applicant count)
			break;
		}
		case 74:
		{
			
			// Case 74 acts only for a city without an alliance. A member returns false and the
			// world battle event is kept.
			if (city.allianceID > 0)
			{
				return false;
			}
			else 
			{
				context.hasAllianceEvent = true;
				AllianceStage.setAllianceStageViewType(2);
				AlertView.showAlert(String.format(Language.LKString("UI_ALLIANCE_INVITE_TIP"), string), 2);
			}
			// no break: continues with removing the world battle event
		}
		case 72:
			// Reached directly by 72 and by falling through from 74. alterValue is the
			// event passed on.
			context.removeWorldBattleEvent(alterValue);
			break;
		case 80:
			city.taskforceInArena = 0;
			AlertView.showAlert(Language.LKString("ARENA_OFFICER_FAILURE"));
			break;
		case 161:
			city.actionRefreshTime = alterValue;
			break;
		case 162:
			city.cityResource.actionForce = alterValue;
			// Queues event 3 once action force reaches or passes its cap.
			if (city.cityResource.actionForce >= city.cityResource.actionForceCap)
			{
				ChatManager.getInstance().doAddQueueEvent(3, 0);
			}
			break;
		case 163:
			context.arenaSoloChallengeCount = alterValue;
			break;
			
		case 164:
			context.arenaGroupChallengeCount = alterValue;
			break;
		
		case 173:
			// Cases 173 and 174 take their end time from longAlterValue, not alterValue.
			context.arenaSoloChallengeEndTime = longAlterValue;
			ChatManager.getInstance().doAddQueueEvent(6,longAlterValue);
			break;
		case 174:
			context.arenaGroupChallengeEndTime = longAlterValue;
			ChatManager.getInstance().doAddQueueEvent(7,longAlterValue);
			break;
			
		case 175:
			context.setVipFunctionDataByType(10, alterValue);
			break;
		case 176:
			context.setVipFunctionDataByType(-10, alterValue);
			break;
			
		case 167:
			context.countrySideBattleRemainCount = alterValue;
			break;
		case 169:
			city.seizeID = alterValue;
			city.seizeName  = string;
			context.needShowBeOccupy = true;
			break;
		case 170:
			city.alliancePosition = alterValue;
			break;

		case 179:
			city.refreshCount = alterValue;
			break;
		case 181:
			context.setVipFunctionDataByType(11, alterValue);
			break;
		case 182:
			context.setVipFunctionDataByType(13, alterValue);
			break;
		case 183:
			context.setVipFunctionDataByType(14, alterValue);
			break;
		case 184:
			context.setVipFunctionDataByType(15, alterValue);
			break;
		case 185:
			context.setVipFunctionDataByType(-15, alterValue);
			break;
		case 186:
			context.setVipFunctionDataByType(16, alterValue);
			break;
		case 187:
			context.setVipFunctionDataByType(17, alterValue);
			break;
		case 188:
			context.setVipFunctionDataByType(18, alterValue);
			break;

		case 172:
			context.shareRewardCount = alterValue;
			// Share info is stored only for a positive count. A count of 0 keeps the previous
			// info.
			if (alterValue > 0)
			{
				String info = string;
				GameContext.getInstance().shareRewardInfo = info;
			}
			break;
			
		case 200:
		{
			// Style 5 shows a confirm view posted to the current view. Any other value is passed
			// as the alert style.
			if (alterValue == 5)
			{
				final UIView mainView = MainController.instance().getCurrentView();
				// shown through post() on the current view
				mainView.post(new Runnable() {
					@Override
					public void run() {
						ActionConfirmView.showConfirmView(mainView, Language.LKString("UI_HINTS"),
								AlterControl.this.string, null, null, 128);
					}
				});
				break;
			}
			AlertView.showAlert(string, alterValue);
			break;
		}
		case 201:
			city.cityResource.officerSoul = alterValue;
			break;
		case 202:
			context.player.officerSetID = alterValue;
			break;
		case 205:
			context.player.iconCoolDown = longAlterValue;
			break;
		case 330:
			// The kicker ID arrives in longAlterValue and is narrowed to int.
			context.godTowerKickerID =(int) longAlterValue;
			context.godTowerKickerName = this.string;
			
			context.godTowerKickerValue = alterValue;
			break;
		case 206:
			context.player.icon = alterValue;
			break;
		case 207:
			context.player.signCoolDown = longAlterValue;
			break;
		case 204:
			context.player.sign = string;
			break;
		case 208:
			city.cityResource.bonusPoint = alterValue;
			break;
		case 209:
			context.newBattleReportCount = alterValue;
			break;
		case 220:
			context.myAlliance.level = alterValue;
			break;
		case 221:
			context.myAlliance.exp = alterValue;
			break;
		case 222:
			context.myAlliance.glv = alterValue;
			break;	
		case 223:
			context.myAlliance.gexp = alterValue;
			break;	
		case 224:
			
			context.player.allianceArmyBuffer.add(alterValue);
			if (context.player.allianceArmyBuffer != null && context.player.allianceArmyBuffer.size() > 0)
			{
				// The parsed list is rebuilt from the whole buffer after each addition.
				context.player.ArmyBufferList = AllianceArmyUpgradeInfo.parseAllianceArmyUpgradeInfo(context.player.allianceArmyBuffer);
			}
			
			break;	
		case 225:
			context.player.trainTimes = alterValue;
			break;	
		case 226:
			context.city.alreadyGetAction = alterValue;
			AlertView.showAlert(Language.LKString("GET_ACTION_TIPS"));
			break;
		case 309:
			context.city.wishLog = alterValue;
			break;
		case 310:
		{
			context.player.vipTestEndTime = longAlterValue;
			// Remaining time is the end time minus the current game time. For example, an end of
			// 5000 at time 3200 formats 1800.
			long time = longAlterValue - MainController.gameTime;
			String timerString = Common.getRemainTimeString(time, false);
			AlertView.showAlert(String.format(Language.LKString("VIP_TEST_ALTER"),timerString));
			break;
		}
		case 311:
			// Case 311 continues into default, which only breaks.
			context.player.vipReadMailLog = alterValue;
		default:
			break;
		// Case labels match by value, so 320 and the cases below it are still reached after
		// default.
		case 320:
			AlertView.showAlert(this.string);
			break;
		case 331:
		{
			int playerGameValueRank = alterValue;
			DesignData designData = DesignData.getInstance();
			// Every daily quest is cleared.
			designData.dailyquests.clear();
			break;
		}
		case 332:
		{
			int questID = alterValue;
			DesignData designData = DesignData.getInstance();
			int missionProgress = alterValue2;
			DailyQuestInfo dInfo = designData.dailyquests.get(questID);
			if (dInfo != null){
				dInfo.missionProgress = missionProgress;
				if (dInfo.info.requires.length > 0){
					for (int i=0;i<dInfo.info.requires.length;i++){
						// A requirement code in 3800–3899 is followed by its target count. Once
						// progress reaches that count, status gains bit 4 (2<<1). Example: {3805,
						// 10} with progress 12 sets status |= 4.
						if (dInfo.info.requires[i] >= 3800 && dInfo.info.requires[i]<= 3899){
							int num = dInfo.info.requires[i+1];
							if (dInfo.missionProgress >= num){
								dInfo.dailyquestStatus  = dInfo.dailyquestStatus|2<<1;
							}
						}
					}
			
				}
				designData.addDailyQuestData(dInfo);
			}
			// The same ID is looked up among regular quests too, and both copies get the new
			// progress.
			QuestInfo qInfo = designData.getQuestInfo(questID);
			if (qInfo != null){
				qInfo.missionProgress = missionProgress;
				designData.addQuestData(qInfo);
			}
			break;
		}
		}
		return true;
	}
	
	/**
	 * The bag position applies only to type 61. Every other type returns -1.
	 */
	public int getBagPos()
	{
		if (61 != alterType)
		{
			return -1;
		}
		
		return bagPos;
	}

}
