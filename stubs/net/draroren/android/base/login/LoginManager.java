package net.draroren.android.base.login;

import net.draroren.android.base.model.LoginSession;

/**
 * Stand-in for the channel SDK base library's login manager: holds the session of the last login
 * the gateway accepted (null before that or after a failed login).
 */
public class LoginManager {

	private static LoginManager instance;

	private LoginSession loginSession;

	public static synchronized LoginManager getInstance() {
		if (instance == null) {
			instance = new LoginManager();
		}
		return instance;
	}

	public synchronized LoginSession getLoginSession() {
		return loginSession;
	}

	public synchronized void setLoginSession(LoginSession loginSession) {
		this.loginSession = loginSession;
	}
}
