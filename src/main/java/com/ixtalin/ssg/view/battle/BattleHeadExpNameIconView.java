/*
 * Builds an officer portrait panel that shows a level badge, a one-line name and a head icon
 * inside a bordered box. For orientation 0 it also adds a commander name plate, and a VIP image
 * view is always created but kept hidden. alightLeft picks which side the name plate and VIP image
 * sit on, using RelativeLayout rules that refer to the fixed ids below, and those rules are
 * matched to views by id when the layout runs. updateOfficer fills in the displayed values and
 * keeps a reference to the officer. The click listener and an optional method name are stored so
 * they can be read back through getOnClickListener and getInvokeMethod.
 */
package com.ixtalin.ssg.view.battle;

import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalin.engine.main.MethodInvokable;
import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.ssg.gameData.avatar.Officer;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.view.officer.OfficerHeadIconView;

public class BattleHeadExpNameIconView extends UIMainView implements View.OnClickListener, MethodInvokable {
    /**
     * Public Rect constants; the commander one is passed to getScaleImage as the name plate's
     * image rect.
     */
    public static final Rect DEFAULT_COMMANDER_RECT = new Rect(20, 12, 20, 12);
    public static final Rect DEFAULT_OFFICER_RECT = new Rect(20, 15, 20, 15);
    private static final int NAME_VIEW_OFFSET_Y = -6;
    private static final int NAME_VIEW_OFFSET_X = -3;
    public static final int OFFICER_BG_VIEW_WIDTH = Scale2x(70);
    public static final int OFFICER_BG_VIEW_HEIGHT = Scale2x(90);
    public static final int OFFICER_LEVEL_SIZE = Scale2x(20);
    public static final int OFFICER_ICON_VIEW_SIZE = Scale2x(68);
    private static final int OFFICER_ICON_VIEW_ID = 256;
    private static final int COMMANDER_NAME_VIEW_ID = 257;
    private static final int OFFICER_NAME_VIEW_ID = 258;
    private static final int OFFICER_LEVEL_VIEW_ID = 259;
    private static final int VIP_VIEW_ID = 260;
    /**
     * The officer passed last to updateOfficer with a non-null value; it is null until then.
     */
    public Officer officer;
    private OfficerHeadIconView iconView = null;
    private TextView levelText;
    private TextView officerNameText;
    private ImageView vipImageView;
    private TextView commanderText;
    private View.OnClickListener onClickListener;
    private String onClickMethodName = null;

    /**
     * The commander plate exists only when orientation is 0. In any other orientation
     * commanderText stays null, and code that reads it must check for that.
     */
    public BattleHeadExpNameIconView(boolean alightLeft, int orientation) {
        if (orientation == 0) {
            addCommanderName(alightLeft);
        }
        addOfficerIcon(alightLeft, orientation);
        addVipImageView(alightLeft);
        // Registers this view as its own click listener through the override below, so
        // onClickListener starts out as this object.
        setOnClickListener(this);
    }

    private void addVipImageView(boolean alightLeft) {
        int h = Scale2x(20);
        int w = Scale2x(24);
        RelativeLayout.LayoutParams params2 = ViewHelper.getParams2(w, h, null, new int[0]);
        // Only in left alignment is the VIP image anchored to the commander name plate.
        if (alightLeft) {
            params2.addRule(8, 257);
            params2.addRule(1, 257);
        }
        this.vipImageView = ViewHelper.addImageViewTo(this, "", params2);
        this.vipImageView.setVisibility(View.GONE);
        this.vipImageView.setId(VIP_VIEW_ID);
    }

