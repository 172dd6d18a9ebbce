/*
 * Builds a row with an officer's head icon on the left and an OfficerPropertyView anchored to its
 * right, or a "click to select" placeholder in the head's place when there is no officer. The
 * constructor lays out the children, then hands the initial officer to updateWithOfficer, which
 * decides whether the head or the placeholder is visible and refreshes both child views. The
 * stored officer is what doNormalClick and updatePopulation act on, and both do nothing while it
 * is null. doEffectLabelHightLight flashes a whitened snapshot of the property view over it and
 * then removes the snapshot.
 */
package com.ixtalin.ssg.view.officer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalin.engine.main.Action;
import com.ixtalin.engine.main.ActionManager;
import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.ssg.gameData.avatar.Officer;
import com.ixtalin.ssg.main.GameAction;
import com.ixtalin.ssg.stage.FormationStage;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;
import com.ixtalin.ssg.view.battle.BattleHeadExpIconView;

public class OfficerHeadView extends UIMainView {
	/**
	 * The flash overlay in doEffectLabelHightLight uses this id as its left/right alignment
	 * anchor, so it must stay set on propertyView.
	 */
	public final static int PROPERTY_VIEW_ID = 52359;
	
	public TextView noOfficerView;
	private OfficerPropertyView propertyView; 
	
	/**
	 * Null means an empty slot.
	 */
	private Officer officer = null;
	/**
	 * Kept so that getOnClickListener can hand back whatever listener was last set.
	 */
	private OnClickListener onClickListener;
	private BattleHeadExpIconView headView;
	public final static int HEAD_VIEW_ID = 1;
	
	public OfficerHeadView(Officer avatar, boolean isAddGlass,boolean isShowBuff, boolean isShowStar){
		
		Drawable image = DeviceInfo.getScaleImage("bg-team-warreportsmlbase.png",
				new Rect(15, 15, 15, 15));
		this.setBackgroundDrawable(image);
		this.setPadding(Scale2x(8), Scale2x(6), Scale2x(8), Scale2x(6));
		
	
		this.headView = new BattleHeadExpIconView();
		this.headView.setId(HEAD_VIEW_ID);
	
		LayoutParams params = ViewHelper.getParams2(BattleHeadExpIconView.VIEW_DEFAULT_WIDTH, BattleHeadExpIconView.VIEW_DEFAULT_HEIGHT, null, new int[] {
			RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE,
			});
		this.addView(this.headView, params);
		
		// The placeholder is added with the same params object as the head, so it sits in the same
		// centered spot the head occupies.
		this.noOfficerView = ViewHelper.addImageLabelTo(this, Language.LKString("UI_CLIK_TO_SELECT"), 14, -1, "bg-officer-space.png",
				params);
				
		if (avatar == null) {
			this.headView.setVisibility(View.INVISIBLE);
		}else {
			this.noOfficerView.setVisibility(View.INVISIBLE);
		}
		if(isAddGlass){
			this.headView.addGlassIcon();
		}
		this.headView.setHeadTouchListener(this, null);
		
		this.propertyView = new OfficerPropertyView();
		this.propertyView.setId(PROPERTY_VIEW_ID);
		// -2 is LayoutParams.WRAP_CONTENT; the RIGHT_OF rule depends on the id already set on
		// headView above.
		params = ViewHelper.getParams2(-2, -2, Scale2x(5), 0, 0, 0, new int[] {
			RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE,
			RelativeLayout.RIGHT_OF, this.headView.getId(),
		});
		this.addView(this.propertyView, params);
		
		this.updateWithOfficer(avatar,isShowBuff,isShowStar);
		
		this.setDrawingCacheEnabled(true);
		
	}
	
	
	@Override
	public void setOnClickListener(OnClickListener l) {
		// Any caller that sets a listener also switches on allowInterceptTouchEvent.
		this.allowInterceptTouchEvent = true;
		this.onClickListener = l;
		super.setOnClickListener(l);
	}
	
	@Override
	public OnClickListener getOnClickListener() {
		return this.onClickListener;
	}
	
