package com.ixtalin.ssg.gameData;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.ixtalin.engine.database.DBHelper;
import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.util.LogUtil;
import com.ixtalin.ssg.gameData.alliance.AllianceGodUpgradeInfo;
import com.ixtalin.ssg.gameData.alliance.AllianceInfo;
import com.ixtalin.ssg.gameData.alliance.AllianceUpgradeInfo;
import com.ixtalin.ssg.gameData.avatar.OfficerSetInfo;
import com.ixtalin.ssg.gameData.battle.CampaignInfo;
import com.ixtalin.ssg.gameData.battle.PointsBattleChapterInfo;
import com.ixtalin.ssg.gameData.battle.PointsBattleData;
import com.ixtalin.ssg.gameData.city.BuildingInfo;
import com.ixtalin.ssg.gameData.city.CityShieldCostInfo;
import com.ixtalin.ssg.gameData.city.ResearchUpgradeData;
import com.ixtalin.ssg.gameData.city.ResourceData;
import com.ixtalin.ssg.gameData.item.Item;
import com.ixtalin.ssg.gameData.item.SetInfo;
import com.ixtalin.ssg.gameData.questMission.DailyQuestInfo;
import com.ixtalin.ssg.gameData.questMission.MissionInfo;
import com.ixtalin.ssg.gameData.questMission.QuestInfo;
import com.ixtalin.ssg.gameData.questMission.RewardData;
import com.ixtalin.ssg.gameData.taskforce.ArmyData;
import com.ixtalin.ssg.gameData.taskforce.OfficerData;
import com.ixtalin.ssg.gameData.taskforce.Power;
import com.ixtalin.ssg.gameData.taskforce.SkillInfo;
import com.ixtalin.ssg.gameData.vip.VipFunctionInfo;
import com.ixtalin.ssg.util.DataConvertUtil;
import com.ixtalin.ssg.util.JSONUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Singleton holding design tables and system settings. Some tables live in the SQLite file "d.db",
 * others are kept in the fields below.
 */
public class DesignData {
	public static final String KEYNAME_UPGRADE_URL 					= "designUpgradeUrl";
	public static final String KEYNAME_REVIEW_URL 						= "designReviewUrl";
	public static final String KEYNAME_MAX_ARMY_LEVEL					= "designMaxArmyLevel";
	public static final String KEYNAME_SYSTEMCONFIG					= "designSystemConfig";
	public static final String KEYNAME_VERSION 						= "designVersion";
	public static final String KEYNAME_DYN_VERSION						= "designDynVersion";
	public static final String KEYNAME_DATA 							= "designData";
	
	// JSON key name
	public static final String JSON_KEY_UPDATE_URL						= "itunesURL";
	public static final String JSON_KEY_REVIEW_URL						= "itunesReviewURL";
	public static final String JSON_KEY_ARMY							= "armyInfo";
	public static final String JSON_KEY_RESEARCH						= "researchInfo";
	public static final String JSON_KEY_QUEST							= "questInfo";
	public static final String JSON_KEY_ACTIVITY_INFO					= "dailyActiveInfo";
	public static final String JSON_KEY_VIP_INFO						= "vipInfo";
	public static final String JSON_KEY_VIP_FUNCTION_INFO				= "functionInfo";
	public static final String JSON_KEY_ALLIANCE_INFO					= "allianceInfo";
	public static final String JSON_KEY_GAME_DESCRIPTION				= "gameDescription";
	public static final String JSON_KEY_STOCK_OFFICER_COST				= "stockOfficerCost";
	public static final String JSON_KEY_ITEM 							= "itemInfo";
	public static final String JSON_KEY_SHOP_INFO						= "shopInfo";
	public static final String JSON_KEY_UPGRADE_ITEM_COST_INFO			= "upgradeItemCostInfo";
	public static final String JSON_KEY_SPECIALS_POWER					= "specialPowerInfo";
	public static final String JSON_KEY_SET_INFO						= "setInfo";
	public static final String JSON_KEY_MISSION							= "missionInfo";
	public static final String JSON_KEY_BUILDING 						= "buildingInfo";
	public static final String JSON_KEY_OFFICER 	 					= "officerInfo";
	public static final String JSON_KEY_OFFICER_RANK		 			= "officerRank";
	public static final String JSON_KEY_OFFICER_SET		 			    = "officerSetInfo";
	public static final String JSON_KEY_SKILL_INFO		 			    = "skillInfo";
	public static final String JSON_KEY_CAMPAIGN_INFO					= "campaignInfo";
	public static final String JSON_KEY_CAMPAIGN_CHAPTER_INFO			= "campaignChapterInfo";
	public static final String JSON_KEY_SYSTEM_CONFIG					= "systemConfig";
	public static final String JSON_KEY_ICON_INFO						= "iconInfo";
	public static final String JSON_KEY_RAFFLE_COST						= "raffleCost";
	public static final String JSON_KEY_BUY_RESOURCE                    = "BuyResourceInfo";
	public static final String JSON_KEY_ACTIVE_LOGIN_INFO               = "activeLoginInfo";
	public static final String JSON_KEY_BLESS_REWARD_INFO               = "blessRewardInfo";
	public static final String JSON_KEY_UPGRADE_OFFICER_STAR 	        = "officerStarInfo";

