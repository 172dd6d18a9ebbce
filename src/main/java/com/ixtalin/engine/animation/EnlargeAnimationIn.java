package com.ixtalin.engine.animation;

import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

/**
 * Shrinks the view around its centre from SCALE back to its own size. It takes no effect before
 * its start offset, so after an EnlargeAnimationOut in the same set the two scales don't add up.
 */
public class EnlargeAnimationIn extends ScaleAnimation {

	public static final float SCALE = 1.1f;

	public EnlargeAnimationIn(int duration) {
		super(SCALE, 1.0f, SCALE, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		setDuration(duration);
		setFillEnabled(true);
		setFillBefore(false);
	}
}
