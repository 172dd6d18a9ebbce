/*
 * Part of the stand-in for the game's server: the replies for items and shops: the resource shop, lottery, storehouse, equipment shop, recharge, chance lottery.
 * Each builder fills the keys that the client's handler reads, from the data and the request's own
 * fields, with no game rules.
 *
 * The bag is the city's "iList" ({itemid, slot, count}); gems are the player's "gem", gold the
 * city's res "r1", points the city's "cbp", officer soul the city's "cos", the bag size its "cpc";
 * the officers in stock are "stockOfficers" (officer maps as 1155 sends them).
 * A builder that changes one of them records it there, so later replies agree. Prices, what an
 * item gives when used, the lotteries' pools and draw types come from the data (see
 * data/shop.json); a lottery hands out its pool's entries in turn, an officer already held as
 * its soul. An officer given up (1110) gives the soul the client shows at his star, from his
 * design row's soul and grade (data/army.json's officerSouls).
 */
package gameserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ShopReplies {

	private ShopReplies() {
	}

	static void register(GameServer server) {
		// 1133 store list: the tabs of the data's store
		server.extend(1133, (req, reply) -> reply.put("sList", server.list("store")));
		// 1134 buy: the price of the item in the tab named ("st"), or in the points exchange
		// (st -1); a floor shop's buy ("gtid" above 0) is left to the tower's builder
		server.extend(1134, (req, reply) -> buy(server, req, reply));
		// 1135 use: the named slot loses one, the item gives and takes what the data says (and gives
		// the officer named, "oid", its experience: the army's part); a rename ("dn") or a new icon
		// is answered as sent
		server.extend(1135, (req, reply) -> use(server, req, reply));
		// 3652 a new item touched: the named slot's item is no longer new
		server.extend(3652, (req, reply) -> {
			Map<String, Object> entry = slot(server, GameServer.intOf(req, "slot", -1));
			if (entry != null) {
				entry.put("new", 0);
			}
		});
		// 1137 expand the bag
		server.extend(1137, (req, reply) -> {
			Map<String, Object> expand = server.map("bagExpand");
			Map<String, Object> city = server.map("city");
			city.put("cpc", num(city.get("cpc")) + num(expand.get("add")));
			GameServer.control(reply).add(GameServer.alter(56, city.get("cpc")));
			spendGem(server, reply, num(expand.get("gem")));
		});
		// 1139 sell in bulk: the named slots leave the bag for their price in gold
		server.extend(1139, (req, reply) -> sell(server, req, reply));
		// 1900 draw: the draw type ("rtype") names the pool, the number of draws and the gems
		server.extend(1900, (req, reply) -> draw(server, req, reply));
		// 1905 a lottery's prize pool ("rstype")
		server.extend(1905, (req, reply) -> reply.put("sidlist",
				server.map("rafflePools").getOrDefault(String.valueOf(GameServer.intOf(req, "rstype", 0)), new ArrayList<Object>())));
		// 1906 the items drawn that are still in the bag
		server.extend(1906, (req, reply) -> {
			List<Object> pool = new ArrayList<Object>();
			for (Object slot : server.list("rafflePrizes")) {
				Map<String, Object> entry = slot(server, num(slot));
				if (entry != null) {
					pool.add(entry);
				}
			}
			reply.put("ripList", pool);
		});
		// 1155 the officers in stock: the army's builder, on the same "stockOfficers"
		// 1110 officers to soul: the named officers leave the stock for their soul
		server.extend(1110, (req, reply) -> dismiss(server, req, reply));
		// 4300, 4302, 4301 the equipment shop's draw
		server.extend(4300, (req, reply) -> equipShop(server, reply));
		server.extend(4302, (req, reply) -> refreshEquip(server, reply));
		server.extend(4301, (req, reply) -> takeEquip(server, req, reply));
		// 4002 the gem packages, the first-pay flag and the address of the title image, on this
		// stand-in
		server.extend(4002, (req, reply) -> {
			reply.put("payList", server.list("payList"));
			reply.put("pif", server.map("payTitle").get("pif"));
			reply.put("ppt", "http://" + GameServer.HOST + ":" + server.getPort() + server.map("payTitle").get("path"));
		});
		// 4009 prepayment: an order for the named package, unpaid
		server.extend(4009, (req, reply) -> {
			List<Object> orders = server.list("orders");
			long sn = 100000L + orders.size() + 1;
			Map<String, Object> order = new LinkedHashMap<String, Object>();
			order.put("sn", sn);
			order.put("ppid", req.get("ppid"));
			order.put("paid", false);
			orders.add(order);
			reply.put("sn", sn);
		});
	}

	// ---------------------------------------------------------------- the bag

	static int num(Object o) {
		return o instanceof Number ? ((Number) o).intValue() : o == null ? 0 : (int) Double.parseDouble(String.valueOf(o));
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> slot(GameServer server, int slot) {
		for (Object o : ArmyReplies.cityList(server, "iList")) {
			if (num(((Map<String, Object>) o).get("slot")) == slot) {
				return (Map<String, Object>) o;
			}
		}
		return null;
	}

	/** The bag entry as a control-list entry (ct 1, propID 61), with its new mark; count 0 takes it out. */
	private static Map<String, Object> itemControl(Map<String, Object> entry) {
		Map<String, Object> ct = new LinkedHashMap<String, Object>();
		ct.put("ct", 1);
		ct.put("propID", 61);
		ct.put("itemid", entry.get("itemid"));
		ct.put("slot", entry.get("slot"));
		ct.put("count", entry.get("count"));
		ct.put("new", num(entry.get("new")));
		return ct;
	}

	/**
	 * Puts count of the item in the bag (on its slot, or on the next free one; equipment, ids
	 * 10000-19999, each piece on a slot of its own), marked new; the (last) entry. The reply's control
	 * list keeps one entry per slot, the last.
	 */
	@SuppressWarnings("unchecked")
	private static Map<String, Object> addItem(GameServer server, Map<String, Object> reply, int itemID, int count) {
		for (; count > 1 && itemID >= 10000 && itemID <= 19999; count--) {
			addItem(server, reply, itemID, 1);
		}
		Map<String, Object> entry = null;
		int last = 0;
		for (Object o : ArmyReplies.cityList(server, "iList")) {
			Map<String, Object> e = (Map<String, Object>) o;
			last = Math.max(last, num(e.get("slot")));
			if (num(e.get("itemid")) == itemID && (itemID < 10000 || itemID > 19999)) {
				entry = e;
			}
		}
		if (entry == null) {
			entry = new LinkedHashMap<String, Object>();
			entry.put("itemid", itemID);
			entry.put("slot", last + 1);
			entry.put("count", 0);
			ArmyReplies.cityList(server, "iList").add(entry);
		}
		entry.put("count", num(entry.get("count")) + count);
		entry.put("new", 1);
		Object slot = entry.get("slot");
		GameServer.control(reply).removeIf(c -> slot.equals(((Map<String, Object>) c).get("slot")));
		GameServer.control(reply).add(itemControl(entry));
		return entry;
	}

	/** Takes count from the bag entry; an empty entry leaves the bag. */
	static void takeItem(GameServer server, Map<String, Object> reply, Map<String, Object> entry, int count) {
		entry.put("count", Math.max(0, num(entry.get("count")) - count));
		if (num(entry.get("count")) == 0) {
			ArmyReplies.cityList(server, "iList").remove(entry);
		}
		GameServer.control(reply).add(itemControl(entry));
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> entryOf(GameServer server, int itemID) {
		for (Object o : ArmyReplies.cityList(server, "iList")) {
			if (num(((Map<String, Object>) o).get("itemid")) == itemID) {
				return (Map<String, Object>) o;
			}
		}
		return null;
	}

	// ---------------------------------------------------------------- resources

	@SuppressWarnings("unchecked")
	private static void changeResource(GameServer server, Map<String, Object> reply, int propID, int delta) {
		Map<String, Object> city = server.map("city");
		int value;
		switch (propID) {
			case 4: {
				Map<String, Object> player = server.map("player");
				value = num(player.get("gem")) + delta;
				player.put("gem", value);
				break;
			}
			case 1:
			case 2:
			case 3:
			case 5: {
				Map<String, Object> res = (Map<String, Object>) city.get("res");
				value = num(res.get("r" + propID)) + delta;
				res.put("r" + propID, value);
				break;
			}
			case 208: {
				value = num(city.get("cbp")) + delta;
				city.put("cbp", value);
				break;
			}
			case 201: {
				value = num(city.get("cos")) + delta;
				city.put("cos", value);
				break;
			}
			default:
				return;
		}
		GameServer.control(reply).add(GameServer.alter(propID, value));
	}

	private static void spendGem(GameServer server, Map<String, Object> reply, int gem) {
		if (gem != 0) {
			changeResource(server, reply, 4, -gem);
		}
	}

	/** A price "type,value": types 1-5 are resources (4 gems), 7 points, others items. */
	private static void pay(GameServer server, Map<String, Object> reply, String cost, int count) {
		String[] parts = cost.split(",");
		int type = num(parts[0].trim());
		int value = num(parts[1].trim()) * count;
		if (type == 7) {
			changeResource(server, reply, 208, -value);
		} else if (type >= 1 && type <= 5) {
			changeResource(server, reply, type, -value);
		} else {
			Map<String, Object> entry = entryOf(server, type);
			if (entry != null) {
				takeItem(server, reply, entry, value);
			}
		}
	}

	// ---------------------------------------------------------------- builders

	@SuppressWarnings("unchecked")
	private static String storePrice(GameServer server, int tab, int itemID) {
		for (Object o : server.list("store")) {
			Map<String, Object> t = (Map<String, Object>) o;
			if (tab > 0 && num(t.get("t")) != tab) {
				continue;
			}
			for (Object row : (List<Object>) t.get("o")) {
				List<Object> r = (List<Object>) row;
				if (num(r.get(0)) == itemID) {
					return String.valueOf(r.get(1));
				}
			}
		}
		return null;
	}

	private static void buy(GameServer server, Map<String, Object> req, Map<String, Object> reply) {
		int itemID = GameServer.intOf(req, "buyid", 0);
		int count = GameServer.intOf(req, "count", 1);
		int st = GameServer.intOf(req, "st", 0);
		reply.put("buyid", itemID);
		if (GameServer.intOf(req, "gtid", 0) > 0) {
			return;
		}
		String cost;
		Object points = server.map("pointShop").get(String.valueOf(itemID));
		if (st == -1 && points != null) {
			cost = "7," + num(points);
		} else {
			cost = storePrice(server, st, itemID);
		}
		if (cost != null) {
			pay(server, reply, cost, count);
		}
		addItem(server, reply, itemID, count);
	}

	@SuppressWarnings("unchecked")
	private static void use(GameServer server, Map<String, Object> req, Map<String, Object> reply) {
		Map<String, Object> entry = slot(server, GameServer.intOf(req, "slot", -1));
		if (entry != null) {
			Map<String, Object> effect = (Map<String, Object>) server.map("itemUse").get(String.valueOf(entry.get("itemid")));
			ArmyReplies.useOnOfficer(server, req, reply, entry);
			takeItem(server, reply, entry, 1);
			if (effect != null) {
				Map<String, Object> takes = (Map<String, Object>) effect.getOrDefault("takes", new LinkedHashMap<String, Object>());
				for (Map.Entry<String, Object> t : takes.entrySet()) {
					pay(server, reply, t.getKey() + "," + num(t.getValue()), 1);
				}
				Map<String, Object> gives = (Map<String, Object>) effect.getOrDefault("gives", new LinkedHashMap<String, Object>());
				for (Map.Entry<String, Object> g : gives.entrySet()) {
					int id = num(g.getKey());
					if (id < 10000) {
						changeResource(server, reply, id, num(g.getValue()));
					} else {
						addItem(server, reply, id, num(g.getValue()));
					}
				}
			}
		}
		if (req.get("dn") != null && !String.valueOf(req.get("dn")).isEmpty()) {
			reply.put("dn", req.get("dn"));
		}
		if (GameServer.intOf(req, "icon", 0) > 0) {
			reply.put("icon", GameServer.intOf(req, "icon", 0));
		}
	}

	@SuppressWarnings("unchecked")
	private static void sell(GameServer server, Map<String, Object> req, Map<String, Object> reply) {
		int gold = 0;
		Object slots = req.get("slot");
		if (slots instanceof List) {
			for (Object s : (List<Object>) slots) {
				Map<String, Object> entry = slot(server, num(s));
				if (entry != null) {
					gold += price(server, entry) * num(entry.get("count"));
					takeItem(server, reply, entry, num(entry.get("count")));
				}
			}
		}
		changeResource(server, reply, 1, gold);
	}

	/**
	 * What one piece of the bag entry sells for (1139, and the officer screen's 1130): its Item row's
	 * price and grade (the data's itemPrices) as PlayerItem.getSellPrice shows it, the price and
	 * grade * the entry's level * 10.
	 */
	@SuppressWarnings("unchecked")
	static int price(GameServer server, Map<String, Object> entry) {
		List<Object> row = (List<Object>) server.map("itemPrices").get(String.valueOf(entry.get("itemid")));
		return row == null ? 0 : num(row.get(0)) + num(row.get(1)) * num(entry.get("level")) * 10;
	}

	@SuppressWarnings("unchecked")
	private static void draw(GameServer server, Map<String, Object> req, Map<String, Object> reply) {
		String rtype = String.valueOf(GameServer.intOf(req, "rtype", 0));
		Map<String, Object> type = (Map<String, Object>) server.map("raffleTypes").get(rtype);
		List<Object> rilist = new ArrayList<Object>();
		reply.put("rilist", rilist);
		if (type == null) {
			return;
		}
		String poolKey = String.valueOf(type.get("pool"));
		List<Object> pool = (List<Object>) server.map("rafflePools").get(poolKey);
		Map<String, Object> next = server.map("raffleNext");
		int at = num(next.get(poolKey));
		spendGem(server, reply, num(type.get("gem")));
		for (int i = 0; i < num(type.get("draws")); i++) {
			int id = num(pool.get(at++ % pool.size()));
			List<Object> won = new ArrayList<Object>();
			won.add(id);
			won.add(1);
			rilist.add(won);
			if (id >= 6000 && id <= 9999) {
				Map<String, Object> officer = (Map<String, Object>) server.map("raffleOfficers").get(String.valueOf(id));
				// an officer already held turns into its soul (LOTTERY_OFFICER_SOUL_TIP)
				if (held(server, id)) {
					changeResource(server, reply, 201, officerSoul(server, id, 0));
					continue;
				}
				server.list("stockOfficers").add(new LinkedHashMap<String, Object>(officer));
				GameServer.control(reply).add(UpgradeReplies.officerAlter(id, 7, 1));
			} else {
				Map<String, Object> entry = addItem(server, reply, id, 1);
				if (!server.list("rafflePrizes").contains(entry.get("slot"))) {
					server.list("rafflePrizes").add(entry.get("slot"));
				}
			}
		}
		next.put(poolKey, at);
	}

	/** Whether the officer is in the lineup ("officers") or in stock already. */
	@SuppressWarnings("unchecked")
	private static boolean held(GameServer server, int oid) {
		for (String key : new String[] {"officers", "stockOfficers"}) {
			for (Object o : server.list(key)) {
				if (num(((Map<String, Object>) o).get("oid")) == oid) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * The soul an officer turns into at the star, as OfficerData.getOfficerSoul shows it: his
	 * OfficerInfo row's soul and grade * 100 a star (the data's officerSouls).
	 */
	@SuppressWarnings("unchecked")
	private static int officerSoul(GameServer server, int oid, int star) {
		List<Object> row = (List<Object>) server.map("officerSouls").get(String.valueOf(oid));
		return row == null ? 0 : num(row.get(0)) + num(row.get(1)) * 100 * star;
	}

	@SuppressWarnings("unchecked")
	private static void dismiss(GameServer server, Map<String, Object> req, Map<String, Object> reply) {
		List<Object> ids = req.get("oidList") instanceof List ? (List<Object>) req.get("oidList") : new ArrayList<Object>();
		int soul = 0;
		for (Object id : ids) {
			for (Object o : new ArrayList<Object>(server.list("stockOfficers"))) {
				if (num(((Map<String, Object>) o).get("oid")) == num(id)) {
					server.list("stockOfficers").remove(o);
					soul += officerSoul(server, num(id), num(((Map<String, Object>) o).get("star")));
					break;
				}
			}
		}
		changeResource(server, reply, 201, soul);
		reply.put("oidList", ids);
	}

	private static void equipShop(GameServer server, Map<String, Object> reply) {
		Map<String, Object> shop = server.map("equipShop");
		reply.put("seit", shop.get("seit"));
		reply.put("ses", shop.get("ses"));
		reply.put("sec", shop.get("sec"));
		reply.put("serc", shop.get("serc"));
	}

	/** A refresh shows the next offer; it costs the gems the last reply named ("sec"). */
	@SuppressWarnings("unchecked")
	private static void refreshEquip(GameServer server, Map<String, Object> reply) {
		Map<String, Object> shop = server.map("equipShop");
		spendGem(server, reply, num(shop.get("sec")));
		List<Object> offers = (List<Object>) shop.get("offers");
		int serc = num(shop.get("serc"));
		int id = num(offers.get(serc % offers.size()));
		shop.put("seit", id + ",1");
		shop.put("ses", id == num(shop.get("purple")) ? 1 : 0);
		shop.put("sec", shop.get("refreshGem"));
		shop.put("serc", serc + 1);
		equipShop(server, reply);
	}

	/** flag 0 takes the offer shown; flag 1 claims the purple item and starts the count again. */
	private static void takeEquip(GameServer server, Map<String, Object> req, Map<String, Object> reply) {
		Map<String, Object> shop = server.map("equipShop");
		int id;
		if (GameServer.intOf(req, "flag", 0) == 1) {
			id = num(shop.get("purple"));
			shop.put("serc", 0);
		} else {
			String seit = String.valueOf(shop.get("seit"));
			id = seit.isEmpty() ? 0 : num(seit.split(",")[0]);
			shop.put("seit", "");
			shop.put("ses", 0);
			shop.put("sec", 0);
		}
		if (id != 0) {
			addItem(server, reply, id, 1);
		}
		reply.put("itemid", id);
		equipShop(server, reply);
	}
}
