/*
 * Builds a scrolling panel of stacked alliance management buttons (upgrade, request list, offices,
 * history, dismiss), and each click opens a sub-panel on the owning AllianceView or asks it to
 * dismiss the alliance. addOneButton wires each button's click to a method of this class by the
 * name passed in, so those names must match the public doX(View) methods. Open sub-panels are kept
 * in fields and cleared in onChildViewRemoved, because this object registers itself as the
 * delegate's hierarchy listener. Refresh calls such as updateWithAlliance and
 * processManagerMemberOfficeDone reach only panels that are still open.
 */
package com.ixtalin.ssg.view.alliance;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ixtalin.engine.main.Action;
import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.engine.main.UIView;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.alliance.Alliance;
import com.ixtalin.ssg.gameUI.common.ArrowScrollView;
import com.ixtalin.ssg.stage.AllianceStage;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;
import com.ixtalin.ssg.view.ActionConfirmView;

public class AllianceManageView extends ArrowScrollView implements ViewGroup.OnHierarchyChangeListener, AllianceViewDelegate{
	public static final int SPACING				= UIMainView.Scale2x(8);
	
	AllianceView delegate;
	Alliance alliance;
	private ViewGroup officerButton;
	private ViewGroup historyButton;
	
	/**
	 * Id counter for the button stack. Each addOneButton anchors the new button below the current
	 * value, then increments and assigns it, so buttons get 601, 602, … and each sits below the
	 * one before.
	 */
	private int viewID = 600;
	private final RelativeLayout mainView = new RelativeLayout(getContext());
	
