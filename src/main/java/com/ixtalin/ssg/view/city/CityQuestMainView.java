/*
 * Builds a quest detail popup. It has a dimmed full-screen backdrop, a resource bar, and a centred
 * panel. The left side of the panel holds a character portrait. The right side holds the quest
 * description, the requirement text, a strip of reward cells and one action button. The
 * constructor creates the panel first, because every later builder adds into mainView. It calls
 * updateHintButton last, because that needs GotoBtn from addRightView. updateHintButton stores an
 * ACTION_BUTTON_* code as the button's tag, and doAction dispatches on that tag to collect the
 * reward, close the popup or route the player through questShowHint. The reward builders share the
 * RewardViewID counter to chain their cells left to right.
 */
package com.ixtalin.ssg.view.city;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixtalin.engine.main.Action;
import com.ixtalin.engine.main.ActionManager;
import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.render.Renderer;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.engine.widget.TextButton;
import com.ixtalin.ssg.gameData.DesignData;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.avatar.Officer;
import com.ixtalin.ssg.gameData.item.Item;
import com.ixtalin.ssg.gameData.item.ItemType;
import com.ixtalin.ssg.gameData.item.PlayerItem;
import com.ixtalin.ssg.gameData.questMission.DailyQuestInfo;
import com.ixtalin.ssg.gameData.questMission.QuestInfo;
import com.ixtalin.ssg.gameData.questMission.RewardData;
import com.ixtalin.ssg.gameData.taskforce.ArmyData;
import com.ixtalin.ssg.gameData.taskforce.FormationItem;
import com.ixtalin.ssg.gameData.taskforce.Power;
import com.ixtalin.ssg.gameData.taskforce.Taskforce;
import com.ixtalin.ssg.gameUI.ItemIconView;
import com.ixtalin.ssg.gameUI.common.CityResourceLabel;
import com.ixtalin.ssg.gameUI.common.MenuButtonType;
import com.ixtalin.ssg.gameUI.tutorial.TutorialsManager;
import com.ixtalin.ssg.main.GameAction;
import com.ixtalin.ssg.main.GameStage;
import com.ixtalin.ssg.main.GameView;
import com.ixtalin.ssg.stage.CityStage;
import com.ixtalin.ssg.stage.ClearanceStage;
import com.ixtalin.ssg.stage.SettingStage;
import com.ixtalin.ssg.stage.UpgradeStage;
import com.ixtalin.ssg.util.Common;
import com.ixtalin.ssg.util.DataConvertUtil;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;
import com.ixtalin.ssg.view.activity.ActivityView;

import java.util.ArrayList;
import java.util.Locale;

public class CityQuestMainView extends GameView {
    
    /**
     * Text colour of the quest-type glyph that addTitle draws over the type icon.
     */
    public static final int QUEST_SINGLE_WORD_COLOR = DataConvertUtil.getColor( 1.0f, 223f/255f, 124f/255f, 1.0f );
    
    /**
     * Codes that updateHintButton stores as GotoBtn's tag and doAction reads back. NONE is the
     * fallback passed to getIntValue, and it reaches doAction's default branch, which does
     * nothing.
     */
    public static final int ACTION_BUTTON_NONE = -1;
    public static final int ACTION_BUTTON_HINT = 0;
    public static final int ACTION_BUTTON_REWARD = 1;
    public static final int ACTION_BUTTON_BATTLE = 2;
    public static final int ACTION_BUTTON_OK = 3;
    
    /**
     * These IDs are RelativeLayout anchors: the portrait aligns to the left panel, the title to
     * the right panel, and the back button to the main panel.
     */
    public static final int LEFT_VIEW_ID =		    0xD01;					//左边view的ID
    public static final int MAIN_VIEW_ID =		    0xD00;					//主view的ID
    public static final int RIGHT_VIEW_ID =		    0xD02;					//右边view的ID

    public static final int REWARD_VIEW_START_ID = 	0x6000; 				//奖励View开始ID
    private static final int QUEST_ACTION_BTN_ID =  0xc04; 					//按钮的Id	
    
    /**
     * Running ID for the reward strip. Each cell is placed RIGHT_OF the current value, then the
     * counter is bumped and the cell takes the new value. The first cell sits right of 0x6000 and
     * gets 0x6001; the second sits right of 0x6001 and gets 0x6002. updateReward never resets it,
     * so a rebuild continues numbering from where the last one stopped.
     */
    public int RewardViewID =  REWARD_VIEW_START_ID;   						//奖励View的ID
    QuestInfo quest;
    private ViewGroup mainView;
    private ViewGroup LeftView;
    private ViewGroup RightView;
    private ViewGroup rewardView;
    private TextButton GotoBtn;
    ImageView image;
    CityView actionTarget;
    private TextView  titleText;
    /**
     * Next portrait number that change() loads, starting at 204.
     */
    int index=204;
    CityQuestView questListView;
    private TextView questdescriptionView;
    
