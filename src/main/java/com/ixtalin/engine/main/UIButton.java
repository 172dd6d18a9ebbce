/*
 * Image button whose setters turn scaled image paths into normal and pressed drawables, with
 * highlight drawing and touch feedback delegated to a ButtonLightHandler. It records its click
 * listener and an optional method name, which getInvokeMethod reports. It can also mirror itself
 * horizontally, or play an enlarge animation when a touch is released.
 */
package com.ixtalin.engine.main;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.ImageButton;

import com.ixtalin.engine.animation.EnlargeAnimationIn;
import com.ixtalin.engine.animation.EnlargeAnimationOut;
import com.ixtalin.ssg.gameUI.common.ButtonLightHandler;
import com.ixtalin.ssg.util.DeviceInfo;

public class UIButton extends ImageButton implements View.OnTouchListener, MethodInvokable
{
	public UIButton(Context context) 
	{
		super(context);
		
		// Padding is cleared so the image fills the whole button, and the button registers as its
		// own touch listener.
		setPadding(0,0,0,0);
		
		setOnTouchListener(this);
	}
	
	public UIButton()
	{
		// Needs MainController.init to have set mainContext first.
		this(MainController.mainContext);
	}
		
	public void setSimpleImage( String imagepath )
	{
		Drawable drawable = DeviceInfo.getScaleImage(imagepath);
	    setBackgroundDrawable( drawable);
	    
	    // The highlight takes chunkRect as it is at this call, so set it beforehand.
	    lightHandler.setLightImage( imagepath, chunkRect );
	}
	
	
	public void setLightImage( Drawable image )
	{
	    lightHandler.setLightImg(image);
	}
	
	/**
	 * chunkRect and paddingRect are read at call time, so set them before calling the string-based
	 * setters.
	 */
	public void setBackgroundImage(String strLeft,String strRight)
	{	
		setBackgroundImage( DeviceInfo.getScaleImage(strLeft,chunkRect,paddingRect),  DeviceInfo.getScaleImage(strRight,chunkRect,paddingRect));
	}
	
	/**
	 * A null normal image leaves the background unchanged. With only a normal image, the light
	 * handler's press effect gives touch feedback; with a pressed image, the state list shows it
	 * instead.
	 */
	public void setBackgroundImage(Drawable leftDrawable,Drawable rightDrawable)
	{
		if( leftDrawable == null )
		{
			return;
		}
		
		if(rightDrawable==null)
		{
		    setBackgroundDrawable(leftDrawable);
		    lightHandler.pressEffect = true;
		}
		else
		{
		    StateListDrawable drawable = new StateListDrawable();		 	
		    // The pressed state is added first because a StateListDrawable uses the first matching
		    // state set, and a pressed enabled button also matches the plain enabled set.
		    drawable.addState( View.PRESSED_ENABLED_STATE_SET, rightDrawable);		 	
		    drawable.addState( View.ENABLED_STATE_SET, leftDrawable);
		    
		    setBackgroundDrawable(drawable);
		    // 已有按下图片，关闭按下按钮的特效
		    lightHandler.pressEffect = false;
		}
	}
	
	public void setImage(String strLeft,String strRight)
	{
	    setImage( DeviceInfo.getScaleImage(strLeft,chunkRect,paddingRect),  DeviceInfo.getScaleImage(strRight,chunkRect,paddingRect));
	}
	
	/**
	 * Same state list as the background, but for the foreground image; a null left image with no
	 * pressed image clears it.
	 */
	public  void setImage(Drawable leftDrawable,Drawable rightDrawable)
	{
		if(rightDrawable==null)
		{
			setImageDrawable(leftDrawable);
		}
		else
		{
		    StateListDrawable drawable = new StateListDrawable();		 	
		    drawable.addState( View.PRESSED_ENABLED_STATE_SET, rightDrawable);		 	
		    drawable.addState( View.ENABLED_STATE_SET, leftDrawable);
		    setImageDrawable(drawable);
		}		
	}
	
