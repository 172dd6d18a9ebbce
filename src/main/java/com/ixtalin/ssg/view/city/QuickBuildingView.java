/*
 * Shows a small popup for a selected city building: a title with the building's name and level,
 * and a row of up to seven icon buttons. Which buttons show depends on the building's function bit
 * flags. setBuilding must run before use, because it fills the title and the shared targetBuilding
 * and targetActor that the handlers and tutorial hooks read. Each button's tap is routed by method
 * name to a do* handler, and most of these close the popup and queue an Action carrying the
 * building ID. On the first draw after attaching, the view triggers tutorials, which can narrow
 * the row to one highlighted button.
 */
package com.ixtalin.ssg.view.city;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixtalin.engine.main.Action;
import com.ixtalin.engine.main.ActionManager;
import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.engine.render.Renderer;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.engine.widget.BorderTextView;
import com.ixtalin.engine.widget.TextButton;
import com.ixtalin.ssg.gameActor.BuildingActor;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.city.BuildingData;
import com.ixtalin.ssg.gameData.city.ResourceData;
import com.ixtalin.ssg.gameUI.common.AlertView;
import com.ixtalin.ssg.gameUI.tutorial.TutorialsInfo;
import com.ixtalin.ssg.gameUI.tutorial.TutorialsManager;
import com.ixtalin.ssg.main.GameAction;
import com.ixtalin.ssg.main.GameView;
import com.ixtalin.ssg.stage.VirtualWorldStage;
import com.ixtalin.ssg.stage.WorldStage;
import com.ixtalin.ssg.util.DataConvertUtil;
import com.ixtalin.ssg.util.Language;
import com.ixtalin.ssg.view.ActionConfirmView;

import java.util.List;

@SuppressWarnings("deprecation")
public class QuickBuildingView extends GameView {
	
/**
 * Three strings per button, in the same order as BTN_FLAGS: icon image, language key for the
 * caption, and the name of the handler method called on tap. Button i starts at index i*3, so
 * adding a button needs three strings here and one flag there.
 */
public static final String BTN_STRINGS[] = {				
		"btn-details.png", "UI_DETAIL", "doInfo",				
		"btn-ally.png", "UI_ALLIANCES", "doAlliance",			
		"btn-cancel.png", "UI_CANCEL", "doCancel",				
		"btn-speedup.png", "UI_SPEEDUP", "doSpeedUp",			
		"btn-upgrade.png", "UI_UPGRADE", "doUpgrade",
		"btn-enter.png", "UI_ENTER", "doEnter",				
		"btn-out.png", "UI_MAIN_BUTTON", "doGotoMap",					
		};													
/**
 * Bit flag for each button, tested against BuildingData.getFunctionFlag() and used as the key in
 * buttons and imageViews and as the button's tag. Each is a distinct power of two so any
 * combination can be enabled, e.g. 18 = 16|2 shows details and upgrade.
 */
public static final int BTN_FLAGS[] = {16, 32, 8, 4, 2, 1, 64};
	
	private CityView cityView = null;
	private BorderTextView title = null;
	/**
	 * Keyed by flag, not position; SparseArray keeps keys sorted, so valueAt(0..6) yields flags 1,
	 * 2, 4, 8, 16, 32, 64 in that order.
	 */
	private SparseArray<TextButton> buttons = new SparseArray<TextButton>();
	private SparseArray<ImageView> imageViews = new SparseArray<ImageView>();
	
	/**
	 * Kept from the last doSpeedUp so the tutorial step with sign 1 can point at one of its
	 * buttons; null until speed-up is tapped.
	 */
	private ActionConfirmView confirmView = null;
	
	private int buttonTopY = 0;
	
