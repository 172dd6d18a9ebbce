package com.velvatra.ssg;

public final class R {    

    public static final class string {

    	public static final int STATE_BI = 2131166203;
    	public static final int STATE_JA = 2131166213;
    	public static final int STATE_JI = 2131166204;
    	public static final int STATE_JN = 2131166210;
    	public static final int STATE_LI = 2131166201;
    	public static final int STATE_OU = 2131166205;
    	public static final int STATE_QI = 2131166209;
    	public static final int STATE_SI = 2131166206;
    	public static final int STATE_UZ = 2131166207;
    	public static final int STATE_XU = 2131166212;
    	public static final int STATE_YI = 2131166211;
    	public static final int STATE_YN = 2131166208;
    	public static final int STATE_YO = 2131166202;
    	public static final int STATE_YG = 2131166214;
    	public static final int STATE_YZ = 2131166215;

    	public static final int TIANJIANG_CLOSE = 2131167155;
    	public static final int SINGLE_ATTACK = 2131167117;
    	public static final int START_BATTLE = 2131167031;

    	public static final int SIDE_BATTLE_TITLE = 2131166645;
    	public static final int SIDE_CONTRIBUTION = 2131166517;
    	public static final int SIDE_COUNT = 2131166521;
    	public static final int SIDE_LOADING_TIP = 2131166523;
    	public static final int SIDE_RANK = 2131166518;
    	
    	public static final int SIDE_RANK_1 = 2131166529;
    	public static final int SIDE_RANK_2 = 2131166530;
    	public static final int SIDE_RANK_3 = 2131166531;
    	public static final int SIDE_RANK_4 = 2131166532;
    	public static final int SIDE_RANK_5 = 2131166533;
    	public static final int SIDE_RANK_6 = 2131166534;
    	public static final int SIDE_RANK_TITLE = 2131166525;
    	public static final int SIDE_RANK_TITLE_NOT = 2131166526;
    	
    	public static final int SIDE_REFRESH = 2131166522;
    	public static final int SIDE_REFRESH_TIP = 2131166524;
    	public static final int SIDE_RULES_TITLE = 2131166576;
    	public static final int SIDE_TITLE = 2131166520;
    	public static final int SIDE_VALUE = 2131166519;
    	public static final int SIDE_VIP_REFRESH_CONFIRM_TIP = 2131166528;
    	public static final int SIDE_VIP_REFRESH_TIP = 2131166527;

    	public static final int SELL_SUCCESS = 2131166556;
    	public static final int SETTLE_HERE = 2131166408;
    	public static final int SEVEN_DAY_REWARD_TIPS = 2131167133;
    	public static final int SEVEN_DAY_REWARD_TIPS1 = 2131167134;
    	public static final int SEVEN_DAY_REWARD_TIPS2 = 2131167135;
    	public static final int SHOP_BOUGHT = 2131166004;
    	public static final int SHOP_LOCK_TIPS_1 = 2131167175;
    	public static final int SHOP_LOCK_TIPS_2 = 2131167176;
    	public static final int SHOP_LOCK_TIPS_3 = 2131167177;

        public static final int SKILL_DAMAGE = 2131167247;
        public static final int SKILL_DEMO_TIPS = 2131167242;
        public static final int SKILL_LEVEL_DESCRIPTION = 2131167253;
        public static final int SKILL_LEVEL_MAX = 2131167252;
        public static final int SKILL_NULL_TIPS = 2131167261;
        public static final int SKILL_TOP_DAMAGE = 2131167248;
        public static final int SKILL_TYPE = 2131167251;
        public static final int SKILL_TYPE_1 = 2131167254;
        public static final int SKILL_TYPE_2 = 2131167255;
        public static final int SKILL_TYPE_3 = 2131167256;
        public static final int SKILL_TYPE_DESC_1 = 2131167257;
        public static final int SKILL_TYPE_DESC_2 = 2131167258;
        public static final int SKILL_TYPE_DESC_3 = 2131167259;

