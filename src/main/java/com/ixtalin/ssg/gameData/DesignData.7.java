package com.ixtalin.ssg.gameData;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.ixtalin.engine.database.DBHelper;
import com.ixtalin.engine.util.LogUtil;
import com.ixtalin.engine.util.StringUtil;
import com.ixtalin.ssg.gameData.battle.CampaignInfo;
import com.ixtalin.ssg.gameData.battle.PointsBattleChapterInfo;
import com.ixtalin.ssg.gameData.battle.PointsBattleData;
import com.ixtalin.ssg.gameData.city.CityShieldCostInfo;
import com.ixtalin.ssg.gameData.taskforce.FormationItem;
import com.ixtalin.ssg.gameData.taskforce.OfficerData;
import com.ixtalin.ssg.gameData.taskforce.SkillInfo;
import com.ixtalin.ssg.gameData.taskforce.SkillPowerinfo;
import com.ixtalin.ssg.gameData.vip.VipFunctionInfo;
import com.ixtalin.ssg.gameData.vip.VipInfo;
import com.ixtalin.ssg.util.DataConvertUtil;
import java.util.ArrayList;
import java.util.List;

/**
 * Caches design-table lookups read through one DBHelper. Each query's rows are read back from the
 * helper itself, so one query must be fully read before another starts.
 */
public class DesignData {
	private static DesignData instance = null;
	private SparseArray<OfficerData> officers = new SparseArray<OfficerData>();
	private SparseIntArray vipInfos = new SparseIntArray();
	private SparseArray<SkillInfo> skillInfoDic = new SparseArray<SkillInfo>();
	private CityShieldCostInfo cityShieldCostInfoData = new CityShieldCostInfo();
	private SparseArray<ArrayList<CampaignInfo>> campaignInfoDic = new SparseArray<ArrayList<CampaignInfo>>();  
	private ArrayList<PointsBattleData> daycampaignInfo = new ArrayList<PointsBattleData>();
	private ArrayList<PointsBattleData> weekcampaignInfo = new ArrayList<PointsBattleData>();
	private DBHelper helper = null;
	
	private List<PointsBattleChapterInfo> PointsBattleChapterInfoList = new ArrayList<PointsBattleChapterInfo>();

	public static boolean instanceExist() {
		return instance != null;
	}

	public ArrayList<OfficerData> getAvailableOfficerArray(int acedemyLevel) {
		// Fetches one level beyond the academy, so the officer unlocked next can be offered after
		// the available ones.
		String selectionString = "reqLevel <= " + (acedemyLevel + 1);
		boolean ret = helper.query("OfficerInfo", selectionString, "officerID ASC");
		if (!ret) {
			return null;
		}
		ArrayList<OfficerData> result = new ArrayList<OfficerData>();
		OfficerData officer;
		OfficerData nextOfficer = null;
		do {
			int officerID = helper.getIntResult("officerID");
			// Officers are cached by ID, so each row is built once and later calls return the same
			// objects.
			officer = officers.get(officerID);
			if (officer == null) {
				officer = getOfficerFromResult();
				if (officer != null)
					officers.put(officerID, officer);
			}
			// the first officer above the academy level is appended at the end
			if (officer.requestLevel > acedemyLevel) {
				if (nextOfficer == null) {
					nextOfficer = officer;
				}
			} else if (officer != null)
				result.add(officer);
		} while (helper.moveToNext());
		if (nextOfficer != null) {
			result.add(nextOfficer);
		}
		helper.closeCursor();
		return result;
	}
	

	public static int findNextResearch(int researchID) {
		// IDs are kind*100 + level, so 305 gives 306. Level 99 gives kind*100 + 100, which is
		// level 0 of the next kind.
		int researchKindType = researchID / 100;
		int researchLevel = researchID % 100;
		return researchKindType * 100 + (researchLevel + 1);
	}

