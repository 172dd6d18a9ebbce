/*
 * Displays one inventory item as a tappable square: an icon over a grade-based base and frame,
 * with draw layering badges for stack count, level or max star, a new tag, the wearing officer's
 * name, an upgrade arrow, a dim layer, two tick marks, a pulsing selection frame and a select
 * prompt. Data arrives through updateWithPlayerItem (updateWithItem wraps an Item into a new
 * PlayerItem), which rebuilds background, frame, icon and count. Flag setters store state and call
 * postInvalidate so draw picks it up. A touch release clears the new mark, and a click opens an
 * info panel unless another click listener replaced this one.
 */
package com.ixtalin.ssg.gameUI;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.MethodInvokable;
import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.ssg.gameData.DesignData;
import com.ixtalin.ssg.gameData.GameConstant;
import com.ixtalin.ssg.gameData.item.Item;
import com.ixtalin.ssg.gameData.item.ItemType;
import com.ixtalin.ssg.gameData.item.PlayerItem;
import com.ixtalin.ssg.gameData.taskforce.OfficerData;
import com.ixtalin.ssg.gameUI.common.ButtonLightHandler;
import com.ixtalin.ssg.network.RequestSender;
import com.ixtalin.ssg.util.Common;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;
import com.ixtalin.ssg.view.chance.LotteryInfoView;

public class ItemIconView extends ImageButton implements View.OnClickListener, View.OnTouchListener, MethodInvokable,GameConstant {
	
	public static final String PNG_ITEM_EM="icon-base-grey.png";
	public static final String PNG_ITEM_BG = "icon-base-grey.png";
	public static final String PNG_ITEM_DEFAULT="icon-base-green.png";
	public static final int MAX_SELECTION_ALPHA =200;
	/**
	 * These drawables are loaded once for the class and shared by every instance, so draw sets
	 * bounds (and alpha where used) right before each draw call instead of relying on earlier
	 * values.
	 */
	private final static Drawable tickImage = DeviceInfo.getScaleImage("icon-tick.png");
	private final static Drawable SELECTED_DRAWABLE = DeviceInfo.getScaleImage("icon-base-selecting.png");
	private final static Drawable COUNT_BG = DeviceInfo.getScaleImage("bg-troops-valuebase.png");
	private final static Drawable STAR_DRAWABLE = DeviceInfo.getScaleImage("zb-star.png");
	private final static Drawable TICK_DRAWABLE = DeviceInfo.getScaleImage("icon-tick.png");
	private final static Drawable NEW_DRAWABLE = DeviceInfo.getScaleImage("commander-new.png");
	private final static Drawable FULL_STAR_DRAWABLE = DeviceInfo.getScaleImage("zb-star1.png");
	private final static Drawable UPGRADE_FLAG_DRAWABLE = DeviceInfo.getScaleImage("icon-uparrow.png");
	
	/**
	 * Text of the count badge; written only by setCount while showCount is true and not cleared by
	 * clearIconView, so it can hold an old value while the badge is hidden.
	 */
	public String count = null;
	public PlayerItem playerItem;
	public Item item;
	public boolean showCount;
	/**
	 * Colour of the count badge text; opaque white unless changed through setitemCountColor.
	 */
	public int countColor  = 0xFFFFFFFF;
	
	private Paint paint = null;
	public boolean isShowSelcetText = false;
	private boolean selected  = false;	// 是否选择了该道具，描边显示
	public boolean itemTicked = false;// 是否选择了，打对号
	public boolean showNewFlag = false;// 是否显示“新”标签
	private Drawable frameDrawable = null;
	
	/**
	 * Receives every touch event in onTouch, built with the selection alpha ceiling.
	 */
	private ButtonLightHandler lightHandler = new ButtonLightHandler(MAX_SELECTION_ALPHA);
	
	private int selectionAlpha = MAX_SELECTION_ALPHA;
	/**
	 * Milliseconds into the 800 ms pulse cycle of the selection frame, advanced in draw;
	 * preRenderTime holds the clock time of the previous selected frame.
	 */
	private int renderTime;
	private long preRenderTime = 0;
	boolean isEquipSlot;
	// 道具选中
	private boolean Itemselect = false;
	private boolean shouldDark = false;			// 是否该变暗
	
