package com.ixtalin.ssg.network;

import com.ixtalin.engine.main.Action;
import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.Stage;
import com.ixtalin.ssg.control.ClientControl;
import com.ixtalin.ssg.control.ControlProcessor;
import com.ixtalin.ssg.gameData.DesignData;
import com.ixtalin.ssg.gameData.GameConstant;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.alliance.Alliance;
import com.ixtalin.ssg.gameData.avatar.Officer;
import com.ixtalin.ssg.gameData.battle.BattleEvent;
import com.ixtalin.ssg.gameData.chat.ChatManager;
import com.ixtalin.ssg.gameData.chat.ChatMsg;
import com.ixtalin.ssg.gameData.city.BaseCityData;
import com.ixtalin.ssg.gameData.city.CityResource;
import com.ixtalin.ssg.gameData.country.SideBattleInfo;
import com.ixtalin.ssg.gameData.pay.ProductData;
import com.ixtalin.ssg.gameData.questMission.RewardData;
import com.ixtalin.ssg.gameUI.common.AlertView;
import com.ixtalin.ssg.main.GameAction;
import com.ixtalin.ssg.main.SettingManager;
import com.ixtalin.ssg.util.DataConvertUtil;
import com.ixtalin.ssg.util.Language;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Static handlers that turn a server JSON reply into a list of UI actions. A negative status sends
 * the reply to handleErrorStatus, tagged with a label.
 */
public class ResponseHandler implements GameConstant {
	
	public static ArrayList<Action> handleJoinAlliance(Map json, int req, Stage actorStage) {
		int status = getJsonStatus(json);
		ArrayList<Action> list;
		if (status < 0) {
			list = handleErrorStatus(req, status, json, "JOIN ALLIANCE");
		}
		else {
			int allianceID = DataConvertUtil.getIntValue(json, "aid");
			
			GameContext context = GameContext.getInstance();
			Alliance alliance = context.getAlliance(allianceID, context.player.country);
			String allianceName;
			if (alliance != null) {
				allianceName = alliance.name;
			}
			
			String msg = Language.LKString("ALLIANCE_REQUEST_JOIN");
			actorStage.mainView.stopLoading();
			list = new ArrayList<Action>();
			Action action = new Action(GameAction.ACTION_SHOW_ALERT);
			action.string0 = msg;
			list.add(action);
		}
		return list;
	}
	
	/**
	 * Returns null when the alliance or the ID list is null, and an empty string when no ID
	 * matches a pending request. IDs with no match are skipped. For example, IDs [7, 9] where only
	 * 9 is pending give just that member's name, with no comma.
	 */
	public static String getAppliantName(Alliance alliance, List<Integer> playerArray) {
		String s = null;
		if (alliance != null && playerArray != null) {
			StringBuffer nameStr = new StringBuffer();
		
			for (int playerID : playerArray) {
				BaseCityData member = alliance.getRequestMemberByPlayerID(playerID);
				if (member != null) {
					// The separator goes only between names, never before the first one.
					if (nameStr.length() != 0) {
						nameStr.append(", ");
					}
					nameStr.append(member.name);
				}
			}
			s = nameStr.toString();
		}
		return s;
	} 
	
	public static ArrayList<Action> handleAcceptAlliance(Map json, int req, Stage actorStage) {
		int status = getJsonStatus(json);
		ArrayList<Action> list;
		if (status < 0) {
			list = handleErrorStatus(req, status, json, "ACCEPT ALLIANCE");
		}
		else {
			List acceptedList = DataConvertUtil.getList(json, "alist");
			List<Integer> acceptedArray = new ArrayList<Integer>();
			for (Object obj : acceptedList) {
				Integer num = DataConvertUtil.getIntValue(obj);
				acceptedArray.add(num);
			}
			GameContext context = GameContext.getInstance();
			Alliance myAlliance = context.getMyAlliance();
			// The names are gathered before acceptWithPlayerID runs, so the lookup sees the
			// request list as it was before acceptance.
			String acceptedNameList = getAppliantName(myAlliance, acceptedArray);
			if (myAlliance != null) {
				for (Integer playerID : acceptedArray) {
					myAlliance.acceptWithPlayerID(playerID);
				}
			}
			list = new ArrayList<Action>();
			Action action = new Action(GameAction.RESP_ACTION_REFRESH_MY_ALLIANCE_DETAIL);
			action.int0 = 5202;
			list.add(action);
			
			action = new Action(GameAction.RESP_ACTION_ACCEPT_DONE);
			list.add(action);
		}
		return list;
	}
	
