/*
 * Holds one activity's schedule and display data and parses its raw text fields: dayStr gives the
 * weekday list, timeStr gives absolute begin timestamps, request gives the building requirement,
 * and reward gives display text. update(true) parses days first because updateBeginTime and
 * updateOpenningString read weeks; update(false) only recomputes times and the opening text.
 * Queries compare millisecond times with each begin time plus durationTime. getRemainTime stores
 * the matching slot in isNoticeIndex, which isTimeEnable then uses to skip slots already reported.
 * setDayStr keeps a separate weekday bitmask that isTodayEnable reads.
 */
package com.ixtalin.ssg.gameData;

import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.Stage;
import com.ixtalin.engine.util.StringUtil;
import com.ixtalin.ssg.main.GameStage;
import com.ixtalin.ssg.stage.MiniMapStage;
import com.ixtalin.ssg.stage.NewArenaStage;
import com.ixtalin.ssg.util.DataConvertUtil;
import com.ixtalin.ssg.util.Language;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

public class ActivityInfoData {
    public int index; //活动索引
    public int icon; //图标
    public int classType; //类型
    public int relateType; //关联类型
    public String name; //名称
    public String desc; //描述
    public String timeStr; //开启时间, 一天当中的时间, 用";"分割多个时间点
    public String dayStr; //开启天数, 1~7分别表示周一至周日
    public long durationTime; //持续时间, 单位: 毫秒
    public String reward; // 奖励
    public String rewardString; //解释奖励字符串
    public String request; //开启需求, 如"1,5"
    public int requestBuildingType; //请求建筑类型
    public int requestBuildingLevel; //请求建筑等级
    public String openningString; // 开启描述字符串
    public int isNoticeIndex = -1; // 已通知的时间索引
    public int isPush;//0为不推送, 1 为可以推送
    public int isEnblePush;// -1为接收推送; 0为关闭推送;1为接收推送;

    public static final boolean DEFAULT_PUSH = true; // 默认是push

    private int dayEnableValue = 0; // 按位记录启用的星期
    /**
     * Absolute start instants in milliseconds, one per timeStr entry; updateBeginTime puts them
     * all on the same day.
     */
    public final List<Long> beginTimes;
    /**
     * Enabled days in Calendar DAY_OF_WEEK numbering (1 Sunday to 7 Saturday), sorted ascending;
     * getDiffDay depends on that order.
     */
    public final List<Integer> weeks;
    public boolean isHasHintFlag; // 是否有红点标记

    public ActivityInfoData() {
        beginTimes = new ArrayList<Long>();
        weeks = new ArrayList<Integer>(7);
    }

    /**
     * 24 * 60 * 60 * 1000 = 86,400,000, one day in milliseconds; it is compared with durationTime,
     * which is also in milliseconds.
     */
    public static final long ALL_DAY_SECOND = 24 * 60 * 60 * 1000;

    public boolean isUnlockRequest() {
        boolean isUnlock = true;
        // A requestBuildingType of 0 means no requirement, so the activity counts as unlocked.
        if(requestBuildingType != 0) {
            int buildingLevel = GameContext.getInstance().getBuildingLevel(requestBuildingType);
            if(buildingLevel < requestBuildingLevel) {
                isUnlock = false;
            }
        }
        return isUnlock;
    }

    public boolean getIsEnablePush(){
        boolean isEnorbled = false;
        // Push is on only when isPush is nonzero and isEnblePush is -1 or 1; 0 or any other value
        // turns it off.
        if (isPush != 0) {//可以推送时
            if (isEnblePush == -1) {
                isEnorbled = true;
            }else if (isEnblePush == 1) {//接收推送
                isEnorbled = true;
            }
        }
        return  isEnorbled;
    }

    public void setIsEnablePush(boolean enablePush){
        // The call is ignored for activities that cannot push; otherwise the new setting is stored
        // through DesignData.
        if (isPush == 0) {
            return;
        }
        isEnblePush = (enablePush ? 1 : 0);
        DesignData.getInstance().updateActiveInfoDataEnable(this);
    }

