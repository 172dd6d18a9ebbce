/*
 * Builds the upgrade hub screen: a row of officer tiles and a row of item tiles, each opening its
 * own upgrade screen when tapped. Which tiles appear, and whether they carry a lock banner,
 * depends on battle-point progress from GameContext and on whether TutorialsManager has tutorials
 * enabled. Tiles are stored in buttons by bar index so that entertoView, showUpgradeViewWithType
 * and the tutorial hooks can reach them. Opening an officer screen builds a new panel, hides this
 * view and makes the panel the current stage's main view, while item screens share one
 * ItemUpgradeMainView that is kept and reused. The tutorial hooks map tutorial signs to tiles or
 * to controls inside the open panel, and tutorials are first triggered on the first layout with a
 * real width.
 */
package com.ixtalin.ssg.view.upgrade;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.UIButton;
import com.ixtalin.engine.render.Renderer;
import com.ixtalin.engine.util.Screen;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.avatar.Officer;
import com.ixtalin.ssg.gameData.item.PlayerItem;
import com.ixtalin.ssg.gameUI.tutorial.TutorialsInfo;
import com.ixtalin.ssg.gameUI.tutorial.TutorialsManager;
import com.ixtalin.ssg.main.GameStage;
import com.ixtalin.ssg.main.GameView;
import com.ixtalin.ssg.util.DataConvertUtil;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens to its own child hierarchy so that removing the current officer panel from it clears
 * officerUpgradePanel; backButton, mainContentView and mLoadingView are inherited fields used
 * below.
 */
public class UpgradeView extends GameView implements ViewGroup.OnHierarchyChangeListener
{
    /**
     * Bar indexes are used as keys in buttons, as the number in the UI_UPGRADE_TIP%d caption key,
     * and as the view types passed to entertoView and to the item main view.
     */
    public static final int BAR_INDEX_UPGRADE_OFFICER_SKILL = 1;
    public static final int BAR_INDEX_TRANSLATE_OFFICER = 2;
    public static final int BAR_INDEX_UPGRADE_OFFICER_STAR = 3;
    public static final int BAR_INDEX_ENHANCE_ITEM_LEVEL = 4;
    public static final int BAR_INDEX_UPGRADE_ITEM_SPECIALS = 5;
    public static final int BAR_INDEX_UPGRADE_ITEM_GRADE = 6;
    public static final int BAR_INDEX_OFFICER_COMPLEX = 7;

    /**
     * Handed to every officer panel constructor; nothing in this class assigns it, so a caller
     * sets it before a tile is tapped.
     */
    public List<Officer> officers;
    public OfficerUpgradePanel officerUpgradePanel;
    public ItemUpgradeMainView itemMainView;
    /**
     * Static, so it outlives any one instance; every tile listener except the grade one sets it to
     * its own bar index after running the action, and it stays -1 until then.
     */
    public static int tapindex =-1;
    /**
     * Tile views keyed by bar index, not by the view id given in addOneBar; an index with no tile
     * has no entry and get returns null.
     */
    public SparseArray<ViewGroup> buttons = new SparseArray<ViewGroup>(6);

