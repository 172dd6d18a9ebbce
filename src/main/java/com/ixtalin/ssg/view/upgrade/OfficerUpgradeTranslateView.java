/*
 * Shows a panel that moves experience and star experience from one chosen officer (the source) to
 * another (the target) and previews the result before the request is sent. Tapping either head
 * view opens a selection list, and confirmSelectOfficer stores the pick and refreshes that side.
 * updateTripButton then turns on a toggle for each kind of experience the source holds, and
 * updateAcceptUI replays the gain on a clone of the target as a short animation driven by
 * postDelayed and run. doUpgrade validates the choice, checks the item cost and warns on star
 * overflow, then doConfirmTransferExpAndStarExp sends up to two requests. updateByResponseDone
 * waits until every pending request has answered before it resets and redraws the panel.
 */
package com.ixtalin.ssg.view.upgrade;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.StateListDrawable;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalin.engine.main.Action;
import com.ixtalin.engine.main.ActionManager;
import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.UIButton;
import com.ixtalin.engine.main.UIView;
import com.ixtalin.engine.render.Renderer;
import com.ixtalin.engine.util.MathUtil;
import com.ixtalin.engine.util.Screen;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.engine.widget.TextButton;
import com.ixtalin.ssg.gameData.DesignData;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.UpgradeRankInfo;
import com.ixtalin.ssg.gameData.avatar.Officer;
import com.ixtalin.ssg.gameData.city.CityData;
import com.ixtalin.ssg.gameData.city.CityResource;
import com.ixtalin.ssg.gameData.item.PlayerItem;
import com.ixtalin.ssg.gameUI.common.AlertView;
import com.ixtalin.ssg.gameUI.common.CityResourceLabel;
import com.ixtalin.ssg.gameUI.common.ResourceItem;
import com.ixtalin.ssg.gameUI.common.TabPanelView;
import com.ixtalin.ssg.gameUI.common.TabPanelViewListener;
import com.ixtalin.ssg.gameUI.common.TileBGView;
import com.ixtalin.ssg.main.GameAction;
import com.ixtalin.ssg.main.StageUtil;
import com.ixtalin.ssg.network.RequestSender;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;
import com.ixtalin.ssg.view.ActionConfirmView;
import com.ixtalin.ssg.view.NewExpBar;
import com.ixtalin.ssg.view.officer.OfficerHeadView;

import java.util.ArrayList;
import java.util.List;

/**
 * Runnable is used only for the preview animation: updateAcceptOfficerInfo posts this object, and
 * run calls it again for the next step. TabPanelViewListener lets the tab strip switch to the
 * other upgrade screens.
 */
public class OfficerUpgradeTranslateView extends OfficerUpgradePanel implements TabPanelViewListener, Runnable
{
    /**
     * Number of animation steps in the preview. The first step runs at once and steps 2 to 15 each
     * follow a 30 ms delay, so a full preview takes about 14 × 30 = 420 ms.
     */
    private static final int ANI_MAX_COUNTER = 15;
    public static final int CITY_RESOURCE_LABEL_VIEWID = 44033;
    private static final int OFFICER_HEAD_MAIN_VIEW_ID = 22017;
    /**
     * IDs are offsets of the head-view ID (22016, 22018 and 22019) so the RelativeLayout rules can
     * point at each other: head row above the info row, and info row above the require row.
     */
    private static final int TRANSLATE_INFO_VIEW_ID = OFFICER_HEAD_MAIN_VIEW_ID - 1;
    private static final int ARROW_VIEW_ID = OFFICER_HEAD_MAIN_VIEW_ID + 1;
    private static final int REQUIRE_VIEW_ID = OFFICER_HEAD_MAIN_VIEW_ID + 2;
    
    /**
     * Clone of acceptOfficer that the preview mutates step by step, so the real target officer is
     * never changed on the client.
     */
    private Officer tempOfficer;
    /**
     * Officer that receives the experience; the source is selectOfficer, which is kept by the
     * superclass.
     */
    private Officer acceptOfficer;
    private OfficerHeadView translateOfficerView;
    private OfficerHeadView acceptOfficerView;
    
    private UIButton expTripButton;
    private UIButton starTripButton;
    
    private TextButton upgradeButton;
    
    private ResourceItem expResourceItem;
    private ResourceItem acceptExpResourceItem;
    
    private NewExpBar starExpBar;
    private NewExpBar acceptStarExpBar;
    private NewExpBar totalStarBar;
    
    private CityResourceLabel cityResourceLabel;
    
    private ResourceItem needItemIconView;
    
    private TabPanelView tabView;
    /**
     * Animation step, reset to 0 by updateAcceptUI whenever there is something to add, and raised
     * once per step.
     */
    private int aniCounter = 0;
    /**
     * Running totals already applied to tempOfficer in earlier steps, not the target's starting
     * values; each step adds only the difference from these.
     */
    private int originExp = 0;
    private int originStarExp = 0;
    /**
     * Full amounts the preview must add, taken from the source when the matching toggle is on;
     * both 0 means no animation.
     */
    private int addExp = 0;
    private int addStarExp = 0;
    
