package com.ixtalin.ssg.view.mail;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalin.engine.main.Action;
import com.ixtalin.engine.main.ActionManager;
import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.render.Renderer;
import com.ixtalin.engine.util.LogUtil;
import com.ixtalin.engine.util.Screen;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.engine.widget.TextButton;
import com.ixtalin.ssg.gameData.DesignData;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.mail.Mail;
import com.ixtalin.ssg.gameData.mail.MailBox;
import com.ixtalin.ssg.gameUI.common.AlertView;
import com.ixtalin.ssg.gameUI.common.TabPanelView;
import com.ixtalin.ssg.gameUI.common.TabPanelViewListener;
import com.ixtalin.ssg.main.GameAction;
import com.ixtalin.ssg.main.GameView;
import com.ixtalin.ssg.util.Common;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;
import com.ixtalin.ssg.view.ActionConfirmView;
import com.ixtalin.ssg.view.BarView;

import java.util.ArrayList;

/**
 * Mail list screen. Type 0 shows inbox, detail and compose panes with tabs. Any other type shows
 * only the compose pane, and mainView, detailView, bottomTabView and listAdapter stay null.
 */
public class MailBoxView extends GameView implements TabPanelViewListener {

	public static final int MAIL_ICON_VIEW_ID = 65281;

	public static final int MAIL_MSG_VIEW_ID = 65285;

	public static final int MAIL_TIME_VIEW_ID = 65286;

	public static final int MAIL_BUTTON_VIEW_ID = 65287;

	private static final int TAG_TOP = 28673;

	private static final int TAG_BOTTTOM = 28674;

	public static final int MAIL_TITLE_VIEW_ID = 65284;

	private static final int LISTVIEW_ID = 50;

	int senderID;

	String senderName;

	private RelativeLayout mainView;

	public MailDetailView detailView;

	MailDetailView composeView;

	public TabPanelView topTabView;

	private TextView tipLabel;

	// ui

	private TabPanelView bottomTabView;

	ListView mailTableView;

	private MailBox mailBox;

	private ArrayList<Mail> mailArray;

	public static final int ROW_HEIGHT = Scale2x(46);

	public static final int NAVIGATION_HEIGHT = 320;

	private static int leftLayout = 0;

	/**
	 * Evaluated once when the class loads, so a later change of screenWidth is not seen.
	 */
	private final static int SCREEN_FULL_WIDTH = Screen.screenWidth * 2;

	private MyListviewAdapter listAdapter;

	Mail selectedMail;

