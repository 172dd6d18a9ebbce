/*
 * Shows a tutorial dialogue: a speaker portrait at the bottom, or a Taoyuan scroll picture in the
 * centre, with a text bubble across the bottom and a bouncing down arrow. One constructor steps
 * through a list of PointsBattleTalkInfo entries, and the other shows a single HTML string.
 * addEmoViewUI builds or restyles the portrait from the current entry, addTalkLabel adds the
 * bubble and arrow, and handleSpecialEmoViewUI adds the extras for each style. All of them share
 * iconType, which also decides which entrance animation showAnimation plays. Each click advances
 * through doNextString, and once talkEnd is set, onClick fires the reflective callback.
 */
package com.ixtalin.ssg.gameUI.tutorial;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.engine.util.Screen;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.ssg.gameData.DesignData;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.avatar.Avatar;
import com.ixtalin.ssg.gameData.battle.PointsBattleTalkInfo;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;
import com.ixtalin.ssg.view.officer.OfficerHeadIconView;

import java.util.List;
import java.util.Locale;

public class TutorialsEmoView extends TutorialsComponent {
	/**
	 * Portrait styles stored in iconType. addEmoViewUI turns a talk entry's backIcon of 0, 1, 3 or
	 * 4 into the mini style 5, 5, 6 or 7, and uses other codes as they are.
	 */
	public static final int ICON_TYPE         = 0;
	public static final int MONKEY_TYPE       = 1;
	public static final int MANAGER_TYPE      = 2;
	public static final int GUANYU_TYPE       = 3;
	public static final int LIUBI_TYPE        = 4;
	public static final int MONKEY_MINI_TYPE  = 5;
	public static final int GUANYU_MINI_TYPE  = 6;
	public static final int LIUBI_MINI_TYPE   = 7;
	public static final int HURT_MONKEY_TYPE  = 8;
	public static final int TAOYUAN_TYPE      = 9;
	public static final int COMMON_TYPE       = -1;
	public static final int TUTORIALS_SPECIAL_TYPE  = 10;
	
	/**
	 * View id given to the portrait ImageView created in addEmoViewUI, so the name bar and the
	 * Taoyuan views can anchor to it with RelativeLayout rules.
	 */
	private static final int BOTTOM_VIEW_ID = 0xBED00;
	/**
	 * View id of the talk bubble; the manager name bar is placed ABOVE it. RelativeLayout resolves
	 * ids at layout time, so the bar can be added before the bubble gets this id.
	 */
	private static final int TALK_DETAIL_VIEW_ID = 0xBEE00;
	
	private ImageView imageView;
	private TextView managerNameBar; /** 国王名字底板 */
	/**
	 * Slide direction for the portrait: 1 enters from the left edge, any other value from the
	 * right. The list constructor always uses 1.
	 */
	private int 	  mDir;
	/**
	 * Reflective callback: once talkEnd is set, onClick calls methodName on callBackObj with
	 * callBackView through UIMainView.invokeMethod. The constructors never set these, so they are
	 * assigned from outside.
	 */
	public  String    methodName;
	public  View      callBackView;
	public  Object    callBackObj;
	/**
	 * Current portrait style. Each talk entry's backIcon overwrites it, and addTalkLabel,
	 * handleSpecialEmoViewUI and showAnimation read it.
	 */
	private int       iconType;
	/**
	 * The entry's emoIcon; for the monkey mini style it picks the face image.
	 */
	private int       backType;
	
	
	
	private List<PointsBattleTalkInfo> talkInfoList;
	/**
	 * Index of the entry on screen, starting at 0; the end listener starts the arrow bounce only
	 * while it is still 0.
	 */
	private int talkCurrentStringIndex;
	
	/**桃园效果-左卷轴view*/
	private final static int TAOYUAN_TYPE_LEFT_TAG = 0xBED02;
	/**桃园效果-右卷轴view*/
	private final static int TAOYUAN_TYPE_RIGHT_TAG  = 0xBED03;
	/**桃园效果-剪裁背景view*/
	private final static int TAOYUN_TYPE_CLIP_TAG = 0xBED01;
	/**桃园效果-剪裁容器内的图片view*/
	private final static int TAOYUN_TYPE_CLIP_IMAGE_VIEW = 0xBED04;
	
