/*
 * Static helpers that build the parts of the login and register screens: backgrounds, a title
 * strip, labelled input rows and labelled button rows. Each row helper adds a new RelativeLayout
 * to the caller's parent using the caller's LayoutParams and gives it the caller's id. Inside the
 * row, the control is centred and a bordered white label is placed LEFT_OF the control's id. Views
 * are built with the shared MainController.mainContext, except the button row, which uses the
 * parent's context. Sizes come from the static constants below. The row helpers return null for a
 * null parent, but the two background helpers do not check for one.
 */
package com.ixtalin.ssg.view.LoginRegister;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.UIButton;
import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.engine.main.UIView;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.engine.widget.TextButton;
import com.ixtalin.ssg.gameData.GameConstant;
import com.ixtalin.ssg.gameUI.common.RestrictionsTextField;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;

public class RegisterUtil {

    // ui
    public static final int TEXT_FIELD_WIDTH = 300;
    /**
     * These sizes go through UIMainView.Scale2x once, when the class loads, and then stay fixed
     * for the whole run; the font sizes and TEXT_FIELD_WIDTH are not scaled.
     */
    public static final int barWidth = UIMainView.Scale2x(300);
    public static final int barHeight = UIMainView.Scale2x(40);
    public static final int LEFT_SPACE = UIMainView.Scale2x(130);
    public static final int DEFAULT_VIEW_WIDTH = UIMainView.Scale2x(200);
    public static final int LOGIN_TITLE_TEXT_FONT_SIZE = 25;
    public static final int LOGIN_TEXT_FONT_SIZE = 18;
    public static int buttonTextColor = Color.rgb(239, 149, 63);
    public static final int INPUT_SPACE = UIMainView.Scale2x(10);

