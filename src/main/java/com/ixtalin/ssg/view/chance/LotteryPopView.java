/*
 * Builds a side panel that slides between a narrow collapsed width and a wide expanded width. When
 * expanded, it shows a grid of either officers (view type 0) or award items (view type 1) beside
 * three action buttons. Tapping a grid icon toggles that entry's ID in selectedItems, a list
 * shared with the adapter, and shows the icon's details in a LotteryInfoView. That popup is kept
 * on the current screen under INFO_VIEW_ID. The buttons either open a storage stage or pass the
 * ticked or all entries to a confirm dialog, which carries the list as its confirm button's tag
 * and calls back into a doConfirm method to send the request. updateGridViewList supplies the
 * entries these actions read, and setViewType switches labels and button text between the two
 * modes.
 */
package com.ixtalin.ssg.view.chance;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalin.engine.main.ActionManager;
import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.UIButton;
import com.ixtalin.engine.main.UIMainView;
import com.ixtalin.engine.main.UIView;
import com.ixtalin.engine.util.LogUtil;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.engine.widget.TextButton;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.avatar.Officer;
import com.ixtalin.ssg.gameData.item.Item;
import com.ixtalin.ssg.gameData.item.PlayerItem;
import com.ixtalin.ssg.gameData.taskforce.OfficerData;
import com.ixtalin.ssg.gameUI.ItemIconView;
import com.ixtalin.ssg.gameUI.common.AlertView;
import com.ixtalin.ssg.gameUI.common.ArrowGridView;
import com.ixtalin.ssg.gameUI.common.ResourceItem;
import com.ixtalin.ssg.network.RequestSender;
import com.ixtalin.ssg.stage.OfficerWarehouseStage;
import com.ixtalin.ssg.stage.StorehouseStage;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;
import com.ixtalin.ssg.view.ActionConfirmView;
import com.ixtalin.ssg.view.officer.OfficerHeadIconView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
import static android.widget.RelativeLayout.ALIGN_BASELINE;
import static android.widget.RelativeLayout.ALIGN_LEFT;
import static android.widget.RelativeLayout.ALIGN_PARENT_RIGHT;
import static android.widget.RelativeLayout.ALIGN_RIGHT;
import static android.widget.RelativeLayout.BELOW;
import static android.widget.RelativeLayout.CENTER_VERTICAL;
import static android.widget.RelativeLayout.LEFT_OF;
import static android.widget.RelativeLayout.RIGHT_OF;
import static android.widget.RelativeLayout.TRUE;

/**
 * Listens to its own collapse animation so that the width shrinks only after the slide has
 * finished.
 */
public class LotteryPopView extends UIMainView implements Animation.AnimationListener {

    /**
     * ID of the button column; the grid is laid out LEFT_OF it, so it must stay distinct from
     * TITLE_VIEW_ID and from the button IDs.
     */
    public static final int BUTTON_VIEW_ID = 512;
    public static final int TITLE_VIEW_ID = 256;
    /**
     * Collapsed width in raw pixels, unlike MAX_VIEW_WIDTH, which goes through Scale2x; their
     * difference is the slide distance used in setFullView.
     */
    public static final int MIN_VIEW_WIDTH = 75;
    public static final int MAX_VIEW_WIDTH = Scale2x(360);
    /**
     * The buttons get IDs 0x300, 0x301 and 0x302; doButtonAction subtracts this base to get the
     * action index 0 to 2.
     */
    public static final int BUTTON_START_ID = 0x300;
    public static final int ACTION_BUTTON_COUNT = 3;

    /**
     * True while expanded; it changes only through setFullView, so the width, the animation and
     * the toggle button state stay in step.
     */
    private boolean fullView = false;
    private ViewGroup mainView;
    private TextView titleLabel;
    private TextView tipLabel;
    private ResourceItem soulItem;
    private IconAdapter adapter;
    private TextButton[] buttons = new TextButton[ACTION_BUTTON_COUNT];

