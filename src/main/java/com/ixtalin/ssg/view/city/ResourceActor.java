/*
 * Draws a bubble over a building that fills as the city's pending production of one resource type
 * grows, and collects that production when tapped. Each logic() tick calls updatePercent, which
 * reads the amount and its cap from the shared GameContext city resource, sets percent and, when
 * idle, shows the bubble only while percent is above zero. setSelectedResourceActor zeroes the
 * local pending amount, sends the collect request and starts the particle animation. While
 * isPlaying, draw shows a "+value" label and the particles, and logic hides the actor once the
 * emitter stops.
 */
package com.ixtalin.ssg.view.city;

import android.graphics.Color;
import android.graphics.Typeface;

import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.openGL.GLHelper;
import com.ixtalin.engine.openGL.ImageFont;
import com.ixtalin.engine.openGL.ParticleEmitter;
import com.ixtalin.engine.openGL.Texture2D;
import com.ixtalin.engine.render.Renderer;
import com.ixtalin.engine.util.MathUtil;
import com.ixtalin.ssg.gameActor.Actor;
import com.ixtalin.ssg.gameActor.BuildingActor;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.city.CityResource;
import com.ixtalin.ssg.network.RequestSender;
import com.ixtalin.ssg.sound.GameSound;
import com.ixtalin.ssg.util.DataConvertUtil;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;
import com.ixtalin.ssg.util.TDUtil;

import javax.microedition.khronos.opengles.GL10;

public class ResourceActor extends Actor
{
	/**
	 * Static, so every instance shares one bubble texture; its size also bounds the fill drawn in
	 * drawPercentImage.
	 */
	public static final Texture2D bgImage = Texture2D.initWithBitmap(DeviceInfo.getScaleBitmap("resources-bubble.png"));
	
	private Texture2D iconImage = null;
	
	public static final int ICON_OFFSET_Y = 10;
	public static final float SCALE_VALUE = 1f;
	
	public BuildingActor buildingOwner;
	
	/**
	 * Values 1, 2 and 3 pick the icon, fill colour and CityResource field; any other value falls
	 * back to the gold icon, the default fill and a collected value of 0.
	 */
	public int  resourceType = 0;
	public boolean isCollecting = false;
	public boolean isPlaying = false; 
	
	/**
	 * Each instance loads its own emitter, so several bubbles can animate at once.
	 */
	public ParticleEmitter emitter = ParticleEmitter.initWithXml("collect.par");
	
	public ResourceActor(int _resourceType)
	{
		super();
		
		resourceType = _resourceType;
		
		focusShow = true;
		
		String imgName = "icon-gold.png";
		switch(_resourceType)
		{
			case 1:
				imgName = "icon-gold.png";
				break;
			case 2:
				imgName = "icon-wood.png";
				break;
			case 3:
				imgName = "icon-rice.png";
				break;
			default:
				imgName = "icon-gold.png";
				break;
		}
		
		iconImage = Texture2D.initWithBitmap(DeviceInfo.getScaleBitmap(imgName));
		
		emitter.texture = iconImage;
		emitter.scale = SCALE_VALUE;
		
		this.visible = false;
	}
	
	/**
	 * Only showing the bubble clears both flags; hiding it leaves them as they are.
	 */
	public void setVisible (boolean _visible)
	{
		this.visible = _visible;
		if (_visible)
		{
			isCollecting = false;
			isPlaying = false;
		}
	}
	
	@Override
	public void draw(Renderer r)
	{
		if (this.visible)
		{
			// A bubble without an owner, or whose owner is in ruins, draws nothing, not even a
			// running collect animation.
			if (buildingOwner == null || buildingOwner.isRuins)
				return;
			float x = position.x;
			float y = position.y;
			GL10 gl = r.mGL;
			
			if (!isCollecting)
			{
				if (gl != null)
				{
					// bob the bubble up and down over a 14-frame cycle
					int p = 7;
					
					++drawCounter;
					int buoy = 0;
					// Traced: drawCounter 1..7 gives buoy 1..7, 8..14 gives buoy 6..0, and 15
					// resets to 0, so the offset rises and falls symmetrically.
					if (drawCounter > p * 2)
					{
						drawCounter = 0;
						buoy = 0;
					}
					else if (drawCounter > p)
					{
						buoy = p * 2 - drawCounter;
					}
					else
					{
						buoy = drawCounter;
					}
					y -= MathUtil.getMoveDistance( MathUtil.MoveType.kMoveType_Cubic_easeInout, buoy, 0, ICON_OFFSET_Y, p);
					
					GLHelper.setColor(gl, -1);
					bgImage.draw(gl, x, y);
					
					// The fill goes between the background and the icon so the icon stays on top.
					drawPercentImage(gl, x, y);
					
					GLHelper.setColor(gl, -1);
					iconImage.draw(gl, x, y - ICON_OFFSET_Y);
				}
			}
			
			if(isPlaying)
			{
				// numberPosY drops by one each drawn frame, so the label drifts one unit per frame
				// from the actor's y.
				font.drawStringCenter(r, resourceValue, x, numberPosY);
				numberPosY --;
				emitter.renderParticles(r.mGL);
			}
			
		}
	}
	
	
	
	
	
	/**
	 * Built once from the characters of the "+digits" strings that doCollectAnimation produces.
	 */
	private static final ImageFont font = ImageFont.initWithText("+1234567890", Typeface.DEFAULT_BOLD, 32, Color.WHITE, 4, Color.BLACK);
	
