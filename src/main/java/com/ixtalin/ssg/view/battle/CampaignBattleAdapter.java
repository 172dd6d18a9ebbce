/*
 * Adapter for campaign battle rows. Each row shows both sides' BattleHorizontalIconView headers
 * with a population count, the player's side at the left and the enemy's at the right, and a win
 * or lose BattleResultView centered between them. A new row is built by addOfficerInfo and a
 * Holder that remembers its child views is stored as the row's tag. A recycled row is refilled
 * through that Holder instead of being rebuilt.
 */
package com.ixtalin.ssg.view.battle;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.ssg.gameData.battle.BattleEvent;
import com.ixtalin.ssg.gameUI.common.ResourceItem;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.view.BattleResultView;

import java.util.List;

public class CampaignBattleAdapter extends BaseAdapter {

    private final List<BattleEvent> battleEvents;

    public CampaignBattleAdapter(final List<BattleEvent> battleEvents) {
        this.battleEvents = battleEvents;
    }


    public int getCount() {
        return battleEvents == null ? 0 : battleEvents.size();
    }

    public BattleEvent getItem(final int position) {
        // Positions outside 0 to getCount()-1 yield null instead of throwing.
        return position >= 0 && position  < getCount() ? battleEvents.get(position) : null;
    }

    public long getItemId(final int position) {
        return position;
    }

    public View getView(final int position, final View convertView, final ViewGroup parent) {
        final BattleEvent battleEvent = getItem(position);

        // This Holder is filled only when a new row is built; the reuse branch reads the Holder
        // already stored in the tag.
        final Holder holder = new Holder();

        View retView;

        if (convertView == null) {
            final UIMainView layout = new UIMainView(MainController.mainContext);
            layout.allowInterceptTouchEvent = true;
            layout.setClickable(false);
            // Blocking descendant focus keeps child views from taking focus away from the list
            // row.
            layout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

            final AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.FILL_PARENT, UIMainView.Scale2x(80)
            );


            layout.setLayoutParams(layoutParams);
            retView = layout;

            layout.setBackgroundDrawable(DeviceInfo.getScaleImage(
                    "bg-team-warreportsmlbase.png",
                    DeviceInfo.DEFAULT_CHUCK_RECT
            ));

            final int padding = UIMainView.Scale2x(8);
            layout.setPadding(
                    padding, padding, padding, padding
            );


            // The player's header gets only a vertical centering rule, so it stays at the left
            // edge; the enemy's header is aligned to the parent's right.
            addOfficerInfo(battleEvent, holder, layout, true);
            addOfficerInfo(battleEvent, holder, layout, false);

            final BattleResultView resultView = new BattleResultView();
            resultView.update(battleEvent.isMyCityWin());

            final RelativeLayout.LayoutParams params = ViewHelper.getParams2(UIMainView.Scale2x(58), UIMainView.Scale2x(35), null, RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

            layout.addView(resultView, params);
            holder.resultTextView = resultView;


            // The reuse branch depends on this tag, so each new row must carry it.
            layout.setTag(holder);

        }
        else
        {
            final Holder holder1 = (Holder) convertView.getTag();
            boolean isMyself;

            // Repeats for both sides what addOfficerInfo does, but updates the existing headers
            // and population items instead of creating them.
            isMyself = true;
            holder1.myIcon
                    .updateOfficer(battleEvent.getOfficer(isMyself), isMyself, battleEvent.getCommanderName(isMyself), battleEvent.getVipLevel(isMyself));
            holder1.myPopItem.setText(String.valueOf(battleEvent.getRemainCount(isMyself)));

            isMyself = false;
            holder1.enemyIcon
                    .updateOfficer(battleEvent.getOfficer(isMyself), isMyself, battleEvent.getCommanderName(isMyself), battleEvent.getVipLevel(isMyself));
            holder1.enemyPopItem.setText(String.valueOf(battleEvent.getRemainCount(isMyself)));

            final boolean win = battleEvent.isMyCityWin();
            holder1.resultTextView.update(win);

            retView = convertView;
        }

        return retView;
    }

    protected void addOfficerInfo(final BattleEvent event, final Holder holder, final UIMainView layout, final boolean isMyself) {
        // Both headers are built with false, so each keeps the icon-first arrangement; isMyself
        // only changes the blue or red styling and which data is shown.
        final BattleHorizontalIconView iconView = new BattleHorizontalIconView(false);
        iconView.updateOfficer(
                event.getOfficer(isMyself), isMyself, event.getCommanderName(isMyself), event.getVipLevel(isMyself)
        );

        final RelativeLayout.LayoutParams params;
        if (isMyself) {
             params = ViewHelper.getParams2(
                     RelativeLayout.LayoutParams.WRAP_CONTENT,
                     RelativeLayout.LayoutParams.WRAP_CONTENT,
                     null,
                    RelativeLayout.CENTER_VERTICAL,
                    RelativeLayout.TRUE
            );
        }
        else
        {
            params = ViewHelper.getParams2(
                     RelativeLayout.LayoutParams.WRAP_CONTENT,
                     RelativeLayout.LayoutParams.WRAP_CONTENT,
                     null,
                    RelativeLayout.CENTER_VERTICAL,
                    RelativeLayout.TRUE,
                    RelativeLayout.ALIGN_PARENT_RIGHT,
                    RelativeLayout.TRUE
            );
        }

        layout.addView(iconView, params);

        // The population item is added inside the header, right of the portrait and below the
        // officer plate. It relies on the ids that BattleHorizontalIconView assigns to its
        // children.
        final RelativeLayout.LayoutParams params3 = ViewHelper.getParams2(UIMainView.Scale2x(50), UIMainView.Scale2x(21), null, RelativeLayout.RIGHT_OF, BattleHorizontalIconView.OFFICER_ICON_VIEW_ID, RelativeLayout.BELOW, BattleHorizontalIconView.OFFICER_NAME_VIEW_ID);

        final ResourceItem popItem = new ResourceItem("icon-population.png", String.valueOf(event.getRemainCount(isMyself)));
        iconView.addView(popItem, params3);

        if (isMyself) {
            holder.myIcon = iconView;
            holder.myPopItem = popItem;
        }
        else
        {
            holder.enemyIcon = iconView;
            holder.enemyPopItem = popItem;
        }
    }

    /**
     * References to one row's child views, kept so that a recycled row can be refilled without
     * searching its view tree.
     */
    private class Holder {
        public BattleHorizontalIconView myIcon;
        public BattleHorizontalIconView enemyIcon;

        public ResourceItem myPopItem;
        public ResourceItem enemyPopItem;
        public BattleResultView resultTextView;
    }
}
