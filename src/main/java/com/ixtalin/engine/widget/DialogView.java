/*
 * Shows a grey panel with a full-width CLOSE text button across its top. A click on the button
 * removes the panel from its parent UIView after notifying an optional DialogViewListener; the
 * UIView hooks do nothing.
 */
package com.ixtalin.engine.widget;

import android.content.Context;
import android.view.View;

import com.ixtalin.engine.main.UIView;
import com.ixtalin.engine.render.Renderer;
import com.ixtalin.engine.util.Screen;
import com.ixtalin.engine.util.ViewHelper;

public class DialogView extends UIView
{
	protected DialogViewListener viewListener = null;	

	@Override
	public void viewLogic() {
		
	}

	@Override
	public void render(Renderer r) {
		
	}

	@Override
	public void clean() {
		
	}

	public DialogView(Context _context){
		this.setBackgroundColor(0xff888888);
		// The button sits at the origin, Screen.screenWidth wide and 50 high.
		ViewHelper.addTextButtonTo(this, 1, createCloseListener(), "CLOSE", 0, 0, Screen.screenWidth , 50);
	}
	
	public void setDialogViewListener(DialogViewListener _viewListener){
		viewListener = _viewListener;
	}

	private OnClickListener createCloseListener(){
		return new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				closeView();
			}
		};
	}

	protected void closeView(){
		// Closing happens only when the parent is a UIView; otherwise nothing is removed and the
		// listener is not called.
		if(this.getParent()!=null && this.getParent() instanceof UIView){
			if(viewListener!=null){
				// The listener runs before removal, so the dialog is still attached to its parent
				// during the callback.
				viewListener.dialogWillClose(this);
			}
			UIView parentView = (UIView)this.getParent();
			parentView.removeView(this);
		}
	}
	

}
