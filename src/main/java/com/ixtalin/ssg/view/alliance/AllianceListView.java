/*
 * Shows the alliances of one country at a time, with one tab for each of four countries, and
 * offers create, search and wait-approval actions. Picking a tab either queues a load action for
 * that country or calls updateData. updateData copies GameContext's sorted list into allianceArray
 * and hands the same list to the adapter, so the adapter's row count and getAlliance read the same
 * data. Taps on rows and on buttons only queue GameAction actions; no network or stage work
 * happens here. The tutorial hooks stay inactive until the view has been laid out with a nonzero
 * width, and they switch off again when the view is detached.
 */
package com.ixtalin.ssg.view.alliance;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalin.engine.main.Action;
import com.ixtalin.engine.main.ActionManager;
import com.ixtalin.engine.render.Renderer;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.engine.widget.TextButton;
import com.ixtalin.ssg.gameData.DesignData;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.alliance.Alliance;
import com.ixtalin.ssg.gameUI.common.AlertView;
import com.ixtalin.ssg.gameUI.common.ResourceItem;
import com.ixtalin.ssg.gameUI.common.TabPanelView;
import com.ixtalin.ssg.gameUI.common.TabPanelViewListener;
import com.ixtalin.ssg.gameUI.tutorial.TutorialsInfo;
import com.ixtalin.ssg.gameUI.tutorial.TutorialsManager;
import com.ixtalin.ssg.main.GameAction;
import com.ixtalin.ssg.main.GameStage;
import com.ixtalin.ssg.main.GameView;
import com.ixtalin.ssg.stage.AllianceStage;
import com.ixtalin.ssg.stage.RechargeStage;
import com.ixtalin.ssg.util.Common;
import com.ixtalin.ssg.util.DataConvertUtil;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;
import com.ixtalin.ssg.util.ResourceUtil;
import com.ixtalin.ssg.view.ActionConfirmView;

import java.util.ArrayList;

public class AllianceListView extends GameView implements TabPanelViewListener {
	/**
	 * Sent as int1, the page length, in each load request, and used by updateData to decide
	 * whether a country has more pages.
	 */
	public static final int		ALLIANCE_LIST_PAGE_SIZE = 20;
	private static final int	LISTVIEW_ID				= 555;
	private ListView			allianceTableView;
	/**
	 * Replaced as a whole in updateData, and read by the row click listener, getAlliance (and so
	 * every cell) and getCellBottomView.
	 */
	ArrayList<Alliance>			allianceArray			= new ArrayList<Alliance>();
	ViewGroup					contentBgView;
	private MyListviewAdapter	listAdapter;
	/**
	 * Tab index from 0 to 3, range-checked in tabSelected; it indexes currListIndex and
	 * isLastPage.
	 */
	int							selectedCountry;
	Alliance					selectedAlliance;
	/**
	 * Set from the city's allianceID on each updateData.
	 */
	int							viewerAlliance;
	private TabPanelView		topTabView;
	/**
	 * Start index of the loaded list for each country; the four slots match the four tabs.
	 */
	int[]						currListIndex			= new int[4];
	/**
	 * Once a country's slot is true, allianceUpdateMore queues nothing more for that country.
	 */
	boolean[]					isLastPage				= new boolean[4];
	TextButton					createButton, searchButton, waitAccepButton;
	int							headButtonAlpha;
	TextView					tipLabel;

	// 展现层类
	AllianceCreateView			createView;
	/**
	 * Kept so that startSearchAlliance can remove the search view before it queues the search.
	 */
	private AllianceSearchView	searchView;