    /**
     * User toggles for each kind of transfer. They decide the cost, the preview and which requests
     * are sent.
     */
    private boolean isTranslateExp = false;
    private boolean isTranslateStar = false;
    
    /**
     * Requests still waiting for a server answer, copied from the toggles in doUpgrade and cleared
     * one by one in updateByResponseDone.
     */
    private boolean needTranslateExp = false;
    private boolean needTranslateStar = false;
    
    /**
     * Builds the full layout and then sets the cost label; when no source is selected,
     * getCostCount returns 0.
     */
    public OfficerUpgradeTranslateView(List<Officer> _officers)
    {
        super();
        this.officers = _officers;
        
        this.hasBottomView = false;
        
        initWithTitle(null, false, true, false);
        
        setBackgroundDrawable(DeviceInfo.getScaleImage("bg-menu.png", new Rect(-1, -1, -1, -1)));
        
        mainContentView.setBackgroundDrawable(DeviceInfo.getScaleImage("bg-menubase-n-a.png", new Rect(30, 30, 30, 30)));
        
        addResourceLabel();
        addTabView();
        addOfficerHeadView();
        addTranslatInfoView();
        addRequireView();
        
        updateCostIconView();
    }
    
    /**
     * Three tabs are created and index 2, the transfer label, is preselected. tabSelected ignores
     * index 2, so selecting it never leaves this view.
     */
    private void addTabView()
    {
        List<String> array = new ArrayList<String>(4);
        
        array.add(Language.LKString("UI_OFFICER_UPGRADE_SKILL"));
        array.add(Language.LKString("UI_OFFICER_UPGRADE_TITLE"));
        array.add(Language.LKString("UI_TRANSFER_TITLE"));
        
        tabView = new TabPanelView(array.toArray(new String[0]));
        tabView.setDelegate(this);
        tabView.selectIndex(2, false);
        
        // The tab strip is added to this view itself, not to mainContentView, so it sits outside
        // the content background.
        RelativeLayout.LayoutParams tabRect = ViewHelper.getParams2(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, Scale2x(8), 0, 0, -10, new int[]{RelativeLayout.ALIGN_BOTTOM, 3841});
        
        this.addView(tabView, tabRect);
    }
    
