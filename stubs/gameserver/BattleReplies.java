/*
 * Part of the stand-in for the game's server: the replies for battles: playback and reports, the campaign, training fights, the arena, the tower, the boss.
 * Each builder fills the keys that the client's handler reads, from the data and the request's own
 * fields, with no game rules.
 *
 * A fight lines up the units of the officer the request names (its taskforce in the data's
 * enterGame.tList, or the units the request sends) against the units of an opponent of the data's
 * battle.opponents; the opponent's "wins" says which side wins. Every fight is kept in
 * battle.fights (officer, units, opponent, battle type, winner, reward, time), from which
 * Battles.java writes its script "br" and its summary "bs" whenever a reply needs them: the reply
 * of the fight itself, the report list (3502) and the playback (1401). The summary also names both
 * sides (cities, officers, levels) as the client's result screen reads them. The world's fights
 * (an attack on a city, 2200 and 2402; a side battle, 2001) are kept there with the script and
 * summary their replies sent (keep).
 */
package gameserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

final class BattleReplies {

	private BattleReplies() {
	}

	static void register(GameServer server) {
		registerTower(server);
		registerArena(server);
		registerCampaign(server);
		registerBoss(server);
		// playback and reports
		server.extend(1401, (req, reply) -> {
			Map<String, Object> fight = fightOf(server, longOf(req.get("bid")));
			if (fight != null) {
				reply.put("br", pair(server, fight).get(0));
			}
		});
		// a battle shared in the chat (2201): the fight the link names, played back from its script and summary
		server.extend(2201, (req, reply) -> {
			Map<String, Object> fight = fightOf(server, longOf(req.get("bid")));
			if (fight != null) {
				List<Object> pair = pair(server, fight);
				reply.put("br", pair.get(0));
				reply.put("bs", pair.get(1));
			}
		});
		// the last reports: the fights not reported yet, each reported once (the client adds each as new)
		server.extend(3502, (req, reply) -> {
			List<Object> summaries = new ArrayList<Object>();
			for (Object fight : list(server.map("battle"), "fights")) {
				if (cast(fight).put("reported", true) == null) {
					summaries.add(pair(server, cast(fight)).get(1));
				}
			}
			reply.put("bList", summaries);
		});
		// training fights: the current opponent, the next one on a refresh; the fight, its reward paid
		server.extend(4360, (req, reply) -> {
			Map<String, Object> training = battle(server, "training");
			List<Object> pool = list(training, "opponents");
			int current = GameServer.intOf(training, "current", 0);
			if (server.count(4360) > 1) {
				current = (current + 1) % pool.size();
				training.put("current", current);
			}
			Map<String, Object> opponent = opponent(server, pool.get(current));
			reply.put("toid", opponent.get("uid"));
			reply.put("aList", opponent.get("units"));
		});
		server.extend(4361, (req, reply) -> {
			Map<String, Object> training = battle(server, "training");
			List<Object> reward = list(training, "reward");
			Map<String, Object> fight = record(server, firstOfficer(server), cellsOfRequest(req.get("tf")),
					opponent(server, req.get("toid")), 3, reward);
			List<Object> pair = pair(server, fight);
			reply.put("br", pair.get(0));
			reply.put("bs", pair.get(1));
			reply.put("rwd", reward);
			payReward(server, reply, reward);
		});
	}

