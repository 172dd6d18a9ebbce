/*
 * A slide-out world-map side panel. Its top bar holds X/Y coordinate boxes, a strip for action
 * buttons added from outside, and a round toggle button. Below the bar sits a list of the city's
 * bookmarks. Opening or closing swaps this view's layout params between SHOWN_RECT and
 * HIDDEN_RECT, shows or hides mainLayout, and tells the WorldView delegate to hide or show its own
 * buttons. Selecting a row reveals Delete and Go: Delete sends a bookmark request and drops the
 * row, and Go asks the delegate to move to the mark. setDelegate must run before any open or
 * close, because setIsOpen calls the delegate directly.
 */
package com.ixtalin.ssg.view.world;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalin.engine.main.UIButton;
import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.engine.widget.TextButton;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.avatar.Avatar;
import com.ixtalin.ssg.gameData.bookmark.BookMark;
import com.ixtalin.ssg.network.RequestSender;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;
import com.ixtalin.ssg.util.ResourceUtil;

import java.util.ArrayList;

public class WorldMenuView extends UIMainView
{
	/**
	 * Anchor id used in the coordinate row's rules (BELOW and ALIGN_LEFT of this id); no view in
	 * this class is given this id.
	 */
	public static final int TIME_LABEL_VIEW_ID = 1793;
	/**
	 * Given to the coordinate row so actionButtonView can be laid out RIGHT_OF it.
	 */
	private static final int POS_VIEW_ID = 1794;
	private static final int TOPBAR_VIEW_ID = 1795;
	TextView timeLabel = null;
	public boolean isOpen = false;
	
	public static final String imgArrowLeft = "btn-left.png";
	public static final String imgArrowRight = "btn-right.png";	
	
	/**
	 * Height of the top bar and the side of the square toggle button.
	 */
	public static final int VIEW_HEIGHT = Scale2x(42);
	/**
	 * Last clamped coordinates stored by updatePositionLabel; -1 until the first call.
	 */
	int px = -1;
	int py = -1;
	/**
	 * Margins read as left, right, top, bottom, and rule 9 is RelativeLayout.ALIGN_PARENT_LEFT.
	 * With width 270 and left margin -220, only 270-220 = 50 scaled units stay on screen, enough
	 * for the toggle button on the right edge.
	 */
	public static final RelativeLayout.LayoutParams HIDDEN_RECT = ViewHelper.getParams2(Scale2x(270), -1, Scale2x(-220), 0, 0, 0, new int[]{9,-1});
	/**
	 * Same 270 width with zero left margin, so the whole panel slides into view.
	 */
	public static final RelativeLayout.LayoutParams SHOWN_RECT = ViewHelper.getParams2(Scale2x(270), -1, 0, 0, 0, 0, new int[]{9,-1});
	private static final int ACTION_BUTTON_ID = 501;
	
	private ViewGroup topBar;
	private UIButton menuButton;
	EditText xposText;
	EditText yposText;
	public ViewGroup actionButtonView;
	public  RelativeLayout mainLayout;
	private TextButton deleteMarkButton;
	private TextButton gotoMarkButton;
	
	private ListView tableMarkView;
	private ListAdapter listAdapter;
	private ViewGroup	markEmptyTipView;
	private TextView 	markCountLabel;
	private ViewGroup	tableBottomView;
	
	private WorldView delegate;
	
