package com.ixtalin.ssg.network;
import android.util.SparseArray;

import com.ixtalin.engine.main.Action;
import com.ixtalin.engine.main.Stage;
import com.ixtalin.ssg.control.ClientControl;
import com.ixtalin.ssg.control.ControlProcessor;
import com.ixtalin.ssg.gameData.DesignData;
import com.ixtalin.ssg.gameData.GameConstant;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.battle.BattleEvent;
import com.ixtalin.ssg.gameData.item.Item;
import com.ixtalin.ssg.gameData.item.PlayerItem;
import com.ixtalin.ssg.gameData.taskforce.FormationItem;
import com.ixtalin.ssg.gameData.taskforce.Power;
import com.ixtalin.ssg.gameData.taskforce.Taskforce;
import com.ixtalin.ssg.gameUI.common.AlertView;
import com.ixtalin.ssg.main.GameAction;
import com.ixtalin.ssg.util.DataConvertUtil;
import com.ixtalin.ssg.util.Language;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Static handlers that turn one parsed server response into a list of UI actions. A negative
 * status means failure and yields an alert or error action. Otherwise the response's controls are
 * applied to the game state before the done actions are built.
 */
public class ResponseHandler implements GameConstant
{
//*****************************************************************************
//****************                 OFFICER BEGIN                 **************
//*****************************************************************************

	public static ArrayList<Action> handleOfficerRecruit(Map json, int req, Stage actorStage){
		int status = getJsonStatus(json);
		ArrayList<Action> list = new ArrayList<Action>();
		
		if (status < 0){
			// Recruit failures always show a built message with the status code and never the
			// server's "msg".
			String msg = String.format("OFFICER RECRUIT FAIL(%d)", status);
			Action action = createShowAlertAction(msg, req, status);
			list.add(action);
		}else{
			List<ClientControl> controlArray = GameDataParser.parseControlList(json);
			
			ControlProcessor cp = ControlProcessor.getInstance();
			cp.doControlList(controlArray);
			
			int officerID = DataConvertUtil.getIntValue(json, "oid");
			GameContext context = GameContext.getInstance();
			// stockOfficerIDSet is a list, so adding an ID that is already present stores it
			// twice.
			context.stockOfficerIDSet.add(officerID);
			
			Action action = new Action(GameAction.RESP_ACTION_OFFICER_RECRUITED);
			action.int0 = officerID;
			list.add(action);
		}
		
		return list;
	}
		
	public static ArrayList<Action> handleOfficerDismiss(Map json, int req, Stage actorStage){
		ArrayList<Action> list = new ArrayList<Action>();
		int status = getJsonStatus(json);
		if (status < 0){
			String msg = DataConvertUtil.getStringValue(json, "msg");
			Action action = createShowAlertAction(msg, req, status);
			list.add(action);
			
		}else{
			processingControl(json);
			
			List oidList = DataConvertUtil.getList(json, "oidList");
			
			GameContext context = GameContext.getInstance();
			ArrayList<Integer> stockOfficerIDSet = context.stockOfficerIDSet;
			
			if (oidList != null && stockOfficerIDSet != null){
				Iterator iterator = oidList.iterator();
				while (iterator.hasNext()) {  
					Object obj = iterator.next();
					// Entries that are not Integer are skipped for the context update, yet they
					// stay in the list handed on in action.list.
					if (obj instanceof Integer){
						int officerID = DataConvertUtil.getIntValue(obj);
						context.removeDismissOfficer(officerID);
						// The element is removed as an Integer object, so List.remove(Object)
						// deletes that officer ID by value; passing the unboxed int would call
						// remove(int) and drop whatever sits at that index instead.
						stockOfficerIDSet.remove(obj);
					}
				}
			}
			
			Action action = new Action(GameAction.RESP_ACTION_DISMISS_OFFICER_DONE);
			// The raw "oidList" goes out as it arrived, so this may be null when the key is
			// absent.
			action.list = oidList;
			list.add(action);
		}
		return list;
	}

	
	private static List<Action> handleOfficerUpgradeStar(Map json, int req, Stage actorStage){
		ArrayList<Action> list;
		int status = getJsonStatus(json);
		if (status < 0){
			list = handleErrorStatus(req, status, json, "Upgrade Star");
			
		}else{
			processingControl(json);
			
			Action action = new Action(GameAction.RESP_ACTION_OFFICER_UPGRADE_STAR_DONE);
			action.int0 = DataConvertUtil.getIntValue(json, "osur");
			action.int1 = DataConvertUtil.getIntValue(json, "osuv");
			action.int2 = DataConvertUtil.getIntValue(json, "osuc");
			action.object0 = DataConvertUtil.getIntValue(json, "osudc");

			list = new ArrayList<Action>();
			list.add(action);
		}
		return list;
	}
	
