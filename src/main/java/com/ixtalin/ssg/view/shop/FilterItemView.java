/*
 * Builds a filter popup with a three-by-three grid of army-type buttons and a column of three
 * army-property buttons, each tagged with its integer value. Tapping a button toggles that value
 * in filterArmySet or filterArmyPropSet and shows or hides a selection badge found by view id
 * 20096. updateFilter seeds both lists and all badges from earlier choices by walking buttonArray,
 * which both button groups share. The confirm button passes the two lists to listener and then
 * removes the popup.
 */
package com.ixtalin.ssg.view.shop;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.ssg.gameData.taskforce.ArmyData;
import com.ixtalin.ssg.gameUI.common.BasePopupView;
import com.ixtalin.ssg.util.DataConvertUtil;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;

import java.util.ArrayList;
import java.util.Locale;

public class FilterItemView extends BasePopupView implements
		FilterArmyPropertyViewListener, FilterArmyViewListener {
	
	/**
	 * Receives both lists when confirm is pressed; it may stay null, in which case confirming only
	 * closes the popup.
	 */
	public FilterItemViewListener listener;
	
	TextView titleLabel;
	TextView contentView;

	ArrayList<Integer> filterArmySet = new ArrayList<Integer>(); // 兵种 类型。
	ArrayList<Integer> filterArmyPropSet = new ArrayList<Integer>();	// 兵种 属性。
	
	public FilterItemView() {
		super(BasePopupView.Scale2x(340), 
				BasePopupView.Scale2x(310));
		super.addTitle(Language.LKString("UI_FILTER"), Gravity.CENTER);
		
		// 添加兵种 过滤 view 。
		addFilterArmyView();
		// 添加兵种属性 过滤 view 。
		addFilterArmyPropView();
		// 添加 完成 按钮。
		addActionButton();
	}
	
	private void addActionButton() {
		int buttonWidth = BasePopupView.Scale2x(65);
		int buttonHeight = BasePopupView.Scale2x(40);
		RelativeLayout.LayoutParams rect = ViewHelper.getParams2(buttonWidth, buttonHeight, 0, 0, 0,
				BasePopupView.Scale2x(8), new int[] { RelativeLayout.CENTER_HORIZONTAL, 
				-1, 
				RelativeLayout.ALIGN_PARENT_BOTTOM, 
				-1 });
		
		// The handler is named by the string "doFilterDone", so renaming that method means
		// changing this string too.
		ViewHelper.addTextButtonTo(this.mainView, 0, this, "doFilterDone", 
				Language.LKString("UI_CONFIRM"), rect);
	}

	private void addFilterArmyPropView() {
		// 添加 兵种属性 过滤的背景 view 。
		RelativeLayout.LayoutParams bgRect = ViewHelper.getTLParams(BasePopupView.Scale2x(75), 
				BasePopupView.Scale2x(218), 
				BasePopupView.Scale2x(37), BasePopupView.Scale2x(40));
		ViewGroup bgView =  this.addFilterBgView(bgRect, Language.LKString("UI_PROPERTY"));
		
		// 遍历出 兵种属性 各按钮。
		int[] armyPropType = { 2, 1, 3 };
		// icons and title are indexed in step with armyPropType, so all three arrays must keep the
		// same order.
		String[] icons = {
				ArmyData.getArmyPropertyImage(armyPropType[0]),
				ArmyData.getArmyPropertyImage(armyPropType[1]),
				ArmyData.getArmyPropertyImage(armyPropType[2])
		};
		String[] title = {
				Language.LKString("POWER_2"),
				Language.LKString("POWER_1"),
				Language.LKString("POWER_3") };
		
		// Each button is placed BELOW the view whose id is the current viewID and then takes
		// ++viewID, so buttons get ids 1102, 1103 and 1104 and stack in one column.
		int viewID = 1101;
		for (int i = 0; i < armyPropType.length; i++) {
			// 添加容器，尺寸: [50dp, 50dp]。
			RelativeLayout.LayoutParams rect = ViewHelper.getParams2(BasePopupView.Scale2x(50),
					BasePopupView.Scale2x(50), 0, 0, BasePopupView.Scale2x(10),
					0, new int[] { RelativeLayout.CENTER_HORIZONTAL, -1, RelativeLayout.BELOW, viewID });
			ViewGroup view = ViewHelper.addUIView(bgView, 0, rect);
			
			// 添加背景 view，尺寸:[50dp, 50dp]。
			rect = ViewHelper.getParams2(BasePopupView.Scale2x(50),
					BasePopupView.Scale2x(50), null, 
					new int[] { RelativeLayout.CENTER_HORIZONTAL, -1});
			ViewHelper.addImageViewTo(view, "icon-base-grey.png", rect);
			
			// 添加图标, 尺寸:[23dp, 23dp]。
			rect = ViewHelper.getParams2(BasePopupView.Scale2x(23),
					BasePopupView.Scale2x(23), 0, 0, BasePopupView.Scale2x(5),
					0, new int[] { RelativeLayout.CENTER_HORIZONTAL, -1});
			ViewHelper.addImageViewTo(view, icons[i], rect);
			
			// 添加名称, 尺寸:[?dp, 23dp]。
			rect = ViewHelper.getParams2(ViewGroup.LayoutParams.WRAP_CONTENT,
					BasePopupView.Scale2x(23), 0, 0, 0, BasePopupView.Scale2x(2),
					new int[] { RelativeLayout.CENTER_HORIZONTAL, -1, 
					RelativeLayout.ALIGN_PARENT_BOTTOM, -1 });
			ViewHelper.addBorderTextViewTo(view, 14, title[i], rect);
			
			// 设置 ID/Tag， 添加点击事件。
			view.setId(++viewID);
			// The tag holds the property value that doFilterArmyProp and updateFilter read back.
			view.setTag(armyPropType[i]);
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					doFilterArmyProp(v);
				}
			});
			// Shared with the army-type buttons so updateFilter can refresh every badge in one
			// pass.
			this.buttonArray.add(view);
		}
	}
	
	// 添加 兵种类型 过滤。
	private void addFilterArmyView() {
		// 添加 过滤的背景 view 。
		RelativeLayout.LayoutParams bgRect = ViewHelper.getTLParams(BasePopupView.Scale2x(192), 
				BasePopupView.Scale2x(218), 
				BasePopupView.Scale2x(118), BasePopupView.Scale2x(40));
		ViewGroup bgView =  this.addFilterBgView(bgRect, Language.LKString("UI_SPECIALIZATION"));
		
		// 遍历出 兵种类型 各按钮。
		int[] armyTypes = { 51, 52, 53, 54, 55, 61, 62, 63, 64 };
		// Army buttons take ids 1000 to 1008; each id is set after its layout rules, so viewID
		// minus 1 or minus 3 still points at buttons already made.
		int viewID = 1000;
		for (int i = 0; i < armyTypes.length; i++) {
			RelativeLayout.LayoutParams rect = ViewHelper.getParams2(Scale2x(50),
					Scale2x(50), Scale2x(10), 0, Scale2x(10), 0, new int[] {});
			
			// Every third button starts a new row under the first button of the row above, e.g.
			// i=3 with viewID 1003 goes below 1000; the rest sit right of the previous button,
			// bottom-aligned, giving three rows of three.
			if (i % 3 == 0) {
				rect.addRule(RelativeLayout.BELOW, viewID - 3);
			} else {
				rect.addRule(RelativeLayout.RIGHT_OF, viewID - 1);
				rect.addRule(RelativeLayout.ALIGN_BOTTOM, viewID - 1);
			}
			
			// 设置背景大小: [50dp, 50dp]。
			ViewGroup view = ViewHelper.addUIView(bgView, 0, rect);
			// 设置 tag 。
			view.setId(viewID);
			view.setTag(armyTypes[i]);	// 并保存兵种类型。
			++viewID;
			
			// 设置兵种图片，尺寸:[50dp, 50dp]。
			rect = ViewHelper.getParams2(BasePopupView.Scale2x(50),
					BasePopupView.Scale2x(50), null , 
					new int[] { RelativeLayout.CENTER_HORIZONTAL, -1 });
			// The image name comes from the type value, e.g. 51 gives "unit-51.png"; Locale.ROOT
			// keeps the digits the same on every device locale.
			String drawable = String.format(Locale.ROOT, "unit-%d.png", armyTypes[i]);

			ImageView imageView = ViewHelper.addImageViewTo(view, drawable, rect);
			imageView.setBackgroundDrawable(DeviceInfo.getScaleImage("icon-base-grey.png"));
			
			// 添加默认点击事件。
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					doFilterArmy(v);
				}
			});
			
			buttonArray.add(view);
		}
	}
	
	/**
	 * Adds a titled section to mainView and returns the stretchable background view, offset 20
	 * scaled units from the top, which becomes the parent of the caller's buttons.
	 */
	private ViewGroup addFilterBgView(RelativeLayout.LayoutParams bgRect, String title) {
		// 添加背景。
		ViewGroup view = ViewHelper.addUIView(mainView, 0, bgRect);
		
		// 添加标题。
		RelativeLayout.LayoutParams rect = ViewHelper.getParams2(ViewGroup.LayoutParams.MATCH_PARENT, 
				BasePopupView.Scale2x(35), null, new int[] {});
		ViewHelper.addImageLabelTo(view, title, 14, Color.WHITE, Color.BLACK, 
				"bg-table-detail-title.png", new Rect(20, 20, 20, 20), rect);
		
		// 添加背景。
		rect = ViewHelper.getParams2(ViewGroup.LayoutParams.MATCH_PARENT, 
				ViewGroup.LayoutParams.MATCH_PARENT, 0, 0, 
				Scale2x(20), 0, new int[] {});
		Drawable image = DeviceInfo.getScaleImage("bg-team-warreportbase.png", 
				new Rect(20, 20, 20, 20));
		ViewGroup bgView = ViewHelper.addStretchableImage(view, 
				image, rect);
		
		return bgView;
	}

	/**
	 * Toggles one property filter: if the value is present it is removed and the badge hidden,
	 * otherwise the badge is shown and the value recorded. Hiding instead of removing lets
	 * createFiltedView reuse the badge.
	 */
	protected void doFilterArmyProp(View v) {
		int armyProp = (Integer)v.getTag();
		// The removal below wraps the value in Integer.valueOf so ArrayList.remove(Object) runs; a
		// plain int would call remove(int) and delete by index instead.
		if (this.filterArmyPropSet.contains(armyProp)) {
			// 已存在，取消。
			filterArmyPropSet.remove(Integer.valueOf(armyProp));
			View view = v.findViewById(20096);
			if (view != null) {
				view.setVisibility(View.GONE);
			}
		} else {
			createFiltedView(v);
			filterArmyPropSet.add(armyProp);
		}
	}

	@Override
	protected void initContentView() {
	}
	
	/**
	 * Same toggle as doFilterArmyProp, applied to filterArmySet for the army-type buttons.
	 */
	protected void doFilterArmy(View v) {
		int armyProp = (Integer)v.getTag();
		if (this.filterArmySet.contains(armyProp)) {
			// 已存在，取消。
			filterArmySet.remove(Integer.valueOf(armyProp));
			View view = v.findViewById(20096);
			if (view != null) {
				view.setVisibility(View.GONE);
			}
		} else {
			createFiltedView(v);
			filterArmySet.add(armyProp);
		}
	}
	
	/**
	 * Shows the badge if one was made earlier; otherwise adds a full-size circle label reading 选
	 * and gives it id 20096 so later lookups find it.
	 */
	private void createFiltedView(View parent) {
		View view = parent.findViewById(20096);
		if (view != null) {
			view.setVisibility(View.VISIBLE);
		} else {
			// 添加已选标记。
			int color = DataConvertUtil.getColor(0.271f, 0.718f, 0.843f, 1.0f);
			RelativeLayout.LayoutParams params = ViewHelper.getParams2(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT,
					null, new int[] {} );
			TextView label = ViewHelper.addImageLabelTo((ViewGroup)parent, "选", 
					34, color, 
					Color.BLACK, "icon-circle-blue.png",
					new Rect(0, 0, 0, 0), 
					params);
			label.setId(20096);
		}
	}

	// 更新以前的 已选择 兵种 或 兵种属性。
	public void updateFilter(ArrayList<Integer> _filterArmySet, ArrayList<Integer> _filterArmyPropSet) {
		// Both lists are cleared and then refilled by copying, so later toggles change only this
		// view's lists, not the caller's.
		this.filterArmySet.clear();
		this.filterArmyPropSet.clear();
		// 遍历。
		for (ViewGroup button : this.buttonArray) {
			// 获取 tag， 则获取出 整型值。
			int tag = (Integer)button.getTag();
			// A button gets a badge when its tag is in either list, and a null list counts as
			// empty; the army tags (51 to 64) and property tags (1 to 3) do not overlap, so each
			// value marks only its own button.
			if ((_filterArmySet != null && _filterArmySet.contains(tag)) ||
					(_filterArmyPropSet != null && _filterArmyPropSet.contains(tag))  ) {
				// 存在，则创建 过滤字样。
				this.createFiltedView(button);
			} else {
				// 不存在，移除 过滤字样。
				View view = button.findViewById(20096);
				if (view != null) {
					view.setVisibility(View.GONE);
				}
			}
		}
		
		if (_filterArmySet != null) {
			// 把 兵种 设置到记录数据。
			this.filterArmySet.addAll(_filterArmySet);
		}
		// 把 兵种属性 设置到记录 数据。
		if (_filterArmyPropSet != null) {
			this.filterArmyPropSet.addAll(_filterArmyPropSet);
		}
	}

	/**
	 * Hands over the internal lists themselves, not copies, then closes the popup whether or not a
	 * listener is set.
	 */
	public void doFilterDone(View v) {
		if (this.listener != null) {
			this.listener.filterItemView(filterArmySet, filterArmyPropSet);
		}
		
		this.removeFromSuperView();
	}
	

	/////////////////////////////////////////
	ArrayList<ViewGroup> buttonArray = new ArrayList<ViewGroup>();	// 保存出 所有 按钮。
	/**
	 * Same value as the literal 20096 used to set and find the selection badge.
	 */
	public static final int TAG_FILTER_VIEW = 20096;


}
