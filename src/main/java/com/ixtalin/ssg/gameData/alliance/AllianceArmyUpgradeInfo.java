/*
 * Describes one alliance army upgrade step (level, army type, power stat, bonus and medal cost).
 * Its static helpers decode packed integers into a SparseArray keyed by level*1000 + armyType*10 +
 * powerType and find the highest unbroken level held for an army and stat. getBuff and
 * getAirDamageBuff total powerValue over GameContext.getInstance().player.ArmyBufferList, a
 * SparseArray of this type.
 */
package com.ixtalin.ssg.gameData.alliance;

import android.util.SparseArray;

import com.ixtalin.engine.util.StringUtil;
import com.ixtalin.ssg.gameData.DesignData;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.taskforce.ArmyData;
import com.ixtalin.ssg.util.Language;

import java.util.ArrayList;

public class AllianceArmyUpgradeInfo
{
    public int level;
    public int armyType;
    public int powerType;
    public int powerValue;
    public int medalCost;
    public String title;

    public AllianceArmyUpgradeInfo(int level, int armyType, int powerType, int powerValue, int medalCost, String title)
    {
        this.level = level;
        this.armyType = armyType;
        this.powerType = powerType;
        this.powerValue = powerValue;
        this.medalCost = medalCost;
        this.title = title;
    }

    public static String getArmyPowerStr(int armyType, int powerType, int powerValue)
    {
        // Combines the localized army name, the text under the key "POWER_" plus powerType, and
        // "+value" wrapped in HTML colour markup by StringUtil.
        String armystr = ArmyData.getName(armyType);
        String powerTypeStr = Language.LKString(String.format("POWER_%d", powerType));
        String str = armystr + powerTypeStr
                + StringUtil.getHtmlColorString("+" + powerValue, "#21acf4");
        return str;
    }

    // 每项的高16位为 等级*1000 + 兵种*10 + 属性类型
    public static SparseArray<AllianceArmyUpgradeInfo> parseAllianceArmyUpgradeInfo(ArrayList<Integer> oldList)
    {
        DesignData data = DesignData.getInstance();
        SparseArray<AllianceArmyUpgradeInfo> List = new SparseArray<AllianceArmyUpgradeInfo>();
        for(int i=0;i<oldList.size();i++)
        {
            int sum = oldList.get(i);
            // Example: temp 3012 decodes to level 3, armyType (3012 - 3000) / 10 = 1 and powerType
            // 3012 - 3000 - 10 = 2. The decoding holds only while armyType stays in 0 to 99 and
            // powerType in 0 to 9.
            int temp = sum>>16;
            int level = temp/1000;
            int armyType = (temp - level*1000)/10;
            int powerType = temp - level*1000 - armyType*10;   
            int remainder = sum - (temp<<16);
            AllianceArmyUpgradeInfo allianceArmyUpgradeInfo = data.getAllianceArmyUpgradeInfoSingle(level, armyType, powerType);
            // The key is the packed upper value, so a repeated entry overwrites the earlier one.
            List.put(temp, allianceArmyUpgradeInfo);
        }
        return List;
    }
    
    public static int getToplevelInList(SparseArray<AllianceArmyUpgradeInfo> list,int armyType,int powerType)
    {
        int toplevel = 0;
        // Levels 1 to 29 are probed and the loop stops at the first one missing, so levels 1, 2
        // and 4 give 2, and a missing level 1 gives 0.
        for(int i=1;i<30;i++)
        {
            int key = i*1000 + armyType*10 + powerType;
            int index = list.indexOfKey(key);
            if(index < 0)
            {
                break;
            } 
         toplevel = i;
        }
        return toplevel;
    }
    
    public static int getBuff(int armyType,int powerType)
    {
        int buff = 0;
        // Power types 1, 2 and 3 all go through getAirDamageBuff; any other type yields 0.
        switch (powerType)
        {
            case 1:
                buff = getAirDamageBuff(armyType, powerType);
                break;
            case 2:
                buff = getAirDamageBuff(armyType, powerType);
                break;
            case 3:
                buff = getAirDamageBuff(armyType, powerType);
            default:
                break;
        }
        return buff;
    }
    
    public static int getAirDamageBuff(int armyType,int powerType)
    {
        int buff = 0;
        GameContext context = GameContext.getInstance();
        SparseArray<AllianceArmyUpgradeInfo> list = context.player.ArmyBufferList;
        // Every stored entry whose army and power type match adds its powerValue, so the total is
        // the sum over all levels held, not just the top one.
        for(int i=0;i<list.size();i++)
        {
            AllianceArmyUpgradeInfo info = list.valueAt(i);
            if(info.armyType == armyType && info.powerType == powerType)
            {
                buff += info.powerValue;
            }
        }
        return buff;
    }
}
