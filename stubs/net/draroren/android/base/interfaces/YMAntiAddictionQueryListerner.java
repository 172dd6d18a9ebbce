package net.draroren.android.base.interfaces;

/**
 * Stand-in for the channel SDK base library's anti-addiction query listener (name as the game
 * spells it). Code 11 means the user has no real-name registration yet.
 */
public interface YMAntiAddictionQueryListerner {

	void onAntiAddictionQuery(int code);
}
