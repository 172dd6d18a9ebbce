package com.ixtalin.ssg.gameData;

import android.content.ContentValues;
import android.util.SparseArray;

import com.ixtalin.engine.database.DBHelper;
import com.ixtalin.engine.util.LogUtil;
import com.ixtalin.ssg.gameData.city.ProduceType;
import com.ixtalin.ssg.gameData.taskforce.OfficerData;
import com.ixtalin.ssg.util.DataConvertUtil;
import com.ixtalin.ssg.util.JSONUtil;
import java.util.List;
import java.util.Map;

/**
 * Turns sections of a parsed design-data map into SQLite tables through helper. Each parser reads
 * one key, creates its table if needed, and inserts one row per entry. helper must be non-null
 * before any parser runs.
 */
public class DesignData {
	private SparseArray<OfficerData> officers = new SparseArray<OfficerData>();
	

	/**
	 * This field is dereferenced by every parser, so it has to be set before parsing starts.
	 */
	private DBHelper helper = null;
	

	/**
	 * Holds the highest OfficerRank level read so far; it is 0 until that section has been parsed.
	 */
	public int officerMaxLevel=0;
	
	/**
	 * Stores the "iconInfo" rows as (icon, req) pairs, keyed by their position in the list.
	 */
	private void parseCommanderIconInfoData(Map map) {
		String tableName = "IconInfoData";
		List list = DataConvertUtil.getList(map, "iconInfo");
		// Only a null list returns early; an empty list still creates the table but inserts no
		// rows.
		if (list == null) {
			return;
		}
		// IF NOT EXISTS keeps an existing table and its rows, so parsing again adds to the rows
		// already there.
		boolean tableExist = helper
		.executeUpdate("CREATE TABLE IF NOT EXISTS "
				+ tableName
				+ "(infoID INTEGER primary key,icon INTEGER,req TEXT)");
		if (!tableExist) {
			LogUtil.error("CREATE " + tableName + " LIST FAIL");
			return;
		}

		// All inserts for this table run between beginTransaction and commit as a single batch.
		helper.beginTransaction();
		int indexBuilding = 0;
		for (Object object : list) {
			if (object instanceof List) {
				// The for-each loop holds its own iterator over the outer list, so reusing this
				// variable for the current row does not change which entries are visited.
				list = (List) object;
				int valueIndex = 0;
				int iconID = DataConvertUtil.getIntValue(list, valueIndex++);
				String req = DataConvertUtil.getStringValue(list, valueIndex++);
				ContentValues values = new ContentValues();
				// Ids count only the entries that are lists, starting at 0, so [row, "x", row]
				// yields ids 0 and 1.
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
				// Every row is inserted with enablePush set to -1.
				values.put("enablePush", -1);
				helper.insert(tableName, values);
			}
		}
		helper.commit();
	}
	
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

