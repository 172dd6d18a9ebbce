/*
 * Delivers world battle events to the game. Depending on the inherited alterType, it either stores
 * every non-null event in the GameContext or shows an alert for the first one.
 */
package com.ixtalin.ssg.control;

import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.battle.BattleEvent;
import com.ixtalin.ssg.gameUI.common.AlertView;

import java.util.ArrayList;

public class WorldBattleControl extends AlterControl {
    
    public static final int COMMON_BATTLE_CONTROL = 0; /* 普通战斗 */
    
    public static final int ALERT_BATTLE_CONTROL = 1; /* 弹框 */
    
    public ArrayList<BattleEvent> battles = null;
    
    /**
     * cType is set to 10 only when _battles is non-null; a null list leaves cType at its inherited
     * value.
     */
    public WorldBattleControl(ArrayList<BattleEvent> _battles) {
        super();
        if (_battles != null) {
            cType = 10;
            battles = _battles;
        }
    }
    
    public ArrayList<BattleEvent> getBattleArray() {
        return battles;
    }
    
    public static WorldBattleControl controlWithBattleArray(
            ArrayList<BattleEvent> _battleArray) {
        return new WorldBattleControl(_battleArray);
    }
    
    public boolean execute(GameContext context) {
        boolean result = false;
        if (context != null) {
            // alterType is not set in this class, so its inherited value picks the branch.
            switch (alterType) {
            case COMMON_BATTLE_CONTROL: {
                if (battles == null || battles.size() == 0) {
                    break;
                }
                for (BattleEvent battle : battles) {
                    if (battle != null) {
                        context.addWorldBattleEvent(battle);
                    }
                }
                break;
            }
            case ALERT_BATTLE_CONTROL: {
                if (battles == null || battles.size() == 0) {
                    break;
                }
                // Only the first event is shown; any further events in the list are ignored.
                BattleEvent battle = battles.get(0);
                AlertView.showAlertByBattleEvent(battle);
                break;
            }
            default:
                break;
            }
            // true is returned for any non-null context, including an empty or missing battle list
            // and an unknown alterType.
            result = true;
        }
        return result;
    }
}
