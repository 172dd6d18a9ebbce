/*
 * Shows every loaded officer as a paged grid, ten per page in five columns, and lets the player
 * pick up to two before confirming. updateInviteMemberData appends officers to officerArray and
 * calls addScrollView. addScrollView rebuilds the ScrollLayout pages, each backed by an AppAdapter
 * slice, plus the page indicator. Tapping an officer's icon goes to doSelectedOfficer, which
 * toggles that officer in the selection list, and the confirm button hands the list to the detail
 * view set through setSelectedOfficerConfirmDelegate, then closes. Page changes reported by the
 * ScrollLayout come back through changeSlider, which shows or hides the left and right arrow
 * buttons.
 */
package com.ixtalin.ssg.view.battle;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.ixtalin.engine.main.UIButton;
import com.ixtalin.engine.render.Renderer;
import com.ixtalin.engine.util.Screen;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.engine.widget.LayoutSlideListener;
import com.ixtalin.engine.widget.PageControlView;
import com.ixtalin.engine.widget.ScrollLayout;
import com.ixtalin.ssg.gameData.DesignData;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.avatar.Officer;
import com.ixtalin.ssg.gameData.taskforce.OfficerData;
import com.ixtalin.ssg.main.GameView;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the ScrollLayout's slide delegate and as the click listener of every page grid, so it
 * sees both page changes and item taps.
 */
public class ClearanceBattleInviteListView extends GameView implements AdapterView.OnItemClickListener, LayoutSlideListener{

	/**
	 * Drives the page count in addScrollView instead of officerArray's size, so pages beyond the
	 * loaded officers come out empty.
	 */
	private int officerTotalCount;
	
	/**
	 * Every officer loaded so far; updateInviteMemberData only appends to it, and selection
	 * positions refer to indices in this list.
	 */
	ArrayList<Officer> officerArray;

	private AppAdapter[] adapters;
	private ScrollLayout mScrollLayout;
	private PageControlView pageControl;
	/**
	 * Index of the page the ScrollLayout last reported through changeSlider; starts on the first
	 * page.
	 */
	private int currentPage = 0;
	private ClearanceBattleView ownerView;
	/**
	 * Receives the selection on confirm; it must be set through setSelectedOfficerConfirmDelegate
	 * before the confirm button is pressed.
	 */
	private ClearanceBattleDetailView actionDelegate;
	private AttributeSet attrs;
	private ViewGroup contextViewBg;
	private DataLoading dataLoad;
	
	private UIButton listSliderLeft, listSliderRight;

	/**
	 * Officers picked for the invite, oldest first; doSelectedOfficer never leaves more than two
	 * here.
	 */
	private ArrayList<Officer> selectInviteOfficerArray;
	
	/**
	 * Marker views paired with selected officers; doSelectedOfficer finds one by comparing its id
	 * with the officer's playerID.
	 */
	private ArrayList<View> selectViewArray;
	
