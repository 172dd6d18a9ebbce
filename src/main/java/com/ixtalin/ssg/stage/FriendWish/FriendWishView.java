/*
 * Builds a three-tab screen for friend wishes: a reward tab showing a row of reward cards, and two
 * friend-list tabs for sending wishes and feedback, all above a shared bottom bar with an action
 * button, a tip label, a wish icon and a value bar. The constructor builds the bottom bar first so
 * the main area can be anchored above its ID, then the main area, then the tab panel, whose
 * tabSelected callback rebuilds the main area for each tab. The bottom button dispatches on the
 * selected tab to claim a reward or to send a wish action request. Server replies come back
 * through the process...Done methods, which cache each tab's friend list, refresh the bar and the
 * reward cards, and update the tab counters. Reward state is read from the city's wishValue and
 * from its wishLog bitmask, where bit i set means reward i was already claimed.
 */
package com.ixtalin.ssg.stage.FriendWish;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalin.engine.main.Action;
import com.ixtalin.engine.main.ActionManager;
import com.ixtalin.engine.render.Renderer;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.engine.widget.TextButton;
import com.ixtalin.ssg.gameData.DesignData;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.chat.ChatManager;
import com.ixtalin.ssg.gameData.friend.FriendInfoData;
import com.ixtalin.ssg.gameData.item.PlayerItem;
import com.ixtalin.ssg.gameData.questMission.RewardData;
import com.ixtalin.ssg.gameUI.ItemIconView;
import com.ixtalin.ssg.gameUI.common.AlertView;
import com.ixtalin.ssg.gameUI.common.ArrowGridView;
import com.ixtalin.ssg.gameUI.common.ResourceItem;
import com.ixtalin.ssg.gameUI.common.TabPanelView;
import com.ixtalin.ssg.gameUI.common.TabPanelViewListener;
import com.ixtalin.ssg.main.GameAction;
import com.ixtalin.ssg.main.GameView;
import com.ixtalin.ssg.network.RequestSender;
import com.ixtalin.ssg.util.DataConvertUtil;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;
import com.ixtalin.ssg.view.Friend.FriendListAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Screen view that also listens to its own tab panel; all state lives in instance fields shared
 * between the tab builders and the reply handlers.
 */
public class FriendWishView extends GameView implements TabPanelViewListener {
    /**
     * List kind codes passed to requestFriendWishList; the reply handler files a list by the tab
     * selected when the reply arrives, not by this code.
     */
    public static final int TYPE_LIST_WISH = 0;
    public static final int TYPE_LIST_FEEDBACK = 1;

    private ViewGroup mainView;
    private ResourceItem barItem;
    private TextButton rewardButton;
    private TextButton normalActionButton;
    private TextView emptyHintTip;
    private TextView tipLabel;
    private ImageView wishImageView;

    private TabPanelView tabView = null;
    /**
     * One adapter serves both list tabs; updateList swaps its data list on each tab switch or
     * reply.
     */
    private FriendListAdapter adapter = new FriendListAdapter(null);
    /**
     * wishValue seen at the last updateWishBar; processFriendWishActionDone compares against it to
     * skip the bar refresh and the animation when the value did not grow.
     */
    private int wishPastValue = 0;

    /**
     * Null means not fetched yet, and a tab switch requests the list only while it is null; after
     * a wish action the list is cleared but stays non-null, so it is not fetched again.
     */
    private List<FriendInfoData> wishFriendInfoData;
    private List<FriendInfoData> feedbackInfoData;

    // UI
    public static final int BOTTOM_VIEW_ID = 0x10000;
    /**
     * View IDs used as RelativeLayout anchors: the main area sits above the bottom bar, the button
     * sits below the value bar, and the tip label sits left of the button.
     */
    public static final int ACTION_BUTTON_VIEW_ID = 0x11000;
    public static final int VALUE_BAR_VIEW_ID = 0x13000;
    public static final int BUTTON_TIP_LABEL_ID = 0x12000;
    public static final int ICON_IMAGE_VIEW_ID = 0x14000;

    /**
     * Tab indices follow the order of the titles passed to TabPanelView in addTabView.
     */
    public static final int TAB_VIEW_REWARD = 0;
    public static final int TAB_VIEW_WISH = 1;
    public static final int TAB_VIEW_FEEDBACK = 2;
    public static final int REWARD_TITLE_LABEL_ID = 0x20000;
    /**
     * First ID for the item tiles in a reward card; each placed tile takes the next ID and is
     * positioned relative to the tile with ID minus one.
     */
    public static final int REWARD_ITEM_START_VIEW_ID = 0x21000;

    /**
     * One entry per reward: index 0 is the target ID sent when claiming, index 1 is the wish value
     * required, index 2 is the RewardData. Loaded once, on the first visit to the reward tab.
     */
    private List<List> blessRewardInfoData;
    /**
     * Target ID of the first claimable reward in list order, or 0 when none is claimable;
     * doGetReward sends it.
     */
    private int currWishRewardTargetID;
    /**
     * Cards in the same order as blessRewardInfoData, so index i of one matches index i of the
     * other; each card's tag holds its title label.
     */
    private List<ViewGroup> rewardViews = new ArrayList<ViewGroup>();
    
