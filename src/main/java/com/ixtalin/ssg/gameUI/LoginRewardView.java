/*
 * Shows a dimmed modal panel holding a grid of up to 35 daily login rewards, read from
 * GameContext.loginRewardData and keyed by day number. Each day up to GameContext.loginDay gets a
 * circle mark. The current day's mark fades in, then the panel shakes, then a full-screen overlay
 * reveals that day's item. Tapping the overlay removes it, requests the login reward, shows a
 * loading indicator if the request was sent, and may switch to the activity stage. The back button
 * can make the same stage switch. When the view leaves the window, an optional close delegate
 * method is called by reflection.
 */
package com.ixtalin.ssg.gameUI;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalin.engine.main.Action;
import com.ixtalin.engine.main.ActionManager;
import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.UIButton;
import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.engine.main.UIView;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.item.PlayerItem;
import com.ixtalin.ssg.gameUI.tutorial.TutorialsManager;
import com.ixtalin.ssg.main.GameAction;
import com.ixtalin.ssg.main.GameStage;
import com.ixtalin.ssg.network.RequestSender;
import com.ixtalin.ssg.stage.ShopStage;
import com.ixtalin.ssg.util.Common;
import com.ixtalin.ssg.util.DataConvertUtil;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;
import com.ixtalin.ssg.view.chance.LotteryInfoView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class LoginRewardView extends UIMainView {
    public static final int RES_BG_VIEW_ID = 0x0100;
    public static final int RES_IMAGE_VIEW_ID = 0x0101;
    private static final int CLAIM_BUTTON_ID = 0x0222;
    private static final int RECT_WIDTH = Scale2x(50);
    private static final int RECT_HEIGHT = Scale2x(50);
    private static final int PADDING_Y = Scale2x(6);
    private static final int PADDING_X = Scale2x(8);
    /**
     * Seven cells across plus padding on both sides, matching the padding set on mainView, so the
     * grid exactly fills the content area. VIEW_HEIGHT follows the same rule with five rows.
     */
    private static final int VIEW_WIDTH = RECT_WIDTH * 7 + PADDING_X * 2;
    private static final int VIEW_HEIGHT = RECT_HEIGHT * 5 + PADDING_Y * 2;
    private static final int ITEM_ROW_COUNT = 5;
    private static final int ITEM_COL_COUNT = 7;
    /**
     * Shared layout templates: a 44-scaled square centred in its parent, and a full-width strip
     * pinned to the parent's bottom.
     */
    public static final RelativeLayout.LayoutParams ITEM_LAYOUT = ViewHelper.getParams2(Scale2x(44), Scale2x(44), null, new int[]{CENTER_IN_PARENT, RelativeLayout.TRUE});
    public static final RelativeLayout.LayoutParams DAY_TEXT_LAYOUT = ViewHelper.getParams2(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT, null, new int[]{ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE});
    private ViewGroup mainView;
    private UIButton backButton;
    private String action;
    private Object delegate;
    /**
     * Running ID counter for grid cells. It starts at 0x0384 and goes up by one for each placed
     * cell, so neighbouring cells can be referenced by fixed offsets from it.
     */
    int viewID = 0x0384;
    /**
     * The order matters: initContentView and addBackButton anchor to mainView.getId(), so
     * addMainView must run first.
     */
    public LoginRewardView() {
        super.setId(0x10a2f);
        // The 50% black backdrop covers the whole view, dimming whatever lies beneath the panel.
        setBackgroundColor(DataConvertUtil.getColorWithWhite(0, 0.5f));
        addMainView();
        initContentView();
        addBackButton();
    }

    public void addMainView() {
        RelativeLayout.LayoutParams params = ViewHelper.getParams2(VIEW_WIDTH, VIEW_HEIGHT, null, new int[]{CENTER_IN_PARENT, RelativeLayout.TRUE});
        mainView = ViewHelper.addUIView(this, params);
        Rect chuckRect = DeviceInfo.DEFAULT_HOR_CHUCK_RECT;
        Drawable drawable2 = DeviceInfo.getScaleImage("menubase-achieve.png", chuckRect);
        mainView.setBackgroundDrawable(drawable2);
        // The title and back button use this ID as their ALIGN_TOP and ALIGN_RIGHT anchor.
        mainView.setId(0x123);
        mainView.setPadding(PADDING_X, PADDING_Y, PADDING_X, PADDING_Y);
        RelativeLayout.LayoutParams params1 = ViewHelper.getParams2(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, null, new int[]{ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE, ALIGN_PARENT_RIGHT, RelativeLayout.TRUE});
        ImageView cloudab = ViewHelper.addImageViewTo(mainView, "bg-clouda.png", params1);
        // The alpha is 100 out of 255, so the cloud decoration in the bottom-right corner stays
        // faint behind the grid.
        cloudab.setAlpha(100);
    }

    /**
     * Stores the target object and a method name. The method is called with no arguments once this
     * view is detached.
     */
    public void setCloseDelegate(Object delegate, String action) {
        this.delegate = delegate;
        this.action = action;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The call runs only when both delegate and action are set. The method is looked up with
        // an empty parameter list, and reflection errors are printed without being rethrown.
        if (delegate != null && action != null) {
            Method method = TutorialsManager.getTutorialMethodByString(delegate, action, new Class<?>[0]);
            try {
                method.invoke(delegate);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    protected void initContentView() {
        // The negative top margin with ALIGN_TOP on mainView lifts the title banner 15 scaled
        // pixels above the panel's top edge.
        RelativeLayout.LayoutParams titleLayout = ViewHelper.getParams2(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, 0, 0, Scale2x(-15), 0, new int[]{CENTER_HORIZONTAL, RelativeLayout.TRUE, ALIGN_TOP, mainView.getId()});
        TextView textView = ViewHelper.addImageLabelTo(this, Language.LKString("TITLE_LOGIN_REWARD"), 20, Color.WHITE, Color.BLACK, "icon-ranktitle-base.png", DeviceInfo.DEFAULT_HOR_CHUCK_RECT, titleLayout);
        int padding = Scale2x(20);
        int centerY = Scale2x(4);
        textView.setPadding(padding, centerY, padding, centerY);

        addRewardContentView();
    }

    /**
     * Adds a bottom-right text button that calls doTranReward by name when tapped.
     */
    private void addButton() {
        RelativeLayout.LayoutParams layout = ViewHelper.getParams2(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, null, new int[]{ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE, ALIGN_PARENT_RIGHT, RelativeLayout.TRUE});
        ViewHelper.addTextButtonTo(mainView, 0, this, "doTranReward", Language.LKString("LOGIN_REWARD_TRAN"), layout);
    }

    public void doTranReward(View view) {
        // The static tab index is set before the shop stage action is queued, so the shop opens on
        // tab 4.
        ShopStage.selectTab = 4;
        ActionManager.addAction(ShopStage.class);
    }

    /**
     * Walks the grid in row-major order. index is the day number (1 to 35) and the key into
     * rewardData; days with no entry are skipped. Each placed cell gets a red outline, the item
     * view, a day label, and a circle mark if that day has already been reached.
     */
    private void addRewardContentView() {
        GameContext gameCtx = GameContext.getInstance();
        SparseArray<PlayerItem> rewardData = gameCtx.loginRewardData;

        int loginDays = gameCtx.loginDay;

        int index = 0;

        // A single red 1-pixel stroke drawable is shared as the background of every cell.
        ShapeDrawable drawable = new ShapeDrawable();
        Paint paint = drawable.getPaint();
        paint.setColor(0xffff0000);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        // Clipping is turned off so the logo, which starts at 2x scale, and the shake animation
        // can draw past cell and padding bounds.
        mainView.setClipChildren(false);
        mainView.setClipToPadding(false);
        for (int row = 0; row < ITEM_ROW_COUNT; row++) {
            for (int col = 0; col < ITEM_COL_COUNT; col++) {
                // index is incremented before the lookup, so keys start at 1. For example, row 2,
                // column 3 is day 2*7+3+1 = 18.
                index++;
                final PlayerItem playerItem = rewardData.get(index);
                if (playerItem == null) {
                    continue;
                }
                RelativeLayout.LayoutParams layoutParams = ViewHelper.getParams2(RECT_WIDTH, RECT_HEIGHT, null, new int[]{});
                // Column 0 goes BELOW the cell seven IDs back, which is the one directly above;
                // other columns go RIGHT_OF and ALIGN_TOP the previous ID. With every day present,
                // the first cell is 0x0384 and row 1, column 0 (0x038B) sits below it. These
                // offsets assume one ID per day.
                if (col == 0) {
                    if (row != 0) {
                        layoutParams.addRule(BELOW, viewID - ITEM_COL_COUNT);
                    }
                } else {
                    layoutParams.addRule(RIGHT_OF, viewID - 1);
                    layoutParams.addRule(ALIGN_TOP, viewID - 1);
                }
                ViewGroup msg = ViewHelper.addUIView(mainView, 0, layoutParams);
                msg.setBackgroundDrawable(drawable);
                msg.setId(viewID);
                viewID++;
                addPlayerItemView(msg, playerItem);
                // The day number appears in white with a black shadow along the bottom of the
                // cell.
                ViewHelper.addShadowTextViewTo(msg, 0xffffffff, 0xff000000, 12, "" + index, Typeface.DEFAULT,DAY_TEXT_LAYOUT);

                // Every day up to and including loginDays gets a circle mark; only the day equal
                // to loginDays is animated. For example, with loginDays = 3, days 1 to 3 are
                // marked and day 3 animates.
                if (loginDays >= index) {
                    RelativeLayout.LayoutParams logoLayputParams = ViewHelper.getParams2(Scale2x(50), Scale2x(50), null, new int[]{CENTER_IN_PARENT, RelativeLayout.TRUE});
                    ImageView logoView = ViewHelper.addImageViewTo(msg, "icon-circle-logo.png", logoLayputParams);
                    if (loginDays == index) {
                        final PlayerItem finalItem = playerItem;
                        // After a 500 ms delay, the mark shrinks from 2x to 1x about its centre
                        // while fading in over 500 ms, with a strongly accelerating interpolator.
                        AnimationSet animationSet = new AnimationSet(true);
                        animationSet.setStartOffset(500);
                        animationSet.setInterpolator(new AccelerateInterpolator(4));
                        ScaleAnimation scaleAnimation = new ScaleAnimation(2, 1, 2, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                        scaleAnimation.setDuration(500);
                        animationSet.addAnimation(scaleAnimation);
                        AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
                        alphaAnimation.setDuration(500);
                        animationSet.addAnimation(alphaAnimation);
                        logoView.setAnimation(animationSet);
                        animationSet.start();
                        animationSet.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // The shake moves the whole panel 3 scaled pixels right and back,
                                // in three 60 ms passes that alternate direction.
                                AnimationSet envelopAnimation = new AnimationSet(false);
                                TranslateAnimation translateAnimation = new TranslateAnimation(0, Scale2x(3), 0, 0);
                                translateAnimation.setDuration(60);
                                translateAnimation.setRepeatCount(2);
                                translateAnimation.setRepeatMode(Animation.REVERSE);
                                envelopAnimation.addAnimation(translateAnimation);
                                mainView.setAnimation(envelopAnimation);
                                envelopAnimation.start();
                                envelopAnimation.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        // The reward reveal starts only after the shake finishes,
                                        // so the three animations run strictly one after another.
                                        showRewardItem(finalItem);
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {
                                    }
                                });

                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });

                    }
                }
            }
        }
    }


    /**
     * Builds the visual for one reward inside parent and returns the view that carries the item.
     * The parent's tag records 0 for resource rewards, or the item ID otherwise. The fixed
     * resource IDs repeat in every cell, but each cell is its own parent, so the layout rules
     * resolve within that cell.
     */
    private View addPlayerItemView(ViewGroup parent, PlayerItem playerItem) {
        ImageView itemView;
        // item IDs 1..8 are resources, shown with a plain icon and count
        if (playerItem.itemID >= 1 && playerItem.itemID <= 8) {
            RelativeLayout.LayoutParams itemBaseParams = ViewHelper.getParams2(Scale2x(50), Scale2x(50), null, new int[]{CENTER_IN_PARENT, RelativeLayout.TRUE});
            ViewHelper.addImageViewTo(parent, "warscene_itembase.png", itemBaseParams)
                    .setId(RES_BG_VIEW_ID);
            // The icon is 25 scaled pixels, pinned 5 scaled pixels below the top of the base
            // image. The "+count" label then sits below the icon.
            RelativeLayout.LayoutParams iconParams = ViewHelper.getParams2(Scale2x(25), Scale2x(25), 0, 0, Scale2x(5), 0, new int[]{CENTER_HORIZONTAL, -1, ALIGN_TOP, RES_BG_VIEW_ID});
            itemView = ViewHelper.addImageViewTo(parent, Common.getIconWithResourceID(playerItem.itemID),
                    iconParams);
            itemView.setId(RES_IMAGE_VIEW_ID);
            RelativeLayout.LayoutParams textParams = ViewHelper.getParams2(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, null, new int[]{CENTER_HORIZONTAL, -1, BELOW, RES_IMAGE_VIEW_ID});
            ViewHelper.addTextViewTo(parent, Color.BLACK, 12, String.format("+%d", playerItem.itemCount), textParams);
            parent.setTag(0);
        } else {
            // Other items use an ItemIconView whose taps come back to this view's doNormalClick,
            // where its info panel opens.
            ItemIconView itemIconView = new ItemIconView(true, false);
            itemIconView.updateWithPlayerItem(playerItem);
            itemIconView.setOnClickListener(this);
            RelativeLayout.LayoutParams iconParams = ViewHelper.getParams2(Scale2x(44), Scale2x(44), null, new int[]{CENTER_IN_PARENT, RelativeLayout.TRUE});
            parent.addView(itemIconView, iconParams);
            itemView = itemIconView;
            parent.setTag(playerItem.itemID);
        }
        return itemView;
    }


    /**
     * Adds a full-screen overlay (alpha 180 black) over the grid. It holds a light that turns once
     * every 8 s with no end, plus the reward item. The whole overlay grows to 1.5x over one second
     * and holds that size because of fill-after.
     */
    private void showRewardItem(final PlayerItem playerItem) {
        RelativeLayout.LayoutParams fullParams = ViewHelper.getParams2(FILL_PARENT, FILL_PARENT, null, new int[]{});
        final ViewGroup rewardView = ViewHelper.addUIView(this, Color.argb(180, 0, 0, 0), fullParams);

        RelativeLayout.LayoutParams lightParam = ViewHelper.getParams2(Scale2x(180), Scale2x(180), null, new int[]{CENTER_IN_PARENT, RelativeLayout.TRUE});
        ImageView lightView = ViewHelper.addImageViewTo(rewardView, "", lightParam);
        lightView.setImageDrawable(DeviceInfo.getScaleImage("effect-roundlight.png"));
        lightView.setPadding(Scale2x(45), Scale2x(45), Scale2x(45), Scale2x(45));
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(8000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        lightView.setAnimation(rotateAnimation);
        rotateAnimation.startNow();

        View view = addPlayerItemView(rewardView, playerItem);
        // The item's own click handling is cleared, so a tap lands on the overlay and collects the
        // reward instead of opening the item info panel.
        view.setOnClickListener(null);
        view.setClickable(false);

        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(1000);
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setFillEnabled(true);
        rewardView.startAnimation(scaleAnimation);
        rewardView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The overlay is removed first. The loading indicator appears only when
                // requestGetLoginReward reports that the request was sent.
                removeView(rewardView);
                boolean suc = RequestSender.requestGetLoginReward();
                if (suc) {
                    MainController mainController = MainController.instance();
                    final UIView currentView = mainController.getCurrentView();
                    currentView.startLoading(Language.LKString("LOADING"));
                }
                // isLoginShowActivity is a one-shot flag: it is cleared before the activity stage
                // change is queued, so the switch happens once.
                if (GameContext.getInstance().isLoginShowActivity) {
                    GameContext.getInstance().isLoginShowActivity = false;
                    Action action = new Action(GameAction.ACTION_CHANGE_STAGE);
                    action.stageClass = GameStage.STAGE_ACTIVITY;
                    ActionManager.addAction(action);
                }
            }
        });

    }

    /**
     * Only the last digit is used. For example, 12 gives 12 % 10 = 2, and that digit's Chinese
     * numeral is formatted into UI_DAY.
     */
    private String getTitle(int number) {
        int nt = number % 10;
        String n = Common.numberToChinese(nt);
        return String.format(Language.LKString("UI_DAY"), n);
    }

    private void addBackButton() {
        // The 38-scaled button is aligned to mainView's top-right corner. The negative margins
        // push it 10 scaled pixels past that corner.
        RelativeLayout.LayoutParams backParams = ViewHelper.getParams2(Scale2x(38), Scale2x(38), 0, -Scale2x(10), -Scale2x(10), 0, new int[]{ALIGN_RIGHT, mainView.getId(), ALIGN_TOP, mainView.getId()});
        backButton = ViewHelper.addBackButtonTo(this, "doBack", 0, backParams);
    }

    /**
     * Closes the panel and, like the reward overlay's tap handler, makes the one-shot switch to
     * the activity stage if the flag is set.
     */
    public void doBack(View v) {
        removeFromSuperView();
        if (GameContext.getInstance().isLoginShowActivity) {
            GameContext.getInstance().isLoginShowActivity = false;
            Action action = new Action(GameAction.ACTION_CHANGE_STAGE);
            action.stageClass = GameStage.STAGE_ACTIVITY;
            ActionManager.addAction(action);
        }
    }

    @Override
    protected void doNormalClick(View v) {
        // An item icon opens a LotteryInfoView for that item's ID, stacked on top of this view.
        // Any other view gets the base class handling.
        if (v instanceof ItemIconView) {
            ItemIconView iconView = (ItemIconView) v;
            LotteryInfoView lotteryInfoView = new LotteryInfoView(iconView.getItemID());
            lotteryInfoView.updateByObjectID(iconView.getItemID());
            addView(lotteryInfoView);
        } else {
            super.doNormalClick(v);
        }
    }


}
