/*
 * ResourceData subtype used as a cost, adding a level field, with constructors that set energy,
 * material, gold and optionally population.
 */
package com.ixtalin.ssg.gameData;

import com.ixtalin.ssg.gameData.city.ResourceData;

public class ResourceCost extends ResourceData
{
    public int level = 0;

    public ResourceCost()
    {
    }

    public ResourceCost(int energy, int material, int gold)
    {
        this.energy = energy;
        this.material = material;
        this.gold = gold;
    }

    /**
     * The money argument is stored in the inherited gold field. Time and gem are zeroed here,
     * while the three-argument constructor leaves them as ResourceData sets them.
     */
    public ResourceCost(int energy, int material, int money, int population)
    {
        this.energy = energy;
        this.material = material;
        this.gold = money;
        this.population = population;
        this.time = 0;
        this.gem = 0;
    }
}
