/*
 * Shows an appointment screen for one alliance member: a table header, that member's row, then two
 * option rows, each with an icon, a description and a button. The option buttons call back into
 * the AllianceMemberOfficeView passed in, by method name: doConfirmOfficeAction for transfer and
 * doTransferOfficeSecond for appoint. Each button carries the member's BaseCityData as its tag.
 * Rows are stacked by an id chain that starts at BAR_VIEW_ID, and the per-frame hooks do nothing.
 */
package com.ixtalin.ssg.view.alliance;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixtalin.engine.render.Renderer;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.engine.widget.TextButton;
import com.ixtalin.ssg.gameData.city.BaseCityData;
import com.ixtalin.ssg.main.GameView;
import com.ixtalin.ssg.util.Language;

public class AllianceMemberAppointView extends GameView{
	
	public static final int HOR_SPACE		= 10;
	/**
	 * Id of the member row. The option rows take BAR_VIEW_ID+1 and BAR_VIEW_ID+2, and each one
	 * sits below the row before it.
	 */
	public static final int BAR_VIEW_ID		= 0x00010000;		// 标题数据的ID
	private final BaseCityData cityData;
	private final int country;
	
	public AllianceMemberAppointView(AllianceMemberOfficeView officeView, BaseCityData data, int viewCountry){
		
		hasBottomView = false;
		initWithTitle(Language.LKString("UI_ALLIANCE_OFFICE_APPOINT"), false);
		
		this.cityData = data;
		this.country = viewCountry;
		
		AllianceMemberOfficeView.addTableTitle(mainContentView, HOR_SPACE);
		
		// 显示当前的成员数据
		ViewGroup groupView = AllianceMemberOfficeView.addMemberRow(data,null);
		// The member row has side margins of a scaled HOR_SPACE, a scaled top margin of 30 and no
		// layout rules.
		RelativeLayout.LayoutParams params = ViewHelper.getParams2(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Scale2x(HOR_SPACE), Scale2x(HOR_SPACE), Scale2x( 30 ), 0, new int[0] );
		groupView.setId(BAR_VIEW_ID);
		mainContentView.addView(groupView,params);
		
		addOfficerInfoView(officeView);
		
	}
	
	private void addOfficerInfoView(AllianceMemberOfficeView officeView){
		RelativeLayout.LayoutParams params 	= null;
		final int ITEM_HEIGHT	= Scale2x( 92 );
		int hor = Scale2x(HOR_SPACE);
		int ver = 0;
		params = ViewHelper.getParams2(ViewGroup.LayoutParams.FILL_PARENT, ITEM_HEIGHT, hor, hor, ver, 0,  new int[]{  RelativeLayout.BELOW, BAR_VIEW_ID });
		int viewID = BAR_VIEW_ID+1;
		addOfficerInfo(mainContentView, "icon-mengzhu.png", Language.LKString("UI_ALLIANCE_OFFICE_INFO_1"), Language.LKString("UI_ALLIANCE_OFFICE_TRANSFER"),
				officeView, "doConfirmOfficeAction", viewID, params);
		
		// Built before viewID is incremented, so the second row anchors below the first row
		// (BAR_VIEW_ID+1) and then takes BAR_VIEW_ID+2 for itself.
		params = ViewHelper.getParams2(ViewGroup.LayoutParams.FILL_PARENT, ITEM_HEIGHT, hor, hor, ver, 0,  new int[]{  RelativeLayout.BELOW, viewID });
		
		// 第二项的ID
		++viewID;
		addOfficerInfo(mainContentView, "icon-zhanglao.png", Language.LKString("UI_ALLIANCE_OFFICE_INFO_2"), Language.LKString("UI_ALLIANCE_OFFICE_APPOINT"),
				officeView, "doTransferOfficeSecond", viewID, params);
	}
	
	private void addOfficerInfo(ViewGroup parent, String imgName, String info,String buttonTxt,View.OnClickListener udpater, String methodName,int viewID,RelativeLayout.LayoutParams params){
		ViewGroup view = ViewHelper.addStretchableImage(parent, "warscene_itembase.png", new Rect(-1, 40, -1, 40 ), params );
		view.setId(viewID);
		
		// img
		int imgViewID = 0x00001000;
		ImageView imgView = ViewHelper.addImageViewTo(view, imgName,
				ViewHelper.getParams2(Scale2x(25), Scale2x(30), Scale2x( 10 ), 0, 0, 0, new int[] {RelativeLayout.CENTER_VERTICAL, -1 }));
		imgView.setId(imgViewID);
		++imgViewID;
		
		// button
		TextButton button = ViewHelper.addTextButtonTo(view, 0, udpater, methodName, buttonTxt, ViewHelper.getParams2(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, Scale2x(10), 0, 0, new int[] {RelativeLayout.CENTER_VERTICAL,-1, RelativeLayout.ALIGN_PARENT_RIGHT, -1 } ));
		// The clicked button carries the member data, so a handler that receives this button as
		// its View can read the member from the tag.
		button.setTag(cityData);
		button.setId(imgViewID);
		
		int spacing = Scale2x(10);
		// The description fills the space between the icon and the button, with a scaled margin of
		// 10 on every side.
		params = ViewHelper.getParams2(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, spacing, spacing, spacing, spacing,  new int[]{  RelativeLayout.RIGHT_OF, imgView.getId(), RelativeLayout.LEFT_OF, button.getId() });
		ViewHelper.addTextViewTo(view, Color.BLACK, 14, info, Typeface.DEFAULT, params);
	}

	
	@Override
	public void viewLogic() {}
	
	@Override
	public void render(Renderer r) {}
	
	@Override
	public void clean() {}
}