	private static List<Action> handleOfficerTransferExp(Map json, int req, Stage actorStage){
		ArrayList<Action> list;
		int status = getJsonStatus(json);
		if (status < 0){
			list = handleErrorStatus(req, status, json, "TransferExp");
		}else{
			ArrayList<ClientControl> controls = GameDataParser.parseControlList(json);
			ControlProcessor cp = ControlProcessor.getInstance();
			cp.doControlList(controls);
			
			// Taskforces are re-parsed and updated only when the response carries a "tList" map.
			if(DataConvertUtil.getMap(json, "tList")!=null){
				
				HashMap<Long,Taskforce> tfDic=GameDataParser.parseTaskForceDic(json);
				GameContext contex=GameContext.getInstance();
				contex.updateTaskforce(tfDic);
			}
		
			Action action = new Action(GameAction.RESP_ACTION_OFFICER_TRANSFER_EXP_DONE);
			
			list = new ArrayList<Action>();
			list.add(action);
		}
		return list;
	}
	
	private static List<Action> handleOfficerTransferStarExp(Map json, int req, Stage actorStage){
		ArrayList<Action> list;
		int status = getJsonStatus(json);
		
		if (status < 0){
			list = handleErrorStatus(req, status, json, "TransferStarExp");
			
		}else{
			ArrayList<ClientControl> controls = GameDataParser.parseControlList(json);
			ControlProcessor cp = ControlProcessor.getInstance();
			cp.doControlList(controls);
			
			Action action = new Action(GameAction.RESP_ACTION_OFFICER_TRANSFER_STAR_EXP_DONE);
			
			list = new ArrayList<Action>();
			list.add(action);
		}
		
		return list;
	}
	public static ArrayList<Action> handleUpdateNewStatus(Map json, int req, Stage actorStage)
	{
		ArrayList<Action> list;
		int status = getJsonStatus(json);
		
		if (status < 0){
			list = handleErrorStatus(req, status, json, "UPDATE_NEW_STAUTS");
		}
		else{
			
			processingControl(json);
			Action action = new Action(GameAction.RESP_UPDATE_NEW_STAUTS);
			list = new ArrayList<Action>();
			list.add(action);
			
		}
		
		return list;
	}
	
	
//*****************************************************************************
//****************                 Taskforce BEGIN                 **************
//*****************************************************************************

	public static ArrayList<Action> handleArrangeTaskforce(Map json, int req, Stage actorStage){
		ArrayList<Action> list;
		int status = getJsonStatus(json);
		
		if (status < 0){
			list = handleErrorStatus(req, status, json, "ARRANGE TASKFORCE");
			
		}else{
			
			handleArmyCountAndTaskforce(json);
			
			list = new ArrayList<Action>();
			
			Action saveFormationAction = new Action(GameAction.RESP_ACTION_SAVE_FORMATION_DONE);
			list.add(saveFormationAction);
			
			Action updateOfficerAction = new Action(GameAction.RESP_ACTION_UPDATE_OFFICER_INFO);
			list.add(updateOfficerAction);
			
			// Besides returning actions, success also shows the formation-done alert at once from
			// here.
			AlertView.showAlert(Language.LKString("UI_WORLD_FORMATION_DONE"), 4);
		}
		
		return list;
	}

