package com.ixtalin.ssg.network;

import android.graphics.drawable.Drawable;
import android.util.SparseArray;

import com.ixtalin.engine.main.Action;
import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.Stage;
import com.ixtalin.ssg.gameData.GameConstant;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.alliance.Alliance;
import com.ixtalin.ssg.gameData.battle.BattleEvent;
import com.ixtalin.ssg.gameData.chat.ChatMsg;
import com.ixtalin.ssg.gameData.city.CityData;
import com.ixtalin.ssg.gameData.friend.FriendInfoData;
import com.ixtalin.ssg.gameData.pay.ProductData;
import com.ixtalin.ssg.gameData.questMission.MissionInfo;
import com.ixtalin.ssg.gameData.taskforce.Taskforce;
import com.ixtalin.ssg.main.GameAction;
import com.ixtalin.ssg.main.GameStage;
import com.ixtalin.ssg.util.DataConvertUtil;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Turns server JSON responses into lists of Actions for the game loop. Every handler follows one
 * rule: a negative status yields a single alert Action carrying the status, and zero or positive
 * counts as success. The result list is never null.
 */
public class ResponseHandler implements GameConstant {
    
	
	/**
	 * Resets the positions of the listed members of the player's own alliance to a single value.
	 */
	private static List<Action> handleManagerAllianceOffice(Map json, int actionID, Stage stg) {
		int status = getJsonStatus(json);
		ArrayList<Action> arrList = new ArrayList();
		if (status < 0)
        {
            Action action = createShowAlertAction(DataConvertUtil.getStringValue(json, "msg"), actionID, status);
            arrList.add(action);
        }
        else
        {
            // On success most handlers call processingControl before reading their own payload
            // keys. The handlers that skip it are noted below.
            processingControl(json);
            new ArrayList<Object>();
            @SuppressWarnings("unchecked")
			List<Object> memberIds = DataConvertUtil.getList(json, "mid");
            
            // The new position is taken from context.uptoposition, not from the response, so it
            // has to be set before the request goes out. getMyAlliance must be non-null at this
            // point.
            GameContext context = GameContext.getInstance();
            Alliance alliance = context.getMyAlliance();
            context.updateAllianceMemberPosition(alliance.allianceID, memberIds, context.uptoposition);
            
            Action action = new Action(GameAction.RESP_ACTION_MANAGER_ALLIANCE_OFFICE_DONE);
            arrList.add(action);
	
        }
        return arrList;
	}
	
	
	
    private static List<Action> handleFriendWishAction(Map json, int actionID, Stage stg) {
    	int status = getJsonStatus(json);
		ArrayList<Action> arrList = new ArrayList<Action>();
		if (status < 0) {
			Action action = createShowAlertAction(DataConvertUtil.getStringValue(json, "msg"), actionID, status);
			arrList.add(action);
		}
		else
		{	
			processingControl(json);
		   Action action = new Action(GameAction.RESP_ACTION_FRIEND_WISH_ACTION_DONE);
		   arrList.add(action);
		}
		return arrList;
    }
    
	private static List<Action> handleCountryRefreshBattleCount(Map json, int actionID, Stage stg) {
		int status = getJsonStatus(json);
		ArrayList<Action> arrList = new ArrayList<Action>();
		if (status < 0) {
			Action action = createShowAlertAction(DataConvertUtil.getStringValue(json, "msg"), actionID, status);
			arrList.add(action);
		}
		else
		{	
			 processingControl(json);
			 Action action = new Action(GameAction.RESP_ACTION_UPDATE_UI);
			 arrList.add(action);
		
		}
		return arrList;
	}
	
	private static List<Action> handleArenaResetChallenge(Map json, int actionID, Stage stg) {
		int status = getJsonStatus(json);
		ArrayList<Action> arrList = new ArrayList<Action>();
		if (status < 0) {
			Action action = createShowAlertAction(DataConvertUtil.getStringValue(json, "msg"), actionID, status);
			arrList.add(action);
		}
		else
		{	
			 processingControl(json);
			 Action action = new Action(GameAction.RESP_ACTION_ARENA_RESET_CHALLENGE_DONE);
			 arrList.add(action);
		
		}
		return arrList;
	}
	
