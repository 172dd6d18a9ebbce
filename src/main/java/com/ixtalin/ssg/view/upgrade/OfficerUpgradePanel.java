package com.ixtalin.ssg.view.upgrade;

import android.view.View;

import com.ixtalin.engine.main.Action;
import com.ixtalin.engine.main.ActionManager;
import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.render.Renderer;
import com.ixtalin.ssg.gameData.avatar.Officer;
import com.ixtalin.ssg.main.GameAction;
import com.ixtalin.ssg.main.GameView;
import com.ixtalin.ssg.network.RequestSender;
import com.ixtalin.ssg.stage.UpgradeStage;

import java.util.List;

/**
 * Base of the full-screen officer upgrade panels (skill, star, transfer). UpgradeView opens one
 * and hides itself; the panel picks officers through OfficerUpgradeSelectView.
 */
public abstract class OfficerUpgradePanel extends GameView {

	/**
	 * The officer stock list. It stays null until UpgradeStage stores the stock list reply.
	 */
	public List<Officer> officers;
	public Officer selectOfficer;
	/**
	 * One of the OfficerUpgradeSelectView.SELECT_VIEW_TYPE_* values of the last selection opened.
	 */
	public int selectViewType;
	public boolean showEffect;
	public OfficerUpgradeSelectView upgradeSelectView;

	private UpgradeView linkedView;

	public void setLinkedView(UpgradeView view) {
		linkedView = view;
	}

	/**
	 * Without a stock list the list is requested first; UpgradeStage then stores it in officers
	 * and calls this again with selectViewType. The selection view covers the screen and this panel
	 * hides until the view is confirmed or closed.
	 */
	public void addOfficerSelectionView(int type) {
		selectViewType = type;
		if (officers == null) {
			if (RequestSender.requestOfficerStockList()) {
				startLoading();
			}
			return;
		}
		if (upgradeSelectView != null) {
			upgradeSelectView.removeFromSuperView();
		}
		final OfficerUpgradeSelectView selectView = new OfficerUpgradeSelectView(type, getOfficerSelectionViewOfficers(), this);
		upgradeSelectView = selectView;
		selectView.selectOfficer(getOfficerSelectionViewSelectedOfficer());
		MainController.runOnUiThread(new Runnable() {
			public void run() {
				MainController.mainView.addView(selectView, -1, -1);
			}
		});
		setVisibility(View.GONE);
	}

	/**
	 * Back from the panel shows UpgradeView again, or returns to the stage that opened the upgrade
	 * screen on a preset tab.
	 */
	@Override
	public void closeView(View view) {
		super.closeView(view);
		if (UpgradeStage.tabViewBackToStage) {
			ActionManager.addAction(GameAction.ACTION_STAGE_BACK);
		} else if (linkedView != null) {
			linkedView.setVisibility(View.VISIBLE);
			MainController.instance().getCurrentStage().mainView = linkedView;
		}
	}

	public abstract void confirmSelectOfficer(View view, List<Officer> list);

	public abstract void updateByResponseDone(Action responseAction);

	public Officer getOfficerSelectionViewSelectedOfficer() {
		return selectOfficer;
	}

	public List<Officer> getOfficerSelectionViewOfficers() {
		return officers;
	}

	public View getSelectedOfficerButton() {
		return null;
	}

	public View getConfirmUpgradeButton() {
		return null;
	}

	public View getOfficerView() {
		return upgradeSelectView == null ? null : upgradeSelectView.getOfficerView();
	}

	public View getConfirmButton() {
		return upgradeSelectView == null ? null : upgradeSelectView.getConfirmButton();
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
