/*
 * Builds the barrack or factory troop screen: a horizontal army picker, a detail panel with name,
 * properties and range, a cost view, and recruit, upgrade and dismiss buttons, all backed by local
 * army data rebuilt from GameContext. Picking a cell through the ISelectionViewListener callbacks
 * stores the army and its matching research ID, then updateViewBySelectedArmy chooses between the
 * button row for unlocked armies and the research cost view for locked armies or the upgrade
 * screen. Recruit and dismiss go through a confirm slider, research goes straight to
 * ActionManager, and updateAllArmyCount and updateSelectionView refresh the local data afterward.
 * The tutorial hooks choose which views arrows point at and may select a cell themselves.
 */
package com.ixtalin.ssg.view.army;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalin.engine.main.Action;
import com.ixtalin.engine.main.ActionManager;
import com.ixtalin.engine.render.Renderer;
import com.ixtalin.engine.util.LogUtil;
import com.ixtalin.engine.util.Screen;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.engine.widget.TextButton;
import com.ixtalin.ssg.gameData.DesignData;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.city.CityData;
import com.ixtalin.ssg.gameData.city.CityResource;
import com.ixtalin.ssg.gameData.city.ResearchUpgradeData;
import com.ixtalin.ssg.gameData.city.ResearchUpgradeStatus;
import com.ixtalin.ssg.gameData.city.ResourceData;
import com.ixtalin.ssg.gameData.taskforce.ArmyData;
import com.ixtalin.ssg.gameUI.ArmySelectionView;
import com.ixtalin.ssg.gameUI.CostView;
import com.ixtalin.ssg.gameUI.ISelectionViewListener;
import com.ixtalin.ssg.gameUI.common.AlertView;
import com.ixtalin.ssg.gameUI.tutorial.TutorialsInfo;
import com.ixtalin.ssg.gameUI.tutorial.TutorialsManager;
import com.ixtalin.ssg.main.GameAction;
import com.ixtalin.ssg.main.GameStage;
import com.ixtalin.ssg.main.GameView;
import com.ixtalin.ssg.main.StageUtil;
import com.ixtalin.ssg.stage.CityStage;
import com.ixtalin.ssg.util.DataConvertUtil;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;
import com.ixtalin.ssg.util.TDUtil;
import com.ixtalin.ssg.view.ActionConfirmSliderView;

import java.util.ArrayList;

/**
 * Acts as its own selection-strip data source and listener, so the strip's cells and the shared
 * selection and research fields below are all driven by this class.
 */
public class ArmyView extends GameView implements ISelectionViewListener{

	/**
	 * View types passed to the constructor; they pick the title, the view ID, the army type list
	 * and the research kind.
	 */
	public static final int ArmyViewTypeBarrack = 0;
	public static final int ArmyViewTypeFactory = 1;

    /**
     * IDs used as RelativeLayout anchors: the detail panel lies BELOW the selection strip and
     * ABOVE the cost view, and the upgrade panel lies ABOVE the detail panel.
     */
    private static final int ARMY_SELECTED_VIEW_ID 	= 1792;
    private static final int ARMY_DETAIL_VIEW_ID 	= 1793;
    private static final int ARMY_ACTION_VIEW_ID 	= 1794;

	/**
	 * IDs for children of the detail panel; the name label's ID anchors the spec label, property
	 * view and range view.
	 */
	private static final int ARMY_NAME_VIEW_ID 		= 2048;
	private static final int ARMY_PROPERTY_VIEW_ID 	= 2049;
	private static final int ARMY_RANGE_VIEW_ID 	= 2050;

	
	private static final int ID_SELECTION_VIEW = 601;
	/**
	 * Each cell's head view gets this same ID, which works because findViewById is always called
	 * on a single cell.
	 */
	private static final int ID_ARMY_HEAD_VIEW = 602;

	/**
	 * Button IDs are this base plus 1 for recruit, 2 for upgrade and 3 for dismiss;
	 * getActionButton maps tutorial tags back through the same offsets.
	 */
	private static final int ACTION_BUTTON_BEGIN_VIEW_ID = 2304;
	
	public static final String BUILDING_NAME_BARRACK = "BARRACK";
	public static final String BUILDING_NAME_FACTORY = "FACTORY";
	
	private static final int VIEW_SPACE = (int) (Scale2x(2) * Screen.screenScale);
	
	/**
	 * Kept so showUpgradeView(false) can restore the title after it was replaced by the army name.
	 */
	private String viewTitle;
	private int viewType;
	/**
	 * Armies in cell order; index i here is cell i in the selection strip.
	 */
	private ArrayList<ArmyData>	armyDataArray;
	/**
	 * The same ArmyData objects keyed by army type, for lookups by type.
	 */
	private SparseArray<ArmyData> localArmyDic;
	/**
	 * Research IDs grouped by army in cell order; selectionView, getView and updateSelectionView
	 * read it with the cell index, which lines up when each army contributes exactly one research
	 * ID.
	 */
	private ArrayList<Integer> researchList;
	/**
	 * Holds 51 or 61, the same value getFirstArmyType derives from viewType.
	 */
	private int armyDataStartIndex;
	/**
	 * Null until a cell is selected; every action handler checks it before use.
	 */
	private ArmyData selectedArmy;
	private TextView armyNameLabel;
	private CostView costView;
	private ActionConfirmSliderView confirmSliderView;

	private TextButton recruitButton;
	private TextButton upgradeButton;
	private TextButton dismissButton;
	
	private ArmySelectionView selectionView;
	private CityResource cityResource;
	
	private ArmyUpgradeView upgradeView;
	private ArmyPropertyView propView;
	private ArmySpecDescView armySpecLabel;
	private ArmyRangeView rangeView;
	
	//升级界面
	private RelativeLayout upgradeArmyBottomView;  //升级界面的底部布局
	private ArmyHeadView upgradeArmyView;
	private TextView levelLabel;
	private TextView nextLevelLabel;
	
