/*
 * Applies one server-sent change to the client's game state. Each constructor fixes cType to 1 and
 * stores an alteration code with up to two int values, a string or an inventory item. execute
 * later switches on that code and overwrites the matching field of the player, the current city,
 * the alliance, the quest tables or the VIP function data. Some codes also raise alerts, queue
 * chat notices or flag work for a later screen, and the alliance invite code falls through into
 * battle-event removal. execute returns false only for a null context or a rejected alliance
 * event; every other code, known or not, returns true.
 */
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
import com.ixtalin.ssg.gameData.vip.VipFunctionInfo;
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

public class AlterControl extends ClientControl implements GameConstant {

	/**
	 * Inventory slot, copied from the item by the PlayerItem constructor and read through
	 * getBagPos, which returns it only for alterType 61.
	 */
	public int bagPos = 0;
	/**
	 * Text payload whose meaning depends on alterType: a JSON quest list, a city, alliance or
	 * player name, a sign or a message. It stays null unless a constructor that takes text sets
	 * it.
	 */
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
	 * A null item leaves alterValue and bagPos unchanged; otherwise the item's count becomes
	 * alterValue and its slot becomes bagPos.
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
		// Most cases below assign the received value outright rather than adding it to the current
		// one.
		CityData city = context.city;

		switch (alterType) {
		case ALTER_CITY_MONEY:
			city.cityResource.gold = alterValue;
			break;
		case ALTER_CITY_MATERIAL:
			city.cityResource.material = alterValue;
			break;
		case ALTER_CITY_ENERGY:
			city.cityResource.energy = alterValue;
			break;
		case ALTER_CITY_GEM:
			int lastGem = city.cityResource.gem;
			city.cityResource.gem = alterValue;
			break;
		case ALTER_CITY_TIGER:
			city.cityResource.tiger = alterValue;
			break;
		case ALTER_CITY_COMMANDER_EXP:
			context.player.exp = alterValue;
			break;
		case ALTER_CITY_COMMANDER_LEVEL:
			// setLevel receives the value narrowed to a byte, so only 0 to 127 arrive unchanged
			// (200 would become -56), while city.ownerLevel keeps the full int.
			context.player.setLevel((byte) alterValue);
			city.ownerLevel = alterValue;
			break;
		case ALTER_CITY_COMMANDER_MAX_EXP:
			context.player.expMax = alterValue;
			break;
		case ALTER_CITY_RELOCATION:
			// Here alterValue is a city ID, converted to a map point before the city is relocated
			// there.
			Point pt = BaseCityData.getPointFromCityID(alterValue);
			context.relocateCityInPoint(pt);
			break;

		case ALTER_CITY_MONEY_CAP:
			city.cityResource.goldCap = alterValue;
			break;
		case ALTER_CITY_MATERIAL_CAP:
			city.cityResource.materialCap = alterValue;
			break;
		case ALTER_CITY_ENERGY_CAP:
			city.cityResource.energyCap = alterValue;
			break;

		case ALTER_CITY_MONEY_RATE:
			city.cityResource.goldRate = alterValue;
			break;
		case ALTER_CITY_MATERIAL_RATE:
			city.cityResource.materialRate = alterValue;
			break;
		case ALTER_CITY_ENERGY_RATE:
			city.cityResource.energyRate = alterValue;
			break;

			// Population
		case ALTER_CITY_MAX_POPULATION:
			city.cityResource.populationCap = alterValue;
			break;
		case ALTER_CITY_POPULATION:
			city.cityResource.population = alterValue;
			break;

			// officer
		case ALTER_CITY_OFFICER_CAPACITY:
			city.officerCapacity = alterValue;
			break;
		case ALTER_CITY_PRODUCE_GOLD:
			city.cityResource.goldPdu = alterValue;
			break;
		case ALTER_CITY_PRODUCE_MATERIAL:
			city.cityResource.materialPdu = alterValue;
			break;
		case ALTER_CITY_PRODUCE_ENERGY:
			city.cityResource.energyPdu = alterValue;
			break;

		case ALTER_CITY_PRODUCE_GOLD_CAP:
			city.cityResource.goldPduCap = alterValue;
			break;
		case ALTER_CITY_PRODUCE_MATERIAL_CAP:
			city.cityResource.materialPduCap = alterValue;
			break;
		case ALTER_CITY_PRODUCE_ENERGY_CAP:
			city.cityResource.energyPduCap = alterValue;
			break;
		case ALTER_CITY_PROTECTED_TIME:
			city.protectedShieldTime = alterValue;
			break;
		case ALTER_CITY_PROTECTED_TYPE:
			city.protectedShieldType = alterValue;
			break;

		case ALTER_CITY_QUEST_NEW:
		{
			// The quest ID is marked with flag 1 before the body is parsed, so it is recorded even
			// when the JSON yields no QuestInfo.
			context.cityQuest.setQuestID(alterValue, (byte) 1);
			int questType = alterValue2;
			// string carries the quest definition as a JSON array; a null list leaves qInfo null
			// and skips both registrations below.
			List<Object> objList = JSONUtil.convert2List(string);
			QuestInfo qInfo = null;
			if (objList != null) {
				qInfo = new QuestInfo(objList);
			}
			// A type 4 quest is also registered as a daily quest, with alterValue2 passed as its
			// quest type argument.
			if (qInfo != null && qInfo.questType == 4){
				DailyQuestInfo dInfo = new DailyQuestInfo(objList, questType, 0, 1);
				DesignData data = DesignData.getInstance();
				data.addDailyQuestData(dInfo);
			}
			if (qInfo != null) {
				DesignData data = DesignData.getInstance();
				data.addQuestData(qInfo);
				MainController controller = MainController.instance();
				// A type 3 quest that arrives while the city stage is not showing is kept on the
				// context with a flag, so the hidden-quest item can be shown later.
				if (!((GameStage)controller.currentStage instanceof CityStage)&&qInfo.questType == 3) {
					context.isNeedShowHideQuestItem = true;
					context.NeedShowHideQuestInfo = qInfo;
				}
			}
			break;
		}	
		case ALTER_CITY_QUEST_UPLOADED:
			context.cityQuest.clearReadedQuestList();
			break;
		case ALTER_VIP_LEVEL:
			// The VIP level is written both to function data slot 10 and to player.vipLevel.
			context.setVipFunctionDataByType(10, alterValue);
			context.player.vipLevel = alterValue;
			break;
		case ALTER_VIP_BUY_GEM:
			context.player.totalBuyGem = alterValue;
			break;

			// officer
		case ALTER_CITY_MAX_STOCK_OFFICER:
			city.maxOfficerHouseCount = alterValue;
			break;
		case ALTER_STOREHOUSE_CAPACITY:
			context.city.bagSize = alterValue;
			break;
		case ALTER_ACTION_FORCE_CAP:
			city.cityResource.actionForceCap = alterValue;
			break;
		case ALTER_ITEM:
		    // Uses the item given to the PlayerItem constructor; the other constructors leave
		    // playerItem null.
		    city.updateWithPlayerItem(playerItem);
			break;
		case ALTER_DECLEAR_WAR:
		{
			// string is the declaring city's name, and alterValue is kept as lastDeclareWarTime in
			// SettingManager.
			String msg = String.format("City [%s] declear war to you! ", this.string);
			SettingManager settingMgr = SettingManager.getInstance();
			settingMgr.lastDeclareWarTime = alterValue;
			AlertView.showAlert(msg,2);
			break;
		}
		case ALTER_ALLIANCE_ID:
		{
			city.allianceID = alterValue;
			city.allianceName = string;
			// An ID of 0 means no alliance, so the name becomes an empty string instead of
			// whatever string held, which may be null.
			if (alterValue == 0) {
				city.allianceName = "";
			}
			break;	
		}	
		case ALTER_ALLIANCE_MEMBER_JOIN:
		{
			
			// Only the leader of an existing alliance handles a join request; in every other case
			// execute returns false and sets no alert or count.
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
				// Sets view type 1 on the alliance stage; string fills the placeholder in the join
				// tip.
				AllianceStage.setAllianceStageViewType(1);
				AlertView.showAlert(String.format(Language.LKString("UI_ALLIANCE_JOIN_TIP"), string), 2);
				ChatManager.getInstance().setAllianceWaitAcceptCount(alterValue);
			}
			// ends here, skipping the invite handling below (alterValue is the applicant count)
			break;
		}
		case ALTER_ALLIANCE_LEADER_INVITE:
		{
			
			// A player already in an alliance rejects the invite with false, which also skips the
			// fall-through battle-event removal below.
			if (city.allianceID > 0)
			{
				return false;
			}
			else 
			{
				context.hasAllianceEvent = true;
				// Sets view type 2 on the alliance stage; string fills the placeholder in the
				// invite tip.
				AllianceStage.setAllianceStageViewType(2);
				AlertView.showAlert(String.format(Language.LKString("UI_ALLIANCE_INVITE_TIP"), string), 2);
			}
			// no break: continues with removing the world battle event
		}
		case ALERT_DELETE_BATTLE_REPORT:
			// Reached directly by 72 and by falling through from 74. alterValue is the
			// event passed on.
			context.removeWorldBattleEvent(alterValue);
			break;
		case ALERT_ARENA_OFFICER_DISMISS:
			city.taskforceInArena = 0;
			AlertView.showAlert(Language.LKString("ARENA_OFFICER_FAILURE"));
			break;
		case ALTER_ACTION_FORCE_UPDATE_TIME:
			city.actionRefreshTime = alterValue;
			break;
		case ALTER_ACTION_FORCE:
			city.cityResource.actionForce = alterValue;
			// The notice is queued when force reaches or passes the cap: force 20 with cap 20
			// queues it, force 19 does not.
			if (city.cityResource.actionForce >= city.cityResource.actionForceCap)
			{
				ChatManager.getInstance().doAddQueueEvent(ChatManager.NOTICE_QUEUE_ACTION_POINT, 0);
			}
			break;
		case ALTER_ARENA_SOLO_CHALLENGE:
			context.arenaSoloChallengeCount = alterValue;
			break;
			
