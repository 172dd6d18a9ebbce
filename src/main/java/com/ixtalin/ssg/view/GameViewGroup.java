/*
 * Keeps a stack of UIViews and attaches only the top one as a child. render, viewLogic and
 * updateView are forwarded to that view alone. addSubview pushes a view and shows it.
 * removeSubview takes a view out and shows whatever is then on top. The back key pops the stack
 * while more than one view remains.
 */
package com.ixtalin.ssg.view;

import android.content.Context;
import android.view.KeyEvent;

import com.ixtalin.engine.main.MainView;
import com.ixtalin.engine.main.UIView;
import com.ixtalin.engine.render.Renderer;
import com.ixtalin.engine.util.LogUtil;
import com.ixtalin.ssg.main.GameView;

import java.util.Vector;

public abstract class GameViewGroup extends GameView {
	
	/**
	 * The stack order: the last element is the top and the one shown. The same view can be added
	 * more than once.
	 */
	private Vector<UIView>	viewList;
	/**
	 * The one view from viewList that is currently attached as a child, or null.
	 */
	private UIView			currentView;
	
	public GameViewGroup(Context context) {
		super();
		viewList = new Vector<UIView>();
		currentView = null;
	}
	
	public void addSubview(UIView subView) {
		if (subView != null) {
			viewList.add(subView);
			setAndDisplayCurrent(subView);
		}
	}

	public void removeSubview(UIView subView) {
		if (subView != null) {
			int nIndex = viewList.indexOf(subView);
			if (nIndex < 0) {
				LogUtil.debug("remove subView, view not in viewList");
			} else {
				// Removes only the first occurrence of the view. If it was not the top view, the
				// top is detached and then attached again.
				viewList.remove(subView);
				UIView lastView = getTopSubview();
				setAndDisplayCurrent(lastView);
			}
		}
	}

	public void removeTopSubview() {
		UIView topView = getTopSubview();
		removeSubview(topView);
	}
	
	public int getSubviewCount() {
		return viewList == null ? 0 : viewList.size();
	}

	public UIView getTopSubview() {
		int nCount = getSubviewCount();
		return nCount == 0 ? null : viewList.lastElement();
	}
	
	// 用新的视图替换当前显示的视图,保持其在子视图中的位置
	private void setAndDisplayCurrent(UIView node) {
		// With -1, addView appends at the end. That happens when nothing was shown before.
		int nIndex = -1;
		if (currentView != null) {
			// Reusing the old view's child index keeps the new view in the same drawing order
			// among any other children.
			nIndex = indexOfChild(currentView);
			removeView(currentView);
		}
		currentView = node;
		// A null node leaves no subview attached. This happens after the last view is removed.
		if (currentView != null)
			addView(currentView, nIndex, MainView.mainLP);
	}
	
	public void clean() {

	}
	
	public void render(Renderer renderer) {
		if (currentView != null)
			currentView.render(renderer);
	}
	
	public void viewLogic() {
		if (currentView != null)
			currentView.viewLogic();
	}

	public void updateView(int viewID, Object data) {
		if (currentView != null)
			currentView.updateView(viewID, data);
	}
	
	public boolean onKeyDown (int keyCode, KeyEvent event) 
	{
		boolean bProcess = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) 
		{
			int nCount = getSubviewCount();
			// The bottom view is never popped by the back key. With one view or none, the key goes
			// to the superclass, but this method still returns false.
			if(nCount > 1) {
				removeTopSubview();
				bProcess = true;
			}
			else {
				super.onKeyDown(keyCode, event);
			}
		}
		return bProcess;
	}

}
