package net.draroren.android.base.interfaces;

/**
 * Stand-in for the channel SDK base library's exit listener. onNo3rdExiterProvide: the channel has
 * no exit screen, so the game shows its own; onHas3rdExiterProvide: the channel's exit screen
 * answered, 3 = continue the game, 4 = quit.
 */
public interface YMExitListener {

	void onNo3rdExiterProvide();

	void onHas3rdExiterProvide(int code);
}