	public ArrayList<Integer> getStockOfficerCostArray() {
		ArrayList<Integer> result = new ArrayList<Integer>();
		boolean ret = helper.query("StockOfficerCost", null);
		if (!ret) {
			return null;
		}
		do {
			int index = helper.getIntResult(0);
			int gem = helper.getIntResult(1);
			// Packs the row as index in the high 16 bits and gem in the low 16, e.g. index 3, gem
			// 50 gives 3*65536+50 = 196658. Unpack with val >>> 16 and val & 0xFFFF. A gem value
			// outside 0..65535 spills into the index bits.
			int val = index << 0x10 | gem;
			result.add(val);
		} while (helper.moveToNext());
		helper.closeCursor();
		return result;
	}
	
	public ArrayList<Integer> getDefeatBtn(int campaignID,int grade){
		ArrayList<Integer> DefeatBtn=new ArrayList<Integer>();
		String selectionString = "campaignID = " + campaignID;
		boolean ret = this.helper.query("CampaignInfo", selectionString);
		if (ret) {
			// The help column holds space-separated groups of "grade:id,id,...". For example,
			// "1:10,11 2:20" with grade 2 gives [20]. An id that does not parse becomes 0. A grade
			// that does not parse counts as -1.
			String help = this.helper.getStringResult("help");
		if ((help != null) && (help.length() > 0)) {
			String[] ver = help.split(" ");
			if ((ver != null) && (ver.length > 0)) {
				for (int i = 0; i < ver.length; i++) {
					String[] cer = ver[i].split(":");
					if ((cer != null) && (cer.length >= 2) &&(StringUtil.intValue(cer[0], -1) == grade)) {
						String[] ser = cer[1].split(",");
						if ((ser != null) && (ser.length > 0)) {
							for (int j = 0; j < ser.length; j++) {
								DefeatBtn.add(Integer.valueOf(StringUtil.intValue(ser[j], 0)));
							}
						}
					}
				}
			 // Every group whose grade matches is appended, not only the first one.
			 return	DefeatBtn;
			}
		}
	}
	  return	DefeatBtn;
	}

	public ArrayList<CampaignInfo> getCampaignInfoByGrade(int grade) {
		ArrayList<CampaignInfo> campaignInfos = this.campaignInfoDic
				.get(grade);
		// The cached list itself is returned, so a caller that changes it changes what later calls
		// see.
		if (campaignInfos != null)
			return campaignInfos;
		String selectionString = "grade = " + grade;
		this.helper.query("CampaignInfo", selectionString);
		ArrayList<CampaignInfo> campaignInfo = new ArrayList<CampaignInfo>();
		do {
			CampaignInfo info = getCampaignInfoFromHelper();
			campaignInfo.add(info);
		} while (this.helper.moveToNext());
		campaignInfos = campaignInfo;
		this.campaignInfoDic.put(grade, campaignInfos);
		this.helper.closeCursor();
		return campaignInfos;
	}
	
	public SparseArray<FormationItem> getAutoFormation(int campaignID){
		SparseArray<FormationItem> dicWorking = new SparseArray<FormationItem>();
		if (campaignID <= 0)
		return null;
		boolean ret = this.helper.query("CampaignInfo", "campaignID =" + campaignID);
		if(!ret)
			return dicWorking;
		// A missing row gives an empty map, but a missing column gives null.
		String exampleFormation=this.helper.getStringResult("exampleFormation");
		if(exampleFormation==null)
			return	null;
		// Entries are comma-separated and their fields space-separated. Field 0 is the army type
		// and fields 3 and 4 the grid position. Fields 1 and 2 are not read, and count is always
		// 1.
		String[] arr=exampleFormation.split(",");
				if(arr!=null){
					for(int i=0;i<arr.length;i++){
						String[] item=arr[i].split(" ");
						if(item!=null && (item==null || item.length >= 5)){
							int type=StringUtil.intValue(item[0], 0);
							int count=1;
							int gx=StringUtil.intValue(item[3], 0);
							int gy=StringUtil.intValue(item[4], 0);
							// A type of 0, or one that does not parse, adds nothing.
							if(type==0)
								continue;
							FormationItem fitem=FormationItem.dataWithArmyType(type, count, gx, gy);
							// Entries are keyed by fitem.index, so a later entry with the same
							// index replaces an earlier one.
							dicWorking.put(fitem.index, fitem);
						}
					}
				}
			return dicWorking;
			}
	
