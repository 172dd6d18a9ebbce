/*
 * Shows one city activity as a dimmed full-screen overlay with a framed panel, a title bar, the
 * activity's bitmap as content, one action button, an optional award icon and a back button. The
 * constructor order matters: the main panel must exist before the content view is added to it, and
 * the content view must exist before the button and icon are added into it. The activity data is
 * stored as the button's tag, and the click handlers read it back from there. The remaining
 * listener callbacks do nothing.
 */
package com.ixtalin.ssg.view.city;

import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalin.engine.main.Action;
import com.ixtalin.engine.main.ActionManager;
import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.engine.widget.TextButton;
import com.ixtalin.ssg.gameData.ActivityProfitInfoData;
import com.ixtalin.ssg.gameData.DesignData;
import com.ixtalin.ssg.gameData.item.Item;
import com.ixtalin.ssg.gameData.questMission.RewardData;
import com.ixtalin.ssg.gameUI.ItemIconView;
import com.ixtalin.ssg.main.GameAction;
import com.ixtalin.ssg.network.RequestSender;
import com.ixtalin.ssg.util.DataConvertUtil;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;
import com.ixtalin.ssg.util.TDUtil;
import com.ixtalin.ssg.view.activity.MutableAwardView;

import java.util.List;

public class CityActivityView extends UIMainView implements View.OnTouchListener, Animation.AnimationListener {
    public static final int ACTION_BUTTON_VIEW_ID = 61459;
    public static final Rect BG_CHUNK = new Rect(18, 18, 18, 18);
    public static final int CONTENT_HEIGHT = Scale2x(250);
    public static final int CONTENT_WIDTH = Scale2x(460);
    public static final int MAIN_CONTENTVIEW_ID = 61458;
    public static final int MAIN_TITLE_ID = 61457;
    public static final int MAIN_VIEW_ID = 61456;
    public static final int PADDING = 18;
    /**
     * The reward area is the content size minus PADDING on both sides, 18 + 18 = 36.
     */
    public static final int REWARD_VIEW_HEIGHT = (CONTENT_HEIGHT - 36);
    public static final int REWARD_VIEW_WIDTH = (CONTENT_WIDTH - 36);
    private ActivityProfitInfoData Data;
    private ViewGroup commonActivityView;
    private ViewGroup mainView;
    private TextView title;

    public CityActivityView(ActivityProfitInfoData data) {
        this.setId(68144);
        this.setBackgroundColor(DataConvertUtil.getColorWithWhite(0.0f, 0.3f));
        this.Data = data;
        this.addMainView();
        this.initContentView();
        this.addButton();
        this.addBackButton();
        TDUtil.sendTDData(Language.LKString("TD_ENTER_CITYACTIVITY"));
    }

    protected void addBackButton() {
        // The back button's rules anchor to id 61456, which is MAIN_VIEW_ID, so it sits at the
        // main panel's top-right corner.
        RelativeLayout.LayoutParams params = ViewHelper.getParams2(Scale2x(38), Scale2x(40), 0, 0, Scale2x(-15), Scale2x(0), new int[]{6, 61456, 7, 61456});
        ViewHelper.addBackButtonTo(this, "removeFromSuperView", 0, params);
    }