		case ALTER_ARENA_GROUP_CHALLENGE:
			context.arenaGroupChallengeCount = alterValue;
			break;
		
		case ALTER_ARENA_SOLO_END_TIME:
			// The arena end times come from longAlterValue, which no constructor in this class
			// sets.
			context.arenaSoloChallengeEndTime = longAlterValue;
			ChatManager.getInstance().doAddQueueEvent(ChatManager.NOTICE_QUEUE_ARENA_TIME_1,longAlterValue);
			break;
		case ALTER_ARENA_GROUP_END_TIME:
			context.arenaGroupChallengeEndTime = longAlterValue;
			ChatManager.getInstance().doAddQueueEvent(ChatManager.NOTICE_QUEUE_ARENA_TIME_3,longAlterValue);
			break;
			
		case ALTER_ARENA_SOLO_BUY_COUNT:
			context.setVipFunctionDataByType(VipFunctionInfo.VipFunctionTypeArenaBuyCapacity, alterValue);
			break;
		case ALTER_ARENA_GROUP_BUY_COUNT:
			context.setVipFunctionDataByType(VipFunctionInfo.VipFunctionTypeArenaGroupBuyCapacity, alterValue);
			break;
			
		case ALTER_CRC_REMAIN_COUNT:
			context.countrySideBattleRemainCount = alterValue;
			break;
		case ALTER_BE_SEIZE:
			city.seizeID = alterValue;
			city.seizeName  = string;
			context.needShowBeOccupy = true;
			break;
		case ALTER_ALLIANCE_OFFICE:
			city.alliancePosition = alterValue;
			break;

