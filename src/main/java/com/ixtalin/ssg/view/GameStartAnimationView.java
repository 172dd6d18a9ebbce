/*
 * Shows a logo splash and then hands off to the game start stage. A layout resolved by name is
 * inflated over a white background, and its logo fades in. A background thread waits about two
 * seconds, then posts a two-second fade-out to the UI thread. When that fade-out ends, the view
 * queues STAGE_GAME_START. The render, logic and clean methods are empty because Android view
 * animations do all the work.
 */
package com.ixtalin.ssg.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.ixtalin.engine.main.ActionManager;
import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.render.Renderer;
import com.ixtalin.engine.util.LogUtil;
import com.ixtalin.ssg.main.GameStage;
import com.ixtalin.ssg.main.GameView;
import com.ixtalin.ssg.util.ResourceUtil;

public class GameStartAnimationView extends GameView implements Animation.AnimationListener{
	/**
	 * 公司logo界面
	 */
	public GameStartAnimationView(){
		setBackgroundColor(Color.WHITE);
		doGameStartAnimation();
	}
	
	// 登陆游戏开始动画
	private void doGameStartAnimation(){
		Activity mainActivity = MainController.mainActivity;
		
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		
		// The layout and the logo view ID are looked up by name at runtime through ResourceUtil.
		View view = View.inflate(mainActivity, ResourceUtil.getResourceID("layout", 
				"youmi_lakoo_logo_layout", mainActivity), null);
		
		this.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		final ImageView logoImageView = (ImageView) view.findViewById(ResourceUtil.getResourceID("id", 
				"logoImageView", mainActivity));
		
		AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setStartOffset(200);
		animation.setDuration(1500);
		logoImageView.startAnimation(animation);
		
		// Waits off the UI thread, so the fade-in keeps running while the delay passes.
		new Thread(){
			public void run() {
				super.run();
				long timeA = System.currentTimeMillis();
				
				// Nothing runs between the two timestamps, so useTime is close to 0 and the thread
				// sleeps for nearly the full 2000 ms.
				int useTime = (int) (System.currentTimeMillis() - timeA);

				LogUtil.error("useTime = " + useTime);
				// logo至少显示2秒后再淡出
				if(useTime < 2000){
					try {
						Thread.sleep(2000 - useTime);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// Android view animations must start on the UI thread, so the fade-out is posted
				// there.
				MainController.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
						animation.setDuration(2000);
						// Keeps the logo at zero opacity after the fade, so it does not reappear
						// before the stage changes.
						animation.setFillAfter(true);
						// Only this fade-out has a listener, so the stage switch waits for it, not
						// for the fade-in.
						animation.setAnimationListener(GameStartAnimationView.this);
						logoImageView.startAnimation(animation);
					}
				});
			};

		}.start();
	}
	
	@Override
	public void clean() {
		
	}

	@Override
	public void render(Renderer r) {
		
	}

	@Override
	public void viewLogic() {
		
	}

	public void onAnimationEnd(Animation animation) {
		ActionManager.addAction(GameStage.STAGE_GAME_START); 
	}

	public void onAnimationRepeat(Animation animation) {
		
	}
	public void onAnimationStart(Animation animation) {
		
	}

}
