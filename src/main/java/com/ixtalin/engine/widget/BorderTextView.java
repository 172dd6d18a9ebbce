/*
 * TextView that outlines its text. Each onDraw first strokes the text through BorderTextHandler in
 * borderColor, then lets TextView paint the normal filled text over it. Horizontal padding
 * includes borderWidth so the outline on the outer letters has room.
 */
package com.ixtalin.engine.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Layout;
import android.widget.TextView;

import com.ixtalin.engine.main.MainController;

public class BorderTextView extends TextView {
	public static final int DEFAULT_BORDER_WIDTH = 2;
	public static final int DEFAULT_BORDER_COLOR = Color.BLACK;
	public static final int DEFAULT_TEXT_COLOR = Color.WHITE;
	public int borderWidth = 1;
	public int borderColor = DEFAULT_BORDER_COLOR;

	public BorderTextView(int textColor) {
		this(MainController.mainContext, DEFAULT_BORDER_WIDTH, DEFAULT_BORDER_COLOR, textColor);
	}

	public BorderTextView(Context context, int borderWidth, int borderColor,
			int textColor) {
		super(context);
		setTextColor(textColor);
		this.borderWidth = borderWidth;
		this.borderColor = borderColor;
		// Reserves borderWidth on both sides. Calling the super version avoids the override adding
		// borderWidth a second time.
		super.setPadding(borderWidth, 0, borderWidth, 0);
	}

	public BorderTextView() {
		this(MainController.mainContext);
	}

	public BorderTextView(Context context) {
		this(context, DEFAULT_BORDER_WIDTH, DEFAULT_BORDER_COLOR,
				DEFAULT_TEXT_COLOR);
	}

	/**
	 * Takes effect on the next draw; no redraw is requested here.
	 */
	public void setBorderColor(int color) {
		borderColor = color;
	}

	@Override
	public void setPadding(int left, int top, int right, int bottom) {
		// Caller values are extra space on top of borderWidth, so setPadding(4, 0, 4, 0) with a
		// border width of 2 gives 6 on each side.
		super.setPadding(borderWidth + left, top, borderWidth + right, bottom);
	}

	public void clearPadding() {
		// Also drops the border allowance; a later setPadding call brings it back.
		super.setPadding(0, 0, 0, 0);
	}

	@Override
	protected void onDraw(Canvas cn) {
		// The alpha test shifts borderColor right by 24 and is zero only for a fully transparent
		// border, which skips the extra pass.
		Layout l = getLayout();
		// without a layout yet, draw once so that one gets created
		if ((l == null) && (borderWidth > 0)
				&& ((short) (borderColor >> 24) != 0)) {
			super.onDraw(cn);
			l = getLayout();
		}
		BorderTextHandler.draw(this, l, cn, getPaint(), borderWidth,
				borderColor);
		// Drawn after the stroke so the fill covers the inner half of the outline.
		super.onDraw(cn);
	}
}
