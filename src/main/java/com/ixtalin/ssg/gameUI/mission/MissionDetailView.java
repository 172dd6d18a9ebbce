/*
 * Builds a popup that shows one mission: its title, a countdown until it disappears, an optional
 * population badge, an icon, the description and a reward strip. The constructor sets the title
 * and then initContentView adds the parts. RelativeLayout rules that refer to each other's ids
 * position them: the icon anchors the time label and the description, and the reward strip pinned
 * to the bottom caps the description from below. Once the time label exists, the view posts itself
 * as a Runnable that refreshes the countdown until time runs out or the view leaves the window.
 */
package com.ixtalin.ssg.gameUI.mission;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.ssg.gameData.avatar.Avatar;
import com.ixtalin.ssg.gameData.questMission.MissionDetail;
import com.ixtalin.ssg.gameData.questMission.MissionInfo;
import com.ixtalin.ssg.gameData.questMission.RewardData;
import com.ixtalin.ssg.gameUI.common.BasePopupView;
import com.ixtalin.ssg.gameUI.common.ResourceItem;
import com.ixtalin.ssg.util.Common;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;
import com.ixtalin.ssg.view.RewardView;
import com.ixtalin.ssg.view.world.WorldMapInfoViewManagerView;

import java.util.Locale;

public class MissionDetailView extends BasePopupView implements Runnable {

    /**
     * Ids shared by the parts so RelativeLayout rules (RIGHT_OF, BELOW, ABOVE) can name siblings;
     * the rules are resolved at layout time, so a part may refer to an id that is added after it.
     */
    public static final int ITEM_ICON_VIEW_ID = 0x10002;
    public static final int ITEM_DESC_VIEW_ID = 0x10003;
    public static final int TIME_INFO_VIEW_ID = 0x10001;
    public static final int ITEM_REWARD_VIEW_ID = 0x10004;

    private final MissionDetail detail;
    /**
     * Cleared on detach so that a callback still queued returns before touching the label.
     */
    private boolean running = true;
    private TextView remainTimeLabel;


    public MissionDetailView(MissionDetail mission) {
        super(WorldMapInfoViewManagerView.DEFAULT_WIDTH, WorldMapInfoViewManagerView.DEFAULT_HEIGHT);
        detail = mission;

        // The localized generic title is kept unless both the mission and its source exist.
        String title = Language.LKString("UI_MISSION");
        if (mission != null && mission.source != null) {
            title = mission.source.title;
        }

        addTitle(title, Gravity.CENTER);

        initContentView();
    }

    @Override
    protected void initContentView() {
        addTimeAndPopulation();
        addIconView();
        addDesc();
        addRewardInfo();
    }

    private void addIconView() {
        if (detail == null || detail.source == null) {
            return;
        }

        MissionInfo info = detail.source;

        int d = Scale2x(56);
        RelativeLayout.LayoutParams params = ViewHelper.getParams2(d, d, Scale2x(28), 0,
                Scale2x(5), 0);
        
        int mapIcon = info.mapIcon;
        // A mission with population zero or below shows a single image: a box image for the three
        // box codes, otherwise the commander's item image, e.g. commanderIcon 7 gives
        // "item-007.png".
        if (detail.population <= 0) {
            Drawable ico = getBoxImage(mapIcon);
            if (ico == null) {
                int icon = info.commanderIcon;
                String avatarName = String.format(Locale.ROOT, "item-%03d.png", icon);
                ico = DeviceInfo.getScaleImage(avatarName);
            }
            
            ViewHelper.addImageViewTo(mainView, ico, params).
            setId(ITEM_ICON_VIEW_ID);
        } else {
            // With population, the icon is drawn over a base image; map icons 151 to 166 become 51
            // to 66 and pick a formation image (mapIcon 155 gives "formation_redunit-55.png"), and
            // any other value uses the avatar file for the raw map icon.
            int icon = mapIcon - 100;
            Drawable baseImg = DeviceInfo.getScaleImage("icon-base-1.png");
            Drawable iconImg;
            if (icon >= 51 && icon <= 66) {
                iconImg = DeviceInfo.getScaleImage(String.format(Locale.ROOT, "formation_redunit-%d.png", icon));
            } else {
                String avatarName = Avatar.getAvatarFileName(mapIcon);
                iconImg = DeviceInfo.getScaleImage(avatarName);
            }
            
            ViewHelper.addImageViewTo(mainView, baseImg, iconImg, params).
            setId(ITEM_ICON_VIEW_ID);
        }
    }

