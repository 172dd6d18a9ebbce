/*
 * Builds and runs the panel for re-rolling an item's special powers. It shows the item icon at the
 * top, the current and re-rolled power lists on either side of an arrow, a tip box with the lock
 * cost and max level, a keep box, and a cost bar with stone, single-gem and multi-gem buttons.
 * Choosing an item runs updateWithSelectItem, which puts the current powers on the left with their
 * lock buttons enabled. A button handler checks resources, lock item counts and whether any
 * unlocked power of level 7 or more would be re-rolled, then reaches doConfirmRequest directly or
 * through a warning dialog. updateBySpecialUpgrade takes the result, swaps the two power views
 * with an animation and moves the tips to the right. lockCostCount, xilianType, isSingle and
 * oldItem are set by earlier steps and read by later ones.
 */
package com.ixtalin.ssg.view.upgrade;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.UIButton;
import com.ixtalin.engine.main.UIView;
import com.ixtalin.engine.util.Screen;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.engine.widget.TextButton;
import com.ixtalin.ssg.gameData.DesignData;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.item.Item;
import com.ixtalin.ssg.gameData.item.PlayerItem;
import com.ixtalin.ssg.gameData.taskforce.Power;
import com.ixtalin.ssg.gameUI.ItemIconView;
import com.ixtalin.ssg.gameUI.common.AlertView;
import com.ixtalin.ssg.gameUI.common.RVGUIUtil;
import com.ixtalin.ssg.gameUI.common.ResourceItem;
import com.ixtalin.ssg.gameUI.common.TileBGView;
import com.ixtalin.ssg.gameUI.tutorial.TutorialsManager;
import com.ixtalin.ssg.main.StageUtil;
import com.ixtalin.ssg.network.RequestSender;
import com.ixtalin.ssg.util.Common;
import com.ixtalin.ssg.util.DataConvertUtil;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;
import com.ixtalin.ssg.view.ActionConfirmView;
import com.ixtalin.ssg.view.item.ItemPowerView;
import com.ixtalin.ssg.view.item.ItemPowerViewLockButtonListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Gets lock-button callbacks from both power views through ItemPowerViewLockButtonListener, and is
 * also passed as the animation listener for the fade in updateBySpecialUpgrade.
 */
public class ItemUpgradeSpecialView extends ItemUpgradePanel implements ItemPowerViewLockButtonListener
{
	/**
	 * IDs used as RelativeLayout anchors. ICON_VIEW_ID, REQUIRE_VIEW_ID, ARROW_VIEW_ID and
	 * TIPS_VIEW_ID are named in other views' rules, so changing one means checking every rule that
	 * uses it.
	 */
	public static final int ICON_VIEW_ID = 0xDD00;
	public static final int REQUIRE_VIEW_ID = 0xDD01;
	public static final int ARROW_VIEW_ID = 0xDD03;
	public static final int TIPS_VIEW_ID = 0xDD04;
	public static final int RIGHT_TIPS_VIEW_ID = 0xDD05;
	public static final int KEEP_VIEW_ID = 0xDD06;
	
	/**
	 * Shared by the placeholder labels inside both power views. findViewById searches only within
	 * the view it is called on, so each lookup finds that view's own label.
	 */
	public static final int POWER_VIEW_LABEL_VIEW_ID = 0xDA01;
	
    /**
     * Roll count for the multi button. Its tag carries this value into requestTime, and
     * multiCostView shows itemSpecialCost times this value, so a cost of 10 shows 50.
     */
    public static final int SPECIAL_REQUEST_MULTI_COUNT = 5;

    public static final int POWER_VIEW_WIDTH =  Scale2x(200);
    public static final int ARROW_VIEW_PADDING =   Scale2x(10);
    /**
     * Measured against Screen.screenHalfWidth, this puts the tip box's inner edge Scale2x(25) from
     * the centre. That is next to a power view, whose inner edge is half the Scale2x(31) arrow
     * plus ARROW_VIEW_PADDING from the centre. The box then spans POWER_VIEW_WIDTH outward from
     * there, under that power view.
     */
    public static final int TIPS_MAR =   Screen.screenHalfWidth - POWER_VIEW_WIDTH - Scale2x(25);

    public final int TYPE_CURRENT = 0;
    public final int TYPE_NEXT = 1;
    int type = 0;

    private boolean isKeeping = false;
    private boolean isUseStone = false;

    //当前的属性
    private  ItemPowerView currentPowerView;
    //洗炼后的属性
    private ItemPowerView nextPowerView;

    //当前的属性STONE按钮
    private TextButton slateButton;
    //当前的属性GEM按钮
    private TextButton xilianButton;

    //保留
    private TextButton keepButton;

    /**
     * Both power views are built with this same list. It is cleared when a new item is chosen or
     * the selection view opens.
     */
    public List<Integer> lockPowerIDs = new ArrayList<Integer>();
    /**
     * Lock list handed in by updateBySpecialUpgrade. updatePowerViews reuses it, including from
     * onAnimationRepeat halfway through the swap fade.
     */
    public List<Integer> newlockPowerIDs = new ArrayList<Integer>();

    /**
     * Set by the two single-roll handlers when the item has no specials yet. While it is true,
     * updateBySpecialUpgrade leaves the keep box hidden.
     */
    public boolean isNeedshowKeep = false;



    private ViewGroup keepView;
    private ViewGroup tipsView;
    private TextView tipsTextView;
    private ItemIconView lockIconView;
    private TextView maxLevelView;

    private ResourceItem singleCostView;
    private ResourceItem multiCostView;
    private ResourceItem slateCostView;
    private TextView freeCountLabel;

    private ViewGroup powerMainView;

