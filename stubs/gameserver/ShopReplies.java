/*
 * Part of the stand-in for the game's server: the replies for items and shops: the resource shop, lottery, storehouse, equipment shop, recharge, chance lottery.
 * Each builder fills the keys that the client's handler reads, from the data and the request's own
 * fields, with no game rules.
 */
package gameserver;

final class ShopReplies {

	private ShopReplies() {
	}

	static void register(GameServer server) {
	}
}
