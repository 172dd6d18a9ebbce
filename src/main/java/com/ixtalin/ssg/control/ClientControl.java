/*
 * Base type for the instructions the client receives in lists and runs one by one against the
 * shared GameContext. Each instance carries a category code in cType, an update code in alterType,
 * int and long payloads and an optional list. Subclasses read the fields they need and override
 * execute to apply the change. The constants are those codes: ALTER_ and ALERT_ values go in
 * alterType, and the CONTROL_ values name categories. The base execute applies nothing, so game
 * state changes only through subclasses.
 */
package com.ixtalin.ssg.control;

import com.ixtalin.engine.util.LogUtil;
import com.ixtalin.ssg.gameData.GameContext;

import java.util.List;

/**
 * 这里封装了客户端所有的指令,更新逻辑本身和具体的更新数据公用一份代码,由GameContext统筹
 * */
public class ClientControl {
	/**
	 * Value 11 is also ALTER_CITY_MONEY_CAP, so the number alone does not identify it; the field
	 * it is read from decides which meaning applies.
	 */
	public static final int CTYPE_BUILDING_ALTER = 11;
	
	/* 客户端提示指令 */
	public static final int ALERT_SHOW_ERROR_MSG_POPUP 	= 5;
	/**
	 * ALERT_ codes share alterType with the ALTER_ codes, as FriendAlterControl's switch shows.
	 * ALERT_SHOW_ERROR_MSG_POPUP above equals ALTER_CITY_TIGER, so each handler's own switch
	 * decides which reading of a number applies.
	 */
	public static final int ALERT_DELETE_BATTLE_REPORT 	= 72;
	public static final int ALERT_ARENA_OFFICER_DISMISS	= 80;
	public static final int ALERT_SHOW_ERROR_MSG 		= 200;
	public static final int ALERT_VIP_TEST_END_TIME 	= 310;
	
	/**
	 * Of this pair, FriendAlterControl only handles 227, formatting a tip from the sender name and
	 * alterValue; 226 reaches its default branch and does nothing there.
	 */
	public static final int ALERT_GET_FRIEND_ACTION 	= 226;
	public static final int ALERT_SEND_FRIEND_ACTION 	= 227;