    private void addOfficerIcon(boolean alightLeft, int orientation) {
        RelativeLayout.LayoutParams params = ViewHelper.getParamsOne(OFFICER_BG_VIEW_WIDTH, OFFICER_BG_VIEW_HEIGHT);
        // In right alignment the portrait box is placed beside the commander name plate.
        if (!alightLeft) {
            params.addRule(1, 257);
        }
        ViewGroup bg = ViewHelper.addUIView(this, 0, params);
        bg.setBackgroundDrawable(DeviceInfo.getScaleImage("officer-border2.png"));
        RelativeLayout.LayoutParams params2 = ViewHelper.getParams2(OFFICER_LEVEL_SIZE, OFFICER_LEVEL_SIZE, null, new int[0]);
        this.levelText = ViewHelper.addLevelLabel(bg, params2);
        this.levelText.setId(OFFICER_LEVEL_VIEW_ID);
        RelativeLayout.LayoutParams params3 = ViewHelper.getParams2(-1, OFFICER_LEVEL_SIZE, null, new int[]{1, OFFICER_LEVEL_VIEW_ID});
        // Single line with an ellipsis at the end, so a long name is cut off instead of wrapping
        // inside the fixed-size box.
        this.officerNameText = ViewHelper.addTextViewTo(bg, -1, 9, "", params3);
        this.officerNameText.setTypeface(Typeface.DEFAULT);
        this.officerNameText.setGravity(17);
        this.officerNameText.setSingleLine();
        this.officerNameText.setEllipsize(TextUtils.TruncateAt.END);
        RelativeLayout.LayoutParams params4 = ViewHelper.getParams2(OFFICER_ICON_VIEW_SIZE, OFFICER_ICON_VIEW_SIZE, null, new int[]{3, OFFICER_LEVEL_VIEW_ID, 14, -1});
        this.iconView = new OfficerHeadIconView(orientation);
        this.iconView.neverShowRound = true;
        this.iconView.neverShowLevel = true;
        // The container gets id 256 so the commander plate can anchor to it in left alignment.
        bg.setId(256);
        bg.addView(this.iconView, params4);
    }

    private void addCommanderName(boolean alightLeft) {
        RelativeLayout.LayoutParams params1 = ViewHelper.getParams2(Scale2x(100), -2, null, new int[0]);
        // Left alignment places the plate beside the portrait box, while right alignment positions
        // it relative to the VIP image.
        if (alightLeft) {
            params1.addRule(1, 256);
            params1.addRule(8, 256);
        } else {
            params1.addRule(1, VIP_VIEW_ID);
        }
        this.commanderText = ViewHelper.addTextViewTo(this, -1, 12, "", params1);
        this.commanderText.setTypeface(Typeface.DEFAULT);
        this.commanderText.setGravity(17);
        String imageName = "commander-namebase1.png";
        if (!alightLeft) {
            imageName = "commander-namebase2.png";
        }
        Drawable image = DeviceInfo.getScaleImage(imageName, DEFAULT_COMMANDER_RECT);
        this.commanderText.setBackgroundDrawable(image);
        this.commanderText.setId(COMMANDER_NAME_VIEW_ID);
        this.commanderText.setPadding(0, Scale2x(3), 0, Scale2x(3));
    }

    public void setCommanderTexthidden() {
        this.commanderText.setVisibility(View.INVISIBLE);
    }

    /**
     * A null officer is ignored. The commander plate, when present, shows avatarName and falls
     * back to the officer's name when avatarName is null. Each successful update hides the VIP
     * image again.
     */
    public void updateOfficer(Officer officer, boolean loadIcon, String avatarName, int vipLevel) {
        if (officer != null) {
            this.officer = officer;
            this.iconView.updateOfficer(officer);
            this.levelText.setText(String.valueOf(officer.getLevel()));
            this.officerNameText.setText(officer.name);
            if (this.commanderText != null) {
                if (avatarName != null) {
                    this.commanderText.setText(avatarName);
                } else {
                    this.commanderText.setText(this.officer.name);
                }
            }
            this.vipImageView.setVisibility(View.GONE);
        }
    }

    public OfficerHeadIconView getIconView() {
        return this.iconView;
    }

    public void setOfficerName(String name) {
        this.officerNameText.setText(name);
    }

    /**
     * Keeps its own copy of the listener, which getOnClickListener reads back.
     */
    public void setOnClickListener(View.OnClickListener l) {
        this.onClickListener = l;
        super.setOnClickListener(l);
    }

    public View.OnClickListener getOnClickListener() {
        return this.onClickListener;
    }

    public String getInvokeMethod() {
        return this.onClickMethodName;
    }

    /**
     * Sets the listener first and then records the method name, which getInvokeMethod returns.
     */
    public void setOnClickListener(View.OnClickListener listener, String onClickMethodName) {
        setOnClickListener(listener);
        this.onClickMethodName = onClickMethodName;
    }
}
