/*
 * Builds a reusable popup: a dimmed full-screen layer, a centered panel of the size the caller
 * passes, and a close button. After construction, the caller chooses what else to add: a message
 * with two buttons, three appointment buttons, a title, or several of these. Content widths come
 * from the panel size stored by the constructor. Buttons start with an empty handler name or a
 * closing one, and callers attach actions afterwards through setPopViewOnClickListener, using a
 * button number.
 */
package com.ixtalin.ssg.view.alliance;

import android.graphics.Color;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalin.engine.render.Renderer;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.engine.widget.TextButton;
import com.ixtalin.ssg.main.GameView;
import com.ixtalin.ssg.util.DataConvertUtil;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;

public class AlliancePopConfirmView extends GameView implements View.OnClickListener {

	private ViewGroup mainView;
	TextButton btn1, btn2, btn3, confirm, cancel;
	/**
	 * The panel size, applied without Scale2x, is reused by addMessage and addAppointBtn to make
	 * content half the panel width.
	 */
	int MainView_Width = 0, MainView_Height = 0;
	private TextView titleText;

	public Object listener = null;
	public String confirmMethod = null;
	
	/**
	 * addMainView takes the size as arguments, so it can run before the fields are stored.
	 * addMessage and addAppointBtn read the fields, so they must only run after this constructor.
	 */
	public AlliancePopConfirmView(int mWidth, int mHeight){
		addMainView(mWidth, mHeight);
		MainView_Width = mWidth;
		MainView_Height = mHeight;
		addBackButton();
	}
	
