/*
 * Collects the game's shared numeric codes in one interface: id ranges for items, officers,
 * armies, buildings, quests and research, along with resource and effect types, error codes, bit
 * masks, layout sizes, and alert and status kinds. It also holds a few runtime-built colours, a
 * texture scale and the game font. Int fields set from literals are compile-time constants that
 * Java copies into every class that uses them, so changing one means recompiling those classes.
 * Fields built by method calls are set only when the interface is first initialized, in textual
 * order.
 */
package com.ixtalin.ssg.gameData;

import android.graphics.Color;
import android.graphics.Typeface;

import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.engine.util.FileUtil;

public interface GameConstant
{

	public static final int POWER_AP 						= 	1;// 攻击力总和
	public static final int POWER_HP 						= 	2;// 生命值总和
	public static final int POWER_SKILL 					= 	3;// 部队技能强度
	public static final int POWER_AP_POINT 					= 	1;// 攻击力总和
	public static final int POWER_HP_POINT 					= 	2;// 生命值总和
	public static final int POWER_AD_POINT 					= 	3;// 护甲总和
	public static final int POWER_LEVEL_POINT 				= 	4;// 武将等级总和
	public static final int POWER_ATTRACTIVE_POINT 		= 	5;// 魅力值总和
	public static final int POWER_SPEED_POINT 				= 	6;// 速度总和
	public static final int POWER_ATTACKDISTANCE_POINT 		= 	7;// 攻击距离总和
	/**
	 * Each percent code is its point code plus 100, so subtracting 100 recovers the attribute; for
	 * example, POWER_SPEED_PERCENT 106 = POWER_SPEED_POINT 6 + 100.
	 */
	public static final int POWER_AP_PERCENT 				= 	101;//  攻击力百分比
	public static final int POWER_HP_PERCENT 				= 	102;// 	生命值百分比
	public static final int POWER_AD_PERCENT 				= 	103;// 	护甲百分比
	public static final int POWER_LEVEL_PERCENT 			= 	104;// 	武将等级百分比
	public static final int POWER_ATTRACTIVE_PERCENT 		= 	105;// 	魅力值百分比
	public static final int POWER_SPEED_PERCENT 			= 	106;// 	速度百分比
	public static final int POWER_ATTACKDISTANCE_PERCENT 	= 	107;// 	攻击距离百分比
	/**
	 * 88 lies outside both the 1–7 point span and the 101–107 percent span.
	 */
	public static final int POWER_ALL_EFFECT				=	88;// 	同时影响攻击力和生命值

	/**
	 * Item ids come in blocks of ten thousand: 20000–29999 and 30000–39999 here, 10000–19999 and
	 * 40000–49999 below. For example, ITEM_RESOURCE_CARD 30021 falls in the usable block and
	 * RAFFLE_ITEM_ID 20006 in the non-usable one.
	 */
	public static final int ITEM_TYPE_NON_USABLE_START 		= 	20000;
	public static final int ITEM_TYPE_NON_USABLE_END 		= 	29999;
	public static final int ITEM_TYPE_USABLE_START 			= 	30000;
	public static final int ITEM_TYPE_USABLE_END 			= 	39999;

	public static final int ITEM_TYPE_EQUIPMENT_START 		= 	10000;
	public static final int ITEM_TYPE_EQUIPMENT_END 		= 	19999;
	public static final int ITEM_TYPE_RANDOM_START 			= 	40000;
	public static final int ITEM_TYPE_RANDOM_END 			= 	49999;