    /**
     * The builders run in a fixed order. addMainView comes first, since the other builders add
     * into mainView or anchor to it. addRightView must precede updateHintButton, which relabels
     * and retags GotoBtn.
     */
    public CityQuestMainView(QuestInfo quest) {
        super();
        this.quest = quest;
        this.setBackgroundDrawable(DeviceInfo.getScaleImage("bg-loading1.png"));
        addMainView();
        addResLabel();
        addRightView();
        addLeftView();
        addImageView();
        addTitle();
        addBackButton();
        updateHintButton(quest);
    }
    
    /**
     * Attaches the city resource bar to the popup root, not to mainView, aligned to the top edge
     * at its natural size.
     */
    private void addResLabel(){
        GameContext context = GameContext.getInstance();
        RelativeLayout.LayoutParams params2 = ViewHelper.getParams2(-2, -2, 0, 0, 0, 0, new int[]{RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE});
        CityResourceLabel view = CityResourceLabel.initWithResource( context.city.cityResource,0);
        this.addView( view, params2 );
    }
    
    /**
     * The first view added fills the whole screen with a translucent dark layer behind the panel.
     * The second is the scaled 450x240 centred panel that every other section lives in.
     */
    private void addMainView(){
        ViewHelper.addUIView(this, DataConvertUtil.getColorWithWhite(0, 0.3f), new RelativeLayout.LayoutParams(-1, -1));
        RelativeLayout.LayoutParams params = ViewHelper.getParams2(Scale2x(450), Scale2x(240), 0, 0, 0, 0, new int[] { RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE });
        mainView = ViewHelper.addUIView(this, 0, params);
        mainView.setId(MAIN_VIEW_ID);
    }
    
    /**
     * Places a 38x40 back button at the panel's top-right corner, nudged upward. Its handler is
     * named as a string, and tapping it removes this view. doAction's OK branch reuses the button
     * through performClick.
     */
    protected void addBackButton(){
        RelativeLayout.LayoutParams params2 = ViewHelper.getParams2(Scale2x(38), Scale2x(40), 0, Scale2x(-10),Scale2x(5),Scale2x(0), new int[]{RelativeLayout.ALIGN_TOP, MAIN_VIEW_ID,RelativeLayout.ALIGN_RIGHT,MAIN_VIEW_ID});
		backButton = ViewHelper.addBackButtonTo(this, this, "removeFromSuperView", 0, params2 );
    }
    
    /**
     * Fixed-size plank along the panel's left and top edges, drawn as a stretchable image with
     * 36px borders. Its ID lets the portrait align to it.
     */
    private void addLeftView(){
        RelativeLayout.LayoutParams params = ViewHelper.getParams2(Scale2x(150), Scale2x(230), Scale2x(24), 0, Scale2x(15),0, new int[] {  RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE, RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE });
        LeftView = ViewHelper.addUIView(mainView, 0, params);
        LeftView.setBackgroundDrawable(DeviceInfo.getScaleImage("bg-menuplank.png", new Rect(36, 36, 36, 36)));
        LeftView.setId(LEFT_VIEW_ID);
    }
    
    /**
     * The portrait file name is the quest's dialogIcon zero-padded to three digits, so dialogIcon
     * 7 gives "icon-character007.png". If that bitmap cannot be loaded, the method falls back to
     * the 256 portrait so the image view never gets a null bitmap. The image shares its right and
     * bottom edges with the left plank.
     */
    private void addImageView(){
    	
    	String src = String.format(Locale.ROOT, "icon-character%03d.png", quest.dialogIcon);
    	Bitmap b = DeviceInfo.getCutBitmap(src, 360, 0, 10, 0);
    	if( b == null )
    		b = DeviceInfo.getCutBitmap("icon-character256.png", 360, 0, 10, 0);
        Drawable db = new BitmapDrawable(b);
        RelativeLayout.LayoutParams params = ViewHelper.getParams2(Scale2x(167), Scale2x(225), 0, 26, 0,24 , new int[] { RelativeLayout.ALIGN_RIGHT, LEFT_VIEW_ID, RelativeLayout.ALIGN_BOTTOM, LEFT_VIEW_ID });
        image=ViewHelper.addImageViewTo(mainView, db, null, params);
    }
    
