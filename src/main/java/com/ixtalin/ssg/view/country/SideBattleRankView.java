/*
 * Fills the leaderboard screen with the side-battle ranking, one tab per country. Choosing a tab
 * sends a ranking request keyed by SIDE_RANK_KEY1 and the tab index; when the reply arrives, the
 * base class reads the stored results back through updateRankList with the same key and tab. The
 * player's own row, the first tab selected and the countdown all come from the shared GameContext.
 */
package com.ixtalin.ssg.view.country;

import com.ixtalin.engine.main.Action;
import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.render.Renderer;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.avatar.Player;
import com.ixtalin.ssg.gameUI.common.TabPanelView;
import com.ixtalin.ssg.network.RequestSender;
import com.ixtalin.ssg.util.Language;

public class SideBattleRankView extends RankView {

    public static final int SIDE_RANK_KEY1 = 0x5;
    
    @Override
    public void viewLogic() {

    }

    @Override
    public void render(Renderer renderer) {
        
    }

    @Override
    public void clean() {

    }

    @Override
    public void tabSelected(TabPanelView tabPanelView, int index) {
        // Choosing the tab that is already selected sends nothing, so there are no duplicate
        // requests.
        if(selectedTab != index) {
            selectedTab = index;
            boolean sendOK = RequestSender.requestRanking(SIDE_RANK_KEY1, selectedTab);
            // Loading starts only when the request was actually sent, because
            // updateDateByRequestDone is what stops it.
            if(sendOK)
                startLoading();
        }
    }

    @Override
    protected int getRemainTime() {
        GameContext context = GameContext.getInstance();
        // The countdown is the city's reward time minus the current game time, and never goes
        // below zero.
        int remainTime = (int) (context.city.sideGiveRewardTime - MainController.gameTime);
        if(remainTime < 0)
            remainTime = 0;
        return remainTime;
    }

    @Override
    protected void updateRankList(Action action) {
        GameContext context = GameContext.getInstance();
        // The lookup key puts the ranking key in the high bits and the tab in the low byte. For
        // example, tab 2 gives 5 << 8 | 2 = 0x502.
        rankList = context.getRankResultWithType(SIDE_RANK_KEY1 << 8 | selectedTab);
    }

    @Override
    protected String[] getTabArray() {
        return new String[] {
                Language.LKString("COUNTRY_NAME_0"), 
                Language.LKString("COUNTRY_NAME_1"), 
                Language.LKString("COUNTRY_NAME_2")};
    }

    @Override
    protected String getRankDescTitle() {
        return Language.LKString("SIDE_RANK_TITLE");
    }

    @Override
    protected void updateMyRank(Action action) {
        GameContext context = GameContext.getInstance();
        Player player = context.player;
        if (player != null)
            updateRankView(myRankView, player.countryRank, player.name, player.vipLevel, player.sideRankName, String.valueOf(player.countryValue), "");
    }

    @Override
    protected void selectTab() {
        GameContext context = GameContext.getInstance();
        Player player = context.player;
        // The first tab is the player's own country. tabSelected is called directly so the first
        // request is sent for that tab; with no player, no tab is chosen and nothing is requested.
        if (player != null) {
            int country = player.country;
            tabView.selectIndex(country, false);
            tabSelected(tabView, country);
        }
    }

}