	/**
	 * This span covers the equipment, non-usable and usable blocks (10000–39999) but not the
	 * random block that starts at 40000.
	 */
	public static final int ITEM_TYPE_START 				= 	10000;
	public static final int ITEM_TYPE_END 					= 	39999;
	public static final int ITEM_GRADE_COUNT                =   5;
	public static final int MACHINE_UNIT_COUNT              =   8;
	public static final int HUMAN_UNIT_COUNT                =   6;
	public static final int ITEM_MAX_POWER_COUNT 			= 	5;
	public static final int ITEM_MAX_GRADE = 5;
	/**
	 * This value is not a literal. Reading it, or any colour or GAME_FONT field, initializes the
	 * interface and runs every call-based initializer in order, including the font load. The value
	 * is whatever Scale2x returns at that moment.
	 */
	public static final float TEX_SCALE_SIZE = UIMainView.Scale2x(0.5f);
	public static final int ITEM_ICON_START = 20000;
	public static final int ITEM_ICON_END = 29999;
	public static final int OFFICER_ICON_START = 10000;
	public static final int OFFICER_ICON_END = 19999;
	public static final int OFFICER_TYPE_START = 6000;
	public static final int OFFICER_TYPE_END = 9999;
	public static final int ITEM_RENAME_CARD = 30002;
	public static final int ITEM_RELOCATION_ID = 30003;
	public static final int ITEM_RESOURCE_CARD = 30021;//资源卡
	public static final int OFFICER_MAX_STAR=30;
	/**
	 * Army ids: humans use 51–55 and mechanics 61–64, both inside the overall 51–64 span.
	 * ARMY_END_CAR 62 sits inside the mechanic block.
	 */
	public static final int ARMY_RANGE_START=51;
	public static final int ARMY_RANGE_END=64;
	public static final int ARMY_START_HUMAN=51;
	public static final int ARMY_END_HUMAN=55;
	public static final int ARMY_START_MECHANIC=61;
	public static final int ARMY_END_CAR=62;
	public static final int ARMY_END_MECHANIC=64;

	// 建筑类型
	public static final int BUILDING_COMMANDER_CENTER = 11;
	/**
	 * Building ids run in decade blocks 11–16, 21–22, 31–39 and 41–45, and each value is used
	 * once.
	 */
	public static final int BUILDING_MATERIAL = 12;
	public static final int BUILDING_POWER_PLANT = 13;
	public static final int BUILDING_CHAMBER = 14;
	public static final int BUILDING_TEMPLE = 15;
	public static final int BUILDING_TRAINING_CAMP = 16;
	public static final int BUILDING_BARRACK = 21;
	public static final int BUILDING_FACTORY = 22;
	public static final int BUILDING_RESIDENT = 31;
	public static final int BUILDING_TECHLAB = 32;
	public static final int BUILDING_RESEARCH_CENTER = 33;
	public static final int BUILDING_MARKET = 34;
	public static final int BUILDING_ACADEMY = 35;
	public static final int BUILDING_HOME_SECURITY = 36;
	public static final int BUILDING_FOREIGNN_MINISTRY = 37;
	public static final int BUILDING_TOWER = 38;
	public static final int BUILDING_MALL = 39;
	public static final int BUILDING_STOREHOUSE = 41;
	public static final int BUILDING_CASINO = 42;
	public static final int BUILDING_INTELLIGENCE = 43;
	public static final int BUILDING_SHOP = 44;
	public static final int BUILDING_ARENA = 45;

	public static final int MAX_ITEM_LEVEL = 11;

	/**
	 * Zero means success and every failure code here is negative, so a result below 0 marks an
	 * error.
	 */
	public static final int ERR_SUCCESS = 0;
	public static final int ERR_GENERAL =-1;
	// Index type exception.
	public static final int ERR_OUT_OF_BOUND = -2;
	public static final int ERR_NULL = -3;// Null pointer exception.

	public static final int ERR_LOGIC = -6;
    public static final int ERR_PARSER = -12;//结果解析规则错误
    public static final int ERR_UNKNOWN_REQ = -13;//请求错误
    public static final int ERR_NO_AVAILABLE_SERVER = -20;//没有可用服务器

    public static final int MAX_PERFECT_VALUE = 100;// 开始闪烁的值
	public static final int MAX_BLESS_VALUE = 100;

	public static final int DEFAULT_LEVEL_PVP = 6;

