/*
 * Full-screen dimmed overlay that hosts a titled SubContentView inside a caller-given rectangle,
 * with an optional close button and an OK-button helper. The constructor builds the content view
 * and, when borderMode carries flag 2, a back button anchored to it. setBackTarget redirects that
 * button, and closeView detaches the whole overlay. The content view gets a fixed id so that later
 * lookups and layout rules can reach it.
 */
package com.ixtalin.ssg.gameUI.common;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ixtalin.engine.main.UIButton;
import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.engine.render.Renderer;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.engine.widget.TextButton;
import com.ixtalin.ssg.util.DataUtil;
import com.ixtalin.ssg.util.Language;

public class BaseInfoView extends UIMainView {
	protected static final int DO_CONFIRM_ID = 0x44446;
	public static final int INFOVIEW_BACK_ID = 0x44444;
	public static final int SUBCONTENTVIEW_TAG = 1021;
	protected SubContentView mainView;
	int mode;
	UIButton backButton;
	
	public BaseInfoView(RelativeLayout.LayoutParams rect, String title, int borderMode, int titleMode, boolean needMarginT)
	{
		super();
		// -1 by -1 is MATCH_PARENT on both axes, so the semi-transparent background covers the
		// whole parent.
		RelativeLayout.LayoutParams p2 = new RelativeLayout.LayoutParams(-1, -1);
		setLayoutParams(p2);
		// Being clickable lets the overlay consume taps instead of passing them to views beneath
		// it.
		setClickable(true);
		
		mode = borderMode;
		this.setBackgroundColor(Color.argb(0x99, 0, 0, 0));
		SubContentView sv = new SubContentView(title, titleMode, needMarginT);
		
		sv.updateTitle(title);
		this.addView(sv, rect);
		// setTitle and getSubFrame find the content view by this id, and the back button's layout
		// rules refer to it.
		sv.setId(SUBCONTENTVIEW_TAG);
		this.mainView = sv;
		// flag 2: show a close button at the top right of the content view
		if(DataUtil.hasFlag(2, mode))
		{
			RelativeLayout.LayoutParams params;
			int bx = Scale2x(36);
			int phw = -Scale2x(1);
			// Rules 6 and 7 are ALIGN_TOP and ALIGN_RIGHT against the content view, which puts the
			// 36-unit button on its top right corner, nudged out by one scaled unit.
			params = ViewHelper.getParams2(bx, bx, 0, phw,phw,0,new int[]{6,SUBCONTENTVIEW_TAG,7,SUBCONTENTVIEW_TAG});
			this.backButton = ViewHelper.addBackButtonTo(this, "closeView", 0x32, params);
			backButton.setId(INFOVIEW_BACK_ID);
		}else {
			backButton = null;
		}
	}
	
	public BaseInfoView(RelativeLayout.LayoutParams rect, String title, int mode) {
		// Defaults to title mode 2 with a top margin.
		this(rect, title, mode, 2, true);
		
	}
	
	public void setBackTarget(UIMainView _target, String _action)
	{
		// Without flag 2 there is no button, so the call has no effect.
		if(this.backButton != null)
		{
			backButton.setOnClickListener(_target, _action);
		}
	}
	
	public TextButton addOKButtonWithTarget(UIMainView _target, String _action)
	{
		ViewGroup parent;
		RelativeLayout.LayoutParams params;
		parent = this.getContentView();
		int bx = Scale2x(100);
		int bh = Scale2x(30);
		int BT = Scale2x(20);
		// Rules 14 and 12 are CENTER_HORIZONTAL and ALIGN_PARENT_BOTTOM, so the button is centred
		// at the bottom of the content view, with Scale2x(20) as the last margin argument.
		params = ViewHelper.getParams2(bx,bh, 0,0, 0,BT,new int[]{14,-1,12,-1});
		// If either the target or the action is missing, both fall back to this view's closeView,
		// so the OK button just dismisses the overlay.
		if(_target == null || _action == null)
		{
			_target = this;
			_action = "closeView";
		}
		return ViewHelper.addTextButtonTo(parent,0, _target, _action,
				Language.LKString("UI_OK"), params);
	}
	
	public ViewGroup getContentView()
	{
		return this.mainView;
	}
	
	public void viewLogic() {
		
	}
	
	public void render(Renderer r) {
		
	}
	
	@Override
	public void closeView(View v) {
		removeFromSuperView();
	}

	public void clean()
	{
		
	}

	public void setTitle(String _title)
	{
		// Looked up by id rather than through mainView; the cast holds because only a
		// SubContentView receives this id here.
		SubContentView sv = (SubContentView)findViewById(SUBCONTENTVIEW_TAG);
		sv.updateTitle(_title);
	}

	public void setSubFrame(RelativeLayout.LayoutParams rect) {
	}
	
	public RelativeLayout.LayoutParams getSubFrame()
	{
		SubContentView sv = (SubContentView)findViewById(SUBCONTENTVIEW_TAG);
		return (RelativeLayout.LayoutParams) sv.getLayoutParams();
	}

}