		case ALTER_CLEARANCE_REFRESH_COUNT:
			city.refreshCount = alterValue;
			break;
		case ALTER_SANFEN_BUY_COUNT:
			context.setVipFunctionDataByType(VipFunctionInfo.VipFunctionTypeSanfenBuyCapacity, alterValue);
			break;
		case ALTER_FREE_ENHANCE_ITEM_COUNT:
			context.setVipFunctionDataByType(VipFunctionInfo.VipFunctionTypeFreeItemEnhanceCount, alterValue);
			break;
		case ALTER_FREE_ITEM_SPECIAL:
			context.setVipFunctionDataByType(VipFunctionInfo.VipFunctionTypeFreeItemSpecial, alterValue);
			break;
		case ALTER_FREE_DRAW_ITEM_COUNT:
			context.setVipFunctionDataByType(VipFunctionInfo.VipFunctionTypeFreeDrawCount, alterValue);
			break;
		case ALTER_FREE_DRAW_OFFICER_COUNT:
			context.setVipFunctionDataByType(VipFunctionInfo.VipFunctionTypeFreeDrawOfficerCount, alterValue);
			break;
		case ALTER_NORMAL_BATTLE_SKIP_COUNT:
			context.setVipFunctionDataByType(VipFunctionInfo.VipFunctionTypeNormalBattleSkipCount, alterValue);
			break;
		case ALTER_ELITE_BATTLE_SKIP_COUNT:
			context.setVipFunctionDataByType(VipFunctionInfo.VipFunctionTypeEliteBattleSkipCount, alterValue);
			break;
		case ALTER_HERO_BATTLE_SKIP_COUNT:
			context.setVipFunctionDataByType(VipFunctionInfo.VipFunctionTypeHeroBattleSkipCount, alterValue);
			break;