	public static final int TASKFORCE_STATUS_HOME = 0; // 出门进城时
	public static final int TASKFORCE_STATUS_WAR = 1; // 出门打仗时
	public static final int TASKFORCE_STATUS_INVADE = 2; // 被入侵时

	/**
	 * The battle grid is 5 × 5 = 25 cells.
	 */
	public static final int BATTLE_ROW_COUNT = 5;
	public static final int BATTLE_COLUMN_COUNT = 5;
	public static final int BATTLE_OFFICER_MAX_COUNT = 3;
	public static final int BATTLE_PLAY_MIN_SPEED = 2;
	public static final int BATTLE_PLAY_MAX_SPEED = 3;

	/**
	 * 5 × 60 × 1000 = 300000 milliseconds.
	 */
	public static final int BATTLE_EXPIRE_INTERVAL = 5 * 60 * 1000; // 服务器返回
	// 战斗回放 有效时间5分钟

	public static final int XY_MOD = 10000;
	public static final int XY_MOD2 = 100000;

	public static final int FORMATION_CAMPAIGN = 0;
	public static final int RAFFLE_ITEM_ID = 20006;
	/**
	 * Each quest requirement block spans a hundred ids: 3800–3899 for daily quests and 3700–3799
	 * for one-off quests. TYPE_EXPRIENCE_BATTLE 3714 below falls in the one-off block.
	 */
	public static final int TYPE_DAILY_QUEST_REQUIRES_START 				= 3800; // 每日检查任务
	public static final int TYPE_DAILY_QUEST_REQUIRES_END 				= 3899;
	public static final int TYPE_AGING_QUEST_REQUIRES_START 	= 3700; // 完成 普通战 等一次性任务（无等级限制）
	public static final int TYPE_AGING_QUEST_REQUIRES_END 		= 3799;
	public static final int TYPE_SHARE_REVIEW 				= 3009;
	public static final int TYPE_BATTLE_REPORT 				= 3008;
	public static final int TYPE_QUEST_FRIEND_COUNT 			= 3008;
	public static final int TYPE_QUEST_ARMY_TOP_LEVEL 		= 3009; // 拥有5级及以上兵团
	public static final int TYPE_QUEST_OFFICER_TOP_STAR 		= 3010; // 任一名将达到5星
	public static final int TYPE_QUEST_TOP_XILIAN             = 3011;
	public static final int TYPE_QUEST_ITEM_TOP_GARDE = 3012;// 拥有 3 精良装备
	public static final int TYPE_EXPRIENCE_BATTLE 			= 3714; // 体验战斗胜利
	public static final int TYPE_ITEM_EQUIPMENT_START = 10001;
	public static final int TYPE_ITEM_EQUIPMENT_END = 19999;
	public static final int TYPE_ITEM_EXCEPT_EQUIPMENT_START = 20001;
	public static final int TYPE_ITEM_EXCEPT_EQUIPMENT_END = 39999;
	public static final int TYPE_VIP_REQ = 3989;
	public static final int TYPE_SUB_TUTORIAL = 3990;
	public static final int TYPE_MAIN_TUTORIAL = 3991;
	public static final int TYPE_ITEM_UPGRADE = 3992; // 装备强化

	public static final int EQUIPMENT_ADD_SPECIAL_LEVEL = 10;

	/**
	 * Every nonzero campaign id here lies inside the 100000–199999 span of
	 * TYPE_POINTS_BATTLE_START..END below.
	 */
	public static final int OFFICER_RAFFLE_CAMPAIGN = 0;
	public static final int ITEM_RAFFLE_CAMPAIGN = 100206;
	public static final int ITEM_SPECIAL_CAMPAIGN = 100708;
	public static final int ITEM_UPGRADE_LEVEL_CAMPAIGN = 100206;
	public static final int OFFICER_UPGRADE_UNLOCK_CAMPAIGN = 100608;
	public static final int GO_TO_MAP_CAMPAIGN = 100608;
	public static final int FRIEND_CAMPAIGN = 100307;

