/*
 * Shows an item's current special powers next to candidate power sets in a three-column grid, and
 * lets the player select one to keep or pay for another round. The constructor builds the layout
 * in a fixed order: content area, cost bar, keep button and tips. It then fills the grid from
 * powerMap. Each tile's tag is its index in powerViews, so a click maps straight to selectedIndex.
 * doKeepSpecial turns that index into the request value, and doSelectAgain checks gems and lock
 * items before asking for a new set. update() rebuilds the grid when new data arrives.
 */
package com.ixtalin.ssg.view.upgrade;

import android.graphics.Color;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.UIView;
import com.ixtalin.engine.render.Renderer;
import com.ixtalin.engine.util.Screen;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.ssg.gameData.DesignData;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.city.ResourceData;
import com.ixtalin.ssg.gameData.item.PlayerItem;
import com.ixtalin.ssg.gameData.taskforce.Power;
import com.ixtalin.ssg.gameUI.CostView;
import com.ixtalin.ssg.gameUI.common.TileBGView;
import com.ixtalin.ssg.gameUI.tutorial.TutorialsManager;
import com.ixtalin.ssg.main.GameView;
import com.ixtalin.ssg.main.StageUtil;
import com.ixtalin.ssg.network.RequestSender;
import com.ixtalin.ssg.util.Common;
import com.ixtalin.ssg.util.DataConvertUtil;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;
import com.ixtalin.ssg.view.item.ItemPowerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ItemMultiSpecialView extends GameView
{
    /**
     * Values for the last argument of requestUpgradeItemSpecial; doSelectAgain passes GEM_USE.
     */
    public static final int GEM_NO_USE  = 0;
    public static final int GEM_USE = 1;
    
    private RelativeLayout contentView;
    
    /**
     * Holds only the clickable tiles, in grid order. A position in this list is the selection
     * index that updateSelection and doKeepSpecial use.
     */
    private List<ItemPowerView> powerViews = new ArrayList<ItemPowerView>(6);
    private int selectedIndex = -1;
    private PlayerItem playerItem;
    private Map<Integer, List<Power>> powerMap;
    private CostView multiCostView;
    private PlayerItem nowItem;
    private List<Integer> lockPowerIDs;
    private int cost;
    /**
     * Set to true only when the current specials are sent to be kept (selection 0 with more than
     * five tiles).
     */
    public boolean keeping = false;
    
    public ItemMultiSpecialView(PlayerItem playerItem, Map<Integer, List<Power>> powerMap, List<Integer> lockPowerIDs)
    {
        // hasBottomView is cleared before initWithTitle runs, and updateByPowerMap comes last. It
        // needs contentView from addContentView and multiCostView from addRequireView. The ABOVE
        // rule that points at REQUIRE_VIEW_ID is resolved at layout time, so the content area can
        // be added first.
        this.lockPowerIDs = lockPowerIDs;
        super.hasBottomView = false;// 不要底部
        this.playerItem =   playerItem;
        this.powerMap = powerMap;
        super.initWithTitle(Language.LKString("UI_UPGRADE_ITEM_SPECIAL_VIEW_BUTTON2"), false, false, false);
        addContentView();
        addRequireView();
        addKeepButton();
        addTips();
        backButton.setVisibility(View.INVISIBLE);
        updateByPowerMap();
    }
    
    public static final int TIPS1_TEXT_VIEW_ID = 6882;
    public static final int TIPS2_TEXT_VIEW_ID = 6883;
    private void addTips()
    {
        // The first tip sits at the bottom, just left of the keep button. That button must already
        // be in mainContentView for the LEFT_OF rule to find it.
        RelativeLayout.LayoutParams params = ViewHelper.getParams2(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 
                0, 0, 
                Scale2x(2), Scale2x(10), 
                new int[]{
                    RelativeLayout.LEFT_OF, KEEP_BUTTON_VIEW_ID, 
                    RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE
                });
        
        TextView tips = ViewHelper.addTextViewTo(mainContentView,
                Color.BLACK, 11,
                Language.LKString("UI_UPGRADE_ITEM_SPECIAL_TIP3"), null, params);
        tips.setId(TIPS1_TEXT_VIEW_ID);
        
        // The second tip stacks above the first and shares its left edge.
        params = ViewHelper.getParams2(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 
                0, 0, 
                0, Scale2x(2), 
                new int[]{
                    RelativeLayout.ALIGN_LEFT, TIPS1_TEXT_VIEW_ID, 
                    RelativeLayout.ABOVE, TIPS1_TEXT_VIEW_ID
                });
        TextView tips2 = ViewHelper.addTextViewTo(mainContentView,
                Color.BLACK, 11,
                Language.LKString("ITEM_POWER_MAX_LEVEL_TIP"), null, params);
        tips2.setId(TIPS2_TEXT_VIEW_ID);

        // The level badge is placed to the right of the second tip, on its top line.
        params = ViewHelper.getParams2(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 
                null,
                new int[]{
                    RelativeLayout.RIGHT_OF, TIPS2_TEXT_VIEW_ID, 
                    RelativeLayout.ALIGN_TOP, TIPS2_TEXT_VIEW_ID
                });
        
        // With no item, grade 0 is used, so the badge still shows that grade's maximum level.
        int grade = playerItem == null ? 0 : playerItem.getItem().grade;
        int maxLevel = DesignData.getInstance().getItemPowerMaxLevel(grade);
        // Picks a badge image in steps of three levels. For example, maxLevel 7 gives 7/3+1 = 3,
        // which loads "zb-zj-level3.png".
        String imageName = String.format(Locale.ROOT, "zb-zj-level%d.png", maxLevel / 3 + 1);
        
        TextView levelTag = ViewHelper.addTextViewTo(mainContentView, Color.WHITE, 11, Common.getLevelString(maxLevel), null, params);
        levelTag.setPadding(Scale2x(5), Scale2x(3), Scale2x(5), Scale2x(3));
        levelTag.setBackgroundDrawable(DeviceInfo.getScaleImage(imageName));
    }
    
    public static final int KEEP_BUTTON_VIEW_ID = 6881;
    private void addKeepButton()
    {
        RelativeLayout.LayoutParams params = ViewHelper.getParams2(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 
                0, Scale2x(10), 0, Scale2x(10), 
                new int[]{
                    RelativeLayout.ALIGN_PARENT_RIGHT, 
                    RelativeLayout.TRUE, 
                    RelativeLayout.ALIGN_PARENT_BOTTOM, 
                    RelativeLayout.TRUE
                });
        
        // The button calls doKeepSpecial by its name through ViewHelper.
        ViewHelper.addTextButtonTo(mainContentView, KEEP_BUTTON_VIEW_ID, this, "doKeepSpecial", Language.LKString("UI_UPGRADE_ITEM_SPECIAL_RETAIN_BUTTON"), params);
    }
    
    /**
     * Clears the tiles and resets selectedIndex to -1. The setSelectedIndex(0) at the end of
     * updateByPowerMap then counts as a change and highlights the first tile again.
     */
    public void update(PlayerItem playerItem, Map<Integer, List<Power>> powerMap, List<Integer> lockPowerIDs)
    {
        this.lockPowerIDs = lockPowerIDs;
        this.playerItem = playerItem;
        this.powerMap = powerMap;
        contentView.removeAllViews();
        powerViews.clear();
        this.selectedIndex = -1;
        updateByPowerMap();
    }
    
    private void updateByPowerMap()
    {
        if(powerMap == null
                || playerItem == null)
            return;
        
        boolean isItemhaveXilian = false;
        
        // Writes the item's current specials into the caller's map under key -1. After sorting,
        // they come before every larger key and take the first grid cell.
        powerMap.put(-1, playerItem.specials);
        
        List<Integer> keySet = new ArrayList<Integer>(powerMap.keySet());
        Collections.sort(keySet);
        int colCount = 3;
        
        int id = 100;
        int itemWidth = Scale2x(150);
        int margin = Scale2x(5);
        for(int i = 0, len = keySet.size(); i < len; i++)
        {
            RelativeLayout.LayoutParams params = ViewHelper.getParams2(
                itemWidth, 
                ViewGroup.LayoutParams.WRAP_CONTENT, 
                margin, margin, -5, -5
                , new int[]{ }
            );
            
            // Grid layout with ids starting at 100. From the fourth tile on, each tile sits below
            // the tile three ids back. The first tile of each row aligns to the parent's left
            // edge, and the others sit right of the tile before them. For example, i = 4 gets id
            // 104, which goes below 101 and right of 103.
            if(i > 2)
            {
                params.addRule(RelativeLayout.BELOW, id - colCount);
            }
            if(i % colCount == 0)
            {
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            }
            else
            {
                params.addRule(RelativeLayout.RIGHT_OF, id - 1);
            }
            
            int qual = keySet.get(i);
            List<Power> powers = powerMap.get(qual);
            
            ItemPowerView powerView = new ItemPowerView(powers, 0, lockPowerIDs, 2, 0, false);
            
            // The current-specials tile gets its own background and title. It becomes clickable
            // and joins powerViews only when it has at least one power. Otherwise it is shown but
            // cannot be selected.
            if(qual == -1)
            {
                powerView.setBackgroundDrawable(DeviceInfo.getScaleImage("zb-base2.png", new Rect(53, 53, 54, 54)));
                int normailPadding = Scale2x(10);
                int specialPadding = Scale2x(12);
                powerView.setPadding(normailPadding, specialPadding, normailPadding, specialPadding);
                powerView.titleLabel.setText(Language.LKString("UI_CURRENT_ITEM_SPECIAL"));
                if(powers.size() > 0)
                {
                    // This flag is set during the -1 pass, so the -1 tile and every later tile get
                    // their tag raised by one. With keys -1, 0, 1 and non-empty specials, the tags
                    // are 0, 1, 2, matching their positions in powerViews.
                    isItemhaveXilian = true;
                    
                    powerViews.add(powerView);

                    powerView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            doClickPowerView(v);
                        }
                    });
                }
            }
            else
            {
                powerView.titleLabel.setText(Language.LKString("UI_TEMP_ITEM_SPECIAL"));
                powerViews.add(powerView);
                powerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        doClickPowerView(v);
                    }
                });
            }
            
            powerView.setId(id);
            id++;
            // the current specials take selection slot 0, so the others shift by one
            if(isItemhaveXilian)
            {
                qual ++;
            }
            powerView.setTag(qual);
            contentView.addView(powerView, params);
            
            
            AnimationSet set = new AnimationSet(true);
            AlphaAnimation alphaAnim = new AlphaAnimation(0.0f, 1.0f);
            alphaAnim.setDuration(500);
            set.addAnimation(alphaAnim);
            
            ScaleAnimation scaleAnim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
            scaleAnim.setDuration(500);
            set.addAnimation(scaleAnim);
            
            // Tiles fade and scale in one after another. Each starts half an animation (250 ms)
            // after the previous one, so tile 3 starts at 750 ms.
            set.setStartOffset(i * scaleAnim.getDuration()/2);
            powerView.startAnimation(set);
        }
        
        setSelectedIndex(0);
        updateRequest();
    }
    
    /**
     * Both views are redrawn after the grid is rebuilt. This needs multiCostView, so
     * addRequireView must have run first.
     */
    private void updateRequest()
    {
        postInvalidate();
        multiCostView.postInvalidate();
    }

    /**
     * A repeated index does nothing, which is why update() resets selectedIndex to -1 before
     * rebuilding.
     */
    private void setSelectedIndex(int selectedIndex)
    {
        if(selectedIndex != this.selectedIndex)
        {
            this.selectedIndex = selectedIndex;
            updateSelection();
        }
    }
    
    private void updateSelection()
    {
        // Highlights the tile whose position in powerViews equals selectedIndex. An index that
        // matches no position leaves every tile unselected.
        for(int i = 0; i < powerViews.size(); i++)
        {
            ItemPowerView powerView = powerViews.get(i);
            powerView.setSelected(i == selectedIndex);
        }
    }
    
    private void doClickPowerView(View view)
    {
        if(null != view)
        {
            // The tag set in updateByPowerMap is the tile's position in powerViews.
            int index = DataConvertUtil.getIntValue(view.getTag());
            this.setSelectedIndex(index);
        }
    }
    
    public void doKeepSpecial(View view)
    {
        UIView currUIView = MainController.instance().getCurrentView();
        // Loading starts before the request. It is stopped here only if the request could not be
        // sent.
        currUIView.startLoading(Language.LKString("LOADING"));
        
        // More than five tiles means the current-specials tile is at position 0. Choosing it sends
        // 99, and any other choice is shifted down by one: with six tiles, selecting 3 sends 2.
        // With five or fewer tiles, the selection is sent unchanged.
        if(powerViews.size() > 5){
            if(selectedIndex == 0){
                boolean suc = RequestSender.requestConfirmItemSpecial(playerItem.bagPos, playerItem.officerID, 99);
                keeping = true;
                if(!suc)
                currUIView.stopLoading();
            }
            else {
                boolean suc = RequestSender.requestConfirmItemSpecial(playerItem.bagPos, playerItem.officerID, selectedIndex - 1);
                if(!suc)
                currUIView.stopLoading();
            }
        }
        else {
            boolean suc = RequestSender.requestConfirmItemSpecial(playerItem.bagPos, playerItem.officerID, selectedIndex);
            if(!suc)
            currUIView.stopLoading();
        }
    }
    
    public static final int REQUIRE_VIEW_ID = 6880;
    private void addRequireView()
    {
        // A bar half the screen wide and 45 units tall at the bottom of the screen. It holds the
        // price, the reselect button, and an anchor between them.
        RelativeLayout.LayoutParams params = ViewHelper.getParams2(
                Screen.screenHalfWidth,
                Scale2x(45),
                Scale2x(6),0,0,Scale2x(6),
                new int[] { RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE});
        
        TileBGView requireView = new TileBGView("base-red");
        requireView.setId(REQUIRE_VIEW_ID);
        mainContentView.addView(requireView, params);
        
        
        // A 0×0 view centered in the bar, used only as an anchor. The reselect button goes to its
        // right and the cost view to its left.
        final int PLAYER_ITME_ID = 103;
        params = ViewHelper.getParams2(0, 0, null, 
            new int[]{RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE});
        ViewGroup playerItemView = ViewHelper.addUIView(requireView, 0, params);
        playerItemView.setId(PLAYER_ITME_ID);
        
        
        final int ITEM_BUTTON_ID = 102;
        int buttonPaddingLeft = Scale2x(5);
        params = ViewHelper.getParams2(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 
                0, buttonPaddingLeft, 0, 0, 
                new int[]{
                    RelativeLayout.RIGHT_OF, PLAYER_ITME_ID, 
                    RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE
                });
        ViewHelper.addTextButtonTo(requireView, ITEM_BUTTON_ID, this, 
                "doSelectAgain", Language.LKString("UI_UPGRADE_ITEM_SPECIAL_AGAIN_BUTTON"), params);
        
        
        params = ViewHelper.getParams2(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 
                0, buttonPaddingLeft, 0, 0, 
                new int[]{
                    RelativeLayout.LEFT_OF, PLAYER_ITME_ID, 
                    RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE
                });
        ResourceData cost = new ResourceData();
        // One round costs five times itemSpecialCost in gems. The total is stored in a field so
        // doSelectAgain can compare against the same value that is displayed.
        this.cost = DesignData.getInstance().itemSpecialCost * 5;
        cost.gem = this.cost;
        multiCostView = new CostView(cost);
        requireView.addView(multiCostView, params);
    }

    /**
     * Checks run in order: gems, then lock items, then the item. Each check can return early, and
     * the request goes out only after all three pass.
     */
    public void doSelectAgain(View view)
    {
        GameContext gameContext = GameContext.getInstance();
        // Resource 4 is compared with the gem price. If it falls short, a prompt to get more gems
        // is shown instead.
        int gem = gameContext.getResourceValue(4);
        
        if(gem < cost)
        {
            StageUtil.showRequestMoreGemConfirmView();
            return;
        }
        
        int item = gameContext.getItemCount(21012);
        DesignData designData = DesignData.getInstance();
        
        // The lock-item requirement comes from the number of locked powers, times five. For
        // example, a lock count of 2 needs 10 of item 21012. The prompt receives this view, the
        // method name and the clicked view.
        int lockCount = designData.getItemSpecialLockCount(lockPowerIDs.size());
        if(item < lockCount * 5)
        {
            StageUtil.showRequestMoreItemConfirmView(new PlayerItem(21012, lockCount * 5), 
                    this, "doSelectAgain", view, null);
            return;
        }
        
        if(playerItem != null)
        { 
            // Captures the item in the slot as it is before the request; GetPlayerItem returns
            // this snapshot.
            nowItem = gameContext.getItemBySlot(playerItem.bagPos, playerItem.officerID);
        } 
        else
        {
            return;
        }
        
        boolean isTutorial = false;
        if(TutorialsManager.getInstance().isInsideSubTutorials(-19))
            isTutorial = true;
        // Asks for five new power sets, keeping the locked powers and paying with gems. The
        // tutorial flag is set while sub-tutorial -19 is active, and loading starts only if the
        // request was sent.
        boolean suc = RequestSender.requestUpgradeItemSpecial(isTutorial, playerItem.bagPos, playerItem.officerID, 5, lockPowerIDs, GEM_USE);
        if(suc)
        {
            startLoading();
        }
    }
    
    private void addContentView()
    {
        // The grid fills the height between view 3845 and the cost bar, centered horizontally.
        // Within that space, contentView centers its children vertically.
        RelativeLayout.LayoutParams params = ViewHelper.getParams2(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, 
                null,
                new int[]{
                    RelativeLayout.BELOW, 3845, 
                    RelativeLayout.ABOVE, REQUIRE_VIEW_ID, 
                    RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE
                });
        
        contentView = new RelativeLayout(getContext());
        contentView.setGravity(Gravity.CENTER_VERTICAL);
        mainContentView.addView(contentView, params);
    }

    @Override
    public void viewLogic()
    {
    }

    @Override
    public void clean()
    {
    }

    @Override
    public void render(Renderer renderer)
    {
    }
    
    /**
     * Returns the item captured by the last doSelectAgain, or null if no reselect has passed its
     * checks yet.
     */
    public PlayerItem GetPlayerItem() {
        return nowItem;
    }
}
