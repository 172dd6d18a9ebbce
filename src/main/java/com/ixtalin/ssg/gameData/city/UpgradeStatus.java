/*
 * Holds one flag per upgrade requirement: four resources, gem, two buildings, two researches and
 * commander level.
 */
package com.ixtalin.ssg.gameData.city;

public class UpgradeStatus {
	public boolean gold;
	public boolean energy;
	public boolean material;
	public boolean population;
	public boolean gem;
	public boolean building1;
	public boolean building2;
	public boolean research1;
	public boolean research2;
	public boolean commanderLevel;
	
	public UpgradeStatus(){
		gold			= false;
		energy			= false;
		material		= false;
		population		= false;
		gem				= false;
		building1		= false;
		building2		= false;
		research1		= false;
		research2		= false;
		commanderLevel	= false;
	}
	/**
	 * Sets every flag back to false, the same state the constructor produces, so one instance can
	 * be reused between checks.
	 */
	public void reset(){
		gold			= false;
		energy			= false;
		material		= false;
		population		= false;
		gem				= false;
		building1		= false;
		building2		= false;
		research1		= false;
		research2		= false;
		commanderLevel	= false;
	}
}
