/*
 * Holds a scouting result: resource amounts, a building level and short records of taskforces,
 * built from a list of maps.
 */
package com.ixtalin.ssg.gameData.leaderBoard;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ScoutData {
   
	public int gold;
	public int material;
    public int energy;
    public int buildingLevel;
    public ArrayList<TaskforceShortData> taskforceSDArray;
    
    
    public ScoutData(int _gold,int _material,int _energy,int _blv,List tfArray){
    	super();
    	gold = _gold;
    	material = _material;
    	energy = _energy;
    	buildingLevel = _blv;
    	
    	// Created before the empty check, so the list is empty rather than null when no taskforces
    	// are given.
    	taskforceSDArray = new ArrayList();
    	if(tfArray == null || tfArray.size() == 0){
    		return;
    	}
    	// Each element must be a Map with Integer values under "pop", "oid" and "rank"; a missing
    	// key throws NullPointerException on intValue, and a value of another type throws
    	// ClassCastException.
    	for(int i = 0; i < tfArray.size(); i++){
    		Map dic = (Map) tfArray.get(i);
    		int pop = ((Integer) dic.get("pop")).intValue();
    		int oid = ((Integer) dic.get("oid")).intValue();
    		int level = ((Integer) dic.get("rank")).intValue();

    		TaskforceShortData taskforcesd = new TaskforceShortData();
    		taskforcesd.currentPopulation = pop;
    		taskforcesd.officerID = oid;
    		taskforcesd.officerLevel = level;
    		taskforceSDArray.add(taskforcesd);
    	}
    }
    
    
    
    /**
     * A non-static inner class, so each instance is tied to an enclosing ScoutData.
     */
    public class TaskforceShortData{
    	public int currentPopulation;
    	public int officerID;
    	public int officerLevel;
    }
    
}