    public static final int INFO_VIEW_ID = 986832;
    /**
     * Current grid entries, Officer or PlayerItem objects depending on the mode; it is a raw List
     * because both kinds pass through it.
     */
    private List list;
    private ViewGroup buttonView;
    /**
     * Holds bagPos values in item mode and avatarID values in officer mode. The same list object
     * is handed to the adapter, so toggles made here show up in the grid.
     */
    public List<Integer> selectedItems;

    public LotteryPopView() {
        selectedItems = new ArrayList<Integer>();

        Drawable bg = DeviceInfo.getScaleImage("cj-storagebase.png");
        setBackgroundDrawable(bg);
        setClipToPadding(false);
        setOnClickListener(this);
        addMainView();
        mainView.setVisibility(GONE);

        // The left padding of the background defines a strip for the toggle button: b is 75% of it
        // and h2 keeps a 16:35 shape. With a padding of 40, b is 30 and h2 is 30 * 35 / 16 = 65.
        int buttonSize = getPaddingLeft();
        final int b = (int) (buttonSize * 0.75F);

        int h2 = b * 35 / 16;
        UIButton btn = toggleBtn = new UIButton(getContext());
        StateListDrawable d = new StateListDrawable();
        d.addState(ENABLED_SELECTED_STATE_SET, DeviceInfo.getScaleImage("btn-chatbox-right.png"));
        d.addState(EMPTY_STATE_SET, DeviceInfo.getScaleImage("btn-chatbox-left.png"));
        btn.setBackgroundDrawable(d);
        btn.setOnClickListener(this, "doToggleView");
        // Negative left margin: with a padding of 40 and b of 30, nm = 5 - 40 = -35. This pulls
        // the button out of the content area into the padding strip, centred with 5 pixels on each
        // side, and setClipToPadding(false) above keeps it drawn there.
        int nm = (buttonSize - b) / 2 - buttonSize;
        RelativeLayout.LayoutParams btnParams = ViewHelper.getParams2(b, h2, nm, 0, 0, 0, CENTER_VERTICAL, TRUE);
        addView(btn, btnParams);
    }

