/*
 * A leaderboard screen with three rank tabs (personal, alliance, country battle) and four country
 * buttons; each tab owns a content view holding column headers and a ListView. The selected tab
 * (selectRankType) and country (selectCountryType) form a key into rank results cached in
 * GameContext. When results exist, the tab's adapter list is swapped on the UI thread; otherwise
 * an ACTION_GET_RANK_LIST action is queued with the same tab and country. A label beside the tabs
 * shows the player's own rank from rankDataArray. The constructor builds the content views and
 * country buttons first, loads the player's ranks, then selects the player's country and tab 0;
 * the later steps index arrays the earlier ones fill.
 */
package com.ixtalin.ssg.view.leaderBoard;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalin.engine.main.Action;
import com.ixtalin.engine.main.ActionManager;
import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.engine.render.Renderer;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.engine.widget.TextButton;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.avatar.Player;
import com.ixtalin.ssg.gameData.leaderBoard.AllianceRank;
import com.ixtalin.ssg.gameData.leaderBoard.PlayerRank;
import com.ixtalin.ssg.gameUI.common.TabPanelView;
import com.ixtalin.ssg.gameUI.common.TabPanelViewListener;
import com.ixtalin.ssg.main.GameAction;
import com.ixtalin.ssg.main.GameView;
import com.ixtalin.ssg.util.DataConvertUtil;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;
import com.ixtalin.ssg.util.ResourceUtil;

import java.util.ArrayList;

public class LeaderBoardView extends GameView implements TabPanelViewListener{
	private static final float 					BACKGROUND_GRAY = 0.5f;
	private static final float 					BACKGROUND_DARK_GRAY = 0.03f;
	private static final float 					BACKGROUND_GRAY_ALPHA = 0.5f;
	/**
	 * Background colour for the adapter row whose position equals selectedPosition.
	 */
	private static final int SELECTED_COLOR = DataConvertUtil.getColor(0.455f, 
			0.404f, 0.239f, 0.5f);
	private static final float 					BACKGROUND_DARK_GRAY_ALPHA = 0.3f;
	/**
	 * View id given to each row's RankBarView so updateRankCell can find it again in a recycled
	 * row.
	 */
	private static final int  					RANK_BAR_VIEW_TAG  = 16014954;

	private static final int ROW_HEIGHT = 19;
	private static final String HEADER_RANK			= Language.LKUString("UI_RANK");
	private static final String HEADER_NAME		 	= Language.LKUString("UI_NAME");	
	private static final String[] ICON_ARRAY = new String[]{
		"icon-energy-c.png",
		"icon-gold-c.png", 
		"icon-killed-c.png"
	};
	/**
	 * Offset added to the tab index in both the cache key and the request: tabs 0–2 become types
	 * 3–5.
	 */
	private static final int RANK_START_INDEX = 3;
	/**
	 * Static and incremented per list, so ids continue across instances. The first view uses
	 * 333–335, and the next one starts at 336.
	 */
	private static int                          LISTVIEW_ID = 333 ;
	/**
	 * Button backgrounds indexed by country tag. Its length drives the loop in doChangeCountry, so
	 * it must match countryButton's four slots.
	 */
	String[]                                    fileName = new String[]{
		"btn-tab-base-c.png",
		"btn-tab-base-b.png",
		"btn-tab-base-a.png",
		"btn-tab-base-d.png"};	
	
	public static final  int MAX_RANK_COUNT = 100;
	/**
	 * The last result found by updateRankData. It is still null when the constructor builds the
	 * adapters, so each list starts empty.
	 */
	private ArrayList<Object>                    rankArray;
	/**
	 * The player's own rank, indexed by rank tab and then by country tab.
	 */
	int[][]                                             rankDataArray = new int[3][4];
	
	TabPanelView                                        topTabView;
	
