package com.ixtalin.ssg.gameData;
import android.os.Environment;
import android.util.SparseArray;

import com.ixtalin.engine.database.DBHelper;
import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.util.LogUtil;
import com.ixtalin.ssg.gameData.alliance.AllianceArmyUpgradeInfo;
import com.ixtalin.ssg.gameData.alliance.AllianceGodUpgradeInfo;
import com.ixtalin.ssg.gameData.alliance.AllianceInfo;
import com.ixtalin.ssg.gameData.alliance.AllianceUpgradeInfo;
import com.ixtalin.ssg.gameData.friend.CommanderIconData;
import com.ixtalin.ssg.gameData.questMission.RewardData;
import com.ixtalin.ssg.util.Common;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Lazily loads design tables through helper and caches most lookups. Each query is followed by
 * closeCursor so the shared cursor is released before the next query.
 */
public class DesignData {

	private SparseArray<AllianceInfo> allianceInfos = new SparseArray<AllianceInfo>();

	private SparseArray<AllianceUpgradeInfo> AllianceUpgradeInfos = new SparseArray<AllianceUpgradeInfo>();

	private SparseArray<AllianceGodUpgradeInfo> AllianceGodUpgradeInfos = new SparseArray<AllianceGodUpgradeInfo>();

	private SparseArray<Integer> AllianceBuildingOpenLevel = new SparseArray<Integer>();

	/**
	 * Values are SparseArray<AllianceArmyUpgradeInfo> keyed by level * 1000 + armyType * 10 +
	 * powerType.
	 */
	private SparseArray<SparseArray> AllianceArmyUpgradeInfos = new SparseArray<SparseArray>();

	/**
	 * The outer key is grade and the inner key is starLevel.
	 */
	private SparseArray<SparseArray<UpgradeRankInfo>> upgradeRankInfos = new SparseArray<SparseArray<UpgradeRankInfo>>();

	private final List<ActivityInfoData> activityInfoDatas = new ArrayList<ActivityInfoData>();

	private List<ActivityMergeData> activityMergeInfoDatas = new ArrayList<ActivityMergeData>();

	/**
	 * A value of -1 marks a building with no unlocking campaign.
	 */
	public Map<Integer, Integer> campaignUnlockMap = new HashMap<Integer, Integer>();

	private DBHelper helper = null;

	// Alliance Building Upgrade ArmyInfo
	public AllianceArmyUpgradeInfo getAllianceArmyUpgradeInfoSingle(int level,
			int armyType, int powerType) {
		SparseArray<AllianceArmyUpgradeInfo> list = AllianceArmyUpgradeInfos
				.get(level);
		// The composite key matches the one used in getAllianceArmyUpgradeInfo, for example level
		// 3, armyType 2, powerType 1 gives 3021. Keys stay distinct only while powerType is 0..9
		// and armyType is below 100.
		int key = level * 1000 + armyType * 10 + powerType;
		AllianceArmyUpgradeInfo info = null;
		// With no cached list for this level, the row is read straight from the database and the
		// result is not cached. A missing row gives zero values and a null title.
		if (null == list || list.size() <= 0) {
			int powerValue = 0;
			String title = null;
			int medalCost = 0;
			boolean ret = helper.query("AllianceArmyUpgradeInfo", "level = "
					+ level + " AND armyType = " + armyType + " AND powerType = "
					+ powerType);
			if (ret && helper.hasResult()) {
				powerValue = Math.abs(helper.getIntResult("powerValue"));
				 medalCost = Math.abs(helper.getIntResult("medalCost"));
				 title = helper.getStringResult("title");
			}

			info = new AllianceArmyUpgradeInfo(level, armyType,
					powerType, powerValue, medalCost,title);
			helper.closeCursor();
		} else {
			info = list.get(key);
		}

		return info;
	}