	/** The tower: floors, my seize slots, the floors' holders and shops, the challenge of its guardians, the ranking. */
	static void registerTower(GameServer server) {
		// 1155 (the army's builder): my officers in stock, which the tower's seize picker offers too
		server.extend(3000, (req, reply) -> {
			Map<String, Object> tower = battle(server, "tower");
			reply.put("fid", tower.get("fid"));
			reply.put("crc", tower.get("crc"));
			reply.put("src", tower.get("src"));
			reply.put("ret", tower.get("ret"));
			reply.put("if", floors(tower));
			reply.put("oif", list(tower, "slots"));
		});
		// the challenge: one battle a request, against the guardian of the floor above the highest
		// finished one, led by the first of the named officers that has not lost; nid names the
		// floor the next battle of the chain is fought on (3002), 0 when the chain ends
		server.extend(3001, (req, reply) -> {
			Map<String, Object> tower = battle(server, "tower");
			List<Object> officers = new ArrayList<Object>();
			officers.add(req.get("oid"));
			officers.add(req.get("oid1"));
			officers.add(req.get("oid2"));
			tower.put("challengers", officers);
			tower.put("crc", GameServer.intOf(tower, "crc", 0) - 1);
			challenge(server, tower, reply);
			reply.put("fid", tower.get("fid"));
			reply.put("crc", tower.get("crc"));
		});
		server.extend(3002, (req, reply) -> challenge(server, battle(server, "tower"), reply));
		// a floor: its holders, or its shop
		server.extend(3003, (req, reply) -> {
			Map<String, Object> tower = battle(server, "tower");
			Map<String, Object> floor = floor(tower, GameServer.intOf(req, "id", 0));
			reply.put("id", floor.get("id"));
			if (floor.get("shop") != null) {
				reply.putAll(shop(floor));
			} else {
				reply.put("tList", holders(server, tower, floor));
			}
		});
		// seizing a slot of a floor: a fight when it has a holder; a won or empty slot becomes mine
		server.extend(3004, (req, reply) -> {
			Map<String, Object> tower = battle(server, "tower");
			Map<String, Object> floor = floor(tower, GameServer.intOf(req, "id", 0));
			int officer = GameServer.intOf(req, "oid", 0);
			int index = GameServer.intOf(req, "idx", 0);
			boolean won = true;
			int holder = GameServer.intOf(req, "touid", 0);
			if (holder > 0) {
				Map<String, Object> fight = record(server, officer, cellsOfRequest(req.get("tf")), opponent(server, holder), 12,
						list(floor, "rwd"));
				List<Object> pair = pair(server, fight);
				reply.put("br", pair.get(0));
				reply.put("bs", pair.get(1));
				won = !Boolean.TRUE.equals(fight.get("wins"));
				if (won) {
					list(floor, "holders").remove(Integer.valueOf(holder));
				}
			}
			tower.put("src", GameServer.intOf(tower, "src", 0) - 1);
			Map<String, Object> slot = slot(tower, index);
			if (won) {
				slot.put("oid", officer);
				slot.put("ort", 8 * 3600000L);
				slot.put("ocdt", 0);
				slot.put("otid", floor.get("id"));
				slot.put("rwd", floor.get("rwd"));
			}
			reply.put("ooif", slot);
			reply.put("src", tower.get("src"));
		});
		// leaving a slot: my officer leaves the floor it holds
		server.extend(3005, (req, reply) -> {
			Map<String, Object> tower = battle(server, "tower");
			int officer = GameServer.intOf(req, "oid", 0);
			for (Object o : list(tower, "slots")) {
				Map<String, Object> slot = cast(o);
				if (number(slot, "oid") == officer) {
					slot.put("oid", 0);
					slot.put("otid", 0);
					reply.put("ooif", slot);
				}
			}
			reply.put("if", floors(tower));
		});
		// a floor shop's refresh: the next items of its stock; a free refresh while any is left, else its cost in gems
		server.extend(3006, (req, reply) -> {
			Map<String, Object> floor = floor(battle(server, "tower"), GameServer.intOf(req, "id", 0));
			Map<String, Object> shop = map(floor, "shop");
			List<Object> stock = list(shop, "stock");
			List<Object> items = list(shop, "ilist");
			int shown = items.size();
			int from = (GameServer.intOf(shop, "at", 0) + shown) % stock.size();
			shop.put("at", from);
			items.clear();
			for (int i = 0; i < shown; i++) {
				items.add(new ArrayList<Object>((List<?>) stock.get((from + i) % stock.size())));
			}
			int free = GameServer.intOf(shop, "frsc", 0);
			if (free > 0) {
				shop.put("frsc", free - 1);
			} else {
				spendGems(server, reply, GameServer.intOf(shop, "rsc", 0));
			}
			reply.putAll(shop(floor));
		});
		// buying in a floor shop (a purchase naming the floor, gtid): the item is sold out, its price paid
		server.extend(1134, (req, reply) -> {
			int floorId = GameServer.intOf(req, "gtid", 0);
			if (floorId <= 0) {
				return;
			}
			int item = GameServer.intOf(req, "buyid", 0);
			for (Object o : list(map(floor(battle(server, "tower"), floorId), "shop"), "ilist")) {
				List<Object> row = castList(o);
				if (((Number) row.get(0)).intValue() == item) {
					row.set(1, 0);
					spendGems(server, reply, ((Number) row.get(3)).intValue());
				}
			}
			reply.put("buyid", item);
		});
		// the ranking: the data's rows, and mine from the highest floor I finished
		server.extend(3007, (req, reply) -> {
			Map<String, Object> tower = battle(server, "tower");
			List<Object> rows = list(tower, "rank");
			int mine = 1;
			for (Object o : rows) {
				mine += ((Number) castList(o).get(2)).intValue() > GameServer.intOf(tower, "fid", 0) ? 1 : 0;
			}
			List<Object> self = new ArrayList<Object>();
			self.add(mine);
			self.add(server.map("player").get("dn"));
			self.add(tower.get("fid"));
			self.add(tower.get("rounds"));
			self.add(server.map("player").get("vip"));
			reply.put("rlist", rows);
			reply.put("self", self);
		});
	}

