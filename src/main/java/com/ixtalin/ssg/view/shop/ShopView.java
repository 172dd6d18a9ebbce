/*
 * Builds the city shop screen. A tab panel switches between item tabs, each shown in an
 * ItemBagView with an ItemPropertyView, a cost display and a buy button, and a resource-exchange
 * panel that is built on first use. At construction, the shop items for the shop building's level
 * are sorted into per-tab ID lists in shopItemList, the views are created and a tab is selected;
 * tabSelected then either swaps the bag contents or shows the exchange panel. A purchase goes from
 * doBuy to a confirmation dialog to doConfirm, which queues an ACTION_BUY_ITEM action. In the
 * exchange panel the player picks a source resource in one bar and a target in the other, held in
 * selectedMyResIndex and selectedExchangeResIndex, using rates stored by
 * processGetShopExchangeRateDone; doResTrans sends the exchange and
 * processShopExchangeResourceDone refreshes the bars.
 */
package com.ixtalin.ssg.view.shop;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalin.engine.main.Action;
import com.ixtalin.engine.main.ActionManager;
import com.ixtalin.engine.main.UIButton;
import com.ixtalin.engine.render.Renderer;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.engine.widget.TextButton;
import com.ixtalin.ssg.gameData.DesignData;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.city.BuildingData;
import com.ixtalin.ssg.gameData.item.Item;
import com.ixtalin.ssg.gameData.item.ItemType;
import com.ixtalin.ssg.gameData.item.PlayerItem;
import com.ixtalin.ssg.gameData.taskforce.Power;
import com.ixtalin.ssg.gameUI.CostView;
import com.ixtalin.ssg.gameUI.common.CityButtonView;
import com.ixtalin.ssg.gameUI.common.MenuButtonType;
import com.ixtalin.ssg.gameUI.common.TabPanelView;
import com.ixtalin.ssg.gameUI.common.TabPanelViewListener;
import com.ixtalin.ssg.gameUI.common.ValueSlider;
import com.ixtalin.ssg.gameUI.tutorial.TutorialsInfo;
import com.ixtalin.ssg.gameUI.tutorial.TutorialsManager;
import com.ixtalin.ssg.main.GameAction;
import com.ixtalin.ssg.main.GameStage;
import com.ixtalin.ssg.main.GameView;
import com.ixtalin.ssg.network.RequestSender;
import com.ixtalin.ssg.util.Common;
import com.ixtalin.ssg.util.DataConvertUtil;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;
import com.ixtalin.ssg.util.ResourceUtil;
import com.ixtalin.ssg.util.TDUtil;
import com.ixtalin.ssg.view.ActionConfirmView;
import com.ixtalin.ssg.view.item.ItemPropertyView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own tab listener and item-bag listener, so tab changes arrive in tabSelected and bag
 * selections arrive in itemViewSelected.
 */
public class ShopView extends GameView implements TabPanelViewListener, ItemBagViewListener
{
    /**
     * Indexes from 0 up to, but not including, this count show the item bag; tabSelected treats
     * any other index as a request for the exchange panel.
     */
    private static final int SHOP_ITEM_TAB_COUNT = 5;

    /**
     * View IDs used as RelativeLayout anchors; each must be distinct within its parent so that
     * rules such as LEFT_OF resolve to the intended sibling.
     */
    private static final int ITEM_BAG_VIEW_ID = 10240 * 4;
    private static final int ITEM_PROPERTY_VIEW_ID = 11264 * 4;
    private static final int BUY_BUTTON_VIEW_ID = 4096;
    private static final int RES_BONUS_POINT_VIEW_ID = 6144 * 4;

    private static final int RES_TRANS_MAIN_VIEW = 2048 * 4;
    
    /**
     * IDs in the exchange panel count up from this value in order: own-resource bar, exchange bar,
     * tip label, buy row, its label and its OK button.
     */
    private static final int RES_TRANS_RES_START_ID = 3072 * 4;
    private static final int RES_TRANS_TITLE_ID = 4096 * 4;
    private static final int RES_TRANS_VALUE_LABEL_ID_OFFSET = 128 * 4;
    private static final int RES_TRANS_TICK_ID_OFFSET = 64 * 4;
    /**
     * Each icon ID is this start value plus the resource index; the tick adds 256 and the value
     * label adds 512. For example, index 2 gives icon 20482, tick 20738 and label 20994. Both bars
     * reuse these same IDs, so lookups must be scoped to a single bar.
     */
    private static final int RES_TRANS_RES_ICON_START_ID = 5 * 1024 * 4;
    
    /**
     * Maps bar position to resource ID: position 0 is resource 1, 1 is resource 3, 2 is resource 2
     * and 3 is resource 5. The selection indexes are positions in this array, not resource IDs.
     */
    private static final int[] TRANS_RES_IDS = {1, 3, 2, 5};

    private static final int RES_ICON_BG_SIZE = Scale2x(70);
    private static final int RES_ICON_SIZE = Scale2x(34);
    /**
     * Half the difference between the two scaled sizes, which centers the icon inside its
     * background square.
     */
    private static final int RES_ICON_PADDING = (RES_ICON_BG_SIZE - RES_ICON_SIZE) / 2;
    
    private CostView costView;
    private CostView bonusPointView;