	private static List<Action> handleFriendDeleteStatus(Map json, int actionID, Stage stg) {
		int status = getJsonStatus(json);
		ArrayList<Action> arrList = new ArrayList<Action>();
		if (status < 0) {
			Action action = createShowAlertAction(DataConvertUtil.getStringValue(json, "msg"), actionID, status);
			arrList.add(action);
		}
		else
		{	
			 processingControl(json);
			 // Listeners receive the raw ridList entries, because the result of
			 // parseFriendInfoData is not kept.
			 List list= DataConvertUtil.getList(json, "ridList");
			 
			 GameDataParser.parseFriendInfoData(list);

			 Action action = new Action(GameAction.RESP_ACTION_FRIEND_DELETE_STATUS_DONE);
			 action.list = list;
			 arrList.add(action);
		
		}
		return arrList;
	}
	
	private static List<Action> handleGetFriendInfoData(Map json, int actionID, Stage stg) {
		int status = getJsonStatus(json);
		ArrayList<Action> arrList = new ArrayList<Action>();
		if (status < 0) {
			Action action = createShowAlertAction(DataConvertUtil.getStringValue(json, "msg"), actionID, status);
			arrList.add(action);
		}
		else
		{
			// Unlike most handlers, this one does not run processingControl. Neither do the tower
			// rank and UJ pay list handlers.
			List list= DataConvertUtil.getList(json, "rpd");
			
			FriendInfoData data = GameDataParser.parseFriendInfoData(list);
			 
			Action action = new Action(GameAction.RESP_ACTION_GET_FRIEND_INFO_DONE);
			action.object0 = data;
			arrList.add(action);
		}
		return arrList;
	}
	
	private static List<Action> handleTowerRankList(Map json, int actionID, Stage stg) {
		int status = getJsonStatus(json);
		ArrayList<Action> arrList = new ArrayList<Action>();
		if (status < 0) {
			Action action = createShowAlertAction(DataConvertUtil.getStringValue(json, "msg"), actionID, status);
			arrList.add(action);
		}
		else
		{	
			 List list =  DataConvertUtil.getList(json, "rlist");
			 List selfList =  DataConvertUtil.getList(json, "self");
			 Action action = new Action(GameAction.RESP_ACTION_TOWER_RANK_LIST_DONE);
			 action.list = list;
			 action.object0 = selfList;
			 arrList.add(action);
		}
		return arrList;
	}
	
	private static List<Action> handleFriendGetWishReward(Map json, int actionID, Stage stg) {
		int status = getJsonStatus(json);
		ArrayList<Action> arrList = new ArrayList<Action>();
		if (status < 0) {
			Action action = createShowAlertAction(DataConvertUtil.getStringValue(json, "msg"), actionID, status);
			arrList.add(action);
		}
		else
		{	
			 processingControl(json);
		     Action action = new Action(GameAction.RESP_ACTION_FRIEND_GET_WISH_REWARD_DONE);
		     arrList.add(action);
		
		}
		return arrList;
	}
	