	/**
	 * Builds the view from the talk list, using the first entry when there is one. The type
	 * argument is overwritten by that entry's backIcon, so it only takes effect for an empty or
	 * null list.
	 */
	public TutorialsEmoView(int type, List<PointsBattleTalkInfo> _talkInfoList, TutorialsInfo _info,
			ViewGroup _parent) {
		super(_info, _parent);
		//自定义动画播放完毕监听  
		startAnimationEndListener = new Animation.AnimationListener() {

			@Override  
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Clears the main view's touch interception when an entry animation ends; only on
				// the first entry does it also start the arrow bounce.
				MainController.mainView.setAllowInterceptTouchEvent(false);
				if (talkCurrentStringIndex == 0) {
					arrowViewAnimation.startNow();
				}
			}
			@Override  
			public void onAnimationRepeat(Animation animation) {
			}                   
		};
		talkInfoList = _talkInfoList;
		iconType = type;
		mDir = 1;
		
		if (talkInfoList != null && talkInfoList.size() > 0) {
			PointsBattleTalkInfo firstTalkInfo = talkInfoList.get(0);
			// Talk text is parsed as HTML, so entries may carry markup.
			currTalkString = Html.fromHtml(firstTalkInfo.talkString);
			addEmoViewUI(firstTalkInfo);
		}else {
			addEmoViewUI(null);
		}
		
		// Must follow addEmoViewUI, because addTalkLabel brings imageView to the front and so
		// needs the portrait to exist.
		addTalkLabel();
		
		setOnClickListener(this);
		
