/*
 * Builds and drives an item-enhancement panel. It shows the current and next-level item side by
 * side, a bless/perfect exp bar with a floating condition label, and two cost rows (gem and tiger
 * resource), each with an upgrade button. Both buttons go through requestExchange, which checks
 * the selection and resources, sends the request and disables the buttons until a refresh.
 * updateWithSelectItem is the refresh entry point. It either re-enables the buttons and calls
 * updateItemDetail directly, or shows an UpgradeEffectView whose click runs doEffectAniFinish.
 * doEffectAniFinish animates the old cards away and then calls updateItemDetail. updatePerfectBar
 * derives the exp gained by diffing selectItem against oldItem.
 */
package com.ixtalin.ssg.view.upgrade;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalin.engine.main.ActionManager;
import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.MainView;
import com.ixtalin.engine.main.UIButton;
import com.ixtalin.engine.main.UIView;
import com.ixtalin.engine.util.Screen;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.engine.widget.TextButton;
import com.ixtalin.ssg.gameData.DesignData;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.city.ResourceData;
import com.ixtalin.ssg.gameData.item.PlayerItem;
import com.ixtalin.ssg.gameUI.ItemIconView;
import com.ixtalin.ssg.gameUI.common.AlertView;
import com.ixtalin.ssg.gameUI.common.ResourceItem;
import com.ixtalin.ssg.gameUI.common.TileBGView;
import com.ixtalin.ssg.network.RequestSender;
import com.ixtalin.ssg.stage.VipStage;
import com.ixtalin.ssg.util.Common;
import com.ixtalin.ssg.util.DataConvertUtil;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;
import com.ixtalin.ssg.view.ActionConfirmView;
import com.ixtalin.ssg.view.NewExpBar;

/**
 * Panel for one item's enhancement, listening for animation ends and item selection and posting
 * itself as a Runnable from updatePerfectBar.
 */
public class ItemEnhanceView extends ItemUpgradePanel implements Animation.AnimationListener, ItemUpgradeSelectViewListener, Runnable
{
    /**
     * These four ids are consecutive (ITEM_DETAIL_VIEW_ID, +1, +2, +3). They serve as
     * RelativeLayout anchors between sibling views added directly to this panel.
     */
    public static final int         ITEM_DETAIL_VIEW_ID         = 0xAEC0;              // 物品属性view id
    public static final int         BLESS_PERFECT_VIEW_ID       = 0xAEC1;          // 祝福和perfect view id
    public static final int         REQUIRE_VIEW_ID             = ITEM_DETAIL_VIEW_ID + 2;          // 需要资源view id
    public static final int         ARROW_VIEW_ID               = ITEM_DETAIL_VIEW_ID + 3;          // 箭头id

    /**
     * Shared by the bless base background and its highlight image so both are scaled through the
     * same region and stay aligned when stacked.
     */
    public static final Rect        BLESS_BG_CHUCK              = new Rect(85, 12, 86, 12);         // 衣服view拆分

    private TextView                conditionEffectLabel;               // 升级条件
    private ViewGroup               requireTigerGroupView;              // 老虎
    private ViewGroup               requireGemGroupView;                // 钻石
    private ViewGroup               blessGroupView;                     // 祝福区域view
    ImageView                        bar;
    private TextView                perfectshowitem;
    private ImageView               blessHighlighView;                  // 祝福点亮图片
    private TextView                blessTextView;                      // 升级的多少经验
    private NewExpBar               perfectBar;                       // perfect条
    private ResourceItem            costGemView;                        // 升级消耗钻石
    private ResourceItem            costTigerView;                      // 升级消耗老虎
    public int                      requireViewWidth;                   // 需要资源view宽度
    private TextView                freeItemCountLabel;                 // 免费道具次数
    /**
     * Used three times across the screen width (outer left margin, gap between the two cost rows,
     * outer right margin) when addRequireGemView derives requireViewWidth.
     */
    public static final int         REQUIRE_VIEW_HOR_SPACING    = Scale2x(20);             // 需要资源的view间距

    private TextButton              gemButton;                          // 钻石按钮
    private TextButton              tigerButton;                        // 老虎按钮
    private UIButton                vipButton;                          // vip按钮
    private UIButton                tripButton;
    private ImageView               arrowView;                          // 箭头

    private ViewGroup               itemMainView;
    private View.OnClickListener    itemOnClickListener;

    private TextView                hpDiffView;
    private TextView                damageDiffView;
    private TextView                damageCarDiffView;

    // perfect值等级
    public final int NORMAL = 0;
    /**
     * Together with NORMAL above, these are the tiers getperfecttype maps a 0–100 perfect value
     * onto.
     */
    public final int SOPHISTICATED = 1;
    public final int TOP_GRADE = 2;
    public final int GREAT = 3;
    public final int FLAWLESS = 4;
    public final int PERFECT = 5;

    /**
     * Only read in requestExchange, where it is ANDed with the gem flag, so the tiger path always
     * sends false.
     */
    private boolean oneKeyEnhance = false;
    int oldexp = 0;

    /**
     * Build order matters: addRequireGemView must run before addRequireTigerView because it
     * computes requireViewWidth, which the tiger row uses as its width. viewType 4 is later passed
     * to ActionConfirmView.showAutoUpgradeCost to identify this panel.
     */
    public ItemEnhanceView()
    {
        super();

        viewType = 4;

        addItemProperty();
        addBlessEffectView();
        addRequireGemView();
        addRequireTigerView();

        setId(68151);
    }

