/*
 * Shows the screen for raising a selected officer's star level and runs its upgrade animations.
 * Selecting a head view opens a picker, and `confirmSelectOfficer` redraws the panel without
 * animation. Either upgrade button checks a stored resource against the current rank cost and then
 * sends a request. When the server answers, `updateByResponseDone` stores the reported condition,
 * exp gain, auto-upgrade count and cost, then redraws with animation. The exp bar walks toward its
 * new value through `run` and `postDelayed`. The upgrade buttons are made unclickable while a
 * request or animation is in flight and clickable again when it ends.
 */
package com.ixtalin.ssg.view.upgrade;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalin.engine.main.Action;
import com.ixtalin.engine.main.ActionManager;
import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.MainView;
import com.ixtalin.engine.main.UIButton;
import com.ixtalin.engine.main.UIView;
import com.ixtalin.engine.render.Renderer;
import com.ixtalin.engine.util.Screen;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.engine.widget.TextButton;
import com.ixtalin.ssg.gameData.DesignData;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.UpgradeRankInfo;
import com.ixtalin.ssg.gameData.avatar.Officer;
import com.ixtalin.ssg.gameData.city.CityData;
import com.ixtalin.ssg.gameData.city.CityResource;
import com.ixtalin.ssg.gameData.city.ResourceData;
import com.ixtalin.ssg.gameUI.common.AlertView;
import com.ixtalin.ssg.gameUI.common.CityResourceLabel;
import com.ixtalin.ssg.gameUI.common.ResourceItem;
import com.ixtalin.ssg.gameUI.common.TabPanelView;
import com.ixtalin.ssg.gameUI.common.TabPanelViewListener;
import com.ixtalin.ssg.gameUI.common.TileBGView;
import com.ixtalin.ssg.main.GameAction;
import com.ixtalin.ssg.main.StageUtil;
import com.ixtalin.ssg.network.RequestSender;
import com.ixtalin.ssg.util.DataConvertUtil;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;
import com.ixtalin.ssg.view.ActionConfirmView;
import com.ixtalin.ssg.view.NewExpBar;
import com.ixtalin.ssg.view.officer.OfficerHeadView;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements AnimationListener so the condition label animation can hide the label and light view
 * at its end, and Runnable so `updateExpBar` can post itself as its own next tick.
 */
public class OfficerUpgradeStarView extends OfficerUpgradePanel implements AnimationListener,TabPanelViewListener,Runnable{
	/**
	 * The current head view is placed left of this arrow id and the next-star head right of it, so
	 * the arrow must keep this id inside the officer group.
	 */
	private static final int ARROW_VIEW_ID = 1000;
	/**
	 * These ids are RelativeLayout anchors: the officer group sits ABOVE the bless group, the
	 * condition label aligns to its top, and the bless group sits ABOVE the require row.
	 */
	private static final int BLESS_PERFECT_VIEW_ID = 52992+1;
	public static final int CITY_RESOURCE_LABEL_VIEWID = 44032+1;
	private static final int GEM_REQUIRE_VIEW_ID = 52992+4;
	private static final int OFFICER_HEAD_MAIN_VIEW_ID = 52992+2;
	private static final int OFFICER_HEAD_VIEW_NEXT = 52992+3;
	private static final int REQUIRE_VIEW_ID = 52992;
	private TabPanelView tabView;
	/**
	 * Passed as the stretch rectangle to `getScaleImage` for the bless background and for both
	 * light images in `showConditionEffect`.
	 */
	public static final Rect BLESS_BG_CHUCK = new Rect( 85 , 12 , 86 , 12);
	private ViewGroup blessGroupView;
	private TextButton upgradeButton;
	private TextButton gemupgradeButton;
	private CityResourceLabel cityResourceLabel;
	private ResourceItem costView;
	private ResourceItem gemcostView;
	private UIButton tripButton;
	/**
	 * Set from each server response: `upgradeExp` from int1, `autoUpgradeCount` from int2,
	 * `autoUpgradeCost` from object0, and `upgradeCondition` from int0.
	 */
	private int upgradeExp;
	private int autoUpgradeCount;
	private int autoUpgradeCost;
	private int upgradeCondition;
	/**
	 * Toggled by `doAutoUpgrade` and sent with every upgrade request.
	 */
	private boolean autoUpgrade = false;
	private OfficerHeadView currentOfficerView;
	private OfficerHeadView nextStarOfficerView;
	private TextView blessTextView;
	private TextView conditionEffectLabel;
	private NewExpBar expBar;
	/**
	 * Exp value the bar is drawn at right now; the animated update moves it toward the officer's
	 * real `starExp`.
	 */
	private int currentOfficerStarExp = 0;
	/**
	 * Null when no officer is selected. Otherwise it supplies the bar maximum and both item
	 * counts, so `updateExpBar` and `updateRequest` must run only after it is looked up.
	 */
	private UpgradeRankInfo rankInfo;
	private ViewGroup officerViewGroup;
	private ImageView arrowView;
	private ImageView blessLightView;
	private Rect tempRect = new Rect();
	/**
	 * Bitmap copies of the head views added to the main view during the star-up animation, removed
	 * and cleared once it ends.
	 */
	private List<View> tempViews = new ArrayList<View>();
	private ImageView effectImageView;
	
