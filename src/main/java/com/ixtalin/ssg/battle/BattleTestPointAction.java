/*
 * Changes a BattleController test point chosen by a byte index, then completes during init. Set
 * stores value, while Inc and Dec add or subtract one from the stored value, so 3 becomes 4 or 2.
 * The default constructor leaves the type as Set, the value as 0 and the index as 0.
 */
package com.ixtalin.ssg.battle;

import com.ixtalin.ssg.gameActor.BattleActor;

public class BattleTestPointAction extends BattleBaseAction {
	public static final int TestPointControlTypeSet = 0;
	public static final int TestPointControlTypeInc = 1;
	public static final int TestPointControlTypeDec = 2;
	
	int testType ;
	byte index ;
	int value = 0;
	
	public BattleTestPointAction(){
		type = BattleActionType.BattleActionTypeTestPoint;
	}
	
	public BattleTestPointAction(int _type,int _value, byte _index){
		type = BattleActionType.BattleActionTypeTestPoint;
		testType = _type;
		value = _value;
		index = _index;
	}
	
	@Override
	public boolean actionInit(BattleActor executor){
		
		int saveValue = BattleController.getTestPointValueAtIndex(index);
		switch (testType) {
		case TestPointControlTypeSet:
			BattleController.setTestPoint(value, index);
			break;
		case TestPointControlTypeInc:
			saveValue += 1;
			BattleController.setTestPoint(saveValue, index);
			break;
		case TestPointControlTypeDec:
			saveValue -= 1;
			BattleController.setTestPoint(saveValue, index);
			break;
		// An unknown type leaves the test point unchanged.
		default:
			break;
		}
		return true;
	}
}
