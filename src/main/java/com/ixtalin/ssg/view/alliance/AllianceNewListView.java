/*
 * Shows a filterable list of alliances as a modal panel, with a per-row button to accept an invite
 * or apply to join, depending on the view type given to the constructor. For types above 1 a
 * four-tab strip picks a country; each tab either queues a paged load action or rebuilds the list
 * from alliance data already held in GameContext through updateData. The invite view is filled
 * instead by showWaitApproveListView. Both paths swap allianceArray into the adapter, whose
 * getView builds each row once, then rebinds the fields of recycled rows by looking up fixed child
 * view ids.
 */
package com.ixtalin.ssg.view.alliance;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixtalin.engine.main.Action;
import com.ixtalin.engine.main.ActionManager;
import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.engine.render.Renderer;
import com.ixtalin.engine.util.LogUtil;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.engine.widget.TextButton;
import com.ixtalin.ssg.gameData.DesignData;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.alliance.Alliance;
import com.ixtalin.ssg.gameData.alliance.AllianceUpgradeInfo;
import com.ixtalin.ssg.gameUI.common.TabPanelView;
import com.ixtalin.ssg.gameUI.common.TabPanelViewListener;
import com.ixtalin.ssg.gameUI.common.VerticalSeekBar;
import com.ixtalin.ssg.main.GameAction;
import com.ixtalin.ssg.main.GameView;
import com.ixtalin.ssg.network.RequestSender;
import com.ixtalin.ssg.util.Common;
import com.ixtalin.ssg.util.DataConvertUtil;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;
import com.ixtalin.ssg.util.ResourceUtil;
import com.ixtalin.ssg.view.officer.CommanderView;

import java.util.ArrayList;

public class AllianceNewListView extends GameView implements TabPanelViewListener
{	
	/**
	 * View mode, one of the four AllianceFilterListView constants; it picks the background, the
	 * tabs, the empty-list message, the row button text, the click action and whether the rank
	 * column is shown.
	 */
	private int type = -1;
	private ViewGroup mainView;
	private ViewGroup TextGroup;
	private ViewGroup ListGroup;
	
	private TextView noAllianceTextView;

	private ListView allianceTableView;
	private VerticalSeekBar bar;
	TextButton btn;
	private MyListviewAdapter listAdapter;
	ArrayList<Alliance> allianceArray = new ArrayList<Alliance>();
	private TabPanelView topTabView;
	int selectedCountry;

	/**
	 * Per-country paging state, one slot per tab (four tabs), indexed by selectedCountry.
	 */
	int[] currListIndex = new int[4];
	boolean[] isLastPage = new boolean[4];
	/**
	 * Page size sent with each load action and used by updateData to decide whether a country's
	 * list is complete.
	 */
	public static final int ALLIANCE_LIST_PAGE_SIZE = 500;
	
	public static final int MAIN_VIEW_ID = 53249;
	private static final int LISTVIEW_ID = 555;
	
	String identifier1;//显示的视图
	String identifier2;//显示的视图
	public static final int AllianceFilterListViewTypeWaitApprove = 0;
	public static final int AllianceFilterListViewTypeSearch = 1;
	public static final int AllianceFilterListViewNormal = 2;
	public static final int AllianceFilterListViewWithRank = 3;
	
	/**
	 * The order matters: mainView must exist first, because the tab strip and back button align to
	 * MAIN_VIEW_ID and the header and list are added inside it.
	 */
	public AllianceNewListView(int type) //0-个人联盟邀请，1-联盟搜索，2-联盟显示
	{
		this.type = type;
		if(3 == this.type)
		{
			this.setBackgroundDrawable(DeviceInfo.getScaleImage("lianmeng-background.png"));
		}
		else {
			this.setBackgroundDrawable(DeviceInfo.getScaleImage("bg-loading1.png"));	
		}

		this.setId(5200);
		
		identifier1 = "alliance-view";
		identifier2 = "alliance-view-last";
		
		addMainView();

		// Only the country-filtered modes (2 and 3) get tabs; types 0 and 1 show a single list
		// filled from outside.
		if(type>1)
			addTabButton();
		addBackButton();
		addContentBgView();
		addAllianceListTable();
		
		
		// Calling tabSelected directly starts the first load or refresh for country 0; selectIndex
		// only updates the tab strip's highlighted state.
		if(type>1)
		{
			tabSelected(topTabView, 0);
			topTabView.selectIndex(0);			
		}
	
	}

