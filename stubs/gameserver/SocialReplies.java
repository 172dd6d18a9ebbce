/*
 * Part of the stand-in for the game's server: the replies for activities, friends, wishes and push binding.
 * Each builder fills the keys that the client's handler reads, from the data and the request's own
 * fields, with no game rules.
 */
package gameserver;

final class SocialReplies {

	private SocialReplies() {
	}

	static void register(GameServer server) {
	}
}
