/*
 * Part of the stand-in for the game's server: the replies for activities, friends, wishes and push binding.
 * Each builder fills the keys that the client's handler reads, from the data and the request's own
 * fields, with no game rules.
 */
package gameserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class SocialReplies {

	private SocialReplies() {
	}

	static void register(GameServer server) {
		// 2707 (open events, "dlist") is answered by the base from the data's "activities"
		server.extend(2706, (req, reply) -> {	// claim an event's reward; the client reads the reply's clist, empty or not
			GameServer.control(reply);
			addGems(server, reply, intIn(social(server, "activityGems"), String.valueOf(GameServer.intOf(req, "oaid", 0))));
			reply.put("dlist", server.list("activities"));
		});
		server.extend(3601, (req, reply) -> {	// redeem a gift code
			Object gems = social(server, "giftCodeGems").get(String.valueOf(req.get("ac")));
			if (gems == null) {
				reply.put("status", -1);
				reply.put("msg", "No such gift code");
				return;
			}
			addGems(server, reply, ((Number) gems).intValue());
		});
		server.extend(2701, (req, reply) -> {	// the city's recommended events, each picture's path an address on this stand-in
			List<Object> events = new ArrayList<Object>();
			for (Object o : socialList(server, "recommended")) {
				Map<String, Object> event = new LinkedHashMap<String, Object>(cast(o));
				event.put("oad", "http://" + GameServer.HOST + ":" + server.getPort() + event.get("oad"));
				events.add(event);
			}
			reply.put("oaList", events);
			reply.put("showoa", server.map("city").get("showoa"));
		});
		server.extend(2703, (req, reply) -> {	// claim the recommended event: it is done, the next one is shown
			int oaid = GameServer.intOf(req, "oaid", 0);
			Map<String, Object> claimed = recommended(server, oaid);
			addGems(server, reply, intIn(claimed, "gems"));
			claimed.put("oas", 3);
			Map<String, Object> next = null;
			for (Object o : socialList(server, "recommended")) {
				if (intIn((Map<?, ?>) o, "oas") != 3) {
					next = cast(o);
					break;
				}
			}
			Map<String, Object> show = new LinkedHashMap<String, Object>();
			show.put("oaid", next == null ? 0 : next.get("oaid"));
			show.put("oas", next == null ? 0 : next.get("oas"));
			show.put("oarc", 0);
			server.map("city").put("showoa", show);
			reply.put("showoa", show);
			reply.put("oaid", oaid);
			reply.put("oas", 3);
		});

		// friends: rows of the data's "players", by the relation lists "friends", "requests", "enemies"
		server.extend(3250, (req, reply) -> {	// rlt 1 friends, 3 requests waiting for me, 4 enemies
			int rlt = GameServer.intOf(req, "rlt", 1);
			String relation = rlt == 3 ? "requests" : rlt == 4 ? "enemies" : "friends";
			reply.put("rs", rlt);
			reply.put("rpdList", rows(server, socialList(server, relation), rlt));
		});
		server.extend(3254, (req, reply) -> {	// mark a player as an enemy, once; one this part does not list joins its players
			int id = GameServer.intOf(req, "touid", 0);
			if (player(server, id) == null) {
				socialList(server, "players").add(known(server, id));
			}
			if (!socialList(server, "enemies").contains(id)) {
				socialList(server, "enemies").add(id);
			}
			reply.put("oid", id);
			reply.put("rpd", rows(server, Arrays.<Object>asList(id), 4).get(0));
		});
		server.extend(3257, (req, reply) -> {	// friend news
			List<Object> rows = new ArrayList<Object>();
			for (Object o : socialList(server, "news")) {
				Map<?, ?> news = (Map<?, ?>) o;
				Map<?, ?> p = player(server, intIn(news, "id"));
				rows.add(Arrays.asList(p.get("id"), p.get("country"), p.get("level"), p.get("name"), news.get("time"),
						p.get("vip"), "", 0, p.get("icon"), news.get("msg")));
			}
			reply.put("rs", 0);
			reply.put("fmList", rows);
		});
		server.extend(3255, (req, reply) -> {	// find players whose name holds the text ("" for all), not yet friends
			String text = req.get("rk") == null ? "" : String.valueOf(req.get("rk")).toLowerCase();
			List<Object> ids = new ArrayList<Object>();
			for (Object o : socialList(server, "players")) {
				Map<?, ?> p = (Map<?, ?>) o;
				if (String.valueOf(p.get("name")).toLowerCase().contains(text) && !socialList(server, "friends").contains(p.get("id"))) {
					ids.add(p.get("id"));
				}
			}
			reply.put("rpdList", rows(server, ids, 0));
		});
		server.extend(3251, (req, reply) -> {	// send friend requests: the players leave the search list
			List<Object> ids = ids(req, "ridList");
			socialList(server, "sentRequests").addAll(ids);
			reply.put("rpdList", rows(server, ids, 2));
		});
		server.extend(3252, (req, reply) -> {	// accept requests: they become friends
			List<Object> ids = ids(req, "ridList");
			socialList(server, "requests").removeAll(ids);
			socialList(server, "friends").addAll(ids);
			reply.put("rpdList", rows(server, ids, 1));
		});
		server.extend(3253, (req, reply) -> {	// reject requests or delete friends
			List<Object> ids = ids(req, "ridList");
			socialList(server, "requests").removeAll(ids);
			socialList(server, "friends").removeAll(ids);
			reply.put("ridList", ids);
		});
		server.extend(4380, (req, reply) -> {	// action-point gift to friends: no second gift
			List<Object> ids = ids(req, "touids");
			for (Object id : ids) {
				SocialReplies.<Map<String, Object>>cast(player(server, ((Number) id).intValue())).put("canGift", 0);
			}
			reply.put("touids", ids);
		});
		server.extend(3256, (req, reply) -> {	// my signature
			server.map("player").put("ps", req.get("ps"));
			Map<String, Object> ct = GameServer.alter(204, 0);
			ct.put("ps", req.get("ps"));
			GameServer.control(reply).add(ct);
		});
		server.extend(3262, (req, reply) -> {	// one player's row, for the players of this part (the world's answers those of its event map)
			int id = GameServer.intOf(req, "touid", 0);
			if (player(server, id) == null) {
				return;
			}
			reply.put("rpd", rows(server, Arrays.<Object>asList(id), relationOf(server, id)).get(0));
		});
		server.extend(3301, (req, reply) -> {	// private chat history with a player: the cps lines before the ts newest, which the client holds
			List<Object> history = chat(server, GameServer.intOf(req, "touid", 0));
			int to = Math.max(history.size() - GameServer.intOf(req, "ts", 0), 0);
			int from = Math.max(to - GameServer.intOf(req, "cps", 15), 0);
			reply.put("mlist", new ArrayList<Object>(history.subList(from, to)));
		});
		server.extend(1205, (req, reply) -> {	// a private line (ct 4) that the sync hands out joins the history with its sender
			if (!(reply.get("mlist") instanceof List)) {
				return;
			}
			for (Object line : (List<?>) reply.get("mlist")) {
				if (intIn((Map<?, ?>) line, "ct") == 4) {
					chat(server, intIn((Map<?, ?>) line, "sid")).add(line);
				}
			}
		});
		server.extend(1800, (req, reply) -> {	// a private message (ct 4), as the city's builder echoes it, joins the history with that player
			if (GameServer.intOf(req, "ct", 0) != 4) {
				return;
			}
			chat(server, GameServer.intOf(req, "touid", 0)).addAll((List<?>) reply.get("mlist"));
		});
		server.extend(1903, (req, reply) -> {	// a player's city card, for the players of this part that the city's data has no card for
			Map<?, ?> p = player(server, GameServer.intOf(req, "touid", 0));
			if (p == null || reply.get("uid") != null) {
				return;
			}
			reply.put("cid", intIn(p, "x") * 10000 + intIn(p, "y"));
			reply.put("uid", p.get("id"));
			reply.put("n", p.get("city"));
			reply.put("icon", p.get("icon"));
			reply.put("lv", p.get("level"));
			reply.put("ctr", p.get("country"));
			reply.put("vip", p.get("vip"));
		});

		// wishes
		server.extend(3260, (req, reply) -> {	// who can receive a wish (rbt 0) or feedback (rbt 1)
			reply.put("rpdList", rows(server, socialList(server, GameServer.intOf(req, "rbt", 0) == 1 ? "feedback" : "wishable"), 1));
		});
		server.extend(3259, (req, reply) -> {	// send wishes: each adds to my wish value, the friends leave the list
			List<Object> ids = ids(req, "ridList");
			socialList(server, GameServer.intOf(req, "rbt", 0) == 1 ? "feedback" : "wishable").removeAll(ids);
			int value = intIn(server.map("city"), "cbv") + ids.size() * intIn(server.map("social"), "wishPerFriend");
			server.map("city").put("cbv", value);
			Map<String, Object> ct = GameServer.alter(306, value);
			ct.put("ct", 8);
			GameServer.control(reply).add(ct);
		});
		server.extend(3261, (req, reply) -> {	// claim a wish reward: its bit in my wish log is set
			Map<?, ?> reward = (Map<?, ?>) social(server, "wishRewards").get(String.valueOf(GameServer.intOf(req, "brid", 0)));
			int log = intIn(server.map("city"), "bri") | (1 << intIn(reward, "index"));
			server.map("city").put("bri", log);
			GameServer.control(reply).add(GameServer.alter(309, log));
			addGems(server, reply, intIn(reward, "gems"));
		});
		// 1055 (push binding) reads nothing: the base's empty reply
	}

	/** The player's gems rise by the amount; the reply's control list carries the new count. */
	static void addGems(GameServer server, Map<String, Object> reply, int gems) {
		if (gems == 0) {
			return;
		}
		int now = intIn(server.map("player"), "gem") + gems;
		server.map("player").put("gem", now);
		GameServer.control(reply).add(GameServer.alter(4, now));
	}

	/**
	 * Friend rows: [id, status, country, level, name, lastTime, sign, vip, flagName, flagColor, icon, canGift];
	 * lastTime 0 is online, else the data's (ms, before the clock) added to the clock.
	 */
	private static List<Object> rows(GameServer server, List<Object> ids, int status) {
		List<Object> rows = new ArrayList<Object>();
		for (Object id : ids) {
			Map<?, ?> p = player(server, ((Number) id).intValue());
			long lastTime = ((Number) p.get("lastTime")).longValue();
			rows.add(Arrays.asList(p.get("id"), status, p.get("country"), p.get("level"), p.get("name"),
					lastTime == 0 ? 0 : System.currentTimeMillis() + lastTime,
					p.get("sign"), p.get("vip"), "", 0, p.get("icon"), p.get("canGift")));
		}
		return rows;
	}

	/**
	 * A player this part does not list, as the stand-in knows them elsewhere: a battle's opponent (the
	 * tower's holders too), the owner of a city card or of a city of the world map (uid, n, lv, ctr,
	 * icon, vip, at cid), the city's name and place winning.
	 */
	private static Map<String, Object> known(GameServer server, int id) {
		Map<String, Object> p = new LinkedHashMap<String, Object>();
		Map<String, Object> o = BattleReplies.opponent(server, id);
		if (o != null) {
			p.put("name", o.get("name"));
			p.put("level", o.get("level"));
			p.put("icon", o.get("icon"));
			p.put("x", o.get("x"));
			p.put("y", o.get("y"));
		}
		List<Object> cities = new ArrayList<Object>(server.list("players"));
		cities.addAll(BattleReplies.list(server.map("worldMap"), "cities"));
		for (Object city : cities) {
			Map<?, ?> c = (Map<?, ?>) city;
			if (intIn(c, "uid") == id) {
				p.putIfAbsent("name", c.get("n"));
				p.putIfAbsent("level", c.get("lv"));
				p.putIfAbsent("icon", c.get("icon"));
				p.put("country", c.get("ctr"));
				p.put("vip", c.get("vip"));
				p.put("city", c.get("n"));
				p.put("x", intIn(c, "cid") / 10000);
				p.put("y", intIn(c, "cid") % 10000);
			}
		}
		p.put("id", id);
		for (String key : Arrays.asList("country", "level", "lastTime", "vip", "icon", "canGift")) {
			p.putIfAbsent(key, 0);
		}
		p.putIfAbsent("name", "");
		p.putIfAbsent("city", p.get("name"));
		p.putIfAbsent("sign", "");
		return p;
	}

	private static int relationOf(GameServer server, int id) {
		return socialList(server, "friends").contains(id) ? 1 : socialList(server, "requests").contains(id) ? 3
				: socialList(server, "enemies").contains(id) ? 4 : 0;
	}

	private static Map<?, ?> player(GameServer server, int id) {
		for (Object o : socialList(server, "players")) {
			if (intIn((Map<?, ?>) o, "id") == id) {
				return (Map<?, ?>) o;
			}
		}
		return null;
	}

	private static Map<String, Object> recommended(GameServer server, int oaid) {
		for (Object o : socialList(server, "recommended")) {
			if (intIn((Map<?, ?>) o, "oaid") == oaid) {
				return cast(o);
			}
		}
		return new LinkedHashMap<String, Object>();
	}

	private static List<Object> chat(GameServer server, int playerID) {
		Map<String, Object> chats = social(server, "chats");
		Object history = chats.get(String.valueOf(playerID));
		if (!(history instanceof List)) {
			history = new ArrayList<Object>();
			chats.put(String.valueOf(playerID), history);
		}
		for (Object line : (List<?>) history) {	// lines of the data name their sender by id only
			Map<String, Object> l = cast(line);
			Map<?, ?> sender = player(server, intIn(l, "sid"));
			l.putIfAbsent("sn", sender != null ? sender.get("name") : server.map("player").get("dn"));
			l.putIfAbsent("ct", 4);
		}
		return cast(history);
	}

	/** The ids a request lists (JSON numbers). */
	private static List<Object> ids(Map<String, Object> req, String key) {
		List<Object> ids = new ArrayList<Object>();
		if (req.get(key) instanceof List) {
			for (Object o : (List<?>) req.get(key)) {
				ids.add(((Number) o).intValue());
			}
		}
		return ids;
	}

	private static Map<String, Object> social(GameServer server, String key) {
		Object o = server.map("social").get(key);
		if (!(o instanceof Map)) {
			o = new LinkedHashMap<String, Object>();
			server.map("social").put(key, o);
		}
		return cast(o);
	}

	private static List<Object> socialList(GameServer server, String key) {
		Object o = server.map("social").get(key);
		if (!(o instanceof List)) {
			o = new ArrayList<Object>();
			server.map("social").put(key, o);
		}
		return cast(o);
	}

	private static int intIn(Map<?, ?> map, String key) {
		Object v = map == null ? null : map.get(key);
		return v instanceof Number ? ((Number) v).intValue() : 0;
	}

	@SuppressWarnings("unchecked")
	private static <T> T cast(Object o) {
		return (T) o;
	}
}
