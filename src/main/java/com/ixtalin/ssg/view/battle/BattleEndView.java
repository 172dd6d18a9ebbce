/*
 * Builds the post-battle result panel: a dimmed full-screen layer with a centered content box,
 * whose art, title and body depend on whether the player's city won. The constructor lays out the
 * shared frame, the bottom buttons and the title, then fills the body through addWinBattleView
 * (reward tiles, resources, officer experience) or addLoseBattleView (enemy portraits, scrollable
 * suggestion buttons, consolation reward). Many children are placed with RelativeLayout rules that
 * point at sibling ids, so the order of creation and the id values matter. Every way out clicks
 * the hidden back button and then resets shared GameContext campaign fields and
 * PointsBattleView.isDoingRequestBattle.
 */
package com.ixtalin.ssg.view.battle;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.HorizontalScrollView;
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
import com.ixtalin.engine.widget.TextButton;
import com.ixtalin.ssg.gameData.DesignData;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.OfficerRank;
import com.ixtalin.ssg.gameData.avatar.Officer;
import com.ixtalin.ssg.gameData.battle.BattleEvent;
import com.ixtalin.ssg.gameData.item.Item;
import com.ixtalin.ssg.gameData.questMission.QuestInfo;
import com.ixtalin.ssg.gameUI.ItemIconView;
import com.ixtalin.ssg.gameUI.common.AlertManager;
import com.ixtalin.ssg.gameUI.common.AlertView;
import com.ixtalin.ssg.gameUI.common.RVGUIUtil;
import com.ixtalin.ssg.gameUI.common.ResourceItem;
import com.ixtalin.ssg.gameUI.tutorial.TutorialsManager;
import com.ixtalin.ssg.main.GameAction;
import com.ixtalin.ssg.main.GameStage;
import com.ixtalin.ssg.network.RequestSender;
import com.ixtalin.ssg.stage.ArmyStage;
import com.ixtalin.ssg.stage.ClearanceStage;
import com.ixtalin.ssg.stage.OfficerRelativeStage;
import com.ixtalin.ssg.stage.OfficerStage;
import com.ixtalin.ssg.stage.ResourceStage;
import com.ixtalin.ssg.stage.UpgradeStage;
import com.ixtalin.ssg.stage.VipStage;
import com.ixtalin.ssg.util.Common;
import com.ixtalin.ssg.util.DataConvertUtil;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;
import com.ixtalin.ssg.view.ActionConfirmView;
import com.ixtalin.ssg.view.BattleReportDetailView;
import com.ixtalin.ssg.view.chance.LotteryInfoView;
import com.ixtalin.ssg.view.officer.OfficerIconView;

import java.util.ArrayList;
import java.util.List;

/**
 * 战斗后结算界面
 */

public class BattleEndView extends UIMainView {

    public static final int BATTLE_END_ACTION_TAG = 65185;
    
    /*
     * ID
     */
    public static final int BATTLE_END_ACTION_REPORT_TAG = 65200;
    /**
     * Passed to addBackButtonTo for the hidden back button that every exit path clicks.
     */
    public static final int BATTLE_END_ACTION_BACK_TAG = 65200 + 1;
    public static final int BATTLE_END_ACTION_SHARE_TAG = 65200 + 2;
    public static final int BATTLE_UPPER_LINE_TAG = 65200 + 3;
    public static final int BATTLE_DOWNER_LINE_TAG = 65200 + 4;
    public static final int BATTLE_LOSE_LEFT_VIEW_ID = 65200 + 5;
    /*
     * id
     */
    public static final int BATTLE_MAIN_CONTENT_TAG = BATTLE_END_ACTION_SHARE_TAG;
    /**
     * BATTLE_MAIN_CONTENT_TAG reuses the share-button value 65202, so this works out to 65206; it
     * is the id of the outer container battleInfoView, while BATTLE_MAIN_CONTENT_TAG marks
     * infoView, the box the side decorations anchor to with LEFT_OF and RIGHT_OF.
     */
    public static final int BATTLE_INFO_CONTENT_TAG = BATTLE_MAIN_CONTENT_TAG + 4;

    /*
     * Rect
     */
    public static final int ARROW_BUTTON_WIDTH = Scale2x(35);
    /**
     * Size of the two scroll arrows in the defeat layout, already passed through Scale2x once when
     * the class loads.
     */
    public static final int ARROW_BUTTON_HEIGHT = Scale2x(46);

    /**
     * Ids for the defeat layout: TOP_TEXT is 65281, the portraits take OFFICER_ID plus their slot
     * (65282 to 65284), CENTER_TEXT is 65285, SCROLL is 65286, and suggestion buttons start at
     * CHANGEBTN 65288, with 65287 used by the empty start group they chain from.
     */
    public static final int BATTLE_LOST_RIGHT_TEXT_ID = 65280;
    public static final int BATTLE_LOST_TOP_TEXT_ID = BATTLE_LOST_RIGHT_TEXT_ID + 1;
    public static final int BATTLE_LOST_OFFICER_ID = BATTLE_LOST_RIGHT_TEXT_ID + 2;
    public static final int BATTLE_LOST_CENTER_TEXT_ID = BATTLE_LOST_RIGHT_TEXT_ID + 5;
    public static final int BATTLE_LOST_SCROLL_ID = BATTLE_LOST_RIGHT_TEXT_ID + 6;
    public static final int BATTLE_LOST_CHANGEBTN_ID = BATTLE_LOST_RIGHT_TEXT_ID + 8;
    /*
     * button
     */
    private UIButton leftArrowBtn;
    /**
     * Both arrows exist only after addLoseBattleView has run; updateChapterArrowButton shows,
     * hides and animates them from the scroll position.
     */
    private UIButton rightArrowBtn;
    private TextButton reportButton;
    private TextButton shareButton;
    private TextButton confirmButton;
    /**
     * Created only when the constructor gets a non-null event, and kept invisible; the exit
     * methods call performClick on it, and its real listener comes from setBackActionDelegate, so
     * every method that checks it does nothing when the event was null.
     */
    private UIButton backButton;
    private TextButton enemyButton;
    
    /*
     * view
     */
    private BattleHeadExpNameIconView officerHeadView[] = new BattleHeadExpNameIconView[3];
    /**
     * The defeat layout's horizontal scroller; its first child's measured width is copied into
     * scrollViewMaxWidth once laid out.
     */
    private HorizontalScrollView scrollView;
    /**
     * Outer full-size container that holds infoView, the title and the side decorations, and that
     * onAttachedToWindow scales in.
     */
    private ViewGroup battleInfoView;
    /**
     * The stretchable background box every result row is added to.
     */
    private ViewGroup infoView;
    /**
     * Center hint text in the defeat layout, rewritten by updateChapterArrowButton as the
     * suggestion row scrolls.
     */
    private TextView tips;

    /*
     * int
     */
    private final int EQUIPMENT_STAR_UP = 1;
    /**
     * Suggestion codes returned by DesignData.getDefeatBtn; addLoseBattleView maps each to a
     * button and getBtnTips maps each to a hint, while an unknown code gets no button yet still
     * advances the button id counter.
     */
    private final int EQUIPMENT_UPGRADE = 2;
    private final int TREASURE = 3;
    private final int OFFICER_LEVEL_UP = 4;
    private final int OFFICER_STAR_UP = 5;
    private final int LOTTERY_OFFICER = 6;
    private final int OFFICIAL_RESIDENCE = 7;
    private final int CHANGE_FORMATION = 8;
    private int OFFICERCOUNT = 3;//武将数量

    /**
     * Stays 0 until the scroller's first global layout; while it is 0 the right arrow test scrollX
     * < 0 - width fails, so the right arrow is hidden.
     */
    private int scrollViewMaxWidth = 0;


    private QuestInfo questinfo = null;

    /**
     * Holds GameContext.CampaignID captured by addWinBattleView; it stays 0 after a loss, so the
     * unlock check in doBackAction is skipped and checkQuestFinish matches no clearance hint.
     */
    private int winBattleID = 0;

    /**
     * Assigned only by the portrait click listener, which addEnemyIcon installs for type 1.
     */
    private BattleReportDetailView reportDetailView;

    /**
     * The same list object GameContext holds, read by addLoseBattleView to build the enemy
     * portraits and pick the reward event.
     */
    private ArrayList<BattleEvent> BattleEventList;
    /*
     * 失败后显示的按钮
     */
    ArrayList<Integer> showBtnList;
    