	/**
	 * Applies the new army counts first, then takes the single taskforce under "tf". An officer
	 * with no taskforce in the context gets the new one set; otherwise the new data is merged into
	 * the existing entry.
	 */
	public static void handleArmyCountAndTaskforce(Map json)
	{
		GameContext context = GameContext.getInstance();
		
		Map newArmyCountDic = GameDataParser.parseArmyCountList(json);
		context.updateArmyCount(newArmyCountDic);
		
		Map tfDic=DataConvertUtil.getMap(json, "tf");
		Taskforce newTF = GameDataParser.parseTaskforceLongData(tfDic);
		
		// When "tf" yields no taskforce, the lookup below uses officer ID 0.
		int officerID = 0;
		if (newTF != null)
		{
			officerID = newTF.getOfficerID();
		}

		Taskforce contextTF = context.getTaskforce(officerID);
		if (contextTF == null)
		{
			context.setTaskforce(newTF);
		}
		else
		{
			context.updateTaskforceInfo(newTF, contextTF);
		}
	}

	public static ArrayList<Action> handleArrangeTaskforceDic(Map json, int req, Stage actorStage)
	{
		ArrayList<Action> list;
		int status = getJsonStatus(json);
		
		if (status < 0){
			list = handleErrorStatus(req, status, json, "ARRANGE TASKFORCE");
			
		}else{
			
			GameContext context = GameContext.getInstance();
			
			HashMap<Integer, Integer> newArmyCountDic = GameDataParser.parseArmyCountList(json);
			context.updateArmyCount(newArmyCountDic);
			
			
			List taskForceArray=DataConvertUtil.getList(json, "tfll");
			
			Iterator iterator = taskForceArray.iterator();
			while (iterator.hasNext()) {  
				Object obj = iterator.next();
				// Entries in "tfll" that are not maps are skipped. Each map goes through the same
				// set-or-merge rule as the single-taskforce case.
				if (obj instanceof Map){
						
					Map tfDic =  (Map)obj;
					
					Taskforce newTF = GameDataParser.parseTaskforceLongData(tfDic);
					
					Taskforce contextTF = context.getTaskforce(newTF.getOfficerID());
					if (contextTF == null)
					{
						context.setTaskforce(newTF);
					}
					else
					{
						context.updateTaskforceInfo(newTF, contextTF);
					}
					
				}
			}

			
			list = new ArrayList<Action>();
			Action saveFormationAction = new Action(GameAction.RESP_ACTION_SAVE_FORMATION_DONE);
			list.add(saveFormationAction);
		}
		
		return list;
	}

	public static ArrayList<Action> handleSaveMatrix(Map json, int req,	Stage actorStage) 
	{
		ArrayList<Action> list;
		int status = getJsonStatus(json);
		
		if (status < 0)
		{
			list = handleErrorStatus(req, status, json, "ARRANGE TASKFORCE");
		}
		else
		{
			list = new ArrayList<Action>();
			Action action = new Action(GameAction.RESP_ACTION_SAVE_MATRIX_DONE);
			list.add(action);
		}
		
		return list;
	}

	public static ArrayList<Action> handleGetMatrix(Map json, int req, Stage actorStage) 
	{
		ArrayList<Action> list;
		int status = getJsonStatus(json);
		
		if (status < 0)
		{
			list = handleErrorStatus(req, status, json, "ARRANGE TASKFORCE");
		}
		else
		{
			SparseArray<FormationItem> formationData = GameDataParser.parseFormationForWorld(json);
			list = new ArrayList<Action>();
			Action action = new Action(GameAction.RESP_ACTION_GET_MATRIX_DONE);
			action.object0 = formationData;
			list.add(action);
		}
		
		return list;
	}

//*****************************************************************************
//****************                  MAIL BEGIN                   **************
//*****************************************************************************

