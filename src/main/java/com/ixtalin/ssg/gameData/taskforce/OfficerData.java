/*
 * Holds one officer's static record and derives stats from its list of power entries.
 * initOfficerProperty sums the base values of entries with the all-effect unit into sword,
 * endurance and intelligence. The level-based getters start from those sums and add each matching
 * entry's per-level increase, so they rely on that list having been set first. The dialogue string
 * is split into lines once at construction, and getRandomDialog remembers its last pick per
 * instance so it does not repeat it.
 */
package com.ixtalin.ssg.gameData.taskforce;

import com.ixtalin.engine.util.MathUtil;
import com.ixtalin.ssg.gameData.GameConstant;
import com.ixtalin.ssg.gameData.city.ResourceData;

import java.util.ArrayList;

public class OfficerData implements GameConstant
{
	public static final String DIALOGUE_SPLITE_STRING = "<!>"; 
	public int officerID = 0;
	public String officerName = null;
	public int icon = 0;
	public ResourceData cost = null;
	public int skillID;
	public ArrayList<OfficerPowerData> officerPowerList = null;
	public String[] dialogueArray = null; 
	public int requestLevel = 0;
	public int grade = 0;
	public String demoJson;
	public int upgradeID = 0;
	public int officerType = 0;
	public int soul = 0;
	public int costSoul = 0;
	public int endurance;
	public int sword;
	public int intelligence;	
	public String introduction = "";
	private int preSelectedIndex = -1;
	
	public OfficerData(int anOfficerID, String anOfficerName, int anIcon,
			ResourceData aCost, int aRequestLevel, int aSkillID, String dialogStr, int aGrade, String demoJson)
	{
		super();
		this.officerID = anOfficerID;
		this.officerName = anOfficerName;
		this.icon = anIcon;
		this.cost = aCost;
		this.requestLevel = aRequestLevel;
		this.skillID = aSkillID;
		// The separator has no regex metacharacters, so split treats it literally: "a<!>b" gives
		// two lines, and String.split drops trailing empty pieces.
		this.dialogueArray = dialogStr.split(DIALOGUE_SPLITE_STRING);
		this.demoJson = demoJson;
		this.grade = aGrade;
	}

	// 属性类型: 1武力, 2体力, 3智力
	public void initOfficerProperty(ArrayList<OfficerPowerData> powerList)
	{
		// A null list leaves the previous list and stats untouched; otherwise the stats are
		// rebuilt from zero, ignoring entries with any other unit.
		if(powerList != null)
		{
			officerPowerList = powerList;	
			endurance = 0;
			sword = 0;
			intelligence = 0;
			if(officerPowerList!= null)
			{
				for (OfficerPowerData officerPowerData : officerPowerList) 
				{
					if(officerPowerData.powerUnit == Power.POWER_ALL_EFFECT)
					{
						if(officerPowerData.powerType == 1)
						{
							sword+=officerPowerData.powerValue;
						}
						else if(officerPowerData.powerType == 2)
						{
							endurance+=officerPowerData.powerValue;
						}
						else if(officerPowerData.powerType == 3)
						{
							intelligence+=officerPowerData.powerValue;
						}
					}
				}
			}			
		}		
	}
	
	/**
	 * Builds a new list on each call, mapping every non-null entry to a Power with the same type,
	 * unit and value.
	 */
	public ArrayList<Power> getOfficerPowerDataToPower()
	{
		ArrayList<Power> powerList = new ArrayList<Power>();
		
		for (OfficerPowerData officerPowerData : officerPowerList) 
		{
			if(officerPowerData != null)
			{
				powerList.add(new Power(officerPowerData.powerType, officerPowerData.powerUnit,officerPowerData.powerValue));
			}
		}
		
		return powerList;
	}
	
	/**
	 * 获得武将属性按等级
	 * @param level 等级
	 * @param property property[0]体力,property[1]智力,property[2]武力
	 */
	public void getOfficerPropertyByLevel(int level,int[] property)
	{
		property[0] = endurance;
		property[1] = intelligence;
		property[2] = sword;
		
		// Levels below 1 count as 1, so the increase is never negative. Compound assignment
		// truncates: endurance 50 with levelAdd 2.5 at level 4 gives 50 + 7.5, stored as 57.
		level = Math.max(1, level);
		
		for (OfficerPowerData officerPowerData : officerPowerList) 
		{
			if(officerPowerData.powerUnit == Power.POWER_ALL_EFFECT)
			{
				if(officerPowerData.powerType == 1)
				{
					property[2]+=officerPowerData.levelAdd*(level -1 );
				}
				else if(officerPowerData.powerType == 2)
				{
					property[0]+=officerPowerData.levelAdd*(level -1 );
				}
				else if(officerPowerData.powerType == 3)
				{
					property[1]+=officerPowerData.levelAdd*(level -1 );
				}
			}
		}
	
	}	
	
	/**
	 * Single-stat variant; an unknown type starts at 0 and matches no entry, so it returns 0.
	 * Level is not clamped here.
	 */
	public int getOfficerPropertyByLevel(int level,int type)
	{
		int property = 0;
		switch (type)
		{
			case 2:
				property = endurance;
				break;
			case 3:
				property = intelligence;
				break;
			case 1:
				property = sword;
				break;
	
		}	
		
		for (OfficerPowerData officerPowerData : officerPowerList) 
		{
			if(officerPowerData.powerUnit == Power.POWER_ALL_EFFECT)
			{
				if(officerPowerData.powerType == 2 && type == 2)
				{
					property+=officerPowerData.levelAdd*(level -1 );
				}
				else if(officerPowerData.powerType == 3 && type == 3 )
				{
					property+=officerPowerData.levelAdd*(level -1 );
				}
				else if(officerPowerData.powerType == 1 && 1  == type)
				{
					property+=officerPowerData.levelAdd*(level -1 );
				}
			}
		}
		
		return property;
	}
		
	public int getBaseOfficerPowerValue(int type, int level, int starLevel)
	{
		int value = 0;
		if (officerPowerList != null)
		{
			for(OfficerPowerData officerPowerData : officerPowerList)
			{
				if (officerPowerData == null)
				{
					continue;
				}
				
				if (officerPowerData.powerUnit != Power.POWER_ALL_EFFECT)
				{
					continue;
				}
				
				if (officerPowerData.powerType != type)
				{
					continue;
				}
				
				// Only the first matching entry counts, and its float value is truncated toward
				// zero.
				value = (int)officerPowerData.getPowerValue(level, starLevel);
				break;
			}
		}
		return value;
	}
	
	public String getRandomDialog()
	{
		String result = "";
		if(dialogueArray == null)
		{
			return result;
		}
		int length = dialogueArray.length;
		if(length == 0)
		{
			return result;
		}

		// If the pick equals the previous one, step to the next line with wraparound: with three
		// lines and last index 2, a pick of 2 becomes 0. With one line the index stays 0.
		int index = MathUtil.random(length);
		if (index == preSelectedIndex)
		{
			index = (index + 1) % length;
		}
		preSelectedIndex = index;
		return dialogueArray[index];
	}
	
	public int getOfficerSoul(int starLevel)
	{
		// e.g. soul 20, grade 3, starLevel 2 gives 20 + 600 = 620.
		return this.soul + this.grade * 100 * starLevel;
	}
}
