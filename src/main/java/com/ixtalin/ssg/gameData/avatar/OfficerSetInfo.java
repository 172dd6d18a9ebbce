/*
 * Describes one officer set: its officer IDs come from a comma-separated string, and its three
 * stat bonuses are summed from a parsed power string. Progress is checked against GameContext,
 * which is asked whether each listed officer has been recruited. Either parse method can be called
 * at any time and replaces the value it fills.
 */
package com.ixtalin.ssg.gameData.avatar;

import com.ixtalin.ssg.gameData.DesignData;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.taskforce.Power;
import com.ixtalin.ssg.util.DataConvertUtil;

import java.util.List;

public class OfficerSetInfo {
    public int setID;
    public String name;
    public int[] officerIDs;
    public int grade;
    public int cityLevel;
    public int sword;
    public int endurance;
    public int intelligence;

    /**
     * Starts with an empty ID array, so the recruitment checks work before any parsing and report
     * zero of zero.
     */
    public OfficerSetInfo() {
        this.officerIDs = new int[0];
        this.sword = 0;
        this.endurance = 0;
        this.intelligence = 0;
    }

    /**
     * Splits on commas and converts each piece with DataConvertUtil, so "3,7" gives {3, 7}. A null
     * or empty string leaves the current array untouched.
     */
    public void parseOfficerString(final String val) {
        if (val == null || val.length() == 0) {
            return;
        }
        final String[] components = val.split(",");
        this.officerIDs = new int[components.length];
        for (int i = 0; i < components.length; i++) {
            this.officerIDs[i] = DataConvertUtil.getIntValue(components[i]);
        }
    }

    /**
     * The three stats are reset before summing, so a second call replaces the earlier totals
     * instead of adding to them.
     */
    public void parsePowerString(final String val) {
        final List<Power> powers = DesignData.parseItemPowerString(val);
        this.intelligence = 0;
        this.sword = 0;
        this.endurance = 0;
        if (powers != null) {
            for (final Power p : powers) {
                // Only powers whose unitType is 88 count. Power types other than 2, 1 and 6 are
                // ignored by the switch.
                if (p.unitType != 88) {
                    continue;
                }
                final int value = p.powerValue;
                switch (p.powerType) {
                    case 2: {
                        this.endurance += value;
                        continue;
                    }
                    case 1: {
                        this.sword += value;
                        continue;
                    }
                    case 6: {
                        this.intelligence += value;
                        continue;
                    }
                }
            }
        }
    }

    /**
     * An empty set reports true, since zero recruited equals zero listed.
     */
    public boolean isAllRecruited() {
        return this.getRecruitedCount() == this.officerIDs.length;
    }

    /**
     * Each array entry is checked on its own, so an ID listed twice counts twice if recruited.
     */
    public int getRecruitedCount() {
        final GameContext context = GameContext.getInstance();
        int count = 0;
        for (final int officerID : this.officerIDs) {
            if (context.isOfficerRecruited(officerID)) {
                count++;
            }
        }
        return count;
    }
}
