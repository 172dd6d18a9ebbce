/*
 * Shows the officer seize screen: a titled GameView whose main content is a SeizeInfoView built on
 * the current city, with a server request for seize data sent when the screen is created. Officer
 * and house updates are passed straight through to that view. The tutorial hooks choose which
 * child view each tutorial step points at. They also prepare each step by filling in message text,
 * injecting a one-entry fake seize list, or showing arrows on the recall and back buttons. The
 * first onDraw triggers tutorials, and tutorialsAction rejects every step until that draw has
 * happened.
 */
package com.ixtalin.ssg.view.officer;

import android.graphics.Canvas;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.ixtalin.engine.main.Action;
import com.ixtalin.engine.main.ActionManager;
import com.ixtalin.engine.render.Renderer;
import com.ixtalin.engine.widget.TextButton;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.avatar.Officer;
import com.ixtalin.ssg.gameData.city.CityData;
import com.ixtalin.ssg.gameData.city.SeizeInfo;
import com.ixtalin.ssg.gameUI.tutorial.TutorialsInfo;
import com.ixtalin.ssg.gameUI.tutorial.TutorialsManager;
import com.ixtalin.ssg.main.GameAction;
import com.ixtalin.ssg.main.GameView;
import com.ixtalin.ssg.network.RequestSender;
import com.ixtalin.ssg.util.DataConvertUtil;
import com.ixtalin.ssg.view.city.SeizeInfoView;

import java.util.ArrayList;
import java.util.List;

public class OfficerWarehouse extends GameView{

	private SeizeInfoView seizeInfoView;

	public final static int SEIZE_TOP_VIEW_ID = 12288;
	public final static int SEIZE_TITLE_VIEW_ID = 12289;
	
	private static final int SEIZE_CITY_ICON_VIEW_ID = 12290;
	private static final int SEIZE_BAR_VIEW_ID = 12291;
	private static final int SEIZE_BUTTON_VIEW_ID = 12292;
	private static final int SEIZE_OFFICER_VIEW_ID = 12293;
	
	
	public final static int OFFICER_VIEW_ID = 8192;
	public final static int OFFICER_GRID_VIEW_ID = 8193;
	public final static int AVATAR_VIEW_ID = 4096;
	public final static int COUNTRY_VIEW_ID = 4097;
	public final static int NAME_VIEW_ID = 4098;
	public final static int ALLIANCE_VIEW_ID = 4099;
	
	public final static int OFFICER_HEAD_VIEW_START_ID = 16384;
	public final static int HOUSE_OFFICER_GRID_COUNT = 9;
	private static final int BATTLE_OFFICER_GRID_COUNT = 5;
	
	public static final int OFFICER_ICON_SIZE = Scale2x(40);
	public static final int GRID_SPACING = Scale2x(2);
	public static final int GRID_ICON_SIZE = Scale2x(44);
	public static final int GRID_ICON_SPACE = Scale2x(5);
	
	private static final int BATTLE_OFFICER_RECT_INDEX = 0;
	private static final int HOUSE_OFFICER_RECT_INDEX = 1;

	private static final int HOUSE_OFFICER_GRID_ROW = 3;
	private static final int HOUSE_OFFICER_GRID_COLUMN = 3;

	
	public static final int IN_HOUSE_STATUS = 5;
	public static final int IN_BATTLE_STATUS = 7;
	
	
	private static final int TAP_SQUARE_SIZE = ViewConfiguration.getWindowTouchSlop();
	private static final int TAP_TIMEOUT = ViewConfiguration.getTapTimeout();


	private boolean tutorialsLock = false;
	private int tutorialsOfficerID;
	private boolean tutorialsStart = false;
	private boolean tutorilasFakeFormation = false;
	
	/**
	 * Layout fields are set before initWithTitle is called, and the seize request is sent last,
	 * after the title setup and back target are in place.
	 */
	public OfficerWarehouse()
	{
		resourceLabelType = 3;
		hasBottomView = false;
		noTitleHeight = Scale2x(40);
		super.initWithTitle(null, true, false, true);
		this.setId(8300);
		setBackTarget(this, "doBack");
		
		requestSeizeData();
	}

	
	@Override
	protected ViewGroup getMainContentView() {
		GameContext context = GameContext.getInstance();
		seizeInfoView = new SeizeInfoView(context.city);
		return seizeInfoView;
	}

	
	
