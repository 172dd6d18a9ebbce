/*
 * A clickable chat span that carries an arbitrary object with a type code and a text colour. A
 * click passes the type and object to a single ChatView registered for all spans. Item spans use
 * type 49 and officer spans use type 50, both coloured by grade. The generic constructor uses red.
 */
package com.ixtalin.ssg.util;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.ixtalin.ssg.gameData.item.Item;
import com.ixtalin.ssg.gameData.item.PlayerItem;
import com.ixtalin.ssg.gameData.taskforce.OfficerData;
import com.ixtalin.ssg.gameUI.chat.ChatView;

public class ObjectClickSpan extends ClickableSpan {
	final private Object object;
	private int type = 0;
	/**
	 * Overwritten by every constructor; the white initial value is never used for drawing.
	 */
	private int color = 0xFFFFFFFF;

	public ObjectClickSpan(int type, Object object) {
		super();
		this.type = type;
		this.object = object;
		this.color = 0xFFFF0000;
	}

	public ObjectClickSpan(PlayerItem item) {
		super();
		this.type = 49;
		this.object = item;
		Item gItem = item.getItem();
		// The colour comes from the grade of the design item behind the player item.
		this.color = Common.getTextColorByGrade(gItem.grade);
	}

	public ObjectClickSpan(OfficerData dataJob) {
		super();
		this.type = 50;
		this.object = dataJob;
		this.color = Common.getTextColorByGrade(dataJob.grade);
	}

	private static ChatView chatSelectedDelegate;

	static public void setChatSelectedDelegate(ChatView _chatSelectedDelegate) {
		chatSelectedDelegate = _chatSelectedDelegate;
	}

	@Override
	public void onClick(View widget) {
			chatSelectedDelegate.chatObjectSelected(type, object);
	}

	public void updateDrawState(TextPaint ds) {// 使用该对象的颜色并去掉下划线
		// super is not called, so the span's own colour replaces the default link colour.
		ds.setColor(color);
		ds.setUnderlineText(false);
	}

}
