/*
 * Abstract screen base that requires clean, viewLogic and render(Renderer) from subclasses and
 * gives no-op defaults for updateView, onTouch, onResume and onPause. The back key goes to the
 * game SDK's exit flow instead of normal key handling.
 */
package com.ixtalin.engine.main;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.ixtalin.engine.render.Renderer;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.ssg.util.Language;

import net.draroren.android.YMGameSDKManager;
import net.draroren.android.base.interfaces.YMExitListener;

public abstract class UIView extends UIMainView implements
		View.OnTouchListener {
	public static final int TYPE_NONE = 0;

	public abstract void clean();

	public abstract void viewLogic();

	public void updateView(int viewUpdateID, Object data) {

	}

	public abstract void render(Renderer g);

	/**
	 * Returning false leaves the touch unconsumed.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	/**
	 * Back always reports the key as handled. If the SDK has no exit screen, a localized confirm
	 * dialog is shown. If the SDK reports code 4, the main thread stops and the activity finishes;
	 * System.exit sits in finally so the process ends even if finish throws. Other codes do
	 * nothing.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			YMGameSDKManager.getInstance().exit(MainController.mainActivity,
					new YMExitListener() {
						@Override
						public void onNo3rdExiterProvide() {
							ViewHelper.addExitGameDialog(
									Language.LKString("UI_TIPS"),
									Language.LKString("UI_CONFIRM_QUIT"),
									Language.LKString("UI_CONFIRM_SURE"),
									Language.LKString("UI_CONFIRM_CANCEL"));
						}

						@Override
						public void onHas3rdExiterProvide(int code) {
							if (code == 4) {
								MainController.instance().stopThread();
								try {
									MainController.mainActivity.finish();
								} catch (Exception e) {
								} finally {
									System.exit(0);
								}
							}
						}

					});
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	public void onResume() {

	}

	public void onPause() {

	}
}