	public SparseArray<AllianceArmyUpgradeInfo> getAllianceArmyUpgradeInfo(
			int level) {
		SparseArray<AllianceArmyUpgradeInfo> info = AllianceArmyUpgradeInfos
				.get(level);
		SparseArray<AllianceArmyUpgradeInfo> list = new SparseArray<AllianceArmyUpgradeInfo>();
		if (null == info || info.size() == 0) {
			boolean ret = helper.query("AllianceArmyUpgradeInfo", "level = "
					+ level);
			if (ret) {
				do {
					int armyType = helper.getIntResult("armyType");
					int powerType = Math.abs(helper.getIntResult("powerType"));
					int powerValue = Math.abs(helper.getIntResult("powerValue"));
					int medalCost = Math.abs(helper.getIntResult("medalCost"));
					String title = helper.getStringResult("title");
					AllianceArmyUpgradeInfo infos = new AllianceArmyUpgradeInfo(
							level, armyType, powerType, powerValue, medalCost,title);
					// The key has to match the one built in getAllianceArmyUpgradeInfoSingle.
					list.put(level * 1000 + armyType * 10 + powerType, infos);
				} while (helper.moveToNext());

			} else {
				LogUtil.error("db not found AllianceArmyUpgradeInfo for key = "
						+ level);
			}
			helper.closeCursor();
			// An empty list is stored here, but the size check sends the next call back to the
			// database.
			AllianceArmyUpgradeInfos.put(level, list);
		}
		info = AllianceArmyUpgradeInfos.get(level);
		return info;
	}

	// Alliance God upgrade info
	public AllianceGodUpgradeInfo getAllianceGodUpgradeInfo(int level) {
		AllianceGodUpgradeInfo info = AllianceGodUpgradeInfos.get(level);
		if (null == info) {
			int upgradeExp = 0;
			int unlockBuilding = 0;
			boolean ret = helper.query("AllianceGodUpgradeInfo", "level = "
					+ level);
			if (ret && helper.hasResult()) {
				upgradeExp = helper.getIntResult("upgradeExp");
				unlockBuilding = Math.abs(helper.getIntResult("unlockBuilding"));
			} else {
				LogUtil.error("db not found AllianceUpgradeInfo for key = "
						+ level);
			}
			info = new AllianceGodUpgradeInfo(level, upgradeExp, unlockBuilding);
			AllianceGodUpgradeInfos.put(level, info);
			helper.closeCursor();
		}

		return info;
	}

	public int getAllianceGodUpgradeInfoByBuilding(int buildingID) {
		int level = 0;
		if (AllianceBuildingOpenLevel.indexOfKey(buildingID) > 0) {
			level = AllianceBuildingOpenLevel.get(buildingID);
		} else {

			boolean ret = helper.query("AllianceGodUpgradeInfo",
					"unlockBuilding = " + buildingID);
			if (ret && helper.hasResult()) {
				level = Math.abs(helper.getIntResult("level"));
				helper.getIntResult("upgradeExp");
			} else {
				LogUtil.error("db not found AllianceUpgradeInfo for key = "
						+ buildingID);
			}
			// A miss is cached as level 0.
			AllianceBuildingOpenLevel.put(buildingID, level);
			helper.closeCursor();
		}

		return level;
	}

	// Alliance upgrade info
	public AllianceUpgradeInfo getAllianceUpgradeInfo(int level) {
		AllianceUpgradeInfo info = AllianceUpgradeInfos.get(level);
		if (null == info) {
			int population = 0;
			int eliteCount = 0;
			int upgradeExp = 0;
			boolean ret = helper
					.query("AllianceUpgradeInfo", "level = " + level);
			if (ret && helper.hasResult()) {
				population = Math.abs(helper.getIntResult("population"));
				eliteCount = Math.abs(helper.getIntResult("eliteCount"));
				upgradeExp = helper.getIntResult("upgradeExp");
			} else {
				LogUtil.error("db not found AllianceUpgradeInfo for key = "
						+ level);
			}
			info = new AllianceUpgradeInfo(level, population, eliteCount,
					upgradeExp);
			AllianceUpgradeInfos.put(level, info);
			helper.closeCursor();
		}

		return info;
	}

