/*
 * Shows a map flag as frame set 51 of the "mapc_icon" sprite at half scale, with fragment 90
 * tinted by the flag colour. A bold white, black-outlined text label with the flag's name is drawn
 * centred 12 units above the actor's position.
 */
package com.ixtalin.ssg.gameActor;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.ixtalin.engine.openGL.ImageFont;
import com.ixtalin.engine.render.Renderer;
import com.ixtalin.ssg.util.DeviceInfo;

public class AllianceFlagActor extends SpriteActor {

	 
	ImageFont font;
 
	
	String flagName;
	public AllianceFlagActor(String flagName,int flagColor) {
		super("mapc_icon");
		font = null;
		setAnimation(51);
		sprite.setScaleSize(0.5f);
		setDisplayName(flagName);
		setFlagColor(flagColor);
		 
	}
	
	
 
	public void setFlagColor(int flagColor){
		 
		// OR-ing with 0xFF000000 forces full alpha on whatever colour DeviceInfo returns.
		sprite.setFragmentColor("mapc_icon",90 , 0xFF000000 | DeviceInfo.getFlagColor(flagColor));
	}
	 
	
	public void setDisplayName(String name){
		// Skips rebuilding the text font when the name is null or unchanged; because flagName
		// starts null, the first non-null name always builds one.
		if(name != null && !name.equals(flagName)){
			flagName = name;
			font = ImageFont.initWithText(name, Typeface.DEFAULT_BOLD, 20,Color.WHITE, 1, Color.BLACK);
		}
	}
	
	@Override
	public void draw(Renderer r) {
		super.draw(r);
		
		// The font stays null until a non-null name has been set, so no label is drawn before
		// that.
		if(font != null){
			font.drawString(r, 
							flagName
							, position.x, 
							position.y - 12, 
							Paint.Align.CENTER, 
							null);
		}
	}
 
	
	
	
	
	

}
