/*
 * Adds or updates a batch of world cities in the GameContext, with op choosing which call each
 * non-null city in cityArray receives.
 */
package com.ixtalin.ssg.control;

import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.ResourceUpdateStatus;
import com.ixtalin.ssg.gameData.city.BaseCityData;

import java.util.ArrayList;

public class WorldCityControl extends ClientControl {
    
    WorldCityControlOp op = null;
    
    ArrayList<BaseCityData> cityArray = null;
    
    public WorldCityControl(WorldCityControlOp _op, ArrayList<BaseCityData> _cityArray) {
        super();
        cType = 8;
        op = _op;
        cityArray = _cityArray;
    }
    
    public static WorldCityControl controlWithOp(WorldCityControlOp _op, ArrayList<BaseCityData> _cityArray) {
        return new WorldCityControl(_op, _cityArray);
    }
    
    public boolean execute(GameContext context) {
        boolean result = false;
        // Returns false when context is null or cityArray is null or empty; a null or unknown op
        // still returns true but changes nothing.
        if ((context != null) && (cityArray != null) && (cityArray.size() != 0)) {
            for (BaseCityData city : cityArray) {
                if (city != null) {
                    if (WorldCityControlOp.WorldCityControlOpAdd == op) {
                        context.addWorldCity(city, false);
                    }
                    else if (WorldCityControlOp.WorldCityControlOpUpdate == op) {
                        // The status is set on the incoming city before it is handed to
                        // updateWorldCity; added cities get no status change here.
                        city.updateStatus = ResourceUpdateStatus.ResourceUpdateStatusUpdated;
                        context.updateWorldCity(city);
                    }                    
                }
            }
            result = true;
        }
        return result;
    }
}