	// Alliance Info
	public AllianceInfo getAllianceInfo(int level) {
		AllianceInfo info = allianceInfos.get(level);
		if (null == info) {
			int costTiger = 0;
			int costGem = 0;
			int capacity = 0;
			// A missing row yields zero costs and isMaxLevel true.
			boolean isMaxLevel = true;
			boolean ret = helper.query("AllianceInfo", "level = " + level);
			if (ret && helper.hasResult()) {
				// Math.abs makes negative costs positive, but Integer.MIN_VALUE stays negative.
				costTiger = Math.abs(helper.getIntResult("costTiger"));
				costGem = Math.abs(helper.getIntResult("costGem"));
				capacity = helper.getIntResult("capacity");
				if (helper.getIntResult("isMaxLevel") == 0) {
					isMaxLevel = false;
				} else {
					isMaxLevel = true;
				}
			} else {
				LogUtil.error("db not found AllianceInfo for key = " + level);
			}
			info = new AllianceInfo(level, costTiger, costGem, capacity,
					isMaxLevel);
			allianceInfos.put(level, info);
			helper.closeCursor();
		}

		return info;
	}

	public UpgradeRankInfo getUpgradeRankInfo(int starLevel, int grade) {
		SparseArray<UpgradeRankInfo> levelArray = upgradeRankInfos.get(grade);
		if (levelArray == null) {
			levelArray = new SparseArray<UpgradeRankInfo>();
			upgradeRankInfos.put(grade, levelArray);
		}

		UpgradeRankInfo info = levelArray.get(starLevel);
		if (null == info) {
			info = new UpgradeRankInfo();
			// A missing row still caches an UpgradeRankInfo with default fields, and level and
			// grade stay unset.
			boolean ret = helper.query("UpgradeRankInfo", "level="+starLevel+" AND grade="+grade);
			if(ret && helper.hasResult()){
				info.level = starLevel;
				info.grade = grade;
				info.exp = helper.getIntResult("exp");
				info.produceExp = helper.getIntResult("produceExp");
				info.itemCount = helper.getIntResult("itemCount");
				info.itemCount2 = helper.getIntResult("itemCount2");
			}else{
				LogUtil.error("db not found UpgradeRankInfo for level="+starLevel+",grade="+grade);
			}
			levelArray.put(starLevel, info);
			helper.closeCursor();
		}
		return info;
	}

	public List<ActivityMergeData> getAllActivityMergeInfos() {
		// The list is rebuilt on every call, so lists returned earlier are not changed. `order` is
		// quoted because ORDER is an SQL keyword.
		activityMergeInfoDatas = new ArrayList<ActivityMergeData>();
		boolean ret = helper.query("operationActiveInfo", "", "`order` ASC");
		if (ret && helper.hasResult()) {
			do {
				ActivityMergeData info = getActivityMergeData(helper);
				if (info != null) {
					activityMergeInfoDatas.add(info);
				}
			} while (helper.moveToNext());
		}
		helper.closeCursor();
		return activityMergeInfoDatas;
	}

	public List<ActivityInfoData> getAllActivityInfos() {
		// Only a non-empty result is cached, so an empty table is queried again on every call.
		if (this.activityInfoDatas != null
				&& this.activityInfoDatas.size() > 0) {
			return this.activityInfoDatas;
		}
		boolean ret = helper.query("ActivityInfo", "", "classType DESC");
		if (ret && helper.hasResult()) {
			do {
				ActivityInfoData info = getActivityInfo(helper);
				if (info != null) {
					// update(true) runs once per loaded activity, before the activity is shared
					// through the cache.
					info.update(true);
					this.activityInfoDatas.add(info);
				}
			} while (helper.moveToNext());
		}
		helper.closeCursor();

		return this.activityInfoDatas;
	}

	public List<List> getFriendBlessRewardInfoData() {
		List<List> list = new ArrayList<List>();
		boolean ret = helper.query("BlessRewardInfo", "", "infoID ASC");
		if (ret && helper.hasResult()) {
			do {
				// Columns are read by position: index, required value and reward string. Each
				// inner list is [Integer, Integer, RewardData], and rows whose reward fails to
				// parse are dropped.
				int Index = helper.getIntResult(0);
				int ReqValue = helper.getIntResult(1);
				RewardData data = Common.parseReward(
						helper.getStringResult(2), null);
				if (data != null) {
					List datas = new ArrayList();
					datas.add(Index);
					datas.add(ReqValue);
					datas.add(data);
					list.add(datas);
				}
			} while (helper.moveToNext());
		}
		helper.closeCursor();
		return list;
	}