	/**
	 * Build order matters: `addBlessEffectView` must run before `addRequireView`, because the tick
	 * button is placed in the bless group relative to `expBar`, which only exists after the bless
	 * view is built.
	 */
	public OfficerUpgradeStarView( List<Officer> _officers){
		this.officers = _officers;
		this.hasBottomView = false;
		this.initWithTitle( null, false, true, false);
		this.setBackgroundDrawable( DeviceInfo.getScaleImage("bg-menu.png", new Rect( -1 , -1 , -1 , -1)));
		this.mainContentView.setBackgroundDrawable( DeviceInfo.getScaleImage("bg-menubase-n-a.png", new Rect( 30 , 30 , 30 , 30)));
		this.addTabView();
		this.addResourceLabel();
		this.addOfficerHeadView();
		this.addBlessEffectView();
		this.addConditionEffectView();
		this.addRequireView();
	}

	
	/**
	 * Marks index 1, this panel's own tab, as selected; `tabSelected` reacts only to the other two
	 * indices.
	 */
	private void addTabView()
	{
		List<String> array  = new ArrayList<String>( 4);
		array.add( Language.LKString("UI_OFFICER_UPGRADE_SKILL"));
		array.add( Language.LKString("UI_OFFICER_UPGRADE_TITLE"));
		array.add( Language.LKString("UI_TRANSFER_TITLE"));
		this.tabView = new TabPanelView( array.toArray(new String[0]));
		this.tabView.setDelegate( this);
		this.tabView.selectIndex( 1,false);
		RelativeLayout.LayoutParams p = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Scale2x(8), 0, 0,-10, new int[]{RelativeLayout.ALIGN_BOTTOM,3841});
		this.addView( this.tabView, p);
		
	}
	/**
	 * Falls back to an empty CityResource when there is no city or no resource, so the label
	 * always has data; `updateResource` refreshes it later.
	 */
	private void addResourceLabel(){
		RelativeLayout.LayoutParams params  = ViewHelper.getParams2( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, Scale2x(40), Scale2x(10), 0, new int[]{RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE});
		CityResource res = null;
		CityData city = GameContext.getInstance().city;
		if( city != null){
			res = city.cityResource;
		}
		if( res == null){
			res = new CityResource();
		}
		this.cityResourceLabel = CityResourceLabel.initWithResource( res,19);
		this.cityResourceLabel.setId(CITY_RESOURCE_LABEL_VIEWID);
		this.cityResourceLabel.setVipShow( false);
		this.addView(this.cityResourceLabel, params);
	}
	
	/**
	 * Anchored to the top of the bless group and kept invisible until `showConditionEffect` runs
	 * its rising animation.
	 */
	private void addConditionEffectView(){
		RelativeLayout.LayoutParams params = ViewHelper.getParams2(Scale2x( 100), Scale2x(60), 0, 0,-Scale2x(30), 0, new int[]{RelativeLayout.ALIGN_TOP,BLESS_PERFECT_VIEW_ID,RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE});
		this.conditionEffectLabel =ViewHelper.addBorderTextViewTo(this.mainContentView, Color.WHITE, Color.BLACK, 18, "", params);
		this.conditionEffectLabel.setGravity( Gravity.CENTER);
		this.conditionEffectLabel.setVisibility( View.INVISIBLE);
	}
	
	
	/**
	 * The arrow is centered, the current head sits left of it and the next-star head right of it.
	 * Both heads block descendant focus, and only the current head forwards clicks to
	 * `doNormalClick`.
	 */
	private void addOfficerHeadView(){
		RelativeLayout.LayoutParams params = ViewHelper.getParams2(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0, 0, 0, -20, new int[]{RelativeLayout.ABOVE,BLESS_PERFECT_VIEW_ID});
		this.officerViewGroup = ViewHelper.addUIView( this.mainContentView, 0, params);
		this.officerViewGroup.setId(OFFICER_HEAD_MAIN_VIEW_ID);
		params = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, null, new int[]{RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE,RelativeLayout.LEFT_OF,ARROW_VIEW_ID});
	
		this.currentOfficerView = new OfficerHeadView(null, false, true, false);
		this.currentOfficerView.setOnClickListener(this);
		this.currentOfficerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		this.currentOfficerView.setHeadViewClickable( false);

		this.officerViewGroup.addView(this.currentOfficerView, params);
		
		params = ViewHelper.getParams2(  Scale2x(31), Scale2x(36), Scale2x(10), Scale2x(10), 0, 0, new int[]{RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE});
		this.arrowView = ViewHelper.addImageViewTo(this.officerViewGroup, "icon-pointer.png", params);
		this.arrowView.setVisibility(View.GONE);
		this.arrowView.setId(ARROW_VIEW_ID);
		
		params = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, null, new int[]{RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE,RelativeLayout.RIGHT_OF,ARROW_VIEW_ID});
		this.nextStarOfficerView = new OfficerHeadView(null, false, true, false);
		this.nextStarOfficerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		this.officerViewGroup.addView(this.nextStarOfficerView, params);
		this.nextStarOfficerView.setId(OFFICER_HEAD_VIEW_NEXT);
		this.nextStarOfficerView.setHeadViewClickable( false);
		
		// The magnifier is placed right of child id 1 and pulled back by half its size plus a
		// small amount. For example, a size of 48 and a `Scale2x(3)` of 6 give a margin of -24 + 6
		// = -18, so it overlaps that child's edge.
		int magnifySize = Scale2x(24);
		int marginLeft = -magnifySize/2 + Scale2x(3);
		params = ViewHelper.getParams2(magnifySize, magnifySize, marginLeft, 0, 0, 0, new int[]{RelativeLayout.RIGHT_OF,1});
		ViewHelper.addButtonViewTo(this.nextStarOfficerView, this, "doShowTop", 0, "icon-magnifyglass-top.png", "", params);
		
		params = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, magnifySize/2+Scale2x(1), 0, 0, 0, new int[]{RelativeLayout.RIGHT_OF,1});
		ViewHelper.addTextViewTo(this.nextStarOfficerView, Color.BLACK, 10, Language.LKString("UI_UPGRADE_OFFICER_PREVIEW_TOP"), Typeface.DEFAULT, params);
		
		// Stays hidden until `updateOfficerView` decides whether a next star exists.
		this.nextStarOfficerView.setVisibility( View.GONE);
	}
	
	/**
	 * Tapping the current head opens the officer picker; the choice comes back through
	 * `confirmSelectOfficer`.
	 */
	@Override
	public void doNormalClick(View v) {
		super.doNormalClick(v);
		if( v == currentOfficerView){
			this.addOfficerSelectionView(0 );
		}
		
	}
	
	/**
	 * Bless group: a stretched background, a full-size light overlay used for flashes, the exp bar
	 * with its label, the tick button added later, and a tip line at the bottom.
	 */
	private void addBlessEffectView(){
		RelativeLayout.LayoutParams params = ViewHelper.getParams2(LayoutParams.MATCH_PARENT, Scale2x( 90), 0, 0, 0, -20, new int[]{RelativeLayout.ABOVE,REQUIRE_VIEW_ID});
		this.blessGroupView = ViewHelper.addUIView(this.mainContentView,0,params);
		this.blessGroupView.setId(BLESS_PERFECT_VIEW_ID);
		this.blessGroupView.setBackgroundDrawable( DeviceInfo.getScaleImage("zb-qh-basecsml.png", BLESS_BG_CHUCK));
		params = ViewHelper.getParams2(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, null, new int[]{});
		this.blessLightView = ViewHelper.addImageViewTo(this.blessGroupView, "", params);
		this.blessLightView.setVisibility(View.INVISIBLE);
		
		params = ViewHelper.getParams2(Scale2x(200), Scale2x(29), 0, 0, Scale2x(12),0,new int[]{RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE});
		this.expBar = new NewExpBar(0,100,true);
		this.blessGroupView.addView(this.expBar,params);
		// Id 100 only has to be unique among the bless group's children, because RelativeLayout
		// rules resolve against siblings; the require row reuses 100 in a different parent.
		this.expBar.setId(100);
		
		params = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, Scale2x(5), 0, 0, new int[]{RelativeLayout.LEFT_OF,this.expBar.getId(),RelativeLayout.ALIGN_TOP,this.expBar.getId()});
		
		ViewHelper.addTextViewTo(this.blessGroupView, 0, 16, Language.LKString("UI_UPGRADE_OFFICER_STAR_EXP"), GAME_FONT, params);
		
		params = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 0, Scale2x(20), 0, new int[]{RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE,RelativeLayout.LEFT_OF, this.expBar.getId()});
		
		this.blessTextView  = ViewHelper.addTextViewTo(this.blessGroupView, Color.BLACK, 18, Language.LKString("UI_UPGRADE_EXP"), GAME_FONT, params);
		this.blessTextView.setGravity( Gravity.CENTER);
		
		params = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 0,0, Scale2x(16), new int[]{RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE,RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE});
		TextView tipsView = ViewHelper.addTextViewTo(this.blessGroupView, Color.BLACK, 8, Language.LKString("UI_UPGRADE_OFFICER_BLESS_TIP"), null, params);
		tipsView.setGravity(Gravity.CENTER);
	}
	
	
	/**
	 * Does nothing without a selected officer or with `avatarID` at or below zero.
	 */
	public void doShowTop(View v){
		if( selectOfficer == null || selectOfficer.avatarID<=0){
			return ;
		}
		
		final UIView mainView = MainController.instance().getCurrentView();
		final RelativeLayout layout = new RelativeLayout( getContext());
		layout.setBackgroundColor( DataConvertUtil.getColorWithWhite(0, 0.3f));
		// The preview uses a clone with `starLevel` 30, so the selected officer itself is never
		// changed.
		Officer officer = this.selectOfficer.clone();
		officer.starLevel = 30;
		final OfficerHeadView officerView = new OfficerHeadView(officer, false, false, true);
		officerView.setHeadViewClickable( false);
		RelativeLayout.LayoutParams pagrams = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, null, new int[]{RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE});
		layout.addView( officerView, pagrams);
		// The clickable head consumes its own taps, so only taps on the dimmed backdrop reach the
		// listener that removes the overlay.
		officerView.setClickable(true);
		
		mainView.addView( layout, -1, -1);
		layout.setOnClickListener( new OnClickListener() {
			public void onClick(View v) {
				mainView.removeView(layout);
			}
		});
	}
	
	/**
	 * Built lazily on the first call because it reads the bless group's laid-out position. It is
	 * centered over that group: with left 0, width 600 and image width 540, x = 0 + (60 >> 1) =
	 * 30. Later calls reuse the same view and position and only restart the animation.
	 */
	protected void showEffectImage(){
		if( this.effectImageView == null){
			int imageWidth = Scale2x( 270);
			int imageHeight = Scale2x( 89); 
			int x = this.blessGroupView.getLeft();
			int y = this.blessGroupView.getTop();
			int width = this.blessGroupView.getWidth();
			int height = this.blessGroupView.getHeight();
			x += (width- imageWidth)>>1;
			y += (height- imageHeight)>>1;
			RelativeLayout.LayoutParams params = ViewHelper.getTLParams(imageWidth, imageHeight, x, y);
			this.effectImageView = ViewHelper.addImageViewTo(this, "zb-qh-effect.png", params);
		}
		AnimationSet  set  =this.getButtonAnimation( );
		this.effectImageView.startAnimation(set);
	}
	
	/**
	 * Timeline of the returned set: opacity stays full for 0–200 ms, the fade-out starts at offset
	 * 400 - 200 = 200 ms and reaches 0 at 400 ms, and the image grows from 0.8 to 1.5 around its
	 * center over 400 ms. Fill-after keeps it faded out afterwards.
	 */
	protected AnimationSet getButtonAnimation(){
		AlphaAnimation alphaAnimation = null;
			
		AnimationSet set = new AnimationSet(true);
		alphaAnimation = new AlphaAnimation(1.0f, 1.f);
		alphaAnimation.setDuration( 200);
		set.addAnimation(alphaAnimation);
		
		alphaAnimation = new AlphaAnimation(1.0f, 0.f);
		alphaAnimation.setDuration(200);
		alphaAnimation.setStartOffset(400-alphaAnimation.getDuration());
		set.addAnimation(alphaAnimation);

		ScaleAnimation scaleAnimation = new ScaleAnimation(0.8f, 1.5f, 0.8f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		
		scaleAnimation.setDuration(400);
		set.addAnimation(scaleAnimation);
		set.setFillAfter(true);
		
		return set;
	}
	
	
	/**
	 * Builds two cost rows, each half the screen width minus `Scale(15)`. The right row charges
	 * resource 201 through `doUpgrade`, and the left row charges resource 4 through
	 * `doGemUpgrade`.
	 */
	private void addRequireView(){
		
		
	
		int width = Screen.screenWidth/2 - Scale( 15.f);

		RelativeLayout.LayoutParams params = ViewHelper.getParams2(width, Scale( 34.f), 0, Scale( 10.f), 0, Scale2x(5), new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE,RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE});
		ViewGroup requirementGroupView = ViewHelper.addUIView(this.mainContentView, 0, params);
		requirementGroupView.setId(REQUIRE_VIEW_ID);
		TileBGView bgView = new TileBGView("base-red-mid");
		requirementGroupView.addView( bgView , -1,-1);
		
		
		params = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Scale( 10.f), 0, 0, 0, new int[]{RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE});
		TextView titleView = ViewHelper.addShadowTextViewTo(requirementGroupView, Color.BLACK, Color.WHITE, 14, Language.LKString("UI_REQUEST"), params);
		titleView.setPadding(Scale2x( 5),0,Scale2x(10),0);
		// The cost item is placed RIGHT_OF this id, so the title must get it before the cost item
		// is added.
		titleView.setId(100);
		
		params = ViewHelper.getParams2(Scale( 35.f), Scale( 15.f), null, new int[]{RelativeLayout.RIGHT_OF,titleView.getId(),RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE});
		this.costView = new ResourceItem( "icon-officerspirit.png", String.valueOf( 0));
		requirementGroupView.addView( costView , params);
		
		params = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, Scale( 5.f), 0, 0, new int[]{RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE,RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE});
		this.upgradeButton = ViewHelper.addTextButtonTo(requirementGroupView, 0, this, "doUpgrade", Language.LKString("UI_UPGRADE_OFFICER_TITLE"), params);
		params = ViewHelper.getParams2(Scale2x(20), Scale2x(20), Scale2x(10), 0, 0, 0, new int[]{RelativeLayout.RIGHT_OF,this.expBar.getId(),RelativeLayout.ALIGN_TOP,this.expBar.getId()});
		this.tripButton = ViewHelper.addButtonViewTo(this.blessGroupView, this, "doAutoUpgrade", 0, "icon-tickbase.png", null, params);
		// The drawable has only a selected state, so the tick image appears only while
		// `autoUpgrade` has set the button selected.
		StateListDrawable tick = new StateListDrawable();
		tick.addState(SELECTED_STATE_SET, DeviceInfo.getScaleImage("icon-tick.png"));
		this.tripButton.setImageDrawable(tick);
	
		params = ViewHelper.getParams2(width, Scale( 34.f), Scale( 10.f), 0, 0, Scale2x(5), new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE,RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE});
		ViewGroup gemrequirementGroupView = ViewHelper.addUIView(this.mainContentView, 0, params);
		gemrequirementGroupView.setId(GEM_REQUIRE_VIEW_ID);
		TileBGView gemBgView = new TileBGView("base-red-mid");
		gemrequirementGroupView.addView( gemBgView , -1,-1);
		
		params = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Scale( 10.f), 0, 0, 0, new int[]{RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE});
		TextView gemtitleView = ViewHelper.addShadowTextViewTo(gemrequirementGroupView, Color.BLACK, Color.WHITE, 14, Language.LKString("UI_REQUEST"), params);
		gemtitleView.setPadding(Scale2x( 5),0,Scale2x(10),0);
		gemtitleView.setId(200);
		
		params = ViewHelper.getParams2(Scale( 35.f), Scale( 15.f), null, new int[]{RelativeLayout.RIGHT_OF,gemtitleView.getId(),RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE});
		this.gemcostView = new ResourceItem( "icon-gem.png", String.valueOf( 0));
		gemrequirementGroupView.addView( gemcostView , params);
		
		params = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, Scale( 5.f), 0, 0, new int[]{RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE,RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE});
		this.gemupgradeButton = ViewHelper.addTextButtonTo(gemrequirementGroupView, 0, this, "doGemUpgrade", Language.LKString("UI_UPGRADE_OFFICER_TITLE"), params);


	}
	
	/**
	 * Adds nothing to the parent layout; all placement comes from RelativeLayout rules.
	 */
	protected void onLayout(boolean changed, int l, int t, int r, int b){
		super.onLayout(changed, l, t, r, b);

	}
	
	/**
	 * With no officer it only clears `rankInfo`. Otherwise it looks up the rank for the current
	 * star level and grade and refreshes the bar and costs. Without animation it redraws the heads
	 * immediately. With animation the heads are redrawn later, by `doEffectAniFinish` after a star
	 * gain or not at all for a plain exp gain.
	 */
	private void updateBySelectOfficer(boolean useAni){
		if( selectOfficer == null){
			rankInfo = null;
		}
		else{
			rankInfo = DesignData.getInstance().getUpgradeRankInfo( this.selectOfficer.starLevel, this.selectOfficer.getOfficerGrade());//升星阶段，
			this.updateExpBar( useAni);
			this.updateRequest();
			if( useAni){
				this.showEffectImage();
				// A new `starExp` below the exp just gained means the bar wrapped, which is
				// treated as a star gain and gets the full-screen effect; otherwise only the
				// condition effect plays.
				if( this.selectOfficer.starExp<this.upgradeExp){
					final UpgradeEffectView effectView  = new UpgradeEffectView( Language.LKString("UI_UPGRADE_OFFICER_STAR"),"icon-upgrade-2.png");
					effectView.setOnClickListener( this, "doEffectAniFinish");
					MainController.mainView.addView(effectView, -1,-1);
					// dismiss the effect view automatically if it was not clicked
					this.postDelayed( new Runnable() {
						public void run() {
							
							// It clicks only while the effect view is still attached, so
							// `doEffectAniFinish` is not triggered a second time once the view is
							// gone.
							if( effectView.getParent()!=null){
								effectView.performClick();
							}
						}
					}, 3000L);
				}
				else{
					this.showConditionEffect();
					this.showAutoUpgradeTip( MainController.mainView);
					// Restores the buttons that the upgrade methods made unclickable before
					// sending.
					upgradeButton.setClickable( true);
					gemupgradeButton.setClickable( true);
				}
			}
			else{
				this.updateOfficerView( );
			}
			
		}
	}
	
	/**
	 * Example: `itemCount` 3 times `officerStrengthCostCount` 10 gives 30, shown red when resource
	 * 201 holds less than 30. The second cost works the same way with the second counts and
	 * resource 4.
	 */
	private void updateRequest(){
		GameContext context = GameContext.getInstance();
		int costCount = rankInfo.itemCount * DesignData.getInstance().officerStrengthCostCount;
		int  gemcostCount =rankInfo.itemCount2* DesignData.getInstance().officerStrengthCostCount2;
		this.costView.setValueWithColor( costCount, context.getResourceValue( 201) < costCount?Color.RED:Color.BLACK);
		this.gemcostView.setText( ""+ gemcostCount);
		this.gemcostView.setValueWithColor( gemcostCount, context.getResourceValue( 4) >= gemcostCount?Color.BLACK:Color.RED);
	}

	/**
	 * At full star only the current head is shown and an alert appears. Otherwise the shared
	 * officer's star level is raised by one just long enough to draw the preview and is then
	 * restored, so the restore has to follow the preview update directly.
	 */
	private void updateOfficerView(){
		if( selectOfficer != null){
			if( selectOfficer.isFullStar()){
				this.currentOfficerView.updateWithOfficer( selectOfficer, false , true);
				// INVISIBLE, not GONE: GONE drops the drawing cache that the star-up copies still draw.
				this.nextStarOfficerView.setVisibility( View.INVISIBLE);
				this.arrowView.setVisibility( View.GONE);
				String msg = Language.LKString("UI_UPGRADE_OFFICER_REACH_MAX_STAR_LEVEL");
				AlertView.showAlert(msg);

			}
			else{
				this.currentOfficerView.updateWithOfficer( this.selectOfficer, false , true);
				int preStarLevel = this.selectOfficer.starLevel;
				if( this.selectOfficer.isFullStar()==false){
					this.selectOfficer.setStarLevel( preStarLevel+1);
				}
				this.nextStarOfficerView.updateWithOfficer( selectOfficer, false, true);
				this.selectOfficer.setStarLevel( preStarLevel);
			
				if( selectOfficer ==null || this.selectOfficer.isFullStar()){
					this.nextStarOfficerView.setVisibility( View.GONE);
				}
				else{
					this.nextStarOfficerView.setVisibility( View.VISIBLE);
				}
				// Mirrors the preview's visibility so the arrow never points at nothing.
				this.arrowView.setVisibility(this.nextStarOfficerView.getVisibility());
			}
		}
	}
	/**
	 * Switching the drawing cache off and on forces fresh bitmaps of both heads. Those bitmaps are
	 * pinned to the main view at each head's global rectangle and then animated in place of the
	 * real views.
	 */
	public void doEffectAniFinish(View view){
		
		this.nextStarOfficerView.setDrawingCacheEnabled(false);
		this.currentOfficerView.setDrawingCacheEnabled( false);
		
		MainView mainView = MainController.mainView;
		this.currentOfficerView.getGlobalVisibleRect( tempRect);
		int left =tempRect.left;
		RelativeLayout.LayoutParams  params =  ViewHelper.getTLParams(tempRect.width(),tempRect.height(), tempRect.left, tempRect.top);
		this.currentOfficerView.setDrawingCacheEnabled( true);
		Drawable backgroundDrawable = new BitmapDrawable(  this.currentOfficerView.getDrawingCache());
		ImageView currentImageView = ViewHelper.addImageViewTo(mainView, backgroundDrawable, params);
		tempViews.add( currentImageView);
		
		this.nextStarOfficerView.getGlobalVisibleRect( tempRect);
		params = ViewHelper.getTLParams(tempRect.width(),tempRect.height(), tempRect.left, tempRect.top);
		this.nextStarOfficerView.setDrawingCacheEnabled( true);
		Drawable nextBackgroundDrawable = new BitmapDrawable(  this.nextStarOfficerView.getDrawingCache());
		ImageView tempView = ViewHelper.addImageViewTo(mainView, nextBackgroundDrawable, params);
		tempViews.add( tempView);
		// Distance the preview copy slides left onto the current head. For example, with the
		// current head at left 100 and the next at 400, the offset is 300 and the copy moves from
		// 0 to -300.
		int offset = tempRect.left -left;
		///animation
		AnimationSet set = new AnimationSet(false);
		// The pulse grows to 1.5 over 200 ms and shrinks back over one reversed repeat, so it ends
		// together with the 400 ms slide.
		ScaleAnimation scaleAnimation = new ScaleAnimation(1, 1.5f, 1, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation.setRepeatCount(1);
		scaleAnimation.setRepeatMode( Animation.REVERSE);
		scaleAnimation.setDuration( 200);
		set.addAnimation(scaleAnimation);
		TranslateAnimation   translateAnimation  = new TranslateAnimation(0, -offset, 0, 0);
		translateAnimation.setDuration(400);
	
		translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
		set.addAnimation(translateAnimation);
		set.setFillAfter(true);
		tempView.startAnimation(set);
		
		
		// Meanwhile the real preview head fades in and grows from zero during 200–400 ms, and its
		// start and end make the buttons unclickable and then clickable again.
		AnimationSet animationSet = new AnimationSet(false);
		AlphaAnimation alphaAnimation = new AlphaAnimation(0 , 1);
		alphaAnimation.setStartOffset(200);
		alphaAnimation.setDuration(200);
		alphaAnimation.setFillEnabled(true);
		alphaAnimation.setFillBefore(true);
		animationSet.addAnimation(alphaAnimation);
		ScaleAnimation   scaleAa  = new ScaleAnimation(0, 1, 0, 1,Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAa.setStartOffset(200);
		scaleAa.setDuration(200);
		animationSet.addAnimation( scaleAa);
		nextStarOfficerView.startAnimation(animationSet);
		animationSet.setAnimationListener( new AnimationListener() {
			public void onAnimationStart(Animation animation) {
				upgradeButton.setClickable( false);
				gemupgradeButton.setClickable( false);
			}
			
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			public void onAnimationEnd(Animation animation) {
				// At this point the officer already has its new star, so this redraw moves the
				// preview on to the following star.
				updateOfficerView();
				showAutoUpgradeTip(mainView);
				// Removal is posted so the copies leave their parent after this animation callback
				// has returned rather than inside it.
				post( new Runnable() {
					public void run() {
						for( View v :tempViews){
							ViewParent parent = v.getParent();
							if( parent instanceof ViewGroup){
								ViewGroup gp = (ViewGroup)parent;
								gp.removeView(v);
							
							}
						}
						tempViews.clear();
						upgradeButton.setClickable( true);
						gemupgradeButton.setClickable( true);
					}
				});
			}
		});
	}
	/**
	 * Runs only when the last response reported auto upgrades. It passes the reported cost as
	 * `officerSoul` and whether a star was gained, then zeroes the count so the tip shows once per
	 * response.
	 */
	protected void showAutoUpgradeTip( MainView mainView){
		if( this.autoUpgradeCount>0){
			ResourceData data  = new ResourceData();
			data.officerSoul = autoUpgradeCost;
			ActionConfirmView.showAutoUpgradeCost(mainView, data, this.autoUpgradeCount,this.selectOfficer.starExp<this.upgradeExp,3);
			this.autoUpgradeCount = 0;
		}
	}
	/**
	 * Only conditions 1 to 4 play anything. Condition 4 or more gets the highlighted label
	 * background, and the others get none.
	 */
	private void showConditionEffect(){
		if( upgradeCondition>0&& upgradeCondition<5){
			this.conditionEffectLabel.clearAnimation();
			if( upgradeCondition>=4){

				this.conditionEffectLabel.setBackgroundDrawable(DeviceInfo.getScaleImage( "zb-qh-baoji.png"));
			}
			else{
				this.conditionEffectLabel.setBackgroundDrawable( null);
			}
			String text = getConditionString(); 
			this.conditionEffectLabel.setText( text);
			this.conditionEffectLabel.setTextColor( this.getConditionTextColor());
			Animation conditionAnimation = this.getConditionAnimation();
			conditionAnimation.setAnimationListener( this);
			this.conditionEffectLabel.startAnimation( conditionAnimation);
			this.conditionEffectLabel.setVisibility( View.VISIBLE);
			// This listener replaces the one set just above, so its end callback forwards to this
			// panel's `onAnimationEnd` to keep hiding the label and light.
			conditionAnimation.setAnimationListener( new AnimationListener() {
				public void onAnimationStart(Animation animation) {
					upgradeButton.setClickable( false);
					gemupgradeButton.setClickable( false);
				}
				public void onAnimationRepeat(Animation animation) {
				}
				public void onAnimationEnd(Animation animation) {
					upgradeButton.setClickable( true);
					gemupgradeButton.setClickable( true);
					OfficerUpgradeStarView.this.onAnimationEnd( animation);
				}
			});
			this.blessLightView.setVisibility(View.VISIBLE);
			// Condition 2 gets no flash; condition 1 uses the second background image and
			// conditions 3 and 4 the light image. The flash fades in over 400 ms and back out over
			// one reversed repeat, 800 ms in all, and only the normal upgrade button is blocked
			// meanwhile.
			if( upgradeCondition!=2){
				switch (upgradeCondition) {
				case 1:
					this.blessLightView.setBackgroundDrawable(DeviceInfo.getScaleImage("zb-qh-basecsml-2.png", BLESS_BG_CHUCK));
					break;
				default:
					this.blessLightView.setBackgroundDrawable(DeviceInfo.getScaleImage("zb-qh-basecsml-light.png", BLESS_BG_CHUCK));
					break;	
				}
				AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
				alphaAnimation.setDuration(400);
				alphaAnimation.setInterpolator(new DecelerateInterpolator());
				alphaAnimation.setRepeatCount(1);
				alphaAnimation.setRepeatMode(Animation.REVERSE);
				this.blessLightView.startAnimation(alphaAnimation);
				alphaAnimation.setAnimationListener( new AnimationListener() {
					public void onAnimationStart(Animation animation) {
						upgradeButton.setClickable( false);
					}
					public void onAnimationRepeat(Animation animation) {
						
					}
					public void onAnimationEnd(Animation animation) {
						upgradeButton.setClickable( true);
					}
				});
			}
		}
	}
	/**
	 * Timeline: fade in over 0–200 ms, rise by `Scale2x(60)` over 0–400 ms, scale over 400–800 ms,
	 * and fade out from 400 + 200 = 600 ms to 800 ms. The scale reaches 1.2 for condition 3 and
	 * 1.5 for 4 or more, and stays at 1 otherwise.
	 */
	private Animation getConditionAnimation(){
		AnimationSet set = new AnimationSet( false);
		int duration = 400;
		AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
		alphaAnimation.setDuration( 200);
		set.addAnimation(alphaAnimation);
		
		TranslateAnimation  translateAnimation =  new TranslateAnimation( 0, 0, 0, -Scale2x( 60));
		translateAnimation.setDuration( duration);
		translateAnimation.setInterpolator( new DecelerateInterpolator());
		set.addAnimation( translateAnimation);
		float value  = 1;
		
		if( upgradeCondition==3){
			value = 1.2f;
		}
		else if( upgradeCondition>=4){
			value = 1.5f;
		}
		ScaleAnimation scaleAnimation = new ScaleAnimation(1.f, value, 1.f, value, Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation.setStartOffset(translateAnimation.getDuration()+translateAnimation.getStartOffset());
		scaleAnimation.setDuration(duration);
		set.addAnimation(scaleAnimation);

		AlphaAnimation  fadeOutAnimation =  new AlphaAnimation( 1, 0);
		long d  = scaleAnimation.getDuration();
		fadeOutAnimation.setStartOffset( scaleAnimation.getStartOffset() +d/2);
		fadeOutAnimation.setDuration( d/2);
		set.addAnimation( fadeOutAnimation);
		set.setFillAfter(true);
		return set;
	}
	/**
	 * Conditions 1, 2 and 3 each get their own color, and every other value, including 4, falls to
	 * the default.
	 */
	private int getConditionTextColor(){
		int textColor  = 0;
		switch (upgradeCondition) {
		
		case 3:
			textColor =  DataConvertUtil.getColor(0, 0.875f, 0.424f, 1);
			break;
		case 2:
			textColor = DataConvertUtil.getColor(0.929f, 0.765f, 0.420f, 1);
			break;
		case 1:
			textColor = Color.WHITE;
			break;
		default:
			textColor = DataConvertUtil.getColor(0, 0.965f, 0.541f, 1);
			break;
		}
		return textColor;
	}
	/**
	 * The key suffix is capped at 4. For example, condition 3 with `upgradeExp` 25 gives the
	 * CONDITION3 text followed by " +25".
	 */
	private String getConditionString(){
		String s =Language.LKString( String.format("UI_UPGRADE_OFFICER_CONDITION%d", Math.min( 4,upgradeCondition)));
		return String.format("%s +%d", s,upgradeExp);
	}
	/**
	 * Animated, each 30 ms tick moves the shown value half the remaining way toward the target,
	 * wrapping through the maximum when the target is lower. Example with max 100, shown 80 and
	 * target 20: the target becomes 120, the next value is 100, which wraps to 0. Ticks then go
	 * 10, 15, 18, 19, 20, since a gap of 1 halves to 0 and lands exactly. The tick that finds no
	 * gap returns without posting, which ends the loop.
	 */
	private void updateExpBar( boolean useAni){
		if( this.selectOfficer != null){
			int starExp = this.selectOfficer.starExp;
			int max = this.rankInfo.exp;
			if( useAni){
				if( starExp ==  this.currentOfficerStarExp){
					return;
				}
				
				if( starExp < this.currentOfficerStarExp){
					starExp += max;
				}
				starExp = starExp - (starExp- this.currentOfficerStarExp)/2;
				if( starExp>=max){
					starExp -= max;
				}
				postDelayed( this, 30);
			}
			this.expBar.setExpValue( starExp, max);
			this.currentOfficerStarExp = starExp;
		}

	}
	
	
	public void viewLogic(){
	
	}
	public void render( Renderer r){
		
	}

	public void clean(){
		
	}
	
	
	

	/**
	 * Also zeroes any pending auto-upgrade count, so a tip from an earlier response is not shown
	 * after the mode changes.
	 */
	public void doAutoUpgrade( View v){
		this.autoUpgrade = !this.autoUpgrade;
		this.tripButton.setSelected( this.autoUpgrade);
		if( this.autoUpgradeCount>0){
			this.autoUpgradeCount = 0;
		}
	}
	/**
	 * At full star it asks for confirmation with `doClearOfficer` as the callback instead of
	 * sending. If resource 201 covers the cost, it sends mode 0 and, only when sending succeeded,
	 * blocks this button and starts loading until the response redraws the panel.
	 */
	public void doUpgrade( View v){
		
	
		if( this.selectOfficer != null){
			UIView currentView = MainController.instance().getCurrentView();
			if( this.selectOfficer.isFullStar()){
				String msg = Language.LKString("UI_UPGRADE_OFFICER_REACH_MAX_STAR_LEVEL");
				ActionConfirmView.showConfirmView(currentView, Language.LKString("UI_HINTS"), msg, this, "doClearOfficer", 128);
			}
			else{
				GameContext context = GameContext.getInstance();
				int costCount = rankInfo.itemCount * DesignData.getInstance().officerStrengthCostCount;
				if( context.getResourceValue( 201) < costCount){
					AlertView.showAlert(Language.LKString("UPGRADE_OFFICER_SOUL_NOT_ENOUGH"));
				}
				else{
					if( RequestSender.requestUpgradeOfficer( this.selectOfficer.avatarID, this.autoUpgrade ,0)){
						this.upgradeButton.setClickable( false);
						currentView.startLoading();
					}
				}
			
			}

		}
	}
	
	
	/**
	 * Same flow as `doUpgrade`, but against resource 4 and the second cost, sending mode 1. A
	 * shortfall offers to get more gems instead of an alert.
	 */
	public void doGemUpgrade( View v){
		
	
		if( this.selectOfficer != null){
			UIView currentView = MainController.instance().getCurrentView();
			
			if( this.selectOfficer.isFullStar()){
				String msg = Language.LKString("UI_UPGRADE_OFFICER_REACH_MAX_STAR_LEVEL");
				ActionConfirmView.showConfirmView(currentView, Language.LKString("UI_HINTS"), msg, this, "doClearOfficer", 128);
			}
			else{
				int  gemcostCount =rankInfo.itemCount2* DesignData.getInstance().officerStrengthCostCount2;
				if( GameContext.getInstance().getResourceValue( 4) < gemcostCount){
					StageUtil.showRequestMoreGemConfirmView();
				}
				else{
					if( RequestSender.requestUpgradeOfficer( this.selectOfficer.avatarID, this.autoUpgrade,1)){
						this.gemupgradeButton.setClickable( false);
						currentView.startLoading();
					}
				}
			
			}

		}
	}
	public void doClearOfficer( View view){
		
	}
	
	
	/**
	 * Ignores null or empty picks and uses only the first officer. It empties the snapshot list
	 * and then redraws the panel without animation.
	 */
	public void confirmSelectOfficer(View v, List<Officer> _officers) {
		if( _officers == null || _officers.size() == 0){
			return ;
		}
		this.tempViews.clear();
		this.selectOfficer = _officers.get( 0);
		this.updateBySelectOfficer( false);
		
	}
	/**
	 * `showEffect` is raised only for the duration of the animated redraw, and resource labels are
	 * refreshed afterwards.
	 */
	public void updateByResponseDone(Action responseAction) {
		this.autoUpgradeCount = responseAction.int2;
		this.autoUpgradeCost =  DataConvertUtil.getIntValue( responseAction.object0);
		this.upgradeCondition = responseAction.int0;
		this.upgradeExp = responseAction.int1;
		this.showEffect = true;
		this.updateBySelectOfficer(true);
		this.showEffect = false;
		this.updateResource();
	}
	
	public Officer getOfficerSelectionViewSelectedOfficer(){
		return selectOfficer;
	}
	
	public List<Officer> getOfficerSelectionViewOfficers() {
		return officers;
	}

	public View getSelectedOfficerButton() {
		return this.currentOfficerView;
	}
	
	public View getConfirmUpgradeButton() {
		return this.upgradeButton;
	}

	/**
	 * One exp bar tick, posted by `updateExpBar` until the bar reaches its target.
	 */
	public void run() {
		this.updateExpBar(true);
	}
	
	public void onAnimationStart(Animation animation) {
	}
	/**
	 * Hides the condition label and bless light once the condition animation finishes, since
	 * fill-after would otherwise leave them in place.
	 */
	public void onAnimationEnd(Animation animation) {
		this.conditionEffectLabel.setVisibility(View.INVISIBLE);
		this.blessLightView.setVisibility(View.INVISIBLE);
	}
	public void onAnimationRepeat(Animation animation) {
	}
	/**
	 * Index 0 queues the skill-upgrade action and index 2 the transfer action, each recording its
	 * own `tapindex`. Index 1 is this panel, so it does nothing.
	 */
	@Override
	public void tabSelected(TabPanelView tabPanelView, int newIndex) {
		switch (newIndex) {
		case 0:
		{
			Action action = new Action( GameAction.ACTION_OFFICER_UPGRADESKILL);
			ActionManager.addAction(action);
			UpgradeView.tapindex=1;
		}
		break;
	
		case 2:
		{
			Action action = new Action( GameAction.ACTION_OFFICER_TRANSFER);
			ActionManager.addAction(action);
			UpgradeView.tapindex=2;
		}
		break;
		default:break;
		}
	}
	
	/**
	 * Skipped when the label has not been built yet or there is no city; otherwise the label is
	 * reloaded from the city's current resources.
	 */
	@Override
	public void updateResource() {
		super.updateResource();
		if( this.cityResourceLabel!=null){
			GameContext context = GameContext.getInstance();
			if( context.city != null){
				this.cityResourceLabel.updateInfo(context.city.cityResource);
			}
		}
		
	}


	
	
	

}
