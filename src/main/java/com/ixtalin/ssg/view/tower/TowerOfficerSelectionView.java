/*
 * Builds a dimmed overlay with a centred panel for picking a tower officer. The panel shows a row
 * of up to three officers from the game context's sorted list, then a paged strip of stock
 * officers the context does not already hold. The constructor filters the stock list and measures
 * a sample head icon before building the panel, title, city row and stock pager, because the
 * layout code after it uses those sizes and fixed view IDs. Every head icon routes through one
 * shared click listener to doOfficerSelect. That method either reports the officer to the listener
 * and closes the overlay, or fills FormationStage's static fields and queues a stage change.
 */
package com.ixtalin.ssg.view.tower;

import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalin.engine.main.Action;
import com.ixtalin.engine.main.ActionManager;
import com.ixtalin.engine.main.UIView;
import com.ixtalin.engine.render.Renderer;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.engine.widget.NewPageLayout;
import com.ixtalin.engine.widget.NewPageLayoutListener;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.avatar.Officer;
import com.ixtalin.ssg.gameData.taskforce.Taskforce;
import com.ixtalin.ssg.main.GameAction;
import com.ixtalin.ssg.stage.FormationStage;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;
import com.ixtalin.ssg.view.battle.BattleHeadExpIconView;

import java.util.ArrayList;
import java.util.List;

public class TowerOfficerSelectionView extends UIView implements NewPageLayoutListener {
    /**
     * Fixed IDs let RelativeLayout rules stack the sections: the city heading goes below the
     * title, and the stock pager goes below its own heading.
     */
    private static final int TITLE_VIEW_ID = 64000;
    private static final int CITY_OFFICER_TITLE_VIEW_ID = 64001;
    private static final int STOCK_OFFICER_TITLE_VIEW_ID = 64002;
    /**
     * Stock officers per pager page; the pager width in addStockOffcerView is also sized to fit
     * exactly this many icons.
     */
    private static final int ONE_PAGE_ITEM_COUNT = 6;
    private static final int HEAD_ICON_VIEW_SPACING = Scale2x(2);
    private ViewGroup mainContentView; //中间显示内容的View
    private final List<Officer> stockOfficers = new ArrayList<Officer>();
    private TowerOfficerSelectionListener listener;
    private BattleHeadExpIconView tutorialsView;

    private final View.OnClickListener officerOnClickListener;

    /**
     * Measured once in the constructor from a 0.7-scale sample icon; every icon built here uses
     * the same 0.7 scale, so the measured size fits all of them.
     */
    private int HEAD_ICON_VIEW_WIDTH;
    private int HEAD_ICON_VIEW_HEIGHT;
    private int towerID = 0;
    /**
     * Tower context received from the caller and only copied into FormationStage when the chosen
     * officer's taskforce has no troops.
     */
    private int towerSeizeIndex = -1;
    private int towerSeizeOfficerID = 0;
    private int towerWillLeaveOfficerID = 0;
    private int towerSeizePlayerID = 0;