	public WorldMenuView()
	{
		// Full-width bar, VIEW_HEIGHT tall, added first so the list area below can overlap it.
		RelativeLayout.LayoutParams rect = ViewHelper.getParams2(-1, VIEW_HEIGHT, null, new int[0]);
		Drawable bg = DeviceInfo.getScaleImage("bg-bigmap-baseinfo.png", DeviceInfo.DEFAULT_CHUCK_RECT);
		topBar = ViewHelper.addStretchableImage(this, bg, rect);
		
		// Rule 11 is ALIGN_PARENT_RIGHT, so the toggle sits at the panel's right edge, which stays
		// visible when hidden.
		rect = ViewHelper.getParams2(VIEW_HEIGHT, VIEW_HEIGHT, 0, 0, 0, 0, new int[]{11,-1});
		menuButton = ViewHelper.addButtonViewTo(topBar, this, "toggleMenu", ACTION_BUTTON_ID, "btn-round-sml.png", null, rect);
		
		// The first matching state wins and EMPTY_STATE_SET matches everything, so the selected
		// (left arrow) entry must be added first. setIsOpen selects the button while open.
		StateListDrawable sd = new StateListDrawable();
		sd.addState(SELECTED_STATE_SET, DeviceInfo.getScaleImage(imgArrowLeft));
		sd.addState(EMPTY_STATE_SET, DeviceInfo.getScaleImage(imgArrowRight));
		
		int pxMenu = Scale2x(5);
		menuButton.setPadding(pxMenu, pxMenu, pxMenu, pxMenu);
		menuButton.setImageDrawable(sd);
		menuButton.setScaleType(ImageView.ScaleType.FIT_XY);
		
		initContent(topBar);

		mainLayout = new RelativeLayout(getContext());
		// Fills the panel with negative left and bottom margins, so it lies under the top bar.
		// bringChildToFront then keeps the bar drawn above it.
		rect = ViewHelper.getParams2(-1, -1, Scale2x(-2), 0, 0, Scale2x(-5), new int[0]);
		addView(mainLayout, rect);
		
		this.bringChildToFront(topBar);
		
		mainLayout.setBackgroundDrawable(DeviceInfo.getScaleImage("bg-team-warreportbase.png", DeviceInfo.DEFAULT_CHUCK_RECT));
		
		// The list reads the city's bookmarks only here, once, when the view is built.
		addMarkTableView(mainLayout);
	}

	private void addMarkTableView(ViewGroup contentLayout)
	{
		// Column headers sit at top margin 42, just under the bar, at x offsets 47, 137 and 207.
		// The first header is the count label, which updateContent rewrites.
		RelativeLayout.LayoutParams rect = ViewHelper.getParams2(Scale2x(90), -2, Scale2x(47), 0, Scale2x(42), 0, new int[0]);
		markCountLabel = ViewHelper.addShadowTextViewTo(contentLayout, Color.BLACK, Color.WHITE, 12, "", rect);

		rect = ViewHelper.getParams2(Scale2x(90), -2, Scale2x(137), 0, Scale2x(42), 0, new int[0]);
		ViewHelper.addShadowTextViewTo(contentLayout, Color.BLACK, Color.WHITE, 12, Language.LKString("UI_MARK_VIEW_HEAD_2"), rect);
		
		rect = ViewHelper.getParams2(Scale2x(90), -2, Scale2x(207), 0, Scale2x(42), 0, new int[0]);
		ViewHelper.addShadowTextViewTo(contentLayout, Color.BLACK, Color.WHITE, 12, Language.LKString("UI_MARK_VIEW_HEAD_3"), rect);
		
		// A Rect of -1s is passed where the other images pass DeviceInfo.DEFAULT_CHUCK_RECT or
		// explicit insets.
		Drawable bg = DeviceInfo.getScaleImage("base-rank-descritpion.png", new Rect(-1,-1,-1,-1));
		rect = ViewHelper.getParams2(-1, -1, Scale2x(5), Scale2x(5), Scale2x(53), Scale2x(43), new int[0]);
		tableBottomView = ViewHelper.addStretchableImage(contentLayout, bg, rect);
		
		rect = ViewHelper.getParams2(-1, -1, Scale2x(3), Scale2x(3), Scale2x(3), Scale2x(3), new int[0]);

		// Stays null when the context has no city. The adapter then reports zero rows and the
		// empty tip is shown.
		ArrayList<BookMark> markArray = null;
		
		GameContext context = GameContext.getInstance();
		if( context.city != null)
			markArray = context.city.bookMarks;
		int count = 0;
		if( markArray != null)
			count = markArray.size();
		
		// markEmptyTipView is still null during construction, so here an empty or missing list
		// always adds the tip.
		if( (markArray == null || count <= 0) && markEmptyTipView == null ){
			addTipView(tableBottomView);
		}else if( markArray != null && count > 0 && markEmptyTipView != null ){
			markEmptyTipView.removeAllViews();
			markEmptyTipView = null;
		}
		
		// Fills the header format with the live count and 99.
		markCountLabel.setText(String.format(Language.LKString("UI_MARK_VIEW_HEAD_1"), count, 99));
		
		// The adapter keeps this list reference. Edits through listAdapter.mList therefore reach
		// whatever else holds the same list.
		listAdapter = new ListAdapter(markArray);
		tableMarkView = ViewHelper.addListViewTo(tableBottomView, 503, listAdapter, rect);
		tableMarkView.setOnItemClickListener(listener);
		// No divider and a transparent cache hint, so the row backgrounds chosen in getView show
		// unaltered while scrolling.
		tableMarkView.setDivider(null);
		tableMarkView.setCacheColorHint(0);
		
		boolean isRelocateCity = context.isRelocateCity;
		
		// Rule 12 is ALIGN_PARENT_BOTTOM; the two buttons sit side by side, 60 units apart, at the
		// bottom.
		rect = ViewHelper.getParams2(Scale2x(60), -2, Scale2x(140), 0, 0, Scale2x(5), new int[]{12, -1});
		deleteMarkButton = ViewHelper.addTextButtonTo(contentLayout, 0, this, "doDeleteMark", Language.LKString("UI_DELETE"), rect);
		
		rect = ViewHelper.getParams2(Scale2x(60), -2, Scale2x(200), 0, 0, Scale2x(5), new int[]{12, -1});
		gotoMarkButton = ViewHelper.addTextButtonTo(contentLayout, 0, this, "doGotoMark", Language.LKString("UI_GO"), rect);
		
		// Hidden until a row is clicked, so neither action can run without a selection.
		deleteMarkButton.setVisibility(View.GONE);
		gotoMarkButton.setVisibility(View.GONE);
	}
	
