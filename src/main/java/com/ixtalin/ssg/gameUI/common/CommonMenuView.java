package com.ixtalin.ssg.gameUI.common;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import com.ixtalin.engine.main.Action;
import com.ixtalin.engine.main.ActionManager;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.city.BuildingData;
import com.ixtalin.ssg.main.GameAction;
import com.ixtalin.ssg.main.GameStage;
import com.ixtalin.ssg.util.Language;
import com.ixtalin.ssg.view.LoginRegister.RegisterAccountView;
import com.ixtalin.ssg.view.LoginRegister.RegisterAccountViewManager;
import com.ixtalin.ssg.view.building.ConstructionView;
import com.ixtalin.ssg.view.city.CityView;

/**
 * Bottom-right menu bar built from city buttons. The badge on the More button shows unread mail
 * plus new battle reports.
 */
public class CommonMenuView extends CityButtonView {
    /**
     * Anchors the bar to the parent's bottom-right corner. The bar is one button height tall and
     * as wide as its buttons.
     */
    public static final RelativeLayout.LayoutParams COMMON_MENU_VIEW_RECT = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, BTN_HEIGHT, 0, Scale2x(4), 0, 0
            , new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE, RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE});
    private Object  additionActionTarget = null;
    private String	additionActionMethods = null;
    private RegisterAccountView accountView;

    /**
     * Buttons are created before checkStatusForFlag so that the More badge already exists when the
     * counts are pushed to it.
     */
    public CommonMenuView(boolean isWorldMenu) {
        super();
        setId(6001);
        this.isWorldMenu = isWorldMenu;
        setAnimationCacheEnabled(true);
        setDrawingCacheEnabled(true);
        addMenuCommonButton();
        checkStatusForFlag();
    }

    private void addMenuCommonButton()
    {
        boolean needShowButton = false;

        MenuButtonType buttonArray[] = {
                MenuButtonType.MenuFriend,
                MenuButtonType.MenuWish,
                MenuButtonType.MenuUpgrade,
                MenuButtonType.MenuOfficer,
                MenuButtonType.MenuMore,
        };

        LayoutParams rect;
        // Button ids start at 200. Each shown button is placed RIGHT_OF the id before it, so the
        // first rule points at 199. The counter only advances for shown types, so hidden ones
        // leave no gap. Example: Friend hidden, Wish and Upgrade shown gives Wish id 200 (right of
        // 199) and Upgrade id 201 (right of 200).
        int counter = 200;
        for(MenuButtonType buttonType:buttonArray)
        {
            needShowButton = CityView.checkNeedShowCityButton(buttonType);
            if(needShowButton == true)
            {
                rect = getButtonLayoutParams();
                rect.addRule(RelativeLayout.RIGHT_OF,counter-1);
                createCityButton(this, this,counter,buttonType,rect);
                counter++;
            }
        }
    }

    /**
     * Adds the help overlay to the parent at -1 by -1 (MATCH_PARENT). If this view is detached,
     * nothing happens.
     */
    public  void doMagnifier(View view)
    {
        HelpView	helpView = new HelpView();
        ViewGroup	parent = (ViewGroup)getParent();
        if(parent != null)
            parent.addView(helpView,-1,-1);
    }

    /**
     * Hands a stage change to ActionManager. Most do* handlers below follow the same pattern with
     * a different stage.
     */
    public void doRefresh(View view)
    {
        Action action = new Action(GameAction.ACTION_CHANGE_STAGE);
        action.stageClass = GameStage.STAGE_OFFICER_WAREHOUSE;
        ActionManager.addAction(action);
    }

    public void doSetting(View view)
    {
        Action  action = new Action(GameAction.ACTION_CHANGE_STAGE);
        action.stageClass = GameStage.STAGE_SETTING;
        ActionManager.addAction(action);
    }

    public void doMail(View view)
    {
        Action action = new Action(GameAction.ACTION_CHANGE_STAGE);
        action.stageClass = GameStage.STAGE_MAIL;
        ActionManager.addAction(action);
    }

    public void doBuild(View view)
    {
        ConstructionView	constructionView = new ConstructionView(0);
        ViewGroup			parent = (ViewGroup)getParent();
        // Clickable, so taps on the construction overlay are consumed instead of reaching the
        // views beneath it.
        parent.addView(constructionView);
        constructionView.setClickable(true);
    }

    public void doEnemyList(View view)
    {
        Action action = new Action(GameAction.ACTION_ENEMY_LIST);
        ActionManager.addAction(action);
    }

    public void doRank(View view)
    {
        Action action = new Action(GameAction.ACTION_CHANGE_STAGE);
        action.stageClass = GameStage.STAGE_LEADER_BOARD;
        ActionManager.addAction(action);
    }

    public void doReport(View view)
    {
        Action  action = new Action(GameAction.ACTION_CHANGE_STAGE);
        action.stageClass = GameStage.STAGE_BATTLE_REPORT;
        ActionManager.addAction(action);
    }

    public  void doShop(View view)
    {
        // building 44 is the shop
        BuildingData building = GameContext.getInstance().city.getBuilding(44);
        // The shop stage opens only when building 44 exists and its level is above 0. Otherwise an
        // alert is shown.
        boolean bought = building !=null && building.level > 0;
        if(bought)
        {
            Action  action = new Action(GameAction.ACTION_CHANGE_STAGE);
            action.stageClass = GameStage.STAGE_RESOURCE;
            ActionManager.addAction(action);
        }
        else
        {
            AlertView.showAlert(Language.LKString("ALERT_SHOP_NO_SHOP"));
        }
    }

    public void doChance(View view)
    {
        Action action = new Action(GameAction.ACTION_CHANGE_STAGE);
        action.stageClass = GameStage.STAGE_CHANCE;
        ActionManager.addAction(action);
    }

    /**
     * Keeps only the latest target and method name; a second call replaces the first.
     */
    public	void addButtonAction(Object targetObject, String methodName)
    {
        additionActionTarget = targetObject;
        additionActionMethods = methodName;
    }

    public void updateMenuStatus()
    {
        checkStatusForFlag();
    }

    protected void doGoBindAccount()
    {
        final ViewParent  parent = this.getParent();
        if(parent != null)
        {
            RegisterAccountViewManager registerAccountViewManager = new RegisterAccountViewManager();
            ((ViewGroup)parent).addView(registerAccountViewManager);
        }
    }

    /**
     * A null mailBox counts as zero unread mail. The sum is posted to this view's queue rather
     * than set inline. Nothing happens if there is no More button.
     */
    public void checkStatusForFlag()
    {
        GameContext context = GameContext.getInstance();
        int unReadMailCount = 0;
        if(context.mailBox != null)
            unReadMailCount = context.mailBox.getUnReadMailCount();
        int unReadReportCount = context.newBattleReportCount;
        final NumberLabel cityLabel = getCityLabel(MenuButtonType.MenuMore);
        final int count  = unReadReportCount + unReadMailCount;
        if(cityLabel != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    cityLabel.setNumber(count);
                }
            });
        }
    }

}
