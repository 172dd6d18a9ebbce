/*
 * Runs the mail screen: it builds the mailbox view, turns user actions into server requests and
 * applies server responses back to that view. handleAction sends each user action ID to a handler
 * that either sends a request through RequestSender and shows a loading indicator or an alert, or
 * switches views. processResponseAction sends each response ID to a handler that stops loading,
 * refreshes the mailbox and shows a success alert. Callers set the static mailType and defaultMail
 * before the view is built, and getDefaultView consumes and resets them. The mailBoxView field is
 * created in getDefaultView, and viewWillAppear and the view-touching handlers rely on it already
 * existing.
 */
package com.ixtalin.ssg.stage;

import com.ixtalin.engine.main.Action;
import com.ixtalin.engine.main.ActionManager;
import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.Stage;
import com.ixtalin.engine.main.UIView;
import com.ixtalin.engine.util.LogUtil;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.mail.Mail;
import com.ixtalin.ssg.gameUI.common.AlertView;
import com.ixtalin.ssg.main.GameAction;
import com.ixtalin.ssg.main.GameStage;
import com.ixtalin.ssg.network.RequestSender;
import com.ixtalin.ssg.util.Language;
import com.ixtalin.ssg.view.mail.MailBoxView;
import com.ixtalin.ssg.view.mail.MailDetailView;

public class MailStage extends GameStage {

	public static final int MAIL_STAGE_TYPE_COMMON = 0;
	public static final int MAIL_STAGE_TYPE_COMPOSE = 1;
	public static final int MAIL_STAGE_TYPE_GM = 2;

	/**
	 * One-shot parameters for the next getDefaultView call, which passes them to the new
	 * MailBoxView and then resets them.
	 */
	public static int mailType = MAIL_STAGE_TYPE_COMMON;
	public static Mail defaultMail = null;

	MailBoxView mailBoxView;
	boolean waitForStageEnd = false;

	@Override
	public void init() {
	}

	@Override
	public void viewWillAppear() {
		GameContext context = GameContext.getInstance();
		// When the mailbox still needs loading, a load action is queued; it comes back through
		// handleAction to doActionLoadMail. Otherwise the view is refreshed from the data already
		// held in GameContext.
		if (context.mailBox.shouldLoad()) {
			Action action = new Action(GameAction.ACTION_LOAD_INBOX_MAIL);
			ActionManager.addAction(action);
		} else {
			//Inbox already loaded
			mailBoxView.updateMailBox(context.mailBox);
			mailBoxView.updateBottomTab();
		}
	}

	@Override
	public UIView getDefaultView() {
		mailBoxView = new MailBoxView(mailType, defaultMail);

		// Resetting here makes the values apply to one opening only, so a later opening starts as
		// a common mailbox with no preselected mail.
		mailType = MAIL_STAGE_TYPE_COMMON;
		defaultMail = null;
		return mailBoxView;
	}

	@Override
	public Class<? extends Stage> handleAction(Action action) {
		LogUtil.debug("handleAction action.actionID = " + action.actionID);
		Class<? extends Stage> toStageType;
		switch (action.actionID) {
			case ACTION_VIEW_BACK:
				toStageType = handleMailStageBack(action);
				break;
			case ACTION_LOAD_INBOX_MAIL:
				toStageType = doActionLoadMail(action);
				break;
			case ACTION_ACCEPT_MAIL:
				toStageType = doActionAcceptMail(action);
				break;
			case ACTION_REPLY_MAIL:
				toStageType = doActionReplyMail(action);
				break;
			case ACTION_DELETE_MAIL:
				toStageType = doActionDeleteMail(action);
				break;
			case ACTION_SHOW_INBOX:
				toStageType = doActionShowInbox(action);
				break;
			default:
				toStageType = STAGE_NO_CHANGE;
				break;
		}
		return toStageType;
	}

	private Class<? extends Stage> handleMailStageBack(Action action) {
		Class<? extends Stage> toStageType;
		// Back from the inbox leaves the stage, first reporting read mail to the server when any
		// is recorded. Back from any other view returns to the inbox and stays on this stage.
		if (mainView == mailBoxView) {
			GameContext context = GameContext.getInstance();
			if (context.mailBox.hasReadSet())
				RequestSender.requestReadMail();
			toStageType = preStage;
		} else {
			//back to Inbox
			switchMainView(mailBoxView);
			toStageType = STAGE_NO_CHANGE;
		}
		return toStageType;
	}

	private Class<? extends Stage> handleMailStageShowCity(Action action) {
		return STAGE_CITY;
	}

	private Class<? extends Stage> doActionLoadMail(Action action) {
		// A false return means the request could not be sent, so a connection error is shown
		// instead of the loading indicator.
		boolean canSend = RequestSender.requestLoadInboxMail();
		if (canSend)
			mainView.startLoading(Language.LKString("LOADING_LOAD_MAILBOX"), 5000);
		else
			AlertView.showAlert(Language.LKString("ERROR_CONNECT_SERVER"));
		return STAGE_NO_CHANGE;
	}