	private void addTipView( ViewGroup parent )
	{
		// Full-size overlay inside the table area; it holds the two empty-list messages.
		markEmptyTipView = ViewHelper.addUIView(parent, 0, new RelativeLayout.LayoutParams(-1, -1));
		RelativeLayout.LayoutParams rect = ViewHelper.getParams2(-2, -2, null, new int[]{13, -1});
		ViewHelper.addShadowTextViewTo(markEmptyTipView, Color.BLACK, Color.WHITE, 20, Language.LKString("UI_MARK_VIEW_TIP_1"), rect).setId(0x29b);
		// Rule 13 centers the line, and BELOW 0x29b stacks it under the larger first message.
		rect = ViewHelper.getParams2(-2, -2, null, new int[]{13, -1, RelativeLayout.BELOW, 0x29b});
		ViewHelper.addShadowTextViewTo(markEmptyTipView, Color.BLACK, Color.WHITE, 12, Language.LKString("UI_MARK_VIEW_TIP_2"), rect);
	}

	public void toggleMenu(View view)
	{
		setIsOpen(!isOpen);
	}
	
	private void initContent(ViewGroup bg )
	{
		// Shadows the field px; this is only the coordinate row's width.
		int px = Scale2x(140);
		
		Typeface tf = GAME_FONT;
		int textSize = 12;
		
		LinearLayout ll = new LinearLayout(getContext());
		ll.setOrientation(LinearLayout.HORIZONTAL);
		
		xposText = addEditText(ll, "X:", tf, textSize);
		yposText = addEditText(ll, "Y:", tf, textSize);
		
		int px2 = Scale2x(5);
		// Rules are BELOW and ALIGN_LEFT of TIME_LABEL_VIEW_ID, plus 15 (CENTER_VERTICAL) inside
		// the bar.
		RelativeLayout.LayoutParams rect = ViewHelper.getParams2(px, -1,  px2, px2, px2, px2, new int[]{3,TIME_LABEL_VIEW_ID, 5, TIME_LABEL_VIEW_ID, 15, -1});
		bg.addView(ll, rect);
		
		ll.setId(POS_VIEW_ID);
		actionButtonView = new LinearLayout(getContext());
		actionButtonView.setPadding(px2, px2, px2, px2);
		// Wraps its content and sits to the right of the coordinate row. addActionButton fills it
		// later.
		rect = ViewHelper.getParams2(-2, -1, null, new int [] { RelativeLayout.RIGHT_OF, POS_VIEW_ID });
		bg.addView(actionButtonView, rect);
	}


