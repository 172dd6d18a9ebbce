/*
 * Keeps the game's design data (static tables and tuning values) in a local SQLite database and in
 * public fields. On a full refresh, parseDesignData deletes the database file and rebuilds one
 * table per section of a server JSON map, each inside a transaction, while the systemConfig
 * section is copied straight into fields. The getters then query these tables by key, build model
 * objects from the current cursor row and keep most of them in SparseArray caches, so later calls
 * skip the database. The single instance is created lazily; its constructor opens d.db and sets
 * needLoadServerData when the file did not exist. loadVersion reads the SystemConfig key/value
 * table and falls back to a bundled zipped database, and downloaded database files can be merged
 * in with mergeDbFileToCommonDb. Nearly every getter follows the order query, read columns,
 * closeCursor on the one shared helper, so such calls must not be interleaved.
 */
package com.ixtalin.ssg.gameData;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.ixtalin.engine.database.DBHelper;
import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.util.LogUtil;
import com.ixtalin.engine.util.StringUtil;
import com.ixtalin.ssg.gameData.alliance.AllianceArmyUpgradeInfo;
import com.ixtalin.ssg.gameData.alliance.AllianceGodUpgradeInfo;
import com.ixtalin.ssg.gameData.alliance.AllianceInfo;
import com.ixtalin.ssg.gameData.alliance.AllianceUpgradeInfo;
import com.ixtalin.ssg.gameData.avatar.OfficerSetInfo;
import com.ixtalin.ssg.gameData.battle.CampaignInfo;
import com.ixtalin.ssg.gameData.battle.PointsBattleChapterInfo;
import com.ixtalin.ssg.gameData.battle.PointsBattleData;
import com.ixtalin.ssg.gameData.city.BuildingEffect;
import com.ixtalin.ssg.gameData.city.BuildingInfo;
import com.ixtalin.ssg.gameData.city.BuildingUpgradeData;
import com.ixtalin.ssg.gameData.city.CityShieldCostInfo;
import com.ixtalin.ssg.gameData.city.ProduceType;
import com.ixtalin.ssg.gameData.city.ResearchUpgradeData;
import com.ixtalin.ssg.gameData.city.ResourceData;
import com.ixtalin.ssg.gameData.friend.CommanderIconData;
import com.ixtalin.ssg.gameData.item.Item;
import com.ixtalin.ssg.gameData.item.ItemType;
import com.ixtalin.ssg.gameData.item.SetInfo;
import com.ixtalin.ssg.gameData.questMission.DailyQuestInfo;
import com.ixtalin.ssg.gameData.questMission.MissionInfo;
import com.ixtalin.ssg.gameData.questMission.QuestInfo;
import com.ixtalin.ssg.gameData.questMission.RewardData;
import com.ixtalin.ssg.gameData.taskforce.ArmyData;
import com.ixtalin.ssg.gameData.taskforce.EquimentPowerData;
import com.ixtalin.ssg.gameData.taskforce.FormationItem;
import com.ixtalin.ssg.gameData.taskforce.OfficerData;
import com.ixtalin.ssg.gameData.taskforce.OfficerPowerData;
import com.ixtalin.ssg.gameData.taskforce.Power;
import com.ixtalin.ssg.gameData.taskforce.SkillInfo;
import com.ixtalin.ssg.gameData.taskforce.SkillPowerinfo;
import com.ixtalin.ssg.gameData.vip.VipFunctionInfo;
import com.ixtalin.ssg.gameData.vip.VipInfo;
import com.ixtalin.ssg.network.GameDataParser;
import com.ixtalin.ssg.network.HTTPConnector;
import com.ixtalin.ssg.network.SyncManager;
import com.ixtalin.ssg.util.Common;
import com.ixtalin.ssg.util.DataConvertUtil;
import com.ixtalin.ssg.util.JSONUtil;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;


public class DesignData {
	/**
	 * Row keys of the SystemConfig table. loadData compares the key column of each row with these
	 * names, and designSystemConfig and designMaxArmyLevel hold JSON text that it parses further.
	 */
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
	/**
	 * Top-level section keys of the map passed to parseDesignData. Several parse methods pass the
	 * same literal string instead of the constant, so a renamed key has to be changed in both
	 * places.
	 */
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

	/**
	 * Table read by loadData as key/value rows: column 0 holds the key and column 1 the value
	 * string.
	 */
	public static final String SYSTEM_CONFIG_TABLE = "SystemConfig";

	/**
	 * Same strings as the keys parseDesignSystemConfigData reads directly from the systemConfig
	 * map.
	 */
	public static final String KEYNAME_ITEM_FORCE		= "item.force.equip";
	public static final String KEYNAME_ARMY_RESEARCH_ARRAY	= "army.research.array";

	public static final String KEYNAME_SAVETIME = "designSaveTime";
	
	/**
	 * Fallback for updateURL and reviewURL when the design JSON has no entry for them.
	 */
	public static final String DEFAULT_URL = "http://www.gamestudio.example";	

	public static final String KEYNAME_TASKFORCE_ROW_UNLOCK_LEVEL = "taskforce.row.unlock.level";

	/**
	 * Values for the type argument of getItemUpgradeCost: 0 reads the costGem column, 1 costTiger,
	 * 3 exp, and 2 or any other value upgradeCost.
	 */
	public static final int ItemUpgradeCostTypeGem 	 = 0;
	public static final int ItemUpgradeCostTypeTiger = 1;
	public static final int ItemUpgradeCostTypeStone = 2;
	public static final int ItemUpgradeTypeExp 		 = 3;
	
	/**
	 * Values for dbType in getNewDBFromServer. Type 1 prefixes the extracted file name with
	 * "mini_" and type 3 with "dyn_". Any other value, including 2, keeps the zip entry's own
	 * name.
	 */
	public static final int MINI_DB_TYPE = 1;
	public static final int COMMON_DB_TYPE = 2;
	public static final int DYN_DB_TYPE = 3;

	/**
	 * Per-key caches filled lazily by the getters. parseDesignData clears none of them except
	 * activityInfoDatas, so objects read before a refresh stay cached until the instance is
	 * replaced through destroyInstance.
	 */
	private SparseArray<ResearchUpgradeData> researchs = new SparseArray<ResearchUpgradeData>();
	private SparseArray<ArmyData> armys = new SparseArray<ArmyData>();
	/**
	 * Highest level per army type, keyed by the type written as a decimal string such as "3".
	 * parseDesignArmyList raises entries row by row and loadData rebuilds the map from the stored
	 * JSON. getArmyMaxLevel returns 0 for a missing type, and then getArmyWithType returns null
	 * for every level.
	 */
	private HashMap<String, Integer> maxArmyLevel = new HashMap<String, Integer>(); 
	private SparseArray<QuestInfo> quests = new SparseArray<QuestInfo>();
	/**
	 * addDailyQuestData clears this before each put, so it holds at most one entry.
	 */
	public SparseArray<DailyQuestInfo> dailyquests = new SparseArray<DailyQuestInfo>();

	private SparseArray<Item> items = new SparseArray<Item>();
	private SparseArray<SetInfo> setInfos = new SparseArray<SetInfo>();
	private SparseArray<Power> powers = new SparseArray<Power>();

	private SparseArray<MissionInfo> missions = new SparseArray<MissionInfo>();
	private SparseArray<BuildingInfo> buildings = new SparseArray<BuildingInfo>();
	/**
	 * Shared marker cached by getBuildingInfo for building keys with no table row. It is compared
	 * by identity and turned back into null, so callers never receive this object from that
	 * method.
	 */
	public static BuildingInfo emptyBuildingInfo = new BuildingInfo();
	/**
	 * Army type to campaign ID, filled by getArmyUnlockCampaign. It is static, so it outlives
	 * destroyInstance.
	 */
	public static SparseArray<Integer> ArmyUnlockCampaignList = new SparseArray<Integer>();
	private SparseArray<OfficerData> officers = new SparseArray<OfficerData>();
	private SparseArray<OfficerRank> officerRanks = new SparseArray<OfficerRank>();
	/**
	 * Grade to level to OfficerRank, used by getOfficerRank. Missing rows are cached as
	 * placeholder ranks with exp and capacity of -1.
	 */
	private SparseArray<SparseArray<OfficerRank>> officerGradeRanks = new SparseArray<SparseArray<OfficerRank>>();

	private SparseArray<OfficerRank> skillInfos = new SparseArray<OfficerRank>();
	/**
	 * getCampaignInfoByGrade keys this by grade and caches each list, even an empty one.
	 */
	private SparseArray<ArrayList<CampaignInfo>> campaignInfoDic = new SparseArray<ArrayList<CampaignInfo>>();

	/**
	 * Filled together by getActivityCampaignInfo, which splits campaigns with a positive
	 * durationTime between these two lists.
	 */
	private ArrayList<PointsBattleData> daycampaignInfo = new ArrayList<PointsBattleData>();
	private ArrayList<PointsBattleData> weekcampaignInfo = new ArrayList<PointsBattleData>();

	private SparseArray<AllianceInfo> allianceInfos = new SparseArray<AllianceInfo>();
	private SparseArray<AllianceUpgradeInfo> AllianceUpgradeInfos = new SparseArray<AllianceUpgradeInfo>();
	private SparseArray<AllianceGodUpgradeInfo> AllianceGodUpgradeInfos = new SparseArray<AllianceGodUpgradeInfo>();
	/**
	 * Building ID to the alliance god level that unlocks it. getAllianceGodUpgradeInfoByBuilding
	 * caches 0 for a building it cannot find.
	 */
	private SparseArray<Integer> AllianceBuildingOpenLevel = new SparseArray<Integer>();
	/**
	 * Level to a map keyed by level * 1000 + armyType * 10 + powerType. For example level 3, army
	 * type 2 and power type 1 give key 3021.
	 */
	private SparseArray<SparseArray> AllianceArmyUpgradeInfos = new SparseArray<SparseArray>();

	/**
	 * Grade to star level to UpgradeRankInfo, used by getUpgradeRankInfo.
	 */
	private SparseArray<SparseArray<UpgradeRankInfo>> upgradeRankInfos = new SparseArray<SparseArray<UpgradeRankInfo>>();
	private SparseArray<SkillInfo> skillInfoDic = new SparseArray<SkillInfo>();

	/**
	 * VIP level to required gems, written by getVipNeedGemByLevel each time it finds a row.
	 */
	private SparseIntArray vipInfos = new SparseIntArray();
	/**
	 * Taskforce row to unlock level, parsed from "row,level;row,level". New config only adds or
	 * overwrites entries, so rows from an earlier load stay.
	 */
	public SparseArray<Integer> rowUnlockLevelInfos = new SparseArray<Integer>();
	private List<PointsBattleChapterInfo> PointsBattleChapterInfoList = new ArrayList<PointsBattleChapterInfo>();
	private SparseArray<OfficerSetInfo> officerSetInfos = new SparseArray<OfficerSetInfo>();

	/**
	 * Item grade to power modulus, filled by parseEquipmentModulusString and read by
	 * getItemModulus.
	 */
	private SparseArray<Float> equipmentModulus = new SparseArray<Float>();

	/**
	 * One slot per raffle type 0 to 2, filled lazily by getRaffleCost. Its length matches
	 * RAFFLE_COST_NUM.
	 */
	public RaffleCost[] raffleCost = new RaffleCost[3];
	/**
	 * Its costInfo array holds up to eight officer raffle values at indexes 0 to 7 and up to eight
	 * item raffle values at indexes 8 to 15.
	 */
	public RaffleCostInfo raffleCostInfo = new RaffleCostInfo();
	public BuyResourceInfoData buyResourceInfoData;

	/**
	 * These initial values only hold until parseDesignSystemConfigData runs, which passes 0 as the
	 * fallback for each of these keys.
	 */
	public int allianceCostGold = 500;
	public int allianceCostGem = 2;
	public int allianceRequestLevel = 5;

	public String updateURL = null;

	/**
	 * Read from SystemConfig by loadData. loadVersion treats a version of 0 as "no usable design
	 * data" and then unpacks the bundled database.
	 */
	public long version = 0;
	public int dynVersion = 0;

	/**
	 * Set by the constructor when d.db did not exist yet. loadVersion clears it once a bundled
	 * database yields a nonzero version, and saveVersion clears it unconditionally.
	 */
	public boolean needLoadServerData = false;
	/**
	 * The config supplies minutes and this holds whole days after integer division by 1440. For
	 * example 10080 minutes gives 7, and any value under 1440 gives 0.
	 */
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
	/**
	 * After each config parse, index 0 holds the solo arena rewards and index 1 the group rewards.
	 */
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
	/**
	 * Building ID to unlock campaign ID, filled by getUnlockBuildingCampaignID. It stores -1 for
	 * buildings that were not found or whose query threw.
	 */
	public Map<Integer,Integer> campaignUnlockMap = new HashMap<Integer,Integer>();

	/**
	 * Database access for d.db. OpenDB sets it to null when opening fails, and most methods below
	 * dereference it without a null check.
	 */
	private DBHelper helper = null;
	public  SharedPreferences pref = null;
	
	/**
	 * Created on the first getInstance call and replaced by destroyInstance.
	 */
	private static DesignData instance = null;

	/**
	 * Field initializers run in order, so this takes the initial allianceRequestLevel value of 5.
	 * Config parsing updates allianceRequestLevel but never this field.
	 */
	public int allianceRequireLevel = allianceRequestLevel;
	public int sideBattleRequestLevel;
	private CityShieldCostInfo cityShieldCostInfoData = new CityShieldCostInfo();
	
	/**
	 * Defaults for the network fields below. parseDesignSystemConfigData passes the same numbers
	 * as fallbacks and then applies the values to HTTPConnector and SyncManager.
	 */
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
	
	/**
	 * File name DBHelper opens, checks for and deletes. Every table in this class lives in it,
	 * apart from tables attached temporarily during a merge.
	 */
	private static final String DB_NAME = "d.db";
	public static final int RAFFLE_COST_NUM = 3;
	
	/**
	 * The helper must exist before isExistDB, which reports false for a null helper. The existence
	 * check also runs before OpenDB, whose openOrCreateDB call may create the file.
	 */
	private DesignData () {
		initDBHelper();
		if (!isExistDB()) {
			needLoadServerData = true;
		}
		OpenDB();
	}
	
	/**
	 * Creates the instance on first use. The constructor needs MainController.mainContext to be
	 * set already.
	 */
	public static DesignData getInstance() {
		if (instance == null) {
			instance = new DesignData();
		}
		
		return instance;
	}
	
	/**
	 * Closes the current database, drops every cache and builds a fresh instance that reopens
	 * d.db. It dereferences instance, so an instance must already exist.
	 */
	public static DesignData destroyInstance() {
		instance.closeDB();
		instance = null;
		return getInstance();
	}
	
	/**
	 * Builds the helper only once. A helper set to null by OpenDB is rebuilt here on a later call.
	 */
	private void initDBHelper() {
		if (helper == null) {
			helper = new DBHelper(MainController.mainContext);
		}
	}
	
	private boolean isExistDB() {
		return (helper == null) ? false : helper.isExist(DB_NAME);
	}
	
	/**
	 * Closes any open handle before reopening, so calling this twice leaves one connection. When
	 * opening fails the helper is dropped, and later calls through it fail.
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
	 * Fetches the activity's private preferences from MainController.mainActivity on first use and
	 * keeps them in pref.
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
		
		// A database found missing at construction is treated as empty whatever loadData read, so
		// the bundled copy below is installed.
		if (needLoadServerData) {
			version = 0;
			dynVersion = 0;
		}
		
		// Example: on a fresh install needLoadServerData is true, both versions become 0,
		// setupLocalDb extracts db.zip and loadData runs again. The flag is cleared only if a
		// nonzero designVersion row is then read; otherwise it stays set.
		if ( version == 0 ) {
			setupLocalDb();
			loadData();
			
			if ( version != 0 ) {
				needLoadServerData = false;
			}
		}
	}
	
	/**
	 * Only clears the flag; nothing is written to the database or to preferences.
	 */
	public void saveVersion() {
		needLoadServerData = false;
	}
	