	private Class<? extends Stage> doActionAcceptMail(final Action action) {
		Class<? extends Stage> toStageType;
		GameContext context = GameContext.getInstance();
		// Accepting is refused with an alert, and no request is sent, when isBagOverflow(1)
		// reports true.
		if (context.city.isBagOverflow(1)) {
			AlertView.showAlert(Language.LKString("ALERT_MAIL_1"));
			toStageType = STAGE_NO_CHANGE;
		} else {
			// action.object0 must hold the Mail; any other type fails the cast, and null fails at
			// mail.mailID.
			final Mail mail = (Mail) action.object0;

			boolean canSend = RequestSender.requestAcceptMail(mail.mailID);
			if (canSend)
				mainView.startLoading(Language.LKString("LOADING_ACCEPT_MAIL"), true);
			else
				AlertView.showAlert(Language.LKString("ERROR_CONNECT_SERVER"));
			toStageType = STAGE_NO_CHANGE;
		}
		return toStageType;
	}

	private Class<? extends Stage> doActionDeleteMail(Action action) {
		final Mail mail = (Mail) action.object0;

		boolean canSend = RequestSender.requestDeleteMail(mail.mailID);
		if (canSend)
			mainView.startLoading(Language.LKString("LOADING_DELETE_MAIL"), 5000);
		else
			AlertView.showAlert(Language.LKString("ERROR_CONNECT_SERVER"));
		return STAGE_NO_CHANGE;
	}

	private Class<? extends Stage> doActionShowCompose(Action action) {
		MainController.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mailBoxView.detailView.resetMail("", 0);
			}
		});
		return STAGE_NO_CHANGE;
	}

	private Class<? extends Stage> doActionShowInbox(Action action) {
		switchMainView(mailBoxView);
		return STAGE_NO_CHANGE;
	}

	private Class<? extends Stage> doActionReplyMail(Action action) {
		final Action fAction = action;
		// The tab switch and compose form run through MainController.runOnUiThread; tab 1 is
		// selected, then the compose form is filled from the mail in fAction.object0.
		MainController.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Mail mail = (Mail) fAction.object0;

				mailBoxView.changeTabView(1);
				mailBoxView.showComposeMail(mail);
			}
		});

		return STAGE_NO_CHANGE;
	}

	@Override
	public Class<? extends Stage> processResponseAction(Action responseAction) {
		Class<? extends Stage> toStageType;
		switch (responseAction.actionID) {
			case RESP_ACTION_UPDATE_RESOURCE_UI:
				toStageType = processUpdateResource(responseAction);
				break;
			case RESP_ACTION_LOAD_MAILBOX_DONE:
				toStageType = processLoadMailboxDone(responseAction);
				break;
			case RESP_ACTION_SEND_MAIL_DONE:
				toStageType = processSendMailDone(responseAction);
				break;
			case RESP_ACTION_ACCEPT_MAIL_DONE:
				toStageType = processAcceptMailDone(responseAction);
				break;
			case RESP_ACTION_DELETE_MAIL_DONE:
				toStageType = processDeleteMailDone(responseAction);
				break;
			default:
				toStageType = STAGE_NO_CHANGE;
				break;
		}
		return toStageType;
	}

	/**
	 * Reply to the request sent by doActionLoadMail; the loading indicator started there is
	 * stopped, then the list and bottom tab are rebuilt from the inbox.
	 */
	private Class<? extends Stage> processLoadMailboxDone(Action responseAction) {
		mainView.stopLoading();
		GameContext context = GameContext.getInstance();

		mailBoxView.updateMailArray(context.mailBox.getInbox());
		mailBoxView.updateBottomTab();
		return STAGE_NO_CHANGE;
	}

	private Class<? extends Stage> processUpdateResource(Action responseAction) {
		updateViewResource();

		return STAGE_NO_CHANGE;
	}

	private void updateViewResource() {
		mailBoxView.updateResource();
	}

	private Class<? extends Stage> processSendMailDone(Action responseAction) {
		// After a successful send the stage returns to the mailbox view, selects tab 0 on the UI
		// thread and then shows the success alert.
		switchMainView(mailBoxView);
		MainController.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mailBoxView.changeTabView(0);
			}
		});
		mainView.stopLoading();
		AlertView.showAlert(Language.LKString("ALERT_SEND_MAIL_SUCCESS"), 4);
		return STAGE_NO_CHANGE;
	}

	private Class<? extends Stage> processAcceptMailDone(final Action responseAction) {
		final MailDetailView detailView = mailBoxView.detailView;
		// The mail object is marked accepted at once; the detail view refresh and alert are posted
		// to run later on the view's own thread.
		detailView.selectedMail.markAsAccepted();
		detailView.post(new Runnable() {
			@Override
			public void run() {
				/** The mail is now marked as accepted; refresh the detail view on the UI thread */
				detailView.updateMail(detailView.selectedMail);

				AlertView.showAlert(Language.LKString("ALERT_ACCEPT_MAIL_SUCCESS"), 4);
			}
		});
		return STAGE_NO_CHANGE;
	}

	private Class<? extends Stage> processDeleteMailDone(Action responseAction) {
		// Deletes whichever mail is selected in the view, so the selection must still be the mail
		// whose delete request was sent.
		mailBoxView.deleteSelectedMail();
		mainView.stopLoading();
		AlertView.showAlert(Language.LKString("ALERT_DELETE_MAIL_SUCCESS"), 4);
		return STAGE_NO_CHANGE;
	}
}
