/*
 * Shows a dimmed overlay with a centered panel that breaks one officer's combat value into parts.
 * A top row shows the officer's own combat value. Below it, a scroll area lists the army total
 * (total value minus the officer's own) and then one row per army type with a nonzero value, each
 * row chained below the previous one by view id. A one-shot layout listener records the scroll
 * content height, and each scroll change updates a down arrow that marks content below. With a
 * null officer, only the empty panel and the back button are built.
 */
package com.ixtalin.ssg.view.city;

import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixtalin.engine.render.Renderer;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.ssg.gameData.DesignData;
import com.ixtalin.ssg.gameData.avatar.Officer;
import com.ixtalin.ssg.main.GameView;
import com.ixtalin.ssg.util.DataConvertUtil;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;

public class CombatInfoView extends GameView {

	public static final int MAIN_VIEW_ID = 3328;
	private ScrollView scrollView;
	private ImageView downView;
	/**
	 * Holds the measured height of the scroll content, not a width. It stays 0 until the first
	 * global layout, which sets it once.
	 */
	private int scrollViewMaxWidth = 0;
	private ViewGroup mainView , contentView;
	/**
	 * May be null, in which case addcontentView adds nothing inside the content area and
	 * scrollView stays null.
	 */
	private Officer officer;
	
