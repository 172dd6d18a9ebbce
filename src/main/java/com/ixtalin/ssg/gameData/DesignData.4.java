package com.ixtalin.ssg.gameData;

import android.content.ContentValues;
import android.util.SparseArray;

import com.ixtalin.engine.database.DBHelper;
import com.ixtalin.engine.util.LogUtil;
import com.ixtalin.engine.util.StringUtil;
import com.ixtalin.ssg.gameData.city.ResourceData;
import com.ixtalin.ssg.gameData.questMission.RewardData;
import com.ixtalin.ssg.network.GameDataParser;
import com.ixtalin.ssg.network.HTTPConnector;
import com.ixtalin.ssg.network.SyncManager;
import com.ixtalin.ssg.util.Common;
import com.ixtalin.ssg.util.DataConvertUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds design settings from the server. Table data goes into the database through helper, and
 * scalar settings go into fields. The table methods dereference helper, so it must be set before
 * they run.
 */
public class DesignData {

	public int actionForceUpdateTime;
	public RewardData allianceTributeExpReward;
	public int arenaRestChallengeCost;
	public int buildingSpeedUpCostUnit;
	public int buildingSpeedUpTimeUnit;
	private long deleteDeadCityTime;
	public String shopAnnouncement;
	public int sideBattleRequestLevel;
	private HashMap<String, Integer> maxArmyLevel = new HashMap<String, Integer>();
	public SparseArray<Integer> rowUnlockLevelInfos = new SparseArray<Integer>();
	private SparseArray<Float> equipmentModulus = new SparseArray<Float>();
	public RaffleCostInfo raffleCostInfo = new RaffleCostInfo();
	public int allianceCostGold = 500;
	public int allianceCostGem = 2;
	public int allianceRequestLevel = 5;
	public int mailExpireDays = 7;
	public int itemSpecialCost;
	public int cityProtectLevel = 10;
	public float officerModulus = 0.0f;
	public int itemUpgradeMinLevel = 0;
	public int trainFreeTimes = 0;
	public String trainCost = "";
	private SparseArray<Integer> itemSpecialLockCosts = new SparseArray<Integer>();
	public int allianceMedalID = 0;
	public int allianceTributeID = 0;
	public int allianceMaterialID = 0;
	public int allianceUpgradeExpUnit = 1;
	public int allianceUpgradeExpDevote = 1;
	public RewardData allianceUpgradeExpReward;
	public int allianceTributeExpUnit = 1;
	public int allianceTributeExpDevote = 1;
	public int equipmentRefreshTime = 0;
	public SparseArray<Integer> skillcanUpgradeTopLevel = new SparseArray<Integer>();
	public ArrayList<Integer> armyList = new ArrayList<Integer>();
	public ArrayList<Integer> forceEquip = new ArrayList<Integer>();
	public int daily_quest_max = 0;
	public String invitation_reward_show = "";
	public int skipOpeningAnimation = 0;
	public float relation_enemy_limit = 0;
	public int not_sell_item_not_xilian = 0;
	public ResourceData upgradeOfficerCost = new ResourceData();
	public int countryRefreshTimeCostGem = 0;
	public int actionForceCostGem = 0;
	public int actionForceAdd = 0;
	/**
	 * Index 0 holds solo arena rewards and index 1 group rewards.
	 */
	public List<List<RankReward>> arenaRewardList = new ArrayList<List<RankReward>>(2);
	public float occupyCost = 0.0f;
	public int cityPackMaxCount = 0;
	public int cityExpandCost = 0;
	public int cityExpandAddPack = 0;
	public int friendWishValueMax = 0;
	public int relationFriendLimit = 0;
	public int editPlayerInfoRefreshCost = 0;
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
	private DBHelper helper = null;
	public int needSendTalkingData = 0;
	public int needSendTalkingDataTutorial = 0;
	/**
	 * Millisecond defaults, used until the system config overrides them.
	 */
	public int networkTimeout = 10000;
	public int networkTimeoutRetry = 0;
	public int networkCitySyncFastInterval = 10000;
	public int networkCitySyncLowInterval = 30000;