	public static ArrayList<Action> handleRejectAlliance(Map json, int req, Stage actorStage) {
		int status = getJsonStatus(json);
		ArrayList<Action> list;
		if (status < 0) {
			list = handleErrorStatus(req, status, json, "REJECT ALLIANCE");
		}
		else {
			List rejectList = DataConvertUtil.getList(json, "rlist");
			List<Integer> rejectedArray = new ArrayList<Integer>();
			for (Object object : rejectList) {
				Integer num = DataConvertUtil.getIntValue(object);
				rejectedArray.add(num);
			}
			GameContext context = GameContext.getInstance();
			for (Integer playerID : rejectedArray) {
				context.getMyAlliance().rejectWithPlayerID(playerID);
			}
			list = new ArrayList<Action>();
			Action action = new Action(GameAction.RESP_ACTION_REFRESH_MY_ALLIANCE_DETAIL);
			action.int0 = 5202;
			list.add(action);
			
			action = new Action(GameAction.RESP_ACTION_REJECT_DONE);
			list.add(action);
		}
		return list;
	}
	
	public static ArrayList<Action> handleDismissAlliance(Map json, int req, Stage actorStage) {
		int status = getJsonStatus(json);
		ArrayList<Action> list;
		if (status < 0) {
			list = handleErrorStatus(req, status, json, "DISMISS ALLIANCE");
		}
		else {
			int allianceID = DataConvertUtil.getIntValue(json, "aid");
			int leaderID = DataConvertUtil.getIntValue(json, "uid");
			GameContext context = GameContext.getInstance();
			// Context state is updated before the dismissal action is queued, so listeners see the
			// alliance already removed.
			context.dismissAlliance(allianceID, leaderID);
			list = new ArrayList<Action>();
			Action action = new Action(GameAction.RESP_ACTION_ALLIANCE_DISMISSED);
			action.int0 = allianceID;
			action.int1 = leaderID;
			list.add(action);
		}
		return list;
	}
	
	public static ArrayList<Action> handleLeaveAlliance(Map json, int req, Stage actorStage) {
		int status = getJsonStatus(json);
		ArrayList<Action> list;
		if (status < 0) {
			list = handleErrorStatus(req, status, json, "DISMISS ALLIANCE");
		}
		else {
			int allianceID = DataConvertUtil.getIntValue(json, "aid");
			int memberID = DataConvertUtil.getIntValue(json, "uid");
			List<Integer> memberIDs = new ArrayList<Integer>();
			memberIDs.add(memberID);
			GameContext context = GameContext.getInstance();
			// The name is read before deleteAllianceMember runs. If it is null, a fallback such as
			// "ALLIANCE-12" is used.
			String allianceName = context.getMyAlliance().name;
			if (allianceName == null) {
				allianceName = String.format("ALLIANCE-%d", allianceID);
			}
			context.deleteAllianceMember(allianceID, memberIDs);
			
			// Clearing the city's alliance ID marks the player as having no alliance.
			context.city.allianceID = 0;
			
			String prefix = Language.LKString("ALLIANCE_LEFT_ALLIANCE");
			// The notice has the form: prefix "Alliance Name", with the name in quotes.
			String msg = String.format("%s \"%s\"", prefix, allianceName);
			list = new ArrayList<Action>();
			Action action = new Action(GameAction.RESP_ACTION_LEAVE_ALLIANCE_DONE);
			list.add(action);
			
			action = new Action(GameAction.RESP_ACTION_NOTICE);
			action.string0 = msg;
			list.add(action);
		}
		return list;
	}
	
	public static ArrayList<Action> handleKickAlliance(Map json, int req, Stage actorStage) {
		int status = getJsonStatus(json);
		ArrayList<Action> list;
		if (status < 0) {
			list = handleErrorStatus(req, status, json, "KICK ALLIANCE");
		}
		else {
			int allianceID = DataConvertUtil.getIntValue(json, "aid");
			List<Integer> memberIDs = new ArrayList<Integer>();
			List members = DataConvertUtil.getList(json, "mid");
			GameContext.getInstance().deleteAllianceMember(allianceID, members);
			list = new ArrayList<Action>();
			Action action = new Action(GameAction.ACTION_KICK_ALLIANCE_MEMBER_DONE);
			list.add(action);
		}
		return list;
	}
	