	public static final int ALTER_CITY_MONEY				= 1	;	//金钱
    public static final int ALTER_CITY_MATERIAL				= 2	;	//材料
    public static final int ALTER_CITY_ENERGY				= 3 ;	//能量
    public static final int ALTER_CITY_GEM					= 4 ;	//宝石
    public static final int ALTER_CITY_TIGER				= 5 ;	//虎符
    public static final int ALTER_CITY_COMMANDER_EXP		= 7 ;	//经验
    public static final int ALTER_CITY_COMMANDER_LEVEL		= 8 ;	//等级
    /**
     * Equals ALTER_CITY_COMMANDER_LEVEL, so a receiver cannot tell the two apart by code, and Java
     * rejects both as case labels in one switch.
     */
    public static final int ALTER_CITY_SOUL	 				= 8 ;	//魂魄
    public static final int ALTER_CITY_COMMANDER_MAX_EXP	= 9 ;  	//经验上限
    public static final int ALTER_CITY_RELOCATION			= 10;   //迁城次数
    public static final int ALTER_CITY_MONEY_CAP			= 11;	//金钱上限
    public static final int ALTER_CITY_MATERIAL_CAP			= 12;	//材料上限
    public static final int ALTER_CITY_ENERGY_CAP			= 13;	//能量上限
    public static final int ALTER_CITY_MONEY_RATE			= 21;	//金钱产出
    public static final int ALTER_CITY_MATERIAL_RATE		= 22;	//材料产出
    public static final int ALTER_CITY_ENERGY_RATE			= 23;	//能量产出
    public static final int ALTER_CITY_OFFICER_CAPACITY		= 41;	//将官容量
    public static final int ALTER_CITY_MAX_POPULATION		= 31;	//人口上限
    public static final int ALTER_CITY_POPULATION			= 32;	//人口
    public static final int ALTER_CITY_PRODUCE_GOLD			= 42;	//金币产出 
    public static final int ALTER_CITY_PRODUCE_MATERIAL		= 43;	//材料产出
    public static final int ALTER_CITY_PRODUCE_ENERGY		= 44;	//能量产出
    public static final int ALTER_CITY_PRODUCE_GOLD_CAP		= 45;	//金币产出上限
    public static final int ALTER_CITY_PRODUCE_MATERIAL_CAP	= 46;	//材料产出上限
    public static final int ALTER_CITY_PRODUCE_ENERGY_CAP	= 47;	//能量产出上限
    public static final int ALTER_CITY_PROTECTED_TIME		= 48;	//城池保护时间
    public static final int ALTER_CITY_PROTECTED_TYPE		= 49;	//城池保护类型
    public static final int ALTER_CITY_QUEST_NEW			= 51;	//新任务
    public static final int ALTER_CITY_QUEST_UPLOADED		= 52;	//上传任务完成时间
    public static final int ALTER_VIP_LEVEL					= 53;	//VIP等级
    public static final int ALTER_VIP_BUY_GEM				= 54;	//VIP购买元宝
    public static final int ALTER_CITY_MAX_STOCK_OFFICER	= 55;	//最多可收将官数量
    public static final int ALTER_STOREHOUSE_CAPACITY		= 56;	//仓库容量
    public static final int ALTER_ACTION_FORCE				= 162;	//行动力
    public static final int ALTER_ACTION_FORCE_CAP			= 60;	//行动力上限
    public static final int ALTER_ACTION_FORCE_UPDATE_TIME	= 161;	//行动力上次更新时间
    public static final int ALTER_ITEM						= 61;	//物品
    public static final int ALTER_ITEM_SELL					= 62;	//卖出物品
    public static final int ALTER_ITEM_BUY					= 63;	//买入物品
    /**
     * 63 is also ALTER_ITEM_BUY, and the next line's 62 is also ALTER_ITEM_SELL; both pairs
     * collide the same way as the value 8 pair.
     */
    public static final int ALTER_BLESS_VALUE				= 63;	//祝福值
    public static final int ALTER_ACTION_OFFICER_SEIZE		= 62;
    public static final int ALTER_DECLEAR_WAR				= 70;	//宣战
    public static final int ALTER_ALLIANCE_ID				= 71;	//联盟ID
    public static final int ALTER_ALLIANCE_OFFICE			= 170;	//联盟职务
    public static final int ALTER_ALLIANCE_MEMBER_JOIN		= 73;
    public static final int ALTER_ALLIANCE_LEADER_INVITE	= 74;
    public static final int ALTER_ALLIANCE_LEVEL			= 220;	//军团等级
    public static final int ALTER_UPDATE_ALLIANCE_EXP		= 221;	//军团经验更新
    public static final int ALTER_UPDATE_GOD_LEVEL			= 222;	//城主等级更新
    public static final int ALTER_UPDATE_GOD_EXP			= 223;	//城主经验更新
    public static final int ALTER_UPDATE_BUFFER				= 224;	//buffer更新
    public static final int ALTER_TRAIN_COUNT				= 225;	
    public static final int ALTER_FREE_ENHANCE_ITEM_COUNT	= 182;	//免费强化
    public static final int ALTER_FREE_ITEM_SPECIAL			= 183;	//免费材料
    public static final int ALTER_FREE_DRAW_ITEM_COUNT		= 184;	//免费材料抽奖
    public static final int ALTER_FREE_DRAW_OFFICER_COUNT	= 185;	//免费招俘抽奖
    public static final int ALTER_NORMAL_BATTLE_SKIP_COUNT	= 186;	//扫荡次数		     
    public static final int ALTER_ELITE_BATTLE_SKIP_COUNT	= 187;
    public static final int ALTER_HERO_BATTLE_SKIP_COUNT	= 188;
    public static final int ALTER_ARENA_SOLO_BUY_COUNT		= 175;	//单挑购买次数
    public static final int ALTER_ARENA_GROUP_BUY_COUNT		= 176;	//群殴购买次数
    public static final int ALTER_ARENA_SOLO_END_TIME		= 173;	//单挑结束时间
    public static final int ALTER_ARENA_GROUP_END_TIME		= 174;	//群殴结束时间
    public static final int ALTER_ARENA_SOLO_CHALLENGE		= 163;	//单挑挑战次数
    public static final int ALTER_ARENA_GROUP_CHALLENGE		= 164;	//群殴挑战次数
    public static final int ALTER_HAS_TIMELIMITED_BATTLE	= 177;	//限时活动剩余次数
    public static final int ALTER_HAS_BOSS_BATTLE			= 178;  //世界BOSS
    public static final int ALTER_CLEARANCE_REFRESH_COUNT	= 179;	//免费刷新次数
    public static final int ALTER_WEIXIN					= 180;	//微信
    public static final int ALTER_SANFEN_BUY_COUNT			= 181;	//全民争霸购买次数
    public static final int ALTER_SEIZE						= 168;	//资源点是否可以掠夺的标志
    public static final int ALTER_CRC_REMAIN_COUNT			= 167;	//资源点攻击次数
    public static final int ALTER_BE_SEIZE					= 169;	//被抢掠夺次数
    public static final int ALTER_COMBINE_OFFICER			= 171;	//合体将官
    public static final int ALTER_SHARE_REWARD_COUNT		= 172;	//可领取奖励数
    public static final int ALTER_CITY_POINT_COUNT			= 208;	//战斗胜利城点数变化
    public static final int ALTER_OFFICER_SOUL				= 201;	//将官魂魄变化
    public static final int ALTER_OFFICER_SET				= 202;	//班底变化
    public static final int ALTER_PLAYER_SIGN				= 204;	//个性签名
    public static final int ALTER_PLAYER_SIGN_COOLDOWN		= 207;	//个签修改冷却
    public static final int ALTER_PLAYER_ICON				= 206;  //头像修改
    public static final int ALTER_PLAYER_ICON_COOLDOWN		= 205;	//头像修改冷却
    public static final int ALTER_NEW_BATTLE_REPORT			= 209;	//新战报通知
    public static final int ALTER_GOD_TOWER_BE_KICK			= 330;
    public static final int ALTER_DAILY_QUEST_PROGRESS		= 332;
    public static final int ALTER_DELETE_QUEST				= 331;
    
