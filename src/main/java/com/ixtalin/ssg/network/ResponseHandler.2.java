package com.ixtalin.ssg.network;

import com.ixtalin.engine.main.Action;
import com.ixtalin.engine.main.Stage;
import com.ixtalin.ssg.gameData.DesignData;
import com.ixtalin.ssg.gameData.GameConstant;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.avatar.Player;
import com.ixtalin.ssg.gameData.battle.BattleEvent;
import com.ixtalin.ssg.gameData.questMission.RewardData;
import com.ixtalin.ssg.main.GameAction;
import com.ixtalin.ssg.main.SettingManager;
import com.ixtalin.ssg.util.DataConvertUtil;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Every handler returns a new list of actions. A negative status gives exactly one alert action
 * and changes no game state. Zero or positive is treated as success.
 */
public class ResponseHandler implements GameConstant
{
	
	/**
	 * Maps a city request type to the label shown in its failure alert. Any type not listed here
	 * gets "Synchronization".
	 */
	public static String getNameFromCityReq(int req)
	{
		if(1113 == req)
			return "Speed up Construction";
		if(1111 == req)
			return "Cancel Construction";
		if(1104 == req)
			return "Upgrade Construction";
		return "Synchronization";
	}
	
	
	public static ArrayList<Action> handleFriendAddAction(Map respMap,int requesttype,Stage actorStage)
	{
		int status = getJsonStatus(respMap);
		ArrayList<Action> list = new ArrayList<Action>();
		if(status < 0)
		{
			String temp = String.format("Friend Add Action FAIL (%d)", status);
			Action action = createShowAlertAction(temp, requesttype, status);
			list.add(action);
		}
		else
		{
			//拦截服务器推送
			processingControl(respMap);
			
			Action action = new Action(GameAction.RESP_FRIEND_ADD_ACTION_DONE);
			// The "touids" list is handed to receivers unchanged.
			action.list = DataConvertUtil.getList(respMap, "touids");
			list.add(action);
		}
		return list;
		
	}
	
	public static ArrayList<Action> handleExperienceBattle(Map respMap,int requesttype,Stage actorStage)
	{
		int status = getJsonStatus(respMap);
		ArrayList<Action> list = new ArrayList<Action>();
		if(status < 0)
		{
			String temp = String.format("ExperienceBattle FAIL (%d)", status);
			Action action = createShowAlertAction(temp, requesttype, status);
			list.add(action);
		}
		else
		{
			GameContext context = GameContext.getInstance();
			// Battle data is cleared before processingControl and parsing. Clearing after them
			// would discard what this same response just delivered.
			context.clearAllBattleData();
			//拦截服务器推送
			processingControl(respMap);
			
			handleArmyCountAndTaskforce(respMap);
			//奖励信息
			List rwdList = DataConvertUtil.getList(respMap, "rwd");
			RewardData rewardData = GameDataParser.parseRewardData(rwdList);
			
			ArrayList<Object> campaignList = new ArrayList<Object>();
			// When the reward parser returns null, the reward is left out, so action.list can be
			// an empty list.
			if (rewardData != null)
			{
				campaignList.add(rewardData);
			}
			
			Action action = new Action(GameAction.RESP_EXPERIENCE_BATTLE_DONE);
			Map<String, Object> battleRespMap = DataConvertUtil.getMap(respMap, "br");
			// The whole battle result map is passed on in object0. The parsed short battle summary
			// goes in object1.
			if (battleRespMap != null && battleRespMap.size() >= 0)
			{
				action.object0 = battleRespMap;
				action.list = campaignList;
				
				Map<String, Object> battleShortMap = DataConvertUtil.getMap(respMap, "bs");
				BattleEvent battleEv = GameDataParser.parseBattleShortData(battleShortMap);
				action.object1 = battleEv;
				// The event list is created on first use. Each successful battle response with a
				// "br" map appends one more event to it.
				if (context.BattleEventList == null)
					context.BattleEventList = new ArrayList<BattleEvent>();
				context.BattleEventList.add(battleEv);
			}
			
			list.add(action);
		}
		return list;
		
	}
	
