package net.draroren.android.base.interfaces;

/**
 * Stand-in for the channel SDK base library's logout listener, registered with
 * CallbackHub.setLogoutCallback: told when the channel account signed out, with the data the game
 * passed to logout.
 */
public interface YMLogoutListener {

	void onLogout(Object data);
}