	/**
	 * Adds a fixed-size caption and then an input box to parent, and returns the box.
	 */
	private EditText addEditText(LinearLayout parent, String defaultText,			
			Typeface tf, int textSize)
	{
		TextView title = new TextView(getContext());
		title.setTypeface(tf);
		title.setTextSize(textSize);
		title.setPadding(0, Scale2x(2), 0, 0);
		title.setTextColor(Color.BLACK);
		title.setGravity(Gravity.CENTER);
		title.setText(defaultText);
		// Weight 0 for the caption against 99 for the box, so the box takes nearly all spare width
		// in the row.
		LinearLayout.LayoutParams rect = new LinearLayout.LayoutParams(-2, -2, 0);
		parent.addView(title, rect);
		
		EditText xposLabel = new EditText(getContext());
		xposLabel.setTypeface(tf);
		xposLabel.setTextSize(textSize);
		xposLabel.setTextColor(Color.BLACK);
		xposLabel.setGravity(Gravity.CENTER);
		xposLabel.setPadding(0, 0, 0, 0);
		// Digits only and at most 3 characters, enough for the 0..200 range that
		// updatePositionLabel writes.
		xposLabel.setInputType(InputType.TYPE_CLASS_NUMBER);
		xposLabel.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
		xposLabel.setBackgroundDrawable(DeviceInfo.getScaleImage("icon-inputbox.png"));
		rect = new LinearLayout.LayoutParams(-2, -2, 99);
		parent.addView(xposLabel, rect);
		
		return xposLabel;
	}
	
	public void closeMenu()
	{
		setIsOpen(false);
	}
	
	/**
	 * Opening hides the delegate's buttons. Closing first refreshes the count and tip from the
	 * city, then restores them. The layout params are swapped after that, in both directions.
	 */
	public void setIsOpen( boolean isOpen )
	{
		this.isOpen = isOpen;
		RelativeLayout.LayoutParams rect;
		
		if (isOpen)
		{
			delegate.hideButtons();
			rect = SHOWN_RECT;
		}
		else
		{
			updateContent();
			delegate.showButtons();
			rect = HIDDEN_RECT;
		}
		
		this.setLayoutParams(rect);
		mainLayout.setVisibility( isOpen?VISIBLE:GONE);
		
		menuButton.setSelected(isOpen);
	}
	
	/**
	 * Requires context.city to be set, since it reads its bookMarks without a check. Leaves
	 * selectedIndex as it is.
	 */
	private void updateContent(){
		GameContext context = GameContext.getInstance();
		ArrayList<BookMark> markArray = context.city.bookMarks;
		this.markCountLabel.setText(String.format(Language.LKString("UI_MARK_VIEW_HEAD_1"), markArray.size(),99));
		
		// When the list has just become empty, both buttons are hidden so a stale selection cannot
		// be acted on. The tip is added once.
		if( markArray.size() <= 0 ){
			deleteMarkButton.setVisibility(View.GONE);
			gotoMarkButton.setVisibility(View.GONE);
			
			if( markEmptyTipView == null ){
				addTipView(tableBottomView);
			}
		}else if( markArray.size() > 0 && markEmptyTipView != null ){
			markEmptyTipView.removeAllViews();
			markEmptyTipView = null;
		}
	}

	public void updatePositionLabel(int x, int y)
	{
		// Clamps each axis to 0..200. For example, (-5, 250) is shown and stored as (0, 200).
		if( x < 0){
			x = 0;
		}else if( x > 200 ){
			x = 200;
		}
		if( y < 0){
			y = 0;
		}else if( y > 200 ){
			y = 200;
		}
		if (xposText != null)
			xposText.setText(String.valueOf(x));
		if (yposText != null)
			yposText.setText(String.valueOf(y));
		px = x;
		py = y;
	}
	
	public void addActionButton( String title, View.OnClickListener onClick, String methodName)
	{
		// The margins and padding here are raw pixels, while the minimum width goes through
		// Scale2x.
		LinearLayout.LayoutParams rect = new LinearLayout.LayoutParams(-2,-1);
		rect.setMargins(3, 3, 0, 0);
		// onClick and methodName are passed on to ViewHelper, which wires the button's click.
		Button btn = ViewHelper.addTextButtonTo(actionButtonView, 0, onClick, methodName, title, 12, 0, rect);
		btn.setPadding(8, 2, 8, 2);
		btn.setMinimumWidth(Scale2x(40));
	}

	public int getPositionX()
	{
		return getTextValue(xposText);
	}
	
	/**
	 * Returns 0 for a null box or for text that does not parse. For example, an empty box throws
	 * NumberFormatException, which is caught, giving 0.
	 */
	private int getTextValue( EditText editText )
	{	
		if( editText != null){
			int value = 0;
			Editable text = editText.getText();
			try{
				value = Integer.parseInt(text.toString());
			}catch( Exception e ){
				
			}
			return value;
		}
		return 0;
	}

	public int getPositionY()
	{
		return getTextValue(yposText);	
	}
	
	private int selectedIndex = -1;
	
