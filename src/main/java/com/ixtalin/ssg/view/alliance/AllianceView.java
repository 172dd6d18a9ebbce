/*
 * Shows one alliance on a screen with four tabs: detail, member list, leave messages and
 * management. Each tab's content panel is created the first time its tab is picked, and after that
 * it is only hidden and shown again. The tab panel calls tabSelected, which stores the index;
 * updateContentView then swaps panels and passes the current alliance and viewer type to the
 * visible one. updateWithAlliance must run before join, quit or dismiss, because they read the
 * alliance's id. Those user requests are not carried out here but queued as Action objects on
 * ActionManager.
 */
package com.ixtalin.ssg.view.alliance;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ixtalin.engine.main.Action;
import com.ixtalin.engine.main.ActionManager;
import com.ixtalin.engine.render.Renderer;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.engine.widget.TextButton;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.alliance.Alliance;
import com.ixtalin.ssg.gameUI.common.TabPanelView;
import com.ixtalin.ssg.gameUI.common.TabPanelViewListener;
import com.ixtalin.ssg.gameUI.tutorial.TutorialsInfo;
import com.ixtalin.ssg.gameUI.tutorial.TutorialsManager;
import com.ixtalin.ssg.main.GameAction;
import com.ixtalin.ssg.main.GameView;
import com.ixtalin.ssg.stage.AllianceStage;
import com.ixtalin.ssg.stage.CityStage;
import com.ixtalin.ssg.util.Common;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;
import com.ixtalin.ssg.view.ActionConfirmView;

public class AllianceView extends GameView implements TabPanelViewListener {
  /**
   * Viewer types stored in type: Other means the player's city belongs to a different alliance,
   * Self means it is a member, and Leader means it is a member that leads.
   */
  public static final int AllianceViewTypeOther = 0;
  public static final int AllianceViewTypeSelf = 1;
  public static final int AllianceViewTypeLeader = 2;

  private static final int CREATE_BUTTON_ID = 51;
  private static final int VIEW_MYSELF_BUTTON_ID = 52;

  /**
   * Keeps onLayout from triggering the tutorials more than once for this view.
   */
  private boolean tutorialsStart;
  boolean useAction;
  Alliance alliance;
  /**
   * Set only by updateViewType; stays at its default, Other, until updateWithAlliance runs.
   */
  int type;
  /**
   * Index of the tab whose panel is shown; -1 means none, so the next tabSelected call always
   * refreshes.
   */
  int selectTab;
  private TabPanelView topTabView;

  AllianceDetailView detailView;
  /**
   * The currently visible tab panel; each panel must also be a ViewGroup because it is cast to
   * hide it.
   */
  AllianceViewDelegate contentView;
  AllianceManageView manageView;
  AllianceLeaveMessageView leaveMessageView;
  AllianceMemberListView memberListView;
  TextButton joinButton;
  TextButton quitButton;

  /**
   * alliance starts as null, so selecting tab 0 here only builds and shows the detail panel
   * without filling it.
   */
  public AllianceView(boolean _useAction) {
    super.initWithTitle(Language.LKString("-"), false);
    this.setId(5200);

    this.useAction = _useAction;
    this.alliance = null;
    selectTab = -1;
    addTabButton();
    addActionButton();
    setBackTarget(this, "doClickBack");
    tabSelected(topTabView, 0);
  }

  /**
   * Inside a tutorial, back queues a move to the city stage; otherwise it queues a back action or
   * removes the view directly, depending on useAction.
   */
  public void doClickBack(View v) {
    if(TutorialsManager.getInstance().isInsideTutorials()) {
      ActionManager.addAction(CityStage.class);
    }
    else if(this.useAction) {
      Action action = new Action(GameAction.ACTION_VIEW_BACK);
      ActionManager.addAction(action);
    }
    else {
      this.removeFromSuperView();
    }
  }

  private void addTabButton() {
    String[] array = new String[] {
        Language.LKString("UI_ALLIANCE_TAB_0"),
        Language.LKString("UI_ALLIANCE_TAB_1"),
        Language.LKString("UI_ALLIANCE_TAB_2"),
        Language.LKString("UI_ALLIANCE_TAB_3") };
    topTabView = new TabPanelView(array, true);
    topTabView.setDelegate(this);
    RelativeLayout.LayoutParams tabRect = ViewHelper.getParams2(ViewGroup.LayoutParams.WRAP_CONTENT, this.Scale2x(40), 12, 0, 0, 0);
    this.bottomView.addView(topTabView, tabRect);
  }

