/*
 * Builds a horizontal number picker out of a SeekBar placed between a minus button and a plus
 * button, with either a value label on the right or a title on the left. The constructor adds the
 * label or title first, then the buttons, then the slider, because each later view is anchored by
 * id to views added before it. The SeekBar's progress holds the offset from minValue. Every
 * progress change runs changeUnitCount, which snaps the offset to a multiple of step, clamps the
 * result into [minValue, maxValue], stores it in value, refreshes the label and notifies listener.
 */
package com.ixtalin.ssg.gameUI.common;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.ssg.util.DeviceInfo;

public class ValueSlider extends UIMainView
{
    /**
     * Button size in scaled units; it is also used to centre the 10-unit icons over each button.
     */
    public static final int BTN_WIDTH = Scale2x(30);
    public static final int BTN_HEIGHT = Scale2x(30);

    /**
     * These ids are set on child views so that RelativeLayout rules such as LEFT_OF, RIGHT_OF and
     * ALIGN_LEFT can refer to them, so the four must stay distinct.
     */
    private static final int VALUE_LABEL_ID = 504;	// 显示数值
    public static final int BUTTON_MINUS_ID = 501;
    public static final int BUTTON_PLUS_ID = 502;

    private static final int TITLE_TEXT_ID = 503;

    /** 按钮边框空隙 */
    private int btnBorder = Scale2x(-1);

    /**
     * Progress runs from 0 to maxValue - minValue, not over the caller's range.
     */
    private SeekBar slider ;

    private int minValue = 0; // 用户设定的最小值
    private int maxValue = 0; // 用户设定的最大值
    /**
     * Written only by changeUnitCount; setValue(int) moves the slider and leaves the change
     * callback to update this field.
     */
    private int value = 0; // 当前值
    private int step = 1;

    /**
     * Called with the snapped value each time changeUnitCount runs; while it is null, nothing is
     * notified.
     */
    public IValueSliderListener listener = null;
    String title;
    TextView valueLabel;
    RelativeLayout.LayoutParams sliderRect ;
    
    public ValueSlider()
    {
        this(1, 100);
    }
    public ValueSlider(int min, int max)
    {
        this(null, min, max, true);
    }
    public ValueSlider(int min, int max, boolean showText)
    {
        this(null, min, max, showText);
    }
    public ValueSlider(String _title, int min, int max, boolean showText)
    {
        super();
        this.title = _title;
        addBackgroundImage();
        addButtonWithMinus(showText);
        addSlide(min, max);
        
        // 有标题时不创建数值标签
        if(!showText && valueLabel != null){
            valueLabel.setVisibility(View.GONE);
        }
    }