    /**
     * Swaps the portrait to the next numbered file on each call. With index at 204, the first call
     * shows "icon-character204.png" and leaves index at 205. A missing file falls back to the 256
     * portrait, but index still advances.
     */
    public void change(View v){
    	String src = String.format(Locale.ROOT, "icon-character%03d.png", index);
        Bitmap b = DeviceInfo.getCutBitmap(src, 360,0,10,0);
        if( b == null )
    		b = DeviceInfo.getCutBitmap("icon-character256.png", 360,0,10,0);
        index++;
        Drawable db=new BitmapDrawable(b);
        image.setBackgroundDrawable(db);
    }
    
    /**
     * Builds the right panel as a vertical chain. Each new element takes ++ViewId and the next
     * aligns BELOW it: 0x190 scroll view, 0x191 requirements header, 0x192 requirement text, 0x193
     * reward header, then the reward strip.
     */
    private void addRightView(){
    	int ViewId = 0x190;
        RelativeLayout.LayoutParams params = ViewHelper.getParams2(Scale2x(310), Scale2x(210), 0, 0, Scale2x(24),0, new int[] {  RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE, RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE });
        RightView = ViewHelper.addUIView(mainView, 0, params);
        RightView.setBackgroundDrawable(DeviceInfo.getScaleImage("bg-menubase-n-a.png", new Rect(30, 30, 30, 30)));
        RightView.setId(RIGHT_VIEW_ID);
        
        // Full-width cloud strip pinned to the bottom of the right panel, drawn semi-transparent.
        params = ViewHelper.getParams2(-1, Scale2x(110), Scale2x(0), Scale2x(0), 0,0, new int[] { RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE, RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE });
        ViewHelper.addImageViewTo( RightView, "bg-cloude.png", params ).setAlpha(100);
        
        // The description sits in a ScrollView so long quest text scrolls inside a fixed 245x50
        // box instead of pushing the rest of the chain down.
        params = ViewHelper.getParams2(Scale2x(245), Scale2x(50), 0, Scale2x(20), Scale2x(20), 0, new int[] { RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE, RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE });
        ScrollView scrollView = new ScrollView(getContext());
        RightView.addView(scrollView, params);
        questdescriptionView = ViewHelper.addTextViewTo(scrollView,Color.BLACK, 12, quest.getDescription(), params );
        scrollView.setId(ViewId);
        // The description background is faded to alpha 25 out of 255 so it only tints the area
        // behind the black text.
        Drawable b=DeviceInfo.getScaleImage("bg-description-b.png", new Rect(5, 5, 5, 5));
        b.setAlpha(25);
        questdescriptionView.setGravity(Gravity.LEFT| Gravity.CENTER);
        scrollView.setBackgroundDrawable(b);
        questdescriptionView.setTypeface(Typeface.DEFAULT);
        
        // Decorative pattern aligned below the same anchor as the header created next, so it sits
        // behind that header. It takes no ID and does not break the chain.
        RelativeLayout.LayoutParams params2 = ViewHelper.getParams2(Scale2x(46), Scale2x(26), Scale2x(50), Scale2x(0), Scale2x(15),0, new int[] { RelativeLayout.ALIGN_LEFT, ViewId, RelativeLayout.BELOW, ViewId });
        ViewHelper.addImageViewTo( RightView, "bg-menubase-pattern-c.png", params2 ).setAlpha(140);
        
        RelativeLayout.LayoutParams params1 = ViewHelper.getParams2(-2, -2, Scale2x(0), 0, Scale2x(15),0, new int[] { RelativeLayout.ALIGN_LEFT, ViewId, RelativeLayout.BELOW, ViewId });
        TextView mission_requirements = ViewHelper.addTextViewTo( RightView, Color.BLACK, 15,Language.LKString("MISSION_REQUIREMENTS"), params1 );
        mission_requirements.setId(++ViewId);
        String requirementsText;
        // Quest types 3 and 1 show the bare condition. Type 4 appends its daily progress from
        // DesignData, or 0 when the quest is not listed, e.g. "condition(2)". Other types append
        // missionProgress only when positive. If requires starts with 3008, they also append
        // friendCount, so both can appear, e.g. "condition(3)(5)".
        if( quest.questType == 3 || quest.questType == 1 ){
            requirementsText = quest.getCondition( );
        }
        else{
            if( quest.questType == 4 ){
                DesignData data = DesignData.getInstance();
                int count = 0;
                if(data.dailyquests != null && data.dailyquests.indexOfKey(quest.questID) >= 0 ){
                    count = data.dailyquests.get(quest.questID).missionProgress;
                }
               requirementsText = quest.getCondition() +"(" +  count +")";
            }
            else{
                requirementsText = quest.getCondition();
                QuestInfo q = quest;
                if( q.missionProgress > 0 ){
                    requirementsText+="("+q.missionProgress+")";
                }
                if( quest.requires != null && quest.requires.length >= 2 && quest.requires[0] == 3008 ){
                    requirementsText += "(" + GameContext.getInstance().friendCount +")";
                }
            }

        }
        // Fixed 250x30 box below the requirements header (0x191). The text is set before the ID
        // bump, so it becomes 0x192.
        params1 = ViewHelper.getParams2( Scale2x(250) , Scale2x(30) , Scale2x(0), 0, Scale2x(0) , 0, new int[] { RelativeLayout.ALIGN_LEFT, ViewId, RelativeLayout.BELOW, ViewId });
        TextView mission_requirementsText = ViewHelper.addTextViewTo( RightView,Color.BLACK, 12,requirementsText,params1);
        mission_requirementsText.setTypeface(Typeface.DEFAULT);
        mission_requirementsText.setId(++ViewId);
        
        // Second decorative pattern, anchored like the reward header below the requirement text,
        // so it sits behind that header.
        params2=ViewHelper.getParams2(Scale2x(46), Scale2x(26),  Scale2x(50), Scale2x(0), Scale2x(5),0, new int[] { RelativeLayout.ALIGN_LEFT, ViewId, RelativeLayout.BELOW, ViewId });
        ViewHelper.addImageViewTo( RightView, "bg-menubase-pattern-c.png", params2 ).setAlpha(140);
        
        params1 = ViewHelper.getParams2(-2, -2, Scale2x(0), 0, Scale2x(5), 0, new int[] { RelativeLayout.ALIGN_LEFT, ViewId, RelativeLayout.BELOW, ViewId });
        TextView mission_reward = ViewHelper.addTextViewTo(RightView, Color.BLACK, 15,Language.LKString("MISSION_REWARD"), params1);
        mission_reward.setId(++ViewId);
        
        // Empty container that updateReward fills. It must exist before updateReward is called at
        // the end of this method.
        params1 = ViewHelper.getParams2(Scale2x(160), Scale2x(40),  Scale2x(0), 0, Scale2x(5),0, new int[] { RelativeLayout.ALIGN_LEFT, ViewId, RelativeLayout.BELOW, ViewId });
        rewardView = ViewHelper.addUIView(RightView, 0, params1);
        params1 = ViewHelper.getParams2(Scale2x(68), Scale2x(45), Scale2x(0), Scale2x(20), 0,Scale2x(20), new int[] { RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE, RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE });
        // The START_BATTLE label is only the initial text. updateHintButton, called last in the
        // constructor, replaces both the label and the tag that doAction reads.
        GotoBtn = ViewHelper.addTextButtonTo( RightView, this, "doAction", Language.LKString("START_BATTLE"), 15,"btn-base-m.png", new Rect(1, 1, 1, 1), params1);
        GotoBtn.setId(QUEST_ACTION_BTN_ID);
        updateReward();
    }
    
