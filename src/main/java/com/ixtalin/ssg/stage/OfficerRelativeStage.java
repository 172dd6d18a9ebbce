/*
 * Builds the officer view on the tab chosen in defaultTab and forwards each recognised response
 * action to that view's matching handler, never changing stage.
 */
package com.ixtalin.ssg.stage;

import com.ixtalin.engine.main.Action;
import com.ixtalin.engine.main.Stage;
import com.ixtalin.engine.main.UIView;
import com.ixtalin.ssg.main.GameStage;
import com.ixtalin.ssg.view.officer.OfficerRelativeView;

public class OfficerRelativeStage extends GameStage {
	private OfficerRelativeView officerView;
	/**
	 * One-shot choice, set before the stage opens and consumed by the next getDefaultView call.
	 */
	public static int defaultTab = 0;
	
	@Override
	public void init() {
		
	}
	
	@Override
	protected UIView getDefaultView() {
		officerView = new OfficerRelativeView(defaultTab);
		// Reset so a later opening without a new choice starts on tab 0: setting 2 opens tab 2
		// once, then tab 0 after that.
		defaultTab = 0;
		return officerView;
	}

	@Override
	public Class<? extends Stage> handleAction(Action action) {
		// No action is handled here, so every action yields null.
		return null;
	}

	@Override
	public Class<? extends Stage> processResponseAction(Action responseAction) {
		// Relies on getDefaultView having already assigned officerView; unlisted action IDs fall
		// to default and are ignored.
		switch (responseAction.actionID) {
			case RESP_ACTION_DISMISS_OFFICER_DONE:
				officerView.processDismissOfficerDone(responseAction);
				break;
			case RESP_ACTION_RAFFLE_DONE:
				officerView.processRaffleDone(responseAction);
				break;
			case RESP_ACTION_RAFFLE_PREVIEW_LIST_DONE:
				officerView.processAwardPreviewListDone(responseAction);
				break;
			case RESP_ACTION_GET_OFFICER_STOCK_LIST_DONE:
				officerView.processGetOfficerStockListDone(responseAction);
				break;
			case RESP_ACTION_ACTIVE_OFFICER_SET:
				officerView.processActiveOfficerSetDone(responseAction);
				break;
			case RESP_ACTION_GOD_OFFICER_LIST:
				officerView.processGodOfficerListDone(responseAction);
				break;
			case RESP_ACTION_GOD_OFFICER_LOTTERY:
				officerView.processGodOfficerLotteryDone(responseAction);
				break;
			case RESP_ACTION_GOD_OFFICER_EXCHANGE_DONE:
				officerView.processOfficerExchangeDone(responseAction);
				break;
			default:
				break;
		}
		return STAGE_NO_CHANGE;
	}
	
}