    public UpgradeView()
    {
        hasBottomView = false;

        super.initWithTitle(Language.LKString("UI_UPGRADE_TITLE"), false, true, false);
        backButton.setOnClickListener(this, "doBack");

        setOnHierarchyChangeListener(this);

        setId(8200);

        int btnHeight = Scale2x(88);
        int marginLeft = Scale2x(10);
        int marginRight = Scale2x(10);
        // Four bars plus six margins fill the screen width: a 1080-pixel screen with a 20-pixel
        // margin gives (1080 - 120) >> 2 = 240 pixels per bar, the shift being a divide by four.
        int btnWidth = (Screen.screenWidth - marginLeft * 6) >> 2;
        int spaceTop = Scale2x(4);

        // Officer tiles take view ids from 100; the officer list has three or four entries, so
        // their ids end at 102 or 103 and never reach 104, where item ids start.
        int btnIdx = 100;

        List<Integer> listOfficerButton = getOfficerTypes();
        List<Integer> listItemButton = getItemTypes();
        List<Integer> listButton = new ArrayList<Integer>(6);
        for (int i = 0; i < 3; ++i) {
            if (i < listOfficerButton.size()) listButton.add(listOfficerButton.get(i));
            if (i < listItemButton.size()) listButton.add(listItemButton.get(i));
        }

        // Lets tile content draw outside its tile bounds instead of being clipped by
        // mainContentView.
        mainContentView.setClipChildren(false);

        // First row: officer bars, laid out left to right
        for (Integer i : listOfficerButton)
        {
            RelativeLayout.LayoutParams params = ViewHelper.getParams2(btnWidth, btnHeight, 0, 0, 0, 0);

            // The first officer tile is placed by margins alone; each later one goes right of, and
            // top-aligned with, the tile whose id is one lower, so list order is left-to-right
            // order.
            if (btnIdx == 100)
            {
                params.topMargin = spaceTop;
                params.leftMargin = marginLeft;
                params.rightMargin = marginRight;
            }
            else
            {
                params.rightMargin = marginRight;
                params.addRule(RelativeLayout.RIGHT_OF, btnIdx - 1);
                params.addRule(RelativeLayout.ALIGN_TOP, btnIdx - 1);
            }

            addOneBar(btnIdx++, i, params);
        }

        // Second row: item bars, below the first officer bar
        btnIdx = 104;
        // Every item tile sits below tile 100; the first is left-aligned with it and each later
        // one goes right of the previous item tile, so with enhance and specials the ids are 104
        // and 105.
        for (Integer i : listItemButton)
        {
            RelativeLayout.LayoutParams params = ViewHelper.getParams2(btnWidth, btnHeight, 0, 0, 0, 0);

            if (btnIdx == 104)
            {
                params.addRule(RelativeLayout.BELOW, 100);
                params.addRule(RelativeLayout.ALIGN_LEFT, 100);
                params.topMargin = spaceTop * 2;
                params.rightMargin = marginRight;
            }
            else
            {

                params.topMargin = spaceTop * 2;
                params.rightMargin = marginRight;
                params.addRule(RelativeLayout.BELOW, 100);
                params.addRule(RelativeLayout.RIGHT_OF, btnIdx - 1);
            }

            addOneBar(btnIdx++, i, params);
        }
    }

    /**
     * Returns bar indexes in display order: skill, star, the transfer bar only when point 100608
     * is cleared or tutorials are off, then complex. Progress is read on each call, and the
     * constructor is the only caller, so the tile set is fixed once built.
     */
    private List<Integer> getOfficerTypes()
    {
        List<Integer> listRst = new ArrayList<Integer>();
        listRst.add(BAR_INDEX_UPGRADE_OFFICER_SKILL);
        listRst.add(BAR_INDEX_UPGRADE_OFFICER_STAR);

        // Shown once battle point 100608 is cleared, or when tutorials are off
        if (GameContext.getInstance().pointsBattleStatus.getPointsBattleStatus(100608) > 0 ||
                !TutorialsManager.getInstance().isEnableTutorials) {
            listRst.add(BAR_INDEX_TRANSLATE_OFFICER);
        }
        listRst.add(BAR_INDEX_OFFICER_COMPLEX);

        return listRst;
    }

    /**
     * Always lists the enhance bar; the specials bar is added under the same
     * progress-or-tutorials-off rule as the transfer bar, but keyed on point 100206.
     */
    private List<Integer> getItemTypes()
    {
        List<Integer> listRst = new ArrayList<Integer>();
        listRst.add(BAR_INDEX_ENHANCE_ITEM_LEVEL);
        // Shown once battle point 100206 is cleared, or when tutorials are off
        if (GameContext.getInstance().pointsBattleStatus.getPointsBattleStatus(100206) > 0 ||
                !TutorialsManager.getInstance().isEnableTutorials)
        {
            listRst.add(BAR_INDEX_UPGRADE_ITEM_SPECIALS);
        }

        return listRst;
    }

    /**
     * Opens a screen for a bar index directly with a null button; skill, complex and grade indexes
     * fall to the default branch and do nothing. Unlike a tap it leaves tapindex alone and does
     * not look at lock banners.
     */
    public void entertoView(int viewtype)
    {
        switch (viewtype) {
            case BAR_INDEX_TRANSLATE_OFFICER:
                this.doOfficerTransfer(null);
                break;
            case BAR_INDEX_UPGRADE_OFFICER_STAR:
                this.doOfficerUpgradeStar(null);
                break;
            case BAR_INDEX_ENHANCE_ITEM_LEVEL:
                this.doItemEnhance(null);
                break;
            case BAR_INDEX_UPGRADE_ITEM_SPECIALS:
                this.doItemUpgradeSpecial(null);
                break;
            default:
                break;
        }

    }