	public static final int NUM_RESOURCE_ATTR = 11;
	public static final int RES_GOLD = 1, RES_MATERIAL = 2, RES_ENERGY = 3,
			RES_GEM = 4, RES_MAX_POP = 5, RES_CURRENT_POP = 6, RES_BONUS_POINT = 7,
			RES_COMMANDER_LEVEL = 8, RES_COMMANDER_EXP = 7, RES_COMMANDER_LEVEL_MAX=9,
			RES_OFFICER_EXP=10, RES_OFFICEER_SOUL=8, RES_ALL = 6, RES_SOUL=201;
	public static final int RES_TIGER = 5;

	/**
	 * These match the values in Android's ViewGroup.LayoutParams, where MATCH_PARENT and the older
	 * FILL_PARENT are -1 and WRAP_CONTENT is -2.
	 */
	public static final int FILL_PARENT = -1;
	public static final int MATCH_PARENT = -1;
	public static final int WRAP_CONTENT = -2;

	public static final int TYPE_MISSION_START = 5000, TYPE_MISSION_END = 5999,
			TYPE_NONE = 0;

	public static final int MISSION_ID_START = 300, RESEARCH_ID_START = 90000;

	/**
	 * Ranges are start/end pairs. For example, time effects 2001–2010 hold ten codes and research
	 * 95100–96699 holds 1600.
	 */
	public static final int TYPE_COMMANDER_EXP = 17, TYPE_COMMANDER_LEVEL = 8,
			TYPE_COMMANDER_EXPMAX = 9, TYPE_OFFICER_EXP = 10,
			TYPE_BUILDING = 11, TYPE_OFFICER_SOUL = 201, TYPE_ITEM = 10000,
			TYPE_ITEM_START = 10000, TYPE_ITEM_END = 39999,
			TYPE_TIME_EFFECT = 2001, TYPE_TIME_EFFECT_START = 2001,
			TYPE_TIME_EFFECT_END = 2010, TYPE_HUMAN_UNIT_START = 51,
			TYPE_MACHINE_UNIT_START = 59,
            TYPE_AIRPLANE_UNIT_START = 63,
			TYPE_OFFICER_SOUL_TRAN = 64,
			TYPE_ARMY = 51, TYPE_ARMY_START = 51, TYPE_ARMY_END = 66,
			TYPE_BUILDING_START = 11, TYPE_BUILDING_END = 44,
			TYPE_OFFICER_ARMY_START = 3151, TYPE_OFFICER_ARMY_END = 3169,
			TYPE_OFFICER_COUNT = 3001, TYPE_DEFENDER_COUNT = 3002,
			TYPE_MAX_OFFICER_EQUIPMENT = 3003, TYPE_MAX_OFFICER_LEVEL = 3004,
			TYPE_MAX_TROOP_POPULATION = 3005,
			TYPE_MAX_DEFEND_POPULATION = 3006, TYPE_OFFICER_EXP_CARD = 3007,
			TYPE_QUEST_START = 70000, TYPE_QUEST_END = 74999,

			TYPE_RESEARCH = 95100,
            TYPE_RESEARCH_START = 95100, TYPE_RESEARCH_END = 96699,
			TYPE_CLEARANCE_START = 50000, TYPE_CLEARANCE_END = 59999,

			TYPE_POINTS_BATTLE_START = 100000, TYPE_POINTS_BATTLE_END = 199999,// 积分战役ID

			TYPE_BUFF = 51000, TYPE_BUFF_START = 51000, TYPE_BUFF_END = 89999,

			TYPE_1V1_BATTLE_POINT= 3996,
			TYPE_WEIXIN = 3995, TYPE_JOINT_ALLIANCE = 3998,
			TYPE_3V3_BATTLE_POINT= 3997, TYPE_JUDGMENT_REGISTER = 3999,
			TYPE_FACEBOOK = 3988;

