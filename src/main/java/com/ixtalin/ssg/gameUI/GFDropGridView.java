/*
 * Empty RelativeLayout that is built with the shared `MainController.mainContext` instead of a
 * passed context.
 */
package com.ixtalin.ssg.gameUI;

import android.widget.RelativeLayout;

import com.ixtalin.engine.main.MainController;

public class GFDropGridView extends RelativeLayout {

	public GFDropGridView() {
		super(MainController.mainContext);
	}

}
