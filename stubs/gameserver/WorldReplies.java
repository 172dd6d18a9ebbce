/*
 * Part of the stand-in for the game's server: the replies for the world map, the event map and the side battle.
 * Each builder fills the keys that the client's handler reads, from the data and the request's own
 * fields, with no game rules.
 */
package gameserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class WorldReplies {

	private WorldReplies() {
	}

	static void register(GameServer server) {
		server.setBuilder(1203, (req, reply) -> fullUpdate(server, req, reply));
		// shared with city: the world's keys only (the map's rect, its cities and armies, a moved army)
		server.extend(1205, (req, reply) -> sync(server, req, reply));
		server.setBuilder(1218, (req, reply) -> deleteBookmark(server, req, reply));
		server.setBuilder(2200, (req, reply) -> fight(server, req, reply));
		server.setBuilder(2404, (req, reply) -> seizeInfo(server, GameServer.intOf(req, "touid", 0), reply));
		server.setBuilder(2400, (req, reply) -> seize(server, req, reply, false));
		server.setBuilder(2402, (req, reply) -> seize(server, req, reply, true));
		server.setBuilder(2401, (req, reply) -> recall(server, req, reply));
		server.setBuilder(2000, (req, reply) -> sideEnemies(server, GameServer.intOf(req, "ctr", 0), GameServer.intOf(req, "flag", 0), reply));
		server.setBuilder(2001, (req, reply) -> sideChallenge(server, req, reply));
		server.setBuilder(2002, (req, reply) -> sideBattleBought(server, reply));
		server.setBuilder(3100, (req, reply) -> enterEventMap(server, reply));
		server.setBuilder(3102, (req, reply) -> syncEventMap(server, reply));
		server.setBuilder(3101, (req, reply) -> moveOnEventMap(server, req, reply));
		server.setBuilder(3103, (req, reply) -> pickUp(server, req, reply));
		server.setBuilder(3104, (req, reply) -> fightOnEventMap(server, req, reply));
		server.setBuilder(3105, (req, reply) -> reply.put("tList", eventPlayer(server, GameServer.intOf(req, "touid", 0)).get("tList")));
		server.setBuilder(3106, (req, reply) -> { });
		// 3262 is social's (its players' rows); this answers only a player of the event map
		server.extend(3262, (req, reply) -> eventPlayerRow(server, GameServer.intOf(req, "touid", 0), reply));
		// the relocation of the player's city: the regions (1006) and the move (1220)
		server.setBuilder(1006, (req, reply) -> regions(server, reply));
		server.setBuilder(1220, (req, reply) -> relocate(server, req, reply));
	}

	/** 3262: the friend row (rpd) of the event map's player the request names. */
	private static void eventPlayerRow(GameServer server, int uid, Map<String, Object> reply) {
		Map<String, Object> player = eventPlayer(server, uid);
		if (player.isEmpty()) {
			return;
		}
		reply.put("rpd", java.util.Arrays.asList(uid, 0, GameServer.intOf(player, "ctr", 0), GameServer.intOf(player, "lv", 1),
				player.get("n"), 0, "", GameServer.intOf(player, "vip", 0), "", 0, GameServer.intOf(player, "icon", 0), 0));
	}

	// ---------------------------------------------------------------- event map

	/**
	 * 3100: the map's size, the event's end (now and the data's length), my totals, the missions'
	 * descriptions, and per cell its mission ("cm") and players ("cp"), me among them.
	 */
	private static void enterEventMap(GameServer server, Map<String, Object> reply) {
		Map<String, Object> map = server.map("miniMap");
		long now = System.currentTimeMillis();
		reply.put("x", map.get("x"));
		reply.put("y", map.get("y"));
		reply.put("et", now + GameServer.intOf(map, "length", 0));
		reply.put("tt", map.get("tt"));
		reply.put("ts", map.get("ts"));
		reply.put("mList", map.get("mList"));
		List<Object> cells = new ArrayList<Object>();
		for (Object o : eventList(map, "missions")) {
			Map<String, Object> mission = cast(o);
			Map<String, Object> cm = new LinkedHashMap<String, Object>();
			cm.put("mid", mission.get("mid"));
			cm.put("et", now + GameServer.intOf(map, "length", 0));
			cells.add(cell(GameServer.intOf(mission, "x", 0), GameServer.intOf(mission, "y", 0), "cm", cm));
		}
		List<Map<String, Object>> players = new ArrayList<Map<String, Object>>();
		players.add(me(server));
		for (Object o : eventList(map, "players")) {
			players.add(cast(o));
		}
		for (Map<String, Object> player : players) {
			List<Object> cp = new ArrayList<Object>();
			cp.add(playerEntry(player));
			cells.add(cell(GameServer.intOf(player, "x", 0), GameServer.intOf(player, "y", 0), "cp", cp));
		}
		reply.put("lList", cells);
	}

	/** 3102: the changes waiting since the last sync, per cell ({x, y, cl: [controls]}). */
	private static void syncEventMap(GameServer server, Map<String, Object> reply) {
		List<Object> pending = eventList(server.map("miniMap"), "pending");
		reply.put("cdList", new ArrayList<Object>(pending));
		pending.clear();
	}

	/**
	 * 3101: my marker takes the route the request names from its route index "ri" on, the directions
	 * "d" (see reroute), a cell each "cellTime".
	 */
	private static void moveOnEventMap(GameServer server, Map<String, Object> req, Map<String, Object> reply) {
		Map<String, Object> me = me(server);
		List<?> d = req.get("d") instanceof List ? (List<?>) req.get("d") : new ArrayList<Object>();
		int cellTime = GameServer.intOf(server.map("miniMap"), "cellTime", 0);
		List<?> route = reroute(me, req, d, System.currentTimeMillis(), cellTime);
		me.put("et", ((Number) me.get("bt")).longValue() + (long) (GameServer.intOf(me, "ri", 0) + route.size()) * cellTime);
		putMe(reply, me);
	}

	/**
	 * A route changed from the index "ri" the request names, at the request's cell x, y, on along the
	 * directions d. While the walker ("x", "y" its route's start at index "ri", "bt" the route's start
	 * time, "d") still walks its route, the route keeps its start and start time, and its directions
	 * up to the change come first: the client places the walker on the route by the time since "bt".
	 * A route walked to its end gives way to a new one from the request's cell, begun now.
	 */
	private static List<Object> reroute(Map<String, Object> walker, Map<String, Object> req, List<?> d, long now, int cellTime) {
		List<Object> route = new ArrayList<Object>();
		Object walked = walker.get("d");
		int ri = GameServer.intOf(walker, "ri", 0);
		long bt = walker.get("bt") instanceof Number ? ((Number) walker.get("bt")).longValue() : 0;
		if (walked instanceof List && now < bt + (long) (ri + ((List<?>) walked).size()) * cellTime) {
			route.addAll(((List<?>) walked).subList(0, GameServer.intOf(req, "ri", 0) - ri));
		} else {
			walker.put("x", GameServer.intOf(req, "x", 0));
			walker.put("y", GameServer.intOf(req, "y", 0));
			walker.put("ri", 0);
			walker.put("bt", now);
		}
		route.addAll(d);
		walker.put("d", route);
		return route;
	}

	/**
	 * 3103: the mission at the request's cell is taken: the next sync removes it (t 1, et 0) and
	 * reports its tigers (t 6) or stones (t 7) added to my totals.
	 */
	private static void pickUp(GameServer server, Map<String, Object> req, Map<String, Object> reply) {
		Map<String, Object> map = server.map("miniMap");
		int x = GameServer.intOf(req, "x", 0);
		int y = GameServer.intOf(req, "y", 0);
		List<Object> missions = eventList(map, "missions");
		for (Object o : new ArrayList<Object>(missions)) {
			Map<String, Object> mission = cast(o);
			if (GameServer.intOf(mission, "x", -1) == x && GameServer.intOf(mission, "y", -1) == y) {
				missions.remove(o);
				List<Object> controls = new ArrayList<Object>();
				Map<String, Object> gone = new LinkedHashMap<String, Object>();
				gone.put("t", 1);
				gone.put("et", 0);
				controls.add(gone);
				boolean stone = mission.get("stone") != null;
				int gain = GameServer.intOf(mission, stone ? "stone" : "tiger", 0);
				map.put(stone ? "ts" : "tt", GameServer.intOf(map, stone ? "ts" : "tt", 0) + gain);
				Map<String, Object> got = new LinkedHashMap<String, Object>();
				got.put("t", stone ? 7 : 6);
				got.put(stone ? "as" : "at", gain);
				got.put(stone ? "ts" : "tt", map.get(stone ? "ts" : "tt"));
				controls.add(got);
				eventList(map, "pending").add(cell(x, y, "cl", controls));
			}
		}
		putMe(reply, me(server));
	}

	/**
	 * 3104: my officer's army (its taskforce's units) fights the player the request names (the
	 * units of its "def"); the next sync reports the battle at that player's cell (t 5, bList
	 * [[br, bs]]). The attacker wins unless the player's entry says its defence does.
	 */
	private static void fightOnEventMap(GameServer server, Map<String, Object> req, Map<String, Object> reply) {
		Map<String, Object> target = eventPlayer(server, GameServer.intOf(req, "touid", 0));
		Map<String, Object> me = me(server);
		int oid = GameServer.intOf(me, "moid", 0);
		Map<String, Object> mine = null;
		for (Object o : myTaskforces(server)) {
			if (((Number) ((Map<?, ?>) o).get("tid")).longValue() % 10000 == oid) {
				mine = cast(o);
			}
		}
		boolean attackerWins = !Boolean.TRUE.equals(target.get("defenceWins"));
		Map<String, Object> br = Battles.script(placed(mine, 1), units(target.get("def"), 100), attackerWins);
		Map<String, Object> city = server.map("city");
		long aid = mine == null ? taskforceID(GameServer.intOf(city, "x", 0), GameServer.intOf(city, "y", 0), oid) : ((Number) mine.get("tid")).longValue();
		long did = taskforceID(GameServer.intOf(target, "x", 0), GameServer.intOf(target, "y", 0), GameServer.intOf(target, "moid", 0));
		Map<String, Object> bs = Battles.summary(System.currentTimeMillis(), aid, did, attackerWins, 6, null, br);
		bs.put("aod", BattleReplies.place(server, oid));
		bs.put("aol", BattleReplies.officerLevel(server, oid));
		for (Object o : target.get("tList") == null ? new ArrayList<Object>() : (List<?>) target.get("tList")) {
			if (GameServer.intOf(cast(o), "oid", 0) == GameServer.intOf(target, "moid", 0)) {
				bs.put("dol", ((Map<?, ?>) o).get("rank"));
			}
		}
		bs.put("acn", me.get("n"));
		bs.put("dcn", target.get("n"));
		List<Object> pair = new ArrayList<Object>();
		pair.add(br);
		pair.add(bs);
		List<Object> bList = new ArrayList<Object>();
		bList.add(pair);
		Map<String, Object> battle = new LinkedHashMap<String, Object>();
		battle.put("t", 5);
		battle.put("bList", bList);
		List<Object> controls = new ArrayList<Object>();
		controls.add(battle);
		eventList(server.map("miniMap"), "pending").add(cell(GameServer.intOf(target, "x", 0), GameServer.intOf(target, "y", 0), "cl", controls));
		putMe(reply, me);
	}

	/** Me on the event map: the data's cell and route, my account, name, icon and first officer. */
	private static Map<String, Object> me(GameServer server) {
		Map<String, Object> me = cast(server.map("miniMap").get("me"));
		Map<String, Object> player = server.map("player");
		me.put("uid", server.map("account").get("uid"));
		me.put("n", player.get("dn"));
		me.put("icon", player.get("icon"));
		me.put("vip", player.get("vip"));
		List<Object> officers = server.list("officers");
		me.putIfAbsent("moid", officers.isEmpty() ? 0 : ((Map<?, ?>) officers.get(0)).get("oid"));
		return me;
	}

	/** The reply's cell and player entry of mine (3101, 3103, 3104). */
	private static void putMe(Map<String, Object> reply, Map<String, Object> me) {
		reply.put("x", me.get("x"));
		reply.put("y", me.get("y"));
		reply.put("cp", playerEntry(me));
	}

	/** A player as the client reads it: the data's entry without its cell and the stand-in's own keys. */
	private static Map<String, Object> playerEntry(Map<String, Object> player) {
		Map<String, Object> entry = new LinkedHashMap<String, Object>(player);
		for (String key : new String[] {"x", "y", "def", "tList", "defenceWins"}) {
			entry.remove(key);
		}
		entry.putIfAbsent("st", 0);
		return entry;
	}

	private static Map<String, Object> eventPlayer(GameServer server, int uid) {
		for (Object o : eventList(server.map("miniMap"), "players")) {
			if (GameServer.intOf(cast(o), "uid", 0) == uid) {
				return cast(o);
			}
		}
		return new LinkedHashMap<String, Object>();
	}

	private static Map<String, Object> cell(int x, int y, String key, Object value) {
		Map<String, Object> cell = new LinkedHashMap<String, Object>();
		cell.put("x", x);
		cell.put("y", y);
		cell.put(key, value);
		return cell;
	}

	private static List<Object> eventList(Map<String, Object> map, String key) {
		Object list = map.get(key);
		if (!(list instanceof List)) {
			list = new ArrayList<Object>();
			map.put(key, list);
		}
		return cast(list);
	}

	// ---------------------------------------------------------------- side battle

	/**
	 * 2000: the enemies of the side the request names, my side's values, rank and title; a refresh
	 * (flag 1 or 2) starts the free refresh's cooldown again, and a paid one (flag 1) costs the
	 * data's "refreshCost" gems (control propID 4).
	 */
	private static void sideEnemies(GameServer server, int side, int flag, Map<String, Object> reply) {
		Map<String, Object> sides = server.map("sideBattle");
		if (flag == 1) {
			Map<String, Object> player = server.map("player");
			player.put("gem", GameServer.intOf(player, "gem", 0) - GameServer.intOf(sides, "refreshCost", 0));
			GameServer.control(reply).add(GameServer.alter(4, player.get("gem")));
		}
		Map<String, Object> enemies = cast(sides.get("enemies"));
		Object list = enemies == null ? null : enemies.get(String.valueOf(side));
		reply.put("ctList", list instanceof List ? list : new ArrayList<Object>());
		if (flag != 0 || sides.get("crt") == null) {
			sides.put("crt", System.currentTimeMillis() + GameServer.intOf(sides, "refreshCooldown", 0));
		}
		for (String key : new String[] {"crn", "crt", "e0", "e1", "e2", "cr", "crk"}) {
			reply.put(key, sides.get(key));
		}
	}

	/**
	 * 2001: the battle of the officer the request names ("oid", with the units of its taskforce)
	 * against the enemy it names ("cpid", with the units of its "tf"); the attacker wins unless the
	 * enemy's entry says its defence does, and a beaten enemy is marked so (status 1).
	 */
	private static void sideChallenge(GameServer server, Map<String, Object> req, Map<String, Object> reply) {
		int cpid = GameServer.intOf(req, "cpid", 0);
		int oid = GameServer.intOf(req, "oid", 0);
		Map<String, Object> enemy = null;
		Map<String, Object> enemies = cast(server.map("sideBattle").get("enemies"));
		for (Object side : enemies == null ? new ArrayList<Object>() : enemies.values()) {
			for (Object o : (List<?>) side) {
				if (GameServer.intOf(cast(o), "cpid", 0) == cpid) {
					enemy = cast(o);
				}
			}
		}
		Map<String, Object> theirs = enemy == null ? null : cast(enemy.get("tf"));
		Map<String, Object> mine = null;
		for (Object o : myTaskforces(server)) {
			if (((Number) ((Map<?, ?>) o).get("tid")).longValue() % 10000 == oid) {
				mine = cast(o);
			}
		}
		boolean attackerWins = enemy == null || !Boolean.TRUE.equals(enemy.get("defenceWins"));
		Map<String, Object> br = Battles.script(placed(mine, 1), placed(theirs, 100), attackerWins);
		long me = mine == null ? oid : ((Number) mine.get("tid")).longValue();
		long them = theirs == null ? 0 : ((Number) theirs.get("tid")).longValue();
		Map<String, Object> bs = Battles.summary(System.currentTimeMillis(), me, them, attackerWins, 3, null, br);
		bs.put("aod", BattleReplies.place(server, oid));
		bs.put("aol", BattleReplies.officerLevel(server, oid));
		bs.put("dol", theirs == null ? null : ((Map<?, ?>) theirs.get("officer")).get("rank"));
		bs.put("acn", server.map("city").get("n"));
		bs.put("dcn", theirs == null ? null : theirs.get("cn"));
		BattleReplies.keep(server, cpid, br, bs);
		reply.put("br", br);
		reply.put("bs", bs);
		if (attackerWins && enemy != null) {
			enemy.put("status", 1);
		}
	}

	/**
	 * 2002: an extra battle bought: my battles left (the city's "crc", control propID 167) one more,
	 * for the data's "addCost" gems (control propID 4), and one purchase less left today
	 * (enterGame.dfi.dcbc, control propID 181); refused when none is left.
	 */
	private static void sideBattleBought(GameServer server, Map<String, Object> reply) {
		if (!BattleReplies.spendToday(server, reply, "dcbc", 181, "No side battles left to buy today")) {
			return;
		}
		Map<String, Object> city = server.map("city");
		city.put("crc", GameServer.intOf(city, "crc", 0) + 1);
		GameServer.control(reply).add(GameServer.alter(167, city.get("crc")));
		BattleReplies.spendGems(server, reply, GameServer.intOf(server.map("sideBattle"), "addCost", 0));
	}

	/** Script units from a taskforce's "aList" ([x, y, army type, level, count] each). */
	private static List<Map<String, Object>> placed(Map<String, Object> taskforce, int first) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		Object list = taskforce == null ? null : taskforce.get("aList");
		if (list instanceof List) {
			for (Object o : (List<?>) list) {
				List<?> a = (List<?>) o;
				out.add(Battles.unit(first + out.size(), ((Number) a.get(2)).intValue(), ((Number) a.get(4)).intValue(),
						((Number) a.get(0)).intValue(), ((Number) a.get(1)).intValue()));
			}
		}
		return out;
	}

	// ---------------------------------------------------------------- bookmarks, fights, occupation

	/** 1218: the city's bookmarks without the one the request names. */
	private static void deleteBookmark(GameServer server, Map<String, Object> req, Map<String, Object> reply) {
		List<Object> marks = ArmyReplies.cityList(server, "bmList");
		int bmid = GameServer.intOf(req, "bmid", 0);
		marks.removeIf(m -> GameServer.intOf(cast(m), "bmid", 0) == bmid);
		reply.put("bmList", marks);
	}

	/**
	 * 2200: the battle of the officer's units the request sends ("tf") against the defence the target
	 * city has in the data; the attacker wins unless the city's data says its defence does.
	 */
	private static void fight(GameServer server, Map<String, Object> req, Map<String, Object> reply) {
		Map<String, Object> target = cityOf(server, GameServer.intOf(req, "touid", 0));
		battle(server, req, reply, target, 3);
	}

	/** The battle's script and summary in the reply; whether the attacker won. */
	private static boolean battle(GameServer server, Map<String, Object> req, Map<String, Object> reply, Map<String, Object> target, int btype) {
		List<Map<String, Object>> atk = units(req.get("tf"), 1);
		List<Map<String, Object>> def = units(target == null ? null : target.get("def"), 100);
		boolean attackerWins = target == null || !Boolean.TRUE.equals(target.get("defenceWins"));
		Map<String, Object> br = Battles.script(atk, def, attackerWins);
		Map<String, Object> city = server.map("city");
		long me = taskforceID(GameServer.intOf(city, "x", 0), GameServer.intOf(city, "y", 0), GameServer.intOf(req, "oid", 0));
		long them = 0;
		Object name = null;	// the defender's city: the holder's when it holds the target
		Map<String, Object> officer = null;	// the defender's officer: the holder's when it holds the target
		if (target != null) {
			int cid = GameServer.intOf(target, "cid", 0);
			boolean held = GameServer.intOf(target, "buid", 0) != 0 && target.get("holder") != null;
			officer = cast(held ? target.get("holder") : target.get("officer"));
			them = taskforceID(cid / 10000, cid % 10000, officer == null ? 0 : GameServer.intOf(officer, "oid", 0));
			name = held ? nameOf(server, GameServer.intOf(target, "buid", 0)) : target.get("n");
		}
		Map<String, Object> bs = Battles.summary(System.currentTimeMillis(), me, them, attackerWins, btype, null, br);
		bs.put("aod", BattleReplies.place(server, GameServer.intOf(req, "oid", 0)));
		bs.put("aol", BattleReplies.officerLevel(server, GameServer.intOf(req, "oid", 0)));
		bs.put("dol", officer == null ? null : officer.get("rank"));
		bs.put("acn", city.get("n"));
		bs.put("dcn", name);
		BattleReplies.keep(server, req.get("touid"), br, bs);
		reply.put("br", br);
		reply.put("bs", bs);
		return attackerWins;
	}

	/** A taskforce's id: its origin cell and its officer; a battle summary names each side's officer by it. */
	private static long taskforceID(int x, int y, int officerID) {
		return x * 100000000L + y * 10000L + officerID;
	}

	/** Script units from a list of {at, ac, x, y}, ids counted from first. */
	private static List<Map<String, Object>> units(Object list, int first) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		if (list instanceof List) {
			for (Object o : (List<?>) list) {
				Map<String, Object> u = cast(o);
				out.add(Battles.unit(first + out.size(), GameServer.intOf(u, "at", 0), GameServer.intOf(u, "ac", 0),
						GameServer.intOf(u, "x", 0), GameServer.intOf(u, "y", 0)));
			}
		}
		return out;
	}

	/**
	 * 2404: who holds the city of the player the request names ("boi", from the city's "buid") and
	 * the cities that player holds ("oi", those whose "buid" is that player).
	 */
	private static void seizeInfo(GameServer server, int uid, Map<String, Object> reply) {
		Map<String, Object> city = cityOf(server, uid);
		int holder = city == null ? 0 : GameServer.intOf(city, "buid", 0);
		if (holder != 0) {
			Map<String, Object> boi = held(server, holder, cityOf(server, holder), city);
			Map<String, Object> tf = cast(boi.get("tf"));
			tf.put("dn", nameOf(server, holder));
			reply.put("boi", boi);
		}
		List<Object> oi = new ArrayList<Object>();
		for (Map<String, Object> c : allCities(server)) {
			if (GameServer.intOf(c, "buid", 0) == uid && uid != 0) {
				Map<String, Object> one = held(server, GameServer.intOf(c, "uid", 0), c, c);
				one.put("dn", c.get("n"));
				oi.add(one);
			}
		}
		reply.put("oi", oi);
	}

	/**
	 * One occupation entry: the player (uid, with the icon of its city "of"), and of the city held
	 * the end time, the stores it holds for its holder (the city's "ocg", "ocm", "oce") and the
	 * holding officer ("tf", the city's "holder").
	 */
	private static Map<String, Object> held(GameServer server, int uid, Map<String, Object> of, Map<String, Object> city) {
		Map<String, Object> info = new LinkedHashMap<String, Object>();
		info.put("buid", uid);
		info.put("icon", of == null ? 0 : of.get("icon"));
		info.put("ocpt", System.currentTimeMillis() + GameServer.intOf(city, "ocptLeft", 3600000));
		info.put("ocg", GameServer.intOf(city, "ocg", 0));
		info.put("ocm", GameServer.intOf(city, "ocm", 0));
		info.put("oce", GameServer.intOf(city, "oce", 0));
		Map<String, Object> tf = new LinkedHashMap<String, Object>();
		Object officer = city.get("holder");
		if (officer instanceof Map) {
			tf.putAll(cast(officer));
		}
		info.put("tf", tf);
		return info;
	}

	/**
	 * 2400 and 2402: a fight with the holder's or the defence's units when the target city has any in
	 * the data ("def"), else none. The target is the city of the player the request names, or for a
	 * 2402 that names the player holding my own city (resisting), my city. On a win (or with no
	 * fight) the city is held by the player (2400) or freed (2402), and the officer's seize mark
	 * follows (control ct 3, propID 62), or my own city's holder (control propID 169) after resisting.
	 */
	private static void seize(GameServer server, Map<String, Object> req, Map<String, Object> reply, boolean rescue) {
		int touid = GameServer.intOf(req, "touid", 0);
		int oid = GameServer.intOf(req, "oid", 0);
		int me = ((Number) server.map("account").get("uid")).intValue();
		Map<String, Object> target = cityOf(server, touid);
		if (rescue && touid != 0 && GameServer.intOf(cityOf(server, me), "buid", 0) == touid) {
			target = cityOf(server, me);
		}
		boolean won = target == null || target.get("def") == null || battle(server, req, reply, target, 4);
		if (won && target != null) {
			target.put("buid", rescue ? 0 : me);
			if (!rescue) {
				setOfficerSeize(server, reply, oid, touid);
			} else if (target == cityOf(server, me)) {
				Map<String, Object> freed = GameServer.alter(169, 0);
				freed.put("bcn", "");
				GameServer.control(reply).add(freed);
			}
		}
	}

	/**
	 * 2401: the officer leaves the city it holds (its "ouid", or the city the map shows it holding
	 * for me); then the player's own occupation, as 2404 gives it.
	 */
	private static void recall(GameServer server, Map<String, Object> req, Map<String, Object> reply) {
		int oid = GameServer.intOf(req, "oid", 0);
		int me = ((Number) server.map("account").get("uid")).intValue();
		Map<String, Object> officer = officerOf(server, oid);
		int held = officer == null ? 0 : GameServer.intOf(officer, "ouid", 0);
		Map<String, Object> city = cityOf(server, held);
		for (Map<String, Object> c : allCities(server)) {
			if (city == null && GameServer.intOf(c, "buid", 0) == me && c.get("holder") instanceof Map
					&& GameServer.intOf(cast(c.get("holder")), "oid", 0) == oid) {
				city = c;
			}
		}
		if (city != null) {
			city.put("buid", 0);
		}
		setOfficerSeize(server, reply, oid, 0);
		seizeInfo(server, ((Number) server.map("account").get("uid")).intValue(), reply);
	}

	private static void setOfficerSeize(GameServer server, Map<String, Object> reply, int oid, int uid) {
		Map<String, Object> officer = officerOf(server, oid);
		if (officer != null) {
			officer.put("ouid", uid);
		}
		Map<String, Object> ct = new LinkedHashMap<String, Object>();
		ct.put("ct", 3);
		ct.put("propID", 62);
		ct.put("oid", oid);
		ct.put("value", uid);
		GameServer.control(reply).add(ct);
	}

	private static Map<String, Object> officerOf(GameServer server, int oid) {
		for (Object o : server.list("officers")) {
			if (GameServer.intOf(cast(o), "oid", -1) == oid) {
				return cast(o);
			}
		}
		return null;
	}

	/** The map's cities, and the player's own (which carries its "uid" from the account). */
	private static List<Map<String, Object>> allCities(GameServer server) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Object o : worldList(server, "cities")) {
			out.add(cast(o));
		}
		Map<String, Object> mine = server.map("city");
		mine.putIfAbsent("uid", server.map("account").get("uid"));
		out.add(mine);
		return out;
	}

	private static Map<String, Object> cityOf(GameServer server, int uid) {
		for (Map<String, Object> c : allCities(server)) {
			if (GameServer.intOf(c, "uid", -1) == uid) {
				return c;
			}
		}
		return null;
	}

	private static String nameOf(GameServer server, int uid) {
		Map<String, Object> c = cityOf(server, uid);
		return c == null ? "" : String.valueOf(c.get("n"));
	}


	// ---------------------------------------------------------------- world map

	/** 1203: the cities and armies inside the rect the request names, and the rect itself. */
	private static void fullUpdate(GameServer server, Map<String, Object> req, Map<String, Object> reply) {
		int[] r = rect(req, "bx", "by", "ex", "ey");
		putRect(reply, r);
		reply.put("csl", citiesIn(server, r, null));
		reply.put("tfsl", armiesIn(server, r, null));
		reply.put("tfll", myArmiesIn(server, r, null));
		reply.put("bsl", new ArrayList<Object>());
	}

	/**
	 * 1205: the sources of the wanted rect that lie outside the rect the client already holds; and
	 * each army of the request's "tfsl" on its new route, changed from the cell and index it names
	 * (see reroute), a cell each "cellTime".
	 */
	@SuppressWarnings("unchecked")
	private static void sync(GameServer server, Map<String, Object> req, Map<String, Object> reply) {
		if (req.get("bx") == null) {
			return;
		}
		int[] want = rect(req, "bx", "by", "ex", "ey");
		int[] held = rect(req, "lbx", "lby", "lex", "ley");
		putRect(reply, want);
		Map<String, Object> added = new LinkedHashMap<String, Object>();
		added.put("csl", citiesIn(server, want, held));
		added.put("tfsl", armiesIn(server, want, held));
		added.put("tfll", myArmiesIn(server, want, held));
		reply.put("ca", added);
		Object moves = req.get("tfsl");
		if (moves instanceof List) {
			List<Object> moved = new ArrayList<Object>();
			for (Object o : (List<Object>) moves) {
				Map<String, Object> move = (Map<String, Object>) o;
				Map<String, Object> tf = myTaskforce(server, ((Number) move.get("tid")).longValue());
				if (tf != null) {
					reroute(tf, move, (List<?>) move.get("d"), ((Number) reply.get("ut")).longValue(), GameServer.intOf(server.map("worldMap"), "cellTime", 0));
					tf.put("p", move.get("p"));
					moved.add(tf);
				}
			}
			Map<String, Object> updated = new LinkedHashMap<String, Object>();
			updated.put("tfll", moved);
			reply.put("cu", updated);
		}
	}

	private static int[] rect(Map<String, Object> req, String bx, String by, String ex, String ey) {
		return new int[] {GameServer.intOf(req, bx, 0), GameServer.intOf(req, by, 0), GameServer.intOf(req, ex, 0), GameServer.intOf(req, ey, 0)};
	}

	private static void putRect(Map<String, Object> reply, int[] r) {
		reply.put("bx", r[0]);
		reply.put("by", r[1]);
		reply.put("ex", r[2]);
		reply.put("ey", r[3]);
	}

	/** Inside r and, when there is one, outside the rect already held. */
	private static boolean newIn(int x, int y, int[] r, int[] held) {
		return inside(x, y, r) && (held == null || !inside(x, y, held));
	}

	private static boolean inside(int x, int y, int[] r) {
		return x >= r[0] && x <= r[2] && y >= r[1] && y <= r[3];
	}

	private static List<Object> citiesIn(GameServer server, int[] r, int[] held) {
		List<Object> out = new ArrayList<Object>();
		for (Object o : worldList(server, "cities")) {
			int cid = ((Number) ((Map<?, ?>) o).get("cid")).intValue();
			if (newIn(cid / 10000, cid % 10000, r, held)) {
				out.add(o);
			}
		}
		return out;
	}

	/** Other players' armies (short taskforces). */
	private static List<Object> armiesIn(GameServer server, int[] r, int[] held) {
		List<Object> out = new ArrayList<Object>();
		for (Object o : worldList(server, "taskforces")) {
			Map<?, ?> tf = (Map<?, ?>) o;
			if (newIn(GameServer.intOf(cast(tf), "x", 0), GameServer.intOf(cast(tf), "y", 0), r, held)) {
				out.add(o);
			}
		}
		return out;
	}

	/** The player's own armies that are out of the city (the 1003 reply's "tList"), as long taskforces. */
	private static List<Object> myArmiesIn(GameServer server, int[] r, int[] held) {
		List<Object> out = new ArrayList<Object>();
		Map<String, Object> city = server.map("city");
		for (Object o : myTaskforces(server)) {
			Map<String, Object> tf = cast(o);
			int x = GameServer.intOf(tf, "x", 0);
			int y = GameServer.intOf(tf, "y", 0);
			boolean home = x == GameServer.intOf(city, "x", -1) && y == GameServer.intOf(city, "y", -1);
			if (!home && newIn(x, y, r, held)) {
				out.add(tf);
			}
		}
		return out;
	}

	private static List<Object> myTaskforces(GameServer server) {
		Object list = server.map("enterGame").get("tList");
		return list instanceof List ? cast(list) : new ArrayList<Object>();
	}

	private static Map<String, Object> myTaskforce(GameServer server, long tid) {
		for (Object o : myTaskforces(server)) {
			Map<String, Object> tf = cast(o);
			if (((Number) tf.get("tid")).longValue() == tid) {
				return tf;
			}
		}
		return null;
	}

	private static List<Object> worldList(GameServer server, String key) {
		Object list = server.map("worldMap").get(key);
		return list instanceof List ? cast(list) : new ArrayList<Object>();
	}

	@SuppressWarnings("unchecked")
	private static <T> T cast(Object o) {
		return (T) o;
	}

	// ---------------------------------------------------------------- relocation

	/** 1006: the regions of the data as [code, how many cities it holds] and the recommended one's code. */
	private static void regions(GameServer server, Map<String, Object> reply) {
		Map<String, Object> regions = server.map("regions");
		reply.put("slist", regions.get("slist"));
		reply.put("rs", regions.get("rs"));
	}

	/** 1220: the player's city moves to the cell the request names, which spends one relocation order (30003). */
	private static void relocate(GameServer server, Map<String, Object> req, Map<String, Object> reply) {
		Map<String, Object> city = server.map("city");
		city.put("x", GameServer.intOf(req, "x", 0));
		city.put("y", GameServer.intOf(req, "y", 0));
		reply.put("x", city.get("x"));
		reply.put("y", city.get("y"));
		Map<String, Object> order = ShopReplies.entryOf(server, 30003);
		if (order != null) {
			ShopReplies.takeItem(server, reply, order, 1);
		}
	}
}