        public static final int STOREHOUSE_IS_FULL = 2131166481;
        public static final int STOREHOUSE_MAX_COUNT = 2131166555;
        public static final int STOREHOUSE_TOTAL_COUNT = 2131166554;
        public static final int STORE_CAPS_TIPS = 2131166931;
        public static final int STORE_DETAILS = 2131166199;
        public static final int STORE_HEAD_TITLE_0 = 2131165375;
        public static final int STORE_HEAD_TITLE_1 = 2131165376;
        public static final int STORE_HEAD_TITLE_2 = 2131165377;
        public static final int STORE_HEAD_TITLE_3 = 2131165378;
        public static final int STORE_HEAD_TITLE_4 = 2131165379;
        public static final int STORY_TALK_0 = 2131166883;
        public static final int STORY_TALK_1 = 2131166884;
        public static final int STORY_TALK_2 = 2131166885;
        public static final int STORY_TALK_3 = 2131166886;
        public static final int STORY_TALK_3_2 = 2131166887;
        public static final int STORY_TALK_3_3 = 2131166888;
        public static final int STORY_TALK_4 = 2131166889;
        public static final int STORY_TALK_5 = 2131166890;
        public static final int STORY_TALK_6 = 2131166891;
        public static final int STORY_TALK_7 = 2131166892;
        public static final int STORY_TALK_8 = 2131166893;
        public static final int STORY_TALK_END = 2131166894;
        public static final int STORY_TEXT_0 = 2131166877;
        public static final int STORY_TEXT_1 = 2131166878;
        public static final int STORY_TEXT_2 = 2131166879;
        public static final int STORY_TEXT_3 = 2131166880;
        public static final int STORY_TEXT_4 = 2131166881;
        public static final int STORY_TEXT_5 = 2131166882;

        public static final int SUB_OFFICER_ARMY_COMBAT_UP = 2131167276;
        public static final int SUB_OFFICER_COMBAT_UP = 2131167274;
        public static final int SUB_QUEST_REQUIREMENTS = 2131167195;
        public static final int SUB_TUTORIAL_1 = 2131167003;
        public static final int SUB_TUTORIAL_2 = 2131167004;
        public static final int SUB_TUTORIAL_3 = 2131167005;
        public static final int SUB_TUTORIAL_4 = 2131167006;
        public static final int SUB_TUTORIAL_5 = 2131167007;
        public static final int SUB_TUTORIAL_6 = 2131167008;
        public static final int SUB_TUTORIAL_7 = 2131167009;
        public static final int SUB_TUTORIAL_8 = 2131167010;
        public static final int SUB_TUTORIAL_9 = 2131167011;
        public static final int SUB_TUTORIAL_10 = 2131167012;
        public static final int SUB_TUTORIAL_11 = 2131167013;
        public static final int SUB_TUTORIAL_12 = 2131167014;
        public static final int SUB_TUTORIAL_13 = 2131167015;
        public static final int SUB_TUTORIAL_14 = 2131167016;
        public static final int SUB_TUTORIAL_15 = 2131167017;
        public static final int SUB_TUTORIAL_16 = 2131167018;
        public static final int SUB_TUTORIAL_17 = 2131167019;
        public static final int SUB_TUTORIAL_18 = 2131167020;
        public static final int SUB_TUTORIAL_19 = 2131167021;
        public static final int SUB_TUTORIAL_20 = 2131167022;
        public static final int SUB_TUTORIAL_21 = 2131167023;
        public static final int SUB_TUTORIAL_22 = 2131167024;

        public static final int Share_SinaWeiBo = 2131167299;
        public static final int SinaWeiBo = 2131167298;

