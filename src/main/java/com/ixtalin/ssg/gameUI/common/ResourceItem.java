/*
 * A TextView that draws a resource bar in layers: a background strip, a fill whose width is
 * currentValue/maxValue, an icon square at the left, then the text through super.onDraw, then
 * optional additionText. The setValue overloads build the text and choose its colour, and they
 * store the cap that the fill width depends on. The constructors pick the layout: centred icon and
 * text, an officer variant with a caller drawable, or a bar with a fill image.
 */
package com.ixtalin.ssg.gameUI.common;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.view.Gravity;
import android.widget.TextView;

import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.engine.util.StringUtil;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.ssg.util.DeviceInfo;

public class ResourceItem extends TextView {
	
	public static final int DEFAULT_HEIGHT = UIMainView.Scale2x(25);

	public static final int FONT_SIZE = 9;
	public static final int RESOURCE_FILL_HEIGHT = UIMainView.Scale2x(13);
	public static final int COLOR_RES_BAR = Color.WHITE;
	public static final int COLOR_DEFAULT = Color.BLACK;
	public static final int COLOR_WHEN_EMPTY = Color.RED;
	public static final int COLOR_WHEN_FULL = Color.YELLOW;
    public static final int SUB_OFFSET = 1;
	
	/**
	 * The two bar backgrounds are shared by every instance and loaded once in the static block.
	 */
	private final static Drawable backgroundDrawable1;
	private final static Drawable backgroundDrawable;
	private final static Rect chunk1;
	private final static Rect chunk;
	
	static{
		chunk1 = new Rect(10, SUB_OFFSET, 10, SUB_OFFSET);
		backgroundDrawable1 = DeviceInfo.getScaleImage("bar-base-b.png", chunk1);	
		
		chunk = new Rect(10, 0, 8, 0);
		backgroundDrawable = DeviceInfo.getScaleImage("bar-resources-smla.png", chunk);
	}
	
	private Drawable resourceTypeImage = null;
	/**
	 * The round backing behind the icon is drawn only when neither isResBar nor isRoundBackHidden
	 * is set.
	 */
	private Drawable roundImage = DeviceInfo.getScaleImage("bar-resources-circle-a.png");
	private Drawable fillImage = null;
	private boolean isRoundBackHidden;
	
	private int currentValue = 0;
	private int maxValue = 0;
	private boolean showTips = false;
	private String showText;
	private TextPaint paint;
	
    private boolean showCap = false;
    private boolean showPercent = false;
    /**
     * Chooses StringUtil.formatValue over plain String.valueOf for both value and cap.
     */
    public boolean needFormatValue = true;

	protected Rect boundsRect = new Rect();
	
	/**
	 * The first draw with a nonzero height widens the left padding by that height so the text
	 * clears the icon. Setting this true again adds the height a second time.
	 */
	public boolean needSetPadding = true;
	
	public String additionText;
	public int additionTextColor;
    public int subOffset = SUB_OFFSET;
	public int resImageInset = UIMainView.Scale2x(2);
	public boolean isResBar = false;
	private boolean isofficer = false;
	
	public ResourceItem(String resourceImage, String str) {
		super(MainController.mainContext);
		this.setTextSize(FONT_SIZE);
		this.setTypeface(Typeface.DEFAULT_BOLD);
		this.setTextColor(Color.BLACK);
		this.setGravity(Gravity.CENTER);
		this.setPadding(UIMainView.Scale2x(1), UIMainView.Scale2x(4), UIMainView.Scale2x(6), UIMainView.Scale2x(4));
		this.resourceTypeImage = DeviceInfo.getScaleImage(resourceImage);
		this.setText(str);
		this.initTextPaint();
	}
	
	/**
	 * Sets isofficer, so the icon is drawn at a full h×h without inset. setValue(String) leaves
	 * maxValue at 0, so no fill appears until an int setValue supplies a cap.
	 */
	public ResourceItem(Drawable resourceImage, String fill, String str, int max, boolean showCap, boolean isResBar){
		super(MainController.mainContext);
		this.isResBar = isResBar;
		this.setTextSize(FONT_SIZE);
		this.setTypeface(Typeface.DEFAULT_BOLD);
		this.setTextColor(Color.BLACK);
		this.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		this.setPadding(2, 6, 6, 2);
		this.isofficer = true;
		this.resourceTypeImage = resourceImage;
		this.fillImage = DeviceInfo.getScaleImage(fill, new Rect(-1, -1, -1, -1));
		this.showCap = showCap;
		setValue(str);
		this.initTextPaint();
	}
	
