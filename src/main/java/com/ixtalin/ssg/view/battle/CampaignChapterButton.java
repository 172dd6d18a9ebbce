/*
 * Draws a campaign chapter button in one of two modes chosen by type: the default mode shows a
 * chapter label, a star with progress text, a dimming overlay when unselected and an optional lock
 * icon, while type 1 shows a date range and a darkened copy of its background when unselected. The
 * two constructors set up different fields for these modes, and setCount later swaps the
 * background image and progress text. Text paints and their line heights are static and created
 * lazily, so every instance shares them.
 */
package com.ixtalin.ssg.view.battle;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;

import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.engine.widget.TextButton;
import com.ixtalin.ssg.gameData.battle.PointsBattleChapterInfo;
import com.ixtalin.ssg.util.Common;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;

import java.util.Calendar;

public class CampaignChapterButton extends TextButton {

	public static final int DEFAULT_WIDTH = UIMainView.Scale2x(72);
	public static final int DEFAULT_WEEK_WIDTH = UIMainView.Scale2x(90);
	public static final int DEFAULT_HEIGHT = UIMainView.Scale2x(50);
	public static final int STAR_ICON_SIZE = UIMainView.Scale2x(12);
	public static final int LOCK_ICON_WIDTH = UIMainView.Scale2x(27);
	public static final int LOCK_ICON_HEIGHT = UIMainView.Scale2x(29);
	/**
	 * Centres the lock icon inside the default button size; for example, a width of 144 and an
	 * icon width of 54 give left (90 >> 1) = 45 and right (198 >> 1) = 99.
	 */
	public static final Rect LOCK_ICON_RECT = new Rect((DEFAULT_WIDTH - LOCK_ICON_WIDTH) >> 1,
			(DEFAULT_HEIGHT - LOCK_ICON_HEIGHT) >> 1, (DEFAULT_WIDTH + LOCK_ICON_WIDTH) >> 1,
			(DEFAULT_HEIGHT + LOCK_ICON_HEIGHT) >> 1);
	public static final Drawable STAR_ICON_DRAWABLE = DeviceInfo.getScaleImage("icon-star.png");
	public static final Drawable LOCK_ICON_DRAWABLE = DeviceInfo.getScaleImage("icon-lock.png");
	/**
	 * Dimming overlay area, inset 1 on each side, 5 from the top and 4 from the bottom at the 2x
	 * scale.
	 */
	public static final RectF ROUND_RECT = new RectF(UIMainView.Scale2x(1.0F), UIMainView.Scale2x(5.0F),
			DEFAULT_WIDTH - UIMainView.Scale2x(1.0F), DEFAULT_HEIGHT - UIMainView.Scale2x(4.0F));
	public static final RectF ROUND_RECT_2 = new RectF(UIMainView.Scale2x(1.0F), 0, DEFAULT_WIDTH
			- UIMainView.Scale2x(1.0F), DEFAULT_HEIGHT);
	public static final float ROUND_RECT_RADIUS = UIMainView.Scale2x(3.0F);
	/**
	 * These paints are shared by all instances and are created once, by the first construction that
	 * needs them.
	 */
	private static TextPaint chapterPaint = null;
	private static TextPaint infoPaint = null;
	private static Paint cloverPaint = null;
	private static Paint dbPaint = null;
	/**
	 * Full font line heights (bottom - top), passed as the text box height to drawCenterText.
	 */
	private static int chapterHeight = 0;
	private static int infoHeight = 0;

	public final PointsBattleChapterInfo info;
	public int type = 0;
	private String chapterString = "";
	private String infoString = "";
	private boolean showLock = false;

	Drawable db;

	public CampaignChapterButton(PointsBattleChapterInfo info) {
		super();
		// Only chapterPaint and cloverPaint are created here, and only the default-mode drawing
		// path uses them.
		setTypeface(GAME_FONT);
		if (chapterPaint == null) {
			chapterPaint = new TextPaint();
			chapterPaint.setTextSize(UIMainView.Scale2x(9));
			chapterPaint.setAntiAlias(true);
			chapterPaint.setTypeface(GAME_FONT);
			chapterPaint.setTextAlign(Paint.Align.CENTER);
			Paint.FontMetricsInt fm = chapterPaint.getFontMetricsInt();
			chapterHeight = fm.bottom - fm.top;
		}
		initInfoPaint();
		if (cloverPaint == null) {
			cloverPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			// Black at alpha 0x80, so unselected buttons get a half-transparent dark overlay.
			cloverPaint.setColor(Color.argb(0x80, 0, 0, 0));
		}
		this.info = info;
		setText(info.title);
		// Joins the localized chapter word with the chapter number in Chinese numerals from
		// Common.numberToChinese.
		chapterString = String.format("%s%s", Language.LKString("UI_CHAPTER"), Common.numberToChinese(info.chapterID));
		infoString = "";
		setTextSize(14);
		// The top and bottom padding leave room for the chapter label above the title and the star
		// row below it.
		setPadding(0, UIMainView.Scale2x(15), 0, UIMainView.Scale2x(17));
	}

