/*
 * Models one slot of a troop formation on a grid five columns wide. Formations are SparseArrays
 * keyed by slot index, and the static helpers add, replace, update and remove entries in place.
 * The totals walk every entry and multiply its army count by the per-unit population cost of its
 * army type, looked up either in the game context or in design data.
 */
package com.ixtalin.ssg.gameData.taskforce;

import android.util.SparseArray;

import com.ixtalin.engine.util.LogUtil;
import com.ixtalin.ssg.gameData.DesignData;
import com.ixtalin.ssg.gameData.GameConstant;
import com.ixtalin.ssg.gameData.GameContext;

public class FormationItem implements GameConstant{

    public int index;
    public int armyType;
    public int armyCount;
    
    public static final int TypeLoad = 0; // 按人口计算
    public static final int TypeEnergyConsumption = 2;

    /**
     * Per-unit population times armyCount, e.g. 3 per unit and 4 units give 12; an unknown army,
     * or one with no cost, counts as 0.
     */
    private int getItemPopulation()
    {
        GameContext context = GameContext.getInstance();
        ArmyData army = context.getArmy(armyType);
        if (army != null && army.cost != null){
            return army.cost.population * armyCount;
        }
        return 0;
    }
    
    
    public static void removeFormation(final SparseArray<FormationItem> dic, int _index){
    	if (dic.get(_index) != null) {
			dic.remove(_index);
		}    	
    }
    
    /**
     * An absent index is ignored, not created.
     */
    public static void updateFormation(final SparseArray<FormationItem> dic, int number, int _index) {
		FormationItem item = dic.get(_index);
		if (item != null) {
			item.armyCount = number;
		}
	}
    
    /**
     * A fresh item always replaces whatever was at the index, so old references to that item leave
     * the map.
     */
    public static void addFormation(final SparseArray<FormationItem> dic,int type,int number, int _index){
    	
	 	if (dic.get(_index) != null) {
			removeFormation(dic, _index);
		}		
		
		FormationItem item = dataWithArmyType(type, number, _index);
		dic.put(_index, item); 
	}
    
	public static FormationItem dataWithArmyType(int _armyType, int _count,
			int _gx, int _gy) {
		int index = getIndex(_gx, _gy);
		return dataWithArmyType(_armyType, _count, index);
	}

	/**
	 * Row-major: column 2, row 3 gives 17, and getX and getY turn 17 back into 2 and 3.
	 */
	public static int getIndex(int _gx, int _gy) {
		return _gy * 5 + _gx;
	}

	public static FormationItem dataWithArmyType(int _armyType, int _count,
			int index) {
		FormationItem d = new FormationItem();
		d.armyType = _armyType;
		d.armyCount = _count;
		d.index = index;
		return d;
	}

	/**
	 * Index is kept, so the slot position survives the reset.
	 */
	public void clearInfo() {
		armyCount = 0;
		armyType = -1;
	}

	/**
	 * Fills a caller-supplied target to avoid allocation; a null target gets a new object.
	 */
	public FormationItem getCopy(FormationItem copy) {

		if (copy == null) {
			copy = new FormationItem();
		}

		copy.armyType = this.armyType;
		copy.armyCount = this.armyCount;
		copy.index = this.index;

		return copy;
	}
	
    /**
     * Both recognised types sum slot population; any other type, or a null map, gives 0.
     */
    public static int calcTotal(final SparseArray<FormationItem> formation, int type) {

        int load = 0;
        
        if (formation == null) {
            return load;
        }

        int formationSize = formation.size();
        for (int ix = 0; ix < formationSize; ix++) {
            FormationItem data = formation.valueAt(ix);
            if (data != null) {
                if (type == TypeLoad) {
                    load += data.getItemPopulation();
                }
                else if (type == TypeEnergyConsumption) {
                    load += data.getItemPopulation();
                }
            }
        }

        return load;
    }
    
    static public int calcTotalLoad(final SparseArray<FormationItem> map) {
        return calcTotal(map, TypeLoad);
    }
	
    public int getX()
	{
		return index % 5;
	}
	
	public int getY()
	{
		return index / 5;
	}
    
	
    /**
     * Reads design data instead of the game context, passing 1 as the second argument; types it
     * cannot find are logged and skipped.
     */
    static public int calcCurrentLoad(final SparseArray<FormationItem> formation) {

        int load = 0;
        if (formation == null)
            return load;

        DesignData dd = DesignData.getInstance();

        for (int ix = 0; ix < formation.size(); ix++) {
            FormationItem data = formation.valueAt(ix);
            if (data == null)
                continue;

            ArmyData armyData = dd.getArmyWithType(data.armyType, 1);

            if(armyData == null){
                LogUtil.debug("calcTotalLoad: contain missing army type = " + data.armyType);
                continue;
            }
            load += data.armyCount * armyData.cost.population;
        }

        return load;
    }
}