    private ItemBagView itemBagView;
    private ItemPropertyView itemPropertyView;
    private TabPanelView tabView;
    private TextButton buyButton;
    private ValueSlider exchangeSlider;
    
    /**
     * Maps each tab index to the item IDs shown on that tab; a tab that received no items has no
     * entry, so get returns null for it.
     */
    private SparseArray<ArrayList<Integer>> shopItemList = new SparseArray<ArrayList<Integer>>();
    private int tabIndex;
    private Item selectedItem;

    private ViewGroup shopContentView;
    private ViewGroup contentView;
    
    private ViewGroup resTranView;
    private ViewGroup myResView;
    private ViewGroup exchangeResView;
    /**
     * A value of -1 means nothing is chosen in that bar. Both must be set before the buy row
     * appears or an exchange can be sent.
     */
    private int selectedMyResIndex = -1;
    private int selectedExchangeResIndex = -1;
    private TextView tipLabel;
    private TextView resTipLabel;
    private ViewGroup resBuyView;
    /**
     * Pool counts, the base rate and the fixed rates for resource 5 are filled from the rate
     * reply; until it arrives they keep these zero defaults.
     */
    private int goldPoolCount = 0;
    private int woodPoolCount = 0;
    private int ricePoolCount = 0;
    private int baseRate = 0;
    private float tigerBuyRate = 0.0f;
    private float tigerSellRate = 0.0f;
    private long nextRefreshTime = 0;
    private boolean isapitemnull =false;

    private int sliderMax = 0;

