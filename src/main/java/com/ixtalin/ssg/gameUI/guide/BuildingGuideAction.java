/*
 * Highlights a building inside an existing CityView instead of adding a new view. create checks
 * that the parent is a CityView, enables the guide for buildingID and remembers that view. end
 * disables the guide and forgets the view without detaching it, unlike the base end().
 */
package com.ixtalin.ssg.gameUI.guide;

import android.view.ViewGroup;

import com.ixtalin.engine.main.UIView;
import com.ixtalin.engine.util.LogUtil;
import com.ixtalin.ssg.view.city.CityView;

class BuildingGuideAction extends GuideAction {
	/**
	 * Set by GuideActionFactory and passed to both enable and disable.
	 */
	int buildingID = 0;
	
	@Override
    public void end() {
        if (this.relatedView != null) {
            if (this.relatedView instanceof CityView) {
                CityView cityView = (CityView)this.relatedView;
                cityView.disableBuildingGuide(this.buildingID);
            }

            // Cleared so that a second end() call does nothing.
            this.relatedView = null;
        }
    }
	
    @Override
    public UIView create(ViewGroup v, GuideMacroDelegate delegate) {
        CityView cityView = null;
        do {
            if (v == null)
            {
                LogUtil.error("BuildingGuideAction.create: parentView is null");
                break;
            }
            
            // Any other parent type is logged, and null is returned with no state changed.
            if (!(v instanceof CityView)) {
                LogUtil.error("BuildingGuideAction.create: invalid class [" + v + "]");
                break;
            }

            cityView = (CityView)v;
            cityView.enableBuildingGuide(this.buildingID);
            this.relatedView = cityView;
        }
        while (false);

        return cityView;
    }

}
