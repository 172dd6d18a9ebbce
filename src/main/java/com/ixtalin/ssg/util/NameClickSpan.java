/*
 * A clickable chat span that carries a player ID parsed from text. A click reports that ID, as a
 * player-type chat object, to the one ChatView registered for all spans.
 */
package com.ixtalin.ssg.util;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.ixtalin.ssg.gameData.chat.ChatMsg;
import com.ixtalin.ssg.gameUI.chat.ChatView;

public class NameClickSpan extends ClickableSpan {

	public int playerID = 0;
	public NameClickSpan(String  str) {
		super();
		playerID = DataConvertUtil.getIntValue(str);
	}

	/**
	 * Static and shared by every span; clicks are ignored until a view is registered.
	 */
	private static ChatView chatSelectedDelegate = null;
	static public void setChatSelectedDelegate( ChatView  _chatSelectedDelegate){
		chatSelectedDelegate = _chatSelectedDelegate;
	}
	
	@Override
	public void onClick(View widget) {
		if (chatSelectedDelegate != null) {
			chatSelectedDelegate.chatObjectSelected(ChatMsg.CHAT_CONTEXT_TYPE_PLAYER,playerID);
		}
	}
	
	public void updateDrawState(TextPaint ds) {// 去掉下划线
	    // Keeps the default link styling from super, such as the colour, and only turns the
	    // underline off.
	    super.updateDrawState(ds);
	    ds.setUnderlineText(false);
	}
}
