package com.ixtalin.ssg.gameData;

import android.content.ContentValues;
import android.util.SparseArray;

import com.ixtalin.engine.database.DBHelper;
import com.ixtalin.engine.util.LogUtil;
import com.ixtalin.ssg.gameData.city.ResourceData;
import com.ixtalin.ssg.gameData.item.Item;
import com.ixtalin.ssg.gameData.item.ItemType;
import com.ixtalin.ssg.gameData.item.SetInfo;
import com.ixtalin.ssg.gameData.questMission.DailyQuestInfo;
import com.ixtalin.ssg.gameData.questMission.MissionInfo;
import com.ixtalin.ssg.gameData.questMission.QuestInfo;
import com.ixtalin.ssg.gameData.questMission.RewardData;
import com.ixtalin.ssg.gameData.taskforce.EquimentPowerData;
import com.ixtalin.ssg.gameData.taskforce.FormationItem;
import com.ixtalin.ssg.gameData.taskforce.Power;
import com.ixtalin.ssg.network.GameDataParser;
import com.ixtalin.ssg.util.Common;
import com.ixtalin.ssg.util.DataConvertUtil;
import com.ixtalin.ssg.util.JSONUtil;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 设计数据类
 * <p/>
 * 设计数据保存在本地数据库中，通过 getXXX 获取并缓存
 */
public class DesignData {
    // 缓存本地的任务数据
    private SparseArray<QuestInfo> quests = new SparseArray<QuestInfo>();

    // 每日任务
    public SparseArray<DailyQuestInfo> dailyquests = new SparseArray<DailyQuestInfo>();

    // 缓存本地的物品数据
    private SparseArray<Item> items = new SparseArray<Item>();

    // 缓存本地的套装数据
    private SparseArray<SetInfo> setInfos = new SparseArray<SetInfo>();

    // 缓存本地天赋、buff数据
    private SparseArray<Power> powers = new SparseArray<Power>();

    // 缓存战役的数据
    private SparseArray<MissionInfo> missions = new SparseArray<MissionInfo>();

    // 缓存品质修正值
    private SparseArray<Float> equipmentModulus = new SparseArray<Float>();

    // login tips
    public List<String> loadingTips = new ArrayList<String>();

    private DBHelper helper = null;

    /**
     * Tips come from game description 9 as one ";"-separated string. When it is null, the previous
     * tips are kept. Otherwise the list is fully replaced.
     */
    private void getLoginTips() {
        String tipStrings = getGameDescription(9);
        if (tipStrings == null) return;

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

        // Rows that are not lists are skipped. All inserts run in one transaction that is
        // committed once at the end. CREATE TABLE IF NOT EXISTS reuses a table that already
        // exists.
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
                // Without a range list the column is stored as NULL. Every element of the list
                // must be an Integer for the cast to succeed.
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
                    // The index is advanced in the same order as the fields in each server row, so
                    // columns must be read in exactly this sequence.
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
                    // Chapter rows are ordered id, mapIcon, roadIcon, title, which differs from
                    // the table's column order.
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
                // Each row is a pair of cost index and gem price, and missing values default to 0.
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
        // Lookups are cached by the packed key. A combination that is missing from the table is
        // cached too, so it is logged once and later calls return a Power with the default value.
        Power power = null;
        int index = getPowerKey(pType, pLevel, pGrade);
        power = powers.get(index);
        if (power != null) {
            return power;
        }

        boolean ret = helper.query("SpecialPowerInfo", "powerID = " + pType
                + " AND level = " + pLevel + " AND grade = " + pGrade);
        // The Power is built before the query result is checked. This way a caller always receives
        // an object with the requested type, level and grade.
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
        // Rows are sorted by level descending, so the first row holds the highest level for the
        // grade. Returns 0 when the grade has no rows.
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
        // Always returns a Power. When no row matches, level and value keep the defaults from the
        // Power constructor.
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
        // Same lookup as getItemPowerMaxLevel, returning 0 when the grade has no rows.
        boolean hasResult = helper.query("SpecialPowerInfo", "grade = "
                + pGrade, "level DESC");
        return hasResult ? helper.getIntResult("level") : 0;
    }