	public static ArrayList<Action> handleLoadAllianceMembers(Map json, int req, Stage actorStage) {
		int status = getJsonStatus(json);
		ArrayList<Action> list;
		if (status < 0) {
			list = handleErrorStatus(req, status, json, "LOAD ALLIANCE");
		}
		else {
			// The parsed alliance is stored under its own country ID before it is handed to the
			// view.
			Alliance alliance = GameDataParser.parseAlliance(DataConvertUtil.getMap(json, "ai"), true);
			GameContext.getInstance().addAlliance(alliance, alliance.countryID);
			list = new ArrayList<Action>();
			Action action = new Action(GameAction.RESP_ACTION_VIEW_ALLIANCE);
			action.object0 = alliance;
			list.add(action);
		}
		return list;
	}
	
	public static ArrayList<Action> handleInviteAllianceMembers(Map json, int req, Stage actorStage) {
		int status = getJsonStatus(json);
		ArrayList<Action> list = new ArrayList<Action>();
		// On error, the preallocated list is replaced by the error handler's list.
		if (status < 0) {
			list = handleErrorStatus(req, status, json, "INVITE ALLIANCE");
		}
		else {
			Action action = new Action(GameAction.ACTION_SHOW_ALERT);
			action.string0 = Language.LKString("MS_INVITE_ALLIANCE_SUCCESS");
			list.add(action);
		}
		return list;
	}	
	
	public static ArrayList<Action> handleUpdateAllianceInfo(Map json, int req, Stage actorStage) {
		int status = getJsonStatus(json);
		ArrayList<Action> list;
		if (status < 0) {
			list = handleErrorStatus(req, status, json, "LOAD ALLIANCE");
		}
		else {
			GameContext context = GameContext.getInstance();
			Alliance myAlliance = context.getMyAlliance();
			if (myAlliance != null) {
				myAlliance.commitSlogan();
			}
			list = new ArrayList<Action>();
			Action action = new Action(GameAction.RESP_ACTION_REFRESH_MY_ALLIANCE_DETAIL);
			// Slogan updates send 5203, while accept and reject send 5202.
			action.int0 = 5203;
			list.add(action);
		}
		return list;
	}		
	
	public static ArrayList<Action> handlePaymentList(Map json, int req, Stage actorStage) {
		int status = getJsonStatus(json);
		ArrayList<Action> list;
		if (status < 0) {
			list = handleErrorStatus(req, status, json, "LOAD PRODUCT LIST");
		}
		else {
			list = new ArrayList<Action>();
			List payList = DataConvertUtil.getList(json, "plist");
			// A missing "plist" is logged to chat and makes this return null instead of an empty
			// list.
			if (payList == null) {
				ChatManager.getInstance().addChat("ERROR", "handlePaymentList: plist is null");
				list = null;
			}
			else {
				ArrayList<ProductData> products = GameDataParser.parseProductListWithArray(payList);
				GameContext context = GameContext.getInstance();
				context.addProductData(products);
				Action action = new Action(GameAction.RESP_ACTION_RECHARGE_PAY_LIST);
				action.list = products;
				list.add(action);
			}
		}
		return list;
	}
	
	public static ArrayList<Action> handlePaymentVerify(Map json, int req, Stage actorStage) {
		return null;
	}
	
