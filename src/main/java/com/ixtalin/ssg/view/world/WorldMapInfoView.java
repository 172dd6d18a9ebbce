/*
 * Builds a clickable summary card for one map object: a tab label holding a title, and below it a
 * panel with a portrait and level badge beside up to two rows of icon and text. The constructors
 * choose the title, portrait, relation background and level from their source, pass them to init,
 * and only then add rows, since the rows live in rowView, which init creates through addMainView.
 * The source object is kept in attachedObj. While the card is pressed, draw darkens the whole card
 * with a shared multiply paint.
 */
package com.ixtalin.ssg.view.world;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.ssg.gameData.DesignData;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.avatar.Avatar;
import com.ixtalin.ssg.gameData.avatar.Officer;
import com.ixtalin.ssg.gameData.battle.BattleEvent;
import com.ixtalin.ssg.gameData.city.BaseCityData;
import com.ixtalin.ssg.gameData.questMission.MissionInfo;
import com.ixtalin.ssg.gameData.taskforce.OfficerData;
import com.ixtalin.ssg.gameData.taskforce.RelationShip;
import com.ixtalin.ssg.gameData.taskforce.Taskforce;
import com.ixtalin.ssg.gameData.taskforce.TaskforceType;
import com.ixtalin.ssg.gameUI.common.RVGUIUtil;
import com.ixtalin.ssg.util.Common;
import com.ixtalin.ssg.util.DataConvertUtil;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;

import java.util.Locale;

public class WorldMapInfoView extends UIMainView {

    // tag id
    private static final int TAB_LABEL_VIEW_ID		    = 0x0C00;
    /**
     * Row ids are anchors for RelativeLayout rules inside rowView: each row's text sits right of
     * its icon, and the second row's icon sits below FIRST_ROW_TEXT_VIEW_ID.
     */
    private static final int FIRST_ROW_ICON_VIEW_ID	    = 0x0C01;
    private static final int FIRST_ROW_TEXT_VIEW_ID	    = 0x0C02;
    private static final int SECOND_ROW_ICON_VIEW_ID    = 0x0C03;
    private static final int SECOND_ROW_TEXT_VIEW_ID    = 0x0C04;

    // UI size
    public static final int LEVEL_TEXT_VIEW_SIZE    = 8;
    public static final int ROW_ICON_SIZE		    = Scale2x(15);
    public static final int ICON_SIZE		        = Scale2x(32);

    // UI var
    public ViewGroup mainView   = null;
    private ImageView iconView;
    private TextView iconLevelView  = null;
    /**
     * Row views stay null until addFirstRow or addSecondRow runs, which is why updateRowView
     * checks them for null.
     */
    private View firstRowIconView  = null;
    private View secondRowIconView = null;
    private TextView tabLabel;
    private ViewGroup rowView;
    private TextView firstRowTextView;
    private TextView secondRowTextView;
    
    // object
    public Object attachedObj;

    /**
     * Shares setOfficer with the Taskforce constructor's own-taskforce case, so both produce the
     * same layout.
     */
    public WorldMapInfoView(Officer officer) {
        this.setOfficer(officer);
    }

    public WorldMapInfoView(BattleEvent battle) {
        // The portrait and level come from the officer avatar, or from the commander when there is
        // no officer; the background is always the self relation.
        Avatar avatar = battle.getOfficer(true);
        if (avatar == null) {
            avatar = battle.getCommander(true);
        }
        GameContext gameContext = GameContext.getInstance();
        String relationBGImageName = gameContext.getRelationShipBGImageName(RelationShip.RelationShipMyself);
        init(battle.getDisplayTitle(), 
             String.format(Locale.ROOT, "avatar-%03d.png", avatar.icon), 
             relationBGImageName, 
             avatar.getLevel());
        // The first row has no icon, so updateRowView centers its text.
        String tabTitle = (battle.battleType != 0) ? "PVP REPORT" : "REPORT";
        this.addFirstRow(null, tabTitle);
        boolean isMyCityWin = battle.isMyCityWin();
        String title = Language.LKString(isMyCityWin ? "UI_WON" : "UI_LOST");
        this.addSecondRow(null, title);
        // The second row's text color shows the outcome: wonColor when isMyCityWin is true,
        // lostColor otherwise.
        int lostColor  = DataConvertUtil.getColor(0.8f, 0.3f, 0.3f, 1.0f);
        int wonColor = DataConvertUtil.getColor(0.4f, 0.7f, 0.9f, 1.0f);
        secondRowTextView.setTextColor(isMyCityWin?wonColor:lostColor);
        this.attachedObj = battle;
    }
    