	public boolean isOfficerEquiped = false;	// 是否战法被佩戴
	private String officerName = "";			// 被佩戴的战法名称
	private RectF tempRect = new RectF();		
	/**
	 * isEquipSlot must be assigned before clearBackground, because getBackgroundImage reads it to
	 * pick the base image. Registering itself for both touch and click means a later
	 * setOnClickListener call replaces the built-in click behaviour while touch handling stays.
	 */
	public ItemIconView(boolean _showCount, boolean _isEquipSlot) {
		super(MainController.mainContext);
		this.showCount = _showCount;
		this.isEquipSlot = _isEquipSlot;
		paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextAlign(Paint.Align.CENTER);
        paint.setTypeface(GAME_FONT);
        paint.setFakeBoldText(true);
		clearBackground();
		this.setScaleType(ImageView.ScaleType.FIT_XY);
		this.setOnTouchListener(this);
		this.setOnClickListener(this);
		setDrawingCacheEnabled(false);
	}
	
	/**
	 * Does nothing when the flag is unchanged, so repeated calls force no redraw; turning
	 * selection on starts the self-repeating redraw in draw.
	 */
	public  void setItemSelected(boolean  itemSelected){
		if (this.selected  != itemSelected) {
			this.selected = itemSelected;
			if (selected) {
				selectionAlpha  = MAX_SELECTION_ALPHA;
			}
			postInvalidate();
		}
	}
	
