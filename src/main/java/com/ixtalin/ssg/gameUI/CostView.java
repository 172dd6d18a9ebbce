/*
 * Draws a horizontal cost strip: an optional title, then one circle-icon-and-bar cell per nonzero
 * resource in `cost`, then item icons with name and count labels, then an optional request label.
 * Each cell is drawn red when the city's current stock is below the cost. `updateUI` sizes the
 * view and rebuilds the item child views. `onDraw` paints the title, resource cells and request
 * straight onto the canvas. Both walk the resources in the same order with the same per-cell
 * widths, so the item icons start where the painted cells end. `mul` scales every shown amount.
 */
package com.ixtalin.ssg.gameUI;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextPaint;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.city.BuildingData;
import com.ixtalin.ssg.gameData.city.CityData;
import com.ixtalin.ssg.gameData.city.CityResource;
import com.ixtalin.ssg.gameData.city.ResourceData;
import com.ixtalin.ssg.gameData.item.Item;
import com.ixtalin.ssg.gameData.item.PlayerItem;
import com.ixtalin.ssg.gameUI.common.ResourceItem;
import com.ixtalin.ssg.gameUI.common.TileBGView;
import com.ixtalin.ssg.util.Common;
import com.ixtalin.ssg.util.DateUtil;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;

import java.util.ArrayList;

public class CostView extends TileBGView {
	public static final int CostFlagAll = 0xFFFF;
	
	public static final int	CostFlagMoney = 0x01, 			CostFlagEnergy = 0x01<<1, 
							CostFlagMaterial = 0x01<<2, 		CostFlagPopulation = 0x01 <<3,
							CostFlagGem = 0x01<<4,			CostFlagTime = 0x01<<5,
							CostFlagPiece = 0x01<<6,			CostFlagTiger = 0x01<<7,
							CostFlagSoul = 0x01<<8,		CostFlagBonusPoint = 0x01 <<9;
		
	/**
	 * Used both as the stretch insets of `barImage` and, through `CHUNK.right`, to trim the bar's
	 * right edge in `addCostInfo`.
	 */
	public static final Rect CHUNK = new Rect(10, 0, 8, 0);
	public static final int VIEW_FIX_HEIGHT = UIMainView.Scale2x(40);
	public final static int VIEW_MIN_HEIGHT = UIMainView.Scale2x(30);
	
	public static final int ITEM_ICON_SIZE = UIMainView.Scale2x(30);
	public static final int CIRCLE_SIZE = UIMainView.Scale2x(25);
	public static final int IMG_SIZE = UIMainView.Scale2x(25);

	public static final int TEXT_SPACE = UIMainView.Scale2x(8);
	public static final int MID_LABEL_SIZE = UIMainView.Scale2x(70);
	public static final int SMALL_LABEL_SIZE = UIMainView.Scale2x(50); 
	public static final int BIG_LABEL_SIZE = UIMainView.Scale2x(90); 
	public static final int TITLE_SPACE = UIMainView.Scale2x(10);
	
	public static final Rect ITEM_NAME_BG_RECT = new Rect(15, 15, 15, 15);
	private static Drawable REQUEST_BAR_IMAGE = DeviceInfo.getScaleImage("bar-resources-baronlya.png", DeviceInfo.DEFAULT_HOR_CHUCK_RECT);
	
	private TextView noNeedLabel = null;
    /**
     * Holds this view's own values, loaded through `cost.copy` or `cost.updateWithType`. Drawing
     * and sizing both read this field rather than the caller's object.
     */
    public ResourceData cost = new ResourceData();
	int labelSpacing;
    
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    
    
    Drawable goldImage = DeviceInfo.getScaleImage("icon-gold.png"),
    		materialImage = DeviceInfo.getScaleImage("icon-wood.png"),
    		energyImage = DeviceInfo.getScaleImage("icon-rice.png"),
    		gemImage = DeviceInfo.getScaleImage("icon-gem.png"),
    		tigerImage = DeviceInfo.getScaleImage("icon-tigerplant.png"),
    		soulImage = DeviceInfo.getScaleImage("icon-officerspirit.png"),
    		bonusPointImage = DeviceInfo.getScaleImage("icon-fen.png"),
    		populationImage = DeviceInfo.getScaleImage("icon-population.png"),
    		timeImage = DeviceInfo.getScaleImage("icon-clock.png");
    
