/*
 * Pairs an effect type code with its value and maps the type to an icon file. Resource effects and
 * their production forms share the gold, wood and rice icons; 9 and 11 show damage, 10 and 12 show
 * health, and unknown types give an empty name.
 */
package com.ixtalin.ssg.gameData.city;

public class BuildingEffect {
	public int effectType = 0;
	public int effectValue = 0;
	
	public BuildingEffect(int _effectType,int _effectValue)
	{
		effectType = _effectType;
		effectValue = _effectValue;
	}
	
	public String getEffectIconName()
	{
		String iconName = "";
		switch (effectType) {
		case 1:
		case 6:
		case 13:
			iconName = "icon-gold.png";
			break;
			
		case 2:
		case 7:
		case 14:
			iconName = "icon-wood.png";;
			break;

		case 3:
		case 8:
		case 15:
			iconName = "icon-rice.png";
			break;
		case 4:
			iconName = "icon-officer.png";
			break;
		case 5:
			iconName = "icon-population.png";
			break;
		case 9:
		case 11:
			iconName = "icon-damage.png";
			break;
		case 10:
		case 12:
			iconName = "icon-health.png";
			break;
		default:
			iconName = "";
			break;
		}
		return iconName;
	}
}
