/*
 * Carries one army change from the server. The constructor stores a unit index, a value and a kind
 * with cType 2, and execute either sets that unit's army count or shows the fatigue-death alert.
 */
package com.ixtalin.ssg.control;

import com.ixtalin.engine.util.LogUtil;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameUI.common.AlertView;
import com.ixtalin.ssg.util.Language;

public class ArmyAlterControl extends ClientControl {

	public static final int ADD_UNIT = 1;
	public static final int FATIGUE_DEAD = 2;

	public int propID = 0;

	/**
	 * The arguments land in differently named fields: unitIndex goes to alterType, and type goes
	 * to propID.
	 */
	public ArmyAlterControl(int unitIndex, int value, int type) {
		super();
		cType = 2;
		propID = type;
		alterType = unitIndex;
		alterValue = value;
	}

	public boolean isAddUnit() {
		return propID == ADD_UNIT;
	}

	@Override
	public boolean execute(GameContext context) {
		if (context == null) {
			LogUtil.error("[ArmyAlterControl.execute]context is null");
			return false;
		}

		// An unknown kind changes nothing but still returns true.
		switch (propID) {
		case ADD_UNIT:
			context.setArmyCount(alterType, alterValue);
			break;
		case FATIGUE_DEAD:
			AlertView.showAlert(Language.LKString("ALERT_WORLD_2"),
					2);
			break;
		default:
			break;
		}

		return true;
	}
}
