/*
 * Builds a confirmation dialog where the player picks a quantity on a ValueSlider and then presses
 * a single action button. It has three layouts: dismissing troops, recruiting troops at a per-unit
 * ResourceData cost, and selling or dropping a PlayerItem with unit-price and total-price labels.
 * Each constructor sizes the base view from rect, adds a title, an icon and the slider to
 * mainView, and registers itself as the slider's listener. Slider changes arrive in
 * sliderValueSelected, which refreshes the total label and any cost view, stores the value in
 * sliderValue and also writes it into the confirm button's id, so a click listener can read the
 * chosen count from the sender view.
 */
package com.ixtalin.ssg.view;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.ssg.gameData.city.ResourceData;
import com.ixtalin.ssg.gameData.item.PlayerItem;
import com.ixtalin.ssg.gameUI.CostView;
import com.ixtalin.ssg.gameUI.ItemIconView;
import com.ixtalin.ssg.gameUI.common.IValueSliderListener;
import com.ixtalin.ssg.gameUI.common.RVGUIUtil;
import com.ixtalin.ssg.gameUI.common.ValueSlider;
import com.ixtalin.ssg.util.Common;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;

public class ActionConfirmSliderView extends ActionConfirmView implements IValueSliderListener {
	/**
	 * Type codes for the last argument of the item constructor. Sell and Unkown share the price
	 * layout, and DismissArmy uses population captions. Any other code, such as ProduceArmy,
	 * leaves the captions and the icon name null.
	 */
	public static final int ActionConfirmTypeSell = 1;
	public static final int ActionConfirmTypeDismissArmy = 2;
	public static final int ActionConfirmTypeUnkown = 4;
	
	public static final int ActionConfirmTypeProduceArmy = 8;
	
	CostView costView;
	TextView priceLabel;
	TextView totalPriceLabel;
	/**
	 * Per-unit amount that sliderValueSelected multiplies by the slider value for the total label;
	 * only the item constructor sets it.
	 */
	int unitCount;
	ValueSlider valueSlider;
	/**
	 * Cost of one unit, set only by the recruiting constructor; sliderValueSelected scales it by
	 * the slider value for costView.
	 */
	ResourceData unitCost;
	/**
	 * Last value reported by the slider; it stays 0 until the first sliderValueSelected call.
	 */
	public int sliderValue = 0;
	
	/**
	 * Child ids that serve as RelativeLayout anchors; the slider and the labels use BELOW rules
	 * against the icon and the slider.
	 */
	private static final int ID_ICON_LAYOUT = 666;
	private static final int ID_COST_VIEW = 667;
	private static final int ID_VALUE_SLIDER = 668;
	
	/**
	 * Dismiss layout: the icon is badged with npcNumber, and the ValueSlider is created with 1 and
	 * npcNumber.
	 */
	public ActionConfirmSliderView(ViewGroup parentView, 
			String title,
			Drawable imageDrawable,
			int npcNumber,
			Rect rect,
			OnClickListener touchListener)
	{
		super(rect.width(), rect.height());
	
		listener = touchListener;
		addTitleView(title);		

		// add icon with count label

		int buttonWidth = Scale2x(60);
		int buttonHeigh = buttonWidth;
		RelativeLayout.LayoutParams params2 = ViewHelper.getParams2(buttonWidth, 
				buttonHeigh, 
				0, 
				0, 
				Scale2x(10), 
				0, 
				 new int[]{RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE});
		RelativeLayout layout2 = new RelativeLayout(getContext());
		layout2.setLayoutParams(params2);
		
		
		
		// The image is 55 units square inside the 60-unit container. The 60x20 count label is
		// pinned to the container's bottom-right corner, so it spans the full width and overlaps
		// the image's lower 15 units.
		int bgWidth = Scale2x(55);
		int bgHeight = bgWidth;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(bgWidth, bgHeight);
		ImageView bgView = new ImageView(getContext());
		bgView.setLayoutParams(params);
		bgView.setBackgroundDrawable(DeviceInfo.getScaleImage("icon-base-grey.png"));
		bgView.setImageDrawable(imageDrawable);

		layout2.addView(bgView);
		// This id lets the slider anchor below the container with a BELOW rule.
		layout2.setId(ID_ICON_LAYOUT);
		mainView.addView(layout2, params2);
		
		Typeface typeface = GAME_FONT;
		String valueText = String.valueOf(npcNumber);
		
		RelativeLayout.LayoutParams params3 = ViewHelper.getParams2(Scale2x(60), 
				Scale2x(20), 
				0, 
				0, 
				0, 
				0, 
				 new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE,
					RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE});
		TextView valueLabel = ViewHelper.addTextViewTo(layout2, Color.WHITE, 16, valueText, typeface, params3);
		valueLabel.setBackgroundDrawable(DeviceInfo.getScaleImage("bg-troops-valuebase.png"));
		valueLabel.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

