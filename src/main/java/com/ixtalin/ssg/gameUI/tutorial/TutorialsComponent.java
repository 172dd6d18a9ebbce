/*
 * Shows a tutorial overlay over the screen with a talk panel. The panel holds an avatar, an HTML
 * message revealed character by character, and a bobbing arrow. A tap closes the overlay. For
 * non-preview steps with part > 0, the constructor turns on touch interception on the main view.
 * The first onLayout with a width runs showAnimation, and the end of that slide-in turns
 * interception off and starts the arrow. initTimer drives doUpdateTalkContext every 100 ms. Taps
 * first complete the text. Once talkEnd is set, a tap runs doAction, which asks the delegate by
 * reflection and then removes this view and triggers the next tutorial, and then closeAnimation.
 */
package com.ixtalin.ssg.gameUI.tutorial;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Html;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.engine.util.Screen;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.view.city.AvatarView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class TutorialsComponent extends UIMainView {

    /**
     * Direction bit flags (1, 2, 4, 8), so they can be OR-ed together; for example, LEFT | UP
     * gives 5.
     */
    public static final int TUTORIALS_COMPONENT_LEFT = 0x1;
    public static final int TUTORIALS_COMPONENT_RIGHT = 0x2;
    public static final int TUTORIALS_COMPONENT_UP = 0x4;
    public static final int TUTORIALS_COMPONENT_DOWN = 0x8;
    public static final int ACTION_ARROW_ANIMATION_TAG=0xff;


    /**
     * Id set on the avatar so the text label can be placed RIGHT_OF it inside bottomView.
     */
    private static final int AVATAR_VIEW_ID = 0xee01;

    /**
     * Moves the arrow down by 20% of its own height over 500 ms and back, endlessly; it is
     * cancelled at once so it only runs after startNow in the slide-in listener.
     */
    protected final TranslateAnimation arrowViewAnimation;
    /**
     * Stays null until addMessageView builds the panel; showAnimation and closeAnimation take
     * their plain branch while it is null.
     */
    private ViewGroup bottomView;
    TutorialsInfo tutorialsInfo;
    protected Object delegate;//新手引导

    boolean isTouchAction;
    /**
     * Makes onLayout start showAnimation only once, however many layout passes follow.
     */
    protected boolean isAnimationStart;

    public TutorialsComponent(TutorialsInfo _tutorialsInfo, Object _delegate) {
        setBackgroundColor(0);
        tutorialsInfo = _tutorialsInfo;
        delegate = _delegate;
        setClickable(true);
        setOnClickListener(this);
        setId(Integer.MAX_VALUE);

        if (!(this instanceof TutorialsPreviewView) && null != tutorialsInfo && tutorialsInfo.part > 0) {
            MainController.mainView.setAllowInterceptTouchEvent(true);
        }



        arrowViewAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.2f);
        arrowViewAnimation.setDuration(500);
        arrowViewAnimation.setRepeatMode(Animation.REVERSE);
        arrowViewAnimation.setRepeatCount(Animation.INFINITE);
        arrowViewAnimation.cancel();
        // Runs at the end of the slide-in: it starts the arrow bob and releases the touch
        // interception the constructor set.
        startAnimationEndListener =  new Animation.AnimationListener() {
                    public void onAnimationStart(Animation animation) {
                    }

                    public void onAnimationEnd(Animation animation) {
                        arrowViewAnimation.startNow();
                        MainController.mainView.setAllowInterceptTouchEvent(false);
                    }

                    public void onAnimationRepeat(Animation animation) {

                    }
                };
    }

    /**
     * Starts true, so before initTimer a tap goes straight to the close branch of onClick.
     */
    protected boolean talkEnd = true;
    protected TextView talkDetailLabel;
    /**
     * Counts ticks spent after the whole text is shown; at NEXT_STRING_DELAY (10) ticks of 100 ms
     * it moves on, giving about a one-second pause.
     */
    protected int talkStopCount = 0;
    protected int talkCurrentShowCount;
    protected Spanned currTalkString;
    protected boolean isRestoreAction;
    protected static final int NEXT_STRING_DELAY = 10;

    protected Animation.AnimationListener startAnimationEndListener ;
    /**
     * Needs currTalkString and talkDetailLabel to be set, usually by addMessageView; otherwise the
     * loop keeps ticking without drawing.
     */
    protected void initTimer() {
        talkEnd = false;
        doUpdateTalkContext();
    }

    /**
     * Trace for a 5-character string: ticks 1 to 5 show 1 to 5 characters, ticks 6 to 15 raise
     * talkStopCount to 10, and tick 16 calls doNextString, which in this class returns false and
     * ends the loop.
     */
    private void doUpdateTalkContext() {
        if (talkEnd)
            return;

        // Rescheduled before the null check, so the loop survives ticks where the label or text is
        // not yet there; only talkEnd stops it.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                doUpdateTalkContext();
            }
        }, 100);

        if (null == talkDetailLabel || null == currTalkString) {
            return;
        }

        ++talkCurrentShowCount;
        if (talkCurrentShowCount > currTalkString.length()) {
            if (talkStopCount < NEXT_STRING_DELAY) {
                ++talkStopCount;
            } else if ( doNextString()) {
                talkStopCount = 0;
            } else {
                talkEnd = true;
            }
        } else {
            // subSequence on the Spanned keeps the HTML styling of the shown prefix.
            talkDetailLabel.setText(currTalkString.subSequence(0, talkCurrentShowCount));
        }
    }

    /**
     * A null or empty message adds nothing, leaving bottomView null, so the show and close
     * animations skip the panel.
     */
    public void addMessageView(String message, boolean isDown)
    {
        if (null == message || message.length() == 0) {
            return;
        }

        isTouchAction = true;
        currTalkString = Html.fromHtml(message);

        int bottomViewHeight = Scale2x(100);
        int bottomViewMargin = Scale2x(20);
        RelativeLayout.LayoutParams params = ViewHelper.getParams2(RelativeLayout.LayoutParams.MATCH_PARENT, bottomViewHeight, bottomViewMargin, bottomViewMargin, 0, 0, new int[0]);
        // isDown pins the panel to the bottom edge; otherwise it sits at the top, with a 12
        // (scaled) margin either way.
        if (isDown) {
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
            params.bottomMargin = Scale2x(12);
        } else {
            params.topMargin = Scale2x(12);
        }

        bottomView = ViewHelper.addUIView(this, params);

        final int bottomBGWidth = Scale2x(40);
        int bottomImageMargin = Scale2x(10);
        params = ViewHelper.getParams2(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT,
                bottomBGWidth, 0, bottomImageMargin, bottomImageMargin, new int[0]);
        ViewHelper.addImageViewTo(bottomView, "bg-talkbase.png",params,DeviceInfo.DEFAULT_CHUCK_RECT,null);

        // The avatar is a square as tall as the panel.
        params = ViewHelper.getParams2(bottomViewHeight, bottomViewHeight, null, new int[0]);
        String avatarID = "avatar-090.png";
        // Returning false from onTouchEvent lets taps on the avatar fall through to this view's
        // click handling.
        AvatarView avatarView = new AvatarView(avatarID, 0, 0){
            public boolean onTouchEvent(MotionEvent event) {
                return false;
            }
        };
        avatarView.setId(AVATAR_VIEW_ID);
        bottomView.addView(avatarView, params);

        int detailBottomMargin = Scale2x(5);
        int detailTopMargin = Scale2x(15);
        int detailRightMargin = Scale2x(15);
        int detailLeftMargin = Scale2x(15);
        params = ViewHelper.getParams2(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT,
                detailBottomMargin, detailTopMargin, detailRightMargin, detailLeftMargin,
                new int[]{RelativeLayout.RIGHT_OF, AVATAR_VIEW_ID});
        talkDetailLabel = ViewHelper.addTextViewTo(bottomView,Color.BLACK,15,currTalkString, Typeface.DEFAULT,params);

        int imageWidth = Scale2x(42);
        int imageHeight = Scale2x(40);
        int imageTop = Scale2x(10);
        int imageRight = Scale2x(15);
        params = ViewHelper.getParams2(imageWidth, imageHeight, 0, imageTop, 0, imageRight,
                new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE,
                        RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE});
        ImageView imageView = ViewHelper.addImageViewTo(bottomView, "btn-down2.png",params);
        // setAnimation only attaches the animation; it is cancelled, so the arrow stays still
        // until startAnimationEndListener calls startNow.
        imageView.setAnimation(arrowViewAnimation);
    }

    public boolean doAction() {
        return triggerTutorialsActionEnd();
    }

    /**
     * If the delegate has tutorialsActionEnd, its Boolean result decides the outcome; false, or a
     * reflection failure leaving isAction false, returns false without removing this view. With no
     * delegate, no info or no such method, the view is removed and the next tutorial runs.
     */
    private boolean triggerTutorialsActionEnd() {
        if (null != delegate && tutorialsInfo != null) {
            Method tutorialsActionEndMethod = TutorialsManager.getTutorialMethodByString(delegate,"tutorialsActionEnd");
            if (null != tutorialsActionEndMethod) {
                boolean isAction = false;
                try {
                    isAction = (Boolean) tutorialsActionEndMethod.invoke(delegate,tutorialsInfo);
                } catch (IllegalAccessException | InvocationTargetException ignored) {
                }

                if (!isAction) {
                    return false;
                }
            }
        }

        TutorialsManager.getInstance().removeTutorialsView(this);
        triggerNextTutorials();
        return true;
    }

    /**
     * Returning false tells the typing loop that no further string follows, so it stops.
     */
    protected boolean doNextString() {
        talkEnd = true;
        return false;
    }

    public void triggerNextTutorials() {
        if (null != delegate) {
            TutorialsManager.getInstance().triggerTutorials(delegate);
        }
    }

    /**
     * With no panel, only the touch interception is released, after 100 ms. Otherwise the panel
     * slides from the screen's middle: with a half height of 960 and a top of 1800, the distance
     * is -840, so it starts 840 px higher, moves down to its place and fades in over 400 ms.
     */
    public void showAnimation() {
        if(null == bottomView) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    MainController.mainView.setAllowInterceptTouchEvent(false);
                }
            },100);
        } else {
            int distance = Screen.screenHalfHeight - bottomView.getTop();
            AnimationSet animationSet = new AnimationSet(true);
            animationSet.setAnimationListener(startAnimationEndListener);

            TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, 0.0f, distance, 0.0f);
            translateAnimation.setDuration(400L);
            animationSet.addAnimation(translateAnimation);

            AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
            alphaAnimation.setDuration(400L);
            animationSet.addAnimation(alphaAnimation);
            bottomView.startAnimation(animationSet);
        }
    }

    /**
     * direction is 1 when the panel sits below the middle, so it slides down by its own height,
     * and -1 otherwise. fillAfter keeps it faded out until the posted removal runs.
     */
    public void closeAnimation() {
        if (null == bottomView) {
            post(new Runnable() {
                @Override
                public void run() {
                    removeFromSuperView();
                }
            });
        } else {
            final int direction = bottomView.getTop() > Screen.screenHalfHeight ? 1: -1;
            AnimationSet animationSet = new AnimationSet(true);
            animationSet.setFillAfter(true);
            animationSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Posting moves the removal out of the animation callback and into the next
                    // message-loop turn.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            removeFromSuperView();
                        }
                    });
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, direction);
            translateAnimation.setDuration(400L);
            animationSet.addAnimation(translateAnimation);

            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
            alphaAnimation.setDuration(400L);
            animationSet.addAnimation(alphaAnimation);
            bottomView.startAnimation(animationSet);
        }
    }

    /**
     * Makes the close path in onClick run at most once, even on repeated taps.
     */
    private boolean cancleOnClick;

    /**
     * While text is still typing, a tap only completes it; the next tap after talkEnd closes the
     * view.
     */
    public void onClick(View v) {
        if (!talkEnd) {
            handleClick();
        } else {
            talkEnd = true;
            if( !cancleOnClick){
                cancleOnClick = true;
                doAction();
                closeAnimation();

                // For mainline tutorials with a delegate, interception is turned back on while the
                // next step is set up.
                if (TutorialsManager.getInstance().isMainlineTutorials() && null != delegate && !(this instanceof TutorialsPreviewView)) {
                    MainController.mainView.setAllowInterceptTouchEvent(true);
                }
            }
        }
    }

    /**
     * Shows the full string, then calls doNextString, which in this class sets talkEnd, so the
     * next tap closes the view.
     */
    protected void handleClick() {
        doTalkFinish();
        doNextString();
    }

    public void restoreActionView() {

    }

    /**
     * Assumes talkDetailLabel is set whenever currTalkString is; addMessageView sets both.
     */
    private void doTalkFinish() {
        if (null != currTalkString) {
            talkDetailLabel.setText(currTalkString);
        }
    }

    /**
     * Returns the view's child index in its parent, or 0 when the parent is missing or not a
     * ViewGroup.
     */
    public static int handleLayerIndex(View actionView) {
        int actionViewLayer;
        ViewParent viewParent = actionView.getParent();
        if (null == viewParent || !(viewParent instanceof ViewGroup)) {
            actionViewLayer = 0;
        } else {
            ViewGroup actionViewGroup = (ViewGroup)viewParent;
            actionViewLayer = actionViewGroup.indexOfChild(actionView);
        }

        return actionViewLayer;
    }

    /**
     * The Rect keeps width and height in its right and bottom slots. For example, a 50x40 view at
     * (100, 200) on screen gives 50x40 params with a left margin of 100 and a top margin of 200.
     */
    public static RelativeLayout.LayoutParams handleViewRect(View view) {
        RelativeLayout.LayoutParams params;
        if (view == null) {
            params = null;
        } else {
            int[] pos = new int[2];
            view.getLocationOnScreen(pos);
            Rect rect = new Rect(pos[0], pos[1], view.getWidth(), view.getHeight());
            params = new RelativeLayout.LayoutParams(rect.right, rect.bottom);
            params.leftMargin = rect.left;
            params.topMargin = rect.top;
        }

        return params;
    }

    /**
     * Does nothing when the view is null or its parent is not a ViewGroup.
     */
    public static void handleRemoveView(View view) {
        if (null == view) {
            return;
        }

        ViewParent viewParent = view.getParent();
        if (null == viewParent || !(viewParent instanceof ViewGroup)) {
            return;
        }

        ViewGroup actionViewGroup = (ViewGroup)viewParent;
        actionViewGroup.removeView(view);
    }

    /**
     * Waits for a real width so that bottomView.getTop() is laid out before showAnimation computes
     * the slide distance.
     */
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (getWidth() > 0 && !isAnimationStart) {
            isAnimationStart = true;
            showAnimation();
        }
    }
}
