/*
 * Runs the lottery screen. It creates a LotteryView as its default view, goes back to the previous
 * stage on a back action, and routes server response actions to that view or to the main view.
 * Response handling never changes stage. lotteryView is assigned only in getDefaultView, so the
 * list handlers check it for null.
 */
package com.ixtalin.ssg.stage;

import com.ixtalin.engine.main.Action;
import com.ixtalin.engine.main.Stage;
import com.ixtalin.engine.main.UIView;
import com.ixtalin.ssg.main.GameStage;
import com.ixtalin.ssg.view.chance.LotteryView;

import java.util.List;

public class ChanceStage extends GameStage {

    /**
     * Null until getDefaultView runs; the prize pool, stock list and preview handlers skip their
     * update while it is null.
     */
    private LotteryView lotteryView;

    @Override
    public void init() {

    }

    @Override
    protected UIView getDefaultView() {
        lotteryView = new LotteryView();
        return lotteryView;
    }

    @Override
    public Class<? extends Stage> handleAction(Action action) {
        Class<? extends Stage> nextStage;
        // A back action returns preStage; every other action yields STAGE_NO_CHANGE, keeping this
        // stage active.
        switch (action.actionID) {
            case ACTION_BACK:
                nextStage = preStage;
                break;
            default:
                nextStage = STAGE_NO_CHANGE;
                break;
        }
        return nextStage;
    }

    @Override
    public Class<? extends Stage> stageLogic() {
        // examine and sync status
        needSync();

        // needSync runs before the base logic on each call.
        return super.stageLogic();
    }

    private Class<? extends Stage> processRaffleDone(Action responseAction) {

        // Its returned stage is ignored by processResponseAction.
        lotteryView.processRaffleDone(responseAction);

        return STAGE_NO_CHANGE;
    }

    private Class<? extends Stage> processRaffleResetDone(Action responseAction) {
        // A reset only ends the main view's loading indicator; the lottery view is not touched.
        mainView.stopLoading();
        return STAGE_NO_CHANGE;
    }


    @Override
    public Class<? extends Stage> processResponseAction(Action responseAction) {
        // Each branch falls through to returning STAGE_NO_CHANGE.
        switch (responseAction.actionID) {
            case RESP_ACTION_RAFFLE_DONE:
                processRaffleDone(responseAction);
                break;
            case RESP_ACTION_RAFFLE_RESET_DONE:
                processRaffleResetDone(responseAction);
                break;
            case RESP_ACTION_RAFFLE_AWARD_PRIZE_POOL:
                processItemAwardPrizePoolListDone(responseAction);
                break;
            case RESP_ACTION_RAFFLE_PREVIEW_LIST_DONE:
                processAwardPreviewListDone(responseAction);
                break;
            case RESP_ACTION_DISMISS_OFFICER_DONE:
            case RESP_ACTION_SELL_ITEM_BATCH_DONE:
                // Dismissing an officer and batch selling both just ask the lottery view to
                // refresh its popup.
                lotteryView.requestUpdatePopView();
                break;
            case RESP_ACTION_GET_OFFICER_STOCK_LIST_DONE:
                processOfficerStockListDone(responseAction);
            default:
                break;
        }

        return STAGE_NO_CHANGE;
    }

    private void processItemAwardPrizePoolListDone(Action responseAction) {
        if (lotteryView != null){
            lotteryView.updatePopViewList(responseAction.list);
        }
    }

    private void processOfficerStockListDone(Action responseAction){

        if (lotteryView != null){

            // The stock list arrives in object0 rather than list, so it is cast to a raw List.
            lotteryView.updatePopViewList((List) responseAction.object0);

        }

    }

    private void processAwardPreviewListDone(Action action) {
        if (lotteryView != null) {
            lotteryView.updatePreViewAwardData(action.list);
        }

    }

}