    public void addMainView() {
        RelativeLayout.LayoutParams params = ViewHelper.getParams2(WRAP_CONTENT, MATCH_PARENT, null);
        // mainView holds everything shown only in the expanded state; the constructor hides it as
        // soon as this method returns.
        mainView = ViewHelper.addUIView(this, Color.TRANSPARENT, params);

        params = ViewHelper.getParams2(WRAP_CONTENT, WRAP_CONTENT, null);
        titleLabel = ViewHelper.addTextViewTo(mainView, Color.BLACK, 16, "", params);

        titleLabel.setId(TITLE_VIEW_ID);

        int m0 = Scale2x(5);
        // The tip sits to the right of the title on the same text baseline, so the two font sizes
        // line up.
        params = ViewHelper.getParams2(WRAP_CONTENT, WRAP_CONTENT, m0, 0, 0, 0, RIGHT_OF, TITLE_VIEW_ID, ALIGN_BASELINE, TITLE_VIEW_ID);
        tipLabel = ViewHelper.addTextViewTo(mainView, Color.BLACK, 10, "", Typeface.DEFAULT, params);

        soulItem = new ResourceItem("icon-officerspirit.png", "0");
        params = ViewHelper.getParams2(Scale2x(70), WRAP_CONTENT, 0, Scale2x(4), 0, 0, ALIGN_PARENT_RIGHT, TRUE);
        mainView.addView(soulItem, params);

        GridView gridView = new ArrowGridView(getContext());
        int w = Scale2x(45);
        gridView.setColumnWidth(w);

        // The adapter calls doShowInfo on this view when an icon is tapped; w is both the grid's
        // column width and the icon size given to the adapter.
        adapter = new IconAdapter(this, "doShowInfo", w);
        adapter.selectedIDs = selectedItems;
        gridView.setAdapter(adapter);

        Drawable gbg = DeviceInfo.getScaleImage("cj-storagebase-itemlist.png", DeviceInfo.DEFAULT_CHUCK_RECT);
        gridView.setBackgroundDrawable(gbg);

        int p = Scale2x(5);
        gridView.setPadding(p, p, p, p);

        m0 = Scale2x(10);
        // The grid fills the space under the title and left of the button column, which is why the
        // column's ID is set right after it is added.
        params = ViewHelper.getParams2(MATCH_PARENT, MATCH_PARENT, m0, m0, m0, m0, BELOW, TITLE_VIEW_ID, LEFT_OF, BUTTON_VIEW_ID);
        mainView.addView(gridView, params);

        //add button
        params = ViewHelper.getParams2(WRAP_CONTENT, MATCH_PARENT, 0, Scale2x(4), Scale2x(5), 0, BELOW, TITLE_VIEW_ID, ALIGN_PARENT_RIGHT, TRUE);
        buttonView = ViewHelper.addUIView(mainView, Color.TRANSPARENT, params);
        buttonView.setId(BUTTON_VIEW_ID);

        // Each button is placed below the one with the previous ID and aligned left and right with
        // the next one. RelativeLayout ignores rules whose anchor is not a sibling, so the first
        // button has no BELOW anchor and the last has no alignment anchor.
        int idx = BUTTON_START_ID;
        // This runs from the constructor, where viewType still holds its initial -1, so the
        // buttons start with the item-mode labels until setViewType calls updateButtonText.
        String[] strs = this.getButtonStrings();
        for (String str : strs) {
            params = ViewHelper.getParams2(WRAP_CONTENT, WRAP_CONTENT, 0, 0, 0, 0, BELOW, idx - 1, ALIGN_RIGHT, idx + 1, ALIGN_LEFT, idx + 1);
            TextButton b = ViewHelper.addTextButtonTo(buttonView, idx++, this, "doButtonAction", str, params);
            // idx has already been incremented, so idx - BUTTON_START_ID - 1 maps the IDs 0x300 to
            // 0x302 onto slots 0 to 2. getButtonStrings must return no more than
            // ACTION_BUTTON_COUNT labels for this to fit.
            buttons[idx - BUTTON_START_ID - 1] = b;
        }
        buttonView.setVisibility(GONE);
    }

    /**
     * Mode 0 gets the officer labels; every other value, including the initial -1, gets the item
     * labels. The order matches the action index in doButtonAction.
     */
    private String[] getButtonStrings() {
        if (viewType == 0) {
            return new String[]{
                    Language.LKString("BUILDING_11"),
                    Language.LKString("UI_OFFICER_RELATIVED_TAB_TITLE2"),
                    Language.LKString("UI_EXCHANCE_OFFICER_SOUL_ALL")
            };
        } else {
            return new String[]{
                    Language.LKString("BUILDING_41"),
                    Language.LKString("LOTTERY_SELL_ONE"),
                    Language.LKString("LOTTERY_SELL")
            };
        }
    }

