/*
 * Holds one full-size content container, laid out with a Rect of 14 on every side;
 * addToContentView places image views into it.
 */
package com.ixtalin.ssg.view.chance;

import android.graphics.Rect;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.engine.util.ViewHelper;

public class RectView extends UIMainView
{
	private ViewGroup contentView;
	
	public RectView()
	{
		RelativeLayout.LayoutParams params = ViewHelper.getParams2(-1, -1, new Rect(14,14,14,14), new int[]{});
		contentView = ViewHelper.addUIView(this, 0, params);
	}
	
	// 外边边框
	public void addToContentView(String Image, boolean FillParent)
	{
		RelativeLayout.LayoutParams params = null;
		// Fill mode stretches the image over the whole container; otherwise it is centred at its
		// own size.
		if(FillParent)
		{
			params = new RelativeLayout.LayoutParams(-1, -1);
		}else
		{
			params = ViewHelper.getParams2(-2, -2, null, new int[]{ RelativeLayout.CENTER_IN_PARENT, -1 });
		}
		ViewHelper.addImageViewTo(contentView, Image, params);
	}
}