        public static final int TALKING_DATA_KEY_0 = 2131166828;
        public static final int TALKING_DATA_KEY_1 = 2131166829;
        public static final int TALKING_DATA_KEY_2 = 2131166830;
        public static final int TALKING_DATA_KEY_3 = 2131166831;
        public static final int TALKING_DATA_KEY_4 = 2131166832;
        public static final int TALKING_DATA_KEY_5 = 2131166833;
        public static final int TALKING_DATA_KEY_6 = 2131166834;
        public static final int TALKING_DATA_KEY_7 = 2131166835;
        public static final int TALKING_DATA_KEY_8 = 2131166836;

        public static final int TD_CLICK_ENERGY = 2131166945;
        public static final int TD_CLICK_GOLD = 2131166946;
        public static final int TD_CLICK_MATERIAL = 2131166947;

        public static final int TD_ENTER_ACTIVITY = 2131166957;
        public static final int TD_ENTER_ALLIANCE = 2131166951;
        public static final int TD_ENTER_ARENA = 2131166950;
        public static final int TD_ENTER_ARMY21 = 2131166942;
        public static final int TD_ENTER_ARMY22 = 2131166943;
        public static final int TD_ENTER_CHAT = 2131166966;
        public static final int TD_ENTER_CITYACTIVITY = 2131166956;
        public static final int TD_ENTER_CITYOFFICER = 2131166963;
        public static final int TD_ENTER_CITYQUEST = 2131166960;
        public static final int TD_ENTER_CITYQUEUEEVENT = 2131166968;
        public static final int TD_ENTER_CLEARANCE = 2131166959;
        public static final int TD_ENTER_COUNTRY = 2131166958;
        public static final int TD_ENTER_FRIEND = 2131166961;
        public static final int TD_ENTER_FRIENDWISH = 2131166954;
        public static final int TD_ENTER_MINICHAT = 2131166967;
        public static final int TD_ENTER_OFFICERRELATIVE = 2131166953;
        public static final int TD_ENTER_OFFICERWAREHOUSE = 2131166941;
        public static final int TD_ENTER_RECHARGE = 2131166969;
        public static final int TD_ENTER_SETTING = 2131166962;
        public static final int TD_ENTER_SHOP = 2131166949;
        public static final int TD_ENTER_STORE = 2131166965;
        public static final int TD_ENTER_STOREHOUSE = 2131166944;
        
        public static final int TD_ENTER_TOWER = 2131166952;
        
        public static final int TD_ENTER_UPGRADE = 2131166964;
        public static final int TD_ENTER_WEEKREWARD = 2131166955;
        public static final int TD_ENTER_WORLD = 2131166948;
        
        public static final int TERMS_TITLE = 2131166577;
        public static final int TRAIN_TITLE = 2131166579;
        public static final int TRRMS_TEXT = 2131166379;

        public static final int TIGER = 2131166095;
        
        public static final int TIME_DAY = 2131166610;
        public static final int TIME_HOUR = 2131166609;
        public static final int TIME_MINUTE = 2131166608;
        public static final int TIME_OVER = 2131166611;
        public static final int TIME_SECOND = 2131166607;
        public static final int TITLE_ACADEMY = 2131166159;
        public static final int TITLE_ACADEMY_CONFIRM = 2131165210;
        public static final int TITLE_ALLIANCE = 2131166139;
        public static final int TITLE_ALLIANCE_DETAIL = 2131166140;

        public static final int TITLE_ARENA_BATTLE_RESET_CHALLENGE_COUNT = 2131165232;
        
        public static final int TITLE_BATTLE_REPORTS = 2131166166;
        public static final int TITLE_BE_OCCUPY = 2131167163;
        /**
         * title
         */
        public static final int TITLE_CANCEL_UPGRADE = 2131165201;
        public static final int TITLE_CANCEL_UPGRADE_BUILDING = 2131165228;
        public static final int TITLE_BUY = 2131165205;
        public static final int TITLE_CHOOSE_SIDE = 2131165567;
        public static final int TITLE_CREATE_PLAYER = 2131165566;

