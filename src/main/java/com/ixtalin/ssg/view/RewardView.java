/*
 * Shows a tiled bar with a title on the left and a row of reward entries laid out to its right.
 * The constructor only builds the empty title and item containers. update then picks the winner or
 * loser tile and title and rebuilds the row from the RewardData, so nothing is shown until update
 * is called.
 */
package com.ixtalin.ssg.view;

import android.graphics.Color;
import android.graphics.Rect;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.ssg.gameData.questMission.RewardData;
import com.ixtalin.ssg.gameUI.common.TileBGView;
import com.ixtalin.ssg.util.Language;
import com.ixtalin.ssg.view.item.RewardViewDelegate;

public class RewardView extends TileBGView {
    /**
     * Gives the title an id so that the item container's RIGHT_OF rule can anchor to it; it must
     * not clash with any sibling's id.
     */
    private static final int TITLE_VIEW_ID = 256;

    private static final Object TAG_OBJ = new Object();

    private static final int TITLE_SPACE = UIMainView.Scale2x(10);
    private static final int ITEM_SPACE = UIMainView.Scale2x(5);

    /**
     * Only the right field is set, to ITEM_SPACE, and the same Rect is handed to
     * RewardViewDelegate for every entry.
     */
    public static final Rect ITEM_RECT = new Rect(0, 0, ITEM_SPACE, 0);

    private TextView titleView = null;
    private ViewGroup itemView = null;
    private RewardData data;

    public RewardView(RewardData rewardData) {
        // Passes null for the tile, so the tile image is only chosen later by update.
        super(null);
        this.data = rewardData;
        addTitleView();
        addItemView();
    }

    private void addItemView() {
        itemView = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams params = ViewHelper.getParams2(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT, null, new int[]{RelativeLayout.RIGHT_OF, TITLE_VIEW_ID,
                        RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE});
        addView(itemView, params);
    }

    private void addTitleView() {
        RelativeLayout.LayoutParams params = ViewHelper.getParams2(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT, 0, TITLE_SPACE, 0, 0,
                new int[]{RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE});
        titleView = ViewHelper.addBorderTextViewTo(this, Color.WHITE, "", params);
        titleView.setId(TITLE_VIEW_ID);
    }

    /**
     * A winner gets the blue base tile and the reward title; a loser gets the red tile and the
     * lose title.
     */
    public void update(RewardData rewardData, boolean isWinner) {
        data = rewardData;
        String tileName = isWinner ? "base-blue" : "base-red";
        setTileImage(tileName);
        String title = Language.LKString(isWinner ? "UI_LOCK_REWARD" : "UI_LOCK_LOSE");
        titleView.setText(title);
        updateReward();
    }

    /**
     * Clears the row first, so repeated updates never stack entries.
     */
    private void updateReward() {
        itemView.removeAllViews();
        // With no data or an empty reward, a single "none" text is shown in place of entries.
        if (data == null || data.isEmptyReward()) {
            RelativeLayout.LayoutParams itemP;
            itemP = ViewHelper.getParams2(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT, null,
                    new int[]{RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE});
            String none = Language.LKString("UI_NONE");
            ViewHelper.addShadowTextViewTo(itemView, Color.BLACK, Color.WHITE, 18, none, itemP);
            return;
        }

        // The value returned by addRewardCommonView is fed into addRewardItem, so both calls
        // continue one running number that starts at 100.
        int next = 100;
        next = RewardViewDelegate.addRewardCommonView(itemView, data, next, ITEM_RECT, 0, false);
        RewardViewDelegate.addRewardItem(itemView, data, next, ITEM_RECT, true, true);
    }

    /**
     * A null title is ignored and the current text is kept.
     */
    public void setTitleString(String title) {

        if ((titleView == null) || (title == null)) {
            return;
        }

        titleView.setText(title);
    }
}
