package com.ixtalin.ssg.army;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Point;
import android.util.SparseArray;

import com.ixtalin.engine.main.MainController;
import com.ixtalin.ssg.control.OfficerAlterControl;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.avatar.Officer;
import com.ixtalin.ssg.gameData.city.CityData;
import com.ixtalin.ssg.gameData.taskforce.FormationItem;
import com.ixtalin.ssg.gameData.taskforce.OfficerData;
import com.ixtalin.ssg.gameData.taskforce.Taskforce;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The encodings and the formula the army and officer jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class ArmyRulesTest {

	/** A research id is 90000 + army type * 100 + level: kind 9, the army type, the level. */
	@Test
	public void researchIdsSplitIntoKindTypeAndLevel() {
		assertArrayEquals(new int[] {9, 55, 2}, CityData.getResearchComponent(95502));
		assertArrayEquals(new int[] {9, 61, 12}, CityData.getResearchComponent(96112));
		assertEquals(64, CityData.getResearchTypeByResearchID(96401));
		assertEquals(1, CityData.getResearchLevelByResearchID(96401));
	}

	/** An officer gives his own soul plus 100 per grade for each star. */
	@Test
	public void anOfficersSoulGrowsWithGradeAndStars() {
		OfficerData drusa = new OfficerData(6002, "Drusa", 5, null, 1, 0, "", 1, "");
		drusa.soul = 10;
		assertEquals(110, drusa.getOfficerSoul(1));
		OfficerData valeria = new OfficerData(6003, "Valeria", 6, null, 1, 0, "", 3, "");
		valeria.soul = 30;
		assertEquals(630, valeria.getOfficerSoul(2));
		assertEquals(30, valeria.getOfficerSoul(0));
	}

	/** A formation cell's index is row * 5 + column, the x and y a saved formation sends. */
	@Test
	public void formationCellsMapToTheirColumnAndRow() {
		FormationItem cell = FormationItem.dataWithArmyType(55, 2, 2, 3);
		assertEquals(17, cell.index);
		assertEquals(2, cell.getX());
		assertEquals(3, cell.getY());
		FormationItem corner = FormationItem.dataWithArmyType(51, 1, 4, 0);
		assertEquals(4, corner.index);
		assertEquals(4, corner.getX());
		assertEquals(0, corner.getY());
	}

	/** An army combat value control (68) stores the officer's new values, also when the first army type has none yet. */
	@Test
	public void armyCombatValuesAreStoredForTheOfficer() {
		Officer officer = new Officer();
		officer.avatarID = 6002;
		officer.armyCombatValueList = new SparseArray<Integer>();
		officer.armyCombatValueList.put(62, 40);
		GameContext context = GameContext.getInstance();
		context.officers.add(officer);
		new OfficerAlterControl(OfficerAlterControl.ALERT_OFFICER_ARMY_COMBAT_VALUE, 6002, 900,
				Arrays.asList(Arrays.asList(55, 120))).execute(context);
		assertEquals(900, officer.totalCombatValue);
		assertEquals(Integer.valueOf(120), officer.armyCombatValueList.get(55));
	}

	/** A march held from step 2 that has not yet moved stands at its first held point. */
	@Test
	public void aMarchHeldFromALaterStepStandsAtItsFirstPoint() {
		Taskforce march = new Taskforce(6301);
		march.beginTime = MainController.gameTime;
		march.setRoutes(new Point[] {new Point(3, 4), new Point(4, 4)}, 2);
		assertEquals(new Point(3, 4), march.getModifyPoint());
	}
}
