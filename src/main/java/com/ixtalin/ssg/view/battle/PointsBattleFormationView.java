/*
 * Shows the setup screen for one points-battle level: the enemy formations that can be paged with
 * arrow buttons, the player's officers, the level reward, and buttons to fight, quick-fight or
 * edit the formation. The constructor builds every child view once, in an order that lets later
 * views be placed relative to the ids of earlier ones. updatePointsFormation must run first: it
 * stores the data and level that updateButton and doBattleAction read, then refreshes the reward,
 * formation, arrows and officer views. Button taps reach doButtonAction, which may open a confirm
 * dialog before calling doBattleAction, which sends the challenge request.
 */
package com.ixtalin.ssg.view.battle;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.UIButton;
import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.engine.widget.TextButton;
import com.ixtalin.ssg.gameData.DesignData;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.avatar.Officer;
import com.ixtalin.ssg.gameData.battle.PointsBattleData;
import com.ixtalin.ssg.gameData.battle.PointsBattleFormationData;
import com.ixtalin.ssg.gameData.questMission.RewardData;
import com.ixtalin.ssg.gameData.taskforce.Taskforce;
import com.ixtalin.ssg.gameUI.UnitDropGridView;
import com.ixtalin.ssg.gameUI.common.AlertView;
import com.ixtalin.ssg.gameUI.common.TileBGView;
import com.ixtalin.ssg.gameUI.tutorial.TutorialsManager;
import com.ixtalin.ssg.main.StageUtil;
import com.ixtalin.ssg.network.RequestSender;
import com.ixtalin.ssg.util.Common;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;
import com.ixtalin.ssg.view.ActionConfirmView;
import com.ixtalin.ssg.view.item.RewardViewDelegate;
import com.ixtalin.ssg.view.officer.BattleOfficerView;

import java.util.ArrayList;
import java.util.List;

public class PointsBattleFormationView extends UIMainView {
  
  /**
   * Each index is also the offset of that button's view id from ACTION_BUTTON_START_ID, which is
   * how doButtonAction recovers the index from the tapped view.
   */
  public static final int ACTION_BUTTON_INDEX_GO_BATTLE = 0;
  public static final int ACTION_BUTTON_INDEX_QUICK_BATTLE = 1;
  public static final int ACTION_BUTTON_INDEX_FORMATION = 2;
  public static final int ACTION_BUTTON_COUNT = 3;
  
  /**
   * Fixed view ids that RelativeLayout rules refer to, so siblings can be placed relative to each
   * other.
   */
  public static final int ACTION_BUTTON_START_ID = 20480;
  public static final int OFFICER_BG_VIEW_START_VIEW_ID = 4096;
  public static final int OFFICER_BG_VIEW_ID = 8192;
  public static final int REWARD_TITLE_VIEW_ID = 12288;
  public static final int REWARD_VIEW_ID = 12289;
  public static final int FORMATION_VIEW_ID = 16384;
  public static final int REWARD_VIEW_START_ID = 24576;
  public static final int VIP_TIP_LABEL_VIEW_ID = 28672;
  
  public static final int OFFICER_BG_WIDTH = Scale2x(280);
  public static final int OFFICER_BG_HEIGHT = Scale2x(134);
  public static final int REWARD_BG_HEIGHT = Scale2x(103);
  
  public static final int ENEMY_ORDER_INFO_HEIGHT = Scale2x(50);
  public static final int ENEMY_ORDER_INFO_WIDTH = Scale2x(230);
  public static final int FORMATION_VIEW_WIDTH = Scale2x(240);
  public static final int FORMATION_VIEW_HEIGHT = Scale2x(152);
  public static final int ARROW_BUTTON_WIDTH = Scale2x(35);
  public static final int ARROW_BUTTON_HEIGHT = Scale2x(46);
  
  public static final int BG_IMAGE_WIDTH = Scale2x(248);
  public static final int BG_IMAGE_HEIGHT = Scale2x(134);
  
