/*
 * Part of the stand-in for the game's server: the replies for the city: sync, buildings, resources, quests, rewards, rename, mail, chat, settings.
 * Each builder fills the keys that the client's handler reads, from the data and the request's own
 * fields, with no game rules.
 */
package gameserver;

final class CityReplies {

	private CityReplies() {
	}

	static void register(GameServer server) {
	}
}