    /**
     * Maps the tapped button to an action: 0 opens the storage stage for the current mode, 1 acts
     * on the ticked entries and 2 acts on the whole list.
     */
    public void doButtonAction(View view) {
        boolean isOfficer = false;
        if (viewType == 0) {
            isOfficer = true;
        }

        // Any open detail popup is removed first, so it is gone even when the action stops early.
        doCloseLotteryView();
        int index = view.getId() - BUTTON_START_ID;
        // Index 0 only navigates, so it works on an empty grid; the list-based actions stop
        // silently when the adapter holds nothing.
        if (index > 0 && adapter.getCount() == 0) {
            return;
        }

        switch (index) {
            case 0:
                ActionManager.addAction(isOfficer ? OfficerWarehouseStage.class : StorehouseStage.class);
                break;
            case 1: {
                if (isOfficer) {
                    // Rebuilds the Officer objects from the ticked avatar IDs in the grid's order.
                    // An empty result is left to doExchangeOfficerSoul, which shows its own alert.
                    ArrayList<Officer> l = new ArrayList<Officer>();
                    Iterator iterator = list.iterator();
                    while (iterator.hasNext()) {
                        Object obj = iterator.next();
                        if (obj instanceof Officer) {
                            Officer officer = (Officer) obj;
                            Integer id = Integer.valueOf(officer.avatarID);
                            if (selectedItems.contains(id)) {
                                l.add(officer);
                            }
                        }
                    }
                    doExchangeOfficerSoul(l);
                } else {
                    // Item mode checks for an empty selection here, because doSellAll has no empty
                    // check of its own.
                    if (selectedItems.isEmpty()) {
                        AlertView.showAlert(Language.LKString("LOTTERY_AWARD_SLOT_TIP"));
                    } else {
                        ArrayList<PlayerItem> l = new ArrayList<PlayerItem>();
                        Iterator iterator = list.iterator();
                        while (iterator.hasNext()) {
                            Object obj = iterator.next();
                            if (obj instanceof PlayerItem) {
                                PlayerItem item = (PlayerItem) obj;
                                Integer id = Integer.valueOf(item.bagPos);
                                if (selectedItems.contains(id))
                                    l.add(item);
                            }
                        }
                        doSellAll(l);
                    }
                }
                break;
            }
            case 2:
                if (isOfficer) {
                    doExchangeOfficerSoul(list);
                } else {
                    doSellAll(list);
                }
                break;
        }
    }

    /**
     * Entries that are not Officer objects are skipped when totalling, but they still count toward
     * selCount.
     */
    public static void doExchangeOfficerSoul(List list) {

        GameContext gc = GameContext.getInstance();
        int totalOfficerNum = gc.stockOfficerIDSet.size();
        int selCount = list.size();
        // The selection must leave at least one stocked officer: with 5 officers in stock,
        // selecting 5 shows the alert and returns. This check runs before the empty check, so with
        // no stocked officers an empty list also ends here.
        if (totalOfficerNum <= selCount) {
            AlertView.showAlert(Language.LKString("OFFICER_TRAN_CONFIRM_SELL"));
            return;
        }
        if (!list.isEmpty()) {
            int soul = 0;
            int gradeCount = 0;
            Iterator iterator = list.iterator();
            while (iterator.hasNext()) {
                Object obj = iterator.next();
                if (obj instanceof Officer) {
                    Officer officer = (Officer) obj;
                    OfficerData data = officer.getOfficerData();
                    // soul totals the soul value of every officer. gradeCount counts those of
                    // grade 4 or above, and any such officer adds a second warning line joined
                    // with <br>.
                    soul += officer.getOfficerSoul();
                    if (data.grade >= 4) {
                        ++gradeCount;
                    }
                }
            }
            String text = Language.LKString("UI_EXCHANCE_OFFICER_SOUL_TIP2");
            if (gradeCount > 0) {
                text = text.concat("<br>").concat(Language.LKString("UI_EXCHANCE_OFFICER_SOUL_TIP3"));
            }
            UIView view = MainController.instance().getCurrentView();
            // The confirm view calls the static doConfirmExchangeOfficerSoul by name on this
            // class. The list rides on the confirm button's tag because that button is the View
            // the callback receives.
            ActionConfirmView confirm = ActionConfirmView.showConfirmSoul(view, soul, LotteryPopView.class, "doConfirmExchangeOfficerSoul");
            confirm.setMessageText(text);
            confirm.confirmButton.setTag(list);
        } else {
            AlertView.showAlert(Language.LKString("LOTTERY_AWARD_OFFICER_SLOT_TIP"));
        }
    }

