/*
 * Shows a scrollable list of alliances in one of two modes, a wait-for-approval list or search
 * results, selected by viewType. The constructor builds the column headers and an empty ListView
 * backed by the inner adapter. updateWithAllianceArray later sets the mode, retitles the screen,
 * hands the same list object to both allianceArray and the adapter, and asks the list to redraw.
 * The adapter builds each row's child views once and refills them on every getView through
 * updateAllianceCell, which reads rows via getAlliance. Row buttons call doCellButtonClicked,
 * which reads the row index from the button tag and sends an accept or join request depending on
 * viewType.
 */
package com.ixtalin.ssg.view.alliance;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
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
import android.widget.TextView;

import com.ixtalin.engine.render.Renderer;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.engine.widget.TextButton;
import com.ixtalin.ssg.gameData.alliance.Alliance;
import com.ixtalin.ssg.gameUI.common.ResourceItem;
import com.ixtalin.ssg.main.GameView;
import com.ixtalin.ssg.network.RequestSender;
import com.ixtalin.ssg.util.Common;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;
import com.ixtalin.ssg.util.ResourceUtil;

import java.util.ArrayList;

public class AllianceFilterListView extends GameView {
	public static final int AllianceFilterListViewTypeWaitApprove = 0;
	public static final int AllianceFilterListViewTypeSearch = 1;
	/**
	 * Status value checked in updateAllianceCell: in wait-approve mode a row with this status
	 * hides the accept button and shows the request button instead.
	 */
	private static final int AllianceStatusWaitReview = 3;
	// view ids inside a list cell
	private static final int ALLIANCE_LIST_FLAG_LABEL_ID = 43968;
	private static final int ALLIANCE_FLAG_IMAGE_VIEW_ID = 43969;
	private static final int ALLIANCE_LIST_NAME_LABEL_ID = 43971;
	private static final int ALLIANCE_LIST_COUNT_LABEL_ID = 43972;
	private static final int ALLIANCE_LIST_DEV_LABEL_ID = 43973;
	private static final int ALLIANCE_LIST_ACCEPT_BUTTON_ID = 43974;
	private static final int ALLIANCE_LIST_REQUEST_BUTTON_ID = 43975;
	/**
	 * Null until the first updateWithAllianceArray call with a non-null list; after that it is the
	 * same object as the adapter's mList.
	 */
	ArrayList<Alliance> allianceArray;
	private ListView allianceTableView;
	/**
	 * Drives the title, the accept button's text, which button each row shows, and which request a
	 * click sends.
	 */
	int viewType;

	public AllianceFilterListView() {
		// The "-" title is replaced once updateWithAllianceArray calls updateTitle.
		super.initWithTitle("-", false);
		super.setBottomHidden();

		viewType = AllianceFilterListViewTypeWaitApprove;
		this.addTableTitle();
		this.addAllianceListTable();
	}

	/**
	 * Adds three centred header labels, for the alliance, member-count and development columns, at
	 * fixed scaled offsets on this view rather than inside the list.
	 */
	private void addTableTitle() {
		RelativeLayout.LayoutParams rect1 = ViewHelper.getTLParams(
				Scale2x(120), Scale2x(25),
				Scale2x(55), Scale2x(45));
		RelativeLayout.LayoutParams rect2 = ViewHelper.getTLParams(
				Scale2x(70), Scale2x(25),
				Scale2x(185), Scale2x(45));
		RelativeLayout.LayoutParams rect3 = ViewHelper.getTLParams(
				Scale2x(80), Scale2x(25),
				Scale2x(265), Scale2x(45));
		
		TextView leftTab = ViewHelper.addShadowTextViewTo(this, 
				Color.BLACK, Color.WHITE, 18, Language.LKString("UI_ALLIANCE"), rect1);
		leftTab.setGravity(Gravity.CENTER);
		
		TextView midTab = ViewHelper.addShadowTextViewTo(this, 
				Color.BLACK, Color.WHITE, 18, Language.LKString("UI_PEOPLE_NUMBER"), rect2);
		midTab.setGravity(Gravity.CENTER);
		
		TextView rightTab = ViewHelper.addShadowTextViewTo(this, 
				Color.BLACK, Color.WHITE, 18,  Language.LKString("UI_DEVELOPING_VALUE"), rect3);
		rightTab.setGravity(Gravity.CENTER);
	}

