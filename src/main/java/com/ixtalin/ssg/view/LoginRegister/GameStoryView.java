/*
 * Plays a paged intro story inside a framed panel and then starts a battle. Each tap, or an
 * automatic tap after the current step's animations end, calls the next initStepN by name through
 * reflection. Each step adds pictures, speech bubbles and sounds to the inner panel and starts
 * their animations. Views are filed under a later step number in tempViews and detached when the
 * story leaves that step, while animViews tracks what is still animating so that a tap first
 * finishes the current step before it advances. When no further initStep method exists, or the
 * exit button is pressed, the player step is reported and the battle stage is queued.
 */
package com.ixtalin.ssg.view.LoginRegister;

import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.BounceInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalin.engine.main.ActionManager;
import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.engine.util.Screen;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.engine.widget.TextButton;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.network.RequestSender;
import com.ixtalin.ssg.sound.GameSound;
import com.ixtalin.ssg.stage.BattleStage;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;

import java.util.ArrayList;
import java.util.List;

public class GameStoryView extends UIMainView {
    /**
     * Base animation length in milliseconds; half of it is also used as the lead-in delay for
     * speech bubbles and their sounds.
     */
    public static final int ANIMATION_DURATION = 200;
    /**
     * Ids given to pictures so later steps can find, hide or anchor them with findViewById on
     * mainView; the HIDDEN_LEFT and HIDDEN_RIGHT ids mark the character currently standing on that
     * side.
     */
    public static final int STORY_IMAGE_VIEW_CENTER = 131072;
    public static final int STORY_IMAGE_VIEW_RIGHT = 16384;
    public static final int STORY_IMAGE_VIEW_ID1 = 65536;
    public static final int STORY_IMAGE_HIDDEN_LEFT = 327680;
    public static final int STORY_IMAGE_HIDDEN_RIGHT = 393216;
    public static final int STORY_WHITE_VIEW_ID = 196608;
    /**
     * Id of the inner panel, used as the anchor the two side scrolls are placed against.
     */
    public static final int MAIN_VIEW_ID = 13398;

    private ImageView mainBgView;
    private int bgheight;
    private int bgwidth;
    private ViewGroup mainView;
    private TextButton exitButton;
    /**
     * Number of the last step built. initStep2 sets it to 2 itself and nextStep increments it
     * after each further step, so it is N-1 while initStepN runs.
     */
    private int step = 1;
    /**
     * Views keyed by the step at which they are detached. removeTempViews(step) runs in nextStep
     * after the following step is built, so a view filed under key K stays on screen until
     * initStep(K+1) has been added.
     */
    private SparseArray<ArrayList<View>> tempViews = new SparseArray<ArrayList<View>>();
    /**
     * Views faded out with fill-after; they are set to GONE on the next tap that interrupts
     * animations, so they stop taking part in layout.
     */
    private List<View> hideViews = new ArrayList<View>();
    /**
     * Views started by setViewAnimation for the current step; a non-empty list means a tap first
     * ends these animations instead of advancing.
     */
    private List<View> animViews = new ArrayList<View>();

    public GameStoryView() {
        super();
        // The panel is 80% of the screen height tall and 1.6 times that wide; for example, a 720
        // px screen gives 576 by 921 (921.6 truncated).
        bgheight = (int) (Screen.screenHeight * 0.8f);
        bgwidth = (int) (Screen.screenHeight * 0.8f * 1.6f);

        setClickable(true);
        // Taps anywhere on the view drive onClick, which flushes or advances the story.
        setOnClickListener(this);
        setBackgroundDrawable(DeviceInfo.getScaleImage("bg-Paper2.png"));

        addMainBgView();

        // The first step is built directly rather than through nextStep, so initStep2 sets step
        // itself.
        initStep2(null);

        // Hooks the end of the opening step's animations so the story advances without a tap.
        handleLastAnimation();

        addSkipBtn();
    }

