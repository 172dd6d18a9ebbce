/*
 * Builds and drives the arena screen: a solo/group tab bar, a top strip with the three best
 * players and the rank reward list, the player's own officer panel with rank and win count, and
 * six opponent slots around that panel. The constructor lays out every view once and then asks the
 * server for arena data through doRequestInfo. The reply arrives in updateViewGetInfoDone, which
 * fills the top three, the rank and win labels and the opponent slots (reward entries first, then
 * players) and registers cooldown labels in updateLabelLists. timerUpdate, re-posted every 500 ms
 * through run, redraws those countdowns, the challenge cooldown and the double-reward badge, and
 * re-requests data once SyncManager.TIME_INTERVAL has passed. Tapping a slot runs
 * doRequestChallenge, which caches the chosen taskforces and target in fields and then either
 * sends at once or shows a cost dialog whose confirm calls confirmFightPlayer.
 */
package com.ixtalin.ssg.view.arena;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixtalin.engine.main.Action;
import com.ixtalin.engine.main.ActionManager;
import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.UIButton;
import com.ixtalin.engine.render.Renderer;
import com.ixtalin.engine.util.Screen;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.engine.widget.TextButton;
import com.ixtalin.ssg.gameData.ArenaPlayerData;
import com.ixtalin.ssg.gameData.DesignData;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.RankReward;
import com.ixtalin.ssg.gameData.avatar.Officer;
import com.ixtalin.ssg.gameData.item.PlayerItem;
import com.ixtalin.ssg.gameData.questMission.RewardData;
import com.ixtalin.ssg.gameData.taskforce.Taskforce;
import com.ixtalin.ssg.gameUI.ItemIconView;
import com.ixtalin.ssg.gameUI.common.MarqueeTextView;
import com.ixtalin.ssg.gameUI.common.TabPanelView;
import com.ixtalin.ssg.gameUI.common.TabPanelViewListener;
import com.ixtalin.ssg.gameUI.tutorial.TutorialsInfo;
import com.ixtalin.ssg.gameUI.tutorial.TutorialsManager;
import com.ixtalin.ssg.main.GameAction;
import com.ixtalin.ssg.main.GameStage;
import com.ixtalin.ssg.main.GameView;
import com.ixtalin.ssg.main.StageUtil;
import com.ixtalin.ssg.network.RequestSender;
import com.ixtalin.ssg.network.SyncManager;
import com.ixtalin.ssg.stage.FormationStage;
import com.ixtalin.ssg.stage.NewArenaStage;
import com.ixtalin.ssg.stage.RechargeStage;
import com.ixtalin.ssg.util.Common;
import com.ixtalin.ssg.util.DataConvertUtil;
import com.ixtalin.ssg.util.DateUtil;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;
import com.ixtalin.ssg.util.TDUtil;
import com.ixtalin.ssg.view.ActionConfirmView;
import com.ixtalin.ssg.view.battle.BattleHeadExpIconView;
import com.ixtalin.ssg.view.city.AvatarView;
import com.ixtalin.ssg.view.city.CityAwardView;
import com.ixtalin.ssg.view.officer.BattleOfficerView;
import com.ixtalin.ssg.view.officer.OfficerHeadIconView;
import com.ixtalin.ssg.view.setting.AboutView;
import com.ixtalin.ssg.view.shop.ItemLogicUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Implements Runnable so the view can post itself as the 500 ms refresh tick; as
 * TabPanelViewListener it reacts to tab switches in tabSelected.
 */
public class NewArenaView extends GameView implements TabPanelViewListener, Runnable
{
    /**
     * Ids for views placed directly in mainContentView or rankMainView; RelativeLayout rules in
     * the add* methods point at them, so a changed value must be changed in every rule that names
     * it.
     */
    private static final int TIPS_VIEW_ID = 51712;
    private static final int RANK_MAIN_VIEW_ID = 51713;
    private static final int RANK_BG_VIEW_ID = 51714;
    private static final int TOP1_PLAYER_NAME_VIEW_ID = 52224;
    private static final int TOP2_PLAYER_NAME_VIEW_ID = 52225;
    private static final int TOP3_PLAYER_NAME_VIEW_ID = 52226;
    private static final int OFFICER_BG_TITLE_VIEW_ID = 65440;
    private static final int OFFICER_BG_HEAD_VIEW_ID = 65441;

    //对手玩家
    private static final int OPPONENT_PLAYER_RANK_VIEW_ID = 61088;              //排名
    /**
     * Every one of the six opponent slots reuses this same set of child ids, which works because
     * each lookup calls findViewById on one slot; a search from a shared ancestor could not tell
     * the slots apart.
     */
    private static final int OPPONENT_PLAYER_ICON_VIEW_ID = 61089;              //战将
    private static final int OPPONENT_PLAYER_NAME_VIEW_ID = 61090;              //玩家 名字
    private static final int OPPONENT_PLAYER_VIP_VIEW_ID = 61091;               //玩家 VIP
    private static final int OPPONENT_PLAYER_TIGER_COOLDOWN_VIEW_ID = 61092;    //虎符 cd
    private static final int OPPONENT_PLAYER_TIGER_COUNT_VIEW_ID = 61093;       //虎符 个数
    private static final int OPPONENT_PLAYER_BOTTOM_VIEW_ID = 61094;            //最底栏
    private static final int OPPONENT_PLAYER_TIGER_MAIN_VIEW_ID = 61095;        //虎符 主view

    /**
     * Its selected index (0 solo, otherwise group) is read by many methods to choose request
     * types, counts, cooldowns and reward lists.
     */
    private TabPanelView headTabView;
    private BattleOfficerView battleOfficerView;
    private ViewGroup rankMainView;
    private ViewGroup rankRewardView;
    private ArenaRankView rankView;
    /**
     * Challenge cooldown label; it starts invisible and timerUpdate shows it only while
     * getChallengeRemainTime is positive.
     */
    private TextView cdTimeView;
    private TextView rcTextView;
    /**
     * Its tag holds the raw rank from the last reply, which tutorialsAction reads to decide
     * whether to skip the first-fight step.
     */
    private TextView myRankTextView;
    private TextView winCountTextView;
    private TextView arenaTipsView;
    private ImageView doubleTigerImageView;
    private TextView  doubleTigerTextView;

    /**
     * Receives the id given to the player's officer panel in addBattleMainView.
     */
    private int OFFICER_VIEW_ID = 0;

    private List<Long> challengeIDs; //缓存挑战参数, 确认后再发送挑战请求
    /**
     * challengePlayerID and challengeType are written together with challengeIDs by
     * doRequestChallenge and read later by confirmFightPlayer, possibly after a dialog, so nothing
     * may overwrite them in between.
     */
    private int challengePlayerID;
    private int challengeType;

    /**
     * Keyed by rank position 0..2; filled in addRankMainView and read by updateOneTopPlayer.
     */
    private SparseArray<AvatarView> topPlayerAvatarViews = new SparseArray<AvatarView>(3);
    private SparseArray<TextView> topPlayerVipViews = new SparseArray<TextView>(3);
    /**
     * Keyed by build index 0..5 from addBattleMainView, not by fill order; updateViewGetInfoDone
     * remaps them into its own order.
     */
    private SparseArray<ViewGroup> opponentPlayerViews = new SparseArray<ViewGroup>(6);

    /**
     * Compared against MainController.gameTime: while gameTime is smaller, the double badge shows
     * and reward counts are doubled.
     */
    private long doubleTigerRemainTime;  //双倍虎符的结束时间
    /**
     * Game time of the last reply or background request; timerUpdate asks again once
     * SyncManager.TIME_INTERVAL has passed since this value.
     */
    private long getArenaInfoTime;

    /**
     * Pairs of {end time as Long, TextView} for reward-slot cooldowns, written by putUpdateLabel,
     * cleared in updateViewGetInfoDone and read by timerUpdate, each access under this list's own
     * lock.
     */
    private final List<Object[]> updateLabelLists = new ArrayList<Object[]>(7);

    /**
     * The add* calls only build views; the data-driven updates run after them because they read
     * fields such as headTabView, rcTextView and rankRewardView that those calls create.
     */
    public NewArenaView(int _showTab)
    {
        setId(2700);

        noTitleHeight = Scale2x(30);
        hasBottomView = false;
        initWithTitle(null, false, false, false);
        addTabView();
        addTipsView();
        addBattleMainView();
        addRankMainView();
        addChallengeCountLabel();

        addArenaTips();

        // Reads headTabView's selected index as it stands before selectIndex below; the loading
        // indicator starts only if the request was actually sent.
        doRequestInfo(true);

        headTabView.selectIndex(_showTab);
        updateRankRewardView();
        updateOfficerView();

        updateRefreshCountLabel();

        TDUtil.sendTDData(Language.LKString("TD_ENTER_ARENA"));
    }

    /**
     * Builds the bottom bar: the add button with id 1000, the remaining-count label to its left
     * and the cooldown label. addArenaTips anchors to id 1000, so the button id must stay in step
     * with it.
     */
    private void addChallengeCountLabel()
    {
        int space = Scale2x(10);
        int height = Scale2x(23);

        int nBtnId = 1000;

        RelativeLayout.LayoutParams params = ViewHelper.getParams2(Scale2x(21), height,
                0, Screen.screenHalfWidth + space, 0, Scale2x(10),
                new int[]{RelativeLayout.ALIGN_PARENT_RIGHT, -1,
                        RelativeLayout.ALIGN_PARENT_BOTTOM, -1});

        Drawable d = DeviceInfo.getScaleImage("slider-btn-sml-add.png");

        UIButton addChallengeCountBtn = new UIButton();
        addChallengeCountBtn.setId(nBtnId);
        addChallengeCountBtn.setBackgroundDrawable(d);
        mainContentView.addView(addChallengeCountBtn, params);
        // The listener is given as a method name, so doAddChallengeCount must keep its name and
        // its public View signature.
        addChallengeCountBtn.setOnClickListener(this, "doAddChallengeCount");

        params = ViewHelper.getParams2(Scale2x(100), height,
                0, -4, 0, 0,
                new int[]{RelativeLayout.LEFT_OF, nBtnId,
                        RelativeLayout.ALIGN_TOP, nBtnId});
        rcTextView = ViewHelper.addTextViewTo(mainContentView,
                Color.BLACK, 11, Language.LKString("UI_REMAIN_COUNT"), Typeface.DEFAULT,
                params);
        rcTextView.setBackgroundDrawable(DeviceInfo.getScaleImage("bar-resources-smla.png", DeviceInfo.DEFAULT_CHUCK_RECT));
        rcTextView.setGravity(Gravity.CENTER);
        ViewHelper.linkTouchBetween(rcTextView, addChallengeCountBtn);

        params = ViewHelper.getParams2(Scale2x(90), height,
                Screen.screenHalfWidth + space, 0, 0, Scale2x(10),
                new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM, -1});

