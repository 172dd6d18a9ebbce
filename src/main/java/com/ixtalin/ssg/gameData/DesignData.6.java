package com.ixtalin.ssg.gameData;
import android.util.SparseArray;

import com.ixtalin.engine.database.DBHelper;
import com.ixtalin.engine.util.LogUtil;
import com.ixtalin.engine.util.StringUtil;
import com.ixtalin.ssg.gameData.avatar.OfficerSetInfo;
import com.ixtalin.ssg.gameData.city.BuildingEffect;
import com.ixtalin.ssg.gameData.city.BuildingInfo;
import com.ixtalin.ssg.gameData.city.BuildingUpgradeData;
import com.ixtalin.ssg.gameData.city.ProduceType;
import com.ixtalin.ssg.gameData.city.ResearchUpgradeData;
import com.ixtalin.ssg.gameData.city.ResourceData;
import com.ixtalin.ssg.gameData.taskforce.ArmyData;
import com.ixtalin.ssg.gameData.taskforce.EquimentPowerData;
import com.ixtalin.ssg.gameData.taskforce.OfficerData;
import com.ixtalin.ssg.gameData.taskforce.OfficerPowerData;
import com.ixtalin.ssg.gameData.taskforce.Power;
import com.ixtalin.ssg.network.GameDataParser;
import com.ixtalin.ssg.util.Common;
import com.ixtalin.ssg.util.DataConvertUtil;
import com.ixtalin.ssg.util.JSONUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lazily loads design rows through the helper and caches them per id, so each row is read from the
 * database at most once per instance. Most lookups read the first row of the query result and
 * close the cursor afterwards.
 */
public class DesignData {
	private SparseArray<ResearchUpgradeData> researchs = new SparseArray<ResearchUpgradeData>();
	private SparseArray<ArmyData> armys = new SparseArray<ArmyData>();
	/**
	 * Keyed by the army type as a decimal string, for example "7", not by the int type.
	 */
	private HashMap<String, Integer> maxArmyLevel = new HashMap<String, Integer>();

	private SparseArray<BuildingInfo> buildings = new SparseArray<BuildingInfo>();

	private SparseArray<OfficerData> officers = new SparseArray<OfficerData>();
	private SparseArray<SparseArray<OfficerRank>> officerGradeRanks = new SparseArray<SparseArray<OfficerRank>>();
	private SparseArray<OfficerSetInfo> officerSetInfos = new SparseArray<OfficerSetInfo>();
	
	/**
	 * Static, so it is shared by every instance. It maps the army type to the campaign ID that
	 * unlocks it.
	 */
	public static SparseArray<Integer> ArmyUnlockCampaignList = new SparseArray<Integer>();
	
	//乾坤箱
	public RaffleCost[] raffleCost = new RaffleCost[3];

