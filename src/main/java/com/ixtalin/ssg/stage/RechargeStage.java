/*
 * Runs the recharge screen. getDefaultView picks one of three views from the static defaultTab and
 * the isShowNewRecharge flag in GameContext, viewWillAppear asks the server for the pay list when
 * tab 0 is shown, and processResponseAction feeds the product list or payment result back into
 * whichever view was built. The views sit in static fields, so each response handler reaches the
 * view made by the latest getDefaultView call and chooses between them with the same
 * isShowNewRecharge test. defaultTab is static and keeps its value across visits until
 * setDefaultTab or setRechargeViewType changes it.
 */
package com.ixtalin.ssg.stage;

import com.ixtalin.engine.main.Action;
import com.ixtalin.engine.main.Stage;
import com.ixtalin.engine.main.UIView;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.chat.ChatManager;
import com.ixtalin.ssg.gameData.pay.ProductData;
import com.ixtalin.ssg.gameUI.common.AlertView;
import com.ixtalin.ssg.main.GameStage;
import com.ixtalin.ssg.main.GameView;
import com.ixtalin.ssg.main.SettingManager;
import com.ixtalin.ssg.network.RequestSender;
import com.ixtalin.ssg.util.Language;
import com.ixtalin.ssg.view.Vip.VipView;
import com.ixtalin.ssg.view.recharge.RechargeNewView;
import com.ixtalin.ssg.view.recharge.RechargeView;

import java.util.ArrayList;

public class RechargeStage extends GameStage {
    public final static int MAX_BUY_GEM_COUNT = 8000;
    /**
     * 0 selects the recharge views and 1 selects VipView; any other value also builds a recharge
     * view, is passed to selectTab on RechargeView, and skips the pay-list request in
     * viewWillAppear.
     */
    static int defaultTab = 0;

    public static void setDefaultTab(int tab) {
        defaultTab = tab;
    }

    @Override
    public void init() {

    }

    @Override
    public Class<? extends Stage> handleAction(Action action) {
        Class<? extends Stage> nextStage = STAGE_NO_CHANGE;
        switch (action.actionID) {
            case ACTION_RECHARGE_PAY: {
                doRequestPurchase(action);
                break;
            }
            default:
                // Every action other than a pay request calls needSync on the base stage; the
                // stage itself never changes from here.
                super.needSync();
                break;
        }
        return nextStage;
    }

    private void doRequestPurchase(Action action) {
    }

    private void doPurchaseByCheatCode(String productID) {

        System.out.println("productID" + productID);
        String cheat = null;
        if (productID.endsWith("small")) {
            cheat = "ccgem 100";
        } else if (productID.endsWith("medium")) {
            cheat = "ccgem 600";
        } else if (productID.endsWith("big")) {
            cheat = "ccgem 1300";
        }
        if (cheat != null) {
            ChatManager chat = ChatManager.getInstance();
            chat.sendChat(cheat);
        }
    }

    static RechargeNewView rechargeNewView;
    static RechargeView rechargeView;
    static VipView vipView;

    @Override
    protected UIView getDefaultView() {
        GameView mainView;
        // The VIP tab is tested first, so defaultTab 1 gives VipView whatever isShowNewRecharge
        // says.
        if (defaultTab == 1) {
            vipView = new VipView();
            mainView = vipView;
        } else if (GameContext.getInstance().isShowNewRecharge) {
            // RechargeNewView gets no selectTab call, so defaultTab has no effect on which tab it
            // opens.
            rechargeNewView = new RechargeNewView(null);
            mainView = rechargeNewView;
        } else {
            rechargeView = new RechargeView();
            rechargeView.selectTab(defaultTab);
            mainView = rechargeView;
        }
        return mainView;
    }

    @Override
    public void viewWillAppear() {

        // Only tab 0 loads products; with tab 1 the VIP view appears with no pay-list request and
        // no loading indicator.
        if (defaultTab == 0) {
            doRequestPayList();
        }

        super.viewWillAppear();
    }

    /**
     * Uses the product list cached in GameContext when it holds at least one entry; otherwise it
     * requests the list and shows loading, or alerts when the request cannot be sent.
     */
    private void doRequestProductList() {
        ArrayList<ProductData> array = GameContext.getInstance().getProductList();
        if (array != null && array.size() > 0) {
            updateProductList();
        } else {
            boolean canSend = RequestSender.requestProductList();
            if (canSend) {
                mainView.startLoading(Language.LKString("LOADING_PRODUCT_LIST"));
            } else {
                AlertView.showAlert(Language.LKString("ERROR_CONNECT_SERVER"));
            }
        }
    }

    private void doRequestUjPayList() {
        boolean canSend = RequestSender.requestUjPayList();
        if (canSend) {
            mainView.startLoading(Language.LKString("LOADING_PRODUCT_LIST"));
        } else {
            AlertView.showAlert(Language.LKString("ERROR_CONNECT_SERVER"));
        }
    }