	private static List<Action> handleViewPlayerFight(Map json, int actionID, Stage stg) {
		int status = getJsonStatus(json);
		ArrayList<Action> arrList = new ArrayList<Action>();
		if (status < 0) {
			Action action = createShowAlertAction(DataConvertUtil.getStringValue(json, "msg"), actionID, status);
			arrList.add(action);
		}
		else
		{	
			 processingControl(json);
			 GameContext context = GameContext.getInstance();
			 
			 // Battle data is cleared before this report is recorded. The null check below covers
			 // the event list being left unset.
			 context.clearAllBattleData();
			 Action action = new Action(GameAction.RESP_ACTION_VIEW_PLAYER_FIGHT_DONE);
			 
 
			 Map<String,Object> report = (Map<String,Object>)DataConvertUtil.getMap(json,"br");
			 
			 if (report != null && report.size() >=0) 
			 {
			    action.object0 = report;
			    // "bs" is read only when "br" is present, so without a report, object0 and object1
			    // stay unset.
			    Map battleShort = (Map)DataConvertUtil.getMap(json, "bs");
			    
                BattleEvent event = GameDataParser.parseBattleShortData(battleShort);
                action.object1 = event;
                
                if (context.BattleEventList == null) 
                {
					context.BattleEventList = new ArrayList<BattleEvent>();
                }
                
                context.BattleEventList.add(event);
			  
			 }
			 arrList.add(action);
		
		}
		return arrList;
	}
	private static List<Action> handleUjPayList(Map json, int actionID, Stage stg) {
		
		int status = getJsonStatus(json);
		ArrayList<Action> arrList = new ArrayList<Action>();
		if (status < 0) {
			Action action = createShowAlertAction(DataConvertUtil.getStringValue(json, "msg"), actionID, status);
			arrList.add(action);
		}
		else
		{
			List payList = DataConvertUtil.getList(json, "payList");
			// The products are stored in the context before the Action is posted, so listeners can
			// already look them up.
			ArrayList<ProductData> list = GameDataParser.parseUjPayList(payList);
			GameContext context = GameContext.getInstance();
			context.addProductData(list);
			Action action = new Action(GameAction.RESP_ACTION_UJ_PAY_LIST_DONE);
			action.list = list;
			arrList.add(action);
			
		}
		return arrList;
	}
	
	private static List<Action> handleUmiPayList(Map json, int actionID, Stage stg) {
		int status = getJsonStatus(json);
		ArrayList<Action> arrList = new ArrayList<Action>();
		if (status < 0) {
			Action action = createShowAlertAction(DataConvertUtil.getStringValue(json, "msg"), actionID, status);
			arrList.add(action);
		}
		else
		{
			List payList = DataConvertUtil.getList(json, "payList");
			ArrayList<ProductData> list = GameDataParser.parseUmiPayList(payList);
			GameContext context = GameContext.getInstance();
			context.addProductData(list);
			// The first-pay flag is stored as the raw int from "pif".
			context.isFirstPay = DataConvertUtil.getIntValue(json,"pif");
			String path = DataConvertUtil.getStringValue(json, "ppt");
			// The title image is downloaded synchronously, so this handler blocks until the stream
			// is read. A missing "ppt" or a failed download is only logged: payTitle keeps its
			// previous value and the product list is still delivered.
			try
			{
			   URL url = new URL(path);
			   context.payTitle = Drawable.createFromStream(url.openStream(), "charge-title.png");
			}
			catch(IOException e)
			   {
				   e.printStackTrace();
			   }
			catch(NullPointerException e)
			   {
				   e.printStackTrace();
			   }
			Action action = new Action(GameAction.RESP_ACTION_UMI_PAY_LIST_DONE);
			action.list = list;
			arrList.add(action);
			
		}
		return arrList;
	}
	
	private static List<Action> handleGetLastBattleReport(Map json, int actionID, Stage stg) {
		int status = getJsonStatus(json);
		ArrayList<Action> arrList = new ArrayList<Action>();
		if (status < 0) {
			Action action = createShowAlertAction(DataConvertUtil.getStringValue(json, "msg"), actionID, status);
			arrList.add(action);
		}
		else
		{
			processingControl(json);
			
			Action action = new Action(GameAction.RESP_ACTION_GET_LAST_BATTLE_REPORT_DONE);
			List list = DataConvertUtil.getList(json, "bList");
			// Parsed here, whereas the mini-map handler posts the same action with unparsed bList
			// entries.
			action.list = GameDataParser.parseBattleShortList(list);
		    
			arrList.add(action);
		}
		return arrList;
	}
	