  /**
   * Filled right to left by addActionButton; doBattleAction tells a quick battle from a normal one
   * by reference identity with the entry at ACTION_BUTTON_INDEX_QUICK_BATTLE.
   */
  public TextButton[] actionButtons = new TextButton[ACTION_BUTTON_COUNT];
  private UnitDropGridView formationView;
  private TextView formationInfoLabel;
  private BattleOfficerView battleOfficerView;
  private UIButton leftArrowBtn;
  private UIButton rightArrowBtn;  
  private ViewGroup rewardView;
  private TextView vipTipLabel;
  /**
   * Set by updatePointsFormation; updateButton and doBattleAction read data.campaignID and
   * data.cost without a null check, so they need that call to have happened.
   */
  private PointsBattleData data;
  /**
   * 1-based level: it indexes rewardList at level - 1 and selects bit level - 1 of the
   * points-battle status.
   */
  private int level;
  public List<PointsBattleFormationData> formations;
  /**
   * Index into formations of the enemy formation on screen; reset to 0 on each update and kept
   * within bounds by doChangeFormation.
   */
  private int formationIndex = 0;
  /**
   * Set by the tutorial fake-data methods and passed on with each challenge request.
   */
  public boolean isFakeTutorilaFormation;
     
  public PointsBattleFormationView(){
    // Background first so it sits at the bottom of the child order; the officer view comes before
    // the reward view because the reward view is placed below OFFICER_BG_VIEW_ID.
    addBackground();

    addOfficerView();
    addRewardView();
    addBattleFormationView();
   
    addActionButton();
  }
  
  private void addActionButton(){
    String[] buttonTiltes = {Language.LKString("UI_POINTS_FORMATION_BUTTON_1"), Language.LKString("UI_POINTS_FORMATION_BUTTON_2"), Language.LKString("UI_MAIN_BUTTON_4")};
    int id = ACTION_BUTTON_START_ID;
    int distance = Scale2x(5);
    // Button 0 (go battle, id 20480) is pinned to the parent's right edge, and each later button
    // sits LEFT_OF the id one below its own, so ids 20481 and 20482 run leftward in a row above
    // the VIP label.
    for (int i = 0; i < buttonTiltes.length; i++){
      RelativeLayout.LayoutParams lp = ViewHelper.getParams2(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, distance,   0, 0, new int[]{RelativeLayout.ABOVE, VIP_TIP_LABEL_VIEW_ID});
      if(0 == i){
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
      }
      else{
        lp.addRule(RelativeLayout.LEFT_OF, id - 1);
      }
      TextButton button = ViewHelper.addTextButtonTo(this, id++, this, "doButtonAction",  buttonTiltes[i], lp);
      actionButtons[i] = button;
    }
    
    // Spans from the right edge of button 0 to the left edge of button 2 at the bottom of the
    // parent, so the label lies across the whole width of the button row.
    RelativeLayout.LayoutParams lp = ViewHelper.getParams2(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, null, new int[]{RelativeLayout.ALIGN_RIGHT, ACTION_BUTTON_START_ID,  RelativeLayout.ALIGN_LEFT, ACTION_BUTTON_START_ID + 2,   RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE});    
    vipTipLabel = ViewHelper.addShadowTextViewTo(this, Color.WHITE, Color.BLACK, 12, " ", Typeface.DEFAULT, lp);
    vipTipLabel.setGravity(Gravity.CENTER);
    vipTipLabel.setId(VIP_TIP_LABEL_VIEW_ID);
  }
  