        cdTimeView = ViewHelper.addTextViewTo(mainContentView, Color.BLACK, 11, Language.LKString("UI_COOLDOWN_TIME"), Typeface.DEFAULT, params);
        cdTimeView.setBackgroundDrawable(DeviceInfo.getScaleImage("bar-resources-smla.png", DeviceInfo.DEFAULT_CHUCK_RECT));
        cdTimeView.setGravity(Gravity.CENTER);
        // Hidden until timerUpdate finds a positive cooldown.
        cdTimeView.setVisibility(INVISIBLE);
    }

    /**
     * Lays out the area under the rank strip: a tiled texture, the own officer panel with rank,
     * win badge and officer picker, and six opponent slots around it. Ids inside battleMainView
     * count up from 0x1234: the panel gets 0x1235 and the slots 0x1236 to 0x123B in build order.
     */
    private void addBattleMainView()
    {
        // BELOW points at RANK_MAIN_VIEW_ID although that view is only added later in
        // addRankMainView; RelativeLayout resolves sibling ids at layout time, so the call order
        // in the constructor does not break this rule.
        RelativeLayout.LayoutParams params = ViewHelper.getParams2(-1, -1, null,
                new int[]{RelativeLayout.BELOW, RANK_MAIN_VIEW_ID});

        int nBattleMainViewID = 0x1234;
        ViewGroup battleMainView = ViewHelper.addUIView(mainContentView, DataConvertUtil.getColor(0.6f, 0.063f, 0.184f, 1f), params);

        //加一层杂色背景图
        params = ViewHelper.getParams2(-1, -1, null,
                new int[]{});
        BitmapDrawable bit = (BitmapDrawable)DeviceInfo.getScaleImage("bg-menu-b-diwen.png");
        // REPEAT tiles the texture across the whole area instead of stretching one copy.
        bit.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        ViewHelper.addImageViewTo(battleMainView, bit, params);


        //加自己的战将信息
        nBattleMainViewID += 1;

        int right = Scale2x(20);
        // On screens narrower than 860 px the panel margin shrinks from 20 to 2 scaled units.
        if (Screen.screenWidth < 860)
        {
            right = Scale2x(2);
        }

        params = ViewHelper.getParams2(Scale2x(200), Scale2x(150),
                0, 0, right, 0,
                new int[]{RelativeLayout.CENTER_HORIZONTAL, -1,
                        RelativeLayout.ALIGN_PARENT_TOP, -1});

        ViewGroup officerPanelView = ViewHelper.addUIView(battleMainView, 0, params);
        officerPanelView.setBackgroundDrawable(ViewHelper.getScaleDrawable("commander-avater-base.png",
                params.width, params.height, DeviceInfo.DEFAULT_CHUCK_RECT, new Rect(12, 0, 12, 20)));

        officerPanelView.setId(nBattleMainViewID);
        OFFICER_VIEW_ID = nBattleMainViewID;

        //设置我的排名
        int nTextViewID = 100;
        params = ViewHelper.getParams2(-1, -2, null,
                new int[]{});
        myRankTextView = ViewHelper.addTextViewTo(officerPanelView, Color.WHITE, 11, "123", null, params);
        myRankTextView.setBackgroundDrawable(DeviceInfo.getScaleImage("bg-name-base-black.png", DeviceInfo.DEFAULT_CHUCK_RECT));
        myRankTextView.setPadding(Scale2x(20), Scale2x(3), 0, Scale2x(3));
        myRankTextView.setGravity(Gravity.CENTER_VERTICAL);
        nTextViewID += 1;
        myRankTextView.setId(nTextViewID);

        //设置我的胜场
        int nWinViewWidth = Scale2x(118);
        int nWinViewHeight = Scale2x(63);
        // Half the badge height, taken with a right shift by one and negated, so the badge is
        // offset by half its own size relative to the panel it is aligned to.
        int top = -(nWinViewHeight >> 1);
       params = ViewHelper.getParams2(nWinViewWidth, nWinViewHeight,
               0, top, -Scale2x(10), 0,
                new int[]{RelativeLayout.ALIGN_TOP, nBattleMainViewID,
                        RelativeLayout.ALIGN_RIGHT, nBattleMainViewID});

        ViewGroup winMainView = ViewHelper.addUIView(battleMainView, 0, params);

        params = ViewHelper.getParams2(nWinViewHeight, -1,
                0, Scale2x(10), 0, 0,
                new int[]{RelativeLayout.ALIGN_PARENT_RIGHT, -1});
        ViewHelper.addImageViewTo(winMainView, "xs-base-quan-b.png", params);

        params = ViewHelper.getParams2(nWinViewWidth - (nWinViewHeight >> 1), Scale2x(24),
                Scale2x(10), 0, Scale2x(30), 0,
                new int[]{});
        ImageView maoView = ViewHelper.addImageViewTo(winMainView, "xs-base-maobi.png", params);
        maoView.setScaleType(ImageView.ScaleType.FIT_START);

        params = ViewHelper.getParams2(-2, -1,
                Scale2x(20), 0, 0, Scale2x(20),
                new int[]{});
        TextView winCountTipTV = ViewHelper.addTextViewTo(winMainView, Color.WHITE, 16, Language.LKString("UI_ARENA_WIN_COUNT_TIP"), GAME_FONT, params);
        winCountTipTV.setShadowLayer(Scale2x(2), Scale2x(2), Scale2x(2), Color.BLACK);
        winCountTipTV.setGravity(Gravity.BOTTOM);
        // Id 100 is local to winMainView; the count label's RIGHT_OF rule below uses it.
        winCountTipTV.setId(100);

        params = ViewHelper.getParams2(-1, -1,
                -Scale2x(20), 0, 0, Scale2x(15),
                new int[]{RelativeLayout.RIGHT_OF, 100});
        winCountTextView = ViewHelper.addTextViewTo(winMainView, Color.WHITE, 32, "100", GAME_FONT, params);
        winCountTextView.setShadowLayer(Scale2x(2), Scale2x(2), Scale2x(2), Color.BLACK);
        winCountTextView.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);


        //加入指导
        params = ViewHelper.getParams2(-2, -2,
                Scale2x(2), 0, 0, 0,
                new int[]{RelativeLayout.BELOW, nTextViewID});

        TextView officerTipTV = ViewHelper.addTextViewTo(officerPanelView, Color.BLACK, 9, Language.LKLString("UI_ARENA_OFFICER_TIP"), null,  params);
        nTextViewID += 1;
        officerTipTV.setId(nTextViewID);
        officerTipTV.setPadding(Scale2x(4), 0, 0, 0);
        // INVISIBLE keeps its space, which matters because the officer picker below is anchored
        // BELOW this view.
        officerTipTV.setVisibility(INVISIBLE);

        params = ViewHelper.getParams2(-2, -2,
                0,0, Scale2x(-2), 0,
                new int[]{RelativeLayout.BELOW, nTextViewID, RelativeLayout.CENTER_HORIZONTAL, -1});

        // Single mode here matches tab 0; updateOfficerView resets the mode whenever the tab
        // changes.
        battleOfficerView = new BattleOfficerView(0.6f);
        battleOfficerView.setSingleMode(true);
        // Taps on a picked officer reach doViewMyOfficer by name.
        battleOfficerView.setOfficerOnClickListener(this, "doViewMyOfficer");
        officerPanelView.addView(battleOfficerView, params);


        //设置其它玩家的信息
        int titleHeight = Scale2x(13);
        int headHeight = Scale2x(57);
        Drawable titleBgBlack = ViewHelper.getScaleDrawable("bg-name-base-black.png", -1, titleHeight, DeviceInfo.DEFAULT_CHUCK_RECT, null);
        Drawable titleBg      = ViewHelper.getScaleDrawable("bg-name-base.png", -1, titleHeight, DeviceInfo.DEFAULT_CHUCK_RECT, null);
        Drawable vipTitleBg   = ViewHelper.getScaleDrawable("bg-name-base-redsml.png", -1, titleHeight - Scale2x(2), DeviceInfo.DEFAULT_CHUCK_RECT, null);
        // These drawables are built once and shared by all six slots.
        Drawable tigerMainBg  = ViewHelper.getScaleDrawable("commander-avater-base.png", 0.5f, 0.5f, DeviceInfo.DEFAULT_CHUCK_RECT, null);

        ViewGroup opponentPlayerView;
        // Placement trace, with n the counter before each slot: slot 0 goes LEFT_OF the panel and
        // is centred vertically; slot 1 LEFT_OF slot 0, aligned to its top and raised by 40; slot
        // 2 BELOW slot 1 and left-aligned with it; slot 3 RIGHT_OF the panel, centred; slot 4
        // RIGHT_OF slot 3 and raised; slot 5 BELOW slot 4.
        for (int i = 0; i < 6; i++)
        {
            params = ViewHelper.getParams2(headHeight,-2,
                    null,
                    new int[]{});

            if (i < 2)
            {
                params.rightMargin = Scale2x(10);
                params.addRule(RelativeLayout.LEFT_OF, nBattleMainViewID);
            }
            else if(i >= 3 && i < 5)
            {
                params.leftMargin = Scale2x(10);
                // For i == 3 the counter is 0x1238, so n - 3 is the panel id 0x1235; for i == 4 it
                // is slot 3's id 0x1239.
                params.addRule(RelativeLayout.RIGHT_OF, i == 4 ? nBattleMainViewID : nBattleMainViewID - 3);
            }

            if (i %3 == 0)
            {
                params.addRule(RelativeLayout.CENTER_VERTICAL, -1);
            }
            else if (i%3 == 2)
            {
                params.addRule(RelativeLayout.BELOW, nBattleMainViewID);
                params.addRule(RelativeLayout.ALIGN_LEFT, nBattleMainViewID);
                params.topMargin = Scale2x(10);
            }
            else if (i%3 == 1)
            {
                params.addRule(RelativeLayout.ALIGN_TOP, nBattleMainViewID);
                params.topMargin = Scale2x(-40);
            }

            opponentPlayerView = getOneOpponentPlayerView(titleBgBlack, titleBg, vipTitleBg, tigerMainBg, headHeight, titleHeight);
            battleMainView.addView(opponentPlayerView, params);
            // The id is set after the rules, so the next iteration's rules see this slot's id as
            // nBattleMainViewID.
            nBattleMainViewID += 1;
            opponentPlayerView.setId(nBattleMainViewID);

            //加入进map中
            opponentPlayerViews.put(i, opponentPlayerView);
        }
    }

    /**
     * Places the reward tip above the add-count button (id 1000), shifted left from its left edge;
     * updateArenaTips swaps the text per tab.
     */
    private void addArenaTips()
    {
        int width = Scale2x(5);
        RelativeLayout.LayoutParams params2 = ViewHelper.getParams2(-2, -2,
                Scale2x(-110), 0, width, 0,
                new int[]{ RelativeLayout.ABOVE, 1000, RelativeLayout.ALIGN_LEFT, 1000 });

        arenaTipsView = ViewHelper.addTextViewTo(mainContentView, Color.BLACK, 11, Language.LKString("ARENA_REWARD_TIPS"), null,params2);
    }

    /**
     * Only taps on an officer head open the formation stage with that officer preselected; the
     * current tab is stored in NewArenaStage.showTab before leaving.
     */
    public void doViewMyOfficer(View view)
    {
        if (view instanceof OfficerHeadIconView)
        {
            saveCurrentSelectedTab();
            FormationStage.FormationViewType = 0;
            FormationStage.setDefaultSelectOfficerID(((OfficerHeadIconView)view).officer.avatarID);
            ActionManager.addAction(FormationStage.class);
        }
    }

    /**
     * Builds one opponent slot. A slot shows either a player (rank title, officer head, VIP badge
     * and name) or a reward entry (reward title, icon, cooldown and count), and the two update
     * methods toggle which children are visible. A tap anywhere on it goes to doRequestChallenge,
     * which reads the slot's tag.
     */
    private ViewGroup getOneOpponentPlayerView(Drawable titleBgBlack,Drawable titleBg, Drawable vipTitleBg, Drawable tigerMainBg, int headHeight, int titleHeight)
    {
        RelativeLayout base = new RelativeLayout(getContext())
        {
            // Dim overlay built on the first disabled draw and reused afterwards; its size is the
            // slot's size at that moment.
            private Bitmap converBigMap = null;
            private OnClickListener onClickListener ;

            // Keeps its own copy of the listener so getOnClickListener can hand it out.
            @Override
            public void setOnClickListener(OnClickListener l) {
                onClickListener = l;
                super.setOnClickListener(l);
            }

            public OnClickListener getOnClickListener()
            {
                return onClickListener;
            }

            // Returning true routes every touch to the slot itself, so children such as the
            // officer head never receive taps and the whole slot acts as one button.
            @Override
            public boolean onInterceptTouchEvent(MotionEvent ev)
            {
                return true;
            }

            @Override
            public void draw(Canvas canvas)
            {
                Paint p = null;
                super.draw(canvas);

                // Only a disabled slot is dimmed, and the overlay is drawn after super.draw so it
                // lies over the children.
                if (!isEnabled())
                {
                    if (converBigMap == null)
                    {
                        int nWidth = this.getWidth();
                        int nHeight = this.getHeight();
                        int[] pixels = new int[nWidth * nHeight];
                        // Alpha 100 of 255 is about 39% black; every pixel gets the same value, so
                        // a 100 x 150 px slot fills 15000 ints.
                        int nColor = Color.argb(100, 0, 0, 0);
                        for (int i = 0; i < nHeight * nWidth; ++i)
                        {
                            pixels[i] = nColor;
                        }

                        converBigMap = Bitmap.createBitmap(pixels, nWidth, nHeight, Bitmap.Config.ARGB_8888);
                        //画一张遮罩
                        p = new Paint();
                        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
                    }

                    canvas.drawBitmap(converBigMap, 0, 0, p);
                }
            }
        };

        base.setBackgroundColor(0);
        // Forwards the click with the slot as the view, which is where the update methods store
        // the tag.
        base.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                doRequestChallenge(v);
            }
        });

        int titleTVid = OPPONENT_PLAYER_RANK_VIEW_ID;
        int iconViewID = OPPONENT_PLAYER_ICON_VIEW_ID;

        //设置第几名
        RelativeLayout.LayoutParams params = ViewHelper.getParams2(-1, titleHeight,
                null,
                new int[]{});

        // Placeholder showing rank 1 until the first reply fills the slot.
        TextView rankTV = ViewHelper.addTextViewTo(base, Color.WHITE, 9, String.format(Language.LKString("UI_RANK_STRING"), String.valueOf(1)), null, params);
        rankTV.setId(titleTVid);
        rankTV.setBackgroundDrawable(titleBgBlack);
        rankTV.setGravity(Gravity.CENTER);

        //设置战将头像
        params = ViewHelper.getParams2(-1, headHeight,
                null,
                new int[]{RelativeLayout.BELOW, titleTVid});

        OfficerHeadIconView officerIconView = new OfficerHeadIconView(0);
        officerIconView.setOnClickListener(this, "");
        officerIconView.setId(iconViewID);
        officerIconView.setEnabled(false);
        base.addView(officerIconView, params);

        //设置最底行
        int textHeight = titleHeight;
        params = ViewHelper.getParams2(-1, textHeight,
                0,0, -2, 0,
                new int[]{RelativeLayout.BELOW, iconViewID});
        ViewGroup playerName = ViewHelper.addUIView(base, 0, params);
        playerName.setBackgroundDrawable(titleBg);
        playerName.setId(OPPONENT_PLAYER_BOTTOM_VIEW_ID);

        //vip 标志
        params = ViewHelper.getParams2(Scale2x(13), Scale2x(14),
                0, 0, Scale2x(1), Scale2x(1),
                new int[]{});
        TextView vipTV = ViewHelper.addTextViewTo(playerName, Color.WHITE, 9, "", null, params);
        vipTV.setId(OPPONENT_PLAYER_VIP_VIEW_ID);
        vipTV.setBackgroundDrawable(DeviceInfo.getScaleImage("icon-vip1.png"));
        ViewHelper.setDefaultShadow(vipTV);
        vipTV.setPadding(Scale2x(5), 0, Scale2x(5), Scale2x(1));
        vipTV.setGravity(Gravity.CENTER);

        //玩家的名字
        params = ViewHelper.getParams2(-1, -1,
                null,
                new int[]{RelativeLayout.RIGHT_OF, OPPONENT_PLAYER_VIP_VIEW_ID});
        TextView tv = ViewHelper.addTextViewTo(playerName, Color.BLACK, 9, "xxxx", null, params);
        tv.setId(OPPONENT_PLAYER_NAME_VIEW_ID);


        //设置虎符头像
        params = ViewHelper.getParams2(-1,headHeight,
                null,
                new int[]{RelativeLayout.BELOW, OPPONENT_PLAYER_RANK_VIEW_ID});
        // The reward panel is anchored below the rank title just like the officer head, so both
        // occupy the same space and the update methods show one of them.
        ViewGroup tigerMainView = ViewHelper.addUIView(base, 0, params);
        tigerMainView.setId(OPPONENT_PLAYER_TIGER_MAIN_VIEW_ID);
        // Unscaled negative margins let the background extend past the panel edges.
        params = ViewHelper.getParams2(-1, -1,
                -6,-6, -10,-10,
                new int[]{});
        ImageView bgImageView = new ImageView(MainController.mainContext);
        bgImageView.setImageDrawable(tigerMainBg);
        bgImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        tigerMainView.addView(bgImageView, params);

        params = ViewHelper.getParams2(-1, -1,
                Scale2x(15),Scale2x(15), Scale2x(12),Scale2x(18),
                new int[]{});
        ViewHelper.addImageViewTo(tigerMainView, "icon-tigerplant-b.png", params);

        //添加cd的
        params = ViewHelper.getParams2(-1, -2,
                0,0, Scale2x(25), 0,
                new int[]{});
        // Placeholder text; timerUpdate rewrites it from updateLabelLists.
        TextView cdTV = ViewHelper.addTextViewTo(tigerMainView, Color.WHITE, 11, Language.LKString("UI_COOLDOWN") + "00:00", GAME_FONT, params);
        Drawable cdBg = ViewHelper.getDefaultBackground(Color.argb(150,0,0,0), Scale2x(2));
        cdTV.setBackgroundDrawable(cdBg);
        cdTV.setPadding(0,Scale2x(1),0,Scale2x(1));
        cdTV.setGravity(Gravity.CENTER);
        cdTV.setId(OPPONENT_PLAYER_TIGER_COOLDOWN_VIEW_ID);

        //个数
        params = ViewHelper.getParams2(-1, -2,
                0, 0, 0, 0,
                new int[]{ RelativeLayout.BELOW, OPPONENT_PLAYER_TIGER_COOLDOWN_VIEW_ID });
        // Placeholder count; updateOpponentPlayerViewByTiger sets the real figure.
        TextView countTV = ViewHelper.addTextViewTo(tigerMainView, Color.BLACK, 11, "+10", GAME_FONT, params);
        countTV.setPadding(0,Scale2x(1),0,Scale2x(1));
        countTV.setGravity(Gravity.CENTER);
        countTV.setId(OPPONENT_PLAYER_TIGER_COUNT_VIEW_ID);

        return base;
    }

    /**
     * Builds the top strip: a backdrop, the rank reward list in a scroll view, the top three
     * avatars with rank titles, names and VIP badges, then the more-ranks and rules buttons and
     * the double badge with its countdown.
     */
    private void addRankMainView()
    {
    	// Clipping is turned off here and on rankMainView so children with negative margins can
    	// draw past their parent's edges.
    	mainContentView.setClipChildren(false);
        Drawable bkDrawable = DeviceInfo.getScaleImage("bg-menubase-b.png", new Rect(25, 20, 25, 20));
        // ALIGN_BOTTOM to the strip makes this backdrop end where the strip ends, covering the tip
        // row and the strip together.
        RelativeLayout.LayoutParams params = ViewHelper.getParams2(-1, -1,
                null,
                new int[]{RelativeLayout.ALIGN_BOTTOM, RANK_MAIN_VIEW_ID});
        ViewHelper.addImageViewTo(mainContentView, bkDrawable, params);

        //添加主背景
        params = ViewHelper.getParams2(-1, Scale2x(70),
                null,
                new int[]{RelativeLayout.BELOW, TIPS_VIEW_ID});

        rankMainView = ViewHelper.addUIView(mainContentView, 0, params);
        rankMainView.setId(RANK_MAIN_VIEW_ID);
        rankMainView.setBackgroundDrawable(DeviceInfo.getScaleImage("jjc-base.png", DeviceInfo.DEFAULT_CHUCK_RECT));
        rankMainView.setClipChildren(false);

        //设置排名 的view
        params = ViewHelper.getParams2(Scale2x(125), -1,
                Scale2x(12),0, 0,0,
                new int[]{});
        ViewGroup rankMainBgView = ViewHelper.addUIView(rankMainView, 0, params);
        rankMainBgView.setId(RANK_BG_VIEW_ID);

        params = ViewHelper.getParams2(-1, -1,
                0,0, Scale2x(5), 0,
                new int[]{});
        Drawable rankMainBg = ViewHelper.getScaleDrawable("menubase-achieve.png", 0.5f,0.5f, new Rect(-1, 10, -1, 10), null);
        ImageView rankMainBgImageView = ViewHelper.addImageViewTo(rankMainBgView, rankMainBg, params);
        rankMainBgImageView.setScaleType(ImageView.ScaleType.FIT_XY);


        //加奖励内容的 tip
        //设置标题背景
        int galcity = Scale2x(-3);
        params = ViewHelper.getParams2(-1, -2,
                galcity, galcity, 0, 0,
                new int[]{});
        TextView rewardTipTV = ViewHelper.addTextViewTo(rankMainBgView, Color.WHITE, 11, Language.LKString("UI_RANK_REWARD"), null, params);
        rewardTipTV.setBackgroundDrawable(DeviceInfo.getScaleImage("bg-name-base-red.png", DeviceInfo.DEFAULT_CHUCK_RECT));
        rewardTipTV.setGravity(Gravity.CENTER);
        rewardTipTV.setPadding(0, Scale2x(1), 0, Scale2x(2));
        // Id 100 is local to rankMainBgView; the scroll view below is anchored to it.
        rewardTipTV.setId(100);

        //排名奖励列表
        int margin = Scale2x(2);
        params = ViewHelper.getParams2(-1, -1,
                margin, margin, 0, margin,
                new int[]{RelativeLayout.BELOW, 100});

        ScrollView rankRewardScrollView = new ScrollView(getContext());
        rankMainBgView.addView(rankRewardScrollView, params);

        params = ViewHelper.getParams2(-1, -2,
                null,
                new int[]{});
        // The scroll view's single child; updateRankRewardView empties and refills it.
        rankRewardView = ViewHelper.addUIView(rankRewardScrollView, 0, params);


        //设置前3 名的头像
        String[] rankTitles = {"icon-ranktitle-base.png", "icon-lost-base.png", "icon-ranktitle-base2.png"};
        int[] avatarIDs     = {TOP1_PLAYER_NAME_VIEW_ID, TOP2_PLAYER_NAME_VIEW_ID, TOP3_PLAYER_NAME_VIEW_ID};
        AvatarView avatarView;

        int playerHeadSize = Scale2x(50);
        int sep            = Scale2x(20);
        int playerNameHeight = Scale2x(13);
        // pid walks the ids: the avatars take RANK_BG_VIEW_ID + 1..3 (51715 to 51717), each
        // RIGHT_OF the previous one, the first RIGHT_OF the reward panel.
        int pid = RANK_BG_VIEW_ID;

        Typeface typeface = GAME_FONT;
        Drawable playerNameDrawable = ViewHelper.getScaleDrawable("bg-name-base.png", -1, playerNameHeight, null, null);
        int vipViewHeight = playerNameHeight;
        ViewHelper.getScaleDrawable("bg-name-base-redsml.png", -1, vipViewHeight, null, null);

        for (int i = 0; i < rankTitles.length; ++i)
        {
            //1.头像
            params = ViewHelper.getParams2(playerHeadSize, playerHeadSize,
                    sep, 0, 0, 0,
                    new int[]{RelativeLayout.CENTER_VERTICAL, -1, RelativeLayout.RIGHT_OF, pid});

            avatarView = new AvatarView(0, 0, 0);
            avatarView.setId(++pid);
            rankMainView.addView(avatarView, params);

            //2.排名标题
            params = ViewHelper.getParams2(-2, Scale2x(16),
                    0, 0, Scale2x(-2), 0,
                    new int[]{RelativeLayout.ALIGN_LEFT, pid, RelativeLayout.ALIGN_RIGHT, pid});

            String rankName = String.format(Language.LKString("UI_RANK_STRING"), String.valueOf(i+1));
            TextView tv = ViewHelper.addTextViewTo(rankMainView, Color.WHITE, 11, rankName, typeface, params);
            tv.setBackgroundDrawable(ViewHelper.getScaleDrawable(rankTitles[i], params.width, params.height, DeviceInfo.DEFAULT_CHUCK_RECT, null));
            tv.setGravity(Gravity.CENTER);

            //玩家名字
            params = ViewHelper.getParams2(-2, playerNameHeight,
                    0, 0, 0, Scale2x(-2),
                    new int[]{RelativeLayout.ALIGN_LEFT, pid, RelativeLayout.ALIGN_RIGHT, pid, RelativeLayout.ALIGN_PARENT_BOTTOM, -1});

            // The name view takes its id from avatarIDs so updateOneTopPlayer can find it by rank
            // position; the VIP row below is placed ABOVE it.
            TextView playerName = new MarqueeTextView();
            playerName.setText("");
            playerName.setTextSize(9);
            playerName.setTextColor(Color.BLACK);
            playerName.setTypeface(null);
            playerName.setBackgroundDrawable(playerNameDrawable);
            playerName.setGravity(Gravity.CENTER);
            playerName.setId(avatarIDs[i]);
            rankMainView.addView(playerName, params);

            //vip显示层
            params = ViewHelper.getParams2(-2, vipViewHeight,
                    0, 0, 0, Scale2x(-2),
                    new int[]{RelativeLayout.ABOVE, avatarIDs[i], RelativeLayout.ALIGN_LEFT, pid, RelativeLayout.ALIGN_RIGHT, pid});

            ViewGroup vipParent = ViewHelper.addUIView(rankMainView, 0, params);

            params = ViewHelper.getParams2(Scale2x(13), Scale2x(14),
                    null,
                    new int[]{RelativeLayout.CENTER_IN_PARENT, -1});

            tv = ViewHelper.addTextViewTo(vipParent, Color.WHITE, 9, "", null, params);
            tv.setBackgroundDrawable(DeviceInfo.getScaleImage("icon-vip1.png"));
            tv.setPadding(Scale2x(5), 0, Scale2x(5), 0);
            tv.setGravity(Gravity.CENTER);

            // Keyed by rank position 0..2 for updateOneTopPlayer.
            topPlayerAvatarViews.put(i, avatarView);
            topPlayerVipViews.put(i, tv);
        }

        //添加最底行 排名 部分
        //1. 更多排名按钮
        int nButtonWidth = Scale2x(42);
        int nButtonHeight = Scale2x(40);
        int margin0 = Scale2x(10);
        // Id trace for the rest of the strip: more-ranks button 51718 RIGHT_OF the third avatar,
        // its label 51719 above it, rules button 51720 RIGHT_OF pid-1 = 51718, rules label 51721,
        // double badge 51722 RIGHT_OF pid-1 = 51720, its timer below it. Using pid-1 skips each
        // label so each button sits beside the previous button.
        params = ViewHelper.getParams2(nButtonWidth, nButtonHeight,
                sep,0, 0,margin0,
                new int[]{RelativeLayout.RIGHT_OF, pid,RelativeLayout.ALIGN_PARENT_BOTTOM, -1});
        pid += 1;
        // doMoreRank is referenced here by name.
        TextButton rankMoreBtn = ViewHelper.addTextButtonTo(rankMainView, pid, this, "doMoreRank", "", params);
        Drawable rankNormal = ViewHelper.getScaleDrawable("btn-round-rank.png", nButtonWidth, nButtonHeight, null, null);
        rankMoreBtn.setSimpleImageDrawable(rankNormal);

        int margin1 = Scale2x(-3);
        params = ViewHelper.getParams2(-2, -2,
                margin1,0, 0,margin1,
                new int[]{RelativeLayout.ABOVE, pid, RelativeLayout.ALIGN_LEFT, pid});
        pid += 1;
        TextView snakeTipTV = ViewHelper.addTextViewTo(rankMainView, Color.BLACK, 11, Language.LKString("ARENA_MORE_RANK_INFO"), null, params);
        snakeTipTV.setId(pid);


        //查看排名的对战规则
        sep = Scale2x(5);
        params = ViewHelper.getParams2(nButtonWidth, nButtonHeight,
                sep,0, 0,margin0,
                new int[]{RelativeLayout.RIGHT_OF, pid-1, RelativeLayout.ALIGN_PARENT_BOTTOM, -1});
        pid += 1;

        // doShowRules is referenced here by name.
        UIButton dragon = ViewHelper.addButtonViewTo(rankMainView, this, "doShowRules", pid, "btn-round-sml.png", "", "icon-magnifyglass.png", "", params);
        margin = Scale2x(6);
        dragon.setPadding(margin, margin, margin, margin);

        params = ViewHelper.getParams2(-2, -2,
                0,0, 0,margin1,
                new int[]{RelativeLayout.ABOVE, pid, RelativeLayout.ALIGN_LEFT, pid, RelativeLayout.ALIGN_RIGHT, pid});
        pid += 1;
        snakeTipTV = ViewHelper.addTextViewTo(rankMainView, Color.BLACK, 11, Language.LKString("UI_RULE"), null, params);
        snakeTipTV.setId(pid);
        snakeTipTV.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

        //双倍虎符图
        int nImageHeight = Scale2x(38);
        int nImageWidth = Scale2x(48);
        params = ViewHelper.getParams2(nImageWidth, nImageHeight,
                sep,0, Scale2x(10), 0,
                new int[]{RelativeLayout.RIGHT_OF, pid-1});
        doubleTigerImageView = ViewHelper.addImageViewTo(rankMainView, "jjc-doubletiger.png", params);
        pid += 1;
        doubleTigerImageView.setId(pid);
        // Both badge views start hidden; timerUpdate shows the image during the double period, and
        // updateEndTimeLabel shows the text only while time remains.
        doubleTigerImageView.setVisibility(INVISIBLE);

        int margin2 = Scale2x(-20);
        params = ViewHelper.getParams2(-2, -2,
                margin2,margin2, 0,0,
                new int[]{ RelativeLayout.BELOW, pid, RelativeLayout.ALIGN_LEFT, pid, RelativeLayout.ALIGN_RIGHT, pid});
        doubleTigerTextView = ViewHelper.addTextViewTo(rankMainView, Color.BLACK, 9, "00:00", null, params);
        doubleTigerTextView.setGravity(Gravity.CENTER);
        doubleTigerTextView.setVisibility(INVISIBLE);
    }

    /**
     * Top-left tip; its id anchors the BELOW rule of rankMainView.
     */
    private void addTipsView()
    {
        RelativeLayout.LayoutParams params = ViewHelper.getParams2(-2, -2,
                Scale2x(10), 0, Scale2x(5), 0,
                new int[]{});

        TextView tipText = ViewHelper.addTextViewTo(mainContentView, Color.BLACK, 11, Language.LKString("UI_ARENA_TOP_TIP"), null, params);
        tipText.setId(TIPS_VIEW_ID);
    }

    /**
     * Two tabs, index 0 solo and index 1 group; every index check in this class relies on that
     * mapping.
     */
    private void addTabView()
    {
        String[] titles = {Language.LKString("UI_SOLO"), Language.LKString("UI_GROUP_WAR")};
        headTabView = new TabPanelView(titles);
        headTabView.setDelegate(this);

        RelativeLayout.LayoutParams params = ViewHelper.getParams2(-2, -2,
                Scale2x(8), 0, 0, -10,
                new int[]{RelativeLayout.ALIGN_BOTTOM, 3841});
        addView(headTabView, params);

        //建筑等级低于20级时 隐藏组队标签
        if (GameContext.getInstance().getBuildingLevel(11) < 20)
        {
            View b = headTabView.getTabButton(1);
            // GONE removes the group tab from the layout entirely, leaving only the solo tab.
            b.setVisibility(GONE);
        }
    }

    /**
     * Rebuilds the reward list for the selected tab from DesignData.arenaRewardList, which is
     * indexed by tab; with fewer than two entries, or a null entry for this tab, the list stays
     * empty. Null rows are skipped.
     */
    public void updateRankRewardView()
    {
        //先移除已有的view
        rankRewardView.removeAllViews();
        int nRank = headTabView.getSelectedIndex();
        if (nRank != 0 && nRank != 1)
        {
            return;
        }

        DesignData data = DesignData.getInstance();
        if (data.arenaRewardList.size() < 2)
        {
            return;
        }

        List<RankReward> rankRewards = data.arenaRewardList.get(nRank);
        if (rankRewards == null)
        {
            return;
        }


        // No child of rankRewardView carries id 100, so the first row's BELOW rule has no anchor
        // and it sits at the top; each row then takes the next id and the following row goes BELOW
        // it.
        int viewID = 100;
        int textHeight = Scale2x(20);
        int iconSep = Scale2x(15);
        int sep     = Scale2x(4);
        RelativeLayout.LayoutParams params;

        for (RankReward rankReward : rankRewards)
        {
            if (rankReward == null)
            {
                continue;
            }

            params = ViewHelper.getParams2(-2, textHeight,
                    sep, 0, 0, 0,
                    new int[]{RelativeLayout.BELOW, viewID});

            String rankTitle = "";
            // Example: fromRank 4 and toRank 10 give "4-10", fromRank 1 and toRank 1 give "1"; the
            // result fills the UI_RANK_STRING template.
            if (rankReward.fromRank == rankReward.toRank)
            {
                rankTitle = String.valueOf(rankReward.fromRank);
            }
            else
            {
                rankTitle = String.format("%d-%d", rankReward.fromRank, rankReward.toRank);
            }

            TextView rankTextView = ViewHelper.addTextViewTo(rankRewardView, Color.WHITE, 9, String.format(Language.LKString("UI_RANK_STRING"), rankTitle), null, params);
            viewID += 1;
            rankTextView.setId(viewID);
            rankTextView.setGravity(Gravity.CENTER_VERTICAL);

            //设置奖励 图标
            params = ViewHelper.getParams2(textHeight, textHeight,
                    0, iconSep, 0, 0,
                    new int[]{RelativeLayout.ALIGN_PARENT_RIGHT, -1, RelativeLayout.ALIGN_TOP, viewID});

            // Icon and count are both right-aligned and share the row's top line.
            ItemIconView iconView = new ItemIconView(false, false);
            iconView.updateWithPlayerItem(new PlayerItem(rankReward.itemID, rankReward.itemCount));
            rankRewardView.addView(iconView, params);

            //设置多少个图标
            params = ViewHelper.getParams2(iconSep, textHeight,
                    0, 0, 0, 0,
                    new int[]{RelativeLayout.ALIGN_PARENT_RIGHT, -1, RelativeLayout.ALIGN_TOP, viewID});
            TextView countTextView = ViewHelper.addTextViewTo(rankRewardView, Color.WHITE, 9, String.format("x%d", rankReward.itemCount), null, params);
            countTextView.setGravity(Gravity.CENTER_VERTICAL);
        }
    }
    
    /**
     * These engine hooks stay empty; refresh work for this screen happens in timerUpdate and the
     * reply handlers.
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
     * Refreshes arena data with the loading indicator, then shows a CityAwardView only when the
     * battle returned exactly one reward; any other count shows nothing here. a.object0 must be a
     * List.
     */
    public void processBattleDone(Action a)
    {
        doRequestInfo(true);

        List rewardDataList = (List)a.object0;
        int nCount = rewardDataList.size();

        RewardData rewardData;
        if (nCount == 1)
        {
            // With exactly one element, size() - 1 is index 0.
            rewardData = (RewardData)rewardDataList.get(rewardDataList.size() - 1);
            CityAwardView cityAwardView = new CityAwardView(rewardData);
            addView(cityAwardView, -1, -1);
        }
    }

    //需要加锁 不然消息解析的时候 可能造成不同步的问题
    public void updateViewGetInfoDone(Action action)
    {
        // Reply handler for the arena data request. Action fields: time is the double-reward end
        // time, list the top players, int0 the own rank, int1 the win count, object1 the reward
        // entries and object0 the opponent players. Clearing first drops the previous reply's
        // cooldown labels before new ones are registered.
        synchronized (updateLabelLists)
        {
            updateLabelLists.clear();
        }

        //1.更新最后更新时间
        getArenaInfoTime = MainController.gameTime;

        //2.设置双倍虎符
        doubleTigerRemainTime = action.time;

        List list = action.list;
        //更新前 3 名
        updateTopPlayer(list);

        //3.设置排名
        int nRank = action.int0;
        // A rank of zero or below shows "---"; the raw value still goes into the tag for
        // tutorialsAction.
        String strRank = "---";
        if (nRank > 0)
        {
            strRank = String.valueOf(nRank);
        }
        myRankTextView.setText(String.format("%s:%s", Language.LKString("UI_RANK"), strRank));
        myRankTextView.setTag(action.int0);

        updateRefreshCountLabel();

        //4.胜利次数
        ViewGroup winCountViewParent = (ViewGroup) winCountTextView.getParent();
        // A win count of zero or below hides the whole badge through its parent.
        int winCount = action.int1;
        if (winCount > 0)
        {
            winCountViewParent.setVisibility(VISIBLE);
            winCountTextView.setText(String.valueOf(winCount));
        }
        else
        {
            winCountViewParent.setVisibility(INVISIBLE);
        }

        int i;
        ViewGroup viewGroup;
        int nIndex = 0;

        //对手位置的填充顺序
        ViewGroup[] viewGroups = new ViewGroup[]{opponentPlayerViews.get(3), opponentPlayerViews.get(0), opponentPlayerViews.get(4),  opponentPlayerViews.get(1), opponentPlayerViews.get(5), opponentPlayerViews.get(2)};

        //1.加入虎符的
        List<Object> errorTigerList = (List<Object>)action.object1;
        // Fill order is slots 3, 0, 4, 1, 5, 2, alternating right and left starting with the pair
        // beside the panel. Reward entries take the first positions: with two entries they go to
        // slots 3 and 0, and players then fill 4, 1, 5 and 2.
        if (errorTigerList != null && errorTigerList.size() != 0)
        {
            for (Object obj : errorTigerList)
            {
                if (obj == null)
                {
                    continue;
                }

                // Entries that are not lists are skipped without using up a position.
                if (!(obj instanceof List))
                {
                    continue;
                }

                viewGroup = viewGroups[nIndex];
                updateOpponentPlayerViewByTiger(viewGroup, (List) obj);

                nIndex += 1;
                // Stops after the sixth position since viewGroups has six entries.
                if (nIndex > 5)
                {
                    break;
                }
            }
        }

        List<ArenaPlayerData> datas = (List)action.object0;
        // Players only fill the positions the reward entries left; null players are skipped.
        if (nIndex < 6 && datas != null && datas.size() > 0)
        {
            for (ArenaPlayerData data : datas)
            {
                if (data == null)
                {
                    continue;
                }

                updateOpponentPlayerViewByData(viewGroups[nIndex], data);
                nIndex += 1;
                if (nIndex > 5)
                {
                    break;
                }
            }
        }

        // Unused positions are hidden with INVISIBLE, which keeps their space so the neighbouring
        // slots do not shift.
        if (nIndex < 6)                                      //设置隐藏
        {
            for (i = nIndex; i < 6; ++i)
            {
                viewGroups[i].setVisibility(INVISIBLE);
            }
        }

        // Draws the new values at once; timerUpdate also schedules the next 500 ms tick.
        timerUpdate();
    }

    /**
     * One tick: refreshes reward cooldowns, the challenge cooldown and the double badge,
     * re-requests data when due, then re-posts itself. When the view is not shown or
     * isInsideSubTutorials(-13) is true it returns before re-posting, so ticking stops until
     * updateViewGetInfoDone calls it again.
     */
    private void timerUpdate()
    {
        if (!isShown() || TutorialsManager.getInstance().isInsideSubTutorials(-13))
        {
             return;
        }


        long gameTime = MainController.gameTime;
        synchronized (updateLabelLists)
        {
            for (Object[] objects : updateLabelLists)         //1.cd 虎符的
            {
                // Each entry must be {Long end time, TextView}; the time left is end minus now,
                // e.g. end 65000 and now 5000 leave 60000 ms, and updateEndTimeLabel hides the
                // label once this reaches zero.
                if (objects == null || objects.length < 2)
                {
                    continue;
                }

                //cd的过滤
                Long lEndTime = (Long)objects[0] - gameTime;
                TextView tv = (TextView)objects[1];
                String cdTitle = Language.LKString("UI_COOLDOWN");
                updateEndTimeLabel(tv, lEndTime, cdTitle);
            }
        }

        // Negative once the cooldown has passed; updateEndTimeLabel treats that like zero.
        long lEndTime = getChallengeRemainTime();      //2.竞技场的挑战 冷却时间
        updateEndTimeLabel(cdTimeView, lEndTime, Language.LKString("UI_COOLDOWN_TIME") + ":");

        {
            int nVisible = INVISIBLE;
            // The badge uses the same test that doubles reward counts; visibility is only touched
            // when it actually changes.
            if (gameTime < doubleTigerRemainTime)
            {
                nVisible = VISIBLE;
            }

            if (nVisible != doubleTigerImageView.getVisibility())
            {
                doubleTigerImageView.setVisibility(nVisible);
            }

            //修改双倍虎符的 剩余时间
            String title = "";
            // Empty title, so the badge text is the remaining time alone, hidden when it runs out.
            updateEndTimeLabel(doubleTigerTextView, doubleTigerRemainTime - gameTime, title);
        }

        // Background refresh without the loading indicator; the timestamp is reset here as well so
        // the next request waits a full interval even before the reply arrives.
        if ((gameTime - getArenaInfoTime) >= SyncManager.TIME_INTERVAL)
        {
            doRequestInfo(false);
            getArenaInfoTime = gameTime;
        }

        //0.5秒之后再刷新一次
        this.postDelayed(this, 500);
    }

    /**
     * Milliseconds of challenge cooldown left for the selected tab: 0 when the player's VIP
     * function 19 value is positive, otherwise the tab's stored end time minus game time. The
     * result turns negative once the end time passes, so callers test for a value above 0.
     */
    private long getChallengeRemainTime()
    {
        //VIP 免冷却时不需要等待
        GameContext context = GameContext.getInstance();
        int useVipGift = context.getCurrentVipLevelFunctionValue(19);

        if (useVipGift > 0)
        {
            return 0;
        }

        long lEndTime = 0;
        if (headTabView.getSelectedIndex() == 0)
        {
            lEndTime = context.arenaSoloChallengeEndTime;
        }
        else
        {
            lEndTime = context.arenaGroupChallengeEndTime;
        }

        long gameTime = MainController.gameTime;
        lEndTime -= gameTime;

        return lEndTime;
    }

    /**
     * Hides the label for zero or negative times; otherwise shows the title followed by the
     * interval formatted by DateUtil. The Long parameter is unboxed for the comparison.
     */
    private void updateEndTimeLabel(TextView timeTextView ,Long lEndTime, String title)
    {
        if (lEndTime <= 0)
        {
            timeTextView.setVisibility(INVISIBLE);
            return;
        }
        else
        {
            String timeTitle = DateUtil.millisIntervalToNSString(lEndTime, false);
            timeTextView.setVisibility(VISIBLE);
            timeTextView.setText(String.format("%s%s", title, timeTitle));
        }
    }

    /**
     * Packs the end time into the pair layout timerUpdate expects; the lock keeps the add from
     * interleaving with the clear in updateViewGetInfoDone or the loop in timerUpdate.
     */
    private void putUpdateLabel(long endTime, TextView tv)
    {
        Object[] objects = new Object[]{endTime, tv};
        synchronized (updateLabelLists)
        {
            updateLabelLists.add(objects);
        }
    }

    /**
     * Turns a slot into a player entry: the tag becomes the ArenaPlayerData so doRequestChallenge
     * takes the opponent's avatarID, the rank and officer head are filled, the name row is shown
     * and the reward panel hidden. A null slot or null data leaves the slot unchanged.
     */
    private void updateOpponentPlayerViewByData(ViewGroup viewGroup, ArenaPlayerData data)
    {
        if (viewGroup == null || data == null)
        {
            return;
        }

        viewGroup.setVisibility(VISIBLE);
        viewGroup.setTag(data);

        TextView tv = (TextView)viewGroup.findViewById(OPPONENT_PLAYER_RANK_VIEW_ID);
        if (tv != null)
        {
            tv.setText(String.format(Language.LKString("UI_RANK_STRING"), data.rank));
        }

        //1.先更新战将信息
        OfficerHeadIconView officerHeadIconView = (OfficerHeadIconView) viewGroup.findViewById(OPPONENT_PLAYER_ICON_VIEW_ID);
        if (officerHeadIconView != null)
        {
            officerHeadIconView.setVisibility(VISIBLE);
            officerHeadIconView.updateOfficer(DesignData.getInstance().getOfficerData(data.officerID));
            officerHeadIconView.starLevel = data.officerStar;
        }

        //2.底部的 玩家信息
        ViewGroup bottomViewGroup = (ViewGroup)viewGroup.findViewById(OPPONENT_PLAYER_BOTTOM_VIEW_ID);
        if (bottomViewGroup != null)
        {
            bottomViewGroup.setVisibility(VISIBLE);
        }

        tv = (TextView)viewGroup.findViewById(OPPONENT_PLAYER_VIP_VIEW_ID);
        if (tv != null)
        {
            // The badge image is picked by level, e.g. level 3 loads icon-vip3.png; at level 0 or
            // below GONE removes the badge, so the name anchored RIGHT_OF it takes its place.
            if (data.player.vipLevel > 0)
            {
                tv.setVisibility(VISIBLE);
                Drawable d = DeviceInfo.getScaleImage(String.format(Locale.ROOT, "icon-vip%d.png", data.player.vipLevel));
                tv.setBackgroundDrawable(d);
            }
            else
            {
                tv.setVisibility(GONE);
            }
        }

        tv = (TextView)viewGroup.findViewById(OPPONENT_PLAYER_NAME_VIEW_ID);
        if (tv != null)
        {
            // Only vertical centring while the badge sits at the left; full centring when there is
            // no badge.
            if (data.player.vipLevel > 0)
            {
                tv.setGravity(Gravity.CENTER_VERTICAL);
            }
            else
            {
                tv.setGravity(Gravity.CENTER);
            }
            tv.setText(data.player.name);
        }

        //隐藏掉虎符的部分
        bottomViewGroup = (ViewGroup)viewGroup.findViewById(OPPONENT_PLAYER_TIGER_MAIN_VIEW_ID);
        if (bottomViewGroup != null)
        {
            bottomViewGroup.setVisibility(INVISIBLE);
        }
    }

    /**
     * Turns a slot into a reward entry: player children hidden, reward panel shown, count set, tag
     * set and cooldown label registered. tigerList is read by position: index 0 is an int stored
     * as the tag, index 1 a long end time.
     */
    private void updateOpponentPlayerViewByTiger(ViewGroup viewGroup, List tigerList)
    {
        if (viewGroup == null ||  tigerList == null)
        {
            return;
        }

        viewGroup.setVisibility(VISIBLE);

        TextView tv = (TextView)viewGroup.findViewById(OPPONENT_PLAYER_RANK_VIEW_ID);
        if (tv != null)
        {
            tv.setText(Language.LKString("UI_ARENA_TIGER_REWARD"));
        }

        //1.隐藏战将信息
        OfficerHeadIconView officerHeadIconView = (OfficerHeadIconView) viewGroup.findViewById(OPPONENT_PLAYER_ICON_VIEW_ID);
        if (officerHeadIconView != null)
        {
            officerHeadIconView.setVisibility(INVISIBLE);
        }

        //2.底部的 玩家信息
        ViewGroup bottomViewGroup = (ViewGroup)viewGroup.findViewById(OPPONENT_PLAYER_BOTTOM_VIEW_ID);
        if (bottomViewGroup != null)
        {
            bottomViewGroup.setVisibility(INVISIBLE);
        }

        //设置虎符的个数
        bottomViewGroup = (ViewGroup)viewGroup.findViewById(OPPONENT_PLAYER_TIGER_MAIN_VIEW_ID);
        if (bottomViewGroup != null)
        {
            bottomViewGroup.setVisibility(VISIBLE);
        }

        tv = (TextView)viewGroup.findViewById(OPPONENT_PLAYER_TIGER_COUNT_VIEW_ID);
        if (tv != null)
        {
            //根据不同的组队 得到的虎符 是不一样的
            DesignData designData = DesignData.getInstance();
            int nTigerCount = 0;
            // Example: a per-tab count of 5 becomes 10 during the double period and shows "+10".
            // The count is fixed when the slot is filled, so it only changes again on the next
            // reply.
            if (headTabView.getSelectedIndex() == 0)
            {
                nTigerCount = designData.arenaSoloGetTigerCount;
            }
            else
            {
                nTigerCount = designData.arenaGroupGetTigerCount;
            }

            //判断是不是在双倍虎符
            if (MainController.gameTime < doubleTigerRemainTime)
            {
                nTigerCount <<= 1;
            }

            tv.setText(String.format("+%d", nTigerCount));
        }

        //设置每一名的数据
        int nRank = DataConvertUtil.getIntValue(tigerList, 0);
        // An Integer tag makes doRequestChallenge send this value as the challenge type, with the
        // target player ID left at 0.
        viewGroup.setTag(nRank);

        long cdEndTime = DataConvertUtil.getLongValue(tigerList, 1);

        tv = (TextView)viewGroup.findViewById(OPPONENT_PLAYER_TIGER_COOLDOWN_VIEW_ID);
        if (tv != null)
        {
            // Registered so timerUpdate replaces the text set below on its next tick.
            putUpdateLabel(cdEndTime, tv);
            tv.setText(DateUtil.millisIntervalToNSString(cdEndTime, false));
        }
    }

    /**
     * Fills the top-three strip from the first three ArenaPlayerData items, skipping nulls and
     * other types; a null or empty list leaves the strip as it was, and positions not reached keep
     * their earlier content.
     */
    private void updateTopPlayer(List list)
    {
        if (list == null || list.size() == 0)
        {
            return;
        }

        //前3名的设置
        int nCount = 0;
        for (Object obj : list)
        {
            if (obj == null)
            {
                continue;
            }

            if (!(obj instanceof ArenaPlayerData))
            {
                continue;
            }

            ArenaPlayerData data = (ArenaPlayerData)obj;
            updateOneTopPlayer(data, nCount);

            nCount += 1;
            if (nCount >= 3)
            {
               break;
            }
        }
    }

    /**
     * nIndex must be 0..2: it selects the cached avatar and VIP views and the name view id. The
     * VIP badge uses INVISIBLE rather than GONE, so the badge row keeps its size.
     */
    private void updateOneTopPlayer(ArenaPlayerData data, int nIndex)
    {
        AvatarView avatarView = topPlayerAvatarViews.get(nIndex);
        TextView tv = topPlayerVipViews.get(nIndex);

        //1.更新名字
        int nID = -1;
        switch (nIndex)
        {
            case 0:
                nID = TOP1_PLAYER_NAME_VIEW_ID;
                break;
            case 1:
                nID = TOP2_PLAYER_NAME_VIEW_ID;
                break;
            case 2:
                nID = TOP3_PLAYER_NAME_VIEW_ID;
                break;
        }

        TextView titleTV = (TextView)rankMainView.findViewById(nID);
        if (titleTV != null)
        {
            titleTV.setText(data.player.name);
        }

        //2.更新头像
        avatarView.updateAvatarAndVip(data.player.icon, 0);

        //3.VIP LEVEL
        if (data.player.vipLevel > 0)
        {
            tv.setVisibility(VISIBLE);

            Drawable d = DeviceInfo.getScaleImage(String.format(Locale.ROOT, "icon-vip%d.png", data.player.vipLevel));
            tv.setBackgroundDrawable(d);
        }
        else
        {
            tv.setVisibility(INVISIBLE);
        }
    }

    /**
     * Single-officer picker on the solo tab, multi-officer on group; the icons are refreshed after
     * the mode is set.
     */
    private void updateOfficerView()
    {
        battleOfficerView.setSingleMode(headTabView.getSelectedIndex() == 0);
        battleOfficerView.updateOfficerIcons();
    }

    /**
     * Index 0 shows the solo tip, any other index the group tip.
     */
    private void updateArenaTips(int nIndex)
    {
        String strText;
        if (nIndex == 0)
        {
            strText = Language.LKString("ARENA_REWARD_TIPS");
        }
        else
        {
            strText = Language.LKString("ARENA_REWARD_TIPS2");
        }

        arenaTipsView.setText(strText);
    }
    
    /**
     * Shows the remaining challenges for the selected tab from GameContext, e.g. the
     * UI_REMAIN_COUNT text followed by ":3" in black; at zero or below the text turns red.
     */
    public void updateRefreshCountLabel()
    {
        GameContext m = GameContext.getInstance();
        int nChallengeCount = 0;
        if(headTabView.getSelectedIndex() == 0)
        {
            nChallengeCount = m.arenaSoloChallengeCount;
        }
        else
        {
            nChallengeCount = m.arenaGroupChallengeCount;
        }

        rcTextView.setText(String.format("%s:%d", Language.LKString("UI_REMAIN_COUNT"), nChallengeCount));
        if(nChallengeCount > 0)
        {
            rcTextView.setTextColor(Color.BLACK);
        }
        else
        {
            rcTextView.setTextColor(Color.RED);
        }
    }

    // TAB VIEW DELEGATE ///////////////////////////////////////////////////////

    @Override
    public void tabSelected(TabPanelView tabPanelView, int newIndex) {
        // A tab change reloads data with the loading indicator and rebuilds the reward list,
        // officer mode and tip; the count label follows with the reply and the cooldown with the
        // next tick.
        doRequestInfo(true);
        updateRankRewardView();
        updateOfficerView();
        updateArenaTips(newIndex);
    }

    // ACTION CALLBACK /////////////////////////////////////////////////////////

    private void doRequestInfo(boolean bRequestChest) {
        // Request type 1 for solo and 3 for group, the same mapping confirmFightPlayer and
        // doRequestAddChallengeCount use. The flag only controls the loading indicator, which
        // starts only if the request was sent.
        int type = 1;
        if(headTabView.getSelectedIndex() != 0)
        {
            type = 3;
        }

        if (RequestSender.requestNewArenaList(type))
        {
            if (bRequestChest)
            {
                startLoading();
            }
        }
    }

    /**
     * Each tap opens a new ArenaRankView and keeps the latest one in rankView for
     * updateRankViewData.
     */
    public void doMoreRank(View v)
    {
        rankView = new ArenaRankView();
        addView(rankView);
    }

    /**
     * Buying more challenges: the VIP key is 10 on solo and -10 on group. With a zero allowance
     * and the player below the top VIP level it shows the VIP prompt; otherwise it compares
     * arenaRestChallengeCost with the amount held in gem, offering recharge when short or a cost
     * dialog showing nCount whose confirm calls doRequestAddChallengeCount.
     */
    public void doAddChallengeCount(View v) {
        GameContext gameContext = GameContext.getInstance();
        int nVipFirst = -10;      //组队是 负数

        if (headTabView.getSelectedIndex() == 0)
        {
            nVipFirst = 10;
        }

        //先检查 是不是满足VIP等级了
        int nCount = gameContext.getVipFunctionInfoValue(nVipFirst);
        if (nCount == 0 && !gameContext.isPlayerReachMaxVipLevel(nVipFirst))
        {
            StageUtil.showVipMsg(nVipFirst);
        }
        else
        {
            //1.检测 元宝 数量是不是满足条件
            int nCost = DesignData.getInstance().arenaRestChallengeCost;
            int gem = gameContext.getResourceValue(4);
            if (nCost > gem)
            {
                ActionConfirmView.showConfirmView(this, Language.LKString("UI_HINTS"), Language.LKString("GEM_NOT_ENOUGH_TIP"), this, "doConfirmRechargeGem");
            }
            else
            {
                String msg = String.format(Language.LKString("MESSAGE_ARENA_BATTLE_RESET_CHALLENGE_COUNT"), String.valueOf(nCount));
                ActionConfirmView.showNeedGemView(this, gem, nCost, msg, Language.LKString("UI_HINTS"), this, "doRequestAddChallengeCount");
            }
        }
    }
    
    /**
     * Called by name from the cost dialog; sends the reset for type 1 or 3 and starts loading only
     * when it was sent.
     */
    public void doRequestAddChallengeCount(View v)
    {
        boolean bSend = false;
        int tag = 1;
        if (headTabView.getSelectedIndex() != 0)
        {
            tag = 3;
        }

        bSend = RequestSender.requestArenaResetChallenge(tag);
        if (bSend)
        {
            startLoading();
        }
    }

    /**
     * Called by name from the not-enough dialog in doAddChallengeCount.
     */
    public void doConfirmRechargeGem(View view)
    {
        ActionManager.addAction(RechargeStage.class);
    }

    /**
     * Set by doRequestChallenge on both paths and sent with the challenge; true when the challenge
     * goes through the cooldown cost dialog.
     */
    private boolean useGem = false;
    /**
     * Slot tap handler. A player slot's tag gives the target avatarID and a reward slot's Integer
     * tag gives the challenge type; untagged taps do nothing. Group fights need at least three
     * officers in context.officers and a pick in each of the first three picker positions, solo
     * needs position 0; a missing pick returns silently. Only officers with a taskforce add an ID,
     * so the list can be shorter than the picks.
     */
    public void doRequestChallenge(View v)
    {
        if (v == null || v.getTag() == null)
        {
            return;
        }

        int addEnemyID = 0;
        int index = 0;

        List<Long> taskforceIDs = new ArrayList<Long>();
        if (v.getTag() instanceof ArenaPlayerData)
        {
            addEnemyID = ((ArenaPlayerData) v.getTag()).player.avatarID;
        }

        if (v.getTag() instanceof Integer)
        {
            index = (Integer) v.getTag();
        }

        GameContext context = GameContext.getInstance();

        boolean bSoloTeam = headTabView.getSelectedIndex() == 0;
        if (!bSoloTeam)
        {
            //检测战将是不是要3个
            if (context.officers.size() < 3)
            {
                String msg = String.format(Language.LKString("ARENA_BATTLE_OFFICER_NOT_ENOUGH_TIP"), 3);
                ActionConfirmView.showConfirmView(this, Language.LKString("UI_HINTS"), msg, this, "doGotoWareHouse");
                return;
            }

            for (int i = 0; i < 3; i++)
            {
                Officer officer = getOfficerByIndex(i);
                if (officer == null)
                {
                    return;
                }

                Taskforce tf = context.getTaskforce(officer.avatarID);
                if (tf != null)
                {
                    taskforceIDs.add(Long.valueOf(tf.taskforceID));
                }
            }
        }
        else
        {
            Officer officer = getOfficerByIndex(0);
            if (officer == null)
            {
                return;
            }

            Taskforce tf = context.getTaskforce(officer.avatarID);
            if (tf != null)
            {
                taskforceIDs.add(Long.valueOf(tf.taskforceID));
            }
        }

        // Cached in fields because the send may happen later, from the dialog's confirmFightPlayer
        // callback.
        challengeIDs   = taskforceIDs;
        challengePlayerID = addEnemyID;
        challengeType  = index;

        // Cooldown running: unless checkIsUseVipGift returns true, the cost dialog is shown and
        // its confirm sends with useGem true; when it returns true this method does nothing
        // further. No cooldown: the challenge is sent at once without gems.
        if(getChallengeRemainTime() > 0)
        {
            //判断是不是用了VIP 免费刷新数目
            if (!ItemLogicUtil.checkIsUseVipGift(this))
            {
                useGem = true;
                doRemoveCoolDownTime(v);
            }
        }
        else
        {
            useGem = false;
            confirmFightPlayer(null);
        }
    }

    /**
     * Sends the cached challenge; the tutorial flag and tab type are read at confirm time. On a
     * successful send the loading indicator starts and the tab is stored in NewArenaStage.showTab.
     */
    public void confirmFightPlayer(View view)
    {
        boolean isTutorial = TutorialsManager.getInstance().isInsideSubTutorials(-13);
        boolean bSend = RequestSender.requestArenaChallenge(isTutorial, headTabView.getSelectedIndex() == 0 ? 1 : 3, challengeIDs, challengePlayerID, useGem, challengeType);
        if (bSend)
        {
            startLoading();
            saveCurrentSelectedTab();
        }
    }

    /**
     * Builds an HTML message: the base tip, plus a red VIP-level hint when the player's level is
     * below the one from getVipLevel(19, 1), e.g. level 2 against 5 appends the hint naming the
     * UI_VIP text with 5. The dialog weighs arenaCoolDownCost against the player's amount and
     * confirms into confirmFightPlayer.
     */
    private void doRemoveCoolDownTime(View v)
    {
        GameContext gameContext = GameContext.getInstance();

        String msg1 = Language.LKString("UI_REFRESH_COOLDOWN_TIP");
        DesignData data = DesignData.getInstance();
        int nVip = data.getVipLevel(19, 1);
        int nCost = data.arenaCoolDownCost;

        String msg2 = String.format("%s%d", Language.LKString("UI_VIP"), nVip);
        String msgColor = String.format("<font color=#%s>%s</font>", Common.getHexColorString(Color.RED), msg2);
        String vipTip = String.format(Language.LKString("UI_VIP_FREE_REFRESH_TIP"), msgColor);

        //VIP 等级不足时 提示免费刷新所需的VIP等级
        String msg = msg1;
        if (gameContext.player.vipLevel < nVip)
        {
            msg += "<br>".concat(vipTip);
        }

        ActionConfirmView.showNeedGemView(this, gameContext.getResourceValue(4), nCost, msg, Language.LKString("UI_BOSS_BATTLE_TITLE_0"), this, "confirmFightPlayer");
    }

    //保存当前选中的标签
    protected void saveCurrentSelectedTab()
    {
        // A static field, so the value outlives this view; it is written before leaving for the
        // formation stage, the warehouse and a battle.
        NewArenaStage.showTab = headTabView.getSelectedIndex();
    }

    /**
     * Called by name from the not-enough-officers dialog in doRequestChallenge.
     */
    public void doGotoWareHouse(View view)
    {
        saveCurrentSelectedTab();
        ActionManager.addAction(GameStage.STAGE_OFFICER_WAREHOUSE);
    }

    /**
     * The about view gets itself as back target with removeFromSuperView, so closing it detaches
     * it from this view.
     */
    public void doShowRules(View v)
    {
        AboutView aboutView = new AboutView(0);

        aboutView.setBackTarget(aboutView, "removeFromSuperView");
        this.addView(aboutView);
    }

    //获取选中的战将信息
    private final Officer getOfficerByIndex(int index)
    {
        // Returns null when the picker has no icon at this position; otherwise the officer held by
        // that icon's head view.
        BattleHeadExpIconView battleHeadExpIconView = battleOfficerView.getIconView(index);
        if (battleHeadExpIconView == null)
        {
            return null;
        }
        else
        {
            return battleHeadExpIconView.headIconView.officer;
        }
    }

    /**
     * Back navigation is posted as an ACTION_STAGE_BACK action instead of removing this view
     * directly.
     */
    @Override
    public void closeView(View v)
    {
        ActionManager.addAction(new Action(GameAction.ACTION_STAGE_BACK));
    }

    //更新排行的信息
    public void updateRankViewData()
    {
        // Only the more-ranks panel opened last is refreshed; nothing happens if it was never
        // opened.
        if (rankView != null)
        {
            rankView.updateDateByRequestDone(null);
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void run() {
        // Fired by the 500 ms post from timerUpdate, which re-posts it on each tick it completes.
        timerUpdate();
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////

    private boolean tutorialsLock;

    /**
     * Set on the first draw so tutorials are triggered only once per view.
     */
    private boolean isTutorialsStart;

    /**
     * Returns true when the step was handled here. Type 1 shows a message; type 5 points an arrow
     * by sign at opponent slot 5 (sign 1), the back button (2) or the first officer icon (3). Once
     * sign 1 has pointed its arrow, tutorialsLock makes every later call return false at once.
     */
    @Override
    public boolean tutorialsAction(TutorialsInfo info)
    {
        boolean isSetLock = true;

        if (tutorialsLock)
        {
            return false;
        }

        switch (info.infoType)
        {
            case 1:
            {
                TutorialsManager.showTutorialsMessage(info, this);
            }
            break;

            case 5:
            {
                View view;
                switch (info.sign)
                {
                    case 1:
                    {
                        // The step is declined while the rank label is not ready yet.
                        if (!TutorialsManager.checkViewIsReady(myRankTextView, this, this))
                        {
                            return false;
                        }

                        // A positive rank tag means the player already holds a rank, so the step
                        // is marked as skipped instead.
                        if (myRankTextView.getTag() != null && ((Integer)myRankTextView.getTag()).intValue() > 0)
                        {
                            //曾经打过，直接跳过教学
                            TutorialsManager.getInstance().isSkipCurrTutorialsStep = true;
                            return false;
                        }
                        opponentPlayerViews.get(2);
                        // Slot 5 is the lower slot on the right side, the fifth position in the
                        // fill order.
                        TutorialsManager.showTutorialsTextArrow(opponentPlayerViews.get(5), true, this, null, info, this);
                        tutorialsLock = true;
                    }
                    break;
                    case 2:
                    {
                        TutorialsManager.showTutorialsTextArrow(backButton, true, this, null, info, this);
                    }
                    break;
                    case 3:
                    {
                        view = battleOfficerView.getIconView(0);
                        TutorialsManager.showTutorialsTextArrow(view, true, this, null, info, this);
                    }
                    break;

                    default:
                        isSetLock = false;
                }
            }
            break;
            default:
                isSetLock = false;
        }

        return isSetLock;
    }

    /**
     * Tutorials are triggered on the first draw, when the views have been laid out and can be
     * pointed at.
     */
    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        if (!isTutorialsStart)
        {
            isTutorialsStart = true;
            // 开启新手指导
            TutorialsManager.getInstance().triggerTutorials(this);
        }
    }

    /**
     * Refreshes only the remaining-count label from GameContext.
     */
    public void updateInfo()
    {
        updateRefreshCountLabel();
    }
}