	public static final String SYSTEM_CONFIG_TABLE = "SystemConfig";

	public static final String KEYNAME_ITEM_FORCE		= "item.force.equip";
	public static final String KEYNAME_ARMY_RESEARCH_ARRAY	= "army.research.array";

	public static final String KEYNAME_SAVETIME = "designSaveTime";
	
	public static final String DEFAULT_URL = "http://www.gamestudio.example";	

	public static final String KEYNAME_TASKFORCE_ROW_UNLOCK_LEVEL = "taskforce.row.unlock.level";

	/**
	 * Cost type codes 0 to 3 for item upgrades; code 3 is named as an upgrade type, not a cost
	 * type.
	 */
	public static final int ItemUpgradeCostTypeGem 	 = 0;
	public static final int ItemUpgradeCostTypeTiger = 1;
	public static final int ItemUpgradeCostTypeStone = 2;
	public static final int ItemUpgradeTypeExp 		 = 3;
	
	public static final int MINI_DB_TYPE = 1;
	public static final int COMMON_DB_TYPE = 2;
	public static final int DYN_DB_TYPE = 3;

	private SparseArray<ResearchUpgradeData> researchs = new SparseArray<ResearchUpgradeData>();
	private SparseArray<ArmyData> armys = new SparseArray<ArmyData>();
	/**
	 * Keyed by the army type written as a decimal string, not by int, unlike the SparseArrays
	 * around it.
	 */
	private HashMap<String, Integer> maxArmyLevel = new HashMap<String, Integer>(); 
	private SparseArray<QuestInfo> quests = new SparseArray<QuestInfo>();
	public SparseArray<DailyQuestInfo> dailyquests = new SparseArray<DailyQuestInfo>();

	private SparseArray<Item> items = new SparseArray<Item>();
	private SparseArray<SetInfo> setInfos = new SparseArray<SetInfo>();
	private SparseArray<Power> powers = new SparseArray<Power>();

	private SparseArray<MissionInfo> missions = new SparseArray<MissionInfo>();
	private SparseArray<BuildingInfo> buildings = new SparseArray<BuildingInfo>();
	/**
	 * One shared static instance; changes to it are seen by every user.
	 */
	public static BuildingInfo emptyBuildingInfo = new BuildingInfo();
	public static SparseArray<Integer> ArmyUnlockCampaignList = new SparseArray<Integer>();
	private SparseArray<OfficerData> officers = new SparseArray<OfficerData>();
	private SparseArray<OfficerRank> officerRanks = new SparseArray<OfficerRank>();
	private SparseArray<SparseArray<OfficerRank>> officerGradeRanks = new SparseArray<SparseArray<OfficerRank>>();

	private SparseArray<OfficerRank> skillInfos = new SparseArray<OfficerRank>();
	private SparseArray<ArrayList<CampaignInfo>> campaignInfoDic = new SparseArray<ArrayList<CampaignInfo>>();

	private ArrayList<PointsBattleData> daycampaignInfo = new ArrayList<PointsBattleData>();
	private ArrayList<PointsBattleData> weekcampaignInfo = new ArrayList<PointsBattleData>();