    /**
     * Builds one tile: an intercepting RelativeLayout holding a background UIButton and a shadowed
     * caption, added to mainContentView with the given params and view id and stored in buttons
     * under barIndex, then topped with whichever not-open or lock banner applies to that index.
     */
    private void addOneBar(int id, int barIndex, RelativeLayout.LayoutParams param)
    {
        int titleFontSize = 18;

        int titleColor = 0xFFFFFFFF;
        String btnBackImg = null;

        String btnTitle = Language.LKString("UI_OFFICER");
        String btnItem = Language.LKString("UI_EQUIPMENT");

        // The caption key is built from the index, e.g. index 4 gives UI_UPGRADE_TIP4.
        String upgradeTitle = String.format("UI_UPGRADE_TIP%d", barIndex);
        String upgradeTip = Language.LKString(upgradeTitle);
        String methodOnClick = "";
        Rect padding = new Rect(-1, -1, -1, -1);

        OnClickListener listener = null;

        // Officer tiles get one caption colour and item tiles another; the grade tile keeps the
        // white default. Each listener runs the open action first and only then records tapindex.
        switch (barIndex)
        {
            case BAR_INDEX_UPGRADE_OFFICER_SKILL:
                btnBackImg = "btn-officer4.png";
                titleColor = 0xFF195082;
                listener = new OnClickListener() {
                    public void onClick(View v) {
                        doOfficerUpgradeSkill(v);
                        tapindex = BAR_INDEX_UPGRADE_OFFICER_SKILL;
                    }
                };
                break;
            case BAR_INDEX_TRANSLATE_OFFICER:
                btnBackImg = "btn-officer2.png";
                titleColor = 0xFF195082;

                listener = new OnClickListener() {
                    public void onClick(View v) {
                        doOfficerTransfer(v);
                        tapindex = BAR_INDEX_TRANSLATE_OFFICER;
                    }
                };
                break;
            case BAR_INDEX_UPGRADE_OFFICER_STAR:
                btnBackImg = "btn-officer1.png";
                titleColor = 0xFF195082;

                listener = new OnClickListener() {
                    public void onClick(View v) {
                        doOfficerUpgradeStar(v);
                        tapindex = BAR_INDEX_UPGRADE_OFFICER_STAR;
                    }
                };

                break;
            case BAR_INDEX_ENHANCE_ITEM_LEVEL:
                btnBackImg = "btn-equip1.png";
                titleColor = 0xFF188122;
                listener = new OnClickListener() {
                    public void onClick(View v) {
                        doItemEnhance(v);
                        tapindex = BAR_INDEX_ENHANCE_ITEM_LEVEL;
                    }
                };
                break;
            case BAR_INDEX_UPGRADE_ITEM_SPECIALS:
                btnBackImg = "btn-equip2.png";
                titleColor = 0xFF188122;

                listener = new OnClickListener() {
                    public void onClick(View v) {
                        doItemUpgradeSpecial(v);
                        tapindex = BAR_INDEX_UPGRADE_ITEM_SPECIALS;
                    }
                };
                break;
            case BAR_INDEX_UPGRADE_ITEM_GRADE:
                btnBackImg = "icon-upgrade-main2.png";
                listener = new OnClickListener() {
                    public void onClick(View v) {
                        doItemUpgradeGrade(v);
                    }
                };
                break;
            // The complex tile's listener only records tapindex and opens nothing.
            case BAR_INDEX_OFFICER_COMPLEX:
                btnBackImg = "btn-officer3.png";
                titleColor = 0xFF195082;
                listener = new OnClickListener() {
                    public void onClick(View v) {
                        tapindex = BAR_INDEX_OFFICER_COMPLEX;
                    }
                };
                break;
            default:
                break;
        }


        // Bar swallows all touches of its children and remembers its click listener
        RelativeLayout bar = new RelativeLayout(getContext()){
            // View has no public getter for its click listener, so this field keeps a copy that
            // getOnClickListener returns.
            private OnClickListener onClickListener;

            public void setOnClickListener(OnClickListener l) {
                super.setOnClickListener(l);
                onClickListener = l;
            }

            public OnClickListener getOnClickListener() {
                return onClickListener;
            }

            // Returning true hands every touch to the tile itself, so the inner UIButton never
            // receives taps and the tile's own listener is what fires; a disabled tile therefore
            // takes taps without running it.
            public boolean onInterceptTouchEvent(MotionEvent ev) {
                return true;
            }
        };

        // The transfer tile is hidden with INVISIBLE, not GONE, so it keeps its slot and the
        // RIGHT_OF chain of the officer tiles after it is unchanged.
        if (!GameContext.getInstance().upgradeOfficerLevelup && 2 == barIndex) {
            bar.setVisibility(View.INVISIBLE);
        }

        // The id is set after adding; RelativeLayout resolves the RIGHT_OF and BELOW rules of
        // other tiles at measure time, so they still find this tile by id.
        mainContentView.addView(bar, param);
        bar.setOnClickListener(listener);
        buttons.put(barIndex, bar);

        bar.setId(id);

        int margin = Scale2x(6);
        RelativeLayout.LayoutParams btnParams = ViewHelper.getParams2(-1, -1, margin, 0, margin, 0);
        Drawable bg = DeviceInfo.getScaleImage(btnBackImg);

        UIButton btnAdd = new UIButton();

        btnAdd.setBackgroundColor(0x00000000);
        btnAdd.setOnClickListener(this, methodOnClick);

        btnAdd.setBackgroundDrawable(bg);

        bar.addView(btnAdd, btnParams);

        int targetId = barIndex == BAR_INDEX_UPGRADE_OFFICER_SKILL ? 6 : barIndex - 1;
        RelativeLayout.LayoutParams iconParams = ViewHelper.getParams2(Scale2x(124), -1, 0, 0, margin, 0, new int[]{RelativeLayout.ALIGN_PARENT_RIGHT, -1});

        RelativeLayout.LayoutParams titleLp = ViewHelper.getParams2(Scale2x(142), -2, null, new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM, -1});

