package net.draroren.android.base.model;

/**
 * Stand-in for the channel SDK base library's signed-in user, as the gateway's login answer gives
 * it: the gateway's user id, the channel session and the gateway's token.
 */
public class YMUser {

	private String userId;
	private String session;
	private String token;

	public YMUser(String userId, String session, String token) {
		this.userId = userId;
		this.session = session;
		this.token = token;
	}

	public String getUserId() {
		return userId;
	}

	public String getSession() {
		return session;
	}

	public String getToken() {
		return token;
	}
}
