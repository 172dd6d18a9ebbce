/*
 * Hosts the equipment upgrade screen as two tabs, an enhance panel and a rebuild panel, shown
 * under a city resource label; the active panel is held in contentView. The constructor builds the
 * label and the tab bar, then selectTabIndexByViewType picks a tab, and the tab bar reports that
 * choice back through tabSelected. tabSelected swaps in the new panel, rebuilds the resource label
 * for that tab, writes the matching view type into UpgradeView.tapindex and carries the selected
 * item across. Upgrade results arrive through updateContentView and the two special-upgrade
 * methods, and closeView either reveals the sibling UpgradeView or queues a stage-back action.
 */
package com.ixtalin.ssg.view.upgrade;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ixtalin.engine.main.ActionManager;
import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.render.Renderer;
import com.ixtalin.engine.util.LogUtil;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.ssg.gameData.DesignData;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.battle.CampaignInfo;
import com.ixtalin.ssg.gameData.city.CityData;
import com.ixtalin.ssg.gameData.city.CityResource;
import com.ixtalin.ssg.gameData.item.Item;
import com.ixtalin.ssg.gameData.item.PlayerItem;
import com.ixtalin.ssg.gameData.taskforce.Power;
import com.ixtalin.ssg.gameUI.common.CityResourceLabel;
import com.ixtalin.ssg.gameUI.common.ResourceItem;
import com.ixtalin.ssg.gameUI.common.TabPanelView;
import com.ixtalin.ssg.gameUI.common.TabPanelViewListener;
import com.ixtalin.ssg.gameUI.tutorial.TutorialsManager;
import com.ixtalin.ssg.main.GameAction;
import com.ixtalin.ssg.main.GameView;
import com.ixtalin.ssg.stage.UpgradeStage;
import com.ixtalin.ssg.util.Language;
import com.ixtalin.ssg.view.ActionConfirmView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ItemUpgradeMainView extends GameView implements View.OnClickListener, TabPanelViewListener {

    /**
     * The panel of the selected tab. It is null before the first tab is picked and after
     * closeView, so the methods below check it before use.
     */
    public ItemUpgradePanel contentView;
    private CityResourceLabel cityResourceLabel;
    private ResourceItem stoneView;
    private TabPanelView tabView;
    /**
     * Id given to every resource label built here. Views laid out relative to it, such as the
     * stone counter, keep their anchor when the label is rebuilt.
     */
    public static final int CITY_RESOURCE_LABEL_VIEWID = 44033;
    /**
     * Id of the multi-lock result overlay. The two special-upgrade methods call findViewById with
     * it to tell whether that overlay is showing.
     */
    public static final int MULTI_SPECIAL_VIEWID = 44034;
    /**
     * Sibling view that is hidden while a tab is chosen and made visible again by closeView on its
     * ordinary close path.
     */
    private final UpgradeView upgradeView;

    public ItemUpgradeMainView(int viewType, UpgradeView upgradeView) {
        this.upgradeView = upgradeView;
        this.hasBottomView = false;
        this.noTitleHeight = this.Scale2x(40);
        initWithTitle(null, false, true, false);

        // The label must exist before a tab is chosen, because tabSelected calls
        // updateResourceLabel, which starts by removing the current label. The tab view in turn
        // must exist before selectTabIndexByViewType uses it.
        this.addResourceLabel();
        this.addTabView();
        this.selectTabIndexByViewType(viewType);
    }

    /**
     * Maps a view type to a tab: type 4 and any unlisted type give tab 0, and type 5 gives tab 1.
     * For example, viewType 5 with the rebuild gate open yields tabIndex 1, and tabSelected then
     * sets UpgradeView.tapindex back to 5.
     */
    public void selectTabIndexByViewType(int viewType) {
        this.upgradeView.setVisibility(GONE);
        int tabIndex = 0;
        switch (viewType) {
            case 4:
                tabIndex = 0;
                break;
            case 5:
                // 重铸功能，引导开解后在开启
                if (GameContext.getInstance().pointsBattleStatus.getPointsBattleStatus(100708) <= 0 && TutorialsManager.getInstance().isEnableTutorials) {
                    CampaignInfo ci = DesignData.getInstance().getCampaignInfoByID(100708);
                    String campaignLabel = String.valueOf(100708);
                    if (ci != null) {
                        // The label is the chapter and part joined by a dash, so chapter 3 part 2
                        // gives "3-2". Without campaign info, the campaign id text is used as is.
                        campaignLabel = new StringBuilder(ci.getChapter() + "").append("-").append(ci.getPart() + "").toString();
                    }
                    String ordinaryStr = Language.LKString("NOTICE_CAMPAIGN_FUNCTION_UNLOCK");
                    String desc = String.format(ordinaryStr, campaignLabel);
                    ActionConfirmView.showConfirmView(MainController.instance().getCurrentView(), Language.LKString("UI_UPGRADE_ITEM_TITLE3"), desc, this, "", 128);
                    return;
                }
                tabIndex = 1;
                break;
        }
        // The reset to -1 without notification comes first, so the tab chosen next is picked from
        // a cleared state even when it is the one already shown.
        tabView.selectIndex(-1, false);  
        tabView.selectIndex(tabIndex, true);
    }

    @Override
    public void viewLogic() {

    }

    @SuppressWarnings("unchecked")
    private void addTabView() {
        GameContext ctx = GameContext.getInstance();
        // Tab 1 is added only when the rebuild flag in the game context is set, so the tab bar has
        // one or two entries.
        List array = new ArrayList<String>(2);
        array.add(Language.LKString("UI_UPGRADE_ITEM_TITLE1"));
        if (ctx.upgradeItemRebuild) {
            array.add(Language.LKString("UI_UPGRADE_ITEM_TITLE3"));
        }
        tabView = new TabPanelView((String[]) array.toArray(new String[0]));
        tabView.setDelegate(this);
        // The bar starts with no tab selected; the constructor picks one afterwards.
        tabView.selectIndex(-1, false);
        // Hides tab 1 under the same campaign and tutorial condition that selectTabIndexByViewType
        // checks for view type 5.
        if (GameContext.getInstance().pointsBattleStatus.getPointsBattleStatus(100708) <= 0 && TutorialsManager.getInstance().isEnableTutorials) {
            tabView.setTabHidden(1, true);
        }
        RelativeLayout.LayoutParams tabRect = ViewHelper.getParams2(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, this.Scale2x(8), 0, 0, -10, new int[] { RelativeLayout.ALIGN_BOTTOM, 3841 });
        this.addView(tabView, tabRect);
    }

    public void render(Renderer renderer) {

    }

    public void clean() {

    }

    private void addStoneView() {
        // The counter sits left of the resource label and is aligned to its bottom, using the
        // label's fixed id as the anchor.
        RelativeLayout.LayoutParams viewRect = ViewHelper.getParams2(this.Scale2x(50), this.Scale2x(24), 0, 0, 0, 0, new int[] { RelativeLayout.LEFT_OF, CITY_RESOURCE_LABEL_VIEWID, RelativeLayout.ALIGN_BOTTOM, CITY_RESOURCE_LABEL_VIEWID });
        this.stoneView = new ResourceItem("icon-douban.png", "100");
        this.addView(stoneView, viewRect);
        this.stoneView.setVisibility(GONE);
        this.stoneView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
    }

    /**
     * When the city or its resource is missing, an empty CityResource is shown instead, so a label
     * is always built. The type 12 here matches what tab 0 later requests.
     */
    private void addResourceLabel() {
        RelativeLayout.LayoutParams viewRect = ViewHelper.getParams2(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, 0, this.Scale2x(40), this.Scale2x(10), 0, new int[] { RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.NO_ID });
        CityResource resource = null;
        CityData city = GameContext.getInstance().city;
        if (city != null) {
            resource = city.cityResource;
        }
        if (resource == null) {
            resource = new CityResource();
        }
        this.cityResourceLabel = CityResourceLabel.initWithResource(resource, 12);
        this.cityResourceLabel.setId(CITY_RESOURCE_LABEL_VIEWID);
        this.addView(cityResourceLabel, viewRect);
    }

    /**
     * Replaces the label rather than updating it, because the type is only given when a label is
     * created. The new label takes the same id and layout, so anchors to it still resolve. Tab 0
     * passes 12 and tab 1 passes 20.
     */
    public void updateResourceLabel(int type) {
        this.cityResourceLabel.removeFromSuperView();
        RelativeLayout.LayoutParams viewRect = ViewHelper.getParams2(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, 0, this.Scale2x(40), this.Scale2x(10), 0, new int[] { RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.NO_ID });
        CityResource resource = null;
        CityData city = GameContext.getInstance().city;
        if (city != null) {
            resource = city.cityResource;
        }
        if (resource == null) {
            resource = new CityResource();
        }
        this.cityResourceLabel = CityResourceLabel.initWithResource(resource, type);
        this.cityResourceLabel.setId(CITY_RESOURCE_LABEL_VIEWID);
        this.addView(cityResourceLabel, viewRect);
        this.cityResourceLabel.invalidate();

    }

    @Override
    public void tabSelected(TabPanelView tabPanelView, int index) {
        // Each new panel reuses the layout params of mainContentView, so it fills the same region
        // as the content area.
        ViewGroup.LayoutParams params = mainContentView.getLayoutParams();
        PlayerItem old = null;
        // 切换页面,将展开的选择view删除
        if (this.contentView != null) {
            // The expanded selection view is removed before the panel itself. The selected item is
            // read from the old panel before that panel is replaced.
            this.contentView.removeSelectView();
            this.contentView.removeFromSuperView();
            old = contentView.selectItem;
        }
        switch (index) {
            case 0:
                // 强化
                contentView = new ItemEnhanceView();
                updateResourceLabel(12);
                UpgradeView.tapindex = 4;
                break;
            case 1:
                // 重铸
                contentView = new ItemUpgradeSpecialView();
                updateResourceLabel(20);
                UpgradeView.tapindex = 5;
                break;
            // Any index other than 0 or 1 returns here, after the old panel has already been taken
            // off screen.
            default:
                return;
        }
        // 切换页面，保持选择装备
        if (old != null && old.itemID != 0) {
            contentView.selectItem = old;
            contentView.itemUpgradeSelectViewSelectBack(old);
        }
        contentView.setLayoutParams(params);
        this.addView(contentView);
    }

    /**
     * Back handling is checked in order. First, an open selection view is closed and the panel
     * stays. Otherwise, when UpgradeStage.tabViewBackToStage is set, the panel and all children
     * are dropped and ACTION_STAGE_BACK is queued. In the remaining case the panel is dropped and
     * upgradeView is shown in place of this view.
     */
    @Override
    public void closeView(View view) {
        // 先处理放大装备详情后按返回
        if (contentView != null && contentView.isShowSelectItemView) {
            contentView.removeSelectView();
        }
        else if (UpgradeStage.tabViewBackToStage) {
            // Logs the panel state before leaving for the stage.
            if (contentView == null) {
                LogUtil.error("this.contentView == null");
            }
            else {
                LogUtil.error("this.contentView == " + contentView.getId());
            }
            LogUtil.error("UpgradeStage.tabViewBackToStage");
            if (contentView != null) {
                contentView.removeFromSuperView();
            }
            contentView=null;
            this.setVisibility(View.GONE);
            // Removing all children also drops the tab bar and the resource label from this view.
            this.removeAllViews();
            ActionManager.addAction(GameAction.ACTION_STAGE_BACK);
        }
        else {
            if (contentView != null) {
                contentView.removeFromSuperView();
            }
            contentView = null;
            this.setVisibility(View.GONE);
            upgradeView.setVisibility(VISIBLE);
        }
    }

    /**
     * Shows the bag count of one fixed item id in the stone counter built by addStoneView.
     */
    public void updateStoneView() {
        GameContext ctx = GameContext.getInstance();
        int stoneCount = ctx.getItemCount(21097);
        this.stoneView.setText(String.valueOf(stoneCount));
    }

    public void updateindex() {
    }

    /**
     * update by item enhance
     * @param hasActvity
     */
    public void updateContentView(boolean hasActvity) {
        // Runs only when an item is selected. The old PlayerItem still holds the pre-upgrade level
        // and perfectValue, while a fresh copy is fetched from the context by bag position and
        // officer id. Powers of kinds 2, 1 and 6 are computed for both with the same last
        // argument, and their differences are passed to the panel. For example, an old hp power of
        // 500 and a new one of 540 give an hpDiff of 40.
        if (contentView != null && contentView.selectItem != null) {
            PlayerItem old = contentView.selectItem;
            GameContext ctx = GameContext.getInstance();
            PlayerItem current = ctx.getItemBySlot(old.bagPos, old.officerID);
            // hp
            int oldPerfectValue = old.perfectValue;
            int oldLevel = old.level;
            Item oldItem = old.getItem();
            int oldGrade = oldItem.grade;
            int hp1 = oldItem.getItemPower(2, oldLevel, oldPerfectValue, 88);
            int damage1 = oldItem.getItemPower(1, oldLevel, oldPerfectValue, 88);
            int damageCar1 = oldItem.getItemPower(6, oldLevel, oldPerfectValue, 88);
            // update content view
            int level = current.level;
            int perfectValue = current.perfectValue;
            Item newItem = current.getItem();
            int grade = newItem.grade;
            grade = grade - oldGrade;
            contentView.hpDiff = newItem.getItemPower(2, level, perfectValue, 88) - hp1;
            contentView.damageDiff = newItem.getItemPower(1, level, perfectValue, 88) - damage1;
            contentView.damageCarDiff = newItem.getItemPower(6, level, perfectValue, 88) - damageCar1;
            // The effect plays when the level rose or the grade went up. Here grade holds new
            // minus old, so level 5 to 5 with grade 3 to 4 gives 1 and still shows the effect.
            contentView.showEffectView = (old.level < current.level) || grade >0;
            contentView.updateSelectedItem(current);
            contentView.updateWithSelectItem(hasActvity);

        }
    }

    /**
     * 洗练成功刷新界面
     */
    public void updateContentViewBySpecialUpgrade(PlayerItem item, Map<Integer, List<Power>> powerDic, List<Integer> lockedIndexs) {
        // Acts only while the rebuild panel is active; when another panel is showing, the result
        // is ignored.
        if (this.contentView != null && this.contentView instanceof ItemUpgradeSpecialView) {
            ItemUpgradeSpecialView sview = (ItemUpgradeSpecialView) this.contentView;
            // More than one entry in powerDic takes the multi-lock path. The full-size overlay is
            // created once from the panel's old item and tagged with MULTI_SPECIAL_VIEWID. Later
            // results update that same overlay, keeping the item it already holds.
            if (powerDic.size() > 1) {// 多重属性锁
                ItemMultiSpecialView targetView = ((ItemMultiSpecialView) findViewById(MULTI_SPECIAL_VIEWID));
                if (targetView == null) {
                    PlayerItem oldItem = sview.getOldItem();
                    targetView = new ItemMultiSpecialView(oldItem, powerDic, lockedIndexs);
                    this.addView(targetView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    targetView.setId(MULTI_SPECIAL_VIEWID);
                }
                else {
                    targetView.update(targetView.GetPlayerItem(), powerDic, lockedIndexs);
                }
            }
            else {// 单独属性锁
                // A single result goes straight to the rebuild panel along with the locked
                // indexes.
                sview.updateBySpecialUpgrade(item, lockedIndexs);
            }
        }
    }

    /**
     * 洗练完成，根据保留与放弃刷新界面
     */
    public void processConfirmSpecialDone(PlayerItem item, List<Integer> lockIds) {
        // Whether the overlay is present decides the path. In both overlay branches the lock ids
        // are stored as its tag before it is removed, and then the panel reselects the item.
        ItemMultiSpecialView multiSpecialView = ((ItemMultiSpecialView) findViewById(MULTI_SPECIAL_VIEWID));
        if (multiSpecialView != null) {// 多重属性锁
            // Keeping only clears the flag, while discarding also sets isNeedshowKeep on the
            // rebuild panel before the reselect.
            if (multiSpecialView.keeping) {// 已选保留
                multiSpecialView.keeping = false;
                multiSpecialView.setTag(lockIds);
                multiSpecialView.removeFromSuperView();
                contentView.itemUpgradeSelectViewSelectBack(item);
            }
            else {// 已选放弃
                multiSpecialView.setTag(lockIds);
                multiSpecialView.removeFromSuperView();
                ((ItemUpgradeSpecialView) contentView).isNeedshowKeep = true;
                contentView.itemUpgradeSelectViewSelectBack(item);
            }
        }
        else {// 单独属性锁
            // Without the overlay, the item is reselected first and then the panel's keep step
            // runs.
            contentView.itemUpgradeSelectViewSelectBack(item);
            contentView.itemUpgradeSelectViewKeep();
        }
    }

    @Override
    public void removeView(View view) {
        super.removeView(view);
    }

    @Override
    public void updateResource() {
        // Refreshes the existing label in place, unlike updateResourceLabel, which rebuilds it.
        // With no city, nothing changes.
        GameContext ctx = GameContext.getInstance();
        if (ctx.city != null) {
            this.cityResourceLabel.updateInfo(ctx.city.cityResource);
        }
    }

    /**
     * Each getter returns null unless the panel of its own tab is active. This one and the next
     * four need the enhance panel.
     */
    public View getItemSelectButton() {
        if (contentView == null || !(contentView instanceof ItemEnhanceView)) {
            return null;
        }
        return ((ItemEnhanceView) contentView).getItemSelectButton();
    }

    public View getItemConfirmButton() {
        if (contentView == null || !(contentView instanceof ItemEnhanceView)) {
            return null;
        }
        return ((ItemEnhanceView) contentView).getItemConfirmButton();
    }

    public View getUpgradeConfirmButton() {
        if (contentView == null || !(contentView instanceof ItemEnhanceView)) {
            return null;
        }
        return ((ItemEnhanceView) contentView).getUpgradeConfirmButton();
    }

    public View getItemView(int index) {
        if (contentView == null || !(contentView instanceof ItemEnhanceView)) {
            return null;
        }
        return ((ItemEnhanceView) contentView).getItemView(index);
    }

    public View getPerfectExpBar() {
        if (contentView == null || !(contentView instanceof ItemEnhanceView)) {
            return null;
        }
        return ((ItemEnhanceView) contentView).getPerfectExpBar();
    }

    /**
     * From here on, the five getters reach into the rebuild panel and return null while the
     * enhance panel is showing or no panel exists.
     */
    public View getSpecialSelectItemView() {
        if (contentView == null || !(contentView instanceof ItemUpgradeSpecialView)) {
            return null;
        }
        return ((ItemUpgradeSpecialView) contentView).getItemView();
    }

    public View getSpecialItemView(int index) {
        if (contentView == null || !(contentView instanceof ItemUpgradeSpecialView)) {
            return null;
        }
        return ((ItemUpgradeSpecialView) contentView).getItemView(index);
    }

    public View getSpecialConfirmButton() {
        if (contentView == null || !(contentView instanceof ItemUpgradeSpecialView)) {
            return null;
        }
        return ((ItemUpgradeSpecialView) contentView).getItemConfirmButton();
    }

    public View getSpecialXilianButton() {
        if (contentView == null || !(contentView instanceof ItemUpgradeSpecialView)) {
            return null;
        }
        return ((ItemUpgradeSpecialView) contentView).getXilianButton();
    }

    public View getSpecialXilianStoneButton() {
        if (contentView == null || !(contentView instanceof ItemUpgradeSpecialView)) {
            return null;
        }
        return ((ItemUpgradeSpecialView) contentView).getXilianStoneButton();
    }

}