  private void addBattleFormationView(){
    RelativeLayout.LayoutParams lp = ViewHelper.getParams2(FORMATION_VIEW_WIDTH, FORMATION_VIEW_HEIGHT, null, new int[]{RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE, RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE});
    formationView = new UnitDropGridView();
    // Makes the grid show the enemy side of a formation.
    formationView.enemyFormationView = true;
    formationView.setId(FORMATION_VIEW_ID);
    addView(formationView, lp);
    
    lp = ViewHelper.getParams2(ENEMY_ORDER_INFO_WIDTH, ENEMY_ORDER_INFO_HEIGHT, 0, -Scale2x(20),   0, 0, new int[]{RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE, RelativeLayout.ABOVE, FORMATION_VIEW_ID});
    
    formationInfoLabel = ViewHelper.addTextViewTo(this, Color.WHITE, 18, Language.LKString("ENEMY_FORMATION"), lp);
    formationInfoLabel.setBackgroundDrawable(DeviceInfo.getScaleImage("TitlePage_6.png"));
    formationInfoLabel.setGravity(Gravity.CENTER);
    formationInfoLabel.setPadding(0, 0, 0, Scale2x(4));
    
    
    // Unary minus binds before the shift, so this is (-ARROW_BUTTON_HEIGHT) >> 1, about minus half
    // the arrow height, used as a negative margin so the arrows pull up over the formation grid.
    int offsetY = -ARROW_BUTTON_HEIGHT >> 1;
    
    lp = ViewHelper.getParams2(ARROW_BUTTON_WIDTH, ARROW_BUTTON_HEIGHT, 0, 0,   offsetY, 0,  new int[]{RelativeLayout.BELOW, FORMATION_VIEW_ID, RelativeLayout.ALIGN_LEFT, FORMATION_VIEW_ID});
    leftArrowBtn = ViewHelper.addButtonViewTo(this, this, "doChangeFormation", 0, "icon-leftarrow.png", "icon-leftarrow-touch.png", lp);
    
    lp = ViewHelper.getParams2(ARROW_BUTTON_WIDTH, ARROW_BUTTON_HEIGHT, 0, 0,   offsetY, 0,  new int[]{RelativeLayout.BELOW, FORMATION_VIEW_ID, RelativeLayout.ALIGN_RIGHT, FORMATION_VIEW_ID});
    leftArrowBtn.setVisibility(View.INVISIBLE);
    
    // Both arrows use the same image and click method; this one is mirrored through flipX, and
    // doChangeFormation tells them apart by reference. Both start hidden until updateArrowButton
    // runs.
    rightArrowBtn = ViewHelper.addButtonViewTo(this, this, "doChangeFormation", 0, "icon-leftarrow.png", "icon-leftarrow-touch.png", lp);
    rightArrowBtn.flipX = true;
    rightArrowBtn.setVisibility(View.INVISIBLE);
  
  }
  
  private void addRewardView(){
    RelativeLayout.LayoutParams lp = ViewHelper.getParams2(OFFICER_BG_WIDTH, REWARD_BG_HEIGHT, null, new int[]{RelativeLayout.ALIGN_LEFT, OFFICER_BG_VIEW_ID, RelativeLayout.BELOW, OFFICER_BG_VIEW_ID});
  
    TileBGView bgView = new TileBGView("base-blue-large");
    int pad = Scale2x(10);
    bgView.setPadding(pad, pad, pad, pad);
    addView(bgView, lp);
    
    lp = ViewHelper.getParams2(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0,  Scale2x(4), 0,  new int[]{});
    TextView titleText = ViewHelper.addShadowTextViewTo(bgView, Color.BLACK, Color.WHITE, 15, Language.LKString("UI_LOCK_REWARD"), lp);
    titleText.setId(REWARD_TITLE_VIEW_ID);
    
    lp = ViewHelper.getParams2(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0,  Scale2x(6), 0,  new int[]{RelativeLayout.BELOW, REWARD_TITLE_VIEW_ID});
    titleText = ViewHelper.addShadowTextViewTo(bgView, Color.BLACK, Color.WHITE, 15, Language.LKString("DROP"), lp);
    
    lp = ViewHelper.getParams2(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, null, new int[]{RelativeLayout.RIGHT_OF, REWARD_TITLE_VIEW_ID});    
    // Reward icons are put into this container, to the right of the title text, by
    // updatePointsFormation.
    rewardView = ViewHelper.addUIView(bgView, 0, lp);
  }
  
  private void addOfficerView(){
    RelativeLayout.LayoutParams lp = ViewHelper.getParams2(OFFICER_BG_WIDTH, OFFICER_BG_HEIGHT, Scale2x(8), 0,  Scale2x(11), 0, new int[]{});
   
    battleOfficerView = new BattleOfficerView();   
    addView(battleOfficerView, lp);
	
    Drawable bg = DeviceInfo.getScaleImage("bat-name-blue-large.png", DeviceInfo.DEFAULT_HOR_CHUCK_RECT);
    battleOfficerView.setBackgroundDrawable(bg);
	
    battleOfficerView.setId(OFFICER_BG_VIEW_ID);  
    battleOfficerView.setGravity(Gravity.CENTER);
  }
  