    public FriendWishView() {
        noTitleHeight = Scale2x(35);
        hasBottomView = false;
        
        initWithTitle(null, false);
        
        // Order matters: addMainView anchors above BOTTOM_VIEW_ID, and addTabView sets the
        // delegate, which can fire tabSelected, so mainView must already exist.
        addBottomView();
        addMainView();
        addTabView();
    }

    @Override
    public void viewLogic() {
    }

    @Override
    public void render(Renderer r) {
    }
    
    @Override
    public void clean() {
    }

    // 关闭按钮
    @Override
    public void closeView(View v) {
        // Leaves the screen by queueing a stage-back action for the action loop instead of
        // removing the view here.
        ActionManager.addAction(GameAction.ACTION_STAGE_BACK);
    }

    @Override
    public void tabSelected(TabPanelView view, int index) {
        // Clears the previous tab's content and background; only the reward tab sets a background
        // of its own.
        mainView.removeAllViews();
        mainView.setBackgroundColor(0);

        switch (index) {
            case TAB_VIEW_REWARD:
                addRewardView();
                break;

            case TAB_VIEW_WISH:
                addWishView();
                break;

            case TAB_VIEW_FEEDBACK:
                addFeedBackView();
                break;
        }
    }

    /**
     * Builds the list UI, then on the first visit requests the wish list and shows loading only if
     * the request was actually sent; later visits reuse the cached list.
     */
    private void addWishView() {
        addWishFeedBackView(
                Language.LKString("UI_WISH_WISHFRIEND_NOBODY_HINT"),
                Language.LKString("UI_WISH_TITLE_2"),
                String.format(Language.LKString("UI_WISH_WISHFRIEND_HINT"),DesignData.getInstance().blessValueInterval) );

        if (wishFriendInfoData == null) {
            if (RequestSender.requestFriendWishList(TYPE_LIST_WISH)) {
                startLoading();
            }
        } else {
            updateList(wishFriendInfoData);
        }
    }

    /**
     * Same flow as addWishView with the feedback texts, cache and list code.
     */
    private void addFeedBackView() {
        addWishFeedBackView(
                Language.LKString("UI_WISH_FEEDBACK_NOBODY_HINT"),
                Language.LKString("UI_WISH_TITLE_3"),
                String.format(Language.LKString("UI_WISH_WISHFRIEND_HINT"),DesignData.getInstance().blessValueInterval) );

        if (feedbackInfoData == null) {
            if (RequestSender.requestFriendWishList(TYPE_LIST_FEEDBACK)) {
                startLoading();
            }
        } else {
            updateList(feedbackInfoData);
        }
    }

    /**
     * Builds a two-column grid on the shared adapter with a centered hint laid over it, then
     * retitles the bottom button and tip. emptyHintTip is replaced on every call, so updateList
     * always toggles the hint of the current tab.
     */
    private void addWishFeedBackView(String emptyHint, String buttonTitle, String tipString) {
        int padding = Scale2x(10);
        mainView.setPadding(padding, padding, padding, 0);
        // Fill-parent size with no layout rules, so the grid covers the padded main area.
        RelativeLayout.LayoutParams lp = ViewHelper.getParams2(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT, null, new int[] {});

        GridView gridView = new ArrowGridView(getContext());
        gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        gridView.setNumColumns(2);
        gridView.setAdapter(adapter);
        gridView.setBackgroundDrawable(DeviceInfo.getScaleImage("hy-base.png", DeviceInfo.DEFAULT_CHUCK_RECT));
        padding = Scale2x(4);
        gridView.setPadding(padding, padding, padding, padding);
        mainView.addView(gridView, lp);

        // UI-HINT:添加提示文本UI
        lp = ViewHelper.getParams2(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT, null, new int[]{RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE});
        emptyHintTip = ViewHelper.addShadowTextViewTo(mainView, Color.BLACK, Color.WHITE, 18, emptyHint, Typeface.DEFAULT, lp);

        //update bottom
        normalActionButton.setText(buttonTitle);
        tipLabel.setText(tipString);
    }

    /**
     * Main area fills the content view above the bottom bar; relies on BOTTOM_VIEW_ID already
     * existing.
     */
    private void addMainView() {
        int padding = Scale2x(8);
        RelativeLayout.LayoutParams lp = ViewHelper.getParams2(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT,0,0,padding,0,new int[]{RelativeLayout.ABOVE,BOTTOM_VIEW_ID});
        mainView = ViewHelper.addUIView(mainContentView, lp);
    }

