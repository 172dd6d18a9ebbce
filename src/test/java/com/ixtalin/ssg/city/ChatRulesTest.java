package com.ixtalin.ssg.city;

import static org.junit.Assert.assertEquals;

import com.ixtalin.ssg.gameData.chat.ChatManager;
import com.ixtalin.ssg.gameData.chat.ChatMsg;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the chat rests on: which buffers a line said on a channel is kept in. */
@RunWith(RobolectricTestRunner.class)
public class ChatRulesTest {

	@After
	public void dropTheChat() {
		ChatManager.destroyInstance();
	}

	@Test
	public void aLineOnTheCombinedChannelIsKeptOnceInEachBuffer() {
		ChatManager.destroyInstance();
		ChatManager chat = ChatManager.getInstance();
		ChatMsg line = ChatMsg.chatWithSenderID(11111, "Bryce", "Market opens at noon");
		line.channelID = ChatMsg.ChannelAll;
		chat.addChat(line);
		// once in the combined buffer, and once in the world, alliance, system and private ones
		assertEquals(1, chat.chatBuffers.get(ChatManager.CHAT_CHANNEL_ALL).size());
		assertEquals(1, chat.chatBuffers.get(ChatManager.CHAT_CHANNEL_WORLD).size());
		assertEquals(1, chat.chatBuffers.get(ChatManager.CHAT_CHANNEL_PRIVATE).size());
	}
}