    /**
     * Makes mainContentView fill its parent and adds a full-size ImageView whose only content is a
     * black fill with the given alpha. The title image becomes the view's own background, which is
     * drawn under its children, so the fill dims it: 0 leaves the picture as it is and 255 covers
     * it.
     */
    public static void addBackground(UIView mainContentView, Context context, int alpha) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT);

        mainContentView.setLayoutParams(params);

        Drawable bgImg = DeviceInfo.getScaleImage("TitlePage_1.png");
        ImageView imgView = new ImageView(context);
        imgView.setBackgroundColor(Color.argb(alpha, 0, 0, 0));
        mainContentView.addView(imgView, params);
        mainContentView.setBackgroundDrawable(bgImg);
    }

    /**
     * Returns null and changes nothing when mainContentView is null. Otherwise it adds a
     * full-width strip Scale2x(35) high with the title text inside, centred vertically using
     * getTextLayout.
     */
    public static View addLoginRegisterCommonUI(UIView mainContentView, String title) {
        if (mainContentView == null) {
            return null;
        }
        // new relative layout
        RelativeLayout titleView = new RelativeLayout(MainController.mainContext);
        LayoutParams params = ViewHelper.getTLParams(
                LayoutParams.FILL_PARENT, UIMainView.Scale2x(35), 0,
                20);
        titleView.setBackgroundDrawable(DeviceInfo
                .getScaleImage("login-blackline.png"));
        mainContentView.addView(titleView, params);

        ViewHelper.addTextViewTo(titleView, Color.WHITE,
                LOGIN_TITLE_TEXT_FONT_SIZE, title, GameConstant.GAME_FONT, getTextLayout());

        return titleView;
    }

    /**
     * Builds one name-entry row with id VIEW_ID. The row holds a centred edit field (id 50) with
     * the commander-name hint, a localised label to its left, and a dice button to its right whose
     * click wiring (listener plus randomNameFunc) is handed to ViewHelper.addButtonViewTo. Returns
     * the field, or null when parent is null.
     */
    public static RestrictionsTextField addRegisterNameUI(ViewGroup parent, OnClickListener listener, String randomNameFunc, int VIEW_ID, LayoutParams layout) {

        if (parent == null) {
            return null;
        }

        Context context = MainController.mainContext;


        RelativeLayout editTextView = new RelativeLayout(context);

        parent.addView(editTextView, layout);

        editTextView.setId(VIEW_ID);

        // This id only has to be unique inside the wrapper, because RelativeLayout resolves the
        // label's LEFT_OF and the button's RIGHT_OF rules among the wrapper's children; other rows
        // can reuse 50 without a clash.
        int IV_START_ID = 50;

        // lay out the name input box

        {
            // The box is one INPUT_SPACE narrower than DEFAULT_VIEW_WIDTH and one INPUT_SPACE
            // shorter than barHeight.
            int width = DEFAULT_VIEW_WIDTH - INPUT_SPACE;

            int height = barHeight - INPUT_SPACE;

            LayoutParams editlayout = ViewHelper.getParams2(width, height, 0, 0,
                    0, 0, new int[]{RelativeLayout.CENTER_IN_PARENT, -1});

            RestrictionsTextField editText = ViewHelper.addEditTextTo(editTextView, IV_START_ID, 128, true, "", Language.LKString("UI_COMMANDERNAME_HINT"), editlayout);

            editText.setTextSize(18);
            editText.setTypeface(Typeface.DEFAULT);
            editText.setBackgroundDrawable(DeviceInfo.getScaleImage("icon-inputbox.png", new Rect(-1, -1, -1, -1)));
            // Horizontal padding keeps typed text away from the left and right edges of the
            // input-box image.
            editText.setPadding(UIMainView.Scale2x(10), 0, UIMainView.Scale2x(10), 0);

            // The label is placed only by relative rules: centred vertically and LEFT_OF the
            // field's id, so it follows the field if the field's size changes.
            LayoutParams textLayout = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, INPUT_SPACE + UIMainView.Scale2x(10), 0,
                    0, new int[]{RelativeLayout.CENTER_VERTICAL, -1, RelativeLayout.LEFT_OF, IV_START_ID});
            ViewHelper.addBorderTextViewTo(editTextView, Color.WHITE, Color.BLACK, 18, Language.LKString("UI_INPUT_COMMANDERNAME"), textLayout);

            // add random name button
            width = barHeight;
            // The dice button is square, barHeight on each side, which makes it INPUT_SPACE taller
            // than the input box beside it.
            height = width;
            int rightMargin = UIMainView.Scale2x(-1);
            int bottomMargin = 0;
            int topMargin = 0;
            int leftMargin = 0;

            LayoutParams buttonLayout = ViewHelper.getParams2(width, height, rightMargin, bottomMargin, leftMargin, topMargin,
                    new int[]{RelativeLayout.RIGHT_OF, IV_START_ID});

            UIButton createButton = ViewHelper.addButtonViewTo(editTextView, listener, randomNameFunc, 0, "btn-round-sml.png", null, "icon-dice.png", null, buttonLayout);

            int padding = UIMainView.Scale2x(10);

            createButton.setPadding(padding, padding, padding, padding);

            return editText;
        }
    }

    /**
     * Convenience overload that passes the class constant LEFT_SPACE on to the full version.
     */
    public static TextButton addLoginRegisterButton(ViewGroup parent, android.view.View.OnClickListener viewClickListener, String name, String action, int buttonId, int viewId, LayoutParams layoutParams) {
        return addLoginRegisterButton(parent, viewClickListener, name, action, buttonId, viewId, LEFT_SPACE, layoutParams);
    }

    /**
     * Adds a row with id viewId to parent. The row holds a wood-base text button of
     * DEFAULT_VIEW_WIDTH by barHeight, centred horizontally with id buttonId, and the bordered
     * label name just left of that button. Returns the button, or null for a null parent.
     */
    public static TextButton addLoginRegisterButton(ViewGroup parent, android.view.View.OnClickListener viewClickListener, String name, String action, int buttonId, int viewId, int LEFT_SPACE, LayoutParams layoutParams) {


        if (parent == null) {
            return null;
        }

        TextButton button = null;
        RelativeLayout titleView = new RelativeLayout(parent.getContext());
        // viewId lets rules in a RelativeLayout parent place sibling views against this row.
        titleView.setId(viewId);
        parent.addView(titleView, layoutParams);
        LayoutParams params2 = ViewHelper.getParams2(DEFAULT_VIEW_WIDTH, barHeight, null, new int[]{RelativeLayout.CENTER_HORIZONTAL, -1});

        // The button gets no caption of its own (null); the visible text is the label added below,
        // and action goes to ViewHelper together with the listener.
        button = ViewHelper.addTextButtonTo(titleView, buttonId, viewClickListener, null, action, params2);
        button.setSimpleImage("icon-wood-base.png");

        LayoutParams textLayout = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, UIMainView.Scale2x(10), 0,
                0, new int[]{RelativeLayout.LEFT_OF, buttonId, RelativeLayout.CENTER_VERTICAL, -1});
        ViewHelper.addBorderTextViewTo(titleView, Color.WHITE, Color.BLACK, 18, name, textLayout);

        return button;
    }


    /**
     * Used for the title strip: wrap-content text centred vertically, with a fixed, unscaled 35
     * passed as the first margin argument of getParams2.
     */
    private static LayoutParams getTextLayout() {
        LayoutParams newLayout = ViewHelper.getParams2(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 35, 0, 0,
                0, new int[]{RelativeLayout.CENTER_VERTICAL, -1});

        return newLayout;
    }

    /**
     * General labelled field row: the wrapper gets viewId, the field gets feildId with the
     * caller's inputType and hint, and textMsg is the label to its left. Unlike the name and
     * invite rows, the field is a full barHeight tall and keeps ViewHelper's default font,
     * background and padding. Returns null for a null parent.
     */
    public static RestrictionsTextField addLoginRegisterTextField(ViewGroup parent, String textMsg, String hintString, int viewId, int feildId, int inputType, int width, LayoutParams newParam) {


        RestrictionsTextField editText = null;

        if (parent == null) {
            return null;
        }

        Context context = MainController.mainContext;
        RelativeLayout titleView = new RelativeLayout(context);
        parent.addView(titleView, newParam);
        titleView.setId(viewId);

        // lay out the input box

        {

            // Only horizontal centring is set, so the field sits at the top of the row.
            LayoutParams editlayout = ViewHelper.getParams2(DEFAULT_VIEW_WIDTH - INPUT_SPACE, barHeight, 0, UIMainView.Scale2x(0),
                    0, 0, new int[]{RelativeLayout.CENTER_HORIZONTAL, -1});


            editText = ViewHelper.addEditTextTo(titleView, feildId, inputType, true, "", hintString, editlayout);

            LayoutParams textLayout = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, INPUT_SPACE + UIMainView.Scale2x(10), 0,
                    0, new int[]{RelativeLayout.CENTER_VERTICAL, -1, RelativeLayout.LEFT_OF, feildId});
            ViewHelper.addBorderTextViewTo(titleView, Color.WHITE, Color.BLACK, 18, textMsg, textLayout);
        }


        return editText;
    }

    /**
     * Like addBackground, but the added ImageView has no colour fill, so nothing dims the
     * background. The menu-base image, loaded with a Rect(30, 30, 30, 30) argument, becomes
     * parent's background. parent must not be null, since it is used without a check.
     */
    public static void addNewBackground(ViewGroup parent, Context context) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT);

        parent.setLayoutParams(params);

        Drawable bgImg = DeviceInfo.getScaleImage("bg-menubase-b.png", new Rect(30, 30, 30, 30));
        ImageView imgView = new ImageView(context);
        parent.addView(imgView, params);
        parent.setBackgroundDrawable(bgImg);
    }


    /**
     * Same layout as addRegisterNameUI (centred box with id 50, label to its left) but with the
     * invitation texts and no dice button. Returns the field as an EditText, or null for a null
     * parent.
     */
    public static EditText addInviteCodeUI(ViewGroup parent, int VIEW_ID, LayoutParams layout) {


        if (parent == null) {
            return null;
        }

        Context context = MainController.mainContext;
        RelativeLayout editTextView = new RelativeLayout(context);
        parent.addView(editTextView, layout);

        editTextView.setId(VIEW_ID);

        int IV_START_ID = 50;

        // lay out the invitation code input box

        {
            int width = DEFAULT_VIEW_WIDTH - INPUT_SPACE;

            int height = barHeight - INPUT_SPACE;

            LayoutParams editlayout = ViewHelper.getParams2(width, height, 0, 0,
                    0, 0, new int[]{RelativeLayout.CENTER_IN_PARENT, -1});


            RestrictionsTextField editText = ViewHelper.addEditTextTo(editTextView, IV_START_ID, 128, true, "", Language.LKString("UI_INVITATION_HINT"), editlayout);

            editText.setTextSize(18);
            editText.setTypeface(Typeface.DEFAULT);
            editText.setBackgroundDrawable(DeviceInfo.getScaleImage("icon-inputbox.png", new Rect(-1, -1, -1, -1)));
            editText.setPadding(UIMainView.Scale2x(10), 0, UIMainView.Scale2x(10), 0);

            LayoutParams textLayout = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, INPUT_SPACE + UIMainView.Scale2x(10), 0,
                    0, new int[]{RelativeLayout.CENTER_VERTICAL, -1, RelativeLayout.LEFT_OF, IV_START_ID});
            ViewHelper.addBorderTextViewTo(editTextView, Color.WHITE, Color.BLACK, 18, Language.LKString("UI_INVITATION"), textLayout);

            return editText;
        }
    }

}
