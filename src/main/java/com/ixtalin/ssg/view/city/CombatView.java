/*
 * Shows a dimmed overlay with a panel of three officer slots (left, center, right), filled from
 * the game context's officer list by index 0, 1 and 2. A filled slot shows the officer's head
 * icon, total combat value and a detail button, and that button opens a CombatInfoView for the
 * officer on top of this view. An empty slot hides its value and button. If its index is at or
 * beyond the city's officer capacity, the slot instead shows an unlock message with the office
 * level that getUnlockIndexLevel finds and caches in a static array.
 */
package com.ixtalin.ssg.view.city;

import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalin.engine.render.Renderer;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.engine.widget.TextButton;
import com.ixtalin.ssg.gameData.DesignData;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.avatar.Officer;
import com.ixtalin.ssg.gameData.city.BuildingEffect;
import com.ixtalin.ssg.main.GameView;
import com.ixtalin.ssg.util.DataConvertUtil;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;
import com.ixtalin.ssg.view.officer.OfficerHeadIconView;

import java.util.ArrayList;
import java.util.List;

public class CombatView extends GameView{
	private ViewGroup mainView , contentView;
	/**
	 * The constructor replaces this with the same list object that GameContext.officers refers to,
	 * not a copy.
	 */
	private List<Officer> officers = new ArrayList<Officer>();
	public static final int MAIN_VIEW_ID = 3328;
	public final int CENTER_GROUP_VIEW = 750;
	/**
	 * Detail buttons get ids 43380 + slot index, and doshowDetail subtracts this to recover the
	 * index.
	 */
	public final int DETAIL_BTN_ID = 43380;
	/**
	 * Unlock levels per slot index, shared by every instance; 0 means no level has been found yet.
	 */
	private static final int[] unlockLevel = new int[3]; 
	
