/*
 * Shows a short overlay announcing that an item for a hidden quest was found, built from quest
 * info held in the shared GameContext singleton. The constructor takes the first requirement of
 * requirement group 0 as the Item. If there is no quest info or no item, it clears the shared
 * request and takes itself down. Otherwise it adds two light images, a centred tile with the item
 * icon and name, and a caption below the tile, then starts their entry animations. The overlay
 * closes itself after 2500 ms, or sooner when tapped, and both paths reset isNeedShowHideQuestItem
 * and NeedShowHideQuestInfo.
 */
package com.ixtalin.ssg.view;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.item.Item;
import com.ixtalin.ssg.gameData.questMission.QuestInfo;
import com.ixtalin.ssg.gameUI.ItemIconView;
import com.ixtalin.ssg.util.DataConvertUtil;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;

import java.util.List;

public class HideQuestIItemShowView extends UIMainView{

    private final ImageView lightView;
    private final ImageView armylightView;
    private final ViewGroup imageBgView;
    private final TextView imageTextView;
	/**
	 * View id for the item tile, so the caption's BELOW rule can refer to it.
	 */
	private final static int IMAGE_BG_VIEW_ID = 131072;
	
	public HideQuestIItemShowView()
	{
		setOnClickListener( this );
		setBackgroundColor(DataConvertUtil.getColorWithWhite(0,0.3f));
		
		// A null value means there is nothing to show.
		QuestInfo info = GameContext.getInstance().NeedShowHideQuestInfo;
		
		if(info == null){
			// Every final field must be assigned on each path before returning, so the early exits
			// set them to null after remove().
			remove();
			lightView = null;
			armylightView = null;
			imageBgView = null;
			imageTextView = null;
			return;
		}
		Item item = null;
		// Only the first entry of requirement group 0 is used, and the cast throws if that entry
		// is not an Item.
		List<Object> reqs = info.getRequirementInfo(0);
		if(reqs!=null && reqs.size()>0){
			item = (Item)reqs.get(0);
		}
		if(item==null){
			remove();
			lightView = null;
			armylightView = null;
			imageBgView = null;
			imageTextView = null;
			return;
		}
		
		// add light
		{
			// Both light images share these params, so they are stacked at the same centred spot.
			RelativeLayout.LayoutParams params =  ViewHelper.getParams2( Scale2x( 234 ), Scale2x( 232 ), null, new int[]{ RelativeLayout.CENTER_IN_PARENT, -1 } );
			lightView = ViewHelper.addImageViewTo(this, "ani-officerlvup-light.png", params );
			armylightView = ViewHelper.addImageViewTo(this, "ani-armylvup-light.png", params );
		}
		
		{
			// add image bg
			RelativeLayout.LayoutParams params =  ViewHelper.getParams2( Scale2x( 78 ), Scale2x( 78 ), null, new int[]{ RelativeLayout.CENTER_IN_PARENT, -1 } );
			imageBgView = ViewHelper.addUIView(this, 0, params );
			// Set before the caption is added, because the caption's layout rule looks up this id.
			imageBgView.setId(IMAGE_BG_VIEW_ID);
			Drawable image = DeviceInfo.getScaleImage( "warscene_itembase.png", DeviceInfo.DEFAULT_HOR_CHUCK_RECT );
			imageBgView.setBackgroundDrawable( image );
			{// add image

				ItemIconView itemIconView = new ItemIconView(false, false);

				RelativeLayout.LayoutParams param = ViewHelper.getParams2(Scale2x(44), Scale2x(44), 0, 0, Scale2x(12),
						0, new int[] { RelativeLayout.CENTER_HORIZONTAL, -1 });

				// The icon is filled from the item before it is attached to the tile.
				itemIconView.updateWithItem(item);

				imageBgView.addView(itemIconView, param);
			}
			
			// add name label
			{
				RelativeLayout.LayoutParams param = ViewHelper.getParams2( -2, -2, 0, 0, 0, Scale2x( 9 ), new int[]{ RelativeLayout.ALIGN_PARENT_BOTTOM, -1, RelativeLayout.CENTER_HORIZONTAL, -1 } );
				ViewHelper.addShadowTextViewTo(imageBgView, Color.BLACK, Color.WHITE, 10, item.name, param);
			 
			}
			
		}
		
		// add label
		{
			RelativeLayout.LayoutParams params =  ViewHelper.getParams2( Scale2x( 234 ), Scale2x( 40 ), null, new int[]{ RelativeLayout.BELOW, IMAGE_BG_VIEW_ID, RelativeLayout.CENTER_HORIZONTAL, -1 } );
			imageTextView = ViewHelper.addBorderTextViewToB(this, -0x66e, 0xff442813, 22, Language.LKString( "HIDE_QUEST_ITEM_FIND" ), params );
			imageTextView.setBackgroundDrawable(DeviceInfo.getScaleImage( "ani-wordbase-light.png" ));
		}
		// Called last because showAnimation dereferences all four view fields, which exist only on
		// this path.
		showAnimation();
	}
	private void showAnimation(){
		
		// Fade length in ms for the lights and the tile, and the start delay for the caption, so
		// the caption begins fading as the others finish.
		int alphaTime = 300;
		
		// light
		{
			// false keeps each child animation's own interpolator instead of sharing one.
			AnimationSet set = new AnimationSet(false);
			
			AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
			animation.setDuration( alphaTime);
			set.addAnimation(animation);
			
			// Pivot type 1 is RELATIVE_TO_SELF, so the pivot at 0.5, 0.5 is the image centre; each
			// turn takes 4000 ms and repeats until the view goes away.
			RotateAnimation animation2 = new RotateAnimation(0.0f, 360.0f, 1, 0.5f, 1, 0.5f);
			animation2.setDuration(4000);
			animation2.setRepeatCount(RotateAnimation.INFINITE);
			animation2.setRepeatMode(Animation.RESTART);
			set.addAnimation(animation2);
			
			
			lightView.startAnimation( set );
			// The same set runs on both lights, so they fade and spin in step.
			armylightView.startAnimation( set );
		}
		// image bg
		{
			AnimationSet set = new AnimationSet(false);
			
			AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
			animation.setDuration( alphaTime);
			set.addAnimation(animation);
			
			// Grows from zero to full size, pivoted at the tile's top-left corner, over 900 ms
			// while the fade ends at 300 ms.
			ScaleAnimation animation2 = new ScaleAnimation(0f,1,0f,1,Animation.RELATIVE_TO_SELF,0,Animation.RELATIVE_TO_SELF,0);
			animation2.setDuration(900);
			set.addAnimation(animation2);

			imageBgView.startAnimation( set );
		}
		// text
		{
			AnimationSet set = new AnimationSet(false);
			
			AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
			animation.setStartOffset( alphaTime );
			animation.setDuration(900);
			animation.setFillEnabled(true);
			// Fill-before holds the caption at alpha 0 during the 300 ms offset, so it does not
			// show at full opacity before its fade starts.
			animation.setFillBefore(true);
			set.addAnimation(animation);

			imageTextView.startAnimation( animation );
		}
		
		// Timeline: lights and tile fade by 300 ms, the tile finishes growing at 900 ms and the
		// caption at 1200 ms, so the finished scene stays for about 1.3 s before closing.
		postDelayed(new Runnable() {
			
			@Override
			public void run() {

				remove();
			}
		}, 2500);
		
	}
	private void remove(){
		// Clearing both shared fields resets the pending request that this overlay was built from.
		GameContext.getInstance().isNeedShowHideQuestItem = false;
		GameContext.getInstance().NeedShowHideQuestInfo = null;
		// From the constructor there is no parent yet to remove it from, so it is hidden as well.
		setVisibility(View.GONE);
		removeFromSuperView();
	}
	/**
	 * A tap closes the overlay before the timer and resets the same shared fields.
	 */
	@Override
	protected void doNormalClick(View view)
	{
		super.doNormalClick(view);
		
		GameContext.getInstance().isNeedShowHideQuestItem = false;
		GameContext.getInstance().NeedShowHideQuestInfo = null;
		removeFromSuperView();
	}
}
