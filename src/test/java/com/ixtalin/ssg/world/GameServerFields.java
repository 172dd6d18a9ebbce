package com.ixtalin.ssg.world;

import gameserver.GameServer;

import java.util.Map;

/** A request field as an int, as the stand-in reads it. */
final class GameServerFields {

	private GameServerFields() {
	}

	static int i(Map<String, Object> request, String key) {
		return GameServer.intOf(request, key, Integer.MIN_VALUE);
	}
}