	/**
	 * Row layout is id, building type 1, building level 1, cost, building type 2, building level
	 * 2, research 1, research 2. A missing researchInfo leaves the table untouched.
	 */
	private void parseDesignResearchList(Map json){
		List list = DataConvertUtil.getList(json, "researchInfo");
		if (list == null){
			return;
		}

		String sql = "CREATE TABLE IF NOT EXISTS Research (researchID INTEGER primary key,pbt1 INTEGER,pbl1 INTEGER,cost TEXT,pbt2 INTEGER,pbl2 INTEGER,preResearch1 INTEGER,preResearch2 INTEGER);";

		// The table is created only if absent, so rows from an earlier run stay in place.
		boolean ret = helper.executeUpdate(sql);
		if (!ret) {
			LogUtil.error(" CREATE RESEARCH TABLE fail!");
			return;
		}

		// All inserts share one transaction and are committed together after the loop. Entries
		// that are not lists are skipped.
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
	 * Stores one Army row per type and level. It also records the highest level of each type in
	 * maxArmyLevel.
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

		// Rows are inserted in one transaction committed after the loop.
		helper.beginTransaction();

		for (Object object : list) {
			if (!(object instanceof List)) continue;
			List single = (List)object;
			int size = single.size();
			int pos = 0;
			// Columns are read by position with pos++, so this order must match the server's
			// array. Land attack comes before air attack here, even though the table declares
			// airDamage first.
			int armyType = DataConvertUtil.getIntValue(single, pos++, 0);
			int level = DataConvertUtil.getIntValue(single, pos++, 0);

			String _key = String.valueOf(armyType);
			// Tracks the highest level seen per army type, keyed by the type as a string. It only
			// ever raises a value and is never cleared here, so a later parse with lower levels
			// keeps the earlier maximum.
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
	 * Key packs type and level into one int, e.g. type 3 level 12 gives 312. Levels must stay
	 * below 100, or a key collides with the next type (type 3 level 100 equals type 4 level 0).
	 */
	private int getArmyKey(int armyType, int armyLevel) {
		return armyType * 100 + armyLevel;
	}

	/**
	 * A null map leaves every field at its current value.
	 */
	private void parseDesignSystemConfigData(Map json) {
		if (json == null) {
			return;
		}
		// A missing key writes its fallback of 0 over the field initialiser, so the defaults of
		// 500, 2, 5, 7 and 10 only hold until this method runs.
		allianceCostGold = DataConvertUtil.getIntValue(json, "alliance.cost.gold", 0);
		allianceCostGem = DataConvertUtil.getIntValue(json, "alliance.cost.gem", 0);
		allianceRequestLevel = DataConvertUtil.getIntValue(json, "alliance.req.commanderLevel", 0);
		deleteDeadCityTime = DataConvertUtil.getLongValue(json, "delete.dead.city.time", 0L);
		buildingSpeedUpTimeUnit = DataConvertUtil.getIntValue(json, "building.speed.up.time.unit", 0);
		buildingSpeedUpCostUnit = DataConvertUtil.getIntValue(json, "building.speed.up.cost.unit", 0);
		// The config holds minutes, and integer division turns them into whole days: 10080 gives
		// 7, and anything under 1440 gives 0.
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
		String rewardstring = DataConvertUtil.getStringValue(json, "alliance.upgrade.exp.reward", "");
		// A missing reward key passes an empty string to parseReward.
		RewardData data = Common.parseReward(rewardstring, null);
		allianceUpgradeExpReward = data;
		invitation_reward_show = DataConvertUtil.getStringValue(json, "invitation.reward.show");
		allianceUpgradeExpDevote = DataConvertUtil.getIntValue(json, "alliance.upgrade.exp.devote");
		allianceTributeExpUnit = DataConvertUtil.getIntValue(json, "alliance.tribute.exp.unit");
		rewardstring = DataConvertUtil.getStringValue(json, "alliance.tribute.exp.reward", "");
		data = Common.parseReward(rewardstring, null);
		allianceTributeExpReward = data;
		allianceTributeExpDevote = DataConvertUtil.getIntValue(json, "alliance.tribute.exp.devote");
		String officerUpgradeCost = DataConvertUtil.getStringValue(json, "officer.upgrade.unit.cost");
		if (!StringUtil.isBlank(officerUpgradeCost)) {
			// Format is "type,count". With fewer than two parts, the previous values stay.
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
			String[] arr = text.split(";");
			for (int i = 0; i < arr.length; i++) {
				String[] arr2 = arr[i].split(",");
				rowUnlockLevelInfos.put(StringUtil.intValue(arr2[0], 0), StringUtil.intValue(arr2[1], 0));
			}
		}

		equipmentRefreshTime = DataConvertUtil.getIntValue(json, "shop.equipment.refresh.reward.req");
		String temp = DataConvertUtil.getStringValue(json, "skill.max.level");
		if(temp != null){
			String[] ver = temp.split(",");
			if(ver != null && ver.length >0){
				// Skill caps are keyed from 1: "5,10" maps 1 to 5 and 2 to 10.
				for(int i =1;i<= ver.length;i++)
				{
					skillcanUpgradeTopLevel.put(i, StringUtil.intValue(ver[i-1], 0));
				}
			}
		}

		String armydesc = DataConvertUtil.getStringValue(json, "army.research.array");
		String[] split;
		if(armydesc != null){
			split = armydesc.split(",");
			if(split != null && split.length>0){
				// Replaced only when the key is present. Otherwise the earlier list is kept.
				armyList.clear();
				for(int i =0;i<split.length;i++)
				{
					armyList.add(StringUtil.intValue(split[i], 0));
				}
			}
		}

		String actionForceString = DataConvertUtil.getStringValue(json, "actionforce.add.cost", "");
		if (actionForceString != null) {
			String[] strings = actionForceString.split(",");
			// Format is "gem cost,amount added".
			actionForceCostGem = DataConvertUtil.getIntValue(strings, 0);
			actionForceAdd = DataConvertUtil.getIntValue(strings, 1);
		}

		String bagString = DataConvertUtil.getStringValue(json, "city.expand.pack", "");
		// Reset first so values from an earlier parse do not survive when the key is absent.
		cityExpandCost = cityExpandAddPack = cityPackMaxCount = 0;
		if (bagString != null) {
			String[] split1 = bagString.split(",");
			int i = 0;
			// Format is "cost,addPack,max".
			cityExpandCost = DataConvertUtil.getIntValue(split1, i++);
			cityExpandAddPack = DataConvertUtil.getIntValue(split1, i++);
			cityPackMaxCount = DataConvertUtil.getIntValue(split1, i++);
		}

		String officerCost = DataConvertUtil.getStringValue(json, "raffle.officer.cost", "");
		String itemCost = DataConvertUtil.getStringValue(json, "raffle.item.cost", "");
		// Officer raffle costs fill costInfo slots 0 to 7 and item costs fill 8 to 15. Commas and
		// semicolons both separate values, so "10,20;30" puts 10, 20 and 30 in slots 0 to 2.
		// Values past the eighth are dropped.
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

		parseEquipmentModulusString(DataConvertUtil.getStringValue(json, "equipment.power.modulus.grade"));
		officerModulus = DataConvertUtil.getFloatValue(json, "officer.power.modulus.a");
		parseItemLockCount(DataConvertUtil.getStringValue(json, "item.xilian.lock.cost"));


		String upgradeOfficerCostString = DataConvertUtil.getStringValue(json, "officer.transfer.star.cost");
		Common.parseCostString(upgradeOfficerCostString, upgradeOfficerCost);

		// Cleared first so that index 0 always holds the solo rewards (type 0) and index 1 the
		// group rewards (type 1).
		arenaRewardList.clear();
		List<RankReward> singleRewardList = GameDataParser.parseBossReward(
				DataConvertUtil.getStringValue(json, "arena.reward.string.1"), 0);
		List<RankReward> groupRewardList = GameDataParser.parseBossReward(
				DataConvertUtil.getStringValue(json, "arena.reward.string.3"), 1);
		arenaRewardList.add(singleRewardList);
		arenaRewardList.add(groupRewardList);

		facebookURL = DataConvertUtil.getStringValue(json, "facebook.attention.url");
		getLoginTips();
		needSendTalkingData = DataConvertUtil.getIntValue(json, "need.send.talking.data");
		needSendTalkingDataTutorial = DataConvertUtil.getIntValue(json, "need.send.talking.data.tutorial");
		networkTimeout = DataConvertUtil.getIntValue(json, "network.timeout.max", 10 * 1000);
		networkTimeoutRetry = DataConvertUtil.getIntValue(json, "network.timeout.retry", 0);
		networkCitySyncFastInterval = DataConvertUtil.getIntValue(json, "network.sync.fast.interval", 10 * 1000);
		networkCitySyncLowInterval = DataConvertUtil.getIntValue(json, "network.sync.low.interval", 30 * 1000);

		// The timeouts and sync intervals only take effect through these calls, after all keys are
		// read. The two sync intervals go into static SyncManager fields.
		HTTPConnector.getInstance().setConnectorTimeoutParameters(networkTimeout, networkTimeoutRetry);
		SyncManager.TIME_INTERVAL_NORMAL = networkCitySyncFastInterval;
		SyncManager.TIME_INTERVAL_LOW = networkCitySyncLowInterval;
	}

	/**
	 * Parses "count,cost;count,cost" into lock costs. Pairs with a zero, too few parts or a
	 * non-numeric value are skipped. A repeated count keeps the last cost.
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
	 * Parses "grade,modulus;..." such as "1,1.5;2,2.0". Entries with fewer than two parts are
	 * skipped, and a repeated grade keeps the last value.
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
}