  private void addBackground(){
    setBackgroundColor(Color.rgb(0x85, 0x06, 0x24));
    RelativeLayout.LayoutParams lp = ViewHelper.getParams2(BG_IMAGE_WIDTH, BG_IMAGE_HEIGHT, null, new int[]{RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE, RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE});
    
    ImageView imageView = ViewHelper.addImageViewTo(this, "bg-menubase-pattern-a.png", lp);
    // Half opacity (0x80 of 0xFF) so the pattern blends into the background colour.
    imageView.setAlpha(0x80);
  }

  /**
   * Returns without changing anything when data is null or has no formation list for the level.
   * Otherwise level must be at least 1 and within data.rewardList, or the get below throws. The
   * fields are assigned before the refresh calls because each refresh reads them.
   */
  public void updatePointsFormation(PointsBattleData data, int level){
    if(null == data){
      return;
    }
    List<PointsBattleFormationData> formations = data.getFormationData(level);
    if(null == formations){
      return;
    }
            
    this.data = data;
    this.formations = formations;
    this.level = level;
    formationIndex = 0;
    
    RewardData rewardData = data.rewardList.get(level - 1);
    // Cleared first so rewards from an earlier level do not pile up.
    rewardView.removeAllViews();
    RewardViewDelegate.addRewardCommonView(rewardView, rewardData, REWARD_VIEW_START_ID, null, 1, true);
    RewardViewDelegate.addRewardItem(rewardView, rewardData, REWARD_VIEW_START_ID, null, true, false);
    
    updateFormationData();
    updateArrowButton();
    updateOfficerView();
    
    GameContext gameContext = GameContext.getInstance();
    gameContext.battleCampaignChapter = data.chapter;
  }
  
  private void updateFormationData(){
    // Guards against an empty list; with no formations the label and grid keep their previous
    // content.
    if (formationIndex >=0 && formationIndex < formations.size()) {
      // The number shown is 1-based: index 0 shows the first formation.
      String text = String.format(Language.LKString("UI_POINTS_ENEMY_FORMATION"), Common.numberToChinese(formationIndex + 1));
      formationInfoLabel.setText(text);
      
      PointsBattleFormationData formationData = formations.get(formationIndex);
      formationView.updateFormation(formationData.formationData);
    }
  }
  
  public void doMoveToFormation(View v) {  
    // Forwards to a click on the first officer's head icon, reusing whatever handler
    // setOfficerOnClickListener gave it. Also used as the confirm dialog's first button action.
    BattleHeadExpIconView iconView = battleOfficerView.getIconView(0);
    iconView.headIconView.performClick();
  }
  
