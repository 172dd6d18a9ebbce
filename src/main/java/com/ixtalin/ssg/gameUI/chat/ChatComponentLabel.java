/*
 * Stacks each string of the list as its own TextView, one under another, with one shared color,
 * size and typeface; the engine hooks below do nothing.
 */
package com.ixtalin.ssg.gameUI.chat;

import android.graphics.Typeface;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalin.engine.main.UIView;
import com.ixtalin.engine.render.Renderer;
import com.ixtalin.engine.util.ViewHelper;

import java.util.ArrayList;

public class ChatComponentLabel extends UIView{
	
	int tempViewID;
	
	public ChatComponentLabel(RelativeLayout.LayoutParams bgRect, ArrayList<String> stringArray, int color, Typeface myFont, int textSize) {
		
		setLayoutParams(bgRect);
		this.tempViewID = 1200;
		
		if(stringArray != null && stringArray.size() > 0){
			for(int i = 0; i < stringArray.size(); i++){
				// Label ids count up from 1200, and each label is placed BELOW the id one less,
				// the label added just before it, so the strings read in list order; the first
				// label points at 1199, which no label here carries.
				RelativeLayout.LayoutParams textRect = ViewHelper.getParams2(WRAP_CONTENT, WRAP_CONTENT, 0, 0, 2, 0, new int[]{RelativeLayout.BELOW, tempViewID - 1});
				TextView text = new TextView(getContext());
				text.setText(stringArray.get(i));
				text.setTextColor(color);
				text.setTextSize(textSize);
				text.setTypeface(myFont);
				text.setId(tempViewID);
				tempViewID++;
				addView(text, textRect);
			}
		}
		
	}
	
	@Override
	public void viewLogic() {

	}

	@Override
	public void render(Renderer renderer) {

	}

	@Override
	public void clean() {

	}

}