	/**
	 * The list fills mainContentView inside scaled margins and starts on an empty list, so it
	 * shows no rows until updateWithAllianceArray supplies data.
	 */
	private void addAllianceListTable() {
		RelativeLayout.LayoutParams params1 = ViewHelper.getParams2(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT, 
				Scale2x(15), Scale2x(15), 
				Scale2x(22), Scale2x(16), new int[]{});
		
		listAdapter = new MyListviewAdapter(this.getContext(), new ArrayList<Alliance>());

		ListView listview = ViewHelper.addListViewTo(this.mainContentView, 555, listAdapter, params1);
		// A cache colour hint of 0 is transparent, so the row backgrounds stay visible while
		// scrolling.
		listview.setCacheColorHint(0);
        listview.setDivider(null);
		this.allianceTableView = listview;
	}

	private void updateTitle() {
		String titleStr;

		// Any value other than the wait-approve constant, not just the search constant, gets the
		// search title.
		if (viewType == AllianceFilterListViewTypeWaitApprove) {
			titleStr = Language.LKString("UI_ALLIANCE_WAIT_APPROVE_LIST");
		} else {
			titleStr = Language.LKString("UI_ALLIANCE_SEARCH_LIST");
		}
		this.setTitle(titleStr);
	}

	class MyListviewAdapter extends BaseAdapter {
		private LayoutInflater inflater = null;
		ArrayList<Alliance> mList;
		private Context mContext;
		private int selectedPosition = -1;

		public MyListviewAdapter(Context context, ArrayList<Alliance> arraylist) {
			inflater = LayoutInflater.from(context);
			this.mList = arraylist;
			this.mContext = context;
		}

		public void setSelectedPosition(int position){
			selectedPosition = position;
		}

		public int getCount() {
			return mList.size();
		}

