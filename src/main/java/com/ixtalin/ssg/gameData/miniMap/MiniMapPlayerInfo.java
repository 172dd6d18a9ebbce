/*
 * Marks a player on the mini-map, built on Taskforce, and keeps a static table of battle colors
 * that all instances share. getColorIndex gives a player the opponent's color index when the
 * opponent already has one, and otherwise the next index in a 0–4 cycle. clearColorIndex and
 * clearColorMap remove entries from that table.
 */
package com.ixtalin.ssg.gameData.miniMap;

import android.util.SparseIntArray;

import com.ixtalin.ssg.gameData.taskforce.Taskforce;

public class MiniMapPlayerInfo extends Taskforce {
    public String playerName;
    public int playerIcon;

    public int status;

    public int pickupDir;

    public int purpose;
    public int touid;

    public long battleBeginTime;
    public long battleEndTime;
    public int battleColorIndex;

    private static SparseIntArray colorArray = new SparseIntArray();
    public static int colorIndex = 0;
    public static final int MAX_COLOR_INDEX = 5;

    /**
     * Starting from colorIndex 0, new assignments run 1, 2, 3, 4, 0, 1 and so on.
     * SparseIntArray.get returns 0 for a missing key, so an opponent stored with index 0 looks
     * unset and gets a new index.
     */
    public static int getColorIndex(int playerID, int toBattlePlayerID) {
        int result = colorArray.get(toBattlePlayerID);
        if(result != 0) {
            //if other player has been set
            colorArray.put(playerID, result);
        } else {
            //other player has not been set
            colorIndex ++;
            if(colorIndex >= MAX_COLOR_INDEX) {
                colorIndex = 0;
            }
            result = colorIndex;
            colorArray.put(playerID, result);
        }
        return result;
    }

    public static void clearColorIndex(int playerID) {
        colorArray.delete(playerID);
    }

    public static void clearColorMap() {
        colorArray.clear();
    }


    //mini map player status
    public static final int MINI_PLAYER_STATUS_NORMAL = 0;
    public static final int MINI_PLAYER_STATUS_BATTLE = 1;
    public static final int MINI_PLAYER_STATUS_PICK = 2;
    public static final int MINI_PLAYER_STATUS_KICKED = 3;

    public MiniMapPlayerInfo(long taskForceID) {
        super(taskForceID);
        // roundTime comes from Taskforce and gets this fixed value for every mini-map player.
        this.roundTime = 5000;
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o);
    }
}
