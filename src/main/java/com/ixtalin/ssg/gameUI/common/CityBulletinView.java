/*
 * Scrolling one-line bulletin banner that shows bulletin-channel server messages taken from a chat
 * list. It hides itself once it has scrolled past the end of its text. updateChatList replaces the
 * text and restarts the scroll, and the overridden handleScrollX step advances the scroll.
 */
package com.ixtalin.ssg.gameUI.common;

import android.graphics.Color;
import android.view.View;

import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.ssg.gameData.chat.ChatMsg;
import com.ixtalin.ssg.util.DeviceInfo;

import java.util.List;

public class CityBulletinView extends ScrollMessageView  {

	
	public CityBulletinView() {
		super();
				

		this.setBackgroundDrawable(DeviceInfo.getScaleImage("bg-name-base.png", DeviceInfo.DEFAULT_HOR_CHUCK_RECT));	
		this.setTextColor(Color.BLACK);
		this.setTextSize(12);
		{
			int paddingX = 20;
			int paddingY = UIMainView.Scale2x(4);
			this.setPadding(paddingX, paddingY, paddingX, paddingY);
		}

	}

	@Override
	protected void handleScrollX() {
		// Each step moves 4 scaled units; once the offset passes the text width, the banner stays
		// hidden until new matching messages arrive.
		this.scrollX += UIMainView.Scale2x(4);
		if (this.scrollX > this.textWidth) {
			this.setVisibility(View.INVISIBLE);
		}
	}
	
	public void updateChatList(final List<ChatMsg> list) {
		if (list == null) {
			return;
		}
		// The update is posted to the view's UI thread, so the list is read only when the runnable
		// runs, not at call time.
		this.post(new Runnable() {
			public void run() {
				boolean first = true;
				for (ChatMsg chatMsg : list) {
					// bulletin channel, server-info sender
					if (chatMsg.channelID == 3 && chatMsg.senderID == 2) {
						CharSequence cs = chatMsg.getMessage(false, false);
						// The first matching message replaces the old text and resets the scroll;
						// later matches are appended.
						if (first) {
							CityBulletinView.this.resetScrollX();
							CityBulletinView.this. setText(cs);
							
						}
						else {
							CityBulletinView.this.appendText(cs);
						}
						first = false;
					}
				}
				
				// A list with no matching messages leaves the text and visibility unchanged.
				if (!first && CityBulletinView.this.getVisibility() == View.INVISIBLE) {
					CityBulletinView.this.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	@Override
	public void noticeScrollUpdate(ChatMsg msg) {
		
	}

}