    private  ItemIconView iconView;
    /**
     * Fixed slot params: this one is RIGHT_OF the arrow, the next one LEFT_OF it, both vertically
     * centred. In rule arrays, -1 is RelativeLayout.TRUE for verbs that take no anchor.
     * updateBySpecialUpgrade reassigns these params after swapping the views, so the slots stay
     * put while the two views trade places.
     */
    private RelativeLayout.LayoutParams nextPowerViewLayout = ViewHelper.getParams2(POWER_VIEW_WIDTH,LayoutParams.WRAP_CONTENT, ARROW_VIEW_PADDING, 0, 0, 0, new int[] { RelativeLayout.CENTER_VERTICAL, -1, RelativeLayout.RIGHT_OF, ARROW_VIEW_ID });
    private RelativeLayout.LayoutParams currentPowerViewLayout = ViewHelper.getParams2(POWER_VIEW_WIDTH,LayoutParams.WRAP_CONTENT, 0, ARROW_VIEW_PADDING, 0, 0, new int[] { RelativeLayout.CENTER_VERTICAL, -1, RelativeLayout.LEFT_OF, ARROW_VIEW_ID });
    private RelativeLayout.LayoutParams tipLeftLayoutParams;
    private RelativeLayout.LayoutParams tiprightLayoutParams;

    private ViewGroup requirementGroupView;

    private ImageView arrowView;

    private UIButton showTopBtn;
    private TextView showTopTipLabel;

    /**
     * Attached to the icon, and to the left power view until an item is chosen. After opening the
     * selection view it drops every lock in both views and both lists, and enables only the left
     * view, so no lock carries over to another item.
     */
    private OnClickListener showSelectViewOnClick = new OnClickListener()
            {
                @Override
                public void onClick(View btn)
                {
                    doShowItemSelectView();
                    nextPowerView.clearLockPowerIDs();
                    lockPowerIDs.clear();
                    newlockPowerIDs.clear();
                    currentPowerView.clearLockPowerIDs();
                    setPowerViewEnable(nextPowerView, false);
                    setPowerViewEnable(currentPowerView, true);
                    updatecurrentPowerView();
                }
            };

    public PlayerItem selectItemb  = new PlayerItem(0,0);

    /**
     * Redraws the left view from selectItem in mode 0. It does nothing until an item with a
     * positive ID is selected.
     */
    public void updatecurrentPowerView() {

        if (selectItem != null && selectItem.itemID > 0)
        {
            DesignData dd = DesignData.getInstance();
            Item item = dd.getItemData(selectItem.itemID);
            currentPowerView.updatePowers(
                    selectItem.specials,
                    item.grade,
                    selectItem.level,
                    0);
             currentPowerView.invalidate();
        }

    }

    /**
     * Children find each other by ID through RelativeLayout rules, which resolve at measure time.
     * That is why the power area can anchor to TIPS_VIEW_ID before addTipsView assigns it.
     */
    public ItemUpgradeSpecialView()
    {
        viewType = 5;
        addItemIconView();
        addItemPowerView();
        addTipsView();
        addRequireView();
        setId(68152);

    }