        // The caption is centred, held at the tile bottom by the ALIGN_PARENT_BOTTOM rule and
        // lifted by the bottom padding set next.
        TextView titleTv = ViewHelper.addShadowTextViewTo(bar, titleColor, 0, titleFontSize, upgradeTip, titleLp);

        titleTv.setPadding(0, 0, 0, Scale2x(12));
        titleTv.setGravity(Gravity.CENTER);

        // The complex tile is marked as not open: a centred UI_UNIQUE_NOT_OPEN notice, an alpha
        // animation from 0.5 to 0.5 that with fillAfter keeps the whole tile at half opacity, and
        // a disabled background button. The tile itself stays enabled, so taps still reach its
        // listener.
        if (barIndex == BAR_INDEX_OFFICER_COMPLEX) {
            RelativeLayout.LayoutParams descP = ViewHelper.getParams2(-2, -2, null,
                    new int[]{RelativeLayout.CENTER_IN_PARENT, -1});
            TextView text = ViewHelper.addTextViewTo(bar,DataConvertUtil.getColor(0.711f,  0f, 0.008f, 1.0f), titleFontSize,
                    Language.LKString("UI_UNIQUE_NOT_OPEN"), descP);

            AlphaAnimation anima = new AlphaAnimation(0.5f, 0.5f);
            anima.setFillAfter(true);
            bar.startAnimation(anima);
            btnAdd.setEnabled(false);
        }


        // Enhance lock: with tutorials on and point 100206 not cleared, a lock banner covers the
        // tile and the tile is disabled so taps do nothing. The banner formats UPGRADE_LOCK_TIPS
        // with the label 2-6.
        if ((barIndex == BAR_INDEX_ENHANCE_ITEM_LEVEL)
                && (GameContext.getInstance().pointsBattleStatus.getPointsBattleStatus(100206) <= 0 && TutorialsManager.getInstance().isEnableTutorials)
                )
        {
            String image = "btn-toplocked.png";
            String btnStr = new StringBuilder(String.valueOf(2)).append("-").append(6).toString();
            String text2 = String.format(Language.LKString("UPGRADE_LOCK_TIPS"), btnStr);

            RelativeLayout.LayoutParams tvParams = ViewHelper.getParams2(-1, Scale2x(88), null,
                    new int[]{RelativeLayout.CENTER_IN_PARENT, -1});
            TextView text = ViewHelper.addTextViewTo(bar,Color.WHITE, 10, text2, Typeface.DEFAULT, tvParams);
            text.setBackgroundDrawable(DeviceInfo.getScaleImage(image));
            text.setGravity(Gravity.TOP | Gravity.CENTER);
            bar.setEnabled(false);
            btnAdd.setClickable(false);
        }

