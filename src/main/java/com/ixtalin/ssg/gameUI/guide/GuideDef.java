/*
 * Integer codes for guide sequences and guide steps, held only as constants with no behavior.
 * Codes named GUIDE_ACTION_ form a separate set from the other GUIDE_ codes, but the two sets
 * reuse some values, so a bare int has to be read against the set it came from.
 */
package com.ixtalin.ssg.gameUI.guide;

public class GuideDef {
	/**
	 * Codes without ACTION in the name: GUIDE_QUEST is 1 and the rest lie in 1002 to 1031, except
	 * GUIDE_RECRUIT_VEHICLE at 10091. A range test on 1000 to 1999 would miss that one.
	 */
	public final static int GUIDE_QUEST =             1;
	public final static int GUIDE_BARRACKS =          1002;
	public final static int GUIDE_RECRUIT =           1004;
	public final static int GUIDE_FORMATION =         1005;
	public final static int GUIDE_MISSION =           1006;
	public final static int GUIDE_STOREHOUSE =        1007;
	public final static int GUIDE_RECRUIT_ARMY =      1009;
	public final static int GUIDE_RECRUIT_VEHICLE =   10091;
	public final static int GUIDE_CITY_HALL =         1010;
	public final static int GUIDE_MATERIAL_NEXUS =    1011;
	public final static int GUIDE_POWER_PLANT =       1012;
	public final static int GUIDE_COMMAND_CENTER =    1013;
	public final static int GUIDE_RESEARCH_CENTER =   1014;
	public final static int GUIDE_UNLOCK_RIFLE =      1015;
	public final static int GUIDE_UPGRADE_RESEARCH =  1016;
	public final static int GUIDE_UPGRADE_MACHINE_GUN =  1017;
	public final static int GUIDE_EQUIP_OFFICER =     1031;
	public final static int GUIDE_FACTORY =           1008;
	public final static int GUIDE_SHOP =		      1028;
	public final static int GUIDE_ACADEMY =           1003;
    
    /**
     * Sits apart from both numbered blocks, at 7.
     */
    public final static int GUIDE_TEST = 7;
	
	/**
	 * These values overlap the codes above. 1002, 1003, 1004, 1005, 1011, 1012, 1013 and 1031 each
	 * appear in both sets; for example, GUIDE_BARRACKS and GUIDE_ACTION_CITY_TO_QUEST are both
	 * 1002.
	 */
	public final static int GUIDE_ACTION_CITY_TO_MAP = 1001;
    public final static int GUIDE_ACTION_CITY_TO_QUEST = 1002;
    public final static int GUIDE_ACTION_CITY_TO_REPORT = 1003;
    public final static int GUIDE_ACTION_CITY_TO_OFFICER = 1004;
    public final static int GUIDE_ACTION_CITY_TO_CHAT = 1005;
    /**
     * Each B-suffixed code is 1000 plus its two-digit suffix, for example B35 is 1035.
     */
    public final static int GUIDE_ACTION_CITY_TO_B11 = 1011;
    public final static int GUIDE_ACTION_CITY_TO_B12 = 1012;
    public final static int GUIDE_ACTION_CITY_TO_B13 = 1013;
    public final static int GUIDE_ACTION_CITY_TO_B21 = 1021;
    public final static int GUIDE_ACTION_CITY_TO_B22 = 1022;
    public final static int GUIDE_ACTION_CITY_TO_B31 = 1031;
    public final static int GUIDE_ACTION_CITY_TO_B32 = 1032;
    public final static int GUIDE_ACTION_CITY_TO_B33 = 1033;
    public final static int GUIDE_ACTION_CITY_TO_B35 = 1035;
    public final static int GUIDE_ACTION_CITY_TO_B36 = 1036;
    public final static int GUIDE_ACTION_CITY_TO_B37 = 1037;
    public final static int GUIDE_ACTION_CITY_TO_B41 = 1041;
    public final static int GUIDE_ACTION_CITY_TO_B44 = 1044;
    
    /**
     * The action codes below mostly cluster in hundreds blocks by name prefix, for example
     * FORMATION 1301 to 1399, MAP 1601 to 1606 and RESEARCH 3301 to 3352.
     */
    public final static int GUIDE_ACTION_QUEST_REWARD = 1501;
    public final static int GUIDE_ACTION_OFFICER_EQUIP = 1201;
    public final static int GUIDE_ACTION_OFFICER_FORMATION = 1202;
    
    public final static int GUIDE_ACTION_CONSTRUCT_UPGRADE = 1101;
    public final static int GUIDE_ACTION_CONSTRUCT_ENTER = 1102;


    public final static int GUIDE_ACTION_FORMATION_DRAG = 1301;
    public final static int GUIDE_ACTION_FORMATION_TAB_INFRANTRY = 1311;
    public final static int GUIDE_ACTION_FORMATION_TAB_VEHICLE = 1312;
    public final static int GUIDE_ACTION_FORMATION_UNIT = 1371;
    public final static int GUIDE_ACTION_FORMATION_SLOT = 1372;
    public final static int GUIDE_ACTION_FORMATION_BACK = 1399;
    
    public final static int GUIDE_ACTION_STOREHOUSE_EQUIP = 1288;
    public final static int GUIDE_ACTION_RESOURCE_UES = 1289;
    public final static int GUIDE_ACTION_STOREHOUSE_SELECT = 1290;
    public final static int GUIDE_ACTION_STOREHOUSE_UES = 1291;

    public final static int GUIDE_ACTION_ACADEMY_RECRUIT = 3501; 
    
    public final static int GUIDE_ACTION_SETTING_REGISTER = 1297;

    
    /**
     * Declared out of numeric order: 1602 comes before 1601.
     */
    public final static int GUIDE_ACTION_MAP_DONE = 1602;
    public final static int GUIDE_ACTION_MAP_OFFICER = 1601;
    public final static int GUIDE_ACTION_MAP_ROUTE = 1603;
    public final static int GUIDE_ACTION_MAP_COLLECTION_TASKS = 1606;
    
    public final static int GUIDE_ACTION_BARRACK_PRODUCE = 2101;

    public final static int GUIDE_ACTION_TECHLAB_UPGRADE = 3201;
    
    public final static int GUIDE_ACTION_RESEARCH_UPGRADE = 3301;
    public final static int GUIDE_ACTION_RESEARCH_ARMY51 = 3351;
    public final static int GUIDE_ACTION_RESEARCH_ARMY52 = 3352;
    
    public final static int GUIDE_ACTION_FACTORY_PRODUCE = 2201;
    
    /**
     * 1329 falls between FORMATION_TAB_VEHICLE 1312 and FORMATION_UNIT 1371, so a range test on
     * 1301 to 1399 also matches it.
     */
    public final static int GUIDE_ACTION_ITUNES = 1329;    
    
}