	public static ArrayList<Action> handleEnemyList(Map json, int req, Stage actorStage) {
		int status = getJsonStatus(json);
		ArrayList<Action> list;
		if (status < 0) {
			list = handleErrorStatus(req, status, json, "PAY LOGID");
		}
		else {
			List enemyList = DataConvertUtil.getList(json, "rList");
			GameContext context = GameContext.getInstance();
			SettingManager setting = SettingManager.getInstance();
			// The last declare-war time is reset and then rebuilt as the maximum over the new
			// enemy list. If no enemies parse, it stays 0.
			setting.lastDeclareWarTime = 0;
			// The enemy list is replaced as a whole rather than merged. Entries that are not maps
			// or fail to parse are dropped.
			context.removeAllEnemy();
			for (Object obj : enemyList) {
				if (obj instanceof Map) {
					Map json2 = (Map) obj;
					String alliancName = DataConvertUtil.getStringValue(json2, "an");
					BaseCityData baseCity = GameDataParser.parseCityShortData(json2, null); 
					if (baseCity != null) {
						baseCity.allianceName = alliancName;
						// The alliance position is read only for enemies that carry an alliance
						// name.
						if (alliancName != null) {
							baseCity.alliancePosition = DataConvertUtil.getIntValue(json2, "ap");
						}
						context.addEnemy(baseCity);
						if (setting.lastDeclareWarTime < baseCity.declareWarTime) {
							setting.lastDeclareWarTime = baseCity.declareWarTime;
						}
					}
					
				}
			}
			
			list = new ArrayList<Action>();
			Action action = new Action(GameAction.RESP_ACTION_ENEMY_LIST_DONE);
			list.add(action);
		}
		return list;
	}
	
	public static ArrayList<Action> handleChat(Map json, int req, Stage actorStage) {
		ArrayList<ClientControl> controlArray = GameDataParser.parseControlList(json);
		boolean needResourceRefresh = false;
		// Server controls are applied before the chats are added. A resource UI refresh is queued
		// only when at least one control was applied.
		if (controlArray != null && controlArray.size() > 0) {
			ControlProcessor processor = ControlProcessor.getInstance();
			processor.doControlList(controlArray);
			needResourceRefresh = true;
		}
		
		ChatManager chat = ChatManager.getInstance();
		// This is called on every chat reply, even one with no messages.
		chat.handleSendMsgRet(true);
		List<ChatMsg> chatArray = GameDataParser.parseChatList(json);
		if (chatArray != null) {
			for (ChatMsg msg : chatArray) {
				chat.addChat(msg);
				// private message sent by another player
				if (msg.channelID == 4) {
					if (msg.senderID != GameContext.getInstance().player.avatarID) {
						AlertView.showAlert(String.format(Language.LKString("UI_CHAT_PRIVATE_MESSAGE"), msg.senderName), 7);
					}
				}
			}
		}
		
		ArrayList<Action> list = new ArrayList<Action>();
		if (needResourceRefresh) {
			list.add(new Action(GameAction.RESP_ACTION_UPDATE_RESOURCE_UI));
		}
		return list;
	}
	
	
	public static ArrayList<Action> handleCountryBattleList(Map json, int req, Stage actorStage) {
		processingControl(json);
		ArrayList<Action> list = new ArrayList<Action>();
		Action action = new Action(GameAction.RESP_ACTION_COUNTRY_BATTLE_LIST_DONE);
		handleCountryBattleData(action, json);
		list.add(action);
		return list;
	}
	
	private static void handleCountryBattleData(Action action, Map json) {
		if (action != null && json != null) {
			List list = DataConvertUtil.getList(json, "ctList");
			List<SideBattleInfo> infos = null;
			if (list != null) {
				infos = new ArrayList<SideBattleInfo>();
				for (Object obj : list) {
					if (obj instanceof Map) {
						Map map = (Map) obj;
						SideBattleInfo info = GameDataParser.parseSideBattleInfo(map);
						if (info != null) {
							infos.add(info);
						}
					}
				}
			}
			// This stays null when "ctList" is absent, which is different from an empty list when
			// it is present but holds no valid entries.
			action.list = infos;
			action.string0 = DataConvertUtil.getStringValue(json, "crn");
			action.time = DataConvertUtil.getLongValue(json, "crt");
			action.int0 = DataConvertUtil.getIntValue(json, "e0");
			action.int1 = DataConvertUtil.getIntValue(json, "e1");
			action.int2 = DataConvertUtil.getIntValue(json, "e2");
			// Both values are read as integers and widened to float.
			action.float0 = DataConvertUtil.getIntValue(json, "cr");
			action.float1 = DataConvertUtil.getIntValue(json, "crk");
		}
	}
	
