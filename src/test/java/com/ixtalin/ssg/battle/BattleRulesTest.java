package com.ixtalin.ssg.battle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.battle.BattleEvent;
import com.ixtalin.ssg.gameData.battle.PointsBattleStatus;
import com.ixtalin.ssg.gameData.city.CityData;
import com.ixtalin.ssg.network.GameDataParser;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules the battle screens rest on: whose side a battle summary puts the player on and who won
 * (w is read from the attacker's side, 0 when it won), the players a battle id names, and the
 * campaign's stars packed two levels a byte.
 */
@RunWith(RobolectricTestRunner.class)
public class BattleRulesTest {

	@Before
	public void myCityAt50By20() {
		CityData city = new CityData(500020);
		city.x = 50;
		city.y = 20;
		GameContext.getInstance().city = city;
	}

	/** A summary: battle id, attacker and defender (x * 10^8 + y * 10^4 + officer), w, battle type. */
	private static BattleEvent summary(long bid, long aid, long did, int w, int btype) {
		Map<String, Object> bs = new HashMap<String, Object>();
		bs.put("bid", bid);
		bs.put("aid", aid);
		bs.put("did", did);
		bs.put("w", w);
		bs.put("btype", btype);
		return GameDataParser.parseBattleShortData(bs);
	}

	@Test
	public void theSummarySaysWhetherMyCityWon() {
		// I attack from my city (50, 20): w 0 is my win, w 1 my loss
		assertTrue(summary(1000102000202L, 5000206101L, 6400356202L, 0, 7).isMyCityWin());
		assertFalse(summary(1000102000202L, 5000206101L, 6400356202L, 1, 7).isMyCityWin());
		// another city attacks mine: the attacker's loss (w 1) is my win
		BattleEvent defended = summary(2000201000103L, 6400356202L, 5000206101L, 1, 2);
		assertFalse(defended.isMyAttack());
		assertTrue(defended.isMyCityWin());
		// training, campaign and boss fights are always mine, wherever the attacker id points
		assertTrue(summary(1L, 0L, 1005016201L, 0, 5).isMyCityWin());
		// a summary without a battle id is dropped
		assertEquals(null, summary(-1L, 0L, 0L, 0, 3));
	}

	@Test
	public void theBattleIdNamesBothPlayers() {
		BattleEvent attack = summary(1000102000202L, 5000206101L, 6400356202L, 0, 7);
		assertEquals(10001, attack.getPlayerID(true));
		assertEquals(20002, attack.getPlayerID(false));
		// defending, the opponent is the battle's attacker
		BattleEvent defended = summary(2000201000103L, 6400356202L, 5000206101L, 1, 2);
		assertEquals(20002, defended.getPlayerID(false));
		assertEquals(10001, defended.getPlayerID(true));
		// the opponent's commander bears the defender's city name, not mine
		attack.attackerCityName = "Aurelia";
		attack.defenderCityName = "Bryce";
		assertEquals("Bryce", attack.getEnemyCommander().name);
		// the report list puts a report a month newer first
		defended.updateTime = 31L * 24 * 3600 * 1000;
		assertTrue(defended.compareTo(attack) < 0);
	}

	@Test
	public void campaignStarsArePackedTwoLevelsAByte() {
		PointsBattleStatus status = new PointsBattleStatus();
		status.startID = 100501;
		// 100501: 7 (low nibble), 100502: 0 (high nibble), 100503: 3
		status.statusData = new byte[] {0x07, 0x03};
		assertEquals(7, status.getPointsBattleStatus(100501));
		assertEquals(0, status.getPointsBattleStatus(100502));
		assertEquals(3, status.getPointsBattleStatus(100503));
		// levels before the first recorded one are won with three stars; those past the data, not at all
		assertEquals(7, status.getPointsBattleStatus(100401));
		assertEquals(0, status.getPointsBattleStatus(100999));
		// stars: 7 gives 3, 3 gives 2
		assertEquals(5, status.getPointsBattleChapterStarCount(5, 3));
		// a won level adds its bits; the array grows to hold a level past it
		status.setPointsBattleStatus(100502, 1);
		status.setPointsBattleStatus(100506, 7);
		assertEquals(1, status.getPointsBattleStatus(100502));
		assertEquals(7, status.getPointsBattleStatus(100506));
	}
}