    /**
     * setupItemArray and all view creation must run before a tab is selected, because tabSelected
     * reads shopItemList and touches bonusPointView, costView and itemBagView.
     */
    public ShopView(int selectTab)
    {
        hasBottomView = false;
        super.initWithTitle(null, true);
        setId(4400);
        tabIndex = 0;
        setupItemArray();
        addHeadButton();
        addItemContentView();
        addItemBagView();
        addItemPropertyView();
        addItemCostView();
        addActionButton();      
        // A nonzero tab is selected through the tab panel, while tab 0 is applied by calling
        // tabSelected directly.
        if (selectTab != 0)
        {
            tabView.selectIndex(selectTab);
        }
        else
        {
            tabSelected(tabView, 0);
        }
        setBackTarget(this, "doBack");
        TDUtil.sendTDData(Language.LKString("TD_ENTER_SHOP"));       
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

    private void addHeadButton()
    {
        String[] array;
        if (GameContext.getInstance( ).enableResouce)
        {
            array = new String[]{Language.LKString("UI_EQUIPMENT"),Language.LKString("UI_TREASURE"),Language.LKString("UI_POINT")};
        }
        else
        {
            array = new String[]{Language.LKString("UI_EQUIPMENT"),Language.LKString("UI_TREASURE"),Language.LKString("UI_POINT")};
        }            
        // Registering this view as the delegate routes tab taps to tabSelected.
        tabView = new TabPanelView(array);
        tabView.setDelegate(this);
        RelativeLayout.LayoutParams tabRect = ViewHelper.getParams2(ViewGroup.LayoutParams.WRAP_CONTENT,
                                                                    ViewGroup.LayoutParams.WRAP_CONTENT, Scale2x(8), 0, 0, -10, new int[]{
                                                                            RelativeLayout.ALIGN_BOTTOM,
                                                                            3841});
        addView(tabView, tabRect);
    }
    
    private void addItemContentView()
    {       
        shopContentView = new RelativeLayout(getContext());
        // Both -1 arguments mean MATCH_PARENT, so the shop content fills the main content area.
        mainContentView.addView(shopContentView, -1, -1);
        Drawable image = DeviceInfo.getScaleImage("bg-table-detail.png", new Rect(20, 20, 20, 20));
        RelativeLayout.LayoutParams rect = ViewHelper.getParams2(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Scale2x(10), Scale2x(10), Scale2x(10),
                                                                 Scale2x(50), new int[]{});
        // The bag and property panel are added to the stretchable image returned here. Cost views
        // and buttons are added to shopContentView instead, inside the Scale2x(50) bottom band
        // left by this margin.
        contentView = ViewHelper.addStretchableImage(shopContentView, image, rect);
    }

    private void addItemBagView()
    {
        // Rule 0 is RelativeLayout.LEFT_OF, so the bag fills the space to the left of the property
        // panel whose ID follows it.
        RelativeLayout.LayoutParams rect = ViewHelper.getParams2(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0, Scale2x(5), Scale2x(2), Scale2x(2),
                                                                 new int[]{0, ITEM_PROPERTY_VIEW_ID});
        ItemBagView view = new ItemBagView(false);
        view.setId(ITEM_BAG_VIEW_ID);
        // Selections in the bag call back into itemViewSelected.
        view.listener = this;
        contentView.addView(view, rect);
        itemBagView = view;
    }

    private void addItemPropertyView()
    {
        // The property panel has a fixed width of Scale2x(200) and is pinned to the right edge;
        // the bag is laid out against it.
        RelativeLayout.LayoutParams rect = ViewHelper.getParams2(Scale2x(200), ViewGroup.LayoutParams.MATCH_PARENT, 0, Scale2x(5), 0, 0, new int[]{
                RelativeLayout.ALIGN_PARENT_RIGHT, -1});
        ItemPropertyView view = new ItemPropertyView(false);
        view.setId(ITEM_PROPERTY_VIEW_ID);
        contentView.addView(view, rect);
        itemPropertyView = view;
    }

    private void addItemCostView()
    {
        RelativeLayout.LayoutParams rect = ViewHelper.getParams2(Scale2x(320), Scale2x(40), Scale2x(10), Scale2x(10),0,
                                                                 Scale2x(5), new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM, -1});
        costView = new CostView(null);
        costView.setTileImage("base-red");
        shopContentView.addView(costView, rect);
        
        // 奖章显示
        bonusPointView = new CostView(null);
        bonusPointView.setTileImage("base-blue");
        bonusPointView.setTitle(Language.LKString("UI_NOW_HAS"));
        bonusPointView.updateColor = false;
        bonusPointView.setId(RES_BONUS_POINT_VIEW_ID);
        
        // The left margin of Scale2x(170) puts this view just right of the cost view once
        // tabSelected narrows that view to Scale2x(150) at margin Scale2x(10) on tab 2.
        rect = ViewHelper.getParams2(Scale2x(150), Scale2x(40), Scale2x(170), 0, 0, Scale2x(5),
                                     new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM, -1});
        shopContentView.addView(bonusPointView, rect);
        bonusPointView.setVisibility(View.GONE);
    }

    private void addActionButton()
    {
        RelativeLayout.LayoutParams buttonRect = ViewHelper.getParams2(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, Scale2x(15), Scale2x(5), Scale2x(8),
                                                                       new int[]{RelativeLayout.ALIGN_PARENT_RIGHT, -1,
                                                                               RelativeLayout.ALIGN_PARENT_BOTTOM, -1});
        // The button calls doBuy by method name; its ID also anchors the second button to its
        // left.
        buyButton = ViewHelper.addTextButtonTo(shopContentView,
                0,
                this,
                "doBuy",
                Language.LKString("UI_BUY"),
                buttonRect);
        buyButton.setId(BUY_BUTTON_VIEW_ID);

        RelativeLayout.LayoutParams buttonRect2 = ViewHelper.getParams2(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, Scale2x(5), Scale2x(5), Scale2x(8),
                                                                       new int[]{RelativeLayout.LEFT_OF, BUY_BUTTON_VIEW_ID, RelativeLayout.ALIGN_PARENT_BOTTOM, -1});
        TextButton button = ViewHelper.addTextButtonTo(shopContentView,
                0,
                this,
                "doButtonAction",
                CityButtonView.getButtonName(MenuButtonType.MenuOfficer),
                buttonRect2);
        // The MenuOfficer tag is carried on the view that doButtonAction passes to
        // CityButtonView.doCityButtonAction.
        button.setTag(MenuButtonType.MenuOfficer);
    }

    /**
     * The item list comes from the design data for building 44 at its current level. Each item
     * goes into exactly one tab, and the checks run in order so the first match wins: non-point
     * equipment goes to 0, any point item to 2, a non-equipment item with a power type from 40000
     * to 40100 to 0, and everything else to 1.
     */
    private void setupItemArray()
    {       
        DesignData designData = DesignData.getInstance();
        GameContext context = GameContext.getInstance();
        BuildingData data = context.city.getBuilding(44);
        ArrayList<Integer> shopItemArray = designData.getShopItem(data.level,ItemType.ItemTypeAll);
        for (Integer i : shopItemArray)
        {
            int itemID = i;
            Item item = designData.getItemData(itemID);
            // Equipment other than point items goes only to tab 0, skipping the checks below.
            if (Item.getItemType(itemID) == ItemType.ItemTypeEquipment && !item.isPointItem())
            {
                addShopItemList(item, 0);   
                continue;
            }          
            if (item.isPointItem())
            {
                addShopItemList(item, 2);                
                continue;
            }
            // Records whether a power in the range already placed the item in tab 0; items with no
            // power list always fall through to tab 1.
            boolean find = false;
            List<Power> powerList = item.getItemPowerList();
            if (powerList != null)
            {
                for (int j = 0; j < powerList.size(); j++)
                {
                    Power itempower = powerList.get(j);
                    if ((itempower.powerType >= 40000) && (itempower.powerType <= 40100))           
                    {
                        find = true;
                        addShopItemList(item, 0);
                        break;
                    }
                }
            }
            if(find == false)
            {
                addShopItemList(item, 1);   
            }               
        }     
    }

    /**
     * Appends the item ID to the tab's list, creating the list on first use. put is what stores a
     * newly created list; for an existing list it stores the same reference again. Duplicate IDs
     * are not filtered.
     */
    private void addShopItemList(Item item,int index)
    {
        ArrayList<Integer> items = shopItemList.get(index);
        if (items == null)
        {
            items = new ArrayList<Integer>();
        }  
        items.add(item.itemID);
        shopItemList.put(index, items);        
    }
    
    public void selectItem(int defaultItem){
        
        // Delegates selection of the given item ID to the bag view.
        itemBagView.selectItem(defaultItem);
    }

    /**
     * Extends the base refresh with the point counter; doSelectRes and
     * processShopExchangeResourceDone also go through this method.
     */
    @Override
    public void updateResource()
    {
        super.updateResource();
        updateBonusPointView();
    }

    protected void updateBonusPointView()
    {
        // Refreshes only while the view is visible, which tabSelected allows only on tab 2; it
        // shows the player's amount of resource ID 7.
        if ((bonusPointView != null) && (bonusPointView.getVisibility() == View.VISIBLE))
        {
            bonusPointView.updateWith(7, GameContext.getInstance().getResourceValue(7));
        }
    }

    public void updateCost()
    {
        if (selectedItem == null)
        {
            // INVISIBLE rather than GONE keeps the cost view's space, so the row does not shift
            // when the selection clears.
            costView.setVisibility(View.INVISIBLE);
        }
        else
        {
            costView.setVisibility(View.VISIBLE);
            costView.updateWithCost(selectedItem.shopCost);
        }
    }

    /**
     * Loads the current tab's list and selects its first entry, so the property panel and cost
     * follow the new tab.
     */
    private void updateItemBagView()
    {
        ArrayList<Integer> items = shopItemList.get(tabIndex);
        itemBagView.updateWithItemIDArray(items);
        itemBagView.selectFirstView();
    }

    @Override
    public void doBack(View v)
    {
        // Leaves the shop by queuing a stage change to the stage that GameContext holds in
        // buildingBackStage.
        Action action = new Action(GameAction.ACTION_CHANGE_STAGE);
        action.stageClass = GameContext.getInstance().buildingBackStage;
        ActionManager.addAction(action);
    }
    
    /**
     * Callback of the buy confirmation. It queues a purchase of one unit of the selected item,
     * matching the count of 1 passed to the dialog, and does nothing if the selection was cleared
     * in the meantime.
     */
    public void doConfirm(View view)
    {
        if (selectedItem != null)
        {
            Action action = new Action(GameAction.ACTION_BUY_ITEM);
            action.int0 = selectedItem.itemID;
            action.int1 = 1;
            ActionManager.addAction(action);
        }
    }

    public void doButtonAction(View v)
    {
        // Runs the shared city-button action for the tagged view and then also queues a change to
        // the storehouse stage.
        CityButtonView.doCityButtonAction(v);
        Action action = new Action(GameAction.ACTION_CHANGE_STAGE);
        action.stageClass = GameStage.STAGE_STOREHOUSE;
        ActionManager.addAction(action);
    }

    public void doBuy(View v)
    {
        if (selectedItem != null)
        {
            // Asks for confirmation first; the dialog calls doConfirm on this view by name.
            ItemLogicUtil.showBuyConfirm(this, selectedItem.name, 1, this, "doConfirm");
        }
    }
     
    @Override
    public void tabSelected(TabPanelView tabPanelView, int newIndex)
    {
        // Any index outside 0 to SHOP_ITEM_TAB_COUNT - 1 switches to the exchange panel; in-range
        // tabs refresh the bag and hide the panel.
        tabIndex = newIndex;
        if (tabIndex < 0 || tabIndex >= SHOP_ITEM_TAB_COUNT)
        {
            // 资源交换
            setResTransViewShow(true);
        }
        else
        {
            // Tab 2 is the points tab: the point counter appears, and the cost view shrinks from
            // Scale2x(320) to Scale2x(150) and gets a title so both fit side by side. Other tabs
            // restore full width and an empty title.
            boolean isBonusPointTab = tabIndex == 2;
            bonusPointView.setVisibility(isBonusPointTab ? View.VISIBLE : View.GONE);
            // Called after the visibility change because updateBonusPointView skips a view that is
            // not visible.
            updateBonusPointView();
            ViewGroup.LayoutParams layoutParams = costView.getLayoutParams();
            layoutParams.width = isBonusPointTab ? Scale2x(150) : Scale2x(320);
            costView.setLayoutParams(layoutParams);
            costView.setTitle(isBonusPointTab ? Language.LKString("UI_LOCK_NEED") : "");
            updateItemBagView();
            setResTransViewShow(false);
        }
    }

    /**
     * Builds the exchange panel once on first show and afterwards only toggles visibility. The
     * shop content is made INVISIBLE rather than removed, so switching back keeps the bag state.
     */
    private void setResTransViewShow(boolean show)
    {
        if (show)
        {
            if (resTranView == null)
            {
                RelativeLayout layout = new RelativeLayout(getContext());
                mainContentView.addView(layout, -1, -1);
                initResTranView(layout);
                resTranView = layout;
            }
            resTranView.setVisibility(View.VISIBLE);
            shopContentView.setVisibility(View.INVISIBLE);
            // Values and tip are refreshed on every show, since resources may have changed while
            // the panel was hidden.
            updateResBars();
            updateTipLabel();
        }
        else
        {
            if (resTranView != null)
            {
                resTranView.setVisibility(View.INVISIBLE);
            }
            shopContentView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Lays out the panel from top to bottom: own-resource bar, exchange bar, tip label, then a
     * hidden row with the transfer label, slider and OK button, plus a hint at the bottom of the
     * panel. Building it also requests the current rates.
     */
    private void initResTranView(ViewGroup layout)
    {
        RelativeLayout.LayoutParams params2 = ViewHelper.getParams2(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, null, new int[]{
                RelativeLayout.CENTER_VERTICAL, -1});
        ViewGroup view = ViewHelper.addUIView(layout, 0, params2);
        view.setId(RES_TRANS_MAIN_VIEW);

        int spacing = Scale2x(30);
        int verSpacing = Scale2x(4);
        
        int viewID = RES_TRANS_RES_START_ID;
        params2 = ViewHelper.getParams2(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, null, new int[]{RelativeLayout.CENTER_HORIZONTAL, -1});
        myResView = addResBar(view, true, viewID, params2);
        
        // IDs are taken in sequence from RES_TRANS_RES_START_ID, and the exchange bar is placed
        // BELOW the first of them, the own-resource bar.
        viewID ++;
        params2 = ViewHelper.getParams2(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0, verSpacing, 0, new int[]{RelativeLayout.CENTER_HORIZONTAL, -1,
                RelativeLayout.BELOW, RES_TRANS_RES_START_ID});
        exchangeResView = addResBar(view, false, viewID, params2);

        params2 = ViewHelper.getParams2(ViewGroup.LayoutParams.WRAP_CONTENT, Scale2x(30), 0, 0, 0, 0,
                new int[]{RelativeLayout.CENTER_HORIZONTAL, ViewGroup.LayoutParams.MATCH_PARENT, RelativeLayout.BELOW,
                          exchangeResView.getId()});
        Drawable image = DeviceInfo.getScaleImage("bar-resources-baronlya.png", DeviceInfo.DEFAULT_HOR_CHUCK_RECT);
        viewID ++;
        tipLabel = ViewHelper.addImageLabelTo(view, "--", 12, Color.BLACK, image, Gravity.CENTER_VERTICAL
                | Gravity.CENTER_HORIZONTAL, params2);
        tipLabel.setTypeface(Typeface.DEFAULT);
        int padding = Scale2x(20);
        tipLabel.setPadding(padding, 0, padding, 0);
        tipLabel.setId(viewID);

        params2 = ViewHelper.getParams2(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, spacing, spacing, verSpacing, 0, new int[]{
                RelativeLayout.BELOW, tipLabel.getId()});
        viewID ++;
        resBuyView = ViewHelper.addUIView(view, 0, params2);
        resBuyView.setId(viewID);
        // The buy row stays hidden until updateTipLabel finds both resources chosen.
        resBuyView.setVisibility(View.INVISIBLE);

        params2 = ViewHelper.getParams2(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, Scale2x(4), 0, 0, new int[]{RelativeLayout.CENTER_VERTICAL, -1});
        viewID ++;
        resTipLabel = ViewHelper.addShadowTextViewTo(resBuyView, Color.BLACK, Color.WHITE, 16,
                                                     "----", Typeface.DEFAULT_BOLD, params2);
        resTipLabel.setId(viewID);

        params2 = ViewHelper.getParams2(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, null, new int[]{RelativeLayout.ALIGN_PARENT_RIGHT, -1,
                RelativeLayout.CENTER_VERTICAL, -1});
        viewID ++;
        TextButton button = ViewHelper.addTextButtonTo(resBuyView, 0, this, "doResTrans", Language.LKString("UI_OK"),
                                                       params2);
        button.setId(viewID);
        
        // trans slider
        params2 = ViewHelper.getParams2(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, null,
                                        new int[]{RelativeLayout.CENTER_VERTICAL, ViewGroup.LayoutParams.MATCH_PARENT,
                                                RelativeLayout.RIGHT_OF, resTipLabel.getId(),
                                                RelativeLayout.LEFT_OF, button.getId()});
        // The slider stretches between the label and the OK button. Its step and bounds are set
        // later in getResourceValue, once a target is chosen.
        exchangeSlider = new ValueSlider(0, 1);
        resBuyView.addView(exchangeSlider, params2);

        params2 = ViewHelper.getParams2(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Scale2x(5), 0, 0, Scale2x(6), new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM, -1});
        ViewHelper.addTextViewTo(layout, Color.BLACK, 9, Language.LKString("UI_SHOP_RES_HINT"),
                                 Typeface.DEFAULT, params2);
        
        // The loading indicator starts only if the request was sent; the reply is handled in
        // processGetShopExchangeRateDone.
        if (RequestSender.requestShopExchangeRate())
        {
            startLoading();
        }
    }

    public void doResTrans(View view)
    {
        // Sends an exchange only when both resources are chosen and the slider value is nonzero.
        // Indexes are converted to resource IDs through TRANS_RES_IDS, so own index 0 and target
        // index 1 send source 1 and target 3.
        if (selectedExchangeResIndex != -1
            && selectedMyResIndex != -1)
        {
            int value = exchangeSlider.getValue( );
            if(value == 0)
                return;
            
            int srcType = TRANS_RES_IDS[selectedMyResIndex];
            int dstType = TRANS_RES_IDS[selectedExchangeResIndex];
            if (RequestSender.requestShopExchangeResource(srcType, dstType, value))
            {
                startLoading();
            }
        }
    }

    private void updateTipLabel()
    {
        // With both choices made, shows the rate text and the two resource names, reveals the buy
        // row and labels it with the target name. Otherwise it shows the prompt text and hides the
        // row.
        if(selectedExchangeResIndex != -1 && selectedMyResIndex != -1)
        {
            int srcResID = TRANS_RES_IDS[selectedMyResIndex];
            int dstResID = TRANS_RES_IDS[selectedExchangeResIndex];
            String str = getExchangeRateStr(srcResID, dstResID);
            String srcName = Common.getNameWithResourceID(srcResID);
            String dstName = Common.getNameWithResourceID(dstResID);
            tipLabel.setText(String.format(Language.LKString("UI_SHOP_EXCHANGE_TIP"), srcName, dstName, str));
            resBuyView.setVisibility(View.VISIBLE);
            resTipLabel.setText(String.format("%s%s",Language.LKString("UI_RES_TRAN"), dstName));
        } 
        else
        {
            tipLabel.setText(Language.LKString("UI_SHOP_EXCHANGE_TIP_2"));
            resBuyView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Builds one bar of four resource buttons in its own RelativeLayout, while the title and
     * background image go into the parent view. The two bars differ only in title ID and in the
     * Boolean tag on own-resource buttons, which doSelectRes checks.
     */
    private ViewGroup addResBar(ViewGroup view, boolean myRes, int viewID, RelativeLayout.LayoutParams params2)
    {
        RelativeLayout layout = new RelativeLayout(getContext());
        int padding = Scale2x(20);
        int padding2 = Scale2x(15);
        layout.setId(viewID);
        
        // The exchange bar's title uses RES_TRANS_TITLE_ID and the own-resource bar's title uses
        // the next ID.
        int textViewID = RES_TRANS_TITLE_ID;
        if (myRes)
        {
            textViewID++;
        }

        // The background spans from the title to the bar's right edge, and the negative margins of
        // Scale2x(20) extend it past both horizontal ends.
        RelativeLayout.LayoutParams bgRect = ViewHelper.getParams2(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, -padding, -padding, 0, 0, new int[]{
                RelativeLayout.ALIGN_TOP, textViewID, RelativeLayout.ALIGN_RIGHT, viewID, RelativeLayout.ALIGN_BOTTOM,
                textViewID, RelativeLayout.ALIGN_LEFT, textViewID});
        Drawable image = DeviceInfo.getScaleImage("sj-base.png", new Rect(20, 20, 20, 20));
        ViewHelper.addImageViewTo(view, image, bgRect);

        String str;
        if (myRes)
        {
            str = Language.LKString("UI_SHOP_MY_RES");
        }
        else
        {
            str = Language.LKString("UI_SHOP_TRAN_RES");
        }
        RelativeLayout.LayoutParams textRect = ViewHelper.getParams2(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, Scale2x(5), padding2, padding2,
                                                                     new int[]{RelativeLayout.LEFT_OF, viewID,
                                                                               RelativeLayout.ALIGN_TOP, viewID,
                                                                               RelativeLayout.ALIGN_BOTTOM, viewID});
        TextView textView = ViewHelper.addTextViewTo(view, Color.BLACK, 18, str, Typeface.DEFAULT_BOLD,
                                                     textRect);
        textView.setId(textViewID);
        textView.setGravity(Gravity.CENTER);

        int viewSpacing = Scale2x(5);
        for (int i = 0; i < TRANS_RES_IDS.length ; i++)
        {
            int iconID = RES_TRANS_RES_ICON_START_ID + i;
            int tickID = iconID + RES_TRANS_TICK_ID_OFFSET;
            int textID = iconID + RES_TRANS_VALUE_LABEL_ID_OFFSET;
            RelativeLayout.LayoutParams iconRect = ViewHelper.getParams2(RES_ICON_BG_SIZE, RES_ICON_BG_SIZE, viewSpacing,
                                                                         0, 0, 0, new int[]{});
            // The first icon is anchored to RES_TRANS_TITLE_ID and each later icon to the previous
            // one, forming a row.
            if (i == 0)
            {
                iconRect.addRule(RelativeLayout.RIGHT_OF, RES_TRANS_TITLE_ID);
            }
            else
            {
                iconRect.addRule(RelativeLayout.RIGHT_OF, iconID - 1);
            }
            
            String icon = Common.getIconWithResourceID(TRANS_RES_IDS[i]);
            // Each button calls doSelectRes by name, and its ID encodes the bar position.
            UIButton button = ViewHelper.addButtonViewTo(layout, this, "doSelectRes", iconID,
                                                         "warscene_itembase.png", null, icon, null,
                                                         iconRect);
            button.setPadding(RES_ICON_PADDING, RES_ICON_PADDING, RES_ICON_PADDING, RES_ICON_PADDING);
            
            int tickSize = Scale2x(20);
            RelativeLayout.LayoutParams tickRect = ViewHelper.getParams2(tickSize, tickSize, null, new int[]{
                RelativeLayout.ALIGN_RIGHT, iconID, RelativeLayout.ALIGN_TOP, iconID});
            ImageView tickView = ViewHelper.addImageViewTo(layout, "icon-tick.png", tickRect);
            tickView.setId(tickID);
            tickView.setVisibility(View.INVISIBLE);
            
            RelativeLayout.LayoutParams labelRect = ViewHelper.getParams2(RES_ICON_BG_SIZE,
                                                                          ViewGroup.LayoutParams.WRAP_CONTENT, 0,
                                                                          0, 0, Scale2x(4),
                                                                          new int[]{RelativeLayout.ALIGN_BOTTOM,
                                                                                  iconID, RelativeLayout.ALIGN_LEFT,
                                                                                  iconID});
            TextView valueLabel = ViewHelper.addShadowTextViewTo(layout, Color.BLACK, Color.WHITE, 11, "0",
                                                                 Typeface.DEFAULT_BOLD, labelRect);
            valueLabel.setGravity(Gravity.CENTER);
            valueLabel.setId(textID);
            
            // The tick and value label are stored as keyed tags on the button, so updateResView
            // reaches them from the icon without further ID lookups.
            button.setTag(ResourceUtil.getResourceID("id", "tag_1"), tickView);
            button.setTag(ResourceUtil.getResourceID("id", "tag_2"), valueLabel);
            // Only own-resource buttons get a plain tag, so a null tag marks a button in the
            // exchange bar.
            if (myRes)
            {
                button.setTag(myRes);
            }
        }
        view.addView(layout, params2);
        return layout;
    }
    
    public void doSelectRes(View view)
    {
        Object tag = view.getTag();
        // Recovers the bar position by subtracting the icon start ID. Tapping the current choice
        // again does nothing.
        int index = view.getId() - RES_TRANS_RES_ICON_START_ID;
        if(tag == null)
        {
            if (selectedExchangeResIndex != index)
            {
                selectedExchangeResIndex = index;
                updateResBars();
                updateTipLabel();
            }
        } 
        else if(selectedMyResIndex != index)
        {
            selectedMyResIndex = index;
            // Picking the current target as the source clears the target, and updateResView then
            // disables that icon in the exchange bar so the same resource cannot be both source
            // and target.
            if(selectedExchangeResIndex == selectedMyResIndex)
            {
                selectedExchangeResIndex = -1;
            }
            // Resources are refreshed before the bars, so own amounts and the derived target
            // amounts use current values.
            updateResource();
            updateResBars();   
            updateTipLabel();
        }
    }

    public void updateResBars()
    {
        updateResView(exchangeResView, selectedExchangeResIndex);
        updateResView(myResView, selectedMyResIndex);
    }

    /**
     * Searches only inside resView, because both bars reuse the same icon IDs. In the exchange
     * bar, the icon matching the chosen own resource is tinted gray and made unclickable, while
     * the others have the tint cleared and become clickable again.
     */
    public void updateResView(ViewGroup resView, int resIndex)
    {
        for (int i = 0; i < TRANS_RES_IDS.length; i++)
        {
            final int iconID = RES_TRANS_RES_ICON_START_ID + i;
            View iconView = resView.findViewById(iconID);
            if (iconView != null)
            {
                if (resView == exchangeResView)
                {
                    Drawable background = iconView.getBackground();
                    if (background != null)
                    {
                        if (i == selectedMyResIndex)
                        {
                            background.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
                        }
                        else
                        {
                            background.clearColorFilter();
                        }
                    }
                    iconView.setClickable(i != selectedMyResIndex);
                }

                Object tag1 = iconView.getTag(ResourceUtil.getResourceID("id", "tag_1"));
                if (tag1 instanceof View)
                {
                    View tickView = (View)tag1;
                    // The tick appears only on the icon at resIndex, so -1 hides every tick in the
                    // bar.
                    tickView.setVisibility(i == resIndex ? View.VISIBLE : View.INVISIBLE);
                }

                Object tag2 = iconView.getTag(ResourceUtil.getResourceID("id", "tag_2"));
                if (tag2 instanceof  TextView)
                {
                    TextView textView = (TextView) tag2;
                    // The own-resource bar shows stored amounts; the exchange bar shows amounts
                    // derived from the chosen source.
                    String value = getResourceValue(i, resView == myResView);
                    textView.setText(value);
                }
            }
        }
    }

    /**
     * The own-resource bar shows the stored amount. The exchange bar shows "---" for the source
     * itself, "0" when no source is chosen, and otherwise how much target the whole source amount
     * buys, which is the amount divided by the rate; for example, 1200 at rate 6 gives 200.
     */
    private String getResourceValue(int index, boolean myRes)
    {
        int resId = TRANS_RES_IDS[index];
        String s;
        if(myRes)
        {
            int value = GameContext.getInstance( ).getResourceValue(resId);
            s = String.valueOf(value);
        }
        else if(index == selectedMyResIndex)
        {
            s = "---";
        } 
        else if(selectedMyResIndex == -1)
        {
            s = "0";
        } 
        else 
        {
            int transResId = TRANS_RES_IDS[selectedMyResIndex];
            GameContext context = GameContext.getInstance();
            int value = context.getResourceValue(transResId);
            float rateValue = getExchangeRateValue(transResId, resId);
            int val = (int)(value / rateValue);
            // For the selected target, the slider is configured as well. With a rate below 1 and
            // something to buy, the minimum and step become 1/rate rounded, so rate 0.25 gives 4;
            // otherwise the step is 1 and the minimum is 0.
            if (index == selectedExchangeResIndex)
            {
                int min = 0;
                if(rateValue < 1 && rateValue != 0 && val>0)
                {
                min = (int) (1 / rateValue + 0.5f);					
                exchangeSlider.setStep(min);
                }
                else
                {
                	exchangeSlider.setStep(1);
                }
                // For resource 5 the slider starts at val. For other resources it starts at the
                // smaller of val and getFreeResourceValue for the target; in both cases val is the
                // upper end.
                if(resId == 5)
                {
                    exchangeSlider.setValue(val, min, val);
                }
                else
                {
                    int old = context.getFreeResourceValue(resId);
                    exchangeSlider.setValue(Math.min(old, val), min, val);
                }
            }
            s = String.valueOf(val);
        }
        return s;
    }
    
    @Override
    public void itemViewSelected(PlayerItem playerItem, Item item)
    {
        // A null item hides the property panel, and updateCost then hides the price.
        selectedItem = item;
        if(selectedItem != null)
        {
            itemPropertyView.setVisibility(View.VISIBLE);
            itemPropertyView.updateWithItemID(selectedItem.itemID);
        } 
        else
        {
            itemPropertyView.setVisibility(View.INVISIBLE);
        }
        updateCost();        
    }
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        super.onLayout(changed, l, t, r, b);
        // Tutorials are checked after every layout pass, once the target views have positions.
        TutorialsManager.getInstance().triggerTutorials(this);
    }

    @Override
    public boolean tutorialsAction(TutorialsInfo info)
    {
        View targetView = null;
        // Type 2 entries are conditions. Sign 87 checks that the dialog whose ID is
        // requestCondition has the button at the index held in the first list entry; sign 88
        // checks that at least one of item requestCondition is owned; any other sign fails.
        switch (info.infoType)
        {
        case 2:
            switch (info.sign)
            {
            case 87:
            {
                int buttonIndex = DataConvertUtil.getIntValue((List)info.infoObject, 0);
                ActionConfirmView dialogView = (ActionConfirmView)findViewById(info.requestCondition);
                return dialogView.getButtonByIndex(buttonIndex) != null;
            }
            case 88:
                return GameContext.getInstance().getItemCount(info.requestCondition) > 0;
            default:
                return false;
            }
        // Type 4 entries need a target: the buy button for sign 86, the bag's view for item
        // requestCondition for sign 85, or the property panel for sign -15. With no target the
        // result is false, and every other case returns true.
        case 4:
            switch (info.sign)
            {
            case 86:
                targetView = buyButton;
                break;
            case 85:
            {
                int itemID = info.requestCondition;
                targetView = itemBagView.getItemView(itemID);
                break;
            }
            case -15:                
                targetView = itemPropertyView;
                break;
            default:
                break;
            }
            if (targetView == null)
                return false;
            break;
        default:
            break;
        }
        return true;
    }

    public void processGetShopExchangeRateDone(Action action)
    {
        // Stores the rate reply: the pools for resources 1, 2 and 3 from keys r1, r2 and r3 when
        // object0 is a Map (otherwise the earlier pools stay), plus the base rate, the fixed rates
        // for resource 5 and the next refresh time.
        if(action != null)
        {
            Object obj = action.object0;
            if(obj instanceof Map)
            {
                Map map = (Map)obj;
                goldPoolCount = DataConvertUtil.getIntValue(map, "r1");
                woodPoolCount = DataConvertUtil.getIntValue(map, "r2");
                ricePoolCount = DataConvertUtil.getIntValue(map, "r3");
            }
            baseRate = action.int0;
            tigerBuyRate = action.float0;
            tigerSellRate = action.float1;
            nextRefreshTime = action.time;
        }
    }

    private String getExchangeRateStr(int srcResID, int dstResID)
    {
        float v = getExchangeRateValue(srcResID, dstResID);
        return getRateString(v);
    }

    /**
     * Returns units of source per unit of target, computed as source pool times baseRate divided
     * by target pool. For example, with goldPoolCount 2000, woodPoolCount 1000 and baseRate 3,
     * source 1 to target 2 gives 2000 * 3 / 1000 = 6. A source of 5 returns tigerSellRate before
     * the target is checked, and a target of 5 returns tigerBuyRate.
     */
    private float getExchangeRateValue(int srcResID, int dstResID)
    {
        float srcValue = 0.0f;
        float tarValue = 1.0f;
        switch (srcResID)
        {
        case 1:
            srcValue = goldPoolCount;
            break;
        case 2:
            srcValue = woodPoolCount;
            break;
        case 3:
            srcValue = ricePoolCount;
            break;
        case 5:
            return tigerSellRate;
        }
        switch (dstResID)
        {
        case 1:
            tarValue = goldPoolCount;
            break;
        case 2:
            tarValue = woodPoolCount;
            break;
        case 3:
            tarValue = ricePoolCount;
            break;
        case 5:
            return tigerBuyRate;
        }
        return srcValue * baseRate / tarValue;
    }

    private String getRateString(float rate)
    {
        // A rate of 0 gives "--". Rates of 1 or more show the integer part to 1, so 6.7 gives
        // "6:1"; smaller rates show 1 to the rounded inverse, so 0.3 gives "1:3".
        return rate == 0.0f ? "--" : (rate >= 1.0f ? String.format("%d:1", (int) rate) : String.format("1:%.0f", 1/rate));
    }

    public void processShopExchangeResourceDone(Action action)
    {
        // Runs after an exchange completes: resources are refreshed first, then the bars and tip,
        // so new amounts and slider limits appear.
        updateResource();
        updateResBars();
        updateTipLabel();
    }      
}