	public List<PointsBattleData> getPointsBattleDataList(int chapter){
		ArrayList<PointsBattleData> list = new ArrayList<PointsBattleData>();
		// A non-positive chapter gives an empty list without querying.
		if(chapter <=0) return list;
		boolean ret = helper.query("CampaignInfo", "chapter = "+chapter);
		if(ret) do{
			PointsBattleData data = getPointsBattleData(helper);
			if(data!=null) list.add(data);
		}while(helper.moveToNext());
		return list;
	}
	
	public PointsBattleData getPointsBattleData(int campaignID){
		if(campaignID <=0) return null;
		boolean ret = helper.query("CampaignInfo", "campaignID ="+campaignID);
		return  ret ? getPointsBattleData(helper) : null;
	}
	
	public PointsBattleData getPointsBattleData(int chapter,int part){
		if(chapter <=0 || part<=0) return null;
		boolean ret = helper.query("CampaignInfo", "chapter = "+chapter + " AND part ="+part);
		return  ret ? getPointsBattleData(helper) : null;
	}
	
	public int getPointsBattleChapterPointsCount(int chapter){
		if(chapter <=0) return 0;
		int count=0;
		try {
			// Any exception from the count is swallowed and reported as 0.
			count = (int) helper.count("CampaignInfo", "chapter = "+chapter);
		} catch (Exception e) {
		}
		return count;
	}
	
	/**
	 * Reads the row the helper currently points at. It does not move or close the cursor, so the
	 * callers iterate and close.
	 */
	private PointsBattleData getPointsBattleData(DBHelper helper){
		if(helper==null) return null;
		
			int campaignID=helper.getIntResult("campaignID");
			String title=helper.getStringResult("title");
			String description=helper.getStringResult("desc");
			int icon=helper.getIntResult("icon");
			int wallPaper=helper.getIntResult("wallPaper");
			int chapter=helper.getIntResult("chapter");
			int part=helper.getIntResult("part");
			String preValue=helper.getStringResult("preValue");
			int cost=helper.getIntResult("cost");
			String xy=helper.getStringResult("xy");
			String reward=helper.getStringResult("reward");
			String battleJson=helper.getStringResult("battleJson");
			int talkEmo = helper.getIntResult("talkEmo");
			String talkDesc=helper.getStringResult("talkDesc");
			// The first-kill reward comes from the column named fristBlood, and the chance reward
			// from showRandom.
			String firstreward = helper.getStringResult("fristBlood");
			long createTime = helper.getLongResult("createTime");
			long durationTime = helper.getLongResult("durationTime");
			long respawnTime = helper.getLongResult("respawnTime");
			PointsBattleData data = new PointsBattleData();
			String chancereward = helper.getStringResult("showRandom");
			data.campaignID = campaignID;
			data.title = title;
			data.description = description;
			data.icon = icon;
			data.wallPaper = wallPaper;
			data.chapter = chapter;
			data.part = part;
			data.cost = cost;
			data.talkEmo = talkEmo;
			data.loadPreValue(preValue);
			data.loadXy(xy);
			data.loadReward(reward);
			data.loadChanceReward(chancereward);
			data.loadFirstReward(firstreward);
			data.loadBattleJson(battleJson);
			data.loadTalkingDesc(talkDesc);
			data.createTime = createTime;
			data.durationTime = durationTime;
			data.respawnTime = respawnTime;
			return data;
		
		
	}
	