				// Rows whose set id is 0 are not inserted.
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
	 * Stores the "officerStarInfo" rows in UpgradeRankInfo; note that the table name and the map
	 * key differ.
	 */
	private void parseDesignOfficerStarInfo(Map map) {
		String tableName = "UpgradeRankInfo";
		List list = DataConvertUtil.getList(map, "officerStarInfo");
		// Unlike the earlier parsers, an empty list returns before the table is created.
		if (list == null || list.isEmpty()) {
			return;
		}
		
		// The key is the (level, grade) pair, so each pair may appear in only one row.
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
				// itemCount is read as a string, but SQLite's INTEGER affinity stores numeric text
				// as an integer.
				values.put("itemCount", DataConvertUtil.getStringValue(list, i++));
				
				helper.insert(tableName, values);
			}
		}
		
		helper.commit();
	}
	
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
				// A missing name or array string is stored as "" instead of NULL.
				values.put("setName", DataConvertUtil.getStringValue(list, i++, ""));
				values.put("setItemIDArray", DataConvertUtil.getStringValue(list, i++, ""));
				values.put("powerArray", DataConvertUtil.getStringValue(list, i++, ""));
				
				helper.insert(tableName, values);
			}
		}
		
		helper.commit();
	}
	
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
				// The level is the primary key, so each VIP level may appear only once.
				values.put("level", DataConvertUtil.getIntValue(list, 0));
				values.put("gem", DataConvertUtil.getIntValue(list, 1));
				
				helper.insert(tableName, values);
			}
		}
		
		helper.commit();
	}
	
	/**
	 * The map key here is "BuyResourceInfo", capitalised to match the table name, unlike the other
	 * sections.
	 */
	private void parseDesignBuyResource(Map map) {
		String tableName = "BuyResourceInfo";
		List list = DataConvertUtil.getList(map, "BuyResourceInfo");
		if (list == null || list.isEmpty()) {
			return;
		}
		
		boolean isCreated = helper.executeUpdate("CREATE TABLE IF NOT EXISTS BuyResourceInfo " +
    			"( limit INTEGER, caps INTEGER, rate INTEGER, currentGem INTEGER)");
		if (!isCreated) {
			LogUtil.error("create buyResourceInfo Error!");
			return ;
		}
		
		helper.beginTransaction();
		for (Object object : list) {
			if (object instanceof List) {
				list = (List) object;
				ContentValues values = new ContentValues();
				// Only columns 1 to 4 of each row are stored; column 0 is never read.
				values.put("limit", DataConvertUtil.getIntValue(list, 1));
				values.put("caps", DataConvertUtil.getIntValue(list, 2));
				values.put("rate", DataConvertUtil.getStringValue(list, 3));
				values.put("currentGem", DataConvertUtil.getStringValue(list, 4));
				
				helper.insert(tableName, values);
			}
		}
		
		helper.commit();
	}
	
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
			// Every entry becomes a row, not only lists, using its toString(); a null entry throws
			// a NullPointerException before the transaction is committed.
			String desc = object.toString();
			ContentValues values = new ContentValues();
			values.put("textIndex", index++);
			values.put("desc", desc);
			
			helper.insert(tableName, values);
		}
		
		helper.commit();
	}
	
	/**
	 * Builds OfficerRank and updates officerMaxLevel. The table has no key, so duplicate levels
	 * are kept as separate rows.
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
					// This value only ever rises and is never reset here, so a second parse keeps
					// the highest level seen so far; if every level is negative it stays 0.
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
	 * RaffleCost has no key, so every (type, count, cost) row is kept, duplicates included.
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
	
	private void parseDesignSystemConfig(Map json){
		// A missing "systemConfig" section is skipped without any error.
		Map systemConfig = DataConvertUtil.getMap(json, "systemConfig");
		if(systemConfig == null)
			return ;
		
		parseDesignSystemConfigData(systemConfig);
	}
	
	/**
	 * Unlike the other sections, each officer entry is a map keyed by short field names, not a
	 * positional list.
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
				// An absent "oid" falls back to 0, so such entries are skipped along with an
				// explicit 0.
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
				// The demo column is always written as an empty string.
				String demo = "";
				int upgradeID = DataConvertUtil.getIntValue(officeData, "upgradeID");
				int type = DataConvertUtil.getIntValue(officeData, "type");
				int soul = DataConvertUtil.getIntValue(officeData, "soul");
				String desc = DataConvertUtil.getStringValue(officeData, "desc", "");
				
				// powerStr stays null when "plist" is missing, which leaves the column NULL rather
				// than an empty string.
				String str = null;
				if (plist != null){
					str = JSONUtil.convert2Json(plist);
				}
				
				// dialogue lines are joined with the "<!>" separator
				StringBuffer realDl = new StringBuffer();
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
		// A null map gives a null ProduceType, so callers must handle null.
		if (map == null) {
			return null;
		}
		ProduceType slotType = new ProduceType();
		// Each missing field is passed 0 as its fallback value.
		int gt = DataConvertUtil.getIntValue(map.get("gt"), 0);
		int gc = DataConvertUtil.getIntValue(map.get("gc"), 0);
		int gtu = DataConvertUtil.getIntValue(map.get("gtu"), 0);
		
		// The field names differ from the keys: "gc" maps to growthCount, "gt" to resType and
		// "gtu" to timeUnit.
		slotType.growthCount = gc;
		slotType.resType = gt;
		slotType.timeUnit = gtu;
		
		return slotType;
	}
}