    /*
   * 添加图片升级属性
   */
    private void addItemProperty()
    {
        // Lays out the comparison area: current card, a center arrow, and the next-level card, all
        // inside itemMainView, which fills the space above the bless view.
        RelativeLayout.LayoutParams params;

        params = ViewHelper.getParams2(-1, -1, null, new int[] { RelativeLayout.ABOVE, BLESS_PERFECT_VIEW_ID });
        itemMainView = ViewHelper.addUIView(this, 0, params);

        // The arrow starts hidden; updateItemDetail later copies the next-level card's visibility
        // onto it so the arrow only shows when there is something to point at.
        params = ViewHelper.getParams2(Scale2x(31), Scale2x(36), Scale2x(5), Scale2x(5), 0, 0, new int[] { RelativeLayout.CENTER_IN_PARENT, -1 });
        arrowView = ViewHelper.addImageViewTo(itemMainView, "icon-pointer.png", params);
        arrowView.setVisibility(View.GONE);
        arrowView.setId(ARROW_VIEW_ID);

        params = ViewHelper.getParams2(-2, -2, null, new int[] { RelativeLayout.CENTER_IN_PARENT, -1, RelativeLayout.ABOVE, BLESS_PERFECT_VIEW_ID, RelativeLayout.LEFT_OF, ARROW_VIEW_ID });
        currentItemViewGroup = addOneItemPropertyView(itemMainView, params, false);

        // A single listener is shared by the card and its icon so a tap on either opens the item
        // selector; doEffectAniFinish reattaches it when it rebuilds the current card.
        itemOnClickListener = new View.OnClickListener()
        {
            public void onClick(View v)
            {
                doShowItemSelectView();
            }
        };

        currentItemViewGroup.setOnClickListener(itemOnClickListener);

        // 4096 is the id addOneItemPropertyView gives the icon. That method disables the icon, so
        // it is re-enabled here to make it receive taps.
        ItemIconView iconView = (ItemIconView) currentItemViewGroup.findViewById(4096);
        if (iconView != null)
        {
            iconView.setEnabled(true);
            iconView.setOnClickListener(itemOnClickListener);
        }

        params = ViewHelper.getParams2(-2, -2, null, new int[] { RelativeLayout.CENTER_VERTICAL, -1, RelativeLayout.RIGHT_OF, ARROW_VIEW_ID });
        // Only the next-level card gets the magnifier "top" button. It stays GONE until an item is
        // selected and updateItemDetailView shows it.
        nextLevelItemViewGroup = addOneItemPropertyView(itemMainView, params, true);
        nextLevelItemViewGroup.setVisibility(GONE);
    }

    /*
     * 添加老虎
     */
    private void addRequireTigerView()
    {
        // The tiger row is the right-hand twin of the gem row: same width, aligned to the right
        // edge and to the gem row's top via REQUIRE_VIEW_ID.
        RelativeLayout.LayoutParams params = ViewHelper.getParams2(requireViewWidth, Scale2x(45), 0, REQUIRE_VIEW_HOR_SPACING, 0, 0, new int[] { RelativeLayout.ALIGN_PARENT_RIGHT, -1, RelativeLayout.ALIGN_TOP, REQUIRE_VIEW_ID });

        requireTigerGroupView = ViewHelper.addUIView(this, 0, params);
        TileBGView bgView = new TileBGView("base-red");
        requireTigerGroupView.addView(bgView, -1, -1);

        params = ViewHelper.getParams2(-2, -2, 0, 0, Scale2x(6), 0, new int[] {});
        TextView textView = ViewHelper.addShadowTextViewTo(requireTigerGroupView, Color.BLACK, Color.WHITE, 14, Language.LKString("UI_REQUEST"), params);
        // Id 100 is only unique inside this row's group and anchors the cost item and free-count
        // label to the right of the caption.
        textView.setId(100);
        textView.setPadding(Scale2x(10), Scale2x(5), Scale2x(5), Scale2x(6));

        int labelViewID = textView.getId();
        params = ViewHelper.getParams2(Scale2x(90), Scale2x(24), null, new int[] { RelativeLayout.RIGHT_OF, labelViewID, RelativeLayout.ALIGN_BASELINE, labelViewID });
        costTigerView = new ResourceItem("icon-tigerplant.png", "0");
        requireTigerGroupView.addView(costTigerView, params);

        // The free-count label occupies the same spot as costTigerView; updateTigerView makes
        // exactly one of them visible.
        params = ViewHelper.getParams2(-2, -2, null, new int[] { RelativeLayout.RIGHT_OF, labelViewID, RelativeLayout.ALIGN_BASELINE, labelViewID });
        freeItemCountLabel = ViewHelper.addShadowTextViewTo(requireTigerGroupView, Color.BLACK, Color.WHITE, 12, "", params);
        updateTigerView(0);

        params = ViewHelper.getParams2(-2, -2, 0, Scale2x(10), 0, 0, new int[] { RelativeLayout.ALIGN_PARENT_RIGHT, -1, RelativeLayout.CENTER_VERTICAL, -1 });
        // The button is wired by method name, so renaming doEnchangeWithTiger breaks the binding
        // unless this string changes too.
        tigerButton = ViewHelper.addTextButtonTo(requireTigerGroupView, 0, this, "doEnchangeWithTiger", Language.LKString("UI_UPGRADE_ITEM_TITLE1"), params);
    }

    /*
     * 添加钻石
     */
    private void addRequireGemView()
    {
        // Two equal rows plus three spacings fill the screen. For example, a 960-pixel screen with
        // a 40-pixel spacing gives (960 - 120) >> 1 = 420 per row.
        requireViewWidth = (Screen.screenWidth - (REQUIRE_VIEW_HOR_SPACING * 3)) >> 1;
        RelativeLayout.LayoutParams params = ViewHelper.getParams2(requireViewWidth, Scale2x(45), REQUIRE_VIEW_HOR_SPACING, 0, 0, Scale2x(7), new int[] { RelativeLayout.ALIGN_PARENT_BOTTOM, -1 });
        requireGemGroupView = ViewHelper.addUIView(this, 0, params);
        // This id is the anchor the bless view uses (ABOVE) and the tiger row uses (ALIGN_TOP), so
        // the gem row fixes the vertical position of both.
        requireGemGroupView.setId(REQUIRE_VIEW_ID);

        TileBGView bgView = new TileBGView("base-red");
        requireGemGroupView.addView(bgView, -1, -1);

        params = ViewHelper.getParams2(-2, -2, 0, 0, Scale2x(6), 0, new int[] {});

        TextView textView = ViewHelper.addShadowTextViewTo(requireGemGroupView, Color.BLACK, Color.WHITE, 14, Language.LKString("UI_REQUEST"), params);
        textView.setId(100);
        textView.setPadding(Scale2x(10), Scale2x(5), Scale2x(5), Scale2x(6));

        params = ViewHelper.getParams2(Scale2x(90), Scale2x(24), null, new int[] { RelativeLayout.RIGHT_OF, textView.getId(), RelativeLayout.ALIGN_BASELINE, textView.getId() });
        costGemView = new ResourceItem("icon-gem.png", "0");
        requireGemGroupView.addView(costGemView, params);

        params = ViewHelper.getParams2(-2, -2, 0, Scale2x(10), 0, 0, new int[] { RelativeLayout.ALIGN_PARENT_RIGHT, -1, RelativeLayout.CENTER_VERTICAL, -1 });
        // Bound by method name to doEnchangeWithGem, like the tiger button.
        gemButton = ViewHelper.addTextButtonTo(requireGemGroupView, 0, this, "doEnchangeWithGem", Language.LKString("UI_UPGRADE_ITEM_TITLE1"), params);
    }

