/*
 * Part of the stand-in for the game's server: the replies for the start: creating a player, the opening story and tutorial, choosing a side, a forced update.
 * Each builder fills the keys that the client's handler reads, from the data and the request's own
 * fields, with no game rules.
 */
package gameserver;

final class StartReplies {

	private StartReplies() {
	}

	static void register(GameServer server) {
	}
}