	public static ArrayList<Action> handleGetExperienceInfo(Map respMap,int requesttype,Stage actorStage)
	{
		int status = getJsonStatus(respMap);
		ArrayList<Action> list = new ArrayList<Action>();
		if(status < 0)
		{
			String temp = String.format("GetExperienceInfo FAIL (%d)", status);
			Action action = createShowAlertAction(temp, requesttype, status);
			list.add(action);
		}
		else
		{
			GameContext context = GameContext.getInstance();
			// The opponent ID and formation are replaced as a whole on each successful response.
			context.ExperiencePlayerID = DataConvertUtil.getIntValue(respMap, "toid");
			List aList = DataConvertUtil.getList(respMap, "aList");
			context.ExperienceFormation = context.parseExperienceFormation(aList);
			
			Action action = new Action(GameAction.RESP_GET_EXPERIENCR_INFO_DONE);
			list.add(action);
		}
		return list;
		
	}
	
	public static ArrayList<Action> handleRefreshShopEquip(Map respMap,int requesttype,Stage actorStage)
	{
		int status = getJsonStatus(respMap);
		ArrayList<Action> list = new ArrayList<Action>();
		if(status < 0)
		{
			String temp = String.format("ShopGetEquipMessage FAIL (%d)", status);
			Action action = createShowAlertAction(temp, requesttype, status);
			list.add(action);
		}
		else
		{
			//拦截服务器推送
			processingControl(respMap);
			
			String itemlist;         //新的items
			int ItemStatus;     //新的items的status
			int CostGem = 0;   //刷新的花费
			int count = 0;     //已刷新的次数
			
			itemlist = DataConvertUtil.getStringValue(respMap, "seit");
			ItemStatus = DataConvertUtil.getIntValue(respMap, "ses");
			CostGem = DataConvertUtil.getIntValue(respMap, "sec");
			count = DataConvertUtil.getIntValue(respMap, "serc");
			
			Action action = new Action(GameAction.RESP_SHOP_REFRESH_EQUIP_DONE);
			action.string0 = itemlist;
			// Status, cost and refresh count are passed as int0, int1 and int2 in that order, and
			// receivers read them by position.
			action.int0 = ItemStatus;
			action.int1 = CostGem;
			action.int2 = count;
			list.add(action);
		}
		return list;
		
	}
	
	public static ArrayList<Action> handleBuyResource(Map respMap,int requesttype,Stage actorStage)
	{
		int status = getJsonStatus(respMap);
		ArrayList<Action> list = new ArrayList<Action>();
		if(status < 0)
		{
			String temp = String.format("ChooseSide FAIL (%d)", status);
			Action action = createShowAlertAction(temp, requesttype, status);
			list.add(action);
		}
		else
		{
			//拦截服务器推送
			processingControl(respMap);
			Action action = new Action(GameAction.RESP_ACTION_BUY_RESOURCE_DONE);
			list.add(action);
		}
		return list;
	}
	
	public static ArrayList<Action> handleGetAnnouncement(Map respMap,int requesttype,Stage actorStage)
	{
		int status = getJsonStatus(respMap);
		ArrayList<Action> list = new ArrayList<Action>();
		if(status < 0)
		{
			String temp = String.format("ChooseSide FAIL (%d)", status);
			Action action = createShowAlertAction(temp, requesttype, status);
			list.add(action);
		}
		else
		{
			//拦截服务器推送
			processingControl(respMap);
			Action action = new Action(GameAction.RESP_ACTION_GET_ANNOUNCEMENT);
			action.string0 = DataConvertUtil.getStringValue(respMap, "an");
			list.add(action);
		}
		return list;
	}
	
