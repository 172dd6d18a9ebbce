/*
 * Builds the army upgrade screen. A resource bar sits on top, a list of army types on the left,
 * the chosen army's portrait and stats in the middle, and on the right a level-up panel with a
 * level slider, stat gains, costs and an upgrade button. The constructor first loads army and
 * research data into lists that share one index, then builds the panels in an order where later
 * steps read fields set by earlier ones. Tapping a list row resets the selection fields and
 * refreshes the middle panel and slider. A slider pick refreshes the right panel's preview, gains
 * and costs. Upgrade, back and demo presses are queued as Action objects on ActionManager rather
 * than handled in place, and the tutorial hooks aim arrows at a list row, the upgrade button or
 * the back button.
 */
package com.ixtalin.ssg.view.army;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalin.engine.main.Action;
import com.ixtalin.engine.main.ActionManager;
import com.ixtalin.engine.main.UIButton;
import com.ixtalin.engine.render.Renderer;
import com.ixtalin.engine.util.Screen;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.engine.widget.TextButton;
import com.ixtalin.ssg.gameData.DesignData;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.city.BuildingData;
import com.ixtalin.ssg.gameData.city.CityData;
import com.ixtalin.ssg.gameData.city.CityResource;
import com.ixtalin.ssg.gameData.city.ResearchUpgradeData;
import com.ixtalin.ssg.gameData.city.ResearchUpgradeStatus;
import com.ixtalin.ssg.gameData.item.Item;
import com.ixtalin.ssg.gameData.item.PlayerItem;
import com.ixtalin.ssg.gameData.taskforce.ArmyData;
import com.ixtalin.ssg.gameUI.ItemIconView;
import com.ixtalin.ssg.gameUI.common.CityResourceLabel;
import com.ixtalin.ssg.gameUI.common.IValueSliderListener;
import com.ixtalin.ssg.gameUI.common.ValueSlider;
import com.ixtalin.ssg.gameUI.tutorial.TutorialsInfo;
import com.ixtalin.ssg.gameUI.tutorial.TutorialsManager;
import com.ixtalin.ssg.main.GameAction;
import com.ixtalin.ssg.main.GameStage;
import com.ixtalin.ssg.main.GameView;
import com.ixtalin.ssg.util.Common;
import com.ixtalin.ssg.util.DataConvertUtil;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;
import com.ixtalin.ssg.util.ResourceUtil;
import com.ixtalin.ssg.view.city.UpgradeBuildingBuyResourceView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Registers itself as the slider's listener in addRightView, so level picks arrive in
 * sliderValueSelected.
 */
public class ArmyComplexView extends GameView implements IValueSliderListener{
	
	private int[] targetResearchInfo;
	private ValueSlider slider;
	/**
	 * Design data for selectedReseachID, reloaded on each updateSelectArmyPreview call; its
	 * requireBuildings array drives the blocked and one-level branches there.
	 */
	private ResearchUpgradeData targetResearch;
	/**
	 * Shows upgradeLevel as text; updateSelectArmyPreview rewrites it at the end of each call.
	 */
	TextView levelupLabel;
	
	private ViewGroup mainView;
	private ViewGroup LeftView;
	private ViewGroup RightView;
	private ViewGroup MidView;
	private ListView armyTableView;
	private TextView ArmyDistance;
	private TextView ArmyPopulationUsage;
	private TextView ArmyName;
	private TextView ArmyInfo;
	private ImageView ArmyIcon;
	private TextButton LevelUpBtn;
	private ViewGroup needView;
	private TextView need;
	private TextView preview;
	private TextView LevelupHpTextView;
	private TextView LevelupLandTextView;
	private TextView LevelupSpeedTextView;
	private TextView upgradeBarracks;
	private ImageView cloud3;
	private ViewGroup fullLevel;
	private TextView fullLevelText;
	private TextView oneLevelText;
	
	/**
	 * Level of building 11, read once in addRightView; a tap on an unlocked army and
	 * updateUpgradeLevel use it as the default target level.
	 */
	private int canUpgradeTopLevel = 0;
	
	private UpgradeBuildingBuyResourceView popview;
	
	/**
	 * Panel size: for a 1080x720 screen, Width is 1026 and Height is 720 minus Scale2x(40).
	 */
	private int Height = Screen.screenHeight - Scale2x(40);
	private int Width = (int)(Screen.screenWidth*0.95f);
	/**
	 * RES_VIEW_ID is the anchor that addMainView's BELOW rule points at, so the main panel sits
	 * under the resource label.
	 */
	private static final int RES_VIEW_ID = 3327;
	private static final int MAIN_VIEW_ID = 3328;
	private static final int LEFT_VIEW_ID = 3329;
	private static final int RIGHT_VIEW_ID = 3330;
	private static final int MID_VIEW_ID = 3331;
	/**
	 * The list's view ID, passed to ViewHelper.addListViewTo.
	 */
	private static final int LISTVIEW_ID = 555;
	private static final int NEED_VIEW_ID = 256;
	/**
	 * The ACTION_* IDs sit on the value labels inside the three stat rows; updateLevelupText finds
	 * each one by first finding its row (IDs 203 to 205) and then searching inside that row.
	 */
	private static final int ACTION_HEALTH_ID = 2048;
	private static final int ACTION_LAND_ID = 2049;
	private static final int ACTION_SPEED_ID = 2051;
	
	/**
	 * Child panel sizes come from the main panel; with Width 1000 and Height 400 they are 270, 290
	 * and 300 wide and 368 tall, and a height under 390 switches to smaller fonts and paddings.
	 */
	int childview_height = (int)(Height*0.92f);
	int leftview_width = (int)(Width*0.27f);
	int midview_width = (int)(Width*0.29f);
	int rightview_width = (int)(Width*0.30f);
	
	/**
	 * Army types in display order; setupLocalArmyData fills it from design data or from a built-in
	 * fallback list.
	 */
	int[] armyTypes = null;
	
	/**
	 * Research ID of the chosen target level, built as 90000 + type*100 + level; type 51 at level
	 * 3 gives 95103, and updateNeedView takes the last two digits (3) as the end level.
	 */
	private int UpgradeReseachID;
	/**
	 * One index shared by armyDataArray, researchList and the adapter's positions, so all three
	 * must stay in the same order.
	 */
	private int SelectArmyIndex = 0;
	private ArmyData selectedArmy;
	/**
	 * Research ID of the selected army's next step; updateNeedView reads its last two digits as
	 * the first level to cost.
	 */
	private int selectedReseachID;
	
	/**
	 * Target level chosen by tap default or slider, used by the stat-gain loop and shown in
	 * levelupLabel.
	 */
	private int upgradeLevel = 0;
	/**
	 * upgradeEnergy and isEnergyEnough are written by updateNeedView and read by doUpgrade to
	 * decide between buying energy and queuing the research.
	 */
	private int upgradeEnergy = 0;
	private boolean isEnergyEnough = true;
	/**
	 * Running view ID counter for the cost row; each added item anchors RIGHT_OF the current value
	 * and then takes the next one, and it is never reset, so IDs keep growing across refreshes.
	 */
	public int needViewID = 24576;
	
	/**
	 * Research IDs collected per army type in armyTypes order; a row tap reads it with the row
	 * position, which relies on each type contributing exactly one ID.
	 */
	private ArrayList<Integer> researchList;
	private SparseArray<ArmyData> localArmyDic;
	/**
	 * Army data in armyTypes order; it backs the list rows and the selection.
	 */
	private ArrayList<ArmyData> armyDataArray;
	private ArmyListviewAdapter listAdapter;
	