	private SparseArray<AllianceInfo> allianceInfos = new SparseArray<AllianceInfo>();
	private SparseArray<AllianceUpgradeInfo> AllianceUpgradeInfos = new SparseArray<AllianceUpgradeInfo>();
	private SparseArray<AllianceGodUpgradeInfo> AllianceGodUpgradeInfos = new SparseArray<AllianceGodUpgradeInfo>();
	private SparseArray<Integer> AllianceBuildingOpenLevel = new SparseArray<Integer>();
	private SparseArray<SparseArray> AllianceArmyUpgradeInfos = new SparseArray<SparseArray>();

	private SparseArray<SparseArray<UpgradeRankInfo>> upgradeRankInfos = new SparseArray<SparseArray<UpgradeRankInfo>>();
	private SparseArray<SkillInfo> skillInfoDic = new SparseArray<SkillInfo>();

	private SparseIntArray vipInfos = new SparseIntArray();
	public SparseArray<Integer> rowUnlockLevelInfos = new SparseArray<Integer>();
	private List<PointsBattleChapterInfo> PointsBattleChapterInfoList = new ArrayList<PointsBattleChapterInfo>();
	private SparseArray<OfficerSetInfo> officerSetInfos = new SparseArray<OfficerSetInfo>();

	private SparseArray<Float> equipmentModulus = new SparseArray<Float>();

	public RaffleCost[] raffleCost = new RaffleCost[3];
	public RaffleCostInfo raffleCostInfo = new RaffleCostInfo();
	public BuyResourceInfoData buyResourceInfoData;

	public int allianceCostGold = 500;
	public int allianceCostGem = 2;
	public int allianceRequestLevel = 5;

	public String updateURL = null;

	public long version = 0;
	public int dynVersion = 0;

	public boolean needLoadServerData = false;
	public int mailExpireDays = 7;
	public int cityProtectLevel = 10;

	public float officerModulus = 0;
	public int arenaRestChallengeCost;
	public int buildingSpeedUpTimeUnit;
	public int buildingSpeedUpCostUnit;

	public int trainFreeTimes = 0;
	public String trainCost = "";
	public int itemSpecialCost;
	public int itemUpgradeMinLevel = 0;
	
	private SparseArray<Integer> itemSpecialLockCosts = new SparseArray<Integer>();	
	private SparseArray<SparseArray<VipFunctionInfo>> vipFunctionInfos = new SparseArray<SparseArray<VipFunctionInfo>>();
	private final List<ActivityInfoData> activityInfoDatas = new ArrayList<ActivityInfoData>();
	private List<ActivityMergeData> activityMergeInfoDatas = new ArrayList<ActivityMergeData>();

	public int allianceMedalID = 0;
	public int allianceTributeID = 0;
	public int allianceMaterialID = 0;
	public int allianceUpgradeExpUnit = 1;
	public int allianceUpgradeExpDevote = 1;
	public int allianceTributeExpUnit = 1;
	public int allianceTributeExpDevote = 1;
	public int equipmentRefreshTime = 0;
	public SparseArray<Integer> skillcanUpgradeTopLevel = new SparseArray<Integer>();

	public ArrayList<Integer> armyList = new ArrayList<Integer>();
	public ArrayList<Integer> forceEquip = new ArrayList<Integer>();

	public int daily_quest_max = 0;
	public String inviteRule = "";
	public String invitation_reward_show = "";
	public int skipOpeningAnimation = 0;
	public RewardData allianceTributeExpReward;
	public RewardData allianceUpgradeExpReward;
	public float relation_enemy_limit = 0;
	public int not_sell_item_not_xilian = 0;
	public ResourceData upgradeOfficerCost = new ResourceData();
	public int countryRefreshTimeCostGem = 0;
	public int actionForceCostGem = 0;
	public int actionForceAdd = 0;
	public List<List<RankReward>> arenaRewardList = new ArrayList<List<RankReward>>(2);