	public ClearanceBattleInviteListView(ClearanceBattleView battleView, int officerTotal) {
		super.initWithTitle(Language.LKString("CLEARANCE_BATTLE_MEMBER_LIST"), false);
		setBottomHidden();
		
		this.ownerView = battleView;
		this.officerTotalCount = officerTotal;
		// The lists are created before any layout work so that later data loading and click
		// handling can add to them at once.
		setupData();
        
        RelativeLayout.LayoutParams u1Rect = ViewHelper.getParams2(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, new android.graphics.Rect(0,Scale2x(-6),0,Scale2x(15)), new int[]{RelativeLayout.CENTER_HORIZONTAL,-1});
        contextViewBg = ViewHelper.addUIView(mainContentView, 0, u1Rect);
        
        mScrollLayout = new ScrollLayout(getContext(),attrs);
        // Page changes from the scroll layout call back into changeSlider.
        mScrollLayout.delegate = this;
        RelativeLayout.LayoutParams rect = ViewHelper.getParams2(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT,null,new int[]{RelativeLayout.CENTER_IN_PARENT,-1});
        contextViewBg.addView(mScrollLayout,rect);

        contextViewBg.setPadding(Scale2x(33), 0, Scale2x(25), Scale2x(15));

        // Created before any pages exist; addScrollView binds it once the pages are built.
        dataLoad = new DataLoading();
        addSliderButton();
		
		RelativeLayout.LayoutParams rect2 = ViewHelper.getParams2(Scale2x(90), Scale2x(35),0,0,0,0, new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM, -1, RelativeLayout.CENTER_HORIZONTAL, -1});
		// The handler is passed as a method name string, so it must match doComfirmInviteMember
		// exactly.
		ViewHelper.addTextButtonTo(mainContentView, 0, this, "doComfirmInviteMember", Language.LKString("CLEARANCE_BATTLE_COMFIRM_INVITE"), rect2);
	}

	
	private void setupData() {
		officerArray = new ArrayList<Officer>();
		selectInviteOfficerArray = new ArrayList<Officer>();
		selectViewArray = new ArrayList<View>();
	}

	
	@Override
	public void viewLogic() {
		
	}
	
	@Override
	public void render(Renderer renderer){
	}

	@Override
	public void clean(){
	}

	private void addScrollView(){
		// Rebuilding starts from an empty layout and drops the old page indicator, so repeated
		// calls don't stack pages or indicators.
		mScrollLayout.removeAllViews();
		if(pageControl != null){
			this.removeView(pageControl);
            pageControl = null;
		}
		// Ten officers per page, rounded up: 23 gives ceil(2.3) = 3 pages. A total of 0 gives 0,
		// which is raised to 1 so one empty page still shows.
		int pageNo = (int) Math.ceil(officerTotalCount / (double) AppAdapter.APP_PAGE_SIZE);
		if(pageNo == 0){
			pageNo = 1;
		}
		System.out.println("officer.size()" + officerTotalCount);
		System.out.println("pageNo = " + pageNo);
		adapters = new AppAdapter[pageNo];
		for (int i = 0; i < pageNo; i++) {
			GridView appPage = new GridView(getContext());

			// Each adapter takes its own ten-item slice of officerArray when built, so officers
			// appended later only show after another rebuild.
			adapters[i] = new AppAdapter(getContext(), officerArray, i);
			appPage.setAdapter(adapters[i]);
			appPage.setNumColumns(5);
			appPage.setOnItemClickListener(this);
			
			RelativeLayout.LayoutParams rect2 = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, new Rect(17,0,15,0), new int[]{RelativeLayout.CENTER_IN_PARENT, -1});
			mScrollLayout.addView(appPage, rect2);
			appPage.setDescendantFocusability(GridView.FOCUS_BLOCK_DESCENDANTS);  
			appPage.requestFocus();
		}
		pageControl = new PageControlView(this.getContext());
		RelativeLayout.LayoutParams rect = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, Scale2x(23), 0, 0, 0, Scale2x(-16), new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM, -1, RelativeLayout.CENTER_HORIZONTAL, -1});
        this.addView(pageControl, rect);
        // Both bindings run after the loop so they see every page already added.
        pageControl.bindScrollViewGroup(mScrollLayout);
        dataLoad.bindScrollViewGroup(mScrollLayout);
	}
	
    /**
     * Grid item clicks only log the position; selection goes through the click listener each icon
     * view gets in getView.
     */
    @Override  
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {  
            System.out.println("position=" + position);   
    } 
    
    /**
     * Records the page count at bind time and forwards each screen change from the layout to
     * generatePageControl.
     */
    class DataLoading{  
        private int count;  
        public void bindScrollViewGroup(ScrollLayout scrollViewGroup){   
            this.count = scrollViewGroup.getChildCount();  
            scrollViewGroup.setOnScreenChangeListenerDataLoad(new ScrollLayout.OnScreenChangeListenerDataLoad() {  
                
                @Override  
                public void onScreenChange(int currentIndex) {  
                        generatePageControl(currentIndex);  
                }  
            }); 
        }  
        
        private void generatePageControl(int currentIndex){  
        }  
        
    }
    
    class AppAdapter extends BaseAdapter {

        private static final int GRID_SIZE_WIDTH = 92;

        private static final int GRID_SIZE_HEIGHT = 120;

        private static final int GRID_LARGE_WIDTH = 99;

        private static final int OFFICER_HEAD_ICON_VIEW_ID = 0x333;

        public static final int APP_PAGE_SIZE = 10;

        private Context mContext;

        List<Officer> mList;
        private PackageManager pm;

        public AppAdapter(Context context, ArrayList<Officer> officers,
                int page) {
            mContext = context;
            pm = context.getPackageManager();
            mList = new ArrayList<Officer>();
            // Slice bounds: page 2 covers indices 20 to 29. With 23 officers the loop stops at the
            // list size and keeps 20 to 22, and a page past the end stays empty.
            final int startIndex = APP_PAGE_SIZE * page;
            final int endIndex = startIndex + APP_PAGE_SIZE;
            for (int index = startIndex; (index < officers.size())
                    && (index < endIndex); index++) {
                mList.add(officers.get(index));
            }
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
        	final Officer officer = mList.get(position);
            // A cell is built only when no recycled view is offered. The head icon gets a fixed id
            // so the icon of a recycled cell can be found again below.
            if (convertView == null) {
                final RelativeLayout layout = new RelativeLayout(mContext);
                layout.setBackgroundDrawable(DeviceInfo.getScaleImage("bg-team-warreportbase.png", new Rect(-1,-1,-1,-1)));
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                        Scale2x(GRID_SIZE_WIDTH), Scale2x(GRID_SIZE_HEIGHT)+ 20);
                layout.setLayoutParams(params);
                
                final BattleDetailIconView headView = new BattleDetailIconView();
                headView.setId(OFFICER_HEAD_ICON_VIEW_ID);
                
                layout.addView(headView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                convertView = layout;
               
            }
            final BattleDetailIconView view = (BattleDetailIconView) convertView.findViewById(OFFICER_HEAD_ICON_VIEW_ID);
            final BattleDetailIconView currentView = view;
            
            if(officer != null){
            	DesignData designData = DesignData.getInstance();
            	OfficerData officerData = designData.getOfficerData(officer.avatarID);
            	String commandName = officer.name;
                // When the officer still carries its design default name, the city name is shown
                // as commander name instead.
                if(officer.name.equals(officerData.officerName)){
                    commandName = GameContext.getInstance().city.name;
                }
                view.setCommanderName(commandName);
                view.setName(officerData.officerName);
                view.setLevel(officer.getLevel());
                view.setPopulation(officer.populationCap);              
                view.setIconImage(officer.icon);
                view.setGradeImage(officer.getOfficerGrade());
                view.setViewActionDelegate(ClearanceBattleInviteListView.this, "doViewOfficerFormation");
                // The officer is stored as the view's tag, so a recycled cell carries the officer
                // of its current position.
                currentView.setTag(officer);
                
                view.setOnClickListener(new View.OnClickListener() {
                	
                    @Override
                    public void onClick(View v) {
                        System.out.println("view is click & info " + officer.name);
                        
                        // indexOf maps the page-local officer back to its position in the full
                        // officerArray, which is the index doSelectedOfficer expects. It returns
                        // the first equal entry, or -1 if there is none, and doSelectedOfficer
                        // rejects -1.
                        ClearanceBattleInviteListView.this.doSelectedOfficer(currentView, officerArray.indexOf(officer));
                    }

                   
                });                

                // Cooldown display is switched on for a positive cooldown and off otherwise.
                if(officer.cooldown > 0){
                    view.setCooldownTimeEnable(true, officer.cooldown);
                }else{
                    view.setCooldownTimeEnable(false, officer.cooldown);
                }
            }
            return convertView;
        }
    }  
    

	/*
	 *  the first & the next button logic 
	 */
	private void addSliderButton()
	{
		Drawable preSliderImage = DeviceInfo.getScaleImage("icon-leftarrow.png");
		Drawable preSliderTouchImage = DeviceInfo.getScaleImage("icon-leftarrow-touch.png");
		
		// The right arrow reuses the left-arrow images through getFlipImage.
		Drawable nextSliderImage = DeviceInfo.getFlipImage("icon-leftarrow.png");
		Drawable nextSliderTouchImage = DeviceInfo.getFlipImage("icon-leftarrow-touch.png");

		// Both arrows share one vertical offset: half of the screen height plus a scaled 30.
		int top = (Screen.screenHeight + Scale2x(30)) / 2;
		RelativeLayout.LayoutParams leftPos = ViewHelper.getParams2(Scale2x(35), Scale2x(44), new Rect(Scale2x(5), top, 0, 0), new int[]{});
		RelativeLayout.LayoutParams rightPos = ViewHelper.getParams2(Scale2x(35), Scale2x(44), new Rect(0, top, Scale2x(2), 0), new int[]{RelativeLayout.ALIGN_PARENT_RIGHT, -1});
		
		this.listSliderLeft = ViewHelper.addButtonViewTo(this, this, "doPreSelect", 0x1F5, preSliderImage, preSliderTouchImage, leftPos);
		// Both arrows start hidden; handlePageButton reveals them once pages exist.
		listSliderLeft.setVisibility(View.GONE);
		this.listSliderRight = ViewHelper.addButtonViewTo(this, this, "doNextSelect", 0x1F6, nextSliderImage, nextSliderTouchImage, rightPos);
		listSliderRight.setVisibility(View.GONE);
	}
	
	public void doPreSelect(View v){
		// Called by name from the left arrow button registered in addSliderButton; doNextSelect
		// plays the same role for the right arrow.
		mScrollLayout.snapToLeft();
	}
	
	public void doNextSelect(View v){
		mScrollLayout.snapToRight();
	}
	
	@Override
	public void changeSlider(int index) {
		// Called by the ScrollLayout, as its delegate, with the new page index.
		currentPage = index;
        
        handlePageButton();
	}
	
    private void handlePageButton(){
    	int pageIndex = currentPage;
    	// Reads pageControl from addScrollView, so this must not run before the pages are built.
    	// With 3 pages, index 0 hides left and shows right, index 1 shows both, and index 2 shows
    	// left and hides right.
    	int maxPagaIndex = pageControl.count - 1;

    	listSliderLeft.setVisibility(pageIndex <= 0 ? View.GONE : View.VISIBLE);
    	listSliderRight.setVisibility(pageIndex < maxPagaIndex ? View.VISIBLE : View.GONE);
    }

    public void updateInviteMemberData(ArrayList<Officer> officerArr)
    {
    	// A null or empty list adds nothing but still rebuilds the pages, giving at least one
    	// empty page.
    	if(officerArr == null || officerArr.size() == 0){
    		
    	}else{
    		// Officers are appended to those already loaded, so passing the same list twice
    		// duplicates its entries.
    		for(int i=0; i<officerArr.size(); i++){
    			officerArray.add(officerArr.get(i));
    		}
    	}
    	
    	// Pages must be rebuilt before handlePageButton, which reads the new page count.
    	addScrollView(); 	
    	
    	handlePageButton();
    }

	
	public void doComfirmInviteMember(View view){
		// Passes the selection list field itself to the detail view before this view closes.
		actionDelegate.updateInviteButtonView(selectInviteOfficerArray);
		closeView(view);
	}


	protected void doSelectedOfficer(BattleDetailIconView view, int position) {
		// Officers whose icon shows a cooldown can't be selected.
		if(view.enableCooldownTime){
			return;
		}
		// The position is the officer's index in the whole officerArray; anything out of range
		// is ignored.
		if(position < 0 || position >= officerArray.size()){
			return;
		}
		Officer headOfficer = officerArray.get(position);
		// A second tap on a selected officer deselects it.
		if(selectInviteOfficerArray.contains(headOfficer)){
			selectInviteOfficerArray.remove(headOfficer);
			
			for(View subView : selectViewArray){
				if(subView.getId() == headOfficer.playerID){
					subView.setVisibility(View.GONE);
					// Returning right after the remove keeps the for-each loop from advancing over
					// the modified list.
					selectViewArray.remove(subView);
					return;
				}
			}
			// no matching marker view: the officer simply stays deselected
			return;
		}
		
		selectInviteOfficerArray.add(headOfficer);
		// At most two officers stay selected: picking A, B, then C removes A, leaving B and C, and
		// hides the oldest marker view if one exists.
		if(selectInviteOfficerArray.size() > 2){
			selectInviteOfficerArray.remove(0);
			if(!selectViewArray.isEmpty()){
				View subView = selectViewArray.get(0);
				subView.setVisibility(View.GONE);
				selectViewArray.remove(0);
			}
		}
		
	}
	
	
	public void setSelectedOfficerConfirmDelegate(ClearanceBattleDetailView detailView) {
		actionDelegate = detailView;
	}


}
