/*
 * Builds the stage detail panel: a bordered box with a title bar holding three stars, an icon
 * below the title, a red bar under the box showing the action cost, and three level buttons
 * stacked to its right. The whole layout is created once in the constructor;
 * updatePointsBattleDetail then fills in title, icon and cost, and updatePointsBattleStatus sets
 * stars, pass marks and button visibility from a star bitmask. Views are positioned with
 * RelativeLayout rules that refer to sibling ids, so the fixed id constants must stay distinct and
 * the star and button ids must stay consecutive. setButtonOnClickListener forwards one click
 * target to all three buttons.
 */
package com.ixtalin.ssg.view.battle;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.engine.widget.TextButton;
import com.ixtalin.ssg.gameData.avatar.Avatar;
import com.ixtalin.ssg.gameData.battle.PointsBattleData;
import com.ixtalin.ssg.gameData.item.Item;
import com.ixtalin.ssg.gameUI.common.ResourceItem;
import com.ixtalin.ssg.gameUI.common.TileBGView;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;

public class PointsBattleDetailView extends UIMainView {

    /**
     * Fixed view ids used as anchors in layout rules; stars take 2816 to 2818 and buttons 3584 to
     * 3586.
     */
    public static final int ACTION_COST_LABEL_ID = 3329;
    public static final int ACTION_COST_VIEW_ID = 3328;

    public static final int DETAIL_STAR_VIEW_START_ID = 2816;
    public static final int DETAIL_TITLE_VIEW_ID = 2560;
    public static final int DETAIL_VIEW_ID = 3072;

    public static final int LEVEL_BUTTON_VIEW_START_ID = 3584;
    public static final int LEVEL_BUTTON_COUNT = 3;

    private Drawable bgImage;

    public PointsBattleData data;
    private TextView detailTitle;
    private ImageView detailIconView;
    /**
     * Index 0 is the leftmost star; buttons[i] matches grade i + 1.
     */
    private ImageView[] starImageViews = new ImageView[3];
    private ResourceItem actionCostView;

    private PointsBattleLevelButton[] buttons = new PointsBattleLevelButton[3];

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final int width = this.getWidth();
        final int height = this.getHeight();
        // Draw look image.
        int dx = width - BG_IMAGE_WIDTH;
        int dy = height - BG_IMAGE_HEIGHT;