	public float occupyCost = 0;
	public int cityPackMaxCount = 0;
	public int cityExpandCost = 0;
	public int cityExpandAddPack = 0;
	public int friendWishValueMax = 0;
	public int relationFriendLimit = 0;
	public int editPlayerInfoRefreshCost = 0;
	public List<String> loadingTips = new ArrayList<String>();
	public String facebookURL = "";
	public int arenaCoolDownCost = 0;
	public int sanfenAddChallengeCount = 0;
	public int arenaSoloGetTigerCount = 0;
	public int arenaGroupGetTigerCount = 0;
	public int blessValueInterval = 0;
	public int officerStrengthCostType = 0;
	public int officerStrengthCostCount = 0;
	public int officerStrengthCostType2 = 0;
	public int officerStrengthCostCount2 = 0;
	public Map<Integer,Integer> campaignUnlockMap = new HashMap<Integer,Integer>();

	private DBHelper helper = null;
	public  SharedPreferences pref = null;
	
	private static DesignData instance = null;

	/**
	 * Field initializers run in declaration order, so this copies allianceRequestLevel's starting
	 * value of 5. Later changes to allianceRequestLevel are not reflected here.
	 */
	public int allianceRequireLevel = allianceRequestLevel;
	public int sideBattleRequestLevel;
	private CityShieldCostInfo cityShieldCostInfoData = new CityShieldCostInfo();
	
	private static final int NETWORK_TIMEOUT_MAX_DEFAULT 		= 10000;
	private static final int NETWORK_TIMEOUT_RETRY_DEFAULT 		= 0;
	private static final int NETWORK_SYNC_FAST_INTERVAL_DEFAULT = 10000;
	private static final int NETWORK_SYNC_LOW_INTERVAL_DEFAULT 	= 30000;
	public  int actionForceUpdateTime;
	public 	int officerMaxLevel = 0;
	
	public int needSendTalkingData = 0;
	public int needSendTalkingDataTutorial = 0;
	public String reviewURL;
	public String shopAnnouncement;

	public int networkTimeout = NETWORK_TIMEOUT_MAX_DEFAULT;
	public int networkTimeoutRetry = NETWORK_TIMEOUT_RETRY_DEFAULT;
	public int networkCitySyncFastInterval = NETWORK_SYNC_FAST_INTERVAL_DEFAULT;
	public int networkCitySyncLowInterval = NETWORK_SYNC_LOW_INTERVAL_DEFAULT;
	
	private long deleteDeadCityTime;
	private String systemConfigString;
	
	private static final String DB_NAME = "d.db";
	/**
	 * Matches the length of raffleCost, which holds 3 entries.
	 */
	public static final int RAFFLE_COST_NUM = 3;
	
	private DesignData () {
		initDBHelper();
		// The existence check has to run before OpenDB, which opens or creates the file; a
		// database missing at this point marks the instance as needing a server download.
		if (!isExistDB()) {
			needLoadServerData = true;
		}
		OpenDB();
	}
	
	/**
	 * Created lazily on first call; construction opens the database, so MainController.mainContext
	 * must already be set.
	 */
	public static DesignData getInstance() {
		if (instance == null) {
			instance = new DesignData();
		}
		
		return instance;
	}
	
	/**
	 * instance must already exist, or this throws NullPointerException. Closes the current
	 * database and returns a fresh instance, which runs the existence check and open again.
	 */
	public static DesignData destroyInstance() {
		instance.closeDB();
		instance = null;
		return getInstance();
	}
	
	private void initDBHelper() {
		if (helper == null) {
			helper = new DBHelper(MainController.mainContext);
		}
	}
	
	private boolean isExistDB() {
		return (helper == null) ? false : helper.isExist(DB_NAME);
	}
	
	/**
	 * Any open database is closed before reopening. If opening fails the helper is dropped, and
	 * closeDB and deleteDB then do nothing.
	 */
	private void OpenDB() {
		if (helper != null) {
			closeDB();
			if (!helper.openOrCreateDB(DB_NAME)) {
				helper = null;
			}
		}	
	}
	
	public void closeDB() {
		if (helper != null) {
			helper.closeDB();
		}
	}
	
	public void deleteDB() {
		if (helper != null) {
			helper.deleteDB(DB_NAME);
		}
	}
	
