/*
 * Part of the stand-in for the game's server: the replies for battles: playback and reports, the campaign, training fights, the arena, the tower, the boss.
 * Each builder fills the keys that the client's handler reads, from the data and the request's own
 * fields, with no game rules.
 *
 * A fight lines up the units of the officer the request names (its taskforce in the data's
 * enterGame.tList, or the units the request sends) against the units of an opponent of the data's
 * battle.opponents; the opponent's "wins" says which side wins. Every fight is kept in
 * battle.fights (officer, units, opponent, battle type, winner, reward, time), from which
 * Battles.java writes its script "br" and its summary "bs" whenever a reply needs them: the reply
 * of the fight itself, the report list (3502) and the playback (1401). The summary also names both
 * sides (cities, officers, levels) as the client's result screen reads them.
 */
package gameserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class BattleReplies {

	private BattleReplies() {
	}

	static void register(GameServer server) {
		// playback and reports
		server.extend(1401, (req, reply) -> {
			Map<String, Object> fight = fightOf(server, longOf(req.get("bid")));
			if (fight != null) {
				reply.put("br", pair(server, fight).get(0));
			}
		});
		server.extend(3502, (req, reply) -> {
			List<Object> summaries = new ArrayList<Object>();
			for (Object fight : list(server.map("battle"), "fights")) {
				summaries.add(pair(server, cast(fight)).get(1));
			}
			reply.put("bList", summaries);
		});
		// shared with social: marks the player the request names as an enemy, answering its friend record
		server.extend(3254, (req, reply) -> {
			Map<String, Object> opponent = opponent(server, req.get("touid"));
			list(server.map("battle"), "markedEnemies").add(opponent.get("uid"));
			List<Object> record = new ArrayList<Object>();
			record.add(opponent.get("uid"));	// player id, status, country, level, name, last seen,
			record.add(0);						// signature, vip, flag name, flag colour, icon, can gift
			record.add(1);
			record.add(opponent.get("level"));
			record.add(opponent.get("name"));
			record.add(System.currentTimeMillis());
			record.add("");
			record.add(0);
			record.add("");
			record.add(0);
			record.add(opponent.get("icon"));
			record.add(0);
			reply.put("oid", opponent.get("uid"));
			reply.put("rpd", record);
		});

		// training fights: the current opponent, the next one on a refresh; the fight
		server.extend(4360, (req, reply) -> {
			Map<String, Object> training = battle(server, "training");
			List<Object> pool = list(training, "opponents");
			int current = GameServer.intOf(training, "current", 0);
			if (server.count(4360) > 1) {
				current = (current + 1) % pool.size();
				training.put("current", current);
			}
			Map<String, Object> opponent = opponent(server, pool.get(current));
			reply.put("toid", opponent.get("uid"));
			reply.put("aList", opponent.get("units"));
		});
		server.extend(4361, (req, reply) -> {
			Map<String, Object> training = battle(server, "training");
			List<Object> reward = list(training, "reward");
			Map<String, Object> fight = record(server, firstOfficer(server), cellsOfRequest(req.get("tf")),
					opponent(server, req.get("toid")), 3, reward);
			List<Object> pair = pair(server, fight);
			reply.put("br", pair.get(0));
			reply.put("bs", pair.get(1));
			reply.put("rwd", reward);
		});
	}

	// ---------------------------------------------------------------- fights

	/** Keeps a new fight of my officer's units (formation cells) against the opponent. */
	static Map<String, Object> record(GameServer server, int officer, List<Object> cells, Map<String, Object> opponent,
			int btype, List<Object> reward) {
		Map<String, Object> battles = server.map("battle");
		int serial = GameServer.intOf(battles, "serial", 0) + 1;
		battles.put("serial", serial);
		Map<String, Object> fight = new LinkedHashMap<String, Object>();
		fight.put("serial", serial);
		fight.put("officer", officer);
		fight.put("units", cells);
		fight.put("opponent", opponent.get("uid"));
		fight.put("btype", btype);
		fight.put("wins", Boolean.TRUE.equals(opponent.get("wins")));
		fight.put("reward", reward);
		fight.put("ut", System.currentTimeMillis());
		list(battles, "fights").add(fight);
		return fight;
	}

	/** A fight's script and summary, [br, bs]. */
	static List<Object> pair(GameServer server, Map<String, Object> fight) {
		Map<String, Object> opponent = opponent(server, fight.get("opponent"));
		boolean playerWins = !Boolean.TRUE.equals(fight.get("wins"));
		Map<String, Object> br = Battles.script(unitsOfFormation(fight.get("units"), 1, false),
				unitsOfFormation(opponent.get("units"), 100, true), playerWins);
		Map<String, Object> city = server.map("city");
		Map<String, Object> player = server.map("player");
		int officer = (int) number(fight, "officer");
		long aid = origin(number(city, "x"), number(city, "y"), officer);
		long did = origin(number(opponent, "x"), number(opponent, "y"), number(opponent, "oid"));
		@SuppressWarnings("unchecked")
		Map<String, Object> bs = Battles.summary(bid(server, fight), aid, did, playerWins, (int) number(fight, "btype"),
				(List<Object>) fight.get("reward"), br);
		bs.put("ut", fight.get("ut"));
		bs.put("acn", city.get("n"));
		bs.put("aci", player.get("icon"));
		bs.put("acl", player.get("lv"));
		bs.put("aol", officerLevel(server, officer));
		bs.put("dcn", opponent.get("name"));
		bs.put("dci", opponent.get("icon"));
		bs.put("dcl", opponent.get("level"));
		bs.put("dol", opponent.get("level"));
		List<Object> pair = new ArrayList<Object>();
		pair.add(br);
		pair.add(bs);
		return pair;
	}

	/** A battle id names both players: attacker * 10^8 + defender * 100 + the fight's serial. */
	static long bid(GameServer server, Map<String, Object> fight) {
		long uid = number(server.map("account"), "uid");
		return uid * 100000000L + number(fight, "opponent") * 100L + number(fight, "serial") % 100;
	}

	static Map<String, Object> fightOf(GameServer server, long bid) {
		for (Object o : list(server.map("battle"), "fights")) {
			if (bid(server, cast(o)) == bid) {
				return cast(o);
			}
		}
		return null;
	}

	/** A battle id's origin part: a city at x,y and an officer (x * 10^8 + y * 10^4 + officer). */
	static long origin(long x, long y, long officer) {
		return x * 100000000L + y * 10000L + officer;
	}

	/**
	 * Units of a formation as the data and the replies write it, [x, y, armyType, _, count] (x a
	 * column 0..4, y a row): the player's rows count back from the middle of the field (row 4), the
	 * opponent's forward from it (row 5).
	 */
	static List<Map<String, Object>> unitsOfFormation(Object formation, int firstId, boolean opponent) {
		List<Map<String, Object>> units = new ArrayList<Map<String, Object>>();
		int id = firstId;
		for (Object o : (List<?>) formation) {
			List<?> cell = (List<?>) o;
			int x = ((Number) cell.get(0)).intValue();
			int y = ((Number) cell.get(1)).intValue();
			units.add(Battles.unit(id++, ((Number) cell.get(2)).intValue(), ((Number) cell.get(4)).intValue(),
					opponent ? 5 + y : 4 - y, x));
		}
		return units;
	}

	/** A request's formation, [{at, ac, x, y}], as formation cells. */
	static List<Object> cellsOfRequest(Object formation) {
		List<Object> cells = new ArrayList<Object>();
		if (formation instanceof List) {
			for (Object o : (List<?>) formation) {
				Map<?, ?> item = (Map<?, ?>) o;
				List<Object> cell = new ArrayList<Object>();
				cell.add(item.get("x"));
				cell.add(item.get("y"));
				cell.add(item.get("at"));
				cell.add(0);
				cell.add(item.get("ac"));
				cells.add(cell);
			}
		}
		return cells;
	}

	/** The formation cells of my officer's taskforce (enterGame.tList, the taskforce id ending in the officer id). */
	static List<Object> cellsOfOfficer(GameServer server, int officer) {
		for (Object o : list(server.map("enterGame"), "tList")) {
			Map<String, Object> tf = cast(o);
			if (number(tf, "tid") % 10000 == officer) {
				return list(tf, "aList");
			}
		}
		return new ArrayList<Object>();
	}

	/** The first of my officers, whom the training screen shows. */
	static int firstOfficer(GameServer server) {
		return (int) number(cast(server.list("officers").get(0)), "oid");
	}

	static int officerLevel(GameServer server, int officer) {
		for (Object o : server.list("officers")) {
			Map<String, Object> of = cast(o);
			if (number(of, "oid") == officer) {
				return (int) number(of, "rank");
			}
		}
		return 1;
	}

	static Map<String, Object> opponent(GameServer server, Object uid) {
		return cast(map(server.map("battle"), "opponents").get(String.valueOf(longOf(uid))));
	}

	// ---------------------------------------------------------------- data access

	static Map<String, Object> battle(GameServer server, String key) {
		return map(server.map("battle"), key);
	}

	static Map<String, Object> map(Map<String, Object> in, String key) {
		Object o = in.get(key);
		if (!(o instanceof Map)) {
			o = new LinkedHashMap<String, Object>();
			in.put(key, o);
		}
		return cast(o);
	}

	@SuppressWarnings("unchecked")
	static List<Object> list(Map<String, Object> in, String key) {
		Object o = in.get(key);
		if (!(o instanceof List)) {
			o = new ArrayList<Object>();
			in.put(key, o);
		}
		return (List<Object>) o;
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> cast(Object o) {
		return (Map<String, Object>) o;
	}

	static long number(Map<String, Object> in, String key) {
		return longOf(in.get(key));
	}

	/** A number the client or the data sent, perhaps as text. */
	static long longOf(Object v) {
		return v instanceof Number ? ((Number) v).longValue() : (long) Double.parseDouble(String.valueOf(v).trim());
	}
}
