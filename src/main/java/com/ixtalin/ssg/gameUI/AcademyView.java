/*
 * Builds the academy recruitment screen: two horizontal officer pickers, one for the VIP room and
 * one for the common room, sit beside a cost panel whose button leads to a recruit confirmation.
 * Picking in one room clears the other room's highlight and passes the chosen officer to the cost
 * panel through selectedOfficerData. The academy building's level is read once at construction and
 * compared against an officer's required level when recruiting. Tutorial hooks map tutorial signs
 * to the views to highlight, and they lock the common picker's scrolling during one step and
 * unlock it when that step ends.
 */
package com.ixtalin.ssg.gameUI;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.render.Renderer;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.ssg.gameData.DesignData;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.city.BuildingData;
import com.ixtalin.ssg.gameData.taskforce.OfficerData;
import com.ixtalin.ssg.gameUI.common.AlertView;
import com.ixtalin.ssg.gameUI.tutorial.TutorialsInfo;
import com.ixtalin.ssg.gameUI.tutorial.TutorialsManager;
import com.ixtalin.ssg.main.GameView;
import com.ixtalin.ssg.util.DataConvertUtil;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;
import com.ixtalin.ssg.view.ActionConfirmView;
import com.ixtalin.ssg.view.city.CityView;

import java.util.ArrayList;
import java.util.List;

public class AcademyView extends GameView
{
	/**
	 * Fixed level handed to getAvailableOfficerArray; the player's actual academy level is checked
	 * only later, in doRecruit.
	 */
	private static final int ACADEMY_MAX_LEVEL = 30;
	/**
	 * City building id that is looked up to read the academy's current level.
	 */
	static final int ACADEMY_BUILDING_ID		= 35;
	
	private OfficerCostDetailView costView;
	private ArrayList<OfficerData> commonOfficerList;
	private ArrayList<OfficerData> vipOfficerList;
	/**
	 * Officer whose cost is shown and who doRecruit acts on; it stays null when the common list is
	 * empty at startup and nothing has been picked.
	 */
	private OfficerData selectedOfficerData;
	private SelectionView vipSelectionView;
	private SelectionView commonSelectionView;
	/**
	 * Snapshot of the academy building level taken in refreshOfficerArray; nothing else assigns it
	 * while the view is open.
	 */
	private int academyLevel;
	/**
	 * Guards onLayout so that tutorials are triggered on the first layout pass only.
	 */
	private boolean isFirstStart = true;
	
	
	public AcademyView(ArrayList<OfficerData> _officerList)
	{
		super.initWithTitle(Language.LKString("TITLE_ACADEMY"));
		super.setBottomHidden();
		
		setId(3500);
		
		// Both lists must exist before the pickers are built, because each picker's listener is
		// given these list objects and selectionView tells the rooms apart by comparing against
		// vipOfficerList by reference.
		vipOfficerList = new ArrayList<OfficerData>();
		commonOfficerList = new ArrayList<OfficerData>();
		if (_officerList != null)
		{
			setupOfficerArray(_officerList);
		}
		
		refreshOfficerArray();
		
		// This field is static and shared by all SelectionView instances, so it is set here before
		// either picker is constructed.
		SelectionView.sliderOffset = Scale2x(35);
		addVipOfficerListView();
		addCommonOfficerListView();
		addOfficerCostDetailView();
		// Runs last because selecting an officer updates costView, and changeOfficerCost silently
		// skips the update while costView is still null.
		setDefaultOfficer();
		
	}
	
	
	private void addVipOfficerListView()
	{
		RelativeLayout.LayoutParams rect = ViewHelper.getTLParams(Scale2x(260), Scale2x(129), Scale2x(0), Scale2x(7));
		ViewGroup view = ViewHelper.addUIView(mainContentView, 0, rect);
		
		RelativeLayout.LayoutParams bgRect = ViewHelper.getParams2(Scale2x(230), Scale2x(114), 0, 0, 0, 0, new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE, RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE});
		Drawable image = DeviceInfo.getScaleImage("commander-avater-base.png", DeviceInfo.DEFAULT_HOR_CHUCK_RECT);
		ViewHelper.addStretchableImage(view, image, bgRect);
		
		RelativeLayout.LayoutParams nameRect = ViewHelper.getParams2(Scale2x(120), ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0, 0, 0, new int[]{RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE});
		
