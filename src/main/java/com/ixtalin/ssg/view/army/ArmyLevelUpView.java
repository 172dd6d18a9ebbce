/*
 * Plays a short level-up effect over its parent: a spinning light, an army image and its glow
 * growing in from nothing, and a caption image that fades in and enlarges. All of it is placed on
 * a square whose position and size the caller supplies. The constructor builds the views and
 * starts every animation at once. The view removes itself after 2000 ms, or sooner when clicked.
 */
package com.ixtalin.ssg.view.army;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.ssg.util.DataConvertUtil;

public class ArmyLevelUpView extends UIMainView
{
    private static final int IMAGE_BG_VIEW_ID = 0x00020000;

    private final ImageView lightView;

    private final ImageView imageTextView;
    
    private final ImageView armylightView;
    
    private final ImageView armyView;
    
    public ArmyLevelUpView(Drawable db, int x, int y, int wh)
    {
        // Clicks go to doNormalClick, which dismisses the overlay early.
        setOnClickListener(this);
        setBackgroundColor(DataConvertUtil.getColorWithWhite(0, 0.3f));

        // One params object is shared by the three image views, so they stack in the same wh × wh
        // square at (x, y); later views draw on top, leaving armyView uppermost.
        RelativeLayout.LayoutParams rv = ViewHelper.getParams2(wh, wh, x, 0, y, 0, new int[]{});

        lightView = ViewHelper.addImageViewTo(this, "ani-officerlvup-light.png", rv);
        armylightView = ViewHelper.addImageViewTo(this, "ani-armylvup-light.png", rv);
        armyView = ViewHelper.addImageViewTo(this, db, rv);
        // Id 232 is the anchor for the caption's BELOW rule.
        armyView.setId(232);
        // The left margin centres the caption on the square: with wh 200, x 50 and Scale2x(130)
        // equal to 130, the margin is 100 + 50 - 65 = 85. The negative top margin pulls the
        // caption up over the army image.
        RelativeLayout.LayoutParams text = ViewHelper.getParams2(Scale2x(130),
                        Scale2x(23), wh/2 + x - Scale2x(130)/2 , 0, Scale2x(-30), 0, new int[]
                        {
                         RelativeLayout.BELOW,232
                        });
        imageTextView = ViewHelper.addImageViewTo(this, "ani-armylvup.png", text);

        showAnimation();
    }

    private void showAnimation()
    {
        int duration = 300;
    	{
            // Passing false lets each child animation keep its own interpolator.
            AnimationSet animationSet = new AnimationSet(false);
            AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
            alphaAnimation.setDuration(duration);
            animationSet.addAnimation(alphaAnimation);

            // Pivots on the light's centre, turns once every 4000 ms and restarts forever, so the
            // light spins until the view is removed.
            RotateAnimation rotateAnimation = new RotateAnimation(0f, 360f,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(4000);
            rotateAnimation.setRepeatCount(Animation.INFINITE);
            rotateAnimation.setRepeatMode(Animation.RESTART);
            animationSet.addAnimation(rotateAnimation);

            lightView.startAnimation(animationSet);
        }
        
        {
            AnimationSet animationSet = new AnimationSet(false);
            AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
            alphaAnimation.setDuration(duration);
            animationSet.addAnimation(alphaAnimation);

            ScaleAnimation scaleAnimation = new ScaleAnimation(0f, 1f, 0f, 1f,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(900);
            animationSet.addAnimation(scaleAnimation);

            // The same set object is started on both views, so the glow and the army fade and grow
            // from scale 0 to 1 in step.
            armylightView.startAnimation(animationSet);
            armyView.startAnimation(animationSet);
        }

        // 名字动画
        {
            AnimationSet animationSet = new AnimationSet(false);
            AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
            // The 300 ms offset holds the caption back until the other fades finish. fillBefore
            // keeps alpha at 0 during the wait, so the caption does not show early.
            alphaAnimation.setStartOffset(duration);
            alphaAnimation.setDuration(duration);
            alphaAnimation.setFillEnabled(true);
            alphaAnimation.setFillBefore(true);
            animationSet.addAnimation(alphaAnimation);

            ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 2.0f, 1f, 2.0f,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setStartOffset(duration);
            scaleAnimation.setDuration(duration);
            animationSet.addAnimation(scaleAnimation);

            imageTextView.startAnimation(animationSet);
        }

        // Auto-dismiss after 2000 ms, long enough for the 900 ms scale and the delayed caption to
        // finish.
        postDelayed(new Runnable()
        {
            public void run()
            {
                remove();
            }
        }, 2000);
    }

    private void remove()
    {
        removeFromSuperView();
    }

    @Override
    protected void doNormalClick(View v)
    {
        // The parent's click handling runs first, then the overlay removes itself.
        super.doNormalClick(v);
        removeFromSuperView();
    }
}
