/*
 * Shows a lottery reveal screen: up to four hidden officer slots in a two-column grid, each with a
 * cover button on top. Tapping a cover runs doSelectView, which puts the officer for
 * lotteryOfficerID in that slot and adds a "get" badge to it. It then hides every cover and fills
 * the other slots with officers drawn at random from a private copy of the ID list. addBgView must
 * run first because it creates mainView, and the title and OK button are added into mainView. The
 * OK and back buttons stay hidden until the reveal, and both close the screen through
 * removeFromSuperView.
 */
package com.ixtalin.ssg.view.officer;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalin.engine.main.UIButton;
import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.engine.util.LogUtil;
import com.ixtalin.engine.util.MathUtil;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.engine.widget.TextButton;
import com.ixtalin.ssg.gameData.DesignData;
import com.ixtalin.ssg.gameData.taskforce.OfficerData;
import com.ixtalin.ssg.util.DataConvertUtil;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;

import java.util.ArrayList;
import java.util.List;

public class OfficerGodLotteryView extends UIMainView {

    private final static int OFFICER_ICON_SIZE = Scale2x(80);
    private final static int OFFICER_CIRCLE_SIZE = Scale2x(40);
    /**
     * Used only for the background image's margins in addBgView.
     */
    private final static int MAIN_VIEW_OFFSET_Y = Scale2x(40);

    /**
     * Officer revealed in whichever slot the player taps; doSelectView also removes it from the
     * draw pool so no other slot shows it.
     */
    private final int lotteryOfficerID;
    /**
     * Private copy of the caller's list, so the removals in doSelectView never change the list
     * that was passed in.
     */
    private final List<Integer> officerIDs = new ArrayList<Integer>();
    /**
     * Filled in display order by addIconViews; doSelectView walks it to fill every slot that is
     * still hidden.
     */
    private ArrayList<OfficerHeadIconView> iconViews = new ArrayList<OfficerHeadIconView>();
    /**
     * One cover per shown icon, each tagged with the icon it hides; all of them are hidden after
     * the first tap.
     */
    private ArrayList<UIButton> coverButtons = new ArrayList<UIButton>();
    private ViewGroup mainView;
    private TextButton okButton;
    private final UIButton backButton;

    public OfficerGodLotteryView(int lotteryOfficerID, List<Integer> officerIDs) {
        this.lotteryOfficerID = lotteryOfficerID;
        this.officerIDs.addAll(officerIDs);
        // addBgView has to come before addTitleLabel and addActionButton, because both add into
        // the mainView it creates.
        addBgView();
        addTitleLabel();
        addIconViews();
        addActionButton();

        // Children are not clipped to this view's bounds, so the background image, which is laid
        // out with negative offsets, can draw past them.
        setClipChildren(false);
        // Added last, so it is drawn above the earlier children; it is hidden until a slot has
        // been revealed.
        backButton = ViewHelper.addBackButtonTo(this, "removeFromSuperView", 0);
        backButton.setVisibility(View.INVISIBLE);
    }

    private void addIconViews() {
        final List<Integer> officerIDs = this.officerIDs;
        if (officerIDs == null) {
            return;
        }

        final int columnCount = 2;
        int iconWidth = OFFICER_ICON_SIZE;
        int iconHeight = OFFICER_ICON_SIZE;
        int labelHeight = Scale2x(20);
        int labelWidth = iconWidth;

        ViewGroup normalLayoutView =
                ViewHelper.addUIView(this,
                        ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, null, new int[]{RelativeLayout.CENTER_IN_PARENT, -1}));

        int viewID = 0x36100;
        int labelID = 0x36200;
        final int labelTextSize = 12;
        final int labelTextColor = Color.WHITE;
        int paddingY = Scale2x(4);

