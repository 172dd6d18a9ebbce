/*
 * Base guide step. It holds ids that link a step to its target view and next step, plus the view
 * it created. Here create only logs and returns null, and end detaches relatedView at most once.
 */
package com.ixtalin.ssg.gameUI.guide;

import android.view.View;
import android.view.ViewGroup;

import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.engine.util.LogUtil;

public class GuideAction {
    public final static int PositionTop = 0;
    public final static int PositionDown = 1;
    public final static int PositionLeft = 2;
    public final static int PositionRight = 3;
    /**
     * Set by subclasses in create. end clears it, so repeated calls do not remove the view twice.
     */
    protected UIMainView relatedView;

    public String name = null;
    public int actionID = 0;
    public int targetView = 0;
    public int nextAction = 0;

    public void end()
    {
    	if (this.relatedView != null)
    	{
    		this.relatedView.removeFromSuperView();
    		this.relatedView = null;
    	}
    }

    public View create(ViewGroup parentView, GuideMacroDelegate delegate)
    {
    	LogUtil.debug("addGuideActionToView: not implemented. action=" + this.actionID);
    	return null;
    }
    
    public final static int VIEW_TAG_NOT_REQUIRED = 0;
    public final static int GUIDE_ACTION_SAMPLE_LABEL = 1;
}