    public void update(boolean isAll) {
        if(isAll) {
            updateDays();
            updateRewardString();
            updateRequest();
        }
        updateBeginTime();
        updateOpenningString();
    }

    // 更新需求请求
    private void updateRequest() {
        // With fewer than two comma parts the requirement fields keep their previous values; "1,5"
        // gives building type 1, level 5.
        if(request == null || request.length() == 0) return;
        String[] reqestArr = request.split(",");
        if(reqestArr.length < 2) return;

        requestBuildingType = DataConvertUtil.getIntValue(reqestArr[0], -1);
        requestBuildingLevel = DataConvertUtil.getIntValue(reqestArr[1], -1);
    }

    // 更新奖励解释字符串
    private void updateRewardString() {
        // Cleared first, so an empty reward also removes text left over from an earlier call.
        rewardString = "";
        if(reward == null || reward.length() == 0) return;

        StringBuffer sb = new StringBuffer();
        // Entries are separated by ';' as "name,count". Names are joined with commas and a
        // positive count adds a localized suffix: "A,2;B" becomes "A(text of
        // ACTIVITY_REWARD_METE_2),B".
        String[] oneRewardArr = reward.split(";");
        for(String s : oneRewardArr) {
            String[] rewardArr = s.split(",");
            if(rewardArr.length >= 1) {
                if(sb.length() != 0) {
                    sb.append(",");
                }
                sb.append(rewardArr[0]); // 名字
            }
            if(rewardArr.length < 2) {
                continue; // 只有类型没有数量的奖励
            }
            int value = DataConvertUtil.getIntValue(rewardArr[1], -1);
            if(value > 0) {
                // 数量为0或负数不生成数量
                sb.append(String.format("(%s)", Language.LKString(String.format("ACTIVITY_REWARD_METE_%d", value))));
            }
        }

        rewardString = sb.toString();
    }