	private static List<Action> handleMiniMapGetBattleReport(Map json, int actionID, Stage stg) {
		int status = getJsonStatus(json);
		ArrayList<Action> arrList = new ArrayList<Action>();
		if (status < 0) {
			Action action = createShowAlertAction(DataConvertUtil.getStringValue(json, "msg"), actionID, status);
			arrList.add(action);
		}
		else
		{
			processingControl(json);
			handleChat(json);
			
			Action action = new Action(GameAction.RESP_ACTION_GET_LAST_BATTLE_REPORT_DONE);
			
			List list = DataConvertUtil.getList(json, "bList");
			// Same action ID as handleGetLastBattleReport, but the list holds the raw bList
			// entries.
			action.list = list;
		    
			arrList.add(action);
		}
		return arrList;
	}
	
	private static List<Action> handleMiniMapGetPlayerInfo(Map json, int actionID, Stage stg) {
		int status = getJsonStatus(json);
		ArrayList<Action> arrList = new ArrayList<Action>();
		if (status < 0) {
			Action action = createShowAlertAction(DataConvertUtil.getStringValue(json, "msg"), actionID, status);
			arrList.add(action);
		}
		else
		{
			processingControl(json);
			handleChat(json);
			
			//cdList
			Action action = new Action(GameAction.RESP_ACTION_SYN_MINI_MAP_DONE);
			
			// Two Actions are returned in this order: the map cells first, then the officer list.
			List cdList = DataConvertUtil.getList(json, "cdList");
			action.list = cdList;
		    
			arrList.add(action);
			
			
			//tList
			Action action1 = new Action(GameAction.RESP_ACTION_GET_PLAYER_INFO);
			List tList = DataConvertUtil.getList(json, "tList");
			action1.list = GameDataParser.parseMiniMapPlayerOfficerList(tList);
		    
			arrList.add(action1);
		}
		return arrList;
	}
	
	private static List<Action> handleUpdateMiniMapPlayerInfo(Map json, int actionID, Stage stg) {
		int status = getJsonStatus(json);
		ArrayList<Action> arrList = new ArrayList<Action>();
		if (status < 0) {
			Action action = createShowAlertAction(DataConvertUtil.getStringValue(json, "msg"), actionID, status);
			arrList.add(action);
		}
		else
		{
			processingControl(json);
			handleChat(json);
			
			int x = DataConvertUtil.getIntValue(json, "x");
        	int y = DataConvertUtil.getIntValue(json, "y");
        	// "et" is read here but not passed on. The enter handler forwards its own copy as
        	// action.time.
        	long et = DataConvertUtil.getLongValue(json, "et");
        	
        	Action action = new Action(GameAction.RESP_ACTION_MINI_MAP_UPDATE_INFO);
        	Map cp = (Map)DataConvertUtil.getMap(json,"cp");
        	action.object0 = GameDataParser.parseMiniMapPlayerInfo(x, y, cp);
		    
			arrList.add(action);
		}
		return arrList;
	}
	
	
	private static List<Action> handleSyncMiniMap(Map json, int actionID, Stage stg) {
		int status = getJsonStatus(json);
		ArrayList<Action> arrList = new ArrayList<Action>();
		if (status < 0) {
			Action action = createShowAlertAction(DataConvertUtil.getStringValue(json, "msg"), actionID, status);
			arrList.add(action);
		}
		else
		{
			processingControl(json);
			handleChat(json);
			
			Action action = new Action(GameAction.RESP_ACTION_SYN_MINI_MAP_DONE);
			
			List list = DataConvertUtil.getList(json, "cdList");
			action.list = list;
		    
			arrList.add(action);
		}
		return arrList;
	}
	