	public static ArrayList<Action> handleGetPulbicBossStatus(Map respMap,int requesttype,Stage actorStage){
		int status = getJsonStatus(respMap);
		ArrayList<Action> list = new ArrayList<Action>();
		if(status < 0)
		{
			String temp = String.format("check status fail (%d)", status);
			Action action = createShowAlertAction(temp, requesttype, status);
			list.add(action);
		}
		
		else{
			// The "bt" and "et" values are taken as epoch milliseconds and shown as hour:minute in
			// the device's default time zone, so the date part is lost. For example, 3600000 shows
			// as "01:00" when the default zone is UTC.
			SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
			Action action = new Action(GameAction.RESP_ACTION_BOSS_STATUS);
			action.int0 = DataConvertUtil.getIntValue(respMap, "ls");
			action.string0 = dateFormat.format(new Date(DataConvertUtil.getLongValue(respMap, "bt")));
			action.string1 = dateFormat.format(new Date(DataConvertUtil.getLongValue(respMap, "et")));
			list.add(action);
		}
		return list;
	}
	
	
	public static ArrayList<Action> handleChooseSide(Map respMap,int requesttype,Stage actorStage)
	{
		int status = getJsonStatus(respMap);
		ArrayList<Action> list = new ArrayList<Action>();
		if(status < 0)
		{
			String temp = String.format("ChooseSide FAIL (%d)", status);
			Action action = createShowAlertAction(temp, requesttype, status);
			list.add(action);
		}
		else
		{
			
			int side = DataConvertUtil.getIntValue(respMap, "ctr");
			GameContext context = GameContext.getInstance();
			// The country is set before processingControl, so any player update that
			// processingControl applies from pushed data comes after it.
			context.player.country = side;
			
			//拦截服务器推送
			processingControl(respMap);
			Action action = new Action(GameAction.RESP_ACTION_CHOOSE_SIDE_DONE);
			list.add(action);
		}
		return list;
	}
	
	
	
	public static ArrayList<Action> handleQuickStart(Map respMap,int requesttype,Stage actorStage)
	{
		int status = getJsonStatus(respMap);
		ArrayList<Action> list = new ArrayList<Action>();
		if(status < 0)
		{
			String temp = String.format("StartGame FAIL (%d)", status);
			Action action = createShowAlertAction(temp, requesttype, status);
			list.add(action);
		}
		else
		{
			// 解析服务器数据
			GameDataParser.parseServerListData(respMap);
			GameDataParser.parseRegionList(respMap);
			
			int uid = DataConvertUtil.getIntValue(respMap, "uid");
			String sid = DataConvertUtil.getStringValue(respMap, "sid");
			
			GameContext context = GameContext.getInstance();
			// A fresh Player replaces the current one, so any earlier player state is dropped.
			// Only avatarID and sid come from this response.
			Player p = new Player();
			p.avatarID = uid;
			p.sid = sid;
			context.player = p;
			
			Action action = new Action(GameAction.RESP_ACTION_QUICK_LOGIN_DONE);
			
			handleLoginInfo(respMap, action);
			
			list.add(action);
		}
		return list;
	}
	
	public static ArrayList<Action> handleUjLogin(Map respMap,int requesttype,Stage actorStage)
	{
		int status = getJsonStatus(respMap);
		ArrayList<Action> list = new ArrayList<Action>();
		if(status < 0)
		{
			String temp = String.format("StartGame FAIL (%d)", status);
			Action action = createShowAlertAction(temp, requesttype, status);
			list.add(action);
		}
		else
		{
			// 解析服务器数据
			GameDataParser.parseServerListData(respMap);
			GameDataParser.parseRegionList(respMap);
			
			int uid = DataConvertUtil.getIntValue(respMap, "uid");
			String sid = DataConvertUtil.getStringValue(respMap, "sid");
			
			GameContext context = GameContext.getInstance();
			Player p = new Player();
			p.avatarID = uid;
			p.sid = sid;
			context.player = p;
			//最近登录的服务器和区
			int recServerID = DataConvertUtil.getIntValue(respMap, "rsrv");
			String recRegionCode = DataConvertUtil.getStringValue(respMap, "rs");
			List recNameList = DataConvertUtil.getList(respMap, "dnlist");
			int recCountryCode = DataConvertUtil.getIntValue(respMap,"rc");
			
			// Store the user ID in the settings as well, so it is kept alongside context.player.
			SettingManager.getInstance().userID = uid;
			Action action;
			// The quick-login flag is consumed here, so the next login through this handler takes
			// the normal path. handleLoginInfo below still sets int0, int1, string0 and list on
			// whichever action is chosen.
			if (context.isQuickLogin)
			{
				context.isQuickLogin = false;
				action = new Action(GameAction.RESP_QUICK_LOIN_BY_UJ_SESSION);
			}
			else
			{
				action = new Action(GameAction.RESP_ACTION_UJ_LOGIN_BY_SESSION);
				action.int0 = recServerID;
				action.int1 = recCountryCode;
				action.string0 = recRegionCode;
				action.list =(ArrayList<Object>) recNameList;
			}
			
			handleLoginInfo(respMap, action);
			
			list.add(action);
		}
		return list;
	}
	