    public TowerOfficerSelectionView(List<Officer> _stockOfficers, TowerOfficerSelectionListener _listener
      , int _towerID,int _towerSeizeIndex, int _seizePlayerID, int _towerSeizeOfficerID, int _towerWillLeaveOfficerID){
        // Alpha 100 out of 255 dims whatever lies beneath the overlay without hiding it.
        this.setBackgroundColor(Color.argb(100, 0, 0, 0));
        listener = _listener;
        towerID =_towerID;
        towerSeizeIndex = _towerSeizeIndex;
        towerSeizePlayerID = _seizePlayerID;
        towerSeizeOfficerID = _towerSeizeOfficerID;
        towerWillLeaveOfficerID = _towerWillLeaveOfficerID;

        // A single listener instance serves the city row and every pager icon; the officer is read
        // back from each view's tag.
        officerOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doOfficerSelect(v);
            }
        };

        // Must run before addStockOffcerView, which derives the page count from the filtered list,
        // and before any page is built from it.
        this.updateStockOfficerList(_stockOfficers);
        // This sample icon is only measured and is never added to the view hierarchy.
        BattleHeadExpIconView tempIconView = new BattleHeadExpIconView(0.7f);
        HEAD_ICON_VIEW_WIDTH = tempIconView.getViewWidth();
        HEAD_ICON_VIEW_HEIGHT = tempIconView.getViewHeight();

        // Order matters: the content view must exist first, and each later section anchors below
        // an ID set by the one before it (title, then city heading, then stock heading).
        this.addMaiContentView();

        this.addTitle();

        this.addCityOfficerView();

        this.addStockOffcerView();

        // The back button calls doBack by name, which removes the overlay without notifying the
        // listener.
        ViewHelper.addBackButtonTo(mainContentView, this, "doBack", 0);
    }

    /**
     * Views without an Officer tag are ignored. If the officer's taskforce holds at least one army
     * unit, the officer goes to the listener and the overlay closes. Otherwise the overlay stays
     * open and a change to the formation stage is queued instead.
     */
    private void doOfficerSelect(View view) {
        if (view == null || view.getTag() == null) {
            return;
        }
        Officer selectedOfficer = (Officer) view.getTag();
        Taskforce taskforce = GameContext.getInstance().getTaskforce(selectedOfficer.avatarID);
        if(taskforce != null && taskforce.getArmyTotalCount() > 0){
            if(listener != null){
                listener.towerOfficerSelected(selectedOfficer);
            }
            this.removeFromSuperView();
        }else{    //跳到编辑部队界面
            // All the tower context is written into FormationStage's static fields before the
            // stage-change action is queued.
            FormationStage.playerID = towerSeizePlayerID;
            FormationStage.towerID = towerID;
            FormationStage.towerSeizeIndex = towerSeizeIndex;
            FormationStage.towerSeizeOfficerID = towerSeizeOfficerID;
            FormationStage.towerWillLeaveOfficerID = towerWillLeaveOfficerID;
            FormationStage.FormationViewType = 5;
            Action action = new Action(GameAction.ACTION_CHANGE_STAGE);
            action.stageClass = FormationStage.STAGE_FORMATION;
            ActionManager.addAction(action);
        }
    }



    /**
     * Clears first, so a repeated call replaces the list rather than appending to it. It keeps
     * only officers whose avatarID the game context does not resolve to an officer. A null list
     * leaves the stock empty.
     */
    private void updateStockOfficerList(List<Officer> _stockOfficers) {
        this.stockOfficers.clear();

        if(_stockOfficers != null ){
            GameContext context = GameContext.getInstance();
            for (Officer officer : _stockOfficers) {
                if(context.getOfficerByID(officer.avatarID) == null){
                    this.stockOfficers.add(officer);
                }
            }
        }
    }

    private void addStockOffcerView() {
        RelativeLayout.LayoutParams titleParams = ViewHelper.getParams2(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0, Scale2x(15)+HEAD_ICON_VIEW_HEIGHT, 0,
                new int[]{RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE, RelativeLayout.BELOW, CITY_OFFICER_TITLE_VIEW_ID});
        TextView titleView = ViewHelper.addTextViewTo(mainContentView, Color.BLACK, 11, Language.LKString("TOWER_SELECTION_NOT_BATTLE"), GAME_FONT, titleParams);
        titleView.setId(STOCK_OFFICER_TITLE_VIEW_ID);


        int pageCount = 0;
        if (stockOfficers != null && !stockOfficers.isEmpty()) {
            // Ceiling division: 13 officers give (13 + 5) / 6 = 3 pages, while a null or empty
            // list gives 0 pages.
            pageCount = (stockOfficers.size() + ONE_PAGE_ITEM_COUNT - 1) / ONE_PAGE_ITEM_COUNT;
        }
        // Width fits six icons plus seven spacings; the extra 16 equals the 8 + 8 horizontal
        // padding set on the pager. The height's extra 14 likewise equals the 7 + 7 vertical
        // padding.
        int recyclerViewWidth = HEAD_ICON_VIEW_SPACING * (1 + ONE_PAGE_ITEM_COUNT) + HEAD_ICON_VIEW_WIDTH * ONE_PAGE_ITEM_COUNT + 16;
        int recyclerViewHeight = HEAD_ICON_VIEW_HEIGHT + 12+14;
        RelativeLayout.LayoutParams tempParams = ViewHelper.getParams2(recyclerViewWidth, recyclerViewHeight, null, new int[]{RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE, RelativeLayout.BELOW, STOCK_OFFICER_TITLE_VIEW_ID});

        // This view is passed as the pager's listener, so page content comes from getPageView
        // below.
        NewPageLayout pageLayout = new NewPageLayout(this.getContext(), pageCount, this);
        pageLayout.setBackgroundDrawable(DeviceInfo.getScaleImage("bar-menu-title.png", DeviceInfo.DEFAULT_CHUCK_RECT));
        pageLayout.setPadding(8, 7, 8, 7);
        mainContentView.addView(pageLayout, tempParams);
    }

    /**
     * Lays out three slots in a row. Slot 1 is centred below the heading, slot 0 sits to its left
     * and slot 2 to its right. Each slot shows a head icon for one of the first three sorted
     * officers, or an empty placeholder image.
     */
    private void addCityOfficerView() {
        RelativeLayout.LayoutParams tempParams = ViewHelper.getParams2(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0,  0, Scale2x(10), 0,
                new int[]{RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE, RelativeLayout.BELOW, TITLE_VIEW_ID});
        TextView titleView = ViewHelper.addTextViewTo(mainContentView, Color.BLACK, 11, Language.LKString("TOWER_SELECTION_BATTLE"), GAME_FONT, tempParams);
        titleView.setId(CITY_OFFICER_TITLE_VIEW_ID);

        GameContext context = GameContext.getInstance();
        List<Officer> officerArray = context.getSortedOfficerArray();
        // IDs are set by pre-increment, so the slots get 0x101, 0x102 and 0x103. Slot 0's rules
        // name startID + 2 = 0x102 (the centre slot, added later), and slot 2's rules name
        // startID, which is 0x102 after two increments.
        int startID = 0x100;
        for(int i=0;i<3; ++i){
            final Officer officer;
            if(i==0) {
                /* 左边 */
                tempParams = ViewHelper.getParams2(HEAD_ICON_VIEW_WIDTH, HEAD_ICON_VIEW_HEIGHT, 0, Scale2x(5), 0,  0,
                        new int[]{RelativeLayout.ALIGN_TOP, startID + 2, RelativeLayout.ALIGN_BOTTOM, startID + 2,
                                RelativeLayout.LEFT_OF, startID + 2});
            }else if(i ==1){
                tempParams = ViewHelper.getParams2(HEAD_ICON_VIEW_WIDTH, HEAD_ICON_VIEW_HEIGHT, null,
                        new int[]{RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE, RelativeLayout.BELOW, CITY_OFFICER_TITLE_VIEW_ID});
            }else{
                tempParams = ViewHelper.getParams2(HEAD_ICON_VIEW_WIDTH, HEAD_ICON_VIEW_HEIGHT, Scale2x(5), 0, 0,  0,
                        new int[]{RelativeLayout.ALIGN_TOP, startID, RelativeLayout.ALIGN_BOTTOM, startID,
                                RelativeLayout.RIGHT_OF, startID});
            }

            // With fewer than three sorted officers, the remaining slots get placeholder images.
            officer = i<officerArray.size() ? officerArray.get(i) : null;
            if(officer != null) {
                BattleHeadExpIconView headView = new BattleHeadExpIconView(0.7f);
                mainContentView.addView(headView, tempParams);
                headView.setId(++startID);
                headView.allowInterceptTouchEvent = true;
                headView.setOnClickListener(officerOnClickListener);
                headView.update(officer);
                headView.setTag(officer);
                // Ends up holding the last officer icon added in this row; it stays null if the
                // sorted list is empty, and getTutorialsView returns it.
                tutorialsView = headView;
            }else{
                ImageView iconImageView = ViewHelper.addImageViewTo(mainContentView, "bg-officer-space.png", tempParams);
                iconImageView.setId(++startID);
            }
        }
    }

    private void addTitle() {
        RelativeLayout.LayoutParams titleParams = ViewHelper.getParams2(ViewGroup.LayoutParams.FILL_PARENT, Scale2x(36), 0, 0, 0, 0,
                new int[]{});
        View titleView = ViewHelper.addImageLabelTo(mainContentView, Language.LKString("ARENA_SELECT_OFFICER_TITLE"), 24,
                0xffffffff, 0xff000000, "bar-menu-title.png", titleParams);
        titleView.setId(TITLE_VIEW_ID);
    }

    /**
     * Creates the Scale2x(400) by Scale2x(280) panel centred in the overlay, then adds its
     * stretched background image as the panel's first child.
     */
    private void addMaiContentView() {
        RelativeLayout.LayoutParams params = ViewHelper.getParams2(Scale2x(400),Scale2x(280), null,
                new int[]{RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE});
        mainContentView = ViewHelper.addUIView(this, 0, params);
        params = ViewHelper.getParams2(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, Scale2x(3), Scale2x(3), Scale2x(18), 0, new int[]{});
        ViewHelper.addImageViewTo(mainContentView, "bg-menubase-b.png", params, new Rect(25, 20, 25, 20), null);
    }

    public void doBack(View sender) {
        this.removeFromSuperView();
    }

    @Override
    public void viewLogic() {
    }

    @Override
    public void render(Renderer renderer) {
    }

    @Override
    public void clean() {
    }

    @Override
    public View getPageView(ViewGroup parent, int pageIndex) {
        // Builds one page of up to six stock icons chained left to right, each RIGHT_OF the
        // previous ID. The first icon references 0x1000, which no icon on this page carries. For
        // example, page 1 with 8 stock officers shows indices 6 and 7 and then stops. IDs restart
        // at 0x1001 on every page because each page has its own RelativeLayout.
        RelativeLayout pageView = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams pageViewLayoutParam = ViewHelper.getParams2(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, null, new int[]{});
        // The page is attached to parent here and is also returned to the caller.
        parent.addView(pageView, pageViewLayoutParam);

        final int ITEM_VIEW_ID_START = 0x1000;
        int curCount = 0;
        int itemViewId =ITEM_VIEW_ID_START;
        while (curCount < ONE_PAGE_ITEM_COUNT) {

            int itemIndex = pageIndex * ONE_PAGE_ITEM_COUNT + curCount;
            if (itemIndex >= stockOfficers.size()) {
                break;
            }
            RelativeLayout.LayoutParams tempParams = ViewHelper.getParams2(
                    HEAD_ICON_VIEW_WIDTH, HEAD_ICON_VIEW_HEIGHT, HEAD_ICON_VIEW_SPACING, 0,  HEAD_ICON_VIEW_SPACING, 0,
                    new int[]{RelativeLayout.RIGHT_OF, itemViewId});
            BattleHeadExpIconView headView = new BattleHeadExpIconView(0.7f);
            headView.setOnClickListener(officerOnClickListener);
            pageView.addView(headView, tempParams);
            headView.allowInterceptTouchEvent = true;
            headView.setId(++itemViewId);
            Officer officer = stockOfficers.get(itemIndex);
            headView.update(officer);
            headView.setTag(officer);
            ++curCount;
        }

        return pageView;
    }

    @Override
    public void pageChange(int pageIndex) {

    }

    public View getTutorialsView() {
        return tutorialsView;
    }
}