	// 点击联盟显示联盟的详细信息
	private AdapterView.OnItemClickListener	listener	= new AdapterView.OnItemClickListener() {
															// The position is checked against the current list
															// size, so a stale position after a list swap is
															// ignored; a valid tap queues a member load for that
															// alliance's ID in int0.
															public void onItemClick(
																	AdapterView<?> p,
																	View v,
																	int position,
																	long id)
															{
																if (allianceArray != null)
																{
																	int count = allianceArray
																			.size();
																	if (position < count)
																	{
																		Alliance o = allianceArray
																				.get(position);
																		// 加载联盟成员
																		Action a = new Action(
																				GameAction.ACTION_LOAD_ALLIANCE_MEMBERS);
																		a.int0 = o.allianceID;
																		ActionManager.addAction(a);
																	}
																}
															}
														};

	String						identifier1, identifier2;

	@SuppressWarnings("deprecation")
	public AllianceListView(){
		super.initWithTitle(Language.LKString("TITLE_ALLIANCE"), false);
		super.setBottomHidden();
		super.setId(5200);

		identifier1 = "alliance-view";
		identifier2 = "alliance-view-last";
		// Sends the title bar's back button to doBack.
		this.setBackTarget(this, "doBack");

		// Order matters: contentBgView must exist before the list is added into it, and topTabView
		// and listAdapter must exist before tabSelected runs, because tabSelected reaches
		// updateData, which writes to the adapter.
		addTabButton();
		addContentBgView();
		addTableTitle();
		addAllianceListTable();
		addActionButton();

		// Called directly so the data loads for the player's own country; selectIndex then only
		// highlights that tab.
		this.tabSelected(topTabView, GameContext.getInstance().player.country);
		topTabView.selectIndex(GameContext.getInstance().player.country);

	}

	@Override
	public void doBack(View sender)
	{
		// Going back is queued as an action; the view does not remove itself.
		Action a = new Action(GameAction.ACTION_BACK);
		ActionManager.addAction(a);
	}

	private void addTabButton()
	{
		int textSize = 20;
		Typeface font = GAME_FONT;
		String choose_normal_image = "btn-newtab-base-f2.png";
		String choose_highlight_image = "btn-newtab-base-g2.png";
		int span = 10;
		// There is one tab for each country, labelled from the COUNTRY_NAME_0 to COUNTRY_NAME_3
		// language keys, and the tab index is used as the country ID.
		String[] items = new String[4];
		for (int i = 0; i < 4; i++)
		{
			items[i] = Language.LKString(String.format("COUNTRY_NAME_%d", i));
		}
		Point size = new Point(Scale2x(76), Scale2x(35));
		topTabView = new TabPanelView(size, span, choose_normal_image,
				choose_highlight_image, font, textSize, Color.WHITE,
				Color.BLACK, items);
		topTabView.setDelegate(this);
		RelativeLayout.LayoutParams rect = ViewHelper.getParams2(Scale2x(345),
				Scale2x(40), Scale2x(8), 0, Scale2x(45), 0);
		this.addView(topTabView, rect);
	}

	private void addContentBgView()
	{
		RelativeLayout.LayoutParams rect = ViewHelper.getParams2(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0, 0,
				Scale2x(80), Scale2x(40));

		Drawable bgImage;
		// Starts with country 0's background; updateContentBg swaps it for the selected country's
		// background.
		String imageName = Common.getCountryBgImageByCountryID(0);

		Rect rc = new Rect(30, 30, 30, 30);
		bgImage = DeviceInfo.getScaleImage(imageName, rc);

		contentBgView = ViewHelper.addStretchableImage(this, bgImage, rect);
	}

