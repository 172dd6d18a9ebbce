/*
 * Part of the stand-in for the game's server: the replies for the world map, the event map and the side battle.
 * Each builder fills the keys that the client's handler reads, from the data and the request's own
 * fields, with no game rules.
 */
package gameserver;

final class WorldReplies {

	private WorldReplies() {
	}

	static void register(GameServer server) {
	}
}