    public WorldMapInfoView(BaseCityData cityData) {
        GameContext gameContext = GameContext.getInstance();
        String relationBGImageName = gameContext.getRelationShipBGImageName(cityData.getRelationShip());
        // Level 0 hides the level badge, and no rows are added, so rowView stays empty for a city.
        init(cityData.name, 
             String.format(Locale.ROOT, "avatar-%03d.png", cityData.ownerIcon), 
             relationBGImageName, 
             0);
        this.attachedObj = cityData;
    }
    
    /**
     * Three cases: a mission taskforce gets a neutral card with population and remaining index
     * count; the player's own taskforce is shown as its officer; any other taskforce shows its
     * owner name in the relation color and an unknown population.
     */
    public WorldMapInfoView(Taskforce taskforce) {
        GameContext gameContext = GameContext.getInstance();
        RelationShip relationShip = taskforce.relationShip;
        if (taskforce.type == TaskforceType.TaskforceTypeMission) {
            MissionInfo mission = taskforce.getMissionInfo(); 
            String relationBGImageName = gameContext.getRelationShipBGImageName(RelationShip.RelationShipNeutral);
            this.init(taskforce.name, 
                      String.format(Locale.ROOT, "mission-%03d-b.png", mission.mapIcon), 
                      relationBGImageName, 
                      0);
            // Both rows have icons, so their text is left-aligned next to the icon.
            this.addFirstRow("icon-population.png", String.valueOf(taskforce.population));
            this.addSecondRow("icon-map-move.png", String.valueOf(taskforce.getRemainIndexCount()));
        }else if (relationShip == RelationShip.RelationShipMyself) {
            Officer officer = gameContext.getOfficerByID(taskforce.getOfficerID());
            if (officer != null) {
                this.setOfficer(officer);
            }
            // Returning here skips the attachedObj assignment below, so attachedObj keeps the
            // Officer set by setOfficer, or stays unset if no officer matched the ID and nothing
            // was built.
            return;
        }else{
            DesignData designData = DesignData.getInstance();
            OfficerData officerData = designData.getOfficerData(taskforce.getOfficerID());
            String relationBGImageName = gameContext.getRelationShipBGImageName(relationShip);
            // Level -1 keeps the badge visible with the text "?", unlike level 0, which hides it.
            init(taskforce.name, 
                 String.format(Locale.ROOT, "avatar-%03d.png", officerData.icon), 
                 relationBGImageName, 
                 -1);
            this.addFirstRow(null, taskforce.ownerName);
            firstRowTextView.setTextColor(Common.getRelationShipColor(relationShip));
            this.addSecondRow("icon-population.png", "?");
        }
        this.attachedObj = taskforce;
    }
    
    /**
     * Clickable gives the view a pressed state for draw to react to; setWillNotDraw(false) makes
     * the ViewGroup run its own draw so the pressed overlay is painted. The tab label is added
     * first because the main view's BELOW rule refers to its id.
     */
    private void init(String title, String iconName, String iconBG, int level) {
        this.setClickable(true);
        this.setWillNotDraw(false);
        this.addTabLabel(title);
        this.addMainView(iconName, iconBG, level);
    }

    private void setOfficer(Officer officer) {
        GameContext gameContext = GameContext.getInstance();
        String relationBGImageName = gameContext.getRelationShipBGImageName(RelationShip.RelationShipMyself);
        init(officer.name, 
             String.format(Locale.ROOT, "avatar-%03d.png", officer.icon), 
             relationBGImageName, 
             officer.getLevel());
        // The first row is added even with nothing to show, so the second row's BELOW rule still
        // refers to a view inside rowView; with both values null, icon and text are GONE.
        this.addFirstRow(null, null);
        this.addSecondRow("icon-population.png", String.valueOf(gameContext.getOfficerPopulation(officer)));
        this.attachedObj = officer;
    }