	/**
	 * Cached after the first call; needs MainController.mainActivity to be set by then.
	 */
	public SharedPreferences getPreferences() {
		if ( pref == null ) {
			pref = MainController.mainActivity.getPreferences( Context.MODE_PRIVATE );
		}
		return pref;
	}
	
	/**
	 * Loads the stored design data, falling back to the local database when no version is set.
	 */
	public void loadVersion() {
		loadData();
		
		// A database that was missing at construction forces both versions back to 0, so whatever
		// the first load read is discarded and the local fallback below runs.
		if (needLoadServerData) {
			version = 0;
			dynVersion = 0;
		}
		
		if ( version == 0 ) {
			setupLocalDb();
			loadData();
			
			// Only a nonzero version after the second load clears the download flag; a failed
			// query leaves version at 0 and the flag set.
			if ( version != 0 ) {
				needLoadServerData = false;
			}
		}
	}
	
	/**
	 * Only clears the download flag; nothing is written.
	 */
	public void saveVersion() {
		needLoadServerData = false;
	}
	
	public void loadData() {
		
		// The database is opened here without closing first.
		helper.openOrCreateDB(DB_NAME);
		
		String tableName = SYSTEM_CONFIG_TABLE;
		boolean ret = helper.query(tableName, "");
		// On a failed query every field keeps its previous value.
		if (!ret) {
			LogUtil.error("Load Data Error!");
			return;
		}
		
		String key;
		String strValue;
		
		// This is a do-while, so the first row is read before moveToNext. A successful query is
		// taken to leave the cursor on the first row. Column 0 is the key, column 1 the value, and
		// unknown keys are ignored.
		do {
				key = helper.getStringResult(0, "");
				strValue = helper.getStringResult(1, "");

			if ( key.equals( KEYNAME_UPGRADE_URL ) ) {
				updateURL = strValue;
			}
			else if ( key.equals( KEYNAME_REVIEW_URL ) ) {
				reviewURL = strValue;
			}
			else if ( key.equals( KEYNAME_MAX_ARMY_LEVEL ) ) {
				maxArmyLevel.clear();
				Map levelMap = JSONUtil.convert2Map(strValue);
				Set keySet = levelMap.keySet();
				for ( Object object : keySet ) {
					if ( object instanceof String ) {
						String number = (String)object;
						// A non-numeric key throws NumberFormatException, which ends the load
						// before the cursor is closed. Parsing and re-stringifying stores keys in
						// canonical form, so "07" becomes "7".
						int armyType = Integer.parseInt(number);
						object = levelMap.get(object);
						// Entries whose value is not a number are skipped, and the map is cleared
						// first, so only levels from this row remain.
						if (object instanceof Number) {
							Number maxLevel = (Number) object;
							int armyMaxLevel = maxLevel.intValue();
							maxArmyLevel.put(String.valueOf(armyType),armyMaxLevel);
						}			
					}
				}
				
			}
			else if ( key.equals( KEYNAME_SYSTEMCONFIG ) ) {
				parseDesignSystemConfigData( JSONUtil.convert2Map( strValue ) );
			}
			else if ( key.equals( KEYNAME_VERSION ) ) {
				// A missing or unparseable version becomes 0, which loadVersion treats as "no
				// data" and answers with the local fallback.
				version = DataConvertUtil.getLongValue( strValue, 0L );
			}
			else if ( key.equals( KEYNAME_DYN_VERSION ) ) {
				dynVersion = DataConvertUtil.getIntValue( strValue, 0 );
			}
		} while (helper.moveToNext());
		
		helper.closeCursor();
	}
	
	public boolean saveData() {
		
		
		return true;
	}
	