        // Half alpha lets the background colour show through the pattern.
        bgImage.setAlpha(128);
        bgImage.setBounds(dx, dy, BG_IMAGE_WIDTH + dx, BG_IMAGE_HEIGHT + dy);
        bgImage.draw(canvas);
    }

    public PointsBattleDetailView() {
        bgImage = DeviceInfo.getScaleImage("bg-menubase-pattern-a.png");

        setGravity(Gravity.CENTER);
        setBackground();
        addDetailView();
        addButtonView();
    }

    public void setBackground() {
        setBackgroundColor(Color.rgb(0x85, 0x6, 0x24));
    }


    private void addButtonView() {
        RelativeLayout.LayoutParams param;
        PointsBattleLevelButton button;

        // Each button is placed below the view whose id is one less than its own, so button i sits
        // below button i - 1, and all sit right of the detail box.
        int buttonViewID = LEVEL_BUTTON_VIEW_START_ID;
        int offsetBottom = 0;

        for (int i = 0; i < LEVEL_BUTTON_COUNT; i++) {
            param = ViewHelper.getParams2(LEVEL_BUTTON_WIDTH,
                    LEVEL_BUTTON_HEIGHT, 0, 0, LEVEL_BUTTON_SPACE,
                    offsetBottom, new int[]{RelativeLayout.BELOW,
                            buttonViewID - 1, RelativeLayout.RIGHT_OF, DETAIL_VIEW_ID});
            button = new PointsBattleLevelButton(i);

            this.addView(button, param);

            // The id is assigned after addView; RelativeLayout resolves rules at layout time, so
            // the next button's BELOW rule still finds it.
            button.setId(buttonViewID++);
            this.buttons[i] = button;
        }
    }

    private void addDetailView() {
        ImageView starView;

        int detailViewID = DETAIL_VIEW_ID;
        int detailTitleViewID = DETAIL_TITLE_VIEW_ID;
        int starViewID = DETAIL_STAR_VIEW_START_ID;

        RelativeLayout.LayoutParams params;
        RelativeLayout.LayoutParams params2;

        ViewGroup detailView;

        // Detail box at the parent's default position; DETAIL_VIEW_ID anchors the buttons and the
        // cost bar.
        params = ViewHelper.getParams2(DETAIL_WIDTH, DETAIL_HEIGHT, null,
                new int[]{});
        detailView = ViewHelper.addUIView(this, 0, params);
        detailView.setId(detailViewID);
        detailView.setBackgroundDrawable(DeviceInfo.getScaleImage(
                "bg-team-warreportbase.png",
                new Rect(30, 30, 30, 30)));
        // Title bar spans the box width, inset by DETAIL_TITLE_SPACE on the left, top and right.
        params = ViewHelper.getParams2(LayoutParams.FILL_PARENT,
                DETAIL_TITLE_HEIGHT, DETAIL_TITLE_SPACE, DETAIL_TITLE_SPACE, DETAIL_TITLE_SPACE, 0,
                new int[]{});
        detailTitle = ViewHelper.addTextViewTo(detailView,
                Color.WHITE, 12, "", params);
        detailTitle.setBackgroundDrawable(DeviceInfo.getScaleImage(
                "bg-table-detail-title.png", new Rect(30, 0, 30, 0),
                new Rect(UIMainView.Scale2x(10), 0, UIMainView.Scale2x(10), 0)));
        detailTitle.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        detailTitle.setId(detailTitleViewID);
        // Stars are placed from right to left inside the title bar.
        int offsetTop = (DETAIL_TITLE_HEIGHT - PointsBattleCityView.STAR_SIZE) >> 1;
        // Stars are created from index 2 down to 0, so index 2 gets id 2816, index 1 gets 2817 and
        // index 0 gets 2818; each new id is one above the star just placed.
        for (int i = PointsBattleCityView.STAR_MAX_COUNT - 1; i >= 0; --i) {

            params2 = ViewHelper.getParams2(PointsBattleCityView.STAR_SIZE, PointsBattleCityView.STAR_SIZE, 0, 0,
                    offsetTop, 0,
                    new int[]{RelativeLayout.ALIGN_TOP,
                            detailTitleViewID});
            // The rightmost star aligns to the title's right edge, pulled in by the title's right
            // padding so it lines up with the text inset.
            if (i == 2) {
                params2.addRule(RelativeLayout.ALIGN_RIGHT, detailTitleViewID);
                params2.rightMargin = detailTitle.getPaddingRight();
            } else {
                // The others sit left of the previously created star, whose id is one less,
                // forming the row from right to left.
                params2.addRule(RelativeLayout.LEFT_OF, starViewID - 1);
            }

            starView = ViewHelper.addImageViewTo(detailView,
                    "icon-starnull.png", params2);
            starView.setId(starViewID++);
            this.starImageViews[i] = starView;
        }
        int gap = UIMainView.Scale2x(4);
        // headimage
        params = ViewHelper.getParams2(DETAIL_ICON_SIZE, DETAIL_ICON_SIZE, gap,
                0, gap, 0,
                new int[]{RelativeLayout.ALIGN_LEFT, detailTitleViewID,
                        RelativeLayout.BELOW, detailTitleViewID});
        detailIconView = ViewHelper.addImageViewTo(detailView, "", params);
        detailIconView.setBackgroundDrawable(DeviceInfo.getScaleImage("icon-base-grey.png"));
        int padding = Scale2x(2);
        detailIconView.setPadding(padding, padding, padding, padding);

        //cost view , like energy

        TileBGView acBar = null;
        TextView costTitle = null;


        // The cost bar is added to this view, not to the detail box, so it lies outside the box
        // and directly below it.
        params = ViewHelper.getParams2(DETAIL_WIDTH, COST_VIEW_HEIGHT, 0, 0, Scale2x(10), 0, new int[]{RelativeLayout.ALIGN_LEFT, detailViewID, RelativeLayout.BELOW, detailViewID});
        acBar = new TileBGView("base-red");
        this.addView(acBar, params);

        // Cost caption is vertically centred in the bar with horizontal margins.
        params2 = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Scale2x(10), Scale2x(10), 0, 0,
                new int[]{RelativeLayout.CENTER_VERTICAL, -1});

        costTitle = ViewHelper.addShadowTextViewTo(acBar, Color.BLACK, Color.WHITE, 18, Language.LKString("CLEARANCE_BATTLE_COST"), params2);
        costTitle.setId(ACTION_COST_LABEL_ID);
        actionCostView = new ResourceItem("icon-actionpoint.png", "");
        // The cost value sits right of the caption through the ACTION_COST_LABEL_ID rule.
        params2 = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, null,
                new int[]{RelativeLayout.RIGHT_OF, ACTION_COST_LABEL_ID, RelativeLayout.CENTER_VERTICAL, -1});

        acBar.addView(actionCostView, params2);

    }

    public static final int BG_IMAGE_WIDTH = UIMainView.Scale2x(248);
    public static final int BG_IMAGE_HEIGHT = UIMainView.Scale2x(134);

    public static final int DETAIL_WIDTH = UIMainView.Scale2x(225);
    public static final int DETAIL_HEIGHT = UIMainView.Scale2x(153);

    public static final int COST_VIEW_HEIGHT = UIMainView.Scale2x(45);

    public static final int LEVEL_BUTTON_WIDTH = UIMainView.Scale2x(160);
    public static final int LEVEL_BUTTON_HEIGHT = UIMainView.Scale2x(76);
    public static final int LEVEL_BUTTON_SPACE = UIMainView.Scale2x(0);

    public static final int DETAIL_ICON_SIZE = UIMainView.Scale2x(63);

    public static final int DETAIL_TITLE_SPACE = UIMainView.Scale2x(10);
    public static final int DETAIL_TITLE_HEIGHT = UIMainView.Scale2x(20);

    public static final int DETAIL_STAR_SIZE = UIMainView.Scale2x(11);
    public static final int BUTTON_STAR_SIZE = UIMainView.Scale2x(49);


    /**
     * Requires the buttons built by the constructor; every button gets the same target and method
     * name.
     */
    public void setButtonOnClickListener(View.OnClickListener listener, String methodName) {
        for (PointsBattleLevelButton button : buttons) {
            button.setOnClickListener(listener, methodName);
        }
    }

    public void updatePointsBattleDetail(PointsBattleData data) {
        // A null argument leaves the previous data and display unchanged.
        if (data != null) {
            this.data = data;

            detailTitle.setText(data.title);
            detailIconView.setImageDrawable(getDetailIconView(data.wallPaper));
            actionCostView.setText(String.format("%d", data.cost));
        }
    }


    /**
     * The code picks the image by range: 10001 to 19999 is an avatar id plus 10000 (10025 gives
     * avatar 25), 20001 to 29999 an item id plus 20000 (20003 gives item 3); anything else,
     * including exactly 10000 or 20000, gets the error icon.
     */
    private Drawable getDetailIconView(int iconMsgType) {

        int avatarID = -1;
        int itemID = -1;
        if (iconMsgType > 10000 && iconMsgType <= 19999)    //avatar
        {
            avatarID = iconMsgType - 10000;
            return DeviceInfo.getScaleImage(Avatar.getAvatarFileName(avatarID));
        } else if (iconMsgType > 20000 && iconMsgType <= 29999)   //item
        {
            itemID = iconMsgType - 20000;
            return DeviceInfo.getScaleImage(Item.imageFileWithIcon(itemID));
        } else {
            return DeviceInfo.getScaleImage("Alert-icon-errormessage.png");
        }
    }


    public void updatePointsBattleStatus(int status) {
        int visible = View.VISIBLE;
        // A button stays visible as long as every lower star is earned; the first missing star
        // leaves its own button visible but hides all later ones. E.g. status 1 shows buttons 0
        // and 1 and hides 2; status 0 shows only button 0.
        for (int i = 0; i < 3; ++i) {
            ImageView starImageView = starImageViews[i];
            if (starImageView != null) {
                boolean isStar = (status & (1 << i)) != 0;

                starImageView.setImageDrawable(DeviceInfo.getScaleImage(isStar ? "icon-star.png" : "icon-starnull.png"));
                PointsBattleLevelButton button = this.buttons[i];
                if (button != null) {
                    button.setPass(isStar);
                    button.setVisibility(visible);
                }
                // Updated after the current button, so it affects only the buttons that follow.
                if (!isStar) {
                    visible = View.INVISIBLE;
                }
            }
        }
    }

    /**
     * Grade is 1-based; values outside 1 to 3 return null.
     */
    public TextButton getGradeActionButton(int grade) {
        if (grade >= 1 && grade <= 3) {
            return buttons[grade - 1];
        }
        return null;
    }

    /**
     * Returns the cost value item, not the red bar that holds it.
     */
    public View getCostBar() {
        return this.actionCostView;
    }


}
