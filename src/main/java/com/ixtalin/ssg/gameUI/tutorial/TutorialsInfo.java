/*
 * Turns one tutorial step from a decoded JSON map into fields. The shared keys fill the int fields
 * first. Then infoType picks which extra keys are read and how they are packed into infoObject:
 * either a single boxed value or a List with a fixed position order. getRequestCheck and
 * getArrowID read that List back by position, so the order of the add calls is a contract between
 * parsing and these readers. parseInfoByJSON must run first; until it does, infoObject is null and
 * both getters return their defaults.
 */
package com.ixtalin.ssg.gameUI.tutorial;

import com.ixtalin.ssg.util.DataConvertUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TutorialsInfo {
    //    引导类型
    //    1 : 说明界面（带有icon）
    //    2 : 箭头指向
    //    3 : 强制界面打开
    //    4 : 箭头气泡式说明
    //    5 : 箭头气泡说明（无动作）
    //    6 : 条件触发
    //    8 : 接受兵阵选择
    //    9 : 开始大战
    //    12 : 预览
    //    13 : 建筑升级箭头
    //    14 : 建筑升级引导
    //    15 : 建筑升级引导

    public int index;
    public int sign;
    public int infoType;
    public int part;    //将每一步记作一个part
    public int status;
    /**
     * Read from key "n" like the public fields, but visible only inside this package.
     */
    int nextIndex;
    public int requestViewTag;
    public int requestCondition;
    /**
     * Payload whose shape depends on infoType. It is a List, Integer or String, and is not
     * reassigned when infoType has no case below, such as 7, 10 or 11.
     */
    public Object infoObject;

    /**
     * Every key is read through DataConvertUtil. Only icon and rc1 in types 1/20 pass an explicit
     * default (-1 and 0); all other keys rely on that helper's behaviour for missing keys.
     */
    public void parseInfoByJSON( Map dataDict )
    {
        index = DataConvertUtil.getIntValue( dataDict,"i");
        nextIndex = DataConvertUtil.getIntValue( dataDict,"n" );
        part = DataConvertUtil.getIntValue( dataDict, "p" );
        sign = DataConvertUtil.getIntValue( dataDict, "s" );
        infoType = DataConvertUtil.getIntValue( dataDict,"t");
        requestViewTag = DataConvertUtil.getIntValue( dataDict, "rv" );
        requestCondition = DataConvertUtil.getIntValue( dataDict, "rc" );

        // Types that share a case label (1/20, 3/14/15, 22/23) get payloads of exactly the same
        // shape, so readers cannot tell them apart by infoObject alone.
        switch ( infoType )
        {
            case 1:
            case 20: {
                String msg = DataConvertUtil.getStringValue( dataDict, "msg" );
                int dir = DataConvertUtil.getIntValue( dataDict, "dir" );
                int icon = DataConvertUtil.getIntValue( dataDict, "icon", -1);
                int rc1 = DataConvertUtil.getIntValue( dataDict, "rc1",0);

                // Positions are 0 msg, 1 dir, 2 icon, 3 rc1, so a reader must index in this order.
                List array = new ArrayList(3);
                array.add(msg);
                array.add(dir);
                array.add(icon);
                array.add(rc1);
                infoObject = array;
            }
            break;
            // The arrow id sits at position 0, which is where getArrowID looks for it.
            case 2: {
                int arrowID = DataConvertUtil.getIntValue(dataDict, "arrow");
                int dir = DataConvertUtil.getIntValue(dataDict, "dir");
                List array = new ArrayList(2);
                array.add(arrowID);
                array.add(dir);
                infoObject = array;
            }
            break;
            case 3:
            case 14:
            case 15: {
                // Stored as a bare Integer rather than a List, so getArrowID returns -1 for types
                // 3, 14 and 15 even though the key names an arrow.
                int buildingIndex = DataConvertUtil.getIntValue( dataDict, "building-arrow" );
                infoObject = buildingIndex;
            }
            break;
            // Six positions: 0 arrow, 1 dir, 2 msg, 3 action, 4 mdir, 5 confirm. getArrowID
            // depends on the arrow staying at position 0.
            case 4: {
                int arrowID = DataConvertUtil.getIntValue(dataDict, "arrow");
                int dir = DataConvertUtil.getIntValue(dataDict, "dir");
                String msg = DataConvertUtil.getStringValue(dataDict, "msg");
                int action = DataConvertUtil.getIntValue(dataDict, "action");
                int msgDir = DataConvertUtil.getIntValue(dataDict, "mdir");
                int confirm = DataConvertUtil.getIntValue(dataDict, "confirm");
                List array = new ArrayList(6);
                array.add(arrowID);
                array.add(dir);
                array.add(msg);
                array.add(action);
                array.add(msgDir);
                array.add(confirm);
                infoObject = array;
            }
            break;
            case 5: {
                int arrowID = DataConvertUtil.getIntValue(dataDict, "arrow");
                int dir = DataConvertUtil.getIntValue(dataDict, "dir");
                String msg = DataConvertUtil.getStringValue(dataDict, "msg");
                List array = new ArrayList(3);
                array.add(arrowID);
                array.add(dir);
                array.add(msg);
                infoObject = array;
            }
            break;
            // Keys rc1 and rc2 land at positions 0 and 1; getRequestCheck reads them back from
            // there.
            case 6: {
                int rc1 = DataConvertUtil.getIntValue( dataDict, "rc1" );
                int rc2 = DataConvertUtil.getIntValue( dataDict, "rc2" );
                List array = new ArrayList(2);
                array.add(rc1);
                array.add(rc2);
                infoObject = array;
            }
            break;
            case 8: {
                int armyType = DataConvertUtil.getIntValue( dataDict, "formation" );
                int dir = DataConvertUtil.getIntValue( dataDict, "dir" );
                String msg = DataConvertUtil.getStringValue( dataDict, "msg" );

                List array  = new ArrayList(3);
                array.add(armyType);
                array.add(dir);
                array.add(msg);
                infoObject = array;
            }
            break;
            case 9: {
                int battleID = DataConvertUtil.getIntValue(dataDict, "battle");
                infoObject = battleID;
            }
            break;
            case 12: {
                int preViewIndex = DataConvertUtil.getIntValue(dataDict, "index");
                infoObject = preViewIndex;
            }
            break;
            // A List whose first item is a building index, not an arrow id; getArrowID leaves type
            // 13 out so that value is never returned as an arrow.
            case 13: {
                int buildingIndex = DataConvertUtil.getIntValue( dataDict, "building-arrow" );
                String msg = DataConvertUtil.getStringValue( dataDict, "msg" );
                List array = new ArrayList(2);
                array.add(buildingIndex);
                array.add(msg);
                infoObject = array;
            }
            break;
            case 21: {
                // The reward is kept as the raw string from "rwd", with no parsing.
                String reward = DataConvertUtil.getStringValue(dataDict,"rwd");
                infoObject = reward;
            }
            break;
            case 22:
            case 23: {
                // Types 22 and 23 read the "icon" key but store it as a title id at position 0.
                int titleID = DataConvertUtil.getIntValue(dataDict, "icon");
                String msg = DataConvertUtil.getStringValue(dataDict, "msg");
                List array  = new ArrayList(2);
                array.add(titleID);
                array.add(msg);
                infoObject = array;
            }
            break;
            case 24: {
                int rewardID = DataConvertUtil.getIntValue(dataDict, "rid");
                infoObject = rewardID;
            }
            break;
            case 25: {
                int rewardID = DataConvertUtil.getIntValue(dataDict, "rid");
                infoObject = rewardID;
            }
            break;
            default:
                break;
        }
    }

    /**
     * Returns {rc1, rc2} for a type-6 step and {0, 0} otherwise, because a new int array starts
     * zero-filled. For example, t=6, rc1=3, rc2=7 gives {3, 7}, while t=4 gives {0, 0}.
     */
    public int[] getRequestCheck()
    {
        int[] result = new int[2];
        if( infoType == 6 && infoObject!=null && infoObject instanceof List) {
            List array = (List) infoObject;
            // The third argument 0 is the fallback if the list is shorter than expected.
            result[0] = DataConvertUtil.getIntValue(array, 0,0);
            result[1] = DataConvertUtil.getIntValue(array, 1,0);
        }
        return result;
    }

    /**
     * Returns the arrow id only for types 2, 4 and 5, the ones that put it at List position 0. Any
     * other type, or a non-List payload, yields -1.
     */
    public int getArrowID()
    {
        int arrowID =-1;
        if( infoObject!=null && infoObject instanceof List) {
            List array = (List) infoObject;
            switch ( infoType )
            {
                case 2:
                case 4:
                case 5:
                    arrowID = DataConvertUtil.getIntValue( array, 0 );
                    break;
                default:
                    break;
            }
        }
        return arrowID;
    }

}