	/**
	 * Nothing is sent when there is no current city; loading is shown only when requestSeize,
	 * keyed by the city owner's ID, returns true.
	 */
	private void requestSeizeData()
	{
		GameContext context = GameContext.getInstance();
		CityData cityData = context.city;
		if ((cityData != null) && RequestSender.requestSeize(cityData.ownerID))
		{
			startLoading();
		}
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
	
	
	public void updateHouseOfficerViews()
	{
		seizeInfoView.updateHouseOfficerViews();
	}
	

	public void updateOfficerList(ArrayList<Officer> officers)
	{
		seizeInfoView.updateOfficerList(officers);
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		// The flag makes the tutorial trigger fire on the first draw only, and tutorialsAction
		// reads it to reject steps that arrive before that draw.
		if ( tutorialsStart == false )
		{
			tutorialsStart = true;
			TutorialsManager.getInstance().triggerTutorials(this);
		}
		
	}
	
	
	
	
	/**
	 * Callback given to the recall-button arrow; passing an empty list removes the fake seize
	 * entry that doShowVirtualSeizeInfo put in.
	 */
	public void doRecallVirtualSeizeInfo(TutorialsInfo todo)
	{
		seizeInfoView.updateSeizeInfo(new ArrayList<SeizeInfo>(), null);
	}
	

	public void updateHouseOfficerUnlock() {

	}
	
	
	
	
	@Override
	public void doBack(View selectedView)
	{
		// While the seize view still needs a request, loading is shown and the screen stays open;
		// otherwise a back action is queued.
		if (seizeInfoView.checkNeedRequest() )
		{
			startLoading();
		}
		else
		{
			Action action = new Action(GameAction.ACTION_BACK);
			ActionManager.addAction(action);
		}
	}
	

	
	
	
	
	
	
	@Override
	public android.view.View tutorialActionView(TutorialsInfo todo)
	{
		View theView = null;
		// Sign 0 returns the main view, 2 the first officer info view, 3 the recall button and 4
		// the back button; any other sign returns null.
		switch ( todo.sign )
		{
		case 0:
			theView = (View)seizeInfoView.mainView;
			break;
		case 2:
			theView = seizeInfoView.getOfficerInfoView(0);
			break;
		case 3:
			theView = (View)seizeInfoView.getRecallButton();
			break;
		case 4:
			{
			// Sign 4 also clears this view's id, which the constructor set to 8300, before
			// returning the back button.
			this.setId(0);
			theView = (View)this.backButton;
			break;
			
			}
		}
		return theView;
	}
			
	@Override
	public boolean tutorialsAction(TutorialsInfo todo)
	{
		
		if ( tutorialsStart == false )
		{
			return false;
		}
		List<Officer> officers = seizeInfoView.officers;
		
		// Type 8 is accepted with no work, type 1 shows a message after sign-specific setup, and
		// type 5 shows arrows for signs 3 and 4; any other type or sign returns false.
		switch( todo.infoType )
		{
		case 8:
			return true;
		case 1:
			{
				switch( todo.sign )
				{
				case 1:
					{
						Officer theOfficer = null;
						
						// The loop does not stop at a match, so it keeps the last non-null officer
						// with status 5 (IN_HOUSE_STATUS); with two such officers, the later one
						// is named.
						for( Officer officer : officers )
						{
							if ( (officer != null ) && ( officer.status == 5) )
							{
								theOfficer = officer;
							}
						}
						if ( theOfficer == null )
						{
							return false;
						}
						else
						{
							// The first message entry is a format pattern; it is replaced in place
							// by the text with the officer's name filled in, so a pattern with one
							// %s gets that name.
							List infos = (List)todo.infoObject;
							String str = DataConvertUtil.getStringValue(infos, 0);
							str = String.format(str, theOfficer.name );
							infos.remove(0);
							infos.add( 0, str );
						}
					}
					break;
				case 2:
					{
						// The fake seize entry must exist before the first head icon is fetched;
						// clicking the icon's parent opens it. There is no break, but this is the
						// last case, so control falls to the message call.
						doShowVirtualSeizeInfo();
						View view = seizeInfoView.getOfficerHeadIconView( 0 );
						ViewGroup parent = (ViewGroup)view.getParent();
						parent.performClick();
					}
						
				}
				
				
				TutorialsManager.showTutorialsMessage(todo, this);
			}
			return true;
		case 5:
			{
				switch (todo.sign)
				{
				case 3:
				{
					TextButton theButton = seizeInfoView.getRecallButton();
					// Tapping the arrowed recall button calls doRecallVirtualSeizeInfo on this
					// view, which empties the seize list again.
					TutorialsManager.showTutorialsTextArrow(theButton, true, this, "doRecallVirtualSeizeInfo",todo,this);
				}
					return true;
				case 4:
					TutorialsManager.showTutorialsTextArrow(backButton, false, this, null, todo,null);

					return true;
					
				}
				
			}
			return false;
		}
		
		
		
		return false;
	}
	
	@Override
	public boolean tutorialsActionEnd(TutorialsInfo todo){
		
		return true;
	}
	
	
	
	private void doShowVirtualSeizeInfo()
	{
		// Builds the single tutorial seize record: icon 3, a fixed player name, the first officer
		// of the sorted list when one exists (left null otherwise), and 100 for each of three
		// resources.
		SeizeInfo info = new SeizeInfo();
		info.icon = 3;
		info.playerName = "海雪";
		
		List<Officer> officersList = GameContext.getInstance().getSortedOfficerArray();
		if ( ( officersList != null ) && ( officersList.size() > 0 ) )
		{
			info.officer = officersList.get(0);
		}
		
		
		List<SeizeInfo> infoList = new ArrayList<SeizeInfo>(1);
		info.res = new int[]{100,100,100};
		infoList.add(info);
		seizeInfoView.updateSeizeInfo(infoList, null);
	}
	
	
}
