/*
 * Part of the stand-in for the game's server: the replies for the start: creating a player, the opening story and tutorial, choosing a side, a forced update.
 * Each builder fills the keys that the client's handler reads, from the data and the request's own
 * fields, with no game rules.
 */
package gameserver;

import java.util.List;
import java.util.Map;

final class StartReplies {

	private StartReplies() {
	}

	@SuppressWarnings("unchecked")
	static void register(GameServer server) {
		// 1853 recommendation: the login info's suggested names and recommended side
		server.extend(1853, (req, reply) -> {
			Map<String, Object> info = server.map("loginInfo");
			reply.put("rc", info.get("rc"));
			reply.put("dnlist", info.get("dnlist"));
		});
		// 1101 create the player: the name, icon and side the request names become the player's,
		// and every listed server now has a player, so the next 1003 answers with them
		server.extend(1101, (req, reply) -> {
			Map<String, Object> player = server.map("player");
			player.put("dn", req.get("dn"));
			player.put("icon", GameServer.intOf(req, "icon", 0));
			player.put("ctr", GameServer.intOf(req, "ctr", -1));
			Map<String, Object> city = server.map("city");
			city.put("n", req.get("cn"));
			city.put("icon", player.get("icon"));
			for (Object s : server.list("servers")) {
				((Map<String, Object>) s).put("hasPlayer", true);
			}
			reply.put("cid", city.get("cid"));
		});
		// 1159 choose a side: the side the request names becomes the player's
		server.extend(1159, (req, reply) -> {
			int side = GameServer.intOf(req, "ctr", -1);
			server.map("player").put("ctr", side);
			reply.put("ctr", side);
		});
		// 1108 tutorial progress: kept as the player's, so the next 1003 carries it
		server.extend(1108, (req, reply) -> {
			Map<String, Object> player = server.map("player");
			player.put("pti", GameServer.intOf(req, "pti", 0));
			player.put("psti", GameServer.intOf(req, "psti", 0));
		});
		// 2501 tutorial reward: the data's reward of the id the request names ("tutorialRewards",
		// resource key -> amount) is added to the city's resources, sent as their new totals
		server.extend(2501, (req, reply) -> {
			List<Object> control = GameServer.control(reply);
			Object reward = server.map("tutorialRewards").get(String.valueOf(GameServer.intOf(req, "ti", 0)));
			if (!(reward instanceof Map)) {
				return;
			}
			Map<String, Object> res = (Map<String, Object>) server.map("city").get("res");
			for (Map.Entry<String, Object> e : ((Map<String, Object>) reward).entrySet()) {
				int total = ((Number) res.getOrDefault(e.getKey(), 0)).intValue() + ((Number) e.getValue()).intValue();
				res.put(e.getKey(), total);
				control.add(GameServer.alter(Integer.parseInt(e.getKey().substring(1)), total));
			}
		});
	}
}