	/**
	 * Overlays are painted in a fixed order after the button's own drawing, so later ones cover
	 * earlier ones: the dim layer darkens the count, stars, new tag, officer name and upgrade
	 * arrow, but not the ticks, selection frame or select prompt painted after it.
	 */
	public void draw(Canvas c) {
		super.draw(c);
		int width = getWidth();
		int height = getHeight();
		
		// 叠加边框
		if (this.frameDrawable != null) {
			this.frameDrawable.setBounds(0, 0, width, height);
			this.frameDrawable.draw(c);
		}
		
		if (showCount && count != null && COUNT_BG != null) {
			// Badge text is a fifth of the view width, padded by 6 px across and 4 px down, then
			// anchored 5% from the right and 8% from the bottom; in a 100 px view the text is 20
			// px and a 30 px wide badge starts at x = 100 - 30 - 5 = 65.
			paint.setTextSize(width/5);
			int w = (int) paint.measureText(count);
			int h = (int) (paint.descent() - paint.ascent());
			
			w = w + 6;
			h = h + 4;
			
			int x = (int) (width - w - width * 0.05f);
			int y = (int) (height - h - height * 0.08f);
			
			COUNT_BG.setBounds(x, y, x+w, y+h);
			COUNT_BG.setAlpha(MAX_SELECTION_ALPHA);
			COUNT_BG.draw(c);
			
			ViewHelper.drawCenterText(c, count, x, y, w, h, this.countColor, Color.TRANSPARENT, paint, false, 0);
		}
		
		// 如果是装备并且被打造过，就画出flag
		if (null != playerItem && playerItem.level > 0 && 
				playerItem.level < 11 && 
				STAR_DRAWABLE != null) {
			// Levels 1 to 10 draw a star holding the level number at the top-left, half the view
			// height in size; level 0 or below draws nothing, and 11 and above go to the full-star
			// branch next.
			int starSize = (int) (height * 0.5);
			int x = width/27;
			int y = height/27;
			paint.setTextSize(starSize*0.3f);
			STAR_DRAWABLE.setBounds(x, y, x + starSize, y + starSize);
			STAR_DRAWABLE.draw(c);
			
			ViewHelper.drawCenterText(c, String.valueOf(playerItem.level), x, y, starSize, starSize, Color.BLACK, Color.TRANSPARENT, paint, false, 0);
			
			paint.clearShadowLayer();
		}
		
		// 画满级星
		if (null != playerItem && playerItem.level > 10 && 
				FULL_STAR_DRAWABLE != null) {
			int starSize = (int) (height * 0.5);
			int x = width/27;
			int y = height/27;
			paint.setTextSize(starSize*0.3f);
			// Unlike the level star, the full star sits in the lower half: its top edge is
			// starSize rather than y, while its label is offset by starSize + y.
			FULL_STAR_DRAWABLE.setBounds(x, starSize, x + starSize, starSize*2);
			FULL_STAR_DRAWABLE.draw(c);
			
			String text = Language.LKString("MAX_STAR_LEVEL_TITLE");
			ViewHelper.drawCenterText(c, text, x, starSize + y, starSize, starSize, Color.WHITE, Color.TRANSPARENT, paint, false, 0);
			
			paint.clearShadowLayer();
		}		
		
		// 是否显示 “新” 标签
		if (showNewFlag && this.playerItem != null && this.playerItem.isNew) {
			// Needs both the showNewFlag switch and the item's own isNew mark, which onTouch
			// clears on release.
			int size  = (int) (height * 0.45f);
			int x = width /27;
			int y = 1;
			paint.setTextSize(size * .4f);
			NEW_DRAWABLE.setBounds(x, y, x + size, y + size);
			NEW_DRAWABLE.draw(c);
			
			ViewHelper.drawCenterText(c, Language.LKString("UI_NEW"), x, y, size, size, Color.WHITE, Color.TRANSPARENT, paint, false, 0);
		}
		
		// 被佩戴则显示佩戴者名字
		if (isOfficerEquiped && officerName != null) {
			// The name is centred horizontally near the bottom in text a sixth of the width;
			// updateWithPlayerItem resets the flag when the item has no officer.
			paint.setTextSize(width/6);
			int w = (int) paint.measureText(officerName);
			int h = (int) (paint.descent() - paint.ascent());
			int x = ((width - w) >> 1);
			int y = (int) (height - h - height * 0.08f);
			
			ViewHelper.drawCenterText(c, officerName, x, y, w, h, Color.WHITE, Color.TRANSPARENT, paint, true, Color.BLACK);
		}
		
		// 如果是升级中，就画出升级标志
		if (null != this.playerItem && this.playerItem.upgradeEndtime != 0 && 
				(this.playerItem.upgradeEndtime - MainController.gameTime > 0)) {
			// Shown only while the upgrade end time lies after MainController.gameTime; the arrow
			// box is a quarter of the width wide and three quarters of that tall, e.g. 24 by 18 px
			// in a 96 px view, at the top-right inset by Scale2x(2).
			int w = width / 4;
			int t = UIMainView.Scale2x(2);
			int b = t + w * 3 / 4;		// 根据高和width的比值计算
			int r = width - UIMainView.Scale2x(2);
			int l = r - w;
			UPGRADE_FLAG_DRAWABLE.setBounds(l, t, r, b);
			UPGRADE_FLAG_DRAWABLE.draw(c);
		}
		
		if (shouldDark) {
			// Paints a translucent black rounded rectangle over the whole view with the shared
			// text paint, changing that paint's colour.
			paint.setColor(Color.argb(120, 0, 0, 0));
			this.tempRect.set(0, 0, width, height);
			c.drawRoundRect(this.tempRect, UIMainView.Scale2x(2), UIMainView.Scale2x(2), paint);
		}
		
		if (Itemselect) {
			// Tick set through setItemselect, half the view wide in the top-right corner;
			// itemTicked draws a smaller one further down.
			int tickSize = width /2 ;
			int left = width - tickSize;
			tickImage.setBounds(left, 0, width, tickSize);
			tickImage.draw(c);
		}
		
		if (selected && SELECTED_DRAWABLE != null) {
			// The selection frame reaches past each edge by 21/146 of the size, e.g. 21 px on
			// every side of a 146 px view.
			int offsetX  = width * 21 / 146;
			int offsetY  = height * 21 / 146;
			
			SELECTED_DRAWABLE.setBounds(-offsetX, -offsetY, width + offsetX, height + offsetY);
			
			// 选中框的透明度随时间往返变化
			long time = System.currentTimeMillis();
			// On the first selected frame preRenderTime is 0, so the delta is the whole clock
			// value; the modulo below still keeps renderTime within 0 to 799.
			long timeDelta = time - preRenderTime;
			preRenderTime = time;

			final long max = 800;
			// renderTime folds into a triangle wave rising over 0 to 400 ms and falling over 400
			// to 800 ms, with alpha = temp * 200 / 400; at renderTime 600, temp is 200 and alpha
			// 100.
			renderTime = (int) ((renderTime + timeDelta) % max);
			int temp = renderTime;
			if (renderTime >= max / 2)
				temp = (int) (max - renderTime);
			this.selectionAlpha =(int) (temp * MAX_SELECTION_ALPHA / (max / 2));
			SELECTED_DRAWABLE.setAlpha(selectionAlpha);
			SELECTED_DRAWABLE.draw(c);
			
			// Schedules the next frame about 50 ms later, so the pulse keeps animating only while
			// selected stays true.
			postInvalidateDelayed(50 );
		}
		
		if (itemTicked && TICK_DRAWABLE != null) {
			int tickIconSize = (int) (width * 0.4f);
			TICK_DRAWABLE.setBounds(width - tickIconSize, 0, width, tickIconSize);
			TICK_DRAWABLE.draw(c);
		}
		// The prompt shows for an empty slot, meaning no player item or one with itemID of 0 or
		// less, and only when isShowSelcetText is set.
		if ((playerItem == null || (playerItem!=null&&playerItem.itemID <=0)) && isShowSelcetText) {
			paint.setTextSize(width/5);
			int w = (int) paint.measureText(Language.LKString("UI_CLIK_TO_SELECT"));
			int h = (int) (paint.descent() - paint.ascent());
			int x = ((width - w) >> 1);
			int y = (height - h)/2;
			ViewHelper.drawCenterText(c, Language.LKString("UI_CLIK_TO_SELECT"), x, y, w, h, Color.WHITE, Color.TRANSPARENT, paint, true,  Color.BLACK);
		}
	}
	
