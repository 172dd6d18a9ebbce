/*
 * Builds a full-screen overlay in which a reporter portrait sits beside a translucent info box
 * holding a name label, a message and a confirm button. The constructor builds the children in a
 * fixed order: the portrait, then the box, the name label and the button, and last it fills the
 * message. Pressing confirm calls the stored target and action, if one was set, and then removes
 * the overlay. setConfirmTarget must be called after construction, because the constructor clears
 * both callback fields at its end.
 */
package com.ixtalin.ssg.view;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalin.engine.main.UIView;
import com.ixtalin.engine.render.Renderer;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.ssg.util.AppUtil;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;

import java.util.ArrayList;

public class ReporterView extends UIView {

    /**
     * Pairs a layout rect with a localized message; instances are made only through hintWithRect.
     */
    private static class HintArea {

        private String message;
        private RelativeLayout.LayoutParams rect;

        public static HintArea hintWithRect(RelativeLayout.LayoutParams _rect, String msg) {
            HintArea hintArea = new HintArea();
            hintArea.message = msg;
            hintArea.rect = _rect;
            return hintArea;

        }

    }

    public static final String BG_IMAGE = "bg-hexabase.png";

    public static final int BUTTON_WIDTH = Scale2x(60);
    public static final int BUTTON_HEIGHT = Scale2x(30);
    public static final int TEXT_X_MARGIN = Scale2x(10);
    public static final int TEXT_Y_MARGIN = Scale2x(15);

    public static final String REPORTER_IMAGE = "reporter.png";

    public static final RelativeLayout.LayoutParams DEFAULT_REPORTER_RECT = ViewHelper
            .getTLParams(
                    Scale2x(132),
                    Scale2x(254),
                    Scale2x(0),
                    Scale2x(64)
            );

    public static final RelativeLayout.LayoutParams DEFAULT_INFO_RECT = ViewHelper
            .getTLParams(
                    Scale2x(315),
                    Scale2x(140),
                    Scale2x(160),
                    Scale2x(100)
            );

    /* ========================================== vars ========================================== */

    ArrayList<HintArea> hintArray;
    TextView infoLabel;
    TextView nameLabel;
    ImageView reporterImageView;
    UIView confirmCallbackTarget;
    String confirmCallbackAction;


    private String info;

    /**
     * Builds three hints for the head, middle and bottom of the portrait. The last hint reuses
     * DEFAULT_REPORTER_RECT. The list is created lazily and never cleared, so a second call would
     * add three more entries.
     */
    private void setupHint() {
        if (hintArray == null) {
            hintArray = new ArrayList<ReporterView.HintArea>();
        }

        HintArea hint = HintArea.hintWithRect(
                ViewHelper.getTLParams(Scale2x(77), Scale2x(72), Scale2x(46), Scale2x(68)),
                Language.LKString("REPORTER_TOUCH_HEAD"));
        hintArray.add(hint);

        hint = HintArea.hintWithRect(ViewHelper.getTLParams(Scale2x(45), Scale2x(48), Scale2x(52), Scale2x(242)), Language.LKString("REPORTER_TOUCH_MIDDLE"));
        hintArray.add(hint);

        hint = HintArea.hintWithRect(DEFAULT_REPORTER_RECT, Language.LKString("REPORTER_TOUCH_BUTTOM"));
        hintArray.add(hint);
    }

    private void addReporter() {
        reporterImageView = ViewHelper.addImageViewTo(this,
                REPORTER_IMAGE,
                DEFAULT_REPORTER_RECT);
    }

    /**
     * Places the button so its right edge sits TEXT_X_MARGIN inside the info box's right edge. Its
     * top is half a button height above the box's bottom edge, so the button straddles that edge.
     */
    private RelativeLayout.LayoutParams findButtonRect() {
        RelativeLayout.LayoutParams params = DEFAULT_INFO_RECT;
        int x = params.leftMargin + params.width - TEXT_X_MARGIN - BUTTON_WIDTH;
        int y = params.topMargin + params.height - BUTTON_HEIGHT / 2;
        return ViewHelper.getTLParams(BUTTON_WIDTH,
                BUTTON_HEIGHT,
                x,
                y);

    }

