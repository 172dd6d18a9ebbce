/*
 * Drives the scrollable world map screen: it builds the overlay UI (officer icons, menus, a
 * pointer toward the player's city, a region label), turns touches into panning, object selection
 * and route dragging, and draws a dimming mask, route hints and a day countdown over the tile map.
 * WorldMapStatus decides what a gesture means: View shows info for tapped objects, Modify lets the
 * user drag the selected taskforce's line through responseActor, and Relocate offers new city
 * spots. viewLogic schedules a sync when the visible area leaves the last requested rectangle, and
 * applies GameContext cities, battles and taskforces to the WorldMapLayer when postUpdateMapView
 * is set. View changes made from viewLogic and render are handed to the UI thread with post or
 * MainController.runOnUiThread. Tutorial and mission-guide hooks add a virtual city, make actors
 * shine and report progress to GuideManager.
 */
package com.ixtalin.ssg.view.world;

import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalin.engine.main.Action;
import com.ixtalin.engine.main.ActionManager;
import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.engine.openGL.ImageFont;
import com.ixtalin.engine.render.Renderer;
import com.ixtalin.engine.sprite.Sprite;
import com.ixtalin.engine.ui.map.TileMapView;
import com.ixtalin.engine.util.MathUtil;
import com.ixtalin.engine.util.Screen;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.engine.widget.AnimationView;
import com.ixtalin.engine.widget.TextButton;
import com.ixtalin.engine.widget.TextImageButtonView;
import com.ixtalin.ssg.gameActor.Actor;
import com.ixtalin.ssg.gameActor.TaskforceLineActor;
import com.ixtalin.ssg.gameActor.WorldMapCityActor;
import com.ixtalin.ssg.gameData.DesignData;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.GameResource;
import com.ixtalin.ssg.gameData.ResourceUpdateStatus;
import com.ixtalin.ssg.gameData.avatar.Avatar;
import com.ixtalin.ssg.gameData.avatar.Officer;
import com.ixtalin.ssg.gameData.battle.BattleEvent;
import com.ixtalin.ssg.gameData.city.BaseCityData;
import com.ixtalin.ssg.gameData.city.CityData;
import com.ixtalin.ssg.gameData.leaderBoard.ScoutData;
import com.ixtalin.ssg.gameData.questMission.MissionDetail;
import com.ixtalin.ssg.gameData.questMission.MissionInfo;
import com.ixtalin.ssg.gameData.questMission.QuestInfo;
import com.ixtalin.ssg.gameData.region.Region;
import com.ixtalin.ssg.gameData.taskforce.OfficerMoveStatus;
import com.ixtalin.ssg.gameData.taskforce.RelationShip;
import com.ixtalin.ssg.gameData.taskforce.Taskforce;
import com.ixtalin.ssg.gameData.taskforce.TaskforceType;
import com.ixtalin.ssg.gameUI.BaseView;
import com.ixtalin.ssg.gameUI.BattleSummaryView;
import com.ixtalin.ssg.gameUI.BookMarkView;
import com.ixtalin.ssg.gameUI.FormationNewView;
import com.ixtalin.ssg.gameUI.FormationView;
import com.ixtalin.ssg.gameUI.LocationConfirmView;
import com.ixtalin.ssg.gameUI.RotateImageView;
import com.ixtalin.ssg.gameUI.chat.ChatView;
import com.ixtalin.ssg.gameUI.chat.IChatViewListener;
import com.ixtalin.ssg.gameUI.common.AlertView;
import com.ixtalin.ssg.gameUI.common.CityButtonView;
import com.ixtalin.ssg.gameUI.common.CommonButtonView;
import com.ixtalin.ssg.gameUI.common.CommonMenuView;
import com.ixtalin.ssg.gameUI.common.MenuButtonType;
import com.ixtalin.ssg.gameUI.guide.GuideManager;
import com.ixtalin.ssg.gameUI.mission.MissionDetailView;
import com.ixtalin.ssg.gameUI.tutorial.TutorialsInfo;
import com.ixtalin.ssg.gameUI.tutorial.TutorialsManager;
import com.ixtalin.ssg.main.GameAction;
import com.ixtalin.ssg.main.GameView;
import com.ixtalin.ssg.network.RequestSender;
import com.ixtalin.ssg.sound.GameSound;
import com.ixtalin.ssg.util.DataConvertUtil;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;
import com.ixtalin.ssg.view.ReporterView;
import com.ixtalin.ssg.view.city.AvatarView;
import com.ixtalin.ssg.view.city.BaseCityDetailView;
import com.ixtalin.ssg.view.city.BaseCitySeizeView;
import com.ixtalin.ssg.view.city.CityAwardView;
import com.ixtalin.ssg.view.officer.OfficerHeadIconView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import net.draroren.android.YMGameSDKManager;
import net.draroren.android.base.interfaces.YMExitListener;

public class WorldView extends TileMapView implements IChatViewListener, Runnable {
    /**
     * Delay handed to MainController.runThread when viewLogic finds that the map needs new data;
     * the run it delays is this view's run, which calls doSynUpdate.
     */
    private static final long UPDATE_MAP_INFO_DELAY = 1000L;
    private static final int WORLD_MENU_VIEW_ID = 2049;
    /**
     * Holds digits only, so drawDayInfo can draw nothing but non-negative whole seconds; its size
     * and outline come from Scale2x.
     */
    private static final ImageFont timeFont = ImageFont.initWithText("0123456789", Scale2x(20), Color.WHITE, Scale2x(3), Color.BLACK);
    /**
     * Same value that doShowCollectionTasksHint uses as the reporter view's id and looks up to
     * avoid adding that view twice.
     */
    private static final int REPORT_VIEW_TAG = 16181360;
    public static final int CITY_RESOURCE_VIEW_ID = 3329;
    /**
     * Ceiling that setMapLayerAlpha moves mapMaskLayerAlpha toward outside View status; the same
     * 0.4 is written as a literal there.
     */
    public static final float WORLD_MAP_MASK_LAYER_MAX_ALPHA = 0.4F;
    /**
     * Set by refreshWorld and completeRelocation; viewLogic clears it and calls updateMapView, so
     * map data is applied once per request from the view's logic pass.
     */
    public boolean postUpdateMapView = false;
    public String getMapBackgroundImageName() {
        return "mapbackground";
    }

    /**
     * Tracks a drag of the selected route: Started when touch-down hits responseActor, Moved on
     * the first move, Ended when every finger is up, Cancelled when a second finger lands.
     */
    private TaskforceLineStatus lineStatus = TaskforceLineStatus.TaskforceLineCancelled;
    /**
     * True while the stay flag is shown, or when touch-down hits an actor that is already staying;
     * hideStageFlag uses it to choose between hiding the flag and removing the pending show.
     */
    private boolean stayFlayShow = false;
    /**
     * Map coordinate the stay flag waits on; (-1, -1) means none, so the first real coordinate
     * always differs and starts a new wait.
     */
    private Point stayPos = new Point(-1, -1);
    /**
     * Posted with a 1500 ms delay by callShowStayFlay, so the flag only appears after the finger
     * rests on one coordinate that long.
     */
    private final Runnable showStayFlagThread = new Runnable() {
        public void run() {
            WorldView.this.showStayFlag();
        }
    };
    private Sprite hintSprite = null;
    public Sprite daySprite = null;
    private PointF touchPoint = new PointF();
    /**
     * Runs on the UI thread from infoDisplayLogic whenever the map center moves; it shows the
     * region under the center and hides the menus while the map is moving.
     */
    private Runnable updateRegionRunnable = new Runnable() {
        public void run() {
            if (WorldView.this.regionInfoLabel != null) {
                // Adding 0.5 before the int cast rounds positive coordinates to the nearest cell,
                // e.g. 12.6 becomes 13 and 12.4 becomes 12.
                int coordX = (int)(WorldView.this.centerCoordX + 0.5F);
                int coordY = (int)(WorldView.this.centerCoordY + 0.5F);
                // Region id from the center cell: for (100, 150), 100 / 41 = 2 and 150 / 68 = 2,
                // so the id is 2 + 2 * 5 = 12.
                int regionID = coordX / 41 + coordY / 68 * 5;
                GameResource resource = GameResource.getInstance();
                Region region = resource.getRegionInfoWithID(regionID);
                if (region == null) {
                    // With no region for that id the label is made invisible but keeps its space
                    // in the layout.
                    WorldView.this.regionInfoLabel.setVisibility(4);
                } else {
                    WorldView.this.regionInfoLabel.setVisibility(0);
                    WorldView.this.regionInfoLabel.setText(String.format("%s(%s) (%d, %d)", region.name, region.code, coordX, coordY));
                    // Menus stay hidden until infoDisplayLogic sees the center stop moving and
                    // calls showButtons.
                    WorldView.this.hideButtons();
                }

            }
        }
    };
    private Officer selectedOfficer = null;
    protected BaseCityData selectedCity = null;
    public boolean menuIsHide = false;
    private WorldMenuView worldMenu = null;
    private CommonMenuView commonMenuView = null;
    private CommonButtonView commonButtonView = null;
    private Point newCityLocation = new Point();
    /**
     * The taskforce line being edited; setResponseActor cancels the previous one's response action
     * before replacing it, and render draws it above the mask in Modify status.
     */
    public TaskforceLineActor responseActor = null;
    /**
     * Map rect last sent for update; needUpdateMapView asks for a sync once the display rect is no
     * longer inside it.
     */
    private Rect preMapRect = null;
    Rect curMapRect = new Rect();
    /**
     * Set by any recentering or pan and cleared by getUpdateRectAndSave, so only a map that moved
     * since the last saved rect is checked for a new sync.
     */
    private boolean modifyAfterUpdate = false;
    private ViewGroup officerListView = null;
    private WorldMapInfoView officerPanelView = null;
    private UIMainView centerInfoPanel = null;
    private RotateImageView circleView = null;
    private ChatView fullChatView = null;
    private int officerCount = 0;
    /**
     * Screen center of the pointer image, filled once in onLayout; (0, 0) means not measured yet.
     */
    private PointF myCityCenterPoint = new PointF();
    private boolean isFlashFormation = false;
    /**
     * Timestamp of the last refreshUI pass, limiting UI-thread work from render to one post per
     * 500 ms.
     */
    private long refreshUITime = 0L;
    private TextImageButtonView formationBtn = null;
    private TextImageButtonView doneBtn = null;
    private LocationConfirmView cityLocationConfirmView = null;
    private TextImageButtonView cityButton = null;
    public WorldMapLayer mainLayer = null;
    private boolean firstDoubleTouch = false;
    private RelativeLayout cityMainButton;
    public WorldMapStatus mapStatus;
    private TextView regionInfoLabel = null;
    private boolean showRelocation = false;
    private boolean showRouteHint = false;
    private int showHintCount = 0;
    private boolean showMissionGuide = false;
    private boolean hasShowMissionGuide = false;
    private String focusTaskName = "";
    /**
     * Strength of the black mask drawn over the map; render fills the screen with it only above
     * 0.1.
     */
    protected float mapMaskLayerAlpha = 0.0F;
    /**
     * Last map center seen by infoDisplayLogic; a change here is what triggers the region label
     * update.
     */
    private float centerCoordX;
    private float centerCoordY;
    private ProgressBar progressBar;
    private final Drawable officerNormalImage = DeviceInfo.getScaleImage("icon-base-grey.png");
    private final Drawable officerHighlightImage = DeviceInfo.getScaleImage("icon-base-blue.png");
    private final Drawable officerDeadImage = DeviceInfo.getScaleImage("icon-base-red.png");
    private TextView commitTipLabel;
    /**
     * City id of the virtual tutorial city, or 0 when none; while it is positive the map cannot be
     * panned and updateMapViewForTutorials does nothing.
     */
    private int tutorialsLock;
    public boolean showDayInfo = true;

