package cn.uc.gamesdk;

/**
 * Stand-in for the UC game SDK's exception for a missing (null) callback.
 */
public class UCCallbackListenerNullException extends Exception {

	public UCCallbackListenerNullException(String message) {
		super(message);
	}
}