	private void setFrameDrawable(int grade){
		frameDrawable = Item.getFrameWidthGrade(grade);
	}

	/**
	 * Resets the base image for the current isEquipSlot and item, and drops the grade frame so
	 * draw skips it.
	 */
	private void clearBackground() {
		setBackgroundDrawable(getBackgroundImage());
		this.frameDrawable = null;
	}
	
	/**
	 * Equip slots use the grey base; other views use grey with no item bound and the grade
	 * background from Common otherwise.
	 */
	private Drawable getBackgroundImage() {
		// 灰色做为插槽底图
		return isEquipSlot ? DeviceInfo.getScaleImage(PNG_ITEM_EM)
				: ((item == null) ? DeviceInfo.getScaleImage(PNG_ITEM_BG) : Common.getIconBGWithGrade(item.grade));
	}
	
	private void setIcon(Item _item) {
		if(_item == null) {
			setImageDrawable(null);
		} else {
			this.setIconWithFileName(_item.getIconFilename());
		}
	}
	/**
	 * A null name clears the image; a missing file falls back to item-100.png, and if that also
	 * yields null the green default base is shown.
	 */
	public void setIconWithFileName(String fileName){
		if (fileName == null) {
			setImageDrawable(null);
		} else {
			Drawable iconImg = DeviceInfo.getScaleImage(fileName);
			if (iconImg == null) {
				iconImg = DeviceInfo.getScaleImage("item-100.png");
			}
			setImageDrawable(iconImg != null ? iconImg : DeviceInfo.getScaleImage(PNG_ITEM_DEFAULT));
		}
	}
	/**
	 * Equipment hides the count by setting showCount false without a redraw, and nothing here sets
	 * it true again, so a later stackable item on this view shows no count unless the public field
	 * is reset. Other types refresh the text only while showCount is true, then redraw.
	 */
	private void setCount(int count, ItemType itemType) {
		if (ItemType.ItemTypeEquipment == itemType){
			this.showCount = false;
		}else {
			if (showCount) {
					this.count = String.valueOf(count);
			}
			postInvalidate();
		}
	}
	/**
	 * Used when no item is bound; hides the count badge but leaves its text as it was.
	 */
	public void clearIconView() {
		this.showCount = false;
		clearBackground();
		setIcon(null);
	}
	/**
	 * Needs item bound first through updateWithPlayerItem, since it reads the item's type.
	 */
	public void updateCount(int count){
		setCount(count, item.getItemType());
	}
	