	public AllianceManageView( AllianceView _delegate )
	{
		super( MainController.mainContext );
		
		// add main view
		mainView.setPadding(0,0,0,SPACING);
		addView(mainView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		
		// update
		delegate = _delegate;
		// A ViewGroup holds a single hierarchy listener, so this replaces any earlier one. It is
		// what lets onChildViewRemoved clear the sub-panel fields when a panel is closed.
		if( delegate != null ) delegate.setOnHierarchyChangeListener(this);
		
		addActionButton();
		
		// 根据地图点击 直接显示申请列表
		if(AllianceStage.getAllianceStageViewType() == 1){
			doShowRequestList(null);
			AllianceStage.setAllianceStageViewType(0);
		}
		
	}
	
	private void addActionButton()
	{
		final String bgID 				= "bg-bigmap-baseinfo.png";
		final String bottomColor 		= "bar-dark.png";
		final int BUTTON_HEIGHT = UIMainView.Scale2x(45);
		final int txtColor1		= 0xFFFFFFFF;
		
		// 军团升级
		addOneButton(BUTTON_HEIGHT, bgID, txtColor1, Language.LKString("UI_ALLIANCE_UPGRADE"), "doUpgrade");
		
		// 显示申请列表
		addOneButton(BUTTON_HEIGHT, bgID, txtColor1, Language.LKString("UI_REQUEST_LIST"), "doShowRequestList");
		
		// 军团职务
		officerButton = addOneButton(BUTTON_HEIGHT, bgID, txtColor1, Language.LKString("UI_ALLIANCE_OFFICE"), "doShowManageMemberOfficeView");
		
		// 军团记录
		historyButton = addOneButton(BUTTON_HEIGHT, bgID, txtColor1, Language.LKString("UI_ALLIANCE_HISTORY"), "doShowHistoryLogView");
		
		// 解散军团
		addOneButton(BUTTON_HEIGHT, bottomColor, 0xFFFF0000, Language.LKString("UI_DISMISS_ALLIANCE"), "doDismissAlliance");
		
		updateButtons();
	}
	
	private void updateButtons(){
		GameContext context = GameContext.getInstance();
		// The buttons stay hidden when there is no city and are shown only for an alliance
		// position of 8 or more.
		int visiable = View.GONE;
		if(context.city == null){
			
		}
		else if(context.city.alliancePosition >= 8){
			visiable = View.VISIBLE;
		}
		officerButton.setVisibility(visiable);
		historyButton.setVisibility(visiable);
	}
	
	public void doShowHistoryLogView(View view){
		// Reads alliance.historyArray, so updateWithAlliance must have supplied an alliance before
		// this button is clicked.
		AllianceHistoryLogView historyLogView = new AllianceHistoryLogView(alliance.historyArray);
		delegate.addView(historyLogView);
	}
	
	private AllianceMemberOfficeView memberOfficeView;
	
	public void doShowManageMemberOfficeView(View view){
		memberOfficeView = new AllianceMemberOfficeView(delegate);
		delegate.addView(memberOfficeView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
	}
	
	// 联盟职位 状态改变之后回调
	public void updateManagerMemberView(){
		if (memberOfficeView != null) {
			memberOfficeView.updateMemberData();
		}
	}
	
	private ViewGroup addOneButton( int height,  String bgID, int txtColor, String txt, String methodName)
	{
		final Drawable FRONT_GROUND			= DeviceInfo.getScaleImage("icon-missionbase-pattern.png");
		final ViewGroup btn = new RelativeLayout( getContext() )
		{
			@Override
			protected void onDraw( Canvas canvas )
			{
				super.onDraw(canvas);
				
				final int paddingTop 	= 5;
				final int paddingBottom = 5;
				// The icon spans the content area plus 5px above and below. With the 12px padding
				// set later and a 90px button, ch = 90-12+5-(12-5) = 76. The width is scaled by
				// the same factor, and the icon is right-aligned at the right padding edge.
				int ch 					= getHeight()-getPaddingBottom()+paddingBottom - (getPaddingTop()-paddingTop);
				float scale				= ch/(float)FRONT_GROUND.getIntrinsicHeight();
				int r					= getWidth()-getPaddingRight();
				int l					= (int)(r-FRONT_GROUND.getIntrinsicWidth()*scale);
				FRONT_GROUND.setBounds(l, getPaddingTop()-paddingTop, r, getHeight()-getPaddingBottom()+paddingBottom );
				// Alpha 75 out of 255 draws the pattern faintly over the background.
				FRONT_GROUND.setAlpha(75);
				FRONT_GROUND.draw(canvas);
			}
		};
		// add
		RelativeLayout.LayoutParams params = ViewHelper.getParams2(ViewGroup.LayoutParams.FILL_PARENT, height, UIMainView.Scale2x(25), UIMainView.Scale2x(25), SPACING, SPACING, new int[]{ RelativeLayout.BELOW, viewID });
		++viewID;
		btn.setId(viewID);
		mainView.addView(btn, params);
		
        // set bg
		int hor = 15;
		int ver = 10;
		Drawable drawBG = DeviceInfo.getScaleImage( bgID, new Rect(hor, ver, hor, ver));
		btn.setBackgroundDrawable(drawBG);
		// These paddings also set the top and bottom of the icon bounds computed in onDraw.
		btn.setPadding(0, 12, 4, 12);	// 决定文字上下位置
		
        // add text
		params = ViewHelper.getParams2(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,null, new int[] { RelativeLayout.CENTER_IN_PARENT, -1 });
        ViewHelper.addShadowTextViewTo(btn, txtColor, Color.BLACK, 22, txt,params);
        
        // A click calls the method of this view named methodName, so every name passed in
        // addActionButton must match a public method taking a View.
        ViewHelper.addViewClickListener(btn, this, methodName );
        
        return btn;
	}
	
	//////////////////////////////////////////////////////////////////////////////////////
	@Override
	public void updateWithAlliance( Alliance _alliance, int viewType ) {
		alliance = _alliance;
		
		// An open request list is refreshed with the new alliance using view type 9, whereas it is
		// first opened with type 0.
		if (requestView != null) {
			requestView.updateWithAlliance(alliance, 9);
		}
		
	}
	
	
	private AllianceUpgradeView upgradeView;
	public void doUpgradeViewClose(View v) {
		upgradeView.removeFromSuperView();
		upgradeView = null;
	}
	
	public void doUpgrade( View v )
	{
		upgradeView = new AllianceUpgradeView();
		// Reads alliance.level, so an alliance must already have been supplied through
		// updateWithAlliance.
		upgradeView.updateWithAllianceLevel(alliance.level);
		delegate.addView(upgradeView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
	}
	
	
	public void doDismissAlliance( View v )
	{
		// warning
		UIView currentView	= MainController.instance().getCurrentView();
		// The confirmation is shown on the controller's current view. Confirming calls
		// doConfirmDismiss on this view by name, which passes the request to the delegate.
		ActionConfirmView.showConfirmView(currentView, Language.LKString("TITLE_DISMISS_ALLIANCE"), 
				Language.LKString("MESSAGE_DISMISS_ALLIANCE"), this, "doConfirmDismiss" );
		
	}
	
	public void doConfirmDismiss(View v){
		if( delegate != null ) delegate.dimissAlliance();
	}
	
	AllianceMemberRequestView requestView;
	public void doShowRequestList( View v )
	{
		// open view
		requestView = new AllianceMemberRequestView();
		requestView.updateWithAlliance(alliance, 0);
		delegate.addView(requestView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
	}

	/////////////////////////////////////////////////////////////////////////////////
	@Override
	public void onChildViewAdded(View parent, View child) {
		
	}

	@Override
	public void onChildViewRemoved(View parent, View child) {
		// Matches by identity whichever tracked sub-panel just left the delegate, so later
		// refreshes skip panels that are closed. Other removed views are ignored.
		if( child == requestView ){
			requestView = null;
		}
		else if (child == upgradeView){
			upgradeView = null;
		}
		else if (child == memberOfficeView) {
			memberOfficeView = null;
		}
		
	}
	
	// 军团职位管理 成功发送之后 调用
	public void processManagerMemberOfficeDone(Action action){
		// Visibility of the office and history buttons is rechecked because an office change can
		// alter the player's own position. The open office panel, if any, is then refreshed.
		updateButtons();
		if (memberOfficeView != null) {
			memberOfficeView.updateMemberData();
		}
	}
}