    /**
     * Builds the menu first, then either the relocation UI or the normal UI, and loads the map
     * last, because loadResource reads mapStatus to decide on city signs.
     */
    public WorldView() {
        this.setId(1600);
        this.addWorldMenu();
        GameContext context = GameContext.getInstance();
        // Relocation mode skips addCommonUI and updateInfoView, so the menu views, cityMainButton,
        // officerListView and commitTipLabel stay null in that mode.
        if(context.isRelocateCity) {
            this.showRelocation = true;
            this.setMapStatus(WorldView.WorldMapStatus.WorldMapStatusRelocate);
            context.isConfirmNewRelocate = false;
            context.worldMapNeedUpdate = true;
            this.addRelocationBackButton();
        } else {
            context.worldMapNeedUpdate = false;
            this.setMapStatus(WorldView.WorldMapStatus.WorldMapStatusView);
            this.addCommonUI();
            // Runs before addCommitTipLabel, so commitTipLabel is still null here; unSelectOfficer
            // checks for that.
            this.updateInfoView();
            this.addCommitTipLabel();
        }

        this.addRegionInfo();
        this.loadResource();
    }

    /**
     * Puts the map into the tutorial state: all touches are intercepted by the menus, the officer
     * list and city button are disabled, the menus fade to half alpha, and a virtual city is
     * added.
     */
    public void refreshVirualWorldForTutorials() {
        UIMainView[] views = new UIMainView[]{this.commonMenuView, this.commonButtonView, this.worldMenu};
        int i = 0;

        int size;
        for(size = views.length; i < size; ++i) {
            UIMainView mainView = views[i];
            // Set on each menu so touches go no further than the menu during the tutorial.
            mainView.allowInterceptTouchEvent = true;
        }

        this.officerListView.setEnabled(false);
        this.cityMainButton.setEnabled(false);
        // Start and end alpha are both 0.5 and fillAfter keeps it, so the views hold a fixed half
        // transparency instead of fading over time.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.5F, 0.5F);
        alphaAnimation.setDuration(10L);
        alphaAnimation.setFillAfter(true);
        View[] views1 = new View[]{this.commonMenuView, this.commonButtonView, this.worldMenu, this.officerListView, this.cityMainButton};
        i = 0;

        // Only the first four views get the fade animation.
        for(size = 4; i < size; ++i) {
            View view = views1[i];
            if(view != null) {
                view.setAnimation(alphaAnimation);
            }
        }

        alphaAnimation.startNow();
        this.updateMenuData();
        this.updateOfficerInfo();
        this.updateMapViewForTutorials();
        this.stopLoading();
    }

    /**
     * Adds the player's city and one copy of it placed two cells away, records that copy's id in
     * tutorialsLock and makes its actor shine; a positive tutorialsLock blocks a second call.
     */
    private void updateMapViewForTutorials() {
        if(this.tutorialsLock <= 0) {
            GameContext context = GameContext.getInstance();
            BaseCityData myCityData = context.city;
            this.mainLayer.addWorldMapSource(myCityData);
            Point myCityPosition = context.city.getXY();
            // One of three offsets is picked at random: two cells left, two right or two up.
            Point[] offsets = new Point[]{new Point(-2, 0), new Point(2, 0), new Point(0, -2)};
            Random random = new Random();
            int index = random.nextInt(offsets.length);
            int x = offsets[index].x + myCityPosition.x;
            int y = offsets[index].y + myCityPosition.y;
            // Id packs the cell as x * 10000 + y; a city at (40, 60) with offset (-2, 0) gives
            // (38, 60) and id 380060.
            int cityID = x * 10000 + y;
            BaseCityData virtualCity = new BaseCityData(cityID);
            // Copies the player's city data, then overwrites id, position, alliance, name and icon
            // so the copy shows as a separate city.
            virtualCity.updateWithBaseCityData(myCityData);
            virtualCity.cityID = cityID;
            virtualCity.ownerID = myCityData.ownerID;
            virtualCity.x = x;
            virtualCity.y = y;
            virtualCity.allianceID = 0;
            virtualCity.allianceName = "";
            virtualCity.name = "海雪";
            virtualCity.ownerIcon = 3;
            this.mainLayer.addWorldMapSource(virtualCity);
            this.tutorialsLock = virtualCity.cityID;
            ArrayList<Actor> allNpcs = this.mainLayer.allNpcs;
            Iterator iterator = allNpcs.iterator();

            // Stops at the first city actor whose source id matches the virtual city, so at most
            // one actor shines.
            while(iterator.hasNext()) {
                Actor actor = (Actor)iterator.next();
                if(actor instanceof WorldMapCityActor) {
                    WorldMapCityActor cityActor = (WorldMapCityActor)actor;
                    if(this.tutorialsLock == cityActor.getSource().cityID) {
                        cityActor.setIsShine(true);
                        break;
                    }
                }
            }

            this.updateCenterInfoPanel();
        }
    }

    private void addCommitTipLabel() {
        RelativeLayout.LayoutParams params = ViewHelper.getParams2(-2, -2, 0, 0, Scale2x(65), 0, new int[]{14, -1});
        this.commitTipLabel = ViewHelper.addShadowTextViewTo(this, -1, -16777216, 14, Language.LKString("UI_DOUBLE_CLICK_COMMIT_EDIT"), params);
        // Stays invisible until selectedTaskforce shows it; unSelectOfficer hides it again.
        this.commitTipLabel.setVisibility(4);
    }

    private void addRelocationBackButton() {
        RelativeLayout.LayoutParams params = ViewHelper.getParams2(-2, -2, 0, 0, 0, Scale2x(10), new int[]{12, -1, 11, -1});
        ViewHelper.addTextButtonTo(this, 0, this, "doBack", Language.LKString("UI_CANCEL"), params);
    }

    /**
     * Creates the map layer, optional day sprite, restores or sets the map center, caches the
     * center and sends a full update request with the loading indicator shown.
     */
    protected void loadResource() {
        boolean showCitySign = false;
        this.setTotalSize(Screen.screenWidth, Screen.screenHeight);
        this.mainLayer = new WorldMapLayer(this.getMapBackgroundImageName());
        this.addMapLayer(this.mainLayer);
        this.firstDoubleTouch = true;
        this.modifyAfterUpdate = false;
        if(this.showDayInfo) {
            this.daySprite = new Sprite("mapc_icon");
            this.daySprite.setScaleSize(Scale2x(0.5F));
            this.daySprite.loopCount = 1;
            this.daySprite.setCurrentAnimationID(25);
        }

        GameContext context = GameContext.getInstance();
        // A zero-width worldMapRect marks the first visit, so the default rect is used and the map
        // is centered on the player's city; later visits restore the saved center.
        if(context.worldMapRect.width() == 0) {
            context.worldMapRect = context.getDefaultWorldMapRect();
            int cityX = context.city.x;
            int cityY = context.city.y;
            this.setFocusCenterPoint((float)cityX, (float)cityY);
            context.worldMapCenterPoint = this.getMapCenterPoint();
        } else {
            this.setFocusCenterPoint(context.worldMapCenterPoint.x, context.worldMapCenterPoint.y);
        }

        // Caching the center here means infoDisplayLogic does not treat the starting position as a
        // move.
        PointF pos = this.mainLayer.getCenterCoordPos();
        this.centerCoordX = pos.x;
        this.centerCoordY = pos.y;
        // City signs are shown only in Relocate status.
        this.mainLayer.showCitySign = this.mapStatus == WorldView.WorldMapStatus.WorldMapStatusRelocate?true:showCitySign;
        // Baseline for needUpdateMapView, matching the rect sent by doFullUpdate below.
        this.preMapRect = this.mainLayer.getUpdateRect();
        this.startLoading(Language.LKString("LOADING_UPDATING"), true);
        this.doFullUpdate();
    }

    private void selectOfficer(Officer officer) {
        this.selectOfficer(officer, true);
    }

    /**
     * Selects an officer and, if it has a taskforce with population above 0, enters Modify status
     * for that line; otherwise returns to View status and, when moveToTarget is true, recenters on
     * the player's city. A null officer only clears the selection.
     */
    private void selectOfficer(Officer officer, boolean moveToTarget) {
        if(moveToTarget) {
            // hideLocationInfo(true) clears the old selection first, so moving to a new target
            // never keeps the previous highlight.
            this.hideLocationInfo(true);
        }

        this.selectedOfficer = officer;
        if(this.selectedOfficer != null) {
            this.hideCommonMenuView();
            this.highlightOfficer(officer);
            GameContext context = GameContext.getInstance();
            Taskforce taskforce = context.getTaskforce(officer.avatarID);
            // A taskforce with no population cannot be edited, so the officer is shown as selected
            // without a route.
            if(taskforce != null && taskforce.population > 0) {
                this.selectedTaskforce(taskforce, moveToTarget);
            } else {
                this.setMapStatus(WorldView.WorldMapStatus.WorldMapStatusView);
                this.setResponseActor((TaskforceLineActor)null);
                CityData city = context.city;
                if(moveToTarget) {
                    this.setFocusCenterPoint((float)city.x, (float)city.y, false);
                }
            }

            GuideManager.getInstance().notifyActionDone(1601, this);
        }
    }

    private void hideCommonMenuView() {
    }

    /**
     * Cancels the old actor's response before switching, so only one line is in edit mode at a
     * time.
     */
    private void setResponseActor(TaskforceLineActor actor) {
        if(this.responseActor != null) {
            this.responseActor.responseCancelAction(true);
        }

        this.responseActor = actor;
        if(this.responseActor != null) {
            this.updateDayLabel();
        }

    }

    private void updateDayLabel() {
    }