    // 通告
    public static final int ALTER_RECEIVE_NOTICE 		= 300;		// 收到好友申请
    /**
     * Codes 300 to 309 are the friend notices that FriendAlterControl turns into alerts and
     * counter updates; 304 also carries a packed coordinate in alterValue.
     */
    public static final int ALTER_ACCEPT_NOTICE 		= 301;		// 好友申请被确认
    public static final int ALTER_DELETE_NOTICE 		= 302;		// 被删除好友
    public static final int ALTER_ENEMIES_NOTICE 		= 303;		// 被加入仇人
    public static final int ALTER_ENEMIES_ONLINE_NOTICE = 304;		// 仇敌上线打招呼(有城池则显示坐标)
    public static final int ALTER_FRIEND_DYNAMIC_NOTICE = 305;		// 有好友升级通告
    public static final int ALTER_FRIEND_WISH_NOTICE = 306;		    // 有好友送好友祝福
    public static final int ALTER_FRIEND_WISH_LIST_NOTICE = 307;	// 有好友送了好友祝福
    public static final int ALTER_FRIEND_FEEDBACK_LIST_NOTICE = 308;// 有好友收到你送的喜糖
    public static final int ALTER_FRIEND_WISH_LOG_NOTICE = 309;		// 好友祝福列表/好友寿糖个数/好友祝福编辑文字状态
    
    
    /*活动*/
    public static final int ALTER_YOUMI_PAY_SUCCESS			= 320; //游米充值返利成功通知
    public static final int ALTER_VIP_READ_MAIL_LOG		= 311;
    
	/* 城市数据 */
    public static final int CONTROL_CITY = 1;		// 主城 
    /**
     * Category codes for cType; CONTROL_FRIEND and CONTROL_WORLD_CITY below both use 8.
     */
    public static final int CONTROL_ARMY = 2;		// 军队
    public static final int CONTROL_OFFICER = 3;	// 将官	
    public static final int CONTROL_BUILDING = 4;	// 建筑	
    public static final int CONTROL_RESEARCH = 6;	// 研究	
    	
    /* 邮件 */
    public static final int CONTROL_MAILSET = 7;
    
    /* 好友 */
    public static final int CONTROL_FRIEND = 8;
    
    /* 世界数据 */
    public static final int CONTROL_WORLD_CITY = 8;
    public static final int CONTROL_WORLD_TASKFORCE = 9;
    public static final int CONTROL_WORLD_BATTLE = 10;
    
	/* 客户端控制 */
    public int cType;             		// 控制类型(建筑/将官/军队/城市)
    /**
     * FriendAlterControl picks its action by switching on this; MailAlterControl ignores it and
     * always adds its mail.
     */
    public int alterType;				// 跟新类型
    /**
     * Main payload, read per alterType: for example the pending friend request count, or a packed
     * coordinate for an enemy coming online.
     */
    public int alterValue;				// 更新值
    /**
     * Second payload; FriendAlterControl stores it into GameContext.friendCount.
     */
    public int alterValue2;				// 更新值
    /**
     * Payload for values beyond int range.
     */
    public long longAlterValue;			// 更新值Long类型
    
    /* 附加内容 */
    public List list;  

    /**
     * Leaves every field at its default, 0 or null; subclasses assign the ones they use.
     */
    public ClientControl() {
	}  
    
    /**
     * Fallback for controls with no handler of their own: it only logs a debug note and returns
     * false, a result that ControlProcessor.doControlList discards.
     */
    public boolean execute(GameContext c) {
    	LogUtil.debug("not implemented.");
    	return false;
    }
}