    /**
     * Builds the bottom bar once; later tab switches only change the button text and tip text.
     */
    private void addBottomView() {
        // UI-HINT:添加底部按钮view
        int padding = Scale2x(8);
        RelativeLayout.LayoutParams lp = ViewHelper.getParams2(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,null, new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE});
        bottomView = ViewHelper.addUIView(mainContentView, lp );
        bottomView.setId(BOTTOM_VIEW_ID);
        bottomView.setPadding(padding, padding, padding, padding);
        bottomView.setClipToPadding(false);
        // UI-HINT:添加底部按钮view-End
        // UI-HINT:添加底部按钮view
        lp = ViewHelper.getParams2(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT, 0,0,0,0,new int[]{RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE,RelativeLayout.BELOW,VALUE_BAR_VIEW_ID});
        // The button calls back the public method named doButtonAction on this view.
        normalActionButton = ViewHelper.addTextButtonTo(bottomView, 0, this, "doButtonAction", "", lp);
        normalActionButton.setId(ACTION_BUTTON_VIEW_ID);

        //UI-HINT:添加底部tip
        lp = ViewHelper.getParams2(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT, 0,0,0,Scale2x(10),new int[]{RelativeLayout.LEFT_OF,ACTION_BUTTON_VIEW_ID,RelativeLayout.ALIGN_BOTTOM,ACTION_BUTTON_VIEW_ID});
        tipLabel = ViewHelper.addTextViewTo(bottomView, Color.BLACK, 9, "", Typeface.DEFAULT,lp);
        tipLabel.setGravity(Gravity.RIGHT);

        //wish icon
        int iconSize = Scale2x(48);
        lp = ViewHelper.getParams2(iconSize, iconSize, null, new int[] {});
        wishImageView = ViewHelper.addImageViewTo(bottomView,"btn-wish01.png", lp);
        wishImageView.setId(ICON_IMAGE_VIEW_ID);