	/**
	 * Passing max as the cap to setValue is what gives the fill a width ratio.
	 */
	public ResourceItem(String resourceImage, String fill, int current, int max, boolean showCap, boolean isResBar){
		super(MainController.mainContext);
		this.isResBar = isResBar;
		this.setTextSize(FONT_SIZE);
		this.setTypeface(Typeface.DEFAULT_BOLD);
		this.setTextColor(Color.BLACK);
		this.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		this.setPadding(2, 6, 6, 2);
		this.isofficer = false;
		this.resourceTypeImage = DeviceInfo.getScaleImage(resourceImage);
		this.fillImage = DeviceInfo.getScaleImage(fill, new Rect(-1, -1, -1, -1));
		this.showCap = showCap;
		setValue(current, max, false);
		this.initTextPaint();
	}
	
	public ResourceItem(String resourceImage, String str, boolean isRoundBackHidden){
		super(MainController.mainContext);
		this.isRoundBackHidden = isRoundBackHidden;
		this.setTextSize(FONT_SIZE);
		this.setTypeface(Typeface.DEFAULT_BOLD);
		this.setTextColor(Color.BLACK);
		this.setGravity(Gravity.CENTER);
		this.setPadding(UIMainView.Scale2x(1), UIMainView.Scale2x(1), UIMainView.Scale2x(6), 0);
		this.resourceTypeImage = DeviceInfo.getScaleImage(resourceImage);
		this.setText(str);
		this.initTextPaint();
	}
	
	public void setShowTips(String str){
		this.showText = str;
		this.showTips = true;
	}
	
	public ResourceItem(String resourceImage, int value) {
		this(resourceImage, "");
		setValue(value);
	}
	
	private void initTextPaint(){
		this.paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	    this.paint.setTextAlign(Paint.Align.CENTER);
	    this.paint.setStyle(Paint.Style.FILL);
	    this.paint.setTextSize(UIMainView.Scale2x(9));
	    this.paint.setTypeface(Typeface.DEFAULT_BOLD);
	}

	public void setResourceTypeImage(String image){
		this.resourceTypeImage = DeviceInfo.getScaleImage(image);
		invalidate();
	}
	
	public void setResourceTypeDrawable(Drawable drawable) {
		this.resourceTypeImage = drawable;
		this.invalidate();
	}
	
	public int getValue() {
		return this.currentValue;
	}
	
	/**
	 * A cap of −2 falls in the "cap < −1" branch, so the colour stays default or white whatever
	 * the value. If a fill image exists, a positive value over this negative cap is clamped to a
	 * zero-width fill.
	 */
	public void setValue(int value) {
		this.setValue(value, -2, false);
	}
	
	public void setValueWithColor(int value, int Color)
	{
		this.setValue(value, -2, false);
		this.setTextColor(Color);
	}
	
	public void setValue(String text){
		this.setText(text);
		this.setGravity(Gravity.CENTER);
	}
	