    /**
     * Reads the officer list back from the confirm button's tag and sends their avatar IDs; a tag
     * that is not a List does nothing. The loading indicator starts only when the request was
     * sent.
     */
    public static void doConfirmExchangeOfficerSoul(View view) {
        Object obj = view.getTag();
        if (obj instanceof List) {
            List list = (List) obj;
            List<Integer> idList = new ArrayList<Integer>();
            Iterator iterator = list.iterator();
            while (iterator.hasNext()) {
                Object item = iterator.next();
                if (item instanceof Officer) {
                    Integer id = Integer.valueOf(((Officer) item).avatarID);
                    idList.add(id);
                }
            }
            boolean code = RequestSender.requestOfficerDismiss(idList);
            if (code) {
                UIView view1 = MainController.instance().getCurrentView();
                view1.startLoading();
            }
        }
    }

    /**
     * Sends the given list as a prize-pool action with the flag set to true, and shows a loading
     * label only if the request went out.
     */
    private void doSell(List<Integer> list) {
        boolean code = RequestSender.requestRaffleItemPrizePoolAction(true, list);
        if (code) {
            MainController.instance().getCurrentView().startLoading(Language.LKString("LOADING"));
        }
    }

    /**
     * Builds a per-currency total for the confirm dialog: counter maps each sellType to the sum of
     * sellPrice * itemCount. Items whose Item lookup returns null add nothing and are not counted
     * by grade.
     */
    private void doSellAll(List awardList) {
        if (awardList != null) {
            SparseIntArray counter = new SparseIntArray();
            int gradeCount = 0;
            Iterator iterator = awardList.iterator();
            while (iterator.hasNext()) {
                Object object = iterator.next();
                if (object instanceof PlayerItem) {
                    PlayerItem item = (PlayerItem) object;
                    Item realItem = item.getItem();
                    if (realItem != null) {
                        if (realItem.grade >= 4) {
                            ++gradeCount;
                        }
                        int key = realItem.sellType;
                        // SparseIntArray.get returns 0 for a missing key, so the first item of a
                        // type starts the sum. Example: two items of sellType 1, priced 10 x 3 and
                        // 5 x 2, give 30 and then 30 + 10 = 40.
                        int value = realItem.sellPrice * item.itemCount + counter.get(key);
                        counter.put(key, value);
                    }
                }
            }
            String text;
            // With 2 items of grade 4 or above, the warning text is formatted with 2; with none, a
            // plain prompt is used instead.
            if (gradeCount > 0) {
                text = String.format(Language.LKString("LOTTERY_AWARD_SELL_TIP"), gradeCount);
            } else {
                text = Language.LKString("LOTTERY_AWARD_SELL_TIP2");
            }
            UIView view = MainController.instance().getCurrentView();
            ActionConfirmView confirm = ActionConfirmView.showSellPriceView(view, counter, Language.LKString("LOTTERY_SELL"), text);
            // Unlike the officer path, the callback here is an instance method, set on the confirm
            // view after the view is created.
            confirm.confirmButton.setTag(awardList);
            confirm.listener = this;
            confirm.confirmMethod = "doConfirmSellAllAwardItem";
        } else {
            LogUtil.error("LotteryPopView.doSellAll: list = null");
        }
    }

    public void doConfirmSellAllAwardItem(View view) {
        if (view != null) {
            Object obj = view.getTag();
            if (!(obj instanceof List)) {
                String msg = "LotteryPopView.doConfirmSellAllAwardItem[view]: view.getTag not instance of List";
                LogUtil.error(msg);
            }
            // posList is sized to the whole tag list and filled from the front with the bagPos
            // values of PlayerItem entries only.
            List list = (List) obj;
            int l = list.size();
            int[] posList = new int[l];
            int idx = 0;
            for (Object object : list) {
                if (object instanceof PlayerItem) {
                    PlayerItem item = (PlayerItem) object;
                    posList[idx++] = item.bagPos;
                }
            }
            // Loading starts only if the batch sell request was sent.
            boolean code = RequestSender.requestSellItemInBatch(posList);
            if (code) {
                UIView view1 = MainController.instance().getCurrentView();
                view1.startLoading();
            }
        } else {
            LogUtil.error("LotteryPopView.doConfirmSellAllAwardItem[view]: view = null");
        }
    }