    /**
     * mainView is a LinearLayout in its default horizontal orientation, so the portrait frame
     * added first sits to the left of rowView.
     */
    private void addMainView(String icon, String iconBG, int level) {
        mainView = new LinearLayout(this.getContext());
        mainView.setBackgroundDrawable(DeviceInfo.getScaleImage("bg-smlmenubase-b.png"));
        RelativeLayout.LayoutParams mainViewParams = ViewHelper.getParams2(null, new int[]{RelativeLayout.BELOW, TAB_LABEL_VIEW_ID});
        this.addView(mainView, mainViewParams);
        this.addIcon(icon, iconBG, level);
        this.addRowContent();
    }

    private void addRowContent() {
        rowView = new RelativeLayout(this.getContext());
        // rowView has a fixed width and the portrait's height, so both rows fit in the space
        // beside the icon.
        mainView.addView(rowView, Scale2x(64), ICON_SIZE);
    }

    private void addTabLabel(String title) {
        RelativeLayout.LayoutParams tabLabelParams = ViewHelper.getParams2(Scale2x(82), Scale2x(14), null, new int[0]);
        // The id goes on the label's parent container, not on the TextView, because that container
        // is the child of this view that the main view is placed below.
        tabLabel = RVGUIUtil.addIconLabel(this, tabLabelParams, "icon-gem.png", title);
        ((ViewGroup)tabLabel.getParent()).setId(TAB_LABEL_VIEW_ID);
    }

    /**
     * Must run after addFirstRow: its icon is placed below the first row's text. The text is
     * filled through updateRowView before it is added to rowView, which works because
     * updateRowView reads only the fields.
     */
    private void addSecondRow(String icon, String text) {
        View viewIcon = new View(this.getContext());
        viewIcon.setId(SECOND_ROW_ICON_VIEW_ID);
        RelativeLayout.LayoutParams params = ViewHelper.getParams2(ROW_ICON_SIZE, ROW_ICON_SIZE, null, new int[]{RelativeLayout.BELOW, FIRST_ROW_TEXT_VIEW_ID});
        rowView.addView(viewIcon, params);
        this.secondRowIconView = viewIcon;
        TextView textView = new TextView(this.getContext());
        textView.setBackgroundColor(Color.BLACK);
        textView.setTextSize(12.0f);
        textView.setTypeface(GAME_FONT);
        textView.setTextColor(Color.WHITE);
        textView.setId(SECOND_ROW_TEXT_VIEW_ID);
        this.secondRowTextView = textView;
        this.updateRowView(icon, text, false);
        params = ViewHelper.getParams2(RelativeLayout.LayoutParams.MATCH_PARENT,
                                       ROW_ICON_SIZE,
                                       2, 2, 1, 1, 
                                       new int[]{RelativeLayout.RIGHT_OF, SECOND_ROW_ICON_VIEW_ID, 
                                                 RelativeLayout.ALIGN_TOP, SECOND_ROW_ICON_VIEW_ID});
        rowView.addView(textView, params);
    }

    /**
     * Shows or hides one row's icon and text. An icon name shows the icon and left-aligns the
     * text; a null icon hides it and centers the text. For example, icon null with text "REPORT"
     * gives a hidden icon and centered text, and null text hides the text view.
     */
    private void updateRowView(String icon, String text, boolean first) {
        View iconView = first ? this.firstRowIconView : this.secondRowIconView;
        TextView textView = first ? this.firstRowTextView : this.secondRowTextView;
        if (iconView != null) {
            if (icon != null) {
                iconView.setVisibility(View.VISIBLE);
                iconView.setBackgroundDrawable(DeviceInfo.getScaleImage(icon));
            }else{
                iconView.setVisibility(View.GONE);
            }
        }
        if (textView != null) {
            if (text != null) {
                int gravity = (icon == null) ? Gravity.CENTER : Gravity.LEFT;
                textView.setGravity(gravity | Gravity.CENTER_VERTICAL);
                textView.setVisibility(View.VISIBLE);
                textView.setText(text);
            } else {
                textView.setVisibility(View.GONE);
            }
        }
    }