	public static final int WORLD_MAP_LOAD_DATA_EXPAND_HOR = 9,WORLD_MAP_LOAD_DATA_EXPAND_VER = 11
			,WORLD_MAP_MAX_CACHE = 150, WORLD_SYNC_INTERVAL_TIME = 15000, WORLD_UPDATE_DELAY = 2000;
    /**
     * The world map grid is 8 rows × 12 columns = 96 cells.
     */
    public static final int WORLD_MAP_LINES_ROW = 8;// 世界地图格子行数
    public static final int WORLD_MAP_LINES_COLUMN = 12;// 世界地图格子列数

	/**
	 * These masks are distinct powers of two, so several combine with OR. Gold plus energy is 1 |
	 * 4 = 5, and energy is tested with (mask & ResourceOverflowEnergy) != 0.
	 */
	public static final int ResourceOverflowNone 		= 	0;
    public static final int ResourceOverflowGold 		= 	1;
    public static final int ResourceOverflowMaterial 	= 	2;
    public static final int ResourceOverflowEnergy 		= 	4;
    public static final int ResourceOverflowPopulation  =   8;
    /**
     * Same bit scheme in a different order: here energy is 2 and material is 4, the reverse of the
     * ResourceOverflow set, so masks from the two sets cannot be mixed.
     */
    public static final int OverflowNone 				= 	0;
    public static final int OverflowMoney 				= 	1;
    public static final int OverflowEnergy 				= 	2;
    public static final int OverflowMaterial 			= 	4;
    public static final int OverflowPopulation  		=   8;

    /**
     * These higher bits (64–512) never overlap the 2–32 flags below, so all nine fit one mask; for
     * example, ResourceFlagGold | ResourceFlagGoldLargeShoreHouseCap = 2 | 64 = 66.
     */
    public static final int ResourceFlagGoldLargeShoreHouseCap      =   64;
    public static final int ResourceFlagMaterialLargeShoreHouseCap  =   128;
    public static final int ResourceFlagEnergyLargeShoreHouseCap    =   256;
	public static final int ResourceFlagNeedItem			=	512;

    public static final int ResourceFlagGold                =   2;
    public static final int ResourceFlagMaterial            =   4;
    public static final int ResourceFlagEnergy              =   8;
    public static final int ResourceFlagGem                 =   16;
    public static final int ResourceFlagTiger               =   32;

	public static final int ResearchKindHuman = 0;
	public static final int ResearchKindMechanic = 1;
	public static final int ResearchKindResource = 2;

	/**
	 * Color.rgb returns an opaque ARGB int built at run time, so these are set when the interface
	 * initializes rather than copied in like the literal ints.
	 */
	public static final int RELATIONSHIP_COLOR_ALLIANCE = Color.rgb(109, 188, 123);
	public static final int RELATIONSHIP_COLOR_MYSELF = Color.rgb(51, 130, 183);
	public static final int RELATIONSHIP_COLOR_ENEMY = Color.rgb(255, 53, 53);
	/**
	 * -1 as an ARGB int is 0xFFFFFFFF, opaque white, the same value as Color.WHITE.
	 */
	public static final int RELATIONSHIP_COLOR_NEUTRAL = -1;

	public static final int LIST_VIEW_SELECTED_COLOR = Color.rgb(118, 149, 217);

	public static final int MAIN_FONT0 = 0;
	public static final int MAIN_FONT1 = 1;
	public static final int MAIN_FONT2 = 2;
	/**
	 * Loaded from the asset font.ttf through MainController.getAssets() during interface
	 * initialization, so the assets must be reachable before any call-based field here is first
	 * read. If loading throws, initialization fails with ExceptionInInitializerError, and later
	 * accesses to the interface fail as well.
	 */
	public static final Typeface GAME_FONT = Typeface.createFromAsset(MainController.getAssets(), FileUtil.getPathFromAssets("font.ttf"));

	public static final int MAIN_MSG_FONT = MAIN_FONT0;

	/**
	 * The bit values 1, 2 and 4 let modes combine: full screen with board is 1 | 4 = 5.
	 */
	public static final int UIModeFullScreen = 1;
	public static final int UIModeBackButton = 2;
	public static final int UIModeBoard = 4;