        DesignData designData = DesignData.getInstance();
        // Only the first four list positions are read, and IDs without OfficerData are skipped, so
        // fewer than four slots may appear.
        int officerCount = 4;
        // Position among the officers actually shown, used for the grid layout.
        int index = 0;
        for (int i = 0; i < officerCount; i++) {
            int officerID = DataConvertUtil.getIntValue(officerIDs, i);
            OfficerData officerData = designData.getOfficerData(officerID);
            if (officerData == null) {
                continue;
            }

            // The icon is left-aligned with its own label, whose ID is the current labelID
            // assigned further down, so the label's position decides the icon's column.
            RelativeLayout.LayoutParams params = ViewHelper.getParams2(iconWidth, iconHeight,
                    null,
                    new int[]{RelativeLayout.ALIGN_LEFT, labelID});
            if (index % columnCount == 0) {
                // Start a new row below the previous label.
                params.addRule(RelativeLayout.BELOW, labelID - 1);
                params.topMargin = Scale2x(8);
            } else {
                // Second column: same top edge as the icon just placed in the first column.
                params.addRule(RelativeLayout.ALIGN_TOP, viewID - 1);
            }

            // Type 0 is SHOW_TYPE_NORMAL. Because updateOfficer(OfficerData) never sets the
            // officer field, tapping a revealed icon opens its info by officerID.
            OfficerHeadIconView officerIcon = new OfficerHeadIconView(0);
            officerIcon.updateOfficer(officerData);
            // Kept hidden until doSelectView reveals it; the cover button drawn over it is what
            // the player taps first.
            officerIcon.setVisibility(View.INVISIBLE);
            normalLayoutView.addView(officerIcon, params);

            iconViews.add(officerIcon);

            // Add cover button
            UIButton coverView = ViewHelper.addButtonViewTo(normalLayoutView, this,
                    "doSelectView", 0, "icon-base-5.png", null,
                    params);
            coverButtons.add(coverView);
            coverView.setTag(officerIcon);

            // Add officer name label
            params = ViewHelper.getParams2(labelWidth, LayoutParams.WRAP_CONTENT,
                    labelHeight,
                    0, 0, 0, new int[]{RelativeLayout.BELOW, viewID});
            // Second-column labels sit to the right of the previous label, and this pulls their
            // icon, which is aligned left with the label, into the second column.
            if (index % columnCount != 0) {
                params.addRule(RelativeLayout.RIGHT_OF, labelID - 1);
            }
            Drawable labelBgImg = DeviceInfo.getScaleImage("bg-name-base-red.png", DeviceInfo.DEFAULT_CHUCK_RECT);
            TextView nameLabel = ViewHelper.addImageLabelTo(normalLayoutView, officerData.officerName, labelTextSize, labelTextColor,
                    labelBgImg, params);
            nameLabel.setPadding(0, paddingY, 0, paddingY);

            // IDs are assigned only after the rules above have used viewID and labelID, so those
            // rules point at this slot's own icon and label. Incrementing here makes viewID - 1
            // and labelID - 1 mean this slot on the next pass. Example: the third shown officer
            // (index 2) goes below the second label, and the fourth aligns its top with the third
            // icon and sits right of the third label.
            officerIcon.setId(viewID++);
            nameLabel.setId(labelID++);
            nameLabel.setVisibility(View.INVISIBLE);

            // The name label is kept as the icon's tag, so doSelectView can reach it from the icon
            // alone.
            officerIcon.setTag(nameLabel);
            // Advances only for shown officers, so a skipped ID leaves no gap in the grid or the
            // ID chain.
            index++;
        }
    }

    /**
     * Tap handler for the cover buttons. The cover's tag leads to its icon, and the icon's tag
     * leads to its name label.
     */
    public void doSelectView(View view) {
        Object obj = view.getTag();
        if (!(obj instanceof OfficerHeadIconView)) {
            return;
        }

        OfficerHeadIconView selectedView = (OfficerHeadIconView) obj;
        DesignData designData = DesignData.getInstance();
        OfficerData officerData = designData.getOfficerData(lotteryOfficerID);
        selectedView.updateOfficer(officerData);
        TextView officerLabel = (TextView)selectedView.getTag();
        officerLabel.setText(officerData.officerName);
        selectedView.setVisibility(View.VISIBLE);
        officerLabel.setVisibility(View.VISIBLE);

        // Add a view for "Get" text.
        ViewGroup lotteryView = (ViewGroup)selectedView.getParent();
        int selectedViewID = selectedView.getId();
        RelativeLayout.LayoutParams layoutParams =
                ViewHelper.getParams2(OFFICER_CIRCLE_SIZE,
                        OFFICER_CIRCLE_SIZE,
                        0, 0, 0, 0,
                        new int[]{RelativeLayout.ALIGN_RIGHT, selectedViewID,
                                RelativeLayout.ALIGN_TOP, selectedViewID});
        int textColor = DataConvertUtil.getColor(0, 0.65f, 0.82f, 1);
        TextView getLabel = ViewHelper.addBorderTextViewTo(lotteryView, textColor, 28,
                Language.LKString("LOTTERY_GET"),
                layoutParams);
        getLabel.setGravity(Gravity.CENTER);
        getLabel.setBackgroundDrawable(DeviceInfo.getScaleImage("icon-circle-blue.png"));

        // Once every cover is hidden, nothing remains to tap, so the reveal happens once per
        // screen.
        for (UIButton coverView : coverButtons) {
            coverView.setVisibility(View.INVISIBLE);
        }

        // Remove the selected officer.
        int removeIndex = this.officerIDs.indexOf(lotteryOfficerID);
        if (removeIndex != -1) {
            this.officerIDs.remove(removeIndex);
        }

        // The tapped slot is already visible and is skipped. Every other slot gets a draw without
        // replacement. IDs with no OfficerData are discarded and drawn again, so the pool must
        // hold at least one ID with OfficerData per remaining slot, or get() throws on the
        // emptied list.
        for (OfficerHeadIconView iconView : iconViews) {
            if (iconView.getVisibility() == View.VISIBLE) {
                continue;
            }

            iconView.setVisibility(View.VISIBLE);
            int officerID;
            do {
                int officerIDCount = this.officerIDs.size();
                int index = MathUtil.random(officerIDCount);
                officerID = this.officerIDs.get(index);
                LogUtil.error("officerID = " + officerID);
                // The drawn ID leaves the pool, so no later slot in this loop can repeat it.
                this.officerIDs.remove(index);

                officerData = designData.getOfficerData(officerID);
            } while (officerData == null);
            iconView.updateOfficer(officerData);
            TextView iconLabel = (TextView)iconView.getTag();
            iconLabel.setText(officerData.officerName);
            iconLabel.setVisibility(View.VISIBLE);
        }

        // Only now can the player leave; the OK and back buttons both run removeFromSuperView.
        okButton.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.VISIBLE);
    }

    private void addTitleLabel() {
        final int fontSize = 16;
        final int labelTextColor = Color.WHITE;
        final int shadowColor = Color.BLACK;
        RelativeLayout.LayoutParams params =
                ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                        0, 0, Scale2x(15), 0,
                        new int[]{RelativeLayout.CENTER_HORIZONTAL, -1});
        // Goes into mainView, which addBgView must already have created, centered horizontally
        // near the top.
        ViewHelper.addShadowTextViewTo(mainView,
                labelTextColor, shadowColor, fontSize, Language.LKString("RELATIVED_GOD_TIP_4"),
                params);
    }

    private void addActionButton() {
        RelativeLayout.LayoutParams params =
                ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                        0, 0, 0, Scale2x(15),
                        new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM, -1,
                                  RelativeLayout.CENTER_HORIZONTAL, -1});
        // Placed at the bottom center of mainView and kept hidden until doSelectView shows it.
        okButton = ViewHelper.addTextButtonTo(mainView, 0, this, "removeFromSuperView", Language.LKString("UI_OK"), params);
        okButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Builds the layers behind everything else: a black fill, a scaled background image, and
     * mainView, a full-size layer that later holds the title and the OK button.
     */
    private void addBgView() {
        setBackgroundColor(Color.BLACK);

        int offset = Scale2x(10);
        RelativeLayout.LayoutParams params =
                ViewHelper.getParams2(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
                        -offset, -offset, MAIN_VIEW_OFFSET_Y,MAIN_VIEW_OFFSET_Y, new int[0]);
        Drawable bgDrawable = DeviceInfo.getScaleImage("menubase-achieve.png", new Rect(-1, 15, -1, 15));
        ViewHelper.addImageViewTo(this, bgDrawable, params);
        params = ViewHelper.getParams2(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, null, new int[0]);
        // Added after the image so it draws above it; the title and OK button go into this layer.
        mainView = ViewHelper.addUIView(this, DataConvertUtil.getColorWithWhite(0, 0.5f), params);
    }
}