	public static ArrayList<Action> handleDownjoyLogin(Map respMap,int requesttype,Stage actorStage)
	{
		int status = getJsonStatus(respMap);
		ArrayList<Action> list = new ArrayList<Action>();
		if(status < 0)
		{
			String temp = String.format("StartGame FAIL (%d)", status);
			Action action = createShowAlertAction(temp, requesttype, status);
			list.add(action);
		}
		else
		{
			// 解析服务器数据
			GameDataParser.parseServerListData(respMap);
			GameDataParser.parseRegionList(respMap);
			
			int uid = DataConvertUtil.getIntValue(respMap, "uid");
			String sid = DataConvertUtil.getStringValue(respMap, "sid");
			
			GameContext context = GameContext.getInstance();
			Player p = new Player();
			p.avatarID = uid;
			p.sid = sid;
			context.player = p;
			
			SettingManager.getInstance().userID = uid;
			
			Action action = new Action(GameAction.RESP_ACTION_DOWNJOY_LOGIN);
			handleLoginInfo(respMap, action);
			
			list.add(action);
		}
		return list;
	}
	
	public static ArrayList<Action> handleDksdkLogin(Map respMap,int requesttype,Stage actorStage)
	{
		int status = getJsonStatus(respMap);
		ArrayList<Action> list = new ArrayList<Action>();
		if(status < 0)
		{
			String temp = String.format("StartGame FAIL (%d)", status);
			Action action = createShowAlertAction(temp, requesttype, status);
			list.add(action);
		}
		else
		{
			// 解析服务器数据
			GameDataParser.parseServerListData(respMap);
			GameDataParser.parseRegionList(respMap);
			
			int uid = DataConvertUtil.getIntValue(respMap, "uid");
			String sid = DataConvertUtil.getStringValue(respMap, "sid");
			
			GameContext context = GameContext.getInstance();
			Player p = new Player();
			p.avatarID = uid;
			p.sid = sid;
			context.player = p;
			
			SettingManager.getInstance().userID = uid;
			
			Action action = new Action(GameAction.RESP_ACTION_DKSDK_LOGIN);
			handleLoginInfo(respMap, action);
			
			list.add(action);
		}
		return list;
	}
	
	public static ArrayList<Action> handleQihooLogin(Map respMap,int requesttype,Stage actorStage)
	{
		int status = getJsonStatus(respMap);
		ArrayList<Action> list = new ArrayList<Action>();
		if(status < 0)
		{
			String temp = String.format("StartGame FAIL (%d)", status);
			Action action = createShowAlertAction(temp, requesttype, status);
			list.add(action);
		}
		else
		{
			// 解析服务器数据
			GameDataParser.parseServerListData(respMap);
			GameDataParser.parseRegionList(respMap);
			
			int uid = DataConvertUtil.getIntValue(respMap, "uid");
			String sid = DataConvertUtil.getStringValue(respMap, "sid");
			// "n" is read as a string and stored in the settings next to the user ID.
			String qihooID = DataConvertUtil.getStringValue(respMap,"n");
			
			GameContext context = GameContext.getInstance();
			Player p = new Player();
			p.avatarID = uid;
			p.sid = sid;
			context.player = p;
			
			SettingManager.getInstance().userID = uid;
			SettingManager.getInstance().qihooID = qihooID;
			
			Action action = new Action(GameAction.RESP_ACTION_QIHOO_LOGIN);
			handleLoginInfo(respMap, action);
			
			list.add(action);
		}
		return list;
	}
	