    // 更新开启字符串(时间)
    private void updateOpenningString() {
        Map<Integer, List<Integer[]>> dateTimeMap = new HashMap<Integer, List<Integer[]>>();
        Calendar calendar = Calendar.getInstance();
        // Seven or more entries in weeks (duplicates count) puts every slot under key -1, which is
        // shown with the all-days prefix.
        if(weeks.size() >= 7) {
            // 7天全开
            for(long beginTime : beginTimes) {
                calendar.setTimeInMillis(beginTime);
                calendar.get(Calendar.MILLISECOND);
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                int minute = calendar.get(Calendar.MINUTE);

                calendar.setTimeInMillis(beginTime+durationTime);
                calendar.get(Calendar.MILLISECOND);
                int toHour = calendar.get(Calendar.HOUR_OF_DAY);
                int toMinute = calendar.get(Calendar.MINUTE);

                List<Integer[]> oneList = dateTimeMap.get(-1);
                if(oneList == null) {
                    oneList = new ArrayList<Integer[]>();
                    dateTimeMap.put(-1, oneList);
                }
                oneList.add(new Integer[]{hour, minute, toHour, toMinute});
            }
        } else {
            // 星期xx开
            // 1:星期日,2:星期一...
            int nowWeek = calendar.get(Calendar.DAY_OF_WEEK);
            // nowWeek is moved forward to the next enabled day, which is the day updateBeginTime
            // used, and can go past 7: Saturday 7 with weeks [1] gives 7 + 1 = 8.
            nowWeek += getDiffDay(nowWeek);
            int diffWeek = Integer.MAX_VALUE;

            for(long beginTime : beginTimes) {
                calendar.setTimeInMillis(beginTime);
                calendar.get(Calendar.MILLISECOND);
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                int minute = calendar.get(Calendar.MINUTE);
                int week = calendar.get(Calendar.DAY_OF_WEEK);

                calendar.setTimeInMillis(beginTime+durationTime);
                calendar.get(Calendar.MILLISECOND);
                int toHour = calendar.get(Calendar.HOUR_OF_DAY);
                int toMinute = calendar.get(Calendar.MINUTE);

                // diffWeek is the smallest gap found so far between a slot's local weekday and
                // nowWeek. Each enabled day is shifted by it and wrapped into 1..7; with weeks
                // [2,4] and a slot on day 2 when nowWeek is 2, the keys stay 2 and 4.
                int tempDiffWeek = week - nowWeek;
                if(tempDiffWeek < diffWeek) {
                    diffWeek = tempDiffWeek;
                }

                for(int w : weeks) {
                    w -= diffWeek;
                    if(w > 7) {
                        w -= 7;
                    }
                    if(w <= 0) {
                        w += 7;
                    }

                    List<Integer[]> oneList = dateTimeMap.get(w);
                    if(oneList == null) {
                        oneList = new ArrayList<Integer[]>();
                        dateTimeMap.put(w, oneList);
                    }
                    oneList.add(new Integer[]{hour, minute, toHour, toMinute});
                }
            }
        }

        List<Map.Entry<Integer, List<Integer[]>>> entryList = new ArrayList<Entry<Integer,List<Integer[]>>>(dateTimeMap.entrySet());
        Collections.sort(entryList, new Comparator<Entry<Integer, List<Integer[]>>>() {
            @Override
            public int compare(Entry<Integer, List<Integer[]>> object1, Entry<Integer, List<Integer[]>> object2) {
                int key1 = object1.getKey().intValue();
                int key2 = object2.getKey().intValue();
                // Key 1 (Sunday in Calendar numbering) is sorted last and the rest ascend, so keys
                // {1,2,4} come out as 2, 4, 1, and -1 comes first.
                if(key1 == 1) return 1;
                if(key2 == 1) return -1;
                return (key1 - key2);
            }
        });
        StringBuffer resultSb = new StringBuffer();
        for(Entry<Integer, List<Integer[]>> entry : entryList) {
            if(entry == null) continue;
            int week = entry.getKey().intValue();
            List<Integer[]> times = entry.getValue();
            Collections.sort(times, new Comparator<Integer[]>() {
                @Override
                public int compare(Integer[] object1, Integer[] object2) {
                    // Slots within a day are ordered by start hour only; slots in the same hour
                    // keep their insertion order.
                    return object1[0] - object2[0];
                }
            });

            String dayString;
            if(week == -1) {
                dayString = Language.LKString("ACTIVITY_ALL_DAY_PREFIX");
            }else{
                // Converts Calendar numbering back to the data's numbering for the WEEK_ keys: 2
                // (Monday) becomes WEEK_1 and 1 (Sunday) becomes 0, then WEEK_7.
                week --;
                if(week <= 0) week += 7;

                dayString = Language.LKString(String.format("WEEK_%d", week));
            }

            StringBuffer sb = new StringBuffer();

            for(Integer[] time : times) {
                if(time == null || time.length < 2) continue;
                int hour = time[0];
                int minute = time[1];
                int toHour = time[2];
                int toMinute = time[3];

                if(sb.length() != 0) {
                    sb.append("\n");
                }
                // Each slot reads as HH:mm, the localized "to", then HH:mm. Slots of one day are
                // separated by newlines and day groups by commas.
                sb.append(String.format("%02d:%02d%s%02d:%02d", hour, minute, Language.LKString("UI_TIME_TO"), toHour, toMinute));
            }

            if(resultSb.length() != 0) {
                resultSb.append(",");
            }

            resultSb.append(dayString).append(" ").append(sb.toString());
        }

        openningString = resultSb.toString();
    }

    private String getTimezoneIDByOffset(int timezoneOffset) {
        // The offset is in hours, converted to milliseconds; the result is the first ID the
        // platform lists for that raw offset, or null if none.
        String[] ids = TimeZone.getAvailableIDs(timezoneOffset * 60 * 60 * 1000);

        return (ids == null || ids.length == 0) ? null : ids[0];
    }

    // 查询天数差值
    private int getDiffDay(int nowDay) {
        // Returns how many days to move forward from nowDay to the nearest enabled day. With weeks
        // [2,4] and nowDay 5, no later day exists, so it wraps: 2 + 7 - 5 = 4, the next Monday.
        if(weeks.contains(nowDay)) return 0; // 和当前相同, 按当前算

        // Because weeks is sorted ascending, the first larger entry is the nearest one that week.
        for(int week : weeks) {
            if(week > nowDay) {
                // 按周顺序查询下一天
                return (week - nowDay);
            }
        }

        // 跨周计算星期
        return (weeks == null || weeks.isEmpty()) ? 0 : (weeks.get(0) + 7 - nowDay);
    }