    /**
     * Centers on the taskforce when asked, shows the edit tip, and if the layer has an actor for
     * it makes that actor the response actor and enters Modify status.
     */
    protected void selectedTaskforce(Taskforce taskforce, boolean moveToTarge) {
        if(taskforce != null) {
            if(moveToTarge) {
                Point point = taskforce.getCurrentPoint();
                this.setFocusCenterPoint((float)point.x, (float)point.y, false);
            }

            this.commitTipLabel.setVisibility(0);
            TaskforceLineActor actor = (TaskforceLineActor)this.mainLayer.getMatchActor(taskforce);
            this.setResponseActor(actor);
            if(actor != null) {
                // reachTF is static on TaskforceLineActor, so it is shared by all actors;
                // setMapStatus clears it when returning to View.
                TaskforceLineActor.reachTF = taskforce;
                actor.setSelectStatus(1);
                this.setMapStatus(WorldView.WorldMapStatus.WorldMapStatusModify);
            }
        }

    }

    /**
     * Sets each officer icon background: red when the officer's population is 0, blue when its
     * view id equals the officer's avatarID, grey otherwise. Passing null clears the highlight.
     */
    private void highlightOfficer(Officer officer) {
        int avatarID = -1;
        if(officer != null) {
            avatarID = officer.avatarID;
        }

        if(this.officerListView != null) {
            int childCount = this.officerListView.getChildCount();
            GameContext context = GameContext.getInstance();

            for(int i = 0; i < childCount; ++i) {
                View v = this.officerListView.getChildAt(i);
                if(v instanceof AvatarView) {
                    AvatarView view = (AvatarView)v;
                    int population = context.getOfficerPopulation((Officer)view.avatar);
                    if(population == 0) {
                        view.updateBackground(this.officerDeadImage);
                    } else {
                        // The match uses the icon's view id, so an icon whose id is not the avatar
                        // id is never highlighted.
                        view.updateBackground(view.getId() == avatarID?this.officerHighlightImage:this.officerNormalImage);
                    }
                }
            }

        }
    }

    protected void hideLocationInfo(boolean unSelectOfficer) {
        if(unSelectOfficer) {
            this.unSelectOfficer((View)null);
        }

    }