  public void doButtonAction(View v){         
    // For example, the formation button has id 20482, giving index 2.
    int index = v.getId() - ACTION_BUTTON_START_ID;
    TutorialsManager tutorials = TutorialsManager.getInstance();
    boolean result = tutorials.isMainlineTutorials();
    boolean mainTutor = result;
    
    switch (index) {      
    case ACTION_BUTTON_INDEX_FORMATION:
      doMoveToFormation(v);
      break;
    case ACTION_BUTTON_INDEX_QUICK_BATTLE:
    case ACTION_BUTTON_INDEX_GO_BATTLE:          
      // The population check runs only outside tutorials and when isShowFormationTips is on;
      // otherwise the battle starts straight away.
      if((!mainTutor) && (!tutorials.isInsideTutorials()) && (v != null) && (GameContext.getInstance()).isShowFormationTips){
        for (int i = 0; i < battleOfficerView.getOfficerCount(); i++) {
          Officer officer = battleOfficerView.getOfficer(i);
          GameContext context = GameContext.getInstance();          
          
          Taskforce taskforce = context.getTaskforce(officer.avatarID);
          // An officer with no taskforce counts as population 0, so any officer whose cap is above
          // zero stops the battle with the dialog.
          int population = (taskforce == null) ? 0 : taskforce.population;
          // The first officer below or above its cap opens the confirm dialog and stops. Its
          // second button runs doBattleAction, or doQuickBattleAction for a quick battle.
          if(population != officer.populationCap){
            String targetMethod = (index == ACTION_BUTTON_INDEX_QUICK_BATTLE) ? "doQuickBattleAction" : "doBattleAction";
            ActionConfirmView confirm = new ActionConfirmView(Scale2x(320), Scale2x(180));
            confirm.showWithTitleTwoConfirm(MainController.mainView, Language.LKString("UI_HINTS"), Language.LKString("FORMATION_NOT_FULL_TIPS"), this, "doMoveToFormation", 2176, true, Language.LKString("UI_MAIN_BUTTON_4"));
            confirm.otherConfirmButton.setText(Language.LKString("UI_GO_BATTLE"));
            confirm.otherConfirmMethod = targetMethod;
            return;
          }
        }     
      }
      // Reached when every officer matches its cap or the check was skipped; v is still the tapped
      // button, so doBattleAction can see whether it was quick battle.
      doBattleAction(v);
      break;
    }
  }
  
  /**
   * The dialog's second button for a quick battle: runs it as if the quick-battle button was tapped.
   */
  public void doQuickBattleAction(View v) {
    // The real quick-battle button is passed because doBattleAction picks quick mode by reference
    // identity with it; the dialog's own view would start a normal battle.
    doBattleAction(actionButtons[ACTION_BUTTON_INDEX_QUICK_BATTLE]);
  }
  
  public void doBattleAction(View v) {
    boolean quickBattle = (v == actionButtons[ACTION_BUTTON_INDEX_QUICK_BATTLE]);
    GameContext gameContext = GameContext.getInstance();        
    int actionForce = gameContext.city.cityResource.actionForce;              
    
    // Not enough action force: shows the shortfall and the time to regain it instead of sending a
    // request. For example cost 10 with 7 available gives num 3, and the time is 3 ×
    // actionForceUpdateTime.
    if (data.cost > actionForce) {
      //行动力不足
      int num = data.cost - actionForce;            
      int cost=num*DesignData.getInstance().actionForceUpdateTime;
      String msg = String.format(Language.LKString("ACTION_FORCE_NOT_ENOUGH"),
          num,cost);

      AlertView.showAlert(msg);           
    } else {
      // Set before the VIP check below, so it stays set even when that check returns early.
      gameContext.allowSkipCampBattle = quickBattle;

      int campaignId = GameContext.getInstance().player.avatarID;
      // At least three officer ids are expected, as indexes 0 to 2 are read for the request.
      int[] officers = battleOfficerView.getOfficerIDs();
      if(quickBattle){
        // Level 1 queries VIP function 16, level 3 queries 18. When that function is active for
        // the current VIP level but its remaining count is 0, a VIP message is shown and no
        // request is sent.
        int queryVipID = level + 16 - 1;
        if(gameContext.getCurrentVipLevelFunctionValue(queryVipID) > 0){
          int info = gameContext.getVipFunctionInfoValue(queryVipID);
          if(info == 0){
            StageUtil.showVipMsg(queryVipID);
            return;
          }
        }
      }            
      boolean updateResult = RequestSender.requestCampaignChallenge(officers[0], campaignId, campaignId, officers[1], officers[2], data.campaignID, level, false, isFakeTutorilaFormation,quickBattle);
      // The loading indicator is shown only when the request was actually sent.
      if(updateResult){
        UIMainView currentView = MainController.instance().getCurrentView();
        currentView.startLoading(Language.LKString("LOADING"));
      }
    }
  }
  
  public void doChangeFormation(View v) {
    if(null != formations){
      // Any view other than the left arrow moves forward. At either end the index stays put, and
      // the views are still refreshed.
      if(v == leftArrowBtn){
        if(formationIndex > 0){
          formationIndex --;
        }
      }
      else{
        if(formationIndex < formations.size() - 1){
          formationIndex ++;
        }
      }
      
      updateFormationData();        
      updateArrowButton();  
    }
  }
  
