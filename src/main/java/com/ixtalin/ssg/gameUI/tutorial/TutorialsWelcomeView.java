/*
 * Builds a tutorial welcome screen: a character image pinned to the bottom, with a background
 * panel and a content panel beside it that hold a title, one item icon, the supplied message and a
 * start button. The constructor creates the views in a fixed order. The character comes first so
 * its id exists for the panel's RIGHT_OF rule, then the background, then the content, which draws
 * on top. showAnimation slides the character in and drops the panel from above. After 1500 ms it
 * hands the start button to the inherited arrow setup and turns off touch interception on the main
 * view.
 */
package com.ixtalin.ssg.gameUI.tutorial;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.engine.widget.TextButton;
import com.ixtalin.ssg.gameData.DesignData;
import com.ixtalin.ssg.gameData.item.Item;
import com.ixtalin.ssg.gameUI.ItemIconView;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;

public class TutorialsWelcomeView extends TutorialsArrowView {
    private final static int CONTENT_VIEW_WIDTH = 200;
    private final static int CONTENT_VIEW_HEIGHT = 280;
    private final static int MODEL_VIEW_ID = 55808;
    private final static int NEWBIE_TEXT_VIEW_ID = 56577;
    private final static int BUTTON_VIEW_ID = 56578;
    private final static int ITEM_ICON_VIEW_ID = 56579;

    private String message;

    /**
     * Shared by the background and content views so both fill the same 200x280 scaled rectangle,
     * placed right of the character with a negative Scale2x(120) offset and aligned to the bottom;
     * -1 in the rule array is RelativeLayout.TRUE for rules that take no anchor.
     */
    private RelativeLayout.LayoutParams CONTENT_VIEW_PARAMS = ViewHelper.getParams2(
            Scale2x(CONTENT_VIEW_WIDTH), Scale2x(CONTENT_VIEW_HEIGHT),
            -Scale2x(120), 0, 0, 0,
            new int[] { RelativeLayout.RIGHT_OF, MODEL_VIEW_ID, RelativeLayout.ALIGN_PARENT_BOTTOM, -1 });

    // ------------------------------------------------------------------------------------
    // Animation View
    // ------------------------------------------------------------------------------------
    private TextButton starButton;
    private ViewGroup contentView;
    private ImageView modelView;

    private ImageView contentBgView;

    // ------------------------------------------------------------------------------------
    // init
    // ------------------------------------------------------------------------------------
    public TutorialsWelcomeView(String _message, boolean _isTouchAction,
            TutorialsInfo _tutorialsInfo, Object _delegate)
    {
        // The message and touch flag are stored before any view is built, since addContentView
        // reads message.
        super(_tutorialsInfo, _delegate);
        isTouchAction = _isTouchAction;
        message = _message;
        // Must run before the content views, whose RIGHT_OF rule refers to MODEL_VIEW_ID.
        addModelView();
        contentViewBg();
        addContentView();
    }

    private void contentViewBg()
    {
        contentBgView = ViewHelper.addImageViewTo(this, "bg-base-ban2.png",
                CONTENT_VIEW_PARAMS, DeviceInfo.DEFAULT_CHUCK_RECT, null);
    }

