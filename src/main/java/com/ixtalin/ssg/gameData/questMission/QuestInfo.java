/*
 * Holds one quest's definition, parsed from a flat row of design data, and checks its three
 * requirement slots against live game state. The constructor fills requires as [id, value] pairs,
 * and each requirement method scans those slots by index. The id range of a slot decides how it is
 * checked or displayed, and the same range tests are repeated in checkDoneStatus,
 * getRequirementString and getRequirementInfo. Current values are read from the GameContext,
 * TutorialsManager and SettingManager singletons on every call, so results follow the game's state
 * at that moment. Title and description are stored raw and expanded through MacroText when they
 * are read.
 */
package com.ixtalin.ssg.gameData.questMission;

import com.ixtalin.ssg.gameData.DesignData;
import com.ixtalin.ssg.gameData.GameConstant;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.avatar.Officer;
import com.ixtalin.ssg.gameData.city.CityData;
import com.ixtalin.ssg.gameData.item.Item;
import com.ixtalin.ssg.gameData.taskforce.ArmyData;
import com.ixtalin.ssg.gameUI.tutorial.TutorialsManager;
import com.ixtalin.ssg.main.SettingManager;
import com.ixtalin.ssg.util.Common;
import com.ixtalin.ssg.util.DataConvertUtil;
import com.ixtalin.ssg.util.Language;
import com.ixtalin.ssg.util.MacroText;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class QuestInfo implements GameConstant {
  /**
   * Number of requirement slots; requires holds two ints per slot, so it is 6 long.
   */
  public static final int QUEST_INFO_REQUIRE_LEN      = 3;
  /**
   * Number of reward pairs read by the constructor, packed into an 8-int array for RewardData.
   */
  public static final int QUEST_INFO_REWARD_LEN       = 4;

  public int             questID        = 0;
  public String          title          = null;
  private String          description    = null;
  public int             dialogIcon     = 0;
  public int             questIcon      = 0;
  /**
   * Slot i uses requires[2*i] as its id (0 means empty) and requires[2*i+1] as the required
   * amount; most readers take the absolute value of the amount.
   */
  public int             requires[]     = new int[QUEST_INFO_REQUIRE_LEN * 2];
  /**
   * Stays null when the constructor skips a short row.
   */
  public RewardData      reward         = null;
  private String          condition      = null;
  public int             missionProgress = -1;
  public int             ProgressMissionFinish = 0;
  
  /**
   * Raw hint target from the data row; getHintForClearanceType and getHintForBuildingType
   * interpret it by range.
   */
  int hintFlag;
  public int questType;  // see QuestType
  

  public QuestInfo() {
  }
  
  /**
   * Row layout: 0 id, 1 title, 2 description, 3-6 skipped, 7-12 three requirement pairs, 13-20
   * four reward pairs, 21-24 skipped, 25 questIcon, 26 dialogIcon, 27 hintFlag, 28 questType, 29
   * condition.
   */
  public QuestInfo(List inputArray) {
    // A null or short row leaves every field at its default, including a null reward and all-empty
    // requirement slots.
    if (inputArray == null || inputArray.size() < 23) {
      return;
    }

    int idx = 0;
    this.questID = DataConvertUtil.getIntValue(inputArray, idx++);
    this.title = DataConvertUtil.getStringValue(inputArray, idx++);
    this.description = DataConvertUtil.getStringValue(inputArray, idx++);
    
    // Skips columns 3 to 6 so the requirement pairs start at column 7.
    idx +=1;
    idx +=1;
    idx +=1;
    idx +=1;
    
    for (int i = 0; i < QUEST_INFO_REQUIRE_LEN; i++) {
      this.requires[i * 2 + 0] = DataConvertUtil.getIntValue(inputArray, idx++);
      this.requires[i * 2 + 1] = DataConvertUtil.getIntValue(inputArray, idx++);
    }
    
    int reward_input[] = new int[8];
    for (int i = 0; i < QUEST_INFO_REWARD_LEN; i++) {
      reward_input[i * 2 + 0] = DataConvertUtil.getIntValue(inputArray, idx++);
      reward_input[i * 2 + 1] = DataConvertUtil.getIntValue(inputArray, idx++);
    }
    reward = new RewardData(reward_input);

    // Skips columns 21 to 24 so questIcon is read from column 25.
    idx += 4;

    this.questIcon = DataConvertUtil.getIntValue(inputArray, idx++);
    this.dialogIcon = DataConvertUtil.getIntValue(inputArray, idx++);

    hintFlag = DataConvertUtil.getIntValue(inputArray, idx++);
    questType =  DataConvertUtil.getIntValue(inputArray, idx++);
    
    condition = DataConvertUtil.getStringValue(inputArray, idx++);
 
  }

  public String getDescription() {
	// Expands macros on each call; setDescription stores the text unexpanded.
	return MacroText.convert(this.description, false);
  }

  public void setDescription(String description) {
    this.description = description;
  }
  
  public void setCondition(String s){
	  condition = s;
  }
  public String getCondition(){
	  return condition;
  }
  
  
  
  public String getTitle() {
	return MacroText.convert(this.title, false);
  }

  public void setTitle(String title) {
    this.title = title;
  }

  // / CHECK Quest Done Status
  // / about done calculate, if still Require, result bit = 1
  public int checkDoneStatus() {
    // Example: slot 0 {20, 5} with a current value of 3 sets bit 0, empty slot 1 leaves bit 1
    // clear, and slot 2 {30, 2} with a current value of 4 leaves bit 2 clear, so the result is 1;
    // 0 means every filled slot is met.
    int done = 0;
    GameContext context = GameContext.getInstance();
    for (int i = 0; i < QUEST_INFO_REQUIRE_LEN; i++) {
      int id = this.requires[i * 2];
      int value = Math.abs(this.requires[i * 2 + 1]);
      if (id == 0) {
        continue;
      }

      int b = 0;
      if (id >= 5000 && id <= 5999) { // is mission
        // A mission slot checks this quest's own status, not the slot id, and counts as done once
        // the status has bit value 4 set.
        int status = context.cityQuest.getQuestStatus(this.questID);
        b = (status & 4) == 4 ? 0 : 1;
      }else if(id >= 100000 && id <= 199999){
    	int status = context.pointsBattleStatus.getPointsBattleStatus(id);
    	b = status >= value ? 0 : 1;
      }else if (id >= 95100 && id <= 96699) {
    	  // Research slots ignore the stored amount, because the required level is derived from
    	  // the research id itself.
    	  value = CityData.getResearchLevelByResearchID(id);
    	  int currentValue =  context.getValueWithType(id);
    	  b = currentValue >= value ? 0 : 1;
      }else if ( id == 3991){
    	  TutorialsManager tm = TutorialsManager.getInstance();
    	  // The slot amount is passed as the tutorial argument; ids 3991 and 3990 differ only in
    	  // the boolean flag.
    	  b = tm.isFinishTutorial(value, true) ? 0 : 1;
      }else if ( id == 3990){
    	  TutorialsManager tm = TutorialsManager.getInstance();
    	  b = tm.isFinishTutorial(value, false) ? 0 : 1;
      } else {
        int currentValue = context.getValueWithType(id);
        b = (currentValue >= value ? 0 : 1);
      }
      done |= (b << i);
    }
    return done;
  }

  /**
   * True if any slot has both a nonzero id and a nonzero amount; a negative amount also counts.
   */
  public boolean hasRequires() {
    boolean b = false;
    for (int i = 0; i < QUEST_INFO_REQUIRE_LEN; i++) {
      int id = this.requires[i * 2];
      int value = this.requires[i * 2 + 1];
      if (id != 0 && value != 0) {
        b = true;
        break;
      }
    }
    return b;
  }
  
  public String getProcessString(){
	// Progress counts only item slots (10000-39999) and ids 1-4. The first loop sums the required
	// amounts, the second sums the held amounts capped per slot, and null is returned when no such
	// slot exists.
	int totalCount = 0;
	int currentCount = 0;
    GameContext context = GameContext.getInstance();

	for (int i = 0; i < QUEST_INFO_REQUIRE_LEN; i++) {
		  int id = this.requires[i * 2];
	      int any = Math.abs(this.requires[i * 2 + 1]);

	      if (id == 0) {
	        continue;
	      }
    	  if (id >= 10000 && id <= 39999) { 
    		  totalCount += any;
    	  }
    	  if (id >= 1 && id <= 4) {
    		  totalCount += any;
    	  }
    }
    
    for (int i = 0; i < QUEST_INFO_REQUIRE_LEN; i++) {
		  int id = this.requires[i * 2];
	      int any = Math.abs(this.requires[i * 2 + 1]);
	      if (id == 0) {
	        continue;
	      }
    	  if (id >= 10000 && id <= 39999) { 
    		  int my = context.getItemCount(id);
    		  // The cap stops a surplus in one slot from hiding a shortfall in another: requiring
    		  // 3 of an item and 2 of id 1 while holding 5 and 0 gives "3 / 5".
    		  if(my > any) my = any;
    		  currentCount += my;
    	  }
    	  if (id >= 1 && id <= 4) {
    		  int my = context.getValueWithType(id);
    		  if(my > any) my = any;
    		  currentCount += my;
    	  }
    }
    if(totalCount == 0) return null;
    return String.format("%d / %d", currentCount, totalCount);
}

  public String getDescriptionWithColorFlag(){
	  return MacroText.convert(this.description , true);
  }
  // / Get Quest Require Item String
  public String getRequirementString(int idx) {
    // Returns "" for an out-of-range index or an empty slot, and null when an item slot's item or
    // its name is not found in DesignData.
    String result = "";
    if (idx < 0 || idx >= QUEST_INFO_REQUIRE_LEN) {
      return result;
    }

    int cur = idx * 2;
    int id = this.requires[cur++];
    int value = this.requires[cur++];
    if (value < 0) value = -value;

    GameContext context = GameContext.getInstance();
    // Fetched before the id is inspected, so it is also queried for empty and text-only slots.
    int currentValue =  context.getValueWithType(id);
    
    if (id == 0) {
      result = "";
    }else if (id >= 11 && id <= 44) {
        String name = Common.getBuildingName(id, -1);
        String msg = Language.LKString("REQ_FORMAT_BUILDING");
        result = String.format(msg, name, value , currentValue);
        
    } else if (id >= 3001 && id <= 3006) {
      String name = getOfficerRequirementString(id, value, currentValue);
      result = name;
    } else if (id >= 51 && id <= 66) {
      String name = ArmyData.getName(id);
      String msg = Language.LKString("REQ_FORMAT_ARMY");  
      result = String.format(msg, name, value , currentValue);
    } else if (id >= 10000 && id <= 39999) {
      DesignData designData = DesignData.getInstance();
      Item item = designData.getItemData(id);
      if(item == null) return null;
      String name = item.name;
      if(name == null) return null;
      
      String msg = Language.LKString("REQ_FORMAT_ITEM");  
      // The item format takes only the required and current counts; the looked-up name only
      // confirms that the item exists.
      result = String.format(msg, value , currentValue);
    } else if (id >= 95100 && id <= 96699) {
        String name = Common.getResearchName(CityData.getResearchTypeByResearchID(id), CityData.getResearchLevelByResearchID(id));
       
        String msg = Language.LKString("REQ_FORMAT_RESEARCH");
        result = String.format(msg, name);
   } else if(id >= 5000 && id <= 5999){
      result = Language.LKString("REQ_FORMAT_MISSION");
    }else if(id == 3999){
      String doneString = "NO";
      String s = Language.LKString("REQ_FORMAT_REGISTER"); 
      SettingManager setting = SettingManager.getInstance();
      // Registration counts as done when a non-empty username is stored.
      if(setting.username != null && setting.username.length() > 0) doneString = "YES";
      String msg = Language.LKString("REQ_FORMAT_EVENT"); 
      result = String.format(msg,s,doneString);
    }else if(id == 3007){
        String baseString = Language.LKString("REQ_FORMAT_BUILDING");
        String officerString = Language.LKString("REQ_FORMAT_OFFICER");
        Collection<Officer> officers = GameContext.getInstance().getSortedOfficerArray();
        // Finds the lowest-level officer. With no officers, minLevel stays Integer.MAX_VALUE, so
        // the check below fails and min is never dereferenced.
        int minLevel = Integer.MAX_VALUE;
        Officer min = null;
        for (Officer officer : officers) {
          if (officer.getLevel() < minLevel) {
            min = officer;
            minLevel = officer.getLevel();
          }
        }
        // Names the weakest officer only while that officer is below the required level.
        if(minLevel < value){
        	officerString = String.format("Officer: %s", min.name);
        }
        result = String.format(baseString, officerString, value, minLevel);
    }else if(id == 3008){
        SettingManager setting = SettingManager.getInstance();
    	String s = Language.LKString("REQ_FORMAT_BATTLE_REPORT");  
    	String doneString = setting.hasDoneBattleReport ? "YES" : "NO";
    	String msg = Language.LKString("REQ_FORMAT_EVENT"); 
    	result = String.format(msg,s,doneString);
    }else if(id == 3009){
        SettingManager setting = SettingManager.getInstance();
    	String s = Language.LKString("REQ_FORMAT_SHARE_REVIEW");  
    	String doneString = setting.hasDoneShareReview ? "YES" : "NO";
    	String msg = Language.LKString("REQ_FORMAT_EVENT"); 
    	result = String.format(msg,s,doneString);
    }else {
      // Any id not matched above, including ids 1-4, the points-battle ids, the tutorial ids and
      // 3996-3998, is formatted as a resource requirement.
      String name = Common.getNameWithResourceID(id);
      String msg = Language.LKString("REQ_FORMAT_RESOURCE");  
      result = String.format(msg, name, value , currentValue);
    }
    return result;
  }
  
  /**
   * Maps officer ids 3001-3006 to text showing the required and current amounts; both callers pass
   * only ids in that range.
   */
  private String getOfficerRequirementString(int id , int value , int my){
	  String s = null;
	  if(3001 == id){
		  s = String.format("%s%d(%d)", Language.LKString("REQ_FORMAT_OFFICER_1") , value , my);
	  }else if(3002 == id){
		  s = String.format("Defending Officer x %d (%d)", value , my);
	  }else if(3003 == id){
		  s = String.format("%s%d(%d)", Language.LKString("REQ_FORMAT_OFFICER_2"), value , my);
	  }else if(3004 == id){
		  s = String.format("%s%d(%d)", Language.LKString("REQ_FORMAT_OFFICER_3"), value , my);
	  }else if(3005 == id){
		  s = String.format("%s%d(%d)", Language.LKString("REQ_FORMAT_OFFICER_4"), value , my);
	  }else if(3006 == id){
		  s = String.format("Defending Troop Population reachs %d (%d)", value , my);
	  }else{
		  s = String.format("UNKNOWN-%d", id);
	  }
	  return s;
  }
  
  /**
   * Returns the first slot id in 11-45, or -1. The upper bound here is 45, while the text methods
   * treat only ids up to 44 as buildings.
   */
  public int getRequiresForBuildingType(){
    int result = -1;
    for (int i = 0; i < QUEST_INFO_REQUIRE_LEN; i++) {
    	int id = this.requires[i * 2];
    	if(id >= 11 && id <= 45){
    	   return id;
    	}
    }
    return result;
  }
  
  public int getHintForClearanceType(){
    // A hintFlag of 50000 or more is returned as a clearance hint; otherwise the result is -1.
    if(hintFlag != 0 && hintFlag >= 50000){
      return hintFlag;
    }
    return -1;
  }
  public int getHintForBuildingType(){
    // Only a hintFlag in the building range 11-45 is returned; otherwise the result is -1.
    if(hintFlag != 0 && hintFlag >= 11 && hintFlag <= 45){
      return hintFlag;
    }
    return -1;
  }
  
  /**
   * Unlike getDescription, returns the stored text without macro expansion.
   */
  public String getOriginDescription(){
	  return this.description;
  }

  public boolean isBattleQuest(){
	  return getBattleMissionID() > 0;
  }
  /**
   * Returns the first slot id in the mission range 5000-5999, or -1; isBattleQuest depends on a
   * found id being positive.
   */
  public int getBattleMissionID(){
	  int result = -1;
	  for(int i = 0 ; i < QUEST_INFO_REQUIRE_LEN; i++){
		  int id = requires[i<<1];
		  if(id >= 5000 && id <= 5999){
			  return id;
		  }
	  }
	  return result;
  }

  // / Requirement info: [item, item name, required, current] for items, otherwise [text]
  public ArrayList<Object> getRequirementInfo(int idx) {
    // Returns null for a bad index, an empty slot, an item missing from DesignData, or an id no
    // branch handles, such as 3991. Item slots yield [Item, name, required, current], and all
    // other slots yield a single text entry.
    if (idx < 0 || idx >= QUEST_INFO_REQUIRE_LEN) {
      return null;
    }

    int cur = idx * 2;
    int id = this.requires[cur++];
    int value = this.requires[cur++];
    if (value < 0) value = -value;

    GameContext context = GameContext.getInstance();
    int currentValue =  context.getValueWithType(id);
    Item item = null;
    String itemName = null;
    String text = null;

    if (id == 0) {
      return null;
    }
    if (id >= 11 && id <= 44) {
        String name = Common.getBuildingName(id, -1);
        String msg = Language.LKString("REQ_FORMAT_BUILDING");
        text = String.format(msg, name, value , currentValue);
    } else if (id >= 3001 && id <= 3006) {
      text = getOfficerRequirementString(id, value, currentValue);
    } else if (id >= 51 && id <= 66) {
      String name = ArmyData.getName(id);
      String msg = Language.LKString("REQ_FORMAT_ARMY");  
      text = String.format(msg, name, value , currentValue);
    } else if (id >= 10000 && id <= 39999) {
      DesignData designData = DesignData.getInstance();
      item = designData.getItemData(id);
      if(item == null) return null;
      itemName = item.name;
      if(itemName == null) return null;
      String msg = Language.LKString("REQ_FORMAT_ITEM");  
      text = String.format(msg, value , currentValue);
    } else if (id >= 95100 && id <= 96699) {
        String name = Common.getResearchName(CityData.getResearchTypeByResearchID(id), CityData.getResearchLevelByResearchID(id));
        String msg = Language.LKString("REQ_FORMAT_RESEARCH");
        text = String.format(msg, name);
    } else if(id >= 5000 && id <= 5999){
      text = Language.LKString("REQ_FORMAT_MISSION");
    }else if(id == 3999){
      text = Language.LKString("REQ_FORMAT_REGISTER");
    }else if(id == 3007){
        String baseString = Language.LKString("REQ_FORMAT_BUILDING");
        Collection<Officer> officers = GameContext.getInstance().getSortedOfficerArray();
        int minLevel = Integer.MAX_VALUE;
        Officer min = null;
        for (Officer officer : officers) {
          if (officer.getLevel() < minLevel) {
            min = officer;
            minLevel = officer.getLevel();
          }
        }
        String officerString = minLevel >= value ? Language.LKString("REQ_FORMAT_OFFICER")
            : String.format("Officer: %s", min.name);
        text = String.format(baseString, officerString, value, minLevel);
    }else if(id == 3996){
      text = String.format(Language.LKString("REQ_FORMAT_1V1_BATTLE"), value);
    }else if(id == 3997){
      text = String.format(Language.LKString("REQ_FORMAT_3V3_BATTLE"), value);
    }else if(id == 3998){
      text = Language.LKString("REQ_JOINT_ALLIANCE");
    }else if(id == 3995){
      text = Language.LKString("REQ_FORMAT_WEIXIN");
    }else if(id == 3988){
      text = Language.LKString("REQ_FORMAT_FACEBOOK");
    }else if(id >= 100000 && id <= 199999){
      // Example: for id 102305, temp is 2305, chapter is 23 and part is 5 (only the last digit);
      // the slot amount selects the level label key.
      int temp = id % 100000;
      int chapter = temp / 100;
      int part = temp % 10;
      String key = String.format("UI_POINTS_BATTLE_LEVEL_%d", value);
      text = String.format(Language.LKString("REQ_FORMAT_POINTS_BATTLE"), chapter, part, Language.LKString(key));
    }else if(id == 3992){
      text = Language.LKString("REQ_ITEM_UPGRADE");
    }else if(id == 3990){
      // The tutorial text key uses this quest's id, not the slot amount.
      text = Language.LKString(String.format("QUEST_SUB_TUTORIAL_%d", questID));
    }

    if (text == null) {
      return null;
    }
    ArrayList<Object> array = new ArrayList<>();
    // Only the item branch sets item, so only item slots get the four-element form.
    if (item != null) {
      array.add(item);
      array.add(itemName);
      array.add(value);
      array.add(currentValue);
    } else {
      array.add(text);
    }
    return array;
  }

  /**
   * Returns the first slot id that is one of the five special ids, or -1; when several slots
   * match, slot order decides.
   */
  public int getHintForSpecialType(){
    int result = -1;
    for (int i = 0; i < QUEST_INFO_REQUIRE_LEN; i++) {
    	int id = this.requires[i * 2];
    	if(id == 3999 || id == 3988 || id == 3992 || id == 3990 || id == 3991){
    	   return id;
    	}
    }
    return result;
  }

/**
 * Returns the signed amount exactly as stored for the first slot with the given id, or 0 when no
 * slot matches.
 */
public int getRequestValue(int id){
	int value = 0;
	for(int i = 0 ; i < QUEST_INFO_REQUIRE_LEN; i++){
		int rId = requires[i<<1];
		if(rId == id){
			return requires[(i<<1) + 1];
		}	
	}
	return value;
}
}
