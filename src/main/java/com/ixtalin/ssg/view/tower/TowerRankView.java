/*
 * Adapts the shared rank view to tower rankings: a single tab and no remaining-time labels. Each
 * rank entry is a list of rank, player name, tower floor, total rounds and VIP level.
 * updateRankList keeps the action's list as rankList, and updateListRankView formats each entry
 * with localized floor and round strings. updateMyRank does the same for the player's own row.
 */
package com.ixtalin.ssg.view.tower;

import android.view.View;
import android.view.ViewGroup;

import com.ixtalin.engine.main.Action;
import com.ixtalin.engine.render.Renderer;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameUI.common.TabPanelView;
import com.ixtalin.ssg.util.DataConvertUtil;
import com.ixtalin.ssg.util.Language;
import com.ixtalin.ssg.view.country.RankView;

import java.util.List;

public class TowerRankView extends RankView {

    @Override
    protected void addRankDesc() {
        super.addRankDesc();
        remaineTimeTip.setVisibility(View.GONE);
        remainTimeLabel.setVisibility(View.GONE);
    }

    /**
     * Returns early unless object0 is a list. The VIP level read from the entry is replaced by the
     * current player's level whenever the context has a player.
     */
    @Override
    protected void updateMyRank(Action action) {
        if(action == null || !(action.object0 instanceof List)){
            return;
        }

        List list = (List) action.object0;
        int ranking    = DataConvertUtil.getIntValue(list, 0);
        String player_name   = DataConvertUtil.getStringValue(list, 1);
        int tower_level   = DataConvertUtil.getIntValue(list, 2);
        int total_round   = DataConvertUtil.getIntValue(list, 3);
        int vip_level   = DataConvertUtil.getIntValue(list, 4);

        GameContext context = GameContext.getInstance();
        if (null != context.player) {
            vip_level = context.player.vipLevel;
        }
        // The localized templates receive the floor and round numbers through String.format; an
        // empty string fills the argument before the round text.
        String floorStr  = String.format(Language.LKString("TOWER_FLOOR_INDEX"), tower_level);
        String roundStr = String.format(Language.LKString("UI_BATTLE_ROUND_COUNT"), total_round);
        this.updateRankView(myRankView, ranking, player_name, vip_level, "", roundStr, floorStr);
    }

    @Override
    protected String getRankDescTitle() {
        return Language.LKString("TOWER_BATTLE_RANK");
    }

    /**
     * Only one tab exists, so there is nothing to select.
     */
    @Override
    protected void selectTab() {
        return;
    }

    @Override
    protected String[] getTabArray() {
        return new String[]{Language.LKString("BUILDING_38")};
    }

    @Override
    protected void updateRankList(Action action) {
        // A null action leaves the previous rankList in place.
        if(action != null){
            rankList = action.list;
        }
    }

    @Override
    protected void updateListRankView(ViewGroup itemView, Object object) {
        // Non-list entries leave the row untouched. Unlike updateMyRank, the VIP level here comes
        // from the entry itself.
        if(object instanceof List){
            List list = (List)object;
            int ranking    = DataConvertUtil.getIntValue(list, 0);
            String player_name   = DataConvertUtil.getStringValue(list, 1);
            int tower_level   = DataConvertUtil.getIntValue(list, 2);
            int total_round   = DataConvertUtil.getIntValue(list, 3);
            int vip_level   = DataConvertUtil.getIntValue(list, 4);

            String floorStr  = String.format(Language.LKString("TOWER_FLOOR_INDEX"), tower_level);
            String roundStr = String.format(Language.LKString("UI_BATTLE_ROUND_COUNT"), total_round);
            this.updateRankView(itemView, ranking, player_name, vip_level, "", roundStr, floorStr);
        }
    }

    @Override
    protected int getRemainTime() {
        return 0;
    }

    @Override
    public void tabSelected(TabPanelView tabPanelView, int index) {

    }

    @Override
    public void viewLogic() {

    }

    @Override
    public void render(Renderer renderer) {

    }

    @Override
    public void clean() {

    }
}
