/*
 * Design data for one building type at one level, extending the upgrade cost with its effects and
 * productions. getFinalEffectArray merges three sources into a single list. The first is the
 * listed effects. The second is each production turned into a per-hour effect of type 6, 7 or 8.
 * For building type 36 only, the third is the army buffs of the item numbered buildingLevel +
 * 19900. The merged list is cached on first use and backs getBuildingEffect, getInfoText and
 * hasEffect.
 */
package com.ixtalin.ssg.gameData.city;

import com.ixtalin.engine.util.LogUtil;
import com.ixtalin.ssg.gameData.DesignData;
import com.ixtalin.ssg.gameData.GameConstant;
import com.ixtalin.ssg.gameData.item.Item;
import com.ixtalin.ssg.gameData.taskforce.Power;
import com.ixtalin.ssg.util.Language;

import java.util.ArrayList;

public class BuildingInfo extends BuildingUpgradeData implements GameConstant
{
    public int  buildingType = 0;
    public int buildingLevel = 0;
    public ArrayList<BuildingEffect> effects = null;
    public ArrayList<ProduceType> productions = null;
	private ArrayList<BuildingEffect> finalEffects = null;
    
    public void copyFrom(BuildingUpgradeData dstData)
    {
        // A null source is ignored. Required buildings are copied element by element into this
        // object's existing array, so the source array must be at least as long.
        if (dstData == null) return;
        for (int i=0;i<requireBuildings.length;i++) {
        	requireBuildings[i] = dstData.requireBuildings[i];
		}
        this.level = dstData.level;
        this.copy(dstData);
    }

    private int getEffectType(int resourceType )
    {
        int effectID = 0;
        // Resources 1, 2 and 3 map to effects 6, 7 and 8; any other resource gives 0, which
        // productToEffect drops.
        switch (resourceType) {
            case 1: // 金币
                effectID = 6;
                break;
            case 2: // 木材
                effectID = 7;
                break;
            case 3: // 粮食
                effectID = 8;
                break;
            default:
                break;
        }
        return effectID;
    }
    
    public BuildingEffect getBuildingEffect(int effectType)
    {
    	ArrayList<BuildingEffect> effectArray = getFinalEffectArray();
    	for (BuildingEffect effect : effectArray) {
			if (effectType == effect.effectType) {
				return effect;
			}
		}
    	return null;
    }
    
    private BuildingEffect productToEffect(ProduceType productData)
    {
    	BuildingEffect effect = null;
    	int et = getEffectType(productData.resType);
    	if ( et != 0) {
			// The effect value is the production's hourly rate.
			effect = new BuildingEffect(et, productData.getHourRate());
		}
    	return effect;
    }
    
    private int getEffectTypeWithPower(int powerType)
    {
        int effectType = 0;
        // Base power types 1, 2, 101 and 102 map to effects 9 to 12; others give 0 and are
        // dropped.
        switch (powerType) {
            case 1:
                effectType = 9;
                break;
            case 2:
                effectType = 10;
                break;
            case 101:
                effectType = 11;
                break;
            case 102:
                effectType = 12;
                break;
            default:
                break;
        }    	
    	
    	return effectType;
    }
    
    private ArrayList<BuildingEffect> getCityDefenceEffect()
    {
    	ArrayList<BuildingEffect> array = null;
    	// Returns null for any other building type or when the item is missing; e.g. buildingLevel
    	// 3 looks up item 19903.
    	if (buildingType == 36) {
			// 防御建筑
    		int powerID = buildingLevel + 19900;
    		DesignData dd = DesignData.getInstance();
    		Item item = dd.getItemData(powerID);
    		if (item != null) {
    			array = new ArrayList<BuildingEffect>();
    			ArrayList<Power> powerArray = item.getArmyBuffPower();
    			for (Power power : powerArray) {
    				// Only powers for unit type 88 apply; others are logged and skipped.
    				if (power.unitType != 88) {
    					LogUtil.error("Invalid unitType="+power.unitType);
    					continue;
    				}
    				// The modulo reduces the power type to its base code before mapping.
    				int effectID = getEffectTypeWithPower(power.powerType % Power.POWER_CONSTRANT);
    				if (effectID != 0) {
    					BuildingEffect effect = new BuildingEffect(effectID, power.powerValue);
    					array.add(effect);
    				}
    			}
    		}
    	}
    	return array;
    }
    
    public ArrayList<BuildingEffect> getFinalEffectArray()
    {
    	// The list is cached after the first call, so later changes to effects, productions or
    	// buildingLevel are not reflected.
    	if (finalEffects != null) {
			return finalEffects;
		}
    	
    	ArrayList<BuildingEffect> array = new ArrayList<BuildingEffect>();
    	if (effects != null) {
			for (BuildingEffect effect : effects) {
				array.add(effect);
			}
		}
    	
    	if (productions != null) {
			for (ProduceType product : productions) {
				BuildingEffect effect = productToEffect(product);
				if (effect != null) {
					array.add(effect);
				}
			}
		}
    	
    	ArrayList<BuildingEffect> cityDefArray = getCityDefenceEffect();
    	if (cityDefArray != null) {
			for (BuildingEffect buildingEffect : cityDefArray) {
				array.add(buildingEffect);
			}
		}
    	
    	finalEffects = array;
    	return finalEffects;
    }

    // 获取效果
	private String getEffectText(BuildingEffect effect) {
		String strInfo = null;
		if (effect != null && effect.effectType != 0) {
			String strKey = String.format("EFFECT_%d", effect.effectType);
			// The localized EFFECT_<type> text is a format string filled with the value; e.g. type
			// 6 reads the EFFECT_6 entry.
			strInfo = String.format(Language.LKString(strKey), effect.effectValue);
		}
		return strInfo;
	}
    
    public String getInfoText()
    {
    	String strInfo = "";
    	ArrayList<BuildingEffect> array = getFinalEffectArray();
    	for (BuildingEffect effect : array) {
    		String str = getEffectText(effect);
    		if (str != null && str.length() > 0) {
        		// Each non-empty effect line ends with a newline, the last one included.
        		strInfo = strInfo + String.format("%s\n", str);			
			}
		}
    	return strInfo;
    }
    
    public boolean hasEffect()
    {
		ArrayList<BuildingEffect> effectArray = getFinalEffectArray();
		for (BuildingEffect effect : effectArray) {
			// Effects of type 0 do not count.
			if (effect != null && effect.effectType != 0) {
				return true;
			}
		}
		return false;
    }
}