	public void parseDesignData(Map json) {
		// A null payload leaves the database and all fields untouched.
		if (json == null) {
			return;
		}
		
		// The database is deleted and reopened before any table is written. The parsers only
		// CREATE TABLE IF NOT EXISTS and insert, so without the wipe, rows from an earlier payload
		// would stay next to the new ones.
		deleteDB();
		OpenDB();
		
		parseDesignArmyList(json);
		parseDesignResearchList(json);
		parseDesignQuestList(json);
		parseDesignItemList(json);
		parseDesignShopInfo(json);
		parseDesignSpecialPowerInfo(json);
		parseDesignUpgradeItemCostInfo(json);
		parseDesignSetInfo(json);
		parseDesignMissionList(json);
		parseDesignBuildingInfo(json);
		parseDesignOfficeData(json);
		parseDesignOfficerRank(json);
		parseDesignOfficerSetInfo(json);
		parseDesignSkillInfo(json);
		parseDesignCampaignInfo(json);
		parseDesignCampaignChapterInfo(json);
		parseDesignSystemConfig(json);
		parseDesignAllianceInfo(json);
		parseDesignRaffleCost(json);
		parseDesignGameDescription(json);
		parseDesignStockOfficerCost(json);
		parseDesignVipInfo(json);
		parseDesignVipFunctionInfo(json);
		parseDesignOfficerStarInfo(json);
		// This list lives in memory rather than in the database, so the wipe above does not touch
		// it; it must be emptied here or entries would pile up across payloads.
		activityInfoDatas.clear();
		parseDesignActivityInfo(json);
		parseCommanderIconInfoData(json);
		parseBlessRewardInfoData(json);
		parseActiveLoginRewardInfoData(json);
		parseDesignBuyResource(json);	
		// Both URLs fall back to DEFAULT_URL when the payload lacks them.
		updateURL = DataConvertUtil.getStringValue(json, JSON_KEY_UPDATE_URL, DEFAULT_URL);
		reviewURL = DataConvertUtil.getStringValue(json, JSON_KEY_REVIEW_URL, DEFAULT_URL);
	}
	
	
	
	private void parseActiveLoginRewardInfoData(Map json) {
		// When the key is absent, the table is not created at all.
		final List dataArray = DataConvertUtil.getList(json, JSON_KEY_ACTIVE_LOGIN_INFO);
			if (dataArray != null) {
				int day;
				String reward;
				String tableName = "LoginRewardInfo";
				boolean ret = helper.executeUpdate("CREATE TABLE IF NOT EXISTS " + tableName + "(day INTEGER primary key," + "reward TEXT)");
				// If the table cannot be created, the method returns before any transaction
				// starts.
				if (!ret) {
					LogUtil.error("CREATE " + tableName + " LIST FAIL");
					return;
				}
				// All inserts share one transaction, committed after the last row.
				helper.beginTransaction();
				for ( Object aData : dataArray ) {
					// Each row is a positional list of day and reward; entries that are not lists
					// are skipped.
					if ( aData instanceof List ) {
						List elementList = (List) aData;
						int i = 0;
						day 	= DataConvertUtil.getIntValue( elementList, i++ );
						reward  = DataConvertUtil.getStringValue( elementList, i++ );
						ContentValues values = new ContentValues();
						values.put("day", day);
						values.put("reward", reward);
						helper.insert(tableName, values);
					}
				}
				helper.commit();
			}	
	}
	
	private void parseBlessRewardInfoData(Map json) {
		final List dataArray = DataConvertUtil.getList(json, JSON_KEY_BLESS_REWARD_INFO);
			// When the key is absent, the table is not created at all.
			if (dataArray != null) {
				int infoID;
				int reqValue;
				String reward;
				String tableName = "BlessRewardInfo";
				boolean ret = helper.executeUpdate("CREATE TABLE IF NOT EXISTS " + tableName + "(infoID INTEGER primary key," + "reqValue INTEGER,reward TEXT)");
				if (!ret) {
					LogUtil.error("CREATE " + tableName + " LIST FAIL");
					return;
				}
				helper.beginTransaction();
				for ( Object aData : dataArray ) {
					// Each row is a positional list of infoID, reqValue and reward; entries that
					// are not lists are skipped.
					if ( aData instanceof List ) {
						List elementList = (List) aData;
						int i = 0;
						infoID 	= DataConvertUtil.getIntValue( elementList, i++ );
						reqValue 	= DataConvertUtil.getIntValue( elementList, i++ );
						reward  = DataConvertUtil.getStringValue( elementList, i++ );
						ContentValues values = new ContentValues();
						values.put("infoID", infoID);
						values.put("reqValue", reqValue);
						values.put("reward", reward);
						helper.insert(tableName, values);
					}
				}
				helper.commit();
			}	
	}
	
	
}