	public static ArrayList<Action> handleReadMail(Map json, int req, Stage actorStage){
		int status = getJsonStatus(json);
		ArrayList<Action> list = new ArrayList<Action>();
		
		// On success nothing is returned, so callers get an empty list and no UI update.
		if (status < 0){
			// The server's "msg" is shown when present; otherwise a message carrying the status
			// code is built.
			String msg = DataConvertUtil.getStringValue(json, "msg");
			if (msg == null){
				msg = String.format("SAVE READ_FLAG FAIL(%d)", status);
			}
			
			
			Action action = createShowAlertAction(msg, req, status);
			list.add(action);
			
		}
		
		return list;
	}
	
	public static ArrayList<Action> handleLoadInboxMail(Map json, int req, Stage actorStage){
		ArrayList<Action> list = new ArrayList<Action>();
		int status = getJsonStatus(json);
		
		if (status < 0){
			String msg = DataConvertUtil.getStringValue(json, "msg");
			if (msg == null){
				msg = String.format("LOAD MAILBOX FAIL(%d)", status);
			}
			
			Action action = createShowAlertAction(msg, req, status);
			list.add(action);
			
		}else{
			GameDataParser.parseMailBox(json);
			
			Action action = new Action(GameAction.RESP_ACTION_LOAD_MAILBOX_DONE);
			list.add(action);
		}
		
		return list;
	}
	
	public static ArrayList<Action> handleSendMail(Map json, int req, Stage actorStage){
		ArrayList<Action> list = new ArrayList<Action>();
		int status = getJsonStatus(json);
		
		if (status < 0){
			String msg = DataConvertUtil.getStringValue(json, "msg");
			if (msg == null){
				msg = String.format("SEND MAIL FAIL(%d)", status);
			}
			
			
			Action action = createShowAlertAction(msg, req, status);
			list.add(action);
			
		}else{
			
			processingControl(json);
			
			Action action = new Action(GameAction.RESP_ACTION_UPDATE_RESOURCE_UI);
			list.add(action);
			
			action = new Action(GameAction.RESP_ACTION_SEND_MAIL_DONE);
			list.add(action);
		}
		
		return list;
	}
	
	public static ArrayList<Action> handleAcceptMail(Map json, int req, Stage actorStage){
		ArrayList<Action> list = new ArrayList<Action>();
		int status = getJsonStatus(json);
		
		if (status < 0){
			String msg = DataConvertUtil.getStringValue(json, "msg");
			if (msg == null){
				msg = String.format("ACCEPT MAIL FAIL(%d)", status);
			}
			
			Action action = createShowAlertAction(msg, req, status);
			list.add(action);
			
		}else{
			// parseItemAddControl works on the same control list that processingControl has just
			// applied, so it must run after it.
			List<ClientControl> controlArray = processingControl(json);
			parseItemAddControl(controlArray);
			
			// The resource refresh is queued before the accept-done action, so consumers see it
			// first.
			Action action = new Action(GameAction.RESP_ACTION_UPDATE_RESOURCE_UI);
			list.add(action);
			
			int mailID = DataConvertUtil.getIntValue(json, "id");
			action = new Action(GameAction.RESP_ACTION_ACCEPT_MAIL_DONE);
			action.int0 = mailID;
			list.add(action);
		}
		
		return list;
	}
	
	public static ArrayList<Action> handleDeleteMail(Map json, int req, Stage actorStage){
		ArrayList<Action> list = new ArrayList<Action>();
		int status = getJsonStatus(json);
		
		if (status < 0){
			String msg = DataConvertUtil.getStringValue(json, "msg");
			if (msg == null){
				msg = String.format("DELETE MAIL FAIL(%d)", status);
			}
			
			Action action = createShowAlertAction(msg, req, status);
			list.add(action);
			
		}else{
			
			
			processingControl(json);
			
			Action action = new Action(GameAction.RESP_ACTION_UPDATE_RESOURCE_UI);
			list.add(action);
			
			int mailID = DataConvertUtil.getIntValue(json, "id");
			action = new Action(GameAction.RESP_ACTION_DELETE_MAIL_DONE);
			action.int0 = mailID;
			list.add(action);
		}
		
		return list;
	}
	
//*****************************************************************************
//****************                  ARMY BEGIN                   **************
//*****************************************************************************