    /**
     * The title label gets ID 10086 so the quest-type icon can be pinned to its top-left corner,
     * offset by 20 and 6 scaled units. The icon's glyph and background both come from Common,
     * keyed by questType.
     */
    private void addTitle(){
    	int paddingRight = Scale2x(35);
    	RelativeLayout.LayoutParams par=ViewHelper.getParams2(Scale2x(235), Scale2x(32), 0, paddingRight, Scale2x(-20),0, new int[] { RelativeLayout.ALIGN_TOP, RIGHT_VIEW_ID, RelativeLayout.ALIGN_RIGHT, RIGHT_VIEW_ID });
    	titleText = ViewHelper.addImageLabelTo(mainView, Common.ToDBC(quest.title), 18, Color.argb(255, 70, 70, 70), 0,"bg-title-base.png",new Rect(-1, 0, -1, 0), par);
    	titleText.setId(10086);
    	
        int mainFontSize = 18; //icon font size
        int questType = quest.questType; 
        String text = Common.getQuestIconText( questType );
        Drawable icon = Common.getQuestIcon( questType );
        
        par = ViewHelper.getParams2( Scale2x(20), Scale2x(20), Scale2x(20), 0, Scale2x(6), 0, new int[] { RelativeLayout.ALIGN_LEFT, 10086, RelativeLayout.ALIGN_TOP, 10086 });
        TextView iconView = ViewHelper.addShadowTextViewTo(mainView, QUEST_SINGLE_WORD_COLOR, Color.BLACK, mainFontSize, text, par );
        iconView.setGravity( Gravity.CENTER );
        iconView.setBackgroundDrawable( icon );
    }
    
    
    /**
     * This popup has no per-frame logic, custom drawing or cleanup of its own, so the three
     * GameView hooks are empty.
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
     * The button's tag, set by updateHintButton, picks the branch. When quest is null, or the tag
     * maps to none of the four codes, a tap does nothing.
     */
    public void doAction( View view ){
        if( this.quest != null ){
            int msg = DataConvertUtil.getIntValue(view.getTag(),ACTION_BUTTON_NONE );
            switch (msg) {
            case ACTION_BUTTON_HINT:
                doHint(view);
                break;
            case ACTION_BUTTON_REWARD:
                doReward();
                break;
            case ACTION_BUTTON_BATTLE:
                doBattle();
                break;
            case ACTION_BUTTON_OK:
                if( backButton != null ){
                    backButton.performClick();
                }
                break;
            default:
                break;
            }
        }
    }
    