  private void addActionButton() {
    RelativeLayout.LayoutParams rect = ViewHelper.getParams2(this.Scale2x(76), this.Scale2x(45), 0, this.Scale2x(18), this.Scale2x(2), 0,
                                                                  11, -1);
    // Both buttons share one layout slot; updateUIWithType never shows both, since join needs type
    // Other and quit needs any other type.
    joinButton = ViewHelper.addTextButtonTo(this.bottomView, 0, this, "doJoin", Language.LKString("UI_JOIN"), rect);
    quitButton = ViewHelper.addTextButtonTo(this.bottomView, 0, this, "doQuit", Language.LKString("UI_LEAVE_ALLIANCE"), rect);

  }

  /**
   * If the detail panel is already current it is only made visible again; otherwise the old panel
   * is hidden and the detail panel is reused or created.
   */
  private void showDetailView() {
    if(contentView != null && contentView == detailView) {
      detailView.setVisibility(View.VISIBLE);
    }
    else {
      if(contentView != null) {
        ((ViewGroup)contentView).setVisibility(View.GONE);
      }
      if(detailView != null) {
        detailView.setVisibility(View.VISIBLE);
        contentView = detailView;
      }
      else {
        detailView = new AllianceDetailView();
        this.mainContentView.addView(detailView);
        contentView = detailView;
      }
    }
  }

  private void showMemberListView() {
    if(contentView == null || contentView != memberListView) {
      if(contentView != null)
        ((ViewGroup)contentView).setVisibility(View.GONE);

      if(memberListView != null) {
        memberListView.setVisibility(View.VISIBLE);
        contentView = memberListView;
        // A reused member list is refreshed at once with the stored alliance and type; a newly
        // created one gets its data from updateContentView.
        memberListView.updateWithAlliance(alliance, type);
      }
      else {
        memberListView = new AllianceMemberListView(this);
        // In ViewGroup.addView, -1 for width and height means MATCH_PARENT, so the panel fills the
        // content area.
        this.mainContentView.addView(memberListView, -1, -1);
        contentView = memberListView;
      }
    }
  }

  public void showManageView() {
    if(contentView == null || contentView != manageView) {
      if(contentView != null)
        ((ViewGroup)contentView).setVisibility(View.GONE);

      if(manageView != null) {
        manageView.setVisibility(View.VISIBLE);
        contentView = manageView;
      }
      else {
        manageView = new AllianceManageView(this);
        this.mainContentView.addView(manageView, -1, -1);
        contentView = manageView;
      }
    }
  }

  private void showLeaveMessageView() {
    if(contentView == null || contentView != leaveMessageView) {
      if(contentView != null) {
        ((ViewGroup)contentView).setVisibility(View.GONE);
      }
      if(leaveMessageView != null) {
        leaveMessageView.setVisibility(View.VISIBLE);
        contentView = leaveMessageView;
      }
      else {
        leaveMessageView = new AllianceLeaveMessageView(this);
        this.mainContentView.addView(leaveMessageView);
        contentView = leaveMessageView;
      }
    }
  }

  @Override
  public void viewLogic() {
  }

  @Override
  public void render(Renderer r) {
  }

  @Override
  public void clean() {
  }

  @Override
  public void tabSelected(TabPanelView tabPanelView, int newIndex) {
    // Picking the tab that is already selected does nothing, which avoids rebuilding and refilling
    // its panel.
    if(newIndex != selectTab) {
      selectTab = newIndex;
      updateContentView();
    }
  }

  private void updateContentView() {
    switch (selectTab) {
      case 0:
        showDetailView();
        break;
      case 1:
        showMemberListView();
        break;
      case 2:
        showLeaveMessageView();
        break;
      case 3:
        showManageView();
        break;
    }
    // Before any alliance is set, the panel is only shown and receives no data.
    if(contentView != null && alliance != null) {
      contentView.updateWithAlliance(alliance, type);
    }
  }

  public void doJoin(View sender) {
    Action action = new Action(GameAction.ACTION_JOIN_ALLIANCE);
    action.int0 = this.alliance.allianceID;
    ActionManager.addAction(action);
  }

  public void doQuit(View view) {
    // The confirm callback is passed as the method name string, so it must keep matching
    // doConfirmQuit.
    ActionConfirmView.showConfirmView(this, Language.LKString("TITLE_LEAVE_ALLIANCE"), Language.LKString("MESSAGE_LEAVE_ALLIANCE"), this, "doConfirmQuit");
  }

  public void doConfirmQuit(View view) {
    Action action = new Action(GameAction.ACTION_LEAVE_ALLIANCE);
    action.int0 = this.alliance.allianceID;
    ActionManager.addAction(action);
  }

  public void doLeave(View sender) {
    ActionConfirmView.showConfirmView(this, Language.LKString("TITLE_LEAVE_ALLIANCE"), Language.LKString("MESSAGE_LEAVE_ALLIANCE"), this, "doCanfirmLeave");
  }

  public void doCanfirmLeave(View view) {
    Action action = new Action(GameAction.ACTION_LEAVE_ALLIANCE);
    action.int0 = this.alliance.allianceID;
    ActionManager.addAction(action);
  }

