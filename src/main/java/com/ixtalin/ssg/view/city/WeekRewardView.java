/*
 * Shows a popup of daily login rewards with one page per reward entry, switched by arrow buttons
 * inside a horizontal scroll view that ignores touch. The constructor builds the panel, scroll
 * content, confirm button and arrows before setupData, because changePage writes to the page label
 * and buttons. The player's weekRewardLog is a bitmask in which bit i set means day i was claimed;
 * initializeIndex is a second bitmask recording which pages have had their reward slots built.
 * doGetReward sends the claim request, and doGetRewardAnimation stamps the current page and then
 * moves to the next page. Closing shrinks and slides the panel, then detaches the view.
 */
package com.ixtalin.ssg.view.city;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.UIButton;
import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.engine.util.Screen;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.engine.widget.TextButton;
import com.ixtalin.ssg.gameData.DesignData;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.item.Item;
import com.ixtalin.ssg.gameData.questMission.RewardData;
import com.ixtalin.ssg.gameData.taskforce.OfficerData;
import com.ixtalin.ssg.gameUI.ItemIconView;
import com.ixtalin.ssg.network.RequestSender;
import com.ixtalin.ssg.util.Common;
import com.ixtalin.ssg.util.DataConvertUtil;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;
import com.ixtalin.ssg.util.TDUtil;
import com.ixtalin.ssg.view.officer.OfficerHeadIconView;

import java.util.ArrayList;
import java.util.List;

public class WeekRewardView extends UIMainView implements View.OnTouchListener, Animation.AnimationListener {
    public static final int MAIN_VIEW_ID = 0xf002;
    public static final int ACTION_BUTTON_VIEW_ID = 0xf003;
    public static final int PADDING = 18;
    /**
     * Unlike PADDING, the panel size goes through Scale2x. The scrolling page size is the panel
     * minus 18 on each side, matching the padding that addMainView sets on mainView.
     */
    public static final int CONTENT_WIDTH = Scale2x(360);
    public static final int CONTENT_HEIGHT = Scale2x(280);
    public static final int REWARD_VIEW_WIDTH = CONTENT_WIDTH - PADDING * 2;
    public static final int REWARD_VIEW_HEIGHT = CONTENT_HEIGHT - PADDING * 2;

    /**
     * Passed to addStretchableImage with the panel background as its inset rectangle, 18 on every
     * side.
     */
    public static final Rect BG_CHUNK = new Rect(PADDING, PADDING, PADDING, PADDING);
    
    /**
     * Day index the player has reached. Pages up to day can be claimed. Page day + 1 shows a
     * "tomorrow" button that only closes the popup. Later pages hide the button.
     */
    private final int day;
    private ViewGroup mainView;
    private LinearLayout rewardView;
    /**
     * One entry per page, in page order. Index i corresponds to bit i of weekRewardLog.
     */
    private List<RewardData> loginRewardInfoData;
    /**
     * Slot counter used only while addRewardView builds one page. It gives the next slot its id
     * and grid position.
     */
    private int rewardItemIndex;
    /**
     * Cached copy of the player's claim bitmask, read by updateConfirmButton. It is refreshed only
     * in setupData and doGetRewardAnimation.
     */
    private int weekRewardLog;
    private int initializeIndex = 0;
    /**
     * Starts at -1 so the first changePage call is never skipped by the same-page check.
     */
    private int currentPage = -1;
    private TextButton confirmButton;
    private TextView pageLabel;
    private TextView titleText;
    private UIButton backbtn;
    /**
     * Layout params from the caller. Only their leftMargin is read, to size the closing slide in
     * removeFromSuperView(View).
     */
    private RelativeLayout.LayoutParams params;
    /**
     * Page containers in page order, created empty in setupData and filled on first visit.
     */
    private List<ViewGroup> viewGroups = new ArrayList<ViewGroup>();
    private UIButton leftButton;
    private UIButton rightButton;
    private HorizontalScrollView scrollView;

    public WeekRewardView(int day, RelativeLayout.LayoutParams params) {
        super();
        setId(0x10a30);
        this.day = day;

        this.setBackgroundColor(DataConvertUtil.getColorWithWhite(0, 0.3f));
        this.params = params;
        addMainView();
        initContentView();
        addConfirmButton();
        addArrowButton();
        setupData();
        addBackButton();
        
        TDUtil.sendTDData(Language.LKString("TD_ENTER_WEEKREWARD"));
    }

