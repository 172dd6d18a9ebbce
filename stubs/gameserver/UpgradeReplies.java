/*
 * Part of the stand-in for the game's server: the replies for officer and item upgrades.
 * Each builder fills the keys that the client's handler reads, from the data and the request's own
 * fields, with no game rules.
 *
 * Officers are the data's "officers" (in the city) and "stockOfficers" (the 1155 list; an officer
 * in both is changed in both). The bag is the city's "iList" (an officer's worn items its own
 * "iList"); gems are the player's "gem", officer soul the city's "cos", tiger the city's res "r5".
 * What one upgrade costs and gives comes from the data's "upgrade" object (see data/upgrade.json);
 * a reforge hands out the rolls of "upgrade.reforgeRolls" in turn. A builder records what it
 * changes there, so later replies agree.
 */
package gameserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class UpgradeReplies {

	/** Officer control properties (OfficerAlterControl). */
	private static final int OFFICER_EXP = 1, OFFICER_RANK = 2, OFFICER_EXP_MAX = 3, OFFICER_CAP = 4, OFFICER_STAR = 8, OFFICER_STAR_EXP = 9, OFFICER_ITEM = 61, OFFICER_SKILL_LEVEL = 66;
	/** City control properties (AlterControl). */
	private static final int GEM = 4, TIGER = 5, ITEM = 61, SOUL = 201;
	/** Items the upgrades spend: lock stone, reforge slate, transfer stone, skill book. */
	private static final int LOCK_STONE = 21012, SLATE = 21097, TRANSFER_STONE = 21096, SKILL_BOOK = 29996;
	/** The confirm index that keeps the powers the item had before the roll. */
	private static final int KEEP = 99;

	private UpgradeReplies() {
	}

	static void register(GameServer server) {
		// 1155 the officers in stock, which the upgrade panels pick from: the army's builder
		// 1157 raise the named officer's star: one star up, paid in soul (flag 0) or gems (flag 1)
		server.extend(1157, (req, reply) -> upgradeStar(server, req, reply));
		// 1156 / 1160 move the exp / star exp of the officers named in "mia" to the one named in "oid"
		server.extend(1156, (req, reply) -> transfer(server, req, reply, "exp", OFFICER_EXP));
		server.extend(1160, (req, reply) -> transfer(server, req, reply, "sexp", OFFICER_STAR_EXP));
		// 4350 raise the named officer's skill one level, for skill books
		server.extend(4350, (req, reply) -> {
			int oid = GameServer.intOf(req, "oid", 0);
			int level = num(officer(server, oid).get("oslv")) + 1;
			setOfficer(server, oid, "oslv", level);
			GameServer.control(reply).add(officerAlter(oid, OFFICER_SKILL_LEVEL, level));
			spendItem(server, reply, SKILL_BOOK, num(upgrade(server).get("skillBooks")));
		});
		// 4351 the named officer's skill demo: the data's demo units fight, the officer leading the attack
		// against the data's defending officer
		server.extend(4351, (req, reply) -> skillDemo(server, req, reply));
		// 1138 enhance the item in the named slot (of the bag, or of the officer "oid") one level
		server.extend(1138, (req, reply) -> enhance(server, req, reply));
		// 1170 reforge the named item's powers; 1171 keep a roll or the powers it had
		server.extend(1170, (req, reply) -> reforge(server, req, reply));
		server.extend(1171, (req, reply) -> confirmReforge(server, req, reply));
	}

	// ---------------------------------------------------------------- officers

	private static void upgradeStar(GameServer server, Map<String, Object> req, Map<String, Object> reply) {
		int oid = GameServer.intOf(req, "oid", 0);
		Map<String, Object> costs = upgrade(server);
		Map<String, Object> officer = officer(server, oid);
		List<?> shown = shownCost(server, "starCost", "officerSouls", oid, num(officer.get("star")));
		int star = num(officer.get("star")) + 1;
		setOfficer(server, oid, "star", star);
		setOfficer(server, oid, "sexp", 0);
		List<Object> clist = GameServer.control(reply);
		clist.add(officerAlter(oid, OFFICER_STAR, star));
		clist.add(officerAlter(oid, OFFICER_STAR_EXP, 0));
		int cost;
		if (GameServer.intOf(req, "flag", 0) == 1) {
			cost = num(shown.get(1));
			spendGem(server, reply, cost);
		} else {
			cost = num(shown.get(0));
			Map<String, Object> city = server.map("city");
			city.put("cos", num(city.get("cos")) - cost);
			clist.add(GameServer.alter(SOUL, city.get("cos")));
		}
		reply.put("osur", costs.get("starCondition"));
		reply.put("osuv", costs.get("starExp"));
		// the auto mode ("ibs") reports how many upgrades it made, here the one, and what they cost
		boolean auto = GameServer.intOf(req, "ibs", 0) == 1;
		reply.put("osuc", auto ? 1 : 0);
		reply.put("osudc", auto ? cost : 0);
	}

	/**
	 * Moves to the officer named in "oid" what the panel shows of each officer named in "mia": his exp
	 * (star exp) over all his levels (stars), as Officer.getTotalExp (getTotalStarExp) adds the
	 * OfficerRank rows below his level (the UpgradeRankInfo rows below his star) to what he has in it;
	 * each source is left at level 1 (star 0) with none.
	 */
	private static void transfer(GameServer server, Map<String, Object> req, Map<String, Object> reply, String key, int propID) {
		boolean exp = propID == OFFICER_EXP;
		int target = GameServer.intOf(req, "oid", 0);
		int moved = 0;
		List<Object> clist = GameServer.control(reply);
		for (Object o : (List<?>) req.get("mia")) {
			int source = num(o);
			moved += num(officer(server, source).get(key));
			for (int step = exp ? 1 : 0; step < num(officer(server, source).get(exp ? "rank" : "star")); step++) {
				moved += num(shownCost(server, exp ? "officerRanks" : "starRanks", "officerSouls", source, step).get(0));
			}
			setOfficer(server, source, key, 0);
			clist.add(officerAlter(source, propID, 0));
			if (exp) {
				setRank(server, clist, source, 1, num(shownCost(server, "officerRanks", "officerSouls", source, 1).get(0)));
			} else {
				setOfficer(server, source, "star", 0);
				clist.add(officerAlter(source, OFFICER_STAR, 0));
			}
		}
		if (exp) {
			addExp(server, reply, target, moved);
		} else {
			addStarExp(server, reply, target, moved);
		}
		spendItem(server, reply, TRANSFER_STONE, num(upgrade(server).get("transferStones")));
	}

	/**
	 * Adds the exp to the officer as the client's Officer.addExp does: each time it fills the exp of
	 * the OfficerRank row above his level (upgrade's officerRanks: per grade, the [exp, capacity] of
	 * each level from 1), he rises a level and starts it at 0 with what is left; no row above is the
	 * top. A new level brings, as the client reads a new officer (OfficerAlterControl), his level's
	 * capacity as cap and the next row's exp as maxExp (0 at the top), sent with the rank.
	 */
	static void addExp(GameServer server, Map<String, Object> reply, int oid, int added) {
		Map<String, Object> officer = officer(server, oid);
		int[] climbed = climb(server, "officerRanks", oid, num(officer.get("rank")), num(officer.get("exp")), added);
		int rank = climbed[0], exp = climbed[1], next = climbed[2];
		List<Object> clist = GameServer.control(reply);
		if (rank != num(officer.get("rank"))) {
			setRank(server, clist, oid, rank, next);
		}
		setOfficer(server, oid, "exp", exp);
		clist.add(officerAlter(oid, OFFICER_EXP, exp));
	}

	/**
	 * Climbs the rows of the table (upgrade's officerRanks or starRanks: per grade, the exp to the next
	 * step first, by the step the officer is at) with the added exp, from the step and the exp he has in
	 * it: each time it fills the row's exp he rises a step and starts it at 0 with what is left; a row's
	 * 0 is the top. The step, the exp in it and its row's exp.
	 */
	private static int[] climb(GameServer server, String table, int oid, int step, int exp, int added) {
		int next = num(shownCost(server, table, "officerSouls", oid, step).get(0));
		while (next != 0 && added > 0) {
			if (added < next - exp) {
				exp += added;
				break;
			}
			added -= next - exp;
			exp = 0;
			next = num(shownCost(server, table, "officerSouls", oid, ++step).get(0));
		}
		return new int[] {step, exp, next};
	}

	/** The troop capacity of the officer's OfficerRank row at the level (officerRanks' second field). */
	static int capacity(GameServer server, int oid, int rank) {
		return num(shownCost(server, "officerRanks", "officerSouls", oid, rank - 1).get(1));
	}

	/** The officer's new level, with its capacity as cap and the exp to the next as maxExp. */
	private static void setRank(GameServer server, List<Object> clist, int oid, int rank, int next) {
		int cap = capacity(server, oid, rank);
		setOfficer(server, oid, "rank", rank);
		setOfficer(server, oid, "maxExp", next);
		setOfficer(server, oid, "cap", cap);
		clist.add(officerAlter(oid, OFFICER_RANK, rank));
		clist.add(officerAlter(oid, OFFICER_EXP_MAX, next));
		clist.add(officerAlter(oid, OFFICER_CAP, cap));
	}

	/**
	 * Adds the star exp as the client's Officer.addStarExp does: each time it fills the star exp of
	 * his star's row (upgrade's starRanks: per grade, the [star exp] to the next star from star 0, as
	 * UpgradeRankInfo's exp; 0 the top), he rises a star and starts it at 0 with what is left.
	 */
	private static void addStarExp(GameServer server, Map<String, Object> reply, int oid, int added) {
		Map<String, Object> officer = officer(server, oid);
		int[] climbed = climb(server, "starRanks", oid, num(officer.get("star")), num(officer.get("sexp")), added);
		int star = climbed[0], sexp = climbed[1];
		List<Object> clist = GameServer.control(reply);
		if (star != num(officer.get("star"))) {
			setOfficer(server, oid, "star", star);
			clist.add(officerAlter(oid, OFFICER_STAR, star));
		}
		setOfficer(server, oid, "sexp", sexp);
		clist.add(officerAlter(oid, OFFICER_STAR_EXP, sexp));
	}

	private static void skillDemo(GameServer server, Map<String, Object> req, Map<String, Object> reply) {
		Map<String, Object> demo = asMap(upgrade(server).get("skillDemo"));
		List<Map<String, Object>> atk = units(demo.get("atk"));
		List<Map<String, Object>> def = units(demo.get("def"));
		boolean attackerWins = !Boolean.FALSE.equals(demo.get("attackerWins"));
		Map<String, Object> script = Battles.script(atk, def, attackerWins);
		// the sides are named by their officers (ids 6000-9999): the named one attacks the data's defender
		int oid = GameServer.intOf(req, "oid", 0);
		Map<String, Object> summary = Battles.summary(num(demo.get("bid")), oid, num(demo.get("defender")),
				attackerWins, num(demo.get("btype")), null, script);
		Map<String, Object> officer = officer(server, oid);
		summary.put("acn", server.map("player").get("dn"));
		summary.put("dcn", officer(server, num(demo.get("defender"))).get("name"));
		summary.put("aol", officer.get("rank"));
		summary.put("aos", officer.get("star"));
		summary.put("aosk", officer.get("oslv"));
		reply.put("br", script);
		reply.put("bs", summary);
	}

	/** Units from the data's [id, armyType, count, x, y] rows. */
	private static List<Map<String, Object>> units(Object rows) {
		List<Map<String, Object>> units = new ArrayList<Map<String, Object>>();
		for (Object o : (List<?>) rows) {
			List<?> r = (List<?>) o;
			units.add(Battles.unit(num(r.get(0)), num(r.get(1)), num(r.get(2)), num(r.get(3)), num(r.get(4))));
		}
		return units;
	}

	/** The officer in the city or in stock; an empty map when there is none. */
	private static Map<String, Object> officer(GameServer server, int oid) {
		Map<String, Object> officer = ArmyReplies.officer(server, oid);
		return officer != null ? officer : new LinkedHashMap<String, Object>();
	}

	/** Sets the value on every entry of the officer (the city's and the stock's). */
	private static void setOfficer(GameServer server, int oid, String key, int value) {
		for (String list : new String[] { "officers", "stockOfficers" }) {
			for (Object o : server.list(list)) {
				if (num(asMap(o).get("oid")) == oid) {
					asMap(o).put(key, value);
				}
			}
		}
	}

	static Map<String, Object> officerAlter(int oid, int propID, Object value) {
		Map<String, Object> ct = new LinkedHashMap<String, Object>();
		ct.put("ct", 3);
		ct.put("oid", oid);
		ct.put("propID", propID);
		ct.put("value", value);
		return ct;
	}

	// ---------------------------------------------------------------- items

	private static void enhance(GameServer server, Map<String, Object> req, Map<String, Object> reply) {
		int slot = GameServer.intOf(req, "slot", 0);
		int oid = GameServer.intOf(req, "oid", 0);
		Map<String, Object> item = item(server, slot, oid);
		List<?> cost = shownCost(server, "enhanceCost", "itemPrices", item.get("itemid"), num(item.get("level")));
		item.put("level", num(item.get("level")) + 1);
		GameServer.control(reply).add(itemAlter(item, oid));
		if (GameServer.intOf(req, "flag", 0) == 1) {
			spendGem(server, reply, num(cost.get(0)));
		} else {
			Map<String, Object> res = asMap(server.map("city").get("res"));
			res.put("r5", num(res.get("r5")) - num(cost.get(1)));
			GameServer.control(reply).add(GameServer.alter(TIGER, res.get("r5")));
		}
		// the one-key enhance ("ok") reports how many enhances it made, here the one
		reply.put("fc", GameServer.intOf(req, "ok", 0) == 1 ? 1 : 0);
	}

	/**
	 * The cost that the client shows for an upgrade from the step (a star or a level): the "table" row
	 * (upgrade's starCost [soul, gems] or enhanceCost [gems, tiger]; also officerRanks' [exp, capacity])
	 * of the grade that the design rows (officerSouls or itemPrices, second field) give the id, at that
	 * step; none costs nothing, as the client shows 0.
	 */
	private static List<?> shownCost(GameServer server, String table, String designRows, Object id, int step) {
		Object row = server.map(designRows).get(String.valueOf(id));
		int grade = row instanceof List ? num(((List<?>) row).get(1)) : 0;
		Object steps = asMap(upgrade(server).get(table)).get(String.valueOf(grade));
		return steps instanceof List && step < ((List<?>) steps).size() ? (List<?>) ((List<?>) steps).get(step) : Arrays.asList(0, 0);
	}

	/**
	 * One roll ("ixc" 1) becomes the item's powers at once, beside the ones it had, which 1171 may
	 * put back; of several rolls 1171 applies the one it names. Locked indices ("ixkl") keep the
	 * item's power there. A roll is paid in gems (flag 1) or with a slate, gems when the bag has
	 * none (flag 0), and a lock stone per lock and roll.
	 */
	private static void reforge(GameServer server, Map<String, Object> req, Map<String, Object> reply) {
		int slot = GameServer.intOf(req, "slot", 0);
		int oid = GameServer.intOf(req, "oid", 0);
		int count = GameServer.intOf(req, "ixc", 1);
		List<?> locks = req.get("ixkl") instanceof List ? (List<?>) req.get("ixkl") : new ArrayList<Object>();
		Map<String, Object> costs = upgrade(server);
		Map<String, Object> item = item(server, slot, oid);
		List<?> before = item.get("sp") instanceof List ? (List<?>) item.get("sp") : new ArrayList<Object>();
		List<Object> rolls = new ArrayList<Object>();
		List<Object> tspList = new ArrayList<Object>();
		Map<String, Object> state = upgrade(server);
		List<?> pool = (List<?>) state.get("reforgeRolls");
		for (int i = 0; i < count; i++) {
			int next = num(state.get("nextRoll"));
			state.put("nextRoll", next + 1);
			List<Object> roll = new ArrayList<Object>((List<?>) pool.get(next % pool.size()));
			for (Object l : locks) {
				int index = num(l);
				if (index < before.size() && index < roll.size()) {
					roll.set(index, before.get(index));
				}
			}
			rolls.add(roll);
			Map<String, Object> entry = new LinkedHashMap<String, Object>();
			entry.put("idx", i);
			entry.put("itsp", roll);
			tspList.add(entry);
		}
		Map<String, Object> pending = new LinkedHashMap<String, Object>();
		pending.put("before", before);
		pending.put("rolls", rolls);
		state.put("pending" + oid + "/" + slot, pending);
		if (count == 1) {
			item.put("sp", rolls.get(0));
			GameServer.control(reply).add(itemAlter(item, oid));
		}
		if (GameServer.intOf(req, "flag", 1) == 0 && count(server, SLATE) > 0) {
			spendItem(server, reply, SLATE, count);
		} else {
			spendGem(server, reply, num(costs.get("reforgeGem")) * count);
		}
		if (!locks.isEmpty()) {
			spendItem(server, reply, LOCK_STONE, locks.size() * count);
		}
		reply.put("slot", slot);
		reply.put("oid", oid);
		reply.put("tspList", tspList);
		reply.put("xli", locks);
	}

	private static void confirmReforge(GameServer server, Map<String, Object> req, Map<String, Object> reply) {
		int slot = GameServer.intOf(req, "slot", 0);
		int oid = GameServer.intOf(req, "oid", 0);
		int idx = GameServer.intOf(req, "idx", KEEP);
		Map<String, Object> item = item(server, slot, oid);
		Map<String, Object> pending = asMap(upgrade(server).remove("pending" + oid + "/" + slot));
		List<?> rolls = pending.get("rolls") instanceof List ? (List<?>) pending.get("rolls") : new ArrayList<Object>();
		if (idx == KEEP && pending.containsKey("before")) {
			item.put("sp", pending.get("before"));
		} else if (idx >= 0 && idx < rolls.size()) {
			item.put("sp", rolls.get(idx));
		}
		GameServer.control(reply).add(itemAlter(item, oid));
		reply.put("slot", slot);
		reply.put("oid", oid);
		reply.put("xli", new ArrayList<Object>());
	}

	/** The item in the slot of the bag (oid 0) or of the officer's worn items; an empty map when there is none. */
	private static Map<String, Object> item(GameServer server, int slot, int oid) {
		List<?> items = oid == 0 ? (List<?>) server.map("city").get("iList") : (List<?>) officer(server, oid).get("iList");
		if (items != null) {
			for (Object o : items) {
				if (num(asMap(o).get("slot")) == slot) {
					return asMap(o);
				}
			}
		}
		return new LinkedHashMap<String, Object>();
	}

	/** The item's control entry: a bag item (ct 1) or a worn one (ct 3, with its officer). */
	private static Map<String, Object> itemAlter(Map<String, Object> item, int oid) {
		Map<String, Object> ct = new LinkedHashMap<String, Object>(item);
		ct.put("ct", oid == 0 ? 1 : 3);
		ct.put("propID", oid == 0 ? ITEM : OFFICER_ITEM);
		if (oid != 0) {
			ct.put("oid", oid);
		}
		return ct;
	}

	private static int count(GameServer server, int itemID) {
		int n = 0;
		for (Object o : ArmyReplies.cityList(server, "iList")) {
			if (num(asMap(o).get("itemid")) == itemID) {
				n += num(asMap(o).get("count"));
			}
		}
		return n;
	}

	/** Takes the items from the first bag slot that holds them; the slot's new count goes in the reply. */
	private static void spendItem(GameServer server, Map<String, Object> reply, int itemID, int amount) {
		if (amount <= 0) {
			return;
		}
		for (Object o : ArmyReplies.cityList(server, "iList")) {
			Map<String, Object> slot = asMap(o);
			if (num(slot.get("itemid")) == itemID) {
				slot.put("count", Math.max(0, num(slot.get("count")) - amount));
				GameServer.control(reply).add(itemAlter(slot, 0));
				if (num(slot.get("count")) == 0) {
					ArmyReplies.cityList(server, "iList").remove(slot);
				}
				return;
			}
		}
	}

	private static void spendGem(GameServer server, Map<String, Object> reply, int amount) {
		Map<String, Object> player = server.map("player");
		player.put("gem", num(player.get("gem")) - amount);
		GameServer.control(reply).add(GameServer.alter(GEM, player.get("gem")));
	}

	private static Map<String, Object> upgrade(GameServer server) {
		return server.map("upgrade");
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> asMap(Object o) {
		return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<String, Object>();
	}

	private static int num(Object o) {
		if (o instanceof Number) {
			return ((Number) o).intValue();
		}
		try {
			return o == null ? 0 : (int) Double.parseDouble(String.valueOf(o).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
