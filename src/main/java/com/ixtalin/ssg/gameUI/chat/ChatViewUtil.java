/*
 * Creates the pair of chat views for a screen: a brief view bound to the given chat button at a
 * fixed size and offset, and a full view added hidden so the listener can switch to it.
 */
package com.ixtalin.ssg.gameUI.chat;

import android.view.View;
import android.widget.RelativeLayout;

import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.engine.main.UIView;
import com.ixtalin.engine.util.Screen;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.engine.widget.TextButton;

import java.util.ArrayList;

public class ChatViewUtil {
	
	public static ArrayList<ChatView> addChatView(final UIView parent,final IChatViewListener listener,final TextButton chatButton){
		ChatView view0 = new ChatView(ChatView.ChatViewModeBriefNoButton,chatButton,listener);
		final RelativeLayout.LayoutParams rect = ViewHelper.getParams2(Screen.screenWidth - UIMainView.Scale2x(160)
				,UIMainView.Scale2x(100), 
				UIMainView.Scale2x(100), 0, 
				UIMainView.Scale2x(33), 0, new int[]{});
		parent.addView(view0, rect);
		
		ChatView view1 = new ChatView(ChatView.ChatViewModeFull,listener);
		parent.addView(view1);
		view1.setVisibility(View.GONE);
		
		ArrayList<ChatView> chatViewArray = new ArrayList<ChatView>();
		// Callers get the full view at index 0 and the brief view at index 1.
		chatViewArray.add(view1);
		chatViewArray.add(view0);
		return chatViewArray;
	}
}
