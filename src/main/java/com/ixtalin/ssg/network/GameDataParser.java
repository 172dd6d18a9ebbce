/*
 * Turns decoded server JSON, given as nested Map and List trees, into the client's game model
 * objects, and writes much of the result into shared singletons. Most methods read short keys
 * through DataConvertUtil, build one object or a list, map or sparse array of them, and skip
 * entries of the wrong shape; many return null when the input or its key list is missing or empty.
 * Large entry points such as parseFullUpdateData, parseWorldSync and parseWorldUpdate call the
 * smaller parsers in a fixed order and store the results in GameContext, DesignData, ChatManager
 * and SettingManager, so those singletons must be usable when they run. The control parsers turn
 * server change notices into ClientControl objects that are collected into lists for callers to
 * apply.
 */
package com.ixtalin.ssg.network;

import android.graphics.Point;
import android.graphics.Rect;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.tendcloud.tenddata.TDGAVirtualCurrency;
import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.UIView;
import com.ixtalin.engine.util.LogUtil;
import com.ixtalin.ssg.control.AlterControl;
import com.ixtalin.ssg.control.ArmyAlterControl;
import com.ixtalin.ssg.control.BuildingAlterControl;
import com.ixtalin.ssg.control.ClientControl;
import com.ixtalin.ssg.control.FriendAlterControl;
import com.ixtalin.ssg.control.MailAlterControl;
import com.ixtalin.ssg.control.OfficerAlterControl;
import com.ixtalin.ssg.control.ResearchAlterControl;
import com.ixtalin.ssg.control.WorldBattleControl;
import com.ixtalin.ssg.control.WorldCityControl;
import com.ixtalin.ssg.control.WorldCityControlOp;
import com.ixtalin.ssg.control.WorldSourceDeleteControl;
import com.ixtalin.ssg.control.WorldTaskforceControl;
import com.ixtalin.ssg.control.WorldTaskforceControlOp;
import com.ixtalin.ssg.gameData.ActivityProfitInfoData;
import com.ixtalin.ssg.gameData.AllianceLeaveMessage;
import com.ixtalin.ssg.gameData.ArenaPlayerData;
import com.ixtalin.ssg.gameData.Boss;
import com.ixtalin.ssg.gameData.DesignData;
import com.ixtalin.ssg.gameData.GameConstant;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.GameResource;
import com.ixtalin.ssg.gameData.OfficerRank;
import com.ixtalin.ssg.gameData.RankReward;
import com.ixtalin.ssg.gameData.ResourceCost;
import com.ixtalin.ssg.gameData.ResourceUpdateStatus;
import com.ixtalin.ssg.gameData.TowerFloorData;
import com.ixtalin.ssg.gameData.TowerOfficerData;
import com.ixtalin.ssg.gameData.alliance.Alliance;
import com.ixtalin.ssg.gameData.alliance.AllianceArmyUpgradeInfo;
import com.ixtalin.ssg.gameData.alliance.BaseAllianceInfo;
import com.ixtalin.ssg.gameData.arena.ArenaBattleData;
import com.ixtalin.ssg.gameData.arena.ArenaOfficerData;
import com.ixtalin.ssg.gameData.arena.ArenaRankData;
import com.ixtalin.ssg.gameData.avatar.Officer;
import com.ixtalin.ssg.gameData.avatar.Player;
import com.ixtalin.ssg.gameData.battle.BattleEvent;
import com.ixtalin.ssg.gameData.battle.CampaignInfo;
import com.ixtalin.ssg.gameData.battle.PointsBattleReward;
import com.ixtalin.ssg.gameData.battle.PointsBattleStatus;
import com.ixtalin.ssg.gameData.bookmark.BookMark;
import com.ixtalin.ssg.gameData.chat.ChatManager;
import com.ixtalin.ssg.gameData.chat.ChatMsg;
import com.ixtalin.ssg.gameData.city.BaseCityData;
import com.ixtalin.ssg.gameData.city.BuildingData;
import com.ixtalin.ssg.gameData.city.BuildingUpgradeData;
import com.ixtalin.ssg.gameData.city.CityData;
import com.ixtalin.ssg.gameData.city.CityResource;
import com.ixtalin.ssg.gameData.city.ResearchUpgradeData;
import com.ixtalin.ssg.gameData.city.ResourceData;
import com.ixtalin.ssg.gameData.city.SeizeInfo;
import com.ixtalin.ssg.gameData.country.SideBattleInfo;
import com.ixtalin.ssg.gameData.friend.FriendInfoData;
import com.ixtalin.ssg.gameData.invitate.InvitationData;
import com.ixtalin.ssg.gameData.item.PlayerItem;
import com.ixtalin.ssg.gameData.leaderBoard.AllianceRank;
import com.ixtalin.ssg.gameData.leaderBoard.PlayerRank;
import com.ixtalin.ssg.gameData.login.ServerInfo;
import com.ixtalin.ssg.gameData.mail.Mail;
import com.ixtalin.ssg.gameData.miniMap.MiniMapMissionInfo;
import com.ixtalin.ssg.gameData.miniMap.MiniMapPlayerInfo;
import com.ixtalin.ssg.gameData.pay.ProductData;
import com.ixtalin.ssg.gameData.questMission.CityQuest;
import com.ixtalin.ssg.gameData.questMission.DailyQuestInfo;
import com.ixtalin.ssg.gameData.questMission.MissionInfo;
import com.ixtalin.ssg.gameData.questMission.QuestInfo;
import com.ixtalin.ssg.gameData.questMission.RewardData;
import com.ixtalin.ssg.gameData.questMission.TroopsInfo;
import com.ixtalin.ssg.gameData.region.Region;
import com.ixtalin.ssg.gameData.taskforce.ArmyData;
import com.ixtalin.ssg.gameData.taskforce.FormationItem;
import com.ixtalin.ssg.gameData.taskforce.Power;
import com.ixtalin.ssg.gameData.taskforce.RelationShip;
import com.ixtalin.ssg.gameData.taskforce.Taskforce;
import com.ixtalin.ssg.gameData.taskforce.TaskforceType;
import com.ixtalin.ssg.gameData.vip.StoreObjectData;
import com.ixtalin.ssg.gameData.vip.VipFunctionInfo;
import com.ixtalin.ssg.main.SettingManager;
import com.ixtalin.ssg.util.Common;
import com.ixtalin.ssg.util.DataConvertUtil;
import com.ixtalin.ssg.util.LKBase64;
import com.ixtalin.ssg.util.Language;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds only static parse methods and is never instantiated in the shown code; implementing
 * GameConstant makes that interface's constants usable here without qualification.
 */
public class GameDataParser implements GameConstant {
	/**
	 * Compared in parseRankingData with each ranking block's "type" value, so that block's rows
	 * are read by parseAllianceRankArray instead of parsePlayerRankArray.
	 */
	public static final int ALLIANCE_RANK_TYPE = 4;// 同盟排行榜
	private static Map json;
	/**
	 * Stores each entry as alternating type and count, two slots an entry, so
	 * [{rt:1,rc:50},{rt:3,rc:2}] gives {1,50,3,2,0,...}. Non-map entries are skipped, RewardData
	 * keeps the first six entries and unused slots stay 0. Returns null for null or empty input.
	 */
	public static RewardData parseRewardData(List json) {
		if (json == null || json.size() == 0) {
			return null;
		}
		int[] rewardData = new int[2 * json.size()];
		int idx = 0;
		for (Object object : json) {
			if (object instanceof Map) {
				Map jsonItem = (Map) object;
				int rType = DataConvertUtil.getIntValue(jsonItem, "rt");
				int rCount = DataConvertUtil.getIntValue(jsonItem, "rc");
				rewardData[idx++] = rType;
				rewardData[idx++] = rCount;
			}
		}
		return new RewardData(rewardData);
	}
	
	/**
	 * Builds one TroopsInfo per map entry, in list order, and skips entries that are not maps. A
	 * null list gives null, but an empty list gives an empty ArrayList. "at" is the army type,
	 * "al" the level, and "ac" and "d" the starting and dead counts.
	 */
	public static ArrayList<TroopsInfo> parseTroops(List json) {
		if (json == null)
			return null;
		
		ArrayList<TroopsInfo> troopsList = new ArrayList<TroopsInfo>();
		for (Object object : json) {
			if (object instanceof Map) {
                Map jsonItem = (Map) object;
                int armyType = DataConvertUtil.getIntValue(jsonItem, "at");
                int armyOriginalCount = DataConvertUtil.getIntValue(jsonItem, "ac");
                int deadCount = DataConvertUtil.getIntValue(jsonItem, "d");
                // Stores the survivors rather than the original count: with ac=100 and d=30 the
                // TroopsInfo is built with 70 remaining and 30 dead.
                int armyRemainCount = armyOriginalCount - deadCount;
                int level = DataConvertUtil.getIntValue(jsonItem, "al");
                TroopsInfo troops = new TroopsInfo(armyType, level, armyRemainCount, deadCount);

                troopsList.add(troops);
                
			}
		}
		return troopsList;
	}
	
	/**
	 * Reads formation slots from the "aList" entries that are maps with named keys "at", "ac",
	 * "x", "y". Returns null for null input or a missing or empty list.
	 */
	public static SparseArray<FormationItem> parseFormation(Map json) {
		if (json == null)
			return null;

		List armyList = DataConvertUtil.getList(json, "aList");
		if (armyList == null || armyList.size() == 0) {
			return null;
		}
		SparseArray<FormationItem> formation = new SparseArray<FormationItem>();
		for (Object obj : armyList) {
			if (!(obj instanceof Map)) {
				continue;
			}
			Map jsonItem = (Map) obj;
			int aType = DataConvertUtil.getIntValue(jsonItem, "at");
			int aCount = DataConvertUtil.getIntValue(jsonItem, "ac");
			int gx = DataConvertUtil.getIntValue(jsonItem, "x");
			int gy = DataConvertUtil.getIntValue(jsonItem, "y");
			FormationItem item = FormationItem.dataWithArmyType(aType, aCount, gx, gy);
			// The sparse array key is the index that FormationItem derives for the item, so a
			// later entry with the same index replaces an earlier one.
			formation.put(item.index, item);
		}
		return formation;
	}
	
	/**
	 * The world variant of parseFormation: each "aList" entry here is a positional list, not a
	 * map. Position 0 is x, 1 is y, 2 the army type and 4 the count; position 3 is not read.
	 * Entries that are not lists are skipped.
	 */
	public static SparseArray<FormationItem> parseFormationForWorld(Map json) {
		if (json == null)
			return null;
		
		List armyList = DataConvertUtil.getList(json, "aList");
		if (armyList == null || armyList.size() == 0) {
			return null;
		}
		SparseArray<FormationItem> formation = new SparseArray<FormationItem>();
		for (Object object : armyList) {
			if (object instanceof List) {
				List jsonItem = (List) object;
				int gx = DataConvertUtil.getIntValue(jsonItem, 0);
				int gy = DataConvertUtil.getIntValue(jsonItem, 1);
				int aType = DataConvertUtil.getIntValue(jsonItem, 2);
				int aCount = DataConvertUtil.getIntValue(jsonItem, 4);
				FormationItem item = FormationItem.dataWithArmyType(aType, aCount, gx, gy);
				formation.put(item.index, item);
			}
		}
		return formation;
	}
    
	
	/**
	 * Returns taskforces keyed by taskforceID, with each "tList" map parsed by
	 * parseTaskforceLongData, so each one is marked as the player's own and its officer is looked
	 * up in GameContext. Null input or a missing list gives null, and an empty list gives an empty
	 * map.
	 */
	public static  HashMap<Long, Taskforce>  parseTaskForceDic(Map json)  {
		if (json == null) {
			return null;
		}
		List taskforceArray = DataConvertUtil.getList(json, "tList");
		if (taskforceArray == null) {
			return null;
		}
		HashMap<Long, Taskforce>   result = new HashMap<Long, Taskforce> ();
		for (Object obj : taskforceArray) {
			if (! (obj instanceof Map)) {
				continue;
			}
			Map taskforceJson = (Map) obj;
			Taskforce taskforce = parseTaskforceLongData(taskforceJson);
			if (taskforce == null) {
				continue;
			}
			// A repeated taskforceID overwrites the earlier entry, so the map holds at most one
			// taskforce per id.
			result.put(taskforce.taskforceID, taskforce);
		}
		return result;
	}
	
	/**
	 * Maps army type to count from "aList". Entries that DataConvertUtil.getMap cannot return as a
	 * map are skipped, and a repeated type keeps the last count read.
	 */
	public static HashMap<Integer, Integer> parseArmyCountList(Map json) {
		if (json == null) {
			return null;
		}
		List aList = DataConvertUtil.getList(json, "aList");
		if (aList == null || aList.size() == 0) {
			return null;
		}
		int count = aList.size();
		HashMap<Integer, Integer> result = new HashMap<Integer, Integer>();
		for (int i = 0; i < count; i++) {
			Map armyJson = DataConvertUtil.getMap(aList, i);
			if (armyJson == null) {
				continue;
			}
			Integer armyType = DataConvertUtil.getIntValue(armyJson, "at");
			Integer armyCount = DataConvertUtil.getIntValue(armyJson, "ac");
			result.put(armyType, armyCount);
		}
		return result;
	}
	