		public Object getItem(int position) {
			return mList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Holder pattern: a new row is inflated once and its bgLayout group is kept in the tag, so
		 * a recycled row skips building children. Every call still refills the row, because a
		 * recycled row carries another position's data.
		 */
		public View getView(final int position, View v, ViewGroup p) {
			ViewGroup view;
			if (v == null) {
				v = inflater
						.inflate(ResourceUtil.getResourceID("layout", "simple_bar"), null);
				view = (ViewGroup) v.findViewById(ResourceUtil.getResourceID("id", "bgLayout"));
				this.addAllianceItemView(view);
				v.setTag(view);
			} else {
				view = (ViewGroup) v.getTag();
			}
			this.updateAllianceCell(view, position);
			return v;
		}

		private void addAllianceItemView(ViewGroup view) {
			Rect chunk = new Rect(15, 10, 15, 10);
			Drawable bgImage = DeviceInfo.getScaleImage("icon-missionbase.png", chunk);

			// Row container that, after its normal drawing, paints a semi-transparent pattern
			// drawable against its right edge.
			RelativeLayout baseView = new RelativeLayout(AllianceFilterListView.this.getContext()){
				private Drawable FRONT_GROUND = DeviceInfo.getScaleImage("icon-missionbase-pattern.png");	// 前景背景
				@Override
				protected void onDraw(Canvas canvas) {
					super.onDraw(canvas);
					int xPadding = 4;
					int yPadding = 4;
					// 算缩放
					int dh = getHeight() - getPaddingBottom() + yPadding;
					int ds = getPaddingTop() + yPadding;
					int dsh = dh - ds;
					float zoom = (float)(dsh) / (float) FRONT_GROUND.getIntrinsicHeight();
					
					int dw = getWidth() - getPaddingRight();
					int dsw = (int) (dw - (float) FRONT_GROUND.getIntrinsicWidth() * zoom);
					FRONT_GROUND.setBounds(dsw, ds, dw, dh);
					// 100 out of 255 alpha makes the pattern show faintly over the background.
					FRONT_GROUND.setAlpha(100);
					FRONT_GROUND.draw(canvas);
				}
			};
			baseView.setBackgroundDrawable(bgImage);
			// The top, right and bottom padding set here feed the pattern bounds computed in
			// onDraw.
			baseView.setPadding(0, 4, 4, 12);
			view.addView(baseView, RelativeLayout.LayoutParams.FILL_PARENT, AllianceFilterListView.Scale2x(50));

			// The level label sits at the top left, with the country flag image directly below it.
			RelativeLayout.LayoutParams flagRect = ViewHelper.getTLParams(
					AllianceFilterListView.Scale2x(20), AllianceFilterListView.Scale2x(20), 
					AllianceFilterListView.Scale2x(10), AllianceFilterListView.Scale2x(2));
			RelativeLayout.LayoutParams flagRect2 = ViewHelper.getTLParams(
					AllianceFilterListView.Scale2x(20), AllianceFilterListView.Scale2x(22), 
					AllianceFilterListView.Scale2x(10), AllianceFilterListView.Scale2x(22));
			
			RelativeLayout.LayoutParams nameRect = ViewHelper.getParams2( 
					AllianceFilterListView.Scale2x(120), AllianceFilterListView.Scale2x(26), 
					AllianceFilterListView.Scale2x(40), 0, 0, 0, 
					new int[]{RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE});

			RelativeLayout.LayoutParams countRect = ViewHelper.getParams2( 
					AllianceFilterListView.Scale2x(70), AllianceFilterListView.Scale2x(28), 
					AllianceFilterListView.Scale2x(170), 0, 0, 0, 
					new int[]{RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE});

			RelativeLayout.LayoutParams devRect = ViewHelper.getParams2( 
					AllianceFilterListView.Scale2x(80), AllianceFilterListView.Scale2x(32), 
					AllianceFilterListView.Scale2x(250), 0, 0, 0, 
					new int[]{RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE});

			RelativeLayout.LayoutParams buttonRect = ViewHelper.getParams2( 
					AllianceFilterListView.Scale2x(70), AllianceFilterListView.Scale2x(34), 
					0, AllianceFilterListView.Scale2x(15), 0, 0, 
					new int[]{RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE, RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE});
			
			TextView flagLabel = ViewHelper.addLevelLabel(baseView, flagRect);
			flagLabel.setId(ALLIANCE_LIST_FLAG_LABEL_ID);

			// Country 0's icon only fills the image when the row is built; updateAllianceCell
			// swaps in the row's own country icon.
			int countryID = 0;
			String countryIcon = Common.getImageByCountryID(countryID);
			ImageView flagImage = ViewHelper.addImageViewTo(baseView, countryIcon, flagRect2);
			flagImage.setId(ALLIANCE_FLAG_IMAGE_VIEW_ID);
			
			Typeface tf = Typeface.DEFAULT_BOLD;
			
			int fontSize = 12;
			AlliancePropertyView nameLabel = new AlliancePropertyView("", Color.RED, "");
			nameLabel.setId(ALLIANCE_LIST_NAME_LABEL_ID);
			baseView.addView(nameLabel, nameRect);
			
			TextView messageLabel = ViewHelper.addImageLabelTo(baseView, "", fontSize, Color.BLACK, Color.WHITE, "bar-resources-baronlya.png", countRect);
			messageLabel.setTypeface(tf);
			messageLabel.setId(ALLIANCE_LIST_COUNT_LABEL_ID);

			ResourceItem giBarLabel = new ResourceItem("icon-player-mark.png", "0", true);
			giBarLabel.setTypeface(tf);
			giBarLabel.setTextSize(fontSize);
            baseView.addView(giBarLabel, devRect);
			giBarLabel.setId(ALLIANCE_LIST_DEV_LABEL_ID);

			// Both buttons share buttonRect and so the same right-aligned slot. The handler is
			// given by name, with this view as target, so the string has to match
			// doCellButtonClicked.
			TextButton acceptButton = ViewHelper.addTextButtonTo(baseView, 0, 
					AllianceFilterListView.this, "doCellButtonClicked", Language.LKString("UI_ALLIANCE_ACCEPT"), buttonRect);
			acceptButton.setId(ALLIANCE_LIST_ACCEPT_BUTTON_ID);
			
			TextButton reqButton = ViewHelper.addTextButtonTo(baseView, 0, 
					AllianceFilterListView.this, "doCellButtonClicked", Language.LKString("UI_ALLIANCE_REQUEST"), buttonRect);
			reqButton.setId(ALLIANCE_LIST_REQUEST_BUTTON_ID);
			// Starts hidden; updateAllianceCell sets the final visibility of both buttons on each
			// refresh.
			reqButton.setVisibility(View.INVISIBLE);
		}

		/**
		 * Fills one row from the alliance at index. A missing alliance, from a null array or an
		 * index out of range, hides the row with GONE.
		 */
		private void updateAllianceCell(ViewGroup cell, int index) {
			
			Alliance alliance = AllianceFilterListView.this.getAlliance(index);
			if (alliance == null) {
				cell.setVisibility(View.GONE);
				return;
			}
			
			// 旗帜和名字
			AlliancePropertyView nameLabel = (AlliancePropertyView)cell.findViewById(ALLIANCE_LIST_NAME_LABEL_ID);
			if (nameLabel != null) {
				// alliance.flagColor is turned into a drawable colour by DeviceInfo.getFlagColor
				// before it reaches the name view.
				int flagColor = DeviceInfo.getFlagColor(alliance.flagColor);
				nameLabel.updateWithAlliance(alliance.flagName, flagColor, alliance.name);
			}

			// 国家和等级
			TextView flagLabel = (TextView)cell.findViewById(ALLIANCE_LIST_FLAG_LABEL_ID);
			if (flagLabel != null) {
				flagLabel.setText(String.format("%d", alliance.level));
			}

			int countryID = alliance.countryID;
			String countryIcon = Common.getImageByCountryID(countryID);
			ImageView flagImage = (ImageView) cell.findViewById(ALLIANCE_FLAG_IMAGE_VIEW_ID);
			flagImage.setImageDrawable(DeviceInfo.getScaleImage(countryIcon));
			
			// 人数
			TextView countLabel = (TextView) cell.findViewById(ALLIANCE_LIST_COUNT_LABEL_ID);
			if (countLabel != null) {
				// Shows members over capacity, for example 12 and 30 become "12/30".
				countLabel.setText(String.format("%d/%d", alliance.memberCount, alliance.memberCapacity));
			}

			// 发展值
			TextView devLabel = (TextView)cell.findViewById(ALLIANCE_LIST_DEV_LABEL_ID);
			if (devLabel != null) {
				devLabel.setText(String.valueOf(alliance.getDevCount()));
			}

			// 按钮有很多种显示状态
			TextButton acceptButton = (TextButton)cell.findViewById(ALLIANCE_LIST_ACCEPT_BUTTON_ID);
			// The row index goes into the tag on every refresh, because recycled rows move between
			// positions and doCellButtonClicked reads the index back from the tag.
			acceptButton.setTag(index);
			if (viewType == AllianceFilterListViewTypeWaitApprove
					&& alliance.status == AllianceStatusWaitReview) {
				acceptButton.setVisibility(View.GONE);
			}else {
				acceptButton.setVisibility(View.VISIBLE);
				acceptButton.setTag(index);
			}
			// The same button reads accept in wait-approve mode and join in search mode.
			acceptButton.setText((viewType == AllianceFilterListViewTypeWaitApprove) ? Language.LKString("UI_ALLIANCE_ACCEPT") : Language.LKString("UI_JOIN"));
			
			TextButton reqButton = (TextButton)cell.findViewById(ALLIANCE_LIST_REQUEST_BUTTON_ID);
			reqButton.setTag(index);
			// The request button shows only in wait-approve mode for a status-3 row, which is
			// exactly when the accept button is GONE. Search mode: accept visible, request gone.
			// Wait-approve with status 3: request only. Wait-approve with any other status: accept
			// only.
			reqButton.setVisibility((viewType == AllianceFilterListViewTypeSearch || alliance.status != AllianceStatusWaitReview) ? View.GONE : View.VISIBLE);
		}
	}

