/*
 * Part of the stand-in for the game's server: builds the battles it reports. The server computes a
 * fight and the client only plays it back, so a reply carries the script ("br", the format that the
 * client's network/BattleAnimationParser reads) and the summary ("bs", read by
 * GameDataParser.parseBattleShortData). The stand-in has no battle rules: it lines the given units
 * up, and the side it is told wins strikes each opponent for all its hit points.
 */
package gameserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Battles {

	private Battles() {
	}

	/** One unit: script id a (unique in the battle), army type t, count c, hit points l, speed sp, cell x,y. */
	public static Map<String, Object> unit(int id, int armyType, int count, int x, int y) {
		Map<String, Object> u = new LinkedHashMap<String, Object>();
		u.put("a", id);
		u.put("t", armyType);
		u.put("c", count);
		u.put("l", count * 100);
		u.put("sp", 4);
		u.put("x", x);
		u.put("y", y);
		return u;
	}

	/**
	 * The script: both sides' units, then rounds of steps {"c":code,"a":unit,"v":value}. The attackers
	 * strike first (c 1, v = the target's cell x*10+y; c 4, damage v to unit a); the loser's strikes take
	 * half of the hit points each target has left, so none of the winner's units falls, and the winner's
	 * take the rest, so the losing side ends with none.
	 * Each unit keeps the hit points it lost under "lost", which the summary counts.
	 */
	public static Map<String, Object> script(List<Map<String, Object>> atk, List<Map<String, Object>> def, boolean attackerWins) {
		Map<String, Object> br = new LinkedHashMap<String, Object>();
		br.put("atk", atk);
		br.put("def", def);
		List<Object> rounds = new ArrayList<Object>();
		if (attackerWins) {
			rounds.add(strikes(atk, def, true));
		} else {
			rounds.add(strikes(atk, def, false));
			rounds.add(strikes(def, atk, true));
		}
		br.put("data", rounds);
		return br;
	}

	/** Each striker hits the target at its index (wrapping); a winning strike takes what hit points are left. */
	private static List<Object> strikes(List<Map<String, Object>> strikers, List<Map<String, Object>> targets, boolean finish) {
		List<Object> steps = new ArrayList<Object>();
		if (targets.isEmpty()) {
			return steps;
		}
		for (int i = 0; i < strikers.size(); i++) {
			Map<String, Object> s = strikers.get(i);
			Map<String, Object> t = targets.get(i % targets.size());
			int hp = ((Number) t.get("l")).intValue();
			int damage = finish ? hp - ((Number) t.getOrDefault("lost", 0)).intValue() : (hp - ((Number) t.getOrDefault("lost", 0)).intValue()) / 2;
			t.put("lost", ((Number) t.getOrDefault("lost", 0)).intValue() + damage);
			steps.add(step(1, s.get("a"), ((Number) t.get("x")).intValue() * 10 + ((Number) t.get("y")).intValue()));
			steps.add(step(4, t.get("a"), damage));
		}
		return steps;
	}

	private static Map<String, Object> step(int code, Object unit, int value) {
		Map<String, Object> s = new LinkedHashMap<String, Object>();
		s.put("c", code);
		s.put("a", unit);
		s.put("v", value);
		return s;
	}

	/**
	 * The summary: battle id, attacker and defender ids, w = 0 when the attacker won and 1 when it lost
	 * (the client's BattleEvent.isMyCityWin reads it so), the battle type
	 * (0 mission, 1 and 5 chains, 10 tower, 81/92 tutorial...), the reward list ({"rt","rc"} pairs) and
	 * each side's casualties from the script's units.
	 */
	public static Map<String, Object> summary(long bid, long aid, long did, boolean attackerWins, int btype,
			List<Object> reward, Map<String, Object> script) {
		Map<String, Object> bs = new LinkedHashMap<String, Object>();
		bs.put("bid", bid);
		bs.put("aid", aid);
		bs.put("did", did);
		bs.put("w", attackerWins ? 0 : 1);
		bs.put("btype", btype);
		bs.put("ut", System.currentTimeMillis());
		if (reward != null) {
			bs.put("rwd", reward);
		}
		if (script != null) {
			bs.put("ad", casualties(script.get("atk")));
			bs.put("dd", casualties(script.get("def")));
		}
		return bs;
	}

	private static List<Object> casualties(Object units) {
		List<Object> out = new ArrayList<Object>();
		for (Object o : (List<?>) units) {
			Map<?, ?> u = (Map<?, ?>) o;
			int count = ((Number) u.get("c")).intValue();
			int hp = ((Number) u.get("l")).intValue();
			int lost = u.get("lost") == null ? 0 : ((Number) u.get("lost")).intValue();
			Map<String, Object> c = new LinkedHashMap<String, Object>();
			c.put("at", u.get("t"));
			c.put("ac", count);
			c.put("d", hp == 0 ? 0 : (int) ((long) count * lost / hp));
			c.put("al", 1);
			out.add(c);
		}
		return out;
	}
}
