/*
 * Describes one unit stack, a unit type at a level with a count, whose combat stats are copied
 * from the per-type, per-level template held by DesignData; changing the level copies them again.
 * Static helpers turn textual attack patterns into small square grids cached in two process-wide
 * maps, so instances built from the same key share one array. Other static helpers map property
 * codes to values, icons and localized names. They also fold lists of Power bonuses into a map
 * keyed by property code, adding 1000 to the key for percentage bonuses, and
 * getArmyPropBuffWithDic reads that map back.
 */
package com.ixtalin.ssg.gameData.taskforce;

import android.graphics.drawable.Drawable;

import com.ixtalin.engine.util.LogUtil;
import com.ixtalin.ssg.gameData.DesignData;
import com.ixtalin.ssg.gameData.GameConstant;
import com.ixtalin.ssg.gameData.avatar.Officer;
import com.ixtalin.ssg.gameData.city.ResourceData;
import com.ixtalin.ssg.util.DataConvertUtil;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class ArmyData implements GameConstant {
    public static final int ArmyTypeAll = 99;

    public static final int ArmyTypeMachineGun = 51;
    public static final int ArmyTypeAssaultRifle = 52;
    public static final int ArmyTypeFlamethrower = 53;
    public static final int ArmyTypeGatlingGun = 54;
    public static final int ArmyTypeRocketLauncher = 55;
    public static final int ArmyTypeSniperRifle = 56;

    public static final int ArmyTypeMedic = 57;
    public static final int ArmyTypeEngineer = 58;

    public static final int ArmyTypeArmoredCar = 59;
    public static final int ArmyTypeMissileCar = 60;
    public static final int ArmyTypeTank = 61;
    public static final int ArmyTypeMissileTank = 62;

    public static final int ArmyTypeHelicopter = 63;
    public static final int ArmyTypeFighter = 64;
    public static final int ArmyTypeBomber = 65;
    public static final int ArmyTypeStealth = 66;

    public static final int ArmyTypeScarecrowA = 67;
    public static final int ArmyTypeScarecrowB = 68;

    /**
     * Cache for setRange keyed by the full pattern text; each stored array is shared with every
     * instance that parsed the same text.
     */
    public static HashMap<String, byte[]> rangeMap = new HashMap<String, byte[]>();
    /**
     * Cache for setRangeNew keyed by unit type, so the first pattern stored for a type is used by
     * all later calls with that type.
     */
    public static HashMap<Integer, byte[]> rangeMaps = new HashMap<Integer, byte[]>();

    public static final int ARMY_ATTACK_RANGE = 3;
    public static final int ARMY_ATTACK_RANGE_NEW = 5;
    /**
     * Cell counts of the 3x3 and 5x5 grids, stored row by row.
     */
    public static final int ARMY_ATTACK_RANGE_SIZE = ARMY_ATTACK_RANGE * ARMY_ATTACK_RANGE;
    public static final int ARMY_ATTACK_RANGE_SIZE_NEW = ARMY_ATTACK_RANGE_NEW * ARMY_ATTACK_RANGE_NEW;


    public int type     = 0;
    public int level    = 0;
    public int armyCls  = 0; //CLS_UNIT_AIR,地面士兵为陆军

    public int hp       = 0;
    public int count    = 0;
    public int attractive   = 0;
    public int speed    = 0;

    public int airDamage    = 0;
    public int landDamage   = 0;
    public int distance     = 0;

    public ResourceData cost = null; //包含成本和人口等属性

    public boolean isUpdated = false;
    /**
     * Row-major attack grid filled by setRange or setRangeNew or taken from the template; it may
     * be a cached array shared with other instances.
     */
    public byte[] ranges = null;

    public Officer offficer;

    /**
     * Copies the stat fields from a template but not type, level, count or officer. cost and
     * ranges are copied as references, so the template's objects are shared. Does nothing if
     * either side is null.
     */
    private static void copyProperty(ArmyData dest, ArmyData src) {
        if (null == dest || null == src) {
            return;
        }

        dest.airDamage      = src.airDamage;
        dest.landDamage     = src.landDamage;
        dest.hp             = src.hp;
        dest.distance       = src.distance;
        dest.cost           = src.cost;
        dest.speed          = src.speed;
        dest.armyCls        = src.armyCls;
        dest.ranges         = src.ranges;
        dest.attractive     = src.attractive;
    }

    public ArmyData() {

    }

    /**
     * Looks up the template for this type and level; if DesignData has none, the stats keep their
     * zero defaults.
     */
    public ArmyData(int nType, int nLevel, int nCount) {
        type            = nType;
        level           = nLevel;
        count           = nCount;

        DesignData dd = DesignData.getInstance();
        ArmyData ad = dd.getArmyWithType(type, level);
        copyProperty(this, ad);
    }

    /**
     * Parses triples x, y, factor separated by commas, colons or spaces, with the origin at the
     * grid centre. E.g. "0,-1:2" becomes x=1, y=0 after the shift and writes factor 2 at index 1.
     * Null or empty text leaves ranges unchanged, and a cache hit reuses the stored array without
     * parsing.
     */
    public void setRange(String str) {
        if (null != str && str.length() != 0) {
            byte[] ranges = rangeMap.get(str);
            if (null != ranges) {
                this.ranges = ranges;
            } else {
                this.ranges = new byte[ARMY_ATTACK_RANGE_SIZE];
                String[] str2 = str.split("[,: ]+");
                for (int i = 0; i < str2.length; ) {
                    //前2个是地图上的坐标，以中心点为原点
                    int x = DataConvertUtil.getIntValue(str2, i++);
                    int y = DataConvertUtil.getIntValue(str2, i++);
                    //第3个是攻击系数
                    byte factor = (byte)DataConvertUtil.getIntValue(str2, i++);
                    //转换成从左上角为坐标原点
                    //x增加向右，y从上到下
                    x += ARMY_ATTACK_RANGE / 2;
                    y += ARMY_ATTACK_RANGE / 2;
                    int index = y * ARMY_ATTACK_RANGE + x;
                    // Cells whose computed index lies outside the nine-cell grid are skipped
                    // rather than written.
                    if (index < 0 || index >= this.ranges.length) {
                        continue;
                    }
                    this.ranges[index] = factor;
                }
                // The grid is cached under the exact text even when some triples were skipped.
                rangeMap.put(str, this.ranges);
            }
        }
    }



    /**
     * Parses space-separated tokens of the form "a,b:..." where a is the row and b the column
     * offset from the centre column; only the part before the first colon is read, and each listed
     * cell is set to 1. E.g. "0,0 1,-1" marks index 2 and index 6. The cache is looked up by
     * ArmyType only, so a different string for an already cached type is never parsed.
     */
    public void setRangeNew(String str, int ArmyType) {
        if (null != str && str.length() != 0) {
            byte[] ranges = rangeMaps.get(ArmyType);
            if (null != ranges) {
                this.ranges = ranges;
            } else {
                this.ranges = new byte[ARMY_ATTACK_RANGE_SIZE_NEW];
                String[] str2 = str.split(" ");
                if (null != str2 && str2.length > 0) {
                    for (int i = 0; i < str2.length; i++) {
                        String[] str3 = str2[i].split(":");
                        if (null != str3 && str3.length > 0) {
                            String[] str4 = str3[0].split(",");
                            if (null != str4 && str4.length >= 2) {
                                int x = DataConvertUtil.getIntValue(str4[1]);
                                int y = DataConvertUtil.getIntValue(str4[0]);
                                // only x is centred; y is used as the row directly
                                x += ARMY_ATTACK_RANGE_NEW / 2;
                                // There is no bounds check here, so a cell whose index falls
                                // outside 0..24 makes the write throw.
                                int index = y * ARMY_ATTACK_RANGE_NEW + x;
                                this.ranges[index] = 1;
                            }
                        }
                    }
                    rangeMaps.put(ArmyType, this.ranges);
                }
            }
        }
    }

    @Override
    public String toString() {
        return String.format("type=%d level=%d count=%d", type, level, count);
    }

    /**
     * Builds the same UNIT_<type> key as getArmyName(int) and looks it up through Language.
     */
    public static String getName(int type) {
        String key = String.format("UNIT_%d", type);
        return Language.LKString(key);
    }

    /**
     * Maps property codes 1 to 8 to land damage, hp, air damage, level, attractive, speed,
     * distance and population. Population is 0 when cost is null, and an unknown code is logged
     * and yields 0.
     */
    public int getPropertyValue(int propertyType) {
        int value = 0;
        switch (propertyType) {
            case 8:
                if (null != cost) {
                    value = cost.population;
                }
                break;
            case 1:
                value = landDamage;
                break;
            case 3:
                value = airDamage;
                break;
            case 7:
                value = distance;
                break;
            case 4:
                value = level;
                break;
            case 5:
                value = attractive;
                break;
            case 6:
                value = speed;
                break;
            case 2:
                value = hp;
                break;
            default:
                LogUtil.error("Army:getPropertyValue: unknown property: " + propertyType);
                break;
        }

        return value;
    }

    /**
     * True when the lowest bit of armyCls is clear; e.g. armyCls 2 counts as air and 3 does not.
     */
    public boolean isAirUnit() {
        return (armyCls & 1) == 0;
    }

    /**
     * Decides from the level 1 template only; a type with no template gives false.
     */
    public static boolean canAttackAir(int armyType) {
        DesignData dd = DesignData.getInstance();
        ArmyData army = dd.getArmyWithType(armyType, 1);
        if (null != army && army.airDamage > 0) {
            return true;
        }
        return false;
    }

    /**
     * Makes the same level 1 check, against landDamage.
     */
    public static boolean canAttackLand(int armyType) {
        DesignData dd = DesignData.getInstance();
        ArmyData army = dd.getArmyWithType(armyType, 1);
        if (null != army && army.landDamage > 0) {
            return true;
        }
        return false;
    }

    public String getArmyName() {
        return getArmyName(type);
    }

    public static String getArmyName(int type) {
        return Language.LKString("UNIT_" + type);
    }

    /**
     * Uses the last two decimal digits of powerType; 1..7 map to the same property code and
     * anything else to -1. E.g. 203 gives 3, while 108 gives 8 and therefore -1; a negative input
     * stays negative under % and also gives -1.
     */
    public static int getPropertyTypeWithPower(int powerType) {
        powerType = powerType % 100;
        int propType = -1;
        switch (powerType) {
            case 1:
                propType = 1;
                break;
            case 2:
                propType = 2;
                break;
            case 3:
                propType = 3;
                break;
            case 4:
                propType = 4;
                break;
            case 5:
                propType = 5;
                break;
            case 6:
                propType = 6;
                break;
            case 7:
                propType = 7;
                break;
        }

        return propType;
    }

    /**
     * Returns false and changes nothing when no template exists for the new level; otherwise it
     * updates level and stats while count stays as it was.
     */
    public boolean setLevel(int nLevel) {
        DesignData dd = DesignData.getInstance();
        ArmyData ad = dd.getArmyWithType(type, nLevel);
        if (null == ad) {
            return false;
        }

        level = nLevel;
        copyProperty(this, ad);
        return true;
    }

    /**
     * Unlike getPropertyValue, this reads cost without a null check, so cost must be set.
     */
    public int getPopulation() {
        return cost.population;
    }

    /**
     * Sums powerValue per property code over the powers whose unitType equals type; a percentage
     * power is stored under code+1000 so flat and percentage bonuses stay apart. E.g. a flat power
     * of type 101 with value 10 and a percentage power of type 1 with value 5 give {1:10, 1001:5}.
     * A power whose type maps to -1 adds nothing.
     */
    public static HashMap<Integer, Integer> getArmyPropBuff (int type, ArrayList<Power> power) {
        HashMap<Integer, Integer> resultDic = new HashMap<Integer, Integer>();
        // Scratch buffer for code/value pairs; getPropertyValueWithPower fills at most the first
        // two entries.
        int[] str = new int[10];
        for(Power p : power){
            if(p.unitType == type){
                int size = getPropertyValueWithPower(p,str);
                for (int i = 0; i < size; i++) {
                    // Each pair takes two slots, so i advances once here and once in the loop
                    // header.
                    int p1 = str[i++];
                    int p2 = str[i];
                    if (p.isPercent()) {
                        p1 +=1000;
                    }
                    int value = p2;
                    Object val= resultDic.get(p1);
                    if(null != val){
                        value = DataConvertUtil.getIntValue(val) + p2;
                    }
                    resultDic.put(p1, value);
                }

            }

        }

        return resultDic;
    }

    /**
     * Writes the property code and powerValue to outValue[0] and outValue[1] and returns 2, or
     * returns 0 when power is null or its type maps to -1.
     */
    private static int getPropertyValueWithPower (Power power, int[] outValue) {
        int index  = 0 ;
        if(null != power){
            int type = getPropertyTypeWithPower(power.powerType);
            if (type >= 0) {
                outValue[index++] = type;
                outValue[index++] = power.powerValue;
            }
        }
        return index;
    }

    /**
     * Reads the flat total for type into value[0] and the percentage total under type+1000 into
     * value[1], each 0 when absent. value needs at least two entries, and a null dic leaves it
     * untouched.
     */
    public static void getArmyPropBuffWithDic (HashMap<Integer, Integer> dic, int type, int[] value) {
        if(null == dic){
            return ;

        }
        int value1 = type;
        int value2 = type + 1000;
        Object value3 = dic.get(value1);
        value[0] = (null == value3) ? 0 : DataConvertUtil.getIntValue(value3);
        value3 = dic.get(value2);
        value[1] = (null == value3) ? 0 : DataConvertUtil.getIntValue(value3);
    }

    public Drawable getIconImage() {
        // Locale.ROOT keeps the number in ASCII digits whatever the device locale is.
        String name = String.format(Locale.ROOT, "unit-%d.png", type);
        return DeviceInfo.getScaleImage(name);
    }

    public Drawable getIconImageNew() {
        String name = String.format(Locale.ROOT, "unit-b-%d.png", type);
        return DeviceInfo.getScaleImage(name);
    }

    public byte[] getRanges() {
        return ranges;
    }


    /**
     * Returns the icon for a property code from getPropertyValue's set; codes outside 1..8 get the
     * lock icon.
     */
    public static String getArmyPropertyImage(int proType){
        String flag = null;
        switch (proType){
            case 8:{
                flag = "icon-population-b.png";
                break;
            }
            case 5:{
                flag = "icon-attractiveness.png";
                break;
            }
            case 6:{
                flag = "icon-speed.png";
                break;
            }
            case 4:{
                flag = "icon-levelup.png";
                break;
            }
            case 3:{
                flag = "icon-damagecar.png";
                break;
            }
            case 1:{
                flag = "icon-damage.png";
                break;
            }
            case 2:{
                flag = "icon-health.png";
                break;
            }
            case 7:{
                flag = "icon-distance.png";
                break;
            }
            default:{
                flag = "icon-lock.png";
                break;
            }
        }
        return flag;
    }


    /**
     * Returns the localized name for a property code. Code 1 uses the key POWER_11, while 2, 3, 4,
     * 6 and 7 use POWER_<code>; 5, 8 and any other code fall back to UI_UNKNOWN.
     */
    public static String getPropertyTypeName(int type){
        String text = null;
        switch (type) {
            case 1:
                text = Language.LKString("POWER_11");
                break;
            case 2:
                text = Language.LKString("POWER_2");
                break;
            case 3:
                text = Language.LKString("POWER_3");
                break;
            case 4:
                text = Language.LKString("POWER_4");
                break;
            case 6:
                text = Language.LKString("POWER_6");
                break;
            case 7:
                text = Language.LKString("POWER_7");
                break;
            default:{
                text = Language.LKString("UI_UNKNOWN");
            }



        }

        return text;
    }
}
