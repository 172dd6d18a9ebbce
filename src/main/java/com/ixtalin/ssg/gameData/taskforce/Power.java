/*
 * A stat bonus with a type and a unit that pack into one integer ID, unit times 1000 plus type.
 * Types from 100 up are percentages, and taking the remainder modulo 100 maps them to their flat
 * counterparts.
 */
package com.ixtalin.ssg.gameData.taskforce;

public class Power
{
	/* 属性定义	*/
	public static final int POWER_AP_AIR		= 0;
	public static final int POWER_AP_POINT		= 1;
	public static final int POWER_HP_POINT 		= 2;
	public static final int POWER_SKILL_POINT	= 3;
	public static final int POWER_LEVEL_POINT	= 4;
	public static final int POWER_ATTRACTIVE_POINT = 5;
	public static final int POWER_SPEED_POINT   = 6;
	public static final int POWER_ATTACKDISTANCE_POINT = 7;
	
	public static final int POWER_AP_AIR_PERCENT		= 100;
	public static final int POWER_AP_PERCENT		    = 101;
	public static final int POWER_HP_PERCENT 		    = 102;
	public static final int POWER_SKILL_PERCENT	        = 103;
	public static final int POWER_LEVEL_PERCENT	        = 104;
	public static final int POWER_ATTRACTIVE_PERCENT	= 105;	
	public static final int POWER_SPEED_PERCENT	= 106;
	public static final int POWER_ATTACKDISTANCE_PERCENT	= 107;
	public static final int POWER_ARMY_TYPE_CONSTRANT = 100;
	
	public static final int POWER_CONSTRANT		= 1000;
	/**
	 * Unit that OfficerData checks for when summing officer stats; entries with other units are
	 * left out.
	 */
	public static final int POWER_ALL_EFFECT	= 88;
	
	
	public int unitType = 0;
	public int powerType = 0;
	public int powerValue = 0;
	public int powerLevel = 0;
	public int powerGrade = 0;
	
	public Power(int _type, int _unit, int _value)
	{
		this.powerType = _type;
		this.unitType = _unit;
		this.powerValue = _value; 
	}
	
	/**
	 * Packs two values into one int, 16 bits each, with type and unit taken from p1. A percent p1
	 * goes in the high half, e.g. 3 and 5 give (3<<16)|5; otherwise p2 goes high.
	 */
	public Power(Power p1, Power p2)
	{
		this.powerType = p1.powerType;
		this.unitType = p1.unitType;
		if(p1.isPercent())
		{
			this.powerValue = (p1.powerValue << 16) | p2.powerValue;
		}
		else
		{
			this.powerValue = (p2.powerValue << 16) | p1.powerValue;
		}
	}
	
	/**
	 * Inverse of getPowerID: 88102 gives unit 88 and type 102.
	 */
	public Power(int powerID)
	{
		this(powerID % Power.POWER_CONSTRANT, powerID / Power.POWER_CONSTRANT, 0);
	}
	
	public int getPowerID()
	{
		return this.unitType * Power.POWER_CONSTRANT + this.powerType;
	}
	
	static public boolean isPercentPower(int powerType)
	{
		// Only types from 100 upward count as percent.
		return powerType >= Power.POWER_AP_AIR_PERCENT;
	}
	
	public boolean isPercent()
	{
		return Power.isPercentPower(this.powerType);
	}

	/**
	 * e.g. POWER_HP_PERCENT, 102, gives 2, which is the flat POWER_HP_POINT.
	 */
	public int getArmyPropType() 
	{
		return powerType % POWER_ARMY_TYPE_CONSTRANT;
	}
	
	/**
	 * powerLevel and powerGrade are not carried over and stay 0.
	 */
	public Power copy()
	{
		return new Power(this.powerType, this.unitType, this.powerValue); 
	}	
}
