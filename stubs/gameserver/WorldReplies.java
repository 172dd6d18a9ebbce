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
	 * each army of the request's "tfsl" on its new route, from the cell and index where it changes.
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
					tf.put("x", move.get("x"));
					tf.put("y", move.get("y"));
					tf.put("ri", move.get("ri"));
					tf.put("d", move.get("d"));
					tf.put("p", move.get("p"));
					tf.put("bt", reply.get("ut"));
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
}