    /**
     * Both the keep box and the tips box start with tipLeftLayoutParams, so they overlap in the
     * same slot above the cost bar. Later only the tips box is given right-hand params, and the
     * keep box stays on the left.
     */
    private void addTipsView()
    {
        tipLeftLayoutParams = ViewHelper.getParams2(POWER_VIEW_WIDTH, Scale2x(48), TIPS_MAR, 0, -3, -7, new int[] { RelativeLayout.ABOVE, REQUIRE_VIEW_ID, RelativeLayout.ALIGN_PARENT_LEFT, -1 });
        keepView = ViewHelper.addUIView(this, 0, tipLeftLayoutParams);
        keepView.setId(KEEP_VIEW_ID);
        keepView.setVisibility(View.INVISIBLE);
        keepView.setBackgroundDrawable(DeviceInfo.getScaleImage("bg-team-warreportsmlbase.png",new Rect(20, 15, 21, 15)));
        RelativeLayout.LayoutParams p;
        p = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Scale2x(6), 0, 0, 0, new int[] { RelativeLayout.CENTER_VERTICAL, -1, RelativeLayout.ALIGN_PARENT_LEFT,  -1 });
        TextView tipText = ViewHelper.addTextViewTo(keepView, Color.BLACK, 13, Language.LKString("UI_KEEP_TEXT_TIPS"), Typeface.DEFAULT, p);
        tipText.setId(100);
        p = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Scale2x(2), 0, 0, 0, new int[] { RelativeLayout.CENTER_VERTICAL, -1, RelativeLayout.RIGHT_OF,  100 });
        // doKeepXilian is bound by its name string, so renaming that method means changing this
        // string too.
        keepButton = ViewHelper.addTextButtonTo(keepView, 101, this, "doKeepXilian", Language.LKString("UI_OK"), p);

        tipsView = ViewHelper.addUIView(this, 0, tipLeftLayoutParams);
        tipsView.setVisibility(View.INVISIBLE);
        tipsView.setId(TIPS_VIEW_ID);
        tipsView.setBackgroundDrawable(
                DeviceInfo.getScaleImage("bg-team-warreportsmlbase.png", new Rect(20, 15, 21, 15)));
        int LOCK_ICON_WIDTH = Scale2x(40);
        p = ViewHelper.getParams2(LOCK_ICON_WIDTH, LOCK_ICON_WIDTH, Scale2x(6), 0, 0, 0, new int[] { RelativeLayout.CENTER_VERTICAL, -1 });
        // IDs count up from 100 inside tipsView: icon 101, tip text 102, max-level caption 103.
        // Each following rule relies on id holding the last value assigned.
        int id = 100;
        lockIconView = new ItemIconView(false, false);
        lockIconView.setId(++id);
        lockIconView.setEnabled(false);
        tipsView.addView(lockIconView, p);
        p = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Scale2x(1), 0, Scale2x(4), 0, new int[] { RelativeLayout.RIGHT_OF, id });
        // updateTipsView replaces this text, using the same key as a format string around the
        // coloured lock cost.
        tipsTextView = ViewHelper.addTextViewTo(tipsView, Color.BLACK, 11, Language.LKString("UI_UPGRADE_ITEM_SPECIAL_TIP2"), null, p);
        tipsTextView.setId(++id);
        p = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Scale2x(1), 0, Scale2x(4), 0, new int[] { RelativeLayout.RIGHT_OF, lockIconView.getId(), RelativeLayout.ABOVE, id });
        TextView maxLevelTipView = ViewHelper.addTextViewTo(tipsView, Color.BLACK, 11, Language.LKString("ITEM_POWER_MAX_LEVEL_TIP"), null, p);
        maxLevelTipView.setId(++id);
        p = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, null, new int[] { RelativeLayout.RIGHT_OF, id, RelativeLayout.ABOVE, tipsTextView.getId() });
        // Shows the grade's max power level as text. updateTipsView swaps its background to the
        // level image that matches.
        maxLevelView = ViewHelper.addTextViewTo(tipsView,Color.WHITE, 11, "", null, p);
        maxLevelView.setPadding(Scale2x(5), Scale2x(3), Scale2x(5), Scale2x(3));
        maxLevelView.setBackgroundDrawable(DeviceInfo.getScaleImage("zb-zj-level4.png"));
        /////////
        //右边的位置
        tiprightLayoutParams  = ViewHelper.getParams2(POWER_VIEW_WIDTH,Scale2x(48), 0, TIPS_MAR, -3, -7, new int[]{
                RelativeLayout.ABOVE, REQUIRE_VIEW_ID,
                RelativeLayout.ALIGN_PARENT_RIGHT,-1
        });
    }

    /**
     * Cost bar along the bottom: the stone count and stone button on the left, the single gem cost
     * and button around a zero-sized centred anchor, and the multi cost and button on the right.
     * Each button's tag holds how many rolls it asks for.
     */
    private void addRequireView()
    {
        RelativeLayout.LayoutParams requirementParams = ViewHelper.getParams2(LayoutParams.MATCH_PARENT, Scale2x(45), 0, 0, 0, 0, new int[] { RelativeLayout.ALIGN_PARENT_BOTTOM, -1 });
        TileBGView bgView = new TileBGView("base-red");
        addView(bgView, requirementParams);
        int PIC = Scale2x(10);
        bgView.setPadding(PIC, 0, PIC, 0);
        requirementGroupView = bgView;
        requirementGroupView.setId(REQUIRE_VIEW_ID);
        // /////////////////////////
        RelativeLayout.LayoutParams nullParams = ViewHelper.getParams2(0, 0, null, new int[] { RelativeLayout.CENTER_IN_PARENT, -1 });
        // Zero-sized and centred; the single gem button is placed RIGHT_OF it, so that button
        // starts at the bar's centre.
        ViewGroup nullView = ViewHelper.addUIView(requirementGroupView, nullParams);
        int nullViewID = 100;
        nullView.setId(nullViewID);
        // /////////////////////////
        RelativeLayout.LayoutParams parentMaxlevelButtonParams = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, null, new int[] { RelativeLayout.CENTER_VERTICAL, -1 });
        int singleXilianStoneButtonViewID = 101;
        int multiXilianButtonViewID = 102;
        ////////////////石头
        RelativeLayout.LayoutParams SlateCountParams= ViewHelper.getParams2(Scale2x(60),
                Scale2x(24),
                Scale(5.0f),0,0,0,
                new int[]{
                RelativeLayout.ALIGN_PARENT_LEFT, -1,
                RelativeLayout.CENTER_VERTICAL, -1});
        slateCostView = new ResourceItem("item-728.png",String.valueOf(1));
        requirementGroupView.addView(slateCostView, SlateCountParams);
        slateCostView.setId(99);


        SlateCountParams = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, null, new int[] {
                RelativeLayout.CENTER_VERTICAL, -1,
                RelativeLayout.RIGHT_OF, 99});

        slateButton = ViewHelper.addTextButtonTo(requirementGroupView, singleXilianStoneButtonViewID, this,
                "dosingleXilianWithStone", Language.LKString("UI_UPGRADE_ITEM_TITLE3"), SlateCountParams);
        // Tag 1 is read back as requestTime, meaning one roll.
        slateButton.setTag(1);

        //////////////////
        RelativeLayout.LayoutParams gemCountParams = ViewHelper.getParams2(Scale2x(60), Scale2x(24), null, new int[] {
                RelativeLayout.LEFT_OF, singleXilianStoneButtonViewID,
                RelativeLayout.CENTER_VERTICAL, -1 });
        int singleCost = DesignData.getInstance().itemSpecialCost;
        singleCostView = new ResourceItem("icon-gem.png", String.valueOf(singleCost));
        requirementGroupView.addView(singleCostView, gemCountParams);
        // Uses the same gemCountParams object as singleCostView, so it sits exactly where the
        // single cost sits. updateCostView shows one or the other.
        freeCountLabel = ViewHelper.addShadowTextViewTo(requirementGroupView, Color.BLACK, Color.WHITE, 18, "",
                gemCountParams);
        freeCountLabel.setVisibility(View.INVISIBLE);
        freeCountLabel.setGravity(Gravity.CENTER);
        ///////
        parentMaxlevelButtonParams = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, null, new int[] {
                RelativeLayout.CENTER_VERTICAL, -1,
                RelativeLayout.RIGHT_OF, nullViewID });
        xilianButton = ViewHelper.addTextButtonTo(requirementGroupView, singleXilianStoneButtonViewID, this, "doSingleXilian",
                Language.LKString("UI_UPGRADE_ITEM_TITLE3"), parentMaxlevelButtonParams);
        xilianButton.setTag(1);
        ////////////mutil
        gemCountParams = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, Scale2x(24), null, new int[] {
                RelativeLayout.LEFT_OF, multiXilianButtonViewID,
                RelativeLayout.CENTER_VERTICAL, -1 });
        // Shows itemSpecialCost × SPECIAL_REQUEST_MULTI_COUNT; updateCostView later compares this
        // value against the gem balance.
        multiCostView = new ResourceItem("icon-gem.png", singleCost * SPECIAL_REQUEST_MULTI_COUNT);
        requirementGroupView.addView(multiCostView, gemCountParams);
        RelativeLayout.LayoutParams safeButtonParams = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, null, new int[] {
                RelativeLayout.ALIGN_PARENT_RIGHT, -1,
                RelativeLayout.CENTER_VERTICAL, -1 });
        TextButton button2 = ViewHelper.addTextButtonTo(requirementGroupView, multiXilianButtonViewID,
                this, "doMultiXilian", Language.LKString("UI_UPGRADE_ITEM_SPECIAL_VIEW_BUTTON2"), safeButtonParams);
        // Tag 5 becomes requestTime for the multi roll.
        button2.setTag(SPECIAL_REQUEST_MULTI_COUNT);
        // Must run last, because it reads singleCostView, freeCountLabel and multiCostView, all
        // created above.
        updateCostView();
    }

    public TextButton getXilianButton()
    {
        return xilianButton;
    }

    public TextButton getXilianStoneButton()
    {
        return slateButton;
    }

    /**
     * Resource 4 is the balance the gem costs are compared against, and VIP value 14 is the
     * free-roll count.
     */
    private void updateCostView()
    {
        GameContext gc = GameContext.getInstance();
        int resourceValue = gc.getResourceValue(4);
        int freeCount = gc.getVipFunctionInfoValue(14);
        // While free rolls remain, the label "UI_FREE_COUNT n" replaces the single cost in the
        // same spot, with no colour check.
        if (freeCount > 0)
        {
            singleCostView.setVisibility(View.INVISIBLE);
            freeCountLabel.setVisibility(View.VISIBLE);
            freeCountLabel.setText(String.format("%s %d",Language.LKString("UI_FREE_COUNT"), freeCount));
        }
        else
        {
            freeCountLabel.setVisibility(View.INVISIBLE);
            singleCostView.setVisibility(View.VISIBLE);
            singleCostView.setResourceTypeImage("icon-gem.png");
            int needCount = DesignData.getInstance().itemSpecialCost;
            singleCostView.setValue(needCount);
            // Red marks a shortfall. With itemSpecialCost 10 and a balance of 9, the text is red;
            // with 10 it is black.
            if (resourceValue < needCount)
            {
                singleCostView.setTextColor(Color.RED);
            }
            else
            {
                singleCostView.setTextColor(Color.BLACK);
            }
        }

        // The multi cost is coloured even while single rolls are free. With a balance of 30 and a
        // cost of 10, single is black and the multi cost of 50 is red.
        if (resourceValue < multiCostView.getValue())
        {
            multiCostView.setTextColor(Color.RED);
        }
        else
        {
            multiCostView.setTextColor(Color.BLACK);
        }
    }

    /**
     * Starting state: only the left view is shown, centred with the "add item" label and clickable
     * to open selection. The arrow and the right view stay GONE until updateWithSelectItem.
     */
    private void addItemPowerView()
    {
        RelativeLayout.LayoutParams powerMainViewParams = ViewHelper.getParams2(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0, 0, -12, -10, new int[] { RelativeLayout.BELOW, ICON_VIEW_ID,
                RelativeLayout.ABOVE, TIPS_VIEW_ID });
        powerMainView = ViewHelper.addUIView(this, 0, powerMainViewParams);
        RelativeLayout.LayoutParams nullParams = ViewHelper.getParams2(Scale2x(31), Scale2x(36), null, new int[] { RelativeLayout.CENTER_IN_PARENT, -1 });
        // The arrow is the anchor for both side slots, so it must keep ARROW_VIEW_ID.
        arrowView = ViewHelper.addImageViewTo(powerMainView, "icon-pointer.png", nullParams);
        arrowView.setId(ARROW_VIEW_ID);
        arrowView.setVisibility(View.GONE);
        RelativeLayout.LayoutParams powerViewParams = ViewHelper.getParams2(POWER_VIEW_WIDTH, LayoutParams.WRAP_CONTENT, null, new int[] { RelativeLayout.CENTER_IN_PARENT, -1 });
        currentPowerView = new ItemPowerView(null, 0, lockPowerIDs, 1, 0, false);
        currentPowerView.setOnClickListener(showSelectViewOnClick);
        powerMainView.addView(currentPowerView, powerViewParams);
        // Lock presses in either view call lockButtonOnClick, which recomputes the lock cost.
        currentPowerView.lockButtonListener = this;
        currentPowerView.hidePowerInfo();
        RelativeLayout.LayoutParams labelParams = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, null, new int[] { RelativeLayout.CENTER_IN_PARENT, -1 });
        TextView label = ViewHelper.addShadowTextViewTo(
                currentPowerView, Color.GRAY, Color.WHITE, 14,
                Language.LKString("UI_UPGRADE_ADD_ITEM"), labelParams);
        label.setId(POWER_VIEW_LABEL_VIEW_ID);
        //nextPowerView
        nextPowerView = new ItemPowerView(null, 0, lockPowerIDs, 1, 0, false);
        nextPowerView.setVisibility(View.GONE);
        nextPowerView.lockButtonListener = this;
        powerMainView.addView(nextPowerView, nextPowerViewLayout);
        labelParams = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, null, new int[] { RelativeLayout.CENTER_IN_PARENT, -1 });
        TextView label2 = ViewHelper.addShadowTextViewTo(nextPowerView ,Color.GRAY, Color.WHITE, 14,Language.LKString("UI_UPGRADE_ITEM_SPECIAL_TIP1"), labelParams);

        label2.setId(POWER_VIEW_LABEL_VIEW_ID);
    }

    /**
     * Item icon at top centre, with a magnifier button and caption beside its top right corner.
     * Both stay hidden until updateWithSelectItem finds the item has specials.
     */
    private void addItemIconView()
    {
        int SIZE = Scale2x(50);
        RelativeLayout.LayoutParams iconViewParams = ViewHelper.getParams2(SIZE, SIZE, 0, 0, Scale2x(10), 0,  new int[] { RelativeLayout.CENTER_HORIZONTAL, -1, RelativeLayout.ALIGN_PARENT_TOP, -1 });
        iconView = new ItemIconView(false, false);
        addView(iconView, iconViewParams);
        iconView.setId(ICON_VIEW_ID);
        iconView.setOnClickListener(showSelectViewOnClick);
        iconView.updateWithPlayerItem(null);
        iconView.isShowSelcetText = true;
        iconView.setBackgroundDrawable(DeviceInfo.getScaleImage("icon-base-0.png"));

        int buttonSize = Scale2x(24);
        iconViewParams = ViewHelper.getParams2(buttonSize,buttonSize, -buttonSize / 2, 0, 0, 0, new int[] {
                RelativeLayout.RIGHT_OF, ICON_VIEW_ID,RelativeLayout.ALIGN_TOP,ICON_VIEW_ID
        });
        showTopBtn = ViewHelper.addButtonViewTo(this, this, "doShowTop", 0, "icon-magnifyglass-top.png", "", iconViewParams);

        iconViewParams = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, buttonSize/2, 0, 0, 0, new int[] {
                RelativeLayout.RIGHT_OF, ICON_VIEW_ID,RelativeLayout.ALIGN_TOP,ICON_VIEW_ID
        });
        showTopTipLabel = ViewHelper.addTextViewTo(this,Color.BLACK,10, Language.LKString("UI_UPGRADE_PREVIEW_TOP_SPECIAL"),Typeface.DEFAULT,iconViewParams);

        showTopBtn.setVisibility(View.INVISIBLE);
        showTopTipLabel.setVisibility(View.INVISIBLE);
    }

    public ItemIconView getItemView()
    {
        return iconView;
    }

    /**
     * Clears locks in the left view, then recomputes tips and lock cost before redrawing that
     * view.
     */
    @Override
    protected void updateWithcurrentPowerView()
    {
       currentPowerView.clearLockPowerIDs();
        updateTipsView();
        updatecurrentPowerView();
    }

    /**
     * Called with the chosen item. It returns early for a null item or ID 0, then sets up both
     * views for a first roll.
     */
    @Override
    protected void updateWithSelectItem(boolean playEffect)
    {
        if (selectItem == null || selectItem.itemID == 0) {
            return ;
        }
        updateCostView();
        DesignData dd = DesignData.getInstance();
        Item item = dd.getItemData(selectItem.itemID);
        int showTagetItemType = View.INVISIBLE;

        // The max-level preview is offered only when the item already has specials.
        if (selectItem.specials.size() > 0)
        {
            showTagetItemType = View.VISIBLE;
        }
        showTopTipLabel.setVisibility(showTagetItemType);
        showTopBtn.setVisibility(showTagetItemType);

        // Locks from the previous item are dropped before the new powers are drawn.
        lockPowerIDs.clear();
        iconView.updateWithPlayerItem(selectItem);
        currentPowerView.lockIconShowType = 1;
        currentPowerView.updatePowers(
                selectItem.specials,
                item.grade,
                selectItem.level,
                0);
        // After a choice, the left view no longer opens the selection view; the icon still does.
        currentPowerView.setOnClickListener(null);
        currentPowerView.titleLabel.setText(Language.LKString("UI_CURRENT_ITEM_SPECIAL"));

        nextPowerView.titleLabel.setText(Language.LKString("UI_TEMP_ITEM_SPECIAL"));
        nextPowerView.hidePowerInfo();
        setPowerViewEnable(nextPowerView, false);
        setPowerViewEnable(currentPowerView, true);
        TextView label = (TextView) nextPowerView.findViewById(POWER_VIEW_LABEL_VIEW_ID);
        label.setVisibility(View.VISIBLE);
        label.setText(Language.LKString("UI_UPGRADE_ITEM_SPECIAL_TIP1"));
        updateTipsView();
        updateCostView();
        ((TextView) currentPowerView.findViewById(POWER_VIEW_LABEL_VIEW_ID)).setVisibility(View.GONE);
        // Moves the left view from its centred start into the slot left of the arrow.
        currentPowerView.setLayoutParams(currentPowerViewLayout);
        tipsView.setVisibility(View.VISIBLE);
        tipsView.setLayoutParams(tipLeftLayoutParams);
        keepView.setVisibility(View.INVISIBLE);
        // Marks the first roll since selection. updateBySpecialUpgrade then refreshes the views at
        // once and slides the tips box to the right.
        tipInLeft = true;
        updateTipsView();

        arrowView.setVisibility(View.VISIBLE);
        nextPowerView.setVisibility(View.VISIBLE);


    }

    /**
     * Adds a dimmed full-size overlay (-1 is MATCH_PARENT) to the current screen. It shows the
     * max-level version of each of the item's specials, for that power's ID and grade.
     */
    public  void  doShowTop(View v)
    {
        UIView parentView= MainController.instance().getCurrentView();

        RelativeLayout viewble = new RelativeLayout(getContext());
        parentView.addView(viewble,-1,-1);
        viewble.setBackgroundColor(DataConvertUtil.getColorWithWhite(0, 0.3f));

        RelativeLayout.LayoutParams pp = ViewHelper.getParams2(Scale2x(180),LayoutParams.WRAP_CONTENT,null, new int[]{
                RelativeLayout.CENTER_IN_PARENT,-1
        });

        List<Power> specials =  selectItem.specials;
        List<Power> maxSpecials = new ArrayList<Power>();
        DesignData dd = DesignData.getInstance();

        for (Power special:specials)
        {
            // Powers with no max-level data are skipped, so the preview can list fewer entries
            // than the item has.
            Power maxPower = dd.getMaxLevelItemPower(special.getPowerID(), special.powerGrade);
            if (maxPower != null)
            {
                maxSpecials.add(maxPower);
            }
        }

        ItemPowerView maxPowerView = new ItemPowerView(maxSpecials,selectItem.getItem().grade,null,0,0,false);
        viewble.addView(maxPowerView,pp);
        // Tapping anywhere on the overlay removes it; the listener only removes the overlay.
        viewble.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                parentView.removeView(viewble);
            }
        });

    }


    @Override
    protected void updateItemDetail(boolean playEffect)
    {
        return;
    }

    /**
     * Needs selectItem set, since it reads selectItem.itemID without a check. It shows the count
     * of item 21012 and stores lockCostCount, which the request methods later compare with that
     * count.
     */
    private void updateTipsView()
    {
        DesignData dd = DesignData.getInstance();
        Item item = dd.getItemData(selectItem.itemID);
        int count = GameContext.getInstance().getItemCount(21012);
        PlayerItem pi = new PlayerItem(21012, count);
        lockIconView.updateWithPlayerItem(pi);
        List<Integer> lockIDs = null;
        // Only the enabled view's locks count. The left one is enabled after selection, the right
        // one after each roll.
        if (currentPowerView.isEnabled())
        {
            lockIDs = currentPowerView.getLockPowerIDs();
        }
        else if (nextPowerView.isEnabled())
        {
            lockIDs = nextPowerView.getLockPowerIDs();
        }
        // With neither view enabled, the cost is 0; otherwise design data maps the number of locks
        // to a cost.
        lockCostCount = lockIDs == null ? 0 : dd.getItemSpecialLockCount(lockIDs.size());
        int tagetColor = count >= lockCostCount ? RVGUIUtil.ColorLightBlue : RVGUIUtil.ColorSub;
        // The count is wrapped in an HTML font colour, inserted into the tip format, and rendered
        // as a span by Html.fromHtml.
        String costStr = String.format("<font color=#%s>%d</font>", Common.getHexColorString(tagetColor), lockCostCount);
        String tips = String.format(Language.LKString("UI_UPGRADE_ITEM_SPECIAL_TIP2"), costStr);
        Spanned spanned = Html.fromHtml(tips);
        tipsTextView.setText(spanned);
        int maxLevel = dd.getItemPowerMaxLevel(item.grade);
        // Picks the image per band of three levels. maxLevel 10 gives 10/3+1 = 4, so
        // "zb-zj-level4.png"; maxLevel 2 gives 1.
        int levelColorID = maxLevel / 3 + 1;
        // Locale.ROOT keeps the digits ASCII so the file name matches on any device locale.
        String path = String.format(Locale.ROOT, "zb-zj-level%d.png", levelColorID);
        maxLevelView.setBackgroundDrawable(DeviceInfo.getScaleImage(path));
        maxLevelView.setText(Common.getLevelString(maxLevel));
    }

    /**
     * Recomputes lockCostCount on every lock toggle, so the next request checks against the
     * current number of locks.
     */
    @Override
    public void lockButtonOnClick(TextButton lockButton)
    {
        updateTipsView();
    }

    public void checkNeedItem()
    {

    }

    /**
     * Stone roll. It checks gems against item 21097 stock, checks lock items, decides whether to
     * warn about high-level powers, and then hands off to doConfirmRequest with xilianType 0.
     */
    public void requestUpgradeSpecialWithStone(View requestButton)
    {
         int requestTime = DataConvertUtil.getIntValue(requestButton.getTag());
        DesignData dd = DesignData.getInstance();
         int needGem = dd.itemSpecialCost * requestTime;
        GameContext gc = GameContext.getInstance();
         int currentGem = gc.getResourceValue(4);

        int currentSlate = gc.getItemCount(21097);

        // Gems block the request only when no item 21097 is held. With needGem 10 and 5 gems, 0
        // stones prompts for gems and 1 stone continues.
        if ((currentSlate == 0) && (needGem > currentGem))
        {
            StageUtil.showRequestMoreGemConfirmView();
            return;
        }

        int currentItemCount = gc.getItemCount(21012);
        // Lock items are needed per roll. With lockCostCount 2, a single roll needs 2 and a multi
        // roll needs 10.
        int needItemCount = isSingle ? 1:5 ;
        if (currentItemCount < lockCostCount * needItemCount)
        {
            PlayerItem pitem = new PlayerItem(21012, lockCostCount * needItemCount);
            // Hands over this method's name and the same button with the missing amount.
            StageUtil.showRequestMoreItemConfirmView(pitem, this, "requestUpgradeSpecialWithStone", requestButton, null);
            return;
        }
         boolean needDoubleConfirm = false;
         List<Power> specials = selectItem.specials;
        // A warning is needed when any power of level 7 or more has its index missing from the
        // enabled view's lock list, or when there are no locks at all. Levels [8,3,7] with locks
        // [0] warn because index 2 is open; locks [0,2] do not.
        for (int i = 0; i < specials.size(); i++)
        {
             Power power = specials.get(i);
            if (power.powerLevel >= 7)
            {
                if (currentPowerView.isEnabled())
                {
                  if ((currentPowerView.getLockPowerIDs() != null)
                          && !currentPowerView.getLockPowerIDs().isEmpty())
                  {
                      if ((currentPowerView.getLockPowerIDs() != null)
                              && !currentPowerView.getLockPowerIDs().contains(i))
                      {
                            needDoubleConfirm = true;
                      }
                  }
                  else
                  {
                        needDoubleConfirm = true;
                  }
                }
                else if (nextPowerView.isEnabled())
                {
                  if ((nextPowerView.getLockPowerIDs() != null)
                          && !nextPowerView.getLockPowerIDs().isEmpty())
                  {
                      if ((nextPowerView.getLockPowerIDs() != null)
                            && !nextPowerView.getLockPowerIDs().contains(i))
                      {
                        needDoubleConfirm = true;
                      }
                  }
                  else
                  {
                       needDoubleConfirm = true;
                  }
                }
            }
        }

        // Remembers the item as it was before the roll; getOldItem exposes it.
        oldItem = selectItem;

        UIView currentVIew = MainController.instance().getCurrentView();
        if (needDoubleConfirm)
        {
            ActionConfirmView v = ActionConfirmView.showConfirmView(currentVIew,
                Language.LKString("UI_WARNING"),
                Language.LKString("UI_UPGRADE_ITEM_HAS_ADV_SPECIAL"), this,
                "doConfirmRequest");
            // The dialog calls doConfirmRequest with its own confirm button, so the roll count is
            // copied onto that button's tag.
            v.confirmButton.setTag(requestTime);
            xilianType = 0;
        }
        else
        {
            xilianType = 0;
            doConfirmRequest(requestButton);
        }
    }

    private PlayerItem oldItem;
    public PlayerItem getOldItem()
    {
        return oldItem;
    }

    /**
     * Gem roll. It checks the selection and the lock item count, applies the same level-7 warning
     * rule as the stone path, and sets xilianType 1.
     */
    public void requestUpgradeSpecial(
            View name)
    {

        if (selectItem == null || selectItem.itemID <= 0)
        {
            AlertView.showAlert(Language.LKString("NOTICE_NEED_SELECT_ITEM"));
            return;
        }

         int requestTime = DataConvertUtil.getIntValue(name.getTag());
         GameContext gc = GameContext.getInstance();
         int currentItemCount = gc.getItemCount(21012);
         int needItemCount = isSingle ? 1:5 ;
        if (currentItemCount < lockCostCount * needItemCount)
        {
            PlayerItem pitem = new PlayerItem(21012, lockCostCount * needItemCount);
            StageUtil.showRequestMoreItemConfirmView(pitem, this, "requestUpgradeSpecial", name, null);
            return;
        }
         boolean needDoubleConfirm = false;
         List<Power> specials = selectItem.specials;
        for (int i = 0; i < specials.size(); i++)
        {
            Power power = specials.get(i);
            if (power.powerLevel >= 7)
            {
                if (currentPowerView.isEnabled())
                {
                    if ((currentPowerView.getLockPowerIDs() != null)
                            && !currentPowerView.getLockPowerIDs().isEmpty())
                    {
                        if ((currentPowerView.getLockPowerIDs() != null)
                                && !currentPowerView.getLockPowerIDs().contains(i))
                        {
                            needDoubleConfirm = true;
                        }
                    }
                    else
                    {
                        needDoubleConfirm = true;
                    }
                }
                else if (nextPowerView.isEnabled())
                {
                    if ((nextPowerView.getLockPowerIDs() != null)
                            && !nextPowerView.getLockPowerIDs().isEmpty())
                    {
                        if ((nextPowerView.getLockPowerIDs() != null)
                                && !nextPowerView.getLockPowerIDs().contains(i))
                        {
                            needDoubleConfirm = true;
                        }
                    }
                    else
                    {
                        needDoubleConfirm = true;
                    }
                }
            }
        }

        oldItem = selectItem ;

        UIView currentVIew = MainController.instance().getCurrentView();
        if (needDoubleConfirm)
        {

            ActionConfirmView v = ActionConfirmView.showConfirmView(currentVIew,
                    Language.LKString("UI_WARNING"),
                    Language.LKString("UI_UPGRADE_ITEM_HAS_ADV_SPECIAL"), this,
                    "doConfirmRequest");
            v.confirmButton.setTag(requestTime);
            xilianType = 1;
        }
        else
        {
            xilianType = 1;
            doConfirmRequest(name);
        }
    }

    /**
     * Returns null until the selection view exists.
     */
    public View  getItemView(int itemID)
    {
        if (itemUpgradeSelectView == null) return  null;
        return itemUpgradeSelectView.getItemView(itemID);
    }

    public View  getItemConfirmButton()
    {
        if (itemUpgradeSelectView == null) return  null;
        return itemUpgradeSelectView.confirmButton;
    }

    /**
     * Sends the roll. The view passed in is either a cost-bar button or the dialog's confirm
     * button, and its tag gives the roll count.
     */
    public void doConfirmRequest(View requestButton)
    {
         if (selectItem == null || selectItem.itemID <= 0)
        {
            return;
        }
         int type = xilianType;
         int requestTime = DataConvertUtil.getIntValue(requestButton.getTag());
         UIView currentVIew = MainController.instance().getCurrentView();
         // If neither view is enabled, the empty list is sent, which means no locks.
         List<Integer> lockIDs = new ArrayList<Integer>();
        if (currentPowerView.isEnabled())
        {
            lockIDs = currentPowerView.getLockPowerIDs();
        }
        else if (nextPowerView.isEnabled())
        {
            lockIDs = nextPowerView.getLockPowerIDs();
        }

        boolean inTutorials = false;
        // The request is flagged while sub-tutorial -19 is active.
        if (TutorialsManager.getInstance().isInsideSubTutorials(-19))
        {
            inTutorials = true;
        }
        boolean success = RequestSender.requestUpgradeItemSpecial(inTutorials,
                selectItem.bagPos, selectItem.officerID, requestTime, lockIDs, type);
        // The loading state starts only when the request was actually sent.
        if (success)
        {
          currentVIew.startLoading();
        }

    }

    /**
     * 0 for stone and 1 for gems. It is set by the request methods before doConfirmRequest reads
     * it, including when the dialog defers that call.
     */
    private int xilianType = 0;
    /**
     * Keeps the rolled result. Loading starts first and stops again if the request is not sent;
     * isKeeping is set only when it is sent.
     */
    public void doKeepXilian(View v)
    {
        UIView currentVIew = MainController.instance().getCurrentView();
        currentVIew.startLoading(Language.LKString("LOADING"));
        boolean dosure =    RequestSender.requestConfirmItemSpecial(selectItem.bagPos, selectItem.officerID, 99);
        if (!dosure)
        {
            currentVIew.stopLoading();
        }
        else
        {
            isKeeping = true;
        }
    }

    /**
     * Written only by updateTipsView and read by both request methods when they check lock items.
     */
    private int lockCostCount;

    /**
     * Chooses 1 or 5 as the lock item multiplier; the handler for each button sets it before
     * calling the shared request method.
     */
    boolean isSingle = false;

    /**
     * Single stone roll. An item with no specials yet sets isNeedshowKeep, so no keep box appears
     * after this roll.
     */
    public void dosingleXilianWithStone(View v)
   {
       if (selectItem.specials.isEmpty())
       {
           isNeedshowKeep = true;
       }
       else
       {
           isNeedshowKeep = false;
       }
       isSingle = true;
       requestUpgradeSpecialWithStone(v);
   }

    public void doSingleXilian(View v)
    {
        if (selectItem.specials.isEmpty())
        {
            isNeedshowKeep = true;
        }
        else
        {
            isNeedshowKeep = false;
        }

        isSingle = true;
        requestUpgradeSpecial(v);
    }


    /**
     * Clears isNeedshowKeep, so a flag left by an earlier single wash does not carry over.
     */
    public void doMultiXilian(View v)
    {
        isNeedshowKeep = false;
        // false makes the lock item need five times lockCostCount.
        isSingle = false;
        requestUpgradeSpecial(v);
    }

    /**
     * The enabled view uses lock icon type 1 and the disabled view type 2. The enabled flag
     * decides whose locks updateTipsView and the request methods read. This also hides the view's
     * placeholder label.
     */
    private void setPowerViewEnable(ItemPowerView powerView, boolean isEnable) {
        powerView.setEnabled(isEnable);
        powerView.lockIconShowType = isEnable ? 1 : 2;
        ((TextView) powerView.findViewById(POWER_VIEW_LABEL_VIEW_ID)).setVisibility(View.GONE);
    }

    /**
     * Applies a roll result. Enable states are set before the swap, so afterwards the right-hand
     * view is the enabled one and holds the locks for the next request.
     */
    public void updateBySpecialUpgrade(PlayerItem newSelectItem, List<Integer> lockIDs)
    {
        if (newSelectItem == null)
        {
            return;
        }
        newlockPowerIDs = lockIDs;
        updateCostView();
        setPowerViewEnable(nextPowerView, false);
        setPowerViewEnable(currentPowerView, true);
        // Distance between the slots, measured before the swap, for the slide animations.
        int t3 = Math.abs(nextPowerView.getLeft() - currentPowerView.getLeft());
        showEffectView = true;
        updateSelectedItem(newSelectItem);
        showEffectView = false;
        // Swaps the views, then puts each one in the other slot, so the view just rolled moves to
        // the right.
        ItemPowerView temp = nextPowerView;
        nextPowerView = currentPowerView;
        currentPowerView = temp;
        currentPowerView.setLayoutParams(currentPowerViewLayout);
        nextPowerView.setLayoutParams(nextPowerViewLayout);
        currentPowerView.titleLabel.setText(Language.LKString("UI_CURRENT_ITEM_SPECIAL"));
        nextPowerView.titleLabel.setText(Language.LKString("UI_TEMP_ITEM_SPECIAL"));

        // On the first roll after selection the contents are refreshed at once. On later rolls
        // they are refreshed by onAnimationRepeat.
        if (tipInLeft)
        {
            updatePowerViews(newlockPowerIDs);
        }
        else
        {
            // Fades and shrinks the right view to nothing over 500 ms and back, while sliding it
            // 1000 ms from the left slot. Only the fade has this panel as its listener, so its
            // single repeat fires onAnimationRepeat at the hidden midpoint. The left view slides
            // over from the right.
            AnimationSet as = new AnimationSet(false);
            AlphaAnimation aa = new AlphaAnimation(1.0f, 0.0f);
            aa.setDuration(500);
            aa.setRepeatCount(1);
            aa.setRepeatMode(AlphaAnimation.REVERSE);
            aa.setAnimationListener(this);
            as.addAnimation(aa);
            TranslateAnimation  ta2 = new TranslateAnimation(-t3, 0.0f, 0.0f, 0.0f);
            ta2.setDuration(1000);
            as.addAnimation(ta2);
            ScaleAnimation scaleAni = new ScaleAnimation(1, 0.0f, 1, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF,0.5f);
            scaleAni.setRepeatCount(1);
            scaleAni.setRepeatMode(AlphaAnimation.REVERSE);
            scaleAni.setDuration(aa.getDuration());
            as.addAnimation(scaleAni);
            nextPowerView.startAnimation(as);
            TranslateAnimation  ta3 = new TranslateAnimation(t3, 0.0f, 0.0f, 0.0f);
            ta3.setDuration(1000);
            currentPowerView.startAnimation(ta3);
        }
         RelativeLayout.LayoutParams params = ViewHelper.getParams2(POWER_VIEW_WIDTH, Scale2x(48), 0, TIPS_MAR, -3, -7, new int[] { RelativeLayout.ABOVE, REQUIRE_VIEW_ID,
            RelativeLayout.ALIGN_PARENT_RIGHT, -1 });
        tipsView.setLayoutParams(params);
        tipsView.setVisibility(View.VISIBLE);
        // The keep box is shown for multi rolls and for single rolls on items that already had
        // specials.
        if (!isNeedshowKeep)
        {
        keepView.setVisibility(View.VISIBLE);
        }
        updateTipsView();
        // Only once per selected item: fades the tips box out and back while sliding it from its
        // old left spot. Fill-after holds the end state.
        if (tipInLeft)
        {
            tipInLeft = false;
            AnimationSet as = new AnimationSet(false);
            AlphaAnimation aa = new AlphaAnimation(1.0f, 0.0f);
            aa.setDuration(500);
            aa.setRepeatMode(AlphaAnimation.REVERSE);
            aa.setRepeatCount(1);
            as.addAnimation(aa);
            ScaleAnimation scaleAni = new ScaleAnimation(1, 0.0f, 1, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF,0.5f);
            scaleAni.setRepeatCount(1);
            scaleAni.setRepeatMode(AlphaAnimation.REVERSE);
            scaleAni.setDuration(aa.getDuration());
            as.addAnimation(scaleAni);
            TranslateAnimation  ta2 = new TranslateAnimation(-t3, 0.0f, 0.0f, 0.0f);
            ta2.setDuration(1000);
            as.addAnimation(ta2);
            as.setFillAfter(true);
            tipsView.startAnimation(as);
        }
    }

    private boolean tipInLeft = true;
    /**
     * Fires at the midpoint of the swap fade, when the right view is invisible, so the new
     * contents appear as it fades back in.
     */
    @Override
    public void onAnimationRepeat(Animation animation)
    {
        super.onAnimationRepeat(animation);
        updatePowerViews(newlockPowerIDs);
        updateTipsView();
    }

    /**
     * postInvalidate requests the redraw through the UI thread's message queue, so this can be
     * called from any thread.
     */
    public void setKeepViewHide()
    {
        keepView.setVisibility(View.INVISIBLE);
        keepView.postInvalidate();
        postInvalidate();

    }
    /**
     * Left view: previous item's specials in mode 1. Right view: rolled specials in mode 2. Both
     * views are given the same lock list with mode 2.
     */
    protected void updatePowerViews(List<Integer> lockIDs)
    {
        currentPowerView.updatePowers(
                preItem.specials,
                preItem.getItem().grade,
                preItem.level,
                1);
        currentPowerView.updateLock(2, lockIDs);

        nextPowerView.updateLock(2,lockIDs);
        nextPowerView.updatePowers(
                selectItem.specials,
                selectItem.getItem().grade,
                selectItem.level,
                2);
    }
}