	/** The boss: its state (why it is closed), the boss with its health and damage ranking, an attack. */
	static void registerBoss(GameServer server) {
		// its hours are fixed once at load, so its time left runs down: the data's offsets from the
		// day's 0:00 as the client reckons its activity's (ActivityInfoData.updateBeginTime: 0:00 at
		// UTC+8 of the UTC date), so that the boss lasts as long as its activity
		Map<String, Object> hours = battle(server, "boss");
		long day = System.currentTimeMillis() / 86400000L * 86400000L - 8 * 3600000L;
		hours.put("bt", day + number(hours, "bt"));
		hours.put("et", day + number(hours, "et"));
		server.extend(2302, (req, reply) -> {
			Map<String, Object> boss = battle(server, "boss");
			reply.put("ls", boss.get("state"));
			reply.put("bt", boss.get("bt"));
			reply.put("et", boss.get("et"));
		});
		server.extend(2300, (req, reply) -> {
			List<Object> bList = new ArrayList<Object>();
			bList.add(bossInfo(server, battle(server, "boss")));
			reply.put("bList", bList);
		});
		// an attack: my officer's units against the boss's, which stands; the health it lost is my
		// damage, added to the ranking; the cooldown begins
		server.extend(2301, (req, reply) -> {
			Map<String, Object> boss = battle(server, "boss");
			int officer = GameServer.intOf(req, "oid", 0);
			if (GameServer.intOf(req, "flag", 0) == 1) {
				spendGems(server, reply, GameServer.intOf(boss, "ccg", 0));
			}
			Map<String, Object> fight = record(server, officer, cellsOfOfficer(server, officer), opponent(server, boss.get("army")), 6,
					list(boss, "reward"));
			List<Object> pair = pair(server, fight);
			int damage = 0;
			for (Object unit : (List<?>) cast(pair.get(0)).get("def")) {
				damage += ((Number) cast(unit).getOrDefault("lost", 0)).intValue();
			}
			boss.put("cl", Math.max(0, GameServer.intOf(boss, "cl", 0) - damage));
			boss.put("md", GameServer.intOf(boss, "md", 0) + damage);
			boss.put("cd", System.currentTimeMillis() + number(boss, "cooldown"));
			String me = String.valueOf(server.map("player").get("dn"));
			List<Object> ranking = list(boss, "rList");
			ranking.removeIf(row -> me.equals(castList(row).get(0)));
			List<Object> mine = new ArrayList<Object>();
			mine.add(me);
			mine.add(boss.get("md"));
			mine.add(server.map("player").get("vip"));
			int at = 0;
			while (at < ranking.size() && ((Number) castList(ranking.get(at)).get(1)).intValue() >= GameServer.intOf(boss, "md", 0)) {
				at++;
			}
			ranking.add(at, mine);
			boss.put("mr", at + 1);
			reply.put("br", pair.get(0));
			reply.put("bs", pair.get(1));
			reply.put("cl", boss.get("cl"));
			reply.put("mr", boss.get("mr"));
			reply.put("md", boss.get("md"));
			reply.put("cd", boss.get("cd"));
			reply.put("rList", ranking);
		});
	}

	/** The boss as the client reads it. */
	static Map<String, Object> bossInfo(GameServer server, Map<String, Object> boss) {
		Map<String, Object> info = new LinkedHashMap<String, Object>();
		for (String key : new String[] {"bid", "n", "icon", "dsc", "tl", "cl", "ccg", "cd", "rr", "dr", "mr", "md", "rList", "bt", "et"}) {
			info.put(key, boss.get(key));
		}
		return info;
	}

	/** The campaign: fighting a level, sweeping it, a chapter's star reward, buying action force. */
	static void registerCampaign(GameServer server) {
		// the full update (1003): the levels' stars and the chapters' star rewards as the stand-in holds them
		server.extend(1003, (req, reply) -> reply.put("cpsList", campaignState(server)));
		// a level: one battle a wave of its enemies, my named officers (an empty slot is 0) leading
		// in turn; its action force is spent, its stars (the difficulty fought, cpgid) and that
		// difficulty's reward won when every wave is beaten
		server.extend(2106, (req, reply) -> {
			int cpid = GameServer.intOf(req, "cpid", 0);
			int grade = GameServer.intOf(req, "cpgid", 1);
			Map<String, Object> level = map(battle(server, "campaign"), String.valueOf(cpid));
			int[] officers = {GameServer.intOf(req, "oid", 0), GameServer.intOf(req, "oid1", 0), GameServer.intOf(req, "oid2", 0)};
			int[] named = Arrays.stream(officers).filter(officer -> officer != 0).toArray();
			List<Object> reward = castList(list(level, "reward").get(grade - 1));
			List<Object> bList = new ArrayList<Object>();
			boolean won = true;
			int wave = 0;
			for (Object enemy : list(level, "waves")) {
				int officer = named[wave++ % named.length];
				Map<String, Object> fight = record(server, officer, cellsOfOfficer(server, officer), opponent(server, enemy), 5, reward);
				fight.put("site", cpid);
				bList.add(pair(server, fight));
				won &= !Boolean.TRUE.equals(fight.get("wins"));
			}
			reply.put("bList", bList);
			List<Object> ids = new ArrayList<Object>();
			for (int officer : officers) {
				ids.add(officer);
			}
			reply.put("oList", ids);
			if (won) {
				reply.put("rwd", reward);
				payReward(server, reply, reward);
				level.put("stars", GameServer.intOf(level, "stars", 0) | (1 << (grade - 1)));
				unlockUnit(server, reply, GameServer.intOf(level, "unlocks", 0));
			}
			reply.put("cps", GameServer.intOf(level, "stars", 0));
			spendActionForce(server, reply, GameServer.intOf(level, "cost", 0));
		});
		// a sweep of a won level: its difficulty's reward, paid with no battle
		server.extend(2107, (req, reply) -> {
			int cpid = GameServer.intOf(req, "cpid", 0);
			Map<String, Object> level = map(battle(server, "campaign"), String.valueOf(cpid));
			List<Object> reward = castList(list(level, "reward").get(GameServer.intOf(req, "cpgid", 1) - 1));
			reply.put("cpid", cpid);
			reply.put("rwd", reward);
			payReward(server, reply, reward);
			reply.put("oList", req.get("oidList"));
			spendActionForce(server, reply, GameServer.intOf(level, "cost", 0));
		});
		// a chapter's star reward: its gems paid, the chapter's next reward (none after the last)
		server.extend(2105, (req, reply) -> {
			int chapter = GameServer.intOf(req, "cpcid", 0);
			List<Object> rewards = list(map(battle(server, "campaign"), "starRewards"), String.valueOf(chapter));
			reply.put("cpcid", chapter);
			if (!rewards.isEmpty()) {
				SocialReplies.addGems(server, reply, ((Number) castList(rewards.remove(0)).get(1)).intValue());
			}
			if (!rewards.isEmpty()) {
				reply.put("sri", starReward(chapter, rewards));
			}
		});
		// action force bought: the campaign's amount more, for its price in gems
		server.extend(2102, (req, reply) -> {
			Map<String, Object> campaign = battle(server, "campaign");
			Map<String, Object> city = server.map("city");
			int af = GameServer.intOf(city, "af", 0) + GameServer.intOf(campaign, "actionForceBought", 0);
			city.put("af", af);
			reply.put("af", af);
			spendGems(server, reply, GameServer.intOf(campaign, "actionForceCost", 0));
		});
	}

