/*
 * One formation row parsed by PointsBattleData: grade, order, officer and level, and unit items
 * keyed by index.
 */
package com.ixtalin.ssg.gameData.battle;

import android.util.SparseArray;

import com.ixtalin.ssg.gameData.taskforce.FormationItem;

/**
 * 点将的战场数据
 */
public class PointsBattleFormationData {
    public int grade;
    public int order;
    public int officerID;
    public int officerLevel;
    public SparseArray<FormationItem> formationData;
}
