/*
 * Runs the resource store screen. getDefaultView builds a StoreView and asks the server for the
 * store list. handleAction turns user actions into requests for the region list, a purchase or an
 * item use. processResponseAction sends server replies back into that view. Every path stays on
 * this stage except ACTION_BACK. The storeView field is shared by these methods, and the response
 * handlers use it, so getDefaultView must have run before any reply arrives.
 */
package com.ixtalin.ssg.stage;

import com.ixtalin.engine.main.Action;
import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.Stage;
import com.ixtalin.engine.main.UIView;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.main.GameAction;
import com.ixtalin.ssg.main.GameStage;
import com.ixtalin.ssg.network.RequestSender;
import com.ixtalin.ssg.util.Language;
import com.ixtalin.ssg.view.resource.StoreView;
import com.ixtalin.ssg.view.shop.ItemLogicUtil;

/**
 * 展示可购买资源列表
 */
public class ResourceStage extends GameStage {

    /**
     * Holds a tab index to preselect, with -1 meaning none. It is used only once, when the store
     * list arrives, and then reset, so later list updates leave the user's chosen tab alone.
     */
    public static int defaultTab = -1;

    /**
     * Set in getDefaultView. The response handlers dereference it without a null check.
     */
    StoreView storeView;

    @Override
    public void init() {

    }

    @Override
    public UIView getDefaultView() {
        storeView = new StoreView();
        storeView.viewWillShow();

        // The spinner starts only when requestStoreList returns true. If that request is not sent,
        // no reply will come to stop the loading.
        if (RequestSender.requestStoreList()) {
            storeView.startLoading();
        }
        return storeView;
    }

    @Override
    public Class<? extends Stage> stageLogic() {
        // Calls needSync on every logic pass before the base stage logic runs.
        needSync();
        return super.stageLogic();
    }

    @Override
    public Class<? extends Stage> handleAction(Action action) {
        Class<? extends Stage> nextStage = null;

        switch (action.actionID) {

            case ACTION_BACK:
                // Returns to whichever stage GameContext recorded as buildingBackStage.
                nextStage = GameContext.getInstance().buildingBackStage;
                break;
            case ACTION_REGION_LIST:
                nextStage = doActionRequestRegionList(action);
                break;
            case ACTION_BUY_ITEM:
                nextStage = requestForBuy(action);
                break;
            case ACTION_USE_ITEM:
                nextStage = requestForUse(action);
                break;
            default:
                nextStage = STAGE_NO_CHANGE;
        }
        return nextStage;
    }

    private Class<? extends Stage> doActionRequestRegionList(Action action) {
        boolean canSend = RequestSender.requestRegionList();
        if (canSend) {
            // This spinner is stopped in processRegionList when the region list reply arrives.
            mainView.startLoading(Language.LKString("LOADING"), true);
        }
        return STAGE_NO_CHANGE;
    }

    private Class<? extends Stage> requestForBuy(Action action) {
        if (action == null) {
            return STAGE_NO_CHANGE;
        }
        // int0 carries the item ID and int1 the quantity to buy.
        int itemID = action.int0;
        int count = action.int1;

        ItemLogicUtil.requestBuyWithView(mainView, itemID, count);
        return STAGE_NO_CHANGE;
    }

    private Class<? extends Stage> requestForUse(Action action) {
        if (action == null) {
            return STAGE_NO_CHANGE;
        }
        // int1 is the bag slot, int2 the new icon and string0 the new name. The call passes 0 as
        // its second argument.
        int bagPos = action.int1;
        int newIcon = action.int2;
        String newName = action.string0;

        ItemLogicUtil.requestUseWithView(mainView, bagPos, 0, newName, newIcon);
        return STAGE_NO_CHANGE;
    }

    @Override
    public Class<? extends Stage> processResponseAction(Action responseAction) {
        switch (responseAction.actionID) {
            case RESP_ACTION_REGION_LIST_DONE:
                return processRegionList(responseAction);
            case RESP_ACTION_BUY_DONE:
                return processBuyItemDone(responseAction);
            case RESP_ACTION_REFRESH_STOREHOUSE:
                return processRefresh(responseAction);
            case RESP_ACTION_RAFFLE_DONE:
                // Raffle, preview and batch-sell replies go straight to the view and then fall
                // through to STAGE_NO_CHANGE.
                storeView.processRaffleDone(responseAction);
                break;
            case RESP_ACTION_RAFFLE_PREVIEW_LIST_DONE:
                storeView.processAwardPreviewListDone(responseAction);
                break;
            case RESP_ACTION_STORE_LIST_DONE:
                processStoreListDone(responseAction);
                break;
            case RESP_ACTION_SELL_ITEM_BATCH_DONE:
                storeView.processSellItemBatchDone(responseAction);
                break;
            default:
                break;
        }

        return STAGE_NO_CHANGE;
    }

    private void processStoreListDone(Action responseAction) {
        storeView.updateItemData(responseAction);
        // With defaultTab = 2, tab 2 is selected after the items load and defaultTab goes back to
        // -1.
        if (defaultTab != -1) {// 需要选中页签
            storeView.selectTab(defaultTab);
            defaultTab = -1;
        }

    }

    private Class<? extends Stage> processBuyItemDone(Action responseAction) {
        // Handles a finished purchase the same way processRefresh handles a refresh: stop the
        // spinner, then update item counts and resource totals.
        mainView.stopLoading();
        storeView.updateContextViewCount();
        storeView.updateResource();
        return STAGE_NO_CHANGE;
    }

    private Class<? extends Stage> processRefresh(Action responceAction) {
        mainView.stopLoading();
        storeView.updateContextViewCount();
        storeView.updateResource();
        return STAGE_NO_CHANGE;
    }

    private Class<? extends Stage> processRegionList(Action responceAction) {
        // Runs the region selection on the UI thread. It casts mainView to StoreView, so the main
        // view must be the store view.
        MainController.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                StoreView view = (StoreView) mainView;
                mainView.stopLoading();
                view.doSelectRegion();
            }
        });
        return STAGE_NO_CHANGE;

    }
}