    private void addSkipBtn() {
        RelativeLayout.LayoutParams params = ViewHelper.getParams2(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, Scale2x(0), Scale2x(12), Scale2x(8), 0,
                RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE, RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        // Exit skips the remaining steps and takes the same path as the end of the story in
        // nextStep: it reports step 1, sets battle 81 and queues the battle stage.
        exitButton = ViewHelper.addTextButtonTo(this, 0, new OnClickListener() {
            @Override
            public void onClick(View v) {
                RequestSender.requestUpdatePlayerStep(1);
                GameContext.getInstance().battleID = 81;
                ActionManager.addAction(BattleStage.class);
            }
        }, "", Language.LKString("EXIT_STORY"), params);
    }

    private void addMainBgView() {
        RelativeLayout.LayoutParams params;
        // The scroll images are as tall as the screen and 15% of its height wide (width h, height
        // w in the params calls); for example, 108 by 720 on a 720 px screen.
        int w = Screen.screenHeight;
        int h = (int) (Screen.screenHeight * 0.15f);

        // 添加主界面背景
        params = ViewHelper.getParams2(bgwidth, bgheight, null, RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        mainView = ViewHelper.addUIView(this, params);
        mainView.setBackgroundDrawable(DeviceInfo.getScaleImage("bg-menu-b.png"));
        // Needs an id so the scrolls below can be placed LEFT_OF and RIGHT_OF it.
        mainView.setId(MAIN_VIEW_ID);

        // 左卷轴
        params = ViewHelper.getParams2(h, w, 0, Scale2x(-8), 0, 0, RelativeLayout.LEFT_OF, MAIN_VIEW_ID, RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        ViewHelper.addImageViewTo(this, "storyscroll.png", params);
        // 右卷轴
        params = ViewHelper.getParams2(h, w, Scale2x(-8), 0, 0, 0, RelativeLayout.RIGHT_OF, MAIN_VIEW_ID, RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        ViewHelper.addImageViewTo(this, "storyscroll.png", params);
        // 图片背景
        params = ViewHelper.getParams2((int) (Screen.screenHeight * 0.8f * 1.5f), bgheight, null, RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        // Picture layer 1.5 times the screen-height share wide and as tall as the panel, centred;
        // it gets its background in steps 5 and 12.
        mainBgView = ViewHelper.addImageViewTo(mainView, "", params);
    }

    /**
     * Files a view for detaching under the given key; null views are ignored and a key's list is
     * created on first use.
     */
    private void addTempViews(View view, int step) {
        if (view != null) {
            ArrayList<View> views = tempViews.get(step);
            if (views == null) {
                views = new ArrayList<View>();
                tempViews.put(step, views);
            }
            views.add(view);
        }
    }

    /**
     * A tap during a step (animViews non-empty) cuts all running animations short, hides the
     * faded-out views and schedules an automatic tap 500 ms later. A tap when nothing is tracked
     * cancels that pending tap and advances. The list is only emptied here, so the automatic tap
     * after an animation end also passes through the first branch, and auto-advance therefore
     * takes two 500 ms delays.
     */
    public void onClick(View view) {
        super.onClick(view);
        if (animViews.size() > 0) {
            for (View v : animViews) {
                v.clearAnimation();
            }
            animViews.clear();
            doHideViews();
            postDelayClick();
        } else {
            MainController.cancelPostRun(GameStoryView.this);
            nextStep();
        }
    }

    /**
     * Replaces any pending delayed tap for this view with a new one 500 ms later, so at most one
     * is queued; it calls onClick with a null view.
     */
    public void postDelayClick() {
        MainController.cancelPostRun(this);
        MainController.runThread(this, new Runnable() {
            public void run() {
                onClick(null);
            }
        }, 500);
    }

    private void nextStep() {
        // 通过反射调用下一步的 initStepN，不存在时进入战斗
        if (invokeMethod(this, String.format("initStep%d", step + 1), this) == false) {
            RequestSender.requestUpdatePlayerStep(1);
            GameContext.getInstance().battleID = 81;
            ActionManager.addAction(BattleStage.class);
        } else {
            // Order matters here. The new step's animations are already in animViews, so the end
            // hook lands on its last view. The old step's key is removed only after the new views
            // exist, and step is incremented last so the key used is still the old one. For
            // example, from step 4, initStep5 is built, views filed under 4 are detached, then
            // step becomes 5.
            handleLastAnimation();

            removeTempViews(step);
            step++;
        }
    }

    /**
     * Only the animation of the most recently animated view gets the end listener, so advancing is
     * timed by that view alone; setAnimationListener replaces any listener set before. On its end
     * a delayed tap is posted, which starts the flush-then-advance cycle in onClick.
     */
    private void handleLastAnimation() {
        if (animViews.size() > 0) {
            View v = animViews.get(animViews.size() - 1);
            Animation anim = v.getAnimation();
            anim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    postDelayClick();
                }
            });
        }
    }

    /**
     * Starts the animation and records the view so taps know a step is still running; a null view
     * or animation does nothing.
     */
    private void setViewAnimation(View v, Animation animation) {
        if (v != null && animation != null) {
            v.startAnimation(animation);
            animViews.add(v);
        }
    }

    private AnimationSet getAnimation(float x, float y, boolean show, boolean bounce) {
        return getAnimation(x, y, show, bounce, ANIMATION_DURATION);
    }

    /**
     * Builds a fade plus a slide measured in multiples of the view's own size. Showing fades 0 to
     * 1 and slides from (x, y) to rest; hiding fades 1 to 0 and slides from rest to x, while y
     * still runs from y to 0. For example, x = -1 with show slides in from one width to the left,
     * and x = 1 with hide slides out one width to the right.
     */
    private AnimationSet getAnimation(float x, float y, boolean show, boolean bounce, int duration) {
        AnimationSet animationSet = new AnimationSet(true);
        AlphaAnimation alphaAnimation = new AlphaAnimation(show ? 0 : 1, show ? 1 : 0);
        alphaAnimation.setDuration(duration);
        animationSet.addAnimation(alphaAnimation);
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, show ? x
                : 0, Animation.RELATIVE_TO_SELF, show ? 0 : x, Animation.RELATIVE_TO_SELF, y, Animation.RELATIVE_TO_SELF, 0);
        translateAnimation.setDuration(duration);
        if (bounce) {
            translateAnimation.setInterpolator(new BounceInterpolator());
        }
        animationSet.addAnimation(translateAnimation);
        return animationSet;
    }

    /**
     * Speech bubbles slide in from half their width, from the right when leftDirection is true and
     * from the left otherwise, starting delayTime + 100 ms after the step begins. The set is
     * returned so callers can extend it.
     */
    private AnimationSet setTalkTextView(TalkTextView talkTextView, int delayTime, boolean leftDirection) {
        AnimationSet animationSet = getAnimation((leftDirection ? 0.5f : -0.5f), 0, true, false);
        animationSet.setStartOffset(delayTime + ANIMATION_DURATION / 2);
        setViewAnimation(talkTextView, animationSet);
        return animationSet;
    }

    /**
     * Fades out and slides off the character marked on each requested side. The id is reset to 0
     * so a later findViewById does not find it again and the next character can take the same id.
     * Fill-after keeps it invisible until doHideViews sets it GONE. These fades are not added to
     * animViews, so they do not delay advancing.
     */
    private void doHideImage(boolean left, boolean right) {
        View currentView;
        AnimationSet animationSet;
        if (left) {
            currentView = mainView.findViewById(STORY_IMAGE_HIDDEN_LEFT);
            if (currentView != null) {
                hideViews.add(currentView);
                currentView.setId(0);
                animationSet = getAnimation(-1, 0, false, false);
                animationSet.setFillAfter(true);
                currentView.startAnimation(animationSet);
            }
        }

        if (right) {
            currentView = mainView.findViewById(STORY_IMAGE_HIDDEN_RIGHT);
            if (currentView != null) {
                hideViews.add(currentView);
                currentView.setId(0);
                animationSet = getAnimation(1, 0, false, false);
                animationSet.setFillAfter(true);
                currentView.startAnimation(animationSet);
            }
        }
    }

    /**
     * Opening step: a figure rises from one own height below, then six story lines fade in 100 ms
     * apart, the last ending at 700 ms.
     */
    public void initStep2(View v) {
        int w = Scale2x(135);
        int h = Scale2x(302);

        RelativeLayout.LayoutParams params;
        ImageView imageView;
        TranslateAnimation animationSet;

        // 左侧人物图片
        {
            params = ViewHelper.getParams2(w, h, Scale2x(16), 0, 0, 0, RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            imageView = ViewHelper.addImageViewTo(mainView, "fm-P001.png", params);
            imageView.setId(STORY_IMAGE_VIEW_ID1);
            // step is 1 here, so the figure is filed under 11 and stays until initStep12 has been
            // built; the story text is placed RIGHT_OF it via its id.
            addTempViews(imageView, step + 10);

            animationSet = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
            animationSet.setDuration(ANIMATION_DURATION);
            animationSet.setInterpolator(new AccelerateInterpolator());
            setViewAnimation(imageView, animationSet);
        }

        // 剧情文字
        {
            params = ViewHelper.getParams2(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT, null, RelativeLayout.RIGHT_OF, STORY_IMAGE_VIEW_ID1);
            RelativeLayout relativeLayout = new RelativeLayout(getContext());
            relativeLayout.setGravity(Gravity.CENTER_VERTICAL);
            mainView.addView(relativeLayout, params);
            // Filed under 2, so the whole text block leaves once initStep3 is built; the lines
            // below, filed under 1, go with it as its children.
            addTempViews(relativeLayout, step + 1);
            TextView textView;
            AlphaAnimation alphaAnimation;
            String text;
            int space = Scale2x(16);
            for (int i = 0; i < 6; i++) {
                text = Language.LKString(String.format("STORY_TEXT_%d", i));

                // Line i is placed BELOW the view with id i, which is the previous line since ids
                // are i+1; the first line gets no top margin.
                params = ViewHelper.getParams2(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        0,
                        0,
                        i != 0 ? space : 0,
                        0,
                        new int[] { RelativeLayout.BELOW, i });

                textView = ViewHelper.addTextViewTo(relativeLayout, -1, 24, text, params);
                textView.setId(i + 1);
                textView.setGravity(Gravity.CENTER);
                addTempViews(textView, step);

                alphaAnimation = new AlphaAnimation(0, 1);
                // Lines start 100 ms apart (0 to 500 ms); fill-before keeps each one transparent
                // until its offset passes.
                alphaAnimation.setStartOffset(i * 100);
                alphaAnimation.setDuration(ANIMATION_DURATION);
                alphaAnimation.setFillEnabled(true);
                alphaAnimation.setFillBefore(true);
                setViewAnimation(textView, alphaAnimation);
            }
        }

        step = 2;
    }

    /**
     * Runs with step == 2. The centre picture is keyed 10 (detached after step 11); the left
     * character is keyed 6 and the first bubble 4 (detached after step 5). The character slides in
     * at 200 ms and the bubble at 300 ms.
     */
    public void initStep3(View v) {
        RelativeLayout.LayoutParams params;
        ImageView imageView;
        AlphaAnimation alphaAnimation;
        TalkTextView talkTextView;

        int w = Scale2x(275);
        int h = Scale2x(232);
        int l = Scale2x(155);
        // 中央图片
        params = ViewHelper.getParams2(w, h, l, 0, 0, 0);
        imageView = ViewHelper.addImageViewTo(mainView, "fm-P002.png", params);
        imageView.setId(STORY_IMAGE_VIEW_CENTER);
        addTempViews(imageView, step + 8);

        alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(ANIMATION_DURATION);
        setViewAnimation(imageView, alphaAnimation);

        // 角色左进
        params = ViewHelper.getParams2(Scale(107.5f), Scale(75), null, RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        imageView = ViewHelper.addImageViewTo(mainView, "fm-a001.png", params);
        addTempViews(imageView, step + 4);

        AnimationSet animationSet;
        animationSet = getAnimation(-1, 0, true, false);
        animationSet.setStartOffset(200);
        setViewAnimation(imageView, animationSet);

        // The id is set after use so doHideImage in step 6 can fade this character out.
        imageView.setId(STORY_IMAGE_HIDDEN_LEFT);

        talkTextView = new TalkTextView(mainView, Language.LKString("STORY_TALK_0"), Scale(73), Scale(112), false);
        setTalkTextView(talkTextView, 200, false);
        addTempViews(talkTextView, step + 2);
    }

    /**
     * Runs with step == 3. The right character is keyed 6 and the bubble 4, so the bubbles of
     * steps 3 and 4 leave together once step 5 is built.
     */
    public void initStep4(View v) {
        RelativeLayout.LayoutParams params;
        ImageView imageView;
        AnimationSet animationSet;
        TalkTextView talkTextView;

        // 角色右进
        params = ViewHelper.getParams2(Scale(130), Scale(65), null, RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE,
                RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

        imageView = ViewHelper.addImageViewTo(mainView, "fm-a002.png", params);
        addTempViews(imageView, step + 3);
        animationSet = getAnimation(1, 0, true, false);
        setViewAnimation(imageView, animationSet);
        imageView.setId(STORY_IMAGE_HIDDEN_RIGHT);

        talkTextView = new TalkTextView(mainView, Language.LKString("STORY_TALK_1"), Scale(175), Scale(142), true);
        setTalkTextView(talkTextView, 0, true);
        addTempViews(talkTextView, step + 1);
    }

    /**
     * Runs with step == 4. The centre picture is only made GONE here and is detached later under
     * key 10. The picture layer fades in after a 200 ms delay, and the bubble keyed 5 leaves once
     * step 6 is built.
     */
    public void initStep5(View v) {
        View currentView;
        // 隐藏中央图片并更换背景
        currentView = mainView.findViewById(STORY_IMAGE_VIEW_CENTER);

        if (currentView != null) {
            currentView.setVisibility(View.GONE);
        }

        mainBgView.setBackgroundDrawable(DeviceInfo.getScaleImage("fm-P003.png"));

        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(ANIMATION_DURATION);
        alphaAnimation.setStartOffset(ANIMATION_DURATION);

        setViewAnimation(mainBgView, alphaAnimation);

        TalkTextView talkTextView = new TalkTextView(mainView, Language.LKString("STORY_TALK_2"), Scale(78), Scale(112), false);
        setTalkTextView(talkTextView, 0, false);
        
        // Sound 0 plays at 100 ms, the same moment the bubble starts.
        playSound(0, 0);
        
        addTempViews(talkTextView, step + 1);
    }
    
    /**
     * Plays the sound ANIMATION_DURATION/2 + delay ms later, matching setTalkTextView's extra 100
     * ms so a sound starts with a bubble given the same delay.
     */
    private void playSound(final int soundID, int delay) {
        this.postDelayed(new Runnable() {
            @Override
            public void run() {
                GameSound.playSound(soundID);
            }
        }, ANIMATION_DURATION / 2 + delay);
    }

    /**
     * Runs with step == 5. Both characters fade out and three bubbles appear at 100, 300 and 500
     * ms, each with its sound at the same moment; all are keyed 6.
     */
    public void initStep6(View v) {
        doHideImage(true, true);
        TalkTextView talkTextView;
        talkTextView = new TalkTextView(mainView, Language.LKString("STORY_TALK_3_2"), Scale2x(167), Scale2x(165),
                false);
        addTempViews(talkTextView, step + 1);
        setTalkTextView(talkTextView, 0, false);
        playSound(1, 0);

        talkTextView = new TalkTextView(mainView, Language.LKString("STORY_TALK_3_3"), Scale2x(426), Scale2x(80), true);
        addTempViews(talkTextView, step + 1);
        setTalkTextView(talkTextView, 200, true);
        playSound(1, 200);

        talkTextView = new TalkTextView(mainView, Language.LKString("STORY_TALK_3"), Scale2x(385), Scale2x(255), true);
        addTempViews(talkTextView, step + 1);
        setTalkTextView(talkTextView, 400, true);
        playSound(1, 400);
    }

    /**
     * Runs with step == 6. The right slot's id is free because step 6 cleared it; the new
     * character is keyed 9 and its bubble 7.
     */
    public void initStep7(View v) {
        RelativeLayout.LayoutParams params;
        ImageView imageView;
        AnimationSet animationSet;
        TalkTextView talkTextView;

        // 角色右进
        params = ViewHelper.getParams2(Scale(140), Scale(75), null, RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE,
                RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        imageView = ViewHelper.addImageViewTo(mainView, "fm-a003.png", params);
        animationSet = getAnimation(1, 0, true, false);
        setViewAnimation(imageView, animationSet);
        imageView.setId(STORY_IMAGE_HIDDEN_RIGHT);
        addTempViews(imageView, step + 3);

        talkTextView = new TalkTextView(mainView, Language.LKString("STORY_TALK_4"), Scale(180), Scale(130), true);
        addTempViews(talkTextView, step + 1);
        setTalkTextView(talkTextView, 0, true);
    }

    /**
     * Runs with step == 7. The left character is keyed 10 and the bubble 8.
     */
    public void initStep8(View v) {
        RelativeLayout.LayoutParams params;
        ImageView imageView;
        AnimationSet animationSet;
        TalkTextView talkTextView;

        // 角色左进
        params = ViewHelper.getParams2(Scale(80), Scale(70), null, RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        imageView = ViewHelper.addImageViewTo(mainView, "fm-a004.png", params);
        animationSet = getAnimation(-1, 0, true, false);
        setViewAnimation(imageView, animationSet);
        imageView.setId(STORY_IMAGE_HIDDEN_LEFT);
        addTempViews(imageView, step + 3);

        talkTextView = new TalkTextView(mainView, Language.LKString("STORY_TALK_5"), Scale(55), Scale(118), false);
        addTempViews(talkTextView, step + 1);
        setTalkTextView(talkTextView, 0, false);
    }

    /**
     * Runs with step == 8. It replaces the right character from step 7; the new one is keyed 10
     * and the bubble 9.
     */
    public void initStep9(View v) {
        RelativeLayout.LayoutParams params;
        ImageView imageView;
        AnimationSet animationSet;
        TalkTextView talkTextView;
        doHideImage(false, true);
        // 角色右进
        params = ViewHelper.getParams2(Scale(85), Scale(75), null, RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE,
                RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        imageView = ViewHelper.addImageViewTo(mainView, "fm-a005.png", params);
        animationSet = getAnimation(1, 0, true, false);
        setViewAnimation(imageView, animationSet);
        imageView.setId(STORY_IMAGE_HIDDEN_RIGHT);
        addTempViews(imageView, step + 2);

        talkTextView = new TalkTextView(mainView, Language.LKString("STORY_TALK_6"), Scale(167), Scale(114), true);
        addTempViews(talkTextView, step + 1);
        setTalkTextView(talkTextView, 0, true);
    }

    /**
     * Runs with step == 9. One bubble is keyed 10 and leaves with the centre picture and the
     * characters of steps 8 and 9 once step 11 is built.
     */
    public void initStep10(View v) {
        TalkTextView talkTextView;

        talkTextView = new TalkTextView(mainView, Language.LKString("STORY_TALK_7"), Scale(59), Scale(108), false);
        setTalkTextView(talkTextView, 0, false);
        addTempViews(talkTextView, step + 1);
    }

    /**
     * Runs with step == 10. The white layer (key 13) is detached once step 14 has been built.
     */
    public void initStep11(View v) {
        RelativeLayout.LayoutParams params;
        ViewGroup viewGroup;
        AlphaAnimation alphaAnimation;

        doHideImage(true, true);

        // 全屏"白色"图片
        params = ViewHelper.getParams2(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT, null);
        // The layer fades in over 200 ms; its id lets step 13 find it to fade it out.
        viewGroup = ViewHelper.addUIView(mainView, 0, params);
        viewGroup.setId(STORY_WHITE_VIEW_ID);

        alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(200);

        setViewAnimation(viewGroup, alphaAnimation);

        addTempViews(viewGroup, step + 3);
    }

    /**
     * Runs with step == 11 while the white layer is up; views added now come after it in mainView,
     * so they draw over it. The first picture drops in from one height above at 0 ms, the icon
     * scales up from its centre at 200 ms, the right picture slides in at 400 ms, and the last
     * slides from half its width over 1000 ms starting at 600 ms. Both sounds play at 300 ms. None
     * of these views are filed in tempViews.
     */
    public void initStep12(View v) {
        RelativeLayout.LayoutParams params;
        ImageView imageView;
        AnimationSet animationSet;

        // Colour 0 is fully transparent, which clears the image set in step 5 until the delayed
        // swap below.
        mainBgView.setBackgroundColor(0);

        params = ViewHelper.getTLParams(Scale2x(117), Scale2x(296), Scale2x(16), 0);
        imageView = ViewHelper.addImageViewTo(mainView, "fm-P004.png", params);
        animationSet = getAnimation(0, -1, true, true);
        setViewAnimation(imageView, animationSet);

        params = ViewHelper.getTLParams(Scale2x(69), Scale2x(60), 0, Scale2x(120));
        imageView = ViewHelper.addImageViewTo(mainView, "fm-dong.png", params);
        ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(ANIMATION_DURATION);
        scaleAnimation.setInterpolator(new BounceInterpolator());
        scaleAnimation.setStartOffset(ANIMATION_DURATION);

        playSound(2, ANIMATION_DURATION);
        setViewAnimation(imageView, scaleAnimation);

        params = ViewHelper.getParams2(Scale2x(335), Scale2x(154), 0, 0, Scale2x(5), 0, RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        imageView = ViewHelper.addImageViewTo(mainView, "fm-P005.png", params);
        // The id lets the next picture align its left and bottom edges to this one.
        imageView.setId(STORY_IMAGE_VIEW_RIGHT);
        animationSet = getAnimation(1, 0, true, true);
        animationSet.setStartOffset(ANIMATION_DURATION * 2);
        playSound(3, ANIMATION_DURATION);

        setViewAnimation(imageView, animationSet);

        params = ViewHelper.getParams2(Scale2x(86), Scale2x(43), Scale2x(20), 0, 0, 0, RelativeLayout.ALIGN_LEFT,
                STORY_IMAGE_VIEW_RIGHT, RelativeLayout.ALIGN_BOTTOM, STORY_IMAGE_VIEW_RIGHT);
        imageView = ViewHelper.addImageViewTo(mainView, "fm-gua.png", params);
        animationSet = getAnimation(0.5f, 0, true, false, 1000);
        animationSet.setStartOffset(ANIMATION_DURATION * 3);
        setViewAnimation(imageView, animationSet);

        // Swaps in the next background 1 s after this step starts, on a timer separate from the
        // animations and taps.
        postDelayed(new Runnable() {
            public void run() {
                mainBgView.setBackgroundDrawable(DeviceInfo.getScaleImage("fm-P006.png"));
            }
        }, 1000);
    }

    /**
     * Runs with step == 12. The white layer fades out over 800 ms and is queued in hideViews so
     * the next flush sets it GONE; the character and bubble start after it.
     */
    public void initStep13(View v) {
        View view;
        int duration = 800;
        view = mainView.findViewById(STORY_WHITE_VIEW_ID);
        if (view != null) {
            AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
            alphaAnimation.setDuration(duration);
            alphaAnimation.setFillAfter(true);
            setViewAnimation(view, alphaAnimation);
            hideViews.add(view);
        }

        RelativeLayout.LayoutParams params;
        ImageView imageView;
        AnimationSet animationSet;
        TalkTextView talkTextView;

        // 角色左进
        params = ViewHelper.getParams2(Scale(102), Scale(70), null, RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        imageView = ViewHelper.addImageViewTo(mainView, "fm-a006.png", params);
        animationSet = getAnimation(-1, 0, true, false);
        animationSet.setStartOffset(duration);
        setViewAnimation(imageView, animationSet);
        talkTextView = new TalkTextView(mainView, Language.LKString("STORY_TALK_8"), Scale2x(135), Scale2x(205),
                Scale2x(200), false);
        animationSet = setTalkTextView(talkTextView, duration, false);
        // An identity scale (1 to 1) changes nothing visible but runs 2000 ms from 800 ms. This
        // stretches the bubble's set, so the end hook from handleLastAnimation fires later and the
        // text stays up longer before the automatic advance.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1, 1, 1, 1);
        scaleAnimation.setStartOffset(duration);
        scaleAnimation.setDuration(ANIMATION_DURATION * 10);
        animationSet.addAnimation(scaleAnimation);
    }

    /**
     * Runs with step == 13. A fresh white layer fades in without an id or key. Once it is built,
     * nextStep detaches the step-11 layer under key 13, and the following tap finds no initStep15
     * and starts the battle.
     */
    public void initStep14(View v) {
        RelativeLayout.LayoutParams params;
        AlphaAnimation alphaAnimation;
        ViewGroup viewGroup;
        // 全屏"白色"图片
        params = ViewHelper.getParams2(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT, null);
        viewGroup = ViewHelper.addUIView(mainView, 0, params);

        alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(200);

        setViewAnimation(viewGroup, alphaAnimation);
    }

    /**
     * Sets every queued faded-out view to GONE and empties the queue; it is called only when a tap
     * interrupts running animations.
     */
    private void doHideViews() {
        for (View v : hideViews) {
            v.setVisibility(View.GONE);
        }
        hideViews.clear();

    }

    /**
     * Detaches every view filed under the key from its parent. Views already detached are skipped
     * because their parent is null, and the list itself stays in the map.
     */
    private void removeTempViews(int step) {
        ArrayList<View> views = tempViews.get(step);
        if (views != null) {
            for (View v : views) {
                ViewParent parent = v.getParent();
                if (parent instanceof ViewGroup) {
                    ViewGroup viewGroup = (ViewGroup) parent;
                    viewGroup.removeView(v);
                }
            }
        }
    }
}
