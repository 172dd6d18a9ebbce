/*
 * Arena screen for picking up to three officers for a solo or group challenge, sending the
 * challenge, and playing an enemy-reveal animation before switching to the battle stage. The
 * constructor builds every panel and ends on the solo tab. tabSelected sets viewType, which
 * decides slot count, panel widths, titles and cost. A full-size BattleOfficerFloatView added last
 * receives all touches and calls onTouch. onTouch either drags an officer from the scrolling list
 * or the formation into toBattleOfficerDic, or replays a plain tap to the view underneath.
 * doBattle sends the formation; arenaChallengeDone then fills in the enemy and starts an animation
 * chain whose listener queues the battle stage.
 */
package com.ixtalin.ssg.view.arena;

import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixtalin.engine.main.Action;
import com.ixtalin.engine.main.ActionManager;
import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.render.Renderer;
import com.ixtalin.engine.util.LogUtil;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.engine.widget.TextImageButtonView;
import com.ixtalin.ssg.gameData.DesignData;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.arena.ArenaBattleData;
import com.ixtalin.ssg.gameData.arena.ArenaOfficerData;
import com.ixtalin.ssg.gameData.avatar.Officer;
import com.ixtalin.ssg.gameData.avatar.Player;
import com.ixtalin.ssg.gameData.taskforce.OfficerData;
import com.ixtalin.ssg.gameData.taskforce.Taskforce;
import com.ixtalin.ssg.gameUI.common.RVGUIUtil;
import com.ixtalin.ssg.gameUI.common.TabPanelView;
import com.ixtalin.ssg.gameUI.common.TabPanelViewListener;
import com.ixtalin.ssg.gameUI.tutorial.TutorialsManager;
import com.ixtalin.ssg.main.GameAction;
import com.ixtalin.ssg.main.GameStage;
import com.ixtalin.ssg.main.GameView;
import com.ixtalin.ssg.network.RequestSender;
import com.ixtalin.ssg.util.DataConvertUtil;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;
import com.ixtalin.ssg.view.battle.BattleHeadExpIconView;

import java.util.ArrayList;

public class ArenaView extends GameView implements View.OnTouchListener, TabPanelViewListener {
    /**
     * Mode values: tab index 0 maps to solo and 1 to group, and much of the class compares
     * viewType with the literals 0 and 1 instead of these names.
     */
    public final static int ArenaViewTypeSolo = 0;
    public final static int ArenaViewTypeGroup = 1;

    public static final int TouchAreaTypeNone = 0;
    public static final int TouchAreaTypeHome = 1;
    public static final int TouchAreaTypeBattle1 = 2;
    public static final int TouchAreaTypeBattle2 = 3;
    public static final int TouchAreaTypeBattle3 = 4;

    /**
     * Widths of the own and enemy name panels, which switch between these two values on each tab
     * change.
     */
    private final static int TO_BATTLE_OFFICER_WIDTH_SOLO = Scale2x(285);
    private final static int TO_BATTLE_OFFICER_WIDTH_GROUP = Scale2x(410);
    private final static int BATTLE_OFFICER_BG_WIDTH = Scale2x(53);
    private final static int BATTLE_OFFICER_BG_HEIGHT = Scale2x(85);
    private final static float BATTLE_HEAD_ICON_VIEW_SCALE = 0.78f;
    /**
     * These tags are used as view ids, so findViewById can reach the same labels inside both the
     * own panel and the enemy panel built by addToBattleOfficerBgView.
     */
    private final static int TAG_BATTLEVIEW_BGVIEW = 0xCC00;
    private final static int TAG_BATTLEVIEW_NAME = 0xCC01;
    private final static int TAG_BATTLEVIEW_RANK = 0xCC02;
    private final static int TAG_BATTLEVIEW_SCORE = 0xCC03;
    private final static int TAG_BATTLEVIEW_QUEST = 0xCC04;
    /**
     * Costs written into challengeCostLabel by updateChallengeCost: 1 for solo and 3 for group.
     */
    private final static int ARENA_SOLO_COST = 1;
    private final static int ARENA_GROUP_COST = 3;
    /**
     * A touch becomes a drag once it has lasted longer than the tap timeout or moved farther than
     * the platform touch slop; below both it is treated as a tap.
     */
    private static final int TAP_SQUARE_SIZE = ViewConfiguration.getTouchSlop();
    private static final int TAP_TIMEOUT = ViewConfiguration.getTapTimeout();
    private static final int DRAG_OFFICER_RECT_INDEX = 0;
    private static final int DROP_OFFICER_RECT_INDEX = 1;
    /**
     * Number of formation slots and enemy slots; every slot array below is sized by it, and slot
     * index 0 is the forward position.
     */
    private static final int DRAG_OFFICER_GRID_COUNT = 3;

	private TabPanelView topTabView;
	
	ViewGroup toBattleOfficerView;
	/**
	 * Both arrays hold the very same LayoutParams object for each slot, because
	 * addToBattleOfficerDropBgView assigns one params object to both.
	 */
	RelativeLayout.LayoutParams[] dropViewRect = new RelativeLayout.LayoutParams[DRAG_OFFICER_GRID_COUNT];
	RelativeLayout.LayoutParams[] dropAreaRect = new RelativeLayout.LayoutParams[DRAG_OFFICER_GRID_COUNT];
    RelativeLayout.LayoutParams[] enemyViewRect = new RelativeLayout.LayoutParams[DRAG_OFFICER_GRID_COUNT];
	ArenaBattleOfficerBgView[] dropBattleOfficerBgView = new ArenaBattleOfficerBgView[DRAG_OFFICER_GRID_COUNT];
	/**
	 * Enemy slots are indexed by position (0 forward, 2 tail), not by the order in which they were
	 * created.
	 */
	ArenaBattleOfficerBgView[] enemyBattleOfficerBgView = new ArenaBattleOfficerBgView[DRAG_OFFICER_GRID_COUNT];

    /**
     * These rects are static, so all instances share them. dragRect is filled only while it is
     * empty, so it keeps the list's first measured screen rect. dropRect is re-read on every
     * touch.
     */
    public  static Rect dragRect = new Rect();
    public  static Rect dropRect = new Rect();
    private RelativeLayout dropAreaView;

    /**
     * Full-size overlay added on top of every other child; it is the touch listener's source and
     * draws the officer being dragged.
     */
    private BattleOfficerFloatView floatingView;

