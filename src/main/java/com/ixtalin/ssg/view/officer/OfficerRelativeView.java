/*
 * Shows a full-screen panel with two tabs for officers: a lottery tab for gem draws with an award
 * preview, and an exchange tab that turns owned officers into soul. Each tab switch clears
 * mainContentView and rebuilds that tab's widgets from scratch, then either fills them from cached
 * data or sends a RequestSender call and shows a loading state. Server replies come back through
 * the public process*Done callbacks, which update shared fields (officers, tempOfficers,
 * previewAwardData, officerIDs) and refresh whichever widgets are live. Further builders lay out a
 * god-officer purchase screen and an officer-set list driven by DesignData. Layout relies on
 * RelativeLayout rules that point at the fixed hex view ids below, and tutorial hooks start once
 * the panel is first laid out.
 */
package com.ixtalin.ssg.view.officer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalin.engine.main.Action;
import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.render.Renderer;
import com.ixtalin.engine.util.LogUtil;
import com.ixtalin.engine.util.Screen;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.engine.widget.TextButton;
import com.ixtalin.ssg.gameData.DesignData;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.RaffleCostInfo;
import com.ixtalin.ssg.gameData.avatar.Officer;
import com.ixtalin.ssg.gameData.avatar.OfficerSetInfo;
import com.ixtalin.ssg.gameData.avatar.Player;
import com.ixtalin.ssg.gameData.city.ResourceData;
import com.ixtalin.ssg.gameData.taskforce.OfficerData;
import com.ixtalin.ssg.gameUI.CostView;
import com.ixtalin.ssg.gameUI.RotateImageView;
import com.ixtalin.ssg.gameUI.common.AlertView;
import com.ixtalin.ssg.gameUI.common.ArrowGridView;
import com.ixtalin.ssg.gameUI.common.CityResourceLabel;
import com.ixtalin.ssg.gameUI.common.ResourceItem;
import com.ixtalin.ssg.gameUI.common.ScrollMessageView;
import com.ixtalin.ssg.gameUI.common.TabPanelView;
import com.ixtalin.ssg.gameUI.common.TabPanelViewListener;
import com.ixtalin.ssg.gameUI.common.TileBGView;
import com.ixtalin.ssg.gameUI.tutorial.TutorialsComponent;
import com.ixtalin.ssg.gameUI.tutorial.TutorialsInfo;
import com.ixtalin.ssg.gameUI.tutorial.TutorialsManager;
import com.ixtalin.ssg.main.GameView;
import com.ixtalin.ssg.main.StageUtil;
import com.ixtalin.ssg.network.RequestSender;
import com.ixtalin.ssg.util.Common;
import com.ixtalin.ssg.util.DataConvertUtil;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;
import com.ixtalin.ssg.util.ResourceUtil;
import com.ixtalin.ssg.util.TDUtil;
import com.ixtalin.ssg.view.ActionConfirmView;
import com.ixtalin.ssg.view.chance.LotteryAnimationView;
import com.ixtalin.ssg.view.chance.LotteryAwardListView;
import com.ixtalin.ssg.view.chance.LotteryInfoView;
import com.ixtalin.ssg.view.chance.LotteryPopView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Receives tab changes from its TabPanelView through tabSelected and row clicks from the
 * officer-set ListView through onItemClick; button callbacks are wired by method name through
 * ViewHelper and OfficerHeadIconView.
 */
public class OfficerRelativeView extends GameView implements AdapterView.OnItemClickListener, TabPanelViewListener {

	/**
	 * Fixed ids for the exchange tab; the RelativeLayout rules in addExchangeView refer to them,
	 * so each must stay unique among the views that share a parent.
	 */
	public static final int EXCHANGE_OFFICER_LEFT_VIEW_ID = 0x00020000;
	public static final int EXCHANGE_OFFICER_VIEW_ID = 0x00020100;
	public static final int EXCHANGE_OFFICER_EXP_ID = 0x00020200;
	public static final int EXCHANGE_OFFICER_SOUL_ID = 0x00020300;

	public static final int EXCHANGE_OFFICER_GRID_BG_ID = 0x00024000;
	public static final int EXCHANGE_OFFICER_GRID_ID = 0x00024100;

	public static final int EXCHANGE_OFFICER_COST_BG_ID = 0x00025000;
	public static final int EXCHANGE_OFFICER_COST_TIP1_ID = 0x00025100;
	public static final int EXCHANGE_OFFICER_COST_TIP2_ID = 0x00025200;
	public static final int EXCHANGE_OFFICER_COST_SOUL_ID = 0x00025300;
	public static final int EXCHANGE_OFFICER_COST_BUTTON_ID = 0x00025400;

	public static final int EXCHANGE_OFFICER_TIP_ID = 0x00023000;

	/**
	 * Ids for the god-officer bottom bar; the refresh and buy buttons and the two ResourceItems
	 * chain RIGHT_OF one another in the order added in addGodOfficerView.
	 */
	public static final int GOD_COST_VIEW_ID = 0x00031000;
	public static final int GOD_COST_NEED_ID = 0x00031330;
	public static final int GOD_COST_GEM_ID = 0x00031320;
	public static final int GOD_COST_REFRESH_ID = 0x00031310;
	public static final int GOD_COST_SOUL_ID = 0x00031200;
	public static final int GOD_COST_BUTTON_ID = 0x00031300;

	public static final int GOD_LEFT_VIEW_ID = 0x00034000;
	public static final int GOD_TIP_TITLE_VIEW_ID = 0x00033400;
	public static final int GOD_TIP_WISH_VIEW_ID = 0x00033410;
	public static final int GOD_TIP_VIEW_ID = 0x00033420;
	public static final int GOD_BIG_OFFICER_IMAGE_ID = 0x00034100;

	public static final int GOD_CLOUD_IMAGE1_ID = 0x00034200;
	public static final int GOD_CLOUD_IMAGE2_ID = 0x00034300;

	public static final int GOD_MAIN_VIEW_ID = 0x00032000;
	public static final int GOD_BAR_VIEW_ID = 0x00033000;
	public static final int GOD_BAR_TITLE_VIEW_ID = 0x00033100;
	public static final int GOD_BAR_ICON_VIEW_ID = 0x00033200;
	public static final int GOD_BAR_NAME_VIEW_ID = 0x00033300;
	public static final int GOD_OFFICER_PROPERTY_ID = 0x00033500;

	public static final int GOD_RIGHT_VIEW_ID = 0x00035000;
	public static final int GOD_RIGHT_MAIN_VIEW_ID = 0x00036000;

	/**
	 * Has the same value as GOD_OFFICER_ICON_START_ID; the title is a child of gob_right_view
	 * while the icons are children of godOfficerView, so they never sit under the same parent.
	 */
	public static final int GOD_RIGHT_TITLE_VIEW_ID = 0x00036100;
	public static final int GOD_OFFICER_ICON_START_ID = 0x00036100;
	public static final int GOD_OFFICER_NAME_START_ID = 0x00036200;
	/**
	 * Number of entries addGodOfficerIconViews reads from officerIDs; entries with no OfficerData
	 * are skipped, so fewer icons may be created.
	 */
	public static final int GOD_OFFICER_COUNT = 4;

	/**
	 * Above this many officers, updateSetInfoView splits a set's icons over two rows.
	 */
	public static final int OFFICER_MAX_COUNT_IN_ROW = 3;

	public static final int OFFICER_LIST_BG_VIEW_ID = 0x00011000;
	public static final int OFFICER_TOP_BG_VIEW_ID = 0x00011100;
	public static final int OFFICER_BOTTOM_BG_VIEW_ID = 0x00011200;
	public static final int OFFICER_TITLE_VIEW_ID = 0x00012000;
	public static final int OFFICER_INFO_VIEW_ID = 0x00013000;
	public static final int OFFICER_NEED_INFO_ID = 0x00013100;
	public static final int OFFICER_POWER_VIEW_ID = 0x00013300;
	public static final int OFFICER_POWER_TIP_ID = 0x00013301;
	public static final int OFFICER_POWER_STAR_ID = 0x00013302;

	public static final int OFFICER_CONTENT_ID = 0x00014000;
	public static final int OFFICER_BUTTON_ID = 0x00013200;
	public static final int OFFICER_ICON_STAR_ID = 0x00014100;
	public static final int OFFICER_ICON_ID = 0x00014300;

	/**
	 * First id for the name labels under set icons; each icon aligns with the label id it pairs
	 * with, and labels chain RIGHT_OF the previous label id.
	 */
	public static final int OFFICER_LABEL_START_ID = 0x00142000;

	/**
	 * Keys for View.setTag(int, Object) on the lottery cost items; that API needs ids from the
	 * resource table, so they are looked up by name rather than written as literals.
	 */
	public static final int LOTTERY_TYPE_TAG = ResourceUtil.getResourceID("id", "tag_1");
	public static final int COST_GEM_TAG = ResourceUtil.getResourceID("id", "tag_2");

	/**
	 * The preview grid has AWARD_ITEM_COUNT cells laid out as two rows of half that count each.
	 */
	public static final int AWARD_ITEM_VIEW_SIZE = Scale2x(63);
	public static final int AWARD_ITEM_COUNT = 12;
	/**
	 * One cost item and one button per draw option; button i is given id i so doLotteryAction can
	 * index costItemView by the clicked view's id.
	 */
	public static final int COST_VIEW_COUNT = 2;

	public static final int COST_BG_VIEW_ID = 0x00040000;
	public static final int COST_VIEW_START_ID = 0x00042000;

	public static final int SCROLL_TEXT_VIEW_ID = 0x00041000;
	public static final int OFFICER_TITLE_VIEW_HEIGHT = Scale2x(20);
	public static final int OFFICER_TITLE_VIEW_WIDTH = Scale2x(150);
	public static final int OFFICER_ICON_SIZE = Scale2x(48);
	public static final int OFFICER_NAME_OFFSET = Scale2x(10);
	public static final int GOD_OFFICER_NAME_OFFSET = Scale2x(10);

	/**
	 * Icon order matches how updateSetInfoView fills officerPowerItems: endurance, then sword,
	 * then intelligence; the array length sets how many items are built.
	 */
	public static final String[] OFFICER_POWER_ICONS = { "icon-health.png", "icon-damage.png", "icon-speed.png" };

	/**
	 * Tab indices follow the title order passed to TabPanelView in addTabView.
	 */
	public static final int OFFICER_RELATED_TAB_LOTTERY = 0;
	public static final int OFFICER_RELATED_TAB_EXCHANGE = 1;

	/**
	 * Holder for a set's officer icons; updateSetInfoView removes its children and rebuilds them
	 * on each selection.
	 */
	private ViewGroup officerSetIconView;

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
	 * Closing this panel is handled like the back action.
	 */
	@Override
	public void closeView(View view) {
		doBack(view);
	}
	
