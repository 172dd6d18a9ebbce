package com.ixtalin.ssg.gameData;

import android.content.ContentValues;

import com.ixtalin.engine.database.DBHelper;
import com.ixtalin.engine.util.LogUtil;
import com.ixtalin.ssg.util.DataConvertUtil;
import com.ixtalin.ssg.util.JSONUtil;
import java.util.List;
import java.util.Map;

/**
 * Builds SQLite tables from sections of a design JSON map, one table per section. Each parser does
 * nothing when its section key is absent. Inserts only happen when the CREATE statement reports
 * success, except for quests.
 */
public class DesignData {

    /**
     * Every parser dereferences helper, so it must be assigned before any parse method runs.
     */
    private DBHelper helper = null;

    /**
	 * Parse Design Alliance Info
	 */
    private void parseDesignAllianceInfo(Map json) {
    	List dataArray=(List) DataConvertUtil.getList(json, "allianceInfo");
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
				// All rows of a table are inserted inside one transaction and committed together
				// after the loop.
				helper.beginTransaction();
                int dataCount = dataArray.size();
				for (int i=0;i<dataCount;i++) {
                    List allianceJson = DataConvertUtil.getList(dataArray, i);
                    //level costTiger costGem capacity isMaxLevel
                    int count = allianceJson.size();
                    // Alliance rows are positional: level at 0, costTiger at 2, costGem at 4 and
                    // capacity at 7. A short row falls back to 0. The direct Integer casts require
                    // those elements to be Integer, while capacity goes through getIntValue.
                    int level = (Integer) (count>0?allianceJson.get(0):0);
                    int costTiger = (Integer) (count>2?allianceJson.get(2):0);
                    int costGem = (Integer) (count>4?allianceJson.get(4):0);
                    int capacity =  DataConvertUtil.getIntValue(count>7?allianceJson.get(7):0);
                    // Only the last entry of allianceInfo sets isMaxLevel, taken from position 1;
                    // every earlier row stores 0. The last entry therefore needs at least two
                    // elements, and that element must be an Integer.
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
    	List dataArray=(List) DataConvertUtil.getList(json, "buildingInfo");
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
                    // Entries that are not maps are skipped silently.
                    if (!(object instanceof Map)){
                        continue;
                    }
                    // Each building's effects fit into 20 ints, which become the ef BLOB.
                    int[] effectArray = new int[20];
					Map map = (Map) object;
					int bt=DataConvertUtil.getIntValue(map, "bt", 0);
					int blv=DataConvertUtil.getIntValue(map, "blv", 0);
                    int key = getBuildingType(bt, blv);
					//effects json
                    Map upgradeJson =DataConvertUtil.getMap(map, "breq");
                    // The breq map is stored whole as JSON in ud, and its ef list is also unpacked
                    // into the BLOB below.
                    String ud = JSONUtil.convert2Json(upgradeJson);
                    //production json
                    List productionJsonArray = DataConvertUtil.getList(map, "prod");
                    String prod = JSONUtil.convert2Json(productionJsonArray);
                    //effect
                    List effects = DataConvertUtil.getList(upgradeJson, "ef");
                    int index = 0;
                    for (Object obj : effects){
                        if (!(obj instanceof Map)){
                            continue;
                        }
                        Map ef = (Map) obj;
                        Object o = ef.get("et");
                        int et = getEffectTypeFromString((o==null)?null:o.toString());
                        // Effects are packed one after another as et then ev. A zero ev is left
                        // out, so pairs do not sit at fixed offsets, and readers must not assume
                        // even slots hold types. Slots that are never written stay 0.
                        effectArray[index] = et;
                        index++;
                        int ev = DataConvertUtil.getIntValue(ef, "ev", 0);
                        if (ev == 0){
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
        // Unknown or null strings map to 0. The codes are not contiguous: 1 to 5 and 13 to 15.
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
        // Packs type and level into one key. For example, type 3 at level 12 gives 3012. Levels of
        // 1000 or more would run into the next type's range.
        return buildingType * 1000 + buildingLevel;
    }

    /**
	 * Parse Design Mission List
	 */
    private void parseDesignMissionList(Map json) {
    	List dataArray=(List) DataConvertUtil.getList(json, "missionInfo");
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
						int[] rewards=new int[8];
						int i=0;
						int count = list.size();
						// Up to 8 reward ints are read from position 15, stopping early at the end
						// of the list. Unread slots stay 0.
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
    	List dataArray=(List) DataConvertUtil.getList(json, "specialPowerInfo");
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
						// The source order is grade, powerID, level, value, which differs from the
						// column order. The three leading fields together form the primary key.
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
    	List dataArray = (List) DataConvertUtil.getList(json, "upgradeItemCostInfo");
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
						// In the source, grade comes before level. Together they form the primary
						// key.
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
		List dataArray=(List) DataConvertUtil.getList(json, "shopInfo");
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
						// The source order is shopLevel, orderID, itemID, cost. Rows with itemID 0
						// are dropped before insert.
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
		List dataArray = (List) DataConvertUtil.getList(json, "itemInfo");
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
						// An itemID of 0 marks an entry that is skipped entirely. In that case
						// none of its other fields are read.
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
							// Item position 18 is not stored. The order value goes to the column
							// ord because ORDER is a reserved SQL word.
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
		List dataArray=(List)DataConvertUtil.getList(json, "questInfo");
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
			// ret is fixed at false, so quest rows are inserted whatever executeUpdate returned
			// for the CREATE statement.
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


}