    /**
     * Info row at 80% of the screen width (for example 1024 px on a 1280 px screen), split into
     * two equal-weight halves: a transfer-rate label with a fixed "100%" and a bar with the
     * source's total star experience.
     */
    private void addTranslatInfoView()
    {
        final int width = (int)(Screen.screenWidth * 0.80f);
        
        RelativeLayout.LayoutParams params2 = ViewHelper.getParams2(width, Scale2x(35), Scale2x(15), Scale2x(15), 0, 0, new int[]{RelativeLayout.ABOVE, REQUIRE_VIEW_ID, RelativeLayout.CENTER_HORIZONTAL, -1});
        
        TileBGView bgView = new TileBGView("base-blue");
        mainContentView.addView(bgView, params2);
        bgView.setId(TRANSLATE_INFO_VIEW_ID);
        bgView.setPadding(0, 0, 0, 0);
        
        LinearLayout linearLayout = new LinearLayout(getContext());
        bgView.addView(linearLayout, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        
        // The same params object is given to both halves, so both get weight 1 and share the width
        // evenly.
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        linearParams.weight = 1f;
        linearParams.gravity = Gravity.CENTER;
        
        RelativeLayout relativeLayout = new RelativeLayout(getContext());
        relativeLayout.setGravity(Gravity.CENTER);
        linearLayout.addView(relativeLayout, linearParams);
        
        
        // rate of exp
        TextView txt = null;
        params2 = ViewHelper.getParams2(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, null, new int[]{RelativeLayout.CENTER_VERTICAL, -1});
        txt = ViewHelper.addShadowTextViewTo(relativeLayout, Color.BLACK, Color.WHITE, 13, Language.LKString("UI_TRANSFER_RATE"), params2);
        // ID 100 is reused in each half; RIGHT_OF 100 resolves inside its own RelativeLayout, so
        // the two uses do not clash.
        txt.setId(100);
        
        params2 = ViewHelper.getParams2(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, null, new int[]{RelativeLayout.CENTER_VERTICAL, -1, RelativeLayout.RIGHT_OF, 100});
        TextView textView = ViewHelper.addTextViewTo(relativeLayout, Color.BLACK, 11, "100%", null, params2);
        textView.setGravity(Gravity.CENTER);
        textView.setBackgroundDrawable(DeviceInfo.getScaleImage("bar-resources-smla.png", new Rect(-1, -1, -1, -1)));
        final int padding = Scale2x(3);
        textView.setPadding(Scale2x(5), padding, Scale2x(5), padding);
        
        
        // total star exp
        RelativeLayout relativeLayout1 = new RelativeLayout(getContext());
        relativeLayout1.setGravity(Gravity.CENTER);
        linearLayout.addView(relativeLayout1, linearParams);
        
        params2 = ViewHelper.getParams2(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, null, new int[]{RelativeLayout.CENTER_VERTICAL, -1});
        txt = ViewHelper.addShadowTextViewTo(relativeLayout1, Color.BLACK, Color.WHITE, 13, Language.LKString("UI_TRANSFER_STAR_EXP_TIP3"), params2);
        txt.setGravity(Gravity.CENTER);
        txt.setId(100);
        
        final int expBarWidth = Scale2x(100);
        params2 = ViewHelper.getParams2(expBarWidth, Scale2x(22), null, new int[]{RelativeLayout.RIGHT_OF, 100, RelativeLayout.CENTER_VERTICAL, -1});
        // Starts at "0"; updateTranslateUI fills it with the source's total star experience.
        totalStarBar = new NewExpBar(0, 0, false);
        totalStarBar.setText("0");
        relativeLayout1.addView(totalStarBar, params2);
    }
    
    /**
     * Bottom bar at 40% of the screen width, holding the item cost and the upgrade button. The
     * info row and head row are stacked above it through REQUIRE_VIEW_ID.
     */
    private void addRequireView()
    {
        final int width = (int)(Screen.screenWidth * 0.40f);
        
        RelativeLayout.LayoutParams params2 = ViewHelper.getParams2(width, Scale2x(35), 0, 0, 0, Scale2x(5), new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM, -1, RelativeLayout.CENTER_HORIZONTAL, -1});
        
        ViewGroup mainView = ViewHelper.addUIView(mainContentView, 0, params2);
        mainView.setId(REQUIRE_VIEW_ID);
        
        TileBGView bgView = new TileBGView("base-red");
        mainView.addView(bgView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        
        // request for using the function
        params2 = ViewHelper.getParams2(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, 0, 0, 0, 0, new int[]{RelativeLayout.CENTER_VERTICAL, -1});
        TextView textView = ViewHelper.addShadowTextViewTo(mainView, Color.BLACK, Color.WHITE, 14, Language.LKString("UI_REQUEST"), params2);
        textView.setPadding(Scale2x(5), 0, Scale2x(10), 0);
        textView.setId(100);
        
        Scale2x(34);
        params2 = ViewHelper.getParams2(Scale(35), Scale(15), 0, 0, 0, 0, new int[]{RelativeLayout.RIGHT_OF, textView.getId(), RelativeLayout.CENTER_VERTICAL, -1});
        // Count text is replaced by updateCostIconView whenever the source or the toggles change.
        needItemIconView = new ResourceItem("item-727.png", String.valueOf(0));
        mainView.addView(needItemIconView, params2);
        
        params2 = ViewHelper.getParams2(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, 0, Scale2x(5), 0, 0, new int[]{RelativeLayout.ALIGN_PARENT_RIGHT, -1, RelativeLayout.CENTER_VERTICAL, -1});
        // The button calls back by the method name "doUpgrade", so renaming that method breaks
        // this button.
        upgradeButton = ViewHelper.addTextButtonTo(mainView, 0, this, "doUpgrade", Language.LKString("UI_UPGRADE_TIP2"), params2);
    }
    
    /**
     * Head row: source head on the left of a centred arrow and target head on the right, each with
     * a caption above and an exp item and a star bar below. Tick toggles sit to the left of the
     * source bars and stay hidden until updateTripButton shows them.
     */
    private void addOfficerHeadView()
    {
        RelativeLayout.LayoutParams params2 = ViewHelper.getParams2(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT, 0, 0, Scale2x(5), 0, new int[]{RelativeLayout.ABOVE, TRANSLATE_INFO_VIEW_ID, RelativeLayout.CENTER_HORIZONTAL, -1});
        
        ViewGroup mainView = ViewHelper.addUIView(mainContentView, 0, params2);
        mainView.setId(OFFICER_HEAD_MAIN_VIEW_ID);
        
        // These local IDs only need to be unique inside mainView, where all the rules that use
        // them apply.
        final int translateOfficerViewID = 100;
        final int txtID1 = 101;
        final int txtID2 = txtID1 + 1;
        final int acceptOfficerViewID = 103;
        final int headViewMargin = Scale2x(15);
        // The caption is pinned to the left and right edges of the source head, so it is centred
        // over it whatever the head's width.
        RelativeLayout.LayoutParams params = ViewHelper.getParams2(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, null, new int[]{RelativeLayout.ALIGN_LEFT, translateOfficerViewID, RelativeLayout.ALIGN_RIGHT, translateOfficerViewID});
        int fontSize = 12;
        String tips1 = Language.LKString("UI_TRANSFER_STAR_EXP_TIP1");
        TextView textView = ViewHelper.addTextViewTo(mainView, Color.BLACK, fontSize, "", null, params);
        textView.setId(txtID1);
        textView.setGravity(Gravity.CENTER);
        textView.setText(Html.fromHtml(tips1));
        
        params = ViewHelper.getParams2(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, null, new int[]{RelativeLayout.ALIGN_LEFT, acceptOfficerViewID, RelativeLayout.ALIGN_RIGHT, acceptOfficerViewID});
        textView = ViewHelper.addTextViewTo(mainView, Color.BLACK, fontSize, Language.LKString("UI_TRANSFER_STAR_EXP_TIP2"), null, params);
        textView.setId(txtID2);
        textView.setGravity(Gravity.CENTER);
        
        
        // add translate officer view
        params = ViewHelper.getParams2(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, 0, headViewMargin, 0, 0, new int[]{RelativeLayout.LEFT_OF, ARROW_VIEW_ID, RelativeLayout.BELOW, txtID1});
        translateOfficerView = new OfficerHeadView(null, false, true, false);
        translateOfficerView.setHeadViewClickable(false);
        // Type 1 opens the list for the source; getOfficerSelectionViewOfficers and
        // confirmSelectOfficer branch on the same values (1 for source, 2 for target).
        translateOfficerView.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View view)
            {
                addOfficerSelectionView(1);
                
            }
        });
        
        // Children of the head view cannot take focus, so the head view keeps the focus for its
        // own click handling.
        translateOfficerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        
        
        translateOfficerView.setId(translateOfficerViewID);
        mainView.addView(translateOfficerView, params);
        
        // add arrow view
        final int arrowIconWidth = Scale2x(31);
        final int arrowIconHeight = Scale2x(36);
        
        params = ViewHelper.getParams2(arrowIconWidth, arrowIconHeight, null, new int[]{RelativeLayout.CENTER_IN_PARENT, -1});
        ImageView imageView = ViewHelper.addImageViewTo(mainView, "icon-pointer.png", params);
        imageView.setId(ARROW_VIEW_ID);
        
        
        // add accept officer view
        params = ViewHelper.getParams2(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, headViewMargin, 0, 0, 0, new int[]{RelativeLayout.RIGHT_OF, ARROW_VIEW_ID, RelativeLayout.BELOW, txtID2});
        acceptOfficerView = new OfficerHeadView(null, false, true, false);
        acceptOfficerView.setHeadViewClickable(false);
        acceptOfficerView.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                addOfficerSelectionView(2);
                
            }
        });
        acceptOfficerView.setId(acceptOfficerViewID);
        mainView.addView(acceptOfficerView, params);
        
        
        // exp trip button and star exp button
        final int TRIP_BUTTON_DIMEN = Scale2x(20);
        final int TRANSLATE_EXP_BUTTON_VIEW_ID = 105;
        final int TRANSLATE_STAR_BUTTON_VIEW_ID = 106;
        
        params = ViewHelper.getParams2(TRIP_BUTTON_DIMEN, TRIP_BUTTON_DIMEN, null, new int[]{RelativeLayout.LEFT_OF, TRANSLATE_EXP_BUTTON_VIEW_ID, RelativeLayout.ALIGN_TOP, TRANSLATE_EXP_BUTTON_VIEW_ID});
        // Both tick buttons call "doTripButton" by name; that method tells them apart by comparing
        // the view it is given.
        expTripButton = ViewHelper.addButtonViewTo(mainView, this, "doTripButton", 0, "icon-tickbase.png", null, params);
        StateListDrawable sd = new StateListDrawable();
        // Only the selected state has a drawable, so the tick shows only after setSelected(true).
        sd.addState(SELECTED_STATE_SET, DeviceInfo.getScaleImage("icon-tick.png"));
        expTripButton.setImageDrawable(sd);
        expTripButton.setVisibility(View.GONE);
        
        // exp bar for translate
        final int expBarHeight = Scale2x(24);
        // Aligning left and right to the source head makes the bar exactly as wide as the head.
        params = ViewHelper.getParams2(RelativeLayout.LayoutParams.WRAP_CONTENT, expBarHeight, null, new int[]{RelativeLayout.ALIGN_RIGHT, translateOfficerView.getId(), RelativeLayout.ALIGN_LEFT, translateOfficerView.getId(), RelativeLayout.BELOW, translateOfficerView.getId(),});
        expResourceItem = new ResourceItem("icon-officer-exp.png", "slide-bar-blue.png", true);
        expResourceItem.setId(TRANSLATE_EXP_BUTTON_VIEW_ID);
        expResourceItem.setTextColor(Color.BLACK);
        expResourceItem.setGravity(Gravity.CENTER);
        
        mainView.addView(expResourceItem, params);
        expResourceItem.setText("0");
        
        // text for translate exp
        params = ViewHelper.getParams2(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, null, new int[]{RelativeLayout.CENTER_HORIZONTAL, -1, RelativeLayout.ALIGN_TOP, TRANSLATE_EXP_BUTTON_VIEW_ID, RelativeLayout.ALIGN_BOTTOM, TRANSLATE_EXP_BUTTON_VIEW_ID,});
        TextView translateExpTextView = ViewHelper.addTextViewTo(mainView, Color.BLACK, 11, Language.LKString("UI_TRANSFER_EXP_TITLE"), null, params);
        translateExpTextView.setGravity(Gravity.CENTER);
        
        // exp bar for accept officer
        params = ViewHelper.getParams2(RelativeLayout.LayoutParams.WRAP_CONTENT, expBarHeight, null, new int[]{RelativeLayout.ALIGN_LEFT, acceptOfficerView.getId(), RelativeLayout.ALIGN_RIGHT, acceptOfficerView.getId(), RelativeLayout.ALIGN_TOP, TRANSLATE_EXP_BUTTON_VIEW_ID,});
        acceptExpResourceItem = new ResourceItem("icon-officer-exp.png", "slide-bar-blue.png", 0, 0, true, false);
        acceptExpResourceItem.setTextColor(Color.BLACK);
        acceptExpResourceItem.setGravity(Gravity.CENTER);
        mainView.addView(acceptExpResourceItem, params);
        
        
        
        // star exp trip button
        params = ViewHelper.getParams2(TRIP_BUTTON_DIMEN, TRIP_BUTTON_DIMEN, null, new int[]{RelativeLayout.LEFT_OF, TRANSLATE_STAR_BUTTON_VIEW_ID, RelativeLayout.ALIGN_TOP, TRANSLATE_STAR_BUTTON_VIEW_ID});
        starTripButton = ViewHelper.addButtonViewTo(mainView, this, "doTripButton", 0, "icon-tickbase.png", null, params);
        StateListDrawable sd2 = new StateListDrawable();
        sd2.addState(SELECTED_STATE_SET, DeviceInfo.getScaleImage("icon-tick.png"));
        starTripButton.setImageDrawable(sd2);
        starTripButton.setVisibility(View.GONE);
        
        // star exp bar
        params = ViewHelper.getParams2(RelativeLayout.LayoutParams.WRAP_CONTENT, expBarHeight, null, new int[]{RelativeLayout.ALIGN_RIGHT, translateOfficerView.getId(), RelativeLayout.ALIGN_LEFT, translateOfficerView.getId(), RelativeLayout.BELOW, expResourceItem.getId(),});
        starExpBar = new NewExpBar(0, 0, false);
        starExpBar.setId(TRANSLATE_STAR_BUTTON_VIEW_ID);
        mainView.addView(starExpBar, params);
        
        // star exp title
        params = ViewHelper.getParams2(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, null, new int[]{RelativeLayout.CENTER_HORIZONTAL, -1, RelativeLayout.ALIGN_TOP, TRANSLATE_STAR_BUTTON_VIEW_ID, RelativeLayout.ALIGN_BOTTOM, TRANSLATE_STAR_BUTTON_VIEW_ID,});
        TextView translateStarTextView = ViewHelper.addTextViewTo(mainView, Color.BLACK, 11, Language.LKString("UI_TRANSFER_STAR_EXP_TITLE"), null, params);
        translateStarTextView.setGravity(Gravity.CENTER);
        
        // accept star exp bar
        params = ViewHelper.getParams2(RelativeLayout.LayoutParams.WRAP_CONTENT, expBarHeight, null, new int[]{RelativeLayout.ALIGN_LEFT, acceptOfficerView.getId(), RelativeLayout.ALIGN_RIGHT, acceptOfficerView.getId(), RelativeLayout.ALIGN_TOP, TRANSLATE_STAR_BUTTON_VIEW_ID,});
        acceptStarExpBar = new NewExpBar(0, 0, false);
        mainView.addView(acceptStarExpBar, params);
    }
    
    /**
     * Each response clears its own pending flag, and the panel refreshes only once both flags are
     * false. For example, if both transfers were sent and the exp response arrives first, nothing
     * is redrawn until the star response arrives.
     */
    @Override
    public void updateByResponseDone(Action response)
    {
        if (response.actionID == GameAction.RESP_ACTION_OFFICER_TRANSFER_EXP_DONE)
        {
            this.needTranslateExp = false;
        }
        if (response.actionID == GameAction.RESP_ACTION_OFFICER_TRANSFER_STAR_EXP_DONE)
        {
            this.needTranslateStar = false;
        }
        if (needTranslateExp == false && needTranslateStar == false)
        {
            UIView currentView = MainController.instance().getCurrentView();
            currentView.stopLoading();
            
            // The toggles are cleared before the refresh. The later updateTripButton turns each
            // one back on if the source still has that kind of experience, and it also reruns the
            // preview with those flags.
            this.isTranslateExp = false;
            this.isTranslateStar = false;
            
            updateTranslateUI();
            updateAcceptUI();
            
            updateCostIconView();
            this.updateTripButton();
            updateResource();
        }
    }
    
    @Override
    public Officer getOfficerSelectionViewSelectedOfficer()
    {
        // Type 2 (target list) preselects the target; any other type preselects the source.
        return selectViewType == 2 ? acceptOfficer : selectOfficer;
    }
    
    /**
     * Leaves out the officer picked on the opposite side so one officer cannot be both source and
     * target. The check uses reference identity, not equals. If the other side is empty, the
     * shared officers list itself is returned, not a copy.
     */
    @Override
    public List<Officer> getOfficerSelectionViewOfficers()
    {
        List<Officer> result = officers;
        
        if (selectViewType == 1)
        {
            if (acceptOfficer != null && officers != null)
            {
                result = new ArrayList<Officer>();
                for (Officer item : officers)
                {
                    if (item != acceptOfficer)
                        result.add(item);
                }
            }
        }
        else if (selectViewType == 2)
        {
            if (selectOfficer != null && officers != null)
            {
                result = new ArrayList<Officer>();
                for (Officer item : officers)
                {
                    if (item != selectOfficer)
                        result.add(item);
                }
            }
        }
        
        return result;
    }
    
    @Override
    public View getSelectedOfficerButton()
    {
        // Returns the target head view, not the source head view.
        return this.acceptOfficerView;
    }
    
    @Override
    public View getConfirmUpgradeButton()
    {
        return this.upgradeButton;
    }
    
    /**
     * Only the first officer of the list is used. Calls from other view types, an empty or null
     * list, or a null first entry are ignored. viewType 1 sets the source; any other value sets
     * the target.
     */
    @Override
    public void confirmSelectOfficer(View view, List<Officer> officer)
    {
        if (view instanceof OfficerUpgradeSelectView)
        {
            if (officer != null && officer.size() != 0)
            {
                Officer item = officer.get(0);
                if (item != null)
                {
                    OfficerUpgradeSelectView upgradeSelectView = (OfficerUpgradeSelectView)view;
                    if (upgradeSelectView.viewType == 1)
                    {
                        this.selectOfficer = item;
                        updateTranslateUI();
                    }
                    else
                    {
                        this.acceptOfficer = item;
                        updateAcceptUI();
                    }
                    // updateTripButton also reruns the target preview and the cost, so a new
                    // source updates the target side too.
                    updateTripButton();
                    updateCostIconView();
                }
            }
        }
    }
    
    /**
     * Acts only when both officers are set: it shows and turns on the toggle for each kind the
     * source has more than 0 of. It never turns a toggle off; clearing the source only hides both
     * buttons, and the flags keep their values.
     */
    private void updateTripButton()
    {
        if (selectOfficer != null && acceptOfficer != null)
        {
            if (selectOfficer.getTotalExp() > 0)
            {
                expTripButton.setVisibility(View.VISIBLE);
                isTranslateExp = true;
                expTripButton.setSelected(isTranslateExp);
            }
            
            if (selectOfficer.getTotalStarExp() > 0)
            {
                starTripButton.setVisibility(View.VISIBLE);
                isTranslateStar = true;
                starTripButton.setSelected(isTranslateStar);
            }
        }
        
        // Runs after the flags may have changed, so the preview and the cost use the toggles just
        // set.
        updateAcceptUI();
        updateCostIconView();
        
        if (selectOfficer == null)
        {
            expTripButton.setVisibility(View.GONE);
            starTripButton.setVisibility(View.GONE);
        }
    }
    
    private void updateCostIconView()
    {
        final int needCount = getCostCount();
        needItemIconView.setText("" + needCount);
        needItemIconView.postInvalidate();
    }
    
    /**
     * Each enabled kind costs the item count of the first entry in upgradeOfficerCost. For
     * example, with an item count of 2 and both toggles on the cost is 4, with one toggle it is 2,
     * and with no source it is 0. A missing or empty item list makes every cost 0.
     */
    private int getCostCount()
    {
        int needCount = 0;
        if (selectOfficer != null)
        {
            DesignData data = DesignData.getInstance();
            int cost = 0;
            if (data.upgradeOfficerCost.items != null && data.upgradeOfficerCost.items.size() != 0)
            {
                cost = data.upgradeOfficerCost.items.get(0).itemCount;
            }
            
            if (isTranslateStar)
            {
                needCount += cost;
            }
            if (isTranslateExp)
            {
                needCount += cost;
            }
            
        }
        return needCount;
    }
    
    /**
     * With no target, the target side is blanked. Otherwise the preview restarts from a fresh
     * clone with the running totals at 0, so old steps are never applied twice.
     */
    private void updateAcceptUI()
    {
        if (acceptOfficer == null)
        {
            acceptOfficerView.updateWithOfficer(null, true, false);
            acceptExpResourceItem.setText("0");
            acceptStarExpBar.setExpValue(0, 0);
        }
        else
        {
            this.tempOfficer = acceptOfficer.clone();
            
            this.addExp = 0;
            this.addStarExp = 0;
            this.originExp = 0;
            this.originStarExp = 0;
            
            if (isTranslateExp && selectOfficer != null)
            {
                this.addExp = selectOfficer.getTotalExp();
            }
            
            if (isTranslateStar && selectOfficer != null)
            {
                this.addStarExp = selectOfficer.getTotalStarExp();
            }
            

            // The counter is reset only when there is something to add; with nothing to add,
            // updateAcceptOfficerInfo skips the animation and just redraws the clone.
            if (this.addExp > 0 || this.addStarExp > 0)
            {
                this.aniCounter = 0;
            }
            updateAcceptOfficerInfo();
        }
    }


    /**
     * Each step takes the eased cumulative amount for this step and adds only its difference from
     * the previous step to the clone. For example, if the last step reached 40 and this step's
     * eased value is 55, addExp(15) is applied. The differences therefore add up to the eased
     * value of the final step.
     */
    private void updateAcceptOfficerInfo( )
    {
        ++ this.aniCounter;
        if ( this.aniCounter <= ANI_MAX_COUNTER &&  ( this.addStarExp > 0 ||  this.addExp > 0 ) )
        {
            int tempAddStarExp = (int) MathUtil.getMoveDistance(MathUtil.MoveType.kMoveType_Expo_easeIn, this.aniCounter, 0f, this.addStarExp, ANI_MAX_COUNTER);
            int tempAddExp = (int) MathUtil.getMoveDistance(MathUtil.MoveType.kMoveType_Expo_easeIn, this.aniCounter, 0f, this.addExp, ANI_MAX_COUNTER);

            int diffStarExp = tempAddStarExp - this.originStarExp;
            int diffExp = tempAddExp - this.originExp;

            tempOfficer.addStarExp(diffStarExp);
            tempOfficer.addExp(diffExp);

            this.originStarExp = tempAddStarExp;
            this.originExp = tempAddExp;

            // The last step posts nothing more, which ends the chain of run calls.
            if ( this.aniCounter < ANI_MAX_COUNTER )
            {
                postDelayed(this , 30);
            }
        }
        // The redraw happens on every call, including when no animation is running.
        this.acceptOfficerView.updateWithOfficer(tempOfficer, true, false);
        DesignData data = DesignData.getInstance();
        // The bar's maximum comes from the clone's current star level and grade, so if the preview
        // raises the star level, the bar's scale changes too.
        UpgradeRankInfo info = data.getUpgradeRankInfo(tempOfficer.starLevel, tempOfficer.getOfficerGrade());
        this.acceptStarExpBar.setExpValue(tempOfficer.starExp, info.exp);
        this.acceptExpResourceItem.setText(String.format("%d/%d", tempOfficer.exp, tempOfficer.expMax));
    }
    
    /**
     * Shows the source's total exp, and gives its total star exp to both the head-row star bar and
     * the info-row total bar.
     */
    private void updateTranslateUI()
    {
        if (selectOfficer == null)
        {
            translateOfficerView.updateWithOfficer(null, true, false);
            this.expResourceItem.setText("0");
            this.starExpBar.setText("0");
            this.totalStarBar.setText("0");
        }
        else
        {
            translateOfficerView.updateWithOfficer(this.selectOfficer, true, false);
            int totalStarExp = selectOfficer.getTotalStarExp();
            this.expResourceItem.setText(String.format("%d", selectOfficer.getTotalExp()));
            this.starExpBar.setExpValue(totalStarExp, -1);
            this.totalStarBar.setExpValue(totalStarExp, -1);
        }
    }
    
    /**
     * Flips the toggle that matches the tapped view, then reruns the preview and the cost, so
     * switching a kind off takes its amount out of the target preview.
     */
    public void doTripButton(View view)
    {
        if (view == expTripButton)
        {
            isTranslateExp = !isTranslateExp;
            expTripButton.setSelected(isTranslateExp);
        }
        
        if (view == starTripButton)
        {
            isTranslateStar = !isTranslateStar;
            starTripButton.setSelected(isTranslateStar);
        }
        
        updateAcceptUI();
        updateCostIconView();
    }
    
    /**
     * Checks in order: both officers set, at least one kind enabled, a positive amount for each
     * enabled kind, enough items, and possible star overflow. Only then does it send. The pending
     * flags are copied before the item check, so a later confirmation sends with the same pending
     * set.
     */
    public void doUpgrade(View view)
    {
        if (selectOfficer == null || acceptOfficer == null)
            return;
            
        
        if (this.isTranslateExp == false && this.isTranslateStar == false)
        {
            AlertView.showAlert(Language.LKString("NOTIFICATION_OFFICER_NO_CHOOSE"));
            return;
        }
        
        if (this.isTranslateExp == true && selectOfficer.getTotalExp() <= 0)
        {
            AlertView.showAlert(Language.LKString("NOTIFICATION_OFFICER_NO_EXP"));
            return;
        }
        
        if (this.isTranslateStar == true && selectOfficer.getTotalStarExp() <= 0)
        {
            AlertView.showAlert(Language.LKString("NOTIFICATION_OFFICER_NO_STAR_EXP"));
            return;
        }
        
        this.needTranslateExp = this.isTranslateExp;
        this.needTranslateStar = this.isTranslateStar;
        
        final int needCount = getCostCount();
        
        GameContext context = GameContext.getInstance();
        UIView currentView = MainController.instance().getCurrentView();
        
        // The player's count of this item is compared with the same cost shown in the bottom bar.
        final int upgradeStoneID = 21096;
        int upgradeStoneCount = context.getItemCount(upgradeStoneID);
        if (upgradeStoneCount < needCount)
        {
            // Hands this object, the "doUpgrade" name and the tapped view to the
            // request-more-items view, then stops without sending anything.
            StageUtil.showRequestMoreItemConfirmView(new PlayerItem(upgradeStoneID, needCount), this, "doUpgrade", view, null);
            return;
        }
        
        // warn when the transferred star exp would overflow a fully starred officer
        if (this.isTranslateStar)
        {
            // A local clone, separate from the preview field, is used to test whether adding all
            // the source's star exp to a full-star target would lose some.
            Officer tempOfficer = acceptOfficer.clone();
            final int originExp = acceptOfficer.getTotalStarExp();
            final int transExp = selectOfficer.getTotalStarExp();
            tempOfficer.addStarExp(transExp);
            
            // Overflow means the target ends at full star with less total star exp than the sum.
            // For example, 500 plus 300 is 800; if the total after adding is 700, then 100 would
            // be lost, so the user must confirm and the dialog calls
            // doConfirmTransferExpAndStarExp by name.
            if (tempOfficer.isFullStar() && tempOfficer.getTotalStarExp() < (originExp + transExp))
            {
                ActionConfirmView.showConfirmView(currentView, Language.LKString("UI_WARNING"), Language.LKString("UI_UPGRADE_OFFICER_STAR_EXP_OVERFLOW"), this, "doConfirmTransferExpAndStarExp");
                return;
            }
        }
        
        doConfirmTransferExpAndStarExp(null);
        
    }
    
    /**
     * Sends up to two requests with the source as the only ID in the list. It must run after
     * doUpgrade, which checks both officers and sets the pending flags that updateByResponseDone
     * waits for.
     */
    public void doConfirmTransferExpAndStarExp(View view)
    {
        
        UIView currentView = MainController.instance().getCurrentView();
        
        List<Integer> fromOfficerIDs = new ArrayList<Integer>();
        fromOfficerIDs.add(selectOfficer.avatarID);
        
        currentView.startLoading(Language.LKString("LOADING"));
        
        boolean result = false;
        if (this.isTranslateExp)
        {
            result = RequestSender.requestTransferOfficerExp(acceptOfficer.avatarID, fromOfficerIDs);
            // If the exp request cannot be sent, loading stops and the star request is never sent.
            if (!result)
            {
                currentView.stopLoading();
                return;
            }
        }
        
        if (this.isTranslateStar)
        {
            result = RequestSender.requestTransferOfficerStarExp(acceptOfficer.avatarID, fromOfficerIDs);
            // If the star request cannot be sent, its pending flag is cleared. Loading is stopped
            // here only when no exp response is still expected; otherwise the exp response stops
            // it later.
            if (!result)
            {
                this.needTranslateStar = false;
                if (!this.needTranslateExp)
                {
                    currentView.stopLoading();
                }
            }
        }
        
    }
    
    /**
     * Resource label in the top-right corner; it uses an empty CityResource when there is no city
     * or the city has no resources, so the label always has data.
     */
    private void addResourceLabel()
    {
        RelativeLayout.LayoutParams params2 = ViewHelper.getParams2(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, 0, Scale2x(40), Scale2x(10), 0, new int[]{RelativeLayout.ALIGN_PARENT_RIGHT, -1});
        
        CityResource res = null;
        CityData city = GameContext.getInstance().city;
        if (city != null)
        {
            res = city.cityResource;
        }
        if (res == null)
        {
            res = new CityResource();
        }
        cityResourceLabel = CityResourceLabel.initWithResource(res, 21);
        cityResourceLabel.setId(CITY_RESOURCE_LABEL_VIEWID);
        
        this.addView(cityResourceLabel, params2);
    }
    
    @Override
    public void viewLogic()
    {
        
    }
    
    @Override
    public void render(Renderer r)
    {
        
    }
    
    @Override
    public void clean()
    {
        
    }

    @Override
    public void run() {
        this.updateAcceptOfficerInfo();
    }

    @Override
    public void tabSelected(TabPanelView tabPanelView, int newIndex) {
        switch (newIndex)
        {
            case 0:
                Action action = new Action(GameAction.ACTION_OFFICER_UPGRADESKILL);
                ActionManager.addAction(action);
                UpgradeView.tapindex = 1;
                break;
            case 1:
                Action action1 = new Action(GameAction.ACTION_OFFICER_UPGRADESTAR);
                ActionManager.addAction(action1);
                UpgradeView.tapindex = 3;
                break;
        }
        
    }

    @Override
    public void updateResource() {
        super.updateResource();
        if (cityResourceLabel != null)
        {
            GameContext context = GameContext.getInstance();
            if (context.city != null)
            {
                cityResourceLabel.updateInfo(context.city.cityResource);
            }
        }
    }

}