	private void addMainView()
	{
		// A full-screen layer with 30% black dims whatever lies behind, before the centered
		// 442x255 panel is added on top.
		ViewHelper.addUIView(this, DataConvertUtil.getColorWithWhite(0, 0.3f), new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
		RelativeLayout.LayoutParams params = ViewHelper.getParams2(Scale2x(442), Scale2x(255), 0, 0, Scale2x(55), 0, new int[]{RelativeLayout.CENTER_HORIZONTAL , RelativeLayout.TRUE});
		
		mainView = ViewHelper.addUIView(this, 0, params);
		mainView.setBackgroundDrawable(DeviceInfo.getScaleImage("bg-menubase-n-a.png", new Rect(30, 30, 30, 30)));
		mainView.setId(MAIN_VIEW_ID);

		RelativeLayout.LayoutParams pagrams = ViewHelper.getParams2(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, 0, 0, 0, 0, new int[]{RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE});
		// The invite view (type 0) gets its own empty-list message; the label stays hidden until
		// updateData or showWaitApproveListView finds no rows.
		String s = (type==0)?Language.LKString("ALLIANCE_MESSAGE_NO_ALLIANCE_ACCEPT"):Language.LKString("ALLIANCE_MESSAGE_NO_ALLIANCE");
		noAllianceTextView = ViewHelper.addTextViewTo(mainView, Color.BLACK, 20, s, pagrams);
		noAllianceTextView.setVisibility(View.INVISIBLE);
	}
	
	protected void addBackButton()
	{
		// Negative offsets of 15 against the panel's top and right edges place the button over the
		// panel's upper-right corner.
		RelativeLayout.LayoutParams params2 = ViewHelper.getParams2(Scale2x(38), Scale2x(40), 0, Scale2x(-15), Scale2x(-15), Scale2x(0), new int[]{ RelativeLayout.ALIGN_TOP, MAIN_VIEW_ID, RelativeLayout.ALIGN_RIGHT, MAIN_VIEW_ID});
		// The handler is given by method name, so renaming removeFromSuperView would silently
		// break the back button.
		backButton = ViewHelper.addBackButtonTo(this, this, "removeFromSuperView", 0, params2);
		backButton.setId(0);
	}
	
	private void addContentBgView()
	{
		// Column header strip placed above the list inside the panel; its label x offsets roughly
		// match the row columns built in addAllianceItemView.
		RelativeLayout.LayoutParams params = ViewHelper.getParams2(Scale2x(390), Scale2x(20), Scale2x(15), 0, Scale2x(15),0,  new int[]{RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE, RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE});
		TextGroup = ViewHelper.addUIView(mainView, 0, params);
		RelativeLayout layout = new RelativeLayout(getContext());
		TextGroup.addView(layout, -1, -1);
		
		RelativeLayout.LayoutParams LeaderIconRect;
		LeaderIconRect = ViewHelper.getTLParams(Scale2x(45), Scale2x(20), Scale2x(28), Scale2x(2));

		RelativeLayout.LayoutParams countryRect;
		countryRect = ViewHelper.getTLParams(Scale2x(40), Scale2x(20), Scale2x(60), Scale2x(2));
		
		RelativeLayout.LayoutParams LevelRect;
		LevelRect = ViewHelper.getTLParams(Scale2x(40), Scale2x(20), Scale2x(90), Scale2x(2));
	
		RelativeLayout.LayoutParams nameRect;
		nameRect = ViewHelper.getTLParams(Scale2x(90), Scale2x(20), Scale2x(130), Scale2x(2));

		RelativeLayout.LayoutParams countRect;
		countRect = ViewHelper.getTLParams(Scale2x(50), Scale2x(20), Scale2x(190), Scale2x(2));

		RelativeLayout.LayoutParams recordRect;
		recordRect = ViewHelper.getTLParams(Scale2x(50), Scale2x(20), Scale2x(245), Scale2x(2));
		
		RelativeLayout.LayoutParams rankRect;
		rankRect = ViewHelper.getTLParams(Scale2x(50), Scale2x(20), Scale2x(310), Scale2x(2));
		

		ViewHelper.addTextViewTo(layout, Color.argb(255,70, 70, 70), 12, Language.LKString("ALLIANCE_LEADER"), Typeface.DEFAULT, LeaderIconRect);//盟主
		ViewHelper.addTextViewTo(layout, Color.argb(255,70, 70, 70), 12, Language.LKString("ALLIANCE_FORCES"), Typeface.DEFAULT, countryRect);//国家
		ViewHelper.addTextViewTo(layout, Color.argb(255,70, 70, 70), 12, Language.LKString("ALLIANCE_LEVEL"), Typeface.DEFAULT, LevelRect);//等级	
		ViewHelper.addTextViewTo(layout, Color.argb(255,70, 70, 70), 12, Language.LKString("ALLIANCE_NAME"), Typeface.DEFAULT, nameRect);//联盟名
		ViewHelper.addTextViewTo(layout, Color.argb(255,70, 70, 70), 12, Language.LKString("ALLIANCE_MEMBER_COUNT"), Typeface.DEFAULT, countRect);//成员
		ViewHelper.addTextViewTo(layout, Color.argb(255,70, 70, 70), 12, Language.LKString("ALLIANCE_RANK_POINT"), Typeface.DEFAULT, recordRect);
		// The rank header is added only in the ranked mode, matching updateAllianceCell, which
		// shows the rank cell only for that type.
		if(type == AllianceFilterListViewWithRank)
		{
			ViewHelper.addTextViewTo(layout, Color.argb(255,70, 70, 70), 12, Language.LKString("ALLIANCE_MESSAGE_SINGLE_RANK"), Typeface.DEFAULT, rankRect);	
		}
	}
	
	private void addTabButton()
	{
		Typeface		font = GAME_FONT;
		String			tabImage = "btn-newtab2-base-a.png";
		String			activeImage = "btn-newtab2-base-b.png";
		int				spacing = Scale2x(7);
		String[] titles = new String[4];
		// One tab title per country, keys COUNTRY_NAME_0 to COUNTRY_NAME_3; the tab index becomes
		// the country id used by tabSelected.
		for(int i=0;i < 4; i++)
		{
			titles[i] = Language.LKString(String.format("COUNTRY_NAME_%d", i));
		}
		Point tabItemSize = new Point(UIMainView.Scale2x(70), UIMainView.Scale2x(30));
		int fontSize = 20;
		topTabView = new TabPanelView(tabItemSize ,spacing, tabImage, activeImage, font, fontSize, Color.WHITE, 0xff464646, titles);
		topTabView.setDelegate(this);
		
		RelativeLayout.LayoutParams tabRect;
		// Anchored above the main panel and aligned to its left edge, so the tabs sit over the
		// panel's top border.
		tabRect = ViewHelper.getParams2(Scale2x(345), Scale2x(45), Scale2x(20), 0, Scale2x(0), Scale2x(-81), new int[]{RelativeLayout.ABOVE , MAIN_VIEW_ID,  RelativeLayout.ALIGN_LEFT, MAIN_VIEW_ID});
		this.addView(topTabView, tabRect);
	}
	
	private void addAllianceListTable()
	{
		RelativeLayout.LayoutParams params = ViewHelper.getParams2(Scale2x(390), Scale2x(220), Scale2x(15), 0, Scale2x(25),0,  new int[]{RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE, RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE});
		ListGroup = ViewHelper.addUIView(mainView, 0, params);
		ListGroup.setId(321);
		// The adapter starts with an empty list; updateData and showWaitApproveListView later
		// replace its mList directly.
		listAdapter = new MyListviewAdapter(getContext(), new ArrayList<Alliance>());
		
		RelativeLayout.LayoutParams params1 = ViewHelper.getParams2(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT, Scale2x(15), Scale2x(15), Scale2x(22), Scale2x(16), new int[]{});
		allianceTableView = ViewHelper.addListViewTo(ListGroup, LISTVIEW_ID, listAdapter, params1);
		allianceTableView.setBackgroundDrawable(DeviceInfo.getScaleImage("bg-description-c.png", new Rect(15,15,15,15)));
		// A zero cache color hint keeps the list from painting a solid color over its drawable
		// background while scrolling.
		allianceTableView.setCacheColorHint(0);
		allianceTableView.setDivider(null);
	}
	
	/**
	 * Listener for one row's button; the position is fixed when the row is bound, and the alliance
	 * is read from allianceArray at click time.
	 */
	class ListOnClickListener implements View.OnClickListener
	{
		private int _position;
		ListOnClickListener(int pos)
		{
			_position = pos;
		}
		@Override
		public void onClick(View v) 
		{
			Alliance a = allianceArray.get(_position);
			// Invite mode sends the accept request straight away, while other modes queue a join
			// action carrying the alliance id for the action manager.
			if(type == 0)//接受邀请
			{
				RequestSender.requestAcceptAllianceInvite(a.allianceID);
			}
			else
			{	
				Action action = new Action(GameAction.ACTION_JOIN_ALLIANCE);
				action.int0 = a.allianceID;
				ActionManager.addAction(action);
			}
		}
	}
	

	/**
	 * Row adapter; item ids are the positions themselves, and rows are only as valid as the list
	 * last assigned to mList.
	 */
	class MyListviewAdapter extends BaseAdapter 
	{
		ArrayList<Alliance> mList;
		private Context mContext;
		private LayoutInflater inflater = null;
		private int selectedPosition = -1;

		public MyListviewAdapter(Context context, ArrayList<Alliance> arraylist) 
		{
			inflater = LayoutInflater.from(context);
			mList = arraylist;
			mContext = context;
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
			return position;
		}

		/**
		 * A new row is inflated and given its child views once, with the inner group stored as the
		 * tag; recycled rows reuse that group, so every field must be rewritten in
		 * updateAllianceCell.
		 */
		public View getView(int position, View cell, ViewGroup parent)
		{		
			ViewGroup bg = null;	
			if (cell == null) 
			{
				cell = inflater.inflate(ResourceUtil.getResourceID("layout", "simple_bar"), null);
				bg = (ViewGroup) cell.findViewById(ResourceUtil.getResourceID("id", "bgLayout"));				
				addAllianceItemView(bg);
				cell.setTag(bg);
			} 
			else 
			{
				bg = (ViewGroup) cell.getTag();
			}			
			updateAllianceCell(bg, position);
			
			return cell;
		}
		
		/**
		 * Builds one row's child views and gives each a fixed id; updateAllianceCell finds them
		 * again by these same ids, so the two methods must agree on them.
		 */
		private void addAllianceItemView(ViewGroup cell)
		{
			RelativeLayout.LayoutParams LeaderIconRect;
			LeaderIconRect = ViewHelper.getTLParams(Scale2x(45), Scale2x(45), Scale2x(0), Scale2x(2));

			RelativeLayout.LayoutParams countryRect;
			countryRect = ViewHelper.getTLParams(Scale2x(24), Scale2x(24), Scale2x(45), Scale2x(10));
			
			RelativeLayout.LayoutParams LevelRect;
			LevelRect = ViewHelper.getTLParams(Scale2x(25), Scale2x(24), Scale2x(80), Scale2x(10));
		
			RelativeLayout.LayoutParams nameRect;
			nameRect = ViewHelper.getTLParams(Scale2x(90), Scale2x(24), Scale2x(90), Scale2x(9));

			RelativeLayout.LayoutParams countRect;
			countRect = ViewHelper.getTLParams(Scale2x(50), Scale2x(24), Scale2x(160), Scale2x(10));

			RelativeLayout.LayoutParams RecordRect;
			RecordRect = ViewHelper.getTLParams(Scale2x(50), Scale2x(24), Scale2x(215), Scale2x(10));
			
			RelativeLayout.LayoutParams btnRect;
			btnRect = ViewHelper.getTLParams(Scale2x(70), Scale2x(35), Scale2x(280), Scale2x(4));
			
			RelativeLayout.LayoutParams rankRect;
			rankRect = ViewHelper.getTLParams(Scale2x(50), Scale2x(24), Scale2x(280), Scale2x(10));
			
			CommanderView imageView = new CommanderView(1,1); 
			imageView.setClickable(false);
			imageView.setId(43968);
			cell.addView(imageView, LeaderIconRect);
			
			// Leader name label over the bottom of the commander icon, given a black background at
			// alpha 150 and moved to the front so it draws above the icon.
			RelativeLayout.LayoutParams leaderNamePagrams = ViewHelper.getParams2(Scale2x(30), Scale2x(10), Scale2x(8), 0, 0, 0, new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM,43968});
			TextView nameView = ViewHelper.addBorderTextViewTo(cell, 10, "", leaderNamePagrams);
			nameView.setBackgroundColor(Color.BLACK);
			nameView.getBackground().setAlpha(150);
			nameView.setId(43976);
			cell.bringChildToFront(nameView);
			
			// A placeholder flag for country 0; the real flag is set per alliance when the row is
			// bound.
			int countryID = 0;
			String iconStr = Common.getImageByCountryID(countryID);
			ImageView image = ViewHelper.addImageViewTo(cell, iconStr, countryRect);	
			image.setId(43969);
			
			TextView level = new TextView(AllianceNewListView.this.getContext());
			cell.addView(level, LevelRect);
			level.setId(43970);
			
			TextView name = new TextView(AllianceNewListView.this.getContext());
			cell.addView(name,  nameRect);
			name.setId(43971);
			
			
			TextView count = new TextView(AllianceNewListView.this.getContext());
			cell.addView(count, countRect);
			count.setId(43972);
			
			TextView record = new TextView(AllianceNewListView.this.getContext());
			cell.addView(record, RecordRect);
			record.setId(43973);
			
			String btnText ="";
			// Button is created without a handler; text and click listener are assigned on each
			// bind because the row may be reused for another alliance.
			TextButton btn = ViewHelper.addTextButtonTo(cell, null, null, btnText, 15, "btn-base-l-sml.png", new Rect(20, 20, 20, 20), btnRect);
			btn.setId(43974);
			
			TextView rank = new TextView(AllianceNewListView.this.getContext());
			cell.addView(rank, rankRect);
			rank.setId(43975);
		}
		
		/**
		 * Rewrites every field of a row for the alliance at index. Out-of-range or null data hides
		 * the row and returns early.
		 */
		private void updateAllianceCell(ViewGroup cell, int index)
		{	
			GameContext app = GameContext.getInstance();
			
			Alliance a = getAlliance(index);
			if(a == null)
			{
				cell.setVisibility(View.GONE);
				return;
			}
			// Stripes rows: odd indexes get a translucent dark image at alpha 120, even ones are
			// reset to transparent, which is needed because a recycled row may carry the stripe
			// from its earlier position.
			if(index%2 == 1)
			{
				Drawable db = DeviceInfo.getScaleImage("bg-darkselect.png", new Rect(5, 5, 5, 5));		
				db.setAlpha(120);
				cell.setBackgroundDrawable(db);
			}
			else
			{
				cell.setBackgroundColor(Color.TRANSPARENT);
			}
			
			int color ;
			// The viewer's own alliance is shown in blue, all others in grey.
			if(a.allianceID == app.city.allianceID) 
			{
				color = Color.argb(255, 20, 70, 230);
			} 
			else 
			{
				color = Color .argb(255, 109, 106, 101);
			}
			
			CommanderView imageView = ((CommanderView)cell.findViewById(43968));
			if(imageView != null)
			{
				imageView.setIcon(a.iconID);
				imageView.setVipLevel(a.vip);
			}
			
			TextView nameView = ((TextView)cell.findViewById(43976));
			if(nameView != null)
				nameView.setText(a.leaderName);
			
			int countryID = a.countryID;
			String iconStr = Common.getImageByCountryID(countryID);
			final ImageView view = ((ImageView)cell.findViewById(43969));		
			view.setImageDrawable(DeviceInfo.getScaleImage(iconStr));
							
			TextView level = (TextView)cell.findViewById(43970);
			if(level != null)
			{
				level.setText( ""+a.level);
				level.setTextColor(color);
				level.setGravity(Gravity.CENTER);
			}
			
			TextView name = (TextView)cell.findViewById(43971);
			if(name != null)
			{
				name.setText( a.name);
				name.setTextColor(color);
				name.setGravity(Gravity.CENTER);
			}
				
			TextView count = (TextView)cell.findViewById(43972);
			if(count != null)
			{	
				DesignData config = DesignData.getInstance();
				AllianceUpgradeInfo allianceLevelInfo = config.getAllianceUpgradeInfo(a.level);
				// Member count against the cap for the alliance's level, for example 12 members in
				// an alliance whose level allows 30 shows "12/30".
				String countText = String.format("%d/%d", a.memberCount, allianceLevelInfo.population);
				count.setText(countText);
				count.setTextColor(color);
				count.setGravity(Gravity.CENTER);
			}
			
			TextView record = ((TextView)cell.findViewById(43973));
			if(record != null)
			{
				record.setText( ""+a.devCount);
				record.setTextColor(color);
				record.setGravity(Gravity.CENTER);
			}
				
			TextButton btn = ((TextButton)cell.findViewById(43974));
			if(btn != null)
			{
				String btnText;
				if(type == 0)
					btnText = Language.LKString("UI_JOIN");
				else
					btnText = Language.LKString("ALLIANCE_APPLY");
				btn.setText(btnText);
				// A new listener per bind so the click always refers to this row's current index.
				btn.setOnClickListener(new ListOnClickListener(index));
			}
			TextView rank = (TextView)cell.findViewById(43975);
			if(rank != null)
			{
				rank.setText( ""+a.rank);
				rank.setTextColor(color);
				rank.setGravity(Gravity.CENTER);
			}
			
			// Ranked mode swaps the action button for the rank number; otherwise rank is hidden
			// and the button appears only for alliances in the player's own country. INVISIBLE
			// keeps the button's space so columns stay aligned.
			if(type == AllianceFilterListViewWithRank)
			{
				btn.setVisibility(View.GONE);
				rank.setVisibility(View.VISIBLE);
			}
			else
			{
				rank.setVisibility(View.GONE);
				//非相同国家不显示邀请按钮
				if(a.countryID != app.player.country)
				{
					btn.setVisibility(View.INVISIBLE);
				}
				else
				{
					btn.setVisibility(View.VISIBLE);
				}
			}
			
		}
	}

