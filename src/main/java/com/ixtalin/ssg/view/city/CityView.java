/*
 * Runs the player's city screen: a scrollable tile map with a ground background and a layer of
 * building, fire, resource and alliance actors, covered by Android widgets such as the resource
 * bar, button bar, menu, chat and quest list. The constructor builds the widgets and a loading
 * mask. viewLogic builds the map layers on its first call, then loads one building sprite per
 * frame before it removes the mask. Touches go to the map actors and open the quick building view.
 * Tutorial callbacks switch arrows, lights and touch locks. viewDidShow offers one popup at a time
 * through the single currentPopupView slot.
 */
package com.ixtalin.ssg.view.city;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalin.engine.main.Action;
import com.ixtalin.engine.main.ActionManager;
import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.Stage;
import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.engine.main.UIView;
import com.ixtalin.engine.render.Renderer;
import com.ixtalin.engine.ui.map.MapObject;
import com.ixtalin.engine.ui.map.PixelMapLayer;
import com.ixtalin.engine.ui.map.TileMapView;
import com.ixtalin.engine.util.Screen;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.engine.widget.AnimationView;
import com.ixtalin.engine.widget.TextButton;
import com.ixtalin.ssg.gameActor.BuildingActor;
import com.ixtalin.ssg.gameActor.SpriteActor;
import com.ixtalin.ssg.gameData.ActivityProfitInfoData;
import com.ixtalin.ssg.gameData.DesignData;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.GameResource;
import com.ixtalin.ssg.gameData.battle.CampaignInfo;
import com.ixtalin.ssg.gameData.city.BaseCityData;
import com.ixtalin.ssg.gameData.city.BuildingData;
import com.ixtalin.ssg.gameData.city.CityData;
import com.ixtalin.ssg.gameData.city.CityResource;
import com.ixtalin.ssg.gameData.city.ResourceData;
import com.ixtalin.ssg.gameData.item.Item;
import com.ixtalin.ssg.gameData.item.PlayerItem;
import com.ixtalin.ssg.gameData.leaderBoard.ScoutData;
import com.ixtalin.ssg.gameData.questMission.QuestInfo;
import com.ixtalin.ssg.gameData.questMission.RewardData;
import com.ixtalin.ssg.gameMapView.CityLayer;
import com.ixtalin.ssg.gameUI.BuildingLabel;
import com.ixtalin.ssg.gameUI.LoginRewardView;
import com.ixtalin.ssg.gameUI.chat.ChatView;
import com.ixtalin.ssg.gameUI.chat.CityMiniChatView;
import com.ixtalin.ssg.gameUI.chat.IChatViewListener;
import com.ixtalin.ssg.gameUI.common.AlertManager;
import com.ixtalin.ssg.gameUI.common.AlertView;
import com.ixtalin.ssg.gameUI.common.CityBulletinView;
import com.ixtalin.ssg.gameUI.common.CityButtonView;
import com.ixtalin.ssg.gameUI.common.CityResourceLabel;
import com.ixtalin.ssg.gameUI.common.CommonButtonView;
import com.ixtalin.ssg.gameUI.common.CommonMenuView;
import com.ixtalin.ssg.gameUI.common.MenuButtonType;
import com.ixtalin.ssg.gameUI.tutorial.TutorialsArrowView;
import com.ixtalin.ssg.gameUI.tutorial.TutorialsComponent;
import com.ixtalin.ssg.gameUI.tutorial.TutorialsInfo;
import com.ixtalin.ssg.gameUI.tutorial.TutorialsManager;
import com.ixtalin.ssg.gameUI.tutorial.TutorialsPreviewView;
import com.ixtalin.ssg.main.GameAction;
import com.ixtalin.ssg.main.GameStage;
import com.ixtalin.ssg.main.SettingManager;
import com.ixtalin.ssg.main.StageUtil;
import com.ixtalin.ssg.network.RequestSender;
import com.ixtalin.ssg.stage.CityStage;
import com.ixtalin.ssg.stage.ClearanceStage;
import com.ixtalin.ssg.stage.QuestStage;
import com.ixtalin.ssg.stage.RechargeStage;
import com.ixtalin.ssg.util.Common;
import com.ixtalin.ssg.util.DataConvertUtil;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;
import com.ixtalin.ssg.util.TDUtil;
import com.ixtalin.ssg.view.ActionConfirmView;
import com.ixtalin.ssg.view.Friend.FriendAddView;
import com.ixtalin.ssg.view.Friend.FriendPrivateChatView;
import com.ixtalin.ssg.view.Friend.FriendView;
import com.ixtalin.ssg.view.Vip.VipView;
import com.ixtalin.ssg.view.mail.MailBoxView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.draroren.android.YMGameSDKManager;
import net.draroren.android.base.interfaces.YMExitListener;

/**
 * Implements IChatViewListener so the mini chat and full chat can send player-icon taps and
 * brief/full mode switches back to this view.
 */
public class CityView extends TileMapView implements IChatViewListener {

    // 城市地图边长
    private static final int CITY_MAP_WIDTH = 1536;
    /**
     * Width and height are both passed to setTotalSize and to the CityLayer bounds, so the two
     * pairs must stay the same.
     */
    private static final int CITY_MAP_HEIGHT = 1024;
    /**
     * One fire sprite per animation index 0..count-1 is placed on building 11. updateSeizeInfo
     * shows them only while city.seizeID is non-zero.
     */
    public static final int FIRE_ACTOR_COUNT = 2;
    /**
     * Vertical offset from a building's position for its resource actor and the alliance info
     * actor. A building at y=400 gets its resource actor at y=340.
     */
    private static final int EXTRA_SPRITE_OFFSET_Y = -60;
    // left
    public LoadingResourceView loadingMaskView;
    /**
     * Stays true until viewLogic has loaded every building sprite. While it is true, render draws
     * nothing, updateResource does nothing and viewLogic skips the normal map logic.
     */
    private boolean showLoadingMask = true;
    /**
     * Read from the settings in the constructor. It controls both the per-frame label update in
     * viewLogic and drawLabels.
     */
    public boolean showBuildingLabel = false;
    private CommonButtonView commonButtonView;
    private CommonMenuView menuView;
    /**
     * Public quest list. tutorialsAction uses its switch button and quest entries as arrow
     * targets, and its allowInterceptTouchEvent is toggled with the other overlay widgets.
     */
    public CityQuestView questView;
    /**
     * Set only through addQuestMainView. tutorialsAction with sign 4 points at its goto button and
     * returns false while it is null.
     */
    private CityQuestMainView questMainView;
    private CityQueueEventView eventView;
    /**
     * The arrow that the delayed quest reminder in viewLogic adds. While it is non-null, the
     * reminder and several popups in viewDidShow are held back. The removeView override resets it
     * to null.
     */
    private TutorialsArrowView tempArrowView;
    /**
     * The tutorial component kept from the button hint in viewDidShow. While it is set, the
     * seven-day, login and activity popups are not offered.
     */
    private TutorialsComponent tempButtonView;
    private CityBulletinView bulletinView;
    /**
     * Pick radius, in map coordinates, for buildings in selectedBuilding. A building farther than
     * this from the touch point is never selected.
     */
    private static final int BUILD_SELECTED_RANGE = 120;
    /**
     * Finger travel, in screen pixels from the press point, after which handlePointerMove drops
     * the building selection, so a drag pans the map instead of tapping the building.
     */
    private static final int BUILD_MAX_MOVE_DISTANCE = 10;
    /**
     * Pick radius, in map coordinates, for resource actors and the alliance info actor. It is
     * smaller than the building radius and is checked first.
     */
    private static final int RES_SELECTED_RANGE = 70;
    private static final int WORLD_BUTTON_ID = 10;
    /**
     * View ID given to the resource label so that updateResource can find the old label with
     * findViewById and remove it before adding a new one.
     */
    private static final int CITY_RES_VIEW = 3584;
    private static final int AVATAR_VIEW_ID = 3584;
    private static final int SHIELD_VIEW_ID = 3585;
    // right
    private static final int CITY_VIEW_AVATAR_VIEW_ID = 2560;
    private static final int CITY_WISH_BUTTON_ID = 2816;
    private static final int CITY_WEEK_REWARD_BUTTON_ID = 3072;
    private static final int CITY_RECOMMEND_ACTIVITY_BUTTON_ID = 3328;
    private TextButton weekRewardButton;
    private ImageView wishRewardLightButton;
    private TextButton wishButton;
    private ImageView weekRewardLightButton;
    private TextButton recommendActivityButton;
    private ViewGroup recommendActivityItem;
    private ChatView fullChatView;
    private CityMiniChatView miniChatView;
    // background of city map is drawn by tiles
    private static SoftReference<PixelMapLayer> backgroundLayer = new SoftReference<PixelMapLayer>(null);
    // contents of city is drawn by using building icons
    private ArrayList<BuildingActor> buildings = new ArrayList<BuildingActor>();
    /**
     * Holds one actor per building that getResourceActor maps to a non-zero type. selectedBuilding
     * checks these before any building, and tutorial steps search them by resourceType.
     */
    private ArrayList<ResourceActor> resourceActors = new ArrayList<ResourceActor>();
    /**
     * Created at most once, for the first building 37 met in addBuildingActor. updateResource
     * shows it when gctx.hasAllianceEvent is set, and tapping it hides it again and queues the
     * alliance stage.
     */
    private InfoActor allianceInfoActor = null;
    // resource label
    private CityResourceLabel resourceLabel = null;

    /**
     * Together with addGuideCount, this lets drawHintArrow post viewDidShow to the UI thread only
     * once: the count becomes 1 on the first post and the check then fails.
     */
    private boolean addGuideLabel = false;
    private int addGuideCount = 0;
    /**
     * The single popup slot. setCurrentPopupView ignores new popups while it is occupied, several
     * viewDidShow branches skip when it is set, and removeView clears it when that view is
     * removed.
     */
    private View currentPopupView = null;
    /**
     * The building currently highlighted by a press. Changes must go through setSelectedActor so
     * the old actor loses its selected look and the guides are cleared.
     */
    private BuildingActor selectedActor = null;
    /**
     * Filled in addBuildingActor for building 11 only. The slots stay null if that building has no
     * coordinate, so every loop over them checks for null.
     */
    private SpriteActor[] fireActor = new SpriteActor[FIRE_ACTOR_COUNT];
    // 按下坐标，移动过远时取消选中
    private float pressedPx;
    /**
     * Recorded only when selectedBuilding picks a building. handlePointerMove measures the finger
     * distance from this pair.
     */
    private float pressedPy;
    // 城市活动的所需要数据(活动信息)
    public ActivityProfitInfoData selectedCommonData = null;
    /**
     * The actor for building 11. onTouchEvent ends its level-up animation on any touch, and
     * drawCommanderCenter draws that animation.
     */
    private BuildingActor commanderCenterActor;
    private boolean updateLockByCommanderCenter = false;
    /**
     * While true, selectedBuilding and handleSelectedActorTouchUpInside accept only the building
     * whose ID equals TutorialsManager.getBuildingHint(). tutorialsAction case 3 sign 1 and
     * setBiuldingLock set it; tutorialsActionEnd and tutorialsDelegateAction clear it.
     */
    private boolean buildingLock = false;
    /**
     * Created the first time a building is tapped and then reused. setBuilding retargets it, and
     * it is added again only when it has no parent.
     */
    private QuickBuildingView quickBuildingView;
    /**
     * The resource actor from the last resource tap. It is kept so that dosetSelectedResourceActor
     * can still collect from it after the player confirms the storage-full tip.
     */
    private ResourceActor selectResourceActors = null;

    /**
     * The overlay widgets are added before the loading mask. RelativeLayout draws later children
     * on top, so the mask covers the whole UI until removeLoadingMaskLabel animates it away.
     */
    public CityView() {
        super();
        // Fixed view ID 1000 for the city view, so it can be looked up by ID.
        setId(1000);
        addCityUI();
        setTotalSize(CITY_MAP_WIDTH, CITY_MAP_HEIGHT);
        showLoadingMask = true;
        // The label setting is sampled once here, so a later change to the setting does not reach
        // an existing CityView.
        showBuildingLabel = SettingManager.getInstance().isShowMapLabel;
        addLoadingMaskLabel();
    }