    private void doRequestPayList() {

        // The channel from SettingManager selects which pay list the server returns.
        int channel = SettingManager.getInstance().channel;
        boolean canSend = RequestSender.requestPayList(channel);
        // When the request cannot be sent, the user sees a connection alert and no loading
        // indicator is started.
        if (canSend) {
            mainView.startLoading(Language.LKString("LOADING_PRODUCT_LIST"));
        } else {
            AlertView.showAlert(Language.LKString("ERROR_CONNECT_SERVER"));
        }

    }

    private void updateProductList() {
        ArrayList<ProductData> productArray = GameContext.getInstance().getProductList();

        // A null or empty list means recharge is not open: the alert is shown and loading stops
        // without touching either view, which keeps its earlier contents.
        if (productArray == null || productArray.size() == 0) {
            AlertView.showAlert(Language.LKString("RECHARGE_NOT_OPEN"));
            mainView.stopLoading();
            return;

        }

        // Uses the same test as getDefaultView so the list reaches the view built there.
        if (GameContext.getInstance().isShowNewRecharge) {
            rechargeNewView.setupWithProductList(productArray);
        } else {
            rechargeView.setupWithProductList(productArray);
        }

        mainView.stopLoading();
    }

    @Override
    public Class<? extends Stage> processResponseAction(Action responseAction) {
        Class<? extends Stage> nextStage;

        switch (responseAction.actionID) {
            // The pay-list, UJ and UMI list responses all end in updateProductList, which reads
            // the list from GameContext rather than from the response itself.
            case RESP_ACTION_RECHARGE_PAY_LIST: {
                nextStage = processProductListDone(responseAction);
                break;
            }
            case RESP_ACTION_RECHARGE_PAY_DONE: {
                nextStage = processPayDone(responseAction);
                break;
            }
            case RESP_ACTION_UJ_PAY_LIST_DONE: {
                nextStage = processUjPayListDone(responseAction);
                break;
            }
            case RESP_ACTION_UMI_PAY_LIST_DONE: {
                nextStage = processUmiPayListDone(responseAction);
                break;
            }
            case RESP_ACTION_UJ_PAY_DONE: {
                nextStage = processUjPayDone(responseAction);
                break;
            }
            case RESP_ACTION_PREPAYMENT: {
                nextStage = processPrepayment(responseAction);
                break;
            }
            default:
                nextStage = STAGE_NO_CHANGE;
                break;
        }
        return nextStage;
    }

    /**
     * The time value from the response is handed to doYmfxBuy on whichever recharge view matches
     * isShowNewRecharge.
     */
    private Class<? extends Stage> processPrepayment(Action responseAction) {

        if (GameContext.getInstance().isShowNewRecharge) {
            rechargeNewView.doYmfxBuy(responseAction.time);
        } else {
            rechargeView.doYmfxBuy(responseAction.time);
        }

        return STAGE_NO_CHANGE;
    }

    private Class<? extends Stage> processProductListDone(Action responseAction) {

        updateProductList();

        return Stage.STAGE_NO_CHANGE;
    }

    private Class<? extends Stage> processPayDone(Action responseAction) {
        // Loading stops and a success alert is shown before any pending receipt is handled.
        mainView.stopLoading();

        // 提示充值成功
        AlertView.showAlert(Language.LKString("PURCHASE_SUCCESS"), 4);

        if (hasPendingReceipt)
            processPendingReceipt();
        return Stage.STAGE_NO_CHANGE;
    }

    private Class<? extends Stage> processUjPayListDone(Action responseAction) {

        updateProductList();

        return Stage.STAGE_NO_CHANGE;
    }

    private Class<? extends Stage> processUmiPayListDone(Action responseAction) {

        updateProductList();

        return Stage.STAGE_NO_CHANGE;
    }

    private Class<? extends Stage> processUjPayDone(Action responseAction) {

        mainView.stopLoading();

        // 提示充值成功
        AlertView.showAlert(Language.LKString("UJ_PAY_SUCCESS"), 4);

        rechargeView.updateGem();

        return Stage.STAGE_NO_CHANGE;
    }

    private void processPendingReceipt() {
    }

    /**
     * Checked after each successful pay response; when true, processPendingReceipt runs next.
     */
    boolean hasPendingReceipt;
    String paymentProductID;
    ArrayList pendingReceiptArray;

    /**
     * Returns false and shows a connection alert when the verification request cannot be sent;
     * true means only that the request went out, not that the payment was confirmed.
     */
    public static boolean verifyPayment(String data, String signature) {
        String receiptData = "";
        String iccid = "";
        boolean canSend = RequestSender.requestVerifyPayment(receiptData, iccid);
        if (!canSend) {
            AlertView.showAlert(Language.LKString("ERROR_CONNECT_SERVER"));
            return false;
        }
        return true;
    }

    /**
     * Whatever the argument, sets defaultTab to 1 so the next getDefaultView builds VipView and
     * viewWillAppear skips the pay-list request.
     */
    public static void setRechargeViewType(String typevip) {
        setDefaultTab(1);
    }
}
