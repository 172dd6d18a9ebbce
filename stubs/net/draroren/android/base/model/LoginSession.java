package net.draroren.android.base.model;

/**
 * Stand-in for the channel SDK base library's login session: the numeric user id and the user,
 * which later pay and role reports carry to the gateway.
 */
public class LoginSession {

	private int userId;
	private YMUser user;

	public LoginSession(int userId, YMUser user) {
		this.userId = userId;
		this.user = user;
	}

	public YMUser getUser() {
		return user;
	}

	public int getUserId() {
		return userId;
	}
}
