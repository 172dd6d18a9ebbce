/*
 * Builds an alliance entry screen: a dimmed full-screen layer, a centered panel with a logo and
 * message on the left, four stacked buttons on the right, a title label and a back button. Each
 * button is wired by method name through ViewHelper to a public do* method. That method stacks a
 * new full-screen child view on top of this one: create, search, or one of three
 * AllianceNewListView modes. Two of these paths also queue a GameAction through ActionManager. The
 * search child calls back into startSearchAlliance, and the first layout pass starts the tutorial
 * system, which then calls tutorialsAction.
 */
package com.ixtalin.ssg.view.alliance;

import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalin.engine.main.Action;
import com.ixtalin.engine.main.ActionManager;
import com.ixtalin.engine.render.Renderer;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.engine.widget.TextButton;
import com.ixtalin.ssg.gameUI.tutorial.TutorialsInfo;
import com.ixtalin.ssg.gameUI.tutorial.TutorialsManager;
import com.ixtalin.ssg.main.GameAction;
import com.ixtalin.ssg.main.GameView;
import com.ixtalin.ssg.util.DataConvertUtil;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;

public class AllianceNotAddView extends GameView{
    
    /**
     * Panel ids used as RelativeLayout anchors; addTitle aligns the title to LEFT_VIEW_ID, so the
     * left panel must already be in mainView when the title is added.
     */
    public static final int LEFT_VIEW_ID = 3585;
    public static final int RIGHT_VIEW_ID = 3586;
    public static final int RES_VIEW_ID = 3587;

    private ViewGroup mainView;
    private ViewGroup LeftView;
    private ViewGroup RightView;

    private TextButton CreateBtn;
    private TextButton SrerchBtn;
    private TextButton JoinBtn;
    private TextButton ListBtn;

    private TextView titleText;

    /**
     * Reassigned by doShowWaitAcceptList, doShowAlliancelist and startSearchAlliance, so it refers
     * to the most recently created list view.
     */
    public AllianceNewListView allianceListView;
    private AllianceCreateView createView;
    private AllianceSearchView searchView;

    //TuTuLock标记
    private boolean tutorialLock = false;

    /**
     * The order of steps matters: mainView must exist before the left panel, right panel and title
     * are added into it, and the title's layout rules refer to LEFT_VIEW_ID, which is set in
     * addLeftView.
     */
    public AllianceNotAddView()
    {
        setBackTarget(this, "doBack");
        setBackgroundDrawable(DeviceInfo.getScaleImage("bg-loading1.png"));
        addMainView();
        addLeftView();
        addRightView();
        addTitle();
        addBackButton();

        setId(5300);
    }