	public List<PointsBattleChapterInfo> getPointsBattleChapterInfoList(){
		// Only a non-empty list counts as cached, so an empty table is queried again on every
		// call.
		if(PointsBattleChapterInfoList != null && PointsBattleChapterInfoList.size()  >0)return PointsBattleChapterInfoList;
		ArrayList<PointsBattleChapterInfo> list = new ArrayList<PointsBattleChapterInfo>();
		boolean ret = helper.query("CampaignChapterInfo", "");
		if(ret) do{
			PointsBattleChapterInfo info= new PointsBattleChapterInfo();
			info.chapterID = helper.getIntResult("chapterID");
			info.mapIcon = helper.getIntResult("mapIcon");
			info.roadIcon = helper.getIntResult("roadIcon");
			info.title = helper.getStringResult("title");
			info.beginTime = helper.getLongResult("beginTime");
			info.duration = helper.getLongResult("duration");
			info.respawnTime = helper.getLongResult("respawnTime");
			list.add(info);
			
		}while(helper.moveToNext());
		PointsBattleChapterInfoList = list;
		return PointsBattleChapterInfoList;
	}
	public String CampaignTitle(int chapterID) {
		// Stays "" when the chapter has no row.
		String title = "";
		if (this.helper.query("CampaignChapterInfo", "chapterID = " + chapterID)) {
			title = this.helper.getStringResult("title");
		}
		this.helper.closeCursor();

		return title;
	}

	public CampaignInfo getCampaignInfoByID(int campaignID) {
		if (campaignID <= 0)
			return null;
		ArrayList<CampaignInfo> campaignInfos = this.campaignInfoDic
				.get(campaignID);
		if (campaignInfos != null)
			return null;
		String selectionString = "campaignID = " + campaignID;
		boolean ret = this.helper.query("campaignInfo", selectionString);
		CampaignInfo info = ret ? getCampaignInfoFromHelper() : null;
		this.helper.closeCursor();
		return info;
	}
 
	public ArrayList<PointsBattleData> getActivityCampaignInfo(int kinType){
		// kinType 0 selects the day list and any other value the week list. Both are filled in one
		// pass, so rebuilding one also rebuilds the other.
		if(kinType ==0) {
			if(daycampaignInfo != null && daycampaignInfo.size()>0)
				return daycampaignInfo;
		}
		else if(weekcampaignInfo != null && weekcampaignInfo.size()>0)
			return weekcampaignInfo;
		String selectionString = "durationTime > 0";
		boolean ret = helper.query("campaignInfo", selectionString);
		// both lists are rebuilt from the query, so drop what is already cached
		daycampaignInfo.clear();
		weekcampaignInfo.clear();
		if (ret) do{
			PointsBattleData info = getPointsBattleData(helper);
			// 172800000 = 48*3600*1000, so durations up to and including 48 hours (in
			// milliseconds) go to the day list and longer ones to the week list.
			if(info.durationTime <= 172800000L )
				daycampaignInfo.add(info);
			else
				weekcampaignInfo.add(info);
		}while(helper.moveToNext());
		this.helper.closeCursor();
		return (kinType==0 ? daycampaignInfo : weekcampaignInfo);
	}

	private CampaignInfo getCampaignInfoFromHelper() {
		if (this.helper == null)
			return null;
		CampaignInfo info = new CampaignInfo();

		info.campaignID = this.helper.getIntResult("campaignID");
		info.title = this.helper.getStringResult("title");
		info.description = this.helper.getStringResult("desc");
		info.grade = this.helper.getIntResult("icon");
		info.wallPaper = this.helper.getIntResult("wallPaper");
		info.level= this.helper.getIntResult("chapter");
		
		return info;
	}

	public String getSkillUpgradeCost(int grade, int level) {
		String s = null;
		if ((grade < 1) || (grade > 6) || (level < 0))
			return null;
		if (s == null) {
			String selectionString = "grade = " + grade + " AND level = "
					+ level;
			boolean ret = this.helper.query("skillUpgradeCost", selectionString);
			// Gives null for a grade outside 1..6 or a negative level, and "" when no row matches.
			s = ret ? this.helper.getStringResult("cost") : "";
		}
		this.helper.closeCursor();
		return s;
	}

	public SkillPowerinfo getSkillPowerInfo(int skillID, int level) {
		if (skillID == 0)
			return null;
		SkillPowerinfo powerinfo = null;
		if (powerinfo == null) {
			String selectionString = "skillID = " + skillID + " AND level = "
					+ level;
			boolean ret = this.helper.query("skillPowerInfo", selectionString);
			// When no row matches, a placeholder with level 0 and empty strings is returned.
			// Results are not cached, so every call queries again.
			powerinfo = ret ? getSkillPowerInfoFromHelper() : new SkillPowerinfo(skillID, 0, 0, "", "", 0, "");
		}
		this.helper.closeCursor();
		return powerinfo;
	}