	public List<RewardData> getLoginRewardInfoData() {
		List<RewardData> list = new ArrayList<RewardData>();
		boolean ret = helper.query("LoginRewardInfo", "", "day ASC");
		if (ret && helper.hasResult()) {
			do {
				RewardData data = Common.parseReward(
						helper.getStringResult("reward"), null);
				if (data != null) {
					list.add(data);
				}
			} while (helper.moveToNext());
		}
		helper.closeCursor();
		return list;
	}

	public String getLoginRewardString() {
		String reward = "";
		boolean ret = helper.query("LoginRewardInfo", "", "day ASC");
		if (ret && helper.hasResult()) {
			do {
				String s = helper.getStringResult("reward");
				// Each reward is followed by ";", so "a" and "b" give "a;b;". With no rows the
				// result is "".
				reward += s + ";";
			} while (helper.moveToNext());
		}
		helper.closeCursor();
		return reward;
	}

	public String getLoginRewardStringByDay(int day) {
		String reward = "";

		boolean ret = helper.query("LoginRewardInfo", "day = " + day, null);
		if (ret && helper.hasResult()) {
			reward = helper.getStringResult("reward");
		}
		helper.closeCursor();
		return reward;
	}

	private ActivityInfoData getActivityInfo(DBHelper helper) {
		// Returns null when the cursor has no current row. The helper parameter shadows the field.
		if (helper != null && helper.hasResult() == false) {
			return null;
		}

		ActivityInfoData info = new ActivityInfoData();

		info.index = helper.getIntResult("activityID");
		info.classType = helper.getIntResult("classType");
		info.relateType = helper.getIntResult("relateType");
		info.name = helper.getStringResult("name");
		info.desc = helper.getStringResult("description");
		info.icon = helper.getIntResult("icon");
		info.reward = helper.getStringResult("reward");
		info.isPush = helper.getIntResult("isPush");
		info.setDayStr(helper.getStringResult("dayStr"));
		info.timeStr = helper.getStringResult("timeStr");
		info.durationTime = helper.getLongResult("duration");
		info.request = helper.getStringResult("req");
		info.isEnblePush = helper.getIntResult("enablePush");
		return info;
	}

	private ActivityMergeData getActivityMergeData(DBHelper helper) {
		if (helper != null && !helper.hasResult()) {
			return null;
		}
		int ID = helper.getIntResult("type");
		String name = helper.getStringResult("name");
		String descripton = helper.getStringResult("description");
		long beginTimes = helper.getLongResult("beginTime");
		long duration = helper.getLongResult("duration");
		String reward = helper.getStringResult("reward");
		int pictureID = helper.getIntResult("pictureID");
		ActivityMergeData data = new ActivityMergeData(ID, name, descripton,
				beginTimes, duration, reward, pictureID);
		return data;
	}

	public void updateActiveInfoDataEnable(ActivityInfoData data) {
		if (data != null) {
			// Writes enablePush back to ActivityInfo so the flag is kept in the database.
			helper.executeUpdate(String.format(
							"update ActivityInfo set enablePush=%d where activityID=%d",
							data.isEnblePush, data.index));
			helper.closeCursor();
		}
	}

	public List<CommanderIconData> getCommanderIconData() {
		final List<CommanderIconData> list = new ArrayList<CommanderIconData>(
				100);
		boolean ret = helper.query("IconInfoData", "", "infoID ASC");
		// The loop ends once hasResult reports no current row after moveToNext.
		while (ret && helper.hasResult()) {
			CommanderIconData data = new CommanderIconData();
			data.index = helper.getIntResult("infoID");
			data.icon = helper.getIntResult("icon");
			data.req = helper.getStringResult("req");
			list.add(data);
			helper.moveToNext();
		}

		helper.closeCursor();
		return list;
	}

