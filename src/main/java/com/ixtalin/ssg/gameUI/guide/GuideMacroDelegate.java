/*
 * ArrowGuideAction asks it for the layout params and position of a lowercased macro code.
 */
package com.ixtalin.ssg.gameUI.guide;

import android.widget.RelativeLayout;

public interface GuideMacroDelegate 
{
	RelativeLayout.LayoutParams getGuideCGRect(String macro);
	int getGuideInt(String macro);
}