	private int numberPosY = 0;
	private String resourceValue = "";
	
	private boolean lockRatio;
	public int percent = 0;
	
	private void drawPercentImage(GL10 gl,float x, float y)
	{
		// Kept as the fill for types outside 1 to 3.
		int percentFillColor = Color.rgb(55, 211, 255);
		if(percent>0)
		{
			switch(resourceType)
			{
				case 1:
					percentFillColor = DataConvertUtil.getColor(0.886f, 0.769f, 0.227f, 1.0f);
					break;
				case 2:
					percentFillColor = DataConvertUtil.getColor(0.871f, 0.404f, 0.043f, 1.0f);
					break;
				case 3:
					percentFillColor = DataConvertUtil.getColor(0.047f, 0.533f, 0.922f, 1.0f);
					break;
				default:
					break;
			}
			
			GLHelper.setColor(gl, percentFillColor);
			int imageW = bgImage.mWidth;
			int imageH = bgImage.mHeight;
			// Example: bubble height 80 and percent 25 give h = 20 and y2 = 60, so the strip from
			// source row 60 down to 80 is drawn offset by 60 - 40 = 20 from the bubble's y.
			int h = imageH * percent / 100;
			int y2 = imageH - h;
			
			// draw only the bottom part of the bubble, filled up to the percentage
			bgImage.draw(gl, x, y + (y2 - 0.5f * imageH), 1, 1, 0, y2, imageW, h, imageW * 0.5f, 0);
		}
	}
	
	private int drawCounter = 0;
	@Override
	public void logic()
	{
		super.logic();
		updatePercent();
		emitter.update(MainController.instance().getTimeDelta());
		// setVisible(false) does not reset isPlaying, so it is cleared here to stop the label and
		// particles.
		if(!emitter.isActive() && isPlaying)
		{
			setVisible(false);
			isPlaying = false;
		}
	}
	
	public void doCollectAnimation(int _percent, int _value)
	{
		isPlaying = true;
		emitter.sourcePosition.set(position);
		// Duration runs from a quarter of the lifespan at 0 percent up to the full lifespan at
		// 100; e.g. lifespan 2 and 50 percent give 1.5 * 0.5 + 0.5 = 1.25.
		float factor = emitter.particleLifespan / 4;
		emitter.duration =  (emitter.particleLifespan - factor) * _percent / 100 + factor;
		emitter.start();
		numberPosY = (int)position.y;
		
		resourceValue = "+" + String.valueOf(_value);
	}

	public void setSelectedResourceActor()
	{
		// Ignores taps while a collection or its animation is already under way.
		if( !isPlaying && !isCollecting )
		{
			// Refreshed before the amount is zeroed, so the animation length reflects what is
			// being collected.
			updatePercent();
			
			GameContext context = GameContext.getInstance();
			CityResource r = context.city.cityResource;
			
			int value = 0;
			// Stays true after the animation ends, and updatePercent then leaves visibility alone
			// until setVisible(true) or setLockRatio(true) clears it.
			isCollecting = true;
			switch (resourceType) 
			{
			case 1:
				value = r.goldPdu;
				r.goldPdu = 0;
				GameSound.playSound(25);
				TDUtil.sendTDData(Language.LKString("TD_CLICK_GOLD"));
				break;
			case 2:
				value = r.materialPdu;
				r.materialPdu = 0;
				GameSound.playSound(26);
				TDUtil.sendTDData(Language.LKString("TD_CLICK_MATERIAL"));
				break;
			case 3:
				value = r.energyPdu;
				r.energyPdu=0;
				GameSound.playSound(27);
				TDUtil.sendTDData(Language.LKString("TD_CLICK_ENERGY"));
				break;
			default:
				break;
			}
			
			doCollectAnimation(percent, value);
			// The local amount is already zero when this request goes out.
			RequestSender.requestCollectResource(resourceType);
			
			// Requires buildingOwner to be set before the bubble is tapped.
			if( buildingOwner.showResouceHint )
				buildingOwner.showResouceHint = false;
		}
	}

	/**
	 * Locking forces the bubble visible at 100 percent; unlocking leaves visibility to the next
	 * updatePercent.
	 */
	public void setLockRatio(boolean lockRatio) 
	{
		this.lockRatio = lockRatio;
		if( this.lockRatio) 
			setVisible(true);
		
	}
	
	private void updatePercent() 
	{
		if( lockRatio )
		{
			percent = 100;
			setVisible(true);
		}
		else
		{
			int value = 0;
			int fullValue = 1;
			
			GameContext context = GameContext.getInstance();
			CityResource r = context.city.cityResource;
			
			switch (resourceType) 
			{
			case 1:
				value = r.goldPdu;
				fullValue = r.goldPduCap;
				break;
			case 2:
				value = r.materialPdu;
				fullValue = r.materialPduCap;
				break;
			case 3:
				value = r.energyPdu;
				fullValue = r.energyPduCap;
				break;
			default:
				break;
			}
			
			// A zero cap is treated as 1 to avoid dividing by zero. Integer division floors, e.g.
			// 30 of 120 gives 25, while 1 of 120 gives 0 and hides the bubble.
			if(fullValue==0) fullValue = 1;
			this.percent = value * 100 / fullValue ;
			
			if ( !isPlaying && !isCollecting )
	        {
				setVisible(percent > 0);
	        }
		}
	}

	
	
	
	
}