        //wish value bar
        lp = ViewHelper.getParams2(ViewGroup.LayoutParams.FILL_PARENT, Scale2x(24), null, new int[] { RelativeLayout.RIGHT_OF, ICON_IMAGE_VIEW_ID });
        // Range 0 to 100 and text 0/0 are placeholders that updateWishBar replaces right away.
        barItem = new ResourceItem(null, "bar-wish.png", 0, 100, false, false);
        barItem.setText("0/0");
        barItem.setGravity(Gravity.CENTER);
        barItem.setId(VALUE_BAR_VIEW_ID);
        barItem.setTypeface(Typeface.DEFAULT);
        bottomView.addView(barItem, lp);
        // Needs barItem and wishImageView to exist, so it must stay the last step.
        updateWishBar();
    }

    /**
     * Dispatches on the selected tab: claim on the reward tab, wish action 0 with all wish-list
     * player IDs, or action 1 with all feedback-list player IDs. Loading starts only when the
     * request was sent.
     */
    public void doButtonAction(View view) {
        int key = tabView.getSelectedIndex();
        int []playerIDs;
        switch (key) {
            case TAB_VIEW_REWARD:
                doGetReward(view);
                break;

            case TAB_VIEW_WISH:
                playerIDs = getPlayerIDsFrom(wishFriendInfoData);
                if (RequestSender.requestFriendWishAction(0, playerIDs)) {
                    startLoading();
                }
                break;

            case TAB_VIEW_FEEDBACK:
                playerIDs = getPlayerIDsFrom(feedbackInfoData);
                if (RequestSender.requestFriendWishAction(1, playerIDs)) {
                    startLoading();
                }
                break;
        }
    }

    /**
     * Returns null, not an empty array, when the list is null or empty; otherwise the player IDs
     * in list order.
     */
    private int[] getPlayerIDsFrom(List inFriendInfoData) {
        int[] playerIDs = null;
        if (inFriendInfoData != null && inFriendInfoData.size() != 0) {
            playerIDs = new int[inFriendInfoData.size()];
            for (int i=0; i<inFriendInfoData.size(); ++i) {
                FriendInfoData info = (FriendInfoData)inFriendInfoData.get(i);
                playerIDs[i] = info.playerID;
            }
        }
        return playerIDs;
    }

    /**
     * With no claimable target it alerts that everything is done. Otherwise it checks that at
     * least one reward threshold (index 1) is within the city's wishValue before sending the claim
     * for currWishRewardTargetID.
     */
    public void doGetReward(View view) {
        if (currWishRewardTargetID <=0 ) {
            AlertView.showAlert(Language.LKString("UI_WISH_REWARD_DONE_HINT"));
        } else {
            GameContext context = GameContext.getInstance();
            // Without city data there is no value to compare, so it returns with no alert.
            if (context.city == null)
                return;
            int myWishValue = context.city.wishValue;
            boolean hasRewards = false;
            // 确认有已达到的奖励
            for (Iterator iter = blessRewardInfoData.iterator(); iter.hasNext(); ) {
                List infoDeta = (List) iter.next();
                int needMinValue = DataConvertUtil.getIntValue(infoDeta, 1);
                if (needMinValue <= myWishValue) {
                    hasRewards = true;
                    break;
                }
            }
            if (! hasRewards) {
                AlertView.showAlert(Language.LKString("UI_WISH_REWARD_HINT_3"));
                return;
            }
            if (RequestSender.requestFriendGetWishReward(currWishRewardTargetID)) {
                startLoading();
            }
        }
    }

    /**
     * Refreshes the tab counters even when the action is null. The list is stored under the tab
     * selected now; if the reward tab is showing, the reply is dropped and the list stays null, so
     * the next visit fetches it again.
     */
    public void processFriendWishListDone(Action action) {
        updateNoticeNumberLabel();
        if (action == null) return;

        List infoData = action.list;
        int i = tabView.getSelectedIndex();
        switch (i) {
            case TAB_VIEW_WISH:
                wishFriendInfoData = infoData;
                break;

            case TAB_VIEW_FEEDBACK:
                feedbackInfoData = infoData;
                break;

            default:
                return;
        }
        updateList(infoData);
    }

    /**
     * The hint is shown for a null or empty list and hidden otherwise; the adapter gets the same
     * list reference, not a copy.
     */
    public void updateList(List infoData) {
        if (adapter != null)
            adapter.setDataList(infoData);

        if (infoData != null && infoData.size() > 0) {
            emptyHintTip.setVisibility(View.INVISIBLE);
        } else {
            emptyHintTip.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adds an overlay to the view's parent that glows and bursts over the view. It loops with a 5
     * s pause, or plays once and then removes itself when finish is true. Returns the overlay, or
     * null when there is no ViewGroup parent.
     */
    public static ViewGroup doWishButtonAnimation(final View view, boolean finish) {
        if (view == null) return null;
        if (! (view.getParent() instanceof ViewGroup)) return null;

        ViewGroup parent = (ViewGroup)view.getParent();
        int w = view.getWidth();
        int h = view.getHeight();
        int l = view.getLeft();
        int t = view.getTop();
        final ViewGroup finalParent = parent;

        // deltaSize is negative, so the overlay is inset by Scale2x(18) on every side: width w -
        // 2*Scale2x(18) and left margin l + Scale2x(18), and the same for the height and top.
        int deltaSize = -Scale2x(18);
        // Placed with margins from the parent's top-left corner, the same spot as the source view
        // when the parent is a RelativeLayout.
        RelativeLayout.LayoutParams lp = ViewHelper.getParams2(w + deltaSize*2, h + deltaSize*2, l - deltaSize, 0, t - deltaSize, 0, new int[] {});
        final ViewGroup viewGroup = ViewHelper.addUIView(parent, lp);
        viewGroup.setClickable(false);

        lp = ViewHelper.getParams2(w, h, null, new int[]{RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE});
        ImageView imageView = ViewHelper.addImageViewTo(viewGroup, "btn-wishlight.png", lp);

        lp = ViewHelper.getParams2(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, null, new int[] {});
        ImageView wishEffectView = ViewHelper.addImageViewTo(viewGroup, "hy-wisheffect.png", lp);

        int inAlphaTime = 400;
        int outAlphaTime = 200;
        int scaleTime = inAlphaTime + outAlphaTime;
        // Pause added to each looping cycle; none when playing once.
        int postTime = finish ? 0 : 5000;

        AnimationSet amAnimation = new AnimationSet(true);

        //alpha in and out
        AlphaAnimation inAlphaAnimation = new AlphaAnimation(0, 1);
        inAlphaAnimation.setDuration(inAlphaTime);
        amAnimation.addAnimation(inAlphaAnimation);

        AlphaAnimation outAlphaAnimation = new AlphaAnimation(1, 0);
        outAlphaAnimation.setDuration(outAlphaTime);
        outAlphaAnimation.setFillAfter(true);
        outAlphaAnimation.setStartOffset(inAlphaTime);
        amAnimation.addAnimation(outAlphaAnimation);

        //animation for target
        amAnimation.setDuration(postTime + inAlphaTime + outAlphaTime);
        // -1 is Animation.INFINITE, so a looping overlay runs until someone removes it.
        amAnimation.setRepeatCount(finish ? 0 : -1);
        imageView.startAnimation(amAnimation);

        //animation for effect
        amAnimation = new AnimationSet(true);
        // Despite the name, this fades the burst out (1 to 0) over the last 300 ms of the 600 ms
        // scale.
        inAlphaAnimation = new AlphaAnimation(1, 0);
        inAlphaAnimation.setStartOffset(300);
        inAlphaAnimation.setDuration(300);
        inAlphaAnimation.setFillAfter(true);

        // Scales from nothing to full size around the overlay's center.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(scaleTime);
        amAnimation.addAnimation(scaleAnimation);
        amAnimation.addAnimation(inAlphaAnimation);
        amAnimation.setDuration(scaleTime);
        amAnimation.setRepeatCount(finish ? 0 : -1);
        wishEffectView.startAnimation(amAnimation);

        //listener
        if (finish) {
            amAnimation.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {
                }

                public void onAnimationEnd(Animation animation) {
                    // Removal is posted to the parent so the view is not detached from inside the
                    // animation callback.
                    finalParent.post(new Runnable() {
                        public void run() {
                            finalParent.removeView(viewGroup);
                        }
                    });
                }

                public void onAnimationRepeat(Animation animation) {}

            });
        }
        return viewGroup;
    }

    /**
     * After a wish or feedback action, clears the current tab's cached list in place (it stays
     * non-null, so it is not fetched again) and empties the grid. The bar and the one-shot
     * animation run only when wishValue rose above the last shown value.
     */
    public void processFriendWishActionDone(Action action) {
        if (adapter != null) {
            int i = tabView.getSelectedIndex();
            switch (i) {
                case TAB_VIEW_WISH:
                    if (wishFriendInfoData != null) wishFriendInfoData.clear();
                    break;

                case TAB_VIEW_FEEDBACK:
                    if (feedbackInfoData != null) feedbackInfoData.clear();
                    break;
            }
            adapter.setDataList(null);
            adapter.notifyDataSetInvalidated();
        }

        GameContext context = GameContext.getInstance();
        if (context.city != null) {
            int gotWishValue = context.city.wishValue;
            if (wishPastValue >= gotWishValue) {
                // This early return also skips updateNoticeNumberLabel.
                return;
            }
            updateWishBar();
            doWishButtonAnimation(wishImageView, true);
        }
        updateNoticeNumberLabel();
    }

    /**
     * Tab badges come from ChatManager's wish and feedback people counts.
     */
    private void updateNoticeNumberLabel() {
        ChatManager chatManager = ChatManager.getInstance();
        tabView.setNumberLabel(chatManager.getWishPeopleCount, TAB_VIEW_WISH);
        tabView.setNumberLabel(chatManager.getFeedbackPeopleCount, TAB_VIEW_FEEDBACK);
    }

    /**
     * Shows the city's wishValue out of the design maximum (0 without city data) and picks one of
     * three icon stages. Example: with max 100, value 50 gives (49*3)/100+1 = 2, value 100 gives
     * 297/100+1 = 3, and value 0 gives -3/100+1 = 1, since Java division truncates toward zero.
     */
    private void updateWishBar() {
        int needWishValue = 0;
        GameContext context = GameContext.getInstance();
        if (context.city != null) {
            needWishValue = context.city.wishValue;
        }
        // Recorded so processFriendWishActionDone can tell whether the value grew.
        wishPastValue = needWishValue;
        int maxValue = DesignData.getInstance().friendWishValueMax;
        barItem.setValue(needWishValue, maxValue, false);
        barItem.setText(String.format(Language.LKString("UI_WISH_VALUE_HINT"), needWishValue,maxValue));
        barItem.setTextColor(Color.BLACK);

        // A maximum of zero or less gives stage 1, which avoids dividing by zero.
        int imageIndex = maxValue <= 0 ? 1 : (needWishValue - 1) * 3 / maxValue + 1;
        // Clamps to 1..3 so values above the maximum still map to an existing image.
        if (imageIndex < 1) {
            imageIndex = 1;
        }
        if (imageIndex > 3) {
            imageIndex = 3;
        }
        // Locale.ROOT keeps the two-digit number in ASCII digits, giving btn-wish01 to btn-wish03.
        Drawable drawable = DeviceInfo.getScaleImage(String.format(Locale.ROOT, "btn-wish%02d.png", imageIndex));
        wishImageView.setImageDrawable(drawable);
    }

    /**
     * Creates the three tabs in the order of the TAB_VIEW_ constants and adds the panel to this
     * view itself, not to mainContentView.
     */
    private void addTabView() {
        final String[] tabButtons = new String[] {
                Language.LKString("UI_WISH_TITLE_1"),
                Language.LKString("UI_WISH_TITLE_2"),
                Language.LKString("UI_WISH_TITLE_3")
        };
        tabView = new TabPanelView(tabButtons, false, true);

        // tab panel
        RelativeLayout.LayoutParams lp = ViewHelper.getParams2(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT, Scale2x(8), 0,0,-10,
                new int[]{RelativeLayout.ALIGN_BOTTOM,3841});
        addView(tabView, lp);
        tabView.setDelegate(this, true);

        // Badges can be set only once tabView exists.
        updateNoticeNumberLabel();
    }

    /**
     * After a claim, recolors the cards and restamps them from the updated city state, then
     * confirms with an alert.
     */
    public void processFriendGetWishRewardDone(Action action) {
        updateWishRewardViews();
        AlertView.showAlert(Language.LKString("UI_WISH_REWARD_DONE_HINT_2"));
    }

    /**
     * Reuses the existing cards: it recolors each title, picks the first claimable target ID again
     * in list order, and adds a claimed stamp where one applies. Relies on rewardViews and
     * blessRewardInfoData having the same order and length.
     */
    private void updateWishRewardViews() {
        currWishRewardTargetID = 0;
        for (int i=0; i<rewardViews.size(); ++i) {
            ViewGroup view = rewardViews.get(i);
            List infoData = blessRewardInfoData.get(i);
            TextView red = (TextView) view.getTag();
            if (updateRewardView(i,DataConvertUtil.getIntValue(infoData, 1), view, red)) {
                if (currWishRewardTargetID == 0) {
                    currWishRewardTargetID = DataConvertUtil.getIntValue(infoData, 0);
                }                
            }
            updateRewardViewWatermark(i, DataConvertUtil.getIntValue(infoData, 1), view);
        }
    }

    /**
     * Builds a horizontally scrolling row with one fixed-size card per reward. Each card has a
     * title label colored by its claim state and a centered block of reward tiles. It also records
     * the first claimable target ID.
     */
    protected void addRewardView() {
        rewardViews.clear();
        mainView.setBackgroundDrawable(DeviceInfo.getScaleImage("cj-middlebase.png"));
        HorizontalScrollView hsv = new HorizontalScrollView(getContext());
        mainView.addView(hsv, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        LinearLayout linearLayout = new LinearLayout(getContext());
        hsv.addView(linearLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.FILL_PARENT);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);

        // Loaded on the first visit only; later visits rebuild the cards from the cached data.
        if (blessRewardInfoData == null) {
            //得到好友祝贺奖励数据
            blessRewardInfoData = DesignData.getInstance().getFriendBlessRewardInfoData();
        }
        if (blessRewardInfoData != null) {
            final int width = Scale2x(151);
            final int height = Scale2x(170);

            int count = blessRewardInfoData.size();
            // Reset so the loop below can record the first claimable reward in list order.
            currWishRewardTargetID = 0;
            for (int i = 0; i < count; i++) {
                List infoData = blessRewardInfoData.get(i);
                int totalValue = DataConvertUtil.getIntValue(infoData, 0);
                int valueNeed = DataConvertUtil.getIntValue(infoData, 1);
                RewardData rewardData = (RewardData) infoData.get(2);

                RelativeLayout rewardView = new RelativeLayout(getContext());
                rewardView.setDrawingCacheEnabled(true);
                linearLayout.addView(rewardView, width, height);
                final int margin = Scale2x(8);
                RelativeLayout.LayoutParams lp = ViewHelper.getParams2(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,margin, margin, margin, 0, new int[] {});

                // Each card is its own RelativeLayout, so the same title ID can repeat across
                // cards and still serve as a BELOW anchor inside each card.
                TextView red = ViewHelper.addImageLabelTo(rewardView, "", 10, Color.WHITE, "", Gravity.CENTER, lp);
                red.setId(REWARD_TITLE_LABEL_ID);

                if (updateRewardView(i, valueNeed, rewardView, red)) {
                    if (currWishRewardTargetID == 0) {
                        currWishRewardTargetID = totalValue;
                    }
                }

                lp = ViewHelper.getParams2(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT,0,0,0,margin, new int[]{RelativeLayout.BELOW, REWARD_TITLE_LABEL_ID});
                final RelativeLayout ItemListView = (RelativeLayout)ViewHelper.addUIView(rewardView, lp);
                // 设置内容居中
                ItemListView.setGravity(Gravity.CENTER);
                List rewardItem = rewardData.getRewardItem();
                // 道具列表
                final int itemCount = rewardItem.size()>>1;
                int viewID = REWARD_ITEM_START_VIEW_ID;            
                final int itemSize = Scale2x(50);
                final int itemMargin = Scale2x(2);

                // 统计通用资源数量
                int[] commonRewards = rewardData.getCommonReward();
                // Counts the resource types with a non-zero amount; this count picks one of three
                // layouts below.
                int totalCommonRes = 0;
                if (commonRewards != null && commonRewards.length != 0) {
                    for (int j = 0; j < commonRewards.length; j++) {
                        if (commonRewards[j] != 0) {
                            totalCommonRes += 1;
                        }
                    }
                }
                // Layouts: more than one resource shows only the resources; otherwise more than
                // one item shows only the items; otherwise the single resource (if any) is shown,
                // followed by the first item. Example: amounts {0,500,0} with two item pairs leads
                // to the third layout.
                if (totalCommonRes > 1) {
                    int showPositon = 1;
                    // 道具类型(对应资源图片)
                    String resImage;
                    // 显示UI
                    ViewGroup resourceView;
                    // 根据道具列表信息，逐步添加道具展示
                    for (int j = 0; j < commonRewards.length; j++) {
                        // 获取道具类型及数值
                        if (commonRewards[j] != 0) {
                            // 道具类型
                            resImage = RewardData.getRewardTypeImage(j);
                            // 显示UI为icon和文本一体
                            resourceView = addResourceItem(ItemListView, commonRewards[j], resImage);
                            // 添加该道具信息
                            lp = ViewHelper.getParams2(itemSize,itemSize,null, new int[] {});
                            // The first tile is BELOW ID START-1, which no sibling carries, so it
                            // sits at the top; each later tile sits right of the previous one with
                            // top edges aligned, forming one row.
                            if (showPositon == 1) {
                                lp.addRule(RelativeLayout.BELOW,viewID-1);
                                lp.topMargin = 0;
                                showPositon++;
                            } else {
                                lp.addRule(RelativeLayout.RIGHT_OF,viewID-1);
                                lp.addRule(RelativeLayout.ALIGN_TOP,viewID-1);
                                lp.leftMargin = itemMargin;
                            }
                            resourceView.setId(viewID);
                            // addResourceItem has already added the tile to ItemListView, so this
                            // replaces the params given by addImageBgView.
                            resourceView.setLayoutParams(lp);
                            
                            viewID++;
                        }
                    }
                } else if (itemCount > 1) {
                    // 添加道具
                    int showPositon = 1;
                    for (int j=0; j<itemCount; ++j) {
                        int itemID = rewardData.getRewardTypeAtIndex(j);
                        int itemNum = rewardData.getRewardValueAtIndex(j);
                        ItemIconView iconView = new ItemIconView(true, false);
                        PlayerItem item = new PlayerItem(itemID,itemNum);
                        iconView.updateWithPlayerItem(item);
                        lp = ViewHelper.getParams2(itemSize,itemSize,null, new int[] {});
                        if (showPositon == 1) {
                            lp.addRule(RelativeLayout.BELOW,viewID-1);
                            lp.topMargin = 0;
                            showPositon++;
                        } else {
                            lp.addRule(RelativeLayout.RIGHT_OF,viewID-1);
                            lp.addRule(RelativeLayout.ALIGN_TOP,viewID-1);
                            lp.leftMargin = itemMargin;
                        }                        
                        iconView.setId(viewID);
                        ItemListView.addView(iconView, lp);
                        viewID++;
                    }
                } else {
                    // 添加通用资源道具图标及数值
                    ViewGroup resourceView;
                    // Returns the last non-zero resource tile, or null; in this layout at most one
                    // amount is non-zero.
                    resourceView = addCommonReward(commonRewards, ItemListView);
                    if (resourceView != null) {
                        lp = ViewHelper.getParams2(itemSize,itemSize,null, new int[] {});
                        lp.addRule(RelativeLayout.BELOW,REWARD_ITEM_START_VIEW_ID - 1);
                        lp.topMargin = 0;
                        resourceView.setId(viewID);
                        resourceView.setLayoutParams(lp);
                    }
                    // Increments even when no resource tile exists, so the item always gets
                    // START+1 and is placed right of ID START.
                    viewID++;
                    // 第1个道具
                    if (rewardItem.size()>=2) {
                        int itemID = (Integer)rewardItem.get(0);
                        int itemNum = (Integer)rewardItem.get(1);
                        ItemIconView iconView = new ItemIconView(true, false);
                        PlayerItem item = new PlayerItem(itemID,itemNum);
                        iconView.updateWithPlayerItem(item);
                        lp = ViewHelper.getParams2(itemSize,itemSize,null, new int[] {});
                        lp.addRule(RelativeLayout.RIGHT_OF,REWARD_ITEM_START_VIEW_ID );
                        lp.addRule(RelativeLayout.ALIGN_TOP,REWARD_ITEM_START_VIEW_ID );
                        lp.leftMargin = itemMargin;                    
                        iconView.setId(viewID);
                        ItemListView.addView(iconView, lp);
                        viewID++;
                    }
                }

                // Adds a claimed stamp to cards that are reached and already claimed; the tag lets
                // updateWishRewardViews find the title label later.
                updateRewardViewWatermark(i, valueNeed, rewardView);
                rewardView.setTag(red);
                rewardViews.add(rewardView);                
            }
            // Button and tip are retitled only when reward data exists.
            normalActionButton.setText(Language.LKString("UI_POINTS_BATTLE_GET_REWARD"));
            tipLabel.setText(Language.LKString("UI_WISH_REWARD_HINT"));
        }
    }

    /**
     * Adds a tile to itemList for every non-zero amount, with each amount's image chosen by its
     * array index, and returns the last tile added (null when all amounts are zero).
     */
    public ViewGroup addCommonReward(int[] commonRewards, ViewGroup itemList) {
        ViewGroup resourceView = null;
        for (int j = 0; j < commonRewards.length; j++) {
            if (commonRewards[j] != 0) {
                String resImage = RewardData.getRewardTypeImage(j);
                resourceView = addResourceItem(itemList, commonRewards[j], resImage);
            }
        }
        return resourceView;
    }
    
    /**
     * Adds a 50x50 tile to the given group, with the resource icon near the top and the amount as
     * "+N" at the bottom, and returns the tile.
     */
    public ViewGroup addResourceItem(ViewGroup rewardView, int price, String resourceImage) {
        //使用图标+文本显示方案，文本居下底部
        //第一行：图标，资源图片
        //第二行：文本
        ViewGroup imageTextView = addImageBgView(rewardView);
        RelativeLayout.LayoutParams lp;
        // 资源图标
        int iconSize = Scale2x(23);
        lp = ViewHelper.getParams2(iconSize, iconSize, 0, 0, Scale2x(8), 0,new int[]{RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE});
        ViewHelper.addImageViewTo(imageTextView,resourceImage,lp);
        // 设置文本信息
        lp = ViewHelper.getParams2(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0,0,0,Scale2x(4),new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE, RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE});
        ViewHelper.addShadowTextViewTo(imageTextView, Color.BLACK, Color.WHITE,11,String.format("+%d", price),lp);
        imageTextView.setTag(Integer.valueOf(0));
        return imageTextView;
    }

    /**
     * Creates the 50x50 tile with the item-base background and a Scale2x(4) margin at the top;
     * callers place the icon and text inside it.
     */
    private ViewGroup addImageBgView(ViewGroup rewardView) {
        // 图片区，大小50*50，图片及文本自由添加
        RelativeLayout.LayoutParams lp = ViewHelper.getParams2(Scale2x(50), Scale2x(50), 0, Scale2x(4), 0, 0, new int[] {});
        ViewGroup view = ViewHelper.addUIView(rewardView, 0, lp);
        // 背景图片
        Drawable drawable = DeviceInfo.getScaleImage("warscene_itembase.png");
        view.setBackgroundDrawable(drawable);
        
        return view;
    }
    
    /**
     * Picks one of three states: reached and unclaimed (bit index of wishLog clear) gives a red
     * title that says the reward can be received and returns true; reached and claimed, or not
     * reached, gives a black title showing the threshold. Example: wishLog 5 (binary 101) marks
     * rewards 0 and 2 as claimed, so reward 1 is claimable once reached.
     */
    private boolean updateRewardView(int index, int total, ViewGroup rewardView, TextView red) {
        GameContext context = GameContext.getInstance();
        int myWishTotalValue = 0;
        int rewardIndex = 0;
        // Without city data the value is 0 and no bits are set, so only rewards with a threshold
        // of 0 or less count as reached.
        if (context.city != null) {
            myWishTotalValue = context.city.wishValue;
            rewardIndex = context.city.wishLog;
        }

        String title;
        String choomieName;
        String water;
        boolean canReceive = false;
        if (total <= myWishTotalValue) {
            if (((1 << index) & rewardIndex) == 0) {
                choomieName = "bg-name-base-red.png";
                water = "zb-qh-basecsml-light.png";
                title = Language.LKString("UI_WISH_CAN_RECEIVE");
                canReceive = true;
            } else {
                choomieName = "bg-name-base-black.png";
                water = "zb-qh-basecsml-2.png";
                title = String.format(Language.LKString("UI_WISH_REWARD_TITLE"), total);
            }
        } else {
            choomieName = "bg-name-base-black.png";
            water = "zb-qh-basecsml-2.png";
            title = String.format(Language.LKString("UI_WISH_REWARD_TITLE"), total);
        }

        int padding;
        Drawable drawable;
        padding = Scale2x(4);
        // The background is stretched horizontally behind the title, and the vertical padding
        // keeps the text clear of its edges.
        drawable = DeviceInfo.getScaleImage(choomieName, DeviceInfo.DEFAULT_HOR_CHUCK_RECT);
        red.setBackgroundDrawable(drawable);
        red.setText(title);
        red.setPadding(0, padding, 0, padding);

        padding = Scale2x(8);
        drawable = DeviceInfo.getScaleImage(water, DeviceInfo.DEFAULT_CHUCK_RECT);
        rewardView.setBackgroundDrawable(drawable);
        rewardView.setPadding(padding, padding, padding, padding);
        return canReceive;
    }

    /**
     * Adds a centered 100x100 claimed stamp only when city data exists, the threshold is reached
     * and the reward's bit in wishLog is set; each call adds a new image.
     */
    private void updateRewardViewWatermark(int index, int total, ViewGroup rewardView) {
        // 已领取水印效果
        GameContext context = GameContext.getInstance();
        int myWishTotalValue = 0;
        int rewardIndex = 0;
        if (context.city != null) {
            myWishTotalValue = context.city.wishValue;
            rewardIndex = context.city.wishLog;

            if (total <= myWishTotalValue && (((1 << index) & rewardIndex) != 0)) {
                Drawable drawable = DeviceInfo.getScaleImage("icon-receive45.png");
                RelativeLayout.LayoutParams lp = ViewHelper.getParams2(Scale2x(100), Scale2x(100), null, new int[]{RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE});
                ViewHelper.addImageViewTo(rewardView, drawable, lp);
            }
        }
    }

    /**
     * Adapter that reports no rows and returns no views.
     */
    private class WishAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return null;
        }
    }
}
