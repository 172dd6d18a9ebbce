package net.draroren.android.base.interfaces;

import net.draroren.android.base.model.YMUser;

/**
 * Stand-in for the channel SDK base library's login listener, registered with
 * CallbackHub.setLoginCallback: told the end of a login that the game started with
 * login(activity, loginData). Code 0 = signed in and known to the gateway, user holds its id,
 * session and token; otherwise user is null and message tells why.
 */
public interface YMLoginListener {

	void onLoginResult(int code, String message, YMUser user, Object loginData);
}
