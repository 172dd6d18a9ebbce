/*
 * Creates no view of its own: on a WorldView parent it turns on the route hint, and it always
 * returns null, so no view is saved for this action.
 */
package com.ixtalin.ssg.gameUI.guide;

import android.view.View;
import android.view.ViewGroup;

import com.ixtalin.engine.util.LogUtil;
import com.ixtalin.ssg.view.world.WorldView;

public class TroopGuideAction extends GuideAction {

	@Override
	public View create(ViewGroup parentView, GuideMacroDelegate guideDelegate) {
		if (parentView == null) {
			LogUtil.error("TroopGuideAction.create: parentView is null");
			return null;
		}
		if (parentView instanceof WorldView)
		{
			((WorldView)parentView).setShowRouteHint(true);
		}
		return null;
	}

}