    public void setConfirmTarget(UIView _target, String _action) {
        confirmCallbackTarget = _target;
        confirmCallbackAction = _action;
    }

    /**
     * The string "doConfirm" matches the public doConfirm(View) method below, and both the normal
     * and touched states use btn-confirm.png for the label image.
     */
    private void addConfirmButton() {
        Rect edgeInsets = new Rect(5, 5, 5, 5);
        ViewHelper.addTextImageButtonViewTo(this,
                this,
                "doConfirm",
                501,
                "btn-base.png",
                "btn-base-touch.png",
                "btn-confirm.png",
                "btn-confirm.png",
                findButtonRect(),
                edgeInsets);

    }

    /**
     * The width grows with the character count: a 5-character name gives 5 * 20 + 10 = 110. It is
     * not scaled, unlike the height. The label starts TEXT_X_MARGIN in from the box's left edge.
     */
    private void addNameLabel(String name) {
        int textSize = 20;

        int width = name.length() * textSize + textSize / 2;

        int x = DEFAULT_INFO_RECT.leftMargin + TEXT_X_MARGIN;
        // Raises the label 14 unscaled units above the box's top, so the name sits on the box's
        // upper border.
        int y = (int) (DEFAULT_INFO_RECT.topMargin - 14.0);

        RelativeLayout.LayoutParams params = ViewHelper.getTLParams(width, Scale2x(25), x, y);

        nameLabel = ViewHelper.addTextViewTo(this,
                Color.WHITE,
                textSize,
                name,
                GAME_FONT,
                params);

    }

    /**
     * The text params are relative to bgView, not to this view. The label is inset by
     * TEXT_X_MARGIN and TEXT_Y_MARGIN on every side, so its size is the box size minus twice each
     * margin.
     */
    private void addInfoLabel() {
        RelativeLayout.LayoutParams params = DEFAULT_INFO_RECT;
        int xPadding = TEXT_X_MARGIN;
        int yPadding = TEXT_Y_MARGIN;
        RelativeLayout.LayoutParams textParams = ViewHelper.getTLParams(params.width - xPadding * 2,
                params.height - yPadding * 2,
                xPadding,
                yPadding);
        // An alpha of 178 out of 255 makes the box about 70% opaque black.
        ViewGroup bgView = ViewHelper.addUIView(this, Color.argb(178, 0, 0, 0), DEFAULT_INFO_RECT);

        // The initial text is replaced by updateInfo at the end of the constructor.
        infoLabel = ViewHelper.addTextViewTo(bgView,
                Color.WHITE,
                15,
                "1231",
                GAME_FONT,
                textParams);
    }

    /**
     * The target is passed both as the receiver and as an argument. The overlay removes itself
     * even when no target was set.
     */
    public void doConfirm(View v) {
        if (confirmCallbackTarget != null) {
            AppUtil.callbackWithTarget(confirmCallbackTarget, confirmCallbackAction, confirmCallbackTarget, null);

        }

        removeFromSuperView();

    }

    /**
     * Requires infoLabel, so it can only work after addInfoLabel has run.
     */
    public void updateInfo(String text) {
        infoLabel.setText(text);

    }

    public ReporterView(String _info) {
        super();
        setClickable(true);
        setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        info = _info;

        Drawable drawable = DeviceInfo.getScaleImage(BG_IMAGE);
        this.setBackgroundDrawable(drawable);

        setupHint();

        // Views added later draw above earlier ones, so the info box, name label and button all
        // sit over the portrait.
        addReporter();
        addInfoLabel();

        addNameLabel(Language.LKString("AVATAR_NAME_117"));
        addConfirmButton();
        updateInfo(info);

        // Any target set before this point is cleared here; callers set it afterwards through
        // setConfirmTarget.
        confirmCallbackTarget = null;
        confirmCallbackAction = null;

    }

    /**
     * Empty; all behaviour comes from the Android child views and the confirm button.
     */
    @Override
    public void viewLogic() {

    }

    @Override
    public void render(Renderer renderer) {

    }

    @Override
    public void clean() {

    }
}