    /**
     * Removes the detail popup outright, whereas hideInfoView lets the popup close itself.
     */
    public void doCloseLotteryView() {
        UIView currentView = MainController.instance().getCurrentView();
        View infoView = currentView.findViewById(INFO_VIEW_ID);
        if (infoView instanceof LotteryInfoView) {

            LotteryInfoView dinfoView = (LotteryInfoView) infoView;
            currentView.removeView(dinfoView);
        }
    }

    public void doShowInfo(View view) {
        UIView mainView = MainController.instance().getCurrentView();
        LotteryInfoView infoView;
        // The popup is looked up by ID on the current screen and reused; a new one is created and
        // attached only when none is found.
        View v = mainView.findViewById(INFO_VIEW_ID);
        if (v instanceof LotteryInfoView) {
            infoView = (LotteryInfoView) v;
        } else {
            infoView = new LotteryInfoView(true);
            infoView.setId(INFO_VIEW_ID);
            mainView.addView(infoView);
        }
        infoView.setBackgroundColor(Color.TRANSPARENT);
        infoView.setClickable(false);

        Object obj = view.getTag();
        // Ticking happens only when the mode matches the icon type: item icons toggle their bagPos
        // in mode 1, and officer heads toggle their avatarID in mode 0. Any other combination only
        // updates the popup.
        if (viewType == 1 && (view instanceof ItemIconView)) {
            ItemIconView iicon = (ItemIconView) view;
            int bagPos = iicon.playerItem.bagPos;
            if (iicon.itemTicked) {
                // Integer.valueOf makes remove take the object rather than an index; remove(int)
                // would drop whatever entry sits at that position.
                selectedItems.remove(Integer.valueOf(bagPos));
            } else {
                selectedItems.add(Integer.valueOf(bagPos));
            }
            // The icon's own tick flag and selectedItems are flipped together so they stay in
            // step; postInvalidate redraws the tick.
            iicon.itemTicked = !iicon.itemTicked;
            iicon.postInvalidate();
        } else if (viewType == 0 && (view instanceof OfficerHeadIconView)) {
            OfficerHeadIconView oicon = (OfficerHeadIconView) view;
            int avtID = oicon.officer.avatarID;
            boolean showSelect = oicon.isShowSelectedTick();
            if (showSelect) {
                selectedItems.remove(Integer.valueOf(avtID));
            } else {
                selectedItems.add(Integer.valueOf(avtID));
            }
            oicon.setShowSelectedTick(!showSelect);
            oicon.postInvalidate();
        }
        // The popup shows whatever object the tapped icon carries as its tag.
        infoView.updateByObject(obj);
    }

    /**
     * Closing the popup after the toggle means no detail view stays open across an expand or
     * collapse.
     */
    public void doToggleView(View view) {
        setFullView(!fullView);

        doCloseLotteryView();
    }

    /**
     * Starts at -1 so that the first setViewType call with 0 or 1 is never skipped by its
     * same-value check; getButtonStrings also reads it during construction.
     */
    private int viewType = -1;
    /**
     * Final and assigned in the constructor after addMainView has run; its selected state mirrors
     * fullView.
     */
    private final UIButton toggleBtn;

    /**
     * Calls with the current type return early. Mode 0 shows the soul counter, while mode 1 makes
     * it INVISIBLE rather than GONE, so the layout keeps its space.
     */
    public void setViewType(int type) {
        if (viewType == type) {
            return;
        }

        viewType = type;
        switch (viewType) {
            case 0:
                titleLabel.setText(Language.LKString("UI_HOUSE_OFFICER"));
                tipLabel.setText(Language.LKString("LOTTERY_OFFICER_TIP"));
                soulItem.setVisibility(View.VISIBLE);
                break;
            case 1:
                titleLabel.setText(Language.LKString("UI_AWARD_OFFICER"));
                tipLabel.setText(Language.LKString("LOTTERY_AWARD_TIP"));
                soulItem.setVisibility(View.INVISIBLE);
                break;
        }
        updateButtonText();
    }

