/*
 * Shows a card for a recruitable officer: a name banner, a detail block, a cost strip and a
 * recruit button, stacked with RelativeLayout rules keyed on fixed view IDs. The detail block
 * holds the head icon, property panel, skill row with demo button, and skill description. The
 * constructor builds empty widgets, and updateWithOfficerData fills them and the cost strip from
 * an OfficerData. The recruit button has no action until setButtonTarget gives it a target and
 * method name. Getters expose the property panel, demo button and recruit button.
 */
package com.ixtalin.ssg.gameUI;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalin.engine.main.Action;
import com.ixtalin.engine.main.ActionManager;
import com.ixtalin.engine.main.UIButton;
import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.engine.widget.BorderTextView;
import com.ixtalin.engine.widget.TextButton;
import com.ixtalin.ssg.gameData.DesignData;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.avatar.Officer;
import com.ixtalin.ssg.gameData.city.BuildingData;
import com.ixtalin.ssg.gameData.taskforce.OfficerData;
import com.ixtalin.ssg.gameData.taskforce.SkillInfo;
import com.ixtalin.ssg.gameUI.common.RVGUIUtil;
import com.ixtalin.ssg.gameUI.common.ResourceItem;
import com.ixtalin.ssg.main.GameAction;
import com.ixtalin.ssg.main.GameStage;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;
import com.ixtalin.ssg.view.officer.OfficerHeadIconView;
import com.ixtalin.ssg.view.officer.OfficerPropertyView;

public class OfficerCostDetailView extends UIMainView {
    /**
     * Unscaled spacing, used directly as a margin between blocks.
     */
    public static final int VIEW_SPACE = 8;
    /**
     * Stretch-region rects handed to DeviceInfo.getScaleImage when the background images are
     * scaled.
     */
    public static final Rect DEFAULT_BG_CHUCK = new Rect(20, 20, 20, 20);
    public static final Rect DEFAULT_DETAIL_BG_CHUCK = new Rect(20, 30, 30, 30);
    public static final int OFFICER_ICON_SIZE = Scale2x(74);
    private static final int OFFICER_DETAIL_VIEW_ID = 0x0500;
    private static final int OFFICER_COST_VIEW_ID = 0x0501;
    private static final int OFFICER_BUTTON_VIEW_ID = 0x0502;
    private static final int OFFICER_NAME_VIEW_ID = 0x0503;
    private static final int OFFICER_ICON_VIEW_ID = 0x0400;
    private static final int OFFICER_PROPERTY_VIEW_ID = 0x0401;
    private static final int OFFICER_SKILL_VIEW_ID = 0x0402;
    private TextButton recruitButton;
    private OfficerData officerData;
    private TextView nameLabel;
    private OfficerHeadIconView officerIconView;
    private OfficerPropertyView propertyView;
    private TextView descLabel;
    private TextView skillLabel;
    private UIButton skillDemoButton;
    private CostView costView;

    public OfficerCostDetailView() {
        this(null);
    }

    /**
     * The build order follows the layout anchors: the detail block is BELOW the name, the cost
     * strip is BELOW the detail, and the button aligns to the cost strip. Each anchor must exist
     * before the view that refers to it.
     */
    public OfficerCostDetailView(Officer officer) {
        Drawable bg = getDefaultBg();
        setBackgroundDrawable(bg);

        addOfficerName();
        addOfficerDetail();

        addOfficerCost();
        addActionButton();
    }

    private Drawable getDefaultBg() {
        return DeviceInfo.getScaleImage("bg-team-warreportbase.png", DEFAULT_BG_CHUCK, DEFAULT_BG_CHUCK);
    }

    private void addOfficerName() {
        RelativeLayout.LayoutParams layoutParams = ViewHelper.getParams2(Scale2x(177), ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0, -1, 0, new int[]{CENTER_HORIZONTAL, RelativeLayout.TRUE});
        BorderTextView textView = new BorderTextView(Color.WHITE);
        textView.setTypeface(GAME_FONT);
        textView.setTextSize(16);
        textView.setGravity(Gravity.CENTER);
        Rect chunk = new Rect(-1, 15, -1, 15);
        textView.setBackgroundDrawable(DeviceInfo.getScaleImage("bg-name-base.png", chunk, chunk));
        textView.setId(OFFICER_NAME_VIEW_ID);
        addView(textView, layoutParams);
        nameLabel = textView;
    }