    private void addMainView()
    {
        // This full-size layer, colored by getColorWithWhite(0, 0.3f), is added first so that it
        // lies beneath the centered panel added next.
        ViewHelper.addUIView(this, DataConvertUtil.getColorWithWhite(0, 0.3f), new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
        RelativeLayout.LayoutParams params = ViewHelper.getParams2(Scale2x(470), Scale2x(270), 0, 0, 0, 0, new int[]{RelativeLayout.CENTER_IN_PARENT, -1});
        mainView = ViewHelper.addUIView(this, 0, params);
        mainView.setId(61456);
        mainView.setBackgroundDrawable(DeviceInfo.getScaleImage("bg-menubase-n-a.png", new Rect(30, 30, 30, 30)));
    }

    private void addLeftView()
    {
        //左面板
        RelativeLayout.LayoutParams params = ViewHelper.getParams2(Scale2x(245), Scale2x(230),Scale2x(15),Scale2x(15),Scale2x(15),Scale2x(15), new int[]{RelativeLayout.ALIGN_PARENT_LEFT, -1,RelativeLayout.ALIGN_PARENT_TOP,-1});
        LeftView = ViewHelper.addUIView(mainView, 0, params);
        LeftView.setBackgroundDrawable(DeviceInfo.getScaleImage("bg-menuplank.png", new Rect(-1, 30, 20, 30)));
        LeftView.setId(LEFT_VIEW_ID);

        //logo 加描述
        RelativeLayout.LayoutParams params2 = ViewHelper.getParams2(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT,Scale2x(25), Scale2x(20),  Scale2x(50), Scale2x(10), new int[]{RelativeLayout.CENTER_IN_PARENT, -1});
        ViewGroup logoView = ViewHelper.addUIView(LeftView, 0, params2);

        params2 = ViewHelper.getParams2(Scale2x(200), Scale2x(130),Scale2x(10),Scale2x(10), Scale2x(0), Scale2x(0), new int[]{ RelativeLayout.ALIGN_PARENT_TOP,-1});
        ImageView logoImg = ViewHelper.addImageViewTo(logoView, "Allyintro_1.png", params2);
        // The logo needs an id because the description text below it is positioned with
        // RelativeLayout.BELOW against that id.
        logoImg.setId(200);

        params2 = ViewHelper.getParams2(Scale2x(200), Scale2x(50), Scale2x(5),Scale2x(5), Scale2x(5), 0, new int[]{ RelativeLayout.BELOW, logoImg.getId()});
        ViewHelper.addTextViewTo(logoView, Color.argb(255,70,70,70), 12, Language.LKString("ALLIANCE_NOT_ADD_MESSAGE"), params2);
    }

    /**
     * Stacks four equally sized buttons in the right panel. The first aligns to the panel's
     * top-right, and each later one goes BELOW the previous one by id, so the ids 400 to 403 must
     * be set right after each button is made. Each handler is given as a method name string, so
     * renaming doCreate, doShowSearchView, doShowWaitAcceptList or doShowAlliancelist means
     * changing these strings too.
     */
    private void addRightView()
    {
        //自定义textbutton 大小

        final int btnWidth = 166;
        final int btnHeight = 48;
        int marginH = 10;
        int marginL = 15;
        int textSize = 25;
        
        //右视图
        RelativeLayout.LayoutParams params = ViewHelper.getParams2(Scale2x(190), Scale2x(230),Scale2x(15),Scale2x(15),Scale2x(15),Scale2x(15), new int[]{RelativeLayout.ALIGN_PARENT_RIGHT, -1,RelativeLayout.ALIGN_PARENT_TOP,-1});
        RightView = ViewHelper.addUIView(mainView, 0, params);
        RightView.setId(RIGHT_VIEW_ID);

        //创建联盟
        params = ViewHelper.getParams2(Scale2x(btnWidth), Scale2x(btnHeight), Scale2x(marginH),Scale2x(0), Scale2x(marginL), 0, new int[]{ RelativeLayout.ALIGN_PARENT_RIGHT,-1,RelativeLayout.ALIGN_PARENT_TOP,-1});
        CreateBtn = ViewHelper.addTextButtonTo(RightView, this, "doCreate", Language.LKString("UI_CREATE_ALLIANCE"), textSize, "btn-base-l-sml.png", new Rect(0, -1, -1, -1), params);
        CreateBtn.setId(400);

        //搜索联盟
        params = ViewHelper.getParams2(Scale2x(btnWidth), Scale2x(btnHeight), Scale2x(0), 0, Scale2x(5), 0, new int[]{RelativeLayout.BELOW, CreateBtn.getId(), RelativeLayout.ALIGN_PARENT_RIGHT, -1});
        SrerchBtn = ViewHelper.addTextButtonTo(RightView, this, "doShowSearchView", Language.LKString("UI_SEARCH_ALLIANCE"), textSize, "btn-base-l-sml.png", new Rect(0, -1, -1, -1), params);
        SrerchBtn.setId(401);

        //申请加入
        params = ViewHelper.getParams2(Scale2x(btnWidth), Scale2x(btnHeight), Scale2x(0), 0, Scale2x(5), 0, new int[]{RelativeLayout.BELOW, 401,  RelativeLayout.ALIGN_PARENT_RIGHT, -1});
        // Its params refer to the search button's id as the literal 401, and the list button's
        // params use 402 for this button, so those literals must match the setId calls.
        JoinBtn = ViewHelper.addTextButtonTo(RightView, this, "doShowWaitAcceptList", Language.LKString("ALLIANCE_JOIN"), textSize, "btn-base-l-sml.png", new Rect(0, -1, -1, -1), params);
        JoinBtn.setId(402);

        //联盟列表
        params = ViewHelper.getParams2(Scale2x(btnWidth), Scale2x(btnHeight), Scale2x(0), 0, Scale2x(5), 0, new int[]{RelativeLayout.BELOW, 402, RelativeLayout.ALIGN_PARENT_RIGHT, -1});
        ListBtn = ViewHelper.addTextButtonTo(RightView, this, "doShowAlliancelist", Language.LKString("ALLIANCE_LIST"), textSize, "btn-base-l-sml.png", new Rect(0, -1, -1, -1), params);
        ListBtn.setId(403);
    }


    
    /**
     * The back button is added to this view rather than to the panel, so it aligns to the
     * top-right of the whole screen; it also calls doBack by name.
     */
    protected void addBackButton()
    {
        RelativeLayout.LayoutParams params2 = ViewHelper.getParams2(Scale2x(38), Scale2x(40), Scale2x(10), Scale2x(20), Scale2x(18), 0, new int[]{RelativeLayout.ALIGN_PARENT_TOP,-1,RelativeLayout.ALIGN_PARENT_RIGHT,-1});
        backButton = ViewHelper.addBackButtonTo(this, this, "doBack", 0,params2);

    }

    /**
     * This view is not removed here; going back is left to whatever handles the queued
     * ACTION_BACK.
     */
    @Override
    public void doBack(View v)
    {
        Action action = new Action(GameAction.ACTION_BACK);
        ActionManager.addAction(action);
    }

    private void addTitle()
    {
        // Aligned to the left panel's left and top edges through LEFT_VIEW_ID, which only resolves
        // because the title and the left panel are both children of mainView.
        RelativeLayout.LayoutParams params = ViewHelper.getParams2( Scale2x(235), Scale2x(32), Scale2x(5), 0, Scale2x(-5), 0, new int[]{RelativeLayout.ALIGN_LEFT,LEFT_VIEW_ID, RelativeLayout.ALIGN_TOP, LEFT_VIEW_ID});
        titleText = ViewHelper.addImageLabelTo(mainView, Language.LKString("ALLIANCE_NOT_ADD_TITLE"), 18, Color.argb(255, 70, 70, 70), 0, "bg-title-base.png", new Rect(-1, 0, -1, 0), params);
        titleText.setId(10086);
    }




    /**
     * A fresh create view is built on each click and added full-size on top, and the createView
     * field is overwritten each time.
     */
    public void doCreate(View sender)
    {

        createView = new AllianceCreateView();
        addView(createView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
    }

    public void doShowSearchView(View sender)
    {
        // respondTarget is set so the search view's button calls back into startSearchAlliance on
        // this view.
        searchView = new AllianceSearchView();
        searchView.respondTarget = this;
        addView(searchView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
    }

    public void doShowWaitAcceptList(View sender)
    {
        // The list modes differ only by constructor argument and queued action: mode 0 here queues
        // a wait-approve request, mode 2 queues nothing, and mode 1 from a search queues a search
        // request.
        allianceListView = new AllianceNewListView(0);
        addView(allianceListView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        Action action = new Action(GameAction.ACTION_GET_WAIT_APPROVE_ALLIANCE);
        ActionManager.addAction(action);
    }

    public void doShowAlliancelist(View v)
    {
        allianceListView = new AllianceNewListView(2);
        addView(allianceListView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
    }

    //Tutorials
    @Override
    public boolean tutorialsAction(TutorialsInfo info){
        // The result stays true for any type or sign not matched. For type 2 with sign 1, it is
        // false only when ListBtn is not yet ready; otherwise the arrow is shown at ListBtn and
        // true is returned.
        boolean handled = true;
        switch (info.infoType) {
            case 2:
                switch (info.sign) {
                    case 1:
                    {
                        View target = ListBtn;
                        if(TutorialsManager.checkViewIsReady(target, this, this))
                            TutorialsManager.showTutorialsArrow(info, this, this, target, true);
                        else return false;
                    }
                    break;
                }
                break;
        }
        return handled;
    }

    /**
     * Called from AllianceSearchView with the typed text, which may be empty. It closes the search
     * view, opens a mode 1 list, and queues ACTION_SEARCH_ALLIANCE carrying the name in string0.
     */
    public void startSearchAlliance(String  nameString)
    {
        if (searchView != null) {
            searchView.removeFromSuperView();
        }
        
        allianceListView = new AllianceNewListView(1);
        addView(allianceListView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        
        Action action = new Action(GameAction.ACTION_SEARCH_ALLIANCE);
        action.string0 = nameString;
        ActionManager.addAction(action);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // onLayout runs on every layout pass, including those caused by adding child views;
        // tutorialLock makes the tutorials trigger only on the first pass.
        if(tutorialLock == false){
            tutorialLock = true;
            TutorialsManager.getInstance().triggerTutorials(this);
        }
    }

    /**
     * Empty hook bodies: this view has no logic, rendering or cleanup of its own beyond its
     * Android child views.
     */
    @Override
    public void viewLogic()
    {
    }

    @Override
    public void render(Renderer r)
    {
    }

    @Override
    public void clean()
    {
    }

}
