package cn.uc.gamesdk;

/**
 * Stand-in for the UC game SDK's log levels (the one the game uses).
 */
public enum UCLogLevel {
	ERROR
}
