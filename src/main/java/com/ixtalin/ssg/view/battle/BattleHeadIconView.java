/*
 * Builds a war-report style tile with a round-cornered portrait, a title, a time line, an
 * action-point value and a level badge, plus an optional lock image drawn over the portrait. The
 * background, action-point and lock images come from a static list that the first instance loads
 * and every later instance reuses. The setters change single children; setLock creates its image
 * only when first needed, and setLevel keeps the level badge drawn above the other children.
 */
package com.ixtalin.ssg.view.battle;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.engine.widget.RoundCornerImageView;
import com.ixtalin.ssg.gameUI.common.RVGUIUtil;
import com.ixtalin.ssg.util.DeviceInfo;

import java.util.ArrayList;

public class BattleHeadIconView  extends UIMainView {
    private static final int ID_ICON_VIEW = 291;
    /**
     * Shared by every instance once loaded, indexed in load order: 0 background, 1 value
     * background, 2 action icon, 3 star, 4 half star, 5 lock.
     */
    static ArrayList<Drawable> BattleHeadIconViewResouce = null;
    private static Drawable starHalfImage;
    private static Drawable starImage;
    TextView actionValue;
    RoundCornerImageView iconImage;
    boolean isLock;
    ImageView lockImageView;
    TextView timeLabel;
    TextView titleName;
    private TextView levelView;
    private int starlevel;
    /**
     * The order of the add calls sets the list indices that the constructor and setLock read, so
     * reordering them changes which image those calls get.
     */
    private static void setupResource() {
        Drawable bgImage = DeviceInfo.getScaleImage("bg-team-warreportbase.png", new Rect(15, 15, 15, 15));
        Drawable valueBgImage = DeviceInfo.getScaleImage("bar-resources-a.png", new Rect(10, 10, 10, 10));
        Drawable actionImage = DeviceInfo.getScaleImage("icon-actionpoint.png");
        starImage = DeviceInfo.getScaleImage("icon-star.png");
        starHalfImage = DeviceInfo.getScaleImage("icon-starhalf.png");
        Drawable lockImage = DeviceInfo.getScaleImage("icon-biglock.png");
        BattleHeadIconViewResouce = new ArrayList<>();
        BattleHeadIconViewResouce.add(bgImage);
        BattleHeadIconViewResouce.add(valueBgImage);
        BattleHeadIconViewResouce.add(actionImage);
        BattleHeadIconViewResouce.add(starImage);
        BattleHeadIconViewResouce.add(starHalfImage);
        BattleHeadIconViewResouce.add(lockImage);
    }
    private void initialize() {
        if (BattleHeadIconViewResouce == null) {
            setupResource();
        }
    }

    /**
     * initialize must run first because the background and action-point lookups below read the
     * shared list.
     */
    public BattleHeadIconView() {
        initialize();
        setBackgroundDrawable(BattleHeadIconViewResouce.get(0));
        RelativeLayout.LayoutParams params2 = ViewHelper.getParams2(Scale2x(60), Scale2x(60), 0, 0, Scale2x(24), 0, new int[]{14, -1});
        this.iconImage = new RoundCornerImageView(getContext());
        this.iconImage.setImageDrawable(DeviceInfo.getScaleImage("avatar-117.png"));
        this.iconImage.setBackgroundDrawable(DeviceInfo.getScaleImage("base-rank-descritpion.png"));
        addView(this.iconImage, params2);
        this.iconImage.setId(ID_ICON_VIEW);
        RelativeLayout.LayoutParams params3 = ViewHelper.getParams2(-2, Scale2x(62), 0, 0, Scale2x(8), 0, new int[]{14, -1});
        this.titleName = ViewHelper.addShadowTextViewTo(this, -16777216, -1, 13, "赵云参上", params3);
        RelativeLayout.LayoutParams params4 = ViewHelper.getParams2(-2, Scale2x(72), 0, 0, Scale2x(68), 0, new int[]{14, -1});
        this.timeLabel = ViewHelper.addShadowTextViewTo(this, -1, -16777216, 11, "剩余:8小时", params4);
        RelativeLayout.LayoutParams rect3 = ViewHelper.getParams2(Scale2x(66), Scale2x(29), 0, 0, 0, Scale2x(7), new int[]{14, -1, 12, -1});
        this.actionValue = RVGUIUtil.addPropertyLabel(this, rect3, 14, BattleHeadIconViewResouce.get(2), 8, "20", GAME_FONT, 15, -16777216);
        RelativeLayout.LayoutParams leftRightSize = ViewHelper.getParams2(Scale2x(18), Scale2x(18), 0, 0, 0, 0, new int[]{5, ID_ICON_VIEW, 6, ID_ICON_VIEW});
        this.levelView = ViewHelper.addLevelLabel(this, leftRightSize);
    }

    public void setTitleName(String title) {
        this.titleName.setText(title);
    }

    public void setActionValue(int value) {
        this.actionValue.setText(String.format("%d", new Object[]{Integer.valueOf(value)}));
    }

    public void setIconImage(Drawable image) {
        this.iconImage.setImageDrawable(image);
    }

    public void setTimeLabelEnable(boolean enable) {
        // A value of 8 removes the label from the layout and 0 shows it again.
        this.timeLabel.setVisibility(enable ? 0 : 8);
    }

    public void setTimeString(String time) {
        this.timeLabel.setText(time);
    }

    /**
     * The lock image is created only the first time locked is true. Later calls only toggle its
     * visibility, and unlocking before any lock adds nothing.
     */
    public void setLock(boolean locked) {
        int i = 0;
        this.isLock = locked;
        if (this.lockImageView != null) {
            ImageView imageView = this.lockImageView;
            if (!this.isLock) {
                i = 8;
            }
            imageView.setVisibility(i);
        } else if (this.isLock) {
            RelativeLayout.LayoutParams sizeParams = ViewHelper.getParams2(Scale2x(62), Scale2x(62), 0, 0, Scale2x(22), 0, new int[]{14, -1});
            Drawable mainImage = BattleHeadIconViewResouce.get(5);
            // Added after the level badge, so it can end up on top of that badge until setLevel
            // raises the badge again.
            this.lockImageView = ViewHelper.addImageViewTo(this, mainImage, sizeParams);
        }
    }

    /**
     * The number is stored in starlevel as well as shown on the badge. bringChildToFront moves the
     * badge to the end of the child list so it draws above a lock image added later, and
     * postInvalidate asks for a redraw.
     */
    public void setLevel(int level) {
        this.starlevel = level;
        this.levelView.setText(String.valueOf(level));
        bringChildToFront(this.levelView);
        postInvalidate();
    }
}
