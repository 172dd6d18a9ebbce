/*
 * Holds the signed-in player's profile, including ranks, VIP data, cooldowns and alliance buffs,
 * together with a list of bookmarked cities. The bookmark helpers read and change that in-memory
 * list. isMarked also asks GameContext for the player's own city, and getKeyName asks
 * SettingManager for the current server to build a per-player, per-server key.
 */
package com.ixtalin.ssg.gameData.avatar;

import android.graphics.Point;
import android.util.SparseArray;

import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.alliance.AllianceArmyUpgradeInfo;
import com.ixtalin.ssg.gameData.bookmark.BookMark;
import com.ixtalin.ssg.gameData.city.BaseCityData;
import com.ixtalin.ssg.gameData.login.ServerInfo;
import com.ixtalin.ssg.main.SettingManager;

import java.util.ArrayList;

public class Player extends Avatar {
    public int country;
    public int countryValue;
    public int countryRank;
    public int countryRankAll;
    public int devRank;
    public int devRankAll;
    public String sid;
    public String sign;
    public ArrayList<BookMark> bookmarks;
    public int vipLevel;
    public int vipReadMailLog;
    public int totalBuyGem;
    public String sideRankName;
    public int officerSetID;
    public int weekRewardLog;
    public int weekRewardDay;
    public long signCoolDown;
    public long iconCoolDown;
    public long vipTestEndTime;
    public int trainTimes;
    /**
     * Both alliance buff containers start empty rather than null, so callers can add to them or
     * loop over them straight away.
     */
    public ArrayList<Integer> allianceArmyBuffer;
    public SparseArray<AllianceArmyUpgradeInfo> ArmyBufferList;
    public int allianceCountryValue;
    public int allianceCountryRank;
    public int allianceAllValue;
    public int allianceAllRank;
    public int arenaSoloValue;
    public int arenaSoloRank;
    public int arenaGroupValue;
    public int arenaGroupRank;
    public int tutorialsStatus;
    public int subTutorialsStatus;
    
    public Player() {
        this.sid = null;
        this.bookmarks = new ArrayList();
        this.vipLevel = 0;
        this.vipReadMailLog = 0;
        this.totalBuyGem = 0;
        this.sideRankName = "";
        this.officerSetID = 0;
        this.weekRewardLog = 0;
        this.weekRewardDay = 0;
        this.signCoolDown = 0L;
        this.iconCoolDown = 0L;
        this.vipTestEndTime = 0L;
        this.trainTimes = 0;
        this.allianceArmyBuffer = new ArrayList();
        this.ArmyBufferList = new SparseArray();
    }
    
    /**
     * Combines avatarID and the current server's name into the key, so each player on each server
     * gets its own key. Returns null while SettingManager has no server info.
     */
    public String getKeyName() {
        final SettingManager settingMgr = SettingManager.getInstance();
        final ServerInfo serverInfo = settingMgr.serverInfo;
        return (serverInfo != null) ? String.format("Revolution_BookMark_%s_%s", this.avatarID, serverInfo.serverName) : null;
    }
    
    public void saveBookMark() {
    }
    
    public void loadBookMark() {
    }
    
    public boolean addBookMark(final BookMark bookMark) {
        return bookMark != null;
    }
    
    /**
     * Null is ignored. Otherwise the bookmark is removed, matched by equals, and saveBookMark is
     * called so the change follows the list.
     */
    public void removeBookMark(final BookMark bookMark) {
        if (bookMark == null) {
            return;
        }
        this.bookmarks.remove(bookMark);
        this.saveBookMark();
    }
    
    /**
     * Returns null for any index outside the list instead of throwing.
     */
    public BookMark getBookMark(final int index) {
        if (index < 0 || index >= this.bookmarks.size()) {
            return null;
        }
        return this.bookmarks.get(index);
    }
    
    /**
     * Returns false for a null city and for the player's own city, compared by cityID against
     * GameContext. Any other city is marked only when one bookmark matches its name and both
     * coordinates, so a same-named city elsewhere does not count.
     */
    public boolean isMarked(final BaseCityData city) {
        boolean isMarked = false;
        if (city == null) {
            return isMarked;
        }
        final GameContext gameContext = GameContext.getInstance();
        if (gameContext.city.cityID == city.cityID) {
            return isMarked;
        }
        for (final BookMark mark : this.bookmarks) {
            if (mark.cityName.equals(city.name) && mark.position.x == city.x && mark.position.y == city.y) {
                isMarked = true;
                break;
            }
        }
        return isMarked;
    }
    
    /**
     * Compares names only, ignoring position, and stops at the first match.
     */
    public boolean isBookmarkSame(final String cityName) {
        boolean isSame = false;
        for (final BookMark mark : this.bookmarks) {
            if (mark.cityName.equals(cityName)) {
                isSame = true;
                break;
            }
        }
        return isSame;
    }
}