        public static final int TITLE_DELETE_ALLIANCE_MEMBER = 2131165230;
        public static final int TITLE_DELETE_MAIL = 2131165193;
        public static final int TITLE_DISCARD = 2131165211;
        public static final int TITLE_DISMISS_ALLIANCE = 2131165226;
        
        public static final int TITLE_DROP_ITEM = 2131165200;
       
        public static final int TITLE_ENEMIES = 2131166165;
        
        public static final int TITLE_GETTING_START = 2131166168;
        public static final int TITLE_GET_INVITATION_REWARD = 2131165207;
        public static final int TITLE_GOD_TOWER_BE_KICK = 2131167160;
        public static final int TITLE_INVITATION_LIST = 2131166167;
        public static final int TITLE_LEADERBOARD = 2131166156;
        public static final int TITLE_LEAVE_ALLIANCE = 2131165224;
        public static final int TITLE_LOGIN = 2131165525;
        public static final int TITLE_LOGIN_REWARD = 2131166489;

        public static final int TITLE_MAIL_COMPOSE = 2131166157;

        public static final int TITLE_MODIFY_ACCOUNT = 2131166132;

        public static final int TITLE_NEED_MORE = 2131165185;
        
        public static final int TITLE_NEW_ACCOUNT = 2131166131;
        public static final int TITLE_OFFER = 2131165191;
        
        public static final int TITLE_RECHARGE = 2131166164;
        public static final int TITLE_REGISTER = 2131165565;
        public static final int TITLE_REGISTERREGION = 2131165564;
        
        public static final int TITLE_RESEARCHCENTER = 2131166160;
        public static final int TITLE_SELL_ITEM = 2131165199;
        public static final int TITLE_SERVERS = 2131165553;
        public static final int TITLE_SETTING = 2131166162;
        public static final int TITLE_SHOP = 2131166158;
        public static final int TITLE_SPEED_UP = 2131165188;
        public static final int TITLE_SYSTEM = 2131166163;
        public static final int TITLE_TECHLAB = 2131166161;
        public static final int TITLE_USE = 2131165203;
        public static final int TITLE_WEEK_REWARD = 2131166486;
        
        public static final int TITLE__CAN_NOT_RESTORE_FORMATION = 2131165217;
        
        public static final int TITLE__CAN_NOT_SAVE_FORMATION = 2131165215;
        public static final int TITLE__CAN_NOT_SKIP_BATTLE = 2131165219;
        public static final int TITLE__CAN_NOT_UPGRADE_BUILDING = 2131165213;

        public static final int TITLE__CAN_NOT_USE_SCOUT = 2131165221;
       
        public static final int TK_1_6_KEY_1 = 2131166837;
        public static final int TK_1_6_KEY_2 = 2131166838;
        public static final int TK_1_6_KEY_3 = 2131166839;
        public static final int TK_1_6_KEY_4 = 2131166840;
        public static final int TK_1_6_KEY_5 = 2131166841;
        public static final int TK_1_6_KEY_6 = 2131166842;
        public static final int TK_1_6_KEY_7 = 2131166843;
        
        public static final int TOP_LEVEL_TIPS = 2131167245;
        public static final int TOUCH_TO_STOP_WAITING = 2131166494;

        /**
         * TOWER
         */
        public static final int TOWER_BATTLE_RANK = 2131166478;
        public static final int TOWER_BATTLE_SKIP = 2131166477;
        public static final int TOWER_BUY_TIME = 2131166460;
        public static final int TOWER_CHALLENGE_SEIZE = 2131166457;
        public static final int TOWER_CHALLENGE_TIME = 2131166448;
        public static final int TOWER_CHALLENGE_TIP = 2131166445;
        public static final int TOWER_CHALLENGE_TIPS = 2131166480;
        public static final int TOWER_CHALLENGE_TIP_2 = 2131166446;
        public static final int TOWER_CHALLENGE_TIP_3 = 2131166447;
        public static final int TOWER_CHANGE_OFFICER_INDEX_TIP = 2131166476;
        public static final int TOWER_COOL_DONW_TIME = 2131166461;
        public static final int TOWER_FLOOR = 2131166479;
        public static final int TOWER_FLOOR_INDEX = 2131166449;