	private static List<Action> handleEnterMiniMap(Map json, int actionID, Stage stg) {
		int status = getJsonStatus(json);
		ArrayList<Action> arrList = new ArrayList<Action>();
		if (status < 0) {
			Action action = createShowAlertAction(DataConvertUtil.getStringValue(json, "msg"), actionID, status);
			arrList.add(action);
		}
		else
		{
			processingControl(json);
			handleChat(json);
			
			int x = DataConvertUtil.getIntValue(json, "x");
        	int y = DataConvertUtil.getIntValue(json, "y");
        	long et = DataConvertUtil.getLongValue(json, "et");
        	
        	Action action = new Action(GameAction.RESP_ACTION_ENTER_MINI_MAP_DONE);
        	action.int0 = x;
        	action.int1 = y;
        	action.int2 = DataConvertUtil.getIntValue(json, "tt");
        	// Boxed as an Integer, because object0 holds an Object.
        	action.object0 = DataConvertUtil.getIntValue(json, "ts");
        	action.time = et;
        	List mrlist = DataConvertUtil.getList(json, "mList");
        	SparseArray<MissionInfo> infos = GameDataParser.parseMiniMapMissionInfos(mrlist);
        	GameContext context = GameContext.getInstance();
        	// Mission infos go into the context before the Action is posted, so the receiving
        	// stage can read them.
        	context.miniMapMissionInfos = infos;
        	
        	List lList = DataConvertUtil.getList(json, "lList");
        	action.list = GameDataParser.parseMiniMapInfo(lList);
        	
		    
			arrList.add(action);
		}
		return arrList;
	}
	
	private static List<Action> handleFriendList(Map json, int actionID, Stage stg) {
		int status = getJsonStatus(json);
		ArrayList<Action> arrList = new ArrayList<Action>();
		if (status < 0) {
			// A fixed message is shown instead of the server's "msg".
			Action action = createShowAlertAction("Friend list FAIL!", actionID, status);
			arrList.add(action);
		}
		else
		{
			processingControl(json);
			
			List pInfoList = DataConvertUtil.getList(json, "rpdList");
			// "rpdList" takes precedence. "fmList" is parsed only when "rpdList" is absent. If
			// both are missing, action.list is null.
			if (pInfoList != null)
				pInfoList = GameDataParser.parseFriendListInfo(pInfoList);
			List msgList = DataConvertUtil.getList(json, "fmList");
			if (pInfoList == null && msgList != null)
				pInfoList = GameDataParser.parseFriendMsgListInfo(msgList);
			
			// An actionID outside the cases below leaves this as ACTION_SHOW_ALERT, with no
			// message set.
			GameAction gameActionID = GameAction.ACTION_SHOW_ALERT;
	        
			int rs = 0;
			// actionID is the request type the response belongs to
	        switch (actionID) {
				case 3250:
				case 3257:
					gameActionID = GameAction.RESP_ACTION_FRIEND_LIST_DONE;
					// "rs" is read only for these two requests. Every other case sends int0 = 0.
					rs = DataConvertUtil.getIntValue(json, "rs");
					break;
				case 3251:
					gameActionID = GameAction.RESP_ACTION_FRIEND_REQUEST_ACCEPT_DONE;
					break;
				case 3252:
					gameActionID = GameAction.RESP_ACTION_FRIEND_REQUEST_CONFIRM_DONE;
					break;
				case 3255:
					gameActionID = GameAction.RESP_ACTION_FRIEND_SEARCH_LIST_DONE;
					break;
				case 3260:
					gameActionID = GameAction.RESP_ACTION_FRIEND_WISH_LIST_DONE;
					break;
				default:
					break;
			}
			
			Action action = new Action(gameActionID);
			action.list = pInfoList;
			action.int0 = rs;
	        arrList.add(action);
		}
		return arrList;
	}
	
