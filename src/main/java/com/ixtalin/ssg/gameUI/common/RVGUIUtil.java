/*
 * Static helpers that build and update the game's recurring UI pieces. These include icon-and-text
 * property labels on styled background panels, framed content panels, tab bars, buttons, money,
 * level, kill-count and location labels, an HTML title shown in a WebView, and looping scale and
 * slide animations. Most builders create views on MainController.mainContext, load images through
 * DeviceInfo.getScaleImage (some with a Rect of stretch insets), place them with ViewHelper layout
 * params, add them to the given parent and return the new view so callers can change it later.
 * Label builders give inner views fixed ids, and the update and getter methods find those children
 * again by the same ids, so a builder must run before its matching update call.
 */
package com.ixtalin.ssg.gameUI.common;

import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.UIButton;
import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.engine.main.UIView;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.engine.widget.BorderTextView;
import com.ixtalin.engine.widget.TextImageButtonView;
import com.ixtalin.ssg.gameData.GameConstant;
import com.ixtalin.ssg.gameData.taskforce.Taskforce;
import com.ixtalin.ssg.util.AppUtil;
import com.ixtalin.ssg.util.DataConvertUtil;
import com.ixtalin.ssg.util.DeviceInfo;

public class RVGUIUtil {
	/**
	 * Style ids read by addLabelBackgroundView. Plain (1) and BlackPlain (2) have no case of their
	 * own and fall to the default black RelativeLayout. GrayTab1/GrayTab2 and
	 * GrayTabWithBorder1/GrayTabWithBorder2 share a case, so each pair renders identically.
	 */
	public static final int LabelBackgroundStyleNone = 0;
	public static final int LabelBackgroundStylePlain = 1;
	public static final int LabelBackgroundStyleBlackPlain = 2;
	public static final int LabelBackgroundStyleBlackTab = 3;
	public static final int LabelBackgroundStyleBlackWithBorder = 4;
	public static final int LabelBackgroundStyleBlackTabWithBorderLittleCorner = 5;
	public static final int LabelBackgroundStyleBlackTabWithBorderSmallCorner = 6;
	public static final int LabelBackgroundStyleBlackTabWithSmallCorner = 7;
	public static final int LabelBackgroundStyleBlackTabWithBorder = 8;
	public static final int LabelBackgroundStyleGrayTab1 = 9;
	public static final int LabelBackgroundStyleGrayTab2 = 10;
	public static final int LabelBackgroundStyleSmallGrayTab2 = 11;
	public static final int LabelBackgroundStyleGrayTabWithBorder1 = 12;
	public static final int LabelBackgroundStyleGrayTabWithBorder2 = 13;
	public static final int LabelBackgroundStyleGrayTabWithBorder3 = 14;
	
	/**
	 * Ids given to inner views with setId, so findViewById and RelativeLayout LEFT_OF/RIGHT_OF
	 * rules can locate them; they need to be unique only within one label's container.
	 */
	public static final int TAG_IMAGE_ICON = 1111;
	private static final int TAG_TEXT1_LABEL = 1112;
	private static final int TAG_TEXT2_LABEL = 1113;
	public static final int TAG_PROPERTY_VIEW_ID = 1432;
	private static final int TAG_TEXT_SEAR_VIEW_ID = 1211;
	private static final int TAG_PROPERTY_LABEL = 2111;
	private static final int TAG_PROPERTY_LABEL_BGIMAGE = 7475489;
	/**
	 * Boxed Integer values used with setTag rather than setId; the bottom one marks the lower bar
	 * made by addMainContentPanelNew.
	 */
	private static final Object VIEW_TAG_BAR_CONTENT_MIDDLE = 99101;
	private static final Object VIEW_TAG_BAR_CONTENT_BOTTOM = 99102;

	/**
	 * Assigned lazily by getBasePath and used as the WebView base URL in updateDialogLabel;
	 * nothing else in this class writes it.
	 */
	private static String basePath;

	/**
	 * These first three colours are public and not final, so any caller can reassign them; the
	 * rest are constants.
	 */
	public static int ColorOrangeAlpha = Color.argb(63, 239, 149, 63);
	public static int ColorLightBlue = Color.rgb(39, 166, 249);
	public static int ColorDarkBlue = Color.rgb(11, 136, 219);
	public static final int ColorLightYellow = DataConvertUtil.getColor(0.890f, 0.894f, 0.396f, 1.00f);
	public static final int ColorLightGreen = DataConvertUtil.getColor(0.15686275f, 0.94509804f, 0.827451f, 1.00f);
	public static final int ColorDarkGreen = Color.rgb(0,160,0);
	public static final int ColorDarkGray1 = DataConvertUtil.getColorWithWhite(0.125f, 1.00f);
	public static final int ColorLightGray1 = DataConvertUtil.getColorWithWhite(0.490f, 1.00f);
	public static final int ColorLightGray2 = DataConvertUtil.getColorWithWhite(0.350f, 1.00f);
	public static final int ColorLightGray3 = DataConvertUtil.getColorWithWhite(0.776f, 1.00f);
	public static final int ColorOwner = DataConvertUtil.getColor(0.24313726f, 0.5294118f, 0.70980394f, 1);
	public static final int ColorSub = DataConvertUtil.getColor(.800f, .016f, .090f, 1);	
	
	
	//旗子的结束坐标
	public static boolean hasTaskforceEnd(Taskforce army){
		// True only when the target has both coordinates non-zero and differs from the current
		// position in x or y; a target of (0,5) gives false even if pos is elsewhere, and a target
		// equal to pos gives false.
		boolean res = false;
		if(army.targetPos.x != 0 && army.targetPos.y != 0){
			if(army.targetPos.x != army.pos.x || army.targetPos.y != army.pos.y){
				return true;
			}
		}
		return res;
	}
	public static void addBackground(ViewGroup baseView) {
		// A null group is skipped silently; otherwise the menu image, loaded with the -1 Rect as
		// its stretch argument, becomes the group's background.
		if(baseView != null){
			baseView.setBackgroundDrawable(DeviceInfo.getScaleImage("bg-menu.png",new Rect(-1,-1,-1,-1)));
		}
	}