        // Specials lock: the outer test needs tutorials on and point 100708 not cleared; with
        // tutorials on, the inner test reduces to point 100206 being cleared, which is also when
        // this tile is listed at all, so the banner shows whenever the tile exists with tutorials
        // on and 100708 uncleared.
        if ((barIndex == BAR_INDEX_UPGRADE_ITEM_SPECIALS)
                && (GameContext.getInstance().pointsBattleStatus.getPointsBattleStatus(100708) <= 0 && TutorialsManager.getInstance().isEnableTutorials)
                ) {
            String image = "btn-toplocked.png";
            String btnStr = new StringBuilder(String.valueOf(7)).append("-").append(8).toString();
            String text2 = String.format(Language.LKString("UPGRADE_LOCK_TIPS"), btnStr);

            if (GameContext.getInstance().pointsBattleStatus.getPointsBattleStatus(100206) > 0 ||
                    !TutorialsManager.getInstance().isEnableTutorials) {
                RelativeLayout.LayoutParams tvParams = ViewHelper.getParams2(-1, Scale2x(88), null,
                        new int[]{RelativeLayout.CENTER_IN_PARENT, -1});
                TextView text = ViewHelper.addTextViewTo(bar,Color.WHITE, 10, text2, Typeface.DEFAULT, tvParams);
                text.setBackgroundDrawable(DeviceInfo.getScaleImage(image));
                text.setGravity(Gravity.TOP | Gravity.CENTER);
                bar.setEnabled(false);
                btnAdd.setClickable(false);
            }
        }

        // Star lock: both tests together need tutorials on, point 100608 not cleared and point
        // 100206 cleared; while 100206 is not yet cleared the star tile gets no banner and stays
        // enabled.
        if ((barIndex == BAR_INDEX_UPGRADE_OFFICER_STAR)
                && (GameContext.getInstance().pointsBattleStatus.getPointsBattleStatus(100608) <= 0 && TutorialsManager.getInstance().isEnableTutorials)
                ) {
            String image = "btn-toplocked.png";
            String btnStr = new StringBuilder(String.valueOf(6)).append("-").append(8).toString();
            String text2 = String.format(Language.LKString("UPGRADE_LOCK_TIPS"), btnStr);

            if (GameContext.getInstance().pointsBattleStatus.getPointsBattleStatus(100206) > 0 ||
                    !TutorialsManager.getInstance().isEnableTutorials) {
                RelativeLayout.LayoutParams tvParams = ViewHelper.getParams2(-1, Scale2x(88), null,
                        new int[]{RelativeLayout.CENTER_IN_PARENT, -1});
                TextView text = ViewHelper.addTextViewTo(bar, Color.WHITE, 10, text2, Typeface.DEFAULT, tvParams);
                text.setBackgroundDrawable(DeviceInfo.getScaleImage(image));
                text.setGravity(Gravity.TOP | Gravity.CENTER);
                bar.setEnabled(false);
                btnAdd.setClickable(false);
            }
        }

