/*
 * A test screen that assembles several game UI pieces from canned data. It adds a scrolling
 * message strip fed one parsed chat message and a mini chat view anchored to the bottom. It passes
 * a JSON chat response through ResponseHandler.handleChat and adds a queue event view, also
 * anchored to the bottom. Its frame hooks and addAnimate do nothing.
 */
package com.ixtalin.test;

import android.content.Context;
import android.graphics.RectF;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixtalin.engine.main.UIView;
import com.ixtalin.engine.openGL.Texture2D;
import com.ixtalin.engine.render.Image;
import com.ixtalin.engine.render.Renderer;
import com.ixtalin.engine.sprite.Fragment;
import com.ixtalin.engine.sprite.Sprite;
import com.ixtalin.engine.util.LogUtil;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.ssg.gameData.chat.ChatMsg;
import com.ixtalin.ssg.gameUI.chat.CityMiniChatView;
import com.ixtalin.ssg.gameUI.common.ScrollMessageView;
import com.ixtalin.ssg.network.ResponseHandler;
import com.ixtalin.ssg.util.DataConvertUtil;
import com.ixtalin.ssg.util.JSONUtil;
import com.ixtalin.ssg.view.city.CityQueueEventView;

import java.util.Map;

public class TestUIView extends UIView{
	private Texture2D texture;
	private Image image ;
	static int spriteIndex = 0;
	static int alpha = 255;
	
	private Fragment fragment;
	private Sprite start = null;
	private RectF startBtnRect = null;
	
	private View.OnClickListener clickListener = new View.OnClickListener() {

		public void onClick(View v) {
			System.out.println("exit");
		}
	};
	
	public TestUIView(Context context){
		addAnimate();		
		
		// Spans the full width and is only as tall as its content.
		ScrollMessageView msgView = new ScrollMessageView();
		addView(msgView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		
		String msgText = "#0x390#天尊赐福，玩家李小明从#0x135001#中招纳到神器#0x130101#！";
		
		// The message is set up before its text is read and appended to the strip.
		ChatMsg msg = ChatMsg.chatWithSenderID(0, "", msgText);
		msg.setUp();
		CharSequence text = msg.getMessage(false, false);
		msgView.appendText(text);
		
		
		// Sized by the chat view's default constants and pinned to the parent's bottom edge by the
		// ALIGN_PARENT_BOTTOM rule.
		RelativeLayout.LayoutParams params2 = ViewHelper.getParams2(CityMiniChatView.DEFAULT_VIEW_WIDTH, CityMiniChatView.DEFAULT_VIEW_HEIGHT, null, new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM, -1});
		CityMiniChatView wChatView = new CityMiniChatView();
		addView(wChatView,params2);		
		// A fixed payload with a status, a message list and other sections; testChat parses it and
		// hands the resulting map to ResponseHandler.handleChat.
		String jsonData = "{\"status\":0,\"rt\":1205,\"ut\":1399802102460,\"mlist\":[{\"sid\":2,\"sn\":\"公告\",\"st\":1399802100000,\"msg\":\"#0x390#天尊赐福，玩家李小明从#0x135001#中招纳到神器#0x130101#！\",\"ct\":3},{\"sid\":2,\"sn\":\"公告\",\"st\":1399802088120,\"msg\":\"#0x390#天尊赐福，玩家李小明招纳到神器#0x130101#！\",\"ct\":3},{\"sid\":2,\"sn\":\"公告\",\"st\":1399802088120,\"msg\":\"天尊赐福，玩家李小明招纳到神将<font color=#ea38ff>[徐晃]<\\/font>！\",\"ct\":7}],\"cu\":{\"bsl\":[],\"tfll\":[{\"afn\":\"\",\"tn\":\"王小华\",\"d\":[],\"ri\":0,\"pop\":5,\"ut\":1399802073890,\"bt\":1399802085000,\"vip\":5,\"afc\":0,\"cn\":\"李小明\",\"p\":0,\"mpt\":51,\"aList\":[[4,0,51,1,1],[4,1,51,1,1],[4,2,51,1,1],[4,3,51,1,1],[4,4,51,1,1]],\"rel\":1,\"tid\":20111319100,\"et\":1399802085000,\"y\":1131,\"x\":201}]},\"cs\":[]}";
		testChat(jsonData);
		
		
		// Wraps its content and is pinned to the parent's bottom edge.
		CityQueueEventView queueEventView = new CityQueueEventView();
		params2 = ViewHelper.getParams2(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, 0, 0, 0, Scale2x(40), new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM, -1});
		addView(queueEventView, params2);
		
		
	}
	private void testLogin(String s) {
		byte[] jsonData = s.getBytes();
		Map data = JSONUtil.convert2Map(jsonData);
		String nUrl = DataConvertUtil.getStringValue(data, "ga");
		LogUtil.error(nUrl);
	}
	
	
	/**
	 * getBytes uses the platform default charset, which on Android is UTF-8, so the non-ASCII text
	 * in the payload survives conversion.
	 */
	public void testChat(String s) {
		byte[] jsonData = s.getBytes();
		Map data = JSONUtil.convert2Map(jsonData);
		ResponseHandler.handleChat(data);
		
	}
	
	public void addAnimate(){
	}
	
	@Override
	public void viewLogic() {
		
	}

	@Override
	public void render(Renderer r) {
	}

	@Override
	public void clean() {
		
	}
}
