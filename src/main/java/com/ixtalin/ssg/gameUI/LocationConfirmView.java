package com.ixtalin.ssg.gameUI;

import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.ssg.view.world.WorldView;

/**
 * Builds no content: the constructor keeps none of its arguments.
 */
public class LocationConfirmView extends UIMainView {
	
	public LocationConfirmView(String title, String message, WorldView worldView, String tip) {
	}
	
	public void updateLayout(int px, int py) {
		
	}
}