	public static ArrayList<Action> handleUmiLogin(Map respMap,int requesttype,Stage actorStage)
	{
		int status = getJsonStatus(respMap);
		ArrayList<Action> list = new ArrayList<Action>();
		if(status < 0)
		{
			String temp = String.format("StartGame FAIL (%d)", status);
			Action action = createShowAlertAction(temp, requesttype, status);
			list.add(action);
		}
		else
		{
			// 解析服务器数据
			GameDataParser.parseServerListData(respMap);
			GameDataParser.parseRegionList(respMap);
			
			int uid = DataConvertUtil.getIntValue(respMap, "uid");
			String sid = DataConvertUtil.getStringValue(respMap, "sid");
			
			GameContext context = GameContext.getInstance();
			Player p = new Player();
			p.avatarID = uid;
			p.sid = sid;
			context.player = p;
			
			Action action = new Action(GameAction.RESP_ACTION_UMI_LOGIN);
			SettingManager.getInstance().userID = uid;
			
			handleLoginInfo(respMap, action);
			list.add(action);
		}
		return list;
	}
	
	public static ArrayList<Action> handleYmfxLogin(Map respMap,int requesttype,Stage actorStage)
	{
		int status = getJsonStatus(respMap);
		ArrayList<Action> list = new ArrayList<Action>();
		if(status < 0)
		{
			String temp = String.format("StartGame FAIL (%d)", status);
			Action action = createShowAlertAction(temp, requesttype, status);
			list.add(action);
		}
		else
		{
			// 解析服务器数据
			GameDataParser.parseServerListData(respMap);
			GameDataParser.parseRegionList(respMap);
			
			int uid = DataConvertUtil.getIntValue(respMap, "uid");
			String sid = DataConvertUtil.getStringValue(respMap, "sid");
			String sdkuid =	DataConvertUtil.getStringValue(respMap, "subn");
			
			GameContext context = GameContext.getInstance();
			// "subn" is kept in the context separately from the player record.
			context.SdkUid = sdkuid;
			
			Player p = new Player();
			p.avatarID = uid;
			p.sid = sid;
			context.player = p;
		
			Action action = new Action(GameAction.RESP_ACTION_YMFX_LOGIN);
			SettingManager.getInstance().userID = uid;
			
			handleLoginInfo(respMap, action);
			list.add(action);
		}
		return list;		
	}
	
	/**
	 * Copies the most recently used server, country code, region code and name list into int0,
	 * int1, string0 and list of the given action. Every login handler calls this after replacing
	 * the player, so those four fields are overwritten for all login actions.
	 */
	private static void handleLoginInfo(Map respMap, Action action)
	{
		//最近登录的服务器和区
		int recServerID = DataConvertUtil.getIntValue(respMap, "rsrv");
		String recRegionCode = DataConvertUtil.getStringValue(respMap, "rs");
		List recNameList = DataConvertUtil.getList(respMap, "dnlist");
		int recCountryCode = DataConvertUtil.getIntValue(respMap,"rc");
		
		action.int0 = recServerID;
		action.int1 = recCountryCode;
		action.string0 = recRegionCode;
		action.list =recNameList;
		
		// A null default is passed, so an absent "mdu" leaves miniDBPath null instead of some
		// other default.
		String miniDBPath = DataConvertUtil.getStringValue(respMap,  "mdu", null);
		DesignData dd = DesignData.getInstance();

		if (dd.version == 0 && miniDBPath != null && !miniDBPath.equals(""))
		{
		}
	}
	
