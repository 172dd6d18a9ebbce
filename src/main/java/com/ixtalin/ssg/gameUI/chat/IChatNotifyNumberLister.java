/*
 * Callback contract through which chat code reports a new chat number to a listener.
 */
package com.ixtalin.ssg.gameUI.chat;

public interface IChatNotifyNumberLister {

	void notifyNumber(int newChatNum);

}