	/**
	 * Extracts only the first entry of the bundled db.zip. It goes to the external downloads
	 * directory when that storage is mounted, and otherwise to internal files.
	 */
	public static void setupLocalDb() {

		try {
			long time = System.currentTimeMillis();
			InputStream is = null;
			ZipInputStream zipInputStream = null;
			ZipEntry zipEntry = null;
			FileOutputStream fos = null;
			is = MainController.mainContext.getAssets().open("db.zip");
			zipInputStream = new ZipInputStream(is);
			zipEntry = zipInputStream.getNextEntry();
			String name = zipEntry.getName();
			byte[] buffer = new byte[1024];
			int size = 0;
			File file = null;
			if (isExternalStorageWritable()) {
				file = resolveEntryFile(
						MainController.mainContext
								.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
						name);
			} else {
				file = resolveEntryFile(MainController.mainContext.getFilesDir(), name);
			}
			String dbFilePath = file.getAbsolutePath();
			LogUtil.error("File path = " + dbFilePath);
			fos = new FileOutputStream(file);
			while ((size = zipInputStream.read(buffer, 0, buffer.length)) != -1) {
				fos.write(buffer, 0, size);
			}
			fos.flush();
			fos.close();
			zipInputStream.close();

			LogUtil.error("Zip out put Time = "
					+ (System.currentTimeMillis() - time));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only the first zip entry is extracted. dbType 1 adds "mini_" to its name, 3 adds "dyn_", and
	 * any other value keeps the name. The method returns null when the URL, stream or path check
	 * fails; a failure during copying still returns the file.
	 */
	public static File getNewDBFromServer(String dbName, int sendToGame,
			int dbType, String head) {
		String urlString = head + dbName;
		File file = null;
		try {
			long time = System.currentTimeMillis();
			URL url = new URL(urlString);
			InputStream is = url.openStream();
			ZipInputStream zipInputStream = new ZipInputStream(is);
			ZipEntry zipEntry = zipInputStream.getNextEntry();
			String name = "";
			switch (dbType) {
			case 1:
				name = "mini_" + zipEntry.getName();
				break;
			case 3:
				name = "dyn_" + zipEntry.getName();
				break;
			default:
				name = zipEntry.getName();
				break;
			}
			byte[] buffer = new byte[1024];
			int size = 0;

			if (isExternalStorageWritable()) {
				file = resolveEntryFile(
						MainController.mainContext
								.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
						name);
			} else {
				file = resolveEntryFile(MainController.mainContext.getFilesDir(), name);
			}
			String dbFilePath = file.getAbsolutePath();
			LogUtil.error("File path = " + dbFilePath);
			FileOutputStream fos = new FileOutputStream(file);
			while ((size = zipInputStream.read(buffer, 0, buffer.length)) != -1) {
				fos.write(buffer, 0, size);
			}
			fos.flush();
			fos.close();
			zipInputStream.close();
			LogUtil.error("Zip out put Time = "
					+ (System.currentTimeMillis() - time));
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file;
	}

	public void mergeDbFileToCommonDb(File dbFile) {
		if (dbFile != null && dbFile.getAbsolutePath().length() > 0) {
			// The downloaded file is attached as schema mDB so its tables can be copied with plain
			// SQL.
			helper.executeUpdate(String.format("ATTACH DATABASE \"%s\" AS mDB",
					dbFile.getAbsolutePath()));
			boolean ret = helper.query("mDB.sqlite_master",
					"type = 'table'");
			ArrayList<String> tableNames = new ArrayList<String>();
			if (ret) {
				while (helper.hasResult()) {
					tableNames.add(helper.getStringResult("name"));
					helper.moveToNext();
				}
				// With no tables the method returns before any drop, so the common tables stay
				// unchanged.
				if (tableNames.size() <= 0) {
					LogUtil.error("db not found table to merge DB");
					return;
				}
				ret = helper.query("mDB.sqlite_master","type = 'table'");
				String select = "";
				if(ret && helper.hasResult()){
					select = helper.getStringResult("sql");
				}
				helper.beginTransaction();
				for (String string : tableNames) {
					// Drop first so the create and the copy replace the old table instead of
					// failing or appending.
					String sql = String.format("DROP TABLE IF EXISTS %s", string);
					helper.executeUpdate(sql);
					if(!select.equals("")){
						ret = helper.executeUpdate(select);
					}
					// When select is empty, ret still holds the result of the sqlite_master query,
					// so the copy runs anyway.
					if(ret){
						// SELECT * relies on the source and target tables having the same column
						// order.
						sql = String.format("INSERT INTO %s SELECT * FROM mDB.%s", string,string);
						helper.executeUpdate(sql);
					}
				}
				helper.commit();
				// Detach only after commit, because SQLite refuses DETACH while a transaction is
				// open.
				helper.executeUpdate("DETACH DATABASE mDB");
				helper.closeCursor();
				// The merged file is deleted only after a successful attach query; in the other
				// branch it stays on disk.
				dbFile.delete();
			} else {
				LogUtil.error("db not found to merge for common DB");
			}
		}
	}

	/**
	 * Resolves an entry name inside dir and throws IOException when its canonical path leaves dir,
	 * for example through "..". The caller's catch then logs it, and no file is written.
	 */
	private static File resolveEntryFile(File dir, String name) throws IOException {
		File file = new File(dir, name);
		String base = (dir != null ? dir : new File("")).getCanonicalPath();
		// The trailing separator keeps a sibling such as "files2" from passing the prefix test for
		// "files".
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		if (!file.getCanonicalPath().startsWith(base)) {
			throw new IOException("Invalid zip entry name: " + name);
		}
		return file;
	}

	public static boolean isExternalStorageWritable() {
		String state = Environment.getExternalStorageState();
		// A read-only mount reports a different state and counts as not writable.
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			return true;
		}
		return false;
	}

	public int getVipLevel(int type, int value) {
		int i = -1;
		// Descending order makes the first row the highest vipLevel for this type and value.
		// Returns -1 when the query fails.
		boolean ret = helper.query("vipFunctionInfo", "type = " + type
				+ " AND val = " + value, "vipLevel DESC");
		if (ret) {
			i = helper.getIntResult("vipLevel");
			helper.closeCursor();
		}
		return i;
	}
	
	public List<BuyResourceInfoData> getResourceInfoData() {
		List<BuyResourceInfoData> list = new ArrayList<BuyResourceInfoData>(100);
		boolean ret = helper.query("BuyResourceInfo","");
		while(ret && helper.hasResult()){
			BuyResourceInfoData data = new BuyResourceInfoData();
			int limit = helper.getIntResult("limit");
			int caps = helper.getIntResult("caps");
			int rate = helper.getIntResult("rate");
			int currentResource = helper.getIntResult("currentResource");
			data.copy(limit, caps, rate, currentResource);
			list.add(data);
			helper.moveToNext();
		}
		helper.closeCursor();
		return list;

	}

	/**
	 * Returns 0 when no building is unlocked by the campaign; that result is not cached.
	 */
	public int getCampaignUnlockBuildingID(int campaignID) {
		int buildingID = 0;
		boolean ret = helper.query("CampaignUnlockBuilding",
				"unlockCampaignID = " + campaignID);
		if (ret && helper.hasResult()) {
			buildingID = helper.getIntResult("buildingID");
			helper.closeCursor();
		} else {
			LogUtil.error("db not found CampaignUnlockBuilding whick key unlockCampaignID ="
							+ campaignID);
		}
		return buildingID;
	}
	
	/**
	 * Misses and exceptions are cached as -1, so later calls skip the query and return -1 from the
	 * map.
	 */
	public int getUnlockBuildingCampaignID(int buildingID) {
		Integer id = campaignUnlockMap.get(buildingID);
		if (id == null ) {
			try{
				boolean ret = helper.query("CampaignUnlockBuilding",
						"buildingID = " + buildingID);
				if (ret && helper.hasResult()) {
					id = helper.getIntResult("unlockCampaignID");
					campaignUnlockMap.put(buildingID, id.intValue());
					return id.intValue();
				} else {
					LogUtil.error("db not found CampaignUnlockBuilding whick key buildingID ="
									+ buildingID);
					campaignUnlockMap.put(buildingID, -1);
				}
			}catch(Exception e){
				e.printStackTrace();
				campaignUnlockMap.put(buildingID, -1);
			}
			
		}else{
			return id.intValue();
		}
		return -1;
	}

	public String getBattleJson(long Armytype){
		String json = "";
		boolean ret = helper.query("armyDemo", "armyType = "+Armytype);
		// Returns "" when no demo row exists for the army type.
		if(ret && helper.hasResult()){
			json = helper.getStringResult("json");
		}
		return json;
	}

}