	// logic & render & clean
	@Override
	public void viewLogic() {
	}

	@Override
	public void render(Renderer r) {
	}

	@Override
	public void clean() {
	}

	/**
	 * Returns null instead of throwing when the array is null or idx is outside 0..size-1.
	 */
	public Alliance getAlliance(int idx) {
		if (allianceArray == null || idx < 0 || idx >= allianceArray.size()) {
			return null;
		}
		return allianceArray.get(idx);
	}

	/**
	 * Reads the row index stored by updateAllianceCell and ignores it if it falls outside the
	 * current array, for instance after a smaller list replaced the one the row was drawn from.
	 */
	public void doCellButtonClicked(View v) {
		int index = (Integer) v.getTag();
		if (index >= 0 && index < allianceArray.size()) {
			Alliance alliance = allianceArray.get(index);
			if (viewType == AllianceFilterListViewTypeWaitApprove) {
				RequestSender.requestAcceptAllianceInvite(alliance.allianceID);
			}else if (viewType == AllianceFilterListViewTypeSearch) {
				RequestSender.requestJoinAlliance(alliance.allianceID);
			}
		}
	}

	/**
	 * Mode and title always update. A null array keeps the list shown before, while a non-null one
	 * is shared by reference with the adapter rather than copied.
	 */
	public void updateWithAllianceArray(ArrayList<Alliance> _allianceArray, int _viewType) {
		viewType = _viewType;
		updateTitle();

		if (_allianceArray != null) {
			allianceArray = _allianceArray;
			this.listAdapter.mList = allianceArray;
			this.listAdapter.notifyDataSetChanged();

			// postInvalidate schedules a redraw of the list on the UI thread.
			allianceTableView.postInvalidate();
		}
	}

	/**
	 * Assigned in addAllianceListTable during construction, so it exists before any
	 * updateWithAllianceArray call.
	 */
	private MyListviewAdapter listAdapter;
}