    Drawable circle = DeviceInfo.getScaleImage("bar-resources-circle-a.png"),
    		barImage = DeviceInfo.getScaleImage("bar-resources-smla.png", CHUNK);

    private String pieceFormat = "";
    private String title = null;
    private int titleFontSize = 0;
    private TextPaint titlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private TextPaint requestPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private String request = null;
    private int requestColor = Color.BLACK;
    
    
    private Drawable iconBgDrawable = DeviceInfo.getScaleImage("icon-base-grey.png");
    private Drawable iconDrawable = null;
    private Drawable frameDrawable = null;
    private Rect iconRect = new Rect();
    
    
    
    /**
     * Multiplier applied to every shown amount, both the painted resource costs and the item label
     * counts. For example, `mul` 3 with gold 100 shows 300 and compares 300 against the stock.
     */
    public int mul = 1;
    private int textSpace;
    
    
    
    
    
	public CostView(ResourceData _cost) {
		this(_cost, false);
	}

	public CostView(ResourceData _cost, boolean showRedBg) {
		this(_cost, UIMainView.Scale2x(15), TITLE_SPACE, showRedBg);
	}
   
    public CostView(ResourceData _cost, int titleFontSize, int titleSpace) {
    	this(_cost, titleFontSize, titleSpace, false);
    }
    
	public CostView(ResourceData _cost,  int titleFontSize, int titleSpace, boolean showRedBg) {
		super(null);
		// `textSpace` and `titleFontSize` must be set before `initPaint` and `init`, because the
		// paints and the label widths use them.
		textSpace = titleSpace;
		this.titleFontSize = titleFontSize;
    	initPaint();
		setBackgroundColor(Color.TRANSPARENT);
		if (showRedBg) {
			setTileImage("base-red");
			setTitle(Language.LKString("UI_LOCK_NEED"));
		}
		// `init` sets `labelSpacing` before `updateWithCost`, since the width sums in
		// `getIconViewLeft` add it per cell.
		init(_cost, UIMainView.Scale2x(3));
	}
	
	private void initPaint () {
		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.LEFT);
		paint.setTextSize(UIMainView.Scale2x(9));
		paint.setFakeBoldText(true);
		
		titlePaint.setAntiAlias(true);
		titlePaint.setTextAlign(Paint.Align.LEFT);
		titlePaint.setTextSize(titleFontSize);
		titlePaint.setColor(Color.BLACK);
		ViewHelper.setDefaultShadow(titlePaint, Color.WHITE);