	private int                                                                selectCountryType;
	int                                                                                        selectedRankType = 3;
	/**
	 * Index of the visible tab, 0–2. It indexes contextView, listAdapter, rankListView and the
	 * first dimension of rankDataArray.
	 */
	private int                                                                                        selectRankType ;
	TextView                                            rankValueLabel;
	String                                                                identifier;
	int                                                                                 viewerCityID;
	private ListView[]                                            rankListView = new ListView[3];
	private MyListviewAdapter[]                            listAdapter = new MyListviewAdapter[3];
	private ViewGroup[]							  contextView = new ViewGroup[3];
	private ViewGroup							  contextViewBg;
	private String[] 							  bgImage = new String[]{
			"bg-menubase-e.png",
			"bg-menubase-c.png",
			"bg-menubase-d.png",
			"bg-menubase-f.png",
	};	
	private TextButton[]						countryButton = new TextButton[4];
	private TextView 						  myRankLabel;
	public LeaderBoardView() {
		super();		
		//set background image
		Drawable back = DeviceInfo.getScaleImage("bg-menu.png", new Rect(-1,-1,-1,-1));
		this.setBackgroundDrawable(back);
		
		ViewHelper.addImageViewTo(this, "bg-rank-pattern.png", 
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 
						RelativeLayout.LayoutParams.WRAP_CONTENT));		
		//add back button
		this.addBackButton(this, "doBack", false);
		
		//add title
		RelativeLayout.LayoutParams params1 = ViewHelper.getParams2(Scale2x(130), Scale2x(45), 
				new Rect(0, Scale2x(0), 0, 0), 
				new int[]{RelativeLayout.CENTER_HORIZONTAL,-1});	
		ViewHelper.addImageLabelTo(this, Language.LKUString("UI_RANKINGS"), 26, Color.YELLOW, Color.BLACK, 
				"icon-ranktitle-base.png", params1);
		
		addRankHeader();
		params1 = ViewHelper.getParams2(RelativeLayout.LayoutParams.MATCH_PARENT, 
				RelativeLayout.LayoutParams.MATCH_PARENT, 
				new Rect(0, Scale2x(78), 0, Scale2x(40)), 
				new int[]{RelativeLayout.CENTER_HORIZONTAL,-1});	
		
		// Added before the three content views with the same params, so it sits behind them and
		// only supplies the country-specific background.
		contextViewBg = ViewHelper.addUIView(this, 0, params1);
		
