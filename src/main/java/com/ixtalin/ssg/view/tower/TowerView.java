/*
 * Runs the tower screen. A scrolling list shows the floors two per row over a background bitmap, a
 * column of buttons jumps between ten-floor groups, and a right panel holds a challenge tab, a
 * seize tab and a per-floor shop. Server results come in through the update*Done methods: they
 * fill towerFloorDatas (keyed by floorID) and towerOfficerDatas (keyed by slot index), then
 * refresh the list and re-select a tab so the panels rebuild from that state. Clicking a floor
 * requests its detail. The reply either opens the shop, when it carries an item list, or moves to
 * the seize tab, which first needs the officer stock list. While the static tutorialsLock is set,
 * several paths fill the views with local data and send no request.
 */
package com.ixtalin.ssg.view.tower;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.os.Build;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixtalin.engine.main.Action;
import com.ixtalin.engine.main.ActionManager;
import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.UIButton;
import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.engine.main.UIView;
import com.ixtalin.engine.render.Renderer;
import com.ixtalin.engine.util.FileUtil;
import com.ixtalin.engine.util.StringUtil;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.engine.widget.TextButton;
import com.ixtalin.ssg.gameData.DesignData;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.OfficerRank;
import com.ixtalin.ssg.gameData.TowerFloorData;
import com.ixtalin.ssg.gameData.TowerOfficerData;
import com.ixtalin.ssg.gameData.avatar.Officer;
import com.ixtalin.ssg.gameData.battle.BattleEvent;
import com.ixtalin.ssg.gameData.chat.ChatManager;
import com.ixtalin.ssg.gameData.item.Item;
import com.ixtalin.ssg.gameData.item.PlayerItem;
import com.ixtalin.ssg.gameData.taskforce.OfficerData;
import com.ixtalin.ssg.gameData.taskforce.Taskforce;
import com.ixtalin.ssg.gameUI.ItemIconView;
import com.ixtalin.ssg.gameUI.common.AlertView;
import com.ixtalin.ssg.gameUI.common.CityResourceLabel;
import com.ixtalin.ssg.gameUI.common.ResourceItem;
import com.ixtalin.ssg.gameUI.common.TabPanelView;
import com.ixtalin.ssg.gameUI.common.TabPanelViewListener;
import com.ixtalin.ssg.gameUI.tutorial.TutorialsComponent;
import com.ixtalin.ssg.gameUI.tutorial.TutorialsInfo;
import com.ixtalin.ssg.gameUI.tutorial.TutorialsManager;
import com.ixtalin.ssg.main.GameAction;
import com.ixtalin.ssg.main.GameStage;
import com.ixtalin.ssg.network.GameDataParser;
import com.ixtalin.ssg.network.RequestSender;
import com.ixtalin.ssg.stage.OfficerStage;
import com.ixtalin.ssg.stage.RechargeStage;
import com.ixtalin.ssg.util.Common;
import com.ixtalin.ssg.util.DataConvertUtil;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.JSONUtil;
import com.ixtalin.ssg.util.Language;
import com.ixtalin.ssg.util.TDUtil;
import com.ixtalin.ssg.view.ActionConfirmView;
import com.ixtalin.ssg.view.battle.BattleHeadExpIconView;
import com.ixtalin.ssg.view.chance.LotteryInfoView;
import com.ixtalin.ssg.view.officer.BattleOfficerView;
import com.ixtalin.ssg.view.officer.OfficerHeadIconView;
import com.ixtalin.ssg.view.setting.AboutView;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Acts as listener for its own TabPanelView and receives the officer chosen in the selection
 * overlay. Much of the screen state rides on view tags. Floor cells carry a TowerFloorData,
 * opponent cards carry a Taskforce, and slot icons carry either an Integer slot index or a
 * TowerOfficerData, so handlers must check the tag type before using it.
 */