	private void addTableTitle()
	{
		RelativeLayout.LayoutParams rect = null;
		RelativeLayout.LayoutParams rect2 = null;
		RelativeLayout.LayoutParams rect3 = null;

		// The three headers at x 55, 195 and 315 label the cell columns for name, member count and
		// development value, which sit at 40, 180 and 300 inside each row.
		rect = ViewHelper.getTLParams(Scale2x(120), Scale2x(25), Scale2x(55),
				Scale2x(80));
		rect2 = ViewHelper
				.getTLParams(Scale2x(80), Scale2x(25), Scale2x(195), Scale2x(80));
		rect3 = ViewHelper
				.getTLParams(Scale2x(80), Scale2x(25), Scale2x(315), Scale2x(80));

		TextView tv;
		tv = ViewHelper.addShadowTextViewTo(this, Color.WHITE, Color.BLACK, 18,
				Language.LKString("UI_ALLIANCE"), rect);
		tv.setGravity(Gravity.CENTER);
		tv = ViewHelper.addShadowTextViewTo(this, Color.WHITE, Color.BLACK, 18,
				Language.LKString("UI_PEOPLE_NUMBER"), rect2);
		tv.setGravity(Gravity.CENTER);
		tv = ViewHelper.addShadowTextViewTo(this, Color.WHITE, Color.BLACK, 18,
				Language.LKString("UI_DEVELOPING_VALUE"), rect3);
		tv.setGravity(Gravity.CENTER);
	}

	private void addAllianceListTable()
	{
		RelativeLayout.LayoutParams rect = ViewHelper.getParams2(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Scale2x(15),
				Scale2x(15), Scale2x(22), Scale2x(16));

		// The adapter starts with its own empty list; updateData later points it at allianceArray.
		listAdapter = new MyListviewAdapter(getContext(),
				new ArrayList<Alliance>());

		ListView listview = ViewHelper.addListViewTo(contentBgView,
				LISTVIEW_ID, listAdapter, rect);
		// A transparent cache color hint and no divider let the country background show through
		// between rows while scrolling.
		listview.setCacheColorHint(0);
		listview.setDivider(null);

		allianceTableView = listview;

		allianceTableView.setOnItemClickListener(listener);

	}

	private void addActionButton()
	{
		// The IDs run 655360 to 655362, and each button sits LEFT_OF the next ID. The last one
		// names 655363, which no view has, so alignWithParent makes it fall back to the parent as
		// its anchor.
		int space = Scale2x(10);
		int currID = 655360;
		boolean hasAlliance = GameContext.getInstance().hasAlliance();

		RelativeLayout.LayoutParams layoutParams = ViewHelper.getParams2(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, space, 0,
				Scale2x(4), RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE,
				RelativeLayout.LEFT_OF, currID + 1);
		layoutParams.alignWithParent = true;
		waitAccepButton = ViewHelper
				.addTextButtonTo(mainContentView, 0, this,
						"doShowWaitAcceptList",
						Language.LKString("UI_ALLIANCE_WAIT_ACCEPT"), layoutParams);
		waitAccepButton.setId(currID++);
		layoutParams = ViewHelper
				.getParams2(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
						0, space, 0, Scale2x(4), RelativeLayout.ALIGN_PARENT_BOTTOM,
						RelativeLayout.TRUE, RelativeLayout.LEFT_OF, currID + 1);
		layoutParams.alignWithParent = true;
		searchButton = ViewHelper.addTextButtonTo(mainContentView, 0, this,
				"doShowSearchView", Language.LKString("UI_SEARCH"), layoutParams);
		searchButton.setId(currID++);
		layoutParams = ViewHelper
				.getParams2(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
						0, space, 0, Scale2x(4), RelativeLayout.ALIGN_PARENT_BOTTOM,
						RelativeLayout.TRUE, RelativeLayout.LEFT_OF, currID + 1);
		layoutParams.alignWithParent = true;
		createButton = ViewHelper.addTextButtonTo(mainContentView, 0, this,
				"doCreate", Language.LKString("UI_ALLIANCE_CREATE"), layoutParams);
		createButton.setId(currID++);
		// A player who already has an alliance keeps only Search. alignWithParent lets Search
		// anchor to the parent once Create is GONE.
		if (hasAlliance)
		{
			waitAccepButton.setVisibility(GONE);
			createButton.setVisibility(GONE);
		}
	}

	@Override
	public void viewLogic()
	{
	}

	@Override
	public void render(Renderer renderer)
	{
	}

	@Override
	public void clean()
	{
	}

