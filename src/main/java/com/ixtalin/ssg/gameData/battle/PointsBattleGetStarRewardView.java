/*
 * Overlay shown when a star count is reached in a chapter: it places spinning and growing light
 * images, a congratulation image, the star count text and the reward row, then starts their
 * animations. Two seconds later, or on a tap, remove() detaches the view and queues the next game
 * action. That action depends on whether a sub-tutorial is active. battleView is only handed to
 * the tutorial manager.
 */
package com.ixtalin.ssg.gameData.battle;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalin.engine.main.Action;
import com.ixtalin.engine.main.ActionManager;
import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.engine.util.Screen;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.ssg.gameData.DesignData;
import com.ixtalin.ssg.gameData.item.Item;
import com.ixtalin.ssg.gameData.questMission.RewardData;
import com.ixtalin.ssg.gameUI.ItemIconView;
import com.ixtalin.ssg.gameUI.common.ResourceItem;
import com.ixtalin.ssg.gameUI.tutorial.TutorialsManager;
import com.ixtalin.ssg.main.GameAction;
import com.ixtalin.ssg.main.GameStage;
import com.ixtalin.ssg.util.DataConvertUtil;
import com.ixtalin.ssg.util.Language;
import com.ixtalin.ssg.view.battle.PointsBattleView;

import java.util.ArrayList;

public class PointsBattleGetStarRewardView extends UIMainView {
	private final static int IMAGE_BG_VIEW_ID = 131072;
	/**
	 * The star row is placed ABOVE and the reward row BELOW the view carrying this ID.
	 */
	private final static int IMAGE_IMAGE_TEXT_VIEW_ID = 131073;
	/**
	 * Gap between a row's label and the reward placed to its right.
	 */
	private final int viewSpace = Scale2x(1);

	private int star;
	private int chapter;
	public PointsBattleView battleView;
	private final ImageView imageTextView;
	private final ViewGroup startextView;
	private final ViewGroup gemtextView;
	private final ImageView botomlightView;
	private final ImageView lightView;
	private final ImageView armylightView;

