/*
 * Builds a war-report card: a background with padding, a red commander name line at the top, an
 * officer head icon below it, and a dark cover plus a knife image drawn over everything once the
 * card is marked complete. Most setters forward to the embedded BattleHeadExpIconView, which is
 * created at 0.75 scale. The card also remembers its click listener so that getOnClickListener can
 * return it.
 */
package com.ixtalin.ssg.view.battle;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.ssg.util.Common;
import com.ixtalin.ssg.util.DeviceInfo;

public class BattleDetailIconView extends UIMainView {

    /**
     * Id of the name view. The head view is added before this view but is laid out BELOW it by
     * this id, which RelativeLayout resolves among siblings at layout time.
     */
    public static final int COMMANDER_NAME_VIEW_ID = 0x1000;


    /**
     * Scaled sizes of the card and of its knife overlay.
     */
    public static final int DEFAULT_VIEW_WIDTH = Scale2x(72);
    public static final int DEFAULT_VIEW_HEIGHT = Scale2x(114);
    public static final int KNIFE_VIEW_WIDTH = Scale2x(67);
    public static final int KNIFE_VIEW_HEIGHT = Scale2x(78);

    public boolean enableCooldownTime = false;
    private int cooldownValue;

    private OnClickListener onClickListener;

    private ImageView coverImageView = null;
    private ImageView knifeImageView = null;
    private TextView commanderNameView;
    public BattleHeadExpIconView officerView;

    public BattleDetailIconView() {
        Drawable image = DeviceInfo.getScaleImage("bg-team-warreportbase.png", DeviceInfo.DEFAULT_CHUCK_RECT);
        setBackgroundDrawable(image);

        int paddingX = Scale2x(7);
        int paddingY = Scale2x(10);
        setPadding(paddingX, paddingY, paddingX, paddingY);
        // Turning clipping off lets the cover, whose negative margins cancel the padding, reach
        // over the padded border.
        setClipToPadding(false);

        // The head view's own width and height set its slot, which sits one scaled unit below the
        // name line.
        BattleHeadExpIconView headView = new BattleHeadExpIconView(0.75f);
        RelativeLayout.LayoutParams rect = ViewHelper.getParams2(headView.getViewWidth(), headView.getViewHeight(), 0, 0, Scale2x(1), 0, new int[]{RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE, RelativeLayout.BELOW, COMMANDER_NAME_VIEW_ID});
        addView(headView, rect);
        officerView = headView;

        rect = ViewHelper.getParams2(RelativeLayout.LayoutParams.FILL_PARENT, Scale2x(12), null, new int[]{RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE});
        commanderNameView = ViewHelper.addTextViewTo(this, Color.RED, 10, "", Typeface.DEFAULT, rect);

        commanderNameView.setGravity(Gravity.CENTER);
        commanderNameView.setId(COMMANDER_NAME_VIEW_ID);

        // Negative margins equal to the padding stretch the cover over the whole card, and it is
        // added after the head and name views so it draws on top of them.
        rect = ViewHelper.getParams2(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT, -paddingX, -paddingX, -paddingY, -paddingY, new int[]{});
        Drawable cover = DeviceInfo.getScaleImage("bg-team-warreportbaseblack.png", DeviceInfo.DEFAULT_CHUCK_RECT);
        coverImageView = ViewHelper.addImageViewTo(this, cover, rect);

        rect = ViewHelper.getParams2(KNIFE_VIEW_WIDTH, KNIFE_VIEW_HEIGHT, null, new int[]{RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE});
        // The knife is centered over the card at its fixed size.
        knifeImageView = ViewHelper.addImageViewTo(this, "gz-knife1.png", "gz-knife.png", rect);

        // The card starts out not complete, so the cover and knife are hidden.
        setComplete(false);
    }

    public void setComplete(boolean complete) {
        // INVISIBLE rather than GONE keeps the cover and knife in the layout while they are
        // hidden.
        int i = complete ? View.VISIBLE : View.INVISIBLE;
        coverImageView.setVisibility(i);
        knifeImageView.setVisibility(i);
    }

    public void setCommanderName(String name) {
        commanderNameView.setText(name);
    }

    public void setName(String officerName) {
        officerView.setName(officerName);
    }

    public void setCooldownTimeEnable(boolean enable, int cooldown) {
    }

    public void setLevel(int level) {
        officerView.setLevel(level);
    }

    public void setPopulation(int populationCap) {
        officerView.setPopulation(populationCap);
    }

    public void setIconImage(int icon) {
        officerView.setIconImage(icon);
    }

    public void setGradeImage(int officerGrade) {
        officerView.setGradeImage(officerGrade);
    }

    public void setViewActionDelegate(OnClickListener delegate, String selector) {
        officerView.setViewActionDelegate(delegate, selector);
    }

    public void setCommanderNameColor(int nameColor) {
        // Guards against a missing name view before recoloring it.
        if(commanderNameView != null) {
            commanderNameView.setTextColor(nameColor);
        }
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // Registers the listener with the view as usual and also keeps a reference to it for
        // getOnClickListener.
        super.setOnClickListener(l);
        onClickListener = l;
    }

    @Override
    public OnClickListener getOnClickListener() {
        return onClickListener;
    }

    //设置Vip等级
    public void setVipLevel(int vipLevel) {
        // The drawable is sized to Scale2x(14) by Scale2x(12) because setCompoundDrawables draws
        // using the drawable's own bounds. When no image is found, null is passed and any left
        // icon is removed.
        String vipImageName = Common.getVipImageName(vipLevel);
        Drawable image = DeviceInfo.getScaleImage(vipImageName);
        if(image != null) {
           image.setBounds(0, 0, Scale2x(14), Scale2x(12));
        }
        commanderNameView.setCompoundDrawables(image,null,null,null);
    }
}