	//升级军队相关的属性
	private int[] targetResearchInfo;
	/**
	 * Zero means no research chosen; doResearch looks this ID up again in DesignData.
	 */
	private int	selectedReseachID;
	private boolean isArmyMaxLevel;
	private ResearchUpgradeData targetResearch; 
	/**
	 * True while the upgrade screen replaces the selection strip; doUpgrade and doBack branch on
	 * it.
	 */
	private boolean isUpgradeView = false;
	/**
	 * Design data for one level above selectedArmy; null when DesignData has no such level, which
	 * hides the next-level label.
	 */
	private ArmyData nextLevelArmy;
	/**
	 * Set on the first layout with a real width so tutorials start once.
	 */
	private boolean tutorialsStart;
	/**
	 * Last cell index passed to selectionView; updateSelectionView uses it to find the army and
	 * cell to refresh.
	 */
	private int selectionIndex;
	
	/**
	 * Order matters: viewType must be set before setupLocalArmyData reads it, cityResource before
	 * selectArmy enables buttons through calcAvailableCount, and every view, including the buttons
	 * that setButtonHidden dereferences, must exist before selectArmy runs.
	 */
	public ArmyView(CityResource _cityResource, int _viewType){

		viewTitle = _viewType == ArmyViewTypeBarrack? Language.LKUString("BUILDING_21").toUpperCase() : Language.LKUString("BUILDING_22").toUpperCase();
		
		// The title has to be known before initWithTitle, so it is computed from the raw view type
		// before any field is set.
		super.initWithTitle(viewTitle);
		
		//隐藏底部
		super.setBottomHidden();
		mainContentView.setPadding(Scale2x(20), Scale2x(10), Scale2x(20), Scale2x(10));
		// Barrack screens get ID 2100 and factory screens 2200.
		int viewID = _viewType == ArmyViewTypeBarrack ? 2100 : 2200;
		this.setId(viewID);
		
		armyDataStartIndex = _viewType == ArmyViewTypeBarrack ? 51 : 61;

		viewType = _viewType;
		
		//添加数据并且在UI上创建对应的兵种布局
		localArmyDic = new SparseArray<ArmyData>();
		armyDataArray = new ArrayList<ArmyData>();
		researchList = new ArrayList<Integer>();
		setupLocalArmyData();
		selectedArmy = null;
		cityResource = _cityResource;

		addArmySelection();
		
		addUpgradeArmyBottomView();
		
		addArmyInfoAndRangeUI();
		
		addCostView();
		addActionButton();
		
		// The first type, 51 or 61, is also the first entry of the type list in
		// setupLocalArmyData, so the initial selection matches cell 0, the default selectionIndex.
		int firstType = getFirstArmyType();
		//默认第一个兵种被选择，并且罗列兵种信息
		selectArmy(getArmy(firstType), true);
		
		// The back handler is registered by its method name, so doBack must keep its name and View
		// parameter.
		setBackTarget(this, "doBack");
		
		// Sends a TD event chosen by which building's title this screen was built with.
		if(viewTitle == Language.LKUString("BUILDING_21").toUpperCase())
			TDUtil.sendTDData(Language.LKString("TD_ENTER_ARMY21"));
		else if(viewTitle == Language.LKUString("BUILDING_22").toUpperCase())
			TDUtil.sendTDData(Language.LKString("TD_ENTER_ARMY22"));
		
	}


	/**
	 * Uses the resources of the city held by the GameContext singleton.
	 */
	public ArmyView(int _viewType) {
		this(GameContext.getInstance().city.cityResource, _viewType);
	}

    //升级兵种界面中底部
    private void addUpgradeArmyBottomView() {
	   RelativeLayout.LayoutParams rect = ViewHelper.getParams2(-1, -2, 
				 	 0, 0, 0, Scale2x(8), 
				 	 new int[] {RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE, RelativeLayout.ABOVE, ARMY_DETAIL_VIEW_ID});
	   //类似上下撑起来的效果
	   Rect stretchRect = new Rect(20, 10, 20, 10);
	   upgradeArmyBottomView = (RelativeLayout) ViewHelper.addUIView(mainContentView, 0, rect);
	   upgradeArmyBottomView.setBackgroundDrawable(DeviceInfo.getScaleImage("bg-table-detail.png", stretchRect, stretchRect));
	   // Hidden until showUpgradeView(true) swaps it with the selection strip.
	   upgradeArmyBottomView.setVisibility(View.INVISIBLE);

	   int base = Scale2x(55);
	   // Centres the base icon, then shifts it left to make room for the labels; with
	   // screenHalfWidth 400 and Scale2x giving 55 and 45, moveX = 400 - 27 - 45 = 328.
	   int moveX = Screen.screenHalfWidth - base / 2 - Scale2x(45);
	   // Each child takes ++viewID and the next one is laid out RIGHT_OF the previous ID: head
	   // 101, level label 102, pointer 103.
	   int viewID = 100;
	   rect = ViewHelper.getParams2(base, base, moveX, 0, 0, 0, 
			   new int[] {RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE});
	
	   ViewHelper.addImageViewTo(upgradeArmyBottomView, DeviceInfo.getScaleImage("icon-base-grey.png"), rect);
	   
	   upgradeArmyView = new ArmyHeadView(null);
	   // Reuses the base icon's params, so the head view is drawn exactly over the grey base.
	   upgradeArmyBottomView.addView(upgradeArmyView, rect);
	   upgradeArmyView.setId(++viewID);
	   int offsetWH = Scale2x(20);
       moveX = Scale2x(5);
       	    rect = ViewHelper.getParams2(offsetWH, offsetWH, moveX, 0, 0, 0, new int[] {RelativeLayout.RIGHT_OF, viewID, RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE});
       		levelLabel = ViewHelper.addLevelLabel(upgradeArmyBottomView, rect);
       		levelLabel.setId(++viewID);
       		
       		rect = ViewHelper.getParams2(offsetWH, offsetWH, moveX, 0, 0, 0, new int[] {RelativeLayout.RIGHT_OF, viewID, RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE});
       		ImageView imageView = ViewHelper.addImageViewTo(upgradeArmyBottomView, DeviceInfo.getScaleImage("icon-pointer.png"), rect);
       		imageView.setId(++viewID);
       		
       		rect = ViewHelper.getParams2(offsetWH, offsetWH, moveX, 0, 0, 0, new int[] {RelativeLayout.RIGHT_OF, viewID, RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE});
       		nextLevelLabel = ViewHelper.addLevelLabel(upgradeArmyBottomView, rect);
    }


