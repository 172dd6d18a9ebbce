/*
 * Builds a new VipView as its screen each time getDefaultView runs, also storing it in a static
 * field; handleAction returns null for every action.
 */
package com.ixtalin.ssg.stage;

import com.ixtalin.engine.main.Action;
import com.ixtalin.engine.main.Stage;
import com.ixtalin.engine.main.UIView;
import com.ixtalin.ssg.main.GameStage;
import com.ixtalin.ssg.main.GameView;
import com.ixtalin.ssg.view.Vip.VipView;

public class VipStage extends GameStage {
    @Override
    public void init() {

    }

    static VipView vipView;

    @Override
    protected UIView getDefaultView() {
        GameView mainView;
        vipView = new VipView();
        mainView = vipView;
        return mainView;
    }

    @Override
    public Class<? extends Stage> handleAction(Action action) {
        return null;
    }

}
