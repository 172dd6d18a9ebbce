/*
 * Shows the player's activities on three tabs. Tab 0 holds limited activities from design data
 * (classType below 100). Tab 1 is a table of every activity with classType 100 or more. Tab 2
 * holds profit activities fetched from the server on first use. For tabs 0 and 2, a horizontal
 * strip of mini tab buttons, the arrow buttons and horizontal flings all change the shared
 * selection fields selectedLimitData or selectedCommonData, and the matching panel then redraws.
 * Server replies come back through updateGetCommonActivityDone, upataeActivityStatus and
 * updateCommonActivityDataStatus, which update the cached lists and redraw the strip or panel. The
 * constructor loads design data first and then builds the tab panel, strip and arrows, because
 * selecting tab 0 at its end reaches all of them.
 */
package com.ixtalin.ssg.view.activity;

import static com.ixtalin.engine.util.ViewHelper.addImageViewTo;
import static com.ixtalin.engine.util.ViewHelper.addTextButtonTo;
import static com.ixtalin.engine.util.ViewHelper.addTextViewTo;
import static com.ixtalin.engine.util.ViewHelper.addUIView;
import static com.ixtalin.engine.util.ViewHelper.getParams2;
import static com.ixtalin.engine.util.ViewHelper.getTLParams;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixtalin.engine.main.Action;
import com.ixtalin.engine.main.ActionManager;
import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.UIButton;
import com.ixtalin.engine.render.Renderer;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.engine.widget.TextButton;
import com.ixtalin.ssg.gameData.ActivityInfoData;
import com.ixtalin.ssg.gameData.ActivityProfitInfoData;
import com.ixtalin.ssg.gameData.DesignData;
import com.ixtalin.ssg.gameData.item.Item;
import com.ixtalin.ssg.gameData.item.PlayerItem;
import com.ixtalin.ssg.gameData.questMission.RewardData;
import com.ixtalin.ssg.gameUI.ItemIconView;
import com.ixtalin.ssg.gameUI.common.RVGUIUtil;
import com.ixtalin.ssg.gameUI.common.TabPanelView;
import com.ixtalin.ssg.gameUI.common.TabPanelViewListener;
import com.ixtalin.ssg.gameUI.tutorial.TutorialsManager;
import com.ixtalin.ssg.main.GameAction;
import com.ixtalin.ssg.main.GameView;
import com.ixtalin.ssg.network.RequestSender;
import com.ixtalin.ssg.stage.AllianceStage;
import com.ixtalin.ssg.stage.ChanceStage;
import com.ixtalin.ssg.stage.CityStage;
import com.ixtalin.ssg.stage.ClearanceStage;
import com.ixtalin.ssg.stage.CountryStage;
import com.ixtalin.ssg.stage.MiniMapStage;
import com.ixtalin.ssg.stage.NewArenaStage;
import com.ixtalin.ssg.stage.OfficerRelativeStage;
import com.ixtalin.ssg.stage.RechargeStage;
import com.ixtalin.ssg.stage.ResourceStage;
import com.ixtalin.ssg.stage.ShopStage;
import com.ixtalin.ssg.stage.TowerStage;
import com.ixtalin.ssg.stage.UpgradeStage;
import com.ixtalin.ssg.stage.WorldStage;
import com.ixtalin.ssg.util.DataConvertUtil;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;
import com.ixtalin.ssg.util.TDUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class ActivityView extends GameView implements TabPanelViewListener {
	
	/**
	 * Id of the horizontal scroll strip; the limit and common panels are laid out BELOW this id,
	 * so it must be assigned before either panel is built.
	 */
	public final static int MINI_TAB_VIEW_ID = 0x1E00;

	// limit
	public final static int LIMIT_TITLE_VIEW_ID = 0x1F00;
	public final static int LIMIT_IMAGE_VIEW_ID = 0x1F01;
	public final static int LIMIT_DESC_VIEW_ID = 0x1F03;
	public final static int LIMIT_TIME_VIEW_ID = 0x1F04;
	public final static int LIMIT_AUTO_TITLE_VIEW_ID = 0x1F02;
	public final static int LIMIT_AUTO_BUTTON_VIEW_ID = 0x1F05;
	public final static int LIMIT_GO_BUTTON_VIEW_ID = 0x1F06;
	public final static int LIMIT_REMAIN_TIME_VIEW_ID = 0x1F07;
	public final static int LIMIT_DESC_TIME_TITLE_VIEW_ID = 0x2B00;
	public final static int LIMIT_DESC_TIME_CONTENT_VIEW_ID = 0x2B01;
	public final static int LIMIT_DESC_REWARD_TITLE_VIEW_ID = 0x2B02;
	public final static int LIMIT_DESC_REWARD_CONTENT_VIEW_ID = 0x2B03;
	public final static int LIMIT_DESC_RULE_TITLE_VIEW_ID = 0x2B04;
	public final static int LIMIT_DESC_RULE_CONTENT_VIEW_ID = 0x2B05;

	// all
	public final static int ALL_TITLE_VIEW_ID = 0x2A00;
	/**
	 * The title row id anchors the scroll view under the header, and the content id lets
	 * showAllActivityView find the row container again on every refresh.
	 */
	public final static int ALL_CONTENT_VIEW_ID = 0x2A01;

	// common profit
	public final static int COMMON_IMAGE_VIEW_ID = 0x2B00;
	public final static int COMMON_BUTTON_VIEW_ID = 0x2B01;
	public final static int COMMON_BUTTON_IMAGE_VIEW_ID = 0x2B02;
	public final static int COMMON_SHINING_BUTTON_VIEW_ID = 0x2B03;

	/**
	 * Mini tab button drawn as selected: full alpha and shifted down. Its tag is the data object
	 * it stands for, compared by identity with the two selection fields.
	 */
	private TextButton selectedMiniView = null;
	/**
	 * Design activities with classType below 100, in design order; index positions in this list
	 * drive the arrows, the swipes and the mini strip for tab 0.
	 */
	private final List<ActivityInfoData> limitActivityDatas = new ArrayList<ActivityInfoData>();
	/**
	 * Design activities with classType 100 or more, sorted in initDesignActivityData and shown
	 * only as table rows on tab 1.
	 */
	private final List<ActivityInfoData> allActivityDatas = new ArrayList<ActivityInfoData>();
	/**
	 * Filled only from the server list in updateGetCommonActivityDone; empty until then, so tab 2
	 * has nothing to page through.
	 */
	private final List<ActivityProfitInfoData> commonActivityDatas = new ArrayList<ActivityProfitInfoData>();
	private TabPanelView tabView;

	/**
	 * The three content panels stay null until their tab is first shown; tabSelected null-checks
	 * each one before changing its visibility.
	 */
	private ViewGroup miniTabBgView;
	private ViewGroup miniTabView;
	private ViewGroup limitActivityView;
	private ViewGroup allActivityView;
	private ViewGroup commonActivityView;
	private EditText rewardCodeText;
	/**
	 * Current entry of tab 0 and of tab 2; each is null only while its list has no usable entry
	 * or, for common data, before the server list arrives.
	 */
	private ActivityInfoData selectedLimitData = null;
	public ActivityProfitInfoData selectedCommonData = null;
	/**
	 * Scroll view inside the limit panel's ActivityInfoView; onTouchEvent forwards touches to it
	 * so this view's swipe handling does not stop it scrolling.
	 */
	private ScrollView limitScrollView;

	/**
	 * Zero until the common panel's first layout, then the ratio of the panel to the 875x386
	 * design artwork; every child position on that panel is multiplied by it.
	 */
	private float commonActivityScale = 0;

	/**
	 * Set once the server list arrives; before that, choosing tab 2 sends a request instead of
	 * drawing the panel.
	 */
	private boolean commonActivityLoaded = false;

	/**
	 * Swipe tracking state for onTouchEvent: the tracker lives from the first event until
	 * ACTION_UP recycles it, and the last position is used to measure each move delta.
	 */
	private VelocityTracker mVelocityTracker;
	private float mLastMotionX;
	private float mLastMotionY;
	/**
	 * One-shot flag: cleared when a common entry with readStatus 0 is picked, so that pick skips
	 * its slide animation, and set back to true right afterwards.
	 */
	private boolean needshowani = true;

	/**
	 * Static flag read and reset once in updateViewByActivityData.
	 */
	public static boolean showFirstTab = false;

	private UIButton leftButton;
	private UIButton rightButton;

	/**
	 * Fixes the title height and drops the bottom bar. It splits design data into lists before
	 * building any view, adds the head tabs, mini strip and arrows, and only then picks the
	 * initial selection and tab. Finally it sends the TD_ENTER_ACTIVITY string through TDUtil.
	 */
	public ActivityView() {
		noTitleHeight = Scale2x(35);
		super.hasBottomView = false;
		initDesignActivityData();
		initWithTitle(null, false, false, false);
		mainContentView.setPadding(0, Scale2x(5), 0, Scale2x(5));
		addHeadTabView();
		addMiniTabView();
		addArrowView();

		updateViewByActivityData();

		TDUtil.sendTDData(Language.LKString("TD_ENTER_ACTIVITY"));
	}

	/**
	 * Adds two 35x46 arrow buttons, both vertically centred. The left one is inset 10 from the
	 * left edge. The right one reuses the same image mirrored by flipX and is aligned to the right
	 * edge. Both call doChangePage, which tells them apart by identity.
	 */
	private void addArrowView() {
		int w = Scale2x(35);
		int h = Scale2x(46);
		int padding = Scale2x(10);
		RelativeLayout.LayoutParams rect = getParams2(w, h, padding, 0, 0, 0,
				new int[] { RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE });
		leftButton = new UIButton();
		leftButton.setSimpleImage("icon-leftarrow.png");
		leftButton.setOnClickListener(this, "doChangePage");
		mainContentView.addView(leftButton, rect);

		rect = getParams2(w, h, 0, padding, 0, 0,
				new int[] { RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE, RelativeLayout.ALIGN_PARENT_RIGHT,
						RelativeLayout.TRUE });
		rightButton = new UIButton();
		rightButton.flipX = true;
		rightButton.setSimpleImage("icon-leftarrow.png");
		rightButton.setOnClickListener(this, "doChangePage");
		mainContentView.addView(rightButton, rect);
	}

	/**
	 * The left arrow asks updateActivityView for the previous entry, and any other sender (the
	 * right arrow) asks for the next one.
	 */
	public void doChangePage(View view) {
		// false means right
		updateActivityView(view == leftButton);
	}

	/**
	 * Panels added to mainContentView after the arrows would cover them, so the arrows are raised
	 * again after such additions.
	 */
	private void bringArrowViewFront() {
		mainContentView.bringChildToFront(leftButton);
		mainContentView.bringChildToFront(rightButton);
	}

	/**
	 * Shows an arrow only when there is an entry on that side of the selection. Example: with
	 * three entries and index 1 selected, both show; with index 2, the right one hides; with an
	 * empty list, both hide. On tab 1 neither branch runs, so both stay hidden.
	 */
	private void updateArrowView() {
		boolean leftHide = true;
		boolean rightHide = true;

		int nowTab = tabView.getSelectedIndex();
		int selectIndex = 0;
		if (nowTab == 0) {
			if (selectedLimitData != null) {
				selectIndex = limitActivityDatas.indexOf(selectedLimitData);
			}
			leftHide = selectIndex == 0;
			int size = limitActivityDatas.size();
			rightHide = size == 0 || selectIndex == size - 1;
		} else if (nowTab == 2) {
			if (selectedCommonData != null) {
				selectIndex = commonActivityDatas.indexOf(selectedCommonData);
			}
			leftHide = selectIndex == 0;
			int size = commonActivityDatas.size();
			rightHide = size == 0 || selectIndex == size - 1;
		}

		if (leftHide) {
			// Clearing the animation first stops the RVGUIUtil animation from continuing on a
			// hidden button.
			leftButton.clearAnimation();
			leftButton.setVisibility(View.INVISIBLE);
		} else {
			leftButton.startAnimation(RVGUIUtil.getLeftAnimation());
			leftButton.setVisibility(View.VISIBLE);
		}
		if (rightHide) {
			rightButton.clearAnimation();
			rightButton.setVisibility(View.INVISIBLE);
		} else {
			rightButton.startAnimation(RVGUIUtil.getRightAnimation());
			rightButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * When nothing is selected yet, picks the first limit entry that isTimeEnableNotReq reports
	 * enabled at MainController.gameTime, and falls back to the first entry. An empty list leaves
	 * the selection null. Both branches select tab 0 through the tab panel, whose delegate is this
	 * view.
	 */
	private void updateViewByActivityData() {
		if (selectedLimitData == null) {
			for (ActivityInfoData only : limitActivityDatas) {
				if (only.isTimeEnableNotReq(MainController.gameTime)) {
					selectedLimitData = only;
					break;
				}
			}
			if (selectedLimitData == null && limitActivityDatas.size() > 0) {
				selectedLimitData = limitActivityDatas.get(0);
			}
		}
		if (showFirstTab) {
			showFirstTab = false;
			tabView.selectIndex(0);
		} else {
			tabView.selectIndex(0);
		}
	}

	/**
	 * Rebuilds both design lists from DesignData, skipping null entries; a null source list leaves
	 * both empty. Entries with classType 100 or more go to the table list, all others to the limit
	 * list.
	 */
	private void initDesignActivityData() {
		limitActivityDatas.clear();
		allActivityDatas.clear();
		List<ActivityInfoData> datas = DesignData.getInstance().getAllActivityInfos();
		if (datas != null) {
			for (ActivityInfoData only : datas) {
				if (only == null)
					continue;
				if (only.classType >= 100) {
					allActivityDatas.add(only);
				} else {
					limitActivityDatas.add(only);
				}
			}

			// Unlocked entries (isUnlockRequest true) come first, then lower requestBuildingLevel.
			// Example: A locked at level 5, B unlocked at 10, C unlocked at 3 sort as C, B, A.
			Collections.sort(allActivityDatas, new Comparator<ActivityInfoData>() {
				@Override
				public int compare(ActivityInfoData object1, ActivityInfoData object2) {
					boolean u1 = object1.isUnlockRequest();
					boolean u2 = object2.isUnlockRequest();
					if (u1 != u2) {
						return u1 ? -1 : 1;
					}
					return Integer.compare(object1.requestBuildingLevel, object2.requestBuildingLevel);
				}
			});
		}
	}

	/**
	 * Builds the common panel once, then clears and refills its children from selectedCommonData
	 * on every call. ID 301 shows an invite panel, ID 302 a reward-code panel, and any other ID a
	 * status button plus an optional award icon. Child sizes are design pixels times
	 * commonActivityScale.
	 */
	private void showCommonActivityView() {
		if (commonActivityView == null) {
			RelativeLayout.LayoutParams rect = getParams2(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Scale2x(30), Scale2x(30), 0, 0,
					new int[] { RelativeLayout.BELOW, MINI_TAB_VIEW_ID, RelativeLayout.CENTER_HORIZONTAL,
							RelativeLayout.TRUE });
			commonActivityView = new RelativeLayout(getContext()) {
				@Override
				protected void onLayout(boolean changed, int l, int t, int r, int b) {
					super.onLayout(changed, l, t, r, b);
					// keep the 875x386 background ratio, centred in the available space
					if (commonActivityScale == 0) {
						// Example: a 1000x400 area gives scaleX 1.143 and scaleY 1.036. The scale
						// is 1.036, so the panel becomes 906x400, centred with 47 px side padding
						// and no top padding.
						int srcW = getWidth();
						int srcH = getHeight();
						float scaleX = srcW / 875f;
						float scaleY = srcH / 386f;
						commonActivityScale = Math.min(scaleX, scaleY);
						int w = (int) (875 * commonActivityScale);
						int h = (int) (386 * commonActivityScale);
						int topPadding = (srcH - h) >> 1;
						RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
						params.width = w;
						params.height = h;
						params.topMargin = topPadding;
						int padding = (srcW - w) >> 1;
						layout(l + padding, t + topPadding, r - padding, b - topPadding);
						// Children built before this first layout used a scale of 0 and had zero
						// size. The posted call rebuilds them with the real scale, and
						// requestLayout applies the new width, height and margin.
						post(new Runnable() {
							public void run() {
								showCommonActivityView();
								requestLayout();
							}
						});
					}
				};
			};
			mainContentView.addView(commonActivityView, rect);
			bringArrowViewFront();
		}
		// The panel is rebuilt from scratch on every call, so nothing from the previous entry
		// survives a page change.
		commonActivityView.removeAllViews();
		if (selectedCommonData != null) {
			commonActivityView.setBackgroundDrawable(new BitmapDrawable(selectedCommonData.image));
			// Invite panel: a read-only box showing inviteCode with a copy button on its right
			// edge, the invite count in gold, and two rows of up to three reward icons each.
			// getInviteReward(false) fills the upper row and getInviteReward(true) the row 142
			// scaled pixels lower.
			if (selectedCommonData.ID == 301) {
				RelativeLayout.LayoutParams rect = getParams2((int) (323 * commonActivityScale),
						(int) (57 * commonActivityScale), (int) (53 * commonActivityScale), 0,
						(int) (203 * commonActivityScale), 0, new int[] {});
				EditText codeText = ViewHelper.addEditTextTo(commonActivityView, "icon-inputbox.png", true, "",
						rect);
				codeText.setEnabled(false);
				codeText.setClickable(false);
				codeText.setGravity(Gravity.CENTER_VERTICAL);
				codeText.setText(selectedCommonData.inviteCode);
				int paddingio = Scale2x(6);
				codeText.setPadding(paddingio, 0, paddingio, 0);
				// Id 1 is local to this panel and lets the copy button use ALIGN_TOP, ALIGN_BOTTOM
				// and ALIGN_RIGHT against the code box.
				codeText.setId(1);
				rect = getParams2(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 0, 0, 0, new int[] {
						RelativeLayout.ALIGN_TOP, 1, RelativeLayout.ALIGN_BOTTOM, 1, RelativeLayout.ALIGN_RIGHT, 1 });
				ViewHelper.addTextButtonTo(commonActivityView, 0, this, "doCopy",
						Language.LKString("UI_COPY"), rect);

				rect = getTLParams((int) (114 * commonActivityScale), (int) (57 * commonActivityScale),
						(int) (209 * commonActivityScale), (int) (258 * commonActivityScale));
				TextView countText = ViewHelper.addTextViewTo(commonActivityView,
						DataConvertUtil.getColor(1f, 0.78f, 0.014f, 1f), 18,
						String.valueOf(selectedCommonData.inviteCount), Typeface.DEFAULT_BOLD, rect);
				countText.setGravity(Gravity.CENTER);
				int gap = (int) (72 * commonActivityScale);
				int gapX = (int) (101 * commonActivityScale);
				int gapY = (int) (142 * commonActivityScale);

				int startY = (int) (95 * commonActivityScale);
				int startX = (int) (561 * commonActivityScale);
				List<PlayerItem> items = selectedCommonData.getInviteReward(false);
				if (items != null) {
					int itemsSize = items.size();
					int countRow = 3;
					// At most three icons per row. At scale 1 their left edges are 561, 662 and
					// 763, each 72 square.
					for (int i = 0; i < countRow && i < itemsSize; i++) {
						PlayerItem item = items.get(i);
						rect = getTLParams(gap, gap, gapX * i + startX, startY);
						ItemIconView detailImageView = new ItemIconView(true,false);
						detailImageView.updateWithPlayerItem(item);
						commonActivityView.addView(detailImageView, rect);
					}
				}
				startY += gapY;
				items = selectedCommonData.getInviteReward(true);
				if (items != null) {
					int itemsSize = items.size();
					int countRow = 3;
					for (int i = 0; i < countRow && i < itemsSize; i++) {
						PlayerItem item = items.get(i);
						rect = getTLParams(gap, gap, gapX * i + startX, startY);
						ItemIconView detailImageView = new ItemIconView(true,false);
						detailImageView.updateWithPlayerItem(item);
						commonActivityView.addView(detailImageView, rect);
					}
				}
			} else if (selectedCommonData.ID == 302) {
				// Reward-code panel: the editable box is kept in rewardCodeText so
				// doExchangeReward and cleanupRewardCodeContext can reach it. Its exchange button
				// aligns to id 1 as in the invite panel.
				RelativeLayout.LayoutParams rect = getParams2((int) (418 * commonActivityScale),
						(int) (57 * commonActivityScale), (int) (327 * commonActivityScale), 0,
						(int) (203 * commonActivityScale), 0, new int[] {});
				rewardCodeText = ViewHelper.addEditTextTo(commonActivityView, "icon-inputbox.png", true, "",
						rect);
				rewardCodeText.setGravity(Gravity.CENTER);
				int paddingio = Scale2x(6);
				rewardCodeText.setPadding(paddingio, 0, paddingio, 0);
				rewardCodeText.setId(1);
				rect = getParams2(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 0, 0, 0, new int[] {
						RelativeLayout.ALIGN_TOP, 1, RelativeLayout.ALIGN_BOTTOM, 1, RelativeLayout.ALIGN_RIGHT, 1 });
				ViewHelper.addTextButtonTo(commonActivityView, 0, this,
						"doExchangeReward", Language.LKString("UI_RES_TRAN"), rect);
			} else {
				// statusType 3 shows the received stamp in the top-right corner and no button.
				// statusType 1 labels the button UI_GO, and any other value labels it with the
				// get-reward text. buttonType 0x02 picks the shining button style.
				boolean getReward = selectedCommonData.statusType == 3;

				if (getReward) {
					RelativeLayout.LayoutParams rect = getParams2(Scale2x(121), Scale2x(50), 0, Scale2x(6),
							Scale2x(6), 0, new int[] { RelativeLayout.ALIGN_PARENT_RIGHT, -1 });
					ViewHelper.addImageViewTo(commonActivityView, "icon-actreceive.png", rect);
				} else {
					String buttonTitleString = selectedCommonData.statusType == 1 ? Language
							.LKString("UI_GO") : Language.LKString("UI_POINTS_BATTLE_GET_REWARD");
					RelativeLayout.LayoutParams rect = getParams2(LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT, 0, Scale2x(6), 0, Scale2x(6), new int[] {
									RelativeLayout.ALIGN_PARENT_RIGHT, -1, RelativeLayout.ALIGN_PARENT_BOTTOM, -1 });
					if (selectedCommonData.buttonType == 0x02) {
						ViewHelper.addShiningButton(commonActivityView, buttonTitleString,
								this, "doActivityButtonAction", rect);
					} else {
						ViewHelper.addTextButtonTo(commonActivityView, 0, this,
								"doActivityButtonAction", buttonTitleString, rect);
					}
				}
				// The award icon takes the top-right corner only while the reward is not yet
				// received; tapping it opens the award list through doShowAwardItems.
				if (selectedCommonData.awardID > 0 && !getReward) {
					int gridsize = Scale2x(43);
					RelativeLayout.LayoutParams rect = getParams2(gridsize, gridsize, 0, Scale2x(6), Scale2x(6),
							0, new int[] { RelativeLayout.ALIGN_PARENT_RIGHT, -1 });
					ItemIconView detailImageView = new ItemIconView(false,false);
					Item item = DesignData.getInstance().getItemData(selectedCommonData.awardID);
					detailImageView.updateWithItem(item);
					detailImageView.setOnClickListener(this, "doShowAwardItems");
					commonActivityView.addView(detailImageView, rect);
				}
			}
		}
	}

	/**
	 * Puts the selected entry's invite code on the clipboard through
	 * android.text.ClipboardManager; does nothing without a selection.
	 */
	public void doCopy(View view) {
		if (selectedCommonData != null) {
			ClipboardManager cm = (ClipboardManager) getContext()
					.getSystemService(Context.CLIPBOARD_SERVICE);
			cm.setText(selectedCommonData.inviteCode);
		}
	}

	/**
	 * Sends whatever is typed in the code box. The loading indicator starts only when
	 * RequestSender reports that the request was sent.
	 */
	public void doExchangeReward(View view) {
		if (rewardCodeText != null) {
			String code = rewardCodeText.getText().toString();
			if (RequestSender.requestGetRewardCodeAward(code)) {
				super.startLoading();
			}
		}
	}

	/**
	 * Status 1 jumps to the stage for the entry's classType, and status 2 requests the reward for
	 * its ID; other statuses do nothing.
	 */
	public void doActivityButtonAction(View view) {
		if (selectedCommonData.statusType == 1) {
			doActivityGotoByActivityClassType(selectedCommonData.classType);
		} else if (selectedCommonData.statusType == 2) {
			if (RequestSender.requestActivityCustomGetReward(selectedCommonData.ID)) {
				super.startLoading();
			}
		}
	}

	/**
	 * Queues the stage class matching an activity classType through ActionManager; unknown types
	 * do nothing. Type 1 also sends a building hint to TutorialsManager.
	 */
	private static void doActivityGotoByActivityClassType(int type) {
		switch (type) {
		case 1:// city
			ActionManager.addAction(CityStage.class);
			TutorialsManager.getInstance().notificationBuildingHint(0x000B0000);
			break;
		case 2:// recharge
			ActionManager.addAction(RechargeStage.class);
			break;
		case 4:// tower
			ActionManager.addAction(TowerStage.class);
			break;
		case 5:// clearance
			ActionManager.addAction(ClearanceStage.class);
			break;
		case 6:// upgrade
			ActionManager.addAction(UpgradeStage.class);
			break;
		case 7:// world
			ActionManager.addAction(WorldStage.class);
			break;
		case 9:
			ActionManager.addAction(ResourceStage.class);
			break;
		case 3:// arena
			ActionManager.addAction(NewArenaStage.class);
			break;
		case 13:// shop
			ActionManager.addAction(ShopStage.class);
			break;
		case 14:
			ActionManager.addAction(MiniMapStage.class);
			break;
		case 8:
			ActionManager.addAction(AllianceStage.class);
			break;
		case 10:
			ActionManager.addAction(ChanceStage.class);
			break;
		case 11:
			ActionManager.addAction(CountryStage.class);
			break;
		case 12:
			ActionManager.addAction(OfficerRelativeStage.class);
			break;

		default:
			break;
		}
	}

	/**
	 * Opens a MutableAwardView on top of the current view, sized -1 by -1 (MATCH_PARENT), listing
	 * the selected entry's awardList; an empty list opens nothing.
	 */
	public void doShowAwardItems(View view) {
		if (selectedCommonData == null)
			return;
		List<RewardData> items = selectedCommonData.awardList;
		if (items.size() == 0)
			return;
		MutableAwardView awardView = new MutableAwardView(items);
		MainController.instance().getCurrentView().addView(awardView, -1, -1);
	}

	/**
	 * Builds the table once: a header row split 3:6:3:2 (name, bonus, status, blank) and a scroll
	 * view aligned to it and placed under it. The row container inside is cleared and refilled
	 * from allActivityDatas on every call.
	 */
	private void showAllActivityView() {
		if (allActivityView == null) {
			RelativeLayout.LayoutParams params = getParams2(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Scale2x(20), Scale2x(20), 0, 0,
					new int[] {});
			allActivityView = addUIView(mainContentView, 0, params);

			params = getParams2(LayoutParams.MATCH_PARENT, Scale2x(40), null, new int[] {});
			LinearLayout titleViewGroup = new LinearLayout(getContext());
			allActivityView.addView(titleViewGroup, params);
			titleViewGroup.setId(ALL_TITLE_VIEW_ID);
			String[] texts = new String[] { Language.LKString("UI_NAME"),
					Language.LKString("UI_BONUS"), Language.LKString("ACTIVITY_ALLDAY_STATUS"),
					"" };
			int[] weights = new int[] { 3, 6, 3, 2 };
			LinearLayout.LayoutParams textParams;
			TextView textView;
			for (int i = 0; i < 4; i++) {
				textParams = new LinearLayout.LayoutParams(0, -1);
				textParams.weight = weights[i];
				textView = addTextViewTo(titleViewGroup, Color.BLACK, 15, texts[i], GAME_FONT,
						textParams);
				textView.setGravity(Gravity.CENTER); // 设置文字在该TextView里的方位
			}

			params = getParams2(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, null, new int[] {
					RelativeLayout.ALIGN_LEFT, ALL_TITLE_VIEW_ID, RelativeLayout.ALIGN_RIGHT,
					ALL_TITLE_VIEW_ID, RelativeLayout.BELOW, ALL_TITLE_VIEW_ID });
			ScrollView scrollView = new ScrollView(getContext());
			allActivityView.addView(scrollView, params);

			params = getParams2(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, null, new int[] {});
			ViewGroup contentView = addUIView(scrollView, 0, params);
			contentView.setId(ALL_CONTENT_VIEW_ID);
		}
		View contentView = allActivityView.findViewById(ALL_CONTENT_VIEW_ID);
		if (contentView != null) {
			ViewGroup viewGroup = (ViewGroup) contentView;
			viewGroup.removeAllViews();

			int cellHeight = Scale2x(40);

			int count = allActivityDatas.size();
			Drawable cellUnlockBg = DeviceInfo.getScaleImage("icon-missionmainbase3-sml.png",
					DeviceInfo.DEFAULT_HOR_CHUCK_RECT);
			Drawable cellLockBg = DeviceInfo.getScaleImage("icon-missionbase.png",
					DeviceInfo.DEFAULT_HOR_CHUCK_RECT);
			// Rows chain by id: the first gets 0x101, and each later row sits BELOW the previous
			// id with a 2-pixel gap. A skipped null entry does not consume an id, so the next row
			// still hangs under the last real one.
			int resID = 0x100;
			for (int i = 0; i < count; i++) {
				ActivityInfoData data = allActivityDatas.get(i);
				if (data == null)
					continue;
				RelativeLayout.LayoutParams subParams = getParams2(LayoutParams.MATCH_PARENT, cellHeight, null, new int[] {});
				if (i != 0) {
					subParams.topMargin = Scale2x(2);
					subParams.addRule(RelativeLayout.BELOW, resID);
				}
				LinearLayout subViewGroup = new LinearLayout(getContext());
				viewGroup.addView(subViewGroup, subParams);
				// Unlocked rows get the mission background and a Go button whose tag is the row's
				// data, which doViewGo reads. Locked rows get the lock background and a lock icon
				// in the last column.
				boolean unlock = data.isUnlockRequest();
				subViewGroup.setBackgroundDrawable(unlock ? cellUnlockBg : cellLockBg);
				subViewGroup.setId(++resID);
				LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(0, -1);
				textParams.weight = 3;
				TextView textView = addTextViewTo(subViewGroup, Color.WHITE, 11, data.name,
						GAME_FONT, textParams);
				textView.setGravity(Gravity.CENTER); // 设置文字在该TextView里的方位

				textParams = new LinearLayout.LayoutParams(0, -1);
				textParams.weight = 6;
				textView = addTextViewTo(subViewGroup, Color.WHITE, 11, data.rewardString, GAME_FONT,
						textParams);
				textView.setGravity(Gravity.CENTER); // 设置文字在该TextView里的方位

				textParams = new LinearLayout.LayoutParams(0, -1);
				textParams.weight = 3;
				textView = addTextViewTo(subViewGroup, Color.WHITE, 11, data.getStatusDetail(), GAME_FONT,
						textParams);
				textView.setGravity(Gravity.CENTER); // 设置文字在该TextView里的方位

				textParams = new LinearLayout.LayoutParams(0, -1);
				textParams.weight = 2;
				if (unlock) {
					TextButton goButton = addTextButtonTo(subViewGroup, 0, this, "doViewGo",
							Language.LKString("UI_GO"), textParams);
					goButton.setTag(data);
				} else {
					ImageView lockImage = addImageViewTo(subViewGroup, "icon-lock.png", textParams);
					lockImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
				}
			}
		}
	}

	/**
	 * Creates the limit panel once, holding a 416x208 ActivityInfoView centred under the mini
	 * strip. The info view is stored as the container's tag so later calls can find it, and its
	 * scroll view is kept for touch forwarding. Each call then refreshes it with the current
	 * selection; a null selection leaves the old content.
	 */
	private void showLimitActivityView() {
		if (limitActivityView == null) {
			bringArrowViewFront();
			RelativeLayout.LayoutParams rect = getParams2(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0, 0, -Scale2x(5), 0,
					new int[] { RelativeLayout.BELOW, MINI_TAB_VIEW_ID });
			limitActivityView = new RelativeLayout(getContext());
			mainContentView.addView(limitActivityView, rect);

			rect = getParams2(Scale2x(416), Scale2x(208), null, new int[] { RelativeLayout.CENTER_IN_PARENT, -1 });
			ActivityInfoView activityInfoView = new ActivityInfoView(true);
			limitActivityView.addView(activityInfoView, rect);
			limitActivityView.setTag(activityInfoView);

			limitScrollView = activityInfoView.limitScrollView;
		}
		if (selectedLimitData != null) {
			ActivityInfoData activityInfoData = selectedLimitData;
			ActivityInfoView activityInfoView = (ActivityInfoView) limitActivityView.getTag();
			activityInfoView.update(activityInfoData);
		}
	}

	/**
	 * Adds a 40-high band of black at alpha 122 behind a 45-high horizontal scroll strip with id
	 * MINI_TAB_VIEW_ID. miniTabView, a wrap-width layout inside it, holds the chained buttons.
	 */
	private void addMiniTabView() {
		RelativeLayout.LayoutParams params = getParams2(LayoutParams.MATCH_PARENT, Scale2x(40), 0, 0, Scale2x(5),
				0, new int[] {});
		miniTabBgView = addUIView(mainContentView, Color.argb(122, 0, 0, 0), params);
		params = getParams2(LayoutParams.MATCH_PARENT, Scale2x(45), 0, 0, Scale2x(5), 0, new int[] {});
		HorizontalScrollView scrollView = new HorizontalScrollView(getContext());
		scrollView.setId(MINI_TAB_VIEW_ID);
		mainContentView.addView(scrollView, params);
		params = getParams2(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, null, new int[] {});
		miniTabView = addUIView(scrollView, 0, params);
	}

	/**
	 * Tab 1 hides the band and the strip. Otherwise the strip is rebuilt from the limit list (tab
	 * 0) or the common list (any other tab), with one button per entry tagged with its data
	 * object. The tag stores the tab index.
	 */
	private void updateMiniTabViewContent() {
		int selectIndex = tabView.getSelectedIndex();
		miniTabBgView.setVisibility(selectIndex == 1 ? View.INVISIBLE : View.VISIBLE);
		if (selectIndex == 1) {
			miniTabView.setVisibility(View.INVISIBLE);
		} else {
			miniTabView.setVisibility(View.VISIBLE);
			Integer tag = (Integer) miniTabView.getTag();
			if (tag != null && tag.intValue() == selectIndex) {
			}

			miniTabView.setTag(selectIndex);
			miniTabView.removeAllViews();
			List<?> activityDatas;
			if (selectIndex == 0) {
				activityDatas = limitActivityDatas;
			} else {
				activityDatas = commonActivityDatas;
			}
			int cellHeight = Scale2x(40);
			int resID = 0x100;
			int index = 0;
			for (Object obj : activityDatas) {
				if (obj == null)
					continue;
				int w = 0;
				Drawable bgDrawable;
				String title;
				int statu = -1;
				if (obj instanceof ActivityInfoData) {
					// Limit buttons keep a 369:241 ratio; for example, a 40-pixel cell height
					// gives a width of 40*369/241 = 61.
					w = cellHeight * 369 / 241;
					ActivityInfoData data = ((ActivityInfoData) obj);
					// The background name uses the entry's icon number as two digits, so icon 3
					// loads activitiy-cg03.png.
					bgDrawable = DeviceInfo.getScaleImage(String.format(Locale.ROOT, "activitiy-cg%02d.png",
							data.icon));
					title = data.name;
				} else {
					ActivityProfitInfoData data = (ActivityProfitInfoData) obj;
					Bitmap image = data.image;
					// Common entries without an image get no button. Because index and resID only
					// advance for added buttons, the next button still chains to the last one
					// added.
					if (image == null)
						continue;
					bgDrawable = new BitmapDrawable(image);
					// Width keeps the bitmap's aspect ratio; a 200x100 image in a 40-high cell
					// becomes 80 wide.
					w = (image.getWidth() * cellHeight / image.getHeight());
					title = data.title;
					statu = data.readStatus;
				}
				RelativeLayout.LayoutParams think = getParams2(w, cellHeight, Scale2x(5), 0, 0, 0,
						new int[] {});
				if (index != 0) {
					think.addRule(RelativeLayout.RIGHT_OF, resID);
				}
				TextView button = new TextView(getContext());
				button = new TextButton();
				((TextButton) button).setBackgroundDrawable(bgDrawable);
				((TextButton) button).setTextSize(11);
				((TextButton) button).setTextColor(Color.WHITE);
				((TextButton) button).setOnClickListener(this, "doMiniTabViewOnClick");
				((TextButton) button).setText(title);
				button.setId(++resID);
				button.setBackgroundDrawable(bgDrawable);
				button.setTypeface(Typeface.DEFAULT); // 设置字体
				ViewHelper.setDefaultShadow(button);
				button.setGravity(Gravity.CENTER_HORIZONTAL); // 设置文字在该TextView里的方位
				button.setTag(obj);
				miniTabView.addView(button, think);

				// Unread common entries (readStatus 0) get a NEW badge. It uses the same anchor as
				// the button (resID - 1 is the previous button) and is shifted by w minus 15 so it
				// sits over the button's right end. It has no id, so the next button still chains
				// to this button.
				if (statu == 0) {
					RelativeLayout.LayoutParams rect = getParams2(Scale2x(20), Scale2x(20),
							w - Scale2x(15), 0, 0, 0, new int[] {});
					if (index != 0) {
						rect.addRule(RelativeLayout.RIGHT_OF, resID - 1);
					}
					TextView newIcon = addTextViewTo(miniTabView, Color.WHITE, 12,
							Language.LKString("UI_NEW"), rect);
					newIcon.setGravity(Gravity.CENTER);
					newIcon.setBackgroundDrawable(DeviceInfo.getScaleImage("commander-new.png"));
				}

				index++;
				// The selected entry's button is moved down by an eighth of its height over 10 ms
				// and stays there through fillAfter. All other buttons are dimmed to alpha 0x78
				// (120).
				if (obj == selectedLimitData || obj == selectedCommonData) {
					TranslateAnimation translateAnimation = new TranslateAnimation(
							Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
							Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0.125f);
					translateAnimation.setFillAfter(true);
					translateAnimation.setDuration(10);
					button.startAnimation(translateAnimation);
					selectedMiniView = (TextButton) button;
				} else {
					((TextButton) button).setButtonAlpha(0x78);
				}
			}
		}
	}

	/**
	 * Does nothing when the raised button already stands for the current selection. Otherwise it
	 * finds the strip child whose tag is the selected object and makes it the raised one; untagged
	 * badges are skipped.
	 */
	private void updateMiniTabViewBySelectedDataChange() {
		if (selectedMiniView != null) {
			if (selectedMiniView.getTag() == selectedLimitData
					|| selectedMiniView.getTag() == selectedCommonData) {
				return;
			}
		}
		int count = miniTabView.getChildCount();
		for (int i = 0; i < count; i++) {
			View childView = miniTabView.getChildAt(i);
			if (childView == null || childView.getTag() == null)
				continue;
			if (childView.getTag() == selectedLimitData || childView.getTag() == selectedCommonData) {
				updateMiniViewChange(childView);
				break;
			}
		}
	}

	/**
	 * Ignores taps on the button already selected. Otherwise it moves the selection and redraws
	 * the limit panel on tab 0, or the common panel on any other tab.
	 */
	public void doMiniTabViewOnClick(View view) {
		if (view == null || view.getTag() == null)
			return;
		if (selectedMiniView == view) {
			return;
		}
		updateMiniViewChange(view);
		if (tabView.getSelectedIndex() == 0) {
			showLimitActivityView();
		} else {
			showCommonActivityView();
		}
	}

	/**
	 * Restores alpha 120 and clears the offset on the old button, then sets the selection matching
	 * the tag's type. For an unread common entry it asks the server for its status, shows loading
	 * if the request was sent, and skips the slide once. The new button is raised to full alpha
	 * and slid down over 50 ms, and the arrows are refreshed.
	 */
	private void updateMiniViewChange(View view) {
		if (selectedMiniView != null) {
			selectedMiniView.setButtonAlpha(120);
			selectedMiniView.clearAnimation();
		}
		Object tag = view.getTag();
		if (tag instanceof ActivityInfoData) {
			selectedLimitData = (ActivityInfoData) view.getTag();
		} else {
			selectedCommonData = (ActivityProfitInfoData) view.getTag();
			if (selectedCommonData.readStatus == 0) {
				if (RequestSender.requestGetActivityStatus(selectedCommonData.ID)) {
					super.startLoading();
				}
				needshowani = false;
			} else {
				needshowani = true;
			}
		}
		selectedMiniView = (TextButton) view;
		selectedMiniView.setButtonAlpha(255);
		if (needshowani) {
			TranslateAnimation translateAnimation = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, .125f);
			translateAnimation.setFillAfter(true);
			translateAnimation.setDuration(50);
			selectedMiniView.startAnimation(translateAnimation);
		} else {
			needshowani = true;
		}
		updateArrowView();
	}

	/**
	 * Creates the three head tabs with this view as delegate and no tab selected, so the first
	 * selectIndex call sets the starting tab.
	 */
	private void addHeadTabView() {
		String[] titles = { Language.LKString("ACTIVITY_HEAD_TITLE_0"),
				Language.LKString("ACTIVITY_HEAD_TITLE_1"),
				Language.LKString("ACTIVITY_HEAD_TITLE_2") };
		tabView = new TabPanelView(titles);
		tabView.setDelegate(this);
		tabView.unSelectedIndex();
		RelativeLayout.LayoutParams tabRect = getParams2(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Scale2x(8), 0,
				0, -10, new int[] { RelativeLayout.ALIGN_BOTTOM, 3841 });
		addView(tabView, tabRect);
	}

	/**
	 * The GameView hooks viewLogic, render and clean have empty bodies here; the screen is built
	 * entirely from Android child views.
	 */
	@Override
	public void viewLogic() {

	}

	@Override
	public void render(Renderer r) {

	}

	@Override
	public void clean() {

	}

	/**
	 * Shows only the panel for the new tab, then builds or refreshes it. On tab 2, before the
	 * server list has arrived, it starts loading, stops it again if the request could not be sent,
	 * and returns without touching the strip or arrows. updateGetCommonActivityDone later selects
	 * tab 2 again.
	 */
	@Override
	public void tabSelected(TabPanelView tabPanelView, final int newIndex) {
		if (limitActivityView != null) {
			limitActivityView.setVisibility(newIndex == 0 ? View.VISIBLE : View.INVISIBLE);
		}
		if (allActivityView != null) {
			allActivityView.setVisibility(newIndex == 1 ? View.VISIBLE : View.INVISIBLE);
		}
		if (commonActivityView != null) {
			commonActivityView.setVisibility(newIndex == 2 ? View.VISIBLE : View.INVISIBLE);
		}
		if (newIndex == 0) {
			showLimitActivityView();
		} else if (newIndex == 1) {
			showAllActivityView();
		} else {
			if (!commonActivityLoaded) {
				super.startLoading();
				boolean cansend = RequestSender.requestActivityList();
				if (!cansend) {
					super.stopLoading();
				}
				return;
			}
			showCommonActivityView();
		}
		updateMiniTabViewContent();
		updateArrowView();
	}

	/**
	 * Interception is left to the parent class; swipes are handled in onTouchEvent.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return super.onInterceptTouchEvent(ev);
	}

	/**
	 * Tab 1 takes no swipes. Other tabs forward touches to the limit scroll view and track
	 * horizontal flings to page entries.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (tabView.getSelectedIndex() == 1)
			return false;
		int action = event.getAction();
		float x = event.getX();
		float y = event.getY();

		// forward touches to the limit scroll view
		if (limitScrollView != null) {
			int[] location = new int[2];
			limitScrollView.getLocationInWindow(location);
			Rect rect = new Rect();
			limitScrollView.getDrawingRect(rect);
			rect.left += location[0];
			rect.right += location[0];
			rect.top += location[1];
			rect.bottom += location[1];
			// ACTION_DOWN (value 0) is forwarded only when it lands inside the scroll view's
			// window rectangle; every later action is forwarded, so a drag that began inside keeps
			// scrolling.
			if (action != 0 || (x > rect.left && x < rect.right && y > rect.top && y < rect.bottom)) {
				limitScrollView.onTouchEvent(event);
			}
		}
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		if (action == MotionEvent.ACTION_DOWN) {
			mLastMotionX = x;
			mLastMotionY = y;
		} else if (action == MotionEvent.ACTION_MOVE) {
			int deltaX = (int) (x - mLastMotionX);
			int deltaY = (int) (y - mLastMotionY);
			mLastMotionX = x;
			mLastMotionY = y;
			// Mostly vertical moves are declined: a move of dx 10 and dy 6 gives 10 < 12 and
			// returns false.
			if (Math.abs(deltaX) < (Math.abs(deltaY) << 1)) {
				return false;
			}
		} else if (action == MotionEvent.ACTION_UP) {
			VelocityTracker velocityTracker = mVelocityTracker;
			// Velocity is in pixels per second. A fling faster than 600 either way pages the
			// entries: a rightward fling (positive) shows the previous entry, a leftward one the
			// next. The tracker is then recycled and cleared.
			velocityTracker.computeCurrentVelocity(1000);
			int xVelocity = (int) velocityTracker.getXVelocity();
			if (Math.abs(xVelocity) > 600) {
				updateActivityView(xVelocity > 0);
			}
			if (mVelocityTracker != null) {
				mVelocityTracker.recycle();
				mVelocityTracker = null;
			}
		}

		return true;

	}

	/**
	 * Moves the selection one step: true means the previous index, false the next. A step past
	 * either end returns without any change; for example, from index 2 of three entries, a next
	 * step reaches 3 and is dropped. The panel slides 30% of its width and fades out over 150 ms,
	 * then is redrawn and slides back in from the other side over 300 ms.
	 */
	private void updateActivityView(final boolean left) {
		final int selectIndex = tabView.getSelectedIndex();
		if (selectIndex == 1)
			return;
		int updateIndex = 0;
		final ViewGroup animationView;
		if (selectIndex == 0) {
			int preSelectIndex = 0;
			if (selectedLimitData != null) {
				preSelectIndex = limitActivityDatas.indexOf(selectedLimitData);
			}
			int tempIndex = preSelectIndex + (left ? -1 : 1);
			if (tempIndex >= 0 && tempIndex <= limitActivityDatas.size() - 1) {
				updateIndex = tempIndex;
			} else {
				return;
			}
			selectedLimitData = limitActivityDatas.get(updateIndex);
			animationView = limitActivityView;
		} else {
			int preSelectIndex = 0;
			if (selectedCommonData != null) {
				preSelectIndex = commonActivityDatas.indexOf(selectedCommonData);
			}
			int tempIndex = preSelectIndex + (left ? -1 : 1);
			if (tempIndex >= 0 && tempIndex <= commonActivityDatas.size() - 1) {
				updateIndex = tempIndex;
			} else {
				return;
			}
			selectedCommonData = commonActivityDatas.get(updateIndex);
			animationView = commonActivityView;
		}
		// Arrows and the mini strip follow the new selection at once, before the panel animation
		// finishes.
		updateArrowView();
		updateMiniTabViewBySelectedDataChange();
		final int duration = 150;
		AnimationSet animationSet = new AnimationSet(true);
		TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
				0,
				Animation.RELATIVE_TO_SELF, left ? .3f : -.3f, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0);
		translateAnimation.setDuration(duration);
		translateAnimation.setFillAfter(true);
		animationSet.addAnimation(translateAnimation);
		AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
		alphaAnimation.setDuration(duration);
		alphaAnimation.setFillAfter(true);
		animationSet.addAnimation(alphaAnimation);
		animationSet.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				animationView.clearAnimation();
				if (selectIndex == 0) {
					showLimitActivityView();
				} else {
					showCommonActivityView();
				}
				AnimationSet animationSet = new AnimationSet(true);
				TranslateAnimation translateAnimation = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, left ? -.3f : .3f,
						Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
						Animation.RELATIVE_TO_SELF, 0);
				translateAnimation.setDuration(duration << 1);
				translateAnimation.setFillAfter(true);
				animationSet.addAnimation(translateAnimation);

				AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
				alphaAnimation.setDuration(duration << 1);
				alphaAnimation.setFillAfter(true);
				animationSet.addAnimation(alphaAnimation);

				animationView.startAnimation(animationSet);
			}
		});
		animationView.startAnimation(animationSet);
	}

	/**
	 * Replaces the common list with the non-null entries of the response's object0, selects the
	 * first one, and marks the list loaded. Clearing the tab selection and picking tab 2 again
	 * runs tabSelected, which now draws the panel. A null response changes nothing.
	 */
	public void updateGetCommonActivityDone(Action responseAction) {
		if (responseAction == null || responseAction.object0 == null)
			return;
		commonActivityDatas.clear();
		selectedCommonData = null;
		commonActivityLoaded = true;
		List<ActivityProfitInfoData> infoDatas = (List<ActivityProfitInfoData>) responseAction.object0;
		for (ActivityProfitInfoData data : infoDatas) {
			if (data == null)
				continue;
			if (selectedCommonData == null) {
				selectedCommonData = data;
			}
			commonActivityDatas.add(data);
		}
		tabView.unSelectedIndex();
		tabView.selectIndex(2);
	}

	/**
	 * Sets readStatus to int1 on the first common entry whose ID equals int0, then rebuilds the
	 * strip so the NEW badge follows the new status.
	 */
	public void upataeActivityStatus(Action responseAction) {
		if (commonActivityDatas != null) {
			for (ActivityProfitInfoData data : commonActivityDatas) {
				if (data == null)
					continue;
				if (data.ID == responseAction.int0) {
					data.readStatus = responseAction.int1;
					break;
				}
			}
		}
		updateMiniTabViewContent();
	}

	/**
	 * With no selection, it first adopts the common entry whose ID equals int0, and returns if
	 * there is none. It then sets the selected entry's statusType to int1 and redraws the panel so
	 * the button or stamp follows.
	 */
	public void updateCommonActivityDataStatus(Action responseAction) {
		if (selectedCommonData == null) {
			for (ActivityProfitInfoData data : commonActivityDatas) {
				if (data == null)
					continue;
				if (data.ID == responseAction.int0) {
					selectedCommonData = data;
					break;
				}
			}
			if (selectedCommonData == null)
				return;
		}
		selectedCommonData.statusType = responseAction.int1;
		showCommonActivityView();
	}

	/**
	 * Closing the view queues a stage-back action.
	 */
	@Override
	public void closeView(View v) {
		ActionManager.addAction(new Action(GameAction.ACTION_STAGE_BACK));
	}

	/**
	 * On tab 0 it uses the current limit selection; on any other tab it uses the data tagged on
	 * the tapped row button. It then queues a stage change to that entry's goto stage.
	 */
	public void doViewGo(View button) {
		ActivityInfoData data;
		if (tabView.getSelectedIndex() == 0) {
			data = selectedLimitData;
		} else {
			data = (ActivityInfoData) button.getTag();
		}
		if (data != null) {
			Class gotoClassStage = data.getGotoClassStage();
			Action action = new Action(GameAction.ACTION_CHANGE_STAGE);
			action.stageClass = gotoClassStage;
			ActionManager.addAction(action);
		}
	}

	/**
	 * Status 1 queues a stage change to the entry's goto stage. Status 2 starts loading before
	 * requesting the reward and stops it if the request was not sent.
	 */
	public void doCommonButtonClick(View button) {
		if (selectedCommonData != null) {
			if (selectedCommonData.statusType == 1) {
				Class gotoClassStage = selectedCommonData.getGotoClassStage();
				Action action = new Action(GameAction.ACTION_CHANGE_STAGE);
				action.stageClass = gotoClassStage;
				ActionManager.addAction(action);
			} else if (selectedCommonData.statusType == 2) {
				super.startLoading();
				boolean result = RequestSender.requestActivityCustomGetReward(selectedCommonData.ID);
				if (!result) {
					super.stopLoading();
				}
			}
		}
	}

	/**
	 * Clears the typed reward code; does nothing before the reward-code panel has been built.
	 */
	public void cleanupRewardCodeContext() {
		if (rewardCodeText != null) {
			rewardCodeText.setText("");
		}
	}

}