	/**
	 * Same reading as parseArmyCountList but into a SparseIntArray. The result stays null unless
	 * json is non-null and "aList" has at least one entry.
	 */
	public static SparseIntArray parseRecruitArmyCountDic(Map json) {
		SparseIntArray result = null;
		if (json != null) {
			List aList = DataConvertUtil.getList(json, "aList");
			if (aList != null && aList.size() != 0) {
				int count = aList.size();
				result = new SparseIntArray();
				for (int i = 0; i < count; i++) {
					Map armyJson = DataConvertUtil.getMap(aList, i);
					if (armyJson != null) {
						Integer armyType = DataConvertUtil.getIntValue(armyJson, "at");
						Integer armyCount = DataConvertUtil.getIntValue(armyJson, "ac");
						result.put(armyType, armyCount);
					}
				}
			}
		}
		return result;
	}
	
	
	/**
	 * Builds ArmyData from type, level and count only, one per map entry in "aList" order. The
	 * result stays null for null input or a missing or empty list.
	 */
	public static ArrayList<ArmyData> parseRecruitArmyList(Map json) {
		ArrayList<ArmyData> result = null;
		if (json != null) {
			List aList = DataConvertUtil.getList(json, "aList");
			if (aList != null && aList.size() != 0) {
				int count = aList.size();
				Integer empty = 0;
				result = new ArrayList<ArmyData>();
				for (int i = 0; i < count; i++) {
					Map armyJson = DataConvertUtil.getMap(aList, i);
					if (armyJson != null) {
						Integer armyType = DataConvertUtil.getIntValue(armyJson, "at");
						Integer armyLevel = DataConvertUtil.getIntValue(armyJson, "al");
						Integer armyCount = DataConvertUtil.getIntValue(armyJson, "ac");
						ArmyData army = new ArmyData(armyType, armyLevel, armyCount);
						result.add(army);
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * Reads full army stats from the list under key, including combat values, speed, population
	 * and the "res" cost map. Returns null for null input or a missing or empty list.
	 */
	public static ArrayList<ArmyData> parseArmyList(Map json, String key) {
		if (json == null) {
			return null;
		}
		ArrayList<ArmyData> result;		
		List aList = DataConvertUtil.getList(json, key);
		if (aList == null || aList.size() == 0) {
			return null;
		}
		int count = aList.size();
		Integer empty = 0;
		int money = 0;
		int material = 0;
		int energy = 0;
		result = new ArrayList<ArmyData>();
		for (int i = 0; i < count; i++) {
			Map armyJson = DataConvertUtil.getMap(aList, i);
			if (armyJson == null) {
				continue;
			}
			Integer armyType = DataConvertUtil.getIntValue(armyJson, "at");
			Integer armyLevel = DataConvertUtil.getIntValue(armyJson, "al");
			Integer armyCount = DataConvertUtil.getIntValue(armyJson, "ac");
			int hp =  DataConvertUtil.getIntValue(armyJson, "hp");
			int land =  DataConvertUtil.getIntValue(armyJson, "alp");
			int attractive =  DataConvertUtil.getIntValue(armyJson, "attractive");
			int air  =  DataConvertUtil.getIntValue(armyJson, "aap");
			int distance  =  DataConvertUtil.getIntValue(armyJson, "dist");
			int speed  =  DataConvertUtil.getIntValue(armyJson, "speed");
			int pop =  DataConvertUtil.getIntValue(armyJson, "pop");
			String range =  DataConvertUtil.getStringValue(armyJson, "range");
			Map costJson = DataConvertUtil.getMap(armyJson, "res");
			// Resetting the three costs for every entry makes an entry without "res" get a zero
			// cost instead of keeping the previous entry's values.
			money = 0;
			material = 0;
			energy = 0;
			if (costJson != null) {
				money = DataConvertUtil.getIntValue(costJson, "r1");
				material = DataConvertUtil.getIntValue(costJson, "r2");
				energy = DataConvertUtil.getIntValue(costJson, "r3");
			}
			
			ArmyData army = new ArmyData();
			army.type = armyType;
			army.count =  armyCount;
			// The cost maps r1 to gold, r2 to material and r3 to energy, and takes population from
			// the entry's own "pop" key rather than from "res".
			ResourceData cost     = new ResourceData(); 
			cost.energy = energy;
			cost.material = material;
			cost.gold = money;
			cost.population = pop;
			army.cost = cost;
			army.level = armyLevel;
			army.hp = hp;
			army.speed = speed;
			army.landDamage = land;
			army.airDamage = air;
			army.distance = distance;
			army.attractive = attractive;
			// Called after army.type is set because the range string is interpreted together with
			// the army type.
			army.setRangeNew(range,army.type);
			result.add(army);
		}
		return result;
	}
	
	/**
	 * Convenience overload that reads the default "aList" key; the null check here gives the same
	 * null result the two-argument version would.
	 */
	public static ArrayList<ArmyData> parseArmyList(Map json)
	{
		if (json == null)
			return null;
		else {
			return parseArmyList(json,"aList");
		}
			
	}
	
	/**
	 * Downloads and merges every design database listed under result.dlist, then loads the merged
	 * data. Does nothing when json or its "result" map is null. Runs network and file work on the
	 * calling thread and updates the current view's loading text as it goes.
	 */
	public static void parseDesignData(Map json) {
		if (json == null) {
			return;
		}
		DesignData design = DesignData.getInstance();
		Map dbNameMap = DataConvertUtil.getMap(json, "result");
		if (dbNameMap != null) {
			String url = DataConvertUtil.getStringValue(dbNameMap, "du");
			List list = DataConvertUtil.getList(dbNameMap, "dlist");
			if (list != null && list.size() > 0) {
				MainController controller = MainController.instance();
				UIView mainView = controller.getCurrentView();
				for (int i = 0; i < list.size(); i++) {
					// The progress text receives the zero-based index and the total, so with three
					// URLs it shows 0, 1 and 2 out of 3.
					mainView.setLoadingInfo(String.format(Language.LKString("MSG_DOWNLOAD_DB"), i, list.size()));
					String commonDBUrl = (String) list.get(i);
					// The singleton is torn down before each download so the getInstance call
					// after the download creates a fresh DesignData that the downloaded file is
					// merged into. This happens even for an empty URL, which is then skipped.
					DesignData.destroyInstance();
					if (commonDBUrl == null || commonDBUrl.equals("")) {
						continue;
					}
					
					File dynDBP = DesignData.getNewDBFromServer(commonDBUrl, 1,3, url);
					design = DesignData.getInstance();
					// Set before merging so the new instance is marked as not needing server data
					// again.
					design.needLoadServerData = false;
					design.mergeDbFileToCommonDb(dynDBP);
				}
				MainController.instance();
				mainView.setLoadingInfo(Language.LKString("MSG_ZIP_DB")); 
				
			}
			// loadData runs once, on the instance last assigned to design: the original one when
			// no URLs were listed, otherwise the one created after the last download.
			design.loadData();
			design.getArmyUnlockCampaign();
			System.gc();
		}
	}
	
	/**
	 * Replaces GameContext's server list with the entries under "serverList". Returns without
	 * clearing anything when json or the list is missing.
	 */
	public static void parseServerListData(Map json) {
		if (json == null) {
			return;
		}
		List servers = DataConvertUtil.getList(json, "serverList");
		if (servers == null) {
			return;
		}
		GameContext context = GameContext.getInstance();
		// Clearing first means servers absent from this reply disappear, and the list order of the
		// reply becomes the stored order.
		context.clearAllServerInfo();
		for (Object obj : servers) {
			if (! (obj instanceof List)) {
				continue;
			}
			List serverInfo = (List) obj;
			ServerInfo info = new ServerInfo();
			int index = 0;
			// Each server is a positional list: id, name, URL, status, player icon, player name,
			// player level. The post-increment index walks these seven slots in order.
			info.serverID = DataConvertUtil.getIntValue(serverInfo, index++);
			info.serverName = DataConvertUtil.getStringValue(serverInfo, index++);
			info.serverURL = DataConvertUtil.getStringValue(serverInfo, index++);
			info.serverStatus = DataConvertUtil.getIntValue(serverInfo, index++);
			info.playerIcon = DataConvertUtil.getIntValue(serverInfo, index++);
			info.playerName = DataConvertUtil.getStringValue(serverInfo, index++);
			info.playerLevel = DataConvertUtil.getIntValue(serverInfo, index++);
			context.addServerInfo(info);
		}
	}
	
	/**
	 * Parses an officer from the normal (non-campaign) layout, where the name is under "name".
	 */
	public static Officer parseOfficer(Map objectJson) {
		return parseOfficer(objectJson, false);
	}
	
	/**
	 * Builds an Officer from its map, or returns null when the map is null or empty or "oid" is 0.
	 * Campaign officers take their name from "dn" and also read "pop" and "cd"; others read
	 * "name". The officer's item bag comes from its own "iList".
	 */
	public static Officer parseOfficer(Map objectJson, boolean isCampaign) {
		Officer officer = null;
		if (objectJson == null || objectJson.size() == 0) {
			return officer;
		}
		int oid = DataConvertUtil.getIntValue(objectJson, "oid");
		if (oid == 0) {
			return officer;
		}
		
		officer = new Officer(oid);
		String nameKey;
		if (isCampaign) {
			nameKey = "dn";
		} else {
			nameKey = "name";
		}
		officer.avatarID = oid;
		officer.playerID = DataConvertUtil.getIntValue(objectJson, "pid");
		officer.seizeID = DataConvertUtil.getIntValue(objectJson, "ouid");
		officer.icon = DataConvertUtil.getIntValue(objectJson, "icon");
		officer.name = DataConvertUtil.getStringValue(objectJson, nameKey);
		officer.exp = DataConvertUtil.getIntValue(objectJson, "exp");
		officer.expMax = DataConvertUtil.getIntValue(objectJson, "maxExp");
		officer.populationCap = DataConvertUtil.getIntValue(objectJson, "cap");
		officer.starLevel = DataConvertUtil.getIntValue(objectJson, "star");
		officer.starExp = DataConvertUtil.getIntValue(objectJson, "sexp");
		officer.status = DataConvertUtil.getIntValue(objectJson, "status");
		officer.setLevel(DataConvertUtil.getIntValue(objectJson, "rank"));
		officer.isNew = DataConvertUtil.getIntValue(objectJson, "new") != 0 ? true : false;
		officer.skillLevel = DataConvertUtil.getIntValue(objectJson, "oslv");
		officer.officerCombatValue = DataConvertUtil.getIntValue(objectJson, "os");
		List list = DataConvertUtil.getList(objectJson, "oas");
		officer.totalCombatValue = DataConvertUtil.getIntValue(objectJson, "ots");
		officer.armyCombatValueList = new SparseArray<Integer>();
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				// Each "oas" entry is expected to be a list of at least two Integers: army type
				// and that type's combat value. Shorter or null entries are skipped.
				List ver = (List) list.get(i);
				if (ver == null || ver.size() < 2) {
					continue;
				}
				int aType = (Integer)ver.get(0);
				int aCombatValue = (Integer) ver.get(1);
				// army type 0 is skipped
				if (aType != 0) {
					officer.armyCombatValueList.put(aType, aCombatValue);
				}
			}
		}
		
		if (isCampaign) {
			officer.loadPop = DataConvertUtil.getIntValue(objectJson, "pop");
		}
		// A cap of zero or less is logged and replaced with the fixed value 9981, so later code
		// never sees a non-positive population cap here.
		if (officer.populationCap <= 0) {
			LogUtil.debug("parseOfficer: officer.loadCap is neg. value=" + officer.populationCap);
			officer.populationCap = 9981;
		}
		if (isCampaign) {
			officer.cooldown = DataConvertUtil.getIntValue(objectJson, "cd");
		}
		// Items are tagged with this officer's id; parseItemList returns null when "iList" is
		// absent or empty, and that null is passed to setItemBag.
		ArrayList<PlayerItem> playerItems = parseItemList(objectJson, oid);
		officer.setItemBag(playerItems);
		return officer;
	}
	
	/**
	 * Returns a six-slot array of item ids indexed by each item's "slot". Null input or a missing
	 * or empty "iList" gives null.
	 */
	private static int[] parseEquipments(Map objectJson) 
	{
		int[] equipments = null;
		if (objectJson == null)
			return equipments;
		
		List itemListJson = DataConvertUtil.getList(objectJson, "iList");
		if (itemListJson == null || itemListJson.size() == 0) {
			return equipments;
		}
		equipments = new int[6];
		for (Object obj : itemListJson) {
			if (! (obj instanceof Map)) {
				continue;
			}
			Map itemJson = (Map) obj;
			int itemID  = DataConvertUtil.getIntValue(itemJson, "itemid");
			int bagPos = DataConvertUtil.getIntValue(itemJson, "slot");//栏位
			// Slots outside 0 to 5 are ignored so the fixed array is never indexed out of range; a
			// repeated slot keeps the last item id.
			if (bagPos < 0 || bagPos >= 6) {
				continue;
			}
			equipments[bagPos] = itemID;
		}
		return equipments;
		
	}
	
	/**
	 * Parses every map in "oList" with parseOfficer and keeps only non-null officers, so entries
	 * with oid 0 are dropped. Returns null when json is null or the list is missing or empty.
	 */
	public static ArrayList<Officer> parseOfficerList(Map json) {
		if (json == null) {
			return null;
		}
		List officerList = DataConvertUtil.getList(json, "oList");
		if (officerList == null || officerList.size() == 0) {
			return null;
		}
		ArrayList<Officer> result = new ArrayList<Officer>();
		int count = officerList.size();
		for (int i = 0; i < count; i++) {
			Map objectJson = DataConvertUtil.getMap(officerList, i);
			if (objectJson == null) {
				continue;
			}
			Officer officer = parseOfficer(objectJson);
			if (officer != null) {
				result.add(officer);
			}
		}
		return result;
	}
	
	/**
	 * Parses "iList" into PlayerItems and stamps each one with officerID. parseMyCity passes 0
	 * here for the city's own bag. Returns null when json is null or the list is missing or empty.
	 */
	public static  ArrayList<PlayerItem> parseItemList(Map objectJson, int officerID) {
		if (objectJson == null) {
			return null;
		}
		ArrayList<PlayerItem> result = null;
		List itemListJson = DataConvertUtil.getList(objectJson, "iList");
		if (itemListJson == null || itemListJson.size() == 0) {
			return result;
		}
		
		result = new ArrayList<PlayerItem>();
		for (Object obj : itemListJson) {
			if (! (obj instanceof Map)) {
				continue;
			}
			Map itemJson = (Map) obj;
			PlayerItem item = parsePlayerItem(itemJson);
			// The officer id is set after parsing because parsePlayerItem itself has no officer
			// context.
			item.officerID = officerID;
			result.add(item);
		}
		
		return result;
	}


	/**
	 * Reads one item map: id, bag slot and count go to the constructor, then level, perfect and
	 * bless values, upgrade end time, new flag and experience. A "sp" list, when present, is
	 * handed to setPowers.
	 */
	private static PlayerItem parsePlayerItem(Map itemJson)
	{
		int count  = DataConvertUtil.getIntValue(itemJson, "count");
		int itemID = DataConvertUtil.getIntValue(itemJson, "itemid");
		int bagPos = DataConvertUtil.getIntValue(itemJson, "slot");//栏位
		PlayerItem playerItem = new PlayerItem(itemID, bagPos, count);
		playerItem.level = DataConvertUtil.getIntValue(itemJson, "level");
		playerItem.perfectValue = DataConvertUtil.getIntValue(itemJson, "pv");
		playerItem.blessValue = DataConvertUtil.getIntValue(itemJson, "bv");
		playerItem.upgradeEndtime = DataConvertUtil.getLongValue(itemJson, "tirt");
		playerItem.isNew = DataConvertUtil.getIntValue(itemJson, "new") != 0 ? true : false;
		playerItem.exp = DataConvertUtil.getIntValue(itemJson, "ex");
		Object sp = itemJson.get("sp");
		if (sp != null && sp instanceof List) {
			List list = (List) sp;
			playerItem.setPowers(list);
		}
		
		return playerItem;
	}
	
	
	/**
	 * Builds the player's own CityData from the full city map and also writes arena, country,
	 * share and friend counters into GameContext and ChatManager as a side effect. The city id is
	 * derived from the "x" and "y" coordinates.
	 */
	public static CityData parseMyCity(Map cityJson) {
		int x = DataConvertUtil.getIntValue(cityJson, "x");
		int y = DataConvertUtil.getIntValue(cityJson, "y");
		int cityID = BaseCityData.getCityIDByXY(x, y);
		CityResource cityRes = parseCityResource(cityJson);
		int officerCapacity = DataConvertUtil.getIntValue(cityJson, "maxo");
		int allianceID      = DataConvertUtil.getIntValue(cityJson, "aid");
		String allianceName = DataConvertUtil.getStringValue(cityJson, "an");
		int allianceFlagColor   = DataConvertUtil.getIntValue(cityJson, "afc");
		String allianceFlagName = DataConvertUtil.getStringValue(cityJson, "afn");
		List queueArray = DataConvertUtil.getList(cityJson, "bQueue");
		Map  buildingJson = DataConvertUtil.getMap(cityJson, "blist");
		List finishedResearchJson = DataConvertUtil.getList(cityJson, "rList");
		List bookmarkList = DataConvertUtil.getList(cityJson, "bmList"); // book mark
		Map recommendInfo = DataConvertUtil.getMap(cityJson, "showoa");
		ArrayList<BookMark> bookMarks = parseBookmarkList(bookmarkList);
		ArrayList<Integer> finishedResearchList = parseFinishedResearchList(finishedResearchJson);
		SparseArray<BuildingData> buildingList  = parseBuildingList(buildingJson);
		// Officer id 0 marks these items as city bag items rather than an officer's.
		ArrayList<PlayerItem> itemList = parseItemList(cityJson, 0);
		int killCount = DataConvertUtil.getIntValue(cityJson, "kill");
		long actionRefreshTime = DataConvertUtil.getLongValue(cityJson,"afut");
		int refreshCount = DataConvertUtil.getIntValue(cityJson,"raft");
		long atfid = DataConvertUtil.getLongValue(cityJson,"atfid");
		int mainOfficerID = DataConvertUtil.getIntValue(cityJson,"moid");
		int maxCount = DataConvertUtil.getIntValue(cityJson,"maxso");
	
		long protectedTime 			= DataConvertUtil.getLongValue(cityJson, "prt");
		int protectedType 			= DataConvertUtil.getIntValue(cityJson, "prtype");
		// recommendInfo may be null when "showoa" is absent; the three values are still read from
		// it through DataConvertUtil.
		int recommendActivityID 	= DataConvertUtil.getIntValue(recommendInfo, "oaid");
		int recommendActivityStatus = DataConvertUtil.getIntValue(recommendInfo, "oas");
		int recommendActivityCount = 	DataConvertUtil.getIntValue(recommendInfo, "oarc");
		
		GameContext context = GameContext.getInstance();
		
		context.arenaSoloChallengeCount = DataConvertUtil.getIntValue(cityJson, "rsc");
		context.arenaGroupChallengeCount = DataConvertUtil.getIntValue(cityJson, "rgc");
		context.arenaSoloChallengeEndTime = DataConvertUtil.getLongValue(cityJson, "ascd");
		context.arenaGroupChallengeEndTime = DataConvertUtil.getLongValue(cityJson, "agcd");
	
		context.countrySideBattleRemainCount= DataConvertUtil.getIntValue(cityJson, "crc");
		context.shareRewardCount = DataConvertUtil.getIntValue(cityJson, "srf");
		context.shareRewardInfo = DataConvertUtil.getStringValue(cityJson, "srs");
		context.friendCount     = DataConvertUtil.getIntValue(cityJson, "rfc");
		ChatManager.getInstance().getWishPeopleCount = DataConvertUtil.getIntValue(cityJson, "cbc");
		ChatManager.getInstance().getFeedbackPeopleCount = DataConvertUtil.getIntValue(cityJson, "fcrc");
        // test arena building added when the building list has none
		if (buildingList!=null && buildingList.get(45) == null) {
			BuildingData arena = new BuildingData();
			arena.setBuildingID(45);
			arena.description = "For test Arena!";
			arena.setLevel(1);
			arena.name = "Arena";
			buildingList.put(45, arena);
		}

		CityData city = new CityData(cityID);
	    // parseCityShortData fills the shared base fields first. The later assignments overwrite
	    // allianceID, allianceName and the flag fields with values read from the same keys.
	    parseCityShortData(cityJson, city);
	    city.actionRefreshTime = actionRefreshTime;
	    city.taskforceInArena = atfid;
	    
		city.cityResource   = cityRes;
		city.officerCapacity = officerCapacity;
		city.allianceID     = allianceID;
		city.allianceName   = allianceName;
		city.buildings		= buildingList;
		// Research, item bag and building queue go through CityData methods instead of plain
		// assignment, so CityData can rebuild whatever it derives from them.
		city.updateResearchList(finishedResearchList);
		city.setItemBag(itemList);
		city.updateBuildingQueue(queueArray);
		city.refreshCount  = refreshCount;
		
		city.setBookMarks(bookMarks);
		city.mainOfficerID = mainOfficerID;
		city.maxOfficerHouseCount = maxCount;
		
		city.protectedShieldTime 	 	= protectedTime;
		city.protectedShieldType		= protectedType;
		
		city.allianceFlagColor = allianceFlagColor;
		city.allianceFlagName  = allianceFlagName;
		
		city.bagSize = DataConvertUtil.getIntValue(cityJson, "cpc");
		city.sideGiveRewardTime = DataConvertUtil.getLongValue(cityJson, "cgrt");
		
		city.wishValue		= DataConvertUtil.getIntValue(cityJson, "cbv");
		city.wishLog			= DataConvertUtil.getIntValue(cityJson, "bri");
		
		
		// The same "cbp" value is stored twice, as the city's pointCount and as the resource
		// bonusPoint.
		city.pointCount		= DataConvertUtil.getIntValue(cityJson, "cbp");
		city.arenaGiveRewardTime = DataConvertUtil.getLongValue(cityJson, "agrt");
		city.cityResource.bonusPoint = DataConvertUtil.getIntValue(cityJson, "cbp");
		
		city.recommendActivityID = recommendActivityID;
		city.recommendActivityStatus = recommendActivityStatus;
		city.recommendActivityCount = recommendActivityCount;
		
		city.outlineGetAction = DataConvertUtil.getIntValue(cityJson, "fgwo");
		city.alreadyGetAction = DataConvertUtil.getIntValue(cityJson, "fgc");
		
		city.seizeName = DataConvertUtil.getStringValue(cityJson,"bcn");
		
		return city;
	}

	/**
	 * Converts bookmark maps into BookMark objects. The stored position is derived from the
	 * bookmark's city id through BaseCityData.getPointFromCityID. Returns null for a null or empty
	 * list.
	 */
	public static ArrayList<BookMark> parseBookmarkList(List bookmarkList) {
		if (bookmarkList == null || bookmarkList.size() == 0) {
			return null;
		}
		ArrayList<BookMark> bookMarks 	= new ArrayList<BookMark>();
		for (Object obj : bookmarkList) {
			if (!(obj instanceof Map)) {
				continue;
			}
			Map map = (Map) obj;
			int cityID 				= DataConvertUtil.getIntValue(map, "bmid");
			String name				= DataConvertUtil.getStringValue(map, "bmn");
			int icon					= DataConvertUtil.getIntValue(map, "bmi");
			Point point				= BaseCityData.getPointFromCityID(cityID);

			BookMark bookMark 		= new BookMark();
			bookMark.cityName 		= name;
			bookMark.position		= point;
			bookMark.icon 				= icon;
			bookMarks.add(bookMark);
		}
		return bookMarks;
	}
	
	/**
	 * Adds one DailyQuestInfo to DesignData when "qinfo" is present; the count, progress and
	 * status values are passed through unchanged. Null or empty json does nothing.
	 */
	public static void parseDailyQuest(Map json) {
		if (json == null || json.size() == 0) {
			return  ;
		}
		DesignData data= DesignData.getInstance();
		List questInfoJsonArray   = DataConvertUtil.getList(json, "qinfo");//日常任务数据
		int dailyquestCount = DataConvertUtil.getIntValue(json, "dc");//日常任务计数
		int missionProgress = DataConvertUtil.getIntValue(json, "dv");//日常任务进度
		int status = DataConvertUtil.getIntValue(json, "ds");//任务状态
		if (questInfoJsonArray != null ) {
			DailyQuestInfo  info = new DailyQuestInfo(questInfoJsonArray,dailyquestCount,missionProgress,status);
			data.addDailyQuestData(info);
	}
		
	}
	/**
	 * Adds every list entry of "qiList" to DesignData as a QuestInfo, then decodes the Base64
	 * "status" string into the raw bytes given to cityQuest. An empty string or an empty decode
	 * leaves the quest status unchanged.
	 */
	public static void parseCityQuest(Map json, CityQuest cityQuest) {
		if (json == null || json.size() == 0) {
			return  ;
		}
		DesignData data= DesignData.getInstance();
		List questInfoJsonArray   = DataConvertUtil.getList(json, "qiList");
		if (questInfoJsonArray != null ) {
			for (Object obj : questInfoJsonArray) {
				if (obj instanceof List) {
					 List  qjson=(List) obj;
					 QuestInfo info = new QuestInfo(qjson);
					 data.addQuestData(info);
				}
			}
				
		}
		
		String base64EncodedStr = DataConvertUtil.getStringValue(json, "status");//任务状态
		if (base64EncodedStr != null && base64EncodedStr.length() != 0) {
			byte [] decode = LKBase64.decodeStr(base64EncodedStr);
			if (decode != null && decode.length != 0)
				cityQuest.setQuestStatus(decode);
		}
	}
	
	/**
	 * Builds the Player from its map and stores the invitation code in GameContext, not on the
	 * player. Returns null for null input.
	 */
	public static Player parsePlayer(Map playerJson) {
		if (playerJson == null)
			return null;
		Player player = new Player();
		player.name = DataConvertUtil.getStringValue(playerJson, "dn");
		player.avatarID = DataConvertUtil.getIntValue(playerJson, "uid");
		player.sid      = DataConvertUtil.getStringValue(playerJson, "sid");
		player.setLevel(DataConvertUtil.getByteValue(playerJson, "lv"));
		player.exp = DataConvertUtil.getIntValue(playerJson, "exp");
		player.expMax = DataConvertUtil.getIntValue(playerJson, "mExp");
		// A missing icon defaults to 1 rather than 0.
		player.icon		= DataConvertUtil.getIntValue(playerJson, "icon", 1);
		player.country = DataConvertUtil.getIntValue(playerJson, "ctr");
		player.devRank = DataConvertUtil.getIntValue(playerJson, "dr");
		player.devRankAll = DataConvertUtil.getIntValue(playerJson, "dra");
		player.countryRank = DataConvertUtil.getIntValue(playerJson, "cr");
		player.countryRankAll = DataConvertUtil.getIntValue(playerJson, "cra");
		player.arenaSoloRank = DataConvertUtil.getIntValue(playerJson, "asr");
		player.arenaSoloValue = DataConvertUtil.getIntValue(playerJson, "asv");
		player.arenaGroupRank = DataConvertUtil.getIntValue(playerJson, "agr");
		player.arenaGroupValue= DataConvertUtil.getIntValue(playerJson, "agv");
		player.vipLevel = DataConvertUtil.getIntValue(playerJson, "vip");
		player.totalBuyGem = DataConvertUtil.getIntValue(playerJson, "bGem");
		player.sideRankName = DataConvertUtil.getStringValue(playerJson, "crn");
		player.officerSetID = DataConvertUtil.getIntValue(playerJson, "bfid");
		player.sign = DataConvertUtil.getStringValue(playerJson, "ps");
		// Missing codes become the placeholder "------", which is what GameContext receives.
		String invitationCode = DataConvertUtil.getStringValue(playerJson, "ic", "------");
		player.weekRewardLog = DataConvertUtil.getIntValue(playerJson, "ali");
		player.weekRewardDay = DataConvertUtil.getIntValue(playerJson, "ald");
		player.signCoolDown = DataConvertUtil.getLongValue(playerJson, "lsut");//modify sign icon time
		player.iconCoolDown = DataConvertUtil.getLongValue(playerJson, "liut");//modify player icon time
		player.tutorialsStatus	 = DataConvertUtil.getIntValue(playerJson,"pti");
		player.subTutorialsStatus  = DataConvertUtil.getIntValue(playerJson,"psti");
		player.vipTestEndTime = DataConvertUtil.getLongValue(playerJson, "vvet");
		player.vipReadMailLog = DataConvertUtil.getIntValue(playerJson, "vr");
		player.trainTimes	= DataConvertUtil.getIntValue(playerJson, "tc");
		List object= DataConvertUtil.getList(playerJson, "aab");
		if(object!=null) {
		// Each "aab" element is converted to an int and appended to allianceArmyBuffer, which must
		// already exist on a new Player. The derived ArmyBufferList is built only when at least
		// one value was added.
		for (Object object2 : object) {
			player.allianceArmyBuffer.add(DataConvertUtil.getIntValue(object2));
			}
		if (player.allianceArmyBuffer != null && player.allianceArmyBuffer.size() > 0)
			  player.ArmyBufferList = AllianceArmyUpgradeInfo.parseAllianceArmyUpgradeInfo(player.allianceArmyBuffer);
		 }
		GameContext context = GameContext.getInstance();
		context.invitationCode = invitationCode;
		return player;
	}
	
	/**
	 * Copies each VIP daily-capacity counter from its short key into GameContext under the
	 * matching VipFunctionInfo type; every key present or not is written, so all ten types are set
	 * on each call.
	 */
	public static void parseVipRelativeData(Map json) {
		GameContext context = GameContext.getInstance();
		
		context.setVipFunctionDataByType(VipFunctionInfo.VipFunctionTypeArenaBuyCapacity, DataConvertUtil.getIntValue(json, "dasc"));
		context.setVipFunctionDataByType(VipFunctionInfo.VipFunctionTypeArenaGroupBuyCapacity, DataConvertUtil.getIntValue(json, "dagc"));
		
		context.setVipFunctionDataByType(VipFunctionInfo.VipFunctionTypeSanfenBuyCapacity,     DataConvertUtil.getIntValue(json, "dcbc"));
		context.setVipFunctionDataByType(VipFunctionInfo.VipFunctionTypeFreeItemEnhanceCount,       DataConvertUtil.getIntValue(json, "dsic"));
		context.setVipFunctionDataByType(VipFunctionInfo.VipFunctionTypeFreeItemSpecial,               DataConvertUtil.getIntValue(json, "dxic"));
		context.setVipFunctionDataByType(VipFunctionInfo.VipFunctionTypeFreeDrawCount,            DataConvertUtil.getIntValue(json, "dric"));
		context.setVipFunctionDataByType(VipFunctionInfo.VipFunctionTypeFreeDrawOfficerCount,    DataConvertUtil.getIntValue(json, "droc"));
		context.setVipFunctionDataByType(VipFunctionInfo.VipFunctionTypeNormalBattleSkipCount,      DataConvertUtil.getIntValue(json, "dcrc"));		
		context.setVipFunctionDataByType(VipFunctionInfo.VipFunctionTypeEliteBattleSkipCount,   DataConvertUtil.getIntValue(json, "derc"));
		context.setVipFunctionDataByType(VipFunctionInfo.VipFunctionTypeHeroBattleSkipCount, DataConvertUtil.getIntValue(json, "dhrc"));
	}

	/**
	 * Applies the full login snapshot to GameContext. Returns false only for null json. The order
	 * matters: design data is loaded first, the city and player are stored next, then quests,
	 * officers, armies, taskforces, world battles, login rewards, bulletins, lottery lists,
	 * points-battle status and VIP counters.
	 */
	public static boolean parseFullUpdateData(Map json) {
		if (json == null) {
			return false;
		}
		GameContext context = GameContext.getInstance();
		
        // The server's update timestamp is stored before anything else is parsed.
        long updateTime = DataConvertUtil.getLongValue(json, "ut");
        context.setGameUpdateTime(updateTime);
        
        Map cityJson		= DataConvertUtil.getMap(json, "city");
        Map playerJson		= DataConvertUtil.getMap(json, "player");
        int gem             = 0;
        int nplv            =  DataConvertUtil.getIntValue(json, "nplv");
        Map questJson		= DataConvertUtil.getMap(json, "qList");
        Map DailyquestJson=DataConvertUtil.getMap(json, "dq");
        ArrayList<Integer> timequestList = (ArrayList)DataConvertUtil.getList(json, "dqList");
        List stockOfficerIDList = DataConvertUtil.getList(json, "soidList");
        //parse design data
        parseDesignData(json);
        // The city is parsed before the player; both are handed to GameContext together.
        CityData cityData   = parseMyCity(cityJson);
        Player player       = parsePlayer(playerJson);
        context.updateCityData(cityData, player);
        gem = DataConvertUtil.getIntValue(playerJson, "gem");
        // City quests are parsed into the CityQuest that GameContext owns, so updateCityData must
        // already have run.
        parseCityQuest(questJson, context.cityQuest);
        //parse Dailyquest data
        parseDailyQuest(DailyquestJson);
      //parse 限时任务 data
        if (timequestList != null && timequestList.size()>0) {
        	// "dqList" is a flat list of quest id and progress pairs: [301, 5, 302, 0] gives quest
        	// 301 progress 5 and quest 302 progress 0. Only even indexes start a pair.
        	for (int i = 0; i < timequestList.size(); i++) {
        		if (i%2 == 0) {
	        		int questID = timequestList.get(i);
	        		int Progress=timequestList.get(i+1);
	        		 DesignData  designData= DesignData.getInstance();
	        		 QuestInfo   info= designData.getQuestInfo(questID);
	        		// Progress is written only when DesignData returned the quest with the same
	        		// id, and the quest is then re-added to DesignData.
	        		if (info.questID == questID) {
	        			info.missionProgress = Progress;
	        			designData.addQuestData(info);
	        		}
        		}
        	}	
		}
        ArrayList<Officer> officerList      = parseOfficerList(json);
        // The recruited army counts are combined below with the armies that the city has
        // researched.
        SparseIntArray armyCountDic = parseRecruitArmyCountDic(json);//募兵
        HashMap<Long, Taskforce> taskforceDic    = parseTaskForceDic(json);
        ArrayList<BattleEvent> battleList   = parseBattleShortList(DataConvertUtil.getList(json, "bList"));
		parseLoginRewardData(DataConvertUtil.getMap(json, "lrd"));
		
		// The gem count comes from the player map but is stored on the city resources after the
		// city was handed to GameContext.
		cityData.cityResource.gem = gem;
        SparseIntArray researchedArmyDic = cityData.getAvailableArmy();
        // World info is cleared before the new world battle events are set.
        context.clearWorldInfo();
		context.updateStockOfficerIDSet(stockOfficerIDList);
		context.setArmyDataWithCount(armyCountDic, researchedArmyDic); 

		context.updateOfficerData(officerList);
		context.updateTaskforce(taskforceDic);
		context.setWorldBattleEvent(battleList);
		context.minDeclearWarLevel = nplv;
		List bulletinList = DataConvertUtil.getList(json, "mlist");
		if (bulletinList != null && bulletinList.size() > 0) {
			StringBuffer buff;
			buff = new StringBuffer();
			for (Object obj : bulletinList) {
				// Each bulletin line is wrapped as "#0x4<text>#" and all lines are joined into a
				// single chat message shown as "Game Bulletin".
				buff.append(String.format("#0x4%s#",obj.toString()));
			}
			ChatMsg msg = ChatMsg.chatWithSenderID(0, "Game Bulletin",buff.toString(), 117, 3,null);
			ChatManager.getInstance().addChat(msg);
		}
		context.lastWeekWinCountry = DataConvertUtil.getIntValue(json, "clw");
		// Three per-country counters are stored by index 0 to 2 from the keys "e0", "e1", "e2".
		context.countryPointCount[0] = DataConvertUtil.getIntValue(json, "e0");
		context.countryPointCount[1] = DataConvertUtil.getIntValue(json, "e1");
		context.countryPointCount[2] = DataConvertUtil.getIntValue(json, "e2");
		
		
		context.lotteryOfficerIDs = (ArrayList)DataConvertUtil.getList(json, "rolist");
		context.lotteryItemIDs    = (ArrayList)DataConvertUtil.getList(json, "rilist");
		// A missing "cpsList" still produces a status object, because parsePointsBattleInfo always
		// creates one.
		context.pointsBattleStatus = parsePointsBattleInfo(DataConvertUtil.getMap(json, "cpsList"));
		Map vipJson = DataConvertUtil.getMap(json, "dfi");
		parseVipRelativeData(vipJson);
		return true;
	}
	
    /**
     * Builds the points-battle status from a Base64 "cps" byte string, a start id and an optional
     * reward list. It always returns a non-null status.
     */
    private static PointsBattleStatus parsePointsBattleInfo(Map map){
        PointsBattleStatus status = new PointsBattleStatus();
        String base64String	= DataConvertUtil.getStringValue(map, "cps");
        status.statusData = LKBase64.decodeString(base64String);
        if (status.statusData == null) {
            // When decoding yields null, a zeroed 32*8 = 256-byte buffer stands in so later reads
            // have data of the expected size.
            status.statusData = new byte[32*8];
        }
        status.startID	  = DataConvertUtil.getIntValue(map, "cpsid");
        List list = DataConvertUtil.getList(map, "sriList");
        if (list != null) {
            List<PointsBattleReward> rewards = new ArrayList<PointsBattleReward>();
            // Only list entries become rewards, and entries that parsePointsBattleReward rejects
            // are dropped. rewards is left untouched when "sriList" is missing.
            for (Object obj : list) {
                if (obj instanceof List) {
                    List l = (List)obj;
                    PointsBattleReward reward = parsePointsBattleReward(l);
                    if (reward != null) {
                        rewards.add(reward);
                    }
                }
            }
            status.rewards = rewards;
        }
        return status;
    }
    
	/**
	 * Reads a positional list of chapter, required value and reward string. Returns null when the
	 * list is null or empty, or when the reward string gives no int array.
	 */
	public static PointsBattleReward parsePointsBattleReward(List l) {
		if ( l == null || l.size() == 0) {
			return null;
		}
		
		int index	= 0;
		PointsBattleReward reward = null;
		int chapter	= DataConvertUtil.getIntValue(l, index++);
		int request	= DataConvertUtil.getIntValue(l, index++);
		String s	= DataConvertUtil.getStringValue(l, index++);
		int[] dataIntArray = parseRewardDataIntArray(s);
		if (dataIntArray != null) {
			reward = new PointsBattleReward(dataIntArray, chapter, request);
		}
		return reward;
	}
	
	/**
	 * Stores today's login reward state in GameContext and, if not yet rewarded, rebuilds the
	 * day-to-item table.
	 */
	private static void parseLoginRewardData(Map json) {
		if (json == null) {
			return;
		}
		GameContext context = GameContext.getInstance();
		// A missing "irwd" counts as rewarded because it defaults to 1, and a missing "ld" gives
		// day -1.
		boolean isRewarded = DataConvertUtil.getIntValue(json, "irwd", 1) == 1 ?
				true : false;
		context.isLoginRewarded = isRewarded;
		context.loginDay	= DataConvertUtil.getIntValue(json, "ld", -1);
		// Once rewarded the existing reward table is left as it is and not cleared.
		if (isRewarded) {
			return;
		}
		List list	= DataConvertUtil.getList(json, "lrdd");
		if (list == null) {
			return;
		}
		// The table is cleared only when a new "lrdd" list is actually present.
		SparseArray<PlayerItem> data = context.loginRewardData;
		data.clear();

		for (Object obj : list) {
			if (!( obj instanceof List)) {
				continue;
			}
			List l = (List) obj;
			int loginDay    = DataConvertUtil.getIntValue(l, 0);
			int itemID      = DataConvertUtil.getIntValue(l, 1);
			int count       = DataConvertUtil.getIntValue(l, 2);
			// The first entry with item id 0 ends the loop, so entries after it are ignored.
			if (itemID == 0) {
				break;
			}
			PlayerItem item = new PlayerItem();
			item.itemID 	= itemID;
			item.itemCount	= count;
			data.put(loginDay, item);
		}
	}
	
	/**
	 * Collects the city's resources, their caps, rates, production and production caps, plus
	 * action force and officer soul. Each sub-map uses r1 for gold, r2 for material and r3 for
	 * energy; "r5" is read only from "res".
	 */
	public static CityResource parseCityResource(Map cityJson) {
		// parse city resource data
        Map res	 = DataConvertUtil.getMap(cityJson, "res");
        Map resCap = DataConvertUtil.getMap(cityJson, "resCap");
        Map resRate = DataConvertUtil.getMap(cityJson, "resRate");
        Map resPdu   = DataConvertUtil.getMap(cityJson, "resPdu");
        Map resPduCap = DataConvertUtil.getMap(cityJson, "resPduCap");
        int money = DataConvertUtil.getIntValue(res, "r1");
        int material = DataConvertUtil.getIntValue(res, "r2");
        int energy = DataConvertUtil.getIntValue(res, "r3");
        int tiger = DataConvertUtil.getIntValue(res, "r5");
        int population = DataConvertUtil.getIntValue(cityJson, "currp");
        int maxPopulation = DataConvertUtil.getIntValue(cityJson, "maxp");
        int moneyCap = DataConvertUtil.getIntValue(resCap, "r1");
        int materialCap = DataConvertUtil.getIntValue(resCap, "r2");
        int energyCap = DataConvertUtil.getIntValue(resCap, "r3");
        int moneyRate = DataConvertUtil.getIntValue(resRate, "r1");
        int materialRate = DataConvertUtil.getIntValue(resRate, "r2");
        int energyRate = DataConvertUtil.getIntValue(resRate, "r3");
        int moneyPdu = DataConvertUtil.getIntValue(resPdu, "r1");
        int materialPdu = DataConvertUtil.getIntValue(resPdu, "r2");
        int energyPdu = DataConvertUtil.getIntValue(resPdu, "r3");
        int moneyPduCap = DataConvertUtil.getIntValue(resPduCap, "r1");
        int materialPduCap = DataConvertUtil.getIntValue(resPduCap, "r2");
        int energyPduCap = DataConvertUtil.getIntValue(resPduCap, "r3");
        int actionForce = DataConvertUtil.getIntValue(cityJson, "af");
        int actionForceCap = DataConvertUtil.getIntValue(cityJson, "afcap");
        int officerSoul = DataConvertUtil.getIntValue(cityJson, "cos");
        
		CityResource cityRes = new CityResource();
        cityRes.gold		= money;
        cityRes.material	= material;
        cityRes.energy		= energy;
        cityRes.tiger		= tiger;
        cityRes.population 	= population;
        cityRes.populationCap	= maxPopulation;
        cityRes.goldCap			= moneyCap;
        cityRes.materialCap		= materialCap;
        cityRes.energyCap		= energyCap;
        cityRes.goldRate		= moneyRate;
        cityRes.materialRate	= materialRate;
        cityRes.energyRate		= energyRate;
        cityRes.goldPdu		= moneyPdu;
        cityRes.materialPdu	= materialPdu;
        cityRes.energyPdu	= energyPdu;
        cityRes.goldPduCap	= moneyPduCap;
        cityRes.materialPduCap	= materialPduCap;
        cityRes.energyPduCap	= energyPduCap;
        cityRes.actionForce		= actionForce;
        cityRes.actionForceCap  = actionForceCap;
        cityRes.officerSoul		= officerSoul;
        
        return cityRes;
	}
	
	/**
	 * Builds the upgrade cost, time, required player level, reward experience and up to two
	 * prerequisite buildings. Returns null for null or empty json.
	 */
	public static BuildingUpgradeData parseBuildingUpgradeData(Map json) {
		if ((json != null) && (json.size() != 0)) {
			int requireTime	  = DataConvertUtil.getIntValue(json, "bct");
			int requireLevel  = DataConvertUtil.getIntValue(json, "plv");
			int rewardExp     = DataConvertUtil.getIntValue(json, "exp");
			Map resJson	  = DataConvertUtil.getMap(json, "res");
			int money		  = DataConvertUtil.getIntValue(resJson, "r1");
			int material	  = DataConvertUtil.getIntValue(resJson, "r2");
			int energy		  = DataConvertUtil.getIntValue(resJson, "r3");
			Map preBuildJson  = DataConvertUtil.getMap(json, "preb");
			// ResourceCost takes energy, material and gold in that order, the reverse of the r1,
			// r2, r3 keys.
			ResourceCost cost = new ResourceCost(energy, material, money);
			BuildingUpgradeData data = new BuildingUpgradeData();
			data.copy(cost);
			
			// Prerequisite keys are numbered from 1, so slot 0 reads pt1/plv1 and slot 1 reads
			// pt2/plv2.
			for(int i = 0; i < 2; i++) {
	            int btype   = DataConvertUtil.getIntValue(preBuildJson,"pt" + (i+1));
	            int blevel  = DataConvertUtil.getIntValue(preBuildJson,"plv" + (i+1));
	            data.setRequireBuilding(btype, blevel, i);
	        }
			data.time = requireTime;
			data.level = requireLevel;
			data.rewardExp = rewardExp;
			return data;
		}		
		return null;
	}
	
	/**
	 * Builds one building with a localized name. A positive "ft" is relative and is turned into an
	 * absolute finish time by adding MainController.gameTime: gameTime 5000 and ft 120 give 5120.
	 * Zero or negative becomes 0.
	 */
	public static BuildingData parseBuildingData(Map buildingJson) {
		int bType = DataConvertUtil.getIntValue(buildingJson, "bt");
		int bLevel = DataConvertUtil.getIntValue(buildingJson, "blv");
		long finishTime = DataConvertUtil.getLongValue(buildingJson, "ft");
		
		BuildingData data = new BuildingData();
		data.setBuildingID(bType);
		data.setLevel(bLevel);
		if (finishTime > 0) {
			long now = MainController.gameTime;
			finishTime += now;
			data.finishTime = finishTime;
		}
		else {
			data.finishTime = 0;
		}
		// The display name comes from the language table key "BUILDING_<type>", so type 12 looks
		// up "BUILDING_12".
		String nameTag = String.format("BUILDING_%d", bType);
		data.name = Language.LKString(nameTag);
		return data;
	}
	
	/**
	 * The map's keys are used only to fetch each building map; the result is keyed by the parsed
	 * buildingID instead. Returns null for null input.
	 */
	public static SparseArray<BuildingData> parseBuildingList(Map buildingJson2) {
		if (buildingJson2 == null)
			return null;
		
		SparseArray<BuildingData> result = new SparseArray<BuildingData>();
		Set keySet = buildingJson2.keySet();
		for(Object object : keySet) {
			String key = DataConvertUtil.getStringValue(object);
			if (key == null) {
				continue;
			}
			Map buildingJson = DataConvertUtil.getMap(buildingJson2, key);
			BuildingData data = parseBuildingData(buildingJson);
			if (data != null) {
				result.put(data.buildingID, data);
			}
		}
		return result;
	}
	
	/**
	 * Converts each element to an Integer research id in list order. Returns null only for a null
	 * list.
	 */
	public static ArrayList<Integer> parseFinishedResearchList(List finishedResearchJson) {
		if (finishedResearchJson == null) {
			return null;
		}
		ArrayList<Integer> result = new ArrayList<Integer>();
		for (Object object : finishedResearchJson) {
			Integer researchID = DataConvertUtil.getIntValue(object);
			result.add(researchID);
		}
		return result;
	}
	
	/**
	 * Indexes research entries by a type derived from the id: (id % 10000) / 100, so id 12345
	 * gives 2345 / 100 = 23. Two entries with the same type keep the one read last. Non-map values
	 * are skipped.
	 */
	public static Map<Integer, ResearchUpgradeData> parseResearchDesignData(Map json) {
		if (json == null) {
			return null;
		}
		HashMap<Integer, ResearchUpgradeData> result = new HashMap<Integer, ResearchUpgradeData>();
		Collection values = json.values();
		for (Object object : values) {
			if (! (object instanceof Map)) {
				continue;
			}
			Map researchJson = (Map) object;
			ResearchUpgradeData data = parseResearch(researchJson);
			if (data != null) {
				Integer researchType = (data.researchID % 10000) / 100;
				result.put(researchType, data);
			}
		}
		return result;
	}
	
	/**
	 * The same parsing as parseResearchDesignData, but returned as a list in the map's iteration
	 * order with no keying.
	 */
	public static ArrayList<ResearchUpgradeData> parseResearchDesignArray(Map json) {
		if (json == null) {
			return null;
		}
		ArrayList<ResearchUpgradeData> resultArray = new ArrayList<ResearchUpgradeData>();
		Collection values = json.values();
		for (Object object : values) {
			if (! (object instanceof Map)) {
				continue;
			}
			Map researchJson = (Map) object;
			ResearchUpgradeData data = parseResearch(researchJson);
			if (data != null) {
				resultArray.add(data);
			}
		}
		return resultArray;
	}
	
	/**
	 * Reads one research entry: cost and prerequisites come from the "rreq" map, with only the
	 * first prerequisite building and two prerequisite research ids. The id comes from the entry's
	 * own "rt".
	 */
	public static ResearchUpgradeData parseResearch(Map researchJson) {
		Map reqJson         = DataConvertUtil.getMap(researchJson, "rreq");
		Map preBuildJson 	= DataConvertUtil.getMap(reqJson, "preb");
		int bType1			= DataConvertUtil.getIntValue(preBuildJson, "pt1");
		int bLevel1         = DataConvertUtil.getIntValue(preBuildJson, "plv1");
        Map preResearchJson = DataConvertUtil.getMap(reqJson, "prer");
		int reqResearch1    = DataConvertUtil.getIntValue(preResearchJson, "pr1");
		int reqResearch2    = DataConvertUtil.getIntValue(preResearchJson, "pr2");
		Map costJson 		= DataConvertUtil.getMap(reqJson, "res");
		// Costs stay zero when "res" is missing.
		int money	= 0;
		int material2 = 0;
		int energy = 0;
		
		if (costJson != null) {
			money		= DataConvertUtil.getIntValue(costJson, "r1");
			material2 = DataConvertUtil.getIntValue(costJson, "r2");
			energy		= DataConvertUtil.getIntValue(costJson, "r3");
		}

		ResourceCost cost = new ResourceCost(energy, material2, money);
		int researchType = DataConvertUtil.getIntValue(reqJson, "rt");
		int researchID = DataConvertUtil.getIntValue(researchJson, "rt");
		return new ResearchUpgradeData(researchID, cost, bType1, bLevel1, reqResearch1, reqResearch2);
	}
	
	/**
	 * Builds id, leader id and name. Returns null for null json or when "aid" is 0.
	 */
	public static BaseAllianceInfo parseAllianceInfoData(Map json) {
		BaseAllianceInfo  info = null;
		if (json == null) {
			return info;
		}
		int allianceID  = DataConvertUtil.getIntValue(json, "aid");
		int leaderID = DataConvertUtil.getIntValue(json, "lid");
		String allianceName = DataConvertUtil.getStringValue(json, "an");
		if (allianceID == 0) {
			return info;
		}
		info = new BaseAllianceInfo();
		info.allianceID = allianceID;
		info.leaderID   = leaderID;
		info.name		= allianceName;
		return info;
	}
	
	/**
	 * Parses each map into a new BaseCityData through parseCityShortData. Returns null for a null
	 * or empty list.
	 */
	public static ArrayList<BaseCityData> parseCityShortList(List jsonArray) {
		if (jsonArray == null || jsonArray.size() == 0) {
			return null;
		}
		ArrayList<BaseCityData> result = new ArrayList<BaseCityData>();
		for (Object obj : jsonArray) {
			if (! (obj instanceof Map)) {
				continue;
			}
			Map json = (Map) obj;
			BaseCityData city = parseCityShortData(json, null);
			if (city == null) {
				continue;
			}
			result.add(city);
		}
		return result;
	}
	
	/**
	 * Parses the city, taskforce and battle lists of one world add or update block and appends up
	 * to three controls to resultControlList. isAdd selects the add or the update operation for
	 * cities and taskforces.
	 */
	public static void parseWorldControlJson(Map json, boolean isAdd, List<ClientControl> resultControlList) {
		if (json == null) {
			return;
		}
		ArrayList<BaseCityData> cityArray;
		ArrayList<Taskforce> taskforceShortArray;
		ArrayList<Taskforce> taskforceLongArray;
		ArrayList<BattleEvent> battleArray;
		
		cityArray           = parseCityShortList(DataConvertUtil.getList(json, "csl"));
		taskforceShortArray = parseTaskforceShortList(DataConvertUtil.getList(json, "tfsl"));
		taskforceLongArray  = parseTaskforceLongList(DataConvertUtil.getList(json, "tfll"));
		battleArray         = parseBattleShortList(DataConvertUtil.getList(json, "bsl"));
		
		// Short and long taskforces end up in one list. parseTaskforceLongList returns an empty
		// list for missing input rather than null, so addAll has a list to add to.
		if (taskforceShortArray != null) {
			taskforceLongArray.addAll(taskforceShortArray);
		}
		
		if (cityArray != null) {
			WorldCityControlOp op;
			if (isAdd) {
				op = WorldCityControlOp.WorldCityControlOpAdd;
			}
			else {
				op =  WorldCityControlOp.WorldCityControlOpUpdate;
				
			}
			WorldCityControl control = new WorldCityControl(op, cityArray);
			resultControlList.add(control);
		}
		
		// Because taskforceLongArray is never null here, a taskforce control is appended for every
		// block, even an empty one.
		if (taskforceLongArray != null) {
			WorldTaskforceControlOp op;
			if (isAdd) {
				op = WorldTaskforceControlOp.WorldTaskforceControlOpAdd;
			}
			else {
				op =  WorldTaskforceControlOp.WorldTaskforceControlOpUpdate;
				
			}
			WorldTaskforceControl control = new WorldTaskforceControl(op, taskforceLongArray);
			resultControlList.add(control);
		}
		if (battleArray != null) {
			WorldBattleControl control = new WorldBattleControl(battleArray);
			resultControlList.add(control);
		}
	}
	
	/**
	 * Wraps the single "tfll" taskforce in an update control and returns a one-element list.
	 * Returns null for null json.
	 */
	public static List<ClientControl> parseTaskforceControlJson(Map json) {
		List<ClientControl>  resultControlList;
		resultControlList = new ArrayList<ClientControl>();
		if (json == null) {
			return null;
		}
		Taskforce tf = parseTaskforceLongData(DataConvertUtil.getMap(json, "tfll"));
		ArrayList<Taskforce> taskforceLongArray =  new ArrayList<Taskforce>();
		taskforceLongArray.add(tf);
		WorldTaskforceControlOp op = WorldTaskforceControlOp.WorldTaskforceControlOpUpdate;
		WorldTaskforceControl control = new WorldTaskforceControl(op, taskforceLongArray);
		if (control != null) {
			resultControlList.add(control);
		}
		return resultControlList;
	}
	
	/**
	 * Passes the whole non-empty removal list to one WorldSourceDeleteControl. Does nothing when
	 * either argument is null or the list is empty.
	 */
	public static void parseWorldRemoveControlJson(List json, List<ClientControl> resultControlList) {
		if (json == null || resultControlList == null) {
			return;
		}
		if (json.size() > 0) {
			WorldSourceDeleteControl control = new WorldSourceDeleteControl(json);
			if (control != null) {
				resultControlList.add(control);
			}
		}
		
	}
	
	/**
	 * Sync entries use the same layout as the client control list, so they are parsed by
	 * parseControlListWithArray and appended in order.
	 */
	public static void parseWorldSyncControlJson(List json, List<ClientControl>resultControlList) {
		if (resultControlList == null || json == null || json.size() == 0) {
			return;
		}
		ArrayList<ClientControl> controlList = parseControlListWithArray(json);
		if (controlList != null) {
			for(ClientControl controlJson : controlList) {
				resultControlList.add(controlJson);
			}
		}
	}
	
	/**
	 * The Rect is built as left bx, top by, right ex, bottom ey; missing keys give their default
	 * values.
	 */
	public static Rect parseMapRect(Map json) {
		int bx = DataConvertUtil.getIntValue(json, "bx");
		int by = DataConvertUtil.getIntValue(json, "by");
		int ex = DataConvertUtil.getIntValue(json, "ex");
		int ey = DataConvertUtil.getIntValue(json, "ey");
		Rect mapRect = new Rect(bx, by, ex, ey);
		return mapRect;
	}
	
	/**
	 * Applies one world sync reply: stores the map rect, then appends removal, add, update and
	 * sync controls, in that order, to resultControlList. Returns the server status, or -1 for a
	 * missing status or a null result list.
	 */
	public static int parseWorldSync(Map json, List<ClientControl> resultControlList) {
        // Defaulting to -1 makes a reply without "status" count as a failure and return before any
        // parsing.
        int status = DataConvertUtil.getIntValue(json, "status", -1);
        if (status < 0)
        	return status;
        
        if (resultControlList == null) {
        	status = -1;
        	return status;
        }
        Rect rect  = parseMapRect(json);
        // A rect with equal left and right edges, for example when "bx" and "ex" are both missing,
        // does not replace the stored world map rect.
        if (rect.right != rect.left) {
        	GameContext context = GameContext.getInstance();
        	context.worldMapRect = rect;
        }
	    List controlRemoveJson = DataConvertUtil.getList(json, "cd");
	    if (controlRemoveJson != null) {
	    	parseWorldRemoveControlJson(controlRemoveJson, resultControlList);
	    }
	    
	    Map controlAddJson = DataConvertUtil.getMap(json, "ca");
	    if (controlAddJson != null) {
	    	parseWorldControlJson(controlAddJson, true, resultControlList);
	    }

	    Map controlUpdateJson = DataConvertUtil.getMap(json, "cu");
	    if (controlUpdateJson != null) {
	    	parseWorldControlJson(controlUpdateJson, false, resultControlList);
	    }
	    
	    List controlSyncJson = DataConvertUtil.getList(json, "cs");
	    if (controlSyncJson != null) {
	    	parseWorldSyncControlJson(controlSyncJson, resultControlList);
	    }
		return status;
	}
	
	/**
	 * Builds a Mail with attachments and a Base64, UTF-8 message body. Returns null for null
	 * input.
	 */
	public static Mail parseMail(Map json) {
		if (json == null) {
			return null;
		}
		Mail mail	 = new Mail();
		mail.mailID     = DataConvertUtil.getIntValue(json, "id");
		mail.receiverID = DataConvertUtil.getIntValue(json, "rid");
		mail.receiverName = DataConvertUtil.getStringValue(json, "rcv");
		mail.senderID     = DataConvertUtil.getIntValue(json, "sid");
		mail.senderName   = DataConvertUtil.getStringValue(json, "snd");
		mail.status			= DataConvertUtil.getIntValue(json, "st");
		// The "at" string is the main attachment source. Only when it is empty or missing are the
		// single "it"/"ic" item and the "om" amount used.
		List list = parseItemString(DataConvertUtil.getStringValue(json, "at"));
		if (list == null) {
			list = new ArrayList();
			int itemID,itemCount;
			itemID = DataConvertUtil.getIntValue(json, "it");
			itemCount = DataConvertUtil.getIntValue(json, "ic");
			if (itemID != 0 && itemCount != 0) {
				list.add(itemID);
				list.add(itemCount);
			}
			// A positive "om" amount is added as the pair id 5 and the amount, in the same
			// id-then-count layout as parseItemString.
			int tiger = DataConvertUtil.getIntValue(json, "om");
			if (tiger > 0) {
				list.add(5);
				list.add(tiger);
			}
		}
		mail.attachItems = list;
		mail.sendTime 			= DataConvertUtil.getLongValue(json, "ct");
		
		// The message is set only when decoding gives bytes; an undecodable or empty body leaves
		// message unset.
		String base64Msg	= DataConvertUtil.getStringValue(json, "msg");
		byte[] data		= LKBase64.decodeString(base64Msg);
		if ((data != null) && (data.length != 0)) {
			try {
				mail.message = new String(data, "UTF-8");
				System.out.println("mail parse:" + mail.message);
			}
			catch (UnsupportedEncodingException e) {
				
			}
		}
		return mail;
	}

	/**
	 * Parses "id,count[,level,perfect][&specialID,level-specialID,level];..." into a flat list.
	 * Ids up to 10000 add id then count; larger ids add id then a PlayerItem. For example
	 * "3,100;10021,1,5,80&7,2-9,1" gives [3, 100, 10021, item level 5, perfect 80, powers
	 * [[7,2],[9,1]]]. Returns null for null or empty input.
	 */
	private static List parseItemString(String itemString) {
		if (itemString == null || itemString.length() == 0) {
			return null;
		}
		List list = new ArrayList();
		String[] strings = itemString.split(";");
		for (String string : strings) {
			if (string.length() == 0) {
				continue;
			}
			String[] strs = string.split("&");
			if (strs.length == 0) {
				continue;
			}
			// Only the part before the first "&" holds id, count, level and perfect value.
			String[] split = strs[0].split(",");
			int itemID = DataConvertUtil.getIntValue(split, 0);
			int itemCount = DataConvertUtil.getIntValue(split, 1);
			// Entries with a zero id or zero count are skipped entirely, so the list never holds
			// an id without its partner.
			if (itemCount == 0 || itemID == 0) {
				continue;
			}
			list.add(itemID);
			if (itemID > 10000) {
				PlayerItem item = new PlayerItem(itemID, itemCount);
				item.level = DataConvertUtil.getIntValue(split, 2);
				item.perfectValue = DataConvertUtil.getIntValue(split, 3);
				list.add(item);
				if (strs.length > 1) {
					String[] specialStrs = strs[1].split("-");
					ArrayList specialList = new ArrayList();
					for (String specialStr : specialStrs) {
						String[] specials = specialStr.split(",");
						int specialID = DataConvertUtil.getIntValue(specials, 0);
						// Special powers with id 0 are skipped; each kept one becomes a
						// two-element [id, level] list for setPowers.
						if (specialID == 0) {
							continue;
						}
						int specialLevel = DataConvertUtil.getIntValue(specials, 1);
						ArrayList l = new ArrayList();
						l.add(specialID);
						l.add(specialLevel);
						specialList.add(l);
					}
					item.setPowers(specialList);
				}
			}
			else {
				list.add(itemCount);// items up to 10000 are followed by their count, others by a PlayerItem
			}
		}
		return list;
	}
	
	/**
	 * Replaces the whole inbox with the mails in "mlist". Returns false for null json or a missing
	 * list, and in the missing-list case the inbox has already been emptied.
	 */
	public static boolean parseMailBox(Map json) {
		if (json == null) {
			return false;
		}
		GameContext context = GameContext.getInstance();
		context.mailBox.removeAllMail();
		List mailList = DataConvertUtil.getList(json, "mlist");
		if (mailList == null) {
			return false;
		}
		ArrayList<Mail> mailArray = new ArrayList<Mail>();
		for (Object obj : mailList) {
			if (! (obj instanceof Map)) {
				continue;
			}
			Map mailJson = (Map) obj;
			Mail mail = parseMail(mailJson);
			if (mail == null) {
				continue;
			}
			mailArray.add(mail);
		}
		context.mailBox.addInboxMail(mailArray);
		return true;
	}
	
	/**
	 * Parses member maps into BaseCityData and stamps each with allianceName. The result is sorted
	 * with Alliance.MEMBER_COMPARATOR. Returns null for a null list.
	 */
	public static ArrayList<BaseCityData> parseAllianceMemberList(List memberList, int leaderID, String allianceName, int flag) {
		
		if (memberList == null) {
			return null;
		}
		ArrayList<BaseCityData> memberArray = new ArrayList<BaseCityData>();
		for (Object obj : memberList) {
			if (! (obj instanceof Map)) {
				continue;
			}
			Map jsonList = (Map) obj;
			BaseCityData cityData = parseCityShortData(jsonList, null);
			if (cityData == null) {
				continue;
			}
			cityData.allianceName = allianceName;
			memberArray.add(cityData);
		}
		Collections.sort(memberArray, Alliance.MEMBER_COMPARATOR);
		return memberArray;
	}
	
	 
	/**
	 * Builds an Alliance from its summary keys. With hasDetail it also reads the member list, the
	 * request list and the history list. Returns null for null json.
	 */
	public static Alliance parseAlliance(Map json, boolean hasDetail) {
		if (json == null) {
			return null;
		}
		Alliance alliance       = new Alliance();
		alliance.name           = DataConvertUtil.getStringValue(json, "an");
		alliance.allianceID     = DataConvertUtil.getIntValue(json, "aid");
		alliance.level          = DataConvertUtil.getIntValue(json, "lv");
		alliance.memberCount    = DataConvertUtil.getIntValue(json, "ms");
		alliance.memberCapacity = DataConvertUtil.getIntValue(json, "cap");
		alliance.slogan         = DataConvertUtil.getStringValue(json, "as");
		alliance.createTime     = DataConvertUtil.getLongValue(json, "ct");
		alliance.status			= DataConvertUtil.getIntValue(json, "st");
		alliance.setDevCount(DataConvertUtil.getIntValue(json, "dev"));
		alliance.leaderName 	= DataConvertUtil.getStringValue(json, "ln");
		
		alliance.countryID		= DataConvertUtil.getIntValue(json, "ctr");
		alliance.flagName		= DataConvertUtil.getStringValue(json, "afn");
		alliance.flagColor		= DataConvertUtil.getIntValue(json, "afc");
		alliance.rank			= DataConvertUtil.getIntValue(json, "anr");
		alliance.exp			= DataConvertUtil.getIntValue(json, "exp");
		alliance.glv            = DataConvertUtil.getIntValue(json, "glv");
		alliance.gexp           = DataConvertUtil.getIntValue(json, "gexp");
		alliance.alsn      			= DataConvertUtil.getStringValue(json, "alsn");
		alliance.alst           		= DataConvertUtil.getLongValue(json, "alst");
		alliance.vip       			= DataConvertUtil.getIntValue(json, "vip");
		alliance.iconID			= DataConvertUtil.getIntValue(json, "icon");
		int leaderID			= DataConvertUtil.getIntValue(json.get("lid"));
		alliance.leaderID 		= leaderID;
		// Summary-only callers such as parseAllianceList stop here, so members, requests and
		// history are left as the new Alliance holds them.
		if (!hasDetail) {
			return alliance;
		}
		List memberList 		= DataConvertUtil.getList(json, "mlist");
		ArrayList<BaseCityData> memberArray = parseAllianceMemberList(
				memberList, leaderID, alliance.name, 0);
		alliance.updateMemberArray(memberArray);
		// Applicants are parsed with an empty alliance name, so they do not show this alliance's
		// name.
		alliance.requestList = parseAllianceMemberList(DataConvertUtil.getList(json, "alist"),
				0, "", 1);
		
		//history
		List list = DataConvertUtil.getList(json, "hlist");
		if (list == null) {
			return alliance;
		}
		for (Object o : list) {
			// Only history entries that are ArrayList instances are kept; each is stored as the
			// raw list.
			if (!(o instanceof ArrayList)) {
				continue;
			}
			ArrayList s = (ArrayList)o;
			alliance.historyArray.add(s);
		}
		
		return alliance;
	}
	
	/**
	 * Builds leave-message entries from "mlist". Returns null for null json but an empty list when
	 * "mlist" is missing.
	 */
	public static ArrayList<AllianceLeaveMessage> parseAllianceLeaveMessageList(Map json) {
		if (json == null) {
			return null;
		}
		

		ArrayList<AllianceLeaveMessage> resultArray = new ArrayList<AllianceLeaveMessage>();
		List allianceList = DataConvertUtil.getList(json, "mlist");
		if (allianceList == null) {
			return resultArray;
		}
		for (Object obj : allianceList) {
			if (! (obj instanceof Map)) {
				continue;
			}
			Map dic = (Map) obj;
			int playerID       		= DataConvertUtil.getIntValue(dic, "sid");
			String playerName   	= DataConvertUtil.getStringValue(dic, "sn");
			String msgContent   	= DataConvertUtil.getStringValue(dic, "msg");
			int icon 			 	= DataConvertUtil.getIntValue(dic, "icon");
			long sendTime	 		= DataConvertUtil.getLongValue(dic, "st");
			int vip = DataConvertUtil.getIntValue(dic, "vip");
			
			AllianceLeaveMessage msg = new AllianceLeaveMessage(playerID, playerName, msgContent, sendTime,icon,vip);
			resultArray.add(msg);
		}
		return resultArray;
	}
	
	/**
	 * Parses the summary of each alliance in "alist" and numbers them in list order.
	 */
	public static ArrayList<Alliance> parseAllianceList(Map json) {
		if (json == null) {
			return null;
		}
		
		ArrayList<Alliance> resultArray = new ArrayList<Alliance>();
		List allianceList = DataConvertUtil.getList(json, "alist");
		if (allianceList == null) {
			return resultArray;
		}
		int rank = 1;
		for (Object obj : allianceList) {
			if (! (obj instanceof Map)) {
				continue;
			}
			Map dic = (Map) obj;
			Alliance alliance = parseAlliance(dic, false);
			if (alliance == null) {
				continue;
			}
			// The rank is the 1-based position among kept entries and replaces the "anr" rank read
			// in parseAlliance.
			alliance.rank = rank++;
			resultArray.add(alliance);
		}
		return resultArray;
	}
	
	/**
	 * Fills the base city fields shared by world cities, alliance members and the player's city.
	 * With a null city it creates one through cityWithCityID; otherwise it updates that object and
	 * returns it. Returns null for null json.
	 */
	public static BaseCityData parseCityShortData(Map json, BaseCityData city) {

		if (json == null) {
			return null;
		}
		int cityID 				= DataConvertUtil.getIntValue(json, "cid");
		int uid 				= DataConvertUtil.getIntValue(json, "uid");
		String name			    = DataConvertUtil.getStringValue(json, "n");
		long wt			    = DataConvertUtil.getLongValue(json, "wt");
		int onlineFlag      = DataConvertUtil.getIntValue(json, "ol");
		int icon            = DataConvertUtil.getIntValue(json, "icon");
		int level           = DataConvertUtil.getIntValue(json, "lv");
		int killCount       = DataConvertUtil.getIntValue(json, "kill");
		int devCount            = DataConvertUtil.getIntValue(json, "dev");
		int allianceFlagColor	= DataConvertUtil.getIntValue(json, "afc");
		String allianceFlagName = DataConvertUtil.getStringValue(json, "afn");
		String allianceName = DataConvertUtil.getStringValue(json, "an");
		int aid = DataConvertUtil.getIntValue(json, "aid");
		int alliancelid = DataConvertUtil.getIntValue(json, "lid");
		int country = DataConvertUtil.getIntValue(json, "ctr");
		
		if (city == null) {
			city = BaseCityData.cityWithCityID(cityID, name);
		}
		else {
			city.cityID = cityID;
			city.name   = name;
		}
		city.seizeID = DataConvertUtil.getIntValue(json, "buid");
		city.ownerID        = uid;
		city.allianceID     = aid;
		city.declareWarTime = wt;
		city.updateStatus   = ResourceUpdateStatus.ResourceUpdateStatusNew;
		// An "ol" value of 0 means online, so any non-zero value marks the city offline.
		city.isOnline       = (onlineFlag == 0);
		city.killCount      = killCount;
		city.ownerIcon      = icon;
		city.ownerLevel     = level;
		city.devCount       = devCount;
		city.allianceName	= allianceName;
		city.allianceFlagName	= allianceFlagName;
		city.allianceFlagColor  = allianceFlagColor;
		city.alliancePosition = DataConvertUtil.getIntValue(json, "ap");
		city.alliancedov = DataConvertUtil.getIntValue(json, "dov");
		city.ownerCountry = country;
		city.vipLevel = DataConvertUtil.getIntValue(json, "vip");
		// The last update time is read only for offline cities; online cities keep their previous
		// value.
		if (city.isOnline == false) {
			city.lastUpdateTime = DataConvertUtil.getLongValue(json, "lt");
		}
		return city;
	}

	/**
	 * Replaces the world cities, taskforces and battles in GameContext with the lists in this
	 * reply and stores the update time and map rect. Returns the server status, and returns before
	 * changing anything when it is negative.
	 */
	public static int parseWorldUpdate(Map json) {
        int     status = DataConvertUtil.getIntValue(json, "status");
        if (status < 0)
        	return status;
        
        long updateTime = DataConvertUtil.getLongValue(json, "ut");
        Rect mapRect  = parseMapRect(json);
	    List cityListJson,taskforceArrayJson,taskforcesJson,battleListJson;
	    cityListJson		  = DataConvertUtil.getList(json, "csl");
	    taskforceArrayJson	  = DataConvertUtil.getList(json, "tfsl");
	    taskforcesJson		  = DataConvertUtil.getList(json, "tfll");
	    battleListJson		  = DataConvertUtil.getList(json, "bsl");
	    
	    ArrayList<BaseCityData> cityArray;
	    ArrayList<Taskforce> taskforceShortArray;
	    ArrayList<Taskforce> taskforceLongArray;
	    ArrayList<BattleEvent> battleArray;
	    cityArray           = parseCityShortList(cityListJson);
	    taskforceShortArray = parseTaskforceShortList(taskforceArrayJson);
	    taskforceLongArray  = parseTaskforceLongList(taskforcesJson);
	    battleArray         = parseBattleShortList(battleListJson);
		// Short and long taskforce lists are merged before the short list is stored as the world
		// taskforces.
		GameContext.mergeTaskforceWithShortList(taskforceShortArray, taskforceLongArray);
		GameContext context = GameContext.getInstance();
	    // update data source
		context.setGameUpdateTime(updateTime);
		if (mapRect.right != mapRect.left) {
			context.worldMapRect = mapRect;
		}
	    context.setWorldCityArray(cityArray);
	    context.setWorldTaskforce(taskforceShortArray);
	    context.setWorldBattleEvent(battleArray);
		
		return status;
	}
	
	/**
	 * Builds a Taskforce from its world summary: timing, route, population, officer, owner,
	 * alliance flag and relation. Returns null for null json.
	 */
	public static Taskforce parseTaskforceShortData(Map json) {
		if (json == null) {
			return null;
		}
        long taskforceID = DataConvertUtil.getLongValue(json, "tid");
        long bt       = DataConvertUtil.getLongValue(json, "bt");  
        long et       = DataConvertUtil.getLongValue(json, "et");  
        long unitTime = DataConvertUtil.getLongValue(json, "ut");  
        int fromDir  = DataConvertUtil.getIntValue(json, "ri");
        String name  = DataConvertUtil.getStringValue(json, "tn");
        int pop      = DataConvertUtil.getIntValue(json, "pop");
        int maxPopulationType = DataConvertUtil.getIntValue(json, "mpt");
        int purpose  = DataConvertUtil.getIntValue(json, "p");
        int rel      = DataConvertUtil.getIntValue(json, "rel");
        int x        = DataConvertUtil.getIntValue(json, "x");
        int y        = DataConvertUtil.getIntValue(json, "y");
        int allianceFlagColor	= DataConvertUtil.getIntValue(json, "afc");
        String allianceFlagName = DataConvertUtil.getStringValue(json, "afn");

        Officer officer = parseOfficer(DataConvertUtil.getMap(json, "officer"));
        String cityName = DataConvertUtil.getStringValue(json, "cn");
        
        List dirArray = DataConvertUtil.getList(json, "d");
        
        RelationShip  relationShip;
        // Relation codes map 0 to enemy, 1 to neutral and 2 to alliance; any other value,
        // including a missing key, means the player's own.
        switch (rel) {
		case 0:
			relationShip = RelationShip.RelationShipEnemy;
			break;
		case 1:
			relationShip = RelationShip.RelationShipNeutral;
			   break;
		case 2:
			relationShip = RelationShip.RelationShipAlliance;
			   break;
		default:
			
			relationShip = RelationShip.RelationShipMyself;
			break;
		}      
        Taskforce tf = new Taskforce(taskforceID);
        tf.pos.x      = x;
        tf.pos.y      = y;
        // Only the id and position are set when type is tested. Mission taskforces ignore "rel":
        // they are the player's own when their origin equals the player's city x and y, otherwise
        // neutral.
        if (tf.type == TaskforceType.TaskforceTypeMission) {
        	GameContext context = GameContext.getInstance();
        	CityData cityData   = context.city;
        	if (tf.getOriginX() == cityData.x && tf.getOriginY() == cityData.y) {
        		tf.relationShip = RelationShip.RelationShipMyself;
        	}
        	else {
        		tf.relationShip = RelationShip.RelationShipNeutral;
        	}
        }
        else {
            tf.relationShip = relationShip;
        }
        tf.setBeginTime(bt);
        tf.name         = name;
        tf.population   = pop;
        tf.maxPopulaitonType = maxPopulationType;
        // A purpose of 1 means the taskforce stays at the last route point; any other value is
        // false.
        tf.stayAtLastPoint  = (purpose == 1 ? true : false);
        tf.ownerName        = cityName;
        tf.officer          = officer;
        // The taskforce's allianceName field receives the flag name from "afn", not an alliance
        // name.
        tf.allianceName     = allianceFlagName;
        tf.allianceFlagColor=  allianceFlagColor;
        tf.vipLevel = DataConvertUtil.getIntValue(json, "vip");
        tf.endTime      = et;
        // The route comes last and is set from the direction list and the route index "ri".
        tf.setRouteArray(dirArray, fromDir);
        
		return tf;
	}
	
	/**
	 * Adds the attacker's "aitem" items and then the defender's "ditem" items to event. Does
	 * nothing when json is empty or event is null.
	 */
	public static void parseBattleEventItems(Map json, BattleEvent event) {
		if (json.size() == 0 || event == null) {
			return;
		}
		List attackerItems 	= DataConvertUtil.getList(json, "aitem");
		addBattleEvent(event, attackerItems, true);
		List defenderItems	= DataConvertUtil.getList(json, "ditem");
		addBattleEvent(event, defenderItems, false);
	}

	/**
	 * Each map is parsed as a full PlayerItem and added to the attacker or defender side as
	 * isAttacker says.
	 */
	private static void addBattleEvent(BattleEvent event, List items, boolean isAttacker) {
		if (items == null || event == null) {
			return;
		}
		for (Object obj : items) {
			if (! (obj instanceof Map)) {
				continue;
			}
			Map map = (Map) obj;
			PlayerItem playerItem = parsePlayerItem(map);
			event.addItem(playerItem, isAttacker);
		}
	}
	
	/**
	 * Builds a BattleEvent with its reward, casualties, items and both sides' display data.
	 * Returns null for null or empty json or when "bid" is missing.
	 */
	public static BattleEvent parseBattleShortData(Map json) {
		
		if (json == null || json.size() == 0) {
			return null;
		}
		// A missing battle id is given as -1 so it can be told apart from a real id of 0.
		long battleID = DataConvertUtil.getLongValue(json, "bid", -1L);
		if (battleID == -1) {
			return null;
		}
		long aid   = DataConvertUtil.getLongValue(json, "aid");
		long did   = DataConvertUtil.getLongValue(json, "did");
		long ut    = DataConvertUtil.getLongValue(json, "ut");
		int  w     = DataConvertUtil.getIntValue(json, "w");
		RewardData reward = parseRewardData(DataConvertUtil.getList(json, "rwd"));
		List attackerJson = DataConvertUtil.getList(json, "ad");
		List defenderJson = DataConvertUtil.getList(json, "dd");
		
		ArrayList<TroopsInfo> attackerInfoArray = parseTroops(attackerJson);
		ArrayList<TroopsInfo> defenderInfoArray = parseTroops(defenderJson);
		BattleEvent battle = new BattleEvent(battleID, aid, did, w, reward, ut);
		// The casualty lists may be null when "ad" or "dd" is absent, because parseTroops returns
		// null for a null list.
		battle.setCasualtiesWithAttacker(attackerInfoArray, defenderInfoArray);
		parseBattleEventItems(json, battle);
		battle.attackerCityName = DataConvertUtil.getStringValue(json, "acn");
		battle.defenderCityName = DataConvertUtil.getStringValue(json, "dcn");
		battle.defenderIcon      = DataConvertUtil.getIntValue(json, "dci");
		battle.attackerIcon      = DataConvertUtil.getIntValue(json, "aci");
		battle.defenderLevel     = DataConvertUtil.getIntValue(json, "dcl");
		battle.attackerLevel     = DataConvertUtil.getIntValue(json, "acl");
		battle.attackerOfficerLevel = DataConvertUtil.getIntValue(json, "aol");
		battle.defenderOfficerLevel = DataConvertUtil.getIntValue(json, "dol");
		battle.battleType          = DataConvertUtil.getIntValue(json, "btype");
		battle.attackerVipLevel = DataConvertUtil.getIntValue(json, "avip");
		battle.defenderVipLevel = DataConvertUtil.getIntValue(json, "dvip");
		
		// officer star and skill levels of attacker and defender
		battle.attackerOfficerStarLevel = DataConvertUtil.getIntValue(json, "aos");
		battle.defenderOfficerStarLevel = DataConvertUtil.getIntValue(json, "dos");
		battle.attackerSkillLevel 		= DataConvertUtil.getIntValue(json, "aosk");
		battle.defenderSkillLevel 		= DataConvertUtil.getIntValue(json, "dosk");
		
		
		
		battle.attakerPos			= DataConvertUtil.getIntValue(json, "aod");
		battle.defenderPos 			= DataConvertUtil.getIntValue(json, "dod");
		// updateInfo runs last so it sees every field set above.
		battle.updateInfo();
		return battle;
	}
	
	/**
	 * Keeps each map that parseBattleShortData accepts, in list order. Returns null only for a
	 * null list.
	 */
	public static ArrayList<BattleEvent> parseBattleShortList(List jsonArray) {
		if (jsonArray == null) {
			return null;
		}
		ArrayList<BattleEvent> result = new ArrayList<BattleEvent>(); 
		for (Object json : jsonArray) {
			if (! (json instanceof Map)) {
				continue;
			}
			BattleEvent battle = parseBattleShortData((Map) json);
			if (battle == null) {
				continue;
			}
			result.add(battle);
		}
		return result;
	}

    /**
     * Builds product entries; the price is the integer "pr" turned into a string, so pr 30 gives
     * "30".
     */
    public static ArrayList<ProductData> parseUjPayList(List jsonArray){
        if (jsonArray == null) {
            return null;
        }
        ArrayList<ProductData> resultList = new ArrayList<ProductData>();
        for(Object obj:jsonArray){
            if(!(obj instanceof Map)){
                continue;
            }
            Map jsonMap = (Map)obj;
            ProductData data = new ProductData();
            data.price = String.valueOf(DataConvertUtil.getIntValue(jsonMap, "pr")) ;
            data.gem   = DataConvertUtil.getIntValue(jsonMap, "pg");
            data.giftGem= DataConvertUtil.getIntValue(jsonMap, "pgg");
            data.productIdentifier= DataConvertUtil.getStringValue(jsonMap, "ppid");
            data.currency= DataConvertUtil.getStringValue(jsonMap, "pcy");
            resultList.add(data);
        }
        return resultList;
    }

    
    
    /**
     * Same as parseUjPayList with the first-purchase gift, continued gift, remaining days and
     * first-purchase flag added.
     */
    public static ArrayList<ProductData> parseUmiPayList(List jsonArray){
        if (jsonArray == null) {
            return null;
        }
        ArrayList<ProductData> resultList = new ArrayList<ProductData>();
        for(Object obj:jsonArray){
            if(!(obj instanceof Map)){
                continue;
            }
            Map jsonMap = (Map)obj;
            ProductData data = new ProductData();
            data.price = String.valueOf(DataConvertUtil.getIntValue(jsonMap, "pr")) ;
            data.gem   = DataConvertUtil.getIntValue(jsonMap, "pg");
            data.giftGem= DataConvertUtil.getIntValue(jsonMap, "pgg");
            data.productIdentifier= DataConvertUtil.getStringValue(jsonMap, "ppid");
            data.firstgift = DataConvertUtil.getStringValue(jsonMap, "pfg");
            data.Continuedgift = DataConvertUtil.getStringValue(jsonMap, "pdg");
            data.Continuedday =DataConvertUtil.getIntValue(jsonMap, "pld");
            data.SurplusDay = DataConvertUtil.getLongValue(jsonMap, "prd");
            data.isfirst = DataConvertUtil.getIntValue(jsonMap, "pif");
            data.currency = DataConvertUtil.getStringValue(jsonMap, "pcy");
            resultList.add(data);
        }
        return resultList;
    }
	
	/**
	 * Keeps each map that parseTaskforceShortData accepts, in list order. Returns null for a null
	 * list.
	 */
	public static ArrayList<Taskforce> parseTaskforceShortList(List jsonArray) {
		if (jsonArray == null) {
			return null;
		}
		ArrayList<Taskforce> result = new ArrayList<Taskforce>();
		for (Object obj : jsonArray) {
			if (! (obj instanceof Map)) {
				continue;
			}
			Map json = (Map) obj;
			Taskforce tf = parseTaskforceShortData(json);
			if (tf == null) {
				continue;
			}
			result.add(tf);
		}
		return result;
	}

	/**
	 * Parses with isFindMyOfficer set, so the result is treated as the player's own taskforce.
	 */
	public static Taskforce parseTaskforceLongData(Map json) {
		return parseTaskforceLongData(json, true);
	}
	
	/**
	 * Adds the world formation to the short data. With isFindMyOfficer the relation is forced to
	 * the player's own, the officer is replaced by the one GameContext holds for the same id, and
	 * the VIP level is copied from the current player.
	 */
	public static Taskforce parseTaskforceLongData(Map json, boolean isFindMyOfficer) {
		Taskforce tf = parseTaskforceShortData(json);
		if (tf == null) {
			return null;
		}
		tf.formation = parseFormationForWorld(json);
		if (isFindMyOfficer) {
			tf.relationShip =RelationShip.RelationShipMyself;
			int officerID = tf.getOfficerID();
			GameContext context = GameContext.getInstance();
			tf.officer = context.getOfficerByID(officerID);
			if (context.player != null  )
				tf.vipLevel  = context.player.vipLevel;

		}
		
		return tf;
	}
	
	/**
	 * Returns an empty list instead of null for a null input, which parseWorldControlJson relies
	 * on when it appends the short list.
	 */
	public static ArrayList<Taskforce> parseTaskforceLongList(List jsonArray) {
		if (jsonArray == null) {
			return new ArrayList<Taskforce>();
		}
		ArrayList<Taskforce> result = new ArrayList<Taskforce>();
		for (Object obj : jsonArray) {
			if (! (obj instanceof Map)) {
				continue;
			}
			Map json = (Map) obj;
			Taskforce tf = parseTaskforceLongData(json);
			if (tf == null) {
				continue;
			}
			result.add(tf);
		}
		return result;
	}
	
	/**
	 * Adds the invitation reward gems to the player's city. Needs an "inv" map to exist, but reads
	 * status and rewards from the outer json; does nothing for status 0 or less or an empty reward
	 * list.
	 */
	public static void parseInvitationReward(Map json) {
		Map inv = DataConvertUtil.getMap(json, "inv");
		if (inv == null) {
			return;
		}
		int status = DataConvertUtil.getIntValue(json, "st");
		if (status <= 0) {
			return;
		}
		List reward = DataConvertUtil.getList(json, "rwd");
		if (reward == null || reward.size() == 0) {
			return;
		}
		Object obj = DataConvertUtil.getMap(reward, 0);
		if (! (obj instanceof Map)) {
			return;
		}
		Map oneReward = (Map) obj;
		GameContext context     = GameContext.getInstance();
		// Only the first reward entry's "c" count is used and stored in GameContext before it is
		// added.
		context.invitationRewardGem = DataConvertUtil.getIntValue(oneReward, "c");
		if (context.invitationRewardGem == 0 || context.city == null) {
			return;
		}
		// The gems are added to the current total, so parsing the same reply twice adds them
		// twice.
		context.city.cityResource.gem += context.invitationRewardGem;
	}
	
	/**
	 * Builds PlayerRank rows from positional lists: rank, name, value, city id, level, alliance
	 * name, icon, country, rank name, VIP level. Returns null for a null or empty list.
	 */
	public static ArrayList parsePlayerRankArray(List jsonArray) {
		if (jsonArray == null || jsonArray.size() == 0) {
			return null;
		}
		ArrayList resultArr = new ArrayList();
		int pid = 0;
		int i = 0;
		for (Object object : jsonArray) {
			if (object instanceof List) {
				List itemData = (List) object;
				int index = 0;
				int dataCount = itemData.size();
				int rank = DataConvertUtil.getIntValue(itemData, index++);
				// A missing name becomes "NAME<n>", where n counts the rows kept so far, starting
				// at 0.
				String name = DataConvertUtil.getStringValue(itemData, index++, String.format("NAME%d", i));
				int value = DataConvertUtil.getIntValue(itemData, index++);
				
				int cityID            = DataConvertUtil.getIntValue(itemData, index++);
				int level   = DataConvertUtil.getIntValue(itemData, index++);
				// The alliance name is read only when the row has more than five elements; the
				// index advances either way, so the later fields keep their positions.
				String allianceName  = dataCount <= index ? "" : DataConvertUtil.getStringValue(itemData, index);
				index++;
				int icon  = DataConvertUtil.getIntValue(itemData, index++);
				int country = DataConvertUtil.getIntValue(itemData, index++);
				PlayerRank rankData = new PlayerRank(pid, name, level, value, cityID, allianceName, icon);
				rankData.rankName = DataConvertUtil.getStringValue(itemData, index++);
				rankData.vipLevel = DataConvertUtil.getIntValue(itemData, index++);
				rankData.rank = rank;
				rankData.country = country;
				resultArr.add(rankData);
				i++;
			}
			
		}
		return resultArr;
	}
	
	/**
	 * Builds AllianceRank rows: name at 1, leader name at 2, member count at 3, development value
	 * at 4. Returns null for a null or empty list.
	 */
	public static ArrayList parseAllianceRankArray(List jsonArray) {
		if (jsonArray == null || jsonArray.size() == 0) {
			return null;
		}
		ArrayList resultArr = new ArrayList();
		int i = 0;
		for (Object object : jsonArray) {
			if (object instanceof List) {
				List itemData = (List) object;
				int index = 1; // values start at index 1
				int dataCount = itemData.size();
				String name = DataConvertUtil.getStringValue(itemData, index++, String.format("NAME%d", i));
				// Rows of two elements or fewer get an empty leader name.
				String leaderName  = dataCount <= 2 ? "" : DataConvertUtil.getStringValue(itemData, index);
				index++;
				int member   = DataConvertUtil.getIntValue(itemData, index++);
				int devValue = DataConvertUtil.getIntValue(itemData, index++);
				
				AllianceRank rank       = new AllianceRank(name, leaderName, member, devValue);
				// The rank is the zero-based position among kept rows, so the first row has rank
				// 0.
				rank.rank               = i;
				resultArr.add(rank);
				i++;
			}
			
		}
		return resultArr;
	}
	
	/**
	 * Finds which of the six known ranking keys is present and returns its rows. values[0]
	 * receives the block's type and values[1] the key's position, so a block holding only "a1"
	 * sets values[1] to 4. values must have at least two slots.
	 */
	public static ArrayList<Object> parseRankingData(Map json, int[] values) {
		List jsonArray = DataConvertUtil.getList(json, "rlist");
		if (jsonArray == null) {
			return null;
		}
		String[] keys = {"wei", "shu", "wu",// 战斗力排行榜
						 "all", //战功排行
						 "a1", "a3",
						};
		ArrayList list = new ArrayList();
		for (Object object : jsonArray) {
			if (! (object instanceof Map)) {
				continue;
			}
			Map rankingJson = (Map) object;
			values[0] = DataConvertUtil.getIntValue(rankingJson.get("type"));
			for (int i = 0; i < 6; i++) {
				List rankJsonArray = DataConvertUtil.getList(rankingJson, keys[i]);
				if (rankJsonArray == null) {
					continue;
				}
				// Type ALLIANCE_RANK_TYPE picks the alliance row layout; every other type uses the
				// player layout.
				if (values[0] == ALLIANCE_RANK_TYPE) {
					list = parseAllianceRankArray(rankJsonArray);
				} else {
					list = parsePlayerRankArray(rankJsonArray);
				}
				// When several keys are present, the last one found sets both the list and
				// values[1].
				values[1] = i;
			}
			
		}
		return list;
	}
	
	/**
	 * Turns each "mlist" string into a system chat message on channel 3 with sender id 0xff.
	 * Returns null for null json or a missing or empty list.
	 */
	public static ArrayList<ChatMsg> parseSystemChatList(Map json) {
		if (json == null) {
			return null;
		}
		List jsonArray = DataConvertUtil.getList(json, "mlist");
		if (jsonArray == null || jsonArray.size() == 0) {
			return null;
		}
		ArrayList<ChatMsg> list = new ArrayList<ChatMsg>();
		// One timestamp, taken when parsing starts, is given to every message in the batch.
		Date date = new Date();
		for (Object obj : jsonArray) {
			String chatStr = DataConvertUtil.getStringValue(obj);
			ChatMsg chatMsg = ChatMsg.chatWithSenderID(0xff, "System", chatStr);
			chatMsg.channelID = 3;
			chatMsg.setTimeString(date.getTime());
			list.add(chatMsg);
		}
		return list;
	}
	
	/**
	 * Builds chat messages from maps with sender, name, text, channel and send time. Returns null
	 * when "mlist" is missing.
	 */
	public static List<ChatMsg> parseChatList(Map json) {
		List jsonArray = DataConvertUtil.getList(json, "mlist");
		if (jsonArray == null) {
			return null;
		}
		ArrayList<ChatMsg> resultArray = new ArrayList<ChatMsg>();
		for (Object object : jsonArray) {
			if (! (object instanceof Map)) {
				continue;
			}
			Map chatJson = (Map) object;
			int senderID = DataConvertUtil.getIntValue(chatJson, "sid");
			String name  = DataConvertUtil.getStringValue(chatJson, "sn");
			String msg   = DataConvertUtil.getStringValue(chatJson, "msg");
			int channel  = DataConvertUtil.getIntValue(chatJson, "ct");
			long sendTime = DataConvertUtil.getLongValue(chatJson, "st");
			ChatMsg chatMsg = ChatMsg.chatWithSenderID(senderID, name, msg);
			chatMsg.channelID = channel;
			chatMsg.setTimeString(sendTime);
			resultArray.add(chatMsg);
		}
		// The natural ordering of ChatMsg is applied only when there is more than one message.
		if (resultArray.size() > 1) {
			Collections.sort(resultArray);
		}
		return resultArray;
	}
	
	/**
	 * Records a war declaration on the target player's world city and marks that city's army
	 * taskforces as enemies. Returns false when json is null or the target city is not in the
	 * world data.
	 */
	public static boolean parseToWar(Map json) {
		if (json == null) {
			return false;
		}
		long wt			= DataConvertUtil.getLongValue(json, "wt");
        int toid		= DataConvertUtil.getIntValue(json, "toid");
        GameContext context = GameContext.getInstance();   
        BaseCityData cityData = context.getWorldCityByPlayerID(toid);
        if (cityData == null) {
        	return false;
        }
        cityData.updateStatus = ResourceUpdateStatus.ResourceUpdateStatusUpdated;
        cityData.declareWarTime = wt;

        SettingManager settingMgr = SettingManager.getInstance();
        // The declaration time is also kept in SettingManager.
        settingMgr.lastDeclareWarTime = wt;
        Map<Long, Taskforce> dictionary = context.worldTaskforces;
        if (dictionary == null) {
        	return true;
        }
        Collection<Taskforce> values = dictionary.values();
        // Only army taskforces whose origin equals the target city's x and y are changed, and each
        // is marked updated.
        for (Taskforce taskForce : values) { 
        	if (taskForce.type != TaskforceType.TaskforceTypeArmy) {
        		continue;
        	}
        	if (taskForce.getOriginX() == cityData.x && taskForce.getOriginY() == cityData.y) {
        		taskForce.relationShip = RelationShip.RelationShipEnemy;
        		taskForce.updateStatus = ResourceUpdateStatus.ResourceUpdateStatusUpdated;
        	}
        }
        return true;
	}
	
	/**
	 * Loads GameResource data, then sets the current capacity of each region named in "slist".
	 */
	public static void parseRegionList(Map json) {
		GameResource resource   = GameResource.getInstance();
		resource.loadData();
        List regionArray = DataConvertUtil.getList(json, "slist");
        if (regionArray == null) {
        	return;
        }
        for (Object obj : regionArray) {
        	if (!(obj instanceof List)) {
        		continue;
        	}
            List regions = (List) obj;
            // Each entry must be exactly [region code, capacity]; other sizes are logged and
            // skipped, and unknown codes are ignored.
            if (regions.size() != 2) {
			    LogUtil.debug("handleRegionList: regionTokencount < 2");
                continue;
            }
            String regionCode 			= DataConvertUtil.getStringValue(regions, 0);
            int currentCapacity			= DataConvertUtil.getIntValue(regions, 1);
            Region region				= resource.getRegionInfoWithCode(regionCode);
            if (region != null) {
                region.currentCapacity	= currentCapacity;
            }
        }
	}
	
	/**
	 * Builds one InvitationData per invited player with a reward total and a claimable flag.
	 * Returns null when "ilist" is missing.
	 */
	public static ArrayList<InvitationData> parseInvitationList(Map json) {
		List invitationArray = DataConvertUtil.getList(json, "ilist"); // invitation (city) list
		if (invitationArray == null) {
			return null;
		}
		ArrayList<InvitationData> resultArray = new ArrayList<InvitationData>();
		for (Object object : invitationArray) {
			if (! (object instanceof Map)) {
				continue;
			}
			Map dataDic = (Map) object;
			int pid      		= DataConvertUtil.getIntValue(dataDic, "pid");
			String name  		= DataConvertUtil.getStringValue(dataDic, "cn");
			int lv           	= DataConvertUtil.getIntValue(dataDic, "lv");
			int irwd = DataConvertUtil.getIntValue(dataDic, "irwd");
			int prwd = DataConvertUtil.getIntValue(dataDic, "prwd");
			// irwd is added only when positive: prwd 3 with irwd 2 gives 5, and prwd 3 with irwd 0
			// gives 3. The entry is marked claimable when the total is above 0.
			int total = prwd;
			if(irwd > 0) {
				total = irwd + prwd;
			}
			InvitationData data	 = new InvitationData(pid, name, lv, total, total > 0 ? true : false);
			resultArray.add(data);
		}
		return resultArray;
	}
	
	/**
	 * Builds the arena rank list from "alist" and, for the local player's own entry, records which
	 * taskforce is in the arena. Returns null for null or empty json.
	 */
	public static ArrayList<ArenaRankData> parseArenaList(Map json) {
		if (json == null || json.size() == 0) {
			return null;
		}
		GameContext context = GameContext.getInstance();
		List alist = DataConvertUtil.getList(json, "alist");
		ArrayList<ArenaRankData> result = new ArrayList<ArenaRankData>();
		for (Object obj : alist) {
			if (! (obj instanceof Map)) {
				continue;
			}
			Map info = (Map) obj;
			int idx = DataConvertUtil.getIntValue(info, "idx");
			long uid = DataConvertUtil.getLongValue(info, "uid");
			String userName = DataConvertUtil.getStringValue(info, "dn");
			int oid = DataConvertUtil.getIntValue(info, "oid");
			ArenaRankData data = new ArenaRankData(oid);
			data.rank = idx;
			data.uid  = uid;
			data.userName = userName;
			result.add(data);
			// The local player is found by comparing "uid" with the current player's avatar id;
			// that player's taskforce is looked up by the officer id "oid".
			if (uid == context.player.avatarID) {
				Taskforce force = context.getTaskforce(oid);
				if (force != null)
					context.city.taskforceInArena = force.taskforceID;
			}
		}
		return result;
	}
	
	/**
	 * Builds an AlterControl whose payload depends on "propID": each known type reads its own
	 * keys. Every other type stores "value" as both an int and a long and keeps the control type
	 * "ct".
	 */
	public static AlterControl parseAlterControl(Map json) {
		if (json == null) {
			return null;
		}
		int  controlType = DataConvertUtil.getIntValue(json, "ct");  
        int  alterType   = DataConvertUtil.getIntValue(json, "propID");
        AlterControl control;
        
        if (alterType == ClientControl.ALTER_ITEM) { // item
        	PlayerItem playerItem = parsePlayerItem(json);
        	control = new AlterControl(alterType, playerItem);
        }
        else if (alterType == ClientControl.ALERT_SHOW_ERROR_MSG) { // chat msg
        	String msg = DataConvertUtil.getStringValue(json, "m");
        	int msgType = DataConvertUtil.getIntValue(json, "value");
        	control = new AlterControl(alterType, msg, msgType);
        }
        else if (alterType == ClientControl.ALTER_DECLEAR_WAR) { // declare war
        	String cityName = DataConvertUtil.getStringValue(json, "cn");
        	int declareTime = DataConvertUtil.getIntValue(json, "dt");
        	control = new AlterControl(alterType, cityName);
        	control.alterValue = declareTime;
        }
        else if (alterType == ClientControl.ALTER_ALLIANCE_ID) { // alliance name and id
        	String allianceName = DataConvertUtil.getStringValue(json, "an");
        	int allianceID = DataConvertUtil.getIntValue(json, "value");
        	control = new AlterControl(alterType, allianceName, allianceID);
        }
        else if (alterType == ClientControl.ALTER_ALLIANCE_MEMBER_JOIN) { // player name
        	String playerName = DataConvertUtil.getStringValue(json, "n");
        	control = new AlterControl(alterType, playerName);
        }
        else if (alterType == ClientControl.ALTER_ALLIANCE_LEADER_INVITE) { // alliance name
        	String allianceName = DataConvertUtil.getStringValue(json, "an");
        	control = new AlterControl(alterType, allianceName);
        }
        else if (alterType == ClientControl.ALTER_CITY_QUEST_NEW) { // quest info
        	String questInfoStr = DataConvertUtil.getStringValue(json, "qinfo");
        	int questID = DataConvertUtil.getIntValue(json, "value");
        	int dailyquestCount = DataConvertUtil.getIntValue(json, "dc");
        	control = new AlterControl(alterType, questInfoStr, questID,dailyquestCount);
        }
        else if (alterType == ClientControl.ALTER_DELETE_QUEST) { // quest id
        	int questID = DataConvertUtil.getIntValue(json, "value");
        	control = new AlterControl(alterType, questID);
        }
        else if (alterType == ClientControl.ALTER_DAILY_QUEST_PROGRESS) { // daily quest progress
        	int questID = DataConvertUtil.getIntValue(json, "value");
        	int dailymissionProgress = DataConvertUtil.getIntValue(json, "dv");
        	control = new AlterControl(alterType, questID, dailymissionProgress);
        }else if (alterType == ClientControl.ALTER_SHARE_REWARD_COUNT) { // share reward
        	String string = DataConvertUtil.getStringValue(json, "srs");
        	int value = DataConvertUtil.getIntValue(json, "value");
        	control = new AlterControl(alterType, string, value);
        }else if (alterType == ClientControl.ALTER_PLAYER_SIGN) { // player sign
        	String string = DataConvertUtil.getStringValue(json, "ps");
        	control = new AlterControl(alterType, string, 0);
        }else if (alterType == ClientControl.ALTER_BE_SEIZE) { // seize
        	String string = DataConvertUtil.getStringValue(json, "bcn");
        	int value = DataConvertUtil.getIntValue(json, "value");
        	control = new AlterControl(alterType, string, value);
        }else if (alterType == ClientControl.ALTER_GOD_TOWER_BE_KICK) { // name and user id
        	String name = DataConvertUtil.getStringValue(json, "name");
        	int id= DataConvertUtil.getIntValue(json, "uid");
        	int alterValue= DataConvertUtil.getIntValue(json, "value");
        	control = new AlterControl(alterType,name, alterValue);
        	// For this type the "uid" value goes into longAlterValue while "value" becomes the
        	// control's int value.
        	control.longAlterValue = id;
        }else if (alterType == ClientControl.ALTER_YOUMI_PAY_SUCCESS) { // charge
        	String id = DataConvertUtil.getStringValue(json, "id");
        	String ppid = DataConvertUtil.getStringValue(json, "ppid");
        	String msg = DataConvertUtil.getStringValue(json, "msg");
            float price =DataConvertUtil.getFloatValue(json, "pr");
        	int gem  = DataConvertUtil.getIntValue(json, "gem");
        	long sn = DataConvertUtil.getLongValue(json, "sn");
        	// The charge is reported to the analytics SDK only for a positive price, as a request
        	// immediately followed by success, in currency "CNY".
        	if (price > 0) {
				TDGAVirtualCurrency.onChargeRequest(id, ppid, price, "CNY", gem, "");
				TDGAVirtualCurrency.onChargeSuccess(id);
			}
        	control = new AlterControl(alterType, msg);
        }
        else {
            int   alterValue = DataConvertUtil.getIntValue(json, "value");
            // The same "value" key is read twice so the control holds it both as an int and as a
            // long.
            long l2 =DataConvertUtil.getLongValue(json, "value");
            control = new AlterControl(alterType, alterValue);
            control.cType = controlType;
            control.longAlterValue = l2;
            
        }
		return control;
	}
	
	/**
	 * Only "propID" 1 yields a control, carrying the mail from the "value" map; every other
	 * propID, or a mail that fails to parse, returns null.
	 */
	public static MailAlterControl parseMailAlterControl(Map controlJson) {
		if (controlJson == null) {
			return null;
		}
		MailAlterControl control = null;
	    int alterType = DataConvertUtil.getIntValue(controlJson, "propID");
	    if (alterType == 1) {
	        Mail mail = parseMail(DataConvertUtil.getMap(controlJson, "value"));
	        if (mail != null) {
	            control = new MailAlterControl(mail);
	        }
	    }
		return control;
	}
	
	/**
	 * Builds a building control from the state "propID": 2 carries a finish time, 3 carries new
	 * upgrade data from "breq", and any other state is passed through with -1 as its time.
	 */
	public static BuildingAlterControl parseBuildingAlterControl(Map controlJson) {
		if (controlJson == null) {
			return null;
		}
		BuildingAlterControl control;
		int controlType    = DataConvertUtil.getIntValue(controlJson, "ct");
        int buildingState  = DataConvertUtil.getIntValue(controlJson, "propID"); 
        int buildingType   = DataConvertUtil.getIntValue(controlJson, "bt");
        int buildingLevel  = DataConvertUtil.getIntValue(controlJson, "blv");
        int finishTimeRelative	= DataConvertUtil.getIntValue(controlJson, "ft");
        long now = MainController.gameTime;
        long finishTime;
        
        // A positive "ft" is relative and becomes gameTime plus ft, so gameTime 1000 and ft 60
        // give 1060; zero or negative values pass through unchanged.
        if (finishTimeRelative <= 0) {
        	finishTime = finishTimeRelative;
        }
        else {
        	finishTime = now + finishTimeRelative;
        }
        if (buildingState == 2) {
        	control = new BuildingAlterControl(buildingType, buildingLevel, finishTime);
        }
        else if (buildingState == 3) {
        	Map upgradeJson = DataConvertUtil.getMap(controlJson, "breq");
        	BuildingUpgradeData newUpgradeData = parseBuildingUpgradeData(upgradeJson);
            control = new BuildingAlterControl(buildingType, buildingLevel, newUpgradeData);
        }
        else {
        	control = new BuildingAlterControl(buildingType, buildingLevel, buildingState, -1L);
        }
        if (control != null) {
            control.cType = controlType;
        }
		return control;
	}
	
	/**
	 * Builds an army change with the type from "tid", the count from "value" and the change kind
	 * from "propID". Logs and returns null for null json.
	 */
	public static ArmyAlterControl parseArmyAlterControl(Map controlJson) {
		if (controlJson == null) {
			LogUtil.debug("parseArmyAlterControl: json is null");
			return null;
		}
		ArmyAlterControl control;
		int controlType  = DataConvertUtil.getIntValue(controlJson, "ct");
	    int propID       = DataConvertUtil.getIntValue(controlJson, "propID");
	    int armyType     = DataConvertUtil.getIntValue(controlJson, "tid");
	    int armyCount    = DataConvertUtil.getIntValue(controlJson, "value");
	    control = new ArmyAlterControl(armyType, armyCount, propID);
	    control.cType = controlType;
		return control;
	}
	
	/**
	 * Builds an officer change whose payload depends on "propID": army combat values, officer
	 * combat value, an item, or a single value.
	 */
	public static OfficerAlterControl parseOfficerAlterControl(Map controlJson) {
		if (controlJson == null) {
			LogUtil.debug("parseOfficerAlterControl: json is null");
			return null;
		}
		OfficerAlterControl control;
		int officerID = DataConvertUtil.getIntValue(controlJson, "oid");
		int alterType = DataConvertUtil.getIntValue(controlJson, "propID");
		int alterValue = DataConvertUtil.getIntValue(controlJson, "value");
		
		// When "value" is absent, "bpid" supplies the value instead.
		if (!controlJson.containsKey("value")) {
			alterValue = DataConvertUtil.getIntValue(controlJson, "bpid");
		}
		
		if(alterType == OfficerAlterControl.ALERT_OFFICER_ARMY_COMBAT_VALUE){
			List list = DataConvertUtil.getList(controlJson, "oas");
			control = new OfficerAlterControl(alterType,officerID, alterValue,list);
		}
		else if(alterType == OfficerAlterControl.ALERT_OFFICER_COMBAT_VALUE) {
			int alterValue2 = DataConvertUtil.getIntValue(controlJson, "os");
			control = new OfficerAlterControl(alterType,officerID, alterValue, alterValue2);
		}else if (alterType == ClientControl.ALTER_ITEM) {
        	PlayerItem playerItem = parsePlayerItem(controlJson);
        	// For item changes the value comes before the officer id, which is the reverse of the
        	// argument order used in the default branch.
        	control = new OfficerAlterControl(alterType, alterValue, officerID, playerItem);
        }
		else {
			control = new OfficerAlterControl(alterType, alterValue, officerID);
		}
		return control;
	}
	
	/**
	 * Only "propID" 1 yields a control, holding the finished research ids from the "value" list;
	 * other types return null.
	 */
	public static ResearchAlterControl parseResearchAlterControl(Map controlJson) {
		if (controlJson == null) {
			LogUtil.debug("parseResearchAlterControl: json is null");
			return null;
		}
		ResearchAlterControl control = null;
        int propID = DataConvertUtil.getIntValue(controlJson, "propID");
        switch (propID) {
            case 1:
                List finishedJson = DataConvertUtil.getList(controlJson, "value");
                ArrayList<Integer> finishArray = parseFinishedResearchList(finishedJson);
                control = new ResearchAlterControl(finishArray);
                break;
            default:
                break;
        }
		return control;
	}
	
	/**
	 * For "propID" 1 builds a one-event WorldBattleControl describing the local player's battle
	 * against the named opponent; other types return null.
	 */
	public static ClientControl parseBattleControl(Map controlJson) {
		if (controlJson == null) {
			return null;
		}
		WorldBattleControl control = null;
        int propID = DataConvertUtil.getIntValue(controlJson, "propID");
        switch (propID) {
            case 1:// 战斗触发
                int isWin = DataConvertUtil.getIntValue(controlJson, "w");
                int isAtt = DataConvertUtil.getIntValue(controlJson, "a");
                int icon = DataConvertUtil.getIntValue(controlJson, "icon");
                String name = DataConvertUtil.getStringValue(controlJson, "n");
                RewardData data = parseRewardData(DataConvertUtil.getList(controlJson, "rwd"));
                BattleEvent event = new BattleEvent();
                event.battleID = 0xFF;
                event.reward = data;
                Player myPlayer = GameContext.getInstance().player;
                // result is 1 when the attacker won: attacking with w=1 gives 1, and defending
                // with w=1 gives 0.
                if (isAtt == 1) {
                    event.result = isWin == 1 ? 1 : 0;
                } else {
                    event.result = isWin == 1 ? 0 : 1;
                }
                long cityID = GameContext.getInstance().city.cityID;
                // The attacker id is cityID*10000 only when the local player attacked, for example
                // city 42 gives 420000; otherwise it is 0.
                event.attackerID = (isAtt == 1 ? cityID*10000 : 0x0);
                event.attackerIcon = (isAtt == 1 ? myPlayer.icon : icon);
                event.attackerCityName = (isAtt == 1 ? myPlayer.name : name);
                event.defenderIcon = (isAtt == 1 ? icon : myPlayer.icon);
                event.defenderCityName = (isAtt == 1 ? name:  myPlayer.name);
                ArrayList<BattleEvent> list = new ArrayList<BattleEvent>();
                list.add(event);
                control = new WorldBattleControl(list);
                if (control == null) {
					return null;
				}
                control.alterType = propID;
                break;
            default:
                break;
        }
		return control;
	}
	 
	/**
	 * Reads the new x and y and lets GameContext move the player's city there. Does nothing for
	 * null json.
	 */
	public static void parseRelocate(Map json) {
		if (json == null) {
			return;
		}
		GameContext context = GameContext.getInstance();
	    int  x = DataConvertUtil.getIntValue(json, "x"); 
	    int  y = DataConvertUtil.getIntValue(json, "y");
	    Point cityPoint = new Point(x, y);
	    context.relocateCityInPoint(cityPoint);
	}
	
	/**
	 * Parses the "clist" array of the reply into controls. Returns null when it is missing or
	 * empty.
	 */
	public static ArrayList<ClientControl> parseControlList(Map json) {
	    List cList  = DataConvertUtil.getList(json, "clist");
	    if (cList == null || cList.size() <= 0) {
	    	return null;
	    }
	    ArrayList<ClientControl> resultControlList = parseControlListWithArray(cList);
	    
		return resultControlList;
	}
	
	/**
	 * Dispatches each map in cList to the parser for its table type "ct" and keeps the non-null
	 * results in list order. Returns null for a null or empty list.
	 */
	public static ArrayList<ClientControl> parseControlListWithArray(List cList) {
	    ArrayList<ClientControl> resultControlList;
	    if (cList == null || cList.size() == 0) {
	    	return null;
	    }
	    resultControlList = new ArrayList<ClientControl>();
	    ClientControl control = null;
	    
    	int cListCount = cList.size();
    	for ( int i = 0; i < cListCount; i++) {
	    	Map controlJson = DataConvertUtil.getMap(cList, i);
	    	if (controlJson == null) {
	    		continue;
	    	}

	    	// Handled types are 1, 2, 3, 4, 6, 7, 8 and 10; any other type yields no control and
	    	// is dropped.
	    	switch ( DataConvertUtil.getIntValue(controlJson, "ct")) {  
	            case 1:// 属性表
					control = parseAlterControl(controlJson);
	                break;
	            case 2:// 兵种表
					control = parseArmyAlterControl(controlJson);
	                break;
	            case 3:// 将领表
					control = parseOfficerAlterControl(controlJson);
	                break;
	            case 4:// 建筑表
					control = parseBuildingAlterControl(controlJson);
	                break;
	            case 6:// 研究表
					control = parseResearchAlterControl(controlJson);
	                break;
	            case 7: {// 收件箱
					control = parseMailAlterControl(controlJson);
                }
	                break;
	            case 8:// 好友
	            	control = parseFriendControl(controlJson);
	            	break;
                case 10: {// 战斗中
					control = parseBattleControl(controlJson);
                }
	                break;
	            default:
					control = null;
	                break;
	        }
			if (control != null) {
            	resultControlList.add(control);
            }
    	
    	}
    	return resultControlList;
	}
	
	/**
	 * Builds a friend change from "propID", "value", the name "n" and the friend count "rfc".
	 * Returns null for null json.
	 */
	private static ClientControl parseFriendControl(Map json){
		if (json == null) {
			return null;
		}
		int propID = DataConvertUtil.getIntValue(json, "propID");
		int value = DataConvertUtil.getIntValue(json, "value");
		String name = DataConvertUtil.getStringValue(json, "n");
		int count = DataConvertUtil.getIntValue(json, "rfc");
	    return new FriendAlterControl(propID,value,name,count);
	}
	
	/**
	 * Builds store products from maps with an "id"; entries without one, given as -1, are skipped.
	 * The array must not be null.
	 */
	public static ArrayList<ProductData> parseProductListWithArray(List array) {
		ArrayList<ProductData>productList = new ArrayList<ProductData>();
		for (Object obj : array) {
			if (!(obj instanceof Map)) {
				continue;
			}
			Map sub = (Map) obj;
			int tid = DataConvertUtil.getIntValue(sub, "id", -1);
			if (tid != -1) {
				String price = DataConvertUtil.getStringValue(sub, "pr");
				String title = DataConvertUtil.getStringValue(sub, "n");
				String productId = DataConvertUtil.getStringValue(sub, "pid");
				String desc = DataConvertUtil.getStringValue(sub, "dec");
				String currency   = DataConvertUtil.getStringValue(sub, "cur");
				int gem = DataConvertUtil.getIntValue(sub, "r1");
				int gold = DataConvertUtil.getIntValue(sub, "r2");
				int energy = DataConvertUtil.getIntValue(sub, "r3");

				// The display price joins currency and price, so "USD" and "4.99" give "USD
				// $4.99".
				String priceStr = String.format("%s $%s", currency, price);
				ProductData product = new ProductData();
				product.price = priceStr;
				product.localizedTitle = title;
				product.productIdentifier = productId;
				product.symbolID = tid;
				product.localizedDescription = desc;
				product.gem = gem;
				product.gold = gold;
				product.energy = energy;
				productList.add(product);
			}
		}
		return productList;
	}
	
	/**
	 * Builds an arena opponent summary with rankings and one ArenaOfficerData per officer map in
	 * "oList". Returns null for null json.
	 */
	public static ArenaBattleData parseArenaBattleData(Map json) {
		if (json == null) {
			return null;
		}
		String name = DataConvertUtil.getStringValue(json, "dn");
		int soloRank = DataConvertUtil.getIntValue(json, "asr");
		int soloValue = DataConvertUtil.getIntValue(json, "asv");
		int groupRank = DataConvertUtil.getIntValue(json, "agr");
		int groupValue = DataConvertUtil.getIntValue(json, "agv");
		ArrayList<ArenaOfficerData> officerArray = new ArrayList<ArenaOfficerData>();
		List list = DataConvertUtil.getList(json, "oList");
		if (list != null) {
			for (Object obj : list) {
				if (!(obj instanceof Map)) {
					continue;
				}
				Map officerDic = (Map)obj;
				int icon = DataConvertUtil.getIntValue(officerDic, "icon");
				int level = DataConvertUtil.getIntValue(officerDic, "rank");
				int pop = DataConvertUtil.getIntValue(officerDic, "pop");
				int popCap = DataConvertUtil.getIntValue(officerDic, "cap");
				int officerID = DataConvertUtil.getIntValue(officerDic, "oid");
				ArenaOfficerData data = new ArenaOfficerData(officerID, icon, level, pop, popCap);
				officerArray.add(data);
			}
		}
		return new ArenaBattleData(name, soloRank, soloValue, groupRank, groupValue, officerArray);
	}
	
	/**
	 * Reads a positional campaign row. Title and description are read only when the row is long
	 * enough to hold them.
	 */
	public static CampaignInfo parseCampaignInfo(List dataItem) {
		CampaignInfo info = new CampaignInfo();
		int index = 0;
		int count = dataItem.size();
		info.campaignID = DataConvertUtil.getIntValue(dataItem, index++);
		// The index advances only when the string is actually read, because the increment sits
		// inside the chosen branch.
		info.title = count <= 1 ? "" : DataConvertUtil.getStringValue(dataItem, index++);
		info.description = count <= 2 ? "" : DataConvertUtil.getStringValue(dataItem, index++);
		info.grade = DataConvertUtil.getIntValue(dataItem, index++);
		info.wallPaper = DataConvertUtil.getIntValue(dataItem, index++);
		info.level = DataConvertUtil.getIntValue(dataItem, index++);
		info.preType1 = DataConvertUtil.getIntValue(dataItem, index++);
		info.preValue1 = DataConvertUtil.getIntValue(dataItem, index++);
		info.preType2 = DataConvertUtil.getIntValue(dataItem, index++);
		info.preValue2 = DataConvertUtil.getIntValue(dataItem, index++);
		info.officerID = DataConvertUtil.getIntValue(dataItem, index++);
		info.officerLevel = DataConvertUtil.getIntValue(dataItem, index++);
		index++;    // unused
		info.rewardID1 = DataConvertUtil.getIntValue(dataItem, index++);
		index++;    // reward count 1
		info.rewardID2 = DataConvertUtil.getIntValue(dataItem, index++);
		index++;    //reward count2
		info.rewardID3 = DataConvertUtil.getIntValue(dataItem, index++);
		// Reward ids and counts alternate from position 13: id 13, count 14, id 15, count 16, id
		// 17, count 18. With index at 18 after the third id, index-4 is 14, index-2 is 16 and
		// index is 18.
		info.rewardCount1 = DataConvertUtil.getIntValue(dataItem, index - 4);
		info.rewardCount2 = DataConvertUtil.getIntValue(dataItem, index - 2);
		info.rewardCount3 = DataConvertUtil.getIntValue(dataItem, index);
		index++;    // reward count 3
		// After the step past the third count, total is read at 19 and difficulty at 20.
		info.total = DataConvertUtil.getIntValue(dataItem, index++);
		info.difficulty = DataConvertUtil.getIntValue(dataItem, index++);
		return info;
	}

	/**
	 * Wraps parseRewardDataIntArray: null or empty input gives null, otherwise RewardData over the
	 * parsed ints.
	 */
	public static RewardData parseRewardData(String s) {
        int[] d = parseRewardDataIntArray(s);
		return d == null ? null : new RewardData(d);
	}
	/**
	 * Key : idx
	 * Value : List<Power>
	 */
	public static Map<Integer, List<Power>> parserItemPowers(List<Object> tspList, int grade) {
		// Maps each "idx" to the Powers parsed from its "itsp" list. Entries without "idx" or
		// without "itsp" add nothing.
		Map<Integer, List<Power>> result = new HashMap<Integer, List<Power>>();
		DesignData designData = DesignData.getInstance();

		for (Object dictObj : tspList) {
			if (dictObj != null && dictObj instanceof Map) {
				Map dict = (Map) dictObj;
				Integer key = (Integer) dict.get("idx");
				if (key == null) {
					continue;
				}
				List powerList = DataConvertUtil.getList(dict, "itsp");
				if (powerList != null) {
					List<Power> powers = new ArrayList<Power>();
					for (Object obj : powerList) {
						if (obj instanceof List) {
							List one = (List) obj;
							// Each power is [type, value] with 0 as the default for a missing
							// slot; only positive types are resolved through DesignData for the
							// given grade, and null results are skipped.
							int powerType = DataConvertUtil.getIntValue(one, 0, 0);
							int powerValue = DataConvertUtil.getIntValue(one, 1, 0);
							if (powerType > 0) {
								Power power = designData.getItemPower(powerType, powerValue, grade);
								if (power != null) {
									powers.add(power);
								}
							}
						}
					}
					result.put(key, powers);
				}
			}
		}
		return result;
	}
	
	/**
	 * Turns a reward string into its numbers. Each "digits:" prefix is removed and the rest is
	 * split on non-digits, so "1:3,50;2:5,10" gives "3,50;5,10" and then {3, 50, 5, 10}. Returns
	 * null for null or empty input.
	 */
	public static int[] parseRewardDataIntArray(String s) {
		if (s == null || s.length() == 0) {
			return null;
		}
		String[] split = s.replaceAll("\\d+:","").split("\\D");
		int[] d = new int[split.length];
		for (int i = 0; i < split.length; i++) {
			d[i] = DataConvertUtil.getIntValue(split[i]);
		}
		return d;
	}

	/**
	 * Returns the items with a non-zero id from the maps in "ripList". Returns null for null json
	 * or a missing list.
	 */
	public static List<PlayerItem> parsePrizePoolItemList(Map json) {
		List<PlayerItem> ret = null;
		if (json != null) {
			List list = DataConvertUtil.getList(json, "ripList");
			if (list != null) {
				ret = new ArrayList<PlayerItem>();
				for (Object obj : list) {
					if (obj instanceof Map) {
						Map map = (Map)obj;
						PlayerItem item = parseSimplePlayerItem(map);
						if (item != null) {
							ret.add(item);
						}
					}
				}
			}
		}
		return ret;
	}
	
	/**
	 * Reads only id, count and slot. Returns null for a null map or item id 0.
	 */
	private static PlayerItem parseSimplePlayerItem(Map map) {
		PlayerItem item = null;
		if (map != null) {
			int itemID = DataConvertUtil.getIntValue(map, "itemid");
			if (itemID != 0) {
				int count = DataConvertUtil.getIntValue(map, "count");
				int bagPos = DataConvertUtil.getIntValue(map, "slot");

				item = new PlayerItem(itemID, bagPos, count);
			}
		}
		return item;
	}
	
	/**
	 * Builds a side battle from player, side, completion flag and taskforce. The taskforce is
	 * parsed without looking up the player's own officer. Returns null for a null map.
	 */
	public static SideBattleInfo parseSideBattleInfo(Map map) {
		if (map == null) {
			return null;
		}
		int playerID = DataConvertUtil.getIntValue(map, "cpid");
		// Any non-zero "status" counts as complete.
		int sideID = DataConvertUtil.getIntValue(map, "ctr");
		int isComplete = DataConvertUtil.getIntValue(map, "status");
		Map taskforceMap = DataConvertUtil.getMap(map, "tf");
		Taskforce taskforce = null;
		taskforce = parseTaskforceLongData(taskforceMap, false);
		return new SideBattleInfo(playerID, sideID, isComplete != 0, taskforce);
	}

	/**
	 * Parses "from-to=itemID,count&..." into RankRewards of the given type. For example
	 * "1-3=1001,5&4-10=1001,2" gives ranks 1 to 3 with 5 of item 1001 and ranks 4 to 10 with 2.
	 * Returns null for null or empty input.
	 */
	public static List<RankReward> parseBossReward(String string, int type) {
		if (string == null || string.length() == 0) {
			return null;
		}
		List<RankReward> result = new ArrayList<RankReward>();
		String[] oneArray = string.split("&");
		for (String one : oneArray) {
			String [] oneRegex = one.split("=");
			if (oneRegex.length < 2) {
				continue;
			}
			String [] rankArray = oneRegex[0].split("-");
			if (rankArray.length < 2) {
				continue;
			}
			int from, to;
			try {
				from = Integer.valueOf(rankArray[0].trim());
				to = Integer.valueOf(rankArray[1].trim());
			} catch (NumberFormatException e) {
				continue;
			}
			// The item id and count may be separated by a comma or a semicolon; any further values
			// are ignored.
			String [] rewardArray = oneRegex[1].split("[,;]");
			if (rewardArray.length < 2) {
				continue;
			}
			int itemID, itemCount;
			try {
				itemID = Integer.valueOf(rewardArray[0].trim());
				itemCount = Integer.valueOf(rewardArray[1].trim());
				// Malformed parts and parts with a count of 0 or less are skipped, and later parts
				// are still read.
				if (itemCount <= 0) {
					continue;
				}
			} catch (NumberFormatException e) {
				continue;
			}
			RankReward rankReward = new RankReward();
			rankReward.rankType = type;
			rankReward.fromRank = from;
			rankReward.toRank = to;
			rankReward.itemID = itemID;
			rankReward.itemCount = itemCount;
			result.add(rankReward);
		}
		return result;
	}

	/**
	 * Builds ArenaPlayerData from positional lists: player id, name, VIP level, an unread slot,
	 * officer id, rank, officer star, player icon. Returns null for a null list.
	 */
	public static List parseNewArenaPlayerList(List tpList) {
		List retList = null;
		if (tpList != null) {
			retList = new ArrayList(tpList.size());
			int index;

			for (Object obj : tpList) {
				if (obj != null && obj instanceof List) {
					List list	= (List) obj;
					index		= 0;
					int playerID = DataConvertUtil.getIntValue(list, index++);
					String name = DataConvertUtil.getStringValue(list, index++);
					int vip = DataConvertUtil.getIntValue(list, index++);
					DataConvertUtil.getIntValue(list, index++);    // unused field
					int officerID = DataConvertUtil.getIntValue(list, index++);
					int rank = DataConvertUtil.getIntValue(list, index++);
					int officerStar = DataConvertUtil.getIntValue(list, index++);
					int playerIcon = DataConvertUtil.getIntValue(list, index++);
					
					Player player = new Player();
					player.avatarID = playerID;
					player.name = name;
					player.icon = playerIcon;
					player.vipLevel = vip;
					ArenaPlayerData playerData = new ArenaPlayerData();
					playerData.player = player;
					playerData.officerID = officerID;
					playerData.officerStar = officerStar;
					playerData.rank = rank;
					retList.add(playerData);
				}
			}
		}
		return retList;
	}

	/**
	 * Builds seize details with end time, user, icon and three resource amounts. Returns null for
	 * a null or empty map.
	 */
	public static SeizeInfo parseSeizeInfo(Map info, boolean isboi) {
		SeizeInfo seizeInfo = null;
		if (info != null && info.size() != 0) {
			seizeInfo = new SeizeInfo();
			seizeInfo.endTime = DataConvertUtil.getLongValue(info, "ocpt");
			seizeInfo.userID = DataConvertUtil.getIntValue(info, "buid");
			seizeInfo.icon = DataConvertUtil.getIntValue(info, "icon");
			seizeInfo.res[0] = DataConvertUtil.getIntValue(info, "ocg");
			seizeInfo.res[1] = DataConvertUtil.getIntValue(info, "ocm");
			seizeInfo.res[2] = DataConvertUtil.getIntValue(info, "oce");
			// The officer and player name are set only when a "tf" map exists.
			Map map = DataConvertUtil.getMap(info, "tf");
			if (map != null) {
				int officerID = DataConvertUtil.getIntValue(map, "oid");
				int rank = DataConvertUtil.getIntValue(map, "rank");
				int pop = DataConvertUtil.getIntValue(map, "pop");
				Officer officer = new Officer(officerID);
				officer.setLevel(rank);
				officer.loadPop = pop;
				seizeInfo.officer = officer;
				String dn;
				// isboi takes the name from the "tf" map, defaulting to null; otherwise it is read
				// from the outer info.
				if (isboi) {
					dn = DataConvertUtil.getStringValue(map, "dn", null);
				}else{
					dn = DataConvertUtil.getStringValue(info, "dn");
				}
				seizeInfo.playerName = dn;
			}

		}
		return seizeInfo;
	}
	/**
	 * get store data
	 */
	public static SparseArray<List<StoreObjectData>> parseStoreData(Map json) {
		// Groups store objects by store type "t". Each object is a positional list of id, cost
		// string, order and end time. Returns null for null json or a missing "sList".
		SparseArray<List<StoreObjectData>> list = null;
		if (json != null) {
			List sList = DataConvertUtil.getList(json, "sList");
			if (sList != null) {
				list = new SparseArray<List<StoreObjectData>>();
				for (Object obj : sList) {
					if (obj instanceof Map) {
						Map map = (Map) obj;
						int type = DataConvertUtil.getIntValue(map, "t");
						List array = DataConvertUtil.getList(map, "o");
						if (array != null) {
							List<StoreObjectData> dataList = new ArrayList<StoreObjectData>();
							for (Object object : array) {
								if (object instanceof List) {
									List l = (List) object;
									int index = 0;
									int objID = DataConvertUtil.getIntValue(l, index++);
									String cost = DataConvertUtil.getStringValue(l, index++);
									int order = DataConvertUtil.getIntValue(l, index++);
									long endtime = DataConvertUtil.getLongValue(l, index++);
									StoreObjectData data = new StoreObjectData(objID, cost, order,type,endtime);
									dataList.add(data);
								}
							}
							// Each group is sorted by StoreObjectData's natural order before it is
							// stored, and a repeated type replaces the earlier group.
							Collections.sort(dataList);
							list.put(type, dataList);
						}
					}
				}
			}
		}
		return list;
	}
	
	/**
	 * Builds a TowerFloorData for each non-empty map in "if". Returns null when the list is
	 * missing.
	 */
	public static List parserTowerFloorInfo(Map json) {
		List dataArray = DataConvertUtil.getList(json, "if");
		List resultArray = null;
		if (dataArray != null) {
			resultArray = new ArrayList(dataArray.size());
			for (Object obj : dataArray) {
				if (obj != null && obj instanceof Map) {
					TowerFloorData floorData = parserTowerFloorBaseInfo((Map) obj);
					if (floorData != null) {
						resultArray.add(floorData);
					}
				}
			}
		}

		return resultArray;
	}

	/**
	 * Reads floor id, seize count, skip round, skip step and reward. Returns null for a null or
	 * empty map.
	 */
	public static TowerFloorData parserTowerFloorBaseInfo(Map json) {

		TowerFloorData floorData = null;

		if (json != null && json.size() != 0) {
			int towerId = DataConvertUtil.getIntValue(json, "id");
			int seizeCount = DataConvertUtil.getIntValue(json, "sc");
			int skipRound = DataConvertUtil.getIntValue(json, "sr");
			int skipStep = DataConvertUtil.getIntValue(json, "ss");

			RewardData rewardData = parseRewardData((List) json.get("rwd"));

			floorData = new TowerFloorData();
			floorData.floorID = towerId;
			floorData.seizeCount = seizeCount;
			floorData.skipRound = skipRound;
			floorData.skipStep = skipStep;
			floorData.reward = rewardData;
		}
		return floorData;
	}

	/**
	 * Builds a TowerOfficerData for each non-empty map in "oif". Returns null when the list is
	 * missing.
	 */
	public static List parserTowerOfficerInfoArray(Map json) {
		List dataArray = DataConvertUtil.getList(json, "oif");
		List resultArray = null;
		if (dataArray != null) {
			resultArray = new ArrayList(dataArray.size());
			for (Object obj : dataArray) {
				if (obj != null && obj instanceof Map) {
					TowerOfficerData officerData = parserTowerOfficerInfo((Map) obj);
					if (officerData != null) {
						resultArray.add(officerData);
					}
				}
			}
		}
		return resultArray;
	}

	/**
	 * Reads slot index, officer id, remaining and cooldown times, seized tower id and reward.
	 * Returns null for a null or empty map.
	 */
	public static TowerOfficerData parserTowerOfficerInfo(Map json) {
		TowerOfficerData officerData = null;
		if (json != null && json.size() > 0) {
			officerData = new TowerOfficerData();
			officerData.index = DataConvertUtil.getIntValue(json, "idx");
			officerData.officerID = DataConvertUtil.getIntValue(json, "oid");
			officerData.remainTime = DataConvertUtil.getLongValue(json, "ort");
			officerData.cooldownTime = DataConvertUtil.getLongValue(json, "ocdt");
			officerData.sezieTowerID = DataConvertUtil.getIntValue(json, "otid");
			officerData.reward = parseRewardData(DataConvertUtil.getList(json, "rwd"));
		}
		return officerData;
	}

	/**
	 * Maps taskforceID to tower taskforces parsed without own-officer lookup, then stamps each
	 * with the owner "uid" and the officer "oid" from the outer map. Returns null for null json or
	 * a missing list.
	 */
	public static Map parseTowerTaskForceDic(Map json) {
		Map result = null;
		if (json != null) {
			List taskforceArray = DataConvertUtil.getList(json, "tList");
			if (taskforceArray != null) {
				result = new HashMap(taskforceArray.size());
				for (Object obj : taskforceArray) {
					if (obj != null && obj instanceof Map) {
						Map map = (Map) obj;
						int playerID = DataConvertUtil.getIntValue(map, "uid");
						int officerID = DataConvertUtil.getIntValue(map, "oid");
						Taskforce taskforce = parseTaskforceLongData(DataConvertUtil.getMap(map, "tf"), false);
						if (taskforce != null) {
							taskforce.playerID = playerID;
							taskforce.minorOfficerID = officerID;
							result.put(taskforce.taskforceID, taskforce);
						}
					}
				}
			}
		}
		return result;
	}

	/**
	 * Parses each list entry with parseFriendInfoData and sorts the result by FriendInfoData's
	 * natural order. Returns null for a null list.
	 */
	public static List<FriendInfoData> parseFriendListInfo (List list) {
		List ret;
		if (list == null) {
			ret =null;
		}else {
			ret = new ArrayList<FriendInfoData>();
			for (Object obj : list) {
				if (obj instanceof List) {
					List l = (List) obj;
					FriendInfoData data = parseFriendInfoData(l);
					if (data != null) {
						ret.add(data);
					}
				}
			}
			Collections.sort(ret);
		}
		return ret;
	}

	/**
	 * Reads a friend row positionally: player id, status, country, level, name, last time, sign,
	 * VIP, flag name, flag color, icon, gift flag. Returns null for a null list.
	 */
	protected static FriendInfoData parseFriendInfoData(List l) {
		FriendInfoData data;
		if (l == null) {
			data = null;
		}else {

			int index = 0;

			int playerID = DataConvertUtil.getIntValue(l, index++);
			int status = DataConvertUtil.getIntValue(l, index++);
			int country = DataConvertUtil.getIntValue(l, index++);
			int level = DataConvertUtil.getIntValue(l, index++);
			String name = DataConvertUtil.getStringValue(l, index++);
			long lastTime = DataConvertUtil.getLongValue(l, index++);

			String sign = DataConvertUtil.getStringValue(l, index++);
			int vip = DataConvertUtil.getIntValue(l, index++);
			String flagName = DataConvertUtil.getStringValue(l, index++);
			int flagColor = DataConvertUtil.getIntValue(l, index++);
			int icon = DataConvertUtil.getIntValue(l, index++);
			int cangift = DataConvertUtil.getIntValue(l, index++);
			data = new FriendInfoData();
			data.playerID = playerID;
			data.icon = icon;
			data.status = status;
			data.country = country;
			data.level = level;
			data.vip = vip;
			data.flagColor = flagColor;
			data.sign = sign;

			data.name = name;
			data.flagName = flagName;
			data.msg = "";
			data.lastTime = lastTime;
			// index has moved past all twelve fields here, so every parsed row stores 12.
			data.index = index;
			data.cangift = cangift;
		}

		return data;
	}

	/**
	 * Reads friend message rows: player id, country, level, name, last time, VIP, flag name, flag
	 * color, icon, message. Sorted like the friend list. Returns null for a null or empty list.
	 */
	public static List<FriendInfoData> parseFriendMsgListInfo (List list) {
		List ret;
		if (list == null || list.size() == 0) {
			ret =null;
		}else {
			ret = new ArrayList<FriendInfoData>();
			int index =0;
			for (Object obj : list) {
				if (obj instanceof List) {
					List l = (List) obj;
					index =0;
					int playerID = DataConvertUtil.getIntValue(l, index++);
					int country = DataConvertUtil.getIntValue(l, index++);
					int level = DataConvertUtil.getIntValue(l, index++);
					String name = DataConvertUtil.getStringValue(l, index++);
					long lastTime = DataConvertUtil.getLongValue(l, index++);
					int vip = DataConvertUtil.getIntValue(l, index++);
					String flagName = DataConvertUtil.getStringValue(l, index++);
					int flagColor = DataConvertUtil.getIntValue(l, index++);
					int icon = DataConvertUtil.getIntValue(l, index++);
					String msg = DataConvertUtil.getStringValue(l, index++);
					FriendInfoData data = new FriendInfoData();
					data.playerID = playerID;
					data.country = country;
					data.level = level;
					data.name = name;
					data.lastTime = lastTime;
					data.vip = vip;
					data.flagName = flagName;
					data.flagColor = flagColor;
					data.icon = icon;
					data.msg = msg;
					ret.add(data);
				}

			}
			Collections.sort(ret);
		}
		return ret;
	}

	/**
	 * Maps mission id to MissionInfo from rows of id, map icon, title, description and reward
	 * string. Returns null for a null or empty list.
	 */
	public static SparseArray<MissionInfo> parseMiniMapMissionInfos(List list) {
		SparseArray<MissionInfo> ret;
		if ( list == null || list.size() == 0) {
			ret = null;
		}else {
			ret = new SparseArray<MissionInfo>();
			int index=0;
			for (Object obj : list) {
				if (obj instanceof List) {
					List l = (List) obj;
					index = 0;
					MissionInfo info = new MissionInfo();
					int missionID = DataConvertUtil.getIntValue(l, index++);
					info.mapIcon = DataConvertUtil.getIntValue(l, index++);
					String title = DataConvertUtil.getStringValue(l, index++);
					String desc = DataConvertUtil.getStringValue(l, index++);
					String rewardString = DataConvertUtil.getStringValue(l, index++);
					info.missionID = missionID;
					info.title = title;
					info.desc = desc;
					// The reward string is handed to Common.parseReward with null as its second
					// argument.
					info.rewards = Common.parseReward(rewardString,null);
					ret.put(missionID, info);
				}
			}
		}
		return ret;
	}

	/**
	 * Flattens mini-map cells into one mixed list: for each cell, a mission entry if "cm" is
	 * non-empty, then one player entry per map in "cp", all at that cell's x and y. Returns null
	 * for a null or empty list.
	 */
	public static List parseMiniMapInfo(List list) {
		List ret;
		if (list == null || list.size() == 0) {
			ret = null;
		}else {
			ret = new ArrayList();
			
			for (Object obj : list) {
				if (obj instanceof Map) {
					Map map = (Map) obj;
					int x = DataConvertUtil.getIntValue(map, "x");
					int y = DataConvertUtil.getIntValue(map, "y");
					Map cm = DataConvertUtil.getMap(map, "cm");
					if (cm != null && cm.size() > 0) {
						MiniMapMissionInfo info = parseMiniMapMissionInfo(x,y,cm);

                        if(info != null) {
                            ret.add(info);
                        }
					}
					List cp= DataConvertUtil.getList(map, "cp");
					if (cp != null && cp.size() > 0) {
						for (Object o : cp) {
							if (o instanceof Map) {
								Map m = (Map) o;
								MiniMapPlayerInfo info = parseMiniMapPlayerInfo(x,y,m);
								if (info != null) {
									ret.add(info);
								}
								
							}
						}
					}
					
				}
			}
		}
		return ret;
	}

	/**
	 * Builds a mini-map player marker. Returns null for a null or empty map.
	 */
	public static MiniMapPlayerInfo parseMiniMapPlayerInfo(int x, int y, Map map) {
		MiniMapPlayerInfo info;
		if (map == null || map.size() == 0) {
			info = null;
		} else {
			GameContext context = GameContext.getInstance();
			int playerID = 0;
			if (context.player != null) {
				playerID = context.player.avatarID;
			}

			int taskforceID = DataConvertUtil.getIntValue(map, "uid");
			info = new MiniMapPlayerInfo(taskforceID);
			info.playerName = DataConvertUtil.getStringValue(map, "n");
			info.touid = DataConvertUtil.getIntValue(map, "touid");
			info.battleBeginTime = DataConvertUtil.getLongValue(map, "bbt");
			info.battleEndTime   = DataConvertUtil.getLongValue(map, "bet");
			// The player id is the "uid" value read as the taskforce id, narrowed to int.
			info.playerID = (int)info.taskforceID;
			info.pickupDir = DataConvertUtil.getIntValue(map, "pp");
			info.purpose = DataConvertUtil.getIntValue(map, "p");
			info.playerIcon = DataConvertUtil.getIntValue(map, "icon");
			// The marker counts as the player's own when its id equals the local player's avatar
			// id, and as an enemy otherwise; with no local player the compared id is 0.
			info.relationShip = (playerID == info.playerID) ?
					RelationShip.RelationShipMyself : RelationShip.RelationShipEnemy;
			// Every marker is given a population of 1.
			info.population = 1;
			info.pos.set(x, y);
			info.vipLevel = DataConvertUtil.getIntValue(map, "vip");
			info.status= DataConvertUtil.getIntValue(map, "st");
			info.endTime = DataConvertUtil.getLongValue(map, "et");
			info.beginTime = DataConvertUtil.getLongValue(map, "bt");
			int routeIndex = DataConvertUtil.getIntValue(map, "ri");
			 List dirArray = DataConvertUtil.getList(map, "d");
			info.setRouteArray(dirArray, routeIndex);
			int officerID = DataConvertUtil.getIntValue(map, "moid");
			int officerStar = DataConvertUtil.getIntValue(map, "star");
			Officer officer = new Officer(officerID);
			officer.starLevel = officerStar;
			officer.icon = playerID;
			info.officer = officer;
		}
		return  info;
	}

	/**
	 * Builds a mini-map mission marker at x, y with pickup player and timing. Returns null for a
	 * null or empty map.
	 */
	public static MiniMapMissionInfo parseMiniMapMissionInfo(int x, int y, Map map) {
		MiniMapMissionInfo info;
		if (map == null || map.size() == 0) {
			info = null;
		}else {
			
			int missionID = DataConvertUtil.getIntValue(map, "mid");
			info = new MiniMapMissionInfo(missionID);
			info.x = x;
			info.y = y;
			info.pickupPlayerID = DataConvertUtil.getIntValue(map, "pu");
			info.endTime = DataConvertUtil.getLongValue(map, "et");
			info.pickupEndTime = DataConvertUtil.getLongValue(map, "pet");
			info.pickupBeginTime    = DataConvertUtil.getLongValue(map, "pbt");
			// Integer division keeps only the part above 10000: 1230045 / 10000 gives 123.
			info.pickupPlayerY = DataConvertUtil.getIntValue(map, "pp") / 10000;
		}
		return info;
	}

	/**
	 * Maps each activity id "oaid" to its raw "oad" list. Returns an empty map when "dlist" is
	 * missing; a repeated id keeps the last list.
	 */
	public static HashMap parseActivityData(Map json) {
		List array = DataConvertUtil.getList(json, "dlist");
		ArrayList<List> list;
		list = new ArrayList<List>();
        HashMap<Integer,List> map = new HashMap<Integer,List>();
		if (array == null) {
			return map;
		}

		for (Object dataObj : array) {
			if (dataObj != null && dataObj instanceof Map) {
				Map data = (Map) dataObj;
				int ID = DataConvertUtil.getIntValue(data, "oaid");
				List oad = DataConvertUtil.getList(data, "oad");
				map.put(ID, oad);
			}
		}
		return map;
	}

	/**
	 * Builds ActivityProfitInfoData for each map in "oaList" and lets each parse its own award and
	 * invite data.
	 */
	public static List parseActivityProfitInfoData(Map json) {
		List array = DataConvertUtil.getList(json, "oaList");
		List result = new ArrayList();
		if (array != null) {
			for (Object dataObj : array) {
				if (dataObj != null && dataObj instanceof Map) {
					Map data = (Map) dataObj;
					String title = DataConvertUtil.getStringValue(data, "oan");
					String imageURL = DataConvertUtil.getStringValue(data, "oad");
					int buttonType = DataConvertUtil.getIntValue(data, "oabt");
					int classType = DataConvertUtil.getIntValue(data, "oart");
					int statusType = DataConvertUtil.getIntValue(data, "oas");
					int ID = DataConvertUtil.getIntValue(data, "oaid");
					int readStatus = DataConvertUtil.getIntValue(data, "oar");
					ActivityProfitInfoData infoData  = new ActivityProfitInfoData(ID, title, imageURL, buttonType,classType,statusType, readStatus);
					infoData.awardID = DataConvertUtil.getIntValue(data, "oarid");
					infoData.parseAwardList(data);
					infoData.parseInviteReward(data);
					result.add(infoData);
				}
			}

			// The recommended activity values are written to the player's city only when "oaList"
			// exists, so GameContext.city must be set at that point.
			Map recommendInfo = DataConvertUtil.getMap(json, "showoa");
			int recommendActivityID = DataConvertUtil.getIntValue(recommendInfo, "oaid");
			int recommendActivityStatus = DataConvertUtil.getIntValue(recommendInfo, "oas");
			int recommendActivityCount = DataConvertUtil.getIntValue(recommendInfo, "oarc");
			GameContext context = GameContext.getInstance();
			context.city.recommendActivityID = recommendActivityID;
			context.city.recommendActivityStatus = recommendActivityStatus;
			context.city.recommendActivityCount = recommendActivityCount;
		}
		return result;
	}

	/**
	 * Builds a Boss with name, icon, description, HP, time window and battle cost. Returns null
	 * for null or empty json or a zero "bid".
	 */
	public static Boss parseBoss(Map json) {
		if (json == null || json.size() == 0) {
			return null;
		}
		
		int bid = DataConvertUtil.getIntValue(json, "bid");
		if (bid == 0) {
			return null;
		}
		
		String name = DataConvertUtil.getStringValue(json, "n");
		int icon = DataConvertUtil.getIntValue(json, "icon");
		String desc = DataConvertUtil.getStringValue(json, "dsc");
		int totalHP = DataConvertUtil.getIntValue(json, "tl");
		int currentHP = DataConvertUtil.getIntValue(json, "cl");
		long endTime = DataConvertUtil.getLongValue(json, "et");
		long beginTime = DataConvertUtil.getLongValue(json, "bt");
		Boss boss = new Boss();
		boss.battleCost = DataConvertUtil.getIntValue(json, "ccg");
		boss.avatarID = bid;
		boss.name = name;
		boss.desc = desc;
		boss.icon = icon;
		boss.totalHP = totalHP;
		boss.currentHP = currentHP;
		boss.endTime = endTime;
		boss.beginTime = beginTime;
		
		
		
		return boss;
	}
	
	/**
	 * Builds PlayerRank rows of name, value and VIP level from "rList". Returns an empty list, not
	 * null, when it is missing.
	 */
	public static List parseBossRank(Map json) {
		List list = DataConvertUtil.getList(json, "rList");
		List result;
		if (list == null) {
			result = new ArrayList();
		}else {
			result = new ArrayList(list.size());
			// Ranks are 1-based and count only accepted rows, so rows shorter than two elements do
			// not use up a rank.
			int rank =1;
			for (Object obj : list) {
				if (obj == null || !(obj instanceof List)) {
					continue;
				}
				List array = (List)obj;
				if (array.size() < 2) {
					continue;
				}
				int index = 0;
				String playerName = DataConvertUtil.getStringValue(array, index++);
				int value = DataConvertUtil.getIntValue(array, index++);
				PlayerRank playerRank = new PlayerRank();
				playerRank.playerName = playerName;
				playerRank.value = value;
				playerRank.rank = rank++;
				playerRank.vipLevel = DataConvertUtil.getIntValue(array, index++);
				result.add(playerRank);
			}
		}
		return result;
	}

	/**
	 * Builds army Taskforces carrying an officer, its items and its population cap. Entries with a
	 * zero "tid" or "oid" are skipped. Returns null for a null or empty list.
	 */
	public static  List parseMiniMapPlayerOfficerList(List list) {
		List ret ;
		if (list == null || list.size() == 0) {
			ret = null;
		}else {
			ret = new ArrayList();
			
			for (Object obj : list) {
				if (obj instanceof Map) {
					Map map = (Map)obj;
					long tid = DataConvertUtil.getLongValue(map, "tid");
					int oid = DataConvertUtil.getIntValue(map, "oid");
					if (tid == 0 || oid == 0) {
						continue;
					}
					
					Taskforce taskforce = new Taskforce(tid);
					taskforce.ownerName = DataConvertUtil.getStringValue(map,"cn");
					taskforce.type = TaskforceType.TaskforceTypeArmy;
					taskforce.population = DataConvertUtil.getIntValue(map,"pop");
					Officer officer = new Officer(oid);
					officer.setLevel(DataConvertUtil.getIntValue(map, "rank"));
					officer.starLevel = DataConvertUtil.getIntValue(map, "star");
					ArrayList<PlayerItem> items = parseItemList(map, oid);
					officer.setItemBag(items);
					// The cap comes from the DesignData officer rank table for the officer's level
					// and grade; when no rank is found the cap is left as the new Officer holds
					// it.
					OfficerRank rank = DesignData.getInstance().getOfficerRank(officer.getLevel(), officer.getOfficerGrade());
					if (rank != null) {
						officer.populationCap = rank.capacity;
					}
					taskforce.officer = officer;
					ret.add(taskforce);
				}
			}
		}
		return ret;
	}
	
	
}