    private void addOfficerDetail() {
        // The detail block is transparent and wraps its children, so its width is set by the icon
        // plus the property panel and the description box.
        RelativeLayout.LayoutParams detailParams = ViewHelper.getParams2(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0, 0, 0, new int[]{BELOW, OFFICER_NAME_VIEW_ID, CENTER_HORIZONTAL, RelativeLayout.TRUE});
        ViewGroup view = ViewHelper.addUIView(this, Color.TRANSPARENT, detailParams);
        view.setId(OFFICER_DETAIL_VIEW_ID);

        RelativeLayout.LayoutParams iconLayoutParams = ViewHelper.getParams2(OFFICER_ICON_SIZE, OFFICER_ICON_SIZE, VIEW_SPACE, 0, 0, 0, new int[]{});
        officerIconView = new OfficerHeadIconView(0);
        officerIconView.setId(OFFICER_ICON_VIEW_ID);
        view.addView(officerIconView, iconLayoutParams);

        propertyView = new OfficerPropertyView(true);
        propertyView.setId(OFFICER_PROPERTY_VIEW_ID);
        RelativeLayout.LayoutParams propertyLayoutParams = ViewHelper.getParams2(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, VIEW_SPACE, 0, 0, 0, new int[]{RIGHT_OF, OFFICER_ICON_VIEW_ID});
        view.addView(propertyView, propertyLayoutParams);

        int desImagesize = Scale2x(28);
        // The description box sits below the head icon and is 183 by 85 scaled pixels. It is a
        // stretchable image that descLabel is later placed inside.
        RelativeLayout.LayoutParams descLayoutParams = ViewHelper.getParams2(Scale2x(183), Scale2x(85), Scale2x(8), Scale2x(8), VIEW_SPACE - Scale2x(8), 0, new int[]{BELOW, OFFICER_ICON_VIEW_ID});
        Drawable descBg = DeviceInfo.getScaleImage("bg-team-warreportbase.png", new Rect(-1, 30, -1, 30));
        ViewGroup des = ViewHelper.addStretchableImage(view, descBg, descLayoutParams);

        // skillLabel is a ResourceItem with a star icon. Its text is filled with the skill name in
        // updateWithOfficerData.
        skillLabel = new ResourceItem("icon-super.png", "", true);
        skillLabel.setId(OFFICER_SKILL_VIEW_ID);
        skillLabel.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams textParams = ViewHelper.getParams2(Scale2x(120), desImagesize, 0, 0, 0, 0,
                new int[]{CENTER_HORIZONTAL, RelativeLayout.TRUE, BELOW, OFFICER_ICON_VIEW_ID});
        view.addView(skillLabel, textParams);
        UIButton demoBut = new UIButton();
        demoBut.setSimpleImage("btn-round-sml.png");
        demoBut.setImageDrawable(DeviceInfo.getScaleImage("btn-play.png"));
        // The play button calls doShowDemo by name. Its top-right is aligned with the skill label,
        // so it overlaps the label's right end.
        demoBut.setOnClickListener(this, "doShowDemo");
        RelativeLayout.LayoutParams demoParams = ViewHelper.getParams2(desImagesize, desImagesize, 0, 0, 0, 0,
                new int[]{ALIGN_RIGHT, OFFICER_SKILL_VIEW_ID, BELOW, OFFICER_ICON_VIEW_ID});
        view.addView(demoBut, demoParams);
        skillDemoButton = demoBut;

        RelativeLayout.LayoutParams labelParams = ViewHelper.getParams2(RelativeLayout.LayoutParams.WRAP_CONTENT, desImagesize, 0, 2, 3, 0,
                new int[]{LEFT_OF, OFFICER_SKILL_VIEW_ID, BELOW, OFFICER_ICON_VIEW_ID});
        TextView label = ViewHelper.addShadowTextViewTo(view, Color.BLACK, Color.WHITE, 16, Language.LKString("UI_UNIQUE_SKILL"), labelParams);
        label.setGravity(Gravity.CENTER);

        // The description fills the box. The margin of desImagesize plus VIEW_SPACE keeps it clear
        // of the skill row laid over the box.
        RelativeLayout.LayoutParams descParams = ViewHelper.getParams2(FILL_PARENT, FILL_PARENT, VIEW_SPACE, VIEW_SPACE, desImagesize + VIEW_SPACE, Scale2x(8),
                new int[]{ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE});
        descLabel = ViewHelper.addImageLabelTo(des, "", 11, Color.BLACK, Color.WHITE, "bg-description-bg.png", descParams);
    }

    /**
     * Does nothing unless an officer is loaded and its demoJson is non-empty. Otherwise it stores
     * the officer's ID in GameContext.battleID before queuing the change to the battle stage.
     */
    public void doShowDemo(View view) {
        if (officerData != null && officerData.demoJson != null && officerData.demoJson.length() != 0) {
            Action action = new Action(GameAction.ACTION_CHANGE_STAGE);
            action.stageClass = GameStage.STAGE_BATTLE;
            GameContext gameCtx = GameContext.getInstance();
            gameCtx.battleID = officerData.officerID;
            ActionManager.addAction(action);
        }
    }