	/**
	 * Vertical scroll bar whose progress value is passed to the list as a row position to scroll
	 * to.
	 */
	private void addSeekBar(ViewGroup view)
	{
		//纵向的进度条
		bar = new VerticalSeekBar(getContext());
		bar.setProgressDrawable(DeviceInfo.getScaleImage("bg-sbar-a.png"));
		bar.setThumb(DeviceInfo.getScaleImage("bg-sbar-b.png"));
		RelativeLayout.LayoutParams params = ViewHelper.getParams2(Scale2x(15), Scale2x(190), Scale2x(0), Scale2x(10), Scale2x(30), 0, new int[]{RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE, RelativeLayout.ALIGN_TOP, RelativeLayout.TRUE});
		view.addView(bar, params);
		SeekBar.OnSeekBarChangeListener osl = new SeekBar.OnSeekBarChangeListener() 
		{
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) 
			{
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) 
			{
				
				LogUtil.error("progress = "+progress);
				
				// Progress is used directly as the target row index.
				allianceTableView.smoothScrollToPosition(progress);
			}
		};
		
		bar.setOnSeekBarChangeListener(osl);
		bar.setVisibility(View.VISIBLE);
	}
	/**
	 * Indexes outside 0..3 are ignored. A country whose list is still at offset 0 and not known to
	 * be complete triggers a load request; otherwise the held data is shown at once.
	 */
	@Override
	public void tabSelected(TabPanelView panel, int selectedIndex)
	{
		if(selectedIndex >= 0 && selectedIndex <= 3)
		{
			selectedCountry = selectedIndex;
			if(currListIndex[selectedCountry] == 0 && !isLastPage[selectedCountry])
			{
				allianceUpdateMore(0);
			}
			else
				updateData();
		}
	}
	
	/**
	 * Queues a load of one page for the selected country starting at newIndex; nothing is sent
	 * once that country is marked as its last page or the index is negative.
	 */
	private void allianceUpdateMore(int newIndex)
	{
		if(newIndex >= 0 && (isLastPage[selectedCountry] == false))
		{
			Action action = new Action(GameAction.ACTION_LOAD_ALLIANCE);
			action.int0 = newIndex;
			action.int1 = ALLIANCE_LIST_PAGE_SIZE;
			action.int2 = selectedCountry;
			ActionManager.addAction(action);
		}
	}
	int viewerAlliance;
	
	public void updateData()
	{
		GameContext app = GameContext.getInstance();
		viewerAlliance = app.city.allianceID;
		// The country counts as complete when the current offset plus one page reaches its total;
		// for example offset 0 and a total of 120 gives 500 >= 120, so reselecting that tab skips
		// reloading, while a total of 700 leaves it incomplete.
		isLastPage[selectedCountry] = ((currListIndex[selectedCountry] + ALLIANCE_LIST_PAGE_SIZE) >= app.getSumAlliance(selectedCountry));	
		// The list is replaced with the rank-sorted alliances for the selected country.
		allianceArray = app.getSortedAllianceListByRank(selectedCountry);
		
		if(allianceArray != null && allianceArray.size() > 0)
		{
			noAllianceTextView.setVisibility(View.INVISIBLE);
		}
		else
		{
			noAllianceTextView.setVisibility(View.VISIBLE);	
		}
		// The adapter shares this list object rather than a copy, so notifyDataSetChanged redraws
		// from it.
		listAdapter.mList = allianceArray;
		listAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Fills the invite view from a caller-supplied list, keeping only alliances with status 0; an
	 * empty result shows the no-alliance message.
	 */
	public void showWaitApproveListView(ArrayList<Alliance> _allianceArray)
	{
		ArrayList<Alliance> needshow = new ArrayList<Alliance>();
		for (Alliance alliance : _allianceArray) 
		{
			if(alliance.status == 0)//我需要所有待验证的列表
			{
				needshow.add(alliance);
			}
		}
		allianceArray = needshow;
		if(allianceArray != null && allianceArray.size() > 0)
		{
			noAllianceTextView.setVisibility(View.INVISIBLE);
		}
		else
		{
			noAllianceTextView.setVisibility(View.VISIBLE);	
		}
		listAdapter.mList = allianceArray;
		listAdapter.notifyDataSetChanged();
		allianceTableView.postInvalidate();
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



	int viewType;
	
	/**
	 * Icon background chosen by viewType: the wait-approve type gets a grey base, every other
	 * value uses the same blue base.
	 */
	protected Drawable getIconBgImage()
	{
		Drawable bgDrawable;
		switch (viewType)
		{
		case AllianceFilterListViewTypeWaitApprove:
			bgDrawable = DeviceInfo.getScaleImage("icon-base-grey.png");
			break;
		case AllianceNewListView.AllianceFilterListViewTypeSearch:
			bgDrawable = DeviceInfo.getScaleImage("icon-base-2.png");
			break;
		case AllianceFilterListViewNormal:
			bgDrawable = DeviceInfo.getScaleImage("icon-base-2.png");
			break;
		default:
			bgDrawable = DeviceInfo.getScaleImage("icon-base-2.png");
			break;
		}
		return bgDrawable;
	}
	
	/**
	 * Bounds-checked lookup used by row binding; returns null for a missing list or any index
	 * outside it instead of throwing.
	 */
	public Alliance getAlliance(int idx)
	{
		if(allianceArray == null)
			return null;
		else if(idx < 0 || idx >= allianceArray.size())
			return null;
		else 
			return allianceArray.get(idx);
	}

}