    private void setupData() {
        DesignData designData = DesignData.getInstance();
        loginRewardInfoData = designData.getLoginRewardInfoData();
        
        GameContext gameContext = GameContext.getInstance();
        if(gameContext.player != null) {
            weekRewardLog = gameContext.player.weekRewardLog;
        }
        
        // If there is no design data, count stays 0 and no pages are created.
        int count = 0;
        if(loginRewardInfoData != null) {
            count = loginRewardInfoData.size();
        }
        
        for(int i = 0; i < count; i++) {
            RelativeLayout emptyView = addEmptyRewardView();
            viewGroups.add(emptyView);
        }
        
        // start on the first day whose reward has not been taken yet
        int page = -1;
        // Locates the first clear bit among days 0-6. For example, 0b0101 gives page 1. When
        // every day is claimed, the last page is shown.
        for(int i = 0; i < 7; i++) {
            int flag = (1 << i);
            if((weekRewardLog & flag) == 0) {
                page = i;
                break;
            }
        }
        // Example with 5 entries and log 0b11111: bits 0-4 are set, so the loop stops at page 5,
        // which is out of range and clamped to 4. With no entries, page becomes -1, which
        // changePage rejects, so no page is ever selected.
        if(page < 0 || page >= count) {
            page = count - 1;
        }
        
        changePage(page, false);
    }

