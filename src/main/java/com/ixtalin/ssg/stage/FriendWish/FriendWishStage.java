/*
 * Runs the friend-wish screen as a game stage. Entering it turns off MainController's isNeedRender
 * flag and passes a localized string to TDUtil.sendTDData. Leaving restores the flag after the
 * base cleanup. Three friend-wish response actions are forwarded to the FriendWishView built in
 * getDefaultView.
 */
package com.ixtalin.ssg.stage.FriendWish;

import com.ixtalin.engine.main.Action;
import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.Stage;
import com.ixtalin.engine.main.UIView;
import com.ixtalin.ssg.main.GameStage;
import com.ixtalin.ssg.util.Language;
import com.ixtalin.ssg.util.TDUtil;

public class FriendWishStage extends GameStage {
    private FriendWishView wishView;

    @Override
    public void init() {
        MainController.instance().isNeedRender = false;
        TDUtil.sendTDData(Language.LKString("TD_ENTER_FRIENDWISH"));
    }

    @Override
    public void clean() {
        super.clean();
        MainController.instance().isNeedRender = true;
    }

    @Override
    protected UIView getDefaultView() {
        wishView = new FriendWishView();

        return wishView;
    }

    @Override
    public Class<? extends Stage> handleAction(Action action) {
        return null;
    }

    @Override
    public Class<? extends Stage> processResponseAction(Action responseAction) {
        switch (responseAction.actionID) {
            case RESP_ACTION_FRIEND_WISH_LIST_DONE:
                // Depends on getDefaultView having assigned wishView before any response arrives;
                // every case, including unmatched action IDs, returns STAGE_NO_CHANGE.
                wishView.processFriendWishListDone(responseAction);
                break;
            case RESP_ACTION_FRIEND_WISH_ACTION_DONE:
                wishView.processFriendWishActionDone(responseAction);
                break;
            case RESP_ACTION_FRIEND_GET_WISH_REWARD_DONE:
                wishView.processFriendGetWishRewardDone(responseAction);
                break;
        }

        return STAGE_NO_CHANGE;
    }
}