    /**
     * Only delegates to the parent layout; no extra positioning happens here.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        super.onLayout(changed, l, t, r, b);
    }

    /*
   * 祝福和perfect值
   */
    private void addBlessEffectView()
    {
        // Full-width bless strip placed directly above the cost rows; itemMainView is anchored
        // above it through BLESS_PERFECT_VIEW_ID.
        RelativeLayout.LayoutParams params = ViewHelper.getParams2(-1, Scale2x(90), 0, 0, -15, -10, new int[] { RelativeLayout.ABOVE, REQUIRE_VIEW_ID });
        blessGroupView = ViewHelper.addUIView(this, 0, params);
        blessGroupView.setId(BLESS_PERFECT_VIEW_ID);

        blessGroupView.setBackgroundDrawable(DeviceInfo.getScaleImage("zb-qh-basecsml.png", BLESS_BG_CHUCK));

        ViewGroup.LayoutParams layoutParams = ViewHelper.getParams2(-1, -1, null, new int[] {});
        // The highlight is stacked over the base with alpha 0; setBlessLightView raises it to
        // light the strip.
        blessHighlighView = ViewHelper.addImageViewTo(blessGroupView, "zb-qh-basecsml-light.png", layoutParams, BLESS_BG_CHUCK, null);
        blessHighlighView.setAlpha(0);

        params = ViewHelper.getParams2(Scale2x(200), Scale2x(29), 0, 0, Scale2x(12), 0, new int[] { RelativeLayout.CENTER_HORIZONTAL, -1 });
        // The range 0–100 is only an initial value; updatePerfectBar sets the real maximum from
        // the design data each refresh.
        perfectBar = new NewExpBar(0, 100, true);
        blessGroupView.addView(perfectBar, params);

        // The bar's id 100 lets blessTextView be placed LEFT_OF it within the bless group.
        perfectBar.setId(100);

        params = ViewHelper.getParams2(-2, -2, Scale2x(10), 0, Scale2x(15), 0, new int[] { RelativeLayout.LEFT_OF, 100, RelativeLayout.ALIGN_PARENT_TOP, -1 });
        blessTextView = ViewHelper.addTextViewTo(blessGroupView, Color.BLACK, 18, Language.LKString("UI_UPGRADE_EXP"), GAME_FONT, params);
        blessTextView.setGravity(Gravity.CENTER);

        String str = Language.LKString("UI_UPGRADE_ITEM_PERFECT_TIP2");
        params = ViewHelper.getParams2(Scale2x(330), -2, 0, Scale2x(30), 0, Scale2x(20), new int[] { RelativeLayout.CENTER_HORIZONTAL, -1, RelativeLayout.ALIGN_PARENT_BOTTOM, -1 });

        TextView ledend = ViewHelper.addTextViewTo(blessGroupView, Color.BLACK, 10, str, null, params);
        ledend.setGravity(Gravity.LEFT);

        // The condition label is added to the panel itself rather than to blessGroupView, so it
        // can float over the strip's top edge.
        addConditionEffectView();

    }