	public static ArrayList<Action> handleOppLogin(Map respMap,int requesttype,Stage actorStage)
	{
		int status = getJsonStatus(respMap);
		ArrayList<Action> list = new ArrayList<Action>();
		if(status < 0)
		{
			String temp = String.format("StartGame FAIL (%d)", status);
			Action action = createShowAlertAction(temp, requesttype, status);
			list.add(action);
		}
		else
		{
			// 解析服务器数据
			GameDataParser.parseServerListData(respMap);
			GameDataParser.parseRegionList(respMap);
			
			int uid = DataConvertUtil.getIntValue(respMap, "uid");
			String sid = DataConvertUtil.getStringValue(respMap, "sid");
			
			GameContext context = GameContext.getInstance();
			Player p = new Player();
			p.avatarID = uid;
			p.sid = sid;
			context.player = p;
			
			SettingManager.getInstance().userID = uid;
			
			Action action = new Action(GameAction.RESP_ACTION_OPP_LOGIN);
			handleLoginInfo(respMap, action);
			
			list.add(action);
		}
		return list;
	}
	
	public static ArrayList<Action> handleUCLogin(Map respMap,int requesttype,Stage actorStage)
	{
		int status = getJsonStatus(respMap);
		ArrayList<Action> list = new ArrayList<Action>();
		if(status < 0)
		{
			String temp = String.format("StartGame FAIL (%d)", status);
			Action action = createShowAlertAction(temp, requesttype, status);
			list.add(action);
		}
		else
		{
			// 解析服务器数据
			GameDataParser.parseServerListData(respMap);
			GameDataParser.parseRegionList(respMap);
			
			int uid = DataConvertUtil.getIntValue(respMap, "uid");
			String sid = DataConvertUtil.getStringValue(respMap, "sid");
			
			GameContext context = GameContext.getInstance();
			Player p = new Player();
			p.avatarID = uid;
			p.sid = sid;
			context.player = p;
			
			SettingManager.getInstance().userID = uid;
			
			Action action = new Action(GameAction.RESP_ACTION_UC_LOGIN);
			handleLoginInfo(respMap, action);
			list.add(action);
		}
		return list;
	}
	
	public static ArrayList<Action> handleXiaomiLogin(Map respMap,int requesttype,Stage actorStage)
	{
		int status = getJsonStatus(respMap);
		ArrayList<Action> list = new ArrayList<Action>();
		if(status < 0)
		{
			String temp = String.format("StartGame FAIL (%d)", status);
			Action action = createShowAlertAction(temp, requesttype, status);
			list.add(action);
		}
		else
		{
			// 解析服务器数据
			GameDataParser.parseServerListData(respMap);
			GameDataParser.parseRegionList(respMap);
			
			int uid = DataConvertUtil.getIntValue(respMap, "uid");
			String sid = DataConvertUtil.getStringValue(respMap, "sid");
			
			GameContext context = GameContext.getInstance();
			Player p = new Player();
			p.avatarID = uid;
			p.sid = sid;
			context.player = p;
			
			SettingManager.getInstance().userID = uid;
			
			Action action = new Action(GameAction.RESP_ACTION_XIAOMI_LOGIN);
			handleLoginInfo(respMap, action);
			list.add(action);
		}
		return list;
	}
	
	public static ArrayList<Action> handleWandouLogin(Map respMap,int requesttype,Stage actorStage)
	{
		int status = getJsonStatus(respMap);
		ArrayList<Action> list = new ArrayList<Action>();
		if(status < 0)
		{
			String temp = String.format("StartGame FAIL (%d)", status);
			Action action = createShowAlertAction(temp, requesttype, status);
			list.add(action);
		}
		else
		{
			// 解析服务器数据
			GameDataParser.parseServerListData(respMap);
			GameDataParser.parseRegionList(respMap);
			
			int uid = DataConvertUtil.getIntValue(respMap, "uid");
			String sid = DataConvertUtil.getStringValue(respMap, "sid");
			
			GameContext context = GameContext.getInstance();
			Player p = new Player();
			p.avatarID = uid;
			p.sid = sid;
			context.player = p;
			
			SettingManager.getInstance().userID = uid;
			
			Action action = new Action(GameAction.RESP_ACTION_WANDOU_LOGN);
			handleLoginInfo(respMap, action);
			list.add(action);
		}
		return list;
	}
	