    private void addOfficerCost() {
        // The cost strip is 45 scaled pixels tall. ALIGN_LEFT and ALIGN_RIGHT stretch it to
        // exactly the detail block's width.
        RelativeLayout.LayoutParams costParams = ViewHelper.getParams2(RelativeLayout.LayoutParams.WRAP_CONTENT, Scale2x(45), null,
                new int[]{CENTER_HORIZONTAL, RelativeLayout.TRUE, BELOW, OFFICER_DETAIL_VIEW_ID, ALIGN_LEFT, OFFICER_DETAIL_VIEW_ID, ALIGN_RIGHT, OFFICER_DETAIL_VIEW_ID});
        costView = new CostView(null, Scale2x(12), 5);
        costView.setId(OFFICER_COST_VIEW_ID);
        costView.setTileImage("base-red");
        costView.setTitle(Language.LKString("UI_LOCK_NEED"));

        addView(costView, costParams);
    }

    private void addActionButton() {
        int buttonWidth = Scale2x(70);
        int buttonHeight = Scale2x(40);
        // Aligning bottom and right to the cost strip places the recruit button inside the strip's
        // bottom-right corner.
        RelativeLayout.LayoutParams params = ViewHelper.getParams2(buttonWidth, buttonHeight, null, new int[]{CENTER_HORIZONTAL, RelativeLayout.TRUE, ALIGN_BOTTOM, OFFICER_COST_VIEW_ID, ALIGN_RIGHT, OFFICER_COST_VIEW_ID});
        // The action name is null here, so clicks do nothing until setButtonTarget installs a
        // target.
        recruitButton = ViewHelper.addTextButtonTo(this, 1, this, null, Language.LKString("UI_RECRUIT"), params);
    }

    public void setButtonTarget(AcademyView academyView, String doFillUnitByRange) {
        recruitButton.setOnClickListener(academyView, doFillUnitByRange);
    }

    /**
     * Keeps the reference even when it is null. A null clears the stored officer, so doShowDemo
     * and updateCostView become no-ops, but the widgets keep their last text.
     */
    public void updateWithOfficerData(OfficerData officerData) {
        this.officerData = officerData;

        if (officerData != null) {
            nameLabel.setText(officerData.officerName);
            officerIconView.updateOfficer(officerData);
            propertyView.updateView(officerData);
            SkillInfo skillInfo = DesignData.getInstance().getSkillInfo(officerData.skillID);
            String skillName;
            String skillDesc;
            // A skill ID with no design entry leaves both the skill name and the description
            // blank.
            if (skillInfo == null) {
                skillName = "";
                skillDesc = "";
            } else {
                skillName = skillInfo.skillName;
                int attackPower = skillInfo.standardDamage;
                skillDesc = skillInfo.description;
                // The "[o.m]" placeholder becomes the skill's standard damage. For example, "deals
                // [o.m] damage" with 120 becomes "deals 120 damage".
                skillDesc = skillDesc.replace("[o.m]", String.valueOf(attackPower));
            }
            skillLabel.setText(skillName);
            descLabel.setText(skillDesc);

            GameContext gameContext = GameContext.getInstance();
            // The requirement is measured against the level of building 35. For example,
            // requestLevel 3 with the building at level 2 shows the building name and level 3 in
            // red; at level 3 or more it is white.
            int buildingID = 35;
            BuildingData building = gameContext.city.getBuilding(buildingID);
            int level = building.level;

            int requestLevel = officerData.requestLevel;
            // A requestLevel of 1 or less counts as no requirement, shown as UI_NONE in white.
            if (requestLevel > 1) {
                int color;
                if (level >= requestLevel) {
                    color = Color.WHITE;
                } else {
                    color = Color.RED;
                }
                String requestString = String.format("%s%s", Language.LKString("BUILDING_" + buildingID), BuildingData.getLevelString(requestLevel));
                costView.setRequest(requestString);
                costView.setRequestColor(color);
            } else {
                costView.setRequest(Language.LKString("UI_NONE"));
                costView.setRequestColor(Color.WHITE);
            }

            updateCostView();

        }
    }

    /**
     * Adds one icon-and-number label to the cost strip, 80 by 31 scaled pixels and vertically
     * centred, with cost drawn in the given colour.
     */
    private void addCommonCost(int cost, String image, int color) {
        int itemWidth = Scale2x(80);
        int itemHeight = Scale2x(31);
        int rightMargin = Scale2x(5);

        RelativeLayout.LayoutParams params = ViewHelper.getParams2(itemWidth, itemHeight, rightMargin, 0, 0, 0, new int[]{CENTER_VERTICAL, RelativeLayout.TRUE});
        TextView textView = RVGUIUtil.addIconLabel(costView, params, image, String.valueOf(cost));
        textView.setTextColor(color);
    }

    /**
     * Passes the officer's cost to the cost strip, but only when an officer has been loaded.
     */
    private void updateCostView() {
        if (officerData != null) {
            costView.updateWithCost(officerData.cost);
        }
    }

    /**
     * These getters return the widgets built in the constructor, so they are non-null even before
     * any officer data is set.
     */
    public View getPropertyView() {
        return propertyView;
    }

    public View getSkillView() {
        return skillDemoButton;
    }

    public View getRecruitButton() {
        return recruitButton;
    }
}
