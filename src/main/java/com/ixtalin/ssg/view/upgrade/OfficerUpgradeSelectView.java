/*
 * Shows a paged 5-by-5 grid of officer icons from which the player picks an officer for a star
 * upgrade, a star-experience transfer or a skill upgrade, with a side panel that previews the
 * picked officer. The constructor builds the widgets in a fixed order: tip title, side panel (head
 * view and star bar, or skill info for the skill type), confirm button, paged grid and page
 * counter, all placed by RelativeLayout ID rules. Taps on grid icons go through
 * doGridIconViewOnClick into selectedOfficers. updateByOfficer then refreshes the side panel and
 * the selection marks on the current page and on the page shown before. doConfirm checks the
 * choice by view type, hands selectedOfficers to the OfficerUpgradePanel and removes this view.
 */
package com.ixtalin.ssg.view.upgrade;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixtalin.engine.main.ActionManager;
import com.ixtalin.engine.main.UIButton;
import com.ixtalin.engine.render.Renderer;
import com.ixtalin.engine.util.StringUtil;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.engine.widget.NewPageLayout;
import com.ixtalin.engine.widget.NewPageLayoutListener;
import com.ixtalin.engine.widget.TextButton;
import com.ixtalin.ssg.gameData.DesignData;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.UpgradeRankInfo;
import com.ixtalin.ssg.gameData.avatar.Officer;
import com.ixtalin.ssg.gameData.taskforce.SkillInfo;
import com.ixtalin.ssg.gameData.taskforce.SkillPowerinfo;
import com.ixtalin.ssg.gameUI.common.AlertView;
import com.ixtalin.ssg.main.GameView;
import com.ixtalin.ssg.network.RequestSender;
import com.ixtalin.ssg.stage.OfficerRelativeStage;
import com.ixtalin.ssg.stage.UpgradeStage;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;
import com.ixtalin.ssg.view.NewExpBar;
import com.ixtalin.ssg.view.officer.OfficerHeadIconView;
import com.ixtalin.ssg.view.officer.OfficerHeadView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class OfficerUpgradeSelectView extends GameView implements NewPageLayoutListener {
    /**
     * View types chosen by the caller; they pick the title, the tip, the side panel and the checks
     * doConfirm runs.
     */
    public static final int SELECT_VIEW_TYPE_UPGRADE_STAR = 0;
    public static final int SELECT_VIEW_TYPE_TRANSFER = 1;
    public static final int SELECT_VIEW_TYPE_TRANSFER_ACCEPT = 2;
    public static final int SELECT_VIEW_TYPE_UPGRADE_SKILL = 3;

    /**
     * Sibling IDs inside mainContentView that the RelativeLayout rules below refer to; a rule may
     * name a view added later, since rules are resolved at layout time.
     */
    private static final int OFFICER_HEAD_VIEW_ID = 35329;
    private static final int TIPS_VIEW_ID = 35330;
    private static final int BUTTON_VIEW_ID = 35331;
    private static final int PAGE_TEXT_VIEW_ID = 35332;

    public int viewType = SELECT_VIEW_TYPE_UPGRADE_STAR;

    /**
     * One page holds COLUMN_NUMBER * ROW_NUMBER = 25 icons; page math in selectOfficer,
     * getPageView and getPageCount all divide by this product.
     */
    private static final int COLUMN_NUMBER = 5;
    private static final int ROW_NUMBER = 5;
    private static final int GRID_SIZE = Scale2x(40);
    private static final int GRID_SPACING = Scale2x(2);

    /**
     * currentGrid is the page index last reported by pageChange. oldGrid is the page refreshed
     * last by updateByOfficer, so that page's stale selection marks can be cleared after the user
     * swipes.
     */
    private int currentGrid = 0;
    private int oldGrid = 0;

    /**
     * With a limit of 1, a second tap on a different officer drops the first, so selectedOfficers
     * holds at most one entry after any tap.
     */
    private int canSelectOfficerCount = 1;
    private List<Officer> selectedOfficers = new ArrayList<Officer>();

    /**
     * Held by reference, not copied; sortOfficer reorders the caller's list in place.
     */
    private List<Officer> officers;

    private OfficerUpgradePanel listener;

    private ViewGroup messageMainView;
    private TextView TitleView;
    private TextView growingView;
    private TextView growingTips;
    private TextView levelView;
    private TextView levelTips;
    private TextView description;
    private UIButton demo;

    /**
     * The order of the calls matters: pageTextView, leftButton and rightButton must exist before
     * updatePageChangeUI runs, and sortOfficer runs before addOfficerPageView creates the page
     * layout over the list.
     */
    public OfficerUpgradeSelectView(int _viewType, List<Officer> _officers,
            OfficerUpgradePanel _listener) {
        viewType = _viewType;
        hasBottomView = false;
        officers = _officers;
        listener = _listener;

        // The view ID is set before initWithTitle, and viewType before getTitleByType, which
        // initWithTitle's argument reads.
        setId(22223);
        super.initWithTitle(getTitleByType(), false, true, false);

        addTipsTitle();

        if (viewType == SELECT_VIEW_TYPE_UPGRADE_SKILL) {
            addOfficerSkillInfo();
            sortOfficer();
        } else {
            addOfficerHeadView();
            addOfficerStarExpView();
        }

        addConfirmButton();
        addOfficerPageView();
        addPageTextView();

        updatePageChangeUI();
    }

    private void addPageTextView() {
        RelativeLayout.LayoutParams layoutParams =
                ViewHelper.getParams2(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 0, 0, 0,
                        -5, new int[] {
                                RelativeLayout.ABOVE, BUTTON_VIEW_ID, RelativeLayout.RIGHT_OF,
                                OFFICER_HEAD_VIEW_ID
                        });
        // The "1/3" text is only a start value; updatePageChangeUI overwrites it at the end of the
        // constructor.
        pageTextView = ViewHelper.addTextViewTo(mainContentView, Color.WHITE, 12, "1/3", null,
                layoutParams);
        pageTextView.setGravity(Gravity.CENTER);
        pageTextView.setId(PAGE_TEXT_VIEW_ID);
    }

    /**
     * Sorts only in the skill view type; other types keep the caller's order. A null list is left
     * alone.
     */
    private void sortOfficer() {
        if(officers != null){
            Comparator<Officer> comparator = new Comparator<Officer>() {
                
                @Override
                public int compare(Officer info1, Officer info2) {
                    // Higher grade goes first, then higher skill level, then higher level.
                    // Officers equal in all three compare as equal.
                    int result = Integer.compare(info2.getOfficerGrade(), info1.getOfficerGrade());
                    if(result == 0){
                        result = Integer.compare(info2.skillLevel, info1.skillLevel);
                    }
                    if(result == 0){
                        result = Integer.compare(info2.getLevel(), info1.getLevel());
                    }
                    return result;
                }
            };
            Collections.sort(officers, comparator);
        }

    }

    /**
     * The grid sits between the tip title and the page counter, to the right of whichever side
     * panel holds OFFICER_HEAD_VIEW_ID.
     */
    private void addOfficerPageView() {
        RelativeLayout.LayoutParams layoutParams =
                ViewHelper.getParams2(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, null,
                        new int[] {
                                RelativeLayout.BELOW, TIPS_VIEW_ID,
                                RelativeLayout.ABOVE, PAGE_TEXT_VIEW_ID, RelativeLayout.RIGHT_OF,
                                OFFICER_HEAD_VIEW_ID
                        });
        ViewGroup view = ViewHelper.addUIView(mainContentView, Color.TRANSPARENT, layoutParams);

        // The size fits exactly five icons and four gaps, matching the per-icon margins set in
        // getPageView.
        int width = GRID_SIZE * COLUMN_NUMBER + GRID_SPACING * (COLUMN_NUMBER - 1);
        int height = GRID_SIZE * 5 + GRID_SPACING * (5 - 1);
        layoutParams =
                ViewHelper.getParams2(width, height, null, new int[] {
                    RelativeLayout.CENTER_IN_PARENT, -1
                });
        // The page count is read once here, so the number of pages is fixed when the layout is
        // built.
        pageLayout = new NewPageLayout(getContext(), this.getPageCount(), this);
        pageLayout.setId(100);
        view.addView(pageLayout, layoutParams);

        int btnWidth = Scale2x(35);
        int btnHeight = Scale2x(46);
        layoutParams =
                ViewHelper.getParams2(btnWidth, btnHeight, null, new int[] {
                        RelativeLayout.CENTER_VERTICAL, -1, RelativeLayout.LEFT_OF,
                        pageLayout.getId()
                });
        // The arrows are anchored left and right of the page layout by its ID 100, which is unique
        // among the children of this container.
        leftButton = new UIButton();
        leftButton.setSimpleImage("icon-leftarrow.png");
        leftButton.setOnClickListener(this, "doPrePage");
        view.addView(leftButton, layoutParams);

        layoutParams =
                ViewHelper.getParams2(btnWidth, btnHeight, null, new int[] {
                        RelativeLayout.CENTER_VERTICAL, -1, RelativeLayout.RIGHT_OF,
                        pageLayout.getId()
                });
        // Uses the same arrow image as the left button, with flipX set and a MATRIX scale type.
        rightButton = new UIButton();
        rightButton.flipX = true;
        rightButton.setSimpleImage("icon-leftarrow.png");
        rightButton.setScaleType(ImageView.ScaleType.MATRIX);
        rightButton.setOnClickListener(this, "doNextPage");
        view.addView(rightButton, layoutParams);
    }

    private void addConfirmButton() {
        RelativeLayout.LayoutParams layoutParams =
                ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 0,
                        0, Scale2x(5), new int[] {
                                RelativeLayout.CENTER_HORIZONTAL, -1, RelativeLayout.ALIGN_PARENT_BOTTOM, -1
                        });
        // BUTTON_VIEW_ID is the anchor that the page counter is placed above.
        confirmButton =
                ViewHelper.addTextButtonTo(mainContentView, BUTTON_VIEW_ID, this, "doConfirm",
                        Language.LKString("UI_OK"), layoutParams);
    }

    /**
     * The static tab is set before the stage action is queued.
     */
    public void doGotoChance(View view) {
        OfficerRelativeStage.defaultTab = 0;
        ActionManager.addAction(OfficerRelativeStage.class);
    }

    private void addTipsTitle() {
        RelativeLayout.LayoutParams layoutParams =
                ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 0,
                        Scale2x(5), 0, new int[] {
                            RelativeLayout.CENTER_HORIZONTAL, -1
                        });
        TextView tipsTitle =
                ViewHelper.addTextViewTo(mainContentView, Color.BLACK, 14, getTipsByType(),
                        GAME_FONT, layoutParams);
        tipsTitle.setId(TIPS_VIEW_ID);
    }

    /**
     * Builds the skill preview panel used instead of the head view. The outer group takes
     * OFFICER_HEAD_VIEW_ID so that the grid and page counter rules still find a view to sit right
     * of.
     */
    private void addOfficerSkillInfo() {
        int width = Scale(130);
        int height = Scale(130);
        LayoutParams params = ViewHelper.getParams2(width, height, Scale(10), 0, 0, 0, new int[] {
            RelativeLayout.CENTER_VERTICAL,-1,RelativeLayout.ALIGN_PARENT_LEFT,-1
        });
        ViewGroup group = ViewHelper.addUIView(mainContentView, Color.TRANSPARENT, params);
        group.setId(OFFICER_HEAD_VIEW_ID);
            
        LayoutParams messageParams = ViewHelper.getParams2(width, Scale(125), Scale(0),
                0, 0, 0, new int[] {
                        RelativeLayout.CENTER_HORIZONTAL, -1, RelativeLayout.ALIGN_PARENT_BOTTOM,
                        -1
                });
        messageMainView = ViewHelper.addUIView(group, Color.TRANSPARENT, messageParams);
        messageMainView.setBackgroundDrawable(DeviceInfo.getScaleImage("bg-team-warreportbase-c.png",
                DEFAULT_RECT));
        
        LayoutParams layoutParams = ViewHelper.getParams2(Scale(90), Scale(16), 0, 0, 0, 0, new int[] {
            RelativeLayout.CENTER_HORIZONTAL,-1,
            RelativeLayout.ALIGN_PARENT_TOP,-1
        });
        TitleView = ViewHelper.addTextViewTo(group, Color.BLACK, 12, "",
                Typeface.DEFAULT, layoutParams);
        TitleView.setBackgroundDrawable(DeviceInfo.getScaleImage("bg-title-base4.png", new Rect(-1, 0, -1, 0)));
        TitleView.setGravity(Gravity.CENTER);

        // Local IDs inside messageMainView, in this order: growingView 1000, growingTips 1001,
        // levelView 1002, levelTips 1003, scrollView 1004, center 1005, skilldemo 1006. Each new
        // view is placed below the ID assigned just before it.
        int ViewID = 1000;
        layoutParams = ViewHelper.getParams2(Scale(60), Scale(10), Scale(0), 0, Scale(15), 0, new int[] {
            RelativeLayout.CENTER_HORIZONTAL,-1,
            RelativeLayout.ALIGN_PARENT_TOP,-1
        });
        growingView = ViewHelper.addTextViewTo(messageMainView, Color.BLACK, 10, "",
                Typeface.DEFAULT_BOLD, layoutParams);
        growingView.setId(ViewID);
        growingView.setGravity(Gravity.CENTER);
        growingView.setBackgroundDrawable(DeviceInfo.getScaleImage("bar-resources-baronlya.png",
                DeviceInfo.DEFAULT_HOR_CHUCK_RECT));

        layoutParams = ViewHelper.getParams2(Scale(80), Scale(10), Scale(0), 0, Scale(-2), 0, new int[] {
            RelativeLayout.CENTER_HORIZONTAL,-1,
            RelativeLayout.BELOW,ViewID
        });
        growingTips = ViewHelper.addTextViewTo(messageMainView, Color.BLACK, 9, "",
                Typeface.DEFAULT, layoutParams);
        growingTips.setGravity(Gravity.CENTER);
        growingTips.setSingleLine(true);
        growingTips.setId(++ViewID);
        
        // Aligns with the left edge of growingView, whose ID is 1000.
        layoutParams = ViewHelper.getParams2(Scale(60), Scale(10), Scale(0), 0, Scale(0), 0, new int[] {
            RelativeLayout.ALIGN_LEFT,1000,
            RelativeLayout.BELOW,ViewID
        });
        levelView = ViewHelper.addTextViewTo(messageMainView, Color.BLACK, 10, "",
                Typeface.DEFAULT_BOLD, layoutParams);
        levelView.setId(++ViewID);
        levelView.setGravity(Gravity.CENTER);
        levelView.setBackgroundDrawable(DeviceInfo.getScaleImage("bar-resources-baronlya.png",
                DeviceInfo.DEFAULT_HOR_CHUCK_RECT));
        
        layoutParams = ViewHelper.getParams2(Scale(80), Scale(10), Scale(0), 0, Scale(-2), 0, new int[] {
            RelativeLayout.CENTER_HORIZONTAL,-1,
            RelativeLayout.BELOW,ViewID
        });
        levelTips = ViewHelper.addTextViewTo(messageMainView, Color.BLACK, 9, "",
                Typeface.DEFAULT, layoutParams);
        levelTips.setSingleLine(true);
        levelTips.setGravity(Gravity.CENTER);
        levelTips.setId(++ViewID);

        layoutParams = ViewHelper.getParams2(Scale(80), Scale(30), Scale(10), 0, Scale(0), Scale(5), new int[] {
            RelativeLayout.CENTER_HORIZONTAL,-1,RelativeLayout.BELOW,ViewID
        });
        ScrollView scrollView = new ScrollView(this.getContext());
        messageMainView.addView(scrollView, layoutParams);

        Drawable scrollBackground = DeviceInfo.getScaleImage("bg-description-bg.png", new Rect(5,5,5,5));
        scrollView.setBackgroundDrawable(scrollBackground);
        scrollView.setPadding(Scale(2), Scale(2), Scale(2), Scale(2));
        
        layoutParams = ViewHelper.getParams2(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, Scale(0), 0, Scale(0), Scale(0), new int[] {
            RelativeLayout.CENTER_IN_PARENT, -1
        });
        description = ViewHelper.addTextViewTo(scrollView, Color.BLACK, 10, "",
                Typeface.DEFAULT, layoutParams);
        description.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        // The scroll view gets ID 1004, the number hard-coded in the BELOW rules of the demo label
        // and the play button.
        scrollView.setId(++ViewID);

        // A 0-by-0 centered anchor: the demo label is placed left of it and the play button right
        // of the label, so the pair sits around the center.
        layoutParams = ViewHelper.getParams2(0,0, Scale(0), 0, Scale(0), Scale(0), new int[] {
            RelativeLayout.CENTER_IN_PARENT, -1
        });
        ViewGroup center = ViewHelper.addUIView(messageMainView, Color.TRANSPARENT, layoutParams);
        center.setId(++ViewID);
        
        layoutParams = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT, Scale(0), Scale(-5), Scale(10), Scale(0), new int[] {
            RelativeLayout.LEFT_OF, ViewID, RelativeLayout.BELOW, 1004
        });
        TextView skilldemo = ViewHelper.addTextViewTo(messageMainView, Color.BLACK, 10, Language.LKString("SKILL_DEMO_TIPS"), Typeface.DEFAULT, layoutParams);
        skilldemo.setId(++ViewID);
        
        layoutParams = ViewHelper.getParams2(Scale(17), Scale(17), Scale(10), 0, Scale(2), 0, new int[] {
            RelativeLayout.BELOW, 1004, RelativeLayout.RIGHT_OF, ViewID
        });
        demo = ViewHelper.addButtonViewTo(messageMainView, this, "doShowDemo", 0,"btn-play2.png","btn-play2.png", layoutParams);
    }
    /**
     * Uses the first selected officer. UpgradeStage's static tab, selection and officer are set
     * only when requestSkillDemo returns true; otherwise nothing changes and no loading indicator
     * starts.
     */
    public void doShowDemo(View v){
        Officer officer = selectedOfficers.isEmpty() ? null : selectedOfficers.get(0);
        if(officer != null){
            boolean ret = RequestSender.requestSkillDemo(officer.avatarID); 
            if(ret){
                this.startLoading();
                UpgradeStage.defaultTab = 1;
                UpgradeStage.setUpgradeOfficer(officer);
                UpgradeStage.defaultSelect = 3;
            }
        }
    }
    private void addOfficerHeadView() {
        RelativeLayout.LayoutParams layoutParams =
                ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, null,
                        new int[] {
                            RelativeLayout.CENTER_VERTICAL, -1
                        });
        // Starts with no officer; updateByOfficer fills it later.
        officerHeadView = new OfficerHeadView(null, false, true, false);
        mainContentView.addView(officerHeadView, layoutParams);
        officerHeadView.setId(OFFICER_HEAD_VIEW_ID);
    }

    private void addOfficerStarExpView() {
        // The star bar spans the head view's width, because its left and right edges are both
        // aligned to the head view, and it sits just under it.
        RelativeLayout.LayoutParams layoutParams =
                ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 0,
                        Scale2x(2), 0, new int[] {
                                RelativeLayout.ALIGN_LEFT, OFFICER_HEAD_VIEW_ID,
                                RelativeLayout.ALIGN_RIGHT, OFFICER_HEAD_VIEW_ID,
                                RelativeLayout.BELOW, OFFICER_HEAD_VIEW_ID
                        });

        starExpView = new NewExpBar(0, 0, true);
        mainContentView.addView(starExpView, layoutParams);
    }

    private String getTitleByType() {
        String s = "";
        switch (viewType) {
            case SELECT_VIEW_TYPE_UPGRADE_STAR:
                s = Language.LKString("UI_UPGRADE_OFFICER_TITLE");
                break;
            case SELECT_VIEW_TYPE_TRANSFER:
            case SELECT_VIEW_TYPE_TRANSFER_ACCEPT:
                s = Language.LKString("UI_TRANSFER_STAR_EXP_TITLE");
                break;
            case SELECT_VIEW_TYPE_UPGRADE_SKILL:
                s = Language.LKString("UI_UPGRADE_SKILL_TITLE");
                break;
        }
        return s;
    }

    /**
     * The transfer types get no tip and fall through to the empty string.
     */
    private String getTipsByType() {
        String s = "";
        switch (viewType) {
            case SELECT_VIEW_TYPE_UPGRADE_STAR:
                s = Language.LKString("UI_UPGRADE_SELECTION_TIP2");
                break;
            case SELECT_VIEW_TYPE_UPGRADE_SKILL:
                s = Language.LKString("UI_UPGRADE_SELECTION_TIP15");
                break;
        }
        return s;
    }

    /**
     * Selects an officer from outside the grid and jumps to its page. It appends to the selection
     * directly, without the count check that doGridIconViewOnClick does. The page comes from the
     * position matched by avatarID: position 27 gives 27 / 25 = page 1. If no avatarID matches, i
     * ends at officers.size(), so 25 officers gives page 1.
     */
    public void selectOfficer(Officer officer) {
        if(officer != null && officers != null){
            selectedOfficers.add(officer);
            int i = 0;
            for (Officer item : officers) {
                if (item.avatarID == officer.avatarID) {
                    break;
                }
                ++i;
            }
            int page = i / (COLUMN_NUMBER * ROW_NUMBER);
            // defaultScreen is set before updateGridView, which then looks up that page's view by
            // index.
            pageLayout.defaultScreen = page;
            updateGridView(page);
            
            this.updateByOfficer(officer);
        }
    }

    @Override
    public void viewLogic() {

    }

    @Override
    public void render(Renderer r) {

    }

    @Override
    public void clean() {

    }

    /**
     * Builds one page: the officers from index*25 up to (but not including) the smaller of
     * (index+1)*25 and the list size. Page 1 of 30 officers gets indexes 25 to 29, and the other
     * 20 cells get a null officer. Returns null when there is no list.
     */
    @Override
    public View getPageView(ViewGroup view, int index) {
        if (officers != null) {
            List<Officer> viewOfficers = new ArrayList<Officer>();

            int pageCount = COLUMN_NUMBER * ROW_NUMBER;
            for (int i = pageCount * index; i < (index + 1) * pageCount && i < officers.size(); i++) {
                viewOfficers.add(officers.get(i));
            }

            // Icon IDs run from 100 to 124 within each page's own layout, so the same IDs repeat
            // across pages without clashing.
            int viewID = 100;
            RelativeLayout layout = new RelativeLayout(getContext());
            for (int i = 0; i < 5; i++) {
                for (int j = 0; j < 5; j++) {
                    LayoutParams params =
                            ViewHelper.getParams2(GRID_SIZE, GRID_SIZE, null, new int[] {});

                    // The first icon of each row goes below the icon COLUMN_NUMBER IDs earlier,
                    // the one directly above it. Every other icon goes right of the previous ID
                    // and aligns to its top. Example: row 2, column 3 gets ID 113 and sits right
                    // of 112.
                    if (j == 0) {
                        if (i != 0) {
                            params.topMargin = GRID_SPACING;
                            params.addRule(RelativeLayout.BELOW, viewID - COLUMN_NUMBER);
                        }
                    } else {
                        params.addRule(RelativeLayout.RIGHT_OF, viewID - 1);
                        params.leftMargin = GRID_SPACING;
                        params.addRule(RelativeLayout.ALIGN_TOP, viewID - 1);
                    }

                    OfficerHeadIconView iconView = new OfficerHeadIconView(0);
                    iconView.setId(viewID++);

                    // Row-major position within the page. It uses ROW_NUMBER as the row width,
                    // which gives the same result only because both constants are 5: row 2, column
                    // 3 maps to 13.
                    int officerIndex = (i * ROW_NUMBER) + j;

                    Officer officer = null;
                    if (officerIndex < viewOfficers.size()) {
                        officer = viewOfficers.get(officerIndex);
                    }
                    iconView.setOnClickListener(this, "doGridIconViewOnClick");
                    updateHeadIconView(iconView, officer);
                    layout.addView(iconView, params);
                }
            }
            view.addView(layout, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
            return layout;
        }
        return null;
    }

    /**
     * Sets both the icon's officer and its tag. The tag is what doGridIconViewOnClick and
     * updateGridView read back to match icons to officers.
     */
    public void updateHeadIconView(OfficerHeadIconView iconView, Officer officer) {
        iconView.updateOfficer(officer);
        iconView.setTag(officer);

        boolean shouldDark = false;

        switch (viewType) {
            case SELECT_VIEW_TYPE_UPGRADE_STAR:
                shouldDark = false;
                break;
            case SELECT_VIEW_TYPE_TRANSFER:
                // In the transfer type, an officer still at star 0, level 1 and exp 0 is darkened.
                if (officer != null && officer.starLevel == 0 && officer.getLevel() == 1
                        && officer.exp == 0) {
                    shouldDark = true;
                } else {
                    shouldDark = false;
                }
                if(officer != null){
                    // officers found in GameContext keep their current dark state
                    GameContext context = GameContext.getInstance();
                    for ( Officer myofficer: context.officers) {
                        if(myofficer != null){
                            if(myofficer.avatarID == officer.avatarID){
                                return;
                            }
                        }
                    }
                }
                break;
        }
        // Empty cells are never darkened, whatever shouldDark holds.
        iconView.setShouldDark(officer != null && shouldDark);
    }

    /**
     * Disabled icons are left untouched. setSelected stays true on every path shown, so the
     * selected flag equals officer != null, the tick is hidden, and the dark flag comes from
     * setShoudDark alone.
     */
    public void updateHeadIconViewSelected(OfficerHeadIconView iconView, Officer officer) {
        if (iconView.isEnabled()) {
            boolean setSelected = true;
            boolean setShoudDark = false;
            switch (viewType) {
                case SELECT_VIEW_TYPE_UPGRADE_STAR:
                    setSelected = true;
                    break;
                case SELECT_VIEW_TYPE_TRANSFER:
                    // When called with null, meaning "not selected", the check falls back to the
                    // icon's own officer. This keeps a fresh officer (star 0, level 1, exp 0) dark
                    // after its selection mark is cleared.
                    Officer temp = officer;
                    if(temp == null){
                        temp = iconView.officer;
                    }
                    if (temp != null && temp.starLevel == 0 && temp.getLevel() == 1
                            && temp.exp == 0) {
                        setShoudDark = true;
                    }
                    break;
            }
            iconView.setOfficerSelected(setSelected && officer != null);
            iconView.setShouldDark(!setSelected && officer != null || setShoudDark);
            iconView.setShowSelectedTick(!setSelected && officer != null);
        }
    }

    /**
     * Always one more page than the integer quotient: 24 officers give 1 page, 25 give 2 with the
     * second empty, an empty list gives 1, and a null list gives 0.
     */
    public int getPageCount() {
        return officers == null ? 0 : (officers.size() / (COLUMN_NUMBER * ROW_NUMBER)) + 1;
    }

    /**
     * Called by NewPageLayout when the visible page changes; only the counter and arrows refresh
     * here, and the marks are refreshed on the next updateByOfficer.
     */
    @Override
    public void pageChange(int newIndex) {
        currentGrid = newIndex;
        updatePageChangeUI();
    }

    private void updatePageChangeUI() {
        int pageCount = this.getPageCount();
        pageTextView.setText(String.format("%d/%d", currentGrid + 1, pageCount));
        leftButton.setVisibility(currentGrid > 0 ? View.VISIBLE : View.INVISIBLE);
        // With 30 officers there are 2 pages. On index 1 the text reads "2/2", the right arrow
        // hides and the left one shows.
        rightButton.setVisibility(currentGrid == (pageCount - 1) || pageCount <= 0 ? View.INVISIBLE
                : View.VISIBLE);
    }

    public void doPrePage(View view) {
        pageLayout.snapToLeft();
    }

    public void doNextPage(View view) {
        pageLayout.snapToRight();
    }

    /**
     * Tapping an officer not yet chosen appends it, then trims the oldest entry while the count is
     * over canSelectOfficerCount. Tapping an empty cell leaves the selection as it was but still
     * passes null to updateByOfficer.
     */
    public void doGridIconViewOnClick(View view) {
        if (view instanceof OfficerHeadIconView) {
            OfficerHeadIconView iconView = (OfficerHeadIconView) view;
            Officer officer = (Officer) iconView.getTag();
            if (officer != null && !selectedOfficers.contains(officer)) {
                selectedOfficers.add(officer);
                if (selectedOfficers.size() > canSelectOfficerCount) {
                    selectedOfficers.remove(0);
                }
            }
            updateByOfficer(officer);
        }
    }

    /**
     * Created by the constructor's add methods. officerHeadView and starExpView stay null in the
     * skill type, and the skill panel fields stay null in the other types.
     */
    private OfficerHeadView officerHeadView;
    private NewExpBar starExpView;
    private UIButton leftButton;
    private UIButton rightButton;
    private TextView pageTextView;
    private TextButton confirmButton;
    private NewPageLayout pageLayout;

    /**
     * Refreshes the side panel and the selection marks for the tapped or chosen officer. The
     * current page is redrawn first. At the end, oldGrid is redrawn too, so marks left on a page
     * the user swiped away from are cleared, and then oldGrid advances to currentGrid.
     */
    private void updateByOfficer(Officer officer) {
        if (officerHeadView != null) {
            officerHeadView.updateWithOfficer(officer, true, false);
        }

        updateGridView(currentGrid);

        if (starExpView != null && officer != null) {
            // Looks up the experience needed for the officer's current star level and grade; the
            // bar shows starExp against that amount.
            UpgradeRankInfo info =
                    DesignData.getInstance()
                            .getUpgradeRankInfo(officer.starLevel, officer.getOfficerGrade());
            starExpView.setExpValue(officer.starExp, info.exp);
        }

        if(messageMainView != null){
            // A null officer leaves the skill panel unchanged and returns before the oldGrid
            // refresh at the end.
            if(officer == null)return;
            
          DesignData data = DesignData.getInstance();
          SkillInfo skillInfo = data.getSkillInfo(officer.getSkillID());
          SkillPowerinfo skillPowerinfo = data.getSkillPowerInfo(officer.getSkillID(), officer.skillLevel);
          // An officer whose skill ID has no design entry gets a blank panel, but the grid
          // bookkeeping still runs before returning.
          if(skillInfo == null){
                 if(TitleView != null) TitleView.setText("");
                 if(levelView != null) levelView.setText("");
                 if(description != null) description.setText("");
                 if(growingTips != null) growingTips.setText("");
                 if(levelTips != null) levelTips.setText("");
                 if(growingView != null) growingView.setText("");
                 updateGridView(oldGrid);
                 oldGrid = currentGrid;
                 return;
          }
        
          // Grades missing from skillcanUpgradeTopLevel show a top level of 0.
          int toplevels = 0;
          if(data.skillcanUpgradeTopLevel.get(officer.getOfficerGrade()) != null){
              toplevels = data.skillcanUpgradeTopLevel.get(officer.getOfficerGrade());
          }
          StringBuilder buffer = new StringBuilder();
          buffer.append(skillInfo.skillName).append(" ");
          buffer.append(officer.skillLevel).append(Language.LKString("UI_LV"));
          TitleView.setText(buffer.toString());
          
          buffer = new StringBuilder();
          buffer.append(Language.LKString("SKILL_LEVEL_MAX")).append(toplevels);
          levelView.setText(buffer.toString());
          
          levelTips.setText(Language.LKString("SKILL_LEVEL_DESCRIPTION"));
          
          // typeDesc values other than 1, 2 and 3 leave the type texts from the previous officer
          // in place.
          switch(skillInfo.typeDesc){
          case 1:
              growingView.setText(Language.LKString("SKILL_TYPE_1"));
              growingTips.setText(Language.LKString("SKILL_TYPE_DESC_1"));
              break;
          case 2:
              growingView.setText(Language.LKString("SKILL_TYPE_2"));
              growingTips.setText(Language.LKString("SKILL_TYPE_DESC_2"));
              
              break;
          case 3:
              growingView.setText(Language.LKString("SKILL_TYPE_3"));
              growingTips.setText(Language.LKString("SKILL_TYPE_DESC_3"));
              
              break;
          }
          
          float damageValue = StringUtil.parseFloat(skillPowerinfo.damage, 0);
          String skillDesc = skillInfo.description;
          int maxDamageValue = skillPowerinfo.maxDamage;
          
          // Replaces every "[o.m]" in the template. With damage "12.5" and damageType 100 it
          // becomes "12.5%"; with any other type it becomes "12.5".
          if(skillPowerinfo.damageType == 100){
              // xxx%
              skillDesc = skillDesc.replace("[o.m]", String.valueOf(damageValue)+"%");
          }else{
              skillDesc = skillDesc.replace("[o.m]", String.valueOf(damageValue));
          }
          skillDesc = skillDesc.replace("[o.m]", String.valueOf(damageValue));
          // Replaces every "[o.t]" with the integer maxDamage.
          skillDesc = skillDesc.replace("[o.t]", String.valueOf(maxDamageValue));
          
          description.setText(skillDesc);
        }
        
        updateGridView(oldGrid);
        oldGrid = currentGrid;
    }
    
    /**
     * Clears the marks on every icon of the given page, then marks each icon whose tag is the same
     * object as a selected officer. The match is by reference, not by avatarID. The view returned
     * for the page is expected to hold only OfficerHeadIconView children.
     */
    public void updateGridView(final int gridIndex) {

        ViewGroup view = (ViewGroup) pageLayout.getViewByScreen(gridIndex);

        int size = view.getChildCount();
        for (int i = 0; i < size; i++) {
            OfficerHeadIconView iconView = (OfficerHeadIconView) view.getChildAt(i);
            if (iconView != null) {
                updateHeadIconViewSelected(iconView, null);
                for (Officer officer : selectedOfficers) {
                    if (officer != null && iconView.getTag() == officer) {
                        updateHeadIconViewSelected(iconView, officer);
                    }
                }
            }
        }
    }

    /**
     * Checks depend on the type. Transfer rejects a fresh officer (exp, star level and star exp
     * all 0 at level 1). Skill upgrade rejects an officer whose skill ID is 0. Both do nothing
     * without a selection. Star upgrade and transfer-accept pass any selection, even an empty one,
     * to the listener.
     */
    public void doConfirm(View view) {
        if (viewType == SELECT_VIEW_TYPE_TRANSFER) {
            Officer officer = selectedOfficers.isEmpty() ? null : selectedOfficers.get(0);
            if(officer == null)return ;
                    if(officer.exp == 0  && officer.starLevel == 0 && officer.starExp == 0 && officer.getLevel() == 1){
                        AlertView.showAlert(Language.LKString("NOTICE_NEED_SELECT_OFFICER_TRAN"));
                        return ;
                    }
                    // officers found in GameContext cannot be chosen
                    GameContext context = GameContext.getInstance();
                    for ( Officer myofficer: context.officers) {
                        if(myofficer != null){
                            if(myofficer.avatarID == officer.avatarID){
                                AlertView.showAlert(Language.LKString("NOTICE_NEED_SELECT_OFFICER_TRAN_1"));
                                return ;
                            }
                        }
                    }
        }else if(viewType == SELECT_VIEW_TYPE_UPGRADE_SKILL){
            Officer officer = selectedOfficers.isEmpty() ? null : selectedOfficers.get(0);
            if(officer == null)return ;
            if(officer.getSkillID() == 0){
                AlertView.showAlert(Language.LKString("SKILL_NULL_TIPS"));
                return ;
            }
        }
        // The listener receives this view's own selectedOfficers list, not a copy, and is made
        // visible again before this view removes itself.
        if (listener != null) {
            listener.confirmSelectOfficer(this, selectedOfficers);
            listener.setVisibility(View.VISIBLE);
        }
        removeFromSuperView();
    }

    /**
     * Closing without confirming also shows the listener panel again, which confirmSelectOfficer
     * is not called for.
     */
    @Override
    public void closeView(View v) {
        super.closeView(v);
        if (listener != null) {
            listener.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the first child of the currently shown page view.
     */
    public View getOfficerView() {
        return ((ViewGroup) pageLayout.getCurrentView()).getChildAt(0);
    }

    public View getConfirmButton() {
        return confirmButton;
    }
}