    /**
     * 获取buff天赋信息的拼接key
     */
    private int getPowerKey(int pType, int pLevel, int pGrade) {
        // Packs the three values into one cache key, e.g. type 3, level 5, grade 2 gives 300000 +
        // 500 + 2 = 300502. Keys stay distinct only while grade is below 100 and level is below
        // 1000.
        return pType * 100000 + pLevel * 100 + pGrade;
    }

    /**
     * 获取物品的品质修正值
     */
    public float getItemModulus(int aGrade) {
        // A grade with no stored modulus yields 0.
        Float modulus = equipmentModulus.get(aGrade);
        return modulus == null ? 0f : modulus;
    }

    /**
     * 获取物品数据
     *
     * @param itemID 物品ID
     */
    public Item getItemData(int itemID) {

        // An Item is cached even when its row is missing. After that the miss is no longer logged,
        // and a bare Item with only its ID is returned.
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
                // The Item row has been fully read by this point, so its cursor is closed before
                // the helper is reused for the EquipmentPower query.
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
        // Only sets that were found are cached. A missing set returns null and is queried again on
        // the next call.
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
        // If any getter or parser throws, the exception is only logged. The fields assigned before
        // the failure stay set, and the rest keep their defaults.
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
        // A null string gives an empty list, so callers never receive null.
        if (powerStr == null) {
            itemPowerList = new ArrayList<Power>();
        } else {
            // A string made only of ";" splits into an empty array. In that case the whole string
            // is parsed as a single entry.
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
                // Entries whose value is 0 produce no Power, so the list can be shorter than the
                // number of entries.
                if (pValue == 0)
                    continue;
                int pCategory = 0;
                // Types from 40000 to 40100 keep the whole number as their category. Any other
                // type keeps only its last three digits, so 3012 gives category 12.
                if (pType >= 40000 && pType <= 40100) {
                    pCategory = pType;
                } else {
                    pCategory = pType % 1000;
                }
                // The grade is always the thousands part, e.g. 3012 gives grade 3 and 40050 gives
                // grade 40.
                int aGrade = pType / 1000;
                Power power = new Power(pCategory, aGrade, pValue);
                itemPowerList.add(power);
            }
        }
        return itemPowerList;
    }

    /**
     * Each item type maps to a fixed itemID range. Other types return an empty string, which means
     * no range filter. The clause starts with " AND", so it can only be appended after an existing
     * condition.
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
     * Only shops at or below the given level are matched. Rows come highest level first, and the
     * item-type ID range is appended to the condition. Returns null when no row matches.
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
        // IDs and costs are collected in two parallel lists, so index i in one always matches
        // index i in the other.
        do {
            int itemID = helper.getIntResult("itemID");
            String cost = helper.getStringResult("cost");
            ResourceData data = new ResourceData();
            Common.parseCostString(cost, data);
            costs.add(data);
            items.add(itemID);
        } while (helper.moveToNext());
        // The cursor is closed before the loop because getItemData runs its own queries on the
        // same helper.
        helper.closeCursor();
        int itemCount = items.size();
        for (int i = 0; i < itemCount; i++) {
            Integer itemID = items.get(i);
            Item item = getItemData(itemID);
            // The cost is written onto the cached Item, so every holder of that Item sees the
            // latest shop cost.
            if (item != null) item.shopCost = costs.get(i);
        }
        return items;
    }

    public String getItemName(int itemID) {
        Item data = getItemData(itemID);
        return data == null ? null : data.name;
    }

    public ArrayList<Integer> getResourceCardArray() {

        // Resource cards are the rows with ord of at least 90000 and level above 0. The trailing
        // and leading spaces keep the two conditions apart in the SQL.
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
     * Like items, missions are cached even when not found, so each missing ID is logged only once.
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

            // Rewards are stored as a byte blob and converted to an int array for RewardData.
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
        // An empty list leaves the current quest cache as it is. Any other list replaces the whole
        // cache.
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

    /**
     * The cache is cleared first, so only the most recently added daily quest is kept.
     */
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
        // Quests already supplied through setQuestData or addQuestData are returned without a
        // database query.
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
}