	/**
	 * Clears all three lists first, so repeated calls from updateSelectionView rebuild rather than
	 * append.
	 */
	private void setupLocalArmyData(){
		
		armyDataArray.clear();
		localArmyDic.clear();
		researchList.clear();
		
		GameContext g = GameContext.getInstance();
		// Research kind 0 is read for the barrack and 1 for the factory.
		ArrayList<Integer> researchListTamp = g.getResearchIDListByKind(viewType == ArmyViewTypeBarrack ? 0 : 1);
		// These arrays fix cell order; it is not numeric, e.g. the barrack shows 51, 53, 52, 55,
		// 54.
		int[] t = viewType == ArmyViewTypeBarrack ? 
				 new int[]{ 51, 53, 52, 55, 54 }
				 : new int[]{ 61, 64, 63, 62 };
			
		
			for (int type : t) {
				ArmyData armyData = g.getArmy(type);
				localArmyDic.put(type, armyData);
				armyDataArray.add(armyData);
				// For each army in cell order, appends every research ID whose type matches it, so
				// researchList follows the same grouping as armyDataArray.
				for (Integer research : researchListTamp) {
					if(CityData.getResearchTypeByResearchID(research) == type)
						researchList.add(research);
				}
			}
	}
	
	/**
	 * Builds the language key from the type, e.g. 52 becomes "UNIT_52", and pushes the type to the
	 * spec description too.
	 */
	private void setArmyName(int type) {
		final String Key = String.format("UNIT_%d", type);		
		String groupName = Language.LKString(Key);
		if(armyNameLabel != null){
			armyNameLabel.setText(groupName);
		}
		if(armySpecLabel != null)
			armySpecLabel.updateWithArmyType(type);
	}
	
	 /**
	  * Passes this as listener, so cell count, cell views and taps come from getSelectionCount,
	  * getView and selectionView.
	  */
	 private void addArmySelection() {
		 	int offsetWH = (int) (Scale2x(2) * Screen.screenScale);
	        RelativeLayout.LayoutParams rect = ViewHelper.getParams2(-1, -2,
	                 0,  0, offsetWH, offsetWH,
	                 new int[] {RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE});

	        int base = Scale2x(70);
	       
	        ArmySelectionView armySelectionView = new ArmySelectionView(base, this);
	        armySelectionView.setId(ID_SELECTION_VIEW);
	        this.selectionView = armySelectionView;
	        // This second setId replaces ID_SELECTION_VIEW; the detail panel's BELOW rule depends
	        // on ARMY_SELECTED_VIEW_ID being the final ID.
	        selectionView.setId(ARMY_SELECTED_VIEW_ID);
	        mainContentView.addView(armySelectionView, rect);
	    }
	 
	  /**
	   * Stretches the detail panel between the selection strip and the cost view, with a negative
	   * top margin that overlaps the strip slightly.
	   */
	  private void addArmyInfoAndRangeUI() {
		  	
		  int topSpace = -Scale2x(6);
	        RelativeLayout.LayoutParams entryRect =
	                ViewHelper.getParams2(-1, -1, 
	                		0,  0, topSpace, 0, 
	                        new int[] {RelativeLayout.BELOW, ARMY_SELECTED_VIEW_ID, RelativeLayout.ABOVE, ARMY_ACTION_VIEW_ID });

	        Rect stretchRect = new Rect(20, 10, 20, 10);
	        Drawable bgDetail = DeviceInfo.getScaleImage(
	                "bg-table-detail.png", stretchRect, stretchRect);
	        ViewGroup detailBgView = ViewHelper.addStretchableImage(mainContentView, 
	                bgDetail, entryRect);
	        detailBgView.setId(ARMY_DETAIL_VIEW_ID);

	        int h = Scale2x(30);
	        int leftSpace = Scale2x(-5);
	        entryRect = ViewHelper.getParams2(-1, h, 
	                		0,  0, leftSpace, 0, 
	                        new int[0]);

	        
	        stretchRect = new Rect(15, 15, 15, 15);
	        armyNameLabel = ViewHelper.addImageLabelTo(detailBgView,
	                "", 16, 0xFFFFFFFF, 0xFF000000,
	                "bg-table-detail-title.png", stretchRect, entryRect);
	        
	        armyNameLabel.setId(ARMY_NAME_VIEW_ID);
	        armyNameLabel.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
	        // Padding is in raw pixels, not passed through Scale2x like the other sizes.
	        armyNameLabel.setPadding(15,0,0,0);
	        
	        armySpecLabel = new ArmySpecDescView(this.getContext());
	        int topSpace2 = Scale2x(7);
	        // The spec label sits on the name bar, aligned to its top and left but pushed right
	        // past the name text.
	        int leftSpace2 = Scale2x(68);
	        entryRect = ViewHelper.getParams2(-2, Scale2x(16), 
	        		leftSpace2,  0, topSpace2, 0, 
	                new int[] {RelativeLayout.ALIGN_TOP, ARMY_NAME_VIEW_ID, RelativeLayout.ALIGN_LEFT, ARMY_NAME_VIEW_ID });
	        detailBgView.addView(armySpecLabel, entryRect);
	        
	        // Half of VIEW_SPACE, using a right shift; e.g. 5 gives 2.
	        topSpace = VIEW_SPACE >> 1;
	        entryRect = ViewHelper.getParams2(-1, -2, 
	        		0,  0, topSpace, 0, 
	                new int[] {RelativeLayout.BELOW, ARMY_NAME_VIEW_ID});
		    int pairValueColor = DataConvertUtil.getColor(0.913f, 0.76f,  0.545f, 1.0f);
	        propView = new ArmyPropertyView(true, pairValueColor);
	        propView.setId(ARMY_PROPERTY_VIEW_ID);
	        detailBgView.addView(propView, entryRect);
	        
	        int verticalSpace = (int) (Scale2x(3) * Screen.screenScale);
	        rangeView = new ArmyRangeView();
	        entryRect = ViewHelper.getParams2(-2, -2, 
	        		0,  verticalSpace, verticalSpace, 0, 
	                new int[] {RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE,  RelativeLayout.BELOW, ARMY_NAME_VIEW_ID});
	        detailBgView.addView(rangeView, entryRect);
	        // The range view's demo button calls doShowDemo by name.
	        rangeView.setPlayDemo(this, "doShowDemo");
	    }
	 