    /**
     * Builds the frame in a fixed order: corner clouds, outer container, win or lose background
     * box, a faint cloud strip, and then, only for a non-null event, the replay, share, OK and
     * back buttons, the title, the win separator lines and the body. A null event is treated as a
     * loss but produces only the empty frame.
     */
    public BattleEndView(BattleEvent event) {
        super();
        setId(8002);
        // Half-transparent black backdrop that dims the scene behind the panel.
        setBackgroundColor(DataConvertUtil.getColorWithWhite(0.0f, 0.5f));

        GameContext context = GameContext.getInstance();
        // Read before any child is built because addLoseBattleView depends on it.
        BattleEventList = context.BattleEventList;//获取战斗数据列表
        
        // 两侧的装饰
        RelativeLayout.LayoutParams rect = ViewHelper.getParams2(Scale2x(84), Scale2x(67),
                null, new int[] { RelativeLayout.ALIGN_PARENT_BOTTOM, -1 });
        ViewHelper.addImageViewTo(this, "login-cloud_B.png", rect);

        rect = ViewHelper.getParams2(Scale2x(84), Scale2x(67), null, new int[] {
                RelativeLayout.ALIGN_PARENT_BOTTOM, -1, RelativeLayout.ALIGN_PARENT_RIGHT, -1 });
        // The same cloud art mirrored so the right-hand corner matches the left one.
        Drawable drawable = DeviceInfo.getFlipImage("login-cloud_B.png");
        ViewHelper.addImageViewTo(this, drawable, rect);


        // A null event counts as a loss here, but the body below is skipped for it anyway.
        boolean result = event != null && event.isMyCityWin();

        // 结算信息容器
        int width = -1;
        int height = -1;

        // Width and height of -1 equal LayoutParams.MATCH_PARENT, so the outer container fills
        // this view.
        rect = ViewHelper.getParams2(width, height, null, new int[] {});
        battleInfoView = ViewHelper.addUIView(this, 0, rect);
        battleInfoView.setId(BATTLE_INFO_CONTENT_TAG);

        // bg
        String resName = result ? "menubase-achieve.png"
                : "menubase-achieve_b.png";

        // Background art for the box: one image for a win, another for a loss.
        Drawable image = DeviceInfo.getScaleImage(resName,
                DeviceInfo.DEFAULT_HOR_CHUCK_RECT);

        width = Scale2x(430);
        height = Scale2x(280);
        int topMargin = Scale2x(0);
        int leftMargin = Scale2x(0);
        int extraMarginWidth = Scale2x(0);
        int extraMarginHeight = Scale2x(0);

        // 内容显示的view
        rect = ViewHelper.getParams2(width, height, leftMargin, topMargin, extraMarginWidth, extraMarginHeight, new int[] { RelativeLayout.CENTER_IN_PARENT, -1 });

        // The 430 by 280 box centered in the outer container; it gets BATTLE_MAIN_CONTENT_TAG so
        // later decorations can sit beside it.
        infoView = ViewHelper.addStretchableImage(battleInfoView, image, rect);
        infoView.setId(BATTLE_MAIN_CONTENT_TAG);

        // 云彩
        Drawable cloud = DeviceInfo.getScaleImage("bg-cloude.png");
        // Drawable alpha runs from 0 to 255, so 25 leaves the cloud at about a tenth of its
        // opacity.
        cloud.setAlpha(25);

        rect = ViewHelper.getParams2(Scale2x(430),
                Scale2x(80), 0, Scale2x(8), 0, Scale2x(7), new int[] {
                        RelativeLayout.CENTER_HORIZONTAL, -1, RelativeLayout.ALIGN_PARENT_BOTTOM, -1 });
        ViewHelper.addImageViewTo(infoView, cloud, rect);

        // 内容中的各类事件
        if (event != null) {

            // 回放按钮
            width = Scale(60.0f);
            height = Scale(26.0f);
            topMargin = Scale2x(0);
            leftMargin = Scale2x(30);
            extraMarginWidth = 0;
            extraMarginHeight = Scale2x(5);

            // Replay button at the bottom left; its tag BATTLE_END_ACTION_REPORT_TAG is also the
            // id the share button's RIGHT_OF rule and setReportButtonHidden look up. Its handler
            // string is empty until setReportActionDelegate replaces the listener.
            rect = ViewHelper.getParams2(width, height, leftMargin, topMargin, extraMarginWidth, extraMarginHeight, new int[] { RelativeLayout.ALIGN_PARENT_BOTTOM, -1 });

            reportButton = ViewHelper.addTextButtonTo(infoView,
                    BATTLE_END_ACTION_REPORT_TAG, this, "",
                    Language.LKString("UI_BATTLE_REPLAY"), rect);

            // Localized win or loss word inserted into whichever title format is chosen below.
            String resultString = result ? Language.LKString("UI_SUCCEED")
                    : Language.LKString("UI_FAILED");

            // 标题
            String title = "";
            // Picks the title format from battleType. Type 6 first adds the share button and then
            // falls through on purpose into the format of types 1 and 3; type 5 uses the second
            // format; any other type uses the third, naming the defender's city when the player
            // attacked and the attacker's city otherwise. Example: type 6 gives a share button
            // plus BATTLE_END_TITLE_1 with the defender city name.
            switch (event.battleType) {
            case 6:
                // 分享
                width = Scale(60.0f);
                height = Scale(26.0f);
                topMargin = Scale2x(0);
                leftMargin = Scale2x(30);
                extraMarginWidth = 0;
                extraMarginHeight = Scale2x(5);

                rect = ViewHelper.getParams2(width, height, leftMargin, topMargin,
                        extraMarginWidth, extraMarginHeight, new int[] {
                                RelativeLayout.ALIGN_PARENT_BOTTOM, -1,
                                RelativeLayout.RIGHT_OF,
                                BATTLE_END_ACTION_REPORT_TAG,
                        });

                // Placed RIGHT_OF the replay button, so the replay button must already be in
                // infoView with that id.
                shareButton = ViewHelper.addTextButtonTo(infoView,
                        BATTLE_END_ACTION_SHARE_TAG, this, "",
                        Language.LKString("UI_SHARE_TITLE"), rect);
                // 继续使用下面的标题格式

            case 1:
            case 3:
                title = String.format(Language.LKString("BATTLE_END_TITLE_1"),
                        event.defenderCityName, resultString);
                break;

            case 5:
                title = String.format(Language.LKString("BATTLE_END_TITLE_2"),
                        event.defenderCityName, resultString);
                break;

            default:
                title = String.format(
                        Language.LKString("BATTLE_END_TITLE_3"), event
                                .isMyAttack() ? event.defenderCityName
                                : event.attackerCityName, resultString);
                break;
            }

            
            // Added only as a click target: it is hidden at once, and the exit methods trigger it
            // through performClick.
            backButton = ViewHelper.addBackButtonTo(infoView, this, "", BATTLE_END_ACTION_BACK_TAG);
            backButton.setVisibility(View.INVISIBLE);
            
            width = Scale(60.0f);
            height = Scale(26.0f);
            topMargin = Scale2x(30);
            leftMargin = Scale2x(0);
            extraMarginWidth = 0;
            extraMarginHeight = Scale2x(5);
            
            rect = ViewHelper.getParams2(width, height, leftMargin, topMargin, extraMarginWidth, extraMarginHeight, new int[] { RelativeLayout.ALIGN_PARENT_BOTTOM, -1, RelativeLayout.ALIGN_PARENT_RIGHT, -1 });
            // OK button at the bottom right; its handler is given by the string "doBackAction",
            // matching the public method below, so that method must keep its name and View
            // parameter.
            confirmButton = ViewHelper.addTextButtonTo(infoView, 0, this, "doBackAction", Language.LKString("UI_OK"), rect);

            // Title background art, chosen by the result like the box background.
            String bgImage = "";
            if (result) {
                bgImage = "icon-ranktitle-base.png";
            } else {
                bgImage = "icon-lost-base.png";
            }
            // 标题背景
            leftMargin = 0;
            rect = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT,
                    Scale2x(35), leftMargin, 0, Scale2x(22), 0, new int[] {
                            RelativeLayout.ALIGN_TOP, -1, RelativeLayout.CENTER_HORIZONTAL, -1 });

            // Added to the outer container rather than to infoView, so the title is not clipped by
            // the box; the padding lets the background art reach past the text on each side.
            TextView titleLabel = ViewHelper.addImageLabelTo(battleInfoView,
                    title, 20, Color.WHITE, Color.BLACK,
                    bgImage, new Rect(-1, 0, -1, 0), rect);
            
            titleLabel.setPadding(Scale2x(15), Scale2x(4), Scale2x(15), Scale2x(4));
            
            // Only a win draws the two separator lines here; with ids 291 and 292 they frame the
            // reward row below, and the first officer row is placed BELOW 292.
            if (result) {
                Drawable line = DeviceInfo.getScaleImage("warscene_line.png");
                
                // 分隔线
                rect = ViewHelper.getParams2(LayoutParams.FILL_PARENT, Scale2x(4), Scale2x(20), Scale2x(20), Scale2x(46), 0, new int[] { RelativeLayout.CENTER_HORIZONTAL , -1});
                ImageView line1 = ViewHelper.addImageViewTo(infoView, line, rect);
                line1.setId(291);
                
               int lineTopMargin = result ? Scale2x(137) : Scale2x(190);
               rect = ViewHelper.getParams2(LayoutParams.FILL_PARENT, Scale2x(4), Scale2x(20), Scale2x(40), lineTopMargin, 0, new int[] { RelativeLayout.CENTER_HORIZONTAL , -1});
               ImageView line2 = ViewHelper.addImageViewTo(infoView, line, rect);
               // Id 292 is the anchor for the content area's ALIGN_BOTTOM rule and for the first
               // officer row.
               line2.setId(292);
            }
                
          
            rect = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT,
                    LayoutParams.FILL_PARENT, 0, 0, Scale2x(1), 0,
                    new int[] { RelativeLayout.ALIGN_TOP, 291, RelativeLayout.ALIGN_BOTTOM, 292, RelativeLayout.CENTER_HORIZONTAL, -1 });

            RelativeLayout content = (RelativeLayout) ViewHelper.addUIView(
                    infoView, 0, rect);
            
            // Centers the reward tiles, which addImageBgView chains left to right.
            content.setGravity(Gravity.CENTER);
            
