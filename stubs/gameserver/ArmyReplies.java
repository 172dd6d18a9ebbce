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
		// recruit and dismiss: the army type's count, moved by the count sent
		server.extend(1105, (req, reply) -> armyCount(server, req, reply, 1));
		server.extend(1112, (req, reply) -> armyCount(server, req, reply, -1));

		// equip: the bag item at "fs" goes to the officer's slot for its part, without the bag's new
		// mark; what the officer wore there takes its place in the bag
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
			item.remove("new");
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
		// sale: the count sent leaves the bag slot, and gold grows by the item's price per piece (the
		// storehouse's, ShopReplies.price)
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
			res.put("r1", GameServer.intOf(res, "r1", 0) + count * ShopReplies.price(server, item));
			GameServer.control(reply).add(GameServer.alter(1, res.get("r1")));
		});

		// the command center's occupations (2404) and recall (2401) are the world's builders, on the
		// world map's cities ("buid" the player holding one, "holder" the officer, "ocg", "ocm" and
		// "oce" what it holds for that player)
		// tax: what the city of the player "touid" that I occupy holds for me joins my resources
		server.extend(2403, (req, reply) -> {
			int touid = GameServer.intOf(req, "touid", 0);
			int me = GameServer.intOf(server.map("account"), "uid", -1);
			Map<String, Object> res = resources(server);
			for (Object o : castList(server.map("worldMap").get("cities"))) {
				Map<String, Object> city = castMap(o);
				if (GameServer.intOf(city, "uid", 0) != touid || GameServer.intOf(city, "buid", 0) != me) {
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
		// the officers the player holds in stock ("stockOfficers"; the shop's lotteries, the upgrade
		// panels and the tower's seize picker read the same list)
		server.extend(1155, (req, reply) -> reply.put("soList", server.list("stockOfficers")));
		// the new lineup ("coList", in order); who leaves it goes to the stock (once, by his id,
		// whatever his fields), which holds the lineup's officers too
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
			List<Object> reserve = server.list("stockOfficers");
			reserve.removeIf(o -> BattleReplies.place(server, GameServer.intOf(castMap(o), "oid", 0)) >= 0);
			reserve.addAll(server.list("officers"));
			server.list("officers").clear();
			server.list("officers").addAll(lineup);
			reply.put("oList", lineup);
		});
		// officers given up for their soul (1110) and the officer lottery (1900 draw types 3 and 5,
		// 1905 pool 1) are the shop's builders, on the army's officers in stock and lottery data

		// formations saved ("tfm": each officer's new troops by grid cell): the troops the officer
		// held go back to the free troops ("aList"), the new ones leave them; the officer's taskforce
		// (its other keys kept, such as the world's) takes the new cells; the reply carries the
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
					for (Object cell : castList(old.get("aList"))) {
						moveFree(server, ((Number) castList(cell).get(2)).intValue(), ((Number) castList(cell).get(4)).intValue());
					}
				}
				List<Object> cells = new ArrayList<Object>();
				for (Object a : castList(castMap(o).get("tf"))) {
					Map<String, Object> troop = castMap(a);
					int at = GameServer.intOf(troop, "at", 0);
					int ac = GameServer.intOf(troop, "ac", 0);
					cells.add(java.util.Arrays.asList(GameServer.intOf(troop, "x", 0), GameServer.intOf(troop, "y", 0), at, 0, ac));
					moveFree(server, at, -ac);
				}
				Map<String, Object> taskforce = old;
				if (taskforce == null) {
					taskforce = new LinkedHashMap<String, Object>();
					taskforce.put("tid", tid);
					taskforce.put("x", city.get("x"));
					taskforce.put("y", city.get("y"));
					taskforces.add(taskforce);
				}
				taskforce.put("pop", population(server, cells));
				taskforce.put("aList", cells);
				changed.add(taskforce);
			}
			reply.put("aList", server.map("enterGame").get("aList"));
			reply.put("tfll", changed);
		});
	}

	/**
	 * 1135 (the shop's builder, which takes the item from the bag, calls this first): an item used on
	 * an officer (the request's "oid") gives the officer the item's experience, with the levels it
	 * fills (UpgradeReplies.addExp).
	 */
	static void useOnOfficer(GameServer server, Map<String, Object> req, Map<String, Object> reply, Map<String, Object> item) {
		Map<String, Object> officer = officer(server, GameServer.intOf(req, "oid", 0));
		if (officer == null) {
			return;
		}
		UpgradeReplies.addExp(server, reply, GameServer.intOf(req, "oid", 0), GameServer.intOf(facts(server, item), "exp", 0));
	}

	// ---------------------------------------------------------------- data

	@SuppressWarnings("unchecked")
	private static List<Object> castList(Object o) {
		return o instanceof List ? (List<Object>) o : new ArrayList<Object>();
	}

	/**
	 * The population of troops in cells [x, y, type, level, count]: each type's population, from its
	 * Army rows (the data's armyPopulation), times its count.
	 */
	static int population(GameServer server, List<Object> cells) {
		int pop = 0;
		for (Object c : cells) {
			pop += GameServer.intOf(server.map("armyPopulation"), String.valueOf(castList(c).get(2)), 0) * ((Number) castList(c).get(4)).intValue();
		}
		return pop;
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

	/** The city's list under the key (the bag is "iList"), kept in the data; other parts use it too. */
	@SuppressWarnings("unchecked")
	static List<Object> cityList(GameServer server, String key) {
		return (List<Object>) server.map("city").computeIfAbsent(key, k -> new ArrayList<Object>());
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> resources(GameServer server) {
		return (Map<String, Object>) server.map("city").computeIfAbsent("res", k -> new LinkedHashMap<String, Object>());
	}

	/** The player's officer with the id, from the lineup or the stock; null when none. */
	@SuppressWarnings("unchecked")
	static Map<String, Object> officer(GameServer server, int oid) {
		for (String key : new String[] {"officers", "stockOfficers"}) {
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

	/** What the stand-in knows of the item's kind (part, experience). */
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