	public static TextView addCommanderLevel(ViewGroup parentView,
			RelativeLayout.LayoutParams rect, int level) {
		// The label is added to the parent before its text and font are set; the level is shown as
		// its decimal string, centred over the level icon.
		BorderTextView levelLabel = new BorderTextView(MainController.mainContext, 2, Color.BLACK, Color.WHITE);
		levelLabel.setGravity(Gravity.CENTER);
		Drawable levelBkg = DeviceInfo.getScaleImage("icon-commanderlevel.png");
		levelLabel.setBackgroundDrawable(levelBkg);
		parentView.addView(levelLabel, rect);
		levelLabel.setText(String.valueOf(level));
		levelLabel.setTypeface(GameConstant.GAME_FONT);
		levelLabel.setTextSize(11);
		return levelLabel;
	}

	//部队属性内容
	public static TextView addIconLabel(ViewGroup parent, RelativeLayout.LayoutParams rect, String imgName, String label) {
		// Default text offset of Scale2x(10). addIconLabel always uses GrayTabWithBorder3, and for
		// that style addPropertyLabel places the text with its own Scale2x(5) margins, so this
		// value does not change the layout here.
		int left = UIView.Scale2x(10);		
		return addIconLabel(parent, rect, imgName, label, left);
	}

	public static TextView addIconLabel(ViewGroup parent, RelativeLayout.LayoutParams rect, String imgName, String label, int left) {
		// Fixed look for icon labels: bold default font, size 13, black text on the
		// GrayTabWithBorder3 background.
		int textSize = 13;
		Typeface font = Typeface.DEFAULT_BOLD;
		int color = Color.BLACK;
		return addPropertyLabel(parent, rect, LabelBackgroundStyleGrayTabWithBorder3, imgName, left, label, font, textSize, color);
	}

	//属性的背景
	public static TextView addPropertyLabel(ViewGroup parent, RelativeLayout.LayoutParams rect, int style,
			String imgName, int left, String title, Typeface font, int textSize, int textColor)
	{
		// Resolves the image name, then delegates to the Drawable overload; a null drawable leads
		// to no icon, because addPropertyIconImage skips null images.
		Drawable iconImage = DeviceInfo.getScaleImage(imgName);
		return addPropertyLabel(parent, rect, style, iconImage, left, title, font, textSize, textColor);
	}
	
	public static TextView addPropertyLabel(ViewGroup parent, RelativeLayout.LayoutParams rect, int style,
			Drawable iconImage, int left, String title, Typeface font, int textSize, int textColor)
	{
		// isFlip is fixed to false, so the icon goes to the parent's left edge and the title sits
		// to its right with left gravity.
		boolean isFlip = false;
				
		// The background container is attached to the parent first; the icon and title are then
		// added inside it, and the caller gets back the title TextView, whose parent is this
		// container.
		ViewGroup bgView = RVGUIUtil.addLabelBackgroundView(parent, rect, style, isFlip);
		addPropertyIconImage(bgView, iconImage, isFlip);	
        // Zero means "use the default", which is Scale2x(5); the value is applied as left padding
        // only in the non-GrayTabWithBorder3 branch.
        if (left == 0) { left = UIView.Scale2x(5); }

        TextView titleLabel = new TextView(MainController.mainContext);
		titleLabel.setTextSize(textSize);
		titleLabel.setTextColor(textColor);
		titleLabel.setTypeface(font);
		titleLabel.setText(title);
		// GrayTabWithBorder3 produces a RelativeLayout, so the title can be anchored RIGHT_OF the
		// icon id and centred vertically with wrap-content height. Other styles add a single-line
		// title at the full rect width and height, using padding to keep it clear of the icon.
		if (style == LabelBackgroundStyleGrayTabWithBorder3) {
			RelativeLayout.LayoutParams param2 = ViewHelper.getParams2(rect.width, RelativeLayout.LayoutParams.WRAP_CONTENT, UIMainView.Scale2x(5), UIMainView.Scale2x(5), 0, 0, new int[]{isFlip ? RelativeLayout.LEFT_OF : RelativeLayout.RIGHT_OF,TAG_IMAGE_ICON,RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE});
			bgView.addView(titleLabel,param2);
		} else {
			titleLabel.setSingleLine();
			titleLabel.setPadding(left, 0, UIMainView.Scale2x(5), 0);		
			bgView.addView(titleLabel, rect.width, rect.height);
		}		
		
		// This id lets the title be found inside its background container.
		titleLabel.setId(TAG_PROPERTY_LABEL);
		if (isFlip) {
			titleLabel.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		} else { 
			titleLabel.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);	
		}
		
