/*
 * Formation step that adds no view: create returns the parent itself, or null if it is absent, and
 * end does nothing.
 */
package com.ixtalin.ssg.gameUI.guide;

import android.view.View;
import android.view.ViewGroup;

import com.ixtalin.engine.util.LogUtil;

public class FormationGuideAction extends GuideAction {
	
	@Override
    public void end() {

	}
	
	@Override
    public View create(ViewGroup v, GuideMacroDelegate delegate) {
    	
    	if (v == null) {
			LogUtil.error("FormationGuideAction.create: parentView is null");
			return null;
		}
    	
    	return v;
    }

}
