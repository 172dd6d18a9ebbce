/*
 * Applies one change, chosen by alterType, to an officer held in the GameContext. The change can
 * be a stat or level, a new recruited officer, a new stock officer, the city's main officer, an
 * equipped item, or combat values that may raise alerts. Each instance carries the values for one
 * change, and execute finds the target through getOfficer. getOfficer falls back to the officer
 * selected in OfficerStage and to the officer list of a current UpgradeStage. Combat-value changes
 * compare the new numbers with those stored on the officer before overwriting them, so alerts show
 * only the gain.
 */
package com.ixtalin.ssg.control;

import android.util.SparseArray;

import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.Stage;
import com.ixtalin.engine.util.LogUtil;
import com.ixtalin.ssg.gameData.DesignData;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.OfficerRank;
import com.ixtalin.ssg.gameData.avatar.Officer;
import com.ixtalin.ssg.gameData.item.PlayerItem;
import com.ixtalin.ssg.gameData.taskforce.OfficerData;
import com.ixtalin.ssg.gameUI.common.AlertView;
import com.ixtalin.ssg.stage.OfficerStage;
import com.ixtalin.ssg.stage.UpgradeStage;
import com.ixtalin.ssg.util.Language;
import com.ixtalin.ssg.view.battle.PointsBattleView;
import com.ixtalin.ssg.view.upgrade.UpgradeView;

import java.util.Iterator;
import java.util.List;

public class OfficerAlterControl  extends ClientControl {
    
    /**
     * Avatar ID of the target officer; for ALTER_OFFICER_NEW and ALTER_OFFICER_ADD it is the ID of
     * the officer to create or add.
     */
    public int officerID = 0;
    
    /**
     * Item passed to officer.updateItem in the item branch of execute; getBagPos reads its bag
     * position.
     */
    public PlayerItem playerItem = null;
    
    /**
     * The constants below select the branch in execute; ALERT_OFFICER_SOUL_TRAN has no branch
     * there, so it reaches the default case and is only logged.
     */
    public static final int ALTER_OFFICER_EXP = 1;         
                                                        
    public static final int ALTER_OFFICER_RANK = 2;   
    
    public static final int ALTER_OFFICER_EXP_MAX = 3;    

    public static final int ALTER_OFFICER_LOAD_CAPACITY = 4;
    
    public static final int ALTER_OFFICER_NEW = 5;  
    
    public static final int ALTER_OFFICER_MAIN = 6; 

    public static final int ALTER_OFFICER_ADD = 7; 
    
    public static final int ALTER_OFFICER_STAR = 8; 

    public static final int ALTER_OFFICER_STAR_EXP = 9; 
    
    public static final int ALTER_ACTION_OFFICER_SEIZE = 62;
    
    public static final int ALTER_OFFICER_BLESS_VALUE = 63;
    
    public static final int ALERT_OFFICER_SOUL_TRAN = 64; // 将魂
    
    public static final int ALERT_OFFICER_SKILL_LEVEL = 66;
    
    public static final int ALERT_OFFICER_COMBAT_VALUE = 67; //武将战斗力
    
    public static final int ALERT_OFFICER_ARMY_COMBAT_VALUE = 68; //部队战斗力
    
    /**
     * Note the argument order: the value comes before the officer ID here, while the four-int and
     * list constructors take the officer ID second.
     */
    public OfficerAlterControl(int _alterType, int _alterValue, int _officerID){
        cType = 3;
        alterType = _alterType;
        alterValue = _alterValue;
        officerID = _officerID;
    }
    
    /**
     * For ALERT_OFFICER_COMBAT_VALUE, _alterValue carries the total combat value and _alterValue2
     * the officer's own new combat value.
     */
    public OfficerAlterControl(int _alterType, int _officerID, int _alterValue, int _alterValue2){
        cType = 3;
        alterType = _alterType;
        alterValue = _alterValue;
        officerID = _officerID;
        alterValue2 = _alterValue2;
    }
    
