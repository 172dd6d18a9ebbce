/*
 * Provides the common screen frame: an optional background, a back button in the top-right corner,
 * a title label anchored to that button, an optional separator line and an optional main content
 * panel. A click on the back button is routed through doNormalClick to a target and method name
 * set with setBackAction. When that call reports it was not handled, the view removes itself from
 * its parent. The no-argument constructor builds none of this and leaves backButton and the other
 * fields null.
 */
package com.ixtalin.ssg.gameUI;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalin.engine.main.UIButton;
import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.ssg.gameData.GameConstant;
import com.ixtalin.ssg.gameUI.common.RVGUIUtil;

public class BaseView extends UIMainView implements GameConstant
{
	public static final int BaseViewTitlePlain = 0;
	public static final int BaseViewTitleWithTab = 1;
	
	public static final int TITLE_SPACING = Scale2x(60);
	
	public Object backButtonTarget = null;
	public String backButtonMethod = null;
	public UIButton backButton = null;
	public TextView titleLabel = null;
	public ViewGroup mainView = null;
	
	
	public BaseView()
	{
		
	}
	
	public BaseView(String name, boolean withBgImage, boolean enableMainView, boolean withSeparator)
	{
		if (withBgImage)
		{
			RVGUIUtil.addBackground(this);
		}
		
		//添加后退按钮（标题位置依赖它）
		backButton = ViewHelper.addBackButtonTo(this, "doBack", 555, getBackButtonPoint());
		
		//添加标题
		titleLabel = addTitleLabel(this, name);
		
		
		//添加标题下面的分隔线
		if (withSeparator)
		{
			RelativeLayout.LayoutParams titleLineRect = getSeparatorRect();
			ViewHelper.addUIView(this, RVGUIUtil.ColorLightGray1, titleLineRect);
		}
		if (enableMainView)
		{
			mainView = RVGUIUtil.addMainContentPanel(this);
		}
		else
		{
			mainView = null;
		}
	}
	
	public BaseView(String name)
	{
		this(name, true, true, true);
	}
	
	protected TextView addTitleLabel(ViewGroup baseView, String name)
	{
		RelativeLayout.LayoutParams titleRect = getTitleRect();
		int color = 0xffffffff, shadowDolor = 0xff000000, textSize = 20;
		return ViewHelper.addShadowTextViewTo(baseView, color, shadowDolor, textSize, name, titleRect);
	}

	//title的rect
	private RelativeLayout.LayoutParams getTitleRect()
	{
		int backButtonId = backButton.getId();
		// Places the title to the left of the back button and aligns their bottoms, so backButton
		// must already exist; calling this before it is created throws a NullPointerException.
		return ViewHelper.getParams2(-2, -2, 0, Scale2x(5), Scale2x(5), 0, new int[]{RelativeLayout.LEFT_OF, backButtonId, RelativeLayout.ALIGN_BOTTOM, backButtonId});
	}
	
	private RelativeLayout.LayoutParams getSeparatorRect()
	{
		return ViewHelper.getTLParams(-1, 2, 0, 43);
	}
	
	//back button的point：右上角
	private RelativeLayout.LayoutParams getBackButtonPoint()
	{
		return ViewHelper.getParams2(Scale2x(40), Scale2x(40), 0, Scale2x(14), Scale2x(14), 0, new int[]{RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE});
	}
	
	public void updateUI()
	{
	}
	
	public void setBackAction(Object _backButtonTarget, String _backButtonMethod)
	{
		backButtonTarget = _backButtonTarget;
		backButtonMethod = _backButtonMethod;
		
		// Raises the back button above children added later, so it is drawn on top and gets
		// touches before them.
		bringChildToFront(backButton);
	}
	
	@Override
	protected void doNormalClick(View v)
	{
		super.doNormalClick(v);
		// backButton is null when the view was built with the no-argument constructor; in that
		// case only the base click handling runs.
		if (backButton != null)
		{
			int id = v.getId();
			if ((id == backButton.getId()) )
			{
				boolean isHandled = invokeMethod(backButtonTarget, backButtonMethod, this);
				
				// If no back action handled the click, the default is to detach this view from its
				// parent; a parent that is not a ViewGroup leaves the view in place.
				if (!isHandled)
				{
					ViewParent parent = getParent();
					
					if (parent instanceof ViewGroup)
					{
						ViewGroup group = (ViewGroup) parent;
						group.removeView(this);
					}
				}
			}
		}
	}
}
