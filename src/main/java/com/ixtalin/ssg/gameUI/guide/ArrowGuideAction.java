/*
 * Places an animated arrow for a guide step. create turns the stored macro ("code:value") into
 * layout params and a position, builds an ArrowAnimationView and adds it to the parent. It keeps
 * the arrow as relatedView so the inherited end() removes it. A "custom" code is parsed here with
 * fixed params; any other code is resolved through the GuideMacroDelegate. The factory sets macro
 * before create is called.
 */
package com.ixtalin.ssg.gameUI.guide;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.UIView;
import com.ixtalin.engine.util.LogUtil;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.ssg.util.DataConvertUtil;

class ArrowGuideAction extends GuideAction {
	/**
	 * If this is still null when create runs on a non-null parent, evaluate throws on split.
	 */
	String macro = null;
	RelativeLayout.LayoutParams targetRect = null;
	int position = 0;

	/**
	 * Left empty, so updates have no effect on the arrow.
	 */
	public void update(UIView v, GuideMacroDelegate delegate) {
	}
	
	// parses "key=value;key=value" pairs, only "pos" is used
	public void evaluateCustom(String macro) {
		// The params are the same for every custom macro, because only pos is read from it.
		RelativeLayout.LayoutParams rect = ViewHelper.getTLParams(50, 50, 200, 150);
		int pos = 0;
		
		String[] macros = macro.split(";");
		for (String m : macros) {
			String[] kv = m.split("=");
			// Missing parts become empty strings. Example: "pos=2;x=5" gives pos 2 (PositionLeft).
			// If pos appears twice, the last one wins.
			String k = kv.length <= 0 ? "" : kv[0];
			String v = kv.length <= 1 ? "" : kv[1];
			if (k.equals("pos")) {
				pos = DataConvertUtil.getIntValue(v);
			}
		}
		
		this.targetRect = rect;
		this.position = pos;
	}
	
	public void evaluateMacro(String macro, GuideMacroDelegate delegate) {
		RelativeLayout.LayoutParams rect = delegate.getGuideCGRect(macro);
		int pos = delegate.getGuideInt(macro);
		
		this.targetRect = rect;
		this.position = pos;
	}
	
	// macro has the form "code:value"
	public void evaluate(GuideMacroDelegate delegate) {
		// Split can return an empty array (for ":"), hence the length guards. "custom:pos=3" gives
		// k "custom" and v "pos=3".
		String[] kv = macro.split(":");
		String k = kv.length <= 0 ? "" : kv[0];
		String v = kv.length <= 1 ? "" : kv[1];
		k = k.toLowerCase();
		if (k.equals("custom")) {
			this.evaluateCustom(v);
		} else {
			// The delegate receives the lowercased code, not the value part.
			this.evaluateMacro(k, delegate);
		}
		
	}
	
    @Override
    public View create(ViewGroup v, GuideMacroDelegate delegate) {
    	ArrowAnimationView arrow = null;
    	do {
    		// A null parent returns null before the macro is evaluated.
    		if (v == null) {
    			LogUtil.debug("ArrowGuideAction.create: parentView is nil");
    			break;
    		}
    		
    		this.evaluate(delegate);
    		arrow = new ArrowAnimationView(this.position);
    		// The arrow carries actionID as its view id and a fixed tag.
    		arrow.setId(this.actionID);
    		arrow.setTag("arrow-guide");
    		
    		v.addView(arrow, this.targetRect);
    		MainController.mainView.bringChildToFront(arrow);
    		// Stored so the base end() detaches this arrow.
    		this.relatedView = arrow;
    	} while (false);
    	
    	
    	return arrow;
    }
}