	private void addMainView(int mWidth, int mHeight)
	{
		ViewHelper.addUIView(this, DataConvertUtil.getColorWithWhite(0, 0.3f), new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
		RelativeLayout.LayoutParams params = ViewHelper.getParams2(mWidth, mHeight, 0, 0, 0, 0, new int[]{RelativeLayout.CENTER_IN_PARENT, -1});
		mainView = ViewHelper.addUIView(this, 0, params);

		mainView.setBackgroundDrawable(DeviceInfo.getScaleImage("bg-menubase-n-a.png", new Rect(30, 30, 30, 30)));
		// The id 61456 lets the close button and the title align to this panel with ALIGN_TOP and
		// ALIGN_RIGHT.
		mainView.setId(61456);
	}
	
	protected void addBackButton()
	{
		// Anchored to the panel's top-right corner by id; pressing it calls removeFromSuperView on
		// this popup.
		RelativeLayout.LayoutParams params2 = ViewHelper.getParams2(Scale2x(38), Scale2x(40), 0, Scale2x(-15),Scale2x(60), 0 , new int[]{RelativeLayout.ALIGN_TOP, 61456,RelativeLayout.ALIGN_RIGHT,61456});
		backButton = ViewHelper.addBackButtonTo(this, this, "removeFromSuperView", 0,params2);

	}
	
	@Override
	public void viewLogic() {
	}

	/**
	 * The cancel button gets removeFromSuperView as its handler only when its label equals the
	 * localized UI_CANCEL text. Otherwise both buttons get an empty handler name and need
	 * setPopViewOnClickListener. A null button2 throws on the equals call.
	 */
	public void addMessage(String message, String button1, String button2, Object listener_)
	{
		listener = listener_;
		String s = "";
		if(button2.equals(Language.LKString("UI_CANCEL")))
			s = "removeFromSuperView";
		
		// Centers the half-width message: with a 400-pixel panel, the text is 200 wide and its
		// left margin is (400 - 200) / 2 = 100.
		int msgLeft = (MainView_Width - MainView_Width / 2) / 2;

		RelativeLayout.LayoutParams params2 = ViewHelper.getParams2(MainView_Width / 2, Scale2x(50), msgLeft, Scale2x(0), Scale2x(50), 0, new int[]{RelativeLayout.CENTER_HORIZONTAL, -1});
		TextView textView = ViewHelper.addTextViewTo(mainView, Color.BLACK, 16, message, params2);
		textView.setGravity(Gravity.CENTER);

		params2 = ViewHelper.getParams2(Scale2x(70), Scale2x(45), Scale2x(0), Scale2x(35), Scale2x(0), Scale2x(20), new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM, -1,RelativeLayout.ALIGN_PARENT_RIGHT,-1});
		// Confirm sits at the panel's bottom-right and cancel at its bottom-left; confirm's empty
		// handler name leaves its action to setPopViewOnClickListener code 1.
		confirm = ViewHelper.addTextButtonTo(mainView, this, "", button1, 15, "btn-base-l-sml.png", new Rect(20, 20, 20, 20), params2);

		params2 = ViewHelper.getParams2(Scale2x(70), Scale2x(45), Scale2x(35), Scale2x(0), Scale2x(0), Scale2x(20), new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM, -1, RelativeLayout.ALIGN_PARENT_LEFT, -1});
		cancel = ViewHelper.addTextButtonTo(mainView, this, s, button2, 15, "btn-base-l-sml.png", new Rect(20, 20, 20, 20), params2);
	}

	//添加一组任命按钮
	public void addAppointBtn(){

		// Three half-width buttons are stacked from the top, each placed BELOW the previous one by
		// id; btn3 gets no id because nothing is anchored to it. Their labels come from fixed
		// keys, and their actions come only from setPopViewOnClickListener codes 3 to 5.
		RelativeLayout.LayoutParams params2 = ViewHelper.getParams2(MainView_Width / 2, Scale2x(50), 0, Scale2x(0), Scale2x(30), 0, new int[]{RelativeLayout.ALIGN_PARENT_TOP, -1, RelativeLayout.CENTER_HORIZONTAL, -1});
		btn1 = ViewHelper.addTextButtonTo(mainView, this, "", Language.LKString("ALLIANCE_CHAMBER_SECOND_LEADER"),15,"btn-base-l-sml.png", new Rect(20, 20, 20, 20), params2);
		btn1.setId(30);
		params2 = ViewHelper.getParams2(MainView_Width / 2, Scale2x(50), Scale2x(0), Scale2x(0), Scale2x(15), 0, new int[]{RelativeLayout.CENTER_HORIZONTAL, -1, RelativeLayout.BELOW, btn1.getId()});
		btn2 = ViewHelper.addTextButtonTo(mainView, this, "", Language.LKString("CLEARANCE_BATTLE_LEVEL_1"),15,"btn-base-l-sml.png", new Rect(20, 20, 20, 20), params2);
		btn2.setId(31);
		params2 = ViewHelper.getParams2(MainView_Width / 2, Scale2x(50), Scale2x(0), Scale2x(0), Scale2x(15), 0, new int[]{RelativeLayout.CENTER_HORIZONTAL, -1, RelativeLayout.BELOW, btn2.getId()});
		btn3 = ViewHelper.addTextButtonTo(mainView, this, "", Language.LKString("UI_ALLIANCE_TAB_1"),15,"btn-base-l-sml.png", new Rect(20, 20, 20, 20), params2);
	}
	
	
	public void addTitle(String mstring_title)
	{
		int titleMarginleft = Scale2x(35);
		
		//标题
		RelativeLayout.LayoutParams params = ViewHelper.getParams2( ViewGroup.LayoutParams.WRAP_CONTENT, Scale2x( 32), 0, titleMarginleft, Scale2x(50), 0, new int[]{RelativeLayout.ALIGN_TOP, 61456,RelativeLayout.CENTER_HORIZONTAL,-1});
		// The title is added to this view rather than to the panel, so it is aligned to the panel
		// through id 61456. With WRAP_CONTENT width and 10-unit side padding, the title base grows
		// with the text.
		titleText = ViewHelper.addImageLabelTo(this, mstring_title, 18, Color.argb(255, 70, 70, 70), 0, "bg-title-base.png", new Rect(-1, 0, -1, 0), params);

		titleText.setPadding(Scale2x(10), 0, Scale2x(10), 0);
		titleText.setId(10086);
		titleText.setGravity(Gravity.CENTER);

	}

	@Override
	public void render(Renderer r) {
	}

	@Override
	public void clean() {
	}
	


	//给弹出框的控件添加监听
	public void setPopViewOnClickListener(int btnId, View.OnClickListener listener, String mStirng){
		// Codes 1 to 5 map to confirm, cancel, btn1, btn2 and btn3. A code outside 1 to 5, or one
		// for a button not yet created (such as 3 before addAppointBtn), is ignored.
		switch (btnId) {
		case 1://确定button
			if(confirm != null)
				confirm.setOnClickListener(listener, mStirng);
			break;
		case 2://取消button
			if(cancel != null)
				cancel.setOnClickListener(listener, mStirng);
			break;
		case 3://自定义任命1
			if(btn1 != null)
				btn1.setOnClickListener(listener, mStirng);
			break;
		case 4://自定义任命2
			if(btn2 != null)
				btn2.setOnClickListener(listener, mStirng);
			break;
		case 5://自定义任命3
			if(btn3 != null)
				btn3.setOnClickListener(listener, mStirng);
			break;

		}
	}
}
