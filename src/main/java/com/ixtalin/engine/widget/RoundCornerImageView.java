package com.ixtalin.engine.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.widget.ImageView;

import com.ixtalin.engine.main.UIMainView;

/**
 * An ImageView whose picture is clipped to a rectangle with rounded corners. The background is
 * drawn as it is.
 */
public class RoundCornerImageView extends ImageView {

	private final float radius = UIMainView.Scale2x(6.0f);
	private final Path clipPath = new Path();
	private final RectF clipRect = new RectF();

	public RoundCornerImageView(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		clipRect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
		clipPath.reset();
		clipPath.addRoundRect(clipRect, radius, radius, Path.Direction.CW);
		int saveCount = canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restoreToCount(saveCount);
	}
}
