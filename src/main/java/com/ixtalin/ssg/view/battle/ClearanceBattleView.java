/*
 * Shows campaigns as a tabbed, paged grid of battle icons and opens a detail view for the one
 * tapped. Each tab picks a campaign type. Common, elite and hero lists come from design data
 * sorted by level. The limited list is requested with an action and arrives through
 * setupCampaignLimitList as campaign and remaining-time pairs, cached until
 * updateClearanceBattleData clears it. Each list change rebuilds one GridView page per ten
 * campaigns inside mScrollLayout, plus a page control, and the arrow buttons follow the page
 * reported to changeSlider. Once a limited list arrives, a once-a-second task on the UI thread
 * counts down the limited times and the action-force refresh timer, then redraws the grid.
 */
package com.ixtalin.ssg.view.battle;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.ixtalin.engine.main.Action;
import com.ixtalin.engine.main.ActionManager;
import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.UIButton;
import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.engine.render.Renderer;
import com.ixtalin.engine.util.Screen;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.engine.widget.LayoutSlideListener;
import com.ixtalin.engine.widget.PageControlView;
import com.ixtalin.engine.widget.ScrollLayout;
import com.ixtalin.ssg.gameData.DesignData;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.avatar.Avatar;
import com.ixtalin.ssg.gameData.avatar.Officer;
import com.ixtalin.ssg.gameData.battle.CampaignInfo;
import com.ixtalin.ssg.gameData.city.CityResource;
import com.ixtalin.ssg.gameData.item.Item;
import com.ixtalin.ssg.gameData.questMission.CityQuest;
import com.ixtalin.ssg.gameData.questMission.QuestInfo;
import com.ixtalin.ssg.gameData.taskforce.Taskforce;
import com.ixtalin.ssg.gameUI.common.CityResourceLabel;
import com.ixtalin.ssg.gameUI.common.RVGUIUtil;
import com.ixtalin.ssg.gameUI.common.TabPanelView;
import com.ixtalin.ssg.gameUI.common.TabPanelViewListener;
import com.ixtalin.ssg.gameUI.tutorial.TutorialsManager;
import com.ixtalin.ssg.main.GameAction;
import com.ixtalin.ssg.main.GameView;
import com.ixtalin.ssg.util.Common;
import com.ixtalin.ssg.util.DataConvertUtil;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;
import com.ixtalin.ssg.view.ActionConfirmView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ClearanceBattleView extends GameView implements AdapterView.OnItemClickListener, LayoutSlideListener, TabPanelViewListener{
	public static final int LEFT_SLIDER_VIEW_ID 	= 501;
	public static final int RIGHT_SLIDER_VIEW_ID 	= 502;
	public static final int MY_OFFICER_TYPE		= 109;
	/**
	 * Same as the adapter's page size, so the page count from addScrollView and the ten-campaign
	 * slice each AppAdapter takes agree.
	 */
	public static final int ICON_VIEW_ONE_PAGE_COUNT = AppAdapter.APP_PAGE_SIZE;
	
	/**
	 * Type constants stored in selectedType. Tabs map to them through getTypeByTag, so the limited
	 * tab's tag is 3 but its type is 0.
	 */
	public static final int BATTLE_TYPE_LIMIT_CAMPAIGN  = 0;
	public static final int BATTLE_TYPE_COMMON_CAMPAIGN = 1;
	public static final int BATTLE_TYPE_ELITE_CAMPAIGN = 2;
	public static final int BATTLE_TYPE_HERO_CAMPAIGN = 3;
	
	/**
	 * Seconds until action force next refreshes, counted down by the limited countdown; 180 while
	 * force is off its cap, -1 when nothing is pending.
	 */
	protected  int actionRefreshTime;
	
	private AttributeSet attrs;
	private DataLoading dataLoad;
	private ScrollLayout mScrollLayout;
	private PageControlView pageControl;
	private UIButton listSliderLeft;        		
	private UIButton listSliderRight;
	private CityResourceLabel resourceLabel;
	private TabPanelView topTabView;
	private ClearanceBattleDetailView detailView;
	
	private ArrayList iconViewArray;
	private ViewGroup contextViewBg;
	
	private AppAdapter[] adapters;
	private int currentPage = 0;
	/**
	 * The list the grid shows; adapter slices and the indices used on a click refer to positions
	 * in it.
	 */
	private ArrayList<CampaignInfo> campaignInfos;
	/**
	 * Cached limited list; null means the next visit to the limited tab sends a new request.
	 */
	private ArrayList<CampaignInfo> campaignLimitInfos;
	/**
	 * Remaining milliseconds per limited campaign, at the same index as in campaignLimitInfos;
	 * lowered by 1000 each second while positive.
	 */
	private int [] limitTime;
	private int limitBattleCount;
	/**
	 * Holds a type constant, not the tab tag; 0 marks the limited list in getView and
	 * doSelectBattle.
	 */
	private int selectedType;
	ArrayList<Officer> totalBattleList;
	// Token of the limited list's once-a-second countdown, apart from the view, which tutorials
	// use as the token of their own delayed runs.
	private final Object limitCountdown = new Object();
	

	public ClearanceBattleView() {

		super();
		
		addBackButton(this, "doBack", false);
		
		this.setBackgroundDrawable(DeviceInfo.getScaleImage("bg-menu.png", new Rect(25,20,25,20)));
		
		// contextViewBg fills the view below a top band of Scale2x(62) left for the tabs and
		// labels.
		RelativeLayout.LayoutParams resPR = ViewHelper.getParams2(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, new Rect(0,Scale2x(62),0,0), new int[]{RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE});
		contextViewBg = ViewHelper.addUIView(this, 0, resPR);
		contextViewBg.setBackgroundDrawable(DeviceInfo.getScaleImage("bg-menubase-b.png", new Rect(25,20,25,20)));
		setupData();
		
		GameContext game = GameContext.getInstance();
		CityResourceLabel cityResView = CityResourceLabel.initWithResource(game.city.cityResource, 9);
		addView(cityResView);
		resourceLabel = cityResView;
		
		// Order matters: the arrows and the scroll layout must exist before tabSelected, because
		// building a tab calls addScrollView and handlePageButton, which use mScrollLayout,
		// dataLoad, pageControl and both arrows.
		addTagHeaderAndView();
		addSliderButton();
        updateClearanceBattleHeadIconView();
        // Tag 0 maps to the common campaigns.
        tabSelected(topTabView, 0);
	}

    private void addTagHeaderAndView(){
		Typeface  font = GAME_FONT;
		String tabImageName = "btn-newtab-base-f2.png";
		String tabSelectedImageName = "btn-newtab-base-g2.png";
		int tabImageSpace = 10;
		String[] tabNames = new String[]{ 
				Language.LKString("CLEARANCE_BATTLE_LEVEL_0"),
				Language.LKString("CLEARANCE_BATTLE_LEVEL_1"),
				Language.LKString("CLEARANCE_BATTLE_LEVEL_2"),
				Language.LKString("CLEARANCE_BATTLE_LEVEL_3")
		};
		
		int textSize = 20;
		int strokeColor = 0xFFFFFFFF;
		int fillColor = 0xFF000000;
		
		Point mGridSize = new Point(UIMainView.Scale2x(76), UIMainView.Scale2x(35));
		topTabView = new TabPanelView(mGridSize,  tabImageSpace, tabImageName, tabSelectedImageName, font, textSize, strokeColor, fillColor, tabNames);
		// With this view as delegate, taps on a tab reach tabSelected.
		topTabView.setDelegate(this);
		
		RelativeLayout.LayoutParams tabParam = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, Scale2x(40),Scale2x(8),0, Scale2x(33),0, new int[]{});
		this.addView(topTabView, tabParam);
		
	}
    
    /**
     * Rebuilds the pages for campaignInfos from scratch: old pages and the old page control are
     * dropped, then one five-column GridView per ten campaigns is added. For example, 23 campaigns
     * give ceil(23/10) = 3 pages holding 10, 10 and 3. Callers set campaignInfos first, and
     * handlePageButton must run afterwards because it reads the new page control.
     */
    private void addScrollView(){
    	
		mScrollLayout.removeAllViews();
    	this.removeView(pageControl);
    	pageControl=null;
    	
    	// Dividing as double keeps the ceiling; integer division would drop a last partial page.
    	int pageNo =(int)Math.ceil((double)campaignInfos.size()/ICON_VIEW_ONE_PAGE_COUNT);
		adapters = new AppAdapter[pageNo];
		for(int index=0;index<pageNo;index++){
		
			GridView appPage = new GridView(getContext());
			// Each adapter receives the whole list and its page index, and keeps only its own
			// slice.
			adapters[index] = new AppAdapter(getContext(), campaignInfos, index);
			appPage.setAdapter(adapters[index]);
		    appPage.setNumColumns(5);
		    appPage.setOnItemClickListener(this);
		    
		    RelativeLayout.LayoutParams resPR = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT, new Rect(15,0,15,0), new int[]{RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE});
		    mScrollLayout.addView(appPage, resPR);

		    appPage.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		    appPage.requestFocus();

		}
		
		pageControl = new PageControlView(getContext());
		RelativeLayout.LayoutParams pageControlParams = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, Scale2x(23), 0,0,0,Scale2x(-16), 
				new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE, RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE});

		addView(pageControl,pageControlParams);
		// Both listeners bind to the same scroll layout after every page is added, since
		// DataLoading records the child count at bind time.
		pageControl.bindScrollViewGroup(mScrollLayout);
		dataLoad.bindScrollViewGroup(mScrollLayout);
		
    }

	/**
	 * Only logs the page-local position; choosing a battle goes through the click listener each
	 * cell sets in getView.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		System.out.println("position="+position);
	}
	
	//add slider button
	private void addSliderButton(){
		
		//left/right arrow
		Drawable imgLeftArrow = DeviceInfo.getScaleImage("icon-leftarrow.png");
		// Both arrows start hidden until handlePageButton shows them. The right arrow is the left
		// image flipped, and both sit at a top margin of (screen height + Scale2x(30)) / 2.
		Drawable imgLeftArrowTouch = DeviceInfo.getScaleImage("icon-leftarrow-touch.png");
		Drawable imgRightArrow = DeviceInfo.getFlipImage("icon-leftarrow.png");
		Drawable imgRightArrowTouch = DeviceInfo.getFlipImage("icon-leftarrow-touch.png");
		
		int btnSizeW = Scale2x(35);
		int btnSizeH = Scale2x(44);
		int marginTop = (Screen.screenHeight + Scale2x(30) ) / 2;
		
		RelativeLayout.LayoutParams paramsLeftArrow = ViewHelper.getParams2(btnSizeW, btnSizeH, new Rect(Scale2x(5), marginTop, 0, 0), new int[]{});
		
		RelativeLayout.LayoutParams paramsRightArrow = ViewHelper.getParams2(btnSizeW, btnSizeH, new Rect(0, marginTop, Scale2x(2), 0), new int[]{RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE});
		
		 // The string names the handler below; doPreSelect and doNextSelect receive the tapped
		 // button as sender.
		 listSliderLeft  = ViewHelper.addButtonViewTo(this, this, "doPreSelect", LEFT_SLIDER_VIEW_ID, imgLeftArrow, imgLeftArrowTouch, paramsLeftArrow);
	     listSliderLeft.setVisibility(View.GONE);
	     
	     listSliderRight = ViewHelper.addButtonViewTo(this, this, "doNextSelect", RIGHT_SLIDER_VIEW_ID, imgRightArrow, imgRightArrowTouch, paramsRightArrow);
	     listSliderRight.setVisibility(View.GONE);
	}
	
	/**
	 * updateCampaignInfo also calls this with a null sender to step back, so it must not use
	 * sender.
	 */
	public void doPreSelect(View sender){
		mScrollLayout.snapToLeft();
	}
	
    public void doNextSelect(View sender){
    	mScrollLayout.snapToRight();
    }
    
    //implements LayoutSlideListener
  	@Override
  	public void changeSlider(int screenIndex){
  		
  		// Called by the scroll layout through its delegate and by updateCampaignInfo; keeps
  		// currentPage in step and redraws the arrows.
  		currentPage = screenIndex;
  		handlePageButton();

  	}
	
	private void setupData() {
		iconViewArray = new ArrayList();
	
	}

	@Override
	public void viewWillShow(){
		super.viewWillShow();
		
		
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
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The countdown reposts itself every second under this token, so detaching must cancel it.
		MainController.cancelPostRun(limitCountdown);
	}
	
	/**
	 * Locked when the requirement in preType2 and preValue2 isn't met: for 5000-5999 a quest
	 * status below preValue2, for 10000-39999 an owned item count below it, e.g. 2 items held
	 * against preValue2 3 locks. Any other preType2 leaves the campaign unlocked.
	 */
	private boolean checkLockStatus(CampaignInfo info) {
		
		boolean isLock = false;
		
        //战役解锁由 任务 或者 道具 解锁
		// 1.任务ID
		if (info.preType2 >= 5000 && info.preType2 <=5999) {
			CityQuest  quest = GameContext.getInstance().cityQuest;
			int titan = quest.getQuestStatus(info.preType2);
			isLock = (titan < info.preValue2)? true : false;
		}
		//2.道具ID
		else if (info.preType2 >= 10000 && info.preType2 <= 39999) {
			GameContext game = GameContext.getInstance();
			isLock = (game.getItemCount(info.preType2) < info.preValue2) ? true: false;
		} 

		return isLock;
	}

	/**
	 * Builds the unlock dialog text from the same preType2 ranges as checkLockStatus, naming the
	 * quest title or the item name; other values give a fixed fallback message.
	 */
	private String checkLockRequestInformation(CampaignInfo info) {
		String msg = "";
		
		//   战役解锁由 任务 或者 道具 解锁
		// 1.任务ID
		if (info.preType2 >= 5000	&& info.preType2 <= 5999) {
			QuestInfo questInfo = DesignData.getInstance().getQuestInfo(info.preType2);
			msg = String.format("解锁该战役需要完成［%s］任务。",
						questInfo.title);
		}	// 2.道具ID
		else if (info.preType2 >= 10000	&& info.preType2 <= 39999) {
			Item item = DesignData.getInstance().getItemData(info.preType2);
			msg = String.format("解锁该战役需要获得［%s］物品。",
						item.name);			
		}	
		else {
			msg = "未知type";
		}
		
		return msg;
	}
	
	
	/**
	 * Picks the icon by wallPaper range: 10001-19999 is an avatar whose id is the value mod 10000,
	 * 20001-29999 an item whose id is the value mod 20000, e.g. 20042 gives item 42. Anything
	 * else, 10000 and 20000 included, shows the error icon.
	 */
	public static Drawable getImageByWallPaper(int wallPaper) {
		Drawable drawable = null;

		int wpID = wallPaper;
		if (wpID > 10000 && wpID <= 19999) {
			drawable = DeviceInfo.getScaleImage(Avatar
					.getAvatarFileName(Math.abs(wpID % 10000)));
		} else if (wpID > 20000 && wpID <= 29999) {
			drawable = DeviceInfo.getScaleImage(Item
					.imageFileWithIcon(Math.abs(wpID % 20000)));
		} else {
			drawable = DeviceInfo.getScaleImage("Alert-icon-errormessage.png");
		}

		return drawable;
	}
	
	/**
	 * Creates the scroll layout inside contextViewBg and the DataLoading helper; must run once,
	 * before the first addScrollView.
	 */
	private void updateClearanceBattleHeadIconView() {

		mScrollLayout = new ScrollLayout(getContext(), attrs);
		
		// Page changes from swiping come back through changeSlider.
		mScrollLayout.delegate = (LayoutSlideListener) this;

		contextViewBg.addView(mScrollLayout, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

		contextViewBg.setPadding(Scale2x(35), Scale2x(10), Scale2x(25), Scale2x(15));
		
		dataLoad = new DataLoading();
		
	}

	/********update uiview********/
	public void updateActionForce(){
		// Resumes and re-triggers tutorials for this view, then refreshes the resource display
		// here and in the open detail view, if any; updateResource also resets the refresh timer.
		TutorialsManager.getInstance().resumeTutorialsAnimation();
		TutorialsManager.getInstance().triggerTutorials(this);
		updateResource();
		if(null !=detailView){
			detailView.updateResource();
		}
	}
	
	public void resetContextOffset(){
		
	}
	/********view delegate********/
	
	public void updateClearanceBattleData(){
		// Acts only while the limited type is selected: clearing the cache makes
		// updateCampaignInfo(3), the limited tab's tag, send a fresh request instead of reusing
		// the old list.
		if (selectedType == 0){
			campaignLimitInfos = null;
			updateCampaignInfo(3);
		}
	}
	
	/**
	 * Reads alternating entries, a campaign at each even index and its remaining time at the next
	 * odd one: [A, 60000, B, 120000] gives limits [A, B] and times [60000, 120000]. A null or
	 * empty list changes nothing. An even entry that isn't a campaign is skipped with its time,
	 * and time_index advances only on adds, so limitTime[i] stays the time of limits.get(i).
	 */
	public void setupCampaignLimitList(List array){
		
		if(array == null || array.size() <=0)
		{
			return;
		}
		
		int count = array.size();
		limitBattleCount = count;
		// Sized to the raw entry count, so every pair has room; slots past the added campaigns
		// stay 0.
		limitTime = new int[count];
		ArrayList<CampaignInfo> limits = new ArrayList<CampaignInfo>();
		// Pairs only: an odd last entry has no time and is ignored.
		int number_battle =  (count >> 1);
		int time_index = 0;
		for(int i=0; i<number_battle; ++i)
		{
			int idx = (i << 1);
			int ti = DataConvertUtil.getIntValue(array, idx+1);
			Object obj = array.get(idx);
			if(obj != null && obj instanceof CampaignInfo)
			{
				CampaignInfo cp = (CampaignInfo)obj;
				limitTime[time_index] = ti;
				limits.add(cp);
				++time_index;
			}
		}
		// Shown and cached at once, so later visits to the limited tab reuse it without a new
		// request.
		campaignInfos = campaignLimitInfos = limits; 
		addScrollView();
		handlePageButton();
		updateLimitCampaignViewAndTime();
		viewWillShow();	
	}
	
	/**
	 * Builds the officer picker for the detail view, so detailView must already exist. Own
	 * officers come first in sorted order, skipping the one the detail view has selected and any
	 * whose taskforce population is 0; each kept one gets MY_OFFICER_TYPE and the player's id.
	 * Invitable officers follow. Capacity is own officers minus one, floored at 0, plus
	 * inviteMaxCount.
	 */
	public void setupCampaignInviteList(ArrayList<Officer> inviteOfficerArray, int inviteMaxCount) {

		ArrayList<Officer> sortedOfficerArray = GameContext.getInstance()
				.getSortedOfficerArray();
		int myOfficerCount = Math.max(0, sortedOfficerArray.size() - 1);
		int selectID = detailView.getSelectedOfficerID();
		int playerID = GameContext.getInstance().player.avatarID;
		
		ArrayList<Officer> showArray = new ArrayList<Officer>();
	
		for (Officer tempOfficer : sortedOfficerArray) {
			
			//以下武将允许其出场,仅限于未被选中且兵数大于0
			if (tempOfficer.avatarID != selectID) {
				if(GameContext.getInstance().getTaskforce(tempOfficer.avatarID).population > 0){
					tempOfficer.officerType = MY_OFFICER_TYPE;
					tempOfficer.playerID = playerID;
					showArray.add(tempOfficer);
				}
				
			}
		}

		//最后面追加上可邀请武将
		for (Officer officer : inviteOfficerArray) {
			showArray.add(officer);
		}

		ClearanceBattleInviteListView clearanceBattleInviteListView = new ClearanceBattleInviteListView(this, myOfficerCount+inviteMaxCount);
		addView(clearanceBattleInviteListView);
		clearanceBattleInviteListView.setSelectedOfficerConfirmDelegate(detailView);//添加对武将列表确认的委托
		clearanceBattleInviteListView.updateInviteMemberData(showArray);

	}
	
	public void setupCampaignViewFormation(Taskforce taskForce, Object tempOfficer){
		
	}
	
	/************tabPanelview delegate****************/
	@Override
	public void tabSelected(TabPanelView tabPanelView, int selectedTag) {
		
		// The tag is turned into a type inside updateCampaignInfo.
		updateCampaignInfo(selectedTag);
		
	}
	
	//tag ： 难度等级
	private int getTypeByTag(int tag){
		// Maps tab order to type constants: 0 common, 1 elite, 2 hero, 3 limited; any other tag
		// passes through as its own value, e.g. 5 stays 5.
		int type = tag;
		switch (tag) {
		case 0:
			type = BATTLE_TYPE_COMMON_CAMPAIGN;
			break;
		case 1:
			type = BATTLE_TYPE_ELITE_CAMPAIGN;
			break;
		case 2:
			type = BATTLE_TYPE_HERO_CAMPAIGN;
			break;
		case 3:
			type = BATTLE_TYPE_LIMIT_CAMPAIGN;
			break;
		default:
			break;
		}
		
		return type;
	}
	
	/**
	 * Switching to the limited type without a cached list only sends a campaign request and
	 * returns, leaving the grid as it was until setupCampaignLimitList delivers. Other types load
	 * that grade's list from design data, sorted by level. The grid is then rebuilt and sent back
	 * to the first page.
	 */
	private void updateCampaignInfo(int selectTag){
		
		int type = getTypeByTag(selectTag);
		
		// Set before the early return, so cells and doSelectBattle already treat the limited type
		// as selected while its list is awaited.
		selectedType = type;
		
		if (type == BATTLE_TYPE_LIMIT_CAMPAIGN)
		{
			if (campaignLimitInfos == null)
			{
				Action action = new Action(GameAction.ACTION_CAMPAIGN_REQUEST);
				action.int0 = 2103;
				ActionManager.addAction(action);

				return;
			}
			else
			{
				campaignInfos = campaignLimitInfos;
			}
		}
		else
		{
		
			
			ArrayList<CampaignInfo> data = DesignData.getInstance().getCampaignInfoByGrade(type);
			
			campaignInfos = getSortedArrayInfo(data);
		}
		addScrollView();
		//reset to first page if the the grid has more than one page
		if(currentPage !=0){
			for(int index=0;index<currentPage;index++){
				doPreSelect(null);
			}
		}
		
		// Sets currentPage to 0 and redraws the arrows for the new page count.
		changeSlider(0);
		
		// Redraws the cells so the limited times show at once.
		if (type == BATTLE_TYPE_LIMIT_CAMPAIGN){
			updateLimitCampaignView();
		}
		
	}
	
	//更新限时战役按钮的数据以及状态
	private void updateLimitCampaignViewAndTime()
	{
		// Each tick, on the UI thread, takes 1000 ms off every positive limited time and redraws
		// all pages. It also counts actionRefreshTime down one second and shows it as m:ss, e.g.
		// 125 becomes 2:05; on reaching 0 it sends a city sync instead. A timer already at 0 or
		// below is left alone.
		MainController.runOnUiThread(new Runnable() {
			public void run() {
				
			for(int i=0; i<limitTime.length; ++i)
				{
					if(limitTime[i] > 0)
						limitTime[i] -= 1000;
				}
			
			for(int i=0; i<adapters.length; ++i)
				adapters[i].notifyDataSetInvalidated();
			if(actionRefreshTime>0){
					
					actionRefreshTime--;
					
					if(actionRefreshTime<=0){
						//sync city's data when time has been zero
						Action action = new Action(GameAction.ACTION_SYNC_CITY);
						ActionManager.addAction(action);
					}else{
						String time = String.format("%d:%02d", actionRefreshTime/60, actionRefreshTime%60);
						resourceLabel.updateActionRefreshTime(time);	
					}
				}
				// Runs again in a second until the view is detached. A list received again starts a
				// new run, which drops the pending one, so one countdown runs.
				MainController.cancelPostRun(limitCountdown);
				MainController.runThread(limitCountdown, this, 1000L);
			}
		});
	}
	
	/**
	 * A refresh countdown of 180 seconds, shown as 3:00, starts whenever action force differs from
	 * its cap; at the cap the timer is set to -1 so the countdown skips it, and the label's time
	 * is cleared.
	 */
	private void updateActionRefreshTime(){
		
		CityResource res = GameContext.getInstance().city.cityResource;
		boolean shouldRefresh =   (res.actionForce != res.actionForceCap);
		
		if(shouldRefresh){
			actionRefreshTime = 180;
		}else{
			
			actionRefreshTime = -1;
			resourceLabel.updateActionRefreshTime(null);
		}
	}
	
	@Override
	public void updateResource(){
		// Runs on every resource update, including from updateActionForce, so each update restarts
		// the timer at 180 while force is off its cap.
		updateActionRefreshTime();
		super.updateResource();
	}
	
	/**
	 * Redraws each page without rebuilding it, so times read from limitTime show at once.
	 */
	private void updateLimitCampaignView()
	{
		for(int i=0; i<adapters.length; ++i)
			adapters[i].notifyDataSetInvalidated();
	}
	
	/**
	 * Sorts the given list in place by ascending level and returns it; a null list is returned as
	 * null.
	 */
	private ArrayList<CampaignInfo> getSortedArrayInfo(ArrayList<CampaignInfo> campaignInfos){
		if (campaignInfos == null)
		{
			return null;
		}
		
		Collections.sort(campaignInfos, new Comparator<CampaignInfo>() {
			public int compare(CampaignInfo object1, CampaignInfo object2) {
				return object1.level - object2.level;
			}
		});
		
		return campaignInfos; 
	}
	
	/**
	 * Hides the left arrow on the first page and the right arrow at index pageControl.count - 1 or
	 * beyond, and animates whichever stays shown. Needs the page control built by addScrollView.
	 */
	private void handlePageButton() {

		int index = currentPage;
		int count = pageControl.count - 1;
		boolean shouldHiddenLeft  = (index <= 0);
		boolean shouldHiddenRight = (index >= count);
		
		 if(shouldHiddenLeft){
			 listSliderLeft.clearAnimation();
		 }else{
			 listSliderLeft.startAnimation(RVGUIUtil.getLeftAnimation());
		 }
		 
		 listSliderLeft.setVisibility(shouldHiddenLeft ? View.GONE : View.VISIBLE);
		 
		 if(shouldHiddenRight){
			 listSliderRight.clearAnimation();
		 }else{
			 listSliderRight.startAnimation(RVGUIUtil.getRightAnimation());
		 }

		 listSliderRight.setVisibility(shouldHiddenRight ? View.GONE : View.VISIBLE);
	
	}
	
	/****do back**********/
	@Override
	public void doBack(View sender) {
		
		// Leaving goes through a back action instead of removing the view here.
		Action action = new Action(GameAction.ACTION_BACK);
		ActionManager.addAction(action);
		
	}
	
	/**
	 * Shows an unlock dialog for a locked campaign, then opens the detail view for it either way.
	 * index is the campaign's position in campaignInfos and is used to read limitTime.
	 */
	public void doSelectBattle(CampaignInfo battleInfo, int index){
		
		boolean isLock = checkLockStatus(battleInfo);
		if(isLock){
			String msg = checkLockRequestInformation(battleInfo);
			
			ActionConfirmView confirm = new ActionConfirmView();
			confirm.showWithTitle(this, "战役解锁", msg, null, null,
					128);
		}
		
		int time_pointer = 0;
		
		// A remaining time is passed only for the limited type once its list has been received.
		// Otherwise (other types, or a cell of the tab before while the list is awaited) 0.
		if(selectedType == BATTLE_TYPE_LIMIT_CAMPAIGN && limitTime != null)
			time_pointer = limitTime[index];
		
		detailView = new ClearanceBattleDetailView(battleInfo, this, time_pointer);
		addView(detailView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);	
	}
	
	/**
	 * Adapter for one grid page: it keeps the slice from page*10 up to page*10+10 of the list it
	 * gets, so positions are page-local, e.g. position 2 on page 1 is campaign 12.
	 */
	class AppAdapter extends BaseAdapter {   
        public  static final int APP_PAGE_SIZE = 10;   
        private static final int GRID_SIZE_WIDTH  = 92;   
		private static final int GRID_SIZE_HEIGHT = 120;
		private static final int GRID_LARGE_WIDTH = 99;
        private static final int OFFICER_HEAD_ICON_VIEW_ID = 9527;
        

       
        private Context mContext;   
        private PackageManager pm;   
        List<CampaignInfo> mList;
           
        public AppAdapter(Context context, ArrayList<CampaignInfo> campaignInfos, int page) {   
            mContext = context;   
            pm = context.getPackageManager();
            mList = new ArrayList<CampaignInfo>();
            for (int i=APP_PAGE_SIZE*page;(i<campaignInfos.size() && i<(page+1)*APP_PAGE_SIZE);i++){
            	
            	mList.add(campaignInfos.get(i));
            	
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
            final CampaignInfo battleInfo = mList.get(position);   
            
            // A new cell is a fixed-size RelativeLayout holding one icon under a known id;
            // recycled cells are found by that id and refilled below.
            if (convertView == null) {
            	RelativeLayout layout = new RelativeLayout(mContext);
            	AbsListView.LayoutParams convertParam = new AbsListView.LayoutParams(Scale2x(GRID_SIZE_WIDTH), Scale2x(GRID_SIZE_HEIGHT));
            	layout.setLayoutParams(convertParam);
            	
            	RelativeLayout.LayoutParams iconParam = ViewHelper.getParams2(Scale2x(GRID_SIZE_WIDTH), Scale2x(GRID_SIZE_HEIGHT), 
            			null,new int[]{RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE});
            	
            	BattleHeadIconView view = new BattleHeadIconView();
            	view.setId(OFFICER_HEAD_ICON_VIEW_ID);
            	layout.addView(view,iconParam);
            	convertView = layout;              	   
            }   
            
            BattleHeadIconView view = (BattleHeadIconView) convertView.findViewById(OFFICER_HEAD_ICON_VIEW_ID);              
            if (battleInfo != null) {
            	view.setTitleName(battleInfo.title);
            	view.setActionValue(battleInfo.preValue1);
            	view.setIconImage(ClearanceBattleView.getImageByWallPaper(battleInfo.wallPaper));
            	// The time label shows only on the limited list, type 0.
            	view.setTimeLabelEnable(selectedType == 0);
            	
            	boolean isLock = checkLockStatus(battleInfo);
            	
            	view.setLock(isLock);
            	view.setLevel(battleInfo.level);
            	
            	if (selectedType == 0 && limitTime!=null)
            	{

                	// limitTime is indexed by position in the whole list, not the page-local
                	// position, so the campaign is looked up in campaignInfos; the first equal
                	// entry's index is used.
                	view.setTimeString(Common.getRemainTimeString(limitTime[campaignInfos.indexOf(battleInfo)]));
            	}
            	
            	view.setTag(battleInfo);
                // The click passes the same whole-list index, which doSelectBattle uses to read
                // the remaining time.
                view.setOnClickListener(new View.OnClickListener() {
					public void onClick(View button) {
						
						doSelectBattle(battleInfo, campaignInfos.indexOf(battleInfo));
						
					}
               });
			}   
            return convertView;   
        }   
           
    }
	
	/**
	 * Records the scroll layout's page count when bound and forwards each screen change to
	 * generatePageControl.
	 */
	class DataLoading{

		private int count;
		
		public DataLoading(){
		}
		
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
}