	private void updateContentBg()
	{
		Drawable img;
		Rect rc = new Rect(30, 30, 30, 30);
		String imageName = Common.getCountryBgImageByCountryID(selectedCountry);
		img = DeviceInfo.getScaleImage(imageName, rc);

		// If the image lookup returns null, the previous background stays.
		if (img != null)
			contentBgView.setBackgroundDrawable(img);
	}

	private void updateButtonShineView()
	{
		// TODO:把按钮选中的效果呈现出来
	}

	@Override
	public void tabSelected(TabPanelView tabPanelView, int index)
	{
		// Only indexes 0 to 3 are valid; anything else leaves the view unchanged.
		if (index < 0 || index > 3)
			return;

		/**
		 * 1.设置当前选中国家index 2.更新背景 3.更新按钮选中效果 4.更新联盟列表
		 */
		selectedCountry = index;
		updateContentBg();
		updateButtonShineView();
		// Only a country's first visit asks for data. For example, the first time tab 2 is opened,
		// slot 2 is at index 0 and not on its last page, so a load with int0=0, int1=20 and int2=2
		// is queued. Later visits just rebuild the list from GameContext.
		if (currListIndex[selectedCountry] == 0 && isLastPage[selectedCountry] == false)
		{
			allianceUpdateMore(0);
		} else
		{
			updateData();
		}
	}

	private void allianceUpdateMore(int index)
	{
		// A negative start or a country already on its last page queues nothing.
		if (index < 0 || isLastPage[selectedCountry]) return;
		Action a = new Action(GameAction.ACTION_LOAD_ALLIANCE);
		a.int0 = index;
		a.int1 = ALLIANCE_LIST_PAGE_SIZE;
		a.int2 = selectedCountry;
		ActionManager.addAction(a);
	}

	// 根据给的index,返回所有联盟中index位置的联盟信息
	public Alliance getAlliance(int idx)
	{
		// Returns null when the index is out of range; updateAllianceCell relies on this to hide
		// surplus rows.
		if (allianceArray != null && idx >= 0 && idx < allianceArray.size()) return allianceArray.get(idx);
		return null;
	}

	public void showWaitApproveListView(ArrayList<Alliance> allianceArray)
	{
		AllianceFilterListView view = new AllianceFilterListView();
		// The wait-approval list passes mode 0, while showSearchedListView passes 1 for the same
		// filter view.
		view.updateWithAllianceArray(allianceArray, 0);
		this.addView(view);
	}

	public void closeSearchView(Object noUse)
	{

	}

