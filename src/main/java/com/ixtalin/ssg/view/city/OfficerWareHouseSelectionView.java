/*
 * Lets the player pick one officer from a paged grid of 4 rows by 5 columns per page. It also
 * shows an info panel with the current choice, arrow buttons, an "n/m" page label and a confirm
 * button. The constructor turns viewType into a slot index (place) and stores that slot's officer
 * ID in the static SelectOfficerID. getPageView records the square showing that officer in the
 * static fristSelectView, and the first sized onLayout clicks it so that officer starts selected.
 * Every selection goes through updateByOfficer, which refreshes the info panel and the highlight
 * on the current and previous page. doConfirm refuses officers whose avatarID matches one in
 * GameContext.officers; otherwise it hands the choice to seizeInfoView, then closes.
 */
package com.ixtalin.ssg.view.city;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalin.engine.main.ActionManager;
import com.ixtalin.engine.main.UIButton;
import com.ixtalin.engine.render.Renderer;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.engine.widget.NewPageLayout;
import com.ixtalin.engine.widget.NewPageLayoutListener;
import com.ixtalin.engine.widget.TextButton;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.avatar.Officer;
import com.ixtalin.ssg.gameUI.common.AlertView;
import com.ixtalin.ssg.main.GameView;
import com.ixtalin.ssg.stage.OfficerRelativeStage;
import com.ixtalin.ssg.util.Language;
import com.ixtalin.ssg.view.chance.LotteryInfoView;
import com.ixtalin.ssg.view.officer.OfficerHeadIconView;

import java.util.ArrayList;
import java.util.List;

/**
 * 选武将列表
 * */
public class OfficerWareHouseSelectionView extends GameView implements  NewPageLayoutListener {

    private static final int GRID_SIZE = Scale(30.0F);
    private static final int GRID_SPACING = Scale2x(2);
    /**
     * A page holds ROW_NUMBER * COLUMN_NUMBER = 20 squares; the same product is used for slicing,
     * page count and grid size.
     */
    private static final int ROW_NUMBER = 4;
    private static final int COLUMN_NUMBER = 5;

    private List<Officer> officers;

    private LotteryInfoView   infoView;
    private NewPageLayout     pageLayout;
    private Officer           selectedOfficer;
    private TextButton        confirmButton;

    /**
     * currentGrid is the page index last reported through pageChange. oldGrid is the page that was
     * current at the previous selection; it is refreshed again so the old highlight clears after a
     * page change.
     */
    private int               currentGrid = 0;
    private int oldGrid=0;
    private TextView          pageTextView;
    private UIButton          leftButton;
    private UIButton          rightButton;
	/**
	 * Officers in this list get the round marker (showRound) on their squares.
	 */
	private final List<Officer> battleOfficers;
	
    /**
     * These IDs let sibling views in mainContentView position themselves relative to each other
     * through RelativeLayout rules.
     */
    private static final int  OFFICER_HEAD_VIEW_ID = 35329;
    private static final int  TIPS_VIEW_ID         = 35330;
    private static final int  BUTTON_VIEW_ID       = 35331;
    private static final int  PAGE_TEXT_VIEW_ID    = 35332;
    private static final int  PAGE_VIEW_ID         = 2565;
    
    private final SeizeInfoView seizeInfoView;
    
    /**
     * Both statics are shared by every instance of this view. The ID is reset to 0 once its square
     * is found, and the square is cleared once it has been clicked.
     */
    private static int SelectOfficerID=0;   //需要选择的武将ID
    private static OfficerHeadIconView fristSelectView;            // 列表中要被选中的武将头像控件
    int place=0;
    /**
     * Ensures the automatic first selection happens only once per instance.
     */
    private boolean initRect=false;
    // 选武将的 ViewType
    public static final int SELECT_VIEW_TYPE_UPGRADE_STAR = 0;
    public static final int SELECT_VIEW_TYPE_TRANSFER = 1;
    public static final int SELECT_VIEW_TYPE_TRANSFER_ACCEPT = 2;