	public void doDeleteMark( View sender){
		// the selection can point past the end after earlier deletions
		if( this.listAdapter != null && selectedIndex >= 0 && selectedIndex < listAdapter.getCount() ){
			// The request goes out before the local removal. The row disappears whatever the
			// request's outcome.
			BookMark mark = listAdapter.getItem(selectedIndex);
			if( mark != null ){
				RequestSender.requestToBookmark( mark.getBaseCityData(), true);
				
				listAdapter.mList.remove(mark);
				// Neither selectedIndex nor the adapter's selectIndex is reset, so the row that
				// shifts into that slot is drawn highlighted.
				listAdapter.notifyDataSetChanged();
				updateContent();
			}
		}
	}
	
	public void doGotoMark( View sender ){
		// Same bounds check as delete, so Go does nothing when the selection no longer fits the
		// list.
		if( this.listAdapter != null && selectedIndex >= 0 && selectedIndex < listAdapter.getCount() ){
			BookMark mark = listAdapter.getItem(selectedIndex);
			if( delegate != null ){
				delegate.gotoPosition(mark.position.x, mark.position.y);
			}
		}
	}
	
	/**
	 * Stores the position twice, in the adapter for the highlight and in selectedIndex for the
	 * actions. notifyDataSetChanged redraws every row, so the old highlight goes away.
	 */
	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener(){

		@Override
		public void onItemClick(AdapterView<?> parent,
				View view, int position, long id) {
			listAdapter.setSelectIndex(position);
			listAdapter.notifyDataSetChanged();
			selectedIndex = position;
			
			deleteMarkButton.setVisibility( View.VISIBLE );
			gotoMarkButton.setVisibility( View.VISIBLE );
		}
		
	};
	
	/**
	 * Ids set on each row's subviews so recycled rows can find them again with findViewById.
	 */
	public static final int CELL_BOTTOM_VIEW_TAG = 4016;
	public static final int CELL_ICON_VIEW_TAG = 4017;
	public static final int CELL_NAME_VIEW_TAG = 4018;
	public static final int CELL_DISTANCE_VIEW_TAG = 4019;
	public static final int CELL_POSITION_VIEW_TAG = 4020;
	
	/**
	 * Binds the bookmark list to rows inflated from the simple_bar layout and tracks which row to
	 * highlight.
	 */
	class ListAdapter extends BaseAdapter
	{	
		private ArrayList<BookMark> mList;
		private LayoutInflater inflater = LayoutInflater.from(getContext());
		private int selectIndex = -1;
		
		public ListAdapter( ArrayList<BookMark> list ){
			this.mList = list;
		}
		
		public void setSelectIndex( int index ){
			this.selectIndex = index;
		}
		
		/**
		 * A null list counts as zero rows, so the ListView shows nothing instead of failing.
		 */
		@Override
		public int getCount() {
			return mList == null ? 0 : mList.size();
		}

		@Override
		public BookMark getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; the click handler uses only position.
			return 0;
		}

		@Override
		public View getView( int position, View cell,
				ViewGroup parent) {
			
			// Subviews are built only when a row is first inflated. Recycled rows keep them and
			// are just refilled below.
			if ( cell == null ) {
				cell = inflater.inflate(ResourceUtil.getResourceID("layout","simple_bar"), null);
				
				RelativeLayout mainLayout = (RelativeLayout) cell.findViewById(ResourceUtil.getResourceID("id","bgLayout"));
				createMarkCellView( mainLayout );
			}
			updateMarkCellView( cell, position );
			
			// Both branches set the background, because a recycled row may still carry the
			// highlight from another position.
			if( position == selectIndex ){
				View cellBottomView = cell.findViewById(CELL_BOTTOM_VIEW_TAG);
				
				Drawable bg = DeviceInfo.getScaleImage("icon-missionmainbase3-sml.png", new Rect( 16, 16, 16, 16 ) );
				cellBottomView.setBackgroundDrawable(bg);
				
			}else{
				View cellBottomView = cell.findViewById(CELL_BOTTOM_VIEW_TAG);
				
				Drawable bg = DeviceInfo.getScaleImage("icon-missionmainbase2-sml.png", new Rect( -1, -1, -1, -1 ) );
				cellBottomView.setBackgroundDrawable(bg);
			}
			return cell;
		}
		
