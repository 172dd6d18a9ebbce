/*
 * Drives the country side-battle screen: the player picks one of three sides, the matching enemy
 * list is requested from the server, and four enemy cells are shown for launching a formation
 * stage. The constructor builds the rank panel, the side sprites and touch areas, then starts a
 * half-second timer that keeps the cooldown label current. Server replies arrive through
 * updateCountryInfo and updateEnemyListData, while viewLogic and render animate the side-choice
 * sprites each frame. The selection flow runs setChooseSide, then the end-of-animation count in
 * viewLogic, then setChooseSideHidden(true), which reveals the enemy list; doBack reverses it.
 */
package com.ixtalin.ssg.view.country;

import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalin.engine.main.Action;
import com.ixtalin.engine.main.ActionManager;
import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.UIButton;
import com.ixtalin.engine.main.UIView;
import com.ixtalin.engine.openGL.ParticleEmitter;
import com.ixtalin.engine.openGL.Texture2D;
import com.ixtalin.engine.render.Image;
import com.ixtalin.engine.render.Renderer;
import com.ixtalin.engine.sprite.Sprite;
import com.ixtalin.engine.util.Screen;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.ssg.gameData.DesignData;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.avatar.Officer;
import com.ixtalin.ssg.gameData.avatar.Player;
import com.ixtalin.ssg.gameData.chat.ChatManager;
import com.ixtalin.ssg.gameData.country.SideBattleInfo;
import com.ixtalin.ssg.gameData.taskforce.FormationItem;
import com.ixtalin.ssg.gameData.taskforce.Taskforce;
import com.ixtalin.ssg.gameUI.FormationNewView;
import com.ixtalin.ssg.gameUI.tutorial.TutorialsInfo;
import com.ixtalin.ssg.gameUI.tutorial.TutorialsManager;
import com.ixtalin.ssg.main.GameAction;
import com.ixtalin.ssg.main.StageUtil;
import com.ixtalin.ssg.network.RequestSender;
import com.ixtalin.ssg.stage.FormationStage;
import com.ixtalin.ssg.util.Common;
import com.ixtalin.ssg.util.DataConvertUtil;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;
import com.ixtalin.ssg.view.ActionConfirmView;
import com.ixtalin.ssg.view.battle.BattleDetailIconView;
import com.ixtalin.ssg.view.battle.BattleHeadExpIconView;
import com.ixtalin.ssg.view.setting.AboutView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CountryBattleView extends UIView {

    /**
     * Bottom and particle tint for each side, indexed by side 0..2; setChooseSide picks the entry
     * of the chosen side.
     */
    public static final int[] BOTTOM_COLOR = {DataConvertUtil.getColor(0.0f, 0.3f, 1.0f, 1.0f), DataConvertUtil.getColor(1.0f, 0.98f, 0.1f, 1.0f), DataConvertUtil.getColor(0.0f, 1.0f, 0.3f, 1.0f)};

    public static final int SIDE_MIN_LIMIT = 0;
    public static final int SIDE_MAX_LIMIT = 2;

    /**
     * Number of sides, here 0..2 inclusive, so 3; every per-side array below is sized by it.
     */
    public static final int SIDE_COUNT = SIDE_MAX_LIMIT - SIDE_MIN_LIMIT + 1;

    /**
     * Ids given to the name and value labels inside each side info view; addSideInfoView assigns
     * them and updateSideInfoView finds the labels by them.
     */
    public static final int SIDE_NAME_TAG = 1024001;
    public static final int SIDE_VALUE_TAG = 1024002;
    public static final int OFFICER_VIEW_LIGHT_TAG = 1024003;
    public static final int OFFICER_VIEW_CONQUER_TAG = 1024004;
    public static final int OFFICER_VIEW_CONQUER_A1_TAG = 1024020;
    public static final int OFFICER_VIEW_CONQUER_A2_TAG = 1024036;
    public static final int OFFICER_VIEW_CONQUER_GRAY_TAG = 1024180;

    /**
     * Fragment holder name in the side-choice sprites whose per-side fragments setChooseSide
     * recolours.
     */
    public static final String HOLDER_NAME = "Choseside";

    /**
     * Ids of the four enemy cells run from this value upward, one per cell, so each cell can be
     * placed relative to the one before it.
     */
    public static final int BATTLE_ICON_VIEW_START_ID = 8192;
    public static final int ENEMY_LIST_DATA_COUNT = 4;

    public static final int INFO_TEXT_VIEW_HEIGHT = Scale2x(30);
    /**
     * First id of the stacked rank-panel rows; each later row and button takes the next id.
     */
    public static final int INFO_TEXT_VIEW_START_INDEX = 4096;
    public static final int INFO_TEXT_VIEW_COUNT = 4;

    public static final int COUNTRY_ICON_SIZE = Scale2x(25);
    public static final int VIP_IMAGE_HEIGHT = Scale2x(15);
    /**
     * VIP icon keeps a 6:5 width to height ratio, so a height of 30 gives a width of 36.
     */
    public static final int VIP_IMAGE_WIDTH = VIP_IMAGE_HEIGHT * 6 / 5;

    /**
     * Slots of infoLabel: title with country icon, contribution, rank, and remaining battle count.
     */
    public static final int INFO_NAME_INDEX = 0;
    public static final int INFO_CONTRIBUTE_INDEX = 1;
    public static final int INFO_RANK_INDEX = 2;
    public static final int INFO_REFRESH_INDEX = 3;

    private ViewGroup rankInfoView;
    private TextView nameLabel;
    private TextView vipLabel;
    private UIButton rankButton;

    FormationNewView formationView;
    SideBattleRankView sideRankView;

    Image bg;
    /**
     * Intro animation id of each side's choice animation; viewLogic switches to id + 1 for the
     * loop once the intro ends.
     */
    int[] chooseAnimationID = new int[SIDE_COUNT];
    Sprite chooseSideBottom;
    Sprite chooseSideFront;
    Sprite selectedSideBottom;
    ParticleEmitter particleEffect;
    RelativeLayout enemyListBottomView;
    RelativeLayout.LayoutParams backgroundRect;
    ViewGroup refreshLightView;

    int mySideType;
    String mySideTitleName;
    /**
     * Contribution and rank come from the float fields of the country-info action and are shown by
     * updateSelfSideInfo.
     */
    int myContributionValue;
    int myRankValue;
    TextView[] infoLabel = new TextView[INFO_TEXT_VIEW_COUNT];
    /**
     * Large touch areas, one per side; each also holds that side's info view.
     */
    ViewGroup[] sideBottomView = new ViewGroup[SIDE_COUNT];
    /**
     * Small touch areas; they share side tags with the large ones, so either selects the same
     * side.
     */
    ViewGroup[] sideBottomViewSmall = new ViewGroup[SIDE_COUNT];
    ViewGroup[] sideInfoView = new ViewGroup[SIDE_COUNT];
    /**
     * Per-side values from the last country-info action, indexed by side.
     */
    int[] sideValue = new int[SIDE_COUNT];
    UIButton backButton;
    UIButton refreshButton;
    TextView refreshLabel;
    ArrayList<BattleDetailIconView> enemyListViewArray = new ArrayList<BattleDetailIconView>(ENEMY_LIST_DATA_COUNT);
    /**
     * Current enemy list from the server. Views read its first four entries.
     */
    ArrayList<SideBattleInfo> enemyListDataArray = new ArrayList<SideBattleInfo>(ENEMY_LIST_DATA_COUNT);
    /**
     * Previous snapshot of the enemy list; it is reseeded when the side changes and overwritten
     * after each view refresh.
     */
    ArrayList<SideBattleInfo> enemyListDataArrayPast = new ArrayList<SideBattleInfo>(ENEMY_LIST_DATA_COUNT);
    ArrayList enemyAnimationViewArray = new ArrayList(ENEMY_LIST_DATA_COUNT);
    /**
     * Game time at which the paid refresh cooldown ends; a reply with no time keeps the old value.
     */
    long cooldownTime;
    ViewGroup selectedSideInfoView;

    /**
     * Order matters: setupData sets mySideType, which the name label and the initial side choice
     * read, and the rank panel must exist before updateSelfSideInfo writes into infoLabel.
     */
    public CountryBattleView() {
        super();
        setId(8100);
        setupData();
        addCommonViewUI();
        addSideSpriteAndActionView();
        updateSelfSideInfo();

        // Daemon timer firing every 500 ms from the start; the task only posts to the UI thread,
        // because the label may not be touched from the timer thread.
        timer = new Timer("refreshTime", true);
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                updateRefreshTime();
            }
        }, 0, 500);

    }

    /**
     * True while a non-home side has been chosen and its animation is playing; it blocks further
     * picks until the enemy list opens.
     */
    boolean isSelectedSide;
    /**
     * Count of animation ends seen while isSelectedSide is set; at 2, viewLogic posts runnable to
     * open the enemy list.
     */
    int selectedSideAnimLoop;
    int chooseSideType;
    /**
     * Posted from viewLogic so the switch to the enemy list runs on the UI thread outside the
     * frame update.
     */
    private Runnable runnable = new Runnable() {

        @Override
        public void run() {
            setChooseSideHidden(true);
        }
    };

    /**
     * Clears the field that pointed at a removed overlay, so render and viewLogic, which pause
     * while one is set, resume drawing the side choice.
     */
    @Override
    public void removeView(View child) {
        super.removeView(child);
        if (child == formationView) {
            formationView = null;
        }

        if (child == sideRankView) {
            sideRankView = null;
        }
    }

    /**
     * Appends every element of srcArray to dstArray in order; a null or empty source leaves the
     * destination unchanged, while dstArray itself must not be null.
     */
    public static void addObjectsFromArray(List dstArray, List srcArray) {
        if (srcArray != null && srcArray.size() > 0) {
            for (Object aSrcArray : srcArray) {
                dstArray.add(aSrcArray);
            }
        }
    }

    private final Timer timer;

    /**
     * Stops the refresh timer when the view leaves the window so its task no longer posts to a
     * detached view.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        timer.cancel();
        timer.purge();
    }

    /**
     * Uniform scale that makes the background cover the whole screen; it is set in
     * addSideSpriteAndActionView.
     */
    private float bgScale = 1;
    /**
     * Shows the cooldown as mm:ss only while the enemy list is on screen. It hides the label once
     * the cooldown has passed. For example, 125500 ms left becomes 125 s, shown as 02:05.
     */
    private Runnable refreshLabelRunnable = new Runnable() {

        @Override
        public void run() {
            if (refreshLabel != null && enemyListBottomView != null && enemyListBottomView.isShown()) {
                long remaining = cooldownTime - MainController.gameTime;
                if (remaining <= 0) {
                    refreshLabel.setVisibility(GONE);
                } else {
                    refreshLabel.setVisibility(VISIBLE);
                }

                remaining /= 1000;

                int minite = (int) (remaining / 60);
                int second = (int) (remaining - minite * 60);

                String time = String.format("%02d:%02d", minite, second);
                refreshLabel.setText(time);
            }
        }
    };

    /**
     * Home side is taken from the player's country id, so side indices and country ids share one
     * numbering.
     */
    private void setupData() {
        mySideType = GameContext.getInstance().player.country;
    }

    /**
     * Builds the rank panel as a column of image rows whose ids start at 4096, each row placed
     * below the one before it. The first row holds the title label with a country icon and the
     * player name to its right. Three narrower rows follow, then the VIP line, then the rank and
     * description buttons at the bottom.
     */
    private void addCommonViewUI() {
        // top bar
        backButton = ViewHelper.addBackButtonTo(this, this, "doBack", 0);

        int backImageSize = Scale2x(200);
        int slideWidth = Scale2x(4);

        int backImageID = INFO_TEXT_VIEW_START_INDEX;
        Rect rect = new Rect(40, 0, 40, 0);

        RelativeLayout.LayoutParams param = ViewHelper.getParams2(-2, -2, null, new int[] {});
        rankInfoView = ViewHelper.addUIView(this, param);

        param = ViewHelper.getParams2(backImageSize, INFO_TEXT_VIEW_HEIGHT, 0, 0, slideWidth, 0, new int[] { RelativeLayout.BELOW, backImageID - 1 });
        Drawable backImage = DeviceInfo.getScaleImage("gz-title.png", rect);
        ViewGroup backImageView = ViewHelper.addStretchableImage(rankInfoView, backImage, param);
        backImageView.setId(backImageID++);
        backImageView.setPadding(slideWidth, 0, slideWidth, 0);

        param = ViewHelper.getParams2(-2, INFO_TEXT_VIEW_HEIGHT, null, new int[] {});
        // The title label uses id 1 so the name label can be placed right of it; the rule constant
        // 1 in the next params is RelativeLayout.RIGHT_OF.
        TextView label = ViewHelper.addShadowTextViewTo(backImageView, DataConvertUtil.getColor(0.97f, 0.74f, 0.07f, 1.0f), 0xFF000000, 18, "", param);
        label.setGravity(Gravity.CENTER);
        label.setTypeface(Typeface.DEFAULT);
        label.setId(1);

        infoLabel[INFO_NAME_INDEX] = label;
        param = ViewHelper.getParams2(-2, INFO_TEXT_VIEW_HEIGHT, slideWidth, 0, 0, 0, new int[] { 1, label.getId() });
        label = ViewHelper.addTextViewTo(backImageView, 0xFF000000, 18, "", Typeface.DEFAULT, param);
        label.setGravity(Gravity.CENTER);
        nameLabel = label;

        // Rows 1 to 3 are each 15 scaled units narrower than the row above, which gives a stepped
        // edge; their labels fill infoLabel slots 1 to 3.
        for (int Index = 1; Index < INFO_TEXT_VIEW_COUNT; Index++) {
            backImageSize = backImageSize - Scale2x(15);
            param = ViewHelper.getParams2(backImageSize, INFO_TEXT_VIEW_HEIGHT, 0, 0, slideWidth, 0, new int[] { RelativeLayout.BELOW, backImageID - 1 });

            backImage = DeviceInfo.getScaleImage("gz-title.png", rect);

            label = ViewHelper.addImageLabelTo(rankInfoView, "", 15, 0xFF000000, backImage, param);
            label.setTypeface(Typeface.DEFAULT);
            label.setId(backImageID++);
            label.setPadding(slideWidth, 0, slideWidth, 0);
            label.setGravity(Gravity.CENTER_VERTICAL);
            infoLabel[Index] = label;
        }

        // The plus button sits on the last row (the refresh-count row), aligned to its top and
        // right edges.
        param = ViewHelper.getParams2(Scale2x(22), INFO_TEXT_VIEW_HEIGHT, 0, Scale2x(20), 0, 0, new int[] { RelativeLayout.ALIGN_TOP, backImageID - 1, RelativeLayout.ALIGN_RIGHT, backImageID - 1 });
        ViewHelper.addButtonViewTo(rankInfoView, this, "doRefreshSideBattleCount", 0, "slider-btn-sml-add.png", "slider-plus-touch2.png", param);

        param = ViewHelper.getParams2(-2, VIP_IMAGE_HEIGHT, Scale2x(4), 0, slideWidth, 0, new int[] { RelativeLayout.BELOW, backImageID - 1 });
        label = ViewHelper.addTextViewTo(rankInfoView, 0xFFFFFFFF, 10, "", Typeface.DEFAULT, param);
        label.setBackgroundColor(Color.argb(150, 0, 0, 0));
        int spcae = Scale2x(4);
        label.setGravity(Gravity.CENTER);
        label.setPadding(spcae, 0, spcae, 0);
        label.setCompoundDrawablePadding(spcae);
        vipLabel = label;

        int rankWidth = Scale2x(42);
        int rankHeight = Scale2x(40);
        param = ViewHelper.getParams2(rankWidth, rankHeight, Scale2x(4), 0, 0, Scale2x(4), new int[] { RelativeLayout.ALIGN_PARENT_BOTTOM, -1 });
        // The rank button takes the next free id so the description button can sit to its right.
        rankButton = ViewHelper.addButtonViewTo(this, this, "doViewRank", backImageID++, "btn-round-rank.png", null, param);

        int descWidth = Scale2x(39);
        param = ViewHelper.getParams2(descWidth, descWidth, Scale2x(4), 0, 0, Scale2x(4), new int[] { RelativeLayout.ALIGN_PARENT_BOTTOM, -1, RelativeLayout.RIGHT_OF, backImageID - 1 });
        UIButton descBtn = ViewHelper.addButtonViewTo(this, this, "doShowDesc", backImageID++, "btn-round-sml.png", null, "icon-magnifyglass.png", null, param);

        int iconSapce = Scale2x(6);
        descBtn.setPadding(iconSapce, iconSapce, iconSapce, iconSapce);

        updateNameLabel();
        updateVipInfo();
    }

    /**
     * Buying extra battles uses VIP function 11. A value of 0 means the current VIP level gives
     * none, so the VIP message is shown unless the player is already at top VIP level. Otherwise a
     * gem confirm dialog opens with the design gem cost, and doConfirmDoRefreshSideBattleCount
     * runs on confirm.
     */
    public void doRefreshSideBattleCount(View v) {
        GameContext game = GameContext.getInstance();
        int functionType = 11;
        int battleCountMax = game.getVipFunctionInfoValue(functionType);
        if (battleCountMax == 0) {
            if (!game.isPlayerReachMaxVipLevel(functionType)) {
                StageUtil.showVipMsg(functionType);
            }
        } else {
            String tip = String.format(Language.LKString("SIDE_VIP_REFRESH_CONFIRM_TIP"), String.valueOf(battleCountMax), "1");
            int haveGem = game.getResourceValue(4);
            int needGem = DesignData.getInstance().sanfenAddChallengeCount;
            ActionConfirmView.showNeedGemView(this, haveGem, needGem, tip, Language.LKString("UI_HINTS"), this, "doConfirmDoRefreshSideBattleCount");
        }
    }

    /**
     * The loading spinner starts only when the request was actually sent.
     */
    public void doConfirmDoRefreshSideBattleCount(View v) {
        boolean isRequestSend = RequestSender.requestCountryRefreshBattleCount();
        if (isRequestSend) {
            startLoading();
        }
    }

    public void updateUI() {
        updateSelfSideInfo();
    }

    /**
     * infoLabel slot 0 carries the country icon and the side title, while nameLabel shows the
     * player name; nothing happens before the labels exist or without a player.
     */
    private void updateNameLabel() {
        if (infoLabel != null && infoLabel[INFO_NAME_INDEX] != null) {
            GameContext game = GameContext.getInstance();
            Player player = game.player;
            if (player != null) {
                TextView label = infoLabel[INFO_NAME_INDEX];
                nameLabel.setText(player.name);

                String countryImageName = Common.getImageByCountryID(mySideType);
                Drawable countryImage = DeviceInfo.getScaleImage(countryImageName);
                if (countryImage != null) {
                    countryImage.setBounds(0, 0, COUNTRY_ICON_SIZE, COUNTRY_ICON_SIZE);
                    label.setCompoundDrawables(countryImage, null, null, null);
                    label.setCompoundDrawablePadding(Scale2x(4));
                }
            }
        }
    }

    /**
     * A missing VIP image still clears the label's drawable, because null is passed through. The
     * text shows the count given by VIP function 11 at the current level.
     */
    private void updateVipInfo() {
        if (vipLabel != null) {
            GameContext game = GameContext.getInstance();
            int vipLevel = game.player.vipLevel;
            String vipImageName = Common.getVipImageName(vipLevel);
            Drawable drawable = DeviceInfo.getScaleImage(vipImageName);
            if (drawable != null) {
                drawable.setBounds(0, 0, VIP_IMAGE_WIDTH, VIP_IMAGE_HEIGHT);
            }

            vipLabel.setCompoundDrawables(drawable, null, null, null);

            int maxCount = game.getCurrentVipLevelFunctionValue(11);
            String tip = String.format(Language.LKString("SIDE_VIP_REFRESH_TIP"), maxCount);
            vipLabel.setText(tip);
        }
    }

    /**
     * Sets up everything for choosing a side. It computes a cover-fit background scale: for a
     * 1280x720 screen and a 960x640 image, scaleW 1.33 beats scaleH 1.125. It creates the choice
     * sprites, the selected-side sprite and the particle emitter, all centred on one screen point.
     * It then adds six touch areas, builds the info views, and selects the home side.
     */
    private void addSideSpriteAndActionView() {
        chooseSideType = -1;
        float scale = Screen.screenScale;
        bg = Image.initWithBitmap(DeviceInfo.getScaleBitmap("TitlePage_1.png"));
        int width = bg.getWidth();
        int height = bg.getHeight();
        float scaleW = (float) Screen.screenWidth / width;
        float scaleH = (float) Screen.screenHeight / height;

        bgScale = Math.max(scaleW, scaleH);

        Point center = new Point(Screen.screenWidth - Scale2x(200), Screen.screenHalfHeight + Scale2x(50));

        chooseAnimationID[0] = 0;
        chooseAnimationID[1] = 2;
        chooseAnimationID[2] = 4;

        scale = Scale2x(0.5f);
        chooseSideBottom = new Sprite("Choseside1.ani");
        chooseSideBottom.setScaleSize(scale);
        chooseSideBottom.setPosition(Screen.screenWidth - Scale2x(200), Screen.screenHalfHeight + Scale2x(50));
        chooseSideBottom.setCurrentAnimationID(1);

        chooseSideFront = new Sprite("Choseside3.ani");
        chooseSideFront.setScaleSize(scale);
        chooseSideFront.setPosition(Screen.screenWidth - Scale2x(200), Screen.screenHalfHeight + Scale2x(50));
        chooseSideFront.setCurrentAnimationID(1);

        selectedSideBottom = new Sprite("Choseside1.ani");
        selectedSideBottom.setPosition(Screen.screenHalfWidth - Scale2x(90), Screen.screenHalfHeight + Scale2x(80));
        selectedSideBottom.setScaleSize(scale);
        selectedSideBottom.visible = false;

        particleEffect = ParticleEmitter.initWithXml("Choseside.par");
        particleEffect.texture = Texture2D.initWithPath("levelup_lizi.png");
        particleEffect.sourcePosition = new PointF(Screen.screenWidth - Scale2x(200), Screen.screenHalfHeight + Scale2x(50));
        particleEffect.setMaxParticles(50);

        // The touch layouts are offset from a point 50 scaled units above the sprite centre.
        // Entries 0 to 2 are small areas and 3 to 5 are large ones, one of each per side.
        center.y -= Scale2x(50);
        RelativeLayout.LayoutParams[] rect = new RelativeLayout.LayoutParams[SIDE_COUNT * 2];
        rect[0] = ViewHelper.getTLParams(Scale2x(60), Scale2x(60), center.x - Scale2x(55), center.y + Scale2x(60));
        rect[1] = ViewHelper.getTLParams(Scale2x(55), Scale2x(52), center.x - Scale2x(40), center.y);
        rect[2] = ViewHelper.getTLParams(Scale2x(50), Scale2x(68), center.x + Scale2x(15), center.y + Scale2x(40));

        rect[3] = ViewHelper.getTLParams(Scale2x(120), Scale2x(130), center.x - Scale2x(180), center.y - Scale2x(20));
        rect[4] = ViewHelper.getTLParams(Scale2x(120), Scale2x(130), center.x - Scale2x(56), center.y - Scale2x(140));
        rect[5] = ViewHelper.getTLParams(Scale2x(120), Scale2x(130), center.x + Scale2x(80), center.y - Scale2x(20));

        RelativeLayout bottom;
        // Tag Index % SIDE_COUNT maps both the small area and the large area of one side to the
        // same side index: 0 and 3 give side 0.
        for (int Index = 0; Index < SIDE_COUNT * 2; Index++) {
            // Keeps its own copy of the click listener so it can be read back through
            // getOnClickListener.
            bottom = new RelativeLayout(getContext()) {

                private OnClickListener onClickListener;

                @Override
                public void setOnClickListener(OnClickListener l) {
                    onClickListener = l;
                    super.setOnClickListener(l);
                }

                public OnClickListener getOnClickListener() {
                    return onClickListener;
                }
            };
            bottom.setTag(Index % SIDE_COUNT);
            addView(bottom, rect[Index]);
            bottom.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    doSelectedSide((Integer) v.getTag());
                }
            });

            if (Index >= SIDE_COUNT) {
                sideBottomView[Index % SIDE_COUNT] = bottom;
            } else {
                sideBottomViewSmall[Index] = bottom;
            }
        }

        RelativeLayout.LayoutParams param;
        for (int Index = 0; Index < SIDE_COUNT; Index++) {
            // Each side's info view is 30 scaled units narrower than its large area, inset by 15,
            // and aligned to the area's bottom edge; it starts at value 0 until server data
            // arrives.
            param = ViewHelper.getTLParams(rect[Index + SIDE_COUNT].width - Scale2x(30), Scale2x(32), Scale2x(15), rect[Index + SIDE_COUNT].height - Scale2x(32));
            sideInfoView[Index] = addSideInfoView(sideBottomView[Index], param);
            updateSideInfoView(sideInfoView[Index], Index, 0);
        }

        // chooseSideType is -1 here, so this call always runs; since it picks the home side, no
        // list request is sent.
        setChooseSide(mySideType);

        width = Scale2x(90);
        height = Scale2x(32);
        // Centres the selected-side strip horizontally on the selected sprite, a little above its
        // anchor.
        int x = (int) (selectedSideBottom.positionX - width / 2);
        int y = (int) (selectedSideBottom.positionY - Scale2x(20));
        param = ViewHelper.getParams2(width, height, x, 0, y, 0, new int[] {});
        selectedSideInfoView = addSideInfoView(this, param);
        selectedSideInfoView.setVisibility(INVISIBLE);
    }

    /**
     * Creates a half-transparent black container with a name label near the top and a value label
     * below it. The label ids are the base tags plus index 0, which is what updateSideInfoView
     * looks up.
     */
    private ViewGroup addSideInfoView(ViewGroup ownerView, RelativeLayout.LayoutParams rect) {
        ViewGroup sideInfoView = ViewHelper.addUIView(ownerView, DataConvertUtil.getColorWithWhite(0.0f, 0.5f), rect, 4);
        int index = 0;

        RelativeLayout.LayoutParams param = ViewHelper.getParams2(-2, -2, 0, 0, Scale2x(4), 0, new int[] { RelativeLayout.CENTER_HORIZONTAL, -1 });
        TextView label = ViewHelper.addTextViewTo(sideInfoView, 0xFFFFFFFF, 14, "", param);
        label.setId(SIDE_NAME_TAG + index);

        param = ViewHelper.getParams2(-2, -2, 0, 0, Scale2x(18), 0, new int[] { RelativeLayout.CENTER_HORIZONTAL, -1 });
        label = ViewHelper.addTextViewTo(sideInfoView, 0xFFFFFFFF, 12, "", param);
        label.setId(SIDE_VALUE_TAG + index);

        return sideInfoView;
    }

    private Drawable getEnemyHeadViewLightImage(Drawable headFrameImage) {
        if (headFrameImage == null) {
            return null;
        }

        return headFrameImage;
    }

    private Drawable getEnemyHeadViewGrayImage(Drawable headFrameImage) {
        if (headFrameImage == null) {
            return null;
        }

        return headFrameImage;
    }

    /**
     * Built lazily once; later calls do nothing because enemyListBottomView is then set. The four
     * cells form a 2x2 grid: even cells go below the previous id, so cell 2 drops under cell 1 and
     * starts the second row. Odd cells sit right of the previous cell with a gap.
     */
    private void addSideEnemyListView() {
        if (enemyListBottomView == null) {
            int width = Scale2x(320);
            int height = Scale2x(240);
            RelativeLayout.LayoutParams param;
            param = ViewHelper.getParams2(width, height, null, new int[] { RelativeLayout.ALIGN_PARENT_RIGHT, -1, RelativeLayout.CENTER_VERTICAL, -1 });
            enemyListBottomView = (RelativeLayout) ViewHelper.addStretchableImage(this, DeviceInfo.getScaleImage("gz-menubase.png"), param);

            int cellWidth = BattleDetailIconView.DEFAULT_VIEW_WIDTH;
            int cellHeight = BattleDetailIconView.DEFAULT_VIEW_HEIGHT;

            int cellWidthSpace = Scale2x(43);
            int cellHeightSpace = Scale2x(5);

            int buttonWidth = Scale2x(70);

            int viewID = BATTLE_ICON_VIEW_START_ID;

            RelativeLayout battleIconView = new RelativeLayout(getContext());
            param = ViewHelper.getParams2(-2, -2, null, new int[] { RelativeLayout.CENTER_IN_PARENT, -1 });
            enemyListBottomView.addView(battleIconView, param);

            BattleDetailIconView view = null;
            int countOfRow = 2;
            for (int i = 0; i < ENEMY_LIST_DATA_COUNT; i++) {
                param = ViewHelper.getParams2(cellWidth, cellHeight, 0, 0, 0, cellHeightSpace, new int[] {});
                int preID = viewID - 1;
                if (i % countOfRow == 0) {
                    param.addRule(RelativeLayout.BELOW, preID);
                } else {
                    param.leftMargin = cellWidthSpace;
                    param.addRule(RelativeLayout.ALIGN_TOP, preID);
                    param.addRule(RelativeLayout.RIGHT_OF, preID);
                }

                view = new BattleDetailIconView();
                view.setId(viewID);
                // The tag holds the cell index; doViewOfficerFormation reads it back to pick the
                // matching enemy entry.
                view.setTag(i);
                view.setCommanderNameColor(Common.COLOR_ENEMY);
                view.setClickable(true);
                view.allowInterceptTouchEvent = true;
                // Clicks reach doNormalClick, which routes enemy cells to the formation flow.
                view.setOnClickListener(this);
                enemyListViewArray.add(view);

                battleIconView.addView(view, param);
                viewID++;
            }

            param = ViewHelper.getParams2(buttonWidth, buttonWidth, null, new int[] { RelativeLayout.CENTER_IN_PARENT, -1 });
            refreshButton = ViewHelper.addButtonViewTo(enemyListBottomView, this, "doRefresh", 0, "gz-ref-button.png", null, param);

            // The text block reuses the refresh button's layout params, so it lies over the button
            // with the same size and centre.
            RelativeLayout totalBg = new RelativeLayout(getContext());

            totalBg.setGravity(Gravity.CENTER);
            enemyListBottomView.addView(totalBg, param);

            param = ViewHelper.getParams2(-1, -2, null, new int[] {});
            TextView label = ViewHelper.addShadowTextViewTo(totalBg, 0xFFFFFFFF, 0xFF000000, 17, Language.LKString("SIDE_REFRESH"), param);
            label.setGravity(Gravity.CENTER);
            label.setId(1);

            param = ViewHelper.getParams2(-1, -2, null, new int[] { RelativeLayout.BELOW, 1 });
            refreshLabel = ViewHelper.addShadowTextViewTo(totalBg, 0xFFFFFFFF, 0xFF000000, 14, "", Typeface.DEFAULT_BOLD, param);
            refreshLabel.setGravity(Gravity.CENTER);
            refreshLabel.setVisibility(GONE);
        }
    }

    /**
     * The loop stops at the first side index not equal to the home side: home 0 gives side 1, home
     * 1 or 2 gives side 0. That side's list is requested with request type 0.
     */
    public void handleFirstRequest() {
        int side = 0;
        for (; side == mySideType; side++) {
            ;
        }
        stopLoading();
        boolean isRequestSend = RequestSender.requestCountryCityList(side, 0);
        if (isRequestSend) {
            startLoading(Language.LKString("SIDE_LOADING_TIP"));
        }
    }

    /**
     * Ignored while a chosen side's animation is still running, so a second tap cannot change the
     * side mid-transition.
     */
    public void doSelectedSide(int sideType) {
        if (!isSelectedSide) {
            setChooseSide(sideType);
        }
    }

    /**
     * Negative or repeated sides are ignored. Otherwise it starts the side's intro animation once
     * on both choice sprites and greys the chosen side's fragments. It resets other non-home sides
     * to white and tints the base and particles. Example: side 2 uses animation 4, fragments 5 and
     * 8, and selected animation 12. A non-home side also locks selection and requests its enemy
     * list.
     */
    private void setChooseSide(int sideType) {
        if (chooseSideType == sideType || sideType < 0) {
            return;
        }

        chooseSideType = sideType;
        int currIndex = chooseAnimationID[sideType];
        chooseSideBottom.setCurrentAnimationID(currIndex, true);
        chooseSideBottom.loopCount = 1;
        chooseSideFront.setCurrentAnimationID(currIndex, true);
        chooseSideFront.loopCount = 1;
        int color = -1;

        int selectSide = 0;
        int[] selectSideAnimID = {11, 10, 12};
        int[] fragmentID = {1, 9, 5};
        int[] iconFragmentID = {4, 12, 8};

        for (int Index = 0; Index < SIDE_COUNT; Index++) {
            if (chooseSideType == Index) {
                color = BOTTOM_COLOR[Index];
                selectSide = selectSideAnimID[Index];
                chooseSideBottom.setFragmentColor(HOLDER_NAME, fragmentID[Index], 0xFF888888);
                chooseSideFront.setFragmentColor(HOLDER_NAME, iconFragmentID[Index], 0xFF888888);
            } else if (mySideType != Index) {
                chooseSideBottom.setFragmentColor(HOLDER_NAME, fragmentID[Index], 0xFFFFFFFF);
                chooseSideFront.setFragmentColor(HOLDER_NAME, iconFragmentID[Index], 0xFFFFFFFF);
            }
        }

        chooseSideBottom.setFragmentColor("Choseside1", 0, color);
        chooseSideBottom.setFragmentColor("Choseside1", 1, color);
        particleEffect.startColor = new ParticleEmitter.ColorF(color);

        particleEffect.start();

        if (chooseSideType != mySideType) {
            isSelectedSide = true;
            selectedSideBottom.setCurrentAnimationID(selectSide, true);

            stopLoading();
            requestCountryCityList(chooseSideType, 0);
        }
    }

    /**
     * Switches between choosing and viewing a side. Hiding shows the selected strip with the
     * side's value, resets the animation counter and unlock flag, then builds, fills and shows the
     * enemy list. Showing hides the list and reselects the home side, which sends no request.
     */
    public void setChooseSideHidden(boolean isHide) {
        int normalHideState = isHide == true ? INVISIBLE : VISIBLE;
        int newHideState = isHide == true ? VISIBLE : INVISIBLE;

        for (int Index = 0; Index < SIDE_COUNT; Index++) {
            sideBottomView[Index].setVisibility(normalHideState);
            sideBottomViewSmall[Index].setVisibility(normalHideState);
        }
        selectedSideInfoView.setVisibility(newHideState);
        chooseSideBottom.visible = !isHide;
        chooseSideFront.visible = !isHide;
        selectedSideBottom.visible = isHide;
        if (isHide) {
            updateSideInfoView(selectedSideInfoView, chooseSideType, sideValue[chooseSideType]);
            selectedSideAnimLoop = 0;
            isSelectedSide = false;
            addSideEnemyListView();
            updateEnemyListView();
            handleEnemyListViewAnimation(true);
        } else {
            handleEnemyListViewAnimation(false);
            setChooseSide(mySideType);
        }
    }

    /**
     * Raises the back button above the list so it stays reachable.
     */
    private void handleEnemyListViewAnimation(boolean isOpen) {
        if (enemyListBottomView != null) {
            enemyListBottomView.setVisibility(isOpen ? VISIBLE : INVISIBLE);
            backButton.bringToFront();
        }
    }

    /**
     * Here sideValue is the side index: index 1 reads key UI_CHOOSESIDE_NAME_2. country is the
     * number put into the SIDE_VALUE text. An out-of-range index leaves the name, and a negative
     * number leaves the value, unchanged.
     */
    private void updateSideInfoView(ViewGroup view, int sideValue, int country) {
        if (view != null) {
            if (sideValue >= SIDE_MIN_LIMIT && sideValue <= SIDE_MAX_LIMIT) {
                TextView nameLabel = (TextView) view.findViewById(SIDE_NAME_TAG);
                if (nameLabel != null) {
                    String name = String.format("UI_CHOOSESIDE_NAME_%d", sideValue + 1);
                    nameLabel.setText(Language.LKString(name));
                }
            }

            if (country >= 0) {
                TextView side = (TextView) view.findViewById(SIDE_VALUE_TAG);
                if (side != null) {
                    String value = String.format(Language.LKString("SIDE_VALUE"), country);
                    side.setText(value);
                }
            }
        }
    }

    private void updateSelfSideInfo() {
        GameContext game = GameContext.getInstance();

        infoLabel[INFO_NAME_INDEX].setText(mySideTitleName);
        infoLabel[INFO_CONTRIBUTE_INDEX].setText(String.format(Language.LKString("SIDE_CONTRIBUTION"), myContributionValue));
        infoLabel[INFO_RANK_INDEX].setText(String.format(Language.LKString("SIDE_RANK"), myRankValue));
        infoLabel[INFO_REFRESH_INDEX].setText(String.format(Language.LKString("SIDE_COUNT"), game.countrySideBattleRemainCount));
    }

    /**
     * Handles the country-info reply. While viewing a non-home side, it queues chat event 8 +
     * side, so side 1 gives 9. The event carries the cooldown only when VIP function 20 is 0 and
     * the reply's time is still in the future; otherwise it carries 0. It then stores side values,
     * rank and contribution. The title is replaced only when none is held yet or a different
     * non-empty name arrives, so an empty name never wipes an existing title.
     */
    public void updateCountryInfo(Action evt) {
        stopLoading();
        cooldownTime = evt.time <= 0 ? cooldownTime : evt.time;
        GameContext game = GameContext.getInstance();
        if (chooseSideType != mySideType) {
            boolean canSet = game.getCurrentVipLevelFunctionValue(20) == 0;
            boolean isMyEnemy = evt.time > MainController.gameTime;
            int type = 8 + chooseSideType;
            ChatManager.getInstance().doAddQueueEvent(type, canSet && isMyEnemy ? cooldownTime : 0);
        }

        sideValue[0] = evt.int0;
        sideValue[1] = evt.int1;
        sideValue[2] = evt.int2;

        myRankValue = (int) evt.float0;
        myContributionValue = (int) evt.float1;
        String rankName = evt.string0;

        game.player.countryValue = myContributionValue;

        if (mySideTitleName == null || mySideTitleName.length() <= 0 || (rankName.length() > 0 && !mySideTitleName.equals(rankName))) {
            mySideTitleName = rankName;
            game.player.sideRankName = rankName;
        }

        for (int i = 0; i < SIDE_COUNT; i++) {
            updateSideInfoView(sideInfoView[i], i, sideValue[i]);
        }

        updateSelfSideInfo();

        // The selected-side strip is refreshed here whether or not it is on screen.
        if (selectedSideInfoView != null && chooseSideType >= 0 && chooseSideType < sideValue.length) {
            updateSideInfoView(selectedSideInfoView, chooseSideType, sideValue[chooseSideType]);
        }
    }

    /**
     * update battle list value
     */
    private void updateEnemyListData(List list) {
        updateEnemyListData(list, false);
    }

    /**
     * Lists shorter than four entries are dropped, as are lists whose last entry has a side
     * outside 0..2. The current copy is always replaced. The past copy is seeded on first use or
     * when the side changes, so it keeps the earlier snapshot within one side. The cells are
     * redrawn only when animation is asked for and the list is on screen.
     */
    public void updateEnemyListData(List list, boolean needAnimation) {
        if (list == null || list.size() < ENEMY_LIST_DATA_COUNT) {
            return;
        }

        SideBattleInfo sbattleinfo = (SideBattleInfo) list.get(list.size() - 1);
        if (sbattleinfo.sideID < SIDE_MIN_LIMIT || sbattleinfo.sideID > SIDE_MAX_LIMIT) {
            return;
        }

        enemyListDataArray.clear();
        addObjectsFromArray(enemyListDataArray, list);

        if (enemyListDataArrayPast.size() <= 0) {
            addObjectsFromArray(enemyListDataArrayPast, list);
        } else {
            SideBattleInfo pastItem = enemyListDataArrayPast.get(enemyListDataArrayPast.size() - 1);
            if (sbattleinfo.sideID != pastItem.sideID) {
                enemyListDataArrayPast.clear();
                addObjectsFromArray(enemyListDataArrayPast, list);
            }
        }

        if (needAnimation && enemyListBottomView != null && enemyListBottomView.isShown()) {
            updateEnemyListView();
        }
    }

    /**
     * update battle list view UI
     */
    private void updateEnemyListView() {
        // Needs the list view built and at least four entries in every array. Only the first four
        // entries are shown, one per cell, and the past copy is then overwritten with the current
        // one.
        if (enemyListBottomView == null || enemyListViewArray == null || enemyListViewArray.size() < ENEMY_LIST_DATA_COUNT || enemyListDataArray.size() < ENEMY_LIST_DATA_COUNT
                || enemyListDataArrayPast.size() < ENEMY_LIST_DATA_COUNT) {
            return;
        }

        for (int i = 0; i < ENEMY_LIST_DATA_COUNT; i++) {
            SideBattleInfo sbattleinfo = enemyListDataArray.get(i);
            SideBattleInfo pastItem = enemyListDataArrayPast.get(i);

            Taskforce power = sbattleinfo.taskForce;

            BattleDetailIconView iconView = enemyListViewArray.get(i);
            iconView.setCommanderName(power.ownerName);
            iconView.setVipLevel(power.vipLevel);
            iconView.setComplete(sbattleinfo.isComplete);

            Officer officer = power.officer;
            BattleHeadExpIconView cellView = iconView.officerView;
            cellView.update(officer);
            // Population is shown against the officer's population cap.
            cellView.setPopulation(power.population, officer.populationCap);
        }
        enemyListDataArrayPast.clear();
        addObjectsFromArray(enemyListDataArrayPast, enemyListDataArray);
        updateRefreshTime();
    }

    private void updateRefreshTime() {
        post(refreshLabelRunnable);
    }

    /**
     * While a chosen side is displayed, back returns to side choice; otherwise it queues a
     * stage-back action.
     */
    public void doBack(View v) {
        if(selectedSideBottom.visible) {
            setChooseSideHidden(false);
        }
        else {
            Action evt = new Action(GameAction.ACTION_STAGE_BACK);
            ActionManager.addAction(evt);
        }

    }

    public void doViewRank(View v) {
        sideRankView = new SideBattleRankView();
        addView(sideRankView, -1, -1);
    }

    public void doShowDesc(View v) {
        AboutView descView = new AboutView(5);
        addView(descView, -1, -1);
    }

    public void doViewOfficerFormation(View v) {
        if (v != null) {
            doActionOfficerFormation(DataConvertUtil.getIntValue(v.getTag()));
        }

    }

    /**
     * Indices outside the current list and completed battles are ignored. The entry is stored in
     * GameContext and, when it has a formation, passed as the only enemy formation. The confirm
     * button is then wired to removeFormationView and a stage change to the formation stage is
     * queued.
     */
    public void doActionOfficerFormation(int index) {
        if (index < 0 || index >= enemyListDataArray.size()) {
            return;
        }

        SideBattleInfo info = enemyListDataArray.get(index);

        if (info.isComplete) {
            return;
        }
        GameContext game = GameContext.getInstance();
        game.sideBattleInfo = info;
        if (info.taskForce != null && info.taskForce.formation != null) {
            ArrayList<SparseArray<FormationItem>> enemyFormations = new ArrayList<SparseArray<FormationItem>>();
            enemyFormations.add(info.taskForce.formation);
            FormationStage.setEnemyFormations(enemyFormations);
        }

        FormationStage.configConformButton(this, "removeFormationView", Language.LKString("UI_GO_BATTLE"));
        FormationStage.FormationViewType = 3;
        Action evt = new Action(GameAction.ACTION_CHANGE_STAGE);
        evt.stageClass = FormationStage.STAGE_FORMATION;
        ActionManager.addAction(evt);
    }

    public void removeFormationView(View v) {
        if (formationView != null) {
            formationView.closeFormation(null);
            removeView(formationView);
            formationView = null;
        }
    }

    public void doChallengeAfterSaveFormation() {
        if (formationView == null) {

        }
    }

    public void doCloseFormationView() {
        if (formationView != null) {
            formationView.removeFromSuperView();
            formationView = null;
        }
    }

    /**
     * Three paths. After the cooldown, the list is requested with type 2. With a nonzero VIP
     * function 20 value it goes straight to a type 1 request. Otherwise a gem confirm dialog runs
     * doRefreshSideBattleList, also type 1, on confirm.
     */
    public void doRefresh(View v) {
        long second = cooldownTime;
        if (second - MainController.gameTime <= 0) {
            // if CD finish, it will refresh free
            requestCountryCityList(chooseSideType, 2);
        } else {
            GameContext game = GameContext.getInstance();
            int freeCount = game.getCurrentVipLevelFunctionValue(20);
            if (freeCount != 0) { // can refresh free
                doRefreshSideBattleList(null);
            } else {
                int haveGem = game.getResourceValue(4);
                int needGem = DesignData.getInstance().countryRefreshTimeCostGem;
                String summary = String.format(Language.LKString("SIDE_REFRESH_TIP"), needGem);
                ActionConfirmView.showNeedGemView(this, haveGem, needGem, summary, Language.LKString("SIDE_REFRESH"), this, "doRefreshSideBattleList");
            }
        }
    }

    public void doRefreshSideBattleList(View v) {
        requestCountryCityList(chooseSideType, 1);
    }

    /**
     * Loading starts only when the request was sent.
     */
    public void requestCountryCityList(int sideType, int requestType) {
        boolean isRequestSend = RequestSender.requestCountryCityList(sideType, requestType);
        if (isRequestSend) {
            startLoading();
        }

    }

    /**
     * Passes rank data on only while the rank overlay is open; otherwise the reply is dropped.
     */
    public void doUpdateRankViewData(Action evt) {
        if (sideRankView != null) {
            sideRankView.updateDateByRequestDone(evt);
        }
    }

    @Override
    public void clean() {

    }

    @Override
    protected void doNormalClick(View v) {
        super.doNormalClick(v);
        if (v instanceof BattleDetailIconView) {
            BattleDetailIconView iconView = (BattleDetailIconView) v;
            doViewOfficerFormation(v);
        }
    }

    /**
     * Draws nothing while the rank overlay is open. Otherwise it draws the cover-scaled background
     * under a dark translucent fill, then either the selected-side sprite or both choice sprites
     * with active particles.
     */
    @Override
    public void render(Renderer renderer) {
        if (sideRankView == null) {
            if (bg != null) {
                renderer.renderImage(bg, Screen.screenHalfWidth, Screen.screenHalfHeight, bgScale, bgScale);
                renderer.fillRect(0, 0, getWidth(), getHeight(), Color.argb(150, 0, 0, 0));
            }


            if (selectedSideBottom.visible) {
                selectedSideBottom.draw(renderer);
            } else {
                chooseSideBottom.draw(renderer);
                chooseSideFront.draw(renderer);
                if (particleEffect.isActive()) {
                    particleEffect.renderParticles(renderer.mGL);
                }
            }
        }
    }

    /**
     * Runs only while side choice is visible and no overlay is open. When a sprite's current
     * animation ends, it switches to the side's loop animation (intro id + 1) with loopCount 0.
     * While a side is being selected, each end adds to the counter, so one end of each sprite
     * already reaches 2. Particles advance by a fixed step of 0.0333 s per call.
     */
    @Override
    public void viewLogic() {
        if (formationView == null && sideRankView == null && chooseSideBottom.visible) {
            chooseSideBottom.update();
            chooseSideFront.update();
            if (chooseSideBottom.isEndFrameInCurrentAnimation()) {
                chooseSideBottom.setCurrentAnimationID((chooseAnimationID[chooseSideType] + 1), true);
                chooseSideBottom.loopCount = 0;
                if (isSelectedSide) {
                    selectedSideAnimLoop++;
                }
            }
            if (chooseSideFront.isEndFrameInCurrentAnimation()) {
                chooseSideFront.setCurrentAnimationID((chooseAnimationID[chooseSideType] + 1), true);
                chooseSideFront.loopCount = 0;

                if (isSelectedSide) {
                    selectedSideAnimLoop++;
                }
            }

            if (particleEffect.isActive()) {
                particleEffect.update(0.0333f);
            }

            if (selectedSideAnimLoop >= 2) {
                post(runnable);
            }
        }
    }

    private boolean isTutorialsAutoBackCity;
    private int tutorialsSelectedIndex;

    /**
     * Maps tutorial signs to the view that tutorial step points at; unknown signs return null.
     */
    public View tutorialActionView(TutorialsInfo currInfo) {
        View view = null;
        switch (currInfo.sign) {
            case 504:
                view = rankInfoView;
                break;
            case 505:
                view = rankButton;
                break;
            case 513:
                view = backButton;
                break;
            case 514:
                view = backButton;
                break;

        }
        return view;
    }

    /**
     * Type 1 shows a dialog. Type 2 sign 506 points at the first non-home side's large area; when
     * that is side 1, entry 1 of the info list is set to 1. Sign 507 waits until the enemy list is
     * ready. For populations 100, done, 40 and 60 it picks cell 2. A bottom-row pick drops entry 1
     * and appends 4. It returns false when nothing below 255 is unfinished.
     */
    public boolean tutorialsAction(TutorialsInfo currInfo) {
        switch (currInfo.infoType) {
            case 1: // tutorialDialog
                TutorialsManager.showTutorialsMessage(currInfo, this);
                return true;
            case 2: // action button
            {
                switch (currInfo.sign) {
                    case 506:
                        View sideInfoView = null;
                        int index = 0;
                        for (; index == mySideType; index++) {
                            ;
                        }
                        if (index == 1) {
                            List list = (List) currInfo.infoObject;
                            list.remove(1);
                            list.add(1, 1);
                        }
                        sideInfoView = sideBottomView[index];
                        TutorialsManager.showTutorialsArrow(currInfo, this, this, "doTutorialsSelectedEnemyView", sideInfoView, true);
                        TutorialsManager.getInstance().getCurrTutorialsView().setBackgroundColor(Color.TRANSPARENT);
                        return true;
                    case 507:
                        if (!TutorialsManager.checkViewIsReady(enemyListBottomView, this, this)) {
                            return false;
                        }
                        tutorialsSelectedIndex = 255;//none selected
                        isTutorialsAutoBackCity = true;
                        int mCount = 255;
                        // pick the unfinished enemy with the smallest population
                        for (int enemyIndex = 0; enemyIndex < 4; enemyIndex++) {
                            SideBattleInfo battleInfo = enemyListDataArray.get(enemyIndex);
                            if (!battleInfo.isComplete && battleInfo.taskForce.population < mCount) {
                                mCount = battleInfo.taskForce.population;
                                tutorialsSelectedIndex = enemyIndex;
                            }
                        }
                        if (tutorialsSelectedIndex != 255) {
                            View enemyView = enemyListViewArray.get(tutorialsSelectedIndex);
                            if (tutorialsSelectedIndex >= 2) {
                                List list = (List) currInfo.infoObject;
                                list.remove(1);
                                list.add(4);
                            }
                            TutorialsManager.showTutorialsArrow(currInfo, this, this, "doTutorialsSelectedEnemyView", enemyView, true);
                            return true;
                        }
                        return false;
                }
            }
            break;
        }
        return false;
    }

    /**
     * Tutorials start once, on the first layout with a nonzero width, so the views they point at
     * already have their size.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (getWidth() > 0 && !tutorialsStart) {
            tutorialsStart = true;
            TutorialsManager.getInstance().triggerTutorials(this);
        }
    }

    private boolean tutorialsStart;
}