	private static List<Action> handleFriendEnemiesStatus(Map json, int actionID, Stage stg) {
		int status = getJsonStatus(json);
		ArrayList<Action> arrList = new ArrayList<Action>();
		if (status < 0) {
			Action action = createShowAlertAction("Friend enemies FAIL!", actionID, status);
			arrList.add(action);
		}
		else
		{
			processingControl(json);
			
			Action action = new Action(GameAction.RESP_ACTION_FRIEND_ENEMIES_STATUS_DONE);
			action.int0 = DataConvertUtil.getIntValue(json, "oid");
			// The Action is added before its list is filled. The list holds the same object, so
			// the assignment below still reaches it.
			arrList.add(action);
			
			List pInfoData = DataConvertUtil.getList(json, "rpd");
			if (pInfoData != null)
			{
				// The single "rpd" record is wrapped in a one-element list so that
				// parseFriendListInfo, which takes a list of records, can be reused.
				ArrayList pList = new ArrayList();
				pList.add(pInfoData);
				action.list = GameDataParser.parseFriendListInfo(pList);
			}
		}
		return arrList;
	}
	
	private static List<Action> handleFriendEditAction(Map json, int actionID, Stage stg) {
		int status = getJsonStatus(json);
		ArrayList<Action> arrList = new ArrayList<Action>();
		if (status < 0) {
			Action action = createShowAlertAction("God officer lottery failure!", actionID, status);
			arrList.add(action);
		}
		else
		{
			processingControl(json);
			
			Action action = new Action(GameAction.RESP_ACTION_FRIEND_EDIT_DONE);
			arrList.add(action);
		}
		return arrList;
	}
	
	private static List<Action> handleFriendChatHistory(Map json, int actionID, Stage stg) {
		int status = getJsonStatus(json);
		ArrayList<Action> arrList = new ArrayList<Action>();
		if (status < 0) {
			Action action = createShowAlertAction("God officer lottery failure!", actionID, status);
			arrList.add(action);
		}
		else
		{
			processingControl(json);
			
			List<ChatMsg> msgList = GameDataParser.parseChatList(json);
			Action action = new Action(GameAction.RESP_ACTION_GET_PRIVATE_CHAT_HISTORY_DONE);
			action.list = msgList;
			arrList.add(action);
		}
		return arrList;
	}
	
	private static List<Action> handleGodOfficerLotteryDone(Map json, int actionID, Stage stg) {
		int status = getJsonStatus(json);
		ArrayList<Action> arrList = new ArrayList<Action>();
		if (status < 0) {
			Action action = createShowAlertAction("God officer lottery failure!", actionID, status);
			arrList.add(action);
		}
		else
		{
			processingControl(json);
			
			Action action = new Action(GameAction.RESP_ACTION_GOD_OFFICER_LOTTERY);
			action.int0 = DataConvertUtil.getIntValue(json, "oid");
			arrList.add(action);
		}
		return arrList;
	}
	
	private static List<Action> handleGetGodOfficerList(Map json, int actionID, Stage stg) {
		int status = getJsonStatus(json);
		ArrayList<Action> arrList = new ArrayList<Action>();
		if (status < 0) {
			Action action = createShowAlertAction("God officer list failure!", actionID, status);
			arrList.add(action);
		}
		else
		{
			processingControl(json);
			
			Action action = new Action(GameAction.RESP_ACTION_GOD_OFFICER_LIST);
			action.int0 = DataConvertUtil.getIntValue(json, "ego");
			action.int1 = DataConvertUtil.getIntValue(json, "eob");
			action.int2 = DataConvertUtil.getIntValue(json, "eoc");
			
			List ols = DataConvertUtil.getList(json, "eolist");	
			action.list = ols;
			arrList.add(action);
		}
		return arrList;
	}
	
	private static List<Action> handleActiveOfficerSetID(Map json, int actionID, Stage stg) {
		int status = getJsonStatus(json);
		ArrayList<Action> arrList = new ArrayList<Action>();
		if (status < 0) {
			Action action = createShowAlertAction("Active officer set failure! ", actionID, status);
			arrList.add(action);
		}
		else
		{
			processingControl(json);
			
			Action action = new Action(GameAction.RESP_ACTION_ACTIVE_OFFICER_SET);
			arrList.add(action);
		}
		return arrList;
	}
	