	/** A chapter's next star reward as the client reads it, [chapter, stars, "4,gems"] (reward type 4, gems). */
	static List<Object> starReward(Object chapter, List<Object> rewards) {
		List<Object> next = castList(rewards.get(0));
		return Arrays.<Object>asList(chapter, next.get(0), "4," + next.get(1));
	}

	/**
	 * The campaign as 1003's cpsList gives it: the levels' stars, 4 bits a level (the low half of a
	 * byte first) from cpsid (the data's, else the first level; the client counts the levels before
	 * it as won), in Base64, and each chapter's next star reward.
	 */
	static Map<String, Object> campaignState(GameServer server) {
		Map<String, Object> campaign = battle(server, "campaign");
		Map<String, Object> state = new LinkedHashMap<String, Object>(map(server.map("enterGame"), "cpsList"));
		List<Integer> levels = campaign.keySet().stream().filter(key -> key.matches("\\d+")).map(Integer::valueOf).sorted()
				.collect(Collectors.toList());
		int from = state.get("cpsid") != null ? (int) number(state, "cpsid") : levels.get(0);
		byte[] stars = new byte[Math.max(0, levels.get(levels.size() - 1) - from) / 2 + 1];
		for (int id : levels) {
			if (id >= from) {
				stars[(id - from) / 2] |= GameServer.intOf(map(campaign, String.valueOf(id)), "stars", 0) << (id - from) % 2 * 4;
			}
		}
		List<Object> next = new ArrayList<Object>();
		for (Map.Entry<String, Object> chapter : map(campaign, "starRewards").entrySet()) {
			if (!castList(chapter.getValue()).isEmpty()) {
				next.add(starReward(Integer.valueOf(chapter.getKey()), castList(chapter.getValue())));
			}
		}
		state.put("cpsid", from);
		state.put("cps", Base64.getEncoder().encodeToString(stars));
		state.put("sriList", next);
		return state;
	}

	/**
	 * A won level's unit: its first level (the research the level's "unlocks" names, the level that
	 * the command center's BuildingInfo prod gives as unlocking it) joins the city's finished list
	 * when the city has none of that unit; the list is the reply's control (ct 6, as 1106's).
	 */
	static void unlockUnit(GameServer server, Map<String, Object> reply, int research) {
		List<Object> done = list(server.map("city"), "rList");
		if (research == 0 || done.stream().anyMatch(r -> longOf(r) / 100 == research / 100)) {
			return;
		}
		done.add(research);
		Map<String, Object> ct = GameServer.alter(1, done);
		ct.put("ct", 6);
		GameServer.control(reply).add(ct);
	}

	/** Pays a reward ({"rt","rc"} pairs) of resources (rt 1-3, the city's r1-r3), as the reply's controls. */
	static void payReward(GameServer server, Map<String, Object> reply, List<Object> reward) {
		Map<String, Object> res = map(server.map("city"), "res");
		for (Object o : reward) {
			int type = GameServer.intOf(cast(o), "rt", 0);
			if (type >= 1 && type <= 3) {
				int value = GameServer.intOf(res, "r" + type, 0) + GameServer.intOf(cast(o), "rc", 0);
				res.put("r" + type, value);
				GameServer.control(reply).add(GameServer.alter(type, value));
			}
		}
	}