	private CityResource cityResource;
	/**
	 * Order matters: data is loaded before the left panel, which reads researchList, and before
	 * the middle panel, which reads armyDataArray. The middle panel sets selectedArmy before the
	 * right panel reads it. setValueSlider runs last because the slider is null until addRightView
	 * creates it.
	 */
	public ArmyComplexView(CityResource _cityResource)
	{
		super();
		this.setId(2300);
		this.setBackgroundDrawable(DeviceInfo.getScaleImage("bg-loading1.png"));
		this.cityResource = _cityResource;
		researchList = new ArrayList<Integer>();
		localArmyDic = new SparseArray<ArmyData>();
		armyDataArray = new ArrayList<ArmyData>();
		setupLocalArmyData();
		
		addMainView();
		addResLabel();
		addLeftView();
		addMiddleView();
		addRightView();
		addBackButton();
		// Hands the loaded armyDataArray to the list adapter, which was created empty in
		// addLeftView.
		updateArmyList();
		// Fills the middle panel from the restored or default selection.
		updateSelectArmy();
		
		setValueSlider();
		
		// Tutorials may call back into tutorialsAction right away, so every view the tutorial
		// targets must already exist.
		TutorialsManager.getInstance().triggerTutorials(this);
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
	
	/**
	 * The label is kept in the inherited resourceLabel field so updateResource can refresh it
	 * later.
	 */
	private void addResLabel()
	{
		GameContext gc = GameContext.getInstance();
		
		// Pins the label to the top edge with no margins.
		RelativeLayout.LayoutParams rParams = ViewHelper.getParams2(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0, 0, 0, new int[]{RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE});
		CityResourceLabel resourceLabel = CityResourceLabel.initWithResource(gc.city.cityResource, 16);
		resourceLabel.setId(RES_VIEW_ID);
		this.resourceLabel = resourceLabel;
		
		this.addView(resourceLabel,rParams);
	}
	
	/**
	 * Adds a full-screen dim layer (black at 0.3 alpha), then the main panel. The panel's BELOW
	 * rule names RES_VIEW_ID, which addResLabel assigns only afterwards; RelativeLayout resolves
	 * rules at layout time, so the later add still places the panel under the label.
	 */
	private void addMainView()
	{
		ViewHelper.addUIView(this, DataConvertUtil.getColorWithWhite(0.0f, 0.3f), new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		RelativeLayout.LayoutParams rParams2 = ViewHelper.getParams2(Width, Height, 0, 0, 0, 0, new int[]{RelativeLayout.BELOW,RES_VIEW_ID,RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE});
		mainView = ViewHelper.addUIView(this, Color.TRANSPARENT, rParams2);	
		mainView.setId(MAIN_VIEW_ID);
		
		// The Rect gives 20-unit stretch insets on each side of the panel background.
		Drawable md = DeviceInfo.getScaleImage("bg-menubase-n-a.png",new Rect(Scale2x(20),Scale2x(20),Scale2x(20),Scale2x(20)));
		mainView.setBackgroundDrawable(md);
	}
	
	/**
	 * Aligns the button with the main panel's top-right corner, with negative margins so it
	 * overhangs the corner; doBack is named as its handler.
	 */
	protected void addBackButton()
	{	
		RelativeLayout.LayoutParams rParams2 = ViewHelper.getParams2(Scale2x(38), Scale2x(40), 0, Scale2x(-15), Scale2x(-15), Scale2x(0), new int[]{RelativeLayout.ALIGN_TOP,MAIN_VIEW_ID,RelativeLayout.ALIGN_RIGHT,MAIN_VIEW_ID});
		this.backButton = ViewHelper.addBackButtonTo(this,this,"doBack",0,rParams2);
		this.backButton.setId(0);
	}
	/**
	 * Clears all three collections first, so updateUpgradeLevel can call it again to reload fresh
	 * army levels without duplicating entries.
	 */
	private void setupLocalArmyData()
	{
		DesignData dd = DesignData.getInstance();
		researchList.clear();
		localArmyDic.clear();
		armyDataArray.clear();
		if (dd.armyList!=null && dd.armyList.size()>0)
		{
			int i = 0;
			// The array has one slot per type in dd.armyList.
			armyTypes = new int[dd.armyList.size()];
			for (Integer type:dd.armyList)
			{
				armyTypes[i] = type;
				i ++;
			}
		}
		else
			armyTypes = new int[]{51, 55, 62, 61, 52, 63, 53, 64, 54};
		
		GameContext gc = GameContext.getInstance();
		// Research IDs of kinds 0 and 1 are merged into one pool, then matched to army types
		// below.
		ArrayList<Integer> uplist = gc.getResearchIDListByKind(0);
		ArrayList<Integer> defkindlist = gc.getResearchIDListByKind(1);
		ArrayList<Integer> researchlist = new ArrayList<Integer>();
		
		for (Integer idkindup : uplist) researchlist.add(idkindup);
		for (Integer idkinddef : defkindlist) researchlist.add(idkinddef);
		
		// For each type in display order, stores its army data and appends every pooled research
		// ID whose research type equals the army type, keeping researchList in the same order as
		// armyDataArray.
		for (int type: armyTypes)
		{
			ArmyData ad = gc.getArmy(type);
			localArmyDic.put(type, ad);
			armyDataArray.add(ad);
			for (Integer researchId:researchlist)
			{
				if (CityData.getResearchTypeByResearchID(researchId)==type)
				{
					researchList.add(researchId);
				}
			}
		}
	}
	
	/**
	 * Builds the left column: a faint background strip and, over it, the army list.
	 */
	private void addLeftView()
	{
		RelativeLayout.LayoutParams rParams = ViewHelper.getParams2(leftview_width, childview_height, Scale2x(24), 0, Scale2x(15), 0, new int[]{RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE,RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE});
		LeftView = ViewHelper.addUIView(mainView, Color.TRANSPARENT, rParams);
		LeftView.setId(LEFT_VIEW_ID);
		
		Drawable b = DeviceInfo.getScaleImage("bg-description-b.png", new Rect(5,5,5,5));
		// Alpha 50 of 255 keeps the strip faint behind the rows.
		b.setAlpha(50);
		// The background is 23% of Width while the list is 27%, so the list overlaps it on the
		// right.
		int listWidth = (int)(Width*0.23f);
		rParams = ViewHelper.getParams2(listWidth, ViewGroup.LayoutParams.MATCH_PARENT, Scale2x(5), Scale2x(5), Scale2x(5), Scale2x(5), new int[]{});
		ViewHelper.addImageViewTo(LeftView, b, null, rParams);
		
		// Starts empty; updateArmyList later points the adapter at armyDataArray.
		listAdapter = new ArmyListviewAdapter(getContext(),new ArrayList<ArmyData>());
		
		listWidth = (int)(Width*0.27f);
		rParams = ViewHelper.getParams2(listWidth, ViewGroup.LayoutParams.MATCH_PARENT, Scale2x(5), Scale2x(5), Scale2x(5), Scale2x(5), new int[]{});
		armyTableView = ViewHelper.addListViewTo(LeftView,LISTVIEW_ID,listAdapter,rParams);
		armyTableView.setCacheColorHint(Color.TRANSPARENT);
		armyTableView.setDivider(null);

		GameContext gc = GameContext.getInstance();
		// A non-zero research ID stored by doShowDemo restores the selection when the screen is
		// rebuilt; its position in researchList becomes the row index, and the list scrolls to it.
		if (gc.selectUpgradeArmy!=0)
		{
			selectedReseachID = gc.selectUpgradeArmy;
			SelectArmyIndex = researchList.indexOf(selectedReseachID); 
			armyTableView.setSelection(SelectArmyIndex);
		}
		else
			selectedReseachID = researchList.get(0);
	}
	
	/**
	 * Searches only the rows the ListView currently has as children, so an army scrolled out of
	 * view gives null. Each child's tag is the inner cell layout, whose own tag is the ArmyData
	 * that updateArmyCell set.
	 */
	public View getArmyView(int armyType)
	{
		int count = armyTableView.getChildCount();
		
		for (int i=0;i<count;i++)
		{
			View cell = armyTableView.getChildAt(i);
			RelativeLayout l = (RelativeLayout)cell.getTag();
			ArmyData ad = (ArmyData)l.getTag();
			if (ad.type == armyType)
				return cell;
		}
		return null;
	}
	
	/**
	 * Builds the middle column from the bottom up: a background with scroll caps at top and
	 * bottom, the portrait over a ring, a hidden demo button, then the info text, distance and
	 * population, and the name, each stacked ABOVE the previous one's ID.
	 */
	private void addMiddleView()
	{
		RelativeLayout.LayoutParams rParams2 = ViewHelper.getParams2(midview_width, childview_height, Scale2x(10), 0, Scale2x(15), 0, new int[]{RelativeLayout.RIGHT_OF,LEFT_VIEW_ID,RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE});
		MidView = ViewHelper.addUIView(mainView, Color.TRANSPARENT, rParams2);
		MidView.setId(MID_VIEW_ID);
		
		RelativeLayout.LayoutParams rParams = ViewHelper.getParams2(midview_width, ViewGroup.LayoutParams.MATCH_PARENT, 0, 0, 0, 0, new int[]{RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE});
		ImageView bgView = new ImageView(getContext());
		Drawable b0 = DeviceInfo.getScaleImage("bg-base-ban.png");
		bgView.setBackgroundDrawable(b0);
		MidView.addView(bgView, rParams);
		
		rParams = ViewHelper.getParams2(ViewGroup.LayoutParams.MATCH_PARENT, Scale2x(24), 0, 0, 0, 0, new int[]{RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE});
		ImageView bgTopView = new ImageView(getContext());
		b0 = DeviceInfo.getScaleImage("bg-base-ban-scroll.png");
		bgTopView.setBackgroundDrawable(b0);
		MidView.addView(bgTopView, rParams);
		
		rParams = ViewHelper.getParams2(ViewGroup.LayoutParams.MATCH_PARENT, Scale2x(24), 0, 0, 0, 0, new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE});
		ImageView bgBottomView = new ImageView(getContext());
		b0 = DeviceInfo.getScaleImageFlipVertical("bg-base-ban-scroll.png",null,null);
		bgBottomView.setBackgroundDrawable(b0);
		MidView.addView(bgBottomView, rParams);
		
		// ID chain for the upward stack: the bottom cap takes 100, ArmyInfo 101, ArmyDistance 102,
		// and the name sits above 102.
		int ViewID = 100;
		bgBottomView.setId(ViewID);
		
		// Sets selectedArmy for the first time; addRightView and setValueSlider read it next.
		selectedArmy = armyDataArray.get(SelectArmyIndex);
		
		rParams = ViewHelper.getParams2(midview_width, midview_width, 0, 0, Scale2x(20), 0, new int[]{RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE,RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE});
		ImageView quan = ViewHelper.addImageViewTo(MidView, DeviceInfo.getScaleImage("xs-base-quan-b.png"), rParams);
		// Alpha 0x72 (114 of 255) dims the ring behind the portrait.
		quan.setAlpha(0x72);
		
		// Reuses the ring's layout params, so the portrait sits exactly over the ring.
		ArmyIcon = ViewHelper.addImageViewTo(MidView, "", rParams);
		
		// Places the demo button one third of the panel height down; it starts hidden and fades
		// between 0.2 and 1.0 alpha each second, reversing endlessly.
		int BtnDiameter = childview_height/3;
		RelativeLayout.LayoutParams btnRect = ViewHelper.getParams2(Scale2x(35), Scale2x(35), 0, 0, BtnDiameter, 0, new int[]{RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE,RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE});
		UIButton demo = ViewHelper.addButtonViewTo(MidView, this, "doShowDemo", 0, "btn-play2.png", "btn-play2.png", btnRect);
		demo.setVisibility(View.INVISIBLE);
		AlphaAnimation aa = new AlphaAnimation(0.2f, 1.0f);
		aa.setDuration(1000);
		aa.setRepeatCount(Integer.MAX_VALUE);
		aa.setRepeatMode(Animation.REVERSE);
		demo.setAnimation(aa);
		
		// Type numbers below 60 get the HUMAN_ARMY label, all others MECHANIC_ARMY.
		String armyTypeName = String.format(Language.LKString("ARMY_TYPE"), selectedArmy.type<60 ? Language.LKString("HUMAN_ARMY") : Language.LKString("MECHANIC_ARMY"));
		String dsc = String.format("ARMY_INFO_%d", selectedArmy.type);
		
		int small_paddingside=0;
		int textsize = 11;
		// Side padding and text size by screen width: under 810 gives 14 and 9, under 1300 gives
		// 20 and 10, and anything wider 35 and 11; a 1024-wide screen takes the middle case.
		if (Screen.screenWidth<810)
		{
			small_paddingside = 14;
			textsize = 9;
		}
		else if (Screen.screenWidth<1300)
		{
			small_paddingside = 20;
			textsize = 10;
		}
		else
		{
			small_paddingside = 35;
			textsize = 11;
		}
		
		// infoview
		rParams = ViewHelper.getParams2(midview_width-small_paddingside*2, Scale2x(28), 0, 0, 0, Scale2x(3), new int[]{RelativeLayout.ABOVE,ViewID,RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE});
		// The description text is looked up by key ARMY_INFO_<type>, converted with ToDBC and
		// filtered before display.
		ArmyInfo = ViewHelper.addTextViewTo(MidView, Color.WHITE, textsize, Common.stringFilter(Common.ToDBC(Language.LKString(dsc))).trim(), rParams);
		ArmyInfo.setBackgroundDrawable(DeviceInfo.getScaleImage("bg-troops-valuebase.png", new Rect(5,5,5,5)));
		ArmyInfo.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		ArmyInfo.getBackground().setAlpha(200);
		ArmyInfo.setPadding(Scale2x(0), Scale2x(0), Scale2x(0), Scale2x(0));
		ViewID ++;
		ArmyInfo.setId(ViewID);
		// attackview
		rParams = ViewHelper.getParams2(ViewGroup.LayoutParams.WRAP_CONTENT, Scale2x(15), small_paddingside, 0, 0, Scale2x(3), new int[]{RelativeLayout.ABOVE,ViewID,RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE});
		ArmyDistance = ViewHelper.addTextViewTo(MidView, Color.WHITE, textsize, new StringBuilder(String.valueOf(Language.LKString("ATTACK_DISTANCE"))).append(":").append(selectedArmy.distance).toString(), rParams);
		ArmyDistance.setBackgroundDrawable(DeviceInfo.getScaleImage("bg-troops-valuebase.png",new Rect(5,5,5,5)));
		ArmyDistance.getBackground().setAlpha(200);
		ArmyDistance.setGravity(Gravity.CENTER);
		// popuview
		rParams = ViewHelper.getParams2(ViewGroup.LayoutParams.WRAP_CONTENT, Scale2x(15), 0, small_paddingside, 0, Scale2x(3), new int[]{RelativeLayout.ABOVE,ViewID,RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE});
		ArmyPopulationUsage = ViewHelper.addTextViewTo(MidView, Color.WHITE, textsize, new StringBuilder(String.valueOf(Language.LKString("POPULATION_USAGE"))).append(":").append(selectedArmy.getPopulation()).toString(), rParams);
		ArmyPopulationUsage.setBackgroundDrawable(DeviceInfo.getScaleImage("bg-troops-valuebase.png",new Rect(5,5,5,5)));
		ArmyPopulationUsage.setGravity(Gravity.CENTER);
		ArmyPopulationUsage.getBackground().setAlpha(200);
		
		ViewID ++;
		// ArmyDistance gets its ID only after the population label is laid out, so the name row
		// can stack above ID 102.
		ArmyDistance.setId(ViewID);
		
		rParams = ViewHelper.getParams2(ViewGroup.LayoutParams.WRAP_CONTENT, Scale2x(20), 0, 0, 0, Scale2x(3), new int[]{RelativeLayout.ABOVE,ViewID,RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE});
		ArmyName = ViewHelper.addTextViewTo(MidView, Color.argb(255, 70, 70, 70), 20, selectedArmy.getArmyName(),GAME_FONT, rParams);
	}
	
	/**
	 * Does nothing until addRightView has created the slider. At max level the slider is pinned to
	 * the current level; otherwise it starts at the next level. Building 11's level goes in as the
	 * last argument, as in the constructor.
	 */
	private void setValueSlider()
	{
		if (slider!=null)
		{
			GameContext gc = GameContext.getInstance();
			DesignData dd = DesignData.getInstance();
			BuildingData bd = gc.city.getBuilding(11);
			if (selectedArmy.level==dd.getArmyMaxLevel(selectedArmy.type))
				slider.setValue(selectedArmy.level, selectedArmy.level, bd.level);
			else
				slider.setValue(selectedArmy.level+1, selectedArmy.level+1, bd.level);
		}
	}
	
	/**
	 * Builds the right column. ViewID counts from 200: the title takes 200, the slider 201, the
	 * preview title 202, the health, land and speed rows 203 to 205, and the cost title 206.
	 * updateLevelupText relies on 203 to 205.
	 */
	private void addRightView()
	{
		
		int ViewID = 200;
		int pfs = 15;
		int pfs1 = 11;	// text
		int pfs2 = 12;	// buildingtext
		// Short panels (childview_height under 390) use smaller title, body and building-text
		// sizes.
		if (this.childview_height<390)
		{
			pfs = 13;
			pfs1 = 9;
			pfs2 = 10;
		}
		
		GameContext gc = GameContext.getInstance();
		// Building 11's level caps the slider and becomes canUpgradeTopLevel.
		BuildingData bd = gc.city.getBuilding(11);
		canUpgradeTopLevel = bd.level;
		
		RelativeLayout.LayoutParams rParams = ViewHelper.getParams2(rightview_width, childview_height, Scale2x(24), 0, Scale2x(15), 0, new int[]{RelativeLayout.RIGHT_OF,MID_VIEW_ID,RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE});
		RightView = ViewHelper.addUIView(mainView, Color.TRANSPARENT, rParams);
		RightView.setId(RIGHT_VIEW_ID);
		// cloud1
		rParams = ViewHelper.getParams2(Scale2x(46), Scale2x(26),  Scale2x(32), Scale2x(0), 0, 0, new int[]{RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE,RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE});
		ImageView cloud1 = ViewHelper.addImageViewTo(RightView, "bg-menubase-pattern-c.png", rParams);
		cloud1.setAlpha(0x8c);
		
		rParams = ViewHelper.getParams2(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Scale2x(0), 0, Scale2x(5), 0, new int[]{RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE,RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE});
		TextView LevelUp = ViewHelper.addTextViewTo(RightView, Color.argb(255, 70, 70, 70),pfs, Language.LKString("LEVEL_UP_TO"), rParams);
		LevelUp.setId(ViewID);
		
		// levelup number
		rParams = ViewHelper.getParams2(Scale2x(27), Scale2x(27), Scale2x(15), 0, Scale2x(0), 0, new int[]{RelativeLayout.RIGHT_OF,ViewID,RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE});
		// Small level badge right of the title; updateSelectArmyPreview fills it with
		// upgradeLevel.
		levelupLabel = ViewHelper.addLevelLabel(RightView, rParams, pfs2, false);
		levelupLabel.setGravity(Gravity.CENTER);
		
		// FullLevelText
		rParams = ViewHelper.getParams2(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Scale2x(0),  Scale2x(0), Scale2x(13), 0, new int[]{RelativeLayout.BELOW,ViewID,RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE});
		// fullLevelText, oneLevelText and the slider share the slot below the title;
		// updateSelectArmyPreview shows at most one of them at a time.
		fullLevelText = ViewHelper.addTextViewTo(RightView, Color.argb(255, 109, 106, 101), pfs1, Language.LKString("FULL_LEVEL"),Typeface.DEFAULT, rParams);
		fullLevelText.setVisibility(View.INVISIBLE);
		
		// levelupOneLevelText
		rParams = ViewHelper.getParams2(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Scale2x(0),  Scale2x(0), Scale2x(13), 0, new int[]{RelativeLayout.BELOW,ViewID,RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE});
		// The tip receives building 11's level in both format slots.
		String text = String.format(Language.LKString("LEVEL_UP_ONE_LEVEL_TIPS"), bd.level,bd.level);
		oneLevelText = ViewHelper.addTextViewTo(RightView, Color.argb(255, 33, 172, 244), pfs1, text,Typeface.DEFAULT, rParams);
		oneLevelText.setVisibility(View.INVISIBLE);
		
		rParams = ViewHelper.getParams2(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Scale2x(0),  Scale2x(0), Scale2x(5), 0, new int[]{RelativeLayout.BELOW,ViewID,RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE});
		// Starts the slider at the selected army's next level with building 11's level as the
		// other bound.
		slider = new ValueSlider(selectedArmy.level+1, bd.level, false);
		slider.listener = this;
		RightView.addView(slider,rParams);
		ViewID ++;
		slider.setId(ViewID);
		
		// cloud2
		rParams = ViewHelper.getParams2(Scale2x(46), Scale2x(26),  Scale2x(32), Scale2x(0), 0, 0, new int[]{RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE,RelativeLayout.BELOW,ViewID});
		ImageView cloud2 = ViewHelper.addImageViewTo(RightView, "bg-menubase-pattern-c.png", rParams);
		cloud2.setAlpha(0x8c);
		
		// levelup preview
		rParams = ViewHelper.getParams2(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Scale2x(0),  0, Scale2x(5), 0, new int[]{RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE,RelativeLayout.BELOW,ViewID});
		preview = ViewHelper.addTextViewTo(RightView, Color.argb(255, 70, 70, 70),pfs, Language.LKString("LEVEL_UP_PREVIEW"), rParams);
		ViewID ++;
		preview.setId(ViewID);
		
		// levelup hp
		rParams = ViewHelper.getParams2((int)(rightview_width*0.55f), (int)(childview_height*0.06f), Scale2x(10), Scale2x(0), 0, 0, new int[]{RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE,RelativeLayout.BELOW,ViewID});
		ViewGroup healthLabel = ViewHelper.addUIView(RightView, Color.TRANSPARENT, rParams);
		ViewID++;
		healthLabel.setId(ViewID);
		
		rParams = ViewHelper.getParams2((int)(rightview_width*0.18f), (int)(childview_height*0.06f), Scale2x(0), Scale2x(0), 0, 0, new int[]{RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE,RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE});
		ViewHelper.addTextViewTo(healthLabel, Color.argb(255, 109, 106, 101), pfs1, new StringBuilder(String.valueOf(Language.LKString("POWER_2"))).append(":").toString(),Typeface.DEFAULT,rParams);
		rParams = ViewHelper.getParams2((int)(rightview_width*0.12f), (int)(childview_height*0.06f), Scale2x(30), Scale2x(0), 0, 0, new int[]{RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE,RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE});
		ViewHelper.addImageViewTo(healthLabel, "icon-health.png", rParams);
		rParams = ViewHelper.getParams2((int)(rightview_width*0.24f), (int)(childview_height*0.06f), Scale2x(55), Scale2x(0), 0, 0, new int[]{RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE,RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE});
		TextView healthValue = ViewHelper.addTextViewTo(healthLabel, Color.argb(255, 109, 106, 101), pfs1, "1223",Typeface.DEFAULT,rParams);
		healthValue.setId(ACTION_HEALTH_ID);
		
		// The gain text sits right of its row container and stays empty until updateLevelupText
		// fills and shows it.
		rParams = ViewHelper.getParams2((int)(rightview_width*0.40f), (int)(childview_height*0.06f), Scale2x(0), Scale2x(0), 0, 0, new int[]{RelativeLayout.RIGHT_OF,ViewID,RelativeLayout.ALIGN_TOP,ViewID});
		LevelupHpTextView = ViewHelper.addTextViewTo(RightView, Color.argb(255, 109, 106, 101), pfs1, "",Typeface.DEFAULT,rParams);
		
		// levelup land damage
		rParams = ViewHelper.getParams2((int)(rightview_width*0.55f), (int)(childview_height*0.06f), Scale2x(10), Scale2x(0), 0, 0, new int[]{RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE,RelativeLayout.BELOW,ViewID});
		ViewGroup landLabel = ViewHelper.addUIView(RightView, Color.TRANSPARENT, rParams);
		ViewID++;
		landLabel.setId(ViewID);
		rParams = ViewHelper.getParams2((int)(rightview_width*0.18f), (int)(childview_height*0.06f), Scale2x(0), Scale2x(0), 0, 0, new int[]{RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE,RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE});
		ViewHelper.addTextViewTo(landLabel, Color.argb(255, 109, 106, 101), pfs1, new StringBuilder(String.valueOf(Language.LKString("POWER_11"))).append(":").toString(),Typeface.DEFAULT,rParams);
		rParams = ViewHelper.getParams2((int)(rightview_width*0.12f), (int)(childview_height*0.06f), Scale2x(30), Scale2x(0), 0, 0, new int[]{RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE,RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE});
		ViewHelper.addImageViewTo(landLabel, "icon-damage.png", rParams);
		rParams = ViewHelper.getParams2((int)(rightview_width*0.24f), (int)(childview_height*0.06f), Scale2x(55), Scale2x(0), 0, 0, new int[]{RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE,RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE});
		TextView landValue = ViewHelper.addTextViewTo(landLabel, Color.argb(255, 109, 106, 101), pfs1, "1223",Typeface.DEFAULT,rParams);
		landValue.setId(ACTION_LAND_ID);
		
		rParams = ViewHelper.getParams2((int)(rightview_width*0.40f), (int)(childview_height*0.06f), Scale2x(0), Scale2x(0), 0, 0, new int[]{RelativeLayout.RIGHT_OF,ViewID,RelativeLayout.ALIGN_TOP,ViewID});
		LevelupLandTextView = ViewHelper.addTextViewTo(RightView, Color.argb(255, 109, 106, 101), pfs1, "",Typeface.DEFAULT,rParams);
		
		// levelup speed
		rParams = ViewHelper.getParams2((int)(rightview_width*0.55f), (int)(childview_height*0.06f), Scale2x(10), Scale2x(0), 0, 0, new int[]{RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE,RelativeLayout.BELOW,ViewID});
		ViewGroup speedLabel = ViewHelper.addUIView(RightView, Color.TRANSPARENT, rParams);
		ViewID++;
		speedLabel.setId(ViewID);
		rParams = ViewHelper.getParams2((int)(rightview_width*0.18f), (int)(childview_height*0.06f), Scale2x(0), Scale2x(0), 0, 0, new int[]{RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE,RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE});
		ViewHelper.addTextViewTo(speedLabel, Color.argb(255, 109, 106, 101), pfs1, new StringBuilder(String.valueOf(Language.LKString("POWER_6"))).append(":").toString(),Typeface.DEFAULT,rParams);
		rParams = ViewHelper.getParams2((int)(rightview_width*0.12f), (int)(childview_height*0.06f), Scale2x(30), Scale2x(0), 0, 0, new int[]{RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE,RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE});
		ViewHelper.addImageViewTo(speedLabel, "icon-speed.png", rParams);
		rParams = ViewHelper.getParams2((int)(rightview_width*0.24f), (int)(childview_height*0.06f), Scale2x(55), Scale2x(0), 0, 0, new int[]{RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE,RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE});
		TextView speedValue = ViewHelper.addTextViewTo(speedLabel, Color.argb(255, 109, 106, 101), pfs1, "1223",Typeface.DEFAULT,rParams);
		speedValue.setId(ACTION_SPEED_ID);
		
		rParams = ViewHelper.getParams2((int)(rightview_width*0.40f), (int)(childview_height*0.06f), Scale2x(0), Scale2x(0), 0, 0, new int[]{RelativeLayout.RIGHT_OF,ViewID,RelativeLayout.ALIGN_TOP,ViewID});
		LevelupSpeedTextView = ViewHelper.addTextViewTo(RightView, Color.argb(255, 109, 106, 101), pfs1, "",Typeface.DEFAULT,rParams);
		
		// cloud3
		rParams = ViewHelper.getParams2(Scale2x(46), Scale2x(26),  Scale2x(32), Scale2x(0), 0, 0, new int[]{RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE,RelativeLayout.BELOW,ViewID});
		cloud3 = ViewHelper.addImageViewTo(RightView, "bg-menubase-pattern-c.png", rParams);
		cloud3.setAlpha(0x8c);
		// needtext
		rParams = ViewHelper.getParams2(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Scale2x(0), 0, Scale2x(5), 0, new int[]{RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE,RelativeLayout.BELOW,ViewID});
		need = ViewHelper.addTextViewTo(RightView, Color.argb(255, 70, 70, 70),pfs, Language.LKString("LEVEL_UP_NEED"), rParams);
		ViewID ++;
		need.setId(ViewID);
		
		// needview
		rParams = ViewHelper.getParams2(Scale2x(160), Scale2x(40), Scale2x(10), 0, Scale2x(5), 0, new int[]{RelativeLayout.ALIGN_LEFT,ViewID,RelativeLayout.BELOW,ViewID});
		needView = ViewHelper.addUIView(RightView, Color.TRANSPARENT, rParams);
		needView.setId(NEED_VIEW_ID);
		
		rParams = ViewHelper.getParams2(Scale2x(160), Scale2x(40), Scale2x(10), 0, Scale2x(5), 0, new int[]{RelativeLayout.ALIGN_LEFT,ViewID,RelativeLayout.BELOW,ViewID});
		upgradeBarracks = ViewHelper.addTextViewTo(RightView, Color.RED, pfs2, Language.LKString("LEVEL_UP_ERROR_TIPS"),Typeface.DEFAULT, rParams);
		upgradeBarracks.setVisibility(View.INVISIBLE);
		
		// LevelUpBtn
		rParams = ViewHelper.getParams2((int)(rightview_width*0.95f), Scale2x(54), Scale2x(0), Scale2x(0), 0, Scale2x(5), new int[]{RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE,RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE});
		LevelUpBtn = ViewHelper.addTextButtonTo(RightView, this, "doUpgrade", Language.LKString("UI_UPGRADE"), 18,"btn-base-l.png",new Rect(65,25,65,25), rParams);
		
		// fullLevelView
		rParams = ViewHelper.getParams2((int)(rightview_width*0.95f), Scale2x(100), Scale2x(0), Scale2x(0), 0, Scale2x(30), new int[]{RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE,RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE});
		fullLevel = ViewHelper.addUIView(RightView, Color.TRANSPARENT, rParams);
		
		rParams = ViewHelper.getParams2(Scale2x(150), Scale2x(70), Scale2x(0), Scale2x(0), 0, Scale2x(0), new int[]{RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE,RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE});
		ViewHelper.addImageViewTo(fullLevel, "icon-actfulllevel.png", rParams);
		rParams = ViewHelper.getParams2(Scale2x(60), Scale2x(60), Scale2x(0), Scale2x(0), 0, Scale2x(0), new int[]{RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE,RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE});
		ViewHelper.addImageViewTo(fullLevel, "stage-icon-start.png", rParams);
		
		fullLevel.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Refreshes the middle panel from armyDataArray at SelectArmyIndex. Portrait, name and
	 * distance come from design data for the army's current level, while population comes from the
	 * stored army itself.
	 */
	public void updateSelectArmy()
	{
		selectedArmy = armyDataArray.get(SelectArmyIndex);
		
		DesignData dd = DesignData.getInstance();
		
		int level = selectedArmy.level;
		ArmyData ArmyOneLevelDown = dd.getArmyWithType(selectedArmy.type,level);
		ArmyIcon.setBackgroundDrawable(ArmyOneLevelDown.getIconImageNew());
		
		int padding = (midview_width - selectedArmy.getArmyName().length()*Scale2x(20))/2 - Scale2x(10);
		
		ArmyName.setText(ArmyOneLevelDown.getArmyName());
		ArmyDistance.setText(new StringBuilder(String.valueOf(Language.LKString("ATTACK_DISTANCE"))).append(":").append(ArmyOneLevelDown.distance).toString());
		ArmyPopulationUsage.setText(new StringBuilder(String.valueOf(Language.LKString("POPULATION_USAGE"))).append(":").append(selectedArmy.getPopulation()).toString());
		
		// Uses the same ARMY_INFO_<type> key as addMiddleView, but without the ToDBC and filter
		// steps.
		String text = String.format("ARMY_INFO_%d", selectedArmy.type);
		ArmyInfo.setText(Language.LKString(text));
	}
	
	/**
	 * Picks one of five layouts for the right panel: locked, max level, blocked by building 11,
	 * one-level-only, or the normal slider layout. Within this class only sliderValueSelected
	 * calls it.
	 */
	public void updateSelectArmyPreview()
	{
		DesignData dd = DesignData.getInstance();
		GameContext gc = GameContext.getInstance();
		
		targetResearch = dd.getResearchData(selectedReseachID);			
		int[] reqBuilding = targetResearch.requireBuildings;
		BuildingData bd = gc.city.getBuilding(11);
		
		// Sets a baseline for the slider and tip; every branch below overrides both.
		if (canResearch(selectedReseachID))
		{
			slider.setVisibility(View.VISIBLE);
			oneLevelText.setVisibility(View.INVISIBLE);
		}
		else
		{
			slider.setVisibility(View.INVISIBLE);
			oneLevelText.setVisibility(View.INVISIBLE);
		}
		
		// A level below 1 means the army is still locked, so the panel shows the unlock
		// requirement instead of costs and gains.
		if (selectedArmy.level<1)// need unlock
		{
			slider.setVisibility(View.INVISIBLE);
			oneLevelText.setVisibility(View.INVISIBLE);
			LevelUpBtn.setVisibility(View.INVISIBLE);
			fullLevel.setVisibility(View.INVISIBLE);
			cloud3.setVisibility(View.VISIBLE);
			need.setVisibility(View.VISIBLE);
			need.setText(Language.LKString("UNLOCK_NEED"));
			upgradeBarracks.setVisibility(View.VISIBLE);
			
			String BuildingName = String.format("BUILDING_%1$d", reqBuilding[0]);
			int unlocknum = 0;
			
			// Looks up the unlock campaign number by army type, leaving 0 when the list is empty
			// or missing.
			if (DesignData.ArmyUnlockCampaignList!=null && DesignData.ArmyUnlockCampaignList.size()>0)
			{
				for (int i=0;i<DesignData.ArmyUnlockCampaignList.size();i++)
					unlocknum = DesignData.ArmyUnlockCampaignList.get(selectedArmy.type);
			}
			
			// Splits the number into a chapter and a level: 100305 gives level 5 and chapter 3,
			// shown as "3-5".
			int level = unlocknum%100;
			int chapter = (unlocknum - 100000)/100;
			
			String tipstring = new StringBuilder(String.valueOf(chapter)).append("-").append(level).toString();
			String text = String.format(Language.LKString("ARMY_UNLOCK_NEED_1"), tipstring);
			upgradeBarracks.setText(text);
			
			LevelupHpTextView.setVisibility(View.INVISIBLE);
			LevelupLandTextView.setVisibility(View.INVISIBLE);
			LevelupSpeedTextView.setVisibility(View.INVISIBLE);
			needView.setVisibility(View.INVISIBLE);
			preview.setText(Language.LKString("LEVEL_UP_PREVIEW"));
			
			fullLevelText.setVisibility(View.INVISIBLE);
		}
		else if (dd.getArmyMaxLevel(selectedArmy.type) == selectedArmy.level) // full level
		{
			slider.setVisibility(View.INVISIBLE);
			oneLevelText.setVisibility(View.INVISIBLE);
			LevelUpBtn.setVisibility(View.INVISIBLE);
			fullLevel.setVisibility(View.VISIBLE);
			cloud3.setVisibility(View.INVISIBLE);
			need.setVisibility(View.INVISIBLE);
			upgradeBarracks.setVisibility(View.INVISIBLE);
			// Still called so the current stat values refresh even though the gain texts are
			// hidden right after.
			updateLevelupText();
			LevelupHpTextView.setVisibility(View.INVISIBLE);
			LevelupLandTextView.setVisibility(View.INVISIBLE);
			LevelupSpeedTextView.setVisibility(View.INVISIBLE);
			needView.setVisibility(View.INVISIBLE);
			preview.setText(Language.LKString("FULL_LEVEL_TYPE"));
			slider.setVisibility(View.INVISIBLE);
			
			fullLevelText.setVisibility(View.VISIBLE);
		}
		else if (!canResearch(selectedReseachID) && reqBuilding[0] == 11 && reqBuilding[1] >= bd.level)
		{
			slider.setVisibility(View.INVISIBLE);
			oneLevelText.setVisibility(View.INVISIBLE);
			needView.setVisibility(View.INVISIBLE);
			LevelUpBtn.setVisibility(View.VISIBLE);
			fullLevel.setVisibility(View.INVISIBLE);
			cloud3.setVisibility(View.INVISIBLE);
			need.setVisibility(View.INVISIBLE);
			upgradeBarracks.setVisibility(View.VISIBLE);
			
			String text = Language.LKString("LEVEL_UP_ERROR_TIPS");
			upgradeBarracks.setText(text);
			
			updateLevelupText();
			LevelUpBtn.setClickable(false);
			LevelUpBtn.setBackgroundDrawable(DeviceInfo.getScaleImage("btn-base-l-grey.png", new Rect(65,25,65,25)));
			preview.setText(Language.LKString("LEVEL_UP_PREVIEW"));
			fullLevelText.setVisibility(View.INVISIBLE);
		}
		else if (canResearch(selectedReseachID) && reqBuilding[0] == 11 && bd.level == selectedArmy.level+1)
		{
			slider.setVisibility(View.INVISIBLE);
			oneLevelText.setVisibility(View.VISIBLE);
			needView.setVisibility(View.VISIBLE);
			fullLevel.setVisibility(View.INVISIBLE);
			
			String text = String.format(Language.LKString("LEVEL_UP_ONE_LEVEL_TIPS"), bd.level,bd.level);
			oneLevelText.setText(text);
			
			LevelUpBtn.setVisibility(View.VISIBLE);
			cloud3.setVisibility(View.VISIBLE);
			need.setVisibility(View.VISIBLE);
			need.setText(Language.LKString("LEVEL_UP_NEED"));
			upgradeBarracks.setVisibility(View.INVISIBLE);
			
			updateLevelupText();
			// updateNeedView resets the button to clickable and then disables it again only if
			// items are short.
			updateNeedView();
			preview.setText(Language.LKString("LEVEL_UP_PREVIEW"));
			fullLevelText.setVisibility(View.INVISIBLE);
		}
		else
		{
			slider.setVisibility(View.VISIBLE);
			oneLevelText.setVisibility(View.INVISIBLE);
			needView.setVisibility(View.VISIBLE);
			fullLevel.setVisibility(View.INVISIBLE);
			
			LevelUpBtn.setVisibility(View.VISIBLE);
			cloud3.setVisibility(View.VISIBLE);
			need.setVisibility(View.VISIBLE);
			need.setText(Language.LKString("LEVEL_UP_NEED"));
			upgradeBarracks.setVisibility(View.INVISIBLE);
			
			updateLevelupText();
			updateNeedView();
			preview.setText(Language.LKString("LEVEL_UP_PREVIEW"));
			fullLevelText.setVisibility(View.INVISIBLE);
		}
		levelupLabel.setText(""+upgradeLevel);
	}
	
	/**
	 * Shows current health, land damage and speed, and beside each a "+N" gain up to upgradeLevel.
	 */
	public void updateLevelupText()
	{
		// property 2: health, 1: land damage, 6: speed
		int healthvalue = selectedArmy.getPropertyValue(2);
		int landvalue = selectedArmy.getPropertyValue(1);
		int speedvalue = selectedArmy.getPropertyValue(6);
		
		int temphealthvalue = 0;
		int templandvalue = 0;
		int tempspeedvalue =0;
		
		int nextlandvalue = 0;
		int nexthealthvalue = 0;
		int nextspeedvalue = 0;
		
		// Adds up the change at each step from the current level to upgradeLevel. At level 2 with
		// target 4 it adds (L3-L2) + (L4-L3), which equals L4-L2. A level missing from design data
		// counts as 0, and a target at or below the current level adds nothing.
		for (int level=selectedArmy.level+1;level<=upgradeLevel;level++)
		{
			ArmyData ArmyOneLevelDown = DesignData.getInstance().getArmyWithType(selectedArmy.type,level-1);
			temphealthvalue = ArmyOneLevelDown==null ? 0 : ArmyOneLevelDown.getPropertyValue(2);
			templandvalue = ArmyOneLevelDown==null ? 0 : ArmyOneLevelDown.getPropertyValue(1);
			tempspeedvalue = ArmyOneLevelDown==null ? 0 : ArmyOneLevelDown.getPropertyValue(6);
			
			ArmyData ArmyNextLevel = DesignData.getInstance().getArmyWithType(selectedArmy.type,level);

			int nextHealth = ArmyNextLevel == null ? 0 : ArmyNextLevel.getPropertyValue(2);
			int nextLand = ArmyNextLevel == null ? 0 : ArmyNextLevel.getPropertyValue(1);
			int nextSpeed = ArmyNextLevel == null ? 0 : ArmyNextLevel.getPropertyValue(6);
			
			nexthealthvalue += (nextHealth - temphealthvalue);
			nextlandvalue += (nextLand - templandvalue);
			nextspeedvalue += (nextSpeed - tempspeedvalue);
		}
		
		// Rows 203 to 205 are the containers built in addRightView; searching inside them finds
		// the value labels.
		TextView healthText = (TextView)RightView.findViewById(203).findViewById(ACTION_HEALTH_ID);
		TextView landText = (TextView)RightView.findViewById(204).findViewById(ACTION_LAND_ID);
		TextView speedText = (TextView)RightView.findViewById(205).findViewById(ACTION_SPEED_ID);
		
		healthText.setText(String.valueOf(healthvalue));
		landText.setText(String.valueOf(landvalue));
		speedText.setText(String.valueOf(speedvalue));	
		
		// A gain shows only when positive; zero or negative totals hide it. The gain is coloured
		// through Html.fromHtml.
		if (nexthealthvalue>0)
		{
			LevelupHpTextView.setVisibility(View.VISIBLE);
			String s = String.format("(<font color=#21acf4>%s</font>)",new StringBuilder(String.valueOf(Language.LKString("LEVEL_UP_ADD"))).append(nexthealthvalue).toString());
			LevelupHpTextView.setText(Html.fromHtml(s));
		}
		else
			LevelupHpTextView.setVisibility(View.INVISIBLE);
		
		if (nextlandvalue>0)
		{
			LevelupLandTextView.setVisibility(View.VISIBLE);
			String s = String.format("(<font color=#21acf4>%s</font>)",new StringBuilder(String.valueOf(Language.LKString("LEVEL_UP_ADD"))).append(nextlandvalue).toString());
			LevelupLandTextView.setText(Html.fromHtml(s));
		}
		else
			LevelupLandTextView.setVisibility(View.INVISIBLE);
		
		if (nextspeedvalue>0)
		{
			LevelupSpeedTextView.setVisibility(View.VISIBLE);
			String s = String.format("(<font color=#21acf4>%s</font>)",new StringBuilder(String.valueOf(Language.LKString("LEVEL_UP_ADD"))).append(nextspeedvalue).toString());
			LevelupSpeedTextView.setText(Html.fromHtml(s));
		}
		else
			LevelupSpeedTextView.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Sums the energy and item costs of every level from the next step to the target, then
	 * rebuilds the cost row and sets the energy flags and button state that doUpgrade and the view
	 * depend on.
	 */
	public void updateNeedView()
	{
		DesignData dd = DesignData.getInstance();
		GameContext gc = GameContext.getInstance();
		int energyValue = 0;
		int itemCount = 0;
		int itemCount2 = 0;
		int energy = gc.city.cityResource.energy;
		Item resultItem = null;
		
		// Levels come from the last two digits of both IDs: selected 95102 and target 95104 cover
		// levels 2, 3 and 4, through research IDs 95102, 95103 and 95104.
		int endlevel = UpgradeReseachID % 100;
	    int beglevel = selectedReseachID % 100;
	    for (int i=beglevel;i<=endlevel;i++)
	    {
	    	int ReseachID = 90000 + selectedArmy.type*100 + i;
	    	ResearchUpgradeData tempData = dd.getResearchData(ReseachID);
	    	if (tempData!=null)
	    	{
	    		energyValue += tempData.energy;
	    		// Item counts add up over all levels and entries. resultItem and itemCount2 (the
	    		// player's holding) keep the last item found, so one icon shows the total count
	    		// under that item.
	    		ArrayList<PlayerItem> itemlist = (ArrayList)tempData.items;
	    		if (itemlist!=null)
	    		{
	    			for (int j = 0; j<itemlist.size(); j++)
	    			{
	    				PlayerItem pi = itemlist.get(j);
						resultItem = pi.getItem();
						if (resultItem!=null)
						{
							itemCount2  = gc.getItemCount(resultItem.itemID);
							itemCount += pi.itemCount;
						}
	    			}
	    		}
	    	}
	    }
	    
	    // Clears the previous cost icons before adding new ones.
	    needView.removeAllViews();
	    
	    // isEnergyEnough and upgradeEnergy are reset when no level costs energy.
	    if (energyValue>0)
		{
			// Adds the energy icon, which turns red when the city's energy is below the total.
			addResourceItem(needView, energyValue, "icon-rice.png",energy);
			if (energy<energyValue)
			{
				isEnergyEnough = false;
				upgradeEnergy = energyValue-energy;
			}
			else
			{
				isEnergyEnough = true;
				upgradeEnergy = 0;
			}
		}
		else
		{
			isEnergyEnough = true;
			upgradeEnergy = 0;
		}
	    
	    // Resets the button to its active look before the item check below can disable it.
	    LevelUpBtn.setClickable(true);
		LevelUpBtn.setBackgroundDrawable(DeviceInfo.getScaleImage("btn-base-l.png", new Rect(65,25,65,25)));
		
	    if (resultItem!=null && itemCount>0)
	    {
	    	ItemIconView item = new ItemIconView(true,false);
	    	item.updateWithItem(resultItem, itemCount);
			
			int wh = Scale2x(40);
			int pfs = 10;
			// Anchors the item icon right of the energy icon's ID and gives it the next one: with
			// needViewID at 24577 it sits right of 24577 and takes 24578.
			RelativeLayout.LayoutParams rParams = ViewHelper.getParams2(wh, wh, 0, Scale2x(4), 0, 0, new int[]{RelativeLayout.RIGHT_OF,needViewID++});
			item.setId(needViewID);
			needView.addView(item, rParams);
			
			// Either shortage adds a red note listing what is missing, such as an energy deficit
			// of 300 shown as NAME_3 x300.
			if (upgradeEnergy>0||itemCount2<itemCount)
			{
				String reason = String.format(Language.LKString("NOTENOUGH_BINGSHU_OR_ENERGY"));
				if (upgradeEnergy>0)
					reason = new StringBuilder(reason).append(Language.LKString("NAME_3")).append("x").append(upgradeEnergy).append(" ").toString();
				// Only an item shortage disables the button; an energy shortage leaves it
				// clickable so doUpgrade can offer to buy the difference.
				if (itemCount2<itemCount)
				{
					reason = new StringBuilder(reason).append(resultItem.name).append("x").append(String.valueOf(itemCount-itemCount2)).toString();
					item.setitemCountColor(Color.RED);
					LevelUpBtn.setClickable(false);
					LevelUpBtn.setBackgroundDrawable(DeviceInfo.getScaleImage("btn-base-l-grey.png", new Rect(65,25,65,25)));
				}
				
				RelativeLayout.LayoutParams my_params = ViewHelper.getParams2(Scale2x(100), Scale2x(60), 0, Scale2x(4), 0, 0, new int[]{RelativeLayout.RIGHT_OF,needViewID++,RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE});
				TextView notEnough = ViewHelper.addTextViewTo(needView, Color.RED, pfs,"", Typeface.DEFAULT, my_params);
				notEnough.setText(Common.ToDBC(reason));
			}
	    }
	}
	
	/**
	 * When energy is short, opens a buy-resource popup for the missing amount (upgradeEnergy from
	 * updateNeedView); otherwise queues a research action for UpgradeReseachID.
	 */
	public void doUpgrade(View pView)
	{
		if (selectedArmy!=null)
		{
			if (!isEnergyEnough)
			{
				popview = new UpgradeBuildingBuyResourceView(upgradeEnergy,1);
				// The -1 sizes are MATCH_PARENT, so the popup covers the whole screen.
				this.addView(popview,-1,-1);
			}
			else
			{
				Action action = new Action(GameAction.ACTION_RESEARCH);
				action.int0 = UpgradeReseachID;
				ActionManager.addAction(action);
			}
		}
	}
	
	/**
	 * Queues the research for UpgradeReseachID without checking energy.
	 */
	public void doUpgrade() {
		Action action = new Action(GameAction.ACTION_RESEARCH);
		action.int0 = UpgradeReseachID;
		ActionManager.addAction(action);
	}
	
	/**
	 * Reads the list as pairs: item type at even positions and count at the next position. A null
	 * type skips its pair, and each icon is chained RIGHT_OF the counter, which advances once per
	 * icon.
	 */
	public void addItemReward(ArrayList<Integer> rewardItem,ViewGroup parent)
	{
		DesignData dsdata = DesignData.getInstance();
		for (int i=0;i<rewardItem.size();i+=2)
		{	
			Integer r0 = rewardItem.get(i);
			if (r0 != null)
			{
				// Unboxes the type only after the null check above.
				int type = rewardItem.get(i);
				int index = i+1;
				int count = DataConvertUtil.getIntValue(rewardItem,index);
				
				Item item = dsdata.getItemData(type);
				ItemIconView icon = new ItemIconView(true,false);
				icon.updateWithItem(item, count);
				
				RelativeLayout.LayoutParams rParams = ViewHelper.getParams2(Scale2x(40), Scale2x(40), 0, Scale2x(4), 0, 0, new int[]{RelativeLayout.RIGHT_OF,needViewID++});
				parent.addView(icon, rParams);
			}
		}
	}
	
	/**
	 * Builds a cost tile: a background holding an icon and an amount label, with the amount
	 * turning red when the energy passed in is below it.
	 */
	public ViewGroup addResourceItem(ViewGroup parent,int amount,String icon,int energy)
	{
		ViewGroup resourceIcon = addImageBgView(parent);
		
		RelativeLayout.LayoutParams rParams = ViewHelper.getParams2(Scale2x(20), Scale2x(20), 0, 0, Scale2x(8), 0, new int[]{RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE});
		ViewHelper.addImageViewTo(resourceIcon, icon, rParams);
		
		rParams = ViewHelper.getParams2(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0, 0, Scale2x(3), new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE,RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE});
		// The amount is drawn as shadowed text, black on white, at size 9.
		TextView sub = ViewHelper.addShadowTextViewTo(resourceIcon, Color.BLACK, Color.WHITE, 9, String.format("%d", amount), rParams);
		if (energy<amount)
			sub.setTextColor(Color.RED);
		resourceIcon.setTag(0);
		return resourceIcon;
	}
	
	/**
	 * Anchors the tile RIGHT_OF the counter's current value, then advances the counter and gives
	 * the tile the new value, so the next item can anchor to it.
	 */
	private ViewGroup addImageBgView(ViewGroup parent)
	{
		RelativeLayout.LayoutParams rParams = ViewHelper.getParams2(Scale2x(40), Scale2x(40), 0, Scale2x(4), 0, 0, new int[]{RelativeLayout.RIGHT_OF,needViewID++});
		
		ViewGroup bgView = ViewHelper.addUIView(parent, Color.TRANSPARENT, rParams);
		Drawable imageRslt = DeviceInfo.getScaleImage("warscene_itembase.png");
		bgView.setBackgroundDrawable(imageRslt);
		bgView.setId(needViewID);
		
		return bgView;
	}
	
	/**
	 * Queues a back action instead of closing the view here.
	 */
	@Override
	public void doBack(View pView) 
	{
		Action action = new Action(GameAction.ACTION_BACK);
		ActionManager.addAction(action);
	}
	
	/**
	 * True only when both building flags of the city's upgrade status for this research are set.
	 */
	private boolean canResearch(int researchID)
	{
		DesignData dd = DesignData.getInstance();
		ResearchUpgradeData researchData = dd.getResearchData(researchID);
		GameContext gc = GameContext.getInstance();
		ResearchUpgradeStatus rData = gc.city.getResearchUpgradeStatusWithData(researchData);
		
		if (rData.building==true && rData.building2==true)
			return true;
		return false;
	}
	
	/**
	 * Points the adapter at armyDataArray and asks the list to redraw and lay out again.
	 */
	private void updateArmyList()
	{
		listAdapter.mList = armyDataArray;
		listAdapter.notifyDataSetChanged();
		armyTableView.invalidate();
		armyTableView.requestLayout();
	}
	
	/**
	 * Builds one standalone army cell with the same five children and IDs as the adapter's cells
	 * (0xABC1 to 0xABC5), then fills it; only type 51 starts in the selected look.
	 */
	public View getOneArmyView(int armyType)
	{
		int listWidth = (int)(Width*0.21f);
		RelativeLayout cell = new RelativeLayout(getContext());
		
		int iconpadding = Scale2x(15);
		int levelpadding = Scale2x(75);
		int Leveluppadding = Scale2x(100);
		int levelWidth = Scale2x(30);
		int levelHeight = Scale2x(28);
		
		// Short panels shrink the paddings and the level badge, as in addArmyView.
		if (childview_height<390)
		{
			iconpadding = iconpadding - Scale2x(5);
			levelpadding = levelpadding - Scale2x(10);
			Leveluppadding = Leveluppadding - Scale2x(20);
			levelWidth = Scale2x(25);
			levelHeight = Scale2x(23);
		}
		
		RelativeLayout.LayoutParams IconRect = ViewHelper.getTLParams(Scale2x(50), Scale2x(50), iconpadding, Scale2x(5));
		RelativeLayout.LayoutParams LevelRect = ViewHelper.getTLParams(levelWidth, levelHeight, levelpadding, Scale2x(15));
		RelativeLayout.LayoutParams LevelupRect = ViewHelper.getTLParams(Scale2x(18), Scale2x(18), Leveluppadding, Scale2x(3));
		RelativeLayout.LayoutParams SelectRect = ViewHelper.getTLParams(listWidth, Scale2x(50), Scale2x(0), Scale2x(0));
		RelativeLayout.LayoutParams ViewRect = ViewHelper.getTLParams(listWidth, Scale2x(50), Scale2x(0), Scale2x(0));
		
		cell.setLayoutParams(ViewRect);
		Drawable d3 = DeviceInfo.getScaleImage("warscene_itembase.png",new Rect(50,0,50,0));
		cell.setBackgroundDrawable(d3);
		
		ImageView icon = new ImageView(getContext());
		cell.addView(icon, IconRect);
		icon.setId(0xABC1);
		
		TextView levelNow = ViewHelper.addLevelLabel(cell, LevelRect, 14, false);
		levelNow.setId(0xABC2);
		
		ImageView Lockicon = new ImageView(getContext());
		Lockicon.setBackgroundDrawable(DeviceInfo.getScaleImage("icon-lock.png"));
		cell.addView(Lockicon, LevelRect);
		Lockicon.setId(0xABC3);
		
		ImageView Levelupicon = new ImageView(getContext());
		Levelupicon.setBackgroundDrawable(DeviceInfo.getScaleImage("icon-upgrade.png"));
		cell.addView(Levelupicon, LevelupRect);
		Levelupicon.setId(0xABC4);
		
		ImageView selectview = ViewHelper.addImageViewTo(cell, "bg-darkselect.png", SelectRect, new Rect(5,5,5,5), null);
		selectview.setId(0xABC5);
		
		updateOneArmyView(cell, armyType, armyType == 51);
		return cell;
	}
	
	/**
	 * Fills a standalone cell from the army in armyDataArray with the matching type; the selected
	 * look hides the dark overlay and shifts the cell right and down.
	 */
	private void updateOneArmyView(View cell, int armyType, boolean isSelected)
	{
		if (isSelected)
		{
			RelativeLayout.LayoutParams ViewOpenRect = ViewHelper.getTLParams(Width*0.21f, Scale2x(50), Scale2x(25), Scale2x(7));
			ImageView selectview = (ImageView)cell.findViewById(0xABC5);
			cell.setSelected(true);
			selectview.setVisibility(View.INVISIBLE);
			cell.setLayoutParams(ViewOpenRect);
		}
		else
		{
			RelativeLayout.LayoutParams ViewRect = ViewHelper.getTLParams(Width*0.21f, Scale2x(50), Scale2x(0), Scale2x(0));
			cell.setLayoutParams(ViewRect);
		}
		
		GameContext gc = GameContext.getInstance();
		DesignData dd = DesignData.getInstance();
		ArmyData ad = null;
		for (ArmyData d : armyDataArray)
		{
			if (d.type == armyType)
			{
				ad = d;
				armyDataArray.indexOf(d);
			}
		}
		BuildingData bd = gc.city.getBuilding(11);
		
		cell.setTag(ad);
		ImageView icon = (ImageView)cell.findViewById(0xABC1);
		icon.setBackgroundDrawable(ad.getIconImage());
		
		TextView levelNowText = (TextView)cell.findViewById(0xABC2);
		ImageView Lockimage = (ImageView)cell.findViewById(0xABC3);
		
		// Unlocked armies show their level number; locked ones show the lock icon in the same
		// spot.
		if (ad.level>0)
		{
			Lockimage.setVisibility(View.INVISIBLE);
			levelNowText.setVisibility(View.VISIBLE);
			levelNowText.setText(String.valueOf(ad.level));
		}
		else
		{
			Lockimage.setVisibility(View.VISIBLE);
			levelNowText.setVisibility(View.INVISIBLE);
		}
		
		ImageView Levelupicon = (ImageView)cell.findViewById(0xABC4);
		// The upgrade arrow shows only for an unlocked army below building 11's level and below
		// its max level.
		if (ad.level==0||ad.level>=bd.level || dd.isArmyMaxLevel(ad.type, ad.level))
			Levelupicon.setVisibility(View.INVISIBLE);
		else
			Levelupicon.setVisibility(View.VISIBLE);
	}
			
	/**
	 * List adapter for the army rows; it builds a row's children once and refreshes them on every
	 * getView.
	 */
	class ArmyListviewAdapter extends BaseAdapter
	{
		private LayoutInflater inflater = null;
		ArrayList<ArmyData> mList = null;
		private int selectedPosition = -1;
		private Context mContext;
		
		/**
		 * Maps each position to the last view returned for it, so getOneView can fetch a row by
		 * position; recycled views can end up under several positions.
		 */
		Map<Integer,View> cells = new HashMap<Integer, View>();
		
		public ArmyListviewAdapter(Context context,ArrayList<ArmyData> arraylist)
		{
			this.inflater = LayoutInflater.from(context);
			this.mList = arraylist;
			mContext = context;
		}
		
		public void setSelectedPosition(int pos){
			selectedPosition = pos;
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
		 * Inflates the simple_bar layout only when there is no recycled view, builds the cell's
		 * children inside its bgLayout, and stores that cell as the tag; recycled views reuse the
		 * stored cell.
		 */
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			ViewGroup cell;
	        if (convertView == null) 
	        {
	            convertView = inflater.inflate(ResourceUtil.getResourceID("layout", "simple_bar"), null);
	            cell = (ViewGroup)convertView.findViewById(ResourceUtil.getResourceID("id", "bgLayout"));
	            addArmyView(cell);
	            convertView.setTag(cell);
	        }
	   
	        else 
	        {  
	        	cell = (ViewGroup)convertView.getTag();
	        }
	        updateArmyCell(cell, position);
	        cells.put(position, convertView);
	        return convertView;
		}
		
		public View getOneView(int position)
		{
			return cells.get(position);
		}
		
		/**
		 * Adds the five children with fixed IDs 0xABC1 to 0xABC5 (icon, level badge, lock, upgrade
		 * arrow, dark overlay) that updateArmyCell looks up.
		 */
		private void addArmyView(ViewGroup cell)
		{
			int iconpadding = Scale2x(15);
			int levelpadding = Scale2x(75);
			int Leveluppadding = Scale2x(100);
			int levelWidth = Scale2x(30);
			int levelHeight = Scale2x(28);
			
			// Below 390 in height, the paddings and badge shrink to fit.
			if (childview_height<390)
			{
				iconpadding = iconpadding - Scale2x(5);
				levelpadding = levelpadding - Scale2x(10);
				Leveluppadding = Leveluppadding - Scale2x(20);
				levelWidth = Scale2x(25);
				levelHeight = Scale2x(23);
			}
			
			int listWidth = (int)(Width*0.21f);
			
			RelativeLayout.LayoutParams IconRect = ViewHelper.getTLParams(Scale2x(50), Scale2x(50), iconpadding, Scale2x(5));
			RelativeLayout.LayoutParams LevelRect = ViewHelper.getTLParams(levelWidth, levelHeight, levelpadding, Scale2x(15));
			RelativeLayout.LayoutParams LevelupRect = ViewHelper.getTLParams(Scale2x(18), Scale2x(18), Leveluppadding, Scale2x(3));
			RelativeLayout.LayoutParams SelectRect = ViewHelper.getTLParams(listWidth, Scale2x(50), Scale2x(0), Scale2x(0));
			RelativeLayout.LayoutParams ViewOpenRect = ViewHelper.getTLParams(listWidth, Scale2x(50), Scale2x(0), Scale2x(0));
			
			cell.setLayoutParams(ViewOpenRect);
			Drawable d3 = DeviceInfo.getScaleImage("warscene_itembase.png",new Rect(50,0,50,0));
			cell.setBackgroundDrawable(d3);
			
			ImageView icon = new ImageView(getContext());
			cell.addView(icon, IconRect);
			icon.setId(0xABC1);
			
			TextView levelNow = ViewHelper.addLevelLabel(cell, LevelRect, 14, false);
			levelNow.setId(0xABC2);
			
			ImageView Lockicon = new ImageView(getContext());
			Lockicon.setBackgroundDrawable(DeviceInfo.getScaleImage("icon-lock.png"));
			cell.addView(Lockicon, LevelRect);
			Lockicon.setId(0xABC3);
			
			ImageView Levelupicon = new ImageView(getContext());
			Levelupicon.setBackgroundDrawable(DeviceInfo.getScaleImage("icon-upgrade.png"));
			cell.addView(Levelupicon, LevelupRect);
			Levelupicon.setId(0xABC4);
			
			ImageView selectview = ViewHelper.addImageViewTo(cell, "bg-darkselect.png", SelectRect, new Rect(5,5,5,5), null);
			selectview.setId(0xABC5);
		}
		
		/**
		 * Fills a row from armyDataArray at the given position and applies the selected or normal
		 * look. The selected row hides its dark overlay and shifts 25 units right.
		 */
		private void updateArmyCell(ViewGroup cell,int position)
		{
			int listWidth = (int)(Width*0.21f);
			RelativeLayout.LayoutParams ViewOpenRect = ViewHelper.getTLParams(listWidth, Scale2x(50), Scale2x(25), Scale2x(0));
			RelativeLayout.LayoutParams ViewRect = ViewHelper.getTLParams(listWidth, Scale2x(50), Scale2x(0), Scale2x(0));
			
			GameContext gc = GameContext.getInstance();
			DesignData dd = DesignData.getInstance();
			ArmyData ad = armyDataArray.get(position);
			BuildingData bd = gc.city.getBuilding(11);
			
			// The cell's tag holds the row's ArmyData; getArmyView reads it to find a row by army
			// type.
			cell.setTag(ad);
			ImageView icon = (ImageView)cell.findViewById(0xABC1);
			icon.setBackgroundDrawable(ad.getIconImage());
			
			TextView levelNowText = (TextView)cell.findViewById(0xABC2);
			ImageView Lockimage = (ImageView)cell.findViewById(0xABC3);
			
			
			if (ad.level>0)
			{
				Lockimage.setVisibility(View.INVISIBLE);
				levelNowText.setVisibility(View.VISIBLE);
				levelNowText.setText(String.valueOf(ad.level));
			}
			else
			{
				Lockimage.setVisibility(View.VISIBLE);
				levelNowText.setVisibility(View.INVISIBLE);
			}
			
			ImageView Levelupicon = (ImageView)cell.findViewById(0xABC4);
			// Same upgrade-arrow rule as updateOneArmyView.
			if (ad.level==0||ad.level>=bd.level || dd.isArmyMaxLevel(ad.type, ad.level))
				Levelupicon.setVisibility(View.INVISIBLE);
			else
				Levelupicon.setVisibility(View.VISIBLE);
			
			// cell bgview
			cell.setOnClickListener(new ListOnClickListener(position));
			// select cell
			ImageView selectview = (ImageView)cell.findViewById(0xABC5);
			// Compared with SelectArmyIndex, which is what a row tap changes.
			if (position == SelectArmyIndex)
			{
				cell.setSelected(true);
				selectview.setVisibility(View.INVISIBLE);
				cell.setLayoutParams(ViewOpenRect);
			}
			else		
			{
				selectview.setVisibility(View.VISIBLE);
				cell.setSelected(false);
				// Clears any animation left on the overlay when a recycled row turns unselected.
				selectview.clearAnimation();
				cell.setLayoutParams(ViewRect);
			}
			
		}	
	}
	
	/**
	 * Click handler bound to one list position; it moves the selection and refreshes the dependent
	 * views.
	 */
	class ListOnClickListener implements View.OnClickListener
	{
		private int _position;
		
		ListOnClickListener(int pos)
		{
			_position = pos;
		}
		
		public void onClick(View v) 
		{
			// Marks the tapped cell selected and hides its overlay at once, before the list
			// rebinds.
			v.setSelected(true);
			
			SelectArmyIndex = _position;
			
			// select cell
			ImageView selectview = (ImageView)v.findViewById(0xABC5);
			selectview.setVisibility(View.INVISIBLE);
			
			selectedArmy = armyDataArray.get(_position);
			// Uses the same position in researchList, which assumes one research ID per army type.
			selectedReseachID = researchList.get(_position);
			
			// A locked army targets level 1; an unlocked one targets the level of building 11.
			if (selectedArmy.level==0)
				upgradeLevel = 1;
			else
				upgradeLevel = canUpgradeTopLevel;
			
			// For type 55 with target level 4 this gives 95504.
			UpgradeReseachID = 90000 + selectedArmy.type*100 + upgradeLevel;
			
			// Rebinding makes every visible row take the look that matches the new
			// SelectArmyIndex.
			listAdapter.notifyDataSetChanged();
			
			updateSelectArmy();
			// Moves the slider to the new army; the right panel itself updates when a slider value
			// is selected.
			setValueSlider();
		}
	}
	
	/**
	 * Refreshes the resource bar, reloads army data so levels are current, and recomputes the
	 * selection at the same index. It then overlays a level-up view at the portrait's screen
	 * position.
	 */
	public void updateUpgradeLevel()
    {
		updateResource();
		
		// The reload must come before the lookups below, which read the rebuilt lists.
		setupLocalArmyData();
		updateArmyList();
		selectedArmy = armyDataArray.get(SelectArmyIndex);
		selectedReseachID = researchList.get(SelectArmyIndex);
		
		if (selectedArmy.level==0)
			upgradeLevel = 1;
		else
			upgradeLevel = canUpgradeTopLevel;
		
		UpgradeReseachID = 90000 + selectedArmy.type*100 + upgradeLevel;
		
		updateSelectArmy();
		setValueSlider();
		
		DesignData dd = DesignData.getInstance();
		int level = selectedArmy.level;
		// Fetches design data for the army's current level so the overlay shows that level's icon.
		ArmyData armydata = dd.getArmyWithType(selectedArmy.type,level);
		
		int[] xy = new int[2];
		// Gets the portrait's screen coordinates, which the overlay is positioned from.
		ArmyIcon.getLocationOnScreen(xy);
		
		ArmyLevelUpView levelupView = new ArmyLevelUpView(armydata.getIconImageNew(),xy[0],xy[1],midview_width);
		
		// The -1 sizes make the overlay fill the screen.
		this.addView(levelupView, -1, -1);
    }

	/**
	 * Sets the target level to the slider value, rebuilds UpgradeReseachID from it, and refreshes
	 * the right panel.
	 */
	@Override
	public void sliderValueSelected(ValueSlider slider, int value) {
		upgradeLevel = value;
		UpgradeReseachID = 90000 + selectedArmy.type*100 + upgradeLevel;
		updateSelectArmyPreview();
	}
	/**
	 * Stores the selected research ID, which addLeftView reads to restore the selection on return,
	 * and the army type as the battle ID, then queues a switch to the battle stage.
	 */
	public void doShowDemo(View v)
	{
		if (selectedArmy!=null)
		{
			GameContext gc = GameContext.getInstance();
			gc.selectUpgradeArmy = selectedReseachID;
			gc.battleID = selectedArmy.type;
			ActionManager.addAction(GameStage.STAGE_BATTLE);
		}
	}
	
	/**
	 * Copies the city's current resources into the label built in addResLabel.
	 */
	@Override
	public void updateResource()
    {
    	GameContext gc = GameContext.getInstance();
    	CityResource cr = gc.city.cityResource;
    	this.resourceLabel.updateInfo(cr);
    }
	
	/**
	 * Returns true only when the tutorial step was shown. Type 1 shows a message. Type 5 aims an
	 * arrow by sign: 1 at the army row named by the arrow ID, 2 at the upgrade button, 3 at the
	 * back button, each only once checkViewIsReady passes.
	 */
	@Override
	public boolean tutorialsAction(TutorialsInfo tutorialsInfo) {
		View targetView;
		boolean result = false;
		switch(tutorialsInfo.infoType)
		{
		case 1:
			TutorialsManager.showTutorialsMessage(tutorialsInfo, this);
			result = true;
			break;
		case 5:
			 switch(tutorialsInfo.sign)
				{
					case 1:
						int armyType = tutorialsInfo.getArrowID();
						// Can be null when that army's row is scrolled out of view.
						targetView = getArmyView(armyType);
						if (TutorialsManager.checkViewIsReady(targetView, this, this))
						{
							TutorialsManager.showTutorialsTextArrow(targetView, false, this, null, tutorialsInfo, this);
							result = true;
						}
						break;
					case 2:
						if (TutorialsManager.checkViewIsReady(LevelUpBtn, this, this))
						{
							TutorialsManager.showTutorialsTextArrow(LevelUpBtn, false, this, null, tutorialsInfo, this);
							result = true;
						}
						break;
					case 3:
						if (TutorialsManager.checkViewIsReady(backButton, this, this))
						{
							TutorialsManager.showTutorialsTextArrow(backButton, false, this, null, tutorialsInfo, this);
							result = true;
						}
						break;
				}
			break;
		}
		return result;
	}
	/**
	 * When a type 5, sign 1 step ends, clicks the inner cell stored in the row's tag, which runs
	 * its ListOnClickListener as a tap would. Always returns true.
	 */
	@Override
	public boolean tutorialsActionEnd(TutorialsInfo tutorialsInfo) {
		switch(tutorialsInfo.infoType)
		{
		case 5:
			if(tutorialsInfo.sign == 1)
			{
				int armyType = tutorialsInfo.getArrowID();
				View targetView = getArmyView(armyType);
				RelativeLayout l = (RelativeLayout)targetView;
				l = (RelativeLayout)l.getTag();
				if (l!=null)
					l.performClick();
			}
			break;
		}
		return true;
	}
}
