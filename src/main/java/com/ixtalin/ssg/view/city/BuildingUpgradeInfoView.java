/*
 * Builds a building's upgrade-detail screen: an icon, a description, a level bar showing the
 * current and next level, per-effect values for this level and the next, and a red bottom bar with
 * one action button and, when upgradeable, a cost view. The building's data is read once from
 * GameContext in the constructor. "Can upgrade" means only that the data has non-null upgradeData,
 * and that single test chooses the button label, the level bar contents, the cost view and what
 * doAction does. doAction either queues an upgrade or enter Action and removes the view on a later
 * UI pass, or opens a resource-purchase popup when resources fall short. The description, level
 * bar and cost view are kept in mainBottomView so tutorial arrows can find them by index.
 */
package com.ixtalin.ssg.view.city;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalin.engine.main.Action;
import com.ixtalin.engine.main.ActionManager;
import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.render.Renderer;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.engine.widget.TextButton;
import com.ixtalin.ssg.gameData.DesignData;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.city.BuildingData;
import com.ixtalin.ssg.gameData.city.BuildingEffect;
import com.ixtalin.ssg.gameData.city.BuildingInfo;
import com.ixtalin.ssg.gameData.city.BuildingUpgradeData;
import com.ixtalin.ssg.gameUI.CostView;
import com.ixtalin.ssg.gameUI.common.TileBGView;
import com.ixtalin.ssg.gameUI.tutorial.TutorialsInfo;
import com.ixtalin.ssg.gameUI.tutorial.TutorialsManager;
import com.ixtalin.ssg.main.GameAction;
import com.ixtalin.ssg.main.GameView;
import com.ixtalin.ssg.util.Common;
import com.ixtalin.ssg.util.DataConvertUtil;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BuildingUpgradeInfoView extends GameView
{
	public static final String BG_IMAGE_NAME = "bg-table-sml-detail.png";
	/**
	 * Consecutive ids from 256 let the RelativeLayout rules below refer to sibling views (ABOVE,
	 * RIGHT_OF, BELOW, ALIGN_LEFT/RIGHT).
	 */
	public static final int REQUIRES_VIEW_ID = 256;
	public static final int ICON_VIEW_ID = REQUIRES_VIEW_ID + 1;
	public static final int TEXT_VIEW_ID = ICON_VIEW_ID + 1;
	public static final int LEVEL_VIEW_ID = TEXT_VIEW_ID + 1;
	public static final int POWER_VIEW_ID = LEVEL_VIEW_ID + 1;
	public static final int LEVEL_LABEL_ID = POWER_VIEW_ID + 1;
	public static final int BUILDING_LEVEL_ID = LEVEL_LABEL_ID + 1;
	
	
	public static final Rect IMAGE_CHUCK = new Rect(15,15,15,15);
	public static final Typeface TYPEFACE = GAME_FONT;
	/**
	 * Three horizontal columns shared by the level bar and the effect rows: current value, arrow,
	 * next value.
	 */
	public static final int FIRST_COLUMN_LEFT = Scale2x(120);
	public static final int SECOND_COLUMN_LEFT = Scale2x(220);
	public static final int THIRD_COLUMN_LEFT = Scale2x(240);
	public static final int SPACE = Scale2x(8);
	public static final int ICON_VIEW_HEIGHT = Scale2x(74);
	public static final int LEVEL_VIEW_HEIGHT = Scale2x(30);
	public static final int ICON_SIZE = Scale2x(20);
	
	private BuildingData data = null;
	private int buildingType = 0;
	private TextButton upgradeButton;
	
	private ViewGroup mainPanel;
	private UpgradeBuildingBuyResourceView popview;
	/**
	 * Slots 0, 1 and 2 hold the description, the level bar and the cost view; slot 2 stays null
	 * when the building cannot be upgraded.
	 */
	private View[] mainBottomView = new View[3];
	
	public BuildingUpgradeInfoView(int buildingType) 
	{
		this.hasBottomView = false;
		
		this.setId(1020);
		this.buildingType = buildingType;
		this.data = GameContext.getInstance().getBuilding(buildingType);
		this.initWithTitle(Language.LKString(String.format("BUILDING_%d", buildingType)), false);
		
		// The panel has to exist before addIcon and addDescription run, because both add into it.
		// Its ABOVE rule is resolved at layout time, so the requires bar can be added afterwards.
		this.addMainPanel();
		this.addIcon();
		this.addDescription();
		this.addRequires();
	}
	
	private void addMainPanel()
	{
		this.mainPanel = new RelativeLayout(getContext());
		Drawable image = getBGImage();
		this.mainPanel.setBackgroundDrawable(image);
		// Fills the content area but stops above the requires bar, found by REQUIRES_VIEW_ID.
		RelativeLayout.LayoutParams params = ViewHelper.getParams2(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 
				SPACE, SPACE, SPACE, SPACE, new int[]{RelativeLayout.ABOVE, REQUIRES_VIEW_ID});
		this.mainContentView.addView(this.mainPanel, params);
	}
	
	private Drawable getBGImage()
	{
		return DeviceInfo.getScaleImage(BG_IMAGE_NAME, IMAGE_CHUCK);
	}
	
	@SuppressWarnings("deprecation")
	private void addRequires()
	{
		// The requires bar is pinned to the bottom of the content view and is 50 scaled units
		// high.
		RelativeLayout.LayoutParams params = ViewHelper.getParams2(LayoutParams.FILL_PARENT, Scale2x(50), 
				SPACE, SPACE, 0, SPACE, new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM, -1});
		TileBGView bgView = new TileBGView("base-red");
		bgView.setId(REQUIRES_VIEW_ID);
		this.mainContentView.addView(bgView, params);
		
		// Computed once here; data is not reassigned, so the later calls in this method give the
		// same answer.
		boolean canUpgrade = this.isBuildingCanUpgrade();
	    
	    RelativeLayout.LayoutParams params1 = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 
	    		SPACE, SPACE, SPACE>>1, (SPACE>>1), new int[]{RelativeLayout.CENTER_VERTICAL, -1, RelativeLayout.ALIGN_PARENT_RIGHT, -1});
	    TextButton button = ViewHelper.addTextButtonTo(bgView, 0, this, "doAction",
	    		Language.LKString(canUpgrade ? "UI_UPGRADE" : "UI_ENTER"), params1);
	    
	    // These buildings can neither be upgraded nor entered once at max level
	    if(!this.isBuildingCanUpgrade() && 
	    		data != null && (data.buildingID == 36 || data.buildingID == 12 ||
	    		 data.buildingID == 13 || data.buildingID == 31))
	    {
	    	button.setVisibility(View.INVISIBLE);
	    }
	    if(canUpgrade)
	    {
	    	// upgradeButton is set only in this branch, so getActionButton and the tutorial arrow
	    	// receive null for a building that cannot be upgraded.
	    	this.upgradeButton = button;
		    TextView textView = new TextView(getContext());
		    textView.setTypeface(TYPEFACE);
		    textView.setTextSize(18);
		    textView.setText(Language.LKString("UI_REQUEST"));
		    // Id 1 only needs to be unique inside bgView, so the cost view's RIGHT_OF rule can
		    // anchor to it.
		    textView.setId(1);
		    textView.setTextColor(Color.BLACK);
		    params1 = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 
		    		SPACE, 0, 0, 0, new int[]{RelativeLayout.CENTER_VERTICAL, -1});
		    bgView.addView(textView, params1);
		    
		    BuildingUpgradeData upgradeData = this.data.upgradeData;
		    // For every building except 11, the upgrade data is given a requirement on building 11
		    // at the same level, in place, before CostView reads it.
		    if(this.data.buildingID != 11)
		    {
		    	upgradeData.setRequireBuilding(11, upgradeData.level, 0);
		    }
			CostView view = new CostView(upgradeData);
			params1 = ViewHelper.getParams2(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 
					SPACE, 0, 0, 0, new int[]{RelativeLayout.RIGHT_OF, textView.getId()});
			bgView.addView(view, params1);
		    mainBottomView[2] = view;
	    }
	}
	
	/**
	 * Three outcomes: upgradeable with enough resources queues ACTION_UPGRADE_BUILDING;
	 * upgradeable but short (for example 500 gold needed and 300 held) opens the purchase popup
	 * and returns without closing; otherwise ACTION_ENTER_BUILDING is queued.
	 */
	public void doAction(View view)
	{
		Action action = new Action();
		action.int0 = this.buildingType;
		
		//升级
	    if(this.isBuildingCanUpgrade())
	    {
	    	if(!this.isUparadeResourceEnough())
    		{
    			this.popview = new UpgradeBuildingBuyResourceView(this.data, this.buildingType);
    			this.addView(this.popview, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);    			
    			return;
    		}
    		else
	    	{
	    		action.actionID = GameAction.ACTION_UPGRADE_BUILDING;
	    	}
	    }
	    else
	    {
	    	action.actionID = GameAction.ACTION_ENTER_BUILDING;
	    }
	    
	    ActionManager.addAction(action);
	    // Removal is posted so that it runs after the current click handling has finished, not in
	    // the middle of it.
	    post(new Runnable(){
			@Override
			public void run() 
			{
				removeFromSuperView();
			}
	    });
	}
	
	/**
	 * Queues the upgrade and closes the view just like doAction, but without any resource check.
	 */
	public void upgradebuilding()
	{
		Action action = new Action();
		action.int0 = this.buildingType;
		action.actionID = GameAction.ACTION_UPGRADE_BUILDING;
	    ActionManager.addAction(action);
	    post(new Runnable(){
			@Override
			public void run() 
			{
				removeFromSuperView();
			}
	    });
	}
	
	private void addDescription()
	{
		// With no data, neither the description nor the level and effect views that hang below it
		// are added; addLevelView depends on this check because it reads data.level.
		if(this.data == null)
		{
			return;
		}
		
		TextView textView = new TextView(getContext());
		Drawable image = this.getBGImage();
		textView.setBackgroundDrawable(image);
		textView.setTextSize(15);
		textView.setTextColor(Color.BLACK);
		textView.setId(TEXT_VIEW_ID);
		String info = Common.getBuildingUpgradeInfo(this.buildingType, data.level);
		textView.setText(info);
		int padding = Scale2x(3);
		textView.setPadding(SPACE, padding, SPACE, padding);
		textView.setMinHeight(ICON_VIEW_HEIGHT);
		RelativeLayout.LayoutParams params = ViewHelper.getParams2(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 
				SPACE, SPACE, SPACE, SPACE, new int[]{RelativeLayout.RIGHT_OF, ICON_VIEW_ID});
		this.mainPanel.addView(textView, params);
		this.mainBottomView[0] = textView;
		
		
		this.addLevelView(this.mainPanel);
		this.addEffectView(this.mainPanel);
	}
	
	private void addEffectView(ViewGroup panel)
	{
		if(this.data == null)
		{
			return;
		}
		
		RelativeLayout.LayoutParams params;
		RelativeLayout layout = new RelativeLayout(getContext());
		// The effect list spans the description's width and starts below the level bar.
		params = ViewHelper.getParams2(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, null, 
				new int[]{RelativeLayout.ALIGN_LEFT, TEXT_VIEW_ID, RelativeLayout.ALIGN_RIGHT, TEXT_VIEW_ID, 
				RelativeLayout.BELOW, LEVEL_VIEW_ID});
		panel.addView(layout, params);
		
		DesignData designData = DesignData.getInstance();
		
		int level = this.data.level;
		int preViewID = 0;
		BuildingInfo curInfo = designData.getBuildingInfo(this.buildingType, level);
		BuildingInfo nextInfo = designData.getBuildingInfo(this.buildingType, level+1);
		ArrayList<BuildingEffect> curEffects = null;
		if(curInfo != null)
		{
			curEffects = curInfo.getFinalEffectArray();
		}
		
		if(curEffects == null)
		{
			return;
		}
		
		
		// Each shown effect becomes one row: a name, the current value in the first column and,
		// when the next level changes it, an arrow and the new value in the third column.
		for(BuildingEffect effect : curEffects)
		{
			int type = effect.effectType;
			String effectName = Language.LKString(String.format("EFFECT_%d", type));
			// A skipped effect leaves preViewID unchanged, so the next row stacks directly under
			// the last row that was shown.
			if(effectName.startsWith("["))//防止一些无效的字串
			{
				continue;
			}
			
			TextView textView = new TextView(getContext());
			textView.setTypeface(TYPEFACE);
			textView.setTextSize(15);
			textView.setTextColor(Color.BLACK);
			textView.setText(effectName);
			// Row names take ids 1, 2, 3 and so on; no row carries id 0, so the first row's BELOW
			// rule leaves it at the top.
			textView.setId(preViewID+1);
			int belowID = preViewID;
			params = ViewHelper.getParams2(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 
					SPACE, 0, 0, SPACE, new int[]{RelativeLayout.BELOW, belowID});
			layout.addView(textView, params);
			//第一个数值view
			this.addEffectValue(layout, preViewID, effect,  type, FIRST_COLUMN_LEFT);
			if(nextInfo != null)
			{
				int preValue = effect.effectValue;
				// effect now refers to the next-level entry of the same type; for example 100 now
				// and 120 next adds an arrow and 120, while equal values show only the first
				// column.
				effect = nextInfo.getBuildingEffect(type);
				if(effect != null && effect.effectValue != preValue)
				{
					this.addUpgradeArrowView(layout, preViewID);
					this.addEffectValue(layout, preViewID, effect,  type, THIRD_COLUMN_LEFT);
				}
			}
			
			preViewID = textView.getId();
		}

	}
	
	
	/**
	 * Value views use the same BELOW anchor as their row name and differ only by their left
	 * margin, which puts them on the same row.
	 */
	private void addEffectValue(RelativeLayout layout, int preViewID, 
				BuildingEffect effect, int type, int left)
	{
		if(effect == null)
		{
			return;
		}
		
		TextView textView = new TextView(getContext());
		textView.setTextSize(12);
		String text = String.format("%d", effect.effectValue);
		// Types 6, 7 and 8 get a per-hour suffix, so a value of 50 is shown as "50/" followed by
		// the localized TIME_HOUR text.
		if(effect.effectType == 6 ||
				effect.effectType == 7 ||
				effect.effectType == 8)
		{
			text = text.concat("/").concat(Language.LKString("TIME_HOUR"));
		}
		textView.setText(text);
		textView.setTextColor(Color.BLACK);
		textView.setGravity(Gravity.CENTER);
		String iconString = effect.getEffectIconName();
		Drawable image = DeviceInfo.getScaleImage(iconString);
		if(image != null)
		{
			// setCompoundDrawables uses the drawable's bounds as they are, so the icon is sized to
			// ICON_SIZE first; when no image is found the value is shown as text only.
			image.setBounds(0, 0, ICON_SIZE, ICON_SIZE);
			textView.setCompoundDrawables(image, null, null, null);
			textView.setCompoundDrawablePadding(Scale2x(5));
		}
		
		int belowID = preViewID;
		RelativeLayout.LayoutParams params = ViewHelper.getParams2(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 
				left, 0, 0, SPACE, new int[]{RelativeLayout.BELOW, belowID});
		layout.addView(textView, params);
		
	}
	
	private void addLevelView(ViewGroup panel)
	{
		RelativeLayout.LayoutParams params;
		RelativeLayout layout = new RelativeLayout(getContext());
		layout.setId(LEVEL_VIEW_ID);
		Drawable image = DeviceInfo.getScaleImage("bg-table-detail-title.png", TITLE_CHUNK);
		layout.setBackgroundDrawable(image);
		// The level bar matches the description's width and sits directly below it; the effect
		// list anchors below this bar through LEVEL_VIEW_ID.
		params = ViewHelper.getParams2(LayoutParams.FILL_PARENT, LEVEL_VIEW_HEIGHT, 
				0, 0, 0, SPACE, new int[]{RelativeLayout.ALIGN_LEFT, TEXT_VIEW_ID, RelativeLayout.ALIGN_RIGHT, TEXT_VIEW_ID, 
				RelativeLayout.BELOW, TEXT_VIEW_ID});
		panel.addView(layout, params);
		this.mainBottomView[1] = layout;
		
		TextView textView = new TextView(getContext());
		textView.setTextSize(15);
		textView.setTypeface(TYPEFACE);
		textView.setText(Language.LKString("UI_LEVEL"));
		textView.setId(LEVEL_LABEL_ID);
		textView.setTextColor(Color.WHITE);
		params = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 
				SPACE, 0, 0, 0, new int[]{RelativeLayout.CENTER_VERTICAL, -1});
		layout.addView(textView, params);
		
		
		//第一个等级
		int level = this.data.level;
		TextView levelView;
		params = ViewHelper.getParams2(ICON_SIZE, ICON_SIZE, 
				FIRST_COLUMN_LEFT, 0, 0, 0, new int[]{RelativeLayout.CENTER_VERTICAL, -1});
		levelView = this.addLevelView(layout, level, params);
		levelView.setId(BUILDING_LEVEL_ID);
		
		// At max level the bar shows a max-level label after the current level; otherwise it shows
		// a vertically centred arrow and level+1 in the third column.
		if(!this.isBuildingCanUpgrade())
		{
			//已经到满级
			textView = new TextView(getContext());
			textView.setTextSize(15);
			textView.setTypeface(TYPEFACE);
			textView.setText(Language.LKString("UI_MAX_LEVEL"));
			textView.setId(LEVEL_LABEL_ID);
			textView.setTextColor(Color.BLACK);
			params = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 
					SPACE, 0, 0, 0, new int[]{RelativeLayout.CENTER_VERTICAL, -1, RelativeLayout.RIGHT_OF, BUILDING_LEVEL_ID});
			layout.addView(textView, params);
		}
		else
		{
			//可升级
			this.addUpgradeArrowView(layout, -1);
			params = ViewHelper.getParams2(ICON_SIZE, ICON_SIZE, 
					THIRD_COLUMN_LEFT, 0, 0, 0, new int[]{RelativeLayout.CENTER_VERTICAL, -1});
			levelView = this.addLevelView(layout, level+1, params);
		}
	}
	
	
	/**
	 * Returns null only when params is null, which none of the calls here pass.
	 */
	private TextView addLevelView(RelativeLayout layout, int level, RelativeLayout.LayoutParams params)
	{
		if(params == null)
		{
			return null;
		}
		
		TextView textView = ViewHelper.addLevelLabel(layout, params);
		textView.setText(String.valueOf(level));
		
		return textView;
	}
	
	private void addUpgradeArrowView(RelativeLayout layout, int belowID)
	{
		View imageView = new View(getContext());
		imageView.setBackgroundDrawable(DeviceInfo.getScaleImage("icon-pointer.png"));
		RelativeLayout.LayoutParams params = ViewHelper.getParams2(Scale2x(15), Scale2x(20), 
				SECOND_COLUMN_LEFT, 0, 0, 0, new int[]{});
		// A negative id centres the arrow vertically in the level bar; otherwise the arrow sits in
		// the effect row below that id.
		if(belowID < 0)
		{
			params.addRule(RelativeLayout.CENTER_VERTICAL, -1);
		}
		else
		{
			params.addRule(RelativeLayout.BELOW, belowID);
		}
		layout.addView(imageView, params);
	}
	
	private boolean isBuildingCanUpgrade()
    {
    	boolean ret = false;
    	if(this.data != null && this.data.upgradeData != null)
    	{
    		ret = true;
    	}
    	
    	return ret;
    }
	
	/**
	 * True when there is no upgrade data, or when gold, material and energy costs are each no more
	 * than the city's stock; for example a cost of 200 material against 100 held gives false.
	 */
	private boolean isUparadeResourceEnough()
    {
    	boolean ret = false;
    	GameContext context = GameContext.getInstance();
    	if(this.data == null || this.data.upgradeData == null ||
    			( this.data.upgradeData.gold <= context.city.cityResource.gold &&
    			  this.data.upgradeData.material <= context.city.cityResource.material &&
    			  this.data.upgradeData.energy <= context.city.cityResource.energy) )
    	{
    		ret = true;
    	}
    	
    	return ret;
    }
	
	private void addIcon()
	{
		ImageView imageView = new ImageView(getContext());
		Drawable image = getBGImage();
		Drawable icon = DeviceInfo.getScaleImage(String.format(Locale.ROOT, "icon-build%d.png", this.buildingType));
		imageView.setBackgroundDrawable(image);
		imageView.setImageDrawable(icon);
		imageView.setId(ICON_VIEW_ID);
		
		int width = Scale2x(73);
		// Fixed 73 by 74 scaled units at the panel's top-left; the description is laid out to the
		// right of it by ICON_VIEW_ID.
		RelativeLayout.LayoutParams params = ViewHelper.getParams2(width, ICON_VIEW_HEIGHT, 
				SPACE, 0, SPACE, 0, new int[]{});
		this.mainPanel.addView(imageView, params);
	}
	
	@Override
	protected void onDetachedFromWindow() 
	{
		// Rendering is switched off while this view is attached and switched back on when it
		// leaves the window.
		MainController.needRender = true;
		super.onDetachedFromWindow();
	}
	
	@Override
	protected void onAttachedToWindow() 
	{
		MainController.needRender = false;
		super.onAttachedToWindow();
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
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) 
	{
		super.onLayout(changed, left, top, right, bottom);
	}


	@Override
	public boolean tutorialsAction(TutorialsInfo info)
	{
		boolean ret = true;
		List list = null;
		int arrowID = 0;
		// Type 2 reads a function id from the first list element, and id 3 points the arrow at the
		// upgrade button; type 4 uses the arrow id as an index into mainBottomView; any other type
		// returns true.
		switch(info.infoType)
		{
			case 2:
			{
				list = (List)info.infoObject;
				int functionID = DataConvertUtil.getIntValue(list, 0);

				switch(functionID)
				{
					case 3: //升级建造界面，执行到此步时的操作
					{
						TextButton  actionButton = this.upgradeButton;
						TutorialsManager.showTutorialsArrow(info, this, this, actionButton, false);
						
					}
					break;
					
					default:
					break;
				}
			}
			break;
			
			case 4:
			{
				View view = null;
				arrowID = info.getArrowID();
				if(arrowID >= 0 && arrowID < this.mainBottomView.length)
				{
					view = this.getViewByIndex(arrowID);
				}
				
				//引导按钮不一定显示，
				if(arrowID == 10)
				{
					View  actionButton = this.upgradeButton;
					break;
				}
				
				//如果view 为null，找不到箭头所指向的UI，引导不应该继续
				if(view == null)
				{
					ret = false;
				}
			}
			break;
			
			default:
			break;
		}
		
		return ret;
	}
	
	public TextButton getActionButton()
	{
		return this.upgradeButton;
	}
	
	/**
	 * Indices outside 0 to 2 return null, as does slot 2 when no cost view was added.
	 */
	public View getViewByIndex(int index)
	{
		View view = null;
		if(index >= 0 && index < mainBottomView.length)
		{		
			view =  mainBottomView[index];
		}
		
		return view;
	}
}
