/*
 * Builds a dimmed full-screen overlay with a centered row of three image buttons, each of which
 * opens a battle mode by queuing a stage-change action with ActionManager. At the end of
 * construction, checkEnableWarStatus fills a bitmask of enabled modes from two quest statuses and
 * a building level. Only the country handler reads that mask: when its bit is clear, it shows an
 * unlock dialog instead of changing stage. Every layout pass triggers the tutorial manager on this
 * view.
 */
package com.ixtalin.ssg.view.city;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixtalin.engine.main.Action;
import com.ixtalin.engine.main.ActionManager;
import com.ixtalin.engine.main.UIButton;
import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.ssg.gameData.DesignData;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameUI.tutorial.TutorialsInfo;
import com.ixtalin.ssg.gameUI.tutorial.TutorialsManager;
import com.ixtalin.ssg.main.GameAction;
import com.ixtalin.ssg.main.GameStage;
import com.ixtalin.ssg.util.DataConvertUtil;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;
import com.ixtalin.ssg.view.ActionConfirmView;

public class CityWarSelectionView extends UIMainView {

	/**
	 * Pairs of button background image and click handler method name.
	 */
	public static final String[] BTN_STRINGS = { 
		"to-war-buttonb.png", 
		"doClearanceBattle",
		"to-war-buttona.png",
		"doWorldMapBattle",
		"to-war-buttonc.png",
		"doCountryBattle" };

	public static final int CLEARAN_QUEST_REQUEST_ID = 71216;
	public static final int WORLD_QUEST_REQUEST_ID = 71216;
	
	/**
	 * Bit values 1, 2 and 4, one per battle mode, OR-ed into enableWarValue.
	 */
	public static final int BATTLE_ENABLE_CLEARAN = 0x01;
	public static final int BATTLE_ENABLE_WORLD = 0x01<<1;
	public static final int BATTLE_ENABLE_COUNTRY = 0x01<<2;
	/**
	 * Starts at 0 and gains bits only in checkEnableWarStatus, which runs once at the end of the
	 * constructor.
	 */
	private int enableWarValue;
	public CityWarSelectionView() {
		super();
		setId(7300);
		
		
		setBackgroundColor( DataConvertUtil.getColorWithWhite(0, 0.5f));
		
		int buttonWidth = Scale2x( 119 ), buttonHeight = Scale2x( 173 );
		
		RelativeLayout itemView = new RelativeLayout( getContext() );
		
		// size is the button count (6 entries >> 1 = 3). Ids run 3457, 3458, 3459 so that each
		// button can anchor to the id just before its own.
		int btnId = 3457, size = BTN_STRINGS.length >> 1, btnOffset = 5;
		
		for( int i = 0; i < size; ++i, ++btnId ) {
			
			// For example, i = 1 reads image entry 2 and handler entry 3, gets id 3458 and is
			// placed right of 3457, which chains the row left to right.
			String imageName = BTN_STRINGS[ i * 2 ];
			UIButton button = new UIButton();
			Drawable imageDraw = DeviceInfo.getScaleImage( imageName );
			button.setBackgroundDrawable( imageDraw );
			
			button.setOnClickListener( this, BTN_STRINGS[ i * 2 + 1 ] );
			
			button.setId( btnId );
			
			RelativeLayout.LayoutParams params = ViewHelper.getParams2( buttonWidth, buttonHeight, 0, btnOffset, 0, 0, new int[] { 0 } );

			params.addRule( RelativeLayout.RIGHT_OF, btnId - 1 );
			itemView.addView( button, params );
		}
		
		// The row wraps its three buttons and is centered inside this view.
		RelativeLayout.LayoutParams mainParams = ViewHelper.getParams2( RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, null, new int[] { RelativeLayout.CENTER_IN_PARENT, -1 } );

		
		addView( itemView, mainParams );
		
		checkEnableWarStatus();
	}
	
	/**
	 * Sets the clearance bit and then the world bit when the quest status for their id is anything
	 * other than 7. Sets the country bit when getBuildingLevel(11) is at least DesignData's
	 * sideBattleRequestLevel. Bits are only added, so calling it again cannot disable a mode.
	 */
	private void checkEnableWarStatus(){
		GameContext gameContext = GameContext.getInstance();
		int questStatus = gameContext.cityQuest.getQuestStatus(CLEARAN_QUEST_REQUEST_ID);
		if( questStatus != 7)
			enableWarValue |= BATTLE_ENABLE_CLEARAN;
		
		questStatus = gameContext.cityQuest.getQuestStatus(WORLD_QUEST_REQUEST_ID);
		if( questStatus != 7)
			enableWarValue |= BATTLE_ENABLE_WORLD;
		
		int battleLevel = gameContext.getBuildingLevel( 11 );
		if( battleLevel >= DesignData.getInstance().sideBattleRequestLevel)
			enableWarValue |= BATTLE_ENABLE_COUNTRY;
	}
	
	/**
	 * Queues the world map stage without consulting enableWarValue.
	 */
	public void doWorldMapBattle( View button )
	{
		Action changeStageAction = new Action( GameAction.ACTION_CHANGE_STAGE );
		changeStageAction.stageClass = GameStage.STAGE_WORLD;
		ActionManager.addAction(changeStageAction);
	}
	
	public void doCountryBattle( View button )
	{
		// Country bit clear: builds the message by formatting the required level into the
		// UNLOCK_WAR_TIP_3 text, shows it in a confirm view over this one, and queues no stage
		// change.
		if((enableWarValue&BATTLE_ENABLE_COUNTRY)!= BATTLE_ENABLE_COUNTRY){

			String messageStr = String.format(Language.LKString( "UNLOCK_WAR_TIP_3" ),DesignData.getInstance().sideBattleRequestLevel);
			
			ActionConfirmView confirmView = new ActionConfirmView( Scale2x(240), Scale2x(200) );
			confirmView.showWithTitle( this, Language.LKString("UI_UNLOCK"), messageStr, null, null );
		}else{
			Action changeStageAction = new Action( GameAction.ACTION_CHANGE_STAGE );
			changeStageAction.stageClass = GameStage.STAGE_COUNTRY_BATTLE;
			ActionManager.addAction(changeStageAction);
		}
	}
	
	/**
	 * Queues the clearance battle stage without consulting enableWarValue.
	 */
	public void doClearanceBattle( View button )
	{
			Action action = new Action( GameAction.ACTION_CHANGE_STAGE );
			action.stageClass = GameStage.STAGE_CLEARANCE_BATTLE;
			
			ActionManager.addAction(action);
	}
	
	/**
	 * Detaches this overlay from its parent view.
	 */
	public void doCloseBattleView( View button )
	{
		removeFromSuperView();
	}
	
	protected void onLayout( boolean changed, int l, int t, int r, int b ){

		// Tutorials are triggered after the superclass has placed the children, on every layout
		// pass. The three callbacks below report no target view and no handling.
		super.onLayout( changed, l, t, r, b );
		TutorialsManager.getInstance().triggerTutorials(this);
	}

	public View tutorialActionView(TutorialsInfo info) {

		return null;
	}

	public boolean tutorialsActionEnd(TutorialsInfo info) {

		return false;
	}

	public boolean tutorialsAction(TutorialsInfo info) {

		return false;
	}
}
