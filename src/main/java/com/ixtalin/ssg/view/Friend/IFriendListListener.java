/*
 * Callbacks taking a FriendAvatarView that FriendView implements for row and avatar taps,
 * chat-button and selection queries.
 */
package com.ixtalin.ssg.view.Friend;

public interface IFriendListListener {
	void doFriendAvatarViewClick(FriendAvatarView v);
	void doFriendAvatarViewClickAvatar(FriendAvatarView v);
	
	void doClickChatButton(FriendAvatarView v);
	boolean chatButtonEnable();
	boolean isPlayerIsSelected(int playerID);
}