    /**
     * Swaps in the scaled bar and thumb images. The constructor does not call it, so callers that
     * want this look invoke it after construction.
     */
    public void setSeekBar(){
		slider.getProgressDrawable().getBounds();
		Drawable backIamge = DeviceInfo.getScaleImage("slider-bar.png", new Rect(13, 5, 13, 5));
		Rect newbound = new Rect(5, 0, 5, 0);
		backIamge.setBounds(newbound);
		slider.setProgressDrawable(backIamge);
		slider.setThumb(DeviceInfo.getScaleImage("bg-sbar-b.png"));
		slider.setThumbOffset(0);
    }
    private void addSlide(int min, int max)
    {
        int padding = Scale2x(10);
        sliderRect = ViewHelper.getParams2(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, null, new int[]{LEFT_OF, BUTTON_PLUS_ID, RIGHT_OF, BUTTON_MINUS_ID, CENTER_VERTICAL, RelativeLayout.TRUE});

        slider = ViewHelper.addCustomSlider(this, sliderRect);
        // Runs before the change listener is attached and asks for value 0, which is progress
        // -min; the SeekBar clamps progress into 0..max, so for a positive min the value starts at
        // min (1 for the no-argument constructor).
        setValue(0, min, max);
        SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				changeUnitCount();
			}
		};
		slider.setOnSeekBarChangeListener(seekListener);

        setTextValue(value);
    }

    /**
     * 按步长取整后更新当前值
     */
    protected void changeUnitCount()
    {
        // Rounds to the nearest multiple of step, with halves rounding up: with step 5, progress 7
        // gives (7+2)/5*5 = 5 and progress 8 gives 10. The SeekBar's own progress is left
        // unsnapped.
        int newValue = (slider.getProgress() + step / 2) / step * step ;
        newValue += minValue;
        if ( newValue < minValue) 
        {
            newValue = minValue;
        }
        // Snapping can overshoot the range: with min 1, max 100 and step 5, progress 98 gives 100
        // + 1 = 101, which is clamped to 100.
        if (newValue > maxValue )
        {
            newValue = maxValue ;
        }
        this.value = newValue;
        setTextValue(value);
        invokeListener();
    }

    private void invokeListener()
    {
        if (listener != null)
        {
            listener.sliderValueSelected(this, value);
        }
    }

    private void setTextValue(int newValue)
    {
        if (valueLabel != null)
        {
            valueLabel.setText(String.valueOf(newValue));
        }
    }

    
    private void addButtonWithMinus(boolean showText)
    {
    	LayoutParams params ;
    	LayoutParams sltParams ;
    	if(showText){
	        // With text shown, minus sits to the right of the title; plus goes left of the value
	        // label when there is no title, otherwise it goes at the right edge.
	        sltParams = ViewHelper.getParams2(BTN_WIDTH, BTN_HEIGHT, 0, 0, btnBorder, btnBorder, new int[] {RIGHT_OF, TITLE_TEXT_ID, CENTER_VERTICAL, RelativeLayout.TRUE});
	        if(null==title){
	        	params = ViewHelper.getParams2(BTN_WIDTH, BTN_HEIGHT, 0, 0, btnBorder, btnBorder, new int[] {LEFT_OF, VALUE_LABEL_ID, CENTER_VERTICAL, RelativeLayout.TRUE});
	        }else{
	        	params = ViewHelper.getParams2(BTN_WIDTH, BTN_HEIGHT, 0, 0, btnBorder, btnBorder, new int[] {ALIGN_PARENT_RIGHT, RelativeLayout.TRUE, CENTER_VERTICAL, RelativeLayout.TRUE});
	        }
    	}else{
    		// Without text, both buttons are pinned to the parent's edges.
    		sltParams = ViewHelper.getParams2(BTN_WIDTH, BTN_HEIGHT, 0, 0, btnBorder, btnBorder, new int[] {ALIGN_PARENT_LEFT, RelativeLayout.TRUE, CENTER_VERTICAL, RelativeLayout.TRUE});
    		params = ViewHelper.getParams2(BTN_WIDTH, BTN_HEIGHT, 0, 0, btnBorder, btnBorder, new int[] {ALIGN_PARENT_RIGHT, RelativeLayout.TRUE, CENTER_VERTICAL, RelativeLayout.TRUE});
    	}
        // The string "minusValue" matches the name of the public method below, and "plusValue"
        // likewise matches its method.
        ViewHelper.addButtonViewTo(this, this, "minusValue", BUTTON_MINUS_ID, "btn-round-sml.png", "", sltParams);
        // The icon is 10 units square, aligned to the button's top-left and inset by half the
        // width difference on both sides, which centres it horizontally.
        sltParams = ViewHelper.getParams2(Scale2x(10), Scale2x(10), (BTN_WIDTH - Scale2x(10)) / 2, 0, (BTN_WIDTH - Scale2x(10)) / 2, 0, new int[] {ALIGN_LEFT, BUTTON_MINUS_ID, ALIGN_TOP, BUTTON_MINUS_ID});
        ViewHelper.addImageViewTo(this, "slider-minus.png", sltParams);

        ViewHelper.addButtonViewTo(this, this, "plusValue", BUTTON_PLUS_ID, "btn-round-sml.png", "", params);
        sltParams = ViewHelper.getParams2(Scale2x(10), Scale2x(10), (BTN_WIDTH - Scale2x(10)) / 2, 0, (BTN_WIDTH - Scale2x(10)) / 2, 0, new int[] {ALIGN_LEFT, BUTTON_PLUS_ID, ALIGN_TOP, BUTTON_PLUS_ID});
        ViewHelper.addImageViewTo(this, "slider-plus.png", sltParams);
    }

    public void minusValue(View view)
    {
        // The target can fall below min or above max; the SeekBar clamps the progress and
        // changeUnitCount clamps the value. With value 10, step 5 and min 0, the progress becomes
        // 5 and the value 5.
        this.setValue(this.value - this.step);
    }

    public void plusValue(View view)
    {
        this.setValue(this.value + this.step);
    }

    private void addBackgroundImage()
    {
        LayoutParams params ;
        LayoutParams params2 ;
        params2 = ViewHelper.getParams2(Scale2x(50), Scale2x(20), btnBorder, btnBorder, btnBorder, btnBorder, new int[] {ALIGN_PARENT_RIGHT, RelativeLayout.TRUE, CENTER_VERTICAL, RelativeLayout.TRUE});
        params = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, btnBorder, btnBorder, btnBorder, btnBorder, new int[] {ALIGN_PARENT_LEFT, RelativeLayout.TRUE, CENTER_VERTICAL, RelativeLayout.TRUE});

        // With no title, the value label goes at the right; otherwise a title label goes at the
        // left, and its id anchors the minus button.
        if(null==title){
            
	        Rect chunk = new Rect(15, 15, 15, 15);
	        
	        Drawable image = DeviceInfo.getScaleImage("bg-troops-valuebase.png", chunk);
	        Typeface typeface =Typeface.DEFAULT_BOLD;
	        valueLabel = ViewHelper.addBorderTextViewTo(this, Color.WHITE, 12, "0", typeface, params2);
	        valueLabel.setGravity(Gravity.CENTER);	
	        valueLabel.setId(VALUE_LABEL_ID);
	        valueLabel.setBackgroundDrawable(image);
    	}else{
    		TextView valueLabel2 = ViewHelper.addShadowTextViewTo(this, Color.WHITE, Color.BLACK, 18, title, params);
    		int padding = Scale2x(5);
    		valueLabel2.setPadding(padding, 0, padding, 0);
    		valueLabel2.setId(TITLE_TEXT_ID);
    	}
    }

    public void setValue(int value)
    {
    	slider.setProgress(value-minValue);
    }

    public void setStep(int step)
    {
        // Rejecting steps below 1 keeps the division in changeUnitCount from dividing by zero. The
        // current value is not re-snapped until the progress next changes.
        if (step < 1 || step == this.step)
        {
            return;
        }

        this.step = step;
    }
    
    public int getStep()
    {
    	
    	return step;
    }

    /**
     * 取得当前值
     */
    public int getValue()
    {
        return this.value;
    }

    /**
     * 最大值
     */
    public int getMaxValue()
    {
    	return maxValue;
    }

    /**
     * 最小值
     */
    public int getMinValue()
    {
    	return minValue;
    }
    
    /**
     * 数值长度
     */
    public int getLength()
    {
    	return maxValue - minValue;
    }

    public void setValue(int defaultValue, int min, int max)
    {
        // An inverted range collapses to the single value min.
        if (max < min) 
        {
        	max = min ;
        }
        this.minValue = min;
        this.maxValue = max;
        this.slider.setMax(this.maxValue-this.minValue);
        
        setValue(defaultValue);
        // Called directly so that the value and label are recomputed for the new range even when
        // the progress itself did not move. With min 10, max 20 and default 15, the max becomes
        // 10, the progress 5 and the value 15.
        changeUnitCount() ;
    }
    
    public float getPercent()
    {
    	// An empty range returns 0, because the float division would otherwise give NaN for 0/0.
    	if (maxValue == minValue)
    	{
    		return 0 ;
    	}
    	// With min 1, max 101 and value 51, this gives 50/100 = 0.5.
    	return 1.0F * (value - minValue)/(maxValue-minValue);
    }

}