        public static final int TOWER_OFFICER_TIP_1 = 2131166440;
        public static final int TOWER_OFFICER_TIP_2 = 2131166441;
        public static final int TOWER_OFFICER_TIP_3 = 2131166442;
        public static final int TOWER_OFFICER_TIP_4 = 2131166443;
        public static final int TOWER_OFFICER_TIP_5 = 2131166444;
        public static final int TOWER_REMAIN_TIME = 2131166459;
        public static final int TOWER_SEIZE_HINT = 2131166467;
        public static final int TOWER_SEIZE_NOT = 2131166462;
        public static final int TOWER_SEIZE_TIME = 2131166463;
        public static final int TOWER_SEIZE_TIMEOUT = 2131166466;
        public static final int TOWER_SEIZE_TIME_2 = 2131166464;
        public static final int TOWER_SEIZE_TIME_3 = 2131166465;
        public static final int TOWER_SEIZE_TIP = 2131166468;
        public static final int TOWER_SEIZE_TIP_2 = 2131166469;
        public static final int TOWER_SEIZE_TIP_3 = 2131166470;
        public static final int TOWER_SEIZE_TIP_4 = 2131166471;
        public static final int TOWER_SEIZE_TIP_5 = 2131166472;
        public static final int TOWER_SELECTION_BATTLE = 2131166473;
        public static final int TOWER_SELECTION_NOT_BATTLE = 2131166474;
        public static final int TOWER_SELECTION_TIP = 2131166475;
        public static final int TOWER_SHOP = 2131166450;
        public static final int TOWER_SHOP_BUY_TIP = 2131166455;
        public static final int TOWER_SHOP_BUY_TIP_2 = 2131166456;
        public static final int TOWER_SHOP_REFRESH_HINT = 2131166453;
        public static final int TOWER_SHOP_REFRESH_ITEM = 2131166451;
        public static final int TOWER_SHOP_REFRESH_TIME = 2131166454;
        public static final int TOWER_SHOP_REFRESH_TIP = 2131166452;
        public static final int TOWER_TOUCH_SEIZE = 2131166458;

        /**
         * TUTORIALS
         */
        public static final int TUTORIALS = 2131166535;
        public static final int TUTORIALS_PREVIEW_NAME_1 = 2131166845;
        public static final int TUTORIALS_PREVIEW_NAME_2 = 2131166846;
        public static final int TUTORIALS_PREVIEW_NAME_3 = 2131166847;
        public static final int TUTORIALS_PREVIEW_NAME_4 = 2131166848;
        public static final int TUTORIALS_PREVIEW_NAME_5 = 2131166849;
        public static final int TUTORIALS_OFFICER_NAME = 2131166850;
        public static final int TUTORIALS_ALLIANCE_HINT = 2131166852;
        public static final int TUTORIALS_FORMATION_HINT = 2131166851;
        public static final int TUTORIALS_AT_CREATE_CITY = 2131165598;
        public static final int TUTORIALS_AT_CREATE_CITY_2 = 2131165599;
        public static final int TUTORIALS_TIP_1 = 2131166562;
        public static final int TUTORIAL_1 = 2131167002;
        public static final int TUTORIAL_CHOOSE_SIDE = 2131166896;

        public static final int TUTORIAL_TIRO_BATTLE = 2131166895;