	/** Spends action force: the city's less the cost, in the data and as the reply's control (propID 162). */
	static void spendActionForce(GameServer server, Map<String, Object> reply, int cost) {
		Map<String, Object> city = server.map("city");
		int af = GameServer.intOf(city, "af", 0) - cost;
		city.put("af", af);
		GameServer.control(reply).add(GameServer.alter(162, af));
	}

	/** The arena: its list, challenges, buying challenges, clearing the cooldown; the rankings (1216). */
	static void registerArena(GameServer server) {
		// the solo (aid 1) or group (3) arena: my rank and streak, the top players and those I may challenge
		server.extend(2702, (req, reply) -> {
			Map<String, Object> arena = arena(server, GameServer.intOf(req, "aid", 1));
			reply.put("sRank", arena.get("rank"));
			reply.put("win", arena.get("win"));
			reply.put("adrt", 0);
			reply.put("tpList", arenaRows(server, list(arena, "top")));
			reply.put("apList", arenaRows(server, list(arena, "challengeable")));
			reply.put("tgList", new ArrayList<Object>());
		});
		// a challenge: my taskforces (the first leads) against the named player; one challenge
		// less, and the cooldown begins
		server.extend(1851, (req, reply) -> {
			int aid = GameServer.intOf(req, "aid", 1);
			Map<String, Object> arena = arena(server, aid);
			Map<String, Object> opponent = opponent(server, req.get("touid"));
			List<?> taskforces = (List<?>) req.get("tList");
			int officer = (int) (longOf(taskforces.get(0)) % 10000);
			List<Object> reward = list(arena, "reward");
			Map<String, Object> fight = record(server, officer, cellsOfOfficer(server, officer), opponent, 1, reward);
			List<Object> bList = new ArrayList<Object>();
			bList.add(pair(server, fight));
			reply.put("bList", bList);
			reply.put("rwd", reward);
			List<Object> officers = new ArrayList<Object>();
			for (Object tf : taskforces) {
				officers.add(longOf(tf) % 10000);
			}
			reply.put("oList", officers);
			Map<String, Object> solo = arena(server, 1);
			Map<String, Object> group = arena(server, 3);
			reply.put("asr", solo.get("rank"));
			reply.put("agr", group.get("rank"));
			Map<String, Object> city = server.map("city");
			String count = aid == 1 ? "rsc" : "rgc";
			city.put(count, GameServer.intOf(city, count, 0) - 1);
			GameServer.control(reply).add(GameServer.alter(aid == 1 ? 163 : 164, city.get(count)));
			long cooldown = System.currentTimeMillis() + number(arena, "cooldown");
			city.put(aid == 1 ? "ascd" : "agcd", cooldown);
			GameServer.control(reply).add(GameServer.alter(aid == 1 ? 173 : 174, cooldown));
		});
		// buying challenges: the arena's number of them back, for the price in gems, and one purchase
		// less left today (enterGame.dfi, control propID 175 or 176); refused when none is left
		server.extend(1852, (req, reply) -> {
			int aid = GameServer.intOf(req, "aid", 1);
			Map<String, Object> arena = arena(server, aid);
			if (!spendToday(server, reply, aid == 1 ? "dasc" : "dagc", aid == 1 ? 175 : 176, "No challenge resets left today")) {
				return;
			}
			String count = aid == 1 ? "rsc" : "rgc";
			server.map("city").put(count, arena.get("challenges"));
			GameServer.control(reply).add(GameServer.alter(aid == 1 ? 163 : 164, arena.get("challenges")));
			spendGems(server, reply, GameServer.intOf(arena, "resetCost", 0));
		});
		// clearing the cooldown, for its price in gems
		server.extend(2704, (req, reply) -> {
			int aid = GameServer.intOf(req, "aid", 1);
			server.map("city").put(aid == 1 ? "ascd" : "agcd", 0);
			GameServer.control(reply).add(GameServer.alter(aid == 1 ? 173 : 174, 0));
			spendGems(server, reply, GameServer.intOf(arena(server, aid), "cooldownCost", 0));
		});
		// rankings: the data's ranking of the type and the list the request names (ctr)
		server.extend(1216, (req, reply) -> {
			int type = ((Number) ((List<?>) req.get("rtlist")).get(0)).intValue();
			int ctr = GameServer.intOf(req, "ctr", 0);
			List<Object> rlist = new ArrayList<Object>();
			for (Object o : list(server.map("battle"), "rankings")) {
				Map<String, Object> ranking = cast(o);
				if (number(ranking, "type") == type && number(ranking, "ctr") == ctr) {
					Map<String, Object> entry = new LinkedHashMap<String, Object>();
					entry.put("type", type);
					entry.put(String.valueOf(ranking.get("key")), ranking.get("rows"));
					entry.put("self", ranking.get("self"));
					rlist.add(entry);
				}
			}
			reply.put("rlist", rlist);
		});
	}

