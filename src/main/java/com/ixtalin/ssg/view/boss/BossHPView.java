/*
 * Draws a boss health bar as a TextView: a background bar image, a rounded fill whose width is
 * value/maxValue of the inner width, and a caption of the form "label value/max" on top.
 * updateValue stores both numbers and sets the caption; onDraw then picks the fill colour,
 * blending dark red to yellow across the lower half of the range and yellow to green across the
 * upper half.
 */
package com.ixtalin.ssg.view.boss;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.Gravity;
import android.widget.TextView;

import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.ssg.gameData.GameConstant;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;

public class BossHPView extends TextView {
    /**
     * Set on the first draw, after the 9 and 11 insets are added to the padding, so they are added
     * only once.
     */
    private boolean isFixPadding = false;//是否调整了padding

    /**
     * Insets between the bar's edge and the fill, used both for the padding and for the fill
     * rectangle.
     */
    private final int horPadding = 9;
    private final int verPadding = 11;

    public int value = 0;
    private Paint paint;
    private RectF fillRect;
    public int maxValue = 0;

    private final int endColor;
    private final int midColor;
    private final int startColor;

    public BossHPView(Context context) {
        super(context);

        endColor = Color.argb(255, 22, 245, 22);
        midColor = Color.argb(255, 247, 244, 22);
        startColor = Color.argb(255, 153, 18, 48);

        setTypeface(GameConstant.GAME_FONT);
        setGravity(Gravity.CENTER_VERTICAL);
        setTextColor(Color.BLACK);

        paint = new Paint();
        fillRect = new RectF();
        setBackgroundDrawable(DeviceInfo.getScaleImage("bar-resources-baronlya.png", DeviceInfo.DEFAULT_CHUCK_RECT));
        setPadding(UIMainView.Scale2x(5), 0, 0, 0);
    }

    public void updateValue(int _value, int _maxValue) {
        value = _value;
        maxValue = _maxValue;
        String text = String.format("%s %d/%d", Language.LKString("POWER_2"), value, maxValue);
        setText(text);
    }

    /**
     * Returns base plus distance scaled by the fraction, truncated toward zero.
     */
    private int getBetweenDistance(int base, int distance, final float duration) {
        return ((int) (distance * duration) + base);
    }

    /**
     * Blends each channel separately. At 0.5 from start to mid: red is 153 + (int)(94*0.5) = 200,
     * green is 18 + 113 = 131, and blue is 48 + (int)(-13.0) = 35.
     */
    private int getBetweenColor(int color1, int color2, final float colorPercent) {
        int a = getBetweenDistance(Color.alpha(color1), Color.alpha(color2) - Color.alpha(color1), colorPercent);

        int r = getBetweenDistance(Color.red(color1), Color.red(color2) - Color.red(color1), colorPercent);
        int g = getBetweenDistance(Color.green(color1), Color.green(color2) - Color.green(color1), colorPercent);
        int b = getBetweenDistance(Color.blue(color1), Color.blue(color2) - Color.blue(color1), colorPercent);
        return Color.argb(a, r, g, b);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!isFixPadding) {
            setPadding(getPaddingLeft() + horPadding, getPaddingTop() + verPadding, getPaddingRight() + horPadding, getPaddingBottom() + verPadding);
            isFixPadding = true;
        }
        // At zero health the method returns before super.onDraw, so neither the fill nor the
        // caption is drawn.
        if (value == 0) return;
        // Each half of the range is mapped onto 0..1: at 75%, 0.75*2-1 = 0.5, which gives a colour
        // halfway between yellow and green.
        float colorPercent = ((float) value) / maxValue;
        int color;
        if (colorPercent > 0.5f)
            color = getBetweenColor(midColor, endColor, (colorPercent * 2 - 1));
        else
            color = getBetweenColor(startColor, midColor, colorPercent * 2);
        paint.setColor(color);
        // For a width of 200 at 50%: totalWidth = 182, so the fill ends at 100 while starting at
        // 9.
        final int totalWidth = getWidth() - horPadding * 2;
        fillRect.right = horPadding + totalWidth * colorPercent;
        fillRect.bottom = getHeight() - verPadding;
        fillRect.left = horPadding;
        fillRect.top = verPadding;
        canvas.drawRoundRect(fillRect, 4, 4, paint);
        // The caption size follows the view height, and the text is drawn after the fill so it
        // sits on top.
        setTextSize(getHeight() / 4);
        super.onDraw(canvas);
    }
}