    /**
     * Used with the item branch, where _playerItem is handed to officer.updateItem.
     */
    public OfficerAlterControl(int _alterType, int _alterValue, int _officerID, PlayerItem _playerItem){
        cType = 3;
        alterType = _alterType;
        alterValue = _alterValue;
        officerID = _officerID;
        playerItem = _playerItem;
    }
    
    /**
     * _list carries the [army type, combat value] entries read by the
     * ALERT_OFFICER_ARMY_COMBAT_VALUE branch.
     */
    public OfficerAlterControl(int _alterType, int _officerID, int _alterValue, List _list){
        cType = 3;
        alterType = _alterType;
        alterValue = _alterValue;
        officerID = _officerID;
        list = _list;
    }
    
    public int getBagPos() {
        // -1 means no bag position; it is returned for every other alterType or when no item is
        // set.
        int bagPos = -1;
        // 61: item update on the officer
        if (ALTER_ITEM == alterType && playerItem != null) {
            bagPos = playerItem.bagPos;
        }
        return bagPos;
    } 
    
    /**
     * Returns false only when context is null; every other path returns true so the change counts
     * as handled, including an officer that cannot be found.
     */
    public boolean execute(GameContext context){
        boolean result = false;
        if (context == null) {
            LogUtil.error("[OfficerAlterControl.execute]context is null");
            return result;
        }
        //获取数据
        Officer officer = getOfficer(context);
        // Only ALTER_OFFICER_NEW and ALTER_OFFICER_ADD work without an existing officer. For every
        // other type a missing officer drops the change, and the branches below rely on officer
        // being non-null.
        if (officer == null && alterType != ALTER_OFFICER_NEW && alterType != ALTER_OFFICER_ADD) {
            return true;
        }
        switch(alterType) {
        case ALTER_OFFICER_RANK:{
            officer.setLevel(alterValue);
            Stage currentStage = MainController.instance().getCurrentStage();
            // Outside the UpgradeStage the leveled officer is queued in AlertView.officers; while
            // that stage is current nothing is queued.
            if (!(currentStage instanceof UpgradeStage)) {
                AlertView.officers.add(officer);
            }
            break;
        }
        case ALTER_OFFICER_EXP:
            officer.exp = alterValue;
            break;
        case ALTER_OFFICER_EXP_MAX:
            officer.expMax = alterValue;
            break;
        case ALTER_OFFICER_LOAD_CAPACITY:
            officer.populationCap = alterValue;
            break;
        case ALTER_OFFICER_NEW: {
            Officer off = new Officer();
            off.setAvatarID(officerID);
            off.setLevel(alterValue);
            // populationCap comes from the rank row for the new level and the officer's grade.
            OfficerRank rank = DesignData.getInstance().getOfficerRank(alterValue, off.getOfficerGrade());
            off.populationCap = rank.capacity;

            // 武将经验上限
            rank = DesignData.getInstance().getOfficerRank(alterValue + 1, off.getOfficerGrade());
            // A capacity of -1 on the next level's row is treated as no next level, so expMax
            // becomes 0; otherwise expMax is the exp of that row. For example, level 10 reads the
            // rows for levels 10 and 11.
            if (rank.capacity == -1) {
                off.expMax = 0;
            } else {
                off.expMax = rank.exp;
            }

            context.addRecruitOfficer(off);
            break;
        }
        case ALTER_OFFICER_MAIN: {
            context.city.mainOfficerID = officerID;
            break;
        }
        case ALTER_OFFICER_ADD: {
            context.stockOfficerIDSet.add(officerID);
            
            OfficerData offData = DesignData.getInstance().getOfficerData(officerID);
            // Officers of grade 4 or higher also become context.shareRewardObjectID; when no
            // OfficerData is found this step is skipped.
            if (offData != null && offData.grade >= 4) {
                context.shareRewardObjectID = officerID;
            }
            break;
        }
        case ALTER_OFFICER_STAR:
            
            officer.starLevel = alterValue;
            break;
            
        case ALTER_OFFICER_STAR_EXP:
            officer.starExp = alterValue;
            break;
        case ALTER_ITEM:
            officer.updateItem(playerItem);
            break;
        case ALTER_ACTION_OFFICER_SEIZE:
            officer.seizeID = alterValue;
            break;
        case ALTER_OFFICER_BLESS_VALUE:
            officer.blessValue = alterValue;
            break;
        case ALERT_OFFICER_SKILL_LEVEL:
            officer.skillLevel = alterValue;
            break;
        case ALERT_OFFICER_COMBAT_VALUE:
        {
            // The gain is the new own value minus the stored one; for example, stored 1200 and new
            // 1350 give 150 in the alert text.
            int newCBV = alterValue2;
            int oldCBV = officer.officerCombatValue;
            int officerEnhanceValue = (newCBV - oldCBV);
            
            String alert = "";
            // The first entry of context.officers gets the MAIN text. Any other officer gets the
            // SUB text, and only when its stored value is nonzero, so a first value set from 0
            // raises no alert.
            if (officer.avatarID == context.officers.get(0).avatarID) {
               if (officerEnhanceValue > 0) {
                   alert = String.format(Language.LKString("MAIN_OFFICER_COMBAT_UP"),officer.name,officerEnhanceValue);
               }
            }else {
                if (officerEnhanceValue > 0 && officer.officerCombatValue != 0) {
                   alert = String.format(Language.LKString("SUB_OFFICER_COMBAT_UP"),officer.name,officerEnhanceValue);
                }
            }
            
            // While PointsBattleView.isDoingRequestBattle is set, the text is added to
            // combatTipsList instead of being shown, even when it is empty.
            if (PointsBattleView.isDoingRequestBattle) {
                GameContext.getInstance().combatTipsList.add(alert);
            }else if (!alert.equals("")) {
                AlertView.showAlert(alert);
            }
            
            // Stored values are overwritten only after the comparison above, which needs the old
            // value.
            officer.officerCombatValue = alterValue2;
            officer.totalCombatValue = alterValue;
            break;
        }
        case ALERT_OFFICER_ARMY_COMBAT_VALUE:
        {
            officer.totalCombatValue = alterValue;
            int maxType = 0;
            int maxArmyCBV = 0;
            // Fallback army type order, replaced by DesignData.armyList whenever that list has
            // entries.
            int tmpArr[] = {51,55,62,61, 52,63,53,64, 54};
            if (DesignData.getInstance().armyList != null && DesignData.getInstance().armyList.size() > 0) {
                int tmpVar = 0;
                tmpArr = new int[DesignData.getInstance().armyList.size()];
                for (Integer item:DesignData.getInstance().armyList) {
                    tmpArr[tmpVar] = item;
                    tmpVar ++;
                }
            }
            // Finds the army type with the highest stored value. The first type seeds the maximum,
            // using 0 when it has no stored value; later types count only if stored. Example:
            // stored {51: 300, 55: 420} with the fallback order gives maxType 55 and maxArmyCBV
            // 420.
            if (officer.armyCombatValueList != null && officer.armyCombatValueList.size() > 0) {
                for (int j=0;j<tmpArr.length;j++) {
                    if (j == 0) {
                        maxType = tmpArr[j];
                        maxArmyCBV = officer.armyCombatValueList.get(tmpArr[j], 0);
                    }else {
                        int tmpArmType = tmpArr[j];
                        if (officer.armyCombatValueList.get(tmpArmType)!= null) {
                            int tmpCBV = officer.armyCombatValueList.get(tmpArmType);
                            if (tmpCBV > maxArmyCBV) {
                                maxArmyCBV = tmpCBV;
                                maxType = tmpArmType;
                            }
                        }
                    }
                }
            }
            
            
            // maxType and maxArmyCBV stay fixed while the entries below are read, so every entry
            // is compared against the values stored before this change.
            int j=0;
            int armyType=0;
            int armyCombatValue = 0;
            if (list!=null) {
                for (int i = 0; i < list.size(); i++) {
                    List tmpList = (List) list.get(i);
                    // Each entry must be a list whose first two elements are the army type and the
                    // combat value; null or shorter entries are skipped.
                    if (tmpList == null || tmpList.size() < 2) {
                        continue;
                    }
                    // The loop body runs once: j++ reads index 0 and leaves j at 1, then j-- reads
                    // index 1 and returns j to 0 for the next entry.
                    for (Object obj:tmpList) {
                        armyType = (Integer) tmpList.get(j++);
                        armyCombatValue = (Integer) tmpList.get(j--);
                        break;
                    }
                    // A rise on the strongest army type is shown as an officer combat gain, for
                    // example 420 to 500 gives 80. Officers other than the first in
                    // context.officers also need a nonzero previous maximum.
                    if ((armyType == maxType) && (armyCombatValue > maxArmyCBV)) {
                        if (officer.avatarID == context.officers.get(0).avatarID) {
                            String alert = String.format(Language.LKString("MAIN_OFFICER_COMBAT_UP"),officer.name,(armyCombatValue - maxArmyCBV));
                            AlertView.showAlert(alert);
                        }else {
                            if (maxArmyCBV != 0) {
                                String alert = String.format(Language.LKString("SUB_OFFICER_COMBAT_UP"),officer.name,(armyCombatValue - maxArmyCBV));
                                AlertView.showAlert(alert);
                            }
                        }
                    }
                    
                    if (officer.armyCombatValueList == null) {
                        officer.armyCombatValueList = new SparseArray<Integer>();
                    }
                    Integer officerArmyCombatValue = officer.armyCombatValueList.get(armyType);
                    // Other army types that already had a stored value get an army-specific alert
                    // when their value rose, with the unit named through the "UNIT_" plus type
                    // key.
                    if (officerArmyCombatValue != null && armyType != maxType) {
                        int upArmyCBV = (armyCombatValue - officer.armyCombatValueList.get(armyType));
                        if (upArmyCBV > 0) {
                            String alert = "";
                            if (officer.avatarID == context.officers.get(0).avatarID) {
                                alert = String.format(Language.LKString("MAIN_OFFICER_ARMY_COMBAT_UP"),officer.name,Language.LKString("UNIT_"+armyType),(armyCombatValue - officer.armyCombatValueList.get(armyType)));
                                AlertView.showAlert(alert);
                            }else {
                                alert = String.format(Language.LKString("SUB_OFFICER_ARMY_COMBAT_UP"),officer.name,Language.LKString("UNIT_"+armyType),(armyCombatValue - officer.armyCombatValueList.get(armyType)));
                                AlertView.showAlert(alert);
                            }
                        }
                    }
                    // Army type 0 is never stored in armyCombatValueList.
                    if (armyType != 0 && officer.armyCombatValueList != null) {
                        officer.armyCombatValueList.put(armyType, armyCombatValue);
                    }
                }
            }
            break;
        }
        default:
            LogUtil.error("unknow alterType=" + alterType);
            break;
        }
        
        return true;
    }
    
    /**
     * 获取将领，alterNew和alertAdd不需要这个方法
     */
    public Officer getOfficer(GameContext context){
        Officer officer = null;
        if(context != null)
            officer = context.getOfficerByID(officerID);
        
        // The fallbacks below run only when the context lookup fails and the alterType needs an
        // existing officer.
        if(officer == null){
            if(alterType != ALTER_OFFICER_NEW && alterType != ALTER_OFFICER_ADD){
                //特殊处理，如果没找到，尝试从UpgradeStage中查找
                Officer selected = OfficerStage.getSelectedOfficer();
                if (selected != null && selected.avatarID == officerID) {
                    officer = selected;
                }
                
                // A match in the UpgradeStage's officer list replaces a match from OfficerStage,
                // since it is assigned afterwards.
                Stage currentStage = MainController.instance().getCurrentStage();
                if (currentStage instanceof UpgradeStage) {
                    UpgradeView upgradeView = ((UpgradeStage)currentStage).upgradeView;
                    List<Officer> officers = upgradeView.officers;
                    if(officers != null){
                        for(Officer off : officers){
                            if(off.avatarID == officerID){
                                officer = off;
                                break;
                            }
                        }
                    }
                    
                }
            }
        }
        
        return officer;
    }
}