		return titleLabel;
	}
	
	public static ViewGroup addPropertyLabel(ViewGroup parent, RelativeLayout.LayoutParams rect, int style,
			String imgName, int left1, String text1, int left2, String text2, int splitPos, Typeface font, int textSize, int textColor)
	{
		// Two-text variant: text1 runs from after the icon to splitPos, and text2 runs from
		// splitPos + left2 to the right edge.
		ViewGroup bg = RVGUIUtil.addLabelBackgroundView(parent, rect, style);
		
		// For GrayTabWithBorder3, when both texts are present, a stretchable text backing image
		// sized from splitPos and rect.height - 5 is added before the texts, so the texts draw
		// over it.
		if (LabelBackgroundStyleGrayTabWithBorder3 == style) {
			// 添加中间文本背景
			if (text2 != null && text1 != null) {
				Rect chunkRect2 = new Rect(25, 9, 5, 9);
				Drawable image2 = DeviceInfo.getScaleImage("icon-arena-text.png", chunkRect2);
				int gap = (rect.height - image2.getIntrinsicHeight()) / 2;
				int h = rect.height - 5;
				RelativeLayout.LayoutParams rect2 = ViewHelper.getTLParams(splitPos, h, 0, 2);
				ViewHelper.addImageViewTo(bg, image2, rect2);
			}
		}
		
		// left accumulates the x offset where the next text starts. With an icon and
		// GrayTabWithBorder3, it advances by rect.height, treating the icon slot as a square the
		// height of the row.
		int left = 0;
		if (imgName != null && imgName.length() > 0){
			// 图
			Drawable iconImage = DeviceInfo.getScaleImage(imgName);
			int padding2 = 0, padding3 = 0;
			if(LabelBackgroundStyleGrayTabWithBorder3 == style)
			{
				padding3 = rect.height;
				padding2 = padding3;
				padding2 = (rect.height - padding2) / 2;
				padding3 = (rect.height - padding3) / 2;
			}
			RelativeLayout.LayoutParams imgRect = ViewHelper.getTLParams(UIMainView.Scale2x(25), UIMainView.Scale2x(25), padding2, padding3);
			ImageView iconView = ViewHelper.addImageViewTo(bg, iconImage, imgRect);
			iconView.setBackgroundDrawable(DeviceInfo.getScaleImage("bar-resources-circle-a.png"));
			// The icon gets the same id as in addPropertyIconImage, so updatePropertyLabelIcon
			// works on these labels too.
			iconView.setId(TAG_IMAGE_ICON);
			if(LabelBackgroundStyleGrayTabWithBorder3 == style)
				left += rect.height;
			else
				left += iconView.getWidth();			
		}
		else
		{
			// These zero-value defaults apply only when there is no icon: 5 px gaps, and splitPos
			// as the full width so text1 can fill the row. With an icon, zeros are used as given.
			if (left1 == 0) { left1 = 5; }
			if (left2 == 0) { left2 = 5; }
			if (splitPos == 0) { splitPos = rect.width; }
		}
		left += left1;

		// 文本
		if (text1 != null) {
			// Worked example with GrayTabWithBorder3, height 30, width 200, an icon, left1 4,
			// splitPos 120 and left2 6: text1 starts at x = 30 + 4 = 34 with width 86. left then
			// becomes 120, and text2 starts at 126 with width 74. Both texts sit 6 down and are
			// Scale2x(2) shorter than the row.
			RelativeLayout.LayoutParams textRect = ViewHelper.getTLParams(splitPos - left, rect.height - UIMainView.Scale2x(2), left, 6);
			TextView text1View = ViewHelper.addTextViewTo(bg, textColor, textSize, text1, font, textRect);
			text1View.setId(TAG_TEXT1_LABEL);
			left += textRect.width;
		}

		if (text2 != null) {
			left += left2;
			RelativeLayout.LayoutParams textRect = ViewHelper.getTLParams(rect.width - left, rect.height - UIMainView.Scale2x(2), left, 6);
			TextView text2View = ViewHelper.addTextViewTo(bg, textColor, textSize, text2, font, textRect);
			text2View.setId(TAG_TEXT2_LABEL);
		}

		return bg;
	}

	//属性的左图标
	private static void addPropertyIconImage(ViewGroup parent, Drawable iconImage, boolean isFilp) {
		// A null parent or null image adds nothing. A RelativeLayout parent gets a Scale2x(26)
		// square icon, vertically centred at the left or right edge, with a circle backing and
		// Scale2x(2) padding. Any other parent gets a Scale2x(19) icon placed with FrameLayout
		// gravity at the left and no backing.
		if (parent != null && iconImage != null) {
			ImageView iconView = new ImageView(parent.getContext());
			iconView.setImageDrawable(iconImage);
			iconView.setScaleType(ScaleType.FIT_XY);
			int padding = UIMainView.Scale2x(2);
			ViewGroup.LayoutParams param = null;
			if (parent instanceof RelativeLayout) {
				int computeSize = UIMainView.Scale2x(26) ;
				param = ViewHelper.getParams2(computeSize, computeSize, null, new int[] { RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE, isFilp ? RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE});
				iconView.setPadding(padding,padding,padding,padding);
				iconView.setBackgroundDrawable(DeviceInfo.getScaleImage("bar-resources-circle-a.png"));
			} else {
				param = new FrameLayout.LayoutParams(UIMainView.Scale2x(19), UIMainView.Scale2x(19));
				((FrameLayout.LayoutParams) param).gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
			}
			iconView.setId(TAG_IMAGE_ICON);
			parent.addView(iconView, param);
		}
	}
	
	//部队属性背景的panel
	public static ViewGroup addLabelBackgroundView(ViewGroup superView, RelativeLayout.LayoutParams rect, int styleID) {
		// Non-flipped convenience overload.
		return addLabelBackgroundView(superView, rect, styleID, false);
	}
	
	public static ViewGroup addLabelBackgroundView(ViewGroup superView, ViewGroup.LayoutParams rect, int styleID, boolean isFilp) {
		ViewGroup bg = null;
		// Each style is mapped to a container. PolygonView styles differ in their first argument,
		// which is a raw 6, 0 or a Scale2x value, and in two colours and a 0/1 flag. The other
		// styles build a RelativeLayout.
		switch (styleID) {
		case RVGUIUtil.LabelBackgroundStyleBlackTab:
			bg = new PolygonView(6, Color.BLACK, Color.WHITE, 0, isFilp);
			break;
		case RVGUIUtil.LabelBackgroundStyleBlackTabWithSmallCorner:
			bg = new PolygonView(6, Color.BLACK, Color.GRAY, 0, isFilp);
			break;
		case RVGUIUtil.LabelBackgroundStyleBlackTabWithBorderLittleCorner:
			bg = new PolygonView(UIView.Scale2x(3), Color.BLACK, Color.GRAY, 1, isFilp);
			break;
		case RVGUIUtil.LabelBackgroundStyleBlackTabWithBorderSmallCorner:
			bg = new PolygonView(UIView.Scale2x(6), Color.BLACK, Color.GRAY, 1, isFilp);
			break;
		case RVGUIUtil.LabelBackgroundStyleBlackTabWithBorder:
			bg = new PolygonView(6, Color.BLACK, Color.GRAY, 1, isFilp);
			break;
		case RVGUIUtil.LabelBackgroundStyleBlackWithBorder:
			bg = new PolygonView(0, Color.BLACK, Color.WHITE, 1, isFilp);
			break;
		case RVGUIUtil.LabelBackgroundStyleGrayTab1:
		case RVGUIUtil.LabelBackgroundStyleGrayTab2:
			bg = new PolygonView(UIView.Scale2x(12), Color.DKGRAY, Color.DKGRAY, 0, isFilp);
			break;
		case RVGUIUtil.LabelBackgroundStyleSmallGrayTab2:
			bg = new PolygonView(UIView.Scale2x(4), Color.LTGRAY, Color.LTGRAY, 0, isFilp);
			break;
		case RVGUIUtil.LabelBackgroundStyleGrayTabWithBorder1:
		case RVGUIUtil.LabelBackgroundStyleGrayTabWithBorder2:
			bg = new PolygonView(6, Color.GRAY, Color.DKGRAY, 1, isFilp);
			break;
		case RVGUIUtil.LabelBackgroundStyleGrayTabWithBorder3:
			bg = new RelativeLayout(MainController.mainContext);
			// Builds a RelativeLayout holding a stretchable bar image the size of rect. It is
			// shifted Scale2x(10) away from the icon side (the left when not flipped), has
			// Scale2x(2) vertical margins and is centred vertically; its id
			// TAG_PROPERTY_LABEL_BGIMAGE makes it findable.
			Rect chunkRect1 = new Rect(20, 5, 15, 10);				
			Drawable image = DeviceInfo.getScaleImage("bar-resources-baronlya.png", chunkRect1);
			RelativeLayout.LayoutParams param = ViewHelper.getParams2(rect.width, rect.height,isFilp ? 0 :UIMainView.Scale2x(10), isFilp ? UIMainView.Scale2x(10) : 0,UIMainView.Scale2x(2), UIMainView.Scale2x(2), new int[]{ RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE});
			ViewHelper.addImageViewTo(bg, image, param).setId(TAG_PROPERTY_LABEL_BGIMAGE);
			break;
		case RVGUIUtil.LabelBackgroundStyleNone:
			bg = new RelativeLayout(MainController.mainContext);
			bg.setBackgroundColor(Color.TRANSPARENT);
			break;
		default:
			bg = new RelativeLayout(MainController.mainContext);
			bg.setBackgroundColor(Color.BLACK);
			break;
		}
		// Every branch assigns bg, so the container is always attached, using the caller's params
		// unchanged.
		superView.addView(bg, rect);
		return bg;
	}	
	
	public static ImageView addLowerSeparator(ViewGroup parentView, RelativeLayout.LayoutParams param) {
		Drawable image = DeviceInfo.getScaleImage("bar-baseLine.png");	// 内容下方分隔条   
		return ViewHelper.addImageViewTo(parentView, image, param);
	}
	
	public static ImageView addMainContentPanelNew(ViewGroup superView, Rect frame)
	{
		// frame is the central content area; the 27 px bars are placed outside it, above and
		// below, with overlapPixelCount 0 so they abut. Example: top 100 and height 200 give a top
		// bar at 73–100, the centre at 100–300 and the bottom bar at 300–327.
		Rect rect = frame;
		int barHeightTop = 27;
		int barHeightBottom = 27;
		
		int overlapPixelCount = 0;
		int barTopY = rect.top - barHeightTop + overlapPixelCount;
		int barCenterY = barTopY + barHeightTop;
		int centerHeight = rect.height();
		int barBottomY = barCenterY + centerHeight - overlapPixelCount;

		RelativeLayout.LayoutParams rectTop = ViewHelper.getTLParams(rect.width(), barHeightTop, rect.left, barTopY);
		RelativeLayout.LayoutParams rectCenterMiddle = ViewHelper.getTLParams(rect.width(), centerHeight, rect.left, barCenterY);
		RelativeLayout.LayoutParams rectBottom = ViewHelper.getTLParams(rect.width(), barHeightBottom, rect.left, barBottomY);

		ImageView centerMiddleView = new ImageView(MainController.mainContext);
		// The semi-transparent black centre is added before the bars; later children draw on top,
		// so the bars cover any overlap. It is returned as the panel for content.
		centerMiddleView.setBackgroundColor(Color.argb(0xb2, 0, 0, 0));
		
		superView.addView(centerMiddleView, rectCenterMiddle);

		ViewHelper.addImageViewTo(superView, "bar-baseLine-b.png", rectTop);
		
		ImageView barContentBottom = ViewHelper.addImageViewTo(superView, "bar-baseLine.png", rectBottom);
		barContentBottom.setTag(VIEW_TAG_BAR_CONTENT_BOTTOM);
		
		return centerMiddleView;
	}

	public static TextImageButtonView addActionArea(UIMainView view, RelativeLayout.LayoutParams rect, String selector) {
		// Builds a button over rect with id 9527, an empty title and the given selector, using the
		// view itself as the click listener.
		TextImageButtonView button = ViewHelper.addTextImageButtonViewTo(view, view, selector, 9527, "", "officer-bg-b.png", rect);
		button.setAlpha(127);
		// Brought to the front so it sits above siblings added earlier and receives their touches.
		view.bringChildToFront(button);
		return button;
	}

	public static ImageView addCostBar(UIMainView view, RelativeLayout.LayoutParams rect) {
		// The cost image is stretched according to chunkRect, with null passed as the extra
		// getScaleImage argument.
		Rect chunkRect = new Rect(78, 0, 1, 0);
		Drawable image = DeviceInfo.getScaleImage("word-cost.png", chunkRect, null);
		return ViewHelper.addImageViewTo(view, image, rect);
	}

	public static void addEnemyMark(RelativeLayout mainContentPanel,
			RelativeLayout.LayoutParams rect) {
		// Layers two images: one as the view background and one as its content, fitted to the
		// centre of rect.
		ImageView imageView = new ImageView(MainController.mainContext);
		Drawable bgImage = DeviceInfo.getScaleImage("bar-warenemy2.png");
		imageView.setBackgroundDrawable(bgImage);
		
		Drawable image = DeviceInfo.getScaleImage("bar-warenemy.png");
		imageView.setImageDrawable(image);
		imageView.setScaleType(ScaleType.FIT_CENTER);
		mainContentPanel.addView(imageView, rect);
	}

	public static TextView addTitleTab(ViewGroup baseView, RelativeLayout.LayoutParams titleRect, int titleSpex, String titleStr, Typeface typeFace, int fontSize, int fontColor) {
		return null;
	}

	public static RelativeLayout addMainContentPanel(ViewGroup baseView) {
		return null;
	}
	
	//分页
	public static TabPanelView addTab(ViewGroup baseView, 
			RelativeLayout.LayoutParams tabRect, 
			Point tabBtnSize, 
			String tabButtonNames[], 
			TabPanelViewListener delegate) {
		// The tab bar is built from two text colours, two button images, GAME_FONT at size 18 and
		// a Scale2x(5) gap between buttons of tabBtnSize.
		int textColor = Color.WHITE;
		int textColorOn = Color.BLACK;
		int space = UIMainView.Scale2x(5);
		Typeface gameFont = GameConstant.GAME_FONT;
		int size = 18;
		
		TabPanelView tabPanelView = new TabPanelView(tabBtnSize, 
				space, 
				"btn-newtab-base-f2.png",
				"btn-newtab-base-g2.png",
				gameFont, 
				size, 
				textColor, 
				textColorOn, 
				tabButtonNames);
		
		// The first tab is selected before the delegate is set, so this delegate is not told about
		// the initial selection.
		tabPanelView.selectIndex(0);		
		tabPanelView.setDelegate(delegate);
		baseView.addView(tabPanelView, tabRect);
		return tabPanelView;
	}

	public static ViewGroup addRoundRectBackground(ViewGroup backgroundView, RelativeLayout.LayoutParams rect, int type/*0：普通； 1：大地图*/) {
		// A type of 1 selects the world-map image; any other value gives the normal menu image.
		Drawable pattern = DeviceInfo.getScaleImage((1 == type) ? "bar-menu-worldmap.png" : "bar-menu.png");
		return ViewHelper.addStretchableImage(backgroundView, pattern, rect);
	}
	
	public static TextView addTitleLabelAtRight(ViewGroup baseView, RelativeLayout.LayoutParams titlePos, String titleStr, int fontColor) {
		return null;
	}

	public static String getBasePath() {
		// Lazily initialised on first call and reused afterwards.
		if (basePath == null) {
			basePath = "";
		}
		return basePath;
	}
	
	public static WebView addDialogLabel(UIView quest, RelativeLayout.LayoutParams titleRect, String title, Typeface fontFamily, int fontSize, int fontColor) {

		// Framed HTML title. The quest-base background is added at the caller's rect, and the
		// WebView inside it is inset.
		RelativeLayout bg = new RelativeLayout(MainController.mainContext);
		
		Drawable imgBg = DeviceInfo.getScaleImage("quest-base.png");
		bg.setBackgroundDrawable(imgBg);
		
		quest.addView(bg, titleRect);
		
		int leftMarginImg = UIMainView.Scale2x(6);
		int leftMargin = UIMainView.Scale2x(10);
		// titleRect is replaced by the inner rect. With m = Scale2x(10) and i = Scale2x(6), its
		// width is w - (2m + i), its left is m + i and its top offset equals fontSize. title must
		// be non-null because its length is read.
		titleRect = ViewHelper.getTLParams(titleRect.width - (leftMargin * 2 + leftMarginImg), titleRect.height, leftMargin + leftMarginImg, fontSize);
		
		WebView webView = new WebView(MainController.mainContext);
		
		String html = "about:blank";
		// HTML is generated only for a non-empty title.
		if (title.length() > 0 ) {
			html = getHtmlStringWithFont(fontFamily, fontSize, fontColor, title, titleRect.width);
		}
      
		bg.addView(webView,titleRect);
		
		webView.loadDataWithBaseURL("", html, "text/html", "UTF-8",null);
		
        return webView;
	}
	
	/**
	 * A coloured part must be longer than 8 characters: "0x", a 6-character colour code and at
	 * least one character of text. A part of exactly 8 characters is output as plain text.
	 */
	private static final int COLOR_FLAG_LENGTH = 8;
	
	/**
	 * Placeholders ##width## and ##scale## are filled in by getHtmlStringWithFont after the whole
	 * page is assembled.
	 */
	private static final String HEADER = "<head><meta name=\"viewport\" content=\"width=##width##; initial-scale=##scale##; maximum-scale=2.0; user-scalable=0;\"/></head>";

	private static String getHtmlStringWithFont(Typeface fontFamily, int fontSize, int fontColor, String title, int width) {
		
		StringBuffer displayBuffer = new StringBuffer("");
		
		displayBuffer.append("<html>");
		displayBuffer.append(HEADER);
		displayBuffer.append(String.format("<body style='margin:0 0 0 0; font-family:%s; font-size:%d; color:%d'; background-color: rbga(0, 0, 0, 0); >" , fontFamily, fontSize, fontColor));
		displayBuffer.append(generateColorText(title));
		
		displayBuffer.append("</body></html>");
		
		// Replacements run over the full page, including the title, so a title can contain
		// $imgSize$ and have it replaced by Scale2x(fontSize). The scale is fixed at 0.5 and the
		// width comes from the caller.
		String text = displayBuffer.toString();
		text = text.replace("##scale##", "0.5");
		text = text.replace("##width##", String.format("%d", width));
		text = text.replace("$imgSize$", String.format("%d", UIMainView.Scale2x(fontSize)));
		
		return text;
	}
	
	// splits on '#'; parts starting with "0x" carry an 8-char color code followed by the colored text
	private static String generateColorText(String text) {		
		// '#' separates parts and is dropped from the output, and empty parts such as those from
		// "##" or a leading '#' are skipped. For example, "A #0x123456Bold# z" becomes "A <font
		// color=#123456>Bold</font> z".
		String text2 = "";
		String[] components = text.split("#");
		for (String cmp : components) {
			if (cmp.length() > 0) {
				if (cmp.startsWith("0x") && cmp.length() > COLOR_FLAG_LENGTH) {
					String colorFlag = cmp.substring(2, 8);
					String str = cmp.substring(8);
					text2 = text2 + String.format("<font color=#%s>", colorFlag);
					text2 += str;
					text2 += "</font>";
				} else {
					text2 = text2 + cmp;
				}
			}
		}
		
		return text2;
	}

	public static TextImageButtonView addTextButton(ViewGroup view, OnClickListener target, String selector, String title, RelativeLayout.LayoutParams rect) {
		// Default 5 px stretch insets on all sides.
		Rect imageInfo = new Rect(5, 5, 5, 5);
		return addTextButton(view, target, selector, title, rect, imageInfo);
	}

	public static TextImageButtonView addTextButton(ViewGroup view, OnClickListener target, String selector, String title, RelativeLayout.LayoutParams rect, Rect imageInfo) {
		// 按钮标题字号
		int textSize = 12;
		Typeface fontFamily = GameConstant.GAME_FONT;
		// Fills in text size 12 and GAME_FONT, then uses the full overload.
		return addTextButton(view, target, selector, title, rect, textSize, fontFamily, imageInfo);
	}
	
	public static TextImageButtonView addTextButton(ViewGroup view, OnClickListener target, String selector, String title, RelativeLayout.LayoutParams rect, int textSize, Typeface fontFamily, Rect imageInfo) {
		// White title on base and touched images with id 501; the same imageInfo Rect instance is
		// passed for both inset arguments.
		int textColor = Color.WHITE;
		String imageName = "btn-base.png";
		String imageName2 = "btn-base-touch.png";
		TextImageButtonView button = ViewHelper.addTextImageButtonViewTo(view, target, selector, 501, textColor, textSize, fontFamily,
				title, imageName, imageName2, rect, imageInfo, imageInfo);
		return button;
	}

	public static TextImageButtonView addTextButton(UIMainView view,
											String selector, RelativeLayout.LayoutParams rect) {
		// Untitled button that uses the view itself as the click listener through the overload
		// below.
		return addTextButton(view, selector, "", rect);
	}

	public static TextImageButtonView addTextButton(UIMainView view, String selector, String title, RelativeLayout.LayoutParams rect) {
		return addTextButton(view, view, selector, title, rect);
	}

	// 按钮
	public static TextImageButtonView addTextButton(ViewGroup view, String selector,
											OnClickListener target, RelativeLayout.LayoutParams rect) {
		// Untitled variant: the confirm image is supplied twice alongside the base and touched
		// images, with id 501 like the other text buttons.
		String imageName = "btn-base.png";
		String imageName2 = "btn-base-touch.png";
		String imageName3 = "btn-confirm.png";
		Rect imageInfo = new Rect(5, 5, 5, 5);

		return ViewHelper.addTextImageButtonViewTo(view, target, selector, 501, imageName, imageName2, imageName3, imageName3,
				rect, imageInfo);
	}

	// 开关按钮
	public static UIButton addSwitchButton(ViewGroup view,
											String selector, OnClickListener target, RelativeLayout.LayoutParams rect) {
		// Returns null without building anything when view is null.
		if (view != null) {
			String imageName = "btn-base.png";
			String imageName3 = "btn-confirm.png";
			Rect imageInfo = new Rect(5, 5, 5, 5);

			UIButton btn = new UIButton();
			// chunkRect and paddingRect share one Rect instance.
			btn.chunkRect = imageInfo;
			btn.paddingRect = imageInfo;
			btn.setScaleType(ScaleType.FIT_XY);
			btn.setSimpleImage(imageName);

			Drawable image3 = DeviceInfo.getScaleImage(imageName3);
			// The confirm image is set as the button's drawable, on top of the base image set by
			// setSimpleImage.
			btn.setImageDrawable(image3);

			btn.setOnClickListener(target, selector);
			// Shares id 501 with the text buttons, so findViewById(501) in a parent holding
			// several of them returns only one.
			btn.setId(501);
			view.addView(btn, rect);
			return btn;
		}
		
		return null;
	}
	
	public static void updatePropertyLabelIcon(TextView titleLabel, String iconName) {
		// Expects a title returned by addPropertyLabel or addIconLabel. Its parent is the
		// background container that also holds the TAG_IMAGE_ICON view, so the label must be
		// attached. No icon means no change.
		ViewGroup parent = (ViewGroup)titleLabel.getParent();
		ImageView iconView = (ImageView) parent.findViewById(TAG_IMAGE_ICON);
		if (iconView != null) {
			 iconView.setImageDrawable(DeviceInfo.getScaleImage(iconName));
		}
	}
	
	public static void updateDialogLabel(WebView webView, String title, Typeface fontFamily, int fontSize, int fontColor) {
		// A null view is ignored. The width is read from the view's layout params, so the view
		// must already be laid out with params, as addDialogLabel does.
		if (webView != null) {
			String text = getHTMLStringWithFont(fontFamily, fontColor, title, webView.getLayoutParams().width);
			webView.loadDataWithBaseURL(getBasePath(), text ,"text/html","UTF-8", null);
		}
	}
	
	private static String getHTMLStringWithFont(Typeface fontFamily, int fontColor, String title, int width) {
		return "";
	}
	
	public static TextView addKillcountLabel(ViewGroup view, RelativeLayout.LayoutParams rect, int count) {
		// Kill-count label built as a standard icon label showing the count in decimal.
		String imageName = "icon-killed-c.png";
		return addIconLabel(view, rect, imageName, String.valueOf(count));
	}
	
	public static void updateKillcountLabel(TextView label, int count) {
		// Replaces only the text; the icon and background made by addKillcountLabel are unchanged.
		String str = String.format("%d", count);
		label.setText(str);
	}
	
	public static ViewGroup addMoneyLabel(ViewGroup baseView, RelativeLayout.LayoutParams rect, int gemCount, int goldCount) {
		RelativeLayout label = new RelativeLayout(MainController.mainContext);
		// The outer container takes the caller's rect; the two icon labels inside use their own
		// rects measured from its top-left corner.
		label.setLayoutParams(rect);
		baseView.addView(label);		
		
		int width = UIMainView.Scale2x(70);
		int padding = UIMainView.Scale2x(5);
		// Two Scale2x(70)-wide labels side by side: gems at x 0, and gold at x Scale2x(70) +
		// Scale2x(5).
		RelativeLayout.LayoutParams labelRect = ViewHelper.getTLParams(width, rect.height, 0, 0);
		String imageName = "icon-gem-c.png";
		String title = String.format("%d", gemCount);
		TextView gemLabel = addIconLabel(label, labelRect, imageName, title);
		ViewGroup p2 = (ViewGroup)gemLabel.getParent();
		// The id is set on the label's background container, not on the text. getMoneyLabel looks
		// up 4 for gems and 1 for gold.
		p2.setId(4); //gem			
		
		labelRect = ViewHelper.getTLParams(width, rect.height, width +padding, 0);
		imageName = "icon-gold-c.png";
		title = String.format("%d", goldCount);
		TextView goldLabel = addIconLabel(label, labelRect, imageName, title);
		p2 = (ViewGroup)goldLabel.getParent();
		p2.setId(1); //gold					
		
		return label;
	}
	
	public static TextView getMoneyLabel(ViewGroup baseView, int moneyType) {
		// moneyType is the container id set by addMoneyLabel (4 or 1), which must be unique within
		// baseView. The first TextView child is the amount, since the bar image and icon before it
		// are ImageViews. Returns null when no container matches.
		ViewGroup parent = (ViewGroup)baseView.findViewById(moneyType);
		if (parent != null) {
			for (int k = 0; k < parent.getChildCount(); ++k) {
				View child = parent.getChildAt(k);
				if (child instanceof TextView) {
					return (TextView) child;
				}
			}
		}
		return null;
	}	

	public static TextView addLevelLabel(ViewGroup parentView,
			RelativeLayout.LayoutParams rect, int fontSize, int level) {

		
		String imageName = "icon-level-a.png";
		Drawable bgImg = DeviceInfo.getScaleImage(imageName);			
		String title = String.valueOf(level);		
		Typeface fontFamily = GameConstant.GAME_FONT;
		int fontColor = Color.WHITE;
		
		// White centred level number in GAME_FONT over the level icon background, at the caller's
		// font size.
		TextView levelLabel = ViewHelper.addTextViewTo(parentView, fontColor, fontSize, title, fontFamily, rect);
		levelLabel.setBackgroundDrawable(bgImg);
		levelLabel.setGravity(Gravity.CENTER);				
		
		return levelLabel;
	}

	public static void setLevelLabel(TextView label, boolean hidden) {
		// GONE rather than INVISIBLE, so a hidden label also gives up its layout space.
		int value = hidden ? View.GONE : View.VISIBLE;
		label.setVisibility(value);		
	}
	
	public static String getArmyPropertyImageName(int propertyIndex) {
		// Indices 1 to 8 each map to an icon; any other index falls back to the same image as
		// index 1.
		String imageName = "icon-damageland.png";
		
		switch (propertyIndex) {
		case 1:imageName = "icon-damageland.png";break;
		case 2:imageName = "icon-health.png";break;
		case 3:imageName = "icon-damageair.png";break;
		case 4:imageName = "icon-levelup.png";break;
		case 5:imageName = "icon-attractiveness.png";break;
		case 6:imageName = "icon-speed.png";break;
		case 7:imageName = "icon-distance.png";break;
		case 8:imageName = "icon-population.png";break;
		default:
			break;
		}
		
		return imageName;		
	}
	
	public static TextView addItemNameLabel(ViewGroup rightView, String title,
			RelativeLayout.LayoutParams rect) {
		TextView label = null;
		
		Rect chunkRect = new Rect(5, 3, 5, 3);
		Drawable image = DeviceInfo.getScaleImage("icon-arena-text.png", chunkRect);
		
		// When the image fails to load or title is null, nothing is added and null is returned.
		if (image != null && title != null) {
			Typeface font = GameConstant.GAME_FONT;
			int fontSize = 12;
			UIMainView.Scale2x(8);
			label = ViewHelper.addTextViewTo(rightView, Color.WHITE, fontSize, title, font, rect);
			label.setGravity(13);
			label.setBackgroundDrawable(image); 
			// Padding is in raw pixels, not passed through Scale2x.
			label.setPadding(7, 4, 7, 4);
		}
		
		return label;
	}
	
	public static ViewGroup addPairPropertyLabel(ViewGroup parent,
			RelativeLayout.LayoutParams rect, Drawable icon, int splitPos, Typeface fontFamily,
			int fontSize, int fontColor) {
		// Two-value row on the GrayTabWithBorder3 background, with both texts left empty for the
		// caller to fill in later.
		ViewGroup bg = RVGUIUtil.addLabelBackgroundView(parent, rect, RVGUIUtil.LabelBackgroundStyleGrayTabWithBorder3);

		int left = UIMainView.Scale2x(2);			
		// A Scale2x(2)-wide light-grey splitter at x = splitPos, inset Scale2x(3) from the top and
		// Scale2x(6) shorter than the row. Its id is the anchor for both texts.
		RelativeLayout.LayoutParams rect2 = ViewHelper.getTLParams(left, rect.height - UIMainView.Scale2x(6), splitPos, UIMainView.Scale2x(3));
		ViewGroup splitterView = ViewHelper.addUIView(bg, ColorLightGray1, rect2);
		splitterView.setId(TAG_TEXT_SEAR_VIEW_ID);
		
		RVGUIUtil.addPropertyIconImage(bg, icon, false);
		
		// The first text is placed LEFT_OF the splitter and found later by TAG_TEXT1_LABEL; the
		// second, below, is placed RIGHT_OF it and found by TAG_TEXT2_LABEL.
		rect2 = ViewHelper.getParams2(rect.width, rect.height, UIMainView.Scale2x(10), 0,
				0, 0, new int[]{RelativeLayout.LEFT_OF,TAG_TEXT_SEAR_VIEW_ID,RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE});
		TextView label = ViewHelper.addTextViewTo(bg, fontColor, fontSize, "", fontFamily, rect2);
		label.setId(TAG_TEXT1_LABEL);
		
		rect2 = ViewHelper.getParams2(rect.width, rect.height, 3, 3,
				0, 0, new int[]{RelativeLayout.RIGHT_OF,TAG_TEXT_SEAR_VIEW_ID,RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE});
		label = ViewHelper.addTextViewTo(bg, fontColor, fontSize, "", fontFamily, rect2);
		label.setId(TAG_TEXT2_LABEL);
		return bg;
	}

	// 坐标
	public static TextView addLocationLabel(ViewGroup view, RelativeLayout.LayoutParams rect, int x, int y) {
		String imageName = "icon-xy-c.png";
		String title = "";
		// Built with an empty title and a Scale2x(3) offset, then filled with the formatted
		// coordinates.
		TextView label = addIconLabel(view, rect, imageName, title, UIMainView.Scale2x(3));
		updateLocationLabel(label, x, y);
		return label;		
	}

	public static void updateLocationLabel(TextView label, int x, int y) {
		label.setText(getLocationString(x, y));
	}

	public static String getLocationString(int x, int y) {
		// For example, (12, -3) gives "X:12 Y:-3".
		return String.format("X:%d Y:%d", x, y);
	}
	
	public static TextView addPropertyLabelText(ViewGroup bg, RelativeLayout.LayoutParams rect,String text, Typeface font, int textSize, int textColor) {
		// Overload without an image.
		return addPropertyLabelText(bg, rect, null, text, font, textSize, textColor);
	}
	public static TextView addPropertyLabelText(ViewGroup bg, RelativeLayout.LayoutParams rect, String imgName, String text, Typeface font, int textSize, int textColor) {
		BorderRectTextView label = new BorderRectTextView();
		label.setTextSize(textSize);
		label.setTextColor(textColor);
		label.setText(text);
		label.setTypeface(font);
		if (imgName != null) {
			// The image, when one is named, is drawn at a size based on the row height.
			label.setBitmap(imgName, rect.height);
		}
		bg.addView(label,rect);
		return label;
	}

	
	public static TextView addNewIconLabel(ViewGroup parent, RelativeLayout.LayoutParams rect, String imgName, String text) {

		// The ResourceItem view is given the image name and text; it is added at rect and returned
		// as a TextView.
		ResourceItem label = new ResourceItem(imgName, text);
		
		parent.addView(label, rect);
		
		return label;
	}


	public static TextView addVersionLabel(RelativeLayout parent) {
		Typeface fontFamily = GameConstant.GAME_FONT;
		int textSize = 11;
		String appVersion = AppUtil.getVersion();
		String verString = String.format("version:%s", appVersion);
          
        // Wrap-content size, aligned to the parent's right with a 5 px offset; this relies on
        // parent being a RelativeLayout.
        RelativeLayout.LayoutParams rect = ViewHelper.getParams2(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, 0, 5, 0, 0, new int[]{RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE});		
		
		return ViewHelper.addTextViewTo(parent, Color.WHITE, textSize, verString, fontFamily, rect);
	}

	public static Animation getScaleAnimation() {
		// Scales from 1.0 to 1.2 about the view's centre over 2000 ms, then reverses, repeating
		// forever at a linear rate.
		ScaleAnimation animation = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(2000);
		animation.startNow();
		animation.setRepeatCount(Animation.INFINITE);
		animation.setRepeatMode(Animation.REVERSE);
		animation.setInterpolator(new LinearInterpolator());
		return animation;
	}

	public static Animation getLeftAnimation() {
		// Starts 20% of the view's own width to the right and slides back to its place over 500
		// ms, reversing forever. Only x moves.
		TranslateAnimation animation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0.2f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f);

        animation.setRepeatMode(TranslateAnimation.REVERSE);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setDuration(500);
        
        return animation;
	}
	
	public static Animation getRightAnimation() {
		// Mirror of getLeftAnimation: starts 20% of the view's width to the left and slides back,
		// reversing every 500 ms forever.
		TranslateAnimation animation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, -0.2f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f);

        animation.setRepeatMode(TranslateAnimation.REVERSE);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setDuration(500);
        return animation;
	}
	
}
