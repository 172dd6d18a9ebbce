/*
 * Part of the stand-in for the game's server: the replies for officer and item upgrades.
 * Each builder fills the keys that the client's handler reads, from the data and the request's own
 * fields, with no game rules.
 */
package gameserver;

final class UpgradeReplies {

	private UpgradeReplies() {
	}

	static void register(GameServer server) {
	}
}
