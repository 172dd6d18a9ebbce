/*
 * Runs one arrow-style tutorial step: a dimmed, click-catching overlay lifts the target view above
 * the dim layer, points a bouncing finger image at it and turns a tap on the target into the
 * tutorial action. Each full constructor calls setupSrcViewInfo, addTargetView and addArrowView in
 * that order, since each step reads the view, parent and rectangle stored by the one before. A tap
 * runs doAction, then the view's own listener, then restoreActionView. With an auto target, the
 * arrow instead bounces briefly, fires the listener itself and glides to the next target.
 */
package com.ixtalin.ssg.gameUI.tutorial;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.UIButton;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.engine.widget.TextButton;
import com.ixtalin.ssg.gameData.questMission.QuestInfo;
import com.ixtalin.ssg.gameUI.ItemIconView;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.view.army.ArmyComplexView;
import com.ixtalin.ssg.view.city.CityQuestView;
import com.ixtalin.ssg.view.city.CityView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class TutorialsArrowView extends TutorialsComponent {
    /**
     * The direction flags are distinct bit values; arrowDir picks both where the finger sits
     * beside the target and which image variant is used.
     */
    protected final static int PositionLeft = 1, PositionRight = 2;
	protected final static int PositionTop = 4, PositionDown = 8;
	
	protected static final int ARROW_VIEW_ID = 64172;
	
	protected int arrowDir;
  	protected ImageView arrowView;
	
	/**
	 * srcOwnerView is the target's original parent, actionView the real target, and newAddView
	 * either the placeholder left in the parent or the copy shown in the overlay.
	 */
	private ViewGroup srcOwnerView; 
	private View actionView;
	private View newAddView;
	
	/**
	 * The original index, listener and layout params are saved so restoreActionView can put the
	 * target back as it was; onClickSrcRect, when given, replaces srcRect on return.
	 */
	private int srcLayerIndex;
	private View.OnClickListener srcOnclickListener;
	private ViewGroup.LayoutParams srcRect;
	private ViewGroup.LayoutParams onClickSrcRect;
	
	/**
	 * When autoTargetView is set, the arrow stops after a few bounces and travels to that view,
	 * turning to face autoDir.
	 */
	private int autoDir;
	private View autoTargetView;
	
	/**
	 * Name of a delegate method that doAction looks up and invokes by reflection.
	 */
	private String actionSelector;
	

	/**
	 * True when the real view is moved into the overlay; false for AdapterView parents, where a
	 * copy is shown instead.
	 */
	protected boolean canRemoveView = false;
	/**
	 * Lets a tap anywhere on the overlay count as a tap on the target.
	 */
	public boolean fullClickable = false;
	
	/**
	 * The target's rectangle inside this overlay; it is also the anchor for the arrow position.
	 */
	protected RelativeLayout.LayoutParams newRect;
	
	/**
	 * Only passes the info and delegate on; no target, arrow or listener is set up here.
	 */
	public TutorialsArrowView(TutorialsInfo _info,Object _delegate) {
		super(_info, _delegate);
	}
	
	public TutorialsArrowView(View actionTargetView, int dir,boolean isResotre,
			View targetView, int _autoDir, Object actionDelegate, String actionString,
			TutorialsInfo info) {
		super(info, actionDelegate);
		
		// Clickable so that touches on the dim layer stop here; black at alpha 150 out of 255 dims
		// the screen behind.
		setClickable(true);
		setBackgroundColor(Color.BLACK);
		getBackground().setAlpha(150);
		
		arrowDir = dir;
		isRestoreAction = isResotre;
		autoDir = _autoDir;
		autoTargetView = targetView;
		actionSelector = actionString;
		
		setupSrcViewInfo(actionTargetView);
		
		addTargetView();
		addArrowView();
	}
	
	public TutorialsArrowView(View actionTargetView, int dir,boolean isResotre,
			View targetView, int _autoDir, Object actionDelegate, String actionString,
			TutorialsInfo info, ViewGroup.LayoutParams _onClickSrcRect) {
		// Same as the other constructor, except that the target goes back with _onClickSrcRect
		// instead of its original layout params.
		super(info, actionDelegate);
		
		setClickable(true);
		setBackgroundColor(Color.BLACK);
		getBackground().setAlpha(150);
		
		arrowDir = dir;
		isRestoreAction = isResotre;
		autoDir = _autoDir;
		autoTargetView = targetView;
		actionSelector = actionString;
		onClickSrcRect = _onClickSrcRect;
		
		setupSrcViewInfo(actionTargetView);
		
		addTargetView();
		addArrowView();
	}
	
	protected void setupSrcViewInfo(View view) {
		actionView = view;
		srcOwnerView = (ViewGroup)view.getParent();
		
		//If the source's parent is an AdapterView, do not remove it, otherwise 
		//the source view will be lost.
		canRemoveView = !(srcOwnerView instanceof AdapterView);
			
		srcRect = view.getLayoutParams();
		srcLayerIndex = TutorialsComponent.handleLayerIndex(actionView);
		newRect = TutorialsComponent.handleViewRect(actionView);
	}
	
	protected void addTargetView() {
		// The replacement gets the target's current pixel size plus its RelativeLayout rules and
		// margins, so siblings anchored to the same id keep their layout while the target is away.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(actionView.getWidth(), actionView.getHeight());
		if (srcRect instanceof RelativeLayout.LayoutParams) {
			RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams)srcRect;
			int[] rules = rlp.getRules();
			for (int i = 0; i < rules.length; ++i) {
				lp.addRule(i, rules[i]);
			}
			lp.leftMargin = rlp.leftMargin;
			lp.rightMargin = rlp.rightMargin;
			lp.topMargin = rlp.topMargin;
			lp.bottomMargin = rlp.bottomMargin;
		}
		
		// The placeholder takes the target's id and slot index; the real view then moves into the
		// overlay at newRect, above the dim background.
		if (canRemoveView) {
			newAddView = new View(getContext());
			newAddView.setId(actionView.getId());
			TutorialsComponent.handleRemoveView(actionView);
			srcOwnerView.addView(newAddView, srcLayerIndex, lp);
			addView(actionView, newRect);
		} else {
			//otherwise show a copy of the action view, or a drawing cache of it, as button.
			if (actionView instanceof ItemIconView) {
					//add new itemiconview
				ItemIconView src = (ItemIconView)actionView;
				ItemIconView iconView = new ItemIconView(false,false);
	            iconView.updateWithPlayerItem(src.playerItem);
	            iconView.setId(src.getId());
	            iconView.setTag(src.getTag());
	            newAddView = iconView;
				 
				addView(iconView, newRect);
			} else if (srcOwnerView instanceof ListView) {
				if(MainController.instance().getCurrentView() instanceof CityView) {
					CityQuestView questView = ((CityView)MainController.instance().getCurrentView()).questView;
					newAddView = questView.getOneQuestView(tutorialsInfo.getArrowID());
					if(newAddView != null)
					addView(newAddView,newRect);
				} else if(MainController.instance().getCurrentView() instanceof ArmyComplexView) {
					ArmyComplexView armyView = (ArmyComplexView)MainController.instance().getCurrentView();
					newAddView = armyView.getOneArmyView(tutorialsInfo.getArrowID());
					
					// Army rows are placed by the rectangle of the layout held in the action
					// view's tag, not by newRect.
					RelativeLayout.LayoutParams params = handleViewRect((RelativeLayout) actionView.getTag());
					if(newAddView != null)
						addView(newAddView,params);
					
				}
			} else {
				// Any other adapter child is shown as a static image of its drawing cache.
				actionView.buildDrawingCache();
				Bitmap bitmap = actionView.getDrawingCache();
				Drawable cacheImage = new BitmapDrawable(bitmap);
				newAddView = ViewHelper.addImageViewTo(this, cacheImage, newRect);
			}
		}
		
		// The original listener is read before clickHider replaces it, so it can be called on a
		// tap and restored afterwards.
		if (actionView instanceof UIButton) {
			srcOnclickListener = ((UIButton) actionView).getOnClickListener();
		} else if (actionView instanceof TextButton) {
			TextButton botton = (TextButton) actionView;
			srcOnclickListener = botton.getOnClickListener();
		} else if (actionView instanceof ItemIconView) {
			ItemIconView botton = (ItemIconView) actionView;
			srcOnclickListener = botton.getOnClickListener();
		} else {
			srcOnclickListener = ViewHelper.getOnClickListener(actionView);
		}
		
		View.OnClickListener clickHider = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// doAction runs only while the overlay still has a parent; the original listener
				// then gets the real view or the copy, a city quest row also opens its quest, and
				// restoreActionView puts the target back.
				if(TutorialsArrowView.this != null && TutorialsArrowView.this.getParent() != null) {
						doAction();
				}
				
				if (srcOnclickListener != null) {
					srcOnclickListener.onClick(canRemoveView ? actionView : newAddView);
				}
				
				if(srcOwnerView instanceof ListView) {
					if(MainController.instance().getCurrentView() instanceof CityView) {
						int id = tutorialsInfo.getArrowID();
						CityQuestView questView = ((CityView)MainController.instance().getCurrentView()).questView;
						QuestInfo mQuest = questView.getQuestByQuestID(id);
						questView.showQuest(mQuest);
					}
				}
				restoreActionView();
			}
		};
		
		// The interceptor goes on the real view when that view was moved, otherwise on the copy if
		// one was made.
		if (canRemoveView) {
			actionView.setOnClickListener(clickHider);
		} else if (newAddView != null) {
			newAddView.setOnClickListener(clickHider);
		}
	}
	
	protected void addArrowView() {
		String fileName = "guild-finger-3.png";
		int w = Scale2x(50);
		int h = Scale2x(50);
		// The arrow is Scale2x(50) square and placed beside newRect according to arrowDir.
		RelativeLayout.LayoutParams rect = getArrowLayoutParams(newRect, w, h, arrowDir);
		
		Drawable image;
		// Right uses the image as stored; the other directions, and any unknown value, use flipped
		// variants.
		switch (arrowDir) {
		case PositionRight:
			image = DeviceInfo.getScaleImage(fileName);
			break;
		case PositionLeft:
			image = DeviceInfo.getFlipImage(fileName, 0);
			break;
		case PositionTop:
			image = DeviceInfo.getFlipImage(fileName, 2);
			break;
		case PositionDown:
			image = DeviceInfo.getFlipImage(fileName, 1);
			break;
		default:
			image = DeviceInfo.getFlipImage(fileName, 0);
			break;
		}
		arrowView = ViewHelper.addImageViewTo(this, image, rect);
		arrowView.setId(ARROW_VIEW_ID);
		
		Animation anim = getAnimationByPos(arrowDir, w, h);
		anim.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// Only auto steps react when the bounce ends: the target stops taking clicks, the
				// doAnimationDone hook runs, the bounce is cleared, and the original listener
				// fires as though the user had tapped.
				if (autoTargetView != null) {
					actionView.setClickable(false);
					doAnimationDone();
					
					
					
					arrowView.clearAnimation();					
					
					if (srcOnclickListener != null) {
						srcOnclickListener.onClick(canRemoveView ? actionView : newAddView);
					}
					
					// The destination is where the arrow would sit beside autoTargetView facing
					// autoDir; the move is the difference from the arrow's current left and top,
					// e.g. a destination left of 300 from a current left of 180 moves it 120 px
					// right.
					RelativeLayout.LayoutParams targetRect = handleViewRect(autoTargetView);
					RelativeLayout.LayoutParams rttsRect = getArrowLayoutParams(targetRect, arrowView.getWidth(), 
							arrowView.getHeight(), autoDir);
					
					int degree = getDegressBetweenDirs(arrowDir, autoDir);

					AnimationSet animSet = new AnimationSet(true);
					// fillAfter keeps the arrow at its rotated and moved end pose; the step's
					// action then runs 100 ms after the move ends.
					animSet.setFillAfter(true);
					animSet.setRepeatMode(1);
					animSet.setAnimationListener(new Animation.AnimationListener() {
						
						@Override
						public void onAnimationStart(Animation animation) {
						}
						
						@Override
						public void onAnimationRepeat(Animation animation) {
						}
						
						@Override
						public void onAnimationEnd(Animation animation) {
							postDelayed(new Runnable() {
								
								@Override
								public void run() {
									doAction();
								}
							}, 100);
						}
					});
					RotateAnimation rAnim = new RotateAnimation(0, degree, Animation.RELATIVE_TO_SELF, .5f, 
			 				Animation.RELATIVE_TO_SELF, .5f);
					rAnim.setDuration(1000);
					rAnim.setFillAfter(true);
					animSet.addAnimation(rAnim);
					
					TranslateAnimation tAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.ABSOLUTE,
							rttsRect.leftMargin - arrowView.getLeft(), 
							Animation.RELATIVE_TO_SELF, 0, Animation.ABSOLUTE,
							rttsRect.topMargin - arrowView.getTop());
					tAnim.setDuration(1000);
					animSet.addAnimation(tAnim);
					
					
					arrowView.startAnimation(animSet);
				}
			}
		});
		arrowView.startAnimation(anim);
	}
	
	/**
	 * Treats rect's margins, width and height as absolute pixels, so rect must carry real values.
	 * Right puts the arrow just past the right edge, centered vertically; Left puts it its own
	 * width plus Scale2x(18) before the left edge; Down puts it above the target and Top below it,
	 * centered horizontally. E.g. left 100, width 80 and arrow 50 under Right give x 180; top 200
	 * and height 60 give y 200 + (60 - 50) / 2 = 205. Unknown directions behave like Left.
	 */
	private static RelativeLayout.LayoutParams getArrowLayoutParams(RelativeLayout.LayoutParams rect, 
			int width, int height, int arrowDir) {
		RelativeLayout.LayoutParams arrowRect;
		switch (arrowDir) {
		case PositionRight:
			arrowRect = ViewHelper.getTLParams(width, height, rect.leftMargin + rect.width, 
					rect.topMargin + (rect.height - height) / 2);
			break;
		case PositionLeft:
			arrowRect = ViewHelper.getTLParams(width, height, rect.leftMargin - width - Scale2x(18), 
					rect.topMargin + (rect.height - height) / 2);
			break;
		case PositionDown:
			arrowRect = ViewHelper.getTLParams(width, height, rect.leftMargin + (rect.width - width) / 2, 
					rect.topMargin - height - Scale2x(18));
			break;
		case PositionTop:
			arrowRect = ViewHelper.getTLParams(width, height, rect.leftMargin + (rect.width - width) / 2, 
					rect.topMargin + rect.height);
			break;
		default:
			arrowRect = ViewHelper.getTLParams(width, height, rect.leftMargin - width - Scale2x(18), 
					rect.topMargin + (rect.height - height) / 2);
			break;
		}
		
		return arrowRect;
	}
	
	private Animation getAnimationByPos(int position, int arrowWidth, 
			int arrowHeight) {
		TranslateAnimation anim;
		// Both horizontal directions move right by half the arrow width, and all others move down
		// by half its height.
		switch (position) {
		case PositionLeft:
			anim = new TranslateAnimation(0, +arrowWidth / 2, 0, 0);
			break;
		case PositionRight:
			anim = new TranslateAnimation(0, +arrowWidth / 2, 0, 0);
			break;
		case PositionDown:
			anim = new TranslateAnimation(0, 0, 0, +arrowHeight / 2);
			break;
		case PositionTop:
			anim = new TranslateAnimation(0, 0, 0, +arrowHeight / 2);
			break;
		default:
			anim = new TranslateAnimation(0, 0, 0, +arrowHeight / 2);
			break;
		}
		
		anim.setDuration(500);
		// Each pass lasts 500 ms and reverses on repeat; without an auto target it never stops,
		// and with one it plays 6 passes (1 + 5 repeats), about 3 seconds, before onAnimationEnd
		// fires.
		anim.setRepeatCount(autoTargetView == null ? Animation.INFINITE : 5);
		anim.setRepeatMode(Animation.REVERSE);
		
		return anim;
	}
	
	/**
	 * Orders the directions around a circle: Left 1, Down 2, Right 3, Top 4; any other value gives
	 * 0.
	 */
	private static int getDirValue(int dir) {
		switch (dir) {
		case PositionDown:
			return 2;
		case PositionLeft:
			return 1;
		case PositionRight:
			return 3;
		case PositionTop:
			return 4;
		}
		
		return 0;
	}
	
	private static int getDegressBetweenDirs(int originDir, int finalDir) {
		int dir1 = getDirValue(originDir);
		int dir2 = getDirValue(finalDir);
		
		// The step difference is wrapped into -2..2 and then multiplied by 90: Left (1) to Top (4)
		// gives 3, which wraps to -1, so -90 degrees; Right (3) to Left (1) gives -180.
		int dirDiff = dir2 - dir1;
		if (dirDiff <= -3) {
			dirDiff += 4;
		}
		
		if (dirDiff >= 3) {
			dirDiff -= 4;
		}
		
		return dirDiff * 90;
	}
	
	@Override
	public void restoreActionView() {
		// Does nothing unless the step was built with restore on. The placeholder or copy is
		// removed; a moved target then gets its original listener back (or none) and returns to
		// its old parent at its old index, while a target shown as a copy is only made visible.
		if (isRestoreAction) {
			if (newAddView != null) {
				TutorialsComponent.handleRemoveView(newAddView);
			}
			
			if (canRemoveView) {
				if (srcOnclickListener != null) {
					actionView.setOnClickListener(srcOnclickListener);
				} else {
					actionView.setOnClickListener(null);
				}
	
				removeView(actionView);
				if(onClickSrcRect != null) {
					srcOwnerView.addView(actionView, srcLayerIndex, onClickSrcRect);
				} else {
					srcOwnerView.addView(actionView, srcLayerIndex, srcRect);
				}
			} else {
				actionView.setVisibility(View.VISIBLE);
			}
		}
	}
	
	@Override
	public boolean doAction() {
		if (actionSelector != null) {
			// First tries a delegate method taking the tutorial info; if there is none, it tries
			// one taking a View and calls it with a fresh empty View. Failures are printed and
			// skipped.
			Method method = TutorialsManager.getTutorialMethodByString(delegate, actionSelector);
			if (method != null) {
				try {
					method.invoke(delegate, tutorialsInfo);
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}
			} else {
				method = TutorialsManager.getTutorialMethodByString(delegate, actionSelector, View.class);
				if(method != null) {
					try {
						method.invoke(delegate, new View(getContext()));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		
		// The result comes from the base class; only on success does the overlay start closing and
		// return true.
		if (super.doAction()) {
			closeAnimation();
		} else {
			return false;
		}
		
		return true;
	}
	
	/**
	 * Empty here; called when an auto step's bounce ends, just before the arrow moves on.
	 */
	public void doAnimationDone() {
		
	}
	
	@Override
	public void onClick(View v) {
		// Overlay taps count only when fullClickable is set and a replacement exists; the click
		// goes to the real view or to the copy, whichever holds the interceptor.
		if (fullClickable && newAddView != null) {
			if (canRemoveView) {
				actionView.performClick();
			} else {
				newAddView.performClick();
			}
		}
	}
}