    // ////////////////////////////// add ui ///////////////
    private void addLoadingMaskLabel() {
        // Reuses an existing mask object if there is one. It is then animated and added full
        // screen on top of the children already present.
        if (loadingMaskView == null) {
            loadingMaskView = new LoadingResourceView(this);
        }
        loadingMaskView.startAnimation();
        this.addView(loadingMaskView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

    }

    /**
     * Adds the overlay in z-order: quest list, resource label, button bar, mini chat, queue event
     * view, menu, then the hidden bulletin. Later widgets draw above earlier ones. The button
     * bar's index is used later to insert the quick building view just below it.
     */
    private void addCityUI() {
        {
            // quest list
            addQuestButton();

            // resource label on top
            GameContext gctx = GameContext.getInstance();
            RelativeLayout.LayoutParams lparams = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT, 0, 0, 0, 0,
                    new int[] { RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE });
            // The label is bound to the city's current resource object. updateResource builds a
            // replacement the same way instead of updating this one.
            resourceLabel = CityResourceLabel.initWithResource(gctx.city.cityResource, 23);
            this.addView(resourceLabel, lparams);
            // The ID must be set so that updateResource can find and remove this label before
            // adding its replacement.
            resourceLabel.setId(CITY_RES_VIEW);
        }

        {
            // button
            CommonButtonView commonView = new CommonButtonView(this);
            this.addView(commonView, CommonButtonView.BUTTON_PARAMS);
            // Kept in a field because its allowInterceptTouchEvent flag also serves as the "guide
            // enforced" marker read by disableBuildingGuide and clearAllBuildingGuide.
            commonButtonView = commonView;
            // chat & miniview
            RelativeLayout.LayoutParams params = ViewHelper.getParams2(CityMiniChatView.DEFAULT_VIEW_WIDTH,
                    CityMiniChatView.DEFAULT_VIEW_HEIGHT, null, new int[] { RelativeLayout.ALIGN_PARENT_BOTTOM,
                            RelativeLayout.TRUE });
            miniChatView = new CityMiniChatView();
            // The mini chat is given the wish button from the button bar, so it must be created
            // after commonButtonView.
            miniChatView.wishButton = commonButtonView.getCityButton(MenuButtonType.MenuWish);
            this.addView(miniChatView, params);
            // quest queue event
            eventView = new CityQueueEventView();
            // Stored in eventView and exposed through getEventView. Its touch interception is
            // switched together with the other overlay widgets.
            this.addView(eventView, CityQueueEventView.DEFAULT_LAYOUT);
            // menu
            menuView = new CommonMenuView(false);
            this.addView(menuView, CommonMenuView.COMMON_MENU_VIEW_RECT);
        }
        {
            // bulletin
            int offset = Scale2x(75);
            RelativeLayout.LayoutParams params = ViewHelper.getParams2(LayoutParams.FILL_PARENT,
                    LayoutParams.WRAP_CONTENT, offset, offset, Scale2x(35), 0, new int[] {});
            bulletinView = new CityBulletinView();
            this.addView(bulletinView, params);
            bulletinView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Turns off lighting on the first building with this ID and then stops. The current tutorial
     * hint building is left lit, so an active hint is not disturbed.
     */
    public void disableBuildingLight(int buildingType) {
        for (BuildingActor object : buildings) {
            if (object != null) {
                if (object.info.buildingID == buildingType
                        && object.info.buildingID != TutorialsManager.getInstance().getBuildingHint()) {
                    object.showLighting = false;
                    break;
                }
            }
        }
    }

    /**
     * The quest list is built once from the accepted quests at construction time.
     */
    private void addQuestButton() {
        GameContext gctx = GameContext.getInstance();
        ArrayList<QuestInfo> list = gctx.cityQuest.getTempAcceptedQuest();
        questView = new CityQuestView(list);
        this.addView(questView, CityQuestView.DEFAULT_LAYOUT);
    }

    /**
     * Adds the button only while a player exists and weekRewardLog is below 127, the value with
     * all seven low bits set. Otherwise the seven-day reward is marked as done so viewDidShow does
     * not offer it.
     */
    private void addWeekRewardButton() {
        // add weekreward button
        GameContext gctx = GameContext.getInstance();
        if (gctx.player != null && gctx.player.weekRewardLog < 127) {
            int width = Scale2x(48);
            int height = width;
            RelativeLayout.LayoutParams params = ViewHelper.getParams2(width, height, Scale2x(8), 0, Scale2x(-10), 0,
                    new int[] { RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE });
            // Clicks on this button call doWeekReward(View) on this view, because the handler is
            // named by the string passed with this as target.
            weekRewardButton = addCustomActionButton(CITY_WEEK_REWARD_BUTTON_ID, Language.LKString("UI_CITY_BUTTON_91"),
                    "", "doWeekReward", params);
            weekRewardButton.setTextSize(12f);
            params = ViewHelper.getParams2(width, height, Scale2x(8), 0, Scale2x(-10), 0, new int[] {
                    RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE });
            // A glow image placed with the same layout params as the button so it overlaps it. It
            // starts GONE.
            weekRewardLightButton = ViewHelper.addImageViewTo(this, "icon-qiri-2light.png", params);
            weekRewardLightButton.setVisibility(View.GONE);
            updateWeekRewardButtonInfo(null);
        } else {
            GameContext.getInstance().isSevenDayRewarded = true;
        }
    }

    /**
     * Stores the view so tutorialsAction sign 4 can point at its goto button. Tutorials are
     * triggered afterwards because that button now exists.
     */
    public void addQuestMainView(CityQuestMainView questMainView) {
        this.addView(questMainView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        this.questMainView = questMainView;
        {
            // check tutorials
            TutorialsManager.getInstance().triggerTutorials(this);
        }
    }

    /**
     * Stacks the recommend button under the week-reward button when that button exists, otherwise
     * under the wish button. It therefore relies on the wish button's ID being in this layout.
     */
    private void addRechargeButton() {
        GameContext gctx = GameContext.getInstance();
        if (gctx.city != null) {
            int width = Scale2x(48);
            int height = width;
            RelativeLayout.LayoutParams params = null;
            if (weekRewardButton != null) {
                params = ViewHelper.getParams2(width, height, Scale2x(8), 0, Scale2x(4), 0, new int[] {
                        RelativeLayout.BELOW, CITY_WEEK_REWARD_BUTTON_ID });
            } else {
                params = ViewHelper.getParams2(width, height, Scale2x(8), 0, Scale2x(4), 0, new int[] {
                        RelativeLayout.BELOW, CITY_WISH_BUTTON_ID });
            }

            recommendActivityButton = addCustomActionButton(CITY_RECOMMEND_ACTIVITY_BUTTON_ID,
                    Language.LKString(""), "", "doRecommendActivity", params);

            width = Scale2x(40);
            height = width;
            // A small container aligned to the recommend button's top-left corner with negative
            // margins, so its contents overhang the button's corner.
            params = ViewHelper.getParams2(width, height, Scale2x(-8), Scale2x(0), Scale2x(-15), Scale2x(0),
                    new int[] { RelativeLayout.ALIGN_LEFT, CITY_RECOMMEND_ACTIVITY_BUTTON_ID,
                            RelativeLayout.ALIGN_TOP, CITY_RECOMMEND_ACTIVITY_BUTTON_ID });
            recommendActivityItem = ViewHelper.addUIView(this, 0, params);

            updateRecommendActivityButtonInfo();
        }
    }
    /**
     * The view's tag holds a 1-based day that is turned into a 0-based index: tag 3 gives day 2.
     * Layout params are passed only while the week-reward button is on screen, otherwise null.
     */
    public void doWeekReward(View view) {
        if (view != null) {
            RelativeLayout.LayoutParams layoutParams = null;
            if (weekRewardButton != null && weekRewardButton.isShown()) {
                layoutParams = (RelativeLayout.LayoutParams) weekRewardButton.getLayoutParams();
            }

            // DataConvertUtil converts the Object tag to an int before the 1-based to 0-based
            // shift.
            int day = DataConvertUtil.getIntValue(view.getTag());
            day--;
            setCurrentPopupView(new WeekRewardView(day, layoutParams));
        }
    }

    /**
     * Reads selectedCommonData, so that field must be set first. The popup is dropped if another
     * popup already holds the slot.
     */
    public void updateCityActivityView() {
        CityActivityView cityActivityView = new CityActivityView(selectedCommonData);
        setCurrentPopupView(cityActivityView);
    }

    public void updateRecommendActivityButtonInfo() {
        commonButtonView.updateButton(MenuButtonType.MenuRecomandActivity);
    }

    /**
     * Builds a pulsing shrink to 90% around the point at 80% of the view's width and height. Each
     * half-cycle lasts 400 ms, and it repeats in reverse almost without end.
     */
    public static void addScaleAnimation2View(View view) {
        {
            AnimationSet animationSet = new AnimationSet(true);
            // 动画
            Animation scaleAnimation = new ScaleAnimation(1f, 0.9f, /* fromY */1f, /* toY */0.9f, Animation.RELATIVE_TO_SELF, /* pivotXType */
                    0.8f, /* pivotXValue */Animation.RELATIVE_TO_SELF, /* pivotYType */0.8f);/* pivotYValue */
            animationSet.addAnimation(scaleAnimation);
            animationSet.setDuration(400);
            // 设置重复
            scaleAnimation.setRepeatCount(Integer.MAX_VALUE);
            scaleAnimation.setRepeatMode(Animation.REVERSE);
            view.startAnimation(animationSet);
        }
    }

    /**
     * Plays the reward animation on whichever week-reward popup is currently in the slot. The
     * special view parses its reward from action.string0, so callers must pass a non-null action
     * while that view is shown.
     */
    public void updateWeekRewardButtonInfo(Action action) {

        if (currentPopupView instanceof WeekRewardView) {
            WeekRewardView rewardView = ((WeekRewardView) currentPopupView);
            rewardView.doGetRewardAnimation();
        }
        if (currentPopupView instanceof WeekRewardNewView) {
            WeekRewardNewView newRewardView = ((WeekRewardNewView) currentPopupView);
            newRewardView.doGetRewardAnimation();
        }
        if (currentPopupView instanceof WeekRewardSpecialView) {
            WeekRewardSpecialView rewardView = ((WeekRewardSpecialView) currentPopupView);
            RewardData data = Common.parseReward(action.string0, null);
            rewardView.doGetRewardAnimation(data);
        }

        GameContext gctx = GameContext.getInstance();
        if (gctx.player != null) {
            // Counts the set bits among the low seven bits of weekRewardLog. For example,
            // 0b0010110 gives a count of 3.
            int data = gctx.player.weekRewardLog;
            int count = 0;
            for (int i = 0; i < 7; i++) {
                int mask = 1 << i;
                if ((data & mask) != 0) {
                    count++;
                }
            }
            int day = gctx.player.weekRewardDay;
        }

    }

    /**
     * The wish button is added only while the city exists and wishValue is not negative. Its tag
     * starts at -1.
     */
    private void addWishButton() {

        GameContext gctx = GameContext.getInstance();
        if (gctx.city != null && gctx.city.wishValue >= 0) {
            // add wish button
            int width = Scale2x(48);
            int height = width;
            RelativeLayout.LayoutParams params = ViewHelper.getParams2(width, height, Scale2x(8), 0, Scale2x(90), 0,
                    new int[] {});
            TextButton button = addCustomActionButton(CITY_WISH_BUTTON_ID, Language.LKString("UI_CITY_BUTTON_90"), "",
                    "doWish", params);
            button.setTag(-1);
            wishButton = button;
            updateWishButtonInfo();
        }
    }

    /**
     * Creates a text button with this view as click target and object as the name of the handler
     * method, for example "doWish". It then gives the button its view ID so RelativeLayout rules
     * can refer to it.
     */
    private TextButton addCustomActionButton(int vid, String text, String background, String object,
            RelativeLayout.LayoutParams params) {
        TextButton button = ViewHelper.addTextButtonTo(this, this, object, text, 14, background, params);
        // 设置ID和文字
        button.setId(vid);
        {
            // The text sits at the bottom centre so it can lie under the button's background icon.
            button.borderWidth = 2;
            button.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        }
        return button;
    }

    private void updateWishButtonInfo() {
        commonButtonView.updateButton(MenuButtonType.MenuWish);
    }

    // ////////////////////////////// test ///////////////
    public void showCityInfo(final View v) {
        // Opens a full-screen city info view. It is not routed through the popup slot.
        CityInfoView view = new CityInfoView();
        this.addView(view, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
    }

    public void updateCityShieldView(final boolean bb) {
    }

    public void showTest(final View v) {
        CombatView view = new CombatView();
        this.addView(view, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
    }

    public void showpop(final View v) {
        VipView view = new VipView();
        this.addView(view, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
    }

    // ////////////////////////////// flow ///////////////

    private void addLayerContent() {
        // The ground layer is cached in a static SoftReference, so later CityView instances reuse
        // it until memory pressure clears it. It is rebuilt from the three ground images only when
        // get() returns null.
        PixelMapLayer pm = backgroundLayer.get();
        if (pm == null) {
            pm = new PixelMapLayer();
            MapObject m1 = new MapObject("cityground_1.pkm");
            MapObject m2 = new MapObject("cityground_2.pkm");
            MapObject m3 = new MapObject("cityground_3.pkm");
            // m1 starts at the origin, m2 sits to its right, and m3 sits to the right of m1 below
            // m2. For example, with m1 1024 wide and m2 512 tall, m2 is at (1024,0) and m3 at
            // (1024,512).
            float w = m1.rect.width();
            m2.setPosition(w, 0);
            m3.setPosition(w, m2.rect.height());
            pm.addMapObject(m1);
            pm.addMapObject(m2);
            pm.addMapObject(m3);
            backgroundLayer = new SoftReference<PixelMapLayer>(pm);
        }

        // The ground layer is added before the city layer, so the actors are drawn over it.
        this.addMapLayer(pm);

        GameContext gctx = GameContext.getInstance();
        CityData cityData = gctx.city;

        CityLayer cl = new CityLayer(CITY_MAP_WIDTH, CITY_MAP_HEIGHT, cityData);

        GameResource gres = GameResource.getInstance();
        // Design data must be loaded before getBuildingCoordinate is asked for positions.
        gres.loadData();
        SparseArray<BuildingData> dic = gctx.city.buildings;
        // Buildings without a configured coordinate get no actor and are missing from the
        // buildings list, so getBuildingActor returns null for them.
        for (int i = 0; i < dic.size(); i++) {
            BuildingData data = dic.valueAt(i);
            PointF pt = gres.getBuildingCoordinate(data.buildingID);
            if (pt != null) {
                addBuildingActor(cl, data, pt);
            }
        }

        // Sorted by BuildingActor's own ordering. This list order decides which sprite viewLogic
        // loads first and, at equal distance, which building selectedBuilding keeps, because the
        // strict < there keeps the earlier one.
        Collections.sort(buildings);

        this.addMapLayer(cl);

        // A placeholder zoom. viewLogic sets gctx.cityZoom right after this call.
        this.setZoom(0.1f);
    }

    // ////////////////////////////// logic ///////////////

    @Override
    public void viewLogic() {
        GameContext gctx = GameContext.getInstance();
        // The layer list is empty only on the first call, so the map content is built once. The
        // saved zoom and centre are then restored, and a saved centre of (0,0) means none was
        // stored, so the camera goes to building 11.
        if (laysers.isEmpty()) {
            addLayerContent();
            {
                this.setZoom(gctx.cityZoom);
                if (gctx.cityCenterPoint.equals((float) 0, (float) 0)) {
                    this.moveToBuilding(11, false);
                } else {
                    this.setCenterPoint(gctx.cityCenterPoint);
                }
            }
        }

        // Each frame loads at most one unloaded building sprite and returns, so loading is spread
        // over frames. With 20 buildings, frames 1 to 20 each load one, and the next frame loads
        // the fire sprites and removes the mask.
        if (showLoadingMask) {

            // load one building sprite per frame
            for (BuildingActor b : buildings) {
                if (!b.initSprite) {
                    b.loadBuildingSprite();
                    b.draw();
                    return;
                }
            }

            for (SpriteActor a : fireActor) {
                if (a != null) {
                    a.loadSprite();
                }
            }
            // Cleared before the mask is removed, so render and the normal logic below start on
            // this same frame.
            showLoadingMask = false;

            removeLoadingMaskLabel();
            this.stopLoading();
            {
                // This assumes the city data holds building 11; its level is what the tutorial
                // lock state is derived from.
                int level = gctx.city.getBuilding(11).level;
                updateLockByCommanderCenterLevel(level);
                gctx.updateTutorialsLockByLevel(level);
            }

        }

        // Normal per-frame work once loading has ended. Labels are refreshed only while the label
        // setting is on.
        if (!showLoadingMask) {
            super.viewLogic();

            if (showBuildingLabel) {
                for (BuildingActor b : buildings) {
                    b.updateBuildingLabel();
                }
            }

            {
                final TutorialsManager manager = TutorialsManager.getInstance();
                // A delayed reminder arrow on the mission button. It runs only when no popup,
                // tutorial, tutorial view or reminder arrow is present and quest 71999 is held. It
                // is limited to once per 600000 units of MainController.gameTime, counted from
                // manager.questCheckTime.
                if (updateLockByCommanderCenter && currentPopupView == null && manager.isEnableTutorials
                        && !manager.isInsideTutorials() && !manager.isMainlineTutorials()
                        && !manager.isInsideSubTutorials() && manager.getCurrTutorialsView() == null
                        && tempArrowView == null) {
                    if (gctx.cityQuest.hasQuest(71999)) {
                        long time = MainController.gameTime;
                        if (time - manager.questCheckTime > 60000 * 10) {
                            final TextButton button = commonButtonView.getCityButton(MenuButtonType.MenuMission);
                            if (button.isShown()) {
                                // The check time is stored before the post, so later frames do not
                                // queue a second reminder while this one waits its 1000 ms.
                                manager.questCheckTime = time;
                                this.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The slot is checked again inside the runnable because a
                                        // popup may have opened during the delay.
                                        if (currentPopupView == null) {
                                            tempArrowView = new TutorialsArrowView(button, 1, false, null,
                                                    -1, CityView.this, null, null);
                                            CityView.this.addView(tempArrowView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
                                        }
                                    }
                                }, 1000);
                            }
                        }
                    }
                }
            }

        }
    }

    /**
     * Building 11 also gets the hidden fire sprites, building 33 gets no actor at all, and
     * building 44's level is replaced with GameContext's value before its actor is made.
     */
    private void addBuildingActor(CityLayer cl, BuildingData data, PointF pt) {
        switch (data.buildingID) {
        case 11: {

            for (int i = 0; i < FIRE_ACTOR_COUNT; i++) {
                SpriteActor f = new SpriteActor("fire", false);
                f.visible = false;
                f.setPosition(pt);
                f.setAnimation(i);
                // Fire sprites go into the layer's post-NPC list, not the main actor list that
                // holds buildings.
                cl.addActorToPostNpcs(f);
                fireActor[i] = f;
            }
        }
            break;
        case 33:
            return;
        case 44:
            data.level = GameContext.getInstance().getBuildingLevel(44);
            break;
        }

        BuildingActor b = new BuildingActor(data);
        // The building reports tutorial events back to this view.
        b.tutorialsDelegate = this;
        b.changeStatus(0);
        // 设置位置
        b.setPosition(pt);
        cl.addActorToLayer(b);
        buildings.add(b);
        {
            switch (data.buildingID) {
            case 11: {
                commanderCenterActor = b;
            }
                break;
            }
        }

        // A type of 0 means the building produces no collectable resource, so no actor is created.
        int restype = getResourceActor(data);
        // add resouce
        float offsetY = EXTRA_SPRITE_OFFSET_Y;

        float newX = pt.x;
        float newY = pt.y + offsetY;

        if (restype != 0) {
            ResourceActor resModel = new ResourceActor(restype);
            resModel.buildingOwner = b;
            resModel.setPosition(newX, newY);
            resourceActors.add(resModel);
            cl.addActorToPostNpcs(resModel);
        }

        // add alliance
        if (data.buildingID == 37) {
            if (allianceInfoActor == null) {
                allianceInfoActor = new InfoActor();
                allianceInfoActor.setPosition(newX, newY);
                cl.addActorToPostNpcs(allianceInfoActor);
            }
        }
    }

    /**
     * Maps a building ID to a resource type: 12 to 2, 13 to 3, 31 to 1, anything else to 0.
     * tutorialsAction case 15 repeats this table, and selectedBuilding ties types 1, 2 and 3 to
     * gold, material and energy, so these places must agree.
     */
    private int getResourceActor(BuildingData data) {
        int res = 0;
        switch (data.buildingID) {
        case 12:
            res = 2;
            break;
        case 13:
            res = 3;
            break;
        case 31:
            res = 1;
            break;
        }
        return res;
    }

    /**
     * The label font scale is updated to the current zoom before the buildings draw their labels.
     */
    public void drawLabels(Renderer g) {

        if (showBuildingLabel) {
            BuildingLabel.updateFontScale(zoom);
            for (BuildingActor b : buildings) {
                b.drawLabel(this, g);
            }
        }
    }

    /**
     * viewDidShow works on views, so it is posted to the UI thread instead of being called during
     * drawing. Every building then draws its own arrow mark at its position.
     */
    public void drawHintArrow(Renderer g) {

        if (addGuideLabel && addGuideCount == 0) {
            addGuideCount++;
            MainController.runOnUiThread(new Runnable() {

                public void run() {
                    viewDidShow();
                }
            });
        }

        for (BuildingActor b : buildings) {
            b.drawArrowMarkAtPoint(g, b.position.x, b.position.y);
        }
    }

    /**
     * Shorthand for the enforced form, which also blocks touches on every other building and lets
     * the overlay widgets intercept touches.
     */
    public void enableBuildingGuide(int buildingID) {
        enableBuildingGuide(buildingID, true);
    }

    /**
     * Only buildings not already showing an arrow are changed. The target gets an arrow and touch,
     * the camera animates to it and the hint ID is sent to the manager. With enforce, the others
     * lose touch. An ID no building carries, such as 0, just locks them all.
     */
    public void enableBuildingGuide(int buildingID, boolean enforce) {
        for (BuildingActor building : buildings) {
            if (building.showArrow == false) {
                if (building.info.buildingID == buildingID) {
                    building.setShowArrow(true);
                    building.setIsEnableTouch(true);

                    moveToBuilding(buildingID, true);
                    TutorialsManager.getInstance().notificationBuildingHint(buildingID);
                } else {
                    if (enforce) {
                        building.setIsEnableTouch(false);
                    }
                }
            }
        }

        // Intercepting overlays make handlePointerDown/Move/Up skip the map's own panning, so
        // during an enforced guide the player can only tap the allowed building.
        if (enforce) {
            commonButtonView.allowInterceptTouchEvent = true;
            menuView.allowInterceptTouchEvent = true;
            resourceLabel.allowInterceptTouchEvent = true;
            questView.allowInterceptTouchEvent = true;
            eventView.allowInterceptTouchEvent = true;
        }
    }

    public void disableBuildingGuide(int buildingID) {
        // The button bar's intercept flag shows whether an enforced guide is active. In that case
        // the building whose arrow is removed stays untouchable; otherwise it gets touch back.
        boolean result = !commonButtonView.allowInterceptTouchEvent;
        for (BuildingActor building : buildings) {
            if (building.info.buildingID == buildingID) {
                building.setShowArrow(false);
                building.setIsEnableTouch(result);
                break;
            }
        }
    }

    /**
     * Does nothing unless an enforced guide is active, as shown by the button bar's intercept
     * flag. It then removes every arrow, gives touch back to every building and stops all five
     * overlays from intercepting.
     */
    public void clearAllBuildingGuide() {
        boolean enforce = commonButtonView.allowInterceptTouchEvent;
        if (enforce) {
            for (BuildingActor building : buildings) {
                building.showArrow = false;
                building.setIsEnableTouch(true);
            }

            commonButtonView.allowInterceptTouchEvent = false;
            menuView.allowInterceptTouchEvent = false;
            resourceLabel.allowInterceptTouchEvent = false;
            questView.allowInterceptTouchEvent = false;
            eventView.allowInterceptTouchEvent = false;
        }
    }

    /**
     * Centres on the configured coordinate from GameResource, not on the actor's position, so it
     * works even for buildings that have no actor.
     */
    public void moveToBuilding(int buildingType, boolean isAnimation) {
        GameResource resource = GameResource.getInstance();
        PointF point = resource.getBuildingCoordinate(buildingType);
        setCenterPoint(point, isAnimation);
    }

    // ////////////////////////////// paint ///////////////
    @Override
    public void render(Renderer g) {

        // Nothing is drawn until loading ends, so half-loaded sprites never appear under the mask.
        if (showLoadingMask == false) {
            super.render(g);
        }
    }

    // ////////////////////////////// data ///////////////
    private void refreshUI() {
        updateResource();
    }

    /**
     * Rebuilds the resource label instead of updating it. It skips while loading, during
     * tutorials, or while a view with ID 88765 exists in the current main view.
     */
    public void updateResource() {
        if (resourceLabel != null && !showLoadingMask) {
            TutorialsManager manager = TutorialsManager.getInstance();
            if (manager.isInsideTutorials() || manager.hasNextSubTutotrials(this) || manager.isSubTutorials()) {
                return;
            }

            MainController controller = MainController.instance();
            final UIView mainView = controller.getCurrentView();

            if (mainView.findViewById(88765) != null) {
                return;
            }
            GameContext gctx = GameContext.getInstance();
            // The old label is found by its ID and removed first, so only one resource label stays
            // attached.
            if (findViewById(CITY_RES_VIEW) != null) {
                CityResourceLabel resourceLabel = (CityResourceLabel) findViewById(CITY_RES_VIEW);
                removeView(resourceLabel);
            }
            RelativeLayout.LayoutParams lparams = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT, 0, 0, 0, 0,
                    new int[] { RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE });
            resourceLabel = CityResourceLabel.initWithResource(gctx.city.cityResource, 23);
            this.addView(resourceLabel, lparams);
            resourceLabel.setId(CITY_RES_VIEW);
            {
                // Adding the new label raised it above other views, so these views in the main
                // view are brought forward again. The last one raised ends on top: with the friend
                // view and the mail box open, the mail box finishes above the friend view.
                if (mainView.findViewById(9200) != null) {
                    FriendView view = (FriendView) mainView.findViewById(9200);
                    mainView.bringChildToFront(view);
                    if (mainView.findViewById(9300) != null) {
                        FriendAddView view2 = (FriendAddView) mainView.findViewById(9300);
                        mainView.bringChildToFront(view2);
                    }
                    if (mainView.findViewById(9600) != null) {
                        FriendPrivateChatView view3 = (FriendPrivateChatView) mainView.findViewById(9600);
                        mainView.bringChildToFront(view3);
                    }
                    if (mainView.findViewById(22125) != null) {
                        BaseCityDetailView view6 = (BaseCityDetailView) mainView.findViewById(22125);
                        mainView.bringChildToFront(view6);
                    }

                    if (mainView.findViewById(22124) != null) {
                        MailBoxView view5 = (MailBoxView) mainView.findViewById(22124);
                        mainView.bringChildToFront(view5);
                    }
                } else if (mainView.findViewById(9300) != null) {
                    FriendAddView view2 = (FriendAddView) mainView.findViewById(9300);
                    mainView.bringChildToFront(view2);
                }

                if (mainView.findViewById(9200) == null && mainView.findViewById(22124) != null) {
                    MailBoxView view5 = (MailBoxView) mainView.findViewById(22124);
                    mainView.bringChildToFront(view5);
                }
            }
            // The full chat is raised last, so when it is shown it stays above everything this
            // method raised.
            if (fullChatView != null && fullChatView.isShown()) {
                mainView.bringChildToFront(fullChatView);
            }

            // Only ever shows the alliance actor. It is hidden again when tapped in
            // selectedBuilding.
            if (gctx.hasAllianceEvent) {
                allianceInfoActor.visible = true;
            }
        }
    }

    @Override
    public void chatViewPlayerIconSelected(BaseCityData playerdata, int playerID) {
        // With no cached data, the city info is requested and the loading indicator starts only if
        // the request was sent. With data, a detail view with ID 22125 opens, the ID
        // updateResource raises.
        if (playerdata == null) {
            boolean bSuccess = RequestSender.requestCityInfo(playerID);
            if (bSuccess) {
                startLoading();
            }
        } else {
            BaseCityDetailView view = new BaseCityDetailView(playerdata);
            view.setId(22125);
            view.setFullChatView(fullChatView);
            this.addView(view, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        }
    }

    public void updateCityDetailViewWithScoutData(ScoutData sdt) {
    }

    public void updateCommanderInfo() {
    }

    public void updateCommonButtonStatus() {
        StageUtil.updateCommonStatus(this);
    }

    /**
     * Plays the mask's opening animation and registers doLockEvent, by method name, as the
     * manager's lock callback. The field is cleared later by the removeView override.
     */
    public void removeLoadingMaskLabel() {
        if (loadingMaskView != null) {
            loadingMaskView.doOpenAnimation();
            TutorialsManager.getInstance().notificationLock(this, "doLockEvent");
        }
    }

    private void handleTutorialsEnableTrigger() {
        // Tutorials are triggered only once the mask is gone, detached or hidden, and when no
        // views with IDs 68143, 8001 or 8330 are attached to this view.
        if ((loadingMaskView == null || loadingMaskView.getParent() == null || loadingMaskView.getVisibility() != View.VISIBLE)
                && findViewById(68143) == null
                && findViewById(8001) == null
                && findViewById(8330) == null) {
            TutorialsManager.getInstance().triggerTutorials(this);
        }
    }

    /**
     * Applies one tutorial lock. The first element of info.infoObject is the lock ID: negative IDs
     * clear GameContext feature flags, building IDs put that building into its ruins state, and
     * 1xx or 2xx IDs hide a button in the button bar or the menu.
     */
    public void doLockEvent(TutorialsInfo info) {
        if (info != null) {
            List list = (List) info.infoObject;
            Integer infoId = (Integer) list.get(0);
            if (infoId != null) {
                GameContext gctx = GameContext.getInstance();
                // The last two digits pick the button: 118 gives button 18 of the button bar, 214
                // gives button 14 of the menu. The value is used only in the 1xx and 2xx cases.
                int buttonId = infoId.intValue() % 100;
                switch (infoId) {
                // lock 属性
                case -12: {
                    BuildingActor actor = getBuildingActor(36);
                    if (actor != null) {
                        actor.doRuinsStatus();
                    }
                }
                    break;
                // These negative cases are the reverse of handleSpecialTutorialsLock, which sets
                // the same flags back to true when the lock is lifted.
                case -7: {
                    gctx.upgradeOfficerExp = false;
                }
                    break;
                case -6: {
                    gctx.upgradeOfficerLevelup = false;
                }
                    break;
                case -4: {
                    gctx.upgradeItemLevelup = false;
                }
                    break;
                case -3: {
                    gctx.upgradeItemRebuild = false;
                }
                    break;
                case -2: {
                    gctx.enableResouce = false;
                }
                    break;
                case -1: {
                    gctx.upgradeOfficerStar = false;
                }
                    break;
                // building
                case 12:
                case 13:
                case 21:
                case 22:
                case 31:
                case 35:
                case 37:
                case 38:
                case 41:
                case 44:
                case 45: {
                    BuildingActor actor = getBuildingActor(infoId);

                    if (actor != null) {
                        actor.doRuinsStatus();
                    }
                }
                    break;
                // 左键
                case 116: {
                    // Besides hiding button 16, this also hides the button bar's number labels.
                    setCityButtonHidden(buttonId, commonButtonView);
                    commonButtonView.setNumberLabelHidden(true);
                }
                    break;
                case 118:
                case 119:
                case 120:
                case 122: {
                    setCityButtonHidden(buttonId, commonButtonView);
                }
                    break;
                case 123: {
                    setCityButtonHidden(buttonId, commonButtonView);
                    // Lock 123 also hides the separate wish button, using INVISIBLE so it still
                    // takes up its space in the layout.
                    if (wishButton != null) {
                        wishButton.setVisibility(View.INVISIBLE);
                    }
                }
                    break;
                // 右键
                case 205:
                case 207:
                case 212:
                case 214: {
                    setCityButtonHidden(buttonId, menuView);
                }
                    break;
                // 积分赛战斗力
                case 2120: {
                    gctx.pointsBattleGrade2 = false;
                }
                    break;
                }
            }
        }

    }

    /**
     * GONE removes the button from the layout. A missing button is ignored, so locking an unknown
     * index is harmless.
     */
    private void setCityButtonHidden(int infoId, CityButtonView v) {
        TextButton button = v.getCityButton(infoId);
        if (button != null) {
            button.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean bConsume = false;
        // Back goes through the game SDK's exit flow. Without an SDK exit screen, the game's own
        // quit dialog is shown. With one, result code 4 stops the main thread, finishes the
        // activity and calls System.exit(0) even if finish throws.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            YMGameSDKManager.getInstance().exit(MainController.mainActivity, new YMExitListener() {

                @Override
                public void onNo3rdExiterProvide() {
                    ViewHelper.addExitGameDialog(Language.LKString("UI_TIPS"), Language.LKString("UI_CONFIRM_QUIT"),
                            Language.LKString("UI_CONFIRM_SURE"), Language.LKString("UI_CONFIRM_CANCEL"));
                }

                @Override
                public void onHas3rdExiterProvide(int code) {
                    if (code == 4) {
                        MainController.instance().stopThread();

                        try {
                            MainController.mainActivity.finish();
                        } catch (Exception ee) {

                        } finally {
                            System.exit(0);
                        }
                    }
                }
            });
            bConsume = true;
        } else {
            // Other keys fall through to the map view's handling.
            bConsume = super.onKeyDown(keyCode, event);
        }
        return bConsume;
    }

    @Override
    public void removeView(View view) {
        // After the real removal, whichever tracked field pointed at this view is reset to null,
        // which reopens the popup slot or allows a new reminder arrow or button hint.
        super.removeView(view);
        if (view == loadingMaskView) {
            loadingMaskView = null;
        } else if (view == currentPopupView) {
            currentPopupView = null;
        } else if (view == tempArrowView) {
            tempArrowView = null;
        } else if (view == tempButtonView) {
            tempButtonView = null;
        }
    }

    /**
     * The day is capped at 7 and then made 0-based: day 9 becomes index 6. The reward is marked as
     * shown even when the slot was busy and the popup was dropped.
     */
    public void showSevenDayReward() {
        GameContext gctx = GameContext.getInstance();
        if (gctx.player != null && gctx.player.weekRewardLog < 127) {
            int day = gctx.player.weekRewardDay;
            if (day > 7) {
                day = 7;
            }

            setCurrentPopupView(new WeekRewardSpecialView(day - 1));
            GameContext.getInstance().isSevenDayRewarded = true;
        }
    }

    public void showLoginReward() {
        GameContext gctx = GameContext.getInstance();
        // The login reward appears only when the week-reward button is not on screen, it has not
        // been shown yet, reward data exists and the slot is free. Closing it calls
        // tutorialsDelegateAction.
        if ((weekRewardButton == null || !weekRewardButton.isShown()) && gctx.isLoginRewarded == false) {
            if (gctx.loginRewardData != null && gctx.loginRewardData.size() != 0 && currentPopupView == null) {
                LoginRewardView loginRewardView = new LoginRewardView();
                loginRewardView.setCloseDelegate(this, "tutorialsDelegateAction");
                setCurrentPopupView(loginRewardView);
            }
        }
    }

    /**
     * The first request wins. Later popups are dropped, not queued, until removeView clears the
     * slot.
     */
    private void setCurrentPopupView(View view) {
        if (currentPopupView == null) {
            currentPopupView = view;
            this.addView(currentPopupView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        }
    }

    public void removeLoginRewardView() {
        this.stopLoading();
    }

    void checkGameEvent() {
    }

    protected void doRechargeStage(View v) {

        Action action = new Action(GameAction.ACTION_CHANGE_STAGE);
        action.stageClass = GameStage.STAGE_RECHARGE;
        // The default tab must be set before the stage change is queued, so the recharge stage
        // opens on tab 0.
        RechargeStage.setDefaultTab(0);
        ActionManager.addAction(action);
    }

    public static void cleanChatView() {
    }

    @Override
    protected void handlePointerDown(MotionEvent pEvent) {
        // Any press closes the quick building view unless a mainline or sub tutorial is running.
        // Tutorials keep it open so their arrows stay valid.
        if (!TutorialsManager.getInstance().isMainlineTutorials() && !TutorialsManager.getInstance().isSubTutorials()) {
            cleanBuildingQuickView();
        }
        {
            // 选中
            if (touchPointCount == 1) {
                float px = pEvent.getX();
                float py = pEvent.getY();
                selectedBuilding(px, py);
            } else {
                setSelectedActor(null);
            }

        }

        // The map's own gesture handling, such as panning and zoom, runs only while the overlays
        // are not intercepting touches.
        if (!commonButtonView.allowInterceptTouchEvent) {
            super.handlePointerDown(pEvent);
        }
    }

    @Override
    protected void handlePointerMove(MotionEvent pEvent) {
        if (selectedActor != null) {
            float px = pEvent.getX();
            float py = pEvent.getY();
            // Straight-line distance from the press point. From (100,100), a move to (106,108) is
            // 10 and keeps the selection, while (107,108) is about 10.6 and drops it.
            float length = PointF.length(px - pressedPx, py - pressedPy);
            if (length > BUILD_MAX_MOVE_DISTANCE) {
                setSelectedActor(null);
            }
        }
        if (!commonButtonView.allowInterceptTouchEvent) {
            super.handlePointerMove(pEvent);
        }
    }

    @Override
    protected void handlePointerUp(MotionEvent pEvent) {
        {
            // 选中
            handleSelectedActorTouchUpInside();
        }

        // The tap on the selected building is handled before the map sees the release, and the map
        // gets the release only while no guide is enforced.
        if (!commonButtonView.allowInterceptTouchEvent) {
            super.handlePointerUp(pEvent);
        }
    }

    private void handleSelectedActorTouchUpInside() {
        if (selectedActor != null) {
            // Tapping the hinted building clears the hint. Tapping any other building while
            // buildingLock is set does nothing.
            if (selectedActor.info.buildingID == TutorialsManager.getInstance().getBuildingHint()) {
                TutorialsManager.getInstance().notificationBuildingHint(0);
            } else {
                if (buildingLock) {
                    return;
                }
            }

            // A positive result is the ID of a campaign that still locks this building. The player
            // gets a not-unlocked notice naming its chapter-part, for example "3-2".
            int campaignID = checkNeedShowBuilding(selectedActor.info.buildingID);

            if (campaignID > 0) {
                DesignData data = DesignData.getInstance();
                CampaignInfo info = data.getCampaignInfoByID(campaignID);
                if (info != null) {
                    ActionConfirmView confirm = new ActionConfirmView();
                    String string = String.format(Language.LKString("ALERT_BUILDING_NOT_UNLOCK"), info.getChapter() + "-"
                            + info.getPart());
                    confirm.showWithTitle(this, selectedActor.info.name, string, this, "closeBuildingNotUnlock");
                }
            } else {
                // The arrow is cleared directly before the quick view opens for this building.
                selectedActor.showArrow = false;
                BuildingData info = selectedActor.info;
                if (info != null) {
                    if (quickBuildingView == null) {
                        quickBuildingView = new QuickBuildingView(this);
                        quickBuildingView.setOnClickListener(this);
                    }

                    quickBuildingView.setBuilding(selectedActor);
                    if (quickBuildingView.getParent() == null) {
                        ViewGroup.LayoutParams params = ViewHelper.getParams2(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT,
                                null, new int[] {});
                        // Inserted at the button bar's index, so the quick view sits below the
                        // button bar and every widget added after it, and those stay tappable.
                        int index = indexOfChild(commonButtonView);
                        this.addView(quickBuildingView, index, params);
                        {
                            if (!TutorialsManager.getInstance().isMainlineTutorials()
                                    && !TutorialsManager.getInstance().isSubTutorials()) {
                                quickBuildingView.doAnimation(false);
                            }
                        }
                    }

                }
            }
        }
    }

    /**
     * Closing the not-unlocked notice also drops the building selection.
     */
    public void closeBuildingNotUnlock(View view) {
        setSelectedActor(null);
    }

    /**
     * Checks targets in priority order: the first eligible resource actor within range, then the
     * alliance actor, then the nearest building. Each of the first two returns at once, so a
     * resource tap never selects its building.
     */
    private void selectedBuilding(float px, float py) {
        PointF point = pointInMap(px, py);

        TutorialsManager manager = TutorialsManager.getInstance();

        ResourceActor resActor = null;
        for (ResourceActor actor : resourceActors) {
            if (actor.visible && actor.touchable) {
                // A resource is tappable only if its building is touchable or shows a resource
                // hint, so the tutorial resource hint works even when buildings are locked.
                if (actor.buildingOwner != null && (actor.buildingOwner.touchable || actor.buildingOwner.showResouceHint)) {
                    if (buildingLock == false || actor.buildingOwner.info.buildingID == manager.getBuildingHint()) {
                        // The first resource actor in list order within 70 wins, not the nearest
                        // one.
                        if (actor.distanceFrom(point) <= RES_SELECTED_RANGE) {
                            resActor = actor;
                            break;
                        }
                    }
                }
            }
        }

        if (resActor != null) {
            TutorialsPreviewView preView = (TutorialsPreviewView) findViewById(8320);

            if (preView != null) {
                preView.cancelDoEndAction = false;
            }
            handleTutorialsEnableTrigger();
            if (TutorialsManager.getInstance().isInsideTutorials()) {
                setResourceActorLockRatio(false);
            }
            {
                GameContext ctx = GameContext.getInstance();
                CityResource res = ctx.city.cityResource;
                this.selectResourceActors = resActor;

                boolean bTutorials = manager.isMainlineTutorials();
                // The cap check is skipped during tutorials, so tutorial collection steps never
                // stop at the storage tip.
                if (!bTutorials && !manager.isInsideTutorials()) {
                    switch (resActor.resourceType) {
                    case 3: {
                        // If stock plus one production batch would exceed the cap, a tip is shown
                        // instead of collecting. For example, energy 900 plus energyPdu 200
                        // against a cap of 1000 shows the tip. The actor is already stored, so
                        // collecting can still go ahead after confirming.
                        if (res.energy + res.energyPdu > res.energyCap) {
                            showResourceFulltips();
                            return;
                        }
                    }
                        break;
                    case 2: {
                        if (res.material + res.materialPdu > res.materialCap) {
                            showResourceFulltips();
                            return;
                        }
                    }
                        break;
                    case 1: {

                        if (res.gold + res.goldPdu > res.goldCap) {
                            showResourceFulltips();
                            return;
                        }
                    }
                        break;
                    }
                }
            }
            resActor.setSelectedResourceActor();
            clearAllBuildingGuide();
            return;
        }

        if (allianceInfoActor != null && allianceInfoActor.visible) {
            if (allianceInfoActor.distanceFrom(point) <= RES_SELECTED_RANGE) {
                allianceInfoActor.visible = false;
                Action action = new Action(GameAction.ACTION_CHANGE_STAGE);
                action.stageClass = GameStage.STAGE_ALLIANCE;
                ActionManager.addAction(action);
                GameContext.getInstance().hasAllianceEvent = false;
                return;
            }

        }

        BuildingActor closestActor = null;
        // 最近的建筑范围
        float minDistance = BUILD_SELECTED_RANGE * BUILD_SELECTED_RANGE;
        for (BuildingActor actor : buildings) {
            // During a mainline tutorial or while buildingLock is set, only the hinted building
            // can be picked.
            if (manager.isMainlineTutorials() || buildingLock) {
                if (manager.getBuildingHint() != actor.info.buildingID) {
                    continue;
                }
            }

            float distance = actor.distanceFrom(point);
            if (distance <= BUILD_SELECTED_RANGE && distance < minDistance) {
                minDistance = distance;
                closestActor = actor;
            }
        }
        if (closestActor != null) {
            setSelectedActor(closestActor);
            pressedPx = px;
            pressedPy = py;
        }
    }

    /**
     * The main confirm calls dosetSelectedResourceActor to collect anyway. The extra button,
     * relabelled for the store upgrade, calls doMoveToStoreHouse.
     */
    public void showResourceFulltips() {
        String keyString = "doMoveToStoreHouse";
        ActionConfirmView confirmView = new ActionConfirmView(UIMainView.Scale2x(320), UIMainView.Scale2x(180));
        confirmView.showWithTitleTwoConfirm(MainController.mainView, Language.LKString("UI_HINTS"),
                Language.LKString("MESSAGE_CONTINUE"), this, "dosetSelectedResourceActor", 2176, false, null);
        confirmView.otherConfirmButton.setText(Language.LKString("UPGARDE_STORE"));
        confirmView.otherConfirmMethod = keyString;
    }

    public void dosetSelectedResourceActor(View view) {
        if (selectResourceActors != null) {
            selectResourceActors.setSelectedResourceActor();
        }
    }

    /**
     * Queues the building info view for building 41, but only while the current stage is the city
     * stage.
     */
    public static void doMoveToStoreHouse(View view) {
        MainController controller = MainController.instance();
        Stage cityStage = controller.getCurrentStage();
        if (cityStage instanceof CityStage) {
            Action action2 = new Action(GameAction.ACTION_SHOW_BUILDING_INFO_VIEW);
            action2.int0 = 41;
            ActionManager.addAction(action2);
        }
    }

    /**
     * Same as doMoveToStoreHouse, but for building 11.
     */
    public static void doMoveToCommandCenter(View view) {
        MainController controller = MainController.instance();
        Stage cityStage = controller.getCurrentStage();
        if (cityStage instanceof CityStage) {
            Action action2 = new Action(GameAction.ACTION_SHOW_BUILDING_INFO_VIEW);
            action2.int0 = 11;
            ActionManager.addAction(action2);
        }
    }

    private void cleanBuildingQuickView() {
        if (quickBuildingView != null) {
            quickBuildingView.removeFromSuperView();
        }
    }

    public void setSelectedActor(BuildingActor actor) {

        // Setting the same actor again does nothing. Otherwise the old actor is deselected, and a
        // non-null new actor is highlighted, clears all guides and triggers tutorials. Passing
        // null only deselects.
        if (selectedActor != actor) {
            // 取消
            if (selectedActor != null) {
                selectedActor.setShowSelected(false);
            }
            this.selectedActor = actor;
            if (selectedActor != null) {
                selectedActor.setShowSelected(true);

                clearAllBuildingGuide();

                handleTutorialsEnableTrigger();
            }
        }

    }

    @Override
    protected void doNormalClick(View view) {
        // Outside tutorials, a click on the quick view closes it. The base class still handles the
        // click afterwards.
        if (view == quickBuildingView && !TutorialsManager.getInstance().isMainlineTutorials()
                && !TutorialsManager.getInstance().isSubTutorials()) {
            removeView(view);
        }
        super.doNormalClick(view);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Any touch ends the level-up animation on building 11 before normal touch handling.
        if (commanderCenterActor != null && commanderCenterActor.isLevelupAniStatus) {
            commanderCenterActor.handleEndLevelUpAnim();
        }

        return super.onTouchEvent(event);
    }

    @Override
    public void chatViewBriefModeSelected(ChatView chatView) {
        AnimationView.popAndCancelChat(fullChatView);
    }

    @Override
    public void chatViewFullModeSelected(ChatView chatView) {
        // The full chat is created on first use and added hidden. AnimationView.popAndCancelChat
        // then animates it, and it is raised above the overlays.
        if (fullChatView == null) {
            fullChatView = new ChatView(3, this);
            this.addView(fullChatView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
            fullChatView.setVisibility(View.INVISIBLE);
        }
        AnimationView.popAndCancelChat(fullChatView);
        bringChildToFront(fullChatView);

        // Sends an analytics event through TDUtil each time full chat mode opens.
        TDUtil.sendTDData(Language.LKString("TD_ENTER_CHAT"));
    }

    private void checkQuestDone() {
        // Refreshes the menu's status flags, then gives tutorials a chance to react to the
        // finished quest.
        menuView.checkStatusForFlag();
        TutorialsManager.getInstance().triggerTutorials(this);
    }

    public void viewWillShow() {

    }

    public void viewDidShow() {
        TutorialsManager manager = TutorialsManager.getInstance();

        boolean bTutorials = manager.isMainlineTutorials();

        // In a mainline tutorial, guiding with an ID no building carries locks every building, and
        // the mini chat is hidden until tutorialsActionEnd sees part -1.
        if (bTutorials) {
            enableBuildingGuide(0);
            // for tutorials
            if (miniChatView != null) {
                miniChatView.setShowChatView(false);
            }
        }

        {
            // tutorials preview
            manager.notificationPreview(this);

            GameContext ctx = GameContext.getInstance();

            // quest finish
            boolean isShowCityAwardView = false;
            // A pending quest reward is shown once as an alert and the ID is cleared afterwards.
            // The resource label is rebuilt because the reward changed the resources.
            int quest = ctx.awardQuestID;
            if (quest > 0) {
                DesignData data = DesignData.getInstance();
                QuestInfo info = data.getQuestInfo(quest);
                if (info != null) {
                    AlertView view = AlertView.getAlertView("", 5);
                    view.createRewardPanel(info.reward, 15, 0);
                    view.setCloseInvoke(this, "tutorialsDelegateAction");
                    AlertManager.getInstance().addAlertView(view);
                    updateResource();
                }
                ctx.awardQuestID = 0;
            }

            boolean hasTutorials = false;
            // hasTutorials holds back all the optional popups below while any tutorial is running
            // or about to start.
            if (manager.isInsideTutorials() || manager.hasNextSubTutotrials(this) || manager.isSubTutorials()) {
                hasTutorials = true;
                handleTutorialsEnableTrigger();
            }

            {

                if (manager.getBuildingHint() > 0) {
                    if (!isShowCityAwardView) {
                        if (!TutorialsManager.getInstance().isMainlineTutorials()) {
                            int id = manager.getBuildingHint();
                            // Hints below 255 use the soft guide. Larger values store the building
                            // ID from bit 16 up and use the enforced guide: 720896 >> 16 gives 11.
                            if (id < 255) {
                                enableBuildingGuide(id, false);
                            } else {
                                id = id >> 16;
                                enableBuildingGuide(id);
                            }
                        }
                    }
                }

                if (manager.getButtonHint() > 0) {
                    if (!isShowCityAwardView && tempButtonView == null) {
                        if (!TutorialsManager.getInstance().isInsideSubTutorials() && !hasTutorials) {
                            int buttonHint = manager.getButtonHint();
                            // The button hint gets a passive tutorial arrow: transparent and not
                            // clickable, so the player can still use the UI. It is kept in
                            // tempButtonView to block the other popups.
                            final TextButton button = getActionButton(buttonHint);
                            if (button != null) {
                                final TutorialsInfo info = new TutorialsInfo();
                                List list = new ArrayList(2);
                                list.add(1);
                                list.add(1);

                                info.infoObject = list;
                                {
                                    TutorialsManager.showTutorialsArrow(info, this, this, button, true);

                                    TutorialsComponent view2 = TutorialsManager.getInstance().getCurrTutorialsView();
                                    if (view2 != null) {
                                        view2.setBackgroundColor(Color.TRANSPARENT);
                                        view2.setClickable(false);
                                        view2.restoreActionView();
                                    }
                                    tempButtonView = view2;
                                }

                            }
                        }
                    }
                }
            }

            // seven day reward
            int data = ctx.player.weekRewardLog;
            int count = 0;
            for (int i = 0; i < 7; i++) {
                int mask = 1 << i;
                if ((data & mask) != 0) {
                    count++;
                }
            }
            int day = ctx.player.weekRewardDay;

            if (day > 7) {
                day = 7;
            }
            // Marked as claimed when the number of claimed bits reaches the day number, with the
            // day capped at 7. For example, log 0b0011111 (5 bits) with day 5 counts as claimed;
            // with day 6 the popup is offered.
            if (count >= day) {
                ctx.isSevenDayRewarded = true;
            }

            if (!ctx.isSevenDayRewarded && !bTutorials && currentPopupView == null && tempButtonView == null
                    && !TutorialsManager.getInstance().isInsideSubTutorials() && !hasTutorials) {
                showSevenDayReward();
            }

            if (ctx.isSevenDayRewarded && currentPopupView == null && !bTutorials && tempButtonView == null) {
                // The login reward is offered only after all seven week-reward bits are set, at or
                // above 127.
                if (data >= 127) {
                    if (!TutorialsManager.getInstance().isInsideSubTutorials() && !hasTutorials) {
                        showLoginReward();
                    }
                }
            }
            {
                ArrayList<QuestInfo> list = ctx.cityQuest.getTempAcceptedQuest();

                TextButton button = commonButtonView.getCityButton(MenuButtonType.MenuMission);
                // The quest-finish tip appears only when no quest reward was shown on this pass.
                // It opens for the first accepted quest whose done status is 0.
                if (quest <= 0 && button != null) {
                    if (button.isShown()) {
                        if (!bTutorials && currentPopupView == null && tempArrowView == null) {
                            if (!hasTutorials) {
                                for (QuestInfo info : list) {
                                    if (info != null) {
                                        int status = ctx.cityQuest.checkDoneStatus(info.questID);

                                        if (status == 0 && ctx.isShowfinishQuest) {
                                            QuestFinishTipsView finishTipsView = new QuestFinishTipsView(info);
                                            isShowCityAwardView = true;
                                            setCurrentPopupView(finishTipsView);
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                {
                    if (!bTutorials && ctx.needShowEquipTipsList != null && ctx.needShowEquipTipsList.size() > 0) {
                        if (!isShowCityAwardView) {
                            if (currentPopupView == null && tempArrowView == null) {
                                if (!TutorialsManager.getInstance().isMainlineTutorials() && !hasTutorials) {
                                    this.postDelayed(new Runnable() {
                                        public void run() {
                                            SparseArray<PlayerItem> dict = GameContext.getInstance().needShowEquipTipsList;
                                            if (dict != null && dict.size() > 0) {
                                                // Chooses the tip item with the highest grade; on
                                                // equal grades the earlier one stays. For grades 2,
                                                // 5 and 3, the grade-5 item is shown.
                                                PlayerItem maxItem = dict.valueAt(0);
                                                for (int i = 1; i < dict.size(); i++) {
                                                    PlayerItem item = dict.valueAt(i);
                                                    if (maxItem.getItem().grade < item.getItem().grade) {
                                                        maxItem = item;
                                                    }
                                                }
                                                setCurrentPopupView(new EquipItemTipsView(maxItem));
                                            }
                                        }
                                    }, 1000);
                                    // block the other popups below
                                    bTutorials = true;
                                }
                            }
                        }
                    }
                }
            }

            // leaderboard
            {
                if (!bTutorials && ctx.godTowerKickerValue > 0) {
                    if (!isShowCityAwardView) {
                        if (currentPopupView == null && tempArrowView == null) {
                            if (!TutorialsManager.getInstance().isMainlineTutorials() && !hasTutorials) {
                                if (ctx.godTowerKickerID > 0) {
                                    String str = String.format(Language.LKString("MSG_GOD_TOWER_BE_KICK_1"),
                                            ctx.godTowerKickerName,
                                            ctx.godTowerKickerValue);
                                    ActionConfirmView confirmView = ActionConfirmView.showConfirmView(this,
                                            Language.LKString("TITLE_GOD_TOWER_BE_KICK"), str, this, "doRequestPlayerEnemy");
                                    // showConfirmView adds the dialog itself, so the slot is
                                    // filled directly to block the later popups without adding the
                                    // view twice.
                                    currentPopupView = confirmView;
                                } else {
                                    String str = String.format(Language.LKString("MSG_GOD_TOWER_BE_KICK_2"),
                                            ctx.godTowerKickerName,
                                            ctx.godTowerKickerValue);
                                    ActionConfirmView confirmView = ActionConfirmView.showConfirmView(this,
                                            Language.LKString("TITLE_GOD_TOWER_BE_KICK"), str, this, "",
                                            128);
                                    currentPopupView = confirmView;
                                }
                                // Name and value are cleared so the notice appears once. The
                                // kicker ID stays for doRequestPlayerEnemy, which clears it after
                                // its request.
                                ctx.godTowerKickerName = "";
                                ctx.godTowerKickerValue = 0;
                            }
                        }
                    }
                }
            }
            // be occupy
            if (!bTutorials && ctx.needShowBeOccupy) {
                if (ctx.city.seizeID > 0) {
                    if (!isShowCityAwardView) {
                        if (currentPopupView == null && tempArrowView == null) {
                            if (!TutorialsManager.getInstance().isMainlineTutorials() && !hasTutorials) {
                                String str = String.format(Language.LKString("MSG_BE_OCCUPY"), ctx.city.seizeName);
                                ActionConfirmView confirmView = ActionConfirmView.showConfirmView(this,
                                        Language.LKString("TITLE_BE_OCCUPY"), str, this, "doEnterCommandCenter");
                                currentPopupView = confirmView;
                                // The occupy notice is marked as shown only when it was actually
                                // displayed, so a blocked pass tries again next time.
                                ctx.needShowBeOccupy = false;
                            }
                        }
                    }
                }
            }

            // open activity
            if (!bTutorials && !TutorialsManager.getInstance().isInsideSubTutorials() && !hasTutorials
                    && currentPopupView == null && tempButtonView == null && ctx.isLoginShowActivity) {
                // The activity stage opens once per login. The offline friend-action alert runs in
                // the else branch, so it waits for any pass where the activity stage is not
                // opened.
                ctx.isLoginShowActivity = false;
                Action action = new Action(GameAction.ACTION_CHANGE_STAGE);
                action.stageClass = GameStage.STAGE_ACTIVITY;
                ActionManager.addAction(action);
            } else {
                if (GameContext.getInstance().city.outlineGetAction != 0) {
                    AlertView.showAlert(String.format(Language.LKString("OUTLINE_GET_FRIEND_ACTION_TIPS"),
                            GameContext.getInstance().city.outlineGetAction));
                    GameContext.getInstance().city.outlineGetAction = 0;
                }
            }
        }

        // The level-up bag hint is checked on every show, without limiting it to the current
        // level.
        checkLevelUpBagHint(false);
    }

    public void doRequestPlayerEnemy(View view) {
        // Requests the kicker's status, then clears the stored kicker ID so it is used only once.
        RequestSender.requestFriendEnemiesStatus(GameContext.getInstance().godTowerKickerID);
        GameContext.getInstance().godTowerKickerID = 0;
    }

    public void doEnterCommandCenter(View view) {
        Action action = new Action(GameAction.ACTION_ENTER_BUILDING);
        action.int0 = 11;
        ActionManager.addAction(action);
    }

    private TextButton getActionButton(int buttonHint) {
        TextButton button = null;
        // 100-199 looks in the button bar and 200-299 in the menu, using the last two digits as
        // the type: 214 gives the menu's MenuButtonType.valueOf(14). Values outside those ranges
        // return null.
        boolean group = (buttonHint >= 100 && buttonHint < 200);
        MenuButtonType type = MenuButtonType.valueOf(buttonHint % 100);
        if (group) {
            button = commonButtonView.getCityButton(type);
        } else {
            group = (buttonHint >= 200 && buttonHint < 300);
            if (group) {
                button = menuView.getCityButton(type);
            }
        }
        return button;
    }

    /**
     * Runs one tutorial step by its infoType. Returning false tells the manager the step could not
     * be shown, for example because its target view is not ready. Any reminder arrow is removed
     * first.
     */
    public boolean tutorialsAction(final TutorialsInfo info) {
        if (tempArrowView != null) {
            removeView(tempArrowView);
        }
        switch (info.infoType) {
        case 1: {
            doMessageTutorialsSpecialEvent(info);
            // The special-event handler runs before the message is shown, because sign 1 formats
            // the city name into the message list.
            TutorialsManager.showTutorialsMessage(info, this);
            if (info.sign == 1) {
                TutorialsPreviewView preView = (TutorialsPreviewView) findViewById(8320);
                if (preView != null) {
                    preView.cancelDoEndAction = true;
                }
            }
        }
            break;
        case 2: {
            if (info.sign == 1) {
                BuildingUpgradeInfoView infoView = null;
                try {
                    // The catch also covers a wrong view type under ID 1020, so the step fails
                    // with false instead of crashing.
                    infoView = (BuildingUpgradeInfoView) findViewById(1020);
                    if (infoView == null) {
                        return false;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    return false;
                }
                View view = infoView.getActionButton();
                if (view == null) {
                    return false;
                }

                TutorialsManager.showTutorialsArrow(info, this, this, view, false);
            } else if (info.sign == 2) {
                View view = questView.getSwitchButton();
                if (!TutorialsManager.checkViewIsReady(view, this, this)) {
                    return false;
                }
                ViewGroup.LayoutParams layoutParams = null;
                layoutParams = questView.getSwtichButtonLayout(true);
                TutorialsManager.showTutorialsArrow(info, this, this, null, view, true, layoutParams);
                return true;
            } else if (info.sign == 3) {
                int searchTag = info.getArrowID();
                if (questView != null) {
                    questView.setListViewShow(true);
                    View view = questView.getQuestView(searchTag);
                    if (!TutorialsManager.checkViewIsReady(view, this, this)) {
                        return false;
                    }
                    TutorialsManager.showTutorialsArrow(info, this, this, view, true);
                    return true;
                } else {
                    return false;
                }
            } else if (info.sign == 4) {
                if (questMainView != null) {
                    if (!TutorialsManager.checkViewIsReady(questMainView.getGotoButton(), this, this)) {
                        return false;
                    }
                    TutorialsManager.showTutorialsArrow(info, this, this, questMainView.getGotoButton(), true);
                    return true;
                } else {
                    return false;
                }
            } else if (info.sign == 5) {
                if (currentPopupView != null) {
                    if (currentPopupView instanceof CityAwardView) {
                        CityAwardView view = (CityAwardView) currentPopupView;
                        View view1 = view.getConfirmButton();
                        if (!TutorialsManager.checkViewIsReady(view1, this, this)) {
                            return false;
                        }
                        TutorialsManager.showTutorialsArrow(info, this, this, view1, true);
                        return true;
                    } else {
                        return false;
                    }

                } else {
                    return false;
                }
            } else {
                // Any other sign points at a menu or button-bar button. Showing is posted so it
                // happens after the current layout pass. requestCondition 1 makes the arrow
                // passive; 2 removes it and clicks the button for the player.
                int searchTag = info.getArrowID();
                final TextButton textButton = getActionButton(searchTag);
                if (textButton != null) {
                    TutorialsManager.getInstance().notificationButtonHint(searchTag);
                } else {
                    return false;
                }
                this.post(new Runnable() {
                    public void run() {
                        TutorialsManager.showTutorialsArrow(info, CityView.this, CityView.this, textButton, true);
                        if (info.requestCondition == 1) {
                            TutorialsComponent view2 = TutorialsManager.getInstance().getCurrTutorialsView();
                            if (view2 != null) {
                                view2.setBackgroundColor(Color.TRANSPARENT);
                                view2.setClickable(false);
                                view2.restoreActionView();
                            }
                            clearAllBuildingGuide();
                        } else if (info.requestCondition == 2) {
                            TutorialsManager.getInstance().removeLastTutorialsView(null, false);
                            textButton.performClick();
                        }
                    }
                });
            }
        }
            break;
        case 3: {
            // A negative building ID is turned positive. Sign 1 locks screen touch and
            // buildingLock and uses the soft guide; other signs use the enforced guide.
            int buildingID = (Integer) info.infoObject;
            if (info.sign == 1) {
                enableScreenTouch(false);
                buildingLock = true;
                enableBuildingGuide(Math.abs(buildingID), false);
            } else {
                enableBuildingGuide(Math.abs(buildingID));
            }
        }
            break;
        case 5: {
            clearAllBuildingGuide();
            int selectTag = info.getArrowID();
            final CommonButtonView buttonView = null;
            final TextButton textButton = getActionButton(selectTag);

            TutorialsManager.getInstance().notificationButtonHint(selectTag);

            TutorialsManager.showTutorialsTextArrow(textButton, true, this, null, buttonView, -1, info, this);
            if (info.requestCondition > 0) {
                TutorialsComponent view2 = TutorialsManager.getInstance().getCurrTutorialsView();
                if (view2 != null) {
                    view2.setBackgroundColor(Color.TRANSPARENT);
                    view2.setClickable(false);
                    view2.restoreActionView();
                }
            }
        }
            break;
        case 9: {
            // Tutorial step checking is turned off before switching to the battle stage with the
            // tutorial's battle ID.
            TutorialsManager.getInstance().isEnableCheckTutorialsStep = false;

            clearAllBuildingGuide();
            int battleID = (Integer) info.infoObject;
            GameContext ctx = GameContext.getInstance();
            ctx.battleID = battleID;
            Action action = new Action(GameAction.ACTION_CHANGE_STAGE);
            action.stageClass = GameStage.STAGE_BATTLE;
            ActionManager.addAction(action);
        }
            break;
        case 10: {
            // Returns false right after queueing the stage, so the closing mask raise at the end
            // does not run.
            ActionManager.addAction(GameStage.STAGE_CHOOSE_SIDE);
            return false;
        }
        case 12: {
            TutorialsManager.showTutorialsPreview(info, this, this);
        }
            break;
        case 13: {
            // The first list element is the building and the second is the tip text, rendered as
            // the shared start-hint image.
            int buildingID = DataConvertUtil.getIntValue((List) info.infoObject, 0);
            String tipsString = DataConvertUtil.getStringValue((List) info.infoObject, 1);
            moveToBuilding(buildingID, true);
            enableBuildingStart(buildingID, true, tipsString);
        }
            break;
        case 14: {
            int buildingID = (Integer) info.infoObject;
            // A positive ID lights the building and moves to it. A negative ID turns its light
            // off. Either way the step is marked as skipped and false is returned.
            if (buildingID > 0) {
                enableBuildingLight(buildingID, true);
                moveToBuilding(buildingID, true);
                TutorialsManager.getInstance().setSkipCurrTutorialsStep(true);
            } else {
                enableBuildingLight(-buildingID, false);
                TutorialsManager.getInstance().setSkipCurrTutorialsStep(true);
            }
            return false;
        }
        case 15: {
            // Screen touch is locked even when no matching visible resource actor exists and the
            // step then returns false.
            enableScreenTouch(false);
            int buildingID = (Integer) info.infoObject;
            int resourceType = 0;
            boolean hasActor = false;
            // The same building-to-type table as getResourceActor; the two must stay in step.
            switch (buildingID) {
            case 12:
                resourceType = 2;
                break;
            case 13:
                resourceType = 3;
                break;
            case 31:
                resourceType = 1;
                break;
            }
            for (ResourceActor resActor : resourceActors) {
                if (resActor != null && resActor.resourceType == resourceType && resActor.visible) {
                    hasActor = true;
                }
            }
            if (hasActor) {
                enableBuildingResourceHint(buildingID, true);
                moveToBuilding(buildingID, true);
                TutorialsPreviewView preView = (TutorialsPreviewView) findViewById(8320);
                if (preView != null) {
                    preView.cancelDoEndAction = true;
                }
            } else {
                return false;
            }
        }
            break;
        case 20: {
            doMessageTutorialsSpecialEvent(info);
            TutorialsManager.showTutorialsWelcome(info, this, this);
        }
            break;
        case 21: {
            TutorialsManager.showTutorialsReward(info, this, this);
        }
            break;
        case 23: {
            doTutorialsUnlock(info);
        }
            break;
        case 24: { // 奖励领取
            doTutorialsReward(info);
        }
            break;
        case 25: {
            int itemID = (Integer) info.infoObject;
            GameContext ctx = GameContext.getInstance();
            SparseArray<PlayerItem> playerItems = ctx.city.getPlayerItem();
            PlayerItem item = null;
            // Uses the first bag entry with the requested item ID. Nothing is sent when the player
            // has none.
            for (int i = 0; i < playerItems.size(); i++) {
                PlayerItem playerItem = playerItems.valueAt(i);
                if (playerItem != null) {
                    if (playerItem.itemID == itemID) {
                        item = playerItem;
                        break;
                    }
                }
            }

            if (item != null) {
                RequestSender.requestUseItem(item.bagPos, 0);
            }
        }
            break;
        case 26: {
            // Sign -1 opens the quest stage on the quest given by requestCondition, sign 1 opens
            // the clearance stage, and any other sign fails.
            if (info.sign == -1) {
                QuestStage.defaultShowQuest = info.requestCondition;
                ActionManager.addAction(QuestStage.class);
                return true;
            } else if (info.sign == 1) {
                ActionManager.addAction(ClearanceStage.class);
                return true;
            }
            return false;
        }
        default:
            return false;
        }
        // After a shown step, the loading mask, if still present, is raised so it keeps covering
        // the tutorial views.
        if (loadingMaskView != null) {
            bringChildToFront(loadingMaskView);
        }
        return true;

    }

    private void doTutorialsReward(TutorialsInfo info) {
        int lotteryID = (Integer) info.infoObject;
        RequestSender.requestTutorialsReward(lotteryID);
    }

    /**
     * Lifts a lock. Feature flags are set first, and negative IDs are then mapped to the icon to
     * focus. The screen is locked and the unlock animation is played toward a building's screen
     * point or a button.
     */
    private void doTutorialsUnlock(final TutorialsInfo info) {
        int unlockID = DataConvertUtil.getIntValue((List) info.infoObject, 0);
        handleSpecialTutorialsLock(unlockID);
        unlockID = handleSpecialTutorialsIcon(unlockID);
        if (unlockID == 45) {
            TutorialsManager.getInstance().notificationRemovePreview(this, 0);
        } else {
            TutorialsManager.getInstance().notificationPreviewHidden(this, true);
        }

        enableScreenTouch(false);

        Object focusView = null;
        PointF buildingPoint = new PointF(0, 0);
        if (unlockID >= 11 && unlockID <= 45) {
            TutorialsManager.getInstance().isEnableCheckTutorialsStep = false;

            // The camera jumps to the building only to read its screen point and is then put back,
            // so the player never sees the jump.
            PointF tempPoint = centerPoint;
            float scaleW = Screen.screenWidth / screenSize.x;
            float scaleH = Screen.screenHeight / screenSize.y;
            moveToBuilding(unlockID, false);
            BuildingActor buildingActor = getBuildingActor(unlockID);
            buildingPoint = getBuildingScreenPosition(buildingActor);
            setCenterPoint(tempPoint);

            // The point is scaled from the map's screen size to the real screen. If screenWidth is
            // twice screenSize.x, an x of 100 becomes 200.
            buildingPoint.x = buildingPoint.x * scaleW;
            buildingPoint.y = buildingPoint.y * scaleH;
            focusView = buildingActor;
        } else {
            // The button tag is the ID modulo 1000, so 2120 and 3120 both point at button 120 of
            // the button bar.
            int tagID = unlockID % 1000;
            View actionView = getActionButton(tagID);

            switch (unlockID) {
            case 122: {
                GameContext.getInstance().enableActivity = true;
            }
                break;
            case 123: {
                updateWishButtonInfo();
            }
                break;
            case 215: {
                GameContext.getInstance().enableChat = true;
                actionView = miniChatView.switchBtn;
            }
                break;
            case 216: {
                // The menu number labels come back 10000 ms after unlock 216.
                this.postDelayed(new Runnable() {
                    public void run() {
                        doNumberLabelUnLock();
                    }
                }, 10000);
            }
                break;
            case 2120:
            case 3120: {
                // 积分赛
                GameContext.getInstance().pointsBattleGrade2 = true;
                GameContext.getInstance().pointsBattleGrade3 = true;
            }
                break;
            }
            // Both bars are reset to their intact state so the newly unlocked button shows.
            commonButtonView.doIntactStatus();
            menuView.doIntactStatus();
            focusView = actionView;
        }

        TutorialsManager.showTutorialsUnlock(info, this, "doTutorialsUnlockAction", focusView, buildingPoint, false);
    }

    public void doTutorialsUnlockAction(Object obj) {
        // Runs when the unlock animation ends on a building: the camera animates to it and the
        // building is shown intact.
        if (obj != null && obj instanceof BuildingActor) {
            BuildingActor view = (BuildingActor) obj;
            moveToBuilding(view.info.buildingID, true);
            view.doIntactStatus();
        }
    }

    private void doNumberLabelUnLock() {
        menuView.setNumberLabelHidden(false);
    }

    private PointF getBuildingScreenPosition(BuildingActor buildingActor) {
        PointF point = new PointF(0, 0);
        // A null actor gives (0,0) instead of a projected point.
        if (buildingActor == null) {
            return point;
        }
        return pointInScreen(buildingActor.position.x, buildingActor.position.y);
    }

    /**
     * Switches touch on every building and sets all five overlays to intercept when touch is
     * disabled, so the map cannot be panned while locked.
     */
    private void enableScreenTouch(boolean isEnable) {
        if (buildings != null) {
            for (BuildingActor building : buildings) {
                building.setIsEnableTouch(isEnable);
            }

            commonButtonView.allowInterceptTouchEvent = !isEnable;
            menuView.allowInterceptTouchEvent = !isEnable;
            resourceLabel.allowInterceptTouchEvent = !isEnable;
            questView.allowInterceptTouchEvent = !isEnable;
            eventView.allowInterceptTouchEvent = isEnable ? false : true;
        }
    }

    /**
     * Maps negative lock IDs to the icon that represents them: -12 to building 36, -2 to building
     * 44, and the officer and item flags to menu button 212. Other IDs are returned unchanged.
     */
    private int handleSpecialTutorialsIcon(int unlockID) {
        switch (unlockID) {
        case -12:
            unlockID = 36;
            break;
        case -7:
        case -6:
        case -4:
        case -3:
        case -1: {
            unlockID = 212;
        }
            break;
        case -2: {
            unlockID = 44;
        }
            break;
        }

        return unlockID;
    }

    /**
     * Sets the GameContext feature flag for a negative lock ID back to true. -12 has no flag and
     * is handled only by the icon mapping.
     */
    private void handleSpecialTutorialsLock(int lockID) {
        switch (lockID) {
        case -1: {
            GameContext.getInstance().upgradeOfficerStar = true;
        }
            break;
        case -6: {
            GameContext.getInstance().upgradeOfficerLevelup = true;
        }
            break;
        case -7: {
            GameContext.getInstance().upgradeOfficerExp = true;
        }
            break;
        case -4: {
            GameContext.getInstance().upgradeItemLevelup = true;
        }
            break;
        case -3: {
            GameContext.getInstance().upgradeItemRebuild = true;
        }
            break;
        case -2: {
            GameContext.getInstance().enableResouce = true;
        }
            break;
        }
    }

    private void enableBuildingResourceHint(int buildingID, boolean isEnable) {
        // The enforced guide with an ID no building carries first locks every building. The hint
        // flag then lets selectedBuilding accept this building's resource actor.
        enableBuildingGuide(0, true);
        for (BuildingActor building : buildings) {
            if (building.info.buildingID == buildingID) {
                building.showResouceHint = isEnable;
            }
        }
    }

    /**
     * Clears every arrow, then turns on the start hint for each building with this ID. The tip
     * bitmap is set through BuildingActor's static setter, so it is shared by all buildings.
     */
    private void enableBuildingStart(int buildingID, boolean isEnable, String tipsString) {
        {
            for (BuildingActor building : buildings) {
                building.setShowArrow(false);
            }
        }
        {
            for (BuildingActor building : buildings) {
                if (building.info.buildingID == buildingID) {
                    TutorialsManager.getInstance().notificationBuildingHint(buildingID);

                    building.setShowStartHint(isEnable);

                    Bitmap bitmap = getTutorialsHintImage(tipsString);
                    BuildingActor.setHintStringTex(bitmap);
                }
            }
        }
    }

    /**
     * Draws the tip text on the description box image into a bitmap. It returns null for null or
     * empty text.
     */
    private Bitmap getTutorialsHintImage(String string) {
        Bitmap bitmap = null;
        if (string != null && string.length() > 0) {
            Drawable drawable = DeviceInfo.getScaleImage("xs-descriptionbox.png");
            RelativeLayout.LayoutParams params = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, Scale2x(36), null,
                    new int[] {});
            TextView textView = new TextView(MainController.mainContext);
            textView.setText(string);
            textView.setTextSize(Scale2x(12));
            textView.setTypeface(GAME_FONT);
            textView.setTextColor(Color.BLACK);
            textView.setBackgroundDrawable(drawable);
            textView.setLayoutParams(params);
            bitmap = ViewHelper.convertViewToBitmap(textView);
        }
        return bitmap;
    }

    private void doMessageTutorialsSpecialEvent(TutorialsInfo info) {
        switch (info.sign) {
        case -4: {
            enableBuildingGuide(35);
        }
            break;
        case 1: {
            // Sign 1 formats the city name into the message's first string and writes it back into
            // the same list, so the message shown afterwards uses the formatted text.
            if (info.infoObject instanceof List) {
                List infoListList = (List) info.infoObject;

                String string = DataConvertUtil.getStringValue(infoListList, 0);
                if (string != null) {
                    GameContext gctx = GameContext.getInstance();
                    string = String.format(string, gctx.city.name);
                    infoListList.remove(0);
                    infoListList.add(0, string);
                }
            }
        }
            break;
        case 2: {
            setResourceActorLockRatio(true);
        }
            break;
        case 3: {
            setResourceActorLockRatio(false);
        }
            break;
        case 4: {
            clearAllBuildingGuide();
        }
            break;
        case 5: {
            // Buildings 31, 12 and 13 are the three that getResourceActor gives resources to. Each
            // is shown intact and lit, then the camera goes to 13. getBuildingActor must find all
            // three.
            int[] buildingIds = new int[] { 31, 12, 13 };
            for (int i = 0; i < buildingIds.length; i++) {
                BuildingActor building = getBuildingActor(buildingIds[i]);
                building.doIntactStatus();
                enableBuildingLight(buildingIds[i], true);
            }

            moveToBuilding(13, false);
        }
            break;
        case 6: {
            int[] buildingIds = new int[] { 31, 12, 13 };
            for (int i = 0; i < buildingIds.length; i++) {
                enableBuildingLight(buildingIds[i], false);
            }
        }
            break;
        }
    }

    /**
     * Unlike disableBuildingLight, this changes every building with the ID and makes no exception
     * for the hint building.
     */
    private void enableBuildingLight(int buildingID, boolean isEnable) {

        for (BuildingActor building : buildings) {
            if (building.info.buildingID == buildingID) {
                building.showLighting = isEnable;
            }
        }
    }

    private void setResourceActorLockRatio(boolean isEnable) {
        for (ResourceActor resActor : resourceActors) {
            resActor.setLockRatio(isEnable);
        }
    }

    /**
     * Called when a tutorial step ends. buildingLock is always released. Status 240 returns to the
     * start stage and reports false; any other status runs the clean-up for that sign and part and
     * reports true.
     */
    public boolean tutorialsActionEnd(TutorialsInfo info) {
        boolean bCompleted = false;
        buildingLock = false;
        if (info.status == 240) {
            MainController.instance().backToGameStartStage();
        } else {
            switch (info.sign) {
            case 283:
            case 327:
            case 416:
            case 464:
                clearAllBuildingGuide();
                break;
            }

            {
                if (!TutorialsManager.getInstance().hasNextIndexSubTutorials()) {
                    // The equipment tip is offered after these parts only when no further
                    // sub-tutorial step follows.
                    if (info.part == -11 || info.part == -4 || info.part == -9) {
                        showEquimentHint();
                    }
                }

                // Part -1 brings back the mini chat hidden by viewDidShow during the mainline
                // tutorial.
                if (info.part == -1) {
                    if (miniChatView != null) {
                        miniChatView.setShowChatView(true);
                    }
                }
            }

            bCompleted = true;
        }
        return bCompleted;
    }

    /**
     * Uses the same highest-grade choice and 1000 ms delay as viewDidShow, but checks only the
     * slot and reminder arrow, not the other tutorial states.
     */
    private void showEquimentHint() {
        boolean bTutorials = TutorialsManager.getInstance().isMainlineTutorials();
        GameContext ctx = GameContext.getInstance();
        if (!bTutorials && ctx.needShowEquipTipsList != null && ctx.needShowEquipTipsList.size() > 0) {
            if (currentPopupView == null && tempArrowView == null) {
                {
                    this.postDelayed(new Runnable() {
                        public void run() {
                            SparseArray<PlayerItem> dict = GameContext.getInstance().needShowEquipTipsList;
                            if (dict != null && dict.size() > 0) {
                                PlayerItem maxItem = dict.valueAt(0);
                                for (int i = 1; i < dict.size(); i++) {
                                    PlayerItem item = dict.valueAt(i);
                                    if (maxItem.getItem().grade < item.getItem().grade) {
                                        maxItem = item;
                                    }
                                }
                                setCurrentPopupView(new EquipItemTipsView(maxItem));
                            }
                        }
                    }, 1000);
                }
            }
        }
    }

    public void tutorialsDelegateAction() {
        tutorialsDelegateAction(0);
    }

    /**
     * Posted so it runs after the current event finishes. It unlocks the screen and releases
     * buildingLock only when no tutorial is in progress. Closing building 11 also checks for a bag
     * hint matching the current level.
     */
    public void tutorialsDelegateAction(final int buildingID) {
        this.post(new Runnable() {
            public void run() {
                TutorialsManager manager = TutorialsManager.getInstance();

                enableScreenTouch(true);

                if (!manager.isMainlineTutorials() && !manager.isSubTutorials()
                        && manager.getCurrSubTutorialsPart() == 0 && manager.getCurrSubTutorialsPartIndex() == 0) {
                    buildingLock = false;
                }
                manager.notificationPreviewHidden(CityView.this, false);
                if (TutorialsManager.getInstance().isMainlineTutorials()
                        || TutorialsManager.getInstance().isInsideSubTutorials()) {
                    handleTutorialsEnableTrigger();
                }

                handleMissionHintTrigger();

                if (buildingID == 11) {
                    checkLevelUpBagHint(true);
                }
            }
        });
    }

    private void checkLevelUpBagHint(boolean autoOpen) {
        // The level-up bag hint runs when no mask and no popup are present, or when no
        // sub-tutorial is running.
        if ((loadingMaskView == null && currentPopupView == null)
                || !TutorialsManager.getInstance().isInsideSubTutorials()) {
            {
                // The item and level arrays are paired by index, and bit i of levelupBagHintLog
                // records that entry i was offered. Each entry is therefore offered at most once.
                int[] itemLevels = new int[] { 30484, 30485, 30486, 30487, 30488, 30489 };
                int[] levelMisson = new int[] { 5, 10, 15, 20, 25, 30 };
                int itemID = 0;
                int missionLevel = 0;
                Item item = null;
                GameContext ctx = GameContext.getInstance();
                int currentLevel = ctx.player.getLevel();
                for (int i = 0, count = levelMisson.length; i < count; i++) {
                    if ((ctx.levelupBagHintLog & (1 << i)) == 0) {
                        // With autoOpen, only the entry for exactly the current level qualifies.
                        // Without it, any unoffered entry at or below the level with the item
                        // owned qualifies. At level 17 with log 0b001, entry 1 (level 10) is
                        // picked and the log becomes 0b011.
                        if (!autoOpen || levelMisson[i] == currentLevel) {
                            itemID = itemLevels[i];
                            int itemCount = ctx.getItemCount(itemID);

                            if (levelMisson[i] <= currentLevel && itemCount > 0) {
                                missionLevel = levelMisson[i];
                                DesignData data = DesignData.getInstance();
                                item = data.getItemData(itemID);
                                ctx.levelupBagHintLog |= (1 << i);
                                break;
                            }
                        }
                    }
                }

                if (item != null) {
                    String string = String.format(Language.LKString("ALERT_LEVELUP_BAG_HINT"), missionLevel, item.name);

                    ActionConfirmView confirmView = ActionConfirmView.showConfirmItemView(this, Language.LKString("UI_HINTS"), string, this,
                            null, item, 384);
                    // Confirming opens the bag through handleUserLevelUpBag. Waiting calls
                    // invokeTutorialsDelegateAction so tutorial flow resumes.
                    confirmView.confirmMethod = "handleUserLevelUpBag";
                    confirmView.cancelMethod = "invokeTutorialsDelegateAction";
                    confirmView.confirmButton.setTag(item);
                    confirmView.cancelButton.setText(Language.LKString("UI_WAIT"));

                }
            }
        }
    }

    public void handleUserLevelUpBag(View view) {
        if (view != null) {
            Object obj = view.getTag();
            if (obj != null && obj instanceof Item) {
                Item item = (Item) obj;
                GameContext ctx = GameContext.getInstance();
                // The bag position travels in the button tag. If the item's contents would
                // overflow the bag, a warning comes first; otherwise the item is used at once.
                int id = ctx.findItemBagPos(item.itemID);
                CityData cd = ctx.city;
                if (cd.isBagOverflowByItem(item)) {
                    ActionConfirmView actionConfirmView = ActionConfirmView.showConfirmView(this, Language.LKString("UI_WARNING"),
                            Language.LKString("ALERT_QUEST_4"), this, "doRequestUseItem");
                    actionConfirmView.confirmButton.setTag(id);
                } else {
                    view.setTag(id);
                    doRequestUseItem(view);
                }
            }
        }
    }

    public void doRequestUseItem(View view) {
        // A tag that cannot be read as an int gives -1, and no request is sent.
        int id = DataConvertUtil.getIntValue(view.getTag(), -1);
        if (id != -1) {
            RequestSender.requestUseItem(id, 0);
        }
    }

    private void handleMissionHintTrigger() {
    }

    public void invokeTutorialsDelegateAction(View view) {
        tutorialsDelegateAction();
    }

    public void doShowCommandCenterSpeedUp(View view) {
        BuildingData building = GameContext.getInstance().getBuilding(11);
        if (building != null) {
            // Gem cost comes from building 11. A non-zero checkResource result shows the cost
            // dialog for that result; zero asks for confirmation before queueing the speed-up.
            int costGems = building.getSpeedupCostGems();
            GameContext context = GameContext.getInstance();
            ResourceData resource = new ResourceData();
            resource.gem = costGems;
            int eventType = context.checkResource(resource);
            ActionConfirmView confirmView = new ActionConfirmView();
            if (eventType != 0) {
                confirmView.showCostConfirm(this, eventType);
            } else {
                String content = String.format(Language.LKString("MESSAGE_SPEED_UP"), costGems);
                String title = Language.LKString("TITLE_SPEED_UP");
                confirmView.showWithTitle(this, title, content, this, "doCommandCenterSpeedUpConfirm");
            }
        }
    }

    public void doCommandCenterSpeedUpConfirm(View view) {
        Action action = new Action(GameAction.ACTION_SPEEDUP_BUILDING);
        action.int0 = 11;
        ActionManager.addAction(action);
    }

    /**
     * Rebuilds the resource label, refreshes the seize visuals, and updates the button states.
     */
    public void updateUI() {
        updateResource();
        updateSeizeInfo();
        updateCommonButtonStatus();
    }

    private void updateSeizeInfo() {
        GameContext context = GameContext.getInstance();
        int seizeID = context.city.seizeID;
        // A non-zero seizeID shows both fire sprites and switches building 11 to animation 2; zero
        // hides them and uses animation 1.
        boolean isvisible = seizeID != 0;
        for (SpriteActor actor : fireActor) {
            if (actor != null) {
                actor.visible = isvisible;
            }
        }

        BuildingActor buildingActor = this.getBuildingActor(11);
        if (buildingActor != null) {
            if (isvisible) {
                buildingActor.setAnimation(2);
            } else {
                buildingActor.setAnimation(1);
            }
        }
    }

    /**
     * Linear search that returns the first actor with the ID. It returns null for building 33, for
     * buildings without coordinates, and for IDs with no building.
     */
    private BuildingActor getBuildingActor(int buildingID) {
        for (BuildingActor actor : buildings) {
            if (actor.info.buildingID == buildingID) {
                return actor;
            }
        }
        return null;
    }

    public void handleChatAction(Action action) {
        if (action != null && action.list != null) {
            // The chat list reaches the bulletin only when the action carries a list.
            if (bulletinView != null) {
                bulletinView.updateChatList(action.list);
            }
        }
    }

    public void updateLockByCommanderCenterLevel(int level) {
        // Only when tutorials are enabled: a building whose unlock campaign is cleared (0) is
        // shown intact. Buildings still locked (positive) or with no unlock campaign (-1) get the
        // normal status.
        if (TutorialsManager.getInstance().isEnableTutorials) {
            {
                for (BuildingActor building : buildings) {
                    int ret = checkNeedShowBuilding(building.info.buildingID);
                    if (ret < 0) {
                        building.doNormalStatus();
                    } else if (ret == 0) {
                        building.doIntactStatus();
                    } else {
                        building.doNormalStatus();
                    }
                }
            }
        }
    }

    /**
     * Returns -1 when tutorials are off or the building has no unlock campaign, 0 when that
     * campaign is cleared, and the campaign ID while it is still locked. An uncleared campaign
     * 100206 returns 100206.
     */
    public static int checkNeedShowBuilding(int buildingID) {
        int id = -1;
        if (TutorialsManager.getInstance().isEnableTutorials) {
            DesignData data = DesignData.getInstance();
            id = data.getUnlockBuildingCampaignID(buildingID);
            if (id > 0) {
                if (checkCampaignStatus(id)) {
                    id = 0;
                }
            } else {
                id = -1;
            }
        }
        return id;

    }

    private static boolean checkCampaignStatus(int campaignID) {
        boolean bSuccess = false;
        GameContext context = GameContext.getInstance();
        // A campaign counts as cleared when its points-battle status is positive.
        int status = context.pointsBattleStatus.getPointsBattleStatus(campaignID);
        if (status > 0) {
            bSuccess = true;
        }
        return bSuccess;
    }

    /**
     * Buttons are shown unless tutorials are on and their campaign is not cleared. Wish and Friend
     * share a campaign, as do Tianjiang and BossBattle, and types not listed are always shown.
     */
    public static boolean checkNeedShowCityButton(MenuButtonType type) {
        boolean bSuccess = true;
        if (TutorialsManager.getInstance().isEnableTutorials) {
            int campaignID = 0;
            switch (type) {
            case MenuSanfen:
                campaignID = 100508;
                break;
            case MenuWish:
                campaignID = 100307;
                break;
            case MenuFriend:
                campaignID = 100307;
                break;
            case MenuTianjiang:
            case MenuBossBattle:
                campaignID = 100407;
                break;
            case MenuUpgrade:
                campaignID = 100206;
                break;
            }
            if (campaignID > 0) {
                bSuccess = checkCampaignStatus(campaignID);
            }
        }
        return bSuccess;
    }

    // ////////////////////////////// controller flow ///////////////
    public void requestBeforeShow() {
        // Asks the server for a city sync before the view is shown.
        RequestSender.requestSyncCity();
    }

    // ////////////////////////////// data ///////////////
    public void setBiuldingLock(boolean isEnalbe) {
        // Lets outside callers set the same lock that tutorial steps use to limit taps to the
        // hinted building.
        buildingLock = isEnalbe;
    }

    public CityQueueEventView getEventView() {

        return eventView;
    }

    public CityMiniChatView getminiChatView() {
        return miniChatView;
    }

    public void drawCommanderCenter(Renderer g) {
        // Draws building 11's level-up animation only while it is running. onTouchEvent ends it.
        if (commanderCenterActor != null && commanderCenterActor.isLevelupAniStatus) {
            commanderCenterActor.drawLevelUpAnimation(g);
        }
    }
}
