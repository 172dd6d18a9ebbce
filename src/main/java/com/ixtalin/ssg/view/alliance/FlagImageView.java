/*
 * A text view drawn as an alliance flag. The base flag image is its background, and a shadow image
 * tinted by setFlagColor is drawn over it, below the white, bold, centered label text. Drawing the
 * tinted image in onDraw before the superclass call places it between the background and the text.
 */
package com.ixtalin.ssg.view.alliance;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.TextView;

import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.ssg.util.DeviceInfo;

public class FlagImageView extends TextView {
    public static final String SRC_IMG = "icon-allyflag.png";
    public static final String COVER_IMG = "icon-allyflagshadowalpha.png";
    private final Drawable imageDrawable;

    public FlagImageView() {
        super(MainController.mainContext);
        this.setBackgroundDrawable(DeviceInfo.getScaleImage(SRC_IMG));
        this.imageDrawable = DeviceInfo.getScaleImage(COVER_IMG);
        ViewHelper.setDefaultShadow(this);
        this.setTextSize(12.0f);
        this.setTypeface(Typeface.DEFAULT_BOLD);
        this.setTextColor(Color.WHITE);
        this.setGravity(Gravity.CENTER);
        this.setPadding(0, 0, 0, UIMainView.Scale2x(4));
    }

    public void setFlagColor(int color) {
        if (this.imageDrawable != null) {
            // MULTIPLY darkens the cover image by the color instead of replacing it;
            // postInvalidate asks for a redraw from any thread.
            this.imageDrawable.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
            this.postInvalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (this.imageDrawable != null) {
            // Bounds are reset on every draw, so the cover image always stretches to the view's
            // current size.
            this.imageDrawable.setBounds(0, 0, this.getWidth(), this.getHeight());
            this.imageDrawable.draw(canvas);
        }
        super.onDraw(canvas);
    }
}
