/*
 * Static helpers that build reward displays inside a RelativeLayout container. Resource amounts
 * become ResourceItem labels, and reward items become ItemIconView icons, each optionally followed
 * by a name label on a scaled background. Each added view gets the next integer id and is placed
 * relative to the view whose id is one less, so the caller picks a starting id whose predecessor
 * is the view to anchor on. addRewardCommonView and addRewardItem both return the next unused id,
 * so a caller can chain them and have the item icons continue after the resource labels.
 */
package com.ixtalin.ssg.view.item;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.ssg.gameData.DesignData;
import com.ixtalin.ssg.gameData.GameConstant;
import com.ixtalin.ssg.gameData.item.Item;
import com.ixtalin.ssg.gameData.questMission.RewardData;
import com.ixtalin.ssg.gameUI.ItemIconView;
import com.ixtalin.ssg.gameUI.common.ResourceItem;
import com.ixtalin.ssg.util.DeviceInfo;

import java.util.ArrayList;

public class RewardViewDelegate implements GameConstant {
	public static final int 	ITEM_ICON_VIEW_ID = 2560;
	public static final int 	ITEM_NAME_VIEW_ID = 2561;
	public static final int 	ICON_SIZE		= UIMainView.Scale2x(30);
	public static final int 	ITEM_NAME_FONT_SIZE = 14;
	public static final int 	ITEM_NAME_COLOR = Color.rgb(74, 59, 40);
	public static final Typeface ITEM_NAME_FONT = GAME_FONT;
	/**
	 * Builds a self-contained row: the icon, with the name label to its right and vertically
	 * centred. The parent takes id tempID + 1, and the children use the fixed ids 2560 and 2561.
	 * Those fixed ids only need to be unique among siblings, because RIGHT_OF is resolved inside
	 * this parent.
	 */
	private static View 		getItemView(Item data, int itemCount, int tempID){		
		Context context = MainController.mainContext;
		RelativeLayout parentView = new RelativeLayout(context);		
		parentView.setId(tempID + 1);
		int tempSize = UIMainView.Scale2x(3);
		ItemIconView itemIconView = new ItemIconView(true, false);
		itemIconView.updateWithItem(data, itemCount);
		itemIconView.setId(ITEM_ICON_VIEW_ID);
		RelativeLayout.LayoutParams params1 = ViewHelper.getParams2(ICON_SIZE, ICON_SIZE, null, 
				new int[]{});
		parentView.addView(itemIconView, params1);
		TextView textView = new TextView(context);
		textView.setTextSize(ITEM_NAME_FONT_SIZE);
		textView.setTypeface(ITEM_NAME_FONT);
		textView.setTextColor(ITEM_NAME_COLOR);
		Rect rect = new Rect(15,15,15,15);
		Drawable nameback = DeviceInfo.getScaleImage("officer-name-base.png", rect, rect);
		textView.setBackgroundDrawable(nameback);
		textView.setText(data.name);
		textView.setId(ITEM_NAME_VIEW_ID);
		params1 = ViewHelper.getParams2(ViewGroup.LayoutParams.WRAP_CONTENT, 
				ViewGroup.LayoutParams.WRAP_CONTENT, tempSize, 0, 0, 0, 
				new int[]{RelativeLayout.RIGHT_OF, ITEM_ICON_VIEW_ID, RelativeLayout.CENTER_VERTICAL, -1});
		parentView.addView(textView, params1);
		return parentView;
	}
	