	/**
	 * Builds a new PlayerItem from the item's ID and the count, so both entry points share one
	 * update path.
	 */
	public void updateWithItem(Item _item, int count) {
		PlayerItem pItem = new PlayerItem(_item.itemID, count);
		
		updateWithPlayerItem(pItem);
	}
	
	public void updateWithItem(Item _item) {
		updateWithItem(_item, 0);		
	}
	
	/**
	 * Null unbinds everything and clears the officer flag. Otherwise the officer lookup runs
	 * first, then item is taken from the player item and background, frame, icon and count are
	 * rebuilt; the background must follow that assignment because getBackgroundImage reads item.
	 */
	public void updateWithPlayerItem(PlayerItem _playerItem) {
		
		playerItem = _playerItem;
		if (playerItem == null) {
			this.item = null;
			clearIconView();
			isOfficerEquiped = false;
		} else {
				// Assigns and tests the flag in one step; an officer ID of 0 or less clears it but
				// keeps the previous officerName, which draw ignores while the flag is false.
				if ((isOfficerEquiped = playerItem.officerID > 0)) {
				DesignData data = DesignData.getInstance();
				OfficerData officerData = data.getOfficerData(playerItem.officerID);
				this.officerName = officerData.officerName;
			}
			
			// getItem must return a non-null Item here, since its grade and type are read right
			// after.
			item = playerItem.getItem();
			
			setBackgroundDrawable(getBackgroundImage());		
			setPadding(0, 0, 0, 0);
			setFrameDrawable(item.grade);
			setIcon(item);
			setCount(_playerItem.itemCount, item.getItemType());
		}
	}
	
	/**
	 * -1 means no item is bound.
	 */
	public int getItemID(){
		return item == null ?  -1 :item.itemID ;
	}
	/**
	 * Returning false leaves the event unconsumed, so normal click handling still runs after the
	 * light effect and the new-mark reset; the server request goes out only when the item was
	 * marked new.
	 */
	public boolean onTouch(View view, MotionEvent event) {
		lightHandler.handleTouch(event, this);
		
		switch(event.getAction()) {
		case MotionEvent.ACTION_UP:
            if (playerItem != null ) {
            	if (playerItem.isNew) {
            		RequestSender.requestUpdateNewStauts(playerItem.bagPos);
            	}
            	playerItem.isNew = false;
            }
			break;
		}
		
		return false;
	}

	public void setShouldDark(boolean shouldDark) {
		this.shouldDark = shouldDark;
		postInvalidate();
	}
	
	public void setItemselect(boolean Itemselect) {
		this.Itemselect = Itemselect;
		postInvalidate();
	}
	
	public void setOfficerEquiped(boolean isOfficerEquiped) {
		this.isOfficerEquiped = isOfficerEquiped;
		postInvalidate();
	}
	private String methodName = null;
	private View.OnClickListener onClickListener;
	
	/**
	 * Keeps the method name that getInvokeMethod reports, alongside the listener.
	 */
	public void setOnClickListener(View.OnClickListener l,String methodName) {
		super.setOnClickListener(l);
		this.methodName = methodName;
		onClickListener= l;
	}
	public View.OnClickListener getOnClickListener(){
		return onClickListener;
	}
	
	public void setitemCountColor(int Color){
		countColor = Color;
		
	}	
	/**
	 * Remembers the listener for getOnClickListener; the constructor's call also goes through
	 * here, so this view starts as its own listener.
	 */
	@Override
	public void setOnClickListener(View.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
		super.setOnClickListener(onClickListener);
	}
	
	public String getInvokeMethod() {
		return methodName;
	}

	/**
	 * Acts only while this view is its own click listener: with a player item bound it adds a
	 * LotteryInfoView filled from it to the main view, and an empty slot does nothing.
	 */
	public void onClick(View v) {
		if (playerItem != null) {			
			LotteryInfoView infoView = new LotteryInfoView();	
			infoView.updateByObject(playerItem);
			MainController.mainView.addView(infoView);
		}
	}
	
}
