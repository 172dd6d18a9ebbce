/*
 * Draws an outline around a TextView's text by stroking its Layout in a border color, placed where
 * the TextView itself draws that text. Callers such as BorderTextView run draw before the normal
 * text drawing, so the filled glyphs land on top of the stroke.
 */
package com.ixtalin.engine.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.view.Gravity;
import android.widget.TextView;

public class BorderTextHandler {
	private static int getOffsetTop(TextView tv) {
		int offset = 0;
		int gravity = tv.getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
		Layout l = tv.getLayout();
		if (l == null) {
			offset = 0;
		} else if (gravity != Gravity.TOP) {
			int boxht = tv.getMeasuredHeight()
					- tv.getExtendedPaddingTop()
					- tv.getExtendedPaddingBottom();
			int textht = l.getHeight();
			// Mirrors TextView's vertical gravity. Only text shorter than the box is moved: by the
			// full gap for BOTTOM and by half of it otherwise. For example, a box of 100 and
			// centered text of 40 give 30.
			if (textht < boxht) {
				if (gravity == Gravity.BOTTOM) {
					offset = boxht - textht;
				} else { // (gravity == Gravity.CENTER_VERTICAL)
					offset = (boxht - textht) >> 1;
				}
			}
		}
		return offset;
	}

	public static void draw(TextView tv, Layout l, Canvas cn, Paint p,
			int borderWidth, int borderColor) {
		if (tv == null || cn == null || p == null || borderWidth == 0 || l == null)
			return;
		// The shift pair keeps only the alpha byte of the text color and combines it with the
		// border's RGB. Text color 0x80FFFFFF and border 0xFF000000 give 0x80000000.
		int color = tv.getCurrentTextColor() >> 24;
		color = color << 24;
		color = color | (borderColor & 0x00FFFFFF);
		p.setColor(color);
		// The stroke straddles each glyph edge, so doubling leaves borderWidth pixels outside the
		// letters.
		p.setStrokeWidth(borderWidth << 1); // double it
		p.setStyle(Paint.Style.STROKE);
		// Saving and restoring keeps the translation from leaking into the view's own drawing.
		cn.save();
		int dx = tv.getCompoundPaddingLeft();
		int dy = tv.getCompoundPaddingTop() + getOffsetTop(tv);
		cn.translate(dx, dy);
		l.draw(cn, null, p, 0);
		cn.restore();
		// The paint goes back to FILL so the text drawn next is solid.
		p.setStyle(Paint.Style.FILL);
	}

}