	/**
	 * Adds one label per nonzero entry of the common reward array. The entry's index picks the
	 * image, and its value becomes the text. Zero entries consume neither an id nor a grid slot.
	 * If data is null or every entry is zero, viewId is returned unchanged.
	 */
	public static int addRewardCommonView(ViewGroup contextView, RewardData data, int viewId, Rect rect, 
			int rowCount, boolean isBattleReward){
		if(data != null){						
			final int[] commonRewardArray = data.getCommonReward();
			int count = 0;
			int padding = UIMainView.Scale2x(3);
			for(int i = 0; i < commonRewardArray.length; i++){
				if(commonRewardArray[i] != 0){	
					RelativeLayout.LayoutParams layoutParams = ViewHelper.getParams2(
							UIMainView.Scale2x(80), ResourceItem.DEFAULT_HEIGHT, rect, new int[]{});			
					// Wrapping example with rowCount 3: counts 0, 3 and 6 go BELOW the previous
					// label and start a new row, while counts 1, 2, 4 and 5 go RIGHT_OF it and
					// share its top edge. When rowCount is 0 or less, everything stays on one
					// line, vertically centred.
					if(rowCount > 0 && count % rowCount == 0 ){
						layoutParams.addRule(RelativeLayout.BELOW, viewId - 1);
					}
					else{
						layoutParams.addRule(RelativeLayout.RIGHT_OF, viewId - 1);
						if(rowCount > 0){
							layoutParams.addRule(RelativeLayout.ALIGN_TOP, viewId - 1);
						}
						else{
							layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
						}						
					}

					// Battle rewards discard the params built above and ignore rowCount. The first
					// label goes below the anchor, and each later one goes right of its
					// predecessor with a left margin of 15 × padding.
					if(isBattleReward){
						if(count == 0){							
							layoutParams = ViewHelper.getParams2(UIMainView.Scale2x(80), ResourceItem.DEFAULT_HEIGHT, rect, new int[]{});
							layoutParams.addRule(RelativeLayout.BELOW, viewId - 1);
						}
						else{
							layoutParams = ViewHelper.getParams2(UIMainView.Scale2x(80), ResourceItem.DEFAULT_HEIGHT, rect, new int[]{});
							layoutParams.addRule(RelativeLayout.RIGHT_OF, viewId - 1);
							layoutParams.setMargins(padding * 15, 0, 0, 0);
						}						
					}
					// count tracks only the labels shown, not the array index, so row breaks
					// follow the visible labels.
					count++;
					ResourceItem rewardLabel = new ResourceItem(RewardData.getRewardTypeImage(i),
							String.valueOf(commonRewardArray[i]));
					rewardLabel.setId(viewId);
					contextView.addView(rewardLabel, layoutParams);
					viewId++;
				}
			}		
		}
		
		return viewId;
	}
	
	/**
	 * rewardItemList is flat pairs, [id, count, id, count, ...]. Halving its size with >> 1 drops
	 * a trailing odd element; for example, size 5 gives 2 items. Ids unknown to DesignData are
	 * skipped without consuming an id.
	 */
	public static int addRewardItem(ViewGroup contextView, RewardData data, int tempID, Rect rect, boolean horizontal, boolean addName){
		if(data != null){
			ArrayList<Integer> rewardItemList =  data.getRewardItem();
			final int itemSize = rewardItemList.size() >> 1;
			DesignData designData = DesignData.getInstance();
			for(int i = 0; i < itemSize; ++i){
				final int pos = i << 1;
				final int itemID = rewardItemList.get(pos);
				final int itemCount = rewardItemList.get(pos + 1);
				Item data3 = designData.getItemData(itemID);
				if(data3 == null){
					continue;
				}
				int tempSize = UIMainView.Scale2x(3);
				RelativeLayout.LayoutParams params1 = ViewHelper.getParams2(ICON_SIZE, ICON_SIZE, rect, 
						new int[]{});
				int align = horizontal ? RelativeLayout.RIGHT_OF : RelativeLayout.BELOW;
				// tempID - 1 is the last view this loop added (the previous icon, or its name
				// label when addName is set), or the caller's anchor for the first item.
				params1.addRule(align, tempID - 1);
				// The small left margin is set only when names are off; with names, each icon
				// follows the previous name label directly.
				if(!addName){
					params1.setMargins(tempSize, 0, 0, 0);
				}
				if(horizontal){
					params1.addRule(RelativeLayout.CENTER_VERTICAL,-1);
				}
				ItemIconView itemIconView = new ItemIconView(true, false);
				itemIconView.updateWithItem(data3, itemCount);
				// The icon takes one id and its name label takes one more. Example: tempID 100
				// with two named items assigns 100–103 and returns 104.
				itemIconView.setId(tempID++);
				contextView.addView(itemIconView, params1);
				if(addName){
					TextView iconText = new TextView(MainController.mainContext);
					iconText.setTextSize(ITEM_NAME_FONT_SIZE);
					iconText.setTypeface(ITEM_NAME_FONT);
					iconText.setTextColor(ITEM_NAME_COLOR);
					Rect rect1 = new Rect(15,15,15,15);
					Drawable nameback = DeviceInfo.getScaleImage("officer-name-base.png", rect1, rect1);
					iconText.setBackgroundDrawable(nameback);
					iconText.setText(data3.name);
					params1 = ViewHelper.getParams2(ViewGroup.LayoutParams.WRAP_CONTENT, 
							ViewGroup.LayoutParams.WRAP_CONTENT, tempSize, 0, 0, 0, 
							new int[]{RelativeLayout.RIGHT_OF, tempID-1, RelativeLayout.ALIGN_BOTTOM, tempID-1});
					contextView.addView(iconText, params1);	
					// The id is set after addView. RelativeLayout resolves rules at layout time,
					// so the next item's RIGHT_OF/BELOW on tempID - 1 still finds this label.
					iconText.setId(tempID++);
				}							
			}		
		}
		
		return tempID;
	}
}