  private void updateArrowButton(){      
    if(null != formations){
      // Left is shown unless on the first formation, right unless on the last; with a single
      // formation both stay hidden.
      leftArrowBtn.setVisibility((formationIndex > 0)?View.VISIBLE:View.INVISIBLE);
      rightArrowBtn.setVisibility((formationIndex < formations.size() - 1)?View.VISIBLE:View.INVISIBLE);
    }
  }
  
  public void setOfficerOnClickListener(View.OnClickListener l, String onClickMethod) {
    battleOfficerView.setOfficerOnClickListener(l, onClickMethod);
  }
    
  public void updateOfficerView(){
    battleOfficerView.updateOfficerIcons();
    
    updateButton();    
  }
  
  private void updateButton(){
    GameContext gameCtx = GameContext.getInstance();
    int status = gameCtx.pointsBattleStatus.getPointsBattleStatus(data.campaignID);
    
    // True when bit level - 1 of the status is clear. For level 2 and status 0b011, bit 1 is set,
    // so pass is false and the quick-battle button and VIP label are shown; a clear bit removes
    // the button with GONE but only hides the label with INVISIBLE.
    boolean pass  = (((1 << (level - 1)) & status) == 0);
    int visible = (pass) ? View.GONE : View.VISIBLE;
    actionButtons[ACTION_BUTTON_INDEX_QUICK_BATTLE].setVisibility(visible);
    
    int vipQueryID = level - 1 + 16;
    int vipValue = gameCtx.getCurrentVipLevelFunctionValue(vipQueryID);
    
    
    vipTipLabel.setVisibility(pass?View.INVISIBLE:View.VISIBLE);
    // With the VIP function active the label shows the remaining count; otherwise it holds a
    // single space.
    if(vipValue > 0){
      int current = gameCtx.getVipFunctionInfoValue(vipQueryID);
      String display = String.format("%s:%d", Language.LKString("UI_AVAILABLE_COUNT"), current);
      vipTipLabel.setText(display);
    }
    else{
      vipTipLabel.setText(" ");
    }
  }
  
  public View getActionButtonByIndex(int index){
    // Returns null for any index outside 0 to ACTION_BUTTON_COUNT - 1.
    if(index >= 0 && index < ACTION_BUTTON_COUNT){
      return actionButtons[index];
    }
    
    return null;
  }
  
  public View getOfficerViewButtonByIndex(int index){
    return battleOfficerView.getIconView(index);
  }

  public void doFormationHightLightAnimation() {
  }

  /**
   * Fills only the first icon with a tutorial officer built from a fixed id, level 10 and
   * population i out of 6, and sets the flag sent with the next challenge request.
   */
  public void doGuanyuFakeData(int i) {
    isFakeTutorilaFormation = true;
    Officer guanyu = new Officer(9406);
    BattleHeadExpIconView headIconView = battleOfficerView.getIconView(0);
    headIconView.update(guanyu);
    guanyu.populationCap = 6;
    headIconView.setLevel(10);
    headIconView.setPopulation(i, 6);
    headIconView.setName(guanyu.name);
  }

  public void doGuanyuFakeDataForSecond(int i) {
    GameContext gameContext = GameContext.getInstance();
    ArrayList<Officer> sortedOfficers = gameContext.getSortedOfficerArray();
    // Does nothing, and leaves the tutorial flag unchanged, when the player has no officers;
    // otherwise the second icon shows the first sorted officer next to the tutorial one.
    if(sortedOfficers.size() > 0){
      isFakeTutorilaFormation = true;
      BattleHeadExpIconView headIconView = battleOfficerView.getIconView(0);
      Officer guanyu = new Officer(9406);
      headIconView.update(guanyu);
      guanyu.populationCap = 6;
      headIconView.setLevel(10);
      headIconView.setPopulation(i, guanyu.populationCap);
      headIconView.setName(guanyu.name);
      
      headIconView = battleOfficerView.getIconView(1);
      headIconView.update(sortedOfficers.get(0));
      headIconView.setVisibility(View.VISIBLE);
    }
  }

}
