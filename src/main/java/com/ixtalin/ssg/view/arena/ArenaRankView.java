/*
 * Shows the arena ranking in two tabs, solo when viewType is 0 and group otherwise, by filling in
 * the RankView hooks. A tab switch refreshes the player's own rank row and the description. It
 * then asks the server for a new list if that tab was never read or was read more than 60000
 * gameTime units ago, and otherwise redraws from cached data. updateRankList reads the list from
 * GameContext and stamps the per-tab time that isArenaRankDataExpire checks.
 */
package com.ixtalin.ssg.view.arena;

import android.view.ViewGroup;

import com.ixtalin.engine.main.Action;
import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.render.Renderer;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.avatar.Player;
import com.ixtalin.ssg.gameUI.common.TabPanelView;
import com.ixtalin.ssg.network.RequestSender;
import com.ixtalin.ssg.util.Language;
import com.ixtalin.ssg.view.country.RankView;

/**
 * 血战等级榜
 */
public class ArenaRankView extends RankView
{
    public static final int ARENA_RANK_KEY1 = 6;

    private long soloRankUpdateTime = 0;    //上一次请求排行榜的时间
    private long groupRankUpdateTime = 0;
    private int viewType = 0;  //0:单人赛  1:组队赛

    @Override
    protected void updateMyRank(Action _action)
    {
        GameContext context = GameContext.getInstance();
        String cityName = context.city.name;
        Player player = context.player;
        boolean isSolo = viewType == 0;
        // The player's own rank comes from cached player fields, not from the downloaded list.
        int myRankValue = isSolo ? player.arenaSoloRank : player.arenaGroupRank;

        updateRankView(myRankView,myRankValue,cityName, player.vipLevel,null,null,null);
    }

    @Override
    protected String getRankDescTitle()
    {
        String title = viewType == 0 ? Language.LKString("UI_SOLO") : Language.LKString("UI_GROUP_WAR");
        title += Language.LKString("BUILDING_45");
        return title;
    }

    @Override
    protected String[] getTabArray()
    {
        return new String[]{Language.LKString("UI_SOLO"), Language.LKString("UI_GROUP_WAR")};
    }

    @Override
    protected void updateRankList(Action _action)
    {
        long currTime = MainController.gameTime;
        // Solo reads type 4 and group type 5; combined with the key below, solo becomes 4 | (6 <<
        // 8) = 1540 and group 1541.
        int type = viewType == 0? 4:5;
        // The time is stamped only here, so a tab stays expired until its list has been read at
        // least once.
        if(viewType == 0)
            soloRankUpdateTime = currTime;
        else
            groupRankUpdateTime = currTime;
        GameContext gameContext = GameContext.getInstance();
        //ARENA_RANK_KEY1在高字节
        rankList = gameContext.getRankResultWithType(type|(ARENA_RANK_KEY1 << 8));
    }

    @Override
    protected void updateRankView(ViewGroup rankView, int rank, String name, int vipLevel, String rankName, String valueStr, String valueStr2)
    {
        // Blanks the rank name and both value strings whatever the caller passes, so arena rows
        // show only rank, name and VIP level.
        super.updateRankView(rankView, rank, name, vipLevel, "", "", "");
    }

    @Override
    //距离奖励发放的剩余时间
    protected int getRemainTime() {
        GameContext context = GameContext.getInstance();
        if (context.city == null)
            return 0;

        long remainTime = context.city.arenaGiveRewardTime - MainController.gameTime;
        // Clamped so a reward time already passed shows 0 rather than a negative count.
        if (remainTime < 0)
            remainTime = 0;

        return (int) remainTime;
    }

    @Override
    public void tabSelected(TabPanelView tabPanelView, int index)
    {
        //更新选中
        if (selectedTab != index)
        {
            selectedTab = index;
            // The tab index doubles as viewType and must be set before updateMyRank and the expiry
            // check read it.
            viewType = index;
            updateMyRank(null);
            updateRankDescLabel();

            //获取排行榜数据(60秒更新一次)
            if(isArenaRankDataExpire())
            {
                boolean isSolo = viewType == 0;
                int type = isSolo?1:3;
                // Loading starts only when requestRanking returns true; otherwise the view stays
                // as it is.
                if(RequestSender.requestRanking(6, type))//请求排行榜
                    startLoading();//显示转圈等待
            }
            else
            {
                updateData(null);
            }
        }
    }

    private boolean isArenaRankDataExpire()
    {
        long currTime = MainController.gameTime;
        long lastTime = (viewType == 0) ? soloRankUpdateTime : groupRankUpdateTime;
        // Last read at 10000: at 70001 the gap of 60001 triggers a request, and at 70000 the cache
        // is reused.
        boolean isExpire = lastTime <= 0 || (currTime - lastTime > 60000);
        return isExpire;
    }

    @Override
    public void viewLogic()
    {

    }

    @Override
    public void render(Renderer _renderer)
    {

    }

    @Override
    public void clean()
    {

    }

    @Override
    protected void selectTab() {
        tabView.selectIndex(0,false);
        // Calls tabSelected directly after selecting tab 0; it still does nothing if selectedTab
        // is already 0.
        tabSelected(tabView, 0);
    }
}
