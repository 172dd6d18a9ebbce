/*
 * Runs a boss-challenge screen: the constructor builds a resource label, a boss panel (avatar,
 * name, HP bar, time left), a half-width panel whose two tabs switch between a reward list and a
 * ranking list, an officer picker and a battle bar, then sends the first boss request. Server
 * replies come back through updateViewByGetBossDone and updateViewFightBossDone, which store the
 * boss, ranks, reward strings and cooldown end in fields and refresh the widgets. viewLogic runs
 * each tick, refreshing the timer texts and re-requesting boss data at a fixed interval, while
 * render draws the GL background and flame particles.
 */
package com.ixtalin.ssg.view.boss;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixtalin.engine.main.Action;
import com.ixtalin.engine.main.ActionManager;
import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.openGL.ParticleEmitter;
import com.ixtalin.engine.openGL.Texture2D;
import com.ixtalin.engine.render.Renderer;
import com.ixtalin.engine.util.Screen;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.engine.widget.TextButton;
import com.ixtalin.ssg.gameData.Boss;
import com.ixtalin.ssg.gameData.DesignData;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.RankReward;
import com.ixtalin.ssg.gameData.avatar.Officer;
import com.ixtalin.ssg.gameData.leaderBoard.PlayerRank;
import com.ixtalin.ssg.gameUI.ISelectionListener;
import com.ixtalin.ssg.gameUI.ItemIconView;
import com.ixtalin.ssg.gameUI.OfficerSelectionView;
import com.ixtalin.ssg.gameUI.common.CityResourceLabel;
import com.ixtalin.ssg.gameUI.common.TabPanelView;
import com.ixtalin.ssg.gameUI.common.TabPanelViewListener;
import com.ixtalin.ssg.gameUI.common.TileBGView;
import com.ixtalin.ssg.gameUI.tutorial.TutorialsInfo;
import com.ixtalin.ssg.gameUI.tutorial.TutorialsManager;
import com.ixtalin.ssg.main.GameAction;
import com.ixtalin.ssg.main.GameStage;
import com.ixtalin.ssg.main.GameView;
import com.ixtalin.ssg.network.GameDataParser;
import com.ixtalin.ssg.network.RequestSender;
import com.ixtalin.ssg.network.SyncManager;
import com.ixtalin.ssg.stage.RechargeStage;
import com.ixtalin.ssg.util.DateUtil;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;
import com.ixtalin.ssg.view.ActionConfirmView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BossChallengeView extends GameView  implements ISelectionListener,TabPanelViewListener{
    /**
     * IDs used only as targets of RelativeLayout rules; each rule resolves against a sibling in
     * the same parent, so a changed value must match between setId and every rule that names it.
     */
    private static final int TAB_VIEW_ID = 0xca00;
    private static final int REWARD_RANK_MAIN_VIEW_ID = 0xca01;
    private static final int BOSS_DETAIL_VIEW_ID = 0xca02;
    private static final int BATTLE_MAIN_VIEW_ID = 0xca03;

    private static final int MY_RANK_VIEW_ID = 0xcb00;
    private static final int GEM_ITEM_VIEW_ID = 0xca04;

    private static final int BOSS_AVATAR_VIEW_ID = 0xc100;
    private static final int BOSS_NAME_VIEW_ID = 0xc101;
    private static final int BOSS_HP_VIEW_ID = 0xc102;
    
    /**
     * These cell IDs repeat in every rank row and in the player's own row; lookups are always
     * scoped to one row, so the duplicates do not clash.
     */
    private static final int CELL_RANK_VIEW_ID = 0xcc00;
    private static final int CELL_NAME_VIEW_ID = 0xcc01;
    private static final int CELL_DAMAGE_VIEW_ID = 0xcc02;
    
    private TextView bossNameTextView;
    
    private Boss currentBoss;
    private List<PlayerRank> rankList;
    private String rankRewardString;
    private String damageRewardString;
    private PlayerRank myRank;
    
    private ListView rankListView;
    
    private TextView remainTimeView;
    private TextView cooldownTimeView;
    
    private LinearLayout myRankView;
    
    private ViewGroup rewardContentView;

    private Officer selectedOfficer;
    
    private ImageView bossAvatarView;
    private BossHPView bossHPView;
    
    /**
     * Starts at construction time, so the first periodic refresh waits a full
     * SyncManager.TIME_INTERVAL after the request sent by the constructor.
     */
    private long lastGetBossTime = MainController.gameTime;
    
    private CityResourceLabel cityResourceLabel;

    /**
     * Same clock as MainController.gameTime; battling before this time needs the gem confirmation.
     * It stays 0 until the first boss reply arrives.
     */
    private long cooldownEndTime;
    
    private boolean isTutorialsStart = false;
    /**
     * Set once the boss's end time has passed, so only one stage-back action is queued per view.
     */
    private boolean isStageBackQueued = false;
    private TextButton battleBtn;
    private final Texture2D bgTexture;
    private final float bgScaleX;
    private final float bgScaleY;
    
    private final ParticleEmitter pe;
    
    public BossChallengeView() {
        super();
        
        setId(7500);
        
        bgTexture = Texture2D.initWithPath("boss-base.png");
        // Stretches the texture to the screen on each axis separately, e.g. a 480-wide texture on
        // a 960-wide screen gives bgScaleX 2.0.
        bgScaleX = (float) Screen.screenWidth / bgTexture.mWidth;
        bgScaleY = (float) Screen.screenHeight / bgTexture.mHeight;
        
        pe = ParticleEmitter.initWithXml("flame.par");
        // Particles spawn along the bottom edge: centred horizontally with a variance of half the
        // screen width, so the whole width is covered, and 5 units of vertical spread.
        pe.sourcePositionVariance = new PointF(Screen.screenHalfWidth, 5);
        pe.sourcePosition = new PointF(Screen.screenHalfWidth,  Screen.screenHeight);
        pe.start();
        // Advances the emitter by one full particle lifespan before the first frame, so rendering
        // does not begin from a freshly started emitter.
        pe.update(pe.particleLifespan);
        
        
        
        LayoutParams params;
        setBackgroundDrawable(DeviceInfo.getScaleImage("boss-base-effect.png",DeviceInfo.DEFAULT_HOR_CHUCK_RECT));
        
        //red-bottom-flame
        params = ViewHelper.getParams2(LayoutParams.MATCH_PARENT, Scale2x(80), null, new int[] { RelativeLayout.ALIGN_PARENT_BOTTOM, -1 });
        ViewHelper.addImageViewTo(this, "boss-fire.png", params);
        
        //title back 
        ViewHelper.addBackButtonTo(this, "doBack", 0);
        
        // The builders run in this order so that every widget field exists before requestBoss; the
        // reply handlers and tabSelected use rankListView, rewardContentView, myRankView,
        // battleBtn and the timer views without null checks.
        addResourceItem();
        addBossDetailView();
        addRewardRankView();
        addBattleMainView();
        addOfficerSelectionView();

        // Shows the loading indicator for the first fetch; later periodic fetches from viewLogic
        // pass false.
        requestBoss(true);
    }

    private void addOfficerSelectionView() {
        // Fills the space left between the boss panel above, the reward/rank panel to the left and
        // the battle bar below, so those three IDs must already be on views in this layout.
        LayoutParams  params = ViewHelper.getParams2(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, null, new int[] { RelativeLayout.BELOW, BOSS_DETAIL_VIEW_ID, RelativeLayout.RIGHT_OF, REWARD_RANK_MAIN_VIEW_ID ,   RelativeLayout.ABOVE,BATTLE_MAIN_VIEW_ID});
        ViewGroup officerBGView = ViewHelper.addUIView(this, 0, params);
        
        params = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, null, new int[] { RelativeLayout.CENTER_IN_PARENT,TRUE });
        OfficerSelectionView view = new OfficerSelectionView(GameContext.getInstance().getSortedOfficerArray(), this,false);
        // Takes the picker's initial selection; later changes arrive through selectionView, since
        // this view is passed as the listener.
        selectedOfficer = view.getSelectedOfficer();
        officerBGView.addView(view, params);
    }

    private void addBattleMainView() {
        LayoutParams params = ViewHelper.getParams2(LayoutParams.MATCH_PARENT, Scale2x(40), Scale2x(10), Scale2x(10), 0, 0, new int[] { RelativeLayout.RIGHT_OF, REWARD_RANK_MAIN_VIEW_ID ,RelativeLayout.ALIGN_BOTTOM,REWARD_RANK_MAIN_VIEW_ID});
        ViewGroup viewGroup = ViewHelper.addUIView(this, 0, params);
        viewGroup.setId(BATTLE_MAIN_VIEW_ID);
        
        params = ViewHelper.getParams2(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, null, new int[] {});
        TileBGView bgView = new TileBGView("base-red");
        viewGroup.addView(bgView, params);
        
        // Local ID, reused only inside this bar so the cooldown text can sit left of the button.
        int buttonID = 0x100;
        
        params = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, Scale2x(15), 0, 0, new int[] { LEFT_OF, buttonID , CENTER_VERTICAL,TRUE});
        // The initial text is overwritten by updateCooldownTime on the first tick.
        cooldownTimeView = ViewHelper.addTextViewTo(viewGroup, Color.BLACK, 15, "xxxx 88:88", GAME_FONT, params);
        
        params = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, Scale2x(10), 0, 0, new int[] { CENTER_VERTICAL, TRUE, ALIGN_PARENT_RIGHT, TRUE });
        battleBtn = ViewHelper.addTextButtonTo(viewGroup, buttonID, this, "doBattle", Language.LKString("UI_GO_BATTLE"), params);
    }

    private void addRewardRankView() {
        // Half the screen wide and below the tab strip; the other panels anchor to its right edge
        // through REWARD_RANK_MAIN_VIEW_ID.
        LayoutParams params = ViewHelper.getParams2(Screen.screenHalfWidth, LayoutParams.MATCH_PARENT, Scale2x(10), 0, -10, Scale2x(10), new int[] { RelativeLayout.BELOW, TAB_VIEW_ID});
        ViewGroup viewGroup = ViewHelper.addUIView(this, 0, params);
        viewGroup.setBackgroundDrawable(DeviceInfo.getScaleImage("bg-menubase-b.png", new Rect(25, 20, 25, 20)));
        viewGroup.setId(REWARD_RANK_MAIN_VIEW_ID);
        
        params = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Scale2x(4), 0, Scale2x(10), 0, new int[] { ALIGN_LEFT, REWARD_RANK_MAIN_VIEW_ID, RelativeLayout.BELOW,BOSS_DETAIL_VIEW_ID });
        // Title order defines tab indexes: 0 shows the rewards and 1 the ranking, matching
        // tabSelected.
        String titles[] = {Language.LKLString("UI_BONUS"),Language.LKString("UI_RANK")};
        TabPanelView tabPanelView =  new TabPanelView(titles);
        tabPanelView.setDelegate(this);
        tabPanelView.setId(TAB_VIEW_ID);
        addView(tabPanelView,params);
        
        params = ViewHelper.getParams2(LayoutParams.MATCH_PARENT, Scale2x(32), Scale2x(10), Scale2x(10), Scale2x(5), 0, new int[] {});
        // The player's own row uses the highlighted style and sits above both tab contents.
        myRankView = getRankCellView(true);
        myRankView.setId(MY_RANK_VIEW_ID);
        viewGroup.addView(myRankView,params);
        
        // The reward scroll view and the rank list take the same spot below the player's row and
        // overlap; tabSelected decides which is visible.
        params = ViewHelper.getParams2(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Scale2x(5), Scale2x(5), Scale2x(2), Scale2x(5), new int[] { RelativeLayout.BELOW, MY_RANK_VIEW_ID});
        addRewardScrollView(viewGroup,params);

        params = ViewHelper.getParams2(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Scale2x(10), Scale2x(10), Scale2x(2), Scale2x(5), new int[] { RelativeLayout.BELOW, MY_RANK_VIEW_ID});
        addRankListView(viewGroup,params);
    }
    
    /**
     * Builds one three-column row: rank and name each take weight 1 and damage takes weight 2, so
     * damage gets half the row width. isMyRank picks the highlighted background and white text;
     * other rows get black text.
     */
    private LinearLayout getRankCellView(boolean isMyRank){
        final String bgImageString;
        if(isMyRank == true){
            bgImageString = "icon-missionmainbase-sml.png";
        }else{
            bgImageString = "icon-missionmainbase2-sml.png";
        }
        final LinearLayout cellView = new LinearLayout(getContext());
        cellView.setBackgroundDrawable(DeviceInfo.getScaleImage(bgImageString,DeviceInfo.DEFAULT_CHUCK_RECT));
        cellView.setPadding(Scale2x(8), 0, Scale2x(8), 0);
        
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,LayoutParams.MATCH_PARENT);
        params.weight = 1.0f;
        TextView textView;
        final int textColor = isMyRank ? Color.WHITE:Color.BLACK;
        final int fontSize = 11;
        // Shadow is the opposite of the text colour and is applied only to the damage column; the
        // other two columns use the default shadow.
        final int shadowColor = isMyRank == false? Color.WHITE:Color.BLACK;
        textView = ViewHelper.addTextViewTo(cellView, textColor, fontSize, "1",null,params);
        ViewHelper.setDefaultShadow(textView);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setId(CELL_RANK_VIEW_ID);
        
        textView = ViewHelper.addTextViewTo(cellView, textColor, fontSize, "xxxxxx",null,params);
        ViewHelper.setDefaultShadow(textView);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setId(CELL_NAME_VIEW_ID);
        
        params = new LinearLayout.LayoutParams(0,LayoutParams.MATCH_PARENT);
        params.weight = 2.0f;
        textView = ViewHelper.addTextViewTo(cellView, textColor, fontSize, "123456789",null,params);
        ViewHelper.setDefaultShadow(textView,shadowColor);
        textView.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
        textView.setId(CELL_DAMAGE_VIEW_ID);
        
        return cellView;
    }

    private void addRankListView(ViewGroup viewGroup,LayoutParams params) {
        BossRankListAdapter adapter = new BossRankListAdapter();
        rankListView = new ListView(MainController.mainContext);
        rankListView.setAdapter(adapter);
        // Cache colour hint 0, no divider, a transparent selector and no fading edges keep the
        // list from painting over its own background image.
        rankListView.setCacheColorHint(0);
        rankListView.setHorizontalScrollBarEnabled(false);
        rankListView.setVerticalScrollBarEnabled(false);
        rankListView.setDivider(null);
        rankListView.setClipChildren(false);
        rankListView.setSelector(new PaintDrawable(Color.TRANSPARENT));
        rankListView.setFadingEdgeLength(0);
        rankListView.setScrollbarFadingEnabled(false);
        rankListView.setHorizontalFadingEdgeEnabled(false);
        rankListView.setVerticalFadingEdgeEnabled(false);
        rankListView.setBackgroundDrawable(DeviceInfo.getScaleImage("base-rank-descritpion.png",DeviceInfo.DEFAULT_CHUCK_RECT));
        viewGroup.addView(rankListView,params);
        // Starts hidden so that tab 0 (rewards) is what shows first.
        rankListView.setVisibility(INVISIBLE);
    }

    private void addRewardScrollView(ViewGroup viewGroup,LayoutParams params) {
        ScrollView scrollView = new ScrollView(getContext());
        viewGroup.addView(scrollView,params);

        LayoutParams advConentParams = ViewHelper.getParams2(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, null, new int[] {});
        // Filled by updateBossReward, which clears it on each boss reply.
        rewardContentView = ViewHelper.addUIView(scrollView, 0, advConentParams);
        
        rewardContentView.setPadding(Scale2x(2), 0, Scale2x(2), 0);
    }
    
    private void addResourceItem() {
        LayoutParams params = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Scale2x(20), 0, Scale2x(10), 0, new int[] {});
        GameContext context = GameContext.getInstance();
        cityResourceLabel = CityResourceLabel.initWithResource(context.city.cityResource,11);
        addView(cityResourceLabel, params);
    }

    private void addBossDetailView() {
        LayoutParams params = ViewHelper.getParams2(LayoutParams.MATCH_PARENT, Scale2x(90), Scale2x(15), Scale2x(15), Scale2x(40), 0, new int[] {});
        
        // The overlay drawable is built lazily on the first draw, because getWidth and getHeight
        // are only known after layout; later draws reuse the cached rect even if the panel is
        // resized. The background set below also makes this ViewGroup call onDraw.
        ViewGroup viewGroup = new RelativeLayout(getContext()){
            private Drawable convertDrawable = null;
            private int leftPadding = 9;
            private int topPadding = 15;
            private Rect converRect = null;
            @Override
            protected void onDraw(Canvas canvas) {
                super.onDraw(canvas);
                if(convertDrawable == null){
                    converRect = new Rect(leftPadding, topPadding, getWidth()-leftPadding, getHeight()-topPadding);
                    convertDrawable = ViewHelper.getScaleDrawable("boss-bossname-ditl.png", converRect.width(), converRect.height(), DeviceInfo.DEFAULT_NO_NINE_RECT, null);
                }
                convertDrawable.setBounds(converRect);
                convertDrawable.draw(canvas);
            };
        };
        addView(viewGroup, params);
        viewGroup.setBackgroundDrawable(DeviceInfo.getScaleImage("boss-bossnamebase.png", DeviceInfo.DEFAULT_CHUCK_RECT));
        viewGroup.setId(BOSS_DETAIL_VIEW_ID);
        
        int iconSize = Scale2x(66);
        // The extra 9 and 15 raw pixels match the overlay's leftPadding and topPadding, so the
        // avatar lines up with the inset frame.
        params = ViewHelper.getParams2(iconSize, iconSize, Scale2x(3) + 9, 0, Scale2x(2) + 15, 0, new int[] {});
        bossAvatarView = ViewHelper.addImageViewTo(viewGroup, "", params);
        bossAvatarView.setBackgroundDrawable(DeviceInfo.getScaleImage("icon-base-0.png"));
        bossAvatarView.setId(BOSS_AVATAR_VIEW_ID);
        
        params = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Scale2x(5), 0, 0, 0, new int[] { ALIGN_TOP, BOSS_AVATAR_VIEW_ID, RIGHT_OF, BOSS_AVATAR_VIEW_ID});
        bossNameTextView = ViewHelper.addTextViewTo(viewGroup, Color.WHITE, 22, "xxx", GAME_FONT, params);
        bossNameTextView.setId(BOSS_NAME_VIEW_ID);

        params = ViewHelper.getParams2(LayoutParams.MATCH_PARENT, Scale2x(30), Scale2x(5), Scale2x(10) , 0, Scale2x(2) + 15, new int[] { RelativeLayout.ALIGN_PARENT_BOTTOM,TRUE, RIGHT_OF, BOSS_AVATAR_VIEW_ID});
        bossHPView = new BossHPView(getContext());
        // Shows a full bar until the first boss reply supplies real HP values.
        bossHPView.updateValue(100, 100);
        viewGroup.addView(bossHPView,params);
        bossHPView.setId(BOSS_HP_VIEW_ID);
        
        params = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, Scale2x(40), 0, 0, new int[] { ALIGN_RIGHT, BOSS_HP_VIEW_ID, ABOVE ,BOSS_HP_VIEW_ID});
        remainTimeView = ViewHelper.addTextViewTo(viewGroup, Color.WHITE, 11, Language.LKString("UI_REMAIN") + "00:00:00", null, params);
    }
    
    @Override
    public void tabSelected(TabPanelView view, int index) {
        // Any index other than 0 or 1 hides both contents.
        rewardContentView.setVisibility((index == 0)?VISIBLE:INVISIBLE);
        rankListView.setVisibility((index == 1)?VISIBLE:INVISIBLE);
        
    }
    
    @Override
    public void doBack(View view) {
        Action action = new Action(GameAction.ACTION_STAGE_BACK);
        ActionManager.addAction(action);
    }
    
    @Override
    public void viewLogic() {
        // The timer texts are updated through post, so the view changes run from the view's
        // message queue and not directly inside viewLogic.
        post(new Runnable() {
            
            @Override
            public void run() {
                updateRemainTime();
                updateCooldownTime();
            }
        });
        // Refetches without the loading indicator once more than SyncManager.TIME_INTERVAL has
        // passed; the timestamp is set again when a reply arrives.
        if(MainController.gameTime - lastGetBossTime > SyncManager.TIME_INTERVAL){
            requestBoss(false);
            lastGetBossTime = MainController.gameTime;
        }
    }

    @Override
    public void render(Renderer r) {
        if(bgTexture != null){
            bgTexture.draw(r.mGL, Screen.screenHalfWidth, Screen.screenHalfHeight, bgScaleX, bgScaleY);
        }
        if(pe.isActive()){
            // Steps the particles by a fixed 1/30 second each frame, not by the real time between
            // frames.
            pe.update(0.033333335f);
            pe.renderParticles(r.mGL);
        }
    }
    
    @Override
    public void clean() {
    }
    
    /**
     * The loading indicator is started only when the request was actually sent and the caller
     * asked for it.
     */
    public void requestBoss(boolean shouldShowLoading) {
        boolean result = RequestSender.requestBossList();
        if(result == true && shouldShowLoading == true){
            startLoading();
        }
    }

    public void doBattle(View view) {
        // Ignored until both an officer is selected and boss data has arrived.
        if(selectedOfficer == null || currentBoss == null){
            return;
        }
        GameContext context = GameContext.getInstance();
        int currentResource = context.city.cityResource.gem;
        final long remainTime = cooldownEndTime - MainController.gameTime;
        // While the cooldown lasts a battle costs gems and needs confirmation, e.g.
        // cooldownEndTime 5000 and gameTime 3000 leave 2000, so the confirm view is shown;
        // otherwise the fight is sent at once.
        if(remainTime > 0) {//需要收费
            ActionConfirmView.showNeedGemView(this, currentResource, currentBoss.battleCost, Language.LKString("UI_BOSS_BATTLE_TIP_0"), Language.LKString("UI_BOSS_BATTLE_TITLE_0"), this, "doConfirmCostBattle");
        }else{
            doConfirmCostBattle(null);
        }
    }
    
    public void doConfirmCostBattle(View v) {
        // The direct call from doBattle passes null, which sends gem flag 0; a non-null view, as
        // passed by the confirmation callback, sends 1.
        boolean costGem = (v != null);
        startLoading();
        boolean result = RequestSender.requestFightBoss(currentBoss.avatarID, selectedOfficer.avatarID,costGem?1:0);
        // Loading is stopped at once only if the request could not be sent.
        if(result == false){
            stopLoading();
        }
    }
    
    public void doGoRecharge(View view){
        Action action = new Action(GameAction.ACTION_CHANGE_STAGE);
        action.stageClass = GameStage.STAGE_RECHARGE;
        // The recharge stage's default tab is set before the stage-change action is queued.
        RechargeStage.setDefaultTab(0);
        ActionManager.addAction(action);
    }

    @Override
    public void selectionView(ViewGroup aView, int selectionIndex) {
        OfficerSelectionView view = (OfficerSelectionView) aView;
        this.selectedOfficer = view.getSelectedOfficer();
    }
    
    /**
     * Stores every field from the reply before calling the update methods, because they read these
     * fields. object1 must be a PlayerRank; its name is replaced by the local player's name so the
     * highlighted row shows it.
     */
    public void updateViewByGetBossDone(Action action) {
        if(action != null){
            currentBoss = (Boss) action.object0;
            rankList = action.list;
            rankRewardString = action.string0;
            damageRewardString = action.string1;
            myRank = (PlayerRank)action.object1;
            myRank.playerName = GameContext.getInstance().player.name;
            
            cooldownEndTime = action.time;
            lastGetBossTime = MainController.gameTime;
            
            updateBossDetail();
            updateBossReward();
            updateRankView(myRankView, myRank);
            BossRankListAdapter adapter = (BossRankListAdapter) rankListView.getAdapter();
            adapter.notifyDataSetChanged();
        }
    }
    /*
     * 显示今日排名奖励（rankReward）和伤害排名（damageReward）奖励
     */
    private void updateBossReward() {
        // Layout is a vertical chain of IDs starting from 0x100: the description gets 0x101, then
        // each reward gets a title (next ID) placed below the previous count text and a count text
        // (next ID). E.g. the first title is 0x102, its count 0x103, and the second title goes
        // below 0x103.
        rewardContentView.removeAllViews();
        int topViewID = 0x100;
        LayoutParams params = ViewHelper.getParams2(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0,0, 0,Scale2x(4), new int[] { });
        TextView textView = ViewHelper.addTextViewTo(rewardContentView, Color.BLACK, 13, currentBoss.desc, null, params);
        textView.setBackgroundDrawable(DeviceInfo.getScaleImage("bg-description-bg.png", DeviceInfo.DEFAULT_HOR_CHUCK_RECT));
        textView.setPadding(Scale2x(5), Scale2x(3), Scale2x(5), Scale2x(3));
        topViewID++;
        
        textView.setId(topViewID);
        
        // The second argument is 0 for rank rewards and 1 for damage rewards; a null result counts
        // as an empty list.
        List<RankReward> rankRewarList = GameDataParser.parseBossReward(rankRewardString, 0);
        List<RankReward> damageRewarList = GameDataParser.parseBossReward(damageRewardString, 1);
        
        final int allCount = (rankRewarList == null ? 0 : rankRewarList.size()) + (damageRewarList == null ? 0 : damageRewarList.size());
        
        List<RankReward> allRewardList = new ArrayList<RankReward>(allCount);
        if(rankRewarList != null){
            allRewardList.addAll(rankRewarList);
        }
        if(damageRewarList != null){
            allRewardList.addAll(damageRewarList);
        }
        
        // Starts at 0, so the first group gets no extra gap; each change of rankType between
        // entries adds a Scale2x(5) top margin before the new group.
        int preType = 0;
        final int itemWidth = Scale2x(20);
        for (RankReward rankReward : allRewardList) {
            if(rankReward == null){
                continue;
            }
            // Title rows are itemWidth tall, the same size as the item icon placed beside the
            // count.
            params = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, itemWidth, null, new int[] { RelativeLayout.BELOW, topViewID});
            if(preType != rankReward.rankType){
                params.topMargin = Scale2x(5);
                preType = rankReward.rankType;
            }
            String titleString;
            // rankType 0 uses the localised rank format; any other type prefixes the damage label.
            // Both end with a colon.
            if(rankReward.rankType == 0){
                titleString = String.format(Language.LKString("UI_RANK_STRING"), rankReward.getRankString())+":";
            }else{
                titleString = String.format("%s%s:", Language.LKString("UI_DAMAGE"),rankReward.getRankString());
            }
            textView = ViewHelper.addTextViewTo(rewardContentView, Color.BLACK, 11,titleString, null, params);
            topViewID++;
            textView.setId(topViewID);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setPadding(Scale2x(5), Scale2x(2), 0, Scale2x(2));
            
            params = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, null, new int[] { ALIGN_PARENT_RIGHT, TRUE, ALIGN_TOP, topViewID,ALIGN_BOTTOM,topViewID});
            textView = ViewHelper.addTextViewTo(rewardContentView, Color.BLACK, 9,String.format("x%d", rankReward.itemCount), null, params);
            textView.setPadding(Scale2x(2), 0, Scale2x(5), 0);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            topViewID++;
            
            textView.setId(topViewID);
            
            // The icon sits just left of the count text and shares its top and bottom, so each
            // reward row reads title, icon, count.
            params = ViewHelper.getParams2(itemWidth, LayoutParams.WRAP_CONTENT, null, new int[] { LEFT_OF , topViewID, ALIGN_BOTTOM, topViewID, ALIGN_TOP, topViewID});
            ItemIconView itemIconView = new ItemIconView(false,false);
            itemIconView.updateWithItem(DesignData.getInstance().getItemData(rankReward.itemID));
            rewardContentView.addView(itemIconView, params);
        }
    }
    
    private void updateBossDetail() {
        // Zero-pads the icon number to three digits, e.g. icon 7 gives "avatar-007.png";
        // Locale.ROOT keeps the digits ASCII.
        bossAvatarView.setImageDrawable(DeviceInfo.getScaleImage(String.format(Locale.ROOT, "avatar-%03d.png", currentBoss.icon)));
        bossNameTextView.setText(currentBoss.name);
        bossHPView.updateValue(currentBoss.currentHP, currentBoss.totalHP);
        if(battleBtn != null)
            battleBtn.setEnabled(currentBoss.currentHP == 0 ? false : true);
        updateRemainTime();
        updateResources();
    }

    private void updateResources() {
        if(cityResourceLabel != null)cityResourceLabel.updateInfo();
    }
    
    /**
     * Does nothing before boss data arrives. Once the end time has passed, it hides the text and
     * queues a single stage-back action.
     */
    private void updateRemainTime() {
        if(currentBoss != null){
            final long remainTime = currentBoss.endTime - MainController.gameTime;
            if(remainTime > 0){
                remainTimeView.setVisibility(VISIBLE);
                remainTimeView.setText(String.format("%s %s", Language.LKString("UI_REMAIN"), DateUtil.millisIntervalToNSString(remainTime)));
            }else{
                remainTimeView.setVisibility(INVISIBLE);
                if(!isStageBackQueued){
                    isStageBackQueued = true;
                    ActionManager.addAction(GameAction.ACTION_STAGE_BACK);
                }
            }
        }
    }
    
    /**
     * Hidden whenever no cooldown time is left, including before the first reply, when
     * cooldownEndTime is still 0.
     */
    private void updateCooldownTime() {
        final long remainTime = cooldownEndTime - MainController.gameTime;
        if(remainTime > 0){
            cooldownTimeView.setVisibility(VISIBLE);
            cooldownTimeView.setText(String.format("%s %s", Language.LKString("UI_COOLDOWN_TIME"), DateUtil.millisIntervalToNSString(remainTime, false)));
        }else{
            cooldownTimeView.setVisibility(INVISIBLE);
        }
    }

    /**
     * Applies a fight result to the stored boss and the player's rank; it only runs after a boss
     * reply, which is also when myRank gets set.
     */
    public void updateViewFightBossDone(Action action) {
        if(action != null && currentBoss != null){
            
            rankList = action.list;
            currentBoss.currentHP = action.int0;
            myRank.rank = action.int1;
            myRank.value = action.int2;
            cooldownEndTime = action.time;
            
            bossHPView.updateValue(currentBoss.currentHP, currentBoss.totalHP);
            
            updateRankView(myRankView, myRank);
            BossRankListAdapter adapter = (BossRankListAdapter) rankListView.getAdapter();
            adapter.notifyDataSetChanged();
        }
    }
    
    /**
     * Fills the three columns by ID inside the given row; a null row or a null rank leaves the row
     * unchanged.
     */
    private void updateRankView(View convertView,PlayerRank playerRank){
        if(convertView == null || playerRank == null)return ;
        TextView rankView = (TextView) convertView.findViewById(CELL_RANK_VIEW_ID);
        rankView.setText(String.valueOf(playerRank.rank));
        TextView nameView = (TextView) convertView.findViewById(CELL_NAME_VIEW_ID);
        nameView.setText(playerRank.playerName);
        TextView valueView = (TextView) convertView.findViewById(CELL_DAMAGE_VIEW_ID);
        valueView.setText(String.valueOf(playerRank.value));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Tutorials are triggered once, on the first draw, when the screen is actually showing.
        if(!isTutorialsStart){
            isTutorialsStart = true;
            TutorialsManager.getInstance().triggerTutorials(this);
        }
    }
    
    @Override
    public boolean tutorialsAction(TutorialsInfo info){
        // Type 1 shows a message and type 5 points an arrow at the battle button; every type
        // returns true.
        switch (info.infoType) {
        case 1:
            TutorialsManager.showTutorialsMessage(info, this);
            break;
        case 5:
            TutorialsManager.showTutorialsTextArrow(battleBtn, false, this, null, info, this);
            break;
        default:
            break;
        }
        return true;
    }

    /**
     * Reads the outer rankList directly, so after the field is replaced, notifyDataSetChanged is
     * enough to show the new ranks.
     */
    public class BossRankListAdapter extends BaseAdapter{


        @Override
        public int getCount() {
            return rankList == null ? 0 : rankList.size();
        }

        @Override
        public Object getItem(int position) {
            // Out-of-range positions or a missing list give null, and updateRankView then leaves
            // the row untouched.
            return (rankList == null || position < 0 || position >= rankList.size()) ? null:rankList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // New rows wrap a non-highlighted cell, Scale2x(32) tall, in a RelativeLayout;
            // recycled rows are reused as they are, and the cell IDs are still found inside the
            // wrapper.
            if(convertView == null){
                ViewGroup cellView = new RelativeLayout(getContext());
                LayoutParams params = ViewHelper.getParams2(LayoutParams.MATCH_PARENT, Scale2x(32), null, new int[]{});
                LinearLayout cellContentView = getRankCellView(false);
                cellView.addView(cellContentView,params);
                convertView = cellView;
            }
            PlayerRank rankData = (PlayerRank) getItem(position);
            updateRankView(convertView, rankData);
            return convertView;
        }
    
    }

}