	public PointsBattleGetStarRewardView(int star, RewardData reward,
			int chapter, PointsBattleView view) {
		this.star = star;
		this.chapter = chapter;
		// The view handles its own clicks, so a tap anywhere on it reaches doNormalClick and
		// dismisses it.
		setOnClickListener(this);
		setBackgroundColor(DataConvertUtil.getColorWithWhite(0.0f, 0.3f));
		battleView = view;
		boolean equipment = false;// 是否有物品奖励
		RelativeLayout.LayoutParams params;
		ItemIconView equipIcon = new ItemIconView(true, false);
		int[] commonRewards = reward.getCommonReward();
		ArrayList<Integer> itemids = reward.getRewardItem();
		int gemCount = 0;
		int i;
		// gemCount ends as the last non-zero common reward, so {0, 50, 0} gives 50. Arrays shorter
		// than two entries are not read, leaving gemCount at 0.
		if (commonRewards != null && commonRewards.length > 1) {
			for (i = 0; i < commonRewards.length; i++) {
				if (commonRewards[i] == 0) {
					continue;
				}
				gemCount = commonRewards[i];
			}
		}
		// Item rewards are a flat id, count list; only even indexes are read as IDs, with the next
		// entry as the count. Every pair updates the same single icon, and gemCount becomes -1 so
		// the gem row is not added.
		if (itemids != null && itemids.size() > 0) {
			equipment = true;
			for (i = 0; i < itemids.size(); i++) {
                if(i % 2 != 0)
                    continue;
                if (itemids.get(i) == null)
                    continue;
                int itemid = itemids.get(i);
                int itemCount = DataConvertUtil.getIntValue(itemids, i+1);
                Item item = DesignData.getInstance().getItemData(itemid);
				equipIcon.updateWithItem(item, itemCount);
				gemCount = -1;
			}
		}
		// 光效图片
		params = ViewHelper.getParams2(Scale2x(234), Scale2x(232), null,
				new int[] { RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE });
        lightView = ViewHelper.addImageViewTo(this, "ani-officerlvup-light.png", params);
		lightView.setId(IMAGE_BG_VIEW_ID);
		armylightView = ViewHelper.addImageViewTo(this, "ani-armylvup-light.png", params);
		// 祝贺文字图片
		params = ViewHelper.getParams2(Scale2x(134), Scale2x(47), null,
				new int[] { RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE });
        imageTextView = ViewHelper.addImageViewTo(this,"ani-congragulation.png", params);
		imageTextView.setId(IMAGE_IMAGE_TEXT_VIEW_ID);
		// 星数提示与奖励的两个小背景
        params = ViewHelper.getParams2(Scale2x(160), Scale2x(30), 0, 0, 0, 0, new int[] {RelativeLayout.ABOVE, IMAGE_IMAGE_TEXT_VIEW_ID, RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE});
		startextView = ViewHelper.addUIView(this, 0, params);
        params = ViewHelper.getParams2(ViewGroup.LayoutParams.WRAP_CONTENT, Scale2x(30), Scale2x(25), 0, 0, 0, new int[] { RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE, RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE });
        // The localized format string receives the star count.
        TextView textview = ViewHelper.addTextViewTo(startextView, Color.argb(255, 70, 70, 70), 18, String.format(Language.LKString("GETSTARREWARD"),star), Typeface.DEFAULT_BOLD, params);
        // ID 200 anchors the star image to the right of this text.
        textview.setId(200);
        params = ViewHelper.getParams2(Scale2x(25), Scale2x(25), Scale2x(0), 0, Scale2x(-5), 0, new int[]{RelativeLayout.RIGHT_OF, 200, RelativeLayout.ALIGN_TOP, 200});
		ViewHelper.addImageViewTo(this.startextView, "zb-star.png", params);
		params = ViewHelper.getParams2(Scale2x(160), Scale2x(60), 0, 0, 0, 0, new int[] { RelativeLayout.BELOW, IMAGE_IMAGE_TEXT_VIEW_ID, RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE});
		gemtextView = ViewHelper.addUIView(this, 0, params);
		params = ViewHelper.getParams2(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Scale2x(30), 0, 0, 0, new int[] { RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE, RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE });
		TextView get = ViewHelper.addTextViewTo(gemtextView, Color.argb(255, 70, 70, 70), 18, Language.LKString("UI_RECEIVE"), Typeface.DEFAULT_BOLD, params);
		// Both the gem resource and the item icon sit right of ID 100; the -1 set above keeps them
		// from being added together.
		get.setId(100);
		// 宝石
		if (gemCount > 0) {
			addResourceItem(gemtextView, Scale2x(60), "icon-gem.png" , "", gemCount, 0, 100);
		}
		// 物品
		if (equipment) {
			RelativeLayout.LayoutParams paramsequip = ViewHelper.getParams2(Scale2x(50), Scale2x(50), viewSpace, 0, Scale2x(3), 0, new int[] { RelativeLayout.RIGHT_OF,100, RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE });
			gemtextView.addView(equipIcon, paramsequip);
		}
		int width = Scale(80.0f);
		int height = Scale(40.0f);
		// On screens narrower than 810 pixels the bottom shine uses a larger Scale2x size instead
		// of the Scale size.
		if (Screen.screenWidth < 810) {
			width = Scale2x(150);
			height = Scale2x(90);
		}
		// 底部光效图片
		params = ViewHelper.getParams2(width, height, 0, Scale2x(-10), 0,
				Scale2x(-10), new int[] { RelativeLayout.ALIGN_PARENT_BOTTOM,
						RelativeLayout.TRUE, RelativeLayout.ALIGN_PARENT_RIGHT,
						RelativeLayout.TRUE });
		botomlightView = ViewHelper.addImageViewTo(this, "stage-icon-jiangli-b-shine.png", params);
		showAnimation();
	}