    ViewGroup enemyOfficerView;
	ViewGroup dragView;
	ViewGroup officerSelectionView;

	TextView challengeCostLabel;
	TextView challengeCountLabel;
	private TextImageButtonView challengeCountButton;
	
	boolean isHomeOfficer;
	int viewType;
	int officerViewWidth;
	int officerViewHeight;
	
	/**
	 * Holds the same order as homdeOfficerViewArray, so a row index found by getDragOfficerInside
	 * is also the index of its officer here.
	 */
	ArrayList<Officer> officerArray;

	/**
	 * Formation: maps slot index (0 to 2) to the officer placed there. A slot with no key is
	 * empty, and doBattle reads it by key.
	 */
	SparseArray<Officer> toBattleOfficerDic = new SparseArray<Officer>();
    SparseArray<BattleHeadExpIconView> toBattleOfficerViewDic = new SparseArray<BattleHeadExpIconView>();

	/**
	 * Set by arenaChallengeDone and read by the animation listener to find the next enemy officer
	 * to reveal.
	 */
	private ArenaBattleData battleData;
	boolean touchDragViewBegin;
	boolean touchDragViewMove;

	/**
	 * Enemy slot currently being animated; the listener advances it through the group chain and
	 * resets it to 0 at the end.
	 */
	private int animIndex;
	/**
	 * True from ACTION_DOWN until the first move that passes the tap thresholds, so each gesture
	 * gets only one chance to start a drag. It also marks a gesture that can still be replayed as
	 * a tap.
	 */
	private boolean firstDrag = false;
	private float pressedX = 0;
    private float pressedY = 0;
    /**
     * Copy of the down event, obtained with MotionEvent.obtain, kept so a tap can be re-dispatched
     * to the list or formation on ACTION_UP.
     */
    private MotionEvent pressedEvent = null;
	private boolean dragStarted = false;
    /**
     * One listener is shared by every reveal animation. Each animation's end either starts the
     * next enemy slot's animation with this same listener or schedules the stage change.
     */
    private Animation.AnimationListener listener  = new Animation.AnimationListener(){
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            Object sender = null;
            // Solo reveals only slot 0, so the first animation's end goes straight to the delayed
            // stage change.
            if(viewType == ArenaViewTypeSolo){
                MainController.runThread(sender, new Runnable() {
                    public void run(){
                        doChangeStage();
                    }
                }, 500);
            }else{
                int count = battleData.officerArray.size();
                // Advances while another enemy exists and the index stays within the three slots.
                // With 3 enemies, animIndex goes 0, 1, 2, then the else branch runs. With 2
                // enemies it stops after index 1.
                if((animIndex < count -1) && (animIndex < 2)){
                    animIndex++;
                    ArenaOfficerData data = battleData.officerArray.get(animIndex);
                    enemyBattleOfficerBgView[animIndex].addBattleHeadIconView(
                            getHeadIconViewByData(data));
                    // Scales the slot up to 1.5 times around its centre for 1000, and REVERSE with
                    // one repeat brings it back, so each slot takes two durations before the
                    // listener fires again.
                    ScaleAnimation scaleAnim = new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    scaleAnim.setInterpolator(new LinearInterpolator());
                    scaleAnim.setAnimationListener(listener);
                    scaleAnim.setDuration(1000);
                    scaleAnim.setRepeatMode(ScaleAnimation.REVERSE);
                    scaleAnim.setRepeatCount(1);
                    enemyBattleOfficerBgView[animIndex].startAnimation(scaleAnim);
                }else{
                    // Chain finished: reset for the next challenge, then switch to the battle
                    // stage after a delay of 500.
                    animIndex = 0;
                     MainController.runThread(sender, new Runnable() {
                         public void run(){
                             doChangeStage();
                         }
                     }, 500);
                }
            }
        }
    };

	public int toBattleofficerIndex = 0;
	private int selectedType = 0;	// 0 from list ,1 from toBattleArmy


	public ArenaView() {
		// Builder order matters. Each add method stores the views that the later update methods
		// look up, and the tab panel must exist before updateUIWithType selects a tab through it.
		super.initWithTitle(null, false);
		topView.getLayoutParams().height = Scale2x(40);
		selectedTab = -1;
		willAddToBattleIndex = -1;
		// Must be created before viewRefresh, whose updateHomeOfficerView clears and refills it.
		homdeOfficerViewArray = new ArrayList<ImageView>();
		addHeadTab();
		addToBattleOfficerView();
		addHomeOfficerSelectionView();
		addToBattleOfficerDropBgView();
		addEnemyOfficerView();
		addEnemyOfficerBgView();
		addActionButton();
		addArenaChallengeCountLabel();
		viewRefresh();
        // Added after all other children so that it is on top and receives the touches that
        // onTouch routes.
        addFloatingView();

		setBackTarget(this, "doClickBack");
		// Goes through tabSelected, which sets viewType and applies the solo layout, title and
		// cost.
		updateUIWithType(ArenaViewTypeSolo);
	}
	
	private void addHeadTab() {
		String[] tabTitleList = {Language.LKString("UI_SOLO"), Language.LKString("UI_GROUP_WAR")};
		topTabView = new TabPanelView(tabTitleList);
		topTabView.setDelegate(this);
		// Places the tab strip at the top of this view with the given margins and layout rules.
		RelativeLayout.LayoutParams tabParams = ViewHelper.getParams2(
			ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
			Scale2x(8), 0, 0, -10, new int[]{RelativeLayout.ALIGN_BOTTOM, 3841});
		addView(topTabView, tabParams);
	}
	
	private void addToBattleOfficerView() {
		// Builds the own-side title, the blue name panel, and inside it the name, rank and score
		// panel that updateMyOfficerDetail fills.
		int y = Scale2x(85);
		
		RelativeLayout.LayoutParams rect = ViewHelper.getTLParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, y, Scale2x(10));
		ViewHelper.addBorderTextViewTo(mainContentView, 0xffffffff, 0xff000000, 13, Language.LKString("UI_ARENA_TO_BATTLE_TITLE"), rect);
		
		rect = ViewHelper.getTLParams(TO_BATTLE_OFFICER_WIDTH_SOLO, Scale2x(106), Scale2x(45), Scale2x(25));
		Drawable dr = DeviceInfo.getScaleImage("bat-name-blue-large.png", new Rect(-1,-1,-1,-1));
		toBattleOfficerView = ViewHelper.addStretchableImage(mainContentView, dr, rect);
		
		rect = ViewHelper.getParams2(Scale2x(146), Scale2x(124/2), 0, Scale2x(25), 0, 0, new int[]{RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE,
		    											RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE});
		addToBattleOfficerBgView(toBattleOfficerView, rect);
	}
	
	private ViewGroup addToBattleOfficerBgView(ViewGroup pview, RelativeLayout.LayoutParams rect) {
		// Builds a panel holding three tagged labels (name, rank, score) whose texts are only
		// placeholders. It is used for both the own panel and the enemy panel, and
		// updateOfficerInfo finds the labels again by their tags.
		Drawable dr = DeviceInfo.getScaleImage("bg-table-sml-detail.png", new Rect(-1,-1,-1,-1));
		ViewGroup bgView = ViewHelper.addStretchableImage(pview, dr, rect);	  
		bgView.setId(TAG_BATTLEVIEW_BGVIEW);

        RelativeLayout.LayoutParams params = ViewHelper.getParams2(
                rect.width, Scale2x(22), 0,0,Scale2x(2),0,new int[]{});

		// 昵称
  		int color = DataConvertUtil.getColor(0.325f, 0.816f,0.933f, 1.f);
        TextView tv = ViewHelper.addBorderTextViewTo(bgView, color, 0xff000000,
					  				18, "君主的名字", params);
        tv.setGravity(Gravity.CENTER_HORIZONTAL);
        tv.setId(TAG_BATTLEVIEW_NAME);

		// 排名
        params = ViewHelper.getParams2(
                rect.width, Scale2x(16), 0,0,Scale2x(24),0,new int[]{});
		tv = ViewHelper.addBorderTextViewTo(bgView, 0xffffffff,
				  						     0xff000000, 15, "排名：1000", params);
        tv.setGravity(Gravity.CENTER_HORIZONTAL);
        tv.setId(TAG_BATTLEVIEW_RANK);

		// 积分
        params = ViewHelper.getParams2(
                rect.width, Scale2x(16), 0,0,Scale2x(40),0,new int[]{});
		tv = ViewHelper.addBorderTextViewTo(bgView, 0xffffffff,
				  						     0xff000000, 15, "竞技分：1000", params);
        tv.setGravity(Gravity.CENTER_HORIZONTAL);
        tv.setId(TAG_BATTLEVIEW_SCORE);
		return bgView;
	}
	
	private void addHomeOfficerSelectionView() {
        // Left column: a stretched background holding a ScrollView whose RelativeLayout becomes
        // officerSelectionView. getDragOfficerInside reads that ScrollView's scroll offset through
        // getParent.
        RelativeLayout.LayoutParams params = ViewHelper.getParams2(Scale2x(76), LayoutParams.MATCH_PARENT,
                Scale2x(5),0,Scale2x(5),Scale2x(5),new int[]{});
		Drawable dr = DeviceInfo.getScaleImage("commander-avater-basec.png",new Rect(Scale2x(20),-1,Scale2x(20),-1));
		
		ViewGroup bgview = ViewHelper.addStretchableImage(mainContentView, dr, params);
        RelativeLayout.LayoutParams params2 = ViewHelper.getParams2(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT,Scale2x(15),Scale2x(15),Scale2x(18),Scale2x(18),
                new int[]{});
        ScrollView scrollView = new ScrollView(getContext());
        bgview.addView(scrollView, params2);
        RelativeLayout layout = new RelativeLayout(getContext());
        // The -1, -1 size arguments are MATCH_PARENT, so the inner layout fills the ScrollView's
        // width.
        scrollView.addView(layout, -1, -1);
		officerSelectionView = layout;
	}

	//--------------------FOR OFFICER DROP BG VIEW
	private void addToBattleOfficerDropBgView() {
		// Creates three formation slots side by side inside dropAreaView, whose screen rect
		// onTouch uses as the drop target.
		int x = Scale2x(3);
        dropAreaView = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams dropAreaParams = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Scale2x(90),0,Scale2x(35),0,new int[]{});
		mainContentView.addView(dropAreaView, dropAreaParams);
        RelativeLayout.LayoutParams rect = ViewHelper.getParams2(
				BATTLE_OFFICER_BG_WIDTH, BATTLE_OFFICER_BG_HEIGHT, x, 0,0,0,new int[]{});
		
		String[] nameList = new String[] {Language.LKString("UI_BATTLE_FORWARD"), 
										  Language.LKString("UI_BATTLE_MID"), 
										  Language.LKString("UI_BATTLE_TAIL")};

        int x1 = Scale2x(10);
		for (int i = 0; i<DRAG_OFFICER_GRID_COUNT; i++) {
            ArenaBattleOfficerBgView bgView = new ArenaBattleOfficerBgView();
            bgView.updateTitle(nameList[i]);
			dropAreaView.addView(bgView, rect);
			dropBattleOfficerBgView[i] = bgView;
			dropViewRect[i] = rect;
			dropAreaRect[i] = rect;

			// Each slot starts one slot width plus a gap further right: with x starting at
			// Scale2x(3), the slots start at Scale2x(3), Scale2x(66) and Scale2x(129), since 3 +
			// 53 + 10 = 66 and 66 + 63 = 129.
			x += BATTLE_OFFICER_BG_WIDTH + x1;
			rect = ViewHelper.getParams2(
					BATTLE_OFFICER_BG_WIDTH, BATTLE_OFFICER_BG_HEIGHT, x, 0,0,0,new int[]{});
		}
	}
	
	//--------------------FOR ENEMY OFFICER VIEW
	private void addEnemyOfficerView() {
   	    // The enemy name panel, anchored to the bottom right, reuses the same name/rank/score
   	    // panel, but its labels start hidden and a faded question mark stands in until a challenge
   	    // result arrives.
   	    RelativeLayout.LayoutParams params = ViewHelper.getParams2(TO_BATTLE_OFFICER_WIDTH_SOLO, Scale2x(106),
                0, Scale2x(-25), 0, Scale2x(5),
	    		new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE, 
	    				  RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE});
   	    		Drawable dr = DeviceInfo.getScaleImage("bat-name-red.png", new Rect(-1,-1,-1,-1));
   	    		enemyOfficerView = ViewHelper.addStretchableImage(mainContentView,  dr, params);

		int x = Scale2x(25);
        params = ViewHelper.getParams2(Scale2x(142-14), Scale2x(124/2),  Scale2x(25), 0,0, 0,
                new int[] {RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE});
		ViewGroup bgView = addToBattleOfficerBgView(enemyOfficerView, params);
		int[] idList = new int[] {TAG_BATTLEVIEW_NAME, TAG_BATTLEVIEW_RANK, TAG_BATTLEVIEW_SCORE};
		// Hides the three labels; setQuestViewHidden later swaps them with the question mark.
		for (int i = 0; i < 3; ++i) {
			View v = bgView.findViewById(idList[i]);
			if (v != null) {
				v.setVisibility(View.GONE);
			}
		}
		x = Scale2x(35);
		int y = Scale2x(52);
        params = ViewHelper.getParams2(x,y,null, new int[]{RelativeLayout.CENTER_IN_PARENT, -1});
		Drawable img = DeviceInfo.getScaleImage("icon-questionmark.png");
		ViewHelper.addImageViewTo(bgView, img, params).setId(TAG_BATTLEVIEW_QUEST);
		// The alpha is applied to the drawable after it has been attached to the view.
		img.setAlpha(0x99);
	}

	private void addEnemyOfficerBgView() {
		// Builds the three enemy slots from the right edge. The loop runs i = 0..2 but fills index
		// 2 first, so the tail slot gets the first rect (offset Scale2x(15)) and the forward slot
		// gets the last.
		int x = Scale2x(15);
        RelativeLayout.LayoutParams rect = ViewHelper.getParams2(BATTLE_OFFICER_BG_WIDTH, BATTLE_OFFICER_BG_HEIGHT,
                0,x,0,Scale2x(15),
                new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE,
                        RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE});
		
		String[] nameList = new String[] {Language.LKString("UI_BATTLE_FORWARD"), 
										  Language.LKString("UI_BATTLE_MID"), 
										  Language.LKString("UI_BATTLE_TAIL")};
        int x1 = Scale2x(10);
		for (int i = 0; i<DRAG_OFFICER_GRID_COUNT; i++) {
            // Maps loop step 0, 1, 2 to slot 2, 1, 0, so titles and array entries follow position
            // rather than creation order.
            int idx = DRAG_OFFICER_GRID_COUNT-1-i;
            ArenaBattleOfficerBgView bgView = new ArenaBattleOfficerBgView();
            bgView.updateTitle(nameList[idx]);
  			  bgView.updateByType(1);
  			  mainContentView.addView(bgView, rect);
  			  // The slot's id is its index, 0 to 2.
  			  bgView.setId(idx);
  			  enemyBattleOfficerBgView[idx] = bgView;
			  enemyViewRect[idx] = rect;

			  x += BATTLE_OFFICER_BG_WIDTH + x1;
			  rect = ViewHelper.getParams2(BATTLE_OFFICER_BG_WIDTH, BATTLE_OFFICER_BG_HEIGHT,
                      0,x,0,Scale2x(15),
                      new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE,
                              RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE});
		}
	}
	
	private void addActionButton() {
		// Adds the rank text button and the magnifier icon button, which both target doRank, plus
		// the to-battle button that targets doBattle. The handlers are passed as method name
		// strings.
		RelativeLayout.LayoutParams rect = ViewHelper.getParams2(Scale2x(60), Scale2x(35),Scale2x(25), 0,Scale2x(5),0,new int[]{});
		ViewHelper.addTextButtonTo(bottomView, 0, this, "doRank", Language.LKString("UI_RANK"), rect);

        rect = ViewHelper.getParams2(Scale2x(24), Scale2x(24),Scale2x(95), 0,Scale2x(10),0,new int[]{});
		ViewHelper.addTextImageButtonViewTo(
				bottomView, this, "doRank", 100, "icon-magnifyglass.png", null, rect);

		// to battle button
        rect = ViewHelper.getParams2(Scale2x(60), Scale2x(35),0, Scale2x(10),Scale2x(5),0,
                new int[]{RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE});
		ViewHelper.addTextButtonTo(bottomView, 0, this, "doBattle", Language.LKString("UI_TO_BATTLE"), rect);
	}
	
	private void addArenaChallengeCountLabel() {
        // Adds the challenge count label with its plus button, and the cost caption with its
        // label. The label texts are placeholders until updateChallengeCost writes the real cost.
        RelativeLayout.LayoutParams rect = ViewHelper.getParams2(Scale2x(97), Scale2x(28), 0,
                Scale2x(110),Scale2x(4),0,
                new int[]{RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE});
		challengeCountLabel = RVGUIUtil.addIconLabel(this, rect, "icon-mission-arena.png", "10/10");
		
        rect = ViewHelper.getParams2(Scale2x(22),Scale2x(24),0, Scale2x(87),Scale2x(5),0,
                new int[]{RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE});
		challengeCountButton = ViewHelper.addTextImageButtonViewTo(
				this, this, "doAddChallengeCount", 101, "slider-plus.png", null, rect);
		
		// cost
        rect = ViewHelper.getParams2(Scale2x(44), Scale2x(22), 0,Scale2x(135),Scale2x(7),0,
                new int[]{RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE});
		ViewHelper.addBorderTextViewTo(bottomView,0xffffffff,0xff000000,18,Language.LKString("UI_COST"), rect);
		rect = ViewHelper.getParams2(Scale2x(57), Scale2x(28),0,Scale2x(75),Scale2x(4),0,
                new int[]{RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE});
		challengeCostLabel = RVGUIUtil.addIconLabel(bottomView, rect, "icon-mission-arena.png", "10");
	}
	//--------------------DRAG FLOAT VIEW
	private void addFloatingView() {
        floatingView = new BattleOfficerFloatView();
        // The float view reports its touches to this class's onTouch.
        floatingView.setOnTouchListener(this);
        addView(floatingView, -1, -1);
	}
	
	//------------------------------
	@Override
	public void viewLogic() {}

	@Override
	public void render(Renderer r) { 
	}
	
	@Override
	public void clean() {}
	

	//----------------------------------
	private void updateToBattleOfficerBgView() {
		// Resizes the own name panel for the current mode by changing its existing layout params
		// in place.
		int w = TO_BATTLE_OFFICER_WIDTH_SOLO;
		if (viewType != 0) {
			w = TO_BATTLE_OFFICER_WIDTH_GROUP;
		}
		toBattleOfficerView.getLayoutParams().width = w;
	}
	private void updateDropBattleOfficerBgView() {
		// Solo leaves the first slot untitled and hides slots 1 and 2; group titles slot 0 as
		// forward and shows all three.
		String strName = "";
		if (viewType == 0) {
		} else {
			strName = Language.LKString("UI_BATTLE_FORWARD");
		} 
		dropBattleOfficerBgView[0].updateTitle(strName);

		for (int i = 1; i < DRAG_OFFICER_GRID_COUNT; ++i) {
			dropBattleOfficerBgView[i].setVisibility(viewType==0?View.GONE:View.VISIBLE);
		}
		// On every tab change, officers in slots 1 and 2 are dropped from both the view and the
		// formation, so only slot 0 carries over between modes.
		dropBattleOfficerBgView[1].dropAreaView.removeAllViews();
		toBattleOfficerDic.delete(1);
		dropBattleOfficerBgView[2].dropAreaView.removeAllViews();
		toBattleOfficerDic.delete(2);		
	}
	private void updateEnemyOfficerView() {
		int w = TO_BATTLE_OFFICER_WIDTH_SOLO ;
		if (viewType != 0) {
			w = TO_BATTLE_OFFICER_WIDTH_GROUP ;
		}
		enemyOfficerView.getLayoutParams().width = w;
	}
	private void updateEnemyBattleOfficerBgView() {
		// Solo moves the forward slot onto slot 2's rect (the rightmost, first-built position) and
		// hides the others. Group puts it back on its own rect. Both modes clear any revealed
		// enemy heads.
		if (viewType == 0) {
			enemyBattleOfficerBgView[0].setLayoutParams(enemyViewRect[2]);
			enemyBattleOfficerBgView[0].updateTitle("");
			enemyBattleOfficerBgView[1].setVisibility(View.GONE);
			enemyBattleOfficerBgView[2].setVisibility(View.GONE);
		} else {
			enemyBattleOfficerBgView[0].setLayoutParams(enemyViewRect[0]);
			enemyBattleOfficerBgView[0].updateTitle(Language.LKString("UI_BATTLE_FORWARD"));
			enemyBattleOfficerBgView[1].setVisibility(View.VISIBLE);
			enemyBattleOfficerBgView[2].setVisibility(View.VISIBLE);
		}
		for (int i = 0; i < 3; ++i)
			enemyBattleOfficerBgView[i].clearBattleHeadIconView();
	}
	
	private void updateDropView() {
		if (viewType == 0) {	
			for (int i = 1; i < 3; ++i) {
			}
		} else {
		}
	}
	private void updateOfficerInfo(ViewGroup v, String name, int rank, int score) {
		// Writes the name, then rank and score as "label:value" using localized labels, into any
		// panel built by addToBattleOfficerBgView.
		TextView tv = (TextView)v.findViewById(TAG_BATTLEVIEW_NAME);
		tv.setText(name);
		tv = (TextView)v.findViewById(TAG_BATTLEVIEW_RANK);
		tv.setText(String.format("%s:%d", Language.LKString("UI_RANK"), rank));
		tv = (TextView)v.findViewById(TAG_BATTLEVIEW_SCORE);
		tv.setText(String.format("%s:%d", Language.LKString("UI_ARENA_VALUE"), score));
	}

	private void updateMyOfficerDetail() {
		// Fills the own panel with the city name, and with the solo or group rank and score
		// depending on viewType.
		GameContext dataModel = GameContext.getInstance();
		Player player = dataModel.player;	
		String name = dataModel.city.name;		
		int rank = (viewType == 0 ? player.arenaSoloRank : player.arenaGroupRank);
		int score = (viewType == 0 ? player.arenaSoloValue : player.arenaGroupValue); 
		updateOfficerInfo(toBattleOfficerView,
					  	  name,	
		                  rank,
		                  score);	
	}
	
	private void updateChallengeCount() {
	}
	private void updateChallengeCost() {
		// Shows 1 for solo and 3 for group in the cost label.
		int cost = (viewType == ArenaViewTypeSolo ? ARENA_SOLO_COST : ARENA_GROUP_COST);
		challengeCostLabel.setText(String.valueOf(cost));
	}

	public void updateUIWithType(int _type) {
		// Any value other than solo or group is ignored; valid values are applied through
		// tabSelected, just as a tab tap would be.
		if((_type != ArenaViewTypeSolo)&&(_type !=ArenaViewTypeGroup)){
			return;
		}
		if (_type == ArenaViewTypeSolo) {
		    tabSelected(topTabView, 0);
		} else {
            tabSelected(topTabView, 1);
        }
	}
	ArrayList<ImageView> homdeOfficerViewArray;
	int selectedTab, willAddToBattleIndex;
	private void updateHomeOfficerView() {
		// Rebuilds the officer list from the sorted officer array. Rows are added in array order,
		// so row index equals officer index.
		homdeOfficerViewArray.clear();
		officerSelectionView.removeAllViews();
		officerArray = GameContext.getInstance().getSortedOfficerArray();

        int buttonHeight = Scale2x(62);
        int buttonTopMargin = Scale2x(4);
        int topViewId = 800;
		int viewIndex = topViewId;
		for (Officer officer : officerArray) {
			BattleHeadExpIconView tempHeadExpIconView = new BattleHeadExpIconView();
            RelativeLayout.LayoutParams params = ViewHelper.getParams2(BattleHeadExpIconView.VIEW_DEFAULT_WIDTH,
                    BattleHeadExpIconView.VIEW_DEFAULT_HEIGHT, 0,0,0,0, new int[]{RelativeLayout.CENTER_VERTICAL, -1});
            tempHeadExpIconView.setLayoutParams(params);
            updateBattleHeadIconView(tempHeadExpIconView, officer);
            // Each head is drawn once into a bitmap and shown as an ImageView background, so the
            // list holds static images rather than live head views.
            BitmapDrawable bitmapDrawable = new BitmapDrawable(DeviceInfo.getViewBitmap(tempHeadExpIconView));
            ImageView imageView = new ImageView(getContext());
			imageView.setBackgroundDrawable(bitmapDrawable);
            // each entry is placed below the previous one
            RelativeLayout.LayoutParams rect = ViewHelper.getParams2(LayoutParams.MATCH_PARENT, buttonHeight,0,0,2,2, new int[]{RelativeLayout.BELOW, viewIndex - 1});
			imageView.setId(viewIndex++);

			officerSelectionView.addView(imageView, rect);
			homdeOfficerViewArray.add(imageView);
		}
        updateOfficerSelectButton();
	}
	private void updateToBattleOfficerView(){}
	private void updateOfficerSelectButton() {}

	private void updateBattleHeadIconView(BattleHeadExpIconView icon, Officer officer) {
			icon.update(officer);
	}
	private void setQuestViewHidden(boolean hidden) {
		// The question mark and the three enemy info labels are inverse: hiding the mark shows
		// name, rank and score, and showing it hides them.
		View v = enemyOfficerView.findViewById(TAG_BATTLEVIEW_QUEST);
		v.setVisibility(hidden?View.GONE:View.VISIBLE);
		int[] idList = new int[] {TAG_BATTLEVIEW_NAME, TAG_BATTLEVIEW_RANK, TAG_BATTLEVIEW_SCORE};
		for (int i = 0; i < 3; ++i) {
			v = enemyOfficerView.findViewById(idList[i]);
			if (v != null) {
				v.setVisibility(hidden?View.VISIBLE:View.GONE);
			}
		}
	}
	
	public void viewRefresh() {
		// Full redraw of the list, enemy panels and own details. It resets the enemy side to the
		// question mark and clears slots 1 and 2 of the formation.
		updateHomeOfficerView();
		setQuestViewHidden(false);
		updateEnemyBattleOfficerBgView();
		updateToBattleOfficerBgView();
		updateDropBattleOfficerBgView();
		updateMyOfficerDetail();
		updateChallengeCount();
		updateToBattleOfficerView();
	}

    @Override
    public void tabSelected(TabPanelView tabPanelView, int newIndex) {
        // Any index other than 0 counts as group. The update calls that follow re-apply everything
        // that depends on viewType, including trimming the formation to slot 0.
        selectedTab = newIndex;
        if(newIndex == 0)viewType = 0;
        else viewType = 1;
        updateToBattleOfficerBgView();
        updateDropBattleOfficerBgView();
        updateEnemyOfficerView();
        updateEnemyBattleOfficerBgView();
        updateDropView();
        updateChallengeCost();
        updateMyOfficerDetail();
    }

	//--------------------------drag----------------------------------

	public void doClickBack(View v) {
		// Queues a stage change back to the stage stored in GameContext.buildingBackStage.
		Action a = new Action(GameAction.ACTION_CHANGE_STAGE);
		a.stageClass= GameContext.getInstance().buildingBackStage;
		ActionManager.addAction(a);
	}
	
	public void doBattle(View v) {
		// A challenge needs at least one placed officer, and group needs all three slots filled.
		if (toBattleOfficerDic.size() <= 0) {
			return;
		}
		if (viewType == 1 && toBattleOfficerDic.size() != 3) {
			return;
		}
		int count = 1;
		if (viewType != 0) {
			count = 3;
		}
		ArrayList<Long> battleOfficerIDArray = new ArrayList<Long>();
		// Reads slot keys 0 up to count - 1, in slot order, and sends each officer's taskforce id;
		// empty slots are skipped.
		for (int i = 0; i < count; i++) {
			Officer officer = toBattleOfficerDic.get(i);
			if (officer == null) {
				continue;
			}
			GameContext dataModel = GameContext.getInstance();
            Taskforce tf = dataModel.getTaskforce(officer.avatarID);
			battleOfficerIDArray.add(Long.valueOf(tf.taskforceID));
		}
		startLoading(Language.LKString("LOADING"));
		boolean isInQuestTutorial = TutorialsManager.getInstance().isInsideSubTutorials(10);
		// Loading is shown before the request; if the sender reports it could not send, the
		// loading indicator is removed again.
		boolean canSend = RequestSender.requestArenaChallenge(isInQuestTutorial, count, battleOfficerIDArray);
		if(!canSend){
			stopLoading();
		}
	}
	
	public void doAddChallengeCount(View v) {

	}
	
	private void doChangeStage() {
        // Re-enables clicks on this view, then queues the battle stage.
        setClickable(true);
		Action a = new Action(GameAction.ACTION_CHANGE_STAGE);
		a.stageClass = GameStage.STAGE_BATTLE;
		ActionManager.addAction(a);
	}

	ArenaRankView arenaRankView;
	public void doRank(View v) {
		// Each call adds a new rank overlay; only the most recent one is kept for
		// updateRankViewData.
		ArenaRankView m = new ArenaRankView();
		addView(m);
		arenaRankView = m;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Routes every touch on the overlay. A down event is accepted only inside the list or the
		// formation. Moves may start one drag per gesture. Up either drops, removes or replays a
		// tap. The event coordinates are compared directly with rects from getGlobalVisibleRect.
		boolean ret = false;
		int action = event.getAction();

		// Adding 0.5 before the int cast rounds positive coordinates to the nearest pixel: 12.6
		// becomes 13 and 12.4 becomes 12.
		int x = (int)(event.getX() + 0.5f);
        int y = (int)(event.getY() + 0.5f);
        int posX = x;
        int posY = y;
        if (dragRect.isEmpty()) {
            officerSelectionView.getGlobalVisibleRect(dragRect);
        }
        dropAreaView.getGlobalVisibleRect(dropRect);

        // Any second finger ends handling for this event and consumes it.
        if (event.getPointerCount() > 1) {
            cancelDrag();
            ret = true;
        } else {
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    firstDrag = true;
                    // The press is recorded only when it starts over the list or the formation;
                    // otherwise pressedEvent is cleared, which also blocks the tap replay on
                    // ACTION_UP.
                    ret = dragRect.contains(x, y) || dropRect.contains(x, y);
                    if (ret) {
                        pressedX = event.getX();
                        pressedY = event.getY();
                        pressedEvent = MotionEvent.obtain(event);
                    } else {
                        pressedEvent = null;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // During a drag every move just repositions the floating copy. Before a drag
                    // starts, a move qualifies once time passes the tap timeout or distance passes
                    // the slop; for example, moving 6 pixels across and 6 down travels about 8.49,
                    // which exceeds a slop of 8.
                    if (dragStarted) {
                        startMoveDrag(x, y);
                    } else if (event.getEventTime() - event.getDownTime() > TAP_TIMEOUT
                            || PointF.length(event.getX() - pressedX, event.getY() - pressedY) > TAP_SQUARE_SIZE) {
                        // Only the first qualifying move may start a drag. If the press was not
                        // over a draggable officer, later moves in the same gesture do nothing.
                        if (firstDrag) {
                            firstDrag = false;
                            if (dragRect.contains(x, y)) {
                                // 从列表拖出
                                x -= dragRect.left;
                                y -= dragRect.top;
                                Officer officer = getDragOfficerInside(x, y);
                                if (canOfficerDrag(officer)) {
                                    selectedType = 0;
                                    startDrag(officer, posX, posY);
                                }
                            } else if (dropRect.contains(x, y)){
                                // 从编队拖出
                                x -= dropRect.left;
                                y -= dropRect.top;
                                Officer officer = getDropOfficerInside(x, y);
                                if (officer != null) {
                                    selectedType = 1;
                                    startDrag(officer, posX, posY);
                                }
                            }
                        }
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    cancelDrag();
                    break;
                case MotionEvent.ACTION_UP:
                    // If a drag is active, a release inside the formation drops the officer into a
                    // slot. A release anywhere else removes the officer from the formation, if it
                    // was there, and ends the drag.
                    if (dragStarted) {
                        if (dropRect.contains(x, y)) {
                            x -= dropRect.left;
                            y -= dropRect.top;
                            ret = doDropBattleOfficer(x, y);
                            if (ret) {
                                // doDropBattleOfficer has already cleared dragStarted, so this
                                // call returns immediately.
                                returnArmyDragged(floatingView);
                            }
                        } else {
                            //拖出编队
                            returnArmyDragged(floatingView);
                        }
                        ret = true;
                    } else {
                        // 直接点击
                        if (pressedEvent != null && firstDrag) {
                            x = (int) pressedX;
                            y = (int) pressedY;
                            View insideView = null;
                            if (dragRect.contains(x, y)) {
                                insideView = officerSelectionView;
                                x -= dragRect.left;
                                y -= dragRect.top;
                            } else if (dropRect.contains(x, y)) {
                                insideView = dropAreaView;
                                x -= dropRect.left;
                                y -= dropRect.top;
                            }
                            if (insideView != null) {
                                // The down event is moved to area-local coordinates, and the up
                                // event is shifted by the same offset. With the list at left 100
                                // and top 50, a press at (130, 80) becomes (30, 30), and a release
                                // at (131, 81) becomes (31, 31).
                                pressedEvent.setLocation(x, y);
                                event.setLocation(event.getX() - ((int) pressedX - x), event.getY() - ((int) pressedY - y));
                                insideView.dispatchTouchEvent(pressedEvent);
                                insideView.dispatchTouchEvent(event);
                                pressedEvent = null;
                            }
                        }
                    }
                    break;
            }
        }
        return ret;
	}

    private boolean canOfficerDrag(Officer officer) {
        // A list officer can be dragged only if it has a taskforce with non-zero population and is
        // not already in the formation. SparseArray.indexOfValue compares with ==, so this checks
        // for the same Officer object.
        boolean canDrag = false;
        if (officer != null) {
            GameContext context = GameContext.getInstance();
            Taskforce taskforce = context.getTaskforce(officer.avatarID);
            if (taskforce != null && taskforce.population != 0 && toBattleOfficerDic.indexOfValue(officer) < 0) {
                canDrag = true;
            }
        }
        return canDrag;
    }

    // 拖入编队
    private boolean doDropBattleOfficer(int x, int y) {
        // Solo always uses slot 0. Group divides the drop area into three equal columns: with a
        // width of 300, each column is 100 wide, so x = 250 gives slot 2.
        int gridIndex = 0;
        if (viewType != ArenaViewTypeSolo) {
            int gridWidth = dropAreaView.getWidth() / DRAG_OFFICER_GRID_COUNT;
            gridIndex = x / gridWidth;
        }

        Officer selectedOfficer = floatingView.selectedOfficer;
        // A negative index means the officer came from the list and simply takes the slot,
        // replacing any officer that was there.
        int originIndex = toBattleOfficerDic.indexOfValue(selectedOfficer);
        if (originIndex < 0) {
            addOfficerToBattle(gridIndex, selectedOfficer);
        } else {
            int originKey = toBattleOfficerDic.keyAt(originIndex);
            if (originKey != gridIndex) {
                Officer orginOfficer = toBattleOfficerDic.get(gridIndex);
                // Moving to an empty slot fills it and then clears the source slot. Moving onto an
                // occupied slot swaps the two officers. Dropping back on the same slot only shows
                // it again.
                if (orginOfficer == null) {
                    addOfficerToBattle(gridIndex, selectedOfficer);
                    dropBattleOfficerBgView[originKey].dropAreaView.removeAllViews();
                    dropBattleOfficerBgView[originKey].dropAreaView.setVisibility(View.VISIBLE);
                    toBattleOfficerDic.delete(originKey);
                } else {
                    addOfficerToBattle(gridIndex, selectedOfficer);
                    addOfficerToBattle(originKey, orginOfficer);
                    // Both slots are made visible again because startDrag hid the source slot's
                    // content while the officer was being carried.
                    dropBattleOfficerBgView[gridIndex].dropAreaView.setVisibility(View.VISIBLE);
                    dropBattleOfficerBgView[originKey].dropAreaView.setVisibility(View.VISIBLE);
                }
            } else {
                dropBattleOfficerBgView[gridIndex].dropAreaView.setVisibility(View.VISIBLE);
            }
        }

        // Ends the drag here, so the caller's following returnArmyDragged call has nothing to
        // undo.
        setDragStarted(false);
        return true;
    }

    private void addOfficerToBattle(int index, Officer selectedOfficer) {
        // Draws the officer's head into a bitmap, replaces whatever the slot showed with it, and
        // records the officer under that slot key.
        BattleHeadExpIconView tempBattleHeadExpIconView = new BattleHeadExpIconView();
        RelativeLayout.LayoutParams params = ViewHelper.getParams2(BattleHeadExpIconView.VIEW_DEFAULT_WIDTH,
                BattleHeadExpIconView.VIEW_DEFAULT_HEIGHT, 0, 0, 0, 0, new int[]{RelativeLayout.CENTER_VERTICAL, -1});
        tempBattleHeadExpIconView.setLayoutParams(params);
        updateBattleHeadIconView(tempBattleHeadExpIconView, selectedOfficer);
        BitmapDrawable bitmapDrawable = new BitmapDrawable(DeviceInfo.getViewBitmap(tempBattleHeadExpIconView));
        ImageView imageView = new ImageView(getContext());
        imageView.setBackgroundDrawable(bitmapDrawable);
        dropBattleOfficerBgView[index].dropAreaView.removeAllViews();
        dropBattleOfficerBgView[index].dropAreaView.addView(imageView);
        toBattleOfficerDic.put(index, selectedOfficer);
    }

    private void returnArmyDragged(BattleOfficerFloatView officerFloatView) {
		// Does nothing unless a drag is active. Otherwise it takes the dragged officer out of the
		// formation, if it was placed, and hides the floating copy.
		if(!dragStarted) return;
        doRemoveBattleOfficer(officerFloatView);
		setDragStarted(false);
    }

	private void doRemoveBattleOfficer(BattleOfficerFloatView officerFloatView) {
        // Finds the officer's slot by object identity, empties and re-shows that slot, and deletes
        // its key. An officer that came from the list is not in the map, so the method returns
        // early.
        Officer selectedOfficer = officerFloatView.selectedOfficer;
		int originIndex = toBattleOfficerDic.indexOfValue(selectedOfficer);
		if(originIndex < 0) return;
        int key = toBattleOfficerDic.keyAt(originIndex);
        dropBattleOfficerBgView[key].dropAreaView.removeAllViews();
		dropBattleOfficerBgView[key].dropAreaView.setVisibility(View.VISIBLE);
        toBattleOfficerDic.delete(key);
	}

    private void startMoveDrag(int x, int y) {
        updateTempViewPosition(x, y);
    }

    private void startDrag(Officer selectedOfficer, int x, int y) {
        // When dragging out of the formation, the source slot's content is hidden so the officer
        // looks lifted. It stays in toBattleOfficerDic until it is dropped or removed.
        if (selectedType == 1) { // it's from 部队
            int originIndex = toBattleOfficerDic.indexOfValue(selectedOfficer);
            int key = toBattleOfficerDic.keyAt(originIndex);
            dropBattleOfficerBgView[key].dropAreaView.setVisibility(View.GONE);
        }
        setDragStarted(true);
        floatingView.updateTempView(selectedOfficer);
        updateTempViewPosition(x, y);
    }

    private void updateTempViewPosition(int x, int y) {
        floatingView.updatePosition(x, y);
    }

    private void cancelDrag() {
    }

    private void setDragStarted(boolean isStarted) {
        // Keeps the drag flag and the floating copy's visibility in step.
        dragStarted = isStarted;
        floatingView.setShowTempView(isStarted);
    }

    private Officer getDragOfficerInside(int x, int y) {
        // Adds the ScrollView's scroll offset so that a touch maps to the row in content
        // coordinates, then returns the officer at that row's index, or null if no row contains
        // the point.
        int contentY = y + ((View) officerSelectionView.getParent()).getScrollY();
        for (int gridIndex = 0; gridIndex < homdeOfficerViewArray.size(); gridIndex++) {
            ImageView rowView = homdeOfficerViewArray.get(gridIndex);
            if (contentY >= rowView.getTop() && contentY < rowView.getBottom()) {
                return officerArray != null && gridIndex < officerArray.size() ? officerArray.get(gridIndex) : null;
            }
        }
        return null;
    }

    private Officer getDropOfficerInside(int x, int y) {
        // Solo always reads slot 0. Group picks the column as in doDropBattleOfficer and returns
        // the officer in that slot, or null if it is empty.
        int gridWidth = dropAreaView.getWidth() / DRAG_OFFICER_GRID_COUNT;
        int gridIndex = 0;
        if (viewType != ArenaViewTypeSolo) {
            gridIndex = x / gridWidth;
        }
        return toBattleOfficerDic != null && gridIndex  < officerArray.size() ? toBattleOfficerDic.get(gridIndex) : null;
    }

    public void updateRankViewData(){
		// Passes a finished rank request to the most recently opened rank overlay, if one exists.
		if(arenaRankView != null){
			arenaRankView.updateDateByRequestDone(null);
		}
	}

	private View getHeadIconViewByData(ArenaOfficerData data) {
		// Builds an enemy head from static design data (name, grade) and the challenge's
		// per-officer data (icon, level, population), then returns it as a bitmap-backed ImageView
		// like the own-side heads.
		DesignData designData = DesignData.getInstance();
		OfficerData od = designData.getOfficerData(data.officerID);
		BattleHeadExpIconView headIconView = new BattleHeadExpIconView();
		headIconView.setName(od.officerName);
		headIconView.setIconImage(data.icon);
		headIconView.setGradeImage(od.grade);
		headIconView.setLevel(data.level);
		headIconView.setPopulation(data.pop, data.popCap);
		RelativeLayout.LayoutParams params = ViewHelper.getParams2(BattleHeadExpIconView.VIEW_DEFAULT_WIDTH,
                BattleHeadExpIconView.VIEW_DEFAULT_HEIGHT, 0, 0, 0, 0, new int[]{RelativeLayout.CENTER_VERTICAL, -1});
		headIconView.setLayoutParams(params);
		BitmapDrawable bitmapDrawable = new BitmapDrawable(DeviceInfo.getViewBitmap(headIconView));
		ImageView imageView = new ImageView(getContext());
		imageView.setBackgroundDrawable(bitmapDrawable);
		return imageView;
	}

	public void arenaChallengeDone(ArenaBattleData _battleData){
		// Stores the result so the animation listener can read the enemy officers, then shows the
		// enemy's name, rank and score for the current mode in place of the question mark.
		battleData = _battleData;
		updateChallengeCount();
		setQuestViewHidden(true);
		updateOfficerInfo(enemyOfficerView, battleData.name,
				viewType == ArenaViewTypeSolo ? battleData.soloRank : battleData.groupRank,
				viewType == ArenaViewTypeSolo ? battleData.soloValue : battleData.groupValue);
		// With no enemy officers, only an error is logged; no animation runs, so the listener
		// never queues the battle stage.
		if(battleData.officerArray.size() <= 0){
			LogUtil.error("Error battleData, officerArray is null");
		}else{
			// Reveals enemy slot 0 and starts the scale pulse. The shared listener continues
			// through the remaining group slots, or schedules the battle stage directly in solo.
			animIndex = 0;
			ArenaOfficerData data = battleData.officerArray.get(animIndex);
			enemyBattleOfficerBgView[animIndex].addBattleHeadIconView(
					getHeadIconViewByData(data));
			ScaleAnimation scaleAnim = new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			scaleAnim.setInterpolator(new LinearInterpolator());
			scaleAnim.setAnimationListener(listener);
			scaleAnim.setDuration(1000);
			scaleAnim.setRepeatMode(ScaleAnimation.REVERSE);
			scaleAnim.setRepeatCount(1);
			enemyBattleOfficerBgView[animIndex].startAnimation(scaleAnim);
		}
	}

}
