package com.ixtalin.ssg.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixtalin.engine.main.MainController;
import com.ixtalin.ssg.gameData.DesignData;
import com.ixtalin.ssg.gameData.avatar.Officer;
import com.ixtalin.ssg.gameData.taskforce.Power;
import com.ixtalin.ssg.network.GameDataParser;
import com.ixtalin.ssg.util.MacroText;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Rules the upgrade screens rest on, read from the shipped design data (src/main/db/upgrade.sql). */
@RunWith(RobolectricTestRunner.class)
public class UpgradeRulesTest {

	private DesignData design;

	@Before
	public void loadDesignData() {
		MainController.mainContext = RuntimeEnvironment.getApplication();
		design = DesignData.getInstance();
		design.loadVersion();
	}

	/** The transfer's preview and its overflow warning: star exp fills star after star and stops at the last. */
	@Test
	public void starExpCrossesStarsAndStopsAtTheLast() {
		Officer octavia = new Officer(6952);	// grade 2: stars 0-3 need 50, 100, 150, 200; star 4 is the last
		octavia.addStarExp(170);
		assertEquals(2, octavia.starLevel);
		assertEquals(20, octavia.starExp);
		assertEquals(170, octavia.getTotalStarExp());
		assertFalse(octavia.isFullStar());

		octavia.addStarExp(1000);
		assertEquals(4, octavia.starLevel);
		assertTrue(octavia.isFullStar());
		// what the last star cannot hold is lost
		assertEquals(500, octavia.getTotalStarExp());
	}

	/** The transfer's preview: exp that just reaches a level shows the next level's need as the bar's end. */
	@Test
	public void levelExpRaisesTheExpCap() {
		Officer octavia = new Officer(6952);	// grade 2: levels 2 and 3 need 200 and 400
		octavia.setLevel(1);
		octavia.addExp(200);
		assertEquals(2, octavia.getLevel());
		assertEquals(400, octavia.expMax);
	}

	/** Lock stones a reforge takes, by the number of locked powers (item.xilian.lock.cost "1,1;2,2"). */
	@Test
	public void lockStonesGrowWithTheLocks() {
		assertEquals(0, design.getItemSpecialLockCount(0));
		assertEquals(1, design.getItemSpecialLockCount(1));
		assertEquals(2, design.getItemSpecialLockCount(2));
		assertEquals(0, design.getItemSpecialLockCount(3));
	}

	/** A reforge reply's rolls ("tspList"), keyed by their index, valued for the item's grade; power 0 is no power. */
	@Test
	public void reforgeRollsAreReadByIndexForTheItemsGrade() {
		List<Object> rolls = Arrays.asList(roll(0, Arrays.asList(3, 4), Arrays.asList(1, 5)), roll(1, Arrays.asList(0, 2), Arrays.asList(2, 4)));
		Map<Integer, List<Power>> read = GameDataParser.parserItemPowers(rolls, 2);
		assertEquals(2, read.size());
		assertEquals("3:4=8 1:5=25", text(read.get(0)));
		assertEquals("2:4=200", text(read.get(1)));
	}

	/** An item macro in a quest text is coloured up to the item's end only (MacroText). */
	@Test
	public void itemMacroColourEndsWithTheItem() {
		assertEquals("Find <font color='#ffaaaa'><img src=\"icon-001.png\"/>Bronze Sword</font> now",
				MacroText.convert("Find [d.i10601] now", true));
	}

	private static Map<String, Object> roll(int idx, List<?>... powers) {
		Map<String, Object> roll = new LinkedHashMap<String, Object>();
		roll.put("idx", idx);
		roll.put("itsp", Arrays.asList(powers));
		return roll;
	}

	private static String text(List<Power> powers) {
		StringBuilder out = new StringBuilder();
		for (Power p : powers) {
			out.append(out.length() == 0 ? "" : " ").append(p.getPowerID()).append(':').append(p.powerLevel).append('=').append(p.powerValue);
		}
		return out.toString();
	}
}
