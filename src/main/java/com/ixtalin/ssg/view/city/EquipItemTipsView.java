/*
 * Shows a popup for a newly obtained equipment item and compares it with what the officers in
 * GameContext.officers wear in the same part, one column for each of the first three officers. The
 * constructor builds the frame, back button, new-item panel and three empty columns, then fills
 * them; each column shows either the officer's current item with stat differences, or the
 * officer's avatar with a "none" message, plus a button that routes to doEquip. doEquip sends the
 * equip request and records the officer and displaced item; refreshView then plays the stat-change
 * view and either re-targets the popup at the displaced item or closes it. removeFromSuperView
 * moves on to the highest-grade item still pending in needShowEquipTipsList, or detaches the popup
 * when none is left.
 */
package com.ixtalin.ssg.view.city;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalin.engine.main.MainController;
import com.ixtalin.engine.main.UIButton;
import com.ixtalin.engine.render.Renderer;
import com.ixtalin.engine.util.ViewHelper;
import com.ixtalin.engine.widget.TextButton;
import com.ixtalin.ssg.gameData.DesignData;
import com.ixtalin.ssg.gameData.GameContext;
import com.ixtalin.ssg.gameData.avatar.Officer;
import com.ixtalin.ssg.gameData.item.Item;
import com.ixtalin.ssg.gameData.item.PlayerItem;
import com.ixtalin.ssg.gameUI.ItemIconView;
import com.ixtalin.ssg.gameUI.common.AlertView;
import com.ixtalin.ssg.gameUI.common.ResourceItem;
import com.ixtalin.ssg.main.GameView;
import com.ixtalin.ssg.network.RequestSender;
import com.ixtalin.ssg.util.Common;
import com.ixtalin.ssg.util.DataConvertUtil;
import com.ixtalin.ssg.util.DeviceInfo;
import com.ixtalin.ssg.util.Language;
import com.ixtalin.ssg.view.officer.PropertyChangeView;

import java.util.ArrayList;

/**
 * Layout builders must run in the constructor's order: later steps read mainView, backBtn, title
 * and the labels created by earlier ones.
 */
public class EquipItemTipsView extends GameView {

    /**
     * Ids used as RelativeLayout anchors between sibling views; NOW_ITEM_ICON_VIEW_ID is offset by
     * column index so each column's icon gets its own id.
     */
    public static final int MAIN_VIEW_ID = 61968;
    public static final int MAIN_TITLE_ID = 61969;
    public static final int MAIN_CONTENTVIEW_ID = 61970;
    public static final int ACTION_BUTTON_VIEW_ID = 61971;
    public static final int SECOND_VIEW_ID = 61972;
    public static final int NEW_ITEM_BG_VIEW_ID = 61973;
    public static final int NEW_ITEM_ICON_VIEW_ID = 61974;
    public static final int NOW_ITEM_ICON_VIEW_ID = 62231;
    /**
     * Sizes go through Scale2x, except PADDING and BG_CHUNK, which stay raw numbers.
     */
    public static final int PADDING = 18;
    public static final int CONTENT_WIDTH = Scale2x(460);
    public static final int CONTENT_HEIGHT = Scale2x(275);
    public static final int REWARD_VIEW_WIDTH = CONTENT_WIDTH - 2 * PADDING;
    public static final int REWARD_VIEW_HEIGHT = CONTENT_HEIGHT - 2 * PADDING;
    public static final Rect BG_CHUNK = new Rect(18, 18, 18, 18);
    /**
     * GRID_SIZE is the new item's icon size; SMALL_GRID_SIZE is used for the icons and avatars in
     * the three columns.
     */
    public static final int GRID_SIZE = Scale2x(54);
    public static final int SMALL_GRID_SIZE = Scale2x(44);
    private ViewGroup mainView;
    /**
     * The three comparison columns, left, centre and right; index 0, 1 and 2 of the officer loop
     * map to them in that order.
     */
    private ViewGroup FristView;
    private ViewGroup SecondView;
    private ViewGroup NewItemView;
    private RelativeLayout propertyView;
    private ViewGroup ThirdView;
    private ImageView NewItembg;
    UIButton backBtn;
    /**
     * One button per column, filled by updateEquipedItem or updateNoneWithEquipment; slots stay
     * null until a column is built.
     */
    TextButton[] button = new TextButton[3];
    TextView title;
    TextView nameLabel;
    TextView partLabel;
    TextView levelLabel;
    TextView enduranceLabel;
    TextView swordLabel;
    TextView intelligenceLabel;
    ItemIconView itemView;
    /**
     * Keyed by officer avatarID: the three stat changes the officer would get from equipping
     * playeritem, read later by showChangeView.
     */
    private SparseArray<int[]> PropertyValue;
    /**
     * Keyed by officer avatarID: the itemID the officer currently wears in this part, so doEquip
     * can tell which item gets displaced.
     */
    private SparseArray<Integer> NowEquipmentList;
    /**
     * The item being offered; replaced by initView or refreshView when the popup moves on to
     * another item.
     */
    private PlayerItem playeritem;
    /**
     * Part of the offered item; every column compares officers' items against this part.
     */
    private int playerItemPart = 0;
    /**
     * Officer chosen in the last doEquip call; showChangeView does nothing while it is null.
     */
    private Officer activeOfficer;
    /**
     * itemID displaced by the last equip request, or 0 when the chosen officer had nothing in this
     * part.
     */
    int changedItem = 0;
    /**
     * Written by addTextPropertyLabel as a side effect and read right after by updateEquipedItem;
     * only valid for the column just built.
     */
    int endurancediff = 0;
    int sworddiff = 0;
    int intelligencediff = 0;