	@Override
	protected void doNormalClick(View v) {
		// A click on an empty slot is ignored.
		if (officer != null) {
			// 点击跳转到布置帐防
			FormationStage.setDefaultSelectOfficerID(officer.avatarID);
			// The default officer id is stored statically before the stage-change action is
			// queued.
			Action action = new Action(GameAction.ACTION_CHANGE_STAGE);
			action.stageClass = FormationStage.class;
			ActionManager.addAction(action);
		}
	
	}
	
	/**
	 * Null is accepted: it hides the head, shows the placeholder, and makes the property view show
	 * "0" with blank bonuses. isShowBuff is passed as setpropTextViewsShow's noShowLevelup, so
	 * true suppresses the level-up " +n" display.
	 */
	public void updateWithOfficer(Officer officer,boolean isShowBuff,boolean isShowStar){
		this.officer = officer;		
		this.headView.setVisibility(officer == null ? View.INVISIBLE : View.VISIBLE);
		this.noOfficerView.setVisibility(officer == null ? View.VISIBLE :View.INVISIBLE);
		
		this.headView.update(officer);
		this.propertyView.updateView(officer);
		this.propertyView.setpropTextViewsShow(officer,isShowBuff,isShowStar);
	}
	
	public void setHeadViewClickable(boolean b) {
		this.headView.setHeadViewClickable(b);
	}
	
	public void updatePopulation(int pop) {
		if(officer != null) {
			// The population is shown against the officer's populationCap, so nothing is shown
			// while the slot is empty.
			this.headView.setPopulation(pop, officer.populationCap);
		}
	}
	
	public BattleHeadExpIconView getHeadView(){
		return this.headView;
	}
	
	public void setShowSimple(){
		// Nothing here restores the background or the population label later.
		this.setBackgroundDrawable(null);
		this.headView.populationLabel.setVisibility(View.INVISIBLE);
	
	}
	public void hideNoOfficerViewText(){
		if(this.noOfficerView !=null){
			// The placeholder keeps its visibility and only its text is emptied.
			this.noOfficerView.setText("");
		}
	}
	
	/**
	 * 武将属性升级闪烁效果
	 */
	public void doEffectLabelHightLight(){
		// The no-arg OfficerPropertyView constructor enables the drawing cache, so this returns a
		// bitmap of the labels as currently drawn.
		this.propertyView.buildDrawingCache();
		Bitmap bitmap = this.propertyView.getDrawingCache();
		// The canvas draws straight into the cache bitmap, so the whitening changes that bitmap
		// itself.
		Canvas canvas = new Canvas(bitmap);
		//只在已有内容上着白色，效果就是遮罩
		canvas.drawColor(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
		
		final ImageView imageView = new ImageView(this.getContext());
		imageView.setBackgroundDrawable(new BitmapDrawable(bitmap));
	
		// The overlay has the property view's height and is aligned to its left and right edges,
		// so it covers the labels exactly.
		RelativeLayout.LayoutParams param = ViewHelper.getParams2(-2, propertyView.getHeight(),null, new int[] {
			RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE,
			RelativeLayout.ALIGN_LEFT, OfficerHeadView.PROPERTY_VIEW_ID,
			RelativeLayout.ALIGN_RIGHT, OfficerHeadView.PROPERTY_VIEW_ID,
			});
		
		this.addView(imageView,param);
		
		// Worked timing: one 150 ms pass plus 3 reversed repeats gives 1→0, 0→1, 1→0, 0→1, about
		// 600 ms and two blinks, ending opaque, which fillAfter holds until removal.
		AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
		alphaAnimation.setDuration(150);//设置动画持续时间
		alphaAnimation.setRepeatCount(3); //重复次数
		alphaAnimation.setInterpolator(new AccelerateInterpolator());
		alphaAnimation.setRepeatMode(Animation.REVERSE);
		alphaAnimation.setFillAfter(true);
		alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The removal is posted because the listener runs during the animation's draw
				// pass, and posting avoids changing the hierarchy mid-draw.
				post(new Runnable() {
					@Override
					public void run() {
						removeView(imageView);
					}
				});
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		
		imageView.startAnimation(alphaAnimation);
		
	}
	
}