	public static ArrayList<Action> handleGetCaptcha(Map respMap,int requesttype,Stage actorStage)
	{
		int status = getJsonStatus(respMap);
		ArrayList<Action> list = new ArrayList<Action>();
		if(status < 0)
		{
			String temp = String.format("Get Captcha FAIL (%d)", status);
			Action action = createShowAlertAction(temp, requesttype, status);
			list.add(action);
		}
		else
		{
			String key = DataConvertUtil.getStringValue(respMap, "key");
			
			byte[] img;
			List list2 = DataConvertUtil.getList(respMap, "img");
			if (list2 != null) 
			{
				// The array has one byte per list entry, each converted by getByteValue. When
				// "img" is absent, an empty array is used instead, and the action is still sent
				// with a zero-length image.
				img = new byte[list2.size()];
				int n = 0;
				for (Object object : list2) 
				{
					byte b = DataConvertUtil.getByteValue(object);
					img[n++] = b;
				}
			}
			else
			{
				img = new byte[0];
			}
			
			// A missing key sends the error alert instead of the captcha action.
			if (key != null && img != null)
			{
				Action action = new Action(GameAction.RESP_ACTION_GET_CAPTCHA);
				ArrayList<Object> tmplist = new ArrayList<Object>();
				tmplist.add(key);
				tmplist.add(img);
				// Receivers read the list by position: the key is at index 0 and the image bytes
				// at index 1.
				action.list = tmplist;
				list.add(action);
			}
			else
			{
				// This alert is raised on a non-negative status, so the shown code is not a server
				// error code.
				String temp = String.format("Get Captcha ERROR (%d)", status);
				Action action = createShowAlertAction(temp, requesttype, status);
				list.add(action);
			}
		}
		return list;
	}
	
	public static ArrayList<Action> handleSyncCity(Map respMap,int requesttype,Stage actorStage)
	{
		int status = getJsonStatus(respMap);
		ArrayList<Action> list = new ArrayList<Action>();
		if(status < 0)
		{
			// The alert text depends on which city request failed, so one handler serves several
			// request types.
			String temp = String.format("%s (%d)", getNameFromCityReq(requesttype), status);
			Action action = createShowAlertAction(temp, requesttype, status);
			list.add(action);
		}
		else
		{
			//拦截服务器推送前获得用户的level和exp
			GameContext gContext = GameContext.getInstance();
			// Level and exp are read before processingControl because that call can overwrite the
			// player from pushed data. The values after it are compared against these. For
			// example, level 5 with exp 120 becoming level 6 with exp 10 sends an exp action with
			// int1 = 1. Level 5 going from exp 120 to 150 sends int1 = 0. No change sends only the
			// resource UI action.
			int nowLevel = gContext.player.getLevel();
			int nowexp = gContext.player.exp;
			//拦截服务器推送
			processingControl(respMap);
			//响应同步时间
			SyncManager.getInstance().updateSyncTime();
			
		    //是否有升级
			boolean ifLevelUp = false;
			if (gContext.player.getLevel() > nowLevel)
				ifLevelUp = true;
			
			//是否有exp变化
			boolean ifExpUp = false;
			// A level-up always counts as an exp change, even when the new exp equals the old one
			// (for example 0 before and after). The exp action must not be skipped on a level-up.
			if (ifLevelUp)
				ifExpUp = true;
			else if (gContext.player.exp != nowexp)
				ifExpUp = true;
			
			//抛消息出去
			if (ifExpUp)
			{
				Action action = new Action(GameAction.RESP_ACTION_UPDATE_COMMANDER_EXP);
				action.int1 = ifLevelUp ? 1 : 0;
				list.add(action);
			}
			
			// The resource UI refresh is added on every successful sync, and always after the exp
			// action. Receivers see the actions in list order.
			Action action = new Action(GameAction.RESP_ACTION_UPDATE_RESOURCE_UI);
			list.add(action);
		}
		return list;
	}
	
}