    private void doReward() {
        callbackCollectReward( );
    }
    
    /**
     * Queues a collect-reward action that carries this quest and int0 = 1 for the action handler,
     * then closes the popup at once.
     */
    private void callbackCollectReward() {
        Action action = new Action( GameAction.ACTION_COLLECT_QUEST_REWARD );
        action.int0 = 1;
        action.object0 = this.quest;
        ActionManager.addAction( action );
        this.removeFromSuperView();
    }

    private void doBattle() {
        
        
    }

    
    private void doHint(View v) {
        questShowHint(v, quest);
    }
    
    /**
     * Hint targets are tried in a fixed priority. Quest 74980 comes first, then the required
     * building type, the building hint, the clearance chapter and finally the special hint. Only
     * the first target with a positive value is used.
     */
    public void questShowHint( View v,QuestInfo quest ) {
        int buildingType = quest.getRequiresForBuildingType();
        Action action;
        int clearanceType = quest.getHintForClearanceType();
        int specialType  = quest.getHintForSpecialType();
        int buildinghintType = quest.getHintForBuildingType();
    
        // Quest 74980 switches to the city and points at building 44. It queues no hint-done
        // action and leaves this popup open.
        if( quest.questID  == 74980 ){
            ActionManager.addAction( CityStage.class );
            TutorialsManager.getInstance().notificationBuildingHint( 44 );
            
        }else{
            if( buildingType >  0){
                TutorialsManager.getInstance().notificationBuildingHint( buildingType );
            }else if( buildinghintType > 0 ){
                TutorialsManager.getInstance().notificationBuildingHint( buildinghintType );
            }else if( clearanceType > 0 ){
                // The chapter difficulty starts at 1. Each requires entry above 100000 maps its
                // following value: 1 gives level 1, 3 gives level 2 and 7 gives level 3. Any other
                // value keeps the previous level, and the last matching entry wins. For example,
                // {100205, 3} selects level 2.
                int level = 1;
                if( quest.requires.length >= 2 ){
                    for( int i=0;i<quest.requires.length;i++ ){
                        if(  quest.requires[i] > 100000 ){
                            switch (quest.requires[i+1]) {
                                case 1:
                                    level = 1;
                                    break;
                                case 3:
                                    level = 2; 
                                    break;
                                case 7:
                                    level = 3; 
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }
                // The chosen level and chapter index are written to shared static state that the
                // clearance stage can read, alongside the stage-change action.
                GameContext.getInstance().battleCampaignChapterSelectLevel = level;
                TutorialsManager.getInstance().notificationClearanceHint( clearanceType );
                action = new Action( GameAction.ACTION_CHANGE_STAGE );
                action.stageClass = ClearanceStage.class;
                ClearanceStage.QuestcharterIndex = clearanceType;
                ActionManager.addAction( action );
            }else if( specialType > 0 ){
                TutorialsManager.getInstance().notificationSpecialHint( specialType );
                // Special hints split two ways. Settings and every listed 3990 quest return early
                // after switching stage, so no hint-done action is queued and the popup stays
                // open. The other cases fall through to the common ending below.
                if( specialType == 3999 ){
                    ActionManager.addAction( SettingStage.class );
                    return;
                }else if( specialType == 3988 ){
                    // The external link comes from design data. When it is null or blank, the
                    // method returns before queuing the done action.
                    String facebookURL = DesignData.getInstance().facebookURL;
                    if( facebookURL == null || facebookURL.trim().length() == 0 ){
                        return;
                    }
                    Uri uri = Uri.parse(facebookURL);  
                    
                    // Opens the link with ACTION_VIEW in whatever app handles it, then marks the
                    // facebookDone flag in the game context.
                    MainController.mainActivity.startActivity(new Intent(Intent.ACTION_VIEW, uri));  
                    GameContext.getInstance().facebookDone=true;
                }else if(specialType == 3992){
                    // 3992 switches to the upgrade stage and, unlike the 3990 cases, continues on
                    // to the done action and closes the popup.
                    action = new Action(GameAction.ACTION_CHANGE_STAGE);
                    action.stageClass = GameStage.STAGE_UPGRADE;
                    ActionManager.addAction(action);
                }else if(specialType == 3990 && quest.questID == 74984){
                    ActionManager.addAction( UpgradeStage.class );
                    // defaultTab is a static that the upgrade stage reads, so quest 74984 opens it
                    // on tab 5.
                    UpgradeStage.defaultTab=5;
                    return;
                }else if(specialType == 3990 && quest.questID == 74989){
                		ActionManager.addAction( UpgradeStage.class );
                		return;
                }else if(specialType == 3990 && quest.questID == 74987){
                		ActionManager.addAction( CityStage.class );
                        TutorialsManager.getInstance().notificationBuildingHint( 36 );
                        return;
                }else if(specialType == 3990 && quest.questID == 74988){
                		ActionManager.addAction( CityStage.class );
                        TutorialsManager.getInstance().notificationBuildingHint( 35 );
                        return;
                }else if(specialType == 3990 && quest.questID == 74986){
                		ActionManager.addAction( CityStage.class );
                        TutorialsManager.getInstance().notificationBuildingHint( 38 );
                        return;
                }else if(specialType==3990&&quest.questID==74991){
                		ActionManager.addAction( CityStage.class );
                        // Button hints pass the menu button's index plus 100 to the tutorial
                        // manager.
                        TutorialsManager.getInstance().notificationButtonHint(MenuButtonType.MenuFriend.getIndex()+100);
                        return;
                }else if(specialType==3990&&quest.questID==74990){
                		ActionManager.addAction(CityStage.class);
                        TutorialsManager.getInstance().notificationButtonHint(MenuButtonType.MenuActivity.getIndex()+100);
                        ActivityView.showFirstTab=true;
                        return;
                }else if(specialType==3990&&quest.questID==74983){
                		ActionManager.addAction(CityStage.class);
                        TutorialsManager.getInstance().notificationButtonHint(MenuButtonType.MenuSanfen.getIndex()+100);
                        return;
                } 
            }
            // Every path that reaches this point, including building and clearance hints and
            // non-returning special hints, reports completion and closes the popup.
            action = new Action( GameAction.ACTION_CITY_QUEST_DO_HINT_DONE);
            ActionManager.addAction( action );
            this.removeFromSuperView();
        }
    }
    
    /**
     * Chooses the button's label and tag with this priority: collect reward, then OK, then battle,
     * then hints. okFlag means all four hint getters are negative, so there is nowhere to send the
     * player. rewardFlag starts from checkDoneStatus() == 0, and the progress checks below can
     * only turn it on, never off.
     */
    private void updateHintButton( QuestInfo quest ){
        boolean okFlag = quest.getRequiresForBuildingType() < 0 
                && quest.getHintForClearanceType() < 0 
                && quest.getHintForSpecialType() < 0
                && quest.getHintForBuildingType() < 0;
        boolean rewardFlag = quest.checkDoneStatus() == 0;
        DesignData data = DesignData.getInstance( );
        int progress = 0;
            // For a listed daily quest, any requires entry in 3800–3899 is treated as a code whose
            // next element is the target. Reward is offered once the daily missionProgress reaches
            // that target. This scan steps one element at a time.
            if( data.dailyquests != null && data.dailyquests.size() > 0 ){
                if( data.dailyquests.indexOfKey(quest.questID) >= 0  ){
                    DailyQuestInfo dinfo = data.dailyquests.get(quest.questID);
                    if( dinfo.info.requires.length > 0 ){
                        for( int i=0;i<dinfo.info.requires.length;i++){
                            if( dinfo.info.requires[i] >= 3800 && dinfo.info.requires[i] <= 3899){
                                progress = dinfo.info.requires[i+1];
                                if( dinfo.missionProgress >= progress ){
                                    rewardFlag = true;
                                }
                            }
                        }
                    }
                }
            }
            // Requires is read as (code, target) pairs, stepping by 2. A trailing unpaired element
            // is skipped by the i+1 bound. Any single satisfied pair is enough to offer the
            // reward.
            if( quest.requires != null && quest.requires.length >= 2 ){
                for( int i=0;i+1<quest.requires.length;i+=2 ){
                    // Codes 3700–3799 compare the quest's own missionProgress to the target. Code
                    // 3714 is inside this range, so it is also checked against trainTimes below.
                    if( quest.requires[i] >= 3700 &&  quest.requires[i] <= 3799 ){
                        QuestInfo info = quest;
                        progress = quest.requires[i+1];
                        if( progress <= info.missionProgress  ){
                            rewardFlag = true;
                        }
                    }
                    
                    if( quest.requires[i] == 3008 ){
                        GameContext ctx = GameContext.getInstance();
                        if(  quest.requires[i+1] <= ctx.friendCount  ){
                            rewardFlag = true;
                        }
                    }
                    
                    // 3009 is met when any listed army type has reached the target level. Types
                    // missing from the player's army map are skipped.
                    if ( quest.requires[i] == 3009 ){
                        SparseArray< ArmyData > armyDic = GameContext.getInstance().getArmyDataDic();
                        int[] armyTypes = null;
                        DesignData designData = DesignData.getInstance();
                        if( designData.armyList != null && designData.armyList.size() > 0 ){
                            int j = 0;
                            // Design-data army types are copied into an array of their own size;
                            // with no list, the built-in 9 types are used.
                            armyTypes = new int[designData.armyList.size()];
                            for( Integer armytype : designData.armyList ){
                                  armyTypes[j] = armytype;
                                  j++;
                            }
                        }else{
                            armyTypes = new int[]{ 51, 55, 62, 61, 52, 63, 53, 64, 54 };
                        }
                        for( int k=0;k<armyTypes.length;k++ ){
                            ArmyData adata = armyDic.get( armyTypes[k] );
                          
                            progress = quest.requires[i+1];
                            if( adata != null && progress <= adata.level ){
                                rewardFlag = true;
                            }
                        }
                    }
                    
                    if ( quest.requires[i] == 3010 ){
                        // 3010 is met when any officer's star level reaches the target. The scan
                        // stops at the first null slot, so officers after a gap are not checked.
                        for( Officer officer : GameContext.getInstance().officers ){
                            if( officer != null ){
                                if( quest.requires[i+1] <= officer.starLevel  ){
                                    rewardFlag = true;
                                }
                            }
                            else{
                                break;
                            }
                        }
                    }
                    
                    // 3011 looks only at equipment in the city's item bag and is met when any
                    // special power on any piece reaches the target power level.
                    if ( quest.requires[i] == 3011 ){
                        SparseArray<PlayerItem> bagItem = GameContext.getInstance().city.items;
                        for( int j = 0;j< bagItem.size();j++){
                            PlayerItem item = bagItem.valueAt(j);
                            if( item != null ){
                                if( item.getItem().getItemType() == ItemType.ItemTypeEquipment){
                                    for( int k = 0;k< item.specials.size();k++ ){
                                        Power power = item.specials.get(k);
                                        if( power != null && quest.requires[i+1] <= power.powerLevel ){
                                            rewardFlag = true;
                                        }
                                    }
                                    
                                }
                            }
                        }
                        
                    }
                    
                    if( quest.requires[i] == 3714 ){
                        if( quest.requires[i+1] <= GameContext.getInstance().player.trainTimes  ){
                            rewardFlag = true;
                        }
                    }
                    
                    // 3012 is met when any equipment item in the bag has a design grade at or
                    // above the target.
                    if ( quest.requires[i] == 3012 ){
                        SparseArray<PlayerItem> bagItem = GameContext.getInstance().city.items;
                        for( int j = 0;j< bagItem.size();j++){
                            PlayerItem item = bagItem.valueAt(j);
                            if( item != null ){
                                if( item.getItem().getItemType() == ItemType.ItemTypeEquipment){
                                    if( quest.requires[i+1] <= item.getItem().grade ){
                                        rewardFlag = true;
                                    }
                                }
                            }
                        }
                    }
                    
                    // Codes 3151–3169 name an army type as the code minus 3100, so 3155 means type
                    // 55. The check is met when the first officer's task force formation contains
                    // that type.
                    if( quest.requires[i] >= 3151 && quest.requires[i] <= 3169 ){
                        GameContext context = GameContext.getInstance();
                        Officer officer = context.officers.get(0);
                        if(officer!=null){
                            Taskforce force = context.getTaskforce(officer.avatarID);
                            for( int j=0;j<force.formation.size();j++ ){
                                FormationItem item = force.formation.valueAt(j);
                                if( item.armyType == quest.requires[i]- 3100 ){
                                    rewardFlag = true;
                                }
                            }
                        }
                    }
                }
            } 
        
        // Reward wins over every other state, so a quest whose condition is met always shows
        // collect, even if it also has hint targets.
        if( rewardFlag ){
            GotoBtn.setText( Language.LKString("UI_COLLECT_REWARDS") );
            GotoBtn.setTag( ACTION_BUTTON_REWARD);
        }else if( okFlag ){
            GotoBtn.setText( Language.LKString("UI_OK") );
            GotoBtn.setTag( ACTION_BUTTON_OK );
        }else if( quest.isBattleQuest() ){
            GotoBtn.setText( Language.LKString("UI_FORMATION_BATTLE") );
            GotoBtn.setTag( ACTION_BUTTON_BATTLE );
        }
        else{
            GotoBtn.setText( Language.LKString("UI_HINTS") );
            GotoBtn.setTag( ACTION_BUTTON_HINT );
        }
    }
    
    /**
     * Clears and rebuilds the reward strip. Resource cells come first, then item icons, and both
     * chain through the shared RewardViewID counter so the items follow the resources to the
     * right.
     */
    public  void updateReward() {
        rewardView.removeAllViews();
        RewardData reward = quest.reward;
        int[] rewards = reward.getCommonReward();
        ArrayList<Integer> rewardItem = reward.getRewardItem();
        if( rewards != null && rewards.length > 0 ){
            addCommonReward( rewards, rewardView );
        }
        if( rewardItem != null && rewardItem.size() > 0 ){
            addItemReward( rewardItem, rewardView );
        }
        
    }
    
    /**
     * Each index of the common-reward array is a reward type, and it picks that type's icon. Zero
     * amounts are skipped, so {0, 500} yields one cell showing the type-1 image and "+500".
     */
    public void addCommonReward( int[] rewards, ViewGroup parent ){
        for( int i=0;i<rewards.length;i++ ){
            if( rewards[i] != 0 ){
                String resImage = RewardData.getRewardTypeImage( i );
                addResourceItem( parent,rewards[i] , resImage );
            }
        }
    }
    
    /**
     * rewardItem is a flat list of (item type, count) pairs. Only even positions are read as
     * types, with the count taken from the next position. For example, [1201, 3] gives one icon
     * for item 1201 with count 3. A null type is skipped and uses no view ID.
     */
    public void addItemReward( ArrayList<Integer> rewardItem, ViewGroup parent ){
        DesignData dsdata = DesignData.getInstance();
        for( int i=0;i< rewardItem.size();i++ ){
            if( i % 2 == 0 ){
                if( rewardItem.get(i)!= null ){
                    int type = rewardItem.get(i);
                    int count = DataConvertUtil.getIntValue(rewardItem, i+1 );
                    Item item = dsdata.getItemData(type);
                    
                    ItemIconView iconView = new ItemIconView( true,false );
                    iconView.updateWithItem(item,count);
                    
                    // The placement rule captures the counter before the increment, and setId uses
                    // the value after it, so the next cell chains to this one.
                    RelativeLayout.LayoutParams bgParams = ViewHelper.getParams2(Scale2x(40), Scale2x(40), 0, Scale2x(4), 0,0, new int[] { RelativeLayout.RIGHT_OF, RewardViewID++ });
                    parent.addView ( iconView , bgParams);
                    iconView.setId(RewardViewID);
                }
            }
        }
        
    }
    
    public TextButton getGotoButton(){
        return GotoBtn;
    }

    /**
     * A resource cell is a background tile with a 20x20 icon centred near its top and a shadowed
     * "+amount" label along its bottom edge.
     */
    public ViewGroup addResourceItem(ViewGroup content, int val,String resIcon){
        ViewGroup view = addImageBgView(content);
        RelativeLayout.LayoutParams params = ViewHelper.getParams2(Scale2x(20), Scale2x(20), 0, 0, Scale2x(8),0, new int[]{ RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE });
        ViewHelper.addImageViewTo(view, resIcon, params);
        params = ViewHelper.getParams2(-2, -2, 0, 0, 0,Scale2x(3), new int[]{ RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE, RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE });
        ViewHelper.addShadowTextViewTo(view, Color.BLACK, Color.WHITE, 9, String.format("+%d",  val), params );
        view.setTag(0);
        return view;
    }
    
    // 奖励背景view：放在上一个奖励的右边，并占用下一个ID
    private ViewGroup addImageBgView(ViewGroup content){
    	// The tile uses the same 40x40 size, 4-unit left margin and RIGHT_OF chaining as item
    	// icons, so resource and item cells line up in one row.
    	RelativeLayout.LayoutParams bgParams = ViewHelper.getParams2(Scale2x(40), Scale2x(40), 0, Scale2x(4), 0, 0, new int[] { RelativeLayout.RIGHT_OF, RewardViewID++ });
        ViewGroup view = ViewHelper.addUIView(content, 0, bgParams);
        Drawable image =DeviceInfo.getScaleImage("warscene_itembase.png");
        view.setBackgroundDrawable(image);
        view.setId(RewardViewID);
        return view;
    }
    
    
}
