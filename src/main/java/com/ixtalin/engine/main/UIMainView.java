/*
 * Base layout for game screens. It sends clicks either to a public method named by a
 * MethodInvokable child, called by reflection, or to the doNormalClick hook. It keeps at most one
 * loading overlay in mLoadingView, together with the loadingStopped flag, and adds or updates that
 * overlay through the activity's UI thread. Removal from the parent also goes through the UI
 * thread. Static helpers scale layout lengths by screen width relative to 320, or convert dip to
 * pixels.
 */
package com.ixtalin.engine.main;

import android.content.Context;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import com.ixtalin.engine.util.Screen;
import com.ixtalin.ssg.gameData.GameConstant;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameUI.common.LoadingView;
import com.ixtalin.ssg.main.GameAction;
import com.ixtalin.ssg.main.GameStage;
import com.ixtalin.ssg.util.Language;

import java.lang.reflect.Method;

public class UIMainView extends RelativeLayout implements View.OnClickListener,
		GameConstant {
	/**
	 * Alert icon codes, the values 1 to 5 written in binary; WARNING (0b011) shares bits with ERR
	 * and DANGER, so they are separate values, not combinable masks.
	 */
	public static final int ALERT_MAG_ICON_ERR = 0b001;
	public static final int ALERT_MAG_ICON_DANGER = 0b010;
	public static final int ALERT_MAG_ICON_WARNING = 0b011;
	public static final int ALERT_MAG_ICON_MESSAGE = 0b100;
	public static final int ALERT_MAG_ICON_BUY_ITEM = 0b101;

	/**
	 * Copy of the listener kept so getOnClickListener can return it, since Android's View has no
	 * public getter for it.
	 */
	private OnClickListener onClickListener;

	protected LoadingView mLoadingView;

	/**
	 * Returned unchanged by onInterceptTouchEvent; when true, this layout takes touch streams away
	 * from its children.
	 */
	public boolean allowInterceptTouchEvent = false;

	/**
	 * Reads the static MainController.mainContext, so that must be set before this constructor
	 * runs.
	 */
	public UIMainView() {
		this(MainController.mainContext);
	}

	public UIMainView(Context context) {
		super(context);
		setClickable(true);// blocks touch
	}

	/**
	 * Maps a length laid out for a 320-pixel-wide screen to the current width and truncates; e.g.
	 * width 720 and len 10 give 10*720/320 = 22.5, so 22.
	 */
	public static int Scale(float len) {
		return (int) (len * Screen.screenWidth / 320.0f);
	}

	/**
	 * Adds 0.5 before the int cast to round the pixel value to nearest; e.g. 10 dip at density
	 * 1.33 gives 13.3 + 0.5 = 13.8, so 13.
	 */
	public static int Scale2x(int p) {
		return (int) (Scale2x((float) p) + 0.5F);
	}

	/**
	 * Converts dip to pixels with the display metrics in Screen.dm (pixels = p times density).
	 */
	public static float Scale2x(float p) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, p, Screen.dm);
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		super.setOnClickListener(l);
		onClickListener = l;
	}

	public OnClickListener getOnClickListener(){
		return onClickListener;
	}

	/**
	 * A MethodInvokable view names a method on this object. If reflection finds and runs it, the
	 * click ends there; a null name, a missing method or an exception falls through to
	 * doNormalClick.
	 */
	@Override
	public void onClick(View v) {
		if (v == null) {
			return;
		}
		if (v instanceof MethodInvokable) {
			MethodInvokable button = (MethodInvokable) v;
			String methodName = button.getInvokeMethod();
			if (invokeMethod(this, methodName, v)) {
				return;
			}
		}
		doNormalClick(v);
	}

	/**
	 * A Class target is used as both lookup class and receiver, so only static methods succeed
	 * that way. A null v looks up a no-argument method, otherwise one taking a single View.
	 * getMethod sees only public methods. Any exception, including one thrown inside the called
	 * method, makes the result false.
	 */
	public static boolean invokeMethod(Object target, String methodName, View v) {
		boolean ret = false;
		try {
			if (methodName != null && target != null) {
				Class<?> cls;
				if (target instanceof Class<?>) {
					cls = (Class<?>) target;
				} else {
					cls = target.getClass();
				}
				if (v == null) {
					Method m = cls.getMethod(methodName);
					if (m != null) {
						m.invoke(target);
						ret = true;
					}
				} else {
					Method m = cls.getMethod(methodName, View.class);
					if (m != null) {
						m.invoke(target, v);
						ret = true;
					}
				}
			}
		} catch (Exception e) {
			ret = false;
		}
		return ret;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return allowInterceptTouchEvent;
	}

	/**
	 * Hook for clicks not handled by reflection; the default does nothing.
	 */
	protected void doNormalClick(View v) {

	}

	/*
	 * 转菊花函数集合
	 */

	public void startLoading() {
		// Uses the localized "LOADING" text, with skip allowed and a 30,000 ms run limit passed to
		// LoadingView.
		startLoading(Language.LKString("LOADING"));
	}

	public void startLoading(String loadingInfo) {
		startLoading(loadingInfo, true, 30 * 1000);
	}

	public void startLoading(String loadingInfo, boolean isAllowSkip) {
		startLoading(loadingInfo, isAllowSkip, 30 * 1000);
	}

	public void startLoading(String loadingInfo, int tMaxRunTime) {
		startLoading(loadingInfo, true, tMaxRunTime);
	}

	/**
	 * With a live overlay that is not stopped, only its text and skip flag change and tMaxRunTime
	 * is ignored. With no overlay, one is built and then added on the UI thread. The field is set
	 * at once, so later calls see the view even before it is attached.
	 */
	protected void startLoading(final String loadingInfo, boolean isAllowSkip,
			int tMaxRunTime) {

		if (mLoadingView != null) {
			if (!loadingStopped) {
				setLoadingInfo(loadingInfo);
				mLoadingView.enableSkipLoad = isAllowSkip;
				return;
			}
		} else {
			final LoadingView newView = new LoadingView(loadingInfo, isAllowSkip,
					tMaxRunTime);
			MainController.mainActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					UIMainView.this.addView(newView);
				}
			});
			mLoadingView = newView;
			mLoadingView.setCallback(this, "removeLoadingView");
		}
		loadingStopped = false;
	}
	
	
	/**
	 * With no overlay, this starts one with default settings. Otherwise the update runs on the UI
	 * thread and checks the field again, since stopLoading may clear it before the runnable runs.
	 */
	public void setLoadingInfo(final String loadingInfo) {

		if (mLoadingView == null) {
			startLoading(loadingInfo);
		} else {
			MainController.mainActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (mLoadingView != null) {
						mLoadingView.updateInfo(loadingInfo);
					}
				}
			});
		}
	}

	/**
	 * Removes this view's own overlay first. It then also removes any LoadingView found under id
	 * 7777 in MainController.mainView, ignoring lookup errors.
	 */
	public void stopLoading() {
		removeLoadingView();
		try {
			View loadingview  = MainController.mainView.findViewById(7777);
			if(loadingview != null &&  loadingview instanceof LoadingView)
				((LoadingView) loadingview).removeFromSuperView();
		} catch (Exception e) {

		}
		
	}

	/**
	 * Clearing the field makes the next startLoading build a fresh overlay.
	 */
	private void removeLoadingView() {
		if (mLoadingView != null) {
			mLoadingView.removeFromSuperView();
			mLoadingView = null;
		}
	}
	/**
	 * When true, startLoading leaves an existing overlay's text unchanged and only resets the
	 * flag.
	 */
	boolean loadingStopped;
	
	/**
	 * The single View parameter fits the signature invokeMethod looks for, so this works as a
	 * click target.
	 */
	public void removeFromSuperView(View v) {
		removeFromSuperView();
	}

	/**
	 * Removal is posted to the UI thread, so the view can still be attached when this returns; it
	 * does nothing without a ViewGroup parent.
	 */
	public void removeFromSuperView() {
		ViewParent parent = getParent();
		if (parent != null && parent instanceof ViewGroup) {
			final ViewGroup view = (ViewGroup) parent;
			Runnable r = new Runnable() {

				@Override
				public void run() {
					view.removeView(UIMainView.this);
				}
			};

			MainController.runOnUiThread(r);
		}
	}

	/**
	 * Clears isLoginShowActivity before queuing the stage change, so the switch to STAGE_ACTIVITY
	 * is queued once per setting of the flag.
	 */
	public void dobackTocheckNext() {
		removeFromSuperView();
		if (GameContext.getInstance().isLoginShowActivity) {
			GameContext.getInstance().isLoginShowActivity = false;
			Action action = new Action(GameAction.ACTION_CHANGE_STAGE);
			action.stageClass = GameStage.STAGE_ACTIVITY;
			ActionManager.addAction(action);
		}


	}
	
	public void closeView(View view) {
		removeFromSuperView();
	}
}