	/**
	 * Reads every SystemConfig row in turn and maps the known keys onto fields. Unknown keys are
	 * ignored, and when a key repeats the last row wins. With no rows it logs and returns, so all
	 * fields keep their values.
	 */
	public void loadData() {
		
		helper.openOrCreateDB(DB_NAME);
		
		String tableName = SYSTEM_CONFIG_TABLE;
		boolean ret = helper.query(tableName, "");
		if (!ret) {
			LogUtil.error("Load Data Error!");
			return;
		}
		
		String key;
		String strValue;
		
		// The do-while reads a row before calling moveToNext, so it relies on query leaving the
		// cursor on the first row when it reports success.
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
				// The stored JSON replaces the map completely, for example {"3":10,"07":5}. Keys
				// are parsed and written back with String.valueOf, so "07" becomes "7" and matches
				// getArmyMaxLevel lookups. Non-string keys and non-number values are skipped, and
				// a non-numeric key throws NumberFormatException from parseInt, which is not
				// caught here.
				maxArmyLevel.clear();
				Map levelMap = JSONUtil.convert2Map(strValue);
				Set keySet = levelMap.keySet();
				for ( Object object : keySet ) {
					if ( object instanceof String ) {
						String number = (String)object;
						int armyType = Integer.parseInt(number);
						object = levelMap.get(object);
						if (object instanceof Number) {
							Number maxLevel = (Number) object;
							int armyMaxLevel = maxLevel.intValue();
							maxArmyLevel.put(String.valueOf(armyType),armyMaxLevel);
						}			
					}
				}
				
			}
			else if ( key.equals( KEYNAME_SYSTEMCONFIG ) ) {
				// The stored system config goes through the same parser as the server copy, so a
				// restart restores the same field values and network settings.
				parseDesignSystemConfigData( JSONUtil.convert2Map( strValue ) );
			}
			else if ( key.equals( KEYNAME_VERSION ) ) {
				version = DataConvertUtil.getLongValue( strValue, 0L );
			}
			else if ( key.equals( KEYNAME_DYN_VERSION ) ) {
				dynVersion = DataConvertUtil.getIntValue( strValue, 0 );
			}
		} while (helper.moveToNext());
		
		helper.closeCursor();
	}
	
	/**
	 * Does no work and always reports success.
	 */
	public boolean saveData() {
		
		
		return true;
	}
	
	/**
	 * Rebuilds the whole design database from one server map, and a null map leaves everything
	 * untouched. Because the file is deleted and reopened first, a section missing from the map
	 * leaves no table at all, and the getters for it then find no rows. parseDesignArmyList also
	 * raises maxArmyLevel in memory, and the activity cache is cleared just before its table is
	 * refilled so getAllActivityInfos reloads it.
	 */
	public void parseDesignData(Map json) {
		if (json == null) {
			return;
		}
		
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
		activityInfoDatas.clear();
		parseDesignActivityInfo(json);
		parseCommanderIconInfoData(json);
		parseBlessRewardInfoData(json);
		parseActiveLoginRewardInfoData(json);
		parseDesignBuyResource(json);	
		updateURL = DataConvertUtil.getStringValue(json, JSON_KEY_UPDATE_URL, DEFAULT_URL);
		reviewURL = DataConvertUtil.getStringValue(json, JSON_KEY_REVIEW_URL, DEFAULT_URL);
	}
	
	
	/**
	 * Each entry is a list [day, reward string]. day is the primary key, and
	 * getLoginRewardInfoData and getLoginRewardString later read the rows back in ascending day
	 * order. Entries that are not lists are skipped.
	 */
	private void parseActiveLoginRewardInfoData(Map json) {
		final List dataArray = DataConvertUtil.getList(json, JSON_KEY_ACTIVE_LOGIN_INFO);
			if (dataArray != null) {
				int day;
				String reward;
				String tableName = "LoginRewardInfo";
				boolean ret = helper.executeUpdate("CREATE TABLE IF NOT EXISTS " + tableName + "(day INTEGER primary key," + "reward TEXT)");
				if (!ret) {
					LogUtil.error("CREATE " + tableName + " LIST FAIL");
					return;
				}
				helper.beginTransaction();
				for ( Object aData : dataArray ) {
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
	
	/**
	 * Each entry is a list [infoID, reqValue, reward string]. getFriendBlessRewardInfoData reads
	 * columns 0, 1 and 2 by position, so this column order must stay as created.
	 */
	private void parseBlessRewardInfoData(Map json) {
		final List dataArray = DataConvertUtil.getList(json, JSON_KEY_BLESS_REWARD_INFO);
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
	
	
	/**
	 * Each entry is [icon, requirement string]. infoID is assigned 0, 1, 2 and so on in the order
	 * of the entries that are lists, so non-list entries do not use up an ID. The loop reassigns
	 * list to the inner entry, but the for-each iterator was taken from the outer list, so
	 * iteration continues over the outer list.
	 */
	private void parseCommanderIconInfoData(Map map) {
		String tableName = "IconInfoData";
		List list = DataConvertUtil.getList(map, "iconInfo");
		if (list == null) {
			return;
		}
		boolean tableExist = helper
		.executeUpdate("CREATE TABLE IF NOT EXISTS "
				+ tableName
				+ "(infoID INTEGER primary key,icon INTEGER,req TEXT)");
		if (!tableExist) {
			LogUtil.error("CREATE " + tableName + " LIST FAIL");
			return;
		}

		helper.beginTransaction();
		int indexBuilding = 0;
		for (Object object : list) {
			if (object instanceof List) {
				list = (List) object;
				int valueIndex = 0;
				int iconID = DataConvertUtil.getIntValue(list, valueIndex++);
				String req = DataConvertUtil.getStringValue(list, valueIndex++);
				ContentValues values = new ContentValues();
				values.put("infoID", indexBuilding++);
				values.put("icon", iconID);
				values.put("req", req);

				helper.insert(tableName, values);
			}
		}

		helper.commit();
	}
	
	/**
	 * 解析游戏活动信息数据
	 */
	private void parseDesignActivityInfo(Map map) {
		String tableName = "ActivityInfo";
		List list = DataConvertUtil.getList(map, "dailyActiveInfo");
		if (list == null) {
			return;
		}
		boolean tableExist = helper.executeUpdate(new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName)
				.append("(").append("activityID INTEGER primary key,").append("classType INTEGER,")
				.append("relateType INTEGER,").append("name TEXT,").append("description TEXT,")
				.append("icon INTEGER,").append("reward TEXT,").append("isPush INTEGER,")
				.append("dayStr TEXT,").append("timeStr TEXT,").append("duration BIGINT,")
				.append("req TEXT,").append("enablePush INTEGER").append(")").toString());
		if (!tableExist) {
			LogUtil.error(new StringBuilder("CREATE ").append(tableName).append(" LIST FAIL").toString());
			return;
		}

		helper.beginTransaction();
		int indexBuilding = 0;
		for (Object object : list) {
			if (object instanceof List) {
				list = (List) object;
				int i=0;
				int activityClass = DataConvertUtil.getIntValue(list, i++);
				int relateType = DataConvertUtil.getIntValue(list, i++);
				String name = DataConvertUtil.getStringValue(list, i++);
				String description = DataConvertUtil.getStringValue(list, i++);
				int iconType = DataConvertUtil.getIntValue(list, i++);
				String reward = DataConvertUtil.getStringValue(list, i++);
				int isPush = DataConvertUtil.getIntValue(list, i++);
				String dayStr = DataConvertUtil.getStringValue(list, i++);
				String timeStr = DataConvertUtil.getStringValue(list, i++);
				long duration = DataConvertUtil.getLongValue(list, i++);
				String req = DataConvertUtil.getStringValue(list, i++);
				ContentValues values = new ContentValues();
				values.put("activityID", indexBuilding++);
				values.put("classType", activityClass);
				values.put("relateType", relateType);
				values.put("name", name);
				values.put("description", description);
				values.put("icon", iconType);
				values.put("reward", reward);
				values.put("isPush", isPush);
				values.put("dayStr", dayStr);
				values.put("timeStr", timeStr);
				values.put("duration", duration);
				values.put("req", req);
				values.put("enablePush", -1);
				helper.insert(tableName, values);
			}
		}
		helper.commit();
	}
	
	/**
	 * Each entry is [setID, name, officers, power string, city level, grade]. Rows with setID 0
	 * are dropped, and getAllOfficerSetInfo later parses the officers and power strings.
	 */
	private void parseDesignOfficerSetInfo(Map map) {
		String tableName = "OfficerSetInfo";
		List list = DataConvertUtil.getList(map, "officerSetInfo");
		if (list == null) {
			return;
		}

		boolean tableExist = helper.executeUpdate(new StringBuilder(
				"CREATE TABLE IF NOT EXISTS ").append(tableName).append("(")
				.append("setID INTEGER primary key,").append(
						"name TEXT,").append("officers TEXT,").append(
								"powerStr TEXT,").append("cityLevel INTEGER,")
								.append("grade INTEGER").append(")")
								.toString());
		if (!tableExist) {
			LogUtil.error(new StringBuilder("CREATE ").append(tableName)
					.append(" LIST FAIL").toString());
			return;
		}

		helper.beginTransaction();
		for (Object object : list) {
			if (object instanceof List) {
				list = (List) object;
				int valueIndex = 0;
				int setID = DataConvertUtil.getIntValue(list, valueIndex++);
				String name = DataConvertUtil.getStringValue(list, valueIndex++);
				String officers = DataConvertUtil.getStringValue(list,
						valueIndex++);
				String powerStr = DataConvertUtil.getStringValue(list,
						valueIndex++);
				int cityLevel = DataConvertUtil.getIntValue(list, valueIndex++);
				int grade = DataConvertUtil.getIntValue(list, valueIndex++);

				if (setID != 0) {
					ContentValues values = new ContentValues();
					values.put("setID", setID);
					values.put("name", name);
					values.put("officers", officers);
					values.put("powerStr", powerStr);
					values.put("cityLevel", cityLevel);
					values.put("grade", grade);

					helper.insert(tableName, values);
				}
			}
		}

		helper.commit();
	}
	
	/**
	 * Officer star data goes into a table named UpgradeRankInfo keyed by (level, grade), and
	 * getUpgradeRankInfo reads it. Each entry is [level, grade, exp, produceExp, itemCount], and
	 * an empty or absent list leaves the table uncreated.
	 */
	private void parseDesignOfficerStarInfo(Map map) {
		String tableName = "UpgradeRankInfo";
		List list = DataConvertUtil.getList(map, "officerStarInfo");
		if (list == null || list.isEmpty()) {
			return;
		}
		
		boolean isCreated = helper.executeUpdate("CREATE TABLE IF NOT EXISTS UpgradeRankInfo " +
    			"(level INTEGER,grade INTEGER,exp INTEGER,produceExp INTEGER,itemCount INTEGER," +
    			"PRIMARY KEY(level, grade))");
		if (!isCreated) {
			LogUtil.error("create " + tableName + " Error!");
			return ;
		}
		
		helper.beginTransaction();
		for (Object object : list) {
			if (object instanceof List) {
				list = (List) object;
				ContentValues values = new ContentValues();
				int i = 0;
				values.put("level", DataConvertUtil.getIntValue(list, i++));
				values.put("grade", DataConvertUtil.getIntValue(list, i++));
				values.put("exp", DataConvertUtil.getIntValue(list, i++));
				values.put("produceExp", DataConvertUtil.getIntValue(list, i++));
				values.put("itemCount", DataConvertUtil.getStringValue(list, i++));
				
				helper.insert(tableName, values);
			}
		}
		
		helper.commit();
	}
	
	/**
	 * Each entry is [setID, set name, item ID string, power string], with missing strings stored
	 * as "". getSetInfo passes these strings on to the SetInfo constructor.
	 */
	private void parseDesignSetInfo(Map map) {
		String tableName = "SetInfo";
		List list = DataConvertUtil.getList(map, "setInfo");
		if (list == null || list.isEmpty()) {
			return;
		}
		
		boolean isCreated = helper.executeUpdate("CREATE TABLE IF NOT EXISTS SetInfo " +
    			"( setID INTEGER primary key, setName TEXT,setItemIDArray TEXT,powerArray TEXT)");
		if (!isCreated) {
			LogUtil.error("create " + tableName + " Error!");
			return ;
		}
		
		helper.beginTransaction();
		for (Object object : list) {
			if (object instanceof List) {
				list = (List) object;
				ContentValues values = new ContentValues();
				int i = 0;
				values.put("setID", DataConvertUtil.getIntValue(list, i++));
				values.put("setName", DataConvertUtil.getStringValue(list, i++, ""));
				values.put("setItemIDArray", DataConvertUtil.getStringValue(list, i++, ""));
				values.put("powerArray", DataConvertUtil.getStringValue(list, i++, ""));
				
				helper.insert(tableName, values);
			}
		}
		
		helper.commit();
	}
	
	/**
	 * Each entry is [level, gem]. getVipNeedGemByLevel, getMaxVipLevel and getAllVipInfo read the
	 * rows back.
	 */
	private void parseDesignVipInfo(Map map) {
		String tableName = "VipInfo";
		List list = DataConvertUtil.getList(map, "vipInfo");
		if (list == null || list.isEmpty()) {
			return;
		}
		
		boolean isCreated = helper.executeUpdate("CREATE TABLE IF NOT EXISTS VipInfo " +
    			"( level INTEGER primary key, gem INTEGER)");
		if (!isCreated) {
			LogUtil.error("create " + tableName + " Error!");
			return ;
		}
		
		helper.beginTransaction();
		for (Object object : list) {
			if (object instanceof List) {
				list = (List) object;
				ContentValues values = new ContentValues();
				values.put("level", DataConvertUtil.getIntValue(list, 0));
				values.put("gem", DataConvertUtil.getIntValue(list, 1));
				
				helper.insert(tableName, values);
			}
		}
		
		helper.commit();
	}
	
	/**
	 * Position 0 of each entry is not stored, and positions 1 to 4 fill the four columns. limit is
	 * quoted because LIMIT is an SQL keyword, and the ContentValues key carries the same quotes.
	 */
	private void parseDesignBuyResource(Map map) {
		String tableName = "BuyResourceInfo";
		List list = DataConvertUtil.getList(map, "BuyResourceInfo");
		if (list == null || list.isEmpty()) {
			return;
		}
		
		boolean isCreated = helper.executeUpdate("CREATE TABLE IF NOT EXISTS BuyResourceInfo " +
    			"( \"limit\" INTEGER, caps INTEGER, rate INTEGER, currentGem INTEGER)");
		if (!isCreated) {
			LogUtil.error("create buyResourceInfo Error!");
			return ;
		}
		
		helper.beginTransaction();
		for (Object object : list) {
			if (object instanceof List) {
				list = (List) object;
				ContentValues values = new ContentValues();
				values.put("\"limit\"", DataConvertUtil.getIntValue(list, 1));
				values.put("caps", DataConvertUtil.getIntValue(list, 2));
				values.put("rate", DataConvertUtil.getStringValue(list, 3));
				values.put("currentGem", DataConvertUtil.getStringValue(list, 4));
				
				helper.insert(tableName, values);
			}
		}
		
		helper.commit();
	}
	
	/**
	 * Each entry is [vipLevel, type, val, title, desc]. There is no primary key, so several rows
	 * can share a level and type; getVipFunctionInfo picks the one with the highest level not
	 * above the request.
	 */
	private void parseDesignVipFunctionInfo(Map map) {
		String tableName = "VipFunctionInfo";
		List list = DataConvertUtil.getList(map, "functionInfo");
		if (list == null || list.isEmpty()) {
			return;
		}
		
		boolean isCreated = helper.executeUpdate("CREATE TABLE IF NOT EXISTS VipFunctionInfo " +
    			"( vipLevel INTEGER, type INTEGER, val INTEGER, title TEXT, desc TEXT)");
		if (!isCreated) {
			LogUtil.error("create " + tableName + " Error!");
			return ;
		}
		
		helper.beginTransaction();
		for (Object object : list) {
			if (object instanceof List) {
				list = (List) object;
				ContentValues values = new ContentValues();
				values.put("vipLevel", DataConvertUtil.getIntValue(list, 0));
				values.put("type", DataConvertUtil.getIntValue(list, 1));
				values.put("val", DataConvertUtil.getIntValue(list, 2));
				values.put("title", DataConvertUtil.getStringValue(list, 3));
				values.put("desc", DataConvertUtil.getStringValue(list, 4));
				
				helper.insert(tableName, values);
			}
		}
		
		helper.commit();
	}
	
	/**
	 * Entries are plain values rather than lists, and textIndex is each entry's position from 0.
	 * toString is called on every entry, so a null entry throws. getGameDescription(9) reads the
	 * tenth entry.
	 */
	private void parseDesignGameDescription(Map map) {
		String tableName = "GameDescription";
		List list = DataConvertUtil.getList(map, "gameDescription");
		if (list == null || list.isEmpty()) {
			return;
		}
		
		boolean isCreated = helper.executeUpdate("CREATE TABLE IF NOT EXISTS GameDescription " +
    			"( textIndex INTEGER primary key, desc TEXT)");
		if (!isCreated) {
			LogUtil.error("create " + tableName + " Error!");
			return ;
		}
		
		helper.beginTransaction();
		int index = 0;
		for (Object object : list) {
			String desc = object.toString();
			ContentValues values = new ContentValues();
			values.put("textIndex", index++);
			values.put("desc", desc);
			
			helper.insert(tableName, values);
		}
		
		helper.commit();
	}
	
	/**
	 * Each entry is [level, exp, capacity, grade]. officerMaxLevel is raised to the largest level
	 * seen, and since it is never reset here, a higher value from an earlier parse survives.
	 */
	private void parseDesignOfficerRank(Map map) {
		List list = DataConvertUtil.getList(map, "officerRank");
		if (list == null || list.isEmpty()) {
			return;
		}
		helper.executeUpdate("CREATE TABLE IF NOT EXISTS OfficerRank "
						+ "( level INTEGER ,exp INTEGER,capacity INTEGER,grade INTEGER )");
		// the result of the table creation is not checked; rows are always inserted
		boolean tableExist = false;
		if (!tableExist) {
			
			helper.beginTransaction();
			for (Object object : list) {
				if (object instanceof List) {
					list = (List) object;
					int i=0;
					int level = DataConvertUtil.getIntValue(list, i++);
					int exp = DataConvertUtil.getIntValue(list, i++);
					int capacity = DataConvertUtil.getIntValue(list, i++);
					int grade = DataConvertUtil.getIntValue(list, i++);
					officerMaxLevel = Math.max(officerMaxLevel, level);
					ContentValues values = new ContentValues();
					values.put("level", level);
					values.put("exp", exp);
					values.put("capacity", capacity);
					values.put("grade", grade);
					helper.insert("OfficerRank", values);
				}
			}
			helper.commit();
		}else{
			LogUtil.error("create OfficerRank Error! ");
		}
	}
	
	/**
	 * Each entry is [type, count, cost]. getRaffleCostByType(type, count) looks rows up by both
	 * columns.
	 */
	private void parseDesignRaffleCost(Map raffleCostJson) {
		String tableName = "RaffleCost";
		List raffleCosts = DataConvertUtil.getList(raffleCostJson, "raffleCost");
		if(raffleCosts == null || raffleCosts.isEmpty()){return;}
		boolean result = helper.executeUpdate("CREATE TABLE IF NOT EXISTS RaffleCost ( type INTEGER, count INTEGER, cost INTEGER)");
		if(!result){
			LogUtil.error("Create Table RaffleCost error!");
			return ;
		}
		helper.beginTransaction();
		for(Object object:raffleCosts){
			if(object instanceof List){
				List list = (List) object;
				int type = DataConvertUtil.getIntValue(list, 0);
				int count = DataConvertUtil.getIntValue(list, 1);
				int cost = DataConvertUtil.getIntValue(list, 2);
				ContentValues values = new ContentValues();
				values.put("type", type);
				values.put("count", count);
				values.put("cost", cost);
				helper.insert(tableName, values);
			}
		}
		helper.commit();
	}
	
	/**
	 * Only a map-valued systemConfig section is applied; otherwise the current field values stay.
	 */
	private void parseDesignSystemConfig(Map json){
		Map systemConfig = DataConvertUtil.getMap(json, "systemConfig");
		if(systemConfig == null)
			return ;
		
		parseDesignSystemConfigData(systemConfig);
	}
	
	/**
	 * Entries are maps with short keys: oid, icon, name, cost, alv, sid, dl1 to dl3, grade, plist,
	 * upgradeID, type, soul and desc. Rows with oid 0 are skipped. plist is stored as JSON text,
	 * or as null when absent, and demo is always stored empty.
	 */
	private void parseDesignOfficeData(Map officeDataJson) {
		List officeDatas = DataConvertUtil.getList(officeDataJson, "officerInfo");
		if(officeDatas == null){return;}
		boolean result = helper.executeUpdate("CREATE TABLE IF NOT EXISTS OfficerInfo (officerID INTEGER primary key,icon INTEGER,name TEXT,"
        		+ "cost TEXT,reqLevel INTEGER,powerStr TEXT,skillID INTEGER,dialogue TEXT,grade INTEGER,upgradeID INTEGER,demo TEXT," +
        		"officerType INTEGER,soul INTEGER,desc TEXT)");
		if(!result){
			LogUtil.error("Create Table OfficerInfo error!");
			return ;
		}
		helper.beginTransaction();
		for(Object object:officeDatas){
			if(object instanceof Map){
				Map officeData = (Map)object;
				int oid = DataConvertUtil.getIntValue(officeData, "oid", 0);
				if(oid==0)continue;
				int icon = DataConvertUtil.getIntValue(officeData, "icon", 0);
				String name = DataConvertUtil.getStringValue(officeData, "name", "");
				String cost = DataConvertUtil.getStringValue(officeData, "cost", "");
				int alv = DataConvertUtil.getIntValue(officeData, "alv", 0);
				int sid = DataConvertUtil.getIntValue(officeData, "sid", 0);
				String dl1 = DataConvertUtil.getStringValue(officeData, "dl1", "");
				String dl2 = DataConvertUtil.getStringValue(officeData, "dl2", "");
				String dl3 = DataConvertUtil.getStringValue(officeData, "dl3", "");
				int grade = DataConvertUtil.getIntValue(officeData, "grade", 0);
				List plist = DataConvertUtil.getList(officeData, "plist");
				String demo = "";
				int upgradeID = DataConvertUtil.getIntValue(officeData, "upgradeID");
				int type = DataConvertUtil.getIntValue(officeData, "type");
				int soul = DataConvertUtil.getIntValue(officeData, "soul");
				String desc = DataConvertUtil.getStringValue(officeData, "desc", "");
				
				String str = null;
				if (plist != null){
					str = JSONUtil.convert2Json(plist);
				}
				
				// dialogue lines are joined with the "<!>" separator
				StringBuffer realDl = new StringBuffer();
				// Empty lines before the first non-empty one are dropped, but later empty lines
				// still add a separator. For example ("", "B", "") gives "B<!>", and ("A", "",
				// "C") gives "A<!><!>C".
				String[] dls= new String[]{dl1,dl2,dl3};
				for(int i=0;i<dls.length;i++){
					if(realDl.length()!=0){
						realDl.append("<!>");
					}
					if(dls[i]!=null && dls[i].length() != 0){
						realDl.append(dls[i]);
					}
				}
				
				ContentValues values = new ContentValues();
				values.put("officerID", oid);
				values.put("icon", icon);
				values.put("name", name);
				values.put("reqLevel", alv);
				values.put("powerStr", str);
				values.put("skillID", sid);
				values.put("dialogue", realDl.toString());
				values.put("grade", grade);
				values.put("demo", demo);
				values.put("cost", cost);
				values.put("upgradeID", upgradeID);
				values.put("officerType", type);
				values.put("soul", soul);
				values.put("desc", desc);
				helper.insert("OfficerInfo", values);
			}
		}
		helper.commit();
	}
	
	/**
	 * 解析资源生产类型和速度
	 */
	private ProduceType parseProduceType(Map map) {
		if (map == null) {
			return null;
		}
		ProduceType slotType = new ProduceType();
		int gt = DataConvertUtil.getIntValue(map.get("gt"), 0);
		int gc = DataConvertUtil.getIntValue(map.get("gc"), 0);
		int gtu = DataConvertUtil.getIntValue(map.get("gtu"), 0);
		
		slotType.growthCount = gc;
		slotType.resType = gt;
		slotType.timeUnit = gtu;
		
		return slotType;
	}



    /**
	 * Parse Design Alliance Info
	 */
    private void parseDesignAllianceInfo(Map json) {
    	List dataArray=DataConvertUtil.getList(json, "allianceInfo");
		if(dataArray!=null){
			StringBuilder sql=new StringBuilder();
			sql.append("CREATE TABLE IF NOT EXISTS AllianceInfo (");
			sql.append("level INTEGER primary key,");
			sql.append("costTiger INTEGER,");
			sql.append("costGem INTEGER,");
			sql.append("capacity INTEGER,");
			sql.append("isMaxLevel INTEGER");
			sql.append(")");
			boolean ret=helper.executeUpdate(sql.toString());
			if(ret){
				helper.beginTransaction();
                int dataCount = dataArray.size();
				for (int i=0;i<dataCount;i++) {
                    List allianceJson = DataConvertUtil.getList(dataArray, i);
                    //level costTiger costGem capacity isMaxLevel
                    int count = allianceJson.size();
                    int level = (Integer) (count>0?allianceJson.get(0):0);
                    int costTiger = (Integer) (count>2?allianceJson.get(2):0);
                    int costGem = (Integer) (count>4?allianceJson.get(4):0);
                    int capacity =  DataConvertUtil.getIntValue(count>7?allianceJson.get(7):0);
                    int isMaxLevel = (Integer) ((i == dataCount -1)?allianceJson.get(1):0);
                    ContentValues values=new ContentValues();
                    values.put("level", level);
                    values.put("costTiger", costTiger);
                    values.put("costGem", costGem);
                    values.put("capacity", capacity);
                    values.put("isMaxLevel", isMaxLevel);
                    helper.insert("AllianceInfo", values);
				}
				helper.commit();
			}
		}
    }
    
    /**
	 * Parse Design Building Info
	 */
    private void parseDesignBuildingInfo(Map json) {
    	List dataArray=DataConvertUtil.getList(json, "buildingInfo");
		if(dataArray!=null){
			StringBuilder sql=new StringBuilder();
			sql.append("CREATE TABLE IF NOT EXISTS BuildingInfo (");
			sql.append("buildingKey INTEGER primary key,");
			sql.append("ef BLOB,");
			sql.append("prod TEXT,");
			sql.append("ud TEXT");
			sql.append(")");
			boolean ret=helper.executeUpdate(sql.toString());
			if(ret){
				helper.beginTransaction();
				for (Object object:dataArray) {
                    if (!(object instanceof Map)){
                        continue;
                    }
                    int[] effectArray = new int[20];
					Map map = (Map) object;
					int bt=DataConvertUtil.getIntValue(map, "bt", 0);
					int blv=DataConvertUtil.getIntValue(map, "blv", 0);
                    int key = getBuildingType(bt, blv);
					//effects json
                    Map upgradeJson =DataConvertUtil.getMap(map, "breq");
                    String ud = JSONUtil.convert2Json(upgradeJson);
                    //production json
                    List productionJsonArray = DataConvertUtil.getList(map, "prod");
                    String prod = JSONUtil.convert2Json(productionJsonArray);
                    //effect
                    List effects = DataConvertUtil.getList(upgradeJson, "ef");
                    // Example: effects [{et:"g",ev:50},{et:"m",ev:0},{et:"gc",ev:7}] pack as
                    // [1,50,2,0,13,7,0,...]. At most 10 pairs fit, and getBuildingInfo later drops
                    // pairs whose value is 0.
                    int index = 0;
                    for (Object obj : effects){
                        if (!(obj instanceof Map)){
                            continue;
                        }
                        Map ef = (Map) obj;
                        Object o = ef.get("et");
                        int et = getEffectTypeFromString((o==null)?null:o.toString());
                        // Effects are packed one after another as et then ev pairs at even
                        // offsets. A zero ev leaves its value slot at 0. Slots that are never
                        // written stay 0.
                        if (index + 1 >= effectArray.length){
                            break;
                        }
                        effectArray[index] = et;
                        index++;
                        int ev = DataConvertUtil.getIntValue(ef, "ev", 0);
                        if (ev == 0){
                            index++;
                            continue;
                        }
                        effectArray[index] = ev;
                        index++;
                        if(index >= effectArray.length){
                            break;
                        }
                    }
                    ContentValues values=new ContentValues();
					values.put("buildingKey", key);
                    values.put("ef", DataConvertUtil.getByteArray(effectArray));
					values.put("prod", prod);
					values.put("ud", ud);
					helper.insert("BuildingInfo", values);
				}
				helper.commit();
			}
		}
    }

    /**
     * @note translate string of effect type to it's index
     * @param effectStr
     */

    private int getEffectTypeFromString(String effectStr){
        if ("g".equals(effectStr)){
            return 1;
        }
        else if ("m".equals(effectStr)){
            return 2;
        }
        else if("e".equals(effectStr)){
            return 3;
        }
        else if("gc".equals(effectStr)){
            return 13;
        }
        else if("mc".equals(effectStr)){
            return 14;
        }
        else if("ec".equals(effectStr)){
            return 15;
        }
        else if ("o".equals(effectStr)){
            return 4;
        }
        else if ("p".equals(effectStr)){
            return 5;
        }
        else{
            return 0;
        }
    }

    /**
     * @note transform building type and build level to a integer
     * @param buildingType building type
     * @param buildingLevel building level
     */
    private int getBuildingType(int buildingType, int buildingLevel){
        return buildingType * 1000 + buildingLevel;
    }

    /**
	 * Parse Design Mission List
	 */
    private void parseDesignMissionList(Map json) {
    	List dataArray=DataConvertUtil.getList(json, "missionInfo");
    	if(dataArray!=null){
    		StringBuilder sql=new StringBuilder();
			sql.append("CREATE TABLE IF NOT EXISTS Mission (");
			sql.append("missionID INTEGER primary key,");
			sql.append("mapIcon INTEGER,");
			sql.append("title TEXT,");
			sql.append("desc TEXT,");
			sql.append("finDesc TEXT,");
			sql.append("minLevel INTEGER,");
			sql.append("maxLevel INTEGER,");
			sql.append("commanderIcon INTEGER,");
			sql.append("commanderName TEXT,");
			sql.append("officerID INTEGER,");
			sql.append("duration INTEGER,");
			sql.append("formation TEXT,");
			sql.append("rewards BLOB");
			sql.append(")");
			boolean ret = helper.executeUpdate(sql.toString());
			if(ret){
				helper.beginTransaction();
				for (Object object:dataArray) {
					if(object instanceof List){
						List list = (List) object;
						int index = 0;
						int missionID=DataConvertUtil.getIntValue(list, index++, 0);
						int mapIcon=DataConvertUtil.getIntValue(list, index++, 0);
						String title=DataConvertUtil.getStringValue(list, index++, "");
						String desc=DataConvertUtil.getStringValue(list, index++, "");
						String finDesc=DataConvertUtil.getStringValue(list, index++, "");
						int minLevel=DataConvertUtil.getIntValue(list, index++, 0);
						int maxLevel=DataConvertUtil.getIntValue(list, index++, 0);
                        int commanderIcon=DataConvertUtil.getIntValue(list, index++, 0);
						String commanderName=DataConvertUtil.getStringValue(list, index++, "");
						int officerID=DataConvertUtil.getIntValue(list, index++, 0);
						//skip unused columns
						index++;
						index++;
						index++;
						int duration=DataConvertUtil.getIntValue(list, index++, 0);
						//skip unused column
						index++;
						// The loop stops at the end of the list, so shorter rows leave trailing
						// reward slots at 0. For example a 20-element row fills rewards from
						// positions 15 to 19, and the formation lookup then points past the end. A
						// 24-element row fills all eight from 15 to 22 and reads the formation at
						// 23.
						int[] rewards=new int[8];
						int i=0;
						int count = list.size();
						for(; i<rewards.length && count != index; i++){
	                        rewards[i]=DataConvertUtil.getIntValue(list, index++, 0);
						}
						//formation json
						Map map=DataConvertUtil.getMap(list, index);
						String formationJson=JSONUtil.convert2Json(map);

						ContentValues values=new ContentValues();
						values.put("missionID", missionID);
						values.put("mapIcon", mapIcon);
						values.put("title", title);
						values.put("desc", desc);
						values.put("finDesc", finDesc);
						values.put("minLevel", minLevel);
						values.put("maxLevel", maxLevel);
						values.put("commanderIcon", commanderIcon);
						values.put("commanderName", commanderName);
						values.put("officerID", officerID);
						values.put("duration", duration);
                        values.put("rewards", DataConvertUtil.getByteArray(rewards));
                        values.put("formation", formationJson);
						helper.insert("Mission", values);
		
					}
				}
				helper.commit();
			}else{
				LogUtil.error("Create Mission Table error!");			}
    	}
    	
    }

    /**
	 * Parse Design Special Power Info
	 */
    private void parseDesignSpecialPowerInfo(Map json) {
    	List dataArray=DataConvertUtil.getList(json, "specialPowerInfo");
		if(dataArray!=null){
			StringBuilder sql=new StringBuilder();
			sql.append("CREATE TABLE IF NOT EXISTS SpecialPowerInfo (");
			sql.append("powerID INTEGER,");
			sql.append("grade INTEGER,");
			sql.append("level INTEGER,");
			sql.append("value INTEGER,");
			sql.append("PRIMARY KEY(powerID, grade, level)");
			sql.append(")");
			boolean ret = helper.executeUpdate(sql.toString());
			if (ret) {
				helper.beginTransaction();
				for (Object object:dataArray) {
					if (object instanceof List) {
						List list = (List) object;
						int index = 0;
						int grade = DataConvertUtil.getIntValue(list, index++);
						int powerID = DataConvertUtil.getIntValue(list, index++);
						int level = DataConvertUtil.getIntValue(list, index++);
						int value = DataConvertUtil.getIntValue(list, index++);
						
                        ContentValues values=new ContentValues();
						values.put("grade", grade);
						values.put("powerID", powerID);
						values.put("level", level);
						values.put("value", value);
						helper.insert("SpecialPowerInfo", values);
					}
				}
				helper.commit();
			} else {
				LogUtil.error("CREATE SPECIAL POWER LIST FAIL");
			}
		}
    }

    /**
	 * Parse Design Upgrade Item Cost Info
	 */
    private void parseDesignUpgradeItemCostInfo(Map json) {
    	List dataArray = DataConvertUtil.getList(json, "upgradeItemCostInfo");
		if (dataArray != null) {
			StringBuilder sql = new StringBuilder();
			sql.append("CREATE TABLE IF NOT EXISTS UpgradeItemCostInfo (");
			sql.append("level INTEGER,");
			sql.append("grade INTEGER,");
			sql.append("costGem INTEGER,");
			sql.append("costTiger INTEGER,");
			sql.append("upgradeCost INTEGER,");
			sql.append("PRIMARY KEY(level, grade)");
			sql.append(")");
			boolean ret = helper.executeUpdate(sql.toString());
			if (ret) {
				helper.beginTransaction();
				for (Object object : dataArray) {
					if (object instanceof List) {
						List list = (List) object;
						int index = 0;
						int grade = DataConvertUtil.getIntValue(list, index++);
						int level = DataConvertUtil.getIntValue(list, index++);
						int costGem = DataConvertUtil.getIntValue(list, index++);
						int costTiger = DataConvertUtil.getIntValue(list, index++);
						int upgradeCost = DataConvertUtil.getIntValue(list, index++);
						ContentValues values = new ContentValues();
						values.put("level", level);
						values.put("grade", grade);
						values.put("costGem", costGem);
						values.put("costTiger", costTiger);
						values.put("upgradeCost", upgradeCost);
						helper.insert("UpgradeItemCostInfo", values);
					}
				}
				helper.commit();
			} else {
				LogUtil.error("CREATE UpgradeItemCostInfo FAIL");
			}
		}
    }

    /**
     * Parse Design Shop Info
     */
	private void parseDesignShopInfo(Map json) {
		List dataArray=DataConvertUtil.getList(json, "shopInfo");
		if (dataArray != null) {
			StringBuilder sql = new StringBuilder();
			String tableName = "ShopInfo";
			sql.append("CREATE TABLE IF NOT EXISTS ").append(tableName)
					.append("(");
			sql.append("itemID INTEGER primary key,");
			sql.append("shopLevel INTEGER,");
			sql.append("orderID INTEGER,");
			sql.append("cost TEXT");
			sql.append(")");
			boolean ret = helper.executeUpdate(sql.toString());
			if (ret) {
				helper.beginTransaction();
				for (Object object : dataArray) {
					if (object instanceof List) {
						List list = (List) object;
						int index = 0;
						int shopLevel = DataConvertUtil.getIntValue(list, index++);
						int orderID = DataConvertUtil.getIntValue(list, index++);
						int itemID = DataConvertUtil.getIntValue(list, index++);
						String cost = DataConvertUtil.getStringValue(list, index++);
						if (itemID != 0) {
							ContentValues values = new ContentValues();
							values.put("itemID", itemID);
							values.put("shopLevel", shopLevel);
							values.put("orderID", orderID);
							values.put("cost", cost);
							helper.insert(tableName, values);
						}
					}
				}
				helper.commit();
			} else {
				LogUtil.error("CREATE " + tableName + " LIST FAIL");
			}
		}
	}
	
	/**
     * Parse Design Item List
     */
	private void parseDesignItemList(Map json) {
		List dataArray = DataConvertUtil.getList(json, "itemInfo");
		if (dataArray != null) {
			StringBuilder sql = new StringBuilder();
			sql.append("CREATE TABLE IF NOT EXISTS Item (");
			sql.append("itemID INTEGER primary key,");
			sql.append("name TEXT,");
			sql.append("icon INTEGER,");
			sql.append("desc TEXT,");
			sql.append("dropDesc TEXT,");
			sql.append("part INTEGER,");
			sql.append("specialPowerMax INTEGER,");
			sql.append("canDismiss INTEGER,");
			sql.append("isUnique INTEGER,");
			sql.append("upgradeID INTEGER,");
			sql.append("useCost TEXT,");
			sql.append("setID INTEGER,");
			sql.append("powerStr TEXT,");
			sql.append("grade INTEGER,");
			sql.append("questID INTEGER,");
			sql.append("costStr TEXT,");
			sql.append("sellPrice TEXT,");
			sql.append("level INTEGER,");
			sql.append("ord INTEGER,");
			sql.append("useConfirm INTEGER");
			sql.append(")");
			boolean ret = helper.executeUpdate(sql.toString());
			if (ret) {
				helper.beginTransaction();
				for (Object object : dataArray) {
					if (object instanceof List) {
						List list = (List) object;
						int index = 0;
						int itemID = DataConvertUtil.getIntValue(list, index++);
						if (itemID != 0) {
							int icon = DataConvertUtil.getIntValue(list, index++);
							String name = DataConvertUtil.getStringValue(list, index++, "");
							String desc = DataConvertUtil.getStringValue(list, index++, "");
							String dropDesc = DataConvertUtil.getStringValue(list, index++, "");
							String powerStr = DataConvertUtil.getStringValue(list, index++ , "");
							int grade = DataConvertUtil.getIntValue(list, index++);
							String costStr = DataConvertUtil.getStringValue(list, index++, "");
							String sellPrice = DataConvertUtil.getStringValue(list, index++, "");
							int canDismiss = DataConvertUtil.getIntValue(list, index++);
							int isUnique = DataConvertUtil.getIntValue(list, index++);
							String useCost = DataConvertUtil.getStringValue(list, index++);
							int questID = DataConvertUtil.getIntValue(list, index++);
							int upgradeID = DataConvertUtil.getIntValue(list, index++);
							int specialPowerMax = DataConvertUtil.getIntValue(list, index++);
							int level = DataConvertUtil.getIntValue(list, index++);
							int setID = DataConvertUtil.getIntValue(list, index++);
							int part = DataConvertUtil.getIntValue(list, index++);
							index++;
							int order = DataConvertUtil.getIntValue(list, index++);
							int useConfirm = DataConvertUtil.getIntValue(list, index++);
							
							ContentValues values = new ContentValues();
							values.put("itemID", itemID);
							values.put("name", name);
							values.put("icon", icon);
							values.put("desc", desc);
							values.put("dropDesc", dropDesc);
							values.put("powerStr", powerStr);
							values.put("grade", grade);
							values.put("costStr", costStr);
							values.put("sellPrice", sellPrice);
							values.put("canDismiss", canDismiss);
							values.put("isUnique", isUnique);
							values.put("useCost", useCost);
							values.put("questID", questID);
							values.put("upgradeID", upgradeID);
							values.put("specialPowerMax", specialPowerMax);
							values.put("level", level);
							values.put("setID", setID);
							values.put("part", part);
							values.put("ord", order);
							values.put("useConfirm", useConfirm);
							helper.insert("Item", values);
						}
					}

				}
				helper.commit();
			} else {
				LogUtil.error("CREATE ITEM LIST FAIL");
			}
		}
	}
	
	/**
     * Parse Design Quest List
     */
	private void parseDesignQuestList(Map json) {
		List dataArray=DataConvertUtil.getList(json, "questInfo");
		if(dataArray!=null){
			StringBuilder sql=new StringBuilder();
			sql.append("CREATE TABLE IF NOT EXISTS QuestInfo (");
			sql.append("questID INTEGER primary key,");
			sql.append("title TEXT,");
			sql.append("desc TEXT,");
			sql.append("questIcon INTEGER,");
			sql.append("dialogIcon INTEGER,");
			sql.append("requires BLOB,");
			sql.append("rewards BLOB,");
			sql.append("hintFlag INTEGER,");	
			sql.append("questType INTEGER");
			sql.append(");");
			helper.executeUpdate(sql.toString());
			boolean ret=false;
			if(!ret){
				helper.beginTransaction();
				for (Object object:dataArray) {
					if(object instanceof List){
						List list = (List) object;
						int index = 0;
                        int questID=DataConvertUtil.getIntValue(list, index++, 0);
						String title=DataConvertUtil.getStringValue(list, index++, "");
						String description=DataConvertUtil.getStringValue(list, index++, "");

						//skip unused columns
                        index += 3;

	                    int[] requires = new int[6];
                        //requires are stored as 3 pairs of values
                        for (int i=0; i<3; ++i){
                            requires[i*2] = DataConvertUtil.getIntValue(list, index++, 0);
                            requires[i*2+1] = DataConvertUtil.getIntValue(list, index++, 0);
                         }

	                    //rewards
                        int[] rewardData = new int[8];
                        for(int i=0; i<4; ++i){
                            rewardData[i*2 + 0] = DataConvertUtil.getIntValue(list, index++, 0);
                            rewardData[i*2 + 1] = DataConvertUtil.getIntValue(list, index++, 0);
                         }

						//skip unused columns
                        index += 4;
						int questIcon=DataConvertUtil.getIntValue(list, index++, 0);	
						int dialogIcon=DataConvertUtil.getIntValue(list, index++, 0);
						int hintFlag=DataConvertUtil.getIntValue(list, index++, 0);
						int questType=DataConvertUtil.getIntValue(list, index++);

						ContentValues values=new ContentValues();
						values.put("questID", questID);
						values.put("title", title);
						values.put("desc", description);
						values.put("questIcon", questIcon);
						values.put("dialogIcon",dialogIcon);
						values.put("requires", DataConvertUtil.getByteArray(requires));
						values.put("rewards", DataConvertUtil.getByteArray(rewardData));
						values.put("hintFlag", hintFlag);
						values.put("questType", questType);
						helper.insert("QuestInfo", values);
						
					}
				}
				helper.commit();
			}else{
				LogUtil.error("CREATE QUEST LIST FAIL");
			}
		}	
	}




	/**
	 * Each entry is [researchID, building type 1, building level 1, cost, building type 2,
	 * building level 2, pre-research 1, pre-research 2]. getResearchIDByBuildingUpdata searches
	 * both building requirement pairs.
	 */
	private void parseDesignResearchList(Map json){
		List list = DataConvertUtil.getList(json, "researchInfo");
		if (list == null){
			return;
		}

		String sql = "CREATE TABLE IF NOT EXISTS Research (researchID INTEGER primary key,pbt1 INTEGER,pbl1 INTEGER,cost TEXT,pbt2 INTEGER,pbl2 INTEGER,preResearch1 INTEGER,preResearch2 INTEGER);";

		boolean ret = helper.executeUpdate(sql);
		if (!ret) {
			LogUtil.error(" CREATE RESEARCH TABLE fail!");
			return;
		}

		helper.beginTransaction();

		for (Object object : list) {
			if (!(object instanceof List)) continue;
			List single = (List)object;
			int pos = 0;
			int researchID = DataConvertUtil.getIntValue(single, pos++, 0);
			int preBuildingType1 = DataConvertUtil.getIntValue(single, pos++, 0);
			int preBuildingLevel1 = DataConvertUtil.getIntValue(single, pos++, 0);
			String costString = DataConvertUtil.getStringValue(single, pos++, "");
			int preBuildingType2 = DataConvertUtil.getIntValue(single, pos++, 0);
			int preBuildingLevel2 = DataConvertUtil.getIntValue(single, pos++, 0);
			int preResearch1 = DataConvertUtil.getIntValue(single, pos++, 0);
			int preResearch2 = DataConvertUtil.getIntValue(single, pos++, 0);


			ContentValues values = new ContentValues();
			values.put("researchID", researchID);
			values.put("pbt1", preBuildingType1);
			values.put("pbt2", preBuildingType2);
			values.put("pbl1", preBuildingLevel1);
			values.put("pbl2", preBuildingLevel2);
			values.put("preResearch1", preResearch1);
			values.put("preResearch2", preResearch2);
			values.put("cost", costString);
			helper.insert("Research", values);
		}

		helper.commit();
	}

	/**
	 * Positions: 0 type, 1 level, 2 class, 3 land attack, 4 air attack, 5 hp, 6 defence, 7
	 * population, 8 speed, 9 distance, 10 range, 11 gold, 12 material, 13 energy. Rows are keyed
	 * by getArmyKey. Parsing only raises maxArmyLevel, so a type whose top level was removed keeps
	 * its old maximum until loadData rebuilds the map.
	 */
	private void parseDesignArmyList(Map json){
		List list = DataConvertUtil.getList(json, "armyInfo");
		if (list == null){
			return;
		}

		String sql = "CREATE TABLE IF NOT EXISTS Army " +
			"(armyKey INTEGER primary key," +
			"armyCls INTEGER," +
			"hp INTEGER," +
			"attractive INTEGER," +
			"speed INTEGER," +
			"airDamage INTEGER," +
			"landDamage INTEGER," +
			"distance INTEGER," +
			"range TEXT," +
			"population INTEGER," +
			"gold INTEGER," +
			"material INTEGER," +
			"energy INTEGER)";
		boolean ret = helper.executeUpdate(sql);
		if (!ret) {
			LogUtil.error("Create Army Table Error! error!");
			return;
		}

		helper.beginTransaction();

		for (Object object : list) {
			if (!(object instanceof List)) continue;
			List single = (List)object;
			int size = single.size();
			int pos = 0;
			int armyType = DataConvertUtil.getIntValue(single, pos++, 0);
			int level = DataConvertUtil.getIntValue(single, pos++, 0);

			String _key = String.valueOf(armyType);
			Integer maxLevel = maxArmyLevel.get(_key);
			int maxL = maxLevel == null ? 0 : maxLevel;
			if (maxL < level) {
				maxArmyLevel.put(_key, level); // 最高兵种等级
			}

			int armyClass = DataConvertUtil.getIntValue(single, pos++, 0);				// 兵种
			int attackLand = DataConvertUtil.getIntValue(single, pos++, 0);				// 对陆地攻击力
			int attackAir = DataConvertUtil.getIntValue(single, pos++, 0);				// 对空中攻击力
			int hp = DataConvertUtil.getIntValue(single, pos++, 0);						// 血量
			int attractive = DataConvertUtil.getIntValue(single, pos++, 0);				// 防御力
			int population = DataConvertUtil.getIntValue(single, pos++, 0);				// 人口
			int speed = DataConvertUtil.getIntValue(single, pos++, 0);					// 行进速度
			int distance = DataConvertUtil.getIntValue(single, pos++, 0);				// 攻击距离
			String range = DataConvertUtil.getStringValue(single, pos++, "");			// 攻击范围
			int gold = DataConvertUtil.getIntValue(single, pos++, 0);					// 消耗金币
			int material = DataConvertUtil.getIntValue(single, pos++, 0);				// 消耗材料
			int energy = DataConvertUtil.getIntValue(single, pos++, 0);					// 消耗能量
			int key = getArmyKey(armyType, level);					// 主键

			// 存入数据库
			ContentValues values = new ContentValues();;
			values.put("armyKey", key);								// 主键
			values.put("armyCls", armyClass);						// 兵种类别
			values.put("hp", hp);									// 血量
			values.put("attractive", attractive);					// 防御力
			values.put("speed", speed);								// 行进速度
			values.put("airDamage", attackAir);						// 对空中攻击力
			values.put("landDamage", attackLand);					// 对陆地攻击力
			values.put("distance", distance);						// 攻击距离
			values.put("range", range);								// 攻击范围
			values.put("population", population);					// 人口
			values.put("gold", gold);			// 消耗金币
			values.put("material", material);	// 消耗材料
			values.put("energy", energy);		// 消耗能量
			helper.insert("Army", values);
		}

		helper.commit();

	}

	/**
	 * Example: type 7 at level 12 gives 712. Levels must stay below 100, or keys collide with the
	 * next type.
	 */
	private int getArmyKey(int armyType, int armyLevel) {
		return armyType * 100 + armyLevel;
	}

	/**
	 * Applies the systemConfig map to the public fields. It runs both for the server copy and for
	 * the JSON stored in SystemConfig. Most keys simply overwrite their field, some composite
	 * strings are split below, and at the end the network settings are pushed into HTTPConnector
	 * and SyncManager.
	 */
	private void parseDesignSystemConfigData(Map json) {
		if (json == null) {
			return;
		}
		allianceCostGold = DataConvertUtil.getIntValue(json, "alliance.cost.gold", 0);
		allianceCostGem = DataConvertUtil.getIntValue(json, "alliance.cost.gem", 0);
		allianceRequestLevel = DataConvertUtil.getIntValue(json, "alliance.req.commanderLevel", 0);
		deleteDeadCityTime = DataConvertUtil.getLongValue(json, "delete.dead.city.time", 0L);
		buildingSpeedUpTimeUnit = DataConvertUtil.getIntValue(json, "building.speed.up.time.unit", 0);
		buildingSpeedUpCostUnit = DataConvertUtil.getIntValue(json, "building.speed.up.cost.unit", 0);
		mailExpireDays = DataConvertUtil.getIntValue(json, "mail.expire.minutes", 0)/1440;
		cityProtectLevel = DataConvertUtil.getIntValue(json, "newplayer.protect.level", 0);
		actionForceUpdateTime = DataConvertUtil.getIntValue(json, "action.force.update.time", 0);
		arenaRestChallengeCost = DataConvertUtil.getIntValue(json, "arena.reset.cost", 0);
		sideBattleRequestLevel = DataConvertUtil.getIntValue(json, "countrybattle.limit.level", 0);
		itemUpgradeMinLevel = DataConvertUtil.getIntValue(json, "item.upgrade.min.level", 0);
		itemSpecialCost = DataConvertUtil.getIntValue(json, "item.xilian.cost", 0);
		countryRefreshTimeCostGem = DataConvertUtil.getIntValue(json, "country.refresh.cost", 0);
		occupyCost = DataConvertUtil.getFloatValue(json, "occupy.city.cost", 0.0f);


		shopAnnouncement = DataConvertUtil.getStringValue(json, "shop.announcement", "");
		friendWishValueMax = DataConvertUtil.getIntValue(json, "friend.bless.value.limit");
		relationFriendLimit = DataConvertUtil.getIntValue(json, "relation.friend.limit");
		editPlayerInfoRefreshCost = DataConvertUtil.getIntValue(json, "change.icon.refresh.cost");
		arenaCoolDownCost = DataConvertUtil.getIntValue(json, "arena.challenge.cooldown.cost");
		sanfenAddChallengeCount = DataConvertUtil.getIntValue(json, "country.challenge.count.add.cost");
		arenaSoloGetTigerCount = DataConvertUtil.getIntValue(json, "arena.tiger.count.1");
		arenaGroupGetTigerCount = DataConvertUtil.getIntValue(json, "arena.tiger.count.3");

		blessValueInterval = DataConvertUtil.getIntValue(json, "friend.bless.add.value", 0);

		allianceMedalID = DataConvertUtil.getIntValue(json, "alliance.medal.id");
		allianceTributeID = DataConvertUtil.getIntValue(json, "alliance.tribute.id");
		allianceMaterialID = DataConvertUtil.getIntValue(json, "alliance.material.id");
		allianceUpgradeExpUnit = DataConvertUtil.getIntValue(json, "alliance.upgrade.exp.unit");
		// Both experience reward strings go through Common.parseReward; an empty string is passed
		// to it as is when the key is absent.
		String rewardstring = DataConvertUtil.getStringValue(json, "alliance.upgrade.exp.reward", "");
		RewardData data = Common.parseReward(rewardstring, null);
		allianceUpgradeExpReward = data;
		invitation_reward_show = DataConvertUtil.getStringValue(json, "invitation.reward.show");
		allianceUpgradeExpDevote = DataConvertUtil.getIntValue(json, "alliance.upgrade.exp.devote");
		allianceTributeExpUnit = DataConvertUtil.getIntValue(json, "alliance.tribute.exp.unit");
		rewardstring = DataConvertUtil.getStringValue(json, "alliance.tribute.exp.reward", "");
		data = Common.parseReward(rewardstring, null);
		allianceTributeExpReward = data;
		allianceTributeExpDevote = DataConvertUtil.getIntValue(json, "alliance.tribute.exp.devote");
		// Format "type,count", for example "3,50" gives type 3 and count 50. A blank value or one
		// without a comma leaves the previous values.
		String officerUpgradeCost = DataConvertUtil.getStringValue(json, "officer.upgrade.unit.cost");
		if (!StringUtil.isBlank(officerUpgradeCost)) {
			String[] arr = officerUpgradeCost.split(",");
			if (arr.length >= 2) {
				officerStrengthCostType = StringUtil.intValue(arr[0], 0);
				officerStrengthCostCount = StringUtil.intValue(arr[1], 0);
			}
		}


		officerUpgradeCost = DataConvertUtil.getStringValue(json, "officer.upgrade.unit.cost.2");
		if (!StringUtil.isBlank(officerUpgradeCost)) {
			String[] arr = officerUpgradeCost.split(",");
			if (arr.length >= 2) {
				officerStrengthCostType2 = StringUtil.intValue(arr[0], 0);
				officerStrengthCostCount2 = StringUtil.intValue(arr[1], 0);
			}
		}

		String  text = DataConvertUtil.getStringValue(json, "item.force.equip");
		// The list is cleared even when the key is missing, so an absent key leaves no forced
		// equipment. For example "101,102" gives [101, 102].
		forceEquip.clear();
		if(!StringUtil.isBlank(text))
		{
			String[] arr = text.split(",");
			for(int i =0; i<arr.length;i++)
			{
				forceEquip.add(StringUtil.intValue(arr[i], 0));
			}
		}

		daily_quest_max = DataConvertUtil.getIntValue(json, "daily.quest.max");
		relation_enemy_limit = DataConvertUtil.getFloatValue(json, "occupy.city.benefit");
		not_sell_item_not_xilian = DataConvertUtil.getIntValue(json, "not.sell.item.not.xilian");
		skipOpeningAnimation = DataConvertUtil.getIntValue(json, "regist.jump.story");

		trainFreeTimes = DataConvertUtil.getIntValue(json, "train.count");
		trainCost = DataConvertUtil.getStringValue(json, "train.cost");

		// 武将列阵信息
		text = DataConvertUtil.getStringValue(json,"taskforce.row.unlock.level");
		if (!StringUtil.isBlank(text)){
			// Format "row,level;row,level", for example "2,10;3,20" gives {2:10, 3:20}. Every part
			// must contain a comma, because arr2[1] is read without a length check.
			String[] arr = text.split(";");
			for (int i = 0; i < arr.length; i++) {
				String[] arr2 = arr[i].split(",");
				rowUnlockLevelInfos.put(StringUtil.intValue(arr2[0], 0), StringUtil.intValue(arr2[1], 0));
			}
		}

		equipmentRefreshTime = DataConvertUtil.getIntValue(json, "shop.equipment.refresh.reward.req");
		// A comma list indexed from 1. For example "5,10,15" maps 1 to 5, 2 to 10 and 3 to 15.
		String temp = DataConvertUtil.getStringValue(json, "skill.max.level");
		if(temp != null){
			String[] ver = temp.split(",");
			if(ver != null && ver.length >0){
				for(int i =1;i<= ver.length;i++)
				{
					skillcanUpgradeTopLevel.put(i, StringUtil.intValue(ver[i-1], 0));
				}
			}
		}

		String armydesc = DataConvertUtil.getStringValue(json, "army.research.array");
		String[] split;
		// The army list is replaced only when the key is present; otherwise the previous list
		// stays.
		if(armydesc != null){
			split = armydesc.split(",");
			if(split != null && split.length>0){
				armyList.clear();
				for(int i =0;i<split.length;i++)
				{
					armyList.add(StringUtil.intValue(split[i], 0));
				}
			}
		}

		// Format "gem cost,amount added", for example "20,5" gives actionForceCostGem 20 and
		// actionForceAdd 5.
		String actionForceString = DataConvertUtil.getStringValue(json, "actionforce.add.cost", "");
		if (actionForceString != null) {
			String[] strings = actionForceString.split(",");
			actionForceCostGem = DataConvertUtil.getIntValue(strings, 0);
			actionForceAdd = DataConvertUtil.getIntValue(strings, 1);
		}

		String bagString = DataConvertUtil.getStringValue(json, "city.expand.pack", "");
		// All three values are reset before parsing "cost,addPack,maxCount", so missing parts end
		// up as 0 or whatever getIntValue returns for a missing index.
		cityExpandCost = cityExpandAddPack = cityPackMaxCount = 0;
		if (bagString != null) {
			String[] split1 = bagString.split(",");
			int i = 0;
			cityExpandCost = DataConvertUtil.getIntValue(split1, i++);
			cityExpandAddPack = DataConvertUtil.getIntValue(split1, i++);
			cityPackMaxCount = DataConvertUtil.getIntValue(split1, i++);
		}

		String officerCost = DataConvertUtil.getStringValue(json, "raffle.officer.cost", "");
		String itemCost = DataConvertUtil.getStringValue(json, "raffle.item.cost", "");
		// Commas and semicolons both separate values, and at most eight are taken from each
		// string. For example "10,1;90,10" fills costInfo[0..3] with 10, 1, 90, 10, and the item
		// string fills from index 8. Slots beyond a short string keep their earlier values.
		split = officerCost.split("[,;]");
		int count = Math.min(8, split.length);
		for (int i = 0; i < count; i++) {
			raffleCostInfo.costInfo[i] = DataConvertUtil.getIntValue(split[i]);
		}
		if (itemCost != null) {
			split = itemCost.split("[,;]");
			count = Math.min(8, split.length);
			for (int i = 0; i < count; i++) {
				raffleCostInfo.costInfo[i + 8] = DataConvertUtil.getIntValue(split[i]);
			}
		}

		// Both helpers add to their maps without clearing them, so grades or counts dropped from
		// the config keep their old values.
		parseEquipmentModulusString(DataConvertUtil.getStringValue(json, "equipment.power.modulus.grade"));
		officerModulus = DataConvertUtil.getFloatValue(json, "officer.power.modulus.a");
		parseItemLockCount(DataConvertUtil.getStringValue(json, "item.xilian.lock.cost"));


		String upgradeOfficerCostString = DataConvertUtil.getStringValue(json, "officer.transfer.star.cost");
		// Fills the existing upgradeOfficerCost object in place rather than replacing it, so
		// references held elsewhere see the new cost.
		Common.parseCostString(upgradeOfficerCostString, upgradeOfficerCost);

		// Cleared first, so index 0 is always the solo list (kind 0) and index 1 the group list
		// (kind 1).
		arenaRewardList.clear();
		List<RankReward> singleRewardList = GameDataParser.parseBossReward(
				DataConvertUtil.getStringValue(json, "arena.reward.string.1"), 0);
		List<RankReward> groupRewardList = GameDataParser.parseBossReward(
				DataConvertUtil.getStringValue(json, "arena.reward.string.3"), 1);
		arenaRewardList.add(singleRewardList);
		arenaRewardList.add(groupRewardList);

		facebookURL = DataConvertUtil.getStringValue(json, "facebook.attention.url");
		// Loading tips come from the GameDescription table rather than from this map.
		getLoginTips();
		needSendTalkingData = DataConvertUtil.getIntValue(json, "need.send.talking.data");
		needSendTalkingDataTutorial = DataConvertUtil.getIntValue(json, "need.send.talking.data.tutorial");
		networkTimeout = DataConvertUtil.getIntValue(json, "network.timeout.max", 10 * 1000);
		networkTimeoutRetry = DataConvertUtil.getIntValue(json, "network.timeout.retry", 0);
		networkCitySyncFastInterval = DataConvertUtil.getIntValue(json, "network.sync.fast.interval", 10 * 1000);
		networkCitySyncLowInterval = DataConvertUtil.getIntValue(json, "network.sync.low.interval", 30 * 1000);

		// The timeout and sync intervals take effect at once. SyncManager's intervals are static
		// and shared by the whole app.
		HTTPConnector.getInstance().setConnectorTimeoutParameters(networkTimeout, networkTimeoutRetry);
		SyncManager.TIME_INTERVAL_NORMAL = networkCitySyncFastInterval;
		SyncManager.TIME_INTERVAL_LOW = networkCitySyncLowInterval;
	}

	/**
	 * Format "count,cost;count,cost", for example "1,20;2,50" gives {1:20, 2:50}. Parts with fewer
	 * than two values, a zero count or cost, or non-numeric text are skipped without an error.
	 */
	private void parseItemLockCount(String str) {
		if (str == null || str.length() == 0) {
			return;
		}
		String[] strArr = str.split(";");
		for(String oneStr : strArr) {
			if (oneStr != null) {
				String[] valueArr = oneStr.split(",");
				if (valueArr.length < 2) {
					continue;
				}
				try {
					int count = Integer.valueOf(valueArr[0].trim());
					int cost = Integer.valueOf(valueArr[1].trim());
					if (count == 0 || cost == 0) {
						continue;
					}
					itemSpecialLockCosts.put(count, cost);
				} catch (NumberFormatException e) {}
			}
		}
	}

	/**
	 * Format "grade,modulus;grade,modulus", for example "1,1.0;2,1.25" gives grade 1 a modulus of
	 * 1.0 and grade 2 a modulus of 1.25. Parts with fewer than two values are skipped.
	 */
	private void parseEquipmentModulusString(String str) {
		if (str == null || str.length() == 0) {
			return;
		}
		String[] strings = str.split(";");
		for (String s : strings) {
			String[] split = s.split(",");
			if (split.length >= 2) {
				int grade = DataConvertUtil.getIntValue(split[0]);
				float modulus = DataConvertUtil.getFloatValue(split[1]);
				equipmentModulus.put(grade, modulus);
			}
		}
	}

	/**
	 * 设计数据类
	 * <p/>
	 * 设计数据保存在本地数据库中，通过 getXXX 获取并缓存
	 */


    /**
     * Tips come from game description 9 as one ";"-separated string. When it is null or empty, the
     * previous tips are kept. Otherwise the list is fully replaced.
     */
    private void getLoginTips() {
        String tipStrings = getGameDescription(9);
        if (tipStrings == null || tipStrings.length() == 0) return;

        loadingTips.clear();
        String[] strings = tipStrings.split(";");
        for (String string : strings) {
            loadingTips.add(string);
        }
    }

    /**
     * 解析技能信息表格
     */
    private void parseDesignSkillInfo(Map json) {
        // 表名
        String tableName = "SkillInfo";

        List dataArray = DataConvertUtil.getList(json, "skillInfo");
        if (dataArray != null) {
            // 创建表,条件为ID为主键
            boolean ret = this.helper.executeUpdate("CREATE TABLE IF NOT EXISTS " + tableName + " (" +
                            "skillID INTEGER primary key,name TEXT,desc TEXT,effectType INTEGER, " +
                            "effectID INTEGER, status INTEGER, damageType INTEGER, damage INTEGER, skillFormula FLOAT,skillRange BLOB)"
            );
            if (!ret) {
                LogUtil.error("Create " + tableName + " Table Error! error!");
                return;
            }
            // 新建成功,开始加载数据库
            helper.beginTransaction();
            for (Object object : dataArray) {
                if (!(object instanceof List)) {
                    continue;
                }
                List list = (List) object;

                int skillID = DataConvertUtil.getIntValue(list, 0, 0);
                String name = DataConvertUtil.getStringValue(list, 1, "");
                String desc = DataConvertUtil.getStringValue(list, 2, "");
                int effectType = DataConvertUtil.getIntValue(list, 3, 0);
                int effectID = DataConvertUtil.getIntValue(list, 4, 0);
                int status = DataConvertUtil.getIntValue(list, 5, 0); // 暂时没用
                int damageType = DataConvertUtil.getIntValue(list, 6, 0);
                int damage = DataConvertUtil.getIntValue(list, 7, 0);
                float skillFormula = DataConvertUtil.getFloatValue(list, 8, 0f);
                // 技能范围，存为 byte[]
                List skillRange = DataConvertUtil.getList(list, 9);

                byte[] rangeData = null;
                if (skillRange != null) {
                    int lenght = skillRange.size();
                    int[] data = new int[lenght];
                    for (int i = 0; i < lenght; i++)
                        data[i] = (Integer) skillRange.get(i);
                    rangeData = DataConvertUtil.getByteArray(data);
                }

                ContentValues values = new ContentValues();
                values.put("skillID", skillID);
                values.put("name", name);
                values.put("desc", desc);
                values.put("effectType", effectType);
                values.put("effectID", effectID);
                values.put("damageType", damageType);
                values.put("damage", damage);
                values.put("skillFormula", skillFormula);
                values.put("skillRange", rangeData);
                helper.insert(tableName, values);
            }
            helper.commit();
        }
    }

    /**
     * 解析战役信息
     *
     * @param json 战役信息的JSON对象
     */
    private void parseDesignCampaignInfo(Map json) {
        // 表名称:战役信息表
        String tableName = "CampaignInfo";

        // 取已经下载的数据表
        List dataArray = DataConvertUtil.getList(json, "campaignInfo");
        if (dataArray != null) {
            // 创建表,条件为ID为主键
            boolean ret = helper.executeUpdate("CREATE TABLE IF NOT EXISTS " + tableName + "(" +
                    "campaignID INTEGER primary key,title TEXT,desc TEXT,icon INTEGER, wallPaper INTEGER, " +
                    "chapter INTEGER, part INTEGER, preValue TEXT, cost INTEGER, xy TEXT, reward TEXT, battleJson TEXT, " +
                    "talkEmo INTEGER, talkDesc TEXT)");
            if (ret) {
                // 创建成功,开始加载数据库
                helper.beginTransaction();
                for (Object object : dataArray) {
                    if (!(object instanceof List)) {
                        continue;
                    }
                    List list = (List) object;
                    ContentValues values = new ContentValues();
                    int index = 0;
                    values.put("campaignID", DataConvertUtil.getIntValue(list, index++));
                    values.put("title", DataConvertUtil.getStringValue(list, index++, "")); // title
                    values.put("desc", DataConvertUtil.getStringValue(list, index++, "")); // description
                    values.put("icon", DataConvertUtil.getIntValue(list, index++)); // icon id
                    values.put("wallPaper", DataConvertUtil.getIntValue(list, index++));
                    values.put("chapter", DataConvertUtil.getIntValue(list, index++)); // chapter id
                    values.put("part", DataConvertUtil.getIntValue(list, index++)); // part id
                    values.put("preValue", DataConvertUtil.getStringValue(list, index++, ""));
                    values.put("cost", DataConvertUtil.getIntValue(list, index++));
                    values.put("xy", DataConvertUtil.getStringValue(list, index++, ""));
                    values.put("reward", DataConvertUtil.getStringValue(list, index++, ""));
                    values.put("battleJson", DataConvertUtil.getStringValue(list, index++, "")); // json string
                    values.put("talkEmo", DataConvertUtil.getIntValue(list, index++));
                    values.put("talkDesc", DataConvertUtil.getStringValue(list, index++, ""));
                    helper.insert(tableName, values); // insert key-value
                }
                // 提交所有的更新
                helper.commit();
            } else {
                LogUtil.error("Create " + tableName + " Table Error! error!");
            }
        }
    }

    /**
     * 解析战役章节信息
     *
     * @param json 战役章节信息的JSON对象
     */
    private void parseDesignCampaignChapterInfo(Map json) {
        // 表名称:战役章节信息表
        String tableName = "CampaignChapterInfo";

        // 取已经下载的数据表
        List dataArray = DataConvertUtil.getList(json, "campaignChapterInfo");
        if (dataArray != null) {
            // 创建表,条件为ID为主键
            boolean ret = helper.executeUpdate("CREATE TABLE IF NOT EXISTS " + tableName
                    + "(chapterID INTEGER primary key,title TEXT,mapIcon INTEGER, roadIcon INTEGER)");
            if (ret) {
                // 创建成功,开始加载数据库
                helper.beginTransaction();
                for (Object object : dataArray) {
                    if (!(object instanceof List)) {
                        continue;
                    }
                    List list = (List) object;
                    int index = 0;
                    int chapterID = DataConvertUtil.getIntValue(list, index++);
                    int mapIcon = DataConvertUtil.getIntValue(list, index++);
                    int roadIcon = DataConvertUtil.getIntValue(list, index++);
                    String title = DataConvertUtil.getStringValue(list, index++);

                    ContentValues values = new ContentValues();
                    values.put("chapterID", chapterID);
                    values.put("title", title);
                    values.put("roadIcon", roadIcon);
                    values.put("mapIcon", mapIcon);
                    helper.insert(tableName, values); // insert key-value
                }
                // 提交所有的更新
                helper.commit();
            } else {
                LogUtil.error("Create " + tableName + " Table Error!");
            }
        }
    }

    /**
     * 解析商店内现有武将的价格
     */
    private void parseDesignStockOfficerCost(Map json) {
        // 表名
        String tableName = "StockOfficerCost";

        List dataArray = DataConvertUtil.getList(json, "stockOfficerCost");
        if (dataArray != null) {
            // 创建表,条件为ID为主键
            boolean ret = this.helper.executeUpdate("CREATE TABLE IF NOT EXISTS " + tableName +
                    " (costIndex INTEGER primary key,costGem INTEGER)");
            if (!ret) {
                LogUtil.error("Create " + tableName + " Table Error! error!");
                return;
            }
            // 新建成功,开始加载数据库
            helper.beginTransaction();
            for (Object object : dataArray) {
                if (!(object instanceof List)) {
                    continue;
                }
                List list = (List) object;
                int itemCount = list.size();
                int index = DataConvertUtil.getIntValue(list, 0, 0);
                int gem = DataConvertUtil.getIntValue(list, 1, 0);

                ContentValues values = new ContentValues();
                values.put("costIndex", index);
                values.put("costGem", gem);
                helper.insert(tableName, values);
            }
            helper.commit();
        }
    }

    /**
     * 获取buff天赋信息
     */
    public Power getItemPower(int pType, int pLevel, int pGrade) {
        Power power = null;
        int index = getPowerKey(pType, pLevel, pGrade);
        power = powers.get(index);
        if (power != null) {
            return power;
        }

        boolean ret = helper.query("SpecialPowerInfo", "powerID = " + pType
                + " AND level = " + pLevel + " AND grade = " + pGrade);
        power = new Power(pType);
        power.powerLevel = pLevel;
        power.powerGrade = pGrade;
        if (!ret) {
            LogUtil.error("not found such key at SpecialPowerInfo. powerID = "
                    + pType + " AND level = " + pLevel + "AND grade = "
                    + pGrade);
        } else {
            power.powerValue = helper.getIntResult("value");
        }

        powers.put(index, power);
        helper.closeCursor();
        return power;
    }

    /**
     * 获取某品质buff天赋的最大等级
     *
     * @param pGrade 品质
     * @return 最大等级
     */
    public int getItemPowerMaxLevel(int pGrade) {
        int result = 0;
        boolean ret = helper.query("SpecialPowerInfo", "grade = " + pGrade,
                "level DESC");
        if (ret) {
            result = helper.getIntResult("level");
        }
        helper.closeCursor();
        return result;
    }

    /**
     * 获取某buff天赋某品质最大等级的数据
     *
     * @param pType  buffid
     * @param pGrade 品质
     */
    public Power getMaxLevelItemPower(int pType, int pGrade) {
        Power power = new Power(pType);
        power.powerGrade = pGrade;

        boolean ret = helper.query("SpecialPowerInfo", "powerID = " + pType
                + " AND grade = " + pGrade, "level DESC");
        if (ret) {
            power.powerLevel = helper.getIntResult("level");
            power.powerValue = helper.getIntResult("value");
        }
        helper.closeCursor();
        return power;
    }

    /**
     * 获取某品质buff天赋的最大等级
     */
    public int getItemPowerMaxLevelByGrade(int pGrade) {
        boolean hasResult = helper.query("SpecialPowerInfo", "grade = "
                + pGrade, "level DESC");
        return hasResult ? helper.getIntResult("level") : 0;
    }

    /**
     * 获取buff天赋信息的拼接key
     */
    private int getPowerKey(int pType, int pLevel, int pGrade) {
        return pType * 100000 + pLevel * 100 + pGrade;
    }

    /**
     * 获取物品的品质修正值
     */
    public float getItemModulus(int aGrade) {
        Float modulus = equipmentModulus.get(aGrade);
        return modulus == null ? 0f : modulus;
    }

    /**
     * 获取物品数据
     *
     * @param itemID 物品ID
     */
    public Item getItemData(int itemID) {

        Item item = items.get(itemID); // 在设计数据列表中查询
        if (item != null) {
            return item;
        }
        item = new Item();
        item.itemID = itemID;
        boolean ret = helper.query("Item", "itemID = " + itemID);
        if (!ret) {
            LogUtil.error("not found such key at Item. itemID = " + itemID);
        } else {
            updateItemFromResult(item);
            // 获取物品成功
            if (item.getItemType() == ItemType.ItemTypeEquipment) {
                helper.closeCursor();
                helper
                        .query("EquipmentPower", "itemID = " + itemID);
                List<EquimentPowerData> equimentPower = getEquimentPowerDataFromResult();
                if (equimentPower != null) {
                    item.setEquimentPower(equimentPower);
                }
            }
        }
        // 加入到数组中
        items.put(itemID, item);
        helper.closeCursor();
        return item;
    }

    // 获取套装信息
    public SetInfo getSetInfo(int setID) {
        SetInfo setInfo = setInfos.get(setID);
        if (setInfo == null) {
            if (helper.query("SetInfo", "setID = " + setID)) {
                setInfo = getSetInfoFromHelper();
                setInfos.put(setID, setInfo);
            }
            helper.closeCursor();
        }
        return setInfo;
    }

    private SetInfo getSetInfoFromHelper() {
        int setID = helper.getIntResult("setID");
        String setName = helper.getStringResult("setName");
        String powerString = helper.getStringResult("powerArray");
        String itemString = helper.getStringResult("setItemIDArray");
        return new SetInfo(setID, setName, powerString, itemString);
    }

    /**
     * 更新物品信息
     */
    private void updateItemFromResult(Item item) {
        if (item == null)
            return;
        if (helper == null || !helper.hasResult())
            return;
        try {
            item.name = helper.getStringResult("name");
            item.icon = helper.getIntResult("icon");
            item.description = helper.getStringResult("desc");
            item.questID = helper.getIntResult("questID");
            item.grade = helper.getIntResult("grade");
            item.order = helper.getIntResult("ord");
            item.setID = helper.getIntResult("setID");
            item.dropDescription = helper
                    .getStringResult("dropDesc");
            item.part = helper.getIntResult("part");
            item.canDismiss = helper.getIntResult("canDismiss");
            item.specialPowerMax = helper
                    .getIntResult("specialPowerMax");
            item.upgradeID = helper.getIntResult("upgradeID");
            item.officerRank = helper.getIntResult("level");
            item.useConfirm = (helper.getIntResult("useConfirm") == 1);
            // 解析售价
            item.parseSellPrice(helper.getStringResult("sellPrice"));
            item.setItemPower(parseItemPowerString(helper
                    .getStringResult("powerStr")));
            item.parseCostStr(helper.getStringResult("costStr"));
            item.parseUseCost(helper.getStringResult("useCost"));
        } catch (Exception e) {
            LogUtil.error("updateItemFromResult Exception");
        }
    }

    /**
     * 将天赋字符转化
     *
     * @param powerStr 天赋字符串
     */
    public static List<Power> parseItemPowerString(String powerStr) {
        List<Power> itemPowerList;
        if (powerStr == null) {
            itemPowerList = new ArrayList<Power>();
        } else {
            String[] powerRanges = powerStr.split(";");
            if (powerRanges.length == 0) {
                powerRanges = new String[]{powerStr};
            }
            itemPowerList = new ArrayList<Power>();
            for (String aPowerRange : powerRanges) {
                String[] powerStrings = aPowerRange
                        .split(",");
                int pType = DataConvertUtil
                        .getIntValue(powerStrings, 0);
                int pValue = DataConvertUtil
                        .getIntValue(powerStrings, 1);
                if (pValue == 0)
                    continue;
                int pCategory = 0;
                if (pType >= 40000 && pType <= 40100) {
                    pCategory = pType;
                } else {
                    pCategory = pType % 1000;
                }
                int aGrade = pType / 1000;
                Power power = new Power(pCategory, aGrade, pValue);
                itemPowerList.add(power);
            }
        }
        return itemPowerList;
    }

    /**
     * Returns a clause fragment starting with " AND " that limits itemID to 10000–19999 for armor,
     * 20000–29999 for equipment or 30000–39999 for weapons. Any other type gives "", so no filter
     * is added.
     */
    public String getSQLCase(ItemType itemType) {
        int start = 0, end = 0;
        switch (itemType) {
            case ItemTypeArmor:
                start = 10000;
                end = 19999;
                break;

            case ItemTypeEquipment:
                start = 20000;
                end = 29999;
                break;

            case ItemTypeWeapon:
                start = 30000;
                end = 39999;
                break;

            default:
                return "";
        }

        return " AND itemID >= " + start + " AND itemID <= " + end;
    }

    /**
     * 从shopinfo表获取可以买的装备ID
     */
    public ArrayList<Integer> getShopItem(int shopLevel) {
        return getShopItem(shopLevel, ItemType.ItemTypeEquipment);
    }

    /**
     * Lists items whose shopLevel is at most the given level, highest first, or returns null when
     * there are none. Costs are collected and the cursor closed before getItemData runs, because
     * that call reuses the same cursor. The cost is stored on the cached Item, so every holder of
     * that Item sees it.
     */
    public ArrayList<Integer> getShopItem(int shopLevel, ItemType itemType) {
        String itemTypeCase = getSQLCase(itemType);
        String level = "shopLevel <= " + shopLevel + itemTypeCase;
        boolean ret = helper.query("ShopInfo", level, "shopLevel DESC");
        if (!ret) {
            return null;
        }
        ArrayList<Integer> items = new ArrayList<Integer>();
        ArrayList<ResourceData> costs = new ArrayList<ResourceData>();
        do {
            int itemID = helper.getIntResult("itemID");
            String cost = helper.getStringResult("cost");
            ResourceData data = new ResourceData();
            Common.parseCostString(cost, data);
            costs.add(data);
            items.add(itemID);
        } while (helper.moveToNext());
        helper.closeCursor();
        int itemCount = items.size();
        for (int i = 0; i < itemCount; i++) {
            Integer itemID = items.get(i);
            Item item = getItemData(itemID);
            if (item != null) item.shopCost = costs.get(i);
        }
        return items;
    }

    public String getItemName(int itemID) {
        Item data = getItemData(itemID);
        return data == null ? null : data.name;
    }

    /**
     * Items with level above 0 and ord of at least 90000, highest ord first, or null when none
     * match.
     */
    public ArrayList<Integer> getResourceCardArray() {

        String itemTypeCase = "AND ord >= 90000 ";
        String level = "level > 0 " + itemTypeCase;
        boolean ret = helper.query("Item", level, "ord DESC");

        if (!ret) {
            return null;
        }
        ArrayList<Integer> items = new ArrayList<Integer>();
        do {
            int itemID = helper.getIntResult("itemID");
            items.add(itemID);
        } while (helper.moveToNext());
        helper.closeCursor();
        return items;
    }

    /**
     * Cached by ID, and missing missions are cached with only their ID. The formation JSON goes
     * through GameDataParser and the rewards blob becomes a RewardData.
     */
    public MissionInfo getMissionInfo(int missionID) {

        MissionInfo mission = missions.get(missionID); // 在设计数据列表中查询
        if (mission != null) {
            return mission;
        }
        mission = new MissionInfo();
        mission.missionID = missionID;

        boolean ret = helper.query("Mission", "missionID =  " + missionID);
        if (!ret) {
            LogUtil.error("not found such key at MissionInfo. missionID = "
                    + missionID);
            // 加入到数组中
            missions.put(missionID, mission);
            helper.closeCursor();
        } else {
            mission.mapIcon = helper.getIntResult("mapIcon");

            mission.title = helper.getStringResult("title");

            mission.desc = helper.getStringResult("desc");

            mission.level = helper.getIntResult("minLevel");

            mission.commanderIcon = helper.getIntResult("commanderIcon");

            mission.commanderName = helper.getStringResult("commanderName");

            mission.officerID = helper.getIntResult("officerID");

            mission.duration = helper.getIntResult("duration");

            String formationJson = helper.getStringResult("formation");
            SparseArray<FormationItem> formatioin = GameDataParser
                    .parseFormationForWorld(JSONUtil.convert2Map(formationJson));
            mission.formation = formatioin;

            byte[] rewardBytes = helper.getBytesResult("rewards");
            mission.rewards = new RewardData(
                    DataConvertUtil.getIntArray(rewardBytes));

            missions.put(missionID, mission);
            helper.closeCursor();
        }
        return mission;
    }


    /**
     * 主线任务数据
     */
    public void setQuestData(ArrayList<QuestInfo> questDataArray) {
        if (questDataArray.size() == 0) {
            return;
        }
        quests.clear();
        for (QuestInfo quest : questDataArray) {
            quests.put(quest.questID, quest);
        }
    }

    public void addQuestData(QuestInfo questData) {
        if (null != questData) {
            quests.put(questData.questID, questData);
        }
    }

    public void addDailyQuestData(DailyQuestInfo dailyQuestData) {
        if (null != dailyQuestData) {
            dailyquests.clear();
            dailyquests.put(dailyQuestData.info.questID, dailyQuestData);
        }
    }

    /**
     * 从设计数据中获取一个任务定义数据
     */
    public QuestInfo getQuestInfo(int questID) {
        QuestInfo quest = quests.get(questID); // 在设计数据列表中查询
        if (quest != null) {
            return quest;
        }
        quest = new QuestInfo();
        quest.questID = questID;
        boolean ret = helper.query("QuestInfo", "questID = " + questID);
        if (!ret) {
            LogUtil.error("not found such key at QuestInfo. questID = "
                    + questID);
            // 加入到数组中
            quests.put(questID, quest);
            helper.closeCursor();
        } else {
            quest.setTitle(helper.getStringResult("title"));
            quest.setDescription(helper.getStringResult("desc"));
            quest.questIcon = helper.getIntResult("questIcon");
            quest.dialogIcon = helper.getIntResult("dialogIcon");
            quest.questType = helper.getIntResult("questType");
            byte[] requiresBytes = helper.getBytesResult("requires");
            byte[] rewardBytes = helper.getBytesResult("rewards");
            quest.requires = DataConvertUtil.getIntArray(requiresBytes);
            quest.reward = new RewardData(
                    DataConvertUtil.getIntArray(rewardBytes));
            quest.setCondition(helper.getStringResult("condition"));

            quests.put(questID, quest);
            helper.closeCursor();
        }

        return quest;
    }


	/**
	 * Returns null when the table is empty. Otherwise sets come in ascending grade order, reusing
	 * cached objects by setID, so strings parsed on an earlier call are not parsed again.
	 */
	public List<OfficerSetInfo> getAllOfficerSetInfo(){
		List<OfficerSetInfo> ret = null;
		String selection = null;
		String orderBy = "grade ASC";
		boolean flag = helper.query("OfficerSetInfo", selection, orderBy);
		if(flag){
			ret = new ArrayList<OfficerSetInfo>();
			
			do{
				int setID = helper.getIntResult("setID");
				OfficerSetInfo info = officerSetInfos.get(setID);
				
				if(info == null){
					info = new OfficerSetInfo();
					info.setID = setID;
					
					info.cityLevel = helper.getIntResult("cityLevel");
					info.grade = helper.getIntResult("grade");
					info.name = helper.getStringResult("name");
					
					String officerString = helper.getStringResult("officers");
					String powerStr = helper.getStringResult("powerStr");
					
					info.parseOfficerString(officerString);
					info.parsePowerString(powerStr);
					
					officerSetInfos.put(setID, info);
				}
				
				ret.add(info);
			}
			while(helper.moveToNext());
			
			helper.closeCursor();
		}
		
		return ret;
	}

	
	/**
	 * Returns null for ID 0. Otherwise it returns the cached officer, or reads one from
	 * OfficerInfo, using a placeholder named after the ID when no row is found. When OfficerPower
	 * has rows for the ID they are applied with initOfficerProperty before the officer is cached.
	 */
	public OfficerData getOfficerData(int officerID) {
		OfficerData ret = null;
		if (officerID != 0) {
			OfficerData officer = officers.get(officerID);
			if (officer != null) {
				ret = officer;
			} else {
				String condition = "officerID = " + officerID;
				boolean queryRet = helper.query("OfficerInfo", condition);
				
				if (!queryRet) {
					LogUtil.error("not found such key at OfficerInfo. OfficerID = " + officerID);
					officer = getOfficerFromResult();
					if (officer == null) {
						officer = new OfficerData(officerID, String.valueOf(officerID), 0, null, 999, 4001, "", 0, "");
					}
				}else {
					officer = getOfficerFromResult();
				}
				
				queryRet = helper.query("OfficerPower", condition);
				if (queryRet) {
					if (officer == null) {
						return ret;
					}
					ArrayList<OfficerPowerData> powerList = getOfficerPowerDataFromResult();
					officer.initOfficerProperty(powerList);
				}
				officers.put(officerID, officer);
				ret = officer;
				helper.closeCursor();
			}
		}
		return ret;
	}

	/**
	 * The filter allows one level above the academy, so academy level 3 returns officers with
	 * reqLevel up to 4, in officerID order, or null when none match.
	 */
	public ArrayList<OfficerData> getAvailableOfficers(int academyLevel) {
		ArrayList<OfficerData> list = null;
		String condition = "reqLevel <= " + (academyLevel + 1);
		String orderBy = "officerID";
		boolean ret = helper.query("OfficerInfo", condition, orderBy);
		if (!ret) {
			return list;
		}
		list = new ArrayList<OfficerData>();
		do {
			int officerID = helper.getIntResult("officerID");
			OfficerData officer = officers.get(officerID);
			if (officer == null) {
				officer = getOfficerFromResult();
				officers.put(officerID, officer);
			}
			if (officer != null) {
				list.add(officer);
			}
		} while (helper.moveToNext());

		helper.closeCursor();
		return list;
	}

	/**
	 * Reads the row the cursor currently points at. It returns null when there is no row.
	 */
	private OfficerData getOfficerFromResult() {
		OfficerData ret = null;
		if (helper != null && (helper == null || helper.hasResult())) {
			int officerID = helper.getIntResult("officerID");
			int icon = helper.getIntResult("icon");
			String officerName = helper.getStringResult("name");
			int requestLevel = helper.getIntResult("reqLevel");
			int skillID = helper.getIntResult("skillID");
			String dialogue = helper.getStringResult("dialogue");
			int grade = helper.getIntResult("grade");
			String demo = helper.getStringResult("demo");
			ResourceData cost = new ResourceData();
			String costStr = helper.getStringResult("cost");
			Common.parseCostString(costStr, cost);
			ret = new OfficerData(officerID, officerName, icon, cost, requestLevel, skillID, dialogue, grade, demo);
			ret.upgradeID = helper.getIntResult("upgradeID");
			ret.officerType = helper.getIntResult("officerType");
			ret.soul = helper.getIntResult("soul");
			ret.costSoul = helper.getIntResult("costSoul");
			ret.introduction = helper.getStringResult("desc");
		}
		return ret;
	}

	/**
	 * Reads from the current row to the end of the cursor. starAdd is a comma list where blank
	 * parts become 0, for example "1.5,,2" gives [1.5, 0.0, 2.0]. It returns null when there is no
	 * row.
	 */
	private ArrayList<OfficerPowerData> getOfficerPowerDataFromResult() {
		ArrayList<OfficerPowerData> ret = null;
		if (helper != null && (helper == null || helper.hasResult())) {
			ret = new ArrayList<OfficerPowerData>();
			do {
				int officerID = helper.getIntResult("officerID");
				int powerUnit = helper.getIntResult("powerUnit");
				int powerType = helper.getIntResult("powerType");
				int powerValue = helper.getIntResult("powerValue");
				float levelAdd = helper.getFloatResult("levelAdd");
				List<Float> starAddList = new ArrayList<Float>();
				String starAdd = helper.getStringResult("starAdd");
				if (starAdd != null && starAdd.length() > 0) {
					String[] strArr = starAdd.split(",");
					for (String oneStr : strArr) {
						if (StringUtil.isBlank(oneStr)) {
							starAddList.add(0.0f);
						} else {
							starAddList.add(StringUtil.parseFloat(oneStr, 0.0f));
						}
					}
				}
				OfficerPowerData data = new OfficerPowerData(officerID, powerUnit, powerType, powerValue, levelAdd, starAddList);
				ret.add(data);
			} while (helper.moveToNext());
		}
		return ret;
	}

	/**
	 * Rewinds to the first row and reads every row. The eleven columns star1add to star11add
	 * become the star list in order.
	 */
	private ArrayList<EquimentPowerData> getEquimentPowerDataFromResult() {
		if (helper != null && (helper == null || helper.hasResult())
				&& (helper == null || helper.moveToFirst())) {
			ArrayList<EquimentPowerData> ret = new ArrayList<EquimentPowerData>();
			do {
				int itemID = helper.getIntResult("itemID");
				int powerUnit = helper.getIntResult("powerUnit");
				int powerType = helper.getIntResult("powerType");
				int powerValue = helper.getIntResult("powerValue");
				float levelAdd = helper.getFloatResult("levelAdd");
				List<Float> starAddList = new ArrayList<Float>();
				for (int i = 1; i <= 11; i++) {
					starAddList.add(helper.getFloatResult(String.format("star%dadd", i)));
				}
				EquimentPowerData data = new EquimentPowerData(itemID, powerUnit, powerType, powerValue, levelAdd, starAddList);
				ret.add(data);
			} while (helper.moveToNext());
			return ret;
		}
		return null;
	}

	/**
	 * Each string is "unit,type,value,...". It needs at least three parts and a nonzero value, and
	 * is added only with four or more parts. For example "1,5,20" is dropped, while "1,5,20,0"
	 * gives Power(5, 1, 20).
	 */
	@SuppressWarnings("unchecked")
	private static ArrayList<Power> parsePowerList(List json) {
		if (json == null)
			return null;
		ArrayList<Power> list = new ArrayList<Power>();
		for (Object obj : json) {
			if (!(obj instanceof String))
				continue;
			String s = (String) obj;
			if (s == null)
				continue;

			String[] l = s.split(",");
			if (l.length < 3)
				continue;
			int v = DataConvertUtil.getIntValue(l[2], 0);
			if (v == 0)
				continue;
			int t = DataConvertUtil.getIntValue(l[1], 0);
			int ut = DataConvertUtil.getIntValue(l[0], 0);
			Power power = new Power(t, ut, v);
			if (l.length >= 4) {
				list.add(power);
			}
		}
		return list;
	}

	/**
	 * Cached by getBuildingType key. A missing row caches emptyBuildingInfo and returns null, now
	 * and on later calls. Effects come from the packed blob, productions from the prod JSON, and
	 * the upgrade fields from the ud JSON through copyFrom.
	 */
	public BuildingInfo getBuildingInfo(int bt, int bl) {
		int key = getBuildingType(bt, bl);
		BuildingInfo ret = null;
		ret = buildings.get(key);
		if (ret == null) {
			boolean queryRet = helper.query("BuildingInfo", "buildingKey = " + key);
			if (!queryRet) {
				LogUtil.error("not found such key at BuildingInfo. key = " + key);
				buildings.put(key, emptyBuildingInfo);
				helper.closeCursor();
				return null;
			}
			ret = new BuildingInfo();
			ret.buildingType = bt;
			ret.buildingLevel = bl;
			byte[] bytes = helper.getBytesResult("ef");
			int[] array = DataConvertUtil.getIntArray(bytes);
			if (array != null && array.length > 0) {
				ArrayList<BuildingEffect> effectList = new ArrayList<BuildingEffect>();
				// Reading the blob as type/value pairs, a 20-int blob gives 10 pairs. Zero values,
				// including the unused tail, are skipped. For example [1,50,2,0,13,7,0,...] yields
				// effects (1,50) and (13,7).
				int effectCount = array.length >> 1;
				for (int i = 0; i < effectCount; ++i) {
					int index = i << 1;
					int type = array[index];
					int value = array[index + 1];
					if (value == 0)
						continue;
					BuildingEffect effect = new BuildingEffect(type, value);
					effectList.add(effect);
				}
				ret.effects = effectList;
			}
			String prodString = helper.getStringResult("prod");
			List list = JSONUtil.convert2List(prodString);

			ArrayList<ProduceType> array2 = new ArrayList<ProduceType>();
			if (list != null) {
				for (Object objecct : list) {
					if (objecct instanceof Map) {
						Map map = (Map) objecct;
						ProduceType ty = parseProduceType(map);
						if (ty != null) {
							array2.add(ty);
						}
					}
				}
			}
			ret.productions = array2;

			String upgradeString = helper.getStringResult("ud");
			Map db_upgradeDataMap = JSONUtil.convert2Map(upgradeString);
			BuildingUpgradeData upgradeData = GameDataParser.parseBuildingUpgradeData(db_upgradeDataMap);
			ret.copyFrom(upgradeData);
			buildings.put(key, ret);
			helper.closeCursor();
		} else if (ret == emptyBuildingInfo) {
			// 缓存的空对象表示数据库中没有该建筑
			ret = null;
		}
		return ret;
	}
	
	//记录解锁兵种所需的关卡ID
	public void getArmyUnlockCampaign() {
		for (int level = 1; level <= 30; level++) {
			int key = getBuildingType(11, level);			
			boolean queryRet = helper.query("BuildingInfo", "buildingKey = " + key);
			
			if (!queryRet) {
				LogUtil.error("not found such key at BuildingInfo. key = " + key);
			} else {
				String prodString = helper.getStringResult("prod");
				List list = JSONUtil.convert2List(prodString);
				if (list != null) {
					for (Object objecct : list) {
						if (objecct instanceof Map) {
							Map map = (Map) objecct;
							int Research = DataConvertUtil.getIntValue(map.get("gt"), 0);
							int aType = Research % 10000/100;
							String additionalCondition =DataConvertUtil.getStringValue(map, "cost");
							if(additionalCondition !=null){
								String[] msg = additionalCondition.split(",");
								if(msg !=null){
									int campaignID = StringUtil.intValue(msg[0], 0);
									if(campaignID>=100000 && campaignID <=140000){
										ArmyUnlockCampaignList.put(aType, campaignID);
									}
								}

							}
						}
					}
				}

			}
		}

	}

	/**
	 * 从返回值中更新获取研究的升级配置
	 * 
	 * @param research
	 */
	public void updateResearchUpgradeData(ResearchUpgradeData research) {
		if (research == null) {
			return;
		}
		if (helper == null || helper.hasResult()) {
			int pbt1 = helper.getIntResult("pbt1");
			int pbl1 = helper.getIntResult("pbl1");
			int pbt2 = helper.getIntResult("pbt2");
			int pbl2 = helper.getIntResult("pbl2");
			String costString = helper.getStringResult("cost");
			Common.parseCostString(costString, research);

			int preResearch1 = helper.getIntResult("preResearch1");
			int preResearch2 = helper.getIntResult("preResearch2");
			research.setRequireBuilding(pbt1, pbl1, 0);
			research.setRequireBuilding(pbt2, pbl2, 1);
			research.research1 = preResearch1;
			research.research2 = preResearch2;
		}

	}

	/**
	 * Matches research rows where either requirement pair equals (bt, bl), and returns null when
	 * none do. Cached objects are reused, and new ones are filled from the current row before the
	 * cursor moves on.
	 */
	public List<ResearchUpgradeData> getResearchIDByBuildingUpdata(int bt, int bl) {
		List<ResearchUpgradeData> list = null;
		ResearchUpgradeData research = null;
		String whereClause = "(pbl1 =" + bl + "  AND pbt1 = " + bt + ") OR (pbl2 = " + bl + " AND pbt2 = " + bt + ")";
		boolean ret = helper.query("Research", whereClause);
		if (!ret) {
			return list;
		}
		list = new ArrayList<ResearchUpgradeData>();
		do {
			int researchID = helper.getIntResult("researchID");
			research = researchs.get(researchID);
			if (research == null) {
				research = new ResearchUpgradeData();
				research.researchID = researchID;
				updateResearchUpgradeData(research);
				researchs.put(researchID, research);
			}
			list.add(research);

		} while (helper.moveToNext());
		helper.closeCursor();
		return list;
	}

	/**
	 * Missing IDs are cached as objects carrying only the ID, so the database is queried once per
	 * ID.
	 */
	public ResearchUpgradeData getResearchData(int researchID) {
		ResearchUpgradeData ret = null;

		ret = researchs.get(researchID);
		if (ret != null) {
			return ret;
		}
		ret = new ResearchUpgradeData();
		ret.researchID = researchID;
		boolean retflag = helper.query("Research", "researchID = " + researchID);
		if (!retflag) {
			LogUtil.error("not found such key at Research. researchID = " + researchID);
			researchs.put(researchID, ret);
			helper.closeCursor();
			return ret;
		}
		updateResearchUpgradeData(ret);

		researchs.put(researchID, ret);
		helper.closeCursor();
		return ret;
	}

	/**
	 * Levels of 0 or below are treated as 1, and a level above getArmyMaxLevel returns null
	 * without caching. A key with no row is still cached, with zero stats and no cost.
	 */
	public ArmyData getArmyWithType(int type, int level) {
		ArmyData ret = null;
		if (level <= 0) {
			level = 1;
		}
		if (level > getArmyMaxLevel(type)) {
			return null;
		}
		int key = getArmyKey(type, level);
		ret = armys.get(key);
		if (ret != null) {
			return ret;
		}
		ret = new ArmyData();
		ret.type = type;
		ret.level = level;

		boolean queryRet = helper.query("Army", "armyKey = " + key);
		if (!queryRet) {
			LogUtil.error("not found such key at Army. key = " + key);
		} else {
			queryRet = true;
		}
		if (queryRet) {
			ret.armyCls = helper.getIntResult("armyCls");
			ret.hp = helper.getIntResult("hp");
			ret.attractive = helper.getIntResult("attractive");
			ret.speed = helper.getIntResult("speed");
			ret.airDamage = helper.getIntResult("airDamage");
			ret.landDamage = helper.getIntResult("landDamage");
			ret.distance = helper.getIntResult("distance");
			int pop = helper.getIntResult("population");
			int gold = helper.getIntResult("gold");
			int material = helper.getIntResult("material");
			int energy = helper.getIntResult("energy");
			ResourceData cost = new ResourceData();
			cost.population = pop;
			cost.material = material;
			cost.gold = gold;
			cost.energy = energy;
			ret.cost = cost;
			String range = helper.getStringResult("range");
			ret.setRangeNew(range, ret.type);
		}
		armys.put(key, ret);
		helper.closeCursor();
		return ret;
	}

	/**
	 * Uses a cached ArmyData when one exists, otherwise reads only the population column without
	 * caching. It applies the same level limits as getArmyWithType and returns 0 beyond them.
	 */
	public int getArmyPopulation(int type, int level) {
		if (level <= 0) {
			level = 1;
		}
		if (level > getArmyMaxLevel(type)) {
			return 0;
		}
		int key = getArmyKey(type, level);
		ArmyData ret = armys.get(key);
		if (ret != null) {
			return ret.cost.population;
		}

		int result = 0;
		boolean queryRet = helper.query("Army", "armyKey = " + key);
		if (!queryRet) {
			LogUtil.error("not found such key at Army. key = " + key);
		} else {
			queryRet = true;
		}
		if (queryRet) {
			int pop = helper.getIntResult("population");
			result = pop;
		}

		helper.closeCursor();
		return result;
	}

	/**
	 * A type with no known maximum has a maximum of 0, so every level counts as the maximum.
	 */
	public boolean isArmyMaxLevel(int type, int level) {
		return this.getArmyMaxLevel(type) <= level;
	}
	
	public int getArmyMaxLevel(int type) {
		Integer intType = maxArmyLevel.get(String.valueOf(type));
		int maxlevel = 0;
		if (intType != null) {
			maxlevel = intType.intValue();
		} else {
			LogUtil.log("GetArmyMaxLevel", "Could not found the Max Level for type:" + type);
		}
		return maxlevel;
	}

	/**
	 * Accepts types 0 to 2 only. Non-null results are kept in raffleCost, while a null result is
	 * queried again on the next call.
	 */
	public RaffleCost getRaffleCost(int type){
		RaffleCost cost = null;
		if(type <0 || type >=3){
			return cost;
		}
		
		if(raffleCost[type] ==null){
			raffleCost[type] =  getRaffleCostByType(type);
		}
		return raffleCost[type];
	}
	
	/**
	 * The stored type is one higher than the argument, so type 0 reads rows with type 1. It
	 * returns null when either cost is 0.
	 */
	private RaffleCost getRaffleCostByType(int type) {
		RaffleCost cost = null;
		if(type <0 || type >=3){
			return cost;
		}
		
		boolean queryRet = helper.query("RaffleCost", "type = " + (type+1));
		if (queryRet) {
			int costGem = helper.getIntResult("costGem");
			int costTiger = helper.getIntResult("costTiger");
			helper.closeCursor();
			if(costGem ==0 || costTiger ==0){
				return cost;
			}
			cost = new RaffleCost();
			
			cost.type = type;			
			cost.costGem =costGem;
			cost.costTiger = costTiger;
		}
		return cost;
	}
	
	/**
	 * Unlike the single-argument overload, this uses the type as stored, and the table's cost
	 * column goes into costGem.
	 */
	public RaffleCost getRaffleCostByType(int type, int count ){
		RaffleCost raffleCost = null;
		if(type <0 || type >2){
			return raffleCost;
		}
		
		String where = "type = " + type + " AND count = "+ count;
		boolean queryRet = helper.query("RaffleCost", where);
		
		if (queryRet) {
			int costType = helper.getIntResult("type");
			int count2 = helper.getIntResult("count");			
			int cost = helper.getIntResult("cost");
			helper.closeCursor();
			
			raffleCost = new RaffleCost();
			raffleCost.type = costType;
			raffleCost.count = count2;
			raffleCost.costGem = cost;
		}
		return raffleCost;
	}

	/**
	 * Accepts levels 1 to 30 and grades of 0 or more. A missing row is cached as a rank with exp
	 * and capacity of -1, so callers should check for those values.
	 */
	public OfficerRank getOfficerRank(int level, int grade) {
		OfficerRank officer = null;
		
		if(level >30 || level <=0 || grade < 0){
			return officer;
		}
		
		SparseArray<OfficerRank> officerRankDic = officerGradeRanks.get(grade);
		if(officerRankDic == null){
			officerRankDic = new SparseArray<OfficerRank>();
			officerGradeRanks.put(grade, officerRankDic);
		}
		
		officer = officerGradeRanks.get(grade).get(level);
		if (officer == null) {
			String where = "level = " + level + " AND grade = " + grade;
			boolean queryRet = helper.query("OfficerRank", where);
			if (!queryRet) {
				LogUtil.error("db not found OfficerData for key = " + level);
				officer = new OfficerRank(level, -1, -1);
			} else {
				int olevel = helper.getIntResult("level");
				int exp = helper.getIntResult("exp");
				int capacity = helper.getIntResult("capacity");

				helper.closeCursor();
				officer = new OfficerRank(olevel, exp, capacity);
			}
			officerRankDic.put(level, officer);
			officerGradeRanks.put(grade, officerRankDic);
		}
		return officer;
	}
	
	
	//获取游戏文字描述
	public String getGameDescription(int index){
		String desc ="";
		boolean queryRet = helper.query("GameDescription", "textIndex =" + index);	
		if (!queryRet) {
			LogUtil.error("helper not found gameDescription for textIndex" + index);		

		} else {
			desc = helper.getStringResult("desc");
			helper.closeCursor();
		}
		return desc;
	}
	
	
	public static boolean instanceExist() {
		return instance != null;
	}

	/**
	 * Example: academy level 3 with rows ordered by ID having reqLevel 1, 4, 2, 4 gives [first,
	 * third, second]. Only the second row, the first with reqLevel 4, is appended.
	 */
	public ArrayList<OfficerData> getAvailableOfficerArray(int acedemyLevel) {
		String selectionString = "reqLevel <= " + (acedemyLevel + 1);
		boolean ret = helper.query("OfficerInfo", selectionString, "officerID ASC");
		if (!ret) {
			return null;
		}
		ArrayList<OfficerData> result = new ArrayList<OfficerData>();
		OfficerData officer;
		OfficerData nextOfficer = null;
		do {
			int officerID = helper.getIntResult("officerID");
			officer = officers.get(officerID);
			if (officer == null) {
				officer = getOfficerFromResult();
				if (officer != null)
					officers.put(officerID, officer);
			}
			// the first officer above the academy level is appended at the end
			if (officer.requestLevel > acedemyLevel) {
				if (nextOfficer == null) {
					nextOfficer = officer;
				}
			} else if (officer != null)
				result.add(officer);
		} while (helper.moveToNext());
		if (nextOfficer != null) {
			result.add(nextOfficer);
		}
		helper.closeCursor();
		return result;
	}
	

	/**
	 * Research IDs encode kind * 100 + level, so 1205 gives 1206. Level 99 carries over, so 1299
	 * gives 1300.
	 */
	public static int findNextResearch(int researchID) {
		int researchKindType = researchID / 100;
		int researchLevel = researchID % 100;
		return researchKindType * 100 + (researchLevel + 1);
	}

	/**
	 * Packs each row as index << 16 | gem, so index 2 with 300 gems gives 131372. Gem values must
	 * stay below 65536 to unpack, and an empty table gives null.
	 */
	public ArrayList<Integer> getStockOfficerCostArray() {
		ArrayList<Integer> result = new ArrayList<Integer>();
		boolean ret = helper.query("StockOfficerCost", null);
		if (!ret) {
			return null;
		}
		do {
			int index = helper.getIntResult(0);
			int gem = helper.getIntResult(1);
			int val = index << 0x10 | gem;
			result.add(val);
		} while (helper.moveToNext());
		helper.closeCursor();
		return result;
	}
	
	/**
	 * The help column holds space-separated groups "grade:id,id". For example "1:5,6 2:7" with
	 * grade 1 gives [5, 6]. It returns an empty list when the campaign or column is missing or no
	 * group matches.
	 */
	public ArrayList<Integer> getDefeatBtn(int campaignID,int grade){
		ArrayList<Integer> DefeatBtn=new ArrayList<Integer>();
		String selectionString = "campaignID = " + campaignID;
		boolean ret = this.helper.query("CampaignInfo", selectionString);
		if (ret) {
			String help = this.helper.getStringResult("help");
		if ((help != null) && (help.length() > 0)) {
			String[] ver = help.split(" ");
			if ((ver != null) && (ver.length > 0)) {
				for (int i = 0; i < ver.length; i++) {
					String[] cer = ver[i].split(":");
					if ((cer != null) && (cer.length >= 2) &&(StringUtil.intValue(cer[0], -1) == grade)) {
						String[] ser = cer[1].split(",");
						if ((ser != null) && (ser.length > 0)) {
							for (int j = 0; j < ser.length; j++) {
								DefeatBtn.add(Integer.valueOf(StringUtil.intValue(ser[j], 0)));
							}
						}
					}
				}
			 return	DefeatBtn;
			}
		}
	}
	  return	DefeatBtn;
	}

	/**
	 * Cached per grade, including an empty list, so each grade is queried only once.
	 */
	public ArrayList<CampaignInfo> getCampaignInfoByGrade(int grade) {
		ArrayList<CampaignInfo> campaignInfos = this.campaignInfoDic
				.get(grade);
		if (campaignInfos != null)
			return campaignInfos;
		String selectionString = "grade = " + grade;
		boolean ret = this.helper.query("CampaignInfo", selectionString);
		ArrayList<CampaignInfo> campaignInfo = new ArrayList<CampaignInfo>();
		if (ret) do {
			CampaignInfo info = getCampaignInfoFromHelper();
			campaignInfo.add(info);
		} while (this.helper.moveToNext());
		campaignInfos = campaignInfo;
		this.campaignInfoDic.put(grade, campaignInfos);
		this.helper.closeCursor();
		return campaignInfos;
	}
	
	/**
	 * exampleFormation is a comma list of space-separated fields. Field 0 is the army type and
	 * fields 3 and 4 are the grid x and y; items with fewer than five fields or type 0 are
	 * skipped, and each count is 1. An ID of 0 or less gives null, a missing row an empty map, and
	 * a null column null.
	 */
	public SparseArray<FormationItem> getAutoFormation(int campaignID){
		SparseArray<FormationItem> dicWorking = new SparseArray<FormationItem>();
		if (campaignID <= 0)
		return null;
		boolean ret = this.helper.query("CampaignInfo", "campaignID =" + campaignID);
		if(!ret)
			return dicWorking;
		String exampleFormation=this.helper.getStringResult("exampleFormation");
		if(exampleFormation==null)
			return	null;
		String[] arr=exampleFormation.split(",");
				if(arr!=null){
					for(int i=0;i<arr.length;i++){
						String[] item=arr[i].split(" ");
						if(item!=null && (item==null || item.length >= 5)){
							int type=StringUtil.intValue(item[0], 0);
							int count=1;
							int gx=StringUtil.intValue(item[3], 0);
							int gy=StringUtil.intValue(item[4], 0);
							if(type==0)
								continue;
							FormationItem fitem=FormationItem.dataWithArmyType(type, count, gx, gy);
							dicWorking.put(fitem.index, fitem);
						}
					}
				}
			return dicWorking;
			}
	
	/**
	 * Returns every campaign in the chapter, or an empty list for a chapter of 0 or less.
	 */
	public List<PointsBattleData> getPointsBattleDataList(int chapter){
		ArrayList<PointsBattleData> list = new ArrayList<PointsBattleData>();
		if(chapter <=0) return list;
		boolean ret = helper.query("CampaignInfo", "chapter = "+chapter);
		if(ret) do{
			PointsBattleData data = getPointsBattleData(helper);
			if(data!=null) list.add(data);
		}while(helper.moveToNext());
		return list;
	}
	
	public PointsBattleData getPointsBattleData(int campaignID){
		if(campaignID <=0) return null;
		boolean ret = helper.query("CampaignInfo", "campaignID ="+campaignID);
		return  ret ? getPointsBattleData(helper) : null;
	}
	
	public PointsBattleData getPointsBattleData(int chapter,int part){
		if(chapter <=0 || part<=0) return null;
		boolean ret = helper.query("CampaignInfo", "chapter = "+chapter + " AND part ="+part);
		return  ret ? getPointsBattleData(helper) : null;
	}
	
	/**
	 * Any exception from counting gives 0.
	 */
	public int getPointsBattleChapterPointsCount(int chapter){
		if(chapter <=0) return 0;
		int count=0;
		try {
			count = (int) helper.count("CampaignInfo", "chapter = "+chapter);
		} catch (Exception e) {
		}
		return count;
	}
	
	/**
	 * Reads the current row of the passed helper, which shadows the field. Besides the
	 * CampaignInfo columns created by parseDesignCampaignInfo it reads first-blood, random-reward
	 * and timing columns.
	 */
	private PointsBattleData getPointsBattleData(DBHelper helper){
		if(helper==null) return null;
		
			int campaignID=helper.getIntResult("campaignID");
			String title=helper.getStringResult("title");
			String description=helper.getStringResult("desc");
			int icon=helper.getIntResult("icon");
			int wallPaper=helper.getIntResult("wallPaper");
			int chapter=helper.getIntResult("chapter");
			int part=helper.getIntResult("part");
			String preValue=helper.getStringResult("preValue");
			int cost=helper.getIntResult("cost");
			String xy=helper.getStringResult("xy");
			String reward=helper.getStringResult("reward");
			String battleJson=helper.getStringResult("battleJson");
			int talkEmo = helper.getIntResult("talkEmo");
			String talkDesc=helper.getStringResult("talkDesc");
			String firstreward = helper.getStringResult("fristBlood");
			long createTime = helper.getLongResult("createTime");
			long durationTime = helper.getLongResult("durationTime");
			long respawnTime = helper.getLongResult("respawnTime");
			PointsBattleData data = new PointsBattleData();
			String chancereward = helper.getStringResult("showRandom");
			data.campaignID = campaignID;
			data.title = title;
			data.description = description;
			data.icon = icon;
			data.wallPaper = wallPaper;
			data.chapter = chapter;
			data.part = part;
			data.cost = cost;
			data.talkEmo = talkEmo;
			data.loadPreValue(preValue);
			data.loadXy(xy);
			data.loadReward(reward);
			data.loadChanceReward(chancereward);
			data.loadFirstReward(firstreward);
			data.loadBattleJson(battleJson);
			data.loadTalkingDesc(talkDesc);
			data.createTime = createTime;
			data.durationTime = durationTime;
			data.respawnTime = respawnTime;
			return data;
		
		
	}
	
	/**
	 * Cached only once non-empty, so an empty chapter table is queried again on every call.
	 */
	public List<PointsBattleChapterInfo> getPointsBattleChapterInfoList(){
		if(PointsBattleChapterInfoList != null && PointsBattleChapterInfoList.size()  >0)return PointsBattleChapterInfoList;
		ArrayList<PointsBattleChapterInfo> list = new ArrayList<PointsBattleChapterInfo>();
		boolean ret = helper.query("CampaignChapterInfo", "");
		if(ret) do{
			PointsBattleChapterInfo info= new PointsBattleChapterInfo();
			info.chapterID = helper.getIntResult("chapterID");
			info.mapIcon = helper.getIntResult("mapIcon");
			info.roadIcon = helper.getIntResult("roadIcon");
			info.title = helper.getStringResult("title");
			info.beginTime = helper.getLongResult("beginTime");
			info.duration = helper.getLongResult("duration");
			info.respawnTime = helper.getLongResult("respawnTime");
			list.add(info);
			
		}while(helper.moveToNext());
		PointsBattleChapterInfoList = list;
		return PointsBattleChapterInfoList;
	}
	/**
	 * Returns "" when the chapter has no row.
	 */
	public String CampaignTitle(int chapterID) {
		String title = "";
		if (this.helper.query("CampaignChapterInfo", "chapterID = " + chapterID)) {
			title = this.helper.getStringResult("title");
		}
		this.helper.closeCursor();

		return title;
	}

	/**
	 * Returns null for IDs of 0 or below and when campaignInfoDic has an entry under this number;
	 * otherwise it reads the row directly without caching it.
	 */
	public CampaignInfo getCampaignInfoByID(int campaignID) {
		if (campaignID <= 0)
			return null;
		ArrayList<CampaignInfo> campaignInfos = this.campaignInfoDic
				.get(campaignID);
		if (campaignInfos != null)
			return null;
		String selectionString = "campaignID = " + campaignID;
		boolean ret = this.helper.query("campaignInfo", selectionString);
		CampaignInfo info = ret ? getCampaignInfoFromHelper() : null;
		this.helper.closeCursor();
		return info;
	}
 
	/**
	 * Kind 0 returns the day list and any other kind the week list, each reused while non-empty.
	 * Campaigns with durationTime up to 172800000 go to the day list and longer ones to the week
	 * list.
	 */
	public ArrayList<PointsBattleData> getActivityCampaignInfo(int kinType){
		if(kinType ==0) {
			if(daycampaignInfo != null && daycampaignInfo.size()>0)
				return daycampaignInfo;
		}
		else if(weekcampaignInfo != null && weekcampaignInfo.size()>0)
			return weekcampaignInfo;
		String selectionString = "durationTime > 0";
		boolean ret = helper.query("campaignInfo", selectionString);
		// both lists are rebuilt from the query, so drop what is already cached
		daycampaignInfo.clear();
		weekcampaignInfo.clear();
		if (ret) do{
			PointsBattleData info = getPointsBattleData(helper);
			if(info.durationTime <= 172800000L )
				daycampaignInfo.add(info);
			else
				weekcampaignInfo.add(info);
		}while(helper.moveToNext());
		this.helper.closeCursor();
		return (kinType==0 ? daycampaignInfo : weekcampaignInfo);
	}

	/**
	 * Maps only a subset of columns: icon into grade and chapter into level.
	 */
	private CampaignInfo getCampaignInfoFromHelper() {
		if (this.helper == null)
			return null;
		CampaignInfo info = new CampaignInfo();

		info.campaignID = this.helper.getIntResult("campaignID");
		info.title = this.helper.getStringResult("title");
		info.description = this.helper.getStringResult("desc");
		info.grade = this.helper.getIntResult("icon");
		info.wallPaper = this.helper.getIntResult("wallPaper");
		info.level= this.helper.getIntResult("chapter");
		
		return info;
	}

	/**
	 * Accepts grades 1 to 6 and levels of 0 or more, and returns null outside those ranges. It
	 * returns "" when no row matches and is not cached.
	 */
	public String getSkillUpgradeCost(int grade, int level) {
		String s = null;
		if ((grade < 1) || (grade > 6) || (level < 0))
			return null;
		if (s == null) {
			String selectionString = "grade = " + grade + " AND level = "
					+ level;
			boolean ret = this.helper.query("skillUpgradeCost", selectionString);
			s = ret ? this.helper.getStringResult("cost") : "";
		}
		this.helper.closeCursor();
		return s;
	}

	/**
	 * Returns null for skill 0. It is not cached, and a missing row gives a placeholder with zero
	 * level and empty strings.
	 */
	public SkillPowerinfo getSkillPowerInfo(int skillID, int level) {
		if (skillID == 0)
			return null;
		SkillPowerinfo powerinfo = null;
		if (powerinfo == null) {
			String selectionString = "skillID = " + skillID + " AND level = "
					+ level;
			boolean ret = this.helper.query("skillPowerInfo", selectionString);
			powerinfo = ret ? getSkillPowerInfoFromHelper() : new SkillPowerinfo(skillID, 0, 0, "", "", 0, "");
		}
		this.helper.closeCursor();
		return powerinfo;
	}

	/**
	 * Cached per skill, including the placeholder built for a missing row.
	 */
	public SkillInfo getSkillInfo(int skillID) {
		if (skillID == 0)
			return null;
		SkillInfo skill = this.skillInfoDic.get(skillID);
		if (skill == null) {
			String selectionString = "skillID = " + skillID;
			boolean ret = this.helper.query("skillInfo", selectionString);
			skill = ret ? getSkillInfoFromHelper() : new SkillInfo(skillID, "", "", 0, 0, 0, 0, 0, 0.0F, null, 0);
			this.skillInfoDic.put(skillID, skill);
		}
		this.helper.closeCursor();
		return skill;
	}

	private SkillPowerinfo getSkillPowerInfoFromHelper() {
		if (this.helper == null)
			return null;
		int skillID = this.helper.getIntResult("skillID");
		int skillLevel = this.helper.getIntResult("level");
		int damageType = this.helper.getIntResult("damageType");
		String damage  =  this.helper.getStringResult("damage");
		String triggerRate = this.helper.getStringResult("triggerRate");
		int maxDamage = this.helper.getIntResult("maxDamage");
		String skillOffset = this.helper.getStringResult("skillOffset");
		return new SkillPowerinfo(skillID, skillLevel, damageType, damage, triggerRate, maxDamage, skillOffset);
	}
	private SkillInfo getSkillInfoFromHelper() {
		if (this.helper == null)
			return null;
		int skillID = this.helper.getIntResult("skillID");
		String name = this.helper.getStringResult("name");
		String desc = this.helper.getStringResult("desc");
		int effectType = this.helper.getIntResult("effectType");
		int effectID=this.helper.getIntResult("effectID");
		int status=this.helper.getIntResult("status");
		int damageType=this.helper.getIntResult("damageType");
		int damage = this.helper.getIntResult("damage");
		float skillFormula = this.helper.getFloatResult("skillFormula");
		byte[] skillRange = this.helper.getBytesResult("skillRange");
		int typeDesc = this.helper.getIntResult("skillType");
		return new SkillInfo(skillID, name, desc, effectType,effectID,status, damageType,damage, skillFormula, DataConvertUtil.getIntArray(skillRange),typeDesc);
	}
	
	
	/**
	 * Returns 0 when the level has no row, and records every found value in vipInfos.
	 */
	public int getVipNeedGemByLevel(int level) {
		boolean ret = this.helper.query("VipInfo", "level = " + level);
		int result = 0;
		if (ret) {
			result = this.helper.getIntResult("gem", result);
			this.vipInfos.put(level, result);
		} else {
			LogUtil.error("not found such key at VipInfo. key = " + level);
		}
		this.helper.closeCursor();
		return result;
	}

	/**
	 * Takes the first row of a level-descending query, which is the highest VIP level. It returns
	 * null when the table is empty.
	 */
	public VipInfo getMaxVipLevel() {
		VipInfo info = null;
		boolean ret = this.helper.query("VipInfo", null, "level DESC");
		if (ret) {
			int level = this.helper.getIntResult("level");
			int costGem = this.helper.getIntResult("gem");
			info = new VipInfo(level, costGem);
		} else {
			this.helper.closeCursor();
		}
		return info;
	}

	public ArrayList<VipInfo> getAllVipInfo() {
		ArrayList<VipInfo> infos = new ArrayList<VipInfo>();
		boolean ret = this.helper.query("VipInfo", null, "level ASC");
		if (ret && this.helper.hasResult()) {
			do {
				int level = this.helper.getIntResult("level");
				int costGem = this.helper.getIntResult("gem");
				infos.add(new VipInfo(level, costGem));
			} while (this.helper.moveToNext());
		}
		this.helper.closeCursor();
		return infos;
	}

	/**
	 * Reads the current VipFunctionInfo row. It returns null when there is no row.
	 */
	private VipFunctionInfo getVipFunction(DBHelper helper) {
		if (helper != null && !helper.hasResult())
			return null;
		VipFunctionInfo info = new VipFunctionInfo();
		info.vipLevel = helper.getIntResult("vipLevel");
		info.type = helper.getIntResult("type");
		info.value = helper.getIntResult("val");
		info.title = helper.getStringResult("title");
		info.desc = helper.getStringResult("desc");
		// entries of type 5 are left out
		if (info.type == 5)
			info = null;
		return info;
	}


	/**
	 * Returns the row of the given type with the highest VIP level not above the request. For
	 * example with rows at VIP 2 and VIP 5, a request for VIP 4 gets the VIP 2 row. Results are
	 * cached per VIP level and type, while a miss is queried again next time.
	 */
	public VipFunctionInfo getVipFunctionInfo(int vipLevel, int type) {
		SparseArray<VipFunctionInfo> infos = this.vipFunctionInfos.get(vipLevel);
		if (infos == null) {
			infos = new SparseArray<VipFunctionInfo>();
			this.vipFunctionInfos.put(vipLevel, infos);
		}
		VipFunctionInfo info = infos.get(type);
		if (info == null) {
			String selection = String.format("vipLevel<=%d AND type=%d", vipLevel, type);
			boolean ret = this.helper.query("VipFunctionInfo", selection, "vipLevel DESC");
			if (ret && this.helper.hasResult()) {
				info = getVipFunction(this.helper);
				if (info != null)
					infos.put(type, info);
			}
			this.helper.closeCursor();
			if (info != null)
				infos.put(type, info);
		}
		return info;
	}

	/**
	 * With addSmaller every row at or below the level is returned, otherwise only that level's
	 * rows, in ascending level order. Type 5 rows are left out.
	 */
	public ArrayList<VipFunctionInfo> getVipFunctionInfoByVipLevel(int level, boolean addSmaller) {
		ArrayList<VipFunctionInfo> result = new ArrayList<VipFunctionInfo>();
		String s = addSmaller ? "vipLevel <= " : "vipLevel = ";
		String selection = s + level;
		boolean ret = this.helper.query("VipFunctionInfo", selection, "vipLevel ASC");
		if (ret && this.helper.hasResult()) {
			do {
				VipFunctionInfo info = getVipFunction(this.helper);
				if (info != null)
					result.add(info);
			} while (this.helper.moveToNext());
		}
		this.helper.closeCursor();
		return result;
	}

	public ArrayList<VipFunctionInfo> getAllVipFunctionInfo() {
		ArrayList<VipFunctionInfo> result = new ArrayList<VipFunctionInfo>();
		boolean ret = this.helper.query("VipFunctionInfo", null);
		if (ret && this.helper.hasResult()) {
			do {
				VipFunctionInfo info = getVipFunction(this.helper);
				if (info != null)
					result.add(info);
			} while (this.helper.moveToNext());
		}
		this.helper.closeCursor();
		return result;
	}


	/**
	 * Returns 0 for a lock count not listed in the config.
	 */
	public int getItemSpecialLockCount(int index) {
		Integer costCount = this.itemSpecialLockCosts.get(index);
		return costCount != null ? costCount : 0;
	}

	/**
	 * The type picks the column as described at the ItemUpgradeCost constants, and level and grade
	 * select the row. It returns 0 when no row matches.
	 */
	public int getItemUpgradeCost(int level, int grade, int type) {
		String columnName;
		switch (type) {
		case 0:
			columnName = "costGem";
			break;
		case 1:
			columnName = "costTiger";
			break;
		case 3:
			columnName = "exp";
			break;
		case 2:
		default:
			columnName = "upgradeCost";
		}
		String selectionSQL = String.format("level=%d AND grade=%d", level, grade);
		boolean ret = this.helper.query("UpgradeItemCostInfo", selectionSQL);
		int cost = 0;
		if (ret && this.helper.hasResult()) {
			cost = this.helper.getIntResult(columnName);
		}
		this.helper.closeCursor();
		return cost;
	}
	
	public CityShieldCostInfo getCityShieldCostInfo()
	{
		return cityShieldCostInfoData;
	}



	// Alliance Building Upgrade ArmyInfo
	public AllianceArmyUpgradeInfo getAllianceArmyUpgradeInfoSingle(int level,
			int armyType, int powerType) {
		SparseArray<AllianceArmyUpgradeInfo> list = AllianceArmyUpgradeInfos
				.get(level);
		int key = level * 1000 + armyType * 10 + powerType;
		AllianceArmyUpgradeInfo info = null;
		if (null == list || list.size() <= 0) {
			int powerValue = 0;
			String title = null;
			int medalCost = 0;
			boolean ret = helper.query("AllianceArmyUpgradeInfo", "level = "
					+ level + " AND armyType = " + armyType + " AND powerType = "
					+ powerType);
			if (ret && helper.hasResult()) {
				powerValue = Math.abs(helper.getIntResult("powerValue"));
				 medalCost = Math.abs(helper.getIntResult("medalCost"));
				 title = helper.getStringResult("title");
			}

			info = new AllianceArmyUpgradeInfo(level, armyType,
					powerType, powerValue, medalCost,title);
			helper.closeCursor();
		} else {
			info = list.get(key);
		}

		return info;
	}

	/**
	 * Loads every row of a level into a map keyed like getAllianceArmyUpgradeInfoSingle's key and
	 * stores it. An empty map counts as not loaded, so it is queried again next time.
	 */
	public SparseArray<AllianceArmyUpgradeInfo> getAllianceArmyUpgradeInfo(
			int level) {
		SparseArray<AllianceArmyUpgradeInfo> info = AllianceArmyUpgradeInfos
				.get(level);
		SparseArray<AllianceArmyUpgradeInfo> list = new SparseArray<AllianceArmyUpgradeInfo>();
		if (null == info || info.size() == 0) {
			boolean ret = helper.query("AllianceArmyUpgradeInfo", "level = "
					+ level);
			if (ret) {
				do {
					int armyType = helper.getIntResult("armyType");
					int powerType = Math.abs(helper.getIntResult("powerType"));
					int powerValue = Math.abs(helper.getIntResult("powerValue"));
					int medalCost = Math.abs(helper.getIntResult("medalCost"));
					String title = helper.getStringResult("title");
					AllianceArmyUpgradeInfo infos = new AllianceArmyUpgradeInfo(
							level, armyType, powerType, powerValue, medalCost,title);
					list.put(level * 1000 + armyType * 10 + powerType, infos);
				} while (helper.moveToNext());

			} else {
				LogUtil.error("db not found AllianceArmyUpgradeInfo for key = "
						+ level);
			}
			helper.closeCursor();
			AllianceArmyUpgradeInfos.put(level, list);
		}
		info = AllianceArmyUpgradeInfos.get(level);
		return info;
	}

	// Alliance God upgrade info
	public AllianceGodUpgradeInfo getAllianceGodUpgradeInfo(int level) {
		AllianceGodUpgradeInfo info = AllianceGodUpgradeInfos.get(level);
		if (null == info) {
			int upgradeExp = 0;
			int unlockBuilding = 0;
			boolean ret = helper.query("AllianceGodUpgradeInfo", "level = "
					+ level);
			if (ret && helper.hasResult()) {
				upgradeExp = helper.getIntResult("upgradeExp");
				unlockBuilding = Math.abs(helper.getIntResult("unlockBuilding"));
			} else {
				LogUtil.error("db not found AllianceUpgradeInfo for key = "
						+ level);
			}
			info = new AllianceGodUpgradeInfo(level, upgradeExp, unlockBuilding);
			AllianceGodUpgradeInfos.put(level, info);
			helper.closeCursor();
		}

		return info;
	}

	/**
	 * Finds the level whose unlockBuilding equals the building ID and caches it, storing 0 when
	 * none is found.
	 */
	public int getAllianceGodUpgradeInfoByBuilding(int buildingID) {
		int level = 0;
		if (AllianceBuildingOpenLevel.indexOfKey(buildingID) > 0) {
			level = AllianceBuildingOpenLevel.get(buildingID);
		} else {

			boolean ret = helper.query("AllianceGodUpgradeInfo",
					"unlockBuilding = " + buildingID);
			if (ret && helper.hasResult()) {
				level = Math.abs(helper.getIntResult("level"));
				helper.getIntResult("upgradeExp");
			} else {
				LogUtil.error("db not found AllianceUpgradeInfo for key = "
						+ buildingID);
			}
			AllianceBuildingOpenLevel.put(buildingID, level);
			helper.closeCursor();
		}

		return level;
	}

	// Alliance upgrade info
	public AllianceUpgradeInfo getAllianceUpgradeInfo(int level) {
		AllianceUpgradeInfo info = AllianceUpgradeInfos.get(level);
		if (null == info) {
			int population = 0;
			int eliteCount = 0;
			int upgradeExp = 0;
			boolean ret = helper
					.query("AllianceUpgradeInfo", "level = " + level);
			if (ret && helper.hasResult()) {
				population = Math.abs(helper.getIntResult("population"));
				eliteCount = Math.abs(helper.getIntResult("eliteCount"));
				upgradeExp = helper.getIntResult("upgradeExp");
			} else {
				LogUtil.error("db not found AllianceUpgradeInfo for key = "
						+ level);
			}
			info = new AllianceUpgradeInfo(level, population, eliteCount,
					upgradeExp);
			AllianceUpgradeInfos.put(level, info);
			helper.closeCursor();
		}

		return info;
	}

	// Alliance Info
	public AllianceInfo getAllianceInfo(int level) {
		AllianceInfo info = allianceInfos.get(level);
		if (null == info) {
			int costTiger = 0;
			int costGem = 0;
			int capacity = 0;
			boolean isMaxLevel = true;
			boolean ret = helper.query("AllianceInfo", "level = " + level);
			if (ret && helper.hasResult()) {
				costTiger = Math.abs(helper.getIntResult("costTiger"));
				costGem = Math.abs(helper.getIntResult("costGem"));
				capacity = helper.getIntResult("capacity");
				if (helper.getIntResult("isMaxLevel") == 0) {
					isMaxLevel = false;
				} else {
					isMaxLevel = true;
				}
			} else {
				LogUtil.error("db not found AllianceInfo for key = " + level);
			}
			info = new AllianceInfo(level, costTiger, costGem, capacity,
					isMaxLevel);
			allianceInfos.put(level, info);
			helper.closeCursor();
		}

		return info;
	}

	/**
	 * Cached per grade and star level. A missing row caches an object with default fields and
	 * without the level and grade set.
	 */
	public UpgradeRankInfo getUpgradeRankInfo(int starLevel, int grade) {
		SparseArray<UpgradeRankInfo> levelArray = upgradeRankInfos.get(grade);
		if (levelArray == null) {
			levelArray = new SparseArray<UpgradeRankInfo>();
			upgradeRankInfos.put(grade, levelArray);
		}

		UpgradeRankInfo info = levelArray.get(starLevel);
		if (null == info) {
			info = new UpgradeRankInfo();
			boolean ret = helper.query("UpgradeRankInfo", "level="+starLevel+" AND grade="+grade);
			if(ret && helper.hasResult()){
				info.level = starLevel;
				info.grade = grade;
				info.exp = helper.getIntResult("exp");
				info.produceExp = helper.getIntResult("produceExp");
				info.itemCount = helper.getIntResult("itemCount");
				info.itemCount2 = helper.getIntResult("itemCount2");
			}else{
				LogUtil.error("db not found UpgradeRankInfo for level="+starLevel+",grade="+grade);
			}
			levelArray.put(starLevel, info);
			helper.closeCursor();
		}
		return info;
	}

	/**
	 * Rebuilt from operationActiveInfo on every call and stored in activityMergeInfoDatas. ORDER
	 * is an SQL keyword, so the column name is quoted with backticks.
	 */
	public List<ActivityMergeData> getAllActivityMergeInfos() {
		activityMergeInfoDatas = new ArrayList<ActivityMergeData>();
		boolean ret = helper.query("operationActiveInfo", "", "`order` ASC");
		if (ret && helper.hasResult()) {
			do {
				ActivityMergeData info = getActivityMergeData(helper);
				if (info != null) {
					activityMergeInfoDatas.add(info);
				}
			} while (helper.moveToNext());
		}
		helper.closeCursor();
		return activityMergeInfoDatas;
	}

	/**
	 * Reuses the list while it is non-empty. Otherwise rows are loaded in descending classType
	 * order and each is refreshed with update(true) before it is stored.
	 */
	public List<ActivityInfoData> getAllActivityInfos() {
		if (this.activityInfoDatas != null
				&& this.activityInfoDatas.size() > 0) {
			return this.activityInfoDatas;
		}
		boolean ret = helper.query("ActivityInfo", "", "classType DESC");
		if (ret && helper.hasResult()) {
			do {
				ActivityInfoData info = getActivityInfo(helper);
				if (info != null) {
					info.update(true);
					this.activityInfoDatas.add(info);
				}
			} while (helper.moveToNext());
		}
		helper.closeCursor();

		return this.activityInfoDatas;
	}

	/**
	 * Each element is [index, required value, RewardData], ordered by infoID. Rows whose reward
	 * string does not parse to a RewardData are left out.
	 */
	public List<List> getFriendBlessRewardInfoData() {
		List<List> list = new ArrayList<List>();
		boolean ret = helper.query("BlessRewardInfo", "", "infoID ASC");
		if (ret && helper.hasResult()) {
			do {
				int Index = helper.getIntResult(0);
				int ReqValue = helper.getIntResult(1);
				RewardData data = Common.parseReward(
						helper.getStringResult(2), null);
				if (data != null) {
					List datas = new ArrayList();
					datas.add(Index);
					datas.add(ReqValue);
					datas.add(data);
					list.add(datas);
				}
			} while (helper.moveToNext());
		}
		helper.closeCursor();
		return list;
	}

	public List<RewardData> getLoginRewardInfoData() {
		List<RewardData> list = new ArrayList<RewardData>();
		boolean ret = helper.query("LoginRewardInfo", "", "day ASC");
		if (ret && helper.hasResult()) {
			do {
				RewardData data = Common.parseReward(
						helper.getStringResult("reward"), null);
				if (data != null) {
					list.add(data);
				}
			} while (helper.moveToNext());
		}
		helper.closeCursor();
		return list;
	}

	/**
	 * Concatenates the rewards by ascending day, each followed by ";", for example "a;b;". It
	 * returns "" when there are no rows.
	 */
	public String getLoginRewardString() {
		String reward = "";
		boolean ret = helper.query("LoginRewardInfo", "", "day ASC");
		if (ret && helper.hasResult()) {
			do {
				String s = helper.getStringResult("reward");
				reward += s + ";";
			} while (helper.moveToNext());
		}
		helper.closeCursor();
		return reward;
	}

	public String getLoginRewardStringByDay(int day) {
		String reward = "";

		boolean ret = helper.query("LoginRewardInfo", "day = " + day, null);
		if (ret && helper.hasResult()) {
			reward = helper.getStringResult("reward");
		}
		helper.closeCursor();
		return reward;
	}

	/**
	 * Reads the current ActivityInfo row. activityID becomes index, which
	 * updateActiveInfoDataEnable uses to find the row again.
	 */
	private ActivityInfoData getActivityInfo(DBHelper helper) {
		if (helper != null && helper.hasResult() == false) {
			return null;
		}

		ActivityInfoData info = new ActivityInfoData();

		info.index = helper.getIntResult("activityID");
		info.classType = helper.getIntResult("classType");
		info.relateType = helper.getIntResult("relateType");
		info.name = helper.getStringResult("name");
		info.desc = helper.getStringResult("description");
		info.icon = helper.getIntResult("icon");
		info.reward = helper.getStringResult("reward");
		info.isPush = helper.getIntResult("isPush");
		info.setDayStr(helper.getStringResult("dayStr"));
		info.timeStr = helper.getStringResult("timeStr");
		info.durationTime = helper.getLongResult("duration");
		info.request = helper.getStringResult("req");
		info.isEnblePush = helper.getIntResult("enablePush");
		return info;
	}

	private ActivityMergeData getActivityMergeData(DBHelper helper) {
		if (helper != null && !helper.hasResult()) {
			return null;
		}
		int ID = helper.getIntResult("type");
		String name = helper.getStringResult("name");
		String descripton = helper.getStringResult("description");
		long beginTimes = helper.getLongResult("beginTime");
		long duration = helper.getLongResult("duration");
		String reward = helper.getStringResult("reward");
		int pictureID = helper.getIntResult("pictureID");
		ActivityMergeData data = new ActivityMergeData(ID, name, descripton,
				beginTimes, duration, reward, pictureID);
		return data;
	}

	/**
	 * Writes the in-memory push flag back to the row with the same activityID, so the choice
	 * survives until the next full design refresh recreates the table with -1.
	 */
	public void updateActiveInfoDataEnable(ActivityInfoData data) {
		if (data != null) {
			helper.executeUpdate(String.format(
							"update ActivityInfo set enablePush=%d where activityID=%d",
							data.isEnblePush, data.index));
			helper.closeCursor();
		}
	}

	/**
	 * The loop ends once moveToNext leaves no current row. Entries come in infoID order.
	 */
	public List<CommanderIconData> getCommanderIconData() {
		final List<CommanderIconData> list = new ArrayList<CommanderIconData>(
				100);
		boolean ret = helper.query("IconInfoData", "", "infoID ASC");
		while (ret && helper.hasResult()) {
			CommanderIconData data = new CommanderIconData();
			data.index = helper.getIntResult("infoID");
			data.icon = helper.getIntResult("icon");
			data.req = helper.getStringResult("req");
			list.add(data);
			helper.moveToNext();
		}

		helper.closeCursor();
		return list;
	}

	/**
	 * Extracts only the first entry of the bundled db.zip asset, in 1024-byte chunks. It goes into
	 * the app's external Downloads folder when external storage is mounted, otherwise into
	 * internal files. resolveEntryFile rejects entry names that resolve outside that folder, and
	 * any IOException is printed rather than thrown.
	 */
	public static void setupLocalDb() {

		try {
			long time = System.currentTimeMillis();
			InputStream is = null;
			ZipInputStream zipInputStream = null;
			ZipEntry zipEntry = null;
			FileOutputStream fos = null;
			is = MainController.mainContext.getAssets().open("db.zip");
			zipInputStream = new ZipInputStream(is);
			zipEntry = zipInputStream.getNextEntry();
			String name = zipEntry.getName();
			byte[] buffer = new byte[1024];
			int size = 0;
			File file = null;
			if (isExternalStorageWritable()) {
				file = resolveEntryFile(
						MainController.mainContext
								.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
						name);
			} else {
				file = resolveEntryFile(MainController.mainContext.getFilesDir(), name);
			}
			String dbFilePath = file.getAbsolutePath();
			LogUtil.error("File path = " + dbFilePath);
			fos = new FileOutputStream(file);
			while ((size = zipInputStream.read(buffer, 0, buffer.length)) != -1) {
				fos.write(buffer, 0, size);
			}
			fos.flush();
			fos.close();
			zipInputStream.close();

			LogUtil.error("Zip out put Time = "
					+ (System.currentTimeMillis() - time));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Downloads head + dbName, extracts its first zip entry under a name prefixed according to
	 * dbType and returns that file. When an exception occurs before the target is resolved, null
	 * is returned.
	 */
	public static File getNewDBFromServer(String dbName, int sendToGame,
			int dbType, String head) {
		String urlString = head + dbName;
		File file = null;
		try {
			long time = System.currentTimeMillis();
			URL url = new URL(urlString);
			InputStream is = url.openStream();
			ZipInputStream zipInputStream = new ZipInputStream(is);
			ZipEntry zipEntry = zipInputStream.getNextEntry();
			String name = "";
			switch (dbType) {
			case 1:
				name = "mini_" + zipEntry.getName();
				break;
			case 3:
				name = "dyn_" + zipEntry.getName();
				break;
			default:
				name = zipEntry.getName();
				break;
			}
			byte[] buffer = new byte[1024];
			int size = 0;

			if (isExternalStorageWritable()) {
				file = resolveEntryFile(
						MainController.mainContext
								.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
						name);
			} else {
				file = resolveEntryFile(MainController.mainContext.getFilesDir(), name);
			}
			String dbFilePath = file.getAbsolutePath();
			LogUtil.error("File path = " + dbFilePath);
			FileOutputStream fos = new FileOutputStream(file);
			while ((size = zipInputStream.read(buffer, 0, buffer.length)) != -1) {
				fos.write(buffer, 0, size);
			}
			fos.flush();
			fos.close();
			zipInputStream.close();
			LogUtil.error("Zip out put Time = "
					+ (System.currentTimeMillis() - time));
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file;
	}

	/**
	 * Attaches the file as mDB and replaces each of its tables here: the same-named table is
	 * dropped, recreated from the file's own CREATE statement and filled with INSERT ... SELECT *,
	 * all in one transaction. Tables that exist only in the main database stay. The file is
	 * deleted afterwards, and cached objects are not refreshed.
	 */
	public void mergeDbFileToCommonDb(File dbFile) {
		if (dbFile != null && dbFile.getAbsolutePath().length() > 0) {
			helper.executeUpdate(String.format("ATTACH DATABASE \"%s\" AS mDB",
					dbFile.getAbsolutePath()));
			boolean ret = helper.query("mDB.sqlite_master",
					"type = 'table'");
			ArrayList<String> tableNames = new ArrayList<String>();
			ArrayList<String> tableSqls = new ArrayList<String>();
			if (ret) {
				while (helper.hasResult()) {
					tableNames.add(helper.getStringResult("name"));
					tableSqls.add(helper.getStringResult("sql"));
					helper.moveToNext();
				}
				if (tableNames.size() <= 0) {
					LogUtil.error("db not found table to merge DB");
					return;
				}
				ret = helper.query("mDB.sqlite_master","type = 'table'");
				String select = "";
				if(ret && helper.hasResult()){
					select = helper.getStringResult("sql");
				}
				helper.beginTransaction();
				for (String string : tableNames) {
					String sql = String.format("DROP TABLE IF EXISTS %s", string);
					helper.executeUpdate(sql);
					select = tableSqls.get(tableNames.indexOf(string));
					if(!select.equals("")){
						ret = helper.executeUpdate(select);
					}
					// When select is empty, ret still holds the previous result, so the copy may
					// run anyway.
					if(ret){
						sql = String.format("INSERT INTO %s SELECT * FROM mDB.%s", string,string);
						helper.executeUpdate(sql);
					}
				}
				helper.commit();
				helper.executeUpdate("DETACH DATABASE mDB");
				helper.closeCursor();
				dbFile.delete();
			} else {
				LogUtil.error("db not found to merge for common DB");
			}
		}
	}

	/**
	 * Resolves the entry name inside dir and throws when the canonical path leaves it. For example
	 * "../x.db" is rejected. The trailing separator prevents a sibling folder whose name starts
	 * with the same text from passing the prefix check.
	 */
	private static File resolveEntryFile(File dir, String name) throws IOException {
		File file = new File(dir, name);
		String base = (dir != null ? dir : new File("")).getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		if (!file.getCanonicalPath().startsWith(base)) {
			throw new IOException("Invalid zip entry name: " + name);
		}
		return file;
	}

	/**
	 * Only the mounted state counts as writable.
	 */
	public static boolean isExternalStorageWritable() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			return true;
		}
		return false;
	}

	/**
	 * Returns the highest VIP level having a row with this type and value, or -1 when none
	 * matches.
	 */
	public int getVipLevel(int type, int value) {
		int i = -1;
		boolean ret = helper.query("vipFunctionInfo", "type = " + type
				+ " AND val = " + value, "vipLevel DESC");
		if (ret) {
			i = helper.getIntResult("vipLevel");
			helper.closeCursor();
		}
		return i;
	}
	
	/**
	 * Builds one entry per BuyResourceInfo row, reading limit, caps, rate and currentResource.
	 */
	public List<BuyResourceInfoData> getResourceInfoData() {
		List<BuyResourceInfoData> list = new ArrayList<BuyResourceInfoData>(100);
		boolean ret = helper.query("BuyResourceInfo","");
		while(ret && helper.hasResult()){
			BuyResourceInfoData data = new BuyResourceInfoData();
			int limit = helper.getIntResult("limit");
			int caps = helper.getIntResult("caps");
			int rate = helper.getIntResult("rate");
			int currentResource = helper.getIntResult("currentResource");
			data.copy(limit, caps, rate, currentResource);
			list.add(data);
			helper.moveToNext();
		}
		helper.closeCursor();
		return list;

	}

	/**
	 * Returns 0 when no row names this campaign.
	 */
	public int getCampaignUnlockBuildingID(int campaignID) {
		int buildingID = 0;
		boolean ret = helper.query("CampaignUnlockBuilding",
				"unlockCampaignID = " + campaignID);
		if (ret && helper.hasResult()) {
			buildingID = helper.getIntResult("buildingID");
			helper.closeCursor();
		} else {
			LogUtil.error("db not found CampaignUnlockBuilding whick key unlockCampaignID ="
							+ campaignID);
		}
		return buildingID;
	}
	
	/**
	 * Caches the campaign per building, storing -1 when no row is found or the query throws, so
	 * later calls return -1 without querying.
	 */
	public int getUnlockBuildingCampaignID(int buildingID) {
		Integer id = campaignUnlockMap.get(buildingID);
		if (id == null ) {
			try{
				boolean ret = helper.query("CampaignUnlockBuilding",
						"buildingID = " + buildingID);
				if (ret && helper.hasResult()) {
					id = helper.getIntResult("unlockCampaignID");
					campaignUnlockMap.put(buildingID, id.intValue());
					return id.intValue();
				} else {
					LogUtil.error("db not found CampaignUnlockBuilding whick key buildingID ="
									+ buildingID);
					campaignUnlockMap.put(buildingID, -1);
				}
			}catch(Exception e){
				e.printStackTrace();
				campaignUnlockMap.put(buildingID, -1);
			}
			
		}else{
			return id.intValue();
		}
		return -1;
	}

	/**
	 * Returns "" when the army type has no armyDemo row.
	 */
	public String getBattleJson(long Armytype){
		String json = "";
		boolean ret = helper.query("armyDemo", "armyType = "+Armytype);
		if(ret && helper.hasResult()){
			json = helper.getStringResult("json");
		}
		return json;
	}

}
