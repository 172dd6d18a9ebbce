/*
 * Builds a hidden vertical layout holding a single-line text field above a list. Otherwise it
 * passes render, updateView and viewLogic through to currentTestView whenever that field is
 * non-null.
 */
package com.ixtalin.test;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ixtalin.engine.main.UIView;
import com.ixtalin.engine.render.Renderer;

public class ComponentView2 extends UIView{
	UIView currentTestView;
	Context context;
	public ComponentView2(Context _context){
		context = _context;	
		init();
	}
	public void init(){
		LinearLayout ll = new LinearLayout(context);
		ll.setOrientation(LinearLayout.VERTICAL);
		ListView lv = new ListView(context);
		EditText et = new EditText(context);
		et.setSingleLine(true);
		ll.addView(et);
		ll.addView(lv);
		// Added as INVISIBLE: the layout keeps its place in the parent but draws nothing.
		ll.setVisibility(View.INVISIBLE);
		addView(ll);
		
	}

	@Override
	public void clean() {
		
	}

	@Override
	public void render(Renderer r) {
		if(currentTestView!=null){
			currentTestView.render(r);
		}
		
	}

	@Override
	public void updateView(int updateID, Object obj) {
		if(currentTestView!=null){
			currentTestView.updateView(updateID, obj);
		}
		
	}

	@Override
	public void viewLogic() {
		if(currentTestView!=null){
			currentTestView.viewLogic();
		}
		
	}

}
