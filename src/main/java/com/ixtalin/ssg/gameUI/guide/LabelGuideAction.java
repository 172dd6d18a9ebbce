/*
 * Adds nothing to GuideAction; only the parent's no-argument constructor runs.
 */
package com.ixtalin.ssg.gameUI.guide;

class LabelGuideAction extends GuideAction {

	public LabelGuideAction() {
		super();
	}
}