	public CombatView(){
		super();
		setId(88765);
		GameContext gameContext = GameContext.getInstance();
		officers = gameContext.officers;
		ViewHelper.addUIView( this, DataConvertUtil.getColorWithWhite( 0,0.3f ), new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT ));
		addMainView();
		addcontentView();
		addBackButton();
				
	}
	
	private void addMainView(){
		int height = Scale(117);
		RelativeLayout.LayoutParams mainParams = ViewHelper.getParams2(Scale( 211 ), height, 0,0,0,0,new int[]{ RelativeLayout.CENTER_IN_PARENT,0-1});
		mainView = ViewHelper.addUIView(this, 0,  mainParams);
		Drawable bgDrawable = DeviceInfo.getScaleImage( "bg-menubase-n-a.png", new Rect( 30, 30, 30, 30 ) );
		mainView.setBackgroundDrawable( bgDrawable );
		mainView.setId( MAIN_VIEW_ID );
	}
	
	private void addcontentView(){
		RelativeLayout.LayoutParams contentParams = ViewHelper.getParams2(Scale(191), Scale(95), 0,0,Scale(10),0,new int[]{ RelativeLayout.ALIGN_PARENT_TOP,0-1,RelativeLayout.CENTER_HORIZONTAL,0-1});
		contentView = ViewHelper.addUIView(mainView, 0,  contentParams);
		

		// The center slot is centered in the content area; the left and right slots are pinned to
		// its edges.
		RelativeLayout.LayoutParams centerParam = ViewHelper.getParams2( Scale(61), RelativeLayout.LayoutParams.MATCH_PARENT,  0, 0, 0, 0,new int[]{  RelativeLayout.CENTER_IN_PARENT,0-1});
		ViewGroup CenterGroup = ViewHelper.addUIView(contentView, 0,  centerParam);
		CenterGroup.setId( CENTER_GROUP_VIEW );
		
		Drawable drawable = DeviceInfo.getScaleImage( "bg-description-c.png", new Rect( 5, 5, 5, 5 ) );
		CenterGroup.setBackgroundDrawable( drawable);

		RelativeLayout.LayoutParams leftParams = ViewHelper.getParams2( Scale(61), RelativeLayout.LayoutParams.MATCH_PARENT,  0, 0, 0, 0,new int[]{  RelativeLayout.CENTER_HORIZONTAL,0-1,RelativeLayout.ALIGN_PARENT_LEFT,0-1});
		ViewGroup leftgGroup = ViewHelper.addUIView(contentView, -1,  leftParams);
		leftgGroup.setBackgroundDrawable( drawable);
		
		RelativeLayout.LayoutParams rightParams = ViewHelper.getParams2( Scale(61), RelativeLayout.LayoutParams.MATCH_PARENT,  0, 0, 0, 0,new int[]{  RelativeLayout.CENTER_HORIZONTAL,0-1,RelativeLayout.ALIGN_PARENT_RIGHT,0-1});
		ViewGroup rightGroup = ViewHelper.addUIView(contentView,0xFF0000FF,  rightParams);
		rightGroup.setBackgroundDrawable( drawable);
		
		// Slot indexes 0, 1 and 2 select officers by position and set the detail button ids
		// 43380–43382.
		addOfficerInfo(leftgGroup,  0);
		addOfficerInfo(CenterGroup, 1);
		addOfficerInfo(rightGroup,  2);
		
		centerParam = ViewHelper.getParams2( RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT,  0, 0, 0, Scale(4),new int[]{ RelativeLayout.ALIGN_PARENT_BOTTOM,0-1,RelativeLayout.CENTER_HORIZONTAL,0-1});

		// The tip sits at the bottom of the main panel, below the three slots.
		ViewHelper.addTextViewTo( mainView , 0xFF000000, 12, Language.LKString("COMBAT_TIPS"), Typeface.DEFAULT, centerParam);

	}
	
	private void addOfficerInfo(ViewGroup group,int index){
		
		// Ids restart at 9990 in each slot: head 9990, name 9991, value 9992, and 9993 for slot
		// 0's tip. They repeat across slots, but each set lives in its own group, which is where
		// the BELOW rules resolve them.
		int ViewID = 9990;
		OfficerHeadIconView  officerHeadIconView = new OfficerHeadIconView( 0);
		officerHeadIconView.setClickable( false );
		RelativeLayout.LayoutParams headViewParam = ViewHelper.getParams2( Scale(28), Scale(28),  0, 0, Scale(5), 0,new int[]{ RelativeLayout.ALIGN_PARENT_TOP,0-1,RelativeLayout.CENTER_HORIZONTAL,0-1});
		group.addView( officerHeadIconView, headViewParam );
		officerHeadIconView.setId( ViewID++ );
		
		RelativeLayout.LayoutParams contentParams = ViewHelper.getParams2(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, 0,0,Scale(2),0,new int[]{ RelativeLayout.BELOW,ViewID-1,RelativeLayout.CENTER_HORIZONTAL,0-1});
		TextView nameText = ViewHelper.addTextViewTo(group , 0xFF000000, 15, Language.LKString("OFFICER_COMBAT_VALUE"), GAME_FONT,  contentParams );
		nameText.setId( ViewID );
		
		contentParams = ViewHelper.getParams2(Scale(59), Scale(30), 0,0,Scale(-4),0,new int[]{ RelativeLayout.BELOW,ViewID,RelativeLayout.CENTER_HORIZONTAL,0-1});
		TextView combatValue = ViewHelper.addBorderTextViewTo(group , 0xFFFFFFFF , 0xFF000000, 15, "0",  contentParams );
		combatValue.setId( ++ViewID );
		combatValue.setGravity( Gravity.CENTER );
		combatValue.setBackgroundDrawable( DeviceInfo.getScaleImage( "base-power.png" ) );
		
		contentParams = ViewHelper.getParams2( RelativeLayout.LayoutParams.WRAP_CONTENT , RelativeLayout.LayoutParams.WRAP_CONTENT , Scale(0) , 0 , Scale(-3) , 0 , new int[]{ RelativeLayout.BELOW , ViewID , RelativeLayout.CENTER_HORIZONTAL , -1 } );

		TextButton detailButton = ViewHelper.addTextButtonTo(group, ( DETAIL_BTN_ID + index ), this, "doshowDetail", Language.LKString( "LOOK_UP_DETAIL" ), contentParams);
		
		// size >= index + 1 means the list has an entry at this index. A null entry leaves the
		// slot showing the default label and "0".
		if(officers.size()>=index+1){
			
			Officer officer = officers.get( index);
			if(officer!=null){
				officerHeadIconView.updateOfficer(officer);
				combatValue.setText(""+officer.totalCombatValue);
			}
		}else{
			// No officer: value and detail button are hidden, and the slot shows an unlock message
			// only when the slot is beyond capacity.
			combatValue.setVisibility( View.INVISIBLE );
			combatValue.setText("");
			detailButton.setVisibility( View.INVISIBLE );
			int officerCapacity = GameContext.getInstance().city.officerCapacity;
			
			// Example: with officerCapacity 2, only index 2 is locked, and the message shows it as
			// slot 3 together with its unlock level.
			boolean lockBind =  (index>=officerCapacity);
			if(lockBind){
				int segmentNum = getUnlockIndexLevel(index);
				
				String str = String.format(Language.LKString("OFFICER_HOUSE_UNLOCK_BATTLE_OFFICER"), index+1 , segmentNum);
				nameText.setText(str);
				nameText.setGravity(Gravity.CENTER);
				nameText.setTextSize( 12.0f );
				nameText.setTypeface( Typeface.DEFAULT );
			}
		}
		
		// Only slot 0 gets the tip, anchored below its own detail button (id 43380 + 0).
		if(index==0){ 
			contentParams = ViewHelper.getParams2( RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT,  0, 0, Scale(-3), 0,new int[]{ RelativeLayout.BELOW,DETAIL_BTN_ID,RelativeLayout.CENTER_HORIZONTAL,0-1});

			TextView text2 = ViewHelper.addTextViewTo(group , 0xFF000000, 10, Language.LKString("MAIN_OFFICER_TIPS"), Typeface.DEFAULT, contentParams );
			text2.setId( ++ViewID );
		}
	}
	

	
	protected void addBackButton(){

		RelativeLayout.LayoutParams backParams = ViewHelper.getParams2( Scale2x( 38 ), Scale2x( 40 ), 0, Scale2x( -20 ), Scale2x( -20 ), Scale2x( 0 ), new int[] { RelativeLayout.ALIGN_TOP, MAIN_VIEW_ID, RelativeLayout.ALIGN_RIGHT, MAIN_VIEW_ID } );
		backButton = ViewHelper.addBackButtonTo( this, this, "removeFromSuperView", 0, backParams );
	}


	@Override
	public void viewLogic() {
		
	}

	@Override
	public void render(Renderer render) {
	
	}

	@Override
	public void clean() {

	}
	
	
	/**
	 * Opens the breakdown as a full-size child of this view; slots with no officer at their index
	 * open nothing.
	 */
	public void doshowDetail(View view){

		int index = view.getId() - DETAIL_BTN_ID ;
		if(officers.size()>=index+1){
			
			Officer officer = officers.get( index );
			CombatInfoView view2 = new CombatInfoView(officer);
			addView( view2, RelativeLayout.LayoutParams.MATCH_PARENT ,RelativeLayout.LayoutParams.MATCH_PARENT  );
		}
	}
	
	/**
	 * Returns the first building-11 level, from the current one plus one up to 29, whose effect 4
	 * has an effectValue greater than index. Returns -1 when index is outside 0..2 or no such
	 * level exists. Example: index 1 at level 4 checks 5, 6, …; if level 6 is the first with value
	 * 2, it returns 6. A found level is cached and returned later without rechecking the current
	 * level.
	 */
	public static int getUnlockIndexLevel(int index){
		int result = -1;
		if(index>=0&&index<3){
			result = unlockLevel[index];
			if(result == 0){
				// Not cached yet: search the office levels above the current one for the unlock level
				result = -1;
				GameContext gameContext = GameContext.getInstance();
				int officeLevel = gameContext.getBuildingLevel( 11 );
				DesignData designData = DesignData.getInstance();
				for(int i=(officeLevel+1);i<30;i++){
					BuildingEffect buildingEffect = designData.getBuildingInfo(11, i).getBuildingEffect(4);
					if(buildingEffect.effectValue>index){
						unlockLevel[index] = i;
						result = i;
						break;
					}
				}
			}
		}
		return result;
	}




}