	public SkillInfo getSkillInfo(int skillID) {
		if (skillID == 0)
			return null;
		SkillInfo skill = this.skillInfoDic.get(skillID);
		if (skill == null) {
			String selectionString = "skillID = " + skillID;
			boolean ret = this.helper.query("skillInfo", selectionString);
			// The placeholder for a missing skill is cached too, so that skill is not looked up
			// again.
			skill = ret ? getSkillInfoFromHelper() : new SkillInfo(skillID, "", "", 0, 0, 0, 0, 0, 0.0F, null, 0);
			this.skillInfoDic.put(skillID, skill);
		}
		this.helper.closeCursor();
		return skill;
	}

	private SkillPowerinfo getSkillPowerInfoFromHelper() {
		if (this.helper == null)
			return null;
		int skillID = this.helper.getIntResult("skillID");
		int skillLevel = this.helper.getIntResult("level");
		int damageType = this.helper.getIntResult("damageType");
		String damage  =  this.helper.getStringResult("damage");
		String triggerRate = this.helper.getStringResult("triggerRate");
		int maxDamage = this.helper.getIntResult("maxDamage");
		String skillOffset = this.helper.getStringResult("skillOffset");
		SkillPowerinfo powerinfo = new SkillPowerinfo(skillID, skillLevel, damageType, damage, triggerRate, maxDamage, skillOffset);
		return powerinfo;
	}
	private SkillInfo getSkillInfoFromHelper() {
		if (this.helper == null)
			return null;
		int skillID = this.helper.getIntResult("skillID");
		String name = this.helper.getStringResult("name");
		String desc = this.helper.getStringResult("desc");
		int effectType = this.helper.getIntResult("effectType");
		int effectID=this.helper.getIntResult("effectID");
		int status=this.helper.getIntResult("status");
		int damageType=this.helper.getIntResult("damageType");
		int damage = this.helper.getIntResult("damage");
		float skillFormula = this.helper.getFloatResult("skillFormula");
		byte[] skillRange = this.helper.getBytesResult("skillRange");
		int typeDesc = this.helper.getIntResult("skillType");
		SkillInfo info = new SkillInfo(skillID, name, desc, effectType,effectID,status, damageType,damage, skillFormula, DataConvertUtil.getIntArray(skillRange),typeDesc);
		return info;
	}
	
	

	public int getVipNeedGemByLevel(int level) {
		boolean ret = this.helper.query("VipInfo", "level = " + level);
		int result = 0;
		if (ret) {
			// Gives 0 when the level is missing. Only found levels are recorded in vipInfos.
			result = this.helper.getIntResult("gem", result);
			this.vipInfos.put(level, result);
		} else {
			LogUtil.error("not found such key at VipInfo. key = " + level);
		}
		this.helper.closeCursor();
		return result;
	}

	public VipInfo getMaxVipLevel() {
		VipInfo info = null;
		// Sorted by level descending, so the first row is the highest level. Gives null when the
		// table is empty.
		boolean ret = this.helper.query("VipInfo", null, "level DESC");
		if (ret) {
			int level = this.helper.getIntResult("level");
			int costGem = this.helper.getIntResult("gem");
			info = new VipInfo(level, costGem);
		} else {
			this.helper.closeCursor();
		}
		return info;
	}

	public ArrayList<VipInfo> getAllVipInfo() {
		ArrayList<VipInfo> infos = new ArrayList<VipInfo>();
		boolean ret = this.helper.query("VipInfo", null, "level ASC");
		if (ret && this.helper.hasResult()) {
			do {
				int level = this.helper.getIntResult("level");
				int costGem = this.helper.getIntResult("gem");
				infos.add(new VipInfo(level, costGem));
			} while (this.helper.moveToNext());
		}
		this.helper.closeCursor();
		return infos;
	}