		requestPaint.setAntiAlias(true);
		requestPaint.setTextAlign(Paint.Align.LEFT);
		requestPaint.setTextSize(UIMainView.Scale2x(11));
		requestPaint.setColor(Color.BLACK);
		ViewHelper.setDefaultShadow(requestPaint, Color.GRAY);
	}
	
	/**
	 * Reruns `updateUI` because the title width moves the left margin of the first item icon. The
	 * equality test skips redundant relayouts.
	 */
	public void setTitle(String newTitle) {
		if (title == null || !title.equals(newTitle)) {
			title = newTitle;
			postInvalidate();
			updateUI();
		}
	}
	
	/**
	 * Only redraws and requests layout. `updateUI` overwrites `request` and `requestColor`
	 * whenever the cost carries a building requirement.
	 */
	public void setRequest(String newRequest) {
		if (request == null || !request.equals(newRequest)) {
			request = newRequest;
			postInvalidate();
			requestLayout();
		}
	}
	
	public void setRequestColor(int color) {
		requestColor = color;
		postInvalidate();
	}

	private void init(ResourceData _cost, int _spacing) {
		labelSpacing = _spacing;
		updateWithCost(_cost);
	}
	
	public void updateWithCost(ResourceData _cost) {
		cost.copy(_cost);
		updateUI();
	}
	
	/**
	 * Clears every field first, so the view shows exactly one cost type.
	 */
	public void updateWith(int costType, int costValue) {
		cost.reset();
		cost.updateWithType(costType, costValue);
		updateUI();
	}
	
	/**
	 * Rebuilds the whole layout from `cost`, so call it after any change to `cost`, `mul` or the
	 * title.
	 */
	public void updateUI() {
		// Only requirement slot 0 is read. A nonzero building type becomes a request label such as
		// the building name plus its level string, drawn red while the player's building level is
		// below the required level.
		int	buildingID = cost.getRequireBuindingType(0); 
		if (buildingID != 0) {
			int	level = cost.getRequireBuindingLevel(0);
			request = String.format("%s%s", Language.LKString("BUILDING_"+buildingID), BuildingData.getLevelString(level));
			
			GameContext context = GameContext.getInstance();
			int level1 = context.getBuildingLevel(buildingID);

			requestColor = level1 < level ? Color.RED : Color.WHITE;
		}
		
		// The returned width of the title and resource cells becomes the left margin of the first
		// item icon.
		int iconLeft = updateMinSize();
		
		// `iconViews` holds both the icons and the text labels from the last pass, so every item
		// child is removed before re-adding.
		for (View view : iconViews) removeView(view);
		iconViews.clear();
		
		if (cost.items != null) {
			boolean addRule = true;
			// IDs start at 0x02<<12 (8192), and each item takes two: the icon, then its label.
			// Icon 8192 gets label 8193. The next icon, 8194, is placed RIGHT_OF 8193, the
			// previous label.
			int id = 0x02<<12, space = UIMainView.Scale2x(4);
			GameContext context = GameContext.getInstance();
			for (PlayerItem pItem : cost.items) {
				Item item = pItem.getItem();
				if(item==null)
					continue;
				// The player's held count, used only for the colored "(held)" suffix.
				int itemCount = context.getItemCount(item.itemID);
				ItemIconView iconView = new ItemIconView(false, false);
				iconView.updateWithPlayerItem(pItem);
				LayoutParams lp = ViewHelper.getParams2(ITEM_ICON_SIZE, ITEM_ICON_SIZE, space, 0, 0, 0, new int[] {CENTER_VERTICAL, RelativeLayout.TRUE});
				
				if (addRule) {
					lp.leftMargin = iconLeft;
					addRule = false;
				} else
					lp.addRule(RIGHT_OF, id-1);
				
				iconView.setId(id++); 
				addView(iconView, lp);
				iconViews.add(iconView);
				
				lp = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, space, 0, 0, 0, new int[]{CENTER_VERTICAL, RelativeLayout.TRUE, RIGHT_OF, id-1});
				TextView text = ViewHelper.addShadowTextViewTo(this, Color.BLACK, Color.WHITE, 12, "", Typeface.DEFAULT, lp);
				text.setId(id++);
				int costCount = pItem.itemCount * mul;
				String itemName = item.name;
				CharSequence str;
				// With `updateColor`, cost 3 and held 5 show "Namex3(5)". Held 1 shows "Namex3(1)"
				// with the 1 in red via Html. Without `updateColor` only "Namex3" appears.
				if(updateColor){
					if (itemCount >= costCount)
						str = String.format("%sx%d(%d)", itemName, costCount, itemCount);
					else
						str = Html.fromHtml(String.format("%sx%d(<font color=#%s>%d</font>)", itemName, costCount, Common.getHexColorString(0xffff0000), itemCount));
				}else
					str = String.format("%sx%d", itemName, costCount);
				text.setText(str);
				iconViews.add(text);
			}
		}
		
		postInvalidate();
	}
	
	/**
	 * The minimum width covers the cells plus the request text plus horizontal padding. Item child
	 * widths are not included.
	 */
	private int updateMinSize() {
		int left = getIconViewLeft();
		int viewWidth = left + updateLabelWidth(request, requestPaint) + getPaddingRight() + getPaddingLeft();
		setMinimumWidth(viewWidth);
		setMinimumHeight(VIEW_MIN_HEIGHT);
		return left;
	}
	
	/**
	 * Must add cells in the same cases and with the same widths as `onDraw`/`addCostInfo`. For
	 * example, gold 100 and time 60000 with no title give (MID_LABEL_SIZE + labelSpacing) +
	 * (BIG_LABEL_SIZE + labelSpacing).
	 */
	private int getIconViewLeft() {							// blank before icon
		int offset = 0;
		offset += updateLabelWidth(title, titlePaint);
		
		int middle = MID_LABEL_SIZE;
		offset += updateWidth(middle, cost.gold);
		offset += updateWidth(middle, cost.material);
		offset += updateWidth(middle, cost.energy);
		offset += updateWidth(middle, cost.tiger);
		offset += updateWidth(middle, cost.officerSoul);
		offset += updateWidth(middle, cost.bonusPoint);
		offset += updateWidth(middle, cost.gem);
		middle = SMALL_LABEL_SIZE;
		offset += updateWidth(middle, cost.population);
		middle = BIG_LABEL_SIZE;
		offset += updateWidth(middle, cost.time);
		
		return offset;
	}

	/**
	 * Returns 0 for null or empty text. Otherwise it returns the measured text width plus
	 * `textSpace`, the gap after the label.
	 */
	private int updateLabelWidth(String label, TextPaint thePaint) {
		int offset = 0;
		if (label != null && label.length() != 0)
			offset = (int) (thePaint.measureText(label) + textSpace);
		return offset;
	}
	
	/**
	 * A cell takes width only when its cost is nonzero, mirroring the early return in
	 * `addCostInfo`.
	 */
	private int updateWidth(int space, int count) {
		int offset = 0;
		if (count != 0)
			offset = space + labelSpacing;
		return offset;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.save();
		canvas.translate(getPaddingLeft(), getPaddingTop());
		
		// The Integer.MAX_VALUE defaults make every stock count as sufficient when there is no
		// city data, so costs then draw black.
		int gold = Integer.MAX_VALUE,
			material = Integer.MAX_VALUE,
			energy = Integer.MAX_VALUE,
			tiger = Integer.MAX_VALUE,
			gem = Integer.MAX_VALUE,
			population = Integer.MAX_VALUE,
			officerSoul = Integer.MAX_VALUE,
			bonusPoint = Integer.MAX_VALUE;

		GameContext context = GameContext.getInstance();
		CityData city = context.city;
		if (city != null && city.cityResource != null) {
			CityResource res = city.cityResource;
			gold = res.gold;
			material = res.material;
			energy = res.energy;
			tiger = res.tiger;
			gem = res.gem;
			officerSoul = res.officerSoul;
			// Population is compared against free room, so cap 50 with 45 used gives 5.
			population = res.populationCap - res.population;
			bonusPoint=res.bonusPoint;
		}
		
		int offset = 0;
		offset += addLabel(canvas, title, Color.BLACK, offset, titlePaint);
		
		offset += addCostInfo(canvas, offset, CostFlagMoney, cost.gold, gold);
		offset += addCostInfo(canvas, offset, CostFlagMaterial, cost.material, material);
		offset += addCostInfo(canvas, offset, CostFlagEnergy, cost.energy, energy);
		offset += addCostInfo(canvas, offset, CostFlagTiger, cost.tiger, tiger);
		offset += addCostInfo(canvas, offset, CostFlagSoul, cost.officerSoul, officerSoul);
		offset += addCostInfo(canvas , offset, CostFlagBonusPoint , cost.bonusPoint, bonusPoint);
		offset += addCostInfo(canvas, offset, CostFlagGem, cost.gem, gem);
		offset += addCostInfo(canvas, offset, CostFlagPopulation, cost.population, population);
		// Time has no stock, so 0 is passed and `drawTextValue` forces black for it.
		offset += addCostInfo(canvas, offset, CostFlagTime, cost.time, 0);
		
		// The request label starts after the last item child's right edge plus `labelSpacing`.
		// Without item children it starts after the last cell.
		offset = addPieceInfo(canvas, offset);
		addLabel(canvas, request, requestColor, offset, requestPaint);
		
		canvas.restore();
	}
	
	private ArrayList<View> iconViews = new ArrayList<View>();
	public boolean updateColor = true;
	/**
	 * Returns a new absolute offset rather than a width to add, unlike `addLabel` and
	 * `addCostInfo`.
	 */
	private int addPieceInfo(Canvas canvas, int offset) {
		if (iconViews == null || iconViews.size() == 0)
			return offset;
		
		int count = iconViews.size();
		View view = iconViews.get(count-1);
		return view.getRight() + labelSpacing;
	}
	
	private void drawIconDrawable (Canvas canvas, Drawable d) {
		if (d != null) {
			d.setBounds(iconRect);
			d.draw(canvas);
		}
	}
	
	private int addLabel(Canvas canvas, String label, int color, int offset, TextPaint p) {
		int width = 0;
    	if (label != null && label.length() != 0 && p != null) {
    		p.setColor(color);
    		width = updateLabelWidth(label, p);
    		int y = getTextCenterY(p);
    		canvas.drawText(label, offset, y, p);
    	}
    	
    	return width;
	}

	/**
	 * Since `fm.top` is negative, (height - bottom - top) / 2 is the baseline that centers the
	 * glyph box vertically in the padded height.
	 */
	private int getTextCenterY(Paint p) {
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		Paint.FontMetrics fm = p.getFontMetrics();
    	return (int) (height - fm.bottom - fm.top) / 2;
	}
	
	/**
	 * Returns the horizontal space used: 0 for a zero cost, otherwise the cell width plus
	 * `labelSpacing`. This matches `updateWidth`.
	 */
	private int addCostInfo(Canvas canvas, int offset, int costType, int cost, int value) {
		if (cost == 0) return 0;
		
		
		
		cost *= mul;
		int longSpace = MID_LABEL_SIZE;
		
		if (costType == CostFlagPopulation)
			longSpace = SMALL_LABEL_SIZE;
		else if (costType == CostFlagTime)
			longSpace = BIG_LABEL_SIZE;

		// `py` centers the circle and `py1` centers the icon box in the full view height.
		int py = (getHeight() - CIRCLE_SIZE) >> 1;
		int py1 = (getHeight() - IMG_SIZE) >> 1;
		
		// The bar starts under the middle of the circle and ends at the cell's right edge. It is
		// inset one scaled pixel vertically, so the circle drawn next overlaps its left end.
		int offset2 = offset + CIRCLE_SIZE / 2;
		int right = offset + longSpace;
		int bottom = py1 + IMG_SIZE;
		
		int offset1 = UIMainView.Scale2x(1);
		barImage.setBounds(offset2, py1 + offset1, right, bottom - offset1);
		barImage.draw(canvas);
		circle.setBounds(offset, py, offset + CIRCLE_SIZE, py + CIRCLE_SIZE);
		circle.draw(canvas);

		int offset3 = (CIRCLE_SIZE - IMG_SIZE) >> 1;
		offset = offset + offset3;
		Drawable image = getImage(costType);
		if (image != null) {
			int i = UIMainView.Scale2x(2);
			// The icon is centered in the circle and shrunk by a scaled 2 pixels on each side.
			Rect rect = new Rect(offset, py1, offset + IMG_SIZE, bottom);
			rect.inset(i, i);
			image.setBounds(rect);
			image.draw(canvas);
		}
		
		String value1;
		if (costType == CostFlagPiece){
			value1 = pieceFormat;
		}else if(costType == CostFlagTime){
		      value1 = DateUtil.millisIntervalToNSString(cost);
		}else{
			value1 = String.valueOf(cost);
		}
		
		right -= CHUNK.right;
	    
		int top = getTextCenterY(paint) + UIMainView.Scale2x(1);
		// text starts right of the circle
		drawTextValue(canvas, costType , cost, value, value1, offset - offset3 + CIRCLE_SIZE + UIMainView.Scale2x(2), top);
		
		return longSpace + labelSpacing;
	}
	
	/**
	 * `value` is the stock and `cost` the multiplied cost. Only the color depends on them, while
	 * `cost1` is the already formatted text.
	 */
	private void drawTextValue(Canvas canvas, int costType, int cost, int value, String cost1, int left, int top) {
	    paint.setColor((costType == CostFlagTime)?Color.BLACK:getTextColor(value, cost));
		
		canvas.drawText(cost1, left, top, paint);
	}
	
	/**
	 * Any flag not listed, including `CostFlagTime`, falls back to the clock icon.
	 */
	private Drawable getImage(int costType) {
		switch (costType) {
		case CostFlagMoney:			return goldImage;
		case CostFlagMaterial:		return materialImage;
		case CostFlagEnergy:		return energyImage;
		case CostFlagPopulation:	return populationImage;
		case CostFlagGem:			return gemImage;
		case CostFlagTiger:			return tigerImage;
		case CostFlagSoul:			return soulImage;
		case CostFlagBonusPoint:	return bonusPointImage;
		default:					return timeImage;
		}
	}
 
	/**
	 * Red only while `updateColor` is on and the stock is below the cost. Equal amounts stay
	 * black.
	 */
	public int getTextColor(int value, int cost) {
		return updateColor&&value < cost ? Color.RED : Color.BLACK;
	}

	public void setMultiple(int m) {
		mul = m;
		updateUI();
	}
	
	/**
	 * Returns this whole view for any cost type.
	 */
	public View getCostLabel(int costType) {
		return this;
	}
}