	public final int mailType;

	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// get mail
			Mail selectedMail = getMail(position);
			if (selectedMail != null) {
				MailBoxView.this.selectedMail = selectedMail;
				showMailDetail(selectedMail);
			}
		}
	};

	public MailBoxView(int type, Mail picMail) {

		setId(22124);

		bottomViewHeight = Scale2x(32);

		mailType = type;
		// The bottom bar is only used by the inbox.
		hasBottomView = type == 0;

		super.initWithTitle(null, true, false, false);

		if (type == 0) {
			detailView = new MailDetailView(0);
			mainContentView.addView(detailView, -1, -1);
			mailArray = new ArrayList<Mail>();
			addMailTable();
		}

		// hide the resource label
		resourceLabel.setVisibility(View.INVISIBLE);

		// compose view
		composeView = new MailDetailView(1);
		mainContentView.addView(composeView, -1, -1);

		// top tab
		String tabTitles[] = new String[] { Language.LKString("UI_MAIL_DETAILS"), Language.LKString("UI_MAIL_COMPOSE") };
		RelativeLayout.LayoutParams rp = ViewHelper.getParams2(-2, -2, Scale2x(8), 0, 0, -10, new int[] { 8, 3841 });
		topTabView = new TabPanelView(tabTitles);
		topTabView.setDelegate(this);
		this.addView(topTabView, rp);
		topTabView.setId(TAG_TOP);

		// In compose-only mode the details tab is hidden. This keeps tabSelected from reaching
		// index 0, which would use the null bottomTabView.
		if (type != 0) {
			// compose mail view
			topTabView.getTabButton(0).setVisibility(View.GONE);
			composeView.updateMail(picMail);
			composeView.receiverTextField.setEnabled(false);
			if (picMail != null) {
				composeView.gmTickView.setVisibility(View.INVISIBLE);
			}

			updateViewVisibility(composeView);
		} else {
			// bottom tab
			rp = ViewHelper.getParams2(-2, -2, 0, Scale2x(10), -10, 0, new int[] { 11, -1, 6, 3843 });
			String bottomTabTitles[] = new String[] { Language.LKString("UI_COMMON"), Language.LKString("UI_SYSTEM") };
			bottomTabView = new TabPanelView(bottomTabTitles, true, true);
			this.addView(bottomTabView, rp);
			bottomTabView.setId(TAG_BOTTTOM);
			bottomTabView.setDelegate(this);

			// main view
			updateViewVisibility(mainView);
		}

		setBackTarget(this, "doClickBack");

		// unread mail count
		updateUnreadMailCount();
	}

	/**
	 * Counts come from the whole inbox of the mailBox given to updateMailBox, not from the list
	 * shown now. Tab 0 counts all unread mail and tab 1 only unread system mail. Both are 0 until
	 * a mailBox is set.
	 */
	private void updateUnreadMailCount() {
		if (bottomTabView != null) {
			int totalUnreadMailNum = 0;
			int systemUnreadMailNum = 0;
			if (mailBox != null && mailBox.inbox != null) {
				SparseArray<Mail> inbox = mailBox.inbox;
				int size = inbox.size();
				for (int i = 0; i < size; i++) {
					Mail mail = inbox.valueAt(i);
					if (!mail.isReaded()) {
						totalUnreadMailNum++;
						if (mail.isSystem()) {
							systemUnreadMailNum++;
						}
					}
				}
			}
			bottomTabView.setNumberLabel(totalUnreadMailNum, 0);
			bottomTabView.setNumberLabel(systemUnreadMailNum, 1);
		}
	}

	/**
	 * The empty-mailbox tip shows when the list is null or empty. Inbox mode only, since tipLabel
	 * exists only there.
	 */
	private void checkLabelHidden() {
		boolean hidden = (mailArray != null && mailArray.size() > 0);
		tipLabel.setVisibility(hidden ? View.GONE : View.VISIBLE);
	}

	private void addMailTable() {
		mainView = new RelativeLayout(getContext());
		mainContentView.addView(mainView, -1, -1);
		int margin = Scale2x(8);
		RelativeLayout.LayoutParams rp = ViewHelper.getParams2(-1, -1, 0, 0, margin, margin, new int[] {});
		listAdapter = new MyListviewAdapter(mailArray);
		ListView tableView = ViewHelper.addListViewTo(mainView, LISTVIEW_ID, listAdapter, rp);
		tableView.setCacheColorHint(0);
		this.mailTableView = tableView;

		mailTableView.setOnItemClickListener(listener);

		rp = ViewHelper.getParams2(-1, Scale2x(80), 0, 0, Scale2x(40), 0, new int[] { 14, -1 });
		tipLabel = ViewHelper.addShadowTextViewTo(mainView, -1, Color.BLACK, 20, Language.LKString("UI_EMPTY_MAILBOX"),
				rp);
		tipLabel.setGravity(Gravity.CENTER);
	}

	public void showMailDetail(Mail mail) {
		if (mail != null) {

			// The mail is marked read in the game's mailbox before the counts are refreshed below.
			GameContext ctx = GameContext.getInstance();
			ctx.mailBox.setMailAsRead(mail.mailID);

			updateViewVisibility(detailView);
			detailView.setDelegate(this);

			detailView.updateMail(mail);
			showComposeView(600, false);

			// Update Unread Tabs
			updateUnreadMailCount();
		}
	}

	public void showComposeMail(Mail mail) {
		if (mail != null) {

			updateViewVisibility(composeView);
			composeView.setDelegate(this);

			composeView.updateMail(mail);
			showComposeView(600, false);

		}
	}

	/**
	 * Returns null for a null list or an out-of-range index, so a stale row position is ignored.
	 */
	protected Mail getMail(int idx) {
		return mailArray != null && idx >= 0 && idx < mailArray.size() ? mailArray.get(idx) : null;
	}

	public Mail getMailWithMailID(int mailID) {
		if (mailArray != null) {
			for (Mail mail : mailArray) {
				if (mail.mailID == mailID) {
					return mail;
				}
			}
		}
		return null;
	}

	public void doConfirmDelete(View view) {
		Action action = new Action(GameAction.ACTION_DELETE_MAIL);
		action.object0 = selectedMail;
		ActionManager.addAction(action);
	}

	public void checkDeleteMailHasAttachment(View button) {
		String.format(Language.LKString("MESSAGE_SURE_DELETE_MAIL"), Language.LKString("UI_DELETE"));

		// A system mail that still has an attachment cannot be deleted. An alert is shown instead.
		if (selectedMail.hasAttachment() && selectedMail.isSystem()) {
			AlertView.showAlert(Language.LKString("DELETE_MAIL_ERROR_TIPS"));
		} else {
			doConfirmDelete(button);
		}
	}

	private String getMailIcon(Mail mail) {
		// The read state picks the icon background. The attachment state sets the foreground in
		// updateMailBoxCell.
		return mail.isReaded() ? "icon-mail-read.png" : "icon-mail-read-non.png";
	}

	public void deReload(View button) {
		Action action = new Action(GameAction.ACTION_LOAD_INBOX_MAIL);
		ActionManager.addAction(action);
	}

	@Override
	public void viewLogic() {

	}

	@Override
	public void render(Renderer r) {

	}

	@Override
	public void clean() {

	}

	public void updateMailBox(MailBox mailBox) {
		this.mailBox = mailBox;
		updateUnreadMailCount();
		updateMailArray(mailBox.getInbox());
	}

	/**
	 * In compose-only mode there is no adapter, so the list is only stored.
	 */
	public void updateMailArray(ArrayList<Mail> mailArray) {
		this.mailArray = mailArray;
		if (listAdapter != null) {
			listAdapter.mList = this.mailArray;
			listAdapter.notifyDataSetChanged();
			mailTableView.postInvalidate();
			checkLabelHidden();
		}
	}

	class MyListviewAdapter extends BaseAdapter implements View.OnClickListener {

		ArrayList<Mail> mList;

		private int selectedPosition = -1;

		public MyListviewAdapter(ArrayList<Mail> arraylist) {
			mList = arraylist;
		}

		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}

		public int getCount() {
			return mList.size();
		}

		public Object getItem(int position) {
			return mList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			RelativeLayout cell = (RelativeLayout) convertView;
			BarView barView;
			// Cells are built once and the BarView is kept in the tag. The row data is rewritten
			// on every call, so recycled cells never show stale mail.
			if (null == cell) {

				cell = new RelativeLayout(getContext());

				String imgName = "icon-missionmainbase2.png";
				barView = new BarView(imgName, Scale2x(5));

				setMailDataRow(barView);
				cell.addView(barView, -1, -1);

				cell.setPadding(Scale2x(10), 0, Scale2x(10), 0);
				cell.setTag(barView);
			} else {
				barView = (BarView) cell.getTag();
			}
			updateMailBoxCell(barView, position);
			return cell;
		}

		private void setMailDataRow(BarView barView) {
			RelativeLayout.LayoutParams rp = ViewHelper.getParams2(Scale2x(35), Scale2x(35), Scale2x(6), 0, 0, 0,
					new int[] { 15, -1 });
			ViewHelper.addImageViewTo(barView, "", rp).setId(MAIL_ICON_VIEW_ID);

			rp = ViewHelper.getParams2(-2,
					-2, Scale2x(53), 0, 0, 0, new int[] {});
			TextView senderLabel = ViewHelper.addShadowTextViewTo(barView, Color.DKGRAY, Color.BLACK, 13, "-",
					Typeface.DEFAULT_BOLD, rp);
			senderLabel.setLayoutParams(rp);
			senderLabel.setId(MAIL_TITLE_VIEW_ID);

			// description
			rp = ViewHelper.getParams2(-1, -2, Scale2x(53), 0, 0, 0, new int[] { 3, 65284, 0, 65286 });
			// The rule array names the title and time labels by their literal ID values, so
			// changing MAIL_TITLE_VIEW_ID or MAIL_TIME_VIEW_ID breaks this layout.
			TextView messageLabel = ViewHelper.addTextViewTo(barView, Color.BLACK, 12, "-", Typeface.DEFAULT, rp);
			messageLabel.setId(MAIL_MSG_VIEW_ID);
			messageLabel.setEllipsize(TextUtils.TruncateAt.END);
			messageLabel.setSingleLine(true);

			// remainTime
			rp = ViewHelper.getParams2(Scale2x(79),
					-2, 0, Scale2x(9), 0, 0, new int[] { 15, -1, RelativeLayout.LEFT_OF, 65287 });

			TextView remainTimeLabel = ViewHelper.addShadowTextViewTo(barView, Color.WHITE, Color.BLACK, 11, "-",
					Typeface.DEFAULT, rp);
			remainTimeLabel.setGravity(Gravity.CENTER);
			remainTimeLabel.setId(MAIL_TIME_VIEW_ID);

			// delete button
			rp = ViewHelper.getParams2(-2,
					-2, 0, Scale2x(20), 0, 0, new int[] { 15, -1, RelativeLayout.ALIGN_PARENT_RIGHT, -1 });
			TextButton btn = ViewHelper.addTextButtonTo(barView, 0, this, null, "-", rp);
			btn.setOnClickListener(this, "doDelete");
			// Placeholder tag, replaced by the mail ID in updateMailBoxCell. doDelete casts the
			// tag to Integer.
			btn.setTag(255);
			// A focusable button inside a ListView row stops the row's item clicks from firing.
			btn.setFocusable(false);
			btn.setId(MAIL_BUTTON_VIEW_ID);

		}

		private void updateMailBoxCell(BarView barView, int position) {
			Mail mail = getMail(position);

			if (mail != null) {
				Drawable drawable = DeviceInfo.getScaleImage(getMailIcon(mail));
				ImageView mailIcon = (ImageView) barView.findViewById(MAIL_ICON_VIEW_ID);
				mailIcon.setBackgroundDrawable(drawable);
				
				if (!mail.hasAttachment()) {
					// Clear the attachment overlay explicitly, so a recycled row does not keep the
					// previous mail's image.
					mailIcon.setImageDrawable(null);
				} else {
					drawable = DeviceInfo.getScaleImage(mail.isAccepted() ? "icon-mail-attach-open.png" : "icon-mail-attach.png");
					mailIcon.setImageDrawable(drawable);
				}

				// Sender label
				TextView senderLabel = (TextView) barView.findViewById(MAIL_TITLE_VIEW_ID);
				if (mail.isSystem()) {
					senderLabel.setText(Language.LKString("UI_SYSTEM"));
					senderLabel.setTextColor(Common.COLOR_LIGHTBLUE);
				} else {
					senderLabel.setText(mail.senderName);
					senderLabel.setTextColor(Color.WHITE);
				}

				// Mail title
				TextView titlelabel = (TextView) barView.findViewById(MAIL_MSG_VIEW_ID);
				titlelabel.setText(mail.getTitle());

				// Mail expire time
				int remain = getRemainDay(mail.sendTime);
				String timeStr = String.format("%s%d%s", Language.LKString("UI_REMAIN"), remain,
						Language.LKString("TIME_DAY"));
				TextView timelabel = (TextView) barView.findViewById(MAIL_TIME_VIEW_ID);
				// System mail shows no remaining time. Other mail turns red at 0 days.
				if (mail.isSystem()) {
					timelabel.setVisibility(View.INVISIBLE);
				} else {
					timelabel.setVisibility(View.VISIBLE);
					timelabel.setText(timeStr);
					if (remain <= 0) {
						timelabel.setTextColor(Color.RED);
					} else {
						timelabel.setTextColor(Color.WHITE);
					}
				}

				// Player mail with an attachment that has not been accepted is labelled reject,
				// all other mail delete.
				String tt = mail.hasAttachment() && !mail.isSystem() && !mail.isAccepted() ? Language.LKString("UI_REJECT")
						: Language.LKString("UI_DELETE");

				// delete button
				TextButton btn = (TextButton) barView.findViewById(MAIL_BUTTON_VIEW_ID);
				btn.setText(tt);
				// doDelete finds the mail by this ID, not by row position.
				btn.setTag(mail.mailID);
			}
		}

		public void doDelete(View view) {
			int mailId = (Integer) view.getTag();

			// The ID is searched only in the list shown now. If the mail is not there, nothing
			// happens.
			Mail selectedMail = getMailWithMailID(mailId);
			MailBoxView.this.selectedMail = selectedMail;

			if (MailBoxView.this.selectedMail != null) {
				LogUtil.debug("Mail Deletion !!!");
				boolean isAccpeted = MailBoxView.this.selectedMail.isAccepted();
				// Accepted mail is deleted without a confirmation dialog.
				if (isAccpeted) {
					// Delete Mail Directly
					doConfirmDelete(view);
				} else {
					// ask for confirmation before deleting
					String tt = selectedMail.hasAttachment() && !selectedMail.isSystem() ? Language.LKString("UI_REJECT")
							: Language.LKString("UI_DELETE");

					ActionConfirmView confirmView = new ActionConfirmView();
					// The dialog calls checkDeleteMailHasAttachment on this view by name, so
					// renaming that method breaks confirmation.
					confirmView.showWithTitle(MailBoxView.this, // main view
							Language.LKString("TITLE_DELETE_MAIL"), // title
							String.format(Language.LKString("MESSAGE_SURE_DELETE_MAIL"), tt.toLowerCase()), // message
							MailBoxView.this, // target
							"checkDeleteMailHasAttachment" // selector
					);
				}

			}

		}

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == MAIL_BUTTON_VIEW_ID) {
				doDelete(v);
			}
		}
	}

	public void deleteSelectedMail() {
		if (selectedMail != null) {
			GameContext ctx = GameContext.getInstance();
			ctx.mailBox.removeMail(selectedMail.mailID);

			// The mail is removed from the game's mailbox even when it is missing from the shown
			// list. In that case selectedMail stays set.
			if (mailArray.indexOf(selectedMail) != -1) {
				mailArray.remove(selectedMail);

				// Adapter changes must happen on the UI thread. The runnable reads mailArray when
				// it runs, not when it is posted.
				MainController.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						listAdapter.mList = mailArray;
						listAdapter.notifyDataSetChanged();
						mailTableView.postInvalidate();

						updateUnreadMailCount();
						checkLabelHidden();

					}
				});

				selectedMail = null;
			}
		}
	}

	public void updateBottomTab() {
	}

	/**
	 * Inbox mode only, since listAdapter and mailTableView are null otherwise.
	 */
	public void refreshTable() {
		listAdapter.mList = mailArray;
		listAdapter.notifyDataSetChanged();
		mailTableView.postInvalidate();
		checkLabelHidden();
	}

	@Override
	public void tabSelected(TabPanelView tabPanel, int index) {
		if (tabPanel.getId() == TAG_TOP) {
			switch (index) {
			case 0:// Mail Box Tab
				updateViewVisibility(mainView);
				bottomTabView.setVisibility(View.VISIBLE);
				showInboxView(600);
				break;
			case 1:// Compose Tab
				updateViewVisibility(composeView);

				// Each visit to the compose tab starts from an empty mail. Compose-only mode has no
				// bottom tabs and keeps the mail it was opened with, whose receiver is locked.
				if (bottomTabView != null) {
					composeView.resetMail("", 0);
					bottomTabView.setVisibility(View.INVISIBLE);
				}
				composeView.setDelegate(this);
				showComposeView(600, false);
				break;
			default:
				break;
			}
		} else {
			GameContext ctx = GameContext.getInstance();

			// The bottom tabs swap the list the rows read from: 0 is common mail, 1 is system
			// mail.
			switch (index) {
			case 0:// Common box
				updateMailArray(ctx.mailBox.getCommonInbox());
				break;
			case 1:// System box
				updateMailArray(ctx.mailBox.getSystemInbox());
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Elapsed time is rounded up to whole days, since 86400000 is one day in milliseconds. For
	 * example, 1.5 days counts as 2 and exactly 1 day counts as 1, so with mailExpireDays 7 this
	 * returns 5 and 6. The result never goes below 0.
	 */
	protected int getRemainDay(long time) {
		long t = MainController.gameTime - time;
		long maxt = 86400000;
		int passedDay = (int) (t / maxt + (t % maxt == 0 ? 0 : 1));
		int remain = DesignData.getInstance().mailExpireDays - passedDay;
		if (remain < 0) {
			remain = 0;
		}
		return remain;
	}

	public void doClickBack(View button) {
		// Compose-only mode closes itself and asks for a city resource refresh.
		if (mailType == 1) {
			removeFromSuperView();

			Action action = new Action(GameAction.ACTION_REFRESH_CITY_RESOURCE);
			ActionManager.addAction(action);
		} else if (mailType == 0 && mainView.getVisibility() == View.INVISIBLE) {
			topTabView.selectIndex(0);
			updateViewVisibility(mainView);
		} else {
			Action action = new Action(GameAction.ACTION_VIEW_BACK);
			ActionManager.addAction(action);
		}

	}

	/**
	 * Exactly one of the three panes is VISIBLE and the others are INVISIBLE, not GONE.
	 * doClickBack tests for INVISIBLE. Null panes are skipped.
	 */
	private void updateViewVisibility(View target) {
		setViewVisibility(mainView, target);
		setViewVisibility(detailView, target);
		setViewVisibility(composeView, target);

		if (target == mainView) {
			listAdapter.notifyDataSetChanged();
		}
	}

	private void setViewVisibility(View view, View target) {
		if (view != null) {
			view.setVisibility(view == target ? View.VISIBLE : View.INVISIBLE);
		}
	}

	public void showComposeView(int duration, boolean back) {
	}

	public void setFocusLayout() {
		showComposeView(5, true);
	}

	public void showInboxView(int duration) {
	}

	public void changeTabView(int tabIndexInbox) {
		topTabView.selectIndex(tabIndexInbox);
		// Any tab other than the inbox hides the bottom tabs. Inbox mode only.
		if (tabIndexInbox != 0) {
			bottomTabView.setVisibility(View.GONE);
		} else {
			updateBottomTab();
		}
	}

}
