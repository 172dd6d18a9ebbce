/*
 * Builds a reward popup: a dimmed backdrop, a framed panel with a title, a grid of reward slots
 * three to a row, and an OK button that removes the popup. The constructor lays everything out and
 * then plays a two-stage scale-in animation, whose end may point a tutorial arrow at the button.
 * Slots come from addImageBgView, which uses the shared counter index for both their IDs and grid
 * positions and caches them in bgViews, so a later refill reuses the same slots. Detaching from
 * the window calls an optional delegate method by reflection. Removal is posted to the UI thread
 * and tells a CityView parent that it is showing again.
 */
package com.ixtalin.ssg.view.city;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.engine.widget.TextButton;
import com.ixtalin.ssg.gameData.DesignData;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.item.Item;
import com.ixtalin.ssg.gameData.questMission.RewardData;
import com.ixtalin.ssg.gameData.taskforce.OfficerData;
import com.ixtalin.ssg.gameUI.ItemIconView;
import com.ixtalin.ssg.gameUI.tutorial.TutorialsInfo;
import com.ixtalin.ssg.gameUI.tutorial.TutorialsManager;
import com.ixtalin.ssg.util.Common;
import com.ixtalin.ssg.util.DataConvertUtil;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;
import com.ixtalin.ssg.view.officer.OfficerHeadIconView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class CityAwardView extends UIMainView {
   
    /**
     * Stretch insets passed to addStretchableImage for the panel background.
     */
    public static final Rect BG_CHUNK = new Rect(18, 18, 18, 18);
    /**
     * Raw pixels, not passed through Scale2x like the other sizes here.
     */
    public static final int PADDING = 18;
    protected ViewGroup mainView;  //content view
    public boolean isHiddenTutorilas = false;
    /**
     * Number of slots filled in the current pass; addImageBgView turns it into the slot ID (0x1000
     * + index) and the grid position.
     */
    int index = 0;
    /**
     * Slots keyed by their view ID, so a second fill finds and clears them instead of adding new
     * ones.
     */
    private SparseArray<ViewGroup> bgViews = new SparseArray<ViewGroup>();
    private RelativeLayout rewardView;
    /**
     * Set as the panel's view ID so the title and side pieces can anchor to it with RelativeLayout
     * rules.
     */
    public static final int BATTLE_MAIN_CONTENT_TAG = 0xf002;
  
    protected RewardData rewardData;
    private Object closeDelegate;
    /**
     * Name of a no-argument method on closeDelegate, called when this view leaves the window.
     */
    private String closeAction;
    
    private TextButton confirmButton;
    
    /**
     * The layout must be complete before doAnimation, because the animation's end shows a tutorial
     * arrow on confirmButton.
     */
    public CityAwardView( RewardData rewardData)
    {
        setId(8001);
        this.rewardData = rewardData;
        initViews();
        doAnimation();
    }
    
    /**
     * Order matters: addBackGround creates mainView, which addMainView and addConfirmButton use;
     * addTitle anchors to the panel ID; updateRewardDetail fills the rewardView created by
     * addMainView.
     */
    protected void initViews()
    {
        addBackGround();
        addTitle();
        addMainView();
        updateRewardDetail();
        addConfirmButton();
        
    }
    
    protected void addTitle()
    {
        // Aligned to the panel's top edge with a negative offset of Scale2x(12), so the title
        // overlaps the frame.
        LayoutParams rect = ViewHelper.getParams2(Scale2x(180), Scale2x(30), 0, 0 , -Scale2x(12), 0, new int[] { RelativeLayout.ALIGN_TOP, BATTLE_MAIN_CONTENT_TAG, RelativeLayout.CENTER_HORIZONTAL, -1});
        ViewHelper.addImageLabelTo(this, getTitleString(), 18, Color.WHITE, Color.BLACK, "icon-ranktitle-base.png", new Rect(-1, 0, -1, 0), rect);
    }
    
    protected void addBackGround(){
        // Semi-transparent fill across the whole popup, behind the panel.
        this.setBackgroundColor(DataConvertUtil.getColorWithWhite(0f, 0.3f));
        {
           LayoutParams params2 = ViewHelper.getParams2(Scale2x(360), Scale2x(280), null, new int[] { RelativeLayout.CENTER_IN_PARENT, -1 });
            
            // mainView is first assigned here; every later method that adds to it depends on this
            // running first.
            mainView = ViewHelper.addStretchableImage(this, "menubase-achieve.png", BG_CHUNK, params2);
            mainView.setPadding(PADDING, PADDING, PADDING, PADDING);
            mainView.setId(BATTLE_MAIN_CONTENT_TAG);
        }
        {
            int width=Scale2x(48);
            int heigh=LayoutParams.MATCH_PARENT;
            int fix=Scale2x(-12);
            // Both side ornaments share one Drawable instance and use a negative offset to tuck
            // against the panel.
            LayoutParams rect1 = ViewHelper.getParams2(width, heigh, 0, fix, 0, 0, new int[] {RelativeLayout.LEFT_OF, BATTLE_MAIN_CONTENT_TAG });
            Drawable imageView =DeviceInfo.getScaleImage("menubase-achieve-left.png");
            ViewHelper.addImageViewTo(this, imageView, rect1);
            LayoutParams rect2 = ViewHelper.getParams2(width, heigh, fix, 0, 0, 0, new int[] {RelativeLayout.RIGHT_OF, BATTLE_MAIN_CONTENT_TAG });
            ViewHelper.addImageViewTo(this, imageView, rect2);
            
            Drawable cloud =DeviceInfo.getScaleImage("bg-cloude.png");
            // Alpha 25 out of 255 leaves the cloud faint.
            cloud.setAlpha(25);
            LayoutParams params2 = ViewHelper.getParams2(Scale2x(360), Scale2x(60), 0, Scale2x(8), 0, Scale2x(7), new int[] { RelativeLayout.CENTER_HORIZONTAL, -1, RelativeLayout.ALIGN_PARENT_BOTTOM, -1});
            ViewHelper.addImageViewTo(mainView, cloud, params2);
        }
    }

    protected String getTitleString(){
        return Language.LKString("HAS_REWARD");
    }
    
    protected void addConfirmButton(){
        LayoutParams params2 = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0,0,0, Scale2x(8), new int[] { RelativeLayout.ALIGN_PARENT_BOTTOM, -1, RelativeLayout.CENTER_HORIZONTAL, -1});
        // The button calls the method named "removeFromSuperView" on this view, which routes to
        // the override taking a View.
        confirmButton =ViewHelper.addTextButtonTo(mainView, 0, this, "removeFromSuperView", Language.LKString("UI_OK"),params2);
        confirmButton.setId(292);
    }
    
    /**
     * Both values must be non-null for the call in onDetachedFromWindow to happen.
     */
    public void setCloseDelegate(Object delegate, String action)
    {
        this.closeDelegate = delegate;
        this.closeAction = action;
    }
    
    @Override
    protected void onDetachedFromWindow()
    {
        if (this.closeDelegate != null && this.closeAction != null)
        {
            // The 8001 ID is cleared before the delegate runs.
            setId(0);
            // An empty parameter list means the action must name a method with no arguments.
            Method method = TutorialsManager.getTutorialMethodByString(closeDelegate, closeAction, new Class[0]);
            if(method!=null){
                try {
                    // Reflection errors are caught and ignored, so detaching still completes.
                    method.invoke(closeDelegate);
                } catch (IllegalAccessException e) {
                } catch (InvocationTargetException e) {
                }
            }
        }
        super.onDetachedFromWindow();
    }
    
    private void addMainView()
    {
        // Wraps its content and is centered in the panel, so the slot grid stays centered whatever
        // its size.
        rewardView = new RelativeLayout(getContext());
        LayoutParams params2 = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, null, new int[] { RelativeLayout.CENTER_IN_PARENT, -1});
        mainView.addView(rewardView, params2);
    }
    
    /**
     * Fills slots in a fixed order: items, the first officer, positive resources, one
     * soul-conversion slot, then empty slots up to six.
     */
    protected void updateRewardDetail()
    {
        int HEAD_ICON_SIZE = Scale2x(44);        
        {
            ArrayList<Integer> item = rewardData.getRewardItem();
            DesignData designData = DesignData.getInstance();
            // Restarting at 0 makes addImageBgView find cached slots from 0x1000 on a second fill.
            index = 0;
            // item list holds pairs of item ID and count
            for (int i = 0; i < item.size();)
            {
                // i moves by two per pass, one step for each get; for example, [101, 3, 205, 1]
                // gives item 101 ×3 and item 205 ×1.
                int itemID = item.get(i++);
                int ItemCnt = item.get(i++);
                Item exeItem = designData.getItemData(itemID);
                ViewGroup view = addImageBgView(rewardView);
                
                LayoutParams params2 = ViewHelper.getParams2(HEAD_ICON_SIZE, HEAD_ICON_SIZE, 0, 0, Scale2x(12), 0,
                        new int[] { RelativeLayout.CENTER_HORIZONTAL, -1 });
                ItemIconView headIconView = new ItemIconView(true, false);
                headIconView.updateWithItem(exeItem, ItemCnt);
                view.addView(headIconView, params2);
                
                params2 = ViewHelper.getParams2(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, null, new int[] {
                        RelativeLayout.ALIGN_PARENT_BOTTOM, -1 });
                // Names longer than six characters get size 9, two lines and top padding
                // Scale2x(3); shorter ones get size 12, one line and Scale2x(9). An 8-character
                // name takes the first set.
                int size = exeItem.name.length()>6?9:12;
                int line = exeItem.name.length()>6?2:1;
                int padding = Scale2x(3);
                int paddingTop = exeItem.name.length()>6?Scale2x(3):Scale2x(9);
                
                TextView textView = ViewHelper.addShadowTextViewTo(view, Color.BLACK, Color.WHITE, size, exeItem.name, params2);
                textView.setLines(line);
                textView.setPadding(padding, paddingTop, padding, paddingTop);
                textView.setGravity(Gravity.CENTER);
                // Item slots are tagged with the item ID, officer slots with the officer ID, and
                // resource slots with 0.
                view.setTag(Integer.valueOf(exeItem.itemID));
            }

            // only the first reward officer is shown
            ArrayList<Integer> officerArray = rewardData.getRewardOfficer();
            // An empty officer list adds no slot.
            if (officerArray.size() > 0)
            {
                int officerID = officerArray.get(0);
                OfficerData officer = designData.getOfficerData(officerID);
                ViewGroup view = addImageBgView(rewardView);
                addOfficerView(HEAD_ICON_SIZE, officer, view);
            }

            int[] resource = rewardData.getRewardResource();
            int ITEM_ICON_SIZE = Scale2x(32);
            
            // Array position i maps to resource ID i + 1 for the icon; zero and negative amounts
            // take no slot. For example, {0, 500} gives a single slot with the icon for ID 2.
            for (int i = 0; i < resource.length; i++)
            {
                int resourceValue = resource[i];
                if (resourceValue > 0)
                {
                    ViewGroup view = addImageBgView(rewardView);
                    String resourceIcon = Common.getIconWithResourceID(i + 1);
                    addResourceView(ITEM_ICON_SIZE, resourceValue, view, resourceIcon);
                }
            }
            
            int soulTran =rewardData.getRewardOfficerSoulInfo();
            // A value of 0 means there is no conversion; a value with the top bit set is negative
            // and is skipped as well. For example, 0x00050003 gives officer 3 and a count of 5.
            if(soulTran>0){
                // low 16 bits: officer ID, upper bits: soul count
                int officerId = soulTran & 0XFFFF;
                int SpiritCnt = soulTran>>16;
                ViewGroup view = addImageBgView(rewardView);
                // Two full-size layers are stacked in one slot: the officer first, then the soul
                // count, which stays hidden until the effect ends.
                LayoutParams params=ViewHelper.getParams2(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, null, new int[0]);
                final ViewGroup officerViewGroup=ViewHelper.addUIView(view,params);
                OfficerData officer = designData.getOfficerData(officerId);
                addOfficerView(HEAD_ICON_SIZE, officer, officerViewGroup);
                
                
                params=ViewHelper.getParams2(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, null, new int[0]);
                final ViewGroup resourceViewGroup=ViewHelper.addUIView(view,params);
                addResourceView(ITEM_ICON_SIZE, SpiritCnt, resourceViewGroup,"icon-officerspirit.png");
                
                params = ViewHelper.getParams2(HEAD_ICON_SIZE, HEAD_ICON_SIZE, 0, 0, Scale2x(12), 0,
                        new int[] { RelativeLayout.CENTER_HORIZONTAL, -1 });
                // Placed at the same size and offset as the head icon, so the flash covers it.
                final ImageView effectView=ViewHelper.addImageViewTo(view, "tj-effect.png", params);
                resourceViewGroup.setVisibility(View.GONE);
                // false lets each child animation keep its own interpolator.
                AnimationSet animation= new AnimationSet(false);
                AlphaAnimation aa = new AlphaAnimation(0, 1);
                int delayTime=1000;
                int durationTime=300;
                // Both parts wait 1000 ms and then run for 300 ms; fillBefore holds alpha at 0
                // during the wait, so the effect is unseen until then.
                aa.setStartOffset(delayTime);
                aa.setDuration(durationTime);
                aa.setFillEnabled(true);
                aa.setFillBefore(true);
                animation.addAnimation(aa);
                
                // Grows from 1× to 2× around the image centre while fading in.
                ScaleAnimation ra= new ScaleAnimation(1, 2,
                        1,2, ScaleAnimation.RELATIVE_TO_SELF,0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
                ra.setStartOffset(delayTime);
                ra.setDuration(durationTime);
                animation.addAnimation(ra);

                effectView.startAnimation(animation);  
                // after the effect, swap the officer for the converted soul count
                animation.setAnimationListener(new Animation.AnimationListener() {  
                    @Override  
                    public void onAnimationStart(Animation animation) {  
                    }
                    @Override  
                    public void onAnimationRepeat(Animation animation) {  
                    }   
                    @Override  
                    public void onAnimationEnd(Animation animation) {  
                        effectView.setVisibility(View.GONE);
                        officerViewGroup.setVisibility(View.GONE);
                        resourceViewGroup.setVisibility(View.VISIBLE);
                    } 
                });    
            }
            
        }        
        // With fewer than six filled slots, empty slots complete two rows; three filled slots add
        // three empty ones. More than six rewards add none, and the grid grows past two rows.
        if (index < 6)
        {
            for (int i = index; i < 6; i++)
            {
                addImageBgView(rewardView); // fill the remaining empty slots
            }
        }
    }
    
    /**
     * A 32-unit icon near the top, with the amount below as "+value"; 500 shows as "+500". The
     * slot gets tag 0.
     */
    private void addResourceView(int ITEM_ICON_SIZE, int resourceValue, ViewGroup view, String resourceIcon) {
        LayoutParams params2 = ViewHelper.getParams2(ITEM_ICON_SIZE, ITEM_ICON_SIZE, 0, 0, Scale2x(16), 0,
                new int[] { RelativeLayout.CENTER_HORIZONTAL, -1 });
        ViewHelper.addImageViewTo(view, resourceIcon, params2);
        params2 = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 0, 0, Scale2x(6),
                new int[] { RelativeLayout.ALIGN_PARENT_BOTTOM, -1, RelativeLayout.CENTER_HORIZONTAL, -1 });
        ViewHelper.addShadowTextViewTo(view, Color.BLACK, Color.WHITE, 10,
                String.format("+%d", resourceValue), params2);
        view.setTag(Integer.valueOf(0));
    }

    /**
     * Head icon near the top and officer name at the bottom; the given view gets the officer ID as
     * its tag.
     */
    private void addOfficerView(int HEAD_ICON_SIZE, OfficerData officer, ViewGroup view) {
        LayoutParams params2 = ViewHelper.getParams2(HEAD_ICON_SIZE, HEAD_ICON_SIZE, 0, 0, Scale2x(12), 0,
                new int[] { RelativeLayout.CENTER_HORIZONTAL, -1 });
        OfficerHeadIconView headIconView = new OfficerHeadIconView(0);
        headIconView.updateOfficer(officer);
        view.addView(headIconView, params2);
        params2 = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 0, 0, Scale2x(6),
                new int[] { RelativeLayout.ALIGN_PARENT_BOTTOM, -1, RelativeLayout.CENTER_HORIZONTAL, -1 });
        ViewHelper.addBorderTextViewTo(view, 12, officer.officerName, params2);
        view.setTag(Integer.valueOf(officer.officerID));
    }

    /**
     * Returns the slot for the current index, either cached and emptied or newly created; both
     * paths advance index by one.
     */
    private ViewGroup addImageBgView(RelativeLayout view) {

        ViewGroup allView = null;
        // view bg
        {
            int marginTop=Scale2x(4);
            int margin=Scale2x(4);
            int id = index + 0x1000;
            ViewGroup bgView = bgViews.get(id);
            if (bgView != null){
                allView = bgView;
                // Only the children are removed; the slot's layout rules and tag stay as they
                // were.
                allView.removeAllViews();
                index++;
            }
            else{
                // Each slot is 78×78 scaled units.
                LayoutParams bgParams=ViewHelper.getParams2(Scale2x(78),Scale2x(78), 0, margin, 0, 0, new int[]{});
                // three slots per row
                if(index % 3==0){
                    bgParams.topMargin=marginTop;
                    bgParams.addRule(RelativeLayout.BELOW, id - 1);
                }
                else{
                    bgParams.addRule(RelativeLayout.ALIGN_TOP, id - 1);
                    bgParams.addRule(RelativeLayout.RIGHT_OF, id - 1);
                }
                index++;
                
                String bg = "warscene_itembase.png";
                allView = ViewHelper.addStretchableImage(view, bg, bgParams);
                allView.setId(id);
                bgViews.put(id, allView);
            }
        }
        return allView;
    }

    /**
     * Grows from 0.1 to 1.2 over 200 ms, then settles from 1.2 to 1.0 over 180 ms, both around the
     * centre; the tutorial check runs after the second stage.
     */
    private void doAnimation(){
        ScaleAnimation aa = new ScaleAnimation(0.1f, 1.2f,
                0.1f, 1.2f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
         aa.setDuration(200);  
         // Holds the 1.2 scale so nothing jumps back before the second stage starts.
         aa.setFillAfter(true);  
         aa.setAnimationListener(new Animation.AnimationListener() {  
             @Override  
             public void onAnimationStart(Animation animation) {  
             }
             @Override  
             public void onAnimationRepeat(Animation animation) {  
             }   
             @Override  
             public void onAnimationEnd(Animation animation) {  
                 // Drops the held 1.2 state; the next animation starts from 1.2 itself.
                 CityAwardView.this.clearAnimation(); 
                 ScaleAnimation aa = new ScaleAnimation(1.2f, 1.f,
                         1.2f, 1.f, Animation.RELATIVE_TO_SELF,
                         0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                  aa.setDuration(180);  
                  aa.setAnimationListener(new Animation.AnimationListener() {  
                      @Override  
                      public void onAnimationStart(Animation animation) {  
                      }
                      @Override  
                      public void onAnimationRepeat(Animation animation) {  
                      }   
                      @Override  
                      public void onAnimationEnd(Animation animation) {  
                          startTutorials();
                      } 
                  }); 
                  CityAwardView.this.startAnimation(aa);
             } 
         });     
         this.startAnimation(aa);
    }
    
    public void startTutorials(){
        // Skipped when the hidden flag is set or when building 11 is above level 6.
        if(!isHiddenTutorilas && GameContext.getInstance().getBuildingLevel(11)<=6){
            TutorialsInfo tutorialsInfo=new TutorialsInfo();
            List<Object> list=new ArrayList<Object>(3);
            list.add(0);
            list.add(1);
            list.add(Language.LKString("GET_REWARD"));
            tutorialsInfo.infoObject=list;
        	// The arrow points at confirmButton, so this needs addConfirmButton to have run.
        	TutorialsManager.showTutorialsTextArrow(confirmButton, true,CityAwardView.this,null,tutorialsInfo,null);
        }
    }
    
    /**
     * Checked only when the opening animation ends, so setting it right after construction takes
     * effect.
     */
    public void setIsHiddenTutorilas(boolean hidden){
        this.isHiddenTutorilas=hidden;
    }
    
    public View getConfirmButton() {
        return confirmButton;
    }
    
    @Override
    public void removeFromSuperView(View v)
    {
        removeFromSuperView();
    }
    
    @Override
    public void removeFromSuperView()
    {
        final ViewParent parent = this.getParent();
        if(parent==null || !(parent instanceof ViewGroup)) {
        	return;
        }
        
        MainController.runOnUiThread(new Runnable()
        {
            public void run()
            {
                ViewGroup vg = (ViewGroup) parent;
                vg.removeView(CityAwardView.this);
                if(vg instanceof CityView)
                {
                    ((CityView)vg).viewDidShow();
                }
            }
        });
    }
}