	public CombatInfoView(Officer officer){
		super();
		this.officer = officer;
		setId(88766);
		// A full-size child with 0.3 white-0 colour dims whatever lies behind the panel.
		ViewHelper.addUIView( this, DataConvertUtil.getColorWithWhite( 0,0.3f ), new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT ));
		// Order matters: mainView must exist before the content area is added into it, and the
		// back button anchors to MAIN_VIEW_ID.
		addMainView();
		addcontentView();
		addBackButton();
				
	}
	
	private void addMainView(){
			
		RelativeLayout.LayoutParams mainParams = ViewHelper.getParams2(Scale(121), Scale(99), 0,0,0,0,new int[]{ RelativeLayout.CENTER_IN_PARENT,0-1});
		mainView = ViewHelper.addUIView(this, 0,  mainParams);
		Drawable bgDrawable = DeviceInfo.getScaleImage( "bg-menubase-n-a.png", new Rect( 30, 30, 30, 30 ) );
		mainView.setBackgroundDrawable( bgDrawable );
		mainView.setId( MAIN_VIEW_ID );
	}
	
	private void addcontentView(){
		RelativeLayout.LayoutParams contentParams = ViewHelper.getParams2(Scale(100), Scale(82), 0,0,Scale(10),0,new int[]{ RelativeLayout.ALIGN_PARENT_TOP,0-1,RelativeLayout.CENTER_HORIZONTAL,0-1});
		contentView = ViewHelper.addUIView(mainView, 0,  contentParams);
		if(officer != null){

			// Ids 400 and 500–502 are local anchors for the RelativeLayout rules below. The labels
			// and the scroll area refer to them with RIGHT_OF and BELOW.
			int topViewID = 400;
			RelativeLayout.LayoutParams topViewParams =  ViewHelper.getParams2(RelativeLayout.LayoutParams.MATCH_PARENT , Scale(15) , 0,0,0,0, new int[]{ RelativeLayout.ALIGN_PARENT_TOP , RelativeLayout.TRUE,RelativeLayout.CENTER_HORIZONTAL , RelativeLayout.TRUE } );
			ViewGroup topview = ViewHelper.addUIView(contentView, 0, topViewParams);
			Drawable drawable = DeviceInfo.getScaleImage( "bg-description-c.png", new Rect( 5, 5, 5, 5 ) );
			topview.setBackgroundDrawable( drawable);
			topview.setId(topViewID);
			
			int ViewID = 500;
			RelativeLayout.LayoutParams centerParam  = ViewHelper.getParams2( RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT, Scale(2), 0 , 0 , 0 , new int[]{ RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE,RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE } );
			// The label formats the COMBAT_INFO_TEXT pattern with the UNIT_88 string. The value
			// placed right of it is officerCombatValue alone.
			TextView text = ViewHelper.addTextViewTo(topview , 0xFF000000, 14, String.format( Language.LKString("COMBAT_INFO_TEXT") , Language.LKString("UNIT_88")), Typeface.DEFAULT_BOLD, centerParam  );
			text.setGravity( Gravity.CENTER );
			text.setId(ViewID);
			
			centerParam  = ViewHelper.getParams2( RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT, Scale(2), 0 , 0 , 0 , new int[]{ RelativeLayout.RIGHT_OF , ViewID ,RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE } );
			TextView combat = ViewHelper.addTextViewTo(topview , 0xFF000000, 14, String.valueOf( officer.officerCombatValue),  Typeface.DEFAULT_BOLD, centerParam  );
			combat.setGravity( Gravity.CENTER );
			ViewID++;
			combat.setId(ViewID );

			RelativeLayout.LayoutParams scollParams = ViewHelper.getParams2( RelativeLayout.LayoutParams.MATCH_PARENT, Scale( 50) , Scale( 0) , 0, Scale(5), Scale(0) , new int[]{ RelativeLayout.BELOW , topViewID,  RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE} );
			// This subclass refreshes the down arrow on every scroll step.
			scrollView = new ScrollView( getContext() ){
				
				@Override
				protected void onScrollChanged( int l, int t, int oldl, int oldt )
				{
					super.onScrollChanged( l, t, oldl, oldt );
					
					updateChapterArrowButton();
				}
			};
			contentView.addView( scrollView, scollParams );
			scrollView.setBackgroundDrawable( drawable );
			scrollView.setPadding(Scale(2), Scale(2), Scale(2), Scale(2));
			ViewTreeObserver layoutView = scrollView.getViewTreeObserver();
			// Runs once, because the listener removes itself on its first call. By then descView
			// has been added as the scroll's only child, so child 0's measured height is the full
			// content height used by updateChapterArrowButton.
			layoutView.addOnGlobalLayoutListener( new ViewTreeObserver.OnGlobalLayoutListener(){

				@Override
				public void onGlobalLayout()
				{
					scrollView.getViewTreeObserver().removeGlobalOnLayoutListener( this );
					
					View view = scrollView.getChildAt( 0 );
					scrollViewMaxWidth = view.getMeasuredHeight();
					updateChapterArrowButton();
				}
			} );
			
			scollParams = ViewHelper.getParams2( Scale(15), Scale(15), 0, 0, 0 , Scale( 5 ) , new int[]{ RelativeLayout.ALIGN_PARENT_RIGHT , RelativeLayout.TRUE ,RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE} );
			// The arrow sits at the bottom-right of the content area, outside the scroll view, and
			// is shown or hidden only by updateChapterArrowButton.
			downView  = ViewHelper.addImageViewTo(contentView , "btn-down2.png", scollParams);

			scollParams = ViewHelper.getParams2( RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT, null, new int[]{ RelativeLayout.CENTER_IN_PARENT , RelativeLayout.TRUE } );
			// The only child of the ScrollView; all breakdown rows go inside this group.
			ViewGroup descView = ViewHelper.addUIView(scrollView,0, scollParams);

			scollParams = ViewHelper.getParams2( RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, Scale(2) , 0 , Scale(2) , 0, new int[]{ RelativeLayout.ALIGN_PARENT_LEFT , RelativeLayout.TRUE, RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE} );
			TextView text2 = ViewHelper.addTextViewTo(descView , 0xFF000000, 14, String.format( Language.LKString("COMBAT_INFO_TEXT") , Language.LKString("BATTLE_END_LOST_BUTTON_2") + Language.LKString("COMBAT_INFO_TEXT_TOP")), Typeface.DEFAULT_BOLD, scollParams );
			text2.setGravity( Gravity.CENTER );
			// text2 ends up with id 502 (500 label, 501 value, 502 here). It is the anchor for the
			// first addCombatInfo row.
			ViewID++;
			text2.setId(ViewID);
			
			
			scollParams = ViewHelper.getParams2( RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, Scale(2) , 0 , 0 , 0, new int[]{ RelativeLayout.RIGHT_OF , ViewID,  RelativeLayout.ALIGN_TOP, ViewID } );
			// A placeholder "0" that is replaced with the army total once the loop below has run.
			TextView combat2 = ViewHelper.addTextViewTo(descView , 0xFF000000, 14, String.valueOf(0),  Typeface.DEFAULT_BOLD, scollParams );
			combat2.setGravity( Gravity.CENTER );
	
			int[] armys = null;
			DesignData designData = DesignData.getInstance();
			// Army order comes from DesignData's armyList when it is non-null and non-empty,
			// otherwise from this fixed list of nine type ids.
			if( designData.armyList != null&&designData.armyList.size()>0){
				armys = new int[designData.armyList.size()];
				int i = 0;
				for(Integer id :designData.armyList){
					armys[i] = id;
					i++;
				}
			}else {
				armys = new int[]{ 51, 55, 62, 61, 52, 63, 53, 64, 54 };
			}
			
			// Example: a totalCombatValue of 1500 and an officerCombatValue of 400 gives an army
			// total of 1100.
			int armyTotalCombat = officer.totalCombatValue - officer.officerCombatValue;
			int preview = 0; 
			// A type absent from armyCombatValueList (indexOfKey < 0) counts as 0, and zero values
			// get no row. preview counts only the rows added, so the id chain has no gaps: the
			// first row goes below 502 and becomes 503, the next goes below 503, and so on.
			for( int i = 0, size = armys.length; i < size; ++i ) {
					int type = armys[i];
					int armyCombat = 0;
					if(officer.armyCombatValueList.indexOfKey(type)>=0){
						armyCombat = officer.armyCombatValueList.get(type);
					}
					if(armyCombat!=0){
						addCombatInfo(descView, 502+preview, type, armyCombat);
						preview++;
					}
			}
			combat2.setText(String.valueOf( armyTotalCombat));
			
			scollParams = ViewHelper.getParams2( RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, Scale(2.f) , 0 , 0 , Scale(2), new int[]{ RelativeLayout.ALIGN_PARENT_LEFT , RelativeLayout.TRUE, RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE } );
			ViewHelper.addTextViewTo(contentView, 0xFF464646 , 11, Language.LKString("ARMY_COMBAT_TIPS"), Typeface.DEFAULT, scollParams);
			combat2.setGravity( Gravity.CENTER );
			
		}
	}
	
	/**
	 * Puts a label below the view with id ViewID, aligned to its left, then gives the label id
	 * ViewID + 1 so the next call can anchor below it. The value text goes right of the label,
	 * aligned to its top, and gets no id. The label text formats COMBAT_INFO_TEXT with the "UNIT_"
	 * + atype string.
	 */
	private void addCombatInfo(ViewGroup group,int ViewID,int atype ,int armyValue){
		
		
		RelativeLayout.LayoutParams scollParams = ViewHelper.getParams2( RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT , Scale(0) , 0 , Scale(2) , 0, new int[]{ RelativeLayout.ALIGN_LEFT , ViewID,  RelativeLayout.BELOW, ViewID } );
		TextView text2 = ViewHelper.addTextViewTo(group, 0xFF464646 , 11, String.format( Language.LKString("COMBAT_INFO_TEXT") , Language.LKString( "UNIT_" + atype)), Typeface.DEFAULT, scollParams);
		text2.setGravity( Gravity.CENTER );
		text2.setId(++ViewID);
		
		scollParams = ViewHelper.getParams2( RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT , Scale(2) , 0 , 0 , 0, new int[]{ RelativeLayout.RIGHT_OF , ViewID,  RelativeLayout.ALIGN_TOP, ViewID } );
		TextView combat = ViewHelper.addTextViewTo(group, 0xFF464646 , 11, String.valueOf( armyValue),  Typeface.DEFAULT, scollParams );
		combat.setGravity( Gravity.CENTER );

		
	}
	
	protected void addBackButton(){

		// Aligned to the main panel's top and right edges through MAIN_VIEW_ID; clicking it calls
		// removeFromSuperView on this overlay.
		RelativeLayout.LayoutParams backParams = ViewHelper.getParams2( Scale2x( 38 ), Scale2x( 40 ), 0, Scale2x( -20 ), Scale2x( -20 ), Scale2x( 0 ), new int[] { RelativeLayout.ALIGN_TOP, MAIN_VIEW_ID, RelativeLayout.ALIGN_RIGHT, MAIN_VIEW_ID } );
		backButton = ViewHelper.addBackButtonTo( this, this, "removeFromSuperView", 0, backParams );
	}

	/**
	 * Does nothing when no scroll area was built, which happens when officer is null.
	 */
	private void updateChapterArrowButton(){

		if( scrollView != null ){
			int scrollY = scrollView.getScrollY();
			boolean topShow = scrollY > 0;
			boolean bottomShow = scrollY < scrollViewMaxWidth - scrollView.getHeight();
			// The arrow is set visible only when scrolled partway, neither at the top nor at the
			// end. At scrollY 0 it keeps its current visibility, and at or past the end it is
			// hidden. With content 300 and view height 100: scrollY 50 shows it, scrollY 200 hides
			// it (200 < 200 is false).
			if( topShow&&bottomShow ) downView.setVisibility( View.VISIBLE );
			
			if( !bottomShow){
				downView.setVisibility( View.INVISIBLE );
			}
		}
	}
	/**
	 * Left empty; everything shown is built once in the constructor.
	 */
	@Override
	public void viewLogic() {
		
	}

	@Override
	public void render(Renderer render) {
	
	}

	@Override
	public void clean() {

	}



}
