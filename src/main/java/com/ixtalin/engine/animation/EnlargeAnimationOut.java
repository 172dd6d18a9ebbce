package com.ixtalin.engine.animation;

import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

/**
 * Grows the view around its centre, from its size to EnlargeAnimationIn.SCALE of it. It takes no
 * effect once it has ended, so with an EnlargeAnimationIn that starts as this one ends, a button
 * pops: up to SCALE and back.
 */
public class EnlargeAnimationOut extends ScaleAnimation {

	public EnlargeAnimationOut(int duration) {
		super(1.0f, EnlargeAnimationIn.SCALE, 1.0f, EnlargeAnimationIn.SCALE,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		setDuration(duration);
		setFillEnabled(true);
		setFillAfter(false);
	}
}