	public static String getNameFromArmyReq(int req){
		// Only requests 1112 and 1105 have names. Any other request gets a generic label, e.g.
		// 1200 gives "UNKNOWN_REQ-1200".
		if (1112 == req){
			return new String("DISMISS ARMY");
		}else if (1105 == req){
			return new String("RECRUIT ARMY");
		}else{
			return String.format("UNKNOWN_REQ-%d",req);
		}
	}
	
	public static ArrayList<Action> handleArmy(Map json, int req, Stage actorStage){
		ArrayList<Action> list = new ArrayList<Action>();
		int status = getJsonStatus(json);
		String name = getNameFromArmyReq(req);
		if (status < 0){
			String msg = String.format("%s FAIL(%d)", name, status);
			Action action = createShowAlertAction(msg, req, status);
			list.add(action);
			
		}else{
			
			processingControl(json);
			
			Action action = new Action(GameAction.RESP_ACTION_UPDATE_ARMY_COUNT);
			list.add(action);
			
			action = new Action(GameAction.RESP_ACTION_UPDATE_RESOURCE_UI);
			list.add(action);
		}
		
		return list;
	}
	
//*****************************************************************************
//****************                 Quest BEGIN                 **************
//*****************************************************************************

	public static ArrayList<Action> handleGetQuestReward(Map json, int req, Stage actorStage){
		ArrayList<Action> list = new ArrayList<Action>();
		int status = getJsonStatus(json);
		
		if (status < 0){
			String msg = String.format("QUEST FAIL(%d)", status);
			Action action = createShowAlertAction(msg, req, status);
			list.add(action);
			
		}else{
			int questID = DataConvertUtil.getIntValue(json, "qid");
			
			GameContext context = GameContext.getInstance();
			// The quest is given status 7 before the controls run.
			context.cityQuest.setQuestID(questID, (byte)7);
			int preLevel = context.player.getLevel();

			processingControl(json);
			
			int currLevel = context.player.getLevel();
			
			Action action = new Action(GameAction.RESP_ACTION_QUEST_REWARD_DONE);
			action.int1 = questID;
			action.int2 = currLevel - preLevel;
			list.add(action);
			
			context.awardQuestID = questID;
			
			action = new Action(GameAction.RESP_ACTION_UPDATE_RESOURCE_UI);
			action.int2 = 255;
			list.add(action);
		}
		
		return list;
	}
	
	private static List<Action> handleQuestMission(Map json, int reqType, Stage actorStage){
		ArrayList<Action> list = new ArrayList<Action>();
		int status = getJsonStatus(json);
		
		if (status < 0){
			String msg = String.format("QUEST FAIL(%d)", status);
			Action action = createShowAlertAction(msg, reqType, status);
			list.add(action);
			
			// Failure returns here with only the alert action, so none of the quest, army or
			// taskforce state is touched.
			return list;
			
		}else{
			ArrayList<ClientControl> controls = GameDataParser.parseControlList(json);
			ControlProcessor cp = ControlProcessor.getInstance();
			cp.doControlList(controls);
			
			
			GameContext context =GameContext.getInstance();
			
			int questID = DataConvertUtil.getIntValue(json, "qid");
			
			int questStatus = DataConvertUtil.getIntValue(json, "qs");
			
			HashMap<Integer, Integer> map = GameDataParser.parseArmyCountList(json);
			context.updateArmyCount(map);
			
			// The quest takes the status code sent in "qs" as it stands, cast to a byte.
			context.cityQuest.setQuestID(questID, (byte)questStatus);
			
			
			Map tfDic=DataConvertUtil.getMap(json, "tf");
			
			Taskforce taskforce = GameDataParser.parseTaskforceLongData(tfDic);
			
			Taskforce tf = context.getTaskforce(taskforce.getOfficerID());
			if (tf == null)
			{
				context.setTaskforce(taskforce);
			}
			else
			{
				context.updateTaskforceInfo(taskforce, tf);
			}
			
			
			Action action = new Action(GameAction.RESP_ACTION_QUEST_MISSION_DONE);
			action.int0 = questID;
			
			Map battleJson=DataConvertUtil.getMap(json, "br");
			// Battle data is attached only when "br" holds at least one entry. A parsed "bs" event
			// is then recorded twice: once in the world battle events and once in BattleEventList,
			// which is created on first use.
			if (battleJson != null && battleJson.size() > 0){  //don't process null
				action.object0 = battleJson;
				
				Map battleData=DataConvertUtil.getMap(json, "bs");
				BattleEvent battleEvent = GameDataParser.parseBattleShortData(battleData);
				if (battleEvent != null){
					action.object1 = battleEvent;
					context.addWorldBattleEvent(battleEvent);
					
					if (context.BattleEventList == null){
						context.BattleEventList = new ArrayList<BattleEvent>();
					}
					
					context.BattleEventList.add(battleEvent);
				}
			}
			list.add(action);
		}
		
		return list;
	}
		
//*****************************************************************************
//****************                 Ranking BEGIN                 **************
//*****************************************************************************
	