    public OfficerWareHouseSelectionView(List<Officer> allOfficers,SeizeInfoView seizeInfoView,List<Officer> battleOfficers, int viewType) {
    	// viewType is a grid view tag; subtracting the base tag gives the slot index
    	place=viewType-2228224;
    	GameContext gameContext = GameContext.getInstance();
    	// pos starts at -1 so the first officer counts as slot 0; for example, place 2 picks the
    	// third officer. The scan stops at the first null entry. If the slot is never reached,
    	// SelectOfficerID is left unchanged.
    	int pos=-1;
    	for(Officer o:gameContext.officers){
    		if(o==null){
    			break;
    		}
    		pos++;
    		if(pos==place){
    			SelectOfficerID=o.avatarID;
    			break;
    		}
    	}
        this.battleOfficers = battleOfficers;
        this.seizeInfoView=seizeInfoView;
        
        // officers must be set before the views are built, because addOfficerPageView calls
        // getPageCount.
        this.officers = allOfficers;
        this.hasBottomView = false;
        this.initWithTitle(Language.LKString( "UI_HOUSE_OFFICER"), false, true, false);

        addTipsTitle();
        addOfficerInfoView();
        addConfirmButton();
        addOfficerPageView();
        addPageTextView();
        // Must run after the page label and both arrow buttons exist, because it writes to all
        // three.
        updatePageChangeUI();


    }

    private void addPageTextView() {
        RelativeLayout.LayoutParams params = ViewHelper.getParams2(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT, 0, 0, 0, -5, RelativeLayout.ABOVE,
                BUTTON_VIEW_ID, RelativeLayout.RIGHT_OF, OFFICER_HEAD_VIEW_ID);
        // The initial text is overwritten by updatePageChangeUI at the end of the constructor.
        pageTextView = ViewHelper.addTextViewTo(mainContentView, Color.WHITE, 12, "1/3", null, params);
        pageTextView.setGravity(Gravity.CENTER);
        pageTextView.setId(PAGE_TEXT_VIEW_ID);
    }

    private void addOfficerPageView() {
        RelativeLayout.LayoutParams params2 = ViewHelper.getParams2(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT, null, RelativeLayout.BELOW, TIPS_VIEW_ID,
                RelativeLayout.ABOVE, PAGE_TEXT_VIEW_ID, RelativeLayout.RIGHT_OF, OFFICER_HEAD_VIEW_ID);
        ViewGroup pageLayoutContainer = ViewHelper.addUIView(mainContentView, 0, params2);

        // layout params for page layout
        params2 = ViewHelper.getParams2(GRID_SIZE * COLUMN_NUMBER + GRID_SPACING * (COLUMN_NUMBER - 1), GRID_SIZE * ROW_NUMBER + GRID_SPACING
                * (ROW_NUMBER - 1), null, RelativeLayout.CENTER_IN_PARENT, -1);
        pageLayout = new NewPageLayout(getContext(), getPageCount(), this);
        pageLayout.setId(PAGE_VIEW_ID);
        pageLayoutContainer.addView(pageLayout, params2);

        // add two arrow button
        int buttonWidth = Scale2x(35), buttonHeight = Scale2x(46);

        // left arrow button
        params2 = ViewHelper.getParams2(buttonWidth, buttonHeight, null, RelativeLayout.CENTER_VERTICAL, -1, RelativeLayout.LEFT_OF, PAGE_VIEW_ID);
        leftButton = new UIButton();
        leftButton.setSimpleImage("icon-leftarrow.png");
        // The handler is named by a string, so it has to match the public doPrePage(View) method
        // below.
        leftButton.setOnClickListener(this, "doPrePage");
        pageLayoutContainer.addView(leftButton, params2);

        // right arrow button
        params2 = ViewHelper.getParams2(buttonWidth, buttonHeight, null, RelativeLayout.CENTER_VERTICAL, -1, RelativeLayout.RIGHT_OF, PAGE_VIEW_ID);
        rightButton = new UIButton();
        // The right arrow reuses the left-arrow image, mirrored with flipX.
        rightButton.flipX = true;
        rightButton.setSimpleImage("icon-leftarrow.png");
        rightButton.setScaleType(ImageView.ScaleType.MATRIX);
        rightButton.setOnClickListener(this, "doNextPage");
        pageLayoutContainer.addView(rightButton, params2);
    }