    private void addContentView()
    {
        RelativeLayout.LayoutParams params = CONTENT_VIEW_PARAMS;
        contentView = ViewHelper.addUIView(this, params);
        int padding = Scale2x(25);
        contentView.setPadding(padding, padding, padding, padding);

        // Full-width title row; its id anchors the icon below it.
        params = ViewHelper.getParams2(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT, null, new int[0]);
        TextView textView = ViewHelper.addTextViewTo(contentView, Color.BLACK,
                15, Language.LKString("NEWBIE_PACKS"), GAME_FONT, params);
        textView.setId(NEWBIE_TEXT_VIEW_ID);
        textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

        // Scaled 70x70 icon, centered under the title with a small Scale2x(2) offset.
        params = ViewHelper.getParams2(Scale2x(70), Scale2x(70), 0, 0,
                Scale2x(2), 0,
                new int[] { RelativeLayout.BELOW, NEWBIE_TEXT_VIEW_ID, RelativeLayout.CENTER_HORIZONTAL, -1 });
        ItemIconView iconView = new ItemIconView(false, false);
        // Shows one fixed item from the design data, whatever the message says.
        Item item = DesignData.getInstance().getItemData(30483);
        iconView.updateWithItem(item);
        iconView.setId(ITEM_ICON_VIEW_ID);
        contentView.addView(iconView, params);

        // Stretches the message between the icon and the button; BUTTON_VIEW_ID is referenced
        // before the button exists, which works because RelativeLayout resolves rules at layout
        // time.
        params = ViewHelper
                .getParams2(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT, null, new int[] {
                                RelativeLayout.ABOVE, BUTTON_VIEW_ID, RelativeLayout.BELOW,
                                ITEM_ICON_VIEW_ID });
        textView = ViewHelper.addTextViewTo(contentView, Color.BLACK, 11,
                message, null, params);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        // Mixes a scaled part with a fixed 10, so the side padding is Scale2x(1) plus 10 pixels.
        padding = Scale2x(1) + 10;
        textView.setPadding(padding, 0, padding, 0);

        params = ViewHelper.getParams2(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT, null, new int[] {
                        RelativeLayout.ALIGN_PARENT_BOTTOM, -1, RelativeLayout.CENTER_HORIZONTAL, -1 });
        // The button gets BUTTON_VIEW_ID and sends taps to this view's "doAction" by name.
        starButton = ViewHelper.addTextButtonTo(contentView, BUTTON_VIEW_ID,
                this, "doAction", Language.LKString("BEGIN_JOURNEY"), params);
    }

    private void addModelView()
    {
        RelativeLayout.LayoutParams params = ViewHelper.getParams2(Scale2x(360), Scale2x(320),
                null,
                new int[] { RelativeLayout.ALIGN_PARENT_BOTTOM, -1 });
        modelView = ViewHelper.addImageViewTo(this, "icon-character1.png",
                params);
        modelView.setId(MODEL_VIEW_ID);
    }

    // ------------------------------------------------------------------------------------
    // Animations
    // ------------------------------------------------------------------------------------
    private void doMonkeyAnimationTalkOne()
    {
        // Slides the character in from one full width to the left and overshoots to 10% of its
        // width right of its place, over 300 ms.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, -1.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.1f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        translateAnimation.setDuration(300);
        translateAnimation.setFillAfter(true);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation)
            {
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {
            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                // Clears the first animation so the settle step starts from the filled-after 0.1
                // position rather than stacking on it.
                modelView.clearAnimation();
                // Settle step: from 0.1 width right back to the layout position in 150 ms, so the
                // whole entry takes 450 ms.
                TranslateAnimation translateAnimation = new TranslateAnimation(
                        TranslateAnimation.RELATIVE_TO_SELF, 0.1f,
                        TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                        TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                        TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
                translateAnimation.setDuration(150);
                translateAnimation.setFillAfter(true);
                modelView.startAnimation(translateAnimation);
            }
        });
        modelView.startAnimation(translateAnimation);
    }

    private void doContextViewAnimation()
    {
        // Starts one parent height above and falls to the layout position; Y uses parent height so
        // the panel begins fully off screen.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, -1.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        // Waits 600 ms, so the panel lands at 900 ms, after the character has settled at 450 ms.
        translateAnimation.setStartOffset(600);
        translateAnimation.setDuration(300);
        translateAnimation.setFillAfter(true);
        contentView.startAnimation(translateAnimation);
        // The same animation object runs on both views so the background and content move as one.
        contentBgView.startAnimation(translateAnimation);
    }

    @Override
    public void showAnimation()
    {
        doMonkeyAnimationTalkOne();
        doContextViewAnimation();
        // Fires at 1500 ms, after both entry animations have ended at 900 ms, so the arrow targets
        // the button in its final place.
        postDelayed(new Runnable() {
            @Override
            public void run()
            {
                addTipArrowView();
            }
        }, 1500);
    }

    /**
     * Empty on purpose; the start button reports through doAction instead.
     */
    @Override
    public void onClick(View v)
    {
    }

    private void addTipArrowView()
    {
        // The direction and restore flag are set before the inherited setup calls below.
        arrowDir = 2;
        isRestoreAction = true;
        // Points the tip arrow at the start button.
        setupSrcViewInfo(starButton);
        addTargetView();
        addArrowView();

        // Turns off touch interception on the main view once the arrow is in place.
        MainController.mainView.setAllowInterceptTouchEvent(false);
    }
}