	public static ArrayList<Action> handleCountryBattleChallenge(Map json, int req, Stage actorStage) {
		ArrayList<Action> list = new ArrayList<Action>();
		Map resultJson = DataConvertUtil.getMap(json, "br");
		if (resultJson == null) {
			Action action = new Action(GameAction.ACTION_SHOW_ALERT);
			action.string0 = "CountryBattleChallenge error.";
			list.add(action);
		}
		else {
			// Old battle data is cleared before the new event is appended, so BattleEventList
			// holds only this challenge's battle.
			GameContext.getInstance().clearAllBattleData();
			
			Action action1 = new Action(GameAction.RESP_ACTION_COUNTRY_BATTLE_CHALLENGE_DONE);
			action1.object0 = resultJson;
			
			Map battleData = DataConvertUtil.getMap(json, "bs");
			if (battleData != null && battleData.size() > 0) {
				BattleEvent event = GameDataParser.parseBattleShortData(battleData);
				GameContext context = GameContext.getInstance();
				// The arena taskforce is set to the attacker only on a win; a loss resets it to 0.
				if (event.isMyCityWin()) {
					context.city.taskforceInArena = event.attackerID;
				}
				else {
					context.city.taskforceInArena = 0;
				}
				if (context.BattleEventList == null) {
					context.BattleEventList = new ArrayList<BattleEvent>();
				}
				context.BattleEventList.add(event);
				action1.object1 = event;
			}
			
			// General controls run first, then the taskforce controls parsed from the same reply.
			// action1 is added before action2.
			List<ClientControl> controlArray = GameDataParser.parseControlList(json);
			if (controlArray != null && controlArray.size() > 0) {
				ControlProcessor processor = ControlProcessor.getInstance();
				processor.doControlList(controlArray);
			}
			
			action1.int0 = DataConvertUtil.getIntValue(json, "kill");
			action1.int1 = DataConvertUtil.getIntValue(json, "fe");
			action1.int2 = DataConvertUtil.getIntValue(json, "te");
			
			Action action2 = new Action(GameAction.RESP_ACTION_COUNTRY_BATTLE_LIST_DONE);
			List alist = DataConvertUtil.getList(json, "ccList");
			if (alist != null && alist.size() > 0) {
				action2.object0 = alist;
			}
			
			controlArray = GameDataParser.parseTaskforceControlJson(json);
			if (controlArray != null && controlArray.size() > 0) {
				ControlProcessor processor = ControlProcessor.getInstance();
				processor.doControlList(controlArray);
			}
			
			list.add(action1);
			list.add(action2);
		}		
		return list;
	}
	
	public static ArrayList<Action> handleCampaignGetOfficerList(Map json, int req, Stage actorStage) {
		ArrayList<Action> list = new ArrayList<Action>();
		List officerList = DataConvertUtil.getList(json, "oList");
		int total = DataConvertUtil.getIntValue(json, "total");
		// A missing or empty officer list produces an alert action instead of a member-list
		// action.
		if (officerList != null && officerList.size() > 0) {
			ArrayList<Officer> officerArray = new ArrayList<Officer>();
			for (Object objectJson : officerList) {
				if (objectJson instanceof Map) {
					Officer officer = GameDataParser.parseOfficer((Map)objectJson, true);
					if (officer != null) {
						officerArray.add(officer);
					}
				}
			}
			Action action = new Action(GameAction.RESP_ACTION_CAMPAIGN_GET_MEMBER_LIST);
			action.object0 = officerArray;
			action.int0 = total;
			list.add(action);
		}
		else {
			final String hint = "\u5a0c\uffe0\u6553\u93c2\u3086\u5af9\u935a\u5c84\u6553\u93c2\u3086\u5af9\u95bf\u71b8\u579d\u704f\u55db\u6553\u93c2\u3086\u5af9\u95bf\u71b8\u67bb\u93b7\u70fd\u6553\u7487\ue0ac\u62f7?";
			Action action = createShowAlertAction(hint, req, 0);
			list.add(action);
		}
		return list;
	}
	