	/**
	 * Adds nothing and returns null for a non-positive width; otherwise places the item right of
	 * the view whose ID is align. A zero amount is drawn in black.
	 */
	private ResourceItem addResourceItem(ViewGroup layout, int w, String icon,
			String sourcekey, int source, int sourcedesire, int align) {
		if (w <= 0) {
			return null;
		}
		RelativeLayout.LayoutParams params = ViewHelper.getParams2(
				w, Scale2x(25), viewSpace, 0, Scale2x(3), 0, new int[] {
						RelativeLayout.RIGHT_OF, align,
						RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE });
		ResourceItem resourceView = new ResourceItem(icon, sourcekey, source,
				sourcedesire, false, true);
		layout.addView(resourceView, params);
		if (source == 0) {
			resourceView.setTextColor(Color.argb(255, 0, 0, 0));
		}
		return resourceView;
	}

	/**
	 * The background light fades in over 300 ms while spinning once every 4 s without end; the
	 * army light grows from 0 over 900 ms while fading in. The congratulation image then gets a
	 * delayed fade and a 2x grow.
	 */
	private void showAnimation() {
		AnimationSet animationSet = new AnimationSet(false);
		int duration = 300;
		AlphaAnimation alphaAnim = new AlphaAnimation(0, 1f);
		alphaAnim.setDuration(duration);
		animationSet.addAnimation(alphaAnim);
		RotateAnimation rotateAnim = new RotateAnimation(0, 360,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotateAnim.setDuration(4000);
		rotateAnim.setRepeatCount(-1);
		rotateAnim.setRepeatMode(Animation.RESTART);
		animationSet.addAnimation(rotateAnim);
		lightView.startAnimation(animationSet);

		AnimationSet animationarmySet = new AnimationSet(false);
		alphaAnim = new AlphaAnimation(0, 1f);
		alphaAnim.setDuration(duration);
		animationarmySet.addAnimation(alphaAnim);
		ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		scaleAnimation.setDuration(900);
		animationarmySet.addAnimation(scaleAnimation);
		armylightView.startAnimation(animationarmySet);
		imageTextView.startAnimation(animationarmySet);// 祝贺文字
		// 动画
		animationSet = new AnimationSet(false);
		alphaAnim = new AlphaAnimation(0, 1f);
		alphaAnim.setStartOffset(duration);
		alphaAnim.setDuration(duration);
		// Fill-before holds the image at alpha 0 during the 300 ms offset, so it does not flash
		// before the fade.
		alphaAnim.setFillEnabled(true);
		alphaAnim.setFillBefore(true);
		animationSet.addAnimation(alphaAnim);

		scaleAnimation = new ScaleAnimation(1.0f, 2.0f, 1.0f, 2.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		scaleAnimation.setStartOffset(duration);
		scaleAnimation.setDuration(duration);
		animationSet.addAnimation(scaleAnimation);
		// This call replaces the set started on the same view above, so the congratulation image
		// plays only the delayed fade and grow.
		imageTextView.startAnimation(animationSet);// 祝贺文字
		botomlightView.setAnimation(alphaAnim);// 底部光效
		// Schedules autoRemove two seconds after the animations start.
		postDelayed(autoRemove, 2000);
	}

	private final Runnable autoRemove = new Runnable() {
		@Override
		public void run() {
			remove();

		}
	};

	/**
	 * Inside a sub-tutorial it triggers the tutorial and returns to the clearance stage. Otherwise
	 * it queues a story check carrying the star count and chapter.
	 */
	private void remove() {
		removeFromSuperView();
		if (TutorialsManager.getInstance().isInsideSubTutorials()) {
			TutorialsManager.getInstance().triggerTutorials(battleView);
			// 回到通关界面
			Action action = new Action(GameStage.STAGE_CLEARANCE_BATTLE);
			ActionManager.addAction(action);
		} else {
			// 返回检测是否能后续点
			Action action = new Action(GameAction.ACTION_DO_STORY);
			action.stageClass = GameStage.STAGE_CLEARANCE_BATTLE;
			action.int0 = star;
			action.int1 = chapter;
			ActionManager.addAction(action);
		}
	}

	@Override
	protected void doNormalClick(View v) {
		super.doNormalClick(v);
		// A tap closes the view before the timer, which then must not close it a second time.
		removeCallbacks(autoRemove);
		remove();
	}
}
