/*
 * Public-field record pairing an arena player with an officer id, star count and rank.
 */
package com.ixtalin.ssg.gameData;

import com.ixtalin.ssg.gameData.avatar.Player;

public class ArenaPlayerData {
	public Player player;
	public int officerID;
	public int officerStar;
	public int rank;
}
