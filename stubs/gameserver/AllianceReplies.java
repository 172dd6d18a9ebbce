/*
 * Part of the stand-in for the game's server: the replies for the alliance.
 * Each builder fills the keys that the client's handler reads, from the data and the request's own
 * fields, with no game rules.
 *
 * The data's "alliances" are keyed by id; each holds its summary keys (as the client's "ai" map)
 * and its "members" and join "requests" keyed by player id, and its "messages". The player belongs
 * to the alliance that the city's "aid" names, with the position "ap" of the city; the player's own
 * member row is made from the player and the city. A member's or applicant's last-online time "lt"
 * is the data's (ms, before the clock) added to the clock. "allianceInvitations" lists the ids of the
 * alliances that have invited the player.
 */
package gameserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class AllianceReplies {

	/** The keys of an alliance that are not part of its summary map. */
	private static final List<String> INNER = List.of("members", "requests", "messages");

	private AllianceReplies() {
	}

	static void register(GameServer server) {
		// 1700 create: a new alliance led by the player, named as the request says
		server.extend(1700, (req, reply) -> {
			Map<String, Object> alliances = server.map("alliances");
			int aid = 1;
			for (String key : alliances.keySet()) {
				aid = Math.max(aid, Integer.parseInt(key) + 1);
			}
			Map<String, Object> player = server.map("player");
			Map<String, Object> a = new LinkedHashMap<String, Object>();
			a.put("aid", aid);
			a.put("an", req.get("an"));
			a.put("afn", req.get("afn"));
			a.put("afc", GameServer.intOf(req, "afc", 0));
			a.put("as", req.get("as"));
			a.put("lv", 1);
			a.put("st", 0);
			a.put("ctr", player.get("ctr"));
			a.put("lid", uid(server));
			a.put("ln", player.get("dn"));
			a.put("members", new LinkedHashMap<String, Object>());
			alliances.put(String.valueOf(aid), a);
			join(server, a, 9);
			reply.put("ai", detail(server, a));
		});
		// 1701 list by country (ctr 3: every country), one page from idx of size rows
		server.extend(1701, (req, reply) -> {
			int ctr = GameServer.intOf(req, "ctr", 0);
			List<Object> all = new ArrayList<Object>();
			for (Object o : server.map("alliances").values()) {
				Map<String, Object> a = cast(o);
				if (ctr == 3 || GameServer.intOf(a, "ctr", -1) == ctr) {	// 3 is the All tab
					all.add(summary(server, a));
				}
			}
			int idx = Math.min(GameServer.intOf(req, "idx", 0), all.size());
			int size = GameServer.intOf(req, "size", all.size());
			List<Object> page = new ArrayList<Object>(all.subList(idx, Math.min(all.size(), idx + size)));
			reply.put("alist", page);
			reply.put("size", page.size());
			reply.put("sum", all.size());
			reply.put("ctr", ctr);
		});
		// 1702 apply: the player joins the alliance's requests
		server.extend(1702, (req, reply) -> {
			Map<String, Object> a = alliance(server, GameServer.intOf(req, "aid", 0));
			if (a != null) {
				requests(a).put(String.valueOf(uid(server)), playerRow(server, 0));
			}
			reply.put("aid", GameServer.intOf(req, "aid", 0));
		});
		// 1703 / 1704 accept or reject the applicants the request names
		server.extend(1703, (req, reply) -> {
			Map<String, Object> a = alliance(server, GameServer.intOf(req, "aid", 0));
			List<Object> done = new ArrayList<Object>();
			for (Object id : listOf(req, "alist")) {
				Object row = requests(a).remove(String.valueOf(id));
				if (row != null) {
					members(a).put(String.valueOf(id), row);
					done.add(id);
				}
			}
			reply.put("alist", done);
		});
		server.extend(1704, (req, reply) -> {
			Map<String, Object> a = alliance(server, GameServer.intOf(req, "aid", 0));
			List<Object> done = new ArrayList<Object>();
			for (Object id : listOf(req, "rlist")) {
				if (requests(a).remove(String.valueOf(id)) != null) {
					done.add(id);
				}
			}
			reply.put("rlist", done);
		});
		// 1705 dismiss, 1706 leave: the player's city is in no alliance afterwards
		server.extend(1705, (req, reply) -> {
			int aid = GameServer.intOf(req, "aid", 0);
			server.map("alliances").remove(String.valueOf(aid));
			leave(server);
			reply.put("aid", aid);
			reply.put("uid", uid(server));
		});
		server.extend(1706, (req, reply) -> {
			leave(server);
			reply.put("aid", GameServer.intOf(req, "aid", 0));
			reply.put("uid", uid(server));
		});
		// 1707 kick the members the request names
		server.extend(1707, (req, reply) -> {
			Map<String, Object> a = alliance(server, GameServer.intOf(req, "aid", 0));
			List<Object> done = new ArrayList<Object>();
			for (Object id : listOf(req, "mids")) {
				if (members(a).remove(String.valueOf(id)) != null) {
					done.add(id);
				}
			}
			reply.put("aid", GameServer.intOf(req, "aid", 0));
			reply.put("mid", done);
		});
		// 1708 the alliance with its members and requests
		server.extend(1708, (req, reply) -> reply.put("ai", detail(server, alliance(server, GameServer.intOf(req, "aid", 0)))));
		// 1709 the slogan, with who changed it and when
		server.extend(1709, (req, reply) -> {
			Map<String, Object> a = alliance(server, GameServer.intOf(req, "aid", 0));
			a.put("as", req.get("as"));
			a.put("alsn", server.map("player").get("dn"));
			a.put("alst", System.currentTimeMillis());
		});
		// 1710 invite the players the request names
		server.extend(1710, (req, reply) -> {
			Map<String, Object> a = alliance(server, GameServer.intOf(req, "aid", 0));
			List<Object> invited = listOf(a, "invited");
			invited.addAll(listOf(req, "ilist"));
			a.put("invited", invited);
		});
		// 1711 accept an invitation: the player joins the alliance
		server.extend(1711, (req, reply) -> {
			int aid = GameServer.intOf(req, "aid", 0);
			Map<String, Object> a = alliance(server, aid);
			server.list("allianceInvitations").removeIf(id -> String.valueOf(id).equals(String.valueOf(aid)));
			join(server, a, 0);
			reply.put("ai", detail(server, a));
		});
		// 1714 post, 1717 read: the alliance's messages
		server.extend(1714, (req, reply) -> {
			Map<String, Object> a = alliance(server, GameServer.intOf(req, "aid", 0));
			Map<String, Object> player = server.map("player");
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("sid", uid(server));
			m.put("sn", player.get("dn"));
			m.put("msg", req.get("msg"));
			m.put("icon", player.get("icon"));
			m.put("st", System.currentTimeMillis());
			m.put("vip", player.get("vip"));
			List<Object> messages = listOf(a, "messages");
			messages.add(m);
			a.put("messages", messages);
			reply.put("mlist", messages);
		});
		server.extend(1717, (req, reply) -> reply.put("mlist", listOf(alliance(server, GameServer.intOf(req, "aid", 0)), "messages")));
		// 1715 the alliances that have invited the player
		server.extend(1715, (req, reply) -> {
			List<Object> rows = new ArrayList<Object>();
			for (Object id : server.list("allianceInvitations")) {
				Map<String, Object> a = cast(server.map("alliances").get(String.valueOf(id)));
				if (a != null) {
					rows.add(summary(server, a));
				}
			}
			reply.put("alist", rows);
		});
		// 1716 the alliances whose name holds the text sent
		server.extend(1716, (req, reply) -> {
			String name = String.valueOf(req.get("sn"));
			List<Object> rows = new ArrayList<Object>();
			for (Object o : server.map("alliances").values()) {
				if (String.valueOf(cast(o).get("an")).contains(name)) {
					rows.add(summary(server, cast(o)));
				}
			}
			reply.put("alist", rows);
		});
		// 1718 the named members take the office; a new leader makes the player a plain member
		server.extend(1718, (req, reply) -> {
			Map<String, Object> a = alliance(server, GameServer.intOf(req, "aid", 0));
			int ap = GameServer.intOf(req, "ap", 0);
			List<Object> done = new ArrayList<Object>();
			for (Object id : listOf(req, "touids")) {
				Map<String, Object> row = cast(members(a).get(String.valueOf(id)));
				if (row != null) {
					row.put("ap", ap);
					done.add(id);
					if (ap == 9) {
						server.map("city").put("ap", 0);
						a.put("lid", row.get("uid"));
						a.put("ln", row.get("n"));
						GameServer.control(reply).add(GameServer.alter(170, 0));	// the player's own position
					}
				}
			}
			reply.put("mid", done);
		});
		// 1720 building materials, 1721 tribute: the donated items leave the bag
		server.extend(1720, (req, reply) -> spend(server, reply, "material", GameServer.intOf(req, "bmc", 0)));
		server.extend(1721, (req, reply) -> {
			int count = GameServer.intOf(req, "tbc", 0);
			spend(server, reply, "tribute", count);
			Map<String, Object> city = server.map("city");
			int dor = count * GameServer.intOf(server.map("allianceItems"), "medalsPerTribute", 0);
			city.put("dov", GameServer.intOf(city, "dov", 0) + dor);	// the player's contribution grows by the reward
			reply.put("dor", dor);
			reply.put("mlist", members(server, alliance(server, GameServer.intOf(req, "aid", 0))));
		});
		// 1722 the army bonus the request names: ((lv*1000 + at*10 + pt) << 16)
		server.extend(1722, (req, reply) -> {
			int key = GameServer.intOf(req, "lv", 0) * 1000 + GameServer.intOf(req, "at", 0) * 10 + GameServer.intOf(req, "pt", 0);
			GameServer.control(reply).add(GameServer.alter(224, key << 16));
		});
	}

	private static int uid(GameServer server) {
		return GameServer.intOf(server.map("account"), "uid", 0);
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> cast(Object o) {
		return (Map<String, Object>) o;
	}

	/** A list field of a map (a request or the data), as a new list; empty when absent. */
	@SuppressWarnings("unchecked")
	private static List<Object> listOf(Map<String, Object> map, String key) {
		Object o = map == null ? null : map.get(key);
		return o instanceof List ? new ArrayList<Object>((List<Object>) o) : new ArrayList<Object>();
	}

	private static Map<String, Object> alliance(GameServer server, int aid) {
		return cast(server.map("alliances").get(String.valueOf(aid)));
	}

	private static Map<String, Object> members(Map<String, Object> a) {
		return keyed(a, "members");
	}

	private static Map<String, Object> requests(Map<String, Object> a) {
		return keyed(a, "requests");
	}

	private static Map<String, Object> keyed(Map<String, Object> a, String key) {
		if (!(a.get(key) instanceof Map)) {
			a.put(key, new LinkedHashMap<String, Object>());
		}
		return cast(a.get(key));
	}

	/** The player's city joins the alliance with the position. */
	private static void join(GameServer server, Map<String, Object> a, int ap) {
		Map<String, Object> city = server.map("city");
		city.put("aid", a.get("aid"));
		city.put("an", a.get("an"));
		city.put("afn", a.get("afn"));
		city.put("afc", a.get("afc"));
		city.put("ap", ap);
	}

	private static void leave(GameServer server) {
		Map<String, Object> city = server.map("city");
		city.put("aid", 0);
		city.put("an", "");
		city.put("ap", 0);
	}

	/** The player's row as a member or an applicant (parseCityShortData's keys). */
	private static Map<String, Object> playerRow(GameServer server, int ap) {
		Map<String, Object> player = server.map("player");
		Map<String, Object> city = server.map("city");
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("uid", uid(server));
		row.put("cid", city.get("cid"));
		row.put("n", player.get("dn"));
		row.put("lv", player.get("lv"));
		row.put("icon", player.get("icon"));
		row.put("ctr", player.get("ctr"));
		row.put("vip", player.get("vip"));
		row.put("ap", ap);
		row.put("dov", GameServer.intOf(city, "dov", 0));
		row.put("ol", 0);
		return row;
	}

	/** The alliance's members with the alliance's own keys, the player's row among them when in it. */
	private static List<Object> members(GameServer server, Map<String, Object> a) {
		List<Object> rows = new ArrayList<Object>(members(a).values());
		Map<String, Object> city = server.map("city");
		if (GameServer.intOf(city, "aid", 0) == GameServer.intOf(a, "aid", -1)) {
			rows.add(playerRow(server, GameServer.intOf(city, "ap", 0)));
		}
		List<Object> out = new ArrayList<Object>();
		for (Object o : rows) {
			Map<String, Object> row = clocked(o);
			for (String key : new String[] {"aid", "an", "afn", "afc", "lid"}) {
				row.put(key, a.get(key));
			}
			out.add(row);
		}
		return out;
	}

	/** A copy of the member's (applicant's) row, its last-online time "lt" the data's (ms) added to the clock. */
	private static Map<String, Object> clocked(Object o) {
		Map<String, Object> row = new LinkedHashMap<String, Object>(cast(o));
		row.put("lt", System.currentTimeMillis() + ((Number) row.getOrDefault("lt", 0)).longValue());
		return row;
	}

	/** The alliance's own keys, with its member count. */
	private static Map<String, Object> summary(GameServer server, Map<String, Object> a) {
		Map<String, Object> s = new LinkedHashMap<String, Object>();
		for (Map.Entry<String, Object> e : a.entrySet()) {
			if (!INNER.contains(e.getKey()) && !"invited".equals(e.getKey())) {
				s.put(e.getKey(), e.getValue());
			}
		}
		s.put("ms", members(server, a).size());
		return s;
	}

	/** The "ai" map: the summary with members ("mlist"), requests ("alist") and history ("hlist"). */
	private static Map<String, Object> detail(GameServer server, Map<String, Object> a) {
		Map<String, Object> ai = summary(server, a);
		ai.put("mlist", members(server, a));
		List<Object> applicants = new ArrayList<Object>();
		for (Object o : requests(a).values()) {
			applicants.add(clocked(o));
		}
		ai.put("alist", applicants);
		ai.put("hlist", new ArrayList<Object>());
		return ai;
	}

	/**
	 * The city bag's entry ("iList") of the alliance item ("allianceItems": material, tribute, as
	 * the design data names them) less the count, and an item control (propID 61) with its new count.
	 */
	private static void spend(GameServer server, Map<String, Object> reply, String kind, int count) {
		int itemID = GameServer.intOf(server.map("allianceItems"), kind, 0);
		for (Object o : listOf(server.map("city"), "iList")) {
			Map<String, Object> item = cast(o);
			if (GameServer.intOf(item, "itemid", 0) == itemID) {
				item.put("count", Math.max(0, GameServer.intOf(item, "count", 0) - count));
				Map<String, Object> control = GameServer.alter(61, 0);
				control.putAll(item);
				GameServer.control(reply).add(control);
			}
		}
	}
}