		// All three content views share params1 and overlap; only the first starts visible, and
		// tabSelected toggles the others.
		for(int i = 0; i < contextView.length; ++i){
			Rect rect1 = new Rect(20, 20, 20, 20);			
			contextView[i] = ViewHelper.addUIView(this, 0, params1);			
			addRankContext(i);
			if(i!=0){
				contextView[i].setVisibility(View.GONE);
			}
		}
		// The country buttons must exist, and rankDataArray must be filled, before doChangeCountry
		// runs. player.country must lie in 0–3 to index countryButton.
		addTabView();
		selectCountryType = GameContext.getInstance().player.country;
		setupRankData();
		doChangeCountry(countryButton[selectCountryType]);		
		this.tabSelected(topTabView, 0);	
		
	}
	
	/**
	 * Rows are tabs and columns are countries 0–2 plus 3 for all countries. The alliance row is
	 * all -1, which keeps the own-rank label hidden on that tab.
	 */
	private void setupRankData(){
		Player player = GameContext.getInstance().player;
		rankDataArray[0][0] = rankDataArray[0][1] = rankDataArray[0][2] = player.devRank;
		rankDataArray[0][3] = player.devRankAll;
		rankDataArray[1][0] = rankDataArray[1][1] = rankDataArray[1][2] = -1;
		rankDataArray[1][3] = -1;
		rankDataArray[2][0] = rankDataArray[2][1] = rankDataArray[2][2] = player.countryRank;
		rankDataArray[2][3] = player.devRankAll;
	}
	
	private void addRankHeader(){
		Typeface font = GAME_FONT;
		String headerFile = "btn-tab-base-shine.png";
		String selectFile = "btn-tab-base.png";
		// Used both as the tab text height and as the own-rank label's text size.
		int height = 20;
		int padding = 10;
		String[] array = new String[]{
				Language.LKString("UI_PERSONAL"),
				Language.LKString("UI_ALLIANCE"),
				Language.LKString("COUNTRY_BATTLE"),		
				};
		Point size = new Point(UIMainView.Scale2x(76), UIMainView.Scale2x(35));		
		topTabView = new TabPanelView(size, padding, headerFile, selectFile, font,  
				height, -1, -1, array);
		topTabView.setDelegate(this);
		RelativeLayout.LayoutParams params1 = ViewHelper.getParams2(Scale2x(255), Scale2x(40), Scale2x(8), 0, 
				Scale2x(43), 0, new int[]{});
		this.addView(topTabView, params1);
		params1 = ViewHelper.getParams2(Scale2x(142), Scale2x(36), 0, Scale2x(10), Scale2x(42), 0, 
				new int[]{RelativeLayout.ALIGN_PARENT_RIGHT,-1});
		myRankLabel = ViewHelper.addImageLabelTo(this, Language.LKLString("UI_RANK_NAME_0"), height,Color.WHITE, 
				Color.BLACK, "commander-name-base-blue.png", params1);
		myRankLabel.setPadding(-5,10,0,10);
		
	}
	private void addRankContext(int viewIndex){
		this.addRankListHeader(viewIndex);		
		this.addRankListView(viewIndex);
	}
	
	/**
	 * Columns sit at fixed x offsets. The two middle columns (member count and alliance owner)
	 * appear only on the alliance tab. The last column reads as kill value on tab 2 and as
	 * development value otherwise.
	 */
	public void addRankListHeader(int viewIndex){
		RelativeLayout.LayoutParams rank = ViewHelper.getTLParams(Scale2x(45), Scale2x(20), 
				Scale2x(20), Scale2x(15));
		RelativeLayout.LayoutParams playerName = ViewHelper.getTLParams(Scale2x(50), Scale2x(20), 
				Scale2x(99), Scale2x(15));
		RelativeLayout.LayoutParams playerLevel = ViewHelper.getTLParams(Scale2x(50), Scale2x(20), 
				Scale2x(190), Scale2x(15));
		RelativeLayout.LayoutParams playerCountry = ViewHelper.getTLParams(Scale2x(50), Scale2x(20), 
				Scale2x(281), Scale2x(15));
		RelativeLayout.LayoutParams rankValue = ViewHelper.getTLParams(Scale2x(60), Scale2x(20), 
				Scale2x(394), Scale2x(15));
				
		ViewHelper.addBorderTextViewTo(contextView[viewIndex], Color.WHITE, Color.BLACK, 16, 
				Language.LKString("UI_RANK"), rank);
		ViewHelper.addBorderTextViewTo(contextView[viewIndex], Color.WHITE, Color.BLACK, 16, 
				Language.LKString("UI_PLAYER_NAME"), playerName);
		if(viewIndex==1){
			ViewHelper.addBorderTextViewTo(contextView[viewIndex], Color.WHITE, Color.BLACK, 16, 
					Language.LKString("UI_PEOPLE_NUMBER"), playerLevel);
			ViewHelper.addBorderTextViewTo(contextView[viewIndex], Color.WHITE, Color.BLACK, 16, 
					Language.LKString("UI_ALLIANCE_OWNER"), playerCountry);
		}
		String value = viewIndex == 2 ?
				Language.LKString("UI_KILL_VALUE") : Language.LKString("UI_DEVELOPING_VALUE");
		ViewHelper.addBorderTextViewTo(contextView[viewIndex], Color.WHITE, Color.BLACK, 16, 
				value, rankValue);
	}

	private void addRankListView(int index){
		RelativeLayout.LayoutParams params1 = ViewHelper.getParams2(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 
				Scale2x(15), Scale2x(15), Scale2x(32), Scale2x(18), 
				new int[]{});		
		// The adapter keeps the list reference it is given; updateRankData later replaces mList
		// directly and notifies.
		listAdapter[index] = new MyListviewAdapter(this.getContext(),this.rankArray);
		ListView listview = ViewHelper.addListViewTo(contextView[index],LISTVIEW_ID++, 
				listAdapter[index], params1);
		// A cache colour hint of 0 keeps the list transparent while scrolling, so the menu
		// background shows through.
		listview.setCacheColorHint(0);
		listview.setDivider(null);
		rankListView[index] = listview;
	}
	
	private ViewGroup addRankItemView(ViewGroup parentView, int index){
		// The bar is built with the tab selected at inflation time; a recycled row keeps that type
		// even after a tab switch.
		ViewGroup view =  new RankBarView(selectRankType);
		view.setId(RANK_BAR_VIEW_TAG);
		parentView.addView(view);
		return view;
	}
	
	private PlayerRank getPlayerRank(int row){
		// Returns null only when nothing has been loaded. An out-of-range row throws, and a
		// non-PlayerRank entry fails the cast.
		if(rankArray == null) return null;
		return (PlayerRank)rankArray.get(row);					 
	}
	
	private void addTabView(){
		RelativeLayout view1 = new RelativeLayout(this.getContext());
		RelativeLayout.LayoutParams params1 = ViewHelper.getParams2(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT, 0, 
				Scale2x(10), 0, 0, 
				new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM,-1,
				RelativeLayout.ALIGN_PARENT_RIGHT,-1});		
				this.addView(view1, params1);

		// The first button's RIGHT_OF anchor, 8879, matches no sibling in view1, so it starts at
		// the left edge; each later button follows the one before it.
		int tempID = 8880;
		for(int i = 0; i < 4; ++i){				
			params1 = ViewHelper.getParams2(Scale2x(75), Scale2x(40), 0, 
					Scale2x(3), 0, Scale2x(5), 
					new int[]{RelativeLayout.RIGHT_OF,tempID-1});
			
			String text = Language.LKLString(String.format("COUNTRY_NAME_%d", i));	
			TextButton countryBtn = new TextButton();
			countryBtn.setId(tempID);
			countryBtn.setText(text);
			countryBtn.setTypeface(GAME_FONT);
			countryBtn.setTextSize(20);
			Drawable back = DeviceInfo.getOverlapImage(fileName[i], 
					"btn-tab-base-down-shine.png", new Rect(10,0,10,10));
			
			countryBtn.setBackgroundDrawable(back);
			countryBtn.setOnClickListener(this, "doChangeCountry");
			view1.addView(countryBtn, params1);
			++tempID;
			// The tag is the country index that doChangeCountry reads back.
			countryBtn.setTag(i);
			countryButton[i] = countryBtn;
		}		
	}
	
	/**
	 * true only when rank data for the selected type and country is already available
	 */
	public boolean updateRankData(){
		boolean result = false;
		// Example: tab 1 and country 2 give (1 + 3) << 8 | 2 = 1026; the country occupies the low
		// 8 bits.
		int key = ((selectRankType+RANK_START_INDEX)<<8)| selectCountryType;
		final ArrayList<Object> array = GameContext.getInstance().getRankResultWithType(key);
		if(array!=null){
			rankArray = array;
			// The list update is posted to the UI thread. The tab and list are captured when the
			// runnable is posted.
			final int rankType = selectRankType;
			// setSelection(0) scrolls the list back to the top whenever new data arrives.
			MainController.runOnUiThread(new Runnable() {				
				@Override
				public void run() {
					if(rankListView!=null && listAdapter!=null){
						listAdapter[rankType].mList = array;
						listAdapter[rankType].notifyDataSetChanged();
						rankListView[rankType].setSelection(0);
						rankListView[rankType].postInvalidate();
					}
					
				}
			});
			result = true;
		}
		int country = GameContext.getInstance().player.country;
		int rank = rankDataArray[selectRankType][selectCountryType];
		// The own rank shows only for "all countries" (3) or the player's own country, and only if
		// it is non-negative. Example: with player.country 1, selecting country 2 hides it, and
		// the alliance tab's -1 always hides it.
		if((selectCountryType==3 || selectCountryType== country) && rank >=0){
			myRankLabel.setVisibility(View.VISIBLE);
			String text = String.format("UI_RANK_NAME_%d", this.selectRankType);
			String text2 = Language.LKString(text);
			// The localized prefix for the current tab is joined to the rank, giving
			// "<name>:<rank>".
			text2 = String.format("%s:%d", text2,rank);
			myRankLabel.setText(text2);
		}
		else{
			myRankLabel.setVisibility(View.GONE);
		}
		return result;
	}	
	@Override
	public void viewLogic() {
	}

	@Override
	public void render(Renderer g) {
	}

	@Override
	public void clean() {
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			super.doBack(this);
		}
		// Returns false even after handling the back key.
		return false; 
	}	

	public void updateContextBackground(int selectTab){
		// any tab outside the first three uses the last background
		String file = (selectTab >= 0 && selectTab < bgImage.length - 1) ? 
				bgImage[selectTab] : bgImage[bgImage.length - 1];
		Drawable back = DeviceInfo.getScaleImage(file, 
				new Rect(25,25,25,25));
		this.contextViewBg.setBackgroundDrawable(back);
	}

	@Override
	public void tabSelected(TabPanelView tabPanleView, int selectedIndex) {
		// Every content view is hidden before the chosen one is shown; selectedIndex must be 0–2.
		for(int i = 0; i < 3;++i){
			this.contextView[i].setVisibility(View.GONE);
		}
		
		selectRankType = selectedIndex;
		
		contextView[selectedIndex].setVisibility(View.VISIBLE);		
		// On a cache miss, the request carries the same tab + 3 and country that built the lookup
		// key.
		if(!updateRankData()){
			Action action = new Action(GameAction.ACTION_GET_RANK_LIST);			
			action.int0 = (selectRankType+RANK_START_INDEX);			
			action.int1 = selectCountryType;			
			ActionManager.addAction(action);
		}
	}

	public void doChangeCountry(View view){
		// Every button is reset to the overlay-shine image; only the pressed one then gets its
		// plain scaled image.
		for(int i = 0; i < fileName.length;++i){
			Drawable back = DeviceInfo.getOverlapImage(fileName[i], 
					"btn-tab-base-down-shine.png", new Rect(10,0,10,10));
			
			countryButton[i].setBackgroundDrawable(back);
		}
		// view must carry an Integer tag from 0 to 3. The constructor passes
		// countryButton[selectCountryType] directly.
		int tag = (Integer)view.getTag();
		TextButton clip = countryButton[tag];
		Drawable second = DeviceInfo.getScaleImage(fileName[tag], new Rect(10,0,10,10));
		clip.setBackgroundDrawable(second);
		selectCountryType = tag;
		this.updateContextBackground(selectCountryType);
		if(!this.updateRankData()){
			Action action = new Action(GameAction.ACTION_GET_RANK_LIST);			
			action.int0 = (selectRankType+RANK_START_INDEX);			
			action.int1 = selectCountryType;			
			ActionManager.addAction(action);
		}
	}
	class MyListviewAdapter extends BaseAdapter {
		ArrayList<Object>						mList;
		private LayoutInflater inflater = null;
		private Drawable background;
		/**
		 * -1 leaves every row unhighlighted until setSelectedPosition is called.
		 */
		private int selectedPosition = -1;
		public MyListviewAdapter(Context context,
				ArrayList<Object> list) {
			inflater = LayoutInflater.from(context);
			mList = list;
		}
		
		public void setSelectedPosition(int pos){
			selectedPosition = pos;
		}

		@Override
		public int getCount() {
			int count = 0;
			if(mList == null){
				count = 0;
			}
			else if(mList.size() > MAX_RANK_COUNT){
				count = MAX_RANK_COUNT;
			}
			else{
				count = mList.size();
			}
			return count;
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		/**
		 * On the alliance tab entries are cast to AllianceRank, otherwise to PlayerRank, so
		 * mList must hold the matching type. Null entries return early and leave a recycled
		 * row showing its previous data. This reads mList, not rankArray.
		 */
		private void updateRankCell(View cell,int idx){
			RankBarView rankBarView = (RankBarView)cell.findViewById(RANK_BAR_VIEW_TAG);
			// The player branch passes 0 to the bar on the personal tab and 1 on the
			// country-battle tab.
			final boolean isDev = LeaderBoardView.this.selectRankType==0;
			if(LeaderBoardView.this.selectRankType == 1){
				final AllianceRank allianceRank = (AllianceRank)mList.get(idx);
				if(allianceRank==null)	return;
				rankBarView.updateData(allianceRank.allianceName,
						allianceRank.member, 99, allianceRank.leaderName, 
						allianceRank.devCount,idx);
			}else{
				final PlayerRank playerRank = (PlayerRank)mList.get(idx);
				if(playerRank==null)	return;
				rankBarView.updateData(playerRank.playerName, 
						playerRank.playerLevel, 
						playerRank.icon,
						playerRank.country,
						"--",
						playerRank.value,isDev?0:1,idx);
			}			
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			ViewGroup personListItemView;
			// A new row inflates simple_bar, adds a RankBarView to its bgLayout, and stores that
			// layout as the tag, so recycled rows skip inflation and lookup.
			if (convertView == null) {
				view = inflater.inflate(ResourceUtil.getResourceID("layout", 
						"simple_bar"), null);
				RelativeLayout relativeView = (RelativeLayout)view.findViewById(ResourceUtil.getResourceID("id", 
						"bgLayout")); 
				personListItemView = relativeView;
				addRankItemView(personListItemView, position);
				view.setTag(personListItemView);
			}else{
				view = convertView;
				personListItemView = (ViewGroup)convertView.getTag();
			}
			updateRankCell(personListItemView,position);
			// Every row's background is set, so a recycled row loses any earlier highlight.
			if(position==selectedPosition){
				view.setBackgroundColor(SELECTED_COLOR);
			}
			else{
				view.setBackgroundColor(0);
			}
			return view;
		}
	}
}