	/*
	 * 创建新的联盟, respondTarger 是本类 显示新建联盟的视图
	 */
	public void doCreate(View sender)
	{
		// A fresh create view is built on every tap; the field lets startAllianceCreate close it
		// only when creation goes ahead.
		createView = new AllianceCreateView();
		createView.respondTarget = this;
		this.addView(createView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	public void doShowSearchView(View sender)
	{
		searchView = new AllianceSearchView();
		this.addView(searchView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	public void doShowWaitAcceptList(View sender)
	{
		// Only queues the request; no view is opened here.
		Action a = new Action(GameAction.ACTION_GET_WAIT_APPROVE_ALLIANCE);
		ActionManager.addAction(a);
	}

	public void showSearchedListView(ArrayList<Alliance> all)
	{
		AllianceFilterListView view = new AllianceFilterListView();
		view.updateWithAllianceArray(all, 1);
		this.addView(view);
	}

	public void updateData()
	{
		GameContext gameContext = GameContext.getInstance();
		viewerAlliance = gameContext.city.allianceID;

		// For example, with index 0, page size 20 and 15 alliances in total, 0+20 >= 15 marks the
		// last page; with 45 in total it stays false.
		isLastPage[selectedCountry] = (currListIndex[selectedCountry] + ALLIANCE_LIST_PAGE_SIZE) >= gameContext
				.getSumAlliance(selectedCountry);
		allianceArray = gameContext
				.getSortedAllianceListByCountryID(selectedCountry);

		// The adapter and allianceArray share one list, so getCount and getAlliance always agree
		// on positions.
		listAdapter.mList = allianceArray;
		listAdapter.notifyDataSetChanged();
	}

	// 创建新的联盟
	public void startAllianceCreate(ArrayList<Object> viewData)
	{
		// Data的三个类型分别是String,String,Integer
		String allianceName = DataConvertUtil.getStringValue(viewData, 0);
		String flagName = DataConvertUtil.getStringValue(viewData, 1);
		int colorValue = DataConvertUtil.getIntValue(viewData, 2);
		// 构造Action
		GameContext gameContext = GameContext.getInstance();
		DesignData designData = DesignData.getInstance();
		// The checks run in order (level, then gold, then gems), and the first failure stops the
		// rest. The create view stays open after a failure, so the player can retry.
		if (gameContext.player.getLevel() < designData.allianceRequireLevel)
		{
			// 玩家等级不够
			AlertView.showAlert(Language
					.LKString("ALLIANCE_CREATE_LEVEL_NOT_ENOUGH"));
		} else if (gameContext.city.cityResource.gold < designData.allianceCostGold)
		{
			// 金币不够
			String fmt = Language.LKString("ALLIANCE_CREATE_MONEY_NOT_ENOUGH");
			// The gold message format takes the required gold cost as its single argument.
			AlertView.showAlert(String.format(fmt, designData.allianceCostGold));
		} else if (gameContext.city.cityResource.gem < designData.allianceCostGem)
		{
			// 钻石不够
			String message = Language
					.LKString("ALLIANCE_CREATE_GEM_NOT_ENOUGH");
			// Gem shortage offers a confirmation whose OK goes to doConfirm and the recharge
			// screen.
			ActionConfirmView cv = new ActionConfirmView();
			cv.showWithTitle(this, Language.LKString("ALLIANCE_CREATE"),
					message, this, "doConfirm");
		} else
		{
			if (createView != null) createView.removeFromSuperView();

			// The create action carries the name in string0, the flag in string1 and the color in
			// int0.
			Action a = new Action(GameAction.ACTION_CREATE_ALLIANCE);
			a.string0 = allianceName;
			a.string1 = flagName;
			a.int0 = colorValue;
			ActionManager.addAction(a);
		}

	}

	public void startSearchAlliance(String aliName)
	{
		if (searchView != null) searchView.removeFromSuperView();
		Action action = new Action(GameAction.ACTION_SEARCH_ALLIANCE);
		action.string0 = aliName;
		ActionManager.addAction(action);
	}

	protected void doConfirm(View sender)
	{
		// 点击确定按钮进入充值界面
		Action action = new Action(GameAction.ACTION_CHANGE_STAGE);
		action.stageClass = GameStage.STAGE_RECHARGE;
		// The recharge tab is set before the stage change is queued, so the new stage opens on tab
		// 0.
		RechargeStage.setDefaultTab(0);
		ActionManager.addAction(action);
	}
	
	
	// 新手引导处理
	private boolean tutorialsStart;
	/**
	 * Counts delayed retries of the cell lookup; only the first miss schedules a retry.
	 */
	private int tutorialsCheckTimes;
	
	@Override
	public View tutorialActionView(TutorialsInfo info)
	{
		View targetView = null;
		if(!tutorialsStart)
			return targetView;
		// Only sign 4 has a target, the back button; any other sign, or a call before layout,
		// gives null.
		switch (info.sign) {
		case 4:
			targetView = backButton;
			break;

		default:
			break;
		}
		
		return targetView;
	}
	
	@Override
	public boolean tutorialsAction(final TutorialsInfo info)
	{
		boolean checkTutorials = true;
		if(!tutorialsStart)
			return false;
		// Type 1 shows the step's message and returns true. Type 5 handles the alliance-cell
		// steps. Every other type returns false.
		switch (info.infoType) {
		case 1:
			TutorialsManager.showTutorialsMessage(info, this);
			break;
		case 5:
			switch (info.sign) {
			case 1:
				// 触发点击联盟列表按钮
				View targetView = getCellBottomView();
				//如果还没有出现，先延时一段时间再检查
				if(targetView == null)
				{
					checkTutorials = false;
					if(tutorialsCheckTimes == 0)
					{
						this.postDelayed(new Runnable() {
							public void run() {
								TutorialsManager.getInstance().triggerTutorials(AllianceListView.this);
							}
						}, 1000);
						tutorialsCheckTimes++;
					}else
					{
						//忽略掉本次的点击联盟操作,防止再次显示
						for(int i = 0;i < 4;i++)
							TutorialsManager.getInstance().nextStepTutorilas(true, false);
						TutorialsManager.getInstance().triggerTutorials(this);
					}
				}else
				{
					// Hiding the other tabs keeps the player from switching country while the
					// arrow points at a row.
					doHiddenTagView();
					TutorialsManager.showTutorialsTextArrow(targetView, true, this, "doSelectCellAction",info,this);
				}
				
				
				break;
			case 2:
			case 3:
				// getCellBottomView stores a nonnegative index only when it found a joinable
				// alliance. Otherwise the manager is told to skip this step.
				if(AllianceStage.getSearchAllianceResult() >= 0)
					checkTutorials = false;
				else
					TutorialsManager.getInstance().isSkipCurrTutorialsStep = true;
				break;
			default:
				break;
			}
			break;
		default:
			checkTutorials = false;
			break;
		}
		return checkTutorials;
	}
	private Alliance tutorialsAlliance;
	//获取需要查看的联盟的view(第一个未满员的联盟),已加入联盟时返回null
	private View getCellBottomView()
	{
		View targetCellBottomView = null;
		//注意:每次检查前,先将这个变量重置
		AllianceStage.setSearchAllianceResult(-1);
		if(allianceArray == null || allianceArray.size() <= 0)
			return null;
		// A city that already belongs to an alliance (allianceID > 0) gets no target.
		if(GameContext.getInstance().city.allianceID > 0)
			return null;
		int searchResult = -1;
		int i = 0;
		for(Alliance alliance : allianceArray)
		{
			// Picks the first alliance with a free slot. For example, with counts 30/30 then
			// 12/30, searchResult is 1.
			if(alliance.memberCount < alliance.memberCapacity)
			{
				searchResult = i;
				break;
			}
			i++;
		}
		//保存一个查找结果的索引,方便新手引导时候直接复制给searchResult

		if(searchResult >= 0)
		{
			AllianceStage.setSearchAllianceResult(searchResult);
			// Converts the list position to a child index among visible rows. For example, with
			// first visible 3 and result 5, the index is child 2. When the row is not on screen,
			// getChildAt gives null or the branch is skipped, but setSelection still scrolls, so a
			// retry can find the row.
			int targetIndex = searchResult - allianceTableView.getFirstVisiblePosition();
			if(allianceTableView.getChildCount() > targetIndex)
				targetCellBottomView = allianceTableView.getChildAt(targetIndex);
			//滚动到要查看的联盟
			allianceTableView.setSelection(searchResult);
			// Remembered for doSelectCellAction, which loads this alliance's members.
			tutorialsAlliance = (Alliance) listAdapter.getItem(searchResult);
		}
		return targetCellBottomView;
	}
	
	private void doHiddenTagView()
	{
		int currIndex = topTabView.getSelectedIndex();
		for(int i = 0;i < 4;i++)
		{
			if(i != currIndex)
			{
				View v = topTabView.getTabButton(i);
				// INVISIBLE keeps the other tabs' space, so the selected tab does not move.
				v.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	public void doSelectCellAction(TutorialsInfo info)
	{
		//处理新手引导事件,加载要查看的联盟的成员
		if(tutorialsAlliance != null)
		{
			// Queues the same member load that a row tap queues.
			Action a = new Action(GameAction.ACTION_LOAD_ALLIANCE_MEMBERS);
			a.int0 = tutorialsAlliance.allianceID;
			ActionManager.addAction(a);
		}
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		super.onLayout(changed, l, t, r, b);
		// The tutorial hooks are enabled once the view has real width.
		if(getWidth() > 0 && !tutorialsStart)
		{
			tutorialsStart = true;
		}
	}
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Reset so that a reattached view waits for layout again before the tutorial runs.
		tutorialsStart = false;
	}
	
	/**
	 * Each row is built once by addAllianceItemView and refilled by updateAllianceCell. A recycled
	 * row finds its inner group through the tag.
	 */
	class MyListviewAdapter extends BaseAdapter
	{
		private LayoutInflater			inflater			= null;
		private int						selectedPosition	= -1;
		ArrayList<Alliance>				mList;
		private Context					mContext;

		public MyListviewAdapter(Context _context, ArrayList<Alliance> l)
		{
			inflater = LayoutInflater.from(_context);
			this.mList = l;
			this.mContext = _context;
		}

		public void setSelectedPosition(int position)
		{
			selectedPosition = position;
		}

		public int getCount()
		{
			return mList.size();
		}

		public Object getItem(int position)
		{
			return mList.get(position);
		}

		public long getItemId(int position)
		{
			// Row IDs are just positions.
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent)
		{
			ViewGroup cell = null;
			if (convertView == null)
			{
				// The inflated layout's bgLayout child holds the built cell, and the tag stores it
				// so recycled rows skip building and the lookup.
				convertView = inflater.inflate(ResourceUtil.getResourceID("layout",
						"simple_bar"), null);
				cell = (ViewGroup) convertView.findViewById(ResourceUtil
						.getResourceID("id", "bgLayout"));
				addAllianceItemView(cell);
				convertView.setTag(cell);
			} else
			{
				cell = (ViewGroup) convertView.getTag();
			}
			updateAllianceCell(cell, position);
			return convertView;
		}

		private void addAllianceItemView(ViewGroup parent)
		{
			Drawable cbgImage;
			Rect rc = new Rect(15, 10, 15, 10);
			cbgImage = DeviceInfo.getScaleImage("icon-missionbase.png", rc);
			// The pattern is scaled to the content height and right-aligned. For example, with
			// height 100 and padding 4/12, the top is 8 and the bottom is 92, so the pattern is 84
			// tall; an intrinsic 30x42 image scales by 2 and starts 60 left of the right edge. It
			// is drawn at alpha 100 of 255.
			RelativeLayout cbg = new RelativeLayout(getContext()) {
				// 绘制背后的图标
				private Drawable	FRONT_GROUND	= DeviceInfo
															.getScaleImage("icon-missionbase-pattern.png");

				@Override
				protected void onDraw(Canvas canvas)
				{
					super.onDraw(canvas);

					// 计算背景图的绘制位置
					int dstBottom = getHeight() - getPaddingBottom() + 4;
					int dstTop = getPaddingTop()+4;
					float scale = (float) (dstBottom - dstTop)
							/ (float) (FRONT_GROUND.getIntrinsicHeight());
					int dstRight = getWidth() - getPaddingRight();
					int dstLeft = (int) (dstRight
							- scale * FRONT_GROUND.getIntrinsicWidth());
					FRONT_GROUND.setBounds(dstLeft, dstTop, dstRight,
							dstBottom);
					FRONT_GROUND.setAlpha(100);
					FRONT_GROUND.draw(canvas);

				}

			};
			cbg.setBackgroundDrawable(cbgImage);
			// 设置PADDING 防止绘制超出范围
			cbg.setPadding(0, 4, 4, 12);
			parent.addView(cbg, LayoutParams.MATCH_PARENT, Scale2x(50));

			RelativeLayout.LayoutParams levelRect = ViewHelper.getTLParams(
					Scale2x(20), Scale2x(20), Scale2x(10), Scale2x(2));

			RelativeLayout.LayoutParams countryRect = ViewHelper.getTLParams(
					Scale2x(20), Scale2x(24), Scale2x(10), Scale2x(22));

			RelativeLayout.LayoutParams nameRect = ViewHelper.getParams2(
					Scale2x(120), Scale2x(26), Scale2x(40), 0, 0, 0,
					RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

			RelativeLayout.LayoutParams memberRect = ViewHelper.getParams2(
					Scale2x(80), Scale2x(26), Scale2x(180), 0, 0, 0,
					RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

			RelativeLayout.LayoutParams developvalueRect = ViewHelper
					.getParams2(Scale2x(80), Scale2x(26), Scale2x(300), 0, 0, 0,
							RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

			TextView lv = ViewHelper.addLevelLabel(cbg, levelRect);
			// The child IDs are offsets from 43968: 0 for level, 1 for country image, 3 for name,
			// 4 for members and 5 for development value. updateAllianceCell finds them by the same
			// offsets, so the two must change together.
			lv.setId(43968);

			// Country 0's image is only an initial picture; each row's country image is set in
			// updateAllianceCell.
			int country = 0;
			String cfrontGround = Common.getImageByCountryID(country);
			ImageView ctImageView = ViewHelper.addImageViewTo(cbg, cfrontGround,
					countryRect);
			ctImageView.setId(43968 + 1);

			AlliancePropertyView nameLabel = new AlliancePropertyView("", Color.RED,
					"");
			nameLabel.setId(43968 + 3);

			cbg.addView(nameLabel, nameRect);

			int lfsize = 12;
			TextView memberCountImageLabel = ViewHelper
					.addImageLabelTo(cbg, "", lfsize, Color.BLACK, Color.WHITE,
							"bar-resources-baronlya.png", memberRect);
			memberCountImageLabel.setTypeface(Typeface.DEFAULT_BOLD);
			memberCountImageLabel.setId(43968 + 4);

			TextView developValue = new ResourceItem("icon-player-mark.png",
					"0", true);
			cbg.addView(developValue, developvalueRect);
			developValue.setTextSize(lfsize);
			developValue.setTypeface(Typeface.DEFAULT_BOLD);
			developValue.setId(43968 + 5);
		}

		private void updateAllianceCell(ViewGroup cbg, int idx)
		{
			// Reads through getAlliance, meaning allianceArray rather than mList; a position
			// outside it hides the whole cell.
			Alliance alliance = getAlliance(idx);
			if (alliance == null)
			{
				cbg.setVisibility(GONE);
				return;
			}

			AlliancePropertyView nameLabel = (AlliancePropertyView) cbg
					.findViewById(43968 + 3);
			if (nameLabel != null)
			{
				int color = DeviceInfo.getFlagColor(alliance.flagColor);
				nameLabel.updateWithAlliance(alliance.flagName, color,
						alliance.name);
			}

			TextView lv = (TextView) cbg.findViewById(43968);
			if (lv != null)
			{
				lv.setText(String.valueOf(alliance.level));
			}

			// frontGround
			int country = alliance.countryID;
			String frontGround = Common.getImageByCountryID(country);
			ImageView ctImageView = (ImageView) cbg.findViewById(43968 + 1);
			ctImageView.setImageDrawable(DeviceInfo.getScaleImage(frontGround));

			TextView memberCountImageLabel = (TextView) cbg
					.findViewById(43968 + 4);
			if (memberCountImageLabel != null)
			{
				// Shows members over capacity, for example "12/30".
				memberCountImageLabel.setText(String.format("%d/%d",
						alliance.memberCount, alliance.memberCapacity));
			}

			TextView developValue = (TextView) cbg.findViewById(43968 + 5);
			if (developValue != null)
			{
				developValue.setText(String.valueOf(alliance.getDevCount()));
			}

		}
	}
}