    /*
     * 添加一个属性view
     */
    private ViewGroup addOneItemPropertyView(ViewGroup superView, ViewGroup.LayoutParams params, boolean addTopButton)
    {
        // Builds one item card with fixed child ids: 4096 icon, 4097 name, 4098 health, 4099
        // damage, 4100 speed. doShowTop, updateDiff and getItemSelectButton look children up by
        // these ids, so they must stay unique within a card.
        ViewGroup view = ViewHelper.addUIView(superView, 0, params);
        view.setBackgroundDrawable(DeviceInfo.getScaleImage("bg-team-warreportbase.png", new Rect(52, 79, 53, 80)));

        int padding = Scale2x(10);
        view.setPadding(0, padding, 0, padding);

        // Item button
        final int ICON_SIZE = Scale2x(50);
        RelativeLayout.LayoutParams params1 = ViewHelper.getParams2(ICON_SIZE, ICON_SIZE, null, new int[] { RelativeLayout.CENTER_HORIZONTAL, -1 });

        ItemIconView itemIconView = new ItemIconView(false, false);
        view.addView(itemIconView, params1);

        itemIconView.setId(4096);

        // The card starts empty, showing the "add item" prompt; callers fill it once an item is
        // chosen.
        itemIconView.updateWithPlayerItem(null);
        itemIconView.isShowSelcetText = true;
        itemIconView.setBackgroundDrawable(DeviceInfo.getScaleImage("icon-base-0.png"));
        itemIconView.setEnabled(false);

        // The icon is also stored as the card's tag so doEffectAniFinish can reach it after the
        // card has been detached.
        view.setTag(itemIconView);

        // The top button variant offers a preview of the item at its best state via doShowTop.
        if (addTopButton)
        {
            int tempSize = Scale2x(24);
            ViewHelper.addButtonViewTo(view, this, "doShowTop", 0, "icon-magnifyglass-top.png", "",
                    ViewHelper.getParams2(tempSize, tempSize, -tempSize / 2, 0, 0, 0, new int[] { RelativeLayout.RIGHT_OF, 4096 }));

            params = ViewHelper.getParams2(-2, -2, tempSize / 2, 0, 0, 0, new int[] { RelativeLayout.RIGHT_OF, 4096 });
            ViewHelper.addTextViewTo(view, Color.BLACK, 10, Language.LKString("UI_UPGRADE_PREVIEW_TOP"), Typeface.DEFAULT, params);
        }

        final int width = Scale2x(200);
        final int height = Scale2x(27);
        params = ViewHelper.getParams2(width, height, Scale2x(30), Scale2x(30), -2, 0, new int[] { RelativeLayout.CENTER_HORIZONTAL, -1, RelativeLayout.BELOW, 4096 });

        TextView itemNameView = ViewHelper.addTextViewTo(view, Color.GRAY, 15, Language.LKString("UI_UPGRADE_ADD_ITEM"), params);
        itemNameView.setGravity(Gravity.CENTER);
        itemNameView.setBackgroundDrawable(DeviceInfo.getScaleImage("bg-name-base.png", new Rect(26, 26, 27, 27)));
        itemNameView.setId(4097);

        final int width1 = Scale2x(80);
        final int height1 = Scale2x(20);

        // Addition values in all three stat rows share the same highlight color.
        final int additionColor = Common.COLOR_ADD;
        params1 = ViewHelper.getParams2(width1, height1, 0, 0, -3, 0, new int[] { RelativeLayout.CENTER_HORIZONTAL, -1, RelativeLayout.BELOW, 4097 });

        ResourceItem powerItem = new ResourceItem("icon-health.png", "0", true);
        powerItem.setId(4098);
        view.addView(powerItem, params1);
        powerItem.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        powerItem.additionTextColor = additionColor;

        params1 = ViewHelper.getParams2(width1, height1, 0, 0, -4, 0, new int[] { RelativeLayout.CENTER_HORIZONTAL, -1, RelativeLayout.BELOW, 4098 });

        powerItem = new ResourceItem("icon-damage.png", "0", true);
        powerItem.setId(4099);
        view.addView(powerItem, params1);
        powerItem.additionTextColor = additionColor;

        powerItem.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

        RelativeLayout.LayoutParams tempParams = ViewHelper.getParams2(width1, height1, 0, 0, -4, 0, new int[] { RelativeLayout.CENTER_HORIZONTAL, -1, RelativeLayout.BELOW, 4099 });

        ResourceItem powerItem1 = new ResourceItem("icon-speed.png", "0", true);
        powerItem1.setId(4100);
        powerItem1.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        powerItem1.additionTextColor = additionColor;

        view.addView(powerItem1, tempParams);

        return view;
    }

