package cn.uc.gamesdk;

/**
 * Stand-in for the UC game SDK's callback: a status code and the call's data.
 */
public interface UCCallbackListener<T> {

	void callback(int code, T data);
}