	private static void parseSelfRank(Map json, int type, int country){
		GameContext context = GameContext.getInstance();
		//for self data
		if (country == context.player.country
			|| country == 3
			|| country == 4
			|| country == 5){
			
			
			
			List jsonArray=DataConvertUtil.getList(json, "rlist");
			
			Iterator iterator = jsonArray.iterator();
			while (iterator.hasNext()) {  
				Object obj = (Object) iterator.next();
				
				if (obj instanceof Map){
					List selfArray=DataConvertUtil.getList((Map)obj, "self");
				
					if (selfArray != null && selfArray.size() >= 4){
						int rank = 0;
						int value = 0;
						
						// Type 4 reads its value from index 4 of the self list; every other type
						// reads index 2. Rank always comes from index 0.
						int valueIndex = 0;
						if (type == 4){
							valueIndex = 4;
						}else{
							valueIndex = 2;
						}
						
						rank = DataConvertUtil.getIntValue(selfArray, 0);
						value = DataConvertUtil.getIntValue(selfArray, valueIndex);
						
						// For type 4, country 3 fills the alliance-wide fields and any other
						// accepted country fills the alliance country fields.
						if (type == 4){
							if (country == 3){
								context.player.allianceAllRank = rank;
								context.player.allianceAllValue = value;
							}else{
								context.player.allianceCountryRank = rank;
								context.player.allianceCountryValue = value;
							}
						}
						
						// For type 5, country 3 sets countryRank and any other accepted country
						// sets countryRankAll.
						if (type == 5){
							if (country == 3){
																
								context.player.countryRank = rank;
							}else{																
								context.player.countryRankAll = rank;
							}
						}
						
						// For type 6, country 4 fills the solo arena fields and any other accepted
						// country fills the group arena fields.
						if (type == 6){
							if (country == 4){ 
								context.player.arenaSoloRank = rank;
								context.player.arenaSoloValue = value;											
							}else{
								context.player.arenaGroupRank = rank;
								context.player.arenaGroupValue = value;
							}
						}
					}//if(selfArray !=null )
				}//if(obj instanceof Map)
			}
		}
	}
	
	/**
	 * No status check is made here; the ranking result and self rank are stored and RANKING_LOADED
	 * is sent for every response.
	 */
	public static ArrayList<Action> handleRanking(Map json, int req, Stage actorStage){
		// The parser fills this array: index 0 with the ranking type and index 1 with the country.
		int[] result = new int[2];
		ArrayList rankingData = GameDataParser.parseRankingData(json, result);
		
		GameContext context = GameContext.getInstance();
		int type = result[0];
		int country = result[1];
		// Type goes in the bits above the low 8 and country in the low 8, e.g. type 4 and country
		// 3 give (4 << 8) | 3 = 1027. Country must stay within 0..255 or it overlaps the type
		// bits.
		context.setRankingResult(rankingData, (type << 8) | country);   //combination
		
		parseSelfRank(json, type, country);

		Action action = new Action(GameAction.RESP_ACTION_RANKING_LOADED);
		ArrayList<Action> list = new ArrayList<Action>();
		list.add(action);
		
		return list;
	}

//*****************************************************************************
//****************                 Item BEGIN                 **************
//*****************************************************************************