    /**
     * Acts only on a real change; entering View status drops the response actor and the shared
     * reachTF.
     */
    public void setMapStatus(WorldView.WorldMapStatus newValue) {
        if(this.mapStatus != newValue) {
            this.mapStatus = newValue;
            switch(this.mapStatus) {
                case WorldMapStatusView:
                    this.setResponseActor((TaskforceLineActor)null);
                    TaskforceLineActor.reachTF = null;
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Clears selection, hides the officer panel and edit tip and returns to View status. It does
     * nothing during relocation. A non-null view marks a user action, which also hides the route
     * hint and stops the guide.
     */
    public void unSelectOfficer(View view) {
        if(this.mapStatus != WorldView.WorldMapStatus.WorldMapStatusRelocate) {
            this.highlightOfficer((Officer)null);
            this.selectedOfficer = null;
            if(this.officerPanelView != null) {
                this.officerPanelView.setVisibility(8);
            }

            this.setMapStatus(WorldView.WorldMapStatus.WorldMapStatusView);
            if(view != null) {
                this.setShowRouteHint(false);
            }

            if(this.commitTipLabel != null) {
                this.commitTipLabel.setVisibility(4);
            }

            GuideManager.getInstance().notifyActionDone(1602, this);
            if(view != null) {
                GuideManager.getInstance().stop();
            }

        }
    }

    /**
     * Requests all data inside the layer's update rect from the server.
     */
    protected void doFullUpdate() {
        if(this.mainLayer != null) {
            Rect updateRect = this.mainLayer.getUpdateRect();
            RequestSender.requestWorldFullUpdate(updateRect);
        }

    }

    private void setFocusCenterPoint(float px, float py) {
        this.setFocusCenterPoint(px, py, true);
    }

    /**
     * Recenters the map and marks it as moved for needUpdateMapView; immediately false lets the
     * layer move toward the point instead of jumping.
     */
    private void setFocusCenterPoint(float px, float py, boolean immediately) {
        this.modifyAfterUpdate = true;
        this.mainLayer.setCenerPoint(px, py, immediately);
        this.updateCircleViewAngle();
        // Clears inertia so a fling in progress does not carry the map past the new center.
        this.moved = false;
        this.moveSpeed.set(0.0F, 0.0F);
    }

    /**
     * Maps the time left of a 15000 ms world update cycle to a full turn.
     */
    protected int getDayRotateAngle() {
        GameContext context = GameContext.getInstance();
        long remainTime = context.getWorldUpdateRemainTime();
        // With 7500 ms left the angle is 360 * 7500 / 15000 = 180; the long arithmetic keeps the
        // product from overflowing int.
        int angle = (int)(360L * remainTime / 15000L);
        return angle;
    }

    /**
     * Draws the map, then the mask, then the status overlays on top of it, the route hint, the
     * coordinate grid while menus are hidden, and the day clock last.
     */
    public void render(Renderer renderer) {
        this.refreshUI();
        super.render(renderer);
        this.setMapLayerAlpha();
        int color;
        // At 0.1 or less no mask is drawn, which is where the View status decay in
        // setMapLayerAlpha stops.
        if(this.mapMaskLayerAlpha > 0.1F) {
            color = Color.argb((int)(255.0F * this.mapMaskLayerAlpha), 0, 0, 0);
            renderer.fillRect(0.0F, 0.0F, this.screenSize.x, this.screenSize.y, color);
        }

        // The edited actor is drawn again after the mask so it stands out from the dimmed map.
        if(WorldView.WorldMapStatus.WorldMapStatusModify == this.mapStatus) {
            if(this.responseActor != null) {
                this.mainLayer.drawActorInLayer(this.responseActor, renderer);
            }
        } else if(this.mapStatus == WorldView.WorldMapStatus.WorldMapStatusRelocate) {
            this.mainLayer.drawAvailableCitySign(renderer);
        }

        this.mainLayer.drawActorWaitingSign(renderer);
        // showHintCount is driven by routeHintLogic; from 1 it shows the hint sprite at the
        // actor's modify point.
        if(this.showHintCount >= 1 && this.responseActor != null) {
            Point point = this.responseActor.source.getModifyPoint();
            int px = point.x;
            int py = point.y;
            Point startPoint = WorldMapLayer.getWorldActorPosition(point);
            int sx = startPoint.x;
            int sy = startPoint.y;
            // From count 10 the hint slides toward a point 3 cells to the right and the actor's
            // line follows it.
            if(this.showHintCount >= 10) {
                px += 3;
                // Moves the point 3 cells to the right by setting it in place on the value
                // returned by getModifyPoint.
                point.set(px, py);
                Point endPoint = WorldMapLayer.getWorldActorPosition(point);
                float offsetX = (float)(endPoint.x - sx);
                // The start slides by (count - 10) / 40 of the offset: at count 30 it is halfway,
                // at 50 routeHintLogic resets the count.
                sx = (int)((float)sx + (float)(this.showHintCount - 10) * offsetX / 40.0F);
                PointF dis = WorldMapLayer.worldMapLineDistance;
                // Dividing by worldMapLineDistance turns the hint's pixel position back into map
                // coordinates for the actor.
                int x = (int)((float)sx / dis.x);
                int y = (int)((float)sy / dis.y);
                this.responseActor.responseMoveAction(x, y);
            }

            // Subtracting worldMapStartPoint turns world pixels into screen pixels for the hint
            // sprite.
            sx = (int)((float)sx - this.mainLayer.worldMapStartPoint.x);
            sy = (int)((float)sy - this.mainLayer.worldMapStartPoint.y);
            if(this.showRouteHint) {
                this.hintSprite.setPosition((float)sx, (float)sy);
                this.hintSprite.draw(renderer);
            }
        }

        if(this.menuIsHide) {
            this.mainLayer.drawLineCoordinates(renderer);
        }

        this.drawDayInfo(renderer);
    }

    /**
     * Eases the mask: in View status it halves toward 0, otherwise it halves the gap to the 0.4
     * ceiling.
     */
    protected void setMapLayerAlpha() {
        switch(this.mapStatus) {
            case WorldMapStatusView:
                if(this.mapMaskLayerAlpha > 0.1F) {
                    // From 0.4 it goes 0.2, then 0.1, and stops there because 0.1 is not above
                    // 0.1.
                    this.mapMaskLayerAlpha *= 0.5F;
                }
                break;
            default:
                if(this.mapMaskLayerAlpha < 0.4F) {
                    // From 0 it goes 0.2, 0.3, 0.35 and so on, approaching 0.4.
                    this.mapMaskLayerAlpha = 0.4F - (0.4F - this.mapMaskLayerAlpha) * 0.5F;
                }
                break;
        }

    }

    /**
     * Draws the rotating day sprite at the top center with the remaining seconds over it; nothing
     * is drawn in relocation mode or when showDayInfo was false at load.
     */
    protected void drawDayInfo(Renderer renderer) {
        if(!this.showRelocation && this.daySprite != null) {
            float px = (float)Screen.screenHalfWidth;
            float py = (float)Scale2x(35);
            int color = renderer.getColor();
            renderer.save();
            renderer.translate(px, py);
            renderer.save();
            int angle = this.getDayRotateAngle();
            // The sprite turns by the negative angle, so it rotates the other way as the remaining
            // time falls.
            renderer.rotate(-angle);
            this.daySprite.draw(renderer);
            // Restoring before the text keeps the digits upright while the sprite rotates.
            renderer.restore();
            long remainTime = this.getDayRemainSecond();
            // timeFont only has digits, so negative times are clamped to 0 instead of printing a
            // minus sign.
            if(remainTime < 0L) {
                remainTime = 0L;
            }

            String string = String.valueOf(remainTime);
            // Shifting left by half the width and up by half the font height centers the number on
            // the sprite.
            float stringWidth = 0.5F * timeFont.stringWidth(string);
            timeFont.drawString(renderer, string, -stringWidth, -0.5F * timeFont.fontHeight);
            renderer.restore();
            renderer.setColor(color);
        }

    }

    /**
     * Integer division drops partial seconds: 7999 ms gives 7.
     */
    protected long getDayRemainSecond() {
        GameContext context = GameContext.getInstance();
        return context.getWorldUpdateRemainTime() / 1000L;
    }

    /**
     * Throttles the UI-thread post to once per 500 ms however often render runs.
     */
    private void refreshUI() {
        long time = System.currentTimeMillis();
        if(time - this.refreshUITime >= 500L) {
            this.refreshUITime = time;
            MainController.runOnUiThread(new Runnable() {
                public void run() {
                    WorldView.this.updateDayLabel();
                }
            });
        }

    }

    /**
     * Cancels a pending delayed sync and the stay flag, then for one finger highlights the touched
     * coordinate and, in Modify status, starts a route drag when the response actor takes the
     * touch; a second finger cancels the drag.
     */
    protected void handlePointerDown(MotionEvent event) {
        // Counterpart of the delayed run that viewLogic hands to MainController for this view.
        MainController.cancelPostRun(this);
        this.hideStageFlag();
        super.handlePointerDown(event);
        if(this.touchPointCount == 1) {
            float x = event.getX();
            float y = event.getY();
            // The highlight takes screen coordinates, so it is set before the start point is
            // added.
            this.mainLayer.setHighlightCoord(x, y);
            // From here x and y are world pixel coordinates, as used by the actor and by
            // getSourceAtPoint in handlePointerUp.
            x += this.mainLayer.worldMapStartPoint.x;
            y += this.mainLayer.worldMapStartPoint.y;
            if(this.mapStatus == WorldView.WorldMapStatus.WorldMapStatusModify) {
                // Any touch stops the route hint animation and puts the actor back to select
                // status 1.
                if(this.showHintCount > 0) {
                    this.showHintCount = 0;
                    if(this.responseActor != null) {
                        this.responseActor.setSelectStatus(1);
                    }
                }

                // The stay flag is shown at once if the actor is already staying, otherwise it is
                // scheduled for this coordinate.
                if(this.responseActor != null && this.responseActor.isResponseTouchBegan(x, y)) {
                    if(this.responseActor.stayStatus) {
                        this.stayFlayShow = true;
                    } else {
                        this.callShowStayFlay(x, y);
                    }

                    this.lineStatus = TaskforceLineStatus.TaskforceLineStarted;
                }
            }

            this.touchPoint.set(x, y);
        } else if(this.touchPointCount > 1) {
            this.tapCount = 0;
            if(this.responseActor != null) {
                this.responseActor.responseCancelAction(false);
                this.lineStatus = TaskforceLineStatus.TaskforceLineCancelled;
                this.mainLayer.setHighlightCoordNone();
            }
        }

    }

    /**
     * Hides a shown flag and stops its sound, or, when none is shown, removes a pending show still
     * waiting in the delay.
     */
    private void hideStageFlag() {
        if(this.stayFlayShow) {
            GameSound.stopSound(11);
            this.responseActor.hideStayFlag();
            this.stayPos.set(-1, -1);
            this.stayFlayShow = false;
        } else {
            this.removeCallbacks(this.showStayFlagThread);
        }

    }

    /**
     * Runs 1500 ms after a pause on one coordinate; the check skips actors that are already
     * staying.
     */
    private void showStayFlag() {
        if(this.responseActor != null && !this.responseActor.stayStatus) {
            this.stayFlayShow = true;
            GameSound.playSound(11);
            this.responseActor.showStayFlay(this.stayPos);
        }

    }

    /**
     * Restarts the 1500 ms wait only when the finger enters a new map coordinate, so small moves
     * inside a cell do not reset it.
     */
    private void callShowStayFlay(float x, float y) {
        Point pos = this.mainLayer.getCoordinatePointInMap(x, y);
        if(!this.stayPos.equals(pos)) {
            this.hideStageFlag();
            this.stayPos.set(pos.x, pos.y);
            this.postDelayed(this.showStayFlagThread, 1500L);
        }

    }

    /**
     * With one finger, a started route drag in Modify status moves the line instead of the map;
     * otherwise up to two fingers pan the map by the difference from the previous position.
     * Nothing happens while the tutorial city is locked.
     */
    protected void handlePointerMove(MotionEvent event) {
        if(this.tutorialsLock <= 0) {
            this.hideLocationInfo(false);
            float x = event.getX();
            float y = event.getY();
            if(this.touchPointCount == 1) {
                this.mainLayer.setHighlightCoord(x, y);
                float moveDistance = PointF.length(this.touchPoint.x - x, this.touchPoint.y - y);
                // The elapsed time since touch-down is computed here but nothing below reads it.
                long l = event.getEventTime() - event.getDownTime();
                // After a tap has been counted, single-finger moves neither pan nor drag.
                if(this.tapCount > 0) {
                    return;
                }

                if(this.mapStatus == WorldView.WorldMapStatus.WorldMapStatusModify) {
                    if(this.lineStatus == TaskforceLineStatus.TaskforceLineStarted) {
                        this.lineStatus = TaskforceLineStatus.TaskforceLineMoved;
                    }

                    // Route drag: the line follows the finger and the stay flag timer follows the
                    // cell under it.
                    if(this.lineStatus == TaskforceLineStatus.TaskforceLineMoved) {
                        this.callShowStayFlay(x, y);
                        this.handleSingleTouchMove(x, y);
                        return;
                    }
                }
            } else {
                this.mainLayer.setHighlightCoordNone();
            }

            if(this.touchPointCount <= 2) {
                this.hideStageFlag();
                // preMoveX of -1 marks no previous position yet, so the first move event does not
                // jump the map.
                if((double)this.preMoveX != -1.0D) {
                    this.handleMapMove(this.preMoveX - x, this.preMoveY - y);
                }
            }
        }

    }

    private void handleSingleTouchMove(float x, float y) {
        if(this.responseActor != null) {
            Point p = this.mainLayer.getCoordinatePointInMap(x, y);
            this.responseActor.responseMoveAction(p.x, p.y);
        }

    }

    /**
     * Moves the center by the offset and keeps 90 percent of it as inertia speed; a zero offset
     * leaves speed untouched.
     */
    public void moveMapCenter(float mx, float my) {
        if(mx != 0.0F || my != 0.0F) {
            this.mainLayer.moveCenterOffset(mx, my);
            this.moveDelayCounter = 0;
            this.moveSpeed.x = mx * 0.9F;
            this.moveSpeed.y = my * 0.9F;
        }

    }

    /**
     * Any pan hides the relocation confirm view, turns the pointer and marks the map for the sync
     * check.
     */
    private void handleMapMove(float x, float y) {
        this.hideLocationView();
        this.moveMapCenterOffset(x, y);
        this.updateCircleViewAngle();
        this.modifyAfterUpdate = true;
    }

    /**
     * On single-finger release, a single tap in View or Relocate status shows what is under the
     * touch, and a double tap in Modify status leaves editing. When every finger is up the route
     * drag ends or is cancelled, and a fast enough move turns into inertia.
     */
    protected void handlePointerUp(MotionEvent event) {
        if(event.getPointerCount() == 1) {
            switch(this.mapStatus) {
                case WorldMapStatusView:
                case WorldMapStatusRelocate:
                    // Uses the world coordinates saved at touch-down, not where the finger was
                    // lifted.
                    if(this.tapCount == 1) {
                        ArrayList objs = this.mainLayer.getSourceAtPoint(this.touchPoint.x, this.touchPoint.y);
                        this.showTouchInfo(objs);
                    }
                    break;
                case WorldMapStatusModify:
                    // A double tap ends editing: stay flag hidden, View status, info cleared, hint
                    // stopped and the guide told.
                    if(this.tapCount == 2) {
                        this.hideStageFlag();
                        this.setMapStatus(WorldView.WorldMapStatus.WorldMapStatusView);
                        this.showTouchInfo((ArrayList)null);
                        this.setShowRouteHint(false);
                        GuideManager.getInstance().notifyActionDone(1602, this);
                        GuideManager.getInstance().stop();
                    }
                    break;
                default:
                    break;
            }
        }

        if(this.touchPointCount == 0) {
            this.mainLayer.setHighlightCoordNone();
            this.firstDoubleTouch = false;
            if(this.responseActor != null) {
                // Action 3 is ACTION_CANCEL; a cancelled gesture discards the route change, any
                // other release commits it through responseEndAction.
                if(event.getAction() == 3) {
                    this.responseActor.responseCancelAction(true);
                } else {
                    this.responseActor.responseEndAction(this);
                }
            }

            this.stayPos.set(-1, -1);
            this.lineStatus = TaskforceLineStatus.TaskforceLineEnded;
        }

        // A last move speed above 3 pixels on either axis sets moved, which the base view uses for
        // inertia and needUpdateMapView treats as still moving.
        if(this.touchPointCount <= 1 && (Math.abs(this.moveSpeed.x) > 3.0F || Math.abs(this.moveSpeed.y) > 3.0F)) {
            this.moved = true;
        }

        this.hideStageFlag();
    }

    /**
     * Clears selection and decides from the tapped objects: the first Point may open the
     * relocation confirm view and ends the call, the player's own city goes back to the previous
     * stage, the tutorial city opens the tutorial panel, and the player's army taskforces away
     * from home select their officer. Remaining objects are filtered and shown in one info panel.
     */
    protected void showTouchInfo(ArrayList<Object> objs) {
        this.hideLocationInfo(true);
        this.selectedCity = null;
        if(objs != null) {
            int size = objs.size();
            if(size != 0) {
                GameContext context = GameContext.getInstance();
                Iterator iterator = objs.iterator();

                // The outer loop runs once: the inner loop walks every object and the code after
                // it always returns.
                while(true) {
                    while(iterator.hasNext()) {
                        Object obj = iterator.next();
                        if(obj instanceof Point) {
                            Point point = (Point)obj;
                            int x = point.x;
                            int y = point.y;
                            // Only cells whose x and y both have the two low bits set can take a
                            // city, e.g. (7, 11) qualifies while (8, 11) does not.
                            if((x & 3) == 3 && (y & 3) == 3 && this.showRelocation) {
                                this.newCityLocation.set(x, y);
                                if(this.cityLocationConfirmView == null) {
                                    this.cityLocationConfirmView = new LocationConfirmView(Language.LKString("UI_SETTLE"), Language.LKString("UI_CONFIRM"), this, "doRelocationCity");
                                    this.addView(this.cityLocationConfirmView);
                                } else {
                                    this.cityLocationConfirmView.setVisibility(0);
                                }

                                PointF f = WorldMapLayer.getWorldMapActorPosition(x, y);
                                int px = (int)(f.x - this.mainLayer.worldMapStartPoint.x);
                                int py = (int)(f.y - this.mainLayer.worldMapStartPoint.y);
                                this.cityLocationConfirmView.updateLayout(px, py);
                            }
                            // Any Point ends processing, so later objects in the list are ignored.
                            return;
                        }

                        if(obj instanceof BaseCityData) {
                            BaseCityData data = (BaseCityData)obj;
                            // Tapping the player's own city returns to the previous stage instead
                            // of showing info.
                            if(data.getRelationShip() == RelationShip.RelationShipMyself) {
                                this.doBack((View)null);
                                return;
                            }

                            if(data.cityID == this.tutorialsLock) {
                                this.doShowTutorialsWorldMapInfoManagerView(objs);
                                return;
                            }
                        } else {
                            if(obj instanceof Taskforce) {
                                Taskforce tf = (Taskforce)obj;
                                // Selecting the officer does not stop the loop, so other objects
                                // still reach the info panel below.
                                if(tf.type == TaskforceType.TaskforceTypeArmy && tf.relationShip == RelationShip.RelationShipMyself) {
                                    int officerID = tf.getOfficerID();
                                    if(context.getOfficerMoveStatus(officerID) != OfficerMoveStatus.OfficerMoveStatusAtHome) {
                                        Officer officer = context.getOfficerByID(officerID);
                                        if(officer != null) {
                                            this.selectOfficer(officer);
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // An empty filtered list shows no panel.
                    List list = this.filterInfoArray(objs);
                    if(list.size() != 0) {
                        WorldMapInfoViewManagerView view = new WorldMapInfoViewManagerView(list);
                        this.showCenterInfoPanel(view);
                    }

                    return;
                }
            }
        }

    }

    private void doShowTutorialsWorldMapInfoManagerView(ArrayList<Object> infoArray) {
        WorldMapInfoViewManagerView view = new WorldMapInfoViewManagerView(infoArray);
        this.showCenterInfoPanel(view);
        TutorialsManager.getInstance().triggerTutorials(this);
        this.cleanCollectionTasksHint();
    }

    /**
     * Builds the info panel list: other players' armies, a MissionDetail for each non-army
     * taskforce, and other players' cities inserted at the front so they come first in reverse
     * order of appearance; own armies, own cities and other object types are dropped.
     */
    protected List filterInfoArray(ArrayList<Object> objs) {
        Object info = new ArrayList();
        Iterator iterator = objs.iterator();

        while(iterator.hasNext()) {
            Object object = iterator.next();
            if(object instanceof Taskforce) {
                Taskforce data = (Taskforce)object;
                if(data.type == TaskforceType.TaskforceTypeArmy) {
                    if(data.relationShip != RelationShip.RelationShipMyself) {
                        ((List)info).add(data);
                    }
                } else {
                    ((List)info).add(MissionDetail.initWithTaskforce(data));
                }
            } else if(object instanceof BaseCityData) {
                BaseCityData data1 = (BaseCityData)object;
                if(data1.getRelationShip() != RelationShip.RelationShipMyself) {
                    ((List)info).add(0, data1);
                }
            }
        }

        return (List)info;
    }

    /**
     * Closes the menu and recenters on the coordinates typed into it; (-1, -1) from the menu means
     * nothing to go to.
     */
    public void doGoto(View view) {
        if(this.worldMenu != null) {
            this.worldMenu.setIsOpen(false);
            int px = this.worldMenu.getPositionX();
            int py = this.worldMenu.getPositionY();
            // Only the pair (-1, -1) is skipped; one value of -1 still moves the map.
            if(px != -1 || py != -1) {
                this.gotoPosition(px, py);
            }

        }
    }

    /**
     * Asks the server to move the city to the confirmed cell; on success it shows loading and
     * hides the confirm view.
     */
    public void doRelocationCity(View view) {
        // Set before sending so refreshWorld and doSynUpdate skip their work while the move is
        // pending.
        GameContext.getInstance().isConfirmNewRelocate = true;
        boolean canSend = RequestSender.requestChangeCityLocation(this.newCityLocation);
        if(canSend) {
            this.startLoading(Language.LKString("LOADING_UPDATING"), true);
            this.hideLocationView();
        } else {
            // A failed send clears the flag so normal syncing resumes.
            GameContext.getInstance().isConfirmNewRelocate = false;
            AlertView.showAlert(Language.LKString("ERROR_CONNECT_SERVER"));
        }

    }

    /**
     * Hides the confirm view and the layer's temporary city sprite; nothing happens if the view
     * was never created.
     */
    private void hideLocationView() {
        if(this.cityLocationConfirmView != null) {
            this.cityLocationConfirmView.setVisibility(8);
            this.mainLayer.hideTempCitySprite();
        }

    }

    /**
     * Recenters, keeps Relocate status if active, otherwise returns to View, and clears any
     * selection and info panel.
     */
    public void gotoPosition(int px, int py) {
        this.setFocusCenterPoint((float)px, (float)py, false);
        if(this.mapStatus != WorldView.WorldMapStatus.WorldMapStatusRelocate) {
            this.setMapStatus(WorldView.WorldMapStatus.WorldMapStatusView);
        }

        this.unSelectOfficer((View)null);
        this.hideCenterInfoPanel((View)null);
    }

    /**
     * The bookmark view gets this view so a chosen bookmark can call back into it.
     */
    public void showBookMarkList(View view) {
        this.worldMenu.setIsOpen(false);
        BookMarkView bookMarkView = new BookMarkView();
        bookMarkView.worldView = this;
        this.showCenterInfoPanel(bookMarkView);
    }

    public void closeMailDetailView() {
        if(this.centerInfoPanel instanceof BaseCityDetailView) {
            BaseCityDetailView view = (BaseCityDetailView)this.centerInfoPanel;
            view.doMailBack((View)null);
        }

    }

    /**
     * Handles a tap on a row of the info panel: a relocation Point opens the confirm view, an
     * officer or own army selects the officer, another player's army clears selection, other
     * taskforces open mission detail, and battle events open their summary.
     */
    private void handleInfoObject(Object infoObj) {
        if(infoObj != null) {
            GameContext context = GameContext.getInstance();
            if(infoObj instanceof Point) {
                Point point = (Point)infoObj;
                int x = point.x;
                int y = point.y;
                if((x & 3) == 3 && (y & 3) == 3 && this.showRelocation) {
                    this.newCityLocation.set(x, y);
                    if(this.cityLocationConfirmView == null) {
                        this.cityLocationConfirmView = new LocationConfirmView(Language.LKString("UI_SETTLE"), Language.LKString("UI_CONFIRM"), this, "doRelocationCity");
                        this.addView(this.cityLocationConfirmView);
                    } else {
                        this.cityLocationConfirmView.setVisibility(0);
                    }

                    PointF f = WorldMapLayer.getWorldMapActorPosition(x, y);
                    int px = (int)(f.x - this.mainLayer.worldMapStartPoint.x);
                    int py = (int)(f.y - this.mainLayer.worldMapStartPoint.y);
                    this.cityLocationConfirmView.updateLayout(px, py);
                }
            } else if(infoObj instanceof Officer) {
                Officer officer = (Officer)infoObj;
                this.selectOfficer(officer);
            } else if(infoObj instanceof Taskforce) {
                Taskforce tf = (Taskforce)infoObj;
                if(tf.type == TaskforceType.TaskforceTypeArmy) {
                    if(tf.relationShip == RelationShip.RelationShipMyself) {
                        int officerID = tf.getOfficerID();
                        Officer officer1 = context.getOfficerByID(officerID);
                        if(officer1 != null) {
                            this.selectOfficer(officer1);
                        }
                    } else {
                        this.hideLocationInfo(true);
                    }
                } else {
                    this.showMissionDetail(tf);
                }
            } else if(infoObj instanceof BattleEvent) {
                BattleEvent event = (BattleEvent)infoObj;
                // The matching actor gets status 2 and the event is stored in GameContext before
                // its summary opens.
                Actor actor = this.mainLayer.getMatchActor(event);
                if(actor != null) {
                    actor.changeStatus(2);
                }

                context.addWorldBattleEvent(event);
                this.showBattleDetail(event);
            }

            // Checked separately from the chain above; own city goes back to the previous stage,
            // any other city opens its detail panel.
            if(infoObj instanceof BaseCityData) {
                BaseCityData data = (BaseCityData)infoObj;
                if(data.getRelationShip() == RelationShip.RelationShipMyself) {
                    this.doBack((View)null);
                } else {
                    this.showCityInfo(data);
                }
            }

        }
    }

    private void showCityInfo(BaseCityData data) {
        BaseCityDetailView view = new BaseCityDetailView(data);
        this.showCenterInfoPanel(view);
    }

    /**
     * Closes the world menu and the current panel, then adds the new one filling the view; null
     * leaves no panel shown.
     */
    public void showCenterInfoPanel(BaseView view) {
        if(this.worldMenu != null) {
            this.worldMenu.closeMenu();
        }

        this.hideCenterInfoPanel((View)null);
        this.centerInfoPanel = view;
        if(this.centerInfoPanel != null) {
            this.addView(view, -1, -1);
            // The back action names hideCenterInfoPanel as a string, as other buttons here name
            // doBack, doGoto and doRelocationCity, so those public (View) methods must keep their
            // names.
            view.setBackAction(this, "hideCenterInfoPanel");
        }

    }

    /**
     * Keeps centerInfoPanel from pointing at a view that was removed directly.
     */
    public void removeView(View view) {
        super.removeView(view);
        if(view == this.centerInfoPanel) {
            this.centerInfoPanel = null;
        }

    }

    /**
     * Acts only when the open panel is a battle summary; playback is queued through ActionManager
     * and then the panel closes.
     */
    public void viewBattleVideo(View view) {
        if(this.centerInfoPanel != null && this.centerInfoPanel instanceof BattleSummaryView) {
            BattleSummaryView summaryView = (BattleSummaryView)this.centerInfoPanel;
            BattleEvent event = summaryView.event;
            this.viewBattleEvent(event);
            this.hideCenterInfoPanel(this.centerInfoPanel);
        }

    }

    private void viewBattleEvent(BattleEvent event) {
        if(event != null) {
            Action action = new Action(GameAction.ACTION_BATTLE_PLAYBACK);
            action.object0 = event;
            ActionManager.addAction(action);
        }

    }

    /**
     * The video button is added only when the event allows a preview.
     */
    private void showBattleDetail(BattleEvent event) {
        BattleSummaryView view = new BattleSummaryView();
        view.init(event);

        if (event.canShowPreview) {
            view.addActionButton(Language.LKString("UI_VIDEO"), this, "viewBattleVideo");
        }

        this.showCenterInfoPanel(view);
    }

    /**
     * No panel is shown when the taskforce has no mission info or no detail can be built.
     */
    private void showMissionDetail(Taskforce tf) {
        MissionInfo missionInfo = tf.getMissionInfo();
        if(missionInfo != null) {
            MissionDetail detail = MissionDetail.initWithTaskforce(tf);
            if(detail != null) {
                MissionDetailView view = new MissionDetailView(detail);
                this.showCenterInfoPanel(view);
            }
        }

    }

    /**
     * Measures the pointer's center on screen once after the first layout that has it, then turns
     * it toward the city.
     */
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if(this.myCityCenterPoint.equals(0.0F, 0.0F) && this.circleView != null) {
            Rect rect = new Rect();
            this.circleView.getGlobalVisibleRect(rect);
            this.myCityCenterPoint.set((float)rect.centerX(), (float)rect.centerY());
            this.updateCircleViewAngle();
        }

    }

    /**
     * Points the pointer image toward the player's city from the pointer's own screen center.
     */
    private void updateCircleViewAngle() {
        if(this.circleView != null) {
            GameContext context = GameContext.getInstance();
            CityData city = context.city;
            float x = (float)city.x * WorldMapLayer.worldMapLineDistance.x - this.mainLayer.worldMapStartPoint.x - this.myCityCenterPoint.x;
            float y = (float)city.y * WorldMapLayer.worldMapLineDistance.y - this.mainLayer.worldMapStartPoint.y - this.myCityCenterPoint.y;
            // The radian value -(atan2(x, y) + pi / 2) goes through MathUtil.degree; with the city
            // straight to the right (x > 0, y = 0) it is -pi.
            double angle = MathUtil.degree(-(Math.atan2((double)x, (double)y) + 1.5707963267948966D));
            this.circleView.degrees = (float)angle;
            this.circleView.postInvalidate();
        }

    }

    /**
     * Full-width label for the region under the center, hidden until the map moves.
     */
    protected void addRegionInfo() {
        this.regionInfoLabel = new TextView(this.getContext());
        this.regionInfoLabel.setTypeface(GAME_FONT);
        int fontSize = 14;
        this.regionInfoLabel.setTextSize((float)fontSize);
        this.regionInfoLabel.setBackgroundColor(-16777216);
        this.regionInfoLabel.setTextColor(-1);
        this.regionInfoLabel.setGravity(17);
        this.regionInfoLabel.setVisibility(8);
        this.regionInfoLabel.setPadding(0, 3, 0, 3);
        this.addView(this.regionInfoLabel, -1, -2);
    }

    /**
     * Rebuilds the officer icon list only when the officer count changes; with the same count it
     * refreshes icons and reselects the current officer without moving the map.
     */
    protected void updateInfoView() {
        GameContext context = GameContext.getInstance();
        ArrayList officers = context.getSortedOfficerArray();
        int count = 0;
        if(officers != null) {
            count = officers.size();
        }

        // Both start at 0, so with no officers the list is never built and officerListView stays
        // null.
        if(count == this.officerCount) {
            this.updateOfficerInfo();
            this.selectOfficer(this.selectedOfficer, false);
        } else {
            this.officerCount = count;
            // A changed count clears the selection before the icons are rebuilt.
            this.selectOfficer((Officer)null);
            if(this.officerListView == null) {
                // Officer list that, when disabled, intercepts every touch so its icons cannot be
                // tapped.
                LinearLayout linearLayout = new LinearLayout(this.getContext()) {
                    private boolean allowInterceptTouchEvent = false;

                    public void setEnabled(boolean enabled) {
                        super.setEnabled(enabled);
                        if(enabled) {
                            this.allowInterceptTouchEvent = false;
                        } else {
                            this.allowInterceptTouchEvent = true;
                        }

                    }

                    public boolean onInterceptTouchEvent(MotionEvent ev) {
                        return this.allowInterceptTouchEvent;
                    }
                };
                linearLayout.setOrientation(1);
                RelativeLayout.LayoutParams params = ViewHelper.getParams2(-2, -2, 0, 0, Scale2x(70), 0, new int[0]);
                this.addView(linearLayout, params);
                this.officerListView = linearLayout;
            }

            // Icons are recreated for every officer in sorted order, each 40 by 40 scaled with a 5
            // pixel gap.
            this.officerListView.removeAllViews();
            int width = Scale2x(40);
            int height = Scale2x(40);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
            layoutParams.topMargin = 5;
            Iterator iterator = officers.iterator();

            while(iterator.hasNext()) {
                Officer officer = (Officer)iterator.next();
                OfficerHeadIconView iconView = new OfficerHeadIconView(0);
                iconView.updateOfficer(officer);
                // doNormalClick below resolves a tapped icon to its officer by officerID.
                iconView.setOnClickListener(this);
                this.officerListView.addView(iconView, layoutParams);
            }
        }

    }

    public void showFormation(View view) {
        if(this.selectedOfficer != null) {
            GameContext context = GameContext.getInstance();
            FormationView formationView = new FormationView(this.selectedOfficer, 0);
        }

    }

    /**
     * Centers on the origin of the taskforce attached to the officer panel and closes the center
     * panel.
     */
    public void viewCity(View view) {
        if(this.officerPanelView != null) {
            Object attachedObj = this.officerPanelView.attachedObj;
            if(attachedObj instanceof Taskforce) {
                Taskforce taskforce = (Taskforce)attachedObj;
                int y = taskforce.getOriginY();
                int x = taskforce.getOriginX();
                this.hideCenterInfoPanel((View)null);
                this.setFocusCenterPoint((float)x, (float)y, false);
            }
        }

    }

    /**
     * An officer icon selects its officer, a map info row is handled by handleInfoObject; the base
     * class then gets the click.
     */
    public void doNormalClick(View v) {
        WorldMapInfoView view;
        if(v instanceof OfficerHeadIconView) {
            OfficerHeadIconView view1 = (OfficerHeadIconView)v;
            int id = view1.officerID;
            GameContext context = GameContext.getInstance();
            Officer officer = context.getOfficerByID(id);
            if(officer != null) {
                this.selectOfficer(officer);
            }
        } else if(v instanceof WorldMapInfoView) {
            view = (WorldMapInfoView)v;
            Object attachedObj = view.attachedObj;
            this.handleInfoObject(attachedObj);
        }

        super.doNormalClick(v);
    }

    /**
     * Adds the back-to-city button with its direction pointer at the right, the common button bar
     * and the common menu.
     */
    protected void addCommonUI() {
        int px = Scale2x(-17);
        int py = 0;
        // Takes every touch away from its children and feeds each event to all TextButton children
        // itself, so a touch anywhere on it reaches the back button.
        this.cityMainButton = new RelativeLayout(this.getContext()) {
            public boolean onInterceptTouchEvent(MotionEvent ev) {
                return true;
            }

            public boolean onTouchEvent(MotionEvent event) {
                boolean isSuccess;
                // Returning false when disabled lets the tutorial block this button until
                // tutorialActionView enables it again.
                if(!this.isEnabled()) {
                    isSuccess = false;
                } else {
                    int size = this.getChildCount();

                    for(int i = 0; i < size; ++i) {
                        View view = this.getChildAt(i);
                        if(view != null && view instanceof TextButton) {
                            view.onTouchEvent(event);
                            ((TextButton)view).onTouch(view, event);
                        }
                    }

                    super.onTouchEvent(event);
                    isSuccess = true;
                }

                return isSuccess;
            }
        };
        this.circleView = new RotateImageView(this.getContext());
        Drawable image = DeviceInfo.getScaleImage("icon-bigmap-pointer.png");
        RelativeLayout.LayoutParams layoutParams = ViewHelper.getTLParams(Scale2x(84), Scale2x(84), 0, 0);
        this.circleView.setImageDrawable(image);
        this.cityMainButton.addView(this.circleView, layoutParams);
        // The back button sits centered inside the 84-pixel pointer image.
        layoutParams = ViewHelper.getParams2(Scale2x(55), Scale2x(55), null, new int[]{13, -1});
        CityButtonView.createCityButton(null, this.cityMainButton, 0, MenuButtonType.MenuBackCity, layoutParams).setOnClickListener(this, "doBack");
        layoutParams = ViewHelper.getParams2(-2, -2, 0, px, py, 0, new int[]{11, -1});
        this.addView(this.cityMainButton, layoutParams);
        CommonButtonView btnView = new CommonButtonView(this);
        this.addView(btnView, CommonButtonView.BUTTON_PARAMS);
        this.commonButtonView = btnView;
        this.commonMenuView = new CommonMenuView(true);
        this.commonMenuView.addButtonAction(this, "doHiddenInfoView");
        this.addView(this.commonMenuView, CommonMenuView.COMMON_MENU_VIEW_RECT);
    }

    public void doHiddenInfoView(View view) {
    }

    /**
     * Turning the hint off reports that to GuideManager; routeHintLogic does the animation while
     * it is on.
     */
    public void setShowRouteHint(boolean showRouteHint) {
        this.showRouteHint = showRouteHint;
        if(!showRouteHint) {
            GuideManager.getInstance().notifyActionDone(1603, this);
        }

    }

    public void doBack(View view) {
        ActionManager.addAction(GameAction.ACTION_STAGE_BACK);
    }

    /**
     * The world menu starts closed with the player's city coordinates filled in, and its Go button
     * calls doGoto.
     */
    protected void addWorldMenu() {
        GameContext context = GameContext.getInstance();
        this.worldMenu = new WorldMenuView();
        this.worldMenu.setId(WORLD_MENU_VIEW_ID);
        CityData city = context.city;
        this.worldMenu.updatePositionLabel(city.x, city.y);
        this.worldMenu.addActionButton(Language.LKString("UI_GO"), this, "doGoto");
        this.worldMenu.setDelegate(this);
        this.worldMenu.setIsOpen(false);
        this.addView(this.worldMenu);
    }

    /**
     * Posted to the UI thread; the spinner is created once and later calls only show it.
     */
    public void showLoadingView() {
        this.post(new Runnable() {
            public void run() {
                if(WorldView.this.progressBar == null) {
                    WorldView.this.progressBar = new ProgressBar(WorldView.this.getContext());
                    int size = Scale2x(50);
                    RelativeLayout.LayoutParams params = ViewHelper.getParams2(size, size, null, new int[]{13, -1});
                    WorldView.this.progressBar.setBackgroundColor(DataConvertUtil.getColorWithWhite(0.0F, 0.5F));
                    WorldView.this.progressBar.setPadding(2, 2, 2, 2);
                    WorldView.this.addView(WorldView.this.progressBar, params);
                }

                WorldView.this.progressBar.setVisibility(0);
            }
        });
    }

    public void stopLoading() {
        super.stopLoading();
        if(this.progressBar != null) {
            this.progressBar.setVisibility(8);
        }

    }

    /**
     * Saves the current update rect as the new baseline and clears modifyAfterUpdate, so
     * needUpdateMapView stays quiet until the display leaves this rect.
     */
    public Rect getUpdateRectAndSave() {
        Rect updateRect = this.mainLayer.getUpdateRect();
        this.preMapRect.set(updateRect);
        this.modifyAfterUpdate = false;
        return updateRect;
    }

    public void pressTimeClock() {
    }

    public void updateMenuTimer(long time) {
    }

    /**
     * Skipped while a confirmed relocation is pending; otherwise refreshes menus and icons and
     * marks map data for viewLogic to apply.
     */
    public void refreshWorld() {
        GameContext context = GameContext.getInstance();
        if(!context.isRelocateCity || !context.isConfirmNewRelocate) {
            this.updateMenuData();
            this.updateOfficerInfo();
            this.postUpdateMapView = true;
            this.stopLoading();
        }

    }

    /**
     * Refreshes level info on each officer icon and turns an icon red when its officer's
     * population is 0; it never turns an icon back.
     */
    private void updateOfficerInfo() {
        if(this.officerListView != null) {
            int count = this.officerListView.getChildCount();
            GameContext context = GameContext.getInstance();

            for(int i = 0; i < count; ++i) {
                View child = this.officerListView.getChildAt(i);
                if(child instanceof AvatarView) {
                    AvatarView view = (AvatarView)child;
                    Officer officer = (Officer)view.avatar;
                    int pop = context.getOfficerPopulation(officer);
                    if(pop == 0) {
                        view.changeBackground(this.officerDeadImage);
                    }

                    view.updateInfo(officer.getLevel());
                }
            }

        }
    }

    private void updateMenuData() {
        if(this.commonMenuView != null) {
            this.commonMenuView.checkStatusForFlag();
        }

        if(this.commonButtonView != null) {
            this.commonButtonView.checkStatusForFlag();
        }

    }

    /**
     * On the UI thread, reselects the officer after a formation panel changes and removes that
     * panel if it waits to close; a panel no longer attached is forgotten.
     */
    public void updateCenterInfoPanel() {
        MainController.runOnUiThread(new Runnable() {
            public void run() {
                if(WorldView.this.centerInfoPanel != null) {
                    if(WorldView.this.centerInfoPanel instanceof FormationNewView) {
                        FormationNewView infoPanel = (FormationNewView)WorldView.this.centerInfoPanel;
                        WorldView.this.selectOfficer(WorldView.this.selectedOfficer);
                        if(infoPanel.waitForClose) {
                            infoPanel.removeFromSuperView();
                        }
                    }

                    // Drops the reference once the panel has left the view tree, including a
                    // formation panel removed just above.
                    if(WorldView.this.centerInfoPanel.getParent() == null) {
                        WorldView.this.centerInfoPanel = null;
                    }
                }

            }
        });
    }

    /**
     * Run delayed by viewLogic through MainController; it queues a sync action.
     */
    public void run() {
        this.doSynUpdate();
    }

    /**
     * Per pass: schedule a delayed sync if the map left the saved area, advance the route hint,
     * apply pending map data, run the base logic, then update the region label.
     */
    public void viewLogic() {
        if(this.mainLayer != null) {
            if(this.needUpdateMapView()) {
                MainController.runThread(this, this, UPDATE_MAP_INFO_DELAY);
            }

            if(this.showRouteHint) {
                this.routeHintLogic();
            }

            // The flag is cleared before updateMapView so a request set while it runs is kept for
            // the next pass.
            if(this.postUpdateMapView) {
                this.postUpdateMapView = false;
                this.updateMapView();
            }

            super.viewLogic();
            this.infoDisplayLogic();
        }

    }

    /**
     * A moved center updates the region label and hides menus; once the center is still and no
     * finger is down, the label is hidden and the menus come back.
     */
    private void infoDisplayLogic() {
        if(this.regionInfoLabel != null) {
            PointF pos = this.mainLayer.getCenterCoordPos();
            if(pos.x != this.centerCoordX || pos.y != this.centerCoordY) {
                this.centerCoordX = pos.x;
                this.centerCoordY = pos.y;
                MainController.runOnUiThread(this.updateRegionRunnable);
            } else if(this.regionInfoLabel.isShown() && this.touchPointCount == 0) {
                MainController.runOnUiThread(new Runnable() {
                    public void run() {
                        WorldView.this.regionInfoLabel.setVisibility(4);
                        WorldView.this.showButtons();
                    }
                });
            }

        }
    }

    /**
     * Shows the common buttons, menu and officer list again; nothing happens if they were not
     * hidden.
     */
    public void showButtons() {
        if(this.menuIsHide) {
            this.menuIsHide = false;
            if(this.commonButtonView != null) {
                this.commonButtonView.setVisibility(0);
            }

            if(this.commonMenuView != null) {
                this.commonMenuView.setVisibility(0);
            }

            if(this.officerListView != null) {
                this.officerListView.setVisibility(0);
            }
        }

    }

    /**
     * Hides the common menu, buttons and officer list; menuIsHide also makes render draw the
     * coordinate grid.
     */
    public void hideButtons() {
        if(!this.menuIsHide) {
            this.menuIsHide = true;
            if(this.commonMenuView != null) {
                this.commonMenuView.setVisibility(8);
            }

            if(this.commonButtonView != null) {
                this.commonButtonView.setVisibility(8);
            }

            if(this.officerListView != null) {
                this.officerListView.setVisibility(8);
            }
        }

    }

    /**
     * Steps the route hint while no finger is down: count 1 starts animation 22, count 10 puts the
     * actor in select status 2 with animation 23, count 50 returns it to status 1 and restarts.
     */
    private void routeHintLogic() {
        if(this.responseActor == null) {
            this.setShowRouteHint(false);
        } else {
            if(this.hintSprite == null) {
                this.hintSprite = new Sprite("mapc_icon");
                this.hintSprite.setScaleSize(Scale2x(0.5F));
            }

            if(this.touchPointCount <= 0) {
                ++this.showHintCount;
                switch(this.showHintCount) {
                    case 1:
                        this.hintSprite.setCurrentAnimationID(22);
                        break;
                    case 10:
                        this.responseActor.setSelectStatus(2);
                        this.hintSprite.setCurrentAnimationID(23);
                        break;
                    case 50:
                        this.responseActor.setSelectStatus(1);
                        this.showHintCount = 0;
                }

                // If the actor left status 2 from somewhere else after count 10, the cycle
                // restarts.
                if(this.showHintCount >= 10 && this.responseActor.selectStatus != 2) {
                    this.showHintCount = 0;
                }
            }

        }
    }

    /**
     * Returns true only when nothing moves the map, it moved since the last saved rect, and the
     * display rect is no longer inside preMapRect; moving maps only turn the pointer.
     */
    private boolean needUpdateMapView() {
        boolean needUpdate = false;
        if(!this.moved && this.touchPointCount <= 0) {
            if(this.mainLayer.move2TargetPoint) {
                this.handleViewRefresh();
            } else if(this.modifyAfterUpdate) {
                Rect displayRect = this.mainLayer.getDisplayRect();
                // The whole display rect must be inside the saved rect; sticking out by one pixel
                // asks for a sync.
                if(!this.preMapRect.contains(displayRect)) {
                    needUpdate = true;
                }
            }
        } else if(this.moved) {
            this.handleViewRefresh();
        }

        return needUpdate;
    }

    private void handleViewRefresh() {
        this.updateCircleViewAngle();
    }

    /**
     * Skipped while a confirmed relocation is pending, otherwise queues a sync action.
     */
    public void doSynUpdate() {
        GameContext context = GameContext.getInstance();
        if(!context.isRelocateCity || !context.isConfirmNewRelocate) {
            Action action = new Action(GameAction.ACTION_SYNC);
            ActionManager.addAction(action);
        }

    }

    /**
     * Adds every stored city to the layer; outside relocation it also adds battles, checks recent
     * battles for losses, adds taskforces, runs the mission hint and refreshes the center panel,
     * then drops stored data outside worldMapRect.
     */
    public void updateMapView() {
        GameContext context = GameContext.getInstance();
        HashMap citys = context.worldCitys;
        HashMap taskforces = context.worldTaskforces;
        SparseArray battles = context.worldBattles;
        Iterator cityIterator = citys.values().iterator();

        while(cityIterator.hasNext()) {
            BaseCityData city = (BaseCityData)cityIterator.next();
            this.mainLayer.addWorldMapSource(city);
        }

        // In relocation only cities are drawn, so battles and routes do not cover the placement
        // points.
        if(this.mapStatus != WorldView.WorldMapStatus.WorldMapStatusRelocate) {
            boolean hasBattle = false;
            int size = battles.size();

            int i;
            for(i = 0; i < size; ++i) {
                List battleEvents = (List)battles.valueAt(i);
                Iterator iterator = battleEvents.iterator();

                while(iterator.hasNext()) {
                    BattleEvent event = (BattleEvent)iterator.next();
                    // Battle events of type 1 are not added to the map.
                    if(event.battleType != 1) {
                        this.mainLayer.addWorldMapSource(event);
                        // Only battles updated less than 15000 ms before the game update time, and
                        // needing an effect, count as new.
                        if(context.gameUpdateTime - event.updateTime < 15000L && context.isBattleNeedShowEffect(event, true)) {
                            hasBattle = true;
                            final Avatar officer = event.getOfficer(true);
                            // A lost battle marks the officer dead through a UI-thread post, since
                            // icons are views.
                            if(!event.isMyCityWin()) {
                                this.post(new Runnable() {
                                    public void run() {
                                        WorldView.this.setOfficerDead(officer.avatarID);
                                    }
                                });
                            }
                        }
                    }
                }
            }

            // After new battles the current officer is reselected without moving the map so its
            // highlight reflects population changes.
            if(hasBattle && this.selectedOfficer != null) {
                this.post(new Runnable() {
                    public void run() {
                        WorldView.this.selectOfficer(WorldView.this.selectedOfficer, false);
                    }
                });
            }

            Iterator taskforceIterator = taskforces.values().iterator();

            while(taskforceIterator.hasNext()) {
                Taskforce taskforce = (Taskforce)taskforceIterator.next();
                this.mainLayer.addWorldMapSource(taskforce);
                // A deleted taskforce whose actor is being edited is dropped as responseActor
                // without cancelling its response action.
                if(taskforce.updateStatus == ResourceUpdateStatus.ResourceUpdateStatusDeleted) {
                    Actor actor = this.mainLayer.getMatchActor(taskforce);
                    if(this.responseActor == actor) {
                        this.responseActor = null;
                    }
                }
            }

            if(this.showMissionGuide) {
                this.post(new Runnable() {
                    public void run() {
                        WorldView.this.doShowCollectionTasksHint();
                    }
                });
            }

            this.updateCenterInfoPanel();
        }

        // Pruning uses a copy of worldMapRect so removeOutSizeWorldSource cannot change the
        // context's own rect.
        this.curMapRect.set(context.worldMapRect);
        context.removeOutSizeWorldSource(this.curMapRect);
    }

    public PointF getMapCenterPoint() {
        return this.mainLayer.getCenterCoordPos();
    }

    /**
     * Makes the visible taskforces matching mission guide ids shine; if none match, a waiting
     * report is shown once until the guide restarts.
     */
    private void doShowCollectionTasksHint() {
        ArrayList idArray = GuideManager.getInstance().getMissionGuideIDs();
        ArrayList taskforceList = this.mainLayer.getTaskforceList();
        if(idArray != null && taskforceList != null && taskforceList.size() > 0) {
            boolean hasFocus = false;
            int[] missionID = new int[idArray.size()];
            int count = 0;

            String string;
            // Each guide id string is converted to an int in order; count ends equal to the number
            // of ids.
            for(Iterator iterator = idArray.iterator(); iterator.hasNext(); missionID[count++] = DataConvertUtil.getIntValue(string)) {
                string = (String)iterator.next();
            }

            Iterator taskforceIterator = taskforceList.iterator();

            while(taskforceIterator.hasNext()) {
                TaskforceLineActor tf = (TaskforceLineActor)taskforceIterator.next();

                for(int i = 0; i < count; ++i) {
                    // Only the last three digits of the taskforce id are compared: id 125007 gives
                    // 7 and matches guide id 7.
                    if(tf.source.taskforceID % 1000L == (long)missionID[i] && tf.visible) {
                        tf.setIsShine(true);
                        hasFocus = true;
                    }
                }
            }

            // The view id lookup and hasShowMissionGuide both keep the report from being added
            // twice.
            if(!hasFocus && this.findViewById(16181360) == null && !this.hasShowMissionGuide) {
                ReporterView view = new ReporterView("Commander, please wait a moment. Target missions will appear on the MAP soon. ");
                view.setId(16181360);
                this.addView(view);
                this.hasShowMissionGuide = true;
            }
        }

    }

    /**
     * Refreshes every officer icon, which turns icons of officers with no population red.
     */
    private void setOfficerDead(int avatarID) {
        this.updateOfficerInfo();
    }

    /**
     * Ends relocation: stops loading, applies new map data, turns the pointer and goes back to the
     * previous stage after 1500 ms.
     */
    public void completeRelocation() {
        this.stopLoading();
        this.showRelocation = false;
        this.postUpdateMapView = true;
        this.handleViewRefresh();
        MainController.runThread(this, new Runnable() {
            public void run() {
                WorldView.this.doBack((View)null);
            }
        }, 1500L);
    }

    /**
     * Closes the open panel; a formation panel is still kept as centerInfoPanel so
     * updateCenterInfoPanel can reselect the officer and remove it later.
     */
    public void hideCenterInfoPanel(View view) {
        if(this.centerInfoPanel != null) {
            this.centerInfoPanel.closeView((View)null);
        }

        if(!(this.centerInfoPanel instanceof FormationNewView)) {
            this.centerInfoPanel = null;
        }

    }

    /**
     * Hands the full chat view, which may still be null here, to AnimationView.popAndCancelChat.
     */
    public void chatViewBriefModeSelected(ChatView chatView) {
        AnimationView.popAndCancelChat(this.fullChatView);
    }

    /**
     * Creates the full chat view once, invisible, then pops it and brings it above other children.
     */
    public void chatViewFullModeSelected(ChatView chatView) {
        if(this.fullChatView == null) {
            this.fullChatView = new ChatView(3, this);
            this.addView(this.fullChatView, -1, -1);
            this.fullChatView.setVisibility(4);
        }

        AnimationView.popAndCancelChat(this.fullChatView);
        this.bringChildToFront(this.fullChatView);
    }

    /**
     * Without city data the player's city is requested from the server; otherwise its detail opens
     * with the full chat view attached.
     */
    public void chatViewPlayerIconSelected(BaseCityData data, int playerID) {
        if(data == null) {
            RequestSender.requestCityInfo(playerID);
        } else {
            BaseCityDetailView view = new BaseCityDetailView(data);
            view.setFullChatView(this.fullChatView);
            this.addView(view, -1, -1);
        }

    }

    /**
     * Key code 4 is KEYCODE_BACK: it closes the first GameView child if there is one, otherwise
     * asks the SDK to exit; the key is consumed either way.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == 4) {
            for(int index = 0; index < this.getChildCount(); ++index) {
                View child = this.getChildAt(index);
                if(child instanceof GameView) {
                    GameView gameView = (GameView)child;
                    gameView.removeFromSuperView();
                    return true;
                }
            }

            // Without an SDK exit screen the game shows its own quit dialog; with one, code 4
            // stops the main thread and ends the activity.
            YMGameSDKManager.getInstance().exit(MainController.mainActivity, new YMExitListener() {
                public void onNo3rdExiterProvide() {
                    ViewHelper.addExitGameDialog(Language.LKString("UI_TIPS"), Language.LKString("UI_CONFIRM_QUIT"), Language.LKString("UI_CONFIRM_SURE"), Language.LKString("UI_CONFIRM_CANCEL"));
                }

                public void onHas3rdExiterProvide(int code) {
                    if(code == 4) {
                        MainController.instance().stopThread();

                        try {
                            MainController.mainActivity.finish();
                        } catch (Exception e) {
                            return;
                        } finally {
                            // finally runs even when finish throws and the catch returns, so the
                            // process exits in both cases.
                            System.exit(0);
                        }
                    }

                }
            });
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Centers on the player's city, returns to View and clears selection; a non-null view also
     * stops the guide.
     */
    public void goHome(View v) {
        GameContext context = GameContext.getInstance();
        CityData city = context.city;
        this.setFocusCenterPoint((float)city.x, (float)city.y, false);
        this.setMapStatus(WorldView.WorldMapStatus.WorldMapStatusView);
        this.unSelectOfficer(v);
    }

    /**
     * Only while guide 1606 is active: allows the report again, turns on the mission hint if guide
     * ids exist, clears old shine, optionally refreshes the world and centers on the player's
     * city.
     */
    private void doCollectionTasksHint(boolean needUpdata) {
        boolean hasGuideIDs = false;
        boolean isActive = GuideManager.getInstance().isActiveWithKey(1606);
        if(isActive) {
            this.hasShowMissionGuide = false;
            this.showMissionGuide = GuideManager.getInstance().getMissionGuideIDs() != null?true:hasGuideIDs;
            this.cleanCollectionTasksHint();
            if(needUpdata) {
                this.refreshWorld();
            }

            this.goHome((View)null);
        }

    }

    /**
     * Turns off shine on every taskforce actor and on the tutorial city actor.
     */
    private void cleanCollectionTasksHint() {
        if(this.mainLayer != null) {
            ArrayList taskforceList = this.mainLayer.getTaskforceList();
            Iterator iterator;
            TaskforceLineActor tf;
            if(taskforceList != null) {
                iterator = taskforceList.iterator();

                while(iterator.hasNext()) {
                    tf = (TaskforceLineActor)iterator.next();
                    tf.setIsShine(false);
                }
            }

            if(this.mainLayer.allNpcs != null) {
                iterator = this.mainLayer.allNpcs.iterator();

                while(iterator.hasNext()) {
                    Actor actor = (Actor)iterator.next();
                    if(actor instanceof WorldMapCityActor) {
                        WorldMapCityActor worldMapCityActor = (WorldMapCityActor)actor;
                        if(worldMapCityActor.getSource().cityID == this.tutorialsLock) {
                            worldMapCityActor.setIsShine(false);
                        }
                    }
                }
            }
        }

    }

    /**
     * Notifies the guide, updates menu status and restarts the mission hint without refreshing the
     * world.
     */
    public void viewWillShow() {
        GuideManager.getInstance().notifyViewWillOpen(this);
        if(this.commonMenuView != null) {
            this.commonMenuView.updateMenuStatus();
        }

        this.doCollectionTasksHint(false);
    }

    /**
     * Resets the mission hint flags so the next showing starts fresh, then tells the guide this
     * view is closing.
     */
    public void viewWillClose() {
        this.showMissionGuide = false;
        this.hasShowMissionGuide = false;
        GuideManager.getInstance().notifyActionDone(1606, this);
        GuideManager.getInstance().notifyViewWillClose(this);
    }

    /**
     * Looks up the city detail view by id 1008 and passes scout data to it when it is open.
     */
    public void updateCityDetailViewWithScoutData(ScoutData data) {
        BaseCityDetailView view = (BaseCityDetailView)this.findViewById(1008);
        if(view != null) {
            view.updateWithScoutData(data);
        }

    }

    /**
     * Shows the reward of a quest once, then clears awardQuestID even when the quest is not found.
     */
    public void viewDidShow() {
        GameContext instance = GameContext.getInstance();
        int questID = instance.awardQuestID;
        if(questID > 0) {
            QuestInfo quest = DesignData.getInstance().getQuestInfo(questID);
            if(quest != null) {
                CityAwardView view = new CityAwardView(quest.reward);
                this.addView(view, -1, -1);
            }

            instance.awardQuestID = 0;
        }

    }

    /**
     * Returns the view the tutorial step points at: a button of the city detail panel, the default
     * officer of the seize panel, the detail panel's back button, or the city button.
     */
    public View tutorialActionView(TutorialsInfo info) {
        View view = null;
        switch(info.sign) {
            case 1:
                BaseCityDetailView view1 = (BaseCityDetailView)this.findViewWithTag(1008);
                // The detail panel is found by tag 1008 here, while
                // updateCityDetailViewWithScoutData finds it by id 1008.
                if(TutorialsManager.checkViewIsReady(view1, this, this) && view1 != null) {
                    view = view1.getActionButton(info.getArrowID());
                }
                break;
            case 2:
                BaseCitySeizeView view2 = (BaseCitySeizeView)this.findViewById(9000);
                view2.isTutorialsData = true;
                view = view2.getDefaultOfficerView();
                break;
            case 3:
            default:
                break;
            case 4:
                BaseCityDetailView view3 = (BaseCityDetailView)this.findViewWithTag(1008);
                view = view3.getBackButton();
                break;
            case 5:
                // Enables the city button that refreshVirualWorldForTutorials disabled, so the
                // tutorial arrow can lead to it.
                this.cityMainButton.setEnabled(true);
                view = this.cityMainButton;
        }

        return view;
    }

    /**
     * Type 1 shows a tutorial message; type 2 with sign 3 enables the seize confirm button and
     * points an arrow at it. Any other case reports not handled.
     */
    public boolean tutorialsAction(TutorialsInfo info) {
        boolean handled = true;
        switch(info.infoType) {
            case 1:
                TutorialsManager.showTutorialsMessage(info, this);
                break;
            case 2:
                switch(info.sign) {
                    case 3:
                        BaseCitySeizeView view = (BaseCitySeizeView)this.findViewById(9000);
                        view.isTutorialsData = true;
                        TextButton button = view.getConfirmButton();
                        button.setEnabled(true);
                        TutorialsManager.showTutorialsArrow(info, this, this, button, false);
                        break;
                    default:
                        handled = false;
                }
                break;
            default:
                handled = false;
        }

        return handled;
    }

    /**
     * Sign 3 shows a seize success alert and falls through to default, so every sign returns true.
     */
    public boolean tutorialsActionEnd(TutorialsInfo info) {
        switch(info.sign) {
            case 3:
                String string = String.format("%s%s", new Object[]{Language.LKString("UI_SEIZE"), Language.LKString("UI_SUCCEED")});
                AlertView.showAlert(string);
            default:
                return true;
        }
    }

    /**
     * View browses the map and opens info on tap, Modify edits the selected taskforce route
     * through responseActor, Relocate offers cells for a new city.
     */
    public static enum WorldMapStatus {
        WorldMapStatusView,
        WorldMapStatusModify,
        WorldMapStatusRelocate;

        private WorldMapStatus() {
        }
    }

    /**
     * States of a route drag stored in lineStatus.
     */
    static enum TaskforceLineStatus {
        TaskforceLineEnded,
        TaskforceLineStarted,
        TaskforceLineMoved,
        TaskforceLineCancelled;

        private TaskforceLineStatus() {
        }
    }
}