		private void createMarkCellView( RelativeLayout mainLayout ){
			Drawable bg = DeviceInfo.getScaleImage("icon-missionmainbase2-sml.png", new Rect( -1, -1, -1, -1 ) );
			RelativeLayout bottomLayout = new RelativeLayout(getContext());
			bottomLayout.setBackgroundDrawable(bg);
			mainLayout.addView(bottomLayout, -1, Scale2x(36));
			bottomLayout.setId(CELL_BOTTOM_VIEW_TAG);
			int px = Scale2x(5);
			int pxIcon = Scale2x(24);
			RelativeLayout.LayoutParams rect = ViewHelper.getParams2(pxIcon, pxIcon, px, 0, 0, 0, new int [] {RelativeLayout.CENTER_VERTICAL,-1});
			UIButton iconView = new UIButton(getContext());
			iconView.setSimpleImage("icon-base-grey.png");
			iconView.setScaleType(ImageView.ScaleType.FIT_XY);
			int pxIconPadding = Scale2x(1);
			iconView.setPadding(pxIconPadding, pxIconPadding, pxIconPadding, pxIconPadding);
			bottomLayout.addView(iconView, rect);
			iconView.setId(CELL_ICON_VIEW_TAG);
			
			int pxCellName = Scale2x(40);
			rect = ViewHelper.getParams2(-2, -2, pxCellName, 0, 0, 0, new int [] {RelativeLayout.CENTER_VERTICAL,-1});
			TextView cellName = ViewHelper.addShadowTextViewTo(bottomLayout, Color.BLACK, Color.WHITE, 12, "", rect);
			cellName.setId(CELL_NAME_VIEW_TAG);
		
			pxCellName = Scale2x(135);
			rect = ViewHelper.getParams2(-2, -2, pxCellName, 0, 0, 0, new int [] {RelativeLayout.CENTER_VERTICAL,-1});
			cellName = ViewHelper.addShadowTextViewTo(bottomLayout, Color.BLACK, Color.WHITE, 12, "", rect);
			cellName.setId(CELL_DISTANCE_VIEW_TAG);
			
			TextView positionName = null;
			rect = ViewHelper.getParams2(-2, -2, 0, px, 0, 0, new int [] {RelativeLayout.CENTER_VERTICAL,-1, RelativeLayout.ALIGN_PARENT_RIGHT,-1});
			positionName = ViewHelper.addShadowTextViewTo(bottomLayout, Color.BLACK, Color.WHITE, 12, "", rect);
			positionName.setId(CELL_POSITION_VIEW_TAG);
		}
		
		private void updateMarkCellView( View cell, int index ){
			ArrayList<BookMark> markArray = this.mList;
			// Skips filling the row when the index is past the end, leaving the recycled row's old
			// text in place.
			if( markArray.size() > 0 &&  index < markArray.size()) {
				BookMark mark = markArray.get(index);
				
				UIButton iconView = (UIButton) cell.findViewById(CELL_ICON_VIEW_TAG);
				// A negative icon shows the help image; otherwise the avatar image for that icon
				// number is used.
				if ( mark.icon < 0 ) {
					iconView.setSimpleImage("btn-help.png");
				} else {
					Drawable drawable = DeviceInfo.getScaleImage(Avatar.getAvatarFileName(mark.icon));
					iconView.setImageDrawable(drawable);
				}
				
				TextView nameLabel = (TextView) cell.findViewById(CELL_NAME_VIEW_TAG);
				nameLabel.setText(mark.cityName);

				/* distance from mark to mycity */
				GameContext context = GameContext.getInstance();
				int mycityX = context.city.x;
				int mycityY = context.city.y;
				int markX = mark.position.x;
				int markY = mark.position.y;
				// City-block distance from the player's city. For example, a city at (10,20) and a
				// mark at (13,16) give |10-13| + |20-16| = 3 + 4 = 7.
				int dis = Math.abs(mycityX-markX) + Math.abs(mycityY-markY);
				TextView distanceLabel = (TextView) cell.findViewById(CELL_DISTANCE_VIEW_TAG);
				distanceLabel.setText( String.valueOf(dis) );
				
				TextView postionLabel = (TextView) cell.findViewById(CELL_POSITION_VIEW_TAG);
				postionLabel.setText( String.format("(%d,%d)", markX, markY) );
			}
		}
	}
	
	/**
	 * Must be called before the first setIsOpen, closeMenu or toggleMenu. doGotoMark checks for
	 * null, but setIsOpen does not.
	 */
	public void setDelegate( WorldView delegate){
		this.delegate = delegate;
	}
}