    private void addFirstRow(String icon, String text) {
        View viewIcon = new View(this.getContext());
        viewIcon.setId(FIRST_ROW_ICON_VIEW_ID);
        // No rules are given, so the first row's icon sits at rowView's top-left corner.
        rowView.addView(viewIcon, ROW_ICON_SIZE, ROW_ICON_SIZE);
        this.firstRowIconView = viewIcon;
        TextView textView = new TextView(this.getContext());
        textView.setBackgroundColor(Color.BLACK);
        textView.setTextSize(12.0f);
        textView.setTypeface(GAME_FONT);
        textView.setTextColor(Color.WHITE);
        textView.setId(FIRST_ROW_TEXT_VIEW_ID);
        RelativeLayout.LayoutParams params = ViewHelper.getParams2(RelativeLayout.LayoutParams.MATCH_PARENT, 
                                                                   ROW_ICON_SIZE, 
                                                                   2, 2, 1, 1, 
                                                                   new int[]{RelativeLayout.RIGHT_OF, FIRST_ROW_ICON_VIEW_ID});
        rowView.addView(textView, params);
        this.firstRowTextView = textView;
        this.updateRowView(icon, text, true);
    }

    /**
     * The FrameLayout stacks the wrap-content level badge over the top-left corner of the
     * portrait; iconLevelView must be assigned before updateIcon reads it.
     */
    private void addIcon(String icon, String iconBG, int level) {
        FrameLayout frameLayout = new FrameLayout(this.getContext());
        iconView = new ImageView(this.getContext());
        FrameLayout.LayoutParams iconViewParams = new FrameLayout.LayoutParams(ICON_SIZE, ICON_SIZE);
        iconViewParams.setMargins(2, 2, 2, 2);
        frameLayout.addView(iconView, iconViewParams);
        TextView textView = new TextView(this.getContext());
        textView.setBackgroundDrawable(DeviceInfo.getScaleImage("icon-level-a.png"));
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(LEVEL_TEXT_VIEW_SIZE);
        textView.setTypeface(GAME_FONT);
        textView.setPadding(4, 4, 4, 4);
        frameLayout.addView(textView, FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        this.iconLevelView = textView;
        this.updateIcon(icon, iconBG, level);
        mainView.addView(frameLayout);
    }

    /**
     * A positive level shows its number; 0 sets "?" but hides the badge; a negative level shows a
     * visible "?". So 5 gives "5", 0 gives no badge, and -1 gives "?".
     */
    private void updateIcon(String icon, String iconBG, int level) {
        String levelText = (level > 0) ? String.valueOf(level) : "?";
        iconLevelView.setText(levelText);
        iconView.setBackgroundDrawable(DeviceInfo.getScaleImage(iconBG));
        iconView.setImageDrawable(DeviceInfo.getScaleImage(icon));
        if (level == 0) {
            iconLevelView.setVisibility(View.GONE);
        }else{
            iconLevelView.setVisibility(View.VISIBLE);
        }
    }

    public void updateOfficer(Officer officer) {
        
    }

    public void updateTaskforce(Taskforce taskforce) {
        
    }
    
    /**
     * One static paint is shared by every card and set up on the first pressed draw; a null
     * xfermode means it has not been set up yet.
     */
    public static final Paint PRESSED_PAINT = new Paint();
    @Override
    protected void drawableStateChanged() {
        // Redraws whenever the drawable state changes, so the pressed overlay appears on press and
        // disappears on release.
        super.drawableStateChanged();
        this.invalidate();
    }
    
    @Override
    public void draw(Canvas canvas) {
        // The overlay is drawn after super.draw, so it covers the children. MULTIPLY with dark
        // gray darkens the pixels beneath it.
        super.draw(canvas);
        boolean isPressed = this.isPressed();
        if (isPressed) {
            if (PRESSED_PAINT.getXfermode() == null) {
                PRESSED_PAINT.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
                PRESSED_PAINT.setStyle(Paint.Style.FILL);
                PRESSED_PAINT.setColor(Color.DKGRAY);
            }
            canvas.drawRect(0.0f, 0.0f, getWidth(), getHeight(), PRESSED_PAINT);
        }
    }
}