        public static final int UI_ABILITIES = 2131165798;
        public static final int UI_ACCEPT = 2131165670;
        public static final int UI_ADD_SUCCESS_RATE_ITEM = 2131166747;
        public static final int UI_AIR_DAMAGE = 2131165724;
        public static final int UI_ALLIANCE = 2131165920;
        public static final int UI_ALLIANCES = 2131166025;
        public static final int UI_ALLIANCE_ACCEPT = 2131166014;
        public static final int UI_ALLIANCE_CREATE = 2131166022;
        public static final int UI_ALLIANCE_CREATE_HINT = 2131166084;
        public static final int UI_ALLIANCE_CREATE_HINT2 = 2131166085;
        public static final int UI_ALLIANCE_CREATE_NOTE = 2131166083;
        public static final int UI_ALLIANCE_CREATE_TIME = 2131166042;
        public static final int UI_ALLIANCE_HISTORY = 2131166017;
        public static final int UI_ALLIANCE_INPUT_NAME = 2131166082;
        public static final int UI_ALLIANCE_INVITE_TIP = 2131165235;
        public static final int UI_ALLIANCE_JOIN_TIP = 2131165234;
        public static final int UI_ALLIANCE_KILLCOUNT = 2131166087;
        public static final int UI_ALLIANCE_LEADER = 2131166041;
        public static final int UI_ALLIANCE_LEAVE_MESSAGE = 2131166012;
        public static final int UI_ALLIANCE_LEVEL_UP = 2131166030;
        public static final int UI_ALLIANCE_LEVEL_UP_TO = 2131166029;
        public static final int UI_ALLIANCE_MAX_POP = 2131166049;
        public static final int UI_ALLIANCE_MINE = 2131166024;
        public static final int UI_ALLIANCE_MODIFY = 2131166090;
        public static final int UI_ALLIANCE_NOT_POWER = 2131166027;
        public static final int UI_ALLIANCE_OFFICE = 2131166016;
        public static final int UI_ALLIANCE_OFFICE_APPOINT = 2131166053;
        public static final int UI_ALLIANCE_OFFICE_DISMISS = 2131166054;
        public static final int UI_ALLIANCE_OFFICE_INFO_1 = 2131166056;
        public static final int UI_ALLIANCE_OFFICE_INFO_2 = 2131166057;
        public static final int UI_ALLIANCE_OFFICE_TIP_1 = 2131166058;
        public static final int UI_ALLIANCE_OFFICE_TIP_2 = 2131166059;
        public static final int UI_ALLIANCE_OFFICE_TRANSFER = 2131166055;
        public static final int UI_ALLIANCE_OWNER = 2131166150;
        public static final int UI_ALLIANCE_POST = 2131166089;
        public static final int UI_ALLIANCE_REQUEST = 2131166013;
        public static final int UI_ALLIANCE_SEARCH_LIST = 2131166021;
        public static final int UI_ALLIANCE_SELECT_COLOR = 2131166023;
        public static final int UI_ALLIANCE_SLOGAN = 2131166088;
        public static final int UI_ALLIANCE_TAB_0 = 2131166008;
        public static final int UI_ALLIANCE_TAB_1 = 2131166009;
        public static final int UI_ALLIANCE_TAB_2 = 2131166010;
        public static final int UI_ALLIANCE_TAB_3 = 2131166011;
        public static final int UI_ALLIANCE_THIS = 2131166028;
        public static final int UI_ALLIANCE_UPGRADE = 2131166015;
        public static final int UI_ALLIANCE_WAIT_ACCEPT = 2131166032;
        public static final int UI_ALLIANCE_WAIT_APPROVE_LIST = 2131166020;
        public static final int UI_ALLY = 2131166149;
        public static final int UI_ANSWER_HINT = 2131165545;
        public static final int UI_ANSWER_SEND = 2131165546;
        public static final int UI_ANSWER_TIP = 2131165547;
        public static final int UI_ANSWER_TITLE = 2131165544;
        public static final int UI_APPLICANTS = 2131166043;
        public static final int UI_ARENA_OFFICER_TIP = 2131166142;
        public static final int UI_ARENA_REWARD = 2131165749;
        public static final int UI_ARENA_TIGER_REWARD = 2131165750;
        public static final int UI_ARENA_TOP_TIP = 2131166141;
        public static final int UI_ARENA_TO_BATTLE_TITLE = 2131165751;
    }
}