            if (result) {
                addWinBattleView(event, content);
         
            } else {
                addLoseBattleView();
      
            }
        }

    }
    
    /**
     * Returns the quest status from cityQuest, raised to 7 when bit value 2 is set and
     * checkDoneStatus returns 0. Example: status 3 with doneFlag 0 gives 7; status 3 with doneFlag
     * 1 stays 3. checkQuestFinish treats only 7 as finished.
     */
    private int getQuestStatus(QuestInfo quest) {
        int questState = 0;
        GameContext context = GameContext.getInstance();
        questState = context.cityQuest.getQuestStatus(quest.questID);

        int doneFlag = context.cityQuest.checkDoneStatus(quest.questID);

        if ((questState & 2) != 0
                && doneFlag == 0) {
            questState = 7;
        }

        return questState;
    }

    /*
     * 检查战斗任务是否完成
     */
    private void checkQuestFinish(int battleID) {

        // Adds to context.showQuestFinishList each temporarily accepted quest whose status is 7
        // and whose clearance hint equals battleID, or one of whose required items was among the
        // rewards collected in getItemList; the indexOfKey check keeps each quest id in the map at
        // most once, stored with value 0.
        GameContext context = GameContext.getInstance();
        DesignData data = DesignData.getInstance();

        ArrayList<QuestInfo> array = context.cityQuest
                .getTempAcceptedQuest();

        // A null or empty accepted list leaves the finish list untouched.
        if (array != null && array.size() > 0) {
            for (QuestInfo info : array) {
                int status = getQuestStatus(info);

                int clearanceType = info.getHintForClearanceType();
                // Requiring clearanceType > 0 means a battleID of 0, as after a loss, never
                // matches by clearance.
                if (clearanceType > 0 && clearanceType == battleID
                        && status == 7) {

                    if (context.showQuestFinishList.indexOfKey(info.questID) < 0) {
                        // 加入待显示的任务完成列表
                        context.showQuestFinishList.put(info.questID, 0);
                    }
                }


                // Required items are read from even positions only; a zero id found at an even
                // position ends the scan for that quest.
                if (info.requires.length > 0) {
                    for (int i = 0; i < info.requires.length; i++) {
                        int itemID = 0;
                        if (i % 2 == 0) {
                            itemID = info.requires[i];
                            if (itemID == 0)
                                break;
                        }

                        Item item = data.getItemData(itemID);
                        // getItemList is filled only by addWinBattleView, so after a loss no quest
                        // matches by item.
                        if (item != null && getItemList.contains(item)
                                && status == 7) {
                            if (context.showQuestFinishList.indexOfKey(info.questID) < 0) {
                                // 加入待显示的任务完成列表
                                context.showQuestFinishList.put(info.questID, 0);
                            }
                        }
                    }
                }

            }
        }
    }

    /**
     * Handler of the OK button. It acts only when the back button exists; a first win of a
     * campaign at chapter level 1 that unlocks an army type shows the unlock view and returns,
     * leaving this panel up. Otherwise it closes the panel, checks quests against winBattleID,
     * records that id as the last campaign and clears CampaignID and the request flag.
     */
    public void doBackAction(View view) {
             
       if (backButton != null) {
           if(winBattleID !=0 && GameContext.getInstance().isfirstblood && GameContext.getInstance().battleCampaignChapterSelectLevel==1){  //解锁新阵法
               // Key of the ArmyUnlockCampaignList entry whose value equals the current
               // CampaignID; when several entries match, the last one found wins. Example: entries
               // {3 to 1005, 4 to 1005} with CampaignID 1005 give aType 4.
               int aType = 0;
               if(DesignData.ArmyUnlockCampaignList!=null && DesignData.ArmyUnlockCampaignList.size()>0){
                   for(int i = 0;i<DesignData.ArmyUnlockCampaignList.size();i++){
                       int value = DesignData.ArmyUnlockCampaignList.valueAt(i);
                       if(value==GameContext.getInstance().CampaignID){
                           aType=  DesignData.ArmyUnlockCampaignList.keyAt(i);
                       }
                   }
               }
               
               // Returning here skips every closing step below, so GameContext.CampaignID stays
               // set.
               if(aType>0){
                   AlertView.showArmyUnlockView(aType);
                   return;
               }
           }
            
            // The back click comes first and the shared state is reset afterwards; winBattleID was
            // captured when the body was built, so clearing CampaignID does not change the id used
            // here.
            backButton.performClick();
                      
            checkQuestFinish(winBattleID);
            
            GameContext.getInstance().lastBattleCampiagnID = winBattleID;//设置最后一次攻打的关卡ID
            GameContext.getInstance().CampaignID = 0;
            PointsBattleView.isDoingRequestBattle = false;

        }
    }
    
    /**
     * Same exit sequence as doBackAction without the army-unlock check, so it always closes when
     * the back button exists.
     */
    public void doAniBackAction() {
        if (backButton != null) {
            
            backButton.performClick();
            
            checkQuestFinish(winBattleID);
            
            GameContext.getInstance().lastBattleCampiagnID = winBattleID;
            GameContext.getInstance().CampaignID = 0;
            PointsBattleView.isDoingRequestBattle = false;

        }
    }

    /**
     * Items received in this battle, read by checkQuestFinish; viewID is the id counter that
     * chains reward tiles left to right.
     */
    ArrayList<Item> getItemList = new ArrayList<Item>();
    int viewID = 900;

    /**
     * Fills the victory body: a reward header, side decorations, one tile per known reward item,
     * one tile per positive resource, and, when the experience reward is non-zero, one row per
     * officer showing the gained experience. It also records CampaignID in winBattleID for the
     * exit methods.
     */
    public void addWinBattleView(BattleEvent event, RelativeLayout content) {

        // Captured here because the exit methods set GameContext.CampaignID to 0.
        winBattleID = GameContext.getInstance().CampaignID;

        // 奖励

        int width = LayoutParams.WRAP_CONTENT;
        int height = LayoutParams.WRAP_CONTENT;
        RelativeLayout.LayoutParams rect = ViewHelper.getParams2(width, height, 0, 0, Scale2x(13), 0,
                new int[] { RelativeLayout.CENTER_HORIZONTAL,-1 });
        ViewHelper.addShadowTextViewTo(infoView, Color.WHITE, Color.BLACK, 22,
                Language.LKString("UI_REWARD"), rect);

        // 装饰物

        int leftMargin = Scale2x(48);
        int topMargin = Scale2x(-12);
        // The decorations are as wide as this margin and, with height -1, as tall as their
        // container.
        width = leftMargin;
        height = -1;

        // Decorations placed beside infoView in the outer container, shifted up by 12 scaled
        // pixels.
        RelativeLayout.LayoutParams left = ViewHelper.getParams2(width, height, 0, topMargin, 0,
                0, new int[] { RelativeLayout.LEFT_OF, BATTLE_MAIN_CONTENT_TAG });
        Drawable die = DeviceInfo.getScaleImage("menubase-achieve-left.png");
        ViewHelper.addImageViewTo(battleInfoView, die, left);

        RelativeLayout.LayoutParams right = ViewHelper.getParams2(width, height, topMargin, 0, 0,
                0, new int[] { RelativeLayout.RIGHT_OF, BATTLE_MAIN_CONTENT_TAG });
        ViewHelper.addImageViewTo(battleInfoView, die, right);

        if (event.reward != null) {

            // 奖励的道具

            if (event.reward.getRewardItem() != null) {
                /* item单独一个数组，id和数量紧密相连 */
                ArrayList<Integer> itemArray = event.reward.getRewardItem();
                // Reward items come as a flat list of id and count pairs. Example: [2001, 3, 2005,
                // 1] yields a tile for three of item 2001 and a tile for one of item 2005.
                final int size = itemArray.size();
                for (int i = 0; i < size; i += 2) {
                    final int itemID = DataConvertUtil.getIntValue(itemArray, i);
                    final int count = DataConvertUtil
                            .getIntValue(itemArray, i + 1);
                    Item item = DesignData.getInstance().getItemData(itemID);
                    // An id unknown to DesignData gets no tile and is not recorded in getItemList.
                    if (item == null) {
                        continue;
                    }
                    getItemList.add(item);

                    // Each call adds the tile to the right of the previous one.
                    ViewGroup itemView = addImageBgView(content);

                    ItemIconView iconView = new ItemIconView(true, false);

                    width = Scale2x(44);
                    height = Scale2x(44);
                    leftMargin = Scale2x(12);
                    rect = ViewHelper.getParams2(width, height, 0, 0,
                            leftMargin, 0, new int[] { RelativeLayout.CENTER_HORIZONTAL,-1 });
                    iconView.updateWithItem(item, count);
                    itemView.addView(iconView, rect);
                
                    // 名字
                    width = LayoutParams.WRAP_CONTENT;
                    height = LayoutParams.WRAP_CONTENT;
                    topMargin = Scale2x(9);
                    rect = ViewHelper.getParams2(width, height, 0, 0, 0,
                            topMargin, new int[] { RelativeLayout.ALIGN_PARENT_BOTTOM, -1,
                                    RelativeLayout.CENTER_HORIZONTAL, -1 });
                    ViewHelper.addShadowTextViewTo(itemView, Color.BLACK, Color.WHITE, 10, item.name, rect);
                    
                    // The item id as tag is what showInfo reads when the tile is tapped.
                    itemView.setTag(item.itemID);

                }
            }
            // 奖励的资源

            {
                // Resource amounts are indexed from 0 while resource ids start at 1, hence i + 1
                // for the icon; only positive amounts get a tile. Example: [0, 500, 0] yields a
                // single "+500" tile with the icon for resource id 2.
                int resourceArray[] = event.reward.getRewardResource();
                for (int i = 0; i < resourceArray.length; i++) {
                    final int val = resourceArray[i];

                    // 资源图标

                    String resIcon = Common.getIconWithResourceID(i + 1);

                    if (val > 0) {
                        addResourceItem(content, val, resIcon);
                    }
                }
            }

            // 武将获得经验
            int rewardExp = event.reward.getRewardOfficerExp();

            // 获得经验的武将

            ArrayList<Officer> officerArray = new ArrayList<Officer>();
            // Officers come from officerIDArray when it exists, otherwise from the single
            // myOfficer; unknown ids give null entries that the loop below skips.
            List<Integer> array = event.officerIDArray;
            GameContext instance = GameContext.getInstance();
            if (array != null) {
                for (Integer officerID : array) {
                    Officer officer = instance.getOfficerByID(officerID
                            .intValue());
                    officerArray.add(officer);
                }
            } else if (event.myOfficer != null) {
                Officer officer = instance
                        .getOfficerByID(event.myOfficer.avatarID);
                officerArray.add(officer);
            }
            RelativeLayout.LayoutParams officerIcon = ViewHelper.getParams2(Scale2x(30),
                    Scale2x(30), null, new int[] {});

            final int officerIdFirst = 8001;
            int index = 0;

            int marginLeft = Scale2x(35);
            // One "+N" string is built once and shown on every officer row.
            String levelUpString = String.format("+%d", rewardExp);

            // With no experience reward no officer rows are added at all.
            if (rewardExp != 0) {
                for (Officer officer : officerArray) {
                    if (officer == null) {
                        continue;
                    }

                    width = Scale2x(170);
                    height = Scale2x(30);

                    topMargin = Scale2x(4);

                    rect = ViewHelper.getParams2(width, height, marginLeft, 0,
                            topMargin, 0, new int[] {});

                    int officerViewID = officerIdFirst + index;
                    if (index == 0) {
                        rect.addRule(RelativeLayout.BELOW,
                                292);
                    } else {
                        if ((officerViewID & 1) == 1) {
                            rect.addRule(RelativeLayout.BELOW,
                                    officerViewID - 2);
                        } else {
                            rect.addRule(RelativeLayout.ALIGN_TOP,
                                    officerViewID - 1);
                            rect.addRule(RelativeLayout.RIGHT_OF,
                                    officerViewID - 1);
                        }
                    }
                    ViewGroup officerBgView = ViewHelper.addUIView(infoView, 0,
                            rect);
                    officerBgView.setId(officerViewID);

                    // The index grows only for officers actually shown, so skipped null entries
                    // leave no gap in the id chain.
                    index++;

                    OfficerIconView officerIconView = new OfficerIconView(
                            officer);

                    // The same 30 by 30 layout params are reused for every officer icon.
                    officerBgView.addView(officerIconView, officerIcon);

                    width = Scale2x(67);
                    height = Scale2x(25);

                    leftMargin = Scale2x(30);
                    topMargin = Scale2x(2);

                    rect = ViewHelper.getTLParams(width, height, leftMargin,
                            topMargin);

                    // Experience label placed 30 scaled pixels from the left, just right of the
                    // 30-wide icon.
                    RVGUIUtil.addNewIconLabel(officerBgView, rect,
                            "icon-officer-exp.png", levelUpString);

                }
            }

        }

    }

    /**
     * Adds a resource tile in the reward row with the icon on top and "+val" along the bottom, and
     * returns it.
     */
    public ViewGroup addResourceItem(RelativeLayout content, int val, String resIcon) {

        ViewGroup view = addImageBgView(content);

        int width = Scale2x(32);
        int height = Scale2x(32);
        int rightMargin = Scale2x(16);

        RelativeLayout.LayoutParams rect = ViewHelper.getParams2(width, height, 0, 0, rightMargin, 0,
                new int[] { RelativeLayout.CENTER_HORIZONTAL, -1 });
        ViewHelper.addImageViewTo(view, resIcon, rect);

        // 数量
        width = LayoutParams.WRAP_CONTENT;
        height = LayoutParams.WRAP_CONTENT;
        int topMargin = Scale2x(8);
        rect = ViewHelper.getParams2(width, height, 0, 0, 0, topMargin,
                new int[] { RelativeLayout.ALIGN_PARENT_BOTTOM, -1, RelativeLayout.CENTER_HORIZONTAL, -1 });
        ViewHelper.addShadowTextViewTo(view, Color.BLACK, Color.WHITE, 12,
                String.format("+%d", val), rect);

        return view;
    }

    /**
     * Shared by every reward tile; showInfo acts only on tiles that carry a tag.
     */
    private OnClickListener listener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            showInfo(v);
        }
    };

    /**
     * Creates a square reward tile in the given row, placed RIGHT_OF the current viewID, which is
     * then incremented and given to the tile. Example: with viewID at 900 the first tile anchors
     * on 900, which matches no view, and takes id 901; the next anchors on 901 and takes 902.
     */
    private ViewGroup addImageBgView(RelativeLayout content) {
        
        int width = Scale2x(78);
        int height = width;
        int spacing = Scale2x(4);
        
        RelativeLayout.LayoutParams itemView = ViewHelper.getParams2(width, height, 0, spacing, 0, 0, new int[]{RelativeLayout.RIGHT_OF, viewID++});

        ViewGroup view = ViewHelper.addUIView(content, 0, itemView);
        Drawable image = DeviceInfo.getScaleImage("warscene_itembase.png", DeviceInfo.DEFAULT_HOR_CHUCK_RECT);
        view.setBackgroundDrawable(image);
        view.setId(viewID);
        view.setOnClickListener(listener);
        return view;
    }

    /**
     * Fills the defeat body: a top hint, side decorations, one portrait per distinct enemy
     * officer, a separator and a center hint, an optional consolation reward or add-enemy button,
     * a horizontally scrolling row of suggestion buttons with arrows, and a queued reward alert.
     */
    public void addLoseBattleView() {

        // With no battle events the method returns before adding anything, so the box keeps only
        // the constructor's buttons.
        if (BattleEventList == null || BattleEventList.size() == 0)
            return;  //没有失败的信息就直接返回

        BattleEvent event = null;

        int width = LayoutParams.WRAP_CONTENT;
        int height = LayoutParams.WRAP_CONTENT;
        int topMargin = Scale2x(25);
        RelativeLayout.LayoutParams rect = ViewHelper.getParams2(width, height, 0, 0, topMargin, 0,
                new int[] { RelativeLayout.CENTER_HORIZONTAL, -1, RelativeLayout.ALIGN_PARENT_TOP, -1 });
        // Its id is the anchor every portrait is placed BELOW.
        TextView defeatTipsView = ViewHelper.addShadowTextViewTo(infoView, Color.WHITE,
                Color.BLACK, 15,
                Language.LKString("BATTLE_DEFEAT_TIPS"), rect);
        defeatTipsView.setId(BATTLE_LOST_TOP_TEXT_ID);

        // One params object is shared by every portrait, centered under the top hint; a lone
        // portrait keeps it, while two or three portraits are re-laid out after the loop.
        RelativeLayout.LayoutParams params = ViewHelper.getParams2(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, 0, 0, 0, 0, new int[] { RelativeLayout.CENTER_HORIZONTAL, -1, RelativeLayout.BELOW, BATTLE_LOST_TOP_TEXT_ID});

        // 装饰物

        int leftMargin = Scale2x(48);
        topMargin = Scale2x(-12);
        width = leftMargin;
        height = -1;

        RelativeLayout.LayoutParams left = ViewHelper.getParams2(width, height, 0, topMargin, 0,
                0, new int[] { RelativeLayout.LEFT_OF, BATTLE_MAIN_CONTENT_TAG });
        Drawable die = DeviceInfo.getScaleImage("menubase-achieve_b-left.png");
        ViewHelper.addImageViewTo(battleInfoView, die, left);

        RelativeLayout.LayoutParams right = ViewHelper.getParams2(width, height, topMargin, 0, 0,
                0, new int[] { RelativeLayout.RIGHT_OF, BATTLE_MAIN_CONTENT_TAG });
        ViewHelper.addImageViewTo(battleInfoView, die, right);

        // 三个形象
        
        int index = 0;
        
        ArrayList<Integer> officersID = new ArrayList<Integer>();
        
        // Walks every event but shows each enemy officer only once, keyed by avatarID; index
        // counts distinct officers, and event ends as the last event that added one, whose reward
        // is used below.
        for (BattleEvent battleevent : BattleEventList) {
            if (battleevent == null) {
                continue;
            }
            
            Officer officer = battleevent.getOfficer(false);
            if (officersID.contains(officer.avatarID)) {
                continue;
            }
            
            officersID.add(Integer.valueOf(officer.avatarID));
            
            int attackID = battleevent.getPlayerID(false);
            int level = 0;
            // An opponent player id below 10000 hides the top hint while keeping its space.
            if (attackID < 10000) {
                defeatTipsView.setVisibility(View.INVISIBLE);
            }
            
            addEnemyIcon(index, 2, params, level, battleevent, officer);
            
            index++;
            event = battleevent;
        }

        // 三个形象时两侧的形象排在中间形象的左右
        if (officerHeadView[2] != null) { 
            // Three portraits: slot 1 keeps the centered params, slot 0 is placed left of it and
            // slot 2 right of it.
            RelativeLayout.LayoutParams params1 = ViewHelper.getParams2(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT, 0, Scale2x(10), 0, 0, new int[] { RelativeLayout.BELOW, BATTLE_LOST_TOP_TEXT_ID,
                            RelativeLayout.LEFT_OF, BATTLE_LOST_OFFICER_ID + 1 });
            officerHeadView[0].setLayoutParams(params1);

            params1 = ViewHelper.getParams2(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT, Scale2x(10), 0, 0, 0,
                    new int[] { RelativeLayout.BELOW, BATTLE_LOST_TOP_TEXT_ID, RelativeLayout.RIGHT_OF,
                            BATTLE_LOST_OFFICER_ID + 1 });
            officerHeadView[2].setLayoutParams(params1);
        }

        // 两个形象
        if (officerHeadView[2] == null && officerHeadView[1] != null) {
            // Two portraits: slot 0 is pinned 120 scaled pixels from the left edge and slot 1
            // follows to its right.
            RelativeLayout.LayoutParams params1 = ViewHelper.getParams2(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT, Scale2x(120), 0, 0, 0,
                    new int[] { RelativeLayout.BELOW, BATTLE_LOST_TOP_TEXT_ID, RelativeLayout.ALIGN_PARENT_LEFT, -1 });
            officerHeadView[0].setLayoutParams(params1);

            params1 = ViewHelper.getParams2(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT, Scale2x(10), 0, 0, 0,
                    new int[] { RelativeLayout.BELOW, BATTLE_LOST_TOP_TEXT_ID, RelativeLayout.RIGHT_OF,
                            BATTLE_LOST_OFFICER_ID });
            officerHeadView[1].setLayoutParams(params1);
        }

        Drawable line = DeviceInfo.getScaleImage("warscene_line.png");
        
        // 分隔线
        rect = ViewHelper.getParams2(LayoutParams.FILL_PARENT, Scale2x(4), Scale2x(20), Scale2x(20), Scale2x(2), 0, new int[] { RelativeLayout.CENTER_HORIZONTAL , -1, RelativeLayout.BELOW, BATTLE_LOST_OFFICER_ID });
        // Separator below portrait slot 0, given id 291 so the center hint can sit below it.
        ImageView line1 = ViewHelper.addImageViewTo(infoView, line, rect);
        line1.setId(291);

        // 提示文字
        width = LayoutParams.WRAP_CONTENT;
        height = LayoutParams.WRAP_CONTENT;
        topMargin = Scale2x(2);
        rect = ViewHelper.getParams2(width, height, 0, 0, topMargin, 0,
                new int[] { RelativeLayout.CENTER_HORIZONTAL, -1, RelativeLayout.BELOW, 291 });
        // Starts with BATTLE_DEFEAT_TIPS_0; the first layout pass of the scroller calls
        // updateChapterArrowButton, which replaces it by scroll position.
        tips = ViewHelper.addShadowTextViewTo(infoView, Color.WHITE, Color.BLACK, 13, Language.LKString("BATTLE_DEFEAT_TIPS_0"), rect);
        tips.setId(BATTLE_LOST_CENTER_TEXT_ID);

        // Id for the comfort label so the reward amount can be placed RIGHT_OF it.
        final int endItemID = 500;

        int rewardTiger = 0;

        // event stays null when every listed event was null, and then no consolation reward is
        // shown.
        if (event != null && event.reward != null) {
            rewardTiger = event.reward.getRewardTiger();
        }
        
        
        
        // A positive consolation reward adds a bottom row with a label and a ResourceItem showing
        // the amount.
        if (rewardTiger > 0) {

            width = Scale2x(75);
            height = Scale2x(24);
            int rightMargin = Scale2x(4);

            // 安抚
            int bottomPadding = Scale2x(5);

            rect = ViewHelper.getParams2(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 0, 0, Scale2x(0), bottomPadding,
                    new int[] { RelativeLayout.ALIGN_PARENT_BOTTOM, -1, RelativeLayout.CENTER_HORIZONTAL, -1 });

            ViewGroup tigerview = (RelativeLayout) ViewHelper.addUIView(infoView, 0, rect);

            // 安抚奖励
            leftMargin = Scale2x(130);

            rect = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, leftMargin, 0, 0, 0,
                    new int[] { RelativeLayout.ALIGN_PARENT_LEFT, -1, RelativeLayout.ALIGN_PARENT_TOP, -1 });

            TextView tigertext = ViewHelper.addShadowTextViewTo(tigerview, Color.WHITE, Color.BLACK, 15, Language.LKString("UI_COMFORT_REWARDS"), rect);
            tigertext.setId(endItemID);

            // 安抚奖励的数量
            rect = ViewHelper.getParams2(width, height, 0, 0, 0, rightMargin,
                    new int[] { RelativeLayout.RIGHT_OF, endItemID, RelativeLayout.ALIGN_PARENT_TOP, -1 });

            ResourceItem tigerLabel = new ResourceItem("icon-tigerplant.png", rewardTiger + "", false);

            tigerview.addView(tigerLabel, rect);

        }

        // Without a consolation reward, battle types 2, 7 and 12 get an add-enemy button; the
        // event is stored as its tag for addEnemy to read.
        if (event != null && rewardTiger <= 0 
                && (event.battleType == 2 || event.battleType == 7 || event.battleType == 12))
        {
            rect = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Scale2x(0), 0, 0, Scale2x(5),
                    new int[] { RelativeLayout.ALIGN_PARENT_BOTTOM, -1, RelativeLayout.CENTER_HORIZONTAL, -1 });
            
            enemyButton = ViewHelper.addTextButtonTo(infoView, 0, this, "addEnemy", Language.LKString("UI_FRIEND_TITLE_2"), 16, 3, rect);
            
            enemyButton.setTag(event);
        }
        

        
        // 换成滚动的scrollview
        
        width = Scale2x(250);
        height = Scale2x(75);
        int rightMarin = Scale2x(5);
        
        rect = ViewHelper.getParams2(width, height, 0, 0, rightMarin, 0, new int[] { RelativeLayout.BELOW, BATTLE_LOST_CENTER_TEXT_ID , RelativeLayout.CENTER_HORIZONTAL, -1});
        
        
        // Every scroll change re-runs updateChapterArrowButton, so the hint and arrows follow the
        // scroll position.
        scrollView = new HorizontalScrollView(getContext())
        {

            @Override
            protected void onScrollChanged(int l, int t, int oldl, int oldt)
            {
                // Check if the left/right arrow buttons should be visible
                super.onScrollChanged(l, t, oldl, oldt);
                updateChapterArrowButton();
            }
            
        };
        
        // One-shot listener: it removes itself, stores the measured width of the scroller's single
        // child, then runs the first update; the arrows stay visible until this first layout runs.
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout()
            {
                scrollView.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                View view = scrollView.getChildAt(0);//子View
                scrollViewMaxWidth = view.getMeasuredWidth();//子View总长度

                updateChapterArrowButton();
            }
        });
        scrollView.setId(BATTLE_LOST_SCROLL_ID);
        infoView.addView(scrollView, rect);
        
        
        rect = ViewHelper.getParams2(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 0, 0, 0, 0, new int[] { RelativeLayout.CENTER_HORIZONTAL , -1});

        // HorizontalScrollView holds a single child, so every button goes into this one container.
        ViewGroup content = (RelativeLayout) ViewHelper.addUIView(scrollView, 0, rect);
        
        rect = ViewHelper.getParams2(Scale2x(80), LayoutParams.FILL_PARENT, Scale2x(0), 0, Scale2x(0), 0, new int[] { RelativeLayout.ALIGN_PARENT_TOP, -1});
        ViewGroup startBtnGroup = (RelativeLayout) ViewHelper.addUIView(content, 0, rect);
        // Given CHANGEBTN - 1 so the first suggestion button, with id CHANGEBTN, can be placed
        // RIGHT_OF it.
        startBtnGroup.setId(BATTLE_LOST_CHANGEBTN_ID-1);
        params = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 0, 0, Scale2x(5), new int[] { RelativeLayout.CENTER_HORIZONTAL, -1, RelativeLayout.ALIGN_PARENT_BOTTOM, -1});

        DesignData data = DesignData.getInstance();
        showBtnList = new ArrayList<Integer>();
        // Design data keyed by campaign and chapter level picks the suggestion codes; a null or
        // empty result falls back to the default set below.
        showBtnList = data.getDefeatBtn(GameContext.getInstance().CampaignID, GameContext.getInstance().battleCampaignChapterSelectLevel);
        String aTitle = "";
        int aWidth = Scale2x(90);
        if (showBtnList!=null && showBtnList.size() >0) {
            // Button i gets id CHANGEBTN + i and getChangeBtn places it RIGHT_OF id - 1, forming
            // one left-to-right chain.
            int add = 0;
            for (int i = 0; i < showBtnList.size(); i++) {
                switch (showBtnList.get(i)) {
                case EQUIPMENT_STAR_UP://装备升星材料不足
                    aTitle = Language.LKString("BATTLE_DEFEAT_BTN_EQUIPMENT_STAR_UP");
                    getChangeBtn(content, BATTLE_LOST_CHANGEBTN_ID + add, "icon-upgrade-3.png", "doGotoEnhanceItemLevel", aTitle);
                    break;
                case EQUIPMENT_UPGRADE://装备突破材料不足
                    aTitle = Language.LKString("BATTLE_DEFEAT_BTN_EQUIPMENT_UPGRADE");
                    getChangeBtn(content, BATTLE_LOST_CHANGEBTN_ID + add, "icon-upgrade-5.png", "doGotoUpgradeItemSpecials", aTitle);
                    break;
                case TREASURE://宝物不足
                    aTitle = Language.LKString("UI_CITY_BUTTON_7");
                    getChangeBtn(content, BATTLE_LOST_CHANGEBTN_ID + add, "icon-zb-cj.png", "doGotoChancnView", aTitle);
                    break;
                case OFFICER_LEVEL_UP://武将等级不足
                    aTitle = Language.LKString("BATTLE_DEFEAT_BTN_OFFICER_LEVEL_UP");
                    getChangeBtn(content, BATTLE_LOST_CHANGEBTN_ID + add, "icon-zb-zy.png", "doGotoClearance", aTitle);
                    break;
                case OFFICER_STAR_UP://武将升星材料不足
                    aTitle = Language.LKString("BATTLE_DEFEAT_BTN_OFFICER_STAR_UP");
                    getChangeBtn(content, BATTLE_LOST_CHANGEBTN_ID + add, "icon-upgrade-2.png", "doGotoUpgradeOfficerStar", aTitle);
                    break;
                case LOTTERY_OFFICER://将领不足
                    aTitle = Language.LKString("BATTLE_DEFEAT_BTN_RECRUIT");
                    getChangeBtn(content, BATTLE_LOST_CHANGEBTN_ID + add, "icon-zb-sj.png", "doGotoOfficerRelative", aTitle);
                    break;
                case OFFICIAL_RESIDENCE://官邸未解锁
                    aTitle = Language.LKString("BATTLE_DEFEAT_BTN_OFFICIAL_RESIDENCE");
                    getChangeBtn(content, BATTLE_LOST_CHANGEBTN_ID + add, "icon-zb-cc.png", "doGotoCenterBuilding", aTitle);
                    break;
                case CHANGE_FORMATION://阵容不对
                    aTitle = Language.LKString("BATTLE_DEFEAT_BTN_CHANGE_FORMATION");
                    getChangeBtn(content, BATTLE_LOST_CHANGEBTN_ID + add, "icon-zb-by.png", "doGotoChangeFormation", aTitle); 
                    break;
                default:
                    break;
                }
                add++;
            }
        } else {
            int add = 0;
            // Default set: each button appears when its pointsBattleStatus key is above 0 or
            // tutorials are disabled, and add grows only for buttons actually added. Example: only
            // key 100206 passed with tutorials on gives treasure at 65288, equipment star-up at
            // 65289 and officer level-up at 65290.
            if (GameContext.getInstance().pointsBattleStatus.getPointsBattleStatus(100206) > 0|| !TutorialsManager.getInstance().isEnableTutorials) {
                aTitle = Language.LKString("UI_CITY_BUTTON_7");
                getChangeBtn(content, BATTLE_LOST_CHANGEBTN_ID + add, "icon-zb-cj.png", "doGotoChancnView", aTitle);
                add++;
            }
            
            if (GameContext.getInstance().pointsBattleStatus.getPointsBattleStatus(100206)> 0 || !TutorialsManager.getInstance().isEnableTutorials) {
                aTitle = Language.LKString("BATTLE_DEFEAT_BTN_EQUIPMENT_STAR_UP");
                getChangeBtn(content, BATTLE_LOST_CHANGEBTN_ID + add, "icon-upgrade-3.png", "doGotoEnhanceItemLevel", aTitle);
                add++;
            }
            
            if (GameContext.getInstance().pointsBattleStatus.getPointsBattleStatus(100708) > 0 || !TutorialsManager.getInstance().isEnableTutorials) {
                aTitle = Language.LKString("BATTLE_DEFEAT_BTN_EQUIPMENT_UPGRADE");
                getChangeBtn(content, BATTLE_LOST_CHANGEBTN_ID + add, "icon-upgrade-5.png", "doGotoUpgradeItemSpecials", aTitle);
                add++;
            }
            if (GameContext.getInstance().pointsBattleStatus.getPointsBattleStatus(100608) > 0|| !TutorialsManager.getInstance().isEnableTutorials) {
                aTitle = Language.LKString("BATTLE_DEFEAT_BTN_OFFICER_STAR_UP");
                getChangeBtn(content, BATTLE_LOST_CHANGEBTN_ID + add, "icon-upgrade-2.png", "doGotoUpgradeOfficerStar", aTitle);
                add++;
            }
        
            if (GameContext.getInstance().pointsBattleStatus.getPointsBattleStatus(0) > 0|| !TutorialsManager.getInstance().isEnableTutorials) {
                aTitle = Language.LKString("BATTLE_DEFEAT_BTN_RECRUIT");
                getChangeBtn(content, BATTLE_LOST_CHANGEBTN_ID + add, "icon-zb-sj.png", "doGotoOfficerRelative", aTitle);
                add++;
            }
            
             // The officer level-up button is always added in the default set, so that chain is
             // never empty.
             aTitle = Language.LKString("BATTLE_DEFEAT_BTN_OFFICER_LEVEL_UP");
             getChangeBtn(content, BATTLE_LOST_CHANGEBTN_ID + add, "icon-zb-zy.png", "doGotoClearance", aTitle);
             add++;
             
             // 末尾的留白
             RelativeLayout.LayoutParams newLayoutParams = ViewHelper.getParams2(
                     aWidth,LayoutParams.FILL_PARENT, Scale2x(0), 0, Scale2x(0),
                     0, new int[] { RelativeLayout.ALIGN_PARENT_TOP, -1, RelativeLayout.RIGHT_OF, BATTLE_LOST_CHANGEBTN_ID + add - 1});
             // A spacer aWidth wide placed right of the last button, widening the scroll content
             // past it; only the default set gets it.
             ViewHelper.addUIView(content, 0, newLayoutParams);
        }

       
        // 左右箭头
        
        rect = ViewHelper.getParams2(ARROW_BUTTON_WIDTH, ARROW_BUTTON_HEIGHT, Scale2x(5), 0, Scale2x(20), 0, new int[] { RelativeLayout.LEFT_OF, BATTLE_LOST_SCROLL_ID, RelativeLayout.BELOW, BATTLE_LOST_CENTER_TEXT_ID});
        // Both arrows call doArrowAction, which tells them apart by comparing the clicked view
        // with leftArrowBtn.
        leftArrowBtn = ViewHelper.addButtonViewTo(infoView, this, "doArrowAction", 0, "icon-leftarrow.png", "icon-leftarrow-touch.png", rect);
        
        rect = ViewHelper.getParams2(ARROW_BUTTON_WIDTH, ARROW_BUTTON_HEIGHT, 0, Scale2x(5), Scale2x(20), 0, new int[] { RelativeLayout.RIGHT_OF, BATTLE_LOST_SCROLL_ID, RelativeLayout.BELOW, BATTLE_LOST_CENTER_TEXT_ID});
        leftArrowBtn.setVisibility(View.VISIBLE);
        
        // The right arrow reuses the left-arrow art and is mirrored through flipX.
        rightArrowBtn = ViewHelper.addButtonViewTo(infoView, this, "doArrowAction", 0, "icon-leftarrow.png", "icon-leftarrow-touch.png", rect);
        rightArrowBtn.flipX = true;
        rightArrowBtn.setVisibility(View.VISIBLE);
        
        // When the chosen event carries a reward, a reward panel is queued through AlertManager in
        // addition to this view.
        if(event != null && event.reward != null) {
            AlertView alertView = AlertView.getAlertView("", 5);
            alertView.createRewardPanel(event.reward, 5, 0);

            AlertManager.getInstance().addAlertView(alertView); 
        }
        
    }
    
    /**
     * Picks the center hint from the horizontal scroll offset in raw pixels: below 100 is band 0,
     * then bands of 150 up to 1450. With design-data codes, band n shows the hint for code n only
     * when the list has more than n entries; otherwise the text is left as it was. Then each arrow
     * shows, with its animation, only when scrolling further that way is possible.
     */
    private void updateChapterArrowButton() {
        if (scrollView != null) {
            int scrollX = scrollView.getScrollX();//滑动到哪里了
            if(showBtnList!= null && showBtnList.size() >0 ) {//有配置值
                 int tipCount = showBtnList.size();// 所需提示建议
                 if(scrollX < 100 && tipCount >= 1) {
                     tips.setText(getBtnTips(showBtnList.get(0)));
                 } else if(scrollX >= 100 && scrollX < 250 && tipCount >= 2) {
                     tips.setText(getBtnTips(showBtnList.get(1)));
                 }else if(scrollX >= 250 && scrollX < 400 && tipCount >= 3) {
                     tips.setText(getBtnTips(showBtnList.get(2)));
                 }else if(scrollX >= 400 && scrollX < 550 && tipCount >= 4) {
                     tips.setText(getBtnTips(showBtnList.get(3)));
                 }else if(scrollX >= 550 && scrollX < 700 && tipCount >= 5) {
                     tips.setText(getBtnTips(showBtnList.get(4)));
                 }else if(scrollX >= 700 && scrollX < 850 && tipCount >= 6) {
                     tips.setText(getBtnTips(showBtnList.get(5)));
                 }else if(scrollX >= 850 && scrollX < 1000 && tipCount >= 7) {
                     tips.setText(getBtnTips(showBtnList.get(6)));
                 }else if(scrollX >= 1000 && scrollX < 1150 && tipCount >= 8) {
                     tips.setText(getBtnTips(showBtnList.get(7)));
                 }else if(scrollX >= 1150 && scrollX < 1300 && tipCount >= 9) {
                     tips.setText(getBtnTips(showBtnList.get(8)));
                 }else if(scrollX >= 1300 && scrollX < 1450 && tipCount >= 10) {
                     tips.setText(getBtnTips(showBtnList.get(9)));
                 }
            } else {
                // Without design-data codes the bands map to fixed hint strings; an offset of 1450
                // or more leaves the text unchanged.
                if(scrollX < 100) {
                    tips.setText(Language.LKString("BATTLE_DEFEAT_TIPS_1"));
                } else if(scrollX >= 100 && scrollX < 250) {
                    tips.setText(Language.LKString("BATTLE_DEFEAT_TIPS_3"));
                }else if(scrollX >= 250 && scrollX < 400) {
                    tips.setText(Language.LKString("BATTLE_DEFEAT_TIPS_5"));
                }else if(scrollX >= 400 && scrollX < 550) {
                    tips.setText(Language.LKString("BATTLE_DEFEAT_TIPS_6"));
                }else if(scrollX >= 550 && scrollX < 700) {
                    tips.setText(Language.LKString("BATTLE_DEFEAT_TIPS_2"));
                }else if(scrollX >= 700 && scrollX < 850) {
                    tips.setText(Language.LKString("BATTLE_DEFEAT_TIPS_4"));
                }else if(scrollX >= 850 && scrollX < 1000) {
                    tips.setText(Language.LKString("BATTLE_DEFEAT_TIPS_5"));
                }else if(scrollX >= 1000 && scrollX < 1150) {
                    tips.setText(Language.LKString("BATTLE_DEFEAT_TIPS_2"));
                }else if(scrollX >= 1150 && scrollX < 1300) {
                    tips.setText(Language.LKString("BATTLE_DEFEAT_TIPS_8"));
                }else if(scrollX >= 1300 && scrollX < 1450) {
                    tips.setText(Language.LKString("BATTLE_DEFEAT_TIPS_9"));
                }
            }
            
            
            boolean lefShow = false;
            boolean rightShow = false;
            // Example: content 600 wide in a 500-wide scroller shows only the right arrow at
            // offset 0, both arrows at 50, and only the left arrow at 100.
            lefShow = scrollX > 0;
            rightShow = scrollX < scrollViewMaxWidth - scrollView.getWidth();
            if (!lefShow) {
                leftArrowBtn.clearAnimation();
                leftArrowBtn.setVisibility(View.INVISIBLE);
            } else {
                leftArrowBtn.startAnimation(RVGUIUtil.getLeftAnimation());
                leftArrowBtn.setVisibility(View.VISIBLE);
            }

            if (!rightShow) {
                rightArrowBtn.clearAnimation();
                rightArrowBtn.setVisibility(View.INVISIBLE);
            } else {
                rightArrowBtn.startAnimation(RVGUIUtil.getRightAnimation());
                rightArrowBtn.setVisibility(View.VISIBLE);
            }
        }
    }
    
    
    /**
     * Hint text for a suggestion code; any code outside 1 to 8 yields an empty string.
     */
    private String getBtnTips(int type) {
        String tips = "";
        switch (type) {
        case EQUIPMENT_STAR_UP://装备升星
            tips = Language.LKString("BATTLE_DEFEAT_TIPS_3");
            break;
        case EQUIPMENT_UPGRADE://装备突破
            tips = Language.LKString("BATTLE_DEFEAT_TIPS_5");
            break;
        case TREASURE://宝物
            tips = Language.LKString("BATTLE_DEFEAT_TIPS_1");
            break;
        case OFFICER_LEVEL_UP://武将等级
            tips = Language.LKString("BATTLE_DEFEAT_TIPS_2");
            break;
        case OFFICER_STAR_UP://武将升星
            tips = Language.LKString("BATTLE_DEFEAT_TIPS_4");
            break;
        case LOTTERY_OFFICER://将领不足
            tips = Language.LKString("BATTLE_DEFEAT_TIPS_6");
            break;
        case OFFICIAL_RESIDENCE://官邸未解锁
            tips = Language.LKString("BATTLE_DEFEAT_TIPS_10");
            break;
        case CHANGE_FORMATION://阵容不对
            tips = Language.LKString("BATTLE_DEFEAT_TIPS_11");
            break;
        }
        return tips;
    }
    
    // 点击事件--左右箭头
    public void doArrowAction(View view) {
        // Any view other than the left arrow scrolls right; smoothScrollBy keeps the offset inside
        // the scroll range, so repeated taps stop at either end.
        if(view == leftArrowBtn) {
            scrollView.smoothScrollBy(-Scale2x(80), 0);
        } else {
            scrollView.smoothScrollBy(Scale2x(80), 0);
        }
    }

    /**
     * Handler of the add-enemy button: sends a request for the opponent's player id and, only when
     * sending reports true, shows the confirmation alert and starts the loading indicator.
     */
    public void addEnemy(View v) {
        BattleEvent event = (BattleEvent) v.getTag();
        if (event != null) {
            boolean t = RequestSender.requestFriendEnemiesStatus(event.getPlayerID(false));
            if (t) {
                AlertView.showAlert(Language.LKString("UI_FRIEND_REQUEST_ALERT_2"));
                startLoading();
            }
            
        }
    }

    /**
     * Creates the portrait for slot index with id BATTLE_LOST_OFFICER_ID + index and the shared
     * params, and tags both the portrait and its icon with the event. Only type 1 installs a click
     * listener that opens a report detail view, and the portrait is hidden while sub-tutorial -18
     * is running.
     */
    public void addEnemyIcon(int index, int type, RelativeLayout.LayoutParams params, int level, BattleEvent battleevent, Officer officer) {
            officerHeadView[index] = new BattleHeadExpNameIconView(true, type);
            officerHeadView[index].setId(BATTLE_LOST_OFFICER_ID + index);
            infoView.addView(officerHeadView[index], params);

       
            battleevent.getVipLevel(false);
            officerHeadView[index]
                    .updateOfficer(officer, false, null, 0);
            
            officerHeadView[index].setTag(battleevent);
            officerHeadView[index].getIconView().setTag(battleevent);
             
            if (type == 1) {
                officerHeadView[index].setOnClickListener(new OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        UIView currentView = MainController.instance().getCurrentView();
                        BattleEvent battleevent = (BattleEvent) v.getTag();
                        // The detail view is added over the current main view, fills it, and
                        // removes itself when its back button is used.
                        reportDetailView = new BattleReportDetailView(5, false);
                        currentView.addView(reportDetailView,LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);

                        reportDetailView.uptateEnemy(battleevent);
                        reportDetailView.setBackTarget(reportDetailView, "removeFromSuperView");
                        reportDetailView.setReplayTarget(this, "doReplayBattle");
                    }
                });
            }
            
            if (TutorialsManager.getInstance().isInsideSubTutorials(-18)) {
                officerHeadView[index].setVisibility(View.INVISIBLE);
            }
        
    }

    /**
     * Adds an 80-wide suggestion button group RIGHT_OF ID - 1 in the scroll content: a framed
     * button with the given icon and handler method name, with the title along the bottom. During
     * sub-tutorial -18 the button cannot be clicked; the group with id ID is returned.
     */
    public ViewGroup getChangeBtn(ViewGroup content, int ID , String png,String method, String title) 
    {
        RelativeLayout.LayoutParams newLayoutParams = ViewHelper.getParams2(
                Scale2x(80),LayoutParams.FILL_PARENT, Scale2x(0),0, Scale2x(0),
                0, new int[] { RelativeLayout.ALIGN_PARENT_TOP, -1, RelativeLayout.RIGHT_OF, ID - 1});
        ViewGroup btngroup = (RelativeLayout) ViewHelper.addUIView(content, 0, newLayoutParams);
        RelativeLayout.LayoutParams rect = ViewHelper.getParams2(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, Scale2x(5), 0, Scale2x(0),0, new int[] { RelativeLayout.ALIGN_PARENT_TOP, -1});
        UIButton button = ViewHelper.addButtonViewTo(btngroup, this, method, 0, "warscene_itembase.png", 
                "", png, "", rect, new Rect(2, 2, 2, 2), new Rect(Scale2x(15), Scale2x(15), Scale2x(15), Scale2x(15)));
        btngroup.setId(ID);

        rect = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,  0, 0, 0, Scale2x(5), new int[] { RelativeLayout.CENTER_HORIZONTAL, -1, RelativeLayout.ALIGN_PARENT_BOTTOM, -1});
        ViewHelper.addShadowTextViewTo(btngroup, Color.BLACK, Color.WHITE, 13, title, rect);
        
        if (TutorialsManager.getInstance().isInsideSubTutorials(-18)) {
            button.setClickable(false);
        }
        
        return btngroup;
    }
    
    /**
     * 去抽奖页面
     */
    public void doGotoChance(View view) {
        // Queues a stage switch to ResourceStage, the same target as doGotoChancnView, which the
        // suggestion buttons use.
        Action action = new Action(GameAction.ACTION_SWITCH);
        action.stageClass = ResourceStage.class;

        ActionManager.addAction(action);
    }

    /**
     * 进行武将或者军队升级
     */
    public void doUpgradeSelfPower(View view) {
        // Reads an int from the clicked view's tag, -1 when absent: 0 switches to OfficerStage, 1
        // asks in a confirm dialog whether to open the barrack or the factory army view, 2
        // switches to UpgradeStage, and any other value does nothing.
        final int value = DataConvertUtil.getIntValue(view.getTag(), -1);

        switch (value) {
        case 0: // 进行武将升级
        {
            Action action = new Action(GameAction.ACTION_SWITCH);
            action.stageClass = OfficerStage.class;

            ActionManager.addAction(action);
        }
            break;
        case 1: // 进行生产部队
        {
            UIView mainView = MainController.instance().getCurrentView();

            ActionConfirmView confirmView = ActionConfirmView.showConfirmView(
                    mainView, Language.LKString("UI_HINTS"),
                    Language.LKString("BATTLE_END_LOST_SELECT_HINT"), this,
                    "doGotoBarrackArmyView",
                    2176);
            confirmView.confirmButton
                    .setText(Language.LKString("BATTLE_END_LOST_SELECT1"));
            confirmView.otherConfirmButton
                    .setText(Language.LKString("BATTLE_END_LOST_SELECT2"));

            // The dialog's second button calls doGotoFactoryArmyView by name, while its first
            // calls doGotoBarrackArmyView.
            confirmView.otherConfirmMethod = "doGotoFactoryArmyView";
        }
            break;
        case 2: // 提升军队等级
        {
            Action action = new Action(GameAction.ACTION_SWITCH);
            action.stageClass = UpgradeStage.class;

            ActionManager.addAction(action);
        }
            break;
        }
    }

    /**
     * Army view type 0, stored in GameContext before switching to ArmyStage.
     */
    public void doGotoBarrackArmyView(View view) {
        doGotoArmyView(0);
    }

    /**
     * Army view type 1, stored in GameContext before switching to ArmyStage.
     */
    public void doGotoFactoryArmyView(View view) {
        doGotoArmyView(1);
    }
    
    /**
     * Closes the panel so the formation screen shows next: it flags PointsBattleAllDetailView,
     * clears isfirstblood, and records the current CampaignID, not winBattleID, which stays 0
     * after a loss, as the last campaign before the back click; it skips the quest check.
     */
    public void doGotoChangeFormation(View v) {//返回并显示布阵
        if (backButton != null) {
            PointsBattleAllDetailView.isNeedShowFormation = true;
            GameContext.getInstance().isfirstblood = false;
            GameContext.getInstance().lastBattleCampiagnID = GameContext.getInstance().CampaignID;
            backButton.performClick();
            
            
            GameContext.getInstance().CampaignID = 0;
            PointsBattleView.isDoingRequestBattle = false;
        }
    }

    /**
     * Queues a switch to the city stage.
     */
    public void doGotoCenterBuilding(View v) {
        Action action = new Action(GameAction.ACTION_SWITCH);
        action.stageClass = GameStage.STAGE_CITY;
        ActionManager.addAction(action);
    }
    
    public void doGotoChancnView(View v) {
        Action action = new Action(GameAction.ACTION_SWITCH);
        action.stageClass = ResourceStage.class;
        ActionManager.addAction(action);
    }
    
    public void doGotoVip(View v) {
        Action action = new Action(GameAction.ACTION_SWITCH);
        action.stageClass = VipStage.class;
        ActionManager.addAction(action);
    }
    
    /**
     * Handler of the officer level-up suggestion. Already inside ClearanceStage it runs the same
     * exit steps as doAniBackAction; anywhere else it queues a switch to ClearanceStage and leaves
     * this panel's state alone. The cast assumes the current stage is a GameStage.
     */
    public void doGotoClearance(View v) {
        
        MainController controller = MainController.instance();

        GameStage stage = (GameStage) controller.currentStage;

        if (stage instanceof ClearanceStage) {//当前已在ClearanceStage，就关闭当前页面
            //关闭当前页面
            if (backButton != null) {
                backButton.performClick();
                
                checkQuestFinish(winBattleID);
                
                GameContext.getInstance().lastBattleCampiagnID = winBattleID;
                
                GameContext.getInstance().CampaignID = 0;
                PointsBattleView.isDoingRequestBattle = false;            
            }
        } else {
            //跳转到ClearanceStage
            Action action = new Action(GameAction.ACTION_SWITCH);
            action.stageClass = ClearanceStage.class;
            ActionManager.addAction(action);
        }
    }
    
    /**
     * This and the next three handlers all queue a switch to UpgradeStage without choosing a tab.
     */
    public void doGotoEnhanceItemLevel(View v) {
        Action action = new Action(GameAction.ACTION_SWITCH);
        action.stageClass = UpgradeStage.class;
        ActionManager.addAction(action);
    }
    

    public void doGotoUpgradeOfficerStar(View v) {
        Action action = new Action(GameAction.ACTION_SWITCH);
        action.stageClass = UpgradeStage.class;
        ActionManager.addAction(action);
    }
    
    public void doGotoUpgradeItemSpecials(View v) {
        Action action = new Action(GameAction.ACTION_SWITCH);
        action.stageClass = UpgradeStage.class;
        ActionManager.addAction(action);
    }
    
    public void doGotoUpgradeOfficerSkill(View v) {
        Action action = new Action(GameAction.ACTION_SWITCH);
        action.stageClass = UpgradeStage.class;
        ActionManager.addAction(action);
    }
    
    public void doGotoOfficerRelative(View v) {
        Action action = new Action(GameAction.ACTION_SWITCH);
        // The static default tab is set before the switch is queued so the stage opens on tab 0.
        OfficerRelativeStage.defaultTab = 0;
        action.stageClass = OfficerRelativeStage.class;
        ActionManager.addAction(action);
    }

    /**
     * 进入军队界面
     */
    private void doGotoArmyView(int viewType) {
        // Stores the requested army view type in GameContext, then queues a switch to ArmyStage.
        GameContext context = GameContext.getInstance();

        context.armyViewType = viewType;

        Action action = new Action(GameAction.ACTION_SWITCH);
        action.stageClass = ArmyStage.class;
        ActionManager.addAction(action);
    }

    /**
     * 获取武将等级预览数据，如果会升级则返回升级前等级，否则返回原级别
     */
    private int getOfficerPreLevel(Officer officer, int increaseExp) {
        int levelLevel = 0;

        if (officer == null) {

        } else {
            int orgLevel = officer.getLevel();
            levelLevel = orgLevel;

            if (levelLevel != 1) {
                int newExp = increaseExp;
                int srcExp = officer.exp;//原经验
                int expDiff = newExp - srcExp;// 经验差

                if (expDiff >= 0) {
                    DesignData data = DesignData.getInstance();

                    // 减去升一级需要的经验
                    while (expDiff > 0 && levelLevel > 0) {
                        OfficerRank rank = data.getOfficerRank(levelLevel,
                                officer.getOfficerGrade());
                        expDiff -= rank.exp;
                        levelLevel--;
                    }
                }
            }
        }
        return levelLevel;
    }

    public void addIconView() {
      
    }
    
    

    /**
     * 设置返回按钮的delegate方法
     */
    public void setBackActionDelegate(OnClickListener listener, String methodName) {
        // Replaces the hidden back button's listener; the exit methods reach that listener through
        // performClick. Without an event there is no back button and nothing happens.
        if (backButton != null) {
            backButton.setOnClickListener(listener, methodName);
        }
    }

    /**
     * 设置回放按钮的delegate方法
     */
    public void setReportActionDelegate(BattleView delegate, String action) {
        // Replaces the replay button's listener, which was created with an empty method name; does
        // nothing when the constructor got no event.
        if (reportButton != null) {
            reportButton.setOnClickListener(delegate, action);
        }
    }
    
    /**
     * 显示掉落物品详情
     */
    protected void showInfo(View view) {
        // Opens an item detail view for the tile's Integer tag; resource tiles carry no tag, so
        // tapping them does nothing.
        int id = 0;
        if (view.getTag() != null) {
            id = (Integer)view.getTag();
            LotteryInfoView infoView = new LotteryInfoView(id);       
            MainController.mainView.addView(infoView);            
            infoView.updateByObjectID(id);       
        }        
    }

    public View getBackButton() {
        return null;
    }

    public void setReportButtonHidden() {
        // INVISIBLE keeps the button's space, so the share button anchored RIGHT_OF it does not
        // move.
        View view = findViewById(BATTLE_END_ACTION_REPORT_TAG);
        if (view != null) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Null when the constructor got no event.
     */
    public TextButton getConfirmButton()
    {
        return confirmButton;
    }

    @Override
    protected void onAttachedToWindow()
    {
            super.onAttachedToWindow();

            // Each attach scales the outer container from nothing to full size around its center
            // over 300 ms.
            ScaleAnimation animation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f
                    , Animation.RELATIVE_TO_SELF, 0.5f
                    , Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(300);
            
            battleInfoView.startAnimation(animation);
        

        // Runs after the panel animation has been started, on every attach.
        AlertView.showOfficerLevelUpAnimation();
    }

}
