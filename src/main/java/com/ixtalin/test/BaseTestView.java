/*
 * Turns a list of test names into a column of buttons. Clicking a button whose tag starts with
 * "test" runs the public no-argument method of that name by reflection and remembers the name in
 * currentTest. Each later testDraw call renames currentTest to its draw method and calls that
 * method with the canvas. Other clicks go to handleButtonClick, which subclasses override.
 */
package com.ixtalin.test;

import android.content.Context;
import android.graphics.Canvas;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.ixtalin.engine.main.UIView;
import com.ixtalin.engine.util.LogUtil;
import com.ixtalin.engine.util.ViewHelper;

import java.lang.reflect.Method;

public abstract class BaseTestView extends UIView {
	// Meant to be sub-classed.
	
	protected int testButtonWidth = 100;
	protected String currentTest = ""; 
	/**
	 * Stays null when setupTest gets an empty array, which showAllButton checks for.
	 */
	protected Button[] butList = null;
	
	protected OnClickListener clickListener = new OnClickListener() {

		public void onClick(View v) {
			Log.d("TEST", "Called by " + v);
			handleAllButtonClick((String)v.getTag(), v);
		}
	};	
	
	protected Context mContext;
	
	public BaseTestView(Context _context){
		mContext=_context;
		
	}

	protected void setupTest(String[] testArray){
		int a = 50;
		int b = 50;
		setupTest(testArray, a, b);
	}
	/**
	 * Buttons share x = a and stack downward: the i-th top is b + i * (height + 10), so with a
	 * height of 60 and b = 50 they sit at 50, 120 and 190. Each tag holds the test name that the
	 * click listener reads back.
	 */
	protected void setupTest(String[] testArray, int a, int b) {
		final int x = a;
		int y = b;
		final int width = testButtonWidth;
		final int height = Scale2x(30);
		final int gap = 10;

		int count = testArray.length;
		if(count > 0){
			butList = new Button[testArray.length];
		}
		for(int i = 0; i < count; ++i) {
			String testcase = testArray[i];
			butList[i] = ViewHelper.addTextButtonTo(this, 1, clickListener, testcase, x, y, width, height);
			butList[i].setTag(testcase);
			y = y + gap + height;
		}
	}
	
	protected void showAllButton(boolean flag) {
		
		if(butList != null){
			for(Button but: butList){
				if(flag){
					but.setVisibility(View.VISIBLE);
				} else {
					but.setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	protected void setUp() {
		
	}
	
	/**
	 * currentTest is set even when invokeMethod only logged a failure.
	 */
	private void testForTag(String tag) {
		invokeMethod(tag);
		currentTest = tag;
	}

	public void testDraw(Canvas canvas) {
		if(currentTest == null || currentTest.length() == 0)
			return;
		
		// A "testXxx" case is drawn by its matching "drawXxx(Canvas)" method.
		String methodName = currentTest.replaceFirst("^test", "draw");
		invokeDrawMethod(methodName, canvas);
		
	}
	
	public void handleButtonClick(View view) {
		
	}

	public void handleAllButtonClick(String tag, View view) {
		if(tag != null && tag.startsWith("test")) {
			testForTag(tag);
		} else {
			handleButtonClick(view);
		}
	}
	
	/**
	 * getMethod finds only public methods, so a test method must be public with no parameters.
	 * Lookup and invocation errors are logged, not thrown.
	 */
	protected void invokeMethod(String methodName) {
		try {
			Method m = getClass().getMethod(methodName);
			if (m == null) {
				LogUtil.test("invokeMethod: method is null. name=" + methodName);
			} else {
				m.invoke(this);
			}
		} catch (NoSuchMethodException e) {
			LogUtil.test("invokeMethod: Method not found: " + methodName);
		} catch (Exception e) {
			Log.d("TEST", "invokeMethod: Exception=" + e + " method=" + methodName);
			e.printStackTrace();
		}
	}

	/**
	 * Errors are swallowed, so a test with no matching public method taking a Canvas simply draws
	 * nothing.
	 */
	protected void invokeDrawMethod(String methodName, Canvas canvas) {
		try {
			Method m = getClass().getMethod(methodName, Canvas.class);
			if (m == null) {
				LogUtil.test("invokeDrawMethod: method is null. name=" + methodName);
			} else {
				m.invoke(this, canvas);
			}
		} catch (NoSuchMethodException e) {
		} catch (Exception e) {
		}
	}

	
	public void addFullView(UIView view) {
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		addView(view, param);
	}
}
