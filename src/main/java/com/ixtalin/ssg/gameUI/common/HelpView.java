package com.ixtalin.ssg.gameUI.common;

import android.graphics.Color;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixtalin.engine.main.UIButton;
import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.engine.util.Screen;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.engine.widget.TextButton;
import com.ixtalin.ssg.util.Language;

/**
 * Two-page help overlay. A strip twice the screen width holds two screen-wide images and slides by
 * one screen width per page.
 */
public class HelpView extends UIMainView {
	 
	/**
	 * Static, so once any instance closes it stays true for the process. Only doClose sets it.
	 */
	private static boolean hasDoneHelp = false;
	public static boolean isHasDoneHelp() {
		return hasDoneHelp;
	}
	 
	private LinearLayout centerbgLayout ;
	private TextButton   nextBotton;
	private TextButton   preBotton;
	private UIButton     backButton;
	protected static int leftLayout = 0;//为centerbgLayout显示的左坐标
	/**
	 * Computed once when the class loads. For example, a screen width of 480 gives 960.
	 */
	private static final int SCREEN_FULL_WIDTH = Screen.screenWidth*2;
	
	public HelpView() {
		super();
		setBackgroundColor(Color.BLACK);
		LayoutParams param = ViewHelper.getParams2(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, null, new int[0]);
		LinearLayout  layout = new LinearLayout(getContext());
		addView(layout, param);
		
		// The strip is two pages wide, so each screen-wide image fills exactly one page.
		param = new LayoutParams(Screen.screenWidth*2, LayoutParams.MATCH_PARENT);
		centerbgLayout = new LinearLayout(getContext());
		layout.addView(centerbgLayout, param);
		centerbgLayout.setOrientation(LinearLayout.HORIZONTAL) ;
		System.out.println("start animation width:"+centerbgLayout.getWidth());
		param = new LayoutParams(Screen.screenWidth, LayoutParams.MATCH_PARENT);
		ViewHelper.addImageViewTo(centerbgLayout, "world-help1.png", param);
		param = new LayoutParams(Screen.screenWidth, LayoutParams.MATCH_PARENT);
		ViewHelper.addImageViewTo(centerbgLayout, "world-help2.png", param);
		param = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, Scale2x(10), 0, Scale2x(10)
				, new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE, RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE});
		// Both page buttons call doChangePage and are told apart by ids 241 and 242.
		nextBotton = ViewHelper.addTextButtonTo(this, 0, this, "doChangePage", Language.LKString("NEXT_PAGE"), param);
		nextBotton.setId(242);
		param = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Scale2x(10), 0, 0, Scale2x(10)
				, new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE});
		preBotton = ViewHelper.addTextButtonTo(this, 0, this, "doChangePage", Language.LKString("PRE_PAGE"), param);
		preBotton.setId(241);
		preBotton.setVisibility(View.GONE);
		addCloseButton();
	}
	/**
	 * The close button is only offered on page two. Going back to page one hides it again.
	 */
	public void doChangePage(View view)
	{
		int viewId = view.getId();
		if(viewId == 241)
		{
			showPreView(600);
			nextBotton.setVisibility(View.VISIBLE);
			preBotton.setVisibility(View.GONE);
			backButton.setVisibility(View.GONE);
		}
		if(viewId == 242)
		{
			showNextView(600);
			nextBotton.setVisibility(View.GONE);
			preBotton.setVisibility(View.VISIBLE);
			backButton.setVisibility(View.VISIBLE);
		}
	}
	
	public void  showPreView(int millis)
	{
		System.out.println("start animation");
		System.out.println("start animation left:"+centerbgLayout.getLeft());
		// A TranslateAnimation only moves the drawing. On end, the animation is cleared and the
		// strip is re-laid at its final place; without that it would snap back.
		TranslateAnimation anim = new TranslateAnimation(-Screen.screenWidth, 0, 0, 0);  
		anim.setDuration(millis);  
		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Page one always sits at x = 0.
				leftLayout = 0;
				int top = centerbgLayout.getTop();
				int height = centerbgLayout.getHeight();
				centerbgLayout.clearAnimation();
				centerbgLayout.layout(leftLayout, top, leftLayout+SCREEN_FULL_WIDTH, top+height);
			}
		});
		centerbgLayout.startAnimation(anim);  

	}
	
	public void  showNextView(int millis)
	{
		System.out.println("start animation");
		System.out.println("start animation left:"+centerbgLayout.getLeft());
		AnimationSet animationSet=new AnimationSet(true);  
		TranslateAnimation anim = new TranslateAnimation(0, -Screen.screenWidth, 0, 0);  
		animationSet.addAnimation(anim);  
		animationSet.setDuration(millis);  
		animationSet.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Shifts one screen left of the current position. For example, left 0 with width
				// 480 gives left -480 and right 480.
				leftLayout = centerbgLayout.getLeft()-Screen.screenWidth;
				int top = centerbgLayout.getTop();
				int height = centerbgLayout.getHeight();
				centerbgLayout.clearAnimation();
				centerbgLayout.layout(leftLayout, top, leftLayout+SCREEN_FULL_WIDTH, top+height);
			}
		});
		centerbgLayout.startAnimation(animationSet);  

	}
	
	
	private void addCloseButton()
	{
		backButton = ViewHelper.addBackButtonTo(this, this, "doClose",555);
		backButton.setVisibility(View.GONE);
	}
	
	public void doClose(View v)
	{
		// Set before removal so the flag holds even once the view is gone.
		hasDoneHelp = true;
		removeFromSuperView();
	}
}