		case ALTER_SHARE_REWARD_COUNT:
			context.shareRewardCount = alterValue;
			if (alterValue > 0)
			{
				// The info is stored only when the count is positive, and on
				// GameContext.getInstance() rather than the context argument; a count of zero
				// keeps the earlier info.
				String info = string;
				GameContext.getInstance().shareRewardInfo = info;
			}
			break;
			
		case ALERT_SHOW_ERROR_MSG:
		{
			// For the popup code the message is shown as a confirm dialog, and the break after it
			// skips the plain alert. Any other alterValue is passed to showAlert as its style
			// argument.
			if (alterValue == ALERT_SHOW_ERROR_MSG_POPUP)
			{
				final UIView mainView = MainController.instance().getCurrentView();
				// shown through post() on the current view
				mainView.post(new Runnable() {
					@Override
					public void run() {
						// string is read when the runnable runs, not when it is posted.
						ActionConfirmView.showConfirmView(mainView, Language.LKString("UI_HINTS"),
								AlterControl.this.string, null, null, 128);
					}
				});
				break;
			}
			AlertView.showAlert(string, alterValue);
			break;
		}
		case ALTER_OFFICER_SOUL:
			city.cityResource.officerSoul = alterValue;
			break;
		case ALTER_OFFICER_SET:
			context.player.officerSetID = alterValue;
			break;
		case ALTER_PLAYER_ICON_COOLDOWN:
			context.player.iconCoolDown = longAlterValue;
			break;
		case ALTER_GOD_TOWER_BE_KICK:
			// The kicker ID arrives in longAlterValue and is narrowed to int; alterValue carries a
			// separate number.
			context.godTowerKickerID =(int) longAlterValue;
			context.godTowerKickerName = this.string;
			