    /**
     * Relabels the existing buttons in place; it relies on getButtonStrings returning at least
     * ACTION_BUTTON_COUNT labels.
     */
    private void updateButtonText() {
        String[] strs = getButtonStrings();
        for (int idx = 0; idx < buttons.length; ++idx) {
            TextButton button = buttons[idx];
            button.setText(strs[idx]);
        }
    }

    /**
     * Expanding sets the full width at once and slides the panel in from offset m. Collapsing
     * slides the panel out and leaves the width shrink to onAnimationEnd.
     */
    public void setFullView(boolean v) {
        if (fullView != v) {
            fullView = v;

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
            toggleBtn.setSelected(v);

            // m is the slide distance, which equals the width difference between the two states.
            final int m = MAX_VIEW_WIDTH - MIN_VIEW_WIDTH;
            if (fullView) {
                params.width = MAX_VIEW_WIDTH;
                mainView.setVisibility(View.VISIBLE);

                if (viewType == 0) {
                    // The soul counter is refreshed only on expand in officer mode, the only mode
                    // in which it is visible.
                    updateSoul();
                }

                TranslateAnimation ani = new TranslateAnimation(m, 0F, 0F, 0F);
                ani.setDuration(300);
                startAnimation(ani);

                requestLayout();
                buttonView.setVisibility(VISIBLE);
            } else {
                TranslateAnimation ani = new TranslateAnimation(0F, m, 0F, 0F);
                ani.setDuration(300);
                // fillAfter holds the slid-out position until onAnimationEnd clears the animation
                // and narrows the view, so the panel does not jump back in between.
                ani.setFillAfter(true);

                // Only the collapse animation gets this listener, so onAnimationEnd runs only
                // after a collapse.
                ani.setAnimationListener(this);
                startAnimation(ani);

                // The content is hidden as the slide starts, not after it ends.
                mainView.setVisibility(GONE);
                buttonView.setVisibility(GONE);

                hideInfoView(null);
            }
        }
    }

    public void updateSoul() {
        // Reads resource 201 from the game context into the soul counter.
        int value = GameContext.getInstance().getResourceValue(201);
        soulItem.setValue(value);
    }

    public void onAnimationEnd(Animation animation) {
        // Clearing first drops the filled translation before the width is reduced to
        // MIN_VIEW_WIDTH.
        clearAnimation();

        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = MIN_VIEW_WIDTH;
        requestLayout();
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationStart(Animation animation) {
    }

    @Override
    protected void doNormalClick(View view) {
        super.doNormalClick(view);

        // Only taps on the panel's own background close the popup; taps on child views do not
        // reach this branch.
        if (view == this) {
            hideInfoView(view);
        }
    }

    private void hideInfoView(View view) {
        UIView currentView = MainController.instance().getCurrentView();
        View infoView = currentView.findViewById(INFO_VIEW_ID);
        if (infoView instanceof LotteryInfoView) {
            LotteryInfoView dinfoView = (LotteryInfoView) infoView;
            // The popup closes itself, and its ID is reset to 0 so that findViewById(INFO_VIEW_ID)
            // stops finding it; the next doShowInfo then builds a fresh one.
            dinfoView.closeView(view);
            dinfoView.setId(0);
        }
    }

    /**
     * Clears the selection because its IDs refer to the old entries; the adapter shares
     * selectedItems, so it sees the cleared list.
     */
    public void updateGridViewList(List l) {
        list = l;
        selectedItems.clear();
        adapter.setList(list);
    }

}
