/*
 * Reads a part number from key "p" and a quest id from key "n" of a decoded JSON map.
 */
package com.ixtalin.ssg.gameUI.tutorial;

import com.ixtalin.ssg.util.DataConvertUtil;

import java.util.Map;

public class TutorialsJointNode {
    int part;
    int questID;
    public void parseInfoByJSON( Map dataDict )
    {
        part = DataConvertUtil.getIntValue( dataDict, "p" );
        questID = DataConvertUtil.getIntValue( dataDict, "n");

    }

}