        // Transfer lock uses the same three conditions and the 6-8 label as the star lock.
        if ((barIndex == BAR_INDEX_TRANSLATE_OFFICER)
                && (GameContext.getInstance().pointsBattleStatus.getPointsBattleStatus(100608) <= 0 && TutorialsManager.getInstance().isEnableTutorials)
                ) {
            String image = "btn-toplocked.png";
            String btnStr = new StringBuilder(String.valueOf(6)).append("-").append(8).toString();
            String text2 = String.format(Language.LKString("UPGRADE_LOCK_TIPS"), btnStr);

            if (GameContext.getInstance().pointsBattleStatus.getPointsBattleStatus(100206) > 0 ||
                    !TutorialsManager.getInstance().isEnableTutorials) {
                RelativeLayout.LayoutParams tvParams = ViewHelper.getParams2(-1, Scale2x(88), null,
                        new int[]{RelativeLayout.CENTER_IN_PARENT, -1});
                TextView text = ViewHelper.addTextViewTo(bar, Color.WHITE, 10, text2, Typeface.DEFAULT, tvParams);
                text.setBackgroundDrawable(DeviceInfo.getScaleImage(image));
                text.setGravity(Gravity.TOP | Gravity.CENTER);
                bar.setEnabled(false);
                btnAdd.setClickable(false);
            }
        }

    }

    /**
     * Swaps in a new officer panel: removes any previous one, links it back to this view, adds it
     * full screen to the main view on the UI thread, hides this view with GONE and makes the panel
     * the current stage's main view. Off the UI thread the addView is posted, so it may run after
     * the lines that follow.
     */
    private void setOfficerUpgradePanel(OfficerUpgradePanel panelView)
    {
        if (officerUpgradePanel != null)
            officerUpgradePanel.removeFromSuperView();

        officerUpgradePanel = panelView;
        officerUpgradePanel.setLinkedView(this);

        // Held in a final local because the anonymous Runnable needs one, and so that a later swap
        // of officerUpgradePanel cannot change which panel the posted task adds.
        final OfficerUpgradePanel thisPanel = officerUpgradePanel;
        MainController.mainActivity.runOnUiThread(new Runnable(){
            public void run() {
                MainController.mainView.addView(thisPanel, -1, -1);
            }
        });
        this.setVisibility(View.GONE);

        MainController.instance().getCurrentStage().mainView = officerUpgradePanel;
    }

    /**
     * Each officer action builds a fresh panel from officers; the button argument is not read, so
     * entertoView can pass null.
     */
    public void doOfficerTransfer(View button)
    {
        OfficerUpgradePanel panelView = new OfficerUpgradeTranslateView(officers);
        setOfficerUpgradePanel(panelView);
    }

    public void doOfficerUpgradeStar(View button)
    {
        OfficerUpgradeStarView panelView = new OfficerUpgradeStarView(officers);
        setOfficerUpgradePanel(panelView);
    }

    public void doOfficerUpgradeSkill(View button)
    {
        OfficerUpgradeSkillView panelView = new OfficerUpgradeSkillView(officers);
        setOfficerUpgradePanel(panelView);
    }

    /**
     * The item view is created once with the requested type and kept; later calls only make it
     * visible and switch its tab to the type. It is added directly, not posted, and this view
     * stays visible. Either way it becomes the stage's main view.
     */
    private void showItemMainViewWithType(int viewType) {
        if (itemMainView == null) {
            itemMainView = new ItemUpgradeMainView(viewType, this);
            MainController.mainView.addView(itemMainView, -1, -1);
        } else {
            itemMainView.setVisibility(VISIBLE);
            itemMainView.selectTabIndexByViewType(viewType);
        }
        MainController.instance().getCurrentStage().mainView = itemMainView;
    }

    /**
     * Runs a tile's stored listener as if it were tapped, so the open action and the tapindex
     * update both happen; an index with no tile does nothing. The listener is called directly, so
     * the tile's enabled state is not consulted.
     */
    public void showUpgradeViewWithType(int code)
    {
        ViewGroup v = buttons.get(code);
        if (v != null) {
            OnClickListener onclick = ViewHelper.getOnClickListener(v);
            if (onclick != null){
                onclick.onClick(v);
            }
        }
    }

    /**
     * The inherited loading view is added full size to the main view instead of to this view;
     * every other child is added normally.
     */
    @Override
    public void addView(View child)
    {
        if (child == mLoadingView)
            MainController.mainView.addView(child, -1, -1);
        else
            super.addView(child);
    }

    /**
     * Removes the item view and drops the reference, so the next item action creates a new one
     * with the type it asks for.
     */
    public void closeItemContentView(View button)
    {
        if (itemMainView != null) {
            itemMainView.removeFromSuperView();
            itemMainView = null;
        }
    }

    public void doItemEnhance(View button)
    {
        showItemMainViewWithType(BAR_INDEX_ENHANCE_ITEM_LEVEL);
    }

    public void doItemUpgradeSpecial(View button)
    {
        showItemMainViewWithType(BAR_INDEX_UPGRADE_ITEM_SPECIALS);
    }

    public void doItemUpgradeGrade(View button)
    {
        showItemMainViewWithType(BAR_INDEX_UPGRADE_ITEM_GRADE);
    }

    @Override
    public void viewLogic()
    {

    }

    @Override
    public void render(Renderer renderer)
    {

    }

    @Override
    public void clean()
    {

    }

    public void onChildViewAdded(View parent, View child) {

    }

    /**
     * Clears the field when the current officer panel is removed from this view, so later code
     * sees no panel.
     */
    public void onChildViewRemoved(View parent, View child) {
        if (child == officerUpgradePanel)
            officerUpgradePanel = null;
    }

    /**
     * Forwards an item picked elsewhere to the open item view's content; does nothing for a null
     * item or when the item view or its content view does not exist.
     */
    public void upgradeItem(PlayerItem playerItem)
    {
        if(playerItem == null) return;

        if(itemMainView == null || itemMainView.contentView == null) return;

        itemMainView.contentView.itemUpgradeSelectViewSelectBack(playerItem);
    }

    /**
     * Wraps one officer in a one-element list and confirms it on the open panel; a panel must
     * already be open, as officerUpgradePanel is read directly.
     */
    public void upgradeOfficer(Officer officer)
    {
        if(officer == null) return;

        List<Officer> list = new ArrayList<Officer>();
        list.add(officer);

        officerUpgradePanel.confirmSelectOfficer(null, list);
    }

    public void upgradeSelectView(int type)
    {
        // Same precondition: asks the open officer panel to show its officer selection for the
        // given type.
        officerUpgradePanel.addOfficerSelectionView(type);
    }

    //------------------新手指导----------------------------------------------
    @Override
    public View tutorialActionView(TutorialsInfo info) {
        // Maps a tutorial sign to the tile it points at: 1 enhance, 11 star, 16 specials; any
        // other sign, or a tile that was not built, gives null.
        View v = null;

        switch (info.sign) {
            case 1:
                v = buttons.get(BAR_INDEX_ENHANCE_ITEM_LEVEL);
                break;

            case 11:
                v = buttons.get(BAR_INDEX_UPGRADE_OFFICER_STAR);
                break;
            case 16:
                v = buttons.get(BAR_INDEX_UPGRADE_ITEM_SPECIALS);
                break;
            default:
                break;
        }

        return v;
    }

    @Override
    public boolean tutorialsAction(TutorialsInfo info) {
        // True when a message or arrow was shown; false when the view it needs is not ready, the
        // sign-18 delay was just started, or the type or sign is not handled. Type 1 shows a
        // message; type 5 points an arrow at a control chosen by sign.
        boolean rst = true;
        switch (info.infoType) {
            case 1: {
                TutorialsManager.showTutorialsMessage(info, MainController.mainView, this);
            }
            break;

            case 5:
                switch (info.sign) {
                    case 18: {
                        // Delay the arrow by 3 seconds, then trigger tutorials again
                        if (!tutorialsDelaye) {
                            // The flag is only ever set to true, so the delay happens once per
                            // instance; the next call, made after delayAction triggers tutorials
                            // again, draws the arrow on the back button, but only while the
                            // upgrade stage is still current.
                            tutorialsDelaye = true;
                            postDelayed(delayAction, 3*1000);
                            rst = false;
                        } else {
                            if (MainController.instance().getCurrentStage().stageID == GameStage.STAGE_UPGRADE) {
                                View v = backButton;
                                TutorialsManager.showTutorialsTextArrow(v, true, MainController.mainView, null,
                                        info, this);
                            }
                        }
                    }
                    break;
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6: {
                        // Signs 2 to 6 walk through the item view; the container is checked first
                        // so the getters below are never called on a null itemMainView, then the
                        // chosen control is checked. Sign 3 picks one item by the arrow id in
                        // info.
                        if (!TutorialsManager.checkViewIsReady(itemMainView, this, this)) {
                            rst = false;
                            break;
                        }
                        View v = null;
                        switch (info.sign) {
                            case 2:
                                v = itemMainView.getItemSelectButton();
                                break;
                            case 3:
                                v = itemMainView.getItemView(info.getArrowID());
                                break;

                            case 4:
                                v = itemMainView.getItemConfirmButton();
                                break;

                            case 5:
                                v = itemMainView.getPerfectExpBar();
                                break;
                            case 6:
                                v = itemMainView.getUpgradeConfirmButton();
                                break;
                            default:
                                break;
                        }
                        if (!TutorialsManager.checkViewIsReady(v, this, this)) {
                            rst = false;
                        } else {
                            TutorialsManager.showTutorialsTextArrow(v, true, itemMainView, null, info,
                                    this);
                        }
                    }
                    break;
                    case 8: {
                        // Sign 8 points straight at the back button with no readiness check.
                        View v = backButton;
                        TutorialsManager.showTutorialsTextArrow(v, true, MainController.mainView, null,
                                info, this);
                    }
                    break;

                    case 12:
                    case 13:
                    case 14:
                    case 15: {
                        // Signs 12 to 15 walk through the open officer panel the same way, but
                        // draw the arrow on the main view rather than inside the panel.
                        if (!TutorialsManager.checkViewIsReady(officerUpgradePanel, this, this)) {
                            rst = false;
                            break;
                        }
                        View v = null;
                        switch (info.sign) {
                            case 12:
                                v = officerUpgradePanel.getSelectedOfficerButton();
                                break;
                            case 13:
                                v = officerUpgradePanel.getOfficerView();
                                break;

                            case 14:
                                v = officerUpgradePanel.getConfirmButton();
                                break;

                            case 15:
                                v = officerUpgradePanel.getConfirmUpgradeButton();
                                break;
                            default:
                                break;
                        }
                        if (!TutorialsManager.checkViewIsReady(v, this, this)) {
                            rst = false;
                        } else {
                            TutorialsManager.showTutorialsTextArrow(v, true, MainController.mainView, null, info, this);
                        }
                    }
                    break;
                    case 20:
                    case 21:
                    case 22:
                    case 23:
                    case 24: {
                        // Signs 20 to 24 target the specials controls; after the container check,
                        // only a null control counts as not ready here.
                        if (!TutorialsManager.checkViewIsReady(itemMainView, this, this)) {
                            rst = false;
                            break;
                        }
                        View v = null;
                        switch (info.sign) {
                            case 20:
                                v = itemMainView.getSpecialSelectItemView();
                                break;
                            case 21:
                                v = itemMainView.getSpecialItemView(info.getArrowID());
                                break;
                            case 22:
                                v = itemMainView.getSpecialConfirmButton();
                                break;
                            case 23:
                                v = itemMainView.getSpecialXilianButton();
                                break;
                            case 24:
                                v = itemMainView.getSpecialXilianStoneButton();
                                break;
                            default:
                                break;
                        }
                        if (v == null) {
                            rst = false;
                        } else {
                            TutorialsManager.showTutorialsTextArrow(v, true, itemMainView, null, info, this);
                        }
                    }
                    break;
                    default:
                        rst = false;
                        break;
                }
                break;

            default:
                rst = false;
                break;
        }

        return rst;
    }

    /**
     * Set once the first sign-18 request has scheduled its delayed retrigger.
     */
    private boolean tutorialsDelaye;
    /**
     * Runs on this view's message queue after the 3-second delay posted by tutorialsAction.
     */
    private Runnable delayAction = new Runnable() {
        @Override
        public void run() {
            handleTriggerTutorials();
        }
    };

    private void handleTriggerTutorials() {
        // Drops any still-pending copy of the runnable before triggering, so one delay leads to
        // one trigger.
        removeCallbacks(delayAction);
        TutorialsManager.getInstance().triggerTutorials(this);
    }

    /**
     * Guards the first tutorial trigger in onLayout so it fires once per instance.
     */
    private boolean tutorialsStart;

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The super call positions the tiles first, so they have their places by the time
        // tutorials are triggered below and a tile can be pointed at.
        super.onLayout(changed, left, top, right, bottom);

        int width = getWidth();

        // Start tutorials once, after the view has been laid out
        if (width > 0) {
            if (!tutorialsStart) {
                tutorialsStart = true;
                TutorialsManager.getInstance().triggerTutorials(this);
            }
        }
    }

}