    private void addConfirmButton() {
        RelativeLayout.LayoutParams params = ViewHelper.getParams2(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, 0, Scale2x(10), 0, Scale2x(10), RelativeLayout.ALIGN_PARENT_RIGHT,
                -1, RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
        confirmButton = ViewHelper.addTextButtonTo(mainContentView, BUTTON_VIEW_ID, this, "doConfirm", Language.LKString("UI_OK"), params);
    }

    public void doGotoChance(View v) {
        OfficerRelativeStage.defaultTab = 0;
        ActionManager.addAction(OfficerRelativeStage.class);
    }

    private void addTipsTitle() {
        RelativeLayout.LayoutParams params2 = ViewHelper.getParams2(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, 0, 0, Scale2x(8), 0, RelativeLayout.CENTER_HORIZONTAL,
                -1);
        String tips = "";
        // Only places 0 to 2 have a direction label; any other value leaves tips empty, and ""
        // goes into the format.
        switch (place) {
		case 0:
			tips = Language.LKString("UI_POINTS_BATTLE_DIR_1");
			break;
		case 1:
			tips = Language.LKString("UI_POINTS_BATTLE_DIR_2");
			break;
		case 2:
			tips = Language.LKString("UI_POINTS_BATTLE_DIR_3");
			break;
		default:
			break;
		}
        
        // The localized CHOOSE_OFFICER string is used as the format, with the direction label
        // filling its %s.
        String str = String.format(Language.LKString("CHOOSE_OFFICER"),tips);

        TextView textView = ViewHelper.addTextViewTo(mainContentView, Color.BLACK, 14, str, params2);
        textView.setId(TIPS_VIEW_ID);
    }

    private void addOfficerInfoView() {
        RelativeLayout.LayoutParams params = ViewHelper.getParams2(LotteryInfoView.INFO_VIEW_WIDTH, RelativeLayout.LayoutParams.WRAP_CONTENT, Scale2x(8), 0, 0, 0, RelativeLayout.BELOW,
                TIPS_VIEW_ID, RelativeLayout.ABOVE, PAGE_TEXT_VIEW_ID);
        infoView = new LotteryInfoView(false, false);
        infoView.showAttachAni = false;
        infoView.setShowType(1);
        infoView.setBackgroundColor(Color.TRANSPARENT);
        mainContentView.addView(infoView, params);
        infoView.setId(OFFICER_HEAD_VIEW_ID);
    }

    public void selectOfficer(Officer officer) {
        // A null officer, or a view built without an officer list, leaves the selection unchanged.
        if ((null != officer) && (null != officers)) {
            selectedOfficer = officer;
            updateByOfficer(selectedOfficer);
        }
    }

    /**
     * If the target officer's square was never built, fristSelectView is null and
     * doGridIconViewOnClick ignores it. Clearing it afterwards makes later calls do nothing.
     */
    public void doSelectfrist() {
    	 doGridIconViewOnClick(fristSelectView);
    	 fristSelectView=null;
    }
    
    public void viewLogic() {
    }

    @Override
    public void render(Renderer renderer) {

    }

    @Override
    public void clean() {
    }

    @Override
    public View getPageView(ViewGroup parentLayout, int pageIndex) {
        if ((null != officers)) {
            List<Officer> pageOfficers = new ArrayList<Officer>();
            int numGridsPerPage = ROW_NUMBER * COLUMN_NUMBER;
            // Takes this page's slice of the list, cut off at the list's end; for example, page 1
            // covers indices 20 to 39.
            for (int i = numGridsPerPage * pageIndex; (i < (pageIndex + 1) * numGridsPerPage) && (i < officers.size()); i++) {
                pageOfficers.add(officers.get((i)));
            }

            // Squares on every page get IDs 100 to 119 in row order. A first-column square goes
            // below the square 5 IDs earlier (the start of the row above). Every other square sits
            // right of, and top-aligned with, the previous ID; for example, ID 107 follows ID 106.
            int defViewId = 100;
            RelativeLayout view = new RelativeLayout(getContext());
            for (int i = 0; i < ROW_NUMBER; i++) {
                for (int j = 0; j < COLUMN_NUMBER; j++) {
                    RelativeLayout.LayoutParams params = ViewHelper.getParams2(GRID_SIZE, GRID_SIZE, null);
                    if (j == 0) {
                        if (i != 0) {
                            params.topMargin = GRID_SPACING;
                            params.addRule(RelativeLayout.BELOW, defViewId - COLUMN_NUMBER);
                        }
                    } else {
                        params.addRule(RelativeLayout.RIGHT_OF, defViewId - 1);
                        params.leftMargin = GRID_SPACING;
                        params.addRule(RelativeLayout.ALIGN_TOP, defViewId - 1);
                    }
                    OfficerHeadIconView square = new OfficerHeadIconView(0);
                    square.setId(defViewId++);
                    int officerIndex = i * COLUMN_NUMBER + j;

                    Officer officer = null;

                    // Squares past the end of the slice get a null officer and show as empty.
                    if (officerIndex < pageOfficers.size()) {
                        officer = pageOfficers.get(officerIndex);
                    }

                    square.setOnClickListener(this, "doGridIconViewOnClick");
                    updateHeadIconView(square, officer);
                    // Resetting SelectOfficerID right away means only the first matching square is
                    // recorded, even if pages are built again.
                    if(officer!=null && SelectOfficerID==officer.avatarID){
                    	SelectOfficerID=0;
                    	fristSelectView=square;
                    }
                    
                    view.addView(square, params);
                }
            }

            // The page is attached to parentLayout here and also returned to the caller.
            parentLayout.addView(view, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            return view;
        } else {
            return null;
        }
    }

    public void updateHeadIconView(OfficerHeadIconView headIconView, Officer officer) {
        headIconView.updateOfficer(officer);
        // Empty squares are disabled. A square is highlighted only when it holds the currently
        // selected officer, compared by reference.
        headIconView.setEnabled(officer != null);
        boolean isSelected = (officer != null) && (officer == selectedOfficer);
        headIconView.setSelected(isSelected);
        headIconView.showRound = isOfficerInBattle(officer);
    }

    private boolean isOfficerInBattle(Officer officer) {
        boolean isFormation = (battleOfficers != null) && (officer != null);
        return isFormation ? battleOfficers.contains(officer) : false;
    }

    public int getPageCount() {
        if (officers == null) {
            return 0;
        } else {
            // Integer division plus one; for example, 25 officers give 25/20+1 = 2 pages, and an
            // empty list gives 1.
            return officers.size() / (ROW_NUMBER * COLUMN_NUMBER) + 1;
        }
    }

    @Override
    public void pageChange(int pageIndex) {
        currentGrid = pageIndex;
        updatePageChangeUI();
    }

    private void updatePageChangeUI() {
        int pageCount = getPageCount();
        String pageString = String.format("%d/%d", currentGrid + 1, pageCount);
        pageTextView.setText(pageString);
        leftButton.setVisibility((currentGrid > 0) ? View.VISIBLE : View.INVISIBLE);
        // The right arrow is hidden on the last page and whenever there are no pages; the left
        // arrow is hidden on page 0.
        boolean enableRightButton = (currentGrid != (pageCount - 1)) && (pageCount > 0);
        rightButton.setVisibility(enableRightButton ? View.VISIBLE : View.INVISIBLE);
    }

    public void doPrePage(View view) {
        // Only asks the page layout to scroll; the label and arrows are updated in pageChange, not
        // here.
        pageLayout.snapToLeft();
    }

    public void doNextPage(View view) {
        pageLayout.snapToRight();
    }

    public void doGridIconViewOnClick(View view) {
        if (view != null && view instanceof OfficerHeadIconView) {
            OfficerHeadIconView headIconView = (OfficerHeadIconView) view;
            // Clicking an empty square passes a null officer, which clears the selection.
            Officer officer = headIconView.officer;
            updateByOfficer(officer);
        }
    }

    private void updateByOfficer(Officer officer) {
        selectedOfficer = officer;
        infoView.updateByObject(selectedOfficer);
        // The current page is refreshed first, then the previous one, so a highlight left on
        // another page is removed. When both are the same page, it is simply refreshed twice.
        updateGridView(currentGrid);
        updateGridView(oldGrid);
        oldGrid=currentGrid;
    }

    public void updateGridView(int page) {
        // Relies on getViewByScreen returning the RelativeLayout built by getPageView, whose
        // children are all OfficerHeadIconView squares.
        ViewGroup pageView = (ViewGroup) pageLayout.getViewByScreen(page);
        int viewCount = pageView.getChildCount();
        for (int i = 0; i < viewCount; i++) {
            OfficerHeadIconView headIconView = (OfficerHeadIconView) pageView.getChildAt(i);
            if (headIconView != null) {
                headIconView.setSelected(headIconView.officer == selectedOfficer);
            }
        }
    }

    public void doConfirm(View view) {
        if(seizeInfoView!=null){
        	GameContext gameContext = GameContext.getInstance();
			// If the chosen officer's avatarID matches any officer in the game context, an alert
			// is shown and the view stays open.
			for (Officer officer : gameContext.officers) {
				if(officer.avatarID==selectedOfficer.avatarID){
					AlertView.showAlert(Language.LKString("CAN_NOT_SELECT_OFFICER"));
					return;
				}
			}
        	seizeInfoView.confirmSelectOfficer(selectedOfficer);
        	// Closes only after seizeInfoView has received the choice. When there is no
        	// seizeInfoView, confirming just closes the view.
        	removeFromSuperView();
        }else{
        	removeFromSuperView();
        }
    }

    @Override
    public void closeView(View view) {
        super.closeView(view);
    }

    public View getOfficerView() {
        // Returns the first square of the page currently shown, the one with ID 100.
        return ((ViewGroup)pageLayout.getCurrentView()).getChildAt(0);
    }

    public View getConfirmButton() {
        return confirmButton;
    }
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    	super.onLayout(changed, l, t, r, b);
    	// Waits for a non-zero size, so the page squares exist before the automatic click;
    	// initRect keeps this to a single run.
    	if(this.getWidth()!=0&&this.getHeight()!=0 && !initRect){
			initRect=true;
			doSelectfrist();
		}
    }
}
