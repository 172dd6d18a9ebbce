/*
 * Holds the client's in-memory game state as one lazily created singleton: the player's city and
 * player record, officers, armies, taskforces, alliances, world-map cities and battles, servers,
 * products, battle progress and many UI flags. Server handlers push data in through the set, add
 * and update methods, which replace or merge entries in keyed maps. Views read the data back
 * through query methods that derive move statuses, counts, resource checks and upgrade readiness
 * from those same maps. A taskforce object can be shared: it may sit both in `taskforces` (keyed
 * by officer ID) and in `worldTaskforces` (keyed by taskforce ID), and updates copy fields into
 * the existing instance so both maps stay in step. Many queries need `city` and `player` to be set
 * first by `updateCityData`; some return neutral values when they are null, while others
 * dereference them directly.
 */
package com.ixtalin.ssg.gameData;

import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.Stage;
import com.ixtalin.engine.main.UIView;
import com.ixtalin.engine.util.LogUtil;
import com.ixtalin.engine.util.StringUtil;
import com.ixtalin.ssg.gameData.alliance.Alliance;
import com.ixtalin.ssg.gameData.arena.ArenaRankData;
import com.ixtalin.ssg.gameData.avatar.Officer;
import com.ixtalin.ssg.gameData.avatar.Player;
import com.ixtalin.ssg.gameData.battle.BattleEvent;
import com.ixtalin.ssg.gameData.battle.PointsBattleStatus;
import com.ixtalin.ssg.gameData.city.BaseCityData;
import com.ixtalin.ssg.gameData.city.BuildingData;
import com.ixtalin.ssg.gameData.city.BuildingUpgradeData;
import com.ixtalin.ssg.gameData.city.CityData;
import com.ixtalin.ssg.gameData.city.CityResource;
import com.ixtalin.ssg.gameData.city.ResourceData;
import com.ixtalin.ssg.gameData.city.UpgradeStatus;
import com.ixtalin.ssg.gameData.country.SideBattleInfo;
import com.ixtalin.ssg.gameData.item.Item;
import com.ixtalin.ssg.gameData.item.ItemType;
import com.ixtalin.ssg.gameData.item.PlayerItem;
import com.ixtalin.ssg.gameData.login.ServerInfo;
import com.ixtalin.ssg.gameData.mail.MailBox;
import com.ixtalin.ssg.gameData.pay.ProductData;
import com.ixtalin.ssg.gameData.questMission.CityQuest;
import com.ixtalin.ssg.gameData.questMission.MissionInfo;
import com.ixtalin.ssg.gameData.questMission.QuestInfo;
import com.ixtalin.ssg.gameData.taskforce.ArmyData;
import com.ixtalin.ssg.gameData.taskforce.FormationItem;
import com.ixtalin.ssg.gameData.taskforce.OfficerData;
import com.ixtalin.ssg.gameData.taskforce.OfficerMoveStatus;
import com.ixtalin.ssg.gameData.taskforce.OfficerStatus;
import com.ixtalin.ssg.gameData.taskforce.RelationShip;
import com.ixtalin.ssg.gameData.taskforce.Taskforce;
import com.ixtalin.ssg.gameData.taskforce.TaskforceType;
import com.ixtalin.ssg.gameData.vip.VipFunctionInfo;
import com.ixtalin.ssg.gameData.vip.VipInfo;
import com.ixtalin.ssg.main.SettingManager;
import com.ixtalin.ssg.network.GameConnector;
import com.ixtalin.ssg.network.RequestSender;
import com.ixtalin.ssg.util.AppUtil;
import com.ixtalin.ssg.util.Common;
import com.ixtalin.ssg.util.DataConvertUtil;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;
import com.ixtalin.ssg.view.city.CityQuestView;
import com.ixtalin.ssg.view.city.CityQueueEventView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GameContext {
    /*** 己方官将列表 ***/
    public ArrayList<Officer> officers = new ArrayList<Officer>();
    /*** 我方军队列表 ***/
    public SparseArray<ArmyData> cityArmys = new SparseArray<ArmyData>();
    /* 己方阵营 */
    public Player player = null;
    /* 己方城市 */
    public CityData city = null;
    /* 己方任务 */
    public CityQuest cityQuest = new CityQuest();
    /* 是否需要显示领取任务提示 */
    public boolean isShowfinishQuest = true;
    public boolean isShowFormationTips = true;
    public int minDeclearWarLevel = 0;

    /* 序列号 */
    public long serialNum;

    // 城市默认的缩放值
    public static final float DEFAULT_MAP_ZOOM = 0.63f;
    /**
     * Starts at DEFAULT_MAP_ZOOM for every new context, so `destoryInstance` followed by
     * `getInstance` resets the city zoom.
     */
    public float cityZoom = DEFAULT_MAP_ZOOM;

    public PointF cityCenterPoint = new PointF();

    // 军队显示界面的类型（兵营，工厂）
    public static final int ARMY_VIEW_TYPE_BARRACK = 0;
    public static final int ARMY_VEIW_TYPE_FACTORY = 1;
    /**
     * Holds either ARMY_VIEW_TYPE_BARRACK or ARMY_VEIW_TYPE_FACTORY, the same two values
     * `getResearchIDListByKind` switches on.
     */
    public int armyViewType = ARMY_VIEW_TYPE_BARRACK;

    // 自己家任务
    public HashMap<Integer, Taskforce> taskforces = new HashMap<Integer, Taskforce>();

    // 世界地图页面任务和城数据
    public HashMap<Long, Taskforce> worldTaskforces = new HashMap<Long, Taskforce>();
    // The last taskforce whose formation RequestSender.requestArrangeTaskforceDic sent (1414).
    public Taskforce taskforceToSave;
    /**
     * Keyed by city ID. Lookups by owner go through `getWorldCityByPlayerID`, which scans every
     * value.
     */
    public HashMap<Integer, BaseCityData> worldCitys = new HashMap<Integer, BaseCityData>();
    /**
     * Keyed by battle type. Each list holds distinct events, because `addWorldBattleEvent` checks
     * `contains` before adding.
     */
    public SparseArray<List<BattleEvent>> worldBattles = new SparseArray<List<BattleEvent>>();
    /**
     * Battles whose map effect has already been shown. `isBattleNeedShowEffect` checks this list
     * with `contains`, so an event is shown once per context unless the list is cleared.
     */
    public ArrayList<BattleEvent> worldShowedBattles = new ArrayList<BattleEvent>();
    public Rect worldMapRect = new Rect();
    public PointF worldMapCenterPoint = new PointF();

    /** 第一次登录标志 */
    public boolean isfirstlogin = true;
    /** 刷新时显示活动标志 */
    public boolean isLoginShowActivity = true;
    /** 上次世界数据更新时间*/
    public long gameUpdateTime = 0;
    /**
     * Always a multiple of 15000 when set by `updateNextUpdateTime`. `getWorldUpdateRemainTime`
     * can move it to another value when the remaining wait would exceed 15000.
     */
    public long gameNextUpdateTime = 0;

    //***** 联盟相关 *****
    private HashMap<Integer, SparseArray<Alliance>> alliances = new HashMap<Integer, SparseArray<Alliance>>();
    /**
     * Maps a country ID to its alliance total. `setSumAlliance` accepts only IDs 0 to 3, and
     * `getSumAlliance` returns 0 for any ID that is missing.
     */
    private SparseArray<Integer> allianceCounts = new SparseArray<Integer>();

    //***** 公共数据 *****
    public ArrayList<ServerInfo> servers = new ArrayList<ServerInfo>();
    /**
     * Maps a rank type to the list last stored by `setRankingResult`. A null result never
     * overwrites an earlier list.
     */
    public HashMap<Integer, ArrayList<Object>> leaderboardMap = new HashMap<Integer, ArrayList<Object>>();
    private String versionString; // 当前版本
    private int versionNum; // 当前SVN版本
    public HashMap<Long, Long> transitionIDDataMap = new HashMap<Long, Long>();
    public boolean userReviewBattle;
    public boolean pointsBattleGrade2;
    public boolean pointsBattleGrade3;
    public boolean weixin;
    public ProductData buyingData; // 当前购买的产品
    /**
     * Stays null until `addProductData` receives a non-empty list, so `removeAlProduct` needs that
     * call to have happened first.
     */
    public ArrayList<ProductData> productsList = null; // 产品列表
    public int shareRewardCount;
    public long payCreateTime;
    public Drawable payTitle;
    public SideBattleInfo sideBattleInfo;
    public int awardQuestID;
    public String shareRewardInfo;

    public PointsBattleStatus pointsBattleStatus;
    public Long preBattleID;

    //***** 酒馆相关 *****
    public ArrayList<Integer> stockOfficerIDSet;
    /**
     * Each row has three ints, [ID, second value, flag], as built by `setLotteryObject`. The flag
     * is 0 for rows seeded from the remaining list and 1 for drawn rows. The field is null until
     * `cleanUpOfficerIDs` assigns it.
     */
    public ArrayList<ArrayList<Integer>> lotteryOfficerIDs;
    public long academyRefreshTime = 0;
    public HashMap<Integer, OfficerData> academyOfficers = new HashMap<Integer, OfficerData>();
    /**
     * Same three-int row layout as `lotteryOfficerIDs`, filled through `setLotteryItemIDs` and
     * reset by `cleanUpItemIDs`.
     */
    public ArrayList<ArrayList<Integer>> lotteryItemIDs;


    //*****以下待定*****
    public int svnVersionNum = 0;
    public String svnVersionString = null;
    /**
     * 当前战斗
     **/
    public long battleID = 0;  // 战斗ID
    /**
     * The battle currently in focus. `removeWorldBattleEvent` clears it together with `battleID`
     * when the IDs match, and `clearAllBattleData` clears it unconditionally.
     */
    public BattleEvent battleEvent = null;
    /**
     * Final, so it is only ever changed in place. `clearAllBattleData` sets it to (-1, -1), not
     * (0, 0).
     */
    public final Point battlePos = new Point(); // 战斗地点
    public Map battleJson = null; // 战斗数据Json
    /**
     * `changeBattlePlaySpeed` cycles this value between 2 and 3.
     */
    public int battlePlaySpeed = 2;
    public int CampaignID = 0;// 当前战役ID
    // “邀请好友送宝石”功能
    public String invitationCode = null;
    public int invitationRewardGem = 0;
    public boolean isBattleTemp = false;

    public boolean isRelocateCity = false;
    public boolean isConfirmNewRelocate = false;
    public boolean worldMapNeedUpdate = false;

    /*** 当前战斗信息 ***/
    // 扫荡
    public List clearanceBattleList;
    /**
     * `getEndBattleEvent` treats x < y as a sweep that is still in progress. `clearAllBattleData`
     * resets both values to 0.
     */
    public final Point clearanceBattleRange = new Point();

    // 无尽剿灭
    public int towerNextBattleID = 0;
    public List towerBattleList;
    public final Point towerBattleRange = new Point();
    /**
     * Searched by `floorID` in `getTowerFloorData`. `updateTowerFloorDatas` only patches floors
     * that are already in this list.
     */
    public List<TowerFloorData> towerDatas;

    // 副本迷你地图
    public SparseArray<MissionInfo> miniMapMissionInfos;
    public List miniMapBattleList = new ArrayList();
    public int miniMapPlayIndex = 0; // 播放次序

    //*** 帐单人事件战斗 ***
    public ArrayList<BattleEvent> BattleEventList = new ArrayList<BattleEvent>();
    public ArrayList<String> combatTipsList = new ArrayList<String>();// 每次战斗的提示，如果有的话
    /**
     * Stored per player in the activity preferences under the key from `getBattleViewTimeString`.
     * It is reloaded whenever `updateCityData` receives a non-null city.
     */
    public long battleLastViewTime = 0;//上次查看战况的时间

    //信箱
    public MailBox mailBox = new MailBox();

    //敌人
    public HashMap<Integer, BaseCityData> enemys = new HashMap<Integer, BaseCityData>();

    /**
     * A cache of VIP function values keyed by type, rebuilt by `updateVipFunctions`.
     * SparseIntArray returns 0 for a missing key, so unknown types read as 0.
     */
    public SparseIntArray vipFunctions = new SparseIntArray();
    public HashMap<Integer, ArrayList<ArenaRankData>> arenaRankDataMap = new HashMap<Integer, ArrayList<ArenaRankData>>();
    public long arenaSoloChallengeUpdateTime;
    public int arenaSoloChallengeCount;
    public long arenaSoloChallengeEndTime;
    public int arenaRankSize = 0;
    public long arenaGroupChallengeUpdateTime;
    public int arenaGroupChallengeCount;
    public long arenaGroupChallengeEndTime;

    public int flagSetting = 0;
    public int lastWeekWinCountry = 0;
    /**
     * Fixed length 3, so valid indexes are 0 to 2.
     */
    public int[] countryPointCount = new int[3];

    public boolean firstGetPendingReceipt = true;

    public boolean isLoginRewarded = true;
    public int loginDay = -1;
    public SparseArray<PlayerItem> loginRewardData = new SparseArray<PlayerItem>();
    public boolean isSevenDayRewarded = false;

    /**
     * A small cache keyed by owner ID that holds at most five cities. See `addCityDataInCache` for
     * how it is emptied.
     */
    public SparseArray<BaseCityData> cityDatas = new SparseArray<BaseCityData>();

    public boolean hasAllianceEvent = false;
    public int friendCount = 0;

    public int shareRewardObjectID = 0;
    public boolean allowSkipCampBattle = false;

    public int lastBattleCampiagnID = 0;
    public int bagSize = 0;		//打箱子后背包物品数量

    // 国战迎战数量
    public int countrySideBattleRemainCount = 0;

    // 未读战报数量
    public int newBattleReportCount = 0;

    public boolean facebookDone = false;

    public boolean enableResouce = true;
    public boolean upgradeOfficerStar = true;
    public boolean upgradeItemRebuild = true;
    public boolean upgradeItemLevelup = true;
    public boolean upgradeOfficerLevelup = true;
    public boolean upgradeOfficerExp = true;
    public boolean enableActivity = true;
    public boolean enableChat = true;

    // 当前闯关的章节
    public int battleCampaignChapter = 0;
    public int battleCampaignChapterPart = 0;
    public int battleCampaignChapterSelectLevel = 1; //default 
    
    public boolean isfirstblood = false;

    public String selectProductPrice = null;

    public boolean isQuickLogin = false;

    public boolean isquickfinish = false;
    public int quickfinishbuildingID = 0;

    public String SdkUid = "";

    public boolean isNeedShowHideQuestItem = false;
    public QuestInfo NeedShowHideQuestInfo;		//需要隐藏的任务描述

    public int levelupBagHintLog = 0;

    public SparseArray<PlayerItem> needShowEquipTipsList;
    public SparseArray<Integer> showQuestFinishList = new SparseArray<Integer>();

    // 关卡选择难度
    public SparseArray<Integer> campaignSelectLevel = new SparseArray<Integer>();

    public String sendTcPaymentKey = "";
    public int sendCount = 0;
    
    public int LastCampaignID = 0;

    public boolean isShowNewAlliance = true;
    public boolean isShowNewFormation = true;
    public boolean isShowNewShop = true;
    public boolean isShowNewRecharge = true;
    
    public Class<? extends Stage> buildingBackStage;
    public int uptoposition = 0;

    // 当前选择升级军队
    public int selectUpgradeArmy = 0;

    public int godTowerKickerID = 0;
    public String godTowerKickerName = "";
    public int godTowerKickerValue = 0;

    public boolean needShowBeOccupy = true;		//进入国战城市UI,是否需弹出该城市被占领提示

    public long lastWishAlertTime = 0;			//上次提示邀请好友时间
    public long lastFeedbackAlertTime = 0;	//上次提示评论时间

    public int shopRefreshCostGem = 0;		//商店刷新的宝石付费数
    
    //体验服
    public int ExperiencePlayerID = 0;
    public boolean isShowQuest = false;
    public SparseArray<FormationItem> ExperienceFormation = new SparseArray<FormationItem>();
    public boolean isExpbattle = false;

    // 建筑升级条件检查结果(复用)
    private UpgradeStatus ret = new UpgradeStatus();
    public int isFirstPay = 0;

    /**
     * The single shared context. It is created on demand by `getInstance` and dropped by
     * `destoryInstance`.
     */
    private static GameContext instance = null;

    private GameContext() {
    }

    /**
     * Creates the context on the first call. Every later call returns that same object until
     * `destoryInstance` runs, after which a fresh context starts with all field defaults.
     */
    public static GameContext getInstance() {
        if (instance == null) {
            instance = new GameContext();
        }
        return instance;
    }

    /**
     * Only clears the static reference. Code that still holds the old object keeps using it, while
     * the next `getInstance` call returns a brand-new context.
     */
    public static void destoryInstance() {
        instance = null;
    }

    /**
     * Reads the app version string. The third entry that StringUtil.parseVersion fills becomes
     * `versionNum`; `changeVersionMinor` reads the same three entries as major, minor and
     * revision.
     */
    public void setupVersion() {
        versionString = AppUtil.getVersion();

        int[] vInfo = new int[3];
        StringUtil.parseVersion(versionString, vInfo);
        versionNum = vInfo[2];
    }

    public String getVersion() {
        return versionString;
    }

    /**
     * 游戏数据更新时间
     */
    public void setGameUpdateTime(long newTime) {
        // Stores the server-supplied time first, then hands the same value to
        // MainController.adjustTime.
        gameUpdateTime = newTime;

        MainController.adjustTime(gameUpdateTime);
    }

    /**
     * 调整世界数据更新时间
     */
    public void updateNextUpdateTime() {
        // 15秒调节一次. 2秒误差.
        gameNextUpdateTime = (MainController.gameTime / 15000 + 1) * 15000;
    }

    /**
     * 获得更新世界数据的剩余时间
     *
     * @return
     */
    public long getWorldUpdateRemainTime() {
        // Uses the engine clock, the same clock that `updateNextUpdateTime` rounds, so both work
        // on one time base.
        long now = MainController.gameTime;
        // The wait runs to the next 15000 boundary plus a 2000 grace period. For example, right
        // after `updateNextUpdateTime` at gameTime 31000, next is (2+1)*15000 = 45000 and the raw
        // wait is 45000+2000-31000 = 16000, which falls into the re-anchoring branch below.
        long tmpRemainTime = gameNextUpdateTime + 2000 - now;
        // An overdue update reports 0 instead of a negative wait.
        if (tmpRemainTime < 0) {
            tmpRemainTime = 0;
        } else if (tmpRemainTime > 15000) {
            // 本地时间差异超过评价误差,调整本地时间
            gameNextUpdateTime = now + (tmpRemainTime % 15000) - 2000;
            // Recomputes the wait after re-anchoring, which keeps it at or below 15000. Continuing
            // the example: 16000 % 15000 = 1000, so next becomes 31000+1000-2000 = 30000 and the
            // wait is 30000+2000-31000 = 1000.
            tmpRemainTime = gameNextUpdateTime + 2000 - now;
        }
        return tmpRemainTime;
    }

    /**
     * 获得当前研究等级
     *
     * @param researchID
     * @return
     */
    public int getCurrentResearchLevel(int researchID) {
        // Returns 0 when there is no city, so callers get level 0 before login data arrives.
        return city == null ? 0 : city.getCurrentResearchLevel(researchID);
    }

    /**
     * Builds the research ID of the next level for each army type of the given kind, as 90000 +
     * type*100 + (current level + 1). For example, type 52 at level 3 gives 95200 + 4 = 95204.
     * Barrack kind covers types 51 to 55 (five IDs) and factory kind covers 61 to 64 (four IDs).
     * Any other kind makes start and end both 0, so the loop still runs once and adds one entry
     * based on 90000.
     */
    public ArrayList<Integer> getResearchIDListByKind(int kind) {
        ArrayList<Integer> list = new ArrayList<Integer>();
        int start, end;
        switch (kind) {
            case GameContext.ARMY_VIEW_TYPE_BARRACK:
                start = 51;
                end = 55;
                break;
            case GameContext.ARMY_VEIW_TYPE_FACTORY:
                start = 61;
                end = 64;
                break;
            default:
                start = 0;
                end = 0;
                break;
        }
        // Inclusive bounds, so the end type is also included.
        for (int armyType = start; armyType <= end; armyType++) {
            int researchID = 90000 + armyType * 100;
            int toResearchID = researchID + (getCurrentResearchLevel(researchID) + 1);
            list.add(toResearchID);
        }
        return list;
    }

    /**
     * Overwrites a single cached entry. The next `updateVipFunctions` call clears it along with
     * everything else.
     */
    public void setVipFunctionDataByType(int type, int value) {
        vipFunctions.put(type, value);
    }

    /**
     * Rebuilds the VIP cache for the player's current VIP level; `player` must be set. The cache
     * is cleared first, so types that no longer appear at this level drop back to 0.
     */
    public void updateVipFunctions() {
        DesignData designData = DesignData.getInstance();
        vipFunctions.clear();
        ArrayList<VipFunctionInfo> vipInfoArray = designData.getVipFunctionInfoByVipLevel(player.vipLevel, true);
        for (VipFunctionInfo info : vipInfoArray) {
            vipFunctions.put(info.type, info.value);
        }
    }

    /**
     * 判断当前vip等级是否达到最大vip等级
     *
     * @param type
     * @return
     */
    public boolean isPlayerReachMaxVipLevel(int type) {
        DesignData designData = DesignData.getInstance();
        VipInfo maxVipInfo = designData.getMaxVipLevel();
        // A negative type is looked up by its absolute value. The design data must contain both a
        // max VIP level and an entry for this type at that level.
        VipFunctionInfo maxVipFunctionInfo = designData.getVipFunctionInfo(maxVipInfo.level, type < 0 ? -type : type);
        // Compares against `getCurrentVipLevelFunctionValue`, which gives 0 when there is no
        // player or no entry for the player's level.
        return getCurrentVipLevelFunctionValue(type) == maxVipFunctionInfo.value;
    }

    /**
     * 获取当前vip等级对应的功能值
     *
     * @param type
     * @return
     */
    public int getCurrentVipLevelFunctionValue(int type) {
        int value = 0;
        if (player != null) {
            // The sign of the type is dropped, so -7 and 7 read the same function value.
            int functionType = type < 0 ? -type : type;
            DesignData designData = DesignData.getInstance();
            VipFunctionInfo vipFunctionInfo = designData.getVipFunctionInfo(player.vipLevel, functionType);

            if (vipFunctionInfo != null) {
                value = vipFunctionInfo.value;
            }
        }
        return value;
    }

    /**
     * Reads the cache built by `updateVipFunctions`, not the design data. A missing type yields 0.
     */
    public int getVipFunctionInfoValue(int type) {
        return vipFunctions.get(type);
    }

    public ArmyData getArmy(int armyType) {
        // `cityArmys` is keyed by army type, so this is a direct lookup and may return null.
        return cityArmys.get(armyType);
    }

    public int getArmyProperty(int armyType, int propertyType) {
        ArmyData army = getArmy(armyType);
        return army == null ? 0 : army.getPropertyValue(propertyType);
    }

    /**
     * Replaces any existing entry for this type with a new one whose count is 0.
     */
    public ArmyData addArmyData(int armyType, int level) {
        ArmyData data = new ArmyData(armyType, level, 0);
        cityArmys.put(armyType, data);
        return data;
    }

    /**
     * A missing army type gets a new level-1 entry first, so the count is never dropped.
     */
    public void setArmyCount(int armyType, int count) {
        ArmyData army = getArmy(armyType);
        if (army == null) {
            army = addArmyData(armyType, 1);
        }
        if (army != null) {
            army.count = count;
        }
    }

    /**
     * 更新军队的等级.
     *
     * @param armyType  军队类型
     * @param newLevel  新的等级
     * @return 是否升级成功
     */
    public boolean upgradeArmyLevel(int armyType, int newLevel) {
        // Returns false when no army of this type exists; otherwise it returns the result of
        // ArmyData.setLevel.
        ArmyData army = getArmy(armyType);
        return army == null ? false : army.setLevel(newLevel);
    }

    /**
     * 升级研究后，更新自己的军队数据
     *
     * @param ad 军队数据
     */
    public void updateArmyData(ArmyData ad) {
        // Replaces the entry under `ad.type`. A null argument is ignored.
        if (ad != null) {
            cityArmys.put(ad.type, ad);
        }
    }

    /**
     * Clears and rebuilds all 14 army types, 51 to 64 inclusive, on every call. A type missing
     * from either map, or a null map, yields level 0 or count 0 because SparseIntArray returns 0
     * for missing keys.
     */
    public void setArmyDataWithCount(SparseIntArray armycounts, SparseIntArray researchMap) {
        cityArmys.clear();

        for (int armyType = 51; armyType <= 64; armyType++) {
            int level = researchMap != null ? researchMap.get(armyType) : 0;
            int count = armycounts != null ? armycounts.get(armyType) : 0;
            ArmyData ad = new ArmyData(armyType, level, count);
            updateArmyData(ad);
        }
    }

    /**
     * 获取指定军队类型及进阶等级的军队数据
     *
     * @param armyType 军队类型
     * @param level    最低进阶等级
     * @return
     */
    public ArmyData getArmy(int armyType, int level) {
        DesignData.getInstance();
        // Builds a new ArmyData and never returns the stored object, so callers can change the
        // result without affecting the city armies.
        ArmyData army = this.getArmy(armyType);

        int curArmyLevel = level;
        int count = 1;

        if (army != null) {
            // The level is raised to at least the requested one and the stored count is kept. For
            // example, stored level 2 with 30 units, requested level 3, gives level 3 with 30
            // units. With no stored army the result is the requested level with count 1.
            curArmyLevel = Math.max(army.level, level);
            count = army.count;
        }

        return new ArmyData(armyType, curArmyLevel, count);
    }

    /**
     * 服务器通知客户端需要更新的军队data(有可能大于颏户端军队data)
     *
     * @param newCounts <br>
     *                  key : 军队类型<br>
     *                  value : 军队数量<br>
     */
    public void updateArmyCount(Map newCounts) {
        // Keys and values may be any types that DataConvertUtil.getIntValue accepts. Each pair
        // goes through `setArmyCount`, so types the client did not know about are created at level
        // 1. A null map changes nothing.
        if (newCounts != null) {
            int armyType;
            int amount;

            Set keySet = newCounts.keySet();
            for (Object object : keySet) {
                armyType = DataConvertUtil.getIntValue(object);
                amount = DataConvertUtil.getIntValue(newCounts.get(object));
                setArmyCount(armyType, amount);
            }
        }
    }

    public int getItemCount(int itemID) {
        return city == null ? 0 : city.getItemCount(itemID);
    }

    /**
     * 城内数据更新
     */
    public void updateCityData(CityData cd, Player py) {
        // `player` must be assigned before `loadBattleViewTime` runs, because the preference key
        // is built from `player.name`. A null city skips both the owner update and the reload.
        city = cd;
        player = py;
        if (city != null) {
            city.updateOwner(player);
            loadBattleViewTime();
        }
    }

    /**
     * 引导结束以后更新城市和建筑的数据
     *
     * @param cd 城市数据
     */
    public void updateCityDataByTutorialEnd(CityData cd) {
        city = cd;
        // Needs `player` and building 11 to exist. The player level is only ever raised: player
        // level 5 with building level 8 becomes 8, while player level 10 stays 10.
        int level = city.getBuilding(11).level;
        if (player.getLevel() < level) {
            player.setLevel(level);
        }
        city.updateOwner(player);
    }

    private void loadBattleViewTime() {
        if (player != null) {
            // `getPreferences(0)` opens the activity's private preferences. The stored time
            // defaults to 0 when nothing was saved for this player name.
            SharedPreferences preference = MainController.mainActivity.getPreferences(0);
            battleLastViewTime = preference.getLong(getBattleViewTimeString(), 0);
        }
    }

    /**
     * @Description: 保存最近一次查看战况的时间
     */
    public void saveBattleViewTime() {
        if (player != null) {
            // Takes the engine clock as the new last-view time and keeps it in memory before
            // persisting it.
            battleLastViewTime = MainController.gameTime;

            SharedPreferences preference = MainController.mainActivity.getPreferences(0);
            SharedPreferences.Editor editor = preference.edit();
            editor.putLong(getBattleViewTimeString(), battleLastViewTime);
            // `commit()` writes synchronously, so the value is on disk when the method returns.
            editor.commit();
        }
    }

    /**
     * @Description: 保存当前战役选择关卡ID
     */
    public void saveCampaignSelectLevel(String key,int selectID) {
        // Stores under whatever key the caller passes, so different campaigns can keep separate
        // selections.
        SharedPreferences preference = MainController.mainActivity.getPreferences(0);
        SharedPreferences.Editor editor = preference.edit();
        editor.putInt(key, selectID);
        editor.commit();
    }

    /**
     * @Description: 加载当前战役选择关卡ID 
     */
    public int loadCampaignSelectLevel(String key) {
        SharedPreferences preference = MainController.mainActivity.getPreferences(0);
        // Returns 1 when nothing was saved under the key, matching the default of
        // `battleCampaignChapterSelectLevel`.
        int ID =  preference.getInt(key, 1);
        return ID;
    }
    
    private String getBattleViewTimeString() {
        // The key is the player name with a suffix, for example "abc" gives "abc_battleViewTime".
        // Without a player the key is null, and both callers skip that case.
        return player == null ? null : String.format("%s_battleViewTime", player.name);
    }

    public void setTaskforce(Taskforce taskforce) {
        // Stores the taskforce under its officer ID, replacing that officer's previous taskforce.
        // It then goes through `addWorldTaskforce`, which puts it into the world map or removes it
        // there when its status is Deleted.
        if (taskforce != null) {
            int officerID = taskforce.getOfficerID();
            taskforces.put(officerID, taskforce);
            addWorldTaskforce(taskforce);
        }
    }

    public Taskforce getTaskforce(int officerID) {
        return taskforces.get(officerID);
    }

    /**
     * Returns the city-side taskforce only when it belongs to the same officer and also has the
     * same taskforce ID; otherwise it returns null.
     */
    public Taskforce getTaskforceForCity(Taskforce tf) {
        Taskforce cityTF = null;
        if (tf != null) {
            int officerID = tf.getOfficerID();
            cityTF = this.getTaskforce(officerID);
            if (cityTF != null && cityTF.taskforceID != tf.taskforceID) {
                cityTF = null;
            }
        }
        return cityTF;
    }

    public Collection<Taskforce> getTaskforceList() {
        // Returns the live values view, so entries removed from `taskforces` later also disappear
        // from it.
        return taskforces.values();
    }

    public SparseArray<FormationItem> getFormationByOfficerID(int officerID) {
        Taskforce taskforce = getTaskforce(officerID);
        // Returns null when the officer has no taskforce.
        return taskforce == null ? null : taskforce.formation;
    }

    /**
     * 城市数据更新+安全剔除缓存出现新旧数据不一致时
     *
     * @param newTaskforceMap
     */
    public void updateTaskforce(Map<Long, Taskforce> newTaskforceMap) {
        // Replaces the whole officer-to-taskforce map. When the world map already holds a
        // taskforce with the same ID, that instance is kept instead, so both maps share one
        // object. Two taskforces with the same officer ID leave only the last one visited. A null
        // map leaves the current entries untouched.
        if (newTaskforceMap != null) {
            taskforces.clear();

            Set<Long> keySet = newTaskforceMap.keySet();
            for (Long object : keySet) {
                Taskforce tf = newTaskforceMap.get(object);
                Taskforce wtf = getWorldTaskforceByID(tf.taskforceID);
                tf = wtf != null ? wtf : tf;
                taskforces.put(tf.getOfficerID(), tf);
            }
        }
    }

    public int getOfficerPopulation(Officer officer) {
        int population = 0;
        if (officer != null) {
            // The population of the officer's taskforce, or 0 when the officer is null or has
            // none.
            Taskforce taskforce = getTaskforce(officer.avatarID);
            if (taskforce != null) {
                population = taskforce.population;
            }
        }
        return population;
    }

    public boolean isOfficerAtHome(Officer officer) {
        return getOfficerMoveStatus(officer) == OfficerMoveStatus.OfficerMoveStatusAtHome;
    }

    public boolean isTaskforceAtHome(Taskforce taskforce) {
        return getTaskforceMoveStatus(taskforce) == OfficerMoveStatus.OfficerMoveStatusAtHome;
    }

    /**
     * Returns true for every status except AtHome, including None when there is no city or the
     * taskforce is not the player's own army.
     */
    public boolean isTaskforceCanExpedition(Taskforce tf) {
        OfficerMoveStatus tfMS = getTaskforceMoveStatus(tf);
        return tfMS != OfficerMoveStatus.OfficerMoveStatusAtHome;
    }

    /**
     * Produces "HOME", "X: n Y: n" while moving or staying, "ARENA", or "---" for any other
     * status. A null officer gives an empty string.
     */
    public String getOfficerPositionString(Officer officer) {
        String position = "";
        if (officer == null) {
            position = "";
        } else {
            OfficerMoveStatus moveStatus = getOfficerMoveStatus(officer);

            switch (moveStatus) {
                case OfficerMoveStatusAtHome:
                    position = "HOME";
                    break;
                case OfficerMoveStatusMove:
                case OfficerMoveStatusStay:
                    Point pos = getOfficerPosition(officer);
                    position = String.format("X: %d Y: %d", pos.x, pos.y);
                    break;
                case OfficerMoveStatusAtArena:
                    position = "ARENA";
                    break;
                default:
                    position = "---";
                    break;
            }
        }
        return position;
    }

    /**
     * Falls back to the city coordinates when the officer has no taskforce, and to (0, 0) when
     * there is no city at all.
     */
    public Point getOfficerPosition(Officer officer) {
        Point position;
        if (city == null) {
            position = new Point();
        } else {
            position = new Point(city.x, city.y);
            if (officer != null) {
                Taskforce tf = this.getTaskforce(officer.avatarID);
                if (tf != null) {
                    position = tf.getCurrentPoint();
                }
            }
        }
        return position;
    }

    /**
     * The checks run in a fixed order. No city gives None; a null taskforce counts as AtHome; a
     * non-army or non-own taskforce gives None. For the player's own army, the route and the
     * current point decide between Move, Stay and AtHome.
     */
    public OfficerMoveStatus getTaskforceMoveStatus(Taskforce taskforce) {
        OfficerMoveStatus moveStatus;
        if (city == null) {
            moveStatus = OfficerMoveStatus.OfficerMoveStatusNone;
        } else if (taskforce == null) {
            moveStatus = OfficerMoveStatus.OfficerMoveStatusAtHome;
        } else if (taskforce.type != TaskforceType.TaskforceTypeArmy) {
            moveStatus = OfficerMoveStatus.OfficerMoveStatusNone;
        } else if (taskforce.relationShip != RelationShip.RelationShipMyself) {
            moveStatus = OfficerMoveStatus.OfficerMoveStatusNone;
        } else {
            Point pos = taskforce.getCurrentPoint();
            int routeCount = taskforce.routeSize;
            // A route longer than one point means the taskforce is travelling. It counts as
            // staying only when the time-based index reaches the last point and `stayAtLastPoint`
            // is set. For example, with routeSize 4, index 3 and the flag set, the status is Stay;
            // with index 2 it is Move.
            if (routeCount > 1) {
                // 只有在移动途中或停留在最后一格时间
                int lastPointIndex = (int) taskforce.getRouteIndexCalcByTime();
                if (lastPointIndex == routeCount - 1 && taskforce.stayAtLastPoint) {
                    moveStatus = OfficerMoveStatus.OfficerMoveStatusStay;
                } else {
                    moveStatus = OfficerMoveStatus.OfficerMoveStatusMove;
                }
            } else {
                // With no route, being on the city's coordinates means AtHome, and any other point
                // means Stay.
                moveStatus = pos.x == city.x && pos.y == city.y ? OfficerMoveStatus.OfficerMoveStatusAtHome : OfficerMoveStatus.OfficerMoveStatusStay;
            }
        }
        return moveStatus;
    }

    /**
     * An unknown officer ID resolves to a null officer and therefore to None.
     */
    public OfficerMoveStatus getOfficerMoveStatus(int officerID) {
        return getOfficerMoveStatus(getOfficerByID(officerID));
    }

    public OfficerMoveStatus getOfficerMoveStatus(Officer officer) {
        OfficerMoveStatus moveStatus;

        if (officer == null) {
            moveStatus = OfficerMoveStatus.OfficerMoveStatusNone;
        } else {
            Taskforce tf = this.getTaskforce(officer.avatarID);
            moveStatus = this.getTaskforceMoveStatus(tf);
        }
        return moveStatus;
    }

    /**
     * Estimates how many days of energy the given taskforce can be fed. Energy left after all
     * other taskforces' upkeep is divided by this taskforce's population. For example, energy
     * 1000, one other taskforce with population 50 and 4 remaining steps (200), and this
     * taskforce's population 100 give (1000-200)/100 = 8. A population of 0, no city, or a
     * negative remainder gives 0.
     */
    public int getOfferDay4Taskforce(Taskforce tf) {
        int day = 0;
        if (tf != null) {
            int populatioin = tf.population;
            if (populatioin != 0 && city != null) {
                int energy = getResourceValue(GameConstant.RES_ENERGY);
                int consumeEnergy = 0;
                Collection<Taskforce> values = taskforces.values();
                for (Taskforce taskforce : values) {
                    // The taskforce itself is skipped by ID so its own upkeep is not subtracted.
                    if (taskforce.taskforceID == tf.taskforceID) {
                        continue;
                    } else {
                        consumeEnergy += taskforce.population * taskforce.getRemainIndexCount();
                    }
                }
                energy -= consumeEnergy;
                day = energy >= 0 ? energy / populatioin : 0;
            }
        }
        return day;
    }

    /**
     * Appends without checking for duplicates, so recruiting the same officer twice adds two
     * entries.
     */
    public void addRecruitOfficer(Officer newOfficer) {
        if (newOfficer != null && officers != null) {
            officers.add(newOfficer);
        }
    }

    /**
     * Removes the officer from the list, its taskforce from the officer map, and its first world
     * taskforce.
     */
    public void removeDismissOfficer(Officer officer) {
        if (officer != null) {
            officers.remove(officer);
            taskforces.remove(officer.avatarID);
            Collection<Taskforce> values = worldTaskforces.values();

            // Only the first world taskforce of this officer is removed. The loop stops right
            // after the map changes, so the iterator is never advanced over a modified map.
            for (Taskforce taskforce : values) {
                if (taskforce.getOfficerID() == officer.avatarID) {
                    worldTaskforces.remove(taskforce.taskforceID);
                    break;
                } else {
                    continue;
                }
            }

        }
    }

    public void removeDismissOfficer(int officerID) {
        Officer officer = getOfficerByID(officerID);
        removeDismissOfficer(officer);
    }

    /**
     * Linear search by `avatarID`; returns null when no officer matches.
     */
    public Officer getOfficerByID(int officerID) {
        if (officers != null) {
            for (Officer officer : officers) {
                if (officer.avatarID == officerID) {
                    return officer;
                }
            }
        }
        return null;
    }

    /**
     * 更新整个Officer数据(不含战斗用的Minor官将)
     *
     * @param officerList 官将数据
     *                    <br>[官将列表]
     */
    public void updateOfficerData(ArrayList<Officer> officerList) {
        // The list is always cleared. Only a non-null list refills it and prunes taskforces, so a
        // null argument empties the officers but keeps their taskforces.
        officers.clear();
        if (officerList != null) {
            officers.addAll(officerList);
            // Removing through the iterator drops taskforces whose officer is no longer listed
            // while the key set is being walked.
            Iterator<Integer> iterator = taskforces.keySet().iterator();
            while (iterator.hasNext()) {
                Integer integer = iterator.next();
                if (this.getOfficerByID(integer) == null) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * 获取官将列表
     *
     * @return Officer列表
     */
    public ArrayList<Officer> getSortedOfficerArray() {
        // Returns the live `officers` list itself, in insertion order. No sorting happens here,
        // and changes made by the caller change the context.
        return officers;
    }


    //***** 联盟板块 *****

    public Alliance myAlliance;   // 当前所处联盟

    /**
     * 获取当前所处联盟
     *
     * @return
     */
    public Alliance getMyAlliance() {
        // Needs both `city` and `player`. An alliance ID of 0 or less means no alliance, so the
        // result is null.
        return city.allianceID <= 0 ? null : this.getAlliance(city.allianceID, player.country);
    }

    /**
     * 判断是否已有联盟
     *
     * @return
     */
    public boolean hasAlliance() {
        return city != null && city.allianceID > 0;
    }

    /**
     * 判断是否是自己所在的联盟
     *
     * @param allianceID
     * @return
     */
    public boolean isAllianceOf(int allianceID) {
        // Needs a non-null `city`, unlike `hasAlliance`.
        return city.allianceID == allianceID;
    }

    /**
     * 判断是否是自己的联盟领袖
     *
     * @param allianceID
     * @return
     */
    public boolean isLeaderOf(int allianceID) {
        // True only when the city exists, `CityData.isLeader()` holds, and the ID is the city's
        // own alliance.
        return city != null && city.isLeader() && city.allianceID == allianceID;
    }

    /**
     * 更新指定国家的联盟数据
     *
     * @param allianceList 联盟列表
     * @param countryID    国家ID
     */
    public void updateAllianceArrayWithoutClean(ArrayList<Alliance> allianceList, int countryID) {
        // Merges into the country's existing alliances: entries with the same ID are replaced and
        // all others are kept.
        addAllianceList(allianceList, countryID);
    }

    /**
     * Returns -3 only when the alliance map is null, and 0 otherwise. The country's SparseArray is
     * created on first use and null list entries are skipped. The list itself must not be null.
     */
    private int addAllianceList(ArrayList<Alliance> allianceList, int countryID) {
        int ret;
        if (alliances == null) {
            ret = -3;
            LogUtil.error("GameContext.addAllianceList: allianceDic is null");
        } else {
            SparseArray<Alliance> dic = alliances.get(countryID);
            if (dic == null) {
                dic = new SparseArray<Alliance>();
                alliances.put(countryID, dic);
            }
            for (Alliance _alliance : allianceList) {
                if (_alliance != null) {
                    dic.put(_alliance.allianceID, _alliance);
                }
            }
            ret = 0;
        }
        return ret;
    }

    /**
     * 添加一个联盟到指定国家的联盟列表
     *
     * @param _alliance 联盟实例
     * @param countryID 国家ID
     * @return 错误编号, 0表示成功
     */
    public int addAlliance(Alliance _alliance, int countryID) {
        // Same contract as `addAllianceList`, for a single alliance, which must be non-null
        // because its ID is read.
        int ret;
        if (alliances == null) {
            ret = -3;
            LogUtil.error("GameContext.addAlliance: allianceDic is null");
        } else {
            SparseArray<Alliance> dic = alliances.get(countryID);
            if (dic == null) {
                dic = new SparseArray<Alliance>();
                alliances.put(countryID, dic);
            }
            dic.put(_alliance.allianceID, _alliance);
            ret = 0;
        }
        return ret;
    }

    /**
     * Needs `player` and `city`. The alliance is filed under the player's country, and the city
     * takes its ID, name and flag with position 9.
     */
    public void addNewAlliance(Alliance _alliance) {
        // 将_alliance添加到自己的国家中
        addAlliance(_alliance, player.country);
        city.allianceID = _alliance.allianceID;
        city.allianceName = _alliance.name;
        // 设置为盟主
        city.alliancePosition = 9;
        city.allianceFlagName = _alliance.flagName;
        city.allianceFlagColor = _alliance.flagColor;
    }

    /**
     * 获取指定国家的指定联盟
     *
     * @param allianceID 联盟ID
     * @param countryID  国家ID
     * @return 加入的联盟，自己的联盟或null
     */
    public Alliance getAlliance(int allianceID, int countryID) {
        // Returns null when the country has no alliances stored or the ID is unknown, without
        // creating an entry.
        Alliance alliance = null;
        if (alliances == null) {
            LogUtil.error("GameContext.getAlliance: allianceDic is null");
        } else {
            SparseArray<Alliance> dic = alliances.get(countryID);
            if (dic != null) {
                alliance = dic.get(allianceID);
            }
        }
        return alliance;
    }

    /**
     * 获取指定国家所有的联盟
     *
     * @param countryID 国家ID
     * @return 联盟数组
     */
    public SparseArray<Alliance> getAllianceListByCountryID(int countryID) {
        // May return null for a country that was never filled; the list builders below turn that
        // into an empty list.
        return alliances.get(countryID);
    }


    /**
     * 获取指定国家的联盟(排过序)
     *
     * @param countryID 国家ID
     * @return 排序后的联盟数组
     */
    public ArrayList<Alliance> getSortedAllianceListByCountryID(int countryID) {
        // Copies the country's alliances and sorts them by Alliance's natural order. It always
        // returns a new list, empty when the country has none.
        ArrayList<Alliance> allianceArray;

        SparseArray<Alliance> allAlliance = this.getAllianceListByCountryID(countryID);
        if (allAlliance != null) {
            allianceArray = new ArrayList<Alliance>();

            for (int i = 0; i < allAlliance.size(); i++) {
                allianceArray.add(allAlliance.valueAt(i));
            }
            Collections.sort(allianceArray);
        } else {
            allianceArray = new ArrayList<Alliance>();
        }
        return allianceArray;
    }

    /**
     * Re-keys the alliances by `rank` in a SparseArray, whose keys stay in ascending order, so
     * reading by index gives ranks low to high. For example, ranks 3, 1, 2 come out as 1, 2, 3.
     * Alliances that share a rank collapse to the one visited last.
     */
    public ArrayList<Alliance> getSortedAllianceListByRank(int countryID) {
        ArrayList<Alliance> allianceArray;

        SparseArray<Alliance> allAlliance = this.getAllianceListByCountryID(countryID);
        if (allAlliance != null) {
            SparseArray<Alliance> AlliancekeybyRank = new SparseArray<Alliance>();
            Alliance alliance;
            for (int i = 0; i < allAlliance.size(); i++) {
                alliance = allAlliance.valueAt(i);
                AlliancekeybyRank.put(alliance.rank, alliance);
            }

            allianceArray = new ArrayList<Alliance>();
            for (int i = 0; i < AlliancekeybyRank.size(); i++) {
                allianceArray.add(AlliancekeybyRank.valueAt(i));
            }
        } else {
            allianceArray = new ArrayList<Alliance>();
        }
        return allianceArray;
    }

    /**
     * 无排序的联盟列表
     *
     * @param countryID
     * @return
     */
    public ArrayList<Alliance> getAllianceList(int countryID) {
        // Reads the SparseArray by index, so the result is in ascending allianceID order. Always a
        // new list.
        ArrayList<Alliance> allianceArray;

        SparseArray<Alliance> allAlliance = this.getAllianceListByCountryID(countryID);
        if (allAlliance == null) {
            allianceArray = new ArrayList<Alliance>();
        } else {
            allianceArray = new ArrayList<Alliance>();
            Alliance alliance;
            for (int i = 0; i < allAlliance.size(); i++) {
                alliance = allAlliance.valueAt(i);
                allianceArray.add(alliance);
            }
        }
        return allianceArray;
    }

    /**
     * 获取指定国家的联盟(按联盟排名排序)
     *
     * @param countryID 国家ID
     * @return 按排名升序排序的联盟数组
     */
    public ArrayList<Alliance> getRankSortedAllianceListByCountryID(int countryID) {
        // Same rank re-keying as `getSortedAllianceListByRank`, with the same ascending order and
        // the same collapsing of shared ranks.
        ArrayList<Alliance> allianceArray;

        SparseArray<Alliance> allAlliance = this.getAllianceListByCountryID(countryID);
        if (allAlliance != null) {
            SparseArray<Alliance> AlliancekeybyRank = new SparseArray<Alliance>();
            Alliance alliance;
            for (int i = 0; i < allAlliance.size(); i++) {
                alliance = allAlliance.valueAt(i);
                AlliancekeybyRank.put(alliance.rank, alliance);
            }

            allianceArray = new ArrayList<Alliance>();
            for (int i = 0; i < AlliancekeybyRank.size(); i++) {
                allianceArray.add(AlliancekeybyRank.valueAt(i));
            }
        } else {
            allianceArray = new ArrayList<Alliance>();
        }
        return allianceArray;
    }

    /**
     * 移除指定国家的指定联盟
     *
     * @param allianceID 联盟ID
     * @param countryID  国家ID
     * @return 错误编号，0表示成功
     */
    public int removeAlliance(int allianceID, int countryID) {
        // The country must already have an alliance entry, because its SparseArray is used without
        // a null check. Returns 0 whether or not the ID was present.
        int ret;
        if (alliances == null) {
            ret = -3;
            LogUtil.error("GameContext.removeAlliance: allianceDic is null");
        } else {
            SparseArray<Alliance> dic = alliances.get(countryID);
            dic.remove(allianceID);
            ret = 0;
        }
        return ret;
    }

    /**
     * 移除指定国家的全部联盟
     *
     * @param countryID 国家ID
     */
    public void removeAllCountryAlliance(int countryID) {
        // As with `removeAlliance`, the country must already have an entry. The SparseArray is
        // emptied but stays in the map.
        if (alliances != null) {
            SparseArray<Alliance> dic = alliances.get(countryID);
            dic.clear();
        }
    }

    /**
     * 移除全部国家的全部联盟
     */
    public void removeAllAlliance() {
        alliances.clear();
    }

    /**
     * An ID of 0 returns -3 and changes nothing. Otherwise the alliance is removed from the
     * player's country and the city's alliance ID, name and position are reset, returning 0.
     */
    public int dismissAlliance(int allianceID, int leaderID) {
        int ret = 0;
        if (allianceID == 0) {
            ret = -3;
            LogUtil.error("DismissAlliance Error.Dissmiss allianceID == 0");
        } else {
            removeAlliance(allianceID, player.country);
            city.allianceID = 0;
            city.allianceName = "";
            city.alliancePosition = 0;
        }
        return ret;
    }

    /**
     * Returns -3 for an empty or null player list, an alliance ID of 0, or an alliance missing
     * from the player's country. On a missing alliance the loop stops at once.
     */
    public int updateAllianceMemberPosition(int allianceID, List<Integer> playerIDs, int position) {
        int ret = 0;
        if (playerIDs == null || playerIDs.size() < 1) {
            ret = -3;
            LogUtil.error("updateBaseCityData Error.playerID==0");
        } else {
            if (allianceID == 0) {
                ret = -3;
                LogUtil.error("updateBaseCityData Error. allianceID==0");
            } else {
                for (int index = 0; index < playerIDs.size(); index++) {
                    int playerID = playerIDs.get(index);
                    // The lookup is repeated for each player ID against the current player's
                    // country.
                    Alliance _alliance = this.getAlliance(allianceID, player.country);
                    if (_alliance != null) {
                        _alliance.updateMemberPosition(playerID, position);
                        // Position 9 is the leader value set by `addNewAlliance`. Assigning it to
                        // someone also sets the current player's own entry to 0.
                        if (position == 9) {
                            _alliance.updateMemberPosition(player.avatarID, 0);
                        }
                    } else {
                        ret = -3;
                        LogUtil.error("deleteBaseCityData Error. Can't get the alliance By allianceID");
                        break;
                    }
                }
            }
        }
        return ret;
    }

    /**
     * delete a alliance member
     *
     * @param allianceID
     * @param playerIDs
     * @return
     */
    public int deleteAllianceMember(int allianceID, List<Integer> playerIDs) {
        // For each player, every world city that player owns loses its alliance ID and name and is
        // marked Updated. The player is then removed from the alliance. Error cases return -3 like
        // `updateAllianceMemberPosition`.
        int ret = 0;
        if (playerIDs == null || playerIDs.size() < 1) {
            ret = -3;
            LogUtil.error("deleteBaseCityData Error.playerID==0");
        } else {
            if (allianceID == 0) {
                ret = -3;
                LogUtil.error("deleteBaseCityData Error. allianceID==0");
            } else {
                for (int index = 0; index < playerIDs.size(); index++) {
                    int playerID = playerIDs.get(index);
                    Collection<BaseCityData> values = worldCitys.values();
                    // Scans all world cities for each player, because `worldCitys` is keyed by
                    // city ID rather than owner.
                    for (BaseCityData data : values) {
                        if (data.ownerID == playerID) {
                            data.allianceID = 0;
                            data.allianceName = null;
                            data.updateStatus = ResourceUpdateStatus.ResourceUpdateStatusUpdated;
                        } else {
                            continue;
                        }
                    }
                    // The cities of the current player are already cleared before this lookup, so
                    // a missing alliance still leaves that player's cities detached.
                    Alliance _alliance = this.getAlliance(allianceID, player.country);
                    if (_alliance != null) {
                        _alliance.deleteMember(playerID);
                    } else {
                        ret = -3;
                        LogUtil.error("deleteBaseCityData Error. Can't get the alliance By allianceID");
                        break;
                    }
                }
            }
        }
        return ret;
    }

    public void setSumAlliance(int countyID, int sum) {
        // Country IDs outside 0 to 3 are ignored without notice.
        if (countyID >= 0 && countyID <= 3) {
            allianceCounts.put(countyID, sum);
        }
    }

    public int getSumAlliance(int countyID) {
        if (countyID >= 0 && countyID <= 3) {
            // `indexOfKey` separates a missing country from a stored count, so a missing entry
            // yields 0 instead of a null Integer.
            return allianceCounts != null && allianceCounts.indexOfKey(countyID) >= 0 ? allianceCounts.get(countyID) : 0;
        } else {
            return 0;
        }
    }

    //***** 公共数据 *****
    public int getNumGameServer() {
        return servers.size();
    }

    public void clearAllserverInfo() {
        this.servers.clear();
    }

    public void addServerInfo(ServerInfo server) {
        if (server != null) {
            servers.add(server);
        }
    }

    /**
     * Walks the servers in order. A server named "LOCAL" (any case) wins immediately. With no
     * saved server setting, the first server wins. Otherwise the server whose ID matches the saved
     * one wins. An empty list gives null.
     */
    public ServerInfo getDefaultServer() {
        ServerInfo dftServer = null;
        SettingManager settingMgr = SettingManager.getInstance();
        boolean isSettingServerOK = settingMgr.serverInfo != null ? true : false;
        for (ServerInfo serverInfo : servers) {
            if ("LOCAL".equals(serverInfo.serverName.toUpperCase())) {
                // 本地服务器
                dftServer = serverInfo;
                break;
            } else if (!isSettingServerOK) {
                // 没有配置参数
                dftServer = serverInfo;
                break;
            } else if (serverInfo.serverID == settingMgr.serverInfo.serverID) {
                dftServer = serverInfo;
                break;
            }

            // Remembers the first server visited as a fallback. A later LOCAL or matching server
            // still replaces it, because those branches assign before breaking.
            if (dftServer == null) {
                dftServer = serverInfo;
            }
        }
        return dftServer;
    }

    /**
     * Returns the first server with this ID, or null.
     */
    public ServerInfo getServerInfoByServerID(int serverID) {
        ServerInfo outServerInfo = null;
        for (ServerInfo serverInfo : servers) {
            if (serverInfo.serverID == serverID) {
                outServerInfo = serverInfo;
                break;
            }
        }
        return outServerInfo;
    }

    public ArrayList<ServerInfo> getServerList() {
        return servers;
    }



    /**
     * Replaces the stored list for this type. A null result keeps the previous list.
     */
    public void setRankingResult(ArrayList<Object> result, int type) {
        if (result != null) {
            leaderboardMap.put(type, result);
        }
    }

    public ArrayList<Object> getRankResultWithType(int rankType) {
        // Same lookup as `getPlayerRanks`; null when nothing was stored for the type.
        return getPlayerRanks(rankType);
    }

    public ArrayList<Object> getPlayerRanks(int type) {
        return leaderboardMap.get(type);
    }

    // 清除世界地图数据
    public void clearWorldInfo() {
        // Clears only world-map data. The player's own `taskforces` map and `city` are left as
        // they are.
        worldBattles.clear();
        worldCitys.clear();
        worldTaskforces.clear();
        worldShowedBattles.clear();
    }

    /**
     * Returns a 30 by 30 area centred on the city. For example, a city at (100, 200) gives left
     * 85, top 185, right 115, bottom 215. Without a city, the rect stays empty at all zeros.
     */
    public Rect getDefaultWorldMapRect() {
        Rect rect = new Rect();

        if (city != null) {
            int cityX = city.x;
            int cityY = city.y;

            rect.left = cityX - 15;
            rect.top = cityY - 15;
            rect.right = cityX + 15;
            rect.bottom = cityY + 15;
        }

        return rect;
    }

    /**
     * With `isCheck` true this only asks whether the event is still unshown. With false it also
     * records the event as shown, so later calls return false for it.
     */
    public boolean isBattleNeedShowEffect(BattleEvent be, boolean isCheck) {
        boolean needShow = false;
        if (be != null && !worldShowedBattles.contains(be)) {
            if (!isCheck) { // 不是检查是否需要显示的情况,即一定会显示,则把它加到已显示列表中
                this.addBattleEventShowed(be);
            }

            needShow = true;
        }

        return needShow;
    }

    private void addBattleEventShowed(BattleEvent be) {
        if (be != null && !worldShowedBattles.contains(be)) {
            worldShowedBattles.add(be);
        }
    }

    // 根据type获取battle数组, type为-1时获取全部
    public ArrayList<BattleEvent> getBattleArray(int type) {
        // Collects the lists of the given battle type, or of every type when the type is -1, into
        // a new list sorted by BattleEvent's natural order. An unknown type gives an empty list.
        ArrayList<BattleEvent> result = new ArrayList<BattleEvent>();

        int size = worldBattles.size();
        for (int i = 0; i < size; i++) {
            int key = worldBattles.keyAt(i);
            if (key == type || type == -1) {
                List<BattleEvent> battlesArray = worldBattles.valueAt(i);
                result.addAll(battlesArray);
            }
        }

        Collections.sort(result);
        return result;
    }


    /**
     * 初始化结算战斗事件
     * @param newBattleArray
     */
    public void setWorldBattleEvent(ArrayList<BattleEvent> newBattleArray) {
        // Adds each event without clearing first, so events already present stay and duplicates
        // are skipped by `addWorldBattleEvent`.
        if (newBattleArray != null) {
           for (BattleEvent be : newBattleArray) {
                this.addWorldBattleEvent(be);
            }
        }
    }

    /**
     * The list for a battle type is created on first use. Null events are ignored.
     */
    public void addWorldBattleEvent(BattleEvent be) {
        if (be != null) {
            List<BattleEvent> battlesArray = worldBattles.get(be.battleType);

            if (battlesArray == null) {
                battlesArray = new ArrayList<BattleEvent>();
                worldBattles.put(be.battleType, battlesArray);
            }

            /* 不存在就加一个 */
            if(!battlesArray.contains(be)) {
                battlesArray.add(be);
            }
        }
    }

    /**
     * If this battle is the current one, the current battle and its ID are cleared first. Then the
     * first event with the ID, searched across all types, is marked Deleted and removed.
     */
    public void removeWorldBattleEvent(long bid) {
        if (battleID == bid) {
            battleEvent = null;
            battleID = 0;
        }

        int size = worldBattles.size();
        for (int i = 0; i < size; i++) {
            List<BattleEvent> battlesArray = worldBattles.valueAt(i);

            for (BattleEvent be : battlesArray) {
                if (be.battleID == bid) {
                    be.updateStatus = ResourceUpdateStatus.ResourceUpdateStatusDeleted;
                    // Returns right after the removal, so the for-each iterator is never advanced
                    // over the changed list.
                    battlesArray.remove(be);
                    return;
                } else {
                    continue;
                }
            }
        }
    }

    /**
     * 更新某一个Taskforce(es)
     *
     * @param src  原始数据
     * @param dest 目的数据
     */
    public void updateTaskforceInfo(Taskforce src, Taskforce dest) {
        // Copies routing, timing, formation, ownership and display fields from `src` into `dest`
        // and marks `dest` Updated. The `dest` object itself, and its taskforce ID and type, are
        // kept. Because the same instance may sit in both taskforce maps, one copy updates both.
        // Both arguments must be non-null, or nothing happens.
        if (dest != null && src != null) {
            dest.setRoutes(src.routes, src.routeIndex);
            dest.updateStatus = ResourceUpdateStatus.ResourceUpdateStatusUpdated;
            dest.maxPopulaitonType = src.maxPopulaitonType;
            dest.pos = src.pos;
            dest.beginTime = src.beginTime;
            dest.endTime = src.endTime;
            dest.formation = src.formation;
            dest.stayAtLastPoint = src.stayAtLastPoint;
            dest.relationShip = src.relationShip;
            dest.population = src.population;
            dest.ownerName = src.ownerName ;
            dest.officer = src.officer ;
            dest.allianceName = src.allianceName;
            dest.allianceFlagColor = src.allianceFlagColor ;
            dest.vipLevel = src.vipLevel ;
            dest.playerID  = src.playerID ;
            dest.minorOfficerID = src.minorOfficerID ;
        }
    }

    // 世界地图中自己的任务处理
    private void updateTaskforceWithNewData(Taskforce tf) {
        // Matches the city entry by officer ID only, so the city taskforce of that officer
        // receives the new data whatever its taskforce ID.
        Taskforce cityTF;
        if (tf != null) {
            cityTF = this.getTaskforce(tf.getOfficerID());
            if (cityTF != null) {
                this.updateTaskforceInfo(tf, cityTF);
            }
        }
    }

    // 更新世界地图中的taskforce
    public void updateWorldTaskforce(Taskforce tf) {
        // An existing world entry with the same taskforce ID is updated in place. A new one first
        // reuses the city instance with the same officer and taskforce ID, after copying into it,
        // so both maps share that object.
        if (tf != null) {
            Taskforce worldTF = worldTaskforces.get(tf.taskforceID);
            if (worldTF != null) {
                this.updateTaskforceInfo(tf, worldTF);
            } else {
                // 城内taskforce
                Taskforce cityTF = this.getTaskforceForCity(tf);
                if (cityTF != null) {
                    this.updateTaskforceInfo(tf, cityTF);
                    tf = cityTF;
                }

                // Every newly added world taskforce is marked New, whether it is the incoming
                // object or the reused city instance.
                tf.updateStatus = ResourceUpdateStatus.ResourceUpdateStatusNew;
                worldTaskforces.put(tf.taskforceID, tf);
            }
        }
    }

    // 移除可视区域外的世界地图数据
    public void removeOutSizeWorldSource(Rect visibleRect) {
        // Drops world data outside the visible rect and marks it Deleted. The player's own army
        // taskforces and the player's own cities are always kept. A null rect changes nothing.
        if (visibleRect != null) {

            Iterator<Taskforce> tfs;

            /* Taskforce */
            tfs = worldTaskforces.values().iterator();

            while (tfs.hasNext()) {
                Taskforce taskforce = tfs.next();

                // The player's own army taskforces are kept even when they are off-screen.
                if (taskforce.relationShip == RelationShip.RelationShipMyself &&
                        taskforce.type == TaskforceType.TaskforceTypeArmy) {
                    continue;
                }

                Point pos = taskforce.getCurrentPoint();
                // Android Rect.contains excludes the right and bottom edges. With rect (85, 185,
                // 115, 215), point (115, 200) counts as outside and is removed.
                if (!visibleRect.contains(pos.x, pos.y)) {
                    taskforce.updateStatus = ResourceUpdateStatus.ResourceUpdateStatusDeleted;
                    // Removing through the iterator is what allows entries to be dropped during
                    // the walk over `values()`.
                    tfs.remove();
                }
            }


            Iterator<BaseCityData> citys;
            citys = worldCitys.values().iterator();
            /* City */
            while (citys.hasNext()) {
                BaseCityData baseCityData = citys.next();

                // Cities of every relation except the player's own are removed when they lie
                // outside the rect.
                if (
                        baseCityData.getRelationShip() != RelationShip.RelationShipMyself
                                &&
                                !visibleRect.contains(baseCityData.x, baseCityData.y)
                        ) {
                    baseCityData.updateStatus = ResourceUpdateStatus.ResourceUpdateStatusDeleted;
                    citys.remove();
                }
            }
        }
    }

    /**
     * 通过 TaskforceID 移除
     *
     * @param taskforceID
     */
    public void removeWorldTaskforceWithID(long taskforceID) {
        worldTaskforces.remove(taskforceID);
    }

    /**
     * First copies the new data into the city taskforce of the same officer. Then a Deleted status
     * removes the world entry, and any other status stores `tf` itself under its taskforce ID.
     */
    public void addWorldTaskforce(Taskforce tf) {
        if (tf != null) {
            updateTaskforceWithNewData(tf);
            if (tf.updateStatus == ResourceUpdateStatus.ResourceUpdateStatusDeleted) {
                this.removeWorldTaskforceWithID(tf.taskforceID);
            } else {
                worldTaskforces.put(tf.taskforceID, tf);
            }
        }
    }

    // 设置世界地图上所有部队信息
    public void setWorldTaskforce(ArrayList<Taskforce> newTaskforces) {
        // Clears the world taskforces, then adds each one through `updateWorldTaskforce`. Since
        // the map is empty, every entry is new and marked New. The list must not be null.
        worldTaskforces.clear();
        for (Taskforce taskforce : newTaskforces) {
            this.updateWorldTaskforce(taskforce);
        }
    }

    // 根据玩家ID获取世界地图上的城市信息
    public BaseCityData getWorldCityByPlayerID(int playerID) {
        // Returns the first city owned by the player. HashMap order is not defined, so the pick is
        // arbitrary if a player owns several.
        if (worldCitys != null) {
            Collection<BaseCityData> values = worldCitys.values();
            for (BaseCityData baseCityData : values) {
                if (baseCityData.ownerID == playerID) {
                    return baseCityData;
                } else {
                    continue;
                }
            }
        }
        return null;
    }

    public Taskforce getWorldTaskforceByID(long taskforceID) {
        return worldTaskforces.get(taskforceID);
    }

    /**
     * 添加城池及自己控制的领地
     * <br> 属于当前用户 <br> :camp + collect
     *
     * @param aCity
     * @param flag
     */
    public void addWorldCity(BaseCityData aCity, boolean flag) {
        // A Deleted city is removed by its city ID. Otherwise the existing entry, found by owner
        // when `flag` is true or by city ID when false, is updated in place. When no entry is
        // found, the city is inserted under its own ID.
        BaseCityData worldCity;
        if (aCity != null) {
            /* 需删除 */
            if (aCity.updateStatus == ResourceUpdateStatus.ResourceUpdateStatusDeleted) {
                worldCitys.remove(aCity.cityID);

            }
            /* 需添加更新 */
            else {
                // 通过用户ID查询
                if (flag) {
                    worldCity = this.getWorldCityByPlayerID(aCity.ownerID);
                }
                // 通过城市ID查询
                else {
                    worldCity = this.getWorldCityByCityID(aCity.cityID);
                }

                // A city found only by owner keeps its old map key, even if the incoming city ID
                // differs.
                if (worldCity == null) {
                    worldCitys.put(aCity.cityID, aCity);
                } else {
                    worldCity.updateWithBaseCityData(aCity);
                }
            }
        }
    }

    /**
     * 判断自己的tasfoce是否已全在城中，可以迁城
     *
     * @return
     */
    public boolean canRelocationCity() {
        // Returns true when there are no taskforces, and false as soon as one is not at home.
        boolean canRelocation = true;
        Collection<Taskforce> values = taskforces.values();
        Iterator<Taskforce> iterator = values.iterator();
        while (iterator.hasNext()) {
            Taskforce tf = iterator.next();
            if (!this.isTaskforceAtHome(tf)) {
                canRelocation = false;
                break;
            } else {
                continue;
            }
        }
        return canRelocation;
    }

    /**
     * 拷贝内容
     *
     * @param src
     * @param dest
     */
    public void updateCityDataFrom(BaseCityData src, BaseCityData dest) {
        // Copies through `BaseCityData.updateWithBaseCityData` and marks the destination New. If
        // either side is null, nothing happens.
        if (dest != null && src != null) {
            dest.updateWithBaseCityData(src);
            dest.updateStatus = ResourceUpdateStatus.ResourceUpdateStatusNew;
        }
    }

    /**
     * 移除指定位置的内容，  包括该城市/领地拥有的battleEvent
     *
     * @param dtpid
     * @return
     */
    public BaseCityData deleteWorldCity(int dtpid) {
        // Removes the city and marks it Deleted, returning it, or null if it was not mapped.
        // Battles related to the ID are removed either way.
        BaseCityData dd = worldCitys.get(dtpid);
        if (dd != null) {
            dd.updateStatus = ResourceUpdateStatus.ResourceUpdateStatusDeleted;
            worldCitys.remove(dtpid);
        }

        int size = worldBattles.size();
        for (int i = 0; i < size; i++) {
            List<BattleEvent> battlesArray = worldBattles.valueAt(i);
            Iterator<BattleEvent> iterator = battlesArray.iterator();
            while (iterator.hasNext()) {
                BattleEvent be = iterator.next();
                // Uses `isRelatedCity` so battles tied to the city by any side are marked Deleted
                // and dropped through the iterator.
                if (be.isRelatedCity(dtpid)) {
                    be.updateStatus = ResourceUpdateStatus.ResourceUpdateStatusDeleted;
                    iterator.remove();
                } else {
                    continue;
                }
            }
        }
        return dd;
    }

    /**
     * 重定位城池 (城内资源 && 世界地图中 该城市及其拥有的 所有 Taskforce )
     *
     * @param pos
     */
    public void relocateCityInPoint(Point pos) {
        // Moves the player's city to a new point. The old world entry and its battles are removed,
        // a copy is stored under the new city ID, each own taskforce is re-keyed, and all world
        // battles are cleared. The order matters: the old city ID is read before `city.cityID` is
        // overwritten.
        if (city != null) {
            worldMapNeedUpdate = true;
            BaseCityData newCityData;
            int cid = city.cityID;
            int newCityID = BaseCityData.getCityIDByPos(pos);
            city.cityID = newCityID;
            city.x = pos.x;
            city.y = pos.y;
            BaseCityData data = this.deleteWorldCity(cid);
            newCityData = new BaseCityData(newCityID);
            // When the old city was not on the world map, `data` is null and the new entry stays a
            // fresh BaseCityData with only its ID and position.
            this.updateCityDataFrom(data, newCityData);
            // ID and position are written after the copy so the old coordinates from `data` cannot
            // overwrite them.
            newCityData.cityID = newCityID;
            newCityData.x = pos.x;
            newCityData.y = pos.y;
            this.addWorldCity(newCityData, false);
            Collection<Taskforce> taskforceList = taskforces.values();
            for (Taskforce taskforce : taskforceList) {
                long tid = taskforce.taskforceID;
                // The world entry is removed under its old ID before `updateTaskforceIDByPos`
                // changes the ID, then `addWorldTaskforce` stores it under the new key. Taskforces
                // with no world entry keep their IDs.
                Taskforce worldTF = worldTaskforces.remove(taskforce.taskforceID);
                if (worldTF != null) {
                    worldTF.updateTaskforceIDByPos(pos);
                    taskforce.updateTaskforceIDByPos(pos);
                    this.addWorldTaskforce(worldTF);
                }

                // `tid` holds the ID from before the update, so the arena reference follows the
                // taskforce to its new ID.
                if (city.taskforceInArena == tid) {
                    city.taskforceInArena = taskforce.taskforceID;
                }
            }
            // All world battles are dropped, including ones unrelated to the old city, and
            // `worldMapNeedUpdate` has already been set for a reload.
            worldBattles.clear();
        }
    }
    
    /**
     * 主动更新地图的某个城市
     * @param newCity 
     */
    public void updateWorldCity(BaseCityData newCity) {
        // Matches by city ID, so `flag` is false here.
        this.addWorldCity(newCity, false);
    }

    public BaseCityData getWorldCityByCityID(int cid) {
       return worldCitys.get(cid);
    }

    /**
     * 初始化结算战斗结束后城池info
     * 根据 需删除 & 需添加更新
     * @param array
     */
    public void setWorldCityArray(ArrayList<BaseCityData> array) {

        // Matches by owner ID, so a city reported under a new ID updates the owner's existing
        // entry. A null array changes nothing.
        if(null != array) {
            for(BaseCityData dd : array) {
                this.addWorldCity(dd, true);
            }
        }
    }

    /**
     * 根据类型获取资源
     *
     * @param resourceTybe 资源类型
     * @return value;
     */
    public int getResourceValue(int resourceTybe) {
        // Returns 0 when `city` or `player` is missing, or for an unknown type. Commander
        // experience, level and max experience come from `player`; the other values come from
        // `city.cityResource`. Type 15 reads the population cap.
        int value = 0;
        if (city != null && player != null) {
            switch (resourceTybe) {
                case GameConstant.RES_BONUS_POINT:
                    value = city.cityResource.bonusPoint;
                    break;
                case GameConstant.RES_GEM:
                    value = city.cityResource.gem;
                    break;
                case GameConstant.RES_GOLD:
                    value = city.cityResource.gold;
                    break;
                case GameConstant.RES_MATERIAL:
                    value = city.cityResource.material;
                    break;
                case GameConstant.RES_ENERGY:
                    value = city.cityResource.energy;
                    break;
                case GameConstant.RES_SOUL:
                    value = city.cityResource.officerSoul;
                    break;
                case GameConstant.TYPE_COMMANDER_EXP:
                    value = player.exp;
                    break;
                case GameConstant.RES_CURRENT_POP:
                    value = city.cityResource.population;
                    break;
                case 15:
                    value = city.cityResource.populationCap;
                    break;
                case GameConstant.RES_COMMANDER_LEVEL:
                    value = player.getLevel();
                    break;
                case GameConstant.TYPE_COMMANDER_EXPMAX:
                    value = player.expMax;
                    break;
                case GameConstant.RES_TIGER:
                    value = city.cityResource.tiger;
                default:
                    break;
            }
        } else {
            value = 0;
        }
        return value;
    }

    public int getFreeResourceValue(int type) {
        // Returns the space left below a cap, for example goldCap 5000 and gold 3200 give 1800.
        // Unsupported types return -1, and a missing city or player returns -2.
        int value = -1;
        if (city != null && player != null) {
            CityResource resource = city.cityResource;
            switch (type) {
                case GameConstant.RES_GOLD:
                    value = resource.goldCap - resource.gold;
                    break;
                case GameConstant.RES_MATERIAL:
                    value = resource.materialCap - resource.material;
                    break;
                case GameConstant.RES_ENERGY:
                    value = resource.energyCap - resource.energy;
                    break;
                case GameConstant.RES_CURRENT_POP:
                    value = resource.populationCap - resource.population;
                    break;
                default:
                    value = -1;
                    break;
            }
        } else {
            value = -2;
        }
        return value;
    }

    /**
     * 根据建筑类型获取Building实例
     *
     * @param bdType 建筑类型
     * @return BuildingData
     */
    public BuildingData getBuilding(int bdType) {
        return city == null ? null : city.getBuilding(bdType);
    }

    /**
     * 根据建筑类型获取建筑等级
     */
    public int getBuildingLevel(int bdType) {
        // 0 when there is no city or no building of that type.
        int level = 0;
        if (city != null) {
            BuildingData bd = city.getBuilding(bdType);
            if (bd != null) {
                level = bd.level;
            }
        }
        return level;
    }


    /**
     * 获取某种军队总数
     *
     * @param armyType 军队类型
     * @return 总数
     */
    public int getTotalArmyCount(int armyType) {
        // Units still at home plus units assigned to every own taskforce. For example, 40 at home
        // and taskforces holding 25 and 10 give 75.
        ArmyData army = getArmy(armyType);
        int armyCount = army != null ? army.count : 0;
        return getAssignedArmyCount(armyType) + armyCount;
    }

    /**
     * 获取某种指定军队已分配数量
     *
     * @param armyType 军队类型
     * @return 总数
     */
    public int getAssignedArmyCount(int armyType) {
        // Sums `getArmyCount` over all own taskforces, whether they are at home or away.
        Collection<Taskforce> taskforceList = taskforces.values();
        int totalCount = 0;
        for (Taskforce taskforce : taskforceList) {
            totalCount += taskforce.getArmyCount(armyType);
        }
        return totalCount;
    }

    /**
     * 判断资源是否足够
     *
     * @param rd 消耗的资源
     * @return 0 表示资源足够，否则按位标记资源不足项
     */
    public int checkResource(ResourceData rd) {
        return checkResource(rd, 1);
    }


    /**
     * 判断资源是否足够
     *
     * @param rd 消耗的资源
     * @param m  乘数, 经常用结束时间计算需要的资源
     * @return 0 表示资源足够，否则按位标记资源不足项
     */
    public int checkResource(ResourceData rd, int m) {
        // Each shortage sets its own bit: gold 0x2, material 0x4, energy 0x8, gem 0x10, tiger
        // 0x20, gold cap 0x40, material cap 0x80, energy cap 0x100, items 0x200. A null cost or a
        // missing city returns 0. For example, with m 2 and gold cost 1000, gold 1500 sets 0x2; if
        // the gold cap is 1800 it also sets 0x40, giving 0x42.
        int result = 0;

        if (rd == null) {
            result = 0;
        } else if (city == null || city.cityResource == null) {
            result = 0;
        } else {
            CityResource cityResource = city.cityResource;
            // Every amount is multiplied by `m` before the comparison.
            if (cityResource.gem < rd.gem * m) {
                result |= 0x10;
            }
            if (cityResource.gold < rd.gold * m) {
                result |= 0x2;
            }
            if (cityResource.material < rd.material * m) {
                result |= 0x4;
            }
            if (cityResource.energy < rd.energy * m) {
                result |= 0x8;
            }
            if (cityResource.tiger < rd.tiger * m) {
                result |= 0x20;
            }
            // The cap checks test whether the total could ever fit in storage, separately from the
            // current stock.
            if (cityResource.goldCap < rd.gold * m) {
                result |= 0x40;
            }

            if (cityResource.materialCap < rd.material * m) {
                result |= 0x80;
            }

            if (cityResource.energyCap < rd.energy * m) {
                result |= 0x100;
            }

            // Item counts are not multiplied by `m`. The loop stops at the first item that falls
            // short, since one bit covers all items.
            if (rd.items != null) {
                int count;
                for (PlayerItem pi : rd.items) {
                    count = getItemCount(pi.itemID);
                    if (count < pi.itemCount) {
                        result |= 0x200;
                        break;
                    }
                }
            }

        }
        return result;
    }

    /**
     * 该科技是否已经研究完成
     *
     * @param researchID 科技ID
     * @return 是否已研究
     */
    public int hasResearch(int researchID) {
        // Needs a non-null `city`. Returns 1 or 0 instead of a boolean.
        return city.hasResearch(researchID) ? 1 : 0;
    }

    /**
     * An officer counts as home when its taskforce status is AtHome, which includes officers with
     * no taskforce. A home officer whose taskforce holds any army also counts as defending. Any
     * status other than All, Defend or Home returns total minus home. Without a city nobody is
     * home, since the status is None.
     */
    public int getOfficerCount(OfficerStatus status) {
        int count = 0;
        int total = officers.size();

        if (status == OfficerStatus.OfficerStatusAll) {
            count = total;
        } else {
            int home = 0;
            int defend = 0;
            for (Officer officer : officers) {
                if (this.isOfficerAtHome(officer)) {
                    home++;
                    Taskforce taskforce = this.getTaskforce(officer.avatarID);
                    if (taskforce != null) {
                        if (taskforce.getArmyTotalCount() > 0) {
                            defend++;
                        }
                    }
                }
            }
            if (status == OfficerStatus.OfficerStatusDefend) {
                count = defend;
            } else if (status == OfficerStatus.OfficerStatusHome) {
                count = home;
            } else {
                count = total - home;
            }
        }
        return count;
    }

    /**
     * 任务条件中给官将的最大值 <br> 从当前官将列表中 取条件中对应的值 跟目标数量 比较 <br> 满足其中一名 则成功<br>
     *
     * @param type <br> 拥有道具数 = 3003<br>
     *             最高官将等级 = 3004<br>
     *             最高武将带兵数 = 3005<br>
     *             最高武将闲置兵数 = 3006<br>
     * @return 当前数
     */
    public int getOfficerMaxValue(int type) {
        // Takes the maximum of the selected measure over all officers. It is 0 when there are no
        // officers or the type is not one of the four handled.
        int result = 0;
        for (Officer officer : officers) {
            int cur = 0;
            switch (type) {
                case GameConstant.TYPE_MAX_OFFICER_EQUIPMENT:
                    cur = officer.getItemCount();
                    break;

                case GameConstant.TYPE_MAX_OFFICER_LEVEL:
                    cur = officer.getLevel();
                    break;

                case GameConstant.TYPE_MAX_TROOP_POPULATION:
                    cur = getOfficerPopulation(officer);
                    break;

                case GameConstant.TYPE_MAX_DEFEND_POPULATION:
                    if (this.isOfficerAtHome(officer)) {
                        cur = this.getOfficerPopulation(officer);
                    } else {
                        // Officers away from home are skipped entirely for the
                        // defending-population measure.
                        continue;
                    }
                    break;
            }
            if (cur > result) {
                result = cur;
            } else {
                continue;
            }
        }
        return result;
    }

    /**
     * 条件中给官将的值
     *
     * @param type <br> 官将数量 = 3001<br>
     *             驻守官将数量 = 3002<br>
     *             拥有道具数 = 3003<br>
     *             最高官将等级 = 3004<br>
     *             最高武将带兵数 = 3005<br>
     *             最高武将闲置兵数 = 3006<br>
     * @return
     */
    public int getOfficerValue(int type) {
        // Dispatches officer-related types: counts go through `getOfficerCount` and maxima through
        // `getOfficerMaxValue`. Other types yield 0.
        int result = 0;
        switch (type) {
            case GameConstant.TYPE_OFFICER_COUNT:
                result = getOfficerCount(OfficerStatus.OfficerStatusAll);
                break;

            case GameConstant.TYPE_MAX_OFFICER_EQUIPMENT:
            case GameConstant.TYPE_MAX_OFFICER_LEVEL:
            case GameConstant.TYPE_MAX_TROOP_POPULATION:
            case GameConstant.TYPE_MAX_DEFEND_POPULATION:
                result = getOfficerMaxValue(type);
                break;

            case GameConstant.TYPE_DEFENDER_COUNT:
                result = getOfficerCount(OfficerStatus.OfficerStatusDefend);
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Resolves a condition tag to a current value by checking ranges in order: 0 gives 0, 1 to 9
     * are resources, then buildings, officer values 3001 to 3006, armies, items and research
     * levels, followed by single-tag checks. Any tag that matches nothing returns -1.
     */
    public int getValueWithType(int tag) {
        int result = 1;

        if (tag == 0) {
            result = 0;
        } else if (tag >= 1 && tag <= 9) {// 资源
            result = getResourceValue(tag);
        } else if (tag >= GameConstant.TYPE_BUILDING_START && tag <= GameConstant.TYPE_BUILDING_END) {// 建筑
            result = getBuildingLevel(tag);
        } else if (tag >= 3001 && tag <= 3006) {// 官将
            result = getOfficerValue(tag);
        } else if (tag >= GameConstant.TYPE_ARMY_START && tag <= GameConstant.TYPE_ARMY_END) {// 士兵
            result = getTotalArmyCount(tag);
        } else if (tag >= GameConstant.TYPE_ITEM_START && tag <= GameConstant.TYPE_ITEM_END) {// 道具
            result = getItemCount(tag);
        } else if (tag >= GameConstant.TYPE_RESEARCH_START && tag <= GameConstant.TYPE_RESEARCH_END) {// 获取当前研究等级
            result = getCurrentResearchLevel(tag);
        } else if (tag == GameConstant.TYPE_JUDGMENT_REGISTER) {// 完成新手引导
            // Returns -1 when no username is saved, and 1 otherwise.
            result = SettingManager.getInstance().username == null || SettingManager.getInstance().username.length() <= 0 ? -1
                    : 1;
        } else if (tag == 3007) {
            // Finds the lowest officer level. The strict `<` keeps the first officer among equals,
            // and an empty list gives 0.
            Collection<Officer> officerArray = GameContext.getInstance().getSortedOfficerArray();
            Officer minLevelOfficer = null;
            int minusNum = Integer.MAX_VALUE;
            for (Officer officer : officerArray) {
                if (officer.getLevel() < minusNum) {
                    minusNum = officer.getLevel();
                    minLevelOfficer = officer;
                } else {
                    continue;
                }
            }
            result = minLevelOfficer != null ? minLevelOfficer.getLevel() : 0;
        } else if (tag == GameConstant.TYPE_BATTLE_REPORT) {
            result = SettingManager.getInstance().hasDoneBattleReport ? 1 : 0;
        } else if (tag == GameConstant.TYPE_SHARE_REVIEW) {
            result = SettingManager.getInstance().hasDoneShareReview ? 1 : 0;
        }
        // 竞技场－单人
        else if (tag == GameConstant.TYPE_1V1_BATTLE_POINT) {
            // Needs `player`; the arena, alliance and item-upgrade tags below also need `city` to
            // be non-null.
            result = player.arenaSoloValue;
        }
        // 竞技场－团队
        else if (tag == GameConstant.TYPE_3V3_BATTLE_POINT) {
            result = player.arenaGroupValue;
        }
        // 参加联盟
        else if (tag == GameConstant.TYPE_JOINT_ALLIANCE) {
            result = city.allianceID > 0 ? 1 : 0;
        } else if (tag == GameConstant.TYPE_WEIXIN) {
            result = weixin ? 1 : 0;
        } else if (tag == GameConstant.TYPE_FACEBOOK) {
            result = facebookDone ? 1 : 0;
        } else if (tag == GameConstant.TYPE_ITEM_UPGRADE) {
            // Adds officer items at level 1 or above to the count that
            // `city.getHasUpgradeItemCount` reports.
            int elCount = getItemUpgradeCountByOfficerBag();
            int stCount = city.getHasUpgradeItemCount();
            result = elCount + stCount;
        } else {
            result = -1;
        }

        return result;
    }

    /**
     * 获取当前建筑升级所需的条件的满足情况
     *
     * @param bdType 建筑类型
     * @return UpgradeStatus
     */
    public UpgradeStatus getBuildingUpgradeStatus(int bdType) {
        // Always returns the same reused UpgradeStatus object, reset at the start of each call. A
        // caller must read the flags before the next call overwrites them. When there is no city,
        // no building, or no upgrade data, the reset object is returned as it is.
        BuildingUpgradeData bud = null;
        BuildingData bd = null;

        ret.reset();
        if (city != null) {
            bd = city.getBuilding(bdType);
            // upgradeData为空表示已达最高等级
            if (bd != null && bd.upgradeData != null) {
                bud = bd.upgradeData;
                ret.gold = this.getResourceValue(GameConstant.RES_GOLD) >= bud.gold;
                ret.material = this.getResourceValue(GameConstant.RES_MATERIAL) >= bud.material;
                ret.energy = this.getResourceValue(GameConstant.RES_ENERGY) >= bud.energy;
                ret.population = this.getResourceValue(GameConstant.RES_CURRENT_POP) >= bud.population;
                ret.commanderLevel = this.getResourceValue(GameConstant.RES_COMMANDER_LEVEL) >= bud.level;
                // 其他
                ret.building1 = city.hasBuilding(bud.requireBuildings[0], bud.requireBuildings[1]);
                // The four `requireBuildings` entries are passed to `hasBuilding` in pairs,
                // entries 0 and 1 then entries 2 and 3.
                ret.building2 = city.hasBuilding(bud.requireBuildings[2], bud.requireBuildings[3]);
            }
        }
        return ret;
    }

    /**
     * 判断一个建筑是否可以升级
     *
     * @param bdType 建筑类型
     * @return 升级所需的条件(包括资源,人口,主公等级, 建筑要求等级)的满足情况
     */
    public boolean canBuildingUpgrade(int bdType) {
        UpgradeStatus us = this.getBuildingUpgradeStatus(bdType);
        return GameContext.canUpgrade(us);
    }

    /**
     * 判断某个建筑是否可以升级
     *
     * @param us 升级信息
     * @return
     */
    public static boolean canUpgrade(UpgradeStatus us) {
        // All seven flags must be true. The non-short-circuit `&` on booleans still yields a
        // boolean; a null status yields false.
        return us == null ? false :
                us.gold & us.material & us.energy &
                        us.population & us.building1 &
                        us.building2 & us.commanderLevel;
    }

    /**
     * 判断指定建筑是否顶级
     *
     * @param bdType
     * @return
     */
    public boolean isBuildingTopLevel(int bdType) {
        // Needs `city`. A building with no upgrade data counts as top level, while a missing
        // building returns false.
        BuildingData bd = city.getBuilding(bdType);
        return bd != null && bd.upgradeData == null;
    }

    /**
     * A switch on an enum throws on null, so `relation` must be non-null here and in
     * `getRelationShipBGImageName`.
     */
    public String getRelationString(RelationShip relation) {
        String relationstring;
        switch (relation) {
            case RelationShipMyself:
                relationstring = "OWN";
                break;
            case RelationShipAlliance:
                relationstring = "ALLIANCE";
                break;
            case RelationShipEnemy:
                relationstring = "HOSTILE";
                break;
            default:
                relationstring = "NEUTRAL";
        }
        return relationstring;
    }

    /**
     * Own relation maps to red, alliance to blue, and enemy or any other relation to grey.
     */
    public String getRelationShipBGImageName(RelationShip relation) {
        String backgroundImage;
        switch (relation) {
            case RelationShipMyself:
                backgroundImage = "icon-base-red.png";
                break;
            case RelationShipAlliance:
                backgroundImage = "icon-base-blue.png";
                break;
            case RelationShipEnemy:
                backgroundImage = "icon-base-grey.png";
                break;
            default:
                backgroundImage = "icon-base-grey.png";
                break;
        }

        return backgroundImage;
    }

    public Drawable getRelationShipBGImage(RelationShip relation) {
        String backgroundImage = this.getRelationShipBGImageName(relation);
        return DeviceInfo.getScaleImage(backgroundImage);
    }

    /**
     * Replaces the list for this arena; a null list keeps the previous one.
     */
    public void setArenaList(ArrayList<ArenaRankData> arenaList, int arenaID) {
        if (arenaList != null) {
            arenaRankDataMap.put(arenaID, arenaList);
        }
    }

    public ArrayList<ArenaRankData> getArenaList(int arenaID) {
        return arenaRankDataMap.get(arenaID);
    }

    /**
     * Alternates between 2 and 3. For example, 3 becomes 4, which exceeds 3 and resets to 2.
     */
    public void changeBattlePlaySpeed() {
        battlePlaySpeed++;
        if (battlePlaySpeed > 3) {
            battlePlaySpeed = 2;
        }
    }

    public void removeAllEnemy() {
        enemys.clear();
    }

    /**
     * Keyed by city ID, so adding the same city again replaces it.
     */
    public void addEnemy(BaseCityData baseCityData) {
        if (baseCityData != null) {
            this.enemys.put(baseCityData.cityID, baseCityData);
        }
    }

    public void deleteEnemy(int cityID) {
        enemys.remove(cityID);
    }

    /**
     * Copies the values so sorting does not touch the map, and orders enemies by `declareWarTime`,
     * earliest first.
     */
    public ArrayList<BaseCityData> getEnemyArray() {
        Collection<BaseCityData> values = enemys.values();
        ArrayList<BaseCityData> list = new ArrayList<BaseCityData>(values);
        Collections.sort(list, new Comparator<BaseCityData>() {
            @Override
            public int compare(BaseCityData lhs, BaseCityData rhs) {
                return Long.compare(lhs.declareWarTime, rhs.declareWarTime);
            }
        });
        return list;
    }

    /**
     * 获取最新的建筑升级结束时间
     *
     * @return 为0代表没有建筑正在升级
     */
    public long nearestBuildingFinishTime() {
        // Needs a non-null `city`.
        return city.nearestBuildingFinishTime();
    }

    /**
     * Maintains lottery rows of [ID, second value, flag]. An empty list is first seeded from the
     * remaining array with flag 0. Then, when both `oid` and `count` are positive, the row with
     * that ID is replaced by [oid, count, 1], or the row is appended if no match exists. For
     * example, with seeded rows [7, 50, 0] and [9, 80, 0], a draw of oid 9 and count 3 turns the
     * second row into [9, 3, 1]. A null list does nothing.
     */
    public void setLotteryObject(ArrayList<ArrayList<Integer>> lotteryArray, int oid, int count, ArrayList<ArrayList> remainOfficerArray) {
        if (lotteryArray != null) {
            // 如果 lotteryArray 中没有记录，就用剩余列表初始化，标记为0
            if (lotteryArray.size() <= 0 && remainOfficerArray != null) {
                for (ArrayList temp : remainOfficerArray) {
                    int officeroid = DataConvertUtil.getIntValue(temp, 0);
                    int costLaw = DataConvertUtil.getIntValue(temp, 1);

                    ArrayList<Integer> array0 = new ArrayList<Integer>();
                    array0.add(officeroid);
                    array0.add(costLaw);
                    array0.add(0);
                    lotteryArray.add(array0);
                }
            }

            if (oid > 0 && count > 0) {
                ArrayList<Integer> array = new ArrayList<Integer>();
                array.add(oid);
                array.add(count);
                array.add(1);

                int index = 0;
                for (ArrayList<Integer> temp : lotteryArray) {
                    int ID = DataConvertUtil.getIntValue(temp, 0);
                    if (ID == oid) {
                        // Replaces the matching row and returns at once, so the list is never
                        // changed while the loop continues.
                        lotteryArray.set(index, array);
                        return;
                    } else {
                        index++;
                    }
                }

                lotteryArray.add(array);
            }
        }
    }

    public void setLotteryOfficerIDs(int oid, int count, ArrayList remainOfficerIDs) {
        // Passes the current field. If `lotteryOfficerIDs` is still null, nothing is recorded.
        this.setLotteryObject(lotteryOfficerIDs, oid, count, remainOfficerIDs);
    }

    public void setLotteryItemIDs(int iid, int count, ArrayList remainItemIDs) {
        this.setLotteryObject(lotteryItemIDs, iid, count, remainItemIDs);
    }

    public void cleanUpOfficerIDs(ArrayList remainOfficerIDs) {
        // Starts a new empty list and passes -1 for both ID and count, so only the seeding step
        // runs.
        lotteryOfficerIDs = new ArrayList<ArrayList<Integer>>();
        this.setLotteryObject(lotteryOfficerIDs, -1, -1, remainOfficerIDs);
    }

    public void cleanUpItemIDs(ArrayList remainItemIDs) {
        lotteryItemIDs = new ArrayList<ArrayList<Integer>>();
        this.setLotteryObject(lotteryItemIDs, -1, -1, remainItemIDs);
    }

    public void setTempData(String key, String value) {

    }

    public void clearAllServerInfo() {
        // Same effect as `clearAllserverInfo`, with an added null check.
        if (servers != null) {
            servers.clear();
        }
    }

    public void setCityQuest(CityQuest cq) {
        this.cityQuest = cq;
    }

    /**
     * Appends every source taskforce to `dest` in order, without removing duplicates. Null lists
     * or an empty source change nothing.
     */
    public static void mergeTaskforceWithShortList(ArrayList<Taskforce> dest, ArrayList<Taskforce> src) {
        if (dest != null && src != null && src.size() != 0) {
            Iterator<Taskforce> iterator = src.iterator();
            while (iterator.hasNext()) {
                Taskforce object = iterator.next();
                dest.add(object);
            }
        }
    }

    /**
     * Points the connector at the default login server before requesting the version. The loading
     * view is shown only when `requestCheckVersion` reports that the request could be sent.
     */
    public static void doVersionCheck(UIView view) {
        GameConnector connector = GameConnector.getInstance();
        connector.setGameServer(Common.getDefaultLoginServer());
        // 从服务器获得版本信息
        boolean canSendRequest = RequestSender.requestCheckVersion();
        if (canSendRequest) {
            // 显示检测版本界面
            view.startLoading(Language.LKString("UI_CHECK_VIEW_TIP"), true);
        }
    }

    public void setCityById(int cityId) {
        // Replaces `city` with a new CityData holding only this ID, discarding any city data
        // loaded earlier.
        this.city = new CityData(cityId);
    }

    /**
     * Keeps servers whose `playerName` is not empty. Returns null rather than an empty list when
     * there are no servers, and `playerName` must be non-null for each server.
     */
    public ArrayList<ServerInfo> getServerHavePlayer() {
        ArrayList<ServerInfo> array = null;
        if (this.servers != null && this.servers.size() != 0) {
            array = new ArrayList<ServerInfo>();
            Iterator<ServerInfo> iterator = this.servers.iterator();
            while (iterator.hasNext()) {
                ServerInfo serverInfo = iterator.next();
                if (serverInfo.playerName.length() != 0) {
                    array.add(serverInfo);
                }
            }
        }
        return array;
    }

    /**
     * The complement of `getServerHavePlayer`, with the same null result for an empty server list.
     */
    public ArrayList<ServerInfo> getServerHaveNoPlayer() {
        ArrayList<ServerInfo> array = null;
        if (this.servers != null && this.servers.size() != 0) {
            array = new ArrayList<ServerInfo>();
            Iterator<ServerInfo> iterator = this.servers.iterator();
            while (iterator.hasNext()) {
                ServerInfo serverInfo = iterator.next();
                if (serverInfo.playerName.length() <= 0) {
                    array.add(serverInfo);
                }
            }
        }
        return array;
    }

    public SparseArray<ArmyData> getArmyDataDic() {
        return cityArmys;
    }

    /**
     * 0 when the army type has no entry.
     */
    public int getArmyLevel(int army) {
        int level = 0;
        if (cityArmys != null) {
            ArmyData armyInfo = cityArmys.get(army);
            if (armyInfo != null) {
                level = armyInfo.level;
            }
        }
        return level;
    }

    /**
     * Reads the arena taskforce through the singleton's `city`, which must be set. Only a positive
     * arena ID can match.
     */
    public boolean isTaskforceAtArana(Taskforce taskforce) {
        boolean atArana = false;
        if (taskforce != null) {
            long tfID = GameContext.getInstance().city.taskforceInArena;
            if (tfID > 0 && taskforce.taskforceID == tfID) {
                atArana = true;
            }
        }
        return atArana;
    }

    /**************************
     * 缓存数据 *
     **************************/
    public void addCityDataInCache(BaseCityData newCity) {
        // At five entries the whole cache is emptied before the new city is added, even when the
        // owner is already cached, so it never holds more than five. `newCity` must be non-null.
        if (cityDatas == null) {
            cityDatas = new SparseArray<BaseCityData>();
        }
        if (cityDatas.size() >= 5) {
            cityDatas.clear();
        }
        cityDatas.put(newCity.ownerID, newCity);
    }

    /**
     * Returns null when the owner is not cached, for example after the cache was emptied.
     */
    public BaseCityData getCityDataByPlayerID(int playerID) {
        BaseCityData baseCityData = null;
        if (cityDatas != null) {
            baseCityData = cityDatas.get(playerID);
        }
        return baseCityData;
    }

    public void removeAlProduct() {
        // Needs `productsList` to have been created by `addProductData`.
        productsList.clear();
    }

    /**
     * A non-empty list replaces `productsList` with a new copy. Null or empty input keeps the
     * previous list.
     */
    public void addProductData(ArrayList<ProductData> products) {
        if (products != null && products.size() != 0) {
            productsList = new ArrayList<ProductData>();
            for (int i = 0; i < products.size(); i++) {
                productsList.add(products.get(i));
            }
        }
    }

    public ArrayList<ProductData> getProductList() {
        return productsList;
    }

    /**
     * 通过差量来修改版本次版本和修订版本
     * @param diffMinor
     * @param diffRevision
     */
    public void changeVersionMinor(int diffMinor, int diffRevision) {
        // Shifts the minor and revision parts of the version by the given deltas. The revision is
        // clamped at 0, and the minor part carries into the major part once, wrapping to 0 or 9.
        // For example, "1.9.5" with +1 minor and -2 revision becomes "2.0.3", and "1.0.5" with -1
        // minor becomes "0.9.5". `versionNum` follows the new revision.
        int newMajor = 0;
        int newMinor = 0;
        int newRevision = 0;
        int[] vInfo = new int[3];
        StringUtil.parseVersion(versionString, vInfo);

        newMajor = vInfo[0];
        newMinor = vInfo[1];
        newRevision = vInfo[2];

        newRevision += diffRevision; // 修订版本
        if (newRevision < 0) {
            newRevision = 0;
        }

        newMinor += diffMinor; // 小版本号
        if (newMinor < 0) {
            newMajor--;

            newMinor = 9;
            if (newMajor < 0) {
                newMajor = 0;
            }
        } else if (newMinor >= 10) {
            newMajor++;
            newMinor = 0;
        }

        versionNum = newRevision;
        versionString = String.format("%d.%d.%d", newMajor, newMinor, newRevision);
    }

    /**
     * Replaces the contents in place, or creates the list on first use. Only Integer elements are
     * kept, and a null argument leaves the current set unchanged.
     */
    public void updateStockOfficerIDSet(List stockOfficerIDList) {
        if (stockOfficerIDList != null) {
            if (stockOfficerIDSet != null) {
                stockOfficerIDSet.clear();
            } else {
                stockOfficerIDSet = new ArrayList<Integer>();
            }

            for (Object obj : stockOfficerIDList) {
                if(obj instanceof Integer) {
                    int officerID = (Integer) obj;
                    stockOfficerIDSet.add(officerID);
                }
            }
        }
    }

    public boolean isOfficerRecruited(int officerID) {
        // False until `updateStockOfficerIDSet` has run at least once.
        return stockOfficerIDSet == null ? false : stockOfficerIDSet.contains(officerID);
    }

    /**
     * 背包是否接近满员
     * @return
     */
    public boolean isStoreHouseWillFull() {
        // True when 10 or fewer bag slots are free, and false when there is no city.
        return city != null ? city.getFreeBagSize() <= 10 : false;
    }

    /**
     * 获取官将身上和背包中所有的装备
     * @return
     */
    public List<PlayerItem> getAllEquipment() {
        // Gathers equipment worn by officers first, then equipment in the bag, keeping only items
        // whose type is equipment. Needs a non-null `city` for the bag part.
        List<PlayerItem> outArray = new ArrayList<PlayerItem>();

        for (Officer officer : this.officers) {
            if (officer != null && officer.items != null) {
                for (int i = 0, size = officer.items.size(); i < size; i++) {
                    // Reads each item by its slot key, so gaps in the slot numbering are skipped
                    // safely.
                    int slot = officer.items.keyAt(i);
                    PlayerItem item = officer.items.get(slot);
                    if (item != null) {
                        ItemType itemType = Item.getItemType(item.itemID);
                        if (itemType == ItemType.ItemTypeEquipment) {
                            outArray.add(item);
                        }
                    }
                }
            }
        }

        // 背包
        SparseArray<PlayerItem> bagItems = city.getPlayerItem();
        for (int i = 0, size = bagItems.size(); i < size; i++) {
            PlayerItem item = bagItems.valueAt(i);
            if (item != null) {
                ItemType itemType = Item.getItemType(item.itemID);
                if (itemType == ItemType.ItemTypeEquipment) {
                    outArray.add(item);
                }
            }
        }

        return  outArray;
    }

    /**
     * 通过槽位获取装备: 找到官将时取官将槽位中的装备, 否则取背包中对应位置的物品
     * @param slot
     * @param oid
     * @return
     */
    public PlayerItem getItemBySlot(int slot, int oid) {
        // A known officer ID selects that officer's slot. Any other ID treats `slot` as a bag
        // position, which needs `city`.
        PlayerItem item = null;

        Officer officer = getOfficerByID(oid);
        if (officer != null) {
            SparseArray<PlayerItem> items = officer.items;
            item = items.get(slot);
        }
        else {
            item = city.getItemWithBagPos(slot);
        }

        return item;
    }

    /**
     * 获取官将身上装备等级大于等于1的装备数量
     * @return
     */
    private int getItemUpgradeCountByOfficerBag() {
        // Counts only items on officers whose level is 1 or above; bag items are counted
        // separately by `getValueWithType`.
        int num = 0;

        for (Officer officer : this.officers) {
           if (officer != null && officer.items != null) {
               for (int i = 0, size = officer.items.size(); i < size; i++) {
                   PlayerItem item = officer.items.valueAt(i);
                   if (item != null && item.level >= 1) {
                       num += 1;
                   }
               }
           }
        }
        return num;
    }

    /**
     * 获取结束的战斗
     * @return
     */
    public BattleEvent getEndBattleEvent(boolean finishByUsr) {
        // For battle types 5 and 1 with the sweep still running, a user exit returns the last
        // finished result. Otherwise the current battle is returned. For type 10, a user exit
        // returns null. All other types return the current battle. With no current battle the
        // result is null.
        BattleEvent end = null;
        if (battleEvent != null) {
            // 扫荡
            if (battleEvent.battleType == 5 ||
                    battleEvent.battleType == 1) {
                if (clearanceBattleRange.x < clearanceBattleRange.y) {
                    if (finishByUsr) {  // 自行退出,不再继续扫荡, 并提示结果
                        int count = clearanceBattleList == null ? 0 : clearanceBattleList.size();
                        // Rounds the count down to even and takes the last index of that span. For
                        // example, 5 entries give index 3 and 4 entries also give 3; 0 or 1
                        // entries give -1, which returns null.
                        int endIndex = (count / 2) * 2 - 1;
                        if (endIndex < 0) {
                            return end;
                        }
                        end = (BattleEvent) clearanceBattleList.get(endIndex);
                        // 显示已扫荡的结果
                    } else {
                        end = battleEvent;
                    }
                } else {
                    end = battleEvent;
                }
            }
            // 无尽剿灭　
            else if (battleEvent.battleType == 10) {
                // 自行退出,不继续,不提示
                if (!finishByUsr) {
                    end = battleEvent;
                }
            } else {
                end = battleEvent;
            }
        }
        return end;
    }

    /**
     * 判断资源是否足够
     *
     * @param rd 消耗的资源
     * @param m  乘数, 经常用结束时间计算需要的资源
     * @return true : 满足资源       false : 不满足资源
     */
    public boolean checkResourceAndItem(ResourceData rd, int m) {
        // A null cost or a multiplier of 0 counts as satisfied. Otherwise every resource bit from
        // `checkResource` must be clear, and each required building, second slot then first, must
        // reach its level. A type of 0 or less skips that building check.
        boolean result = false;
        if (rd != null && m != 0) {
            int ret = this.checkResource(rd, m);
            // 其他
            if (ret == 0) {
                int type = rd.getRequireBuindingType(1);
                if (type > 0) {
                    int level = this.getBuildingLevel(type);
                    if (level < rd.getRequireBuindingLevel(1)) {
                        return false;
                    }
                }
                type = rd.getRequireBuindingType(0);
                if (type > 0) {
                    int level = this.getBuildingLevel(type);
                    if (level < rd.getRequireBuindingLevel(0)) {
                        return false;
                    }
                }
                result = true;
            }
        } else {
            result = true;
        }

        return result;
    }

    /**
     * Resets sweep, tower and current-battle state. `BattleEventList` is left null instead of
     * empty, and `battlePos` is set to (-1, -1).
     */
    public void clearAllBattleData() {
        this.clearanceBattleList = null;
        this.clearanceBattleRange.set(0, 0);
        this.BattleEventList = null;
        this.towerNextBattleID = 0;
        this.towerBattleRange.set(0, 0);
        this.towerBattleList = null;
        this.battleEvent = null;
        this.battleJson = null;
        this.battlePos.set(-1, -1);
        this.battleID = 0;
    }

    /**
     * 通过ID来取无尽剿灭的对应的层数数据
     *
     * @return
     */
    public TowerFloorData getTowerFloorData(int floorID) {
        // First floor with the ID, or null when there are no floor data or no match.
        if (this.towerDatas != null) {
            for (TowerFloorData data : this.towerDatas) {
                if (data != null) {
                    if (data.floorID == floorID) {
                        return data;
                    }
                }
            }
        }
        return null;
    }

    /**
     * 更新无尽剿灭的层数据
     * @param newDatas
     */
    public void updateTowerFloorDatas(List newDatas) {
        // Only floors that already exist are patched, and only their seize count, reward and skip
        // fields. Unknown floors and non-floor objects are ignored.
        if (newDatas != null) {
            for (Object obj : newDatas) {
                if (obj != null && obj instanceof TowerFloorData) {
                    TowerFloorData newFloor = (TowerFloorData) obj;
                    TowerFloorData oldFloor = this.getTowerFloorData(newFloor.floorID);
                    if (oldFloor != null) {
                        oldFloor.seizeCount = newFloor.seizeCount;
                        oldFloor.reward = newFloor.reward;
                        oldFloor.skipRound = newFloor.skipRound;
                        oldFloor.skipStep = newFloor.skipStep;
                    }
                }
            }
        }
    }

    /**
     * 查找背包中的装备的位置 
     * @param equipmentItemID
     * @return
     */
    public int findItemBagPos(int equipmentItemID) {
        // Returns the bag position of the first item with this ID, in ascending key order. Returns
        // -1 when there is no match or no city.
        int result = -1;

        if (this.city != null) {
            SparseArray<PlayerItem> items = this.city.items;
            for (int i = 0, count = items.size(); i < count; i++) {
                PlayerItem item = items.valueAt(i);
                if (item.itemID == equipmentItemID) {
                    result = item.bagPos;
                    break;
                }
            }
        }

        return result;
    }

    // 查找物品在背包的对照信息，返回空代表没有
    public PlayerItem findPlayerItemInbag(int equipmentItemID) {
        // Same search as `findItemBagPos`, but returns the item itself, or null.
        if (city != null) {
            SparseArray<PlayerItem> items = city.items;
            for (int i = 0, count = items.size(); i < count; i++) {
                PlayerItem item = items.valueAt(i);
                if (item.itemID == equipmentItemID) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * 更新新手教程锁数据
     * @param level
     */
    public void updateTutorialsLockByLevel(int level) {
        // A level of 1 or more enables these five features. `upgradeOfficerExp`, `enableActivity`
        // and `enableChat` are not touched.
        upgradeOfficerStar      = level >= 1;
        upgradeItemLevelup      = level >= 1;
        upgradeItemRebuild      = level >= 1;
        enableResouce           = level >= 1;
        upgradeOfficerLevelup   = level >= 1;
    }
    /** 根据服务器数据解析体验服的布阵信息 */
	public SparseArray<FormationItem> parseExperienceFormation(List list) {
		// A null list gives null rather than an empty map. Entries that are not lists are skipped.
		SparseArray<FormationItem> dicWorking;
		
		if(list == null) {
			dicWorking = null;
		}
		else {
			dicWorking = new SparseArray<FormationItem>();
			int gx;
			int gy;
			int aType;
			int aCount;
			FormationItem fItem;
			List itemArray;
			for (Object obj : list) {
				if(obj instanceof List) {
					itemArray = (List) obj;
					
					gx = DataConvertUtil.getIntValue(itemArray, 0);
					gy = DataConvertUtil.getIntValue(itemArray, 1);
					aType = DataConvertUtil.getIntValue(itemArray, 2);
					// Reads grid x, grid y and army type from indexes 0 to 2 and the count from
					// index 4; index 3 is not read.
					aCount = DataConvertUtil.getIntValue(itemArray, 4);
					
					fItem = FormationItem.dataWithArmyType(aType, aCount, gx, gy);
					// Keyed by the item's computed index, so two entries that resolve to the same
					// index keep the later one.
					dicWorking.put(fItem.index, fItem);
				}
			}
		}
		
		
		return dicWorking;
	}

	public CityQueueEventView queueEventView;
	/**
	 * A null view is ignored, so this cannot clear the field; `unregisterQueueEventView` does
	 * that.
	 */
	public void registerQueueEventView(CityQueueEventView view) {
		if(view != null) {
			queueEventView = view;
		}
	}
	public void unregisterQueueEventView() {
		queueEventView = null;
	}
    
	public CityQuestView questView;
	/**
	 * Same rule as the queue view: only `unregisterQuestView` clears the field.
	 */
	public void registerQuestView(CityQuestView view) {
		if(view != null) {
			questView = view;
		}
	}
	public void unregisterQuestView() {
		questView = null;
	}
}
