/*
 * A host view group that places a MainTestView as its subview with an "Exit Test" button drawn on
 * it. The button posts ACTION_EXIT_TEST, which TestStage turns into a return to lastStageID.
 */
package com.ixtalin.test;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.ixtalin.engine.main.Action;
import com.ixtalin.engine.main.ActionManager;
import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.ssg.main.GameAction;
import com.ixtalin.ssg.view.GameViewGroup;

public class TestView extends GameViewGroup{
	
	View.OnClickListener clickListener = new View.OnClickListener() {

		public void onClick(View v) {
			
			if(v != null) {

				Action action = new Action();
				action.actionID = GameAction.ACTION_EXIT_TEST;
				ActionManager.addAction(action);

			}
		}
	};	

	public TestView(Context context) {
		super(context);
		MainTestView testView = new MainTestView(MainController.mainContext);
		addSubview(testView);
		
		final int width = 170;
		final int height = 80;
		// A fixed 170 by 80 button at (630, 400) in the MainTestView's coordinates, with no
		// Scale2x applied.
		ViewHelper.addTextButtonTo(testView, 1, clickListener, "Exit Test", 630, 400, width, height);
		
	}

	/**
	 * Touches reach the top subview first, then this group; the group's own result is returned.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(getTopSubview()!=null){
			getTopSubview().onTouchEvent(event);
		}
		return super.onTouchEvent(event);
	}
	
	
	
}