    /**
     * Creation order matters: addMainView creates mainView and title, addBackButton creates
     * backBtn, addNewItemView creates the labels, and only then can the update calls fill them.
     */
    public EquipItemTipsView(PlayerItem pItem) {
        super();

        setId(68147);
        setBackgroundColor(DataConvertUtil.getColorWithWhite(0f, 0.3f));
        playeritem = pItem;
        playerItemPart = playeritem.getItem().part;
        addMainView();
        addBackButton();
        addNewItemView();
        addNowEuqipmentView();
        updateNewItem();
        updateNowEuqipmentView();
    }

    /**
     * Runs after an equip: shows the stat change, then either re-targets the popup at the
     * displaced item or closes it.
     */
    public void refreshView() {
        // Must run before updateNowEuqipmentView below, because that call replaces PropertyValue,
        // which showChangeView reads for the officer just equipped.
        showChangeView();
        if (changedItem != 0) {
            GameContext context = GameContext.getInstance();
            // The displaced item is looked up in the bag; playerItemPart is left as is, since that
            // item came from the same part.
            playeritem = context.findPlayerItemInbag(changedItem);
            if (playeritem != null && playeritem.getItem() != null) {
                // Offered again only when some officer could use it; the three columns are cleared
                // and rebuilt, and doEquip's disabled buttons are made clickable again.
                if (checkisneedShow(playeritem, playeritem.getItem().part)) {
                    updateNewItem();
                    FristView.removeAllViews();
                    SecondView.removeAllViews();
                    ThirdView.removeAllViews();
                    updateNowEuqipmentView();
                    for (int i = 0; i < button.length; i++) {
                        if (button[i] != null) {
                            button[i].setClickable(true);
                        }
                    }
                } else {
                    // No officer would gain from the displaced item, so the popup closes after 2.2
                    // seconds, with the change view already added.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            removeFromSuperView();
                        }
                    }, 2200);
                }
                // Reset so a later refresh does not reuse this id.
                changedItem = 0;
            } else {
                // The displaced item was not found in the bag, so the popup closes at once.
                removeFromSuperView();
            }

        } else {
            // Nothing was displaced, so the popup closes after 2.2 seconds.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    removeFromSuperView();
                }
            }, 2200);
        }
    }

    /**
     * Re-targets the popup at another pending item; a null item leaves everything unchanged.
     */
    public void initView(PlayerItem pItem) {
        if (pItem != null) {
            playeritem = pItem;
            playerItemPart = playeritem.getItem().part;
            updateNewItem();
            FristView.removeAllViews();
            SecondView.removeAllViews();
            ThirdView.removeAllViews();
            updateNowEuqipmentView();
        }
    }

    @Override
    public void viewLogic() {

    }

    /**
     * Adds a PropertyChangeView centred over the popup with the stored changes for activeOfficer,
     * plays its animation and shows the completion alert.
     */
    public void showChangeView() {
        // Officers beyond the third column never get a PropertyValue entry, so no view is shown
        // for them.
        if (activeOfficer != null && PropertyValue.indexOfKey(activeOfficer.avatarID) >= 0) {
            PropertyChangeView view = new PropertyChangeView(activeOfficer.name, PropertyValue.get(activeOfficer.avatarID));
            RelativeLayout.LayoutParams params = ViewHelper.getParams2(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, null, new int[]{RelativeLayout.CENTER_IN_PARENT, -1});
            this.addView(view, params);
            view.doAnimation();
            AlertView.showAlert(Language.LKString("EQUIP_COMPLETE_TIPS"));
        }
    }

    @Override
    public void render(Renderer r) {

    }

    @Override
    public void clean() {

    }

    /**
     * Frame centred in this view, with the title bar pinned to its top-left corner through
     * MAIN_VIEW_ID.
     */
    protected void addMainView() {
        RelativeLayout.LayoutParams params = ViewHelper.getParams2(CONTENT_WIDTH, CONTENT_HEIGHT, null, new int[]{RelativeLayout.CENTER_IN_PARENT, -1});

        mainView = ViewHelper.addStretchableImage(this, "bg-menubase-b2.png", params);
        mainView.setPadding(Scale2x(2), Scale2x(2), Scale2x(2), Scale2x(4));
        mainView.setId(MAIN_VIEW_ID);


        // Title bar is 10 px wider than the frame and sits 5 px to its left and 20 px above its
        // top edge.
        params = ViewHelper.getParams2(CONTENT_WIDTH + Scale2x(10), Scale2x(30), Scale2x(-5), 0, Scale2x(-20), 0, new int[]{RelativeLayout.ALIGN_LEFT, MAIN_VIEW_ID, RelativeLayout.ALIGN_TOP, MAIN_VIEW_ID});
        title = ViewHelper.addTextViewTo(this, Color.WHITE, 16, "", params);
        title.setBackgroundDrawable(DeviceInfo.getScaleImage("bar-menu-title.png", new Rect(25, 25, 25, 25)));
        title.setGravity(Gravity.CENTER);
        title.setTypeface(Typeface.DEFAULT);
    }

    /**
     * Builds the new-item panel: a centred half-width background, the name label, a "new" badge on
     * the background's top-left corner, the icon at its bottom-left and a stat column to the
     * icon's right.
     */
    protected void addNewItemView() {
        this.NewItemView = new RelativeLayout(getContext());
        NewItemView.setId(MAIN_CONTENTVIEW_ID);
        RelativeLayout.LayoutParams params = ViewHelper.getParams2(ViewGroup.LayoutParams.MATCH_PARENT,
                Scale2x(120), 0, 0, Scale2x(5), 0, new int[]{RelativeLayout.ALIGN_PARENT_TOP, MAIN_TITLE_ID});
        mainView.addView(NewItemView, params);

        RelativeLayout.LayoutParams rect = ViewHelper.getParams2(CONTENT_WIDTH / 2,
                Scale2x(105), 0, 0, Scale2x(5), 0,
                new int[]{RelativeLayout.CENTER_HORIZONTAL, -1, RelativeLayout.ALIGN_PARENT_TOP, -1});

        Rect r = new Rect(0, 0, 0, 0);

        NewItembg = ViewHelper.addImageViewTo(NewItemView, "hy-playerbase1.png", rect, DeviceInfo.DEFAULT_HOR_CHUCK_RECT, r);
        NewItembg.setId(NEW_ITEM_BG_VIEW_ID);
        RelativeLayout.LayoutParams bgRect = ViewHelper.getParams2(CONTENT_WIDTH / 3,
                Scale2x(28), 0, 0, Scale2x(5), 0,
                new int[]{RelativeLayout.CENTER_HORIZONTAL, -1, RelativeLayout.ALIGN_PARENT_TOP, -1});
        nameLabel = ViewHelper.addImageLabelTo(NewItemView, "", 14, Color.BLACK, Color.WHITE,
                "bg-name-base.png", DeviceInfo.DEFAULT_HOR_CHUCK_RECT, bgRect);
        nameLabel.setGravity(Gravity.CENTER);

        // The badge is 30 px square and sits 5 px to the left of the background's left edge.
        params = ViewHelper.getParams2(Scale2x(30), Scale2x(30), Scale2x(-5), 0, Scale2x(5), 0,
                new int[]{RelativeLayout.ALIGN_LEFT, NEW_ITEM_BG_VIEW_ID, RelativeLayout.ALIGN_TOP, NEW_ITEM_BG_VIEW_ID});

        TextView newicon = ViewHelper.addTextViewTo(NewItemView, Color.WHITE, 12,
                Language.LKString("UI_NEW"), params);
        newicon.setGravity(Gravity.CENTER);
        newicon.setBackgroundDrawable(DeviceInfo.getScaleImage("commander-new.png"));

        // Icon is anchored by NEW_ITEM_BG_VIEW_ID and NEW_ITEM_ICON_VIEW_ID so that propertyView
        // can be placed RIGHT_OF it.
        itemView = new ItemIconView(false, false);
        params = ViewHelper.getParams2(GRID_SIZE, GRID_SIZE, Scale2x(10), 0, 0, Scale2x(15),
                new int[]{RelativeLayout.ALIGN_LEFT, NEW_ITEM_BG_VIEW_ID, RelativeLayout.ALIGN_BOTTOM, NEW_ITEM_BG_VIEW_ID});
        itemView.setId(NEW_ITEM_ICON_VIEW_ID);
        NewItemView.addView(itemView, params);

        RelativeLayout.LayoutParams prarms = ViewHelper.getParams2(Scale2x(162), ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0, 0, Scale2x(10), new int[]{RelativeLayout.RIGHT_OF, NEW_ITEM_ICON_VIEW_ID, RelativeLayout.ALIGN_BOTTOM, NEW_ITEM_BG_VIEW_ID});

        propertyView = new RelativeLayout(getContext());
        NewItemView.addView(propertyView, prarms);
        propertyView.setGravity(Gravity.CENTER_HORIZONTAL);

        // Three rows whose order (health, damage, speed) matches the enduranceLabel, swordLabel
        // and intelligenceLabel assignments in addTextPropertyLabelfull.
        String[] icon = {"icon-health.png", "icon-damage.png", "icon-speed.png"};
        for (int i = 0; i < icon.length; i++) {
            addTextPropertyLabelfull(propertyView, icon[i], i);
        }

    }

    /**
     * Refreshes name, icon and stat labels from playeritem; needs addNewItemView to have run
     * first, or the labels are null.
     */
    protected void updateNewItem() {
        if (playeritem != null) {
            Item item = playeritem.getItem();
            nameLabel.setText(item.name);

            itemView.updateWithPlayerItem(playeritem);
            updateAllEffect();
        }
    }

    /**
     * The centre column is placed first at the bottom centre, so the left and right columns can
     * anchor to SECOND_VIEW_ID with a 10 px gap each.
     */
    protected void addNowEuqipmentView() {
        FristView = new RelativeLayout(getContext());
        FristView.setBackgroundDrawable(DeviceInfo.getScaleImage("hy-base.png"));

        SecondView = new RelativeLayout(getContext());
        SecondView.setBackgroundDrawable(DeviceInfo.getScaleImage("hy-base.png"));
        ThirdView = new RelativeLayout(getContext());
        ThirdView.setBackgroundDrawable(DeviceInfo.getScaleImage("hy-base.png"));
        RelativeLayout.LayoutParams rect = ViewHelper.getParams2(Scale2x(140),
                Scale2x(145), 0, 0, 0, Scale2x(5),
                new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM, -1, RelativeLayout.CENTER_HORIZONTAL, -1});

        SecondView.setId(SECOND_VIEW_ID);
        mainView.addView(SecondView, rect);

        rect = ViewHelper.getParams2(Scale2x(140),
                Scale2x(145), 0, Scale2x(10), 0, Scale2x(5),
                new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM, -1, RelativeLayout.LEFT_OF, SECOND_VIEW_ID});
        mainView.addView(FristView, rect);
        rect = ViewHelper.getParams2(Scale2x(140),
                Scale2x(145), Scale2x(10), 0, 0, Scale2x(5),
                new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM, -1, RelativeLayout.RIGHT_OF, SECOND_VIEW_ID});
        mainView.addView(ThirdView, rect);

    }

    /**
     * Rebuilds the columns from scratch; callers clear the three column views first, since this
     * method only adds children.
     */
    protected void updateNowEuqipmentView() {
        // Fresh maps each time, so entries from a previous item never leak into showChangeView or
        // doEquip.
        PropertyValue = new SparseArray<int[]>();
        NowEquipmentList = new SparseArray<Integer>();
        // The part is shifted by one to build the localised key: part 0 gives
        // "UI_EQUIPMENT_PART1".
        int equipPart = playerItemPart + 1;
        final String titleText = String.format(Language.LKString("EQUIP_ITEM_GET_BETTER"), Language.LKString("UI_EQUIPMENT_PART" + equipPart));
        title.setText(titleText);
        // Back button is shown by default, then hidden by updateBackbtn for forced items or below
        // for any officer without this part.
        backBtn.setVisibility(View.VISIBLE);
        updateBackbtn();
        if (playeritem != null) {
            GameContext context = GameContext.getInstance();
            ArrayList<Officer> officelist = context.officers;
            // Counts every non-null officer, so only the first three reach a column; later
            // officers can still hide the back button.
            int index = 0;
            if (officelist != null) {
                for (Officer officer : officelist) {
                    if (officer == null) {
                        continue;
                    }
                    SparseArray<PlayerItem> itemlist = officer.items;
                    if (itemlist != null) {
                        boolean ishavepart = false;
                        for (int i = 0; i < itemlist.size(); i++) {
                            PlayerItem officeItem = itemlist.valueAt(i);
                            Item officeitem = officeItem.getItem();

                            // An officer wearing several items of this part would run this once
                            // per item, each into the same column.
                            if (officeitem.part == playerItemPart) {
                                switch (index) {
                                    case 0: {
                                        updateEquipedItem(index, FristView, officeItem, officer);
                                        break;
                                    }
                                    case 1: {
                                        updateEquipedItem(index, SecondView, officeItem, officer);
                                        break;
                                    }
                                    case 2: {
                                        updateEquipedItem(index, ThirdView, officeItem, officer);
                                        break;
                                    }
                                }
                                ishavepart = true;
                            }
                        }

                        // Officer has items but none in this part: the column offers to fill the
                        // empty slot.
                        if (!ishavepart) {
                            backBtn.setVisibility(View.INVISIBLE);
                            switch (index) {
                                case 0: {
                                    updateNoneWithEquipment(index, FristView, officer);
                                    break;
                                }
                                case 1: {
                                    updateNoneWithEquipment(index, SecondView, officer);
                                    break;
                                }
                                case 2: {
                                    updateNoneWithEquipment(index, ThirdView, officer);
                                    break;
                                }
                            }
                        }
                    } else {
                        // Officer with no item list at all is treated the same as one lacking the
                        // part.
                        backBtn.setVisibility(View.INVISIBLE);
                        switch (index) {
                            case 0: {
                                updateNoneWithEquipment(index, FristView, officer);
                                break;
                            }
                            case 1: {
                                updateNoneWithEquipment(index, SecondView, officer);
                                break;
                            }
                            case 2: {
                                updateNoneWithEquipment(index, ThirdView, officer);
                                break;
                            }
                        }
                    }
                    index++;
                }
            }
        }

    }

    /**
     * Back button at the frame's top-right corner; it calls removeFromSuperView by name with the
     * button as argument.
     */
    protected void addBackButton() {
        RelativeLayout.LayoutParams params = ViewHelper.getParams2(Scale2x(32),
                Scale2x(30), 0, 0, Scale2x(-20), Scale2x(0),
                new int[]{RelativeLayout.ALIGN_TOP, MAIN_VIEW_ID, RelativeLayout.ALIGN_RIGHT, MAIN_VIEW_ID});
        backBtn = ViewHelper.addBackButtonTo(this, this, "removeFromSuperView", 0, params);
    }

    /**
     * Items listed in DesignData.forceEquip hide the back button, so this popup cannot be
     * dismissed with it.
     */
    private void updateBackbtn() {
        DesignData data = DesignData.getInstance();
        if (data.forceEquip.contains(playeritem.itemID)) {
            backBtn.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Builds one stat row for a column, showing the officer's current value and its difference
     * from the new item; the parameter playeritem is the worn item, while this.playeritem is the
     * offered one.
     */
    private void addTextPropertyLabel(ViewGroup parent, String image, int index, PlayerItem playeritem) {


        // Ids 200 to 202 keep these rows apart from the new-item rows at 100 to 102.
        int viewID = index + 200;

        TextView textView;
        int height = Scale2x(21);
        int width = Scale2x(76);
        int newendurance = 0;
        int newsword = 0;
        int newintelligence = 0;
        int endurance = 0;
        int sword = 0;
        int intelligence = 0;
        if (playeritem != null) {
            Item item = playeritem.getItem();
            // A null worn item leaves all six values at 0, so the row shows 0 with no difference.
            Item newitem = this.playeritem.getItem();
            // The same stat codes and trailing argument as updateAllEffect, so worn and offered
            // values line up row by row.
            endurance = item.getItemPower(2, playeritem.level, playeritem.perfectValue, 88);
            sword = item.getItemPower(1, playeritem.level, playeritem.perfectValue, 88);
            intelligence = item.getItemPower(6, playeritem.level, playeritem.perfectValue, 88);
            newendurance = newitem.getItemPower(2, this.playeritem.level,this.playeritem.perfectValue,88);
            newsword = newitem.getItemPower(1,this.playeritem.level,this.playeritem.perfectValue,88);
            newintelligence = newitem.getItemPower(6,this.playeritem.level,this.playeritem.perfectValue,88);
        }
        int differ = 0;
        String diff = "";
        textView = new ResourceItem(image, "", true);

        textView.setId(viewID);
        switch (index) {
            case 0: {
                // Example: worn endurance 120 and new 150 give differ 30, formatted with
                // EQUIP_COLOR_ADD; new 100 gives -20 with EQUIP_COLOR_SUB; an equal value adds no
                // suffix.
                differ = newendurance - endurance;
                if (differ > 0) {
                    diff = String.format(Language.LKString("EQUIP_COLOR_ADD"), differ);
                } else if (differ != 0) {
                    diff = String.format(Language.LKString("EQUIP_COLOR_SUB"), differ);
                }
                // Kept in a field so updateEquipedItem can collect all three differences after its
                // loop.
                endurancediff = differ;

                // Parsed as HTML so the localised add and sub formats can carry markup; three
                // spaces separate the value from the difference.
                textView.setText(Html.fromHtml(endurance + "   " + diff));
                break;
            }
            case 1: {
                differ = newsword - sword;
                if (differ > 0) {
                    diff = String.format(Language.LKString("EQUIP_COLOR_ADD"), differ);
                } else if (differ != 0) {
                    diff = String.format(Language.LKString("EQUIP_COLOR_SUB"), differ);
                }
                sworddiff = differ;
                textView.setText(Html.fromHtml(sword + "   " + diff));
                break;
            }
            case 2: {
                differ = newintelligence - intelligence;
                if (differ > 0) {
                    diff = String.format(Language.LKString("EQUIP_COLOR_ADD"), differ);
                } else if (differ != 0) {
                    diff = String.format(Language.LKString("EQUIP_COLOR_SUB"), differ);
                }
                intelligencediff = differ;
                textView.setText(Html.fromHtml(intelligence + "   " + diff));
                break;
            }
        }
        textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        // Each row sits below the previous row's id, so the rows stack in index order.
        RelativeLayout.LayoutParams params = ViewHelper.getParams2(width, height, null, new int[]{RelativeLayout.BELOW, viewID - 1});

        parent.addView(textView, params);

    }


    /**
     * Fills the new-item labels from playeritem, using the same stat codes as the column rows,
     * plus part and required rank text.
     */
    private void updateAllEffect() {
        if (playeritem != null) {
            Item item = playeritem.getItem();
            enduranceLabel.setText("" + item.getItemPower(2, playeritem.level, playeritem.perfectValue, 88));
            swordLabel.setText("" + item.getItemPower(1, playeritem.level, playeritem.perfectValue, 88));
            intelligenceLabel.setText("" + item.getItemPower(6, playeritem.level, playeritem.perfectValue, 88));
            partLabel.setText(String.format("%s: %s", Language.LKString("UI_EQUIPMENT_PART"), Item.getPartString(item.part)));
            levelLabel.setText(String.format("%s: %s", Language.LKString("UI_EQUIPMENT_LEVEL"), Common.getLevelString(item.officerRank)));
        }
    }

    /**
     * Creates one new-item stat row (ids 100 to 102, each below the previous) and stores it in the
     * matching label field; rows 0 and 1 also get a label to their right for part and level.
     */
    private void addTextPropertyLabelfull(ViewGroup parent, String image, int index) {
        int viewID = index + 100;

        TextView textView;
        int height = Scale2x(21);
        int width = Scale2x(76);

        textView = new ResourceItem(image, "", true);

        textView.setId(viewID);
        RelativeLayout.LayoutParams params = ViewHelper.getParams2(width, height, null, new int[]{RelativeLayout.BELOW, viewID - 1});

        parent.addView(textView, params);

        // Stretch insets for the label background, 5 px on the left and right.
        Rect chunk = new Rect(Scale2x(5), 0, Scale2x(5), 0);
        params = ViewHelper.getParams2(width, height, Scale2x(5), 0, 0, 0, new int[]{RelativeLayout.ALIGN_TOP, viewID, RelativeLayout.RIGHT_OF, viewID});
        // Row 0 becomes enduranceLabel and carries partLabel; row 1 becomes swordLabel and carries
        // levelLabel.
        switch (index) {
            case 0: {
                enduranceLabel = textView;

                partLabel = new TextView(getContext());
                partLabel.setGravity(Gravity.CENTER);
                partLabel.setTextColor(android.graphics.Color.BLACK);
                partLabel.setTextSize(9);
                partLabel.setText("");
                Drawable scaleImage = DeviceInfo.getScaleImage("bar-resources-smla.png", chunk);
                partLabel.setBackgroundDrawable(scaleImage);
                parent.addView(partLabel, params);

                break;
            }
            case 1: {
                swordLabel = textView;

                levelLabel = new TextView(getContext());
                levelLabel.setGravity(Gravity.CENTER);
                levelLabel.setTextColor(android.graphics.Color.BLACK);
                levelLabel.setTextSize(9);
                levelLabel.setText("");
                Drawable scaleImage = DeviceInfo.getScaleImage("bar-resources-smla.png", chunk);
                levelLabel.setBackgroundDrawable(scaleImage);
                parent.addView(levelLabel, params);

                break;
            }
            // Row 2 gets no companion label.
            case 2: {
                intelligenceLabel = textView;
                params = ViewHelper.getParams2(width, height, Scale2x(5), 0, 0, 0, new int[]{RelativeLayout.ALIGN_TOP, viewID, RelativeLayout.RIGHT_OF, viewID});
                break;
            }
        }
    }

    /**
     * Fills a column for an officer wearing an item in this part: icon, three stat rows, an entry
     * in each map, and the action button.
     */
    public void updateEquipedItem(int index, ViewGroup parent, PlayerItem playerItem, Officer officer) {
        ItemIconView itemView = new ItemIconView(false, false);
        RelativeLayout.LayoutParams params = ViewHelper.getParams2(SMALL_GRID_SIZE, SMALL_GRID_SIZE,
                0, 0, Scale2x(5), 0,
                new int[]{RelativeLayout.CENTER_HORIZONTAL, -1, RelativeLayout.ALIGN_PARENT_TOP, -1});
        // The offset id lets the stat column anchor BELOW the icon of its own column.
        itemView.setId(NOW_ITEM_ICON_VIEW_ID + index);
        itemView.updateWithPlayerItem(playerItem);
        parent.addView(itemView, params);

        RelativeLayout.LayoutParams prarms = ViewHelper.getParams2(Scale2x(162),
                ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0,
                0, Scale2x(10), new int[]{RelativeLayout.BELOW, NOW_ITEM_ICON_VIEW_ID + index});

        RelativeLayout propertyView = new RelativeLayout(getContext());
        parent.addView(propertyView, prarms);
        propertyView.setGravity(Gravity.CENTER_HORIZONTAL);

        String[] icon = {"icon-health.png", "icon-damage.png", "icon-speed.png"};
        for (int i = 0; i < icon.length; i++) {
            addTextPropertyLabel(propertyView, icon[i], i, playerItem);
        }

        // The three diff fields were just set by the addTextPropertyLabel loop above, so this
        // snapshot belongs to this officer.
        int[] change = {endurancediff, sworddiff, intelligencediff};
        PropertyValue.put(officer.avatarID, change);
        // Lets doEquip find the item that will be displaced when this officer equips the new one.
        NowEquipmentList.put(officer.avatarID, playerItem.itemID);

        // Example: an officer at level 10 facing an item whose officerRank is 15 gets a button
        // with no target showing EQUIP_LEVEL_LOWER, so tapping it does nothing.
        if (officer.getLevel() < playeritem.getItem().officerRank) {

            params = ViewHelper.getParams2(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0,
                    0, Scale2x(0), new int[]{RelativeLayout.CENTER_HORIZONTAL, -1, RelativeLayout.ALIGN_PARENT_BOTTOM, -1});
            button[index] = ViewHelper.addTextButtonTo(parent, 0, null, null, Language.LKString("EQUIP_LEVEL_LOWER"), 16, 4, params);
        } else {
            params = ViewHelper.getParams2(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0,
                    0, Scale2x(0), new int[]{RelativeLayout.CENTER_HORIZONTAL, -1, RelativeLayout.ALIGN_PARENT_BOTTOM, -1});
            // The officer travels as the button tag; doEquip reads it back from the clicked view.
            button[index] = ViewHelper.addTextButtonTo(parent, 0, this, "doEquip", Language.LKString("EQUIP_CHANGE"), params);
            button[index].setTag(officer);
        }

    }

    /**
     * Fills a column for an officer lacking this part: avatar, an EQUIP_NONE message, the action
     * button and a PropertyValue entry.
     */
    public void updateNoneWithEquipment(int index, ViewGroup parent, Officer officer) {
        AvatarView view = new AvatarView(officer);
        RelativeLayout.LayoutParams params = ViewHelper.getParams2(SMALL_GRID_SIZE, SMALL_GRID_SIZE,
                0, 0, Scale2x(5), 0,
                new int[]{RelativeLayout.CENTER_HORIZONTAL, -1, RelativeLayout.ALIGN_PARENT_TOP, -1});

        view.setId(NOW_ITEM_ICON_VIEW_ID + index);

        parent.addView(view, params);

        params = ViewHelper.getParams2(ViewGroup.LayoutParams.WRAP_CONTENT,
                SMALL_GRID_SIZE, 0, 0, Scale2x(15), 0, new int[]{RelativeLayout.BELOW, NOW_ITEM_ICON_VIEW_ID + index, RelativeLayout.CENTER_HORIZONTAL, -1});
        // Same one-based key as the title, so part 2 reads "UI_EQUIPMENT_PART3".
        int equipPart = playerItemPart + 1;
        ViewHelper.addTextViewTo(parent, Color.GRAY, 16, String.format(Language.LKString("EQUIP_NONE"), Language.LKString("UI_EQUIPMENT_PART" + equipPart)), params);

        if (officer.getLevel() < playeritem.getItem().officerRank) {

            params = ViewHelper.getParams2(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0,
                    0, Scale2x(0), new int[]{RelativeLayout.CENTER_HORIZONTAL, -1, RelativeLayout.ALIGN_PARENT_BOTTOM, -1});
            button[index] = ViewHelper.addTextButtonTo(parent, 0, null, null, Language.LKString("EQUIP_LEVEL_LOWER"), 16, 4, params);
        } else {
            params = ViewHelper.getParams2(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0,
                    0, Scale2x(0), new int[]{RelativeLayout.CENTER_HORIZONTAL, -1, RelativeLayout.ALIGN_PARENT_BOTTOM, -1});
            button[index] = ViewHelper.addTextButtonTo(parent, 0, this, "doEquip", Language.LKString("UI_EQUIPMENT"), params);
            button[index].setTag(officer);
        }

        // With nothing worn, the change is the new item's full stats; no NowEquipmentList entry is
        // added, so doEquip leaves changedItem at 0.
        Item newitem = playeritem.getItem();
        int newendurance = newitem.getItemPower(2, playeritem.level,playeritem.perfectValue,88);
        int newsword = newitem.getItemPower(1,playeritem.level,playeritem.perfectValue,88);
        int newintelligence = newitem.getItemPower(6,playeritem.level,playeritem.perfectValue,88);
        int[] change = {newendurance, newsword, newintelligence};
        PropertyValue.put(officer.avatarID, change);

    }

    /**
     * Handles the column buttons: remembers the officer and displaced item, then asks the server
     * to equip the offered item from its bag slot.
     */
    public void doEquip(View v) {

        Officer officer = (Officer) v.getTag();
        activeOfficer = officer;
        // changedItem is set only if this officer wears something in the part; otherwise it keeps
        // its current value.
        if (NowEquipmentList.indexOfKey(officer.avatarID) >= 0) {
            int p = NowEquipmentList.valueAt(NowEquipmentList.indexOfKey(officer.avatarID));
            changedItem = p;
        }
        // A false result means the request was not sent: buttons stay enabled and an error alert
        // is shown.
        boolean canSend = RequestSender.requestEquipItem(playeritem.bagPos, officer.avatarID);
        if (canSend) {
            // All buttons are disabled to block a second request; refreshView enables them again
            // when it re-targets the popup.
            for (int i = 0; i < button.length; i++) {
                if (button[i] != null) {
                    button[i].setClickable(false);
                }
            }
            startLoading(Language.LKString("LOADING_EQUIP_ITEM"), true);
            GameContext context = GameContext.getInstance();

            // The offered item leaves the pending list now, so removeFromSuperView will not pick
            // it again.
            int index = context.needShowEquipTipsList.indexOfValue(playeritem);
            if (index >= 0) {
                context.needShowEquipTipsList.remove(context.needShowEquipTipsList.keyAt(index));
            }

        } else {
            AlertView.showAlert(Language.LKString("ERROR_CONNECT_SERVER"));
        }
    }

    @Override
    public void removeFromSuperView(View v) {
        removeFromSuperView();
    }

    @Override
    public void removeFromSuperView() {
        GameContext context = GameContext.getInstance();
        SparseArray<PlayerItem> needShowList = context.needShowEquipTipsList;
        // Matched by indexOfValue, which compares references, so only the same PlayerItem object
        // is removed.
        int index = needShowList.indexOfValue(playeritem);
        if (index >= 0) {
            needShowList.remove(needShowList.keyAt(index));
        }
        // The needShowList null check comes after the list has already been used above, so it
        // never applies here.
        if (needShowList != null && needShowList.size() > 0) {
            if (needShowList != null && needShowList.size() > 0) {
                PlayerItem showitem = needShowList.valueAt(0);
                // Chooses the highest grade, with ties kept at the earlier index: grades 2, 4, 4
                // pick the item at index 1.
                for (int i = 1; i < needShowList.size(); i++) {
                    PlayerItem playerItem = needShowList.valueAt(i);
                    if (showitem.getItem().grade < playerItem.getItem().grade) {
                        showitem = playerItem;
                    }
                }
                initView(showitem);
            }
        } else {

            // No items left, so the view detaches from its parent through
            // MainController.runOnUiThread.
            final ViewParent parent = getParent();
            if (parent != null && parent instanceof ViewGroup) {
                MainController.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ViewGroup view = (ViewGroup) parent;
                        view.removeView(EquipItemTipsView.this);
                    }
                });
            }
        }

    }

    /**
     * Returns true when some officer could use an item of this grade in this part: one with no
     * item list, one without this part, or one wearing a lower grade there.
     */
    public boolean checkisneedShow(PlayerItem playerItem, int part) {
        int itempart = part;
        int grade = playerItem.getItem().grade;
        GameContext context = GameContext.getInstance();
        ArrayList<Officer> officelist = context.officers;
        for (Officer officer : officelist) {
            if (officer == null) {
                continue;
            }
            SparseArray<PlayerItem> itemlist = officer.items;
            if (itemlist != null) {
                boolean ishavepart = false;
                for (int i = 0; i < itemlist.size(); i++) {
                    PlayerItem officeItem = itemlist.valueAt(i);
                    Item officeitem = officeItem.getItem();

                    // Example: a grade 3 item, with officers wearing grades 3 and then 2 in this
                    // part, returns true at the second officer.
                    if (officeitem.part == itempart) {
                        int officeGrade = officeItem.getItem().grade;
                        ishavepart = true;
                        if (grade > officeGrade) {
                            return true;
                        }
                    }
                }
                // The first officer found lacking the part ends the search with true, even if
                // earlier officers wear better items.
                if (!ishavepart) {
                    return true;
                }
            } else {
                return true;
            }
        }
        // Reached only when every non-null officer wears an equal or higher grade in this part, or
        // the officer list is empty.
        return false;
    }

}