    /**
     * Shows a dimmed full-screen overlay with a preview card for a fresh copy of the selected item
     * at zero perfect. For grade 6 the copy is forced to level 11 with nextItem false; for other
     * grades nextItem is true. It reads selectItem.itemID, so it depends on an item having been
     * selected.
     */
    public void doShowTop(View tempView)
    {
        final UIView mainView = MainController.instance().getCurrentView();

        final RelativeLayout layout = new RelativeLayout(getContext());
        layout.setBackgroundColor(DataConvertUtil.getColorWithWhite(0.0f, 0.3f));

        RelativeLayout.LayoutParams params = ViewHelper.getParams2(-2, -2, null, new int[] { RelativeLayout.CENTER_IN_PARENT, -1 });

        ViewGroup tempLayout = addOneItemPropertyView(layout, params, false);
        // Making the card clickable lets it consume taps, so only taps on the dimmed area reach
        // the layout listener that removes the overlay.
        tempLayout.setClickable(true);

        PlayerItem tempItem = new PlayerItem(selectItem.itemID, 0);
        boolean nextItem = false;
        if (tempItem.getItem().grade == 6)
        {
            tempItem.level = 11;
        }
        else
        {
            nextItem = true;
        }
        tempItem.perfectValue = 0;

        updateItemDetailView(tempLayout, tempItem, false, nextItem);

        ItemIconView iconView = (ItemIconView) tempLayout.findViewById(4096);
        if (iconView != null)
        {
            iconView.setClickable(false);
        }

        mainView.addView(layout, -1, -1);
        layout.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                mainView.removeView(layout);
            }
        });
    }

    /**
     * Validates and sends an enhance request. A missing or non-positive selection shows an alert.
     * The tiger path checks the local tiger balance only when there are no free uses left; the gem
     * path does no local balance check.
     */
    private void requestExchange(boolean gem)
    {
        if (selectItem == null || selectItem.itemID <= 0)
        {
            AlertView.showAlert(Language.LKString("NOTICE_NEED_SELECT_ITEM"));
            return;
        }

        GameContext context = GameContext.getInstance();
        // Vip function 13 is the free-use count that updateTigerView also displays. While it is
        // positive, a tiger request is sent without checking the tiger balance.
        int freeItemCount = context.getVipFunctionInfoValue(13);
        if (freeItemCount == 0 && !gem)
        {
            int tigerCount = context.getResourceValue(5);
            // The required amount is read back from costTigerView, which updateItemDetail fills
            // through updateTigerView, so the check matches what the player sees.
            int costTigerCount = costTigerView.getValue();
            if (tigerCount < costTigerCount)
            {
                AlertView.showAlert(Language.LKString("UI_TIGER_NOT_ENOUGH"));
                return;
            }
        }

        startLoading(Language.LKString("LOADING"));
        boolean oneKeyEnhanceValue = (gem && oneKeyEnhance) ? true : false;
        // The mode argument is 1 for gem and 0 for tiger. When sending succeeds, both buttons stay
        // disabled until updateWithSelectItem or the effect animation re-enables them; when it
        // fails, loading stops and they are re-enabled at once.
        boolean success = RequestSender.requestEnhanceItem(selectItem.bagPos, selectItem.officerID, gem ? 1 : 0, oneKeyEnhanceValue);

        if (!success)
        {
            stopLoading();
            tigerButton.setClickable(true);
            gemButton.setClickable(true);
        }
        else
        {
            tigerButton.setClickable(false);
            gemButton.setClickable(false);
        }
    }

    public void doEnchangeWithGem(View view)
    {
        requestExchange(true);
    }

    public void doEnchangeWithTiger(View view)
    {
        requestExchange(false);
    }

    public void doOneKeyEnhance(View view)
    {
    }

    /**
     * Refresh after an item change or an enhance result; returns early when nothing valid is
     * selected. With animation it flashes the effect image and floats stat differences over rows
     * 4098–4100. If showEffectView is set, the buttons stay disabled and the detail refresh is
     * deferred to doEffectAniFinish; otherwise it happens here.
     */
    @Override
    public void updateWithSelectItem(boolean animation)
    {
        if (selectItem == null || selectItem.itemID <= 0)
            return;

        if (animation)
        {
            showEffectImage();
            hpDiffView = updateDiff(hpDiffView, 4098, hpDiff);
            damageDiffView = updateDiff(damageDiffView, 4099, damageDiff);
            damageCarDiffView = updateDiff(damageCarDiffView, 4100, damageCarDiff);
        }

        if (showEffectView)
        {
            setBlessLightView(true);

            // The overlay's click runs doEffectAniFinish. The delayed task clicks it automatically
            // after 3000 ms, but only if it is still attached, so a manual dismissal is not
            // followed by a second click.
            final UpgradeEffectView view = new UpgradeEffectView(Language.LKString("UI_UPGRADE_ITEM_STAR"), "icon-upgrade-3.png");
            view.setOnClickListener(this, "doEffectAniFinish");
            MainController.mainView.addView(view, -1, -1);

            postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    if (view.getParent() != null)
                        view.performClick();
                }
            }, 3000);
        }
        else
        {
            tigerButton.setClickable(true);
            gemButton.setClickable(true);

            updateItemDetail(animation);
        }
    }

    /**
     * Tracks the requested highlight state so repeated calls with the same value do not restart
     * the fade.
     */
    private boolean showBlessLightView = false;

    /**
     * Fading in sets alpha to 255 first and animates 0→1 over 300 ms. Fading out keeps alpha at
     * 255 and relies on setFillAfter to hold the image at full transparency once the 1→0 animation
     * ends.
     */
    private void setBlessLightView(boolean show)
    {
        if (showBlessLightView != show)
        {
            showBlessLightView = show;

            blessHighlighView.clearAnimation();

            if (show)
            {
                blessHighlighView.setAlpha(255);
                AlphaAnimation animation = new AlphaAnimation(0, 1);
                animation.setDuration(300);
                blessHighlighView.startAnimation(animation);
            }
            else
            {
                AlphaAnimation animation = new AlphaAnimation(1, 0);
                animation.setDuration(300);
                animation.setFillAfter(true);
                blessHighlighView.startAnimation(animation);
            }
        }
    }

    /**
     * At max level it alerts, clears selectItem and hides the next card and arrow. Otherwise it
     * picks the next-card mode: below grade 6 at level 10 it is a grade-up; every other case is a
     * plain next level. For example, grade 3 level 10 gives gradeUp = true and nextItem = false,
     * while grade 6 level 10 gives nextItem = true.
     */
    @Override
    protected void updateItemDetail(boolean animation)
    {
        if (selectItem.isReachMaxLevel())
        {
            AlertView.showAlert(Language.LKString("UI_UPGRADE_ITEM_REACH_MAX_LEVEL"));
            selectItem = null;
            nextLevelItemViewGroup.setVisibility(View.GONE);
            arrowView.setVisibility(View.GONE);
            return;
        }

        boolean nextItem = false;
        boolean gradeUp = false;
        if (selectItem.getItem().grade < 6)
        {
            if (selectItem.level == 10)
                gradeUp = true;
            else
                nextItem = true;
        }
        else
        {
            nextItem = true;
        }

        // 包装物品
        updateItemDetailView(currentItemViewGroup, selectItem, false, false);
        updateItemDetailView(nextLevelItemViewGroup, selectItem, nextItem, gradeUp);

        int level = 0;
        int grade = 0;
        if (selectItem != null)
        {
            level = selectItem.level;
            grade = selectItem.getItem().grade;
        }
        // 设置祝福
        blessTextView.setText(Language.LKLString("UI_UPGRADE_EXP") + ":");
        // getItemUpgradeCost's last argument selects the quantity: 0 is the gem price and 1 the
        // tiger price shown in the two rows, and updatePerfectBar uses 3 as the exp cap.
        DesignData data = DesignData.getInstance();
        int price = data.getItemUpgradeCost(level, grade, 0);
        costGemView.setValue(price);

        price = data.getItemUpgradeCost(level, grade, 1);
        updateTigerView(price);

        arrowView.setVisibility(nextLevelItemViewGroup.getVisibility());

        updatePerfectBar(animation);

        // The auto-upgrade summary is skipped while showEffectView is set. After it is shown, the
        // count is reset to 0 so it appears only once.
        if (autoUpgradeCount > 0 && !showEffectView)
        {
            ResourceData cost = new ResourceData();
            cost.gem = autoUpgradeCost;
            ActionConfirmView.showAutoUpgradeCost(MainController.mainView, cost, autoUpgradeCount, false, viewType);
            autoUpgradeCount = 0;
        }
    }

    /**
     * Shows the same gem-cost summary as updateItemDetail but with the success flag, and does not
     * reset autoUpgradeCount.
     */
    @Override
    protected void handleAutoUpdateSuccessAction()
    {
        ResourceData cost = new ResourceData();
        cost.gem = autoUpgradeCost;
        ActionConfirmView.showAutoUpgradeCost(MainController.mainView, cost, autoUpgradeCount, true, viewType);
    }

    // 特效图片
    private ImageView effectImageView;

    /**
     * Creates the flash image lazily on first use, centered over blessGroupView's bounds at that
     * moment. For example, a strip at left 0 and width 640 with a 540-wide image gives x = 50.
     * Later layout changes do not move it.
     */
    protected void showEffectImage()
    {
        if (effectImageView == null)
        {
            int imageW = Scale2x(270);
            int imageH = Scale2x(89);
            int centralX = blessGroupView.getLeft();
            int centralY = blessGroupView.getTop();
            int centralW = blessGroupView.getWidth();
            int centralH = blessGroupView.getHeight();
            centralX += (centralW - imageW) >> 1;
            centralY += (centralH - imageH) >> 1;
            RelativeLayout.LayoutParams params = ViewHelper.getTLParams(imageW, imageH, centralX, centralY);
            effectImageView = ViewHelper.addImageViewTo(this, "zb-qh-effect.png", params);
        }

        // Each call restarts the same one-second pulse on the single reused image.
        AnimationSet animationSet = getButtonAnimation();
        effectImageView.startAnimation(animationSet);
    }

    // 彩球特效结束
    public void doEffectAniFinish(View sender)
    {
        // Acts only while showEffectView is set, then clears it so later clicks are no-ops. Both
        // cards are detached from itemMainView, pinned at their current screen rectangles in
        // mainView and recorded in tempViews. Fresh cards take their places with the same layout
        // params. The old current card shows preItem, and the old next card grows, shrinks and
        // slides onto the current card's spot.
        if (showEffectView)
        {
            final int ANI_DURATION = 400;
            final MainView mainView = MainController.mainView;

            // The rectangle must be read before removal, because a detached view has no visible
            // rectangle; the same applies to the next card below.
            currentItemViewGroup.getGlobalVisibleRect(tempRect);

            int oldViewLocation = tempRect.left;
            RelativeLayout.LayoutParams params = ViewHelper.getTLParams(tempRect.width(), tempRect.height(), tempRect.left, tempRect.top);

            itemMainView.removeView(currentItemViewGroup);

            ViewGroup tempView = currentItemViewGroup;
            ItemIconView iconView = (ItemIconView) tempView.getTag();
            iconView.updateWithPlayerItem(preItem);
            // The rebuilt card loses the old listeners, so both the card and its icon are rewired
            // here.
            currentItemViewGroup = addOneItemPropertyView(itemMainView, currentItemViewGroup.getLayoutParams(), false);

            currentItemViewGroup.setOnClickListener(itemOnClickListener);

            ItemIconView tempIconView = (ItemIconView) currentItemViewGroup.findViewById(4096);
            if (tempIconView != null)
            {
                tempIconView.setEnabled(true);
                tempIconView.setOnClickListener(itemOnClickListener);
            }

            mainView.addView(tempView, params);
            tempViews.add(tempView);

            nextLevelItemViewGroup.getGlobalVisibleRect(tempRect);

            params = ViewHelper.getTLParams(tempRect.width(), tempRect.height(), tempRect.left, tempRect.top);

            tempView = nextLevelItemViewGroup;
            nextLevelItemViewGroup = addOneItemPropertyView(itemMainView, nextLevelItemViewGroup.getLayoutParams(), true);
            itemMainView.removeView(tempView);

            mainView.addView(tempView, params);
            tempViews.add(tempView);

            // The slide distance is the horizontal gap between the two cards. For example, a
            // current card at left 100 and a next card at left 500 give delta 400, so the old next
            // card moves -400 to land where the current card was.
            int translateDelta = tempRect.left - oldViewLocation;

            AnimationSet animSet = new AnimationSet(false);

            // Scaling to 1.5 and back in reverse takes 200 ms twice, matching the 400 ms slide so
            // both end together; fillAfter keeps the card at its landing spot.
            ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setRepeatCount(1);
            scaleAnimation.setRepeatMode(Animation.REVERSE);
            scaleAnimation.setDuration(200);
            animSet.addAnimation(scaleAnimation);

            TranslateAnimation translateAnimation = new TranslateAnimation(0, -translateDelta, 0, 0);
            translateAnimation.setDuration(ANI_DURATION);
            translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
            animSet.addAnimation(translateAnimation);

            animSet.setFillAfter(true);

            tempView.startAnimation(animSet);

            // The fresh cards are filled before their entrance animation, so the new next card
            // fades and scales in from 200 ms with its final content.
            updateItemDetail(false);

            animSet = new AnimationSet(false);
            AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
            alphaAnimation.setStartOffset(200);
            alphaAnimation.setDuration(200);
            alphaAnimation.setFillEnabled(true);
            alphaAnimation.setFillBefore(true);
            animSet.addAnimation(alphaAnimation);

            scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setStartOffset(200);
            scaleAnimation.setDuration(200);
            animSet.addAnimation(scaleAnimation);

            nextLevelItemViewGroup.startAnimation(animSet);
            animSet.setAnimationListener(new Animation.AnimationListener()
            {
                public void onAnimationStart(Animation animation)
                {
                    tigerButton.setClickable(false);
                    gemButton.setClickable(false);
                }

                public void onAnimationRepeat(Animation animation)
                {
                }

                // Forwards to the panel's own onAnimationEnd, then re-enables both upgrade buttons
                // that were held disabled since the request.
                public void onAnimationEnd(Animation animation)
                {
                    ItemEnhanceView.this.onAnimationEnd(animation);

                    tigerButton.setClickable(true);
                    gemButton.setClickable(true);
                }
            });

            showEffectView = false;
        }
    }

    /*
     * 更新差值
     */
    protected TextView updateDiff(TextView diffView, int viewID, int value)
    {
        // Creates the difference label lazily over the stat row with id viewID in the current
        // card. Its position is the row's screen location minus the panel's: for example, a panel
        // at (0, 100) and a row at (60, 340) give left 60 and top 240. The label is reused
        // afterwards and keeps that first position.
        if (diffView == null)
        {
            int left = 0;
            int top = 0;

            int point[] = new int[2];

            View view = currentItemViewGroup.findViewById(viewID);

            getLocationOnScreen(point);
            left = point[0];
            top = point[1];

            view.getLocationOnScreen(point);
            left = point[0] - left;
            top = point[1] - top;

            int viewW = view.getWidth();
            int viewH = view.getHeight();

            int width = viewW;
            int height = viewH;

            RelativeLayout.LayoutParams params = ViewHelper.getTLParams(width, height, left, top);

            diffView = ViewHelper.addTextViewTo(this, Color.BLACK, 9, "", Typeface.DEFAULT_BOLD, params);
            diffView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        }

        AnimationSet animSet = new AnimationSet(true);

        // Over 2 s the label drifts right while fading out in the second half; fillAfter keeps it
        // invisible until the next call restarts it.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, Scale2x(30), 0, 0);
        translateAnimation.setDuration(2000);
        animSet.addAnimation(translateAnimation);

        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setStartOffset(1000);
        alphaAnimation.setDuration(1000);
        alphaAnimation.setFillEnabled(true);
        alphaAnimation.setFillBefore(true);
        alphaAnimation.setFillAfter(true);
        animSet.addAnimation(alphaAnimation);

        animSet.setFillAfter(true);

        diffView.clearAnimation();
        diffView.setAnimation(animSet);

        int textColor = Color.BLACK;
        String text;
        // Negative values keep their own minus sign and use COLOR_SUB. Zero shows as "+0" in
        // black, and positive values such as 12 show as "+12" in COLOR_ADD.
        if (value < 0)
        {
            text = String.valueOf(value);
            textColor = Common.COLOR_SUB;
        }
        else
        {
            text = String.format("+%d", value);
            if (value > 0)
                textColor = Common.COLOR_ADD;
        }

        diffView.setText(text);
        diffView.setTextColor(textColor);

        return diffView;
    }

    // 动画
    protected AnimationSet getButtonAnimation()
    {
        // A one-second pulse: opacity holds for 500 ms, then fades from 500 to 1000 ms (offset
        // 1000 - 500), while the image scales 0.8→1.5 across the full second; fillAfter leaves it
        // hidden.
        AnimationSet animSet = new AnimationSet(true);

        // 时间延迟
        AlphaAnimation alphaAnimation1 = new AlphaAnimation(1, 1);
        alphaAnimation1.setDuration(500);
        animSet.addAnimation(alphaAnimation1);

        // 渐隐
        AlphaAnimation alphaAnimation2 = new AlphaAnimation(1, 0);
        long duration = 500;
        alphaAnimation2.setDuration(duration);
        long offset = 1000 - alphaAnimation2.getDuration();
        alphaAnimation2.setStartOffset(offset);
        animSet.addAnimation(alphaAnimation2);

        // 放大缩小
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.8f, 1.5f, 0.8f, 1.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(1000);
        animSet.addAnimation(scaleAnimation);

        animSet.setFillAfter(true);

        return animSet;
    }

    /**
     * currentExp and upgradeExp stay -1 until the first updatePerfectBar call. upgradeCondition
     * starts at 0, which showConditionEffect treats as nothing to show.
     */
    private int     currentExp = -1;                              // 当前的exp
    private int     upgradeExp = -1;                              // 本次升级增加的exp
    private int     upgradeCondition;

    /**
     * Computes the exp gained since the last refresh by diffing selectItem against oldItem, then
     * redraws the bar as "exp/max" against the current level's cap (cost type 3). It ends by
     * copying selectItem into oldItem so the next call diffs against this state.
     */
    protected void updatePerfectBar(boolean animation)
    {
        int level = 0;
        int grade = 0;
        int exp = 0;

        DesignData data = DesignData.getInstance();

        if (selectItem != null)
        {
            level = selectItem.level;
            grade = selectItem.getItem().grade;
            exp = selectItem.exp;
        }

        if (oldItem != null)
        {
            upgradeExp = exp - oldItem.exp;
            // A negative difference means the item crossed a level, so the previous level's cap is
            // added back. For example, an old exp of 80 with a previous cap of 100 and a new exp
            // of 30 gives 100 - 80 + 30 = 50.
            if (upgradeExp < 0)
            {
                int max = data.getItemUpgradeCost(level - 1, grade, 3);
                upgradeExp = max - oldItem.exp + exp;
            }
        }

        // Only exact gains of 100, 150 and 200 set a tier (2, 3, 4). Any other gain leaves
        // upgradeCondition as it was from the previous call.
        switch (upgradeExp)
        {
        case 100:
            upgradeCondition = 2;
            break;
        case 150:
            upgradeCondition = 3;
            break;
        case 200:
            upgradeCondition = 4;
            break;
        }

        if (animation)
        {
            postDelayed(this, 30);
        }

        int max = data.getItemUpgradeCost(level, grade, 3);
        perfectBar.setExpValue(exp, max);

        // For example, exp 30 with a cap of 120 shows "30/120".
        String str = new StringBuilder(String.valueOf(exp)).append("/").append(max).toString();
        perfectBar.setText("" + str);
        currentExp = exp;

        if (animation)
        {
            showConditionEffect();
        }

        oldItem.copy(selectItem);
    }

    /**
     * Stores the tiger cost even when it is hidden, because requestExchange reads it back. A
     * positive free-use count (vip function 13) swaps the cost for the "UI_FREE_COUNT" label
     * followed by the count.
     */
    protected void updateTigerView(int value)
    {
        int freeItemCount = GameContext.getInstance().getVipFunctionInfoValue(13);

        costTigerView.setValue(value);

        if (freeItemCount > 0)
        {
            costTigerView.setVisibility(View.INVISIBLE);
            freeItemCountLabel.setVisibility(View.VISIBLE);

            freeItemCountLabel.setText(Language.LKString("UI_FREE_COUNT").concat(String.valueOf(freeItemCount)));
        }
        else
        {
            freeItemCountLabel.setVisibility(View.INVISIBLE);
            costTigerView.setVisibility(View.VISIBLE);
        }

        if (vipButton != null)
        {
            if (getviplevel() == 0)
            {
                vipButton.setVisibility(View.INVISIBLE);
            }
            else
            {
                // Picks a per-level vip icon file by inserting the level number into the name.
                String str = String.format("icon-vip%1$d.png", getviplevel());
                vipButton.setBackgroundImage(str, str);
            }
        }
    }

    /**
     * Target of the 30 ms post in updatePerfectBar; its body does nothing.
     */
    @Override
    public void run()
    {
    }

    /**
     * The getters from here down expose inner views to outside callers and return null when the
     * view they reach into has not been created.
     */
    public View getItemSelectButton()
    {
        return currentItemViewGroup == null ? null : currentItemViewGroup.findViewById(4096);
    }

    public View getItemView(int itemID)
    {
        return itemUpgradeSelectView == null ? null : itemUpgradeSelectView.getItemView(itemID);
    }

    public View getItemConfirmButton()
    {
        return itemUpgradeSelectView == null ? null : itemUpgradeSelectView.confirmButton;
    }

    public View getPerfectExpBar()
    {
        return perfectBar;
    }

    public View getUpgradeConfirmButton()
    {
        return tigerButton;
    }

    /**
     * Maps a perfect value to a tier: up to 20 (including negatives) is NORMAL, 21–40
     * SOPHISTICATED, 41–60 TOP_GRADE, 61–80 GREAT, 81–99 FLAWLESS and exactly 100 PERFECT. For
     * example, 55 gives TOP_GRADE; values above 100 fall through to 0, the same as NORMAL.
     */
    public int getperfecttype(int perfectnum)
    {
        int perfecttype = 0;
        if (perfectnum <= 20)
            perfecttype = NORMAL;
        else if (perfectnum < 41 && perfectnum >= 21)
            perfecttype = SOPHISTICATED;
        else if (perfectnum < 61 && perfectnum >= 41)
            perfecttype = TOP_GRADE;
        else if (perfectnum < 81 && perfectnum >= 61)
            perfecttype = GREAT;
        else if (perfectnum < 100 && perfectnum >= 81)
            perfecttype = FLAWLESS;
        else if (perfectnum == 100)
            perfecttype = PERFECT;

        return perfecttype;
    }

    /**
     * Returns 0 when no player is loaded, which the vip button handling in updateTigerView treats
     * as "hide".
     */
    public int getviplevel()
    {
        int viplevel = 0;
        GameContext gameContext = GameContext.getInstance();
        if (gameContext.player != null)
            viplevel = gameContext.player.vipLevel;
        return viplevel;

    }

    /**
     * Opens the VIP stage through the action manager.
     */
    public void dotranvip(View view)
    {
        ActionManager.addAction(VipStage.class);
    }

    /**
     * Overrides the panel hook with no action.
     */
    @Override
    protected void updateWithcurrentPowerView()
    {

    }


    /**
     * The floating label starts hidden; only showConditionEffect makes it visible and animates it.
     */
    private void addConditionEffectView()
    {
        RelativeLayout.LayoutParams tempParams = ViewHelper.getParams2(Scale2x(100), Scale2x(60), 0, 0, -Scale2x(30), 0, new int[] {RelativeLayout.ALIGN_TOP, BLESS_PERFECT_VIEW_ID, RelativeLayout.CENTER_HORIZONTAL, -1});

        conditionEffectLabel = ViewHelper.addBorderTextViewTo(this, Color.WHITE, Color.BLACK, 18, "", tempParams);
        conditionEffectLabel.setGravity(Gravity.CENTER);
        conditionEffectLabel.setVisibility(View.INVISIBLE);
    }

    /**
     * Runs only for tiers 1–4 with a positive gain. Tier 4 and above gets the crit background
     * image; lower tiers clear it. This panel is the animation listener, so the label's animation
     * end reaches this panel's onAnimationEnd.
     */
    private void showConditionEffect()
    {
        if (upgradeCondition > 0 && upgradeCondition < 5 && upgradeExp > 0)
        {
            conditionEffectLabel.clearAnimation();
            if (upgradeCondition >= 4)
            {
                conditionEffectLabel.setBackgroundDrawable(DeviceInfo.getScaleImage("zb-qh-baoji.png"));
            }
            else
            {
                conditionEffectLabel.setBackgroundDrawable(null);
            }

            String text = getConditionString();
            conditionEffectLabel.setText(text);
            conditionEffectLabel.setTextColor(getConditionTextColor());

            Animation animation = getConditionAnimation();
            animation.setAnimationListener(this);
            conditionEffectLabel.startAnimation(animation);

            // The label stays VISIBLE after playing, but the animation's fillAfter keeps it
            // transparent at the end of its fade.
            conditionEffectLabel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Tier 1 is white, tiers 2 and 3 get their own colors from RGB fractions, and every other
     * value, including 4, falls to the default color.
     */
    private int getConditionTextColor()
    {
        int value;
        switch (upgradeCondition)
        {
            case 1:
                value = Color.WHITE;
                break;
            case 2:
                value = DataConvertUtil.getColor(0.929f, 0.765f, 0.420f, 1);
                break;
            case 3:
                value = DataConvertUtil.getColor(0, 0.875f, 0.424f, 1);
                break;
            default:
                value = DataConvertUtil.getColor(0, 0.965f, 0.541f, 1);
                break;
        }
        return value;
    }

    private String getConditionString()
    {
        // Tiers above 4 reuse the tier-4 text key. For example, tier 3 with a gain of 150 gives
        // the UI_UPGRADE_OFFICER_CONDITION3 text followed by " +150".
        String label = Language.LKString(String.format("UI_UPGRADE_OFFICER_CONDITION%d", Math.min(4, upgradeCondition)));
        return String.format("%s +%d", label, upgradeExp);
    }

    /**
     * Timeline: fades in over 0–250 ms, rises -60 (scaled) over 0–500 ms while decelerating, then
     * scales to 1, 1.2 or 1.5 by tier over 500–1000 ms. It fades out over 750–1000 ms because the
     * offset is 500 + 500 / 2 and the duration is 500 / 2.
     */
    private Animation getConditionAnimation()
    {
        int duration = 500;
        AnimationSet animSet = new AnimationSet(false);

        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(250);
        animSet.addAnimation(alphaAnimation);

        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, -Scale2x(60));
        translateAnimation.setDuration(duration);
        translateAnimation.setInterpolator(new DecelerateInterpolator());
        animSet.addAnimation(translateAnimation);

        float scale = 1;
        if (upgradeCondition == 3)
        {
            scale = 1.2f;
        }
        else if (upgradeCondition >= 4)
        {
            scale = 1.5f;
        }
        ScaleAnimation scaleAnimation = new ScaleAnimation(1, scale, 1, scale, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setStartOffset(translateAnimation.getDuration() + translateAnimation.getStartOffset());
        scaleAnimation.setDuration(duration);
        animSet.addAnimation(scaleAnimation);

        alphaAnimation = new AlphaAnimation(1, 0);
        long offset = scaleAnimation.getDuration();
        alphaAnimation.setStartOffset(scaleAnimation.getStartOffset() + offset / 2);
        alphaAnimation.setDuration(offset / 2);
        animSet.addAnimation(alphaAnimation);

        animSet.setFillAfter(true);

        return animSet;
    }
}