	private BuildingData targetBuilding = null;
	private BuildingActor targetActor = null;
	private boolean firstDraw = false ;
	/**
	 * Builds the whole layout once; building-specific text and visibility are applied later by
	 * setBuilding.
	 */
	public QuickBuildingView(CityView view) {
		setBackgroundColor(Color.TRANSPARENT);

		// Lets children draw past this view's bounds instead of being cut off.
		setClipChildren(false);
		
		setId(1010);
		
		cityView = view;
		
		
		Context context = MainController.mainContext;
		RelativeLayout.LayoutParams params = null;
		
		View preView = null;
		int buttonWidth = Scale2x(60);
		int buttonHeight = Scale2x(38);
		
		int space = Scale2x(5);
		
		Typeface typeface = GAME_FONT;
		
		Rect r = new Rect(0,0,0,15);
		{
			title = new BorderTextView();
			title.setText("UNKNOWN");
			title.setTextSize(16);
			title.setTypeface(typeface);
			// Id 100 is the anchor the button row is placed BELOW.
			title.setId(100);
			
			params = ViewHelper.getParams2(
					LayoutParams.WRAP_CONTENT, 
					LayoutParams.WRAP_CONTENT, 
					0, space, 0, 0, 
					RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			
			addView(title, params);
		}
		
		{
			RelativeLayout v = new RelativeLayout(getContext());
			
			int count = QuickBuildingView.BTN_FLAGS.length;
			// Each pass reads the i-th string triple and the i-th flag, so both arrays must
			// describe the same seven buttons.
			for (int i = 0; i < count; ++i){
				String bgImage = QuickBuildingView.BTN_STRINGS[i*3];
				String btnTitle = Language.LKString(QuickBuildingView.BTN_STRINGS[i*3+1]);
				
				TextButton button = new TextButton();
				button.setSimpleImage("btn-base.png");
				button.setOnClickListener(this, QuickBuildingView.BTN_STRINGS[i*3+2]);
				
				int flag = BTN_FLAGS[i];
				button.setTag(flag);
				
				button.setTextSize(13);
				button.setTextColor(Color.WHITE);
				ViewHelper.setDefaultShadow(button);
				button.setText(btnTitle);
				button.setTypeface(typeface);
				// Ids 101..107 must be set here, before the next button references this one with
				// RIGHT_OF and its icon with ALIGN_LEFT.
				button.setId(101+i);
				
				params = ViewHelper.getParams2(
						buttonWidth, 
						buttonHeight, 
						(preView == null ? 0 : space), 0, Scale2x(30), 0);
				
				// Chaining each button right of the previous one lays them out in array order;
				// only the first has no left gap.
				if ( preView != null ) {
					int id = preView.getId();
					params.addRule(RelativeLayout.RIGHT_OF, id);
				}
				
				buttonTopY = params.topMargin;
				
				buttons.put(flag, button);
				
				v.addView(button, params);
				preView = button;
				
				// add icon
				params = ViewHelper.getParams2(
						Scale2x(55), 
						Scale2x(61), 
						Scale2x(3), 0, 0, Scale2x(-25), 
						RelativeLayout.ALIGN_LEFT, 101+i);
				
				// The icon is a separate ImageView laid over the generic btn-base.png button,
				// aligned to its left edge and given a negative margin so it overhangs the button.
				ImageView iconView = ViewHelper.addImageViewTo(v, bgImage, params);
			
				
				imageViews.put(flag, iconView);
			}
			
			params = ViewHelper.getParams2(
					LayoutParams.WRAP_CONTENT, 
					LayoutParams.WRAP_CONTENT, 
					null,  
					RelativeLayout.BELOW, 100,
					RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			// The row is centered horizontally under the title.
			addView(v, params);
		}
	}
	
	/**
	 * Sets the title to the name followed directly by the level, and shows a button only when its
	 * flag bit is set in the function flag. A null actor is ignored and leaves the previous
	 * building in place.
	 */
	public void setBuilding(BuildingActor data) {
		if ( data != null ) {
			
			targetBuilding = data.info;
			targetActor = data ;
			
			String text = String.format("%s%s", targetBuilding.name, targetBuilding.getLevel());
			title.setText(text);
			
			int functionFlag = targetBuilding.getFunctionFlag();
			
			for(int i : BTN_FLAGS) {
				TextButton button = buttons.get(i);
				ImageView icon = imageViews.get(i);
				
				if ((functionFlag & i) == i) {
					// Inside building tutorials, enabled buttons become INVISIBLE rather than
					// VISIBLE, so they keep their slot until tutorialsAction reveals the one being
					// taught. Disabled buttons are GONE so the row closes up.
					if(!TutorialsManager.getInstance().isInsideBuildingTutorials()){
					button.setVisibility(View.VISIBLE); 
					icon.setVisibility(View.VISIBLE); 
					}else{
						button.setVisibility(View.INVISIBLE); 
						icon.setVisibility(View.INVISIBLE); 
					}
				} else {
					button.setVisibility(View.GONE); 
					icon.setVisibility(View.GONE); 
				}
			}
		}
	}
	
	
	
	public final static int TRANS_DIS = 60;
	
	/**
	 * Staggers a slide-and-fade on each visible button, 150 ms apart. With remove=true, buttons go
	 * in ascending flag order, rising and fading out. With remove=false, start is 6 and the step
	 * is -1, so order runs from flag 64 down while buttons slide in from below and fade in. Hidden
	 * buttons are skipped without adding delay, so three visible buttons start at 0, 150 and 300
	 * ms.
	 */
	public void doAnimation(boolean remove) {
		int offset = 0;
		
		int count = buttons.size();
		final int start = remove ? 0 : count-1;
		final int offIdx = remove ? 1 : -1;
		
			float startAlpha = remove ? 1 : 0.0f;
			float endAlpha = remove ? 0 : 1;
			
			for ( int i = 0; i < count; ++i ) {
				final TextButton button = buttons.valueAt(start+i*offIdx);
				
				if (button.getVisibility() != View.VISIBLE) {
					continue;
				}
				
				AnimationSet set = new AnimationSet(true);
				set.setStartOffset(offset);
				
				// Vertical move only: showing travels from Scale2x(TRANS_DIS) below rest to 10 px
				// above it, and removing rises Scale2x(TRANS_DIS) from rest.
				TranslateAnimation up = new TranslateAnimation(
						0, 0,
						remove ? 0 : Scale2x(TRANS_DIS),
						remove ? Scale2x(-TRANS_DIS) : -10
						);
				set.addAnimation(up);
				up.setDuration(150);
				// Holds the end offset after the move, so removed buttons stay raised.
				up.setFillAfter(true);
				
				up.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
						TranslateAnimation up = new TranslateAnimation(
								0, 0,
								0,
								remove ? Scale2x(-TRANS_DIS) : 10
								);
						up.setDuration(50);
						up.setFillAfter(true);
						
						button.startAnimation(up);
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
					}
				});
				
				final AlphaAnimation alpha = new AlphaAnimation(startAlpha, endAlpha);
				alpha.setDuration(100);
				set.addAnimation(alpha);
				
				
				button.setAnimation(set);
				set.startNow();
					title.startAnimation(alpha);
				
				offset+=150;
			}
		}
	
	/**
	 * Clears the city's selection and restores the upgrade button's (flag 2) caption, which a
	 * tutorial may have replaced with UI_REPAIRS. It also resets tutorialsStart so the next attach
	 * triggers tutorials again.
	 */
	@Override
	protected void onDetachedFromWindow() {
		if (cityView != null) {
			cityView.setSelectedActor(null);
		}
		
		super.onDetachedFromWindow();
		
		// reset upgrade btn title
		TextButton btn = buttons.get(2);
		if (btn != null) {
			btn.setText(Language.LKString("UI_UPGRADE"));
		}
		tutorialsStart = false ;
	}
	
	// 取消升级
	public void doCancel(View v) {
		// Closes the popup before queueing ACTION_CANCEL_UPGRADE with the building ID; does
		// nothing if no building was set.
		if ( targetBuilding != null ) {
			removeFromSuperView();
			
			Action action = new Action(GameAction.ACTION_CANCEL_UPGRADE);
			action.int0 = targetBuilding.buildingID;
			ActionManager.addAction(action);
		}
	}
	
	// 加速
	public void doSpeedUp(View v) {
		// Prices the speed-up in gems and asks checkResource. A nonzero result means the player
		// can't pay and goes to showCostConfirm. Otherwise a confirmation, with the cost formatted
		// into its message, calls doSpeedUpConfirm by name on accept; nothing is queued here.
		if ( targetBuilding != null ) {
			
			int cost = targetBuilding.getSpeedupCostGems();
			GameContext context = GameContext.getInstance();
			
			ResourceData consume = new ResourceData();
			consume.gem = cost;
			
			int result = context.checkResource(consume);
			confirmView = new ActionConfirmView();
			
			if (result != 0) {
				// 钻石不足
				confirmView.showCostConfirm(this, result);
			
			} else {
				// 显示确认框
				String message = String.format(Language.LKString("MESSAGE_SPEED_UP"), cost);
				String title = Language.LKString("TITLE_SPEED_UP");
				
				confirmView.showWithTitle(this, title, message, this, "doSpeedUpConfirm");
			}
		}
	}
	
	// 确认加速
	public void doSpeedUpConfirm(View v) {
		// Reached through the confirm dialog; closes the popup and queues ACTION_SPEEDUP_BUILDING
		// for the same building.
		if ( targetBuilding != null ) {
			
			removeFromSuperView();
			
			// 发送消息
			Action action = new Action(GameAction.ACTION_SPEEDUP_BUILDING);
			action.int0 = targetBuilding.buildingID;
			ActionManager.addAction(action);
		}
	}
	
	// 升级
	public void doUpgrade(View v) {
		// Blocked when this building's level has reached the player's level, unless it is building
		// 11 itself. Example: a level-5 building with a level-5 player gets a hint dialog, while a
		// level-4 building falls through to showBuildingInfo.
		if (targetBuilding.level >= GameContext.getInstance().player.getLevel() 
				&& targetBuilding.buildingID != 11) {
			BuildingData data = GameContext.getInstance().getBuilding(11);
			//若官邸正在升级，则提示加速
			if (data != null && data.finishTime >= MainController.gameTime) {
				ActionConfirmView view = new ActionConfirmView(
						UIMainView.Scale2x(320), UIMainView.Scale2x(180));
				
				String method = "doShowCommandCenterSpeedUp";
				view.showWithTitleTwoConfirm(MainController.mainView, 
						Language.LKString("UI_HINTS"),
						Language.LKString("MESSAGE_SPEED_UP_COMMAND_CENTER"), 
						cityView, 
						"",
						2176,
						false, 
						null);
				
				// The second confirm button gets its label and handler name only after
				// showWithTitleTwoConfirm returns.
				view.otherConfirmButton.setText(Language.LKString("UI_SPEED_UP_COMMAND_CENTER"));
				view.otherConfirmMethod = method;
			
			} else {
				ActionConfirmView view = new ActionConfirmView(
						UIMainView.Scale2x(320), UIMainView.Scale2x(180));
				
				String method = "doMoveToCommandCenter";
				view.showWithTitleTwoConfirm(MainController.mainView, 
						Language.LKString("UI_HINTS"),
						Language.LKString("MESSAGE_GO_TO_UPGRADE_COMMANDCENTER"), 
						cityView, 
						"",
						2176,
						false, 
						null);
				
				view.otherConfirmButton.setText(Language.LKString("UI_TO_COMMANDCENTER"));
				view.otherConfirmMethod = method;
			}
			
		} else {
			
			showBuildingInfo();
		}
	}
	
	/**
	 * Shared by Details and by an unblocked Upgrade: closes the popup and queues
	 * ACTION_SHOW_BUILDING_INFO_VIEW with the building ID.
	 */
	private void showBuildingInfo() {
		if ( targetBuilding != null ) {
			
			removeFromSuperView();
			
			// 发送消息
			Action action = new Action(GameAction.ACTION_SHOW_BUILDING_INFO_VIEW);
			action.int0 = targetBuilding.buildingID;
			ActionManager.addAction(action);
		}
	}
	
	// 进入
	public void doEnter(View v) {
		if ( targetBuilding != null ) {
			
			removeFromSuperView();
			
			Action action = new Action(GameAction.ACTION_ENTER_BUILDING);
			// Building 37 needs the city to be in an alliance. With allianceID 0, an alert is
			// shown and nothing is queued, although the popup is already removed. Otherwise the
			// action also carries int1 = 1.
			if (targetBuilding.buildingID == 37){
				GameContext context = GameContext.getInstance() ;
				if (context.city.allianceID == 0) {
					AlertView.showAlert(Language.LKString("ALERT_NOT_IN_ANY_ALLIANCE"));
					return ;
				}
				action.int1 = 0x1;
			}
			action.int0 = targetBuilding.buildingID;
			ActionManager.addAction(action);
		}
	}
	
	// 详情
	public void doInfo(View v) {
		showBuildingInfo();
	}
	
	// 地图
	public void doGotoMap(View v) {

		// While sub-tutorial -20 runs, the map button goes to VirtualWorldStage instead of
		// WorldStage.
		boolean inTutorials = TutorialsManager.getInstance().isInsideSubTutorials(-20);
		
		if(inTutorials){
			ActionManager.addAction(VirtualWorldStage.class);
		}else{
			ActionManager.addAction(WorldStage.class);
		}
	}
	
	// 联盟
	public void doAlliance(View v) {
		// Queues the same ACTION_ENTER_BUILDING as doEnter, but leaves the popup open and sets no
		// int1.
		Action action = new Action(GameAction.ACTION_ENTER_BUILDING);
		action.int0 = targetBuilding.buildingID;
		ActionManager.addAction(action) ;
	}
	
	
	@Override
	public void viewLogic() {
		
	}
	
	//=======================
	// 教程部分
	
	private boolean tutorialsStart = false;
	
	private boolean isEnableTouch = false;
	
	private boolean isTutorialsLock = false;
	// draw callback
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// Tutorials fire once per attach, on the first draw; onDetachedFromWindow clears the flag.
		if (!tutorialsStart) {
			tutorialsStart = true;
			
			TutorialsManager.getInstance().triggerTutorials(this);
		}
	}

	@Override
	public void render(Renderer r) {
		
	}

	// 教程触发
	@Override
	public boolean tutorialsAction(final TutorialsInfo info) {
		
		// Steps aimed at another building are declined. The method returns false when a needed
		// view isn't ready yet, and true when the step was handled or has nothing to show.
		if ( info.requestCondition != targetBuilding.buildingID ) return false;
		
		boolean result = true;
		
		switch (info.infoType) {
		case 2: {
			// 点击
			
			if ( info.sign == 1 ) {
				// Sign 1 targets a button inside the speed-up confirm dialog, which exists only
				// after doSpeedUp; without it the step is declined.
				if (confirmView == null) {
					return false;
				}
				
				int buttonIdx = info.getArrowID();

				View target = confirmView.getButtonByIndex(buttonIdx);
				
				if ( target != null ) {
					TutorialsManager.showTutorialsArrow(info, cityView, this, target, true);
				}
				
			} else {
				// 引导之前，只显示1个按钮
				isEnableTouch = false;
				
				// The first element of infoObject is a tutorial button index, mapped to a flag,
				// e.g. index 1 → flag 4, the speed-up button. Every other button and icon is
				// hidden, and an unmapped index gives flag 0, which hides them all.
				int buttonIdx = DataConvertUtil.getIntValue((List<Integer>)info.infoObject, 0);
				
				
				int targetBUttonKey = getTutorialButtonKeyByFlag(buttonIdx);
				for(int i : BTN_FLAGS) {
					TextButton button = buttons.get(i);
					ImageView icon = imageViews.get(i);
					
					if (i == targetBUttonKey) {
						button.setVisibility(View.VISIBLE); 
						icon.setVisibility(View.VISIBLE); 
					} else {
						button.setVisibility(View.GONE); 
						icon.setVisibility(View.GONE); 
					}
				}
				
				// Indexes 0..6 name a button in this row, since buttons.size() is 7.
				if (buttonIdx >= 0 && buttonIdx < buttons.size()) {
					final TextButton button = buttons.get(getTutorialButtonKeyByFlag(buttonIdx));
					
					// Sign 100 relabels the button UI_REPAIRS; onDetachedFromWindow restores the
					// caption only on the upgrade button.
					if (info.sign == 100) {
						button.setText(Language.LKString("UI_REPAIRS"));
					}
					
					// 通过下一帧更新UI，来标志获取按钮位置
					post(new Runnable() {
						
						@Override
						public void run() {
							TutorialsManager.showTutorialsArrow(info, cityView, QuickBuildingView.this, 
									button, true);
						}
					});

					invalidate();
					
					// 关闭建筑的开始提示
					targetActor.setShowStartHint(false);
					
					return true;
				}else if (buttonIdx == 101) {
					BuildingUpgradeInfoView upgradeView = (BuildingUpgradeInfoView) cityView.findViewById(1020);
					
					if (!TutorialsManager.checkViewIsReady(upgradeView, this, this)) return false;
					TextButton upgradeBtn = upgradeView.getActionButton();
					
					if (info.sign == 100) {
						upgradeBtn.setText(Language.LKString("UI_REPAIRS"));
					}
					
					TutorialsInfo nextInfo = TutorialsManager.getInstance().getNextTutorialsInfo();
					TutorialsManager.showTutorialsArrow(info, upgradeView, 
							nextInfo != null && nextInfo.infoType == 6 ? null : upgradeView, 
									upgradeBtn, true);
					
					return true;
				}
			} 

			break;
		}
		case 5: {
			
			// 点击
			
			// 引导之前，只显示1个按钮
			isEnableTouch = false;
			
			// Same single-button filtering as infoType 2, but it shows a text arrow and has no
			// sign handling.
			int buttonIdx = DataConvertUtil.getIntValue((List<Integer>)info.infoObject, 0);
			
			int targetBUttonKey = getTutorialButtonKeyByFlag(buttonIdx);
			for(int i : BTN_FLAGS) {
				TextButton button = buttons.get(i);
				ImageView icon = imageViews.get(i);
				
				if (i == targetBUttonKey) {
					button.setVisibility(View.VISIBLE); 
					icon.setVisibility(View.VISIBLE); 
				} else {
					button.setVisibility(View.GONE); 
					icon.setVisibility(View.GONE); 
				}
			}
			
			if (buttonIdx >= 0 && buttonIdx < buttons.size()) {
				final TextButton button = buttons.get(getTutorialButtonKeyByFlag(buttonIdx));
				
				
				// 通过下一帧更新UI，来标志获取按钮位置
				post(new Runnable() {
					
					@Override
					public void run() {
						TutorialsManager.showTutorialsTextArrow(
								button, true, cityView, null, info, this);
					}
				});

				invalidate();
				
				// 关闭建筑的开始提示
				targetActor.setShowStartHint(false);
				
				// 指向联盟按钮时隐藏进入按钮
				if (buttonIdx == getTutorialButtonFlag(QuickBuildingView.BTN_FLAGS[1])) {
					// Index 5 is the alliance button (flag 32), and this hides the button stored
					// under flag 1, the enter button.
					View v = buttons.get(1);
					v.setVisibility(View.GONE);
				}
				
				return true;
			}
			
			break;
		}
		
		default:
			break;
		}
		
		return result;
	}
	
	
	// 按钮标志 -> 教程按钮索引
	public int getTutorialButtonFlag(int buttonID) {
		// Maps a flag to its tutorial index: 1→3, 2→2, 4→1, 16→4, 32→5, 64→6. Flag 8 has no case
		// but falls to 0, which matches its index in the reverse map; unknown flags also give 0.
		int result = 0;
		
		switch (buttonID) {
		case 1:
			result = 3;
			break;
		case 2:
			result = 2;
			break;
		case 4:
			result = 1;
			break;
		case 16:
			result = 4;
			break;
			
		case 32:
			result = 5;
			break;
		case 64:
			result = 6;
			break;

		default:
			break;
		}
		
		return result;
	}
	
	// 教程按钮索引 -> 按钮标志
	public int getTutorialButtonKeyByFlag(int buttonID) {
		// Reverse of getTutorialButtonFlag, e.g. 0→8 (cancel) and 4→16 (details). Unknown indexes
		// give 0, a key absent from buttons.
		int result = 0;
		
		switch (buttonID) {
		case 0:
			result = 8;
			break;
		case 1:
			result = 4;
			break;
		case 2:
			result = 2;
			break;
		case 3:
			result = 1;
			break;
		case 4:
			result = 16;
			break;
		case 5:
			result = 32;
			break;
		case 6:
			result = 64;
			break;
		default:
			break;
		}
		
		return result;
	}
	
	private TextButton getButton(int index) {
		TextButton btn = null;
		
		switch (index) {
		case 2:
			btn = buttons.get(3);
			break;
			
		case 3:
			btn = buttons.get(5);
			break;

		default:
			btn = buttons.get(index);
			break;
		}
		
		return btn;
	}
	
	@Override
	public void clean() {
		
	}
}