  /**
   * The order matters: type must be worked out before updateUIWithType reads it. Resetting
   * selectTab to -1 makes the later tabSelected(…, 0) rerun updateContentView even when tab 0 was
   * already showing.
   */
  public void updateWithAlliance(Alliance _alliance) {
    this.alliance = _alliance;
    selectTab = -1;
    this.setTitle(alliance.name);
    updateViewType();
    updateUIWithType();
    contentView.updateWithAlliance(_alliance, type);
    updateContentBgView();
    // A stage view type of 1 opens on the manage tab; in every other case the view falls back to
    // the detail tab.
    if(AllianceStage.getAllianceStageViewType() == 1) {
      topTabView.selectIndex(3);
    }
    else {
      topTabView.selectIndex(0);
      tabSelected(topTabView, 0);
    }

  }

  private void updateUIWithType() {
    // Tab 2 (leave messages) is hidden from outsiders, and tab 3 (manage) is shown only to the
    // leader.
    topTabView.setTabHidden(2, (type == AllianceViewTypeOther));
    topTabView.setTabHidden(3, (type != AllianceViewTypeLeader));
    GameContext context = GameContext.getInstance();
    boolean isSameCountry = alliance.countryID == context.player.country;
    // Example: a non-leader member gets type Self, so join is hidden, quit is shown and tab 3 is
    // hidden.
    joinButton.setVisibility((type == AllianceViewTypeOther && isSameCountry) ? View.VISIBLE : View.GONE);
    quitButton.setVisibility((type == AllianceViewTypeOther || context.city.isLeader()) ? View.GONE : View.VISIBLE);
  }

  private void updateViewType() {
    GameContext context = GameContext.getInstance();
    // Any alliance other than the city's own counts as Other, whatever the player's role there.
    if(context.city.allianceID != alliance.allianceID) {
      type = AllianceViewTypeOther;
    }
    else if(context.city.isLeader()) {
      type = AllianceViewTypeLeader;
    }
    else {
      type = AllianceViewTypeSelf;
    }
  }

  private void updateContentBgView() {
    if(this.alliance != null) {
      String countryBgStr = Common.getCountryBgImageByCountryID(this.alliance.countryID);
      Drawable image = DeviceInfo.getScaleImage(countryBgStr, new Rect(30, 30, 30, 30));
      this.mainContentView.setBackgroundDrawable(image);
    }
  }

  /**
   * The upgrade view is closed only while the manage panel is showing.
   */
  public void handleUpgradeAllianceDone() {
    if(contentView == manageView) {
      manageView.doUpgradeViewClose(null);
    }
  }

  public void updateLeaveMessageArray(Object leaveMessageArray) {
    // Messages that arrive before the leave-message panel exists are dropped.
    if(leaveMessageView != null)
      leaveMessageView.updateWithLeaveMessageArray(leaveMessageArray);
  }

  public void dimissAlliance() {
    Action action = new Action(GameAction.ACTION_DISMISS_ALLIANCE);
    action.int0 = this.alliance.allianceID;
    ActionManager.addAction(action);
  }

  /**
   * Rebuilds the current tab with the stored alliance and type, without changing the selection.
   */
  public void refreshView() {
    updateContentView();
  }

  public void sendAllianceLeaveMessage(String msg) {
    Action action = new Action(GameAction.ACTION_SEND_ALLIANCE_LEAVE_MESSAGE);
    action.string0 = msg;
    ActionManager.addAction(action);
  }

  public void loadAllianceLeaveMessage() {
    Action action = new Action(GameAction.ACTION_LOAD_ALLIANCE_LEAVE_MESSAGE);
    ActionManager.addAction(action);
  }

  @Override
  public View tutorialActionView(final TutorialsInfo info) {
    View view = null;
    switch (info.sign) {
      case 2: {
        view = this.joinButton;
        break;
      }
      case 3: {
        view = backButton;
        break;
      }
    }

    return view;
  }

  @Override
  public boolean tutorialsAction(final TutorialsInfo info) {
    // Only infoType 1 is handled here, by showing the tutorial message; every other type reports
    // false.
    boolean actionSuccess = false;
    switch(info.infoType) {
      case 1: {
        TutorialsManager.showTutorialsMessage(info, this);
        actionSuccess = true;
        break;
      }
    }
    return actionSuccess;
  }

  @Override
  protected void onLayout( boolean changed, int l, int t, int r, int b ) {
    super.onLayout( changed, l, t, r, b );
    // Waits until the view has a real width, then starts the tutorials exactly once.
    if(this.getWidth() > 0) {
        if (!tutorialsStart) {
          tutorialsStart = true;
          TutorialsManager.getInstance().triggerTutorials(this);
        }
    }
  }

  public void processManagerMemberOfficeDone(Action action) {
    if(this.manageView != null) {
      manageView.processManagerMemberOfficeDone(action);
    }
  }
}