	public static ArrayList<Action> handleCampaignChallengeSkip(Map json, int req, Stage actorStage) {
		ArrayList<Action> list = new ArrayList<Action>();
		GameContext context = GameContext.getInstance();
		int status = getJsonStatus(json);
		Action action = new Action(GameAction.RESP_ACTION_CAMPAIGN_SKIP_CHALLENGE_DONE);
		List officerIDArray = DataConvertUtil.getList(json, "oList");
		RewardData reward = GameDataParser.parseRewardData(DataConvertUtil.getList(json, "rwd"));
		// Controls are applied first, and then item-add controls are parsed from the same list.
		ArrayList<ClientControl> cc= processingControl(json);
		parseItemAddControl(cc);
		
		int campaignID = DataConvertUtil.getIntValue(json, "cpid");
		action.int0 = campaignID;
		ArrayList<Object> campaignList = new ArrayList<Object>();
		// The reward is the only element of action.list and is left out when "rwd" gives none.
		if (reward != null) {
			campaignList.add(reward);
		}
		action.list = campaignList;
		action.list2 = officerIDArray;
		list.add(action);
		return list;
	}
	
	public static ArrayList<Action> handleCampaignChallenge(Map json, int req, Stage actorStage) {
		ArrayList<Action> list = new ArrayList<Action>();
		GameContext context = GameContext.getInstance();
		context.clearAllBattleData();
		CityResource resource = context.city.cityResource;
		int actionForce = resource.actionForce;
		RewardData reward = GameDataParser.parseRewardData(DataConvertUtil.getList(json, "rwd"));
		ArrayList<ClientControl> cc= processingControl(json);
		parseItemAddControl(cc);
		
		// The schedule uses actionForce read again after processingControl, so any change applied
		// by the controls counts; the value captured earlier is not used here.
		int actionforce = resource.actionForce;
		if (actionforce < resource.actionForceCap) {
			// schedule the moment the action force is full again
			int refreshUnitTime = DesignData.getInstance().actionForceUpdateTime;
			// Treats actionForceUpdateTime as minutes per point and converts to milliseconds. For
			// example, cap 100, current 90 and 5 minutes per point give 10 * 5 * 60 * 1000 =
			// 3,000,000 ms, so the event fires 50 minutes from now.
			int time = (resource.actionForceCap - actionforce) * refreshUnitTime * 60 * 1000;
			long endTime = MainController.gameTime + time;
			ChatManager.getInstance().doAddQueueEvent(3, endTime);
		}
		
		List officerIDArray = DataConvertUtil.getList(json, "oList");
		
		List array = DataConvertUtil.getList(json, "bList");
		if (array.size() <= 0) {
			Action action = new Action(GameAction.ACTION_SHOW_ALERT);
			action.string0 = "Campaign Challenge Error.";
			list.add(action);
		}
		else {
			ArrayList<Object> campaignList = new ArrayList<Object>();
			int campaignID = 0;
			boolean isWin = true;
			for (Object obj : array) {
				if (obj instanceof List) {
					List data = (List)obj;
					// Each entry in bList is a list whose element 0 is the result map and element
					// 1 is the short battle data. campaignList therefore alternates result and
					// battle, with the reward, if any, appended last.
					Map br = DataConvertUtil.getMap(data, 0);
					
					BattleEvent battle = GameDataParser.parseBattleShortData(DataConvertUtil.getMap(data, 1));
					battle.officerIDArray = officerIDArray;
					campaignList.add(br);
					campaignList.add(battle);
					if (context.BattleEventList == null) {
						context.BattleEventList = new ArrayList<BattleEvent>();
					}
					context.BattleEventList.add(battle);
					long battleID = battle.battleID;
					// The campaign ID is the defender ID divided by 10000 with integer division;
					// for example, defender 1203005 gives campaign 120. With several battles, the
					// last entry's value wins.
					campaignID = (int)(battle.defenderID/10000);
					isWin = isWin & battle.isMyCityWin();
				}
			}
			if (reward != null) {
				campaignList.add(reward);
			}
			
			// The campaign status from "cps" is stored only when at least one battle produced a
			// positive campaign ID.
			if (campaignID > 0) {
				int status = DataConvertUtil.getIntValue(json, "cps");
				context.pointsBattleStatus.setPointsBattleStatus(campaignID, status);
			}
			
			Action action = new Action(GameAction.RESP_ACTION_CAMPAIGN_CHALLENGE_DONE);
			action.list = campaignList;
			// This counts every bList entry, including any that were skipped because they were not
			// lists.
			action.int0 = array.size();
			action.time = DataConvertUtil.getLongValue(json, "cpcd");
			action.int1 = DataConvertUtil.getIntValue(json,  "cprct");
			action.int2 = campaignID; 
			list.add(action);
		}	
		return list;
	}
}