	/**
	 * Colour rules in order: a cap below −1 gives the default colour; otherwise a value of 0 gives
	 * red; a cap of −1 gives the default; value equal to cap gives yellow; anything else gives the
	 * default. With needFormatValue false, percent and showCap, (50, 100) yields "50%/100" in
	 * black (white on a res bar).
	 */
	public void setValue(int value, int cap, boolean percent) {
		this.currentValue = value;
		this.maxValue = cap;
		
		String sttr = "";
		if(showTips) {
			sttr += showText;
		}
		if(this.needFormatValue) {
			sttr += StringUtil.formatValue(value);
		}
		else {
			sttr += String.valueOf(value);
		}
        if(percent)
        {
            sttr += "%";
        }
		if(this.showCap) {
            if(this.needFormatValue) {
                sttr = sttr.concat("/").concat(StringUtil.formatValue(cap));
            }
            else {
                sttr = sttr.concat("/").concat(String.valueOf(cap));
            }
		}
		if(cap < -1) {
			if(isResBar)
			{
				this.setTextColor(COLOR_RES_BAR);
			}
			else
			{
				this.setTextColor(COLOR_DEFAULT);
			}
		}
		else {
			if(value == 0) {
				this.setTextColor(COLOR_WHEN_EMPTY);
			}
			else {
				if(cap == -1){
					if(isResBar)
					{
						this.setTextColor(COLOR_RES_BAR);
					}
					else
					{
						this.setTextColor(COLOR_DEFAULT);
					}
				}
				else{
					if(cap == value) {
						this.setTextColor(COLOR_WHEN_FULL);
					}
					else {
						if(isResBar)
						{
							this.setTextColor(COLOR_RES_BAR);
						}
						else
						{
							this.setTextColor(COLOR_DEFAULT);
						}
					}
				}
			}
		}
        
		this.setText(sttr);
		// Always centres the text, replacing the left gravity some constructors set.
		this.setGravity(Gravity.CENTER);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		int w = this.getWidth();
		int h = this.getHeight();

		// Everything, the text included, waits for a nonzero height.
		if(h > 0) {
			if(this.needSetPadding) {
				this.setPadding(this.getPaddingLeft() + h, this.getPaddingTop(), this.getPaddingRight(), this.getPaddingBottom());
				this.needSetPadding = false;
			}
			//画背景
            int v = 0;
			// The res-bar variant draws the shared base at alpha 255/5*2 = 102. In both variants,
			// when an icon exists the strip starts at h/2, under the icon's middle.
			if(isResBar)
            {
				if(backgroundDrawable != null) {
					if(resourceTypeImage != null) {
	                    v = h / 2;
					}
	                backgroundDrawable1.setBounds(v, UIMainView.Scale2x(5), w - subOffset * 5, h - UIMainView.Scale2x(3));
	                backgroundDrawable1.setAlpha(255 / 5 * 2);
	                backgroundDrawable1.draw(canvas);
				}
			}
            else
            {
            	if(backgroundDrawable != null) {
	                if(resourceTypeImage != null) {
	                    v = h / 2;
	                }
	                backgroundDrawable.setBounds(v, subOffset, w, h - subOffset);
	                backgroundDrawable.draw(canvas);
	            }
            }
			
			
			//画填充
			if((maxValue != 0) && (currentValue != 0) && (fillImage != null)) {
				int st = 8;
				if(resourceTypeImage != null) {
					st = h - 4;
				}
				int len = w - st - this.getPaddingRight();
                if(isResBar)
                {
                    len = w - subOffset * 5;
                }
				
				// The product is computed as a long so large values cannot overflow, and the
				// result is clamped to [0, len]. With w=200, h=40, an icon and right padding 6:
				// st=36, len=158, and current 30 of max 60 gives 79.
				int v1 = (int) Math.max(0, Math.min(len, (long) this.currentValue * len / this.maxValue));
				if(v1 < 0) {
					v1 = 0;
				}
				if(v1 > len) {
					v1 = len;
				}
                // On a res bar the fill's right edge is v1 itself, not st + v1.
                if(isResBar)
                {
                    st = h / 2;
                    this.boundsRect.set(st, UIMainView.Scale2x(5), v1, h - UIMainView.Scale2x(3));
                }
                else
                {
                	// Insets the fill by 9/34 of the height top and bottom: h=34 fills rows 9 to
                	// 25.
                	int resOffsetY = h * 9 / 34;
                    this.boundsRect.set(st, resOffsetY, st + v1, h - resOffsetY);
                }
				
				fillImage.setBounds(this.boundsRect);
				fillImage.draw(canvas);
			}
			
			//画资源
			if(resourceTypeImage != null){
				// The icon square is h×h at the left. A res bar enlarges it by 4·subOffset around,
				// then it is inset by resImageInset. The officer variant discards both and uses
				// 0,0,h,h.
				this.boundsRect.set(0, subOffset * 2, h, h);

				if(!isResBar && !isRoundBackHidden){
					roundImage.setBounds(this.boundsRect);
					roundImage.draw(canvas);
				}
                if(isResBar)
                {
                    this.boundsRect.set(subOffset * -4, subOffset * -2, subOffset * 4 + h, subOffset * 4 + h);
                }
                this.boundsRect.inset(resImageInset, resImageInset);
                
                if(!isofficer){
    				resourceTypeImage.setBounds(this.boundsRect);
                }
                else{
                	this.boundsRect.set(0, 0, h, h);
    				resourceTypeImage.setBounds(this.boundsRect);
                }
				
				resourceTypeImage.draw(canvas);
			}
			
			// Drawn after the background, fill and icon so the text sits on top.
			super.onDraw(canvas);
			
			if((additionText != null) && (additionText.length() != 0)) {
				// Centres additionText in the width left after the padding and one icon height.
				int sx = (w - this.getPaddingLeft() - h  - this.getPaddingRight()) >> 1;
				sx = this.getPaddingLeft() + sx + h;
				int sy = this.getPaddingTop();

				ViewHelper.drawCenterText(canvas, additionText, sx, sy, 0, h, additionTextColor, 0, this.paint, false, 0);
			}
		}
	}

}