	private static void initInfoPaint() {
		if (infoPaint == null) {
			infoPaint = new TextPaint();
			infoPaint.setTextSize(UIMainView.Scale2x(11));
			infoPaint.setAntiAlias(true);
			infoPaint.setTextAlign(Paint.Align.CENTER);
			Paint.FontMetricsInt fm = infoPaint.getFontMetricsInt();
			infoHeight = fm.bottom - fm.top;
		}
	}

	/**
	 * Builds the date-range variant; type 1 selects the date layout in onDraw and setCount.
	 */
	public CampaignChapterButton(PointsBattleChapterInfo info, int t) {
		super();

		Calendar cal = Calendar.getInstance();

		type = t;
		setTypeface(GAME_FONT);
		initInfoPaint();
		this.info = info;

		cal.setTimeInMillis(this.info.beginTime);
		// Calendar.MONTH counts from zero, so 1 is added to show months as 1 to 12.
		int fromMonth = cal.get(Calendar.MONTH) + 1;
		int fromDay = cal.get(Calendar.DAY_OF_MONTH);

		// The end date is beginTime plus duration, so infoString reads "month/day-month/day"
		// covering the whole event.
		cal.setTimeInMillis(this.info.beginTime + this.info.duration);
		int toMonth = cal.get(Calendar.MONTH) + 1;
		int toDay = cal.get(Calendar.DAY_OF_MONTH);

		infoString = fromMonth + "/" + fromDay + "-" + toMonth + "/" + toDay;
		setText(info.title);
		setGravity(android.view.Gravity.CENTER);
		this.setBackgroundDrawable(DeviceInfo.getScaleImage("stage-icon-pai-c.png"));
		db = DeviceInfo.getScaleImage("stage-icon-pai-c.png");
		// MULTIPLY with half-alpha black zeroes the colour and halves the alpha, so db draws as a
		// translucent dark copy of the background.
		db.setColorFilter(0x80000000, PorterDuff.Mode.MULTIPLY);
	}

	/**
	 * Redraws only when the value changes, and a locked button cannot be clicked.
	 */
	public void setShowLock(boolean v) {
		if (showLock != v) {
			showLock = v;
			setClickable(!v);
			postInvalidate();
		}
	}

	public boolean getShowLock() {
		return showLock;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (type == 1) {
			int ww = this.getWidth();
			int www = (int) (ww * 0.9f);
			// The date text uses 90% of the width, starts 30 scaled units down and is drawn in
			// Color.BLACK (-16777216).
			ViewHelper.drawCenterText(canvas, infoString, 0, UIMainView.Scale2x(30), www, infoHeight, -16777216,
					infoPaint);
			if (!isSelected() && db != null) {
				// The overlay always uses the fixed week size, not the button's measured size.
				db.setBounds(0, 0, DEFAULT_WEEK_WIDTH, DEFAULT_HEIGHT);
				db.draw(canvas);
			}
		} else {
			int width = this.getWidth();
			ViewHelper.drawCenterText(canvas, chapterString, 0, UIMainView.Scale2x(7), width, chapterHeight,
					-16777216, chapterPaint);
			int starX = UIMainView.Scale2x(10);
			// The star row starts where the bottom padding begins, and the progress text is drawn
			// at the same y.
			int starY = getHeight() - getPaddingBottom();
			STAR_ICON_DRAWABLE.setBounds(starX, starY, starX + STAR_ICON_SIZE, starY + STAR_ICON_SIZE);
			STAR_ICON_DRAWABLE.draw(canvas);
			ViewHelper.drawCenterText(canvas, infoString, 0, starY, width, infoHeight, -1, infoPaint);
			if (!isSelected()) {
				canvas.drawRoundRect(ROUND_RECT, ROUND_RECT_RADIUS, ROUND_RECT_RADIUS, cloverPaint);
			}
			if (showLock) {
				LOCK_ICON_DRAWABLE.setBounds(LOCK_ICON_RECT);
				LOCK_ICON_DRAWABLE.draw(canvas);
			}
		}
	}

	/**
	 * For type 1 only the background is reset. Otherwise, for example, current 2 of total 3 shows
	 * "2/3" with the normal background, while 3 of 3, or 0 of 0, shows the finished text with the
	 * "-b" background.
	 */
	public void setCount(int current, int total) {
		if (type == 1) {
			setBackgroundDrawable(DeviceInfo.getScaleImage("stage-icon-pai-c.png"));
		} else {
			if (current >= total) {
				infoString = Language.LKString("UI_POINTS_BATTLE_FINISH");
				setBackgroundDrawable(DeviceInfo.getScaleImage("stage-icon-pai-b.png"));
			} else {
				infoString = String.format("%d/%d", current, total);
				setBackgroundDrawable(DeviceInfo.getScaleImage("stage-icon-pai.png"));
			}
		}
		postInvalidate();
	}

}