    private void changePage(int page, boolean animation) {
        if(page == currentPage) {
            return;
        }
        
        // Out-of-range pages are ignored silently, leaving currentPage, the label and the buttons
        // unchanged.
        if((loginRewardInfoData != null) && (page >= 0) && (page < loginRewardInfoData.size()) ) {
            currentPage = page;
            
            // pages are filled lazily, one bit per page
            if( (initializeIndex & (1 << page)) == 0) {
                ViewGroup viewGroup = viewGroups.get(page);
                RewardData rewardData = loginRewardInfoData.get(page);
                addRewardView(rewardData, viewGroup);
                
                GameContext gameContext = GameContext.getInstance();
                // Reads the live player log rather than the cached field, so a page first opened
                // after a claim still gets its stamp.
                if(gameContext.player != null) {
                    int value = gameContext.player.weekRewardLog;
                    int flag = (1 << page);
                    if((flag & value) != 0) {
                        addReceiveImage(viewGroup);
                    }
                }
                
                initializeIndex |= (1 << page);
            }
            
            if(animation) {
                // The LinearLayout lays pages side by side at REWARD_VIEW_WIDTH each, so page n
                // starts at x = n * REWARD_VIEW_WIDTH. For example, page 2 scrolls to twice the
                // page width.
                scrollView.smoothScrollTo(REWARD_VIEW_WIDTH * page, 0);
            }
            else {
                // The instant jump is posted rather than run directly. HorizontalScrollView clamps
                // scrollTo to its child's width, which is not known until the pages have been laid
                // out.
                postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        scrollView.scrollTo(REWARD_VIEW_WIDTH * page, 0);
                    }
                }, 10);
            }
            
            // The label is 1-based. For example, page 2 of 7 entries reads "3/7".
            pageLabel.setText(String.format("%d/%d", page + 1, loginRewardInfoData.size()));

            updateArrowButton();
            updateConfirmButton();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }
    
    /**
     * Adds an empty page container of exactly one page size to the horizontal strip, so scroll
     * offsets line up with page indexes.
     */
    private RelativeLayout addEmptyRewardView() {
        RelativeLayout rewardView = new RelativeLayout(getContext());
        this.rewardView.addView(rewardView, REWARD_VIEW_WIDTH, REWARD_VIEW_HEIGHT);
        return rewardView;
    }

    private void updateConfirmButton() {
        // Example with day = 2: pages 0-2 read "today", page 3 reads "tomorrow", and pages 4 and
        // later hide the button. A claimed page keeps its button but disables it.
        boolean received = ((weekRewardLog & (1 << currentPage)) != 0);
        confirmButton.setVisibility(currentPage > day + 1 ? View.INVISIBLE : View.VISIBLE);
        confirmButton.setEnabled(!received);
        if(currentPage == day + 1) {
            confirmButton.setText(Language.LKString("WEEK_TOMORROW_GET"));
        }
        else {
            confirmButton.setText(Language.LKString("WEEK_TODOY_GET"));
        }
    }
    
    /**
     * Centres the claimed stamp over the page. It is called both on lazy fill for already claimed
     * days and by the claim animation.
     */
    private ImageView addReceiveImage(ViewGroup viewGroup) {
        Drawable bonusEffect = DeviceInfo.getScaleImage("icon-actreceive.png");
        int width = Scale2x(121);
        int height = Scale2x(50);
        RelativeLayout.LayoutParams params = ViewHelper.getParams2(width, height, null, new int[]{RelativeLayout.CENTER_IN_PARENT, -1});
        
        return ViewHelper.addImageViewTo(viewGroup, bonusEffect, params);
    }

    /**
     * Builds one page's slots in a fixed order: items, then at most one officer, then resources,
     * then empty filler slots. All slots go into a single centred layout.
     */
    private void addRewardView(RewardData rewardData, ViewGroup viewGroup) {
        RelativeLayout.LayoutParams params = ViewHelper.getParams2( RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, null, new int[]{RelativeLayout.CENTER_IN_PARENT, -1});
        ViewGroup rewardLayout = ViewHelper.addUIView(viewGroup, params);

        int iconSize = Scale2x(44);
        
        // item list holds pairs of item id and count
        ArrayList<Integer> itemList = rewardData.getRewardItem();
        DesignData designData = DesignData.getInstance();
        // Reset per page, so slot ids restart at 0x1000 on each page. This is fine because each
        // page has its own rewardLayout parent.
        rewardItemIndex = 0;
        for(int i = 0, size = itemList.size(); i < size; i+=2){
            int itemId = itemList.get(i);
            int count = itemList.get(i + 1);
            Item itemData = designData.getItemData(itemId);
            
            ViewGroup icon = addImageBgView(rewardLayout);
            
            params = ViewHelper.getParams2(iconSize, iconSize, 0, 0, Scale2x(12), 0, new int[]{RelativeLayout.CENTER_HORIZONTAL, -1});
            ItemIconView itemIconView = new ItemIconView(true,false);
            itemIconView.updateWithItem(itemData, count);
            icon.addView(itemIconView, params);
            
            params = ViewHelper.getParams2(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, 0, 0, 0, Scale2x(9), new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM, -1, RelativeLayout.CENTER_HORIZONTAL, -1});
            ViewHelper.addShadowTextViewTo(icon, Color.BLACK, Color.WHITE, 12, itemData.name, params);
            
            icon.setTag(itemData.itemID);
        }
        
        // only the first officer is shown
        ArrayList<Integer> heroList = rewardData.getRewardOfficer();
        if(heroList.size() > 0){
            int heroId = heroList.get(0);
            OfficerData heroData =designData.getOfficerData(heroId);
            
            ViewGroup icon = addImageBgView(rewardLayout);
            
            params = ViewHelper.getParams2(iconSize, iconSize, 0, 0, Scale2x(12), 0, new int[]{RelativeLayout.CENTER_HORIZONTAL, -1});
            OfficerHeadIconView itemIconView=new OfficerHeadIconView(0);
            itemIconView.updateOfficer(heroData);

            icon.addView(itemIconView, params);
            
            params = ViewHelper.getParams2(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, 0, 0, 0, Scale2x(6), new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM, -1, RelativeLayout.CENTER_HORIZONTAL, -1});
            ViewHelper.addBorderTextViewTo(icon,12,heroData.officerName, params);
            
            icon.setTag(heroData.officerID);
        }
        
        int resourceIconDim = Scale2x(32);
        int[] resourceCount = rewardData.getRewardResource();
        // Array index i maps to resource id i + 1 for the icon lookup. Resources with a count of
        // zero or less get no slot.
        for(int i = 0; i < resourceCount.length; i++) {
            if(resourceCount[i] > 0) {
                ViewGroup icon = addImageBgView(rewardLayout);

                params = ViewHelper.getParams2(resourceIconDim, resourceIconDim, 0, 0, Scale2x(16), 0, new int[]{RelativeLayout.CENTER_HORIZONTAL, -1});
                Drawable resourceDraw = DeviceInfo.getScaleImage(Common.getIconWithResourceID(i + 1));
                ViewHelper.addImageViewTo(icon, resourceDraw, params);
                
                params = ViewHelper.getParams2(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, 0, 0, 0, Scale2x(6), new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM, -1, RelativeLayout.CENTER_HORIZONTAL, -1});
                ViewHelper.addShadowTextViewTo(icon, Color.BLACK, Color.WHITE, 10, String.format("+%d", resourceCount[i]), params);
                
                // Resource slots carry tag 0, while item and officer slots carry their own ids.
                icon.setTag(0);
            }
        }
        
        // fill up the grid with empty slots
        if(rewardItemIndex < 6) {
            for(int i = rewardItemIndex; i < 6; i++) {
                addImageBgView(rewardLayout);
            }
        }

    }

    /**
     * Each slot is anchored to the slot created just before it, identified by id - 1, so slots
     * must be added in order.
     */
    private ViewGroup addImageBgView(ViewGroup layoutGroup1) {
        int id = rewardItemIndex + 0x1000;
        int margin = Scale2x(4);
        RelativeLayout.LayoutParams params = ViewHelper.getParams2(Scale2x(78), Scale2x(78), 0, margin, 0, 0, new int[0]);
        // three slots per row
        if(rewardItemIndex % 3 == 0) {
            params.topMargin = margin;
            params.addRule(RelativeLayout.BELOW, id - 1);
        }
        else {
            params.addRule(RelativeLayout.ALIGN_TOP, id - 1);
            params.addRule(RelativeLayout.RIGHT_OF, id - 1);
        }
        rewardItemIndex++;

        ViewGroup view = ViewHelper.addStretchableImage(layoutGroup1, "warscene_itembase.png", params);
        view.setId(id);
        
        return view;
    }
    
    /**
     * Both arrows start hidden; updateArrowButton shows them once a page is selected.
     */
    private void addArrowButton() {
        int subEdgeDim = Scale2x(35);
        int edgeDim = Scale2x(46);
        RelativeLayout.LayoutParams params = ViewHelper.getParams2(subEdgeDim, edgeDim, null, new int[]{RelativeLayout.CENTER_VERTICAL, -1});
        leftButton = new UIButton();
        leftButton.setSimpleImage("icon-leftarrow.png");
        // The click handler is given by method name as a string, so renaming doPreview or doNext
        // means updating these strings too.
        leftButton.setOnClickListener(this, "doPreview");
        leftButton.setVisibility(View.INVISIBLE);
        mainView.addView(leftButton, params);
        
        params = ViewHelper.getParams2(subEdgeDim, edgeDim, null, new int[]{RelativeLayout.CENTER_VERTICAL, -1, RelativeLayout.ALIGN_PARENT_RIGHT, -1});
        rightButton = new UIButton();
        // The right arrow reuses the left arrow image, mirrored.
        rightButton.flipX = true;
        rightButton.setSimpleImage("icon-leftarrow.png");
        rightButton.setOnClickListener(this, "doNext");
        rightButton.setVisibility(View.INVISIBLE);
        mainView.addView(rightButton, params);
        
    }
    
    public void doPreview(View view) {
        if(currentPage > 0) {
            changePage(currentPage - 1, true);
        }
    }
    
    public void doNext(View view) {
        // With no design data, lastIndex stays 0 and the guard never passes. The view argument is
        // not read, so onAnimationEnd can pass null.
        int lastIndex = 0;
        if(loginRewardInfoData != null) {
            lastIndex = loginRewardInfoData.size();
        }
        if(currentPage < lastIndex - 1) {
            changePage(currentPage + 1, true);
        }
    }
    
    /**
     * Hides the left arrow on the first page and the right arrow on the last page. With a single
     * page, both stay hidden.
     */
    private void updateArrowButton() {
        leftButton.setVisibility(currentPage > 0 ? View.VISIBLE : View.INVISIBLE);
        int lastIndex = 0;
        if(loginRewardInfoData != null) {
            lastIndex = loginRewardInfoData.size();
        }
        rightButton.setVisibility(currentPage >= lastIndex - 1 ? View.INVISIBLE : View.VISIBLE);
    }
    

    private void addConfirmButton() {
        RelativeLayout.LayoutParams layoutParams = ViewHelper.getParams2(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, null, new int[]{RelativeLayout.CENTER_HORIZONTAL, -1, RelativeLayout.ALIGN_PARENT_BOTTOM, -1});
        confirmButton = ViewHelper.addTextButtonTo(mainView, ACTION_BUTTON_VIEW_ID, this, "doGetReward", Language.LKString("WEEK_TODOY_GET"), layoutParams);//领取奖励 
    }

    public void doGetReward(View view) {
        // Only the "tomorrow" page, day + 1, can reach this branch, because later pages hide the
        // button. Pressing it closes the popup instead of claiming.
        if(currentPage > day) {
            removeFromSuperView();
        }
        else {
            // The server expects a 1-based day, so page 0 is sent as 1. The loading indicator
            // starts only if the send call reports success.
            boolean suc = RequestSender.requestGetWeekLoginReward(currentPage + 1);
            if(suc) {
                MainController.instance().getCurrentView().startLoading();
            }
        }
    }
    
    protected void addBackButton() {
        // Anchored to the panel through MAIN_VIEW_ID, so addMainView must already have given
        // mainView that id.
        RelativeLayout.LayoutParams param = ViewHelper.getParams2(Scale2x(38), Scale2x(40), null, new int[]{RelativeLayout.ALIGN_TOP, MAIN_VIEW_ID, 7, MAIN_VIEW_ID});
        this.backbtn = ViewHelper.addBackButtonTo(this, this, "removeFromSuperView", 0, param);
    }

    protected void addMainView() {
        RelativeLayout.LayoutParams layoutParams = ViewHelper.getParams2(CONTENT_WIDTH, CONTENT_HEIGHT, null, new int[]{RelativeLayout.CENTER_IN_PARENT, -1});
        mainView = ViewHelper.addStretchableImage(this, "menubase-achieve.png", BG_CHUNK, layoutParams);
        mainView.setPadding(PADDING, PADDING, PADDING, PADDING);
        // Same value as MAIN_VIEW_ID. The title below and the back button both anchor to this id.
        mainView.setId(0xf002);
        
        RelativeLayout.LayoutParams param = ViewHelper.getParams2(Scale2x(139), RelativeLayout.LayoutParams.WRAP_CONTENT, 0, 0, -Scale2x(12), 0, new int[]{RelativeLayout.ALIGN_TOP, 0xf002, RelativeLayout.CENTER_HORIZONTAL, -1});

        // The title is added to this view rather than to mainView, which is why the closing
        // animation hides it separately.
        titleText = ViewHelper.addImageLabelTo(this, Language.LKString("LOGIN_REWARD"), 18, -1, Color.BLACK, "icon-ranktitle-base.png", new Rect(-1, 0, -1, 0), param);
     
        int offset = -3;
        param = ViewHelper.getParams2(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, 0, offset, 0, offset, new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM, -1, RelativeLayout.ALIGN_PARENT_RIGHT, -1});
        ImageView clouda = ViewHelper.addImageViewTo(mainView, "bg-clouda.png", param);
        // ImageView.setAlpha(int) takes 0-255, so 128 draws the cloud at about half opacity.
        clouda.setAlpha(128);
    }
    
    private void initContentView() {
        // paging is driven by the arrow buttons only
        scrollView = new HorizontalScrollView(getContext()){

            @Override
            public boolean onTouchEvent(MotionEvent ev) {
                // Returning false means the scroll view never consumes a touch, so the user cannot
                // drag between pages.
                return false;
            }
        };
        scrollView.setHorizontalScrollBarEnabled(false);
        
        RelativeLayout.LayoutParams params= ViewHelper.getParams2(REWARD_VIEW_WIDTH, REWARD_VIEW_HEIGHT, null, new int[]{RelativeLayout.CENTER_IN_PARENT, -1});
        mainView.addView(scrollView, params);
        
        rewardView = new LinearLayout(getContext());
        scrollView.addView(rewardView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        
        // Positioned above the confirm button by its id, which works because both live in
        // mainView.
        params = ViewHelper.getParams2(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, null, new int[]{RelativeLayout.CENTER_HORIZONTAL, -1, RelativeLayout.ABOVE, ACTION_BUTTON_VIEW_ID});
        pageLabel = ViewHelper.addTextViewTo(mainView, Color.WHITE, 11, "", Typeface.DEFAULT_BOLD, params);
    }


    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return false;
    }
    
    /**
     * Runs after a successful claim for the current page. It refreshes the cached log first so
     * updateConfirmButton disables the button.
     */
    public void doGetRewardAnimation() {
        if( (currentPage >= 0) && (currentPage < viewGroups.size()) ) {
            
            GameContext gameContext = GameContext.getInstance();
            if(gameContext.player != null) {
                weekRewardLog = gameContext.player.weekRewardLog;
            }
            
            updateConfirmButton();

            ViewGroup viewGroup = viewGroups.get(currentPage);
            ImageView image = addReceiveImage(viewGroup);

            int duration = 500;
            AnimationSet set = new AnimationSet(true);
            set.setDuration(duration);

            AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
            // The stamp fades in over 375 ms (500 * 3 / 4). At the same time it turns from 180 to
            // 360 degrees and shrinks from double size to normal around its centre over 500 ms.
            alphaAnimation.setDuration(duration * 3 / 4);
            set.addAnimation(alphaAnimation);

            RotateAnimation rotateAnimation = new RotateAnimation(180, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(duration);
            set.addAnimation(rotateAnimation);

            ScaleAnimation scaleAnimation = new ScaleAnimation(2f, 1f, 2f, 1f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(duration);
            set.addAnimation(scaleAnimation);
            
            image.startAnimation(set);
            
            RelativeLayout.LayoutParams params = ViewHelper.getParams2(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT, null, new int[0]);
            ViewGroup coverView = ViewHelper.addUIView(viewGroup, DataConvertUtil.getColorWithWhite(0, 0.5f), params);
            // The dimming cover fills the page over its slots.
            coverView.setClickable(false);

            AlphaAnimation coverAnimation = new AlphaAnimation(0, 1);
            coverAnimation.setDuration(duration);
            coverView.startAnimation(coverAnimation);
            
            // This view is the listener only for the cover fade, so its end triggers the move to
            // the next page. Attaching the listener after startAnimation still works because the
            // animation begins on the next frame.
            coverAnimation.setAnimationListener(this);

            // The cover was added after the stamp and would otherwise draw over it.
            viewGroup.bringChildToFront(image);
        }
    }

    @Override
    public void removeFromSuperView(View view) {
        
        // The back button and title are children of this view, not mainView, so they would not
        // follow the panel's animation and are hidden instead.
        if(backbtn != null) {
            backbtn.setVisibility(View.GONE);
        }
        if(titleText != null) {
            titleText.setVisibility(View.GONE);
        }
        
        int offsetX = params != null ? params.leftMargin : 0;
        // The slide distance is half the screen width minus the scaled left margin. With no
        // params, the margin counts as 0.
        int offsetY = Screen.screenHalfWidth - Scale2x(offsetX);
        
        AnimationSet set = new AnimationSet(true);
        set.setDuration(500);
        
        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 0.1f, 1f, 0.1f,  ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(500);
        set.addAnimation(scaleAnimation);
        
        TranslateAnimation translateAnimation = new TranslateAnimation(0, -offsetY, 0, 0);
        translateAnimation.setDuration(500);
        set.addAnimation(translateAnimation);
        
        mainView.startAnimation(set);

        postDelayed(new Runnable() {
            
            @Override
            public void run() {
                removeFromSuperView();
            }
        }, 500);
    }

    /**
     * Immediate close: detaches this view from its parent on the UI thread. The parent is captured
     * before posting, so a later re-parenting does not change which group it is removed from.
     */
    @Override
    public void removeFromSuperView() {
        final ViewParent parent = getParent();
        if(parent != null && parent instanceof ViewGroup) {
            MainController.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    ViewGroup viewGroup = (ViewGroup) parent;
                    viewGroup.removeView(WeekRewardView.this);
                }
            });
           
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        postDelayed(new Runnable() {
            
            @Override
            public void run() {
                doNext(null);
            }
        }, 1000);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }
}