public class TowerView extends UIView implements TabPanelViewListener, TowerOfficerSelectionListener {
    /**
     * Set true when a floor detail reply arrives, and cleared at the end of every tabSelected call
     * that does not return early. showTowerSeizeTabView reads it to choose between the selected
     * floor's seize view and the three-slot overview.
     */
    private boolean isShowTowerDetail;
    public static final int TOWER_LIST_CELL_IMAGE_VIEW_ID = 0xAA01;
    /**
     * The floor cell size is also used for the reward icon: its square side is ONE_FLOOR_HEIGHT
     * minus twice the 5-unit padding set in getFloorView.
     */
    public static final int ONE_FLOOR_WIDTH = Scale2x(86);
    public static final int ONE_FLOOR_HEIGHT = Scale2x(40);
    /**
     * Each of these IDs is only looked up with findViewById inside one container, such as a list
     * row, a floor cell, a shop cell, a seize card or one content panel. They only need to be
     * distinct within that container, and some values repeat across groups.
     */
    private final static int TOWER_LIST_CELL_LEFT_VIEW_ID = 0xAA02;
    private final static int TOWER_LIST_CELL_RIGHT_VIEW_ID = 0xAA03;
    private final static int FLOOR_NAME_VIEW_ID = 0xAB00;
    private final static int FLOOR_SEIZE_INFO_VIEW_ID = 0xAB01;
    private final static int FLOOR_RES_VIEW_ID = 0xAB02;
    private final static int FLOOR_RES_COUNT_VIEW_ID = 0xAB03;
    private final static int FLOOR_LOCK_VIEW_ID = 0xAB04;
    private final static int OFFICER_BG_TITLE_VIEW_ID = 0xAC00;
    private final static int OFFICER_BG_HEAD_VIEW_ID = 0xAC01;
    private final static int OFFICER_BG_HEAD_COVER_VIEW_ID = 0xAC02;
    private final static int SHOP_ITEM_VIEW_ID = 0xBB01;
    private final static int SHOP_ITEM_NAME_VIEW_ID = 0xBB00;
    private final static int SHOP_RESOURCE_VIEW_ID = 0xBB02;
    private final static int SHOP_MY_RESOURCE_VIEW_ID = 0xBB03;
    private final static int TAB_VIEW_ID = 0xDA03;
    private final static int BUTTON_BG_VIEW_ID = 0xDA01;
    private final static int TOWER_LIST_VIEW_ID = 0xDA00;
    private final static int BATTLE_ICON_COVERT_VIEW_ID = 0xBA00;
    private final static int CHANLLENGE_COUNT_VIEW_ID = 0xAD00;
    private final static int VIP_IMAGE_VIEW_ID = 0xAD01;
    private final static int VIP_TIPS_VIEW_ID = 0xAD02;
    private final static int TOWER_SEIZE_TIPS_VIEW_ID = 0xAF03;
    private final static int TOWER_SEIZE_PLAYER_NAME_VIEW_ID = 0xAF00;
    private final static int TOWER_SEIZE_PLAYER_ICON_VIEW_ID = 0xAF01;
    private final static int TOWER_SEIZE_PLAYER_CONTENT_VIEW_ID = 0xAE00;
    private final static int TOWER_SEIZE_POSITION_VIEW_ID = 0xAE01;
    private final static int TOWER_SEIZE_REMAIN_COUNT_VIEW_ID = 0xAE02;
    private final static int TOWER_SEIZE_NO_SEIZE_VIEW_ID = 0xAF02;
    private final static int ALL_SEIZE_OFFICER_VIEW_ID = 0xAD00;
    private final static int ALL_SEIZE_CONTENT_VIEW_ID = 0xAE00;
    private final static int ALL_SEIZE_END_TIME_VIEW_ID = 0xAD01;
    private final static int ALL_SEIZE_TIPS_VIEW_ID = 0xAD02;
    private final static int ALL_SEIZE_OFFICER_COVER_VIEW_ID = 0xAD03;
    private final static int ALL_SEIZE_REWARD_VIEW_ID = 0xAD04;
    /**
     * The three cards of the slot overview, keyed 0 to 2; showAllSeizeView pairs card i with
     * towerOfficerDatas slot i.
     */
    private SparseArray<ViewGroup> allSeizeOneMainViews = new SparseArray<ViewGroup>(3);
    /**
     * The two opponent cards of the floor seize view, keyed 0 and 1; tutorials point at card 0.
     */
    private SparseArray<ViewGroup> towerSeizeOneMainViews = new SparseArray<ViewGroup>(2);
    /**
     * The player's three slot icons in the seize position panel, keyed by slot index; their tags
     * feed doSelectSeizePosition.
     */
    private SparseArray<BattleHeadExpIconView> towerSeizeOneMyOfficerViews = new SparseArray<BattleHeadExpIconView>(3);
    /**
     * The four shop cells, keyed 0 to 3; cell i is filled from entry i of the selected floor's
     * itemDatas list.
     */
    private final SparseArray<ViewGroup> floorShopViews = new SparseArray<ViewGroup>(4);
    private SparseArray<TextView> towerSeizeOneMyOfficerStatusViews = new SparseArray<TextView>(3);
    /**
     * Stays null until updateGetStockOfficerListDone stores the stock list. The seize tab sends a
     * request and returns early while it is null. getTowerOfficer also searches it for officers
     * the player context does not know.
     */
    private List<Officer> cacheStockOfficers = null;
    /**
     * Keyed by floorID. SparseArray keeps its keys sorted, so positions 0..size-1 run in ascending
     * floorID order, and the adapter relies on that through keyAt.
     */
    private final SparseArray<TowerFloorData> towerFloorDatas = new SparseArray<TowerFloorData>(60);
    /**
     * Keyed by TowerOfficerData.index, the seize slot, so a new entry for a slot replaces the old
     * one.
     */
    private final SparseArray<TowerOfficerData> towerOfficerDatas = new SparseArray<TowerOfficerData>(3);
    /**
     * Remaining challenge and seize counts come from updateGetTowerInfoDone or
     * updateChallengeTowerSeizeDone; updateCounterValue overwrites them only with non-negative
     * arguments.
     */
    private int remainChallengeCount = 0;
    /**
     * An absolute game time: showChanllengeView subtracts MainController.gameTime from it to get
     * the countdown it shows.
     */
    private long remainChallengeTime = 0;
    private int remainSeizeCount = 0;
    /**
     * How far the player has cleared. A list position below it counts as reached, a floorID above
     * it refuses clicks, and each ten-floor button is lit once it exceeds the group's lower bound.
     */
    private int finishTowerID = 0;
    /**
     * floorID of the last clicked floor, shown in the seize view's floor caption.
     */
    private int showTowerID = 0;
    private LotteryInfoView lotteryInfoView;
    /**
     * The floor whose shop or seize detail is shown. It is compared by reference against floor
     * cell tags to draw the highlight, and choosing the challenge tab sets it back to null.
     */
    private TowerFloorData selectedFloor = null;
    private ListView towerListView;
    private ViewGroup buttonContentView;
    private View selectedButton;
    /**
     * Starts at 10 so the automatic selection made while updateTowerButton builds the buttons
     * slides almost at once. It is raised to 100 afterwards so user taps animate visibly.
     */
    private int buttonAniDuration = 10;
    private TabPanelView tabView;
    private ViewGroup mainContentView;
    private ViewGroup rightContentView;
    private ViewGroup challengeView;
    private ViewGroup towerSeizeView;
    private ViewGroup shopContentView;
    private ViewGroup seizePositionView;
    private ViewGroup allSeizeView;
    private ViewGroup shopMyresView;
    private BattleOfficerView battleOfficerView;
    private CityResourceLabel resourceLabel;
    private ImageView lockView;
    private ItemIconView selectedItemIconView;
    private PlayerItem selectedPlayerItem;
    private TextButton challengeButton;
    /**
     * Slot index and the officer currently in that slot, set by doSelectSeizePosition and passed
     * to the selection overlay; towerOfficerSelected reads selectedPosition again to decide
     * whether a leave request comes first.
     */
    private int selectedPosition;
    private int willLeaveOfficerID;
    /**
     * The panel currently shown inside mainContentView; the next tabSelected hides it before
     * showing another.
     */
    private ViewGroup showContentView;
    /**
     * Opponent picked through doSeizeTower; both are reset to 0 on every card tap, and 0 is what
     * is sent when no opponent card held a Taskforce.
     */
    private int challengeSeizePlayerID;
    private int challengeSeizeOfficerID;
    private TowerOfficerSelectionView towerOfficerSelectionView;
    /**
     * The floor caption and reward caption of the seize view. They are hidden when the shop opens
     * or an opponent card is tapped, and refreshed when a detail reply leads to the seize tab.
     */
    private TextView tipsView;
    private TextView tipsView2;
    /**
     * Static, so it outlives this view instance. While true, floor clicks and officer choices
     * produce local fake results instead of requests, and a tower info reply has its finish count
     * replaced. Tutorial steps set it and step 9 clears it.
     */
    private static boolean tutorialsLock = false;
    /**
     * Set on the first layout with a non-zero width; until then both tutorial hooks return
     * nothing.
     */
    private boolean tutorialsStart;
    /**
     * Drawn behind the floor rows by the list's onDraw, with the source window moved to follow the
     * scroll position.
     */
    private Bitmap towerBg = DeviceInfo.getScaleBitmap("jsd-bg-tian.png");
    /**
     * The paint and the two rects are reused on every list draw, so drawing a frame creates no new
     * objects.
     */
    private Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG | Paint.ANTI_ALIAS_FLAG);
    private Rect srcRect = new Rect();
    private Rect dstRect = new Rect();
    /**
     * Floor badge backgrounds: the second marks a floor that one of the player's slots currently
     * holds.
     */
    private final Drawable towerFloorTipImage;
    private final Drawable towerFloorTipImage2;
    private final Drawable buttonDrawable;
    /**
     * Background for ten-floor groups not reached yet, darkened in the constructor.
     */
    private final Drawable buttoneUnFinishImage;

    /**
     * The floor list, the button column and the right panel are sibling views in this
     * RelativeLayout, chained by ID. The button background sits right of the list, and the right
     * panel right of the button background. The rank and rule buttons are added last so they draw
     * on top.
     */
    public TowerView() {
        super();
        setBackgroundColor(Color.WHITE);
        setId(7600);
        towerFloorTipImage = DeviceInfo.getScaleImage("icon-noread-base.png", DeviceInfo.DEFAULT_HOR_CHUCK_RECT);
        towerFloorTipImage2 = DeviceInfo.getScaleImage("icon-noread-base2.png", DeviceInfo.DEFAULT_HOR_CHUCK_RECT);
        buttonDrawable = DeviceInfo.getScaleImage("stage-button-yin.png", DeviceInfo.DEFAULT_HOR_CHUCK_RECT);
        buttoneUnFinishImage = DeviceInfo.getScaleImage("stage-button-yin.png", DeviceInfo.DEFAULT_HOR_CHUCK_RECT);
        // Overlays black at alpha 122 with SRC_ATOP, so only the image's opaque pixels are
        // darkened.
        buttoneUnFinishImage.setColorFilter(Color.argb(122, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
        addTowerBackGroupView();
        addTowerListView();
        addFloorSelectionButtonContentView();
        addRightContentView();
        addCommonButton();
        // Reports entry to this screen through TDUtil under the localized TD_ENTER_TOWER key.
        TDUtil.sendTDData(Language.LKString("TD_ENTER_TOWER"));
    }

    /**
     * Adds the round rank button at the bottom left with ID 0x101, then the rule button aligned to
     * its top and placed right of it by that same ID.
     */
    private void addCommonButton() {
        int id = 0x100;
        int w = Scale2x(10);
        int size = Scale2x(40);
        RelativeLayout.LayoutParams params = ViewHelper.getParams2(Scale2x(42), size, w, 0, 0, w,
                new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE});
        // The handler is given by name as a string, so renaming doShowRank requires changing this
        // literal too; the same holds for every handler string in this class.
        TextButton btn = ViewHelper.addTextButtonTo(this, ++id, this, "doShowRank", "", params);
        Drawable image = DeviceInfo.getScaleImage("btn-round-rank.png");
        btn.setSimpleImageDrawable(image);
        params = ViewHelper.getParams2(Scale2x(42), size, w, 0, 0, 0,
                new int[]{RelativeLayout.ALIGN_TOP, id, RelativeLayout.RIGHT_OF, id});
        UIButton bg = ViewHelper.addButtonViewTo(this, this, "doShowRule", 0, "btn-round-sml.png", "", "icon-magnifyglass.png", "", params);
        w = Scale2x(6);
        bg.setPadding(w, w, w, w);
    }

    /**
     * Shows the loading indicator only when RequestSender reports that the rank request went out.
     */
    public void doShowRank(View btn) {
        if (RequestSender.requestTowerRankList()) {
            startLoading();
        }
    }

    /**
     * Swaps the tab content for the shop. The first call builds the panel inside rightContentView.
     * Every call then fills the four cells from selectedFloor.itemDatas, where each entry is a
     * list of itemID, count, resource ID and cost at indexes 0 to 3. Finally it refreshes the
     * refresh-cost area.
     */
    private void showShopView() {
        mainContentView.setVisibility(GONE);
        tabView.setVisibility(GONE);
        if (shopContentView == null) {
            // The item grid is placed BELOW ID 0x100, the title label added a few lines later, and
            // its negative top margin pulls it up under the title.
            RelativeLayout.LayoutParams params = ViewHelper.getParams2(-1, -1, null, new int[0]);
            shopContentView = ViewHelper.addUIView(rightContentView, 0, params);
            int id = 0x100;
            int id2 = 0x101;
            int h = Scale2x(178);
            int w = Scale2x(190);
            params = ViewHelper.getParams2(w, h, 0, 0, -Scale2x(15), 0,
                    new int[]{RelativeLayout.BELOW, id, RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE});
            ViewGroup itemBg = ViewHelper.addUIView(shopContentView, 0, params);
            itemBg.setBackgroundDrawable(DeviceInfo.getScaleImage("bg-team-warreportbase-b.png", DeviceInfo.DEFAULT_CHUCK_RECT));
            itemBg.setId(id2);
            w = Scale2x(110);
            h = Scale2x(30);
            params = ViewHelper.getParams2(w, h, 0, 0, Scale2x(40), 0,
                    new int[]{RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE});
            TextView loading = ViewHelper.addTextViewTo(shopContentView, Color.WHITE, 13, Language.LKString("TOWER_SHOP"), GAME_FONT, params);
            loading.setGravity(Gravity.CENTER);
            ViewHelper.setDefaultShadow(loading);
            loading.setId(id);
            int nameHeight = Scale2x(15);
            loading.setBackgroundDrawable(DeviceInfo.getScaleImage("bat-name-purple.png", DeviceInfo.DEFAULT_HOR_CHUCK_RECT));
            Drawable nameBgDrawable = ViewHelper.getScaleDrawable("bg-name-base.png", -1, nameHeight, DeviceInfo.DEFAULT_HOR_CHUCK_RECT, null);
            Drawable itembaseDrawable = ViewHelper.getScaleDrawable("warscene_itembase.png", params.width, params.height, DeviceInfo.DEFAULT_CHUCK_RECT, null);
            // The cells get IDs 0x1001 to 0x1004. Cell 1 sits RIGHT_OF 0x1001 (cell 0), cell 2
            // sits BELOW 0x1001, and cell 3 sits RIGHT_OF 0x1003 (cell 2), which makes a 2 by 2
            // grid. The rules use id3 before it is incremented for the current cell.
            int id3 = 0x1000;
            for (int i = 0; i < 4; i++) {
                params = ViewHelper.getParams2(Scale2x(80), Scale2x(70), Scale2x(10), 0, 0, 0, new int[0]);
                if (i == 0) {
                    params.topMargin = Scale2x(20);
                }
                if (i == 2) {
                    params.topMargin = Scale2x(5);
                    params.addRule(RelativeLayout.BELOW, id3 - 1);
                }
                if (i % 2 == 1) {
                    params.addRule(RelativeLayout.RIGHT_OF, id3);
                    params.addRule(RelativeLayout.ALIGN_TOP, id3);
                }
                ViewGroup oneItemMainView = ViewHelper.addUIView(itemBg, 0, params);
                oneItemMainView.setId(++id3);
                floorShopViews.put(i, oneItemMainView);
                params = ViewHelper.getParams2(Scale2x(64), Scale2x(70), null,
                        new int[]{RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE});
                ViewHelper.addImageViewTo(oneItemMainView, itembaseDrawable, params);
                params = ViewHelper.getParams2(-1, nameHeight, null, new int[0]);
                // The name text, icon and cost label are placeholders; the fill loop below
                // overwrites them for each visible cell.
                TextView nameTextView = ViewHelper.addTextViewTo(oneItemMainView, Color.BLACK, 9, "xxxx", Typeface.DEFAULT_BOLD, params);
                nameTextView.setBackgroundDrawable(nameBgDrawable);
                nameTextView.setGravity(Gravity.CENTER);
                nameTextView.setId(SHOP_ITEM_NAME_VIEW_ID);
                params = ViewHelper.getParams2(Scale2x(36), Scale2x(36), 0, 0, Scale2x(1), 0,
                        new int[]{RelativeLayout.BELOW, SHOP_ITEM_NAME_VIEW_ID, RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE});
                ItemIconView iconView = new ItemIconView(false, false);
                iconView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        doSelectShopItem(v);
                    }
                });
                oneItemMainView.addView(iconView, params);
                iconView.setId(SHOP_ITEM_VIEW_ID);
                params = ViewHelper.getParams2(Scale2x(55), Scale2x(18), null,
                        new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE, RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE});
                String iconString = "icon-rice.png";
                String val = "50000";
                ResourceItem resourceItem = new ResourceItem(iconString, val, false);
                resourceItem.setTypeface(Typeface.DEFAULT);
                resourceItem.setTextSize(8.0f);
                resourceItem.setId(SHOP_RESOURCE_VIEW_ID);
                oneItemMainView.addView(resourceItem, params);
            }
            // The buy button gets 0x201, refresh gets 0x202 below it, the gem cost label gets
            // 0x203 to its left, and the hint text gets 0x204. updateRefreshCondition finds the
            // last two by these literal values, so they must stay in step.
            id = 0x200;
            params = ViewHelper.getParams2(-2, -2, 0, 0, 0, 0,
                    new int[]{RelativeLayout.ALIGN_RIGHT, id2, RelativeLayout.BELOW, id2});
            ViewHelper.addTextButtonTo(shopContentView, ++id, this, "doShopBuy", Language.LKString("TITLE_BUY"), params);
            params = ViewHelper.getParams2(-2, -2, 0, 0, 0, 0,
                    new int[]{RelativeLayout.ALIGN_RIGHT, id, RelativeLayout.BELOW, id});
            ViewHelper.addTextButtonTo(shopContentView, ++id, this, "doShopRefresh", Language.LKString("SIDE_REFRESH"), params);
            h = Scale2x(24);
            w = Scale2x(60);
            int top = Scale2x(5);
            int right = Scale2x(2);
            params = ViewHelper.getParams2(w, h, 0, top, 0, 0,
                    new int[]{RelativeLayout.ALIGN_BASELINE, id, RelativeLayout.LEFT_OF, id});
            ResourceItem resourceItem = new ResourceItem("icon-gem.png", "0", false);
            shopContentView.addView(resourceItem, params);
            resourceItem.setId(++id);
            params = ViewHelper.getParams2(-2, -2, 0, 0, right, 0,
                    new int[]{RelativeLayout.ALIGN_RIGHT, id - 1, RelativeLayout.BELOW, id - 1});
            TextView textView = ViewHelper.addTextViewTo(shopContentView, Color.WHITE, 11, Language.LKString("TOWER_SHOP_REFRESH_HINT"), null, params);
            textView.setId(++id);
        } else {
            shopContentView.setVisibility(VISIBLE);
        }
        // The resource label is attached to TowerView itself at the top right, not to the shop
        // panel, so tabSelected hides it separately.
        if (resourceLabel == null) {
            GameContext context = GameContext.getInstance();
            resourceLabel = CityResourceLabel.initWithResource(context.city.cityResource, 5);
            RelativeLayout.LayoutParams params = ViewHelper.getParams2(-2, -2, 0, Scale2x(40), 0, 0,
                    new int[]{RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE, RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE});
            addView(resourceLabel, params);
        }
        resourceLabel.setVisibility(VISIBLE);
        updateResourceLabel();
        // Without a selected floor, or for an entry missing from the list, oneItemInfo is null and
        // itemID stays 0, which hides that cell.
        List infoData = null;
        if (selectedFloor != null) {
            infoData = selectedFloor.itemDatas;
        }
        for (int i = 0; i < 4; i++) {
            ViewGroup oneItemMainView = floorShopViews.get(i);
            if (oneItemMainView != null) {
                int itemID = 0;
                int itemCount = 0;
                List oneItemInfo = DataConvertUtil.getList(infoData, i);
                if (oneItemInfo != null) {
                    itemID = DataConvertUtil.getIntValue(oneItemInfo, 0);
                    itemCount = DataConvertUtil.getIntValue(oneItemInfo, 1);
                }
                Item itemData = null;
                if (itemID > 0) {
                    itemData = DesignData.getInstance().getItemData(itemID);
                }
                // A cell with no known item becomes INVISIBLE, not GONE, so the RelativeLayout
                // rules of the other cells still resolve against it.
                if (itemData == null) {
                    oneItemMainView.setVisibility(INVISIBLE);
                } else {
                    oneItemMainView.setVisibility(VISIBLE);
                    TextView nameView = (TextView) oneItemMainView.findViewById(SHOP_ITEM_NAME_VIEW_ID);
                    if (nameView != null) {
                        nameView.setText(itemData.name);
                    }
                    ItemIconView itemIconView = (ItemIconView) oneItemMainView.findViewById(SHOP_ITEM_VIEW_ID);
                    if (itemIconView != null) {
                        PlayerItem playerItem = new PlayerItem(itemID, itemCount);
                        itemIconView.updateWithPlayerItem(playerItem);
                        // A sold-out item (count 0) is drawn dark; doShopBuy answers it with an
                        // alert instead of a request.
                        itemIconView.setShouldDark(itemCount <= 0);
                        // Re-selecting the previously selected icon passes its new PlayerItem to
                        // the info panel, so the panel shows the refreshed count.
                        if (itemIconView == selectedItemIconView) {
                            doSelectShopItem(itemIconView);
                        }
                    }
                    ResourceItem resView = (ResourceItem) oneItemMainView.findViewById(SHOP_RESOURCE_VIEW_ID);
                    if (resView != null) {
                        int value = 0;
                        int resCost = 0;
                        int resourceID = 0;
                        // Cost is drawn red when the player's amount of that resource is below it.
                        // For example, a cost of 500 with 320 held is red, and 500 held is black.
                        // With a resource ID of 0 the cost label is hidden.
                        resourceID = DataConvertUtil.getIntValue(oneItemInfo, 2);
                        resCost = DataConvertUtil.getIntValue(oneItemInfo, 3);
                        if (resourceID > 0) {
                            GameContext context = GameContext.getInstance();
                            value = context.getResourceValue(resourceID);
                            Drawable drawable = getFloorIconImage(resourceID);
                            resView.setResourceTypeDrawable(drawable);
                            resView.setText(String.valueOf(resCost));
                            int textColor = Color.BLACK;
                            if (value < resCost) {
                                textColor = Color.RED;
                            }
                            resView.setTextColor(textColor);
                            resView.setVisibility(VISIBLE);
                        } else {
                            resView.setVisibility(INVISIBLE);
                        }
                    }
                }
            }
        }
        // updateRefreshCondition returns true when the gem cost is hidden. Only while the paid
        // countdown is shown are two ChatManager queue events added: 4 with the free refresh end
        // time, and 5 with refreshCost in the high 16 bits and floorID in the low ones. A cost of
        // 20 on floor 7 gives 20<<16|7 = 1310727.
        boolean shouldHide = updateRefreshCondition();
        if (!shouldHide) {
            if (selectedFloor != null) {
                ChatManager chatManager = ChatManager.getInstance();
                chatManager.doAddQueueEvent(4, selectedFloor.freeRefreshEndTime);
                chatManager.doAddQueueEvent(5, selectedFloor.refreshCost << 16 | selectedFloor.floorID);
            }
        }
    }

    /**
     * Skips the update while the label is absent or not shown, such as after tabSelected set it
     * GONE.
     */
    public void updateResourceLabel() {
        if (resourceLabel != null && resourceLabel.isShown()) {
            resourceLabel.updateInfo();
        }
    }

    /**
     * Refreshes the gem cost label (0x203) and the hint or countdown label (0x204) from the
     * selected floor's refresh state. While the countdown is shown it posts itself again every 900
     * ms. The chain stops on the first run that finds free refreshes left or the end time reached.
     * With no selected floor every value is 0, so the hint shows.
     */
    private boolean updateRefreshCondition() {
        int refreshCost = 0;
        long endTime = 0;
        int refreshCount = 0;
        if (selectedFloor != null) {
            endTime = selectedFloor.freeRefreshEndTime;
            refreshCost = selectedFloor.refreshCost;
            refreshCount = selectedFloor.refreshCount;
        }
        // For example, with refreshCount 0 and an end time 5000 ahead of gameTime, delt is 5000,
        // the cost label shows, and the countdown text is built from 5000.
        long delt = endTime - MainController.gameTime;
        // the gem cost is shown only while no free refresh is left and the free refresh timer is running
        boolean hideGemLabel = !(refreshCount <= 0 && delt > 0);
        int id = 0x203;
        ResourceItem gemLabel = (ResourceItem) shopContentView.findViewById(id);
        if (gemLabel != null) {
            gemLabel.setVisibility(hideGemLabel ? INVISIBLE : VISIBLE);
            gemLabel.setText(String.valueOf(refreshCost));
            // The label turns red when the held amount of resource 4 is below refreshCost.
            int gem = GameContext.getInstance().getResourceValue(4);
            int textColor = Color.BLACK;
            if (gem < refreshCost) {
                textColor = Color.RED;
            }
            gemLabel.setTextColor(textColor);
        }
        TextView recoverTimerLabel = (TextView) shopContentView.findViewById(0x204);
        if (recoverTimerLabel != null) {
            String formatString = null;
            if (hideGemLabel) {
                formatString = Language.LKString("TOWER_SHOP_REFRESH_HINT");
            } else {
                String recoverTime = Common.getRemainFullTimeString(delt);
                formatString = String.format(Language.LKString("TOWER_SHOP_REFRESH_TIME"), recoverTime);
                // The repost targets the timer label, so it runs only while that label is attached
                // and keeps refreshing both labels until the condition flips.
                recoverTimerLabel.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateRefreshCondition();
                    }
                }, 900);
            }
            recoverTimerLabel.setText(formatString);
        }
        return hideGemLabel;
    }

    /**
     * Builds the floor seize view on its first call: two opponent cards at the top, then a slot
     * panel with the player's three slot icons, a status line under each, and the remaining-seize
     * count. Every call hides the slot panel, refreshes each slot from towerOfficerDatas, and
     * fills the opponent cards from selectedFloor.detailData.
     */
    private void showTowerSeizeView() {
        if (towerSeizeView == null) {
            RelativeLayout.LayoutParams params = ViewHelper.getParams2(-1, -1, null, new int[0]);
            towerSeizeView = ViewHelper.addUIView(mainContentView, 0, params);
            int w = Scale2x(10);
            int h = -8;
            params = ViewHelper.getParams2(-1, -2, w, 0, 0, h,
                    new int[]{RelativeLayout.ABOVE, TOWER_SEIZE_PLAYER_CONTENT_VIEW_ID});
            TextView tipView = ViewHelper.addTextViewTo(towerSeizeView, Color.BLACK, 9, Language.LKString("TOWER_SEIZE_TIP"), null, params);
            tipView.setGravity(Gravity.CENTER);
            w = Scale2x(70);
            h = Scale2x(104);
            params = ViewHelper.getParams2(-2, h, null,
                    new int[]{RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE, RelativeLayout.ABOVE, TOWER_SEIZE_POSITION_VIEW_ID});
            ViewGroup seizePlayerContentView = ViewHelper.addUIView(towerSeizeView, 0, params);
            seizePlayerContentView.setId(TOWER_SEIZE_PLAYER_CONTENT_VIEW_ID);
            int id = 0x200;
            Drawable battleHeadBgDrawable = ViewHelper.getScaleDrawable("bg-team-warreportbase.png", w, h, DeviceInfo.DEFAULT_CHUCK_RECT, null);
            float scale = 0.65f;
            for (int i = 0; i < 2; i++) {
                if (i == 0) {
                    params = ViewHelper.getParams2(w, h, Scale2x(10), 0, 0, 0, new int[0]);
                } else {
                    params = ViewHelper.getParams2(w, h, Scale2x(10), 0, 0, 0, new int[]{RelativeLayout.RIGHT_OF, id});
                }
                // A card that remembers its listener and intercepts every touch, so taps on the
                // name or icon inside it reach doSeizeTower with the card itself. The card's tag
                // holds the Taskforce.
                ViewGroup oneSeizePlayerView = new RelativeLayout(getContext()) {
                    private View.OnClickListener onClickListener;

                    @Override
                    public void setOnClickListener(View.OnClickListener l) {
                        super.setOnClickListener(l);
                        onClickListener = l;
                    }

                    public View.OnClickListener getOnClickListener() {
                        return onClickListener;
                    }

                    @Override
                    public boolean onInterceptTouchEvent(MotionEvent ev) {
                        return true;
                    }
                };
                seizePlayerContentView.addView(oneSeizePlayerView, params);
                oneSeizePlayerView.setBackgroundDrawable(battleHeadBgDrawable);
                oneSeizePlayerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        doSeizeTower(v);
                    }
                });
                oneSeizePlayerView.setId(++id);
                towerSeizeOneMainViews.put(i, oneSeizePlayerView);
                params = ViewHelper.getParams2(-1, -2, null, new int[0]);
                TextView nameTextView = ViewHelper.addTextViewTo(oneSeizePlayerView, Color.BLACK, 11, "", null, params);
                nameTextView.setId(TOWER_SEIZE_PLAYER_NAME_VIEW_ID);
                nameTextView.setPadding(Scale2x(5), Scale2x(7), Scale2x(5), 0);
                nameTextView.setGravity(Gravity.CENTER);
                BattleHeadExpIconView iconView = new BattleHeadExpIconView(scale);
                params = ViewHelper.getParams2(iconView.getViewWidth(), iconView.getViewHeight(), null,
                        new int[]{RelativeLayout.BELOW, TOWER_SEIZE_PLAYER_NAME_VIEW_ID, RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE});
                oneSeizePlayerView.addView(iconView, params);
                iconView.allowInterceptTouchEvent = true;
                iconView.setId(TOWER_SEIZE_PLAYER_ICON_VIEW_ID);
                // The touch-to-seize placeholder reuses the icon's layout params and takes the
                // icon's place; a card shows one or the other.
                nameTextView = ViewHelper.addTextViewTo(oneSeizePlayerView, Color.WHITE, 9, Language.LKString("TOWER_TOUCH_SEIZE"), null, params);
                nameTextView.setGravity(Gravity.CENTER);
                nameTextView.setBackgroundDrawable(DeviceInfo.getScaleImage("bg-officer-space.png"));
                nameTextView.setId(TOWER_SEIZE_NO_SEIZE_VIEW_ID);
            }
            w = Scale2x(15);
            h = Scale2x(15);
            params = ViewHelper.getParams2(-1, -2, w, h, -12, -5,
                    new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE});
            seizePositionView = ViewHelper.addUIView(towerSeizeView, 0, params);
            seizePositionView.setId(TOWER_SEIZE_POSITION_VIEW_ID);
            seizePositionView.setBackgroundDrawable(DeviceInfo.getScaleImage("bg-team-warreportbase.png", DeviceInfo.DEFAULT_CHUCK_RECT));
            params = ViewHelper.getParams2(-1, -2, Scale2x(90), 0, 0, Scale2x(100),
                    new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE});
            // The first call reads selectedFloor.reward directly, so the view must first be built
            // after a floor has been selected; later calls skip this block.
            int count = 0;
            int type = selectedFloor.reward.getRewardTypeAtIndex(0);
            count = selectedFloor.reward.getRewardValueAtIndex(0);
            String infoText = String.format(Language.LKString("TOWER_FLOOR_INDEX"), showTowerID);
            String countInfoText = String.format(Language.LKString("TOWER_SEIZE_TIP_4"), count, Common.getNameWithResourceID(type));
            tipsView = ViewHelper.addTextViewTo(towerSeizeView, Color.BLACK, 14, infoText, null, params);
            tipsView.setId(TOWER_SEIZE_TIPS_VIEW_ID);
            params = ViewHelper.getParams2(-1, -2, Scale2x(40), 0, 0, Scale2x(70),
                    new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE});
            tipsView2 = ViewHelper.addTextViewTo(towerSeizeView, Color.BLACK, 10, countInfoText, null, params);
            tipsView.setVisibility(VISIBLE);
            tipsView2.setVisibility(VISIBLE);
            id = 0x100;
            params = ViewHelper.getParams2(-1, -2, 0, 0, Scale2x(7), 0, new int[0]);
            TextView tipView2 = ViewHelper.addTextViewTo(seizePositionView, Color.BLACK, 9, Language.LKString("TOWER_SEIZE_TIP_2"), null, params);
            tipView2.setGravity(Gravity.CENTER);
            tipView2.setId(++id);
            // Slot layout by ID: the tip is 0x101 and the slots are 0x102, 0x103 and 0x104. Slot 0
            // is placed LEFT_OF id+2, which is 0x103, the centred slot 1 created on the next pass.
            // Slot 2 is placed RIGHT_OF 0x103. Slot 2's status line gets 0x105, and the
            // remaining-count label is placed below it.
            for (int i = 0; i < 3; i++) {
                BattleHeadExpIconView iconView = new BattleHeadExpIconView(scale);
                int viewWidth = iconView.getViewWidth();
                int viewHeight = iconView.getViewHeight();
                if (i == 0) {
                    params = ViewHelper.getParams2(viewWidth, viewHeight, 0, Scale2x(10), 0, 0,
                            new int[]{RelativeLayout.LEFT_OF, id + 2, RelativeLayout.ALIGN_TOP, id + 2});
                } else if (i == 1) {
                    params = ViewHelper.getParams2(viewWidth, viewHeight, 0, 0, 0, 0,
                            new int[]{RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE, RelativeLayout.BELOW, tipView2.getId()});
                } else {
                    params = ViewHelper.getParams2(viewWidth, viewHeight, Scale2x(10), 0, 0, 0,
                            new int[]{RelativeLayout.RIGHT_OF, id, RelativeLayout.ALIGN_TOP, id});
                }
                iconView.allowInterceptTouchEvent = true;
                iconView.setId(++id);
                iconView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        doSelectSeizePosition(v);
                    }
                });
                seizePositionView.addView(iconView, params);
                towerSeizeOneMyOfficerViews.put(i, iconView);
                params = ViewHelper.getParams2(-1, -1, null, new int[0]);
                ImageView officerImageView = ViewHelper.addImageViewTo(iconView, "icon-win-flag.png", params);
                officerImageView.setBackgroundDrawable(DeviceInfo.getScaleImage("bg-officer-space.png"));
                officerImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                officerImageView.setPadding(Scale2x(10), 0, Scale2x(10), 0);
                officerImageView.setId(BATTLE_ICON_COVERT_VIEW_ID);
                params = ViewHelper.getParams2(-2, -2, null,
                        new int[]{RelativeLayout.BELOW, id, RelativeLayout.ALIGN_LEFT, id, RelativeLayout.ALIGN_RIGHT, id});
                TextView statusTextView = ViewHelper.addTextViewTo(seizePositionView, Color.BLACK, 9, "", null, params);
                statusTextView.setLines(4);
                statusTextView.setGravity(Gravity.CENTER_HORIZONTAL);
                // Only the last status line needs an ID, because it is the anchor for the
                // remaining-count label.
                if (i == 2) {
                    statusTextView.setId(++id);
                }
                towerSeizeOneMyOfficerStatusViews.put(i, statusTextView);
            }
            params = ViewHelper.getParams2(-2, -2, Scale2x(6), 0, 0, 0, new int[]{RelativeLayout.BELOW, id});
            TextView remainTextView = ViewHelper.addTextViewTo(seizePositionView, Color.BLACK, 11, Language.LKString("UI_REMAIN_COUNT"), GAME_FONT, params);
            remainTextView.setId(TOWER_SEIZE_REMAIN_COUNT_VIEW_ID);
            params = ViewHelper.getParams2(-1, -2, Scale2x(6), Scale2x(6), 0, 0,
                    new int[]{RelativeLayout.BELOW, TOWER_SEIZE_REMAIN_COUNT_VIEW_ID});
            remainTextView = ViewHelper.addTextViewTo(seizePositionView, Color.BLACK, 9, Language.LKString("TOWER_SEIZE_TIP_3"), null, params);
            remainTextView.setPadding(0, 0, 0, Scale2x(10));
        }
        // Each refresh hides the slot panel and drops any running slide-in, so it only shows again
        // after an opponent card is tapped.
        if (seizePositionView != null) {
            seizePositionView.clearAnimation();
            seizePositionView.setVisibility(INVISIBLE);
        }
        for (int i = 0; i < 3; i++) {
            BattleHeadExpIconView iconView = towerSeizeOneMyOfficerViews.get(i);
            TextView statusTextView = towerSeizeOneMyOfficerStatusViews.get(i);
            if (iconView == null || statusTextView == null) {
                continue;
            }
            View officerCoverImageView = iconView.findViewById(BATTLE_ICON_COVERT_VIEW_ID);
            if (officerCoverImageView == null) {
                continue;
            }
            TowerOfficerData data = towerOfficerDatas.get(i);
            // An empty slot is tagged with its index (an Integer) and shows the flag cover. A
            // filled slot is tagged with its TowerOfficerData, whose index and officer
            // doSelectSeizePosition takes as the slot and the officer to leave.
            if (data == null) {
                officerCoverImageView.setVisibility(VISIBLE);
                statusTextView.setVisibility(INVISIBLE);
                iconView.setTag(i);
            } else {
                statusTextView.setVisibility(VISIBLE);
                // A slot entry with officerID 0 still shows its timer but keeps the flag cover,
                // since it has no officer to draw.
                if (data.officerID > 0) {
                    officerCoverImageView.setVisibility(INVISIBLE);
                    Officer officer = getTowerOfficer(data.officerID);
                    iconView.update(officer);
                } else {
                    officerCoverImageView.setVisibility(VISIBLE);
                }
                // remainTime is used as a duration left, while cooldownTime is an absolute time
                // from which gameTime is subtracted. For example, remainTime 3600 with a
                // cooldownTime 600 ahead of gameTime gives two lines: the seize time, then the
                // cooldown.
                long remainFullTime = data.remainTime;
                int textColor = Color.BLACK;
                String statusString = "";
                if (remainFullTime <= 0) {
                    String seizeFailString = Language.LKString("TOWER_SEIZE_TIMEOUT");
                    textColor = Color.RED;
                    statusString = seizeFailString;
                } else {
                    String seizeEndTime = Common.getRemainTimeString(remainFullTime, false);
                    String statusPrefx = String.format(Language.LKString("TOWER_SEIZE_TIME"), seizeEndTime);
                    statusString = statusPrefx;
                    long coolFullTime = data.cooldownTime;
                    remainFullTime = coolFullTime - MainController.gameTime;
                    if (remainFullTime > 0) {
                        seizeEndTime = Common.getRemainTimeString(remainFullTime, false);
                        statusPrefx = String.format(Language.LKString("TOWER_SEIZE_TIME_3"), seizeEndTime);
                        statusString = String.format("%s\n%s", statusString, statusPrefx);
                    }
                }
                statusTextView.setText(statusString);
                statusTextView.setTextColor(textColor);
                iconView.setTag(data);
            }
        }
        // Found by ID inside the whole seize view, so the label must keep this ID.
        View remainView = towerSeizeView.findViewById(TOWER_SEIZE_REMAIN_COUNT_VIEW_ID);
        if (remainView instanceof TextView) {
            TextView remainTextView = (TextView) remainView;
            remainTextView.setText(String.format("%s:%d", Language.LKString("UI_REMAIN_COUNT"), remainSeizeCount));
        }
        if (selectedFloor == null) {
            return;
        }
        // Opponent cards take the first two taskforces in the detail map's iteration order. A
        // missing one clears the card's tag and shows the placeholder, and doSeizeTower then opens
        // the slot panel with no opponent.
        if (selectedFloor.detailData != null) {
            Collection allTaskforces = selectedFloor.detailData.values();
            GameContext context = GameContext.getInstance();
            int myID = context.player.avatarID;
            Taskforce t = null;
            Iterator iterator = allTaskforces.iterator();
            DesignData dd = DesignData.getInstance();
            for (int i = 0; i < 2; i++) {
                ViewGroup itemMainView = towerSeizeOneMainViews.get(i);
                if (itemMainView == null) {
                    continue;
                }
                t = null;
                if (iterator.hasNext()) {
                    t = (Taskforce) iterator.next();
                }
                itemMainView.setTag(t);
                TextView nameTextView = (TextView) itemMainView.findViewById(TOWER_SEIZE_PLAYER_NAME_VIEW_ID);
                if (nameTextView != null) {
                    if (t != null) {
                        nameTextView.setText(t.ownerName);
                        int textColor = Color.WHITE;
                        // The player's own taskforce gets a blue name, others red; doSeizeTower
                        // ignores taps on the player's own card.
                        if (t.playerID == myID) {
                            textColor = DataConvertUtil.getColor(0.153f, 0.602f, 1f, 1f);
                        } else {
                            textColor = DataConvertUtil.getColor(0.762f, 0f, 0.008f, 1f);
                        }
                        nameTextView.setTextColor(textColor);
                        nameTextView.setVisibility(VISIBLE);
                    } else {
                        nameTextView.setVisibility(INVISIBLE);
                    }
                }
                TextView officerStatusView = (TextView) itemMainView.findViewById(TOWER_SEIZE_NO_SEIZE_VIEW_ID);
                BattleHeadExpIconView iconView = (BattleHeadExpIconView) itemMainView.findViewById(TOWER_SEIZE_PLAYER_ICON_VIEW_ID);
                if (iconView != null) {
                    iconView.setSelected(false);
                    if (t != null) {
                        iconView.setVisibility(VISIBLE);
                        officerStatusView.setVisibility(INVISIBLE);
                        OfficerData officerData = dd.getOfficerData(t.minorOfficerID);
                        OfficerRank officerRank = officerData == null ? null : dd.getOfficerRank(t.officer.getLevel(), officerData.grade);
                        // When design data has no entry for the officer or rank, the icon is left
                        // as it was on the previous fill.
                        if (officerData == null || officerRank == null) {
                            continue;
                        }
                        iconView.setIconImage(officerData.icon);
                        iconView.setGradeImage(officerData.grade);
                        iconView.setLevel(t.officer.getLevel());
                        iconView.setName(officerData.officerName);
                        iconView.setOfficerType(officerData.officerType);
                        iconView.setPopulation(t.population, officerRank.capacity);
                    } else {
                        iconView.setVisibility(INVISIBLE);
                        officerStatusView.setVisibility(VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Shows the three seize slots stacked vertically, whatever the floor. Each card shows the
     * officer or a flag cover, the slot time or a timeout, a tip line and the slot's first reward.
     * A slot with no data gets the centred TIP_2 text and no timer.
     */
    private void showAllSeizeView() {
        if (allSeizeView == null) {
            RelativeLayout.LayoutParams params = ViewHelper.getParams2(-1, -1, null, new int[0]);
            allSeizeView = ViewHelper.addUIView(mainContentView, 0, params);
            int h = -Scale2x(1);
            // Both tips are anchored to the centred card stack, ALL_SEIZE_CONTENT_VIEW_ID, one
            // above it and one below.
            params = ViewHelper.getParams2(-2, -2, 0, 0, 0, h,
                    new int[]{RelativeLayout.ALIGN_LEFT, ALL_SEIZE_CONTENT_VIEW_ID, RelativeLayout.ABOVE, ALL_SEIZE_CONTENT_VIEW_ID});
            TextView tipView = ViewHelper.addTextViewTo(allSeizeView, Color.BLACK, 9, Language.LKString("TOWER_SEIZE_HINT"), null, params);
            params = ViewHelper.getParams2(-2, -2, null, new int[]{RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE});
            ViewGroup seizePlayerContentView = ViewHelper.addUIView(allSeizeView, 0, params);
            seizePlayerContentView.setId(ALL_SEIZE_CONTENT_VIEW_ID);
            h = Scale2x(3);
            params = ViewHelper.getParams2(-2, -2, 0, 0, 0, h,
                    new int[]{RelativeLayout.ALIGN_LEFT, ALL_SEIZE_CONTENT_VIEW_ID, RelativeLayout.BELOW, ALL_SEIZE_CONTENT_VIEW_ID});
            tipView = ViewHelper.addTextViewTo(allSeizeView, Color.BLACK, 9, Language.LKString("TOWER_SEIZE_TIP_5"), null, params);
            int w = Scale2x(180);
            h = Scale2x(80);
            Drawable battleHeadBgDrawable = ViewHelper.getScaleDrawable("bg-team-warreportbase.png", w, h, DeviceInfo.DEFAULT_CHUCK_RECT, null);
            int id = 0x100;
            for (int i = 0; i < 3; i++) {
                if (i == 0) {
                    params = ViewHelper.getParams2(w, h, null, new int[0]);
                } else {
                    params = ViewHelper.getParams2(w, h, null, new int[]{RelativeLayout.BELOW, id});
                }
                ViewGroup oneSeizePlayerView = ViewHelper.addUIView(seizePlayerContentView, 0, params);
                oneSeizePlayerView.setBackgroundDrawable(battleHeadBgDrawable);
                oneSeizePlayerView.setId(++id);
                allSeizeOneMainViews.put(i, oneSeizePlayerView);
                float scale = 0.65f;
                BattleHeadExpIconView iconView = new BattleHeadExpIconView(scale);
                params = ViewHelper.getParams2(iconView.getViewWidth(), iconView.getViewHeight(), Scale2x(5), 0, Scale2x(6), 0, new int[0]);
                oneSeizePlayerView.addView(iconView, params);
                iconView.allowInterceptTouchEvent = true;
                iconView.setId(ALL_SEIZE_OFFICER_VIEW_ID);
                ImageView officerImageView = ViewHelper.addImageViewTo(oneSeizePlayerView, "icon-win-flag.png", params);
                officerImageView.setBackgroundDrawable(DeviceInfo.getScaleImage("bg-officer-space.png"));
                officerImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                officerImageView.setPadding(Scale2x(10), 0, Scale2x(10), 0);
                officerImageView.setId(ALL_SEIZE_OFFICER_COVER_VIEW_ID);
                params = ViewHelper.getParams2(-1, -2, Scale2x(5), Scale2x(10), 0, 0,
                        new int[]{RelativeLayout.RIGHT_OF, ALL_SEIZE_OFFICER_VIEW_ID});
                TextView nameTextView = ViewHelper.addTextViewTo(oneSeizePlayerView, Color.BLACK, 9, "00:00:00", null, params);
                nameTextView.setGravity(Gravity.RIGHT);
                nameTextView.setPadding(0, Scale2x(5), 0, Scale2x(2));
                nameTextView.setId(ALL_SEIZE_END_TIME_VIEW_ID);
                params = ViewHelper.getParams2(-1, -1, Scale2x(5), Scale2x(10), 0, Scale2x(5),
                        new int[]{RelativeLayout.BELOW, ALL_SEIZE_END_TIME_VIEW_ID, RelativeLayout.RIGHT_OF, ALL_SEIZE_OFFICER_VIEW_ID});
                nameTextView = ViewHelper.addTextViewTo(oneSeizePlayerView, Color.BLACK, 9, "", null, params);
                nameTextView.setBackgroundDrawable(DeviceInfo.getScaleImage("bg-description-bg.png", DeviceInfo.DEFAULT_CHUCK_RECT));
                nameTextView.setPadding(Scale2x(5), Scale2x(2), Scale2x(5), Scale2x(2));
                nameTextView.setId(ALL_SEIZE_TIPS_VIEW_ID);
                ResourceItem rewardItem = new ResourceItem("icon-wood.png", "", false);
                params = ViewHelper.getParams2(Scale2x(70), Scale2x(24), Scale2x(15), 0, 0, Scale2x(2),
                        new int[]{RelativeLayout.ALIGN_BOTTOM, ALL_SEIZE_TIPS_VIEW_ID, RelativeLayout.ALIGN_LEFT, ALL_SEIZE_TIPS_VIEW_ID});
                oneSeizePlayerView.addView(rewardItem, params);
                rewardItem.setId(ALL_SEIZE_REWARD_VIEW_ID);
            }
        }
        for (int i = 0; i < 3; i++) {
            ViewGroup itemMainView = allSeizeOneMainViews.get(i);
            if (itemMainView == null) {
                continue;
            }
            BattleHeadExpIconView iconView = (BattleHeadExpIconView) itemMainView.findViewById(ALL_SEIZE_OFFICER_VIEW_ID);
            ImageView noSeizeView = (ImageView) itemMainView.findViewById(ALL_SEIZE_OFFICER_COVER_VIEW_ID);
            TextView timeTextView = (TextView) itemMainView.findViewById(ALL_SEIZE_END_TIME_VIEW_ID);
            TextView tipsView = (TextView) itemMainView.findViewById(ALL_SEIZE_TIPS_VIEW_ID);
            ResourceItem rewardView = (ResourceItem) itemMainView.findViewById(ALL_SEIZE_REWARD_VIEW_ID);
            // The reward view is not in this null check; it is created with the other views of
            // each card, so it is present whenever they are.
            if (iconView == null || noSeizeView == null || timeTextView == null || tipsView == null) {
                continue;
            }
            TowerOfficerData data = towerOfficerDatas.get(i);
            iconView.setEnabled(false);
            // A slot counts as empty when it has no data or its officerID is 0, and then shows the
            // flag cover.
            if (data == null || data.officerID == 0) {
                iconView.setVisibility(INVISIBLE);
                noSeizeView.setVisibility(VISIBLE);
            } else {
                iconView.setVisibility(VISIBLE);
                noSeizeView.setVisibility(INVISIBLE);
                Officer officer = getTowerOfficer(data.officerID);
                iconView.update(officer);
            }
            long curT = MainController.gameTime;
            if (data != null) {
                timeTextView.setVisibility(VISIBLE);
                tipsView.setGravity(Gravity.TOP);
                // Only a negative remainTime counts as timed out here; exactly 0 takes the
                // countdown branch.
                if (data.remainTime < 0) {
                    tipsView.setText(Language.LKString("TOWER_OFFICER_TIP_4"));
                    timeTextView.setText(Language.LKString("TOWER_SEIZE_TIMEOUT"));
                    timeTextView.setTextColor(Color.RED);
                } else {
                    timeTextView.setTextColor(Color.BLACK);
                    String timeString = Common.getRemainTimeString(data.remainTime, false);
                    String infoString = String.format(Language.LKString("TOWER_SEIZE_TIME"), timeString);
                    timeTextView.setText(infoString);
                    // The icon is enabled only for a running slot that holds no officer; every
                    // other state leaves it disabled from the line above.
                    if (data.officerID > 0) {
                        tipsView.setText(String.format(Language.LKString("TOWER_OFFICER_TIP_3"), data.sezieTowerID));
                    } else {
                        iconView.setEnabled(true);
                        infoString = String.format(Language.LKString("TOWER_OFFICER_TIP_5"), timeString);
                        tipsView.setText(infoString);
                    }
                }
            } else {
                timeTextView.setVisibility(INVISIBLE);
                tipsView.setText(Language.LKString("TOWER_OFFICER_TIP_2"));
                tipsView.setGravity(Gravity.CENTER_VERTICAL);
            }
            // Only the first reward entry is shown. Its type picks the icon through
            // getFloorIconImage, so unknown types get the unknown icon.
            if (data != null && data.reward != null) {
                int type = data.reward.getRewardTypeAtIndex(0);
                int count = data.reward.getRewardValueAtIndex(0);
                rewardView.setVisibility(VISIBLE);
                Drawable drawable = getFloorIconImage(type);
                rewardView.setResourceTypeDrawable(drawable);
                rewardView.setText(String.valueOf(count));
            } else {
                rewardView.setVisibility(INVISIBLE);
            }
        }
    }

    /**
     * Builds the challenge panel on the first call: tip, team of officers, challenge button,
     * remaining-count label, VIP icon and VIP tip. Every call refreshes the officer icons, the
     * count, the icon for the player's VIP level, and the tip with the countdown to
     * remainChallengeTime.
     */
    private void showChanllengeView() {
        if (challengeView == null) {
            // These margins are raw pixels, unlike the Scale2x sizes used elsewhere.
            int w = 25;
            int h = 20;
            RelativeLayout.LayoutParams params = ViewHelper.getParams2(-1, -1, w, w, h, h, new int[0]);
            challengeView = ViewHelper.addUIView(mainContentView, 0, params);
            int id = 0x1000;
            params = ViewHelper.getParams2(-2, -2, null, new int[]{RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE});
            TextView tipsView = ViewHelper.addTextViewTo(challengeView, Color.BLACK, 10, Language.LKString("TOWER_CHALLENGE_TIP_3"), Typeface.DEFAULT, params);
            h = Scale2x(107);
            params = ViewHelper.getParams2(-2, h, null, new int[]{RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE});
            battleOfficerView = new BattleOfficerView(0.7f);
            battleOfficerView.setOfficerOnClickListener(this, "doGotoOfficerStage");
            challengeView.addView(battleOfficerView, params);
            h = Scale2x(10);
            w = Scale2x(5);
            params = ViewHelper.getParams2(-2, -2, 0, h, 0, w,
                    new int[]{RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE, RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE});
            // The challenge button's tag doubles as a tutorial gate: doChanllengeTower acts only
            // while it is null, step 2 of tutorial infoType 5 sets it, and step 9 clears it.
            challengeButton = ViewHelper.addTextButtonTo(challengeView, id, this, "doChanllengeTower", Language.LKString("COUNTRY_CHALLENGE"), 18, params);
            params = ViewHelper.getParams2(-1, -2, w, 0, 0, 0,
                    new int[]{RelativeLayout.LEFT_OF, id, RelativeLayout.ALIGN_TOP, id, RelativeLayout.ALIGN_BOTTOM, id});
            TextView tipsView2 = ViewHelper.addTextViewTo(challengeView, Color.BLACK, 13, Language.LKString("TOWER_CHALLENGE_TIME"), GAME_FONT, params);
            tipsView2.setGravity(Gravity.CENTER);
            tipsView2.setId(CHANLLENGE_COUNT_VIEW_ID);
            h = Scale2x(25);
            // The VIP icon box is Scale2x(25) across with 5/6 of that as its other side, rounded
            // down; if Scale2x(25) were 50 the other side would be 41.
            w = h * 5 / 6;
            params = ViewHelper.getParams2(h, w, Scale2x(7), 0, 0, 0, new int[]{RelativeLayout.ABOVE, id});
            ImageView vipImageView = ViewHelper.addImageViewTo(challengeView, DeviceInfo.getScaleImage("icon-vip1.png"), params);
            vipImageView.setId(VIP_IMAGE_VIEW_ID);
            h = Scale2x(5);
            params = ViewHelper.getParams2(-1, -2, 0, h, 0, 0,
                    new int[]{RelativeLayout.ALIGN_TOP, VIP_IMAGE_VIEW_ID, RelativeLayout.RIGHT_OF, VIP_IMAGE_VIEW_ID});
            TextView tipsView1 = ViewHelper.addTextViewTo(challengeView, Color.BLACK, 9, Language.LKString("TOWER_CHALLENGE_TIP") + ","
                    + Language.LKLString("TOWER_CHALLENGE_TIP_2"), null, params);
            tipsView1.setGravity(Gravity.CENTER_VERTICAL);
            tipsView1.setId(VIP_TIPS_VIEW_ID);
        }
        // The officer icons are refreshed on every show, so changes made on the officer stage
        // appear on return.
        battleOfficerView.updateOfficerIcons();
        GameContext context = GameContext.getInstance();
        TextView tipView2 = (TextView) challengeView.findViewById(CHANLLENGE_COUNT_VIEW_ID);
        if (tipView2 != null) {
            tipView2.setText(String.format(Language.LKString("TOWER_CHALLENGE_TIME"), remainChallengeCount));
        }
        ImageView iconView = (ImageView) challengeView.findViewById(VIP_IMAGE_VIEW_ID);
        if (iconView != null) {
            // Locale.ROOT keeps the level digits in the file name ASCII on every device locale.
            iconView.setImageDrawable(DeviceInfo.getScaleImage(String.format(Locale.ROOT, "icon-vip%d.png", context.player.vipLevel)));
        }
        TextView tipView1 = (TextView) challengeView.findViewById(VIP_TIPS_VIEW_ID);
        if (tipView1 != null) {
            String tip1 = String.format(Language.LKString("TOWER_CHALLENGE_TIP"), context.getCurrentVipLevelFunctionValue(12));
            // The countdown is the absolute remainChallengeTime minus the current game time.
            long checkedCost = remainChallengeTime - MainController.gameTime;
            String tipsString = Common.getRemainTimeString(checkedCost, false);
            String tipsString1 = String.format(Language.LKString("TOWER_CHALLENGE_TIP_2"), tipsString);
            tipsString = String.format("%s, %s", tip1, tipsString1);
            tipView1.setText(tipsString);
        }
    }

    /**
     * Called by name from the challenge panel's officer icons. It acts only for
     * OfficerHeadIconView sources, opening the officer stage on that officer.
     */
    public void doGotoOfficerStage(View view) {
        if (view instanceof OfficerHeadIconView) {
            OfficerHeadIconView iconView = (OfficerHeadIconView) view;
            OfficerStage.setSelectedOfficer(iconView.officer);
            ActionManager.addAction(OfficerStage.class);
        }
    }

    /**
     * The right panel fills the space right of the button column. The tab bar is at its top and
     * mainContentView below it, hosting the challenge and seize panels. The shop panel is a
     * sibling of mainContentView, so hiding mainContentView leaves the shop visible.
     */
    private void addRightContentView() {
        RelativeLayout.LayoutParams params = ViewHelper.getParams2(-1, -1, null, new int[]{RelativeLayout.RIGHT_OF, BUTTON_BG_VIEW_ID});
        rightContentView = ViewHelper.addUIView(this, 0, params);
        rightContentView.setBackgroundColor(DataConvertUtil.getColor(0.6f, 0.063f, 0.184f, 1f));
        params = ViewHelper.getParams2(-1, -1, null, new int[]{RelativeLayout.BELOW, TAB_VIEW_ID});
        mainContentView = ViewHelper.addUIView(rightContentView, 0, params);
        mainContentView.setBackgroundDrawable(DeviceInfo.getScaleImage("bg-menubase-b.png", new Rect(25, 20, 25, 20)));
        String[] labelNames = {Language.LKLString("COUNTRY_CHALLENGE"), Language.LKLString("UI_SEIZE")};
        // The tab bar starts at index -1; the first tab is selected in updateGetTowerInfoDone once
        // tower data has arrived.
        tabView = new TabPanelView(labelNames);
        tabView.selectIndex(-1);
        tabView.setDelegate(this);
        tabView.setId(TAB_VIEW_ID);
        params = ViewHelper.getParams2(-2, -2, Scale2x(5), 0, Scale2x(10), -10, new int[0]);
        rightContentView.addView(tabView, params);
        ViewHelper.addBackButtonTo(rightContentView, this, "doBack", 0);
    }

    /**
     * A 62-unit column right of the list. The ScrollView is aligned to its edges, with a negative
     * left margin and a 30-unit top offset, and holds buttonContentView, which updateTowerButton
     * fills.
     */
    private void addFloorSelectionButtonContentView() {
        RelativeLayout.LayoutParams params = ViewHelper.getParams2(Scale2x(62), -1, null, new int[]{RelativeLayout.RIGHT_OF, TOWER_LIST_VIEW_ID});
        ViewGroup lineBg = ViewHelper.addUIView(this, DataConvertUtil.getColor(0.265f, 0.276f, 0.273f, 1f), params);
        lineBg.setId(BUTTON_BG_VIEW_ID);
        params = ViewHelper.getParams2(-2, -1, -Scale2x(6), 0, Scale2x(30), 0,
                new int[]{RelativeLayout.ALIGN_LEFT, BUTTON_BG_VIEW_ID, RelativeLayout.ALIGN_RIGHT, BUTTON_BG_VIEW_ID});
        ScrollView scrollView = new ScrollView(getContext());
        addView(scrollView, params);
        params = ViewHelper.getParams2(-1, -1, null, new int[0]);
        buttonContentView = ViewHelper.addUIView(scrollView, 0, params);
    }

    /**
     * Creates the floor list and its adapter. The list draws the background bitmap itself and has
     * scroll bars, fading edges, dividers, selector highlight and over-scroll turned off.
     */
    private void addTowerListView() {
        final TowerListAdapter listAdapter = new TowerListAdapter();
        RelativeLayout.LayoutParams params = ViewHelper.getParams2(Scale2x(253), -1, null, new int[0]);
        // View.draw runs onDraw before dispatchDraw, so the bitmap drawn here ends up behind the
        // row views.
        ListView listView = new ListView(MainController.mainContext) {
            @Override
            protected void onDraw(Canvas canvas) {
                super.onDraw(canvas);
                int range = 0;
                int currV = super.computeVerticalScrollOffset();
                int vRange = super.computeVerticalScrollRange();
                TowerListAdapter adapter = (TowerListAdapter) this.getAdapter();
                if (vRange == 0) {
                    range = 0;
                } else {
                    // The scroll position in thousandths of the scroll range: offset 300 of range
                    // 1500 gives 200. The value is also stored in adapter.range.
                    range = currV * 1000 / vRange;
                }
                adapter.range = range;
                // draw the part of the background bitmap that matches the scroll position
                int w = getWidth();
                int h = getHeight();
                TowerView.this.dstRect.set(0, 0, w, h);
                // The thousandths are then mapped onto the bitmap: 200 on a 2000-pixel-high bitmap
                // starts the source window at row 400. The window's height is the view height
                // divided by Scale2x(1.0f), and it is stretched over the whole view.
                range = range * TowerView.this.towerBg.getHeight() / 1000;
                int val = (int) (h / UIMainView.Scale2x(1.0f));
                TowerView.this.srcRect.set(0, range, TowerView.this.towerBg.getWidth(), range + val);
                canvas.drawBitmap(TowerView.this.towerBg, TowerView.this.srcRect, TowerView.this.dstRect, TowerView.this.paint);
            }
        };
        int padding = Scale2x(12);
        listView.setPadding(padding, 0, padding, 0);
        listView.setId(TOWER_LIST_VIEW_ID);
        listView.setAdapter(listAdapter);
        // A transparent cache color hint so scrolling does not paint a solid color over the
        // bitmap.
        listView.setCacheColorHint(0);
        listView.setHorizontalScrollBarEnabled(false);
        listView.setVerticalScrollBarEnabled(false);
        listView.setDivider(null);
        // With no divider drawable, the negative height pulls each row up by Scale2x(3), so
        // neighbouring tower pieces meet.
        listView.setDividerHeight(Scale2x(-3));
        listView.setClipChildren(false);
        // A transparent selector, so tapped rows get no highlight.
        listView.setSelector(new PaintDrawable(0));
        listView.setFadingEdgeLength(0);
        listView.setScrollbarFadingEnabled(false);
        listView.setHorizontalFadingEdgeEnabled(false);
        listView.setVerticalFadingEdgeEnabled(false);
        // setOverScrollMode and OVER_SCROLL_NEVER exist from API level 9 onward, so they are
        // reached by reflection behind a check on the SDK string. Any reflection failure is
        // printed and the list keeps its default over-scroll.
        if (Integer.parseInt(Build.VERSION.SDK) >= 9) {
            try {
                Method m = View.class.getMethod("setOverScrollMode", Integer.TYPE);
                Field field = View.class.getField("OVER_SCROLL_NEVER");
                int filedValue = field.getInt(listView);
                try {
                    m.invoke(listView, filedValue);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        addView(listView, params);
        towerListView = listView;
    }

    /**
     * Empty; the tower background is drawn by the list's onDraw instead.
     */
    private void addTowerBackGroupView() {
    }

    /**
     * Rebuilds one button per ten floors, highest group first, each placed below the previous. It
     * selects the first lit group from the top, or group 0 when none is lit, which scrolls the
     * list there.
     */
    private void updateTowerButton() {
        buttonContentView.removeAllViews();
        if (towerFloorDatas == null) {
            return;
        }
        int totalFloor = towerFloorDatas.size();
        // Rounds up: 25 floors give 3 groups, titled with 30, 20 and 10 through
        // Common.numberToChinese.
        int lineCount = (totalFloor + 9) / 10;
        int height = Scale2x(40);
        int id = 0x100;
        boolean found = false;
        for (int i = lineCount - 1; i >= 0; i--) {
            RelativeLayout.LayoutParams params = ViewHelper.getParams2(-1, height, Scale2x(6), 0, Scale2x(5), 0, new int[0]);
            if (i != lineCount - 1) {
                params.addRule(RelativeLayout.BELOW, id);
            }
            String title = Common.numberToChinese((i + 1) * 10) + Language.LKString("TOWER_FLOOR");
            TextView textView = ViewHelper.addTextViewTo(buttonContentView, Color.BLACK, 11, title, GAME_FONT, params);
            textView.setTag(i);
            textView.setId(++id);
            textView.setGravity(Gravity.CENTER);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doButtonSelected(v);
                }
            });
            // Group i is lit once finishTowerID exceeds i*10. With finishTowerID 14 and three
            // groups, group 2 is dark, group 1 is lit and selected, and group 0 is lit but not
            // selected.
            if (finishTowerID <= i * 10) {
                textView.setBackgroundDrawable(buttoneUnFinishImage);
            } else {
                textView.setBackgroundDrawable(buttonDrawable);
                if (!found) {
                    doButtonSelected(textView);
                }
                found = true;
            }
            // When no group is lit, the bottom group is selected so the list still scrolls
            // somewhere.
            if (i == 0) {
                if (!found) {
                    doButtonSelected(textView);
                }
            }
        }
        // Later taps use the longer slide; the first build used the short one.
        buttonAniDuration = 100;
    }

    /**
     * Scrolls the list to a ten-floor group and marks its button. Tapping the button that is
     * already selected does nothing.
     */
    private void doButtonSelected(View view) {
        if (selectedButton == null || selectedButton != view) {
            Integer tag = (Integer) view.getTag();
            // Each row holds two floors, so a group is five rows, and the header takes one more.
            // With 30 floors getCount is 17: tag 0 gives 17 - 6 = 11, the row showing floors 10
            // and 9, and tag 2 gives 1, the row showing floors 30 and 29.
            int currIndex = towerListView.getAdapter().getCount() - (((tag + 1) * 10 / 2) + 1);
            if (selectedButton != null) {
                selectedButton.clearAnimation();
                towerListView.setSelection(currIndex);
            } else {
                towerListView.setSelection(currIndex);
            }
            selectedButton = view;
            // Slides the chosen button left by a tenth of its width and holds it there; clearing
            // the animation of the previous button puts it back.
            TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -0.1f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
            animation.setDuration(buttonAniDuration);
            animation.setFillAfter(true);
            view.startAnimation(animation);
        }
    }

    /**
     * Marks the tapped shop icon and shows its item in a LotteryInfoView. The panel is created
     * again when it was removed, with full height and aligned to the right edge of the button
     * column. Sources other than ItemIconView are ignored.
     */
    private void doSelectShopItem(View view) {
        if (view == null || !(view instanceof ItemIconView)) {
            return;
        }
        RelativeLayout.LayoutParams params = null;
        if (selectedItemIconView != null) {
            selectedItemIconView.setItemSelected(false);
        }
        selectedItemIconView = (ItemIconView) view;
        selectedItemIconView.setItemSelected(true);
        // removeItemInfo sets the field to null, and a panel removed by other means has no parent;
        // both cases create a new panel here.
        if (lotteryInfoView == null || lotteryInfoView.getParent() == null) {
            lotteryInfoView = new LotteryInfoView();
            lotteryInfoView.allowInterceptTouchEvent = true;
            params = ViewHelper.getParams2(-2, -1, null, new int[]{RelativeLayout.ALIGN_RIGHT, BUTTON_BG_VIEW_ID});
            addView(lotteryInfoView, params);
        }
        // doShopBuy works from this stored PlayerItem, not from the icon.
        selectedPlayerItem = selectedItemIconView.playerItem;
        lotteryInfoView.updateByObject(selectedPlayerItem);
    }

    /**
     * Called by name from the need-gem dialog shown by doShopBuy; it asks for a stage change to
     * the recharge stage, with default tab 0 set first.
     */
    public void doGoRecharge(View view) {
        Action action = new Action(GameAction.ACTION_CHANGE_STAGE);
        action.object0 = GameStage.STAGE_RECHARGE;
        RechargeStage.setDefaultTab(0);
        ActionManager.addAction(action);
    }

    /**
     * Tries to buy one unit of the selected shop item for the selected floor. A sold-out item gets
     * an alert. When item.cost.gem exceeds the city's gem count, the need-gem dialog offers
     * recharge; otherwise the request is sent with loading shown.
     */
    public void doShopBuy(View view) {
        if (selectedPlayerItem != null) {
            if (selectedPlayerItem.itemCount <= 0) {
                AlertView.showAlert(Language.LKLString("GOD_TOWER_SHOP_HAS_BUY"));
            } else {
                Item item = DesignData.getInstance().getItemData(selectedPlayerItem.itemID);
                if (item != null) {
                    GameContext context = GameContext.getInstance();
                    int myGemCount = context.city.cityResource.gem;
                    int requestGemCount = item.cost.gem;
                    if (requestGemCount > myGemCount) {
                        ActionConfirmView.showNeedGemView(this, myGemCount, requestGemCount, Language.LKString("TOWER_SHOP_BUY_TIP"), Language.LKString("TITLE_BUY"), this, "doGoRecharge");
                    } else {
                        startLoading(Language.LKString("LOADING"));
                        // Reaching the buy button needs the shop, which opens only with a selected
                        // floor, so selectedFloor is dereferenced without a check.
                        boolean result = RequestSender.requestStoreBuy(item.itemID, 1, 0, selectedFloor.floorID);
                        // Loading stops here only when the request could not be sent; after a sent
                        // request the reply path is expected to stop it.
                        if (!result) {
                            stopLoading();
                        }
                    }
                }
            }
        }
    }

    /**
     * A free refresh left goes straight to the request. Otherwise the need-gem dialog shows the
     * held gems against refreshCost and calls doShopRefreshConfirm by name on confirmation. A
     * missing city or resource object ends the call after printing the exception.
     */
    public void doShopRefresh(View btn) {
        if (selectedFloor != null) {
            int myGemCount = 0;
            try {
                myGemCount = GameContext.getInstance().city.cityResource.gem;
            } catch (NullPointerException e) {
                e.printStackTrace();
                return;
            }
            if (selectedFloor.refreshCount > 0) {
                doShopRefreshConfirm(null);
            } else {
                ActionConfirmView.showNeedGemView(this, myGemCount, selectedFloor.refreshCost, Language.LKString("TOWER_SHOP_REFRESH_TIP"), Language.LKString("TOWER_SHOP_REFRESH_ITEM"), this,
                        "doShopRefreshConfirm");
            }
        }
    }

    /**
     * Sends the shop refresh for the selected floor. Once the request is out, the item selection
     * and the info panel are cleared, since the refreshed list may hold different items.
     */
    public void doShopRefreshConfirm(View btn) {
        if (selectedFloor != null) {
            startLoading();
            boolean result = RequestSender.requestRefreshTowerShop(selectedFloor.floorID);
            if (!result) {
                stopLoading();
            } else {
                if (selectedItemIconView != null) {
                    selectedItemIconView.setItemSelected(false);
                    selectedItemIconView = null;
                }
                selectedPlayerItem = null;
                removeItemInfo();
            }
        }
    }

    /**
     * Detaches the item info panel and drops the reference, so doSelectShopItem creates a fresh
     * one next time.
     */
    protected void removeItemInfo() {
        if (lotteryInfoView != null) {
            lotteryInfoView.removeFromSuperView();
            lotteryInfoView = null;
        }
    }

    /**
     * Replaces all tower state from an info reply. int0 is finishTowerID, int1 the challenge
     * count, int2 the seize count, time the challenge countdown end, object0 the floor list and
     * object1 the slot list. Both lists must be non-null. The list is refreshed, the challenge tab
     * selected and the floor buttons rebuilt.
     */
    public void updateGetTowerInfoDone(Action action) {
        finishTowerID = action.int0;
        remainChallengeCount = action.int1;
        remainSeizeCount = action.int2;
        remainChallengeTime = action.time;
        List floorDatas = (List) action.object0;
        // During the tutorial the server's finish count is replaced with 3. updateCounterValue
        // also rebuilds the buttons at once, against the floors held before this reply.
        if (tutorialsLock) {
            updateCounterValue(3, -1, -1);
        }
        towerFloorDatas.clear();
        // Entries that are not TowerFloorData are skipped. The slot list below is cast without a
        // check, so its entries must be TowerOfficerData or null.
        for (Object obj : floorDatas) {
            if (obj == null || !(obj instanceof TowerFloorData)) {
                continue;
            }
            TowerFloorData floorData = (TowerFloorData) obj;
            towerFloorDatas.put(floorData.floorID, floorData);
        }
        List officerDatas = (List) action.object1;
        towerOfficerDatas.clear();
        for (Object obj : officerDatas) {
            TowerOfficerData officerData = (TowerOfficerData) obj;
            if (officerData != null) {
                towerOfficerDatas.put(officerData.index, officerData);
            }
        }
        TowerListAdapter adapter = (TowerListAdapter) towerListView.getAdapter();
        adapter.notifyDataSetChanged();
        tabView.selectIndex(0, true);
        // Rebuilding the buttons last also scrolls the refreshed list to the highest lit group.
        updateTowerButton();
    }

    /**
     * Handles a floor detail reply, either a real one or a local fake in tutorial mode. A map with
     * an "ilist" item list and a selected floor stores the refresh count ("frsc"), free refresh
     * end ("frst"), refresh cost ("rsc") and items on the floor, then opens the shop. Anything
     * else moves to the seize tab with the floor captions refreshed.
     */
    public void updateGetTowerDetailInfoDone(Action action) {
        // Set before the tab switch below. When tabSelected returns early to load the stock list,
        // the flag stays true, so updateGetStockOfficerListDone then opens the floor seize view
        // rather than the overview.
        isShowTowerDetail = true;
        Map dic = (Map) action.object0;
        List shopDatas = DataConvertUtil.getList(dic, "ilist");
        if (shopDatas != null && selectedFloor != null) {
            int freshCount = DataConvertUtil.getIntValue(dic, "frsc");
            long freshEndTime = DataConvertUtil.getLongValue(dic, "frst");
            int reshresCost = DataConvertUtil.getIntValue(dic, "rsc");
            selectedFloor.refreshCost = reshresCost;
            selectedFloor.refreshCount = freshCount;
            selectedFloor.freeRefreshEndTime = freshEndTime;
            selectedFloor.itemDatas = shopDatas;
            showShopView();
            if (tipsView != null) {
                tipsView.setVisibility(INVISIBLE);
            }
            if (tipsView2 != null) {
                tipsView2.setVisibility(INVISIBLE);
            }
        } else {
            // The tab is cleared and then selected again, so the seize content is shown anew even
            // when tab 1 is already current.
            tabView.unSelectedIndex();
            tabView.selectIndex(1);
            if (tipsView != null && tipsView2 != null) {
                int type = selectedFloor.reward.getRewardTypeAtIndex(0);
                int count = selectedFloor.reward.getRewardValueAtIndex(0);
                String infoText = String.format(Language.LKString("TOWER_FLOOR_INDEX"), showTowerID);
                String countInfoText = String.format(Language.LKString("TOWER_SEIZE_TIP_4"), count, Common.getNameWithResourceID(type));
                if (tipsView != null) {
                    tipsView.setText(infoText);
                    tipsView.setVisibility(VISIBLE);
                }
                if (tipsView2 != null) {
                    tipsView2.setText(countInfoText);
                    tipsView2.setVisibility(VISIBLE);
                }
            }
        }
        TowerListAdapter adapter = (TowerListAdapter) towerListView.getAdapter();
        adapter.notifyDataSetChanged();
    }

    /**
     * After a purchase, asks for the floor detail again so the shop shows the new counts, leaving
     * loading on until the reply. With no selected floor it only stops loading, posted to the UI
     * thread.
     */
    public void updateBuyItemDone() {
        if (selectedFloor == null) {
            post(new Runnable() {
                @Override
                public void run() {
                    stopLoading();
                }
            });
        } else {
            boolean result = RequestSender.requestGetTowerDetailInfoData(selectedFloor.floorID);
            if (!result) {
                stopLoading();
            }
        }
    }

    /**
     * The engine's logic, render and cleanup hooks are left empty; everything on this screen is
     * drawn by Android views.
     */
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
     * Supplies the tower rows: a header piece, then ceil(floors / 2) rows of two floor cells with
     * the higher floor on the left, then a footer piece. All rows share one view type, so a
     * recycled row may have been a header before and getView resets its image and layout every
     * time.
     */
    public class TowerListAdapter extends BaseAdapter {
        /**
         * One header row and one footer row; the row index maths in getView,
         * getFloorBackgroundImage and doButtonSelected assume both are 1.
         */
        private int skipTopCount = 1;
        private int skipBottomCount = 1;
        /**
         * Written by the list's onDraw as the scroll position in thousandths.
         */
        public int range = 0;

        /**
         * Builds one floor cell: floor name, seize badge, reward icon with a count tag, and a lock
         * overlay over the whole cell. A click goes to doClickFloor with the cell, whose
         * TowerFloorData tag is set by updateViewByIndex.
         */
        private ViewGroup getFloorView() {
            RelativeLayout floorView = new RelativeLayout(MainController.mainContext) {
                public View.OnClickListener onClickListener;

                @Override
                public void setOnClickListener(View.OnClickListener l) {
                    super.setOnClickListener(l);
                    onClickListener = l;
                }

                public View.OnClickListener getOnClickListener() {
                    return onClickListener;
                }
            };
            floorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doClickFloor(v);
                }
            });
            Drawable bg = DeviceInfo.getScaleImage("zb-base1-sml.png", DeviceInfo.DEFAULT_HOR_CHUCK_RECT);
            // Alpha 122 is the unselected look; updateViewByIndex and setSelectedTowerFloorView
            // raise the cell's background to 255 for the selected floor.
            bg.setAlpha(122);
            floorView.setBackgroundDrawable(bg);
            int startW = UIMainView.Scale2x(5);
            int startH = UIMainView.Scale2x(3);
            RelativeLayout.LayoutParams params = ViewHelper.getParams2(-2, -2, startW, 0, startH, 0, new int[0]);
            TextView textView = ViewHelper.addTextViewTo(floorView, Color.BLACK, 11, String.format(Language.LKString("TOWER_FLOOR_INDEX"), 1), null, params);
            textView.setId(FLOOR_NAME_VIEW_ID);
            int w = UIMainView.Scale2x(44);
            int h = UIMainView.Scale2x(19);
            params = ViewHelper.getParams2(w, h, startH, 0, 0, 0, new int[]{RelativeLayout.BELOW, FLOOR_NAME_VIEW_ID});
            textView = ViewHelper.addTextViewTo(floorView, Color.WHITE, 9, String.format(Language.LKString("TOWER_CHALLENGE_SEIZE"), 1), null, params);
            textView.setBackgroundDrawable(towerFloorTipImage);
            textView.setGravity(Gravity.CENTER);
            textView.setId(FLOOR_SEIZE_INFO_VIEW_ID);
            int padding = UIMainView.Scale2x(5);
            // A square reward icon: the cell height less 5 units above and 5 below.
            w = ONE_FLOOR_HEIGHT - (padding * 2);
            h = w;
            params = ViewHelper.getParams2(w, h, 0, padding, padding, 0,
                    new int[]{RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE});
            Drawable bgDrawable = DeviceInfo.getScaleImage("zb-base1-sml-circle.png");
            bgDrawable.setAlpha(75);
            Drawable defaultAwardDrawable = DeviceInfo.getScaleImage("icon-unkown.png");
            ImageView resView = ViewHelper.addImageViewTo(floorView, bgDrawable, defaultAwardDrawable, params);
            resView.setId(FLOOR_RES_VIEW_ID);
            params = ViewHelper.getParams2(-2, -2, 0, 0, UIMainView.Scale2x(2), 0,
                    new int[]{RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE});
            TextView rewardCountView = ViewHelper.addTextViewTo(floorView, Color.WHITE, 9, "+100", null, params);
            rewardCountView.setBackgroundColor(Color.argb(150, 0, 0, 0));
            rewardCountView.setPadding(UIMainView.Scale2x(4), UIMainView.Scale2x(1), UIMainView.Scale2x(4), UIMainView.Scale2x(1));
            rewardCountView.setId(FLOOR_RES_COUNT_VIEW_ID);
            // Hidden until updateViewByIndex finds a reward count above 0.
            rewardCountView.setVisibility(INVISIBLE);
            bgDrawable = DeviceInfo.getScaleImage("jsd-icon-tielian.png");
            params = ViewHelper.getParams2(-1, -1, 0, 0, 0, 0,
                    new int[]{RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE});
            // The chain overlay covers the whole cell and is shown for floors not yet reached.
            ImageView lockView = ViewHelper.addImageViewTo(floorView, bgDrawable, null, params);
            lockView.setId(FLOOR_LOCK_VIEW_ID);
            return floorView;
        }

        /**
         * Row skipTopCount - 1 (row 0) gets the tower top and the last row the bottom; all others
         * get the middle piece. The empty name is chosen only for rows before skipTopCount - 1, of
         * which there are none while skipTopCount is 1.
         */
        public Drawable getFloorBackgroundImage(int position) {
            String imageName = "";
            if (position < skipTopCount - 1) {
                imageName = "";
            } else if (position == skipTopCount - 1) {
                imageName = "jsd-ta-up.png";
            } else if (position == getCount() - 1) {
                imageName = "jsd-ta-down.png";
            } else {
                imageName = "jsd-ta-middle.png";
            }
            return DeviceInfo.getScaleImage(imageName);
        }

        @Override
        public int getCount() {
            int totalCount = 0;
            if (towerFloorDatas == null) {
                totalCount = 0;
            } else {
                // Rounds the floor count up to even, so 25 floors give 26 / 2 = 13 floor rows, and
                // with header and footer getCount returns 15.
                totalCount = towerFloorDatas.size() + towerFloorDatas.size() % 2;
            }
            return totalCount / 2 + skipTopCount + skipBottomCount;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * The header image is 198 units tall, the footer 62 and the middle 66. All are
         * bottom-aligned in the row, so a taller header extends upward past the floor cells.
         */
        public RelativeLayout.LayoutParams getFloorImageLayout(int position) {
            RelativeLayout.LayoutParams params = null;
            if (position == skipTopCount - 1) {
                params = ViewHelper.getParams2(-1, UIMainView.Scale2x(66 * 3), 0, 0, 0, 0, new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE});
            } else if (position == getCount() - 1) {
                params = ViewHelper.getParams2(-1, UIMainView.Scale2x(62), 0, 0, 0, 0, new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE});
            } else {
                params = ViewHelper.getParams2(-1, UIMainView.Scale2x(66), 0, 0, 0, 0, new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE});
            }
            return params;
        }

        /**
         * Creates the row views only when nothing was recycled. The image and its layout params
         * are then set for every call, because a recycled row may come from a different kind of
         * position.
         */
        @SuppressWarnings("deprecation")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                ViewGroup listCellView = new RelativeLayout(getContext());
                listCellView.setClipChildren(false);
                RelativeLayout.LayoutParams params = getFloorImageLayout(position);
                ImageView image = ViewHelper.addImageViewTo(listCellView, "", params);
                image.setId(TOWER_LIST_CELL_IMAGE_VIEW_ID);
                params = ViewHelper.getParams2(ONE_FLOOR_WIDTH, ONE_FLOOR_HEIGHT, UIMainView.Scale2x(23), 0, 0, 0, new int[0]);
                ViewGroup leftOneFloor = getFloorView();
                leftOneFloor.setId(TOWER_LIST_CELL_LEFT_VIEW_ID);
                listCellView.addView(leftOneFloor, params);
                int padding = UIMainView.Scale2x(23);
                int w = ONE_FLOOR_WIDTH;
                int h = ONE_FLOOR_HEIGHT;
                params = ViewHelper.getParams2(w, h, 0, padding, 0, 0,
                        new int[]{RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE, RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE});
                ViewGroup rightOneFloor = getFloorView();
                rightOneFloor.setId(TOWER_LIST_CELL_RIGHT_VIEW_ID);
                listCellView.addView(rightOneFloor, params);
                convertView = listCellView;
            }
            ImageView icon = (ImageView) convertView.findViewById(TOWER_LIST_CELL_IMAGE_VIEW_ID);
            Drawable drawable = getFloorBackgroundImage(position);
            icon.setImageDrawable(drawable);
            icon.setLayoutParams(getFloorImageLayout(position));
            ViewGroup leftView = (ViewGroup) convertView.findViewById(TOWER_LIST_CELL_LEFT_VIEW_ID);
            ViewGroup rightView = (ViewGroup) convertView.findViewById(TOWER_LIST_CELL_RIGHT_VIEW_ID);
            if (leftView != null && rightView != null) {
                int floorIndex = 0;
                // Floor rows map to positions in towerFloorDatas, counted down from the top:
                // position size - (row - 1) * 2 - 1 on the left and one less on the right. With 25
                // floors, row 1 shows positions 24 and 23, and row 13 shows 0 and -1, so the last
                // right cell is hidden.
                if (position >= skipTopCount && position < getCount() - 1) {
                    floorIndex = towerFloorDatas.size() - ((position - 1) * 2) - 1;
                    updateViewByIndex(leftView, floorIndex);
                    floorIndex--;
                    updateViewByIndex(rightView, floorIndex);
                } else {
                    leftView.setVisibility(INVISIBLE);
                    leftView.setTag(null);
                    rightView.setVisibility(INVISIBLE);
                    rightView.setTag(null);
                }
            }
            return convertView;
        }

        /**
         * Binds a cell to the floor at a SparseArray position, not a floorID, and hides it for
         * out-of-range positions. The name shows position + 1. Floors at positions below
         * finishTowerID count as reached: they show their first reward and drop the lock.
         * Unreached floors keep type -1, which gives the unknown icon and no count.
         */
        private void updateViewByIndex(ViewGroup oneFloorView, int floorIndex) {
            if (towerFloorDatas == null || floorIndex < 0 || floorIndex >= towerFloorDatas.size()) {
                oneFloorView.setVisibility(INVISIBLE);
                oneFloorView.setTag(null);
                return;
            }
            // Turns the position into its floorID key and then looks the data up by that key.
            int dataIndex = towerFloorDatas.keyAt(floorIndex);
            TowerFloorData data = towerFloorDatas.get(dataIndex);
            if (data == null) {
                return;
            }
            oneFloorView.setVisibility(VISIBLE);
            oneFloorView.setTag(data);
            Drawable bg = oneFloorView.getBackground();
            if (bg != null) {
                // Compared by reference: only the exact TowerFloorData object held in
                // selectedFloor gets the full-opacity background.
                int alpha = 0xFF;
                if (selectedFloor == null || selectedFloor != data) {
                    alpha = 122;
                }
                bg.setAlpha(alpha);
            }
            TextView textView = (TextView) oneFloorView.findViewById(FLOOR_NAME_VIEW_ID);
            if (textView != null) {
                textView.setText(String.format(Language.LKString("TOWER_FLOOR_INDEX"), floorIndex + 1));
            }
            TextView infoTextView = (TextView) oneFloorView.findViewById(FLOOR_SEIZE_INFO_VIEW_ID);
            boolean seizeCountZero = false;
            if (towerFloorDatas != null) {
                if (infoTextView != null) {
                    seizeCountZero = data.seizeCount == 0;
                    // With finishTowerID 5, positions 0 to 4 may show the badge and position 5 is
                    // hidden like a floor with no seizes.
                    if (finishTowerID <= floorIndex) {
                        seizeCountZero = true;
                    }
                    infoTextView.setVisibility(seizeCountZero ? INVISIBLE : VISIBLE);
                    if (!seizeCountZero) {
                        infoTextView.setText(String.format(Language.LKString("TOWER_CHALLENGE_SEIZE"), data.seizeCount));
                        // Switches the badge to its second background when any of the player's
                        // slots holds this floor's ID.
                        boolean found = false;
                        int count = towerOfficerDatas.size();
                        for (int i = 0; i < count; i++) {
                            int key = towerOfficerDatas.keyAt(i);
                            TowerOfficerData seiZedata = towerOfficerDatas.get(key);
                            if (seiZedata != null && seiZedata.sezieTowerID == data.floorID) {
                                found = true;
                            }
                        }
                        infoTextView.setBackgroundDrawable(found ? towerFloorTipImage2 : towerFloorTipImage);
                    }
                }
            }
            int type = -1;
            int count = 0;
            if (finishTowerID > floorIndex) {
                if (data.reward != null) {
                    type = data.reward.getRewardTypeAtIndex(0);
                    count = data.reward.getRewardValueAtIndex(0);
                } else {
                    // A reached floor with no reward uses type 0, whose icon getFloorIconImage
                    // maps separately from the unknown one.
                    type = 0;
                }
            }
            ImageView imageView = (ImageView) oneFloorView.findViewById(FLOOR_RES_VIEW_ID);
            if (imageView != null) {
                Drawable drawable = getFloorIconImage(type);
                imageView.setImageDrawable(drawable);
            }
            ImageView lockView = (ImageView) oneFloorView.findViewById(FLOOR_LOCK_VIEW_ID);
            if (lockView != null) {
                if (finishTowerID > floorIndex) {
                    lockView.setVisibility(INVISIBLE);
                } else {
                    lockView.setVisibility(VISIBLE);
                }
            }
            TextView rewardCountView = (TextView) oneFloorView.findViewById(FLOOR_RES_COUNT_VIEW_ID);
            if (rewardCountView != null) {
                if (count > 0) {
                    rewardCountView.setVisibility(VISIBLE);
                    rewardCountView.setText(String.format("+%d", count));
                } else {
                    rewardCountView.setVisibility(INVISIBLE);
                }
            }
        }
    }

    /**
     * Sets the highlight of the selected floor's cell among the rows currently on screen, stopping
     * at the first match. Off-screen rows pick up the right alpha when getView binds them again.
     */
    private void setSelectedTowerFloorView(boolean boo) {
        if (selectedFloor != null) {
            int childCount = towerListView.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = towerListView.getChildAt(i);
                View leftChild = child.findViewById(TOWER_LIST_CELL_LEFT_VIEW_ID);
                // Header and footer rows also contain both floor cells, hidden with null tags, so
                // these lookups find a view in every row.
                if (leftChild.getTag() == selectedFloor) {
                    Drawable bg = leftChild.getBackground();
                    if (bg != null) {
                        int alpha = boo ? 0xFF : 122;
                        bg.setAlpha(alpha);
                    }
                    break;
                }
                View rightChild = child.findViewById(TOWER_LIST_CELL_RIGHT_VIEW_ID);
                if (rightChild.getTag() == selectedFloor) {
                    Drawable bg = rightChild.getBackground();
                    if (bg != null) {
                        int alpha = boo ? 0xFF : 122;
                        bg.setAlpha(alpha);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Resets the right panel for a tab: shows the tab bar and main content, hides the shop, the
     * resource label, the previous panel and the item info. Tab 0 shows the challenge panel and
     * clears the selected floor. Any other index opens the seize content once the stock officer
     * list is cached.
     */
    @Override
    public void tabSelected(TabPanelView tabPanelView, int newIndex) {
        tabView.setVisibility(VISIBLE);
        mainContentView.setVisibility(VISIBLE);
        if (shopContentView != null) {
            shopContentView.setVisibility(INVISIBLE);
        }
        if (resourceLabel != null) {
            resourceLabel.setVisibility(GONE);
        }
        if (showContentView != null) {
            showContentView.setVisibility(INVISIBLE);
        }
        removeItemInfo();
        if (newIndex == 0) {
            // The highlight is removed while selectedFloor still points at the floor, since
            // setSelectedTowerFloorView finds the cell through it.
            setSelectedTowerFloorView(false);
            selectedPlayerItem = null;
            selectedFloor = null;
            showChanllengeView();
            challengeView.setVisibility(VISIBLE);
            showContentView = challengeView;
        } else {
            // Without the stock list it requests it and returns early, skipping the flag reset at
            // the end; updateGetStockOfficerListDone finishes the job.
            if (cacheStockOfficers == null) {
                startLoading();
                boolean result = RequestSender.requestOfficerStockList();
                if (!result) {
                    stopLoading();
                }
                return;
            }
            showTowerSeizeTabView();
        }
        // Every completed tab switch returns the seize tab to the overview until the next detail
        // reply.
        isShowTowerDetail = false;
    }

    /**
     * Chooses the floor seize view after a detail reply and the three-slot overview otherwise. The
     * chosen panel becomes showContentView, so the next tab switch hides it.
     */
    private void showTowerSeizeTabView() {
        if (isShowTowerDetail) {
            showTowerSeizeView();
            towerSeizeView.setVisibility(VISIBLE);
            showContentView = towerSeizeView;
        } else {
            showAllSeizeView();
            allSeizeView.setVisibility(VISIBLE);
            showContentView = allSeizeView;
        }
    }

    /**
     * Queues a stage-back action; called by name from the back button.
     */
    public void doBack(View view) {
        ActionManager.addAction(new Action(GameAction.ACTION_STAGE_BACK));
    }

    /**
     * Handles a tap on a floor cell. Empty cells and floors with a floorID above finishTowerID are
     * ignored. Tapping the selected floor again returns to the challenge tab. Another floor
     * becomes selected and its detail is requested, or faked during the tutorial.
     */
    private void doClickFloor(View v) {
        if (v.getTag() == null) {
            return;
        }
        TowerFloorData data = (TowerFloorData) v.getTag();
        if (data.floorID > finishTowerID) {
            return;
        }
        if (data == selectedFloor) {
            tabView.unSelectedIndex();
            tabView.selectIndex(0);
        } else {
            // Order matters: dim the old floor while selectedFloor still points at it, switch the
            // field, then highlight the new one.
            setSelectedTowerFloorView(false);
            selectedFloor = data;
            setSelectedTowerFloorView(true);
            showTowerID = data.floorID;
            // The tutorial gives the floor an empty detail map and calls the detail handler with a
            // blank Action, so no request is sent.
            if (tutorialsLock) {
                selectedFloor.detailData = new HashMap<>();
                Action action = new Action();
                updateGetTowerDetailInfoDone(action);
            } else {
                // The shop selection and info panel are cleared and loading shown only once the
                // request is out; a failed send changes nothing else.
                boolean result = RequestSender.requestGetTowerDetailInfoData(selectedFloor.floorID);
                if (result) {
                    if (selectedItemIconView != null) {
                        selectedItemIconView.setItemSelected(false);
                        selectedItemIconView = null;
                    }
                    removeItemInfo();
                    startLoading();
                }
            }
        }
    }

    /**
     * Sends a tower challenge with the three officer IDs from the team view; the tutorial gate
     * described at the challenge button blocks it while a tag is set.
     */
    public void doChanllengeTower(View btn) {
        if (challengeButton.getTag() == null) {
            int[] officerIDs = battleOfficerView.getOfficerIDs();
            startLoading();
            boolean result = RequestSender.requestChallengeTowerBattle(officerIDs[0], officerIDs[1], officerIDs[2]);
            if (!result) {
                stopLoading();
            }
        }
    }

    /**
     * Reads the tapped slot icon's tag. An Integer gives an empty slot index; a TowerOfficerData
     * gives its slot and the officer that will leave. The officer selection overlay then opens. A
     * null tag or no selected floor does nothing.
     */
    private void doSelectSeizePosition(View view) {
        if (view.getTag() == null || selectedFloor == null) {
            return;
        }
        selectedPosition = 0;
        willLeaveOfficerID = 0;
        Object object = view.getTag();
        if (object instanceof Integer) {
            selectedPosition = (Integer) object;
        } else if (object instanceof TowerOfficerData) {
            TowerOfficerData data = (TowerOfficerData) object;
            selectedPosition = data.index;
            willLeaveOfficerID = data.officerID;
        }
        doconfirmSelectSeizePosition(null);
    }

    /**
     * Creates a new full-size selection overlay on each call, with the stock officers, the floor,
     * the slot, the chosen opponent and the leaving officer. The overlay reports the choice
     * through towerOfficerSelected.
     */
    public void doconfirmSelectSeizePosition(View view) {
        towerOfficerSelectionView = new TowerOfficerSelectionView(cacheStockOfficers, this, selectedFloor.floorID, selectedPosition, challengeSeizePlayerID, challengeSeizeOfficerID,
                willLeaveOfficerID);
        addView(towerOfficerSelectionView, -1, -1);
    }

    /**
     * Handles a tap on an opponent card. The player's own taskforce is ignored entirely. Another
     * player's card stores that opponent and marks its icon, and an empty card keeps the opponent
     * at 0. In both cases the slot panel is revealed and the floor captions hidden.
     */
    private void doSeizeTower(View view) {
        challengeSeizePlayerID = 0;
        challengeSeizeOfficerID = 0;
        if (view.getTag() != null) {
            Taskforce data = (Taskforce) view.getTag();
            int myID = GameContext.getInstance().player.avatarID;
            if (data.playerID == myID) {
                return;
            }
            challengeSeizePlayerID = data.playerID;
            challengeSeizeOfficerID = data.minorOfficerID;
            // Only the tapped card is marked here; the marks on both cards are cleared when
            // showTowerSeizeView runs again.
            BattleHeadExpIconView iconView = (BattleHeadExpIconView) view.findViewById(TOWER_SEIZE_PLAYER_ICON_VIEW_ID);
            if (iconView != null) {
                iconView.setSelected(true);
            }
        }
        // The slide-in runs only while the panel is INVISIBLE, so repeated taps do not restart it.
        if (towerSeizeView != null && seizePositionView != null && seizePositionView.getVisibility() == INVISIBLE) {
            seizePositionView.setVisibility(VISIBLE);
            AnimationSet animationSet = new AnimationSet(true);
            animationSet.setFillAfter(true);
            Interpolator interpolator = new AccelerateInterpolator(1.0f);
            animationSet.setInterpolator(interpolator);
            // Moves the panel up from one panel height below its place while fading it in, both
            // over 300 ms with acceleration, and holds the end state.
            TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
            translateAnimation.setDuration(300);
            animationSet.addAnimation(translateAnimation);
            AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
            alphaAnimation.setDuration(300);
            animationSet.addAnimation(alphaAnimation);
            seizePositionView.startAnimation(animationSet);
        }
        if (tipsView != null) {
            tipsView.setVisibility(INVISIBLE);
        }
        if (tipsView2 != null) {
            tipsView2.setVisibility(INVISIBLE);
        }
    }

    /**
     * Maps a resource type code to its icon file: 3, 1, 2, 10, 5, 0 and 8 have their own images,
     * and any other code, including -1 for unreached floors, gets the unknown icon.
     */
    private Drawable getFloorIconImage(int resourceType) {
        String imageName = "";
        switch (resourceType) {
            case 3:
                imageName = "icon-rice-b.png";
                break;
            case 1:
                imageName = "icon-gold-b.png";
                break;
            case 2:
                imageName = "icon-wood-b.png";
                break;
            case 10:
                imageName = "icon-officer-exp-b.png";
                break;
            case 5:
                imageName = "icon-tigerplant-b.png";
                break;
            case 0:
                imageName = "icon-secretshop.png";
                break;
            case 8:
                imageName = "icon-officerspirit.png";
                break;
            default:
                imageName = "icon-unkown.png";
                break;
        }
        return DeviceInfo.getScaleImage(imageName);
    }

    /**
     * Caches the stock officer list from object0 and shows the seize content that tabSelected left
     * pending.
     */
    public void updateGetStockOfficerListDone(Action action) {
        cacheStockOfficers = (List<Officer>) action.object0;
        showTowerSeizeTabView();
    }

    /**
     * Handles a successful seize. It closes the selection overlay, stores the returned slot data
     * under its index, updates the remaining seize count and re-selects the current tab to redraw.
     * It then asks for the floor detail again, keeping loading until that reply. It needs a
     * selected floor.
     */
    public void updateChallengeTowerSeizeDone(Action action) {
        if (action == null || action.object0 == null) {
            return;
        }
        if (towerOfficerSelectionView != null && towerOfficerSelectionView.getParent() != null) {
            towerOfficerSelectionView.removeFromSuperView();
            towerOfficerSelectionView = null;
        }
        TowerOfficerData data = (TowerOfficerData) action.object0;
        towerOfficerDatas.put(data.index, data);
        remainSeizeCount = action.int0;
        int currIndex = tabView.getSelectedIndex();
        tabView.unSelectedIndex();
        tabView.selectIndex(currIndex);
        boolean result = RequestSender.requestGetTowerDetailInfoData(selectedFloor.floorID);
        if (!result) {
            stopLoading();
        }
    }

    /**
     * Looks an officer up in the player context first, then in the cached stock list by avatarID.
     * If both miss it builds a bare Officer with that ID, so it does not return null.
     */
    private Officer getTowerOfficer(int officerID) {
        GameContext context = GameContext.getInstance();
        Officer officer = context.getOfficerByID(officerID);
        if (officer == null && cacheStockOfficers != null) {
            for (Officer so : cacheStockOfficers) {
                if (so.avatarID == officerID) {
                    officer = so;
                    break;
                }
            }
        }
        if (officer == null) {
            officer = new Officer(officerID);
        }
        return officer;
    }

    /**
     * Receives the officer picked in the overlay. During the tutorial it fills the first opponent
     * card locally and closes both overlays. Otherwise it sends the seize only for an officer the
     * player context knows that has a taskforce with troops; other officers from the player
     * context get an alert, and an unknown officer is dropped without a message.
     */
    @Override
    public void towerOfficerSelected(Officer officer) {
        if (officer == null || selectedFloor == null) {
            return;
        }
        if (tutorialsLock) {
            doTutorialsFakeSezieView(officer);
            if (towerOfficerSelectionView != null && towerOfficerSelectionView.getParent() != null) {
                towerOfficerSelectionView.removeFromSuperView();
                towerOfficerSelectionView = null;
            }
            if (seizePositionView != null) {
                seizePositionView.clearAnimation();
                seizePositionView.setVisibility(INVISIBLE);
            }
            return;
        }
        GameContext context = GameContext.getInstance();
        Officer myOfficer = context.getOfficerByID(officer.avatarID);
        if (myOfficer != null) {
            Taskforce tf = context.getTaskforce(officer.avatarID);
            if (tf != null && tf.getArmyTotalCount() > 0) {
                startLoading();
                TowerOfficerData data = towerOfficerDatas.get(selectedPosition);
                // An occupied slot is emptied first. For example, placing officer 12 into slot 1
                // held by officer 7 sends the leave request for 7 and then the seize for 12. If
                // the leave request cannot be sent, loading stops and the seize is skipped.
                if (data != null && data.officerID != 0) {
                    boolean leaveResult = RequestSender.requestLeaveTowerSeize(data.officerID);
                    if (!leaveResult) {
                        stopLoading();
                        return;
                    }
                }
                // The seize carries the floor, the officer, the slot, the opponent chosen in
                // doSeizeTower (0 if none) and the taskforce's formation.
                boolean result = RequestSender.requestChallengeTowerSeize(selectedFloor.floorID, officer.avatarID, selectedPosition, challengeSeizePlayerID, challengeSeizeOfficerID,
                        tf.formation);
                if (!result) {
                    stopLoading();
                }
            } else {
                AlertView.showAlert(Language.LKString("GOD_TOWER_SEIZE_NEED_FORMATION"));
            }
        }
    }

    private void doTutorialsFakeSezieView(Officer officer) {
        ViewGroup itemMainView = towerSeizeOneMainViews.get(0);
        if (itemMainView == null) {
            return;
        }
        TextView nameTextView = (TextView) itemMainView.findViewById(TOWER_SEIZE_PLAYER_NAME_VIEW_ID);
        if (nameTextView != null) {
            GameContext context = GameContext.getInstance();
            nameTextView.setText(context.player.name);
            nameTextView.setVisibility(VISIBLE);
        }
        TextView officerStatusView = (TextView) itemMainView.findViewById(TOWER_SEIZE_NO_SEIZE_VIEW_ID);
        BattleHeadExpIconView iconView = (BattleHeadExpIconView) itemMainView.findViewById(TOWER_SEIZE_PLAYER_ICON_VIEW_ID);
        if (iconView != null) {
            iconView.setSelected(false);
            iconView.setVisibility(VISIBLE);
            officerStatusView.setVisibility(INVISIBLE);
            iconView.setIconImage(officer.icon);
            iconView.setGradeImage(officer.getOfficerGrade());
            iconView.setLevel(officer.getLevel());
            iconView.setName(officer.name);
            iconView.setOfficerType(officer.officerType);
            GameContext context = GameContext.getInstance();
            int count = context.getOfficerPopulation(officer);
            iconView.setPopulation(count, officer.populationCap);
        }
    }

    public void doShowRule(View v) {
        AboutView view = new AboutView(7);
        // The rules view is given its own removeFromSuperView by name as the back action, so going
        // back only closes the overlay.
        view.setBackTarget(view, "removeFromSuperView");
        addView(view);
    }

    /**
     * Handles a tower sync. int0 1 asks for the full tower info again. Otherwise each slot update
     * is merged in, changing existing objects in place so the slot icons whose tags hold them see
     * the new values. Then the list redraws and, unless the shop is open, the current tab is shown
     * again.
     */
    public void updateSynTowerDone(Action action) {
        if (action.int0 == 1) {
            RequestSender.requestGetTowerInfoData();
        } else {
            List<TowerOfficerData> officerDatas = (List<TowerOfficerData>) action.object0;
            for (Object obj : officerDatas) {
                TowerOfficerData newData = (TowerOfficerData) obj;
                if (newData == null)
                    continue;
                TowerOfficerData oldData = towerOfficerDatas.get(newData.index);
                if (oldData == null) {
                    towerOfficerDatas.put(newData.index, newData);
                } else {
                    oldData.officerID = newData.officerID;
                    oldData.remainTime = newData.remainTime;
                    oldData.cooldownTime = newData.cooldownTime;
                    oldData.sezieTowerID = newData.sezieTowerID;
                    oldData.reward = newData.reward;
                }
            }
            TowerListAdapter adapter = (TowerListAdapter) towerListView.getAdapter();
            adapter.notifyDataSetChanged();
            if (shopContentView == null || shopContentView.getVisibility() != VISIBLE) {
                int currIndex = tabView.getSelectedIndex();
                // Keeps the floor seize view after the re-selection below only when tab 1
                // currently shows it; tabSelected resets the flag again afterwards.
                isShowTowerDetail = currIndex == 1 && towerSeizeView != null && showContentView == towerSeizeView;
                tabView.unSelectedIndex();
                tabView.selectIndex(currIndex);
            }
        }
    }

    /**
     * Opens the rank list as a full-size overlay and passes the reply action to it.
     */
    public void processRankListView(Action action) {
        TowerRankView view = new TowerRankView();
        addView(view, -1, -1);
        view.updateDateByRequestDone(action);
    }

    /**
     * Returns the view a tutorial step points at: step sign 4 gives the floor cell at
     * finishTowerID, 5 gives the first opponent card once TutorialsManager reports it ready, and 6
     * gives the first slot icon. Other signs, an empty floor list or a screen not yet laid out
     * return null.
     */
    public View tutorialActionView(TutorialsInfo tutorialsStepInfo) {
        View retView = null;
        if (towerFloorDatas.size() == 0 || !tutorialsStart) {
            return null;
        }
        switch (tutorialsStepInfo.sign) {
            case 4:
                retView = getTowerFloorCellForTutorials();
                break;
            case 5:
                retView = towerSeizeOneMainViews.valueAt(0);
                if (!TutorialsManager.checkViewIsReady(retView, this, this)) {
                    retView = null;
                }
                break;
            case 6:
                retView = towerSeizeOneMyOfficerViews.get(0);
                break;
        }
        return retView;
    }

    /**
     * Searches only the rows on screen for the cell whose floorID equals finishTowerID, checking
     * the left cell before the right one. It returns null when that floor is scrolled out of view.
     */
    private View getTowerFloorCellForTutorials() {
        View retView = null;
        int childCount = towerListView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View cell = towerListView.getChildAt(i);
            if (cell != null) {
                View rightView = cell.findViewById(TOWER_LIST_CELL_RIGHT_VIEW_ID);
                View leftView = cell.findViewById(TOWER_LIST_CELL_LEFT_VIEW_ID);
                if (leftView != null && leftView.getTag() != null) {
                    TowerFloorData data = (TowerFloorData) leftView.getTag();
                    if (data.floorID == finishTowerID) {
                        retView = leftView;
                        break;
                    }
                }
                if (rightView != null && rightView.getTag() != null) {
                    TowerFloorData data = (TowerFloorData) rightView.getTag();
                    if (data.floorID == finishTowerID) {
                        retView = rightView;
                        break;
                    }
                }
            }
        }
        return retView;
    }

    /**
     * Runs a tutorial step and reports whether it was handled. Step sign 5 is always declined.
     * infoType 1 with sign 1 locks the tutorial, sends a tower sync action with int0 1, fakes the
     * challenge team and shows the message. infoType 5 handles the arrows and the final step.
     * infoType 9 starts a scripted battle.
     */
    public boolean tutorialsAction(TutorialsInfo tutorialsStepInfo) {
        boolean retValue = true;
        if (towerFloorDatas.size() == 0 || !tutorialsStart) {
            return false;
        }
        if (tutorialsStepInfo.sign == 5) {
            return false;
        }
        switch (tutorialsStepInfo.infoType) {
            case 1:
                switch (tutorialsStepInfo.sign) {
                    case 1: {
                        // The lock is set before the readiness check, so a false return here still
                        // leaves it on.
                        tutorialsLock = true;
                        Action action = new Action(GameAction.ACTION_NOT_TOWER_SYNC);
                        action.int0 = 1;
                        ActionManager.addAction(action);
                        boolean result = TutorialsManager.checkViewIsReady(challengeView, this, this);
                        if (!result) {
                            return false;
                        }
                        doTutorialsFakeChallengeView();
                        break;
                    }
                }
                TutorialsManager.showTutorialsMessage(tutorialsStepInfo, this);
                break;
            case 5:
                switch (tutorialsStepInfo.sign) {
                    case 2:
                        // Tagging the button blocks a real challenge request while the arrow
                        // points at it.
                        challengeButton.setTag(tutorialsStepInfo);
                        TutorialsManager.showTutorialsTextArrow(challengeButton, true, this, null, tutorialsStepInfo, this);
                        break;
                    case 7: {
                        View officerView = towerOfficerSelectionView;
                        if (!TutorialsManager.checkViewIsReady(officerView, this, this)) {
                            retValue = false;
                            break;
                        }
                        View button = towerOfficerSelectionView.getTutorialsView();
                        if (!TutorialsManager.checkViewIsReady(button, this, this)) {
                            retValue = false;
                            break;
                        }
                        TutorialsManager.showTutorialsTextArrow(button, true, this, null, tutorialsStepInfo, this);
                        break;
                    }
                    case 9: {
                        // The final step clears the gate, fades a white cover out over 2 seconds,
                        // sets the finish count back to 0, unlocks, sends the sync action with
                        // int0 0, returns to the challenge tab and asks TutorialsManager to skip
                        // the current step.
                        challengeButton.setTag(null);
                        RelativeLayout.LayoutParams params = ViewHelper.getParams2(-1, -1, null, new int[0]);
                        final ViewGroup view = ViewHelper.addUIView(this, Color.WHITE, params);
                        AlphaAnimation animation = new AlphaAnimation(1f, 0f);
                        animation.setDuration(2000);
                        animation.setFillAfter(true);
                        animation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // The cover is removed in a posted runnable, not inside the
                                // animation callback that is still running.
                                post(new Runnable() {
                                    @Override
                                    public void run() {
                                        TutorialsComponent.handleRemoveView(view);
                                    }
                                });
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                        view.startAnimation(animation);
                        updateCounterValue(0, -1, -1);
                        Action action = new Action(GameAction.ACTION_NOT_TOWER_SYNC);
                        tutorialsLock = false;
                        action.int0 = 0;
                        ActionManager.addAction(action);
                        tabView.selectIndex(0);

                        TowerListAdapter adapter = (TowerListAdapter) towerListView.getAdapter();
                        adapter.notifyDataSetChanged();
                        TutorialsManager.getInstance().setSkipCurrTutorialsStep(true);
                        retValue = true;
                        break;
                    }
                }
                break;
            case 9: {
                int battleID = DataConvertUtil.getIntValue(tutorialsStepInfo.infoObject);
                GameContext context = GameContext.getInstance();
                context.battleID = battleID;
                // The battle events come from the asset file named after the battle ID, with
                // Locale.ROOT keeping its digits ASCII; comments are stripped before JSON parsing,
                // and the parsed event is appended to the context's event list.
                String fileName = String.format(Locale.ROOT, "RangeAnimationEvent%d.json", battleID);
                String path = FileUtil.getPathFromAssets(fileName);
                String content = FileUtil.getFileContent(path, true);
                Map fileData = JSONUtil.convert2Map(StringUtil.filterComment(content));
                BattleEvent data = GameDataParser.parseBattleShortData(fileData);
                GameContext.getInstance().BattleEventList.add(data);
                tutorialsLock = true;
                // The lock stays on during the scripted battle, so the tower info reply on return
                // gets the tutorial finish count.
                ActionManager.addAction(GameStage.STAGE_BATTLE);
                break;
            }
        }
        return retValue;
    }

    /**
     * Applies only non-negative arguments: -1 keeps a value. A new finish count rebuilds the floor
     * buttons. Both count labels are refreshed when their panels exist.
     */
    private void updateCounterValue(int finishCount, int challengeCount, int sezieCount) {
        if (finishCount >= 0) {
            finishTowerID = finishCount;
            updateTowerButton();
        }
        if (challengeCount >= 0) {
            remainChallengeCount = challengeCount;
        }
        if (sezieCount >= 0) {
            remainSeizeCount = sezieCount;
        }
        if (challengeView != null) {
            TextView tipView2 = (TextView) challengeView.findViewById(CHANLLENGE_COUNT_VIEW_ID);
            if (tipView2 != null) {
                tipView2.setText(String.format(Language.LKString("TOWER_CHALLENGE_TIME"), remainChallengeCount));
            }
        }
        if (towerSeizeView != null) {
            TextView remainCountView = (TextView) towerSeizeView.findViewById(TOWER_SEIZE_REMAIN_COUNT_VIEW_ID);
            if (remainCountView != null) {
                remainCountView.setText(String.format("%s:%d", Language.LKString("UI_REMAIN_COUNT"), remainSeizeCount));
            }
        }
    }

    /**
     * Fills the challenge team with one fixed level 1 officer showing population 1 of 2 in the
     * first icon and hides the other two, without asking the player context.
     */
    private void doTutorialsFakeChallengeView() {
        Officer officer1 = new Officer(9415);
        officer1.setLevel(1);
        List<Officer> myOfficers = new ArrayList<Officer>();
        myOfficers.add(officer1);
        for (int i = 0; i < 3; i++) {
            Officer officer = null;
            if (i < myOfficers.size()) {
                officer = myOfficers.get(i);
            }
            BattleHeadExpIconView iconView = battleOfficerView.getIconView(i);
            if (iconView == null) {
                continue;
            }
            if (officer != null) {
                iconView.update(officer);
                iconView.setPopulation(1, 2);
                iconView.setVisibility(VISIBLE);
            } else {
                iconView.setVisibility(GONE);
            }
        }
    }

    /**
     * Fires the tutorial trigger once, on the first layout where this view has a real width, so
     * the views tutorials point at have positions.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (getWidth() > 0 && tutorialsStart == false) {
            tutorialsStart = true;
            TutorialsManager.getInstance().triggerTutorials(this);
        }
    }
}
