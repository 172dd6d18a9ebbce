package cn.uc.gamesdk;

/**
 * Stand-in for the UC game SDK's login screen kinds (the one the game uses).
 */
public enum UCLoginFaceType {
	USE_WIDGET
}