	public static final int FLAG_SETTING_PENDING 		= 	1;
    public static final int FLAG_SETTING_ABNORMAL 		= 	2;

    /**
     * Alert kinds use each value from 1 to 15 exactly once; mail (7) and report (6) are listed out
     * of order.
     */
    public static final int AlertViewErr 				= 	1;
    public static final int AlertViewDanger 			= 	2;
    public static final int AlertViewWarning 			= 	3;
    public static final int AlertViewMessage 			= 	4;
    public static final int AlertViewReward 			= 	5;
    public static final int AlertViewMail 				= 	7;
    public static final int AlertViewReport 			= 	6;
    public static final int AlertViewCommanderLevelUp 	= 	8;
    public static final int AlertViewOfficerLevelUp 	= 	9;
    public static final int AlertViewBuyItem 			= 	10;
    public static final int AlertViewReceive 			= 	11;
	public static final int AlertViewLost 				= 	12;
	public static final int AlertViewSaveFormation 		= 	13;
	public static final int AlertViewArenaReward 		= 	14;
	public static final int AlertViewQuestReceive 		= 	15;

	public static final int TYPE_CURRENT_POPULATION 	= 	6;
    public static final int TYPE_MAX_POPULATION 		= 	15;

    public static final int REFRESH_TYPE_FULL = 		1;
	public static final int REFRESH_TYPE_SYNC = 		2;

    public static final int NORMAL_SKILL_TYPE = 		0;
    public static final int SINGLE_SKILL_TYPE = 		1;

    public static final int WarStatusNone = 0;//do not war
    public static final int WarStatusDeclare = 1;
    public static final int WarStatusBattle = 2;

	/**
	 * Member status codes form one sequence from 0 to 5, with request and invite continuing it at
	 * 4 and 5.
	 */
	public static final int AllianceMemberStatusNormal = 0;
	public static final int AllianceMemberStatusLeaving = 1;
	public static final int AllianceMemberStatusKicked = 2;
	public static final int AllianceMemberStatusApplying = 3;

	public static final int AllianceMemberStatusRequest = 4;
	public static final int AllianceMemberStatusInvite = 5;


	//资源加成Flag 常量
	public static final int EffectTypeNone = 0;
    /**
     * Despite the Flag label, these are consecutive codes 0–15, not bits: 1 | 2 = 3 equals
     * EffectTypeEnergyMax, so compare them with == rather than masking.
     */
    public static final int EffectTypeGoldMax 			= 1;
    public static final int EffectTypeMaterialMax 		= 2;
    public static final int EffectTypeEnergyMax 		= 3;
    public static final int EffectTypeOfficerMax 		= 4;
    public static final int EffectTypePopulation 		= 5;
    public static final int EffectTypeGoldRate 			= 6;
    public static final int EffectTypeMaterialRate 		= 7;
    public static final int EffectTypeEnergyRate 		= 8;
    public static final int EffectTypeAttack 			= 9;
    public static final int EffectTypeLife 				= 10;
    public static final int EffectTypeAttackPercent 	= 11;
    public static final int EffectTypeLifePercent 		= 12;
    public static final int EffectTypeGoldStoreMax 		= 13;
    public static final int EffectTypeMaterialStoreMax 	= 14;
    public static final int EffectTypeEnergyStoreMax 	= 15;

    /**
     * Army property codes use each value from 1 to 9 once; land damage is 1 and HP is 2, while air
     * damage is 3.
     */
    public static final int ArmyPropTypeLandDamage = 1;

	public static final int ArmyPropTypeAirDamage = 3;
	public static final int ArmyPropTypeHp = 2;
	public static final int ArmyPropTypeLevel = 4;
	public static final int ArmyPropTypeAttractive = 5;   //城防力
	public static final int ArmyPropTypeSpeed = 6;
	public static final int ArmyPropTypeDistance = 7;
    public static final int ArmyPropTypePopulation = 8;
	public static final int ArmyPropTypeAll = 9;

}
