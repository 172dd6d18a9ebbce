/*
 * Part of the stand-in for the game's server: the replies for army and officers: research, recruit, dismiss, equipment, command center, officer lottery, formation.
 * Each builder fills the keys that the client's handler reads, from the data and the request's own
 * fields, with no game rules.
 */
package gameserver;

final class ArmyReplies {

	private ArmyReplies() {
	}

	static void register(GameServer server) {
	}
}
