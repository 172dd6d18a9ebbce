/*
 * Shows a full-screen black loading overlay for a CityView. It stretches a background image, spins
 * a grey circle behind a centered image, and shows a randomly picked loading tip in a strip along
 * the bottom. doOpenAnimation stops and hides the spinner, then fades the whole overlay out over
 * one second. After the fade it detaches the overlay from its parent and calls the delegate's
 * viewDidShow and then checkGameEvent. startAnimation restarts the spinner and shows the circle
 * and centered image again. It does not restore the overlay's alpha or reattach it.
 */
package com.ixtalin.ssg.view.city;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.engine.util.MathUtil;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.ssg.gameData.DesignData;
import com.ixtalin.ssg.util.Language;

import java.util.List;

public class LoadingResourceView  extends RelativeLayout {
    // UI
    private CityView  delegate;
	private ImageView circleImage;		
	/**
	 * Side length of the spinner image, used for both its width and height after UI scaling.
	 */
	public static final int CIRCLE_SIZE = UIMainView.Scale2x(60);
	private ImageView imageView;
	
	private ViewGroup hintView;
	
	
    // view init
    public LoadingResourceView(CityView view) {
        super(MainController.mainContext);
        // A clickable view consumes touches, so taps stop at the overlay instead of reaching the
        // city view underneath.
        this.setClickable(true);
        this.setBackgroundColor(Color.BLACK);
        this.delegate = view;
        this.setId(7778);
        
        RelativeLayout.LayoutParams params = ViewHelper.getParams2(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, null);
        ImageView imgView = ViewHelper.addImageViewTo(this, "bg-loading1.png", params);
        imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        
        params = ViewHelper.getParams2(CIRCLE_SIZE, CIRCLE_SIZE, null, RelativeLayout.CENTER_IN_PARENT,-1);
        circleImage = ViewHelper.addImageViewTo(this, "icon-circle-grey2.png", params);
        
       
        // Pivot is the image's own center (0.5, 0.5 relative to self), so the circle turns in
        // place. It makes one full turn every 5000 ms at a constant speed, forever.
        RotateAnimation rotate = new RotateAnimation(  0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f );
        rotate.setDuration(1000*5);
        rotate.startNow();
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        circleImage.startAnimation(rotate);
        
        params = ViewHelper.getParams2( UIMainView.Scale2x(67), UIMainView.Scale2x(57), null, RelativeLayout.CENTER_IN_PARENT,-1);
        imageView = ViewHelper.addImageViewTo(this, "bg-loading-zai.png",params);        
        
		// The bottom strip is a stretchable image spanning the full width. The tip text below is
		// added inside it, not inside the overlay itself.
		params = ViewHelper.getParams2(LayoutParams.MATCH_PARENT, UIMainView.Scale2x(60),0,0,0,0, RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
		hintView = ViewHelper
				.addStretchableImage(this, "bg-loading-white.png", params);
		
		
		params = ViewHelper.getParams2(LayoutParams.MATCH_PARENT, UIMainView.Scale2x(40), 0, 0,0, 0, RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
		TextView  textView = ViewHelper.addShadowTextViewTo(hintView, Color.BLACK, Color.WHITE, 14, getTipString(), Typeface.DEFAULT, params);
		textView.setGravity(Gravity.CENTER);
    }
    
    /**
     * Returns an empty string when the design data's tip list is null or empty. Otherwise it takes
     * the tip at the index given by MathUtil.random(tipCount) and puts the localized hint label
     * directly in front of it, with no separator.
     */
    private CharSequence getTipString() {
    	DesignData designData = DesignData.getInstance();
    	String tipString = "";
    	List<String> tips = designData.loadingTips;
    	if ( tips != null && tips.size() != 0 ) {
    		int tipCount = tips.size();
    		int index = MathUtil.random(tipCount);
    		String tip = tips.get(index);
    		tipString = String.format("%s%s", Language.LKString("UI_LOGIN_HINTS"), tip);
    	}
    	
		return tipString;
	}


	public void doOpenAnimation() {
    	// Posting queues the work on the UI thread's message queue, so callers on other threads
    	// can start the close sequence.
    	this.post(new Runnable() {
    		@Override
    		public void run() {
    			// The rotation repeats forever, so it is cleared explicitly before the circle is
    			// hidden.
    			circleImage.clearAnimation();
    			circleImage.setVisibility(View.INVISIBLE);
    			imageView.setVisibility(View.INVISIBLE);
    			AnimationListener listener = new AnimationListener() {
    				@Override
    				public void onAnimationStart(Animation animation) {

    				}


    				@Override
    				public void onAnimationRepeat(Animation animation) {
    				}


    				@Override
    				public void onAnimationEnd(Animation animation) {
    					// The overlay is removed, and the delegate notified, only when its parent
    					// is a ViewGroup; otherwise the fade ends with nothing else happening.
    					ViewParent parent = getParent();
    					if ( parent instanceof ViewGroup) {
    						final ViewGroup parentViewGroup = (ViewGroup) parent;
    						// Removal is deferred to a later UI-thread pass rather than done
    						// inside the animation callback. The delegate is called only after the
    						// overlay is gone, first viewDidShow and then checkGameEvent.
    						LoadingResourceView.this.post(new Runnable() {
    							@Override
    							public void run() {
    	    						parentViewGroup.removeView(LoadingResourceView.this);
    	    						delegate.viewDidShow();
    	    						delegate.checkGameEvent();
    							}
    						});
    					}
    				}
    			};
    			AlphaAnimation anim = new AlphaAnimation(1, 0);
    			anim.setDuration(1000L);
    			anim.setAnimationListener(listener );
    			LoadingResourceView.this.startAnimation(anim);
    		}
		});

    }

    /**
     * Each call builds a fresh infinite rotation, replacing any running one. The overlay's own
     * fade-out is not undone, so this only helps while the overlay is still attached and opaque.
     */
    public void startAnimation() {
	    	RotateAnimation rotate = new RotateAnimation(  0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f );
	        rotate.setDuration(1000*5);
	        rotate.startNow();
	        rotate.setRepeatCount(Animation.INFINITE);
	        rotate.setInterpolator(new LinearInterpolator());
	        circleImage.startAnimation(rotate);
	        circleImage.setVisibility(View.VISIBLE);
	        imageView.setVisibility(View.VISIBLE);
    }
    
}