	static Map<String, Object> arena(GameServer server, int aid) {
		return map(battle(server, "arena"), aid == 1 ? "solo" : "group");
	}

	/** Arena players as the client reads them: [id, name, vip, _, officer, rank, officer's star, icon]. */
	static List<Object> arenaRows(GameServer server, List<Object> uids) {
		List<Object> rows = new ArrayList<Object>();
		for (Object uid : uids) {
			Map<String, Object> opponent = opponent(server, uid);
			List<Object> row = new ArrayList<Object>();
			row.add(opponent.get("uid"));
			row.add(opponent.get("name"));
			row.add(0);
			row.add(0);
			row.add(opponent.get("oid"));
			row.add(opponent.get("arenaRank"));
			row.add(1);
			row.add(opponent.get("icon"));
			rows.add(row);
		}
		return rows;
	}

	/** One battle of the tower's challenge, as the reply's bList and nid. */
	static void challenge(GameServer server, Map<String, Object> tower, Map<String, Object> reply) {
		List<Object> officers = list(tower, "challengers");
		int floorId = GameServer.intOf(tower, "fid", 0) + 1;
		Map<String, Object> floor = floor(tower, floorId);
		int officer = ((Number) officers.get(0)).intValue();
		Map<String, Object> fight = record(server, officer, cellsOfOfficer(server, officer),
				opponent(server, floor.get("guardian")), 10, list(floor, "rwd"));
		List<Object> bList = new ArrayList<Object>();
		bList.add(pair(server, fight));
		reply.put("bList", bList);
		tower.put("rounds", GameServer.intOf(tower, "rounds", 0) + 1);
		int next = 0;
		if (Boolean.TRUE.equals(fight.get("wins"))) {
			officers.remove(0);
			next = officers.isEmpty() ? 0 : floorId;
		} else {
			tower.put("fid", floorId);
			next = floor(tower, floorId + 1) != null ? floorId + 1 : 0;
		}
		reply.put("nid", next);
	}

	/** The floors as the client reads them: id, seize count, reward. */
	static List<Object> floors(Map<String, Object> tower) {
		List<Object> floors = new ArrayList<Object>();
		for (Object o : list(tower, "floors")) {
			Map<String, Object> floor = cast(o);
			Map<String, Object> info = new LinkedHashMap<String, Object>();
			info.put("id", floor.get("id"));
			info.put("sc", list(floor, "holders").size());
			info.put("rwd", floor.get("rwd"));
			floors.add(info);
		}
		return floors;
	}

	static Map<String, Object> floor(Map<String, Object> tower, int id) {
		for (Object o : list(tower, "floors")) {
			if (number(cast(o), "id") == id) {
				return cast(o);
			}
		}
		return null;
	}

	/** My seize slot of the index (0..2), added empty when I have none there. */
	static Map<String, Object> slot(Map<String, Object> tower, int index) {
		for (Object o : list(tower, "slots")) {
			if (number(cast(o), "idx") == index) {
				return cast(o);
			}
		}
		Map<String, Object> slot = new LinkedHashMap<String, Object>();
		slot.put("idx", index);
		slot.put("oid", 0);
		list(tower, "slots").add(slot);
		return slot;
	}

	/** A floor's holders, [{uid, oid, tf}]: its opponents, and my officers that hold a slot there. */
	static List<Object> holders(GameServer server, Map<String, Object> tower, Map<String, Object> floor) {
		List<Object> holders = new ArrayList<Object>();
		for (Object uid : list(floor, "holders")) {
			Map<String, Object> opponent = opponent(server, uid);
			holders.add(holder(server, opponent.get("uid"), (int) number(opponent, "oid"), (int) number(opponent, "level"),
					origin(number(opponent, "x"), number(opponent, "y"), number(opponent, "oid")), opponent.get("name"),
					list(opponent, "units")));
		}
		Map<String, Object> city = server.map("city");
		for (Object o : list(tower, "slots")) {
			Map<String, Object> slot = cast(o);
			int officer = (int) number(slot, "oid");
			if (officer > 0 && number(slot, "otid") == number(floor, "id")) {
				holders.add(holder(server, server.map("account").get("uid"), officer, officerLevel(server, officer),
						origin(number(city, "x"), number(city, "y"), officer), city.get("n"), cellsOfOfficer(server, officer)));
			}
		}
		return holders;
	}

	static Map<String, Object> holder(GameServer server, Object uid, int officer, int level, long tid, Object cityName, List<Object> cells) {
		Map<String, Object> of = new LinkedHashMap<String, Object>();
		of.put("oid", officer);
		of.put("rank", level);
		of.put("cap", UpgradeReplies.capacity(server, officer, level));
		Map<String, Object> tf = new LinkedHashMap<String, Object>();
		tf.put("tid", tid);
		tf.put("cn", cityName);
		tf.put("pop", ArmyReplies.population(server, cells));
		tf.put("officer", of);
		tf.put("aList", cells);
		Map<String, Object> holder = new LinkedHashMap<String, Object>();
		holder.put("uid", uid);
		holder.put("oid", officer);
		holder.put("tf", tf);
		return holder;
	}