		// With zero or one entry the dialogue is already on its last page, so the first click
		// fires the callback. With three entries, talkEnd stays false until doNextString reaches
		// index 2.
		talkEnd = talkInfoList == null || talkInfoList.size() <= 1 ? true : false;
	}
	
	/**
	 * Single-message variant: with no talk list, doNextString never advances, and dir chooses
	 * which side the portrait slides in from.
	 */
	public TutorialsEmoView(int type, String s, int dir, TutorialsInfo _info, Object _parent) {
		super(_info, _parent);
		currTalkString = Html.fromHtml(s);
		iconType = type;
		mDir = dir;
		
		addEmoViewUI(null);

		addTalkLabel();
	}
	
	private void addTalkLabel() {
		// The bubble is pinned to the bottom, full width and 76 Scale2x units tall.
		RelativeLayout.LayoutParams valueLP = ViewHelper.getParams2(RelativeLayout.LayoutParams.FILL_PARENT, Scale2x(76), Scale2x(4), Scale2x(4), 0, Scale2x(6), new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE});
		int talkTextLeftMargin = 15;
		switch (iconType)
		{
		// For boxed-avatar styles the bubble is inset 10 Scale2x units more on each side, and its
		// text is indented 80 Scale2x units so it clears the square portrait over its left end.
		case MANAGER_TYPE:
		case MONKEY_MINI_TYPE:
		case GUANYU_MINI_TYPE:
		case LIUBI_MINI_TYPE:	
		case TUTORIALS_SPECIAL_TYPE:
			int emoviewsize = Scale2x(10);
			valueLP.leftMargin += emoviewsize;
			valueLP.rightMargin += emoviewsize;
			talkTextLeftMargin = Scale2x(80);
			break;
		}
		talkDetailLabel = ViewHelper.addTextViewTo(this, 0xff000000, 16, currTalkString, Typeface.DEFAULT, valueLP);
		talkDetailLabel.setId(TALK_DETAIL_VIEW_ID);

		talkDetailLabel.setBackgroundDrawable(DeviceInfo.getScaleImage("bg-talkbase.png", DeviceInfo.DEFAULT_CHUCK_RECT));
		talkDetailLabel.setPadding(talkTextLeftMargin, 16, 15, 16);
		
		
		ImageView arrowView = ViewHelper.addImageViewTo(this, "btn-down2.png", ViewHelper.getParams2(Scale2x(42), Scale2x(40), 0, Scale2x(10), 0, Scale2x(15), new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE, RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE}));
		// arrowViewAnimation is only attached here; the end listener is what starts it.
		arrowView.setAnimation(arrowViewAnimation);
		isTouchAction = true;
		
		switch (iconType)
		{
		// The portrait was added before the bubble, so without this the bubble would cover the
		// boxed portrait.
		case MANAGER_TYPE:
		case MONKEY_MINI_TYPE:
		case GUANYU_MINI_TYPE:
		case LIUBI_MINI_TYPE:	
		case TUTORIALS_SPECIAL_TYPE:
			imageView.bringToFront();
		}
	}
	
	/**吧对话框布置到底部，底部垫一个方形的底板*/
	private void addEmoViewUI(PointsBattleTalkInfo talkInfo){
		// Runs once at construction and again for each new entry. The portrait view is only
		// created on the first call, so later calls change its images and padding but keep the
		// first call's size and position.
		String imageFormat = "";
		RelativeLayout.LayoutParams valueLP = null;
		int rawIconType = 0;
		if(talkInfo!=null){
			iconType = talkInfo.backIcon;
			backType = talkInfo.emoIcon;
			
			// rawIconType keeps the raw backIcon for the image tag. Without a talkInfo it stays 0.
			rawIconType = iconType;
			// For example, an entry with backIcon 3 becomes GUANYU_MINI_TYPE and shows
			// avatar-242.png in the boxed frame, while rawIconType stays 3.
			switch (rawIconType) {
			case ICON_TYPE:
				iconType = MONKEY_MINI_TYPE;
				break;
			case MONKEY_TYPE:
				iconType = MONKEY_MINI_TYPE;
				break;
			case GUANYU_TYPE:
				iconType = GUANYU_MINI_TYPE;
				break;
			case LIUBI_TYPE:
				iconType = LIUBI_MINI_TYPE;
				break;
			default:
				break;
			}
		}
		switch (iconType) {
		case GUANYU_TYPE:
			valueLP = ViewHelper.getParams2(Scale2x(299), Scale2x(340), null, new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE});
			imageFormat = "icon-character3.png";
			break;
		case MONKEY_TYPE:
		case COMMON_TYPE:
			valueLP = ViewHelper.getParams2((int)(Screen.screenHeight * 0.6f), (int)(Screen.screenHeight * 0.6f), 0, 0, 0, (int)(Screen.screenHeight * 0.23f) + Scale2x(-2), new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE});
			imageFormat = "icon-character096.png";
			break;
		case LIUBI_TYPE:
			valueLP = ViewHelper.getParams2(Scale2x(257), Scale2x(290), null, new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE});
			imageFormat = "icon-character2.png";
			break;
		case HURT_MONKEY_TYPE:
			valueLP = ViewHelper.getParams2(Scale2x(205), Scale2x(148), 0, 0, 0, Scale2x(73), new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE});
			imageFormat = "fm-a006.png";
			break;
		case MANAGER_TYPE:
		case MONKEY_MINI_TYPE:
		case GUANYU_MINI_TYPE:
		case LIUBI_MINI_TYPE:
			valueLP = ViewHelper.getParams2(Scale2x(90), Scale2x(92), Scale2x(4), 0, 0, Scale2x(6), new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE});
			imageFormat = "commander-avater-basec.png";
			break;
		case TAOYUAN_TYPE:
			valueLP = ViewHelper.getParams2(Scale2x(396), Scale2x(255), null, new int[]{RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE});
			imageFormat = "bg-menu-b.png";
			break;
		// The officer head icon takes the place of the plain ImageView and gets no BOTTOM_VIEW_ID.
		// It is added here because the generic creation below is skipped for this style.
		case TUTORIALS_SPECIAL_TYPE:
			valueLP = ViewHelper.getParams2(Scale2x(80), Scale2x(80), Scale2x(4), 0, 0, Scale2x(6), new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE});
			OfficerHeadIconView officerIcon = new OfficerHeadIconView(0);
			officerIcon.updateOfficer(DesignData.getInstance().getOfficerData(9100));
			officerIcon.neverShowLevel = true;
			officerIcon.setClickable(false);
			imageView = officerIcon;
			addView(imageView,valueLP);
			break;
		default:
			break;
		}
		
		if(iconType != TUTORIALS_SPECIAL_TYPE){
			if (imageView == null) {
			imageView = ViewHelper.addImageViewTo(this, "", valueLP);
			// FIT_XY stretches the avatar drawn inside the frame to fill the box minus its
			// padding.
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setTag(rawIconType);
			imageView.setId(BOTTOM_VIEW_ID);
			}
			imageView.setBackgroundDrawable(DeviceInfo.getScaleImage(imageFormat));
		}
		// Manager style shows the player's own avatar inside the frame, with a name bar created
		// once beside it; handleSpecialEmoViewUI then sets the bar's visibility.
		if (iconType == MANAGER_TYPE) {
			GameContext gameContext = GameContext.getInstance();
			// show the player's avatar
			int padding = Scale2x(10);
			imageView.setPadding(padding, padding, padding, padding);
			imageView.setImageDrawable(DeviceInfo.getScaleImage(Avatar.getAvatarFileName(gameContext.player.icon)));
			if (managerNameBar == null) {
				valueLP = ViewHelper.getParams2(Scale2x(89), Scale2x(34), Scale2x(6), 0, 0, 0, new int[]{RelativeLayout.RIGHT_OF, BOTTOM_VIEW_ID, RelativeLayout.ABOVE, TALK_DETAIL_VIEW_ID});
				managerNameBar = ViewHelper.addTextViewTo(this, 0xff000000, 22, Language.LKString("UI_KING"), valueLP);
				managerNameBar.setGravity(Gravity.CENTER);
			}
		}else if (iconType == MONKEY_MINI_TYPE) {
			String monkeyFileName = "bg-talk01-";
			// A backType above 10 is passed to Avatar.getAvatarFileName like a player icon.
			// Otherwise it numbers a monkey face, so 3 gives bg-talk01-3.png. Locale.ROOT keeps
			// the digits ASCII whatever the device locale is.
			if (backType > 10) {
				imageFormat = Avatar.getAvatarFileName(backType);
			}else {
				imageFormat = String.format(Locale.ROOT, "%s%d.png", monkeyFileName, backType);
			}
			int padding = Scale2x(12);
			imageView.setPadding(padding, padding, padding, padding);
 			imageView.setImageDrawable(DeviceInfo.getScaleImage(imageFormat));
		}else if (iconType == GUANYU_MINI_TYPE) {
			int padding = Scale2x(12);
			imageView.setPadding(padding, padding, padding, padding);
			imageView.setImageDrawable(DeviceInfo.getScaleImage("avatar-242.png"));
		}else if (iconType == LIUBI_MINI_TYPE) {
			int padding = Scale2x(12);
			imageView.setPadding(padding, padding, padding, padding);
			imageView.setImageDrawable(DeviceInfo.getScaleImage("avatar-291.png"));
		}
		handleSpecialEmoViewUI();
	}
	
	private void handleSpecialEmoViewUI() {
		// The name bar is hidden first and shown again below only for the manager, so it
		// disappears when a later entry switches speaker.
		if (managerNameBar != null) {
			managerNameBar.setVisibility(View.INVISIBLE);
		}
		//处理桃园效果图
		if (iconType == TAOYUAN_TYPE) {
			//剪裁view
			RelativeLayout.LayoutParams valueLP = ViewHelper.getParams2(Scale2x(362), Scale2x(245), Scale2x(15), 0, Scale2x(17), 0, new int[]{RelativeLayout.ALIGN_TOP, BOTTOM_VIEW_ID, RelativeLayout.ALIGN_LEFT, BOTTOM_VIEW_ID});
			// The story image sits inside the frame, inset 15 Scale2x units from its left and 17
			// from its top. The container added next lies above it, from the left scroll's right
			// edge to the frame's right edge, and holds a full-size copy of the frame image that
			// covers the story image until doTaoyuanAnimation slides it away.
			ImageView taoyuanClipImageView = ViewHelper.addImageViewTo(this, "bg-story-1.png", valueLP);
			taoyuanClipImageView.setId(TAOYUN_TYPE_CLIP_TAG);
			//剪裁效果所依赖的viewRoot
			valueLP = ViewHelper.getParams2(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, null, new int[]{RelativeLayout.RIGHT_OF, TAOYUAN_TYPE_LEFT_TAG, RelativeLayout.ALIGN_TOP, BOTTOM_VIEW_ID, RelativeLayout.ALIGN_BOTTOM, BOTTOM_VIEW_ID, RelativeLayout.ALIGN_RIGHT, BOTTOM_VIEW_ID});
			ViewGroup  taoyuanRootView = ViewHelper.addUIView(this, valueLP);
			ImageView  taoyuanRealImageView = ViewHelper.addImageViewTo(taoyuanRootView, "bg-menu-b.png", new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
			taoyuanRealImageView.setId(TAOYUN_TYPE_CLIP_IMAGE_VIEW);
			//左半边捲轴
			int scrollWidth = Scale2x(36);
			// A negative left margin of one scroll width puts the left scroll just outside the
			// story image's left edge. The negative top and bottom margins let both scrolls reach
			// past it, and the right scroll uses a mirrored copy of the same image.
			valueLP = ViewHelper.getParams2(scrollWidth, RelativeLayout.LayoutParams.WRAP_CONTENT, -scrollWidth, 0, -30, -44, new int[]{RelativeLayout.ALIGN_LEFT, TAOYUN_TYPE_CLIP_TAG, RelativeLayout.ALIGN_TOP, TAOYUN_TYPE_CLIP_TAG, RelativeLayout.ALIGN_BOTTOM, TAOYUN_TYPE_CLIP_TAG});
			ImageView taoyuanLeftScrollingBoard = ViewHelper.addImageViewTo(this, "base-chance-scroll.png", valueLP, DeviceInfo.DEFAULT_CHUCK_RECT, null);
			taoyuanLeftScrollingBoard.setId(TAOYUAN_TYPE_LEFT_TAG);
			//右半边捲轴
			valueLP = ViewHelper.getParams2(scrollWidth, RelativeLayout.LayoutParams.WRAP_CONTENT, 0, 0, -30, -44, new int[]{RelativeLayout.RIGHT_OF, TAOYUN_TYPE_CLIP_TAG, RelativeLayout.ALIGN_TOP, TAOYUN_TYPE_CLIP_TAG, RelativeLayout.ALIGN_BOTTOM, TAOYUN_TYPE_CLIP_TAG});
			Drawable taoyuanRightScrollingBoard = DeviceInfo.getFlipImage("base-chance-scroll.png", DeviceInfo.DEFAULT_CHUCK_RECT, null);
			ImageView taoyuanRightImageView = ViewHelper.addImageViewTo(this, taoyuanRightScrollingBoard, valueLP);
			taoyuanRightImageView.setId(TAOYUAN_TYPE_RIGHT_TAG);
		}else if (iconType == MANAGER_TYPE) {
			if (managerNameBar != null) {
				managerNameBar.setVisibility(View.VISIBLE);
			}
		}
		switch (iconType)
		{
		case MANAGER_TYPE:
		case MONKEY_MINI_TYPE:
		case LIUBI_MINI_TYPE:
		case GUANYU_MINI_TYPE:
		case TUTORIALS_SPECIAL_TYPE:
			bringChildToFront(imageView);
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		
		// Once talkEnd is set, every click fires the callback before the base class handles the
		// click.
		if (talkEnd) {
			UIMainView.invokeMethod(callBackObj, methodName, callBackView);
		}
		super.onClick(v);
	}
	
	@Override
	protected boolean doNextString() {
		// talkEnd is set when the index reaches the last entry, so the next click fires the
		// callback. Returns true when a new entry was shown, and false when past the end or when
		// there is no list.
		talkCurrentStringIndex++;
		if (talkInfoList != null) {
			if (talkCurrentStringIndex >= talkInfoList.size() -1) {
				talkEnd = true;
			}
			if (talkCurrentStringIndex < talkInfoList.size()) {
				PointsBattleTalkInfo talkInfo = talkInfoList.get(talkCurrentStringIndex);
				currTalkString = Html.fromHtml(talkInfo.talkString);
				talkDetailLabel.setText(currTalkString);
				addEmoViewUI(talkInfo);
				// Replays the entrance because the portrait style may have changed with the new
				// entry.
				showAnimation();
				return true;
			}
		}
		return false;
	}

	@Override
	public void showAnimation() {
		if (iconType == MANAGER_TYPE || iconType == TUTORIALS_SPECIAL_TYPE) {
			doMonkeyAnimationTalkTwo();
		} else if (iconType == TAOYUAN_TYPE) { //执行桃园效果
			doTaoyuanAnimation();
		}
		else {
			doMonkeyAnimationTalkOne();
		}
	}

	private void doMonkeyAnimationTalkOne() {
		// Two 300 ms horizontal steps with an overshoot, in pixels read from the laid-out view.
		// From the left with a 100 px wide portrait, it moves from -100 to 20, then from 20 to 0.
		// From the right, with screen width 800 and left 0, it moves from 800 to 680, then from
		// 680 to 700, ending flush with the right edge.
		int fromXDelta = -imageView.getWidth();
		int toXDelta = (int)(imageView.getWidth() * 0.2f);
		int toXDelta2 = 0;
		if (mDir != 1) {
            fromXDelta = Screen.screenWidth - imageView.getLeft();
            toXDelta = (int)(Screen.screenWidth - imageView.getWidth()*1.2f - imageView.getLeft());
            toXDelta2 = Screen.screenWidth - imageView.getWidth() - imageView.getLeft();
        }
		final int finalx2 = toXDelta2;
		final int finalx = toXDelta;
        final TranslateAnimation translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, fromXDelta, Animation.ABSOLUTE, toXDelta, Animation.RELATIVE_TO_SELF,0,Animation.RELATIVE_TO_SELF, 0);
        // fillAfter holds the overshoot position until the second step starts.
        translateAnimation.setFillAfter(true);
        translateAnimation.setDuration(300);
        //监听第一个动画播放完毕
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
                final TranslateAnimation translateAnimation2 = new TranslateAnimation(Animation.ABSOLUTE, finalx, Animation.ABSOLUTE, finalx2, Animation.RELATIVE_TO_SELF,0,Animation.RELATIVE_TO_SELF, 0);
                translateAnimation2.setFillAfter(true);
                // Only the second step carries the shared end listener, so touch interception is
                // cleared after the whole entrance.
                translateAnimation2.setAnimationListener(startAnimationEndListener);
                translateAnimation2.setDuration(300);
                imageView.startAnimation(translateAnimation2);
			}
		});
        imageView.startAnimation(translateAnimation);
	}
	/**执行桃园效果*/
	private void doTaoyuanAnimation() {
		//右捲轴view
		View rightScrollingView= findViewById(TAOYUAN_TYPE_RIGHT_TAG);
		//左捲轴view
		View leftScrollingView = findViewById(TAOYUAN_TYPE_LEFT_TAG); 
		//剪裁容器内的图片view
		View  realTaoyuanView = findViewById(TAOYUN_TYPE_CLIP_IMAGE_VIEW);
		//恢复剪裁效果
		int offset = leftScrollingView.getRight() - rightScrollingView.getLeft();
		// offset is the gap from the left scroll's right edge to the right scroll's left edge,
		// which is negative. The right scroll therefore starts against the left one and unrolls to
		// its place in 800 ms.
		TranslateAnimation taoshuTranslateAnimation  = new TranslateAnimation(offset, 0, 0, 0);
		taoshuTranslateAnimation.setDuration(800);
		taoshuTranslateAnimation.setAnimationListener(startAnimationEndListener);
	    rightScrollingView.setAnimation(taoshuTranslateAnimation);
	    
	    // The cover image slides right by its own width in the same 800 ms and stays there,
	    // uncovering the story image as the right scroll moves.
	    TranslateAnimation clipDrawTranslateAnimation = new  TranslateAnimation(0, realTaoyuanView.getWidth(), 0, 0);
	    clipDrawTranslateAnimation.setDuration(800);
	    clipDrawTranslateAnimation.setFillAfter(true);
	    realTaoyuanView.setAnimation(clipDrawTranslateAnimation);

	    //播放对话框
		TranslateAnimation translateAnimation = new TranslateAnimation(
				                            Animation.RELATIVE_TO_SELF,0,
		                                    Animation.RELATIVE_TO_SELF,0,
		                                    Animation.RELATIVE_TO_SELF,1,
		                                    Animation.RELATIVE_TO_SELF, 0);
		// The bubble rises from one own height below its place over 500 ms.
		translateAnimation.setDuration(500);
		talkDetailLabel.setAnimation(translateAnimation);
		
		// setAnimation only attaches each animation; startNow starts all three together.
		taoshuTranslateAnimation.startNow();
		clipDrawTranslateAnimation.startNow();
		translateAnimation.startNow();
	}

	private void doMonkeyAnimationTalkTwo() {
		// Vertical pop for boxed portraits. x stays at 0, or at the right-aligned offset when mDir
		// is not 1. y goes from one own height below to 20% above in 300 ms, then settles in 150
		// ms; a 100 px tall portrait moves from 100 to -20 to 0.
		int toXDelta = 0;
        if (mDir != 1) {
        	toXDelta = Screen.screenWidth - imageView.getWidth() - imageView.getLeft();
        }
        final int finalX = toXDelta;
        final TranslateAnimation translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, toXDelta, Animation.ABSOLUTE, toXDelta, Animation.RELATIVE_TO_SELF,1, Animation.RELATIVE_TO_SELF, -0.2f);
        translateAnimation.setDuration(300);
        translateAnimation.setFillAfter(true);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				final TranslateAnimation translateAnimation2 = new TranslateAnimation(Animation.ABSOLUTE, finalX, Animation.ABSOLUTE, finalX,Animation.RELATIVE_TO_SELF,-0.2f, Animation.RELATIVE_TO_SELF, 0);
				translateAnimation2.setAnimationListener(startAnimationEndListener);
		        translateAnimation2.setDuration(150);
		        translateAnimation2.setFillAfter(true);
		        imageView.startAnimation(translateAnimation2);
			}
		});
		imageView.startAnimation(translateAnimation);
	}
}