	/**
	 * Draw type read from the clicked cost item's tag in doLotteryAction and kept until
	 * processRaffleDone passes it to the result animation.
	 */
	private int raffleType;
	/**
	 * Grid of officers won in the last draw; tempOfficers feeds it, and it is recreated each time
	 * the lottery tab is built.
	 */
	private LotteryPopView popView;
	private TextButton[] lotteryButton;
	private ResourceItem[] costItemView;
	private TabPanelView tabView;
	/**
	 * Officer stock list; null means it has not been fetched. requestOfficers only asks the server
	 * while it is null, and processRaffleDone resets it so the next exchange visit fetches again.
	 */
	private List<Officer> officers = null;
	private List<OfficerSetInfo> setInfos;
	private OfficerSetAdapter officerSetAdapter;
	private ListView officerSetListView;
	private TextView officerSetNameLabel;
	private TextButton officerSetButton;
	private ResourceItem[] officerPowerItems;
	/**
	 * Currently shown officer set; the set adapter and updateOfficerSetListViewSelection compare
	 * rows against it by reference to decide which row is left untinted.
	 */
	private OfficerSetInfo selectedInfo = null;
	private CostView officerSetCostView;
	/**
	 * Reused for every selection: updateSetInfoView rewrites its building requirement before
	 * passing it to officerSetCostView.
	 */
	private ResourceData officerSetCost = new ResourceData();
	private ExchangeOfficerAdapter exchangeOfficerAdapter = new ExchangeOfficerAdapter();
	private GridView exchangeGridView;
	private OfficerHeadView exchangeOfficerHeadView;
	private ResourceItem exchangeExpLabel;
	private ResourceItem exchangeSoulLabel;
	private ResourceItem exchangeTotalSoulLabel;

	/**
	 * Officers ticked on the exchange grid; contains/remove decide the tick state and getTotalSoul
	 * sums over it.
	 */
	private List<Officer> exchangeSelectedOfficers = new ArrayList<Officer>();
	private TextView godOfficerNameLabel;
	private OfficerPropertyView godPropertyView;
	/**
	 * Officer ids shown in the god grid; null until fetched, which makes addGodOfficerView send a
	 * request instead of building icons.
	 */
	private List<Integer> officerIDs = null;
	private int godOfficerID;
	private int godWishValue;
	private ImageView godBigOfficerImageView;
	private List<OfficerHeadIconView> godOfficerIconViews = new ArrayList<OfficerHeadIconView>();
	/**
	 * Gem price of refreshing the god list; addGodOfficerIconViews copies it into godRefreshGem,
	 * and doGodOfficerRefresh compares the shown value with the player's amount.
	 */
	private int godOfficerRefreshCost = 0;
	/**
	 * Icon whose officerID doBuyGodOfficer and updateGodSoul use; null until doSelectGodOfficer is
	 * called.
	 */
	private OfficerHeadIconView selectedGodIconView = null;
	/**
	 * Result overlay of a god draw; removeView clears the reference when the overlay goes away.
	 */
	private OfficerGodLotteryView lotteryView;

	private OfficerHeadIconView godOfficerIconView;
	private ViewGroup godOfficerView;

	private ResourceItem godRefreshGem;
	private ResourceItem godCostSoul;

	private ResourceItem godWishItem;
	private ResourceItem soulItem;

	/**
	 * Set-up order matters: addSoulResourceLabel must run before any tab is built, because
	 * tabSelected toggles resourceLabel and soulItem. costItemView and lotteryButton must exist
	 * before a lottery tab is built, because addLotteryCostView writes into them.
	 */
	public OfficerRelativeView(int defaultTab) {
		setId(7700);
		hasBottomView = false;
		noTitleHeight = Scale2x(35);
		initWithTitle(null, false);

		addSoulResourceLabel();

		officerPowerItems = new ResourceItem[OFFICER_POWER_ICONS.length];
		costItemView = new ResourceItem[COST_VIEW_COUNT];
		lotteryButton = new TextButton[costItemView.length];
		addTabView();

		tabView.selectIndex(defaultTab);
		// Sends a localized entry event through TDUtil each time the panel is constructed.
		TDUtil.sendTDData(Language.LKString("TD_ENTER_OFFICERRELATIVE"));
	}
	

	/**
	 * Adds two labels with identical rules, both top-aligned with and left of the view with id
	 * 666, so they share one spot; tabSelected keeps exactly one of them visible. resourceLabel
	 * starts GONE and soulItem is filled right away by updateResource.
	 */
	private void addSoulResourceLabel() {
		// resource label
		RelativeLayout.LayoutParams params = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT,
		        LayoutParams.WRAP_CONTENT, 0, Scale2x(10), Scale2x(4), 0, new int[] { RelativeLayout.ALIGN_TOP,
		                666, RelativeLayout.LEFT_OF, 666 });
		resourceLabel = CityResourceLabel.initWithResource(GameContext.getInstance().city.cityResource, 11);
		addView(resourceLabel, params);
		resourceLabel.setVisibility(View.GONE);

		// soul resource label
		params = ViewHelper.getParams2(Scale2x(80), LayoutParams.WRAP_CONTENT, 0, Scale2x(10), Scale2x(4), 0, new int[] {
		        RelativeLayout.ALIGN_TOP, 666, RelativeLayout.LEFT_OF, 666 });
		soulItem = new ResourceItem("icon-officerspirit.png", "0");
		addView(soulItem, params);	
		
