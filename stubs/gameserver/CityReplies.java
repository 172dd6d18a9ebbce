/*
 * Part of the stand-in for the game's server: the replies for the city: sync, buildings, resources, quests, quest battles, rewards, rename, mail, chat, settings.
 * Each builder fills the keys that the client's handler reads, from the data and the request's own
 * fields, with no game rules.
 */
package gameserver;

import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class CityReplies {

	/** Keys of a building's absolute finish time (ms) and the level it is going to, kept in its "blist" entry while it is built. */
	private static final String FINISH_AT = "fat";
	private static final String TO_LEVEL = "tlv";
	/** The id of the first city quest: a quest's status sits at its id less this. */
	private static final int QUEST_FIRST_ID = 70000;
	/** Flags of a mail's status ("st"): read, attachment taken. */
	private static final int MAIL_READ = 1;
	private static final int MAIL_ACCEPTED = 2;

	private CityReplies() {
	}

	static void register(GameServer server) {
		// 1003: a building under way reports the time left to its finish
		server.extend(1003, (req, reply) -> {
			Map<String, Object> city = new LinkedHashMap<String, Object>(sub(reply, "city"));
			Map<String, Object> blist = new LinkedHashMap<String, Object>();
			for (Map.Entry<String, Object> e : buildings(server).entrySet()) {
				Map<String, Object> b = building(server, e.getKey());
				Map<String, Object> copy = new LinkedHashMap<String, Object>(b);
				copy.remove(FINISH_AT);
				copy.remove(TO_LEVEL);
				copy.put("ft", timeLeft(b));
				blist.put(e.getKey(), copy);
			}
			city.put("blist", blist);
			reply.put("city", city);
			Map<String, Object> qList = new LinkedHashMap<String, Object>(sub(reply, "qList"));
			qList.put("status", questStatus(server));
			reply.put("qList", qList);
		});
		// 1205 (city sync): the buildings whose finish time has passed, one level up, and the resources;
		// the quests the request names were read
		server.extend(1205, (req, reply) -> {
			if (req.get("qidList") instanceof List) {
				for (Object qid : (List<?>) req.get("qidList")) {
					Map<String, Object> quest = sub(server.map("quests"), String.valueOf(qid));
					if (GameServer.intOf(quest, "status", 0) == 1) {
						quest.put("status", 2);
					}
				}
			}
			List<Object> cs = list(reply, "cs");
			for (String bt : new ArrayList<String>(buildings(server).keySet())) {
				Map<String, Object> b = building(server, bt);
				if (b.get(FINISH_AT) != null && timeLeft(b) == 0) {
					cs.addAll(finished(server, b));
				}
			}
			cs.addAll(resources(server));
			// the chat lines not handed out yet, with the time they were said
			List<Object> mlist = new ArrayList<Object>();
			for (Object o : server.list("chat")) {
				@SuppressWarnings("unchecked")
				Map<String, Object> line = (Map<String, Object>) o;
				if (line.get("st") == null) {
					line.put("st", System.currentTimeMillis());
					mlist.add(line);
				}
			}
			if (!mlist.isEmpty()) {
				list(reply, "mlist").addAll(mlist);
			}
		});
		// 1104 (upgrade): the named building starts toward the level asked for, its cost paid
		server.extend(1104, (req, reply) -> {
			String bt = String.valueOf(GameServer.intOf(req, "bt", 0));
			int level = GameServer.intOf(req, "blv", 0);
			Map<String, Object> cost = upgradeCost(server, bt, level);
			Map<String, Object> b = building(server, bt);
			Map<String, Object> res = sub(server.map("city"), "res");
			for (String r : new String[] {"r1", "r2", "r3"}) {
				res.put(r, GameServer.intOf(res, r, 0) - GameServer.intOf(cost, r, 0));
			}
			b.put(TO_LEVEL, level);
			b.put(FINISH_AT, System.currentTimeMillis() + GameServer.intOf(cost, "bct", 0));
			List<Object> clist = GameServer.control(reply);
			clist.add(buildingControl(2, b));
			clist.addAll(resources(server));
		});
		// 1111 (cancel): the named building stops, at the level it had
		server.extend(1111, (req, reply) -> {
			Map<String, Object> b = building(server, String.valueOf(GameServer.intOf(req, "bt", 0)));
			b.remove(FINISH_AT);
			b.remove(TO_LEVEL);
			b.put("ft", 0);
			GameServer.control(reply).add(buildingControl(5, b));
		});
		// 1113 (speed up): the named building is done at once
		server.extend(1113, (req, reply) -> {
			Map<String, Object> b = building(server, String.valueOf(GameServer.intOf(req, "bt", 0)));
			GameServer.control(reply).addAll(finished(server, b));
		});
		// 3750 (buy resources): the amounts asked for are added, the gems offered are spent
		server.extend(3750, (req, reply) -> {
			Map<String, Object> res = sub(server.map("city"), "res");
			for (String r : new String[] {"r1", "r2", "r3"}) {
				res.put(r, GameServer.intOf(res, r, 0) + GameServer.intOf(req, r, 0));
			}
			Map<String, Object> player = server.map("player");
			player.put("gem", GameServer.intOf(player, "gem", 0) - GameServer.intOf(req, "r4", 0));
			GameServer.control(reply).addAll(resources(server));
		});
		// 1120 (quest reward): the named quest's reward (resources, commander exp) is given and the quest closed
		server.extend(1120, (req, reply) -> {
			int qid = GameServer.intOf(req, "qid", 0);
			Map<String, Object> quest = sub(server.map("quests"), String.valueOf(qid));
			Map<String, Object> res = sub(server.map("city"), "res");
			for (String r : new String[] {"r1", "r2", "r3"}) {
				res.put(r, GameServer.intOf(res, r, 0) + GameServer.intOf(quest, r, 0));
			}
			Map<String, Object> player = server.map("player");
			player.put("exp", GameServer.intOf(player, "exp", 0) + GameServer.intOf(quest, "exp", 0));
			quest.put("status", 7);
			reply.put("qid", qid);
			GameServer.control(reply).addAll(resources(server));
			GameServer.control(reply).add(GameServer.alter(7, player.get("exp")));	// the player's exp (AlterControl 7)
		});
		// 1122 (quest battle): the officer the request names ("oid") fights with the troops its "tf"
		// places against the enemy of the named quest's mission ("mission", the defender of the summary;
		// "enemy", cells [x, y, type, level, count] as the mission's formation); the officer wins unless
		// the quest says its defence does, and a win marks the quest's battle won (status bit 4)
		server.extend(1122, (req, reply) -> {
			int qid = GameServer.intOf(req, "qid", 0);
			int oid = GameServer.intOf(req, "oid", 0);
			Map<String, Object> quest = sub(server.map("quests"), String.valueOf(qid));
			Map<String, Object> city = server.map("city");
			List<Object> cells = new ArrayList<Object>();
			List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
			for (Object o : req.get("tf") instanceof List ? (List<?>) req.get("tf") : new ArrayList<Object>()) {
				@SuppressWarnings("unchecked")
				Map<String, Object> troop = (Map<String, Object>) o;
				int at = GameServer.intOf(troop, "at", 0);
				int ac = GameServer.intOf(troop, "ac", 0);
				int x = GameServer.intOf(troop, "x", 0);
				int y = GameServer.intOf(troop, "y", 0);
				cells.add(java.util.Arrays.asList(x, y, at, 0, ac));
				mine.add(Battles.unit(1 + mine.size(), at, ac, x, y));
			}
			List<Map<String, Object>> theirs = new ArrayList<Map<String, Object>>();
			for (Object o : list(quest, "enemy")) {
				List<?> a = (List<?>) o;
				theirs.add(Battles.unit(100 + theirs.size(), ((Number) a.get(2)).intValue(), ((Number) a.get(4)).intValue(),
						((Number) a.get(0)).intValue(), ((Number) a.get(1)).intValue()));
			}
			boolean attackerWins = !Boolean.TRUE.equals(quest.get("defenceWins"));
			if (attackerWins) {
				quest.put("status", GameServer.intOf(quest, "status", 0) | 4);
			}
			long tid = GameServer.intOf(city, "x", 0) * 100000000L + GameServer.intOf(city, "y", 0) * 10000L + oid;
			Map<String, Object> taskforce = new LinkedHashMap<String, Object>();
			taskforce.put("tid", tid);
			taskforce.put("x", city.get("x"));
			taskforce.put("y", city.get("y"));
			taskforce.put("aList", cells);
			Map<String, Object> br = Battles.script(mine, theirs, attackerWins);
			reply.put("qid", qid);
			reply.put("qs", quest.get("status"));
			reply.put("tf", taskforce);
			reply.put("br", br);
			reply.put("bs", Battles.summary(System.currentTimeMillis(), tid, GameServer.intOf(quest, "mission", 0), attackerWins, 0, null, br));
		});
		// 1602 (inbox): a mail that has no send time yet is sent now
		server.extend(1602, (req, reply) -> {
			for (Object o : server.list("mail")) {
				@SuppressWarnings("unchecked")
				Map<String, Object> mail = (Map<String, Object>) o;
				if (mail.get("ct") == null) {
					mail.put("ct", System.currentTimeMillis());
				}
			}
		});
		// 1604 (read): the named mails are marked read
		server.extend(1604, (req, reply) -> {
			if (req.get("idList") instanceof List) {
				for (Object id : (List<?>) req.get("idList")) {
					Map<String, Object> mail = mail(server, ((Number) id).intValue());
					if (mail != null) {
						mail.put("st", GameServer.intOf(mail, "st", 0) | MAIL_READ);
					}
				}
			}
		});
		// 1607 (attachment): the named mail's attachment joins the city's resources
		server.extend(1607, (req, reply) -> {
			int id = GameServer.intOf(req, "id", 0);
			Map<String, Object> mail = mail(server, id);
			if (mail != null) {
				Map<String, Object> res = sub(server.map("city"), "res");
				for (String piece : String.valueOf(mail.get("at")).split(";")) {
					String[] idCount = piece.split(",");
					if (idCount.length > 1 && idCount[0].matches("[123]")) {
						String r = "r" + idCount[0];
						res.put(r, GameServer.intOf(res, r, 0) + Integer.parseInt(idCount[1].trim()));
					}
				}
				mail.put("st", GameServer.intOf(mail, "st", 0) | MAIL_ACCEPTED);
			}
			reply.put("id", id);
			GameServer.control(reply).addAll(resources(server));
		});
		// 1605 (delete): the named mail leaves the inbox
		server.extend(1605, (req, reply) -> {
			int id = GameServer.intOf(req, "id", 0);
			server.list("mail").remove(mail(server, id));
			reply.put("id", id);
			GameServer.control(reply);
		});
		// 1601 (write): the mail is kept among the sent ones, as it came
		server.extend(1601, (req, reply) -> {
			Map<String, Object> mail = new LinkedHashMap<String, Object>();
			mail.put("id", server.list("sentMail").size() + 1);
			mail.put("rcv", req.get("rcv"));
			mail.put("msg", req.get("msg"));
			mail.put("rptid", req.get("rptid"));
			mail.put("ct", System.currentTimeMillis());
			server.list("sentMail").add(mail);
			GameServer.control(reply);
		});
		// 1018 (bind the account): the name and password asked for are the account's
		server.extend(1018, (req, reply) -> {
			Map<String, Object> account = server.map("account");
			account.put("name", req.get("n"));
			account.put("password", req.get("np"));
		});
		// 1019 (rename the account): the account takes the name asked for
		server.extend(1019, (req, reply) -> server.map("account").put("name", req.get("n")));
		// 1800 (chat): the line said, on its channel, by the player
		server.extend(1800, (req, reply) -> {
			Map<String, Object> player = server.map("player");
			Map<String, Object> line = new LinkedHashMap<String, Object>();
			line.put("sid", req.get("uid") != null ? req.get("uid") : server.map("account").get("uid"));
			line.put("sn", player.get("dn"));
			line.put("msg", req.get("msg"));
			line.put("ct", GameServer.intOf(req, "ct", 0));
			line.put("st", System.currentTimeMillis());
			server.list("chat").add(line);
			list(reply, "mlist").add(line);
		});
		// 1903 (a player's city): the city card of the player named
		server.extend(1903, (req, reply) -> {
			int uid = GameServer.intOf(req, "touid", 0);
			for (Object o : server.list("players")) {
				@SuppressWarnings("unchecked")
				Map<String, Object> city = (Map<String, Object>) o;
				if (GameServer.intOf(city, "uid", 0) == uid) {
					reply.putAll(city);
				}
			}
		});
		// 3501 (7-day reward): the named day is claimed and its reward given; an officer (6000-9999)
		// joins the officers in stock (ct 3, propID 7: officer added)
		server.extend(3501, (req, reply) -> {
			int day = GameServer.intOf(req, "day", 0);
			Map<String, Object> player = server.map("player");
			player.put("ali", GameServer.intOf(player, "ali", 0) | (1 << (day - 1)));
			String reward = String.valueOf(server.map("weekRewards").get(String.valueOf(day)));
			for (String piece : reward.split(";")) {
				String[] typeAmount = piece.split(",");
				int type = typeAmount.length > 1 ? Integer.parseInt(typeAmount[0].trim()) : 0;
				if (type >= 6000 && type <= 9999) {
					server.list("stockOfficers").add(new LinkedHashMap<String, Object>(sub(server.map("weekOfficers"), String.valueOf(type))));
					list(server.map("enterGame"), "soidList").add(type);
					GameServer.control(reply).add(UpgradeReplies.officerAlter(type, 7, 1));
				} else if (typeAmount.length > 1) {
					give(server, type, Integer.parseInt(typeAmount[1].trim()));
				}
			}
			reply.put("ali", player.get("ali"));
			reply.put("rwd", reward);
			GameServer.control(reply).addAll(resources(server));
		});
		// 1901 (daily login reward): today's reward of the login reward data ("lrd") is given
		server.extend(1901, (req, reply) -> {
			Map<String, Object> lrd = sub(server.map("enterGame"), "lrd");
			if (lrd.get("lrdd") instanceof List) {
				for (Object o : (List<?>) lrd.get("lrdd")) {
					List<?> row = (List<?>) o;
					if (((Number) row.get(0)).intValue() == GameServer.intOf(lrd, "ld", 0)) {
						give(server, ((Number) row.get(1)).intValue(), ((Number) row.get(2)).intValue());
					}
				}
			}
			lrd.put("irwd", 1);
			GameServer.control(reply).addAll(resources(server));
		});
		// 1135 (use an item), for the city's two uses only (the shop's builder answers the others and
		// takes the item used from the bag): a level-up gift bag gives what it holds; a rename card
		// ("dn", which the client sends empty for other items) renames the city and commander
		server.extend(1135, (req, reply) -> {
			Map<String, Object> item = bagItem(server, GameServer.intOf(req, "slot", -1));
			String bag = item == null ? null : (String) server.map("levelBags").get(String.valueOf(item.get("itemid")));
			boolean rename = req.get("dn") != null && !String.valueOf(req.get("dn")).isEmpty();
			if (item == null || (bag == null && !rename)) {
				return;
			}
			if (bag != null) {
				for (String piece : bag.split(";")) {
					String[] typeAmount = piece.split(",");
					give(server, Integer.parseInt(typeAmount[0].trim()), Integer.parseInt(typeAmount[1].trim()));
				}
			}
			if (rename) {
				server.map("player").put("dn", req.get("dn"));
				server.map("city").put("n", req.get("dn"));
				reply.put("dn", req.get("dn"));
			}
			GameServer.control(reply).addAll(resources(server));
		});
		// 1140 (collect): the named resource's produce joins its stock
		server.extend(1140, (req, reply) -> {
			int rct = GameServer.intOf(req, "rct", 0);
			String r = "r" + rct;
			Map<String, Object> res = sub(server.map("city"), "res");
			Map<String, Object> produced = sub(server.map("city"), "resPdu");
			res.put(r, GameServer.intOf(res, r, 0) + GameServer.intOf(produced, r, 0));
			produced.put(r, 0);
			reply.put("rct", rct);
			reply.put("rv", res.get(r));
		});
	}

	// ---------------------------------------------------------------- data

	@SuppressWarnings("unchecked")
	private static Map<String, Object> sub(Map<String, Object> m, String key) {
		Object o = m.get(key);
		if (!(o instanceof Map)) {
			o = new LinkedHashMap<String, Object>();
			m.put(key, o);
		}
		return (Map<String, Object>) o;
	}

	@SuppressWarnings("unchecked")
	private static List<Object> list(Map<String, Object> reply, String key) {
		Object o = reply.get(key);
		if (!(o instanceof List)) {
			o = new ArrayList<Object>();
			reply.put(key, o);
		}
		return (List<Object>) o;
	}

	private static Map<String, Object> buildings(GameServer server) {
		return sub(server.map("city"), "blist");
	}

	/** The city's building of the type; a level-0 one is added when the city has none. */
	private static Map<String, Object> building(GameServer server, String bt) {
		Map<String, Object> b = sub(buildings(server), bt);
		if (b.get("bt") == null) {
			b.put("bt", Integer.valueOf(bt));
			b.put("blv", 0);
			b.put("ft", 0);
		}
		// a building the data starts under way: its time left counts from the first look
		if (b.get(FINISH_AT) == null && GameServer.intOf(b, "ft", 0) > 0) {
			b.put(FINISH_AT, System.currentTimeMillis() + GameServer.intOf(b, "ft", 0));
			b.put(TO_LEVEL, GameServer.intOf(b, "blv", 0) + 1);
		}
		return b;
	}

	/** The building at the level it was going to, no longer under way. */
	private static Map<String, Object> finish(Map<String, Object> building) {
		if (building.remove(FINISH_AT) != null) {
			building.put("blv", building.remove(TO_LEVEL));
		}
		building.put("ft", 0);
		return building;
	}

	/**
	 * The controls of a finished building: the building done and, for the command center, the city's
	 * officer capacity (41) at its new level (officerSlots), kept as the city's maxo.
	 */
	private static List<Object> finished(GameServer server, Map<String, Object> building) {
		List<Object> out = new ArrayList<Object>();
		out.add(buildingControl(3, finish(building)));
		Object slots = server.map("officerSlots").get(String.valueOf(building.get("blv")));
		if (GameServer.intOf(building, "bt", 0) == 11 && slots != null) {
			server.map("city").put("maxo", slots);
			out.add(GameServer.alter(41, slots));
		}
		return out;
	}

	private static long timeLeft(Map<String, Object> building) {
		Object at = building.get(FINISH_AT);
		return at == null ? 0 : Math.max(0, ((Number) at).longValue() - System.currentTimeMillis());
	}

	private static Map<String, Object> upgradeCost(GameServer server, String bt, int level) {
		return sub(sub(server.map("upgrades"), bt), String.valueOf(level));
	}

	/** Adds an amount of a resource (1 gold, 2 material, 3 energy, 4 gems) to the city's or the player's. */
	private static void give(GameServer server, int type, int amount) {
		if (type >= 1 && type <= 3) {
			Map<String, Object> res = sub(server.map("city"), "res");
			res.put("r" + type, GameServer.intOf(res, "r" + type, 0) + amount);
		} else if (type == 4) {
			Map<String, Object> player = server.map("player");
			player.put("gem", GameServer.intOf(player, "gem", 0) + amount);
		}
	}

	/** The item of the city's bag ("iList") in the slot, or null. */
	@SuppressWarnings("unchecked")
	private static Map<String, Object> bagItem(GameServer server, int slot) {
		Object bag = server.map("city").get("iList");
		if (bag instanceof List) {
			for (Object o : (List<Object>) bag) {
				if (GameServer.intOf((Map<String, Object>) o, "slot", -2) == slot) {
					return (Map<String, Object>) o;
				}
			}
		}
		return null;
	}

	/** The mail of the inbox with the id, or null. */
	@SuppressWarnings("unchecked")
	private static Map<String, Object> mail(GameServer server, int id) {
		for (Object o : server.list("mail")) {
			if (GameServer.intOf((Map<String, Object>) o, "id", 0) == id) {
				return (Map<String, Object>) o;
			}
		}
		return null;
	}

	/** The quests' statuses as the client reads them: base64 of bytes holding two quests each, the lower id in the low nibble. */
	private static String questStatus(GameServer server) {
		Map<String, Object> quests = server.map("quests");
		int last = -1;
		for (String qid : quests.keySet()) {
			last = Math.max(last, Integer.parseInt(qid) - QUEST_FIRST_ID);
		}
		byte[] status = new byte[last / 2 + 1];
		for (Map.Entry<String, Object> e : quests.entrySet()) {
			int index = Integer.parseInt(e.getKey()) - QUEST_FIRST_ID;
			int value = GameServer.intOf(sub(quests, e.getKey()), "status", 0) & 0xF;
			status[index / 2] |= (byte) (index % 2 == 0 ? value : value << 4);
		}
		return Base64.getEncoder().encodeToString(status);
	}

	// ---------------------------------------------------------------- controls

	/** A building entry of a control list (ct 4): state 2 started (toward its new level), 3 done, 5 cancelled. */
	private static Map<String, Object> buildingControl(int state, Map<String, Object> building) {
		Map<String, Object> ct = new LinkedHashMap<String, Object>();
		ct.put("ct", 4);
		ct.put("propID", state);
		ct.put("bt", building.get("bt"));
		ct.put("blv", state == 2 ? building.get(TO_LEVEL) : building.get("blv"));
		if (state == 2) {
			ct.put("ft", timeLeft(building));
		}
		return ct;
	}

	/** The city's gold, material, energy and the player's gems, as control-list entries. */
	private static List<Object> resources(GameServer server) {
		Map<String, Object> res = sub(server.map("city"), "res");
		List<Object> out = new ArrayList<Object>();
		out.add(GameServer.alter(1, GameServer.intOf(res, "r1", 0)));
		out.add(GameServer.alter(2, GameServer.intOf(res, "r2", 0)));
		out.add(GameServer.alter(3, GameServer.intOf(res, "r3", 0)));
		out.add(GameServer.alter(4, GameServer.intOf(server.map("player"), "gem", 0)));
		return out;
	}
}
