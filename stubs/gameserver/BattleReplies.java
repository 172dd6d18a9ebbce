/*
 * Part of the stand-in for the game's server: the replies for battles: playback and reports, the campaign, training fights, the arena, the tower, the boss.
 * Each builder fills the keys that the client's handler reads, from the data and the request's own
 * fields, with no game rules.
 */
package gameserver;

final class BattleReplies {

	private BattleReplies() {
	}

	static void register(GameServer server) {
	}
}
