/*
 * Highlights two views for a drag-style tutorial step over a translucent black overlay. The
 * constructor lifts each view out of its parent into this overlay at its on-screen rectangle,
 * leaving a blank placeholder in its slot, and adds two finger images when two target points are
 * given. showAnimation moves the first finger from the dragged view's spot to the first target,
 * then fades in the second finger and calls the delegate's tutorialsActionEnd by reflection. A
 * click is accepted only after setAllowTouch(true) and when doAction succeeds; it puts both views
 * back with their original layout params before closing.
 */
package com.ixtalin.ssg.gameUI.tutorial;

import android.graphics.Color;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixtalin.engine.util.ViewHelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class TutorialsFormationView extends TutorialsComponent {
    private View actionView;
    private RelativeLayout.LayoutParams newRect;
    private ViewGroup srcOwnerView;
    /**
     * Child index of the view in its parent, read before removal so the placeholder, and later the
     * view itself, go back into the same slot.
     */
    private int srcLayerIndex;
    /**
     * Original layout params, restored in onClick; newRect is the on-screen rect from
     * handleViewRect used inside this overlay.
     */
    private ViewGroup.LayoutParams srcRect;
    private View newAddView;
    
    private View actionView2;
    private RelativeLayout.LayoutParams newRect2;
    private ViewGroup srcOwnerView2;
    private int srcLayerIndex2;
    private ViewGroup.LayoutParams srcRect2;
    private View newAddView2;
    
    private ImageView arrowView;
	private ImageView arrowView2;
    private Point targetPos;
    private Point targetPos2;
    
    /**
     * Clicks do nothing until setAllowTouch(true).
     */
    private boolean allowTouch = false;
    public TutorialsFormationView(View dragView,
    		View formationView,
			List<Point> dataArray, String s,
			boolean bNeedOverturn,
			TutorialsInfo _info, Object _delegate) {
		super(_info, _delegate);
		// Alpha 122 of 255 dims everything beneath; the lifted views are children of this overlay
		// and stay undimmed.
		setBackgroundColor(Color.argb(122, 0, 0, 0));
        
        //替换~交换位置的子view
        this.srcOwnerView = (ViewGroup) dragView.getParent();
        this.srcRect = dragView.getLayoutParams();
        this.srcLayerIndex = srcOwnerView.indexOfChild(dragView);
        this.newRect = TutorialsComponent.handleViewRect(dragView);
        actionView = dragView;
        newAddView = addActionView(actionView, newRect, srcOwnerView, srcLayerIndex);
        //替换~交换位置的子view2[第二个对象]
        this.srcOwnerView2 = (ViewGroup) formationView.getParent();
        this.srcRect2 = formationView.getLayoutParams();
        this.srcLayerIndex2 = srcOwnerView2.indexOfChild(formationView);
        this.newRect2 = TutorialsComponent.handleViewRect(formationView);
        actionView2 = formationView;
        // Like the first view, it is shown at its on-screen place; srcRect2 puts it back.
        newAddView2 = addActionView(actionView2, newRect2, srcOwnerView2, srcLayerIndex2);
     
        RelativeLayout.LayoutParams valueLP = null;
        // Fewer than two points leaves both targets at (0, 0) and adds no fingers, so
        // showAnimation returns at once.
        if (dataArray == null || dataArray.size() < 2) {
        	targetPos = new Point(0, 0);
        	targetPos2 = new Point(0, 0);
        }else {
        	targetPos = dataArray.get(0);
        	targetPos2 = dataArray.get(1);
        	
        	// add finger image view
        	valueLP = ViewHelper.getParams2(Scale2x(48), Scale2x(48), null, new int[0]);
    		arrowView = ViewHelper.addImageViewTo(this, "guild-finger-1.png", valueLP);

    		
    		// The second finger waits hidden at the first target, where showAnimation fades it in.
    		valueLP = ViewHelper.getParams2(Scale2x(48), Scale2x(48), targetPos.x, 0, targetPos.y, 0, new int[0]);
    		arrowView2 = ViewHelper.addImageViewTo(this, "guild-finger-2.png", valueLP);
    		arrowView2.setVisibility(View.INVISIBLE);
        }
        
        if (s != null) {
			addMessageView(s, bNeedOverturn);
		}
	}

    public void setAllowTouch(boolean bAllow)
    {
        this.allowTouch = bAllow;	
    }

  
    /**
     * Swaps actionView for an empty View with the same pixel size, id and RelativeLayout rules, so
     * siblings anchored to that id keep their layout while the real view is shown in this overlay
     * with lp. The view must already be laid out, since getWidth and getHeight give 0 before that.
     */
    private View addActionView(View actionView, RelativeLayout.LayoutParams lp, ViewGroup srcOwnerView, int srcLayerIndex)
    {
        RelativeLayout.LayoutParams newLP = new RelativeLayout.LayoutParams(actionView.getWidth(), actionView.getHeight());

        ViewGroup.LayoutParams vLp = actionView.getLayoutParams();
        RelativeLayout.LayoutParams rlp = null;
        if (vLp instanceof RelativeLayout.LayoutParams)
        {
            rlp = (RelativeLayout.LayoutParams)vLp;
            int []verbs = rlp.getRules();
            // getRules is indexed by verb, so copying index by index keeps each anchor.
            for (int i=0; i < verbs.length; i++)
            {
                newLP.addRule(i, verbs[i]);
            }
        }

        View newView = new View(this.getContext());
        newView.setId(actionView.getId());
        TutorialsComponent.handleRemoveView(actionView);
        srcOwnerView.addView(newView, srcLayerIndex, newLP);
        addView(actionView, lp);
        return newView;
    }
	
    @Override
    public void showAnimation()
    {
        // (0, 0) is the value set when no targets were given; returning here also skips
        // super.showAnimation.
        if (targetPos.x == 0 && targetPos.y == 0) return;
        if (arrowView == null || arrowView2 == null) {
			return;
		}
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setFillAfter(true);
        animationSet.setRepeatCount(AlphaAnimation.INFINITE);
        // The first finger travels from the dragged view's overlay position to the first target in
        // 1300 ms. The fade-out is offset by the same 1300 ms, so it starts as the move ends.
        TranslateAnimation translateAnimation = new TranslateAnimation(newRect.leftMargin, targetPos.x, newRect.topMargin, targetPos.y);
        translateAnimation.setDuration(1300);

        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {}
			
			@Override
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// The second finger fades in over 1000 ms at the first target. After that, both
				// fingers are hidden and the delegate's tutorialsActionEnd, when found, is called
				// with tutorialsInfo; reflection errors are only printed.
				AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
                alphaAnimation.setDuration(1000);
                alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {}
					
					@Override
					public void onAnimationRepeat(Animation animation) {}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						arrowView2.clearAnimation();
    	                arrowView2.setVisibility(View.INVISIBLE);
    	                arrowView.clearAnimation();
    	                arrowView.setVisibility(View.INVISIBLE);
    	                Method method = TutorialsManager.getTutorialMethodByString(delegate, "tutorialsActionEnd");
    	                if (method != null) {
    						try {
    							method.invoke(delegate, tutorialsInfo);
    						} catch (IllegalArgumentException e) {
    							e.printStackTrace();
    						} catch (IllegalAccessException e) {
    							e.printStackTrace();
    						} catch (InvocationTargetException e) {
    							e.printStackTrace();
    						}
    					}
					}
				});
                arrowView2.startAnimation(alphaAnimation);
			}
		});

        animationSet.addAnimation(translateAnimation);

        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(1000);
        alphaAnimation.setStartOffset(translateAnimation.getDuration());

        animationSet.addAnimation(alphaAnimation);

        arrowView.startAnimation(animationSet);

        super.showAnimation();
    }
	

    /**
     * Replaces the targets and replays; when the constructor created no fingers, this still
     * returns early.
     */
    public void setTargetPos(Point point, Point point2) {
        targetPos = point;
        targetPos2 = point2;
        showAnimation();
    }

    @Override
    public void onClick(View v)
    {
    	if (allowTouch) {
    		 // Each placeholder is removed before its view is reinserted at the saved index, so
    		 // the index points at the original slot and the parent never holds two views with
    		 // that id.
    		 if (doAction())
    	        {
    	            //替换掉的view恢复
    	            if (srcOwnerView != null && actionView != null){
    	            	
    	                removeView(actionView);
    	                if (newAddView != null){
    	                    srcOwnerView.removeView(newAddView);
    	                }     
    	            	 srcOwnerView.addView(actionView, srcLayerIndex, srcRect);
    	            }
    	            if (srcOwnerView2 != null && actionView2 != null){
    	            	
    	                removeView(actionView2);
    	                if (newAddView2 != null){
    	                    srcOwnerView2.removeView(newAddView2);
    	                }
    	                 srcOwnerView2.addView(actionView2, srcLayerIndex2, srcRect2);
    	            }  
    	            
    	            closeAnimation();   
    	        }
		}  
    }

    
}
