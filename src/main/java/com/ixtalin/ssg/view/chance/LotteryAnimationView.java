/*
 * Full-screen lottery result screen over a greyed title-page background. The constructor first
 * merges raw award entries into grade-sorted Officer and PlayerItem objects, then builds the
 * screen. For types above 4 it adds a right-hand scroll panel listing every award under grade
 * headings, plus a title scroll. Up to four awards appear in a two-column grid of tappable icons,
 * each of which opens a LotteryInfoView, with an OK button that may sit inside a soul bar. Closing
 * triggers tutorials for the current view.
 */
package com.ixtalin.ssg.view.chance;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.engine.widget.TextButton;
import com.ixtalin.ssg.gameData.avatar.Officer;
import com.ixtalin.ssg.gameData.item.Item;
import com.ixtalin.ssg.gameData.item.PlayerItem;
import com.ixtalin.ssg.gameData.taskforce.OfficerData;
import com.ixtalin.ssg.gameUI.ItemIconView;
import com.ixtalin.ssg.gameUI.common.ArrowScrollView;
import com.ixtalin.ssg.gameUI.common.ResourceItem;
import com.ixtalin.ssg.gameUI.common.TileBGView;
import com.ixtalin.ssg.gameUI.tutorial.TutorialsManager;
import com.ixtalin.ssg.util.Common;
import com.ixtalin.ssg.util.DataConvertUtil;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;
import com.ixtalin.ssg.view.officer.OfficerHeadIconView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LotteryAnimationView extends UIMainView {
	/**
	 * View ID blocks each start at a different multiple of 4096 (8192 through 32768), so the
	 * counters that step up from a start ID do not collide; RelativeLayout rules anchor to
	 * siblings through these IDs.
	 */
	public static final int SCROLL_RIGHT_VIEW_ID = 8192;
	/**
	 * Pixel sizes are passed through Scale2x once, when the class loads.
	 */
	public static final int AWARD_ICON_SIZE = Scale2x(60);
	public static final int AWARD_TITLE_LARGE_WIDTH = Scale2x(220);
	public static final int AWARD_TITLE_LARGE_HEIGHT = Scale2x(44);
	public static final int AWARD_TITLE_WIDTH = Scale2x(110);
	public static final int AWARD_TITLE_HEIGHT = Scale2x(22);
	public static final int AWARD_VIEW_START_ID = 20480;
	public static final int TITLE_VIEW_ID = 12288;
	public static final int RIGHT_TITLE_VIEW_ID = 24576;
	public static final int RIGHT_AWARD_START_ID = 28672;
	public static final int SOUL_VIEW_ID = 16384;
	public static final int SOUL_BAR_START_ID = 32768;

	private final int soul;
	private final int lotteryType;
	private final List awardList;
	private final ViewGroup mainView;
	private TextButton confirmButton;
	/**
	 * Set from bit 0 of the lottery type: an odd type gives 0 and an even type gives 1, so type 5
	 * shows officers and type 6 items.
	 */
	private int viewType = -1; // 0: Officer 1: Item

	public LotteryAnimationView(int type, List awardList, int soul) {
		Drawable background = DeviceInfo.getScaleImage("TitlePage_1.png");
		background.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
		setBackgroundDrawable(background);

		this.soul = soul;
		// Sorting must happen before the add* calls, because every one of them except addTitleView
		// reads awardList.
		this.awardList = getSortedList(awardList);
		this.lotteryType = type;
		viewType = (type & 1) != 0 ? 0 : 1;
		// Runs before mainView is made, because mainView's rule {0, SCROLL_RIGHT_VIEW_ID} uses
		// verb 0, RelativeLayout.LEFT_OF, to keep it left of the scroll panel.
		addScrollView();
		RelativeLayout.LayoutParams layoutParams = ViewHelper.getParams2(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, null, new int[] { 0, SCROLL_RIGHT_VIEW_ID });
		mainView = ViewHelper.addUIView(this, 0, layoutParams);

		addTitleView();
		addConfirmView();
		addAwardView();
	}

	/**
	 * Lays out at most four awards, two per row; extra awards appear only in the scroll panel.
	 */
	private void addAwardView() {
		if (awardList == null || awardList.size() == 0) {
			return;
		}
		RelativeLayout.LayoutParams layoutParams = ViewHelper.getParams2(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, null, new int[] { RelativeLayout.CENTER_IN_PARENT, -1 });
		ViewGroup awardRL = ViewHelper.addUIView(this.mainView, 0, layoutParams);
		int viewID = AWARD_VIEW_START_ID;

		int maxNum = this.awardList.size();
		if (maxNum > 4) {
			maxNum = 4;
		}
		int row = 2;
		int margin = Scale2x(5);
		// Types 4 and below have no scroll panel or title, so their award labels are drawn larger:
		// 220x44 at font 18 instead of 110x22 at font 10.
		boolean highLightTitle = lotteryType <= 4;
		RelativeLayout.LayoutParams imageParams = ViewHelper.getParams2(
				AWARD_ICON_SIZE, AWARD_ICON_SIZE,
				null, new int[] { RelativeLayout.CENTER_HORIZONTAL, -1 });
		int titleWidth = highLightTitle ? AWARD_TITLE_LARGE_WIDTH : AWARD_TITLE_WIDTH;
		int titleHeight = highLightTitle ? AWARD_TITLE_LARGE_HEIGHT : AWARD_TITLE_HEIGHT;
		int fontSize = highLightTitle ? 18 : 10;
		int titleTextColor = Color.WHITE;
		RelativeLayout.LayoutParams titleParams = ViewHelper.getParams2(
				titleWidth,
				titleHeight,
				null, new int[] { RelativeLayout.BELOW, 1, RelativeLayout.CENTER_HORIZONTAL,-1 });
		for (int i = 0; i < maxNum; i++) {
			Object award = this.awardList.get(i);
			RelativeLayout.LayoutParams cellParams = ViewHelper.getParams2(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT,
					0, 0, 0, margin, new int[0]);
			// Odd indexes sit right of the previous cell with matching tops. Even indexes go below
			// the previous cell: index 2 falls under cell 1, which shares cell 0's row, so it
			// starts row two. Index 0 anchors to AWARD_VIEW_START_ID - 1, which no view has.
			if (i % row != 0) {
				cellParams.addRule(RelativeLayout.RIGHT_OF, viewID - 1);
				cellParams.addRule(RelativeLayout.ALIGN_TOP, viewID - 1);
				cellParams.leftMargin = margin;
			} else {
				cellParams.addRule(RelativeLayout.BELOW, viewID - 1);
			}
			ViewGroup cell = ViewHelper.addUIView(awardRL, 0, cellParams);
			cell.setId(viewID++);
			if (award instanceof Officer) {
				Officer officer = (Officer) award;
				OfficerHeadIconView iconView = new OfficerHeadIconView(0);
				iconView.updateOfficer(officer);
				iconView.setId(1);
				iconView.neverShowLevel = true;
				iconView.setOnClickListener(this, "doShowInfo");
				iconView.setTag(officer);
				cell.addView(iconView, imageParams);
				String title = officer.name;
				ViewHelper.addImageLabelTo(cell, title, fontSize, titleTextColor,
						"TitlePage_6.png", titleParams);
			}
			else if (award instanceof PlayerItem) {
				PlayerItem pItem = (PlayerItem) award;
				ItemIconView itemIconView = new ItemIconView(false, false);
				itemIconView.updateWithPlayerItem(pItem);
				itemIconView.setId(1);
				itemIconView.setOnClickListener(this, "doShowInfo");
				itemIconView.setTag(pItem);
				cell.addView(itemIconView, imageParams);
				String title = pItem.getItem().name;
				ViewHelper.addImageLabelTo(cell, title, fontSize, titleTextColor,
						"TitlePage_6.png", titleParams);
			}
		}
	}

	/**
	 * The tag is the Officer or PlayerItem set in addAwardView; the info view is added on top of
	 * this screen.
	 */
	public void doShowInfo(View view) {
		LotteryInfoView lotteryInfoView = new LotteryInfoView();
		lotteryInfoView.updateByObject(view.getTag());
		this.addView(lotteryInfoView);
	}

	private void addConfirmView() {
		RelativeLayout.LayoutParams layoutParams = ViewHelper.getParams2(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				0, 0, 0, Scale2x(5),
				new int[] { RelativeLayout.ALIGN_PARENT_BOTTOM, -1, RelativeLayout.CENTER_HORIZONTAL,
						-1 });
		ViewGroup parent;
		// With soul to show, the button moves into a blue bar at the bottom. The bar holds, from
		// left to right, the tip text, the soul amount and the button, and the last layoutParams
		// place the button right of ID SOUL_BAR_START_ID + 1, the soul item.
		if (soul > 0) {
			TileBGView soulBar = new TileBGView("base-blue");
			int padding = Scale2x(10);
			soulBar.setPadding(padding, Scale2x(6), padding, Scale2x(6));
			this.mainView.addView(soulBar, layoutParams);
			parent = soulBar;
			layoutParams = ViewHelper.getParams2(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT,
					null, new int[] { RelativeLayout.CENTER_VERTICAL, -1 });
			int id = SOUL_BAR_START_ID;
			TextView soulTip = ViewHelper.addTextViewTo(soulBar, Color.BLACK, 14,
					Language.LKString("LOTTERY_OFFICER_SOUL_TIP"), layoutParams);
			soulTip.setId(id++);
			ResourceItem itemSoul = new ResourceItem("icon-officerspirit.png", String.valueOf(soul));
			layoutParams = ViewHelper.getParams2(
					Scale2x(65),
					ViewGroup.LayoutParams.WRAP_CONTENT,
					Scale2x(5), 0, 0, 0,
					new int[] { RelativeLayout.RIGHT_OF, SOUL_BAR_START_ID,
							RelativeLayout.CENTER_VERTICAL, -1 });
			itemSoul.setId(id++);
			soulBar.addView(itemSoul, layoutParams);
			layoutParams = ViewHelper.getParams2(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT,
					Scale2x(20), 0, 0, 0,
					new int[] { RelativeLayout.RIGHT_OF, SOUL_BAR_START_ID + 1,
							RelativeLayout.CENTER_VERTICAL, -1 });
		} else {
			parent = this.mainView;
		}
		// The button calls removeFromSuperView by name; without soul it takes the bottom-centre
		// params from the start of this method.
		this.confirmButton = ViewHelper.addTextButtonTo(parent, 0, this, "removeFromSuperView",
				Language.LKString("UI_OK"),
				layoutParams);
	}

	/**
	 * Each raw entry is expected to be a list of [id, count]; other entries are skipped. IDs
	 * 6000-9999 become Officers and 10000-39999 PlayerItems, and every other ID is dropped.
	 */
	private List getSortedList(List awardList) {
		List ret = new ArrayList();
		if (awardList == null) {
			return ret;
		}
		final List list = new ArrayList();
		// Keyed by ID, so repeated IDs merge into one object. An officer adds each count to
		// populationCap, and an item adds later counts to itemCount: entries [10001, 2] and
		// [10001, 3] give one PlayerItem whose count grows by 3.
		SparseArray<Object> map = new SparseArray<Object>();
		for (Object obj : awardList) {
			if (obj instanceof List == false) {
				continue;
			}
			List task = (List) obj;
			int objID = DataConvertUtil.getIntValue(task, 0);
			int num = DataConvertUtil.getIntValue(task, 1);
			if (objID >= 6000 && objID <= 9999) {
				Officer officer = (Officer) map.get(objID);
				if (officer == null) {
					officer = new Officer(objID);
					officer.setLevel(1);
					map.put(objID, officer);
					list.add(officer);
				}
				officer.populationCap += num;
			} else if (objID >= 10000 && objID <= 39999) {//Item_id
				PlayerItem item = (PlayerItem) map.get(objID);
				if (item == null) {
					item = new PlayerItem(objID, num);
					map.put(objID, item);
					list.add(item);
				} else {
					item.itemCount += num;
				}
			}
		}
		// Orders by grade, highest first. Mixed classes are also compared by their grades.
		Comparator comparator = new Comparator() {
			@Override
			public int compare(Object o1, Object o2) {
				Class type = o1.getClass();
				if (type != o2.getClass()) {
					// With different classes, compare(item of grade 3, officer of grade 4) returns
					// 4 - 3 = 1, so the officer sorts first.
					return gradeOf(o2) - gradeOf(o1);
				}
				int ret = 0;
				if (type == PlayerItem.class) {
					PlayerItem i1 = (PlayerItem) o1;
					PlayerItem i2 = (PlayerItem) o2;
					Item item1 = i1.getItem();
					Item item2 = i2.getItem();
					ret = item2.grade - item1.grade;
				}
				else if (type == Officer.class) {
					Officer ov1 = (Officer) o1;
					Officer ov2 = (Officer) o2;
					int ran1 = ov1.getOfficerGrade();
					int ran2 = ov2.getOfficerGrade();
					ret = ran2 - ran1;
				}
				return ret;
			}
		};
		// Collections.sort is stable, so awards of equal grade keep the order in which they first
		// appeared.
		Collections.sort(list, comparator);
		ret = list;
		return ret;
	}

	/**
	 * Any other type counts as grade 0, which sorts after every positive grade.
	 */
	private static int gradeOf(Object obj) {
		if (obj instanceof PlayerItem) {
			return ((PlayerItem) obj).getItem().grade;
		}
		if (obj instanceof Officer) {
			return ((Officer) obj).getOfficerGrade();
		}
		return 0;
	}

    @Override
	public void removeFromSuperView(View v) {
		super.removeFromSuperView(v);
		// Runs after this screen is removed, so tutorials are checked against the view that is
		// current again.
		TutorialsManager.getInstance()
				.triggerTutorials(
						MainController.instance().getCurrentView());
	}

	private void addScrollView() {
		// Only types above 4 get the right-hand panel; the title and mainView's LEFT_OF rule
		// depend on this too.
		if (this.lotteryType <= 4) {
			return;
		}
		// ScrollView backGround
		RelativeLayout.LayoutParams layoutParams = ViewHelper.getParams2(
				Scale2x(153),
				ViewGroup.LayoutParams.MATCH_PARENT, 0, -Scale2x(6), 0, 0,
				new int[] { RelativeLayout.ALIGN_PARENT_RIGHT, -1 });
		Drawable scrollView = DeviceInfo.getScaleImage("bg-base-ban.png");
		ViewGroup view = ViewHelper.addStretchableImage(this, scrollView, layoutParams);
		int margin = Scale2x(30);
		view.setPadding(margin, 0, margin, 0);
		view.setId(SCROLL_RIGHT_VIEW_ID);

		// award tittle
		String tittle = viewType == 0 ? Language.LKString("UI_OFFICER")
				: Language.LKString("UI_ITEM");
		tittle = Language.LKString("UI_RECEIVE") + tittle;
		layoutParams = ViewHelper.getParams2(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0, Scale2x(4), 0,
				new int[] { RelativeLayout.CENTER_HORIZONTAL, -1 });
		TextView textTittle = ViewHelper.addTextViewTo(view, Color.BLACK, 18,
				tittle, layoutParams);
		textTittle.setId(RIGHT_TITLE_VIEW_ID);

		ArrowScrollView scrollView2 = new ArrowScrollView(this.getContext());
		layoutParams = ViewHelper.getParams2(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT,
				null, new int[] { RelativeLayout.BELOW, RIGHT_TITLE_VIEW_ID });
		view.addView(scrollView2, layoutParams);

		RelativeLayout rl = new RelativeLayout(getContext());
		scrollView2.addView(rl, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		// Rows chain downward: each new view is placed BELOW id - 1, and the first one anchors to
		// RIGHT_AWARD_START_ID - 1, which no view has.
		String gridName = "";
		int grade = 0;
		int preGrade = -1;
		int id = RIGHT_AWARD_START_ID;
		int num = 0;
		int textColor = 0;
		for (Object obj : awardList) {
			if (obj instanceof PlayerItem) {
				PlayerItem pItem = (PlayerItem) obj;
				Item o = pItem.getItem();
				gridName = o.name;
				grade = o.grade;
				textColor = grade;
				num = pItem.itemCount;
			}
			else if (obj instanceof Officer) {
				Officer officer = (Officer) obj;
				OfficerData officerData = officer.getOfficerData();

				gridName = officerData.officerName;
				grade = officerData.grade;
				num = officer.populationCap;
				textColor = grade;
			}

			// The heading grade is clamped to 1..4, while the text colour keeps the raw grade
			// except below 1. Example: grade 6 gets heading LOTTERY_AWARD_GRADE_4 but is coloured
			// by grade 6.
			if (grade < 1) {
				grade = 1;
				textColor = 1;
			} else if (grade > 4) {
				grade = 4;
			}

			// A heading is added only when the clamped grade differs from the previous row's, so a
			// run of equal grades in the sorted list shares one heading.
			if (grade != preGrade) {
				preGrade = grade;
				tittle = Language.LKString(String.format("LOTTERY_AWARD_GRADE_%d", grade));
				layoutParams = ViewHelper.getParams2(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT,
						null, new int[] { RelativeLayout.BELOW, id - 1 });
				TextView levelTextView = ViewHelper.addTextViewTo(rl,
						Color.BLACK, 15, tittle, Typeface.DEFAULT_BOLD,
						layoutParams);
				levelTextView.setId(id++);
			}
			layoutParams = ViewHelper.getParams2(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT,
					null, new int[] { RelativeLayout.BELOW, id - 1 });
			// Only counts above 1 are shown, as in "name x 3"; for officers the count is the
			// populationCap summed in getSortedList.
			if (num > 1) {
				gridName = String.format("%s x %d", gridName, num);
			}
			TextView textView = ViewHelper.addTextViewTo(rl, Common
					.getTextColorByGrade(textColor), 12, gridName,
					Typeface.DEFAULT, layoutParams);
			textView.setId(id++);
		}
	}

	private void addTitleView() {
		if (this.lotteryType <= 4) {
			return;
		}

		RelativeLayout.LayoutParams layoutParams = ViewHelper.getParams2(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0, Scale2x(5), 0,
				new int[] { RelativeLayout.CENTER_HORIZONTAL, -1 });
		// Bit 0 of the type chooses the officer or item title, in the same way as viewType.
		String title = Language.LKString((this.lotteryType & 1) != 0 ? "LOTTERY_OFFICER_GOOD"
				: "LOTTERY_ITEM_GOOD");
		TextView titleTextView = ViewHelper.addTextViewTo(this.mainView,
				Color.WHITE, 26, title, layoutParams);
		titleTextView.setId(TITLE_VIEW_ID);
		titleTextView.setBackgroundDrawable(DeviceInfo.getScaleImage("xs-juanzhou.png",
				DeviceInfo.DEFAULT_HOR_CHUCK_RECT));
		int paddingH = Scale2x(30);
		int paddingV = Scale2x(5);
		titleTextView.setPadding(paddingH, paddingV, paddingH, paddingV);
	}

	/**
	 * The constructor always runs addConfirmView, so this is set once construction has finished.
	 */
	public TextButton getConfirmButton() {
		return this.confirmButton;
	}
}
