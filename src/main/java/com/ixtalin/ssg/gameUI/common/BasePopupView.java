/*
 * Abstract popup frame that is either a full-screen black view or a fixed-size framed panel
 * centred over a dimmed background. It can also carry a title bar, a faint decoration and a main
 * content view, plus a back button that closes the popup. The constructor builds all of this and
 * calls the overridable isNeedMoreView and getMainView before subclass fields are initialised, so
 * overrides must not rely on subclass state. bgView is the container that the other parts are
 * added to: the popup itself in full-screen mode, the inner panel otherwise. addTitle writes into
 * the title bar, and hideBaseView strips the frame back to the outer view.
 */
package com.ixtalin.ssg.gameUI.common;

import android.graphics.Color;
import android.graphics.Rect;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.ssg.gameUI.BaseView;
import com.ixtalin.ssg.util.DataConvertUtil;
import com.ixtalin.ssg.util.DeviceInfo;

public abstract class BasePopupView extends BaseView {


	public static final int BPV_BG_VIEW_ID = 0x900;
	public static final int BPV_TOP_VIEW_ID   = 0x901;
	public static final int BPV_MAIN_VIEW_ID  = 0x903;
	public static final int BPV_CONTENT_VIEW_ID  = 0x904;

	protected RelativeLayout topView = null;
	protected boolean isFullScreen = false;
    protected ViewGroup bgView = null;
	
	protected int mainViewWidth = 0;
	protected int mainViewHeight = 0;
	
	public static final int TITLE_BAR_OFFSET_RIGHT = Scale2x(40);
	

	/**
	 * @param width 设置为-1时，显示为全屏
	 * @param height 设置为-1时，显示为全屏
	 */
	public BasePopupView(int width, int height) {
		super();
		bgView = this;
        this.setClipChildren(false);
		this.mainViewWidth = width;
		this.mainViewHeight = height;
		
		int backButtonX = 0;
		int backButtonY = 0;
		
		// Either dimension at -1 selects full screen; the other value is then kept only in the
		// mainView size fields.
		if (width == -1 || height == -1) {
			this.isFullScreen = true;
			this.setBackgroundColor(0xFF000000);
		}
		else {
            bgView = new RelativeLayout(getContext());
            bgView.setClipChildren(false);
			RelativeLayout.LayoutParams params = ViewHelper.getParams2(width, height, null, new int[] {RelativeLayout.CENTER_IN_PARENT,-1});
			// The panel is clickable, so taps on it are consumed there and do not reach the outer
			// view, which is registered as its own click listener.
			bgView.setClickable(true);
			bgView.setBackgroundDrawable(DeviceInfo.getScaleImage("bg-menubase-b.png",new Rect(25, 25, 25, 25)));
			bgView.setId(BPV_CONTENT_VIEW_ID);
			this.addView(bgView, params);
			this.setOnClickListener(this);
			
			// Negative offsets push the back button one scaled unit past the panel's corner.
			backButtonX = -Scale2x(1);
			backButtonY = -Scale2x(1);
			this.setBackgroundColor(DataConvertUtil.getColorWithWhite(0.0f, 0.3f));
		}
		
		if (this.isNeedMoreView()) 
		{
			RelativeLayout.LayoutParams params;
			
			
			// Full width with -2 scaled margins on three sides, so the title bar slightly overlaps
			// the panel frame.
			params = ViewHelper.getParams2(-1, Scale2x(35), -Scale2x(2), -Scale2x(2), -Scale2x(2), 0, new int[0]);
			this.topView = new RelativeLayout(this.getContext());
			topView.setId(BPV_TOP_VIEW_ID);
			topView.setBackgroundDrawable(DeviceInfo.getScaleImage("bar-menu-title.png",new Rect(25, 25, 25, 25)));
			bgView.addView(topView, params);
			
			
			params = ViewHelper.getParams2(Scale2x(200), Scale2x(108), 0, Scale2x(5), 0, Scale2x(6), new int[] {RelativeLayout.ALIGN_PARENT_BOTTOM,-1,RelativeLayout.ALIGN_PARENT_RIGHT,-1});
			ImageView iv = ViewHelper.addImageViewTo(bgView, "bg-clouda.png", params);
			iv.setAlpha(0x40);
			
			// The main view is placed below the title bar through the bar's id, so topView must be
			// added first.
			params = ViewHelper.getParams2(-1, -1, Scale2x(5), Scale2x(5), Scale2x(6), Scale2x(6), new int[] {RelativeLayout.BELOW,BPV_TOP_VIEW_ID});
			this.mainView = this.getMainView();
			bgView.addView(mainView, params);
			
		}

		// In full-screen mode this is the popup's own id, because bgView is this.
		int contentViewId = bgView.getId();
		RelativeLayout.LayoutParams params = null;
		
		if (this.isFullScreen) {
			// Full screen has no panel to align to, so the button goes to the parent's right edge.
			params = ViewHelper.getParams2(Scale2x(40), Scale2x(40), null, new int[] {RelativeLayout.ALIGN_PARENT_RIGHT,-1});
		}
		else {
			params = ViewHelper.getParams2(Scale2x(40), Scale2x(40), 0, backButtonX, backButtonY, 0, new int[] {RelativeLayout.ALIGN_RIGHT,contentViewId,RelativeLayout.ALIGN_TOP,contentViewId});
		}
		
		
		this.backButton = ViewHelper.addBackButtonTo(this, this, null, BPV_BG_VIEW_ID, params);
		// By default the back button closes the popup; subclasses can replace the action.
		this.setBackAction(this, "closeView");

	}
	
	public BasePopupView() {
		// The default panel is 400 by 280 scaled units.
		this(Scale2x(400), Scale2x(280));
	}
	
	protected ViewGroup getMainView() {
		return new RelativeLayout(this.getContext());
	}
	
	public boolean isNeedMoreView() {
		return true;
	}
	
	protected abstract void initContentView();
	
	
	protected void addTitle(String title, int align) {
		// -1 as a colour int is opaque white.
		this.addTitle(title, align, -1);
	}
	
	protected void addTitle(String title, int align, int textColor) {
		RelativeLayout.LayoutParams params;
		// -2 is WRAP_CONTENT, so the label is sized to its text and centred in the title bar;
		// topView exists only when isNeedMoreView returned true.
		params = ViewHelper.getParams2(-2, Scale2x(25), 2,2,2,2, new int[] {RelativeLayout.CENTER_IN_PARENT,-1});
		

		this.titleLabel = ViewHelper.addShadowTextViewTo(topView, textColor, Color.BLACK, 25, title, params);
		this.titleLabel.setGravity(align);
		this.titleLabel.setBackgroundDrawable(null);

	}

	/**
	 * Keeps the outer view and its dimmed background, but removes the panel frame and content and
	 * hides the title bar and back button.
	 */
	public void hideBaseView() {
		bgView.setBackgroundDrawable(null);
		mainView.setBackgroundDrawable(null);
		mainView.removeAllViews();
		
		if (this.topView != null) {
			this.topView.setVisibility(INVISIBLE);
		}
		
		if (this.backButton != null) {
			this.backButton.setVisibility(INVISIBLE);
		}
		
	}
	
	public ViewGroup getbgView()
	{
		return this.bgView;
	}

}
