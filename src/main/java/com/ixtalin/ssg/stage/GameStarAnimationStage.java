/*
 * Stage that shows GameStartAnimationView and ignores every action. Its animation listener
 * callbacks are empty.
 */
package com.ixtalin.ssg.stage;

import android.view.animation.Animation;

import com.ixtalin.engine.main.Action;
import com.ixtalin.engine.main.Stage;
import com.ixtalin.engine.main.UIView;
import com.ixtalin.ssg.main.GameStage;
import com.ixtalin.ssg.view.GameStartAnimationView;

public class GameStarAnimationStage extends GameStage implements Animation.AnimationListener {

	@Override
	public void init() {
		
	}

	@Override
	protected UIView getDefaultView() {
		// Assigned to mainView as well as returned, so other stage code that reads mainView sees
		// this view.
		mainView = new GameStartAnimationView();
		return mainView;
	}

	@Override
	public Class<? extends Stage> handleAction(Action action) {
		// Every action is ignored, so the stage never changes on its own from here.
		return Stage.STAGE_NO_CHANGE;
	}
	
	@Override
	public void viewWillAppear() {
		super.viewWillAppear();

	}

	@Override
	public void onAnimationStart(Animation animation) {
		
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}

}
