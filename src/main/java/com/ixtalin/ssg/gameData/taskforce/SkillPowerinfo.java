/*
 * Plain holder for one skill's per-level numbers, set once in the constructor.
 */
package com.ixtalin.ssg.gameData.taskforce;

public class SkillPowerinfo
{
	public int skillID;
	public int skillLevel;
	public int damageType;
	/**
	 * damage, triggerRate and skillOffset are kept as raw strings; nothing here parses them.
	 */
	public String damage;
	public String triggerRate;
	public int maxDamage;
	public String skillOffset;
	
	public SkillPowerinfo(int skillID, int skillLevel, int damageType,
			String damage, String triggerRate, int maxDamage, String skillOffset)
	{
		super();
		this.skillID = skillID;
		this.skillLevel = skillLevel;
		this.damageType = damageType;
		this.damage = damage;
		this.triggerRate = triggerRate;
		this.maxDamage = maxDamage;
		this.skillOffset = skillOffset;
	}
}