    protected void addButton() {
        int i;
        TextButton actButtonBtn;
        RelativeLayout.LayoutParams params = ViewHelper.getParams2(-2, -2, 0, 0, Scale2x(10), Scale2x(10), new int[]{12, 61456, 11, 61456});
        // Status 2 shows a get-reward button wired to doGetReward; every other status shows a go
        // button wired to doViewGo.
        if (this.Data.statusType == 2) {
            actButtonBtn = ViewHelper.addTextButtonTo(this.commonActivityView, 0, this, "doGetReward", Language.LKString("UI_POINTS_BATTLE_GET_REWARD"), params);
        } else {
            actButtonBtn = ViewHelper.addTextButtonTo(this.commonActivityView, 0, this, "doViewGo", Language.LKString("UI_GO"), params);
        }
        // The handlers take the data from the clicked view's tag, not from the field.
        actButtonBtn.setTag(this.Data);
        if (this.Data.statusType == 3) {
            i = 1;
        } else {
            i = 0;
        }
        // The award icon is added only when awardID is positive and the status is not 3; clicking
        // it opens the award list.
        if (this.Data.awardID > 0 && i == 0) {
            int iconViewSize = Scale2x(43);
            params = ViewHelper.getParams2(iconViewSize, iconViewSize, 0, Scale2x(6), Scale2x(36), 0, new int[]{11, -1});
            ItemIconView view = new ItemIconView(false, false);
            Item item = DesignData.getInstance().getItemData(this.Data.awardID);
            view.updateWithItem(item);
            view.setOnClickListener(this, "doShowAwardItems");
            this.commonActivityView.addView(view, params);
        }
    }

    protected void addMainView() {
        RelativeLayout.LayoutParams params = ViewHelper.getParams2(CONTENT_WIDTH, CONTENT_HEIGHT, null, new int[]{13, -1});
        this.mainView = ViewHelper.addStretchableImage(this, "bg-menubase-b2.png", params);
        this.mainView.setPadding(Scale2x(2), Scale2x(2), Scale2x(2), Scale2x(4));
        this.mainView.setId(MAIN_VIEW_ID);
        ViewHelper.getParams2(Scale2x(139), -2, 0, 0, -Scale2x(12), 0, new int[]{6, MAIN_VIEW_ID, 14, -1});
        // The title bar is 10 scaled units wider than the panel and shifted 5 to the left, so it
        // overhangs both sides equally.
        params = ViewHelper.getParams2(CONTENT_WIDTH + Scale2x(10), Scale2x(40), Scale2x(-5), 0, Scale2x(22), 0, new int[]{5, MAIN_VIEW_ID});
        TextView title = ViewHelper.addTextViewTo(this, -1, 18, this.Data.title, params);
        title.setBackgroundDrawable(DeviceInfo.getScaleImage("bar-menu-title.png", new Rect(25, 25, 25, 25)));
        title.setGravity(17);
    }

    protected void initContentView() {
        this.commonActivityView = new RelativeLayout(getContext());
        // The content view's background is the activity's own image, wrapped in a BitmapDrawable.
        this.commonActivityView.setBackgroundDrawable(new BitmapDrawable(this.Data.image));
        this.commonActivityView.setId(MAIN_CONTENTVIEW_ID);
        RelativeLayout.LayoutParams params = ViewHelper.getParams2(-1, -1, 0, 0, Scale2x(25), 0, new int[]{9, MAIN_TITLE_ID});
        this.mainView.addView(this.commonActivityView, params);
    }

    public void doViewGo(View view) {
        // A view with no tag does nothing; otherwise a stage-change action is queued for the
        // activity's target stage.
        ActivityProfitInfoData data = (ActivityProfitInfoData) view.getTag();
        if (data != null) {
            Action actionCmd = new Action(GameAction.ACTION_CHANGE_STAGE);
            actionCmd.stageClass = data.getGotoClassStage();
            ActionManager.addAction(actionCmd);
        }
    }

    public void doShowAwardItems(View view) {
        if (this.Data != null) {
            List<RewardData> itemList = this.Data.awardList;
            // The award popup is added to the controller's current view, not to this overlay, and
            // only when the list is non-empty.
            if (itemList.size() != 0) {
                MainController.instance().getCurrentView().addView(new MutableAwardView(itemList), -1, -1);
            }
        }
    }

    public void doGetReward(View view) {
        ActivityProfitInfoData data = (ActivityProfitInfoData) view.getTag();
        // Loading is shown and the overlay closed only when the request is reported as sent;
        // otherwise the overlay stays open.
        if (RequestSender.requestActivityCustomGetReward(data.ID)) {
            startLoading();
            removeFromSuperView();
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Returning false means this listener never consumes a touch event.
        return false;
    }
}