    // 更新开始时间
    private void updateBeginTime() {
        beginTimes.clear();
        // A null timeStr leaves beginTimes empty, so isTimeRange and isTimeEnable return false,
        // getRemainTime returns -1 and getBeginTimeNearByCurrentTime returns 0.
        if(timeStr == null) return;

        Calendar calendar = Calendar.getInstance();
        // The calendar works in a zone with a raw offset of +8 hours; the weekday is read in that
        // zone before moving to the next enabled day.
        TimeZone tz = SimpleTimeZone.getTimeZone(getTimezoneIDByOffset(8));
        calendar.setTimeZone(tz);// 东8区
        int week = calendar.get(Calendar.DAY_OF_WEEK);
        int diffDay = getDiffDay(week);
        calendar.add(Calendar.DAY_OF_MONTH, diffDay);// 加上需要的天数差值

        // 时差
        calendar.add(Calendar.MILLISECOND, -calendar.get(Calendar.ZONE_OFFSET));

        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        String[] times = timeStr.split(";");
        for(String time : times) {
            if(time == null || time.length() == 0) continue;
            // Entries are "H:M" split by ';'; empty entries are skipped and an hour below zero
            // drops the entry.
            String[] hourMinutes = time.split(":");
            if(hourMinutes.length < 1) continue;

            int hour = DataConvertUtil.getIntValue(hourMinutes, 0, -1);
            int minute = DataConvertUtil.getIntValue(hourMinutes, 1, 0);
            if(hour < 0) continue;

            // Every entry reuses the same calendar day and only changes hour and minute; seconds
            // and milliseconds stay zeroed.
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, minute);
            calendar.get(Calendar.MILLISECOND);

            // 将时间添加到beginTimes
            beginTimes.add(Long.valueOf(calendar.getTimeInMillis()));
        }
    }

    // 更新开启天解析, 如天数为空或含0, 则为全天启用, 存入weeks
    private void updateDays() {
        weeks.clear();
        // Null, empty or blank dayStr, or one containing any '0', enables all seven days in the
        // else branch.
        if(dayStr != null && dayStr.length() != 0 &&
                dayStr.indexOf("0") < 0 && !StringUtil.isBlank(dayStr)) {
            String[] days = dayStr.split(",");
            for(String s : days) {
                int value = DataConvertUtil.getIntValue(s, -1);
                // Values of 0 or less are skipped. Values above 7 are clamped to 7 and become
                // Sunday, so "8" gives 1.
                if(value <= 0) continue;
                // 1~7 表示 周一~周日
                // weeks 还原为 : 1 ~ 周日, 2~7 为周一~周6 (和java.util.Calendar保持一致)
                value = Math.max(1, value);
                value = Math.min(value, 7);
                // Data uses 1 Monday to 7 Sunday: 7 maps to 1 and others add 1, so "1,7" gives
                // [2,1], sorted to [1,2]. Duplicates are kept.
                if(value == 7) {
                    value = 1;
                }else{
                    value += 1;
                }
                weeks.add(Integer.valueOf(value));
            }

            Collections.sort(weeks, new Comparator<Integer>() {
                @Override
                public int compare(Integer object1, Integer object2) {
                    return object1 - object2;
                }
            });
        }else{
            for(int i = 1; i < 8; i++) {
                weeks.add(Integer.valueOf(i));
            }
        }
    }

    // 获取活动状态
    public String getStatusDetail() {
        GameContext sharedGameContext = GameContext.getInstance();
        String statusStr;
        // Only a few class types show a count; 105 to 107 show nothing and unknown types show
        // their own number as text.
        switch (classType) {
            case 101:
            {
                int remainCount = sharedGameContext.arenaSoloChallengeCount;
                statusStr = String.format("%s:%d", Language.LKString("UI_REMAIN_COUNT"), remainCount);
            }
            break;
            case 102:
            case 103:
            case 104:
            {
                int actionPoint = 0;
                if(sharedGameContext.city != null && sharedGameContext.city.cityResource != null){
                    actionPoint = sharedGameContext.city.cityResource.actionForce;
                }
                statusStr = String.format("%s%s:%d", Language.LKString("UI_REMAIN"), Language.LKString("ACTION_FORCE"), actionPoint);
            }
            break;
            case 105:
                statusStr = "";
                break;
            case 106:
                statusStr = "";
                break;
            case 107:
                statusStr = "";
                break;
            case 109:
            {
                int remainCount = sharedGameContext.countrySideBattleRemainCount;
                statusStr = String.format("%s:%d", Language.LKString("UI_REMAIN_COUNT"), remainCount);
            }
            break;
            case 110:
            {
                int remainCount = sharedGameContext.arenaGroupChallengeCount;
                statusStr = String.format("%s:%d", Language.LKString("UI_REMAIN_COUNT"), remainCount);
            }
            break;
            default:
                statusStr = String.format("%d", classType);
        }
        return statusStr;
    }

    // 是否在启用时间段内
    public boolean isTimeRange() {
        return isTimeRange(MainController.gameTime);
    }

    public boolean isTimeRange(long timeNow) {
        for(long beginTime : beginTimes) {
            // Any duration of a day or more is always open, but only if at least one begin time
            // exists. Otherwise the start is inclusive and the end exclusive.
            if(durationTime >= ALL_DAY_SECOND) {
                return true;// 24小时开启为全天开启
            }
            if(timeNow >= beginTime && timeNow < (beginTime+durationTime)) {
                return true;
            }
        }

        return false;
    }

    public String getStatusLock() {
        String buildingName = String.format("BUILDING_%d", requestBuildingType);
        // Builds lock text from UI_LOCK_NEED, the localized BUILDING_<type> name and "Lv.<level>".
        return String.format("%s%sLv.%d", Language.LKString("UI_LOCK_NEED"),
                Language.LKString(buildingName), requestBuildingLevel);
    }

    // 获取前往的Stage类
    public Class<? extends Stage> getGotoClassStage() {
        Class<? extends Stage> clsActivity = null;
        // Types not listed here, such as 3, return null.
        switch (classType) {
            case 1:
                clsActivity = GameStage.STAGE_BOSS_CHALLENGE;
                break;
            case 2:
                clsActivity = GameStage.STAGE_NEW_ARENA;
                break;
            case 4:
                clsActivity = MiniMapStage.class;
                break;
            case 101:
                clsActivity = GameStage.STAGE_NEW_ARENA;
                break;
            case 102:
            case 103:
            case 104:
                clsActivity = GameStage.STAGE_CLEARANCE_BATTLE;
                break;
            case 105:
                clsActivity = GameStage.STAGE_TOWER;
                break;
            case 106:
                clsActivity = GameStage.STAGE_CHANCE;
                break;
            case 107:
                clsActivity = GameStage.STAGE_WORLD;
                break;
            case 108:
            case 109:
                clsActivity = GameStage.STAGE_COUNTRY_BATTLE;
                break;
            case 110:
                // This getter also sets a static tab index on NewArenaStage before returning the
                // arena stage.
                NewArenaStage.showTab = 1;
                clsActivity = GameStage.STAGE_NEW_ARENA;
                break;
        }
        return clsActivity;
    }

    // 获取结束时间未过且离当前时间最近的开始时间
    public long getBeginTimeNearByCurrentTime(long nowTime) {
        long beginTimeValue = 0;

        // isPush of zero or below returns 0 here, even though getIsEnablePush accepts any nonzero
        // isPush.
        if (isPush <= 0) {// 如果不接收推送, 则不在这里计算
            return beginTimeValue;
        }

        if (!getIsEnablePush()) {
            return beginTimeValue;
        }

        long minDiff = Long.MAX_VALUE;
        int size = beginTimes.size();
        for(int i = 0; i < size; i++) {
            Long beginTimeObj = beginTimes.get(i);
            long beginTime = beginTimeObj.longValue(); // 开始时间

            long endTime = beginTime + durationTime; // 结束时间
            // Slots already ended are skipped. Of the rest, the one ending soonest wins: ends at
            // now + 10 min and now + 3 h pick the first. 0 means nothing qualifies.
            if(endTime >= nowTime) {
                // 取结束时间与当前时间差距最小的一个
                long tempDiff = endTime - nowTime;
                if(tempDiff < minDiff) {
                    minDiff = tempDiff;
                    beginTimeValue = beginTime;
                }
            }
        }

        return beginTimeValue;
    }

    // 接受dayStr, 并将其解析为0/全启用, 1~7/1~7启用
    public void setDayStr(String str) {
        dayStr = str;

        dayEnableValue = 0;
        // Null or empty leaves the mask at 0, so isTodayEnable is false for every day.
        if(dayStr == null || dayStr.length() == 0) return;

        if(dayStr.startsWith("0")) {
            // A leading "0" sets all seven weekday bits.
            dayEnableValue = 0x7F; // 0111 1111
            return;
        }
        // 解析, 将周几的bit标注上
        String[] split = dayStr.split(",");
        for(String s : split) {
            int value = DataConvertUtil.getIntValue(s);
            if(value < 1) value = 1;
            if(value > 7) value = 7;

            if(value == 7) {
                value = 1;
            }else{
                value += 1;
            }
            // Bits use Calendar numbering minus one: Sunday is bit 0, Monday bit 1, up to Saturday
            // bit 6.
            dayEnableValue |= (1 << (value-1));
        }
    }

    // 今天是否启用
    public boolean isTodayEnable(int weekValue) {
        // 7 转换为 0
        if(weekValue == 7) {
            weekValue = 0;
        }

        // weekValue uses 1 Monday to 7 Sunday: 1 tests bit 1 (Monday), 6 tests bit 6 (Saturday),
        // and 7 becomes 0 and tests bit 0 (Sunday).
        return (dayEnableValue & (1 << weekValue)) != 0;
    }

    // 当前时间是否启用
    public boolean isTimeEnable(long nowTime) {
        boolean isBattleEnable = false;
        if (isPush <= 0) {// 如果不接受推送, 不启用
            return isBattleEnable;
        }

        if (!getIsEnablePush()) {
            return isBattleEnable;
        }

        if(!isUnlockRequest()) return isBattleEnable; // 不满足需求

        // 对比当前时间
        int size = beginTimes.size();
        for(int i = 0; i < size; i++) {
            // Only slots after isNoticeIndex are checked (all of them at -1). Once getRemainTime
            // records slot 0, that slot is no longer reported here.
            if (isNoticeIndex < i) {
                long beginTime = beginTimes.get(i).longValue();

                // Both bounds are strict here, unlike isTimeRange, and all-day durations get no
                // special case.
                if(nowTime > beginTime && (beginTime+durationTime) > nowTime) {
                    isBattleEnable = true;
                    break;
                }
            }
        }

        return isBattleEnable;
    }

    // 当前时间是否启用, 不检查推送设置
    public boolean isTimeEnableNotReq(long nowTime) {
        // This ignores the player's isEnblePush choice but still needs isPush above zero and the
        // building requirement.
        if (isPush <= 0) {// 如果不接受推送, 不启用
            return false;
        }
        if(!isUnlockRequest()) return false; // 不满足需求

        return isTimeRange(nowTime);
    }

    // 获得剩余时间, 单位毫秒
    public long getRemainTime() {
        long gameTime = MainController.gameTime;
        int size = beginTimes.size();
        for(int i = 0; i < size; i++) {
            long beginTime = beginTimes.get(i).longValue();
            // The first slot containing gameTime wins and its index is stored for isTimeEnable; -1
            // means no slot is open.
            if(beginTime <= gameTime && (beginTime + durationTime) > gameTime) {
                isNoticeIndex = i;
                long remainTime = (beginTime + durationTime) - gameTime;
                return remainTime;
            }
        }
        return -1;
    }
}