		updateResource();
	}
	

	@Override
	public void updateResource() {
		// Reads resource key 201, the same key doBuyGodOfficer and updateGodSoul compare against
		// soul costs, so this label shows the amount those checks use.
		final int value = GameContext.getInstance().getResourceValue(201);
		soulItem.setText(String.valueOf(value));
		// Runs after soulItem is set, so the base class refreshes its own labels as well.
		super.updateResource();
	}
	

	private void addTabView() {
		// Index 0 gets the lottery title and index 1 the exchange title, matching the
		// OFFICER_RELATED_TAB_* constants.
		String[] titles = new String[] { Language.LKString("UI_OFFICER_RELATIVED_TAB_TITLE3"),
		        Language.LKString("UI_OFFICER_RELATIVED_TAB_TITLE2"), };
		tabView = new TabPanelView(titles);
		RelativeLayout.LayoutParams params = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
		        Scale2x(8), 0, 0, -10, new int[] { RelativeLayout.ALIGN_BOTTOM, 3841 });
		addView(tabView, params);
		tabView.setDelegate(this, true);
	}
	

	@Override
	public void tabSelected(TabPanelView tabPanelView, int newIndex) {
		// Drops the previous tab's widgets. Fields such as popView, costItemView or
		// exchangeGridView keep pointing at detached views until the matching builder runs again.
		mainContentView.removeAllViews();
		// Tab clicks stay blocked while the new content is built; the Runnable posted below turns
		// them back on 600 ms later.
		tabView.setClickable(false);
		switch (newIndex) {
		case OFFICER_RELATED_TAB_LOTTERY:
			addLotteryView();
			break;
		case OFFICER_RELATED_TAB_EXCHANGE:
			addExchangeView();
			break;

		default:
			break;
		}

		// On the lottery tab the city resource label is shown and soulItem hidden; on the exchange
		// tab it is the other way round.
		resourceLabel.setVisibility(newIndex == OFFICER_RELATED_TAB_LOTTERY ? View.VISIBLE : View.GONE);
		soulItem.setVisibility(newIndex == OFFICER_RELATED_TAB_LOTTERY ? View.GONE : View.VISIBLE);
		tabView.postDelayed(new Runnable() {
			public void run() {
				tabView.setClickable(true);
			}
		}, 600);
	}
	

	//
	// --------------------------------- Lottery View -------------------------------//
	//

	private List<OfficerData> previewAwardData;

	/**
	 * addLotteryContentView must run first because it creates popView and the award cells that
	 * updateAwardDate and the line below use. The preview list is requested only once, and later
	 * visits reuse previewAwardData. popView then shows tempOfficers, which is empty until a draw
	 * has happened.
	 */
	private void addLotteryView() {
		addLotteryContentView();
		addLotteryCostView();
		if (previewAwardData == null) {
			if (RequestSender.requestRafflePreviewAward(1)) {
				startLoading(Language.LKString("LOADING"));
			}
		} else {
			updateAwardDate();
		}
		popView.updateGridViewList(tempOfficers);
	}
	

	/**
	 * Rebuilds previewAwardData from the reply, sorts it and fills the grid. A null action, or a
	 * null or empty list, leaves the old data, the grid and the loading indicator as they were.
	 */
	public void processAwardPreviewListDone(Action action) {
		if (action != null) {
			List<?> list = action.list;
			if (action.list != null && action.list.size() != 0) {
				DesignData data = DesignData.getInstance();
				if (previewAwardData == null) {
					previewAwardData = new ArrayList<OfficerData>();
				} else {
					previewAwardData.clear();
				}

				for (Object o : list) {
					int awardId = DataConvertUtil.getIntValue(o, 0);
					// Entries whose converted id is 0 are skipped.
					if (awardId != 0) {
						// Ids are sorted by range: 10000–39999 are logged and dropped, 6000–9999
						// are looked up as officers (for example 6123 is kept only if DesignData
						// knows it), and any other id is silently ignored.
						if (awardId >= 10000 && awardId <= 39999) {
							LogUtil.error("Item should not appear!");
						} else if (awardId >= 6000 && awardId <= 9999) {
							OfficerData officerData = data.getOfficerData(awardId);
							if (officerData != null) {
								previewAwardData.add(officerData);
							}
						}
					}
				}

				// Sorts by grade with the highest first: grades 3, 5, 1 become 5, 3, 1.
				// Subtraction cannot overflow for small grade values.
				Collections.sort(previewAwardData, new Comparator<OfficerData>() {

					public int compare(OfficerData officer1, OfficerData officer2) {

						return officer2.grade - officer1.grade;
					}

				});
				updateAwardDate();
				stopLoading();
			}

		}

	}
	

	/**
	 * Fills the cells in order from previewAwardData. Cells past the list end become INVISIBLE so
	 * they keep their space and the grid does not shift; with 8 entries, cells 8–11 are hidden.
	 * Entries beyond AWARD_ITEM_COUNT are not shown.
	 */
	private void updateAwardDate() {
		final int size = previewAwardData.size();
		for (int i = 0; i < AWARD_ITEM_COUNT; i++) {
			OfficerHeadIconView view = awardItemView[i];
			if (i >= size) {
				view.setVisibility(View.INVISIBLE);
			} else {
				view.setVisibility(View.VISIBLE);
				OfficerData officerData = previewAwardData.get(i);
				view.updateOfficer(officerData);
			}
		}
	}
	

	/**
	 * Builds the bottom cost bar: a tip text, then for each draw option a gem cost item followed
	 * by its button. The items are spread across the screen width.
	 */
	private void addLotteryCostView() {
		TileBGView costView = new TileBGView("base-red-mid");
		costView.setId(COST_BG_VIEW_ID);
		int padding = Scale2x(10);
		costView.setPadding(padding,  Scale2x(5), padding,  Scale2x(5));
		RelativeLayout.LayoutParams params = ViewHelper.getParams2(LayoutParams.MATCH_PARENT, Scale2x(60), null,
		        new int[] { RelativeLayout.ALIGN_PARENT_BOTTOM, -1 });
		mainContentView.addView(costView, params);

		params = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, null, new int[] {
		        RelativeLayout.ALIGN_PARENT_BOTTOM, -1 });
		ViewHelper.addTextViewTo(costView, Color.BLACK, 10, Language
		        .LKString("LOTTERY_TIME_OFFICER_TIP"), Typeface.DEFAULT, params);

		// Each option gets an equal share of the screen width minus the bar's side padding; for
		// example a width of 800 with padding 20 gives (800 - 40) / 2 = 380, so item 0 starts at 0
		// and item 1 at 380.
		final int width = (Screen.screenWidth - padding * 2) / COST_VIEW_COUNT;
		String[] lotteryButtonTitles = new String[COST_VIEW_COUNT];
		lotteryButtonTitles[0] = Language.LKString("LOTTERY_OFFICER_TIME_1");
		lotteryButtonTitles[1] = Language.LKString("LOTTERY_OFFICER_TIME_10");
		final int margin = Scale2x(3);
		for (int i = 0; i < COST_VIEW_COUNT; i++) {
			params = ViewHelper.getParams2(Scale2x(63), LayoutParams.WRAP_CONTENT, width * i,
			        0, margin, 0, new int[] {});
			ResourceItem costView2 = new ResourceItem("icon-gem.png", "0");
			costView2.setId(COST_VIEW_START_ID + i);
			costView.addView(costView2, params);
			costItemView[i] = costView2;
			params = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, margin, 0, 0, 0,
			        new int[] { RelativeLayout.ALIGN_BASELINE, costView2.getId(), RelativeLayout.RIGHT_OF, costView2.getId() });
			// The button id is its loop index, which doLotteryAction uses to find the matching
			// cost item.
			TextButton button = ViewHelper.addTextButtonTo(costView, i, this, "doLotteryAction", lotteryButtonTitles[i],
			        params);
			lotteryButton[i] = button;
		}

		// Cost values and the type/cost tags are written only after all items exist, since
		// updateLabelAndInfo loops over costItemView.
		updateLabelAndInfo();
	}
	

	/**
	 * Opens the full award list as an overlay; it receives previewAwardData as is, which is null
	 * if the preview has not arrived yet.
	 */
	public void doShowAwardListView(View view) {
		LotteryAwardListView awardListView = new LotteryAwardListView();
		addView(awardListView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		awardListView.setAwardDataList(previewAwardData);
	}
	

	/**
	 * Reads the cost and draw type from the tags that updateLabelAndInfo put on the matching cost
	 * item. If the value read with key 4 is below the cost, a confirm view is shown that routes to
	 * doConfirmRechangeGem. Otherwise raffleType is stored before the request so processRaffleDone
	 * can use it, and loading starts only if the request was actually sent.
	 */
	public void doLotteryAction(View view) {
		popView.setFullView(false);
		int index = view.getId();
		if (index < 0 && index >= COST_VIEW_COUNT) {
			return;
		}
		ResourceItem costView = costItemView[index];
		int costGem = DataConvertUtil.getIntValue(costView.getTag(COST_GEM_TAG));
		GameContext context = GameContext.getInstance();
		int gem = context.getResourceValue(4);
		if (gem < costGem) {
			ActionConfirmView actionConfirmView = new ActionConfirmView();
			actionConfirmView.showWithTitle(this, Language.LKString("LOTTERY_TITLE_NAME"), Language
			        .LKString("GEM_NOT_ENOUGH_TIP"), this, "doConfirmRechangeGem");
			return;
		}
		raffleType = DataConvertUtil.getIntValue(costView.getTag(LOTTERY_TYPE_TAG));
		if (RequestSender.requestRaffle(raffleType)) {
			startLoading();
		}
	}
	

	/**
	 * Does nothing until tabView exists. It refreshes the resource labels, then writes each cost
	 * item's value, text colour and tags from DesignData's raffle costs.
	 */
	private void updateLabelAndInfo() {
		if (tabView != null) {
			updateResource();
			DesignData data = DesignData.getInstance();
			GameContext context = GameContext.getInstance();
			RaffleCostInfo costInfo = data.raffleCostInfo;
			final int type = tabView.getSelectedIndex();
			final int startType = 3;
			final int gem = context.getResourceValue(4);
			for (int i = 0; i < COST_VIEW_COUNT; i++) {
				// Cost types step by two from 3: item 0 reads type 3 and item 1 reads type 5.
				final int requestCount = costInfo.getCostInfo(startType + i * 2);
				ResourceItem costView = costItemView[i];
				costView.setValue(requestCount);
				// Costs the player cannot pay, compared with the value read with key 4, turn red.
				costView.setTextColor(gem < requestCount ? 0xFFFF0000 : Color.BLACK);
				costView.setTag(COST_GEM_TAG, requestCount);
				// The draw type adds the selected tab index; on the lottery tab (index 0) item 0
				// gets 3 and item 1 gets 5.
				costView.setTag(LOTTERY_TYPE_TAG, type + startType + i * 2);
			}
		}

	}
	

	private OfficerHeadIconView[] awardItemView = new OfficerHeadIconView[AWARD_ITEM_COUNT];

	/**
	 * Builds the preview area between the scroll text and the cost bar. The ABOVE/BELOW rules
	 * point at ids that are set later in this method or in addLotteryCostView; RelativeLayout
	 * resolves them among siblings at layout time, so the order of adding does not matter.
	 */
	private void addLotteryContentView() {
		RelativeLayout.LayoutParams params = ViewHelper.getParams2(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0, 0,
		        -Scale2x(6), -Scale2x(6), new int[] { RelativeLayout.ABOVE, COST_BG_VIEW_ID,
		                RelativeLayout.BELOW, SCROLL_TEXT_VIEW_ID });
		RelativeLayout view = (RelativeLayout) ViewHelper.addUIView(mainContentView, 0, params);
		final Drawable bgDrawable = DeviceInfo.getScaleImage("cj-middlebase.png");
		view.setBackgroundDrawable(bgDrawable);
		view.setGravity(Gravity.CENTER);

		// title
		final int offset = Scale2x(10);
		params = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, offset, 0, 0, 0,
		        new int[] { RelativeLayout.BELOW, SCROLL_TEXT_VIEW_ID });
		TextView textView = ViewHelper.addTextViewTo(mainContentView, Color.BLACK, 14, Language
		        .LKString("LOTTERY_OFFICER_AWARD_TITLE"), params);
		final Drawable titleBg = DeviceInfo.getScaleImage("bg-name-base.png", DeviceInfo.DEFAULT_HOR_CHUCK_RECT);
		textView.setBackgroundDrawable(titleBg);
		int paddingX = Scale2x(20);
		int paddingY = Scale2x(8);
		textView.setPadding(paddingX, paddingY, paddingX, paddingY);

		// add award item, two rows

		final int itemListMargin = Scale2x(5);
		final int rule = RelativeLayout.RIGHT_OF;

		// Cells get ids 100 to 111. Each row start (i = 0 and i = 6) goes BELOW the previous id;
		// for i = 0 that is 99, which no sibling has, so the first row sits at the top. For i = 6
		// it goes below cell 105 with a top margin. Every other cell sits RIGHT_OF and top-aligned
		// with the cell before it.
		for (int i = 0; i < AWARD_ITEM_COUNT; i++) {
			final int id = 100 + i;
			params = ViewHelper.getParams2(AWARD_ITEM_VIEW_SIZE, AWARD_ITEM_VIEW_SIZE, null, new int[] { rule });
			final int leftAtBottomId = id - 1;
			if (i % (AWARD_ITEM_COUNT / 2) == 0) {
				params.addRule(RelativeLayout.BELOW, leftAtBottomId);
				if (i != 0) {
					params.topMargin = itemListMargin;
				}
			} else {
				params.leftMargin = itemListMargin;
				params.addRule(RelativeLayout.RIGHT_OF, leftAtBottomId);
				params.addRule(RelativeLayout.ALIGN_TOP, leftAtBottomId);
			}

			OfficerHeadIconView view2 = new OfficerHeadIconView(0);
			view2.setId(id);
			view.addView(view2, params);
			awardItemView[i] = view2;
		}

		// 滚动字幕
		params = ViewHelper.getParams2(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0, 0, Scale2x(8), 0, new int[] {});
		// The id is set after the view is added, which still works because the BELOW rules that
		// use it are only resolved at layout.
		ScrollMessageView scrollMessageView = new ScrollMessageView();
		mainContentView.addView(scrollMessageView, params);
		scrollMessageView.setId(SCROLL_TEXT_VIEW_ID);
		
		// Docked on the right between the scroll text and the cost bar; its width of 75 is not
		// scaled like the other sizes.
		popView = new LotteryPopView();
		popView.setViewType(0);
		params = ViewHelper.getParams2(75, LayoutParams.MATCH_PARENT, 0, -10, Scale2x(2), Scale2x(2), 
				new int []{RelativeLayout.ALIGN_PARENT_RIGHT, -1, 
				RelativeLayout.ABOVE, COST_BG_VIEW_ID,
				RelativeLayout.BELOW, SCROLL_TEXT_VIEW_ID});
		mainContentView.addView(popView, params);
	}
	

	//
	// ------------------------------- exchange view ---------------------------//
	//
	private void addExchangeView() {
		RelativeLayout.LayoutParams params = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
		        Scale2x(4), Scale2x(4), Scale2x(6), Scale2x(6), new int[] {});
		ViewGroup leftView = ViewHelper.addUIView(mainContentView, params);
		leftView.setId(EXCHANGE_OFFICER_LEFT_VIEW_ID);

		// officer view
		exchangeOfficerHeadView = new OfficerHeadView(null, false, true, false);
		// Empties the head view's placeholder text so nothing shows there while no officer is
		// selected.
		exchangeOfficerHeadView.noOfficerView.setText("");
		RelativeLayout.LayoutParams params1 = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT,
		        LayoutParams.WRAP_CONTENT, Scale2x(4), Scale2x(4), Scale2x(6), 0, new int[] {});
		leftView.addView(exchangeOfficerHeadView, params1);
		exchangeOfficerHeadView.setId(EXCHANGE_OFFICER_VIEW_ID);

		// exp item
		final int expItemWidth = Scale2x(120);
		final int expItemHeight = Scale2x(24);
		RelativeLayout.LayoutParams params12 = ViewHelper.getParams2(expItemWidth, expItemHeight, null, new int[] {
		        RelativeLayout.BELOW, EXCHANGE_OFFICER_VIEW_ID, RelativeLayout.CENTER_HORIZONTAL, -1 });
		exchangeExpLabel = new ResourceItem("icon-officer-exp.png", "bar_blue.png", 0, 0, true, false);
		exchangeExpLabel.setGravity(Gravity.CENTER);
		exchangeExpLabel.setId(EXCHANGE_OFFICER_EXP_ID);
		leftView.addView(exchangeExpLabel, params12);

		// soul item
		RelativeLayout.LayoutParams params3 = ViewHelper.getParams2(expItemWidth, expItemHeight, null, new int[] {
		        RelativeLayout.BELOW, EXCHANGE_OFFICER_EXP_ID, RelativeLayout.CENTER_HORIZONTAL, -1 });
		exchangeSoulLabel = new ResourceItem("icon-officerspirit.png", "0");
		exchangeSoulLabel.setId(EXCHANGE_OFFICER_SOUL_ID);
		leftView.addView(exchangeSoulLabel, params3);

		// grid
		RelativeLayout.LayoutParams params8 = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
		        0, Scale2x(6), Scale2x(6), 0, new int[] { RelativeLayout.RIGHT_OF, EXCHANGE_OFFICER_LEFT_VIEW_ID });
		TextView textView = ViewHelper.addTextViewTo(mainContentView, Color.BLACK, 10, Language
		        .LKString("UI_EXCHANCE_OFFICER_SOUL_TIP"), Typeface.DEFAULT_BOLD, params8);
		textView.setId(EXCHANGE_OFFICER_TIP_ID);

		params8 = ViewHelper.getParams2(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0, Scale2x(6), 0, 0,
		        new int[] { RelativeLayout.RIGHT_OF, EXCHANGE_OFFICER_LEFT_VIEW_ID, RelativeLayout.BELOW, EXCHANGE_OFFICER_TIP_ID,
		                 RelativeLayout.ABOVE, EXCHANGE_OFFICER_COST_BG_ID });
		ViewGroup view8 = ViewHelper.addUIView(mainContentView, Color.GRAY, params8, Scale2x(4));
		int padding = Scale2x(4);
		view8.setPadding(padding, padding, padding, padding);

		// The grid's adapter reads the shared officers list, so it shows nothing until
		// processGetOfficerStockListDone fills it.
		exchangeGridView = new ArrowGridView(getContext());
		exchangeGridView.setColumnWidth(OFFICER_ICON_SIZE);
		exchangeGridView.setAdapter(exchangeOfficerAdapter);
		view8.addView(exchangeGridView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		params8 = ViewHelper.getParams2(LayoutParams.MATCH_PARENT, CostView.VIEW_FIX_HEIGHT, -Scale2x(4), Scale2x(4),
		        0, Scale2x(6), new int[] { RelativeLayout.RIGHT_OF, EXCHANGE_OFFICER_LEFT_VIEW_ID, RelativeLayout.ALIGN_PARENT_BOTTOM, -1 });
		TileBGView costView = new TileBGView("base-blue");
		costView.setId(EXCHANGE_OFFICER_COST_BG_ID);
		padding = Scale2x(10);
		costView.setPadding(padding, 0, padding, 0);
		mainContentView.addView(costView, params8);

		int spaceRule = RelativeLayout.CENTER_VERTICAL;
		params8 = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, null, new int[] { spaceRule, -1 });
		TextView ctv1 = ViewHelper.addShadowTextViewTo(costView, Color.BLACK, 0xFFFFFFFF, 18, Language
		        .LKString("UI_RECEIVE"), params8);
		ctv1.setId(EXCHANGE_OFFICER_COST_TIP1_ID);

		params8 = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Scale2x(2), 0, 0, 0,
		        new int[] { RelativeLayout.RIGHT_OF, EXCHANGE_OFFICER_COST_TIP1_ID, spaceRule, -1 });
		TextView ctv2 = ViewHelper.addTextViewTo(costView, Color.BLACK, 16, Language
		        .LKString("UI_TOTAL_OFFICER_SOUL"), params8);
		ctv2.setId(EXCHANGE_OFFICER_COST_TIP2_ID);

		params8 = ViewHelper.getParams2(Scale2x(80), Scale2x(24), Scale2x(2), 0, 0, 0, new int[] { RelativeLayout.RIGHT_OF,
		        EXCHANGE_OFFICER_COST_TIP2_ID, spaceRule, -1 });
		exchangeTotalSoulLabel = new ResourceItem("icon-officerspirit.png", "0");
		costView.addView(exchangeTotalSoulLabel, params8);
		exchangeTotalSoulLabel.setId(EXCHANGE_OFFICER_COST_SOUL_ID);

		params8 = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, null, new int[] {
		        RelativeLayout.ALIGN_PARENT_RIGHT, -1, spaceRule, -1 });
		// The exchange button calls doExchangeOfficerSoul by name.
		ViewHelper.addTextButtonTo(costView, EXCHANGE_OFFICER_COST_BUTTON_ID, this, "doExchangeOfficerSoul",
		        Language.LKString("UI_EXCHANCE_OFFICER_SOUL"), params8);

		// With a cached list the grid is already populated by its adapter; otherwise the reply
		// arrives in processGetOfficerStockListDone.
		requestOfficers();
	}
	

	private void requestOfficers() {
		if (officers == null) {
			if (RequestSender.requestOfficerStockList()) {
				startLoading();
			}
		}
	}
	

	/**
	 * Start of a three-step flow: a soul confirm, then a bag-space check, then the dismiss
	 * request. Nothing happens when the selection is worth 0 soul.
	 */
	public void doExchangeOfficerSoul(View view) {
		int totalSoul = getTotalSoul();
		if (totalSoul > 0) {
			ActionConfirmView.showConfirmSoul(this, totalSoul, this, "doConfirmExchangeOfficerSoulAndCheck");
		}
	}
	

	/**
	 * Adds up the items the selected officers carry; for example two officers with 3 items each
	 * give 6. If the bag cannot take them, a warning must be confirmed first, and both paths end
	 * in doConfirmExchangeOfficerSoul.
	 */
	public void doConfirmExchangeOfficerSoulAndCheck(View view) {
		int count = 0;
		for (Officer officer : exchangeSelectedOfficers) {
			count += officer.getItemCount();
		}

		final GameContext context = GameContext.getInstance();
		if (context.city.isBagOverflow(count)) {
			ActionConfirmView.showConfirmView(this, Language.LKString("UI_WARNING"), Language.LKString("ALERT_QUEST_4"),
			        this, "doConfirmExchangeOfficerSoul");
		} else {
			doConfirmExchangeOfficerSoul(view);
		}
	}
	

	/**
	 * Sends the avatarIDs of every selected officer in one request. An empty selection sends
	 * nothing.
	 */
	public void doConfirmExchangeOfficerSoul(View view) {
		int count = exchangeSelectedOfficers.size();
		if (count == 0) {
			return;
		}

		ArrayList<Integer> ids = new ArrayList<Integer>();
		for (Officer officer : exchangeSelectedOfficers) {
			ids.add(officer.avatarID);
		}

		if (RequestSender.requestOfficerDismiss(ids)) {
			startLoading();
		}
	}
	

	/**
	 * The reply lists the ids of dismissed officers. Each id is removed from both the stock list
	 * and the draw results, then the live tab is refreshed. Only the first officer with a matching
	 * avatarID is removed from each list.
	 */
	public void processDismissOfficerDone(Action responseAction) {
		updateResource();

		int tabIndex = tabView.getSelectedIndex();
		if (responseAction != null && responseAction.list != null) {
			Iterator<?> iterator = responseAction.list.iterator();
			while (iterator.hasNext()) {
				int officerID = DataConvertUtil.getIntValue(iterator.next());
				Officer matched = null;
				// The stock list can be null here, for example after processRaffleDone reset it,
				// so it is skipped in that case.
				if (officers != null) {
					for (Officer officer : officers) {
						if (officer.avatarID == officerID) {
							matched = officer;
							break;
						}
					}
					if (matched != null) {
						officers.remove(matched);
					}
				}
				matched = null;
				// tempOfficers starts as an empty list and is only replaced by a non-null list, so
				// it needs no null check.
				for (Officer officer : tempOfficers) {
					if (officer.avatarID == officerID) {
						matched = officer;
						break;
					}
				}
				if (matched != null) {
					tempOfficers.remove(matched);
				}
			}
		}

		// On the exchange tab the selection is cleared, the grid is rebound to drop the ticks, and
		// the left column goes back to its empty state.
		if (tabIndex == OFFICER_RELATED_TAB_EXCHANGE) {
			exchangeSelectedOfficers.clear();
			exchangeOfficerAdapter.notifyDataSetChanged();
			updateSelectedOfficer(null);
		} else if (tabIndex == OFFICER_RELATED_TAB_LOTTERY) {
			popView.updateGridViewList(tempOfficers);
		}
	}
	

	/**
	 * Toggles the clicked officer in the selection and its tick. The left column shows the clicked
	 * officer in both cases, and the total soul is recomputed.
	 */
	public void doSelectExchangeOfficer(View view) {
		if (view instanceof OfficerHeadIconView) {
			OfficerHeadIconView iconView = (OfficerHeadIconView) view;
			Officer officer = iconView.officer;
			GameContext context = GameContext.getInstance();
			// Officers that appear in GameContext.officers cannot be selected; an alert is shown
			// and nothing changes.
			if (context.officers.contains(officer)) {
				AlertView.showAlert(Language.LKString("UI_EXCHANCE_OFFICER_SOUL_TIP5"));
				return;
			}
			if (exchangeSelectedOfficers.contains(officer)) {
				exchangeSelectedOfficers.remove(officer);
				iconView.setShowSelectedTick(false);
			} else {
				exchangeSelectedOfficers.add(officer);
				iconView.setShowSelectedTick(true);
			}

			updateSelectedOfficer(officer);
			updateTotalSoul();
		}
	}
	

	/**
	 * Keeps the cost bar's total in step with exchangeSelectedOfficers.
	 */
	public void updateTotalSoul() {
		int totalSoul = getTotalSoul();
		exchangeTotalSoulLabel.setText(String.valueOf(totalSoul));
	}
	

	/**
	 * Passing null resets the head view, the exp bar and the soul label to zero.
	 */
	public void updateSelectedOfficer(Officer officer) {
		exchangeOfficerHeadView.updateWithOfficer(officer, true, false);
		if (officer != null) {
			exchangeExpLabel.setValue(officer.exp, officer.expMax, false);
			int soul = officer.getOfficerSoul();
			exchangeSoulLabel.setText(String.valueOf(soul));
		} else {
			exchangeExpLabel.setValue(0, 0, false);
			exchangeSoulLabel.setText("0");
		}

		exchangeExpLabel.setTextColor(Color.BLACK);
	}
	

	/**
	 * Sums getOfficerSoul over the selection; for example officers worth 120 and 80 give 200, and
	 * an empty selection gives 0.
	 */
	private int getTotalSoul() {
		int soul = 0;
		for (Officer officer : exchangeSelectedOfficers) {
			soul += officer.getOfficerSoul();
		}
		return soul;
	}
	

	/**
	 * Accepts the reply only when object0 is an ArrayList and stores it unchecked as the stock
	 * list. If the exchange tab is showing, the old selection is dropped and the grid is
	 * invalidated so it rebinds from the new list.
	 */
	public void processGetOfficerStockListDone(Action responseAction) {
		if (responseAction != null && responseAction.object0 instanceof ArrayList<?>) {
			officers = (ArrayList<Officer>) responseAction.object0;

			if (tabView.getSelectedIndex() == OFFICER_RELATED_TAB_EXCHANGE) {
				exchangeSelectedOfficers.clear();
				exchangeOfficerAdapter.notifyDataSetInvalidated();
				updateTotalSoul();
			}
		}
	}
	

	/**
	 * Binds the shared officers list to the exchange grid by position, and stays empty while the
	 * list is null.
	 */
	private class ExchangeOfficerAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return officers == null ? 0 : officers.size();
		}
		

		@Override
		public Officer getItem(int position) {
			// Out-of-range positions and a null list give null instead of throwing.
			return officers != null && position >= 0 && position < officers.size() ? officers.get(position) : null;
		}
		

		@Override
		public long getItemId(int position) {
			return position;
		}
		

		/**
		 * Recycles icon views. Each new one is sized to OFFICER_ICON_SIZE and routes clicks to
		 * doSelectExchangeOfficer by name. The tick is recomputed on every bind because a recycled
		 * view still carries the previous officer's tick.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Officer officer = getItem(position);

			OfficerHeadIconView iconView;
			if (convertView == null) {
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(OFFICER_ICON_SIZE, OFFICER_ICON_SIZE);
				iconView = new OfficerHeadIconView(0);
				iconView.setLayoutParams(params);
				iconView.setOnClickListener(OfficerRelativeView.this, "doSelectExchangeOfficer");
				convertView = iconView;
			} else {
				iconView = (OfficerHeadIconView) convertView;
			}

			iconView.updateOfficer(officer);
			iconView.setShowSelectedTick(exchangeSelectedOfficers.contains(officer));
			return convertView;
		}

	}

	//
	// ------------------------------ god lottery view -----------------------//
	//

	private void addGodOfficerView() {
		RelativeLayout.LayoutParams params = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, Scale2x(48), 0, Scale2x(4),
		        0, Scale2x(4), new int[] { RelativeLayout.ALIGN_PARENT_RIGHT, -1, RelativeLayout.ALIGN_PARENT_BOTTOM, -1 });
		TileBGView view = new TileBGView("base-red");
		view.setId(GOD_COST_VIEW_ID);
		int padding = Scale2x(10);
		view.setPadding(padding, 0, padding, 0);
		mainContentView.addView(view, params);

		int centerVertical = RelativeLayout.CENTER_VERTICAL;
		final int height = ResourceItem.DEFAULT_HEIGHT;
		params = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, null, new int[] {
		        centerVertical, -1 });
		TextView tv1 = ViewHelper.addTextViewTo(view, Color.BLACK,
		        18, Language.LKString("UI_LOCK_NEED"), params);
		tv1.setId(GOD_COST_NEED_ID);

		int space = Scale2x(5);
		final int width = Scale2x(80);
		params = ViewHelper.getParams2(width, height, space, 0, 0, 0, new int[] { RelativeLayout.RIGHT_OF,
		        GOD_COST_NEED_ID, centerVertical, -1 });
		godRefreshGem = new ResourceItem("icon-gem.png", 0);
		godRefreshGem.setId(GOD_COST_GEM_ID);
		view.addView(godRefreshGem, params);

		RelativeLayout.LayoutParams params1 = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
		        space, 0, 0, 0, new int[] { RelativeLayout.RIGHT_OF, GOD_COST_GEM_ID, centerVertical, -1 });
		// The refresh button calls doGodOfficerRefresh by name, and the buy button below calls
		// doBuyGodOfficer.
		ViewHelper.addTextButtonTo(view, GOD_COST_REFRESH_ID, this, "doGodOfficerRefresh",
		        Language.LKString("UI_CITY_BUTTON_0"), params1);

		params1 = ViewHelper.getParams2(width, height, space, 0, 0, 0, new int[] { RelativeLayout.RIGHT_OF, GOD_COST_REFRESH_ID,
		        centerVertical, -1 });
		godCostSoul = new ResourceItem("icon-officerspirit.png", 0);
		godCostSoul.setId(GOD_COST_SOUL_ID);
		view.addView(godCostSoul, params1);

		params1 = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, space, 0, 0, 0, new int[] {
		        RelativeLayout.RIGHT_OF, GOD_COST_SOUL_ID, centerVertical, -1 });
		ViewHelper.addTextButtonTo(view, GOD_COST_BUTTON_ID, this, "doBuyGodOfficer",
		        Language.LKString("RELATIVED_GOD_OFFICER_LOTTERY"), params1);

		params1 = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Scale2x(6), 0,
		        Scale2x(6), 0, new int[] { RelativeLayout.ALIGN_TOP, GOD_COST_VIEW_ID });
		TextView tv0 = ViewHelper.addTextViewTo(mainContentView, Color.BLACK, 14, Language.LKString("UI_WISH_TITLE_2"), params1);
		tv0.setId(GOD_TIP_TITLE_VIEW_ID);

		params1 = ViewHelper.getParams2(LayoutParams.MATCH_PARENT, height, Scale2x(4), Scale2x(4), 0, 0, new int[] {
		        RelativeLayout.RIGHT_OF, GOD_TIP_TITLE_VIEW_ID, RelativeLayout.LEFT_OF, GOD_COST_VIEW_ID,
		        RelativeLayout.ALIGN_BASELINE, GOD_TIP_TITLE_VIEW_ID });
		// Progress bar with a maximum of 100; addGodOfficerIconViews sets godWishValue against it
		// and shows it as a percent.
		godWishItem = new ResourceItem(null, "slide-bar-blue.png", 0, 100, false, false);
		godWishItem.setGravity(Gravity.CENTER);
		godWishItem.setId(GOD_TIP_WISH_VIEW_ID);
		mainContentView.addView(godWishItem, params1);

		params1 = ViewHelper.getParams2(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Scale2x(6), Scale2x(4), 0, 0, new int[] {
		        RelativeLayout.BELOW, GOD_TIP_TITLE_VIEW_ID, RelativeLayout.LEFT_OF, GOD_COST_VIEW_ID });
		ViewHelper.addTextViewTo(mainContentView, Color.BLACK, 9, Language.LKString("RELATIVED_GOD_HINT"), Typeface.DEFAULT, params1);

		// god officer view
		final int offset = Scale2x(10);
		params1 = ViewHelper.getParams2(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, -offset, -offset,
		        Scale2x(7), 0, new int[] { RelativeLayout.ABOVE, GOD_COST_VIEW_ID });
		final int bgBorderOffset = 15;
		final Drawable bgDrawable = DeviceInfo.getScaleImage("menubase-achieve.png", new Rect(-1, bgBorderOffset, -1,
		        bgBorderOffset));
		final ViewGroup godOfficerLeftView = ViewHelper.addStretchableImage(mainContentView, bgDrawable, params1);
		godOfficerLeftView.setId(GOD_MAIN_VIEW_ID);
		// Vertical padding equals bgBorderOffset, the same inset passed in the Rect for the
		// stretchable background.
		godOfficerLeftView.setPadding(offset, bgBorderOffset, offset, bgBorderOffset);

		params1 = ViewHelper.getParams2(Scale2x(200), LayoutParams.MATCH_PARENT, null, new int[] {});
		final ViewGroup godChairView = ViewHelper.addStretchableImage(godOfficerLeftView, "tj-sj-base.png", params1);
		godChairView.setId(GOD_LEFT_VIEW_ID);

		// add cloud
		params1 = ViewHelper.getParams2(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, null, new int[] {});
		ViewHelper.addImageViewTo(godChairView, "tj-sj-baselight.png", params1);
		
		params1 = ViewHelper.getParams2(Scale2x(195), Scale2x(105), null, new int[] { RelativeLayout.ALIGN_PARENT_BOTTOM, -1 });
		ViewHelper.addImageViewTo(godChairView, "tj-sj-cloud01.png", params1);

		params1 = ViewHelper.getParams2(Scale2x(109), Scale2x(42), 0, 0, Scale2x(20), 0, new int[] {
		        RelativeLayout.ALIGN_PARENT_RIGHT, -1 });
		ViewHelper.addImageViewTo(godChairView, "tj-sj-cloud02.png", params1);

		// god officer image view
		godBigOfficerImageView = new ImageView(getContext());
		godChairView.addView(godBigOfficerImageView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		// god bar view
		params1 = ViewHelper.getParams2(Scale2x(120), LayoutParams.MATCH_PARENT, -Scale2x(7), 0, 0, 0, new int[] {
		        RelativeLayout.RIGHT_OF, GOD_LEFT_VIEW_ID });
		final ViewGroup god_bar_view = ViewHelper.addStretchableImage(godOfficerLeftView, "bg-base-ban.png", params1);
		final int padding2 = Scale2x(6);
		god_bar_view.setPadding(padding2, 0, padding2, 0);
		god_bar_view.setId(GOD_BAR_VIEW_ID);

		params1 = ViewHelper.getParams2(Scale2x(87), Scale2x(27), null, new int[] { RelativeLayout.CENTER_HORIZONTAL, -1 });
		tv1 = ViewHelper.addImageLabelTo(god_bar_view, Language.LKString("RELATIVED_GOD_TODAY_OFFICER"), 14, 0xFFf2cd68,
		        "xs-base-maobi.png", Gravity.CENTER, params1);
		tv1.setId(GOD_BAR_TITLE_VIEW_ID);

		// Featured icon is 1.2 times the normal icon size; for a 96 pixel icon that is 115 after
		// truncation, and the name label below is 1.4 times that, 161.
		final int size = (int) (OFFICER_ICON_SIZE * 1.2f);
		params1 = ViewHelper.getParams2(size, size, null, new int[] { RelativeLayout.BELOW, GOD_BAR_TITLE_VIEW_ID,
		        RelativeLayout.CENTER_HORIZONTAL, -1 });
		godOfficerIconView = new OfficerHeadIconView(0);
		godOfficerIconView.setId(GOD_BAR_ICON_VIEW_ID);
		god_bar_view.addView(godOfficerIconView, params1);
		// Clicking the featured icon selects it like a grid icon, through doSelectGodOfficer.
		godOfficerIconView.setOnClickListener(this, "doSelectGodOfficer");

		int width2 = (int) (size * 1.4f);
		params1 = ViewHelper.getParams2(width2, LayoutParams.WRAP_CONTENT, null, new int[] {
		        RelativeLayout.BELOW, GOD_BAR_ICON_VIEW_ID, RelativeLayout.CENTER_HORIZONTAL, -1 });
		godOfficerNameLabel = ViewHelper.addTextViewTo(god_bar_view, Color.WHITE, 12, "", params1);
		godOfficerNameLabel.setBackgroundDrawable(DeviceInfo.getScaleImage("bg-name-base-red.png", DeviceInfo.DEFAULT_CHUCK_RECT));
		godOfficerNameLabel.setPadding(0, Scale2x(2), 0, Scale2x(2));
		godOfficerNameLabel.setGravity(Gravity.CENTER);
		godOfficerNameLabel.setId(GOD_BAR_NAME_VIEW_ID);

		params1 = ViewHelper.getParams2(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0, 0, Scale2x(2), 0,
		        new int[] { RelativeLayout.BELOW, GOD_BAR_NAME_VIEW_ID, RelativeLayout.CENTER_HORIZONTAL, -1 });
		godPropertyView = new OfficerPropertyView();
		god_bar_view.addView(godPropertyView, params1);

		// right view

		params1 = ViewHelper.getParams2(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0, Scale2x(4), 0, 0,
		        new int[] { RelativeLayout.RIGHT_OF, GOD_BAR_VIEW_ID });
		final ViewGroup gob_right_view = ViewHelper.addUIView(godOfficerLeftView, params1);
		gob_right_view.setBackgroundDrawable(DeviceInfo.getScaleImage("zb-base1-sml.png",
		        DeviceInfo.DEFAULT_CHUCK_RECT));

		params1 = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, null, new int[] {
		        RelativeLayout.CENTER_IN_PARENT, -1 });
		godOfficerView = ViewHelper.addUIView(gob_right_view, params1);
		godOfficerView.setId(GOD_RIGHT_MAIN_VIEW_ID);

		params1 = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 0, 0, Scale2x(2),
		        new int[] { RelativeLayout.CENTER_HORIZONTAL, -1, RelativeLayout.ABOVE, GOD_RIGHT_MAIN_VIEW_ID });
		tv0 = ViewHelper.addTextViewTo(gob_right_view, Color.WHITE, 12, Language.LKString("RELATIVED_GOD_SELECTION_TITLE"), Typeface.DEFAULT, params1);
		tv0.setBackgroundDrawable(DeviceInfo.getScaleImage("bg-name-base.png", DeviceInfo.DEFAULT_CHUCK_RECT));
		int padding3 = Scale2x(20);
		int padding4 = Scale2x(4);
		tv0.setPadding(padding3, padding4, padding3, padding4);
		tv0.setTextColor(Color.BLACK);
		tv0.setId(GOD_RIGHT_TITLE_VIEW_ID);

		if (officerIDs == null) {
			if (RequestSender.requestGodOfficerList()) {
				startLoading();
			}
		} else {
			addGodOfficerIconViews();
		}
	}
	

	/**
	 * Checks in order that an icon with a non-zero officer id is selected, that the officer is not
	 * recruited yet, and that soul (key 201) covers the officer's costSoul. Only then is the
	 * exchange request sent; each failed check shows its own alert.
	 */
	public void doBuyGodOfficer(View view) {
		if (selectedGodIconView == null || selectedGodIconView.officerID == 0) {
			AlertView.showAlert(Language.LKString("OFFICER_NOT_SELECT"));
			return;
		}

		GameContext context = GameContext.getInstance();

		int selectedOfficerID = selectedGodIconView.officerID;
		if (context.isOfficerRecruited(selectedOfficerID)) {
			AlertView.showAlert(Language.LKString("RELATIVED_GOD_TIP_5"));
		} else {
			int soul = context.getResourceValue(201);
			DesignData data = DesignData.getInstance();
			OfficerData officerData = data.getOfficerData(selectedOfficerID);
			if (soul < officerData.costSoul) {
				AlertView.showAlert(Language.LKString("RELATIVED_GOD_TIP_3"));
			} else {
				if (RequestSender.requestExchangeGodOfficer(selectedOfficerID)) {
					startLoading();
				}
			}
		}
	}
	

	/**
	 * Compares the cost currently shown in godRefreshGem, set by addGodOfficerIconViews, with the
	 * value read with key 4. When it is short, the more-gems confirm is shown instead of sending
	 * the request.
	 */
	public void doGodOfficerRefresh(View view) {
		final GameContext context = GameContext.getInstance();
		final int costGem = godRefreshGem.getValue();
		final int gem = context.getResourceValue(4);
		if (costGem > gem) {
			StageUtil.showRequestMoreGemConfirmView();
		} else {
			if (RequestSender.requestRefreshGodOfficerList()) {
				startLoading();
			}
		}
	}
	

	/**
	 * Compares soul (key 201) with the value shown in godCostSoul, which updateGodSoul sets for
	 * the selected icon.
	 */
	public void doGodOfficerLottery(View view) {
		final GameContext context = GameContext.getInstance();
		final int citySoul = context.getResourceValue(201);
		if (citySoul < godCostSoul.getValue()) {
			AlertView.showAlert(Language.LKString("RELATIVED_GOD_TIP_3"));
		} else {
			if (RequestSender.requestGodOfficerLottery()) {
				startLoading();
			}
		}
	}
	

	public void processGodOfficerListDone(Action responseAction) {

	}
	

	/**
	 * Refreshes the god screen from godWishValue, godOfficerRefreshCost, godOfficerID and
	 * officerIDs. It sets the wish bar, the refresh cost and its colour, the featured officer and
	 * portrait, then builds up to GOD_OFFICER_COUNT grid icons with name labels, and finally
	 * updates the soul cost.
	 */
	public void addGodOfficerIconViews() {

		godWishItem.setValue(godWishValue, 100, false);
		// Shows the wish value as a percent; for example 35 becomes "35 %".
		godWishItem.setText(String.format("%d %%", godWishValue));
		godWishItem.setTextColor(Color.BLACK);

		godRefreshGem.setValue(godOfficerRefreshCost);
		final int gem = GameContext.getInstance().getResourceValue(4);
		if (gem < godOfficerRefreshCost) {
			godRefreshGem.setTextColor(0xFFFF0000);
		} else {
			godRefreshGem.setTextColor(Color.BLACK);
		}

		DesignData data = DesignData.getInstance();
		OfficerData officerData = data.getOfficerData(godOfficerID);
		if (officerData != null) {
			updateGodOfficer(officerData);
			godOfficerIconView.updateOfficer(officerData);
			godOfficerNameLabel.setText(officerData.officerName);
		}

		if (officerIDs != null) {
			godOfficerIconViews.clear();
			final int rowCount = 2;
			// Icons and name labels take ids counting up from their start constants, so each icon
			// or label can refer to the one placed before it.
			int godIconViewID = GOD_OFFICER_ICON_START_ID;
			int nameLabelID = GOD_OFFICER_NAME_START_ID;
			RelativeLayout.LayoutParams params1;
			int officerIndex = 0;
			final int width5 = OFFICER_ICON_SIZE + GOD_OFFICER_NAME_OFFSET * 2;
			final int padding = Scale2x(4);
			for (int i = 0; i < GOD_OFFICER_COUNT; i++) {
				int officerID = DataConvertUtil.getIntValue(officerIDs, i);
				officerData = data.getOfficerData(officerID);
				if (officerData == null) {
					continue;
				}

				// Reuses an icon already in the list at this index, and its name label kept in the
				// icon's tag, instead of adding new views.
				if (godOfficerIconViews.size() > officerIndex) {
					OfficerHeadIconView v = godOfficerIconViews.get(officerIndex);
					v.updateOfficer(officerData);
					TextView textView = (TextView) v.getTag();
					textView.setText(officerData.officerName);
					officerIndex++;
					continue;
				}

				// The icon aligns left with the name label id about to be created, shifted by
				// GOD_OFFICER_NAME_OFFSET so it sits centred over its wider label.
				params1 = ViewHelper.getParams2(OFFICER_ICON_SIZE, OFFICER_ICON_SIZE, GOD_OFFICER_NAME_OFFSET, 0, 0, 0,
				        new int[] { RelativeLayout.ALIGN_LEFT, nameLabelID });

				// Two per row. Entry 0 goes BELOW the id just before the first label, which no
				// sibling has, so it sits at the top; entry 1 is top-aligned with icon 0; entry 2
				// goes below label 1 and starts the next row.
				if (officerIndex % rowCount == 0) {
					params1.addRule(RelativeLayout.BELOW, nameLabelID - 1);
				} else {
					params1.addRule(RelativeLayout.ALIGN_TOP, godIconViewID - 1);
				}

				OfficerHeadIconView v = new OfficerHeadIconView(0);
				v.updateOfficer(officerData);
				v.setOnClickListener(this, "doSelectGodOfficer");
				godOfficerView.addView(v, params1);
				godOfficerIconViews.add(v);

				// name label sits below its icon
				params1 = ViewHelper.getParams2(width5, LayoutParams.WRAP_CONTENT, null, new int[] {
				        RelativeLayout.BELOW, godIconViewID });

				// The second icon of a row gets its label RIGHT_OF the previous label, which
				// pushes both label and icon to the right column.
				if (officerIndex % rowCount != 0) {
					params1.addRule(RelativeLayout.RIGHT_OF, nameLabelID - 1);
				}

				final Drawable nameBgImg = DeviceInfo.getScaleImage("bg-name-base.png", DeviceInfo.DEFAULT_CHUCK_RECT);
				TextView textView = ViewHelper.addImageLabelTo(godOfficerView, officerData.officerName, 11, Color.BLACK,
				        nameBgImg, params1);
				textView.setPadding(0, padding, 0, padding);

				// Ids are assigned after both rules are built, so the rules above refer to the ids
				// this pair is about to take and the ones the previous pair took.
				v.setId(godIconViewID++);
				textView.setId(nameLabelID++);
				v.setTag(textView);
				officerIndex++;
			}

		}

		// After four grid icons are created, the featured icon is appended as a fifth entry in the
		// list.
		if (godOfficerIconViews.size() == 4) {
			godOfficerIconViews.add(godOfficerIconView);
		}
		updateGodSoul();
	}
	

	/**
	 * Moves the selection highlight to the clicked icon, opens an info overlay for its officer and
	 * updates the soul cost shown for it.
	 */
	public void doSelectGodOfficer(View view) {
		if (view instanceof OfficerHeadIconView) {
			OfficerHeadIconView iconView = (OfficerHeadIconView) view;

			if (selectedGodIconView != null) {
				selectedGodIconView.setSelected(false);
			}

			selectedGodIconView = iconView;
			selectedGodIconView.setSelected(true);

			LotteryInfoView infoView = new LotteryInfoView();
			infoView.updateByObjectID(selectedGodIconView.officerID);
			addView(infoView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

			updateGodSoul();
		}
	}
	

	/**
	 * Shows the selected officer's soul cost, or 0 if DesignData has no entry, and turns it red
	 * when soul (key 201) is below it. Does nothing when no icon is selected.
	 */
	private void updateGodSoul() {
		if (selectedGodIconView != null) {
			DesignData data = DesignData.getInstance();
			OfficerData officerData = data.getOfficerData(selectedGodIconView.officerID);
			int costSoul = 0;
			if (officerData != null) {
				costSoul = officerData.costSoul;
			}

			final int soul = GameContext.getInstance().getResourceValue(201);
			godCostSoul.setValue(costSoul);
			godCostSoul.setTextColor(soul < costSoul ? 0xFFFF0000 : Color.BLACK);
		}
	}
	

	/**
	 * Loads the portrait by zero-padded icon number (icon 7 gives "icon-character007.png") and
	 * uses padding to fit it, centred horizontally and sitting on the bottom edge. For a 300x400
	 * view and a 200x250 image the zoom is min(1.5, 1.6) = 1.5, giving a 300x375 image, left
	 * padding 0 and top padding 25. Before the view is measured its size is 0, so the zoom and
	 * padding come out as 0.
	 */
	private void updateGodOfficer(OfficerData officerData) {
		final Drawable d = DeviceInfo.getScaleImage(String.format(Locale.ROOT, "icon-character%03d.png", officerData.icon));
		if (d != null) {
			int width = godBigOfficerImageView.getWidth();
			int height = godBigOfficerImageView.getHeight();
			int intrinsicWidth = d.getIntrinsicWidth();
			int intrinsicHeight = d.getIntrinsicHeight();
			final float widthFactor = (width / (float) intrinsicWidth);
			final float heightFactor = (height / (float) intrinsicHeight);
			final float zoom = Math.min(widthFactor, heightFactor);
			int imageWidth = (int) (intrinsicWidth * zoom);
			int imageHeight = (int) (intrinsicHeight * zoom);
			width -= imageWidth;
			final int left = width >> 1;
			final int top = (height - imageHeight);
			godBigOfficerImageView.setPadding(left, top, left, 0);
		}
		// A null drawable clears the portrait.
		godBigOfficerImageView.setImageDrawable(d);
		godPropertyView.updateView(officerData);
	}
	

	/**
	 * Officers won in the latest draw, sorted by grade with the highest first. popView shows them,
	 * and processDismissOfficerDone removes dismissed ones.
	 */
	private List<Officer> tempOfficers = new ArrayList<Officer>();
	private Comparator<Officer> officerComparator;

	/**
	 * Shows the draw animation with raffleType, the reply items and int0. It then refreshes costs,
	 * replaces and sorts tempOfficers if the reply carries them, and clears officers so the
	 * exchange tab refetches the stock, which now includes the new officers.
	 */
	public void processRaffleDone(Action action) {
		if (action != null) {
			List<?> items = action.list;
			LotteryAnimationView animationView = new LotteryAnimationView(raffleType, items, action.int0);
			addView(animationView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			updateLabelAndInfo();
			if (action.object0 instanceof ArrayList<?>) {
				tempOfficers = (ArrayList<Officer>) action.object0;
				// The comparator is created once and reused for later draws.
				if (officerComparator == null) {
					officerComparator = new Comparator<Officer>() {
						@Override
						public int compare(Officer object1, Officer object2) {
							return (object2.getOfficerGrade() - object1.getOfficerGrade()); // 降序
						}
					};
				}
				Collections.sort(tempOfficers, officerComparator);
				popView.updateGridViewList(tempOfficers);
			}
			officers = null;
		}
	}
	

	/**
	 * Refreshes resources first so the soul count reflects the spend, then shows the result
	 * overlay with the drawn id and the current id list.
	 */
	public void processGodOfficerLotteryDone(Action responseAction) {
		if (responseAction != null) {
			updateResource();
			int officerID = responseAction.int0;
			lotteryView = new OfficerGodLotteryView(officerID, officerIDs);
			addView(lotteryView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		}
	}
	

	/**
	 * Keeps lotteryView from pointing at an overlay that has already been removed.
	 */
	@Override
	public void removeView(View view) {
		super.removeView(view);
		if (view == lotteryView) {
			lotteryView = null;
		}
	}
	

	/**
	 * A god officer was bought for soul: the soul count and the recruited state changed.
	 */
	public void processOfficerExchangeDone(Action responseAction) {
		updateResource();
		// Rebuilds the god screen so the cost colours and the icon states reflect the purchase.
		addGodOfficerIconViews();
	}
	

	public void processActiveOfficerSetDone(Action responseAction) {

	}
	

	//
	// --------------------------------- officer set ---------------------------//
	//
	private void addSetInfoView() {
		if (this.setInfos == null) {
			DesignData data = DesignData.getInstance();
			List<OfficerSetInfo> setInfos = data.getAllOfficerSetInfo();
			this.setInfos = setInfos;
		}

		selectedInfo = null;
		RelativeLayout.LayoutParams params = null;
		final Rect rect = new Rect(35, 0, 35, 0);

        final int scrollWidth = Scale2x(175);
        final int scrollHeight = Scale2x(12);
        final int offsetV = Scale2x(4);
        // Half the scroll-end height; the list background uses it as negative top and bottom
        // margins and as padding so its ends slide under the scroll images. A height of 24 gives
        // 12.
        final int half = (scrollHeight >> 1);
		// set list
		params = ViewHelper.getParams2(scrollWidth, LayoutParams.MATCH_PARENT, 0, offsetV, -half, -half,
		        new int[] { RelativeLayout.ALIGN_PARENT_RIGHT, -1, RelativeLayout.BELOW, OFFICER_TOP_BG_VIEW_ID,
		                RelativeLayout.ABOVE, OFFICER_BOTTOM_BG_VIEW_ID });
		Drawable leftBgDrawable = DeviceInfo.getScaleImage("bg-base-ban.png", rect);
		ViewGroup leftBgView = ViewHelper.addStretchableImage(mainContentView, leftBgDrawable, params);
		final int padding = Scale2x(6);
		leftBgView.setPadding(padding, half, padding, half);

		officerSetListView = new ListView(getContext());
		officerSetListView.setCacheColorHint(0);
		officerSetListView.setBackgroundColor(0);
		officerSetListView.setDividerHeight(Scale2x(5));
		officerSetListView.setDivider(null);
		officerSetListView.setSelector(new ColorDrawable(0));
		officerSetListView.setOnItemClickListener(this);
		if (officerSetAdapter == null) {
			officerSetAdapter = new OfficerSetAdapter();
		}
		officerSetListView.setAdapter(officerSetAdapter);

		params = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, null, new int[] {});
		leftBgView.addView(officerSetListView, params);

		leftBgView.setId(OFFICER_LIST_BG_VIEW_ID);

		RotateImageView topView = new RotateImageView(getContext());
		topView.setBackgroundDrawable(DeviceInfo.getScaleImage("bg-base-ban-scroll.png", rect));
		topView.setId(OFFICER_TOP_BG_VIEW_ID);
		params = ViewHelper.getParams2(scrollWidth, scrollHeight, 0, offsetV, 
				Scale2x(10), 0, new int[] { RelativeLayout.ALIGN_PARENT_RIGHT, -1 });
		mainContentView.addView(topView, params);

		RotateImageView bottomView = new RotateImageView(getContext());
		bottomView.setBackgroundDrawable(DeviceInfo.getScaleImage("bg-base-ban-scroll.png", rect));
		bottomView.setId(OFFICER_BOTTOM_BG_VIEW_ID);
		params = ViewHelper.getParams2(scrollWidth, scrollHeight, 0, offsetV, 0, Scale2x(5),
		        new int[] { RelativeLayout.ALIGN_PARENT_RIGHT, -1, RelativeLayout.ALIGN_PARENT_BOTTOM, -1 });
		// Mirrors the bottom scroll image vertically so it matches the top one.
		bottomView.flipY = true;
		mainContentView.addView(bottomView, params);

		// set info
		params = ViewHelper.getParams2(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Scale2x(6), 0, Scale2x(4),
		        0, new int[] { RelativeLayout.LEFT_OF, OFFICER_LIST_BG_VIEW_ID });
		final ViewGroup infoLayoutView = ViewHelper.addUIView(mainContentView, params);
		infoLayoutView.setBackgroundDrawable(DeviceInfo.getScaleImage("bg-team-warreportbase.png",
		        DeviceInfo.DEFAULT_CHUCK_RECT));

		params = ViewHelper.getParams2(Scale2x(248), Scale2x(134), 0, Scale2x(6), 0, Scale2x(10),
		        new int[] { RelativeLayout.ALIGN_PARENT_RIGHT, -1, RelativeLayout.ALIGN_PARENT_BOTTOM, -1 });
		final ImageView bgBaseImageView = ViewHelper.addImageViewTo(infoLayoutView, "bg-menubase-pattern-a.png", params);
		// ImageView.setAlpha(int) uses a 0–255 scale, so 100 draws the pattern at about 39%
		// opacity.
		bgBaseImageView.setAlpha(100);

		// title
		params = ViewHelper.getParams2(LayoutParams.MATCH_PARENT, OFFICER_TITLE_VIEW_HEIGHT, Scale2x(30), Scale2x(30),
		        Scale2x(20), 0, new int[] { RelativeLayout.CENTER_HORIZONTAL, -1 });
		officerSetNameLabel = ViewHelper.addImageLabelTo(infoLayoutView, "", 16, Color.WHITE,
		        Color.BLACK, "bg-officername-base.png", DeviceInfo.DEFAULT_CHUCK_RECT, params);
		officerSetNameLabel.setGravity(Gravity.CENTER);
		officerSetNameLabel.setId(OFFICER_TITLE_VIEW_ID);

		int offset = Scale2x(4);
		params = ViewHelper.getParams2(LayoutParams.MATCH_PARENT, CostView.VIEW_FIX_HEIGHT, offset, offset, 0, Scale2x(12), new int[] {
		        RelativeLayout.ALIGN_PARENT_BOTTOM, -1 });
		officerSetCostView = new CostView(null, true);
		infoLayoutView.addView(officerSetCostView, params);
		officerSetCostView.setId(OFFICER_NEED_INFO_ID);

		params = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, null, new int[] {
		        RelativeLayout.ALIGN_PARENT_RIGHT, -1, RelativeLayout.CENTER_VERTICAL, -1 });
		officerSetButton = ViewHelper.addTextButtonTo(officerSetCostView, OFFICER_BUTTON_ID, this, "doOfficerSetButtonAction",
		        Language.LKString("UI_OFFICER_SET_ACTIVE"), params);
		officerSetButton.setId(OFFICER_BUTTON_ID);

		params = ViewHelper.getParams2(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, offset + Scale2x(6), offset, 0, 0,
		        new int[] { RelativeLayout.ABOVE, OFFICER_NEED_INFO_ID });
		ViewGroup powerInfoView = ViewHelper.addUIView(infoLayoutView, params);
		powerInfoView.setId(OFFICER_POWER_VIEW_ID);

		params = ViewHelper.getParams2(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, null, new int[] {
		        RelativeLayout.CENTER_VERTICAL, -1 });
		TextView tip = ViewHelper.addTextViewTo(powerInfoView, Color.BLACK, 12, Language
		        .LKString("UI_OFFICER_SET_PROPERTY_ADD"), Typeface.DEFAULT, params);
		tip.setId(OFFICER_POWER_TIP_ID);

		// Items chain RIGHT_OF the previous id; the first refers to OFFICER_POWER_STAR_ID - 1,
		// which is OFFICER_POWER_TIP_ID, so the row starts right after the tip text.
		int powerItemID = OFFICER_POWER_STAR_ID;
		for (int i = 0; i < officerPowerItems.length; i++, powerItemID++) {
			params = ViewHelper.getParams2(Scale2x(70), Scale2x(24), 0, Scale2x(2), 0, 0, new int[] {
			        RelativeLayout.RIGHT_OF, (powerItemID - 1) });
			ResourceItem item = new ResourceItem(OFFICER_POWER_ICONS[i], "", true);
			item.setId(powerItemID);
			powerInfoView.addView(item, params);
			officerPowerItems[i] = item;
		}

		// icon layout

		params = ViewHelper.getParams2(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, null, new int[] {
		        RelativeLayout.BELOW, OFFICER_TITLE_VIEW_ID, RelativeLayout.ABOVE, OFFICER_POWER_VIEW_ID });
		RelativeLayout layout = new RelativeLayout(MainController.mainContext);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		infoLayoutView.addView(layout, params);
		officerSetIconView = layout;

		// update info
		OfficerSetInfo setInfo = officerSetAdapter.getItem(0);
		setSelectedSetInfo(setInfo);
	}
	

	/**
	 * Requires every officer in the set to be recruited and the city's ownerLevel to reach the
	 * set's cityLevel. When the set is already the player's active one, id 0 is sent instead of
	 * its setID, which toggles it off.
	 */
	public void doOfficerSetButtonAction(View view) {
		if (!selectedInfo.isAllRecruited()) {
			AlertView.showAlert(Language.LKString("UI_OFFICER_SET_NOT_ENOUGH"));
		} else {
			GameContext context = GameContext.getInstance();
			if (selectedInfo.cityLevel > context.city.ownerLevel) {
				AlertView.showAlert(Language.LKString("UI_CITY_LEVEL_NOT_ENOUGH"));
			} else {
				int id = selectedInfo.setID;
				if (id == context.player.officerSetID) {
					id = 0;
				}
				if (RequestSender.requestActiveOffsetSet(id)) {
					startLoading();
				}
			}
		}
	}
	

	/**
	 * Per-row holder kept in the row's tag; onItemClick and updateOfficerSetListViewSelection read
	 * setInfo from it.
	 */
	private class OfficerSetHolder {
		OfficerSetInfo setInfo;
		TextView textView;
		TextView activedFlag;
	}
	

	private class OfficerSetAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return setInfos == null ? 0 : setInfos.size();
		}
		

		@Override
		public OfficerSetInfo getItem(int position) {
			return setInfos != null && position >= 0 && position < setInfos.size() ? setInfos.get(position) : null;
		}
		

		/**
		 * Uses the setID as the row id, and falls back to the position for an empty slot.
		 */
		@Override
		public long getItemId(int position) {
			final OfficerSetInfo item = getItem(position);
			return item != null ? item.setID : position;
		}
		

		/**
		 * Builds or recycles a fixed-height row: a square flag on the left and the name text after
		 * it. Each bind sets the colour from the grade, the active flag, the recruit count, a
		 * background that depends on full recruitment, and a grey tint unless the row is the
		 * selected set.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			OfficerSetInfo setInfo = getItem(position);
			OfficerSetHolder holder = null;
			int itemHeight = Scale2x(56);
			if (convertView == null) {
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, itemHeight);
				RelativeLayout layout = new RelativeLayout(getContext());
				layout.setLayoutParams(params);

				// The flag is a square 0.6 times the row height; for a row of 112 that is 67, and
				// the text starts after it plus the padding.
				int offset = (int) (itemHeight * 0.6f);
				int padding = Scale2x(8);
				RelativeLayout.LayoutParams params2 = ViewHelper.getParams2(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
				        offset + padding, 0, 0, 0, new int[] {});
				TextView textView = ViewHelper.addShadowTextViewTo(layout, 0xFFFFFFFF, Color.BLACK, 12, "", Typeface.DEFAULT, params2);
				textView.setGravity(Gravity.CENTER_VERTICAL);
				holder = new OfficerSetHolder();
				holder.textView = textView;

				params2 = ViewHelper.getParams2(offset, offset, padding, 0, 0, 0, new int[] { RelativeLayout.CENTER_VERTICAL, -1 });
				TextView checkBox = ViewHelper.addTextViewTo(layout, 0xFFFFFFFF, 18, Language.LKString("UI_OFFICER_SET_ACTIVED_FLAG"),
				        params2);
				checkBox.setGravity(Gravity.CENTER);
				checkBox.setBackgroundDrawable(DeviceInfo.getScaleImage("commander-new.png"));
				holder.activedFlag = checkBox;

				convertView = layout;
				convertView.setTag(holder);
			} else {
				holder = (OfficerSetHolder) convertView.getTag();
			}

			holder.setInfo = setInfo;
			TextView textView = holder.textView;
			textView.setTextColor(Common.getTextColorByGrade(setInfo.grade));

			GameContext context = GameContext.getInstance();
			boolean active = context.player != null && context.player.officerSetID == setInfo.setID;
			holder.activedFlag.setVisibility(active ? View.VISIBLE : View.INVISIBLE);
			// Shows the name with the recruited count out of the set size, for example
			// "Name(2/5)".
			textView.setText(String.format("%s(%d/%d)", setInfo.name, setInfo.getRecruitedCount(), setInfo.officerIDs.length));

			if (setInfo.isAllRecruited()) {
				convertView.setBackgroundDrawable(DeviceInfo.getScaleImage("tj-zh-base-b.png"));
			} else {
				convertView.setBackgroundDrawable(DeviceInfo.getScaleImage("tj-zh-base-a.png"));
			}

			Drawable background = convertView.getBackground();
			// A new background drawable is set on every bind, so the tint has to be applied again
			// here; only the selected set is drawn untinted.
			if (selectedInfo == setInfo) {
				background.clearColorFilter();
			} else {
				background.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
			}

			convertView.setId(setInfo.setID);
			return convertView;
		}

	}
	

	/**
	 * Selecting the set that is already shown does nothing, which avoids rebuilding the icon
	 * layout.
	 */
	private void setSelectedSetInfo(OfficerSetInfo setInfo) {
		if (selectedInfo != setInfo) {
			selectedInfo = setInfo;
			updateOfficerSetListViewSelection();
			updateSetInfoView();
		}
	}

	/**
	 * Fills the info area for selectedInfo: name, building requirement, the three property
	 * bonuses, the button state, and then the rows of officer icons with name labels.
	 */
	private void updateSetInfoView() {
		officerSetNameLabel.setText(selectedInfo.name);

		officerSetCost.setRequireBuilding(11, selectedInfo.cityLevel, 0);
		officerSetCostView.updateWithCost(officerSetCost);

		setPropertyLabelValue(officerPowerItems[0], selectedInfo.endurance);
		setPropertyLabelValue(officerPowerItems[1], selectedInfo.sword);
		setPropertyLabelValue(officerPowerItems[2], selectedInfo.intelligence);
		updateActiveButton();

		// officer layout
		officerSetIconView.removeAllViews();
		RelativeLayout.LayoutParams params;
		final GameContext context = GameContext.getInstance();
		int[] officerIDs = selectedInfo.officerIDs;
		final int MAX_COUNT_ONE_LINE = OFFICER_MAX_COUNT_IN_ROW;
		// Icons per row: with up to three officers they all share one row; beyond that it is half,
		// rounded up. Five officers give 3 per row (indices 0–2, then 3–4) and four give 2.
		int line = officerIDs.length;
		if (line > MAX_COUNT_ONE_LINE) {
			line = (line + 1) >> 1; // 显示两行
		}

		ViewGroup lineView = null;
		int officerIconViewID = OFFICER_ICON_STAR_ID;
		int officerLabelViewID = OFFICER_LABEL_START_ID;
		final int width5 = OFFICER_ICON_SIZE + OFFICER_NAME_OFFSET * 2;
		final int padding = Scale2x(4);
		DesignData data = DesignData.getInstance();
		for (int i = 0; i < officerIDs.length; i++) {
			// Row views get ids 1, 2 and so on, each BELOW the row before; row 1 refers to id 0,
			// which no sibling has, so it sits at the top.
			if (i % line == 0) {
				int yIndex = i / line + 1;
				params = ViewHelper.getParams2(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, null, new int[] {
				        RelativeLayout.BELOW, (yIndex - 1) });
				RelativeLayout layout = new RelativeLayout(getContext());
				layout.setGravity(Gravity.CENTER_HORIZONTAL);
				officerSetIconView.addView(layout, params);
				lineView = layout;
				lineView.setId(yIndex);
			}

			int officerID = officerIDs[i];
			OfficerData data2 = data.getOfficerData(officerID);
			// Officers unknown to DesignData get no icon but still count toward the row split.
			if (data2 == null) {
				continue;
			}

			// A label sits RIGHT_OF the previous label id and below its own icon. Label ids keep
			// counting across rows, so the first label of a new row refers to a label in another
			// row; the rule finds no sibling and the label starts at the left.
			params = ViewHelper.getParams2(width5, LayoutParams.WRAP_CONTENT, null, new int[] {
			        RelativeLayout.RIGHT_OF, (officerLabelViewID - 1), RelativeLayout.BELOW, officerIconViewID });
			TextView nameLabel = ViewHelper.addImageLabelTo(lineView, data2.officerName, 12, Color.BLACK,
			        Color.WHITE, "bg-name-base.png", DeviceInfo.DEFAULT_HOR_CHUCK_RECT, params);
			nameLabel.setGravity(Gravity.CENTER);
			nameLabel.setPadding(0, padding, 0, padding);

			params = ViewHelper.getParams2(OFFICER_ICON_SIZE, OFFICER_ICON_SIZE, OFFICER_NAME_OFFSET, 0, 0, 0,
			        new int[] { RelativeLayout.ALIGN_LEFT, officerLabelViewID });

			OfficerHeadIconView iconView = new OfficerHeadIconView(0);
			iconView.updateOfficer(data2);
			lineView.addView(iconView, params);
			iconView.setId(officerIconViewID++);
			// Officers not yet recruited are drawn dark.
			iconView.setShouldDark(!context.isOfficerRecruited(officerID));

			nameLabel.setId(officerLabelViewID++);
		}
	}

	/**
	 * The button text and selected state show whether the set is the player's active one. It is
	 * enabled only when the city level is high enough and every officer is recruited; without a
	 * city its enabled state is left as it was.
	 */
	private void updateActiveButton() {
		final GameContext context = GameContext.getInstance();
		boolean actived = false;
		Player player = context.player;
		if(player != null){
			actived = (player.officerSetID == selectedInfo.setID);
		}
		
		officerSetButton.setText( actived ? Language.LKString("UI_OFFICER_SET_DEACTIVE") : Language.LKString("UI_OFFICER_SET_ACTIVE"));
		officerSetButton.setSelected(actived);

		if (context.city != null) {
			if (context.city.ownerLevel >= selectedInfo.cityLevel && selectedInfo.isAllRecruited()) {
				ViewHelper.setTextButtonEnable(officerSetButton, true);
			} else {
				ViewHelper.setTextButtonEnable(officerSetButton, false);
			}
		}
	}
	

	/**
	 * Positive values get a plus sign, for example 5 becomes "+5", while 0 and negatives such as
	 * "-3" are shown as they are; the colour comes from the value too.
	 */
	private void setPropertyLabelValue(ResourceItem item, int value) {
		if(value > 0){
			item.setText( String.format("+%d", value));
		}else{
			item.setText(String.valueOf(value));
		}
		ViewHelper.setLabelColor(item, value);
	}
	

	/**
	 * Re-tints only the rows currently attached to the list; rows scrolled off are tinted again by
	 * getView when they are bound.
	 */
	private void updateOfficerSetListViewSelection() {
		int count = officerSetListView.getChildCount();
		for (int i = 0; i < count; i++) {
			View view = officerSetListView.getChildAt(i);
			Drawable background = view.getBackground();
			if (background == null) {
				continue;
			}
			if (view.getTag() instanceof OfficerSetHolder) {
				OfficerSetHolder holder = (OfficerSetHolder) view.getTag();

				if (holder.setInfo == selectedInfo) {
					background.clearColorFilter();
				} else {
					background.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
				}
			}
		}
		officerSetListView.postInvalidate();
	}
	

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// The tag was set in getView, so the holder gives the set for this row.
		OfficerSetHolder holder = (OfficerSetHolder) view.getTag();
		setSelectedSetInfo(holder.setInfo);
	}
	
	//--------------------tutorial----------------------------//
	@Override
	public View tutorialActionView(TutorialsInfo tinfo) {
		View ret = null;
		switch (tinfo.sign) {
		case 2:
			ret = backButton;
			break;
		}
		return ret;
	}
	
	@Override
	public boolean tutorialsAction(TutorialsInfo tinfo) {
		switch (tinfo.infoType) {
		case 1:

			if(tinfo.sign == 1){
				tabView.selectIndex(OFFICER_RELATED_TAB_EXCHANGE);
				doTabHightLightAnimation(tabView.getTabButton(OFFICER_RELATED_TAB_EXCHANGE));
			}
			TutorialsManager.showTutorialsMessage(tinfo, this);
			break;
		case 2:
			View targetView = godCostSoul;
			TutorialsManager.showTutorialsArrow(tinfo, this, this, "doGodOfficerLotteryView", targetView, true);
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * Makes a white silhouette of v: drawing white with SRC_ATOP on its drawing cache paints only
	 * the already drawn pixels. The overlay is placed over v's rect and fades from 0.7 to 0 five
	 * times in alternating directions (repeat count 4, 500 ms each, about 2.5 s), ending
	 * transparent; it is removed afterwards.
	 */
	private void doTabHightLightAnimation(View v){
		if (v != null) {
			v.buildDrawingCache();
			Bitmap bitmap = v.getDrawingCache();

			Canvas canvas = new Canvas(bitmap);
			canvas.drawColor(0xFFFFFFFF, PorterDuff.Mode.SRC_ATOP);

			final ImageView imageView = new ImageView(getContext());

			Drawable d = new BitmapDrawable(bitmap);
			imageView.setBackgroundDrawable(d);
			RelativeLayout.LayoutParams params = TutorialsComponent.handleViewRect(v);
			this.addView(imageView, params);

			AlphaAnimation alphaAnimation = new AlphaAnimation(0.7f, 0);
			alphaAnimation.setDuration(500);
			alphaAnimation.setRepeatCount(4);
			alphaAnimation.setInterpolator(new AccelerateInterpolator());
			alphaAnimation.setRepeatMode(Animation.REVERSE);
			alphaAnimation.setFillAfter(true);
			alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// The removal is posted so it runs after the animation callback returns rather
					// than inside it.
					OfficerRelativeView.this.post(new Runnable() {

						@Override
						public void run() {
							OfficerRelativeView.this.removeView(imageView);
						}
					});
				}
			});

			imageView.startAnimation(alphaAnimation);
		}
	}
	
	/**
	 * Arrow callback for the type-2 tutorial step: selects tab index 3 and flashes that tab's
	 * button.
	 */
	public void doGodOfficerLotteryView(TutorialsInfo tinfo){
		tabView.selectIndex(3);
		doTabHightLightAnimation(tabView.getTabButton(3));
	}
	
	/**
	 * Tutorials are triggered once, on the first layout pass where the panel has a width, so the
	 * views they point at already have positions.
	 */
	private boolean tutorialsStart;
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if(getWidth()>0 && !tutorialsStart){
			tutorialsStart = true;
			TutorialsManager.getInstance().triggerTutorials(this);
		}
	}
}
