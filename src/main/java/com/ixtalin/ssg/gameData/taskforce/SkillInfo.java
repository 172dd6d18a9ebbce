/*
 * Holds one skill's static definition and maps its effect ID to presentation values: a sound ID
 * and a tile highlight color. Both lookups return -1 for effect IDs they do not list.
 */
package com.ixtalin.ssg.gameData.taskforce;

import com.ixtalin.ssg.util.DataConvertUtil;

public class SkillInfo
{
	public int skillID;
	public String skillName;
	public String description;
	public int effectType;
	public int effectID;
	public int status;
	public int damageType;
	public int standardDamage;
	public float skillFormula;
	/**
	 * The array is stored as given, so it is shared with the caller rather than copied.
	 */
	public int[] rangeValue;
	
	/*
	 * 战区类型0原点1福字型2倒梯形3菱形4整排5整列6棱锥状7随机
	 */
	public int typeDesc;
	
	public SkillInfo(int skillID, String skillName, String description, int effectType, int effectID, int status,
			int damageType, int levelDamage , float damageFormula, int[] range, int tp)
	{
		super();
		this.skillID = skillID;
		this.skillName = skillName;
		this.description = description;
		this.effectType = effectType;
		this.effectID = effectID;
		this.status = status;
		this.damageType = damageType;
		// The constructor's levelDamage parameter is stored here.
		this.standardDamage = levelDamage;
		this.skillFormula = damageFormula;
		this.rangeValue = range;
		this.typeDesc = tp;
	}

	/**
	 * Each listed effect ID maps to the ID plus 26, e.g. 6 gives 32; effect 5 and unlisted IDs
	 * give -1. getSkillSound applies the same table to the field.
	 */
	public static int getSkillSoundWitheffectID(int e)
	{
		int soundID = -1;
		switch(e)
		{
			case 1:
				soundID =  27;
				break;
			case 2:
				soundID =  28;
				break;
			case 3:
				soundID =  29;
				break;
			case 4:
				soundID =  30;
				break;
			case 6:
				soundID =  32;
				break;
			case 7:
				soundID =  33;
				break;
			case 8:
				soundID =  34;
				break;
			case 9:
				soundID =  35;
				break;
			case 10:
				soundID =  36;
				break;
			case 11:
				soundID =  37;
				break;
			case 12:
				soundID =  38;
				break;
			case 13:
				soundID =  39;
				break;
			case 14:
				soundID =  40;
				break;
			case 15:
				soundID =  41;
				break;
			case 16:
				soundID =  42;
				break;
			case 17:
				soundID =  43;
				break;
		}
		return soundID;
	}
	/**
	 * Must stay in step with the static table above, which uses the same case list.
	 */
	public int getSkillSound()
	{
		int soundID = -1;
		switch(effectID)
		{
			case 1:
				soundID =  27;
				break;
			case 2:
				soundID =  28;
				break;
			case 3:
				soundID =  29;
				break;
			case 4:
				soundID =  30;
				break;
			case 6:
				soundID =  32;
				break;
			case 7:
				soundID =  33;
				break;
			case 8:
				soundID =  34;
				break;
			case 9:
				soundID =  35;
				break;
			case 10:
				soundID =  36;
				break;
			case 11:
				soundID =  37;
				break;
			case 12:
				soundID =  38;
				break;
			case 13:
				soundID =  39;
				break;
			case 14:
				soundID =  40;
				break;
			case 15:
				soundID =  41;
				break;
			case 16:
				soundID =  42;
				break;
			case 17:
				soundID =  43;
				break;
		}
		return soundID;
	}
	

	/**
	 * Effect IDs fall into three groups, each sharing one color built by DataConvertUtil; any
	 * other ID, such as 2 or 10, returns -1.
	 */
	public int getSkillTileColor()
	{
		int color = -1;
		
		switch (effectID) 
		{
			case 1:
			case 9:
			case 6:
			case 8:
			case 14:
				color = DataConvertUtil.getColor(1, 0.411f,0,1);
				break;
			
			case 3:
			case 4:
			case 5:
				color = DataConvertUtil.getColor(0, 0.592f,1,1);
				break;
				
			case 7:
				color = DataConvertUtil.getColor(0.490f, 0,1,1);
				break;
				
			default:
				break;
		}
		
		return color;
	}
}