		ViewHelper.addImageLabelTo(view, Language.LKString("UI_VIP_ROOM"), 21, 0xffffffff, 0xff000000, "icon-wonlost-base.png", new Rect(-1, 0, -1, 0), nameRect);
		
		
		RelativeLayout.LayoutParams selectionRect = ViewHelper.getParams2(ViewGroup.LayoutParams.MATCH_PARENT, Scale2x(65), 0, 0, 0, Scale2x(12), new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE, RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE});
		int w = Scale2x(60);
		// Binds this picker to vipOfficerList, the same list object that selectionView uses to
		// recognise the VIP room.
		OfficerSelectionListener listener = new OfficerSelectionListener(vipOfficerList, this);
		vipSelectionView  =  new SelectionView(w, listener);
		
		view.addView(vipSelectionView, selectionRect);
	}
	
	private void addCommonOfficerListView()
	{
		
		RelativeLayout.LayoutParams rect = ViewHelper.getParams2(Scale2x(260), Scale2x(123), 0, 0, 0, 0, new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE});
		ViewGroup view = ViewHelper.addUIView(mainContentView, 0, rect);
		
		RelativeLayout.LayoutParams bgRect = ViewHelper.getParams2(Scale2x(230), Scale2x(114), 0, 0, 0, 0, new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE, RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE});
		Drawable image = DeviceInfo.getScaleImage("commander-avater-woodbase.png", DeviceInfo.DEFAULT_HOR_CHUCK_RECT);
		ViewHelper.addStretchableImage(view, image, bgRect);
		
		RelativeLayout.LayoutParams nameRect = ViewHelper.getParams2(Scale2x(120), ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0, 0, 0, new int[]{RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE});
		
		ViewHelper.addImageLabelTo(view, Language.LKString("UI_COMMON_ROOM"), 21, 0xffffffff, 0xff000000, "icon-wood-base.png", new Rect(-1, 0, -1, 0), nameRect);
		
		
		RelativeLayout.LayoutParams selectionRect = ViewHelper.getParams2(ViewGroup.LayoutParams.MATCH_PARENT, Scale2x(65), 0, 0, 0, Scale2x(12), new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE, RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE});
		int w = Scale2x(60);
		OfficerSelectionListener listener = new OfficerSelectionListener(commonOfficerList, this);
		commonSelectionView  =  new SelectionView(w, listener);
		view.addView(commonSelectionView, selectionRect);
	}
	
	private void addOfficerCostDetailView()
	{
		RelativeLayout.LayoutParams params = ViewHelper.getParams2(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 0, Scale2x(10), 0, 0, new int[]{RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE, RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE});
		costView = new OfficerCostDetailView();
		mainContentView.addView(costView, params);
		// The cost panel's button calls doRecruit on this view by its method name, so renaming
		// doRecruit disconnects the recruit button.
		costView.setButtonTarget(this, "doRecruit");
	}
	
	
	private void setDefaultOfficer()
	{
		ArrayList<OfficerData> officerList;
		officerList = commonOfficerList;
		// Starts on the first common-room officer with the VIP picker cleared; with an empty
		// common list nothing is selected and doRecruit then returns at once.
		vipSelectionView.unSelectAll();
		
		if (officerList.size() > 0)
		{
			OfficerData defaultOfficer = officerList.get(0);
			selectWithOfficerData(defaultOfficer);
		}
		
	}

	@Override
	public void viewLogic()
	{
	}

	@Override
	public void render(Renderer r)
	{
		
	}

	@Override
	public void clean()
	{
		
	}

	private void setupOfficerArray(ArrayList<OfficerData> officerDesignData)
	{
		
	}

	public void removeOfficerByOfficerID(int officerID)
	{
	}

	/**
	 * Linear search of the VIP or common list that returns the index of the first officer with a
	 * matching id, or -1 if none matches; for example, ids [4, 7, 7] searched for 7 give 1.
	 */
	private int findOfficerIndex(int officerID, boolean isVip)
	{
		ArrayList<OfficerData> list=isVip?vipOfficerList:commonOfficerList;

		for (int i=0; i < list.size(); i++)
		{
			OfficerData officer = list.get(i);
			
			if (officer.officerID == officerID)
			{
				return i;
			}
		}
		
		return -1;
	}

	public void selectionView(ViewGroup selectionView, int index, ArrayList<OfficerData> mList)
	{
		// The room is decided by reference equality, so any list other than vipOfficerList itself,
		// even one with equal contents, is treated as the common room.
		boolean isVip = (mList == this.vipOfficerList);
		ArrayList<OfficerData> officerList = mList;
		

		// 取消另外一个的选中效果
		if (isVip)
		{
			commonSelectionView.unSelectAll();
		}
		else
		{
			vipSelectionView.unSelectAll();
		}
		
		// An out-of-range index still clears the other room's highlight but keeps the previous
		// officer and cost display.
		if (index >= 0 && (index < officerList.size()))
		{
			OfficerData officer = officerList.get(index);
			selectWithOfficerData(officer);
		}
	}
	
	private void changeOfficerCost()
	{
		// Does nothing until both a selection and the cost panel exist.
		if (selectedOfficerData == null || costView == null)
		{return ;}
		
		costView.updateWithOfficerData(selectedOfficerData);
	}

	private void selectWithOfficerData(OfficerData officerData)
	{
		// A null argument leaves the current selection untouched.
		if (officerData != null)
		{
			this.selectedOfficerData = officerData;
			changeOfficerCost();
			String.format("%s", selectedOfficerData.officerName);
		}
	}
	
	private void refreshOfficerArray() 
	{
		DesignData design = DesignData.getInstance();
		// Reads the level of building 35 from the city; the officer list is fetched with
		// ACADEMY_MAX_LEVEL rather than with this level.
		BuildingData building = GameContext.getInstance().city.getBuilding(ACADEMY_BUILDING_ID);
		academyLevel = building.level;
		
		ArrayList<OfficerData> officerArray = design.getAvailableOfficerArray(ACADEMY_MAX_LEVEL);
		setupOfficerArray(officerArray);
	}
	
	
	public void doRecruit(View v)
	{
		// An officerID of 0 is treated the same as having no selection.
		if (selectedOfficerData == null || selectedOfficerData.officerID == 0)
		{return ;}
		
		// Example: an officer with requestLevel 12 in a level 10 academy shows the level alert,
		// while one at requestLevel 10 or lower opens the confirmation.
		if (selectedOfficerData.requestLevel > academyLevel)
		{
			AlertView.showAlert(Language.LKString("NOTICE_RECRUIT_OFFICER_LEVEL_LAGGER_THAN_ACADEMY"));
		}
		else
		{
			String msg = String.format(Language.LKString("MESSAGE_SURE_DELETE_ACADEMY"), selectedOfficerData.officerName);
			
			ActionConfirmView confirmView = new ActionConfirmView(Scale2x(300), Scale2x(240));
			// The confirmation's button invokes doRecruitConfirm on this view by its method name.
			confirmView.showWithTitle(this	, Language.LKString("TITLE_ACADEMY_CONFIRM"), msg, this, "doRecruitConfirm");
		}
	}
	
	
	protected void doRecruitConfirm(View view)
	{
	}

	@Override
	public void closeView(View v)
	{
		super.closeView(v);
		// After closing, tutorials are re-triggered for the city screen; the cast requires the
		// current stage's main view to be a CityView.
		TutorialsManager.getInstance().triggerTutorials((CityView)MainController.instance().currentStage.mainView);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		super.onLayout(changed, l, t, r, b);
		// onLayout runs on every layout pass, so the flag limits the tutorial trigger to the first
		// pass, which comes after super has laid out the children.
		if (isFirstStart)
		{
			TutorialsManager.getInstance().triggerTutorials(this);
			isFirstStart = false;
		}
	}

	@Override
	public View tutorialActionView(TutorialsInfo info)
	{
		View view = null;
		
		// Chooses the view a tutorial step points at from info.sign; unknown signs return null.
		switch (info.sign)
		{
			case 8:
				view = costView;
				break;
				
			case 9:							// 普通招募指导
				// Scrolling stays off until tutorialsActionEnd sees infoType 4 with sign 9, so the
				// highlighted item at index 1 cannot scroll away during the step.
				commonSelectionView.setEnableScroll(false);					// 禁止滚动
				commonSelectionView.setSelection(1,false);
				view = commonSelectionView;
				break;
			
			case 10:						// 招募按钮指导
				view = costView.getRecruitButton();
				break;
				
			case 12:						// 招募武将，全招指引界面
				// The back button is offered only once the stock officer id set holds at least
				// requestCondition entries; otherwise this case returns null.
				if (GameContext.getInstance().stockOfficerIDSet.size() >= info.requestCondition)
				{
					view = backButton;
				}
				break;
				
			default:
				break;
		}
		
		return view;
	}

	@Override
	public boolean tutorialsAction(TutorialsInfo info)
	{
		boolean result = false;
		
		ActionConfirmView confirmView;
		int arrowID;
		List infoObj;
		
		switch (info.infoType)
		{
			case 2:
				switch (info.sign)
				{
					case 11:					//确认招募  需要标识  确认按钮/取消按钮
						// The first element of infoObject is the button index, and
						// requestCondition is reused as the view id of the open confirmation
						// dialog; the step counts as handled only when that button exists.
						infoObj = (List)info.infoObject;
						arrowID = DataConvertUtil.getIntValue(infoObj, 0);
						confirmView = (ActionConfirmView)findViewById(info.requestCondition);
						if (confirmView.getButtonByIndex(arrowID) != null)
						{
							result = true;
						}
						break;
						
					default:
						break;
				}
				
			default:
				break;
		}
		
		return result;
	}

	@Override
	public boolean tutorialsActionEnd(TutorialsInfo info)
	{
		switch (info.infoType)
		{
			case 4:
				switch (info.sign)
				{
					case 9:
						commonSelectionView.setEnableScroll(true);
						break;
				}
				
			default:
				break;
		}
		
		// Always reports the end of a step as handled, whatever the info type.
		return true;
	}

}
