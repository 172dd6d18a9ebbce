/*
 * Part of the stand-in for the game's server: the replies for army and officers: research, recruit, dismiss, equipment, command center, officer lottery, formation.
 * Each builder fills the keys that the client's handler reads, from the data and the request's own
 * fields, with no game rules.
 */
package gameserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ArmyReplies {

	private ArmyReplies() {
	}

	static void register(GameServer server) {
		// army research: the named research joins the city's finished list in place of its type's
		// lower level; the reply carries the whole list
		server.extend(1106, (req, reply) -> {
			int research = GameServer.intOf(req, "rt", 0);
			List<Object> done = cityList(server, "rList");
			done.removeIf(r -> ((Number) r).intValue() / 100 == research / 100);
			done.add(research);
			Map<String, Object> ct = entry(6, 1, done);
			GameServer.control(reply).add(ct);
		});
		// resources bought with gems (3750, the energy a research lacks): the city's builder
		// recruit and dismiss: the army type's count, moved by the count sent
		server.extend(1105, (req, reply) -> armyCount(server, req, reply, 1));
		server.extend(1112, (req, reply) -> armyCount(server, req, reply, -1));

		// equip: the bag item at "fs" goes to the officer's slot for its part; what the officer wore
		// there takes its place in the bag
		server.extend(1131, (req, reply) -> {
			int bagPos = GameServer.intOf(req, "fs", -1);
			Map<String, Object> officer = officer(server, GameServer.intOf(req, "oid", 0));
			Map<String, Object> item = itemAt(cityList(server, "iList"), bagPos);
			if (officer == null || item == null) {
				return;
			}
			int part = GameServer.intOf(facts(server, item), "part", 0);
			List<Object> worn = itemList(officer);
			Map<String, Object> old = itemAt(worn, part);
			cityList(server, "iList").remove(item);
			worn.remove(old);
			item.put("slot", part);
			worn.add(item);
			GameServer.control(reply).add(officerItem(officer, item));
			if (old != null) {
				old.put("slot", bagPos);
				cityList(server, "iList").add(old);
				GameServer.control(reply).add(bagItem(old, GameServer.intOf(old, "count", 1)));
			} else {
				GameServer.control(reply).add(bagItem(item, 0, bagPos));
			}
		});
		// unequip: the officer's item in slot "fs" goes to the first free bag slot
		server.extend(1132, (req, reply) -> {
			int slot = GameServer.intOf(req, "fs", -1);
			Map<String, Object> officer = officer(server, GameServer.intOf(req, "oid", 0));
			Map<String, Object> item = officer == null ? null : itemAt(itemList(officer), slot);
			if (item == null) {
				return;
			}
			itemList(officer).remove(item);
			GameServer.control(reply).add(officerItem(officer, bagItem(item, 0, slot)));
			List<Object> bag = cityList(server, "iList");
			int free = 0;
			while (itemAt(bag, free) != null) {
				free++;
			}
			item.put("slot", free);
			bag.add(item);
			GameServer.control(reply).add(bagItem(item, GameServer.intOf(item, "count", 1)));
		});
		// sale: the count sent leaves the bag slot, and gold grows by the item's price per piece
		server.extend(1130, (req, reply) -> {
			Map<String, Object> item = itemAt(cityList(server, "iList"), GameServer.intOf(req, "slot", -1));
			if (item == null) {
				return;
			}
			int count = Math.min(GameServer.intOf(req, "count", 0), GameServer.intOf(item, "count", 0));
			item.put("count", GameServer.intOf(item, "count", 0) - count);
			if (GameServer.intOf(item, "count", 0) <= 0) {
				cityList(server, "iList").remove(item);
			}
			GameServer.control(reply).add(bagItem(item, GameServer.intOf(item, "count", 0)));
			Map<String, Object> res = resources(server);
			res.put("r1", GameServer.intOf(res, "r1", 0) + count * GameServer.intOf(facts(server, item), "sell", 0));
			GameServer.control(reply).add(GameServer.alter(1, res.get("r1")));
		});
		// an item used on an officer (its "oid"): the officer gains the item's experience; the bag
		// slot's count is the item use's own reply (shop)
		server.extend(1135, (req, reply) -> {
			Map<String, Object> officer = officer(server, GameServer.intOf(req, "oid", 0));
			Map<String, Object> item = itemAt(cityList(server, "iList"), GameServer.intOf(req, "slot", -1));
			if (officer == null || item == null) {
				return;
			}
			officer.put("exp", GameServer.intOf(officer, "exp", 0) + GameServer.intOf(facts(server, item), "exp", 0));
			Map<String, Object> ct = entry(3, 1, officer.get("exp"));
			ct.put("oid", officer.get("oid"));
			GameServer.control(reply).add(ct);
		});
		// shared with shop: a bigger bag for its gems
		server.extend(1137, (req, reply) -> {
			Map<String, Object> city = server.map("city");
			Map<String, Object> player = server.map("player");
			Map<String, Object> expand = server.map("bagExpand");
			city.put("cpc", GameServer.intOf(city, "cpc", 0) + GameServer.intOf(expand, "add", 0));
			player.put("gem", GameServer.intOf(player, "gem", 0) - GameServer.intOf(expand, "gem", 0));
			GameServer.control(reply).add(GameServer.alter(56, city.get("cpc")));
			GameServer.control(reply).add(GameServer.alter(4, player.get("gem")));
		});

		// the command center: my own city's occupations (another city's are the world's reply)
		server.extend(2404, (req, reply) -> {
			if (GameServer.intOf(req, "touid", 0) == GameServer.intOf(server.map("account"), "uid", -1)) {
				occupations(server, reply);
			}
		});
		// shared with world: the officer leaves the city it occupies
		server.extend(2401, (req, reply) -> {
			int oid = GameServer.intOf(req, "oid", 0);
			occupied(server).removeIf(o -> GameServer.intOf(seizingOfficer(o), "oid", 0) == oid);
			Map<String, Object> ct = entry(3, 62, 0);
			ct.put("oid", oid);
			GameServer.control(reply).add(ct);
			occupations(server, reply);
		});
		// tax: what the occupied city ("touid") holds for me joins my resources
		server.extend(2403, (req, reply) -> {
			int touid = GameServer.intOf(req, "touid", 0);
			Map<String, Object> res = resources(server);
			for (Object o : occupied(server)) {
				@SuppressWarnings("unchecked")
				Map<String, Object> city = (Map<String, Object>) o;
				if (GameServer.intOf(city, "buid", 0) != touid) {
					continue;
				}
				String[] keys = {"ocg", "ocm", "oce"};
				for (int r = 1; r <= 3; r++) {
					res.put("r" + r, GameServer.intOf(res, "r" + r, 0) + GameServer.intOf(city, keys[r - 1], 0));
					city.put(keys[r - 1], 0);
					GameServer.control(reply).add(GameServer.alter(r, res.get("r" + r)));
				}
			}
		});
		// the officers the player holds: the lineup and the reserve
		server.extend(1155, (req, reply) -> {
			List<Object> all = new ArrayList<Object>(server.list("officers"));
			all.addAll(server.list("reserveOfficers"));
			reply.put("soList", all);
		});
		// the new lineup ("coList", in order); who leaves it goes to the reserve
		server.extend(1153, (req, reply) -> {
			List<Object> lineup = new ArrayList<Object>();
			Object ids = req.get("coList");
			if (ids instanceof List) {
				for (Object id : (List<?>) ids) {
					Map<String, Object> officer = officer(server, ((Number) id).intValue());
					if (officer != null) {
						lineup.add(officer);
					}
				}
			}
			List<Object> reserve = server.list("reserveOfficers");
			reserve.addAll(server.list("officers"));
			reserve.removeAll(lineup);
			server.list("officers").clear();
			server.list("officers").addAll(lineup);
			reply.put("oList", lineup);
		});
		// shared with shop: reserve officers given up for their soul
		server.extend(1110, (req, reply) -> {
			Map<String, Object> city = server.map("city");
			List<Object> gone = new ArrayList<Object>();
			Object ids = req.get("oidList");
			if (ids instanceof List) {
				for (Object id : (List<?>) ids) {
					int oid = ((Number) id).intValue();
					if (server.list("reserveOfficers").removeIf(o -> GameServer.intOf(castMap(o), "oid", 0) == oid)) {
						gone.add(oid);
						city.put("cos", GameServer.intOf(city, "cos", 0) + GameServer.intOf(officerFacts(server, oid), "soul", 0));
					}
				}
			}
			reply.put("oidList", gone);
			GameServer.control(reply).add(GameServer.alter(201, city.get("cos")));
		});
		// the officer lottery's prize pool (rstype 1; other pools are the shop's)
		server.extend(1905, (req, reply) -> {
			if (GameServer.intOf(req, "rstype", 0) == 1) {
				reply.put("sidlist", server.map("officerLottery").get("pool"));
			}
		});
		// officer draws (rtype 3: one, 5: ten): officers of the pool in turn join the reserve, for
		// the draw's gems
		server.extend(1900, (req, reply) -> {
			int type = GameServer.intOf(req, "rtype", 0);
			if (type != 3 && type != 5) {
				return;
			}
			Map<String, Object> lottery = server.map("officerLottery");
			List<?> pool = (List<?>) lottery.get("pool");
			int next = GameServer.intOf(lottery, "next", 0);
			List<Object> won = new ArrayList<Object>();
			for (int i = 0; i < (type == 3 ? 1 : 10); i++) {
				int oid = ((Number) pool.get(next++ % pool.size())).intValue();
				won.add(java.util.Arrays.asList(oid, 1));
				Map<String, Object> ct = entry(3, 7, 1);
				ct.put("oid", oid);
				GameServer.control(reply).add(ct);
				if (officer(server, oid) == null) {
					Map<String, Object> officer = new LinkedHashMap<String, Object>();
					officer.put("oid", oid);
					officer.put("rank", 1);
					officer.put("new", 1);
					server.list("reserveOfficers").add(officer);
				}
			}
			lottery.put("next", next);
			reply.put("rilist", won);
			Map<String, Object> player = server.map("player");
			player.put("gem", GameServer.intOf(player, "gem", 0) - GameServer.intOf(castMap(lottery.get("gem")), String.valueOf(type), 0));
			GameServer.control(reply).add(GameServer.alter(4, player.get("gem")));
		});

		// formations saved ("tfm": each officer's new troops by grid cell): the troops the officer
		// held go back to the free troops ("aList"), the new ones leave them; the reply carries the
		// free troops and each changed officer's taskforce
		server.extend(1414, (req, reply) -> {
			Map<String, Object> city = server.map("city");
			List<Object> changed = new ArrayList<Object>();
			Object tfm = req.get("tfm");
			for (Object o : tfm instanceof List ? (List<?>) tfm : new ArrayList<Object>()) {
				int oid = GameServer.intOf(castMap(o), "oid", 0);
				long tid = GameServer.intOf(city, "x", 0) * 100000000L + GameServer.intOf(city, "y", 0) * 10000L + oid;
				List<Object> taskforces = server.map("enterGame").get("tList") instanceof List ? castList(server.map("enterGame").get("tList")) : new ArrayList<Object>();
				server.map("enterGame").put("tList", taskforces);
				Map<String, Object> old = null;
				for (Object t : taskforces) {
					if (((Number) castMap(t).get("tid")).longValue() == tid) {
						old = castMap(t);
					}
				}
				if (old != null) {
					taskforces.remove(old);
					for (Object cell : castList(old.get("aList"))) {
						moveFree(server, ((Number) castList(cell).get(2)).intValue(), ((Number) castList(cell).get(4)).intValue());
					}
				}
				List<Object> cells = new ArrayList<Object>();
				int pop = 0;
				for (Object a : castList(castMap(o).get("tf"))) {
					Map<String, Object> troop = castMap(a);
					int at = GameServer.intOf(troop, "at", 0);
					int ac = GameServer.intOf(troop, "ac", 0);
					cells.add(java.util.Arrays.asList(GameServer.intOf(troop, "x", 0), GameServer.intOf(troop, "y", 0), at, 0, ac));
					moveFree(server, at, -ac);
					pop += ac;
				}
				Map<String, Object> taskforce = new LinkedHashMap<String, Object>();
				taskforce.put("tid", tid);
				taskforce.put("x", city.get("x"));
				taskforce.put("y", city.get("y"));
				taskforce.put("pop", pop);
				taskforce.put("aList", cells);
				taskforces.add(taskforce);
				changed.add(taskforce);
			}
			reply.put("aList", server.map("enterGame").get("aList"));
			reply.put("tfll", changed);
		});
	}

	// ---------------------------------------------------------------- data

	@SuppressWarnings("unchecked")
	private static List<Object> castList(Object o) {
		return o instanceof List ? (List<Object>) o : new ArrayList<Object>();
	}

	/** Moves count troops of the type into (or, negative, out of) the free troops. */
	private static void moveFree(GameServer server, int type, int count) {
		Map<String, Object> req = new LinkedHashMap<String, Object>();
		req.put("at", type);
		req.put("ac", count);
		armyCount(server, req, new LinkedHashMap<String, Object>(), 1);
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> castMap(Object o) {
		return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<String, Object>();
	}

	/** The cities my officers occupy ("oi"), kept in the data. */
	@SuppressWarnings("unchecked")
	private static List<Object> occupied(GameServer server) {
		return (List<Object>) server.map("commandCenter").computeIfAbsent("oi", k -> new ArrayList<Object>());
	}

	private static Map<String, Object> seizingOfficer(Object occupiedCity) {
		return castMap(castMap(occupiedCity).get("tf"));
	}

	/** Who occupies my city ("boi") and the cities I occupy ("oi"). */
	private static void occupations(GameServer server, Map<String, Object> reply) {
		Map<String, Object> center = server.map("commandCenter");
		reply.put("boi", center.containsKey("boi") ? center.get("boi") : new LinkedHashMap<String, Object>());
		reply.put("oi", occupied(server));
	}

	private static Map<String, Object> officerFacts(GameServer server, int oid) {
		return castMap(server.map("officerFacts").get(String.valueOf(oid)));
	}

	/** The city's list under the key, kept in the data. */
	@SuppressWarnings("unchecked")
	private static List<Object> cityList(GameServer server, String key) {
		return (List<Object>) server.map("city").computeIfAbsent(key, k -> new ArrayList<Object>());
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> resources(GameServer server) {
		return (Map<String, Object>) server.map("city").computeIfAbsent("res", k -> new LinkedHashMap<String, Object>());
	}

	/** The player's officer with the id, from the lineup or the reserve; null when none. */
	@SuppressWarnings("unchecked")
	private static Map<String, Object> officer(GameServer server, int oid) {
		for (String key : new String[] {"officers", "reserveOfficers"}) {
			for (Object o : server.list(key)) {
				if (GameServer.intOf((Map<String, Object>) o, "oid", 0) == oid) {
					return (Map<String, Object>) o;
				}
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	private static List<Object> itemList(Map<String, Object> owner) {
		return (List<Object>) owner.computeIfAbsent("iList", k -> new ArrayList<Object>());
	}

	/** The item in the slot of the list; null when none. */
	@SuppressWarnings("unchecked")
	private static Map<String, Object> itemAt(List<Object> items, int slot) {
		for (Object o : items) {
			if (GameServer.intOf((Map<String, Object>) o, "slot", -1) == slot) {
				return (Map<String, Object>) o;
			}
		}
		return null;
	}

	/** What the stand-in knows of the item's kind (part, price, experience). */
	@SuppressWarnings("unchecked")
	private static Map<String, Object> facts(GameServer server, Map<String, Object> item) {
		Object f = server.map("itemFacts").get(String.valueOf(item.get("itemid")));
		return f instanceof Map ? (Map<String, Object>) f : new LinkedHashMap<String, Object>();
	}

	// ---------------------------------------------------------------- control-list entries

	private static Map<String, Object> entry(int ct, int propID, Object value) {
		Map<String, Object> e = new LinkedHashMap<String, Object>();
		e.put("ct", ct);
		e.put("propID", propID);
		e.put("value", value);
		return e;
	}

	/** A bag slot holding the item with the count (0 empties it). */
	private static Map<String, Object> bagItem(Map<String, Object> item, int count) {
		return bagItem(item, count, GameServer.intOf(item, "slot", 0));
	}

	private static Map<String, Object> bagItem(Map<String, Object> item, int count, int slot) {
		Map<String, Object> e = new LinkedHashMap<String, Object>(item);
		e.put("ct", 1);
		e.put("propID", 61);
		e.put("slot", slot);
		e.put("count", count);
		return e;
	}

	/** The item on the officer (ct 3, propID 61), as the item map says. */
	private static Map<String, Object> officerItem(Map<String, Object> officer, Map<String, Object> item) {
		Map<String, Object> e = new LinkedHashMap<String, Object>(item);
		e.put("ct", 3);
		e.put("propID", 61);
		e.put("oid", officer.get("oid"));
		if (!e.containsKey("count")) {
			e.put("count", 1);
		}
		return e;
	}

	/** The troops of the type ("at") after adding sign * "ac"; the data's "aList" keeps the count. */
	@SuppressWarnings("unchecked")
	private static void armyCount(GameServer server, Map<String, Object> req, Map<String, Object> reply, int sign) {
		int type = GameServer.intOf(req, "at", 0);
		List<Object> armies = (List<Object>) server.map("enterGame").computeIfAbsent("aList", k -> new ArrayList<Object>());
		Map<String, Object> army = null;
		for (Object o : armies) {
			if (GameServer.intOf((Map<String, Object>) o, "at", 0) == type) {
				army = (Map<String, Object>) o;
			}
		}
		if (army == null) {
			army = new LinkedHashMap<String, Object>();
			army.put("at", type);
			army.put("ac", 0);
			armies.add(army);
		}
		army.put("ac", Math.max(0, GameServer.intOf(army, "ac", 0) + sign * GameServer.intOf(req, "ac", 0)));
		Map<String, Object> ct = entry(2, 1, army.get("ac"));
		ct.put("tid", type);
		GameServer.control(reply).add(ct);
	}
}