	private VipFunctionInfo getVipFunction(DBHelper helper) {
		// A helper with no current row gives null.
		if (helper != null && !helper.hasResult())
			return null;
		VipFunctionInfo info = new VipFunctionInfo();
		info.vipLevel = helper.getIntResult("vipLevel");
		info.type = helper.getIntResult("type");
		info.value = helper.getIntResult("val");
		info.title = helper.getStringResult("title");
		info.desc = helper.getStringResult("desc");
		// entries of type 5 are left out
		if (info.type == 5)
			info = null;
		return info;
	}

	private SparseArray<SparseArray<VipFunctionInfo>> vipFunctionInfos = new SparseArray<SparseArray<VipFunctionInfo>>();

	public VipFunctionInfo getVipFunctionInfo(int vipLevel, int type) {
		SparseArray<VipFunctionInfo> infos = this.vipFunctionInfos.get(vipLevel);
		if (infos == null) {
			infos = new SparseArray<VipFunctionInfo>();
			this.vipFunctionInfos.put(vipLevel, infos);
		}
		VipFunctionInfo info = infos.get(type);
		if (info == null) {
			// With "<=" and descending order, the first row is the entry for the highest level not
			// above vipLevel, so a level inherits the latest lower entry of that type.
			String selection = String.format("vipLevel<=%d AND type=%d", vipLevel, type);
			boolean ret = this.helper.query("VipFunctionInfo", selection, "vipLevel DESC");
			if (ret && this.helper.hasResult()) {
				info = getVipFunction(this.helper);
				if (info != null)
					infos.put(type, info);
			}
			this.helper.closeCursor();
			// Only hits are cached per (vipLevel, type). A miss is queried again on the next call.
			if (info != null)
				infos.put(type, info);
		}
		return info;
	}

	public ArrayList<VipFunctionInfo> getVipFunctionInfoByVipLevel(int level, boolean addSmaller) {
		ArrayList<VipFunctionInfo> result = new ArrayList<VipFunctionInfo>();
		// With addSmaller the result also holds every lower level's entries, in ascending level
		// order.
		String s = addSmaller ? "vipLevel <= " : "vipLevel = ";
		String selection = s + level;
		boolean ret = this.helper.query("VipFunctionInfo", selection, "vipLevel ASC");
		if (ret && this.helper.hasResult()) {
			do {
				VipFunctionInfo info = getVipFunction(this.helper);
				if (info != null)
					result.add(info);
			} while (this.helper.moveToNext());
		}
		this.helper.closeCursor();
		return result;
	}

	public ArrayList<VipFunctionInfo> getAllVipFunctionInfo() {
		ArrayList<VipFunctionInfo> result = new ArrayList<VipFunctionInfo>();
		boolean ret = this.helper.query("VipFunctionInfo", null);
		if (ret && this.helper.hasResult()) {
			do {
				VipFunctionInfo info = getVipFunction(this.helper);
				if (info != null)
					result.add(info);
			} while (this.helper.moveToNext());
		}
		this.helper.closeCursor();
		return result;
	}

	private SparseArray<Integer> itemSpecialLockCosts = new SparseArray<Integer>();

	public int getItemSpecialLockCount(int index) {
		Integer costCount = this.itemSpecialLockCosts.get(index);
		// An index with no recorded cost counts as 0.
		return costCount != null ? costCount : 0;
	}

	public int getItemUpgradeCost(int level, int grade, int type) {
		String columnName;
		// Type 0 reads costGem, 1 costTiger and 3 exp. Type 2 and any other value read
		// upgradeCost.
		switch (type) {
		case 0:
			columnName = "costGem";
			break;
		case 1:
			columnName = "costTiger";
			break;
		case 3:
			columnName = "exp";
			break;
		case 2:
		default:
			columnName = "upgradeCost";
		}
		String selectionSQL = String.format("level=%d AND grade=%d", level, grade);
		boolean ret = this.helper.query("UpgradeItemCostInfo", selectionSQL);
		// Stays 0 when no row matches the level and grade.
		int cost = 0;
		if (ret && this.helper.hasResult()) {
			cost = this.helper.getIntResult(columnName);
		}
		this.helper.closeCursor();
		return cost;
	}
	
	public CityShieldCostInfo getCityShieldCostInfo()
	{
		return cityShieldCostInfoData;
	}
}