	private static List<Action> hanldeFinishMainTutorial(Map json, int actionID, Stage stg) {
		
		// Loading is stopped before the status check, so the indicator goes away on failure as
		// well as on success.
		MainController.instance().getCurrentView().stopLoading();
		
		int status = getJsonStatus(json);
		ArrayList<Action> arrList = new ArrayList<Action>();
		if (status < 0) {
			Action action = createShowAlertAction("Error stop exchange failure! ", actionID, status);
			arrList.add(action);
		}
		else
		{
		    Map cityData = (Map)DataConvertUtil.getMap(json,"city");		
		    CityData  city = GameDataParser.parseMyCity(cityData);
		    
		    // If the city cannot be parsed, an empty list is returned and the stage does not
		    // change.
		    if(city != null)
		    {
		        GameContext.getInstance().updateCityDataByTutorialEnd(city);
		        
		        // "gem" must be present as an Integer. A missing value fails on unboxing, and any
		        // other type fails on the cast. It is written after updateCityDataByTutorialEnd,
		        // so it lands on whichever city the context holds after that update.
		        int gem = (Integer)json.get("gem");
		        GameContext.getInstance().city.cityResource.gem = gem;
		        
			    HashMap<Long,Taskforce> taskforceDic = GameDataParser.parseTaskForceDic(json);		    
			    // The taskforce update is skipped when the response has none to parse.
			    if(taskforceDic != null)
			        GameContext.getInstance().updateTaskforce(taskforceDic);
			    
	            Action action = new Action(GameAction.ACTION_CHANGE_STAGE);
	            action.stageClass = GameStage.STAGE_CITY;
	            arrList.add(action);
		    }
		}
		return arrList;
	}
	
	private static List<Action> handleShopExchangeResource(Map json, int actionID, Stage stg) {
		int status = getJsonStatus(json);
		ArrayList<Action> arrList = new ArrayList<Action>();
		if (status < 0) {
			Action action = createShowAlertAction("Error stop exchange failure! ", actionID, status);
			arrList.add(action);
		}
		else
		{
			processingControl(json);
			
			Action action = new Action(GameAction.RESP_ACTION_SHOP_EXCHANGE_RES_DONE);
			arrList.add(action);
		}
		return arrList;
	}
	
	private static List<Action> handleGetShopExchangeRate(Map json, int actionID, Stage stg) {
		int status = getJsonStatus(json);
		ArrayList<Action> arrList = new ArrayList<Action>();
		if (status < 0) {
			Action action = createShowAlertAction("Error Get stop exchange rate! ", actionID, status);
			arrList.add(action);
		}
		else
		{
			processingControl(json);
			Action action = new Action(GameAction.RESP_ACTION_SHOP_EXCHANGE_RATE_DONE);
			// object0 holds the raw "er" map, unconverted.
			action.object0 = DataConvertUtil.getMap(json, "er");
			action.int0 = DataConvertUtil.getIntValue(json, "esr");
			// "erts" and "ertb" go to float0 and float1 in that order, and "enut" goes to
			// action.time.
			action.float0 = DataConvertUtil.getFloatValue(json, "erts");
			action.float1 = DataConvertUtil.getFloatValue(json, "ertb");
			action.time = DataConvertUtil.getLongValue(json, "enut");
			arrList.add(action);
		}
		return arrList;
	}
	
	private static List<Action> handleUpgradeSkill(Map json, int actionID, Stage stg) {
		int status = getJsonStatus(json);
		ArrayList<Action> arrList = new ArrayList<Action>();
		if (status < 0) {
			Action action = createShowAlertAction("Error Upgrade skill! ", actionID, status);
			arrList.add(action);
		}
		else
		{
			processingControl(json);
			
			Action action = new Action(GameAction.RESP_UPGRADE_SKILL_DONE);
			arrList.add(action);
		}
		return arrList;
	}

 
}