	/** A floor shop as the client reads it: items [itemID, count, cost resource, cost], free refreshes, refresh cost. */
	static Map<String, Object> shop(Map<String, Object> floor) {
		Map<String, Object> shop = map(floor, "shop");
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		out.put("ilist", shop.get("ilist"));
		out.put("frsc", shop.get("frsc"));
		out.put("frst", shop.get("frst"));
		out.put("rsc", shop.get("rsc"));
		return out;
	}

	/**
	 * Spends one of the day's purchases counted by enterGame.dfi's key, in the data and as the
	 * reply's control propID; with none left the reply is refused with the message and false returned.
	 */
	static boolean spendToday(GameServer server, Map<String, Object> reply, String key, int propID, String msg) {
		Map<String, Object> dfi = map(server.map("enterGame"), "dfi");
		int left = GameServer.intOf(dfi, key, 0);
		if (left <= 0) {
			reply.put("status", -1);
			reply.put("msg", msg);
			return false;
		}
		dfi.put(key, left - 1);
		GameServer.control(reply).add(GameServer.alter(propID, left - 1));
		return true;
	}

	/** Pays gems: the player's gems less the cost, in the data and as the reply's control (propID 4). */
	static void spendGems(GameServer server, Map<String, Object> reply, int cost) {
		Map<String, Object> player = server.map("player");
		int gems = GameServer.intOf(player, "gem", 0) - cost;
		player.put("gem", gems);
		GameServer.control(reply).add(GameServer.alter(4, gems));
	}

	// ---------------------------------------------------------------- fights

	/** Keeps a new fight of my officer's units (formation cells) against the opponent. */
	static Map<String, Object> record(GameServer server, int officer, List<Object> cells, Map<String, Object> opponent,
			int btype, List<Object> reward) {
		Map<String, Object> battles = server.map("battle");
		int serial = GameServer.intOf(battles, "serial", 0) + 1;
		battles.put("serial", serial);
		Map<String, Object> fight = new LinkedHashMap<String, Object>();
		fight.put("serial", serial);
		fight.put("officer", officer);
		fight.put("units", cells);
		fight.put("opponent", opponent.get("uid"));
		fight.put("btype", btype);
		fight.put("wins", Boolean.TRUE.equals(opponent.get("wins")));
		fight.put("reward", reward);
		fight.put("ut", System.currentTimeMillis());
		list(battles, "fights").add(fight);
		return fight;
	}

	/**
	 * Keeps a fight whose script and summary another part's reply made (a world attack, a side
	 * battle), so that the reports (3502) and the playback (1401) read them as they were sent; its
	 * battle id is made as the other fights' are.
	 */
	static void keep(GameServer server, Object opponent, Map<String, Object> br, Map<String, Object> bs) {
		Map<String, Object> fight = record(server, 0, null, Collections.<String, Object>singletonMap("uid", opponent),
				GameServer.intOf(bs, "btype", 0), null);
		fight.put("br", br);
		fight.put("bs", bs);
		bs.put("bid", bid(server, fight));
	}

	/** A fight's script and summary, [br, bs]. */
	static List<Object> pair(GameServer server, Map<String, Object> fight) {
		if (fight.get("bs") != null) {
			return Arrays.<Object>asList(fight.get("br"), fight.get("bs"));
		}
		Map<String, Object> opponent = opponent(server, fight.get("opponent"));
		boolean playerWins = !Boolean.TRUE.equals(fight.get("wins"));
		Map<String, Object> br = Battles.script(unitsOfFormation(fight.get("units"), 1, false),
				unitsOfFormation(opponent.get("units"), 100, true), playerWins);
		Map<String, Object> city = server.map("city");
		Map<String, Object> player = server.map("player");
		int officer = (int) number(fight, "officer");
		long aid = origin(number(city, "x"), number(city, "y"), officer);
		// a campaign level's enemies are named by the level (the site): level * 10^4 + officer
		long did = fight.get("site") != null ? number(fight, "site") * 10000L + number(opponent, "oid")
				: origin(number(opponent, "x"), number(opponent, "y"), number(opponent, "oid"));
		@SuppressWarnings("unchecked")
		Map<String, Object> bs = Battles.summary(bid(server, fight), aid, did, playerWins, (int) number(fight, "btype"),
				(List<Object>) fight.get("reward"), br);
		bs.put("ut", fight.get("ut"));
		bs.put("acn", city.get("n"));
		bs.put("aci", player.get("icon"));
		bs.put("acl", player.get("lv"));
		bs.put("aol", officerLevel(server, officer));
		bs.put("dcn", opponent.get("name"));
		bs.put("dci", opponent.get("icon"));
		bs.put("dcl", opponent.get("level"));
		bs.put("dol", opponent.get("level"));
		// each side's officer's place (0 Van, 1 Mid, 2 Aft): mine in the lineup, a level's enemy among its waves
		bs.put("aod", place(server, officer));
		bs.put("dod", fight.get("site") == null ? 0
				: list(map(battle(server, "campaign"), String.valueOf(fight.get("site"))), "waves").indexOf(opponent.get("uid")));
		List<Object> pair = new ArrayList<Object>();
		pair.add(br);
		pair.add(bs);
		return pair;
	}