			context.godTowerKickerValue = alterValue;
			break;
		case ALTER_PLAYER_ICON:
			context.player.icon = alterValue;
			break;
		case ALTER_PLAYER_SIGN_COOLDOWN:
			context.player.signCoolDown = longAlterValue;
			break;
		case ALTER_PLAYER_SIGN:
			context.player.sign = string;
			break;
		case ALTER_CITY_POINT_COUNT:
			city.cityResource.bonusPoint = alterValue;
			break;
		case ALTER_NEW_BATTLE_REPORT:
			context.newBattleReportCount = alterValue;
			break;
		case ALTER_ALLIANCE_LEVEL:
			context.myAlliance.level = alterValue;
			break;
		case ALTER_UPDATE_ALLIANCE_EXP:
			context.myAlliance.exp = alterValue;
			break;
		case ALTER_UPDATE_GOD_LEVEL:
			context.myAlliance.glv = alterValue;
			break;	
		case ALTER_UPDATE_GOD_EXP:
			context.myAlliance.gexp = alterValue;
			break;	
		case ALTER_UPDATE_BUFFER:
			
			// The new value is appended, then the whole list is parsed again into ArmyBufferList,
			// so each update rebuilds the parsed list from every value received so far.
			context.player.allianceArmyBuffer.add(alterValue);
			if (context.player.allianceArmyBuffer != null && context.player.allianceArmyBuffer.size() > 0)
			{
				context.player.ArmyBufferList = AllianceArmyUpgradeInfo.parseAllianceArmyUpgradeInfo(context.player.allianceArmyBuffer);
			}
			
			break;	
		case ALTER_TRAIN_COUNT:
			context.player.trainTimes = alterValue;
			break;	
		case 226:
			context.city.alreadyGetAction = alterValue;
			AlertView.showAlert(Language.LKString("GET_ACTION_TIPS"));
			break;
		case ALTER_FRIEND_WISH_LOG_NOTICE:
			context.city.wishLog = alterValue;
			break;
		case ALERT_VIP_TEST_END_TIME:
		{
			context.player.vipTestEndTime = longAlterValue;
			// Remaining time is the end time minus the current game time: an end of 5000 at game
			// time 3200 passes 1800 to the formatter.
			long time = longAlterValue - MainController.gameTime;
			String timerString = Common.getRemainTimeString(time, false);
			AlertView.showAlert(String.format(Language.LKString("VIP_TEST_ALTER"),timerString));
			break;
		}
		case ALTER_VIP_READ_MAIL_LOG:
			// There is no break, so this runs on into default, which only breaks. Cases placed
			// after default are still matched by value.
			context.player.vipReadMailLog = alterValue;
		default:
			break;
		case ALTER_YOUMI_PAY_SUCCESS:
			AlertView.showAlert(this.string);
			break;
		case ALTER_DELETE_QUEST:
		{
			int playerGameValueRank = alterValue;
			DesignData designData = DesignData.getInstance();
			// Drops every daily quest held by DesignData.
			designData.dailyquests.clear();
			break;
		}
		case ALTER_DAILY_QUEST_PROGRESS:
		{
			// alterValue is the quest ID and alterValue2 its new progress; the daily-quest entry
			// and the plain quest entry are each updated when present.
			int questID = alterValue;
			DesignData designData = DesignData.getInstance();
			int missionProgress = alterValue2;
			DailyQuestInfo dInfo = designData.dailyquests.get(questID);
			if (dInfo != null){
				dInfo.missionProgress = missionProgress;
				if (dInfo.info.requires.length > 0){
					for (int i=0;i<dInfo.info.requires.length;i++){
						// A requirement code from 3800 to 3899 is followed by its target count,
						// and reaching that count sets status bit 2<<1 = 4. Example: requires
						// {3805, 10} with progress 12 turns status 1 into 5.
						if (dInfo.info.requires[i] >= 3800 && dInfo.info.requires[i]<= 3899){
							int num = dInfo.info.requires[i+1];
							if (dInfo.missionProgress >= num){
								dInfo.dailyquestStatus  = dInfo.dailyquestStatus|2<<1;
							}
						}
					}
			
				}
				// Adding the entry again stores the updated daily quest back in DesignData.
				designData.addDailyQuestData(dInfo);
			}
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
	 * Returns the slot only for alterType 61 and -1 for any other code, so callers can tell item
	 * changes from the rest.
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