	public Rect chunkRect = null;
	public Rect paddingRect = null;
	
	private View.OnClickListener  onClickListener;
	private String  onClickMethodName=null;
	
	/**
	 * The name is stored alongside the listener for getInvokeMethod; the one-argument setter keeps
	 * any earlier name.
	 */
	public  void setOnClickListener(OnClickListener l,String methodName)
	{
		setOnClickListener(l);
		onClickMethodName=methodName;
	}
	
	public View.OnClickListener getOnClickListener()
	{
		return onClickListener;
	}
	
	@Override
	public void setOnClickListener(OnClickListener l )
	{
		// Kept so getOnClickListener can return it.
		onClickListener = l;
		
		super.setOnClickListener(l);
	}
	
	public void replaceButtonImage(String bgPath,String bgTouchPath, String imgPath, String imgTouchPath )
	{
		setBackgroundImage( bgPath, bgTouchPath );
		setImage( imgPath, imgTouchPath );
	}
	
	public void replaceButtonImage(String imgPath, String imgTouchPath )
	{		
		setImage( imgPath, imgTouchPath );
	}

	@Override
	public String getInvokeMethod() 
	{
		return onClickMethodName;
	}
		
	
	/**
	 * 如果要选中的图片名字为null，意味着要把图片设为null
	 * @param selectedImg
	 */
	public void setSelectedImage(String selectedImg)
	{
	    Drawable selectedImage = DeviceInfo.getScaleImage(selectedImg);

	    if(selectedImage == null) {
	        setImageDrawable(null);
	    }
	    
        StateListDrawable drawable = new StateListDrawable();
        // The image shows only while the button is in the selected state.
        drawable.addState( View.SELECTED_STATE_SET, selectedImage);
        
	    setImageDrawable(drawable);
	}
	
	/**
	 * When true, the whole button, background and image, is drawn mirrored left to right.
	 */
	public boolean flipX = false;

	  /**
	   * Draws on the Canvas.
	   * 
	   * @param canvas is the Canvas.
	   * @see android.view.View#draw(android.graphics.Canvas)
	   */
	  @Override
	  public void draw(Canvas canvas)
	  {
	      if(flipX)
	      {
	          // Mirrors about the centre before drawing: on a button 100 pixels wide the pivot is
	          // 50, so a point at x 10 lands at x 90.
	          canvas.scale(-1.0f, 1.0f, this.getWidth()*0.5f, this.getHeight()*0.5f);
	      }
	      
	      super.draw(canvas);
	  }
	
	protected ButtonLightHandler lightHandler = new ButtonLightHandler();
	@Override
	protected void onDraw(Canvas canvas)
	{
		// Drawn before super.onDraw, so the highlight sits above the background but under the
		// image.
		lightHandler.drawLogic(this, canvas);
		
		super.onDraw(canvas);
	}
	
	private boolean isExclusiveTouch;
	@Override
	public boolean onTouch(View v, MotionEvent event) 
	{
		// On release, an exclusive-touch button plays a 500 ms EnlargeAnimationIn.
		if(isExclusiveTouch)
		{
			if(event.getAction() == MotionEvent.ACTION_UP)
			{
				AnimationSet ani = new AnimationSet(true);
				Animation aniOut = new EnlargeAnimationOut(500);
				Animation aniIn = new EnlargeAnimationIn(500);
				ani.addAnimation(aniIn);
				startAnimation(ani);
				
			}
		}
		lightHandler.handleTouch(event, this);
		// Returning false lets the event go on to the button's own touch handling, so clicks and
		// pressed states still work.
		return false;
	}
	
	
	public void setFlash(boolean isFlash)
	{
		if(lightHandler != null)
			lightHandler.setFlash(this, isFlash);
	}

	public void setExclusiveTouch(boolean isExclusiveTouch) {
		this.isExclusiveTouch = isExclusiveTouch;
		
	}
	
}