	/** An officer's place in the lineup (0 Van, 1 Mid, 2 Aft; -1 outside it), as a summary's aod gives it. */
	static int place(GameServer server, long officer) {
		return server.list("officers").stream().map(o -> number(cast(o), "oid")).collect(Collectors.toList()).indexOf(officer);
	}

	/** A battle id names both players: attacker * 10^8 + defender * 100 + the fight's serial. */
	static long bid(GameServer server, Map<String, Object> fight) {
		long uid = number(server.map("account"), "uid");
		return uid * 100000000L + number(fight, "opponent") * 100L + number(fight, "serial") % 100;
	}

	static Map<String, Object> fightOf(GameServer server, long bid) {
		for (Object o : list(server.map("battle"), "fights")) {
			if (bid(server, cast(o)) == bid) {
				return cast(o);
			}
		}
		return null;
	}

	/** A battle id's origin part: a city at x,y and an officer (x * 10^8 + y * 10^4 + officer). */
	static long origin(long x, long y, long officer) {
		return x * 100000000L + y * 10000L + officer;
	}

	/**
	 * Units of a formation as the data and the replies write it, [x, y, armyType, _, count] (x a
	 * column 0..4, y a row): the player's rows count back from the middle of the field (row 4), the
	 * opponent's forward from it (row 5).
	 */
	static List<Map<String, Object>> unitsOfFormation(Object formation, int firstId, boolean opponent) {
		List<Map<String, Object>> units = new ArrayList<Map<String, Object>>();
		int id = firstId;
		for (Object o : (List<?>) formation) {
			List<?> cell = (List<?>) o;
			int x = ((Number) cell.get(0)).intValue();
			int y = ((Number) cell.get(1)).intValue();
			units.add(Battles.unit(id++, ((Number) cell.get(2)).intValue(), ((Number) cell.get(4)).intValue(),
					opponent ? 5 + y : 4 - y, x));
		}
		return units;
	}

	/** A request's formation, [{at, ac, x, y}], as formation cells. */
	static List<Object> cellsOfRequest(Object formation) {
		List<Object> cells = new ArrayList<Object>();
		if (formation instanceof List) {
			for (Object o : (List<?>) formation) {
				Map<?, ?> item = (Map<?, ?>) o;
				List<Object> cell = new ArrayList<Object>();
				cell.add(item.get("x"));
				cell.add(item.get("y"));
				cell.add(item.get("at"));
				cell.add(0);
				cell.add(item.get("ac"));
				cells.add(cell);
			}
		}
		return cells;
	}

	/** The formation cells of my officer's taskforce (enterGame.tList, the taskforce id ending in the officer id). */
	static List<Object> cellsOfOfficer(GameServer server, int officer) {
		for (Object o : list(server.map("enterGame"), "tList")) {
			Map<String, Object> tf = cast(o);
			if (number(tf, "tid") % 10000 == officer) {
				return list(tf, "aList");
			}
		}
		return new ArrayList<Object>();
	}

	/** The first of my officers, whom the training screen shows. */
	static int firstOfficer(GameServer server) {
		return (int) number(cast(server.list("officers").get(0)), "oid");
	}

	static int officerLevel(GameServer server, int officer) {
		for (Object o : server.list("officers")) {
			Map<String, Object> of = cast(o);
			if (number(of, "oid") == officer) {
				return (int) number(of, "rank");
			}
		}
		return 1;
	}

	static Map<String, Object> opponent(GameServer server, Object uid) {
		return cast(map(server.map("battle"), "opponents").get(String.valueOf(longOf(uid))));
	}

	// ---------------------------------------------------------------- data access

	static Map<String, Object> battle(GameServer server, String key) {
		return map(server.map("battle"), key);
	}

	static Map<String, Object> map(Map<String, Object> in, String key) {
		Object o = in.get(key);
		if (!(o instanceof Map)) {
			o = new LinkedHashMap<String, Object>();
			in.put(key, o);
		}
		return cast(o);
	}

	@SuppressWarnings("unchecked")
	static List<Object> list(Map<String, Object> in, String key) {
		Object o = in.get(key);
		if (!(o instanceof List)) {
			o = new ArrayList<Object>();
			in.put(key, o);
		}
		return (List<Object>) o;
	}

	@SuppressWarnings("unchecked")
	static List<Object> castList(Object o) {
		return (List<Object>) o;
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> cast(Object o) {
		return (Map<String, Object>) o;
	}

	static long number(Map<String, Object> in, String key) {
		return longOf(in.get(key));
	}

	/** A number the client or the data sent, perhaps as text. */
	static long longOf(Object v) {
		return v instanceof Number ? ((Number) v).longValue() : (long) Double.parseDouble(String.valueOf(v).trim());
	}
}