	/**
	 * Sentinel cached for building keys that have no database row. It is compared by identity, so
	 * it must never be returned to callers.
	 */
	public static BuildingInfo emptyBuildingInfo = new BuildingInfo();
	private DBHelper helper = null;
	
	
	/**
	 * Returns null when the table has no rows. Sets already in the cache are reused, so their
	 * officer and power strings are parsed only once.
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

	

	public OfficerData getOfficerData(int officerID) {
		OfficerData ret = null;
		// An ID of 0 returns null without touching the database.
		if (officerID != 0) {
			OfficerData officer = officers.get(officerID);
			if (officer != null) {
				ret = officer;
			} else {
				String condition = "officerID = " + officerID;
				boolean queryRet = helper.query("OfficerInfo", condition);
				
				if (!queryRet) {
					LogUtil.error("not found such key at OfficerInfo. OfficerID = " + officerID);
					new OfficerData(officerID, String.valueOf(officerID), 0, null, 999, 4001, "", 0, "");
					officer = getOfficerFromResult();
				}else {
					officer = getOfficerFromResult();
				}
				
				// Power rows are applied only when OfficerPower has rows for this officer.
				// Otherwise the officer is cached without them.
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

	public ArrayList<OfficerData> getAvailableOfficers(int academyLevel) {
		ArrayList<OfficerData> list = null;
		// Includes one level above the academy. For example, academy level 4 also lists officers
		// with reqLevel 5.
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
	 * Reads the first row of the current result, since it calls moveToFirst. It returns null when
	 * there is no row.
	 */
	private OfficerData getOfficerFromResult() {
		OfficerData ret = null;
		if (helper != null && (helper == null || helper.hasResult())
				&& (helper == null || helper.moveToFirst())) {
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
	 * Reads from the current cursor position through the last row. The cursor is left open for the
	 * caller.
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
				// The list holds one value per comma field, with blank fields counted as 0. For
				// example, "1.5,,2" gives [1.5, 0, 2].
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
				// The list always has 11 entries, one for each column star1add through star11add.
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

	public BuildingInfo getBuildingInfo(int bt, int bl) {
		int key = getBuildingType(bt, bl);
		BuildingInfo ret = null;
		ret = buildings.get(key);
		if (ret == null) {
			boolean queryRet = helper.query("BuildingInfo", "buildingKey = " + key);
			if (!queryRet) {
				LogUtil.error("not found such key at BuildingInfo. key = " + key);
				// Caching the sentinel means a missing key does not query again on later calls.
				// Those calls return null through the identity check below.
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
				// The blob holds (type, value) pairs, and an odd trailing element is ignored. For
				// example, 5 ints give 2 effects from indices 0 to 3. Pairs whose value is 0 are
				// dropped.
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
			// Always non-null, even when "prod" is missing or unparsable, but it may be empty.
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
		// Scans levels 1 to 30 of building type 11. When a type appears at several levels, the
		// highest level's campaign wins.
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
							// Takes the hundreds and thousands digits of gt. For example, 1234567
							// % 10000 = 4567, and 4567 / 100 = 45.
							int aType = Research % 10000/100;
							String additionalCondition =DataConvertUtil.getStringValue(map, "cost");
							if(additionalCondition !=null){
								String[] msg = additionalCondition.split(",");
								if(msg !=null){
									int campaignID = StringUtil.intValue(msg[0], 0);
									// Only campaign IDs from 100000 to 140000 inclusive are
									// recorded.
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
	 * Matches research whose first or second prerequisite is this building type at exactly this
	 * level.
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
			// A missing row is still cached, as a bare object that holds only its ID.
			researchs.put(researchID, ret);
			helper.closeCursor();
			return ret;
		}
		updateResearchUpgradeData(ret);

		researchs.put(researchID, ret);
		helper.closeCursor();
		return ret;
	}

	public ArmyData getArmyWithType(int type, int level) {
		ArmyData ret = null;
		// Levels of 0 or below are treated as level 1. A type with no known max level has max 0,
		// so it always returns null.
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
		// Cached even when the row is missing. In that case the object holds only its type and
		// level.
		armys.put(key, ret);
		helper.closeCursor();
		return ret;
	}

	/**
	 * Reads through the cache but never fills it, so repeated misses query again each time.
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

	public boolean isArmyMaxLevel(int type, int level) {
		// An unknown type has max 0, so any level of 0 or more counts as max level.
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

	public RaffleCost getRaffleCost(int type){
		RaffleCost cost = null;
		// Valid indices are 0 to 2, matching the three slots in raffleCost.
		if(type <0 || type >=3){
			return cost;
		}
		
		if(raffleCost[type] ==null){
			// A null result is not cached, so a missing or zero-cost row is queried again on the
			// next call.
			raffleCost[type] =  getRaffleCostByType(type);
		}
		return raffleCost[type];
	}
	
	private RaffleCost getRaffleCostByType(int type) {
		RaffleCost cost = null;
		if(type <0 || type >=3){
			return cost;
		}
		
		// The database type is the index plus one. For example, slot 0 reads type 1.
		boolean queryRet = helper.query("RaffleCost", "type = " + (type+1));
		if (queryRet) {
			int costGem = helper.getIntResult("costGem");
			int costTiger = helper.getIntResult("costTiger");
			helper.closeCursor();
			// Returns null if either cost is 0.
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
	
	public RaffleCost getRaffleCostByType(int type, int count ){
		RaffleCost raffleCost = null;
		// Passes type to the query unchanged, unlike the one-argument form, which adds 1.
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

	public OfficerRank getOfficerRank(int level, int grade) {
		OfficerRank officer = null;
		
		// Accepts levels 1 to 30 and any grade of 0 or more.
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
				// A missing row is cached with exp and capacity set to -1, so later calls do not
				// query again.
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
		// Returns an empty string when the index has no row.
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
	
	
}