    private Drawable getBoxImage(int icon) {
        // Only codes 126, 127 and 128 set a file name; for any other code the name stays empty,
        // and addIconView falls back to the commander image only when the returned drawable is
        // null.
        String imgName = "";
        switch (icon) {
            case 126:
                imgName = "Alert-icon-cuprumbox.png";
                break;
            case 127:
                imgName = "Alert-icon-sillerbox.png";
                break;
            case 128:
                imgName = "Alert-icon-goldbox.png";
                break;
        }

        return DeviceInfo.getScaleImage(imgName);
    }

    private void addRewardInfo() {
        if (detail == null || detail.source == null) {
            return;
        }

        RewardData newRewards = detail.source.rewards;
        RewardView rview = new RewardView(null);
        rview.update(newRewards, true);
        rview.setTitleString(Language.LKString("UI_LOCK_REWARD"));
        rview.setId(ITEM_REWARD_VIEW_ID);

        // Full width and fixed height, pinned to the bottom of mainView; the description is laid
        // out above this view.
        RelativeLayout.LayoutParams rectPost = ViewHelper.getParams2(
                RelativeLayout.LayoutParams.MATCH_PARENT, Scale2x(40),
                Scale2x(25), Scale2x(25), 0, Scale2x(5),
                RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

        mainView.addView(rview, rectPost);
    }

    private void addDesc() {
        if (detail == null || detail.source == null) {
            return;
        }

        MissionInfo info = detail.source;
        int p = Scale2x(5);
        // With MATCH_PARENT the text fills the space between the icon and the reward view.
        RelativeLayout.LayoutParams params = ViewHelper.getParams2(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT, p, p, p, p,
                RelativeLayout.BELOW, ITEM_ICON_VIEW_ID, RelativeLayout.ABOVE, ITEM_REWARD_VIEW_ID);

        TextView label = ViewHelper.addImageLabelTo(mainView, info.desc, 12, -16777216,
                DeviceInfo.getScaleImage("bg-description-bg.png", DeviceInfo.DEFAULT_CHUCK_RECT), params);

        label.setId(ITEM_DESC_VIEW_ID);
        p = Scale2x(5);
        label.setPadding(p, p, p, p);
        label.setTypeface(Typeface.DEFAULT);
        label.setGravity(Gravity.TOP|Gravity.LEFT);
    }

    private void addTimeAndPopulation() {
        if (detail == null) {
            return;
        }

        int w = Scale2x(60);
        int h = Scale2x(24);
        int p = Scale2x(4);
        
        // The time label sits right of the icon and aligned to its top; it starts as a single
        // space and run fills it in.
        RelativeLayout.LayoutParams params = ViewHelper.getParams2(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, p,
                Scale2x(10), 0, 0,
                RelativeLayout.RIGHT_OF, ITEM_ICON_VIEW_ID,
                RelativeLayout.ALIGN_TOP, ITEM_ICON_VIEW_ID);
        
        remainTimeLabel = ViewHelper.addShadowTextViewTo(mainView,
                -16777216, -1, 12, " ", Typeface.DEFAULT, params);
        
        remainTimeLabel.setId(TIME_INFO_VIEW_ID);
        
        // The population badge is added only for population above zero, under the time label.
        if (detail.population > 0) {
            params = ViewHelper.getParams2(w, h, 0, p, p, 0,
                    RelativeLayout.RIGHT_OF, ITEM_ICON_VIEW_ID,
                    RelativeLayout.BELOW, TIME_INFO_VIEW_ID);
            
            ResourceItem popItem = new ResourceItem("icon-population-b.png",
                    String.valueOf(detail.population));
            
            mainView.addView(popItem, params);
        }
        
        // The countdown is posted only here, after remainTimeLabel is set and detail is known to
        // be non-null, which run relies on.
        post(this);
    }

    @Override
    public void run() {
        if (!running) {
            return;
        }
        
        long now = MainController.gameTime;
        // sec is the distance to disappearTime in MainController.gameTime units; e.g.
        // disappearTime 1000 and gameTime 940 give 60, the label shows it and the callback is
        // posted again 900 ms later; once sec is zero or less the label is set a last time and the
        // loop ends.
        long sec = detail.disappearTime - now;
        remainTimeLabel.setText(Common.getRemainTimeString(sec));
        
        if (sec > 0) {
            postDelayed(this, 900);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        
        // Ends the countdown loop; a pending post sees running false and returns.
        running = false;
    }

}