	 /**
	  * Stores the selected army's type in g.battleID and queues the battle stage; with no
	  * selection nothing happens.
	  */
	 public void doShowDemo(View view) {
	    if (selectedArmy != null) {
	        GameContext g = GameContext.getInstance();
	        g.battleID = selectedArmy.type;
	        ActionManager.addAction(GameStage.STAGE_BATTLE);
	    }
	 }
	   
	  /**
	   * The cost view gets ARMY_ACTION_VIEW_ID so the detail panel ends above it; the buttons
	   * share the same bottom area and showUnlockInfo and hideUnlockInfo swap which is visible.
	   */
	  private void addCostView() {
		    int bottomSpace = Scale2x(-2);
	        RelativeLayout.LayoutParams entryRect =
	                ViewHelper.getParams2(-1, Scale2x(45), 
	                                          0,  0, 0, bottomSpace, 
	                                          new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE});
	        
	        costView = new CostView(null, true);
	        costView.setId(ARMY_ACTION_VIEW_ID);
	        
	        mainContentView.addView(costView, entryRect);
	    }
	    
	 /**
	  * Buttons are chained right to left: recruit at the right edge, upgrade LEFT_OF recruit,
	  * dismiss LEFT_OF upgrade.
	  */
	 private void addActionButton() {
		 
		//RecruitButton
	        int space = (int) (Scale2x(2) * Screen.screenScale);
	        int offsetY = Scale2x(15);
	        RelativeLayout.LayoutParams rect =
	                ViewHelper.getParams2(-2, -2, 
	                                          0,  offsetY, 0, space, 
	                                          new int[]{RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE, RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE});
	        ViewGroup viewGroup = mainContentView;
	        recruitButton = ViewHelper.addTextButtonTo(viewGroup, ACTION_BUTTON_BEGIN_VIEW_ID + 1, 
	                                          this, "doRecruit", 
	                                          Language.LKString("UI_RECRUIT_BUTTON"), rect);
	       
	        //UpgradeButton
	        offsetY = Scale2x(5);
	        rect = ViewHelper.getParams2(-2, -2, 
	        		0,  offsetY, 0, space, 
	        		new int[]{RelativeLayout.LEFT_OF, ACTION_BUTTON_BEGIN_VIEW_ID + 1, RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE});
	        // When recruit is GONE, RelativeLayout aligns upgrade to the parent's edge instead, so
	        // upgrade stays in place while setButtonHidden hides the other two.
	        rect.alignWithParent = true;
	        upgradeButton = ViewHelper.addTextButtonTo(viewGroup, ACTION_BUTTON_BEGIN_VIEW_ID + 2,
	        											this, "doUpgrade",
	        											Language.LKString("UI_UPGRADE"), rect);
	       
	        //DismissButton
	        offsetY = Scale2x(5);
	        rect = ViewHelper.getParams2(-2, -2, 
	        		0,  offsetY, 0, space, 
	        		new int[]{RelativeLayout.LEFT_OF, ACTION_BUTTON_BEGIN_VIEW_ID + 2, RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE});
	        rect.alignWithParent = true;
	        dismissButton = ViewHelper.addTextButtonTo(viewGroup, ACTION_BUTTON_BEGIN_VIEW_ID + 3,
					this, "doDimiss",
					Language.LKString("UI_DISMISS_BUTTON"), rect);
    }

	 /**
	  * Maps tutorial tags to buttons: 2305 recruit, 2306 upgrade, 2307 dismiss, 0 back; any other
	  * tag, including 2304 itself, gives null.
	  */
	 public View getActionButton(int tag) {
	        if (tag >= ACTION_BUTTON_BEGIN_VIEW_ID) {
	            switch (tag - ACTION_BUTTON_BEGIN_VIEW_ID) {
	                case 1: {
	                	//按钮招募
	                    return recruitButton;
	                }
	                case 2: {
	                	//按钮升级
	                    return upgradeButton;
	                }
	                case 3: {
	                	//按钮解散
	                    return dismissButton;
	                }
	                default:
	                    break;
	            }
	        }else{
	        	 switch (tag) {
		                case 0: {
		                	//返回按钮
		                    return backButton;
		                }
	                default:
	                    break;
	            }
	        }
	        return null;
	    }

	/**
	 * Linear search by type; a type not in the list returns the list size, e.g. 5 in the barrack
	 * view, never -1.
	 */
	private int armyTypeToIndex(int armyType){
		int index = 0;
        for (ArmyData p : armyDataArray) {
            if (p.type == armyType) {
                break;
            }
            ++index;
        }
		return index;
	}
	
	/**
	 * Adds the index to the first type without reading armyDataArray, e.g. index 2 in the factory
	 * view gives 63.
	 */
	int indexToArmyType(int index) {
		int type = getFirstArmyType();
		return type + index;
	}

	/**
	 * Returns null for types not listed in setupLocalArmyData.
	 */
	public ArmyData getArmy(int armyType) {
		return localArmyDic.get(armyType);
	}
	
	private int getFirstArmyType(){
		 return viewType == ArmyView.ArmyViewTypeBarrack ? 51 : 61;
	}

	
	/**
	 * Copies counts from GameContext into the local ArmyData, refreshes each cell's head view,
	 * then recomputes button states and lets tutorials react.
	 */
	public void updateAllArmyCount(){
		
		GameContext g = GameContext.getInstance();

		// Update all army count
         for (int i = 0; i < localArmyDic.size(); ++i) {
        	int key = localArmyDic.keyAt(i);
            ArmyData p = localArmyDic.get(key);
            if (p != null) {
                int armyType = key;
                int n = armyTypeToIndex(armyType);
                // Bounds the index to 0..7; a type found in the list always yields an index below
                // the list size, which is at most five.
                if ( n >= 0 && n < 8) {
                	ArmyData armyData = g.getArmy(armyType);
                    p.count = armyData.count;
                   //更新显示
                    ArmyHeadView armyHeadView = (ArmyHeadView)selectionView.views.get(n).findViewById(ID_ARMY_HEAD_VIEW);
                    armyHeadView.updateArmyData(p);
                }
            }
         }
        
        setRecruitAndDismissButtonEnabled(selectedArmy);
        
        TutorialsManager.getInstance().triggerTutorials(this);
	}

	/**
	 * Zero only clears the ID; targetResearch, targetResearchInfo and isArmyMaxLevel keep their
	 * previous values.
	 */
	private void updateResearchData(int dataResearchID) {
        if (dataResearchID == 0) {
            selectedReseachID = 0;
        }
        else {
        	selectedReseachID = dataResearchID;
            DesignData dat = DesignData.getInstance();
            targetResearchInfo = CityData.getResearchComponent(selectedReseachID);
            targetResearch = dat.getResearchData(selectedReseachID);
            // The max-level check takes the second component and the third reduced by one.
            isArmyMaxLevel = dat.isArmyMaxLevel(targetResearchInfo[1], targetResearchInfo[2] - 1);
        }
	}
	
	/**
	 * Left empty: no per-frame logic, drawing or cleanup is done through these engine hooks.
	 */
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
	 * Hides recruit and dismiss and shows the cost of targetResearch, the research being unlocked
	 * or upgraded, not a recruit cost.
	 */
	private void showUnlockInfo(){
		if (costView != null) {
			setButtonHidden(true);
			costView.setVisibility(View.VISIBLE);
			if(targetResearch != null)
				costView.updateWithCost(targetResearch);
		}
	}

	private void hideUnlockInfo(){
		// Hide cost view and show buttons
		if (costView != null) {
			costView.setVisibility(View.INVISIBLE);
			setButtonHidden(false);
		}
	}
	
    /**
     * Only recruit and dismiss are toggled; upgrade stays visible in both modes.
     */
    private void setButtonHidden(boolean isHidden) {
        recruitButton.setVisibility(isHidden ? View.GONE : View.VISIBLE);
        dismissButton.setVisibility(isHidden ? View.GONE : View.VISIBLE);
    }

	/**
	 * A null army leaves the current selection and screen untouched; the refresh flag is not read
	 * here.
	 */
	private void selectArmy(ArmyData armyData, boolean isRefreshListView){
		if (armyData != null) {
			selectedArmy = armyData;
			nextLevelArmy = DesignData.getInstance().getArmyWithType(selectedArmy.type, selectedArmy.level + 1);
			
			updateViewBySelectedArmy();
		}
	}

    /**
     * Unlocked armies outside upgrade mode get the button row; a level-0 army, or any army in
     * upgrade mode, gets the research cost view instead.
     */
    private void updateViewBySelectedArmy() {
        if (selectedArmy != null) {
        	int armyType = selectedArmy.type;
            setArmyName(armyType);
            if(propView != null)
            	propView.updateProperty(selectedArmy,isUpgradeView ? nextLevelArmy : null);
            if (rangeView != null)
                rangeView.updateRange(selectedArmy.getRanges());
            if (!isUpgradeView && selectedArmy.level > 0) {
                hideUnlockInfo();
                setRecruitAndDismissButtonEnabled(selectedArmy);
            }
            else
                showUnlockInfo();
        }
    }

    /**
     * Requires all four status flags; it reads targetResearch, so updateResearchData must run
     * first for the army in question.
     */
    private boolean canResearch() {
        GameContext g = GameContext.getInstance();
        ResearchUpgradeStatus s = g.city.getResearchUpgradeStatusWithData(targetResearch);
        return s.building && s.building2 && s.research1 && s.research2;
    }


	/**
	 * An out-of-range index leaves armyType 0, getArmy returns null and selectArmy ignores it,
	 * though selectionIndex is still stored.
	 */
	@Override
	public void selectionView(ViewGroup selectionView, int index) {
		selectionIndex = index;
		int armyType = 0;
		if (index >= 0 && index < armyDataArray.size()) 
			armyType = armyDataArray.get(index).type;

		// Research data is loaded before selectArmy so the cost view that follows shows this
		// army's research.
		if (index < researchList.size()) {
            updateResearchData(researchList.get(index));	
        }
		ArmyData army = getArmy(armyType);
		selectArmy(army, false);
	}

	@Override
	public int getSelectionCount() {
		return armyDataArray.size();
	}

	/**
	 * Builds a fresh cell on every call and ignores convertView.
	 */
	@Override
	public ViewGroup getView(int index, View convertView, ViewGroup parent) {
		ViewGroup retView = null;
		if (index >= 0 && index < armyDataArray.size()) {
			RelativeLayout cell = new RelativeLayout(getContext());
			Drawable cellBg = DeviceInfo.getScaleImage("icon-troopsicon-base.png");
			cell.setBackgroundDrawable(cellBg);
			
			ArmyData army = armyDataArray.get(index);
			ArmyHeadView armyHeadView = new ArmyHeadView(army);
			armyHeadView.setId(ID_ARMY_HEAD_VIEW);
			
			int side = Scale2x(48);
	        RelativeLayout.LayoutParams armyViewRect =
	                ViewHelper.getParams2(side, side,
	                		null, new int[] {RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE});
			cell.addView(armyHeadView, armyViewRect);
			
           // Shows the upgrade badge only for unlocked armies whose research can start and isn't
           // at max level; this writes the shared research fields, so after the strip is built
           // they hold the last unlocked cell's research.
           if (army.level > 0) {
                // Assumes researchList has an entry at this index.
                int dataResearchID =  researchList.get(index);
                updateResearchData(dataResearchID);
                if (canResearch() && !isArmyMaxLevel) {
                	armyHeadView.setUpgradeIconHidden(false);
                }
            }

			retView = cell;
		}
		return retView;
	}


    /**
     * Recruit is disabled through ViewHelper, then re-enabled and made clickable right away, so
     * taps still reach doRecruit, which shows an alert when nothing can be recruited; the red
     * image marks that case.
     */
    private void setRecruitAndDismissButtonEnabled(ArmyData army) {
        int maxCount = army == null ? 0 : calcAvailableCount(army, cityResource, true);
        boolean canAction = army != null && army.level > 0 && maxCount > 0;
        ViewHelper.setTextButtonEnable(recruitButton, canAction);
        if (recruitButton != null) {
            recruitButton.setEnabled(true);
            recruitButton.setClickable(true);
            recruitButton.setSimpleImage(canAction ? "btn-base.png" : "btn-base-red.png");
        }
        // Upgrade is enabled unless max level, and dismiss only when the army has units.
        ViewHelper.setTextButtonEnable(upgradeButton, !isArmyMaxLevel);
        ViewHelper.setTextButtonEnable(dismissButton, army != null && army.count > 0);
    }

	/**
	 * Caps recruits at 50 minus the current count, divided by the population cost, e.g. count 20
	 * and population 2 give (50-20)/2 = 15; count 55 gives -5/2 = -2, clamped to 0.
	 */
	private int calcAvailableCount(ArmyData player, CityResource resource, boolean isDisableBarrack) {
		 int maxCount = 50 - player.count;
        int haveGold = resource.gold;
        int haveMetrial = resource.material;
        int haveEnergy = resource.energy;
        maxCount = player.cost.population == 0 ? maxCount :
                        (maxCount / player.cost.population);
        maxCount = maxCount < 0 ? 0 : maxCount;
        // Resource limits apply only when the flag is false; both callers here pass true, so only
        // the population cap counts. A zero cost uses the stock itself as that resource's limit.
        if(!isDisableBarrack){
        	int countForRes = player.cost.gold == 0 ? haveGold :
        		haveGold / player.cost.gold;
        	maxCount = Math.min(maxCount, countForRes);
        	countForRes = player.cost.material == 0 ? haveMetrial :
        		haveMetrial / player.cost.material;
        	maxCount = Math.min(maxCount, countForRes);
        	countForRes = player.cost.energy == 0 ? haveEnergy :
        		haveEnergy / player.cost.energy;
        	maxCount = Math.min(maxCount, countForRes);
        }
		return maxCount;
	}
	
	/**
	 * Swaps the selection strip for the upgrade panel and the title for the army name, fills in
	 * current and next levels, then repaints the detail panel for the new mode.
	 */
	private void showUpgradeView(boolean isShow){
		isUpgradeView = isShow;
		selectionView.setVisibility(isShow ? View.INVISIBLE : View.VISIBLE);
		upgradeArmyBottomView.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
		String armyName = selectedArmy == null ? "" : selectedArmy.getArmyName();
		titleLabel.setText(isShow ? armyName : viewTitle);
		if(isShow && selectedArmy != null){
			upgradeArmyView.updateArmyData(selectedArmy);
			levelLabel.setText(String.valueOf(selectedArmy.level));
			if(nextLevelArmy != null){
				nextLevelLabel.setVisibility(View.VISIBLE);
				nextLevelLabel.setText(String.valueOf(nextLevelArmy.level));
			}
			else
				nextLevelLabel.setVisibility(View.INVISIBLE);
		}
		
		updateViewBySelectedArmy();
	}

	
	/**
	 * Returns a new ResourceData with each field times count, e.g. gold 10 and count 3 give 30;
	 * the input is left unchanged.
	 */
	private ResourceData multipleCost(ResourceData cost, int count) {
        ResourceData needRes = new ResourceData();
        needRes.energy = cost.energy * count;
        needRes.material = cost.material * count;
        needRes.gold = cost.gold * count;
        needRes.population = cost.population * count;
        return needRes;
    }
	
	/**
	 * Checks run in order: no selection, locked army, no room to recruit, then the confirm slider
	 * ranging up to maxCount.
	 */
	public void doRecruit(View view){ 
		if (selectedArmy == null) {
			LogUtil.debug("selectedArmy is null");
		} else if (selectedArmy.level <= 0) {
			LogUtil.debug("Army is lock");
		}else{
            int maxCount = selectedArmy == null ? 0 : calcAvailableCount(selectedArmy, cityResource, true);
      	  if(maxCount == 0)
      	  {
      		GameContext g = GameContext.getInstance();
      		// Which alert is shown depends on whether g.getBuildingLevel(11) equals 30.
      		if(g.getBuildingLevel(11) == 30)
      			AlertView.showAlert(Language.LKString("POPULATION_FULL_COMMANDER_CENTER_FULL_TIPS"));
      		else
      			AlertView.showAlert(Language.LKString("POPULATION_FULL_TIPS"));
      	  }
      	  else{
      		  String key  = String.format("UNIT_%d", selectedArmy.type);
              Rect r = new Rect(0, 0, Scale2x(400), Scale2x(250));
              // The listener removes the slider before producing, so it is gone even if the
              // resource check then fails.
              View.OnClickListener listener = new View.OnClickListener() {
            		  
					@Override
					public void onClick(View view) {
						if(confirmSliderView != null)
							confirmSliderView.removeFromSuperView();
						//执行生产的方法
						doConfirmProduce(view);
						
					}
			  };
              
              // Kept in a field so the tutorial hooks can find the slider's buttons.
              confirmSliderView = 
            		  new ActionConfirmSliderView(this, Language.LKString(key), 
            				  selectedArmy.getIconImage(), selectedArmy.cost,
            				  selectedArmy.count, maxCount, r, listener);
      	  }
		}
	}
	
	/**
	 * A count of zero or less shows an alert; otherwise the total cost, e.g. gold 10 times 4 units
	 * = 40, must pass checkForMoreResource before ACTION_RECRUIT_ARMY is queued with type and
	 * count.
	 */
	protected void doConfirmProduce(View view) {
		int armyType = selectedArmy.type;
		//tag中存放生产的个数
		int armyCount = view.getId();
		if (armyCount <= 0) {
			AlertView.showAlert(Language.LKString("NOTICE_ARMY_COUNT_NO_DEFINE"));
		} else {
			ResourceData need = multipleCost(selectedArmy.cost, armyCount);
			boolean yes = StageUtil.checkForMoreResource(this, need);
			if (yes) {
		        Action a = new Action(GameAction.ACTION_RECRUIT_ARMY);
		        a.int0 = armyType;
		        a.int1 = armyCount;
				ActionManager.addAction(a);
			}
		}
	}


	/**
	 * The first tap opens the upgrade screen; a tap while it is open starts the research.
	 */
	public  void doUpgrade(View sender){
		if (selectedArmy != null) {
			if (isUpgradeView) {
				doResearch(sender);
			} else {
				showUpgradeView(true);
			}
		}
	}

    /**
     * Only the energy amount is compared with the city's stock before ACTION_RESEARCH is queued
     * with selectedReseachID; a missing research entry only logs.
     */
    public void doResearch(View view) {
        if (selectedArmy == null){
        	LogUtil.error("armyDismiss: selectedArmy is null");
            return;
        }
        
        DesignData design = DesignData.getInstance();
        
        ResearchUpgradeData rd = design.getResearchData(selectedReseachID);
        if (rd == null) {
        	LogUtil.error("research data is nil research=" + selectedReseachID);
            return;
        }
        ResourceData needRes = new ResourceData();
        needRes.gold = rd.gold;
        needRes.material = rd.material;
        needRes.energy = rd.energy;
        GameContext g = GameContext.getInstance();
        if (needRes.energy > g.city.cityResource.energy){
        	String MessageNeedMore  = Language.LKString("MESSAGE_NEED_MORE");
        	// MESSAGE_NEED_MORE is a format string filled with the localised NAME_3 text.
        	String strError = String.format(MessageNeedMore, Language.LKString("NAME_3"));
        	AlertView.showAlert(strError);
        }
        else {
        	Action a = new Action(GameAction.ACTION_RESEARCH);
        	a.int0 = selectedReseachID;

        	ActionManager.addAction(a);
        }			

    }
	
	/**
	 * The dismiss slider is built with the army's current count instead of a recruit limit.
	 */
	public  void doDimiss(View sender){
		if (selectedArmy != null) {
			final String key  = String.format("UNIT_%d", selectedArmy.type);
			View.OnClickListener listener = new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					if(confirmSliderView != null)
						confirmSliderView.removeFromSuperView();
					doConfirmDismiss(view);
				}
			};
			Rect r = new Rect(0, 0, Scale2x(400), Scale2x(250));
			confirmSliderView = new ActionConfirmSliderView(this, Language.LKString(key),
					selectedArmy.getIconImage(), selectedArmy.count, r, listener);
		}	
	}
	
	 /**
	  * Reads the count from the clicked view's ID, as in doConfirmProduce, and queues
	  * ACTION_DISMISS_ARMY with no count check.
	  */
	 protected void doConfirmDismiss(View view) {
		 if(selectedArmy == null) {
			 LogUtil.debug("armyDismiss: selectedArmy is null");
		 }else{
			 int armyType = selectedArmy.type;
				int armyCount = view.getId(); 
		        Action a = new Action(GameAction.ACTION_DISMISS_ARMY);
		        a.int0 = armyType;
		        a.int1 = armyCount;

				ActionManager.addAction(a);
		 }
	}
	 
	/**
	 * Back first leaves upgrade mode; only from the selection screen does it queue ACTION_BACK.
	 */
	@Override
	public void doBack(View sender) {
		if(isUpgradeView)
			showUpgradeView(false);
		else {
	        Action a = new Action(GameAction.ACTION_BACK);
			ActionManager.addAction(a);
		}
		
	}
	
	/**
	 * Passed by name to showTutorialsArrow in tutorialsAction, sign 3 of infoType 2.
	 */
	public void doBackCity(TutorialsInfo info) {
		ActionManager.addAction(CityStage.class);
    }

	public void updateSelectionView(int updateType) {
		// The type is taken from selectionIndex before the data is rebuilt, so the same army is
		// reselected afterward.
		int armyType = 0;
		if (selectionIndex >= 0 && selectionIndex < armyDataArray.size()) 
			armyType = armyDataArray.get(selectionIndex).type;
		
		switch (updateType) {
		// Refreshes the selected army's data, detail panel and cell after a count change.
		case 1: {
			// Update army head, cost and desc
			setupLocalArmyData();// Update Army Data
			ArmyData army = getArmy(armyType);
			selectArmy(army, false);
			// Army head view
			ArmyHeadView armyHeadView = (ArmyHeadView)selectionView.views.get(selectionIndex).findViewById(ID_ARMY_HEAD_VIEW);
			armyHeadView.updateArmyData(army);
		}
			break;
		// After a research, the cell's upgrade icon and the upgrade button are recomputed, and the
		// screen returns to upgrade mode so the new levels are shown.
		case 2: {
			// Update army level, attribute, cost etc
			setupLocalArmyData();// Update Army Data
			ArmyData army = getArmy(armyType);
	
			if (selectionIndex < researchList.size()) {
				updateResearchData(researchList.get(selectionIndex));	
			}
			selectArmy(army, false);
		
			ArmyHeadView armyHeadView = (ArmyHeadView)selectionView.views.get(selectionIndex).findViewById(ID_ARMY_HEAD_VIEW);
			armyHeadView.updateArmyData(army);
			// The badge is hidden when research can't start or the army is at max level.
			armyHeadView.setUpgradeIconHidden(!canResearch() || isArmyMaxLevel);
			ViewHelper.setTextButtonEnable(upgradeButton, !isArmyMaxLevel);
			
			// showUpgradeView calls updateViewBySelectedArmy again, so the detail panel repaints
			// with nextLevelArmy.
			showUpgradeView(true);
		}
			break;
		default:
			break;
		}
	    // Runs after either case so a tutorial step waiting on this update can continue.
	    TutorialsManager.getInstance().triggerTutorials(this);
	}
	
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		
		// Waits for the first layout with real width so tutorial arrows can be placed; the flag
		// stops later layouts from retriggering.
		if(getWidth() > 0 && !tutorialsStart){
			tutorialsStart = true;
			//执行教学任务
			TutorialsManager.getInstance().triggerTutorials(this);
		}
	}
	
	/**
	 * Returns the view a tutorial step points at, or null when the step's condition isn't met or
	 * its sign is not handled.
	 */
	@Override
	public View tutorialActionView(TutorialsInfo info) {
		View view = null;
	        switch (info.sign) {
	            case 1:
	            {
	                // Sign 1 also selects that cell and makes its background fully opaque.
	                int index = info.getArrowID();
	                view = selectionView.getChildAt(index);
	                view.getBackground().setAlpha(255);
	                selectionView(selectionView, index);
	            }
	                break;
	            case 2:
	                view = recruitButton;
	                break;
	            case 5:
	            {
	                int armyType = info.getArrowID();
	                ArmyData army = GameContext.getInstance().getArmy(armyType);
	                // Sign 5 points at back only once the army's count reaches requestCondition.
	                if (army != null && army.count >= info.requestCondition)
	                	view = backButton;
	            }
	                break;
	            case 9:
	            case 266:
	            {
	                int armyType = info.getArrowID();
	                ArmyData army =  GameContext.getInstance().getArmy(armyType);
	                if (army == null || army.level < info.requestCondition)
	                    break;
	                // Signs 9 and 266 set this view's ID to Integer.MAX_VALUE before pointing at
	                // back, once the army reaches the required level.
	                setId(Integer.MAX_VALUE);
	                view = backButton;
	            }
	                break;
	            case 264:
	                view = upgradeButton;
	                break;
	            case 265:
	            	view = upgradeButton;
	                break;
	            default:
	                break;
	            }

	        return view;
	}
	
	  /**
	   * Returns false when a needed view isn't ready or the sign is not handled, and true once a
	   * message or arrow is shown; every inner case returns, so infoType 2 never falls into 5.
	   */
	  @Override
	  public  boolean tutorialsAction(TutorialsInfo info) {
	      switch (info.infoType) {
	            case 1:
	            {
	                TutorialsManager.showTutorialsMessage(info, this);
	                return true;
	            }
	            case 2:
	            {
	                switch (info.sign) {
	                    case 1:
	                    {
	                        // The arrow targets one of the recruit or dismiss slider's buttons, so
	                        // the slider must exist and be ready first.
	                        if (!TutorialsManager.checkViewIsReady(confirmSliderView, this, this)) {
	                            return false;
	                        }
	                        int arrowID = info.getArrowID();
	                        View view = confirmSliderView.getButtonByIndex(arrowID);

	                        TutorialsManager.showTutorialsArrow(info, confirmSliderView, this, view, true);

	                        return true;
	                    }
	                    case 2:
	                    {
	                        if (!TutorialsManager.checkViewIsReady(backButton, this, this)) {
	                            return false;
	                        }

	                        TutorialsManager.showTutorialsArrow(info, this, this, backButton, true);

	                        return true;
	                    }
	                    case 3:
	                    {
	                    	int arrowID = info.getArrowID();
	                        View view = getActionButton(arrowID);
	                        
	                        // Passes doBackCity by name, so tapping this arrow also queues the
	                        // city stage.
	                        TutorialsManager.showTutorialsArrow(info,  this, this, "doBackCity", view, true);

	                        return true;
	                    }
	                    case 4:
	                    {
	                    	int index = info.getArrowID();
	                        View armyCellView = selectionView.getChildAt(index);
	                        // Fails softly when the arrow index has no cell in the strip.
	                        if (armyCellView == null) {
	                            return false;
	                        }
	                        Drawable bg = armyCellView.getBackground();
	                        bg.setAlpha(255);
	                        
	                        selectionView(selectionView, index);

	                        TutorialsManager.showTutorialsArrow(info,  this, this, armyCellView, true);

	                        return true;
	                    }
	                    default:
	                    {
	                        int arrowID = info.getArrowID();
	                        View view = getActionButton(arrowID);
	                        
	                        TutorialsManager.showTutorialsArrow(info,  this, this, view, true);
	                        return true;
	                    }
	                }
	            }
	            case 5:
	            {
	                switch (info.sign) {
	                    case 3:
	                    {
	                        if (!TutorialsManager.checkViewIsReady(confirmSliderView, this, this)) {
	                            return false;
	                        }
	                        int index = info.getArrowID();
	                        View view = confirmSliderView.getButtonByIndex(index);
	                        
	                        // Signs 3 and 4 differ only in the boolean passed to
	                        // showTutorialsTextArrow.
	                        TutorialsManager.showTutorialsTextArrow(view, true, this, null, info, this);
	                        
	                        return true;
	                    }
	                    case 4:
	                    {
	                        if (!TutorialsManager.checkViewIsReady(confirmSliderView, this, this)) {
	                            return false;
	                        }
	                        
	                        int index = info.getArrowID();
	                        View view = confirmSliderView.getButtonByIndex(index);
	                       
	                        TutorialsManager.showTutorialsTextArrow(view, false, this, null, info, this);
	                        
	                        return true;
	                    }
	                    case 11:
	                    {
	                    	int index = info.getArrowID();
	                        View armyCellView = selectionView.getChildAt(index);

	                        Drawable bg = armyCellView.getBackground();
	                        bg.setAlpha(255);
	                        
	                        selectionView(selectionView, index);
	                        // Selects the cell first so the recruit button reflects that army when
	                        // the text arrow, also given recruitButton, appears.
	                        TutorialsManager.showTutorialsTextArrow(armyCellView, true, this, null, recruitButton, 8, info, this);
	                        return true;
	                    }
	                    case 12:
	                    {
	                    	int index = info.getArrowID();
	                        View armyCellView = selectionView.getChildAt(index);
	                        Drawable bg = armyCellView.getBackground();
	                        bg.setAlpha(255);
	                        
	                        selectionView(selectionView, index);
	                        
	                        // Same as sign 11 but also passes the upgrade button.
	                        TutorialsManager.showTutorialsTextArrow(armyCellView, true, this, null, upgradeButton, 8, info, this);
	                        return true;
	                    }
	                    case 263:
	                    {
	                    	TutorialsManager.showTutorialsTextArrow(backButton, true, this, null, info, this);
	                        return true;
	                    }
	                    default:
	                        return false;
	                }
	            }
	            default:
	                break;
	        }
	        return false;
	    }
	
}
