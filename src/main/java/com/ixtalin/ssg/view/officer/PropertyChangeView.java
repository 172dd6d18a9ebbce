/*
 * Shows a compact badge with an officer's name and three signed stat changes, each drawn next to a
 * health, damage or speed icon. The constructor sets the stretched background and padding, adds
 * the name label and then the three value labels, and fills them only afterwards, because both
 * update methods write into those labels. doAnimation fades the badge in while it slides into
 * place, then fades it out and leaves it hidden.
 */
package com.ixtalin.ssg.view.officer;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.ssg.util.Common;
import com.ixtalin.ssg.util.DeviceInfo;

public class PropertyChangeView extends RelativeLayout {

	public static final int NAME_LABEL_ID = 65536;

	public static final int PROPERTY_VIEW_START_ID = 65537;

	private int[] values = new int[3];
	private TextView nameLabel;
	/**
	 * Sized from values so there is one label per stat change, indexed the same way as the icon
	 * list.
	 */
	private TextView[] valueLabels = new TextView[values.length];
	
	/**
	 * Last name shown; it is null until the first update, so the constructor's call always writes
	 * the label.
	 */
	private String name = null; 
	
	public PropertyChangeView(String officerName, int[] currentPropertyValue)
	{
		super(MainController.mainContext);
		
		setBackgroundDrawable(DeviceInfo.getScaleImage("bg-name-base.png", DeviceInfo.DEFAULT_CHUCK_RECT));
		int padding = UIMainView.Scale2x(10);
		int topAndBottomPadding = UIMainView.Scale2x(2);
		setPadding(padding, topAndBottomPadding, padding, topAndBottomPadding);
		
		addOfficerNameView();
		addPropertyView();
		
		updateOfficerName( officerName );
		updatePropertyValue( currentPropertyValue );
	}
	
	
	private void addPropertyView()
	{
		String[] drawables = new String[]{"icon-health.png", "icon-damage.png", "icon-speed.png"};
		int id = PROPERTY_VIEW_START_ID;
		int imageWH = UIMainView.Scale2x(20);
		LayoutParams params;
		for ( int i=0; i< drawables.length; i++)
		{
			String imageFilename = drawables[i];
			
			Drawable theImage = DeviceInfo.getScaleImage(imageFilename);
			// Bounds are required here because setCompoundDrawables draws at the drawable's
			// bounds, not at its intrinsic size.
			theImage.setBounds(0, 0, imageWH, imageWH);

			
			// Each label is placed right of the view whose id is one lower: the first (65537)
			// follows NAME_LABEL_ID (65536), and each later label follows the previous one, so the
			// row reads name, health, damage, speed.
			params = ViewHelper.getParams2(UIMainView.Scale2x(60), LayoutParams.WRAP_CONTENT, 0, UIMainView.Scale2x(4), 0, 0, new int[]{RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE,RelativeLayout.RIGHT_OF, id - 1});

			TextView label = ViewHelper.addTextViewTo(this, Color.BLACK, 12, "", Typeface.DEFAULT_BOLD, params);
			

			label.setCompoundDrawables(theImage, null, null, null);
			
			label.setId(id);
			id++;
			label.setSingleLine();
			valueLabels[i] = label;
		}
	}
	
	
	private void addOfficerNameView()
	{
		LayoutParams params = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, UIMainView.Scale2x(4), 0, 0, new int[]{RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE});

		TextView label = nameLabel = ViewHelper.addTextViewTo(this, Color.BLACK, 12, "", Typeface.DEFAULT, params);
		
		label.setId(NAME_LABEL_ID);
	}
	
	
	
	public void doAnimation()
	{
		// Over 300 ms the badge fades in while sliding down from two of its own heights above its
		// place. A fade-out of equal length starts 2000 ms in, and fillAfter keeps the badge
		// invisible when the animation ends.
		AnimationSet set = new AnimationSet(true);
		AlphaAnimation alpha1 = new AlphaAnimation(0,1);
		alpha1.setDuration(300);
		set.addAnimation(alpha1);
		
		TranslateAnimation transAnimate = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
																 TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
																 TranslateAnimation.RELATIVE_TO_SELF, -2.0f,
																 TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
		transAnimate.setDuration( alpha1.getDuration() );
		set.addAnimation(transAnimate);
		

		AlphaAnimation alpha2 = new AlphaAnimation(1,0);
		alpha2.setFillAfter(true);
		alpha2.setStartOffset(2000);
		alpha2.setDuration( transAnimate.getDuration() );
		
		set.addAnimation(alpha2);
		set.setFillAfter(true);
		
		this.startAnimation(set);
		
	}

	

	
	
	public void updateOfficerName(String officerName)
	{
		// The label is rewritten only when the name changes; once a name is set, a null argument
		// fails equals and sets the label to null.
		if ((this.name == null ) || (this.name.equals(officerName) == false ) )
		{
			this.name = officerName;
			nameLabel.setText(officerName);
		}
	}

	
	
	public void updatePropertyValue( int[] propertyValueArray )
	{
		// Null or wrong-length input is ignored, and the previously shown values stay on screen.
		if ( propertyValueArray == null )
		{
			return;
		}
		
		if ( propertyValueArray.length != values.length )
		{
			return;
		}
		
		// Copying into the field keeps later changes to the caller's array from altering the
		// stored values.
		System.arraycopy(propertyValueArray, 0, values, 0, values.length);
		
		for (int i = values.length-1; i >= 0; i-- )
		{
			int value = values[i];
			int color = 0;
			String text = null;
			// For example, 5 becomes "+5" in the add color, -3 becomes "-3" in the subtract color,
			// and 0 becomes "0" in black.
			if ( value > 0 )
			{
				text = String.format("+%d", value);
				color = Common.COLOR_ADD;
			}
			else
			{
				text = String.valueOf(value);
				color = (value == 0) ? Color.BLACK : Common.COLOR_SUB;
			}
			
			TextView label = valueLabels[i];
			label.setText(text);
			label.setTextColor( color );
		}
		
	}


	
}