		valueSlider = new ValueSlider(1, npcNumber);
		valueSlider.listener = this;
		
		// -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the slider spans the dialog width minus
		// its 30-unit side margins and takes its own height.
		buttonHeigh = -2;
		buttonWidth = -1;
		RelativeLayout.LayoutParams params4 = ViewHelper.getParams2(buttonWidth, 
		buttonHeigh, 
		Scale2x(30), 
		Scale2x(30), 
		Scale2x(10), 
		Scale2x(15), 
		 new int[]{RelativeLayout.BELOW, ID_ICON_LAYOUT});
		
		mainView.addView(valueSlider, params4);
		
		addActionButton(Language.LKString("UI_BARRACKS_DISMISS"));
		// The id starts at 1 and is overwritten with each slider value, so a click before any
		// slider change reports 1.
		confirmButton.setId(1);

		parentView.addView(this, new RelativeLayout.LayoutParams(-1, -1));
	}

	/**
	 * Recruiting layout with the same icon and slider arrangement. Here the badge shows
	 * haveSoldierUnactivated, the slider is created with 1 and total, the font is the bold system
	 * face, and singleRecruitingCost is kept as unitCost.
	 */
	public ActionConfirmSliderView(ViewGroup parentView, 
			String title,
			Drawable imageDrawable,
			ResourceData singleRecruitingCost,
			int haveSoldierUnactivated,
			int total, 
			Rect rect,
			OnClickListener touchListener)
	{
		super(rect.width(), rect.height());
	
		listener = touchListener;
		addTitleView(title);		

		// add icon with count label

		int buttonWidth = Scale2x(60);
		int buttonHeigh = buttonWidth;
		RelativeLayout.LayoutParams params2 = ViewHelper.getParams2(buttonWidth, 
				buttonHeigh, 
				0, 
				0, 
				Scale2x(10), 
				0, 
				 new int[]{RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE});
		RelativeLayout layout2 = new RelativeLayout(getContext());
		layout2.setLayoutParams(params2);
		
		
		
		int bgWidth = Scale2x(55);
		int bgHeight = bgWidth;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(bgWidth, bgHeight);
		ImageView bgView = new ImageView(getContext());
		bgView.setLayoutParams(params);
		bgView.setBackgroundDrawable(DeviceInfo.getScaleImage("icon-base-grey.png"));
		bgView.setImageDrawable(imageDrawable);

		layout2.addView(bgView);
		layout2.setId(ID_ICON_LAYOUT);
		mainView.addView(layout2, params2);
		
		Typeface typeface = Typeface.DEFAULT_BOLD;
		String valueText = String.valueOf(haveSoldierUnactivated);
		
		RelativeLayout.LayoutParams params3 = ViewHelper.getParams2(Scale2x(60), 
				Scale2x(20), 
				0, 
				0, 
				0, 
				0, 
				 new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE,
					RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE});
		TextView valueLabel = ViewHelper.addTextViewTo(layout2, Color.WHITE, 16, valueText, typeface, params3);
		valueLabel.setBackgroundDrawable(DeviceInfo.getScaleImage("bg-troops-valuebase.png"));
		valueLabel.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

		unitCost = singleRecruitingCost;
		
		valueSlider = new ValueSlider(1, total);
		valueSlider.listener = this;
		
		buttonHeigh = -2;
		buttonWidth = -1;
		RelativeLayout.LayoutParams params4 = ViewHelper.getParams2(buttonWidth, 
		buttonHeigh, 
		Scale2x(30), 
		Scale2x(30), 
		Scale2x(10), 
		Scale2x(15), 
		 new int[]{RelativeLayout.BELOW, ID_ICON_LAYOUT});
		
		mainView.addView(valueSlider, params4);
		
		addActionButton(Language.LKString("UI_BARRACKS_RECRUIT"));
		confirmButton.setId(1);

		parentView.addView(this, new RelativeLayout.LayoutParams(-1, -1));
	}
	
	/**
	 * Item layout. A positive count selects the sell text and builds unit and total price labels
	 * around the slider; a count of 0 or below gives the drop text and no price labels.
	 */
	public ActionConfirmSliderView(ViewGroup parentView, String title, PlayerItem item, int count, int maxCount, Rect rect, View.OnClickListener listener, int type) {
		super(rect.width(), rect.height());
		
		this.listener = listener;
		viewType = 128;
		addTitleView(title);
		
		String okText = count > 0 ? Language.LKString("UI_SELL") : Language.LKString("UI_DROP");
		addActionButton(okText);
		confirmButton.setId(1);
		
		String additionalStr = null;

		// Per-unit price, shown in the unit label and multiplied by the slider value for the
		// total.
		this.unitCount = count;
		
		int imageH = Scale2x(55);
		int imageW = Scale2x(55);
		// kept as the label width offset when the type sets none
		int iconOffsetX = (rect.width() - imageW) / 2;
		int imageTopMargin = Scale2x(10);
		RelativeLayout.LayoutParams imageParam = ViewHelper.getParams2(imageW, imageH, 0, 0, imageTopMargin, 0,
				new int[] {RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE});
		
		ItemIconView iconView = new ItemIconView(false, false);
		mainView.addView(iconView, imageParam);
		iconView.updateWithPlayerItem(item);
		iconView.setClickable(false);
		// Uses the same id as the icon container in the other layouts, so the slider and the unit
		// label anchor below it.
		iconView.setId(ID_ICON_LAYOUT);
		
		valueSlider = new ValueSlider(1, maxCount);
		valueSlider.listener = this;
		
		int buttonHeigh = Scale2x(40);
		int buttonWidth = -1;
		// The slider is 40 units high with a 35-unit top margin, which leaves room for the unit
		// price label that also sits below the icon.
		RelativeLayout.LayoutParams params4 = ViewHelper.getParams2(buttonWidth, 
		buttonHeigh, 
		Scale2x(15), 
		Scale2x(15), 
		Scale2x(35), 
		Scale2x(15), 
		 new int[]{RelativeLayout.BELOW, ID_ICON_LAYOUT});
		
		
		valueSlider.setId(ID_VALUE_SLIDER);
		mainView.addView(valueSlider, params4);

		
		if (count > 0) {
			String payText = null;
			String priceText = null;
			
			// Sell and Unkown use localized captions, the sell resource's icon and no width
			// offset. DismissArmy uses fixed captions, the population icon and a 20-unit offset.
			// Other types keep null captions and the centering offset computed above.
			switch (type) {
			case ActionConfirmTypeSell:
			case ActionConfirmTypeUnkown:
				payText = Language.LKString("ACTION_SELL_SINGLE_PRICE");
				priceText = Language.LKString("ACTION_SELL_TOTAL_PRICE");
				additionalStr = Common.getIconWithResourceID(item.getItem().sellType);
				iconOffsetX = 0;
				break;
			case ActionConfirmTypeDismissArmy:
				payText = "UNIT ARMY POPULATION";
				priceText = "TOTAL DISMISS COUNT"; 
				additionalStr = "icon-population.png";
				iconOffsetX = 20;
				break;
			default:
				break;
			}
			
			
			// Ids are pre-incremented from this base, so the unit label gets 0x10001 and the total
			// label 0x10002. Each caption anchors to the id assigned just before it.
			int viewId = 0x10000;
			Typeface typeface = GAME_FONT;
			// The label is 86 minus iconOffsetX units wide: 86 when selling and 66 when
			// dismissing. It sits below the icon with a 10-unit top margin, in the gap above the
			// slider.
			RelativeLayout.LayoutParams valueParam = ViewHelper.getParams2(Scale2x(86 - iconOffsetX), Scale2x(24), 0, 0, Scale2x(10), Scale2x(15),
					new int[]{RelativeLayout.BELOW, ID_ICON_LAYOUT, RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE});
			priceLabel = RVGUIUtil.addNewIconLabel(mainView, valueParam, additionalStr, String.valueOf(count));
			priceLabel.setId(++viewId);
			
			// The caption sits left of its value label, on the same baseline and 15 units away.
			RelativeLayout.LayoutParams descParam = ViewHelper.getParams2(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, 
					0, Scale2x(15), 0, 0, new int[] {RelativeLayout.ALIGN_BASELINE, viewId, RelativeLayout.LEFT_OF, viewId});
			ViewHelper.addTextViewTo(mainView, Color.BLACK, 14, payText, typeface, descParam);
			
			
			// The -12 top margin pulls the total label up so it overlaps the bottom of the slider.
			RelativeLayout.LayoutParams valueParam2 = ViewHelper.getParams2(Scale2x(86 - iconOffsetX), Scale2x(24), 0, 0, Scale2x(-12), Scale2x(15),
					new int[]{RelativeLayout.BELOW, ID_VALUE_SLIDER, RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE});
			// The total starts at count, which equals unitCount times 1.
			totalPriceLabel = RVGUIUtil.addNewIconLabel(mainView, valueParam2, additionalStr, String.valueOf(count));
			totalPriceLabel.setId(++viewId);
			
			RelativeLayout.LayoutParams descParam2 = ViewHelper.getParams2(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, 
					0, Scale2x(15), 0, 0, new int[] {RelativeLayout.ALIGN_BASELINE, viewId, RelativeLayout.LEFT_OF, viewId});
			ViewHelper.addTextViewTo(mainView, Color.BLACK, 14, priceText, typeface, descParam2);

			parentView.addView(this, -1, -1);
		}
	}

	// IValueSliderListener
	public void sliderValueSelected(ValueSlider slider, int value) {
		// The total shows unitCount times value; for example, a unit price of 5 with value 3 reads
		// 15. The label exists only in the item layout with a positive count.
		if (this.totalPriceLabel != null) {
			this.totalPriceLabel.setText(String.valueOf(unitCount * value));
		}
		
		// A value of 0 or below falls back to the single-unit cost instead of multiplying it.
		if (costView != null) {
			ResourceData cost = value > 0 ? ResourceData.multipleCost(unitCost, value) : unitCost;
			costView.updateWithCost(cost);
		}
		// The chosen value doubles as the confirm button's id, which the click listener can read
		// from the sender view.
		confirmButton.setId(value);
		sliderValue = value;
	}
	
	
	/**
	 * Maps 0 and 1 to the slider's child views with ids 501 and 502, 2 to the confirm button, and
	 * any other index to null.
	 */
	public View getButtonByIndex(int index){
		View view = null;
		switch (index) {
		case 0:
			view = valueSlider.findViewById(501);
			break;
		case 1:
			view = valueSlider.findViewById(502);
			break;
		case 2:
			view = confirmButton;
			break;
		default:
			break;
		}
		return view;
	}
	
	/**
	 * Returns the last value passed to sliderValueSelected, or 0 if the slider has not reported a
	 * value yet.
	 */
	public int getSliderViewValue()
	{
		return sliderValue;
	}
}