	private static List<Action> handleConfirmItemSpecial(Map json, int req, Stage actorStage){
		int status = getJsonStatus(json);
		
		ArrayList<Action> list;
		if (status < 0){
			list = handleErrorStatus(req, status, json, "Upgrade ITEM Special");
		}else{
			
			ArrayList<ClientControl> controls = GameDataParser.parseControlList(json);
			ControlProcessor cp = ControlProcessor.getInstance();
			cp.doControlList(controls);
			
			
			// A missing "slot" or "oid" falls back to 0 before the item lookup.
			int slot = DataConvertUtil.getIntValue(json, "slot", 0);
			int oid = DataConvertUtil.getIntValue(json, "oid", 0);
			
			GameContext context = GameContext. getInstance();
			PlayerItem playerItem = context.getItemBySlot(slot, oid);
			
			DesignData data = DesignData.getInstance();
			data.getItemData(playerItem.itemID);
			
		    List<Integer> indexlist = DataConvertUtil.getList(json, "xli");
			 
			
			Action action = new Action(GameAction.RESP_ACTION_CONFIRM_ITEM_SPECIAL_DONE);
			action.object0 = playerItem;
			action.list = indexlist;
			
			list = new ArrayList<Action>();
			list.add(action);
		}
		return list;		
	}
	
	private static List<Action> handleUpgradeItemSpecial(Map json, int req, Stage actorStage){
		GameContext context = GameContext.getInstance();
		int status = getJsonStatus(json);
		
		ArrayList<Action> list;
		if (status < 0){
			list = handleErrorStatus(req, status, json, "Upgrade ITEM Special");
		}else{
			
			ArrayList<ClientControl> controls = GameDataParser.parseControlList(json);
			ControlProcessor cp = ControlProcessor.getInstance();
			cp.doControlList(controls);
			
			
			int slot = DataConvertUtil.getIntValue(json, "slot", 0);
			int oid = DataConvertUtil.getIntValue(json, "oid", 0);
			
			
			PlayerItem playerItem = context.getItemBySlot(slot, oid);
			
			DesignData data = DesignData.getInstance();
			Item itemData = data.getItemData(playerItem.itemID);
			
			// The item's grade from the design data is passed along to the parsing of the
			// "tspList" powers.
			int grade = itemData.grade;
			
			Map<Integer, List<Power>> specialPowerList = GameDataParser.parserItemPowers(DataConvertUtil.getList(json, "tspList"), grade);
			 
			List<Integer> indexlist = DataConvertUtil.getList(json, "xli");
			 
			
			Action action = new Action(GameAction.RESP_ACTION_UPGRADE_ITEM_SPECIAL_DONE);
			action.object0 = playerItem;
			action.object1 = specialPowerList;
			action. list = indexlist;
			
			list = new ArrayList<Action>();
			list.add(action);
		}
		return list;		
	}
	
	
	private static List<Action> handleUpgradeItem(Map json, int req, Stage actorStage){
		int status = getJsonStatus(json);
		
		ArrayList<Action> list;
		if (status < 0){
			list = handleErrorStatus(req, status, json, "Upgrade ITEM");
		}else{
			
			
			List<ClientControl> controlArray = processingControl(json);
			parseItemAddControl(controlArray);
			
			
			Action action = new Action(GameAction.RESP_ACTION_UPGRADE_ITEM_DONE);
			
			list = new ArrayList<Action>();
			list.add(action);
		}
		return list;		
	}
	
}
